/*
 * Builds an SWT composite that shows two checkbox trees side by side, each under a name label,
 * with a button row between the labels and the trees for copying checked entries from one side to
 * the other, deleting entries on either side and reloading. Every button press and every vertical
 * scroll of either tree is passed on to a ParamUebetragungGuiVew, which the constructor creates
 * with this composite and which reaches the widgets through the getters. The constructor first
 * builds all widgets and only then calls initialisiereGui on the view logic. The IParamInfo passed
 * in is only stored here and handed out through getParamInfo.
 */
package de.elbeto.buv.projektlib.param.gui.paramuebetragung;

import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;

/**
 *
 * GUI zum Übertragen von Parametern zwischen links und rechts.
 *
 * @param <V> Parametertyp
 *
 */
public class ParamUebetragungGui<V>
		extends Composite {

	/**
	 * Beschreibung der Parameter
	 */
	private final IParamInfo<V> _paramInfo;

	/**
	 * Verbindet mit der ViewLogic
	 */
	private final ParamUebetragungGuiVew<V> _guiVew;

	/**
	 * Button: Aktualisieren
	 */
	private Button _btnAktualisieren;

	/**
	 * Name Map rechts
	 */
	private Label _lbParamNameRechts;

	/**
	 * Name Map links
	 */
	private Label _lbParamNameLinks;

	/**
	 * Tree-Viewer für die linke Map
	 */
	private CheckboxTreeViewer _treeViewerLinks;

	/**
	 * Tree-Viewer für die rechte Map
	 */
	private CheckboxTreeViewer _treeViewerRechts;

	/**
	 * Button: von links nach rechts kopieren
	 */
	private Button _btnVonLinksKopieren;
	/**
	 * Button: von rechts nach links kopieren
	 */
	private Button _btnVonRechtsKopieren;

	/**
	 * Container für alle Elemente
	 */
	private Composite _compAll;

	/**
	 * Button: Einträge aus linkem Tree löschen
	 */
	private Button _btnLinksLoeschen;

	/**
	 * Button: Einträge aus rechtem Tree löschen
	 */
	private Button _btnRechtsLoeschen;

	/**
	 * Create the composite.
	 *
	 * @param parent Parent-Composite
	 * @param style Stil
	 * @param paramInfo Beschreibung der Parameter
	 */
	public ParamUebetragungGui(final Composite parent, final int style, final IParamInfo<V> paramInfo) {
		super(parent, style);

		_paramInfo = paramInfo;
		// The view logic is created before initGUI, so the final field is already set when the
		// listeners registered there read it. At this point every widget getter still returns
		// null.
		_guiVew = new ParamUebetragungGuiVew<>(this);

		// initGUI has to run before initialisiereGui, because it is the step that fills the widget
		// fields the view logic reaches through the getters.
		initGUI();

		// GUI nach Erzeugung initialisieren
		_guiVew.initialisiereGui();
	}

	/**
	 * @return {@link #_btnAktualisieren}
	 */
	public Button getBtnAktualisieren() {
		return _btnAktualisieren;
	}

	/**
	 * @return {@link #_btnLinksLoeschen}
	 */
	public Button getBtnLinksLoeschen() {
		return _btnLinksLoeschen;
	}

	/**
	 * @return {@link #_btnRechtsLoeschen}
	 */
	public Button getBtnRechtsLoeschen() {
		return _btnRechtsLoeschen;
	}

	/**
	 * @return {@link #_btnVonLinksKopieren}
	 */
	public Button getBtnVonLinksKopieren() {
		return _btnVonLinksKopieren;
	}

	/**
	 * @return {@link #_btnVonRechtsKopieren}
	 */
	public Button getBtnVonRechtsKopieren() {
		return _btnVonRechtsKopieren;
	}

	/**
	 * @return {@link #_compAll}
	 */
	public Composite getCompAll() {
		return _compAll;
	}

	/**
	 * @return {@link #_guiVew}
	 */
	public ParamUebetragungGuiVew<V> getGuiVew() {
		return _guiVew;
	}

	/**
	 * @return {@link #_lbParamNameLinks}
	 */
	public Label getLbParamNameLinks() {
		return _lbParamNameLinks;
	}

	/**
	 * @return {@link #_lbParamNameRechts}
	 */
	public Label getLbParamNameRechts() {
		return _lbParamNameRechts;
	}

	/**
	 * @return {@link #_paramInfo}
	 */
	public IParamInfo<V> getParamInfo() {
		return _paramInfo;
	}

	/**
	 * @return {@link #_treeViewerLinks}
	 */
	public CheckboxTreeViewer getTreeViewerLinks() {
		return _treeViewerLinks;
	}

	/**
	 * @return {@link #_treeViewerRechts}
	 */
	public CheckboxTreeViewer getTreeViewerRechts() {
		return _treeViewerRechts;
	}

	/**
	 * Erzeugt und initialisiert die GUI-Elemente.
	 *
	 */
	private void initGUI() {
		// A one-column grid lets _compAll take the whole area of this composite.
		this.setLayout(new GridLayout());

		_compAll = new Composite(this, SWT.NONE);
		_compAll.setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// The two columns have equal width, and children fill the cells in the order they are
		// created. Row one holds the left and right labels, row two the button row spanning both
		// columns, and row three the left and right trees. Moving a constructor call therefore
		// moves the widget to another cell.
		_compAll.setLayout(new GridLayout(2, true));

		_lbParamNameLinks = new Label(_compAll, SWT.NONE);
		_lbParamNameLinks.setLayoutData(
				new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		_lbParamNameLinks.setText("Parameter");

		_lbParamNameRechts = new Label(_compAll, SWT.NONE);
		_lbParamNameRechts.setLayoutData(
				new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		_lbParamNameRechts.setText("Parameter");

		Composite compBtn = new Composite(_compAll, SWT.NONE);
		compBtn.setLayoutData(
				new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// The three columns hold the left button group, the refresh button and the right button
		// group. The outer groups grab the spare width and align left and right, which keeps the
		// refresh button in the middle.
		GridLayout gl_compBtn = new GridLayout(3, false);
		gl_compBtn.marginWidth = 0;
		gl_compBtn.marginHeight = 0;
		compBtn.setLayout(gl_compBtn);

		// The left group holds the copy-to-right arrow first and then the delete button for the
		// left tree.
		Composite compBtnLinks = new Composite(compBtn, SWT.NONE);
		compBtnLinks.setLayoutData(
				new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		GridLayout gl_compBtnLinks = new GridLayout(2, false);
		gl_compBtnLinks.marginWidth = 0;
		compBtnLinks.setLayout(gl_compBtnLinks);

		_btnVonLinksKopieren = new Button(compBtnLinks, SWT.NONE);
		_btnVonLinksKopieren.setText("--->");
		_btnVonLinksKopieren.setToolTipText(
				"Links selektierte Parameter werden nach rechts kopiert.");
		_btnVonLinksKopieren.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnVonLinksKopierenSelektiert();
			}
		});

		// The delete buttons show only an icon and no text, so the tooltip is their only written
		// description.
		_btnLinksLoeschen = new Button(compBtnLinks, SWT.NONE);
		_btnLinksLoeschen.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnLinksLoeschenSelektiert();
			}
		});
		_btnLinksLoeschen.setToolTipText("Links selektierte Parameter werden gelöscht.");
		_btnLinksLoeschen.setImage(KonstantenGUIResource.ICON_VEW_LOESCHEN);

		_btnAktualisieren = new Button(compBtn, SWT.NONE);
		_btnAktualisieren.setText("Aktualisieren");
		_btnAktualisieren.setToolTipText("Parameter werden neu gelesen und dargestellt.");
		_btnAktualisieren.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnAktualisierenSelektiert();
			}
		});

		// The right group reverses the order, delete first and then the copy-to-left arrow. As a
		// result both arrows sit at the outer edges and both delete buttons face the refresh
		// button.
		Composite compBtnRechts = new Composite(compBtn, SWT.NONE);
		compBtnRechts.setLayoutData(
				new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		GridLayout gl_compBtnRechts = new GridLayout(2, false);
		gl_compBtnRechts.marginWidth = 0;
		compBtnRechts.setLayout(gl_compBtnRechts);

		_btnRechtsLoeschen = new Button(compBtnRechts, SWT.NONE);
		_btnRechtsLoeschen.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnRechtsLoeschenSelektiert();
			}
		});
		_btnRechtsLoeschen.setToolTipText("Rechts selektierte Parameter werden gelöscht.");
		_btnRechtsLoeschen.setImage(KonstantenGUIResource.ICON_VEW_LOESCHEN);

		_btnVonRechtsKopieren = new Button(compBtnRechts, SWT.NONE);
		_btnVonRechtsKopieren.setText("<---");
		_btnVonRechtsKopieren.setToolTipText(
				"Rechts selektierte Parameter werden nach links kopiert.");
		_btnVonRechtsKopieren.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnVonRechtsKopierenSelektiert();
			}
		});

		// The trees are created after the button row, so they land in the third grid row, left
		// first and then right. The BORDER style draws a frame around each tree.
		_treeViewerLinks = new CheckboxTreeViewer(_compAll, SWT.BORDER);
		Tree treeLinks = _treeViewerLinks.getTree();
		treeLinks.setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// The listener is on the tree's vertical scrollbar, not on the viewer, and it passes
		// Position.Links so the view logic can tell which of the two trees was scrolled.
		treeLinks.getVerticalBar().addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.treeVerticalScrollBarSelektiert(IParamInfo.Position.Links);
			}
		});

		_treeViewerRechts = new CheckboxTreeViewer(_compAll, SWT.BORDER);
		Tree treeRechts = _treeViewerRechts.getTree();
		treeRechts.setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Mirrors the left tree's listener but passes Position.Rechts, which is the only
		// difference between the two handlers.
		treeRechts.getVerticalBar().addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.treeVerticalScrollBarSelektiert(IParamInfo.Position.Rechts);
			}
		});
	}

}

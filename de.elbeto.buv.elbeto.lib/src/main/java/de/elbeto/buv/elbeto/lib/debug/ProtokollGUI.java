/*
 * Builds an SWT log viewer panel: a vertical split with a three-column message tree above a
 * scrollable text area, and a right-aligned row of save and delete buttons below. The constructor
 * creates a ProtokollGUIVerwaltung for this panel before building the widgets, and every listener
 * only forwards to it: tree selection changes, save clicks and delete clicks. The tree's content
 * and label providers are nested classes of that same class. The getters expose the widgets so it
 * can read and fill them.
 */
package de.elbeto.buv.elbeto.lib.debug;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class ProtokollGUI extends Composite {
	/**
	 * One font shared by every instance, created once when the class is initialised on the display
	 * of the current thread, so the class must first be loaded on an SWT UI thread.
	 */
	private static final Font FONT_COURIER_9_NORMAL;
	
	static {
		Display display = Display.getCurrent();
		FONT_COURIER_9_NORMAL = new Font(display, "Courier", 9, SWT.NORMAL);
	}
	
	private Button _btnLoeschen;
	private Button _btnSpeichern;

	private ProtokollGUIVerwaltung _guiVew;
	private TreeViewer _treeViewerMeldungen;

	private Text _txtMeldung;
	
	public ProtokollGUI(final Composite parent) {
		super(parent, SWT.NONE);
		
		// Assigned before initGUI so the field is already set when any listener registered there
		// fires.
		_guiVew = new ProtokollGUIVerwaltung(this);
		
		// The parent must use a GridLayout for this GridData to apply; zero margins let the panel
		// fill the parent edge to edge.
		GridData gd_compVerwaltungsBereich = new GridData(SWT.FILL, SWT.FILL, true, true);
		setLayoutData(gd_compVerwaltungsBereich);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		setLayout(gridLayout);
		
		initGUI();
	}

	public Button getBtnLoeschen() {
		return _btnLoeschen;
	}
	
	public Button getBtnSpeichern() {
		return _btnSpeichern;
	}

	public ProtokollGUIVerwaltung getGuiVew() {
		return _guiVew;
	}

	public TreeViewer getTreeViewerMeldungen() {
		return _treeViewerMeldungen;
	}
	
	public Text getTxtMeldung() {
		return _txtMeldung;
	}
	
	private void initGUI() {
		Composite compAllgemein;
		compAllgemein = new Composite(this, SWT.NONE);
		compAllgemein.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.marginHeight = 0;
		gridLayout_1.marginWidth = 0;
		compAllgemein.setLayout(gridLayout_1);

		SashForm sashComp = new SashForm(compAllgemein, SWT.VERTICAL
				| SWT.BORDER);
		// Narrows the draggable divider between the tree and the text area to one pixel.
		sashComp.SASH_WIDTH = 1;
		sashComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite compBaum = new Composite(sashComp, SWT.NONE);
		compBaum.setLayout(new GridLayout());

		// FULL_SELECTION highlights the whole row across all three columns, not just the first
		// cell.
		_treeViewerMeldungen = new TreeViewer(compBaum, SWT.FULL_SELECTION
				| SWT.BORDER);
		_treeViewerMeldungen
				.addSelectionChangedListener(new ISelectionChangedListener() {
					@Override
					public void selectionChanged(
							final SelectionChangedEvent event) {
						// Fires on every selection change, including when the selection becomes
						// empty.
						_guiVew.selektionImBaumGeaendert();
					}
				});
		_treeViewerMeldungen
				.setContentProvider(new ProtokollGUIVerwaltung.LogTreeContentProvider());
		_treeViewerMeldungen
				.setLabelProvider(new ProtokollGUIVerwaltung.LogTreeLabelProvider());
		Tree tree = _treeViewerMeldungen.getTree();
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The label provider is asked for text by column index, so this creation order fixes which
		// index belongs to each heading: 0 message, 1 plug-in, 2 time.
		TreeColumn col1 = new TreeColumn(tree, SWT.LEFT);
		col1.setText("Meldung");
		col1.setWidth(500);
		TreeColumn col2 = new TreeColumn(tree, SWT.LEFT);
		col2.setText("Plug-in");
		col2.setWidth(200);
		TreeColumn col3 = new TreeColumn(tree, SWT.LEFT);
		col3.setText("Meldungszeit");
		col3.setWidth(120);
		
		Composite compText = new Composite(sashComp, SWT.BORDER);
		compText.setLayout(new GridLayout());
		_txtMeldung = new Text(compText, SWT.V_SCROLL|SWT.H_SCROLL|SWT.WRAP|SWT.MULTI);
		_txtMeldung.setFont(FONT_COURIER_9_NORMAL);
		_txtMeldung.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Equal weights split the height evenly, so the tree and the text each start with half.
		sashComp.setWeights(new int[] { 1, 1 });

		// Grabbing horizontal space while aligning right pushes the buttons to the right edge;
		// equal column widths give both buttons the same width.
		Composite compSchaltflaeche = new Composite(compAllgemein, SWT.NONE);
		compSchaltflaeche.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true,
				false));
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.numColumns = 2;
		compSchaltflaeche.setLayout(gridLayout);

		// Created first, so it takes the left of the two grid columns and Löschen the right.
		_btnSpeichern = new Button(compSchaltflaeche, SWT.NONE);
		_btnSpeichern.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnSpeichernSelektiert();
			}
		});
		_btnSpeichern.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));
		_btnSpeichern.setText("Speichern");

		_btnLoeschen = new Button(compSchaltflaeche, SWT.NONE);
		_btnLoeschen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));
		_btnLoeschen.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnLoeschenSelektiert();

			}
		});
		_btnLoeschen.setText("Löschen");

	}

}

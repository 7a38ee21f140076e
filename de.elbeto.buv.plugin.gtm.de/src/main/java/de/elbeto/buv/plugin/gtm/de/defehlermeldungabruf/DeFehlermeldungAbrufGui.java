/*
 * Builds the widget tree for the DeFehlermeldungAbruf view and hands all behaviour to a
 * DeFehlermeldungAbrufGuiVew. The constructor creates the GuiVew, lays out the widgets in initGUI
 * and then lets the GuiVew initialise them. It registers the GuiVew with INaviElement and undoes
 * that registration when the parent is disposed. Button clicks are forwarded to the GuiVew. The
 * GuiVew reaches the widgets it fills through package-private getters and calls
 * aktualisiereScrolledComposite after changing content sizes.
 */
package de.elbeto.buv.plugin.gtm.de.defehlermeldungabruf;

import de.elbeto.buv.plugin.basislib.viewsnavi.lib.INaviElement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * GUI-Klasse für den View "DeFehlermeldungAbruf".
 */
public class DeFehlermeldungAbrufGui extends Composite
{
	/**
	 * One toolkit per instance. It is created with the field and disposed only in the parent's
	 * dispose listener.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());

	/** Der GuiVew für den View "DeFehlermeldungAbruf". */
	private final DeFehlermeldungAbrufGuiVew _guiVew;

	// Gui-Elemente
	private ScrolledComposite _scompAllgemein;
	/**
	 * Content of _scompAllgemein. Its preferred size becomes the scroll area's minimum size.
	 */
	private Composite _compAllgemein;
	private Button _btnDeFehlerAbfrageAlle;
	private Button _cbtnObjektHierarchie;
	private Composite _compTabelle;
	/**
	 * Unlike _compTabelle, this composite gets no layout in initGUI, so whoever adds children to
	 * it must set one.
	 */
	private Composite _compTabelleAktionen;

	/**
	 * Erzeugt eine DeFehlermeldungAbrufGui.
	 * 
	 * @param parent
	 *        Das Parent-SWT-Element. Muss angegeben werden.
	 * @param viewId
	 *        Die ViewId, unter der die View im WorkbenchWindow angezeigt wird.
	 */
	public DeFehlermeldungAbrufGui(Composite parent, String viewId, String viewSecondId)
	{
		// The GuiVew constructor receives this while every widget field is still null. It can only
		// reach the widgets after initGUI has run.
		super(parent, SWT.NONE);

		// Den GuiVew erzeugen.
		this._guiVew = new DeFehlermeldungAbrufGuiVew(this, viewId, viewSecondId);

		// Die Gui initialisieren.
		initGUI();
		// initialisiereGui must follow initGUI because the getters return null before that.
		_guiVew.initialisiereGui();

		// Paired with viewDeaktiviert in the dispose listener below.
		INaviElement.viewAktiviert(_guiVew);

		// The listener sits on the parent, which disposes this composite with it. Teardown runs in
		// order: navigation deregistration, abmeldenDav, then disposal of the toolkit.
		parent.addDisposeListener(new DisposeListener()
		{
			@Override
			public void widgetDisposed(DisposeEvent e)
			{
				INaviElement.viewDeaktiviert(_guiVew);
				_guiVew.abmeldenDav();
				formToolkit.dispose();
			}
		});
	}

	/**
	 * Re-sets the content and recomputes the minimum size. Without this call after the content
	 * grows, the scrollbars stay sized to the old preferred size and new parts cannot be scrolled
	 * into view.
	 */
	void aktualisiereScrolledComposite()
	{
		_scompAllgemein.setContent(_compAllgemein);
		_scompAllgemein.setMinSize(_compAllgemein.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	Button getBtnDeFehlerAbfrageAlle()
	{
		return _btnDeFehlerAbfrageAlle;
	}

	Button getCbtnObjektHierarchie()
	{
		return _cbtnObjektHierarchie;
	}

	Composite getCompTabelle()
	{
		return _compTabelle;
	}

	Composite getCompTabelleAktionen()
	{
		return _compTabelleAktionen;
	}

	private void initGUI()
	{
		// One column, holding only the scrolled composite, which fills and grabs all space.
		GridLayout gl_this = new GridLayout(1, false);
		setLayout(gl_this);

		this._scompAllgemein = new ScrolledComposite(this, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		this._scompAllgemein.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		formToolkit.adapt(_scompAllgemein);
		formToolkit.paintBordersFor(_scompAllgemein);
		// With both expand flags set, the content stretches to the viewport while it is larger
		// than the minimum size. Scrollbars appear only when the viewport is smaller than that
		// minimum.
		this._scompAllgemein.setExpandHorizontal(true);
		this._scompAllgemein.setExpandVertical(true);

		this._compAllgemein = formToolkit.createComposite(_scompAllgemein, SWT.NONE);
		formToolkit.paintBordersFor(_compAllgemein);
		this._compAllgemein.setLayout(new GridLayout(1, false));

		// Both sections start expanded. The twistie lets the user collapse them.
		Section sectionAktionen = formToolkit.createSection(_compAllgemein, ExpandableComposite.EXPANDED | ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR);
		sectionAktionen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.paintBordersFor(sectionAktionen);
		sectionAktionen.setText("Aktionen");

		Composite compAktionen = formToolkit.createComposite(sectionAktionen, SWT.NONE);
		formToolkit.paintBordersFor(compAktionen);
		sectionAktionen.setClient(compAktionen);
		// Two columns: settings on the left, and the query button block on the right, which grabs
		// the extra width and right-aligns.
		compAktionen.setLayout(new GridLayout(2, false));

		Composite compEinstellungen = formToolkit.createComposite(compAktionen, SWT.NONE);
		compEinstellungen.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
		formToolkit.paintBordersFor(compEinstellungen);
		compEinstellungen.setLayout(new GridLayout(1, false));

		Button btnLegende = formToolkit.createButton(compEinstellungen, "Legende", SWT.NONE);
		btnLegende.setToolTipText("Öffnet den Dialog mit der Legende");
		btnLegende.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				_guiVew.btnLegendeSelektiert();
			}
		});

		this._cbtnObjektHierarchie = formToolkit.createButton(compEinstellungen, "Objekte mit Hierarchie", SWT.CHECK);
		this._cbtnObjektHierarchie.setToolTipText("Wenn dieses Flag gesetzt ist, werden die ausgewählten Objekte mit der Baumhierarchie angezeigt / exportiert.");
		this._cbtnObjektHierarchie.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				_guiVew.cbtnObjektHierarchieSelektiert();
			}
		});
		// Bottom alignment plus vertical grab pushes the checkbox to the bottom of the settings
		// column, below Legende.
		this._cbtnObjektHierarchie.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, true, 1, 1));

		Composite compBtn = formToolkit.createComposite(compAktionen, SWT.NONE);
		compBtn.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false, 1, 1));
		formToolkit.paintBordersFor(compBtn);
		compBtn.setLayout(new GridLayout(1, false));

		// Only its click is handled here; enabling and disabling are left to the GuiVew via the
		// getter.
		_btnDeFehlerAbfrageAlle = formToolkit.createButton(compBtn, "DE-Fehler abfragen (alle)", SWT.NONE);
		_btnDeFehlerAbfrageAlle.setToolTipText("Sendet an alle ausgewählten DE eine DE-Fehlerabfrage.");
		_btnDeFehlerAbfrageAlle.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				_guiVew.btnDeFehlerAbfrageAlleSelektiert();
			}
		});
		_btnDeFehlerAbfrageAlle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		Section sectionTabelle = formToolkit.createSection(_compAllgemein, ExpandableComposite.EXPANDED | ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR);
		// Unlike the Aktionen section, this one grabs vertical space, so the table area takes all
		// remaining height.
		sectionTabelle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		formToolkit.paintBordersFor(sectionTabelle);
		sectionTabelle.setText("Tabelle");

		Composite compTabelleAll = formToolkit.createComposite(sectionTabelle, SWT.NONE);
		formToolkit.paintBordersFor(compTabelleAll);
		sectionTabelle.setClient(compTabelleAll);
		compTabelleAll.setLayout(new GridLayout(1, false));

		// Row one of the table area holds the table's action controls above the table itself.
		this._compTabelleAktionen = formToolkit.createComposite(compTabelleAll, SWT.BORDER);
		this._compTabelleAktionen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.paintBordersFor(_compTabelleAktionen);

		this._compTabelle = formToolkit.createComposite(compTabelleAll, SWT.BORDER);
		this._compTabelle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		formToolkit.paintBordersFor(_compTabelle);
		_compTabelle.setLayout(new GridLayout(1, false));

		// ScrolledComposite initialisieren
		this._scompAllgemein.setContent(_compAllgemein);
		this._scompAllgemein.setMinSize(_compAllgemein.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
}

/*
 * Builds an SWT form for moving parameters between a user's framework settings on the left and a
 * folder of files on the right, and passes every button click to the ParamImportExportGuiVew held
 * in _guiVew. The constructor lays out all widgets in initGUI and only then calls initialisiereGui
 * on that helper, so the widget fields are already set when the helper starts. Each selection
 * listener just calls the matching method on _guiVew. Package-private getters give other classes
 * in this package the widgets and tab pages, and the whole form sits inside one scrolled
 * composite.
 */
package de.elbeto.buv.plugin.gtm.navigation.paramimportexport;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

public class ParamImportExportGui extends Composite
{	
	/**
	 * Created in the field initializer, which runs after super(parent, style) but before initGUI.
	 * So when ParamImportExportGuiVew receives this, every widget field is still null, and any use
	 * of the widgets has to wait until initialisiereGui.
	 */
	private final ParamImportExportGuiVew _guiVew = new ParamImportExportGuiVew(
			this);

	//#region GUI-Felder
	private Text _txtBenutzer;
	private Text _txtOrdner;
	private Button _btnBenutzerAuswahl;
	private Button _btnAlleParameterAktualisieren;
	/**
	 * These four composites become tab pages in initGUI, and the getters below expose them.
	 */
	private Composite _compFilter;
	private Composite _compTabellenverwaltung;
	private Composite _compSpaltenauswahl;
	private Composite _compSortierung;
	private Button _btnVonLinksKopieren;
	private Button _btnVonRechtsKopieren;
	private Button _btnSelektierenZugehoerigeRechts;
	private Button _btnSelektierenZugehoerigeLinks;
	private Composite _compBenutzer;
	private CheckboxTreeViewer _treeViewerBenutzer;
	private TabItem _tabBenutzer;
	private Button _btnBenutzerParameterImportLinks;
	private Button _btnBenutzerParameterImportRechts;
//#endregion GUI-Felder
	
	public ParamImportExportGui(final Composite parent, final int style)
	{
		super(parent, style);
		
		// Must come before initialisiereGui, because the getters below return null until initGUI
		// has assigned the fields.
		initGUI();
		_guiVew.initialisiereGui();
	}
	
//#region Getter für Felder
	Button getBtnAlleParameterAktualisieren()
	{
		return _btnAlleParameterAktualisieren;
	}

	/**
	 * Like every getter in this region, it is package-private and returns the field as initGUI set
	 * it, or null if initGUI has not yet run.
	 */
	Button getBtnBenutzerAuswahl()
	{
		return _btnBenutzerAuswahl;
	}

	Button getBtnBenutzerParameterImportLinks()
	{
		return _btnBenutzerParameterImportLinks;
	}

	Button getBtnBenutzerParameterImportRechts()
	{
		return _btnBenutzerParameterImportRechts;
	}

	Button getBtnSelektierenZugehoerigeLinks()
	{
		return _btnSelektierenZugehoerigeLinks;
	}

	Button getBtnSelektierenZugehoerigeRechts()
	{
		return _btnSelektierenZugehoerigeRechts;
	}

	Button getBtnVonLinksKopieren()
	{
		return _btnVonLinksKopieren;
	}

	Button getBtnVonRechtsKopieren()
	{
		return _btnVonRechtsKopieren;
	}

	Composite getCompBenutzer()
	{
		return _compBenutzer;
	}

	Composite getCompFilter()
	{
		return _compFilter;
	}

	Composite getCompSortierung()
	{
		return _compSortierung;
	}

	Composite getCompSpaltenauswahl()
	{
		return _compSpaltenauswahl;
	}

	Composite getCompTabellenverwaltung()
	{
		return _compTabellenverwaltung;
	}

	TabItem getTabBenutzer()
	{
		return _tabBenutzer;
	}

	CheckboxTreeViewer getTreeViewerBenutzer()
	{
		return _treeViewerBenutzer;
	}

	Text getTxtBenutzer()
	{
		return _txtBenutzer;
	}

	Text getTxtOrdner()
	{
		return _txtOrdner;
	}
//#endregion

	private void initGUI()
	{
		this.setLayout(new GridLayout());
			// With both expand flags set, the content is stretched to fill the visible area.
			// Scrollbars appear only when that area is smaller than the minimum size set at the
			// end of this method.
			ScrolledComposite scompAll = new ScrolledComposite(this, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
			scompAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			scompAll.setExpandHorizontal(true);
			scompAll.setExpandVertical(true);
				// compAll is the single content control of scompAll, and every other widget built
				// here is nested inside it; the tab pages are nested through tabFolder.
				Composite compAll = new Composite(scompAll, SWT.NONE);
				compAll.setLayout(new GridLayout(1, false));
					Composite compAchtung = new Composite(compAll, SWT.NONE);
					compAchtung.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
					compAchtung.setLayout(new GridLayout(2, false));
						Label lblAchtung = new Label(compAchtung, SWT.NONE);
						// The error colour is read through the class name, as a static constant of
						// ParamImportExportGuiVew, so it is usable here before initialisiereGui
						// has run.
						lblAchtung.setForeground(ParamImportExportGuiVew.FARBE_FEHLER);
						lblAchtung.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
						lblAchtung.setText("!!! Achtung: ");
						Text txtNachDemKopieren = new Text(compAchtung, SWT.READ_ONLY);
						txtNachDemKopieren.setText("Nach dem Kopieren / Löschen der Parameter den Client für betroffene Benutzer neu starten !!!");
						txtNachDemKopieren.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
					Composite compParInfo = new Composite(compAll, SWT.NONE);
					compParInfo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
					// Two equal-width columns (the second argument is true) split the row evenly
					// between the user selector and the folder selector. Zero margins line the
					// halves up with the neighbouring rows.
					GridLayout gl_compParInfo = new GridLayout(2, true);
					gl_compParInfo.marginWidth = 0;
					gl_compParInfo.marginHeight = 0;
					compParInfo.setLayout(gl_compParInfo);
						Composite compParInfoLinks = new Composite(compParInfo, SWT.NONE);
						compParInfoLinks.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
						compParInfoLinks.setLayout(new GridLayout(2, false));
							// Read-only, so the user cannot type into it and only code can change
							// its text. The "..." button beside it forwards to
							// btnBenutzerAuswahlSelektiert.
							_txtBenutzer = new Text(compParInfoLinks, SWT.BORDER | SWT.READ_ONLY);
							_txtBenutzer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
							_btnBenutzerAuswahl = new Button(compParInfoLinks, SWT.NONE);
							_btnBenutzerAuswahl.addSelectionListener(new SelectionAdapter()
							{
							    @Override
							    public void widgetSelected(SelectionEvent e)
							    {
							    	_guiVew.btnBenutzerAuswahlSelektiert();
							    }
							});
							_btnBenutzerAuswahl.setText("...");
							_btnBenutzerAuswahl.setToolTipText("Benutzer-Auswahl");
						Composite compParInfoRechts = new Composite(compParInfo, SWT.NONE);
						compParInfoRechts.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
						compParInfoRechts.setLayout(new GridLayout(2, false));
							_txtOrdner = new Text(compParInfoRechts, SWT.BORDER | SWT.READ_ONLY);
							_txtOrdner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
							// Unlike the user button, the folder button is only a local variable
							// with no field or getter, so nothing can reach it after initGUI
							// returns except through its listener.
							Button btnOrdnerAuswahl = new Button(compParInfoRechts, SWT.NONE);
							btnOrdnerAuswahl.addSelectionListener(new SelectionAdapter()
							{
							    @Override
							    public void widgetSelected(SelectionEvent e)
							    {
							    	_guiVew.btnOrdnerAuswahlSelektiert();
							    }
							});
							btnOrdnerAuswahl.setText("...");
							btnOrdnerAuswahl.setToolTipText("Ordner-Auswahl");
					_btnAlleParameterAktualisieren = new Button(compAll, SWT.NONE);
					_btnAlleParameterAktualisieren.addSelectionListener(new SelectionAdapter()
					{
					    @Override
					    public void widgetSelected(SelectionEvent e)
					    {
					    	_guiVew.btnAlleParameterAktualisierenSelektiert();
					    }
					});
					_btnAlleParameterAktualisieren.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
					_btnAlleParameterAktualisieren.setText("Alle Parameter aktualisieren");
					_btnAlleParameterAktualisieren.setToolTipText("Alle Parameter werden neu gelesen und dargestellt.");
					// The tabs appear in creation order: Tabellenverwaltung, Filter,
					// Spaltenauswahl, Sortierung, Alle Benutzer. Grabbing in both directions gives
					// the folder all remaining height of compAll.
					TabFolder tabFolder = new TabFolder(compAll, SWT.NONE);
					tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
						TabItem tabTabellenverwaltung = new TabItem(tabFolder, SWT.NONE);
						tabTabellenverwaltung.setText("Tabellenverwaltung");
							// SWT requires a TabItem's control to be a child of the TabFolder
							// itself. The page composite is therefore created on tabFolder and
							// attached with setControl, not nested under the item.
							_compTabellenverwaltung = new Composite(tabFolder, SWT.NONE);
							tabTabellenverwaltung.setControl(_compTabellenverwaltung);
							GridLayout gl_compTabellenverwaltung = new GridLayout(1, false);
							gl_compTabellenverwaltung.marginWidth = 0;
							gl_compTabellenverwaltung.marginHeight = 0;
							_compTabellenverwaltung.setLayout(gl_compTabellenverwaltung);
								Composite compTabellenverwaltungBtn = new Composite(_compTabellenverwaltung, SWT.NONE);
								compTabellenverwaltungBtn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
								// Four columns keep the four buttons in one row in creation order:
								// copy right, select left, select right, copy left.
								GridLayout gl_compTabellenverwaltungBtn = new GridLayout(4, false);
								compTabellenverwaltungBtn.setLayout(gl_compTabellenverwaltungBtn);
									_btnVonLinksKopieren = new Button(compTabellenverwaltungBtn, SWT.NONE);
									_btnVonLinksKopieren.addSelectionListener(new SelectionAdapter()
									{
									    @Override
									    public void widgetSelected(SelectionEvent e)
									    {
									    	_guiVew.btnVonLinksKopierenSelektiert();
									    }
									});
									_btnVonLinksKopieren.setText("-------->");
									_btnVonLinksKopieren.setToolTipText("Links selektierte Tabellenverwaltungen mit zugehörigen Filtern, Spalten und Sortierungen werden nach rechts kopiert.");
									_btnSelektierenZugehoerigeLinks = new Button(compTabellenverwaltungBtn, SWT.NONE);
									_btnSelektierenZugehoerigeLinks.setText("v v v");
									_btnSelektierenZugehoerigeLinks.setToolTipText("Filter, Spalten und Sortierungen, die zu links selektierten Tabellenverwaltungen zugehören, werden selektiert.");
									_btnSelektierenZugehoerigeLinks.addSelectionListener(new SelectionAdapter()
									{
									    @Override
									    public void widgetSelected(SelectionEvent e)
									    {
									    	_guiVew.btnSelektierenZugehoerigeLinksSelektiert();
									    }
									});
									_btnSelektierenZugehoerigeRechts = new Button(compTabellenverwaltungBtn, SWT.NONE);
									_btnSelektierenZugehoerigeRechts.setText("v v v");
									_btnSelektierenZugehoerigeRechts.setToolTipText("Filter, Spalten und Sortierungen, die zu rechts selektierten Tabellenverwaltungen zugehören, werden selektiert.");
									_btnSelektierenZugehoerigeRechts.addSelectionListener(new SelectionAdapter()
									{
									    @Override
									    public void widgetSelected(SelectionEvent e)
									    {
									    	_guiVew.btnSelektierenZugehoerigeRechtsSelektiert();
									    }
									});
									// Grabbing the spare width with right alignment pushes this
									// button and the copy-to-left button after it to the right
									// edge. The first two buttons, which have no layout data, stay
									// at the left.
									_btnSelektierenZugehoerigeRechts.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
									_btnVonRechtsKopieren = new Button(compTabellenverwaltungBtn, SWT.NONE);
									_btnVonRechtsKopieren.addSelectionListener(new SelectionAdapter()
									{
									    @Override
									    public void widgetSelected(SelectionEvent e)
									    {
									    	_guiVew.btnVonRechtsKopierenSelektiert();
									    }
									});
									_btnVonRechtsKopieren.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
									_btnVonRechtsKopieren.setText("<--------");
									_btnVonRechtsKopieren.setToolTipText("Rechts selektierte Tabellenverwaltungen mit zugehörigen Filtern, Spalten und Sortierungen werden nach links kopiert.");
						TabItem tabFilter = new TabItem(tabFolder, SWT.NONE);
						tabFilter.setText("Filter");
							// The Filter, Spaltenauswahl and Sortierung pages receive only a
							// margin-free one-column layout here and stay empty in this method;
							// children can be added later through their getters.
							_compFilter = new Composite(tabFolder, SWT.NONE);
							tabFilter.setControl(_compFilter);
							GridLayout gl__compFilter = new GridLayout(1, false);
							gl__compFilter.marginWidth = 0;
							gl__compFilter.marginHeight = 0;
							_compFilter.setLayout(gl__compFilter);
						TabItem tabSpalten = new TabItem(tabFolder, SWT.NONE);
						tabSpalten.setText("Spaltenauswahl");
							_compSpaltenauswahl = new Composite(tabFolder, SWT.NONE);
							tabSpalten.setControl(_compSpaltenauswahl);
							GridLayout gl_compSpaltenauswahl = new GridLayout(1, false);
							gl_compSpaltenauswahl.marginWidth = 0;
							gl_compSpaltenauswahl.marginHeight = 0;
							_compSpaltenauswahl.setLayout(gl_compSpaltenauswahl);
						TabItem tabSortierung = new TabItem(tabFolder, SWT.NONE);
						tabSortierung.setText("Sortierung");
							_compSortierung = new Composite(tabFolder, SWT.NONE);
							tabSortierung.setControl(_compSortierung);
							GridLayout gl_compSortierung = new GridLayout(1, false);
							gl_compSortierung.marginWidth = 0;
							gl_compSortierung.marginHeight = 0;
							_compSortierung.setLayout(gl_compSortierung);
						// Unlike the other tab items, this one is kept as a field and exposed
						// through getTabBenutzer.
						_tabBenutzer = new TabItem(tabFolder, SWT.NONE);
						_tabBenutzer.setText("Alle Benutzer");
							_compBenutzer = new Composite(tabFolder, SWT.NONE);
							_tabBenutzer.setControl(_compBenutzer);
							_compBenutzer.setLayout(new GridLayout(1, false));
								Composite compBenutzerBtn = new Composite(_compBenutzer, SWT.NONE);
								compBenutzerBtn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
								// Three columns hold left import, refresh and right import. The
								// refresh button grabs the spare width and centres itself in it,
								// and the right import button, aligned RIGHT, ends up at the far
								// edge.
								compBenutzerBtn.setLayout(new GridLayout(3, false));
									_btnBenutzerParameterImportLinks = new Button(compBenutzerBtn, SWT.NONE);
									_btnBenutzerParameterImportLinks.addSelectionListener(new SelectionAdapter()
									{
									    @Override
									    public void widgetSelected(SelectionEvent e)
									    {
									    	_guiVew.btnBenutzerParameterImportLinksSelektiert();
									    }
									});
									_btnBenutzerParameterImportLinks.setText("Benutzer-Parameter importieren");
									// %n is the platform line separator, so the tooltip shows as
									// three lines. The same pattern is used for the right import
									// button.
									_btnBenutzerParameterImportLinks.setToolTipText(String.format(
											"%s%n%s%n%s",
											"Die in allen Reitern links selektierten Parameter ",
											"(Tabellenverwaltungen, Filter, Spaltenauswahl und Sortierungen)",
											"werden in Rahmenwerk-Einstellungen für hier ausgewählte Benutzer importiert."));
									// A local variable like the folder button; its only link to
									// the rest of the code is the listener that calls
									// btnBenutzerAktualisierenSelektiert.
									Button btnBenutzerAktualisieren = new Button(compBenutzerBtn, SWT.NONE);
									btnBenutzerAktualisieren.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
									btnBenutzerAktualisieren.setText("Aktualisieren");
									btnBenutzerAktualisieren.setToolTipText("Die Liste aller Benutzer wird aktualisiert.");
									btnBenutzerAktualisieren.addSelectionListener(new SelectionAdapter() {
										@Override
										public void widgetSelected(SelectionEvent e) {
									    	_guiVew.btnBenutzerAktualisierenSelektiert();
										}
									});
									_btnBenutzerParameterImportRechts = new Button(compBenutzerBtn, SWT.NONE);
									_btnBenutzerParameterImportRechts.addSelectionListener(new SelectionAdapter() {
										@Override
										public void widgetSelected(SelectionEvent e) {
									    	_guiVew.btnBenutzerParameterImportRechtsSelektiert();
										}
									});
									_btnBenutzerParameterImportRechts.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
									_btnBenutzerParameterImportRechts.setText("Parameter aus Dateien importieren");
									_btnBenutzerParameterImportRechts.setToolTipText(String.format(
											"%s%n%s%n%s",
											"Die in allen Reitern rechts selektierten Parameter ",
											"(Tabellenverwaltungen, Filter, Spaltenauswahl und Sortierungen)",
											"werden aus Dateien in Rahmenwerk-Einstellungen für hier ausgewählte Benutzer importiert."));
							// Created on _compBenutzer after compBenutzerBtn, so the one-column
							// layout places the tree below the button row. No content or label
							// provider is set in this method.
							_treeViewerBenutzer = new CheckboxTreeViewer(_compBenutzer, SWT.BORDER);
							Tree tree = _treeViewerBenutzer.getTree();
							tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			// compAll was created as a child of scompAll, but the scrolled composite only sizes
			// and shows it once it is set as content here.
			scompAll.setContent(compAll);
			// The minimum size is compAll's preferred size, computed once at this point. Widgets
			// added to the tab pages later do not change it unless it is computed again.
			scompAll.setMinSize(compAll.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}


	
	
}

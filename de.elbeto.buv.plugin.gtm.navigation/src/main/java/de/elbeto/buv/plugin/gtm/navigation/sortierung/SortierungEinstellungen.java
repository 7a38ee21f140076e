/*
 * Provides the settings area of a management dialog that edits named sort orders (mode 0) or
 * column selections (mode 1), kept in a shared AlleSortierungen collection chosen by mode. A left
 * list offers selectable column names, and a right table holds the chosen ones. In mode 0 each
 * chosen name is a SortierObjekt with an ascending flag that a double-click toggles. In mode 1 the
 * names are plain strings that drag and drop reorders. Arrow buttons move names between the two
 * lists, and after each edit aenderungErfolgt compares the GUI with the stored element and enables
 * the dialog's apply and reset buttons. The constructor loads the collection.
 * initialisiereGUIBereich must run before the methods that fill or read the viewers.
 */
package de.elbeto.buv.plugin.gtm.navigation.sortierung;

import de.elbeto.buv.elbeto.lib.gui.vewdlg.IRahmenVerwaltungsDialogGUI;
import de.elbeto.buv.elbeto.lib.gui.vewdlg.RahmenVerwaltungsDialogGUI;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.DatenidentifikationGUIVew;
import de.elbeto.buv.plugin.gtm.navigation.tabellen.SpaltenObjekt;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The mode given to the constructor stays fixed for the instance and decides which collection is
 * used, how many table columns exist, which providers render the table and which move method each
 * arrow button calls.
 */
public class SortierungEinstellungen implements IRahmenVerwaltungsDialogGUI {

	public final static Color BACKGROUND = KonstantenGUIResource.FARBE_WEIS;
	/**
	 * Liste der Namen der wählbaren Spalten der Archivdaten.
	 */
	private final String[] _archivSpaltenAuswahl = { "Art", "Datenzeit", "Archivzeit", "Objekt" };
	/**
	 * Reports through sindGuiDatenMitElementDatenGleich whether the GUI matches the stored
	 * element. Each edit sets it to false, and loading, selecting and saving set it to true.
	 * aenderungErfolgt then overwrites it with the result of its comparison.
	 */
	private boolean _guiDatenEqualGUIBereich = true;
	/**
	 * Liste der Namen der wählbaren Spalten der normalen Daten.
	 */
	private final String[] _normalSpaltenAuswahl = { "Art", "Datenzeit", "Objekt" };

	// Toolkit auf dem Standard-Display
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	/**
	 * Names chosen on the right, in display order. In mode 1 this is the table input and drag and
	 * drop reorders it. In mode 0 it mirrors the names held in _listeRechtsSortierObj.
	 */
	private List<String> _listeRechts = new ArrayList<String>();
	/**
	 * Names still available for choosing. Moves append to the end of this list, so a name returned
	 * from the right does not get back its former position.
	 */
	private List<String> _listeLinks = new ArrayList<String>();
	/**
	 * The shared collection picked by ladeAusXML: the sort instance for mode 0, the
	 * column-selection instance for mode 1.
	 */
	private AlleSortierungen _alleSortierungenSpaltenInstanz;
	private DatenidentifikationGUIVew _datenIdentifikationGUIVew;
	private RahmenVerwaltungsDialogGUI _guiVew;
	/**
	 * Input of the mode 0 table, holding a name and a direction per row. initialisiereGUIBereich
	 * creates it, so the add and remove handlers rely on the GUI having been built.
	 */
	private List<SortierObjekt> _listeRechtsSortierObj;
	private ListViewer _listViewerSVlinks;
	private int _modus;
	/**
	 * The element being edited. It is set by initialisiereElement, einfuegenNeuesElement,
	 * kopiereElement or selektiereElement. aenderungErfolgt, guiInitialObjFuellen and
	 * speichereElement use it without a null check.
	 */
	private Sortierung _sortierungElement;

	private TableViewer _tableViewerSVrechts;

	/**
	 * Loads the collection right away, so the element methods work before any widget exists. A
	 * mode other than 0 or 1 leaves the collection unset.
	 */
	public SortierungEinstellungen(int modus) {
		_modus = modus;
		// automatisch die Map aus der XML-Datei laden
		ladeAusXML();
	}

	/**
	 * Holt das gespeicherte Sortierungsobjekt zum aktuellen Element und vergleicht dessen
	 * Einträge mit den Daten der GUI.
	 */
	private void aenderungErfolgt() {
		// Starts as true, so the buttons are enabled when no stored element with the current name
		// is found.
		boolean aenderung = true;

		ladeAusXML();
		// Looks up the stored element by the current element's name, so that the comparison runs
		// against the registered state.
		Sortierung sortierung = _alleSortierungenSpaltenInstanz.getSortierungObjekt(_sortierungElement
				.getSortierungName());

		if (sortierung != null) {
			List<SortierungEintrag> sortierEintraegeListe = sortierung.getSortierungEintraege();
			// The GUI snapshot is built once and compared with every stored entry.
			SortierungEintrag guiSortierEintragVergleichsObj = guiVergleichsObjFuellen();

			// Each pass overwrites both flags, so with several entries only the last comparison
			// counts. After speichereElement the element holds exactly one entry.
			for (SortierungEintrag gespeicherterSortierEintrag : sortierEintraegeListe) {
				// Unterscheiden sich GUI-Daten und gespeicherter Eintrag, liegt eine Änderung vor
				aenderung = !guiSortierEintragVergleichsObj.equals(gespeicherterSortierEintrag);
				_guiDatenEqualGUIBereich = !aenderung;
			}

			// Ist kein SortierEintrag vorhanden
			if (sortierEintraegeListe.size() == 0) {
				guiInitialObjFuellen();
				aenderung = false;
				_guiDatenEqualGUIBereich = !aenderung;
			}
		}

		// Before setGuiVew has been called there are no dialog buttons, and only the flags are
		// updated.
		if (_guiVew != null) {
			_guiVew.getBtnUebernehmen().setEnabled(aenderung);
			_guiVew.getBtnZuruecksetzen().setEnabled(aenderung);
		}
	}

	/**
	 * Mode 0 handler for the left arrow. For each selected table row it looks up the row's index
	 * by name in _listeRechtsSortierObj and removes that row. It then moves the names from
	 * listRechts to the end of listLinks and resets both viewers. Example: rows A, B, C with B
	 * selected leave rows A, C, right names A, C, and B appended on the left.
	 */
	private void btnObjVonSortierungEntfernen(StructuredViewer viewerLinks, List<String> listLinks, //
			StructuredViewer viewerRechts, List<String> listRechts) {
		_guiDatenEqualGUIBereich = false;

		IStructuredSelection selection = (IStructuredSelection) viewerRechts.getSelection();

		// The selection holds SortierObjekt instances because the mode 0 table is fed from
		// _listeRechtsSortierObj.
		Iterator<SortierObjekt> it = selection.iterator();
		List<String> selectirteObjekte = new ArrayList<String>();
		int indexZuEntfernen = 0;
		String gewaehlteObjName;

		while (it.hasNext()) {
			// Rückgabe in gewaehlteObjName den ausgewählten Eintrag des Rechten Fensters
			gewaehlteObjName = it.next().getSortierWahl();
			selectirteObjekte.add(gewaehlteObjName);

			for (SortierObjekt sortierObj : _listeRechtsSortierObj) {

				if (sortierObj.getSortierWahl().equals(gewaehlteObjName)) {
					indexZuEntfernen = _listeRechtsSortierObj.indexOf(sortierObj);
				}
			}
			_listeRechtsSortierObj.remove(indexZuEntfernen);
		}

		entferneElementeAusListe(selectirteObjekte, listRechts);

		einfügenElementeInListe(selectirteObjekte, listLinks);

		viewerLinks.setInput(listLinks);

		viewerRechts.setInput(_listeRechtsSortierObj);

		aenderungErfolgt();

	}

	/**
	 * Mode 0 handler for the right arrow. Each selected name becomes a new ascending SortierObjekt
	 * appended to the table, and is moved from listLinks to the end of listRechts. Example: with
	 * Objekt selected on the left, the table gains a row Objekt with the upward arrow.
	 */
	private void btnObjZurSortierungHinzufuegen(StructuredViewer viewerLinks, List<String> listLinks, //
			StructuredViewer viewerRechts, List<String> listRechts) {
		_guiDatenEqualGUIBereich = false;

		IStructuredSelection selection = (IStructuredSelection) viewerLinks.getSelection();

		Iterator<?> it = selection.iterator();
		List<String> selectirteObjekte = new ArrayList<String>();

		while (it.hasNext()) {

			// The left viewer's input is a list of strings, so toString returns the name itself.
			String gewaehlteObjName = it.next().toString();
			selectirteObjekte.add(gewaehlteObjName);

			_listeRechtsSortierObj.add(new SortierObjekt(gewaehlteObjName, true));

		}

		entferneElementeAusListe(selectirteObjekte, listLinks);
		einfügenElementeInListe(selectirteObjekte, listRechts);

		viewerLinks.setInput(listLinks);
		viewerRechts.setInput(_listeRechtsSortierObj);

		aenderungErfolgt();
	}

	/**
	 * Verschiebt die selektierten Einträge aus der einen Liste in die andere.
	 *
	 * @param viewerMinus
	 * @param listMinus
	 * @param viewerPlus
	 * @param listPlus
	 */
	private void btnRechtsLinksMouseDown(StructuredViewer viewerMinus, List<String> listMinus, //
			StructuredViewer viewerPlus, List<String> listPlus) {
		_guiDatenEqualGUIBereich = false;

		IStructuredSelection selection = (IStructuredSelection) viewerMinus.getSelection();

		Iterator<?> it = selection.iterator();
		List<String> selectirteObjekte = new ArrayList<String>();
		Object object;

		while (it.hasNext()) {
			object = it.next();

			selectirteObjekte.add(object.toString());
		}

		// List.remove removes only the first equal occurrence of each name, and names that are
		// missing are ignored.
		entferneElementeAusListe(selectirteObjekte, listMinus);

		viewerMinus.setInput(listMinus);

		einfügenElementeInListe(selectirteObjekte, listPlus);

		viewerPlus.setInput(listPlus);

		aenderungErfolgt();
	}

	/**
	 * Wird ausgeführt, wenn man einen DoubleClick auf die Sortiervariablen ausuführt. Die Item wird
	 * umgekehrt sortiert. D.h aus Runter wird Hoch und umgekehrt.
	 */
	private void doubleClickTableViewerSVrechts() {
		// The toggle changes the SortierObjekt instances inside _listeRechtsSortierObj directly,
		// and setInput redraws the arrow icons. In mode 1 only the flags are recomputed.
		if (_modus == 0) {

			StructuredSelection selection = (StructuredSelection) _tableViewerSVrechts.getSelection();

			Object[] ausgewaehlteElemente = selection.toArray();

			for (Object anAusgewaehlteElemente : ausgewaehlteElemente) {
				if (anAusgewaehlteElemente instanceof SortierObjekt) {
					SortierObjekt sortObj = (SortierObjekt) anAusgewaehlteElemente;

					if (sortObj.isAufsteigend()) {
						sortObj.setAufsteigend(false);
					} else {
						sortObj.setAufsteigend(true);
					}
				}

			}

			_tableViewerSVrechts.setInput(_listeRechtsSortierObj);
		}
		_guiDatenEqualGUIBereich = false;
		aenderungErfolgt();

	}

	/**
	 * Registers a new element with an empty entry list and saves the whole collection at once. The
	 * first entry is added later by aenderungErfolgt or speichereElement.
	 */
	public void einfuegenNeuesElement(String objektName) {
		_sortierungElement = new Sortierung(objektName, new ArrayList<SortierungEintrag>());
		_alleSortierungenSpaltenInstanz.addSortierung(_sortierungElement);

		speichereMapInXML();

		_guiDatenEqualGUIBereich = true;
	}

	private void einfügenElementeInListe(List<String> selectirteObjekte, List<String> list) {
		// Appends at the end and keeps duplicates.
		list.addAll(selectirteObjekte);
	}

	private void entferneElementeAusListe(List<String> selectirteObjekte, List<String> list) {
		for (String el : selectirteObjekte)
			list.remove(el);
	}

	/**
	 * Supplies the element names for the dialog by delegating to the shared collection.
	 */
	public String[] ermittleInputArray() {
		return _alleSortierungenSpaltenInstanz.getSortierungArray();
	}

	/**
	 * Builds the selectable names: the columns of the selected attribute group first, then three
	 * fixed columns for normal data or four for archive data. Example: archive data with group
	 * columns x and y gives x, y, Art, Datenzeit, Archivzeit, Objekt. Before the GUI exists, the
	 * result is empty.
	 */
	private List<String> getListeNamenSortierbarenSpalten() {

		ArrayList<String> arName = new ArrayList<String>();
		SpaltenObjekt spObj = new SpaltenObjekt(0);

		if (_datenIdentifikationGUIVew != null) {

			// wenn was anderes als leere Strings übergeben werde
			if (!_datenIdentifikationGUIVew.getSelektierteAtg().equals("")) {
				arName.addAll(spObj.getSpaltenNamen(_datenIdentifikationGUIVew.getSelektierteAtg()));
			}

			if (_datenIdentifikationGUIVew.istArchivDaten())
				// Spalten der Archivdaten
				Collections.addAll(arName, _archivSpaltenAuswahl);
			else
				Collections.addAll(arName, _normalSpaltenAuswahl);
		}

		return arName;
	}

	/**
	 * Legt für das aktuelle Element einen Anfangseintrag aus den GUI-Listen an und speichert ihn.
	 */
	private void guiInitialObjFuellen() {

		// Copies the lists so the stored entry does not share the live GUI lists.
		List<String> vergleichsObjListe = new ArrayList<String>();
		List<String> vergleichsObjListeLinks = new ArrayList<String>();
		List<SortierObjekt> sortObjListe = new ArrayList<SortierObjekt>();

		vergleichsObjListe.addAll(_listeRechts);
		vergleichsObjListeLinks.addAll(_listeLinks);

		// In mode 0 the entry gets an empty sort-object list, whatever the table shows. In mode 1
		// it has no sort-object list. The archive and configuring flags are passed as false here.
		if (_modus == 0)
			_sortierungElement.getSortierungEintraege().add(
					new SortierungEintrag(new Datenidentifikation(_datenIdentifikationGUIVew
							.getSelektierteObjType(), _datenIdentifikationGUIVew.getSelektierteAtg(), null, false, false), 
							vergleichsObjListeLinks, vergleichsObjListe, sortObjListe));
		else if (_modus == 1)
			_sortierungElement.getSortierungEintraege().add(
					new SortierungEintrag(new Datenidentifikation(_datenIdentifikationGUIVew
							.getSelektierteObjType(), _datenIdentifikationGUIVew.getSelektierteAtg(), null, false, false), 
							vergleichsObjListeLinks, vergleichsObjListe));

		speichereMapInXML();

		_guiDatenEqualGUIBereich = true;
	}

	/**
	 * Vergleichsobjekte erstellen aus der GUI.
	 */
	private SortierungEintrag guiVergleichsObjFuellen() {
		// Builds a fresh entry from copies of both lists and of every sort object, so the snapshot
		// does not change when the GUI is edited later.
		List<String> vergleichsObjListe = new ArrayList<String>();
		List<String> vergleichsObjListeLinks = new ArrayList<String>();
		List<SortierObjekt> sortObjListe = new ArrayList<SortierObjekt>();
		SortierungEintrag guiSortierEintragVergleichsObj; 

		vergleichsObjListe.addAll(_listeRechts);
		vergleichsObjListeLinks.addAll(_listeLinks); 

		for (SortierObjekt sortObj : _listeRechtsSortierObj) {
			SortierObjekt sortierObjGUI = new SortierObjekt(sortObj.getSortierWahl(), sortObj.isAufsteigend());
			sortObjListe.add(sortierObjGUI);
		}

		// Mode 0 includes the sort objects. Every other mode uses the form without them.
		if (_modus == 0)
			guiSortierEintragVergleichsObj = new SortierungEintrag(new Datenidentifikation(
					_datenIdentifikationGUIVew.getSelektierteObjType(),
					_datenIdentifikationGUIVew.getSelektierteAtg(), 
					null,
					_datenIdentifikationGUIVew.istArchivDaten(),
					_datenIdentifikationGUIVew.istKonfigurierendeDaten()), vergleichsObjListeLinks, vergleichsObjListe, sortObjListe);
		else 
			guiSortierEintragVergleichsObj = new SortierungEintrag(new Datenidentifikation(
					_datenIdentifikationGUIVew.getSelektierteObjType(),
					_datenIdentifikationGUIVew.getSelektierteAtg(), 
					null,
					_datenIdentifikationGUIVew.istArchivDaten(),
					_datenIdentifikationGUIVew.istKonfigurierendeDaten()), vergleichsObjListeLinks, vergleichsObjListe);
		
		return guiSortierEintragVergleichsObj;

	}

	/**
	 * Prepares an unnamed, unregistered element with all available names on the left and none on
	 * the right. The viewers are not updated here.
	 */
	public void initialisiereElement() {
		_sortierungElement = new Sortierung("", new ArrayList<SortierungEintrag>());
		_listeLinks = getListeNamenSortierbarenSpalten();
		_listeRechts = new ArrayList<String>();
	}

	/*
	 * (non-Javadoc)
	 * @see de.elbeto.buv.elbeto.lib.gui.vewdlg.IRahmenVerwaltungsDialogGUI#initialisiereGUIBereich(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void initialisiereGUIBereich(Composite parent) {
		// A new list is created each time the area is built, so rows from an earlier build are
		// dropped.
		_listeRechtsSortierObj = new ArrayList<SortierObjekt>();

		ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setBackground(BACKGROUND);
		// Disposes the form toolkit together with the scrolled composite, so its resources are
		// released when the area goes away.
		scrolledComposite.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				formToolkit.dispose();
			}
		});

		Composite sortierAuswahl = new Composite(scrolledComposite, SWT.NONE);
		sortierAuswahl.setLayout(new GridLayout(1, false));
		sortierAuswahl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		sortierAuswahl.setBackground(BACKGROUND);

		// From this point on getListeNamenSortierbarenSpalten can return names, because the data
		// identification part now exists.
		_datenIdentifikationGUIVew = new DatenidentifikationGUIVew(sortierAuswahl, this);

		Section _sectionSortierung = formToolkit.createSection(sortierAuswahl, ExpandableComposite.TWISTIE
				| ExpandableComposite.TITLE_BAR);
		_sectionSortierung.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		formToolkit.paintBordersFor(_sectionSortierung);
		_sectionSortierung.setText("Sortierung");

		Group _goupSortierung = new Group(_sectionSortierung, SWT.NONE);
		_sectionSortierung.setClient(_goupSortierung);
		formToolkit.adapt(_goupSortierung);
		formToolkit.paintBordersFor(_goupSortierung);
		_goupSortierung.setLayout(new GridLayout(1, false));

		GridData listSortierbareVariableLData = new GridData();
		listSortierbareVariableLData.grabExcessVerticalSpace = true;
		listSortierbareVariableLData.verticalAlignment = GridData.FILL;
		listSortierbareVariableLData.grabExcessHorizontalSpace = true;
		listSortierbareVariableLData.widthHint = 200;

		Composite composite = new Composite(_goupSortierung, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1));
		formToolkit.adapt(composite);
		formToolkit.paintBordersFor(composite);
		// Three columns: the left list, the arrow buttons and the right table.
		composite.setLayout(new GridLayout(3, false));

		_listViewerSVlinks = new ListViewer(composite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.CENTER);
		_listViewerSVlinks.getControl().setLayoutData(listSortierbareVariableLData);
		_listViewerSVlinks.setContentProvider(new ArrayContentProvider());
		_listViewerSVlinks.setLabelProvider(new LabelProvider());

		// Shows whatever _listeLinks holds at build time. Later replacements of the list appear
		// only after another setInput.
		_listViewerSVlinks.setInput(_listeLinks);

		GridLayout compRechtsLinksBtnLayout = new GridLayout();
		compRechtsLinksBtnLayout.makeColumnsEqualWidth = true;
		Composite compRechtsLinksBtn = new Composite(composite, SWT.NONE);
		compRechtsLinksBtn.setLayout(compRechtsLinksBtnLayout);

		Button btnRechts = new Button(compRechtsLinksBtn, SWT.PUSH | SWT.CENTER);
		btnRechts.setImage(KonstantenGUIResource.ICON_VEW_PFEIL_RECHTS);
		btnRechts.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(final SelectionEvent e) {

				// Modus für Sortierung
				if (_modus == 0) {
					btnObjZurSortierungHinzufuegen(_listViewerSVlinks, _listeLinks, _tableViewerSVrechts, _listeRechts);
				}
				else
					// Modus für Spaltenauswahl. Einelnes Objekt wird
					// hinzufügt, nicht kopiert.
					btnRechtsLinksMouseDown(_listViewerSVlinks, _listeLinks, _tableViewerSVrechts, _listeRechts);
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
			}
		});

		Button btnLinks = new Button(compRechtsLinksBtn, SWT.PUSH | SWT.CENTER);
		btnLinks.setImage(KonstantenGUIResource.ICON_VEW_PFEIL_LINKS);
		btnLinks.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(final SelectionEvent e) {

				// Modus für Sortierung
				if (_modus == 0)
					btnObjVonSortierungEntfernen(_listViewerSVlinks, _listeLinks, _tableViewerSVrechts, _listeRechts);
				else
					// Modus für Spaltenauswahl
					btnRechtsLinksMouseDown(_tableViewerSVrechts, _listeRechts, _listViewerSVlinks, _listeLinks);

			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
			}
		});

		_tableViewerSVrechts = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL
				| SWT.MULTI | SWT.CENTER);

		// In der Sortierung Spalten für das Symbol hoch/runter und den Namen
		if (_modus == 0) {

			TableViewerColumn tableViewerColumnIcon = new TableViewerColumn(_tableViewerSVrechts, SWT.NONE);
			tableViewerColumnIcon.getColumn().setWidth(20);

			TableViewerColumn tableViewerColumnSortierung = new TableViewerColumn(_tableViewerSVrechts, SWT.NONE);
			tableViewerColumnSortierung.getColumn().setWidth(197);
		}

		GridData tableSortVariableLData = new GridData();
		tableSortVariableLData.verticalAlignment = GridData.FILL;
		tableSortVariableLData.grabExcessVerticalSpace = true;
		tableSortVariableLData.grabExcessHorizontalSpace = true;
		tableSortVariableLData.horizontalAlignment = GridData.CENTER;
		tableSortVariableLData.widthHint = 200;

		_tableViewerSVrechts.getControl().setLayoutData(tableSortVariableLData);

		_sectionSortierung.setExpanded(true);

		scrolledComposite.setContent(sortierAuswahl);
		// The minimum scroll size is computed once, from the content as first laid out.
		scrolledComposite.setMinSize(sortierAuswahl.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// es muss sodern, obs eine Sortierung oder eine Spaltenauswahl ist
		if (_modus != 1) {
			_tableViewerSVrechts.setContentProvider(new SortierungContentProvider());
			_tableViewerSVrechts.setLabelProvider(new SortierungLabelProvider());

			for (String auswahl : _listeRechts) {

				SortierObjekt sortObj = new SortierObjekt(auswahl, true);

				_listeRechtsSortierObj.add(sortObj);
			}

			// The double-click listener is registered only on this branch, so direction toggling
			// never starts in mode 1.
			_tableViewerSVrechts.addDoubleClickListener(new IDoubleClickListener() {

				@Override
				public void doubleClick(DoubleClickEvent event) {
					doubleClickTableViewerSVrechts();
				}
			});

			_tableViewerSVrechts.setInput(_listeRechtsSortierObj);

		} else {
			_tableViewerSVrechts.setContentProvider(new ArrayContentProvider());
			_tableViewerSVrechts.setLabelProvider(new LabelProvider());

			_tableViewerSVrechts.setInput(_listeRechts);
		}

		// Drag and drop happens within the same table and serves only to reorder the chosen
		// columns.
		if (_modus == 1) {
			// Drag and Drop der Spalten
			final TextTransfer textTransfer = TextTransfer.getInstance();
			Transfer[] dragType = new Transfer[] { textTransfer };
			_tableViewerSVrechts.addDragSupport(DND.DROP_MOVE | DND.DROP_TARGET_MOVE, dragType, new DragSourceAdapter() {
				public void dragSetData(DragSourceEvent event) {
					if (textTransfer.isSupportedType(event.dataType)) {
						IStructuredSelection selection = (IStructuredSelection) _tableViewerSVrechts
								.getSelection();
						// Only the first selected name is sent as text, so a multi-row drag moves
						// just that one row.
						event.data = selection.getFirstElement();
					}
				}
			});
			_tableViewerSVrechts.addDropSupport(DND.DROP_MOVE | DND.DROP_TARGET_MOVE, dragType, new ViewerDropAdapter(_tableViewerSVrechts) {
				@Override
				public boolean performDrop(Object data) {
					// The target is the row under the cursor. On empty table space it is null,
					// verschiebeElement then finds no drop position and the order stays the same.
					Object target = getCurrentTarget();
					verschiebeElement((String) data, (String) target);
					_tableViewerSVrechts.setInput(_listeRechts);
					return true;
				}

				@Override
				public boolean validateDrop(Object target, int operation, TransferData transferType) {
					// Any text transfer is accepted, without checking where the text came from.
					return textTransfer.isSupportedType(transferType);
				}

				@Override
				public boolean getFeedbackEnabled() {
					return true;
				}
			});
		}
	}

	/**
	 * Registers a new element under the given name with a new list that holds the same entry
	 * objects as the current element. The copy is saved and becomes the current element.
	 */
	public void kopiereElement(String objektName) {
		List<SortierungEintrag> se = new ArrayList<SortierungEintrag>();
		se.addAll(_sortierungElement.getSortierungEintraege());
		_sortierungElement = new Sortierung(objektName, se);
		_alleSortierungenSpaltenInstanz.addSortierung(_sortierungElement);

		speichereMapInXML();

		_guiDatenEqualGUIBereich = true;
	}

	/**
	 * Chooses the shared collection by mode. Other modes leave the field unchanged.
	 */
	private void ladeAusXML() {
		if (_modus == 0)
			_alleSortierungenSpaltenInstanz = AlleSortierungen.getSortierInstanz();
		else if (_modus == 1)
			_alleSortierungenSpaltenInstanz = AlleSortierungen.getSpaltenAuswahlInstanz();
	}

	/**
	 * Removes the element by name and saves. _sortierungElement is left pointing at whatever it
	 * held before.
	 */
	public void loescheElement(String objektName) {
		_alleSortierungenSpaltenInstanz.loescheSortierung(objektName);

		speichereMapInXML();

		_guiDatenEqualGUIBereich = true;
	}

	/**
	 * Only switches the current element. The widgets are filled separately by
	 * setzeGUIbereichMitElementDaten.
	 */
	public void selektiereElement(String objektName) {
		_sortierungElement = _alleSortierungenSpaltenInstanz.getSortierungObjekt(objektName);

		_guiDatenEqualGUIBereich = true;
	}

	@Override
	public void setGuiVew(RahmenVerwaltungsDialogGUI guiVew) {
		_guiVew = guiVew;
	}

	/**
	 * Abhängig von dem ausgewählten Objekt wird im linken Bereich die
	 * Standard-Daten eingefügt. Im Rechten Bereich wird je nach Objekt die
	 * gespeicherten Daten eingefügt.
	 */
	public void setzeGUIbereichMitElementDaten(String objektName) {
		// Fresh lists are created on each call, so lists handed to a stored entry by
		// speichereElement are no longer edited by the GUI.
		List<String> listeEintraege = new ArrayList<String>();
		_listeLinks = new ArrayList<String>();
		_listeRechts = new ArrayList<String>();
		_listeRechtsSortierObj = new ArrayList<SortierObjekt>();

		if (_sortierungElement != null) {
			// Wenn Daten im SortierElement vorhanden sind sollen sie geladen
			// werden.
			if (!_sortierungElement.getSortierungEintraege().isEmpty()) {
				// Each entry writes its data identification into the GUI, so with several entries
				// the last one wins, while the chosen names of all entries are collected.
				for (SortierungEintrag se : _sortierungElement.getSortierungEintraege()) {
					listeEintraege.addAll(se.getGewaehlteZeilen());

					_datenIdentifikationGUIVew.setzeDaten(se.getDatenidentifikation().isArchivDaten(), //
							se.getDatenidentifikation().isKonfigurierendeDaten(), //
							se.getDatenidentifikation().getObjTyp(), //
							se.getDatenidentifikation().getAtgGroup(), //
							"");

					for (SortierObjekt sortObj : se.getGewaehlteSortierObj()) {

						SortierObjekt lokaleSortierObj = new SortierObjekt(sortObj.getSortierWahl(),
								sortObj.isAufsteigend());
						_listeRechtsSortierObj.add(lokaleSortierObj);
					}
				}

				// The available names are read after setzeDaten, so they reflect the stored
				// attribute group.
				_listeLinks.addAll(getListeNamenSortierbarenSpalten());

				// Bei Sortiervariablen die vorhandenen Objekte in Liste
				// hinzufügen
				if (_modus == 0) {

					for (SortierObjekt sortierObj : _listeRechtsSortierObj) {
						_listeRechts.add(sortierObj.getSortierWahl());
					}
				}

				// Sonst handellt sich um eine Spaltenauswahl. Da werden die
				// Eintrgäge in die Liste
				// übergebe.
				else
					_listeRechts.addAll(listeEintraege);

				// removeAll drops every occurrence of a chosen name. Example: left x, y, Art,
				// Datenzeit, Objekt with right y, Art leaves x, Datenzeit, Objekt.
				_listeLinks.removeAll(_listeRechts);

			} else {
				// A stored element without entries resets the data identification, and both lists
				// stay empty.
				_datenIdentifikationGUIVew.initialisiereGUI();
			}
		}

		_listViewerSVlinks.setInput(_listeLinks);

		if (_modus == 1) {
			_tableViewerSVrechts.setInput(_listeRechts);
		} else {
			_tableViewerSVrechts.setInput(_listeRechtsSortierObj);
		}

		// Set to true first, then recomputed by the comparison in aenderungErfolgt.
		_guiDatenEqualGUIBereich = true;
		aenderungErfolgt();
	}

	/**
	 * Refills the left list with all available names and empties the right side. The current
	 * element is not changed.
	 */
	public void setzeInitialDaten() {
		_listeLinks = new ArrayList<String>();
		_listeLinks.addAll(getListeNamenSortierbarenSpalten());

		_listViewerSVlinks.setInput(_listeLinks);

		_listeRechts = new ArrayList<String>();

		_listeRechtsSortierObj = new ArrayList<SortierObjekt>();

		if (_modus == 1) {
			_tableViewerSVrechts.setInput(_listeRechts);
		} else {
			_tableViewerSVrechts.setInput(_listeRechtsSortierObj);
		}

		aenderungErfolgt();
	}

	public boolean sindGuiDatenMitElementDatenGleich() {
		return _guiDatenEqualGUIBereich;
	}

	/**
	 * Ersetzt die Einträge des aktuellen Elements durch einen Eintrag aus den
	 * Daten der GUI und speichert alle Sortierungen.
	 */
	public void speichereElement() {

		// All earlier entries are replaced by a single entry built from the GUI.
		_sortierungElement.getSortierungEintraege().clear();
		Datenidentifikation datId = new Datenidentifikation(_datenIdentifikationGUIVew.getSelektierteObjType(),
				_datenIdentifikationGUIVew.getSelektierteAtg(), null, _datenIdentifikationGUIVew.istArchivDaten(),
				_datenIdentifikationGUIVew.istKonfigurierendeDaten());

		List<SortierObjekt> speicherObjListe = new ArrayList<SortierObjekt>();

		if (_modus == 0) {

			// Hier wird das neue Objekt erzeugt, damit die ursprünglichen Daten
			// nicht verändert werden.
			for (SortierObjekt speicherndesSortObj : _listeRechtsSortierObj) {

				// Copies the rows so that later double-click toggles on the GUI rows do not alter
				// the saved ones.
				SortierObjekt sortObjNeu = new SortierObjekt(speicherndesSortObj.getSortierWahl(),
						speicherndesSortObj.isAufsteigend());

				speicherObjListe.add(sortObjNeu);
			}

			// The live _listeLinks and _listeRechts are stored as they are. The final call to
			// setzeGUIbereichMitElementDaten replaces both fields with new lists, which keeps
			// further edits out of the saved entry.
			_sortierungElement.getSortierungEintraege().add(
					new SortierungEintrag(datId, _listeLinks, _listeRechts, speicherObjListe));
		}
		else if (_modus == 1)
			_sortierungElement.getSortierungEintraege().add(new SortierungEintrag(datId, //
					_listeLinks, _listeRechts));

		speichereMapInXML();

		_guiDatenEqualGUIBereich = true;

		// GUI mit den gerade gespeicherten Daten anzeigen
		setzeGUIbereichMitElementDaten(_sortierungElement.getSortierungName());
	}

	/**
	 * Always writes the whole collection, not only the current element.
	 */
	private void speichereMapInXML() {
		_alleSortierungenSpaltenInstanz.speichereAlleSortierungen();
	}

	/**
	 * Moves the dragged name so it ends up directly after the drop target. Example: A, B, C, D
	 * with D dropped on A gives A, D, B, C, and with A dropped on C gives B, C, A, D. Dropping a
	 * name on itself leaves the order unchanged, because the first branch matches it before the
	 * drop check.
	 */
	private void verschiebeElement(String element, String elementStart) {
		int startPosition = -1;
		int elementPosition = -1;
		String[] arSortVariable = _listeRechts.toArray(new String[_listeRechts.size()]);
		int groesse = arSortVariable.length;

		// postion der zu verschiebenen Element und der Drop-Postion
		// zurückliefern
		for (int i = 0; i < groesse; i++) {
			if (arSortVariable[i].equals(element))
				elementPosition = i;
			else if (arSortVariable[i].equals(elementStart))
				startPosition = i;
		}

		// With a name that is not found, or a null target, both positions are not set and the list
		// is rewritten unchanged.
		if (startPosition > -1 && elementPosition > -1) {

			if (startPosition < elementPosition) {
				int j = elementPosition;
				while (j > startPosition + 1) {
					arSortVariable[j] = arSortVariable[j - 1];
					j--;
				}

				arSortVariable[j] = element;
			} else if (startPosition > elementPosition) {
				int j = elementPosition;
				while (j < startPosition) {
					arSortVariable[j] = arSortVariable[j + 1];
					j++;
				}

				arSortVariable[j] = element;
			}
		}

		// refill
		List<String> ar = Arrays.asList(arSortVariable);
		_listeRechts.clear();
		_listeRechts.addAll(ar);

		_guiDatenEqualGUIBereich = false;
		aenderungErfolgt();
	}

	/**
	 * ContentProvider für die Sortier-Objekte
	 */
	private class SortierungContentProvider implements IStructuredContentProvider {

		@Override
		public void dispose() {
		}

		@Override
		public Object[] getElements(Object inputElement) {

			if (inputElement instanceof List<?>) {
				// The cast is unchecked, and the elements are taken to be SortierObjekt instances.
				List<SortierObjekt> liste = (List<SortierObjekt>) inputElement;

				SortierObjekt[] arr = new SortierObjekt[liste.size()];
				for (int i = 0; i < liste.size(); i++) {
					arr[i] = liste.get(i);
				}
				return arr;
			}
			return null;
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

	}

	/**
	 * LabelProvider für die Sortierrichtung und die Sortierobjekte (Spaltennamen).
	 */
	private class SortierungLabelProvider implements ITableLabelProvider {

		@Override
		public void addListener(ILabelProviderListener listener) {
		}

		@Override
		public void dispose() {
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			if (element instanceof SortierObjekt && columnIndex == 0) {

				SortierObjekt sortierObj = (SortierObjekt) element;

				if (sortierObj.isAufsteigend()) {
					return KonstantenGUIResource.ICON_VEW_PFEIL_HOCH;
				} else {
					return KonstantenGUIResource.ICON_VEW_PFEIL_RUNTER;
				}
			}

			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof SortierObjekt && columnIndex == 1) {
				SortierObjekt sortierObj = (SortierObjekt) element;
				return sortierObj.getSortierWahl();
			}
			return null;
		}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			// Returning false means property changes never trigger a label update. This code
			// refreshes the table with setInput instead.
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {
		}

	}

}

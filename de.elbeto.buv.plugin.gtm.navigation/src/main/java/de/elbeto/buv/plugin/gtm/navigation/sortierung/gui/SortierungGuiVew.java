/*
 * Provides an editor for named sort orders or column selections kept in a shared collection, with
 * create, copy, rename, delete and save actions. The constructor picks one of two collections by
 * mode. Selecting an entry loads its data identification and its column definitions into two
 * viewers: a list of still available columns on the left and a table of chosen columns on the
 * right. Each edit changes _listeSelektiert and then calls setzeInput. That method rebuilds both
 * viewer inputs and enables the apply and reset buttons only while the GUI state differs from the
 * stored entry. Save, rename and delete run inside a progress dialog and report failure through an
 * error dialog.
 */
package de.elbeto.buv.plugin.gtm.navigation.sortierung.gui;

import de.elbeto.buv.elbeto.lib.gui.vewdlg.RahmenListeVewGui;
import de.elbeto.buv.plugin.gtm.navigation.datenident.Datenident;
import de.elbeto.buv.plugin.gtm.navigation.datenident.gui.DatenidentGuiVew;
import de.elbeto.buv.plugin.gtm.navigation.datenident.gui.IDatenidentGui;
import de.elbeto.buv.plugin.gtm.navigation.gtmdiag.SpaltenStruktur;
import de.elbeto.buv.plugin.gtm.navigation.lib.GuiTools;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.AlleSortierungen;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.Sortierung;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.Sortierung.SpaltenDef;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Erstellt eine Liste aller möglichen Sortierungen bzw. Spaltenauswahlen,
 * im Bereich der Gui wird eine Sortierung bzw. eine Spaltenauswahl zum angegebenen
 * Datenident angezeigt.
 */
public class SortierungGuiVew extends RahmenListeVewGui implements IDatenidentGui {

	/**
	 * Created per view instance and disposed together with the composite built in
	 * initGuiFuerElement.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private final DatenidentGuiVew _datenidentGuiVew;
	/**
	 * Decides which collection is used, the section title, whether a direction column exists and
	 * at which column index the label provider shows the name.
	 */
	private final AlleSortierungen.Modus _modus;   // Sortierungen oder Spaltenauswahlen?

	/**
	 * Target of every lookup, save, rename and delete in this view.
	 */
	private final AlleSortierungen _instanzSortierungen;

	// Member der Gui
	private List<SpaltenDef> _listeSelektiert = new ArrayList<>();
	/**
	 * Column names offered for the current data identification; empty while the attribute group is
	 * empty.
	 */
	private List<String> _listeAllerSpalten = new ArrayList<>();
	/**
	 * Key of the selected entry for lookup, copy, rename and delete; an empty value means nothing
	 * is selected, which speichereElement rejects.
	 */
	private String _sortierungName = "";   // Wert darf nie <null> sein!

	/**
	 * Holds plain column names, whereas the table below holds the SpaltenDef objects of
	 * _listeSelektiert itself.
	 */
	private ListViewer _listViewerZurAuswahl;
	private TableViewer _tableViewerSelektiert;

	/**
	 * Konstruktor.
	 * @param modus Modus SORTIERUNG oder SPALTENAUSWAHL
	 * @param parent          übergeordnetes Composite
	 * @param viewID          eindeutige ViewID
	 * @param elementSelektiert selektierte Sortierung
	 */
	public SortierungGuiVew(AlleSortierungen.Modus modus, Composite parent, String viewID, String elementSelektiert) {
		super(parent, viewID);
		_modus = modus;
		// These fields are assigned before zeigeGui because the overridden callbacks, such as
		// initGuiFuerElement and getInputListe, read them.
		_datenidentGuiVew = new DatenidentGuiVew(this);
		if (modus == AlleSortierungen.Modus.SORTIERUNG) {
			_instanzSortierungen = AlleSortierungen.getInstanzSortierungen();
		} else {
			_instanzSortierungen = AlleSortierungen.getInstanzSpaltenauswahl();
		}

		zeigeGui(elementSelektiert);
	}

	/**
	 * Kehrt die Sortierrichtung der selektierten Spalte um.
	 */
	private void aendereSortierung() {
		// With a multi selection only the first element is toggled; setzeInput runs even when
		// nothing was selected.
		Object sel = _tableViewerSelektiert.getStructuredSelection().getFirstElement();
		if (sel instanceof SpaltenDef) {
			SpaltenDef spaltenDef = (SpaltenDef) sel;
			spaltenDef.setAufsteigend(!spaltenDef.isAufsteigend());
		}

		setzeInput();
	}

	/**
	 * Callback-Methode, wenn sich die Datenidentifikation in der Gui geändert hat.
	 */
	public void datenidentGuiDatenGeaendert() {
		// Bei Änderung: Sortierung zurücksetzen
		_listeSelektiert = new ArrayList<>();
		initListeAllerSpalten();
		setzeInput();
	}

	/**
	 * Fügt die aktuell in der Liste links (alle Spalten) selektierten Elemente
	 * hinzu.
	 */
	private void einfuegenElementeZurAuswahl() {
		// Es können mehrere selektiert sein!
		for (Object sel : _listViewerZurAuswahl.getStructuredSelection().toList()) {
			// Names not in the current column list are skipped; names already chosen are absent
			// from the left list after setzeInput, so duplicates do not arise this way. New
			// entries start ascending.
			String name = sel.toString();
			if (_listeAllerSpalten.contains(name)) {
				_listeSelektiert.add(new SpaltenDef(name, true));
			}
		}
		setzeInput();
	}

	/**
	 * Entfernt die aktuell in der Liste rechts (selektierte) selektierten Elemente.
	 */
	private void entferneElementeAusDerAuswahl() {
		// Selected entries are gathered first and removed in one step afterwards, so the list is
		// not changed while the selection is being read.
		List<SpaltenDef> listeZuLoeschen = new ArrayList<>();
		// Es können mehrere selektiert sein!
		for (Object sel : _tableViewerSelektiert.getStructuredSelection().toList()) {
			if (sel instanceof SpaltenDef) {
				listeZuLoeschen.add((SpaltenDef) sel);
			}
		}
		_listeSelektiert.removeAll(listeZuLoeschen);
		setzeInput();
	}
	
	/**
	 * Erstellt die angezeigte Sortierung.
	 * @return Sortierung mit allen bisher eingestellten Werten
	 */
	private Sortierung ermittleSortierungAusGui() {
		Datenident datenident = _datenidentGuiVew.ermittleObjektAusGUI();
		// Passes the live _listeSelektiert, so the result reflects unsaved edits and is used both
		// for change detection and for saving.
		return new Sortierung(_sortierungName, datenident, _listeSelektiert);
	}
	
	/**
	 * Erstellt eine neue Sortierung.
	 * @param elementNeuName Name des neuen Elements
	 */
	@Override
	protected void erstelleElement(String elementNeuName) {
		// A new entry is stored immediately with an empty data identification and no columns, and
		// without a success message.
		Sortierung sortierung = new Sortierung(elementNeuName, new Datenident("", ""), new ArrayList<>());
		speichereSortierung(sortierung, false);
	}

	/**
	 * Liefert die Liste aller möglichen Inputs.
	 * @return Liste der Namen aller Elemente
	 */
	@Override
	protected List<String> getInputListe() {
		return _instanzSortierungen.getAlleSortierungNamen();
	}

	/**
	 * Erzeugt die Gui für ein Element.
	 *
	 * @param parent übergeordnetes Composite
	 */
	@Override
	protected void initGuiFuerElement(Composite parent) {
		// Builds the data identification controls above a section containing available list, arrow
		// buttons and selected table.
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout gl_comp = new GridLayout(1, false);
		gl_comp.marginHeight = 0;
		gl_comp.marginWidth = 0;
		comp.setLayout(gl_comp);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Ties the toolkit's lifetime to this composite.
		comp.addDisposeListener(e -> formToolkit.dispose());

		ScrolledComposite scompAll = new ScrolledComposite(comp, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		scompAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		formToolkit.adapt(scompAll);
		formToolkit.paintBordersFor(scompAll);
		scompAll.setExpandHorizontal(true);
		scompAll.setExpandVertical(true);

		Composite compAll = formToolkit.createComposite(scompAll, SWT.NONE);
		formToolkit.paintBordersFor(compAll);
		compAll.setLayout(new GridLayout(1, false));

		_datenidentGuiVew.initGUI(compAll, formToolkit);
		
		Section sectionAuswahl = formToolkit.createSection(compAll, ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED);
		sectionAuswahl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));
		formToolkit.paintBordersFor(sectionAuswahl);

		Composite compAuswahl = formToolkit.createComposite(sectionAuswahl, SWT.NONE);
		formToolkit.paintBordersFor(compAuswahl);
		sectionAuswahl.setClient(compAuswahl);
		// Three columns: available list, arrow buttons, selected table.
		compAuswahl.setLayout(new GridLayout(3, false));
		
		if (_modus == AlleSortierungen.Modus.SORTIERUNG) {
			sectionAuswahl.setText("Sortierung");
		} else {
			sectionAuswahl.setText("Spaltenauswahl");
		}
		
		// MULTI lets several columns be moved in one click.
		_listViewerZurAuswahl = new ListViewer(compAuswahl, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);			
		GridData gd_listViewerZurAuswahl = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
		gd_listViewerZurAuswahl.widthHint = 250;
		_listViewerZurAuswahl.getList().setLayoutData(gd_listViewerZurAuswahl);
		
		Composite compBtnPfeile = formToolkit.createComposite(compAuswahl, SWT.NONE);
		formToolkit.paintBordersFor(compBtnPfeile);
		compBtnPfeile.setLayout(new GridLayout(1, false));
		
		Button btnRechts = formToolkit.createButton(compBtnPfeile, "", SWT.NONE);
		btnRechts.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				einfuegenElementeZurAuswahl();
			}
		});
		btnRechts.setImage(KonstantenGUIResource.ICON_VEW_PFEIL_RECHTS);
		
		Button btnLinks = formToolkit.createButton(compBtnPfeile, "", SWT.NONE);
		btnLinks.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				entferneElementeAusDerAuswahl();
			}
		});
		btnLinks.setImage(KonstantenGUIResource.ICON_VEW_PFEIL_LINKS);
		
		_tableViewerSelektiert = new TableViewer(compAuswahl, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		Table table = _tableViewerSelektiert.getTable();
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
		gd_table.widthHint = 250;
		table.setLayoutData(gd_table);

		// Only in sort mode does a narrow first column hold the direction icon, which shifts the
		// name column to index 1; the label provider relies on this layout.
		if (_modus == AlleSortierungen.Modus.SORTIERUNG) {
			TableViewerColumn columnSort = new TableViewerColumn(_tableViewerSelektiert, SWT.NONE);
			columnSort.getColumn().setWidth(20);
		}

		TableViewerColumn columnSpalte = new TableViewerColumn(_tableViewerSelektiert, SWT.NONE);
		columnSpalte.getColumn().setWidth(220);

		// Doppelklick ändert die Sortierrichtung
		_tableViewerSelektiert.addDoubleClickListener(event -> aendereSortierung());

		final TextTransfer textTransfer = TextTransfer.getInstance();
		Transfer[] dragType = new Transfer[] {textTransfer};
		
		// DnD - Drag: liefert den Spaltennamen
		_tableViewerSelektiert.addDragSupport(DND.DROP_MOVE | DND.DROP_TARGET_MOVE, dragType, new DragSourceAdapter() {
			@Override
			public void dragSetData(DragSourceEvent event) {
				if (textTransfer.isSupportedType(event.dataType)) {
					IStructuredSelection selection = (IStructuredSelection) _tableViewerSelektiert.getSelection();
					if (selection.getFirstElement() instanceof SpaltenDef) {
						event.data = ((SpaltenDef) selection.getFirstElement()).getSpaltenName();
					}
				}
			}
		});

		// DnD - Drop: verschiebt die Spalte an die Zielposition
		_tableViewerSelektiert.addDropSupport(DND.DROP_MOVE | DND.DROP_TARGET_MOVE, dragType, new ViewerDropAdapter(_tableViewerSelektiert) {				
			@Override
			public boolean performDrop(Object data) {
				Object target = getCurrentTarget();
				// Nothing happens for a drop outside any row, yet the drop is still reported as
				// handled.
				if (target == null || data == null) {
					return true;
				}
				
				// Finds the dragged entry by comparing the transferred name with each column name;
				// the first match wins.
				int iAlt = -1;
				for (int i = 0; i < _listeSelektiert.size(); i++) {				
					if (_listeSelektiert.get(i).getSpaltenName().equals(data)) {
						iAlt = i;
						break;
					}
				}
				
				int iNeu = -1;
				if (target instanceof SpaltenDef) {				
					iNeu = _listeSelektiert.indexOf(target);
				}
				
				// The dragged entry ends up at the target's former index. Example: [A,B,C], drag C
				// onto A: iAlt=2, iNeu=0, giving [C,A,B]; drag A onto C: iAlt=0, iNeu=2, remove
				// gives [B,C], insert gives [B,C,A].
				if (iAlt >= 0 && iNeu >= 0) {
					SpaltenDef spaltenDef = _listeSelektiert.remove(iAlt);
					_listeSelektiert.add(iNeu, spaltenDef);
					setzeInput();
				}
				
				return true;
			}
			
			@Override
			public boolean validateDrop(Object target, int operation, TransferData transferType) {
				// Any text drop is accepted here; performDrop decides whether anything moves.
				return textTransfer.isSupportedType(transferType);
			}

			@Override
			public boolean getFeedbackEnabled() {
				return true;
			}
		});

		_listViewerZurAuswahl.setContentProvider(new ArrayContentProvider());
		_listViewerZurAuswahl.setLabelProvider(new LabelProvider());
		
		_tableViewerSelektiert.setContentProvider(new ArrayContentProvider());
		_tableViewerSelektiert.setLabelProvider(new SortierungLabelProvider());
		
		// Runs after both viewers and their providers exist, because setzeInput writes into them.
		_listeSelektiert = new ArrayList<>();
		initListeAllerSpalten();
		setzeInput();

		scompAll.setContent(compAll);
		// The minimum size makes scroll bars appear once the visible area is smaller than the
		// content.
		scompAll.setMinSize(compAll.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
	
	/**
	 * Initialisiert die Liste aller verfügbarer Spalten für die Datenidentifikation.
	 */
	private void initListeAllerSpalten() {
		Datenident datenident = _datenidentGuiVew.ermittleObjektAusGUI();
		// Without an attribute group no column structure is built and the available list stays
		// empty.
		if (!datenident.getAtg().isEmpty()) {
			_listeAllerSpalten = new SpaltenStruktur(0, datenident.getAtg(), true).getSpaltenNamen();
		} else {
			_listeAllerSpalten = new ArrayList<>();
		}
	}

	/**
	 * Erstellt eine Kopie eines Elements.
	 * @param elementNeuName Name der neuen Kopie
	 */
	@Override
	protected void kopiereElement(String elementNeuName) {
		// The copy is taken from the stored entry, so unsaved GUI edits are not included; only the
		// list is duplicated, and its SpaltenDef objects are shared.
		Sortierung sortierung = _instanzSortierungen.getSortierung(_sortierungName);
		if (sortierung != null) {
			Sortierung sortierungKopie = new Sortierung(elementNeuName, sortierung.getDatenident(), new ArrayList<>(sortierung.getDefinitionen()));
			speichereSortierung(sortierungKopie, false);
		}
	}

	/**
	 * Löscht das aktuelle Element.
	 */
	@Override
	protected void loescheElement() {
		// The lambda can only write to an effectively final holder; the default false counts as
		// failure if the task never sets it.
		AtomicBoolean ok = new AtomicBoolean(false);
		GuiTools.starteProgressMonitorDialog(getShell(), "Bitte warten", monitor -> {
			monitor.setTaskName(String.format("Das Element <%s> wird gelöscht...", _sortierungName));
			ok.set(_instanzSortierungen.loescheSortierung(_sortierungName));
		});
		// A successful delete shows no message.
		if (!ok.get()) {
			MessageDialog.openError(getShell(), "Fehler beim Löschen", String.format("%s%n%n%s", "Es ist ein Fehler beim Löschen des Elements aufgetreten. ", "Details siehe unten im Meldungsfenster."));
		}
	}

	/**
	 * Wird aufgerufen, wenn sich die Selektion in der Liste der vorhandenen Elemente geändert hat.
	 *
	 * @param elementSelektiertName selektiertes Element
	 */
	@Override
	protected void selektionInDerListeGeaendert(String elementSelektiertName) {
		_sortierungName = elementSelektiertName;
		Sortierung sortierung = _instanzSortierungen.getSortierung(_sortierungName);
		// Both lists are cleared first, so a name without a stored entry leaves both viewers
		// empty.
		_listeSelektiert = new ArrayList<>();
		_listeAllerSpalten = new ArrayList<>();
		if (sortierung != null) {
			_datenidentGuiVew.setzeGUI(sortierung.getDatenident());
			initListeAllerSpalten();

			StringBuilder fehlermeldung = new StringBuilder();
			for (SpaltenDef spaltenDef : sortierung.getDefinitionen()) {
				String name = spaltenDef.getSpaltenName();
				if (_listeAllerSpalten.contains(name)) {
					// Fresh SpaltenDef copies are used because aendereSortierung toggles entries
					// in place, and mutating stored objects would hide the change from
					// sindGuiDatenDesElementsGeaendert. Example: stored [X,Y], structure contains
					// only X, giving list [X] and an error listing Y; the buttons then enable
					// because GUI and stored entry differ.
					_listeSelektiert.add(new SpaltenDef(name, spaltenDef.isAufsteigend()));
				} else {
					fehlermeldung.append(String.format("%s%n", name));
				}
			}
			if (fehlermeldung.length() > 0) {
				MessageDialog.openError(getShell(), "Fehler",
						String.format("%s%n%n%s%n%n%s",
								"Die folgenden Spaltennamen wurden nicht übernommen:",
								fehlermeldung.toString(),
								"Bitte die Sortierung speichern!"));
			}
		}

		setzeInput();
	}

	/**
	 * Setzt die Enabled-Flags der Buttons für Übernehmen / Zurücksetzen.
	 */
	private void setzeEnabledWerte() {
		// Both buttons share one state: enabled only when there is something to apply or to
		// discard.
		boolean geaendert = sindGuiDatenDesElementsGeaendert();

		getBtnUebernehmen().setEnabled(geaendert);
		getBtnZuruecksetzen().setEnabled(geaendert);
	}

	/**
	 * Setzt die Input-Listen der Viewer-Fenster.
	 */
	private void setzeInput() {
		List<String> listeZurAuswahl = new ArrayList<>(_listeAllerSpalten);
		// remove drops the first occurrence of each chosen name. Example: all [A,B,C], chosen [B]
		// gives left [A,C].
		_listeSelektiert.forEach(spaltenDef -> listeZurAuswahl.remove(spaltenDef.getSpaltenName()));
		_listViewerZurAuswahl.setInput(listeZurAuswahl);
		_tableViewerSelektiert.setInput(_listeSelektiert);

		setzeEnabledWerte();
	}

	/**
	 * Prüft, ob die aktuellen GUI-Daten eines Elements vom gespeicherten
	 * Element abweichen.
	 *
	 * @return <true> : Es sind Änderungen vorhanden
	 */
	@Override
	protected boolean sindGuiDatenDesElementsGeaendert() {
		boolean geaendert = false;

		// Without a stored entry, for example with an empty name, the result stays false and the
		// buttons remain disabled.
		Sortierung sortierung = _instanzSortierungen.getSortierung(_sortierungName);
		if (sortierung != null) {
			Sortierung sortierungGui = ermittleSortierungAusGui();
			// Relies on the equality of Sortierung covering name, data identification and the
			// column definitions.
			geaendert = !sortierung.equals(sortierungGui); // Bei abweichendem Inhalt true
		}

		return geaendert;
	}

	/**
	 * Speichert das aktuelle Element.
	 */
	@Override
	protected void speichereElement() {
		// An empty name is the marker for no selection.
		if (_sortierungName.isEmpty()) {
			MessageDialog.openError(getShell(), "Fehler", "Es ist kein Element ausgewählt!");
		} else {
			// Prüfen, ob die Fehler in der Eingabe vorhanden sind
			String fehlermeldung = "";
			Datenident datenident = _datenidentGuiVew.ermittleObjektAusGUI();
			// Both type and attribute group must be filled before anything is saved.
			if (datenident.getTyp().isEmpty() || datenident.getAtg().isEmpty()) {
				fehlermeldung = "Datenidentifikation ist nicht vollständig.";
			}

			if (fehlermeldung.isEmpty()) {
				Sortierung sortierung = ermittleSortierungAusGui();
				// true requests the success message, unlike create and copy.
				speichereSortierung(sortierung, true);
			} else {
				MessageDialog.openError(getShell(), "Fehler",
						String.format("FEHLERMELDUNG:%n%s%n%n%s", fehlermeldung, "Die Eingabe wurde nicht gespeichert, bitte erst korrigieren!"));
			}
		}
	}

	/**
	 * Speichert eine Sortierung.
	 * @param sortierung Sortierung
	 * @param okMeldung <true>: OK-Meldung anzeigen
	 */
	private void speichereSortierung(Sortierung sortierung, boolean okMeldung) {
		AtomicBoolean ok = new AtomicBoolean(false);
		GuiTools.starteProgressMonitorDialog(getShell(), "Bitte warten", monitor -> {
			monitor.setTaskName(String.format("Das Element <%s> wird gespeichert...", sortierung.getName()));
			// addSortierung is called for new and existing names alike; its boolean result decides
			// between the error and the success dialog.
			ok.set(_instanzSortierungen.addSortierung(sortierung));
		});
		if (!ok.get()) {
			MessageDialog.openError(getShell(), "Fehler beim Speichern", String.format("%s%n%n%s", "Es ist ein Fehler beim Speichern des Elements aufgetreten. ", "Details siehe unten im Meldungsfenster."));
		} else if (okMeldung) {
			MessageDialog.openInformation(getShell(), "Information", "Das Element wurde erfolgreich gespeichert.");
		}
	}

	/**
	 * Benennt einen Eintrag um.
	 * @param elementNeuName Name des Eintrags
	 */
	@Override
	protected void umbenenneElement(String elementNeuName) {
		// Renaming adds a copy under the new name and deletes the old name only if that add
		// succeeded; if the delete fails, both entries remain and the error dialog is shown. The
		// copy comes from the stored entry, not from unsaved GUI edits.
		Sortierung sortierung = _instanzSortierungen.getSortierung(_sortierungName);
		if (sortierung != null) {
			Sortierung sortierungKopie = new Sortierung(elementNeuName, sortierung.getDatenident(), new ArrayList<>(sortierung.getDefinitionen()));
			AtomicBoolean ok = new AtomicBoolean(false);
			GuiTools.starteProgressMonitorDialog(getShell(), "Bitte warten", monitor -> {
				monitor.setTaskName(String.format("Das Element <%s> wird umbenannt...", _sortierungName));
				ok.set(_instanzSortierungen.addSortierung(sortierungKopie));
				if (ok.get()) {
					ok.set(_instanzSortierungen.loescheSortierung(_sortierungName));
				}
			});
			if (!ok.get()) {
				MessageDialog.openError(getShell(), "Fehler beim Löschen", String.format("%s%n%n%s", "Es ist ein Fehler beim Umbenennen des Elements aufgetreten. ", "Details siehe unten im Meldungsfenster."));
			}
		}
	}

	/**
	 * Labelprovider für die Gui.
	 */
	private class SortierungLabelProvider extends LabelProvider implements ITableLabelProvider {

		/**
		 * Liefert das Icon für die angegebene Spalte.
		 *
		 * @param element     Element
		 * @param columnIndex Spalten-Index
		 * @return Icon, kann <null> sein
		 */
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			// Column 0 exists as an icon column only in sort mode: an up arrow means ascending, a
			// down arrow descending.
			if (element instanceof SpaltenDef && columnIndex == 0 && _modus == AlleSortierungen.Modus.SORTIERUNG) {
				SpaltenDef spaltenDef = (SpaltenDef) element;
				if (spaltenDef.isAufsteigend()) {
					return KonstantenGUIResource.ICON_VEW_PFEIL_HOCH;
				} else {
					return KonstantenGUIResource.ICON_VEW_PFEIL_RUNTER;
				}
			} else {
				return null;
			}
		}

		/**
		 * Liefert den String für die angegebene Spalte.
		 *
		 * @param element     Element
		 * @param columnIndex Spalten-Index
		 * @return String, kann <null> sein
		 */
		@Override
		public String getColumnText(Object element, int columnIndex) {
			// The name sits in column 1 in sort mode and in column 0 in column-selection mode,
			// matching the columns created in initGuiFuerElement.
			if (element instanceof SpaltenDef && ((columnIndex == 1 && _modus == AlleSortierungen.Modus.SORTIERUNG) || (columnIndex == 0 && _modus == AlleSortierungen.Modus.SPALTENAUSWAHL))) {
				SpaltenDef spaltenDef = (SpaltenDef) element;
				return spaltenDef.getSpaltenName();
			} else {
				return null;
			}
		}
	}
}

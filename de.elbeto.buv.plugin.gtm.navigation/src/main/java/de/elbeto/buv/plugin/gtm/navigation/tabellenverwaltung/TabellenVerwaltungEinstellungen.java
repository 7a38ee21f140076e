/*
 * Builds and drives the editing panel for one named table-display configuration inside a
 * management dialog frame. initialisiereGUIBereich creates the widgets, and the frame callbacks
 * create, copy, delete, select and save configurations in the shared AlleTabellenVerwaltungen
 * registry, writing the whole registry out after each such change. A configuration holds a list of
 * TabellenVerwaltungEintrag. speichereElement replaces that list with one entry built from the
 * widgets, and setzeGUIbereichMitElementDaten copies stored entries back into the widgets. After
 * each widget change, aenderungErfolgt rebuilds an entry from the widgets, compares it with the
 * stored entries and enables the frame's Uebernehmen and Zuruecksetzen buttons only when they
 * differ. initialisiereGUIBereich must run before any method that reads widgets, and setGuiVew
 * must run before any method that opens a message dialog.
 */
package de.elbeto.buv.plugin.gtm.navigation.tabellenverwaltung;

import com.swtdesigner.SWTResourceManager;

import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.lib.BaumHilfsFunktionen;
import de.elbeto.buv.gtm.datvew.lib.SelektionVew;
import de.elbeto.buv.elbeto.lib.gui.GuiFunktionen;
import de.elbeto.buv.elbeto.lib.gui.vewdlg.IRahmenVerwaltungsDialogGUI;
import de.elbeto.buv.elbeto.lib.gui.vewdlg.RahmenVerwaltungsDialogGUI;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.plugin.gtm.navigation.archiv.ArchivanfrageDaten;
import de.elbeto.buv.plugin.gtm.navigation.archiv.ArchivanfrageDatenGUIVew;
import de.elbeto.buv.plugin.gtm.navigation.archiv.IArchivanfrageGUIVew;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.DatenidentifikationGUIVew;
import de.elbeto.buv.plugin.gtm.navigation.filter.AlleFilter;
import de.elbeto.buv.plugin.gtm.navigation.filter.FilterEintrag;
import de.elbeto.buv.plugin.gtm.navigation.gtmdiag.GewaehlteDarstellung;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.AlleSortierungen;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.SortierungEintrag;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;
import de.elbeto.buv.projektlib.rechtevew.lib.RechteVew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Die Klasse TabellenVerwaltungEinstellungen stellt das GUI für den
 * Datenbereich des Views "Verwaltungsdialog Tabellendarstellungen" zur
 * Verfügung, der für die Verwaltung der Tabellendarstellungen verwendet wird.
 */
public class TabellenVerwaltungEinstellungen implements IRahmenVerwaltungsDialogGUI, IArchivanfrageGUIVew {
    /**
     * Konstante für die Hintergrundfarbe der einzelnen Bereiche.
     */
    public static final Color BACKGROUND = KonstantenGUIResource.FARBE_WEIS;

    /** Inhalt des Textflelds für die Filterauswahl. */
    private String _filter = "";

    /** Hält fest, ob die GUIDaten und die Objektdaten gleich sind. */
    private boolean _guiDatenEqualGUIBereich = true;

    /** Datenidentifikation: Attributauswahl. */
    private String _selektierteAtg = "";

    /** Inhalt des Textflelds für die Sortierauswahl. */
    private String _sortierung = "";

    /** Inhalt des Textflelds für die Spaltenauswahl. */
    private String _spaltenAuswahl = "";

    /** Name der TabellenVerwaltungen. */
    private String _tabellenVerwaltungsName = "";

    /** Konstante für die Anzeige einer leeren Filter ComboBox. */
    private final String KEINE_FILTER = "Kein Filter";

    /** Konstante für die Anzeige einer leeren Sortier ComboBox. */
    private final String KEINE_SORTIERUNG = "Keine Sortierung";

    /** Konstante für die Anzeige einer leeren Spalten ComboBox. */
    private final String KEINE_SPALTENAUSWAHL = "Keine Spaltenauswahl";
    /** FormToolkit für die GUI-Elemente. */
    private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());

    /** Liste die die PIDs der gewählten Objekte enthält. */
    private List<String> _pidNummernDerGewaehltenObjekte = new ArrayList<String>();
    /** Hält eine Instanz von AlleTabellenVerwaltungen. */
    private AlleTabellenVerwaltungen _alleTabellenVerwaltungenInstanz = AlleTabellenVerwaltungen.getTabellenVerwaltungInstanz();

    /** Button Verwaltungsdialog Sortierauswahl. */
    private Button _btnSortierauswahl;

    /** Button: Tabelle öffnen. */
    private Button _btnTabelleOeffnen;

    /** Button Verwaltungsdialog Filter. */
    private Button _btnVerwFilter;

    /** Button Verwaltungsdialog Spaltenauswahl. */
    private Button _btnVerwSpaltenauswahl;

    /** Knotenauswahl:Übernahme der selektierten Knoten. */
    private Button _cbtnSelektionUebernehmen;

    /** Checkbox: Änderungsdarstellung. */
    private Button _checkAenderungsDarstellung;

    /** Combobox: Filterauswahl. */
    private Combo _comboFilter;

    /** Combobox: Sortierauswahl. */
    private Combo _comboSortierauswahl;

    /** Combobox: Spaltenauswahl. */
    private Combo _comboSpalten;

    /** Beinhaltet die gewählten Knoten des Boums. */
    private Composite _compGewaehlteKnotenBaum;

    /** GUI Bereich für die Datenidentifikation. */
    private DatenidentifikationGUIVew _datenIdentifikaitonGUIVew;

    /** Ein RahmenVerwaltungsDialogGUI. */
    private RahmenVerwaltungsDialogGUI _guiVew;

    /** Instanz eines ArchivanfrageDaten GUI Views. */
    private ArchivanfrageDatenGUIVew _instanzArchivVew;

    /** Spinner: Tabellenzeilen. */
    private Spinner _spinnerTabellenZeilen;

    /** Spinner: Variable Attribute. */
    private Spinner _spinnerVarAtt;

    /** Datenhalter Objekt der aktuellen TabellenVerwaltung. */
    private TabellenVerwaltung _tabellenVerwaltung;

    /** Hauptcomposite für das GUI. */
    private Composite _tabellenVerwaltungAuswahl;

    /** Textfeld: Gewählte Knoten. */
    private Text _txtGewaehlteKnoten;

    /**
     * Standardkonstruktor.
     */
    public TabellenVerwaltungEinstellungen() {
        // Takes the shared registry again and creates the archive-request area. The archive area
        // gets this object as its callback, so edits made there come back through
        // archivGuiDatenGeaendert.
        _alleTabellenVerwaltungenInstanz = AlleTabellenVerwaltungen.getTabellenVerwaltungInstanz();
        // The archive view only keeps the callback here; its widgets are created later, in
        // initArchivBereich.
        _instanzArchivVew = new ArchivanfrageDatenGUIVew(this);

    }

    /**
     * Wird aufgerufen wenn eine Änderung im GUI erfolgt. Setzt den booleschen
     * Wert _guiDatenEqualGUIBereich und speichert die Daten der aktuellen
     * GUIFelder wenn welche vorhanden sind.
     */
    public void aenderungErfolgt() {
        // Reads the attribute group from the data-identification widgets, so
        // initialisiereGUIBereich must already have run; otherwise _datenIdentifikaitonGUIVew is
        // still null. The stored value is later matched against tree selections in
        // btnSelektionUebernehmenSelektiert.
        _selektierteAtg = _datenIdentifikaitonGUIVew.getSelektierteAtg();
        boolean aenderung = false;
        // An empty name means no element from the object list is loaded yet. aenderung then stays
        // false, the frame buttons are disabled and the GUI counts as unchanged.
        if (!_tabellenVerwaltungsName.equals("")) {
            TabellenVerwaltung tabellenVerwaltung =
                _alleTabellenVerwaltungenInstanz.getTabellenVerwaltungsObjekt(_tabellenVerwaltungsName);
            // The element is looked up by the name set in setzeGUIbereichMitElementDaten. If the
            // name is unknown to the registry, nothing is compared and the GUI counts as
            // unchanged.
            if (tabellenVerwaltung != null) {
                List<TabellenVerwaltungEintrag> tabellenVerwaltungsEintraegeListe =
                    tabellenVerwaltung.getTabellenVerwaltungsEintrag();
                // Nach Fehlerkorrektur im GUI exitiert evtl. schon ein
                // TabellenVerwaltungEintrag (enthält Fehler), ist aber aktuell, deshalb
                // muss für die Aenderungsbestimmung die aktuellen GUI-Eingabedaten in einen
                // TabellenVerwaltungEintrag umgewandelt werden.
                TabellenVerwaltungEintrag guiTabellenVerwaltungsEintragVergleichsObj = guiVergleichsObjFuellen();

                // Each pass overwrites aenderung, so the result is the comparison with the last
                // entry in the list. speichereElement and guiInitialObjFuellen leave one entry,
                // and then it is simply the comparison with that entry. Equality is decided by
                // TabellenVerwaltungEintrag.equals.
                for (TabellenVerwaltungEintrag tabellenVerwEintrag : tabellenVerwaltungsEintraegeListe) {
                    aenderung = !guiTabellenVerwaltungsEintragVergleichsObj.equals(tabellenVerwEintrag);
                }
                // An element just created through einfuegenNeuesElement has no entries yet. A
                // default entry is added and saved, and the state is forced to unchanged, so a
                // freshly created element does not enable the apply button.
                if (tabellenVerwaltungsEintraegeListe.size() == 0) {
                    // es wurde neu ein Objekt angelegt, die neue TabellenverwaltungsUeberschrift
                    // muss noch nachgezogen werden.
                    guiInitialObjFuellen();
                    aenderung = false;
                }
            }
        }
        // This flag is the value the frame reads through sindGuiDatenMitElementDatenGleich.
        _guiDatenEqualGUIBereich = !aenderung;

        // _guiVew is null until setGuiVew has been called. Before that, only the flag is updated
        // and the buttons are left alone.
        if (_guiVew != null) {
            _guiVew.getBtnUebernehmen().setEnabled(aenderung);
            _guiVew.getBtnZuruecksetzen().setEnabled(aenderung);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void archivGuiDatenGeaendert() {
        // Changes in the archive-request area run the same comparison as the other widgets, so
        // they also enable or disable the apply and reset buttons.
        aenderungErfolgt();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void btnArchivanfrageExportCsvOhneEinheitSelektiert() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void btnArchivanfrageExportCsvSelektiert() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void btnArchivanfrageExportHtmlOhneEinheitSelektiert() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void btnArchivanfrageExportHtmlSelektiert() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void btnArchivanfrageSelektiert() {
        // nichts tun
    }

    /**
     * Übernimmt die im Baum selektierten Objekte, wenn sie zur gewählten
     * Attributgruppe passen.
     */
    private void btnSelektionUebernehmenSelektiert() {
        // lese gewählte Objekte aus und übergebe diese an das GUI in Form eines
        // Strings, der dann dem Objekt zugewiesen wird
        Object erstes = SelektionVew.getInstanz().ermittleErstSelektiertesObjekt();
        // ermittleErstSelektiertesObjekt yields null when nothing is selected in the tree. The
        // user gets an error, and the stored PID list stays as it was.
        if (erstes != null) {
            // Prüfe ob das erste selektierte Objekt die aktuelle ATG hat.
            boolean passt = false;
            // Collects the attribute groups of the first selected object. Only this first object
            // decides whether the selection fits the attribute group chosen in the data
            // identification.
            List<AttributeGroup> attributgruppenDerErstenAuswahl =
                BaumHilfsFunktionen.bestimmeAttributgruppen(erstes, false);
            for (AttributeGroup atg : attributgruppenDerErstenAuswahl) {
                // Compares the pid (or id) of each attribute group with _selektierteAtg, which
                // holds the same kind of string taken from the data-identification widgets. The
                // first match is enough.
                if (atg.getPidOrId().equals(_selektierteAtg)) {
                    passt = true;
                    break;
                }
            }
            if (passt) {
                // Takes only the selected objects whose type equals the type of the first one, so
                // objects of other types in a mixed tree selection are dropped.
                List<Object> liste = SelektionVew.getInstanz().ermittleSelektierteObjekteVonTypDesErstenObjekts();
                // Replaces the previous PID list completely. Nodes taken over earlier are not
                // merged in.
                _pidNummernDerGewaehltenObjekte = BaumHilfsFunktionen.getPidSelektierterObj(liste);
                // Fills the read-only text field, and through it enables "als Tabelle öffnen" when
                // at least one PID was taken over.
                fuelleTextFeldMitObjekten(_pidNummernDerGewaehltenObjekte);
                // Runs the comparison so the changed PID list can enable the apply button.
                aenderungErfolgt();
            } else {
                MessageDialog.openError(
                    _guiVew.getShell(),
                    "Fehler",
                    "Die von Ihnen gewählte Knotenauswahl im Baum passt nicht zur spezifizierten Datenidentifikaiton!");
                // On a mismatch the previous PID list and text stay unchanged.
                return;
            }
        } else {
            MessageDialog.openError(_guiVew.getShell(), "Fehler", "Aktuell sind keine Objekte selektiert!");
            return;
        }
    }

    /**
     * Öffnet den View Tabellendarstellung und leitet die Konfigurationsauswahl
     * an die View Eingangsparameter weiter.
     */
    private void btnTabelleOeffnenSelektiert() {
        // Opening the table display needs the function right checked here. Without it, only a
        // warning is shown.
        if (RechteVew.getInstanz().istFunktionFuerAngemeldetenBenutzerErlaubt(
            "de.elbeto.buv.gtm.datvew.funktionen.tabellendarstellung")) {
            ArrayList<Object> mengeObjekte = new ArrayList<Object>();
            // PIDs are resolved against the data model of the current data-distributor connection,
            // so objects that no longer exist in the configuration come back as null.
            DataModel davKonf = DavDatenVew.getInstanz().getDav().getDataModel();
            List<String> listeFehlendeObjekte = new ArrayList<String>();
            for (String pid : _pidNummernDerGewaehltenObjekte) {
                // Each unresolved PID is collected for the warning instead of stopping the loop.
                // The resolved objects are still shown.
                SystemObject so = davKonf.getObject(pid);
                if (so != null) {
                    mengeObjekte.add(so);
                } else {
                    listeFehlendeObjekte.add(pid);
                }
            }
            // Collects every warning text. For example, with three PIDs of which two are unknown,
            // the table still opens with the one object, and the warning lists the two missing
            // PIDs.
            StringBuilder fehler = new StringBuilder();
            if (listeFehlendeObjekte.size() > 0) {
                fehler.append("Die Objekte für die folgenden PIDs wurden nicht gefunden:");
                fehler.append(Konstanten.NEWLINE);
                fehler.append(Konstanten.NEWLINE);
                for (String pid : listeFehlendeObjekte) {
                    fehler.append(pid);
                    fehler.append(Konstanten.NEWLINE);
                }
                fehler.append(Konstanten.NEWLINE);
                fehler.append(Konstanten.NEWLINE);
            }

            // The first resolved object, in PID-list order, is passed as the initial selection.
            // The name of the current element is passed as the preset for the table display.
            if (mengeObjekte.size() > 0) {
                Object ersteWahl = mengeObjekte.get(0);
                // Relies on _tabellenVerwaltung being set. The button is enabled only after PIDs
                // were loaded or taken over, which happens after an element is selected.
                String tabellenDarstellungsVorauswahl = _tabellenVerwaltung.getTabellenVerwaltungName();

                BaumHilfsFunktionen.oeffneTabellendarstellung(mengeObjekte, ersteWahl, tabellenDarstellungsVorauswahl);
            } else {
                // When no PID could be resolved, nothing is opened. This line makes the warning
                // text non-empty, so the dialog below always shows in that case.
                fehler.append("Die Menge der ausgewählten Objekte ist leer!");
            }
            // A single dialog shows both the missing-PID list and the empty-set message when both
            // apply.
            if (fehler.length() > 0) {
                MessageDialog.openWarning(
                    _guiVew.getShell(),
                    "Achtung",
                    fehler.toString());
            }
        } else {
            // A user without the right gets only this warning. PIDs are not resolved.
            MessageDialog.openWarning(
                _guiVew.getShell(),
                "Achtung",
                "Sie haben kein Recht mit dem GUI 'Tabellendarstellung' zu arbeiten!");
        }
    }

    /**
     * {@inheritDoc}
     */
    public void einfuegenNeuesElement(final String objektName) {
        // A new element starts with an empty entry list. The first aenderungErfolgt after it is
        // loaded fills in a default entry through guiInitialObjFuellen.
        _tabellenVerwaltung = new TabellenVerwaltung(objektName, new ArrayList<TabellenVerwaltungEintrag>());
        // The element is registered under its name and written out at once, so it exists in
        // storage even before the user saves any values.
        _alleTabellenVerwaltungenInstanz.addTabellenVerwaltung(_tabellenVerwaltung);
        speichereMapInXML();
        // A newly inserted element counts as unchanged until the widgets are edited.
        _guiDatenEqualGUIBereich = true;
    }

    /**
     * {@inheritDoc}
     */
    public String[] ermittleInputArray() {
        // The frame fills its object list from this array of element names held by the registry.
        return _alleTabellenVerwaltungenInstanz.getTabellenVerwaltungArray();
    }

    /**
     * Methode fuelleAlleComboBoxen.
     */
    public void fuelleAlleComboBoxen() {
        // Füllen der Combo-Boxen
        loescheComboBoxen();
        // The combos are emptied first because fuelleComboBoxen only adds items. Without that,
        // every call would append a second copy of all names.
        fuelleComboBoxen(_comboFilter);
        fuelleComboBoxen(_comboSortierauswahl);
        fuelleComboBoxen(_comboSpalten);
        aenderungErfolgt();
    }

    /**
     * Füllt die ComboBoxen mit Werten, die zur aktuell gewählten
     * Datenidentifikation passen.
     *
     * @param combo
     *          Zu füllende ComboBox
     */
    private void fuelleComboBoxen(final Combo combo) {
        // count is the position of the item being added and index is the position of the stored
        // name. index stays -1 when the stored name is not in the list.
        int count = 0;
        int index = -1;
        ArrayList<String> list = new ArrayList<String>();
        // The combo is identified by comparing it with the three combo fields, so only these three
        // combos are handled; any other combo leaves the list empty.
        if (combo.equals(_comboFilter)) {
            list.add(KEINE_FILTER);
            // A filter name is offered when one of its entries has the same attribute group,
            // archive flag and configuring flag as the current data identification. A name is
            // added once for each matching entry.
            for (String filterName : AlleFilter.getInstanz().getFilterArray()) {
                List<FilterEintrag> listeFilterEintraege =
                    AlleFilter.getInstanz().getFilterObjekt(filterName).getFilterEintraege();
                for (FilterEintrag fe : listeFilterEintraege) {
                    if (fe.getDatenidentifikation().getAtgGroup().equals(_datenIdentifikaitonGUIVew.getSelektierteAtg())
                        && (fe.getDatenidentifikation().isArchivDaten() == _datenIdentifikaitonGUIVew.istArchivDaten())
                        && (fe.getDatenidentifikation().isKonfigurierendeDaten() == _datenIdentifikaitonGUIVew
                            .istKonfigurierendeDaten())) {
                        list.add(filterName);
                    }
                }
            }
        } else if (combo.equals(_comboSortierauswahl)) {
            // Same rule as for filters, applied to the sort definitions of the sort registry.
            list.add(KEINE_SORTIERUNG);
            for (String sortierName : AlleSortierungen.getSortierInstanz().getSortierungArray()) {
                List<SortierungEintrag> listeSortierEintraege =
                    AlleSortierungen.getSortierInstanz().getSortierungObjekt(sortierName).getSortierungEintraege();
                for (SortierungEintrag sE : listeSortierEintraege) {
                    if (sE.getDatenidentifikation().getAtgGroup().equals(
                        _datenIdentifikaitonGUIVew.getSelektierteAtg())
                        && (sE.getDatenidentifikation().isArchivDaten() == _datenIdentifikaitonGUIVew
                            .istArchivDaten())
                        && (sE.getDatenidentifikation().isKonfigurierendeDaten() == _datenIdentifikaitonGUIVew
                            .istKonfigurierendeDaten())) {
                        list.add(sortierName);
                    }
                }

            }
        } else if (combo.equals(_comboSpalten)) {
            list.add(KEINE_SPALTENAUSWAHL);
            // Column selections are read from the separate column-selection instance of
            // AlleSortierungen. Their entries use the same SortierungEintrag type and the same
            // matching rule.
            for (String spaltenName : AlleSortierungen.getSpaltenAuswahlInstanz().getSortierungArray()) {
                List<SortierungEintrag> listeSpaltenEintraege =
                    AlleSortierungen.getSpaltenAuswahlInstanz().getSortierungObjekt(spaltenName).getSortierungEintraege();
                for (SortierungEintrag se : listeSpaltenEintraege) {
                    if (se.getDatenidentifikation().getAtgGroup().equals(_datenIdentifikaitonGUIVew.getSelektierteAtg())
                        && (se.getDatenidentifikation().isArchivDaten() == _datenIdentifikaitonGUIVew.istArchivDaten())
                        && (se.getDatenidentifikation().isKonfigurierendeDaten() == _datenIdentifikaitonGUIVew
                            .istKonfigurierendeDaten())) {
                        list.add(spaltenName);
                    }
                }
            }
        }
        // The placeholder is sorted together with the names, so it is not always first. For
        // example, a filter named "Ampel" sorts before "Kein Filter" and takes index 0.
        Collections.sort(list);
        if (combo.equals(_comboFilter)) {
            for (String filter : list) {
                _comboFilter.add(filter);
                // Compares with the stored name from the loaded entry or from the last combo
                // selection. An empty stored name matches no item.
                if (filter.equals(_filter)) {
                    index = count;
                    // The stored name is kept after it has been matched, so every refill
                    // preselects it again until another name is chosen or another element is
                    // loaded.
                }
                count++;
            }
            // If the stored name no longer matches any item, the first sorted item is selected.
            // The list always holds the placeholder, so there is always a first item.
            if (index != -1) {
                _comboFilter.select(index);
            } else if (list.size() > 0) {
                _comboFilter.select(0);
            }
        } else if (combo.equals(_comboSortierauswahl)) {
            for (String sortierung : list) {
                _comboSortierauswahl.add(sortierung);
                // Same preselection rule as for the filter combo, based on _sortierung.
                if (sortierung.equals(_sortierung)) {
                    index = count;
                }
                count++;
            }
            // The fallback to index 0 can select a sort name rather than the placeholder when that
            // name sorts first.
            if (index != -1) {
                _comboSortierauswahl.select(index);
            } else if (list.size() > 0) {
                _comboSortierauswahl.select(0);
            }
        } else if (combo.equals(_comboSpalten)) {
            for (String spalte : list) {
                _comboSpalten.add(spalte);
                // Same preselection rule, based on _spaltenAuswahl.
                if (spalte.equals(_spaltenAuswahl)) {
                    index = count;
                }
                count++;
            }
            // Without a stored match, the first sorted column-selection name is selected.
            if (index != -1) {
                _comboSpalten.select(index);
            } else if (list.size() > 0) {
                _comboSpalten.select(0);
            }
        }
    }

    /**
     * Fügt dem Text Feld die übergebenen gewählten Objekte des Baumes bei.
     *
     * @param gewaehlteObjImBaum
     *          Die gewählten Objekte des Baumes
     */
    private void fuelleTextFeldMitObjekten(final List<String> gewaehlteObjImBaum) {
        // Numbering starts at 0. For the PIDs "a" and "b" the text becomes "0:  a;" and "1:  b;",
        // each on its own line.
        int zaehler = 0;

        StringBuilder stringBuffer = new StringBuilder();
        for (String pid : gewaehlteObjImBaum) {

            stringBuffer.append(zaehler++);
            stringBuffer.append(":  ");
            stringBuffer.append(pid);
            stringBuffer.append(";");
            // Each line ends in CR LF, and the multi-line text field shows one PID per line.
            stringBuffer.append("\r\n");
        }
        // Setting the whole text replaces the earlier content. An empty list yields an empty text.
        _txtGewaehlteKnoten.setText(stringBuffer.toString());
        // The button state follows the text length, so an empty PID list disables "als Tabelle
        // öffnen".
        setzeEnabledWertFuerTabelleOeffnen();
    }

    /**
     * Diese Methode füllt die Datenobjekt mit initialen Daten.
     */
    private void guiInitialObjFuellen() {
        // A fresh ArchivanfrageDaten is stored as the default archive request, not the values
        // currently in the archive area.
        ArchivanfrageDaten archivanfrageDaten = new ArchivanfrageDaten();

        // The default entry uses the three placeholder names, which fuelleComboBoxen also offers,
        // so the combos can preselect them.
        String filter = KEINE_FILTER;
        String sortierung = KEINE_SORTIERUNG;
        String spaltenAuswahl = KEINE_SPALTENAUSWAHL;

        // The archive and configuring flags of the data identification are stored as false here.
        // The archive flag from the widgets is passed separately to the entry below.
        Datenidentifikation datenIdentifikation =
            new Datenidentifikation(
                _datenIdentifikaitonGUIVew.getSelektierteObjType(),
                _datenIdentifikaitonGUIVew.getSelektierteAtg(),
                _datenIdentifikaitonGUIVew.getSelektierteAsp(),
                false,
                false);

        boolean selektionUebernehmen = false;

        // The default entry is added to the element held in _tabellenVerwaltung, which
        // selektiereElement or einfuegenNeuesElement set. It is not added to the object that
        // aenderungErfolgt looked up by name.
        _tabellenVerwaltung.getTabellenVerwaltungsEintrag().add(
            new TabellenVerwaltungEintrag(
                false,
                datenIdentifikation,
                filter,
                sortierung,
                spaltenAuswahl,
                _spinnerVarAtt.getSelection(),
                _spinnerTabellenZeilen.getSelection(),
                _pidNummernDerGewaehltenObjekte,
                _datenIdentifikaitonGUIVew.istArchivDaten(),
                archivanfrageDaten,
                selektionUebernehmen));
        // The default entry is persisted at once, together with all other elements in the
        // registry.
        speichereMapInXML();
    }

    /**
     * Diese Methode produziert ein TabellenverwaltungsEintrag-Objekt, das dazu
     * verwendet wird, mit einem vorhandenen TabellenverwaltungsEintrag-Objekt
     * abgeglichen zu werden (dies geschieht in der Methode
     * aenderungErfolgt()).
     *
     * @return Ein TabellenverwaltungsEintrag-Objekt, das mit GUI-Daten gefüllt
     *         ist.
     */
    private TabellenVerwaltungEintrag guiVergleichsObjFuellen() {
        // Reads the archive-request values currently in the GUI. The entry built here is never
        // stored; aenderungErfolgt only uses it for the equality check.
        ArchivanfrageDaten archivanfrageDaten = _instanzArchivVew.ermittleObjektAusGUI();

        // getSelectionIndex returns -1 when nothing is selected, for example right after
        // loescheComboBoxen. The name then stays an empty string.
        int sortierIndex = _comboSortierauswahl.getSelectionIndex();
        int filterIndex = _comboFilter.getSelectionIndex();
        int spaltenAuswahlIndex = _comboSpalten.getSelectionIndex();
        String filter = "";
        String sortierung = "";
        String spaltenAuswahl = "";

        if (filterIndex != -1) {
            filter = _comboFilter.getItem(_comboFilter.getSelectionIndex());
        }
        if (sortierIndex != -1) {
            sortierung = _comboSortierauswahl.getItem(_comboSortierauswahl.getSelectionIndex());
        }
        if (spaltenAuswahlIndex != -1) {
            spaltenAuswahl = _comboSpalten.getItem(_comboSpalten.getSelectionIndex());
        }

        // Unlike guiInitialObjFuellen, both flags are taken from the widgets here.
        Datenidentifikation datenIdentifikation =
            new Datenidentifikation(
                _datenIdentifikaitonGUIVew.getSelektierteObjType(),
                _datenIdentifikaitonGUIVew.getSelektierteAtg(),
                _datenIdentifikaitonGUIVew.getSelektierteAsp(),
                _datenIdentifikaitonGUIVew.istArchivDaten(),
                _datenIdentifikaitonGUIVew.istKonfigurierendeDaten());

        // Every value the stored entry holds is read from a widget or field, so a change to any of
        // them makes the comparison in aenderungErfolgt see a difference.
        return new TabellenVerwaltungEintrag(
            _checkAenderungsDarstellung.getSelection(),
            datenIdentifikation,
            filter,
            sortierung,
            spaltenAuswahl,
            _spinnerVarAtt.getSelection(),
            _spinnerTabellenZeilen.getSelection(),
            _pidNummernDerGewaehltenObjekte,
            _datenIdentifikaitonGUIVew.istArchivDaten(),
            archivanfrageDaten,
            _cbtnSelektionUebernehmen.getSelection());

    }

    /**
     * Methode initArchivBereich.
     */
    private void initArchivBereich() {
        // A collapsible section with a title bar. It fills the width of the one-column main grid.
        Section sectionArchivanfrage =
            formToolkit.createSection(_tabellenVerwaltungAuswahl, Section.TWISTIE | Section.TITLE_BAR);
        sectionArchivanfrage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        formToolkit.paintBordersFor(sectionArchivanfrage);
        sectionArchivanfrage.setText("Archivanfrage");

        // The archive view creates its own widgets inside this section with the shared toolkit.
        // Until then, its ermittleObjektAusGUI has no widgets to read.
        _instanzArchivVew.initGUI(sectionArchivanfrage, formToolkit);

        // The section starts expanded, so its contents are visible without a click.
        sectionArchivanfrage.setExpanded(true);

        // Attaches the context-help topic for archive options to the section.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(
            sectionArchivanfrage,
            "de.elbeto.buv.plugin.gtm.rw.basislib.archivoptionen");
    }

    /**
     * {@inheritDoc}
     */
    public void initialisiereElement() {
        // Creates an unnamed element with no entries. It is not added to the registry and is not
        // saved.
        _tabellenVerwaltung = new TabellenVerwaltung("", new ArrayList<TabellenVerwaltungEintrag>());
    }

    /**
     * Methode initialisiereGUIBereich.
     *
     * @param parent Composite
     */
    public void initialisiereGUIBereich(final Composite parent) {
        // All content scrolls in both directions inside this container when the view is smaller
        // than the content.
        ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
        scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);
        scrolledComposite.setBackground(BACKGROUND);
        // The form toolkit is disposed together with the scrolled composite, which releases the
        // resources it allocated for the widgets.
        scrolledComposite.addDisposeListener(e -> formToolkit.dispose());

        // The main content uses one column, so the sections below stack vertically in the order
        // they are created.
        _tabellenVerwaltungAuswahl = new Composite(scrolledComposite, SWT.NONE);
        _tabellenVerwaltungAuswahl.setLayout(new GridLayout(1, false));
        _tabellenVerwaltungAuswahl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        _tabellenVerwaltungAuswahl.setBackground(BACKGROUND);

        // Schaltfläche 'als Tabelle öffnen'
        Composite compTabelleOeffnen = formToolkit.createComposite(_tabellenVerwaltungAuswahl, SWT.NONE);
        formToolkit.paintBordersFor(compTabelleOeffnen);
        compTabelleOeffnen.setLayout(new GridLayout(1, false));
        // Fixed width of 270 pixels. The button starts disabled and is switched only by
        // setzeEnabledWertFuerTabelleOeffnen.
        _btnTabelleOeffnen = formToolkit.createButton(compTabelleOeffnen, "als Tabelle öffnen", SWT.NONE);
        GridData gd_btnTabelleOeffnen = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_btnTabelleOeffnen.widthHint = 270;
        _btnTabelleOeffnen.setLayoutData(gd_btnTabelleOeffnen);
        _btnTabelleOeffnen.setEnabled(false);
        _btnTabelleOeffnen.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                btnTabelleOeffnenSelektiert();
            }
        });

        // Band Datenidentifikation
        _datenIdentifikaitonGUIVew = new DatenidentifikationGUIVew(_tabellenVerwaltungAuswahl, this, 1);

        // Bereich Archivanfrage
        initArchivBereich();

        // Band Darstellungsoptionen
        Section sectionDarstellungsOptionen =
            formToolkit.createSection(_tabellenVerwaltungAuswahl, Section.TWISTIE | Section.TITLE_BAR);
        sectionDarstellungsOptionen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        formToolkit.paintBordersFor(sectionDarstellungsOptionen);
        sectionDarstellungsOptionen.setText("Darstellungsoptionen");

        Composite compDarstellungsOptionen = new Composite(sectionDarstellungsOptionen, SWT.NONE);
        formToolkit.adapt(compDarstellungsOptionen);
        formToolkit.paintBordersFor(compDarstellungsOptionen);
        sectionDarstellungsOptionen.setClient(compDarstellungsOptionen);
        // Three equal columns: each row holds a label, a control, and either a management button
        // or an empty filler label.
        compDarstellungsOptionen.setLayout(new GridLayout(3, true));

        Label lbAenderungsdarstellung = new Label(compDarstellungsOptionen, SWT.NONE);
        lbAenderungsdarstellung.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        formToolkit.adapt(lbAenderungsdarstellung, true, true);
        lbAenderungsdarstellung.setText("Änderungsdarstellung");

        _checkAenderungsDarstellung = new Button(compDarstellungsOptionen, SWT.CHECK);
        _checkAenderungsDarstellung.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                aenderungErfolgt();
            }
        });
        formToolkit.adapt(_checkAenderungsDarstellung, true, true);
        // An empty label fills the third column, so the next label starts a new row.
        new Label(compDarstellungsOptionen, SWT.NONE);

        Label lblAnzahlVariableAttribute = new Label(compDarstellungsOptionen, SWT.NONE);
        lblAnzahlVariableAttribute.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        formToolkit.adapt(lblAnzahlVariableAttribute, true, true);
        lblAnzahlVariableAttribute.setText("Anzahl Variable Attribute");

        _spinnerVarAtt = new Spinner(compDarstellungsOptionen, SWT.BORDER);
        // Starts at 1. Loading an element replaces this with the stored value or with the default
        // 0.
        _spinnerVarAtt.setSelection(1);
        _spinnerVarAtt.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                aenderungErfolgt();
            }
        });
        formToolkit.adapt(_spinnerVarAtt);
        formToolkit.paintBordersFor(_spinnerVarAtt);

        new Label(compDarstellungsOptionen, SWT.NONE);

        Label lblAnzahlTabellenzeilen = new Label(compDarstellungsOptionen, SWT.NONE);
        lblAnzahlTabellenzeilen.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        formToolkit.adapt(lblAnzahlTabellenzeilen, true, true);
        lblAnzahlTabellenzeilen.setText("Anzahl Tabellenzeilen");

        _spinnerTabellenZeilen = new Spinner(compDarstellungsOptionen, SWT.BORDER);
        // Steps of 10 with a start of 100. The SWT default maximum is 100, so 100 fits before the
        // maximum is raised to 10000 further down; larger stored values such as the default 1000
        // need that higher maximum.
        _spinnerTabellenZeilen.setIncrement(10);
        _spinnerTabellenZeilen.setSelection(100);
        _spinnerTabellenZeilen.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                aenderungErfolgt();
            }
        });
        // Raises the range so that values up to 10000 rows can be set.
        _spinnerTabellenZeilen.setMaximum(10000);
        formToolkit.adapt(_spinnerTabellenZeilen);
        formToolkit.paintBordersFor(_spinnerTabellenZeilen);

        new Label(compDarstellungsOptionen, SWT.NONE);

        Label lblFilterauswahl = new Label(compDarstellungsOptionen, SWT.NONE);
        lblFilterauswahl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        formToolkit.adapt(lblFilterauswahl, true, true);
        lblFilterauswahl.setText("Filterauswahl");

        _comboFilter = new Combo(compDarstellungsOptionen, SWT.READ_ONLY);
        _comboFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        // The filter combo is refilled when it loses focus, while the sort and column combos are
        // refilled when they gain focus. Each refill reselects the stored name.
        _comboFilter.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(final FocusEvent e) {

            }

            @Override
            public void focusLost(final FocusEvent e) {
                // Emptied before refilling, because fuelleComboBoxen only appends items.
                _comboFilter.removeAll();
                fuelleComboBoxen(_comboFilter);
            }
        });
        _comboFilter.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Keeps the chosen name, so later refills of the combo select it again.
                _filter = _comboFilter.getItem(_comboFilter.getSelectionIndex());
                aenderungErfolgt();
            }
        });
        formToolkit.adapt(_comboFilter);
        formToolkit.paintBordersFor(_comboFilter);

        _btnVerwFilter = new Button(compDarstellungsOptionen, SWT.NONE);
        _btnVerwFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        _btnVerwFilter.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Passes the currently selected filter name to the shared GewaehlteDarstellung, or
                // an empty string when nothing is selected, before the management dialog is
                // started.
                if (_comboFilter.getSelectionIndex() != -1) {
                    GewaehlteDarstellung.getInstanz().setGewaehlterFilter(
                        _comboFilter.getItem(_comboFilter.getSelectionIndex()));
                } else {
                    GewaehlteDarstellung.getInstanz().setGewaehlterFilter("");
                }
                // If the filter view is already open in the active page, it is closed before the
                // action runs.
                if (PlatformUI
                    .getWorkbench()
                    .getActiveWorkbenchWindow()
                    .getActivePage()
                    .findView("de.elbeto.buv.plugin.gtm.navigation.filter.view") != null) {
                    GuiFunktionen.schliesseSicht("de.elbeto.buv.plugin.gtm.navigation.filter.view");
                }
                // A non-null result from ausfuehrenAktion is answered with the missing-right
                // warning.
                if (AktionenVew.getInstanz().ausfuehrenAktion("de.elbeto.buv.gtm.datvew.filter") != null) {
                    MessageDialog.openWarning(
                        _guiVew.getShell(),
                        "Achtung",
                        "Sie haben kein Recht mit dem GUI 'Filter' zu arbeiten!");
                }
            }
        });
        formToolkit.adapt(_btnVerwFilter, true, true);
        _btnVerwFilter.setText("Verwaltungsdialog Filter");

        Label lblSortierauswahl = new Label(compDarstellungsOptionen, SWT.NONE);
        lblSortierauswahl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        formToolkit.adapt(lblSortierauswahl, true, true);
        lblSortierauswahl.setText("Sortierauswahl");

        _comboSortierauswahl = new Combo(compDarstellungsOptionen, SWT.READ_ONLY);
        _comboSortierauswahl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        _comboSortierauswahl.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(final FocusEvent e) {}

            @Override
            public void focusGained(final FocusEvent e) {
                // Refilled on focus gain, so sort definitions changed elsewhere show up before the
                // user opens the list.
                _comboSortierauswahl.removeAll();
                fuelleComboBoxen(_comboSortierauswahl);
            }
        });
        _comboSortierauswahl.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Keeps the chosen sort name for later refills and for the comparison.
                _sortierung = _comboSortierauswahl.getItem(_comboSortierauswahl.getSelectionIndex());
                aenderungErfolgt();
            }
        });
        formToolkit.adapt(_comboSortierauswahl);
        formToolkit.paintBordersFor(_comboSortierauswahl);

        _btnSortierauswahl = new Button(compDarstellungsOptionen, SWT.NONE);
        _btnSortierauswahl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        formToolkit.adapt(_btnSortierauswahl, true, true);
        _btnSortierauswahl.setText("Verwaltungsdialog Sortierauswahl");
        _btnSortierauswahl.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Passes the selected sort name, or an empty string, to GewaehlteDarstellung.
                if (_comboSortierauswahl.getSelectionIndex() != -1) {
                    GewaehlteDarstellung.getInstanz().setGewaehlteSortierung(
                        _comboSortierauswahl.getItem(_comboSortierauswahl.getSelectionIndex()));
                } else {
                    GewaehlteDarstellung.getInstanz().setGewaehlteSortierung("");
                }
                // An open sort view is closed before the action runs.
                if (PlatformUI
                    .getWorkbench()
                    .getActiveWorkbenchWindow()
                    .getActivePage()
                    .findView("de.elbeto.buv.plugin.gtm.navigation.sortierung.view") != null) {
                    GuiFunktionen.schliesseSicht("de.elbeto.buv.plugin.gtm.navigation.sortierung.view");
                }
                // A non-null action result leads to the warning about the missing right for the
                // sort dialog.
                if (AktionenVew.getInstanz().ausfuehrenAktion("de.elbeto.buv.gtm.datvew.sortierung") != null) {
                    MessageDialog.openWarning(
                        _guiVew.getShell(),
                        "Achtung",
                        "Sie haben kein Recht mit dem GUI 'Sortierauswahl' zu arbeiten!");
                }
            }
        });

        Label lblSpaltenauswahl = new Label(compDarstellungsOptionen, SWT.NONE);
        lblSpaltenauswahl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        formToolkit.adapt(lblSpaltenauswahl, true, true);
        lblSpaltenauswahl.setText("Spaltenauswahl");

        _comboSpalten = new Combo(compDarstellungsOptionen, SWT.READ_ONLY);
        _comboSpalten.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        _comboSpalten.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(final FocusEvent e) {}

            @Override
            public void focusGained(final FocusEvent e) {
                // Refilled on focus gain from the column-selection registry.
                _comboSpalten.removeAll();
                fuelleComboBoxen(_comboSpalten);
            }
        });
        _comboSpalten.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Keeps the chosen column-selection name.
                _spaltenAuswahl = _comboSpalten.getItem(_comboSpalten.getSelectionIndex());
                aenderungErfolgt();
            }
        });
        formToolkit.adapt(_comboSpalten);
        formToolkit.paintBordersFor(_comboSpalten);

        _btnVerwSpaltenauswahl = new Button(compDarstellungsOptionen, SWT.NONE);
        _btnVerwSpaltenauswahl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        formToolkit.adapt(_btnVerwSpaltenauswahl, true, true);
        _btnVerwSpaltenauswahl.setText("Verwaltungsdialog Spaltenauswahl");
        _btnVerwSpaltenauswahl.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Passes the selected column-selection name, or an empty string, to
                // GewaehlteDarstellung.
                if (_comboSpalten.getSelectionIndex() != -1) {
                    GewaehlteDarstellung.getInstanz().setGewaehlteSpalten(
                        _comboSpalten.getItem(_comboSpalten.getSelectionIndex()));
                } else {
                    GewaehlteDarstellung.getInstanz().setGewaehlteSpalten("");
                }
                // An open column view is closed before the action runs.
                if (PlatformUI
                    .getWorkbench()
                    .getActiveWorkbenchWindow()
                    .getActivePage()
                    .findView("de.elbeto.buv.plugin.gtm.navigation.spalten.view") != null) {
                    GuiFunktionen.schliesseSicht("de.elbeto.buv.plugin.gtm.navigation.spalten.view");
                }
                // A non-null action result leads to the warning about the missing right for the
                // column dialog.
                if (AktionenVew.getInstanz().ausfuehrenAktion("de.elbeto.buv.gtm.datvew.spaltenauswahl") != null) {
                    MessageDialog.openWarning(
                        _guiVew.getShell(),
                        "Achtung",
                        "Sie haben kein Recht mit dem GUI 'Spaltenauswahl' zu arbeiten!");
                }

            }
        });

        sectionDarstellungsOptionen.setExpanded(true);

        // Band Knotenauswahl
        Section sectionKnotenAuswahl =
            formToolkit.createSection(_tabellenVerwaltungAuswahl, Section.TWISTIE | Section.TITLE_BAR);
        sectionKnotenAuswahl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        formToolkit.paintBordersFor(sectionKnotenAuswahl);
        sectionKnotenAuswahl.setText("Knotenauswahl");

        Composite composite = new Composite(sectionKnotenAuswahl, SWT.NONE);
        formToolkit.adapt(composite);
        formToolkit.paintBordersFor(composite);
        sectionKnotenAuswahl.setClient(composite);
        composite.setLayout(new GridLayout(1, false));

        Composite compInfoUndButtonKnotenUebernahme = new Composite(composite, SWT.NONE);
        formToolkit.adapt(compInfoUndButtonKnotenUebernahme);
        formToolkit.paintBordersFor(compInfoUndButtonKnotenUebernahme);
        // Two equal columns hold the take-over button and the delete button side by side.
        compInfoUndButtonKnotenUebernahme.setLayout(new GridLayout(2, true));

        Button btnSelektionUebernehmen = new Button(compInfoUndButtonKnotenUebernahme, SWT.NONE);
        btnSelektionUebernehmen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        btnSelektionUebernehmen.setToolTipText("Betätigen Sie die Schaltfläche um die gerade "
            + "im Baum selektierten Knoten zu übernehmen.");
        btnSelektionUebernehmen.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                btnSelektionUebernehmenSelektiert();
            }
        });
        formToolkit.adapt(btnSelektionUebernehmen, true, true);
        btnSelektionUebernehmen.setText("Selektion übernehmen");

        Button btnSelektionLoeschen =
            formToolkit.createButton(compInfoUndButtonKnotenUebernahme, "Selektion löschen", SWT.NONE);
        btnSelektionLoeschen.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Assigns a new empty list instead of clearing the old one, so any list an entry
                // may still hold keeps its PIDs. The empty text then disables "als Tabelle
                // öffnen".
                _pidNummernDerGewaehltenObjekte = new ArrayList<String>();
                fuelleTextFeldMitObjekten(_pidNummernDerGewaehltenObjekte);
                aenderungErfolgt();
            }
        });
        btnSelektionLoeschen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        // The state of this check box is stored in the entry and is also part of the comparison.
        _cbtnSelektionUebernehmen =
            formToolkit.createButton(
                composite,
                "Selektion immer in die Darstellung übernehmen",
                SWT.CHECK);
        _cbtnSelektionUebernehmen.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                aenderungErfolgt();
            }
        });

        // White container holding the read-only list of chosen nodes.
        _compGewaehlteKnotenBaum = new Composite(composite, SWT.NONE);
        _compGewaehlteKnotenBaum.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        _compGewaehlteKnotenBaum.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        formToolkit.adapt(_compGewaehlteKnotenBaum);
        formToolkit.paintBordersFor(_compGewaehlteKnotenBaum);
        _compGewaehlteKnotenBaum.setLayout(new GridLayout(1, false));

        // The user cannot type here. Only fuelleTextFeldMitObjekten and
        // setzeGUIbereichMitElementDaten change the text.
        _txtGewaehlteKnoten =
            new Text(_compGewaehlteKnotenBaum,
                SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.MULTI | SWT.READ_ONLY);
        GridData gd_txtGewaehlteKnoten = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
        // A fixed height of 150 pixels; longer PID lists scroll inside the field.
        gd_txtGewaehlteKnoten.heightHint = 150;
        _txtGewaehlteKnoten.setLayoutData(gd_txtGewaehlteKnoten);
        _txtGewaehlteKnoten.setEditable(false);
        formToolkit.adapt(_txtGewaehlteKnoten, true, true);

        sectionKnotenAuswahl.setExpanded(true);

        // The minimum size is computed once, after every section has been built, so the scroll
        // bars appear when the view is smaller than the whole content.
        scrolledComposite.setContent(_tabellenVerwaltungAuswahl);
        scrolledComposite.setMinSize(_tabellenVerwaltungAuswahl.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        // Context help for the display options and for the node selection.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(
            compDarstellungsOptionen,
            "de.elbeto.buv.plugin.gtm.rw.basislib.darstellungsoptionen");
        PlatformUI.getWorkbench().getHelpSystem().setHelp(
            sectionKnotenAuswahl,
            "de.elbeto.buv.plugin.gtm.rw.basislib.knotenauswahl");

        // The node text is still empty at this point, so the button starts disabled.
        setzeEnabledWertFuerTabelleOeffnen();
    }

    @Override
    public boolean istBtnArchivanfrage() {
        // Always false: this panel offers no archive-request button.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void kopiereElement(final String objektName) {
        // A new list is filled with the same entry objects. The copy and the source then share the
        // entries, but not the list.
        List<TabellenVerwaltungEintrag> te = new ArrayList<TabellenVerwaltungEintrag>();
        te.addAll(_tabellenVerwaltung.getTabellenVerwaltungsEintrag());
        // The copy becomes the current element, so later saves go to the new name.
        _tabellenVerwaltung = new TabellenVerwaltung(objektName, te);
        _alleTabellenVerwaltungenInstanz.addTabellenVerwaltung(_tabellenVerwaltung);
        // The copy is written out at once, and aenderungErfolgt then compares the widgets with the
        // element named in _tabellenVerwaltungsName.
        speichereMapInXML();
        aenderungErfolgt();
    }

    /**
     * Methode loescheComboBoxen.
     */
    private void loescheComboBoxen() {
        // Löschen der Combo-Boxen
        _comboFilter.removeAll();
        // All three combos are emptied together. The stored names in _filter, _sortierung and
        // _spaltenAuswahl are kept, so a later refill can reselect them.
        _comboSortierauswahl.removeAll();
        _comboSpalten.removeAll();
    }

    /**
     * {@inheritDoc}
     */
    public void loescheElement(final String objektName) {
        // Removes the element by name and persists the registry. _tabellenVerwaltung and
        // _tabellenVerwaltungsName are not changed here.
        _alleTabellenVerwaltungenInstanz.loescheTabellenVerwaltung(objektName);
        speichereMapInXML();
        aenderungErfolgt();
    }

    /**
     * {@inheritDoc}
     */
    public void selektiereElement(final String objektName) {
        // The lookup can yield null for an unknown name. setzeGUIbereichMitElementDaten then skips
        // loading, and aenderungErfolgt compares nothing.
        _tabellenVerwaltung = _alleTabellenVerwaltungenInstanz.getTabellenVerwaltungsObjekt(objektName);
        aenderungErfolgt();
    }

    /**
     * {@inheritDoc}
     */
    public void setGuiVew(final RahmenVerwaltungsDialogGUI vewGui) {
        // Until this is set, aenderungErfolgt does not touch the frame buttons, and
        // _guiVew.getShell() cannot be used for dialogs.
        _guiVew = vewGui;
    }

    /**
     * Setzt den Enabled Wert für den Button 'als Tabelle öffnen'.
     */
    private void setzeEnabledWertFuerTabelleOeffnen() {
        // The button follows the text field, not the PID list directly. Any non-empty text enables
        // it.
        _btnTabelleOeffnen.setEnabled(_txtGewaehlteKnoten.getText().length() > 0);
    }

    /**
     * Diese Methode erhält den Namen des aktuell selektierten Elements in der
     * Objektliste und trägt dann die Daten des Objektes in das GUI ein.
     *
     * @param objektName Name das selektieren Elements in der Objektliste.
     */
    public void setzeGUIbereichMitElementDaten(final String objektName) {
        // Übernehmen des Namens
        _tabellenVerwaltungsName = objektName;

        // Leeren der Textfelder
        _filter = "";
        // All values of the previously shown element are reset first, so nothing carries over when
        // the new element has no entries.
        _sortierung = "";
        _spaltenAuswahl = "";
        _txtGewaehlteKnoten.setText("");
        // A new list is created, so the list held by the previous element's entry is not changed
        // by the addAll below.
        _pidNummernDerGewaehltenObjekte = new ArrayList<String>();

        // Reset und Löschen der Combo-Boxen
        loescheComboBoxen();

        // Initialisierung und Beschriftung
        if (_tabellenVerwaltung != null) {

            // Each entry overwrites the widgets in turn, so with several entries the last one is
            // shown. The PIDs of all entries add up in _pidNummernDerGewaehltenObjekte, while the
            // text field shows only the last entry's PIDs.
            if (!_tabellenVerwaltung.getTabellenVerwaltungsEintrag().isEmpty()) {
                // Übernehmen der Daten der Einträge in das GUI
                for (TabellenVerwaltungEintrag te : _tabellenVerwaltung.getTabellenVerwaltungsEintrag()) {
                    _checkAenderungsDarstellung.setSelection(te.isAenderungsdarstellung());
                    _spinnerTabellenZeilen.setSelection(te.getVarTbl());
                    _spinnerVarAtt.setSelection(te.getVarAtt());
                    // The stored names are set before the combos are refilled below, so they get
                    // preselected.
                    _filter = te.getFilterAuswahlName();
                    _sortierung = te.getSortierAuswahlName();
                    _spaltenAuswahl = te.getSpaltenAuswahlName();

                    // Keeps the attribute group for the tree-selection check in
                    // btnSelektionUebernehmenSelektiert.
                    _selektierteAtg = te.getDatenidentifikation().getAtgGroup();

                    // Sets type, attribute group, aspect and both flags in the data-identification
                    // widgets, and these in turn drive which names the combos offer.
                    _datenIdentifikaitonGUIVew.setzeDaten(
                        te.getDatenidentifikation().isArchivDaten(),
                        te.getDatenidentifikation().isKonfigurierendeDaten(),
                        te.getDatenidentifikation().getObjTyp(),
                        te.getDatenidentifikation().getAtgGroup(),
                        te.getDatenidentifikation().getAspect());
                    _pidNummernDerGewaehltenObjekte.addAll(te.getGewaehlteKnotenBaum());
                    // Entries without archive data leave the archive area as it was.
                    if (te.getArchivanfrageDaten() != null) {
                        _instanzArchivVew.setzeGUIbereich(te.getArchivanfrageDaten());
                    }
                    fuelleTextFeldMitObjekten(te.getGewaehlteKnotenBaum());
                    _cbtnSelektionUebernehmen.setSelection(te.isSelektionUebernehmen());
                }
            } else {

                // Datenidentifikation
                _datenIdentifikaitonGUIVew.initialisiereGUI();

                // Elements without entries show a fresh default archive request.
                _instanzArchivVew.setzeGUIbereich(new ArchivanfrageDaten());

                _checkAenderungsDarstellung.setSelection(false);
                // Defaults for an element without entries: 1000 table rows and 0 variable
                // attributes, which differ from the start values set when the widgets were
                // created.
                _spinnerTabellenZeilen.setSelection(1000);
                _spinnerVarAtt.setSelection(0);
                _cbtnSelektionUebernehmen.setSelection(false);
            }

            // The combos are filled after the data identification and the stored names are in
            // place, so each offers the matching names with the stored one selected.
            fuelleComboBoxen(_comboFilter);
            fuelleComboBoxen(_comboSortierauswahl);
            fuelleComboBoxen(_comboSpalten);

            // For an element without entries this creates and saves the default entry through
            // guiInitialObjFuellen, then marks the GUI as unchanged.
            aenderungErfolgt();
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean sindGuiDatenMitElementDatenGleich() {
        // Holds the result of the last aenderungErfolgt run, or of einfuegenNeuesElement.
        return _guiDatenEqualGUIBereich;
    }

    /**
     * {@inheritDoc}
     */
    public void speichereElement() {
        // The archive time range is checked first. On failure the method returns before anything
        // is changed or saved.
        ArchivanfrageDaten archivanfrageDaten = _instanzArchivVew.ermittleObjektAusGUI();
        if (!archivanfrageDaten.istZeitbereichKorrekt()) {
            MessageDialog.openError(
                _guiVew.getShell(),
                "Fehler",
                "Zeitbereich des Archivs ist nicht korrekt \n"
                + "(Anfang des Bereichs muss kleiner als Ende sein)!\n\n"
                + "Bitte korrigieren Sie zuerst die Zeitangaben.");
            return;
        }

        // Selection indexes are -1 when nothing is selected, and the names then stay empty
        // strings.
        int filterIndex = _comboFilter.getSelectionIndex();
        int sortierIndex = _comboSortierauswahl.getSelectionIndex();
        int spaltenAuswahlIndex = _comboSpalten.getSelectionIndex();
        String filter = "";
        String sortierung = "";
        String spaltenAuswahl = "";

        if (filterIndex != -1) {
            filter = _comboFilter.getItem(filterIndex);
        }
        if (sortierIndex != -1) {
            sortierung = _comboSortierauswahl.getItem(sortierIndex);
        }
        if (spaltenAuswahlIndex != -1) {
            spaltenAuswahl = _comboSpalten.getItem(spaltenAuswahlIndex);
        }

        // Any earlier entries are dropped, so after saving the element holds exactly one entry.
        _tabellenVerwaltung.getTabellenVerwaltungsEintrag().clear();

        Datenidentifikation datId =
            new Datenidentifikation(
                _datenIdentifikaitonGUIVew.getSelektierteObjType(),
                _datenIdentifikaitonGUIVew.getSelektierteAtg(),
                _datenIdentifikaitonGUIVew.getSelektierteAsp(),
                _datenIdentifikaitonGUIVew.istArchivDaten(),
                _datenIdentifikaitonGUIVew.istKonfigurierendeDaten());

        // The archive flag passed to the entry is false here, while the data identification above
        // carries the flags from the widgets.
        _tabellenVerwaltung.getTabellenVerwaltungsEintrag().add(
            new TabellenVerwaltungEintrag(
                _checkAenderungsDarstellung.getSelection(),
                datId,
                filter,
                sortierung,
                spaltenAuswahl,
                _spinnerVarAtt.getSelection(),
                _spinnerTabellenZeilen.getSelection(),
                _pidNummernDerGewaehltenObjekte,
                false,
                archivanfrageDaten,
                _cbtnSelektionUebernehmen.getSelection()));

        // The whole registry is written out. The comparison after it checks the widgets against
        // the entry that was just stored.
        speichereMapInXML();
        aenderungErfolgt();
    }

    /**
     * Methode speichereMapInXML.
     */
    private void speichereMapInXML() {
        // Writes out every element held by the registry, not only the current one.
        _alleTabellenVerwaltungenInstanz.speichereAlleTabellenVerwaltungen();
    }
}

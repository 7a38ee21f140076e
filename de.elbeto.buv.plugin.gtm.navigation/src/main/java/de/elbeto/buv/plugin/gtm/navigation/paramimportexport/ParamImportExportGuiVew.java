/*
 * Drives a dialog that shows four kinds of table parameters: table administrations, filters,
 * column selections and sortings. Each kind sits in its own two-sided transfer widget, and the
 * user can copy selected entries between the left and right side or import them into other users'
 * settings. initialisiereGui must run first, because it creates the four ParamUebetragungGui
 * widgets, registers each in _mapParamGui under its ParamInfo and fills the user and folder fields
 * that the button handlers rely on. Every change of user or folder goes through
 * aendereBenutzerUndOrdner, which updates all ParamInfo objects and refreshes all widgets. The
 * user tree has a single root "Alle" whose children are _listeBenutzer, and its check state
 * decides which users an import targets.
 */
package de.elbeto.buv.plugin.gtm.navigation.paramimportexport;

import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.navigation.filter.Filter;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.Sortierung;
import de.elbeto.buv.plugin.gtm.navigation.tabellenvew.TabellenVerwaltung;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;
import de.elbeto.buv.projektlib.param.BenutzerFunc;
import de.elbeto.buv.projektlib.param.IMapParameter;
import de.elbeto.buv.projektlib.param.gui.paramuebetragung.IParamInfo.Position;
import de.elbeto.buv.projektlib.param.gui.paramuebetragung.ParamUebetragungGui;
import de.elbeto.buv.projektlib.param.gui.paramuebetragung.ParamUebetragungGuiVew;
import de.elbeto.buv.projektlib.speicher.GrundEinstellungen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Controller für einen Dialog bzw. eine View, um Parameter der Tabellen der GUI GTM zu verwalten.
 *
 */
class ParamImportExportGuiVew {

    // **************************************************************************
    // *** Konstanten ****
    // **************************************************************************
    
    /** Vordergrund-/Hintergrundfarbe für relevante Felder bei Fehler. */
    static final Color FARBE_FEHLER = KonstantenGUIResource.FARBE_ROT;
    

    // **************************************************************************
    // *** Member ****
    // **************************************************************************

    /** Map mit ParamUebetragungGui und deren ParamInfo. */
    private final Map<ParamInfo<?>, ParamUebetragungGui<?>> _mapParamGui = new HashMap<>();
    
    /** Liste mit allen möglichen Benutzern. */
    private List<String> _listeBenutzer = new ArrayList<>();
    
    /** Infos der einzelen Parameter. */
    private final ParamInfo<TabellenVerwaltung> _infoTabellenVerwaltung;
    /**
     * Filter parameters, keyed by the constant for all filters; like the other ParamInfo fields it
     * is also a key of _mapParamGui.
     */
    private final ParamInfo<Filter> _infoFilter;
    /**
     * Column selections use the Sortierung class like sortings, but have their own key constant
     * and ParamInfo, so the two stores stay separate.
     */
    private final ParamInfo<Sortierung> _infoSpalten;
    private final ParamInfo<Sortierung> _infoSortierung;

    /** ParamUebetragungGui's für die verschiedenen Parameter. */
    private ParamUebetragungGui<TabellenVerwaltung> _guiTabellenVerwaltung;
    /**
     * The widget fields stay null until initialisiereGui assigns them, so every handler that uses
     * them must run after that call.
     */
    private ParamUebetragungGui<Filter> _guiFilter;
    private ParamUebetragungGui<Sortierung> _guiSpalten;
    private ParamUebetragungGui<Sortierung> _guiSortierung;

    /** Steuerelemente. */
    private final ParamImportExportGui _gui;


    // **************************************************************************
    // *** Konstruktoren ****
    // **************************************************************************

    /**
     * Erzeuge einen neuen Controller für einen Dialog bzw. eine View, um Parameter der Tabellen der GUI GTM zu
     * verwalten.
     * 
     * @param gui
     *            Steuerelemente.
     */
    ParamImportExportGuiVew(final ParamImportExportGui gui) {
        _gui = gui;
        
        // Each ParamInfo pairs a key constant with the element class it holds; the widgets showing
        // them are built later in initialisiereGui.
        _infoTabellenVerwaltung = new ParamInfo<>(KonstantenGTM.ALLE_TABELLEN_VERWALTUNGEN,
                TabellenVerwaltung.class);
        _infoFilter = new ParamInfo<>(KonstantenGTM.ALLE_FILTER, Filter.class);
        _infoSpalten = new ParamInfo<>(KonstantenGTM.ALLE_SPALTENAUSWAHL, Sortierung.class);
        _infoSortierung = new ParamInfo<>(KonstantenGTM.ALLE_SORTIERUNGEN, Sortierung.class);
    }


    // **************************************************************************
    // *** Interne GUI-Methoden ****
    // **************************************************************************

    /**
     * Übernehme die Werte aus den Texten für Benutzer und Ordner.
     */
    private void aendereBenutzerUndOrdner() {
        // Benutzer und Ordner übernehmen
        final String benutzer = _gui.getTxtBenutzer().getText();
        // An empty user name yields the error colour, otherwise null, which returns the field to
        // its default background; the same value is reused below as the left tree's foreground.
        final Color farbeBenutzer = benutzer.isEmpty() ? FARBE_FEHLER : null;
        _gui.getTxtBenutzer().setBackground(farbeBenutzer);

        final String ordner = _gui.getTxtOrdner().getText();
        final Color farbeOrdner = ordner.isEmpty() ? FARBE_FEHLER : null;
        _gui.getTxtOrdner().setBackground(farbeOrdner);

        // Anzeige der ParamUebetragungGui abhängig von Daten
        for (ParamUebetragungGui<?> paramGui : _mapParamGui.values()) {
            // The left tree is tied to the user and the right tree to the folder, so each turns
            // red only when its own source is empty.
            paramGui.getTreeViewerLinks().getTree().setForeground(farbeBenutzer);
            paramGui.getTreeViewerRechts().getTree().setForeground(farbeOrdner);
            // The widgets are enabled only when both user and folder are non-empty; with either
            // one empty nothing can be transferred.
            paramGui.setEnabled(!benutzer.isEmpty() && !ordner.isEmpty());
        }

        // Every ParamInfo gets the new user and folder before the refresh below, so each widget
        // reloads its trees from the updated sources rather than the old ones.
        for (ParamInfo<?> paramInfo : _mapParamGui.keySet()) {
            paramInfo.benutzerGeaendert(benutzer);
            paramInfo.ordnerGeaendert(ordner);
        }

        btnAlleParameterAktualisierenSelektiert();
    }
    

    /**
     * Aktualisiere die Parameter in allen ParamUebetragungGui's.
     */
    void btnAlleParameterAktualisierenSelektiert() {
        // Delegates to each widget's own refresh handler; the order follows the HashMap and is
        // therefore unspecified.
        for (ParamUebetragungGui<?> paramGui : _mapParamGui.values()) {
            paramGui.getGuiVew().btnAktualisierenSelektiert();
        }
    }

    /**
     * Aktualisiere Liste mit allen Benutzern und Baumelementen für alle selektierten Benutzer.
     */
    void btnBenutzerAktualisierenSelektiert() {
        // The content provider returns _listeBenutzer as the children of "Alle", so the list must
        // be replaced before refresh for the tree to show the new users.
        _listeBenutzer = BenutzerFunc.getAlleBenutzerTxt();
        _gui.getTreeViewerBenutzer().refresh();
        _gui.getTreeViewerBenutzer().expandAll();
        // All checks, the root included, are cleared because the user list may have changed; the
        // import buttons are disabled below to match this empty selection.
        _gui.getTreeViewerBenutzer().setCheckedElements(new Object[] {  });

        // Scrolls the tree back to its first item, the "Alle" root.
        final TreeItem item = _gui.getTreeViewerBenutzer().getTree().getItem(0);
        if (item != null) {
            _gui.getTreeViewerBenutzer().getTree().setTopItem(item);
        }

        // The checkbox listener enables these buttons again once at least one user is checked.
        _gui.getBtnBenutzerParameterImportLinks().setEnabled(false);
        _gui.getBtnBenutzerParameterImportRechts().setEnabled(false);
    }

    /**
     * Zeige einen Dialog an, um einen Benutzer auszuwählen.
     */
    void btnBenutzerAuswahlSelektiert() {
        // Returns silently when the user may not manage other users' settings; initialisiereGui
        // also disables this button in that case.
        if (!BenutzerFunc.istBenutzerEinstellungenVewErlaubt()) {
            return;
        }

        // The old user serves as the dialog's initial selection and for detecting whether anything
        // changed.
        final String benutzerAlt = _gui.getTxtBenutzer().getText();

        final ElementListSelectionDialog dialog = new ElementListSelectionDialog(_gui.getShell(),
                new LabelProvider());
        dialog.setTitle("Benutzerauswahl");
        dialog.setMultipleSelection(false);
        dialog.setElements(BenutzerFunc.getAlleBenutzerTxt().toArray());
        dialog.setInitialSelections(new Object[] { benutzerAlt });
        if (dialog.open() == Window.OK) {
            // Multiple selection is off, so the first result is the only one.
            final String benutzerNeu = dialog.getFirstResult().toString();

            // Picking the same user again skips aendereBenutzerUndOrdner and with it the refresh
            // of all four widgets.
            if (!benutzerNeu.equals(benutzerAlt)) {
                _gui.getTxtBenutzer().setText(benutzerNeu);
                aendereBenutzerUndOrdner();
            }
        }
    }

    /**
     * Importiere für selektierte(n) Benutzer links selektierte Parameter.
     */
    void btnBenutzerParameterImportLinksSelektiert() {
        // Runs the user import with the left-side selection of each widget.
        importiereParameterFuerBenutzer(Position.Links);
    }

    /**
     * Importiere für selektierte(n) Benutzer rechts selektierte Parameter.
     */
    void btnBenutzerParameterImportRechtsSelektiert() {
        // Runs the user import with the right-side selection of each widget.
        importiereParameterFuerBenutzer(Position.Rechts);
    }

    /**
     * Zeige einen Dialog an, um einen Ordner für den Import/Export auszuwählen.
     */
    void btnOrdnerAuswahlSelektiert() {
        // The dialog opens in the folder currently in the text field; open returns null on cancel,
        // which leaves field and setting unchanged.
        final DirectoryDialog directoryDialog = new DirectoryDialog(_gui.getShell());
        directoryDialog.setText("Ordnerauswahl");
        directoryDialog.setFilterPath(_gui.getTxtOrdner().getText());
        final String dir = directoryDialog.open();
        if (dir != null) {
            _gui.getTxtOrdner().setText(dir);

            // The new folder is applied to all widgets first and then stored as a user setting,
            // from which initialisiereGui restores it next time.
            aendereBenutzerUndOrdner();
            
            // Neuen Ordner speichern
            GrundEinstellungen.speichereParameterFuerBenutzer(KonstantenGTM.ORDNER_PARAM_IMPORT_EXPORT, dir,
                    "Ordner für den Import/Export der Parameter");
        }
    }

    /**
     * Selektiere für links selektierte Tabellenverwaltungen deren zugehörige Filter, Spaltenauswahl und Sortierung
     * links.
     */
    void btnSelektierenZugehoerigeLinksSelektiert() {
        // Only selects the referenced parameters on the left side; nothing is copied.
        selektierteZugehoerigeParameter(Position.Links);
    }

    /**
     * Selektiere für rechts selektierte Tabellenverwaltungen deren zugehörige Filter, Spaltenauswahl und Sortierung
     * rechts.
     */
    void btnSelektierenZugehoerigeRechtsSelektiert() {
        // Only selects the referenced parameters on the right side; nothing is copied.
        selektierteZugehoerigeParameter(Position.Rechts);
    }

    /**
     * Kopiere die links selektierten Tabellenverwaltungen mit zugehörigen Filtern, Spaltenauswahl und Sortierungen
     * nach rechts.
     */
    void btnVonLinksKopierenSelektiert() {
        // Source left, target right.
        kopiereTabellenverwaltungenMitZugehoerigenParametern(Position.Links, Position.Rechts);
    }

    /**
     * Kopiere die rechts selektierten Tabellenverwaltungen mit zugehörigen Filtern, Spaltenauswahl und Sortierungen
     * nach links.
     */
    void btnVonRechtsKopierenSelektiert() {
        // Source right, target left.
        kopiereTabellenverwaltungenMitZugehoerigenParametern(Position.Rechts, Position.Links);
    }

    /**
     * Ermittle alle selektierten Benutzer.
     * 
     * @return Liste mit allen selektierten Benutzern.
     */
    private List<String> getSelektierteBenutzer() {
        // Collects the checked user names; the checked elements can include the "Alle" root, which
        // is skipped.
        final List<String> liste = new ArrayList<>();
        
        // LinkedHashSet keeps the viewer's order of checked elements and drops any duplicates.
        final Set<Object> setSelektiert = new LinkedHashSet<>(Arrays.asList(_gui.getTreeViewerBenutzer()
                .getCheckedElements()));
        for (Object sel : setSelektiert) {
            if (!sel.equals("Alle")) {
                liste.add(sel.toString());
            }
        }

        return liste;
    }

    /**
     * Importiere für ausgewählte(n) Benutzer von {@link #_infoTabellenVerwaltung}-, {@link #_infoFilter}-,
     * {@link #_infoSpalten}- und {@link #_infoSortierung}-Parameter die selektierten Parameter für dessen Position
     * (Links für linke und Rechts für rechte Selektion).<br />
     * Die gewählten Benutzer werden aus den Daten des TreeViewer {@link ParamImportExportGui#getTreeViewerBenutzer()}
     * genommen.
     * 
     * @see #getSelektierteBenutzer()
     * 
     * @param position Position für Auswahl von Parameterwerten. 
     */
    private void importiereParameterFuerBenutzer(final Position position) {
        // Same permission check as in the user selection; without permission the import does
        // nothing.
        if (!BenutzerFunc.istBenutzerEinstellungenVewErlaubt()) {
            return;
        }

        // At least one checked user is required, otherwise a warning is shown and nothing is
        // imported.
        final List<String> listeBenutzerSelektiert = getSelektierteBenutzer();
        if (listeBenutzerSelektiert.isEmpty()) {
            MessageDialog.openWarning(_gui.getShell(), "Warnung", "Es sind keine Benutzer selektiert!");
            return;
        }
        
        // Gewählte Parameterwerte ermitteln.
        final Map<String, TabellenVerwaltung> mapSelektiertTabellen;
        final Map<String, Filter> mapSelektiertFilter;
        final Map<String, Sortierung> mapSelektiertSpalten;
        final Map<String, Sortierung> mapSelektiertSortierung;

        // Each widget returns its selection on the given side as a map from parameter name to
        // value.
        mapSelektiertTabellen = _guiTabellenVerwaltung.getGuiVew().getSelektierteElemente(position);
        mapSelektiertFilter = _guiFilter.getGuiVew().getSelektierteElemente(position);
        mapSelektiertSpalten = _guiSpalten.getGuiVew().getSelektierteElemente(position);
        mapSelektiertSortierung = _guiSortierung.getGuiVew().getSelektierteElemente(position);

        // The three arrays run in parallel by index: 0 table administrations, 1 filters, 2 column
        // selections, 3 sortings; the raw Map array is needed because a generic array cannot be
        // created directly.
        @SuppressWarnings("unchecked")
        final Map<String, ?>[] arMapSelektiert = new Map[] {  mapSelektiertTabellen,
                mapSelektiertFilter, mapSelektiertSpalten, mapSelektiertSortierung };
        final String[] arPar = { "Tabellenverwaltung", "Filter", "Spaltenauswahl", "Sortierung" };
        final ParamUebetragungGui<?>[] arParGui = new ParamUebetragungGui<?>[] { _guiTabellenVerwaltung, _guiFilter,
                _guiSpalten, _guiSortierung };
        // Filled in the loop below with each widget's map id for the chosen side, under which
        // entries are stored for the users.
        final String[] arMapId = new String[arPar.length];

        int anzAlle = 0;

        // The summary lists only kinds with a non-zero count, e.g. 2 table administrations and 0
        // filters give just the line "Tabellenverwaltung: 2".
        final StringBuilder txtParAnz = new StringBuilder(String.format("Es sind folgende Parameter selektiert:%n"));
        for (int i = 0; i < arPar.length; i++) {
            arMapId[i] = arParGui[i].getParamInfo().getMapId(position);
            final int anz = arMapSelektiert[i].size();
            anzAlle += anz;

            if (anz != 0) {
                txtParAnz.append(String.format("%s: %s%n", arPar[i], anz));
            }
        }

        // When no widget has anything selected on this side, the import ends with a warning.
        if (anzAlle == 0) {
            MessageDialog.openWarning(_gui.getShell(), "Warnung", "Es sind keine Parameter selektiert!");
            return;
        }

        // The confirmation shows the side in lower case, the number of users and the per-kind
        // summary; cancelling ends the import.
        if (!MessageDialog.openConfirm(_gui.getShell(), "Parameter importieren",
                String.format("Sollen die %s selektierten Parameter für hier %s ausgewählte(n) Benutzer importiert werden?%n%n%s",
                position.name().toLowerCase(), listeBenutzerSelektiert.size(), txtParAnz))) {
            return;
        }

        // Filled inside the runnable with one line per failed entry and read after the progress
        // dialog returns.
        final StringBuilder txtFehler = new StringBuilder();

        // Copied into a final variable because the lambda below cannot capture the reassigned
        // anzAlle.
        final int finalAnzAlle = anzAlle;
        final IRunnableWithProgress run = monitor -> {
            // One tick for setup plus one per entry and user, e.g. 3 selected entries and 4 users
            // give 1 + 12 = 13 ticks, matching one worked(1) per save.
            final SubMonitor subMonitor = SubMonitor.convert(monitor, 1 + finalAnzAlle * listeBenutzerSelektiert.size());
            subMonitor.setTaskName("Import von Parametern für Benutzer");
            subMonitor.worked(1);

            // The reference comparison of arParGui[i] with each widget field picks the branch
            // whose map and IMapParameter share the same element type, so entries are saved with
            // their proper type.
            for (int i = 0; i < arPar.length; i++) {
                if (!arMapSelektiert[i].isEmpty()) {
                    final String mapId = arMapId[i];
                    
                    // For each user the user's parameter map is fetched once, then every selected
                    // entry is saved under the side's map id; a false result adds "kind name for
                    // user" to the error text.
                    if (arParGui[i] == _guiTabellenVerwaltung) {
                        for (String benutzer : listeBenutzerSelektiert) {
                            final IMapParameter<TabellenVerwaltung> mapVewBenutzer = _infoTabellenVerwaltung
                                    .getMapParameterBenutzer(benutzer);
                            
                            for (String name : mapSelektiertTabellen.keySet()) {
                                subMonitor.setTaskName(String.format("%s %s für %s", arPar[i], name, benutzer));
                                
                                if (!mapVewBenutzer.speichereEintrag(new HashMap<>(), mapId, name, 
                                        mapSelektiertTabellen.get(name))) {
                                    txtFehler.append(String.format("%s %s für %s%n", arPar[i], name, benutzer));
                                }
                                
                                subMonitor.worked(1);
                            }
                        }
                    }
                    
                    // Same pattern for filters, using the filter ParamInfo of each user.
                    if (arParGui[i] == _guiFilter) {
                        for (String benutzer : listeBenutzerSelektiert) {
                            final IMapParameter<Filter> mapVewBenutzer = _infoFilter.getMapParameterBenutzer(
                                    benutzer);
                            
                            for (String name : mapSelektiertFilter.keySet()) {
                                subMonitor.setTaskName(String.format("%s %s für %s", arPar[i], name, benutzer));
                                
                                if (!mapVewBenutzer.speichereEintrag(new HashMap<>(), mapId, name, 
                                        mapSelektiertFilter.get(name))) {
                                    txtFehler.append(String.format("%s %s für %s%n", arPar[i], name, benutzer));
                                }
                                
                                subMonitor.worked(1);
                            }
                        }
                    }
                    
                    // Column selections are saved through _infoSpalten, keeping them apart from
                    // sortings although both use Sortierung.
                    if (arParGui[i] == _guiSpalten) {
                        for (String benutzer : listeBenutzerSelektiert) {
                            final IMapParameter<Sortierung> mapVewBenutzer = _infoSpalten.getMapParameterBenutzer(
                                    benutzer);
                            
                            for (String name : mapSelektiertSpalten.keySet()) {
                                subMonitor.setTaskName(String.format("%s %s für %s", arPar[i], name, benutzer));
                                
                                if (!mapVewBenutzer.speichereEintrag(new HashMap<>(), mapId, name, 
                                        mapSelektiertSpalten.get(name))) {
                                    txtFehler.append(String.format("%s %s für %s%n", arPar[i], name, benutzer));
                                }
                                
                                subMonitor.worked(1);
                            }
                        }
                    }
                    
                    // Same pattern for sortings through _infoSortierung.
                    if (arParGui[i] == _guiSortierung) {
                        for (String benutzer : listeBenutzerSelektiert) {
                            final IMapParameter<Sortierung> mapVewBenutzer = _infoSortierung.getMapParameterBenutzer(
                                    benutzer);
                            
                            for (String name : mapSelektiertSortierung.keySet()) {
                                subMonitor.setTaskName(String.format("%s %s für %s", arPar[i], name, benutzer));
                                
                                if (!mapVewBenutzer.speichereEintrag(new HashMap<>(), mapId, name, 
                                        mapSelektiertSortierung.get(name))) {
                                    txtFehler.append(String.format("%s %s für %s%n", arPar[i], name, benutzer));
                                }
                                
                                subMonitor.worked(1);
                            }
                        }
                    }
                }
            }
                   
        };

        // The lines after this call read txtFehler, so they assume the import has finished when
        // this call returns.
        ParamUebetragungGuiVew.starteProgressMonitorDialog("Import der selektierten Parameter für ausgewählte Benutzer", run);

        // This hint goes into both outcome messages, since the user's parameters may have changed
        // and the trees may show older data.
        String txt = "Bitte, alle Parameter aktualisieren, da nach dem Import die Parameter für den Benutzer geändert werden können.";
        
        // Failures go to the error log in full, while the dialog only points to it.
        if (txtFehler.length() != 0) {
            Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.navigation", String.format("Folgende Daten konnten nicht importiert werden:%n%s", txtFehler));

            MessageDialog.openInformation(_gui.getShell(), "Information", String.format(
                    "Daten wurden importiert (siehe auch Fehlerprotokoll).%n%n%s", txt));
        } else {
            MessageDialog.openInformation(_gui.getShell(), "Information", String.format(
                    "Alle Daten wurden erfolgreich importiert.%n%n%s", txt));
        }
    }

    /**
     * Initialisiere und fülle die GUI-Elemente.
     */
    void initialisiereGui() {
        // Each widget is built into its own composite and registered with its ParamInfo in
        // _mapParamGui, which the loops in aendereBenutzerUndOrdner and
        // btnAlleParameterAktualisierenSelektiert iterate.
        _guiTabellenVerwaltung = new ParamUebetragungGui<TabellenVerwaltung>(_gui.getCompTabellenverwaltung(), 0, _infoTabellenVerwaltung);
        _mapParamGui.put(_infoTabellenVerwaltung, _guiTabellenVerwaltung); 

        _guiFilter = new ParamUebetragungGui<Filter>(_gui.getCompFilter(), 0, _infoFilter);
        _mapParamGui.put(_infoFilter, _guiFilter); 
        
        _guiSpalten = new ParamUebetragungGui<Sortierung>(_gui.getCompSpaltenauswahl(), 0, _infoSpalten);
        _mapParamGui.put(_infoSpalten, _guiSpalten); 
        
        _guiSortierung = new ParamUebetragungGui<Sortierung>(_gui.getCompSortierung(), 0, _infoSortierung);
        _mapParamGui.put(_infoSortierung, _guiSortierung); 
        
        // Each widget fills its composite in both directions and takes any extra space.
        for (ParamUebetragungGui<?> paramGui : _mapParamGui.values()) {
            paramGui.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        }

        // The user defaults to the logged-in user; choosing another user is only possible with the
        // permission to manage user settings.
        _gui.getTxtBenutzer().setText(BenutzerFunc.getBenutzerAngemeldetTxt());
        _gui.getBtnBenutzerAuswahl().setEnabled(BenutzerFunc.istBenutzerEinstellungenVewErlaubt());
        
        // Letzten Ordner ermitteln und übernehmen
        final String ordner = GrundEinstellungen.ermittleParameterWertFuerBenutzer(KonstantenGTM.ORDNER_PARAM_IMPORT_EXPORT);
        if ((ordner != null) && !ordner.isEmpty()) {
            _gui.getTxtOrdner().setText(ordner);
        }
        
        // Must come after both fields are filled and all widgets are registered, otherwise the
        // colours, enabling and refresh would miss them.
        aendereBenutzerUndOrdner();

        // The user tree is wired only with permission; otherwise its tab is disposed and no
        // content provider or listener is ever set.
        if (BenutzerFunc.istBenutzerEinstellungenVewErlaubt()) {
            _gui.getTreeViewerBenutzer().setContentProvider(new TreeContentProviderBenutzer());
            _gui.getTreeViewerBenutzer().setLabelProvider(new LabelProvider());
            _gui.getTreeViewerBenutzer().addCheckStateListener(
                    event -> treeViewerBenutzerCbtnSelektiert(event));

            // The single-element array becomes the root through getElements' array branch; this
            // "Alle" literal is the same interned String as the "Alle" compared with == in the
            // provider and listener.
            _gui.getTreeViewerBenutzer().setInput(new String[] { "Alle" });
            _gui.getTreeViewerBenutzer().expandAll();

            // Loads the users under the root and resets all checks and the import buttons.
            btnBenutzerAktualisierenSelektiert();
        } else {
            _gui.getTabBenutzer().dispose();
        }
    }

    /**
     * Kopiere die unter <code>positionQuelle</code> selektierten Tabellenverwaltungen mit deren zugehörigen Filtern,
     * Spaltenauswahl und Sortierung von <code>positionQuelle</code> nach <code>positionZiel</code>.
     * 
     * @param positionQuelle
     *            Ursprungsposition, von der die Daten zum Kopieren ermittelt werden.
     * @param positionZiel
     *            Zielposition, in welche die Daten kopiert werden.
     */
    private void kopiereTabellenverwaltungenMitZugehoerigenParametern(final Position positionQuelle,
            final Position positionZiel) {
        // The copy needs at least one selected table administration on the source side; otherwise
        // a warning is shown.
        if (_guiTabellenVerwaltung.getGuiVew().getSelektierteElemente(positionQuelle).isEmpty()) {
            MessageDialog.openWarning(_gui.getShell(), "Warnung", String.format(
                    "Es sind keine Tabellenverwaltungen %s selektiert!", positionQuelle.name().toLowerCase()));
            return;
        }

        if (!MessageDialog
                .openConfirm(
                        _gui.getShell(),
                        "Parameter kopieren",
                        String.format(
                                "Sollen die %s selektierten Tabellenverwaltungen mit zugehörigen Filtern, Spalten und Sortierungen nach %s kopiert werden?",
                                positionQuelle.name().toLowerCase(), positionZiel.name().toLowerCase()))) {
            return;
        }

        // Selects the referenced filters, column selections and sortings on the source side first,
        // so the copy below includes them; this shows its own information dialog before the copy
        // starts.
        selektierteZugehoerigeParameter(positionQuelle);

        // The result maps each copied table administration name to whether copying it succeeded.
        Map<String, Boolean> mapErgebnis = _guiTabellenVerwaltung.getGuiVew().kopiereParameter(positionQuelle,
                positionZiel);

        // A TreeSet sorts the failed names alphabetically for the log.
        final Set<String> setNichtKopiert = new TreeSet<>();
        for (String name : mapErgebnis.keySet()) {
            if (!mapErgebnis.get(name).booleanValue()) {
                setNichtKopiert.add(name);
            }
        }

        // Ends with a warning when every entry failed; an empty result map also lands here, since
        // 0 equals 0.
        if (mapErgebnis.size() == setNichtKopiert.size()) {
            MessageDialog.openWarning(_gui.getShell(), "Warnung",
                    "Es konnten keine Tabellenverwaltungen kopiert werden (siehe Fehlerprotokoll).");
            return;
        }

        final StringBuilder txtInfo = new StringBuilder();
        final StringBuilder txtFehler = new StringBuilder();

        // With failures the count is derived from the sizes, e.g. 5 selected and 2 failed give "Es
        // wurden 3 von 5".
        if (setNichtKopiert.isEmpty()) {
            txtInfo.append(String.format("Alle Tabellenverwaltungen <%s> wurden erfolgreich kopiert.%n%n",
                    mapErgebnis.size()));
        } else {
            txtInfo.append(String.format(
                    "Es wurden %s von %s selektierten Tabellenverwaltungen kopiert (siehe Fehlerprotokoll).%n%n",
                    mapErgebnis.size() - setNichtKopiert.size(), mapErgebnis.size()));

            txtFehler.append(String.format("Folgende Tabellenverwaltungen wurden nicht kopiert:%n"));
            setNichtKopiert.forEach(name -> txtFehler.append(String.format("%s%n", name)));
            txtFehler.append(String.format("%n"));
        }

        // Second set of parallel arrays for the referenced kinds, with plural labels for the
        // messages.
        final String[] arPar = new String[] { "Filter", "Spaltenauswahlen", "Sortierungen" };
        final ParamUebetragungGui<?>[] arParGui = new ParamUebetragungGui<?>[] { _guiFilter, _guiSpalten,
                _guiSortierung };

        for (int i = 0; i < arPar.length; i++) {
            // mapErgebnis is reused and setNichtKopiert cleared per kind; a kind with an empty
            // result adds no text at all.
            mapErgebnis = arParGui[i].getGuiVew().kopiereParameter(positionQuelle, positionZiel);

            if (!mapErgebnis.isEmpty()) {
                setNichtKopiert.clear();
                for (String name : mapErgebnis.keySet()) {
                    if (!mapErgebnis.get(name).booleanValue()) {
                        setNichtKopiert.add(name);
                    }
                }

                if (setNichtKopiert.isEmpty()) {
                    txtInfo.append(String.format("<%s> %s wurden erfolgreich kopiert.%n%n", mapErgebnis.size(),
                            arPar[i]));
                } else {
                    txtInfo.append(String.format("Es wurden %s (von %s) %s kopiert (siehe Fehlerprotokoll).%n%n",
                            mapErgebnis.size() - setNichtKopiert.size(), mapErgebnis.size(), arPar[i]));

                    txtFehler.append(String.format("Folgende %s wurden nicht kopiert:%n", arPar[i]));
                    setNichtKopiert.forEach(name -> txtFehler.append(String.format("%s%n", name)));
                    txtFehler.append(String.format("%n"));
                }
            }
        }

        // The log entry is written only when at least one kind had failures.
        if (txtFehler.length() != 0) {
            Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.navigation", txtFehler.toString());
        }

        // The summary dialog is shown in every case that reaches this point, also after partial
        // failures.
        MessageDialog.openInformation(_gui.getShell(), "Information", txtInfo.toString());
    }

    /**
     * Ermittle für unter <code>position</code> selektierte Tabellenverwaltungen deren zugehörigen Filter, Spaltenauswahl
     * und Sortierung und selektiere diese in <code>position</code>.
     * 
     * @param position
     *            Position der Daten.
     */
    private void selektierteZugehoerigeParameter(final Position position) {
        // txtInfo feeds the dialog, txtFehler the error log; the missing names appear only in the
        // log.
        final StringBuilder txtInfo = new StringBuilder();
        final StringBuilder txtFehler = new StringBuilder();

        final Map<String, TabellenVerwaltung> mapTabellenVerwaltung = _guiTabellenVerwaltung.getGuiVew()
                .getSelektierteElemente(position);

        final Set<String> setFilter = new HashSet<>();
        final Set<String> setSpalten = new HashSet<>();
        final Set<String> setSortierung = new HashSet<>();

        // Sets remove duplicate references, e.g. three table administrations using the same filter
        // yield one filter name.
        for (String name : mapTabellenVerwaltung.keySet()) {
            TabellenVerwaltung tabVew = mapTabellenVerwaltung.get(name);

            setFilter.add(tabVew.getDarstellungsoptionen().getFilter());
            setSpalten.add(tabVew.getDarstellungsoptionen().getSpaltenauswahl());
            setSortierung.add(tabVew.getDarstellungsoptionen().getSortierung());
        }

        // These placeholder names are removed so that they are neither looked up nor reported as
        // missing.
        setFilter.remove("Kein Filter");
        setSpalten.remove("Keine Spaltenauswahl");
        setSortierung.remove("Keine Sortierung");

        final Map<String, Filter> mapSelektiert = new HashMap<>();
        // Looks up every referenced name among all filters on the given side; names not found are
        // only logged, not selected.
        final Map<String, Filter> mapAlle = _infoFilter.ermittleMap(position);

        for (String name : setFilter) {
            final Filter filter = mapAlle.get(name);

            if (filter == null) {
                txtFehler.append(String.format("Filter <%s> ist nicht vorhanden.%n", name));
            } else {
                mapSelektiert.put(name, filter);
            }
        }

        // The count covers distinct referenced names, including those found missing below.
        if (setFilter.isEmpty()) {
            txtInfo.append(String.format("Selektierte Tabellenverwaltungen enthalten keine Filter.%n%n"));
        } else {
            txtInfo.append(String.format("Selektierte Tabellenverwaltungen enthalten <%s> Filter.%n%n",
                    setFilter.size()));
        }

        // Example: 3 referenced filters of which 2 exist give "<1> von <3> Filtern sind nicht
        // vorhanden".
        if (mapSelektiert.size() < setFilter.size()) {
            txtInfo.append(String.format("<%s> von <%s> Filtern sind nicht vorhanden (siehe Fehlerprotokoll).%n%n",
                    setFilter.size() - mapSelektiert.size(), setFilter.size()));
        }

        // Selects the found filters in the filter widget on the same side.
        _guiFilter.getGuiVew().selektiereElemente(position, mapSelektiert.values());

        // Same lookup and reporting for column selections, using the column selection ParamInfo.
        final Map<String, Sortierung> mapSelektiert1 = new HashMap<>();
        final Map<String, Sortierung> mapAlle1 = _infoSpalten.ermittleMap(position);

        for (String name : setSpalten) {
            final Sortierung spalten = mapAlle1.get(name);

            if (spalten == null) {
                txtFehler.append(String.format("Spaltenauswahl <%s> ist nicht vorhanden.%n", name));
            } else {
                mapSelektiert1.put(name, spalten);
            }
        }

        if (setSpalten.isEmpty()) {
            txtInfo.append(String.format("Selektierte Tabellenverwaltungen enthalten keine Spaltenauswahlen.%n%n"));
        } else {
            txtInfo.append(String.format("Selektierte Tabellenverwaltungen enthalten <%s> Spaltenauswahlen.%n%n",
                    setSpalten.size()));
        }

        if (mapSelektiert1.size() < setSpalten.size()) {
            txtInfo.append(String.format(
                    "<%s> von <%s> Spaltenauswahlen sind nicht vorhanden (siehe Fehlerprotokoll).%n%n",
                    setSpalten.size() - mapSelektiert1.size(), setSpalten.size()));
        }

        _guiSpalten.getGuiVew().selektiereElemente(position, mapSelektiert1.values());

        // Same lookup and reporting for sortings.
        final Map<String, Sortierung> mapSelektiert2 = new HashMap<>();
        final Map<String, Sortierung> mapAlle2 = _infoSortierung.ermittleMap(position);

        for (String name : setSortierung) {
            final Sortierung sortierung = mapAlle2.get(name);

            if (sortierung == null) {
                txtFehler.append(String.format("Sortierung <%s> ist nicht vorhanden.%n", name));
            } else {
                mapSelektiert2.put(name, sortierung);
            }
        }

        if (setSortierung.isEmpty()) {
            txtInfo.append(String.format("Selektierte Tabellenverwaltungen enthalten keine Sortierungen.%n%n"));
        } else {
            txtInfo.append(String.format("Selektierte Tabellenverwaltungen enthalten <%s> Sortierungen.%n%n",
                    setSortierung.size()));
        }

        if (mapSelektiert2.size() < setSortierung.size()) {
            txtInfo.append(String.format("<%s> von <%s> Sortierungen sind nicht vorhanden (siehe Fehlerprotokoll).%n%n",
                    setSortierung.size() - mapSelektiert2.size(), setSortierung.size()));
        }

        _guiSortierung.getGuiVew().selektiereElemente(position, mapSelektiert2.values());

        // Missing names are logged in one entry, only if there were any.
        if (txtFehler.length() != 0) {
            Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.navigation", txtFehler.toString());
        }

        // The dialog is always shown, also when this runs as the first step of a copy.
        MessageDialog.openInformation(_gui.getShell(), "Information", txtInfo.toString());
    }

    /**
     * Passe Checkboxen der Benutzer TreeViewer an.
     *
     * @param event
     *            Verarbeitetes Event - entspricht dem CheckBox zum Selektieren.
     */
    private void treeViewerBenutzerCbtnSelektiert(final CheckStateChangedEvent event) {
        // Reference comparison with the interned root literal. setCheckedElements replaces the
        // whole check set, so after checking all users the root must be checked again explicitly.
        if (event.getElement() == "Alle") {
            final boolean selektiert = event.getChecked();
            if (selektiert) {
                _gui.getTreeViewerBenutzer().setCheckedElements(_listeBenutzer.toArray());
                _gui.getTreeViewerBenutzer().setChecked("Alle", true);
            } else {
                _gui.getTreeViewerBenutzer().setCheckedElements(new Object[] {  });
            }
        }

        // Recomputed after the root handling, so it already reflects a check-all or uncheck-all.
        final List<String> listeBenutzerSelektiert = getSelektierteBenutzer();
        // For a user checkbox, the root is checked only when all users are checked, e.g. 4 of 4
        // checks it, 3 of 4 unchecks it.
        if (event.getElement() != "Alle") {
            _gui.getTreeViewerBenutzer().setChecked("Alle", listeBenutzerSelektiert.size() == _listeBenutzer.size());
        }

        // Both import buttons are enabled only while at least one user is checked.
        _gui.getBtnBenutzerParameterImportLinks().setEnabled(!listeBenutzerSelektiert.isEmpty());
        _gui.getBtnBenutzerParameterImportRechts().setEnabled(!listeBenutzerSelektiert.isEmpty());
    }

    // **************************************************************************
    // *** Innere Klassen ****
    // **************************************************************************

    /**
     * Eigener ContentProvider zum Anzeigen von Benutzern.
     *
     */
    private class TreeContentProviderBenutzer implements ITreeContentProvider {

        /*
         * @see
         * org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
         */
        @Override
        public Object[] getChildren(Object parentElement) {
            // Only the root has children, always the current _listeBenutzer, which is why
            // btnBenutzerAktualisierenSelektiert replaces the list before refreshing.
            if (parentElement == "Alle") {
                return _listeBenutzer.toArray();
            }

            // User entries are leaves and have no children.
            return null;
        }

        /*
         * @see
         * org.eclipse.jface.viewers.ITreeContentProvider#getElements(java.lang.Object)
         */
        @Override
        public Object[] getElements(Object inputElement) {
            // Accepts a collection or an array as input; initialisiereGui passes a String array
            // holding only the root.
            if (inputElement instanceof Collection) {
                @SuppressWarnings("rawtypes")
                final Collection inputCollection = (Collection) inputElement;
                return inputCollection.toArray();
            } else if (inputElement.getClass().isArray()) {
                return (Object[]) inputElement;
            } else {
                // Any other input yields no elements.
                return null;
            }
        }

        /*
         * @see
         * org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
         */
        @Override
        public Object getParent(Object element) {
            // Every element other than the root reports the root as its parent, matching the
            // two-level tree.
            if (element != "Alle") {
                return "Alle";
            }

            // The root itself has no parent.
            return null;
        }

        /*
         * @see
         * org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
         */
        @Override
        public boolean hasChildren(Object element) {
            // Only the root can be expanded.
            if (element == "Alle") {
                return true;
            }

            return false;
        }

    }

}

/*
 * Checks, month by month, whether long-term traffic data exist in the data distributor archive for
 * every Fahrbahnen entry of the chosen ZaehlStelle objects, and shows the result in an SWT
 * check-box table with coloured status cells. Reloading the table (btnTabelleNeuLadenSelektiert →
 * fuelleTabelle) builds the month list and one BastDatenObjekt per row, runs the quick archive
 * check with up to three probe hours per month, rebuilds the columns and sets the viewer input.
 * Filter and selection buttons keep _istFilter, _listeBastDatenObjekteGefiltert and
 * _listeAusgewaehlterZeilen in step; the stored row indices always refer to the list currently
 * shown. The full check queries every hour of each month for the checked rows, and the export
 * writes the shown list as semicolon-separated CSV.
 */
package de.elbeto.buv.plugin.gtm.bast.importpruef;

import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.DataState;
import de.bsvrz.dav.daf.main.archive.ArchiveData;
import de.bsvrz.dav.daf.main.archive.ArchiveDataKind;
import de.bsvrz.dav.daf.main.archive.ArchiveDataKindCombination;
import de.bsvrz.dav.daf.main.archive.ArchiveDataQueryResult;
import de.bsvrz.dav.daf.main.archive.ArchiveDataSpecification;
import de.bsvrz.dav.daf.main.archive.ArchiveDataStream;
import de.bsvrz.dav.daf.main.archive.ArchiveOrder;
import de.bsvrz.dav.daf.main.archive.ArchiveQueryPriority;
import de.bsvrz.dav.daf.main.archive.ArchiveRequestOption;
import de.bsvrz.dav.daf.main.archive.ArchiveTimeSpecification;
import de.bsvrz.dav.daf.main.archive.TimingType;
import de.bsvrz.dav.daf.main.config.Aspect;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.lzzs.Fahrbahnen;
import de.elbeto.buv.plugin.gtm.navigation.selektion.SelektionVew;
import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;
import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.plugin.gtm.bast.KonstantenGTMBast;
import de.elbeto.buv.plugin.gtm.navigation.lib.LzzsAuswahlDialogGUI;
import de.elbeto.buv.plugin.gtm.navigation.lib.LzzsAuswahlFunktionen;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;
import de.elbeto.buv.projektlib.speicher.OrdnerEinstellungen;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/** View der GUI für Import BAStBand Prüfung.
 *
 *
 */
public class ImportPruefGUIVew {

    /** Enum für die unterschiedlichen Status der Archivanfragen.
     */
    private enum Status {
        /**
         * Each constant holds the short cell text, the background colour used by
         * TableLabelProvider.getBackground and the explanation used in tooltips and the export
         * legend; FEHLER is also the starting value of every month cell in BastDatenObjekt.
         */
        FEHLER("F", KonstantenGUIResource.FARBE_ROT_HELL, "alle Datenzästze fehlen"),
        OK("ok", KonstantenGUIResource.FARBE_GRUEN_PALE, "alle Datenzästze liegen vor"),
        UNTER_50("<50%", KonstantenGUIResource.FARBE_ORANGE, "es liegen weniger als 50% der Datensätze vor"),
        UEBER_50(">50%", KonstantenGUIResource.FARBE_GELB, "es liegen mehr als 50% der Datensätze vor");

        /**
         * Background colour returned for a month cell whose status is this constant.
         */
        Color _farbe;

        /**
         * Explanation text looked up by ermittleInfo for tooltips and the CSV legend.
         */
        String _info;

        /**
         * Short text shown in the month cells; ermittleInfo matches on it, so the texts need to
         * stay distinct between the constants.
         */
        String _status;

        /** Konstruktor
         *
         * @param status
         * @param farbe
         * @param info
         */
        private Status(String status, Color farbe, String info) {
            _status = status;
            _farbe = farbe;
            _info = info;
        }

        /** Ermittelt die Info bzw. Erklärung bezogen auf den Status.
         *
         * @param status Name des Status
         * @return Info bzw. Erklärung zum Status.
         */
        private static String ermittleInfo(String status) {
            // Linear search over the constants by short text; a full-check cell such as "12 ok - 3
            // F" matches none of them.
            for (Status st : Status.values()) {
                if (st._status.equals(status)) {
                    return st._info;
                }
            }
            // Unknown texts give an empty explanation instead of null, so String.format callers
            // still produce a sentence.
            return "";
        }

    }

    /**
     * Fixed leading columns; month columns start at index AR_SPALTEN_NAMEN_FEST.length (3), and
     * getBackground, getColumnText, initTabelle and the export all derive month indices from this
     * length, so changing the array shifts every month column.
     */
    private static final String[] AR_SPALTEN_NAMEN_FEST = {"Prüfung", "DZ", "FS"};

    /** Aspekt für die Archivanfragen. */
    private static final String ASPEKT = "asp.messWertErsetzung";

    /** Attributgruppe für BAStBand 2004. */
    private static final String ATG_2004 = "atg.verkehrsDatenLangZeitIntervall";

    /** Attributgruppe für BAStBand 2007. */
    private static final String ATG_2007 = "atg.verkehrsDatenLangZeitIntervallGeschwindigkeitVerteilungFs";

    /**
     * Prefix used in quick-check tooltips and in the export legend.
     */
    private static final String ERGEBNIS_SCHNELLE_PRUEFUNG = "Ergebnis der schnellen Prüfung:";

    /**
     * Prefix used in full-check tooltips and in the export legend.
     */
    private static final String ERGEBNIS_VOLLSTAENDIGE_PRUEFUNG = "Ergebnis der vollständigen Prüfung:";

    /**
     * Written after every cell including the last, so each CSV line ends with a separator.
     */
    private static final String TRENNZEICHEN = ";";

    /** Typ für die Archivanfragen. */
    private static final String TYP = "typ.fahrStreifen";

    /**
     * Column-0 text for fully checked rows; mausUeberTabelle compares the cell text with this
     * constant to pick the tooltip kind, so both uses must stay identical.
     */
    private static final String VOLLSTAENDIG_GEPRUEFT = "vollständig geprüft";

    /** Liste mit den angekreuzten (selektierten) Prüfungen.
     */
    private ArrayList<Integer> _listeAusgewaehlterZeilen = new ArrayList<Integer>();

    /** Liste mit den gefilterten Prüfungen auf Basis der gesetzten Filter-Buttons.
     */
    private List<BastDatenObjekt> _listeBastDatenObjekteGefiltert = new ArrayList<BastDatenObjekt>();

    /** Liste mit den Jahren und Monaten, die der BAStBand-Prüfung zu Grunde liegen.
     */
    private List<Long> _listeMonate = new ArrayList<Long>();

    /**
     * Current ZaehlStelle selection from the selection view or the selection dialog; the table is
     * only rebuilt from it on reload, and the snapshot of the loaded selection is kept in
     * _tabelleListeLzz.
     */
    private List<ZaehlStelle> _listeLzz = new ArrayList<ZaehlStelle>();

    /** Liste mit allen BAStBand Prüfungen. */
    private List<BastDatenObjekt> _listeBastDatenObjekte = new ArrayList<BastDatenObjekt>();

    /** Ist wahr, wenn die Liste der gefilterten Prüfungen für die Tabelle verwendet werden soll.
     */
    private boolean _istFilter = false;

    /**
     * Built once in the constructor; the quick check picks it while the 2004 radio button is
     * selected, the full check while _tabelleBastFormat is "2004".
     */
    private DataDescription _dataDescription2004;

    /**
     * Counterpart of _dataDescription2004, used whenever the 2004 format is not chosen.
     */
    private DataDescription _dataDescription2007;

    /**
     * Connection used for archive availability checks and archive requests.
     */
    private ClientDavInterface _dav;

    /**
     * Data model used only in the constructor to look up the aspect and the attribute groups.
     */
    private DataModel _davKonf;

    /** Benötigt die MVPGUI.*/
    private ImportPruefGUI _gui;

    /** Das in der Tabelle vorhandene BAStBand-Format.
     *
     */
    private String _tabelleBastFormat;

    /** Ende des Zeitbereichs, für den die Tabelle gefüllt ist.
     *
     */
    private String _tabelleBis;

    /** Liste mit Zählstellen, für die die Tabelle gefüllt ist.
     */
    private List<ZaehlStelle> _tabelleListeLzz;

    /** Beginn des Zeitbereichs, für den die Tabelle gefüllt ist.
     *
     */
    private String _tabelleVon;

    /** Konstruktor
     *
     * @param gui Benötigt die MVPView.
     */
    public ImportPruefGUIVew(ImportPruefGUI gui) {
        _gui = gui;
        // The data model and the connection both come from the DavDatenVew singleton, so its
        // connection has to be in place before this view is constructed.
        _davKonf = DavDatenVew.getInstanz().getDav().getDataModel();
        _dav = DavDatenVew.getInstanz().getDav();
        Aspect asp = _davKonf.getAspect(ASPEKT);
        AttributeGroup atg2004 = _davKonf.getAttributeGroup(ATG_2004);
        AttributeGroup atg2007 = _davKonf.getAttributeGroup(ATG_2007);
        // Each description pairs one attribute group with the shared aspect ASPEKT; both are
        // prepared up front so the checks only need to choose one.
        _dataDescription2004 = new DataDescription(atg2004, asp);
        _dataDescription2007 = new DataDescription(atg2007, asp);
    }


    /**
     * Führt eine Archivanfrage für alle Zähldaten und alle Monate aus.
     */
    private void archivAnfrageBastDaten() {

        // The quick check reads the radio button directly because fuelleTabelle calls it before
        // btnTabelleNeuLadenSelektiert updates _tabelleBastFormat.
        DataDescription dd;
        if (_gui.getRbtnBast2004().getSelection()) {
            dd = _dataDescription2004;
        } else {
            dd = _dataDescription2007;
        }

        // Subclass only relabels the cancel button and gives it a fill layout; the dialog
        // behaviour is otherwise unchanged.
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell()) {
            @Override
            protected void createCancelButton(Composite parent) {
                super.createCancelButton(parent);
                getButton(IDialogConstants.CANCEL_ID).setText("Abbrechen");
                getButton(IDialogConstants.CANCEL_ID).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
            }
        };

        /** Anzahl der zu bearbeitenden Zeilen für die weiteren runs innerhalb des runs. */
        final int anzZeilen = _listeBastDatenObjekte.size();
        // Total progress units, one per month per row to match the single monitor.worked(1) per
        // month below; for example 8 rows and 3 months give 24 units.
        final int anzMonate = anzZeilen * _listeMonate.size();

        try {
            // The first true runs the runnable in a separate thread, the second makes it
            // cancelable; dialog.run returns once the runnable has finished.
            dialog.run(true, true, new IRunnableWithProgress() {
                @Override
                @SuppressWarnings("synthetic-access")
                public void run(IProgressMonitor monitor) throws InvocationTargetException,
                InterruptedException {
                    monitor.beginTask("Archivanfrage läuft ...", anzMonate);
                    boolean istAbgebrochen = false;
                    // Starts at -1 so the first row becomes 0; in the messages it therefore counts
                    // the rows finished before the current one.
                    int zeile = -1;
                    for (BastDatenObjekt dat : _listeBastDatenObjekte) {
                        zeile++;
                        // Availability is checked once per row; on failure the loop stops and the
                        // remaining rows keep the FEHLER values set by the BastDatenObjekt
                        // constructor.
                        if (!_dav.getArchive().isArchiveAvailable()) {
                            String meldung = String.format("Das Archiv ist zur Zeit nicht "
                                    + "verfügbar! Es wurden %d von %d Zeilen bearbeitet.",
                                    Integer.valueOf(zeile), Integer.valueOf(anzZeilen));
                            monitor.subTask(meldung);
                            // The three-second pause keeps the message visible in the dialog
                            // before it is logged and the loop ends.
                            Thread.sleep(3000);
                            de.elbeto.buv.elbeto.lib.debug.Log.zeige(
                                    de.elbeto.buv.elbeto.lib.debug.Log.erzeugeMeldung(IStatus.WARNING,
                                            "de.elbeto.buv.plugin.gtm.bast", meldung));
                            break;
                        } else if (istAbgebrochen) {
                            break;
                        } else {
                            for (int i = 0; i < _listeMonate.size(); i++) {
                                monitor.worked(1);
                                monitor.subTask(String.format("%s -- %s -- %s", dat._zs.getSystemObjekt().getNameOrPidOrId(), dat._fs.getSystemObjekt().getNameOrPidOrId(), formatiereDatum(_listeMonate.get(i).longValue())));
                                // Cancel is checked after the progress step, so the month in which
                                // cancel is noticed keeps its previous status.
                                if (monitor.isCanceled()) {
                                    istAbgebrochen = true;
                                    break;
                                }
                                long tagStunde = _listeMonate.get(i).longValue();
                                // Staged probes: first the month start from _listeMonate, then a
                                // time built with getVerschobenenDateTime(…, 0, 14) and
                                // setzeZeit(…, 12, 0), then getMonatEnde with setzeZeit(…, 23, 0);
                                // each probe runs only if the previous one found data. First probe
                                // missing gives FEHLER, second UNTER_50, third UEBER_50, all three
                                // found give OK, so the quick status is an estimate from three
                                // hours rather than a count.
                                Status status = archivAnfrageBastDaten(dat._fs.getSystemObjekt(), dd, tagStunde);
                                if (status == Status.OK) {
                                    tagStunde = DatumFunktionen.getVerschobenenDateTime(tagStunde, 0, 14);
                                    tagStunde = DatumFunktionen.setzeZeit(tagStunde, 12, 0);
                                    status = archivAnfrageBastDaten(dat._fs.getSystemObjekt(), dd, tagStunde);
                                    if (status == Status.OK) {
                                        tagStunde = DatumFunktionen.getMonatEnde(tagStunde);
                                        tagStunde = DatumFunktionen.setzeZeit(tagStunde, 23, 0);
                                        status = archivAnfrageBastDaten(dat._fs.getSystemObjekt(), dd, tagStunde);
                                        if (status == Status.OK) {
                                            dat._arMonatenStatus[i] = Status.OK;
                                        } else {
                                            dat._arMonatenStatus[i] = Status.UEBER_50;
                                        }
                                    } else {
                                        dat._arMonatenStatus[i] = Status.UNTER_50;
                                    }
                                } else {
                                    dat._arMonatenStatus[i] = Status.FEHLER;
                                }
                            }
                        }
                    }
                    if (istAbgebrochen) {
                        String meldung = String.format("Die Archivanfrage wurde abgebrochen! "
                                + "Es wurden %d von %d Zeilen bearbeitet.",
                                Integer.valueOf(zeile), Integer.valueOf(anzZeilen));
                        monitor.subTask(meldung);
                        Thread.sleep(3000);
                        de.elbeto.buv.elbeto.lib.debug.Log.zeige(
                                de.elbeto.buv.elbeto.lib.debug.Log.erzeugeMeldung(IStatus.WARNING,
                                        "de.elbeto.buv.plugin.gtm.bast", meldung));
                    }
                    // Completes the monitor after both normal end and break, so the dialog closes
                    // in every path.
                    monitor.done();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown by dialog.run are only logged; statuses already written to the
            // rows stay as they are.
            de.elbeto.buv.elbeto.lib.debug.Log.zeige(
                    de.elbeto.buv.elbeto.lib.debug.Log.erzeugeMeldung(IStatus.ERROR,
                            "de.elbeto.buv.plugin.gtm.bast", "Fehler bei der Archivanfrage", e));
        }
    }

    /** Führt eine Archivanfrage für einen Zeitpunkt aus.
     *
     * @param so Obj
     * @param dd Datenbeschreibung.
     * @param zeitPunkt Zeitpunkt, zu dem die Archivanfrage ausgeführt werden soll.
     * @return Status.OK, wenn für den Zeitpunkt Daten aus dem Archiv geliefert wurden, sonst Status.FEHLER.
     */
    private Status archivAnfrageBastDaten(SystemObject so, DataDescription dd, long zeitPunkt) {
        // Starts as FEHLER; only a DATA record whose data time equals zeitPunkt turns it into OK.
        Status status = Status.FEHLER;
        // Absolute time range on data time with start and end both set to zeitPunkt, so a single
        // instant is requested.
        ArchiveTimeSpecification archiveTimeSpecification = new ArchiveTimeSpecification(TimingType.DATA_TIME,
                false, zeitPunkt, zeitPunkt);
        // Only online-archived data are requested; other ArchiveDataKind values are not part of
        // the query.
        ArchiveDataKindCombination archiveDataKindCombination = new ArchiveDataKindCombination(
                ArchiveDataKind.ONLINE);
        ArchiveDataSpecification archiveDataSpecification = new ArchiveDataSpecification(
                archiveTimeSpecification, archiveDataKindCombination, ArchiveOrder.BY_INDEX,
                ArchiveRequestOption.NORMAL, dd, so);
        try {
            // Uses medium priority; an unsuccessful request leaves the status at FEHLER without
            // logging.
            ArchiveDataQueryResult queryResult = _dav.getArchive().request(ArchiveQueryPriority.MEDIUM,
                    archiveDataSpecification);
            if (queryResult.isRequestSuccessful()) {
                // Each stream is drained with take() until it returns null, which ends the inner
                // loop.
                for (ArchiveDataStream data : queryResult.getStreams()) {
                    ArchiveData archivDaten = data.take();
                    while (archivDaten != null) {
                        // Records without data leave the status unchanged; a record carrying data
                        // with a type other than DATA resets it to FEHLER, so the last relevant
                        // record in stream order decides the result.
                        if (archivDaten.getData() != null) {
                            if (archivDaten.getDataType().equals(DataState.DATA)) {
                                if (zeitPunkt == archivDaten.getDataTime()) {
                                    status = Status.OK;
                                }
                            } else {
                                status = Status.FEHLER;
                            }
                        }
                        archivDaten = data.take();
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions during request or take() are logged and the status reached so far is
            // returned.
            de.elbeto.buv.elbeto.lib.debug.Log.zeige(
                    de.elbeto.buv.elbeto.lib.debug.Log.erzeugeMeldung(IStatus.ERROR,
                            "de.elbeto.buv.plugin.gtm.bast", "Es sind Probleme bei der Archivanfrage aufgetreten", e));
        }
        return status;
    }

    /**
     * Exports the table as loaded: header block, legend, a column header row and one line per
     * shown row, using the snapshot fields from the last reload instead of the current GUI inputs.
     */
    protected void btnExportSelektiert() {

        FileDialog fileDialog = new FileDialog(_gui.getShell(), SWT.SAVE);
        fileDialog.setFilterExtensions(new String[] {"*.csv"});
        fileDialog.setText("Exportieren des Tabelleninhaltes in CSV Format.");
        String ordner = OrdnerEinstellungen.ermittleProjektAusgabenUnterOrdner(
                KonstantenGTMBast.ORDNER_BAST_DATEN_PRUEF);
        fileDialog.setFilterPath(ordner);
        String lzz;
        // File-name part for the stations: one station gives its id, several give
        // "LZZ_<count>_<first id>..", e.g. three stations starting with id A1 give "LZZ_3_A1..".
        // _tabelleListeLzz is assigned on reload, which runs before setzeTabellenInput can enable
        // the export button.
        if (_tabelleListeLzz.size() == 1) {
            lzz = _tabelleListeLzz.get(0).getId();
        } else if (_tabelleListeLzz.size() > 1) {
            lzz = String.format("LZZ_%d_%s..", _tabelleListeLzz.size(), _tabelleListeLzz.get(0).getId());
        } else {
            lzz = "";
        }
        String dateiName = String.format("BAStImport_%s_von_%s_bis_%s_%s.csv", _tabelleBastFormat,
                _tabelleVon, _tabelleBis, lzz);
        fileDialog.setFileName(dateiName);

        String datei = fileDialog.open();
        if (datei != null) {
            File file = new File(datei);
            // An existing file is only overwritten after the user confirms; declining returns
            // without writing anything.
            if (file.exists() && !MessageDialog.openQuestion(_gui.getShell(), "Frage",
                    String.format("Datei <%s> existiert schon.\n\n Soll die überschrieben werden?", datei))) {
                return;
            }

            // istOK becomes true only after close succeeds, and it decides between the success and
            // the error dialog.
            FileWriter out = null;
            boolean istOK = false;
            try {
                out = new FileWriter(datei);

                // Header line with the current time and the title, followed by blank lines between
                // the metadata blocks.
                exportAusgabe(out, new String[] {DatumFunktionen.getDatumZeitAlsString(System
                        .currentTimeMillis()), "BASt-Band-Import Prüfung"});
                out.write(Konstanten.NEWLINE);
                exportAusgabe(out, new String[] {"Zeitbereichsangabe:", String.format("von %s bis %s",
                        _tabelleVon, _tabelleBis)});
                exportAusgabe(out, new String[] {"BASt-Band Import Format:", _tabelleBastFormat});
                out.write(Konstanten.NEWLINE);
                exportAusgabe(out, new String[] {"Typ:", TYP});
                // The attribute group follows the snapshot format, so the file describes the data
                // description of the loaded table even if the radio button changed since.
                if (_tabelleBastFormat.equals("2004")) {
                    exportAusgabe(out, new String[] {"Attributgruppe:", ATG_2004});
                } else {
                    exportAusgabe(out, new String[] {"Attributgruppe:", ATG_2007});
                }
                exportAusgabe(out, new String[] {"Aspekt:", ASPEKT});
                out.write(Konstanten.NEWLINE);

                if (_tabelleListeLzz.size() > 0) {
                    exportAusgabe(out, new String[] {"Langzeitzählstellenauswahl:",
                            _tabelleListeLzz.get(0).getId()});
                    for (int i = 1; i < _tabelleListeLzz.size(); i++) {
                        exportAusgabe(out, new String[] {"", _tabelleListeLzz.get(i).getId()});
                    }
                }

                out.write(Konstanten.NEWLINE);
                exportAusgabe(out, new String[] {"Legende:"});
                exportAusgabe(out, new String[] {ERGEBNIS_SCHNELLE_PRUEFUNG});
                // Legend for the quick check: one line per Status constant with its short text and
                // explanation.
                for (Status st : Status.values()) {
                    exportAusgabe(out, new String[] {String.format("%s ---> %s", st._status, Status
                            .ermittleInfo(st._status))});
                }
                exportAusgabe(out, new String[] {ERGEBNIS_VOLLSTAENDIGE_PRUEFUNG});
                // The sample text splits on spaces into "xxx", "ok", "-", "yyy", "F"; ermittleInfo
                // uses parts 0 and 3, giving the template sentence for full-check cells.
                exportAusgabe(out, new String[] {String.format("%s.", ermittleInfo("xxx ok - yyy F"))});

                out.write(Konstanten.NEWLINE);

                // Header row of 3 fixed names plus one formatted month per entry of _listeMonate,
                // matching the table columns.
                String[] arSpalten = new String[AR_SPALTEN_NAMEN_FEST.length + _listeMonate.size()];
                for (int i = 0; i < AR_SPALTEN_NAMEN_FEST.length; i++) {
                    arSpalten[i] = AR_SPALTEN_NAMEN_FEST[i];
                }
                int iMonat = AR_SPALTEN_NAMEN_FEST.length;
                for (long monat : _listeMonate) {
                    arSpalten[iMonat] = formatiereDatum(monat);
                    iMonat++;
                }
                exportAusgabe(out, arSpalten);

                List<BastDatenObjekt> liste;
                // Exports exactly the list that the table shows, filtered or full.
                if (_istFilter) {
                    liste = _listeBastDatenObjekteGefiltert;
                } else {
                    liste = _listeBastDatenObjekte;
                }

                for (BastDatenObjekt dat : liste) {
                    List<String> listeZeile = new ArrayList<String>();
                    // Cell contents match TableLabelProvider.getColumnText, so the file mirrors
                    // what is on screen.
                    listeZeile.add(dat._vollPruefung ? VOLLSTAENDIG_GEPRUEFT : "");
                    listeZeile.add(dat._zs.getSystemObjekt().getNameOrPidOrId());
                    listeZeile.add(dat._fs.getSystemObjekt().getNameOrPidOrId());
                    for (int i = 0; i < _listeMonate.size(); i++) {
                        listeZeile.add(formatiereStatusAnzeige(dat, i));
                    }
                    exportAusgabe(out, listeZeile.toArray(new String[listeZeile.size()]));
                }

                // Closing inside the try flushes the writer; on any exception the catch closes it
                // quietly and istOK stays false.
                out.close();
                istOK = true;
            } catch (Exception e) {
                de.elbeto.buv.elbeto.lib.debug.Log.zeige(
                        de.elbeto.buv.elbeto.lib.debug.Log.erzeugeMeldung(IStatus.ERROR,
                                "de.elbeto.buv.plugin.gtm.bast", "Fehler bei der Erstellung der csv-Datei", e));
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e1) {
                }

            }
            if (istOK) {
                MessageDialog.openInformation(_gui.getShell(), "Information", String.format(
                        "Die Datei\n\n<%s>\n\nwurde erfolgreich erstellt!", datei));
            } else {
                MessageDialog
                .openError(
                        _gui.getShell(),
                        "Fehler",
                        String
                        .format(
                                "Es ist ein Fehler bei der Erstellung der Datei\n\n<%s>\n\naufgetreten (siehe Meldungen im ErrorLog)!",
                                datei));
            }
        }

    }

    protected void btnFilterAlleSelektiert() {
        // Check marks and stored indices are cleared before the input is swapped, because the
        // indices would otherwise point into the previous list.
        loescheSelektion();
        _listeBastDatenObjekteGefiltert = new ArrayList<BastDatenObjekt>();
        _istFilter = false;
        setzeTabellenInput();
    }

    protected void btnFilterFehlendeSelektiert() {
        loescheSelektion();
        _listeBastDatenObjekteGefiltert = new ArrayList<BastDatenObjekt>();
        // Keeps every row with at least one month whose status is not OK, always filtering from
        // the full list.
        for (BastDatenObjekt dat : _listeBastDatenObjekte) {
            if (istBastDatenObjektMitFehler(dat)) {
                _listeBastDatenObjekteGefiltert.add(dat);
            }
        }
        _istFilter = true;
        setzeTabellenInput();
    }

    protected void btnFilterSelektierteSelektiert() {
        List<BastDatenObjekt> listeSelektiert = new ArrayList<BastDatenObjekt>();
        // Indices are resolved against the list currently shown, which must happen before the
        // filtered list and _istFilter are replaced; e.g. rows 2 and 5 checked in the full list
        // become a two-row filtered list.
        for (int i : _listeAusgewaehlterZeilen) {
            if (_istFilter) {
                listeSelektiert.add(_listeBastDatenObjekteGefiltert.get(i));
            } else {
                listeSelektiert.add(_listeBastDatenObjekte.get(i));
            }
        }
        _listeBastDatenObjekteGefiltert = new ArrayList<BastDatenObjekt>();
        _listeBastDatenObjekteGefiltert.addAll(listeSelektiert);
        _istFilter = true;
        setzeTabellenInput();
        _listeAusgewaehlterZeilen = new ArrayList<Integer>();
        // After the new input is set every remaining row is checked and the index list is rebuilt
        // as 0..n-1 by cbtnAuswahlSelektiert.
        btnSelektionAlleSelektiert();
    }

    protected void btnLangzeitzaehlstellenAuswahlSelektiert() {
        // The dialog result replaces the selection; the table is only rebuilt from it on the next
        // reload.
        _listeLzz =
                LzzsAuswahlFunktionen.oeffneLzzsAuswahlDialog(_gui.getShell(),
                        _listeLzz, LzzsAuswahlDialogGUI.LZZS_AUSWAHL.ALLE);
        zeigeAnzahlSelLangzeitzaehlstellen();
    }

    protected void btnSelektionAlleSelektiert() {
        // Setting check marks in code fires no selection event, so cbtnAuswahlSelektiert is called
        // explicitly to resync the index list and the full-check button.
        for (TableItem zeile : _gui.getTableViewer().getTable().getItems()) {
            zeile.setChecked(true);
        }
        cbtnAuswahlSelektiert();
    }

    protected void btnSelektionFehlendeSelektiert() {
        List<BastDatenObjekt> listeDat;
        if (_istFilter) {
            listeDat = _listeBastDatenObjekteGefiltert;
        } else {
            listeDat = _listeBastDatenObjekte;
        }
        // Relies on table item i showing list element i, which holds because the viewer gets this
        // same list through an ArrayContentProvider and no sorter is set here.
        for (int i = 0; i < listeDat.size(); i++) {
            boolean istFehler = istBastDatenObjektMitFehler(listeDat.get(i));
            _gui.getTableViewer().getTable().getItem(i).setChecked(istFehler);
        }
        cbtnAuswahlSelektiert();
    }

    protected void btnSelektionKeineSelektiert() {
        for (TableItem zeile : _gui.getTableViewer().getTable().getItems()) {
            zeile.setChecked(false);
        }
        cbtnAuswahlSelektiert();
    }

    protected void btnTabelleNeuLadenSelektiert() {

        long von = _gui.getDatumVon().ermittleDatumZeit();
        // The range is widened to whole months, start of the first month to end of the last,
        // before being compared.
        von = DatumFunktionen.getMonatAnfang(von);

        long bis = _gui.getDatumBis().ermittleDatumZeit();
        bis = DatumFunktionen.getMonatEnde(bis);

        // A reversed range stops here, before the table and the snapshot fields are touched.
        if (von > bis) {
            MessageDialog
            .openError(_gui.getShell(), "Fehler",
                    "Anfang des Zeitbereichs ist größer als das Ende. "
                            + "Bitte korrigieren sie zuerst die Zeitbereichsangabe!");
            return;
        }

        // fuelleTabelle reads the date fields again itself and runs the quick check with its own
        // progress dialog before the snapshot below is taken.
        fuelleTabelle();

        _tabelleVon = formatiereDatum(von);
        _tabelleBis = formatiereDatum(bis);
        if (_gui.getRbtnBast2004().getSelection()) {
            _tabelleBastFormat = "2004";
        } else {
            _tabelleBastFormat = "2007";
        }
        // Copies the selection so later changes to _listeLzz do not change the snapshot used by
        // the export.
        _tabelleListeLzz = new ArrayList<ZaehlStelle>();
        _tabelleListeLzz.addAll(_listeLzz);

        // Enables the buttons for the new rows, shows the full list and then clears all check
        // marks, in that order.
        setzeEnabledWerteFuerButtons();
        btnFilterAlleSelektiert();
        btnSelektionKeineSelektiert();
    }

    /**
     * Full check: for every checked row it queries each hour of each month and stores counts of
     * hours with and without data.
     */
    protected void btnVollstaendigePruefungSelektiert() {

        List<BastDatenObjekt> listeDat;
        if (_istFilter) {
            listeDat = _listeBastDatenObjekteGefiltert;
        } else {
            listeDat = _listeBastDatenObjekte;
        }

        DataDescription dd;
        // Uses the format of the loaded table, not the radio button, so the full check queries the
        // same attribute group as the quick check did.
        if ("2004".equals(_tabelleBastFormat)) {
            dd = _dataDescription2004;
        } else {
            dd = _dataDescription2007;
        }

        ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell()) {
            @Override
            protected void createCancelButton(Composite parent) {
                super.createCancelButton(parent);
                getButton(IDialogConstants.CANCEL_ID).setText("Abbrechen");
                getButton(IDialogConstants.CANCEL_ID).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
            }
        };

        /** Anzahl der zu bearbeitenden Zeilen für die weiteren runs innerhalb des runs. */
        final int anzZeilen = _listeAusgewaehlterZeilen.size();
        // Progress budget of 30 units per month per row; the hourly loop reports one unit per 24
        // queries and tops up to 30 afterwards, e.g. 28 days give 28 + 2 units, while 31 days give
        // 31 units and no top-up.
        final int anzTagen = anzZeilen * _listeMonate.size() * 30;

        try {
            dialog.run(true, true, new IRunnableWithProgress() {
                @Override
                @SuppressWarnings("synthetic-access")
                public void run(IProgressMonitor monitor) throws InvocationTargetException,
                InterruptedException {
                    monitor.beginTask("Vollständige Archivanfrage läuft ...", anzTagen);
                    boolean istAbgebrochen = false;
                    int zeile = -1;
                    for (Integer integer : _listeAusgewaehlterZeilen) {
                        int indexSelektiert = integer.intValue();
                        // The stored index refers to listeDat, the list shown when the button was
                        // pressed.
                        BastDatenObjekt dat = listeDat.get(indexSelektiert);

                        zeile++;
                        if (!_dav.getArchive().isArchiveAvailable()) {
                            String meldung = String.format("Das Archiv ist zur Zeit nicht "
                                    + "verfügbar! Es wurden %d von %d Zeilen bearbeitet.",
                                    Integer.valueOf(zeile), Integer.valueOf(anzZeilen));
                            monitor.subTask(meldung);
                            Thread.sleep(3000);
                            de.elbeto.buv.elbeto.lib.debug.Log.zeige(
                                    de.elbeto.buv.elbeto.lib.debug.Log.erzeugeMeldung(IStatus.WARNING,
                                            "de.elbeto.buv.plugin.gtm.bast", meldung));
                            break;
                        }
                        if (istAbgebrochen) {
                            break;
                        }

                        for (int i = 0; i < _listeMonate.size() && !istAbgebrochen; i++) {
                            long tagStunde = _listeMonate.get(i).longValue();
                            // The loop walks hour by hour from the month start while getMonat
                            // stays equal, so it stops at the first hour of the next month.
                            int monat = DatumFunktionen.getMonat(tagStunde);
                            int anzWorked = 0;
                            int anzOk = 0;
                            int anzFehler = 0;
                            // Provisional status; it is replaced after the hourly loop, either by
                            // the computed status or by FEHLER on cancel.
                            dat._arMonatenStatus[i] = Status.OK;
                            while (DatumFunktionen.getMonat(tagStunde) == monat) {
                                // jede Stunde des Monats
                                if (monitor.isCanceled()) {
                                    istAbgebrochen = true;
                                    break;
                                }
                                // One progress step and one subtask update per 24 queries, at
                                // query counts 0, 24, 48 and so on.
                                if ((anzOk + anzFehler) % 24 == 0) {
                                    anzWorked++;
                                    monitor.worked(1);
                                    monitor.subTask(String.format("%s -- %s -- %s",
                                            dat._zs.getSystemObjekt().getNameOrPidOrId(),
                                            dat._fs.getSystemObjekt().getNameOrPidOrId(),
                                            DatumFunktionen.getDatumZeitOhneSekundenAlsString(tagStunde)));
                                }
                                Status status =
                                        archivAnfrageBastDaten(dat._fs.getSystemObjekt(), dd, tagStunde);
                                if (status == Status.OK) {
                                    anzOk++;
                                } else {
                                    anzFehler++;
                                }
                                // Fixed step of 3,600,000 ms, one hour.
                                tagStunde += 3600000L;
                            }
                            // A cancelled month marks the whole row as not fully checked and sets
                            // that month to FEHLER, so the row falls back to showing short status
                            // texts.
                            if (istAbgebrochen) {
                                dat._vollPruefung = false;
                                dat._arMonatenStatus[i] = Status.FEHLER;
                            } else {
                                // Set per completed month; rows finished before a cancel keep true
                                // and show their counts.
                                dat._vollPruefung = true;
                                dat._arStundenOkImMonat[i] = anzOk;
                                dat._arStundenFehlerImMonat[i] = anzFehler;

                                // The hourly loop runs at least once because the month start lies
                                // in its own month, so the divisor is positive here; e.g. 400 of
                                // 744 hours found gives about 53.8% and UEBER_50, exactly 0% gives
                                // FEHLER and 100% gives OK.
                                double prozentMitOk = 100d * anzOk / (anzOk + anzFehler);
                                if (prozentMitOk == 0) {
                                    dat._arMonatenStatus[i] = Status.FEHLER;
                                } else if (prozentMitOk < 50) {
                                    dat._arMonatenStatus[i] = Status.UNTER_50;
                                } else if (prozentMitOk < 100) {
                                    dat._arMonatenStatus[i] = Status.UEBER_50;
                                } else {
                                    dat._arMonatenStatus[i] = Status.OK;
                                }
                            }
                            // Adds the units not yet reported for this month so each month
                            // consumes up to 30 units.
                            if (30 - anzWorked > 0) {
                                monitor.worked(30 - anzWorked);
                            }
                        }

                    }
                    if (istAbgebrochen) {
                        String meldung = String.format("Die Archivanfrage wurde abgebrochen! "
                                + "Es wurden %d von %d Zeilen bearbeitet.",
                                Integer.valueOf(zeile), Integer.valueOf(anzZeilen));
                        monitor.subTask(meldung);
                        Thread.sleep(3000);
                        de.elbeto.buv.elbeto.lib.debug.Log.zeige(
                                de.elbeto.buv.elbeto.lib.debug.Log.erzeugeMeldung(IStatus.WARNING,
                                        "de.elbeto.buv.plugin.gtm.bast", meldung));
                    }
                    monitor.done();
                }
            });
        } catch (Exception e) {
            // Exceptions from dialog.run are only logged; the table is still refreshed with
            // whatever results were stored.
            de.elbeto.buv.elbeto.lib.debug.Log.zeige(
                    de.elbeto.buv.elbeto.lib.debug.Log.erzeugeMeldung(IStatus.ERROR,
                            "de.elbeto.buv.plugin.gtm.bast", "Fehler bei der Archivanfrage", e));
        }

        // Re-sets the viewer input so the new counts, texts and colours are shown.
        setzeTabellenInput();
    }

    /**
     * Rebuilds the checked-row indices in table order and enables the full-check button only when
     * at least one row is checked.
     */
    private void cbtnAuswahlSelektiert() {
        _listeAusgewaehlterZeilen = new ArrayList<Integer>();
        int i = 0;
        for (TableItem zeile : _gui.getTableViewer().getTable().getItems()) {
            if (zeile.getChecked()) {
                _listeAusgewaehlterZeilen.add(Integer.valueOf(i));
            }
            i++;
        }
        _gui.getBtnVollstaendigePruefung().setEnabled(!_listeAusgewaehlterZeilen.isEmpty());
    }

    /**
     * Parses a full-check cell "a ok - b F" by spaces using parts 0 and 3, e.g. "700 ok - 44 F"
     * gives 700 present and 44 missing hours; short texts like "ok" have too few parts, the catch
     * turns that into "".
     */
    private String ermittleInfo(String status) {
        try {
            String[] ar = status.split(" ");
            return String.format("%s Stunden des Monats liegen vor, %s Stunden fehlen", ar[0], ar[3]);
        } catch (Exception e) {
            return "";
        }
    }

    /** Ermittelt die Liste der auszuführenden Funktionen.
     * @return
     */
    protected List<String> ermittleListeDerBISFunktionen() {
        // Single function id; rechteGeaendert uses the same string for the view rights check.
        List<String> listeFunktionen = new ArrayList<String>();
        listeFunktionen.add("de.elbeto.buv.gtm.bast.importPruef");
        return listeFunktionen;
    }

    /**
     * Writes each cell as-is followed by the separator, without quoting or escaping, and ends the
     * line with Konstanten.NEWLINE.
     */
    private void exportAusgabe(FileWriter out, String[] arZeile) throws Exception {
        for (String zelle : arZeile) {
            out.write(zelle);
            out.write(TRENNZEICHEN);
        }
        out.write(Konstanten.NEWLINE);
    }

    private String formatiereDatum(long datum) {
        // Month zero-padded to two digits, then the year: month 3 of year Y gives "03.Y"; used for
        // column headers, progress texts and export.
        return String.format("%02d.%d", Integer.valueOf(DatumFunktionen.getMonat(datum)), Integer
                .valueOf(DatumFunktionen.getJahr(datum)));
    }

    private String formatiereStatusAnzeige(BastDatenObjekt dat, int indexMonat) {
        // Fully checked rows show counts like "700 ok - 44 F"; all others show the short text of
        // the month status.
        if (dat._vollPruefung) {
            return String.format("%d ok - %d F", Integer.valueOf(dat._arStundenOkImMonat[indexMonat]),
                    Integer.valueOf(dat._arStundenFehlerImMonat[indexMonat]));
        } else {
            return dat._arMonatenStatus[indexMonat]._status;
        }
    }

    /** Füllt die Tabelle für die aktuelle Zeitbereichsangabe.
     */
    private void fuelleTabelle() {
        // Fresh lists replace the previous rows, so the per-month arrays of each new
        // BastDatenObjekt are sized to the new month count.
        _listeBastDatenObjekte = new ArrayList<BastDatenObjekt>();
        _listeMonate = new ArrayList<Long>();
        long von = _gui.getDatumVon().ermittleDatumZeit();
        long bis = _gui.getDatumBis().ermittleDatumZeit();
        // bis is moved to its month start so the loop includes the last month; e.g. a range from
        // mid-January to early March gives three entries: January, February and March.
        bis = DatumFunktionen.getMonatAnfang(bis);

        long monatStart = DatumFunktionen.getMonatAnfang(von);
        while (monatStart <= bis) {
            _listeMonate.add(Long.valueOf(monatStart));
            monatStart = DatumFunktionen.getVerschobenenDateTime(monatStart, 1, 0);
        }

        // One row per Fahrbahnen entry of each station, in-direction entries first, then the
        // opposite direction.
        for (ZaehlStelle zs : _listeLzz) {
            List<Fahrbahnen> listeFs = new ArrayList<Fahrbahnen>();
            for (Fahrbahnen fs : zs.ermittleArFsInRichtung()) {
                listeFs.add(fs);
            }
            for (Fahrbahnen fs : zs.ermittleArFsGegenRichtung()) {
                listeFs.add(fs);
            }
            for (Fahrbahnen fs : listeFs) {
                _listeBastDatenObjekte.add(new BastDatenObjekt(zs, fs, _listeMonate.size()));
            }
        }

        // Sorts by the station object name and, for equal names, by the Fahrbahnen object name,
        // both with String.compareTo.
        Collections.sort(_listeBastDatenObjekte, new Comparator<BastDatenObjekt>() {
            @Override
            public int compare(BastDatenObjekt dat1, BastDatenObjekt dat2) {
                String dz1 = dat1._zs.getSystemObjekt().getNameOrPidOrId();
                String dz2 = dat2._zs.getSystemObjekt().getNameOrPidOrId();
                if (dz1.equals(dz2)) {
                    String f1 = dat1._fs.getSystemObjekt().getNameOrPidOrId();
                    String f2 = dat2._fs.getSystemObjekt().getNameOrPidOrId();
                    return f1.compareTo(f2);
                } else {
                    return dz1.compareTo(dz2);
                }
            }
        });
        // The quick check runs before the columns are rebuilt; its modal progress dialog returns
        // once all rows are processed or the loop stops.
        archivAnfrageBastDaten();
        initTabelle();

        // Runs the viewer update on the UI thread; only the fixed columns are packed, month
        // columns keep the width set in initTabelle.
        Display.getDefault().syncExec(new Runnable() {
            @Override
            @SuppressWarnings("synthetic-access")
            public void run() {
                _gui.getTableViewer().setInput(_listeBastDatenObjekte);
                for (int i = 0; i < AR_SPALTEN_NAMEN_FEST.length; i++) {
                    _gui.getTableViewer().getTable().getColumn(i).pack();
                }
            }
        });
    }

    protected void initGui() {
        _gui.getTxtTyp().setText(TYP);
        _gui.getTxtAsp().setText(ASPEKT);
        // The 2004 format is the default; rbtnBastFormatSelektiert then shows the matching
        // attribute group name.
        _gui.getRbtnBast2004().setSelection(true);
        _gui.getRbtnBast2007().setSelection(false);
        rbtnBastFormatSelektiert();
        // Selektierte Zählstellen anzeigen.
        List<ZaehlStelle> alleAusgewaehltenZaehlStellen =
                SelektionVew.getInstanz().ermittleListeSelektierterZaehlStellen();
        // The table starts with the stations currently selected in the selection view.
        _listeLzz.addAll(alleAusgewaehltenZaehlStellen);
        zeigeAnzahlSelLangzeitzaehlstellen();
        _gui.getTableViewer().setContentProvider(new ArrayContentProvider());
        _gui.getTableViewer().setLabelProvider(new TableLabelProvider());

        // Clicking a check box in the table arrives as a selection event, so every click rebuilds
        // the index list through cbtnAuswahlSelektiert.
        _gui.getTableViewer().getTable().addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                cbtnAuswahlSelektiert();
            }
        });

        // With _listeMonate still empty only the three fixed columns are created.
        initTabelle();
        setzeEnabledWerteFuerButtons();
        // Both buttons stay disabled until rows are checked or a list with content is shown.
        _gui.getBtnVollstaendigePruefung().setEnabled(false);
        _gui.getBtnExport().setEnabled(false);
    }

    /**
     * Removes every column and recreates the fixed ones at positions 0 to 2, then appends one
     * centred column per month, so the column count always matches the current month list.
     */
    private void initTabelle() {
        Table table = _gui.getTableViewer().getTable();
        table.clearAll();
        for (TableColumn tabcol : table.getColumns()) {
            tabcol.dispose();
        }
        for (int i = 0; i < AR_SPALTEN_NAMEN_FEST.length; i++) {
            TableColumn tabcol = new TableColumn(table, SWT.NONE, i);
            tabcol.setText(AR_SPALTEN_NAMEN_FEST[i]);
            tabcol.setWidth(100);
        }

        for (long monat : _listeMonate) {
            TableColumn tabcol = new TableColumn(table, SWT.NONE);
            tabcol.setText(formatiereDatum(monat));
            tabcol.setWidth(80);
            tabcol.setAlignment(SWT.CENTER);
        }
    }

    /**
     * True when any month is not OK; a row with no months counts as free of errors.
     */
    private boolean istBastDatenObjektMitFehler(BastDatenObjekt dat) {
        boolean istFehler = false;
        for (Status st : dat._arMonatenStatus) {
            if (st != Status.OK) {
                istFehler = true;
                break;
            }
        }
        return istFehler;
    }

    /**
     * Clears the index list and all check marks, then disables the full-check button because the
     * list is now empty.
     */
    private void loescheSelektion() {
        _listeAusgewaehlterZeilen = new ArrayList<Integer>();
        for (TableItem zeile : _gui.getTableViewer().getTable().getItems()) {
            zeile.setChecked(false);
        }
        _gui.getBtnVollstaendigePruefung().setEnabled(!_listeAusgewaehlterZeilen.isEmpty());
    }


    /**
     * Finds the row under the pointer and walks the columns until the pointer x lies left of a
     * cell's right edge, then builds the tooltip for that column; if no row lies under the pointer
     * the lookup fails inside the try and the tooltip stays cleared.
     */
    protected void mausUeberTabelle(MouseEvent e) {
        _gui.getTableViewer().getTable().setToolTipText(null);
        String text = null;
        try {
            TableItem zeile = _gui.getTableViewer().getTable().getItem(new Point(e.x, e.y));
            // Whether the row is fully checked is read from the column-0 text rather than from the
            // data object.
            boolean vollPruefung = zeile.getText(0).equals(VOLLSTAENDIG_GEPRUEFT);
            for (int i = 0; i < _gui.getTableViewer().getTable().getColumnCount(); i++) {
                Rectangle spalte = zeile.getTextBounds(i);
                if (e.x < spalte.x + spalte.width) {
                    if (i == 0) {
                        if (vollPruefung) {
                            text = "Der Fahrstreifen wurde vollständig geprüft.";
                        } else {
                            text = "Es wurde die schnelle Prüfung für den Fahrstreifen durchgeführt.";
                        }
                    } else if (i == 1 || i == 2) {
                        text = zeile.getText(i);
                    } else {
                        String wert = zeile.getText(i);
                        if (vollPruefung) {
                            text = String.format("%s %s.", ERGEBNIS_VOLLSTAENDIGE_PRUEFUNG, ermittleInfo(wert));
                        } else {
                            text =
                                    String.format("%s %s.", ERGEBNIS_SCHNELLE_PRUEFUNG, Status
                                            .ermittleInfo(wert));
                        }
                    }
                    break;
                }
            }
        } catch (Exception ex) {
        }
        _gui.getTableViewer().getTable().setToolTipText(text);
    }

    protected void rbtnBastFormatSelektiert() {
        // Shows the attribute group name belonging to the selected format; the quick check reads
        // the same button.
        if (_gui.getRbtnBast2004().getSelection()) {
            _gui.getTxtAtg().setText(ATG_2004);
        } else {
            _gui.getTxtAtg().setText(ATG_2007);
        }

    }

    /**
     * Wird beim Initialisieren der View sowie per Listener beim Ändern von Nutzerrechten angesprochen.
     *
     * @param rechte
     */
    protected void rechteGeaendert(final Map<String, String> rechte) {
        // The rights map is not read; the check is posted asynchronously to the UI thread and
        // works on the fixed function id and view id.
        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
            @Override
            public void run() {
                AktionenVew.getInstanz().pruefeRechtFuerView(
                        "de.elbeto.buv.gtm.bast.importPruef",
                        "de.elbeto.buv.plugin.gtm.bast.importpruef.view", "Ansicht 'Import BASt-Band Prüfung'");
            }
        });
    }

    private void setzeEnabledWerteFuerButtons() {
        // Enabled state follows the full row list, not the filtered one, so the buttons stay
        // usable while a filter shows no rows.
        boolean wert = !_listeBastDatenObjekte.isEmpty();
        _gui.getBtnSelektionAlle().setEnabled(wert);
        _gui.getBtnSelektionFehlende().setEnabled(wert);
        _gui.getBtnSelektionKeine().setEnabled(wert);
        _gui.getBtnFilterAlle().setEnabled(wert);
        _gui.getBtnFilterFehlende().setEnabled(wert);
        _gui.getBtnFilterSelektierte().setEnabled(wert);
    }

    private void setzeTabellenInput() {
        List<BastDatenObjekt> liste;
        // Chooses the list the table should show; the export button is enabled only when that list
        // has rows.
        if (_istFilter) {
            liste = _listeBastDatenObjekteGefiltert;
        } else {
            liste = _listeBastDatenObjekte;
        }
        _gui.getTableViewer().setInput(liste);
        _gui.getBtnExport().setEnabled(!liste.isEmpty());
    }

    /**
     * Zeigt an wie viele LZ-Zählstellen momentan zur Dateienerstellung ausgewählt sind.
     */
    private void zeigeAnzahlSelLangzeitzaehlstellen() {
        String text;
        // Label text depends on the selection count; re-layout is needed because the text length
        // changes, and reloading is only possible with at least one station.
        if (_listeLzz.size() == 0) {
            text = "Es ist keine Langzeitzählstelle ausgewählt.";
        } else {
            text = String.format("Anzahl der selektierten Langzeitzählstellen: %d", _listeLzz.size());
        }

        _gui.getLbLangZeitZaehlStellenAuswahl().setText(text);
        _gui.getLbLangZeitZaehlStellenAuswahl().getParent().layout();
        _gui.getBtnTablNeuLaden().setEnabled(_listeLzz.size() > 0);
    }

    /** Objekt, das für eine Zeile in der Tabelle mit den BAStBand Prüfungen steht.
     */
    class BastDatenObjekt {

        /** ist wahr, wenn die vollständige Prüfung durchgeführt wurde.
         */
        private boolean _vollPruefung = false;

        /**
         * One status per month, in the order of _listeMonate; the table colours and the
         * quick-check texts come from here.
         */
        private Status[] _arMonatenStatus;

        /**
         * Hours without data per month, filled only by the full check.
         */
        private int[] _arStundenFehlerImMonat;

        /**
         * Hours with data per month, filled only by the full check.
         */
        private int[] _arStundenOkImMonat;

        /**
         * The Fahrbahnen entry queried in the archive for this row.
         */
        private Fahrbahnen _fs;

        /**
         * Station of this row, used for the DZ column and the sort order.
         */
        private ZaehlStelle _zs;

        /** Konstruktor
         *
         * @param zs Zählstelle
         * @param fs Fahrstreifen der Zählstelle
         * @param anzMonaten Anzahl der Monate
         */
        private BastDatenObjekt(ZaehlStelle zs, Fahrbahnen fs, int anzMonaten) {
            // Every month starts as FEHLER and both count arrays start at zero, so unchecked
            // months show "F" with the matching colour.
            _zs = zs;
            _fs = fs;
            _arMonatenStatus = new Status[anzMonaten];
            for (int i = 0; i < anzMonaten; i++) {
                _arMonatenStatus[i] = Status.FEHLER;
            }
            _arStundenOkImMonat = new int[anzMonaten];
            _arStundenFehlerImMonat = new int[anzMonaten];
        }

    }

    /** Liefert die Zelleninformation für die Tabelle BAStBand-Prüfung.
     */
    class TableLabelProvider implements ITableLabelProvider, ITableColorProvider {

        @Override
        public void addListener(ILabelProviderListener listener) {
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ITableColorProvider#getBackground(java.lang.Object, int)
         */
        @Override
        public Color getBackground(Object element, int columnIndex) {
            // Only month columns are coloured, with the colour of their Status; fixed columns
            // return null for the default background.
            int indexErsteStatusSpalte = AR_SPALTEN_NAMEN_FEST.length;
            if (columnIndex >= indexErsteStatusSpalte && element instanceof BastDatenObjekt) {
                BastDatenObjekt dat = (BastDatenObjekt) element;
                return dat._arMonatenStatus[columnIndex - indexErsteStatusSpalte]._farbe;
            } else {
                return null;
            }
        }

        @Override
        public void dispose() {
        }

        @Override
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        @Override
        public String getColumnText(Object element, int columnIndex) {
            // Fixed columns map directly to the row fields; month columns use
            // formatiereStatusAnzeige with the column index minus 3.
            if (element instanceof BastDatenObjekt) {
                BastDatenObjekt dat = (BastDatenObjekt) element;
                switch (columnIndex) {
                case 0: // Prüfung
                    if (dat._vollPruefung) {
                        return VOLLSTAENDIG_GEPRUEFT;
                    } else {
                        return "";
                    }

                case 1: // DZ
                    return dat._zs.getSystemObjekt().getNameOrPidOrId();

                case 2: // FS
                    return dat._fs.getSystemObjekt().getNameOrPidOrId();

                default:
                    int indexErsteStatusSpalte = AR_SPALTEN_NAMEN_FEST.length;
                    try {
                        int indexMonat = columnIndex - indexErsteStatusSpalte;
                        return formatiereStatusAnzeige(dat, indexMonat);
                    } catch (Exception e) {
                        // A month index outside the arrays ends up here, and the cell then shows
                        // "???".
                        e.printStackTrace();
                    }
                }
            }
            return "???";
        }

        /** {@inheritDoc}
         *
         */
        @Override
        public Color getForeground(Object element, int arg1) {
            // null keeps the default text colour for all cells.
            return null;
        }

        @Override
        public boolean isLabelProperty(Object element, String property) {
            // No property change triggers a label update; new values reach the table only through
            // setInput.
            return false;
        }

        @Override
        public void removeListener(ILabelProviderListener listener) {
        }

    }
}

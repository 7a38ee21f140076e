package de.elbeto.buv.plugin.gtm.visualisierung.ganglinien;

import de.bsvrz.buv.rw.basislib.kalender.DatumZeit;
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
import de.bsvrz.dav.daf.main.archive.ArchiveRequestManager;
import de.bsvrz.dav.daf.main.archive.ArchiveRequestOption;
import de.bsvrz.dav.daf.main.archive.ArchiveTimeSpecification;
import de.bsvrz.dav.daf.main.archive.TimingType;
import de.bsvrz.dav.daf.main.config.Aspect;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.lzzs.Fahrbahnen;
import de.elbeto.buv.gtm.datvew.lzzs.Messquerschnitt;
import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.plugin.gtm.navigation.lib.LzzsAuswahlDialogGUI;
import de.elbeto.buv.plugin.gtm.navigation.lib.LzzsAuswahlFunktionen;
import de.elbeto.buv.plugin.gtm.navigation.selektion.SelektionVew;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.speicher.GrundEinstellungen;
import de.elbeto.buv.projektlib.speicher.OrdnerEinstellungen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.TreeItem;

/**
 *
 * Funktionen der grafischen Oberfläche <code>GanglinienGUI</code>.<br>
 *
 *
 */
public class GanglinienGUIVew {

    /**
     * Maximale Anzahl der darzustellenden Ganglinien (Tage, Messquerschnitte oder Zählstellen).
     */
    protected static final int ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS = 7;

    /**
     * Art der Ganglinie.
     */
    protected static enum GanglinienArt {
        TAG_TLS, TAG_BAST, MONAT_MQ, JAHR_MQ, MONAT_ZS, JAHR_ZS, Undefiniert;

        protected boolean istJahr() {
            return this == JAHR_MQ || this == JAHR_ZS;
        }

        protected boolean istMonat() {
            return this == MONAT_MQ || this == MONAT_ZS;
        }

        protected boolean istMq() {
            return this == MONAT_MQ || this == JAHR_MQ;
        }

        protected boolean istTag() {
            return this == TAG_BAST || this == TAG_TLS;
        }

        protected boolean istZs() {
            return this == MONAT_ZS || this == JAHR_ZS;
        }
    }

    /**
     * TreeContentProvider für den Zählstellenbaum.
     */
    protected class ZaehlstellenBaumContentProvider implements ITreeContentProvider {

        @Override
        public void dispose() {
            // do nothing
        }

        @Override
        public Object[] getChildren(Object parentElement) {
            // ZS curves show only counting sites. MQ curves show ZS and MQ. Day curves show ZS, MQ
            // and lanes.
            if (!_ganglinienArtSelektiert.istZs()) {
                if (parentElement instanceof ZaehlStelle) {
                    ZaehlStelle zs = (ZaehlStelle) parentElement;
                    return zs.ermittleArMq();
                } else if (parentElement instanceof Messquerschnitt && _ganglinienArtSelektiert.istTag()) {
                    Messquerschnitt mq = (Messquerschnitt) parentElement;
                    return mq.getArFahrbahnen();
                }
            }
            return null;
        }

        @Override
        public Object[] getElements(Object inputElement) {
            if (inputElement instanceof Collection<?>) {
                Collection<?> inputCollection = (Collection<?>) inputElement;
                // Every element of the input must be a ZaehlStelle, otherwise the cast fails.
                ZaehlStelle arZs[] = new ZaehlStelle[inputCollection.size()];
                int i = 0;
                for (Object element : inputCollection) {
                    arZs[i] = (ZaehlStelle) element;
                    i++;
                }
                return arZs;
            }
            return null;
        }

        @Override
        public Object getParent(Object element) {
            if (element instanceof Messquerschnitt) {
                Messquerschnitt mq = (Messquerschnitt) element;
                // A lane's parent is its MQ, and an MQ's parent is found through
                // getAq().getLzzs().
                return mq.getAq().getLzzs();
            } else if (element instanceof Fahrbahnen) {
                Fahrbahnen fb = (Fahrbahnen) element;
                return fb.getMq();
            }
            return null;
        }

        @Override
        public boolean hasChildren(Object element) {
            // Must agree with getChildren for the same type.
            if (!_ganglinienArtSelektiert.istZs()) {
                if (element instanceof ZaehlStelle) {
                    return true;
                } else if (element instanceof Messquerschnitt && _ganglinienArtSelektiert.istTag()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            // do nothing
        }
    }

    /**
     * LabelProvider der Ganglinien in <code>TreeViewerZs</code>.
     */
    protected class ZaehlstellenBaumLabelProvider extends LabelProvider {

        @Override
        public String getText(Object element) {
            if (element instanceof ZaehlStelle) {
                ZaehlStelle zs = (ZaehlStelle) element;
                return zs.getSystemObjekt().getNameOrPidOrId();
            } else if (element instanceof Messquerschnitt) {
                Messquerschnitt mq = (Messquerschnitt) element;
                return mq.getSystemObjekt().getNameOrPidOrId();
            } else if (element instanceof Fahrbahnen) {
                Fahrbahnen fb = (Fahrbahnen) element;
                return fb.getSystemObjekt().getNameOrPidOrId();
            } else {
                return element.toString();
            }
        }
    }

    /** Berechneter Fahrstreifen. */
    private Fahrbahnen _fahrstreifeBerechnet = null;
    /** Berechnete Datumswerte. */
    private Long _arDatumBerechnet[] = new Long[ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS];
    /** Aktuelle berechnete Ganglinienart. */
    private GanglinienArt _ganglinienArtBerechnet = GanglinienArt.Undefiniert;
    /** Aktuelle selektierte Ganglinienart. */
    private GanglinienArt _ganglinienArtSelektiert = GanglinienArt.Undefiniert;
    /** Liste der Zeitpunkte als Millisekunden seit 1.1.1970. */
    private List<Long> _listeZeitPunkte = new ArrayList<Long>();
    /** Liste der gelesenen Verkehrsstärken für den SGV-Verkehr. */
    private List<List<Integer>> _listenQSgv = new ArrayList<List<Integer>>();
    /** Liste der gelesenen Verkehrsstärken für den KFZ-Verkehr. */
    private List<List<Integer>> _listenQKfz = new ArrayList<List<Integer>>();
    /** Berechnete Zählstellen. */
    private ZaehlStelle _arZsBerechnet[] = new ZaehlStelle[ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS];
    /** Berechnete Messquerschnitte. */
    private Messquerschnitt _arMqBerechnet[] = new Messquerschnitt[ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS];
    /** Liste der Zählstellen im Baum. */
    private List<ZaehlStelle> _listeZs = new ArrayList<ZaehlStelle>();
    /** Datenverteiler-Verbindung. */
    private ClientDavInterface _dav;
    /** Ganglinien GUI. */
    private GanglinienGUI _gui;
    /** Flag, ob das Archiv verfügbar ist. */
    private boolean _istArchivVerfuegbar;

    /**
     * Standardkonstruktor.
     *
     * @param gui Ganglinien GUI.
     */
    protected GanglinienGUIVew(GanglinienGUI gui) {

        _gui = gui;
        _dav = DavDatenVew.getInstanz().getDav();
    }

    /**
     * Prüft, ob die Grafik mit der aktuellen Auswahl neu berechnet werden muss, und schaltet den
     * Aktualisieren-Button entsprechend.<br>
     * Setzt außerdem den Tooltip des Zählstellenbaums.
     */
    private void aktiviereBtnAktualisieren() {
        Fahrbahnen fs = ermittleFahrstreifenSelektiert();
        Messquerschnitt arMqSelektiert[] = ermittleArMqSelektiert();
        ZaehlStelle arZsSelektiert[] = ermittleArZsSelektiert();
        Long arDatumSelektiert[] = ermittleArrayDatumSelektiert();
        boolean sindSelektierteDatenKorrekt = true;
        String text = "";
        // Alle Elemente sollten korrekt gefüllt sein
        if (_ganglinienArtSelektiert.istTag()) {
            int anzNull = 0;
            for (Long datum : arDatumSelektiert) {
                if (datum == null) {
                    anzNull++;
                }
            }
            // Day types need at least one date and a checked lane.
            if (anzNull == ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS) {
                sindSelektierteDatenKorrekt = false;
            } else if (fs == null) {
                // Ohne markierten Fahrstreifen kann nicht berechnet werden.
                sindSelektierteDatenKorrekt = false;
            }
        } else {// Nicht selektierte Elemente sind immer null
            // Month and year types need the first date and at least one checked MQ or ZS.
            if (arDatumSelektiert[0] == null) {
                sindSelektierteDatenKorrekt = false;
            } else {
                int anzNull = 0;
                if (_ganglinienArtSelektiert.istMq()) {
                    for (Messquerschnitt mq : arMqSelektiert) {
                        if (mq == null) {
                            anzNull++;
                        }
                    }
                } else if (_ganglinienArtSelektiert.istZs()) {
                    for (ZaehlStelle zs : arZsSelektiert) {
                        if (zs == null) {
                            anzNull++;
                        }
                    }
                }
                if (anzNull == ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS) {
                    sindSelektierteDatenKorrekt = false;
                }
            }
        }
        boolean neuBerechnen = false;
        if (sindSelektierteDatenKorrekt) {
            // A change of the selected type always requires a new calculation, even when the
            // objects and dates are the same.
            if (_ganglinienArtBerechnet != _ganglinienArtSelektiert) {
                neuBerechnen = true;
            } else {
                // Gleicher Modus, Datum prüfen.
                if (_ganglinienArtSelektiert.istTag()) {
                    // Beide Arrays sind aufsteigend sortiert, leere Einträge am Ende.
                    neuBerechnen = !Arrays.equals(arDatumSelektiert, _arDatumBerechnet);
                } else if (_ganglinienArtSelektiert.istMonat()) {
                    // Dates in the same month give the same month start, so only a change of month
                    // counts.
                    if (DatumFunktionen.getMonatAnfang(_arDatumBerechnet[0]) != DatumFunktionen.getMonatAnfang(arDatumSelektiert[0])) {
                        neuBerechnen = true;
                    }
                } else if (_ganglinienArtSelektiert.istJahr()) {
                    if (DatumFunktionen.getJahr(_arDatumBerechnet[0]) != DatumFunktionen.getJahr(arDatumSelektiert[0])) {
                        neuBerechnen = true;
                    }
                }
                if (!neuBerechnen) {
                    if (_ganglinienArtSelektiert.istTag()) {
                        // Prüfen, ob markierter und berechneter FS gleich sind.
                        if (fs != _fahrstreifeBerechnet) {
                            neuBerechnen = true;
                        }
                    } else if (_ganglinienArtSelektiert.istMq()) {
                        // Empty slots in the selection are compared as null too. They only match
                        // when the calculated array also has an empty slot.
                        List<Messquerschnitt> liste = Arrays.asList(_arMqBerechnet);
                        for (Messquerschnitt mq : arMqSelektiert) {
                            if (!liste.contains(mq)) {
                                neuBerechnen = true;
                                break;
                            }
                        }
                    } else if (_ganglinienArtSelektiert.istZs()) {
                        List<ZaehlStelle> liste = Arrays.asList(_arZsBerechnet);
                        for (ZaehlStelle zs : arZsSelektiert) {
                            if (!liste.contains(zs)) {
                                neuBerechnen = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Toolt Tip setzen
        if (_ganglinienArtSelektiert.istTag()) {
            text = "Selektierter Fahrstreifen:";
            if (fs != null) {
                text = String.format("%s %s (%s)", text, fs.getSystemObjekt().getName(), fs.getSystemObjekt().getPidOrId());
            }
        } else if (_ganglinienArtSelektiert.istMq()) {
            text = "Selektierte MQs (nur erste " + ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS + "):" + Konstanten.NEWLINE + Konstanten.NEWLINE;
            for (Messquerschnitt mq : arMqSelektiert) {
                if (mq != null) {
                    text = String.format("%s%s (%s)%s", text, mq.getSystemObjekt().getName(), mq.getSystemObjekt().getPidOrId(), Konstanten.NEWLINE);
                }
            }
        } else if (_ganglinienArtSelektiert.istZs()) {
            text = "Selektierte ZS (nur erste " + ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS + "):" + Konstanten.NEWLINE + Konstanten.NEWLINE;
            for (ZaehlStelle zs : arZsSelektiert) {
                if (zs != null) {
                    text = String.format("%s%s (%s)%s", text, zs.getSystemObjekt().getName(), zs.getSystemObjekt().getPidOrId(), Konstanten.NEWLINE);
                }
            }
        }
        // The tooltip is set even when the selection is incomplete.
        _gui.getTreeViewerZs().getTree().setToolTipText(text);
        // So wird es geprüft, ob das Aktualisieren-Button sich ändern muss.
        _gui.getBtnAktualisieren().setEnabled(neuBerechnen);
    }

    /**
     * Aktualisiert die Grafik mit aktuellen Daten, sofern Zeitpunkte vorhanden sind.
     */
    private void aktualisiereGrafik() {
        // Without time points nothing has been calculated yet, so the graphic is left unchanged.
        if (_listeZeitPunkte.size() > 0) {
            _gui.getGrafik().build();
            _gui.getGrafik().redraw();
        }
    }

    /**
     * Erzeugt Archivanfragen nach Daten und verarbeitet die Anfrage-Ergebnisse.
     *
     * @param objekt Objekt des zu suchenden Attributs.<br>
     *            Es kann ein Fahrstreifen, ein Messquerschnitt oder eine Zählstelle sein.
     * @param listeZeitPunkte Erwartete Zeitpunkte
     * @return Liste mit zwei Listen an Int-Ganglinien von Datenverteiler.<br>
     *         Die erste Liste sind Werte für die KFZ (Qkfz) <br>
     *         und die zweite Liste sind die Werte für Schwerverkehr (QSgv).
     */
    private List<List<Integer>> anfragenArchivDaten(Object objekt, List<Long> listeZeitPunkte) {
        // 1 = lane with hourly windows, 2 = MQ or ZS with daily windows. 0 leaves the window open,
        // so every remaining record counts for the first time point.
        int objektN = 0;// 1 -> Fahrstreifen, 2 -> Messquerschnitt/Zählstelle

        String aspekt = "";
        String atg = "";

        SystemObject so = null;
        // Placeholder names. Every known object type replaces them. For any other object type so
        // stays null and the names stay empty.
        String arQKfz[] = {"", "", "", "", "", "", "", "", ""};
        String arQSgv[] = {""};

        // Name des Attributs innerhalb einer Attributliste, falls die Werte Attributlisten sind.
        String attInAtl = null;

        if (objekt instanceof Fahrbahnen) {
            Fahrbahnen fb = (Fahrbahnen) objekt;
            so = fb.getSystemObjekt();
            objektN = 1;
            if (_ganglinienArtBerechnet == GanglinienArt.TAG_TLS) {
                atg = "atg.verkehrsDatenLangZeitIntervallGeschwindigkeitVerteilungFs";
                aspekt = "asp.externeErfassung";
                // Kfz zusammengezählt
                arQKfz = new String[]{"qKfzNk", "qKrad", "qPkw", "qLfw", "qPkwA", "qLkw", "qLkwA", "qSattelKfz", "qBus"};
                arQSgv = new String[]{"qSGV"};
            } else if (_ganglinienArtBerechnet == GanglinienArt.TAG_BAST) {
                atg = "atg.verkehrsDatenLangZeitIntervall";
                aspekt = "asp.messWertErsetzung";
                // Kfz zusammengezählt
                arQKfz = new String[]{"qKfz"};
                arQSgv = new String[]{"qLkw", "qLkwA", "qSattelKfz"};
                // For BASt data each name is an attribute list, and its scaled value is read from
                // the member "Wert". For all other types the names are plain attributes.
                attInAtl = "Wert";
            }
        } else if (objekt instanceof Messquerschnitt) {
            Messquerschnitt mq = (Messquerschnitt) objekt;
            so = mq.getSystemObjekt();
            objektN = 2;

            aspekt = "asp.agregationDtvTag";
            atg = "atg.verkehrsDatenLangZeitIntervallGeschwindigkeitVerteilungDtvMq";
            // Kfz zusammengezählt
            arQKfz = new String[]{"QKfzNk", "QKrad", "QPkw", "QLfw", "QPkwA", "QLkw", "QLkwA", "QSattelKfz", "QBus"};
            arQSgv = new String[]{"QSGV"};
        } else if (objekt instanceof ZaehlStelle) {
            ZaehlStelle zs = (ZaehlStelle) objekt;
            so = zs.getSystemObjekt();
            objektN = 2;

            aspekt = "asp.agregationDtvTag";
            atg = "atg.verkehrsDatenLangZeitIntervallGeschwindigkeitVerteilungDtvMq";
            // Kfz zusammengezählt
            arQKfz = new String[]{"QKfzNk", "QKrad", "QPkw", "QLfw", "QPkwA", "QLkw", "QLkwA", "QSattelKfz", "QBus"};
            arQSgv = new String[]{"QSGV"};
        }
        List<ArchiveData> listeArchivDaten = anfragenArchivDaten(aspekt, atg, so, listeZeitPunkte);

        List<Integer> listeQKfz = new ArrayList<Integer>();
        List<Integer> listeQSgv = new ArrayList<Integer>();

        // The start index is the size of the list, so when no record lies at or after the first
        // time point, no record is used and every entry stays null.
        int indexArchiv = listeArchivDaten.size();// Beim Loopen einsetzen
        for (int i = 0; i < listeArchivDaten.size(); i++) {
            ArchiveData arch = listeArchivDaten.get(i);
            if (arch.getDataTime() >= listeZeitPunkte.get(0)) {
                indexArchiv = i;
                break;
            }
        }

        System.out.println("---------------------------");
        // For each time point only records with a data time in [time point, time point + window)
        // are considered: one hour for lanes, one day for MQ and ZS. Each search continues at
        // indexArchiv, where the previous search stopped, so the windows follow one another.
        // Example: points 0:00 and 1:00 with records at 0:15, 0:45 and 1:10 give 0:15/0:45 to 0:00
        // and 1:10 to 1:00.
        for (long datum : listeZeitPunkte) { // Für jeden Zeitpunkt QKfz und QSgv ermitteln
            System.out.println(String.format(" --- %s", DatumFunktionen.getDatumZeitAlsString(datum)));
            long maxDatumArch = -1;// Größte gesetzte Archivzeit für passende Daten zum Datum
            ArchiveData archPassendes = null;
            for (int i = indexArchiv; i < listeArchivDaten.size(); i++) {
                ArchiveData arch = listeArchivDaten.get(i);
                if (objektN == 1) {// 1 Stunde
                    if (arch.getDataTime() >= datum + 3600000L) {
                        indexArchiv = i;
                        break;
                    }
                } else if (objektN == 2) {// 1 Tag
                    if (arch.getDataTime() >= datum + 86400000L) {
                        indexArchiv = i;
                        break;
                    }
                }
                System.out.println(String.format(" --- --- %s -- %s", DatumFunktionen.getDatumZeitAlsString(arch.getDataTime()),
                        DatumFunktionen.getDatumZeitAlsString(arch.getArchiveTime())));
                // Within a window the record with the largest archive time is used, so a later
                // archived record wins over an earlier one.
                if (arch.getArchiveTime() > maxDatumArch) {
                    maxDatumArch = arch.getArchiveTime();
                    archPassendes = arch;
                }
                // When the last record has been read without reaching the end of the window, the
                // index is moved past the list, so later time points find no record and get null.
                if (i == listeArchivDaten.size() - 1) {
                    indexArchiv = listeArchivDaten.size();
                }
            }
            if (archPassendes != null) {
                System.out.println(String.format(" --- --- --- %s -- %s", DatumFunktionen.getDatumZeitAlsString(archPassendes.getDataTime()),
                        DatumFunktionen.getDatumZeitAlsString(archPassendes.getArchiveTime())));
                // Nicht lesbare Attribute werden übersprungen.
                // Fehlen alle Attribute, wird null eingetragen.
                int summeQKfz = 0;
                boolean nichtNull = false;
                for (String qKfz : arQKfz) {
                    try {
                        int q;
                        if (attInAtl == null) {
                            q = archPassendes.getData().getScaledValue(qKfz).intValue();

                        } else {
                            q = archPassendes.getData().getItem(qKfz).getScaledValue(attInAtl).intValue();
                        }
                        summeQKfz += q;
                        nichtNull = true;
                        System.out.println(String.format(" --- --- --- %s: %s", qKfz, q));
                    } catch (Exception e) {
                        System.out.println(String.format(" --- --- --- %s: null", qKfz));
                    }
                }
                if (nichtNull) {
                    listeQKfz.add(summeQKfz);
                } else {
                    listeQKfz.add(null);
                }
                int summeQSgv = 0;
                nichtNull = false;
                for (String qSgv : arQSgv) {
                    try {
                        int q;
                        if (attInAtl == null) {
                            q = archPassendes.getData().getScaledValue(qSgv).intValue();
                        } else {
                            q = archPassendes.getData().getItem(qSgv).getScaledValue(attInAtl).intValue();
                        }
                        summeQSgv += q;
                        nichtNull = true;
                        System.out.println(String.format(" --- --- --- QSgv: %s", q));
                    } catch (Exception e) {
                        System.out.println(String.format(" --- --- --- QSgv: null"));
                    }
                }
                if (nichtNull) {
                    listeQSgv.add(summeQSgv);
                } else {
                    listeQSgv.add(null);
                }
            } else {
                listeQKfz.add(null);
                listeQSgv.add(null);
            }
        }
        List<List<Integer>> listen = new ArrayList<List<Integer>>();
        listen.add(listeQKfz);
        listen.add(listeQSgv);
        return listen;
    }

    /**
     * Sucht nach passende Archivdaten mit Hilfe der übergebenen Parameter.
     *
     * @param aspekt Aspekt zum suchen.
     * @param atg sucht nach diese Attributgruppe in Hauptteil.
     * @param so Systemobjekt zu dem die archivierte Daten gehört.
     * @param listeZeitPunkte Zeitpunkte; der erste und der letzte bestimmen den Anfragezeitraum.
     * @return Liste der Archivdaten, nach Datenzeit sortiert.
     */
    private List<ArchiveData> anfragenArchivDaten(String aspekt, String atg, SystemObject so, List<Long> listeZeitPunkte) {
        Aspect aspExterneErfassung = _dav.getDataModel().getAspect(aspekt);
        ArchiveRequestManager archiveRequestManager = _dav.getArchive();
        ArchiveDataKindCombination archiveDataKindCombination = new ArchiveDataKindCombination(ArchiveDataKind.ONLINE);
        List<ArchiveDataSpecification> archiveDataSpecifications = new LinkedList<ArchiveDataSpecification>();
        DataDescription dataDescription = new DataDescription(_dav.getDataModel().getAttributeGroup(atg), aspExterneErfassung);
        // The list must not be empty. Its first and last entries set the requested data-time
        // range.
        long startZeit = listeZeitPunkte.get(0);
        long endZeit = listeZeitPunkte.get(listeZeitPunkte.size() - 1);
        ArchiveTimeSpecification archiveTimeSpecification = new ArchiveTimeSpecification(TimingType.DATA_TIME, false, startZeit, endZeit);
        archiveDataSpecifications
                .add(new ArchiveDataSpecification(archiveTimeSpecification,
                        archiveDataKindCombination, ArchiveOrder.BY_INDEX,
                        ArchiveRequestOption.NORMAL, dataDescription, so));

        // The map is keyed by data time. This sorts the result in ascending order, and a later
        // record with the same data time replaces an earlier one.
        Map<Long, ArchiveData> mapArchivIntervallDaten = new TreeMap<Long, ArchiveData>();
        if (archiveRequestManager.isArchiveAvailable()) {
            try {
                ArchiveDataQueryResult queryResult = null;
                queryResult = archiveRequestManager.request(ArchiveQueryPriority.MEDIUM,
                        archiveDataSpecifications);
                if (queryResult.isRequestSuccessful()) {
                    ArchiveDataStream archiveDataStream[] = queryResult.getStreams();
                    for (ArchiveDataStream anArchiveDataStream : archiveDataStream) {
                        ArchiveData archivDaten = anArchiveDataStream.take();
                        while (archivDaten != null) {
                            // Records without data, or whose state is not DATA, are dropped, so
                            // gaps show up as null values after the evaluation.
                            if ((archivDaten.getData() != null) && archivDaten.getDataType().equals(DataState.DATA)) {
                                mapArchivIntervallDaten.put(archivDaten.getDataTime(), archivDaten);
                            }
                            archivDaten = anArchiveDataStream.take();
                        }
                    }
                }
            } catch (IllegalStateException e) {
                Log.zeigeInterneMeldung("de.elbeto.buv.plugin.gtm.visualisierung", e);
            } catch (InterruptedException e) {
                Log.zeigeInterneMeldung("de.elbeto.buv.plugin.gtm.visualisierung", e);
            } catch (IOException e) {
                Log.zeigeInterneMeldung("de.elbeto.buv.plugin.gtm.visualisierung", e);
            }
        } else {
            Log.zeige(Log.erzeugeMeldung(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.visualisierung", "Das Archiv ist nicht verfügbar."));
            // This resets the flag that erstelleListenQ sets to true before it starts reading, so
            // that method shows "not available" instead of the missing-data warning.
            _istArchivVerfuegbar = false;
        }
        List<ArchiveData> listeArchivDaten = new ArrayList<ArchiveData>();
        for (long eitPunkt : mapArchivIntervallDaten.keySet()) {
            listeArchivDaten.add(mapArchivIntervallDaten.get(eitPunkt));
        }
        return listeArchivDaten;
    }

    /**
     * Berechnet die Elemente für Grafikparameter.<br>
     * Initialisiert die Grafik mit Werten.
     */
    private void berechneGrafikWerte() {
        // Takes a snapshot of the current selection. aktiviereBtnAktualisieren compares later
        // selections against these fields.
        _ganglinienArtBerechnet = _ganglinienArtSelektiert;

        _arDatumBerechnet = ermittleArrayDatumSelektiert();
        _fahrstreifeBerechnet = ermittleFahrstreifenSelektiert();
        _arMqBerechnet = ermittleArMqSelektiert();
        _arZsBerechnet = ermittleArZsSelektiert();
        boolean istGanglinienArtTage = _ganglinienArtBerechnet.istTag();
        String text;
        if (istGanglinienArtTage) {
            _gui.getGrpDarstellungsWerte().setText("Darzustellende Tage");
            // Relies on a checked lane. aktiviereBtnAktualisieren only enables the button when
            // there is one.
            text = _fahrstreifeBerechnet.getSystemObjekt().getNameOrPidOrId();
            _gui.getLbDarstellungInfo().setText(text);
        } else {
            if (_ganglinienArtBerechnet.istMq()) {
                _gui.getGrpDarstellungsWerte().setText("Darzustellende MQs");
            } else if (_ganglinienArtBerechnet.istZs()) {
                _gui.getGrpDarstellungsWerte().setText("Darzustellende ZS");
            }
            String monat;
            int jahr = DatumFunktionen.getJahr(_arDatumBerechnet[0]);
            if (_ganglinienArtBerechnet.istMonat()) {
                monat = DatumFunktionen.getMonatNamen(DatumFunktionen.getMonat(_arDatumBerechnet[0]));
                _gui.getLbDarstellungInfo().setText(monat + " " + jahr);
            } else if (_ganglinienArtBerechnet.istJahr()) {
                _gui.getLbDarstellungInfo().setText("Jahr " + jahr);
            }
        }
        // Checkboxes without text are unchecked and hidden, so only filled slots appear in the
        // graphic and the legend.
        for (int i = 0; i < ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS; i++) {// 7x Tag/MQ
            text = "";
            if (istGanglinienArtTage) {
                if (_arDatumBerechnet[i] != null) {
                    text = DatumFunktionen.getDatumAlsString(_arDatumBerechnet[i]);
                }
            } else if (_ganglinienArtBerechnet.istMq()) {
                if (_arMqBerechnet[i] != null) {
                    text = _arMqBerechnet[i].getSystemObjekt().getNameOrPidOrId();
                }
            } else if (_ganglinienArtBerechnet.istZs()) {
                if (_arZsBerechnet[i] != null) {
                    text = _arZsBerechnet[i].getSystemObjekt().getNameOrPidOrId();
                }
            }
            _gui.getArCbtnDarzustellendeWerte()[i].setText(text);
            _gui.getArCbtnDarzustellendeWerte()[i].setSelection(text.length() > 0);
            _gui.getArCbtnDarzustellendeWerte()[i].setVisible(text.length() > 0);
        }
        _gui.getGrpDarstellungsWerte().layout();
        _gui.getGrpDarstellungsWerte().getParent().layout();
        // The time points must exist first. erstelleListenQ takes the times of day or the query
        // points from them.
        erstelleListeZeitPunkte();
        erstelleListenQ();
    }

    /**
     * Routine, die bei Druck des <Aktualisieren>-Buttons aufgerufen wird.
     */
    protected void btnAktualisierenSelektiert() {
        berechneGrafikWerte();
        aktualisiereGrafik();
        _gui.getBtnAktualisieren().setEnabled(false);
    }

    /**
     * Speichert die erstellte Grafik als PNG-Datei.
     */
    protected void btnSpeichernSelektiert() {
        if (_gui.getGrafik().getImage() != null) {
            FileDialog fileDialog = new FileDialog(_gui.getShell(), SWT.SAVE);
            fileDialog.setText("Exportdatei auswählen");
            fileDialog.setFilterExtensions(new String[]{"*.png"});
            String ordner = ermittleGanglinienOrdner();
            fileDialog.setFilterPath(ordner);
            String file = _gui.getLbDarstellungInfo().getText();
            // Unterscheidet Grafik zum TLS oder Bast erzeugte Ganglinien
            if (_ganglinienArtBerechnet == GanglinienArt.TAG_TLS) {
                file += ("(TLS)");
            } else if (_ganglinienArtBerechnet == GanglinienArt.TAG_BAST) {
                file += ("(BASt)");
            } else if (_ganglinienArtBerechnet.istMq()) {
                file += ("(MQ)");
            } else if (_ganglinienArtBerechnet.istZs()) {
                file += ("(ZS)");
            }
            fileDialog.setFileName(file + ".png");
            String selectedFileName = fileDialog.open();
            if (selectedFileName != null) {
                // The path is built from the dialog's folder and file name.
                selectedFileName = fileDialog.getFilterPath() + Konstanten.FILESEPARATOR + fileDialog.getFileName();
                ImageData id = _gui.getGrafik().getImage().getImageData();
                ImageLoader loader = new ImageLoader();
                loader.data = new ImageData[]{id};
                try {
                    loader.save(selectedFileName, SWT.IMAGE_PNG);
                    // The folder is stored only after a successful save. ermittleGanglinienOrdner
                    // offers it next time.
                    GrundEinstellungen.speichereParameterFuerBenutzer(
                            "de.elbeto.buv.plugin.gtm.visualisierung.ganglinienOrdner", fileDialog.getFilterPath(),
                            "Ganglinien Ordner");
                } catch (Exception x) {
                    Log.zeigeInterneMeldung("de.elbeto.buv.plugin.gtm.visualisierung", x);
                    MessageDialog.openError(_gui.getShell(), "Fehler", "Es ist ein Fehler beim Speichern passiert."
                            + Konstanten.NEWLINE + Konstanten.NEWLINE + "(siehe Meldungen im ErrorLog)");
                }
            }
        } else {
            MessageDialog.openError(_gui.getShell(), "Fehler", "Die Grafik ist noch nicht erstellt !" + Konstanten.NEWLINE
                    + Konstanten.NEWLINE + "Bitte, zuerst <Aktualisieren> drücken !");
        }
    }

    /**
     * Öffnet den Auswahldialog für Zählstellen und übernimmt die Auswahl in den Baum.
     */
    protected void btnZsAuswahlSelektiert() {
        List<ZaehlStelle> listeZs = LzzsAuswahlFunktionen.oeffneLzzsAuswahlDialog(_gui.getShell(), _listeZs, LzzsAuswahlDialogGUI.LZZS_AUSWAHL.ALLE);
        // Liste und Baum werden nur übernommen, wenn der Dialog mindestens eine ZS liefert.
        if (listeZs.size() > 0) {
            _listeZs = listeZs;
            initialisiereTreeViewerZs();
        }
    }

    /**
     * Routine, die bei Änderungen eines Darstellungswert-Checkbox aufgerufen wird.<br>
     * Daten visuell ändern.
     */
    protected void cbtnDarstellungsWertSelektiert() {
        aktualisiereGrafik();
    }

    /**
     * Routine, die bei Änderungen im QKfz Checkbox aufgerufen wird.<br>
     * Daten visuell ändern.
     */
    protected void cbtnQKfzSelektiert() {
        aktualisiereGrafik();
    }

    /**
     * Die Routine, die bei Änderungen im QSgv Checkbox aufgerufen wird.<br>
     * Daten visuell ändern.
     */
    protected void cbtnQSgvSelektiert() {
        aktualisiereGrafik();
    }

    /**
     * Die Routine, die bei Änderungen im QWerteManuel Checkbox aufgerufen wird.<br>
     * Daten visuell ändern.
     */
    protected void cbtnQWerteManuellSelektiert() {
        // Je nach Selektion die Abmessungsdaten verändern.
        // Skallierung muss auch angepasst werden.
        boolean istSel = _gui.getCbtnQWerteManuell().getSelection();
        _gui.getLbQMax().setEnabled(istSel);
        _gui.getLbQMin().setEnabled(istSel);
        _gui.getSpinnerQMax().setEnabled(istSel);
        _gui.getSpinnerQMin().setEnabled(istSel);
        aktualisiereGrafik();
    }

    /**
     * Diese Routine wird bei jeder Selektion der Datum ausgeführt, weil Aktualisieren-Button bei
     * jeder Neueinstellung der Datum richtig geschaltet werden sollte.
     */
    protected void dzDatumSelektiert() {
        aktiviereBtnAktualisieren();
    }

    /**
     * Sammelt die markierten Messquerschnitte (höchstens 7).
     *
     * @return Selektierte MQs; bei anderer Ganglinienart sind alle Einträge null.
     */
    private Messquerschnitt[] ermittleArMqSelektiert() {
        Messquerschnitt arMqSelektiert[] = new Messquerschnitt[ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS];
        if (_ganglinienArtSelektiert.istMq()) {// MQ
            Object arElementeSelektiert[] = _gui.getTreeViewerZs().getCheckedElements();
            int anzMq = 0;
            for (Object element : arElementeSelektiert) {
                if (element instanceof Messquerschnitt) {
                    Messquerschnitt mg = (Messquerschnitt) element;
                    arMqSelektiert[anzMq] = mg;
                    anzMq++;
                }
                // Further checked MQs are ignored. The tooltip says the same ("nur erste").
                if (anzMq == ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS) {
                    break;
                }
            }
        }
        return arMqSelektiert;
    }

    /**
     * Ermittelt die selektierten Datumswerte.<br>
     * Bei Tagesganglinien werden alle gesetzten Datumsfelder aufsteigend sortiert übernommen, bei
     * Monats- und Jahresganglinien nur das erste Datumsfeld.
     *
     * @return Array der Datumswerte, nicht gesetzte Einträge sind null.
     */
    private Long[] ermittleArrayDatumSelektiert() {
        Long arDatumSelektiert[] = new Long[ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS];
        if (_ganglinienArtSelektiert.istTag()) {
            int i = 0;
            for (DatumZeit dz : _gui.getArDzDatum()) {
                if (dz.getDatum() != null) {
                    arDatumSelektiert[i] = dz.getDatum().getTime();
                    i++;
                }
            }
            // Only the filled part is sorted, so set dates come first in ascending order. Example:
            // fields 12.3, empty, 10.3 give 10.3, 12.3, null, …
            Arrays.sort(arDatumSelektiert, 0, i);
            // In the same array: set a null not set dates.
            for (int j = i; j < ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS; j++) {
                arDatumSelektiert[j] = null;
            }
        } else {
            // Monat und Jahr: nur das erste Datum.
            if (_gui.getArDzDatum()[0].getDatum() != null) {
                arDatumSelektiert[0] = _gui.getArDzDatum()[0].getDatum().getTime();
            } else {
                arDatumSelektiert[0] = null;
            }
            // other dates should be null.
            for (int i = 1; i < ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS; i++) {
                arDatumSelektiert[i] = null;
            }

        }
        return arDatumSelektiert;
    }

    /**
     * Sammelt die markierten Zählstellen (höchstens 7).
     *
     * @return Selektierte ZS; bei anderer Ganglinienart sind alle Einträge null.
     */
    private ZaehlStelle[] ermittleArZsSelektiert() {
        ZaehlStelle arZsSelektiert[] = new ZaehlStelle[ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS];
        if (_ganglinienArtSelektiert.istZs()) {
            Object arElementeSelektiert[] = _gui.getTreeViewerZs().getCheckedElements();
            int anzZs = 0;
            for (Object element : arElementeSelektiert) {
                if (element instanceof ZaehlStelle) {
                    ZaehlStelle zs = (ZaehlStelle) element;
                    arZsSelektiert[anzZs] = zs;
                    anzZs++;
                }
                // Further checked ZS are ignored, as with the MQs.
                if (anzZs == ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS) {
                    break;
                }
            }
        }
        return arZsSelektiert;
    }

    /**
     * Ermittelt den aktuell markierten Fahrstreifen.
     *
     * @return Den gesuchten Fahrstreifen, wenn einer markiert ist, sonst <code>null</code>.
     */
    private Fahrbahnen ermittleFahrstreifenSelektiert() {
        if (_ganglinienArtSelektiert.istTag()) {
            Object arElementeSelektiert[] = _gui.getTreeViewerZs().getCheckedElements();
            int l = arElementeSelektiert.length;
            if (l > 0) {
                // Only the last checked element is used. It counts only when it is a lane,
                // otherwise the result is null.
                if (arElementeSelektiert[l - 1] instanceof Fahrbahnen) {
                    return (Fahrbahnen) arElementeSelektiert[l - 1];
                }
            }
        }
        return null;
    }

    /**
     * Ermittelt den Ordner für Ganglinien, in den die Bilder gespeichert werden.
     *
     * @return Ermittelter Ordner für Ganglinien
     */
    private static String ermittleGanglinienOrdner() {
        String ordner = GrundEinstellungen.ermittleParameterWertFuerBenutzer("de.elbeto.buv.plugin.gtm.visualisierung.ganglinienOrdner");
        // Without a stored folder the project subfolder "Ganglinien" is used.
        if (ordner == null) {
            ordner = OrdnerEinstellungen.ermittleProjektAusgabenUnterOrdner("Ganglinien");
        }
        return ordner;
    }

    /**
     * Ermittelt den Legendentext zu einer Grafiklinie.
     *
     * @param i Index der Linie.
     * @return Legendentext.
     */
    protected String ermittleLegende(int i) {
        String text = "";
        // Dates get the prefix "am ". MQ and ZS names get two spaces.
        if (_ganglinienArtBerechnet.istTag()) {
            text = "am ";
        } else {
            text = "  ";
        }
        return text + _gui.getArCbtnDarzustellendeWerte()[i].getText();
    }

    /**
     * Ermittelt den Legendentitel.
     *
     * @return Ermittelter Legendentitel
     */
    protected String ermittleLegendenTitel() {
        String tage;
        if (_ganglinienArtBerechnet == GanglinienArt.TAG_TLS) {
            tage = Konstanten.NEWLINE + "(Erfasste Daten)";
        } else if (_ganglinienArtBerechnet == GanglinienArt.TAG_BAST) {
            tage = Konstanten.NEWLINE + "(Messwertersetzte Daten)";
        } else { // Monat und Jahr
            tage = Konstanten.NEWLINE + "DTV Tag";

        }
        return "Legende" + Konstanten.NEWLINE + _gui.getLbDarstellungInfo().getText() + tage;
    }

    /**
     * Ermittelt je nach Checkbox den gesopinnerten Wert oder -1, wenn Checkbox nicht selektiert
     * worden ist.
     *
     * @return QMax bei selektierter Checkbox, ansonsten -1
     */
    protected int ermittleQMax() {
        // -1 means that no manual range is set.
        if (_gui.getCbtnQWerteManuell().getSelection()) {
            return _gui.getSpinnerQMax().getSelection();
        }
        return -1;
    }

    /**
     * Ermittelt je nach Checkbox den gesopinnerten Wert oder -1, wenn Checkbox nicht selektiert
     * worden ist.
     *
     * @return QMin bei selektierter Checkbox, ansonsten -1
     */
    protected int ermittleQMin() {
        // -1 means that no manual range is set.
        if (_gui.getCbtnQWerteManuell().getSelection()) {
            return _gui.getSpinnerQMin().getSelection();
        }
        return -1;
    }

    /**
     * Ermittelt den Schritt der Hauptlinien auf der X-Skala.
     *
     * @return 15 bei Jahresganglinien, sonst 1.
     */
    protected int ermittleSchrittHauptlinienXSkala() {
        // 15 for year curves, otherwise 1.
        if (_ganglinienArtBerechnet.istJahr()) {
            return 15;
        } else {
            return 1;
        }
    }

    /**
     * Ermittelt den Schritt auf der X-Skala.<br>
     * Bei Monatsganglinien entspricht er der Anzahl der Tage im Monat, sonst ist er 24.
     *
     * @return Schritt auf der X-Skala.
     */
    protected int ermittleSchrittXSkala() {
        int schritt = 0;
        switch (_ganglinienArtBerechnet) {
            case TAG_TLS:
                schritt = 24;
                break;
            case TAG_BAST:
                schritt = 24;
                break;
            case MONAT_MQ:
                // One less than the number of points, which is the number of days in the month.
                // Example: January gives 32 points and a step of 31.
                schritt = _listeZeitPunkte.size() - 1;
                break;
            case JAHR_MQ:
                schritt = 24;
                break;
            case MONAT_ZS:
                schritt = _listeZeitPunkte.size() - 1;
                break;
            case JAHR_ZS:
                schritt = 24;
                break;
            case Undefiniert:
                schritt = 0;
                break;
        }
        return schritt;
    }

    /**
     * Erstellt für jedes ausgewählte Element die Q.
     */
    private void erstelleListenQ() {
        _listenQKfz = new ArrayList<List<Integer>>();
        _listenQSgv = new ArrayList<List<Integer>>();
        // Reset before each calculation. Only the archive query can clear it.
        _istArchivVerfuegbar = true;
        // für jedes Objekt (FS,MQ,ZS) tu das
        if (_ganglinienArtBerechnet.istTag()) {
            // Both lists always get exactly ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS entries. Entry i
            // belongs to checkbox i and is null for an empty slot.
            for (int i = 0; i < ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS; i++) {
                Long datum = _arDatumBerechnet[i];
                if (datum == null) {// Für kein eingetragenes Datum wird keine QSgv ermittelt
                    _listenQKfz.add(null);
                    _listenQSgv.add(null);
                    continue;// Für Datum ohne Eintragen nichts machen.
                }
                // Für 2 gleiche Datum brauchen wir bloß ein Mal lesen und das 2x verwenden
                if ((i > 0) && _arDatumBerechnet[i].equals(_arDatumBerechnet[i - 1])) {
                    _listenQKfz.add(_listenQKfz.get(i - 1));
                    _listenQSgv.add(_listenQSgv.get(i - 1));
                    continue;
                }
                // Uhrzeiten der Referenzzeitpunkte auf das selektierte Datum übertragen.
                List<Long> listeZeitPunkte = new ArrayList<Long>();
                // Only the time of day of each reference point is used. The date comes from the
                // selected day.
                datum = DatumFunktionen.getDatumMitInitZeit(datum);
                for (int j = 0; j < _listeZeitPunkte.size(); j++) {
                    // The reference points run from 0:00 to 0:00 of the following day (25 points).
                    // The last one has time of day 0:00, so one day is added to it. Example: for
                    // 10.3 the points are 10.3 0:00 … 10.3 23:00 and 11.3 0:00.
                    if (j == (_listeZeitPunkte.size() - 1)) {// 0:00 muss auf den nächsten Tag 0:00
                        // gelesen werden.
                        listeZeitPunkte.add(datum + DatumFunktionen.getUhrzeitInMillis(_listeZeitPunkte.get(j)) + 86400000L);
                    } else {
                        listeZeitPunkte.add(datum + DatumFunktionen.getUhrzeitInMillis(_listeZeitPunkte.get(j)));
                    }
                }
                List<List<Integer>> listen = anfragenArchivDaten(_fahrstreifeBerechnet, listeZeitPunkte);
                _listenQKfz.add(listen.get(0));
                _listenQSgv.add(listen.get(1));
            }
        } else if (_ganglinienArtBerechnet.istMq()) {
            for (int i = 0; i < ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS; i++) {
                Messquerschnitt mq = _arMqBerechnet[i];// Für kein eingetragen MQ wird keine QSgv
                // ermittelt
                if (mq == null) {
                    _listenQKfz.add(null);
                    _listenQSgv.add(null);
                    continue;
                }
                List<List<Integer>> listen = anfragenArchivDaten(mq, _listeZeitPunkte);
                _listenQKfz.add(listen.get(0));
                _listenQSgv.add(listen.get(1));
            }
        } else if (_ganglinienArtBerechnet.istZs()) {
            for (int i = 0; i < ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS; i++) {
                ZaehlStelle zs = _arZsBerechnet[i];// Für keine eingetragene ZS wird keine QSgv
                // ermittelt
                if (zs == null) {
                    _listenQKfz.add(null);
                    _listenQSgv.add(null);
                    continue;
                }
                List<List<Integer>> listen = anfragenArchivDaten(zs, _listeZeitPunkte);
                _listenQKfz.add(listen.get(0));
                _listenQSgv.add(listen.get(1));
            }
        }

        if (_istArchivVerfuegbar) {
            // Warnt, wenn ein fehlender Wert (null) gefunden ist.
            // Es kann passieren, wenn archivierte Daten fehlen.
            // Es kann auch passieren, wenn keine der QKfz Elemente gesetzt sind.
            boolean istFehler = false;
            // Kfz is checked before SGV. The loop stops after the first warning, so at most one
            // warning is shown.
            for (int q = 0; q < 2; q++) {// beide Werte wegen der Fehlerprüfung zusammen.
                List<List<Integer>> listenQ;
                if (q == 0) {
                    listenQ = _listenQKfz;
                } else {
                    listenQ = _listenQSgv;
                }
                for (List<Integer> liste : listenQ) {
                    if (liste != null) {
                        for (Integer qWert : liste) {
                            if (qWert == null) {
                                istFehler = true;
                                break;
                            }
                        }
                    }
                }
                if (istFehler) {
                    MessageDialog.openWarning(_gui.getShell(), "Warnung",
                            "Es sind nicht alle notwendigen Daten in Archiv vorhanden!");
                    break;
                }
            }
        } else {
            MessageDialog.openWarning(_gui.getShell(), "Warnung", "Das Archiv ist nicht verfügbar!");
        }

    }

    /**
     * Erstellt Liste der Zeitpunkte, an denen Archivdaten gelesen werden sollen.
     */
    private void erstelleListeZeitPunkte() {
        _listeZeitPunkte = new ArrayList<Long>();
        long datum;
        int anzPunkte;
        long intervall;
        if (_ganglinienArtBerechnet.istTag()) {
            // The reference day is only a carrier for times of day, so its date has no meaning.
            // Result: 25 hourly points from 0:00 to 0:00 of the next day.
            datum = DatumFunktionen.getJahrAnfang(System.currentTimeMillis());
            anzPunkte = 25;
            intervall = 3600000L;
            for (int i = 0; i < anzPunkte; i++) {
                _listeZeitPunkte.add(datum + i * intervall);
            }
        } else if (_ganglinienArtBerechnet.istMonat()) {
            datum = DatumFunktionen.getMonatAnfang(_arDatumBerechnet[0]);
            // One point per day plus the first day of the next month. Example: February with 28
            // days gives 29 points, 1.2 to 1.3.
            anzPunkte = DatumFunktionen.getMaximalenTagImMonat(datum) + 1;
            for (int i = 0; i < anzPunkte; i++) {
                _listeZeitPunkte.add(datum);
                datum = DatumFunktionen.getNaechstenTag(datum);
            }
        } else if (_ganglinienArtBerechnet.istJahr()) {
            datum = DatumFunktionen.getJahrAnfang(_arDatumBerechnet[0]);
            // One point per day of the year plus the first day of the next year. Example: 365 days
            // give 366 points.
            for (int i = 0; i < 12; i++) {// 12 Monate
                anzPunkte = DatumFunktionen.getMaximalenTagImMonat(datum);
                for (int j = 0; j < anzPunkte; j++) {
                    _listeZeitPunkte.add(datum);
                    datum = DatumFunktionen.getNaechstenTag(datum);
                }
            }
            _listeZeitPunkte.add(datum); // Anfang des nächsten Jahres
        }
    }

    /**
     * Liefert die zuletzt berechnete Ganglinienart.
     *
     * @return Berechnete Ganglinienart.
     */
    public GanglinienArt getGanglinienArtBerechnet() {
        return _ganglinienArtBerechnet;
    }

    /**
     * Liefert die berechneten Verkehrsstärken für den KFZ-Verkehr.
     *
     * @return Je darzustellender Linie eine Liste der Werte oder null.
     */
    public List<List<Integer>> getListenQKfz() {
        return _listenQKfz;
    }

    /**
     * Liefert die berechneten Verkehrsstärken für den SGV-Verkehr.
     *
     * @return Je darzustellender Linie eine Liste der Werte oder null.
     */
    public List<List<Integer>> getListenQSgv() {
        return _listenQSgv;
    }

    /**
     * Liefert die berechneten Zeitpunkte.
     *
     * @return Liste der Zeitpunkte.
     */
    public List<Long> getListeZeitPunkte() {
        return _listeZeitPunkte;
    }

    /**
     * Setzt die weiteren Datumsfelder auf die Folgetage des ersten Datums.
     */
    protected void grpZeitangabeMouseDoubleClick() {
        // The first date field must hold a date. The later fields, empty ones too, are set to the
        // following days. Example: 10.3 gives 11.3 to 16.3.
        long datum = _gui.getArDzDatum()[0].getDatum().getTime();
        for (int i = 1; i < ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS; i++) {
            datum = DatumFunktionen.getNaechstenTag(datum);
            _gui.getArDzDatum()[i].setDatum(new Date(datum));
            _gui.getArDzDatum()[i].setFocus();
        }
    }

    /**
     * Initialisiert alle UI-Komponenten.
     */
    protected void initialisiereGui() {
        // Selektion kopieren
        List<ZaehlStelle> listeZs = SelektionVew.ermittleListeSelektierterZaehlStellen();
        // Appended to the existing list, not replaced.
        _listeZs.addAll(listeZs);

        // Grafik
        _gui.getRbtnTagTls().setSelection(true);
        _gui.getRbtnTagBast().setSelection(false);
        _gui.getRbtnMonatMq().setSelection(false);
        _gui.getRbtnJahrMq().setSelection(false);
        _gui.getRbtnMonatZs().setSelection(false);
        _gui.getRbtnJahrZs().setSelection(false);
        // Called after the radio buttons are set. The change from Undefiniert to TAG_TLS changes
        // istTag, so the tree, the date fields and the group text are set up.
        rbtnGanglinienArtSelektiert();
        for (int i = 0; i < ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS; i++) {// 7x Tag/MQ
            _gui.getArCbtnDarzustellendeWerte()[i].setVisible(false);
        }

        // Anzuzeigende QArten
        _gui.getCbtnQKfz().setSelection(true);
        _gui.getCbtnQSgv().setSelection(true);

        // manuelle Bereichsauswahl
        _gui.getCbtnQWerteManuell().setSelection(false);
        cbtnQWerteManuellSelektiert();
    }

    /**
     * Initialisiert <code>TreeViewerZs</code> Baumdarstellung.<br>
     * Markiere alle Elemente, die schon berechnet sind.
     */
    private void initialisiereTreeViewerZs() {
        _gui.getTreeViewerZs().setInput(_listeZs);
        // Alle Ebenen aufklappen
        _gui.getTreeViewerZs().expandAll();

        // Disable disallowed selections with grey.
        for (ZaehlStelle zs : _listeZs) {
            // A ZS is grayed unless ZS curves are selected. An MQ is grayed for day curves.
            _gui.getTreeViewerZs().setGrayed(zs, !_ganglinienArtSelektiert.istZs());
            for (Messquerschnitt mq : zs.ermittleArMq()) {
                _gui.getTreeViewerZs().setGrayed(mq, _ganglinienArtSelektiert.istTag());
            }
        }

        // Disable disallowed selections with unmarking.
        for (ZaehlStelle zs : _listeZs) {
            // Everything is unchecked first. After that only the calculated elements of the
            // current type are checked again.
            _gui.getTreeViewerZs().setChecked(zs, false);
            _gui.getTreeViewerZs().setSubtreeChecked(zs, false);
        }

        // Select the previous selected
        if (_ganglinienArtSelektiert.istTag()) {
            if (_fahrstreifeBerechnet != null) {
                _gui.getTreeViewerZs().setChecked(_fahrstreifeBerechnet, true);
            }
        } else if (_ganglinienArtSelektiert.istMq()) {
            for (Messquerschnitt mq : _arMqBerechnet) {
                if (mq != null) {
                    _gui.getTreeViewerZs().setChecked(mq, true);
                }
            }
        } else if (_ganglinienArtSelektiert.istZs()) {
            for (ZaehlStelle zs : _arZsBerechnet) {
                if (zs != null) {
                    _gui.getTreeViewerZs().setChecked(zs, true);
                }
            }
        }
    }

    /**
     * Ermittelt, ob mit dem gegebenen Index die Oberwerte dargestellt werden sollen.
     *
     * @param index Index des Check-Controls.
     * @return <code>true</code>, wenn eine Linie dargestellt werden soll, ansonsten
     *         <code>false</code>.
     */
    protected boolean istDarzustellenderWertSelektiert(int index) {
        return _gui.getArCbtnDarzustellendeWerte()[index].getSelection();
    }

    /**
     * Ermittelt, ob Qkfz Daten angezeigt werden sollen.
     *
     * @return <code>true</code>, wenn Qkfz Daten angezeigt werden sollen, sonst <code>false</code>.
     */
    protected boolean istQKfzSelektiert() {
        return _gui.getCbtnQKfz().getSelection();
    }

    /**
     * Ermittelt, ob QSvg Daten angezeigt werden sollen.
     *
     * @return <code>true</code>, wenn QSvg Daten angezeigt werden sollen, sonst <code>false</code>.
     */
    protected boolean istQSgvSelektiert() {
        return _gui.getCbtnQSgv().getSelection();
    }

    /**
     * Wird bei der Änderung einer Ganglinienart aufgerufen.<br>
     * TreeViewerZs wird anhand der neuen Ganglinienart angepasst.
     */
    protected void rbtnGanglinienArtSelektiert() {
        GanglinienArt ganglinienArtAlt = _ganglinienArtSelektiert;
        if (_gui.getRbtnTagBast().getSelection()) {
            _ganglinienArtSelektiert = GanglinienArt.TAG_BAST;
        } else if (_gui.getRbtnTagTls().getSelection()) {
            _ganglinienArtSelektiert = GanglinienArt.TAG_TLS;
        } else if (_gui.getRbtnMonatMq().getSelection()) {
            _ganglinienArtSelektiert = GanglinienArt.MONAT_MQ;
        } else if (_gui.getRbtnJahrMq().getSelection()) {
            _ganglinienArtSelektiert = GanglinienArt.JAHR_MQ;
        } else if (_gui.getRbtnMonatZs().getSelection()) {
            _ganglinienArtSelektiert = GanglinienArt.MONAT_ZS;
        } else if (_gui.getRbtnJahrZs().getSelection()) {
            _ganglinienArtSelektiert = GanglinienArt.JAHR_ZS;
        }
        if (_ganglinienArtSelektiert != ganglinienArtAlt) {
            boolean istGanglinienArtTage = _ganglinienArtSelektiert.istTag();
            // The tree is only rebuilt when the group changes between day, MQ and ZS. Switching
            // between TLS and BASt, or between month and year, keeps the checked elements.
            if ((_ganglinienArtSelektiert.istTag() != ganglinienArtAlt.istTag())
                    || (_ganglinienArtSelektiert.istMq() != ganglinienArtAlt.istMq())
                    || (_ganglinienArtSelektiert.istZs() != ganglinienArtAlt.istZs())) {
                initialisiereTreeViewerZs();
                // Starts at 1, so the first date field stays visible for every type.
                for (int i = 1; i < ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS; i++) {// bis auf erstem
                    _gui.getArDzDatum()[i].setVisible(istGanglinienArtTage);
                }
                if (istGanglinienArtTage) {
                    _gui.getGrpZs().setText("Auswahl der Fahrstreifen (max. 1 FS)");
                } else if (_ganglinienArtSelektiert.istMq()) {
                    _gui.getGrpZs().setText("Auswahl der Messquerschnitte (max. " + ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS + " MQ)");
                } else {
                    _gui.getGrpZs().setText("Auswahl der Zählstellen (max. " + ANZAHL_DER_TAGE_ODER_MQ_ODER_ZS + " ZS)");
                }
            }
            aktiviereBtnAktualisieren();
        }
    }

    /**
     * Wird bei der Änderung eines Max-Q-Wertes aufgerufen.<br>
     * Daten visuell ändern.
     */
    protected void spinnerQMaxSelektiert() {
        aktualisiereGrafik();
    }

    /**
     * Wird bei der Änderung eines Min-Q-Wertes aufgerufen.<br>
     * Daten visuell ändern.
     */
    protected void spinnerQMinSelektiert() {
        aktualisiereGrafik();
    }

    /**
     * Wird bei der Änderung eines markierten Elements aufgerufen.<br>
     * Bei Tagesganglinien bleibt nur der Pfad zum markierten Element (ZS, MQ, FS) markiert, bei
     * MQ-Ganglinien wird der Teilbaum mitmarkiert.
     *
     * @param event Routine mit Status.
     */
    protected void treeViewerZsSelektiert(CheckStateChangedEvent event) {
        if (_ganglinienArtSelektiert.istTag()) {
            // Zuerst alle Markierungen entfernen, damit nur ein Pfad markiert ist.
            boolean selektiert = event.getChecked();
            // Day curves allow one path only, so all checks are removed before the new one is set.
            for (ZaehlStelle zs : _listeZs) {
                _gui.getTreeViewerZs().setChecked(zs, false);
                _gui.getTreeViewerZs().setSubtreeChecked(zs, false);
            }
            if (selektiert) {
                List<Object> liste = new ArrayList<Object>();
                // Da nur ein Fahrstreifen erlaubt ist, werden die Elemente manuell markiert.
                if (event.getElement() instanceof ZaehlStelle) {
                    ZaehlStelle zs = (ZaehlStelle) event.getElement();
                    liste.add(zs);
                    // Checking a ZS checks it together with its first MQ and that MQ's first lane.
                    TreeItem arTreeItem[] = _gui.getTreeViewerZs().getTree().getItems();
                    // ZS finden
                    for (TreeItem ti : arTreeItem) {
                        if (ti.getData() == event.getElement()) {
                            // MQ finden.
                            if (ti.getItemCount() > 0) {
                                liste.add(ti.getItem(0).getData());
                                if (ti.getItem(0).getItemCount() > 0) {// 1 FS exist.
                                    liste.add(ti.getItem(0).getItem(0).getData());
                                }
                            }
                            break;
                        }
                    }
                } else if (event.getElement() instanceof Messquerschnitt) {
                    Messquerschnitt mq = (Messquerschnitt) event.getElement();
                    liste.add(mq);
                    // All ZS entries are searched for the MQ. Its first lane is checked with it.
                    TreeItem arTreeItem[] = _gui.getTreeViewerZs().getTree().getItems();
                    // ZS finden
                    for (TreeItem ti : arTreeItem) {
                        TreeItem arTIStelle[] = ti.getItems();
                        // MQ finden.
                        for (TreeItem tiKind : arTIStelle) {
                            if (tiKind.getData() == event.getElement()) {
                                if (tiKind.getItemCount() > 0) {
                                    liste.add(tiKind.getItem(0).getData());
                                }
                                break;
                            }
                        }
                    }
                } else {// FS
                    // A checked lane is set alone, without its MQ and ZS.
                    liste.add(event.getElement());
                }
                _gui.getTreeViewerZs().setCheckedElements(liste.toArray(new Object[liste.size()]));
            }
        } else if (_ganglinienArtSelektiert.istMq()) {
            // For MQ curves the whole subtree follows the element. For ZS curves only the element
            // itself changes.
            _gui.getTreeViewerZs().setSubtreeChecked(event.getElement(), event.getChecked());
        }
        aktiviereBtnAktualisieren();
    }
}

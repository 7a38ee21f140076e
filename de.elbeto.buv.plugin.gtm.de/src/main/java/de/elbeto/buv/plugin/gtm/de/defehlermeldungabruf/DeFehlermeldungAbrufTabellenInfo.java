/*
 * Describes the "Betrieb/Abruf DE-Fehlermeldung" table: its columns, the statuses it can show, the
 * legend groups and the export file names. A static initializer builds everything once. It fills
 * the status list, creates one TabellenSpalte per SpaltenInfo constant in declaration order, and
 * then builds three legend groups. All instances share this static data. getListelegende and
 * getListeStatus return the shared lists themselves, while getListeSpaltenInfo and
 * getTabellenSpalten return new copies in column order.
 */
package de.elbeto.buv.plugin.gtm.de.defehlermeldungabruf;

import de.elbeto.buv.plugin.gtm.de.lib.DeLegende.SpaltenLegende;
import de.elbeto.buv.plugin.gtm.de.lib.ModelListen;
import de.elbeto.buv.plugin.gtm.de.lib.ModelListen.KanalStatus;
import de.elbeto.buv.plugin.gtm.tabelle.info.ITabellenInfo;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabFunk;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabellenSpalte;
import de.elbeto.buv.plugin.gtm.tabelle.model.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Infos für DE-Fehlermeldungsabruf (Betrieb/Abruf DE-Fehlermeldung)
 */
class DeFehlermeldungAbrufTabellenInfo implements ITabellenInfo
    {

    /**
     * Serves unchanged as the Excel export name and as the prefix of the timestamped export file
     * name.
     */
    private static final String DATEINAME = "DE-Fehlermeldung";

    /**
     * Declaration order is the column order: getIndex returns the ordinal, and the initializer
     * inserts the columns into the LinkedHashMap in values() order, so inserting a constant shifts
     * the index of every later column.
     */
    enum SpaltenInfo
        {
            //@formatter:off
        Objekt(
                "Objekt", "DaV-Objekt", null),
        /**
         * All DE columns carry SPALTE_DE_FEHLER and only Objekt carries null; the initializer uses
         * this status only to colour legend group headers.
         */
        Datenzeit_DEFehlerStatus(
                "Datenzeit DEFehlerStatus", "Zeitpunkt der DE-Fehlermeldung", ModelListen.SPALTE_DE_FEHLER),
        DEFehlerStatus(
                "DEFehlerStatus", "", ModelListen.SPALTE_DE_FEHLER),
        DEKanalStatus(
                "DEKanalStatus", "", ModelListen.SPALTE_DE_FEHLER),
        DEProjektierungsStatus(
                "DEProjektierungsStatus", "", ModelListen.SPALTE_DE_FEHLER),
        HerstellerDefinierterCode(
                "HerstellerDefinierterCode", "", ModelListen.SPALTE_DE_FEHLER),
        Hersteller(
                "Hersteller", "", ModelListen.SPALTE_DE_FEHLER),
            ;
            //@formatter:on

        final String txt;
        /**
         * Passed as the second argument of TabellenSpalte; it is empty for every column except
         * Objekt and Datenzeit_DEFehlerStatus.
         */
        final String info;
        /**
         * May be null, as for Objekt; legend code checks for null before reading its colours.
         */
        final Status status;

        private SpaltenInfo(String txt, String info, Status status)
            {
            this.txt = txt;
            this.info = info;
            this.status = status;
            }

        /**
         * Matches the position in getTabellenSpalten, for example DEFehlerStatus gives 2, because
         * both follow enum order.
         */
        public int getIndex()
            {
            return this.ordinal();
            }
        }

    /**
     * Holds eight statuses: three general DaV states, then the DE-, channel- and column-specific
     * ones from ModelListen.
     */
    private final static List<Status> _listeStatus;
    /**
     * The LinkedHashMap keeps insertion order, which keeps values() and keySet() in column order.
     */
    private static final LinkedHashMap<SpaltenInfo, TabellenSpalte> _mapSpalten;
    private static final List<SpaltenLegende> _listeLegende;
    static
        {
        _listeStatus = new ArrayList<>();
        _listeStatus.add(Status.OK);
        _listeStatus.add(Status.KEINE_DATEN);
        _listeStatus.add(Status.KEINE_QUELLE);
        _listeStatus.add(ModelListen.STATUS_DE_OK_2);
        _listeStatus.add(ModelListen.STATUS_DE_FEHLER_2);
        _listeStatus.add(ModelListen.KANAL_OK);
        _listeStatus.add(ModelListen.KANAL_FEHLER);
        _listeStatus.add(ModelListen.SPALTE_DE_FEHLER);

        _mapSpalten = new LinkedHashMap<>();

        // Each constant gets exactly one column, so the map size always equals
        // SpaltenInfo.values().length.
        for (SpaltenInfo spaltenInfo : SpaltenInfo.values())
            {
            TabellenSpalte tabSpalte = new TabellenSpalte(spaltenInfo.txt, spaltenInfo.info);
            _mapSpalten.put(spaltenInfo, tabSpalte);
            }

        _listeLegende = new ArrayList<>();

        // The general group has no header colours (both null) and lists the three DaV data states.
        SpaltenLegende spaltenLegende = new SpaltenLegende("Alle (DaV-Daten-Status)", null, null);
        _listeLegende.add(spaltenLegende);
        // The OK entry is labelled "Wert des Attributs" instead of the status text, since cells
        // with data show the value itself.
        spaltenLegende.addEintrag("Wert des Attributs", "Daten liegen vor.", Status.OK.getFarbeText(),
                Status.OK.getFarbeHintergrund());
        spaltenLegende.addEintrag(Status.KEINE_DATEN.getText(), "Es liegen keine aktuellen Daten von der DE vor.",
                Status.KEINE_DATEN.getFarbeText(), Status.KEINE_DATEN.getFarbeHintergrund());
        spaltenLegende.addEintrag(Status.KEINE_QUELLE.getText(), ModelListen.STATUS_KEINE_QUELLE_INFO,
                Status.KEINE_QUELLE.getFarbeText(), Status.KEINE_QUELLE.getFarbeHintergrund());

        // The header takes the colours of DEKanalStatus's status (SPALTE_DE_FEHLER); the null
        // checks keep this pattern usable for a constant such as Objekt.
        SpaltenInfo spaltenInfo = DeFehlermeldungAbrufTabellenInfo.SpaltenInfo.DEKanalStatus;
        spaltenLegende = new SpaltenLegende(spaltenInfo.txt,
                spaltenInfo.status == null ? null : spaltenInfo.status.getFarbeText(),
                spaltenInfo.status == null ? null : spaltenInfo.status.getFarbeHintergrund());
        _listeLegende.add(spaltenLegende);

        // Each entry text is "'DEKanalStatus' ist " followed by the channel state text, coloured
        // KANAL_OK for active and KANAL_FEHLER for passive.
        String wert = KanalStatus.aktiv.text;
        spaltenLegende.addEintrag(wert, String.format("'%s' ist %s", spaltenInfo.txt, wert),
                ModelListen.KANAL_OK.getFarbeText(), ModelListen.KANAL_OK.getFarbeHintergrund());

        wert = KanalStatus.passiv.text;
        spaltenLegende.addEintrag(wert, String.format("'%s' ist %s", spaltenInfo.txt, wert),
                ModelListen.KANAL_FEHLER.getFarbeText(), ModelListen.KANAL_FEHLER.getFarbeHintergrund());

        // Same header pattern for DEFehlerStatus; its entries reuse the text and info held by the
        // two DE status objects.
        spaltenInfo = DeFehlermeldungAbrufTabellenInfo.SpaltenInfo.DEFehlerStatus;
        spaltenLegende = new SpaltenLegende(spaltenInfo.txt,
                spaltenInfo.status == null ? null : spaltenInfo.status.getFarbeText(),
                spaltenInfo.status == null ? null : spaltenInfo.status.getFarbeHintergrund());
        _listeLegende.add(spaltenLegende);

        spaltenLegende.addEintrag(ModelListen.STATUS_DE_OK_2.getText(), ModelListen.STATUS_DE_OK_2.getInfo(),
                ModelListen.STATUS_DE_OK_2.getFarbeText(), ModelListen.STATUS_DE_OK_2.getFarbeHintergrund());
        spaltenLegende.addEintrag(ModelListen.STATUS_DE_FEHLER_2.getText(),
                ModelListen.STATUS_DE_FEHLER_2.getInfo(), ModelListen.STATUS_DE_FEHLER_2.getFarbeText(),
                ModelListen.STATUS_DE_FEHLER_2.getFarbeHintergrund());
        }

    @Override
    public String getExportDateiName()
        {
        // The timestamp is taken at each call, so two calls can give different names.
        return String.format("%s_%s", DATEINAME, TabFunk.formatiereDatumFuerDatei(System.currentTimeMillis()));
        }

    @Override
    public String getExportDateiNameExcel()
        {
        return DATEINAME;
        }

    public List<SpaltenLegende> getListelegende()
        {
        return _listeLegende;
        }

    public List<SpaltenInfo> getListeSpaltenInfo()
        {
        // This is a copy, so changes by the caller do not reach the shared map.
        return new ArrayList<>(_mapSpalten.keySet());
        }

    @Override
    public List<Status> getListeStatus()
        {
        return _listeStatus;
        }

    String getSpalte(SpaltenInfo spaltenInfo)
        {
        // Every constant is in the map, so a non-null argument always finds a column; a null
        // argument gets null from get and throws NullPointerException.
        return _mapSpalten.get(spaltenInfo).getName();
        }

    @Override
    public String getTabellenName()
        {
        return "Betrieb/Abruf DE-Fehlermeldung";
        }

    @Override
    public List<TabellenSpalte> getTabellenSpalten()
        {
        // This is a new list of the shared TabellenSpalte objects in column order.
        return new ArrayList<>(_mapSpalten.values());
        }

    }

/*
 * Builds a NatTable view with one row per selected system object and keeps it in step with the
 * data distributor. The constructor prepares the data descriptions and rows from the navigation
 * selection. initialisiereGui must run next: it creates the action buttons, the table, the
 * combo-box and colour configuration and the rows, and only then subscribes. update writes each
 * incoming record into its row on the SWT UI thread, recomputes the status markers, and replaces
 * the row in the table. The button handlers pick objects from the same row map to send DE error
 * requests or channel presets, and abmeldenDav undoes every subscription; all row access locks on
 * _mapSoZeilen.
 */
package de.elbeto.buv.plugin.gtm.de.depassivierung;

import de.bsvrz.buv.rw.basislib.urlasser.UrlasserInfoDatenDialog;
import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.ClientReceiverInterface;
import de.bsvrz.dav.daf.main.ClientSenderInterface;
import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.ReceiveOptions;
import de.bsvrz.dav.daf.main.ReceiverRole;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.SenderRole;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.basislib.viewsnavi.lib.INaviElement;
import de.elbeto.buv.plugin.gtm.de.lib.DeLegende;
import de.elbeto.buv.plugin.gtm.de.lib.ModelListen;
import de.elbeto.buv.plugin.gtm.de.lib.ModelListen.DeFehler;
import de.elbeto.buv.plugin.gtm.de.lib.ModelListen.KanalStatus;
import de.elbeto.buv.plugin.gtm.de.lib.WertDeFehler;
import de.elbeto.buv.plugin.gtm.de.lib.WertKanalStatus;
import de.elbeto.buv.plugin.gtm.navigation.selektion.SelektionVew;
import de.elbeto.buv.plugin.gtm.tabelle.TabellenVew;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabFunk;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabellenAktionen;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabellenEinstellungen;
import de.elbeto.buv.plugin.gtm.tabelle.model.Status;
import de.elbeto.buv.plugin.gtm.tabelle.model.Wert;
import de.elbeto.buv.plugin.gtm.tabelle.model.WertDatum;
import de.elbeto.buv.plugin.gtm.tabelle.model.WertSoMitParents;
import de.elbeto.buv.plugin.gtm.tabelle.model.WertText;
import de.elbeto.buv.plugin.gtm.tabelle.model.Zeile;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.rechtevew.lib.RechteVew;
import de.elbeto.buv.projektlib.rwservice.RWService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.data.convert.DisplayConverter;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.editor.ComboBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.painter.cell.ComboBoxPainter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;

/**
 * Die Klasse erstellt das Fenster mit Controls und der Tabelle und aktualisiert es nach den
 * Vorgaben. Viele der Werte muessen dabei im Eclipse Hauptthread aktualisiert werden.
 *
 */
class DePassivierungGuiVew implements ClientReceiverInterface, ClientSenderInterface, INaviElement {

    /**
     * Group name handed to the navigation through getNaviGruppe.
     */
    private static final String GTM_NAVI_GRUPPE = "DE-Passivierung";

    /**
     * Attribute group pids; together with the aspect pids below they form the five data
     * descriptions built in the constructor.
     */
    private static final String ATG_DE_FEHLER = "atg.tlsGloDeFehler";
    private static final String ATG_DE_BLOCK_ABRUF = "atg.tlsGloDeBlockAbruf";
    private static final String ATG_KANAL_STEUERUNG = "atg.tlsGloKanalSteuerung";

    /**
     * Aspect pids: the answer and request aspects pair with the DE error and block request groups,
     * and the three parameter aspects each pair with the channel control group.
     */
    private static final String ASPEKT_ANTWORT = "asp.tlsAntwort";
    private static final String ASPEKT_ABRUF_ = "asp.tlsAbruf";
    private static final String ASPEKT_PAR_SOLL = "asp.parameterSoll";
    private static final String ASPEKT_PAR_IST = "asp.parameterIst";
    private static final String ASPEKT_PAR_VORGABE = "asp.parameterVorgabe";

    /**
     * Attribute names read from received data in update; the Hersteller code and Hersteller
     * attributes are read only from DE error answers.
     */
    private static final String ATT_DEKanalStatus = "DEKanalStatus";
    private static final String ATT_DEFehlerStatus = "DEFehlerStatus";
    private static final String ATT_DEProjektierungsStatus = "DEProjektierungsStatus";
    private static final String ATT_HerstellerDefinierterCode = "HerstellerDefinierterCode";
    private static final String ATT_Hersteller = "Hersteller";

    /**
     * Model index of the editable preset column, used both to attach the combo-box label and, in
     * the colour label accumulator, to recognise that column after a position-to-index conversion.
     */
    private static final int SPALTENINDEX_COMBO = DePassivierungTabellenInfo.SpaltenInfo.DEKanalStatus_Vorgabe
                    .getIndex();

    /**
     * Static fields, yet the constructor assigns them anew on each call, so all instances share
     * the descriptions built by the most recent constructor; update compares incoming descriptions
     * against these.
     */
    private static DataDescription _ddDeFehlerAntwort;
    private static DataDescription _ddDeBlockAbruf;

    /**
     * Soll and Ist are subscribed as receivers, while Vorgabe and the block request are registered
     * for sending.
     */
    private static DataDescription _ddKanalSteuerungSoll;
    private static DataDescription _ddKanalSteuerungIst;
    private static DataDescription _ddKanalSteuerungVorgabe;

    /**
     * Three shared preset values. The combo editor offers exactly these instances, the display
     * converter maps edits back to them, and the constructor puts _wertKanalStatusUnbekannt into
     * every row's preset column. Because the same object sits in many rows, a status set on one
     * would show in all of them; update only sets status on Ist and DE values, which it creates
     * fresh per record.
     */
    private final WertKanalStatus _wertKanalStatusAktiv =
                    new WertKanalStatus(ModelListen.KanalStatus.aktiv);
    private final WertKanalStatus _wertKanalStatusPassiv =
                    new WertKanalStatus(ModelListen.KanalStatus.passiv);
    private final WertKanalStatus _wertKanalStatusUnbekannt =
                    new WertKanalStatus(ModelListen.KanalStatus.undefiniert);

    /**
     * Order of the entries in the preset combo box: aktiv, passiv, undefiniert.
     */
    private final List<WertKanalStatus> _listeComboKanalStatusVorgabe =
                    Arrays.asList(_wertKanalStatusAktiv, _wertKanalStatusPassiv,
                                    _wertKanalStatusUnbekannt);

    /**
     * Rows keyed by system object in selection order. The insertion order is also the table order,
     * which update relies on when it computes the row index. The map itself is the lock for all
     * access from the UI thread and from data distributor callbacks.
     */
    private final LinkedHashMap<SystemObject, Zeile> _mapSoZeilen = new LinkedHashMap<>();

    private final DePassivierungGui _gui;
    private final String _viewId;
    private final String _viewSecondId;
    private final ClientDavInterface _dav;
    private final DePassivierungTabellenInfo _tabInfo;
    private final TabellenEinstellungen _tabEinstellungen;
    /**
     * Null until initialisiereGui runs, so the button handlers, checkbox handler and update need
     * the GUI to be initialised first.
     */
    private TabellenVew _tabVew;

    /**
     * Konstruktor
     * 
     * @param gui die DePassivierung GUI
     * @param viewId die Id der GUI
     * @param viewSecondId die zweite Id der GUI
     */
    DePassivierungGuiVew(final DePassivierungGui gui, final String viewId,
                    final String viewSecondId) {
        _gui = gui;
        _viewId = viewId;
        _viewSecondId = viewSecondId;
        // The connection comes from the shared DavDatenVew singleton; its data model resolves the
        // pids below.
        _dav = DavDatenVew.getInstanz().getDav();

        DataModel dataModel = _dav.getDataModel();
        // Each description pairs an attribute group with an aspect; the three channel control
        // descriptions differ only in their aspect.
        _ddDeFehlerAntwort = new DataDescription(
                        dataModel.getAttributeGroup(ATG_DE_FEHLER),
                        dataModel.getAspect(ASPEKT_ANTWORT));
        _ddDeBlockAbruf = new DataDescription(dataModel.getAttributeGroup(ATG_DE_BLOCK_ABRUF),
                        dataModel.getAspect(ASPEKT_ABRUF_));
        _ddKanalSteuerungSoll = new DataDescription(
                        dataModel.getAttributeGroup(ATG_KANAL_STEUERUNG),
                        dataModel.getAspect(ASPEKT_PAR_SOLL));
        _ddKanalSteuerungIst = new DataDescription(
                        dataModel.getAttributeGroup(ATG_KANAL_STEUERUNG),
                        dataModel.getAspect(ASPEKT_PAR_IST));
        _ddKanalSteuerungVorgabe = new DataDescription(
                        dataModel.getAttributeGroup(ATG_KANAL_STEUERUNG),
                        dataModel.getAspect(ASPEKT_PAR_VORGABE));

        // Column layout and the default table settings; both are handed to TabellenVew in
        // initialisiereGui.
        _tabInfo = new DePassivierungTabellenInfo();
        _tabEinstellungen = new TabellenEinstellungen();

        // Selected objects with the names of their parents, filtered by object type; the map's key
        // order becomes the row order.
        LinkedHashMap<SystemObject, List<String>> mapSoMitParents = SelektionVew.getInstanz()
                        .getBaumSelektion().getSoMitParentsGefiltertNachSoTyp();

        // Each object starts with only its Objekt column and an undefined preset; all other
        // columns stay empty until update fills them from received data.
        synchronized (_mapSoZeilen) {
            for (SystemObject so : mapSoMitParents.keySet()) {
                Zeile zeile = new Zeile();
                zeile.addWert(
                                _tabInfo.getSpalte(
                                                DePassivierungTabellenInfo.SpaltenInfo.Objekt),
                                new WertSoMitParents(so, mapSoMitParents.get(so)));
                zeile.addWert(
                                _tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.DEKanalStatus_Vorgabe),
                                _wertKanalStatusUnbekannt);
                // Keys come from another map's key set, so no object gets two rows.
                _mapSoZeilen.put(so, zeile);
            }
        }
    }

    /**
     * Abmelden vom Datenverteiler.
     */
    void abmeldenDav() {
        // istOk collects failures across all objects and descriptions so that a single error
        // dialog appears at the end instead of one per failure.
        boolean istOk = true;
        String txt = "Fehler bei der DaV-Abmeldung";
        // Shared text for the log entries of the outer catch blocks and for the final dialog.
        String msg = String.format(
                        "%s: einige Objekte konnten nicht vom Datenverteiler abgemeldet werden!%n%n"
                        + " (siehe ErrorLog unten)",
                        txt);

        synchronized (_mapSoZeilen) {
            try {
                for (SystemObject so : _mapSoZeilen.keySet()) {
                    // The same three receiver descriptions that anmeldenDav subscribes.
                    for (DataDescription dd : new DataDescription[] { _ddKanalSteuerungSoll,
                                    _ddKanalSteuerungIst, _ddDeFehlerAntwort }) {
                        // Per-call try, so a failure for one object or description is logged and
                        // the loop goes on with the rest.
                        try {
                            _dav.unsubscribeReceiver(this, so, dd);
                        } catch (Exception e) {
                            istOk = false;
                            Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de",
                                            String.format("%s: <%s> <%s>", txt,
                                                            so.getPidOrNameOrId(), dd),
                                            e);
                        }
                    }
                }
            } catch (Exception e) {
                // Catches failures outside the per-call blocks, for example during iteration, so
                // the sender part below still runs.
                istOk = false;
                Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de", msg, e);
            }

            try {
                for (SystemObject so : _mapSoZeilen.keySet()) {
                    // The two sender descriptions registered in anmeldenDav.
                    for (DataDescription dd : new DataDescription[] { _ddDeBlockAbruf,
                                    _ddKanalSteuerungVorgabe }) {
                        try {
                            _dav.unsubscribeSender(this, so, dd);
                        } catch (Exception e) {
                            istOk = false;
                            Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de",
                                            String.format("%s: <%s> <%s>", txt,
                                                            so.getPidOrNameOrId(), dd),
                                            e);
                        }
                    }
                }
            } catch (Exception e) {
                istOk = false;
                Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de", msg, e);
            }
        }

        // The dialog opens after the synchronized block has ended, so the row lock is not held
        // while the modal dialog waits for the user.
        if (!istOk) {
            MessageDialog.openError(_gui.getShell(), "Fehler", msg);
        }
    }

    /**
     * Anmelden beim Datenverteiler.
     */
    private void anmeldenDav() {
        // Mirror of abmeldenDav: failures are logged per object and description and summed up in
        // one dialog.
        boolean istOk = true;
        String txt = "Fehler bei der DaV-Anmeldung";
        String msg = String.format(
                        "%s: einige Objekte konnten nicht beim Datenverteiler angemeldet werden!%n%n"
                        + " (siehe ErrorLog unten)",
                        txt);

        synchronized (_mapSoZeilen) {
            try {
                for (SystemObject so : _mapSoZeilen.keySet()) {
                    for (DataDescription dd : new DataDescription[] { _ddKanalSteuerungSoll,
                                    _ddKanalSteuerungIst, _ddDeFehlerAntwort }) {
                        try {
                            // Subscribes this instance as receiver; incoming data arrives through
                            // update.
                            _dav.subscribeReceiver(this, so, dd, ReceiveOptions.delayed(),
                                            ReceiverRole.receiver());
                        } catch (Exception e) {
                            istOk = false;
                            Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de",
                                            String.format("%s: <%s> <%s>", txt,
                                                            so.getPidOrNameOrId(), dd),
                                            e);
                        }
                    }
                }
            } catch (Exception e) {
                istOk = false;
                Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de", msg, e);
            }

            try {
                for (SystemObject so : _mapSoZeilen.keySet()) {
                    for (DataDescription dd : new DataDescription[] { _ddDeBlockAbruf,
                                    _ddKanalSteuerungVorgabe }) {
                        try {
                            // Registers as sender without a request check: dataRequest ignores
                            // notifications and isRequestSupported always answers true.
                            _dav.subscribeSender(this, so, dd, SenderRole.sender());
                        } catch (Exception e) {
                            istOk = false;
                            Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de",
                                            String.format("%s: <%s> <%s>", txt,
                                                            so.getPidOrNameOrId(), dd),
                                            e);
                        }
                    }
                }
            } catch (Exception e) {
                istOk = false;
                Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de", msg, e);
            }
        }

        if (!istOk) {
            MessageDialog.openError(_gui.getShell(), "Fehler", msg);
        }
    }

    /**
     * Button einer Tabellenaktion selektiert.
     * 
     * @param aktion Tabellenaktion
     */
    private void btnAktionSelektiert(final TabellenAktionen.Aktion aktion) {
        // Delegates to the table; _tabVew must already exist, which initialisiereGui ensures
        // before any button can fire.
        _tabVew.ausfuehrenAktion(aktion);
    }

    /**
     * Button Abruf Fehlermeldungen Alle senden.
     */
    void btnDeFehlerAbfrageAlleSelektiert() {
        // Keys are copied under the lock and sent outside it, because sendenDeFehlerAbfrage opens
        // modal dialogs.
        List<SystemObject> listeSo;
        synchronized (_mapSoZeilen) {
            listeSo = new ArrayList<>(_mapSoZeilen.keySet());
        }

        sendenDeFehlerAbfrage(listeSo);
    }

    /**
     * Button Abruf Fehlermeldungen senden fuer alle DE, deren DEKanalStatus als Fehler markiert
     * oder noch nicht bekannt ist.
     */
    void btnDeFehlerAbfrageSelektiert() {
        // An object is chosen when its DE column holds a WertKanalStatus whose status is
        // KANAL_FEHLER, or when the column holds no WertKanalStatus at all, as before any answer
        // or after update stored a plain status text there.
        List<SystemObject> listeSo = new ArrayList<>();
        synchronized (_mapSoZeilen) {
            for (SystemObject so : _mapSoZeilen.keySet()) {
                Zeile zeile = _mapSoZeilen.get(so);

                WertKanalStatus wertKanalStatusDe = getWertKanalStatus(zeile,
                                DePassivierungTabellenInfo.SpaltenInfo.DEKanalStatus);
                if (wertKanalStatusDe != null) {
                    if (wertKanalStatusDe.getStatus().equals(ModelListen.KANAL_FEHLER)) {
                        listeSo.add(so);
                    }
                } else {
                    listeSo.add(so);
                }
            }
        }

        // With nothing to request the user gets a warning and no confirmation dialog opens.
        if (listeSo.isEmpty()) {
            MessageDialog.openWarning(_gui.getShell(), "Warnung",
                            "Alle DE haben korrekte Werte, keine DE-Fehlerabfrage wird gesendet. ");
        } else {
            sendenDeFehlerAbfrage(listeSo);
        }
    }

    /**
     * Button Kanal-Vorgaben senden fuer alle DE Passivieren senden.
     */
    void btnKanalVorgabeAlleSelektiert() {
        // Sends to every object; sendenKanalSteuerungVorgabe still drops rows whose preset is
        // undefined.
        List<SystemObject> listeSo;
        synchronized (_mapSoZeilen) {
            listeSo = new ArrayList<>(_mapSoZeilen.keySet());
        }

        sendenKanalSteuerungVorgabe(listeSo);
    }

    /**
     * Button Kanal-Vorgaben senden fuer alle DE mit passendem Vorgabewert.
     */
    void btnKanalVorgabeSelektiert() {
        // Only rows for which getKanalVorgabeStatus returns KANAL_VORGABE_SENDEN are sent, which
        // is the same rule that colours the preset cell.
        List<SystemObject> listeSo = new ArrayList<>();
        synchronized (_mapSoZeilen) {
            for (SystemObject so : _mapSoZeilen.keySet()) {
                Zeile zeile = _mapSoZeilen.get(so);
                Status vorgabeStatus = getKanalVorgabeStatus(zeile);
                if (ModelListen.KANAL_VORGABE_SENDEN.equals(vorgabeStatus)) {
                    listeSo.add(so);
                }
            }
        }

        if (listeSo.isEmpty()) {
            MessageDialog.openWarning(_gui.getShell(), "Warnung",
                            "Es sind keine DE mit dem passenden Vorgabewert vorhanden. "
                            + "Keine Daten werden gesendet. ");
        } else {
            sendenKanalSteuerungVorgabe(listeSo);
        }
    }

    /**
     * Button Legende selektiert.
     */
    void btnLegendeSelektiert() {
        // Fixed dialog size in pixels, set before open.
        final int WIDTH = 900;
        final int HEIGHT = 650;

        DeLegende dialog = new DeLegende(_gui.getShell(), _tabInfo.getListelegende());
        dialog.setSize(WIDTH, HEIGHT);
        dialog.open();
    }

    /**
     * Checkbox Objekt-Hierarchie selektiert.
     */
    void cbtnObjektHierarchieSelektiert() {
        // The checkbox state is copied into the settings first, because the table reads the new
        // value from there when notified.
        boolean wert = _gui.getCbtnObjektHierarchie().getSelection();
        _tabEinstellungen.set(TabellenEinstellungen.Att.ObjekteMitHierarchie, wert);

        _tabVew.einstellungGeaendert(TabellenEinstellungen.Att.ObjekteMitHierarchie);
    }

    /**
     * Sender callback; this view does not react to send control notifications.
     */
    @Override
    public void dataRequest(SystemObject systemObject, DataDescription dataDescription,
                    byte b) {
        // wird nicht benoetigt
    }

    /**
     * Decides the preset state of a row: KANAL_VORGABE_NICHT_SENDEN when the DE error status is
     * not OK or the preset is undefined, null when preset, Soll and Ist all match, otherwise
     * KANAL_VORGABE_SENDEN. Example: error OK, preset passiv, Soll aktiv, Ist aktiv gives SENDEN;
     * preset aktiv with Soll and Ist aktiv gives null. It serves both the send filter and the cell
     * colour.
     */
    private Status getKanalVorgabeStatus(final Zeile zeile) {
        boolean istDeFehlerOk = istDeFehlerOk(zeile);

        WertKanalStatus wertKanalStatusVorgabe = getWertKanalStatus(zeile,
                        DePassivierungTabellenInfo.SpaltenInfo.DEKanalStatus_Vorgabe);
        // A missing or non-WertKanalStatus value counts as undefined, which always leads to
        // NICHT_SENDEN.
        KanalStatus kanalStatusVorgabe = (wertKanalStatusVorgabe == null) //
                        ? KanalStatus.undefiniert
                        : wertKanalStatusVorgabe.getWert();

        if (istDeFehlerOk && !kanalStatusVorgabe.equals(KanalStatus.undefiniert)) {
            WertKanalStatus wertKanalStatusSoll = getWertKanalStatus(zeile,
                            DePassivierungTabellenInfo.SpaltenInfo.DEKanalStatus_Soll);
            // Soll and Ist also fall back to undefiniert, so a preset aktiv against a missing Soll
            // differs and yields SENDEN.
            KanalStatus kanalStatusSoll = (wertKanalStatusSoll == null)
                            ? KanalStatus.undefiniert
                            : wertKanalStatusSoll.getWert();

            WertKanalStatus wertKanalStatusIst = getWertKanalStatus(zeile,
                            DePassivierungTabellenInfo.SpaltenInfo.DEKanalStatus_Ist);
            KanalStatus kanalStatusIst = (wertKanalStatusIst == null)//
                            ? KanalStatus.undefiniert
                            : wertKanalStatusIst.getWert();

            // Null means no label is added and the preset cell keeps its normal look.
            if (kanalStatusVorgabe.equals(kanalStatusSoll)
                            && kanalStatusSoll.equals(kanalStatusIst)) {
                return null;
            } else {
                return ModelListen.KANAL_VORGABE_SENDEN;
            }
        } else {
            return ModelListen.KANAL_VORGABE_NICHT_SENDEN;
        }
    }

    @Override
    public String getNaviGruppe() {
        return GTM_NAVI_GRUPPE;
    }

    @Override
    public String getNaviInfo() {
        // Once the GUI is disposed the navigation gets empty text.
        if (_gui.isDisposed()) {
            return "";
        }

        List<SystemObject> listeSo;
        synchronized (_mapSoZeilen) {
            listeSo = new ArrayList<>(_mapSoZeilen.keySet());
        }

        // At most ten names: i starts at 1 and the loop breaks once it exceeds 10, after the tenth
        // append. With 12 objects, ten names and then "..." are produced; with exactly 10 no
        // ellipsis follows.
        final int max = 10;
        StringBuilder knoten = new StringBuilder();
        int i = 1;
        for (SystemObject so : listeSo) {
            knoten.append(String.format("%s%n", so.getPidOrNameOrId()));
            ++i;
            if (i > max) {
                break;
            }
        }

        if (listeSo.size() > max) {
            knoten.append(String.format("...%n"));
        }

        return knoten.toString();
    }

    @Override
    public String getNaviText() {
        if (_gui.isDisposed()) {
            return "";
        }

        List<SystemObject> listeSo;
        synchronized (_mapSoZeilen) {
            listeSo = new ArrayList<>(_mapSoZeilen.keySet());
        }

        StringBuilder knoten = new StringBuilder();
        // Text is the first object's name, plus the count when there are more; with three objects
        // it reads "<first>... <3 DE>". An empty selection gives empty text.
        if (listeSo.size() > 0) {
            knoten.append(listeSo.get(0).getPidOrNameOrId());
            if (listeSo.size() > 1) {
                knoten.append(String.format("... <%s DE>", listeSo.size()));
            }
        }

        return knoten.toString();
    }

    @Override
    public String getViewId() {
        return _viewId;
    }

    @Override
    public String getViewSecondId() {
        return _viewSecondId;
    }

    /**
     * Returns null when the error column is empty or holds another value type, such as the
     * WertText that update stores when no data arrived.
     */
    private WertDeFehler getWertDeFehler(Zeile zeile) {
        Wert<?> wert = zeile.getWert(
                        _tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.DEFehlerStatus));
        if (wert instanceof WertDeFehler) {
            return (WertDeFehler) wert;
        } else {
            return null;
        }
    }

    /**
     * Same type check for any channel status column; callers treat null as undefined.
     */
    private WertKanalStatus getWertKanalStatus(Zeile zeile,
                    DePassivierungTabellenInfo.SpaltenInfo spalte) {
        Wert<?> wert = zeile.getWert(_tabInfo.getSpalte(spalte));
        if (wert instanceof WertKanalStatus) {
            return (WertKanalStatus) wert;
        } else {
            return null;
        }
    }

    /**
     * Initialisiere die GUI, registriere Datenverteiler-Anmeldungen, initialisiere die Combo-Boxen
     * und die Tabelle.
     */
    void initialisiereGui() {
        // Only the two preset buttons depend on this permission; the error request buttons are not
        // changed here.
        final boolean rechteZumSendenVorhanden = RechteVew.getInstanz()
                        .istFunktionFuerAngemeldetenBenutzerErlaubt(
                                        "de.elbeto.buv.gtm.datvew.funktionen.depassivierung");
        _gui.getBtnKanalVorgabe().setBackground(ModelListen.KANAL_VORGABE_SENDEN.getFarbeHintergrund());
        _gui.getBtnKanalVorgabe().setForeground(ModelListen.KANAL_VORGABE_SENDEN.getFarbeText());
        _gui.getBtnKanalVorgabe().setEnabled(rechteZumSendenVorhanden);
        _gui.getBtnKanalVorgabeAlle().setEnabled(rechteZumSendenVorhanden);

        // The setting is returned as Object, hence the cast; the checkbox starts from the table
        // settings' value.
        _gui.getCbtnObjektHierarchie().setSelection(
                        (boolean) _tabEinstellungen.get(TabellenEinstellungen.Att.ObjekteMitHierarchie));

        List<TabellenAktionen.Aktion> listeTabellenAktionen = _tabInfo.getGuiTabellenAktionen();

        if (!listeTabellenAktionen.isEmpty()) {
            // One grid column per action places all buttons in a single row; without any actions
            // the composite is disposed instead.
            _gui.getCompTabelleAktionen().setLayout(new GridLayout(listeTabellenAktionen.size(), false));
            for (TabellenAktionen.Aktion aktion : listeTabellenAktionen) {
                Button btn = new Button(_gui.getCompTabelleAktionen(), SWT.NONE);
                // An icon is shown in place of the text, and the tooltip carries the description
                // in both cases.
                if (aktion._icon != null) {
                    btn.setImage(aktion._icon);
                } else {
                    btn.setText(aktion._txt);
                }
                btn.setToolTipText(aktion._info);
                btn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

                // Print and reset get a 30 pixel indent that sets them apart from the preceding
                // buttons.
                if (aktion == TabellenAktionen.Aktion.Drucken
                                || aktion == TabellenAktionen.Aktion.DarstellungZuruecksetzen) {
                    GridData gd_btn = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
                    gd_btn.horizontalIndent = 30;
                    btn.setLayoutData(gd_btn);
                }

                btn.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(final SelectionEvent e) {
                        btnAktionSelektiert(aktion);
                    }
                });
            }
        } else {
            _gui.getCompTabelleAktionen().dispose();
        }

        // The table must exist before labels, the combo configuration and rows are added.
        _tabVew = new TabellenVew(_gui.getCompTabelle(), _tabInfo, _tabEinstellungen);
        for (DePassivierungTabellenInfo.SpaltenInfo spalte : _tabInfo.getListeSpaltenInfo()) {
            // Columns tied to a status get that status name as column label, so styles registered
            // under that name apply to the whole column.
            if (spalte.status != null) {
                // Spalten mit Status erhalten das Label des Status
                _tabVew.addNatTableColumnLabelAccumulator(spalte.status.getName(),
                                spalte.getIndex());
            }
        }

        initTabellenCombo();

        // Rows go into the table in map order before subscribing, so the position of an object in
        // _mapSoZeilen matches the row index update passes to ersetzeZeile.
        synchronized (_mapSoZeilen) {
            for (Zeile zeile : _mapSoZeilen.values()) {
                _tabVew.einfuegenNeueZeile(zeile);
            }
        }

        // Subscribing last means callbacks find the table and all rows already in place.
        anmeldenDav();

        _gui.aktualisiereScrolledComposite();
    }

    /**
     * Initialisierung der Combo Box in der Tabelle und der Font Farben in Abhaengigkeit vom Wert
     */
    private void initTabellenCombo() {
        // Registers the combo-box editing for the preset column through its own label.
        _tabVew.getNatTable().addConfiguration(new AbstractRegistryConfiguration() {

            @Override
            public void configureRegistry(final IConfigRegistry configRegistry) {
                final String LABEL_COMBO_BOX = "LABEL_COMBO";

                // The label marks the preset column so the painter, editor, converter and edit
                // rule below apply only there.
                _tabVew.addNatTableBodyLabelAccumulator(LABEL_COMBO_BOX, SPALTENINDEX_COMBO);

                ComboBoxPainter painter = new ComboBoxPainter();
                // The editor offers the three shared preset instances in list order.
                final ComboBoxCellEditor editor = new ComboBoxCellEditor(
                                _listeComboKanalStatusVorgabe);

                // Painter and editor are registered for normal display mode and the editor also
                // for edit mode.
                configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER,
                                painter, "NORMAL", LABEL_COMBO_BOX);
                configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, editor,
                                "NORMAL", LABEL_COMBO_BOX);
                configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, editor,
                                "EDIT", LABEL_COMBO_BOX);

                // konvertiert den "Komplex"-Wert am Body-Layer pro Zelle in den "Display"-Wert
                final DisplayConverter converter = new DisplayConverter() {

                    // Shows the KanalStatus of a WertKanalStatus; any other cell content,
                    // including null, is shown as an empty string.
                    @Override
                    public Object canonicalToDisplayValue(final Object canonicalValue) {
                        if (canonicalValue instanceof WertKanalStatus) {
                            WertKanalStatus wert = (WertKanalStatus) canonicalValue;
                            return wert.getWert();
                        } else {
                            return "";
                        }
                    }

                    @Override
                    public Object displayToCanonicalValue(final Object displayValue) {
                        // Maps the chosen entry back by comparing its text with the aktiv and
                        // passiv texts; anything else becomes the shared undefined value, so a
                        // row's preset always holds one of the three shared instances.
                        if (displayValue.toString().equals(KanalStatus.aktiv.text)) {
                            return _wertKanalStatusAktiv;
                        } else if (displayValue.toString().equals(KanalStatus.passiv.text)) {
                            return _wertKanalStatusPassiv;
                        } else {
                            return _wertKanalStatusUnbekannt;
                        }
                    }
                };
                configRegistry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER,
                                converter, "NORMAL", LABEL_COMBO_BOX);

                // Without this rule the cells could not enter edit mode; with it the preset column
                // is always editable.
                configRegistry.registerConfigAttribute(
                                EditConfigAttributes.CELL_EDITABLE_RULE,
                                IEditableRule.ALWAYS_EDITABLE, "EDIT",
                                LABEL_COMBO_BOX);
            }
        });

        // Evaluated on each label lookup, so the preset cell colour follows the current row values
        // without extra refresh code. The status name from getKanalVorgabeStatus becomes the cell
        // label; null adds none.
        _tabVew.addNatTableBodyLabelAccumulator((configLabels, columnPosition, rowPosition) -> {
            // Converts the visible position to the model index, so the check still hits the preset
            // column when columns are moved or hidden.
            int col = _tabVew.getTableBodyColumnIndex(columnPosition);
            if (col == SPALTENINDEX_COMBO) {
                // Bei bestimmten Bedingungen wird die Farbe einer Zelle veraendert
                Zeile zeile = _tabVew.getTableBodyRowObject(rowPosition);
                Status vorgabeStatus = getKanalVorgabeStatus(zeile);
                if (vorgabeStatus != null) {
                    configLabels.addLabel(vorgabeStatus.getName());
                }
            }
        });

        // Applies the added configurations; it must follow all addConfiguration calls above.
        _tabVew.getNatTable().configure();
    }

    /**
     * Every send request is accepted; no sender checks are made.
     */
    @Override
    public boolean isRequestSupported(SystemObject systemObject,
                    DataDescription dataDescription) {
        return true;
    }

    /**
     *
     * @param zeile Anzuzeigende Daten
     * @return true, wenn der DE-Fehlerstatus OK ist
     */
    private boolean istDeFehlerOk(Zeile zeile) {
        // A missing value counts as Unbekannt, so only an explicit OK answer yields true.
        WertDeFehler wertDeFehler = getWertDeFehler(zeile);
        DeFehler deFehler = (wertDeFehler == null) ? DeFehler.Unbekannt : wertDeFehler.getWert();
        return deFehler.equals(DeFehler.OK);
    }

    private void sendenDeFehlerAbfrage(List<SystemObject> listeSo) {
        // Cancelling the confirmation leaves without sending anything.
        if (!MessageDialog.openConfirm(_gui.getShell(), "Bestätigung",
                        String.format("Soll eine DE-Fehlerabfrage an %s DE gesendet werden?",
                                        listeSo.size()))) {
            return;
        }

        int anzErfolgreich = 0;
        StringBuilder txtSoGesendet = new StringBuilder();

        // Description text for log lines, built from the attribute group and aspect pids.
        DataDescription dd = _ddDeBlockAbruf;
        String txtDd = String.format("%s %s", dd.getAttributeGroup().getPid(),
                        dd.getAspect().getPid());

        for (SystemObject so : listeSo) {
            try {
                // A fresh data record per object with fixed values: job number "1", ID
                // "Fehlermeldungen", type "1".
                Data daten = _dav
                                .createData(_dav.getDataModel().getAttributeGroup(ATG_DE_BLOCK_ABRUF));
                daten.getTextValue("JobNummer").setText("1");
                daten.getTextValue("ID").setText("Fehlermeldungen");
                daten.getTextValue("Typ").setText("1");

                // Timestamp is the current system time at send.
                ResultData resultData = new ResultData(so, dd, System.currentTimeMillis(), daten);
                _dav.sendData(resultData);

                txtSoGesendet.append(String.format("%s%n", so.getPidOrNameOrId()));
                anzErfolgreich++;
            } catch (Exception e) {
                Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de", String.format(
                                "Fehler beim Senden der Daten: <%s> <%s>", txtDd, so.getPidOrNameOrId()), e);
            }
        }

        // Successful sends are logged together with a list of object names.
        if (anzErfolgreich > 0) {
            Log.zeige(Log.INFO, "de.elbeto.buv.plugin.gtm.de",
                            String.format("Daten <%s> für folgende %s DE wurden erfolgreich an Datenverteiler gesendet:%n%s",
                                            txtDd, anzErfolgreich, txtSoGesendet));
        }

        // Any shortfall opens the error dialog with both counts; with 5 objects and 3 successes it
        // shows 3 sent and 2 failed.
        if (anzErfolgreich != listeSo.size()) {
            MessageDialog.openError(_gui.getShell(), "Fehler", String.format(
                            "%s%n%n%s%s%s%n%s%s%s%n%n%s", "Einige Daten konnten nicht an Datenverteiler gesendet werden!",
                            "Erfolgreich gesendet: ", anzErfolgreich, " DE", "Fehler beim Senden der Daten: ",
                            listeSo.size() - anzErfolgreich, " DE", "(siehe ErrorLog unten)"));
        } else {
            MessageDialog.openInformation(_gui.getShell(), "Information", String
                            .format("Daten für alle (%s) DE wurden erfolgreich an Datenverteiler gesendet", anzErfolgreich));
        }
    }

    private void sendenKanalSteuerungVorgabe(List<SystemObject> listeSo) {
        // Collects the preset text per object in list order; rows whose preset is missing or
        // undefiniert are skipped, so the button for all objects still only sends defined presets.
        Map<SystemObject, String> mapSoStatus = new LinkedHashMap<>();
        synchronized (_mapSoZeilen) {
            for (SystemObject so : listeSo) {
                Zeile zeile = _mapSoZeilen.get(so);
                WertKanalStatus wertKanalStatus = getWertKanalStatus(zeile,
                                DePassivierungTabellenInfo.SpaltenInfo.DEKanalStatus_Vorgabe);
                if (wertKanalStatus != null
                                && wertKanalStatus.getWert() != ModelListen.KanalStatus.undefiniert) {
                    mapSoStatus.put(so, wertKanalStatus.getWert().text);
                }
            }
        }

        // When no row has a defined preset the method warns and ends before any confirmation.
        if (mapSoStatus.isEmpty()) {
            MessageDialog.openWarning(_gui.getShell(), "Warnung",
                            "Es sind keine Daten zum Senden vorhanden.");
            return;
        }

        // The count in the question is the number of objects that really carry a preset.
        if (!MessageDialog.openConfirm(_gui.getShell(), "Bestätigung", String.format(
                        "Sollen  die in der Tabelle eingestellten Werte 'Vorgabe: DEKanalStatus' " + "an %s DE gesendet werden?",
                        mapSoStatus.size()))) {
            return;
        }

        // An AtomicInteger because the counter is changed inside the lambda, where captured locals
        // must be effectively final.
        AtomicInteger anzErfolgreich = new AtomicInteger();
        StringBuilder txtSoGesendet = new StringBuilder();

        DataDescription dd = _ddKanalSteuerungVorgabe;
        String txtDd = String.format("%s %s", dd.getAttributeGroup().getPid(),
                        dd.getAspect().getPid());

        // The callback does the sending and receives the initiator data entered in the dialog; the
        // counter and name list are read only after open returns OK.
        UrlasserInfoDatenDialog dialog = new UrlasserInfoDatenDialog(_gui.getShell(), (verbindung, urlasser) -> {
            for (SystemObject so : mapSoStatus.keySet()) {
                try {
                    Data daten = _dav.createData(
                                    _dav.getDataModel().getAttributeGroup(ATG_KANAL_STEUERUNG));
                    // The preset text is written unchanged, with a fixed manufacturer code "0";
                    // the Urlasser item carries the user reference, cause and initiator from the
                    // dialog.
                    daten.getTextValue("DEKanalStatus").setText(mapSoStatus.get(so));
                    daten.getTextValue("HerstellerDefinierterCode").setText("0");
                    Data datenUrlasser = daten.getItem("Urlasser");
                    datenUrlasser.getReferenceValue("BenutzerReferenz")
                                    .setSystemObject(urlasser.getBenutzer());
                    datenUrlasser.getTextValue("Ursache").setText(urlasser.getUrsache());
                    datenUrlasser.getTextValue("Veranlasser").setText(urlasser.getVeranlasser());

                    // Timestamp is the current time at the moment of sending inside the callback.
                    ResultData resultData = new ResultData(so, dd,
                                    System.currentTimeMillis(), daten);
                    _dav.sendData(resultData);

                    txtSoGesendet.append(String.format("%s%n", so.getPidOrNameOrId()));
                    anzErfolgreich.getAndIncrement();
                } catch (Exception e) {
                    Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de",
                                    String.format("Fehler beim Senden der Daten: <%s> <%s>", txtDd,
                                                    so.getPidOrNameOrId()),
                                    e);
                }
            }
        });
        // Defaults the user can change in the dialog: a fixed cause and the name of the logged-in
        // user as initiator.
        dialog.setInitialUrsache("Kanal-Soll Werte aktualisiert");
        dialog.setInitialVeranlasser(RWService.getService().getRw().getBenutzerName());

        // When the dialog is not confirmed with OK, neither log entry nor result dialog follows.
        if (dialog.open() == Dialog.OK) {
            if (anzErfolgreich.get() > 0) {
                Log.zeige(Log.INFO, "de.elbeto.buv.plugin.gtm.de",
                                String.format("Daten <%s> für folgende %s DE wurden erfolgreich an Datenverteiler gesendet:%n%s",
                                                txtDd, anzErfolgreich, txtSoGesendet));
            }

            // Compared against the number of objects with a defined preset; e.g. 4 presets with 4
            // successes gives the information dialog.
            if (anzErfolgreich.get() != mapSoStatus.size()) {
                MessageDialog.openError(_gui.getShell(), "Fehler", String.format(
                                "%s%n%n%s%s%s%n%s%s%s%n%n%s",
                                "Einige Daten konnten nicht an Datenverteiler gesendet werden!",
                                "Erfolgreich gesendet: ", anzErfolgreich, " DE", "Fehler beim Senden der Daten: ",
                                mapSoStatus.size() - anzErfolgreich.get(), " DE", "(siehe ErrorLog unten)"));
            } else {
                MessageDialog.openInformation(_gui.getShell(), "Information", String
                                .format("Daten für alle (%s) DE wurden erfolgreich an Datenverteiler gesendet", anzErfolgreich));
            }
        }
    }

    @Override
    public void update(final ResultData[] resultData) {
        // muss im Eclipse Hauptthread markiert werden, da sich sonst die Tabelle nicht
        // aktualisiert.
        Display.getDefault().syncExec(() -> {
            // Objects touched in this batch are collected so that status evaluation and row
            // replacement below cover only them.
            synchronized (_mapSoZeilen) {
                List<SystemObject> listeSo = new ArrayList<>();
                for (ResultData result : resultData) {
                    SystemObject so = result.getObject();
                    // Results for objects without a row are ignored.
                    if (_mapSoZeilen.get(so) != null) {
                        listeSo.add(so);
                        if (result.hasData()) {
                            WertDatum wertDatum = new WertDatum(result.getDataTime());
                            Data data = result.getData();
                            // The channel status is read before the description is checked, so
                            // data of every subscribed receiver description is expected to carry
                            // this attribute.
                            KanalStatus kanalStatus = KanalStatus
                                            .getKanalStatus(data.getTextValue(ATT_DEKanalStatus).getText());

                            WertKanalStatus wertKanalStatus = new WertKanalStatus(kanalStatus);

                            // Soll data fills only the Soll column; Ist adds its data time, and a
                            // DE error answer fills six columns.
                            if (result.getDataDescription().equals(_ddKanalSteuerungSoll)) {
                                _mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.DEKanalStatus_Soll),
                                                                wertKanalStatus);
                            } else if (result.getDataDescription().equals(_ddKanalSteuerungIst)) {
                                _mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.Datenzeit_DEKanalStatus_Ist),
                                                                wertDatum);
                                _mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.DEKanalStatus_Ist),
                                        wertKanalStatus);
                            } else if (result.getDataDescription().equals(_ddDeFehlerAntwort)) {
                                DeFehler deFehler = DeFehler
                                                .getDeFehler(data.getTextValue(ATT_DEFehlerStatus).getText());

                                _mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.Datenzeit_DEFehlerStatus),
                                                                wertDatum);
                                _mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.DEFehlerStatus),
                                        new WertDeFehler(deFehler));
                                _mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.DEKanalStatus),
                                        wertKanalStatus);
                                _mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.DEProjektierungsStatus),
                                                                new WertText(data.getTextValue(ATT_DEProjektierungsStatus)
                                                                                .getText()));
                                _mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.HerstellerDefinierterCode),
                                                                new WertText(data.getTextValue(ATT_HerstellerDefinierterCode)
                                                                                .getText()));
                                _mapSoZeilen.get(so).addWert(
                                                _tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.Hersteller),
                                                new WertText(data.getTextValue(ATT_Hersteller).getText()));
                            }
                        } else {
                            // Without data, the data state becomes a Status. The error status and
                            // Soll/Ist columns show its text, while the other error columns keep
                            // empty text with that status so their colour still reflects it. These
                            // WertText values make getWertKanalStatus and getWertDeFehler return
                            // null afterwards.
                            Status status = TabFunk.konvertiereStatus(result.getDataState());
                            Wert<?> wertStatus = new WertText(status.getText(), status);
                            Wert<?> wertStatusOhneTxt = new WertText("", status);
                            WertDatum wertDatum = new WertDatum(result.getDataTime(), status);
                            if (result.getDataDescription().equals(_ddKanalSteuerungSoll)) {
                                _mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.DEKanalStatus_Soll),
                                                                wertStatus);
                            } else if (result.getDataDescription().equals(_ddKanalSteuerungIst)) {
                                _mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.Datenzeit_DEKanalStatus_Ist),
                                                                wertDatum);
                                _mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.DEKanalStatus_Ist),
                                        wertStatus);
                            } else if (result.getDataDescription().equals(_ddDeFehlerAntwort)) {
                                _mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.Datenzeit_DEFehlerStatus),
                                                                wertDatum);
                                _mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.DEFehlerStatus),
                                        wertStatus);
                                _mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.DEKanalStatus),
                                        wertStatusOhneTxt);
                                _mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.DEProjektierungsStatus),
                                                                wertStatusOhneTxt);
                                _mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.HerstellerDefinierterCode),
                                                                wertStatusOhneTxt);
                                _mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(DePassivierungTabellenInfo.SpaltenInfo.Hersteller),
                                        wertStatusOhneTxt);
                            }
                        }
                    }
                }

                // Second pass: markers are set after all results of the batch have been written,
                // so comparisons use the latest Soll, Ist and DE values.
                for (SystemObject so : listeSo) {
                    Zeile zeile = _mapSoZeilen.get(so);
                    WertDeFehler wertDeFehler = getWertDeFehler(zeile);
                    boolean istDeFehlerOk = istDeFehlerOk(zeile);
                    // Only a WertDeFehler that is not OK is marked; a missing answer stays
                    // unmarked here.
                    if (wertDeFehler != null && !istDeFehlerOk) {
                        wertDeFehler.setStatus(ModelListen.STATUS_DE_FEHLER);
                    }

                    WertKanalStatus wertKanalStatusSoll = getWertKanalStatus(zeile,
                                    DePassivierungTabellenInfo.SpaltenInfo.DEKanalStatus_Soll);
                    KanalStatus kanalStatusSoll = (wertKanalStatusSoll == null)
                                    ? KanalStatus.undefiniert
                                    : wertKanalStatusSoll.getWert();

                    WertKanalStatus wertKanalStatusIst = getWertKanalStatus(zeile,
                                    DePassivierungTabellenInfo.SpaltenInfo.DEKanalStatus_Ist);
                    KanalStatus kanalStatusIst = (wertKanalStatusIst == null)
                                    ? KanalStatus.undefiniert
                                    : wertKanalStatusIst.getWert();

                    WertKanalStatus wertKanalStatusDe = getWertKanalStatus(zeile,
                                    DePassivierungTabellenInfo.SpaltenInfo.DEKanalStatus);
                    KanalStatus kanalStatusDe = (wertKanalStatusDe == null)
                                    ? KanalStatus.undefiniert
                                    : wertKanalStatusDe.getWert();

                    // Ist is compared with Soll, where a missing Soll counts as undefiniert; Ist
                    // passiv with Soll aktiv gives KANAL_FEHLER.
                    if (wertKanalStatusIst != null) {
                        Status status = kanalStatusIst.equals(kanalStatusSoll)
                                        ? ModelListen.KANAL_OK : ModelListen.KANAL_FEHLER;
                        wertKanalStatusIst.setStatus(status);
                    }
                    // The channel status reported with the DE error answer is compared with Ist;
                    // DE aktiv and Ist aktiv gives KANAL_OK.
                    if (wertKanalStatusDe != null) {
                        Status status = kanalStatusDe.equals(kanalStatusIst)
                                        ? ModelListen.KANAL_OK : ModelListen.KANAL_FEHLER;
                        wertKanalStatusDe.setStatus(status);
                    }

                    // The row index is the object's position in the map key order, matching the
                    // order in which initialisiereGui inserted the rows.
                    int index = (new ArrayList<>(_mapSoZeilen.keySet())).indexOf(so);
                    _tabVew.ersetzeZeile(zeile, index);
                }
            }
        });
    }
}

package de.elbeto.buv.plugin.gtm.navigation.gui.sichten;

import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.gtm.datvew.lib.DatenVewLzzs;
import de.elbeto.buv.gtm.datvew.lzzs.AuswerteQuerschnitt;
import de.elbeto.buv.gtm.datvew.lzzs.Messquerschnitt;
import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link DarstellungZs} für Messquerschnitte.
 *
 */
@SuppressWarnings("nls")
public class DarstellungMq extends DarstellungZs {

    /**
     * Messquerschnitte, nach Name sortiert.
     */
    private List<Messquerschnitt> _listeMq = null;

    @Override
    public Object getInput() {
        // The MQ list is built only on first use. Later changes in DatenVewLzzs are not picked up.
        if (_listeMq == null) {
            initListeMq();
        }

        // Filter nach lzzs
        List<Messquerschnitt> listeMqGefiltertLzzs = new ArrayList<Messquerschnitt>();
        // The lzzs filter is applied first, and the KB filter only sees MQs that passed it.
        if (getLzzsFilter() != null) {
            for (Messquerschnitt mq : _listeMq) {
                if (getLzzsFilter().passtLzzs(mq.getAq().getLzzs())) {
                    listeMqGefiltertLzzs.add(mq);
                }
            }
        } else {
            // kein Filter: alle MQ als Input
            listeMqGefiltertLzzs.addAll(_listeMq);
        }

        // Filter nach KB
        List<Messquerschnitt> listeMqGefiltertKb = new ArrayList<Messquerschnitt>();
        if (getKbFilter() != null) {
            for (Messquerschnitt mq : listeMqGefiltertLzzs) {
                // The KB check also receives the lzzs filter, which may be null here.
                if (TreeContentProviderZs.passtZumKbFilter(mq, getLzzsFilter(), getKbFilter())) {
                    listeMqGefiltertKb.add(mq);
                }
            }
            // Each call returns a new list, so callers may change it without touching _listeMq.
            return listeMqGefiltertKb;
        } else {
            // kein Filter: alle nach lzzs gefilterten MQ als Input
            listeMqGefiltertKb.addAll(listeMqGefiltertLzzs);
            return listeMqGefiltertKb;
        }
    }

    @Override
    public String getName() {
        return "MQ Zählstellen";
    }

    @Override
    public SichtZs getSichtZs() {
        return SichtZs.MQ;
    }

    /**
     * Liest die MQs aus {@link DatenVewLzzs} und sortiert diese nach dem Namen.<br/>
     * Der Filter wird nicht berücksichtigt.
     */
    private void initListeMq() {
        // One entry is added per AQ of each counting station, in the order of getArAq().
        _listeMq = new ArrayList<>();
        for (ZaehlStelle zs : DatenVewLzzs.getInstanz().getListeZaehlStellen()) {
            for (AuswerteQuerschnitt awq : zs.getArAq()) {
                _listeMq.add(awq.getMq());
            }
        }
        // Sorting is done once here. The filtered lists keep this name order.
        _listeMq.sort(KonstantenGTM.COMPARATOR_SO_NAME);
    }

}

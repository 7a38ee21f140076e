/*
 * Forms the common base of the long-term counting station (LZZS) tree displays: it holds an LZZS
 * filter and a Kleinbezirk filter chosen by name and builds the input list of counting stations
 * through both. The filtering itself is done by static helpers of TreeContentProviderZs. Content
 * and label providers are created lazily and reused, and the content provider receives this
 * instance, through which it can reach getLzzsFilter, getKbFilter and getSichtZs. Subclasses
 * supply only the view type.
 */
package de.elbeto.buv.plugin.gtm.navigation.gui.sichten;

import de.elbeto.buv.gtm.datvew.lib.DatenVewLzzs;
import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.AlleKbFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.KbFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterlzzs.AlleLzzsFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterlzzs.LzzsFilter;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellung;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellungMitFilterKB;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellungMitFilterSpezial;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.LabelProviderGTM;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Button;

/**
 * Basisklasse für die LZZS-Darstellungen.
 */
public abstract class DarstellungZs implements IDarstellung, IDarstellungMitFilterSpezial, IDarstellungMitFilterKB {

    /**
     * Sichtarten für die LZZS-Darstellungen.
     */
    enum SichtZs {
        /**
         * Each concrete subclass reports one of these values through getSichtZs.
         */
        ZS_NAME,
        ZS_MIT_STRASSEN,
        ZS_TK_BLATT,
        ZS_BAST_NR,
        MQ
    }

    /**
     * Filter für Langzeitzählstellen
     */
    private LzzsFilter _lzzsFilter = null;

    /**
     * Filter für Kleinbezirke
     */
    private KbFilter _kbFilter;

    /** Content-Provider für den Tree */
    private ITreeContentProvider _contentProvider;

    /** Label-Provider für den Tree */
    private ILabelProvider _labelProvider;
    
    @Override
    public void aendereFilterKb(final String filterName) {
        // A null lookup result disables Kb filtering in getInputListeLzzs; the tree is not
        // refreshed here.
        this._kbFilter = AlleKbFilter.getInstanz().getFilterObjekt(filterName);
    }

    @Override
    public void aendereFilterSpezial(final String filterName) {
        // Changes only the stored filter; it takes effect the next time the input is built.
        _lzzsFilter = AlleLzzsFilter.getInstanz().getFilterObjekt(filterName);
    }

    @Override
    public void btnFilterSpezialSelektiert(final Button btn) {
        // Opens the management view for LZZS filters by its view id.
        AktionenVew.getInstanz()
            .zeigeSicht("de.elbeto.buv.plugin.gtm.navigation.lzzsfilter.view");
    }

    @Override
    public String[] getArFilterSpezialNamen() {
        return AlleLzzsFilter.getInstanz().getFilterNamenArray();
    }

    @Override
    public String getBtnFilterSpezialInfo() {
        return "\u00d6ffnet die Sicht 'Verwaltung von LZZS-Filtern'";
    }

    @Override
    public ITreeContentProvider getContentProvider() {
        if (_contentProvider == null) {
            // Created once and given this display, so the provider sees later filter changes
            // through the getters instead of copies.
            _contentProvider = new TreeContentProviderZs(this);
        }
        return _contentProvider;
    }

    @Override
    public String getFilterKbNamen() {
        return _kbFilter != null ? _kbFilter.getFilterName() : "...";
    }

    @Override
    public String getFilterSpezialInfo() {
        return "Filterung nach Langzeitz\u00e4hlstellen";
    }

    @Override
    public String getFilterSpezialNamen() {
        return _lzzsFilter != null ? _lzzsFilter.getFilterName() : "...";
    }

    @Override
    public Object getInput() {
        // Rebuilt from the current filters on every call.
        return getInputListeLzzs();
    }

    /**
     * Ermittelt die Liste der LZZS für die Darstellung.
     * 
     * @return List<ZaehlStelle>
     */
    List<ZaehlStelle> getInputListeLzzs() {
        // Als Quelle dienen alle Langzeitzählstellen.
        final List<ZaehlStelle> listeLzzs = DatenVewLzzs.getInstanz().getListeZaehlStellen();
        // The LZZS filter is applied first, by the static helper of the content provider, to the
        // full station list.
        final List<ZaehlStelle> listeLzzsGefiltert = TreeContentProviderZs.getListeLzzsGefiltert(listeLzzs, _lzzsFilter);

        final List<ZaehlStelle> listeLzzsGefiltertKb = new ArrayList<>();
        if (_kbFilter != null) {
            for (final ZaehlStelle lzzs : listeLzzsGefiltert) {
                // A station stays when passtZumKbFilter accepts it; that check also receives the
                // LZZS filter, so the two filters work together as in the content provider.
                if (TreeContentProviderZs.passtZumKbFilter(lzzs, _lzzsFilter, _kbFilter)) {
                    listeLzzsGefiltertKb.add(lzzs);
                }
            }
        } else {
            listeLzzsGefiltertKb.addAll(listeLzzsGefiltert);
        }
        // A new list is returned on each call, so the list from DatenVewLzzs is not changed.
        return listeLzzsGefiltertKb;
    }

    /**
     * Liefert den Kleinbezirks-Filter.
     * @return KbFilter
     */
    public KbFilter getKbFilter() {
        return _kbFilter;
    }

    @Override
    public ILabelProvider getLabelProvider() {
        if (_labelProvider == null) {
            // A plain LabelProviderGTM, without the status background colours of the TLS display.
            _labelProvider = new LabelProviderGTM();
        }
        return _labelProvider;
    }
    
    /**
     * Liefert den LZZS-Filter.
     * @return LzzsFilter
     */
    public LzzsFilter getLzzsFilter() {
        return _lzzsFilter;
    }
    
    /**
     * Liefert die Sichtart.
     * @return SichtZs
     */
    public abstract SichtZs getSichtZs();

    /*
     * (non-Javadoc)
     * 
     * @see de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellung#istDynamisch()
     */
    @Override
    public boolean istDynamisch() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellung#istModellAenderungUeberwacht()
     */
    @Override
    public boolean istModellAenderungUeberwacht() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellung#istSucheEingeschaltet()
     */
    @Override
    public boolean istSucheEingeschaltet() {
        return true;
    }
}

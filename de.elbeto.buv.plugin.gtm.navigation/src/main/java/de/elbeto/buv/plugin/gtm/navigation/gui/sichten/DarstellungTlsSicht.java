/*
 * Builds a tree of TLS devices (Geraet), their Eak children and the De leaves under each Eak,
 * filtered by a TLS function-group filter and a Kleinbezirk filter, with row background colours
 * taken from DE fault states. getInput filters the root devices, and the inner content provider
 * applies the same two filters at every level through getKinderNachTlsFgGefiltert and the
 * recursive passtZumKbFilter, so a node stays visible if it or any function-group-filtered
 * descendant matches the Kb filter. When DE status monitoring is on, the constructor registers for
 * fault changes and fills _mapParentStatus bottom-up. deFehlerGeaendert rebuilds that map and asks
 * for a tree refresh only while the display is active. The label provider colours DE rows by their
 * own fault status and all other rows from that map.
 */
package de.elbeto.buv.plugin.gtm.navigation.gui.sichten;

import de.elbeto.buv.gtm.datvew.lib.DatenVewTls;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;
import de.elbeto.buv.gtm.datvew.tls.De;
import de.elbeto.buv.gtm.datvew.tls.Eak;
import de.elbeto.buv.gtm.datvew.tls.Geraet;
import de.elbeto.buv.gtm.datvew.vew.DeFehlerVew;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.AlleKbFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.KbFilter;
import de.elbeto.buv.plugin.gtm.navigation.filtertlsfg.AlleTlsFgFilter;
import de.elbeto.buv.plugin.gtm.navigation.filtertlsfg.TlsFgFilter;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.DarstellungenVew;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellung;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellungMitFilterKB;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellungMitFilterSpezial;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.IStartupJob;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.LabelProviderGTM;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Keeps the two filters, the lazily created providers, the active flag and the status map for one
 * TLS display; the inner providers read these fields directly, so filter changes take effect on
 * the next getInput or getChildren call.
 */
public class DarstellungTlsSicht implements IDarstellung, IDarstellungMitFilterSpezial, IDarstellungMitFilterKB,
        DeFehlerVew.IDeFehlerAenderung, IStartupJob {
    
    /** Name der Darstellungsform. */
    public final static String NAME = "TLS Sicht";

    /**
     * Stati für Parent-Elemente des Trees.
     */
    enum ParentStatus {
        /**
         * The colours are created with Display.getCurrent() when this enum is first initialized,
         * and that call returns null on a thread without a display, so the enum should first be
         * touched on the UI thread.
         */
        OK("alle DEs ok", new Color(Display.getCurrent(), 200, 255, 200)),
        KEINE_DATEN("DEs mit 'keine Daten' und 'ok'", new Color(Display.getCurrent(), 230, 230, 230)),
        STOERUNG_EAK("enth\u00e4lt DEs mit 'St\u00f6rEAK', aber nicht mit 'St\u00f6rSM'", new Color(Display.getCurrent(), 255, 255, 200)),
        STOERUNG_SM("enth\u00e4lt DEs mit 'St\u00f6rSM'", new Color(Display.getCurrent(), 255, 200, 200)),
        KEINE_QUELLE("DEs mit 'keine Quelle', 'keine Daten' und 'ok'", new Color(Display.getCurrent(), 255, 200, 255)),
        /**
         * Uses a shared colour constant instead of a new Color, unlike the other constants.
         */
        DE_SYS_UND_255("DEs vom Typ DeSys oder DEKanal=255", KonstantenGUIResource.FARBE_WEIS),
        /**
         * Fallback both for objects missing from the map and for mixes of child states that no
         * rule in initMapParentStatus covers.
         */
        UNBEKANNT("unbekannt", new Color(Display.getCurrent(), 255, 200, 125));
        
        /** Farbe, um den Status im Tree hintergrundfarblich darzustellen. */
        public final Color farbe;
        
        /** Text zum Status für den Kommentar in der Legende. */
        public final String text;
        
        private ParentStatus(final String text, final Color farbe) {
            this.text = text;
            this.farbe = farbe;
        }
    }
 
    
    /**
     * Map von Objekten (Geraet, Eak) zum Status der Parent-Elemente (im Tree).
     */
    private final Map<Object, ParentStatus> _mapParentStatus = new HashMap<>();;
    
    /**
     * Filter für TLS-Funktionsgruppen.
     */
    private TlsFgFilter _tlsFgFilter = null;
    
    /**
     * Filter für Kleinbezirke.
     */
    private KbFilter _kbFilter;

    /** Content-Provider für den Tree. */
    private ITreeContentProvider _contentProvider;
    
    /** Label-Provider für den Tree. */
    private ILabelProvider _labelProvider;

    /**
     * Merker, ob die Darstellung aktiv ist. Ein- und Ausschalten der Darstellung
     * werden dieser Darstellung mitgeteilt.
     * 
     * Der Merker wird genutzt, um Bäume, die sich nicht in der Anzeige
     * befinden, nicht unnötig zu aktualisieren.
     */
    private boolean _istAktiv;

    /**
     * Konstruktor der Klasse.
     */
    public DarstellungTlsSicht() {
        // Wenn die DE-Fehler-Status überwacht werden, werden die Parent-Status für
        // die Anzeige initialisiert. Weiterhin wird diese Darstellung auf Änderungen
        // bei den DE-Fehler-Status registriert.
        if (DeFehlerVew.getInstanz().isDeStatusUeberwacht()) {
            // The listener is registered only when monitoring is on; otherwise the map stays
            // empty, getParentStatus yields UNBEKANNT, and getBackground does not colour rows at
            // all.
            DeFehlerVew.addDeFehlerListener(this);
            initMapParentStatus();
        }
    }
    
    /**
     * The filter is resolved by name; a null result switches Kb filtering off, because getInput
     * and the content provider treat null as no filter. The tree itself is not refreshed here.
     */
    public void aendereFilterKb(final String filterName) {
        this._kbFilter = AlleKbFilter.getInstanz().getFilterObjekt(filterName);
    }

    /**
     * A null lookup result turns function-group filtering off, because getInput and
     * getKinderNachTlsFgGefiltert treat a null filter as "keep all".
     */
    public void aendereFilterSpezial(final String filterName) {
        this._tlsFgFilter = AlleTlsFgFilter.getInstanz().getFilterObjekt(filterName);
    }

    /**
     * Opens the management view for TLS function-group filters by its view id.
     */
    public void btnFilterSpezialSelektiert(final Button btn) {
        AktionenVew.getInstanz()
            .zeigeSicht("de.elbeto.buv.plugin.gtm.navigation.tlsfgfilter.view");
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellung
     * #darstellungAusgeschaltet()
     */
    public void darstellungAusgeschaltet() {
        // While false, deFehlerGeaendert still rebuilds the status map but skips the tree refresh.
        _istAktiv = false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellung
     * #darstellungEingeschaltet()
     */
    public void darstellungEingeschaltet() {
        _istAktiv = true;
    }

    /**
     * Rebuilds the whole status map from every root device, whatever pids arrive in setDePids.
     */
    public void deFehlerGeaendert(final Set<String> setDePids) {
        // Die Parent-Status für die Anzeige werden initialisiert.
        initMapParentStatus();

        // Wenn der Anzeigemerker gesetzt ist, wird das SWT-Tree aktualisiert.
        if (_istAktiv) {
            // The refresh request is skipped for an inactive tree, but the map was already
            // rebuilt, so later paints read current statuses.
            DarstellungenVew.benachrichtigeBaumAktualisieren(this);
        }
    }

    @Override
    public String[] getArFilterSpezialNamen() {
        return AlleTlsFgFilter.getInstanz().getFilterNamenArray();
    }

    @Override
    public String getBtnFilterSpezialInfo() {
        return "\u00d6ffnet die Sicht 'Verwaltung von TLS-FG-Filtern'";
    }

    @Override
    public ITreeContentProvider getContentProvider() {
        // Created once and reused; it reads _tlsFgFilter and _kbFilter at each call, so it needs
        // no rebuild when a filter changes.
        if (_contentProvider == null) {
            _contentProvider = new TreeContentProviderTLS();
        }
        return _contentProvider;
    }

    @Override
    public String getFilterKbNamen() {
        // Shows "..." when no Kb filter is selected.
        return _kbFilter != null ? _kbFilter.getFilterName() : "...";
    }

    @Override
    public String getFilterSpezialInfo() {
        return "Filterung nach Funktionsgruppen";
    }

    @Override
    public String getFilterSpezialNamen() {
        return _tlsFgFilter != null ? _tlsFgFilter.getFilterName() : "...";
    }

    @Override
    public Object getInput() {
        
        // Filterung nach Funktionsgruppen
            
        final List<Geraet> listeTlsRootGeraete = DatenVewTls.getInstanz().getListeTlsRootGeraete();
        // A fresh list is built on each call, so the list held by DatenVewTls is never modified
        // here.
        final List<Geraet> listeTlsRootGeraeteGefiltertFg = new ArrayList<>();

        // Wenn kein Filter vorhanden ist, muss nicht gefiltert werden.
        if (_tlsFgFilter != null) {
            
            // Die Root-Geräte werden nach dem Filter geprüft und ggf. übernommen.
            for (final Geraet geraet : listeTlsRootGeraete) {
                // Root devices are tested only against the function-group filter here; their
                // descendants are filtered later by the content provider.
                if (_tlsFgFilter.passt(geraet)) {
                    listeTlsRootGeraeteGefiltertFg.add(geraet);
                }
            }
        } else {
            listeTlsRootGeraeteGefiltertFg.addAll(listeTlsRootGeraete);
        }
        
        // Filterung nach Kleinbezirk
        
        final List<Geraet> listeTlsRootGeraeteGefiltertKb = new ArrayList<>();
        if (_kbFilter != null) {
            for (final Geraet geraet : listeTlsRootGeraeteGefiltertFg) {
                // A root is kept if its own system object passes the Kb filter or any descendant
                // left by the function-group filter does. For example, a device outside the
                // Kleinbezirk stays when one De under one of its Eaks matches.
                if (this.passtZumKbFilter(geraet, _tlsFgFilter, _kbFilter)) {
                    listeTlsRootGeraeteGefiltertKb.add(geraet);
                }
            }
        } else {
            listeTlsRootGeraeteGefiltertKb.addAll(listeTlsRootGeraeteGefiltertFg);
        }
        
        // This list becomes the viewer input, which getElements turns into the array of top-level
        // rows.
        return listeTlsRootGeraeteGefiltertKb;
    }
    
    /**
     * Ermittelt und gibt die Kind-Objekte des übergebenen Elements nach TLS-FG-Filter
     * gefiltert zurück.
     * 
     * @param parentElement
     *            (ISystemObjekt)
     * @param tlsFgFilter
     * @return Object[] - Die Kind-Objekte - Null, wenn es keine gibt.
     */
    private Object[] getKinderNachTlsFgGefiltert(final Object parentElement, final TlsFgFilter tlsFgFilter) {
        // For a Geraet, a null filter returns ermittleKinder unchanged. With a filter set, only
        // Geraet and Eak children that pass the filter are kept, and children of any other type
        // are dropped.
        if (parentElement instanceof Geraet) {
            final Geraet geraet = (Geraet) parentElement;
            if (tlsFgFilter == null) {
                return geraet.ermittleKinder();
            } else {
                final List<Object> listeKinderGefiltert = new ArrayList<>();
                for (final Object kind : geraet.ermittleKinder()) {
                    if (kind instanceof Geraet) {
                        final Geraet geraetKind = (Geraet) kind;
                        if (tlsFgFilter.passt(geraetKind)) {
                            listeKinderGefiltert.add(kind);
                        }
                    } else if (kind instanceof Eak) {
                        final Eak eak = (Eak) kind;
                        if (tlsFgFilter.passt(eak)) {
                            listeKinderGefiltert.add(kind);
                        }
                    }
                }
                return listeKinderGefiltert.toArray();
            }
        } else if (parentElement instanceof Eak) {
            final Eak eak = (Eak) parentElement;
            // The children of an Eak are its De list, filtered individually when a filter is set.
            final List<De> listeDe = eak.getListeDe();
            if (tlsFgFilter == null) {
                return listeDe.toArray();
            } else {
                final List<De> listeDeGefiltert = new ArrayList<>();
                for (final De de : listeDe) {
                    if (tlsFgFilter.passt(de)) {
                        listeDeGefiltert.add(de);
                    }
                }
                return listeDeGefiltert.toArray();
            }
        } else if (parentElement instanceof De) {
            // A De is a leaf; callers treat null as "no children", and any other type also yields
            // null.
            return null;
        }
        return null;
    }

    @Override
    public ILabelProvider getLabelProvider() {
        if (_labelProvider == null) {
            // Wraps LabelProviderGTM, keeping its texts and images and adding the background
            // colour from LabelProviderTls.
            _labelProvider = new LabelProviderTls(new LabelProviderGTM());
        }
        return _labelProvider;
    }

    public String getName() {
        return NAME;
    }

    /**
     * Liefert den Status für das übergebene Objekt.
     * 
     * @param parentElement
     *            Root-Objekt oder Parent-Objekt eines Baums.
     * @return Status des Objekts, 'UNBEKANNT', wenn keiner ermittelt wurde.
     */
    public ParentStatus getParentStatus(final Object parentElement) {
        // Der Zugriff auf die Map wird synchronisiert.
        synchronized (_mapParentStatus) {
            // Locking on the same map as initMapParentStatus makes a reader wait during a rebuild,
            // so it never sees the map half cleared or half filled.
            final ParentStatus parentStatus = _mapParentStatus.get(parentElement);
            
            // Wenn es den Parent-Status nicht im Cache gibt,
            // wird 'UNBEKANNT' geliefert.
            if (parentStatus != null) {
                return parentStatus;
            } else {
                // Missing entries, for example while monitoring is off or for De objects, which
                // are never put in the map, yield UNBEKANNT.
                return ParentStatus.UNBEKANNT;
            }
        }
    }

    /**
     * Der Start-Job initialisiert die TLS-Daten, die für die Darstellung
     * benötigt werden.
     */
    public void jobAktionAusfuehren() {
        // The returned instance is discarded; the call is made only for its effect of creating the
        // TLS data manager during startup.
        DatenVewTls.getInstanz();
    }

    @Override
    public String jobAktionName() {
        return "TLS Sicht";
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellung#legendeEinschalten()
     */
    public boolean legendeEinschalten() {
        // The legend is offered only when fault monitoring is on, the same condition under which
        // getBackground colours rows.
        return DeFehlerVew.getInstanz().isDeStatusUeberwacht();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellung#legendeZeigen()
     */
    public void legendeZeigen() {
        // The legend is modal, so its parent shell is disposed as soon as it is closed.
        final Shell shell = new Shell();
        // The finally block disposes the temporary shell even if creating or opening the legend
        // throws.
        try {
            final DarstellungTlsLegende darstellungTlsLegende = new DarstellungTlsLegende(shell);
            darstellungTlsLegende.open();
        } finally {
            shell.dispose();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellung
     * #istDynamisch()
     */
    public boolean istDynamisch() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellung#istModellAenderungUeberwacht
     * ()
     */
    public boolean istModellAenderungUeberwacht() {
        // Fault changes reach this display through the DeFehlerVew listener instead of model
        // change monitoring.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellung#istSucheEingeschaltet()
     */
    public boolean istSucheEingeschaltet() {
        return true;
    }

    /**
     * Passt das Element mit seinen Kind-Objekten zum übergebenen Kleinbezirk-Filter?
     * 
     * @param element Objekt.
     * @return Passt?
     */
    private boolean passtZumKbFilter(final Object element, final TlsFgFilter tlsFgFilter, final KbFilter kbFilter) {
        
        // Checks the element itself first and returns as soon as it matches. Only ISystemObjekt
        // elements can match directly; all others are decided by their children.
        if (element instanceof ISystemObjekt && kbFilter.passt(((ISystemObjekt) element).getSystemObjekt())) {
            return true;
        } else {
            // Only function-group-filtered children are searched, so a descendant hidden by that
            // filter cannot keep its ancestor visible. Each call walks the subtree again until the
            // first match, and a De has no children, so a non-matching De ends the search with
            // false.
            final Object[] arKinderMitLzzsFilter = this.getKinderNachTlsFgGefiltert(element, tlsFgFilter);
            if (arKinderMitLzzsFilter != null) {
                for (final Object kind : arKinderMitLzzsFilter) {
                    if (this.passtZumKbFilter(kind, tlsFgFilter, kbFilter)) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        }
    }
    
    /**
     * Initialisiert die Informationen zum Objekt des Trees, damit der
     * Tree-Label-Provider mögliche Hintergrundfarben der Zeilen ändern kann.
     */
    private void initMapParentStatus() {
        // Der Zugriff auf die Map wird synchronisiert.
        synchronized (_mapParentStatus) {
            // Die bisherigen Daten werden gelöscht.
            _mapParentStatus.clear();

            // Für alle Root-Objekte wird der Status ermittelt.
            for (final Geraet root : DatenVewTls.getInstanz().getListeTlsRootGeraete()) {
                // Statuses are computed over all root devices, ignoring both filters, so a row's
                // colour reflects all of its children, including hidden ones.
                this.initMapParentStatus(root);
            }
        }
    }

    /**
     * Ermittelt Informationen zum Objekt des Trees, damit der Tree-Label-Provider
     * mögliche Hintergrundfarben der Zeilen ändern kann.
     * 
     * @param element Objekt, welches in dem Baum-Viewer dargestellt wird.
     */
    private void initMapParentStatus(final Object element) {

        // Runs only inside the synchronized block of initMapParentStatus(), which makes its direct
        // reads and writes of the map safe against getParentStatus.
        if (element instanceof Geraet) {
            final Geraet geraet = (Geraet) element;
            // Stati der Kind-Elemente
            
            final Set<ParentStatus> setParentStatus = new HashSet<>();
            for (final Object kind : geraet.ermittleKinder()) {
                // The child's entry must be computed before it is read on the next line; otherwise
                // every child would appear to have no status.
                this.initMapParentStatus(kind);
                
                ParentStatus status = _mapParentStatus.get(kind);
                // Only Geraet and Eak get entries, so any other child type ends up here. It counts
                // as UNBEKANNT, and the warning names the parent device, not the child.
                if (status == null) {
                    status = ParentStatus.UNBEKANNT;
                    Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation",
                            String.format("Status des Ger\u00e4ts <%s> ist nicht ermittelbar", geraet.getSystemObjekt().getPidOrNameOrId()));
                }
                setParentStatus.add(status);
            }

            // Der Status wird anhand der Stati der Kind-Elemente ermittelt.
            // Die Reihenfolge der Bewertung ist wichtig:
            // 1. Stör-SM
            // 2. Stör-EAK
            // 3. Keine Quelle
            // 4. Keine Daten

            ParentStatus parentStatus = ParentStatus.UNBEKANNT;
            // The checks run from most to least severe. For example, child states {OK,
            // KEINE_DATEN, STOERUNG_EAK} give STOERUNG_EAK, and {OK, UNBEKANNT} matches no rule
            // and stays UNBEKANNT.
            if (setParentStatus.contains(ParentStatus.STOERUNG_SM)) {
                parentStatus = ParentStatus.STOERUNG_SM;
            } else if (setParentStatus.contains(ParentStatus.STOERUNG_EAK)) {
                parentStatus = ParentStatus.STOERUNG_EAK;
            } else if (setParentStatus.contains(ParentStatus.KEINE_QUELLE)) {
                parentStatus = ParentStatus.KEINE_QUELLE;
            } else if (setParentStatus.contains(ParentStatus.KEINE_DATEN)) {
                parentStatus = ParentStatus.KEINE_DATEN;
            } else if (setParentStatus.stream().allMatch(status -> status.equals(ParentStatus.DE_SYS_UND_255))) {
                parentStatus = ParentStatus.DE_SYS_UND_255;
            } else if (setParentStatus.stream().allMatch(status -> status.equals(ParentStatus.OK) || status.equals(ParentStatus.DE_SYS_UND_255))) {
                parentStatus = ParentStatus.OK;
            }
            _mapParentStatus.put(element, parentStatus);
            
        } else if (element instanceof Eak) {
            final List<De> listeKinder = new ArrayList<>(((Eak) element).getListeDe());
            
            // DE-Fehler-Stati der Kind-Elemente
            
            final Set<DeFehlerVew.DeFehlerStatus> setDeFehlerStatus = new HashSet<>();
            for (final De de : listeKinder) {
                // Only distinct fault states are collected, so one faulty DE weighs the same as
                // many.
                setDeFehlerStatus.add(DeFehlerVew.getInstanz().getDeFehlerStatus(de.getSystemObjekt()));
            }

            // Der Status wird anhand der DE-Fehler-Stati ermittelt.
            // Die Reihenfolge der Bewertung ist wichtig:
            // 1. Stör-SM
            // 2. Stör-EAK
            // 3. Keine Quelle
            // 4. Keine Daten

            ParentStatus parentStatus = ParentStatus.UNBEKANNT;
            // Active and passive variants of each fault map to the same parent state.
            if (setDeFehlerStatus.contains(DeFehlerVew.DeFehlerStatus.AKTIV_STOERUNG_SM)
                    || setDeFehlerStatus.contains(DeFehlerVew.DeFehlerStatus.PASSIV_STOERUNG_SM)) {
                parentStatus = ParentStatus.STOERUNG_SM;
            } else if (setDeFehlerStatus.contains(DeFehlerVew.DeFehlerStatus.AKTIV_STOERUNG_EAK)
                    || setDeFehlerStatus.contains(DeFehlerVew.DeFehlerStatus.PASSIV_STOERUNG_EAK)) {
                parentStatus = ParentStatus.STOERUNG_EAK;
            } else if (setDeFehlerStatus.contains(DeFehlerVew.DeFehlerStatus.KEINE_QUELLE)) {
                parentStatus = ParentStatus.KEINE_QUELLE;
            } else if (setDeFehlerStatus.contains(DeFehlerVew.DeFehlerStatus.KEINE_DATEN)) {
                parentStatus = ParentStatus.KEINE_DATEN;
            } else if (setDeFehlerStatus.stream().allMatch(status -> status.equals(DeFehlerVew.DeFehlerStatus.DE_SYS_UND_255))) {
                parentStatus = ParentStatus.DE_SYS_UND_255;
            } else if (setDeFehlerStatus.stream().allMatch(status -> status.equals(DeFehlerVew.DeFehlerStatus.AKTIV_OK)
                    || status.equals(DeFehlerVew.DeFehlerStatus.PASSIV_OK)
                    || status.equals(DeFehlerVew.DeFehlerStatus.DE_SYS_UND_255))) {
                // Any fault state outside the ones tested here leaves the Eak at UNBEKANNT.
                parentStatus = ParentStatus.OK;
            }
            _mapParentStatus.put(element, parentStatus);
        }
    }
    
    /**
     * Content-Provider für Tree-Viewer.
     */
    private class TreeContentProviderTLS implements ITreeContentProvider {

        public void dispose() {
        }

        /**
         * Applies the function-group filter first, then keeps only children for which
         * passtZumKbFilter finds a match in the child or its subtree.
         */
        public Object[] getChildren(final Object parentElement) {
            
            final Object[] arKinderMitTlsFgFilter = getKinderNachTlsFgGefiltert(parentElement, _tlsFgFilter);

            // A null result, as for a De leaf, and an unset Kb filter both return the
            // function-group result unchanged.
            if (arKinderMitTlsFgFilter == null || _kbFilter == null) {
                return arKinderMitTlsFgFilter;
            }

            List<Object> listeKinderMitKbFilter = new ArrayList<>();
            for (final Object kind : arKinderMitTlsFgFilter) {
                if (DarstellungTlsSicht.this.passtZumKbFilter(kind, _tlsFgFilter, _kbFilter)) {
                    listeKinderMitKbFilter.add(kind);
                }
            }

            return listeKinderMitKbFilter.toArray();
        }

        public Object[] getElements(final Object inputElement) {
            // Expects the List built by getInput; any other input yields no elements.
            if (inputElement instanceof List<?>) {
                final List<?> root = (List<?>) inputElement;
                return root.toArray();
            } else {
                return null;
            }
        }

        public Object getParent(final Object element) {
            // Follows the model's back references, ignoring filters, so a parent may be a node
            // that filtering hides.
            if (element instanceof Geraet) {
                final Geraet gereat = (Geraet) element;
                return gereat.getUeberGeordnetesGeraet();
            } else if (element instanceof Eak) {
                final Eak eak = (Eak) element;
                return eak.getUeberGeordnetesGeraet();
            } else if (element instanceof De) {
                final De de = (De) element;
                return de.getUeberGeordnetesEak();
            } else {
                return null;
            }
        }

        public boolean hasChildren(final Object element) {
            // Without a Kb filter this decides by type alone, without building the child list.
            if (_kbFilter == null) {
                return !(element instanceof De);
            } else {
                // With a Kb filter, the full filtered child list is built, including the recursive
                // Kb checks, just to decide whether an expander is shown.
                final Object[] arKinder = getChildren(element);
                if (arKinder != null && arKinder.length > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
        }
    }
    
    /**
     * Label-Provider für Tree-Viewer.
     */
    private class LabelProviderTls extends DecoratingLabelProvider {

        public LabelProviderTls(final ILabelProvider labelProvider) {
            // The decorator returns null for image and text, and DecoratingLabelProvider then
            // keeps the undecorated values, so this subclass changes only the background.
            super(labelProvider, new ILabelDecorator() {
                public Image decorateImage(Image image, Object element) {
                    return null;
                }

                public String decorateText(String text, Object element) {
                    return null;
                }

                public void addListener(ILabelProviderListener listener) {
                }

                public void dispose() {
                }

                public boolean isLabelProperty(Object element, String property) {
                    return false;
                }

                public void removeListener(ILabelProviderListener listener) {
                }
            });
        }

        /**
         * Liefert die Hintergrundfarbe eines Elements: für DEs nach dem
         * DE-Fehler-Status, sonst nach dem Parent-Status.
         * 
         * @param element (Geraet, Eak, De), für das die Hintergrundfarbe zu ermitteln ist.
         * @return Farbe.
         */
        @Override
        public Color getBackground(final Object element) {
            
            // Rows are coloured only while monitoring is on and the element carries a non-null
            // system object; otherwise the default background is used.
            if (DeFehlerVew.getInstanz().isDeStatusUeberwacht() && element instanceof ISystemObjekt) {
                final ISystemObjekt so = (ISystemObjekt) element;
                if (so.getSystemObjekt() != null) {
                    // DE rows take the colour of their own fault status; Geraet and Eak rows take
                    // the aggregated colour from the status map.
                    if (so.getSystemObjekt().isOfType("typ.de")) {
                        return DeFehlerVew.getInstanz().getDeFehlerStatus(so.getSystemObjekt()).farbe;
                    } else {
                        return getParentStatus(element).farbe;
                    }
                }
            }
            return super.getBackground(element);
        }
    }
}

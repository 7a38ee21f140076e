/*
 * Builds the composite around a table view, stacking three parts in one column inside a scrolled
 * composite. These are an optional row of setting widgets, a bordered composite for the table, and
 * an optional row of action buttons. The ITabellenInfo lists decide which settings and actions
 * appear. Every widget event is forwarded to the TabellenGuiVew created in the constructor. That
 * helper is created first, the widgets are built next, and only then is its initialisiereGui
 * called, so during the helper's construction all widget fields are still null. Widgets for
 * settings or actions that are not listed stay null for good.
 */
package de.elbeto.buv.plugin.gtm.tabellen.guitabvew;

import de.elbeto.buv.plugin.gtm.tabellen.guitab.TabellenVew;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.ITabellenInfo;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenAktionen;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenEinstellungen;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/** Gui zum Darstellen einer <b>TabellenVew</b> incl. der verfügbaren userspezifischen Funktionen der Tabelle. */
public class TabellenGui extends Composite {

    /**
     * Created with this before initGUI runs; every listener built in initGUI calls into it.
     */
    private final TabellenGuiVew _guiVew;

    /**
     * _compEinstellungen and _compAktionen are null until initGUI has run, and stay null when
     * their list is empty.
     */
    private Composite _compEinstellungen;
    private Composite _compTabelle;
    private Composite _compAktionen;

    /**
     * Each of these stays null when its setting is missing from the list returned by
     * getGuiTabellenEinstellungen.
     */
    private Label _lbMaxTabZeilen;
    private Button _cbtnAenderungsdarstellung;
    private Button _cbtnFilterzeile;
    private Button _cbtnZeilennummerierung;
    private Button _cbtnWerteMitEinheit;
    private Button _cbtnScrollenZumEnde;

    private final ITabellenInfo _tabInfo;


    /** Konstruktor. */
    public TabellenGui(Composite parent, ITabellenInfo tabInfo) {

        // Uses a newly created TabellenEinstellungen as the settings.
        this(parent, tabInfo, new TabellenEinstellungen());
    }

    /** Konstruktor. */
    public TabellenGui(Composite parent, ITabellenInfo tabInfo, TabellenEinstellungen einstellungen) {

        super(parent, SWT.NONE);

        _tabInfo = tabInfo;
        // The helper must exist before initGUI because the listeners reference it.
        // initialisiereGui runs only after every widget and composite has been built.
        _guiVew = new TabellenGuiVew(this, tabInfo, einstellungen);

        initGUI();
        _guiVew.initialisiereGui();
        parent.addDisposeListener(e -> {
        });
    }


    /** Liefert Einstellungs-Button - Änderungsdarstellung. */
    public Button getCbtnAenderungsdarstellung() {

        return _cbtnAenderungsdarstellung;
    }

    /** Liefert Einstellungs-Button - Filterzeile. */
    public Button getCbtnFilterzeile() {

        return _cbtnFilterzeile;
    }

    /** Liefert Einstellungs-Button - Scrollen zum Ende. */
    public Button getCbtnScrollenZumEnde() {

        return _cbtnScrollenZumEnde;
    }

    /** Liefert Einstellungs-button - Werte mit Einheit. */
    public Button getCbtnWerteMitEinheit() {

        return _cbtnWerteMitEinheit;
    }

    /** Liefert Einstellungs-Button - Zeilennummerierung. */
    public Button getCbtnZeilennummerierung() {

        return _cbtnZeilennummerierung;
    }

    /** Liefert Composite der Tabellen-Aktionen. Nicht im Konstruktor! */
    public Composite getCompAktionen() {

        return _compAktionen;
    }

    /** Liefert Composite der Tabellen-Einstellungen. Nicht im Konstruktor! */
    public Composite getCompEinstellungen() {

        return _compEinstellungen;
    }

    /** Liefert Composite mit dem Tabellen-View. */
    public Composite getCompTabelle() {

        return _compTabelle;
    }

    /** Liefert Label mit angezeigter Anzahl maximaler Zeilen. */
    public Label getLbMaxTabZeilen() {

        return _lbMaxTabZeilen;
    }

    /** Liefert komplette <em>TabellenVew</em>. */
    public TabellenVew getTabellenVew() {

        // Delegates to the helper; this class holds no table view of its own.
        return _guiVew.getTabellenVew();
    }


    /** Initialisiert Layout und GUI. */
    private void initGUI() {
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        setLayout(gridLayout);
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        // Content larger than the visible area gets scroll bars; the minimum size set at the end
        // of initGUI decides when they appear.
        ScrolledComposite scompAllgemein = new ScrolledComposite(this, SWT.V_SCROLL | SWT.H_SCROLL);
        scompAllgemein.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        scompAllgemein.setExpandHorizontal(true);
        scompAllgemein.setExpandVertical(true);

        Composite compAllgemein = new Composite(scompAllgemein, SWT.NONE);
        GridLayout gl_compAllgemein = new GridLayout(1, false);
        gl_compAllgemein.marginWidth = 0;
        gl_compAllgemein.marginHeight = 0;
        compAllgemein.setLayout(gl_compAllgemein);

        // The settings grid gets one column per setting, so all setting widgets sit in a single
        // row.
        List<TabellenEinstellungen.Att> listeTabellenEinstellungen = _tabInfo.getGuiTabellenEinstellungen();
        int anzEinstellungen = listeTabellenEinstellungen.size();
        if (listeTabellenEinstellungen.contains(TabellenEinstellungen.Att.MaxAnzahlZeilen)) {
            // Max-Zeilen belegen zwei Spalten (Beschriftung und Wert).
            anzEinstellungen++;
        }
        // With no settings the settings row is not created at all. With MaxAnzahlZeilen and
        // FilterZeile listed, the row has three columns: caption, value label and check box.
        if (anzEinstellungen > 0) {
            _compEinstellungen = new Composite(compAllgemein, SWT.BORDER);
            _compEinstellungen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            _compEinstellungen.setLayout(new GridLayout(anzEinstellungen, false));

            // Widgets are created in enum declaration order, not list order. A setting listed
            // twice counts twice for the columns but yields only one widget.
            for (final TabellenEinstellungen.Att att : TabellenEinstellungen.Att.values()) {
                if (!listeTabellenEinstellungen.contains(att)) {
                    // Attribute wurde ausdrücklich nicht benoetigt
                    continue;
                }
                switch (att) {
                case MaxAnzahlZeilen:
                    Label lbTabellenzeilen = new Label(_compEinstellungen, SWT.NONE);
                    lbTabellenzeilen.setText(att._txt);
                    lbTabellenzeilen.setToolTipText(att._info);

                    // No text is set here. The tooltip tells the user that a double-click sets a
                    // new value, and the double-click itself is passed on to the helper.
                    _lbMaxTabZeilen = new Label(_compEinstellungen, SWT.BORDER | SWT.CENTER);
                    _lbMaxTabZeilen.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseDoubleClick(MouseEvent e) {
                            _guiVew.lbMaxTabZeilenMouseDoubleClick();
                        }
                    });
                    // %n inserts a platform line break, so the hint appears two lines below the
                    // setting's info text.
                    _lbMaxTabZeilen.setToolTipText(String.format("%s %n%nNeuer Wert wird durch den Maus-Doppelklick gesetzt.", att._info));
                    GridData gd_lbMaxTabZeilen = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
                    // The width hint gives the label a preferred width of 80 pixels, whatever text
                    // it holds.
                    gd_lbMaxTabZeilen.widthHint = 80;
                    _lbMaxTabZeilen.setLayoutData(gd_lbMaxTabZeilen);
                    break;

                case Aenderungsdarstellung:
                    _cbtnAenderungsdarstellung = new Button(_compEinstellungen, SWT.CHECK);
                    // Each check box passes its enum constant to guiEinstellungGeaendert, so one
                    // helper method can tell which setting changed.
                    _cbtnAenderungsdarstellung.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            _guiVew.guiEinstellungGeaendert(att);
                        }
                    });
                    _cbtnAenderungsdarstellung.setText(att._txt);
                    _cbtnAenderungsdarstellung.setToolTipText(att._info);
                    break;

                case FilterZeile:
                    _cbtnFilterzeile = new Button(_compEinstellungen, SWT.CHECK);
                    _cbtnFilterzeile.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            _guiVew.guiEinstellungGeaendert(att);
                        }
                    });
                    _cbtnFilterzeile.setText(att._txt);
                    _cbtnFilterzeile.setToolTipText(att._info);
                    break;

                case ZeilenNummerierung:
                    _cbtnZeilennummerierung = new Button(_compEinstellungen, SWT.CHECK);
                    _cbtnZeilennummerierung.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            _guiVew.guiEinstellungGeaendert(att);
                        }
                    });
                    _cbtnZeilennummerierung.setText(att._txt);
                    _cbtnZeilennummerierung.setToolTipText(att._info);
                    break;

                case WerteMitEinheit:
                    _cbtnWerteMitEinheit = new Button(_compEinstellungen, SWT.CHECK);
                    _cbtnWerteMitEinheit.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            _guiVew.guiEinstellungGeaendert(att);
                        }
                    });
                    _cbtnWerteMitEinheit.setText(att._txt);
                    _cbtnWerteMitEinheit.setToolTipText(att._info);
                    break;

                case ZumEndeScrollen:
                    _cbtnScrollenZumEnde = new Button(_compEinstellungen, SWT.CHECK);
                    _cbtnScrollenZumEnde.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            _guiVew.guiEinstellungGeaendert(att);
                        }
                    });
                    _cbtnScrollenZumEnde.setText(att._txt);
                    _cbtnScrollenZumEnde.setToolTipText(att._info);
                    break;

                // Any other listed setting gets no widget but still counts as a grid column.
                default:
                    break;
                }
            }
        }

        // The table composite is always created, between the settings and the actions. Its height
        // hint of 40 keeps its preferred height, and so the scroll minimum, small, while grabbing
        // excess space lets it fill the remaining area.
        _compTabelle = new Composite(compAllgemein, SWT.BORDER);
        GridData gd_compTabelle = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        gd_compTabelle.heightHint = 40;
        _compTabelle.setLayoutData(gd_compTabelle);
        _compTabelle.setLayout(new GridLayout(1, false));

        List<TabellenAktionen.Aktion> listeTabellenAktionen = _tabInfo.getGuiTabellenAktionen();
        // Works like the settings row: one grid column per listed action, with buttons created in
        // enum order.
        int anzAktionen = listeTabellenAktionen.size();
        if (anzAktionen > 0) {
            _compAktionen = new Composite(compAllgemein, SWT.BORDER);
            _compAktionen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            _compAktionen.setLayout(new GridLayout(anzAktionen, false));

            for (final TabellenAktionen.Aktion aktion : TabellenAktionen.Aktion.values()) {
                if (!listeTabellenAktionen.contains(aktion)) {
                    // Aktion wurde ausdrücklich nicht benoetigt
                    continue;
                }
                Button btn = new Button(_compAktionen, SWT.NONE);
                // An icon replaces the text label; the tooltip is set either way.
                if (aktion._icon != null) {
                    btn.setImage(aktion._icon);
                } else {
                    btn.setText(aktion._txt);
                }
                btn.setToolTipText(aktion._info);
                btn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
                btn.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        // The button passes its Aktion constant to btnAktionSelektiert, so one
                        // handler serves all action buttons.
                        _guiVew.btnAktionSelektiert(aktion);
                    }
                });
            }
        }

        scompAllgemein.setContent(compAllgemein);
        // The minimum size is the content's preferred size at build time. Widgets added later do
        // not count toward it unless it is set again.
        scompAllgemein.setMinSize(compAllgemein.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }
}

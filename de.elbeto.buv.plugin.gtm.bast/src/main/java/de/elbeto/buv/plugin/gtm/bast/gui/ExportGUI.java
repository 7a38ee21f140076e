/*
 * Builds the form-style widget tree for an export view and forwards every user action to one
 * ExportGUIVerwaltung instance, which receives this composite and reaches the widgets through the
 * getters. The constructor builds all widgets first, then creates that manager, lets it fill the
 * saved-settings combo, the fields and the time range, and only then registers this object for
 * parameter changes (keyed by the view ID) and for archive status changes. A dispose listener on
 * the parent removes both registrations, disposes the shared FormToolkit and has the manager
 * deregister its data-distribution sender and receiver. Archive callbacks are moved onto the UI
 * thread before they reach the manager.
 */
package de.elbeto.buv.plugin.gtm.bast.gui;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;
import de.elbeto.buv.elbeto.lib.gui.widget.DatumZeitOhneSekunden;
import de.elbeto.buv.projektlib.dav.DavArchivVew;
import de.elbeto.buv.projektlib.dav.IDavArchiv;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * <p>
 * <b>Beschreibung:</b>
 * </p>
 * Die Klasse erfuellt die folgenden Aufgaben:
 * <ul>
 * <li>Wie kaum anders bei SWT moeglich, enthaelt diese Klasse alle Methoden
 * fuer die graphische Definition der grafischen Oberflaeche und leitet die
 * verwendeten Ereignisse an die zugeordneten Methoden in der korrespondierenden
 * View Verwaltungs-Klasse weiter.</li>
 * </ul>
 * </p>
 *
 */
public class ExportGUI extends Composite implements IParameterAenderung, IDavArchiv {
    /**
     * One toolkit bound to the default display creates and styles nearly every widget here; it is
     * disposed in the parent's dispose listener, so it must not be used once the parent is gone.
     */
    private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
    private Button _btnAbbrechen;
    private Button _btnExportieren;
    private Button _btnloeschenExporteinstellung;
    private Button _btnSpeichern;
    private Button _cbtnPassivmodus;
    private Button _checkAenderungDatenstruktur;
    private Button _checkDateiErsetzen;
    private Combo _comboGespeicherteExporteinstellungen;
    private Composite _compositeAllgemein;
    private DatumZeitOhneSekunden _datumBis;
    private DatumZeitOhneSekunden _datumVon;
    /**
     * Assigned in the constructor only after initGUI has run; the listeners that initGUI registers
     * read this field only when an event fires, by which time it is set.
     */
    private final ExportGUIVerwaltung _guiVew;
    private Label _lbLangZeitZaehlStellenAuswahl;
    private Label _lbRestzeit;
    private ProgressBar _prgFortschrittsanzeige1;
    private Button _radioAXL2009;
    private Button _radioBASt2004;
    private Button _radioBASt2007;
    private Button _rbtnFtp;
    private Button _rbtnSftp;
    private Text _txtBenutzer;
    private Text _txtMeldungen;
    private Text _txtPasswd;
    private Text _txtPort;
    private Text _txtURL;
    /**
     * Key for the ParameterVerwaltung registration; the dispose listener removes with the same
     * key, so it must not change after construction.
     */
    private final String _viewID;
    private Button _rbtnSpeicherArtHierarchisch;
    private Button _rbtnSpeicherArtFlach;
    private Text _txtAuthentifizierungDatei;
    private Text _txtAuthentifizierungPasswort;
    private Button _btnAuthentifizierungDateiAuswahl;

    /**
     * Konstruktor fuer diese Klasse.
     *
     * @param parent
     *            Parent von diesem Widget
     * @param viewID
     *            ID der zugehoerigen View.
     * @param einstellungen
     *            Verwendete Ablage fuer das Speichern der Exporteinstellungen
     *            Allgemeine Exporteinstellungen
     * @param pidKonfigurationsObjBastBand
     *            PID des Konfigurationsobjekts zum Band-File mit den
     *            Metadaten fuer den Export (Titel, Kommentar, Reglementierung)
     */
    public ExportGUI(final Composite parent, final String viewID, final IExportEinstellungen einstellungen,
            final String pidKonfigurationsObjBastBand) {
        // A single-column GridLayout on this composite lets the scrolled area created in initGUI
        // fill the whole view.
        super(parent, SWT.NONE);
        this.setLayout(new GridLayout());

        _viewID = viewID;

        // Widgets must exist before the manager is built with this composite, because the three
        // calls that follow fill them through the getters.
        this.initGUI();
        _guiVew = new ExportGUIVerwaltung(einstellungen, this, pidKonfigurationsObjBastBand);
        // Order here is combo contents first, then field values from the current parameters, then
        // the time range; the date fields were already set to the current time in initGUI and
        // initZeitbereich runs after them.
        _guiVew.initComboGespeicherteExporteinstellungen("");
        _guiVew.setzeGUIDatenMitAktParameter();
        _guiVew.initZeitbereich();
        // After this call parameterGeaendert can arrive at any time and re-applies the current
        // parameters to the fields.
        ParameterVerwaltung.addParameterListener(_viewID, this);
        // The local reference keeps the registered instance available to the dispose lambda, so
        // exactly the object that was added is removed again.
        final ExportGUI gui = this;
        // The listener sits on the parent, not on this composite, so cleanup runs when the parent
        // is disposed. Listener registrations are removed first so no parameter or archive
        // callback reaches widgets that are being torn down; the toolkit and the manager's
        // subscriptions follow.
        parent.addDisposeListener((e) -> {
            ParameterVerwaltung.removeParameterListener(_viewID, gui);
            DavArchivVew.getInstanz().removeArchivListener(gui);
            formToolkit.dispose();
            _guiVew.abmeldenDaVSenderExportImportSteuerung();
            _guiVew.abmeldenDaVEmpfaengerExportStatus();
        });

        // Dem lokalen Archiv bekanntgeben, dass ich mich fuer Aenderungen des
        // Archivstatus interessiere.
        DavArchivVew.getInstanz().addArchivListener(gui);
    }

    /**
     * Part of IDavArchiv; called with the new availability of the archive, and since it may come
     * from outside the UI thread, all widget work is queued with asyncExec, which SWT requires for
     * widget access.
     */
    @Override
    public void archivStatusGeaendert(final boolean archivVerfuegbar) {
        this.getDisplay().asyncExec(() -> {
            try {
                // Unavailable archive only writes a notice; an available one writes a notice and
                // then calls setzeExportSchaltflaeche, the same call most input listeners in
                // initGUI make.
                if (!archivVerfuegbar) {
                    _guiVew.aendereGUIAnzeige(1, "Das Archiv ist nicht verfügbar, "
                            + "daher kann kein Export durchgeführt werden!", false);
                } else {
                    _guiVew.aendereGUIAnzeige(1, "Das Archiv ist verfügbar...", false);
                    _guiVew.setzeExportSchaltflaeche();
                }
            }
            catch (final Exception e) {
                // Any exception inside the queued runnable is logged under the plugin ID instead
                // of escaping into the display's event loop.
                Log.zeigeInterneMeldung("de.elbeto.buv.plugin.gtm.bast", e);
            }
        });
    }

    /**
     * @return the btnAbbrechen
     */
    public Button getBtnAbbrechen() {
        return _btnAbbrechen;
    }

    /**
     * @return the btnExportieren
     */
    public Button getBtnExportieren() {
        return _btnExportieren;
    }

    /**
     * @return the btnloeschenExporteinstellung
     */
    public Button getBtnloeschenExporteinstellung() {
        return _btnloeschenExporteinstellung;
    }

    /**
     * @return the cbtnPassivmodus
     */
    public Button getCbtnPassivmodus() {
        return _cbtnPassivmodus;
    }

    /**
     * @return the checkAenderungDatenstruktur
     */
    public Button getCheckAenderungDatenstruktur() {
        return _checkAenderungDatenstruktur;
    }

    /**
     * @return the checkDateiErsetzen
     */
    public Button getCheckDateiErsetzen() {
        return _checkDateiErsetzen;
    }

    /**
     * @return the _comboGespeicherteExporteinstellungen
     */
    public Combo getComboGespeicherteExporteinstellungen() {
        return _comboGespeicherteExporteinstellungen;
    }

    /**
     * @return the compositeAllgemein
     */
    public Composite getCompositeAllgemein() {
        return _compositeAllgemein;
    }

    /**
     * @return the datumBis
     */
    public DatumZeitOhneSekunden getDatumBis() {
        return _datumBis;
    }

    /**
     * @return the datumVon
     */
    public DatumZeitOhneSekunden getDatumVon() {
        return _datumVon;
    }

    /**
     * @return the lbLangZeitZaehlStellenAuswahl
     */
    public Label getLbLangZeitZaehlStellenAuswahl() {
        return _lbLangZeitZaehlStellenAuswahl;
    }

    /**
     * @return the lbRestzeit
     */
    public Label getLbRestzeit() {
        return _lbRestzeit;
    }

    /**
     * @return the _prgFortschrittsanzeige1
     */
    public ProgressBar getPrgFortschrittsanzeige() {
        return _prgFortschrittsanzeige1;
    }

    /**
     * @return the radioAXL2009
     */
    public Button getRadioAXL2009() {
        return _radioAXL2009;
    }

    /**
     * @return the radioBASt2004
     */
    public Button getRadioBASt2004() {
        return _radioBASt2004;
    }

    /**
     * @return the radioBASt2007
     */
    public Button getRadioBASt2007() {
        return _radioBASt2007;
    }

    /**
     * @return the _rbtnFtp
     */
    public Button getRbtnFtp() {
        return _rbtnFtp;
    }

    /**
     * @return the _rbtnSftp
     */
    public Button getRbtnSftp() {
        return _rbtnSftp;
    }

    /**
     * @return the _rbtnSpeicherArtFlach
     */
    public Button getRbtnSpeicherArtFlach() {
        return _rbtnSpeicherArtFlach;
    }

    /**
     * @return the _rbtnSpeicherArtHierarchisch
     */
    public Button getRbtnSpeicherArtHierarchisch() {
        return _rbtnSpeicherArtHierarchisch;
    }

    /**
     * @return the _txtAuthentifizierungDatei
     */
    public Text getTxtAuthentifizierungDatei() {
        return _txtAuthentifizierungDatei;
    }

    /**
     * @return the _txtAuthentifizierungPasswort
     */
    public Text getTxtAuthentifizierungPasswort() {
        return _txtAuthentifizierungPasswort;
    }

    /**
     * @return the _txtBenutzer
     */
    public Text getTxtBenutzer() {
        return _txtBenutzer;
    }

    /**
     * @return the _txtMeldungen
     */
    public Text getTxtMeldungen() {
        return _txtMeldungen;
    }

    /**
     * @return the _txtPasswd
     */
    public Text getTxtPasswd() {
        return _txtPasswd;
    }

    /**
     * @return the _txtPort
     */
    public Text getTxtPort() {
        return _txtPort;
    }

    /**
     * @return the _txtURL
     */
    public Text getTxtURL() {
        return _txtURL;
    }

    /**
     * @return the _viewID
     */
    public String getViewID() {
        return _viewID;
    }

    /**
     * Initialisiert die grafischen Oberflaecheninhalte.
     */
    private void initGUI() {
        // Outer scrolled container with both scroll bars; its content and minimum size are set at
        // the end of this method, after every child exists.
        final ScrolledComposite scompAllgemein = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL
                | SWT.BORDER);
        scompAllgemein.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        formToolkit.adapt(scompAllgemein);
        formToolkit.paintBordersFor(scompAllgemein);
        // With both expand flags the content stretches to the visible area, and scroll bars appear
        // only when the area is smaller than the minimum size computed at the end.
        scompAllgemein.setExpandHorizontal(true);
        scompAllgemein.setExpandVertical(true);

        // dies ist der gesamt Bereich innerhalb der View, wo der Export
        // durchgeführt werden kann
        _compositeAllgemein = formToolkit.createComposite(scompAllgemein, SWT.NONE);
        formToolkit.paintBordersFor(_compositeAllgemein);
        _compositeAllgemein.setLayout(new GridLayout(1, false));

        // Collapsible section with title bar and twistie, starting expanded; its client composite
        // must be created as the section's child before setClient is called.
        final Section sectionExportEinstellungen = formToolkit.createSection(_compositeAllgemein, ExpandableComposite.EXPANDED
                | ExpandableComposite.TITLE_BAR | ExpandableComposite.TWISTIE);
        sectionExportEinstellungen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        formToolkit.paintBordersFor(sectionExportEinstellungen);
        sectionExportEinstellungen.setText("Exporteinstellungen");

        final Composite compEinstellungen = formToolkit.createComposite(sectionExportEinstellungen, SWT.NONE);
        formToolkit.paintBordersFor(compEinstellungen);
        sectionExportEinstellungen.setClient(compEinstellungen);
        // Two-column grid: every row adds a caption label on the left and one control or composite
        // on the right, so each row must add exactly two children in this order, or all later rows
        // shift.
        compEinstellungen.setLayout(new GridLayout(2, false));

        formToolkit.createLabel(compEinstellungen, "Gespeicherte Exporteinstellungen:", SWT.NONE);

        final Composite compExportEinstellungen = formToolkit.createComposite(compEinstellungen, SWT.NONE);
        compExportEinstellungen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        formToolkit.paintBordersFor(compExportEinstellungen);
        // Three columns hold the combo, the Save button and the Delete button in one row.
        compExportEinstellungen.setLayout(new GridLayout(3, false));

        // Read-only so only saved entries can be picked; picking one calls the manager, which
        // applies that saved setting.
        _comboGespeicherteExporteinstellungen = new Combo(compExportEinstellungen, SWT.READ_ONLY);
        final GridData gd_comboGespeicherteExporteinstellungen = new GridData(SWT.FILL, SWT.CENTER, false, false,
                1, 1);
        // Fixed width hint of 259 pixels keeps the combo from shrinking to its longest entry.
        gd_comboGespeicherteExporteinstellungen.widthHint = 259;
        _comboGespeicherteExporteinstellungen.setLayoutData(gd_comboGespeicherteExporteinstellungen);
        formToolkit.adapt(_comboGespeicherteExporteinstellungen);
        formToolkit.paintBordersFor(_comboGespeicherteExporteinstellungen);
        _comboGespeicherteExporteinstellungen.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                _guiVew.comboGespeicherteExporteinstellungenSelektiert();
            }
        });

        _btnSpeichern = formToolkit.createButton(compExportEinstellungen, "Speichern", SWT.NONE);
        // Three tooltip lines joined with platform line separators; they state that the dates are
        // not stored and are reset to the previous month.
        _btnSpeichern.setToolTipText(String.format(
                "%s%n%s%n%s%n",
                "Gespeichert werden alle Exporteinstellungen bis auf das Datum.",
                "Das Von-Datum setzt sich immer automatisch auf den Anfang des letzten Monats",
                "und das Bis-Datum auf das Ende des letzten Monats."));
        _btnSpeichern.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                _guiVew.btnSpeichern();
            }
        });

        _btnloeschenExporteinstellung = formToolkit.createButton(compExportEinstellungen, "Gespeicherte Exporteinstellung löschen",
                SWT.NONE);
        // Starts disabled; nothing in this class enables it, so that is left to the manager
        // through the getter.
        _btnloeschenExporteinstellung.setEnabled(false);
        _btnloeschenExporteinstellung.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                _guiVew.btnLoeschenExporteinstellung();
            }
        });

        formToolkit.createLabel(compEinstellungen, "Auswahl BASt-Band Export Format:", SWT.NONE);

        final Composite compBastBandExportFormat = formToolkit.createComposite(compEinstellungen, SWT.NONE);
        formToolkit.paintBordersFor(compBastBandExportFormat);
        // Three columns put the three format radios in one row; SWT radio buttons in the same
        // parent exclude each other, so exactly one format can be on once one is chosen.
        compBastBandExportFormat.setLayout(new GridLayout(3, false));
        // None of the format radios is selected here; each selection calls
        // setzeExportSchaltflaeche so the Export button state follows the chosen format.
        _radioBASt2004 = formToolkit.createButton(compBastBandExportFormat, "BASt2004", SWT.RADIO);
        _radioBASt2004.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                _guiVew.setzeExportSchaltflaeche();
            }
        });
        _radioBASt2007 = formToolkit.createButton(compBastBandExportFormat, "BASt2007", SWT.RADIO);
        _radioBASt2007.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                _guiVew.setzeExportSchaltflaeche();
            }
        });
        _radioAXL2009 = formToolkit.createButton(compBastBandExportFormat, "AXL2009", SWT.RADIO);
        _radioAXL2009.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                _guiVew.setzeExportSchaltflaeche();
            }
        });

        formToolkit.createLabel(compEinstellungen, "Zeitbereichsangabe:", SWT.NONE);

        final Composite compZeitbereich = formToolkit.createComposite(compEinstellungen, SWT.NONE);
        compZeitbereich.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        formToolkit.paintBordersFor(compZeitbereich);
        // Four columns: Von caption, Von field, Bis caption, Bis field.
        compZeitbereich.setLayout(new GridLayout(4, false));

        formToolkit.createLabel(compZeitbereich, "Von:", SWT.NONE);

        _datumVon = new DatumZeitOhneSekunden(compZeitbereich, SWT.BORDER);
        final GridData gdVon = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        // Width hint of 120 pixels fits a date and time without seconds.
        gdVon.widthHint = 120;
        _datumVon.setLayoutData(gdVon);
        // Both fields start at the current date and time; the manager's initZeitbereich call in
        // the constructor runs later.
        _datumVon.setzeDatumZeit(DatumFunktionen.getAktuelleDateTime());
        _datumVon.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                _guiVew.setzeExportSchaltflaeche();
            }
        });
        formToolkit.adapt(_datumVon);
        formToolkit.paintBordersFor(_datumVon);

        formToolkit.createLabel(compZeitbereich, "Bis:", SWT.NONE);

        _datumBis = new DatumZeitOhneSekunden(compZeitbereich, SWT.BORDER);
        final GridData gdBis = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        gdBis.widthHint = 120;
        _datumBis.setLayoutData(gdBis);
        _datumBis.setzeDatumZeit(DatumFunktionen.getAktuelleDateTime());
        _datumBis.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                _guiVew.setzeExportSchaltflaeche();
            }
        });
        formToolkit.adapt(_datumBis);
        formToolkit.paintBordersFor(_datumBis);

        formToolkit.createLabel(compEinstellungen, "FTP Server Zugangsdaten:", SWT.NONE);

        final Composite compFTPServerZugangsdaten = formToolkit.createComposite(compEinstellungen, SWT.NONE);
        formToolkit.paintBordersFor(compFTPServerZugangsdaten);
        // Three-column grid: each row is caption, input, and an empty filler label on the right,
        // which is why empty labels follow most inputs below; dropping one shifts every later row.
        compFTPServerZugangsdaten.setLayout(new GridLayout(3, false));

        formToolkit.createLabel(compFTPServerZugangsdaten, "Servertyp:", SWT.NONE);

        // Own bordered two-column composite so the FTP and SFTP radios exclude only each other and
        // not other radios in the form; zero margin height keeps the row as high as the text
        // fields.
        final Composite compServertyp = formToolkit.createComposite(compFTPServerZugangsdaten, SWT.BORDER);
        final GridLayout gl_compServertyp = new GridLayout(2, false);
        gl_compServertyp.marginHeight = 0;
        compServertyp.setLayout(gl_compServertyp);
        compServertyp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        formToolkit.paintBordersFor(compServertyp);

        _rbtnFtp = formToolkit.createButton(compServertyp, "FTP", SWT.RADIO);
        // Both server-type radios call rbtnServertypGeaendert rather than
        // setzeExportSchaltflaeche, so a protocol switch has its own handling in the manager.
        _rbtnFtp.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                _guiVew.rbtnServertypGeaendert();
            }
        });

        _rbtnSftp = formToolkit.createButton(compServertyp, "SFTP", SWT.RADIO);
        _rbtnSftp.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                _guiVew.rbtnServertypGeaendert();
            }
        });

        formToolkit.createLabel(compFTPServerZugangsdaten, "", SWT.NONE);

        formToolkit.createLabel(compFTPServerZugangsdaten, "URL:", SWT.NONE);

        _txtURL = formToolkit.createText(compFTPServerZugangsdaten, "", SWT.BORDER);
        final GridData gd_txtURL = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        gd_txtURL.widthHint = 213;
        _txtURL.setLayoutData(gd_txtURL);
        // Modify listeners fire on every keystroke and also when text is set programmatically, so
        // filling the fields from parameters also calls setzeExportSchaltflaeche.
        _txtURL.addModifyListener((e) -> _guiVew.setzeExportSchaltflaeche());

        formToolkit.createLabel(compFTPServerZugangsdaten, "", SWT.NONE);

        formToolkit.createLabel(compFTPServerZugangsdaten, "Port:", SWT.NONE);

        _txtPort = formToolkit.createText(compFTPServerZugangsdaten, "", SWT.BORDER);
        // Port changes go to txtPortGeaendert instead of the shared Export button check.
        _txtPort.addModifyListener((e) -> _guiVew.txtPortGeaendert());
        _txtPort.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        formToolkit.createLabel(compFTPServerZugangsdaten, "", SWT.NONE);

        formToolkit.createLabel(compFTPServerZugangsdaten, "Benutzer:", SWT.NONE);

        _txtBenutzer = formToolkit.createText(compFTPServerZugangsdaten, "", SWT.BORDER);
        _txtBenutzer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        _txtBenutzer.addModifyListener((e) -> _guiVew.setzeExportSchaltflaeche());

        formToolkit.createLabel(compFTPServerZugangsdaten, "", SWT.NONE);

        formToolkit.createLabel(compFTPServerZugangsdaten, "Passwort:", SWT.NONE);

        // PASSWORD style masks the typed characters.
        _txtPasswd = formToolkit.createText(compFTPServerZugangsdaten, "", SWT.PASSWORD | SWT.BORDER);
        _txtPasswd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        _txtPasswd.addModifyListener((e) -> _guiVew.setzeExportSchaltflaeche());

        formToolkit.createLabel(compFTPServerZugangsdaten, "", SWT.NONE);

        formToolkit.createLabel(compFTPServerZugangsdaten, "Passivmodus:", SWT.NONE);

        // Checkbox without a listener, so toggling it does not notify the manager; its state is
        // only read through the getter.
        _cbtnPassivmodus = formToolkit.createButton(compFTPServerZugangsdaten, "", SWT.CHECK);

        formToolkit.createLabel(compFTPServerZugangsdaten, "", SWT.NONE);

        // Empty label in the first column places the key heading under the input column; the
        // filler at the next line closes that row.
        formToolkit.createLabel(compFTPServerZugangsdaten, "", SWT.NONE);
        final Label lbAuthentifizierung = formToolkit.createLabel(compFTPServerZugangsdaten, "Schlüssel-basierte Authentifizierung",
                SWT.NONE);

        formToolkit.createLabel(compFTPServerZugangsdaten, "", SWT.NONE);
        final Label lbAuthentifizierungDatei = formToolkit.createLabel(compFTPServerZugangsdaten, "Datei:", SWT.NONE);

        // Neither the key file field nor its password field has a modify listener, so editing them
        // does not call setzeExportSchaltflaeche.
        _txtAuthentifizierungDatei = formToolkit.createText(compFTPServerZugangsdaten, "", SWT.BORDER);
        _txtAuthentifizierungDatei.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        _btnAuthentifizierungDateiAuswahl = formToolkit.createButton(compFTPServerZugangsdaten, "Dateiauswahl",
                SWT.NONE);
        // File choice is handled by the manager; this row's third column is taken by this button
        // instead of an empty filler.
        _btnAuthentifizierungDateiAuswahl.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                _guiVew.btnAuthentifizierungDateiAuswahlSelektiert();
            }
        });
        _btnAuthentifizierungDateiAuswahl.setToolTipText(String.format(
                "%s%n%s%n",
                "Auswahl der Datei mit dem privaten Schlüssel",
                "für die Serverangabe mit der Schlüssel-basierten Authentifizierung"));

        final Label lbAuthentifizierungPasswort = formToolkit.createLabel(compFTPServerZugangsdaten, "Passwort:", SWT.NONE);

        _txtAuthentifizierungPasswort = formToolkit.createText(compFTPServerZugangsdaten, "",
                SWT.PASSWORD | SWT.BORDER);
        _txtAuthentifizierungPasswort.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        // One tooltip shared by the heading, both captions and both inputs of the key block,
        // stating that an empty file value means no key-based login.
        final String tooltipAuthentifizierung = String.format(
                "%s%n%n%s%n%s%n%n%s%n",
                "Serverangabe mit der Schlüssel-basierten Authentifizierung:",
                "- Datei mit dem privaten Schlüssel.",
                "   Falls der Wert leer ist, wird keine Schlüssel-basierte Authentifizierung verwendet.",
                "- Passwort für den privaten Schlüssel (falls notwendig).");

        lbAuthentifizierung.setToolTipText(tooltipAuthentifizierung);

        lbAuthentifizierungDatei.setToolTipText(tooltipAuthentifizierung);
        _txtAuthentifizierungDatei.setToolTipText(tooltipAuthentifizierung);

        lbAuthentifizierungPasswort.setToolTipText(tooltipAuthentifizierung);
        _txtAuthentifizierungPasswort.setToolTipText(tooltipAuthentifizierung);

        // Filler for the third column of the key password row, completing the three-column grid.
        formToolkit.createLabel(compFTPServerZugangsdaten, "", SWT.NONE);

        // ------ Ende der Gruppe "Server ------

        // ------ Gruppe mit Speicherart auf dem Server ------
        final Label lbSpeicherArt = formToolkit.createLabel(compEinstellungen,
                "Speicherart der Dateien auf dem Server:", SWT.NONE);

        // Right-hand cell for the storage-type caption; two columns put both radios in one row,
        // and as children of the same composite they exclude each other.
        final Composite compSpeicherArt = formToolkit.createComposite(compEinstellungen, SWT.NONE);
        formToolkit.paintBordersFor(compSpeicherArt);
        final GridLayout gl_grpSpeicherArt = new GridLayout(2, false);
        gl_grpSpeicherArt.marginHeight = 0;
        compSpeicherArt.setLayout(gl_grpSpeicherArt);

        // Both storage-type radios call setzeExportSchaltflaeche like the format radios.
        _rbtnSpeicherArtHierarchisch = formToolkit.createButton(compSpeicherArt, "hierarchisch", SWT.RADIO);
        _rbtnSpeicherArtHierarchisch.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                _guiVew.setzeExportSchaltflaeche();
            }
        });

        _rbtnSpeicherArtFlach = formToolkit.createButton(compSpeicherArt, "flach", SWT.RADIO);
        _rbtnSpeicherArtFlach.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                _guiVew.setzeExportSchaltflaeche();
            }
        });

        // One tooltip shared by the caption and both radios, describing subdirectories versus the
        // server home directory.
        final String tooltipSpeicherArt = String.format(
                "%s%n%n%s%n%n%s%n",
                "Die Speicherart definiert wie die Dateien auf dem Server gespeichert werden:",
                "- hierarchisch: Export-Dateien werden in Unterverzeichnissen angelegt,",
                "- flach: Dateien werden in das Homeverzeichnis des Servers exportiert.");
        lbSpeicherArt.setToolTipText(tooltipSpeicherArt);
        _rbtnSpeicherArtHierarchisch.setToolTipText(tooltipSpeicherArt);
        _rbtnSpeicherArtFlach.setToolTipText(tooltipSpeicherArt);

        // ------ Ende der Gruppe "Speicherart auf dem Server" ------

        formToolkit.createLabel(compEinstellungen, "Vorhandene Datei ersetzten:", SWT.NONE);

        // Checkbox in the right column, indented 5 pixels; it has no listener and is read through
        // the getter.
        _checkDateiErsetzen = formToolkit.createButton(compEinstellungen, "", SWT.CHECK);
        final GridData gd_checkDateiErsetzen = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_checkDateiErsetzen.horizontalIndent = 5;
        _checkDateiErsetzen.setLayoutData(gd_checkDateiErsetzen);

        final Label lbAenderungDatenstruktur = formToolkit.createLabel(compEinstellungen, "Änderung der Datenstruktur:", SWT.NONE);
        // Tooltip explains the name marker: with this flag set, the band file name gets the suffix
        // "_1", as in the example given.
        lbAenderungDatenstruktur.setToolTipText(String.format(
                "%s%n%s%n%s",
                "Ändert sich die Datenstruktur im Jahresverlauf z.B. durch Umstellung der Fahrzeugklassifizierung auf 8+1,",
                "so ist dieses durch einen Eintrag an siebter und achter Stelle des Namens kenntlich zu machen  (z.B.: \"NW4606_1.974\"). ",
                "Durch setzten dieses Flags, wird der BASt-Band Dateiname entsprechend mit der Kennung \"_1\" gesetzt."));
        _checkAenderungDatenstruktur = formToolkit.createButton(compEinstellungen, "", SWT.CHECK);
        final GridData gd_checkAenderungDatenstruktur = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_checkAenderungDatenstruktur.horizontalIndent = 5;
        _checkAenderungDatenstruktur.setLayoutData(gd_checkAenderungDatenstruktur);

        formToolkit.createLabel(compEinstellungen, "Zu exportierende Langzeitzaehlstellen:", SWT.NONE);

        // Right-hand cell spans the remaining width so the selection label next to the button can
        // grow.
        final Composite compLangZeitZaehlstellenAuswahl = formToolkit.createComposite(compEinstellungen, SWT.NONE);
        compLangZeitZaehlstellenAuswahl.setLayout(new GridLayout(2, false));
        compLangZeitZaehlstellenAuswahl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        formToolkit.paintBordersFor(compLangZeitZaehlstellenAuswahl);

        // Button is kept only as a local, since nothing else needs it; the actual selection is
        // delegated to the manager.
        final Button btnLangzeitzaehlstellenAuswahl = formToolkit.createButton(compLangZeitZaehlstellenAuswahl,
                "Langzeitzählstellenauswahl...", SWT.NONE);
        btnLangzeitzaehlstellenAuswahl.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent evt) {
                _guiVew.btnLangzeitzaehlstellenAuswahlSelektiert();
            }
        });

        // Starts with the same text as the row caption; the getter exposes it so the selected
        // stations can be shown here.
        _lbLangZeitZaehlStellenAuswahl = formToolkit.createLabel(compLangZeitZaehlstellenAuswahl,
                "Zu exportierende Langzeitzaehlstellen:", SWT.NONE);
        _lbLangZeitZaehlStellenAuswahl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        // ------ Fortschrittsgruppe ------
        final Group grpFortschritt = new Group(_compositeAllgemein, SWT.NONE);
        // Progress group belongs to the outer composite, below the collapsible section, so it
        // stays visible when the section is collapsed.
        grpFortschritt.setText("Fortschrittsanzeige");
        grpFortschritt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        formToolkit.adapt(grpFortschritt);
        formToolkit.paintBordersFor(grpFortschritt);
        grpFortschritt.setLayout(new GridLayout(1, false));

        // Starts empty; holds the remaining-time text set through the getter.
        _lbRestzeit = formToolkit.createLabel(grpFortschritt, "", SWT.NONE);
        _lbRestzeit.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        _prgFortschrittsanzeige1 = new ProgressBar(grpFortschritt, SWT.NONE);
        formToolkit.adapt(_prgFortschrittsanzeige1, true, true);
        _prgFortschrittsanzeige1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        _prgFortschrittsanzeige1.setSize(726, 21);
        // ------- Ende Fortschrittsgruppe -------

        // ------ Meldungsbereich ------
        final Group grpMeldungsBereich = new Group(_compositeAllgemein, SWT.NONE);
        // Only the message group grabs extra vertical space, so it takes all height left over by
        // the section, progress group and buttons.
        grpMeldungsBereich.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        grpMeldungsBereich.setText("Meldungen");
        formToolkit.adapt(grpMeldungsBereich);
        formToolkit.paintBordersFor(grpMeldungsBereich);
        grpMeldungsBereich.setLayout(new GridLayout(1, false));

        // Multi-line wrapping text with scroll bars for long message histories.
        _txtMeldungen = formToolkit.createText(grpMeldungsBereich, "", SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI
                | SWT.WRAP);
        // Not editable: messages are written by code only, the user can read and copy them.
        _txtMeldungen.setEditable(false);
        _txtMeldungen.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        // ------ Meldungsbereich Ende ------

        final Composite compButtons = formToolkit.createComposite(_compositeAllgemein, SWT.NONE);
        // TRAIL alignment pushes the three buttons to the trailing edge of the view.
        compButtons.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
        formToolkit.paintBordersFor(compButtons);
        compButtons.setLayout(new GridLayout(3, false));

        _btnExportieren = formToolkit.createButton(compButtons, "Exportieren", SWT.NONE);
        // Export starts disabled; the format, date, server and storage listeners all call
        // setzeExportSchaltflaeche, which leaves that button's state to the manager.
        _btnExportieren.setEnabled(false);
        _btnExportieren.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent evt) {
                _guiVew.btnExportierenSelektiert();
            }
        });

        _btnAbbrechen = formToolkit.createButton(compButtons, "Abbrechen", SWT.NONE);
        // Abort starts disabled; only the manager can change it through the getter.
        _btnAbbrechen.setEnabled(false);
        _btnAbbrechen.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent evt) {
                _guiVew.btnAbbruchSelektiert();
            }
        });

        // Tooltip states that closing the view does not stop a running export; the manager handles
        // the close.
        final Button _btnSchliessen = formToolkit.createButton(compButtons, "Sicht schließen", SWT.NONE);
        _btnSchliessen.setToolTipText("Die Betätigung der schließen Schaltfläche schließFt die aktuelle "
                + "Sicht, bricht den laufenden Export aber nicht ab.");
        _btnSchliessen.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent evt) {
                _guiVew.btnSchliessenSelektiert();
            }
        });

        // Content is set only now, after all children are added, so the minimum size on the next
        // line covers the complete form.
        scompAllgemein.setContent(_compositeAllgemein);
        // Scroll bars appear once the view is smaller than this preferred size; widgets added
        // after this line would not enlarge the scroll area unless it is recomputed.
        scompAllgemein.setMinSize(_compositeAllgemein.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    } // initGUI

    // Interface "IParameterAenderung"
    @Override
    public void parameterGeaendert() {
        // Part of IParameterAenderung: re-applies the current parameters to the widgets; unlike
        // archivStatusGeaendert it does not switch to the UI thread itself.
        _guiVew.setzeGUIDatenMitAktParameter();
    }
}

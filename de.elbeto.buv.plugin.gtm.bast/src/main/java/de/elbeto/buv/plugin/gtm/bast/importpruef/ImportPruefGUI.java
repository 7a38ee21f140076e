/*
 * Builds an Eclipse Forms panel for checking and evaluating BASt band imports: a month-based time
 * range, two format radio buttons, read-only type, attribute group and aspect fields, a long-term
 * counting station chooser, a single row of action buttons and a checkable table. Every widget
 * event is forwarded to one ImportPruefGUIVew instance. The panel itself only creates widgets and
 * exposes them through getters. The constructor registers the panel for rights changes, which are
 * passed on to that same instance, and for archive status changes, which enable or disable the
 * reload button and update the status bar. The instance's initGui runs only after initGUI has
 * created every widget.
 */
package de.elbeto.buv.plugin.gtm.bast.importpruef;

import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;
import de.elbeto.buv.elbeto.lib.gui.widget.DatumOhneZeit;
import de.elbeto.buv.projektlib.dav.DavArchivVew;
import de.elbeto.buv.projektlib.dav.IDavArchiv;
import de.elbeto.buv.projektlib.dav.archiv.DaVVerbindungArchivStatusInformation;
import de.elbeto.buv.projektlib.rechtevew.lib.IRechteAenderung;
import de.elbeto.buv.projektlib.rechtevew.lib.RechteVew;

import java.util.Date;
import java.util.Map;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/*****************************************************************************
 * Klasse, welche die GUI im Bereich der Prüfung und Auswertung der BAST
 * Band-Parameter zur Verfügung stellt.
 ***************************************************************************/
public class ImportPruefGUI extends Composite implements IRechteAenderung, IDavArchiv {
  /** siehe {@link #getTableViewer()}. */
  private TableViewer _tableViewer = null;
  /**
   * Shared forms toolkit bound to the default display; each composite, label, text, button and the
   * table is passed through it so the whole panel gets the forms look and border painting.
   */
  private final FormToolkit _toolkit = new FormToolkit(Display.getDefault());
  private Button _btnExport;
  private Button _btnFilterAlle;
  private Button _btnFilterFehlende;
  private Button _btnFilterSelektierte;
  private Button _btnSelektionAlle;
  private Button _btnSelektionFehlende;
  private Button _btnSelektionKeine;
  private Button _btnTablNeuLaden;
  private Button _btnVollstaendigePruefung;
  private DatumOhneZeit _datumBis;
  private DatumOhneZeit _datumVon;
  /**
   * Field initializers run after the superclass constructor but before the rest of the constructor
   * body, so this instance receives "this" while every widget field is still null; widgets only
   * exist once initGUI has run.
   */
  private ImportPruefGUIVew _guiVew = new ImportPruefGUIVew(this);
  private Label _lbLangZeitZaehlStellenAuswahl;
  private Button _rbtnBast2004;
  private Button _rbtnBast2007;
  private IActionBars _statusInformationArchiv;
  private Text _txtAsp;
  private Text _txtAtg;
  private Text _txtTyp;

  /*************************************************************************
   * Konstruktor, welcher den Aufbau der vom Benutzer zu bedienende Oberfläche
   * übernimmt. Es wir noch keine Daten angezeigt.
   * @param parent In diesem SWT-Element wir die Oberfläche aufgebaut.
   * @param statusInformationArchiv Statusleiste für die Archivinformationen.
   ************************************************************************/
  public ImportPruefGUI(final Composite parent, final IActionBars statusInformationArchiv) {
    // Super Konstruktor ausführen
    super(parent, SWT.NONE);

    // Berechtigungslistener setzen
    RechteVew.addRechteListener(this, _guiVew.ermittleListeDerBISFunktionen());
    // Applies the toolkit styling to the panel itself; child composites and widgets are adapted
    // one by one inside initGUI, because adapting a parent does not restyle children created
    // later.
    _toolkit.adapt(this);
    _toolkit.paintBordersFor(this);

    // GUI aufbauen
    initGUI();
    // Must follow initGUI: the controller's initialization runs against a fully built panel, where
    // each widget getter already returns a created widget instead of null.
    _guiVew.initGui();

    // Assigned before this panel registers as archive listener on the next line, because
    // archivStatusGeaendert hands this field to the status display and needs it to be set by then.
    _statusInformationArchiv = statusInformationArchiv;
    // DaV Verbindung initialisieren
    DavArchivVew.getInstanz().addArchivListener(this);

  }

  /*************************************************************************
   * Public Getter-Methode für die Element {@link #_btnExport}.
   ************************************************************************/
  public Button getBtnExport() {
    // Like the other getters here, returns the widget created in initGUI, so it is non-null once
    // the constructor has finished; the controller reads and updates the panel through these
    // accessors.
    return _btnExport;

  }

  /*************************************************************************
   * Public Getter-Methode für die Element {@link #_btnFilterAlle}.
   ************************************************************************/
  public Button getBtnFilterAlle() {
    return _btnFilterAlle;

  }

  /*************************************************************************
   * Public Getter-Methode für die Element {@link #_btnFilterFehlende}.
   ************************************************************************/
  public Button getBtnFilterFehlende() {
    return _btnFilterFehlende;

  }

  /*************************************************************************
   * Public Getter-Methode für die Element {@link #_btnFilterSelektierte}.
   ************************************************************************/
  public Button getBtnFilterSelektierte() {
    return _btnFilterSelektierte;

  }

  /*************************************************************************
   * Public Getter-Methode für die Element {@link #_btnSelektionAlle}.
   ************************************************************************/
  public Button getBtnSelektionAlle() {
    return _btnSelektionAlle;

  }

  /*************************************************************************
   * Public Getter-Methode für die Element {@link #_btnSelektionFehlende}.
   ************************************************************************/
  public Button getBtnSelektionFehlende() {
    return _btnSelektionFehlende;

  }

  /*************************************************************************
   * Public Getter-Methode für die Element {@link #_btnSelektionKeine}.
   ************************************************************************/
  public Button getBtnSelektionKeine() {
    return _btnSelektionKeine;

  }

  /*************************************************************************
   * Public Getter-Methode für die Element {@link #_btnTablNeuLaden}.
   ************************************************************************/
  public Button getBtnTablNeuLaden() {
    return _btnTablNeuLaden;

  }

  /*************************************************************************
   * Public Getter-Methode für die Element {@link #_btnVollstaendigePruefung}.
   ************************************************************************/
  public Button getBtnVollstaendigePruefung() {
    return _btnVollstaendigePruefung;

  }

  /*************************************************************************
   * Public Getter-Methode für die Element {@link #_datumBis}.
   ************************************************************************/
  public DatumOhneZeit getDatumBis() {
    // Starts at the first day of the current month, the same initial value as getDatumVon, so by
    // default the selected range covers just the current month.
    return _datumBis;

  }

  /*************************************************************************
   * Public Getter-Methode für die Element {@link #_datumVon}.
   ************************************************************************/
  public DatumOhneZeit getDatumVon() {
    return _datumVon;

  }

  /*************************************************************************
   * Public Getter-Methode für die Element {@link #_lbLangZeitZaehlStellenAuswahl}.
   ************************************************************************/
  public Label getLbLangZeitZaehlStellenAuswahl() {
    return _lbLangZeitZaehlStellenAuswahl;

  }

  /*************************************************************************
   * Public Getter-Methode für die Klassenvariable {@link #_rbtnBast2004}
   ************************************************************************/
  public Button getRbtnBast2004() {
    return _rbtnBast2004;

  }

  /*************************************************************************
   * Public Getter-Methode für die Klassenvariable {@link #_rbtnBast2007}
   ************************************************************************/
  public Button getRbtnBast2007() {
    return _rbtnBast2007;

  }

  /*************************************************************************
   * Getter-Methode für die Elementvariable {@link #_tableViewer}.
   * @return Instanz der Elementvariable {@link #_tableViewer}.
   ************************************************************************/
  public TableViewer getTableViewer() {
    // Set as the last step of initGUI; the viewer wraps the checkable, multi-select table and has
    // no content or label provider assigned in this class.
    return _tableViewer;

  }

  /*************************************************************************
   * Public Getter-Methode für die Klassenvariable {@link #_txtAsp}
   ************************************************************************/
  public Text getTxtAsp() {
    return _txtAsp;

  }

  /*************************************************************************
   * Public Getter-Methode für die Klassenvariable {@link #_txtAtg}
   ************************************************************************/
  public Text getTxtAtg() {
    return _txtAtg;

  }

  /*************************************************************************
   * Public Getter-Methode für die Klassenvariable {@link #_txtTyp}
   ************************************************************************/
  public Text getTxtTyp() {
    return _txtTyp;

  }

  /*************************************************************************
   * Diese Methode erzeugt alle Elemente der GUI.
   ************************************************************************/
  private void initGUI() {
    //
    // #1: Grund-Layout festlegen
    //
    this.setLayout(new GridLayout(1, false));

    //
    // #2: Struktur der GUI setzen
    //
    final Composite compAll = new Composite(this, SWT.NONE);
    // Single-column grid; compAll fills the panel and grabs extra space in both directions, so the
    // scrolled form below can grow with the view.
    compAll.setLayout(new GridLayout(1, false));
    compAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

    // The scrolled form's body uses one column, so the general section, the button row and the
    // table section are stacked vertically in creation order.
    final ScrolledForm scrolledForm = _toolkit.createScrolledForm(compAll);
    scrolledForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    scrolledForm.getBody().setLayout(new GridLayout(1, false));

    // Collapsible section with title bar; setExpanded(true) below makes it start open.
    final Section sectionAllgemeineAngaben = _toolkit.createSection(scrolledForm.getBody(), Section.TWISTIE | Section.TITLE_BAR);
    sectionAllgemeineAngaben.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    _toolkit.paintBordersFor(sectionAllgemeineAngaben);
    sectionAllgemeineAngaben.setText("Allgemeine Angaben");
    sectionAllgemeineAngaben.setExpanded(true);

    final Composite compAllgemeineAngaben = new Composite(sectionAllgemeineAngaben, SWT.NONE);
    _toolkit.adapt(compAllgemeineAngaben);
    _toolkit.paintBordersFor(compAllgemeineAngaben);
    sectionAllgemeineAngaben.setClient(compAllgemeineAngaben);
    // Three columns per row. The rows are: time range label plus a composite spanning two columns;
    // format label, radio composite and an empty filler label; type, attribute group and aspect
    // each as label, text and filler; finally the station label, chooser button and count label.
    // The empty labels that follow are needed to close each row, otherwise later widgets would
    // shift into the wrong column.
    compAllgemeineAngaben.setLayout(new GridLayout(3, false));

    _toolkit.createLabel(compAllgemeineAngaben, "Zeitbereichsangabe:", SWT.NONE);

    final Composite compZeitbereich = _toolkit.createComposite(compAllgemeineAngaben, SWT.NONE);
    compZeitbereich.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    _toolkit.paintBordersFor(compZeitbereich);
    // Four columns hold "Von:", start date, "Bis:" and end date in a single row.
    final GridLayout gl_compZeitbereich = new GridLayout(4, false);
    compZeitbereich.setLayout(gl_compZeitbereich);

    _toolkit.createLabel(compZeitbereich, "Von:", SWT.NONE);

    // dt is the start of the current month in milliseconds, used for both pickers. For any day
    // within a month, both fields therefore start on that same month.
    final long dt = DatumFunktionen.getMonatAnfang(DatumFunktionen.getAktuelleDateTime());
    _datumVon = new DatumOhneZeit(compZeitbereich, SWT.BORDER, DatumOhneZeit.DATUM_MUSTER.MJ, new Date(dt));
    _datumVon.erweitereGroesse(4, 0);

    _toolkit.createLabel(compZeitbereich, "Bis:", SWT.NONE);

    _datumBis = new DatumOhneZeit(compZeitbereich, SWT.BORDER, DatumOhneZeit.DATUM_MUSTER.MJ, new Date(dt));
    _datumBis.erweitereGroesse(4, 0);

    _toolkit.createLabel(compAllgemeineAngaben, "BASt-Band Import Format:", SWT.NONE);

    final Composite compBastFormat = _toolkit.createComposite(compAllgemeineAngaben, SWT.BORDER);
    compBastFormat.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    _toolkit.paintBordersFor(compBastFormat);
    final GridLayout gl_compBastFormat = new GridLayout(2, false);
    // Reduces the vertical margin of the bordered radio box so the row stays close to the height
    // of the neighbouring text fields.
    gl_compBastFormat.marginHeight = 3;
    compBastFormat.setLayout(gl_compBastFormat);

    // Both radio buttons share one parent composite, so SWT makes them mutually exclusive. Neither
    // is selected here. When switching between them, SWT sends a selection event to both the newly
    // selected and the deselected button, so rbtnBastFormatSelektiert can run twice per switch and
    // has to check which button is selected.
    _rbtnBast2004 = _toolkit.createButton(compBastFormat, "BASt 2004", SWT.RADIO);
    _rbtnBast2004.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        _guiVew.rbtnBastFormatSelektiert();
      }
    });

    _rbtnBast2007 = _toolkit.createButton(compBastFormat, "BASt 2007", SWT.RADIO);
    _rbtnBast2007.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        _guiVew.rbtnBastFormatSelektiert();
      }
    });

    // Leerzeile
    new Label(compAllgemeineAngaben, SWT.NONE);

    // Typ
    final Label lbTyp = new Label(compAllgemeineAngaben, SWT.NONE);
    _toolkit.adapt(lbTyp, true, true);
    lbTyp.setText("Typ:");

    _txtTyp = new Text(compAllgemeineAngaben, SWT.BORDER);
    // Type, attribute group and aspect fields are disabled and non-editable: the user cannot
    // change them, and their content is only set from code through the getters.
    _txtTyp.setEnabled(false);
    _txtTyp.setEditable(false);
    _txtTyp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    _toolkit.adapt(_txtTyp, true, true);

    // Leerzeile
    new Label(compAllgemeineAngaben, SWT.NONE);

    // Attributgruppe
    final Label lbAtt = new Label(compAllgemeineAngaben, SWT.NONE);
    _toolkit.adapt(lbAtt, true, true);
    lbAtt.setText("Attributgruppe:");

    // Textausgabe für Attributgruppe
    _txtAtg = new Text(compAllgemeineAngaben, SWT.BORDER);
    _txtAtg.setEnabled(false);
    _txtAtg.setEditable(false);
    _txtAtg.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    _toolkit.adapt(_txtAtg, true, true);

    // Leerzeile
    new Label(compAllgemeineAngaben, SWT.NONE);

    // Aspekt
    final Label lbAsp = new Label(compAllgemeineAngaben, SWT.NONE);
    _toolkit.adapt(lbAsp, true, true);
    lbAsp.setText("Aspekt:");

    // Textausgabe für Aspekt
    _txtAsp = new Text(compAllgemeineAngaben, SWT.BORDER);
    _txtAsp.setEditable(false);
    _txtAsp.setEnabled(false);
    _txtAsp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    _toolkit.adapt(_txtAsp, true, true);

    new Label(compAllgemeineAngaben, SWT.NONE);

    // Auswahl der Langzeitzählstellen
    final Label lbAuswahlLZZ = new Label(compAllgemeineAngaben, SWT.NONE);
    _toolkit.adapt(lbAuswahlLZZ, true, true);
    lbAuswahlLZZ.setText("Langzeitzählstellenauswahl:");

    // Button für Zählstellenauswahl
    final Button btnZaehlStellenAuswahl = new Button(compAllgemeineAngaben, SWT.NONE);
    // The chooser button keeps its preferred width instead of filling the middle column; its text
    // is left aligned.
    btnZaehlStellenAuswahl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
    btnZaehlStellenAuswahl.setAlignment(SWT.LEFT);
    _toolkit.adapt(btnZaehlStellenAuswahl, true, true);
    btnZaehlStellenAuswahl.setText("Langzeitzählstellenauswahl...");
    // Only widgetSelected does anything; a default selection (such as Enter on the button) is
    // intentionally ignored, which matches the SelectionAdapter listeners used elsewhere.
    btnZaehlStellenAuswahl.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetDefaultSelected(final SelectionEvent e) {
        // Kein defaultSelected
      }

      @Override
      public void widgetSelected(final SelectionEvent e) {
        _guiVew.btnLangzeitzaehlstellenAuswahlSelektiert();
      }
    });

    // Label, welches die Anzahl der selektierten Langzeitzählstellen angibt
    _lbLangZeitZaehlStellenAuswahl = new Label(compAllgemeineAngaben, SWT.NONE);
    // Placeholder text; the label shows the number of selected long-term counting stations once
    // the controller writes to it through getLbLangZeitZaehlStellenAuswahl.
    _lbLangZeitZaehlStellenAuswahl.setText("selektion");
    _toolkit.adapt(_lbLangZeitZaehlStellenAuswahl, true, true);

    //
    // Bereich zur Auswahl der Schaltfächen
    //
    final Composite compSchaltfaechen = new Composite(scrolledForm.getBody(), SWT.NONE);
    compSchaltfaechen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
    // Twelve columns match the twelve children created below (two action buttons, three group
    // labels and seven group buttons), so all controls sit in one row. Their creation order
    // determines their position.
    compSchaltfaechen.setLayout(new GridLayout(12, false));
    _toolkit.adapt(compSchaltfaechen);
    _toolkit.paintBordersFor(compSchaltfaechen);

    // Button für Aktualisierung der Tabelle
    _btnTablNeuLaden = new Button(compSchaltfaechen, SWT.NONE);
    // Reloading rebuilds the table for the selected stations and time range; archivStatusGeaendert
    // enables and disables only this button depending on archive availability.
    _btnTablNeuLaden.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetDefaultSelected(final SelectionEvent e) {
        // ignore
      }

      @Override
      public void widgetSelected(final SelectionEvent e) {
        _guiVew.btnTabelleNeuLadenSelektiert();
      }
    });
    _toolkit.adapt(_btnTablNeuLaden, true, true);
    _btnTablNeuLaden.setText("Tabelle neu laden");
    _btnTablNeuLaden
        .setToolTipText("In der Tabelle wird der aktuelle Zustand des BASt-Band-Imports für die selektierten Zählstellen und den angegeben Zeitbereich dargestellt");

    // Button für die vollständige Pruefung der Daten
    _btnVollstaendigePruefung = new Button(compSchaltfaechen, SWT.NONE);
    // Runs the full check for the rows selected in the table, according to the tooltip set below.
    _toolkit.adapt(_btnVollstaendigePruefung, true, true);
    _btnVollstaendigePruefung.setText("Vollständige Prüfung");
    _btnVollstaendigePruefung.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetDefaultSelected(final SelectionEvent e) {
        // ignore
      }

      @Override
      public void widgetSelected(final SelectionEvent e) {
        _guiVew.btnVollstaendigePruefungSelektiert();
      }
    });
    _btnVollstaendigePruefung
        .setToolTipText("Der aktuelle Zustand des BASt-Band-Imports wird für die selektierten Zeilen vollstädig geprüft.");

    // Gruppierung der Buttons
    _toolkit.createLabel(compSchaltfaechen, "Filter:", SWT.NONE);
    // The three filter buttons decide which rows the table shows; the selection buttons that
    // follow act on the rows currently shown by the filter.
    _btnFilterFehlende = _toolkit.createButton(compSchaltfaechen, "Fehlende", SWT.NONE);
    _btnFilterFehlende.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        _guiVew.btnFilterFehlendeSelektiert();
      }
    });

    // Gruppierung der Buttons
    _btnFilterAlle = _toolkit.createButton(compSchaltfaechen, "Alle", SWT.NONE);
    _btnFilterAlle.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        _guiVew.btnFilterAlleSelektiert();
      }
    });

    // Gruppierung der Buttons
    _btnFilterSelektierte = _toolkit.createButton(compSchaltfaechen, "Selektierte", SWT.NONE);
    _btnFilterSelektierte.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        _guiVew.btnFilterSelektierteSelektiert();
      }
    });

    // Selektion, welche immer die aktuell Über Filter angezeigter
    // Zeilen betreffen
    _toolkit.createLabel(compSchaltfaechen, "Selektion:", SWT.NONE);

    // Selection buttons for missing, all and none each forward to their own controller method and
    // act on the currently filtered rows.
    _btnSelektionFehlende = _toolkit.createButton(compSchaltfaechen, "Fehlende", SWT.NONE);
    _btnSelektionFehlende.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        _guiVew.btnSelektionFehlendeSelektiert();
      }
    });

    _btnSelektionAlle = _toolkit.createButton(compSchaltfaechen, "Alle", SWT.NONE);
    _btnSelektionAlle.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        _guiVew.btnSelektionAlleSelektiert();
      }
    });

    // Created here so it sits before the Export label in the grid; its listener is only attached
    // further down, which does not affect layout or behaviour.
    _btnSelektionKeine = _toolkit.createButton(compSchaltfaechen, "Keine", SWT.NONE);

    _toolkit.createLabel(compSchaltfaechen, "Export:", SWT.NONE);

    // The export button opens the CSV export through the controller; the trailing dots in the
    // label follow the usual convention for actions that open a dialog.
    _btnExport = _toolkit.createButton(compSchaltfaechen, "Export in csv...", SWT.NONE);
    _btnExport.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        _guiVew.btnExportSelektiert();
      }
    });
    // Listener of the "Keine" selection button; attached after the export button was created, but
    // it belongs to _btnSelektionKeine.
    _btnSelektionKeine.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        _guiVew.btnSelektionKeineSelektiert();
      }
    });

    // Second collapsible section for the table, open initially; it grabs extra vertical space but
    // not horizontal space.
    final Section sectionTabelle = _toolkit.createSection(scrolledForm.getBody(), Section.TWISTIE | Section.TITLE_BAR);
    sectionTabelle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));
    _toolkit.paintBordersFor(sectionTabelle);
    sectionTabelle.setText("Tabellendarstellung");
    sectionTabelle.setExpanded(true);

    final Composite compTabelle = new Composite(sectionTabelle, SWT.NONE);
    _toolkit.adapt(compTabelle);
    _toolkit.paintBordersFor(compTabelle);
    sectionTabelle.setClient(compTabelle);
    compTabelle.setLayout(new GridLayout());

    // CHECK puts a checkbox in each row, MULTI allows several rows to be selected at once, and
    // FULL_SELECTION highlights the whole row instead of only the first cell.
    final Table table = new Table(compTabelle, SWT.CHECK | SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
    // Hover events carry the mouse coordinates relative to the table; the controller receives the
    // whole event, so it can find the row or cell under the pointer, for example to show a
    // tooltip.
    table.addMouseTrackListener(new MouseTrackAdapter() {
      @Override
      public void mouseHover(final MouseEvent e) {
        _guiVew.mausUeberTabelle(e);
      }
    });
    // Grid lines and column headers are switched on here; the columns themselves are not created
    // in this class.
    table.setLinesVisible(true);
    table.setHeaderVisible(true);
    table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    _toolkit.adapt(table);
    _toolkit.paintBordersFor(table);

    // The viewer wraps the table created above instead of creating its own, so all styles and
    // listeners set on the table stay in effect.
    _tableViewer = new TableViewer(table);

  }

  /*************************************************************************
   * Public Methode, welche informiert wird, wenn aktuelle Rechte verfügbar
   * sind oder sich geändert haben.
   ************************************************************************/
  @Override
  public void rechteGeaendert(final Map<String, String> rechte) {
    // Forwards the rights map unchanged; this panel decides nothing about rights itself. It
    // receives calls because the constructor registered it with RechteVew for the functions
    // reported by the controller.
    _guiVew.rechteGeaendert(rechte);

  }

  /**
   * Archive status callbacks can reach this panel after its widgets were disposed; calling
   * setEnabled on a disposed SWT widget throws an SWTException, so the reload button is checked
   * first. The status bar update is skipped as well in that case.
   */
  @Override
  public void archivStatusGeaendert(boolean archivIstVerfuegbar) {
    // Allgemeine Archivverbindungsinformationen in Statusleiste darstellen
    // Aktualisierung erfolgt nur, wenn das Widget noch nicht disposed wurde!
    if (!_btnTablNeuLaden.isDisposed()) {
      // The reload button is only usable while the archive is available; all other buttons keep
      // their state here.
      _btnTablNeuLaden.setEnabled(archivIstVerfuegbar);
      // Updates the archive connection display in the status bar passed to the constructor.
      DaVVerbindungArchivStatusInformation.verbindungArchivAktiv(archivIstVerfuegbar, _statusInformationArchiv);
    } else {
      // Widget wurde schon disposed => Änderung wird nicht durchgeführt
    }

  }
}

package de.elbeto.buv.plugin.gtm.navigation.paramdatei;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * GUI View für die Verwaltung von Parameter-Dateien.
 */
public class ParamDateienGui extends Composite {

  /**
   * View-Klasse, welche die GUI-Event-Handler startet.
   */
  private final ParamDateienGuiVew _guiVew;

  /**
   * Ausgabe von Meldungen in einer Textbox.
   */
  private Text _txtMeldungen;

  /**
   * Dateiname der zu verarbeitenden Tabellenverwaltungs-Quelldatei.
   */
  private Text _txtTabellenVewDatei;

  /**
   * Dateiname des Ordners für die Speicherung der serialisierten Tabellenverwaltungen
   */
  private Text _txtTabellenVewOrdner;  

  /**
   * Dateiname der zuletzt erstellten Konfigurationsdatei.
   */
  private Text _txtKonfigurationsdateiZuletzt;
  
  /**
   * Übernimmt die zuletzt erstellte Konfigurationsdatei.
   */
  private Button _btnTabellenVewDateiUebernehmen;
  
  /**
   * Erstellt die serialisierten Tabellenverwaltungen
   */
  private Button _btnTabellenVewErstellen;
  
  /**
   * Steuert, ob in einem KB-Unterordner gespeichert werden soll 
   */
  private Button _cbtnKbUnterordner; 

  /**
   * Konstruktor zum Anmelden der GUI-Event-Handler und
   * erstellen der SWT-Controls.
   *
   * @param parent
   *          Parent Composite der Gui.
   * @param style
   *          Style des Composite.
   */
  public ParamDateienGui(final Composite parent, final int style) {
    super(parent, style);
    // The handler object receives this before any control exists. Its constructor must not use the
    // getters, which return null until initGUI has run.
    _guiVew = new ParamDateienGuiVew(this);
    initGUI();
    // This is called only after initGUI, so all getters already return the created controls.
    _guiVew.initialisiereGui();
  }
  
  //---  Getter  ------------------------------------------------------------------------------------------

  /**
   * Getter fuer die Instanz des Buttons.
   *
   * @return Instanz des Controls {@code Button}.
   */
  Button getBtnTabellenVewDateiUebernehmen() {
    return _btnTabellenVewDateiUebernehmen;
  }

  /**
   * Getter fuer die Instanz des Buttons.
   *
   * @return Instanz des Controls {@code Button}.
   */
  Button getBtnTabellenVewErstellen() {
    return _btnTabellenVewErstellen;
  }

  /**
   * Getter fuer die Instanz des Buttons.
   *
   * @return Instanz des Controls {@code Button}.
   */
  Button getCbtnKbUnterordner() {
    return _cbtnKbUnterordner;
  }

  /**
   * Getter fuer die Instanz des Texts.
   *
   * @return Instanz des Controls {@code Text}.
   */
  Text getTxtKonfigurationsdateiZuletzt() {
    return _txtKonfigurationsdateiZuletzt;
  }

  /**
   * Getter fuer die Instanz des Texts.
   *
   * @return Instanz des Controls {@code Text}.
   */
  Text getTxtMeldungen() {
    return _txtMeldungen;
  }

  /**
   * Getter fuer die Instanz des Controls der Textbox für den Dateinamen der Tabellenverwaltungs-Quelldatei.
   *
   * @return Instanz des Controls {@code Text}.
   */
  Text getTxtTabellenVewDatei() {
    return _txtTabellenVewDatei;
  }

  /**
   * Getter fuer die Instanz des Controls der Textbox für den Dateinamen der serialisierten Tabellenverwaltungen.
   *
   * @return Instanz des Controls {@code Text}.
   */
  Text getTxtTabellenVewOrdner() {
    return _txtTabellenVewOrdner;
  }

  /**
   * Anlegen der GUI-Controls.
   */
  private void initGUI() {
    setLayout(new GridLayout());

    // All content sits inside a ScrolledComposite, so the view gets scroll bars when it is smaller
    // than the content's minimum size set at the end of this method.
    ScrolledComposite scompAll = new ScrolledComposite(this, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
    scompAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    scompAll.setExpandHorizontal(true);
    scompAll.setExpandVertical(true);

    Composite compAll = new Composite(scompAll, SWT.NONE);
    // The grid has two columns: the section caption on the left and the section content on the
    // right. A verticalSpacing of 30 separates the three sections.
    GridLayout gl_compAll = new GridLayout(2, false);
    gl_compAll.marginTop = 10;
    gl_compAll.verticalSpacing = 30;
    compAll.setLayout(gl_compAll);

    // Konfigurationsdatei erstellen
    Label lbKonfigurationsdatei = new Label(compAll, SWT.NONE);
    lbKonfigurationsdatei.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
    lbKonfigurationsdatei.setText("Konfigurationsdatei");

    Composite compKonfigurationsdatei = new Composite(compAll, SWT.BORDER);
    compKonfigurationsdatei.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    // The first row holds the create button and its info label. The second row holds the caption
    // and the read-only path of the last file.
    compKonfigurationsdatei.setLayout(new GridLayout(2, false));

    Button btnKonfigurationsdateiErstellen = new Button(compKonfigurationsdatei, SWT.NONE);
    btnKonfigurationsdateiErstellen.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        _guiVew.btnKonfigurationsdateiErstellenSelektiert();
      }
    });
    btnKonfigurationsdateiErstellen.setText("Konfigurationsdatei erstellen");

    Label lbKonfigurationsdateiInfo = new Label(compKonfigurationsdatei, SWT.NONE);
    lbKonfigurationsdateiInfo.setText("Erstellt einer Konfigurationsdatei aus der aktuellen DaV-Konfiguration");

    Label lbKonfigurationsdateiZuletzt = new Label(compKonfigurationsdatei, SWT.NONE);
    lbKonfigurationsdateiZuletzt.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
    lbKonfigurationsdateiZuletzt.setText("Zuletzt erstellte Datei");

    // Konfigurationsdatei zuletzt
    // In der Text-Box wird der Pfad und Name der zuletzt erstellte Konfigurationsdatei angezeigt.
    _txtKonfigurationsdateiZuletzt = new Text(compKonfigurationsdatei, SWT.BORDER | SWT.READ_ONLY);
    // This field is READ_ONLY, so the user cannot type a path here and only code sets it.
    _txtKonfigurationsdateiZuletzt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
    _txtKonfigurationsdateiZuletzt.setText("");

    // Tabellenverwaltungs-Dateien erstellen
    Label lbTabellenVew = new Label(compAll, SWT.NONE);
    lbTabellenVew.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
    lbTabellenVew.setText("Tabellenverwaltungen");

    Composite compTabellenVew = new Composite(compAll, SWT.BORDER);
    compTabellenVew.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    // The grid has four columns, and cells are filled strictly in creation order. The empty labels
    // below are placeholders that keep the grid aligned, so adding or removing a control shifts
    // every later one into another column.
    compTabellenVew.setLayout(new GridLayout(4, false));

    // Name der Datei für die Übernahme
    Label lbTabellenVewDatei = new Label(compTabellenVew, SWT.NONE);
    lbTabellenVewDatei.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
    lbTabellenVewDatei.setText("Konfigurationsdatei");

    // This field is read-only, like the target folder field. A path can only be set by code, not
    // typed.
    _txtTabellenVewDatei = new Text(compTabellenVew, SWT.BORDER | SWT.READ_ONLY);
    _txtTabellenVewDatei.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

    Button btnTabellenVewDateiAuswahl = new Button(compTabellenVew, SWT.NONE);
    btnTabellenVewDateiAuswahl.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        _guiVew.btnTabellenVewDateiAuswahlSelektiert();
      }
    });
    btnTabellenVewDateiAuswahl.setText("...");

    // Zuletzt erstellte Konfigurationsdatei übernehmen
    _btnTabellenVewDateiUebernehmen = new Button(compTabellenVew, SWT.NONE);
    _btnTabellenVewDateiUebernehmen.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        _guiVew.btnTabellenVewDateiUebernehmenSelektiert();
      }
    });
    _btnTabellenVewDateiUebernehmen.setText("zuletzt erstellte übernehmen");

    // Ordner, in den die serialisierten Tabellenverwaltungen gespeichert werden
    Label lbTabellenVewOrdner = new Label(compTabellenVew, SWT.NONE);
    lbTabellenVewOrdner.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
    lbTabellenVewOrdner.setText("Zielordner");

    _txtTabellenVewOrdner = new Text(compTabellenVew, SWT.BORDER | SWT.READ_ONLY);
    _txtTabellenVewOrdner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

    Button btnTabellenVewOrdnerAuswahl = new Button(compTabellenVew, SWT.NONE);
    btnTabellenVewOrdnerAuswahl.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        _guiVew.btnTabellenVewOrdnerAuswahlSelektiert();
      }
    });
    btnTabellenVewOrdnerAuswahl.setText("...");
    // This label fills column 4 of the folder row. The next label fills column 1 of the following
    // row, which puts the checkbox in column 2 under the text fields.
    new Label(compTabellenVew, SWT.NONE);
    new Label(compTabellenVew, SWT.NONE);
    _cbtnKbUnterordner = new Button(compTabellenVew, SWT.CHECK);
    _cbtnKbUnterordner.setText("Dateien nach KB-Unterordner gruppieren");
    
    // These labels leave columns 3 and 4 of the checkbox row empty, so the create button starts
    // the next row in column 1.
    new Label(compTabellenVew, SWT.NONE);
    new Label(compTabellenVew, SWT.NONE);
    _btnTabellenVewErstellen = new Button(compTabellenVew, SWT.NONE);
    _btnTabellenVewErstellen.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        _guiVew.btnTabellenVewErstellenSelektiert();
      }
    });
    _btnTabellenVewErstellen.setText("Tabellenverwaltungen erstellen");

    // This label lands in column 2, beside the create button, and the two labels after it complete
    // the row.
    Label lbTabellenVewInfo = new Label(compTabellenVew, SWT.BORDER);
    lbTabellenVewInfo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
    // Each %n%n puts a blank line between the three paragraphs.
    lbTabellenVewInfo.setText(String.format(
        "%s%n%n%s%n%s%n%n%s%n%s",
        "Aus der angegebenen Konfigurationsdatei werden Informationen zu Tabellenverwaltungen gelesen.",
        "Für jede Tabellenverwaltung wird eine serialisierte Datei erstellt",
        "(in einem Unterordner (Zeitstempel) des Zielordners).",
        "Aus den serialisierten Dateien kann man Tabellenverwaltungen im Client erstellen",
        "(über die Sicht 'Import/Export der Parameter')."));
    new Label(compTabellenVew, SWT.NONE);
    new Label(compTabellenVew, SWT.NONE);

    // Meldungen
    Label lbMeldungen = new Label(compAll, SWT.NONE);
    lbMeldungen.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
    lbMeldungen.setText("Meldungen");

    // The text gets its own scroll bars and MULTI, and it grabs the remaining space in both
    // directions.
    _txtMeldungen = new Text(compAll, SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.MULTI);
    _txtMeldungen.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    
    // These calls must come after every child is created. The minimum size is computed once here
    // from the content's preferred size, and nothing in this class recomputes it later.
    scompAll.setContent(compAll);
    scompAll.setMinSize(compAll.computeSize(SWT.DEFAULT, SWT.DEFAULT));
  }

}

package de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen;

import de.elbeto.buv.plugin.gtm.navigation.lib.GuiTools;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.wb.swt.SWTResourceManager;

/** Ein Dialog, mit der die Anzahl der anzuzeigenden Zeilen in den Tabellen eingegeben werden kann.
 *
 */
public class DialogMaxZeilenzahl extends Dialog {
  /** Anzahl der Zeilen, die als unbegrenzt gilt */
  public static final int ANZAHL_ZEILEN_UNBEGRENZT = Integer.MAX_VALUE;
  /** Bei einer Anzahl von Zeilen unter diesem Wert wird die Anzahl in der GUI farblich hervorgehoben. */
  public static final int ANZAHL_ZEILEN_ZU_KLEIN = 5;
  /** Text für eine unbegrenzte Anzahl von Zeilen */
  public static final String ANZAHL_ZEILEN_UNBEGRENZT_TXT = "unbegrenzt"; //$NON-NLS-1$
  private Spinner _spinnerMaxTabZeilen;
  private Button _cbtnUnbegrenzt;
  /**
   * Holds the value passed to the constructor until OK is pressed, and the chosen value after
   * that. Cancel leaves it unchanged.
   */
  private int _maxTabZeilen;

  /** Initialisierung des Fensters.
   * @param parentShell the parentShell of the dialog, such as the shell
   *     the owning view
   * @param maxTabZeilen initial anzuzeigende Anzahl von Tabellenzeilen
   *        bei <code>Integer.MAX_VALUE</code> gilt die Darstellung als <i>unbegrenzt</i>
   */
  public DialogMaxZeilenzahl(Shell parentShell, int maxTabZeilen) {
    super(parentShell);
    _maxTabZeilen = maxTabZeilen;
  } // DialogAnzahlZeilen

  /** Verändern der Standardkonfiguration des Fensters.
   * @param newShell die Shell des Dialogs
   */
  @Override
  protected void configureShell(Shell newShell) {

    super.configureShell(newShell);
    newShell.setText("Maximale Zeilenzahl"); //$NON-NLS-1$
  } // configureShell

  /** Erzeugen der Buttons für diesen Dialog
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {

    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
  } // createButtonsForButtonBar

  /** Bereich in dem das Programm die Daten zur Anzahl der anzuzeigenden Zeilen eingegeben werden.
   * @param parent die Parent-GUI
   */
  @Override
  protected Control createDialogArea(Composite parent) {

    Composite compAll = (Composite)super.createDialogArea(parent);

    compAll.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));

    GridLayout gl_compAll = new GridLayout(2, false);
    gl_compAll.verticalSpacing = 12;
    compAll.setLayout(gl_compAll);

    Label lblNewLabel = new Label(compAll, SWT.NONE);
    lblNewLabel.setText("Maximale Anzahl der Zeilen in der Tabelle"); //$NON-NLS-1$

    // Upper bound of the spinner. The minimum is not set here, so the spinner's own lower bound
    // applies.
    final int max = 10000;
    _spinnerMaxTabZeilen = new Spinner(compAll, SWT.BORDER);
    _spinnerMaxTabZeilen.setMaximum(max);
    _spinnerMaxTabZeilen.setIncrement(10);

    Label lbUnbegrenzt = new Label(compAll, SWT.NONE);
    lbUnbegrenzt.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
    lbUnbegrenzt.setText("oder unbegrenzt"); //$NON-NLS-1$

    _cbtnUnbegrenzt = new Button(compAll, SWT.CHECK);
    _cbtnUnbegrenzt.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // The spinner is editable only while "unbegrenzt" is not ticked.
        _spinnerMaxTabZeilen.setEnabled(!_cbtnUnbegrenzt.getSelection());
      } // widgetSelected
    });

    // Any value other than ANZAHL_ZEILEN_UNBEGRENZT counts as limited. A value above max is
    // clamped by the spinner; for example, 50000 is shown as 10000, and OK then returns 10000.
    if(istAnzahlZeilenBegrenzt(_maxTabZeilen)) {
      _spinnerMaxTabZeilen.setSelection(_maxTabZeilen);
      _spinnerMaxTabZeilen.setEnabled(true);
      _cbtnUnbegrenzt.setSelection(false);
    }
    else {
      // Als Anzeigewert wird das Maximum eingetragen, für diesen Fall das
      // Spinner-Feld gar nicht mehr aktiv werden soll.
      _spinnerMaxTabZeilen.setSelection(max);
      _spinnerMaxTabZeilen.setEnabled(false);
      _cbtnUnbegrenzt.setSelection(true);
    }

    return compAll;
  } // createDialogArea

  /**
   * anzZeilenTxt must not be null. An empty text, ANZAHL_ZEILEN_UNBEGRENZT_TXT and unparsable text
   * all yield ANZAHL_ZEILEN_UNBEGRENZT. For example, "250" gives 250, "-3" gives -3, and "abc"
   * gives Integer.MAX_VALUE.
   */
  public static int getAnzahlZeilen(String anzZeilenTxt) {
    if((anzZeilenTxt.isEmpty()) || anzZeilenTxt.equals(ANZAHL_ZEILEN_UNBEGRENZT_TXT)) {
      return ANZAHL_ZEILEN_UNBEGRENZT;
    }
    try {
      return Integer.parseInt(anzZeilenTxt);
    } catch(Exception e) {
      // A parse failure is only printed. The caller gets the unbounded value and is not told about
      // the failure.
      e.printStackTrace();
      return ANZAHL_ZEILEN_UNBEGRENZT;
    }
  } // getAnzahlZeilen

  /** Darstellung der Anzahl der Zeilen für die Anzeige der Werte.
   * @param anzZeilen
   * @return
   */
  public static String getAnzahlZeilenAlsText(int anzZeilen) {
    if(istAnzahlZeilenBegrenzt(anzZeilen)) {
      return String.valueOf(anzZeilen);
    }
    return ANZAHL_ZEILEN_UNBEGRENZT_TXT;
  } // getAnzahlZeilen

  /** Farbe für die Anzeige der Anzahl der Zeilen.
   * @param anzahl
   * @return <code>null</code> bei unbegrenzter Anzahl, rot bei weniger als
   *   {@link #ANZAHL_ZEILEN_ZU_KLEIN} Zeilen, sonst die Filterfarbe
   */
  public static Color getAnzahlZeilenFarbe(int anzahl) {

    // Checks the unbounded case first, so Integer.MAX_VALUE gets no colour instead of the filter
    // colour. For example, 3 gives red and 5 gives GuiTools.FARBE_FILTER.
    if(! istAnzahlZeilenBegrenzt(anzahl)) {
      return null;
    }
    if(anzahl < ANZAHL_ZEILEN_ZU_KLEIN) {
      return SWTResourceManager.getColor(SWT.COLOR_RED);
    }
    return GuiTools.FARBE_FILTER;
  } // getAnzahlZeilenFarbe

  /** Anfangsgröße des Dialogs.
   */
  @Override
  protected Point getInitialSize() {
    return new Point(450, 300);
  } // getInitialSize

  /** Definiert die Standard-Konfiguration der maximal anzuzeigenden Zeilen.
   * In der Konstruktion der Klasse {@link Darstellungsoptionen} wird dieser Wert verwendet,
   * wenn es keine andere Vorgabe gibt.
   * @param istOnlineDaten <code>true</code> wenn die anzuzeigenden Daten Online-Werte sind, oder
   *   <code>false</code> wenn die Anzeige für Konfigurationsdaten gedacht ist
   * @return die Standardanzahl der Zeilen
   */
  public static int getMaxTabellenZeilenStandard(boolean istOnlineDaten) {
    // Online data is limited to 1000 rows. All other data is unbounded.
    if(istOnlineDaten) {
      return 1000;
    }
    return ANZAHL_ZEILEN_UNBEGRENZT;
  } // getMaxTabellenZeilenStandard

  /** Maximal gewählte Anzahl von in der Tabelle anzuzeigenden Zeilen.
   * @return die gewählte Anzahl
   */
  public int getMaxTabZeilen() {
    return _maxTabZeilen;
  } // getMaxTabZeilen

  /** Prüfen, ob die Anzahl der Zeilen begrenzt ist.
   * @param anzZeilen
   * @return true wenn die Anzahl nicht {@link #ANZAHL_ZEILEN_UNBEGRENZT} ist
   */
  public static boolean istAnzahlZeilenBegrenzt(int anzZeilen) {
    // Only exactly Integer.MAX_VALUE counts as unbounded. Zero, negative numbers and large values
    // such as Integer.MAX_VALUE - 1 all count as limited.
    if(anzZeilen == ANZAHL_ZEILEN_UNBEGRENZT) {
      return false;
    }
    return true;
  } // getAnzahlZeilen

  /**
   * Text is read through getAnzahlZeilen, so unparsable text counts as unbounded and null is not
   * accepted.
   */
  public static boolean istAnzahlZeilenBegrenzt(String anzZeilenTxt) {
    return istAnzahlZeilenBegrenzt(getAnzahlZeilen(anzZeilenTxt));
  } // getAnzahlZeilen

  @Override
  protected void okPressed() {
    // When the checkbox is ticked it wins over the spinner, which still shows its last value.
    final boolean unbegrenzt = _cbtnUnbegrenzt.getSelection();
    if(unbegrenzt) {
      _maxTabZeilen = ANZAHL_ZEILEN_UNBEGRENZT;
    }
    else {
      _maxTabZeilen = _spinnerMaxTabZeilen.getSelection();
    }
    // The result is stored before super.okPressed closes the dialog, because the spinner and
    // checkbox cannot be read once the dialog has closed.
    super.okPressed();
  } // okPressed

} // DialogAnzahlZeilen

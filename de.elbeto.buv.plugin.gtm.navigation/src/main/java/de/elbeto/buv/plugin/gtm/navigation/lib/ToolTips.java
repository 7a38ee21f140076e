/*
 * Holds the German tooltip texts of the navigation plugin as public string constants, grouped by
 * the data-identification GUI and the display-settings GUI. Several texts are built once with
 * String.format during class initialisation, where each %n inserts the platform line separator so
 * the tooltip wraps over several lines.
 */
package de.elbeto.buv.plugin.gtm.navigation.lib;

/**
 * In dieser Klasse werden zentral alle Konstanten für die Tooltips im
 * Navigations Plugin verwaltet.
 *
 */
public class ToolTips {

  /*
   * Tooltips für die Auswahl der Daten im Datenidentifikations-GUI
   * (Tabelle).
   */
  public static final String DatenidentifikationTyp = "Bitte wählen Sie den Objekttyp aus.";

  public static final String DatenidentifikationAtg = "Bitte wählen Sie die Attributgruppe aus, zu der Sie die Informationen angezeigt bekommen möchten.";

  public static final String DatenidentifikationAspekt = "Bitte wählen Sie den Aspekt aus, zu dem Sie die Informationen angezeigt bekommen möchten.";
    
  /**
   * The %n splits the text into two lines, with the break right after "Archiv ".
   */
  public static final String DatenidentifikationRbtnArchiv = String.format(
      "%s%n%s", "Wenn Sie diese Option auswählen, werden die angezeigten Attributgruppen auf Archiv ",
      "Attributgruppen eingeschränkt und Sie erhalten zusätzliche Optionen für die Archivdatenauswahl.");

  public static final String DatenidentifikationRbtnKonfig = "Wenn Sie diese Option auswählen, werden die angezeigten "
      + "Attributgruppen auf Konfigurierende Attributgruppen eingeschränkt.";

  public static final String DatenidentifikationRbtnOnline = "Wenn Sie diese Option auswählen, werden die angezeigten Attributgruppen "
      + "auf online Attributgruppen eingeschränkt.";

  /*
   * Tooltips im GUI für die Datenauswahl Darstellung.
   */
  public static final String DarstellungCbtnWerteMitEinheit = "Wenn dieses Flag gesetzt ist, "
      + "werden die Werte mit der Einheit angezeigt / exportiert.";

  public static final String DarstellungCbtnObjekteMitHierarchie = "Wenn dieses Flag gesetzt ist, "
      + "werden die ausgewählten Objekte mit der Baumhierarchie angezeigt / exportiert.";

	/**
	 * The five arguments fill "%s%n%s%s%s%n%s" in order: the first sentence, a line break, then
	 * "Der Maximalwert beträgt " + "255" + ". " on one line, a break, and the sentence about 0.
	 */
	public static final String DarstellungAnzVariableAtt = String.format(
			"%s%n%s%s%s%n%s",
			"Mittels des Spinners ist es Ihnen Möglich die Anzahl der anzuzeigenden Attribute fest zu legen. ",
			"Der Maximalwert beträgt ", Integer.valueOf(255), ". ",
			"Bei der Einstellung 0 werden alle Datensätze des Feldes in einer Liste dargestellt.");

  /**
   * Each %n%n produces an empty line, giving a heading, a blank line, two lines, a blank line and
   * two more lines.
   */
  public static final String DarstellungAnzahlZeilenMax1 = String.format(
      "%s%n%n%s%n%s%n%n%s%n%s",
      "Die maximale Anzahl der Zeilen in der Tabelle.",
      "Sobald die maximale Zeilenzahl erreicht ist, werden",
      "für neu hinzuzufügende Zeilen die Ältesten gelöscht.",
      "Filter und Sortierungen werden dabei nicht berücksichtigt:",
      "es werden ungefilterte Zeilen gezählt und die ersten hinzugefügten Zeilen gelöscht.");

  /**
   * Appends the double-click hint to the text of DarstellungAnzahlZeilenMax1 after a blank line.
   * That constant must stay declared above this one, because a forward reference by simple name in
   * a static initialiser does not compile.
   */
  public static final String DarstellungAnzahlZeilenMax2 = String.format(
      "%s%n%n%s", DarstellungAnzahlZeilenMax1,
      "Neuer Wert wird durch den Maus-Doppelklick gesetzt.");

  /**
   * The filter, sorting and column texts each pair with a "...Vew" text for the button that opens
   * the matching management dialog.
   */
  public static final String DarstellungFilter = "Filterauswahl. "
      + "Beachten Sie, dass die Filterauswahl im Verwaltungsdialog erstellt wird.";

  public static final String DarstellungFilterVew = "Dialog für die Filter-Verwaltung öffnen.";

  public static final String DarstellungSortierung = "Sortierauswahl. "
      + "Beachten Sie, dass die Sortierauswahl im Verwaltungsdialog erstellt wird.";

  public static final String DarstellungSortierungVew = "Dialog für die Sortierungen-Verwaltung öffnen.";

  public static final String DarstellungSpalten = "Spaltenauswahl. "
      + "Beachten Sie, dass die Spaltenauswahl im Verwaltungsdialog erstellt wird.";

  public static final String DarstellungSpaltenVew = "Dialog für die Spalten-Verwaltung öffnen.";
}

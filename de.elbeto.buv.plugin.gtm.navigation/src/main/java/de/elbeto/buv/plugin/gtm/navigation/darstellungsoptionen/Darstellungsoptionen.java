package de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen;

import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation;

import java.util.Objects;

/** Darstellungsoptionen für einen View oder den Dialog zum Exportieren von Daten.
 * Die Daten werden nicht in dieser Klasse gehalten, diese Klasse ist nur ein Container
 * für die Optionen.
 *
 */
public class Darstellungsoptionen {



  /** Art der Darstellung der Daten.
   *
   */
  public static enum DatenOption {
    Fortlaufendedarstellung("Fortlaufende Darstellung", //$NON-NLS-1$
        String.format("%s%n%s", //$NON-NLS-1$
            "Wenn diese Option ausgewählt ist, wird der gesamte Datenbestand ", //$NON-NLS-1$
            "dargestellt und fortlaufend mit neuen Datensätzen ergänzt.")), //$NON-NLS-1$

    /**
     * Fortlaufendedarstellung must stay declared above this constant, because its txt is read
     * while this constant's info text is built; reordering the constants makes this reference an
     * illegal forward reference.
     */
    Aenderungsdarstellung("\u00c4nderungsdarstellung", //$NON-NLS-1$
        String.format("%s%n%s%n%s%n%s", //$NON-NLS-1$
            "Wenn diese Option ausgewählt ist, werden nur die Datensätze ergänzt,", //$NON-NLS-1$
            "bei denen es eine Änderung gegeben hat.", //$NON-NLS-1$
            "Bemerkung: Beim Umschalten auf die Option  \'" //$NON-NLS-1$
                                          + Fortlaufendedarstellung.txt + "\', ", //$NON-NLS-1$
            "wird der gesamte Datenbestand wieder dargestellt.")), //$NON-NLS-1$

    Zustandsdarstellung("Zustandsdarstellung", //$NON-NLS-1$
        String.format("%s%n%s", //$NON-NLS-1$
            "Wenn diese Option ausgewählt ist, wird jeweils nur der aktuelle", //$NON-NLS-1$
            "Datensatz je Objekt dargestellt (also genau ein Datensatz je Objekt).")); //$NON-NLS-1$

    /** Der anzuzeigende Text in der GUI */
    public final String txt;
    /** Die Bedeutung dieser Option für das Tooltipp in der GUI */
    public final String info;

    DatenOption(String txt, String info) {
      this.txt = txt;
      this.info = info;
    } // DatenOption

    /** Prüfen, ob die Option zu den vorhandenen Daten passt, z.B.
     * Änderungsdarstellung ist nicht sinnvoll wenn man sich die Konfigurationsänderungen der Sollwerte anschaut.
     * @param datenart die Daten, die angezeigt werden sollen
     * @return true wenn die Option zu den Daten passt
     */
    public boolean passt(Datenidentifikation.Datenart datenart) {
      // The switch is on this option, not on datenart, so a null datenart is accepted: it passes
      // Fortlaufendedarstellung and Aenderungsdarstellung and fails Zustandsdarstellung.
      switch(this) {

        case Fortlaufendedarstellung:
          return true;

        // Every kind of data except Konfiguration is accepted here.
        case Aenderungsdarstellung:
          if(datenart == Datenidentifikation.Datenart.Konfiguration) {
            return false;
          }
          return true;

        // Only Online data is accepted here; every other kind, including null, is rejected.
        case Zustandsdarstellung:
          if(datenart == Datenidentifikation.Datenart.Online) {
            return true;
          }
          return false;
      }
      // Reached only for a constant that has no case above, and such a constant passes for every
      // kind of data.
      return true;
    } // passt

  }

  /**
   * All fields can be changed through setters after construction, so one instance can be shared
   * and modified by several users.
   */
  private DatenOption _datenOption;
  private String _filter;
  private String _sortierung;
  private String _spaltenauswahl;
  private int _anzahlVarAtt;
  private int _maxAnzahlZeilen;
  private boolean _werteMitEinheit;
  private boolean _objekteMitHierarchie;

  /** Initialisierung mit Defaultwerten und der Standardanzahl von Tabellenzeilen
   * für Online-Daten.
   */
  public Darstellungsoptionen() {
    // Uses the Online standard of 1000 rows, not the unbounded default used for other data.
    this(DialogMaxZeilenzahl.getMaxTabellenZeilenStandard(true));
  } // Darstellungsoptionen

  /** Initialisierung mit Defaultwerten
   * @param maxAnzahlZeilen maximale Anzahl der Zeilen im Tabellenviewer
   */
  public Darstellungsoptionen(int maxAnzahlZeilen) {
    // The placeholder texts are compared in equals, so two default instances are equal only while
    // these strings match.
    this(DatenOption.Fortlaufendedarstellung, "Kein Filter", "Keine Sortierung", "Keine Spaltenauswahl", 0, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        maxAnzahlZeilen, true, true);
  } // Darstellungsoptionen

  /** Initialisierung des Objektes
   * @param datenOption
   * @param filter
   * @param sortierung
   * @param spaltenauswahl
   * @param anzahlVarAtt
   * @param maxAnzahlZeilen
   * @param werteMitEinheit
   * @param objekteMitHierarchie
   */
  public Darstellungsoptionen(
      DatenOption datenOption,
      String filter,
      String sortierung,
      String spaltenauswahl,
      int anzahlVarAtt,
      int maxAnzahlZeilen,
      boolean werteMitEinheit,
      boolean objekteMitHierarchie) {

    // No argument is checked. Null strings and a null datenOption are stored as given, and equals
    // and hashCode accept them.
    _datenOption = datenOption;
    _filter = filter;
    _sortierung = sortierung;
    _spaltenauswahl = spaltenauswahl;
    _anzahlVarAtt = anzahlVarAtt;
    _maxAnzahlZeilen = maxAnzahlZeilen;
    _werteMitEinheit = werteMitEinheit;
    _objekteMitHierarchie = objekteMitHierarchie;
  } // Darstellungsoptionen

  /**
   * Uses the same eight fields as hashCode; a new field has to be added to both. Because every
   * field is mutable, an instance must not be changed while it is used as a key in a hash-based
   * collection.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) { return true; }
    if (!(obj instanceof Darstellungsoptionen)) { return false; }
    Darstellungsoptionen other = (Darstellungsoptionen) obj;
    if (_anzahlVarAtt != other._anzahlVarAtt) { return false; }
    if (_maxAnzahlZeilen != other._maxAnzahlZeilen) { return false; }
    if (_werteMitEinheit != other._werteMitEinheit) { return false; }
    if (_objekteMitHierarchie != other._objekteMitHierarchie) { return false; }
    if (!Objects.equals(_filter, other._filter)) { return false; }
    if (!Objects.equals(_sortierung, other._sortierung)) { return false; }
    if (!Objects.equals(_spaltenauswahl, other._spaltenauswahl)) { return false; }
    // DatenOption is an enum, so comparing by identity is enough.
    if (_datenOption != other._datenOption) {
      return false;
    } else {
      return true;
    }
  } // equals

  /** Anzahl der (aktuell) gültigen Variantenattribute
   * @return the _anzahlVarAtt
   */
  public int getAnzahlVarAtt() {
    return _anzahlVarAtt;
  } // getAnzahlVarAtt

  /** Art der Darstellung der Daten
   * @return die Darstellungsoption
   */
  public DatenOption getDatenOption() {
    return _datenOption;
  } // getDatenOption

  /** Filter für die Datenobjekte
   * @return the _filter
   */
  public String getFilter() {
    return _filter;
  } // getFilter

  /** Maximale Anzahl von Zeilen, die in einer Tabellen-Ansicht dargestellt werden sollen
   * @return the _maxAnzahlZeilen
   */
  public int getMaxAnzahlZeilen() {
    return _maxAnzahlZeilen;
  } // getMaxAnzahlZeilen

  /** Sortierung der Datenobjekte
   * @return the _sortierung
   */
  public String getSortierung() {
    return _sortierung;
  } // getSortierung

  /** Auswahl der Spalten in der Tabelle
   * @return the _spaltenauswahl
   */
  public String getSpaltenauswahl() {
    return _spaltenauswahl;
  } // getSpaltenauswahl

  @Override
  public int hashCode() {
    // Must stay in step with equals. The result changes whenever a setter changes a field.
    return Objects.hash(_filter, _sortierung, _spaltenauswahl, _anzahlVarAtt, _maxAnzahlZeilen,
        _werteMitEinheit, _objekteMitHierarchie, _datenOption);
  } // hashCode

  /** Flag, ob Objekte ohne Daten in einer ersetzten Hierarchie dargestellt werden sollen.
   *
   * @return the _objekteMitHierarchie
   */
  public boolean isObjekteMitHierarchie() {
    return _objekteMitHierarchie;
  } // isObjekteMitHierarchie

  /** Flag, ob die Werte inkl. Einheit dargestellt werden sollen.
   * @return the _werteMitEinheit
   */
  public boolean isWerteMitEinheit() {
    return _werteMitEinheit;
  } // isWerteMitEinheit

  /** Anzahl der (aktuell) gültigen Variantenattribute
   * @param anzahlVarAtt the _anzahlVarAtt to set
   */
  public void setAnzahlVarAtt(int anzahlVarAtt) {
    _anzahlVarAtt = anzahlVarAtt;
  } // setAnzahlVarAtt

  /** Art der Darstellung der Daten
   * @param datenOption the Darstellungsoption
   */
  public void setDatenOption(DatenOption datenOption) {
    _datenOption = datenOption;
  } // setDatenOption

  /** Filter für die Datenobjekte
   * @param filter the _filter to set
   */
  public void setFilter(String filter) {
    _filter = filter;
  } // setFilter

  /** Maximale Anzahl von Zeilen, die in einer Tabellen-Ansicht dargestellt werden sollen
   * @param maxAnzahlZeilen the _maxAnzahlZeilen to set
   */
  public void setMaxAnzahlZeilen(int maxAnzahlZeilen) {
    _maxAnzahlZeilen = maxAnzahlZeilen;
  } // setMaxAnzahlZeilen

  /** Flag, ob Objekte ohne Daten in einer ersetzten Hierarchie dargestellt werden sollen.
   * @param objekteMitHierarchie the _objekteMitHierarchie to set
   */
  public void setObjekteMitHierarchie(boolean objekteMitHierarchie) {
    _objekteMitHierarchie = objekteMitHierarchie;
  } // setObjekteMitHierarchie

  /** Sortierung der Datenobjekte
   * @param sortierung the _sortierung to set
   */
  public void setSortierung(String sortierung) {
    _sortierung = sortierung;
  } // setSortierung

  /** Auswahl der Spalten in der Tabelle
   * @param spaltenauswahl the _spaltenAuswahl to set
   */
  public void setSpaltenauswahl(String spaltenauswahl) {
    _spaltenauswahl = spaltenauswahl;
  } // setSpaltenAuswahl

  /** Flag, ob die Werte inkl. Einheit dargestellt werden sollen.
   * @param werteMitEinheit the _werteMitEinheit to set
   */
  public void setWerteMitEinheit(boolean werteMitEinheit) {
    _werteMitEinheit = werteMitEinheit;
  } // setWerteMitEinheit

} // Darstellungsoptionen

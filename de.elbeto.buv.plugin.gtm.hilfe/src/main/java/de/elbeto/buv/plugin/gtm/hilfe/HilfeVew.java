package de.elbeto.buv.plugin.gtm.hilfe;

import de.elbeto.buv.elbeto.lib.debug.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Diese Klasse verwaltet die Ressource für die Erzeugung der Hilfesite
 * 
 */
public class HilfeVew {
  /*
   * Ankernamen
   */
  public static final String ANKER_FILTER = "ANKER_FILTER";
  public static final String ANKER_LZZS_FILTER = "ANKER_LZZS_FILTER";
  public static final String ANKER_KB_FILTER = "ANKER_KB_FILTER";
  public static final String ANKER_TLS_FG_FILTER = "ANKER_TLS_FG_FILTER";
  public static final String ANKER_MP_FEATURE = "ANKER_MP_FEATURE";
  public static final String ANKER_NAVIGATION = "ANKER_NAVIGATION";
  public static final String ANKER_SORTIEREN = "ANKER_SORTIEREN";
  public static final String ANKER_SPALTENAUSWAHL = "ANKER_SPALTENAUSWAHL";
  public static final String ANKER_TABELLENDARSTELLUNG = "ANKER_TABELLENDARSTELLUNG";
  public static final String ANKER_TABELLENVERWALTUNG = "ANKER_TABELLENVERWALTUNG";
  public static final String ANKER_IMPORT_EXPORT_PARAMETER = "ANKER_IMPORT_EXPORT_PARAMETER";
  public static final String ANKER_DE_PASSIVIERUNG = "ANKER_DE_PASSIVIERUNG";
  public static final String ANKER_DE_FEHLERMELDUNG_ABRUF = "ANKER_DE_FEHLERMELDUNG_ABRUF";

  /*
   * Indizes fuer Map-Inhalte
   */
  private static final int INDEX_MAP_ID = 0;
  private static final int INDEX_MAP_NAME = 1;

  /** Instanz dieser Klasse */
  private static final HilfeVew hilfeInstanz = new HilfeVew();

  /** Enthaelt Hilfe-Inhalte in Form von String-Arrays in der Reihenfolge: Anker, Name */
  private static List<String[]> LISTE_HILFE_INHALT;

  /* Codierung des Textes 'de_DE' */
  private final String _lokale = "de_DE";
  /** Name der Datei mit den Hilfetexten */
  private final String _dateiHilfe;
  /** Ordnet jedem Anker die Hilfe-ID (0) und den Namen (1) zu */
  private final Map<String, String[]> _mapHilfeInfo;
  /** Name fuer die Hilfe-Liste */
  private final String _titelHilfeInhalt;

  /**
   * Konstruktor
   */
  private HilfeVew() {
    _dateiHilfe = "hilfe/texte/AHb_BuV-PlugIn-elbetoGTM.htm";
    _titelHilfeInhalt = "Hilfe elbetoGTM";
    // This call must come before the loop below, which reads LISTE_HILFE_INHALT.
    initialisiereHilfeInhalt();
    // Erzeuge Zuordnungen
    _mapHilfeInfo = new HashMap<String, String[]>();
    for (String[] hilfeInfoAktuell : LISTE_HILFE_INHALT) {
      String anker = hilfeInfoAktuell[0];
      String name = hilfeInfoAktuell[1];
      // For example, ANKER_FILTER gives the id "de.elbeto.buv.plugin.gtm.hilfe.ANKER_FILTER",
      // which is the form that ermittleAnkerFuerId reverses.
      String id = String.format("%s.%s", "de.elbeto.buv.plugin.gtm.hilfe", anker);
      // A duplicate anchor overwrites the earlier map entry here, while the list still holds both
      // entries.
      _mapHilfeInfo.put(anker, new String[]{id, name});
    }
  }

  /**
   * @param id
   *          Id, für die ein Anker ermittelt werden soll. Die Id besteht aus der Plugin-Id, einem Punkt und dem
   *          Anker.
   * @return Ermittelter Anker-Wert. Im Fehlerfall wird Id zurückgegeben.
   */
  protected String ermittleAnkerFuerId(String id) {
    String ergebnis;
    try {
      // The plugin id is 30 characters long; adding the dot gives 31, so
      // "de.elbeto.buv.plugin.gtm.hilfe.ANKER_FILTER" yields "ANKER_FILTER". Only the length is
      // used, and the prefix itself is not compared.
      int laengePluginId = "de.elbeto.buv.plugin.gtm.hilfe".length() + 1;
      ergebnis = id.substring(laengePluginId);
    } catch (Exception e) {
      String message = String.format("Anker kann nicht für <%s> definiert werden.", id);
      Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.hilfe", message, e));
      ergebnis = id;
    }
    return ergebnis;
  }

  /**
   * @param anker
   *          Name des Ankers in der Hilfedatei
   * @return Ermittelter Stringwert
   */
  protected String ermittleHrefGanz(String anker) {
    // For example, ANKER_FILTER gives
    // "de.elbeto.buv.plugin.gtm.hilfe/hilfe/texte/AHb_BuV-PlugIn-elbetoGTM.htm#ANKER_FILTER".
    String ergebnis = "de.elbeto.buv.plugin.gtm.hilfe/" + ermittleHrefOhnePluginId(anker);
    return ergebnis;
  }

  /**
   * @param anker
   *          Name des Ankers in der Hilfedatei
   * @return Ermittelter Stringwert
   */
  protected String ermittleHrefOhnePluginId(String anker) {
    String ergebnis = _dateiHilfe + "#" + anker;
    return ergebnis;
  }

  /**
   * @param anker
   *          Name des Ankers
   * @return Id der Hilfe fuer den besagten Anker.
   */
  public String ermittleIdFuerAnker(String anker) {
    String ergebnis;
    try {
      // For an unknown or null anchor, get returns null and the indexing throws. The catch turns
      // this into a logged null.
      ergebnis = this._mapHilfeInfo.get(anker)[INDEX_MAP_ID];
    } catch (Exception e) {
      String message = String.format("Hilfe-ID kann nicht für <%s> definiert werden.", anker);
      Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.hilfe", message, e));
      ergebnis = null;
    }
    return ergebnis;
  }

  /**
   * Ermittelt alle Anker-Daten, die relevant fuer die Hilfe sind.
   * 
   * @return Liste der Anker-Informationen.
   */
  protected List<String> ermittleListeAnker() {
    List<String> liste = new ArrayList<String>();
    // A new list is built on each call, in the order of LISTE_HILFE_INHALT.
    for (String[] ar : LISTE_HILFE_INHALT) {
      liste.add(ar[0]);
    }
    return liste;
  }

  /**
   * @param anker
   *          Name des Ankers
   * @return Passender Name für das Topic. Im Fehlerfall wird null zurückgegeben.
   */
  protected String ermittleNameFuerAnker(String anker) {
    String ergebnis;
    try {
      // As with the id lookup, an unknown or null anchor is logged and yields null, and callers
      // treat null as "not found".
      ergebnis = this._mapHilfeInfo.get(anker)[INDEX_MAP_NAME];
    } catch (Exception e) {
      String message = String.format("Name kann nicht für <%s> definiert werden.", anker);
      Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.hilfe", message, e));
      ergebnis = null;
    }
    return ergebnis;
  }

  /**
   * @return Instanz dieser Klasse
   */
  public static HilfeVew getInstanz() {
    return hilfeInstanz;
  }

  /**
   * @return Lokale der Hilfe
   */
  protected String getLokale() {
    return this._lokale;
  }

  /**
   * @return Name fuer die Hilfe-Liste
   */
  protected String getTitelHilfeInhalt() {
    return this._titelHilfeInhalt;
  }

  /**
   * Hier werden alle Hilfe-relevanten Daten instanziiert.
   */
  private void initialisiereHilfeInhalt() {
    // Each entry is {anchor, name}. The order here becomes the order of the topics in the table of
    // contents.
    LISTE_HILFE_INHALT = new ArrayList<String[]>();
    LISTE_HILFE_INHALT.add(new String[]{ANKER_MP_FEATURE, "Feature elbetoGTM"});
    LISTE_HILFE_INHALT.add(new String[]{ANKER_NAVIGATION, "Navigation"});
    LISTE_HILFE_INHALT.add(new String[]{ANKER_TABELLENDARSTELLUNG, "Tabellendarstellung"});
    LISTE_HILFE_INHALT.add(new String[]{ANKER_TABELLENVERWALTUNG, "Tabellenverwaltung"});
    LISTE_HILFE_INHALT.add(new String[]{ANKER_FILTER, "Filter"});
    LISTE_HILFE_INHALT.add(new String[]{ANKER_LZZS_FILTER, "LZZS-Filter"});
    LISTE_HILFE_INHALT.add(new String[]{ANKER_KB_FILTER, "KB-Filter"});
    LISTE_HILFE_INHALT.add(new String[]{ANKER_TLS_FG_FILTER, "TLS_FG-Filter"});
    LISTE_HILFE_INHALT.add(new String[]{ANKER_SORTIEREN, "Sortieren"});
    LISTE_HILFE_INHALT.add(new String[]{ANKER_SPALTENAUSWAHL, "Spaltenauswahl"});
    LISTE_HILFE_INHALT.add(new String[]{ANKER_IMPORT_EXPORT_PARAMETER, "Import/Export der Parameter"});
    LISTE_HILFE_INHALT.add(new String[]{ANKER_DE_PASSIVIERUNG, "Betrieb/Passivierung von DE"});
    LISTE_HILFE_INHALT.add(new String[]{ANKER_DE_FEHLERMELDUNG_ABRUF, "Betrieb/Abruf DE-Fehlermeldung"});
  }
}

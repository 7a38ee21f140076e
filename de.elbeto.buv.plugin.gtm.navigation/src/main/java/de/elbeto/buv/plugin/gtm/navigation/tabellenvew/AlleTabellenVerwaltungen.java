package de.elbeto.buv.plugin.gtm.navigation.tabellenvew;

import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.Darstellungsoptionen;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation;
import de.elbeto.buv.plugin.gtm.navigation.knotenauswahl.Knotenauswahl;
import de.elbeto.buv.plugin.gtm.navigation.lib.DatenFunktionen;
import de.elbeto.buv.projektlib.param.IMapParameter;
import de.elbeto.buv.projektlib.param.MapParameterRwSpeicher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Verwaltet alle vorhandenen Tabellenverwaltungen.
 *
 */
public final class AlleTabellenVerwaltungen {

   /**
    * Text für die Auswahl ohne Darstellung.
    */
   public static final String KEINE_DARSTELLUNG = "Keine Darstellung";

   /**
    * Standardwert für die variable Auswahl der Attribute.
    */
   public static final int VAR_ATT_DEFAULT = 0;

   /**
    * Maximalwert für die variable Auswahl der Attribute.
    */
   public static final int VAR_ATT_MAX = 255;

   /**
    * Konstante für das Inkrement bei der variablen Auswahl der Attribute.
    */
   public static final int VAR_ATT_INCREMENT = 1;

   /**
    * Instanz dieser Klasse (Singleton).
    */
   private static final AlleTabellenVerwaltungen _instanz = new AlleTabellenVerwaltungen();

   /**
    * IMapParameter, hier TabellenVerwaltung.
    */
   private final IMapParameter<TabellenVerwaltung> _parVew;

   /**
    * Liste der gespeicherten Tabellenverwaltungen.
    */
   private final Map<String, TabellenVerwaltung> _mapTabellenVew;

   /**
    * Id, unter der die Tabellenverwaltungen gespeichert sind.
    */
   private final String _mapId;

   /**
    * Privater Konstruktor.
    */
   private AlleTabellenVerwaltungen() {
      // The singleton is created when the class is first loaded, so the stored entries are read
      // once, at that point.
      _parVew = new MapParameterRwSpeicher(KonstantenGTM.PAR_RW_SPEICHER);
      _mapId = KonstantenGTM.ALLE_TABELLEN_VERWALTUNGEN;
      // TreeMap keeps the names sorted, so the name list is returned in alphabetical order.
      _mapTabellenVew = new TreeMap<>();
      final Map<String, TabellenVerwaltung> map = _parVew.ermittleMap(_mapId, TabellenVerwaltung.class);
      _mapTabellenVew.putAll(map);
      Log.zeige(Log.INFO, "de.elbeto.buv.plugin.gtm.navigation", "Tabellenverwaltungen initialisiert.");
   }

   /**
    * Aufnahme der Daten einer Tabellenverwaltung in die Liste. Über den Namen der Tabellenverwaltung wird bestimmt, ob es bereits eine Eintragung gibt.
    *
    * @param tabVew
    *           die Tabellenverwaltung
    * @return true: die Daten sind gespeichert.
    */
   public boolean addTabellenVerwaltung(final TabellenVerwaltung tabVew) {
      synchronized (_mapTabellenVew) {
         // The entry is keyed by the name the table management has at this moment, so an entry
         // with an existing name goes under that same key. A null argument throws here.
         return _parVew.speichereEintrag(_mapTabellenVew, _mapId, tabVew.getName(), tabVew);
      }
   }

   /**
    * Ermittelt die Namen aller Tabellenverwaltungen.
    *
    * @return die Liste der Namen
    */
   public List<String> getAlleTabellenVerwaltungNamen() {
      synchronized (_mapTabellenVew) {
         // This is a copy taken under the lock, so callers can iterate it without holding the lock
         // or seeing later changes.
         final List<String> liste = new ArrayList<>(_mapTabellenVew.keySet());
         return liste;
      }
   }

   /**
    * Instanz dieser Klasse.
    *
    * @return die Instanz
    */
   public static AlleTabellenVerwaltungen getInstanz() {
      return _instanz;
   }

   /**
    * Ermittelt die Daten einer Tabellenverwaltung aus der Liste.
    *
    * @param name
    *           der Name der Tabellenverwaltug
    * @return die Tabellenverwaltung; null, falls nicht vorhanden
    */
   public TabellenVerwaltung getTabellenVerwaltung(final String name) {
      synchronized (_mapTabellenVew) {
         return _mapTabellenVew.get(name);
      }
   }

   /**
    * Löscht die Tabellenverwaltung mit dem übergebenen Namen.
    *
    * @param name
    *           Name der Tabellenverwaltung
    * @return true: Liste wurde verändert.
    */
   public boolean loescheTabellenVerwaltung(final String name) {
      synchronized (_mapTabellenVew) {
         return _parVew.loescheEintrag(_mapTabellenVew, _mapId, name);
      }
   }

   /**
    * Prüft die Datenidentifikation, den Zeitbereich (Archiv), die Darstellungsoptionen und die Knotenauswahl einer Tabellenverwaltung.
    *
    * @param name
    *           der Name der Tabellenverwaltung
    * @return Fehlermeldung, wenn Fehler vorliegen; ansonsten der Leerstring
    */
   public String pruefeTabellenVerwaltung(final String name) {
      final TabellenVerwaltung tabVew = getTabellenVerwaltung(name);
      // An unknown name yields a message, not the empty string, so callers can treat every
      // non-empty result as a failure.
      if (tabVew == null) {
         return String.format("Tabellenverwaltung mit dem Namen <%s> existiert nicht.", name);
      }
      return pruefeTabellenVerwaltung(tabVew);
   }

   /**
    * Prüft die Datenidentifikation, den Zeitbereich (Archiv), die Darstellungsoptionen und die Knotenauswahl einer Tabellenverwaltung.
    * <p>
    * Anmerkung: Zurzeit wird nicht geprüft, ob es den Typ, die Attributgruppe oder den Aspekt gibt.
    *
    * @param tabVew
    *           die Tabellenverwaltung
    * @return Fehlermeldung, wenn Fehler vorliegen; ansonsten der Leerstring
    */
   public String pruefeTabellenVerwaltung(final TabellenVerwaltung tabVew) {
      // Every check runs and appends its own line, each ending with the platform line separator.
      // An empty result means no check failed.
      final StringBuilder fehlermeldung = new StringBuilder();
      final Datenidentifikation datenidentifikation = tabVew.getDatenidentifikation();
      // Empty strings count as incomplete. A null part would throw instead of being reported.
      if (datenidentifikation.getTyp().isEmpty() || datenidentifikation.getAtg().isEmpty() || datenidentifikation.getAspect().isEmpty()) {
         fehlermeldung.append(String.format("Datenidentifikation ist nicht vollständig.%n"));
      }
      if (!tabVew.getArchivanfrageDaten().istZeitbereichKorrekt()) {
         fehlermeldung.append(String.format("Zeitbereich des Archivs ist nicht korrekt.%n"));
      }
      // Any value below 5 is reported: 4 fails, 5 passes.
      if (tabVew.getDarstellungsoptionen().getMaxAnzahlZeilen() < 5) {
         fehlermeldung.append(String.format("Die angegebene maximale Anzahl der Zeilen ist zu klein.%n"));
      }
      final Datenidentifikation.Datenart datenart = tabVew.getDatenidentifikation().getDatenart();
      final Darstellungsoptionen.DatenOption datenOption = tabVew.getDarstellungsoptionen().getDatenOption();
      if (!datenOption.passt(datenart)) {
         fehlermeldung.append(String.format("Darstellungsoption <%s> passt nicht zur Datenart <%s>.%n", datenOption.txt, datenart.txt));
      }
      final Knotenauswahl knotenauswahl = tabVew.getKnotenauswahl();
      final String typ = datenidentifikation.getTyp();
      for (final String pidOrId : knotenauswahl.getListeObjekte()) {
         final SystemObject so = DatenFunktionen.getSystemObjectMitPidOrId(pidOrId);
         if (so == null) {
            fehlermeldung.append(String.format("Knotenauswahl: das Objekt <%s> ist nicht vorhanden.%n", pidOrId));
         } else if (!so.getType().getPidOrId().equals(typ)) {
            fehlermeldung.append(String.format("Knotenauswahl: das Objekt <%s> passt nicht zum Typ <%s>.%n", pidOrId, typ));
         }
      }
      // An empty object list counts as an error only for a fixed selection. For
      // AlleObjekteDesTypsAusBaum, trees must be chosen instead.
      if ((knotenauswahl.getSelektion() == Knotenauswahl.Selektion.Fest) && knotenauswahl.getListeObjekte().isEmpty()) {
         fehlermeldung.append(String.format("Knotenauswahl: es sind keine Objekte ausgewählt.%n"));
      }
      if ((knotenauswahl.getSelektion() == Knotenauswahl.Selektion.AlleObjekteDesTypsAusBaum) && knotenauswahl.getListeBaeume().isEmpty()) {
         fehlermeldung.append(String.format("Knotenauswahl: es sind keine Bäume ausgewählt.%n"));
      }
      return fehlermeldung.toString();
   }

}

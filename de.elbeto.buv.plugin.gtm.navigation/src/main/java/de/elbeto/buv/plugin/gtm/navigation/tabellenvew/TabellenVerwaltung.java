package de.elbeto.buv.plugin.gtm.navigation.tabellenvew;

import de.elbeto.buv.plugin.gtm.navigation.archiv.ArchivanfrageDaten;
import de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.Darstellungsoptionen;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation;
import de.elbeto.buv.plugin.gtm.navigation.knotenauswahl.Knotenauswahl;

import java.util.Objects;

/**
 * Daten für eine Tabelle:
 * <ul>
 * <li>Namen der Tabelle</li>
 * <li>Datenidentifikation (Typ-Atg-Aspekt)</li>
 * <li>Daten für die Archivanfrage</li>
 * <li>Darstellungsoptionen</li>
 * <li>Objektauswahl</li>
 * </ul>
 *
 */
public class TabellenVerwaltung {

   /**
    * Daten für NZA bzw. Archivanfrage.
    */
   private ArchivanfrageDaten _archivanfrageDaten;

   /**
    * Die Darstellungsoptionen der Daten.
    */
   private Darstellungsoptionen _darstellungsoptionen;

   /**
    * Daten zur Datenidentifikation.
    */
   private Datenidentifikation _datenidentifikation;

   /**
    * Der Name der Darstellung.
    */
   private String _name;

   /**
    * Auswahl der anzuzeigenden Objekte.
    */
   private Knotenauswahl _knotenauswahl;

   /**
    * Konstruktor mit Angabe aller Daten.
    *
    * @param name
    *           der Name der Tabellenverwaltungen
    * @param datenidentifikation
    *           Daten zur Datenidentifizierung
    * @param archivanfrageDaten
    *           Daten für NZA bzw. Archivanfrage
    * @param darstellungsoptionen
    *           Optionen zur Darstellung
    * @param knotenauswahl
    *           Auswahl der Objekte
    */
   public TabellenVerwaltung(final String name, final Datenidentifikation datenidentifikation, final ArchivanfrageDaten archivanfrageDaten,
         final Darstellungsoptionen darstellungsoptionen, final Knotenauswahl knotenauswahl) {
      // The parts are stored as given, not copied, so later changes through the caller's
      // references are visible here.
      _name = name;
      _datenidentifikation = datenidentifikation;
      _archivanfrageDaten = archivanfrageDaten;
      _darstellungsoptionen = darstellungsoptionen;
      _knotenauswahl = knotenauswahl;
   }

   /**
    * Standardkonstruktor (initiale Daten).
    */
   public TabellenVerwaltung() {
      // The default has an empty name and a fresh default for every part, so no getter of a
      // default instance returns null.
      this("", new Datenidentifikation(), //
            new ArchivanfrageDaten(), //
            new Darstellungsoptionen(), //
            new Knotenauswahl()); //
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean equals(final Object obj) {
      if (this == obj) {
         return true;
      }
      // instanceof lets subclass instances compare equal, because the class is not final.
      if (!(obj instanceof TabellenVerwaltung)) {
         return false;
      }
      final TabellenVerwaltung tab2 = (TabellenVerwaltung) obj;
      // All five fields are compared with null-safe equality, so two instances with null parts in
      // the same places are equal.
      if (Objects.equals(_name, tab2._name) && Objects.equals(_datenidentifikation, tab2._datenidentifikation)
            && Objects.equals(_archivanfrageDaten, tab2._archivanfrageDaten) && Objects.equals(_darstellungsoptionen, tab2._darstellungsoptionen)
            && Objects.equals(_knotenauswahl, tab2._knotenauswahl)) {
         return true;
      }
      return false;
   }

   /**
    * @return archivanfrageDaten
    */
   public ArchivanfrageDaten getArchivanfrageDaten() {
      return _archivanfrageDaten;
   }

   /**
    * @return darstellungsoptionen
    */
   public Darstellungsoptionen getDarstellungsoptionen() {
      return _darstellungsoptionen;
   }

   /**
    * @return datenidentifikation
    */
   public Datenidentifikation getDatenidentifikation() {
      return _datenidentifikation;
   }

   /**
    * @return knotenauswahl
    */
   public Knotenauswahl getKnotenauswahl() {
      return _knotenauswahl;
   }

   /**
    * @return name
    */
   public String getName() {
      return _name;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int hashCode() {
      // This uses the same five fields as equals and must stay in step with it. Because every
      // field has a setter, changing one alters the hash of an instance already held in a
      // hash-based collection.
      return Objects.hash(_name, _datenidentifikation, _archivanfrageDaten, _darstellungsoptionen, _knotenauswahl);
   }

   /**
    * @param archivanfrageDaten
    *           archivanfrageDaten
    */
   public void setArchivanfrageDaten(final ArchivanfrageDaten archivanfrageDaten) {
      _archivanfrageDaten = archivanfrageDaten;
   }

   /**
    * @param darstellungsoptionen
    *           darstellungsoptionen
    */
   public void setDarstellungsoptionen(final Darstellungsoptionen darstellungsoptionen) {
      _darstellungsoptionen = darstellungsoptionen;
   }

   /**
    * @param datenidentifikation
    *           datenidentifikation
    */
   public void setDatenidentifikation(final Datenidentifikation datenidentifikation) {
      _datenidentifikation = datenidentifikation;
   }

   /**
    * @param knotenauswahl
    *           knotenauswahl
    */
   public void setKnotenauswahl(final Knotenauswahl knotenauswahl) {
      _knotenauswahl = knotenauswahl;
   }

   /**
    * @param name
    *           name
    */
   public void setName(final String name) {
      // The name is used as the storage key when added to AlleTabellenVerwaltungen. Changing it
      // afterwards leaves that key as it was.
      _name = name;
   }

   /**
    * Vergleicht die Daten der Tabellenansichten, ignoriert dabei jedoch die Knotenauswahl.
    *
    * @param tab2
    *           die Tabellenverwaltung zum Vergleich
    * @return true: wenn die Daten gleich sind.
    */
   public boolean sindDatenGleich(final TabellenVerwaltung tab2) {
      // This is the same comparison as equals, but without the node selection. A null tab2 throws.
      if (Objects.equals(_name, tab2._name) && Objects.equals(_datenidentifikation, tab2._datenidentifikation)
            && Objects.equals(_archivanfrageDaten, tab2._archivanfrageDaten) && Objects.equals(_darstellungsoptionen, tab2._darstellungsoptionen)) {
         return true;
      }
      return false;
   }
}

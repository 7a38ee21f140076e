/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main.config;

/** Attributtyp für Zeitpunkte. */
public interface TimeAttributeType extends AttributeType {
}

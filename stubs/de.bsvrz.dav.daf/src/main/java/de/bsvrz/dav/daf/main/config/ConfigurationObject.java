/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main.config;

/** Ein Konfigurationsobjekt: hat Mengen. */
public interface ConfigurationObject extends SystemObject {

	/** Menge mit diesem Namen, null wenn das Objekt keine solche Menge hat. */
	ObjectSet getObjectSet(String name);
}

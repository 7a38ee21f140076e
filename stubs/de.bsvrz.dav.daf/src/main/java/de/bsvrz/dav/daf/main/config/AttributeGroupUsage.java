/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main.config;

/** Verwendung einer Attributgruppe mit einem Aspekt. */
public interface AttributeGroupUsage extends ConfigurationObject {

	/** Ob es um Konfigurationsdaten (true) oder Onlinedaten (false) geht. */
	boolean isConfigurating();
}

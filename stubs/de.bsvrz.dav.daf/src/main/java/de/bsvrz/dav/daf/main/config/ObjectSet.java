/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main.config;

import java.util.List;

/** Eine Menge von Objekten. */
public interface ObjectSet extends ConfigurationObject {

	/** Elemente der Menge (neue, änderbare Liste). */
	List<SystemObject> getElements();
}

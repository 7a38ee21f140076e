/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main.config;

import java.util.List;

/** Eine Menge von Attributen: Attributgruppe oder Attributliste. */
public interface AttributeSet extends ConfigurationObject {

	/** Attribute in Definitionsreihenfolge. */
	List<Attribute> getAttributes();
}

/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main.config;

import java.util.Collection;

/** Ein Konfigurationsbereich. */
public interface ConfigurationArea extends ConfigurationObject {

	/** Objekte dieses Bereichs, deren Typ genau einer der angegebenen ist. */
	Collection<SystemObject> getDirectObjects(Collection<SystemObjectType> typen, ObjectTimeSpecification zeit);
}

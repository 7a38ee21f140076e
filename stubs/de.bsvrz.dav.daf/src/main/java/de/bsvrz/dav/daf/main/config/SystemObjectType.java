/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main.config;

import java.util.List;

/** Ein Objekttyp. */
public interface SystemObjectType extends ConfigurationObject {

	/** Alle Objekte dieses Typs und seiner Untertypen (neue, änderbare Liste). */
	List<SystemObject> getElements();

	/** Wie {@link #getElements()}. */
	List<SystemObject> getObjects();

	/** Attributgruppen des Typs einschließlich der geerbten, in Definitionsreihenfolge. */
	List<AttributeGroup> getAttributeGroups();
}

/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main.config;

import java.util.Collection;

import de.bsvrz.dav.daf.main.Data;

/** Das Datenmodell (die Konfiguration). Unbekannte Pids liefern null. */
public interface DataModel {

	SystemObject getObject(String pid);

	SystemObject getObject(long id);

	SystemObjectType getType(String pid);

	AttributeGroup getAttributeGroup(String pid);

	Aspect getAspect(String pid);

	/** Der Typ der Typen; seine Elemente sind alle Typen. */
	SystemObjectType getTypeTypeObject();

	/** Konfigurationsdaten, Index für Index passend zur Objektliste (null wo keine vorliegen). */
	Data[] getConfigurationData(Collection<SystemObject> objekte, AttributeGroup atg);

	/** Wie oben, mit ausdrücklichem Aspekt. */
	Data[] getConfigurationData(Collection<SystemObject> objekte, AttributeGroup atg, Aspect aspekt);

	/** Wie oben, für ein Feld von Objekten. */
	Data[] getConfigurationData(SystemObject[] objekte, AttributeGroup atg, Aspect aspekt);
}

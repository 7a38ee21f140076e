/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main.config;

/** Beobachter einer dynamischen Menge. */
public interface MutableSetChangeListener {

	/** Wird nach einer Änderung aufgerufen; die Felder sind nie null. */
	void update(MutableSet set, SystemObject[] addedObjects, SystemObject[] removedObjects);
}

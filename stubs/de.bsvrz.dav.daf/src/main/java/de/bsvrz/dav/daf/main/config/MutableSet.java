/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main.config;

/** Eine dynamische Menge, deren Elemente sich ändern können. */
public interface MutableSet extends ObjectSet {

	/** Meldet einen Beobachter für Änderungen der Elemente an. */
	void addChangeListener(MutableSetChangeListener listener);

	/** Meldet einen Beobachter ab. */
	void removeChangeListener(MutableSetChangeListener listener);
}

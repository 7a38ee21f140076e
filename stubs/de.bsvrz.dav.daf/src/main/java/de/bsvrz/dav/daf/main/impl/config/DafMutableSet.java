/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: dynamische Menge des Datenverteilers im eigenen
 * Prozess. Ihre Elemente kommen aus der Datendatei und ändern sich zur Laufzeit nicht.
 */
package de.bsvrz.dav.daf.main.impl.config;

import de.bsvrz.dav.daf.main.config.MutableSet;
import de.bsvrz.dav.daf.main.config.MutableSetChangeListener;

/** Eine dynamische Menge. */
public class DafMutableSet extends DafObjectSet implements MutableSet {

	public DafMutableSet(final DafDataModel modell, final long id, final String name) {
		super(modell, id, name);
	}

	/** Die Elemente ändern sich nicht: kein Beobachter wird benachrichtigt. */
	@Override
	public void addChangeListener(final MutableSetChangeListener listener) {
	}

	/** Kein Beobachter ist angemeldet. */
	@Override
	public void removeChangeListener(final MutableSetChangeListener listener) {
	}
}

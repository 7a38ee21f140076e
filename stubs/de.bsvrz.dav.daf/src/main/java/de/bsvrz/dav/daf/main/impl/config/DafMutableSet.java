/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: dynamische Menge des Datenverteilers im eigenen
 * Prozess. Änderungen (hinzufuegen/entfernen, z.B. durch Stellvertreter von Servern) melden die Beobachter.
 */
package de.bsvrz.dav.daf.main.impl.config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.bsvrz.dav.daf.main.config.MutableSet;
import de.bsvrz.dav.daf.main.config.MutableSetChangeListener;
import de.bsvrz.dav.daf.main.config.SystemObject;

/** Eine dynamische Menge. */
public class DafMutableSet extends DafObjectSet implements MutableSet {

	private final List<MutableSetChangeListener> _beobachter = new CopyOnWriteArrayList<>();

	public DafMutableSet(final DafDataModel modell, final long id, final String name) {
		super(modell, id, name);
	}

	@Override
	public void addChangeListener(final MutableSetChangeListener listener) {
		if (listener != null) {
			_beobachter.add(listener);
		}
	}

	/** Nimmt Objekte auf; die Beobachter erfahren davon (im aufrufenden Thread). */
	public void hinzufuegen(final SystemObject... objekte) {
		final List<SystemObject> neu = new ArrayList<>();
		synchronized (_elemente) {
			for (final SystemObject objekt : objekte) {
				if (objekt != null && !_elemente.contains(objekt)) {
					_elemente.add(objekt);
					neu.add(objekt);
				}
			}
		}
		melde(neu, new ArrayList<>());
	}

	/** Entfernt Objekte; die Beobachter erfahren davon (im aufrufenden Thread). */
	public void entfernen(final SystemObject... objekte) {
		final List<SystemObject> weg = new ArrayList<>();
		synchronized (_elemente) {
			for (final SystemObject objekt : objekte) {
				if (_elemente.remove(objekt)) {
					weg.add(objekt);
				}
			}
		}
		melde(new ArrayList<>(), weg);
	}

	private void melde(final List<SystemObject> neu, final List<SystemObject> weg) {
		if (neu.isEmpty() && weg.isEmpty()) {
			return;
		}
		final SystemObject[] arNeu = neu.toArray(new SystemObject[0]);
		final SystemObject[] arWeg = weg.toArray(new SystemObject[0]);
		for (final MutableSetChangeListener beobachter : _beobachter) {
			try {
				beobachter.update(this, arNeu.clone(), arWeg.clone());
			}
			catch (final RuntimeException e) {
				System.err.println("Stand-in-DaV: Fehler im Mengenbeobachter: " + e);
			}
		}
	}
}

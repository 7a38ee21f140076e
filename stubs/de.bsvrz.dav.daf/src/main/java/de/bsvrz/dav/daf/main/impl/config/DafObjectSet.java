/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Menge eines Konfigurationsobjekts im
 * Datenverteiler im eigenen Prozess.
 */
package de.bsvrz.dav.daf.main.impl.config;

import java.util.ArrayList;
import java.util.List;

import de.bsvrz.dav.daf.main.config.ObjectSet;
import de.bsvrz.dav.daf.main.config.SystemObject;

/** Eine Menge (ohne Pid, mit dem Mengennamen als Name). */
public class DafObjectSet extends DafConfigurationObject implements ObjectSet {

	protected final List<SystemObject> _elemente = new ArrayList<>();

	public DafObjectSet(final DafDataModel modell, final long id, final String name) {
		super(modell, id, "", name);
	}

	@Override
	public List<SystemObject> getElements() {
		synchronized (_elemente) {
			return new ArrayList<>(_elemente);
		}
	}

	/** Beim Aufbau: Element anhängen. */
	public void fuegeElementHinzu(final SystemObject objekt) {
		synchronized (_elemente) {
			if (!_elemente.contains(objekt)) {
				_elemente.add(objekt);
			}
		}
	}
}

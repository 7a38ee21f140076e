/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Konfigurationsbereich des Datenverteilers im
 * eigenen Prozess.
 */
package de.bsvrz.dav.daf.main.impl.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import de.bsvrz.dav.daf.main.config.ConfigurationArea;
import de.bsvrz.dav.daf.main.config.ObjectTimeSpecification;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.config.SystemObjectType;

/** Ein Konfigurationsbereich mit den in ihm definierten Objekten. */
public class DafConfigurationArea extends DafConfigurationObject implements ConfigurationArea {

	private final List<DafConfigurationObject> _objekte = new ArrayList<>();

	public DafConfigurationArea(final DafDataModel modell, final long id, final String pid, final String name) {
		super(modell, id, pid, name);
	}

	/**
	 * The time specification zeit is ignored, so each added object of a matching type comes back
	 * whatever its validity, whereas the library chooses objects by the given point or span of
	 * time.
	 */
	@Override
	public Collection<SystemObject> getDirectObjects(final Collection<SystemObjectType> typen,
			final ObjectTimeSpecification zeit) {
		final List<SystemObject> ergebnis = new ArrayList<>();
		synchronized (_objekte) {
			for (final DafConfigurationObject objekt : _objekte) {
				if (typen == null || typen.contains(objekt.getType())) {
					ergebnis.add(objekt);
				}
			}
		}
		return ergebnis;
	}

	public void fuegeObjektHinzu(final DafConfigurationObject objekt) {
		synchronized (_objekte) {
			_objekte.add(objekt);
		}
	}
}

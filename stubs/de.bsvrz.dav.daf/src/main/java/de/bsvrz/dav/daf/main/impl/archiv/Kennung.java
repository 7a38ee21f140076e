/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Archiv des Datenverteilers im eigenen Prozess.
 */
package de.bsvrz.dav.daf.main.impl.archiv;

import java.util.Objects;

import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.config.SystemObject;

/** Datenidentifikation: Objekt und Datenbeschreibung (Schlüssel für Archiv und Onlinedaten). */
public final class Kennung {

	private final SystemObject _objekt;

	private final DataDescription _beschreibung;

	public Kennung(final SystemObject objekt, final DataDescription beschreibung) {
		_objekt = objekt;
		_beschreibung = beschreibung;
	}

	public SystemObject getObjekt() {
		return _objekt;
	}

	public DataDescription getBeschreibung() {
		return _beschreibung;
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof Kennung)) {
			return false;
		}
		final Kennung other = (Kennung) obj;
		return _objekt == other._objekt && Objects.equals(_beschreibung, other._beschreibung);
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(_objekt) * 31 + Objects.hashCode(_beschreibung);
	}

	@Override
	public String toString() {
		return (_objekt == null ? "-" : _objekt.getPidOrNameOrId()) + " " + _beschreibung;
	}
}

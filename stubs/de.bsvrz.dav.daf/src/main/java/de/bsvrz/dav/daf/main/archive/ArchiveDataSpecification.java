/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Archiv im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.archiv).
 */
package de.bsvrz.dav.daf.main.archive;

import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.config.SystemObject;

/** Eine Archivanfrage für ein Objekt und eine Datenbeschreibung. */
public final class ArchiveDataSpecification {

	private final ArchiveTimeSpecification _zeit;

	private final ArchiveDataKindCombination _arten;

	private final ArchiveOrder _sortierung;

	private final ArchiveRequestOption _option;

	private final DataDescription _beschreibung;

	private final SystemObject _objekt;

	public ArchiveDataSpecification(final ArchiveTimeSpecification zeit, final ArchiveDataKindCombination arten,
			final ArchiveOrder sortierung, final ArchiveRequestOption option, final DataDescription beschreibung,
			final SystemObject objekt) {
		_zeit = zeit;
		_arten = arten;
		_sortierung = sortierung;
		_option = option;
		_beschreibung = beschreibung;
		_objekt = objekt;
	}

	public ArchiveTimeSpecification getTimeSpec() {
		return _zeit;
	}

	public ArchiveDataKindCombination getDataKinds() {
		return _arten;
	}

	public ArchiveOrder getSortOrder() {
		return _sortierung;
	}

	public ArchiveRequestOption getRequestOption() {
		return _option;
	}

	public DataDescription getDataDescription() {
		return _beschreibung;
	}

	public SystemObject getObject() {
		return _objekt;
	}

	@Override
	public String toString() {
		return String.format("%s %s %s %s %s %s", _objekt == null ? "-" : _objekt.getPidOrNameOrId(), _beschreibung, _zeit,
				_arten, _sortierung, _option);
	}
}

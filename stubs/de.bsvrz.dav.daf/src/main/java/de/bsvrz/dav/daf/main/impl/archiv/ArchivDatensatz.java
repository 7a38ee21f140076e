/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Archiv des Datenverteilers im eigenen Prozess.
 */
package de.bsvrz.dav.daf.main.impl.archiv;

import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.DataState;
import de.bsvrz.dav.daf.main.archive.ArchiveData;
import de.bsvrz.dav.daf.main.archive.ArchiveDataKind;
import de.bsvrz.dav.daf.main.config.SystemObject;

/** Ein Datensatz einer Archivantwort; berechnete Daten entstehen erst beim ersten getData(). */
final class ArchivDatensatz implements ArchiveData {

	private final SystemObject _objekt;

	private final ArchivEintrag _eintrag;

	private Data _daten;

	private boolean _datenGeholt;

	ArchivDatensatz(final SystemObject objekt, final ArchivEintrag eintrag) {
		_objekt = objekt;
		_eintrag = eintrag;
	}

	@Override
	public synchronized Data getData() {
		if (!_datenGeholt) {
			_daten = _eintrag.getDaten();
			_datenGeholt = true;
		}
		return _daten;
	}

	@Override
	public DataState getDataType() {
		return _eintrag.getZustand();
	}

	@Override
	public long getDataTime() {
		return _eintrag.getDatenzeit();
	}

	@Override
	public long getArchiveTime() {
		return _eintrag.getArchivzeit();
	}

	@Override
	public ArchiveDataKind getDataKind() {
		return _eintrag.getArt();
	}

	@Override
	public SystemObject getObject() {
		return _objekt;
	}

	@Override
	public String toString() {
		return String.format("%s %tF %<tT %s %s", _objekt.getPidOrNameOrId(), getDataTime(), getDataType(), getDataKind());
	}
}

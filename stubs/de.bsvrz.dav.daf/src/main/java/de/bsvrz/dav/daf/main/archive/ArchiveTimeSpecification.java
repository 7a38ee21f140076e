/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Archiv im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.archiv).
 */
package de.bsvrz.dav.daf.main.archive;

/**
 * Zeitbereich einer Archivanfrage. Bei startRelative == true ist intervalStart eine Anzahl von Datensätzen,
 * die bis intervalEnd geliefert werden sollen.
 */
public final class ArchiveTimeSpecification {

	private final TimingType _art;

	private final boolean _startRelativ;

	private final long _anfang;

	private final long _ende;

	public ArchiveTimeSpecification(final TimingType art, final boolean startRelative, final long intervalStart,
			final long intervalEnd) {
		_art = art;
		_startRelativ = startRelative;
		_anfang = intervalStart;
		_ende = intervalEnd;
	}

	public TimingType getTimingType() {
		return _art;
	}

	public boolean isStartRelative() {
		return _startRelativ;
	}

	public long getIntervalStart() {
		return _anfang;
	}

	public long getIntervalEnd() {
		return _ende;
	}

	@Override
	public String toString() {
		return String.format("%s %s%d..%d", _art, _startRelativ ? "letzte " : "", _anfang, _ende);
	}
}

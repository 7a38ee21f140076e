/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Archiv des Datenverteilers im eigenen Prozess.
 */
package de.bsvrz.dav.daf.main.impl.archiv;

import de.bsvrz.dav.daf.main.DataState;
import de.bsvrz.dav.daf.main.archive.ArchiveDataKind;
import de.bsvrz.dav.daf.main.impl.daten.Datensatz;

/**
 * Ein archivierter Datensatz. Die Daten liegen entweder vor (gesendete oder in der Datei aufgeführte Datensätze)
 * oder werden bei Bedarf aus einer Regel der Datendatei berechnet (Datenreihen), immer mit demselben Ergebnis.
 */
public final class ArchivEintrag {

	/** Berechnet die Daten eines Eintrags einer Datenreihe. */
	public interface Erzeuger {

		Datensatz erzeuge(long datenzeit);
	}

	private final long _datenzeit;

	private long _archivzeit;

	private long _datenindex;

	private final ArchiveDataKind _art;

	private final DataState _zustand;

	private final Datensatz _daten;

	private final Erzeuger _erzeuger;

	/** Eintrag mit vorliegenden Daten (geschützter Datensatz) oder Zustand ohne Daten (daten == null). */
	public ArchivEintrag(final long datenzeit, final long archivzeit, final ArchiveDataKind art, final DataState zustand,
			final Datensatz daten) {
		_datenzeit = datenzeit;
		_archivzeit = archivzeit;
		_art = art;
		_zustand = zustand;
		_daten = daten == null ? null : daten.geschuetzteKopie();
		_erzeuger = null;
	}

	/** Eintrag, dessen Daten bei Bedarf berechnet werden. */
	public ArchivEintrag(final long datenzeit, final long archivzeit, final ArchiveDataKind art, final Erzeuger erzeuger) {
		_datenzeit = datenzeit;
		_archivzeit = archivzeit;
		_art = art;
		_zustand = DataState.DATA;
		_daten = null;
		_erzeuger = erzeuger;
	}

	public long getDatenzeit() {
		return _datenzeit;
	}

	public long getArchivzeit() {
		return _archivzeit;
	}

	void setzeArchivzeit(final long archivzeit) {
		_archivzeit = archivzeit;
	}

	public long getDatenindex() {
		return _datenindex;
	}

	void setzeDatenindex(final long datenindex) {
		_datenindex = datenindex;
	}

	public ArchiveDataKind getArt() {
		return _art;
	}

	public DataState getZustand() {
		return _zustand;
	}

	/** Die Daten (geschützt), null bei Zuständen ohne Daten. */
	public Datensatz getDaten() {
		if (_erzeuger != null) {
			return _erzeuger.erzeuge(_datenzeit).schuetze();
		}
		return _daten;
	}
}

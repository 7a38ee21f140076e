/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main;

import de.bsvrz.dav.daf.main.config.SystemObject;

/** Ein Onlinedatensatz mit Objekt, Datenbeschreibung, Datenzeit und Zustand. */
public final class ResultData {

	private final SystemObject _objekt;

	private final DataDescription _beschreibung;

	private final long _datenzeit;

	private final Data _daten;

	private final DataState _zustand;

	private final boolean _verzoegert;

	/** Datensatz zum Senden; ohne Daten (null) bedeutet "keine Daten". */
	public ResultData(final SystemObject objekt, final DataDescription beschreibung, final long datenzeit, final Data daten) {
		this(objekt, beschreibung, datenzeit, daten, daten == null ? DataState.NO_DATA : DataState.DATA, false);
	}

	ResultData(final SystemObject objekt, final DataDescription beschreibung, final long datenzeit, final Data daten,
			final DataState zustand, final boolean verzoegert) {
		_objekt = objekt;
		_beschreibung = beschreibung;
		_datenzeit = datenzeit;
		_daten = daten;
		_zustand = zustand;
		_verzoegert = verzoegert;
	}

	public SystemObject getObject() {
		return _objekt;
	}

	public DataDescription getDataDescription() {
		return _beschreibung;
	}

	public long getDataTime() {
		return _datenzeit;
	}

	/** Die Daten, null wenn keine vorliegen. */
	public Data getData() {
		return _daten;
	}

	public boolean hasData() {
		return _daten != null;
	}

	public DataState getDataState() {
		return _zustand;
	}

	/** Ob der Datensatz nachgeliefert wurde (Datenzeit vor der des vorigen Datensatzes). */
	public boolean isDelayedData() {
		return _verzoegert;
	}

	public boolean isNoDataAvailable() {
		return _zustand == DataState.NO_DATA;
	}

	public boolean isNoSourceAvailable() {
		return _zustand == DataState.NO_SOURCE;
	}

	@Override
	public String toString() {
		return String.format("%s %s %tF %<tT %s", _objekt == null ? "-" : _objekt.getPidOrNameOrId(), _beschreibung,
				_datenzeit, _zustand);
	}
}

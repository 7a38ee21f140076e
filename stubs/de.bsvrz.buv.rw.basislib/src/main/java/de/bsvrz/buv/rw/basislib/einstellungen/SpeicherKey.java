// Stand-in for the Rahmenwerk (not served by any registry): names one of the settings stores.
package de.bsvrz.buv.rw.basislib.einstellungen;

import java.util.Objects;

/**
 * Bezeichnet einen Einstellungsspeicher: Eigentümer, Ort und (für Benutzer) die Pid des Benutzers;
 * ohne Pid ist der angemeldete Benutzer gemeint.
 */
public final class SpeicherKey {

	private final EinstellungOwnerType _eigentuemer;

	private final EinstellungLocation _ort;

	private final String _benutzerPid;

	private SpeicherKey(final EinstellungOwnerType eigentuemer, final EinstellungLocation ort, final String benutzerPid) {
		_eigentuemer = eigentuemer;
		_ort = ort;
		_benutzerPid = benutzerPid;
	}

	public static SpeicherKey of(final EinstellungOwnerType eigentuemer, final EinstellungLocation ort,
			final String benutzerPid) {
		return new SpeicherKey(eigentuemer, ort, benutzerPid);
	}

	public static SpeicherKey allgemeinLokal() {
		return new SpeicherKey(EinstellungOwnerType.ALLGEMEIN, EinstellungLocation.LOKAL, null);
	}

	public static SpeicherKey allgemeinNetzweit() {
		return new SpeicherKey(EinstellungOwnerType.ALLGEMEIN, EinstellungLocation.NETZWERKWEIT, null);
	}

	public static SpeicherKey benutzerLokal() {
		return new SpeicherKey(EinstellungOwnerType.BENUTZER, EinstellungLocation.LOKAL, null);
	}

	public static SpeicherKey benutzerNetzweit() {
		return new SpeicherKey(EinstellungOwnerType.BENUTZER, EinstellungLocation.NETZWERKWEIT, null);
	}

	EinstellungOwnerType getEigentuemer() {
		return _eigentuemer;
	}

	EinstellungLocation getOrt() {
		return _ort;
	}

	String getBenutzerPid() {
		return _benutzerPid;
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof SpeicherKey)) {
			return false;
		}
		final SpeicherKey k = (SpeicherKey) o;
		return _eigentuemer == k._eigentuemer && _ort == k._ort && Objects.equals(_benutzerPid, k._benutzerPid);
	}

	@Override
	public int hashCode() {
		return Objects.hash(_eigentuemer, _ort, _benutzerPid);
	}

	@Override
	public String toString() {
		return _eigentuemer + "/" + _ort + (_benutzerPid == null ? "" : "/" + _benutzerPid);
	}
}

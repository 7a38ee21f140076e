package de.elbeto.buv.projektlib.speicher.einstellungen;

import de.elbeto.buv.projektlib.speicher.einstellungen.SpeicherFunktionen.ArtOrt;

/**
 * Kombination der Speicherorte eines Parameters und ob diese synchron gehalten werden.
 */
public class SpeicherArtUndOrt {

	/** Speicherorte (mindestens einer) */
	private final ArtOrt[] _arArtOrt;

	/** Sollen die Speicherorte synchronisiert werden? */
	private final boolean _synchronisieren;

	/**
	 * @param arArtOrt Speicherorte (mindestens einer)
	 * @param synchronisieren true, wenn die Speicherorte synchron gehalten werden
	 */
	public SpeicherArtUndOrt(final ArtOrt[] arArtOrt, final boolean synchronisieren) {
		_arArtOrt = arArtOrt;
		_synchronisieren = synchronisieren;
	}

	/**
	 * @return Speicherorte
	 */
	public ArtOrt[] getArArtOrt() {
		return _arArtOrt;
	}

	/**
	 * @return true, wenn die Speicherorte synchron gehalten werden
	 */
	public boolean isSynchronisieren() {
		return _synchronisieren;
	}
}

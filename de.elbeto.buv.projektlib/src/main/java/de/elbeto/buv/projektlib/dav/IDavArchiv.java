package de.elbeto.buv.projektlib.dav;

/**
 * Interface für alles, was mit DAV-Archiv zu tun hat.
 * 
 *
 */
public interface IDavArchiv {

	/**
	 * Reagiert auf Änderungen des Archiv-Status (Archiv verfügbar oder nicht verfügbar)
	 * @param sindArchivDatenVorhanden true, wenn das Archiv verfügbar ist
	 */
	void archivStatusGeaendert(boolean sindArchivDatenVorhanden);
}

// Stand-in for the Rahmenwerk (not served by any registry): listener of the DaV connection.
package de.bsvrz.buv.rw.basislib.dav;

/**
 * Wird über Aufbau und Abbruch der Verbindung zum Datenverteiler benachrichtigt.
 */
public interface DavVerbindungsListener {

	void verbindungHergestellt(DavVerbindungsEvent event);

	void verbindungGetrennt(DavVerbindungsEvent event);

	/**
	 * @return true, wenn die Verbindung trotz Abmeldewunsch gehalten werden soll
	 */
	boolean verbindungHalten(DavVerbindungsEvent event);
}

// Stand-in for the Rahmenwerk (not served by any registry): the event that tells about the DaV connection.
package de.bsvrz.buv.rw.basislib.dav;

import de.bsvrz.dav.daf.main.ClientDavInterface;

/**
 * Ereignis zur Verbindung mit dem Datenverteiler.
 */
public class DavVerbindungsEvent {

	private final ClientDavInterface _verbindung;

	public DavVerbindungsEvent(final ClientDavInterface verbindung) {
		_verbindung = verbindung;
	}

	@Override
	public String toString() {
		return "DavVerbindungsEvent[" + _verbindung + "]";
	}
}

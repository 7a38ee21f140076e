// Stand-in for the Rahmenwerk (not served by any registry): the default callback, which sends nothing;
// the caller reads the Urlasser from the dialog afterwards.
package de.bsvrz.buv.rw.basislib.urlasser;

import de.bsvrz.dav.daf.main.ClientDavInterface;

/**
 * Sender, der nichts sendet.
 */
public class DefaultUrlasserInfoDatenSender implements UrlasserInfoDatenSender {

	/**
	 * @param verbindung Verbindung (wird nicht gebraucht, darf null sein)
	 */
	public DefaultUrlasserInfoDatenSender(final ClientDavInterface verbindung) {
	}

	@Override
	public void sende(final ClientDavInterface verbindung, final de.bsvrz.puk.param.lib.daten.UrlasserInfo urlasser) {
	}
}

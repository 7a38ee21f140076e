// Stand-in for the Rahmenwerk (not served by any registry): what the Urlasser dialog does with the
// entered Urlasser when OK is pressed.
package de.bsvrz.buv.rw.basislib.urlasser;

import de.bsvrz.dav.daf.main.ClientDavInterface;

/**
 * Sendet Daten mit dem im Dialog eingegebenen Urlasser.
 */
@FunctionalInterface
public interface UrlasserInfoDatenSender {

	void sende(ClientDavInterface verbindung, de.bsvrz.puk.param.lib.daten.UrlasserInfo urlasser);
}

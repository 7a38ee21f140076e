// Stand-in for the Rahmenwerk (not served by any registry): who caused a change, and why (the
// Rahmenwerk's own type, the same values as the parameter library's UrlasserInfo).
package de.bsvrz.buv.rw.basislib.urlasser;

import de.bsvrz.dav.daf.main.config.SystemObject;

/**
 * Urlasser einer Änderung: Benutzer, Passwort, Ursache und Veranlasser.
 */
public class UrlasserInfo extends de.bsvrz.puk.param.lib.daten.UrlasserInfo {

	public UrlasserInfo(final SystemObject benutzer, final String passwort, final String ursache, final String veranlasser) {
		super(benutzer, passwort, ursache, veranlasser);
	}
}

// Stand-in for the parameter library of the Rahmenwerk (not served by any registry): who caused a change, and why.
package de.bsvrz.puk.param.lib.daten;

import de.bsvrz.dav.daf.main.config.SystemObject;

/**
 * Urlasser einer Änderung: Benutzer, Passwort, Ursache und Veranlasser.
 */
public class UrlasserInfo {

	private final SystemObject _benutzer;

	private final String _passwort;

	private final String _ursache;

	private final String _veranlasser;

	public UrlasserInfo(final SystemObject benutzer, final String passwort, final String ursache, final String veranlasser) {
		_benutzer = benutzer;
		_passwort = passwort;
		_ursache = ursache;
		_veranlasser = veranlasser;
	}

	public SystemObject getBenutzer() {
		return _benutzer;
	}

	public String getPasswort() {
		return _passwort;
	}

	public String getUrsache() {
		return _ursache;
	}

	public String getVeranlasser() {
		return _veranlasser;
	}
}

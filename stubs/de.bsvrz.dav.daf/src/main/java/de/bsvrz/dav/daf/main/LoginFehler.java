/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main;

/** Anmeldung am Datenverteiler abgelehnt (unbekannter Benutzer oder falsches Passwort). */
public class LoginFehler extends Exception {

	private static final long serialVersionUID = 1L;

	public LoginFehler(final String meldung) {
		super(meldung);
	}
}

/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main;

/** Senden ohne Sendeanmeldung für Objekt und Datenbeschreibung. */
public class DataNotSubscribedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DataNotSubscribedException(final String meldung) {
		super(meldung);
	}
}

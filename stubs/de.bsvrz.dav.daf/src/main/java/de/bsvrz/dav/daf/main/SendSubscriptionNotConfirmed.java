/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main;

/** Senden ohne Sendefreigabe (ein Sender ohne Empfänger oder Senke). */
public class SendSubscriptionNotConfirmed extends Exception {

	private static final long serialVersionUID = 1L;

	public SendSubscriptionNotConfirmed(final String meldung) {
		super(meldung);
	}
}

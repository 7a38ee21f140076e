/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main;

/** Rolle einer Empfangsanmeldung: Empfänger oder Senke. */
public final class ReceiverRole {

	private static final ReceiverRole EMPFAENGER = new ReceiverRole(false);

	private static final ReceiverRole SENKE = new ReceiverRole(true);

	private final boolean _senke;

	private ReceiverRole(final boolean senke) {
		_senke = senke;
	}

	public static ReceiverRole receiver() {
		return EMPFAENGER;
	}

	public static ReceiverRole drain() {
		return SENKE;
	}

	@Override
	public String toString() {
		return _senke ? "Senke" : "Empfänger";
	}
}

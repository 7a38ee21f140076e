/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main;

/** Rolle einer Sendeanmeldung: Sender (braucht Empfänger oder Senke) oder Quelle (sendet immer). */
public final class SenderRole {

	private static final SenderRole SENDER = new SenderRole(false);

	private static final SenderRole QUELLE = new SenderRole(true);

	private final boolean _quelle;

	private SenderRole(final boolean quelle) {
		_quelle = quelle;
	}

	public static SenderRole sender() {
		return SENDER;
	}

	/** Quelle: für die Stellvertreter der Geräte und Server. */
	public static SenderRole source() {
		return QUELLE;
	}

	/** Ob die Rolle Quelle ist (paketintern für die Umsetzung). */
	boolean isSource() {
		return _quelle;
	}

	@Override
	public String toString() {
		return _quelle ? "Quelle" : "Sender";
	}
}

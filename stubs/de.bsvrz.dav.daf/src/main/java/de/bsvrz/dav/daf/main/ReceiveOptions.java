/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main;

/** Empfangsoptionen: normal (ohne nachgelieferte Daten) oder verzögert (auch nachgelieferte Daten). */
public final class ReceiveOptions {

	private static final ReceiveOptions NORMAL = new ReceiveOptions(false);

	private static final ReceiveOptions DELAYED = new ReceiveOptions(true);

	private final boolean _verzoegerteDaten;

	private ReceiveOptions(final boolean verzoegerteDaten) {
		_verzoegerteDaten = verzoegerteDaten;
	}

	public static ReceiveOptions normal() {
		return NORMAL;
	}

	public static ReceiveOptions delayed() {
		return DELAYED;
	}

	/** Ob auch nachgelieferte (verzögerte) Datensätze zugestellt werden (paketintern für die Umsetzung). */
	boolean withDelayed() {
		return _verzoegerteDaten;
	}

	@Override
	public String toString() {
		return _verzoegerteDaten ? "verzögert" : "normal";
	}
}

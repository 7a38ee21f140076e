/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main.config;

/** Zeitangabe für Objektabfragen; der Stand-in kennt nur "aktuell gültig". */
public final class ObjectTimeSpecification {

	private static final ObjectTimeSpecification GUELTIG = new ObjectTimeSpecification();

	private ObjectTimeSpecification() {
	}

	/** Die zur Zeit gültigen Objekte. */
	public static ObjectTimeSpecification valid() {
		return GUELTIG;
	}

	@Override
	public String toString() {
		return "gültig";
	}
}

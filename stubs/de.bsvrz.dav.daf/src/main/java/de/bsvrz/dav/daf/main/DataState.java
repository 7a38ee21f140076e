/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main;

/** Zustand eines Datensatzes; Einzelstücke, Vergleich mit ==. */
public final class DataState {

	public static final DataState DATA = new DataState("Nutzdaten");

	public static final DataState NO_DATA = new DataState("Keine Daten");

	public static final DataState NO_SOURCE = new DataState("Keine Quelle");

	public static final DataState NO_RIGHTS = new DataState("Keine Rechte");

	public static final DataState POSSIBLE_GAP = new DataState("Potentielle Datenlücke");

	public static final DataState END_OF_ARCHIVE = new DataState("Ende des Archivs");

	public static final DataState DELETED_BLOCK = new DataState("Gelöschter Bereich");

	public static final DataState UNAVAILABLE_BLOCK = new DataState("Ausgelagerter Bereich");

	public static final DataState INVALID_SUBSCRIPTION = new DataState("Ungültige Anmeldung");

	private final String _name;

	private DataState(final String name) {
		_name = name;
	}

	@Override
	public String toString() {
		return _name;
	}
}

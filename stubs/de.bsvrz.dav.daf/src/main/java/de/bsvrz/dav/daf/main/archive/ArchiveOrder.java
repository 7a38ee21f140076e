/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Archiv im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.archiv).
 */
package de.bsvrz.dav.daf.main.archive;

/** Sortierung der Archivantwort. Einzelstücke, Vergleich mit ==. */
public final class ArchiveOrder {

	public static final ArchiveOrder BY_INDEX = new ArchiveOrder("nach Datenindex");

	public static final ArchiveOrder BY_DATA_TIME = new ArchiveOrder("nach Datenzeit");

	private final String _name;

	private ArchiveOrder(final String name) {
		_name = name;
	}

	@Override
	public String toString() {
		return _name;
	}
}

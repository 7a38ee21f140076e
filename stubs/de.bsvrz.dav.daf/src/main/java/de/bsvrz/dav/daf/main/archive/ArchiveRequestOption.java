/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Archiv im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.archiv).
 */
package de.bsvrz.dav.daf.main.archive;

/** Art der Archivanfrage: Zustand (mit dem zu Beginn gültigen Datensatz) oder Delta (nur Änderungen). Einzelstücke, Vergleich mit ==. */
public final class ArchiveRequestOption {

	public static final ArchiveRequestOption NORMAL = new ArchiveRequestOption("Zustandsanfrage");

	public static final ArchiveRequestOption DELTA = new ArchiveRequestOption("Deltaanfrage");

	private final String _name;

	private ArchiveRequestOption(final String name) {
		_name = name;
	}

	@Override
	public String toString() {
		return _name;
	}
}

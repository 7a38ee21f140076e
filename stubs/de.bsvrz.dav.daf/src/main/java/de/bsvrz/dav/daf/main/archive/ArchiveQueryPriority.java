/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Archiv im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.archiv).
 */
package de.bsvrz.dav.daf.main.archive;

/** Priorität einer Archivanfrage (der Stand-in beantwortet alle sofort). Einzelstücke, Vergleich mit ==. */
public final class ArchiveQueryPriority {

	public static final ArchiveQueryPriority HIGH = new ArchiveQueryPriority("hoch");

	public static final ArchiveQueryPriority MEDIUM = new ArchiveQueryPriority("mittel");

	public static final ArchiveQueryPriority LOW = new ArchiveQueryPriority("niedrig");

	private final String _name;

	private ArchiveQueryPriority(final String name) {
		_name = name;
	}

	@Override
	public String toString() {
		return _name;
	}
}

/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Archiv im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.archiv).
 */
package de.bsvrz.dav.daf.main.archive;

/** Datensatzart im Archiv. Einzelstücke, Vergleich mit ==. */
public final class ArchiveDataKind {

	public static final ArchiveDataKind ONLINE = new ArchiveDataKind("online");

	public static final ArchiveDataKind ONLINE_DELAYED = new ArchiveDataKind("online verzögert");

	public static final ArchiveDataKind REQUESTED = new ArchiveDataKind("nachgefordert");

	public static final ArchiveDataKind REQUESTED_DELAYED = new ArchiveDataKind("nachgefordert verzögert");

	private final String _name;

	private ArchiveDataKind(final String name) {
		_name = name;
	}

	@Override
	public String toString() {
		return _name;
	}
}

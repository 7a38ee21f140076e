/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Archiv im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.archiv).
 */
package de.bsvrz.dav.daf.main.archive;

import java.util.List;

/** Eine Auswahl von Datensatzarten (1 bis 4). */
public final class ArchiveDataKindCombination {

	private final List<ArchiveDataKind> _arten;

	public ArchiveDataKindCombination(final ArchiveDataKind art) {
		_arten = List.of(art);
	}

	public ArchiveDataKindCombination(final ArchiveDataKind art1, final ArchiveDataKind art2) {
		_arten = List.of(art1, art2);
	}

	public ArchiveDataKindCombination(final ArchiveDataKind art1, final ArchiveDataKind art2, final ArchiveDataKind art3) {
		_arten = List.of(art1, art2, art3);
	}

	public ArchiveDataKindCombination(final ArchiveDataKind art1, final ArchiveDataKind art2, final ArchiveDataKind art3,
			final ArchiveDataKind art4) {
		_arten = List.of(art1, art2, art3, art4);
	}

	/** Ob die Art enthalten ist (für die Umsetzung). */
	public boolean contains(final ArchiveDataKind art) {
		return _arten.contains(art);
	}

	@Override
	public String toString() {
		return _arten.toString();
	}
}

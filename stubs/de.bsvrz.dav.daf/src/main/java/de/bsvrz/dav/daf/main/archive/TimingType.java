/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Archiv im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.archiv).
 */
package de.bsvrz.dav.daf.main.archive;

/** Art des Zeitbereichs einer Archivanfrage. Einzelstücke, Vergleich mit ==. */
public final class TimingType {

	public static final TimingType DATA_TIME = new TimingType("Datenzeit");

	public static final TimingType ARCHIVE_TIME = new TimingType("Archivzeit");

	public static final TimingType DATA_INDEX = new TimingType("Datenindex");

	private final String _name;

	private TimingType(final String name) {
		_name = name;
	}

	@Override
	public String toString() {
		return _name;
	}
}

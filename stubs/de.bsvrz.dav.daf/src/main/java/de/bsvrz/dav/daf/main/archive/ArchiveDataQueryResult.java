/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Archiv im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.archiv).
 */
package de.bsvrz.dav.daf.main.archive;

/** Antwort auf eine Archivanfrage. */
public interface ArchiveDataQueryResult {

	boolean isRequestSuccessful();

	/** Ein Strom je Spezifikation, in der Reihenfolge der Anfrage. */
	ArchiveDataStream[] getStreams();
}

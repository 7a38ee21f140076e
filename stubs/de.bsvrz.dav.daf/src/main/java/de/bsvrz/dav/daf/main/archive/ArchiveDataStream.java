/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Archiv im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.archiv).
 */
package de.bsvrz.dav.daf.main.archive;

import java.io.IOException;

/** Ein Strom von Archivdatensätzen zu einer Anfragespezifikation. */
public interface ArchiveDataStream {

	/** Nächster Datensatz, null am Ende des Stroms. */
	ArchiveData take() throws InterruptedException, IOException;

	/** Bricht die Übertragung ab; ein späteres take() wirft IllegalStateException. */
	void abort();
}

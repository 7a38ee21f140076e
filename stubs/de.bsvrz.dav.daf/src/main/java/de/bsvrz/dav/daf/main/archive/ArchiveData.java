/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Archiv im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.archiv).
 */
package de.bsvrz.dav.daf.main.archive;

import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.DataState;
import de.bsvrz.dav.daf.main.config.SystemObject;

/** Ein Datensatz aus dem Archiv. */
public interface ArchiveData {

	/** Die Daten, null bei Zuständen ohne Daten. */
	Data getData();

	DataState getDataType();

	long getDataTime();

	long getArchiveTime();

	ArchiveDataKind getDataKind();

	SystemObject getObject();
}

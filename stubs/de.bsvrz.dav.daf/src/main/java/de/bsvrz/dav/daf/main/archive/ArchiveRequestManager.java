/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Archiv im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.archiv).
 */
package de.bsvrz.dav.daf.main.archive;

import java.util.List;

/** Zugang zu einem Archiv. */
public interface ArchiveRequestManager {

	boolean isArchiveAvailable();

	void addArchiveAvailabilityListener(ArchiveAvailabilityListener listener);

	void removeArchiveAvailabilityListener(ArchiveAvailabilityListener listener);

	ArchiveDataQueryResult request(ArchiveQueryPriority prioritaet, ArchiveDataSpecification spezifikation);

	ArchiveDataQueryResult request(ArchiveQueryPriority prioritaet, List<ArchiveDataSpecification> spezifikationen);
}

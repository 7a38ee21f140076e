/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Archiv im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.archiv).
 */
package de.bsvrz.dav.daf.main.archive;

/** Beobachter der Verfügbarkeit eines Archivs. */
public interface ArchiveAvailabilityListener {

	void archiveAvailabilityChanged(ArchiveRequestManager archiv);
}

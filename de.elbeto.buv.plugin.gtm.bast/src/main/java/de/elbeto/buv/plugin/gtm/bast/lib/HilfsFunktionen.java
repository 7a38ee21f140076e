package de.elbeto.buv.plugin.gtm.bast.lib;

import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.DataState;
import de.bsvrz.dav.daf.main.archive.ArchiveData;
import de.bsvrz.dav.daf.main.archive.ArchiveDataKind;
import de.bsvrz.dav.daf.main.archive.ArchiveDataKindCombination;
import de.bsvrz.dav.daf.main.archive.ArchiveDataQueryResult;
import de.bsvrz.dav.daf.main.archive.ArchiveDataSpecification;
import de.bsvrz.dav.daf.main.archive.ArchiveDataStream;
import de.bsvrz.dav.daf.main.archive.ArchiveOrder;
import de.bsvrz.dav.daf.main.archive.ArchiveQueryPriority;
import de.bsvrz.dav.daf.main.archive.ArchiveRequestOption;
import de.bsvrz.dav.daf.main.archive.ArchiveTimeSpecification;
import de.bsvrz.dav.daf.main.archive.TimingType;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

public class HilfsFunktionen {
	/**
	 * Überprüft ob Archivdaten für ein Datum verfügbar sind.
	 *
	 * @param so
	 *            Das System-Objekt, dessen Daten aus dem Archiv angefragt werden sollen
	 * @param dd
	 *            Beschreibung der Daten, die abgefragt werden sollen
	 * @param zeitPunkt
	 *            Datum, ab welchem die Daten zurückgeliefert werden sollen, hier nur für einen Zeitpunkt geben.
	 * @return <code>true</code> falls die Archivdaten verfügbar sind, <code>false</code> sonst.
	 */
	public static boolean pruefeArchivdatenVerfuegbarkeit( final SystemObject so,
			final DataDescription dd, final long zeitPunkt ) {
		boolean ergebnis = false;
		// Start and end are both zeitPunkt. The records the archive returns are still checked
		// below for exactly this data time.
		final ArchiveTimeSpecification archiveTimeSpec = new ArchiveTimeSpecification( TimingType.DATA_TIME, false,
				zeitPunkt, zeitPunkt );
		// Only online-archived records are requested.
		final ArchiveDataKindCombination archiveDataKindComb = new ArchiveDataKindCombination( ArchiveDataKind.ONLINE );
		final ArchiveDataSpecification archiveDataSpec = new ArchiveDataSpecification( archiveTimeSpec,
				archiveDataKindComb, ArchiveOrder.BY_INDEX, ArchiveRequestOption.NORMAL, dd, so );
		try {
			// Besorgen der Verbindung unter Verwendung des global bekannten Singletons
			final ClientDavInterface dav = DavDatenVew.getInstanz().getDav();
			// Senden der Anfrage durch Übergabe der Anfragespezifikation
			final ArchiveDataQueryResult queryResult = dav.getArchive().request( ArchiveQueryPriority.MEDIUM,
					archiveDataSpec );
			// A failed request skips the streams and returns false.
			if( queryResult.isRequestSuccessful() ) {
				// Auslesen des Antwortstroms
				for( final ArchiveDataStream data : queryResult.getStreams() ) {
					// Daten in der Empfangsreihenfolge (Sortierreihenfolge) abholen
					for( ArchiveData archivDaten = data.take(); archivDaten != null; archivDaten = data.take() ) {
						if( archivDaten.getData() != null ) {
							// Records are read in order, so the last record carrying data decides
							// the result. A DATA record at zeitPunkt sets true, any other state
							// resets to false, and a DATA record at another time changes nothing.
							if( archivDaten.getDataType().equals( DataState.DATA ) ) {
								if( zeitPunkt == archivDaten.getDataTime() ) {
									ergebnis = true;
								}
							} else {
								ergebnis = false;
							}
						}
					}
				}
				return ergebnis;
			}
		} catch( final Exception e ) {
			// Any exception is logged, and the result collected so far is returned: false if
			// nothing matched yet.
			Log.zeige( Log.FEHLER, "de.elbeto.buv.plugin.gtm.bast",
					"Es sind Probleme bei der Archivanfrage aufgetreten", e );
		}
		return ergebnis;
	}
}

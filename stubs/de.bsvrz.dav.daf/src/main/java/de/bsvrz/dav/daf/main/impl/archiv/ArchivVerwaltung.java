/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Archiv des Datenverteilers im eigenen Prozess.
 */
package de.bsvrz.dav.daf.main.impl.archiv;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.bsvrz.dav.daf.main.archive.ArchiveAvailabilityListener;
import de.bsvrz.dav.daf.main.archive.ArchiveData;
import de.bsvrz.dav.daf.main.archive.ArchiveDataQueryResult;
import de.bsvrz.dav.daf.main.archive.ArchiveDataSpecification;
import de.bsvrz.dav.daf.main.archive.ArchiveDataStream;
import de.bsvrz.dav.daf.main.archive.ArchiveQueryPriority;
import de.bsvrz.dav.daf.main.archive.ArchiveRequestManager;
import de.bsvrz.dav.daf.main.config.SystemObject;

/**
 * Zugang einer Verbindung zu einem Archiv. Anfragen werden sofort aus dem Archivspeicher beantwortet. Ein
 * Zugang ohne Speicher (für ein Objekt, das kein Archiv ist) ist nie verfügbar.
 */
public final class ArchivVerwaltung implements ArchiveRequestManager {

	private final SystemObject _archivObjekt;

	private final ArchivSpeicher _speicher;

	private volatile boolean _verfuegbar;

	private final List<ArchiveAvailabilityListener> _beobachter = new CopyOnWriteArrayList<>();

	public ArchivVerwaltung(final SystemObject archivObjekt, final ArchivSpeicher speicher) {
		_archivObjekt = archivObjekt;
		_speicher = speicher;
		_verfuegbar = speicher != null;
	}

	@Override
	public boolean isArchiveAvailable() {
		return _verfuegbar && _speicher != null;
	}

	/** Schaltet die Verfügbarkeit um (Verbindungsende, Prüfungen); die Beobachter erfahren davon. */
	public void setzeVerfuegbar(final boolean verfuegbar) {
		final boolean vorher = isArchiveAvailable();
		_verfuegbar = verfuegbar;
		if (vorher != isArchiveAvailable()) {
			for (final ArchiveAvailabilityListener beobachter : _beobachter) {
				try {
					beobachter.archiveAvailabilityChanged(this);
				}
				catch (final RuntimeException e) {
					System.err.println("Stand-in-DaV: Fehler im Archivbeobachter: " + e);
				}
			}
		}
	}

	@Override
	public void addArchiveAvailabilityListener(final ArchiveAvailabilityListener listener) {
		if (listener != null) {
			_beobachter.add(listener);
		}
	}

	@Override
	public void removeArchiveAvailabilityListener(final ArchiveAvailabilityListener listener) {
		_beobachter.remove(listener);
	}

	@Override
	public ArchiveDataQueryResult request(final ArchiveQueryPriority prioritaet, final ArchiveDataSpecification spezifikation) {
		final List<ArchiveDataSpecification> liste = new ArrayList<>();
		liste.add(spezifikation);
		return request(prioritaet, liste);
	}

	/**
	 * The priority argument is ignored here, and each specification is answered at once, in list
	 * order, from the in-process store; the archive system, by contrast, uses the priority to
	 * order the queries it has queued.
	 */
	@Override
	public ArchiveDataQueryResult request(final ArchiveQueryPriority prioritaet,
			final List<ArchiveDataSpecification> spezifikationen) {
		if (!isArchiveAvailable()) {
			return new Ergebnis(false, new ArchiveDataStream[0]);
		}
		final ArchiveDataStream[] stroeme = new ArchiveDataStream[spezifikationen.size()];
		for (int i = 0; i < stroeme.length; i++) {
			stroeme[i] = new Strom(_speicher.anfrage(spezifikationen.get(i)));
		}
		return new Ergebnis(true, stroeme);
	}

	@Override
	public String toString() {
		return "Archiv " + (_archivObjekt == null ? "-" : _archivObjekt.getPidOrNameOrId());
	}

	/** Antwort einer Anfrage. */
	private static final class Ergebnis implements ArchiveDataQueryResult {

		private final boolean _erfolgreich;

		private final ArchiveDataStream[] _stroeme;

		Ergebnis(final boolean erfolgreich, final ArchiveDataStream[] stroeme) {
			_erfolgreich = erfolgreich;
			_stroeme = stroeme;
		}

		@Override
		public boolean isRequestSuccessful() {
			return _erfolgreich;
		}

		@Override
		public ArchiveDataStream[] getStreams() {
			return _stroeme.clone();
		}
	}

	/** Strom über die vorab ermittelten Datensätze; null am Ende. */
	private static final class Strom implements ArchiveDataStream {

		private final List<ArchiveData> _datensaetze;

		private int _naechster;

		private boolean _abgebrochen;

		Strom(final List<ArchiveData> datensaetze) {
			_datensaetze = datensaetze;
		}

		/**
		 * This never blocks, because every record was selected before the stream was built; the
		 * library's take waits until the archive system delivers the next record.
		 */
		@Override
		public synchronized ArchiveData take() {
			if (_abgebrochen) {
				throw new IllegalStateException("Strom wurde abgebrochen");
			}
			if (_naechster >= _datensaetze.size()) {
				return null;
			}
			return _datensaetze.get(_naechster++);
		}

		@Override
		public synchronized void abort() {
			_abgebrochen = true;
		}
	}
}

/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Archiv des Datenverteilers im eigenen Prozess.
 */
package de.bsvrz.dav.daf.main.impl.archiv;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;

import de.bsvrz.dav.daf.main.archive.ArchiveData;
import de.bsvrz.dav.daf.main.archive.ArchiveDataSpecification;
import de.bsvrz.dav.daf.main.archive.ArchiveOrder;
import de.bsvrz.dav.daf.main.archive.ArchiveRequestOption;
import de.bsvrz.dav.daf.main.archive.ArchiveTimeSpecification;
import de.bsvrz.dav.daf.main.archive.TimingType;
import de.bsvrz.dav.daf.main.impl.daten.Datensatz;

/**
 * Der Archivspeicher: je Datenidentifikation eine Folge von Einträgen in Archivreihenfolge. Der Datenindex ist
 * die laufende Nummer in dieser Folge, die Archivzeit steigt streng.
 */
public final class ArchivSpeicher {

	private final Map<Kennung, List<ArchivEintrag>> _reihen = new HashMap<>();

	/** Übernimmt die Einträge aus der Datendatei (beliebige Reihenfolge) und nummeriert neu. */
	public synchronized void fuegeAlleHinzu(final Kennung kennung, final List<ArchivEintrag> eintraege) {
		final List<ArchivEintrag> reihe = _reihen.computeIfAbsent(kennung, k -> new ArrayList<>());
		reihe.addAll(eintraege);
		reihe.sort(Comparator.comparingLong(ArchivEintrag::getArchivzeit).thenComparingLong(ArchivEintrag::getDatenzeit));
		long letzteArchivzeit = Long.MIN_VALUE;
		long index = 1;
		for (final ArchivEintrag eintrag : reihe) {
			if (eintrag.getArchivzeit() <= letzteArchivzeit) {
				eintrag.setzeArchivzeit(letzteArchivzeit + 1);
			}
			letzteArchivzeit = eintrag.getArchivzeit();
			eintrag.setzeDatenindex(index++);
		}
	}

	/** Hängt einen neuen Eintrag an (Archivzeit mindestens 1 ms nach dem vorigen). */
	public synchronized void fuegeHinzu(final Kennung kennung, final ArchivEintrag eintrag) {
		final List<ArchivEintrag> reihe = _reihen.computeIfAbsent(kennung, k -> new ArrayList<>());
		if (!reihe.isEmpty()) {
			final ArchivEintrag letzter = reihe.get(reihe.size() - 1);
			if (eintrag.getArchivzeit() <= letzter.getArchivzeit()) {
				eintrag.setzeArchivzeit(letzter.getArchivzeit() + 1);
			}
			eintrag.setzeDatenindex(letzter.getDatenindex() + 1);
		}
		else {
			eintrag.setzeDatenindex(1);
		}
		reihe.add(eintrag);
	}

	/** Der zuletzt archivierte Eintrag mit Datenzeit höchstens bis, null wenn es keinen gibt. */
	public synchronized ArchivEintrag letzterBis(final Kennung kennung, final long bis) {
		final List<ArchivEintrag> reihe = _reihen.get(kennung);
		ArchivEintrag ergebnis = null;
		if (reihe != null) {
			for (final ArchivEintrag eintrag : reihe) {
				if (eintrag.getDatenzeit() <= bis && (ergebnis == null || eintrag.getDatenzeit() >= ergebnis.getDatenzeit())) {
					ergebnis = eintrag;
				}
			}
		}
		return ergebnis;
	}

	/** Größte Datenzeit der Reihe, Long.MIN_VALUE wenn leer. */
	public synchronized long groessteDatenzeit(final Kennung kennung) {
		final List<ArchivEintrag> reihe = _reihen.get(kennung);
		long ergebnis = Long.MIN_VALUE;
		if (reihe != null) {
			for (final ArchivEintrag eintrag : reihe) {
				ergebnis = Math.max(ergebnis, eintrag.getDatenzeit());
			}
		}
		return ergebnis;
	}

	/** Anzahl aller Einträge (für Prüfungen). */
	public synchronized int anzahl() {
		int anzahl = 0;
		for (final List<ArchivEintrag> reihe : _reihen.values()) {
			anzahl += reihe.size();
		}
		return anzahl;
	}

	/**
	 * Beantwortet eine Spezifikation. Zustandsanfrage (NORMAL): der zu Beginn gültige Datensatz (der letzte mit
	 * Wert höchstens Anfang) und alle danach bis Ende einschließlich; bei Anfang == Ende also genau der zu
	 * diesem Zeitpunkt gültige. Deltaanfrage (DELTA): nur Datensätze im Bereich, die sich vom Vorgänger
	 * unterscheiden. Mit startRelative ist der Anfang die Anzahl der letzten Datensätze bis Ende.
	 */
	public List<ArchiveData> anfrage(final ArchiveDataSpecification spezifikation) {
		if (spezifikation.getObject() == null) {
			throw new IllegalArgumentException("Archivanfrage ohne Objekt");
		}
		if (spezifikation.getDataDescription() == null || spezifikation.getDataDescription().getAttributeGroup() == null
				|| spezifikation.getDataDescription().getAspect() == null) {
			throw new IllegalArgumentException("Archivanfrage ohne vollständige Datenbeschreibung");
		}
		final Kennung kennung = new Kennung(spezifikation.getObject(), spezifikation.getDataDescription());
		final List<ArchivEintrag> kandidaten = new ArrayList<>();
		synchronized (this) {
			final List<ArchivEintrag> reihe = _reihen.get(kennung);
			if (reihe != null) {
				for (final ArchivEintrag eintrag : reihe) {
					if (spezifikation.getDataKinds() == null || spezifikation.getDataKinds().contains(eintrag.getArt())) {
						kandidaten.add(eintrag);
					}
				}
			}
		}
		final ArchiveTimeSpecification zeit = spezifikation.getTimeSpec();
		final ToLongFunction<ArchivEintrag> wert;
		if (zeit.getTimingType() == TimingType.ARCHIVE_TIME) {
			wert = ArchivEintrag::getArchivzeit;
		}
		else if (zeit.getTimingType() == TimingType.DATA_INDEX) {
			wert = ArchivEintrag::getDatenindex;
		}
		else {
			wert = ArchivEintrag::getDatenzeit;
		}
		// stabil nach dem Auswahlwert sortieren (bei gleichem Wert bleibt die Archivreihenfolge)
		kandidaten.sort(Comparator.comparingLong(wert));

		final List<ArchivEintrag> auswahl = new ArrayList<>();
		final long anfang = zeit.getIntervalStart();
		final long ende = zeit.getIntervalEnd();
		if (zeit.isStartRelative()) {
			final List<ArchivEintrag> bisEnde = new ArrayList<>();
			for (final ArchivEintrag eintrag : kandidaten) {
				if (wert.applyAsLong(eintrag) <= ende) {
					bisEnde.add(eintrag);
				}
			}
			final int anzahl = (int) Math.max(0, Math.min(Integer.MAX_VALUE, anfang));
			auswahl.addAll(bisEnde.subList(Math.max(0, bisEnde.size() - anzahl), bisEnde.size()));
		}
		else if (spezifikation.getRequestOption() == ArchiveRequestOption.DELTA) {
			ArchivEintrag vorgaenger = null;
			Datensatz vorherDaten = null;
			boolean vorherBekannt = false;
			for (final ArchivEintrag eintrag : kandidaten) {
				final long w = wert.applyAsLong(eintrag);
				if (w > ende) {
					break;
				}
				if (w >= anfang) {
					final Datensatz daten = eintrag.getDaten();
					if (!vorherBekannt) {
						vorherDaten = vorgaenger == null ? null : vorgaenger.getDaten();
					}
					final boolean geaendert = vorgaenger == null
							|| (daten == null ? vorherDaten != null : !daten.inhaltGleich(vorherDaten));
					if (geaendert) {
						auswahl.add(eintrag);
					}
					vorherDaten = daten;
					vorherBekannt = true;
				}
				vorgaenger = eintrag;
			}
		}
		else {
			ArchivEintrag zuBeginn = null;
			for (final ArchivEintrag eintrag : kandidaten) {
				final long w = wert.applyAsLong(eintrag);
				if (w <= anfang) {
					zuBeginn = eintrag;
				}
				else if (w <= ende) {
					auswahl.add(eintrag);
				}
			}
			if (zuBeginn != null) {
				auswahl.add(0, zuBeginn);
			}
		}
		if (spezifikation.getSortOrder() == ArchiveOrder.BY_DATA_TIME) {
			auswahl.sort(Comparator.comparingLong(ArchivEintrag::getDatenzeit));
		}
		else {
			auswahl.sort(Comparator.comparingLong(ArchivEintrag::getDatenindex));
		}
		final List<ArchiveData> ergebnis = new ArrayList<>();
		for (final ArchivEintrag eintrag : auswahl) {
			ergebnis.add(new ArchivDatensatz(spezifikation.getObject(), eintrag));
		}
		return ergebnis;
	}
}

/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Ergebnis des Lesens der Datendatei des
 * Datenverteilers im eigenen Prozess.
 */
package de.bsvrz.dav.daf.main.impl.datei;

import java.time.ZoneId;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.config.SystemObjectType;
import de.bsvrz.dav.daf.main.impl.archiv.ArchivEintrag;
import de.bsvrz.dav.daf.main.impl.archiv.ArchivSpeicher;
import de.bsvrz.dav.daf.main.impl.archiv.Kennung;
import de.bsvrz.dav.daf.main.impl.config.DafDataModel;
import de.bsvrz.dav.daf.main.impl.daten.Datensatz;

/** Was die Datendatei enthält: Datenmodell, Archiv, Dateiquellen und die Angaben der Zeile "verteiler". */
public final class Datenbestand {

	private final DafDataModel _modell;

	private final ArchivSpeicher _archiv;

	private final Set<Kennung> _dateiQuellen;

	private final SystemObject _konfigurationsverantwortlicher;

	private final SystemObjectType _archivTyp;

	private final SystemObjectType _benutzerTyp;

	private final AttributeGroup _benutzerDaten;

	private final String _passwortAttribut;

	private final long _bezugszeit;

	private final Map<Kennung, Reihe> _reihen;

	Datenbestand(final DafDataModel modell, final ArchivSpeicher archiv, final Set<Kennung> dateiQuellen,
			final SystemObject konfigurationsverantwortlicher, final SystemObjectType archivTyp,
			final SystemObjectType benutzerTyp, final AttributeGroup benutzerDaten, final String passwortAttribut,
			final long bezugszeit, final Map<Kennung, Reihe> reihen) {
		_reihen = Collections.unmodifiableMap(reihen);
		_modell = modell;
		_archiv = archiv;
		_dateiQuellen = Collections.unmodifiableSet(dateiQuellen);
		_konfigurationsverantwortlicher = konfigurationsverantwortlicher;
		_archivTyp = archivTyp;
		_benutzerTyp = benutzerTyp;
		_benutzerDaten = benutzerDaten;
		_passwortAttribut = passwortAttribut;
		_bezugszeit = bezugszeit;
	}

	public DafDataModel getModell() {
		return _modell;
	}

	public ArchivSpeicher getArchiv() {
		return _archiv;
	}

	/** Datenidentifikationen, für die die Datei selbst Quelle ist (Zeilen "quelle"). */
	public Set<Kennung> getDateiQuellen() {
		return _dateiQuellen;
	}

	public SystemObject getKonfigurationsverantwortlicher() {
		return _konfigurationsverantwortlicher;
	}

	/** Typ der Archivobjekte (null wenn nicht angegeben). */
	public SystemObjectType getArchivTyp() {
		return _archivTyp;
	}

	public SystemObjectType getBenutzerTyp() {
		return _benutzerTyp;
	}

	public AttributeGroup getBenutzerDaten() {
		return _benutzerDaten;
	}

	public String getPasswortAttribut() {
		return _passwortAttribut;
	}

	/** Bezugszeitpunkt der relativen Zeitangaben ("jetzt" beim Laden). */
	public long getBezugszeit() {
		return _bezugszeit;
	}

	/** Die Regel der Datenreihe (Zeile "reihe") zur Datenidentifikation, null wenn die Datei keine hat. */
	public Reihe getReihe(final Kennung kennung) {
		return _reihen.get(kennung);
	}

	/**
	 * Die Regel einer Datenreihe für ein Objekt: sie berechnet den Datensatz jedes Rasterintervalls ab dem Anfang der
	 * Reihe, auch in den Lücken des Archivs und nach dem Laden (für die Stellvertreter der Geräte, deren Messwerte
	 * die Reihe beschreibt).
	 */
	public static final class Reihe {

		private final long _von;

		private final Zeitangabe.Dauer _raster;

		private final ZoneId _zone;

		private final ArchivEintrag.Erzeuger _erzeuger;

		Reihe(final long von, final Zeitangabe.Dauer raster, final ZoneId zone, final ArchivEintrag.Erzeuger erzeuger) {
			_von = von;
			_raster = raster;
			_zone = zone;
			_erzeuger = erzeuger;
		}

		/** Anfang des Intervalls, das den Zeitpunkt enthält; Long.MIN_VALUE vor dem Anfang der Reihe. */
		public long intervallAnfang(final long zeitpunkt) {
			if (zeitpunkt < _von) {
				return Long.MIN_VALUE;
			}
			long anfang = _von;
			for (long naechster = _raster.nach(anfang, _zone); naechster <= zeitpunkt; naechster = _raster.nach(anfang,
					_zone)) {
				anfang = naechster;
			}
			return anfang;
		}

		/** Anfang des folgenden Intervalls (das Ende des Intervalls mit diesem Anfang). */
		public long naechsterAnfang(final long anfang) {
			return _raster.nach(anfang, _zone);
		}

		/** Der Datensatz des Intervalls mit diesem Anfang (geschützt). */
		public Datensatz datensatz(final long anfang) {
			return _erzeuger.erzeuge(anfang).schuetze();
		}
	}
}

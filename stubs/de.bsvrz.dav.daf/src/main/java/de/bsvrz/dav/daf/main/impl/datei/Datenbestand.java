/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Ergebnis des Lesens der Datendatei des
 * Datenverteilers im eigenen Prozess.
 */
package de.bsvrz.dav.daf.main.impl.datei;

import java.util.Collections;
import java.util.Set;

import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.config.SystemObjectType;
import de.bsvrz.dav.daf.main.impl.archiv.ArchivSpeicher;
import de.bsvrz.dav.daf.main.impl.archiv.Kennung;
import de.bsvrz.dav.daf.main.impl.config.DafDataModel;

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

	Datenbestand(final DafDataModel modell, final ArchivSpeicher archiv, final Set<Kennung> dateiQuellen,
			final SystemObject konfigurationsverantwortlicher, final SystemObjectType archivTyp,
			final SystemObjectType benutzerTyp, final AttributeGroup benutzerDaten, final String passwortAttribut,
			final long bezugszeit) {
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
}

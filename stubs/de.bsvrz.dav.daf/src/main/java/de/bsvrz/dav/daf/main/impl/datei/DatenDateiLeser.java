/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Leser der Datendatei des Datenverteilers im
 * eigenen Prozess (Format: FORMAT.md im Modul und Kopf der Datei daten/gtm-netz.dav).
 */
package de.bsvrz.dav.daf.main.impl.datei;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.DataState;
import de.bsvrz.dav.daf.main.archive.ArchiveDataKind;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.impl.archiv.ArchivEintrag;
import de.bsvrz.dav.daf.main.impl.archiv.ArchivSpeicher;
import de.bsvrz.dav.daf.main.impl.archiv.Kennung;
import de.bsvrz.dav.daf.main.impl.config.DafAspect;
import de.bsvrz.dav.daf.main.impl.config.DafAttribute;
import de.bsvrz.dav.daf.main.impl.config.DafAttributeGroup;
import de.bsvrz.dav.daf.main.impl.config.DafAttributeGroupUsage;
import de.bsvrz.dav.daf.main.impl.config.DafAttributeListDefinition;
import de.bsvrz.dav.daf.main.impl.config.DafAttributeType;
import de.bsvrz.dav.daf.main.impl.config.DafConfigurationArea;
import de.bsvrz.dav.daf.main.impl.config.DafConfigurationObject;
import de.bsvrz.dav.daf.main.impl.config.DafDataModel;
import de.bsvrz.dav.daf.main.impl.config.DafDoubleAttributeType;
import de.bsvrz.dav.daf.main.impl.config.DafIntegerAttributeType;
import de.bsvrz.dav.daf.main.impl.config.DafMutableSet;
import de.bsvrz.dav.daf.main.impl.config.DafObjectSet;
import de.bsvrz.dav.daf.main.impl.config.DafReferenceAttributeType;
import de.bsvrz.dav.daf.main.impl.config.DafStringAttributeType;
import de.bsvrz.dav.daf.main.impl.config.DafSystemObjectType;
import de.bsvrz.dav.daf.main.impl.config.DafTimeAttributeType;
import de.bsvrz.dav.daf.main.impl.daten.DatenKnoten;
import de.bsvrz.dav.daf.main.impl.daten.Datensatz;
import de.bsvrz.dav.daf.main.impl.daten.FeldKnoten;
import de.bsvrz.dav.daf.main.impl.daten.WertKnoten;

/**
 * Liest die Datendatei in vier Durchgängen: (A) alle benannten Objekte anlegen, (B) Typen, Vererbung,
 * Attribute und Verwendungen verknüpfen, (C) Mengen, Konfigurationsdaten, Profile und "verteiler",
 * (D) Archivdatensätze, Datenreihen und Dateiquellen. So dürfen Objekte vor ihrer Definition genannt werden.
 */
public final class DatenDateiLeser {

	/** Systemeigenschaft, die den Bezugszeitpunkt ("jetzt") festlegt, z.B. 2025-06-15T12:00. */
	public static final String EIGENSCHAFT_BEZUGSZEIT = "dav.bezugszeit";

	private static final long HOECHSTE_REIHENLAENGE = 2_000_000L;

	/** Variablen der Rechenausdrücke. */
	private static final Set<String> VARIABLEN = Set.of("stunde", "minute", "wochentag", "tag", "monat", "jahr",
			"tagImJahr", "f", "i", "n");

	private final String _dateiName;

	private final List<Anweisung> _anweisungen = new ArrayList<>();

	/** Zu jeder Anweisung das zuletzt davor angelegte Objekt (für attribut, menge, daten). */
	private final List<DafConfigurationObject> _kontext = new ArrayList<>();

	private final DafDataModel _modell = new DafDataModel();

	private final ArchivSpeicher _archiv = new ArchivSpeicher();

	private final Set<Long> _vergebeneIds = new HashSet<>();

	private long _naechsteId = 1;

	private final Map<DafConfigurationObject, Anweisung> _definitionen = new LinkedHashMap<>();

	private final Map<String, double[]> _profile = new HashMap<>();

	/** Benannte Teilausdrücke (Zeilen "formel"), in Rechenausdrücken als Name verwendbar. */
	private final Map<String, Ausdruck> _formeln = new HashMap<>();

	private final Map<DafConfigurationObject, Map<DafAttributeGroupUsage, Datensatz>> _konfigurationsDaten = new LinkedHashMap<>();

	private final Map<Kennung, List<ArchivEintrag>> _archivEintraege = new LinkedHashMap<>();

	private final Set<Kennung> _dateiQuellen = new LinkedHashSet<>();

	/** Die Regeln der Datenreihen (Zeilen "reihe") je Datenidentifikation */
	private final Map<Kennung, Datenbestand.Reihe> _reihen = new LinkedHashMap<>();

	private Anweisung _verteiler;

	private Zeitangabe _zeit;

	private DatenDateiLeser(final String dateiName) {
		_dateiName = dateiName;
	}

	/** Liest eine Datendatei; IOException mit Datei und Zeile bei jedem Fehler. */
	public static Datenbestand lies(final File datei) throws IOException {
		final DatenDateiLeser leser = new DatenDateiLeser(datei.getName());
		leser.zerlege(Files.readAllLines(datei.toPath(), StandardCharsets.UTF_8));
		return leser.baue();
	}

	private void zerlege(final List<String> zeilen) throws IOException {
		final StringBuilder logisch = new StringBuilder();
		int anfang = 0;
		for (int i = 0; i < zeilen.size(); i++) {
			String zeile = zeilen.get(i);
			if (logisch.length() == 0) {
				anfang = i + 1;
			}
			final String ohneRand = zeile.stripTrailing();
			if (ohneRand.endsWith("\\") && !ohneRand.trim().startsWith("#")) {
				logisch.append(ohneRand, 0, ohneRand.length() - 1).append(' ');
				continue;
			}
			logisch.append(zeile);
			final Anweisung anweisung = Anweisung.zerlege(_dateiName, anfang, logisch.toString());
			logisch.setLength(0);
			if (anweisung != null) {
				_anweisungen.add(anweisung);
			}
		}
		if (logisch.length() > 0) {
			final Anweisung anweisung = Anweisung.zerlege(_dateiName, anfang, logisch.toString());
			if (anweisung != null) {
				_anweisungen.add(anweisung);
			}
		}
	}

	private Datenbestand baue() throws IOException {
		for (final Anweisung a : _anweisungen) {
			if (a._schluessel.equals("verteiler")) {
				_verteiler = a;
			}
			final String id = a.eigenschaft("id");
			if (id != null) {
				try {
					if (!_vergebeneIds.add(Long.parseLong(id))) {
						throw a.fehler("Id ist doppelt vergeben: " + id);
					}
				}
				catch (final NumberFormatException e) {
					throw a.fehler("Id ist keine Zahl: " + id);
				}
			}
		}
		final ZoneId zone = ZoneId.systemDefault();
		long bezug = System.currentTimeMillis();
		final String bezugText = System.getProperty(EIGENSCHAFT_BEZUGSZEIT,
				_verteiler == null ? null : _verteiler.eigenschaft("bezugszeit"));
		if (bezugText != null && !bezugText.isBlank()) {
			bezug = new Zeitangabe(zone, bezug).zeitpunkt(bezugText);
		}
		_zeit = new Zeitangabe(zone, bezug);

		durchgangA();
		durchgangB();
		durchgangC();
		durchgangD();

		for (final Map.Entry<DafConfigurationObject, Map<DafAttributeGroupUsage, Datensatz>> objekt : _konfigurationsDaten
				.entrySet()) {
			for (final Map.Entry<DafAttributeGroupUsage, Datensatz> daten : objekt.getValue().entrySet()) {
				objekt.getKey().setzeKonfigurationsDaten(daten.getKey(), daten.getValue().schuetze());
			}
		}
		for (final Map.Entry<Kennung, List<ArchivEintrag>> reihe : _archivEintraege.entrySet()) {
			_archiv.fuegeAlleHinzu(reihe.getKey(), reihe.getValue());
		}
		return erzeugeBestand();
	}

	private Datenbestand erzeugeBestand() throws IOException {
		SystemObject verantwortlicher = null;
		DafSystemObjectType archivTyp = null;
		DafSystemObjectType benutzerTyp = null;
		DafAttributeGroup benutzerDaten = null;
		String passwort = null;
		if (_verteiler != null) {
			verantwortlicher = objektOderNull(_verteiler, _verteiler.eigenschaft("konfigurationsverantwortlicher"));
			archivTyp = typOderNull(_verteiler, _verteiler.eigenschaft("archivtyp"));
			benutzerTyp = typOderNull(_verteiler, _verteiler.eigenschaft("benutzertyp"));
			final String atg = _verteiler.eigenschaft("benutzerdaten");
			if (atg != null) {
				benutzerDaten = pruefe(_verteiler, _modell.getAttributeGroup(atg), DafAttributeGroup.class, atg);
			}
			passwort = _verteiler.eigenschaft("passwort");
		}
		return new Datenbestand(_modell, _archiv, _dateiQuellen, verantwortlicher, archivTyp, benutzerTyp, benutzerDaten,
				passwort, _zeit.getBezug(), _reihen);
	}

	// ---- Durchgang A: Objekte anlegen ---------------------------------------------------------------

	private void durchgangA() throws IOException {
		DafConfigurationArea bereich = null;
		DafConfigurationObject letztes = null;
		for (final Anweisung a : _anweisungen) {
			DafConfigurationObject neu = null;
			switch (a._schluessel) {
				case "bereich":
					bereich = new DafConfigurationArea(_modell, id(a), a.wert(0, "Pid"), a.wertOder(1, ""));
					bereich.setzeBereich(bereich);
					neu = bereich;
					break;
				case "typ":
					neu = new DafSystemObjectType(_modell, id(a), a.wert(0, "Pid"), a.wertOder(1, ""));
					break;
				case "aspekt":
					neu = new DafAspect(_modell, id(a), a.wert(0, "Pid"), a.wertOder(1, ""));
					break;
				case "atg":
					neu = new DafAttributeGroup(_modell, id(a), a.wert(0, "Pid"), a.wertOder(1, ""));
					break;
				case "attributliste":
					neu = new DafAttributeListDefinition(_modell, id(a), a.wert(0, "Pid"), a.wertOder(1, ""));
					break;
				case "attributtyp":
					neu = attributTyp(a);
					break;
				case "objekt": {
					final String pid = a.wert(1, "Pid (oder -)");
					neu = new DafConfigurationObject(_modell, id(a), pid.equals("-") ? "" : pid, a.wertOder(2, ""));
					break;
				}
				default:
					break;
			}
			if (neu != null) {
				if (bereich == null) {
					throw a.fehler("Vor dem ersten Objekt muss eine Zeile 'bereich' stehen");
				}
				if (neu != bereich) {
					neu.setzeBereich(bereich);
					bereich.fuegeObjektHinzu(neu);
				}
				else {
					bereich.fuegeObjektHinzu(bereich);
				}
				try {
					_modell.registriere(neu);
				}
				catch (final IllegalArgumentException e) {
					throw a.fehler("Objekt kann nicht angelegt werden", e);
				}
				_definitionen.put(neu, a);
				letztes = neu;
			}
			_kontext.add(letztes);
		}
	}

	private long id(final Anweisung a) {
		final String id = a.eigenschaft("id");
		if (id != null) {
			return Long.parseLong(id);
		}
		return neueId();
	}

	private long neueId() {
		while (_vergebeneIds.contains(_naechsteId)) {
			_naechsteId++;
		}
		_vergebeneIds.add(_naechsteId);
		return _naechsteId++;
	}

	private DafAttributeType attributTyp(final Anweisung a) throws IOException {
		final String pid = a.wert(0, "Pid");
		final String name = a.wertOder(1, "");
		final String art = a.wert(2, "Art (text, ganzzahl, kommazahl, zeit, referenz)");
		try {
			switch (art) {
				case "text": {
					final String laenge = a.eigenschaft("laenge");
					return new DafStringAttributeType(_modell, id(a), pid, name, laenge == null ? 0 : Integer.parseInt(laenge));
				}
				case "ganzzahl": {
					Long min = null;
					Long max = null;
					final String bereich = a.eigenschaft("bereich");
					if (bereich != null) {
						final int trenner = bereich.indexOf("..", 1);
						if (trenner < 0) {
							throw a.fehler("bereich=MIN..MAX erwartet");
						}
						min = Long.parseLong(bereich.substring(0, trenner).trim());
						max = Long.parseLong(bereich.substring(trenner + 2).trim());
					}
					final String faktor = a.eigenschaft("faktor");
					final Map<Long, String> zustaende = new LinkedHashMap<>();
					for (final String zustand : a.eigenschaften("zustand")) {
						final int trenner = zustand.indexOf(':');
						if (trenner < 0) {
							throw a.fehler("zustand=WERT:NAME erwartet: " + zustand);
						}
						zustaende.put(Long.parseLong(zustand.substring(0, trenner).trim()), zustand.substring(trenner + 1));
					}
					return new DafIntegerAttributeType(_modell, id(a), pid, name, min, max,
							faktor == null ? 1.0 : Double.parseDouble(faktor.replace(',', '.')), a.eigenschaft("einheit"), zustaende);
				}
				case "kommazahl":
					return new DafDoubleAttributeType(_modell, id(a), pid, name, a.eigenschaft("einheit"));
				case "zeit":
					return new DafTimeAttributeType(_modell, id(a), pid, name);
				case "referenz":
					return new DafReferenceAttributeType(_modell, id(a), pid, name, null, !"nein".equals(a.eigenschaft("leer")));
				default:
					throw a.fehler("Unbekannte Art eines Attributtyps: " + art);
			}
		}
		catch (final NumberFormatException e) {
			throw a.fehler("Zahl erwartet", e);
		}
	}

	// ---- Durchgang B: Typen, Vererbung, Attribute, Verwendungen -------------------------------------

	private void durchgangB() throws IOException {
		for (final Map.Entry<DafConfigurationObject, Anweisung> definition : _definitionen.entrySet()) {
			final DafConfigurationObject objekt = definition.getKey();
			final Anweisung a = definition.getValue();
			switch (a._schluessel) {
				case "bereich":
					objekt.setzeTyp(metaTyp(a, DafDataModel.TYP_KONFIGURATIONSBEREICH));
					break;
				case "typ": {
					final String metatyp = a.eigenschaft("metatyp");
					objekt.setzeTyp(metaTyp(a, metatyp == null ? DafDataModel.TYP_TYP : metatyp));
					if (!objekt.isOfType(DafDataModel.TYP_TYP)) {
						throw a.fehler("Der Metatyp muss von " + DafDataModel.TYP_TYP + " erben: " + metatyp);
					}
					final DafSystemObjectType typ = (DafSystemObjectType) objekt;
					for (final String obertyp : liste(a.eigenschaft("erbt"))) {
						try {
							typ.fuegeObertypHinzu(typ(a, obertyp));
						}
						catch (final IllegalArgumentException e) {
							throw a.fehler("Vererbung", e);
						}
					}
					for (final String atg : liste(a.eigenschaft("atg"))) {
						typ.fuegeAttributgruppeHinzu(pruefe(a, _modell.getAttributeGroup(atg), DafAttributeGroup.class, atg));
					}
					break;
				}
				case "aspekt":
					objekt.setzeTyp(metaTyp(a, DafDataModel.TYP_ASPEKT));
					break;
				case "atg":
					objekt.setzeTyp(metaTyp(a, DafDataModel.TYP_ATTRIBUTGRUPPE));
					for (final String asp : liste(a.eigenschaft("konfigurierend"))) {
						verwendung(a, (DafAttributeGroup) objekt, asp, true);
					}
					for (final String asp : liste(a.eigenschaft("online"))) {
						verwendung(a, (DafAttributeGroup) objekt, asp, false);
					}
					break;
				case "attributliste":
					objekt.setzeTyp(metaTyp(a, DafDataModel.TYP_ATTRIBUTLISTE));
					break;
				case "attributtyp":
					objekt.setzeTyp(metaTyp(a, metaTypFuerArt(a.wert(2, "Art"))));
					if (objekt instanceof DafReferenceAttributeType && a.eigenschaft("typ") != null) {
						((DafReferenceAttributeType) objekt).setzeZielTyp(typ(a, a.eigenschaft("typ")));
					}
					break;
				case "objekt":
					objekt.setzeTyp(typ(a, a.wert(0, "Typ")));
					break;
				default:
					break;
			}
		}
		for (int i = 0; i < _anweisungen.size(); i++) {
			final Anweisung a = _anweisungen.get(i);
			if (a._schluessel.equals("attribut")) {
				attribut(a, _kontext.get(i));
			}
		}
	}

	private static String metaTypFuerArt(final String art) {
		switch (art) {
			case "text":
				return DafDataModel.TYP_ZEICHENKETTE;
			case "ganzzahl":
				return DafDataModel.TYP_GANZZAHL;
			case "kommazahl":
				return DafDataModel.TYP_KOMMAZAHL;
			case "zeit":
				return DafDataModel.TYP_ZEIT;
			default:
				return DafDataModel.TYP_REFERENZ;
		}
	}

	private void verwendung(final Anweisung a, final DafAttributeGroup atg, final String aspPid, final boolean konfigurierend)
			throws IOException {
		final DafAspect aspekt = pruefe(a, _modell.getAspect(aspPid), DafAspect.class, aspPid);
		if (atg.getVerwendung(aspekt) != null) {
			throw a.fehler("Verwendung doppelt: " + aspPid);
		}
		final DafAttributeGroupUsage verwendung = new DafAttributeGroupUsage(_modell, neueId(), atg, aspekt, konfigurierend);
		verwendung.setzeTyp(metaTyp(a, DafDataModel.TYP_ATTRIBUTGRUPPENVERWENDUNG));
		registriereNeben(a, verwendung, atg);
		atg.fuegeVerwendungHinzu(verwendung);
	}

	private void attribut(final Anweisung a, final DafConfigurationObject menge) throws IOException {
		if (!(menge instanceof DafAttributeGroup) && !(menge instanceof DafAttributeListDefinition)) {
			throw a.fehler("'attribut' muss einer Zeile 'atg' oder 'attributliste' folgen");
		}
		final String name = a.wert(0, "Attributname");
		final String typPid = a.wert(1, "Attributtyp");
		final DafAttributeType typ = pruefe(a, _modell.objekt(typPid), DafAttributeType.class, typPid);
		if (typ == menge) {
			throw a.fehler("Attributliste enthält sich selbst");
		}
		boolean feld = false;
		int max = 0;
		boolean variabel = false;
		final String angabe = a.eigenschaft("feld");
		if (angabe != null) {
			feld = true;
			try {
				if (angabe.equals("*")) {
					variabel = true;
				}
				else if (angabe.startsWith("..")) {
					variabel = true;
					max = Integer.parseInt(angabe.substring(2));
				}
				else {
					max = Integer.parseInt(angabe);
				}
			}
			catch (final NumberFormatException e) {
				throw a.fehler("feld=N, feld=* oder feld=..N erwartet");
			}
		}
		final DafAttribute attribut = new DafAttribute(_modell, neueId(), name, typ, feld, max, variabel);
		attribut.setzeTyp(metaTyp(a, DafDataModel.TYP_ATTRIBUT));
		registriereNeben(a, attribut, menge);
		for (final de.bsvrz.dav.daf.main.config.Attribute vorhanden : ((de.bsvrz.dav.daf.main.config.AttributeSet) menge)
				.getAttributes()) {
			if (vorhanden.getName().equals(name)) {
				throw a.fehler("Attribut doppelt: " + name);
			}
		}
		if (menge instanceof DafAttributeGroup) {
			((DafAttributeGroup) menge).fuegeAttributHinzu(attribut);
		}
		else {
			((DafAttributeListDefinition) menge).fuegeAttributHinzu(attribut);
		}
	}

	/** Registriert ein mitangelegtes Objekt ohne Pid im Bereich seines Besitzers. */
	private void registriereNeben(final Anweisung a, final DafConfigurationObject objekt, final DafConfigurationObject besitzer)
			throws IOException {
		objekt.setzeBereich((DafConfigurationArea) besitzer.getConfigurationArea());
		((DafConfigurationArea) besitzer.getConfigurationArea()).fuegeObjektHinzu(objekt);
		try {
			_modell.registriere(objekt);
		}
		catch (final IllegalArgumentException e) {
			throw a.fehler("Objekt kann nicht angelegt werden", e);
		}
	}

	// ---- Durchgang C: Mengen, Konfigurationsdaten, Profile ------------------------------------------

	private void durchgangC() throws IOException {
		for (int i = 0; i < _anweisungen.size(); i++) {
			final Anweisung a = _anweisungen.get(i);
			switch (a._schluessel) {
				case "menge":
					menge(a, _kontext.get(i));
					break;
				case "daten":
					daten(a, _kontext.get(i));
					break;
				case "profil":
					profil(a);
					break;
				case "formel":
					formel(a);
					break;
				case "bereich":
				case "typ":
				case "aspekt":
				case "atg":
				case "attributliste":
				case "attributtyp":
				case "objekt":
				case "attribut":
				case "verteiler":
				case "datensatz":
				case "reihe":
				case "quelle":
					break;
				default:
					throw a.fehler("Unbekanntes Schlüsselwort");
			}
		}
	}

	private void menge(final Anweisung a, final DafConfigurationObject besitzer) throws IOException {
		if (besitzer == null) {
			throw a.fehler("'menge' muss einem Objekt folgen");
		}
		final String name = a.wert(0, "Mengenname");
		boolean dynamisch = false;
		final List<SystemObject> elemente = new ArrayList<>();
		for (int i = 1; i < a._werte.size(); i++) {
			final String wert = a._werte.get(i);
			if (i == 1 && wert.equals("dynamisch")) {
				dynamisch = true;
				continue;
			}
			elemente.add(objekt(a, wert));
		}
		final DafObjectSet menge = dynamisch ? new DafMutableSet(_modell, neueId(), name) : new DafObjectSet(_modell, neueId(),
				name);
		String typ = a.eigenschaft("typ");
		if (typ == null) {
			typ = dynamisch ? DafDataModel.TYP_DYNAMISCHE_MENGE : DafDataModel.TYP_KONFIGURATIONSMENGE;
		}
		menge.setzeTyp(metaTyp(a, typ));
		if (dynamisch != menge.isOfType(DafDataModel.TYP_DYNAMISCHE_MENGE)) {
			throw a.fehler("Dynamische Mengen (und nur sie) müssen vom Typ " + DafDataModel.TYP_DYNAMISCHE_MENGE + " sein");
		}
		registriereNeben(a, menge, besitzer);
		for (final SystemObject element : elemente) {
			menge.fuegeElementHinzu(element);
		}
		try {
			besitzer.fuegeMengeHinzu(menge);
		}
		catch (final IllegalArgumentException e) {
			throw a.fehler("Menge", e);
		}
	}

	private void daten(final Anweisung a, final DafConfigurationObject objekt) throws IOException {
		if (objekt == null) {
			throw a.fehler("'daten' muss einem Objekt folgen");
		}
		final String[] atgAsp = a.wert(0, "Attributgruppe[:Aspekt]").split(":", 2);
		final DafAttributeGroup atg = pruefe(a, _modell.getAttributeGroup(atgAsp[0]), DafAttributeGroup.class, atgAsp[0]);
		final DafAttributeGroupUsage verwendung;
		if (atgAsp.length > 1) {
			verwendung = atg.getVerwendung(pruefe(a, _modell.getAspect(atgAsp[1]), DafAspect.class, atgAsp[1]));
		}
		else {
			verwendung = atg.getKonfigurierendeVerwendung();
		}
		if (verwendung == null || !verwendung.isConfigurating()) {
			throw a.fehler("Keine konfigurierende Verwendung von " + a.wert(0, ""));
		}
		pruefeAtgAmTyp(a, objekt, atg);
		final Datensatz datensatz = _konfigurationsDaten.computeIfAbsent(objekt, o -> new LinkedHashMap<>())
				.computeIfAbsent(verwendung, v -> Datensatz.neu(atg));
		for (final Map.Entry<String, String> wert : a.uebrigeEigenschaften("id").entrySet()) {
			setze(a, datensatz, wert.getKey(), wert.getValue());
		}
	}

	private void profil(final Anweisung a) throws IOException {
		final String name = a.wert(0, "Profilname");
		final double[] werte = new double[a._werte.size() - 1];
		if (werte.length == 0) {
			throw a.fehler("Profil ohne Werte");
		}
		for (int i = 0; i < werte.length; i++) {
			try {
				werte[i] = Double.parseDouble(a._werte.get(i + 1).replace(',', '.'));
			}
			catch (final NumberFormatException e) {
				throw a.fehler("Zahl erwartet: " + a._werte.get(i + 1));
			}
		}
		_profile.put(name, werte);
	}

	private void formel(final Anweisung a) throws IOException {
		final String name = a.wert(0, "Formelname");
		if (VARIABLEN.contains(name)) {
			throw a.fehler("Der Formelname ist schon eine Variable: " + name);
		}
		try {
			_formeln.put(name, new Ausdruck(a.wert(1, "Rechenausdruck")));
		}
		catch (final IllegalArgumentException e) {
			throw a.fehler("Rechenausdruck", e);
		}
	}

	// ---- Durchgang D: Archiv und Dateiquellen -------------------------------------------------------

	private void durchgangD() throws IOException {
		for (final Anweisung a : _anweisungen) {
			switch (a._schluessel) {
				case "datensatz":
					datensatz(a);
					break;
				case "reihe":
					reihe(a);
					break;
				case "quelle":
					quelle(a);
					break;
				default:
					break;
			}
		}
	}

	private DataDescription onlineBeschreibung(final Anweisung a, final String atgAsp) throws IOException {
		final String[] teile = atgAsp.split(":", 2);
		if (teile.length != 2) {
			throw a.fehler("Attributgruppe:Aspekt erwartet: " + atgAsp);
		}
		final DafAttributeGroup atg = pruefe(a, _modell.getAttributeGroup(teile[0]), DafAttributeGroup.class, teile[0]);
		final DafAspect aspekt = pruefe(a, _modell.getAspect(teile[1]), DafAspect.class, teile[1]);
		final DafAttributeGroupUsage verwendung = atg.getVerwendung(aspekt);
		if (verwendung == null || verwendung.isConfigurating()) {
			throw a.fehler("Keine Online-Verwendung von " + atgAsp);
		}
		return new DataDescription(atg, aspekt);
	}

	private static ArchiveDataKind art(final Anweisung a) throws IOException {
		final String art = a.eigenschaft("art");
		if (art == null || art.equals("online")) {
			return ArchiveDataKind.ONLINE;
		}
		switch (art) {
			case "onlineVerzoegert":
				return ArchiveDataKind.ONLINE_DELAYED;
			case "nachgefordert":
				return ArchiveDataKind.REQUESTED;
			case "nachgefordertVerzoegert":
				return ArchiveDataKind.REQUESTED_DELAYED;
			default:
				throw a.fehler("Unbekannte Datensatzart: " + art);
		}
	}

	private void datensatz(final Anweisung a) throws IOException {
		final DafConfigurationObject objekt = objekt(a, a.wert(0, "Objekt"));
		final DataDescription dd = onlineBeschreibung(a, a.wert(1, "Attributgruppe:Aspekt"));
		pruefeAtgAmTyp(a, objekt, (DafAttributeGroup) dd.getAttributeGroup());
		final long datenzeit = zeitpunkt(a, a.wert(2, "Datenzeit"));
		final String archivzeitText = a.eigenschaft("archivzeit");
		final long archivzeit = archivzeitText == null ? datenzeit : zeitpunkt(a, archivzeitText);
		final String zustand = a.eigenschaft("zustand");
		final ArchivEintrag eintrag;
		if (zustand == null) {
			final Datensatz daten = Datensatz.neu(dd.getAttributeGroup());
			for (final Map.Entry<String, String> wert : a.uebrigeEigenschaften("art", "archivzeit", "zustand").entrySet()) {
				setze(a, daten, wert.getKey(), wert.getValue());
			}
			eintrag = new ArchivEintrag(datenzeit, archivzeit, art(a), DataState.DATA, daten);
		}
		else if (zustand.equals("keineDaten")) {
			eintrag = new ArchivEintrag(datenzeit, archivzeit, art(a), DataState.NO_DATA, null);
		}
		else if (zustand.equals("keineQuelle")) {
			eintrag = new ArchivEintrag(datenzeit, archivzeit, art(a), DataState.NO_SOURCE, null);
		}
		else {
			throw a.fehler("zustand=keineDaten oder zustand=keineQuelle erwartet");
		}
		_archivEintraege.computeIfAbsent(new Kennung(objekt, dd), k -> new ArrayList<>()).add(eintrag);
	}

	/** Objekte einer Zeile: objekte=a*f,b,... und/oder typ=T (alle Elemente, Faktor 1). */
	private Map<DafConfigurationObject, Double> objekteMitFaktor(final Anweisung a) throws IOException {
		final Map<DafConfigurationObject, Double> objekte = new LinkedHashMap<>();
		for (final String eintrag : liste(a.eigenschaft("objekte"))) {
			final int stern = eintrag.indexOf('*');
			final String pid = stern < 0 ? eintrag : eintrag.substring(0, stern);
			double faktor = 1.0;
			if (stern >= 0) {
				try {
					faktor = Double.parseDouble(eintrag.substring(stern + 1).replace(',', '.'));
				}
				catch (final NumberFormatException e) {
					throw a.fehler("Faktor erwartet: " + eintrag);
				}
			}
			objekte.put(objekt(a, pid), faktor);
		}
		if (a.eigenschaft("typ") != null) {
			for (final SystemObject element : typ(a, a.eigenschaft("typ")).getElements()) {
				objekte.putIfAbsent((DafConfigurationObject) element, 1.0);
			}
		}
		for (final String pid : liste(a.eigenschaft("ohne"))) {
			objekte.remove(objekt(a, pid));
		}
		if (objekte.isEmpty()) {
			throw a.fehler("Keine Objekte (objekte=... oder typ=...)");
		}
		return objekte;
	}

	private void quelle(final Anweisung a) throws IOException {
		final DataDescription dd = onlineBeschreibung(a, a.wert(0, "Attributgruppe:Aspekt"));
		for (final DafConfigurationObject objekt : objekteMitFaktor(a).keySet()) {
			pruefeAtgAmTyp(a, objekt, (DafAttributeGroup) dd.getAttributeGroup());
			_dateiQuellen.add(new Kennung(objekt, dd));
		}
	}

	private void reihe(final Anweisung a) throws IOException {
		final DataDescription dd = onlineBeschreibung(a, a.wert(0, "Attributgruppe:Aspekt"));
		final Map<DafConfigurationObject, Double> objekte = objekteMitFaktor(a);
		final long von = zeitpunkt(a, pflicht(a, "von"));
		final long bis = zeitpunkt(a, pflicht(a, "bis"));
		final Zeitangabe.Dauer raster;
		final long verzoegerung;
		try {
			raster = new Zeitangabe.Dauer(pflicht(a, "raster"));
			verzoegerung = a.eigenschaft("verzoegerung") == null ? 0
					: new Zeitangabe.Dauer(a.eigenschaft("verzoegerung")).nach(0, ZoneId.of("UTC"));
		}
		catch (final IllegalArgumentException e) {
			throw a.fehler("Dauer", e);
		}
		final ArchiveDataKind art = art(a);

		// Lücken: von..bis (bis ausschließlich), wahlweise @pid für ein einzelnes Objekt
		final List<Object[]> luecken = new ArrayList<>();
		for (final String luecke : a.eigenschaften("luecke")) {
			final int at = luecke.indexOf('@');
			final String bereich = at < 0 ? luecke : luecke.substring(0, at);
			final int trenner = bereich.indexOf("..");
			if (trenner < 0) {
				throw a.fehler("luecke=VON..BIS[@pid] erwartet: " + luecke);
			}
			luecken.add(new Object[] { zeitpunkt(a, bereich.substring(0, trenner)), zeitpunkt(a, bereich.substring(trenner + 2)),
					at < 0 ? null : objekt(a, luecke.substring(at + 1)) });
		}

		// Zuweisungen: 'text' ist ein fester Text (Zustand, Pid), alles andere ein Rechenausdruck
		final Map<String, Object> zuweisungen = new LinkedHashMap<>();
		for (final Map.Entry<String, String> wert : a
				.uebrigeEigenschaften("objekte", "typ", "ohne", "von", "bis", "raster", "verzoegerung", "art", "luecke").entrySet()) {
			final String text = wert.getValue();
			if (text.length() >= 2 && text.startsWith("'") && text.endsWith("'")) {
				zuweisungen.put(wert.getKey(), text.substring(1, text.length() - 1));
			}
			else {
				try {
					zuweisungen.put(wert.getKey(), new Ausdruck(text));
				}
				catch (final IllegalArgumentException e) {
					throw a.fehler("Rechenausdruck für " + wert.getKey(), e);
				}
			}
		}

		int index = 0;
		for (final Map.Entry<DafConfigurationObject, Double> objekt : objekte.entrySet()) {
			pruefeAtgAmTyp(a, objekt.getKey(), (DafAttributeGroup) dd.getAttributeGroup());
			final Reihenerzeuger erzeuger = new Reihenerzeuger(a, (DafAttributeGroup) dd.getAttributeGroup(), objekt.getKey(),
					objekt.getValue(), index++, objekte.size(), zuweisungen);
			final List<ArchivEintrag> eintraege = _archivEintraege.computeIfAbsent(new Kennung(objekt.getKey(), dd),
					k -> new ArrayList<>());
			_reihen.put(new Kennung(objekt.getKey(), dd), new Datenbestand.Reihe(von, raster, _zeit.getZone(), erzeuger));
			boolean geprueft = false;
			long anzahl = 0;
			for (long t = von; t < bis; t = raster.nach(t, _zeit.getZone())) {
				if (++anzahl > HOECHSTE_REIHENLAENGE) {
					throw a.fehler("Zu viele Datensätze in der Reihe");
				}
				final long archivzeit = raster.nach(t, _zeit.getZone()) + verzoegerung;
				if (archivzeit > _zeit.getBezug()) {
					break;
				}
				if (inLuecke(luecken, objekt.getKey(), t)) {
					continue;
				}
				if (!geprueft) {
					// einmal rechnen, damit Fehler in Ausdrücken und Pfaden beim Laden auffallen
					try {
						erzeuger.erzeuge(t);
					}
					catch (final RuntimeException e) {
						throw a.fehler("Reihe kann nicht berechnet werden", e);
					}
					geprueft = true;
				}
				eintraege.add(new ArchivEintrag(t, archivzeit, art, erzeuger));
			}
		}
	}

	private static boolean inLuecke(final List<Object[]> luecken, final SystemObject objekt, final long t) {
		for (final Object[] luecke : luecken) {
			if ((luecke[2] == null || luecke[2] == objekt) && t >= (Long) luecke[0] && t < (Long) luecke[1]) {
				return true;
			}
		}
		return false;
	}

	/** Berechnet die Datensätze einer Reihe für ein Objekt. */
	private final class Reihenerzeuger implements ArchivEintrag.Erzeuger {

		private final Anweisung _anweisung;

		private final DafAttributeGroup _atg;

		private final DafConfigurationObject _objekt;

		private final double _faktor;

		private final int _index;

		private final int _anzahl;

		private final Map<String, Object> _zuweisungen;

		Reihenerzeuger(final Anweisung anweisung, final DafAttributeGroup atg, final DafConfigurationObject objekt,
				final double faktor, final int index, final int anzahl, final Map<String, Object> zuweisungen) {
			_anweisung = anweisung;
			_atg = atg;
			_objekt = objekt;
			_faktor = faktor;
			_index = index;
			_anzahl = anzahl;
			_zuweisungen = zuweisungen;
		}

		@Override
		public Datensatz erzeuge(final long datenzeit) {
			final ZonedDateTime zeit = ZonedDateTime.ofInstant(Instant.ofEpochMilli(datenzeit), _zeit.getZone());
			final Datensatz daten = Datensatz.neu(_atg);
			int nummer = 0;
			for (final Map.Entry<String, Object> zuweisung : _zuweisungen.entrySet()) {
				final int attributNummer = nummer++;
				try {
					final DatenKnoten knoten = knoten(daten, zuweisung.getKey());
					if (zuweisung.getValue() instanceof String) {
						((WertKnoten) knoten).setzeText((String) zuweisung.getValue());
						continue;
					}
					final double wert = ((Ausdruck) zuweisung.getValue()).wert(new Ausdruck.Umgebung() {

						private int _tiefe;

						@Override
						public double variable(final String name) {
							final Ausdruck formel = _formeln.get(name);
							if (formel != null) {
								if (++_tiefe > 20) {
									throw new IllegalArgumentException("Formeln rufen sich gegenseitig auf: " + name);
								}
								try {
									return formel.wert(this);
								}
								finally {
									_tiefe--;
								}
							}
							switch (name) {
								case "stunde":
									return zeit.getHour();
								case "minute":
									return zeit.getMinute();
								case "wochentag":
									return zeit.getDayOfWeek().getValue();
								case "tag":
									return zeit.getDayOfMonth();
								case "monat":
									return zeit.getMonthValue();
								case "jahr":
									return zeit.getYear();
								case "tagImJahr":
									return zeit.getDayOfYear();
								case "f":
									return _faktor;
								case "i":
									return _index;
								case "n":
									return _anzahl;
								default:
									throw new IllegalArgumentException("Unbekannte Variable: " + name);
							}
						}

						@Override
						public double[] profil(final String name) {
							final double[] profil = _profile.get(name);
							if (profil == null) {
								throw new IllegalArgumentException("Unbekanntes Profil: " + name);
							}
							return profil;
						}

						@Override
						public double zufall(final int nummer) {
							long h = _objekt.getId() * 0x9E3779B97F4A7C15L + datenzeit;
							h ^= (attributNummer * 0x632BE59BD9B4E019L) + nummer * 0x85EBCA77C2B2AE63L;
							h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
							h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
							h = h ^ (h >>> 31);
							return (h >>> 11) * 0x1.0p-53;
						}
					});
					if (!(knoten instanceof WertKnoten)) {
						throw new IllegalArgumentException("Kein einfacher Wert: " + zuweisung.getKey());
					}
					((WertKnoten) knoten).setzeSkaliert(wert);
				}
				catch (final RuntimeException e) {
					throw new IllegalArgumentException(String.format("%s:%d: %s = %s für %s: %s", _anweisung._datei,
							_anweisung._zeile, zuweisung.getKey(), zuweisung.getValue(), _objekt.getPidOrNameOrId(), e.getMessage()),
							e);
				}
			}
			return daten;
		}
	}

	// ---- Hilfen -------------------------------------------------------------------------------------

	/** Knoten zu einem Pfad wie a.b[2].c; variable Felder werden bei Bedarf verlängert. */
	private static DatenKnoten knoten(final Datensatz daten, final String pfad) {
		DatenKnoten knoten = daten;
		for (final String teil : pfad.split("\\.")) {
			String name = teil;
			Integer index = null;
			final int klammer = teil.indexOf('[');
			if (klammer >= 0) {
				if (!teil.endsWith("]")) {
					throw new IllegalArgumentException("Ungültiger Pfad: " + pfad);
				}
				name = teil.substring(0, klammer);
				index = Integer.valueOf(teil.substring(klammer + 1, teil.length() - 1));
			}
			knoten = (DatenKnoten) knoten.getItem(name);
			if (index != null) {
				if (!(knoten instanceof FeldKnoten)) {
					throw new IllegalArgumentException("Kein Feld: " + name + " in " + pfad);
				}
				final FeldKnoten feld = (FeldKnoten) knoten;
				if (index >= feld.laenge()) {
					feld.setzeLaenge(index + 1);
				}
				knoten = feld.element(index);
			}
		}
		return knoten;
	}

	/** Setzt einen festen Wert: Zahl (auch mit Einheit), Zustand, Pid, Zeit, Text oder [a,b,c] für Felder. */
	private void setze(final Anweisung a, final Datensatz daten, final String pfad, final String wert) throws IOException {
		try {
			setze(knoten(daten, pfad), wert);
		}
		catch (final RuntimeException e) {
			throw a.fehler(String.format("Wert %s=%s", pfad, wert), e);
		}
	}

	private void setze(final DatenKnoten knoten, final String wert) {
		if (knoten instanceof FeldKnoten) {
			final String t = wert.trim();
			if (!t.startsWith("[") || !t.endsWith("]")) {
				throw new IllegalArgumentException("Feldwert [a,b,...] erwartet");
			}
			final String inhalt = t.substring(1, t.length() - 1).trim();
			final String[] elemente = inhalt.isEmpty() ? new String[0] : inhalt.split(",");
			final FeldKnoten feld = (FeldKnoten) knoten;
			feld.setzeLaenge(elemente.length);
			for (int i = 0; i < elemente.length; i++) {
				setze(feld.element(i), elemente[i].trim());
			}
			return;
		}
		if (!(knoten instanceof WertKnoten)) {
			throw new IllegalArgumentException("Attributliste braucht einen Pfad bis zum einfachen Wert");
		}
		final WertKnoten wertKnoten = (WertKnoten) knoten;
		if (wertKnoten.getAttributTyp() instanceof DafTimeAttributeType) {
			try {
				wertKnoten.setzeWert(_zeit.zeitpunkt(wert));
				return;
			}
			catch (final IllegalArgumentException e) {
				// dann als Text
			}
		}
		wertKnoten.setzeText(wert);
	}

	private long zeitpunkt(final Anweisung a, final String text) throws IOException {
		try {
			return _zeit.zeitpunkt(text);
		}
		catch (final IllegalArgumentException e) {
			throw a.fehler("Zeitangabe", e);
		}
	}

	private static String pflicht(final Anweisung a, final String schluessel) throws IOException {
		final String wert = a.eigenschaft(schluessel);
		if (wert == null) {
			throw a.fehler("Es fehlt " + schluessel + "=");
		}
		return wert;
	}

	private static List<String> liste(final String text) {
		final List<String> ergebnis = new ArrayList<>();
		if (text != null) {
			for (final String teil : text.split(",")) {
				if (!teil.isBlank()) {
					ergebnis.add(teil.trim());
				}
			}
		}
		return ergebnis;
	}

	private void pruefeAtgAmTyp(final Anweisung a, final DafConfigurationObject objekt, final DafAttributeGroup atg)
			throws IOException {
		if (objekt.getDafTyp() == null || !objekt.getDafTyp().getAttributeGroups().contains(atg)) {
			throw a.fehler(String.format("Attributgruppe %s ist am Typ %s von %s nicht definiert", atg.getPid(),
					objekt.getDafTyp() == null ? "-" : objekt.getDafTyp().getPid(), objekt.getPidOrNameOrId()));
		}
	}

	private DafSystemObjectType metaTyp(final Anweisung a, final String pid) throws IOException {
		final DafConfigurationObject typ = _modell.objekt(pid);
		if (!(typ instanceof DafSystemObjectType)) {
			throw a.fehler("Der Typ " + pid + " fehlt in der Datei (er gehört zum Metamodell)");
		}
		return (DafSystemObjectType) typ;
	}

	private DafSystemObjectType typ(final Anweisung a, final String pid) throws IOException {
		return pruefe(a, _modell.objekt(pid), DafSystemObjectType.class, pid);
	}

	private DafConfigurationObject objekt(final Anweisung a, final String pid) throws IOException {
		final DafConfigurationObject objekt = _modell.objekt(pid);
		if (objekt == null) {
			throw a.fehler("Unbekanntes Objekt: " + pid);
		}
		return objekt;
	}

	private DafConfigurationObject objektOderNull(final Anweisung a, final String pid) throws IOException {
		return pid == null ? null : objekt(a, pid);
	}

	private DafSystemObjectType typOderNull(final Anweisung a, final String pid) throws IOException {
		return pid == null ? null : typ(a, pid);
	}

	private static <T> T pruefe(final Anweisung a, final Object objekt, final Class<T> klasse, final String pid)
			throws IOException {
		if (!klasse.isInstance(objekt)) {
			throw a.fehler(String.format("%s ist %s", pid, objekt == null ? "unbekannt" : "kein " + klasse.getSimpleName()));
		}
		return klasse.cast(objekt);
	}
}

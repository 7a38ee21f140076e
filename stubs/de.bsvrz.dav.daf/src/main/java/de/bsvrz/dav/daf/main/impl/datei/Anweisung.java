/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Leser der Datendatei des Datenverteilers im
 * eigenen Prozess (Format: FORMAT.md im Modul und Kopf der Datei daten/gtm-netz.dav).
 */
package de.bsvrz.dav.daf.main.impl.datei;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Eine logische Zeile der Datendatei: Schlüsselwort, Wörter ohne "=" (Positionswerte) und Wörter mit "="
 * (Eigenschaften, mehrfach möglich). Anführungszeichen fassen Text mit Leerzeichen zusammen.
 */
final class Anweisung {

	final String _datei;

	final int _zeile;

	final String _schluessel;

	final List<String> _werte = new ArrayList<>();

	/** Eigenschaften in Reihenfolge; ein Schlüssel kann mehrfach vorkommen. */
	final List<Map.Entry<String, String>> _eigenschaften = new ArrayList<>();

	private Anweisung(final String datei, final int zeile, final String schluessel) {
		_datei = datei;
		_zeile = zeile;
		_schluessel = schluessel;
	}

	/** Zerlegt eine logische Zeile; null bei leerer Zeile. Ein "=" in Anführungszeichen trennt nichts. */
	static Anweisung zerlege(final String datei, final int zeilenNr, final String zeile) throws IOException {
		final List<String> woerter = new ArrayList<>();
		final List<Integer> gleichPositionen = new ArrayList<>();
		final StringBuilder wort = new StringBuilder();
		boolean inText = false;
		boolean hatWort = false;
		int gleich = -1;
		for (int i = 0; i < zeile.length(); i++) {
			final char c = zeile.charAt(i);
			if (inText) {
				if (c == '\\' && i + 1 < zeile.length()) {
					wort.append(zeile.charAt(++i));
				}
				else if (c == '"') {
					inText = false;
				}
				else {
					wort.append(c);
				}
			}
			else if (c == '"') {
				inText = true;
				hatWort = true;
			}
			else if (c == '#') {
				break;
			}
			else if (Character.isWhitespace(c)) {
				if (hatWort) {
					woerter.add(wort.toString());
					gleichPositionen.add(gleich);
					wort.setLength(0);
					hatWort = false;
					gleich = -1;
				}
			}
			else {
				if (c == '=' && gleich < 0) {
					gleich = wort.length();
				}
				wort.append(c);
				hatWort = true;
			}
		}
		if (inText) {
			throw new IOException(String.format("%s:%d: Anführungszeichen nicht geschlossen", datei, zeilenNr));
		}
		if (hatWort) {
			woerter.add(wort.toString());
			gleichPositionen.add(gleich);
		}
		if (woerter.isEmpty()) {
			return null;
		}
		final Anweisung anweisung = new Anweisung(datei, zeilenNr, woerter.get(0));
		for (int i = 1; i < woerter.size(); i++) {
			final String w = woerter.get(i);
			final int g = gleichPositionen.get(i);
			if (g > 0) {
				anweisung._eigenschaften.add(Map.entry(w.substring(0, g), w.substring(g + 1)));
			}
			else {
				anweisung._werte.add(w);
			}
		}
		return anweisung;
	}

	/** Wert an Position i, sonst Fehler. */
	String wert(final int i, final String bedeutung) throws IOException {
		if (i >= _werte.size()) {
			throw fehler("Es fehlt: " + bedeutung);
		}
		return _werte.get(i);
	}

	/** Wert an Position i oder Vorgabe. */
	String wertOder(final int i, final String vorgabe) {
		return i < _werte.size() ? _werte.get(i) : vorgabe;
	}

	/** Letzte Eigenschaft mit diesem Schlüssel oder null. */
	String eigenschaft(final String schluessel) {
		String ergebnis = null;
		for (final Map.Entry<String, String> e : _eigenschaften) {
			if (e.getKey().equals(schluessel)) {
				ergebnis = e.getValue();
			}
		}
		return ergebnis;
	}

	/** Alle Eigenschaften mit diesem Schlüssel. */
	List<String> eigenschaften(final String schluessel) {
		final List<String> ergebnis = new ArrayList<>();
		for (final Map.Entry<String, String> e : _eigenschaften) {
			if (e.getKey().equals(schluessel)) {
				ergebnis.add(e.getValue());
			}
		}
		return ergebnis;
	}

	/** Eigenschaften ohne die angegebenen Schlüssel (für Attributwerte). */
	Map<String, String> uebrigeEigenschaften(final String... ausgenommen) {
		final Map<String, String> ergebnis = new LinkedHashMap<>();
		naechste: for (final Map.Entry<String, String> e : _eigenschaften) {
			for (final String a : ausgenommen) {
				if (a.equals(e.getKey())) {
					continue naechste;
				}
			}
			ergebnis.put(e.getKey(), e.getValue());
		}
		return ergebnis;
	}

	IOException fehler(final String meldung) {
		return new IOException(String.format("%s:%d: %s (%s)", _datei, _zeile, meldung, _schluessel));
	}

	IOException fehler(final String meldung, final Exception ursache) {
		return new IOException(String.format("%s:%d: %s (%s): %s", _datei, _zeile, meldung, _schluessel,
				ursache.getMessage()), ursache);
	}
}

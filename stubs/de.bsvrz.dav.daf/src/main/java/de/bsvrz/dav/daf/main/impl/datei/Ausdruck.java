/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Leser der Datendatei des Datenverteilers im
 * eigenen Prozess (Format: FORMAT.md im Modul und Kopf der Datei daten/gtm-netz.dav).
 */
package de.bsvrz.dav.daf.main.impl.datei;

import java.util.ArrayList;
import java.util.List;

/**
 * Rechenausdruck einer Datenreihe: Zahlen, Variablen, + - * / und Klammern, Funktionen p(profil, index),
 * runde(x), min(a, b), max(a, b), abs(x), rausch(a). Einmal zerlegt, oft ausgewertet.
 */
final class Ausdruck {

	/** Umgebung einer Auswertung. */
	interface Umgebung {

		double variable(String name);

		double[] profil(String name);

		/** Gleichverteilte, reproduzierbare Zahl in [0, 1) für den n-ten Aufruf von rausch im Ausdruck. */
		double zufall(int nummer);
	}

	private interface Knoten {

		double wert(Umgebung u);
	}

	private final String _text;

	private final Knoten _wurzel;

	private int _pos;

	private int _anzahlRausch;

	Ausdruck(final String text) {
		_text = text;
		_wurzel = summe();
		leer();
		if (_pos != _text.length()) {
			throw new IllegalArgumentException("Unerwartetes Zeichen in <" + text + "> an Stelle " + (_pos + 1));
		}
	}

	double wert(final Umgebung umgebung) {
		return _wurzel.wert(umgebung);
	}

	private void leer() {
		while (_pos < _text.length() && Character.isWhitespace(_text.charAt(_pos))) {
			_pos++;
		}
	}

	private boolean naechstes(final char c) {
		leer();
		if (_pos < _text.length() && _text.charAt(_pos) == c) {
			_pos++;
			return true;
		}
		return false;
	}

	private Knoten summe() {
		Knoten links = produkt();
		while (true) {
			if (naechstes('+')) {
				final Knoten l = links;
				final Knoten r = produkt();
				links = u -> l.wert(u) + r.wert(u);
			}
			else if (naechstes('-')) {
				final Knoten l = links;
				final Knoten r = produkt();
				links = u -> l.wert(u) - r.wert(u);
			}
			else {
				return links;
			}
		}
	}

	private Knoten produkt() {
		Knoten links = faktor();
		while (true) {
			if (naechstes('*')) {
				final Knoten l = links;
				final Knoten r = faktor();
				links = u -> l.wert(u) * r.wert(u);
			}
			else if (naechstes('/')) {
				final Knoten l = links;
				final Knoten r = faktor();
				links = u -> l.wert(u) / r.wert(u);
			}
			else {
				return links;
			}
		}
	}

	private Knoten faktor() {
		if (naechstes('-')) {
			final Knoten k = faktor();
			return u -> -k.wert(u);
		}
		if (naechstes('(')) {
			final Knoten k = summe();
			if (!naechstes(')')) {
				throw new IllegalArgumentException("')' fehlt in <" + _text + ">");
			}
			return k;
		}
		leer();
		final int anfang = _pos;
		if (_pos < _text.length() && (Character.isDigit(_text.charAt(_pos)) || _text.charAt(_pos) == '.')) {
			while (_pos < _text.length() && (Character.isDigit(_text.charAt(_pos)) || _text.charAt(_pos) == '.')) {
				_pos++;
			}
			final double zahl = Double.parseDouble(_text.substring(anfang, _pos));
			return u -> zahl;
		}
		while (_pos < _text.length() && (Character.isLetterOrDigit(_text.charAt(_pos)) || _text.charAt(_pos) == '_')) {
			_pos++;
		}
		final String name = _text.substring(anfang, _pos);
		if (name.isEmpty()) {
			throw new IllegalArgumentException("Zahl, Name oder '(' erwartet in <" + _text + "> an Stelle " + (_pos + 1));
		}
		if (!naechstes('(')) {
			return u -> u.variable(name);
		}
		final List<Knoten> argumente = new ArrayList<>();
		String profilName = null;
		if (name.equals("p")) {
			leer();
			final int a = _pos;
			while (_pos < _text.length() && (Character.isLetterOrDigit(_text.charAt(_pos)) || _text.charAt(_pos) == '_')) {
				_pos++;
			}
			profilName = _text.substring(a, _pos);
			if (!naechstes(',')) {
				throw new IllegalArgumentException("p(profil, index) erwartet in <" + _text + ">");
			}
		}
		if (!naechstes(')')) {
			do {
				argumente.add(summe());
			}
			while (naechstes(','));
			if (!naechstes(')')) {
				throw new IllegalArgumentException("')' fehlt in <" + _text + ">");
			}
		}
		return funktion(name, profilName, argumente);
	}

	private Knoten funktion(final String name, final String profilName, final List<Knoten> a) {
		switch (name) {
			case "p":
				pruefeAnzahl(name, a, 1);
				return u -> {
					final double[] profil = u.profil(profilName);
					final int index = (int) Math.floorMod(Math.round(a.get(0).wert(u)), (long) profil.length);
					return profil[index];
				};
			case "runde":
				pruefeAnzahl(name, a, 1);
				return u -> Math.round(a.get(0).wert(u));
			case "abs":
				pruefeAnzahl(name, a, 1);
				return u -> Math.abs(a.get(0).wert(u));
			case "min":
				pruefeAnzahl(name, a, 2);
				return u -> Math.min(a.get(0).wert(u), a.get(1).wert(u));
			case "max":
				pruefeAnzahl(name, a, 2);
				return u -> Math.max(a.get(0).wert(u), a.get(1).wert(u));
			case "rausch":
				pruefeAnzahl(name, a, 1);
				final int nummer = _anzahlRausch++ + _text.hashCode() * 7919;
				return u -> a.get(0).wert(u) * (2 * u.zufall(nummer) - 1);
			default:
				throw new IllegalArgumentException("Unbekannte Funktion " + name + " in <" + _text + ">");
		}
	}

	private void pruefeAnzahl(final String name, final List<Knoten> a, final int anzahl) {
		if (a.size() != anzahl) {
			throw new IllegalArgumentException(String.format("%s braucht %d Argument(e) in <%s>", name, anzahl, _text));
		}
	}

	@Override
	public String toString() {
		return _text;
	}
}

package de.elbeto.buv.elbeto.lib.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Liest eine CSV-Datei zeilenweise: die erste Zeile nennt die Spalten, jede weitere Zeile wird als
 * Zuordnung Spaltenname -> Wert geliefert. Leere Zeilen werden übergangen.
 */
public class CsvLeser {

	/** Quelle */
	private final BufferedReader _leser;

	/** Trennzeichen der Spalten */
	private final String _trennzeichen;

	/** Namen der Spalten aus der Kopfzeile */
	private final String[] _spalten;

	/** Die nächste noch nicht gelieferte Zeile, null am Ende */
	private String _naechsteZeile;

	/**
	 * Liest die Kopfzeile.
	 * @param quelle Quelle
	 * @param trennzeichen Trennzeichen der Spalten
	 * @throws IOException beim Lesen
	 */
	public CsvLeser(final Reader quelle, final char trennzeichen) throws IOException {
		_leser = new BufferedReader(quelle);
		_trennzeichen = java.util.regex.Pattern.quote(String.valueOf(trennzeichen));
		final String kopf = liesZeile();
		_spalten = kopf != null ? kopf.split(_trennzeichen, -1) : new String[0];
		for (int i = 0; i < _spalten.length; i++) {
			_spalten[i] = _spalten[i].trim();
		}
		_naechsteZeile = liesZeile();
	}

	/**
	 * @return ob noch eine Zeile zu lesen ist
	 */
	public boolean hasNochMehrZeilen() {
		return _naechsteZeile != null;
	}

	/**
	 * @return die nächste Zeile (Spaltenname -> Wert; fehlende Werte sind ""), null am Ende
	 * @throws IOException beim Lesen
	 */
	public Map<String, String> getNaechsteZeile() throws IOException {
		if (_naechsteZeile == null) {
			return null;
		}
		final String[] werte = _naechsteZeile.split(_trennzeichen, -1);
		final Map<String, String> zeile = new LinkedHashMap<>();
		for (int i = 0; i < _spalten.length; i++) {
			zeile.put(_spalten[i], i < werte.length ? werte[i] : "");
		}
		_naechsteZeile = liesZeile();
		return zeile;
	}

	/**
	 * Schließt die Quelle.
	 * @throws IOException beim Schließen
	 */
	public void close() throws IOException {
		_leser.close();
	}

	private String liesZeile() throws IOException {
		String zeile = _leser.readLine();
		while (zeile != null && zeile.trim().isEmpty()) {
			zeile = _leser.readLine();
		}
		return zeile;
	}
}

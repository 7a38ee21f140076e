package de.elbeto.buv.plugin.gtm.tabelle.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Eine Zeile, die Werte je Spalte enthält.
 *
 */
public class Zeile {

	/** Map aus Werten. Schlüssel sind die Spaltennamen. */
	private final Map<String, Wert<?>> _mapWerte = new HashMap<>();

	/**
	 * Setzt einen Wert in dem der Status ggf. enthalten ist.
	 *
	 * @param spalte Spaltenname
	 * @param wert   Wert-Objekt (enthält Wert und Status)
	 */
	public void addWert(String spalte, Wert<?> wert) {
		// An existing value for the same column is replaced.
		_mapWerte.put(spalte, wert);
	}

	/**
	 * Liefert das Wert-Objekt einer Spalte.
	 *
	 * @param spalte Spaltenname
	 * @return Wert
	 */
	public Wert<?> getWert(String spalte) {
		// Returns null for a column that was never set.
		return _mapWerte.get(spalte);
	}

	@Override
	public String toString() {
		StringBuilder txt = new StringBuilder();
		// HashMap gives no guaranteed order, so the columns may appear in any order. This output
		// is not suited for comparisons.
		for (String spalte : _mapWerte.keySet()) {
			txt.append(String.format("%s=%s ", spalte, _mapWerte.get(spalte).getWert()));
		}
		return txt.toString();
	}

}

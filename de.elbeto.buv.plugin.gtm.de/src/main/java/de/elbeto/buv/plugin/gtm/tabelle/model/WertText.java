package de.elbeto.buv.plugin.gtm.tabelle.model;

/**
 * Ein Textwert mit Status.
 *
 */
public class WertText extends Wert<String> {

	/**
	 * Konstruktor für den Status eines Wertes.
	 *
	 * @param wert
	 */
	public WertText(String wert) {
		super(wert);
	}

	/**
	 * Konstruktor für den Status eines Wertes.
	 *
	 * @param wert
	 * @param status
	 */
	public WertText(String wert, Status status) {
		super(wert, status);
	}

	@Override
	public int vergleicheMit(String w2) {
		// Strings are compared by case-sensitive lexicographic order. A null value throws.
		return getWert().compareTo(w2);
	}

}

package de.elbeto.buv.plugin.gtm.de.lib;

import de.elbeto.buv.plugin.gtm.tabelle.model.Status;
import de.elbeto.buv.plugin.gtm.tabelle.model.Wert;

/**
 * Wert mit {@link ModelListen.DeFehler}.
 */
public class WertDeFehler extends Wert<ModelListen.DeFehler> {

	/**
	 * @param wert DE-Fehler
	 */
	public WertDeFehler(ModelListen.DeFehler wert) {
		super(wert);
	}

	/**
	 * @param wert   DE-Fehler
	 * @param status Status des Wertes
	 */
	public WertDeFehler(ModelListen.DeFehler wert, Status status) {
		super(wert, status);
	}

	@Override
	public String getWertFormatiert() {
		// Shows the text, not the constant name, so Unbekannt appears as an empty cell. The value
		// must not be null.
		return (getWert()).text;
	}

	@Override
	public int vergleicheMit(ModelListen.DeFehler w2) {
		// Sorts by enum declaration order, not alphabetically. A null w2 throws a
		// NullPointerException.
		return getWert().compareTo(w2);
	}
}

package de.elbeto.buv.plugin.gtm.tabelle.model;

import de.elbeto.buv.plugin.gtm.tabelle.info.TabFunk;

/**
 * Ein Datumswert (Zeitstempel) mit Status.
 *
 */
public class WertDatum extends Wert<Long> {

	/**
	 * Konstruktor für den Status eines Wertes.
	 *
	 * @param wert
	 */
	public WertDatum(Long wert) {
		super(wert);
	}

	/**
	 * Konstruktor für den Status eines Wertes.
	 *
	 * @param wert
	 * @param status
	 */
	public WertDatum(Long wert, Status status) {
		super(wert, status);
	}

	@Override
	public String getWertFormatiert() {
		// The timestamp is shown through TabFunk.formatiereDatum. It must not be null.
		return TabFunk.formatiereDatum(getWert().longValue());
	}

	@Override
	public int vergleicheMit(Long w2) {
		// Both values are unboxed, so a null on either side throws.
		return Long.compare(getWert(), w2);
	}

}

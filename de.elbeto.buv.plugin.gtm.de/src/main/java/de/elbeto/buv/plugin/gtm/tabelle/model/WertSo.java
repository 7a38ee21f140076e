package de.elbeto.buv.plugin.gtm.tabelle.model;

import de.bsvrz.dav.daf.main.config.SystemObject;

/**
 * Ein Systemobjekt-Wert mit Status.
 *
 */
public class WertSo extends Wert<SystemObject> {

	/**
	 * Konstruktor für den Status eines Wertes.
	 *
	 * @param wert
	 */
	public WertSo(SystemObject wert) {
		super(wert);
	}

	/**
	 * Konstruktor für den Status eines Wertes.
	 *
	 * @param wert
	 * @param status
	 */
	public WertSo(SystemObject wert, Status status) {
		super(wert, status);
	}

	@Override
	public String getWertFormatiert() {
		// The text shown is the same key used by vergleicheMit, so the sort order matches what is
		// displayed.
		return getWert().getPidOrNameOrId();
	}

	@Override
	public int vergleicheMit(SystemObject w2) {
		// Objekte werden über Pid, Name oder Id verglichen
		return getWert().getPidOrNameOrId().compareTo(w2.getPidOrNameOrId());
	}

}

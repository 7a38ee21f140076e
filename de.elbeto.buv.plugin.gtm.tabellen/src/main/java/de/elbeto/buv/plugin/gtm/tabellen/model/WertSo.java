package de.elbeto.buv.plugin.gtm.tabellen.model;

import de.bsvrz.dav.daf.main.config.SystemObject;

/**
 * Wert mit {@link SystemObject} als dahinterliegender Datentyp. Bei der Verwendung wird die entsprechende Referenz
 * auf das Objekt übergeben.
 *
 */
public class WertSo extends WertDaten<SystemObject>
{
	/**
	 * Erstellt einen {@link WertSo}-Objekt ohne Einheit.
	 *
	 * @param wert
	 */
	public WertSo(final SystemObject wert)
	{
		this(wert, EINHEIT_LEER);
	}

	/**
	 * Erstellt einen {@link WertSo}-Objekt mit einer Einheit.
	 *
	 * @param wert
	 */
	public WertSo(final SystemObject wert, final String einheit)
	{
		super(wert, einheit);
	}

	/**
	 * Liefert die "Pid" des Objektes oder, wenn die Pid nicht vorhanden, dann den Namen oder, wenn der auch nicht
	 * vorhanden dessen ID als String.
	 */
	@Override
	public String getWertFormatiert()
	{
		return getWert().getPidOrNameOrId();
	}

	@Override
	public int vergleicheMit(final WertDaten<SystemObject> w2)
	{
		// Sorts by the same Pid, name or ID string that is displayed, so the table order matches
		// the visible text. The order is lexical, so ID "10" precedes "9".
		return getWert().getPidOrNameOrId().compareTo(w2.getWert().getPidOrNameOrId());
	}
}

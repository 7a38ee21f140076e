/*
 * Wraps an Integer cell value; the display text is the inherited toString output, and sorting
 * against another WertInt compares numerically with Integer.compare.
 */
package de.elbeto.buv.plugin.gtm.tabellen.model;

/**
 * Wert mit Integer als dahinterliegender Datentyp.
 *
 */
public class WertInt extends WertDaten<Integer>
{
	public WertInt(final Integer wert)
	{
		this(wert, EINHEIT_LEER);
	}

	public WertInt(final Integer wert, final String einheit)
	{
		super(wert, einheit);
	}

	@Override
	public int vergleicheMit(final WertDaten<Integer> w2)
	{
		return Integer.compare(getWert(), w2.getWert());
	}
}

/*
 * Wraps a Long cell value; the display text is the inherited toString output, and sorting against
 * another WertLong compares numerically with Long.compare.
 */
package de.elbeto.buv.plugin.gtm.tabellen.model;

/**
 * Wert mit Long als dahinterliegender Datentyp.
 *
 */
public class WertLong extends WertDaten<Long>
{
	public WertLong(final Long wert)
	{
		this(wert, EINHEIT_LEER);
	}

	public WertLong(final Long wert, final String einheit)
	{
		super(wert, einheit);
	}

	@Override
	public int vergleicheMit(final WertDaten<Long> w2)
	{
		return Long.compare(getWert(), w2.getWert());
	}
}

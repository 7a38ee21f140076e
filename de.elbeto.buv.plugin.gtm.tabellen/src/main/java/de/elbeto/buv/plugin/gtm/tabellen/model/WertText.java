/*
 * Wraps a String cell value shown as is; sorting against another WertText uses String.compareTo,
 * so uppercase sorts before lowercase ("B" before "a").
 */
package de.elbeto.buv.plugin.gtm.tabellen.model;

/**
 * Wert mit {@link String} als dahinterliegender Datentyp.
 *
 */
public class WertText extends WertDaten<String>
{
	public WertText(final String wert)
	{
		this(wert, EINHEIT_LEER);
	}

	public WertText(final String wert, final String einheit)
	{
		super(wert, einheit);
	}

	@Override
	public int vergleicheMit(final WertDaten<String> w2)
	{
		return getWert().compareTo(w2.getWert());
	}
}

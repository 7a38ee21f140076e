package de.elbeto.buv.plugin.gtm.tabellen.model;

/**
 * Wert mit Boolean als dahinterliegender Datentyp.
 *
 */
public class WertBoolean extends WertDaten<Boolean>
{
	public static final String JA = "ja";
	public static final String NEIN = "nein";

	public WertBoolean(final Boolean wert)
	{
		this(wert, EINHEIT_LEER);
	}

	public WertBoolean(final Boolean wert, final String einheit)
	{
		super(wert, einheit);
	}

	/**
	 * Liefert "ja", wenn Wert true ist, sonst "nein".
	 */
	@Override
	public String getWertFormatiert()
	{
		// wert must not be null, because unboxing null here throws a NullPointerException.
		return getWert() ? JA : NEIN;
	}

	@Override
	public int vergleicheMit(final WertDaten<Boolean> w2)
	{
		// Boolean.compare orders false before true. A null wert fails here as well.
		return Boolean.compare(getWert(), w2.getWert());
	}
}

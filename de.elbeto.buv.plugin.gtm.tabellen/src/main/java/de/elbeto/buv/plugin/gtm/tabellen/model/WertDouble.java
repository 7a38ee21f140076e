package de.elbeto.buv.plugin.gtm.tabellen.model;

/**
 * Wert mit {@link Double} als dahinterliegender Datentyp mit mit entsprechender darstellung; je nach Attribut speziell
 * formatiert.
 *
 */
public class WertDouble extends WertDaten<Double>
{
	/**
	 * Three decimals, a minimum width of four, and the default locale. For example, 3.14159 gives
	 * "3.142", or "3,142" under a German locale.
	 */
	private static final String FORMAT_STANDARD = "%4.3f";
	private final String _format;

	public WertDouble(final Double wert)
	{
		this(wert, EINHEIT_LEER);
	}

	public WertDouble(final Double wert, final String einheit)
	{
		this(wert, einheit, FORMAT_STANDARD);
	}

	public WertDouble(final Double wert, final String einheit, final String format)
	{
		super(wert, einheit);
		_format = format;
	}

	@Override
	public String getWertFormatiert()
	{
		return String.format(_format, getWert());
	}

	@Override
	public int vergleicheMit(final WertDaten<Double> w2)
	{
		// Double.compare places NaN after every number.
		return Double.compare(getWert(), w2.getWert());
	}
}

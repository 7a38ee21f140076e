package de.elbeto.buv.plugin.gtm.tabellen.model;

/**
 * Wert mit long als dahinterliegender Datentyp und einer bereits formatierten Darstellung. Die
 * "Rohzeit" ist in der {@link WertDaten#getWert()} und kann für die Sortierung verwendet werden.
 *
 */
public class WertDatumFormatiert extends WertDaten<Long>
{
	/**
	 * This text is shown exactly as given and is never derived from wert. Sorting uses wert only,
	 * so display and order diverge if the two disagree.
	 */
	private final String _wertFormatiert;

	public WertDatumFormatiert(final long wert, final String wertFormatiert)
	{
		super(wert);
		_wertFormatiert = wertFormatiert;
	}

	@Override
	public String getWertFormatiert()
	{
		return _wertFormatiert;
	}

	@Override
	public int vergleicheMit(final WertDaten<Long> w2)
	{
		return Long.compare(getWert(), w2.getWert());
	}
}

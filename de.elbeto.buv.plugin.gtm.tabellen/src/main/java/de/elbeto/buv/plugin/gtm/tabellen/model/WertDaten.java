package de.elbeto.buv.plugin.gtm.tabellen.model;

/**
 * Wert mit Rohdaten und entsprechender Variante zur Darstellung (Text).
 *
 */
public abstract class WertDaten<T> implements Comparable<WertDaten<?>>
{
	public static final String EINHEIT_LEER = "";
	private final T _wert;
	private final String _einheit;

	/**
	 * Einrichtet eines Wertes mit ohne Einheit.
	 *
	 * @param wert
	 */
	public WertDaten(final T wert)
	{
		this(wert, EINHEIT_LEER);
	}

	/**
	 * Erzeugt einen Wert mit entsprechender Einheit.
	 *
	 * @param wert
	 * @param einheit
	 */
	public WertDaten(final T wert, final String einheit)
	{
		_wert = wert;
		_einheit = einheit;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public int compareTo(WertDaten<?> w2)
	{
		int ergebnis = 0;

		// A null argument sorts after this value, so null entries come first in ascending order.
		if (w2 == null)
		{
			return 1;
		}

		// The typed comparison runs only when w2 is this class or a subclass of it. Any other mix
		// compares the formatted texts instead: WertInt 10 against WertText "9" compares "10" with
		// "9", so 10 sorts first.
		if (getClass().isInstance(w2))
		{
			// zuerst den Vergleich auf "Class" machen anschliessend direkt pruefen
			ergebnis = vergleicheMit((WertDaten)getClass().cast(w2));
		}
		else
		{
			// Class ist nicht gleich
			ergebnis = getWertFormatiert().compareTo(w2.getWertFormatiert());
		}

		return ergebnis;
	}

	public String getEinheit()
	{
		return _einheit;
	}

	public T getWert()
	{
		return _wert;
	}

	/**
	 * Liefert den Wert als formatierten String, welcher dann bspw. in Tabellen angezeigt werden kann.
	 *
	 * @return formattiert dargestellter Wert
	 */
	public String getWertFormatiert()
	{
		// The default display uses toString, so a subclass without its own formatting needs a
		// non-null wert.
		return _wert.toString();
	}

	/**
	 * Innerhalb der abgeleiteten Klasse ist der Vergleich zum anderen {@link WertDaten}-Objekt zu implementieren.
	 * Es ist sicher gestellt, dass keine <em>null</em>-Obejekte hier ankommen. Auch wird sichergestellt, dass das
	 * Objekt <code>w2</code> vom gleichen Typ/Klasse ist.
	 *
	 * @param w2
	 *            abgeleitetes {@link WertDaten}-Objekt
	 * @return {@literal <0} , wenn dieses Objekt kleiner/früher ist als <code>w2</code><br>
	 *         0, wenn dieses Objekt gleich als <code>w2</code> ist<br>
	 *         {@literal >0}, wenn dieses Objekt größer/später ist als <code>w2</code><br>
	 */
	public abstract int vergleicheMit(WertDaten<T> w2);
}

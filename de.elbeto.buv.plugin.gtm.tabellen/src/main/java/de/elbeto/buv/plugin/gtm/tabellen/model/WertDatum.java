package de.elbeto.buv.plugin.gtm.tabellen.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Wert mit long als dahinterliegender Datentyp und entsprechender Darstellung, standardmäßig als
 * "dd.MM.yyyy  HH:mm:ss".
 *
 */
public class WertDatum extends WertDaten<Long>
{
	/**
	 * Two spaces separate the date from the time.
	 */
	private static final String FORMAT_STANDARD = "dd.MM.yyyy  HH:mm:ss";
	/* statische Variablen und Methoden */
	private static final Map<String, SimpleDateFormat> MAP_DATUM_FORMATIERER = new HashMap<>();
	/** Format, welches dieses Objekt verwendet. */
	private final String _format;

	public WertDatum(final long wert)
	{
		this(wert, FORMAT_STANDARD);
	}

	public WertDatum(final long wert, final String format)
	{
		this(wert, format, EINHEIT_LEER);
	}

	/**
	 * Liefert einen {@link WertDatum}-Objekt mit einen in der Wert mit "Zeit"-Bedeutung.
	 *
	 * @param wert
	 *            Zeitpunkt in ms seit 1970 UTC
	 * @param format
	 *            Formatierung für die Darstellung des in <code>wert</code> übergebenen Zeitpunktes
	 */
	public WertDatum(final long wert, final String format, final String einheit)
	{
		super(wert, einheit);
		_format = format;
		// A formatter is created only on the first use of a pattern; later instances with the same
		// pattern reuse it.
		synchronized (MAP_DATUM_FORMATIERER)
		{
			if(MAP_DATUM_FORMATIERER.get(_format) == null)
			{
				MAP_DATUM_FORMATIERER.put(_format, new SimpleDateFormat(_format));
			}
		}
	}

	/**
	 * Formatiert das Datum entsprechend dem Format dieses Objektes.
	 *
	 * @param zeitpunkt
	 *            Datum als Java-Zeitstempel
	 * @return formatierter Zeitpunkt
	 */
	public String formatiereDatum(final long zeitpunkt)
	{
		// SimpleDateFormat changes internal state while formatting, so every call locks the shared
		// map.
		synchronized (MAP_DATUM_FORMATIERER)
		{
			return MAP_DATUM_FORMATIERER.get(_format).format(new Date(zeitpunkt));
		}
	}

	/**
	 * Liefert den Zeitpunkt des Wertes entsprechend dem Format dieses Objektes formatiert.
	 */
	@Override
	public String getWertFormatiert()
	{
		return formatiereDatum(getWert());
	}

	@Override
	public int vergleicheMit(final WertDaten<Long> w2)
	{
		// Sorts by raw milliseconds, not by the formatted text. The order stays chronological even
		// with formats such as "HH:mm" that omit the date.
		return Long.compare(getWert(), w2.getWert());
	}
}

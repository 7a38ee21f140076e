package de.elbeto.buv.plugin.gtm.tabellen.model;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Zeile der Tabelle, welche die konkreten {@link WertDaten}-Objekte zu den jeweiligen
 * Spaltennamen enthält. Damit können die Werte der Tabelle in der <em>ViewerRow</em> entsprechend zugeordnet werden.<p>
 * Jede Zeile hält einen {@link DatenStatus}, welche im Normalfall {@link DatenStatus#OK} ist, aber für nicht
 * vollständige Daten (z.B. keine Daten im Archiv vorhanden) entsprechend gesetzt werden kann.
 *
 */
public class Zeile
{
	/**
	 * The TreeMap keeps columns sorted by name, so toString lists them alphabetically. Its natural
	 * ordering rejects a null column name.
	 */
	private final Map<String, WertDaten<?>> _mapWerte = new TreeMap<>();
	private final DatenStatus _status;

	public Zeile()
	{
		this(DatenStatus.OK);
	}

	/**
	 * Liefert ein leeres {@link Zeile}-Objekt. Relevante Daten über die <em>Spalten</em> müssen dann mit
	 * {@link #addWert(String, WertDaten)} hinzugefügt werden.
	 *
	 * @param status
	 */
	public Zeile(final DatenStatus status)
	{
		// The status is fixed at construction and cannot be changed for this row later.
		_status = status;
	}

	/**
	 * Fügt des {@link WertDaten}-Objekt zu Spalte <code>spalte</code> hinzu. Geht ein schon vorhandener Wert verloren.
	 *
	 * @param spalte
	 * @param wert
	 */
	public void addWert(final String spalte, final WertDaten<?> wert)
	{
		_mapWerte.put(spalte, wert);
	}

	public DatenStatus getStatus()
	{
		return _status;
	}

	/**
	 * Liefert den hinterliegenden Wert der Spalte <code>spalte</code> der Zeile.
	 *
	 * @return {@link WertDaten}-Objekt oder auch <code>null</code>, wenn zu <code>spalte</code> kein Wert in der Zeile
	 *         verfügbar ist
	 */
	public WertDaten<?> getWertDaten(final String spalte)
	{
		return _mapWerte.get(spalte);
	}

	/**
	 * Vergleicht die <em>Werte</em> der übergebenen Spalten mit ihren Werten dieser Zeile und liefert <code>true</code>,
	 * wenn die Werte jeder Spalte gleich sind. Sollten aus einer übergebenen Spalte beide Werte <code>null</code>
	 * sein, so werden diese als gleich betrachtet.
	 *
	 * @param zeile2
	 * @param spaltenZumVergleichen
	 * @return <code>true</code>, wenn alle Werte der Spalten aus <code>spaltenZumVergleichen</code> identisch bzw. in
	 *         beiden Zeilen <code>null</code> sind, sonst <code>false</code>
	 */
	public boolean sindWerteGleich(final Zeile zeile2, final Collection<String> spaltenZumVergleichen)
	{
		Object w1 = null;
		Object w2 = null;
		// Compares the raw values from getWert, not the formatted text. A column missing in both
		// rows counts as equal, and an empty column collection yields true.
		for(String spalte : spaltenZumVergleichen)
		{
			// erster Wert
			w1 = this.getWertDaten(spalte);
			if(w1 != null)
			{
				w1 = ((WertDaten<?>)w1).getWert();
			}
			// zweites WertDaten
			w2 = zeile2.getWertDaten(spalte);
			if(w2 != null)
			{
				w2 = ((WertDaten<?>)w2).getWert();
			}

			// check ob w1 gleich mit w2
			if(!Objects.equals(w1, w2))
			{
				return false;
			}
		}

		return true;
	}

	@Override
	public String toString()
	{
		// Example output: "Status <OK> Werte: a=1 b=x ".
		StringBuilder txt = new StringBuilder(String.format("Status <%s> Werte: ", _status));

		for(String spalte : _mapWerte.keySet())
		{
			txt.append(String.format("%s=%s ", spalte, _mapWerte.get(spalte).getWert()));
		}
		return txt.toString();
	}
}

/*
 * Holds per-table settings keyed by Att, starting from each attribute's default value. An
 * attribute's type is taken from the class of its default, and set checks new values against it,
 * logging a warning and keeping the old value when the new one is null or of another type.
 */
package de.elbeto.buv.plugin.gtm.tabelle.info;

import de.elbeto.buv.elbeto.lib.debug.Log;

import java.util.HashMap;
import java.util.Map;

public class TabellenEinstellungen
{

	public enum Att
	{
		FilterZeile(
				Boolean.TRUE,
				"Filterzeile",
				String.format(
						"%s%n%s",
						"Mittels dieses Flags kann die Filter-Zeile",
						"unter den Spaltentiteln ein/ausgeblendet werden.")),
		ZeilenNummerierung(
				Boolean.TRUE,
				"Zeilennummerierung",
				String.format(
						"%s%n%s",
						"Mittels dieses Flags kann die Spalte mit der Zeilennummerierung",
						"ein/ausgeblendet werden.")),
		ObjekteMitHierarchie(
				Boolean.TRUE,
				"Objekte mit Hierarchie",
				String.format(
						"%s%n%s",
						"Wenn dieses Flag gesetzt ist, werden die Objekte",
						"mit der Baumhierarchie angezeigt / exportiert."));

		public final Object _defaultWert;

		public final String _txt;

		public final String _info;

		public final Class<?> _typ;

		private Att(final Object defaultWert, final String txt, final String info)
		{
			_defaultWert = defaultWert;
			_txt = txt;
			_info = info;
			// A null default would throw here during enum initialisation; all current defaults are
			// Boolean.TRUE, so every type is Boolean.
			_typ = defaultWert.getClass();
		}

	}

	private final Map<Att, Object> _mapAtt = new HashMap<>();

	public TabellenEinstellungen()
	{
		// Every attribute starts with its default, and set never stores null, so get returns null
		// only for a null argument.
		for (final Att att : Att.values())
			_mapAtt.put(att, att._defaultWert);
	}

	public Object get(final Att att)
	{
		return _mapAtt.get(att);
	}

	/**
	 * Setzt den neuen Wert für dieses Attribut.
	 * 
	 * @param att
	 *        das Attribut
	 * @param wert
	 *        der neue Wert mit dem Typ der datentypischen Klasse
	 * @return <code>true</code> wenn der bisherige Wert nicht gleich dem neuen Wert ist, sonst <code>false</code>
	 */
	public boolean set(final Att att, final Object wert)
	{
		boolean geaendert = false;
		try
		{
			if (wert == null)
				throw new Exception("Der Wert darf nicht null sein.");

			// Class.cast throws ClassCastException for another type, e.g. the String "true" for
			// FilterZeile, which the catch turns into a warning without touching the map.
			final Object wertTypisiert = att._typ.cast(wert);

			final Object wertAlt = _mapAtt.put(att, wertTypisiert);

			// Setting TRUE over TRUE yields false, TRUE over FALSE yields true.
			geaendert = (wertAlt==null) || !wertAlt.equals(wert);
		}
		catch (final Exception e)
		{
			Log.zeige(
					Log.WARNUNG,
					"de.elbeto.buv.plugin.gtm.de",
					String.format("Neuer Wert <%s> kann nicht für das Attribut <%s> gesetzt werden", wert, att._txt),
					e);
		}

		// Stays false after any failed set.
		return geaendert;
	}
}

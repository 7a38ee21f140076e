/*
 * Holds one table's display settings as a map from attribute to value and broadcasts changes
 * through a listener set shared by all instances. Each attribute enum constant carries its
 * default, label and help text, and its type is taken from the default's runtime class. A new
 * instance starts with every default; set checks the new value against that type, stores it, and
 * only when it differs tells every registered listener which attribute changed.
 */
package de.elbeto.buv.plugin.gtm.tabellen.guitabinfo;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.tabellen.Activator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Einstellungen der Tabellendarstellung und - Verhalten. */
public class TabellenEinstellungen
{
	/**
	 * Sentinel meaning no row limit; it equals the default of MaxAnzahlZeilen, so a fresh settings
	 * object is unlimited.
	 */
	public static final int ANZAHL_ZEILEN_UNBEGRENZT = Integer.MAX_VALUE;

	/** Tabellen-Attribute. */
	public enum Att
	{
		MaxAnzahlZeilen
				(Integer.MAX_VALUE // Defaultwert
					, "Maximale Zeilenzahl"
					, String.format("%s%n%n%s%n%s%n%n%s%n%s%n%s%n%n%s%n%s", // 8
									"Die maximale Anzahl der Zeilen in der Tabelle.",
									"Sobald die maximale Zeilenzahl erreicht ist, werden",
									"für neu hinzuzufügende Zeilen die Ältesten gelöscht.",
									"Filter und Sortierungen werden dabei nicht berücksichtigt:",
									"es werden ungefilterte Zeilen gezählt und die ersten",
									"hinzugefügten Zeilen gelöscht.",
									"Achtung: bei der Begrenzung der Tabellenzeilen",
									"ist die Änderungsdarstellung sparsam zu verwenden."))

		,Aenderungsdarstellung
				(false // Defaultwert
					,"Änderungsdarstellung"
					,String.format("%s%n%s%n%n%s%n%s%n%n%s%n%s%n%s%n%s%n%n%s", // 9
									"Wenn dieses Flag gesetzt ist, werden nur die Datensätze",
									"erneuert, bei denen es eine Änderung gegeben hat.",
									"Achtung: Dieser Filter wird auf die dargestellten",
									"(gefilterten, sortierten) Zeilen angewendet.",
									"Achtung: es werden nicht formatierte Werte verglichen.",
									"D.h. zwei Zeitpunkte mit der verschiedenen Anzahl der",
									"Millis nicht gleich sind, auch wenn die in der Tabelle",
									"ohne Millis dargestellt sind.",
									"Wenn das Flag nicht gesetzt ist, wird der gesamte Datenbestand dargestellt."))

		,FilterZeile
				(true // Defaultwert
					,"Filterzeile"
					,String.format("%s%n%s", // 2
									"Mittels dieses Flags kann die Filter-Zeile",
									"unter den Spaltentiteln ein/ausgeblendet werden."))

		,ZeilenNummerierung
				(true // Defaultwert
					,"Zeilennummerierung"
					,String.format("%s%n%s", // 2
									"Mittels dieses Flags kann die Spalte mit der Zeilennummerierung",
									"ein/ausgeblendet werden."))

		,WerteMitEinheit
				(true // Defaultwert
					,"Werte mit Einheit"
					,String.format("%s%n%s", // 2
									"Wenn dieses Flag gesetzt ist, werden die Werte",
									"mit der Einheit angezeigt / exportiert."))

		,ZumEndeScrollen
				(false // Defaultwert
					,"Zum Ende scrollen"
					, String.format("%s%n%s", // 2
									"Wenn dieses Flag gesetzt ist, wird die Tabelle",
									"beim Einfügen der neuen Zeilen zum Ende gescrollt."))
		;

		public final Object _defaultWert;
		public final String _txt;
		public final String _info;
		public final Class<?> _typ;

		private Att(Object defaultWert, String txt, String info)
		{
			_defaultWert = defaultWert;
			_txt         = txt;
			_info        = info;
			// Autoboxing makes this Integer for MaxAnzahlZeilen and Boolean for the flags; set
			// later casts to this type, so a value of any other class is rejected.
			_typ         = defaultWert.getClass();
		}
	};

	/** Interface zum Informieren der am Attribut-Wert-Änderung interessierten Klassen. */
	public interface IEinstellungenListener
	{
		void einstellungGeaendert(Att att);
	}

	/** Menge der Klassen die über die Änderungen der Einstellungwerte informiert werden wollen. */
	private static final Set<IEinstellungenListener> mengeEinstellungenAenderungsListener = new HashSet<>();

	// ##################################################################################
	// Variablen

	/** Map aller Attribute, die mit den aktuellen Werten gefüllt ist. */
	private final Map<Att, Object> _mapAtt = new HashMap<>();

	// ##################################################################################
	// Konstruktoren

	/** Setzt die Einstellungen auf default Werte. */
	public TabellenEinstellungen() {
		// Filling every attribute here means get returns a value for each Att, and the Integer
		// cast in istAnzahlZeilenBegrenzt holds from the start.
		for (Att att : Att.values()) {
			_mapAtt.put(att, att._defaultWert);
		}
	}

	// ##################################################################################
	// public Methoden

	/** Registriert, dass das Objekt über die Einstellungenänderungen informiert werden möchte.
	 * @param klasse - Klasse, die über die Einstellungänderungen informiert
	 *                 und die Methode {@link IEinstellungenListener#einstellungGeaendert(Att)} implementiert werden muss
	 * */
	public static void addEinstellungenListener(IEinstellungenListener klasse)
	{
		synchronized (mengeEinstellungenAenderungsListener)
		{
			// Being a HashSet, registering the same listener twice keeps one entry, and
			// notification order is unspecified.
			mengeEinstellungenAenderungsListener.add(klasse);
		}
	}

	private static void benachrichtigeEinstellungenAenderungsListener(Att att) {
		synchronized (mengeEinstellungenAenderungsListener)
		{
			// Listeners run inside the lock while the set is iterated, so a callback must not add
			// or remove listeners. The change is reported without the instance it came from, so
			// listeners of different tables all hear it.
			for (IEinstellungenListener klasse : mengeEinstellungenAenderungsListener)
			{
				klasse.einstellungGeaendert(att);
			}
		}
	}

	public Object get(Att att)
	{
		return _mapAtt.get(att);
	}

	public boolean istAnzahlZeilenBegrenzt()
	{
		// Example: the default MAX_VALUE gives false; after set to 1000 it gives true.
		return istAnzahlZeilenBegrenzt(((Integer)get(Att.MaxAnzahlZeilen)).intValue());
	}

	public static boolean istAnzahlZeilenBegrenzt(int anzZeilen)
	{
		return anzZeilen != Integer.MAX_VALUE;
	}

	/** Das Objekt wird nun nicht mehr über die Einstellungenänderungen informiert.
	 * @param klasse - Klasse, die über die Einstellungänderungen informiert wurde
	 * */
	public static void removeEinstellungenListener(IEinstellungenListener klasse)
	{
		synchronized (mengeEinstellungenAenderungsListener)
		{
			mengeEinstellungenAenderungsListener.remove(klasse);
		}
	}

	public boolean set(Att att, Object wert)
	{
		boolean geaendert = false;
		// Null throws into the catch below, and a value of the wrong class fails the cast before
		// put. In both cases the stored value stays unchanged, a warning is logged and false is
		// returned without notification.
		try {
			if(wert==null) {
				throw new Exception("Der Wert darf nicht null sein.");
			}
			Object wertTypisiert = att._typ.cast(wert);

			Object wertAlt = _mapAtt.put(att, wertTypisiert);

			// Setting the current value again, such as true over true, counts as unchanged, so
			// listeners only hear real changes.
			geaendert = (wertAlt==null) || (!wertAlt.equals(wert));
		}
		catch (Exception e)
		{
			// Ausgabe, dass der Wert nicht gesetzt werden konnte:
			Log.zeige(Log.WARNUNG, Activator.PLUGIN_ID,
						String.format("Neuer Wert <%s> kann nicht für das Attribut <%s> gesetzt werden",
									wert, att._txt),
						e);
		}

		// Notifying outside the try block means an exception thrown by a listener reaches the
		// caller instead of being logged as a bad value.
		if (geaendert)
		{
			benachrichtigeEinstellungenAenderungsListener(att);
		}

		return geaendert;
	}

}

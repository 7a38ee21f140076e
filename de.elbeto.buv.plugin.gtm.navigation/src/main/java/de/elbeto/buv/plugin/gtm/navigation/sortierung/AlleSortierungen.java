package de.elbeto.buv.plugin.gtm.navigation.sortierung;

import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.navigation.datenident.Datenident;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation;
import de.elbeto.buv.projektlib.param.IMapParameter;
import de.elbeto.buv.projektlib.param.MapParameterRwSpeicher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Verwaltung aller Sortierungen. Es existieren zwei Modi: Sortierung oder Spaltenauswahl (Spaltenverwaltung für Tabellen)
 * 
 * 
 */
public final class AlleSortierungen
{

	/**
	 * Modus: Spaltenauswahl oder Sortierung.
	 */
	public static enum Modus
	{
		SORTIERUNG, SPALTENAUSWAHL;
	}

	/**
	 * Fester Name für "keine Auswahl", d.h. darunter ist keine Spaltenauswahl bzw. keine Sortierung zu verstehen.
	 */
	public static final String KEINE_SORTIERUNG = "Keine Sortierung";

	/**
	 * Fester Name für "keine Auswahl", d.h. darunter ist keine Spaltenauswahl bzw. keine Sortierung zu verstehen.
	 */
	public static final String KEINE_SPALTENAUSWAHL = "Keine Spaltenauswahl";

	/**
	 * Instanz dieses Singletons über die Spaltenauswahlen.
	 */
	private static final AlleSortierungen _instanzSpaltenauswahl = new AlleSortierungen(AlleSortierungen.Modus.SPALTENAUSWAHL);

	/**
	 * Instanz dieses Singletons über die Sortierungen.
	 */
	private static final AlleSortierungen _instanzSortierungen = new AlleSortierungen(AlleSortierungen.Modus.SORTIERUNG);

	/**
	 * Zugriff auf den Parameterspeicher.
	 */
	private final IMapParameter<Sortierung> _parVew = (IMapParameter) new MapParameterRwSpeicher(KonstantenGTM.PAR_RW_SPEICHER);

	/**
	 * Alle Objekte eines Parameters nach Namen.
	 */
	private final Map<String, Sortierung> _mapSortierung = new TreeMap<String, Sortierung>();

	/**
	 * Entspricht dem Namen der Menge (Sortierungen bzw. Spaltenauswahlen) innerhalb des Speichers.
	 */
	private final String _mapId;

	/**
	 * Modus dieses Singleton.
	 */
	private final Modus _modus;

	/**
	 * Standard-Konstruktor.
	 */
	private AlleSortierungen(Modus modus)
	{
		_modus = modus;
		if(_modus == Modus.SORTIERUNG)
		{
			_mapId = KonstantenGTM.ALLE_SORTIERUNGEN;
		}
		else
		{
			_mapId = KonstantenGTM.ALLE_SPALTENAUSWAHL;
		}
		// Kommt direkt und unvermittelt aus dem Speicher
		Map<String, Sortierung> map = _parVew.ermittleMap(_mapId, Sortierung.class);
		// Copying into the TreeMap makes every name listing come out in natural String order. The
		// store is read only once, here. _parVew is a field initializer, so it is already set when
		// this body runs.
		_mapSortierung.putAll(map);
		if(_modus == Modus.SORTIERUNG)
		{
			Log.zeige(Log.INFO, "de.elbeto.buv.plugin.gtm.navigation", "Sortierungen initialisiert.");
		}
		else
		{
			Log.zeige(Log.INFO, "de.elbeto.buv.plugin.gtm.navigation", "Spaltenauswahl initialisiert.");
		}
	}

	/**
	 * Es wird eine Sortierung unter ihrem Namen im Speicher abgelegt.
	 * 
	 * @param sortierung zu speichernde Sortierung
	 * @return wenn der Wert ordnungsgemäß im Speicher steht, ist der Rückgabewert <code>true</code>
	 */
	public boolean addSortierung(Sortierung sortierung)
	{
		// The name is used as the key, so sortierung must not be null. Saving under an existing
		// name targets the same key.
		return _parVew.speichereEintrag(_mapSortierung, _mapId, sortierung.getName(), sortierung);
	}

	/**
	 * Hole alle gespeicherten Sortierungsnamen.
	 * 
	 * @return alle Namen als neue Liste
	 */
	public List<String> getAlleSortierungNamen()
	{
		// Returns a copy in name order, so callers may change it without touching _mapSortierung.
		return new ArrayList<String>(_mapSortierung.keySet());
	}

	/**
	 * Hole alle Sortierungs- bzw. Spaltenauswahlnamen, die zum übergebenen Datenidentifikationsobjekt gehören. Der erste Eintrag ist
	 * immer der Name für "keine Auswahl".
	 * 
	 * @param datenId zum Filtern der Namen
	 * @return alle Namen mit dem gewünschten ATG als neue Liste
	 */
	public List<String> getAlleSortierungNamen(Datenidentifikation datenId)
	{
		List<String> liste = new ArrayList<String>();
		// The "no selection" placeholder is always at index 0, even when no stored entry matches.
		// Matching names follow in name order.
		liste.add(_modus == Modus.SORTIERUNG ? KEINE_SORTIERUNG : KEINE_SPALTENAUSWAHL);
		for(String name : _mapSortierung.keySet())
		{
			Sortierung s = _mapSortierung.get(name);
			Datenident datenIdSort = s.getDatenident();
			// Only the ATG is compared, so entries whose data identification differs in other
			// parts still match. datenId.getAtg() must not be null, or equals throws. Every stored
			// entry needs a non-null Datenident.
			if(datenId.getAtg().equals(datenIdSort.getAtg()))
			{
				liste.add(name);
			}
		}
		return liste;
	}

	/**
	 * Rückgabe dieses Singleton.
	 * 
	 * @return alle Sortierungen
	 */
	public static AlleSortierungen getInstanzSortierungen()
	{
		return _instanzSortierungen;
	}

	/**
	 * Rückgabe dieses Singleton.
	 * 
	 * @return alle Spaltenauswahlen
	 */
	public static AlleSortierungen getInstanzSpaltenauswahl()
	{
		return _instanzSpaltenauswahl;
	}

	/**
	 * Rückgabe der Sortierung bzw. der Spaltenauswahl mit dem übergebenen Namen.
	 * 
	 * @param name der Sortierung bzw. der Spaltenauswahl
	 * @return Sortierung bzw. Spaltenauswahl oder <code>null</code>, wenn es keine mit diesem Namen gibt
	 */
	public Sortierung getSortierung(String name)
	{
		// Unknown names give null. A null name throws, because a TreeMap with natural ordering
		// rejects null keys.
		return _mapSortierung.get(name);
	}

	/**
	 * Löscht Sortierung mit dem übergebenen Namen.
	 * 
	 * @param name der Sortierung bzw. der Spaltenauswahl
	 * @return Gibt den Erfolg des Löschvorgangs als Wahrheitswert an
	 */
	public boolean loescheSortierung(String name)
	{
		return _parVew.loescheEintrag(_mapSortierung, _mapId, name);
	}
}

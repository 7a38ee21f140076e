package de.elbeto.buv.plugin.gtm.navigation.paramimportexport;

import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.param.BenutzerFunc;
import de.elbeto.buv.projektlib.param.IMapParameter;
import de.elbeto.buv.projektlib.param.MapParameterDateien;
import de.elbeto.buv.projektlib.param.MapParameterRwSpeicher;
import de.elbeto.buv.projektlib.param.MapParameterRwSpeicherBenutzer;
import de.elbeto.buv.projektlib.param.gui.paramuebetragung.IParamInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stellt Informationen für den Abgleich der Parameter bereit.
 * 
 * @param <V> Typ der Objekte, die übertragen werden.
 */
class ParamInfo<V> implements IParamInfo<V>
{
	/**
	 * Fallback for a side with no user or folder chosen. It is never null, so callers need no null
	 * checks. It is an instance field rather than static because it depends on V. Every read
	 * returns a new empty HashMap, so nothing written into one result shows up in the next. Delete
	 * and save only log and return false.
	 */
	private final IMapParameter<V> MAP_PARAMETER_LEER = new IMapParameter<V>()
	{
		@Override
		public Map<String, V> ermittleMap(final String mapId,
			final Class<V> klasse)
		{
			return new HashMap<String, V>();
		}
	
		@Override
		public boolean loescheEintrag(final Map<String, V> map,
			final String mapId,
			final String name)
		{
			Log.zeige(
				Log.FEHLER, 
				"de.elbeto.buv.plugin.gtm.navigation",
				"Eintrag kann nicht gelöscht werden.");
			
			return false;
		}

		@Override
		public boolean speichereEintrag(final Map<String, V> map,
			final String mapId,
			final String name,
			final V wert)
		{
			Log.zeige(
					Log.FEHLER, 
					"de.elbeto.buv.plugin.gtm.navigation",
					"Eintrag kann nicht gespeichert werden.");
			
			return false;
		}
	};

	/**
	 * Both sides start empty until benutzerGeaendert() or ordnerGeaendert() is called with a
	 * non-empty value.
	 */
	private IMapParameter<V> _mapVewLinks = MAP_PARAMETER_LEER;
	
	private IMapParameter<V> _mapVewRechts = MAP_PARAMETER_LEER;
	
	private final String _mapId;
	
	private final Class<V> _klasse;
	
	ParamInfo(final String mapId, final Class<V> klasse)
	{
		_mapId = mapId;
		_klasse = klasse;
	}
	
	/**
	 * Aktualisiert die "Map" für die Baum-Ansicht links.
	 * @param benutzerTxt Benutzer, für den die Map links aktualisiert wird.
	 */
	void benutzerGeaendert(String benutzerTxt)
	{
		// Null or "" resets the left side to the empty fallback instead of looking up a user.
		if(benutzerTxt != null && !benutzerTxt.isEmpty())
		{
			_mapVewLinks = getMapParameterBenutzer(benutzerTxt);
		}
		else
		{
			_mapVewLinks = MAP_PARAMETER_LEER;
		}
	}
	
	/**
	 * Liefert eine Bezeichnung für die Ebene links und rechts der Baumansicht.
	 */
	@Override
	public String getBezeichnung(
			final de.elbeto.buv.projektlib.param.gui.paramuebetragung.IParamInfo.Position position)
	{
		// Any position other than Links, including null, is treated as the right side.
		if(position == Position.Links)
		{
			return "Benutzer-Parameter";
		}
		else
		{
			return "Dateien";
		}
	}

	/**
	 * Liefert die Klasse der übertragenen Parameter.
	 */
	@Override
	public Class<V> getKlasse()
	{
		return _klasse;
	}

	/**
	 * Liefert die Map-Id des Parameters, unabhängig von der Seite.
	 */
	@Override
	public String getMapId(Position position)
	{
		// The position is ignored; both sides read and write under the same map id.
		return _mapId;
	}
	
	/**
	 * Liefert eine IMapParameter-Implementierung für die zuständige Seite, z.B. Parameter-Speicher
	 */
	@Override
	public IMapParameter<V> getMapParameter(Position position)
	{
		// Returns the map current at call time. A later benutzerGeaendert or ordnerGeaendert
		// replaces it, but does not change instances already returned.
		if(position == Position.Links)
		{
			return _mapVewLinks;
		}
		else
		{
			return _mapVewRechts;
		}
	}

	/**
	 * Liefert eine IMapParameter-Implementierung für den Benutzer: den eigenen
	 * Rahmenwerk-Speicher, falls der Benutzer angemeldet ist, sonst den Speicher des Benutzers.
	 * @param benutzerTxt Benutzer als Text
	 */
	IMapParameter<V> getMapParameterBenutzer(String benutzerTxt)
	{
		// From here on the PID is used, not the text, both for the login check and for the
		// per-user store.
		String benutzerPid = BenutzerFunc.getBenutzerPid(benutzerTxt);
		
		// For the user who is logged in, the shared store under PAR_RW_SPEICHER is used; for any
		// other user, that user's own store.
		if(BenutzerFunc.istBenutzerAngemeldet(benutzerPid))
		{
			return (IMapParameter<V>)new MapParameterRwSpeicher(
					KonstantenGTM.PAR_RW_SPEICHER);
		}
		else
		{
			return (IMapParameter<V>)
					new MapParameterRwSpeicherBenutzer(benutzerPid);
		}
	}

	/**
	 * Aktualisiert die "Map" für die Baum-Ansicht rechts.
	 * @param ordner Ordner, für den die Dateien rechts aktualisiert werden.
	 */
	void ordnerGeaendert(String ordner)
	{
		if(ordner != null && !ordner.isEmpty())
		{
			// A new instance on every change; the previous folder's map is dropped, not reused.
			_mapVewRechts = (IMapParameter<V>)new MapParameterDateien(ordner);
		}
		else
		{
			_mapVewRechts = MAP_PARAMETER_LEER;
		}
	}	
}

package de.elbeto.buv.projektlib.param;

import de.bsvrz.buv.rw.basislib.einstellungen.SpeicherKey;
import de.bsvrz.puk.param.lib.daten.UrlasserInfo;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.rwservice.RWService;
import de.elbeto.buv.projektlib.speicher.einstellungen.SpeicherArtUndOrt;
import de.elbeto.buv.projektlib.speicher.einstellungen.SpeicherFunktionen;
import de.elbeto.buv.projektlib.speicher.einstellungen.SpeicherFunktionen.ArtOrt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Einstellungsinfo: Speichert eine Map in RW-Speicher des Benutzers bzw.
 * Allgemeine.
 */

public class MapParameterRwSpeicher<V> implements IMapParameter<V>
{
	/**
	 * Gibt an, wo welche Parameter aufbewahrt werden.
	 */

	public enum RwSpeicher
	{
		/** Sync-Speicher <b>Allgemein</b> */
		AllgemeinSync(new SpeicherArtUndOrt(new ArtOrt[] { 
				ArtOrt.ALLGEMEIN_DAV,
				ArtOrt.ALLGEMEIN_LOKAL },
				true)), 
		/** DAV-Speicher <b>Allgemein</b> */
		AllgemeinDav(new SpeicherArtUndOrt(new ArtOrt[] { 
				ArtOrt.ALLGEMEIN_DAV },
				false)), 
		/** Lokaler Speicher <b>Allgemein</b> */
		AllgemeinLokal(new SpeicherArtUndOrt(new ArtOrt[] { 
				ArtOrt.ALLGEMEIN_LOKAL },
				false)), 
		/** Sync-Speicher <b>Benutzer</b> */
		BenutzerSync(new SpeicherArtUndOrt(new ArtOrt[] { 
				ArtOrt.BENUTZER_DAV,
				ArtOrt.BENUTZER_LOKAL },
				true)),
		/** DAV-Speicher <b>Benutzer</b> */
		BenutzerDav(new SpeicherArtUndOrt(new ArtOrt[] { 
				ArtOrt.BENUTZER_DAV },
				false)),
		/** Lokaler Speicher <b>Benutzer</b> */
		BenutzerLokal(new SpeicherArtUndOrt(new ArtOrt[] { 
				ArtOrt.BENUTZER_LOKAL },
				false));
		/**
		 * Passed as a whole to SpeicherFunktionen for loading, saving and deleting, so the Sync
		 * variants act on both locations at once.
		 */
		public final SpeicherArtUndOrt _speicher;
		private RwSpeicher(SpeicherArtUndOrt speicher)
		{
			_speicher = speicher;
		}
		/**
		 * Yields one key per ArtOrt in array order: two keys (DAV, then local) for the Sync
		 * variants and one key for the others.
		 */
		public List<SpeicherKey> getListeSpeicherKey()
		{
			List<SpeicherKey> listeSpeicherKey = new ArrayList<>(); 
			for (ArtOrt artOrt : _speicher.getArArtOrt())
			{
				listeSpeicherKey.add(SpeicherFunktionen.ermittleSpeicher(artOrt));
				
			}
			return listeSpeicherKey;
		}
	}
	
	/**
	 * This suffix is also filtered in MapParameterRwSpeicherBenutzer.
	 */
	static final String ID_ZEITPUNKT = ".syncZeitPunkt";
	static final String ID_TRENNZEICHEN = ".";
	/** Zwischenzeichen für die verketteten IDs */
	private final String _idTrennZeichen;
	private final RwSpeicher _rwSpeicher;

	/**
	 * Initialisiert die Map mit Standard-Trennzeichen "."
	 * 
	 * @param rwSpeicher   Gibt an wo welche Parameter aufbewahrt werden.
	 *
	 */
	public MapParameterRwSpeicher(RwSpeicher rwSpeicher)
	{
		this(rwSpeicher, ID_TRENNZEICHEN);
	}

	/**
	 * Initialisiert die Map mit einem oder mehreren Zeichen als Trennzeichen.
	 * 
	 * @param rwSpeicher   Gibt an wo welche Parameter aufbewahrt werden.
	 * @param idTrennZeichen der String, der als Zwischenzeichen für die Verkettung von IDs verwendet wird.
	 * 
	 */
	public MapParameterRwSpeicher(RwSpeicher rwSpeicher, String idTrennZeichen)
	{
		_idTrennZeichen = idTrennZeichen;
		_rwSpeicher = rwSpeicher;
	}

	/**
	 * Ermittelt alle Parameter-IDs des RW-Speichers.
	 * 
	 * @return Parameter-IDs
	 */
	private Set<String> ermittleAlleId()
	{
		// A set, so an ID present in both the DAV and the local store of a Sync variant is counted
		// once.
		Set<String> setId = new HashSet<>();
		try
		{
			for (SpeicherKey speicherKey : _rwSpeicher.getListeSpeicherKey())
			{
				Map<String, String> mapPar = RWService.getService().getEinstellungen()
						.getEinstellungsId(speicherKey);
				setId.addAll(mapPar.keySet());
			}
		}
		catch (Exception e)
		{
			// The try encloses the loop, so a failure on the second key still returns the IDs read
			// from the first one.
			Log.zeige(Log.WARNUNG, "de.elbeto.buv.projektlib",
					String.format("IDs für <%s> können nicht gelesen werden.", _rwSpeicher), e);
		}
		// IDs ending in ".syncZeitPunkt" are dropped, so they never show up as map entries.
		return setId.stream().filter(s -> !s.endsWith(ID_ZEITPUNKT)).collect(Collectors.toSet());
	}
	

	/**
	 * Ermittelt alle IDs, mit vorgegebenem Identifikationsanfang.
	 * 
	 * @param idAnfang, der den zu suchenden Teil der IDs darstellt
	 * @return Parameter-IDs
	 */
	private Set<String> ermittleAlleId(String idAnfang)
	{
		Set<String> setId = ermittleAlleId();
		// This is a plain prefix match. With mapId "a", the prefix "a." also matches "a.b.x",
		// which becomes an entry named "b.x".
		return setId.stream().filter(s -> s.startsWith(idAnfang)).collect(Collectors.toSet());
	}

	/**
	 * Ermittelt die Einträge einer Map und deren dekodierte Werte.
	 * 
	 * @param mapId    ein String, bestehend aus mehreren Werten, die als IDs-Bestandteil für Parameter unterschiedlicher Nutzung
	 *                 herangezogen werden.
	 * @param klasseV gibt den Typ der Parameter in der Map an.
	 * @return die Map mit den Werten oder bei Fehlern leer
	 */
	@Override
	public Map<String, V> ermittleMap(String mapId, Class<V> klasseV)
	{
		Map<String, V> map = new HashMap<>();
		// IDs
		String idAnfang = getEintragId(mapId, "");
		Set<String> setId = ermittleAlleId(idAnfang);
		for (String id : setId)
		{
			// Entries whose value is absent, cannot be decoded or has another type are skipped, so
			// the map can hold fewer entries than IDs were found.
			V wert = ermittleWert(id, klasseV);
			if ( wert != null )
			{
				// Removes the prefix: "farben.rot" becomes the key "rot".
				String idEintrag = id.substring(idAnfang.length());
				map.put(idEintrag, wert);
			}
		}
		return map;
	}

	/**
	 * Ermittelt den Wert eines Eintrags (Parameter-ID) aus dem XML-Format und dekodiert ihn entsprechend der übergebenen Klasse.
	 * 
	 * @param id   Ganzer String unter welchem der Wert im RW-Speicher aufbewahrt wird.
	 * @param klasseV gibt den Typ des Parameters an.
	 * @return der dekodierte Wert oder null.
	 */
	private V ermittleWert(String id, Class<V> klasseV)
	{
		String wertXmlString = SpeicherFunktionen.ladeParameter(id, _rwSpeicher._speicher);
		if (wertXmlString != null)
		{
			try
			{
				Object wertXmlObject = IMapParameter.dekodiereWertAusXml(wertXmlString, klasseV.getClassLoader());
				// The type is checked before the cast, so a value of another class is logged with
				// its actual class name instead of failing inside the cast.
				if (!(klasseV.isInstance(wertXmlObject)))
				{
					Log.zeige(Log.WARNUNG, "de.elbeto.buv.projektlib",
							String.format("Fehler beim Laden des Werts für <%s> <%s> aufgetreten: unerwarteter Typ <%s>.",
							_rwSpeicher, id, wertXmlObject.getClass().getName()));
					return null;
				}
				return klasseV.cast(wertXmlObject);
			}
			catch (Exception e)
			{
				Log.zeige(Log.WARNUNG, "de.elbeto.buv.projektlib",
						String.format("Fehler beim Laden des Werts für <%s> <%s> aufgetreten.", _rwSpeicher, id), e);
				return null;
			}
		}
		return null;
	}

	/**
	 * Liefert den vollen Bezeichner für einen Eintrag zurück.
	 * 
	 * @param mapId   ein String, bestehend aus mehrere Werten, die als IDs-Bestandteil für Parameter unterschiedlicher Nutzung herangezogen werden.
	 * @param name gewählter Name für den Eintrag
	 * @return der Parameter-ID des Eintrag.
	 */
	private String getEintragId(String mapId, String name)
	{
		// Example: mapId "farben", separator "." and name "rot" give "farben.rot".
		return String.format("%s%s%s", mapId, _idTrennZeichen, name);
	}

	/**
	 * Löscht einen Eintrag.
	 * 
	 * @param map
	 * @param mapId   ein String, bestehend aus mehrere Werten, die als IDs-Bestandteil für Parameter unterschiedlicher Nutzung herangezogen werden.
	 * @param name gewählter Name für den Eintrag
	 * @return wahr, wenn der Eintrag gelöscht wurde.
	 */
	@Override
	public boolean loescheEintrag(Map<String, V> map, String mapId, String name)
	{
		// Every delete and every save waits 500 ms first, so a loop over n entries waits n × 500
		// ms.
		pause();
		String id = getEintragId(mapId, name);
		UrlasserInfo urlasserInfo = SpeicherFunktionen.erstelleUrlasserInfoObjekt("Löschen des Parameters");
		// The passed map is changed only after the stored entry was deleted, so the map and the
		// store stay in step.
		if (SpeicherFunktionen.loescheParameter(id, _rwSpeicher._speicher, urlasserInfo))
		{
			map.remove(name);
			return true;
		}
		return false;
	}

	/**
	 * Blocks the calling thread for 500 ms. An interruption ends the wait early and is dropped,
	 * and the interrupt status is not restored.
	 */
	public static void pause()
	{
		try
		{
			Thread.sleep(500);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Speichert einen Eintrag.
	 * 
	 * @param map
	 * @param mapId   ein String, bestehend aus mehrere Werten, die als IDs-Bestandteil für Parameter unterschiedlicher Nutzung herangezogen werden.
	 * @param name Name des Eintrag
	 * @param wert Wert des Eintrag
	 * @return wahr, wenn der Eintrag gespeichert wurde.
	 */
	@Override
	public boolean speichereEintrag(Map<String, V> map, String mapId, String name, V wert)
	{
		String id = getEintragId(mapId, name);
		// The map receives the value only when it was stored. On failure both stay unchanged.
		if (speichereWert(id, wert))
		{
			map.put(name, wert);
			return true;
		}
		return false;
	}
	
	/**
	 * Schreibt ein Wert in den RW-Speicher.
	 * 
	 * @param id   Ganzer String, unter welchem der Wert im RW-Speicher aufbewahrt wird.
	 * @param wert das Objekt, welches im RW-Speicher abgespeichert werden soll.
	 * @return wahr, wenn der Wert gespeichert wurde.
	 */
	private boolean speichereWert(String id, V wert)
	{
		pause();
		try
		{
			// An encoding failure ends in the catch below and yields false, without writing.
			String wertXmlString = IMapParameter.kodiereWertInXml(wert);
			UrlasserInfo urlasserInfo = SpeicherFunktionen.erstelleUrlasserInfoObjekt("Speichern des Parameters");
			return SpeicherFunktionen.speichereParameter(id, _rwSpeicher._speicher, wertXmlString, urlasserInfo);
		}
		catch (Exception e)
		{
			Log.zeige(Log.WARNUNG, "de.elbeto.buv.projektlib",
					String.format("Fehler beim Speichern des Werts für <%s> <%s> aufgetreten.", _rwSpeicher, id), e);
		}
		return false;
	}
}

package de.elbeto.buv.projektlib.param;

import de.bsvrz.buv.rw.basislib.einstellungen.EinstellungLocation;
import de.bsvrz.buv.rw.basislib.einstellungen.EinstellungOwnerType;
import de.bsvrz.buv.rw.basislib.einstellungen.EinstellungsAdresse;
import de.bsvrz.buv.rw.basislib.einstellungen.SpeicherKey;
import de.bsvrz.puk.param.lib.daten.UrlasserInfo;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.rwservice.RWService;
import de.elbeto.buv.projektlib.speicher.einstellungen.SpeicherFunktionen;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Einstellungsinfo: Liest oder schreibt eine Map im RW-Speicher des Benutzers.
 */

public class MapParameterRwSpeicherBenutzer<V> implements IMapParameter<V>
{

	/**
	 * The ID of the initialization entry. Its value is a raw timestamp rather than XML, and it is
	 * not filtered out of the ID lists.
	 */
	private static final String ID_INITIALISIERUNG = "Speicher-Initialisierung für nicht angemeldete Benutzer";
	/** Zwischenzeichen für die verketteten IDs */
	private final String _idTrennZeichen;
	private final String _benutzer;
	/**
	 * Null when the logged-in user may not change other users' settings. Otherwise it always
	 * addresses the network-wide store of _benutzer.
	 */
	private final SpeicherKey _speicherKey;

	/**
	 * Initialisiert für den übergebenen Benutzer die Map mit Standard-Trennzeichen "."
	 * 
	 * @param benutzer der relevante Benutzer
	 */
	public MapParameterRwSpeicherBenutzer(String benutzer)
	{
		this(benutzer, MapParameterRwSpeicher.ID_TRENNZEICHEN);
	}

	/**
	 * Initialisiert für den übergebenen Benutzer die Map mit einem oder mehreren Zeichen als Trennzeichen.
	 * 
	 * @param benutzer der relevante Benutzer
	 * @param idTrennZeichen der String, der als Zwischenzeichen für die Verkettung von IDs verwendet wird.
	 */
	public MapParameterRwSpeicherBenutzer(String benutzer, String idTrennZeichen)
	{
		_idTrennZeichen = idTrennZeichen;
		_benutzer = benutzer;
		// The permission check comes first. When it is refused, the constructor neither reads nor
		// writes anything.
		if (!BenutzerFunc.istBenutzerEinstellungenVewErlaubt())
		{
			Log.zeige(Log.FEHLER, "de.elbeto.buv.projektlib",
					"Der angemeldete Benutzer darf keine Rahmenwerk-Einstellungen für andere Benutzer ändern!");
			_speicherKey = null;
		}
		else
		{
			// Owner BENUTZER, location NETZWERKWEIT, named by the user passed in. No local store
			// is involved.
			_speicherKey = SpeicherKey.of(EinstellungOwnerType.BENUTZER, EinstellungLocation.NETZWERKWEIT, _benutzer);
			// Speicher initialisieren, falls noch kein Initialisierungswert vorhanden ist
			String wertInit = ermittleWert(ID_INITIALISIERUNG);
			// The timestamp is written only when the entry is missing or empty. An existing value
			// is kept.
			if (wertInit == null || wertInit.isEmpty())
			{
				wertInit = LocalDateTime.of(LocalDate.now(), LocalTime.now()).toString();
				// Stores the plain LocalDateTime text without XML encoding, and the result is
				// ignored. This write costs the 500 ms pause during construction.
				speichereWert(ID_INITIALISIERUNG, wertInit);
			}
		}
	}
	/**
	 * Ermittelt alle Parameter-IDs des RW-Speichers des Benutzers.
	 * 
	 * @return Parameter-IDs
	 */
	private Set<String> ermittleAlleId()
	{
		Set<String> setId = new HashSet<>();
		try
		{
			Map<String, String> mapPar = RWService.getService().getEinstellungen()
					.getEinstellungsId(_speicherKey);
			setId.addAll(mapPar.keySet());
		}
		catch (Exception e)
		{
			// On failure the result is an empty set, so ermittleMap then returns an empty map.
			Log.zeige(Log.WARNUNG, "de.elbeto.buv.projektlib",
					String.format("IDs für <%s %s> können nicht gelesen werden.", _speicherKey, _benutzer), e);
		}
		// The same ".syncZeitPunkt" filter as in MapParameterRwSpeicher.
		return setId.stream().filter(s -> !s.endsWith(MapParameterRwSpeicher.ID_ZEITPUNKT)).collect(Collectors.toSet());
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
		return setId.stream().filter(s -> s.startsWith(idAnfang)).collect(Collectors.toSet());
	}

	/**
	 * Ermittelt die Einträge einer Map und deren dekodierte Werte.
	 * 
	 * @param mapId  ein String, bestehend aus mehreren Werten, die als IDs-Bestandteil für Parameter unterschiedlicher Nutzung
	 *               herangezogen werden.
	 * @param klasseV gibt den Typ der Parameter in der Map an.
	 * @return die Map mit den Werten oder bei Fehlern leer
	 */
	@Override
	public Map<String, V> ermittleMap(String mapId,  Class<V> klasseV)
	{
		Map<String, V> map = new HashMap<>();
		// IDs
		String idAnfang = getEintragId(mapId, "");
		Set<String> setId = ermittleAlleId(idAnfang);
		for (String id : setId)
		{
			// Values that are absent, cannot be decoded or have another type come back as null and
			// are left out.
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
	 * Ermittelt den Wert eines Eintrags (Parameter-ID) im XML-Format.
	 * 
	 * @param id Ganzer String unter dem der Wert im RW-Speicher aufbewahrt wird.
	 * @return der Wert im XML-Format oder null.
	 */
	private String ermittleWert(String id)
	{
		try
		{
			// Any exception, including a null result before toString, yields null, so an absent
			// value and an unreadable one look alike.
			return RWService.getService().getEinstellungen().getValue(new EinstellungsAdresse(null, id, _speicherKey))
					.toString();
		}
		catch (Exception e)
		{
			return null;
		}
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
		String wertXmlString = ermittleWert(id);
		if (wertXmlString != null)
		{
			try
			{
				Object wertXmlObject = IMapParameter.dekodiereWertAusXml(wertXmlString, klasseV.getClassLoader());
				// The type check comes before the cast, so a mismatch logs the actual class name.
				if (!(klasseV.isInstance(wertXmlObject)))
				{
					Log.zeige(Log.WARNUNG, "de.elbeto.buv.projektlib",
							String.format("Fehler beim Laden des Werts für <%s %s> <%s> aufgetreten: unerwarteter Typ <%s>.",
									_speicherKey, _benutzer, id, wertXmlObject.getClass().getName()));
					return null;
				}
				return klasseV.cast(wertXmlObject);
			}
			catch (Exception e)
			{
				Log.zeige(Log.WARNUNG, "de.elbeto.buv.projektlib",
						String.format("Fehler beim Laden des Werts für <%s %s> <%s> aufgetreten.", _speicherKey, _benutzer,
								id), e);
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
		return String.format("%s%s%s", mapId, _idTrennZeichen, name);
	}

	/**
	 * Löscht den Wert eines Eintrags.
	 * 
	 * @param map
	 * @param mapId   ein String, bestehend aus mehrere Werten, die als IDs-Bestandteil für Parameter unterschiedlicher Nutzung
	 *               herangezogen werden.
	 * @param name gewählter Name für den Eintrag
	 * @return wahr, wenn der Wert gelöscht wurde.
	 */
	@Override
	public boolean loescheEintrag(Map<String, V> map, String mapId, String name)
	{
		MapParameterRwSpeicher.pause();
		String id = getEintragId(mapId, name);
		UrlasserInfo urlasserInfo = SpeicherFunktionen.erstelleUrlasserInfoObjekt("Löschen des Parameters");
		try
		{
			// The map entry is removed only when removeValue throws nothing. A failure yields
			// false without a log entry.
			RWService.getService().getEinstellungen().removeValue(new EinstellungsAdresse(null, id, _speicherKey),
					urlasserInfo);
			map.remove(name);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Speichert einen Eintrag.
	 * 
	 * @param map
	 * @param mapId   ein String, bestehend aus mehrere Werten, die der Erstellung des Ids herangezogen werden.
	 * @param name Name des Eintrag
	 * @param wert Wert des Eintrag
	 * @return wahr, wenn der Wert gespeichert wurde.
	 */
	@Override
	public boolean speichereEintrag(Map<String, V> map, String mapId, String name, V wert)
	{
		String id = getEintragId(mapId, name);
		// The map receives the value only after a successful write.
		if (speichereWertXml(id, wert))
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
	 * @param wert das String-Objekt, welches im RW-Speicher abgespeichert werden soll.
	 * @return wahr, wenn der Wert gespeichert wurde.
	 */
	private boolean speichereWert(String id, String wert)
	{
		// Each write, including the initialization write, first waits 500 ms.
		MapParameterRwSpeicher.pause();
		try
		{
			UrlasserInfo urlasserInfo = SpeicherFunktionen.erstelleUrlasserInfoObjekt("Speichern des Parameters");
			RWService.getService().getEinstellungen()
					.setValue(new EinstellungsAdresse(null, id, _speicherKey), wert, urlasserInfo);

			return true;
		}
		catch (IOException e)
		{
			Log.zeige(Log.WARNUNG, "de.elbeto.buv.projektlib",
					String.format("Fehler beim Speichern des Werts für <%s %s> <%s> aufgetreten.", _speicherKey, _benutzer, id),
					e);
			return false;
		}
	}

	/**
	 * Kodiert einen Wert ins XML-Format und schreibt ihn in den RW-Speicher.
	 * 
	 * @param id   Ganzer String, unter welchem der Wert im RW-Speicher aufbewahrt wird.
	 * @param wert der Wert, welcher im RW-Speicher abgespeichert werden soll.
	 * @return wahr, wenn der Wert gespeichert wurde.
	 */
	private boolean speichereWertXml(String id, V wert)
	{
		try
		{
			// The value is encoded before the pause in speichereWert, so an encoding failure
			// returns false without waiting.
			String wertXmlString = IMapParameter.kodiereWertInXml(wert);
			return speichereWert(id, wertXmlString);
		}
		catch (Exception e)
		{
			Log.zeige(Log.WARNUNG, "de.elbeto.buv.projektlib",
					String.format("Fehler beim Speichern des Werts für <%s %s> <%s> aufgetreten.", _speicherKey,
							_benutzer, id), e);
		}
		return false;
	}
}

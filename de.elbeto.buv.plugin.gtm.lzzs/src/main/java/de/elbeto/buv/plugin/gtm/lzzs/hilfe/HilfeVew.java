package de.elbeto.buv.plugin.gtm.lzzs.hilfe;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.lzzs.aktionen.AktionenLZZS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 * {@link HilfeVew} Verwaltungskomponente für die Hilfe.
 ******************************************************************************/
public class HilfeVew {

	private String _lokale = "de_DE";
	private String _dateiHilfe = "hilfe/texte/Benutzerhandbuch_LZZS.htm";
	private Map<String, String[]> _mapHilfeInfo;
	private String _titelHilfeInhalt = "Hilfe LZZS";

	/* Index Inhaltstabelle ID. */
	private static final int INDEX_MAP_ID = 0;
	/* Index Inhaltstabelle Name. */
	private static final int INDEX_MAP_NAME = 1;

	public static final String ANKER_MP_PLUGIN = "ANKER_MP_PLUGIN";
	public static final String ANKER_AGGREGATION = "ANKER_AGGREGATION";
	public static final String ANKER_PUFFERABRUF = "ANKER_PUFFERABRUF";

	/** Inhalt Anker, ID und Titel. */
	private static List<String[]> LISTE_HILFE_INHALT;

	/* Eine Instanz dieses Singleton-Objektes. */
	private static HilfeVew hilfeInstanz = new HilfeVew( );

	/*************************************************************************
	 * Standardkonstruktor.
	 ************************************************************************/
	private HilfeVew( ) {
		/* Daten für Hilfeanker. */
		initialisiereHilfeInhalt( );
		/* Daten aufbereiten. */
		_mapHilfeInfo = new HashMap<String, String[]>( );
		// Each list entry is {anchor, name}. The map is keyed by anchor and stores {id, name},
		// read via INDEX_MAP_ID and INDEX_MAP_NAME. With a duplicate anchor, the later entry wins.
		for ( String[] info : LISTE_HILFE_INHALT ) {
			String anker = info[0];
			String name = info[1];
			/* ID des Hilfeeintrags. */
			String id = String.format( "%s.%s", AktionenLZZS.ACTIVATOR_ID, anker );
			// Example: ANKER_AGGREGATION maps to the ID
			// "de.elbeto.buv.plugin.gtm.lzzs.ANKER_AGGREGATION".
			_mapHilfeInfo.put( anker, new String[] {id, name} );
		}
	}

	/*************************************************************************
	 * Ermittelt den Anker für die Hilfe-ID. Anhand des Ankers wird die Ziel-
	 * stelle des Hilfe-Eintrags im Hilfepaket festgelegt.
	 * 
	 * @param id
	 *        Hilfe-ID, aus der der Anker ermittelt werden soll.
	 * @return Anker für den übergebenen String, keine Prüfung ob der Anker im
	 *         Hilfepaket vorhanden ist.
	 ************************************************************************/
	protected String ermittleAnkerFuerId( String id ) {
		/*
		 * Konventionsbasiert entspricht der Anker immer dem Eintrag, der hinter dem
		 * PluginId steht.
		 */
		String anker = "";
		try {
			// Only the length of the plugin ID plus the dot is cut off; the prefix itself is not
			// compared. Example: "de.elbeto.buv.plugin.gtm.lzzs.ANKER_AGGREGATION" gives
			// "ANKER_AGGREGATION".
			anker = id.substring( 1 + AktionenLZZS.ACTIVATOR_ID.length( ) );
		}
		catch ( Exception e ) {
			// Reached when id is null or shorter than the plugin ID plus one character. In that
			// case the id itself is returned as the anchor.
			anker = id;
			String meldung = "Anker kann nicht für <" + id + "> definiert werden.";
			Log.zeige( Log.erzeugeMeldung( Log.FEHLER, AktionenLZZS.ACTIVATOR_ID, meldung, e ) );
		}
		return anker;
	}

	/*************************************************************************
	 * Ermittelt den vollständigen Href im Hilfepaket.
	 * 
	 * @param anker
	 *        Anker zum gewünschten Inhalt.
	 * @return Href für das Laden des Benutzerhandbuchs mit dem übergebenen
	 *         Anker.
	 ************************************************************************/
	protected String ermittleHrefGanz( String anker ) {
		// Example:
		// "de.elbeto.buv.plugin.gtm.lzzs/hilfe/texte/Benutzerhandbuch_LZZS.htm#ANKER_AGGREGATION".
		return AktionenLZZS.ACTIVATOR_ID + "/" + ermittleHrefOhnePluginId( anker );
	}

	/*************************************************************************
	 * Ermittelt den Href für das Benutzerhandbuch. Anhand des Ankers wird der
	 * Href auf das Benutzerhandbuch definiert. <br>
	 * 
	 * @param anker
	 *        Anker zum gewünschten Inhalt.
	 * @return Href für das Laden des Benutzerhandbuchs mit dem übergebenen
	 *         Anker.
	 ************************************************************************/
	protected String ermittleHrefOhnePluginId( String anker ) {
		// Builds the href whether or not the anchor is known.
		return _dateiHilfe + "#" + anker;
	}

	/*************************************************************************
	 * Ermittelt die Hilfe-ID für den Anker für das Hilfepaket.
	 * 
	 * @param anker
	 *        Anker zum gewünschten Inhalt.
	 * @return Hilfe-ID für den übergebenen Anker oder <b>null</b>, wenn sich
	 *         keine ID für den Anker ergibt.
	 ************************************************************************/
	public String ermittleIdFuerAnker( String anker ) {
		try {
			// An unknown or null anchor makes get return null. The resulting NullPointerException
			// is caught, logged and turned into a null result.
			return _mapHilfeInfo.get( anker )[INDEX_MAP_ID];
		}
		catch ( Exception e ) {
			String meldung = "Hilfe-ID kann nicht für <" + anker + "> definiert werden.";
			Log.zeige( Log.erzeugeMeldung( Log.FEHLER, AktionenLZZS.ACTIVATOR_ID, meldung, e ) );
		}
		return null;
	}

	/*************************************************************************
	 * Ermittelt die vorhanden Anker.
	 * 
	 * @return String-Liste mit allen Anker.
	 ************************************************************************/
	protected List<String> ermittleListeAnker( ) {
		// A new list is built on each call, in the order of LISTE_HILFE_INHALT, so callers may
		// change it freely.
		List<String> liste = new ArrayList<String>( );
		for ( String[] ar : LISTE_HILFE_INHALT ) {
			liste.add( ar[0] );
		}
		return liste;
	}

	/*************************************************************************
	 * Ermittelt die Bezeichnung für den übergebenen Anker.
	 * 
	 * @param anker
	 *        Der Anker, für den die Beschriftung ermittelt werden soll.
	 * @return Bezeichnung für den übergebenen Anker oder <b>null</b>, wenn
	 *         kein Wert zum übergebenen Anker hinterlegt werden kann.
	 ************************************************************************/
	protected String ermittleNameFuerAnker( String anker ) {
		try {
			// An unknown or null anchor fails as in ermittleIdFuerAnker and yields null.
			return _mapHilfeInfo.get( anker )[INDEX_MAP_NAME];
		}
		catch ( Exception e ) {
			String meldung = "Name kann nicht für <" + anker + "> definiert werden.";
			Log.zeige( Log.erzeugeMeldung( Log.FEHLER, AktionenLZZS.ACTIVATOR_ID, meldung, e ) );
		}
		return null;
	}

	/*************************************************************************
	 * Liefert die Instanz auf dieses Singleton Objekt zurück.
	 * 
	 * @return Eine Instanz dieses Objekts.
	 ************************************************************************/
	public static HilfeVew getInstanz( ) {
		// The instance is created eagerly during class initialisation, so no locking is needed
		// here.
		return hilfeInstanz;
	}

	/*************************************************************************
	 * Liefert die Lokale für das Hilfepaket zurück.
	 * 
	 * @return Die Lokale für das Hilfepaket.
	 ************************************************************************/
	protected String getLokale( ) {
		return _lokale;
	}

	/*************************************************************************
	 * Liefert den Titel vom Benutzerhandbuch.
	 * 
	 * @return Titel vom Benutzerhandbuch.
	 ************************************************************************/
	protected String getTitelHilfeInhalt( ) {
		return _titelHilfeInhalt;
	}

	/*************************************************************************
	 * Initialisiert die Liste mit den Anker im Benutzerhandbuch.
	 ************************************************************************/
	private void initialisiereHilfeInhalt( ) {
		// The constructor fills this static list before its loop reads it. ermittleListeAnker
		// reads it as well.
		LISTE_HILFE_INHALT = new ArrayList<String[]>( );
		LISTE_HILFE_INHALT.add( new String[] {ANKER_MP_PLUGIN, "Plugin LZZS"} );
		LISTE_HILFE_INHALT.add( new String[] {ANKER_AGGREGATION, "Aggregation"} );
		LISTE_HILFE_INHALT.add( new String[] {ANKER_PUFFERABRUF, "Pufferabruf Achslastdaten / Langzeitdaten"} );
	}

}

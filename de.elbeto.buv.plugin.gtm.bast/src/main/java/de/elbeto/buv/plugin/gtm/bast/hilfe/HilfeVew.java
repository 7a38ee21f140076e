package de.elbeto.buv.plugin.gtm.bast.hilfe;

import de.elbeto.buv.elbeto.lib.debug.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hilfe zum GTM-BASt-Band-Plugin. <br><br>
 * Methoden zur Verwaltung des Hilfeinhaltes<br>
 *
 */
public class HilfeVew
{
	/** Anker der Hilfeseite Plugin BASt-Band. */
	public static final String ANKER_MP_PLUGIN = "ANKER_MP_PLUGIN";
	/** Anker der Hilfeseite BASt-Band Export. */
	public static final String ANKER_EXPORT_BAST = "ANKER_EXPORT_BAST";
	/** Anker der Hilfeseite BASt-Band Import. */
	public static final String ANKER_IMPORT_BAST = "ANKER_IMPORT_BAST";
	/** Anker der Hilfeseite BASt-Daten Verfügbarkeit. */
	public static final String ANKER_BAST_DATEN_PRUEF = "ANKER_BAST_DATEN_PRUEF";
	/** Anker der Hilfeseite LZZS-Daten Verfügbarkeit. */
	public static final String ANKER_LZZS_DATEN_PRUEF = "ANKER_LZZS_DATEN_PRUEF";
	/** Anker der Hilfeseite Import BASt-Band Prüfung (ältere Sicht). */
	public static final String ANKER_IMPORT_BAST_PRUEF = "ANKER_IMPORT_BAST_PRUEF";

	// Konstanten des _mapHilfeInfo
	private static final int INDEX_MAP_ID = 0;
	private static final int INDEX_MAP_NAME = 1;

	/**
	 * Created during class initialization, and its constructor fills LISTE_HILFE_INHALT. The list
	 * below must keep having no initializer of its own, or that initializer would run after this
	 * line and replace the filled list.
	 */
	private static final HilfeVew hilfeInstanz = new HilfeVew();
	private static List<String[]> LISTE_HILFE_INHALT;

	private final String _lokale = "de_DE";
	private final String _dateiHilfe;
	private final Map<String, String[]> _mapHilfeInfo;
	private final String _titelHilfeInhalt;

	/**
	 * Erzeugt ein Objekt der Klasse HilfeVew.
	 */
	private HilfeVew()
	{
		_dateiHilfe = "hilfe/texte/AHb_BuV-PlugIn-elbetoGTM-LZZS-BASt.htm"; //$NON-NLS-1$
		_titelHilfeInhalt = "Hilfe BASt Band"; //$NON-NLS-1$

		// Must run before the loop below, which reads LISTE_HILFE_INHALT and would fail on a null
		// list.
		initialisiereHilfeInhalt();

		_mapHilfeInfo = new HashMap<String, String[]>();
		for( final String[] info : LISTE_HILFE_INHALT ) {
			final String anker = info[0];
			final String name = info[1];
			// For example, ANKER_EXPORT_BAST becomes
			// "de.elbeto.buv.plugin.gtm.bast.ANKER_EXPORT_BAST"; ermittleAnkerFuerId takes this
			// apart again.
			final String id = String.format( "%s.%s", "de.elbeto.buv.plugin.gtm.bast", anker );
			// The array positions must match INDEX_MAP_ID and INDEX_MAP_NAME. A duplicate anchor
			// would replace the earlier map entry but still appear twice in ermittleListeAnker.
			_mapHilfeInfo.put( anker, new String[] { id, name } ); // Name nur zur Anzeige für Mensch
		}
	}

	/**
	 * Liefert ein zu einer Hilfe-ID den Anker in der Hilfe oder bei
	 * null-Eingabewert null zurück.
	 *
	 * @param id die Hilfe-ID
	 * @return der Anker in der Hilfe
	 */
	protected String ermittleAnkerFuerId( final String id )
	{
		try {
			// The prefix has 29 characters plus the dot, so the anchor starts at index 30. The
			// prefix itself is not checked, so any id longer than 30 characters just loses its
			// first 30. A null id or one shorter than 30 characters throws, is logged and is
			// returned unchanged.
			return id.substring( "de.elbeto.buv.plugin.gtm.bast".length() + 1 );
		} catch( final Exception e ) {
			Log.zeige( Log.FEHLER, "de.elbeto.buv.plugin.gtm.bast",
					"Anker kann nicht für <" + id + "> definiert werden.", e );
		}

		return id;
	}

	/**
	 * Liefert zu einem Anker innerhalb der Hilfe den kompletten Pfad inkl.
	 * Plug-In-Name und Anker. <br>
	 * Aus "ANKER_XYZ" wird z.B.
	 * "de.elbeto.buv.plugin.gtm.bast/hilfe/texte/AHb_BuV-PlugIn-elbetoGTM-LZZS-BASt.htm#ANKER_XYZ".
	 *
	 * @param anker ein Anker innerhalb der Hilfe
	 * @return der kompletter Pfad inkl. Plug-In-Name und Anker
	 */
	protected String ermittleHrefGanz( final String anker )
	{
		return "de.elbeto.buv.plugin.gtm.bast/" + ermittleHrefOhnePluginId( anker );
	}

	/**
	 * Liefert zu einem Anker innerhalb der Hilfe den Pfad inkl. Anker,
	 * jedoch ohne Plug-In-Name. <br>
	 * Aus "ANKER_XYZ" wird z.B. "hilfe/texte/AHb_BuV-PlugIn-elbetoGTM-LZZS-BASt.htm#ANKER_XYZ".
	 *
	 * @param anker ein Anker innerhalb der Hilfe
	 * @return der Pfad inkl. Anker, jedoch ohne Plug-In-Name
	 */
	protected String ermittleHrefOhnePluginId( final String anker )
	{
		return _dateiHilfe + "#" + anker;
	}

	/**
	 * Liefert zu einem Anker innerhalb der Hilfe eine eindeutige ID. <br>
	 * Die Hilfe-ID ergibt sich aus der ID des Plug-Ins und
	 * dem Anker der Hilfe. Das Ergebnis lautet dann z.B.
	 * "de.elbeto.buv.plugin.gtm.bast.ANKER_XYZ".<br>
	 *
	 * @param anker ein Anker innerhalb der Hilfe
	 * @return eine eindeutige ID oder null
	 */
	public String ermittleIdFuerAnker( final String anker )
	{
		try {
			// An unknown or null anchor makes get return null. The resulting exception is logged
			// and null is returned.
			return _mapHilfeInfo.get( anker )[INDEX_MAP_ID];
		} catch( final Exception e ) {
			Log.zeige( Log.FEHLER, "de.elbeto.buv.plugin.gtm.bast",
					"Hilfe-ID kann nicht für <" + anker + "> definiert werden.", e );
		}

		return null;
	}

	/**
	 * Liefert eine Liste aller Anker innerhalb der Hilfe.
	 *
	 * @return eine Liste aller Ankern innerhalb der Hilfe
	 */
	protected List<String> ermittleListeAnker()
	{
		final List<String> liste = new ArrayList<String>();

		for( final String[] ar : LISTE_HILFE_INHALT ) {
			// Keeps the order in which initialisiereHilfeInhalt adds the topics.
			liste.add( ar[0] );
		}

		return liste;
	}

	/**
	 * Liefert zu einem Anker innerhalb der Hilfe den Namen oder null.
	 *
	 * @param anker ein Anker innerhalb der Hilfe
	 * @return den Namen des Ankers oder null
	 */
	protected String ermittleNameFuerAnker( final String anker )
	{
		try {
			return _mapHilfeInfo.get( anker )[INDEX_MAP_NAME];
		} catch( final Exception e ) {
			Log.zeige( Log.FEHLER, "de.elbeto.buv.plugin.gtm.bast",
					"Name kann nicht für <" + anker + "> definiert werden.", e );
		}

		return null;
	}

	/**
	 * Liefert die Instanz der Klasse.
	 *
	 * @return die Instanz der Klasse
	 */
	public static HilfeVew getInstanz()
	{
		return hilfeInstanz;
	}

	/**
	 * Liefert die Länderkennung der verwendeten Übersetzung der Hilfe.
	 *
	 * @return Länderkennung der verwendeten Übersetzung der Hilfe
	 */
	protected String getLokale()
	{
		return _lokale;
	}

	/**
	 * Liefert den Titel für den Eintrag im Hilfeinhalt für die gesamte
	 * Hilfe zum Plug-In.
	 *
	 * @return der Titel für den Eintrag im Hilfeinhalt
	 */
	protected String getTitelHilfeInhalt()
	{
		return _titelHilfeInhalt;
	}

	/**
	 * Definiert die einzelnen Themen im Hilfesystem.
	 */
	private void initialisiereHilfeInhalt()
	{
		// Each entry is {anchor, display name}, and this order is the order ermittleListeAnker
		// returns. The private constructor runs once, so the list is filled only once.
		LISTE_HILFE_INHALT = new ArrayList<String[]>();
		LISTE_HILFE_INHALT.add( new String[] {ANKER_MP_PLUGIN, "Plugin BASt-Band"} );
		LISTE_HILFE_INHALT.add( new String[] {ANKER_EXPORT_BAST, "BASt-Band Export"} );
		LISTE_HILFE_INHALT.add( new String[] {ANKER_IMPORT_BAST, "BASt-Band Import"} );
		LISTE_HILFE_INHALT.add( new String[] {ANKER_BAST_DATEN_PRUEF, "BASt-Daten Verfügbarkeit"} );
		LISTE_HILFE_INHALT.add( new String[] {ANKER_LZZS_DATEN_PRUEF, "LZZS-Daten Verfügbarkeit"} );
		LISTE_HILFE_INHALT.add( new String[] {ANKER_IMPORT_BAST_PRUEF, "Import BASt-Band Prüfung"} );
	}
}

package de.elbeto.buv.projektlib.speicher;

import de.bsvrz.buv.rw.basislib.urlasser.UrlasserInfo;
import de.elbeto.buv.projektlib.speicher.einstellungen.SpeicherArtUndOrt;
import de.elbeto.buv.projektlib.speicher.einstellungen.SpeicherFunktionen;

/**
 * Karteikarte:
 * Klassenname: GrundEinstellungen<br>
 * Aufgabe:<br>
 * Die Klasse GrundEinstellungen bietet eine Möglichkeit Grundeinstellungen zu definieren. Die Einstellungen werden
 * entweder für den angemeldeten Benutzer oder für alle Benutzer gespeichert, gelesen und gelöscht.<br>
 */
public class GrundEinstellungen
{
	/** Speicher Art und Ort für Definitionen für Nutzer */
	private static final SpeicherArtUndOrt SPEICHER_BENUTZER = ermittleBenutzerSpeicherArtUndOrt();
	/** Speicher Art und Ort für alle Nutzungen */
	private static final SpeicherArtUndOrt SPEICHER_ALLE_BENUTZER = ermittleAlleBenutzerSpeicherArtUndOrt();

	/**
	 * Liefert den Speicher Art und Ort für alle Nutzer zurück.
	 * 
	 * @return Speicher Art und Ort für alle Nutzer
	 */
	private static SpeicherArtUndOrt ermittleAlleBenutzerSpeicherArtUndOrt()
	{
		SpeicherFunktionen.ArtOrt[] artOrt = { SpeicherFunktionen.ArtOrt.ALLGEMEIN_DAV, SpeicherFunktionen.ArtOrt.ALLGEMEIN_LOKAL };
		return new SpeicherArtUndOrt(artOrt, true);
	}

	/**
	 * Liefert den Speicher Art und Ort für den angemeldeten Nutzer zurück.
	 * 
	 * @return Speicher Art und Ort für den angemeldeten Nutzer
	 */
	private static SpeicherArtUndOrt ermittleBenutzerSpeicherArtUndOrt()
	{
		SpeicherFunktionen.ArtOrt[] artOrt = { SpeicherFunktionen.ArtOrt.BENUTZER_DAV, SpeicherFunktionen.ArtOrt.BENUTZER_LOKAL };
		return new SpeicherArtUndOrt(artOrt, true);
	}

	/**
	 * die Parametrierung einen boolean-Wert für alle Benutzer ermitteln.
	 * 
	 * @param parameterID
	 *            String als Id des zu ladenden Parameters
	 * @return boolean; parameter ist true, wenn ein Wert mit "true" gespeichert wurde.
	 */
	public static boolean ermittleBooleanFuerAlleBenutzer(String parameterID)
	{
		Boolean b = SpeicherFunktionen.ladeParameterAlsBoolean(parameterID, SPEICHER_ALLE_BENUTZER);
		if(b == null)
			return false;
		return b;
	}

	/**
	 * die Parametrierung einen boolean-Wert für diese Anwendung und den angemeldeten Nutzer ermitteln.
	 * 
	 * @param parameterID
	 *            String als Id des zu ladenden Parameters
	 * @return boolean; parameter ist true, wenn ein Wert mit "true" gespeichert wurde.
	 */
	public static boolean ermittleBooleanFuerBenutzer(String parameterID)
	{
		Boolean b = SpeicherFunktionen.ladeParameterAlsBoolean(parameterID, SPEICHER_BENUTZER);
		if(b == null)
			return false;
		return b;
	}

	/**
	 * die Parametrierung einen Wert vom Typ Integer für alle Benutzer ermitteln.
	 * 
	 * @param parameterID
	 *            String als Id des zu ladenden Parameters
	 * @return int, wenn keine Parameter gespeichert sind, wird 0 als Default-Wert verwendet
	 */
	public static int ermittleIntegerFuerAlleBenutzer(String parameterID)
	{
		Integer i = SpeicherFunktionen.ladeParameterAlsInteger(parameterID, SPEICHER_ALLE_BENUTZER);
		if(i == null)
			return 0;
		return i;
	}

	/**
	 * die Parametrierung einen Wert vom Typ Integer für diese Anwendung und den angemeldeten Nutzer ermitteln.
	 * 
	 * @param parameterID
	 *            String als Id des zu ladenden Parameters
	 * @return int, wenn keine Parameter gespeichert sind, wird 0 als Default-Wert verwendet
	 */
	public static int ermittleIntegerFuerBenutzer(String parameterID)
	{
		Integer i = SpeicherFunktionen.ladeParameterAlsInteger(parameterID, SPEICHER_BENUTZER);
		if(i == null)
			return 0;
		return i;
	}

	/**
	 * Methode zum Ausführen der Parameter Abfrage für alle Benutzer
	 * 
	 * @param parameterID
	 *            String parameterID des Parameters
	 * @return String; der gespeicherte Wert des Parameters oder null
	 */
	public static String ermittleParameterWertFuerAlleBenutzer(String parameterID)
	{
		return SpeicherFunktionen.ladeParameter(parameterID, SPEICHER_ALLE_BENUTZER);
	}

	/**
	 * Methode zum Ausführen der Parameter Abfrage für diese Anwendung und den angemeldeten Nutzer
	 * 
	 * @param parameterID
	 *            String parameterID des Parameters
	 * @return String; der gespeicherte Wert des Parameters oder null
	 */
	public static String ermittleParameterWertFuerBenutzer(String parameterID)
	{
		return SpeicherFunktionen.ladeParameter(parameterID, SPEICHER_BENUTZER);
	}

	/**
	 * Löscht der Wert des Parameters <code>parameterID</code> für alle Nutzer.
	 * 
	 * @param parameterID
	 *            die zu Anwendung und Nutzer angepasste ID des Parameters, der gelöscht werden soll
	 * @return <code>true</code>, wenn der Wert gelöscht wurde, sonst <code>false</code>
	 */
	public static boolean loescheParameterFuerAlleBenutzer(String parameterID)
	{
		return SpeicherFunktionen.loescheParameter(parameterID, SPEICHER_ALLE_BENUTZER);
	}

	/**
	 * Löscht der Wert des Parameters <code>parameterID</code> für alle Nutzer.
	 * 
	 * @deprecated stattdessen die Variante mit {@link de.bsvrz.puk.param.lib.daten.UrlasserInfo} verwenden
	 * 
	 * @param parameterID
	 *            die zu Anwendung und Nutzer angepasste ID des Parameters, der gelöscht werden soll
	 * @param urlasserInfo
	 *            der UrlasserInfo
	 * @return <code>true</code>, wenn der Wert gelöscht wurde, sonst <code>false</code>
	 */
	@Deprecated
	public static boolean loescheParameterFuerAlleBenutzer(String parameterID, UrlasserInfo urlasserInfo)
	{
		return loescheParameterFuerAlleBenutzer(parameterID, new de.bsvrz.puk.param.lib.daten.UrlasserInfo(urlasserInfo.getBenutzer(), urlasserInfo.getPasswort(),
				urlasserInfo.getUrsache(), urlasserInfo.getVeranlasser()));
	}

	/**
	 * Löscht der Wert des Parameters <code>parameterID</code> für alle Nutzer.
	 * 
	 * @param parameterID
	 *            die zu Anwendung angepasste ID des Parameters, der gelöscht werden soll
	 * @param ursache
	 *            Ursache für das Löschen des Wertes
	 * @return <code>true</code>, wenn der Wert gelöscht wurde, sonst <code>false</code>
	 */
	public static boolean loescheParameterFuerAlleBenutzer(String parameterID, String ursache)
	{
		de.bsvrz.puk.param.lib.daten.UrlasserInfo urlasserInfo = SpeicherFunktionen.erstelleUrlasserInfoObjekt(ursache);
		return SpeicherFunktionen.loescheParameter(parameterID, SPEICHER_ALLE_BENUTZER, urlasserInfo);
	}

	/**
	 * Löscht der Wert des Parameters <code>parameterID</code> für alle Nutzer.
	 * 
	 * @param parameterID
	 *            die zu Anwendung angepasste ID des Parameters, der gelöscht werden soll
	 * @param urlasserInfo
	 *            der UrlasserInfo
	 * @return <code>true</code>, wenn der Wert gelöscht wurde, sonst <code>false</code>
	 */
	public static boolean loescheParameterFuerAlleBenutzer(String parameterID, de.bsvrz.puk.param.lib.daten.UrlasserInfo urlasserInfo)
	{
		return SpeicherFunktionen.loescheParameter(parameterID, SPEICHER_ALLE_BENUTZER, urlasserInfo);
	}

	/**
	 * Löscht der Wert des Parameters <code>parameterID</code> für den aktuell angemeldeten Nutzer.
	 * 
	 * @param parameterID
	 *            die zu Anwendung und Nutzer angepasste ID des Parameters, der gelöscht werden soll
	 * @return <code>true</code>, wenn der Wert gelöscht wurde, sonst <code>false</code>
	 */
	public static boolean loescheParameterFuerBenutzer(String parameterID)
	{
		return SpeicherFunktionen.loescheParameter(parameterID, SPEICHER_BENUTZER);
	}

	/**
	 * Löscht der Wert des Parameters <code>parameterID</code> für den aktuell angemeldeten Nutzer.
	 * 
	 * @deprecated stattdessen die Variante mit {@link de.bsvrz.puk.param.lib.daten.UrlasserInfo} verwenden
	 * 
	 * @param parameterID
	 *            die zu Anwendung und Nutzer angepasste ID des Parameters, der gelöscht werden soll
	 * @param urlasserInfo
	 *            der UrlasserInfo
	 * @return <code>true</code>, wenn der Wert gelöscht wurde, sonst <code>false</code>
	 */
	@Deprecated
	public static boolean loescheParameterFuerBenutzer(String parameterID, UrlasserInfo urlasserInfo)
	{
		return loescheParameterFuerBenutzer(parameterID, new de.bsvrz.puk.param.lib.daten.UrlasserInfo(urlasserInfo.getBenutzer(), urlasserInfo.getPasswort(),
				urlasserInfo.getUrsache(), urlasserInfo.getVeranlasser()));
	}

	/**
	 * Löscht der Wert des Parameters <code>parameterID</code> für den aktuell angemeldeten Nutzer.
	 * 
	 * @param parameterID
	 *            die zu Anwendung und Nutzer angepasste ID des Parameters, der gelöscht werden soll
	 * @param ursache
	 *            Ursache für das Löschen des Wertes
	 * @return <code>true</code>, wenn der Wert gelöscht wurde, sonst <code>false</code>
	 */
	public static boolean loescheParameterFuerBenutzer(String parameterID, String ursache)
	{
		de.bsvrz.puk.param.lib.daten.UrlasserInfo urlasserInfo = SpeicherFunktionen.erstelleUrlasserInfoObjekt(ursache);
		return SpeicherFunktionen.loescheParameter(parameterID, SPEICHER_BENUTZER, urlasserInfo);
	}

	/**
	 * Löscht der Wert des Parameters <code>parameterID</code> für den aktuell angemeldeten Nutzer.
	 * 
	 * @param parameterID
	 *            die zu Anwendung und Nutzer angepasste ID des Parameters, der gelöscht werden soll
	 * @param urlasserInfo
	 *            der UrlasserInfo
	 * @return <code>true</code>, wenn der Wert gelöscht wurde, sonst <code>false</code>
	 */
	public static boolean loescheParameterFuerBenutzer(String parameterID, de.bsvrz.puk.param.lib.daten.UrlasserInfo urlasserInfo)
	{
		return SpeicherFunktionen.loescheParameter(parameterID, SPEICHER_BENUTZER, urlasserInfo);
	}

	/**
	 * Speichert der Wert <code>wert</code> für alle Nutzer unter dem Parameter <code>parameterID</code>.
	 * 
	 * @param parameterID
	 *            die zu Anwendung und Nutzer angepasste ID des Parameters, in dem der Wert gespeichert werden soll
	 * @param wert
	 *            der Wert, der gespeichert wrid
	 * @return <code>true</code>, wenn der Wert gespeichert wurde, sonst <code>false</code>
	 */
	public static boolean speichereParameterFuerAlleBenutzer(String parameterID, String wert)
	{
		return SpeicherFunktionen.speichereParameter(parameterID, SPEICHER_ALLE_BENUTZER, wert);
	}

	/**
	 * Speichert der Wert <code>wert</code> für alle Nutzer unter dem Parameter <code>parameterID</code>.
	 * 
	 * @deprecated stattdessen die Variante mit {@link de.bsvrz.puk.param.lib.daten.UrlasserInfo} verwenden
	 * 
	 * @param parameterID
	 *            die zu Anwendung und Nutzer angepasste ID des Parameters, in dem der Wert gespeichert werden soll
	 * @param wert
	 *            der Wert, der gespeichert wrid
	 * @param urlasserInfo
	 *            der UrlasserInfo
	 * @return <code>true</code>, wenn der Wert gespeichert wurde, sonst <code>false</code>
	 */
	@Deprecated
	public static boolean speichereParameterFuerAlleBenutzer(String parameterID, String wert, UrlasserInfo urlasserInfo)
	{
		return speichereParameterFuerAlleBenutzer(parameterID, wert, new de.bsvrz.puk.param.lib.daten.UrlasserInfo(urlasserInfo.getBenutzer(),
				urlasserInfo.getPasswort(), urlasserInfo.getUrsache(), urlasserInfo.getVeranlasser()));
	}

	/**
	 * Speichert der Wert <code>wert</code> für alle Nutzer unter dem Parameter <code>parameterID</code>.
	 * 
	 * @param parameterID
	 *            die zu Anwendung und Nutzer angepasste ID des Parameters, in dem der Wert gespeichert werden soll
	 * @param wert
	 *            der Wert, der gespeichert wrid
	 * @param ursache
	 *            Ursache für das Beschreiben des Wertes
	 * @return <code>true</code>, wenn der Wert gespeichert wurde, sonst <code>false</code>
	 */
	public static boolean speichereParameterFuerAlleBenutzer(String parameterID, String wert, String ursache)
	{
		de.bsvrz.puk.param.lib.daten.UrlasserInfo urlasserInfo = SpeicherFunktionen.erstelleUrlasserInfoObjekt(ursache);
		return SpeicherFunktionen.speichereParameter(parameterID, SPEICHER_ALLE_BENUTZER, wert, urlasserInfo);
	}

	/**
	 * Speichert der Wert <code>wert</code> für alle Nutzer unter dem Parameter <code>parameterID</code>.
	 * 
	 * @param parameterID
	 *            die zu Anwendung und Nutzer angepasste ID des Parameters, in dem der Wert gespeichert werden soll
	 * @param wert
	 *            der Wert, der gespeichert wrid
	 * @param urlasserInfo
	 *            der UrlasserInfo
	 * @return <code>true</code>, wenn der Wert gespeichert wurde, sonst <code>false</code>
	 */
	public static boolean speichereParameterFuerAlleBenutzer(String parameterID, String wert, de.bsvrz.puk.param.lib.daten.UrlasserInfo urlasserInfo)
	{
		return SpeicherFunktionen.speichereParameter(parameterID, SPEICHER_ALLE_BENUTZER, wert, urlasserInfo);
	}

	/**
	 * Speichert der Wert <code>wert</code> für den aktuell angemeldeten Nutzer unter dem Parameter <code>parameterID</code>.
	 * 
	 * @param parameterID
	 *            die zu Anwendung und Nutzer angepasste ID des Parameters, in dem der Wert gespeichert werden soll
	 * @param wert
	 *            der Wert, der gespeichert wrid
	 * @return <code>true</code>, wenn der Wert gespeichert wurde, sonst <code>false</code>
	 */
	public static boolean speichereParameterFuerBenutzer(String parameterID, String wert)
	{
		return SpeicherFunktionen.speichereParameter(parameterID, SPEICHER_BENUTZER, wert);
	}

	/**
	 * Speichert der Wert <code>wert</code> für den aktuell angemeldeten Nutzer unter dem Parameter <code>parameterID</code>.
	 * 
	 * @deprecated stattdessen die Variante mit {@link de.bsvrz.puk.param.lib.daten.UrlasserInfo} verwenden
	 * 
	 * @param parameterID
	 *            die zu Anwendung und Nutzer angepasste ID des Parameters, in dem der Wert gespeichert werden soll
	 * @param wert
	 *            der Wert, der gespeichert wrid
	 * @param urlasserInfo
	 *            der UrlasserInfo
	 * @return <code>true</code>, wenn der Wert gespeichert wurde, sonst <code>false</code>
	 */
	@Deprecated
	public static boolean speichereParameterFuerBenutzer(String parameterID, String wert, UrlasserInfo urlasserInfo)
	{
		return speichereParameterFuerBenutzer(parameterID, wert, new de.bsvrz.puk.param.lib.daten.UrlasserInfo(urlasserInfo.getBenutzer(),
				urlasserInfo.getPasswort(), urlasserInfo.getUrsache(), urlasserInfo.getVeranlasser()));
	}

	/**
	 * Speichert der Wert <code>wert</code> für den aktuell angemeldeten Nutzer unter dem Parameter <code>parameterID</code>.
	 * 
	 * @param parameterID
	 *            die zu Anwendung und Nutzer angepasste ID des Parameters, in dem der Wert gespeichert werden soll
	 * @param wert
	 *            der Wert, der gespeichert wrid
	 * @param ursache
	 *            Ursache für das Beschreiben des Wertes
	 * @return <code>true</code>, wenn der Wert gespeichert wurde, sonst <code>false</code>
	 */
	public static boolean speichereParameterFuerBenutzer(String parameterID, String wert, String ursache)
	{
		de.bsvrz.puk.param.lib.daten.UrlasserInfo urlasserInfo = SpeicherFunktionen.erstelleUrlasserInfoObjekt(ursache);
		return SpeicherFunktionen.speichereParameter(parameterID, SPEICHER_BENUTZER, wert, urlasserInfo);
	}

	/**
	 * Speichert der Wert <code>wert</code> für den aktuell angemeldeten Nutzer unter dem Parameter <code>parameterID</code>.
	 * 
	 * @param parameterID
	 *            die zu Anwendung und Nutzer angepasste ID des Parameters, in dem der Wert gespeichert werden soll
	 * @param wert
	 *            der Wert, der gespeichert wrid
	 * @param urlasserInfo
	 *            der UrlasserInfo
	 * @return <code>true</code>, wenn der Wert gespeichert wurde, sonst <code>false</code>
	 */
	public static boolean speichereParameterFuerBenutzer(String parameterID, String wert, de.bsvrz.puk.param.lib.daten.UrlasserInfo urlasserInfo)
	{
		return SpeicherFunktionen.speichereParameter(parameterID, SPEICHER_BENUTZER, wert, urlasserInfo);
	}
}

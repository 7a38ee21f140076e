package de.elbeto.buv.gtm.datvew.konstanten;

import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.projektlib.param.MapParameterRwSpeicher;
import de.elbeto.buv.projektlib.speicher.OrdnerEinstellungen;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;

/**
 * Zusammenfassung von Konstanten der inoGTM.
 */
public class KonstantenGTM {

	/**
	 * Single storage choice shared by every user of this constant; changing it switches all of
	 * them together.
	 */
	public static final MapParameterRwSpeicher.RwSpeicher PAR_RW_SPEICHER = MapParameterRwSpeicher.RwSpeicher.BenutzerDav;

	/**
	 * Allgemeine Plugin-spezifische Konstanten.
	 */
	public static final String ALLE_FILTER;
	public static final String ALLE_KB_FILTER;
	public static final String ALLE_LZZS_FILTER;
	public static final String ALLE_SORTIERUNGEN;
	public static final String ALLE_SPALTENAUSWAHL;
	public static final String ALLE_TABELLEN_VERWALTUNGEN;
	public static final String ALLE_TLS_FG_FILTER;
	static {
		// Every key below is the plugin id plus a suffix, e.g. ALLE_FILTER becomes
		// "de.elbeto.buv.gtm.datvew.filterMap". The seven keys must stay distinct from one
		// another, and changing this prefix changes all of them at once.
		String kennPlugin = "de.elbeto.buv.gtm.datvew"; //$NON-NLS-1$
		ALLE_FILTER = String.format("%s.filterMap", kennPlugin); //$NON-NLS-1$
		ALLE_KB_FILTER = String.format("%s.KbFilter", kennPlugin); //$NON-NLS-1$
		ALLE_LZZS_FILTER = String.format("%s.LzzsFilter", kennPlugin); //$NON-NLS-1$
		ALLE_SORTIERUNGEN = String.format("%s.sortierungenMap", kennPlugin); //$NON-NLS-1$
		ALLE_SPALTENAUSWAHL = String.format("%s.spaltenauswahlMap", kennPlugin); //$NON-NLS-1$
		ALLE_TABELLEN_VERWALTUNGEN = String.format("%s.tabellenverwaltungMap", kennPlugin); //$NON-NLS-1$
		ALLE_TLS_FG_FILTER = String.format("%s.TlsFgFilter", kennPlugin); //$NON-NLS-1$
	}

	/**
	 * Spezifische Konstanten Ordner - Bereich.
	 */
	public static String ORDNER_EXPORT_HTML;
	/**
	 * Not final, so any code may still reassign these folders after class initialisation.
	 */
	public static String ORDNER_EXPORT_CSV;
	public static final String ORDNER_iGTM = "iGTM"; //$NON-NLS-1$
	static {
		// The flag is read once, when this class is initialised; later changes to it do not reach
		// these fields. With FILESEPARATOR "/" the HTML folder is "iGTM/Export/HTML-Dateien". When
		// the flag is off, both folders are set to empty strings and are never left null.
		if (OrdnerEinstellungen.IST_AUSGABE_UNTER_ORDNER_EINGESCHALTET) {
			ORDNER_EXPORT_HTML = String.format("%s%sExport%sHTML-Dateien", //$NON-NLS-1$
					ORDNER_iGTM, Konstanten.FILESEPARATOR, Konstanten.FILESEPARATOR);
			ORDNER_EXPORT_CSV = String.format("%s%sExport%sCSV-Dateien", //$NON-NLS-1$
					ORDNER_iGTM, Konstanten.FILESEPARATOR, Konstanten.FILESEPARATOR);
		} else {
			ORDNER_EXPORT_HTML = ""; //$NON-NLS-1$
			ORDNER_EXPORT_CSV = ""; //$NON-NLS-1$
		}
	}

	/**
	 * The plugin id is written out again here and in the keys further down instead of reusing
	 * kennPlugin, which exists only inside the static block above; keep all copies in step with
	 * that prefix.
	 */
	public static final String ORDNER_PARAM_IMPORT_EXPORT = String.format("%s.ordnerParamImportExport", //$NON-NLS-1$
			"de.elbeto.buv.gtm.datvew"); //$NON-NLS-1$

	/**
	 * Spezifische Konstanten Navigationssicht - Bereich.
	 */
	public static final String NAVIGATION_SICHT = String.format("%s.navigationSicht", "de.elbeto.buv.gtm.datvew"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Spezifische Konstanten Interesse der Parameter - Bereich.
	 */
	public static final String ASP_TLS_ANTWORT = "asp.tlsAntwort"; //$NON-NLS-1$

	/**
	 * Spezifische Konstanten Objekttypen - Bereich.
	 */
	public static final String TYP_TYP = "typ.typ"; //$NON-NLS-1$

	/**
	 * Spezifische Konstanten Objekttypen Muster - Bereich.
	 */
	public static final String TYP_KRI = "typ.kri"; //$NON-NLS-1$
	public static final String TYP_DESYS = "typ.deSys"; //$NON-NLS-1$
	public static final String TYP_DEVLT = "typ.deVlt"; //$NON-NLS-1$
	public static final String TYP_DEUFD = "typ.deUfd"; //$NON-NLS-1$
	public static final String TYP_DEWZG = "typ.deWzg"; //$NON-NLS-1$
	public static final String TYP_DELVE = "typ.deLve"; //$NON-NLS-1$
	public static final String TYP_DEAXL = "typ.deAxl"; //$NON-NLS-1$
	public static final String TYP_UZ = "typ.uz"; //$NON-NLS-1$
	public static final String TYP_VIZ = "typ.viz"; //$NON-NLS-1$
	public static final String TYP_VRZ = "typ.vrz"; //$NON-NLS-1$
	public static final String TYP_DEWWW = "typ.deWww"; //$NON-NLS-1$
	public static final String TYP_KRI2B = "typ.kri2b"; //$NON-NLS-1$
	public static final String TYP_KRI2_B = "typ.kri2_b"; //$NON-NLS-1$
	public static final String TYP_DE128 = "typ.de128"; //$NON-NLS-1$
	public static final String TYP_DE253 = "typ.de253"; //$NON-NLS-1$
	public static final String TYP_SM = "typ.steuerModul"; //$NON-NLS-1$
	public static final String TYP_EAK = "typ.eak"; //$NON-NLS-1$
	/**
	 * Several pids and attribute names in this class contain non-ASCII letters (ä, ß). The source
	 * must be compiled with the encoding it was saved in, or these literals no longer match.
	 */
	public static final String TYP_LZZS = "typ.langZeitZählstelle"; //$NON-NLS-1$
	public static final String TYP_FS = "typ.fahrStreifen"; //$NON-NLS-1$
	public static final String TYP_STRASSE = "typ.straße"; //$NON-NLS-1$
	public static final String TYP_AQ = "typ.auswerteQuerschnitt"; //$NON-NLS-1$
	public static final String TYP_ACHSLAST_MESSSTELLE = "typ.achsLastMessStelle"; //$NON-NLS-1$
	public static final String TYP_ANSCHLUSSPUNKT_KOMMUNIKATIONSPARTNER = "typ.anschlussPunktKommunikationsPartner"; //$NON-NLS-1$
	public static final String TYP_MQ = "typ.messQuerschnitt"; //$NON-NLS-1$
	public static final String TYP_KB = "typ.konfigurationsBereich"; //$NON-NLS-1$
	public static final String TYP_GERAET = "typ.gerät"; //$NON-NLS-1$

	/**
	 * Systemobjekt - Mengentypen.
	 */
	public static final String TYP_DYNAMISCHE_MENGE = "typ.dynamischeMenge"; //$NON-NLS-1$
	/**
	 * Unlike the type pids, MENGE_EAK and MENGE_DE have no "typ." prefix.
	 */
	public static final String TYP_MENGE = "typ.mengenTyp"; //$NON-NLS-1$
	public static final String MENGE_EAK = "Eak"; //$NON-NLS-1$
	public static final String MENGE_DE = "De"; //$NON-NLS-1$

	/**
	 * Konstanten Attribut/ Attributlisten.
	 */
	public static final String ATG_ANSCHLUSSPUNKT_KOMMUNIKATIONSPARTNER = "atg.anschlussPunktKommunikationsPartner"; //$NON-NLS-1$
	public static final String ATT_ANSCHLUSS_PUNKTE_KOMMUNIKATIONS_PARTNER = "AnschlussPunkteKommunikationsPartner"; //$NON-NLS-1$
	public static final String ATT_KOMMUNIKATIONS_PARTNER = "KommunikationsPartner"; //$NON-NLS-1$
	public static final String ATT_ANSCHLUSS_PUNKTE_GERAET = "AnschlussPunkteGerät"; //$NON-NLS-1$
	public static final String ATG_AQ = "atg.auswerteQuerschnitt"; //$NON-NLS-1$
	public static final String ATT_FS = "FahrStreifen"; //$NON-NLS-1$
	public static final String ATT_STRASSE = "Straße"; //$NON-NLS-1$
	public static final String ATT_DE_KANAL_STATUS = "DEKanalStatus"; //$NON-NLS-1$
	public static final String ATT_DE_KANAL = "DEKanal"; //$NON-NLS-1$
	public static final String ATT_DE_FEHLER_STATUS = "DEFehlerStatus"; //$NON-NLS-1$
	public static final String ATG_TLS_GLO_DE_FEHLER = "atg.tlsGloDeFehler"; //$NON-NLS-1$
	public static final String ATG_FS = "atg.fahrStreifen"; //$NON-NLS-1$
	public static final String ATG_DE = "atg.de"; //$NON-NLS-1$
	public static final String ATT_ACHSLAST_MESSSTELLEN_QUELLE = "AchsLastMessStellenQuelle"; //$NON-NLS-1$
	public static final String ATG_ACHSLAST_MESSSTELLE = "atg.achsLastMessStelle"; //$NON-NLS-1$
	public static final String ATG_KOORDINATEN = "atg.punktKoordinaten"; //$NON-NLS-1$
	public static final String ATT_X = "x"; //$NON-NLS-1$
	public static final String ATT_Y = "y"; //$NON-NLS-1$
	public static final String ATG_LZZS = "atg.langZeitZählstelle"; //$NON-NLS-1$

	/**
	 * Kennungen des Plugins für zu verwendende Speicherorte im Dialog für
	 * Parameterdaten verwalten.
	 */
	public static final String LZZS_FILTER_LZZS_AUSWAHL_DIALOG = String.format("%s.LzzsFilter_LzzsAuswahlDialog", //$NON-NLS-1$
			"de.elbeto.buv.gtm.datvew"); //$NON-NLS-1$

	/**
	 * Start-Parameter - Definitionen.
	 */
	public static final String AUFRUFPARAMETER_NAVIGATIONS_SICHT = "-elbetoGtmNavigationsSicht"; //$NON-NLS-1$
	public static final String AUFRUFPARAMETER_NAVIGATIONS_SICHTEN_LISTE = "-elbetoGtmNavigationsSichtenListe"; //$NON-NLS-1$
	public static final String AUFRUFPARAMETER_NAVIGATION_MAX_ANZAHL_MENUEPUNKTE = "-elbetoGtmNavigationMaxAnzahlMenuePunkte"; //$NON-NLS-1$
	public static final String AUFRUFPARAMETER_CSV_TRENNZEICHEN = "-elbetoGtmCsvTrennzeichen"; //$NON-NLS-1$
	public static final String AUFRUFPARAMETER_CSV_TRENNZEICHEN_ERSETZEN = "-elbetoGtmCsvTrennzeichenErsetzen"; //$NON-NLS-1$
	public static final String AUFRUFPARAMETER_DE_STATUS_UEBERWACHEN = "-elbetoGtmDeStatusUeberwachen"; //$NON-NLS-1$
	public static final String AUFRUFPARAMETER_FARBE_KEINE_DATEN_GRUEN = "-elbetoGtmFarbeFuerKeineDatenGruen"; //$NON-NLS-1$

	/**
	 * Orders by pid, or by id where there is no pid, using String.compareTo. That is
	 * case-sensitive and goes by UTF-16 code unit, so "Z" sorts before "a" and umlauts sort after
	 * "z". Two objects with the same key compare as 0, so a TreeSet or TreeMap using this
	 * comparator keeps only one of them. Both objects must be non-null.
	 */
	public static final Comparator<ISystemObjekt> COMPARATOR_SO_PID = (ISystemObjekt o1, ISystemObjekt o2) -> o1.getSystemObjekt()
			.getPidOrId().compareTo(o2.getSystemObjekt().getPidOrId());
	/**
	 * Same ordering rules, applied to the name with fallback to pid, then id. Objects with equal
	 * names count as equal, which is more likely here than with pids.
	 */
	public static final Comparator<ISystemObjekt> COMPARATOR_SO_NAME = (ISystemObjekt o1, ISystemObjekt o2) -> o1
			.getSystemObjekt().getNameOrPidOrId().compareTo(o2.getSystemObjekt().getNameOrPidOrId());

	/**
	 * Bytezeichenkodierungen.
	 */
	public static final Charset KODIERUNG_CSV = StandardCharsets.ISO_8859_1;
	public static final Charset KODIERUNG_TXT = StandardCharsets.UTF_8;

}

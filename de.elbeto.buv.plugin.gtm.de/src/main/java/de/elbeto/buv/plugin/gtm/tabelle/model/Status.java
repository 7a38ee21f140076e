package de.elbeto.buv.plugin.gtm.tabelle.model;

import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

import org.eclipse.swt.graphics.Color;

/**
 * Unveränderliches Status-Objekt. Anhand der Namensgebung kann erkannt werden,
 * ob das Datum den Anfragezeitraum verlässt, ein Bereich nicht enthalten ist,
 * Daten nicht vorhanden sind usw.
 *
 */
public class Status {

	/** Standard-Textfarbe für die Statusdarstellung. */
	public static final Color FARBE_TEXT_STANDARD = KonstantenGUIResource.FARBE_SCHWARZ;

	/**
	 * OK-Status.
	 */
	public static final Status OK = new Status("OK", "ok", FARBE_TEXT_STANDARD, KonstantenGUIResource.FARBE_WEIS);

	/**
	 * Keine Quelle für die Daten vorhanden.
	 */
	public static final Status KEINE_QUELLE = new Status("KEINE_QUELLE", "keine Daten (keine Quelle)",
			FARBE_TEXT_STANDARD, KonstantenGUIResource.FARBE_GOLD);

	/** Benutzerrechte reichen nicht aus, um Daten anzufragen. */
	public static final Status KEINE_RECHTE = new Status("KEINE_RECHTE", "keine Daten (keine Rechte)",
			FARBE_TEXT_STANDARD, KonstantenGUIResource.FARBE_ROT);

	/**
	 * Keine Daten, potentielle Datenlücke.
	 */
	public static final Status POTENTIELLE_LUECKE = new Status("POTENTIELLE_LUECKE",
			"keine Daten (potentielle Datenlücke)", FARBE_TEXT_STANDARD, KonstantenGUIResource.FARBE_MAGENDA);

	/** Ende des Archivanfragezeitraums. */
	public static final Status ARCHIV_ENDE = new Status("ARCHIV_ENDE", "Ende des Archivanfragezeitraums",
			FARBE_TEXT_STANDARD, KonstantenGUIResource.FARBE_CYAN);

	/**
	 * Gelöschter Bereich.
	 */
	public static final Status GELOESCHT = new Status("GELOESCHT", "Gelöschter Bereich", FARBE_TEXT_STANDARD,
			KonstantenGUIResource.FARBE_ROT);

	/**
	 * Ausgelagerter Bereich.
	 */
	public static final Status AUSGELAGERT = new Status("AUSGELAGERT", "Ausgelagerter Bereich", FARBE_TEXT_STANDARD,
			KonstantenGUIResource.FARBE_GELB);

	/** Anfrage nicht möglich, weil die Anmeldung fehlerhaft ist. */
	public static final Status ANMELDUNG_FEHLER = new Status("ANMELDUNG_FEHLER", "keine Daten (fehlerhafte Anmeldung)",
			FARBE_TEXT_STANDARD, KonstantenGUIResource.FARBE_ROT);

	/** Keine Daten wegen undefinierter Objektkodierung. */
	public static final Status UNDEFINIERT = new Status("UNDEFINIERT", "keine Daten (Undefinierte Objektkodierung)",
			FARBE_TEXT_STANDARD, KonstantenGUIResource.FARBE_ROT);

	/** Abfrage in der Tabelle wurde durch den Benutzer gestartet. */
	public static final Status BENUTZER_AKTION_START = new Status("BENUTZER_AKTION_START", "Start durch den Benutzer",
			FARBE_TEXT_STANDARD, KonstantenGUIResource.FARBE_GRAU_GRUEN_HELL);

	/** Abfrage in der Tabelle wurde durch den Benutzer gestoppt. */
	public static final Status BENUTZER_AKTION_STOPP = new Status("BENUTZER_AKTION_STOPP",
			"Unterbrechung durch den Benutzer", FARBE_TEXT_STANDARD, KonstantenGUIResource.FARBE_ROT_HELL);

	/**
	 * Keine Daten. Die Hintergrundfarbe ist über einen Aufrufparameter wählbar.
	 */
	public static final Status KEINE_DATEN;
	static {
		// This is read only once, when the class is first loaded. DavDatenVew must be usable at
		// that point, and changing the parameter later has no effect. Without the parameter the
		// default is gray.
		boolean istGruen = DavDatenVew.getInstanz().getAufrufParameterAlsBoolean("-elbetoGtmFarbeFuerKeineDatenGruen",
				false);
		Color farbe;
		if (istGruen) {
			farbe = KonstantenGUIResource.FARBE_GRUEN_PALE;
		} else {
			farbe = KonstantenGUIResource.FARBE_GRAU;
		}
		// Static fields are set up in textual order. FARBE_TEXT_STANDARD has to stay above every
		// constant that uses it, or those constants get null as their text colour.
		KEINE_DATEN = new Status("KEINE_DATEN", "keine Daten", FARBE_TEXT_STANDARD, farbe);
	}

	/** Name des Status. */
	private final String _name;

	/** Text, der im Dokument ausgegeben wird. */
	private final String _text;

	/** Informationstext für den Benutzer, was der Status bedeutet. */
	private final String _info;

	/** Textfarbe für den Status. */
	private final Color _farbeText;

	/** Hintergrundfarbe des Status. */
	private final Color _farbeHintergrund;

	/**
	 * Konstruktor.
	 *
	 * @param name             Name des Status
	 * @param text             Text bei der Ausgabe des Status
	 * @param farbeText        Text-Farbe
	 * @param farbeHintergrund Hintergrundfarbe
	 */
	public Status(String name, String text, Color farbeText, Color farbeHintergrund) {
		// Statuses created this way have an empty info text.
		this(name, text, "", farbeText, farbeHintergrund);
	}

	/**
	 * Konstruktor.
	 *
	 * @param name             Name des Status
	 * @param text             Text bei der Ausgabe des Status
	 * @param info             Informationen über den Status
	 * @param farbeText        Text-Farbe
	 * @param farbeHintergrund Hintergrundfarbe
	 */
	public Status(String name, String text, String info, Color farbeText, Color farbeHintergrund) {
		_name = name;
		_text = text;
		_info = info;
		_farbeText = farbeText;
		_farbeHintergrund = farbeHintergrund;
	}

	public Color getFarbeHintergrund() {
		return _farbeHintergrund;
	}

	public Color getFarbeText() {
		return _farbeText;
	}

	public String getInfo() {
		return _info;
	}

	public String getName() {
		return _name;
	}

	public String getText() {
		return _text;
	}

}

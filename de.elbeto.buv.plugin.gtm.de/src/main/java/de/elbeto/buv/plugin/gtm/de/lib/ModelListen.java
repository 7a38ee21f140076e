/*
 * Holds shared colours, table statuses, fixed texts and two text-keyed enums for the DE tables.
 * All fields are static and are built when the class is first loaded. The colours use the Display
 * of the loading thread, so the first access must come from a thread that has one. The Status
 * constants combine these colours with KonstantenGUIResource colours and are used by table infos
 * for column colouring and legend entries. The enums turn a received text into a constant, with a
 * fallback for unknown text.
 */
package de.elbeto.buv.plugin.gtm.de.lib;

import de.elbeto.buv.plugin.gtm.tabelle.model.Status;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * FARBE_i1 to FARBE_i4 keep blue at 255 and raise red and green from 76 to 224, so they run from
 * strong to pale blue. The Vorgabe column uses i1 as text colour and i4 as background.
 */
public class ModelListen {

	/** Farben für Textfarben und Hintergründe. */
	public static final Color FARBE_GRAU_HELL = new Color(Display.getCurrent(), 220, 220, 220);
	/** Farben für Textfarben und Hintergründe. */
	public static final Color FARBE_i1 = new Color(Display.getCurrent(), 76, 76, 255);
	/** Farben für Textfarben und Hintergründe. */
	public static final Color FARBE_i2 = new Color(Display.getCurrent(), 140, 140, 255);
	/** Farben für Textfarben und Hintergründe. */
	public static final Color FARBE_i3 = new Color(Display.getCurrent(), 180, 180, 255);
	/** Farben für Textfarben und Hintergründe. */
	public static final Color FARBE_i4 = new Color(Display.getCurrent(), 224, 224, 255);
	/** Farben für Textfarben und Hintergründe. */
	public static final Color FARBE_GRUEN_2 = new Color(Display.getCurrent(), 30, 190, 30);

	// ***** Statusse für Tabellen *****
	/** DE Fehler. */
	public static final Status STATUS_DE_FEHLER = new Status("STATUS_DE_FEHLER", "StörEAK / StörSM", "DE Fehlermeldung",
			KonstantenGUIResource.FARBE_ROT, FARBE_GRAU_HELL);
	/** Kanal-Status korrekt. */
	public static final Status KANAL_OK = new Status("KANAL_OK", "KanalStatus korrekt", FARBE_GRUEN_2,
			KonstantenGUIResource.FARBE_WEIS);
	/** Kanal-Status nicht korrekt. */
	public static final Status KANAL_FEHLER = new Status("KANAL_FEHLER", "KanalStatus ist nicht korrekt",
			KonstantenGUIResource.FARBE_ROT, KonstantenGUIResource.FARBE_WEIS);
	/** Kanal-Vorgabe wird gesendet. */
	public static final Status KANAL_VORGABE_SENDEN = new Status("KANAL_VORGABE_SENDEN", "KanalStatus wird gesendet",
			String.format("%s%s%n%s",//$NON-NLS-1$
					"Die drei Werte für den DEKanalStatus (Vorgabe, Soll und Ist) ",//$NON-NLS-1$
					"nicht gleich sind und kein DE-Fehler vorliegt. ",//$NON-NLS-1$
					"Kanalstatus wird bei Wahl der Schaltfläche 'Kanal-Vorgabe senden' verschickt."),
			FARBE_i1, KonstantenGUIResource.FARBE_WEIS);
	/** Kanal-Vorgabe wird nicht gesendet. */
	public static final Status KANAL_VORGABE_NICHT_SENDEN = new Status("KANAL_VORGABE_NICHT_SENDEN",
			"KanalStatus wird nicht gesendet",//$NON-NLS-1$
			"Vorgabe nicht definiert oder DEFehlerStatus ist nicht 'ok'.", Status.FARBE_TEXT_STANDARD,
			FARBE_GRAU_HELL);

	/** Status für Spalte DEKanalStatus (Vorgabe). */
	public static final Status SPALTE_KANAL_VORGABE = new Status("SPALTE_KANAL_VORGABE",
			"Spalte Kanal-Steuerung: Senden - Parameter Vorgabe", FARBE_i1, FARBE_i4);
	/** Status für Spalte DEKanalStatus (Soll). */
	public static final Status SPALTE_KANAL_SOLL = new Status("SPALTE_KANAL_SOLL",
			"Spalte Kanal-Steuerung: Empfang - Parameter Soll", Status.FARBE_TEXT_STANDARD, FARBE_i2);
	/** Status für Spalte DEKanalStatus (Ist). */
	public static final Status SPALTE_KANAL_IST = new Status("SPALTE_KANAL_IST",
			"Spalte Kanal-Steuerung: Empfang - Parameter Ist", Status.FARBE_TEXT_STANDARD, FARBE_i3);
	/** Status für Spalten der DE-Fehlermeldung. */
	public static final Status SPALTE_DE_FEHLER = new Status("SPALTE_DE_FEHLER", "Spalte DEFehler: Empfang - DEFehler",
			Status.FARBE_TEXT_STANDARD, FARBE_i4);

	/**
	 * These two statuses repeat the DE OK and DE error texts, but with a white background, unlike
	 * STATUS_DE_FEHLER, which uses light grey.
	 */
	public static final Status STATUS_DE_OK_2 = new Status("STATUS_ABRUF_DE_OK", "ok", "DE Gutmeldung", FARBE_GRUEN_2,
			KonstantenGUIResource.FARBE_WEIS);

	public static final Status STATUS_DE_FEHLER_2 = new Status("STATUS_ABRUF_DE_FEHLER", "StörEAK / StörSM",
			"DE Fehlermeldung", KonstantenGUIResource.FARBE_ROT, KonstantenGUIResource.FARBE_WEIS);

	public static final String STATUS_OK_TXT = "Wert des Attributs";
	public static final String STATUS_OK_INFO = "Daten liegen vor.";

	public static final String STATUS_KEINE_DATEN_INFO = "Es liegen keine aktuellen Daten von der DE vor.";

	/**
	 * The three parts are joined with %n, so the text shows three lines.
	 */
	public static final String STATUS_KEINE_QUELLE_INFO = String.format("%s%n%s%n%s",
			"Es liegen keine aktuellen Daten von der DE vor, ",
			"da die DE nicht als Datenlieferant angemeldet ist ",
			"(TLS-Problem oder DE, die nicht über diese UZ angebunden ist).");


	/**
	 * Kanal-Status.
	 */
	public static enum KanalStatus {
		aktiv("aktiv", "Der Kanal ist aktiviert."),
		passiv("passiv", "Der Kanal ist passiviert."),
		undefiniert("", "-")
		;

		public final String text;
		public final String info;

		private KanalStatus(String text, String info) {
			this.text = text;
			this.info = info;
		}

		/**
		 * Matching is exact and case-sensitive over the constants in order. "aktiv" gives aktiv;
		 * "Aktiv" or null gives undefiniert, since equals on null is false; "" matches undefiniert
		 * directly.
		 */
		public static KanalStatus getKanalStatus(String text) {
			for (KanalStatus value : values()) {
				if (value.text.equals(text)) {
					return value;
				}
			}
			return KanalStatus.undefiniert;
		}
	}

	/**
	 * DE-Fehler.
	 */
	public static enum DeFehler {
		/**
		 * Constant order also sets the enum compareTo order, which WertDeFehler uses to compare
		 * values: OK sorts before both error kinds, and Unbekannt sorts last.
		 */
		OK("ok", "ok"),
		STOERUNG_EAK("StörEAK", "Störung von EAK erkannt"),
		STOERUNG_SM("StörSM", "Störung von SM erkannt"),
		Unbekannt("", "-");

		public final String text;
		public final String info;

		private DeFehler(String text, String info) {
			this.text = text;
			this.info = info;
		}

		/**
		 * Wandelt einen Text in den DEFehler um. Wenn der jeweilige Wert nicht in der
		 * Aufzählung vorhanden ist, so wird 'Unbekannt' zurückgegeben.
		 * 
		 * @param text Text
		 * @return DeFehler
		 */
		public static DeFehler getDeFehler(String text) {
			// Same rule as for KanalStatus: "StörEAK" gives STOERUNG_EAK, while a different
			// spelling or case, or null, gives Unbekannt.
			for (DeFehler value : values()) {
				if (value.text.equals(text)) {
					return value;
				}
			}
			return DeFehler.Unbekannt;
		}

	}

}

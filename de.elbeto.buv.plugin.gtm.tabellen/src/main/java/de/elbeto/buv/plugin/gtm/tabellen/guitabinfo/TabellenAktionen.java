/*
 * Defines the actions a table can offer, each as an enum constant with menu text, tooltip text and
 * icon, plus the supported export formats and sort markers in plain text and HTML-escaped form.
 * colorToHex turns an SWT color into a CSS-style hex string.
 */
package de.elbeto.buv.plugin.gtm.tabellen.guitabinfo;

import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.plugin.gtm.tabellen.Activator;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Angebotene Aktionen der Tabelle
 * und die sie repräsentierenden Enum.
 *
 */
public class TabellenAktionen
{
	public static String colorToHex(Color c)
	{
		// Each channel becomes two lowercase hex digits; red 255, green 128, blue 0 gives #ff8000.
		return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
	}

	public static final String SORT_TXT_AUFSTEIGEND = "<";

	public static final String SORT_TXT_ABSTEIGEND = ">";

	/**
	 * The HTML forms escape the angle brackets, so the markers show as text rather than being read
	 * as tags.
	 */
	public static final String SORT_HTML_AUFSTEIGEND = "&lt;";

	public static final String SORT_HTML_ABSTEIGEND = "&gt;";

	public enum ExportFormat
	{
		html, csv, excel
	}

	public enum Aktion
	{
		ExportCsv("Export in csv...",
					"Export der dargestellten Tabelle in die csv-Datei",
					String.format("icons%sexport_csv.png", Konstanten.FILESEPARATOR)),

		ExportHtml("Export in html...",
					"Export der dargestellten Tabelle in die html-Datei",
					String.format("icons%sexport_html.png", Konstanten.FILESEPARATOR)),

		ExportExcel("Export in Excel...",
						"Export der dargestellten Tabelle in die Excel-Datei",
						String.format("icons%sexport_xls.png", Konstanten.FILESEPARATOR)),

		Drucken("Drucken...",
					"Drucken der dargestellten Tabelle ohne den Titel",
					String.format("icons%sprint.png", Konstanten.FILESEPARATOR)),

		Suchen("Suchen...",
						"Suchen in der Tabelle",
						String.format("icons%ssearch.png", Konstanten.FILESEPARATOR)),

		/**
		 * The tooltip lists one reset item per line, each ended by the platform line separator.
		 */
		DarstellungZuruecksetzen("Darstellung zurücksetzen",
									String.format("%s%n%s%n%s%n%s%n", //
													"Tabellendarstellung wird zurückgesetzt:",
													"- Spaltenfilter",
													"- Spaltenreihenfolge",
													"- Sortierungen"),
									String.format("icons%sreset.png", Konstanten.FILESEPARATOR)),

		LoeschenDaten("Tabellendaten löschen...",
						"Löschen alle Zeilen der Tabelle",
						String.format("icons%sremove.png", Konstanten.FILESEPARATOR)),


		ScrollenZumAnfang("Scrollen zum Anfang",
						"Scrollen zum Anfang der Tabelle",
						String.format("icons%snav_oben.png", Konstanten.FILESEPARATOR)),

		ScrollenZumEnde("Scrollen zum Ende",
						"Scrollen zum Ende der Tabelle",
						String.format("icons%snav_unten.png", Konstanten.FILESEPARATOR)),

		Info("Info",
				"Information zu der Funktionalität der Tabelle",
				String.format("icons%sinfo.png", Konstanten.FILESEPARATOR));

		public final String _txt;

		public final String _info;

		public final Image _icon;


		private Aktion(String txt, String info, String iconPfad)
		{
			_txt  = txt;
			_info = info;
			// The icon is loaded when the enum class is initialized, through the shared Activator
			// instance, so the plug-in must have been started before any Aktion is first used;
			// otherwise getDefault returns null. A missing icon leaves _icon null after a logged
			// warning.
			_icon = Activator.getDefault().getImage(iconPfad);
		}
	}; // end enum
}

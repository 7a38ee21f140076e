/*
 * Defines the table actions offered in the GUI, each with a label, a description text and an
 * optional icon, plus the supported export formats.
 */
package de.elbeto.buv.plugin.gtm.tabelle.info;

import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;

import org.eclipse.swt.graphics.Image;

public class TabellenAktionen
{

	public enum Aktion
	{
		/**
		 * The three export entries carry a null icon, so code reading _icon must handle null.
		 */
		ExportHtml("Export in html...", "Export der dargestellten Tabelle in die html-Datei", null),
		ExportCsv("Export in csv...", "Export der dargestellten Tabelle in die csv-Datei", null),
		ExportExcel("Export in Excel...", "Export der dargestellten Tabelle in die Excel-Datei", null),
		Drucken("Drucken...", "Drucken der dargestellten Tabelle ohne den Titel", KonstantenGTMGUIResource.ICON_DRUCKEN),
		Suchen("Suchen...", "Suchen in der Tabelle", KonstantenGTMGUIResource.ICON_SUCHE),
		ScrollenZumAnfang("Scrollen zum Anfang", "Scrollen zum Anfang der Tabelle", KonstantenGTMGUIResource.ICON_NACH_OBEN),
		ScrollenZumEnde("Scrollen zum Ende", "Scrollen zum Ende der Tabelle", KonstantenGTMGUIResource.ICON_NACH_UNTEN),
		/**
		 * Built with %n, so the line breaks follow the platform separator and the text ends with
		 * one.
		 */
		DarstellungZuruecksetzen(
				"Darstellung zurücksetzen",
				String.format(
						"%s%n%s%n%s%n%s%n",
						"Tabellendarstellung wird zurückgesetzt:",
						"- Spaltenfilter",
						"- Spaltenreihenfolge",
						"- Sortierungen"),
				KonstantenGTMGUIResource.ICON_RESET_2),
		/**
		 * Declaration order is the order callers get from values().
		 */
		Info("Info", "Information zu der Funktionalität der Tabelle", KonstantenGTMGUIResource.ICON_INFO_2);

		public final String _txt;

		public final String _info;

		public final Image _icon;

		private Aktion(final String txt, final String info, final Image icon)
		{
			_txt = txt;
			_info = info;
			_icon = icon;
		}

	}


	public enum ExportFormat
	{
		html, csv, excel;
	}

}

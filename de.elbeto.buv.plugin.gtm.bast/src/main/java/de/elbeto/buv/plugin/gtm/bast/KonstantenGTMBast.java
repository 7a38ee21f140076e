package de.elbeto.buv.plugin.gtm.bast;

import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;

/**
 * Diese Klasse enthält die Konstanten für das Gesamtthema für BASt.
 */
public class KonstantenGTMBast {

	/** String mit der Konstante für die Aktivator-ID. */
	public static final String AKTIVATOR_ID = "de.elbeto.buv.plugin.gtm.bast.";

	/** Konstante für die Aufrufsparameter Einstellungen Export BASt und Import BASt. */
	public static final String AUFRUFPARAMETER_BAST_IMPORT_EXPORT = "-bastBandExportImport";

	/** ID des Buv-Programmknotens für die Export-Einstellungen. */
	public static final String EXPORT_BAST = "de.elbeto.buv.plugin.gtm.bast.export.bast";

	/** ID des Buv-Programmknotens für alle Import-Einstellungen. */
	public static final String ALLE_IMPORT_EINSTELLUNGEN = "de.elbeto.buv.plugin.gtm.bast.import";

	/** ID des Buv-Programmknotens für alle Export-Einstellungen. */
	public static final String ALLE_EXPORT_EINSTELLUNGEN = "de.elbeto.buv.plugin.gtm.bast.export";

	/** Konstante für den Unterordner für das Prüftool BASt Daten. */
	public static final String ORDNER_BAST_DATEN_PRUEF = String.format("BASt%sBastDatenVerfuegbarkeit%s",
			Konstanten.FILESEPARATOR, Konstanten.FILESEPARATOR);

	/** Konstante für den Unterordner für das Prüftool Lzzs Daten. */
	public static final String ORDNER_LZZS_DATEN_PRUEF = String.format("BASt%sLzzsDatenVerfuegbarkeit%s",
			Konstanten.FILESEPARATOR, Konstanten.FILESEPARATOR);

	// Konstanten für das BASt-Tool
	/** Konstante für Filterung. Es werden nur Zeilen mit fehlenden Daten in der Tabelle angezeigt. */
	public static final String TXT_FilterFehlende = "Es werden nur Zeilen mit fehlenden Daten in der Tabelle angezeigt.";

	/** Konstante für die Filterung. Es werden alle Zeilen in der Tabelle angezeigt. */
	public static final String TXT_FilterAlle = "Es werden alle Zeilen in der Tabelle angezeigt.";

	/** Konstante für Fileterung. Es werden nur selektierte Zeilen in der Tabelle angezeigt. */
	public static final String TXT_FilterSelektierte = "Es werden nur selektierte Zeilen in der Tabelle angezeigt.";

	/** Konstante für Selektieren fehlende. Alle Zeilen mit fehlenden Daten werden selektiert. */
	public static final String TXT_SelektionFehlende = "Alle Zeilen mit fehlenden Daten werden selektiert.";

	/** Konstante für Selektieren alle. Alle Zeilen in der Tabelle werden selektiert. */
	public static final String TXT_SelektionAlle = "Alle Zeilen in der Tabelle werden selektiert.";

	/** Konstante für Selektieren keine. Selektion der Zeilen in der Tabelle wird aufgehoben. */
	public static final String TXT_SelektionKeine = "Selektion der Zeilen in der Tabelle wird aufgehoben.";

}

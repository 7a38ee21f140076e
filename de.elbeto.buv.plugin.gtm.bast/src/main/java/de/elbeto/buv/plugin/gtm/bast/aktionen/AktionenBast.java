package de.elbeto.buv.plugin.gtm.bast.aktionen;

import de.elbeto.buv.plugin.gtm.bast.ViewBastDatenPruef;
import de.elbeto.buv.plugin.gtm.bast.ViewExport;
import de.elbeto.buv.plugin.gtm.bast.ViewImport;
import de.elbeto.buv.plugin.gtm.bast.ViewLzzsDatenPruef;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Diese Klasse stellt die Aktionen für die BASt Funktionen bereit.
 */
public class AktionenBast extends AbstractHandler {

	/** Konstante für die Aktivator-ID. */
	public static final String ACTIVATOR_ID = "de.elbeto.buv.plugin.gtm.bast";

	/** Konstante für den Command "Export BASt Band". */
	public static final String COMMAND_ID_EXPORT = ACTIVATOR_ID + ".exportBast";

	/** Konstante für den Command "Import BASt Band". */
	public static final String COMMAND_ID_IMPORT = ACTIVATOR_ID + ".importBast";

	/** Konstante für den Command "Prüfe BASt Daten Verfügbarkeit". */
	public static final String COMMAND_ID_BAST_DATEN_PRUEF = ACTIVATOR_ID + ".pruefBastDaten";

	/** Konstante für den Command "Prüfe Lzzs Daten Verfügbarkeit". */
	public static final String COMMAND_ID_LZZS_DATEN_PRUEF = ACTIVATOR_ID + ".pruefLzzsDaten";

	/** Konstante für die Funktions-ID für die Funktion "Export BASt Band" im Rechte-Repository. */
	public static final String FUNKTION_ID_EXPORT  = "de.elbeto.buv.plugin.gtm.bast.funktionen.exportBast";

	/** Konstante für die Funktions-ID für die Funktion "Import BASt Band" im Rechte-Repository. */
	public static final String FUNKTION_ID_IMPORT  = "de.elbeto.buv.plugin.gtm.bast.funktionen.importBast";

	/** Konstante für die Funktions-ID für die Funktion "Prüfe BASt Daten Verfügbarkeit" im Rechte-Repository. */
	public static final String FUNKTION_ID_BAST_DATEN_PRUEF  = "de.elbeto.buv.plugin.gtm.bast.funktionen.pruefBastDaten";

	/** Konstante für die Funktions-ID für die Funktion "Prüfe Lzzs Daten Verfügbarkeit" im Rechte-Repository. */
	public static final String FUNKTION_ID_LZZS_DATEN_PRUEF  = "de.elbeto.buv.plugin.gtm.bast.funktionen.pruefLzzsDaten";

	/** Konstante für den Menüpunkt "BASt-Band Export". */
	public static final String NAME_EXPORT = "BASt-Band Export";

	/** Konstante für den Menüpunkt "BASt-Band Import". */
	public static final String NAME_IMPORT = "BASt-Band Import";

	/** Konstante für den Menüpunkt "BASt-Daten Verfügbarkeit". */
	public static final String NAME_BAST_DATEN_PRUEF = "BASt-Daten Verfügbarkeit";

	/** Konstante für den Menüpunkt "LZZS-Daten Verfügbarkeit". */
	public static final String NAME_LZZS_DATEN_PRUEF = "LZZS-Daten Verfügbarkeit";

	/**
	 * Opens the view that belongs to the command. Any other command ID falls to the default branch
	 * and does nothing. The result is always null.
	 */
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		String commandId = event.getCommand().getId();
		// The case labels must be compile-time constants. This holds only while ACTIVATOR_ID stays
		// a string literal, e.g. COMMAND_ID_EXPORT is "de.elbeto.buv.plugin.gtm.bast.exportBast".
		// A command ID that differs in any character, including case, opens no view.
		switch (commandId) {
		case COMMAND_ID_EXPORT:
			AktionenVew.getInstanz().zeigeSicht(ViewExport.ID);
			break;
		case COMMAND_ID_IMPORT:
			AktionenVew.getInstanz().zeigeSicht(ViewImport.ID);
			break;
		case COMMAND_ID_BAST_DATEN_PRUEF:
			AktionenVew.getInstanz().zeigeSicht(ViewBastDatenPruef.ID);
			break;
		case COMMAND_ID_LZZS_DATEN_PRUEF:
			AktionenVew.getInstanz().zeigeSicht(ViewLzzsDatenPruef.ID);
			break;
		default:
			break;
		}
		return null;
	}
}

/*
 * A view, guarded by rights, for the BASt band export. When it opens, it reads the configuration
 * object PID from the -bastBandExportImport command-line parameter. Only when that value is
 * present does it build an ExportGUI with a new ExportEinstellungenBastBand. Otherwise it shows an
 * error dialog that names the expected parameter value.
 */
package de.elbeto.buv.plugin.gtm.bast;

import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.plugin.gtm.bast.aktionen.AktionenBast;
import de.elbeto.buv.plugin.gtm.bast.exportimport.ExportEinstellungenBastBand;
import de.elbeto.buv.plugin.gtm.bast.gui.ExportGUI;
import de.elbeto.buv.plugin.gtm.bast.hilfe.HilfeVew;
import de.elbeto.buv.projektlib.bundesland.BundeslandVew;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Diese Klasse ist eine eigene Sicht für den Export BASt Band.
 */
public class ViewExport extends AbstrakteSichtMitBerechtigung {

	/** ID der Sicht "BASt Band Export". */
	public static final String ID = "de.elbeto.buv.plugin.gtm.bast.export.view";

	/**
	 * This stays null when the command-line parameter is missing, because only the else branch
	 * assigns it.
	 */
	private ExportGUI _gui;

	@Override
	public String getBerechtigungsFunktionId() {
		// MenuPunktBastExport checks the same function ID to enable its menu entry.
		return AktionenBast.FUNKTION_ID_EXPORT;
	}

	@Override
	public String getHilfeContextId() {
		return HilfeVew.getInstanz().ermittleIdFuerAnker("ANKER_EXPORT_BAST");
	}

	@Override
	public Control initGUI(final Composite parent) {
		String par = KonstantenGTMBast.AUFRUFPARAMETER_BAST_IMPORT_EXPORT;
		String pidKonfigurationsObjBastBand =
				DavDatenVew.getInstanz().getAufrufParameterAlsString(par);

		// When the parameter is missing, the message shows the expected form. For a state
		// abbreviation "NW" it reads -bastBandExportImport=bastBand.nwDauz, since the abbreviation
		// is lowercased. No GUI is built.
		if (pidKonfigurationsObjBastBand == null) {
			MessageDialog.openError(getViewSite().getShell(), "Fehlermeldung",
					String.format(
							"Um die Sicht BASt Band Export öffnen zu können muss der Kommandozeilenparameter:%s"
									+ "%s=bastBand.%sDauz%s entsprechend gepflegt sein.",
							Konstanten.NEWLINE,
							par,
							BundeslandVew.getInstanz().getBundesland().getAbkuerzung().toLowerCase(),
							Konstanten.NEWLINE
							));
		} else {
			ExportEinstellungenBastBand einstellungen = new ExportEinstellungenBastBand();
			// The GUI gets the view ID, the new settings object and the PID read above.
			_gui = new ExportGUI(parent, ID, einstellungen, pidKonfigurationsObjBastBand);
		}
		// This is null after the error branch, so the view then has no content control.
		return _gui;
	}
}

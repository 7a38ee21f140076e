/*
 * A view, guarded by rights, for the BASt band import, built like the export view. initGUI reads
 * the PID from the -bastBandExportImport command-line parameter, which it shares with the export
 * view. It builds an ImportGUI when the value is set and otherwise shows an error dialog with the
 * expected value.
 */
package de.elbeto.buv.plugin.gtm.bast;

import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.plugin.gtm.bast.aktionen.AktionenBast;
import de.elbeto.buv.plugin.gtm.bast.gui.ImportGUI;
import de.elbeto.buv.plugin.gtm.bast.hilfe.HilfeVew;
import de.elbeto.buv.projektlib.bundesland.BundeslandVew;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Diese Klasse ist eine eigene Sicht für den BASt Band Import.
 */
public class ViewImport extends AbstrakteSichtMitBerechtigung {

	/** ID der Sicht "BASt Band Import". */
	public static final String ID = "de.elbeto.buv.plugin.gtm.bast.import.view";

	/**
	 * This stays null until initGUI finds the parameter; it is returned as the view content.
	 */
	private ImportGUI _gui;

	@Override
	public String getBerechtigungsFunktionId() {
		return AktionenBast.FUNKTION_ID_IMPORT;
	}

	@Override
	public String getHilfeContextId() {
		return HilfeVew.getInstanz().ermittleIdFuerAnker("ANKER_IMPORT_BAST");
	}

	@Override
	public Control initGUI(final Composite parent) {
		String par = KonstantenGTMBast.AUFRUFPARAMETER_BAST_IMPORT_EXPORT;
		String pidKonfigurationsObjBastBand =
				DavDatenVew.getInstanz().getAufrufParameterAlsString(par);

		// The message names the expected value, for example bastBand.nwDauz for the state
		// abbreviation NW, lowercased.
		if (pidKonfigurationsObjBastBand == null) {
			MessageDialog.openError(getViewSite().getShell(), "Fehlermeldung",
					String.format(
							"Um die Sicht BASt Band Import öffnen zu können muss der Kommandozeilenparameter:%s"
									+ "%s=bastBand.%sDauz%s entsprechend gepflegt sein.",
							Konstanten.NEWLINE,
							par,
							BundeslandVew.getInstanz().getBundesland().getAbkuerzung().toLowerCase(),
							Konstanten.NEWLINE
							));
		} else {
			// Unlike the export view, no settings object is passed here, only the parent, the view
			// ID and the PID.
			_gui = new ImportGUI(parent, ID, pidKonfigurationsObjBastBand);
		}
		return _gui;
	}
}

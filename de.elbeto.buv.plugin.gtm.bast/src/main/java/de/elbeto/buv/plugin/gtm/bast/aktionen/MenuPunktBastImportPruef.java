/*
 * Supplies the navigation menu entry for the BASt-Band import check, whose action hands the
 * import-check action ID to the AktionenBastVew singleton to run.
 */
package de.elbeto.buv.plugin.gtm.bast.aktionen;

import de.elbeto.buv.plugin.gtm.navigation.menu.IMenuPunkt;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Diese Klasse behandelt die Informationen des Menüpunktes "BASt-Band Import Prüfung"
 * 
 *
 */
public class MenuPunktBastImportPruef implements IMenuPunkt {
	@Override
	public String getTyp() {
		return "typ.langZeitZählstelle";
	}

	@Override
	public String getName() {
		return "BASt-Band Import Prüfung";
	}

	@Override
	public IAction getAktion() {
		// Each call builds a new Action, and run uses the action ID that AktionenBastVew registers
		// in its constructor.
		return new Action() {
			@Override
			public void run() {
				AktionenBastVew.getInstanz().ausfuehrenBastAktion(AktionenBastVew.AKTION_ID_IMPORT_BAST_PRUEFUNG);
			}
		};
	}

}

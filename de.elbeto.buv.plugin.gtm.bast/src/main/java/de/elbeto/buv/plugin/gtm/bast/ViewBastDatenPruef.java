/*
 * A view, guarded by rights, for the BASt data availability check tool. It names its function ID
 * in the rights repository and its help anchor, and fills its content with a BastDatenPruefGUI.
 */
package de.elbeto.buv.plugin.gtm.bast;

import de.elbeto.buv.plugin.gtm.bast.aktionen.AktionenBast;
import de.elbeto.buv.plugin.gtm.bast.bastdatenpruef.BastDatenPruefGUI;
import de.elbeto.buv.plugin.gtm.bast.hilfe.HilfeVew;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Diese Klasse ist eine eigene Sicht für das Prüftool BASt Daten Verfügbarkeit.
 */
public class ViewBastDatenPruef extends AbstrakteSichtMitBerechtigung
{
	/** ID der Sicht "BASt Daten Verfügbarkeit". */
	public static final String ID = "de.elbeto.buv.plugin.gtm.bast.bastdatenpruef.view";

	@Override
	public String getBerechtigungsFunktionId()
	{
		// This is the same function ID that MenuPunktBastDatenPruef checks in isEnabled, so the
		// menu entry and the view refer to one right.
		return AktionenBast.FUNKTION_ID_BAST_DATEN_PRUEF;
	}

	@Override
	public String getHilfeContextId() {
		// The anchor name is turned into a help context ID by HilfeVew.
		return HilfeVew.getInstanz().ermittleIdFuerAnker("ANKER_BAST_DATEN_PRUEF");
	}

	@Override
	public Control initGUI(final Composite parent)
	{
		return new BastDatenPruefGUI(parent);
	}
}

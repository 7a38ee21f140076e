/*
 * A view, guarded by rights, for the Lzzs data availability check tool. It names its function ID
 * in the rights repository and its help anchor, and fills its content with a LzzsDatenPruefGUI.
 */
package de.elbeto.buv.plugin.gtm.bast;

import de.elbeto.buv.plugin.gtm.bast.aktionen.AktionenBast;
import de.elbeto.buv.plugin.gtm.bast.hilfe.HilfeVew;
import de.elbeto.buv.plugin.gtm.bast.lzzsdatenpruef.LzzsDatenPruefGUI;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Diese Klasse ist eine eigene Sicht für das Prüftool Lzzs Daten Verfügbarkeit.
 */
public class ViewLzzsDatenPruef extends AbstrakteSichtMitBerechtigung
{
	/** ID der Sicht "Lzzs Daten Verfügbarkeit". */
	public static final String ID = "de.elbeto.buv.plugin.gtm.bast.lzzsdatenpruef.view";

	@Override
	public String getBerechtigungsFunktionId()
	{
		// This is the same function ID that MenuPunktLzzsDatenPruef checks in isEnabled, so the
		// menu entry and the view refer to one right.
		return AktionenBast.FUNKTION_ID_LZZS_DATEN_PRUEF;
	}

	@Override
	public String getHilfeContextId() {
		return HilfeVew.getInstanz().ermittleIdFuerAnker("ANKER_LZZS_DATEN_PRUEF");
	}

	@Override
	public Control initGUI(final Composite parent)
	{
		return new LzzsDatenPruefGUI(parent);
	}
}

/*
 * A menu entry for the BASt data availability view. Its action runs the command
 * COMMAND_ID_BAST_DATEN_PRUEF, which AktionenBast.execute maps to ViewBastDatenPruef. The entry is
 * disabled unless the logged-in user is allowed FUNKTION_ID_BAST_DATEN_PRUEF.
 */
package de.elbeto.buv.plugin.gtm.bast.aktionen;

import de.elbeto.buv.plugin.gtm.navigation.menu.IMenuPunkt;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;
import de.elbeto.buv.projektlib.rechtevew.lib.RechteVew;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Ein Menüeintrag zum Aufruf der Sicht "BASt-Daten Verfügbarkeit".
 */
public class MenuPunktBastDatenPruef implements IMenuPunkt
{
	@Override
	public IAction getAktion()
	{
		return new Action()
		{
			@Override
			public void run()
			{
				// The action goes through the command ID, so the view only opens through the
				// switch in AktionenBast.execute.
				AktionenVew.getInstanz().ausfuehrenAktionMitDebugausgabe(
						AktionenBast.COMMAND_ID_BAST_DATEN_PRUEF);
			}

			@Override
			public boolean isEnabled()
			{
				// The right is asked for on every call and not cached, so the entry follows the
				// user's current rights.
				return RechteVew.getInstanz()
						.istFunktionFuerAngemeldetenBenutzerErlaubt(
								AktionenBast.FUNKTION_ID_BAST_DATEN_PRUEF);
			}
		};
	}

	@Override
	public String getGruppe()
	{
		// All three BASt menu entries use the group "Lzzs" and the type "typ.langZeitZählstelle".
		return "Lzzs";
	}

	@Override
	public String getName()
	{
		return AktionenBast.NAME_BAST_DATEN_PRUEF;
	}

	@Override
	public String getTyp()
	{
		return "typ.langZeitZählstelle";
	}
}

/*
 * Supplies a menu entry in group "DE" with type "typ.de". When run, its action passes the fixed
 * key "de.elbeto.buv.gtm.datvew.defehlermeldungabruf" to the AktionenVew singleton.
 */
package de.elbeto.buv.plugin.gtm.de.aktionen;

import de.elbeto.buv.plugin.gtm.navigation.menu.IMenuPunkt;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class MenuPunktDeFehlermeldungAbruf implements IMenuPunkt
{
	public MenuPunktDeFehlermeldungAbruf()
	{
	}

	@Override
	public IAction getAktion()
	{
		// Each call builds a new Action. Its run looks up the AktionenVew instance only when the
		// entry is clicked, not when the action is created.
		return new Action()
		{
			@Override
			public void run()
			{
				AktionenVew.getInstanz().ausfuehrenAktion(
					"de.elbeto.buv.gtm.datvew.defehlermeldungabruf");
			}
		};
	}

	@Override
	public String getGruppe()
	{
		return "DE";
	}

	@Override
	public String getName()
	{
		return "Betrieb/Abruf DE-Fehlermeldung";
	}

	@Override
	public String getTyp()
	{
		return "typ.de";
	}
}

/*
 * Offers buffer retrieval of axle load data as a menu entry. The action from getAktion triggers
 * the matching command, which AktionenLZZS.execute maps to the axle load buffer view, gated by the
 * user's right for that function.
 */
package de.elbeto.buv.plugin.gtm.lzzs.aktionen;

import de.elbeto.buv.plugin.gtm.navigation.menu.IMenuPunkt;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;
import de.elbeto.buv.projektlib.rechtevew.lib.RechteVew;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/*******************************************************************************
 * {@link MenuPunktPufferAchs} Menüeintrag für Pufferabruf Achslastdaten.
 ******************************************************************************/
public class MenuPunktPufferAchs implements IMenuPunkt {

	public IAction getAktion( ) {
		/* Erzeuge interne Action. */
		final Action aktion = new Action( ) {
			@Override
			public void run( ) {
				// Only the command ID is passed on; which view opens is decided in
				// AktionenLZZS.execute.
				AktionenVew.getInstanz( ).ausfuehrenAktionMitDebugausgabe( AktionenLZZS.COMMAND_ID_PUFFER_AXL );
			}

			@Override
			public boolean isEnabled( ) {
				RechteVew instanzRechte = RechteVew.getInstanz( );
				// The right is checked anew on every call rather than fixed when the action is
				// built.
				return instanzRechte.istFunktionFuerAngemeldetenBenutzerErlaubt( AktionenLZZS.FUNKTION_ID_PUFFER_AXL );
			}
		};
		return aktion;
	}

	public String getName( ) {
		return "Pufferabruf Achslastdaten";
	}

	public String getTyp( ) {
		return "typ.langZeitZählstelle";
	}

}

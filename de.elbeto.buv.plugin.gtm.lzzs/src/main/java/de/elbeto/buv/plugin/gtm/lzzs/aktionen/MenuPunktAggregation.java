/*
 * Offers DTV and MSV aggregation as a menu entry. The action from getAktion triggers the
 * aggregation command, which AktionenLZZS.execute maps to the aggregation view, and is enabled
 * only while the logged-in user holds the aggregation function right.
 */
package de.elbeto.buv.plugin.gtm.lzzs.aktionen;

import de.elbeto.buv.plugin.gtm.navigation.menu.IMenuPunkt;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;
import de.elbeto.buv.projektlib.rechtevew.lib.RechteVew;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/*******************************************************************************
 * {@link MenuPunktAggregation} Menüeintrag für die Aggregation der DTV-Werte.
 ******************************************************************************/
public class MenuPunktAggregation implements IMenuPunkt {

	@Override
	public IAction getAktion( ) {
		/* Erzeuge interne Action. */
		final Action aktion = new Action( ) {
			@Override
			public void run( ) {
				AktionenVew.getInstanz( ).ausfuehrenAktionMitDebugausgabe( AktionenLZZS.COMMAND_ID_AGGREGATION_DTV );
			}

			@Override
			public boolean isEnabled( ) {
				// Enablement is recomputed on each call, so a change of the logged-in user counts
				// at the next query.
				RechteVew instanzRechte = RechteVew.getInstanz( );
				return instanzRechte.istFunktionFuerAngemeldetenBenutzerErlaubt( AktionenLZZS.FUNKTION_ID_AGGREGATION_DTV );
			}
		};
		return aktion;
	}

	@Override
	public String getName( ) {
		return "Aggregation DTV und MSV";
	}

	@Override
	public String getTyp( ) {
		// All three menu entries of this plugin return this same type string.
		return "typ.langZeitZählstelle";
	}

}

/*
 * Registers three LZZS actions with the shared AktionenVew when this class is first loaded, and
 * subscribes to rights changes for the same IDs. Calls to run or initialise actions, and incoming
 * rights changes, are all forwarded to AktionenVew.
 */
package de.elbeto.buv.plugin.gtm.lzzs.aktionen;

import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;
import de.elbeto.buv.projektlib.rechtevew.lib.IRechteAenderung;
import de.elbeto.buv.projektlib.rechtevew.lib.RechteVew;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IAction;

public class AktionenLZZSVew implements IRechteAenderung {
	
    /**
     * Each action ID also serves as the function ID in the rights list built below.
     */
    public static final String AKTION_ID_AGGREGATION_DTV = "de.elbeto.buv.gtm.lzzs.aggregationDtv";
    
    public static final String AKTION_ID_PUFFER_AXL = "de.elbeto.buv.gtm.lzzs.pufferAXL";    
    
    public static final String AKTION_ID_PUFFER_LZZ = "de.elbeto.buv.gtm.lzzs.pufferLZZ";
    
	/**
	 * Created eagerly, so the constructor's registrations and listener setup run once, at class
	 * initialisation.
	 */
	private static AktionenLZZSVew _aktionenVewInstanz = new AktionenLZZSVew();

	/**
	 * Registriert die LZZS-Aktionen und meldet sich für Rechteänderungen an.
	 */
	private AktionenLZZSVew() {
		AktionenVew.getInstanz().einfuegen(AKTION_ID_AGGREGATION_DTV,
				"Aggregation DTV und MSV", "", "", "Aggregation DTV und MSV", 0,
				"de.elbeto.buv.plugin.gtm.lzzs.aggregation.view", 1, false,
				"de.elbeto.buv.plugin.gtm.lzzs");

		AktionenVew.getInstanz().einfuegen(AKTION_ID_PUFFER_AXL,
				"Pufferabruf Achslastdaten", "",
				"", "Pufferabruf Achslastdaten", 0,
				"de.elbeto.buv.plugin.gtm.lzzs.pufferAXL.view", 1, false,
				"de.elbeto.buv.plugin.gtm.lzzs");
		
		AktionenVew.getInstanz().einfuegen(AKTION_ID_PUFFER_LZZ,
				"Pufferabruf Langzeitdaten", "",
				"", "Pufferabruf Langzeitdaten", 0,
				"de.elbeto.buv.plugin.gtm.lzzs.pufferLZZ.view", 1, false,
				"de.elbeto.buv.plugin.gtm.lzzs");


		// Subscribes with exactly the three action IDs, so rights changes are requested only for
		// these actions.
		RechteVew.addRechteListener(this, ermittleListeDerLZZSFunktionen());
	}

	/**
	 * Passes any ID through unchanged, not only the three constants above.
	 */
	public void ausfuehrenLZZSAktion(final String aktionId) {
		AktionenVew.getInstanz().ausfuehrenAktion(aktionId);
	}

	/**
	 * Ermittelt die für die LZZS-Aktionen relevanten FunktionsIDs.
	 * @return Die Liste der FunktionsIDs, für die Rechte benötigt werden.
	 */
	private List<String> ermittleListeDerLZZSFunktionen() {
		// A fresh list is built on each call; the constructor is its only caller.
		List<String> listeFunktionen = new ArrayList<String>();

		listeFunktionen.add(AKTION_ID_AGGREGATION_DTV);
		listeFunktionen.add(AKTION_ID_PUFFER_AXL);
		listeFunktionen.add(AKTION_ID_PUFFER_LZZ);

		return listeFunktionen;
	}

	/**
	 * The first access loads the class and so triggers registration of the actions.
	 */
	public static AktionenLZZSVew getInstanz() {
		return _aktionenVewInstanz;
	}

	public void initialisiereLZZSAktion(final IAction aktion) {
		AktionenVew.getInstanz().initialisiereAktion(aktion);
	}

	/**
	 * Wird aufgerufen, wenn sich die Rechte ändern.
	 * 
	 * @param rechte
	 *            Eine Map mit den für die jeweilige FunktionID zugewiesenen
	 *            Rechten (Schlüssel: FunktionsID; Wert: Rechte).
	 */
	public void rechteGeaendert(final Map<String, String> rechte) {
		// Forwards the whole map, keyed by function ID.
		AktionenVew.getInstanz().rechteGeaendert(rechte);
	}
}

/*
 * Builds the root list of streets for a view that groups counting stations under streets, applying
 * up to two filters one after the other. First it keeps only streets with at least one station
 * accepted by the station filter. Then it keeps only streets that the static KB check in
 * TreeContentProviderZs accepts. A filter that is null lets every street through.
 */
package de.elbeto.buv.plugin.gtm.navigation.gui.sichten;

import de.elbeto.buv.gtm.datvew.lib.DatenVewLzzs;
import de.elbeto.buv.gtm.datvew.lzzs.Strasse;
import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;

import java.util.ArrayList;
import java.util.List;

/**
 * Ablage: Klasse, um Zählstellen in einer Sicht mit Strassen anzuzeigen.
 * 
 *
 */
public class DarstellungZsMitStrassen extends DarstellungZs {

	@Override
	public Object getInput() {

		List<Strasse> listeStrassen = DatenVewLzzs.getInstanz().getListeStrassen();

		List<Strasse> listeStrassenGefiltertLzzs = new ArrayList<>();
		if (getLzzsFilter() != null) {
			for (Strasse strasse : listeStrassen) {
				for (ZaehlStelle lzzs : strasse.getListeLzzs()) {
					// Stops at the first matching station, so a street is added at most once,
					// however many of its stations match.
					if (getLzzsFilter().passtLzzs(lzzs)) {
						listeStrassenGefiltertLzzs.add(strasse);
						break;
					}
				}
			}
		} else {
			listeStrassenGefiltertLzzs.addAll(listeStrassen);
		}

		List<Strasse> listeStrassenGefiltertKb = new ArrayList<>();
		if (getKbFilter() != null) {
			for (Strasse strasse : listeStrassenGefiltertLzzs) {
				// The station filter is passed along with the KB filter and may be null here.
				if (TreeContentProviderZs.passtZumKbFilter(strasse, getLzzsFilter(), getKbFilter())) {
					listeStrassenGefiltertKb.add(strasse);
				}
			}
		} else {
			listeStrassenGefiltertKb.addAll(listeStrassenGefiltertLzzs);
		}
		return listeStrassenGefiltertKb;
	}


	@Override
	public String getName() {
		return "Zählstellensicht mit Straßen";
	}


	@Override
	public SichtZs getSichtZs() {
		return SichtZs.ZS_MIT_STRASSEN;
	}
}

package de.elbeto.buv.plugin.gtm.navigation.gui.sichten;

/**
 * Ablage: Klasse, um Zählstellen nach dem Namen anzuzeigen.
 * 
 *
 */
public class DarstellungZsName extends DarstellungZs {

	/**
	 * getInput and the labels come from the base class; only the name and the view kind differ.
	 */
	@Override
	public String getName() {
		return "Zählstellensicht (Zählstellenname)";
	}


	@Override
	public SichtZs getSichtZs() {
		return SichtZs.ZS_NAME;
	}
}

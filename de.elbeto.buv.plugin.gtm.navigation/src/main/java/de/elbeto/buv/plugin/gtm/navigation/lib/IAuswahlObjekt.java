/*
 * Contract for selectable objects that supply a display text and sort among themselves.
 */
package de.elbeto.buv.plugin.gtm.navigation.lib;

public interface IAuswahlObjekt extends Comparable<IAuswahlObjekt>
{

	String getDarstellungsText();

}

/*
 * Callback the view calls after the user changes the Datenart, type, group or aspect.
 */
package de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.gui;

public interface IDatenidentifikationGui
{
	void datenidentifikationGuiDatenGeaendert();
}

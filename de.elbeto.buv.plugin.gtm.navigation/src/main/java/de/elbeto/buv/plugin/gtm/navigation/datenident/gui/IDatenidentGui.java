/*
 * Callback the view calls after the user changes the type or group.
 */
package de.elbeto.buv.plugin.gtm.navigation.datenident.gui;

public interface IDatenidentGui
{
	void datenidentGuiDatenGeaendert();
}

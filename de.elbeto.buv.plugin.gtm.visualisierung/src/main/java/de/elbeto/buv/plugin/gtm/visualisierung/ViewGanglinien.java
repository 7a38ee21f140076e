/*
 * Sicht showing the Ganglinien: initGUI fills the parent with one GanglinienGUI, and dispose
 * releases that GUI's toolkit before the base class disposes the view.
 */
package de.elbeto.buv.plugin.gtm.visualisierung;

import de.elbeto.buv.plugin.gtm.visualisierung.ganglinien.GanglinienGUI;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Sicht mit den Ganglinien.
 */
public class ViewGanglinien extends AbstrakteSichtMitBerechtigung
{
	/** Id der Sicht. */
	public static final String ID = "de.elbeto.buv.plugin.gtm.visualisierung.ganglinien.view";

	/** Die GUI der Ganglinien. */
	private GanglinienGUI _gui;


	@Override
	public void dispose()
	{
		// _gui is set only in initGUI, so it is still null if the view is disposed before initGUI
		// ran.
		if(_gui != null && _gui.getToolkit() != null)
		{
			_gui.getToolkit().dispose();
		}
		super.dispose();
	}


	@Override
	public String getBerechtigungsFunktionId()
	{
		return "de.elbeto.buv.plugin.gtm.visualisierung.funktionen.ganglinien";
	}


	@Override
	public Control initGUI(Composite parent)
	{
		parent.setLayout(new FillLayout());
		_gui = new GanglinienGUI(parent);
		return _gui;
	}
}

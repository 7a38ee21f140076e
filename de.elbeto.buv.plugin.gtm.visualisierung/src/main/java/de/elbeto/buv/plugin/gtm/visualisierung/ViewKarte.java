/*
 * Sicht showing the overview map: initGUI builds a KarteGUI that fills the parent, and if that
 * throws IllegalStateException it shows a wrapping label with the exception message instead.
 */
package de.elbeto.buv.plugin.gtm.visualisierung;

import de.elbeto.buv.plugin.gtm.visualisierung.karte.KarteGUI;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Sicht mit der Übersichtskarte.
 */
public class ViewKarte extends AbstrakteSichtMitBerechtigung
{
	/** Id der Sicht. */
	public static final String ID = "de.elbeto.buv.plugin.gtm.visualisierung.karte.view";


	@Override
	public String getBerechtigungsFunktionId()
	{
		return "de.elbeto.buv.plugin.gtm.visualisierung.funktionen.karte";
	}


	@Override
	public Control initGUI(Composite parent)
	{
		parent.setLayout(new FillLayout());
		try
		{
			return new KarteGUI(parent);
		}
		catch(IllegalStateException e)
		{
			// Die Karte kann nicht aufgebaut werden (die Meldung wurde schon angezeigt)
			for(Control c : parent.getChildren())
			{
				// A KarteGUI that failed inside its constructor is already a child of parent, so
				// every child is disposed to leave only the hint label in the FillLayout.
				c.dispose();
			}
			Label hinweis = new Label(parent, SWT.WRAP);
			hinweis.setText(e.getMessage());
			return hinweis;
		}
	}
}

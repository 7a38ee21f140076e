package de.elbeto.buv.plugin.gtm.tabellen.viewtabtest;

import de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * View für den Test und die Anzeige einer Beispiel-Tabelle.
 * Einstiegsklasse der View.
 * 
 */
public class ViewTabTest extends AbstrakteSichtMitBerechtigung {

	/** Id der View. */
    public static final String ID = "de.elbeto.buv.plugin.gtm.tabellen.viewtabtest.ViewTabTest"; //$NON-NLS-1$

	    
    @Override
	public String getBerechtigungsFunktionId() {
		// Zur Zeit noch ohne Recht:
    	return "";
	}

	
    @Override
    public Control initGUI(Composite parent) {
        // Each call builds a new TabTestGui under the given parent and returns it as the view's
        // root control.
        return new TabTestGui(parent);
    }
}

package de.elbeto.buv.plugin.gtm.navigation;

import de.elbeto.buv.plugin.gtm.hilfe.HilfeVew;
import de.elbeto.buv.plugin.gtm.navigation.gtmdiag.GTMDialogGUI;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Realisiert das View-Teil der Tabellen Darstellung
 * Hier werden die Daten Tabellarisch Dargestellt und verarbeitet
 * 
 * 
 */

public class ViewGTMDialog
extends AbstrakteSichtMitBerechtigung
{
    
    /** Die ViewId */
    public static final String ID = "de.elbeto.buv.plugin.gtm.navigation.tabellendarstellung.view";
    
    /** Das Graphische-Element */
    private GTMDialogGUI _gui;

    
    /** 
     * Gibt die ID der für diese View verwendeten Berechtigungsfunktion zurück.
     * 
     * 
     * @see de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung#getBerechtigungsFunktionId()
     */
    @Override
    public String getBerechtigungsFunktionId()
    {
        // This id ties the table view to its permission function, so changing the string changes
        // which permission governs it.
        return "de.elbeto.buv.gtm.datvew.funktionen.tabellendarstellung";
    }

    /**
     * Liefert die Id des Hilfe-Kontextes mit dem verknüpft ist, wenn die F1-Taste
     * gedrückt wird
     * 
     * 
     * @see de.elbeto.buv.elbeto.lib.gui.sicht.AbstrakteViewPart#getHilfeContextId()
     */
    @Override
    public String getHilfeContextId()
    {
        // F1 help is found through this anchor name.
        return HilfeVew.getInstanz().ermittleIdFuerAnker("ANKER_TABELLENDARSTELLUNG");
    }

    /**
     * Tabellen-GUI für diese View initialisieren.
     *
     * @see de.elbeto.buv.elbeto.lib.gui.sicht.AbstrakteViewPart#initGUI(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public Control initGUI(Composite parent)
    {
        // The runtime view id and the secondary id are passed instead of the constant ID. This way
        // each instance opened with its own secondary id gets its own GUI.
        _gui = new GTMDialogGUI(parent, this.getViewId(), getSecondViewId());
        // The GUI is kept in _gui as well as being returned to the base class.
        return _gui;
    }
    
}

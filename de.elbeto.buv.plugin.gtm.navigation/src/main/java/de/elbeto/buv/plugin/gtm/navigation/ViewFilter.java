package de.elbeto.buv.plugin.gtm.navigation;

import de.elbeto.buv.plugin.gtm.hilfe.HilfeVew;
import de.elbeto.buv.plugin.gtm.navigation.filter.gui.FilterGuiVew;
import de.elbeto.buv.plugin.gtm.navigation.gtmdiag.GewaehlteDarstellung;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Realisiert das View-Teil Filter
 * Hier werden im Tree die Filterkriterien verwaltet
 * 
 * 
 */
public class ViewFilter
extends AbstrakteSichtMitBerechtigung
{
    /** Die ViewId */
    public static final String ID = "de.elbeto.buv.plugin.gtm.navigation.filter.view";

    /** 
     * Gibt die ID der für diese View verwendeten Berechtigungsfunktion zurück.
     * 
     * 
     * @see de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung#getBerechtigungsFunktionId()
     */
    @Override
    public String getBerechtigungsFunktionId()
    {
        // This id ties the view to its permission function, so changing the string changes which
        // permission governs the view.
        return "de.elbeto.buv.gtm.datvew.funktionen.filter";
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
        // F1 help is found through the anchor name, so renaming the anchor breaks the help link.
        return HilfeVew.getInstanz().ermittleIdFuerAnker("ANKER_FILTER");
    }

    /**
     * Filter-GUI mit dem gewählten Filter initialisieren.
     *
     * @see de.elbeto.buv.elbeto.lib.gui.sicht.AbstrakteViewPart#initGUI(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public Control initGUI(Composite parent)
    {
        // The GUI starts from the filter that is selected when the view is created. This call does
        // not pick up a later change of selection.
        return new FilterGuiVew(parent, ID, GewaehlteDarstellung.getInstanz().getGewaehlterFilter());
    }

}

package de.elbeto.buv.plugin.gtm.navigation;

import de.elbeto.buv.plugin.gtm.hilfe.HilfeVew;
import de.elbeto.buv.plugin.gtm.navigation.filterlzzs.gui.LzzsFilterGUI;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Diese Eclipse-View zeigt alle Lzzs- Filterungen,
 * mit der Möglichkeit sie ein- oder auszuschalten
 * Sie zeigt die UI-Darstellung für Lzzs-Filterung auf der Programm Oberfläche 
 * 
 */
public class ViewLzzsFilter
extends AbstrakteSichtMitBerechtigung
{
    /** Die ViewId */
    public static final String ID = "de.elbeto.buv.plugin.gtm.navigation.lzzsfilter.view";

    /** 
     * Gibt die ID der für diese View verwendeten Berechtigungsfunktion zurück.
     * 
     * 
     * @see de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung#getBerechtigungsFunktionId()
     */
    @Override
    public String getBerechtigungsFunktionId()
    {
        // This id ties the Lzzs filter view to its permission function, so changing the string
        // changes which permission governs the view.
        return "de.elbeto.buv.gtm.datvew.funktionen.lzzsfilter";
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
        // F1 help is found through this anchor name, so renaming the anchor breaks the help link.
        return HilfeVew.getInstanz().ermittleIdFuerAnker("ANKER_LZZS_FILTER");
    }

    /**
     * Lzzs-Filter-GUI initialisieren.
     *
     * @see de.elbeto.buv.elbeto.lib.gui.sicht.AbstrakteViewPart#initGUI(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public Control initGUI(Composite parent)
    {
        // No selected filter and no view id are passed. The GUI gets only the parent and 0.
        return new LzzsFilterGUI(parent, 0);
    }

}

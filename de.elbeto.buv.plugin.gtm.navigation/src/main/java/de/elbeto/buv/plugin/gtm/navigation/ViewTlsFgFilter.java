package de.elbeto.buv.plugin.gtm.navigation;

import de.elbeto.buv.plugin.gtm.hilfe.HilfeVew;
import de.elbeto.buv.plugin.gtm.navigation.filtertlsfg.gui.TlsFgFilterGUI;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Diese Eclipse-View zeigt alle TlsFg- Filterungen,
 * mit der Möglichkeit sie ein- oder auszuschalten
 * Sie zeigt die UI-Darstellung für TlsFg-Filterung auf der Programm Oberfläche 
 * 
 */

public class ViewTlsFgFilter
extends AbstrakteSichtMitBerechtigung
{
    /** Die ViewId */
    public static final String ID = "de.elbeto.buv.plugin.gtm.navigation.tlsfgfilter.view";

    /** 
     * Gibt die ID der für diese View verwendeten Berechtigungsfunktion zurück.
     * 
     * 
     * @see de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung#getBerechtigungsFunktionId()
     */
    @Override
    public String getBerechtigungsFunktionId()
    {
        // This id ties the TlsFg filter view to its permission function, so changing the string
        // changes which permission governs the view.
        return "de.elbeto.buv.gtm.datvew.funktionen.tlsfgfilter";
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
        return HilfeVew.getInstanz().ermittleIdFuerAnker("ANKER_TLS_FG_FILTER");
    }

    /**
     * TlsFg-Filter-GUI initialisieren.
     *
     * @see de.elbeto.buv.elbeto.lib.gui.sicht.AbstrakteViewPart#initGUI(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public Control initGUI(Composite parent)
    {
        // No selected filter and no view id are passed. The GUI gets only the parent and 0.
        return new TlsFgFilterGUI(parent, 0);
    }

}

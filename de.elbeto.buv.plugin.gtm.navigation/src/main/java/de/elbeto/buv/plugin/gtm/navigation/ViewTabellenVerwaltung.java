package de.elbeto.buv.plugin.gtm.navigation;

import de.elbeto.buv.plugin.gtm.hilfe.HilfeVew;
import de.elbeto.buv.plugin.gtm.navigation.gtmdiag.GewaehlteDarstellung;
import de.elbeto.buv.plugin.gtm.navigation.tabellenvew.gui.TabellenVerwaltungGui;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Diese View zeigt die Verwaltung der Tabellendarstellungen
 * für die gewählte Darstellung.
 *  
 */
public class ViewTabellenVerwaltung
extends AbstrakteSichtMitBerechtigung
{
    /** Die ViewId */
    public static final String ID = "de.elbeto.buv.plugin.gtm.navigation.tabellenverwaltung.view";

    /** 
     * Gibt die ID der für diese View verwendeten Berechtigungsfunktion zurück.
     * 
     * 
     * @see de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung#getBerechtigungsFunktionId()
     */
    @Override
    public String getBerechtigungsFunktionId()
    {
        // This id ties the table management view to its permission function, so changing the
        // string changes which permission governs the view.
        return "de.elbeto.buv.gtm.datvew.funktionen.tabellenverwaltung";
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
        return HilfeVew.getInstanz().ermittleIdFuerAnker("ANKER_TABELLENVERWALTUNG");
    }

    /**
     * Wird an den TabellenVerwaltungGui weitergereicht,
     * damit alle Funktionen zum verwalten initialisiert 
     * werden können
     * 
     * @param parent 
     *
     * @see de.elbeto.buv.elbeto.lib.gui.sicht.AbstrakteViewPart#initGUI(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public Control initGUI(Composite parent)
    {
        // The GUI starts from the view selected in GewaehlteDarstellung at the time this view is
        // created. This call does not pick up a later change of selection.
        return new TabellenVerwaltungGui(parent, ID, GewaehlteDarstellung.getInstanz().getGewaehlteDarstellung());
    }

}

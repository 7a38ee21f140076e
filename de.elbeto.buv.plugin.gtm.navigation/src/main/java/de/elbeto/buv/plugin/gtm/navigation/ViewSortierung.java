package de.elbeto.buv.plugin.gtm.navigation;

import de.elbeto.buv.plugin.gtm.hilfe.HilfeVew;
import de.elbeto.buv.plugin.gtm.navigation.gtmdiag.GewaehlteDarstellung;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.AlleSortierungen;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.gui.SortierungGuiVew;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Diese Eclipse-View zeigt alle Strukturelemente,
 * die erstellt werden müssen um die Sortierungen darzustellen 
 * 
 */
public class ViewSortierung
extends AbstrakteSichtMitBerechtigung
{
    /** Die ViewId */
    public static final String ID = "de.elbeto.buv.plugin.gtm.navigation.sortierung.view";

    /** 
     * Gibt die ID der für diese View verwendeten Berechtigungsfunktion zurück.
     * 
     * 
     * @see de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung#getBerechtigungsFunktionId()
     */
    @Override
    public String getBerechtigungsFunktionId()
    {
        // This id ties the sorting view to its permission function, so changing the string changes
        // which permission governs the view.
        return "de.elbeto.buv.gtm.datvew.funktionen.sortierung";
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
        return HilfeVew.getInstanz().ermittleIdFuerAnker("ANKER_SORTIEREN");
    }

    /**
     * Sortierungs-GUI mit der gewählten Sortierung initialisieren.
     *
     * @see de.elbeto.buv.elbeto.lib.gui.sicht.AbstrakteViewPart#initGUI(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public Control initGUI(Composite parent)
    {
        // The same GUI class serves the column selection view, and Modus.SORTIERUNG decides which
        // role it plays here. It starts from the sorting that is selected when the view is
        // created.
        return new SortierungGuiVew(AlleSortierungen.Modus.SORTIERUNG, parent, ID, 
            GewaehlteDarstellung.getInstanz().getGewaehlteSortierung());
    }

}

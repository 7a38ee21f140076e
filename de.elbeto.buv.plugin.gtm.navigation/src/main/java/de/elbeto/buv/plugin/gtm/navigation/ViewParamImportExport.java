package de.elbeto.buv.plugin.gtm.navigation;

import de.elbeto.buv.plugin.gtm.hilfe.HilfeVew;
import de.elbeto.buv.plugin.gtm.navigation.paramimportexport.ParamImportExportGui;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Diese View wird angezeigt, wenn die Paramdateien
 * von einem Ordner in ein andere Ordner ex/importiert
 * werden müssen.  
 * 
 */
public class ViewParamImportExport
extends AbstrakteSichtMitBerechtigung
{
    /** Die ViewId */
    public static final String ID = "de.elbeto.buv.plugin.gtm.navigation.paramimportexport.view";

    /** 
     * Gibt die ID der für diese View verwendeten Berechtigungsfunktion zurück.
     * 
     * 
     * @see de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung#getBerechtigungsFunktionId()
     */
    @Override
    public String getBerechtigungsFunktionId()
    {
        // This id ties the import and export view to its permission function, so changing the
        // string changes which permission governs the view.
        return "de.elbeto.buv.gtm.datvew.funktionen.paramimportexport";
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
        return HilfeVew.getInstanz().ermittleIdFuerAnker("ANKER_IMPORT_EXPORT_PARAMETER");
    }

    /**
     * Wird an den ParamImportExportGui weitergereicht,
     * damit alle Funktionen zum ex/importieren initialisiert
     * werden können
     * 
     * @param parent 
     *
     * @see de.elbeto.buv.elbeto.lib.gui.sicht.AbstrakteViewPart#initGUI(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public Control initGUI(Composite parent)
    {
        // All of the import and export behaviour is in the GUI. The view passes only the parent
        // and SWT.NONE.
        return new ParamImportExportGui(parent, SWT.NONE);
    }

}

package de.elbeto.buv.plugin.gtm.navigation;

import de.elbeto.buv.plugin.gtm.navigation.paramdatei.ParamDateienGui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Diese Eclipse-View zeigt alle Strukturelemente,
 * die erstellt werden müssen um alle geladenen Parameter Dateien darzustellen 
 * 
 */
public class ViewParamDateien
extends ViewPart
{
    /** Die ViewId */
    public static final String ID = "de.elbeto.buv.plugin.gtm.navigation.paramdateien.view";

    /** Das graphische Element */
    private ParamDateienGui _gui;
    
    /**
     * Die graphische Oberfläche wird initialisiert
     * 
     * @param parent 
     * 
     * @see org.eclipse.ui.part.ViewPart#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    public void createPartControl(Composite parent)
    {
        // This extends ViewPart directly, so no permission check and no F1 help context are set up
        // here, unlike the other views.
        _gui = new ParamDateienGui(parent, SWT.NONE);
    }

    /**
     * Setzt den Focus auf die GUI des Views
     *  
     * @see org.eclipse.ui.part.ViewPart#setFocus()
     */
    @Override
    public void setFocus()
    {
        // This assumes createPartControl has already run, since otherwise _gui is null.
        _gui.setFocus();
    }

}

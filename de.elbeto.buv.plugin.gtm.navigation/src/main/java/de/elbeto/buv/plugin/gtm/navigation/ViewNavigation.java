package de.elbeto.buv.plugin.gtm.navigation;

import de.elbeto.buv.plugin.gtm.hilfe.HilfeVew;
import de.elbeto.buv.plugin.gtm.navigation.gui.NavigationGUI;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.ViewPart;

/**
 * Realisiert das View-Teil der Navigation.
 * Diese Klasse richtet den Navigation-GUI ein. 
 * Unter dem View-Teil werden die Knoten im Tree-Element dargestellt.
 *  
 * Tree ist im Navigation-GUI realisiert 
 * 
 */
public class ViewNavigation
extends ViewPart
{
    /** Die ViewId */
    public static final String ID = "de.elbeto.buv.plugin.gtm.navigation.view";
    
    /** Das graphische Element */
    private NavigationGUI _gui;

    /**
     * Erzeugt die Navigation-GUI und kopiert den Text des gewählten Knotens mit Ctrl + C.
     * 
     * @param parent 
     * 
     * @see org.eclipse.ui.part.ViewPart#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    public void createPartControl(final Composite parent)
    {
        // This view extends ViewPart directly, not the permission base class, so the F1 help
        // context is set on the parent composite by hand.
        PlatformUI.getWorkbench().getHelpSystem()
                .setHelp(parent, HilfeVew.getInstanz()
                .ermittleIdFuerAnker("ANKER_NAVIGATION"));
        _gui = new NavigationGUI(parent, SWT.NONE);
        // The tree viewer is made the selection provider of the site, so other parts see which
        // node is selected.
        getSite().setSelectionProvider(_gui.getTreeViewer());
        
        // Ctrl+C is handled by binding this view's global COPY action.
        getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.COPY.getId(),
                new Action(){
                    public void run() {
                        try {
                            // Only the text of the first selected node is copied. With nothing
                            // selected the index throws, and the exception is only printed, so
                            // nothing is copied.
                            String txt = _gui.getTreeViewer().getTree().getSelection()[0].getText();
                            TextTransfer textTransfer = TextTransfer.getInstance();
                            // A clipboard is created for each copy and disposed right after,
                            // because it holds native resources.
                            Clipboard cb = new Clipboard(Display.getCurrent());
                            try {
                                cb.setContents(new Object[] {txt}, new Transfer[] {textTransfer});
                            } finally {
                                cb.dispose();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }      
                    }});
    }

    /**
     * Setzt den Focus auf die GUI des Views
     * 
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

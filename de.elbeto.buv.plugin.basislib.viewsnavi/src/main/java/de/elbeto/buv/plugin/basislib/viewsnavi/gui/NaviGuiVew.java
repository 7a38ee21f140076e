/*
 * Drives the navigator panel. It fills the tree from the NaviVew registry and refreshes it when
 * the registry reports a change. It opens a view on double-click and shows a tooltip for each
 * element. While the sync toggle is pressed, it selects the entry that matches the workbench part
 * just activated. It shares the NaviGui widgets through package getters, so initialisiereGui must
 * run after those widgets exist.
 */
package de.elbeto.buv.plugin.basislib.viewsnavi.gui;

import de.elbeto.buv.plugin.basislib.viewsnavi.gui.lib.INaviListener;
import de.elbeto.buv.plugin.basislib.viewsnavi.gui.lib.NaviElement;
import de.elbeto.buv.plugin.basislib.viewsnavi.gui.lib.NaviVew;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * View zu {@link NaviGui}.
 *
 */
public class NaviGuiVew implements INaviListener {

  /** GUI-Anwendungsfall. */
  private final NaviGui _gui;

  /**
   * Konstruktor, damit der View vollständig ist.
   * 
   * @param gui GUI {@link NaviGui}.
   */
  public NaviGuiVew(NaviGui gui) {
    _gui = gui;
    
    /* PartListener, um die Synchronisation nach der Aktivierung durchzuführen. */
    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    final IPartService partService = window.getPartService();
    
    // The listener is registered on the window that is active at construction time, and it stays
    // there until the first activation after the GUI is disposed.
    partService.addPartListener(new IPartListener2() {
			@Override
			public void partActivated(IWorkbenchPartReference partRef) {
				try {
					// Once the GUI is disposed, the part listener removes itself and returns
					// early rather than touching disposed widgets.
					if(_gui.isDisposed()){
						partService.removePartListener(this);
						return;
					}
					
					if (_gui.getBtnSync().getSelection()) {
						String id = partRef.getId();
						// Only view references carry a secondary ID. Other parts are looked up
						// with null, which Objects.equals in getNaviElement matches only against
						// entries whose second ID is null.
						String idSecond = null;
						if(partRef instanceof IViewReference){
							idSecond = ((IViewReference) partRef).getSecondaryId();
						}
						NaviElement element = NaviVew.getInstanz().getNaviElement(id, idSecond);
						
						if (element != null) {
							_gui.getTreeViewer().setSelection(new StructuredSelection(element));
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}    	  
		});    
  }

  /**
   * Aktualisiert die GUI.
   */
  private void aktualisiereGui() {
    try {
      // The input is the sorted set of group names. The content provider turns it into root nodes
      // and asks NaviVew for each group's children.
      _gui.getTreeViewer().setInput(NaviVew.getInstanz().getAlleGruppen());      
      // Expanding everything keeps every element visible after each refresh, instead of showing
      // only the group rows.
      _gui.getTreeViewer().expandAll();      
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Initialisiert die GUI.
   */
  void initialisiereGui() {
    // Both providers are set before aktualisiereGui calls setInput, because the viewer needs a
    // content provider to accept input.
    _gui.getTreeViewer().setContentProvider(new NaviContentProvider());
    _gui.getTreeViewer().setLabelProvider(new NaviLabelProvider());
    _gui.getBtnSync().setSelection(true);

    aktualisiereGui();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void listeGeaendert() {
    aktualisiereGui();
  }

  /**
   * Der bei MausDoubleClick die Sicht aufruft.
   */
  void treeViewerMouseDoubleClick() {
		Object selektiert = _gui.getTreeViewer().getStructuredSelection().getFirstElement();

    if (selektiert instanceof NaviElement) {
      NaviElement element = (NaviElement) selektiert;
      String sichtId = element.getViewId();
      String sichtSecondId = element.getViewSecondId();
      
      // When reading the second ID fails, getViewSecondId returns "???" rather than null, so such
      // an element takes the multi-instance branch.
      if(sichtSecondId != null){
      	AktionenVew.getInstanz().zeigeSichtMulti(sichtId, sichtSecondId);      	
      } else {      	
      	AktionenVew.getInstanz().zeigeSicht(sichtId);
      }
    }
  }

  /**
   * Der {@link MouseEvent} {@link Tree}.
   * 
   * @param event Der {@link MouseEvent}.
   */
  void treeViewerMouseHover(MouseEvent event) {
  	String tooltip = null;
  	
  	TreeItem item = _gui.getTreeViewer().getTree().getItem(new Point(event.x, event.y));
  	
  	if((item != null) && (item.getData() instanceof NaviElement)){
  		NaviElement element = (NaviElement) item.getData();    		
  		tooltip = element.getNaviInfo();    		
  	}
  	
  	// A null tooltip clears the text when the pointer is over a group row or over empty space.
  	_gui.getTreeViewer().getTree().setToolTipText(tooltip);
  }

  /**
   * Der {@link SelectionEvent} {@link Tree}.
   */
  void treeViewerSelektiert() {
  	// Nicht notwendig   
  }
}

/*
 * Builds the navigator panel: a toggle button above a bordered tree viewer, both handed to a
 * companion NaviGuiVew that supplies the content and reacts to tree events. The constructor lays
 * out the widgets and lets the companion configure and fill the tree. It then registers the
 * companion with NaviVew for change notices and removes that registration when the parent is
 * disposed. Mouse and selection events on the tree are forwarded to the companion.
 */
package de.elbeto.buv.plugin.basislib.viewsnavi.gui;

import de.elbeto.buv.plugin.basislib.viewsnavi.Activator;
import de.elbeto.buv.plugin.basislib.viewsnavi.gui.lib.NaviVew;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

/**
 * Navigator-GUI.
 *
 */
public class NaviGui extends Composite {

  /** Das Icon: Synchronisieren. */
  private final static Image ICON_SYNC = Activator.getDefault().getImage("icons/nav_refresh.gif");  
  /** Die View. */
  private final NaviGuiVew _guiVew = new NaviGuiVew(this);
  /** Tree, um alle Elemente darzustellen. */
  private TreeViewer _treeViewer;
  /** Button: Synchronisieren. */
  private Button _btnSync;

  /**
   * Konstruktor, um den Navigator zu erzeugen.
   * 
   * @param parent Parent-GUI.
   * @param style Der Stil.
   */
  public NaviGui(Composite parent, int style) {
    super(parent, style);

    // The widgets must exist before initialisiereGui runs, because it reads the tree viewer and
    // the button through the package getters.
    initGUI();
    _guiVew.initialisiereGui();

    // NaviVew keeps its listeners in a static set, so without the removal below this companion
    // would still be called after the panel is gone.
    NaviVew.addNaviListener(_guiVew);
    
    parent.addDisposeListener(e -> NaviVew.removeNaviListener(_guiVew));    
  }

  /**
   * Liefert den Button: Synchronisieren.
   * 
   * @return Der Button: Synchronisieren.
   */
  Button getBtnSync() {
    return _btnSync;
  }

  /**
   * Liefert den Tree, um alle Elemente darzustellen.
   * 
   * @return Der Tree, um alle Elemente darzustellen.
   */  
  TreeViewer getTreeViewer() {
    return _treeViewer;
  }

  /**
   * Erzeugt alle GUI-Elemente.
   */
  private void initGUI() {
    /* Allgemein */
    setLayout(new GridLayout());
    
    /* Container */
    Composite compAllgemein = new Composite(this, SWT.NONE);
    compAllgemein.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    compAllgemein.setLayout(new GridLayout(1, false));
    
    Composite compVew = new Composite(compAllgemein, SWT.NONE);
    // This row grabs only horizontal space, so the button keeps its natural height while the
    // viewer row takes the rest.
    compVew.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    compVew.setLayout(new GridLayout(1, false));
    
    // A toggle button keeps a pressed state, and the part listener in NaviGuiVew reads that state
    // to decide whether to follow the activated part.
    _btnSync = new Button(compVew, SWT.TOGGLE);
    _btnSync.setToolTipText("Falls die Synchronisation eingeschaltet ist, wird die aktivierte Sich im Navigator selektiert.");    
    _btnSync.setImage(ICON_SYNC);    
    
    /* Viewer */
    Composite compViewer = new Composite(compAllgemein, SWT.NONE);
    compViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    compViewer.setLayout(new GridLayout(1, false));
    
    _treeViewer = new TreeViewer(compViewer, SWT.BORDER);
    Tree tree = _treeViewer.getTree();

    /* Listener */
    tree.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseDoubleClick(MouseEvent e) {
      	_guiVew.treeViewerMouseDoubleClick();
      }
    });

    tree.addMouseTrackListener(new MouseTrackAdapter() {
      @Override
      public void mouseHover(MouseEvent e) {
      	// The hover event carries tree coordinates, which NaviGuiVew uses to find the item under
      	// the pointer.
      	_guiVew.treeViewerMouseHover(e);
      }
    });

    tree.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
      	_guiVew.treeViewerSelektiert();
      }
    });

    tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
  }
}

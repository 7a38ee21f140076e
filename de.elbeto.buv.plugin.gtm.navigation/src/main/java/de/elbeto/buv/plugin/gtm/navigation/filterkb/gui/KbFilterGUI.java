/*
 * Builds the filter management page: a scrollable area holding a title and a bordered four-column
 * grid, whose rows KbFilterGUIVew creates and rebuilds. The constructor must build the widgets
 * before asking the view to fill them, because the view reaches the grid and the scroll area
 * through the package-private getters.
 */
package de.elbeto.buv.plugin.gtm.navigation.filterkb.gui;

import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class KbFilterGUI extends Composite {

  /**
   * Initialised after the superclass constructor but before initGUI, so the view receives this
   * while the widget fields are still null; it only uses them from initialisiereGui on.
   */
  private KbFilterGUIVew _guiVew = new KbFilterGUIVew(this);

  private Composite _compFilter;

  private ScrolledComposite _scompAllgemein;
  private Composite _compAllgemein;

  /**
   * Create the composite.
   * @param parent
   * @param style
   */
  public KbFilterGUI(Composite parent, int style) {
    super(parent, style);
    initGUI();
    _guiVew.initialisiereGui();
  }

  Composite getCompAllgemein() {
    return _compAllgemein;
  }

  Composite getCompFilter() {
    return _compFilter;
  }

  ScrolledComposite getScompAllgemein() {
    return _scompAllgemein;
  }

  private void initGUI() {
    GridLayout gridLayout = new GridLayout(1, false);
    gridLayout.verticalSpacing = 0;
    gridLayout.marginWidth = 0;
    gridLayout.marginHeight = 0;
    gridLayout.horizontalSpacing = 0;
    setLayout(gridLayout);
    setBackground(KonstantenGUIResource.FARBE_WEIS);

    _scompAllgemein = new ScrolledComposite(this, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
    _scompAllgemein.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    // Both expand flags make the content fill the visible area, and scroll bars appear only when
    // that area is smaller than the minimum size set below.
    _scompAllgemein.setExpandHorizontal(true);
    _scompAllgemein.setExpandVertical(true);
    _compAllgemein = new Composite(_scompAllgemein, SWT.NONE);
    GridLayout gl_compAllgemein = new GridLayout(1, false);
    gl_compAllgemein.marginHeight = 20;
    gl_compAllgemein.marginWidth = 20;
    gl_compAllgemein.verticalSpacing = 20;
    _compAllgemein.setLayout(gl_compAllgemein);

    Label lbTitel = new Label(_compAllgemein, SWT.NONE);
    GridData gd_lbTitel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gd_lbTitel.verticalIndent = 10;
    lbTitel.setLayoutData(gd_lbTitel);
    lbTitel.setText("Verwaltung von Filtern für die Auswahl der Konfigurationsbereiche");

    _compFilter = new Composite(_compAllgemein, SWT.BORDER);
    _compFilter.setBackground(KonstantenGUIResource.FARBE_WEIS);
    _compFilter.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    // Four columns match the four cells the view creates per filter, so each filter fills one row.
    GridLayout gl_compFilter = new GridLayout(4, false);
    gl_compFilter.marginWidth = 20;
    gl_compFilter.marginHeight = 20;
    _compFilter.setLayout(gl_compFilter);

    _scompAllgemein.setContent(_compAllgemein);
    // The minimum size here reflects only the empty grid; the view sets it again after adding
    // rows.
    _scompAllgemein.setMinSize(_compAllgemein.computeSize(SWT.DEFAULT, SWT.DEFAULT));
  }
}

/*
 * Shows the buffer retrieval screen for AXL counting stations as a view that requires a
 * permission. initGUI builds the PufferabrufGUI and keeps it in _gui, and dispose later releases
 * that GUI's toolkit before the base class cleans up. The base class reads its permission function
 * ID and help context ID from the two getters.
 */
package de.elbeto.buv.plugin.gtm.lzzs;

import de.elbeto.buv.plugin.gtm.lzzs.hilfe.HilfeVew;
import de.elbeto.buv.plugin.gtm.lzzs.pufferabruf.PufferabrufGUI;
import de.elbeto.buv.plugin.gtm.navigation.lib.LzzsAuswahlDialogGUI;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AbstrakteSichtMitBerechtigung;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Sicht zum Anfordern der Pufferabrufe f\u00fcr AXL-Zaehlstellen.
 */
public class ViewPufferAXL extends AbstrakteSichtMitBerechtigung {

  /** Id der Sicht. */
  public static final String ID = "de.elbeto.buv.plugin.gtm.lzzs.pufferAXL.view";

  /** Hauptfenster der Sicht. */
  private PufferabrufGUI _gui;

  /**
   * {@inheritDoc}
   */
  @Override
  public void dispose() {
    // _gui stays null until initGUI has run, so both checks keep dispose from failing on a view
    // whose GUI was never built.
    if( _gui != null && _gui.getToolkit() != null ) {
      _gui.getToolkit().dispose();
    }
    super.dispose();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getBerechtigungsFunktionId() {
    return "de.elbeto.buv.plugin.gtm.lzzs.funktionen.pufferAXL";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getHilfeContextId() {
    // The LZZ view uses the same anchor, so both views open the same help topic.
    return HilfeVew.getInstanz().ermittleIdFuerAnker( "ANKER_PUFFERABRUF" );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Control initGUI( final Composite parent ) {
    // The AXL selection mode is the only difference in GUI setup from the LZZ view.
    _gui = new PufferabrufGUI( parent, LzzsAuswahlDialogGUI.LZZS_AUSWAHL.AXL );
    return _gui;
  }
}

package de.elbeto.buv.plugin.gtm.bast;

import org.eclipse.ui.IStartup;

/**
 * ACHTUNG NICHT VERWENDEN weil direkt beim starten von eclipse abgearbeitet wird.
 * 
 */
public class StartUp implements IStartup {

  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.ui.IStartup#earlyStartup()
   */
  @Override
  public void earlyStartup() {
  }
}

package de.elbeto.buv.plugin.basislib.viewsnavi.gui.lib;

/**
 * Listener-Interface auf den Navigator.
 *
 */
public interface INaviListener {

  /**
   * Die Liste aller angemeldeten Sichten ist geändert worden.
   */
  void listeGeaendert();
}

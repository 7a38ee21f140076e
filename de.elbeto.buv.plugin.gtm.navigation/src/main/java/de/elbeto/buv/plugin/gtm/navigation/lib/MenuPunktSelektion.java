/*
 * Holds one shared BaumSelektion in a static field, first built on an empty LinkedHashMap; anyone
 * may read it, but only classes in this package can replace it.
 */
package de.elbeto.buv.plugin.gtm.navigation.lib;

import de.elbeto.buv.plugin.gtm.navigation.selektion.BaumSelektion;

import java.util.LinkedHashMap;
import java.util.List;

public class MenuPunktSelektion {

  private static BaumSelektion _baumSelektion = new BaumSelektion( new LinkedHashMap<Object, List<Object>>() );

  /**
   * @return the _baumSelektion
   */
  public static BaumSelektion getBaumSelektion()
  {
    return _baumSelektion;
  }  
  
  
  /**
   * @param baumSelektion the _baumSelektion to set
   */
  static void setBaumSelektion( BaumSelektion baumSelektion )
  {
    _baumSelektion = baumSelektion;
  }
  
  
  
}

package de.elbeto.buv.gtm.datvew.tls;

import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;

import org.eclipse.swt.graphics.Image;

/**
 * Datenmodell der Systemobjekte vom Typ <code>typ.deSys</code> und
 * <code>typ.de</code>.
 * 
 *
 */
public class De implements ISystemObjekt {
  /** Das Systemobjekt der De. */
  private final SystemObject _de;

  /** Die übergeordnete Entität vom Typ Eak. */
  private final Eak _ueberGeordnetesEak;

  /**
   * Standardkonstruktor.
   * 
   * @param de
   *        Das Systemobjekt der De.
   * @param ueberGeordnetesEak
   *        Das übergeordnete Eak.
   */
  public De(final SystemObject de, final Eak ueberGeordnetesEak) {
    // Neither argument is checked for null. Eak passes itself as the parent, so each De knows the
    // Eak whose set "De" listed it.
    super();
    _de = de;
    _ueberGeordnetesEak = ueberGeordnetesEak;
  }

  /** {@inheritDoc} */
  @Override
  public Image getImage() {
    // The icon is chosen from the system object, whereas Eak always uses one fixed icon.
    return KonstantenGTMGUIResource.ermittleImage(_de);
  }

  /** {@inheritDoc} */
  @Override
  public SystemObject getSystemObjekt() {
    return _de;
  }


  /**
   * Liefert das übergeordnete Eak der De.
   *
   * @return das übergeordnete Eak.
   */
  public Eak getUeberGeordnetesEak() {
    return _ueberGeordnetesEak;
  }

}

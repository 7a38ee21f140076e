package de.elbeto.buv.gtm.datvew.tls;

import de.bsvrz.dav.daf.main.config.ConfigurationObject;
import de.bsvrz.dav.daf.main.config.ObjectSet;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Datenmodell der Systemobjekte vom Typ <code>typ.eak</code>.
 * 
 *
 */
public class Eak implements ISystemObjekt {

  /** Das Systemobjekte der Eak. */
  private final SystemObject _eak;

  /** Das übergeordnete Gerät. */
  private final Geraet _ueberGeordnetesGeraet;

  /** Liste mit den De, die diesem Eak unterstellt sind. */
  private List<De> _listeDe = new ArrayList<>();

  /**
   * Standardkonstruktor.
   * 
   * @param eak
   *        das Systemobjekt der Eak
   * @param ueberGeordnetesGeraet
   *        das übergeordnete Gerät
   */
  public Eak(final SystemObject eak, final Geraet ueberGeordnetesGeraet) {
    // The fields must be set before initListeDe runs, because each De receives this Eak as its
    // parent.
    super();
    _eak = eak;
    _ueberGeordnetesGeraet = ueberGeordnetesGeraet;
    initListeDe();
  }

  /** {@inheritDoc} */
  @Override
  public Image getImage() {
    return KonstantenGTMGUIResource.ICON_GTM_EAK;
  }

  /**
   * Liefert die Liste der De, die diesem Eak unterstellt sind.
   *
   * @return die Liste der De
   */
  public List<De> getListeDe() {
    // Returns the internal list itself, so changes made by the caller alter this model.
    return _listeDe;
  }

  /** {@inheritDoc} */
  @Override
  public SystemObject getSystemObjekt() {
    return _eak;
  }


  /**
   * Liefert eine Referenz auf das übergeordnete Gerät auf dem diese Eak
   * parametriert ist.
   *
   * @return das übergeordnete Gerät oder <code>null</code>
   */
  public Geraet getUeberGeordnetesGeraet() {
    return _ueberGeordnetesGeraet;
  }

  /**
   * Ermittelt die De, die diesem Eak unterstellt sind und speichert diese in
   * der Liste <code>_listeDe</code>.
   */
  private void initListeDe() {
    _listeDe = new ArrayList<>();

    // The Eak must be a ConfigurationObject, otherwise the cast throws a ClassCastException.
    ObjectSet setDe = ((ConfigurationObject)_eak).getObjectSet("De");

    if (setDe != null) {
      for (SystemObject deSo : setDe.getElements()) {
        De de = new De(deSo, this);
        _listeDe.add(de);
      }
    }

    // Sorted with KonstantenGTM.COMPARATOR_SO_NAME, so the order does not depend on the order of
    // the configuration set.
    _listeDe.sort(KonstantenGTM.COMPARATOR_SO_NAME);
  }

}

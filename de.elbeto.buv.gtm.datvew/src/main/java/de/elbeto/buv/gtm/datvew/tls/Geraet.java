package de.elbeto.buv.gtm.datvew.tls;

import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.ConfigurationObject;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.ObjectSet;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Datenmodell der Systemobjekte vom Typ <code>typ.geraet</code> und abgeleitete
 * Typen.
 * 
 *
 */
public class Geraet implements ISystemObjekt {

  /** Das Systemobjekt des Gerätes. */
  private final SystemObject _soGeraet;

  /** Das übergeordnete Gerät. */
  private final Geraet _ueberGeordnetesGeraet;

  /** Liste mit den Eak, die diesem Gerät unterstellt sind. */
  private final List<Eak> _listeKinderEak = new ArrayList<>();
  /** Liste mit den Geräte, die diesem Gerät unterstellt sind. */
  private final List<Geraet> _listeKinderGeraete = new ArrayList<>();


  /**
   * Standardkonstruktor.
   * 
   * @param geraet
   *        Das Systemobjekt des Gerätes.
   * @param ueberGeordnetesGeraet
   *        Das übergeordnete Gerät.
   */
  public Geraet(final SystemObject geraet, final Geraet ueberGeordnetesGeraet) {
    super();
    _soGeraet = geraet;

    _ueberGeordnetesGeraet = ueberGeordnetesGeraet;

    /*
     * Ermittle, ob die Typen bekannt sind und protokolliere die unbekannten
     * Typen.
     */
    String geraetTyp = null;

    // Bekannte Gerätetypen
    for (String typ : new String[] {"typ.viz", "typ.uz", "typ.vrz", "typ.kri", "typ.kri2b", "typ.kri2_b",
        "typ.steuerModul"}) {
      // The first matching type in the array wins. The result is not stored; it only decides
      // whether an unknown type is logged.
      if (_soGeraet.isOfType(typ)) {
        geraetTyp = typ;
        break;
      }
    }

    if (geraetTyp == null) {
      // An unknown type is only logged at level 4; the device is still built with all its
      // children.
      Log.zeige(Log.FEHLER, "de.elbeto.buv.gtm.datvew",
          String.format("Unbekannter Typ <%s> für das Gerät <%s>", _soGeraet.getType().getPidOrNameOrId(),
              _soGeraet.getPidOrNameOrId()));
    }

    // Ermittle die Kinder dieses Gerätes
    initKinder();
  }

  /**
   * Ermittelt die Kinder dieses Gerätes.
   *
   * @return ein Array mit den ermittelten Kindern.
   */
  public Object[] ermittleKinder() {

    // Each call builds a new array: devices first, then Eak, each group already sorted by name in
    // initKinder.
    List<Object> listeKinder = new ArrayList<>();

    // Erst die Geräte
    listeKinder.addAll(_listeKinderGeraete);

    // Dann die Eak
    listeKinder.addAll(_listeKinderEak);

    return listeKinder.toArray();
  }

  /** {@inheritDoc} */
  @Override
  public Image getImage() {
    return KonstantenGTMGUIResource.ermittleImage(_soGeraet);
  }


  /**
   * Liefert die Liste der dem Gerät unterstellten Eak zurück. Die Objekte
   * wurden in der Methode <code>initKinder()</code> ermittelt.
   *
   * @return die Liste untergeordneten Eak
   */
  public List<Eak> getListeKinderEak() {
    // Returns the internal list. Both child lists are filled once in the constructor and never
    // refreshed.
    return _listeKinderEak;
  }

  /**
   * Liefert die Liste der dem Gerät unterstellten Geräte zurück. Die Objekte
   * wurden mit der Methode <code>initKinder()</code> ermittelt und gespeichert.
   *
   * @return die Liste untergeordneten Geräte
   */
  public List<Geraet> getListeKinderGeraete() {
    return _listeKinderGeraete;
  }

  /** {@inheritDoc} */
  @Override
  public SystemObject getSystemObjekt() {
    return _soGeraet;
  }


  /**
   * Liefert das über geordnete Gerät.
   *
   * @return das übergeordnete Gerät
   */
  public Geraet getUeberGeordnetesGeraet() {
    return _ueberGeordnetesGeraet;
  }

  /**
   * Ermittelt die Liste der dem Gerät unterstellten Eak und Geräte und speichert
   * die jeweiligen Systemobjekte in der jeweiligen Liste.
   */
  private void initKinder() {

    // Ermittle alle Eak
    ObjectSet setEak = ((ConfigurationObject)_soGeraet).getObjectSet("Eak");
    // A device without the set "Eak" simply has no Eak children.
    if (setEak != null) {
      for (SystemObject soEak : setEak.getElements()) {
        _listeKinderEak.add(new Eak(soEak, this));
      }
    }

    // The data model is fetched again for every device, including each child device built below.
    DataModel davKonf = DavDatenVew.getInstanz().getDav().getDataModel();
    // Ermittle alle zugehörigen Geräte
    Data[] arConfDaten;
    AttributeGroup atg = davKonf.getAttributeGroup("atg.anschlussPunktKommunikationsPartner");

    ObjectSet mengeAPGeraet = ((ConfigurationObject)_soGeraet).getObjectSet("AnschlussPunkteGerät");
    if (mengeAPGeraet != null) {
      for (SystemObject apkp : mengeAPGeraet.getElements()) {
        // Each connection point of the device may list several partner connection points; the
        // configured partner of each becomes a child device.
        ObjectSet mengeAPKP = ((ConfigurationObject)apkp).getObjectSet("AnschlussPunkteKommunikationsPartner");
        if (mengeAPKP != null) {
          // One configuration record per partner connection point, so a partner referenced through
          // several points is added once per reference.
          arConfDaten = davKonf.getConfigurationData(mengeAPKP.getElements(),atg);
          for (Data data : arConfDaten) {
            // The child constructor calls initKinder again, so building one device reads the whole
            // tree of partners below it.
            _listeKinderGeraete
                .add(new Geraet(data.getReferenceValue("KommunikationsPartner").getSystemObject(), this));
          }
        }

      }
    }

    // Sorting happens after both loops, so the insertion order from the configuration does not
    // matter.
    _listeKinderGeraete.sort(KonstantenGTM.COMPARATOR_SO_NAME);


    _listeKinderEak.sort(KonstantenGTM.COMPARATOR_SO_NAME);

  }
}

package de.elbeto.buv.gtm.datvew.tls;

import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.config.ConfigurationObject;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.ObjectSet;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Datenmodell der Systemobjekte vom Typ <code>typ.kri2_b</code> <code>typ.kri2b</code>.
 * 
 *
 */
public class Kri2 {
  
  /** Das Systemobjekt der Kri2 */
  private final SystemObject _soKri2;
  
  /** Die ID des Systemobjektes */
  private final String _id;
  
  /** Der Name des Systemobjektes */
  private final String _name;
  
  /** Die x-Koordinate des Systemobjektes im Koordinatensystem WGS-84 */
  private double _xWgs84;

  /** Die y-Koordinate des Systemobjektes im Koordinatensystem WGS-84 */
  private double _yWgs84;
  
  /** Die ID des Eak Systemobjektes */
  private final String _eakId;

  /** Liste der De Systemobjekte */
  private final List<SystemObject> _listeDeSystemObj = new ArrayList<>();
  
  /** Liste der De Systemobjekte ohne die mit fiktivem DE-Kanal 255 */
  private final List<SystemObject> _listeDeSystemObjOhne255 = new ArrayList<>();

  /**
   * Standardkonstruktor.
   * 
   * @param kri2
   *        Das Systemobjekt der Kri2
   */
  public Kri2(final SystemObject kri2) {
    super();
    _soKri2= kri2;
    _id = kri2.getPidOrId();
    _name= kri2.getName();
   
    DataModel davKonf = DavDatenVew.getInstanz().getDav().getDataModel();
   
    // The coordinates are read once here; later changes to the configuration are not seen by this
    // object.
    Data oData = kri2.getConfigurationData(davKonf.getAttributeGroup("atg.punktKoordinaten"));
    // Any exception while reading sets both coordinates to -1, even when x was already read. A
    // value of -1 therefore marks coordinates that could not be read.
    try {
      _xWgs84 = (oData.getScaledValue("x")).doubleValue();
      _yWgs84 = (oData.getScaledValue("y")).doubleValue();
    } catch (Exception e) {
      _xWgs84 = -1;
      _yWgs84 = -1; 
    }

    
    ObjectSet objectSetEAK = ((ConfigurationObject) kri2).getObjectSet("Eak");
    // The De lists are only filled when the object has exactly one Eak. With none or several, the
    // Eak id is empty and both lists stay empty.
    if(objectSetEAK != null && objectSetEAK.getElements().size() == 1) {
      
     
     _eakId = objectSetEAK.getElements().get(0).getPidOrId();
     ObjectSet objectSetDe = ((ConfigurationObject) objectSetEAK.getElements().get(0)).getObjectSet("De");
     if(objectSetDe != null) {
        // The list ends up sorted by pid or id as strings, so "10" sorts before "2".
        for(SystemObject sysObjDe : objectSetDe.getElements()) {
          _listeDeSystemObj.add(sysObjDe);
          _listeDeSystemObj.sort(Comparator.comparing(SystemObject::getPidOrId));
        }
      }
     
     for(SystemObject so : _listeDeSystemObj) 
     {
       // The scaled channel value is cut to int. Channel 255 marks a fictitious channel and is
       // left out of the second list, which keeps the order of the first.
       int deKanal = (int) so.getConfigurationData(davKonf.getAttributeGroup("atg.de")).getScaledValue("DEKanal").intValue();
       if(deKanal != 255) {
         _listeDeSystemObjOhne255.add(so);
       }
     }
    } else {
      _eakId= "";
    }
  }

  /**
   * Liefert die ID des Eak Systemobjektes
   *
   * @return die ID des Eak Systemobjektes
   */
  public String getEakId() {
    return _eakId;
  }

  /**
   * Liefert die ID des Systemobjektes 
   *
   * @return die ID des Systemobjektes
   */
  public String getId() {
    return _id;
  }

  /**
   * Liefert die Liste der De Systemobjekte 
   *
   * @return die Liste der De Systemobjekte 
   */
  public List<SystemObject> getListeDeSystemObj() {
    return _listeDeSystemObj;
  }

  /**
   * Liefert die Liste der De Systemobjekte ohne die mit fiktivem DE-Kanal 255 
   *
   * @return die Liste der De Systemobjekte ohne die mit fiktivem DE-Kanal 255 
   */
  public List<SystemObject> getListeDeSystemObjOhne255() {
    return _listeDeSystemObjOhne255;
  }

  /**
   * Liefert den Namen des Systemobjektes.
   *
   * @return der Name des Systemobjektes
   */
  public String getName() {
    return _name;
  }

  /**
   * Liefert das KRI2 Systemobjekt 
   *
   * @return Das KRI2 Systemobjekt 
   */
  public SystemObject getSoKri2() {
    return _soKri2;
  }

  /**
   * Liefert die x-Koordinate des Systemobjektes im Koordinatensystem WGS-84
   *
   * @return die x-Koordinate des Systemobjektes im Koordinatensystem WGS-84
   */
  public double getxWgs84() {
    return _xWgs84;
  }

  /**
   * Liefert die y-Koordinate des Systemobjektes im Koordinatensystem WGS-84
   *
   * @return die y-Koordinate des Systemobjektes im Koordinatensystem WGS-84
   */
  public double getyWgs84() {
    return _yWgs84;
  }




}

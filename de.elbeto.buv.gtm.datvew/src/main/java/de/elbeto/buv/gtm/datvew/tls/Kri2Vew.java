package de.elbeto.buv.gtm.datvew.tls;

import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Diese Klasse ermittelt und speichert alle vorhandenen KRI2-Systemobjekte. 
 * 
 *
 */
public class Kri2Vew {

  /** Singelton-Instanz */
  private static final Kri2Vew _instanz = new Kri2Vew();

  /** Liste der KRI2 Systemobjekte *_b */
  private final List<Kri2> _listeKri2_b = new ArrayList<>();

  /** Liste der KRI2 Systemobjekte b */
  private final List<Kri2> _listeKri2b = new ArrayList<>();
  
  
  /**
   * Privater Standardkonstruktor.
   */
  private Kri2Vew() {
    // The instance is created when the class is first used, and the configuration is read at that
    // moment. The lists are never refreshed afterwards.
    super();
    initDaten();
  }

  /**
   * Greift auf die Instanz dieser Singleton-Klasse zu.
   *
   * @return liefert zurück die Instanz dieser Singleton-Klasse
   */
  public static Kri2Vew getInstanz() {
    return _instanz;
  }

  /**
   * Liefert die Liste der KRI2 Systemobjekte *_b
   *
   * @return Liste der KRI2 Systemobjekte *_b
   */
  public List<Kri2> getListeKri2_b() {
    return _listeKri2_b;
  }

  /**
   * Liefert die Liste der KRI2 Systemobjekte b
   *
   * @return Liste der KRI2 Systemobjekte b
   */
  public List<Kri2> getListeKri2b() {
    return _listeKri2b;
  }
  
  /**
   * Ermittelt alle vorhandenen KRI2-Systemobjekte und speichert sie in der jeweiligen Liste. Es werden auch die WGS-84-Koordinaten der 
   * KRI2-Systemobjekte mitgelesen.
   */
  private void initDaten() {

    DataModel davKonf = DavDatenVew.getInstanz().getDav().getDataModel();

   // A type missing from the data model leaves its list empty.
   if (davKonf.getType("typ.kri2_b") != null) {
      for (SystemObject kri2b : davKonf.getType("typ.kri2_b").getElements()) {
        _listeKri2_b.add(new Kri2(kri2b));
      }
    }
    
    if (davKonf.getType("typ.kri2b") != null) {
      for (SystemObject kri2b : davKonf.getType("typ.kri2b").getElements()) {
        _listeKri2b.add(new Kri2(kri2b));
      }
    }
   
    // Both lists are sorted by id as strings, so an id ending in "10" sorts before one ending in
    // "9".
    _listeKri2b.sort(Comparator.comparing(Kri2::getId));
    _listeKri2_b.sort(Comparator.comparing(Kri2::getId));
    

  }
}

/*
 * Reads every element of type typ.konfigurationsBereich once, when the class is first used. It
 * offers them as selection objects, both as a list in the order returned and as a map keyed by pid
 * or id, which is how stored filter keys are looked up.
 */
package de.elbeto.buv.plugin.gtm.navigation.filterkb;

import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.navigation.lib.AuswahlSystemObjekt;
import de.elbeto.buv.plugin.gtm.navigation.lib.IAuswahlObjekt;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stellt eine zentrliche Anlaufstelle aller im System definierten
 * Konfigurationsbereiche zur Verfügung.
 */
public class KbObjekteVew {

  private static KbObjekteVew _instanz = new KbObjekteVew();

  /**
   * Stellt eine Auswahl aller Konfigurationsbereiche bereit
   */
  private List<IAuswahlObjekt> _listeAuswahlObjekte =
      new ArrayList<IAuswahlObjekt>();

  /**
   * Ermöglicht das rasche Finden einen KB-Objektes in der Auswahl
   */
  private Map<String, AuswahlSystemObjekt> _mapAuswahlObjekte =
      new HashMap<String, AuswahlSystemObjekt>();

  private KbObjekteVew() {
    List<SystemObject> listeKB;

    try {
      listeKB =
          DavDatenVew.getInstanz().getDav().getDataModel().getType("typ.konfigurationsBereich")
              .getElements();
    }
    catch (Exception e) {
      Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation",
          "Konfigurationsbereiche konnten nicht gelesen werden", e);
      listeKB = new ArrayList<SystemObject>();
    }

    for (SystemObject kb : listeKB) {
      AuswahlSystemObjekt aso = new AuswahlSystemObjekt(null, kb);
      // Uses the same key as KbFilter so that filter entries resolve here; on a duplicate key the
      // map keeps the later object while the list keeps both.
      _mapAuswahlObjekte.put(KbFilter.getSoPid(kb), aso);
      _listeAuswahlObjekte.add(aso);
    }
  }

  public IAuswahlObjekt getAuswahlObjekt(String kbPid) {
    // Returns null for an unknown key; the filter view then logs a warning.
    return _mapAuswahlObjekte.get(kbPid);
  }

  public static KbObjekteVew getInstanz() {
    return _instanz;
  }

  public List<IAuswahlObjekt> getListeAuswahlObjekte() {
    return _listeAuswahlObjekte;
  }
}

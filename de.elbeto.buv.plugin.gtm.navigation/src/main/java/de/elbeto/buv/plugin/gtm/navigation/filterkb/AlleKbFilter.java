/*
 * Keeps the current user's named KB filters in one shared instance. The constructor loads the map
 * from Persistenz once. The GUI then adds, removes or replaces entries by name, and each change
 * stays in memory until speichereAlleFilter writes the whole map back. Name lists are fresh sorted
 * copies, so callers may change them.
 */
package de.elbeto.buv.plugin.gtm.navigation.filterkb;

import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.speicher.Persistenz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class AlleKbFilter {

  /**
   * Pseudo-name placed first in getFilterNamenArray to mean no filter; the GUI validator refuses
   * it as a real filter name.
   */
  public static final String KEIN_FILTER = "...";

  private static AlleKbFilter _instanz = new AlleKbFilter();

  /**
   * Liste aller Filter
   */
  private Map<String, KbFilter> _filterMap;

  private AlleKbFilter() {
    ladeAlleFilter();
    Log.zeige(
        Log.erzeugeMeldung(Log.INFO, "de.elbeto.buv.plugin.gtm.navigation",
            "KB-Filter initialisiert."));
  }

  /**
   * Fügt hier ein neues Filter ein
   * 
   * @param filter
   */
  public void addFilter(KbFilter filter) {
    // The map is keyed by filter name, so a filter with an existing name replaces the old entry,
    // and a null name makes the Hashtable throw.
    _filterMap.put(filter.getFilterName(), filter);
  }

  public String[] getFilterNamenArray() {
    List<String> listeFilter = getFilterNamenListe();
    // Inserting at index 0 leaves the map untouched because the list is a fresh copy; filters "B"
    // and "A" give KEIN_FILTER, "A", "B".
    listeFilter.add(0, KEIN_FILTER);
    return listeFilter.toArray(new String[listeFilter.size()]);
  }

  public List<String> getFilterNamenListe() {
    List<String> liste = new ArrayList<String>();
    liste.addAll(_filterMap.keySet());
    Collections.sort(liste);
    return liste;
  }

  public KbFilter getFilterObjekt(String filterName) {
    return _filterMap.get(filterName);
  }

  public static AlleKbFilter getInstanz() {
    return _instanz;
  }

  /**
   * Lädt alle Filter-Objekte im Filter-Medium
   */
  private void ladeAlleFilter() {
    _filterMap = new Hashtable<String, KbFilter>();
    Object parameterObject =
        Persistenz.ermittleXmlParameterWertFuerBenutzer(KonstantenGTM.ALLE_KB_FILTER,
            getClass().getClassLoader());
     if (parameterObject instanceof Map<?, ?>) {
      try {
        // The cast checks only the Hashtable class, not the key and value types; a Map of another
        // class throws, is logged, and the empty map created above stays.
        _filterMap = (Hashtable<String, KbFilter>) parameterObject;
      }
      catch (Exception e) {
        Log.zeige(Log.erzeugeMeldung(
            Log.FEHLER,
            "de.elbeto.buv.plugin.gtm.navigation",
            "KB-Filter können nicht geladen werden!",
            e));
      }
    }
  }

  /**
   * Löscht das jeweiliges Filter 
   * @param filterName
   */
  public void loescheFilter(String filterName) {
    _filterMap.remove(filterName);
  }

  /**
   * Speichert alle Filter-Objekte im Filter-Medium
   */
  public void speichereAlleFilter() {
    if (!Persistenz.speichereXmlParameterFuerBenutzer(KonstantenGTM.ALLE_KB_FILTER,
        _filterMap, "Speichern von KB-Filtern")) {
      MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
          "Fehler beim Speichern",
          "Es ist ein Fehler beim Speichern des KB-Filters aufgetretten. Details siehe unten im Meldungsfenster.");
    }
  }
}

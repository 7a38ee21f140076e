/*
 * Keeps all saved filters in one instance that is created when the class loads. The constructor
 * reads the stored map once through a MapParameterRwSpeicher and copies it into a map sorted by
 * name. Lookups read only that in-memory map. Adding and deleting go through the parameter store,
 * which receives the in-memory map along with the map id and the filter name.
 */
package de.elbeto.buv.plugin.gtm.navigation.filter;

import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.navigation.datenident.Datenident;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation;
import de.elbeto.buv.projektlib.param.IMapParameter;
import de.elbeto.buv.projektlib.param.MapParameterRwSpeicher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class AlleFilter {

  /**
   * Placed ahead of the stored names by the Datenidentifikation variant of getAlleFilterNamen.
   */
  public static final String KEIN_FILTER = "Kein Filter";
  /**
   * Matches anything; Filter.getInfo skips definitions that still hold it.
   */
  public static final String REG_AUSDRUCK_DEFAULT = ".*";
  /**
   * Singleton
   */
  private static final AlleFilter _instanz = new AlleFilter();
  private final IMapParameter<Filter> _parVew;
  private final String _mapId;
  /**
   * A TreeMap, so both getAlleFilterNamen variants return names in ascending String order.
   */
  private final Map<String, Filter> _mapFilter;

  private AlleFilter() {
    _parVew = (IMapParameter) new MapParameterRwSpeicher(KonstantenGTM.PAR_RW_SPEICHER);

    _mapId = KonstantenGTM.ALLE_FILTER;
    _mapFilter = new TreeMap<>();

    // Filter einlesen
    Map<String, Filter> map = _parVew.ermittleMap(_mapId, Filter.class);
    _mapFilter.putAll(map);

    String ort =  "de.elbeto.buv.plugin.gtm.navigation";
    Log.zeige(Log.INFO, ort, "Filter initialisiert.");
  }

  public boolean addFilter(final Filter filter) {
    return _parVew.speichereEintrag(_mapFilter, _mapId, filter.getName(), filter);
  }

  public List<String> getAlleFilterNamen() {
    return new ArrayList<>(_mapFilter.keySet());
  }

  /**
   * Returns KEIN_FILTER first, then, in sorted order, only the names whose filter has the same atg
   * as datenId. Example: A with atg x and B with atg y, asked for atg x, gives [Kein Filter, A].
   */
  public List<String> getAlleFilterNamen(Datenidentifikation datenId) {
    List<String> liste = new ArrayList<>();
    liste.add(KEIN_FILTER);
    for (String name : _mapFilter.keySet()) {
      Datenident datenIdFilter = _mapFilter.get(name).getDatenident();
      if (datenId.getAtg().equals(datenIdFilter.getAtg()))
        liste.add(name);
    }
    return liste;
  }

  public Filter getFilter(String name) {
    return _mapFilter.get(name);
  }

  public static AlleFilter getInstanz() {
    return _instanz;
  }

  public boolean loescheFilter(final String name) {
    return _parVew.loescheEintrag(_mapFilter, _mapId, name);
  }

}

/*
 * Holds a filter name and a set of configuration-object keys (pid or id), and tests whether a
 * DavKb or a SystemObject belongs to the filter.
 */
package de.elbeto.buv.plugin.gtm.navigation.filterkb;

import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.konf.DavKb;

import java.util.Set;

/**
 * Entspricht einen neuen KB-Filter
 */
public class KbFilter {

  private String _filterName;

  private Set<String> _setKbPid;

  public KbFilter() {
  }

  public KbFilter(String filterName, Set<String> setKbPid) {
    _filterName = filterName;
    _setKbPid = setKbPid;
  }

  /**
   * Shared with KbObjekteVew so that stored keys and lookup keys are built the same way.
   */
  static String getSoPid(SystemObject so) {
    return so.getPidOrId();
  }

  public void einfuegenSo(SystemObject so) {
    _setKbPid.add(getSoPid(so));
  }

  public String getFilterName() {
    return _filterName;
  }

  public Set<String> getSetKbPid() {
    return _setKbPid;
  }

  public boolean passt(DavKb kb) {
    return _setKbPid.contains(getSoPid(kb.getSystemObjekt()));
  }

  public boolean passt(SystemObject so) {
    // Tests the object's configuration area, not the object itself.
    return _setKbPid.contains(getSoPid(so.getConfigurationArea()));
  }

  public void setFilterName(String filterName) {
    _filterName = filterName;
  }

  public void setSetKbPid(Set<String> setKbPid) {
    _setKbPid = setKbPid;
  }

}

/*
 * Describes one named filter as a Datenident plus one FilterDef per column, each pairing a column
 * name with a regular expression. equals and hashCode cover every field, including the order of
 * the definition list, so two filters differ as soon as any column name or expression differs.
 * getInfo summarises only the expressions that narrow the match.
 */
package de.elbeto.buv.plugin.gtm.navigation.filter;

import de.elbeto.buv.plugin.gtm.navigation.datenident.Datenident;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Filter {

  private String _name;
  private Datenident _datenident;
  private List<FilterDef> _definitionen;

  /**
   * Empty name, fresh Datenident and empty list, so the getters return non-null values from the
   * start.
   */
  public Filter() {
    this("", new Datenident(), new ArrayList<>());
  }

  public Filter(String name, Datenident datenident, List<FilterDef> definitionen) {
    _name = name;
    _datenident = datenident;
    _definitionen = definitionen;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof Filter)) return false;
    Filter filter = (Filter) o;
    if (Objects.equals(_name, filter._name) && Objects.equals(_datenident, filter._datenident) && Objects.equals(_definitionen, filter._definitionen))
      return true;
    return false;
  }

  public Datenident getDatenident() {
    return _datenident;
  }

  public List<FilterDef> getDefinitionen() {
    return _definitionen;
  }

  /**
   * Writes one line per definition whose expression is not REG_AUSDRUCK_DEFAULT. Example: (Name,
   * .*) and (Wert, 1.*) give "Wert: 1.* " plus a line separator. A filter whose rows all still
   * hold the default gives an empty string.
   */
  public String getInfo() {
    StringBuilder txt = new StringBuilder();
    _definitionen.forEach(def -> {
      if (!def._regAusdruck.equals(AlleFilter.REG_AUSDRUCK_DEFAULT))
        txt.append(String.format("%s: %s %n", def.getSpaltenName(), def.getRegAusdruck()));
    });
    return txt.toString();
  }

  public String getName() {
    return _name;
  }

  @Override
  public int hashCode() {
    return Objects.hash(_name, _datenident, _definitionen);
  }

  public void setDatenident(final Datenident datenident) {
    _datenident = datenident;
  }

  public void setDefinitionen(final List<FilterDef> definitionen) {
    _definitionen = definitionen;
  }

  public void setName(final String name) {
    _name = name;
  }

  /**
   * Column-name/regex pair. equals and hashCode use both fields, so the list comparison in
   * Filter.equals notices an edited expression.
   */
  public static class FilterDef {

    private String _spaltenName;
    private String _regAusdruck;

    /**
     * Leaves both the column name and the expression null.
     */
    public FilterDef() {
    }

    public FilterDef(String spaltenName, String regAusdruck) {
      _spaltenName = spaltenName;
      _regAusdruck = regAusdruck;
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) return true;
      if (!(o instanceof FilterDef)) return false;
      FilterDef filterDef = (FilterDef) o;
      if (Objects.equals(_spaltenName, filterDef._spaltenName) && Objects.equals(_regAusdruck, filterDef._regAusdruck))
        return true;
      return false;
    }

    public String getRegAusdruck() {
      return _regAusdruck;
    }

    public String getSpaltenName() {
      return _spaltenName;
    }

    @Override
    public int hashCode() {
      return Objects.hash(_spaltenName, _regAusdruck);
    }

    public void setRegAusdruck(final String regAusdruck) {
      _regAusdruck = regAusdruck;
    }

    public void setSpaltenName(final String spaltenName) {
      _spaltenName = spaltenName;
    }
  }

}

package de.elbeto.buv.plugin.gtm.navigation.menu;

import org.eclipse.jface.action.IAction;

/**
 * Für das Eintragen der Menüpunkte (im View Menü) wird jedem Menüpunkt ein Name zugeordnet
 * und das Aktion für die Erzeugung des Menüs bereitgestellt.
 */
public interface IMenuPunkt {

  /**
   * Zurückgeben des Namenes des Menüpunktes.
   *
   * @return Name des Menüpunktes.
   */
  public String getName();

  /**
   * Zurückgeben des Typs des Datensichtpunktes.
   *
   * @return Typ des Datensichtpunktes.
   */
  public String getTyp();

  /**
   * Zurückgeben der Menügruppe, zu der der Menüpunkt gehört. Falls die Standardimplementation
   * verwendet wird, gehören alle IMenuPunkt in die gleiche Gruppe ohne zusätzliche Bezeichnung
   * (gleiche Gruppe).
   *
   * @return Gruppe, zu der der Menüpunkt gehört.
   */
  public default String getGruppe() {
    // The empty string puts every implementation that does not override this method into one
    // shared, unnamed group.
    return "";
  }

  /**
   * Zurückgeben der zugehörigen Aktion, die entsprechend des Namens angezeigt wird.
   *
   * @return Aktion für den Menüpunkt
   */
  public IAction getAktion();

}

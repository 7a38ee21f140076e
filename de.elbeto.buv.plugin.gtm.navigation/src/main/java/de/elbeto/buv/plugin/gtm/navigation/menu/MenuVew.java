package de.elbeto.buv.plugin.gtm.navigation.menu;

import de.elbeto.buv.elbeto.lib.debug.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Verwaltung der Menüpunkte.
 *
 */
public class MenuVew {

  /** Singelton Instanz */
  private static final MenuVew instanz = new MenuVew();

  /** Liste mit allen IMenuPunkt, die es gemäßt der Extentions gibt. */
  private List<IMenuPunkt> _listeMenuPunkte; 

  /**
   * Singleton-Konstruktor. Privat, um direkte Instanzierung zu verhindern.
   */
  private MenuVew() {
    // This runs once, during class initialisation of the eager singleton. Extensions are read only
    // at that point and are never reloaded.
    ladeAlleMenuPunkte();
  }

  /**
   * Zurückgeben der Singleton Instanz.
   *
   * @return Instanz
   */
  public static MenuVew getInstanz() {
    return instanz;
  }

  /**
   * Zurückgeben der Liste der Menüpunkte.
   * 
   * @return Liste Menü-Items
   */
  public List<IMenuPunkt> getListeMenuPunkte() {
    // This returns the internal list itself, so any change a caller makes is seen by every later
    // caller.
    return _listeMenuPunkte;
  }

  /**
   * Erstellen der Liste, die alle Menüpunkte beinhaltet.
   */
  private void ladeAlleMenuPunkte() {
    // Darstellungen können einfach überschrieben werden, indem die Extension ein weiteres Mal definiert wird
    Map<String, IMenuPunkt> mapMenuPunkte = new HashMap<>(); 
    String erw_id = "de.elbeto.buv.plugin.gtm.navigation";
    IExtensionRegistry reg = Platform.getExtensionRegistry();
    // Without an extension registry the list stays empty.
    if (reg != null) {
      for (final IConfigurationElement el : reg.getConfigurationElementsFor(erw_id, "NavigationMenu")) {
        try {
          String id = el.getAttribute("id");
          IMenuPunkt klasse = (IMenuPunkt)el.createExecutableExtension("class");
          // Einfache Überprüfung der Implementation
          if (klasse.getName() == null) {
            // getName() must not be null, because the list is sorted by name below. A failing
            // extension is logged and skipped, and the remaining ones are still loaded.
            throw new Exception(String.format("Fehler im Extension <%s>: Methode getName() liefert null", id));
          }
          if (klasse.getTyp() == null) {
            throw new Exception(String.format("Fehler im Extension <%s>: Methode getTyp() liefert null", id));
          }
          if (klasse.getAktion() == null) {
            throw new Exception(String.format("Fehler im Extension <%s>: Methode getAktion() liefert null", id));
          }
          // Fügen den IMenuPunkt in die Map ein.
          if (mapMenuPunkte.put(id, klasse) != null) {
            // When an id appears again, the later element replaces the earlier one, so registry
            // order decides which one wins. The replacement is logged.
            Log.zeige(Log.erzeugeMeldung(Log.WARNUNG, erw_id, String.format(
                "Darstellung mit ID <%s> wurde überschrieben", id)));
          }
        }
        catch (Exception e) {
          // Im Falle von Exception ignorieren diese Extension
          Log.zeigeInterneMeldung(erw_id, e);
        }
      }
    }
    // HashMap order is arbitrary. Sorting by name fixes the menu order, although entries with
    // equal names keep an arbitrary order.
    _listeMenuPunkte = new ArrayList<>();
    _listeMenuPunkte.addAll(mapMenuPunkte.values());
    // Nach Namen sortieren
    _listeMenuPunkte.sort(Comparator.comparing(IMenuPunkt::getName));
  }
}

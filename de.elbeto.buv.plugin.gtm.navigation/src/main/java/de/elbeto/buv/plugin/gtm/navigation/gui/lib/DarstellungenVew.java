package de.elbeto.buv.plugin.gtm.navigation.gui.lib;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * View-Helfer-Klasse für {@link IDarstellung}en.
 *
 */
@SuppressWarnings("nls")
public class DarstellungenVew {

    /**
     * Listener für {@link IDarstellung}en.
     */
    private static final Set<INavigation> mengeDarstellungListener = new HashSet<>();

    /**
     * Die Darstellungen (in der richtigen Reihenfolge).
     */
    private final List<IDarstellung> _listeDarstellungen;

    /**
     * Umsetzungen des {@link IStartupJob}s. Eine Teilmenge der {@link #_listeDarstellungen}.
     */
    private final List<IStartupJob> _listeStartupJob;

    /**
     * Singleton-Instanz.
     */
    private static final DarstellungenVew instanz = new DarstellungenVew();

    /**
     * Konstruktor.
     */
    private DarstellungenVew() {

        // The constructor runs exactly once, while the class is initialised, because instanz is
        // created in a static field. Plugin loading and reading the name file therefore happen on
        // the first use of the class.
        _listeDarstellungen = new ArrayList<>();
        _listeStartupJob = new ArrayList<>();

        // alle Klassen in den Plugins ermitteln
        final Collection<IDarstellung> alleDarstellungen = ladeAlleDarstellungenAusPlugins();

        // listeNamen aus den Aufrufparametern ermitteln
        List<String> listeNamen = ladeDarstellungsNamenAusAufrufparameter();

        // Darstellungen ermitteln, die dargestellt werden sollen
        for (String name : listeNamen) {
            // There is no break. Every loaded view whose name matches is added, so several views
            // sharing one name all appear. A name listed twice in the file also adds its view
            // twice. When names come from the file, the list keeps the file's order.
            boolean gefunden = false;
            for (IDarstellung darstellung : alleDarstellungen) {
                if (name.equals(darstellung.getName())) {
                    _listeDarstellungen.add(darstellung);
                    gefunden = true;
                }
            }
            // An unknown name is only logged and skipped. It does not stop the other names from
            // being resolved.
            if (!gefunden) {
                Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation",
                        String.format("GTM-Sicht mit dem Namen <%s> wurde nicht gefunden", name)); //$NON-NLS-1$
            }
        }
        // Wenn Liste leer, dann alle Sichten darstellen
        if (_listeDarstellungen.isEmpty()) {
            // Fallback when the file is missing, empty or unreadable, or when none of its names
            // matched. Only here is the list sorted by name, because map values come in no defined
            // order.
            _listeDarstellungen.addAll(alleDarstellungen);

            _listeDarstellungen.sort(Comparator.comparing(IDarstellung::getName));

            Log.zeige(Log.INFO, "de.elbeto.buv.plugin.gtm.navigation", "Alle GTM-Sichten werden dargestellt.");
        }

        // Startup jobs are taken only from the displayed views, in display order. A job whose view
        // is not shown never runs through this list.
        for (IDarstellung darstellung : _listeDarstellungen) {
            if (darstellung instanceof IStartupJob) {
                _listeStartupJob.add((IStartupJob) darstellung);
            }
        }
    }

    /**
     * Helfer-Methode.
     * @param sicht {@link INavigation}
     */
    public static void addDarstellungListener(INavigation sicht) {
        // The set holds each listener once. Registering the same listener again has no effect, and
        // the notification order is not defined.
        synchronized (mengeDarstellungListener) {
            mengeDarstellungListener.add(sicht);
        }
    }

    /**
     * Helfer-Methode.
     * @param sicht {@link IDarstellung}
     */
    public static void benachrichtigeBaumAktualisieren(IDarstellung sicht) {
        // Callbacks run while the lock is held. A listener that throws is logged, and the
        // remaining listeners are still notified.
        synchronized (mengeDarstellungListener) {
            for (INavigation klasse : mengeDarstellungListener) {
                try {
                    klasse.baumAktualisieren(sicht);
                } catch (Exception e) {
                    Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation",
                            "Fehler während der Benachrichtigung der Zuhörer über die Baum-Aktualisierung", e);
                }
            }
        }
    }

    /**
     * Helfer-Methode.
     * @param sicht {@link IDarstellung}
     */
    public static void benachrichtigeModellGeaendert(IDarstellung sicht) {
        synchronized (mengeDarstellungListener) {
            for (INavigation klasse : mengeDarstellungListener) {
                try {
                    klasse.modellGeaendert(sicht);
                } catch (Exception e) {
                    Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation",
                            "Fehler während der Benachrichtigung der Zuhörer über die Modell-Änderung", e);
                }
            }
        }
    }

    /**
     * @return Die Namen der View-Helfer-Klassen für {@link IDarstellung}en.
     */
    public String[] ermittleAlleDarstellungen() {
        // Position i in this array matches the index accepted by ermittleDarstellung.
        final String[] ar = new String[_listeDarstellungen.size()];
        for (int i = 0; i < _listeDarstellungen.size(); i++) {
            ar[i] = _listeDarstellungen.get(i).getName();
        }
        return ar;
    }

    /**
     * @param index Der Index in der Liste der Darstellungen.
     * @return Die {@link IDarstellung} oder <code>null</code>, wenn kein Eintrag mit dem Index vorhanden ist.
     */
    public IDarstellung ermittleDarstellung(int index) {
        // An index out of range returns null instead of throwing, including -1 and size().
        if (index >= 0 && index < _listeDarstellungen.size()) {
            return _listeDarstellungen.get(index);
        }
        return null;
    }

    /**
     * @return Die Instanz.
     */
    public static DarstellungenVew getInstanz() {
        return instanz;
    }

    /**
     * @return Die Liste der umgesetzten {@link IStartupJob}s.
     */
    public List<IStartupJob> getListeStartupJob() {
        // This is the field itself, not a copy, so changes made by callers are visible to this
        // class.
        return _listeStartupJob;
    }

    /**
     * Lädt alle {@link IDarstellung}en aus der {@link Platform#getExtensionRegistry()}: Extension-Point
     * "de.elbeto.buv.plugin.gtm.navigation" mit dem Element "NavigationDarstellung".
     * @return Alle {@link IDarstellung}en.
     */
    private Collection<IDarstellung> ladeAlleDarstellungenAusPlugins() {
        // Prüfspeicher für doppelte ids
        final Map<String, IDarstellung> mapDarstellungen = new HashMap<>();

        // Without a running platform the registry is null and no views are loaded.
        final IExtensionRegistry reg = Platform.getExtensionRegistry();
        if (reg != null) {
            final IConfigurationElement[] extensions = reg.getConfigurationElementsFor("de.elbeto.buv.plugin.gtm.navigation",
                    "NavigationDarstellung");
            for (IConfigurationElement el : extensions) {
                try {
                    String id = el.getAttribute("id");
                    // A class that does not implement IDarstellung throws ClassCastException here.
                    // That extension is logged and skipped, and the other extensions still load.
                    IDarstellung klasse = (IDarstellung) el.createExecutableExtension("class");

                    // These checks reject views with a null name or provider. The constructor
                    // relies on getName() not being null when matching and sorting.
                    if (klasse.getName() == null) {
                        throw new Exception(String.format("Fehler im Extension <%s>: " //$NON-NLS-1$
                                + "Methode getName() liefert null", id)); //$NON-NLS-1$
                    }
                    if (klasse.getContentProvider() == null) {
                        throw new Exception(String.format("Fehler im Extension <%s>: " //$NON-NLS-1$
                                + "Methode getContentProvider() liefert null", id)); //$NON-NLS-1$
                    }
                    if (klasse.getLabelProvider() == null) {
                        throw new Exception(String.format("Fehler im Extension <%s>: " //$NON-NLS-1$
                                + "Methode getLabelProvider() liefert null", id)); //$NON-NLS-1$
                    }
                    // With a duplicate id, the later extension replaces the earlier one in the map
                    // and only a warning is logged.
                    if (mapDarstellungen.put(id, klasse) != null) {
                        Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation",
                                String.format("GTM-Sicht mit der ID <%s> kommt mehrmals vor", id)); //$NON-NLS-1$
                    }
                } catch (Exception e) {
                    // Exception bei dem Versuch, die Klasse zu erzeugen
                    Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation", "Fehler beim Laden der GTM-Sichten", e);
                }
            }
        }

        return mapDarstellungen.values();
    }

    /**
     * @return Die Namen der View-Helfer-Klassen für {@link IDarstellung}en, die angezeigt werden sollen. Leere Liste,
     *         wenn in den Aufrufparametern kein -elbetoGtmNavigationsSichtenListe oder die Datei nicht gelesen werden
     *         kann.
     */
    private List<String> ladeDarstellungsNamenAusAufrufparameter() {
        final List<String> listeDarstellungen = new ArrayList<>();

        // The parameter value is the path of a text file with one view name per line.
        String datei = DavDatenVew.getInstanz().getAufrufParameterAlsString("-elbetoGtmNavigationsSichtenListe");
        if (datei != null) {
            Log.zeige(Log.INFO, "de.elbeto.buv.plugin.gtm.navigation",
                    String.format("Lade Namen der GTM-Sichten aus der Datei <%s>", datei));

            try {
                // Kommentare, die mit '#' beginnen, werden ignoriert
                final String kommentar = "#";
                // The whole file is read before any name is added. If reading or UTF-8 decoding
                // fails, the result stays an empty list, which selects all views.
                final List<String> zeilen = Files.readAllLines(new File(datei).toPath(), StandardCharsets.UTF_8);
                for (String zeile : zeilen) {
                    // trim() -> mögliche Leerzeichen entfernen
                    String darstellung = zeile.trim();
                    // Lines are checked after trimming, so "  # x" is a comment too. Text after a
                    // name is not stripped: "Abc # x" is kept whole as a name.
                    if (!darstellung.isEmpty() && !darstellung.startsWith(kommentar)) {
                        listeDarstellungen.add(zeile.trim());
                    }
                }
            } catch (Exception e) {
                Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation",
                        String.format("Namen der GTM-Sichten können nicht aus der Datei <%s> gelesen werden", datei), e);
            }
        }
        return listeDarstellungen;
    }

    /**
     * Helfer-Methode.
     * @param sicht {@link INavigation}
     */
    public static void removeDarstellungListener(INavigation sicht) {
        synchronized (mengeDarstellungListener) {
            mengeDarstellungListener.remove(sicht);
        }
    }
}

package de.elbeto.buv.plugin.basislib.viewsnavi.gui.lib;

import de.elbeto.buv.plugin.basislib.viewsnavi.lib.INaviElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

/**
 * View zu allen Navigator-Informationen.
 * 
 * Alle Sichten, welche dem Navigator gemeldet worden sind.
 *
 */
public class NaviVew {

	/** Gruppe: Andere. */
	public static final String GRUPPE_ANDERE = "-";

	/** Instanz des Views. */
	private static final NaviVew _instanz = new NaviVew();

	/** Liste der NaviListener. */
	private static final Set<INaviListener> mengeNaviListener = new HashSet<>();

	/** Liste aller dem Navigator gemeldeten Elemente. */
	private final Set<NaviElement> _listeNaviElemente = new TreeSet<>(Comparator
			.comparing((NaviElement o) -> String.format("%s%s%s", o.getNaviText(), o.getViewId(), o.getViewSecondId())));

	/**
	 * Konstruktor, um den View zu erzeugen.
	 */
	private NaviVew() {
		super();
	}

	/**
	 * Fügt einen Listener an.
	 * 
	 * @param listener
	 *            Der Listener.
	 */
	public static void addNaviListener(INaviListener listener) {
		// The set is static and shared; each open navigator registers its own listener.
		synchronized (mengeNaviListener) {
			mengeNaviListener.add(listener);
		}
	}

	/**
	 * Benachrichtigt alle Listener auf den View.
	 */
	private static void benachrichtigeNaviListener() {
		// Listeners run synchronously on the calling thread while the lock is held.
		synchronized (mengeNaviListener) {
			for (INaviListener listener : mengeNaviListener) {
				listener.listeGeaendert();
			}
		}
	}

	/**
	 * Meldet, dass die Daten eines Elements geändert wurden, und benachrichtigt
	 * alle Listener.
	 * 
	 * @param element
	 *            View, zu welcher die Daten geändert wurden.
	 */
	public void datenGeaendert(INaviElement element) {
		synchronized (_listeNaviElemente) {
			List<NaviElement> kopie = new ArrayList<>(_listeNaviElemente);
			_listeNaviElemente.clear();
			_listeNaviElemente.addAll(kopie);
		}

		// Every change makes every listener rebuild its whole tree.
		benachrichtigeNaviListener();
	}

	/**
	 * Führt ein Navigation-Element ein.
	 * 
	 * @param element
	 *            View.
	 */
	public void einfuegen(INaviElement element) {
		synchronized (_listeNaviElemente) {
			// The TreeSet orders and de-duplicates by text, view id and second id joined without a
			// separator. For example, text "AB" with id "C" and text "A" with id "BC" both give
			// "ABCnull" and count as one element. A duplicate is not added, yet listeners are
			// still notified.
			_listeNaviElemente.add(new NaviElement(element));
		}

		benachrichtigeNaviListener();
	}

	/**
	 * Liefert alle bekannten Gruppen.
	 * 
	 * @return Alle bekannten Gruppen.
	 */
	public Set<String> getAlleGruppen() {
		// The TreeSet sorts group names alphabetically and merges duplicates; "-" sorts before
		// digits and letters.
		Set<String> setGruppen = new TreeSet<>();

		synchronized (_listeNaviElemente) {
			for (NaviElement element : _listeNaviElemente) {
				setGruppen.add(element.getNaviGruppe());
			}

			return setGruppen;
		}
	}

	/**
	 * Liefert die Instanz des Views.
	 * 
	 * @return Die Instanz des Views.
	 */
	public static NaviVew getInstanz() {
		return _instanz;
	}

	/**
	 * Liefert die Liste aller dem Navigator gemeldeten Elemente.
	 * 
	 * @return Die Liste aller dem Navigator gemeldeten Elemente.
	 */
	public List<NaviElement> getListeNaviElemente() {
		synchronized (_listeNaviElemente) {
			// Returns a copy so callers can iterate without holding the lock.
			return new ArrayList<>(_listeNaviElemente);
		}
	}

	/**
	 * Liefert alle Elemente einer Gruppe innerhalb des Navigators.
	 * 
	 * @param gruppe
	 *            Gruppe im Navigator.
	 * @return Alle Elemente einer Gruppe innerhalb des Navigators.
	 */
	public List<NaviElement> getListeNaviElemente(String gruppe) {
		List<NaviElement> liste = new ArrayList<>();

		synchronized (_listeNaviElemente) {
			for (NaviElement element : _listeNaviElemente) {
				if (element.getNaviGruppe().equals(gruppe)) {
					liste.add(element);
				}
			}
		}

		return liste;
	}

	/**
	 * Liefert das NaviElement, welches in der Liste gespeichert wurde.
	 * 
	 * @param viewId         Gibt die View-Id der zu Suchenden Sicht.
	 * @param viewSecondId   Gibt die Second-Id der zu suchenden Sicht.
	 * @return Gibt das über View-Id bzw. Second-Id gesuchte NaviElement.
	 */
	public NaviElement getNaviElement(String viewId, String viewSecondId) {
		synchronized (_listeNaviElemente) {
			for (NaviElement element : _listeNaviElemente) {
				// This is a linear search that returns the first match in sort order; a null
				// second id only matches a null one.
				if(Objects.equals(element.getViewId(), viewId)){
					if(Objects.equals(element.getViewSecondId(), viewSecondId)){
						return element;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Löscht ein Navigations-Element.
	 * 
	 * @param element
	 *            View.
	 */
	public void loeschen(INaviElement element) {
		synchronized (_listeNaviElemente) {
			for (NaviElement el : _listeNaviElemente) {
				// Matching uses equals on the wrapped element, not the sort key. The break stops
				// iteration right after the removal, so the changed set is not iterated further.
				if (element.equals(el.getElement())) {
					_listeNaviElemente.remove(el);

					break;
				}
			}
		}

		// Listeners are notified even when nothing was removed.
		benachrichtigeNaviListener();
	}

	/**
	 * Entfernt einen Listener.
	 * 
	 * @param listener
	 *            Der Listener.
	 */
	public static void removeNaviListener(INaviListener listener) {
		synchronized (mengeNaviListener) {
			mengeNaviListener.remove(listener);
		}
	}
}

package de.elbeto.buv.plugin.gtm.mqnavigation.gui;

import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;
import de.elbeto.buv.gtm.datvew.lzzs.Fahrbahnen;
import de.elbeto.buv.gtm.datvew.lzzs.Messquerschnitt;
import de.elbeto.buv.plugin.gtm.mqnavigation.lib.DatenVewMq;
import de.elbeto.buv.plugin.gtm.mqnavigation.lib.DavSystemObjekt;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.KbFilter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Klasse zum Erzeugen der Navigation der Messquerschnitte.
 */
public class TreeContentProviderMq implements ITreeContentProvider {

	/**
	 * Sichten der Daten.
	 */
	enum SichtMq {
		/**
		 * Darstellung mit den Messquerschnitte allgemein.
		 */
		MQ_ALLGEMEIN,

		/**
		 * Darstellung mit den Messquerschnitte sortiert nach dem Typ.
		 */
		MQ_NACH_TYP,
	}

	/**
	 * Beinhaltet die Sicht, die erzeugt werden soll.
	 */
	private SichtMq _sicht;

	/**
	 * Der Filter auf die Objekte.
	 */
	private KbFilter _kbFilter;

	/**
	 * Erzeugt einen Inhaltsprovider fuer die Navigation.
	 * 
	 * @param sicht Beinhaltet die Sicht, die erzeugt werden soll
	 * @param kbFilter Der Filter auf die Objekte, wenn null: keine Filterung
	 */
	public TreeContentProviderMq(SichtMq sicht, KbFilter kbFilter) {
		_sicht = sicht;
		_kbFilter = kbFilter;
	}

	/**
	 * Erzeugt die Kinder Objekte zum uebergebenen Objekt.
	 * 
	 * @param parentElement
	 *            Das Objekt fuer das die Kinder ermittelt werden sollen.
	 * @return Die Kind Objekte oder null wenn keine vorhanden
	 */
	private static Object[] getKinder(Object parentElement) {
		// The tree runs type, then cross-section, then Fahrbahnen, then source. A source has no
		// children and ends in the null return.
		if (parentElement instanceof DavSystemObjekt) {
			final DavSystemObjekt mqTyp = (DavSystemObjekt) parentElement;
			return DatenVewMq.getInstanz().getListeAlleMqVomTypSortiert(mqTyp).toArray();
		} else if (parentElement instanceof Messquerschnitt) {
			final Messquerschnitt mq = (Messquerschnitt) parentElement;
			return mq.getArFahrbahnen();
		} else if (parentElement instanceof Fahrbahnen) {
			final Fahrbahnen fs = (Fahrbahnen) parentElement;
			// Only a Fahrbahnen object that has a source gets a child. Without a source it is a
			// leaf.
			if (fs.getFsQuelle() != null) {
				return new Object[] { fs.getFsQuelle() };
			}
		}
		return null;
	}

	/**
	 * Ermittelt ob das uebergebene Objekt zum Filter passt oder eins seiner Kinder.
	 * 
	 * @param element
	 *            Das Objekt das getestet werden soll.
	 * @param kbFilter
	 *            Der Filter auf die Objekte.
	 * @return true wenn das Objekt zum Filter passt oder eins seiner Kinder.
	 */
	static boolean passtZumKbFilter(Object element, KbFilter kbFilter) {
		// kbFilter must not be null. An element that is not an ISystemObjekt can only match
		// through its children. The recursion is at most four levels deep because of the fixed
		// hierarchy.
		if (element instanceof ISystemObjekt && kbFilter.passt(((ISystemObjekt) element).getSystemObjekt())) {
			// Objekt selbst passt zum Filter
			return true;
		}

		// Kinder pruefen: ein Objekt wird auch dargestellt,
		// wenn eins seiner Kinder zum Filter passt.
		Object[] arKinder = getKinder(element);
		// A null result means a leaf. A leaf that does not match itself is filtered out.
		if (arKinder != null) {
			for (Object kind : arKinder) {
				if (passtZumKbFilter(kind, kbFilter)) {
					// Ein Kind passt zum Filter.
					// reicht wenn ein Kind passt, das Objekt wird dann dann immer angezeigt.
					return true;
				}
			}
			// Kein Kind passt zum Filter
			return false;
		}

		// Objekt selbst und seine Kinder passen nicht zum Filter
		return false;
	}

	@Override
	public void dispose() {
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		Object[] arKinder = getKinder(parentElement);

		// Filtering is applied at every level, so an expanded node shows only the children that
		// match, either themselves or through a descendant. Each call walks the whole subtree
		// again.
		if (arKinder != null && _kbFilter != null) {
			// Filter der Objekte
			List<Object> listeKinderMitKbFilter = new ArrayList<>();
			for (Object kind : arKinder) {
				if (passtZumKbFilter(kind, _kbFilter)) {
					// Kind passt zum Filter, also mit anzeigen.
					listeKinderMitKbFilter.add(kind);
				}
			}
			return listeKinderMitKbFilter.toArray();
		}
		return arKinder;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// Both views deliver their input as a List. Any other input yields no root elements.
		if (inputElement instanceof List<?>) {
			@SuppressWarnings("unchecked")
			final List<Object> root = (List<Object>) inputElement;
			return root.toArray();
		}
		return null;
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof DavSystemObjekt) {
			// Types are always roots.
			return null;
		} else if (element instanceof Messquerschnitt) {
			// In MQ_ALLGEMEIN cross-sections are roots. In MQ_NACH_TYP the parent is looked up
			// through the pid of the cross-section's configuration type.
			if (_sicht == SichtMq.MQ_NACH_TYP) {
				final Messquerschnitt mq = (Messquerschnitt) element;
				return DatenVewMq.getInstanz().getTypVonMq(mq);
			} else {
				return null;
			}
		} else if (element instanceof Fahrbahnen) {
			final Fahrbahnen f = (Fahrbahnen) element;
			return f.getMq();
		} else if (element instanceof Fahrbahnen.FsQuelle) {
			final Fahrbahnen.FsQuelle familieQUelle = (Fahrbahnen.FsQuelle) element;
			return familieQUelle.getFahrbahnen();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// This goes through getChildren so that a node whose children are all filtered out shows
		// no expand marker. The cost is a full filter walk on every call.
		Object[] arKinder = getChildren(element);
		if (arKinder != null && arKinder.length > 0 ) {
			return true;
		}
		return false;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}

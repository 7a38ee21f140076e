/*
 * Serves the tree for both configuration views. getKinder gives the unfiltered hierarchy: KB to
 * its types, type to its objects, object to its sets, set to its elements. getChildren then keeps
 * only children for which passtZumKbFilter holds, and that check itself recurses through
 * getKinder. hasChildren is based on getChildren, so a node whose children are all filtered out
 * shows as a leaf. The SichtKonfig value only affects which parent getParent reports for system
 * objects. The views call the static filter check to prune their root lists.
 */
package de.elbeto.buv.plugin.gtm.navigation.gui.sichten;

import de.elbeto.buv.gtm.datvew.konf.DavKb;
import de.elbeto.buv.gtm.datvew.konf.DavMenge;
import de.elbeto.buv.gtm.datvew.konf.DavMengenElement;
import de.elbeto.buv.gtm.datvew.konf.DavSo;
import de.elbeto.buv.gtm.datvew.konf.DavTyp;
import de.elbeto.buv.gtm.datvew.lib.DatenVewKonf;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.KbFilter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Ablage: TreeContentProvider für die Sichten, die Konfigurationsdaten anzeigen.
 * 
 *
 */
public class TreeContentProviderKonfig implements ITreeContentProvider {

	/**
	 * Art der Sicht für einen TreeContentProvider.
	 */
	enum SichtKonfig {
		KONF, KONF_MIT_KB
	}

	/**
	 * Chooses whether a system object's parent is its per-KB type or its global type.
	 */
	private final SichtKonfig _sicht;

	/**
	 * A null value means "no filtering", checked in getChildren.
	 */
	private final KbFilter _kbFilter;


	public TreeContentProviderKonfig(SichtKonfig sicht, KbFilter kbFilter) {
		_sicht = sicht;
		_kbFilter = kbFilter;
	}


	@Override
	public void dispose() {
		/* Nichts zu tun. */
	}


	@Override
	public Object[] getChildren(Object parentElement) {
		Object[] arKinder = getKinder(parentElement);
		// A null array marks a leaf and is returned as is. Without a filter, all children are
		// returned unchanged.
		if (arKinder == null || _kbFilter == null) {
			return arKinder;
		} else {
			List<Object> listeKinderMitKbFilter = new ArrayList<>();
			for (Object kind : arKinder) {
				if (passtZumKbFilter(kind, _sicht, _kbFilter)) {
					listeKinderMitKbFilter.add(kind);
				}
			}
			return listeKinderMitKbFilter.toArray();
		}
	}


	@SuppressWarnings("unchecked")
	@Override
	public Object[] getElements(Object inputElement) {
		// Only a List input yields root elements; any other input gives null.
		if (inputElement instanceof List) {
			List<Object> root = (List<Object>) inputElement;
			return root.toArray();
		} else {
			return null;
		}
	}


	/**
	 * Liefert die List der Kindelemente. Die Typen dieser Elemente müssen in
	 * <code>passtZumKbFilter</code> ebenfalls abgefragt werden.
	 * 
	 * @param parentElement
	 *            Eltern-Element
	 * @return Kinder-Elemente
	 */
	private static Object[] getKinder(Object parentElement) {
		if (parentElement instanceof DavKb) {
			DavKb kb = (DavKb) parentElement;
			return DatenVewKonf.getInstanz().getListeTyp(kb).toArray();
		} else if (parentElement instanceof DavTyp.DavTypKb) {
			DavTyp.DavTypKb davTypKb = (DavTyp.DavTypKb) parentElement;
			return davTypKb.getListeObjekte().toArray();
		} else if (parentElement instanceof DavTyp) {
			DavTyp davTyp = (DavTyp) parentElement;
			return davTyp.getListeObjekte().toArray();
		} else if (parentElement instanceof DavSo) {
			DavSo davSo = (DavSo) parentElement;
			return davSo.getMengen().toArray();
		} else if (parentElement instanceof DavMenge) {
			DavMenge menge = (DavMenge) parentElement;
			return menge.getMengenElemente().toArray();
		}
		// Any other element, such as a set element, has no children and yields null.
		// passtZumKbFilter relies on this to end its recursion.
		return null;
	}


	@Override
	public Object getParent(Object element) {
		if (element instanceof DavKb) {
			return null;
		} else if (element instanceof DavTyp.DavTypKb) {
			DavTyp.DavTypKb davTypKb = (DavTyp.DavTypKb) element;
			return davTypKb.getKb();
		} else if (element instanceof DavTyp) {
			return null;
		} else if (element instanceof DavSo) {
			DavSo davSo = (DavSo) element;
			// The parent must be the node the object was reached through. In the KB view that is
			// the per-KB type, otherwise the global type.
			if (_sicht == SichtKonfig.KONF_MIT_KB) {
				return davSo.getDavTypKb();
			} else {
				return davSo.getDavTyp();
			}
		} else if (element instanceof DavMenge) {
			DavMenge menge = (DavMenge) element;
			return menge.getParent();
		} else if (element instanceof DavMengenElement) {
			DavMengenElement el = (DavMengenElement) element;
			return el.getDavMenge();
		}
		return null;
	}


	@Override
	public boolean hasChildren(Object element) {
		// Uses the filtered children, so the expand marker agrees with what expanding the node
		// would actually show.
		Object[] arKinder = getChildren(element);
		if (arKinder != null && arKinder.length > 0) {
			return true;
		} else {
			return false;
		}
	}


	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		/* Nichts zu tun. */
	}


	/**
	 * Liefert zurück, ob ein Baumknoten von dieser Ansicht (inkl. aller Kinder) bzgl. des Filter anzuzeigen ist.
	 * 
	 * @param element
	 *            Element, für das es geprüft werden soll.
	 * @param sicht
	 *            Sicht
	 * @param kbFilter
	 *            Knotenbezirksfilter
	 * @return Passt der Filter zum Element?
	 */
	static boolean passtZumKbFilter(Object element, SichtKonfig sicht, KbFilter kbFilter) {
		// First tries a direct match on the element's own KB or system object. If that fails, it
		// falls through to the children and accepts the element when any descendant matches.
		// Example: a KB that fails the filter is still shown if one of the types from
		// getListeTyp(kb) passes.
		if (element instanceof DavKb) {
			DavKb kb = (DavKb) element;
			if (kbFilter.passt(kb)) {
				return true;
			}
		} else if (element instanceof DavTyp) {
			if (kbFilter.passt(((ISystemObjekt) element).getSystemObjekt())) {
				return true;
			} else {
				/* Ausnahmefall: Objektbezogene Typen. Dann kommt das passende KB aus den Unterelementen. */
				for (DavKb kb : ((DavTyp) element).getAlleDavKb()) {
					if (kbFilter.passt(kb)) {
						return true;
					}
				}
				return false;
			}
		} else if (element instanceof DavTyp.DavTypKb) {
			return kbFilter.passt(((DavTyp.DavTypKb) element).getKb());
		} else if (element instanceof ISystemObjekt) {
			if (kbFilter.passt(((ISystemObjekt) element).getSystemObjekt())) {
				return true;
			}
		}

		// Recurses down until getKinder returns null. An element with an empty child array, or
		// with only non-matching children, yields false.
		Object[] arKinder = getKinder(element);
		if (arKinder != null) {
			for (Object kind : arKinder) {
				if (passtZumKbFilter(kind, sicht, kbFilter)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
}

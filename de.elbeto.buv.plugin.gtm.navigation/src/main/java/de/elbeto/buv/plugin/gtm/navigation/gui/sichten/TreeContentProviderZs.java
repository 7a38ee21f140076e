package de.elbeto.buv.plugin.gtm.navigation.gui.sichten;

import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;
import de.elbeto.buv.gtm.datvew.lzzs.AuswerteQuerschnitt;
import de.elbeto.buv.gtm.datvew.lzzs.Fahrbahnen;
import de.elbeto.buv.gtm.datvew.lzzs.Messquerschnitt;
import de.elbeto.buv.gtm.datvew.lzzs.Strasse;
import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.KbFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterlzzs.LzzsFilter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * ContentProvider für den Baum
 */
public class TreeContentProviderZs implements ITreeContentProvider
{
	/** die aktuelle Darstellung des ZS-Baums */
	private final DarstellungZs _darstellungZs;

	/**
	 * Konstruktur.
	 * 
	 * @param darstellungZs
	 *          die aktuelle Darstellung des ZS-Baums
	 */
	public TreeContentProviderZs(final DarstellungZs darstellungZs)
	{
		_darstellungZs = darstellungZs;
	}

	@Override
	public Object[] getChildren(final Object parentElement)
	{
		// Children are narrowed in two steps: first by the Lzzs filter, then by the KB filter. A
		// null result means the element has no children and passes through unchanged.
		final Object[] arKinderMitLzzsFilter = getKinderNachLzzsGefiltert(parentElement, _darstellungZs.getLzzsFilter());

		// kein Filter
		if ((arKinderMitLzzsFilter == null) || (_darstellungZs.getKbFilter() == null))
			return arKinderMitLzzsFilter;

		// alle gefilterten Lzzs und andere Kinder, die nach dem KB-Filter gefiltert sind
		final List<Object> listeKinderMitKbFilter = new ArrayList<>();
		for (final Object kind : arKinderMitLzzsFilter)
		{
			// A child stays if it or any descendant below it matches the KB filter. Each child
			// triggers a search of its whole subtree, so the cost grows with the size of the tree.
			if (passtZumKbFilter(kind, _darstellungZs.getLzzsFilter(), _darstellungZs.getKbFilter()))
				listeKinderMitKbFilter.add(kind);
		}

		return listeKinderMitKbFilter.toArray();
	}

	@Override
	public Object[] getElements(final Object inputElement)
	{
		// Only a List is accepted as input. Any other input gives null, meaning no root elements.
		if (!(inputElement instanceof List<?>))
			return null;

		final List<?> root = (List<?>) inputElement;

		return root.toArray();
	}

	/**
	 * Liefert die Kinder der Elemente, die durch die Lzzs des lzzsFilter gefilter sind.
	 * 
	 * @param parentElement
	 *          das Elemente, dessen Kinderliste abgefragt wird
	 * @param lzzsFilter
	 *          der Filter, der bestimmt, was in der Datenliste enthalten sein soll
	 * @return Gets the children nach Filter gefiltert.
	 */
	private static Object[] getKinderNachLzzsGefiltert(final Object parentElement, final LzzsFilter lzzsFilter)
	{
		// Only the lists below Strasse and TkBlatt go through the Lzzs filter. Deeper levels are
		// returned as their objects supply them.
		if (parentElement instanceof Strasse)
		{
			final Strasse strasse = (Strasse) parentElement;

			final List<ZaehlStelle> listeLzzsGefiltert = getListeLzzsGefiltert(strasse.getListeLzzs(), lzzsFilter);
			return listeLzzsGefiltert.toArray();
		}
		else if (parentElement instanceof DarstellungZsTkBlatt.TkBlatt)
		{
			final DarstellungZsTkBlatt.TkBlatt tkBlatt = (DarstellungZsTkBlatt.TkBlatt) parentElement;

			final List<ZaehlStelle> listeLzzsGefiltert = getListeLzzsGefiltert(tkBlatt.getListeLzzs(), lzzsFilter);
			return listeLzzsGefiltert.toArray();
		}
		else if (parentElement instanceof ZaehlStelle)
		{
			final ZaehlStelle zs = (ZaehlStelle) parentElement;

			return zs.getArAq();
		}
		else if (parentElement instanceof AuswerteQuerschnitt)
		{
			final AuswerteQuerschnitt awq = (AuswerteQuerschnitt) parentElement;

			// An AuswerteQuerschnitt always has exactly one child, its Mq.
			return new Object[]
		{
			awq.getMq()
		};
	}
	else if (parentElement instanceof Messquerschnitt)
	{
		final Messquerschnitt mq = (Messquerschnitt) parentElement;

		return mq.getArFahrbahnen();
	}
	else if (parentElement instanceof Fahrbahnen)
	{
		final Fahrbahnen fs = (Fahrbahnen) parentElement;

		// A Fahrbahnen without FsQuelle falls through to null, i.e. it is a leaf.
		if (fs.getFsQuelle() != null)
			return new Object[]
		{
			fs.getFsQuelle()
		};
}

// keine Kinder
return null;
}

/**
 * Liefert die Liste aller Lzzs, die nicht herausgefiltert werden.
 * 
 * @param listeLzzs
 *          die Liste, aus der gefiltert werden soll
 * @param lzzsFilter
 *          der Filter, der die Liste der Lzzs beeinflusst
 * @return Gets the liste lzzs gefiltert.
 */
static List<ZaehlStelle> getListeLzzsGefiltert(final List<ZaehlStelle> listeLzzs, final LzzsFilter lzzsFilter)
{
	// Even without a filter a new list is returned, so callers never work on the list of the
	// Strasse or TkBlatt itself.
	if (lzzsFilter == null)
		return new ArrayList<>(listeLzzs);

	final List<ZaehlStelle> listeLzzsGefiltert = new ArrayList<>();
	// The original order of the Lzzs is kept.
	for (final ZaehlStelle lzzs : listeLzzs)
	{
		if (lzzsFilter.passtLzzs(lzzs))
			listeLzzsGefiltert.add(lzzs);
	}
	return listeLzzsGefiltert;
}

@Override
public Object getParent(final Object element)
{
	// Strasse and TkBlatt are always root nodes.
	if (element instanceof Strasse)
	{
		return null;
	}
	else if (element instanceof DarstellungZsTkBlatt.TkBlatt)
	{
		return null;
	}
	else if (element instanceof ZaehlStelle)
	{
		final ZaehlStelle zs = (ZaehlStelle) element;

		// The parent of a ZaehlStelle depends on the current view. In any other view it counts as
		// a root.
		if (_darstellungZs.getSichtZs() == DarstellungZs.SichtZs.ZS_MIT_STRASSEN)
			return zs.getStrasse();
		else if (_darstellungZs.getSichtZs() == DarstellungZs.SichtZs.ZS_TK_BLATT)
			return DarstellungZsTkBlatt.getTkBlatt(zs);
		else
			return null;
	}
	else if (element instanceof AuswerteQuerschnitt)
	{
		final AuswerteQuerschnitt awq = (AuswerteQuerschnitt) element;

		return awq.getLzzs();
	}
	else if (element instanceof Messquerschnitt)
	{
		// In the MQ view a Messquerschnitt is itself a root.
		if (_darstellungZs.getSichtZs() != DarstellungZs.SichtZs.MQ)
		{
			final Messquerschnitt mq = (Messquerschnitt) element;

			return mq.getAq();
		}
		else
			return null;
	}
	else if (element instanceof Fahrbahnen)
	{
		final Fahrbahnen fahrbahnen = (Fahrbahnen) element;

		return fahrbahnen.getMq();
	}
	else if (element instanceof Fahrbahnen.FsQuelle)
	{
		final Fahrbahnen.FsQuelle fsQuelle = (Fahrbahnen.FsQuelle) element;

		return fsQuelle.getFahrbahnen();
	}

	return null;
}

@Override
public boolean hasChildren(final Object element)
{
	// This runs the full getChildren, including the recursive KB filter. Null and an empty array
	// both mean no children.
	final Object[] arKinder = getChildren(element);

	if ((arKinder != null) && (arKinder.length > 0))
		return true;
	else
		return false;
}

/**
 * Ermittelt ob das übergebene Element dem angegebenen Filter entspricht.
 * <p>
 * Bei Elementen, die die Klasse {@link de.elbeto.buv.gtm.datvew.lib.ISystemObjekt ISystemObjekt} implementieren, wird das
 * Ergebnis aus diesem Objekt direkt berechnet.
 * <p>
 * Wird diese Klasse nicht implementiert, wird die Suche in den jeweils aktuellen Kindern ebenfalls ausgeführt. Liefert mind.
 * ein Kind-Objekt ein Positiv-Ergebnis, ist das Element selbst auch positiv.
 *
 * @param element
 *          das Element, das mit dem Filter geprüft wird
 * @param lzzsFilter
 *          der Filter des Dateibaumes zur Beeinflussung der Liste der Lzzs
 * @param kbFilter
 *          der Filter, nach dem das Objekt geprüft wird
 * @return <code>true</code> - das selbst oder ein Kindelement entsprechen dem Filter
 */
static boolean passtZumKbFilter(final Object element, final LzzsFilter lzzsFilter, final KbFilter kbFilter)
{
	// A matching ISystemObjekt ends the search at once. A non-matching one may still pass through
	// a descendant. kbFilter must not be null here.
	if (element instanceof ISystemObjekt)
	{
		if (kbFilter.passt(((ISystemObjekt) element).getSystemObjekt()))
			return true;
	}

	// prüfen aller Unterelemente
	final Object[] arKinderMitLzzsFilter = getKinderNachLzzsGefiltert(element, lzzsFilter);
	if (arKinderMitLzzsFilter != null)
	{
		for (final Object kind : arKinderMitLzzsFilter)
		{
			if (passtZumKbFilter(kind, lzzsFilter, kbFilter))
				return true;
		}

		// None of the children or their subtrees matched.
		return false;
		}

		// keine Kinder
		return false;
	}
}

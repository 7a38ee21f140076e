/*
 * Keeps one shared, eagerly created registry of named Langzeitzaehlstellen filters in a Hashtable
 * keyed by filter name, loaded from the user's XML parameters when the class is first used.
 * Callers change the map through addFilter and loescheFilter and must then call
 * speichereAlleFilter, which writes the whole map back; nothing is saved automatically. Name lists
 * are returned as sorted copies, and the array variant adds the KEIN_FILTER entry at the front for
 * use in selection lists.
 */
package de.elbeto.buv.plugin.gtm.navigation.filterlzzs;

import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.speicher.Persistenz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class AlleLzzsFilter
{

	public static final String KEIN_FILTER = "...";

	/**
	 * Created during class initialisation, so the constructor's loading and logging run once, on
	 * first access to the class.
	 */
	private static AlleLzzsFilter _instanz = new AlleLzzsFilter();

	/**
	 * Enthelt alle von Benutzer verwalteten Filter. Key = Filtername
	 */
	private Map<String, LzzsFilter> _filterMap;

	// ----------------------------------------------------------------------

	private AlleLzzsFilter()
	{
		ladeAlleFilter();

		Log.zeige(Log.erzeugeMeldung(
			Log.INFO,
			"de.elbeto.buv.plugin.gtm.navigation",
			"LZZS-Filter initialisiert."));
	}

	// ---------------------------------------------------------------------

	public void addFilter(LzzsFilter filter)
	{
		// Replaces any filter already stored under the same name; Hashtable throws
		// NullPointerException for a null name or filter.
		_filterMap.put(filter.getFilterName(), filter);
	}

	// ----------------------------------------------------------------------

	public String[] getFilterNamenArray()
	{
		List<String> listeFilter = getFilterNamenListe();
		// Inserting at index 0 leaves the map untouched because getFilterNamenListe returns a
		// fresh list; for example filters "B" and "A" give KEIN_FILTER, "A", "B".
		listeFilter.add(0, KEIN_FILTER);

		return listeFilter.toArray(new String[listeFilter.size()]);
	}

	// ----------------------------------------------------------------------

	public List<String> getFilterNamenListe()
	{
		// Copies the keys so callers can add or remove entries without touching the map; sorting
		// puts GUI rows and selection lists in name order.
		List<String> liste = new ArrayList<String>();
		liste.addAll(_filterMap.keySet());
		Collections.sort(liste);
		return liste;
	}

	// ----------------------------------------------------------------------

	public LzzsFilter getFilterObjekt(String filterName)
	{
		return _filterMap.get(filterName);
	}

	// ----------------------------------------------------------------------

	public static AlleLzzsFilter getInstanz()
	{
		return _instanz;
	}

	// ----------------------------------------------------------------------

	/**
	 * Ladet alle fuer den Benutzer definierten Filter aus dem Persistenz.
	 */
	@SuppressWarnings("unchecked")
	private void ladeAlleFilter()
	{
		// Starts with an empty map so the registry is usable when nothing is stored or the stored
		// value is not a Map.
		_filterMap = new Hashtable<String, LzzsFilter>();

		Object parameterObject =
			Persistenz.ermittleXmlParameterWertFuerBenutzer(
				KonstantenGTM.ALLE_LZZS_FILTER,
				getClass().getClassLoader());

		if (parameterObject instanceof Map<?, ?>)
		{
			try
			{
				// The cast is checked against Hashtable at runtime, so a stored Map of another
				// class throws ClassCastException here, which is logged and leaves the empty map
				// in place.
				_filterMap = (Hashtable<String, LzzsFilter>) parameterObject;
			}
			catch (Exception e)
			{
				Log.zeige(Log.erzeugeMeldung(
					Log.FEHLER,
					"de.elbeto.buv.plugin.gtm.navigation",
					"LZZS-Filter können nicht geladen werden!",
					e));
			}
		}

	}

	// ----------------------------------------------------------------------

	/**
	 * Loescht einen Filter mit dem gegebenen Namen.
	 */
	public void loescheFilter(String filterName)
	{
		_filterMap.remove(filterName);
	}

	// ----------------------------------------------------------------------

	public void speichereAlleFilter()
	{
		if (!Persistenz.speichereXmlParameterFuerBenutzer(
			KonstantenGTM.ALLE_LZZS_FILTER,
			_filterMap,
			"Speichern von LZZS-Filtern"))
		{
			// Needs a running workbench with an active shell; after a failure the in-memory map
			// still holds the unsaved changes.
			MessageDialog.openError(
				PlatformUI.getWorkbench().getDisplay().getActiveShell(),
				"Fehler beim Speichern",
				"Es ist ein Fehler beim Speichern des LZZS-Filters aufgetretten. "
					+ "Details siehe unten im Meldungsfenster.");
		}
	}

}

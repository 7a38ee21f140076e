package de.elbeto.buv.plugin.gtm.navigation.filtertlsfg;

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

/**
 * TLS-FG-Filter
 * 
 * 
 */
public class AlleTlsFgFilter
{
	/** Kennung fuer: kein Filter */
	public final static String KEIN_FILTER = "..."; //$NON-NLS-1$
	/** Singleton */
	private static AlleTlsFgFilter _instanz = new AlleTlsFgFilter();
	// =======
	// Exemplar-Attribute
	// =======
	/** Map der gespeicherten TLS-FG-Filter (Schlüssel: Filtername, Wert: Filter) */
	private Map<String, TlsFgFilter> _filterMap;


	// ###################################################### Konstruktoren ########################################################


	/**
	 * Standardkonstruktor
	 */
	private AlleTlsFgFilter()
	{
		// Runs once, during class initialisation, because the singleton is created eagerly. After
		// this call _filterMap is never null.
		ladeAlleFilter();
		// Debug
		Log.zeige(Log.erzeugeMeldung(
			Log.INFO,
			"de.elbeto.buv.plugin.gtm.navigation", //$NON-NLS-1$
			"TLS-FG-Filter initialisiert.")); //$NON-NLS-1$
	}


	// ########################################### Öffentliche Methoden und Funktionen ###########################################


	// =======
	// Methoden
	// =======

	/**
	 * Fügt einen Filter hinzu
	 * 
	 * @param filter der Filter
	 */
	public void addFilter(TlsFgFilter filter)
	{
		// The map is keyed by filter name, so a filter with an existing name replaces the old one.
		// Hashtable rejects a null name with a NullPointerException.
		_filterMap.put(filter.getFilterName(), filter);
	}


	/**
	 * Liefert die Liste aller Filternamen eines Filterverzeichnisses
	 * 
	 * @return Array der Filternamen plus dem Eintrag fuer "kein Filter"
	 */
	public String[] getFilterNamenArray()
	{
		// This list is a fresh copy, so inserting the no-filter entry leaves the stored filters
		// untouched. KEIN_FILTER always ends up at index 0, ahead of the sorted names.
		List<String> listeFilter = getFilterNamenListe();
		// Eintrag fuer "kein Filter"
		listeFilter.add(0, KEIN_FILTER);
		return listeFilter.toArray(new String[listeFilter.size()]);
	}


	/**
	 * Liefert die Liste aller Filternamen eines Filterverzeichnisses
	 * 
	 * @return sortierte Liste der Filternamen
	 */
	public List<String> getFilterNamenListe()
	{
		// The keys are copied and sorted in natural String order, which is case-sensitive (e.g.
		// "B" before "a"). Callers may change the returned list freely.
		List<String> liste = new ArrayList<>();
		liste.addAll(_filterMap.keySet());
		// Liste sortieren
		Collections.sort(liste);
		return liste;
	}


	/**
	 * Liefert einen Filter nach dem Namen
	 * 
	 * @param filterName der Filtername
	 * @return der Filter oder <code>null</code>, wenn nicht vorhanden
	 */
	public TlsFgFilter getFilterObjekt(String filterName)
	{
		return _filterMap.get(filterName);
	}


	/**
	 * Liefert die Singleton-Instanz
	 * 
	 * @return die Instanz
	 */
	public static AlleTlsFgFilter getInstanz()
	{
		return _instanz;
	}


	/**
	 * Laedt alle gespeicherten Filter aus dem Speicher
	 */
	private void ladeAlleFilter()
	{
		// The map starts empty so it stays usable when nothing is stored, when the stored value is
		// no Map, or when the cast below fails.
		_filterMap = new Hashtable<String, TlsFgFilter>();
		Object parameterObject = Persistenz.ermittleXmlParameterWertFuerBenutzer(
			KonstantenGTM.ALLE_TLS_FG_FILTER,
			this.getClass().getClassLoader());
		// Objekt vorhanden und Typ korrekt?
		if(parameterObject instanceof Map)
		{
			try
			{
				// A Map that is not a Hashtable fails this cast and is logged, and the empty map
				// from above remains. Key and value types are not checked by the cast.
				_filterMap = (Hashtable<String, TlsFgFilter>)parameterObject;
			}
			catch(Exception e)
			{
				// Fehler
				Log.zeige(Log.erzeugeMeldung(
					Log.FEHLER,
					"de.elbeto.buv.plugin.gtm.navigation", //$NON-NLS-1$
					"TLS-FG-Filter können nicht geladen werden!",
					e)); //$NON-NLS-1$
			}
		}
	}


	/**
	 * Loescht einen Filter
	 * 
	 * @param filterName der Filtername
	 */
	public void loescheFilter(String filterName)
	{
		// Unknown names are ignored.
		_filterMap.remove(filterName);
	}


	/**
	 * Speichert alle bisherigen und neuen Filter im Persistenzspeicher
	 */
	public void speichereAlleFilter()
	{
		// On failure only an error dialog appears. The in-memory changes stay, and the next
		// successful save writes them along with the whole map.
		if(!Persistenz.speichereXmlParameterFuerBenutzer(
			KonstantenGTM.ALLE_TLS_FG_FILTER,
			_filterMap,
			"Speichern von TLS-FG-Filtern")) //$NON-NLS-1$
		{
			// Fehler beim Speichern
			MessageDialog.openError(
				PlatformUI.getWorkbench().getDisplay().getActiveShell(),
				"Fehler beim Speichern",
				"Es ist ein Fehler beim Speichern des TLS-FG-Filters aufgetretten. Details siehe unten im Meldungsfenster.");
		}
	}
}

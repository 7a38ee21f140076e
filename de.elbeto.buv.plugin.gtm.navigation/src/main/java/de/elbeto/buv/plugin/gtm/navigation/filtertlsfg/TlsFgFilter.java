package de.elbeto.buv.plugin.gtm.navigation.filtertlsfg;

import de.elbeto.buv.gtm.datvew.tls.De;
import de.elbeto.buv.gtm.datvew.tls.Eak;
import de.elbeto.buv.gtm.datvew.tls.Geraet;

import java.util.Set;

/**
 * TLS-FG-Filter (nicht thread-safe)
 * 
 * 
 */
public class TlsFgFilter
{
	// =======
	// Exemplar-Attribute
	// =======
	/** Name des Filters */
	private String _filterName;
	/** Liste der DE-Typen (PIDs), die zum Filter passen */
	private Set<String> _setDeTypPid;


	// ###################################################### Konstruktoren ########################################################


	/**
	 * Standardkonstruktor fuer Persistentz-Festhalter
	 */
	public TlsFgFilter()
	{
	}


	/**
	 * Standardkonstruktor
	 * 
	 * @param filterName der Name des Filters
	 * @param setDeTypPid die Liste der DE-Typen (PIDs), die zum Filter passen
	 */
	public TlsFgFilter(String filterName, Set<String> setDeTypPid)
	{
		_filterName = filterName;
		_setDeTypPid = setDeTypPid;
	}


	// ########################################### Öffentliche Methoden und Funktionen ###########################################


	// =======
	// Methoden
	// =======

	/**
	 * Liefert den Namen des Filters
	 * 
	 * @return der Name des Filters
	 */
	public String getFilterName()
	{
		return _filterName;
	}


	/**
	 * Liefert die Liste der DE-Typen (PIDs), die zum Filter passen
	 * 
	 * @return die Liste der DE-Typen (PIDs), die zum Filter passen
	 */
	public Set<String> getSetDeTypPid()
	{
		// This is the live set, not a copy. Callers clear and refill it in place, and a renamed
		// filter shares it with the filter it replaced.
		return _setDeTypPid;
	}


	/**
	 * Prüft, ob der Filter passt für die DE
	 * 
	 * @param de die DE
	 * @return ob der Filter passt
	 */
	public boolean passt(De de)
	{
		// A DE matches as soon as its system object is of any listed type, and an empty set never
		// matches. A filter made with the no-arg constructor throws a NullPointerException here
		// until setSetDeTypPid has been called.
		for(String deTypPid : _setDeTypPid)
		{
			if(de.getSystemObjekt().isOfType(deTypPid))
			{
				return true;
			}
		}
		return false;
	}


	/**
	 * Prüft, ob der Filter für die EAK passt
	 * 
	 * @param eak die EAK
	 * @return ob der Filter passt
	 */
	public boolean passt(Eak eak)
	{
		// DE vorhanden, die passt?
		for(De de : eak.getListeDe())
		{
			// An EAK without DEs never matches.
			if(passt(de))
			{
				return true;
			}
		}
		return false;
	}


	/**
	 * Prüft, ob der Filter für das Geraet passt
	 * 
	 * @param geraet das Geraet
	 * @return ob der Filter passt
	 */
	public boolean passt(Geraet geraet)
	{
		// Alle Kinder durchgehen
		for(Object kind : geraet.ermittleKinder())
		{
			// Geraet?
			if(kind instanceof Geraet)
			{
				// Filter passt?
				if(passt((Geraet)kind))
				{
					// OK
					return true;
				}
			}
			// EAK?
			else if(kind instanceof Eak)
			{
				// Filter passt?
				if(passt((Eak)kind))
				{
					// OK
					return true;
				}
			}
			// sonst: nicht relavant
		}
		// Reached only when no child device or EAK at any depth matched. The search is depth-first
		// and stops at the first hit. Children of other types, and devices without children, count
		// as no match.
		return false;
	}


	/**
	 * Setzt den Namen des Filters
	 * 
	 * @param filterName der neue Name des Filters
	 */
	public void setFilterName(String filterName)
	{
		_filterName = filterName;
	}


	/**
	 * Setzt die Liste der DE-Typen (PIDs), die zum Filter passen
	 * 
	 * @param setDeTypPid die Liste der DE-Typen (PIDs), die zum Filter passen
	 */
	public void setSetDeTypPid(Set<String> setDeTypPid)
	{
		_setDeTypPid = setDeTypPid;
	}
}

/*
 * Describes one named filter as a set of station identifiers, each taken from the station's system
 * object via getPidOrId, and tests stations by membership in that set. The set is held by
 * reference: getSetLzzsPid returns it live, so callers can clear and refill it, and two filters
 * built from the same set share it.
 */
package de.elbeto.buv.plugin.gtm.navigation.filterlzzs;

import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;

import java.util.Set;

public class LzzsFilter
{
	private String _filterName;

	/**
	 * Enthaelt die PIDs (bzw. IDs) der Langzeitzaehlstellen.
	 */
	private Set<String> _setLzzsPid;

	// ----------------------------------------------------------------------

	public LzzsFilter()
	{}

	// ----------------------------------------------------------------------

	public LzzsFilter(String filterName, Set<String> setLzzsPid)
	{
		_filterName = filterName;
		_setLzzsPid = setLzzsPid;
	}

	// ----------------------------------------------------------------------

	public void einfuegenLzzs(ZaehlStelle lzzs)
	{
		// Adding a station that is already present leaves the set unchanged.
		_setLzzsPid.add(getLzzsPid(lzzs));
	}

	// ----------------------------------------------------------------------

	public String getFilterName()
	{
		return _filterName;
	}

	// ----------------------------------------------------------------------

	private String getLzzsPid(ZaehlStelle lzzs)
	{
		// Insertion and matching both use this key, so a station matches only while its current
		// PID or ID equals the stored string.
		return lzzs.getSystemObjekt().getPidOrId();
	}

	// ----------------------------------------------------------------------

	public Set<String> getSetLzzsPid()
	{
		return _setLzzsPid;
	}

	// ----------------------------------------------------------------------

	/**
	 * Liefert <code>true</code>, wenn die uebergebene Langzeitzaehlstelle den Filter
	 * erfuellt, d.h. vom Filter behalten wird.
	 */
	public boolean passtLzzs(ZaehlStelle lzzs)
	{
		return _setLzzsPid.contains(getLzzsPid(lzzs));
	}

	// ----------------------------------------------------------------------

	public void setFilterName(String filterName)
	{
		_filterName = filterName;
	}

	// ----------------------------------------------------------------------

	public void setSetLzzsPid(Set<String> setLzzsPid)
	{
		_setLzzsPid = setLzzsPid;
	}
}

package de.elbeto.buv.plugin.gtm.tabellen.guitabinfo;

import de.elbeto.buv.plugin.gtm.tabellen.model.Zeile;

/**
 * Subclasses supply the test in passt. Name and info are stored as given, without any check.
 */
abstract public class TabellenFilter {

	private final String _name;

	private final String _info;

	public TabellenFilter(String name, String info)
	{
		_name = name;
		_info = info;
	}

	public String getInfo()
	{
		return _info;
	}

	public String getName()
	{
		return _name;
	}

	/**
	 * Gibt zurück, ob die gegebene Zeile vom Filter erlaubt wird.
	 * @param zeile zu prüfende Zeile
	 * @return true, wenn die Zeile vom Filter erlaubt wird
	 */
	public abstract boolean passt(Zeile zeile);
}

/*
 * Names one table column, the name also serving as the key for reading cell values, with an info
 * text defaulting to empty.
 */
package de.elbeto.buv.plugin.gtm.tabellen.guitabinfo;

public class TabellenSpalte
{
	private final String _name;

	private final String _info;

	public TabellenSpalte(String name)
	{
		this(name, "");
	}

	public TabellenSpalte(String name, String info)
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
}

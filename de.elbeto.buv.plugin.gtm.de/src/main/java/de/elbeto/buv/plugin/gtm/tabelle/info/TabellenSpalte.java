package de.elbeto.buv.plugin.gtm.tabelle.info;

/**
 * The name is also the key for a row's cell values, so columns with the same name share one value
 * per row.
 */
public class TabellenSpalte
{

	// Kurzbezeichnung, welche in der Titelzeile angezeigt wird
	private final String _name;

	// Ausführliche Information über diese Spalte
	private final String _info;

	public TabellenSpalte(final String name)
	{
		// Without an info text, info is the empty string.
		this(name, "");
	}

	public TabellenSpalte(final String name, final String info)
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

/*
 * Exposes each row's cells to the table by column position: the index picks a TabellenSpalte from
 * the list, and its name is the key under which the row's value is read. The list is held by
 * reference, so later changes to it change the columns.
 */
package de.elbeto.buv.plugin.gtm.tabellen.guitab;

import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenSpalte;
import de.elbeto.buv.plugin.gtm.tabellen.model.Zeile;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyAccessor;

public class TabColumnDataProvider implements IColumnPropertyAccessor<Zeile>
{

	private final List<TabellenSpalte> _listeSpalten;

	public TabColumnDataProvider(List<TabellenSpalte> listeSpalten)
	{
		_listeSpalten = listeSpalten;
	}

	@Override
	public int getColumnCount()
	{
		return _listeSpalten.size();
	}

	public int getColumnIndex(String spaltenname)
	{
		// Linear search by name; with duplicate names the first match wins, and -1 means no such
		// column.
		for (int i = 0; i < _listeSpalten.size(); i++)
		{
			if (_listeSpalten.get(i).getName().equals(spaltenname))
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public String getColumnProperty(int columnIndex)
	{
		return _listeSpalten.get(columnIndex).getName();
	}

	@Override
	public Object getDataValue(Zeile zeile, int columnIndex)
	{
		if ((columnIndex < 0) || (columnIndex >= _listeSpalten.size()))
		{
			return null;
		}
		return zeile.getWertDaten(_listeSpalten.get(columnIndex).getName());
	}

	@Override
	public void setDataValue(Zeile element, int columnIndex, Object newValue)
	{
		// editing data is not supported
	}

}

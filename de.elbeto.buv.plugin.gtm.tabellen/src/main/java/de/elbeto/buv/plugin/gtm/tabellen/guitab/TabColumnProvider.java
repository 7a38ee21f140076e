/*
 * Supplies the column header: a single row whose cell in each column is that column's name, taken
 * from a column list held by reference; edits are ignored.
 */
package de.elbeto.buv.plugin.gtm.tabellen.guitab;

import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenSpalte;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;

public class TabColumnProvider implements IDataProvider
{

	private final List<TabellenSpalte> _listeSpalten;

	public TabColumnProvider(List<TabellenSpalte> listeSpalten)
	{
		_listeSpalten = listeSpalten;
	}

	@Override
	public int getColumnCount()
	{
		return _listeSpalten.size();
	}

	@Override
	public Object getDataValue(int columnIndex, int rowIndex)
	{
		return _listeSpalten.get(columnIndex).getName();
	}

	@Override
	public int getRowCount()
	{
		// Only one header row exists, so rowIndex is never consulted.
		return 1;
	}

	@Override
	public void setDataValue(int columnIndex, int rowIndex, Object newValue)
	{
		// editing data is not supported
	}

}

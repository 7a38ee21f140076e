/*
 * Supplies the single header row of a NatTable: each cell shows the name of the TabellenSpalte at
 * that column index, and edits are ignored.
 */
package de.elbeto.buv.plugin.gtm.tabelle;

import de.elbeto.buv.plugin.gtm.tabelle.info.TabellenSpalte;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;

public class TabColumnProvider implements IDataProvider
{

	private final List<TabellenSpalte> _listeSpalten;

	public TabColumnProvider(final List<TabellenSpalte> listeSpalten)
	{
		_listeSpalten = listeSpalten;
	}

	@Override
	public int getColumnCount()
	{
		return _listeSpalten.size();
	}

	@Override
	public Object getDataValue(final int columnIndex, final int rowIndex)
	{
		// rowIndex is ignored because there is only one header row.
		return _listeSpalten.get(columnIndex).getName();
	}

	@Override
	public int getRowCount()
	{
		return 1;
	}

	@Override
	public void setDataValue(final int columnIndex, final int rowIndex, final Object spalten)
	{
		// Nicht implementiert
	}

}

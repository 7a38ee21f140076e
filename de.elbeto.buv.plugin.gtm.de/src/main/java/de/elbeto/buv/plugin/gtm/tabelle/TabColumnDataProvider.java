/*
 * Gives NatTable cell access to Zeile rows by mapping a column index to the name of the
 * TabellenSpalte at that position, then reading or writing the row's value under that name. The
 * list is held by reference, so its order defines the column indices.
 */
package de.elbeto.buv.plugin.gtm.tabelle;

import de.elbeto.buv.plugin.gtm.tabelle.info.TabellenSpalte;
import de.elbeto.buv.plugin.gtm.tabelle.model.Wert;
import de.elbeto.buv.plugin.gtm.tabelle.model.Zeile;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyAccessor;

public class TabColumnDataProvider implements IColumnPropertyAccessor<Zeile>
{

	private final List<TabellenSpalte> _listeSpalten;

	public TabColumnDataProvider(final List<TabellenSpalte> listeSpalten)
	{
		_listeSpalten = listeSpalten;
	}

	@Override
	public int getColumnCount()
	{
		return _listeSpalten.size();
	}

	public int getColumnIndex(final String spaltenname)
	{
		for (int i = 0; i < _listeSpalten.size(); i++)
			if (_listeSpalten.get(i).getName().equals(spaltenname))
				return i;

		// With duplicate names the first match wins; -1 means no column has that name.
		return -1;
	}

	@Override
	public String getColumnProperty(final int columnIndex)
	{
		return _listeSpalten.get(columnIndex).getName();
	}

	@Override
	public Object getDataValue(final Zeile zeile, final int columnIndex)
	{
		// Out-of-range indices yield null rather than throwing.
		if ((columnIndex < 0) || (columnIndex >= _listeSpalten.size()))
			return null;

		return zeile.getWert(_listeSpalten.get(columnIndex).getName());
	}

	@Override
	public void setDataValue(final Zeile zeile, final int columnIndex, final Object newValue)
	{
		if ((columnIndex < 0) || (columnIndex >= _listeSpalten.size()))
			return;

		// Values that are not Wert instances, null included, are silently dropped.
		if (newValue instanceof Wert<?>)
		{
			final Wert<?> wert = (Wert<?>) newValue;
			zeile.addWert(_listeSpalten.get(columnIndex).getName(), wert);
		}

	}

}

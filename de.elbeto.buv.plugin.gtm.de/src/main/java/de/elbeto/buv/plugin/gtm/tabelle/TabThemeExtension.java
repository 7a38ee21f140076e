/*
 * Registers and removes NatTable cell styles. Each Status gets a style keyed by its name as config
 * label, with its text and background colours, and the ROW_FILTER label gets a yellow background
 * from TabFunk. unregisterStyles walks the same list and removes exactly the labels registerStyles
 * added, so the list must not change between the two calls.
 */
package de.elbeto.buv.plugin.gtm.tabelle;

import de.elbeto.buv.plugin.gtm.tabelle.info.TabFunk;
import de.elbeto.buv.plugin.gtm.tabelle.model.Status;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.IStyle;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.style.theme.IThemeExtension;

public class TabThemeExtension implements IThemeExtension
{

	private final List<Status> _listeStatus;

	public TabThemeExtension(final List<Status> listeStatus)
	{
		_listeStatus = listeStatus;
	}

	@Override
	public void registerStyles(final IConfigRegistry configRegistry)
	{
		// A cell carrying a status name as label is drawn in that status's colours, in normal
		// display mode only.
		for (final Status status : _listeStatus)
		{
			final IStyle statusStyle = new Style();
			statusStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, status.getFarbeText());
			statusStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, status.getFarbeHintergrund());
			configRegistry.registerConfigAttribute(
					CellConfigAttributes.CELL_STYLE,
					statusStyle,
					DisplayMode.NORMAL,
					status.getName());
		}

		// Only the background is set, so filter cells keep the default text colour.
		final Style cellStyle = new Style();
		cellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, TabFunk.FARBE_FILTER);
		configRegistry.registerConfigAttribute(
				CellConfigAttributes.CELL_STYLE,
				cellStyle,
				DisplayMode.NORMAL,
				TabFunk.ROW_FILTER_GESETZT);

	}

	@Override
	public void unregisterStyles(final IConfigRegistry configRegistry)
	{
		// Mirrors registerStyles label for label.
		for (final Status status : _listeStatus)
			configRegistry.unregisterConfigAttribute(
					CellConfigAttributes.CELL_STYLE,
					DisplayMode.NORMAL,
					status.getName());

		configRegistry.unregisterConfigAttribute(
				CellConfigAttributes.CELL_STYLE,
				DisplayMode.NORMAL,
				TabFunk.ROW_FILTER_GESETZT);
	}

}

/*
 * Registers background-colored cell styles with the table's config registry under string labels:
 * one per DatenStatus value, labelled with the constant's name and colored with its _farbe, and
 * one yellow style under the filter label. Cells carrying such a label are drawn with that
 * background in normal display mode. unregisterStyles removes exactly the same label set, so both
 * methods must stay in step when labels are added.
 */
package de.elbeto.buv.plugin.gtm.tabellen.guitab;

import de.elbeto.buv.plugin.gtm.tabellen.model.DatenStatus;

import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.IStyle;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.style.theme.IThemeExtension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Extension registriert die Hintergrundfarben der Tabellenzellen,
 * sowie der Filterzeile.
 */
public class TabThemeExtension implements IThemeExtension {
	/**
	 * Styles are looked up by this exact string, so any cell label meant to get the filter
	 * background must equal it.
	 */
	public static final String ROW_FILTER_GESETZT =  "ROW_FILTER";

	  public static final Color FARBE_FILTER = SWTResourceManager.getColor(SWT.COLOR_YELLOW);

	  @Override
	  public void registerStyles(IConfigRegistry configRegistry) {
	      // Each status gets its own Style object, so the colors stay independent.
	      for (DatenStatus status: DatenStatus.values()) {
	          IStyle cellStyle = new Style();
	          cellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, status._farbe);
	          configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, DisplayMode.NORMAL, status.name());
	      }

	      IStyle cellStyle = new Style();
	      cellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, FARBE_FILTER);
	      configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, DisplayMode.NORMAL, ROW_FILTER_GESETZT);
	  }

	  @Override
	  public void unregisterStyles(IConfigRegistry configRegistry) {
	      for (DatenStatus status: DatenStatus.values()) {
	          configRegistry.unregisterConfigAttribute(CellConfigAttributes.CELL_STYLE, DisplayMode.NORMAL, status.name());
	      }
	      configRegistry.unregisterConfigAttribute(CellConfigAttributes.CELL_STYLE, DisplayMode.NORMAL, ROW_FILTER_GESETZT);
	  }

}

// Stand-in for NatTable's POI extension (not served by any registry): the Excel exporter for the .xls
// format (Apache POI's HSSF).
package org.eclipse.nebula.widgets.nattable.extension.poi;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Workbook;
import org.eclipse.nebula.widgets.nattable.export.IOutputStreamProvider;
import org.eclipse.swt.graphics.Color;

/**
 * Exportiert eine NatTable-Schicht in eine Excel-Datei im Format .xls.
 */
public class HSSFExcelExporter extends PoiExcelExporter {

	/**
	 * @param ausgabe liefert den Strom (z. B. nach einem Dateidialog) und die geschriebene Datei
	 */
	public HSSFExcelExporter(final IOutputStreamProvider ausgabe) {
		super(ausgabe);
	}

	@Override
	protected Workbook erzeugeArbeitsmappe() {
		return new HSSFWorkbook();
	}

	/** .xls kennt nur die Farben seiner Palette: die nächste wird genommen */
	@Override
	protected void setzeFuellfarbe(final CellStyle stil, final Color farbe) {
		final HSSFColor palettenFarbe = ((HSSFWorkbook) xlWorkbook).getCustomPalette()
				.findSimilarColor(farbe.getRed(), farbe.getGreen(), farbe.getBlue());
		stil.setFillForegroundColor(palettenFarbe.getIndex());
		stil.setFillPattern(FillPatternType.SOLID_FOREGROUND);
	}
}

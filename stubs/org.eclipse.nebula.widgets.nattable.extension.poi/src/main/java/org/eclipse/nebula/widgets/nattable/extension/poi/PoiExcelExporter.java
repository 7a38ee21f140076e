// Stand-in for NatTable's POI extension (not served by any registry): the Excel exporter of a NatTable
// layer; it writes the exported cells with Apache POI into a workbook and the workbook into the stream.
package org.eclipse.nebula.widgets.nattable.extension.poi;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.export.ExportConfigAttributes;
import org.eclipse.nebula.widgets.nattable.export.ILayerExporter;
import org.eclipse.nebula.widgets.nattable.export.IOutputStreamProvider;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.painter.cell.CellPainterWrapper;
import org.eclipse.nebula.widgets.nattable.painter.cell.ICellPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.VerticalTextPainter;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.IStyle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Shell;

/**
 * Exportiert eine NatTable-Schicht in eine Excel-Arbeitsmappe von Apache POI; welche Arbeitsmappe, legt die
 * Unterklasse fest. Ablauf (NatExporter): exportBegin, je Schicht exportLayerBegin, je Zeile exportRowBegin,
 * exportCell je Zelle, exportRowEnd, dann exportLayerEnd; exportEnd schreibt die Arbeitsmappe in den Strom.
 * Unterklassen dürfen nach exportLayerBegin eigene Zeilen ab {@link #currentRow} schreiben; die Tabelle folgt
 * darunter.
 */
public abstract class PoiExcelExporter implements ILayerExporter {

	/** Arbeitsmappe des laufenden Exports (ab exportBegin) */
	protected Workbook xlWorkbook;

	/** Blatt, in das geschrieben wird (ab exportLayerBegin) */
	protected Sheet xlSheet;

	/** nächste freie Zeile im Blatt */
	protected int currentRow;

	private final IOutputStreamProvider _ausgabe;

	private Row _zeile;

	private String _blattName;

	private boolean _aufGleichemBlatt;

	private boolean _spaltenBreiten;

	private boolean _zellRahmen;

	private boolean _senkrechterText;

	/** breiteste Zelle je Spalte des Blattes, in Pixeln */
	private final Map<Integer, Integer> _breiten = new HashMap<>();

	/** Zellstile je Aussehen; eine Arbeitsmappe fasst nur begrenzt viele Stile */
	private final Map<String, CellStyle> _stile = new HashMap<>();

	/**
	 * @param ausgabe liefert den Strom (z. B. nach einem Dateidialog) und die geschriebene Datei
	 */
	protected PoiExcelExporter(final IOutputStreamProvider ausgabe) {
		_ausgabe = ausgabe;
	}

	/**
	 * @return neue, leere Arbeitsmappe im Format der Unterklasse
	 */
	protected abstract Workbook erzeugeArbeitsmappe();

	/**
	 * Füllt den Hintergrund eines Zellstils mit der Farbe (oder der nächsten, die das Format kennt).
	 */
	protected abstract void setzeFuellfarbe(CellStyle stil, Color farbe);

	@Override
	public OutputStream getOutputStream(final Shell shell) {
		return _ausgabe.getOutputStream(shell);
	}

	@Override
	public Object getResult() {
		return _ausgabe.getResult();
	}

	@Override
	public void exportBegin(final OutputStream ausgabe) throws IOException {
		xlWorkbook = erzeugeArbeitsmappe();
		xlSheet = null;
		_stile.clear();
	}

	@Override
	public void exportEnd(final OutputStream ausgabe) throws IOException {
		xlWorkbook.write(ausgabe);
		xlWorkbook.close();
	}

	/**
	 * Legt ein neues Blatt an (Name der Schicht, sonst der gesetzte Blattname), außer die Schichten sollen auf
	 * ein Blatt und es gibt schon eines: dann geht es unter der vorigen Schicht weiter.
	 */
	@Override
	public void exportLayerBegin(final OutputStream ausgabe, final String layerName) throws IOException {
		if (xlSheet != null && _aufGleichemBlatt) {
			return;
		}
		String name = layerName != null && !layerName.isEmpty() ? layerName : _blattName;
		if (name == null || name.isEmpty()) {
			name = "Tabelle";
		}
		xlSheet = xlWorkbook.createSheet(WorkbookUtil.createSafeSheetName(name));
		currentRow = 0;
		_breiten.clear();
	}

	@Override
	public void exportLayerEnd(final OutputStream ausgabe, final String layerName) throws IOException {
		if (_spaltenBreiten) {
			// Breite in 1/256 Zeichen; ein Zeichen der Standardschrift ist etwa 7 Pixel breit
			_breiten.forEach((spalte, pixel) -> xlSheet.setColumnWidth(spalte, Math.min(255 * 256, pixel * 256 / 7 + 256)));
		}
	}

	@Override
	public void exportRowBegin(final OutputStream ausgabe, final int rowPosition) throws IOException {
		_zeile = xlSheet.createRow(currentRow);
	}

	@Override
	public void exportRowEnd(final OutputStream ausgabe, final int rowPosition) throws IOException {
		currentRow++;
	}

	@Override
	public void exportCell(final OutputStream ausgabe, final Object wert, final ILayerCell zelle,
			final IConfigRegistry configRegistry) throws IOException {
		final int spalte = zelle.getColumnPosition();
		final Cell xlZelle = _zeile.createCell(spalte);
		xlZelle.setCellStyle(ermittleStil(wert, zelle, configRegistry));
		if (zelle.getColumnSpan() == 1) {
			_breiten.merge(spalte, zelle.getBounds().width, Math::max);
		}
		// eine über mehrere Positionen verbundene Zelle trägt ihren Wert nur an ihrem Ursprung
		if (spalte != zelle.getOriginColumnPosition() || zelle.getRowPosition() != zelle.getOriginRowPosition()) {
			return;
		}
		if (wert instanceof Number) {
			xlZelle.setCellValue(((Number) wert).doubleValue());
		} else if (wert instanceof Boolean) {
			xlZelle.setCellValue((Boolean) wert);
		} else if (wert instanceof Date) {
			xlZelle.setCellValue((Date) wert);
		} else if (wert instanceof Calendar) {
			xlZelle.setCellValue((Calendar) wert);
		} else if (wert != null) {
			xlZelle.setCellValue(wert.toString());
		}
	}

	/** Zellen verschiedener Schichten auf ein Blatt schreiben */
	@Override
	public void setExportOnSameSheet(final boolean aufGleichemBlatt) {
		_aufGleichemBlatt = aufGleichemBlatt;
	}

	/** Name des Blattes, wenn die Schicht keinen hat */
	public void setSheetname(final String blattName) {
		_blattName = blattName;
	}

	/** Spaltenbreiten wie in der Tabelle */
	public void setApplyColumnWidths(final boolean spaltenBreiten) {
		_spaltenBreiten = spaltenBreiten;
	}

	/** dünner Rahmen um jede Zelle */
	public void setApplyCellBorders(final boolean zellRahmen) {
		_zellRahmen = zellRahmen;
	}

	/** senkrecht gemalter Text (VerticalTextPainter) auch in Excel senkrecht */
	public void setApplyVerticalTextConfiguration(final boolean senkrechterText) {
		_senkrechterText = senkrechterText;
	}

	private CellStyle ermittleStil(final Object wert, final ILayerCell zelle, final IConfigRegistry configRegistry) {
		final IStyle stil = configRegistry.getConfigAttribute(CellConfigAttributes.CELL_STYLE, DisplayMode.NORMAL,
				zelle.getConfigLabels());
		final Color farbe = stil != null ? stil.getAttributeValue(CellStyleAttributes.BACKGROUND_COLOR) : null;
		boolean senkrecht = false;
		if (_senkrechterText) {
			ICellPainter maler = configRegistry.getConfigAttribute(CellConfigAttributes.CELL_PAINTER, DisplayMode.NORMAL,
					zelle.getConfigLabels());
			while (maler instanceof CellPainterWrapper && !(maler instanceof VerticalTextPainter)) {
				maler = ((CellPainterWrapper) maler).getWrappedPainter();
			}
			senkrecht = maler instanceof VerticalTextPainter;
		}
		final String datumsFormat = wert instanceof Date || wert instanceof Calendar
				? configRegistry.getConfigAttribute(ExportConfigAttributes.DATE_FORMAT, DisplayMode.NORMAL)
				: null;
		final String schluessel = farbe + "|" + senkrecht + "|" + datumsFormat;
		CellStyle xlStil = _stile.get(schluessel);
		if (xlStil == null) {
			xlStil = xlWorkbook.createCellStyle();
			if (farbe != null) {
				setzeFuellfarbe(xlStil, farbe);
			}
			if (_zellRahmen) {
				xlStil.setBorderTop(BorderStyle.THIN);
				xlStil.setBorderBottom(BorderStyle.THIN);
				xlStil.setBorderLeft(BorderStyle.THIN);
				xlStil.setBorderRight(BorderStyle.THIN);
			}
			if (senkrecht) {
				xlStil.setRotation((short) 90);
			}
			if (datumsFormat != null) {
				xlStil.setDataFormat(xlWorkbook.createDataFormat().getFormat(datumsFormat));
			}
			_stile.put(schluessel, xlStil);
		}
		return xlStil;
	}
}

/*
 * Tests the table component in its sample view. Before each test the view is opened, its
 * TabellenGui, NatTable and GridLayer are located, and rows are added with the Neue Zeilen button;
 * the view is hidden after each test. One test toggles the setting checkboxes and the maximum-row
 * dialog, then reads cell text through the body's selection layer. The other calls the private CSV
 * and HTML export methods by reflection and the Excel export through its action, then checks the
 * row count and one sample cell of each output.
 */
package de.elbeto.buv.gtm.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.CellDisplayConversionUtils;
import org.eclipse.nebula.widgets.nattable.layer.stack.DefaultBodyLayerStack;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import de.elbeto.buv.plugin.gtm.tabellen.guitab.TabellenVew;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenAktionen;
import de.elbeto.buv.plugin.gtm.tabellen.guitabvew.TabellenGui;
import de.elbeto.buv.plugin.gtm.tabellen.model.DatenStatus;
import de.elbeto.buv.plugin.gtm.tabellen.viewtabtest.ViewTabTest;

/**
 * Die Tabellen-Komponente in ihrer Beispiel-Sicht: Einstellungsleiste und Export in csv, html und Excel.
 */
public class TabellenTest {

	/** Zeilen, die der Knopf der Beispiel-Sicht einfügt: 11 Beispiele und eine je Datenstatus */
	private static final int ZEILEN = 11 + DatenStatus.values().length;

	/**
	 * These fields are set anew by oeffneSicht before each test.
	 */
	private TabellenGui _gui;

	private NatTable _natTable;

	private GridLayer _gitter;

	@Before
	public void oeffneSicht() throws Exception {
		final Shell shell = TestHilfe.seite().showView(ViewTabTest.ID).getSite().getShell();
		_gui = (TabellenGui) TestHilfe.finde(shell, c -> c instanceof TabellenGui);
		_natTable = (NatTable) TestHilfe.finde(_gui, c -> c instanceof NatTable);
		_gitter = (GridLayer) _natTable.getLayer();
		// This click adds the ZEILEN rows that every count in the tests relies on.
		TestHilfe.klicke(TestHilfe.finde(shell, c -> c instanceof Button && ((Button) c).getText().startsWith("Neue Zeilen")));
	}

	@After
	public void schliesseSicht() {
		TestHilfe.seite().hideView(TestHilfe.seite().findView(ViewTabTest.ID));
	}

	@Test
	public void einstellungenAendernDieTabelle() {
		assertEquals(ZEILEN, koerper().getRowCount());
		// Column 4 of row 0 shows the value with its unit; after switching units off, only the
		// bare number remains.
		assertEquals("1 nn", zelle(4, 0));
		schalte(_gui.getCbtnWerteMitEinheit());
		assertEquals("1", zelle(4, 0));
		// Kopfzeile und Filterzeile, Spalte der Zeilennummern
		assertEquals(2, _gitter.getColumnHeaderLayer().getRowCount());
		// Switching the filter row off leaves a single header row.
		schalte(_gui.getCbtnFilterzeile());
		assertEquals(1, _gitter.getColumnHeaderLayer().getRowCount());
		// The row-number column is counted as one column of the row header layer until numbering
		// is switched off.
		assertEquals(1, _gitter.getRowHeaderLayer().getColumnCount());
		schalte(_gui.getCbtnZeilennummerierung());
		assertEquals(0, _gitter.getRowHeaderLayer().getColumnCount());
		// Zeile 8 gleicht Zeile 5 (gleiche Zeit) in den Vergleichsspalten
		schalte(_gui.getCbtnAenderungsdarstellung());
		// The change display drops the one row that equals its predecessor. The second toggle
		// restores all rows before the dialog step.
		assertEquals(ZEILEN - 1, koerper().getRowCount());
		schalte(_gui.getCbtnAenderungsdarstellung());

		// Dialog der maximalen Zeilenzahl: 5 statt unbegrenzt; die ältesten Zeilen fallen weg
		beantworteDialog("Maximale Zeilenzahl", dialog -> {
			// The first check button found in the dialog is taken as the unlimited option.
			// Clearing it lets the spinner value apply.
			final Button unbegrenzt = (Button) TestHilfe.finde(dialog, c -> c instanceof Button && (c.getStyle() & SWT.CHECK) != 0);
			unbegrenzt.setSelection(false);
			((Spinner) TestHilfe.finde(dialog, c -> c instanceof Spinner)).setSelection(5);
			TestHilfe.klicke(dialog.getDefaultButton());
		});
		// beantworteDialog is scheduled before this double click because the dialog blocks until
		// it is closed. The timer then serves it from within the blocked event loop.
		_gui.getLbMaxTabZeilen().notifyListeners(SWT.MouseDoubleClick, new Event());
		assertEquals("5", _gui.getLbMaxTabZeilen().getText());
		assertEquals(5, koerper().getRowCount());
		// zelle takes the column first, so this reads column 0 of row 4. That is the last of the
		// five remaining rows, and it must show the text of the last DatenStatus.
		assertEquals(DatenStatus.values()[DatenStatus.values().length - 1]._text, zelle(0, 4));
	}

	@Test
	public void exportiertCsvHtmlUndExcel() throws Exception {
		final TabellenVew vew = _gui.getTabellenVew();
		final File ordner = Files.createTempDirectory("tabellen").toFile();

		final List<String> csv = exportiere(vew, "exportiereCsv", new File(ordner, "t.csv"));
		// The header line is found by its content, so any lines above it are skipped. Every line
		// after it must be a data row, ZEILEN in all.
		final int kopf = csv.indexOf(";Spalte 1;Spalte 2;Spalte 3;Spalte 4;Spalte 5;");
		assertEquals(ZEILEN, csv.size() - kopf - 1);
		// Lines start with the row number and end with a separator, so the first data row reads
		// 1;…;1 nn;.
		assertTrue(csv.get(kopf + 1), csv.get(kopf + 1).startsWith("1;") && csv.get(kopf + 1).endsWith(";1 nn;"));

		final List<String> html = exportiere(vew, "exportiereHtml", new File(ordner, "t.html"));
		// Each data row is one line that opens with a tr element carrying a class attribute.
		assertEquals(ZEILEN, html.stream().filter(z -> z.startsWith("<tr class=")).count());
		assertTrue(html.stream().anyMatch(z -> z.startsWith("<td>1</td>") && z.endsWith("<td>1 nn</td>")));

		// Excel ohne Dateidialog in die angegebene Datei (.xls wird angehängt)
		final File xls = new File(ordner, "t.xls");
		// The path is passed without its extension, and Tabelle becomes the sheet name read below.
		// The boolean argument is false.
		final Method export = TabellenVew.class.getDeclaredMethod("konfiguriereTabellenExport", String.class, String.class, boolean.class);
		export.setAccessible(true);
		export.invoke(vew, new File(ordner, "t").getPath(), "Tabelle", false);
		vew.ausfuehrenAktion(TabellenAktionen.Aktion.ExportExcel);
		// The Excel file may be written after the action returns, so the test waits up to 10000 ms
		// for a non-empty file.
		assertTrue("keine Excel-Datei", TestHilfe.warte(() -> xls.length() > 0, 10_000));
		try (HSSFWorkbook mappe = new HSSFWorkbook(new FileInputStream(xls))) {
			final Sheet blatt = mappe.getSheet("Tabelle");
			int kopfZeile = -1;
			// The last row whose column 1 reads Spalte 1 is taken as the header. If none matches,
			// kopfZeile stays -1.
			for (final Row zeile : blatt) {
				if (zeile.getCell(1) != null && "Spalte 1".equals(zeile.getCell(1).getStringCellValue())) {
					kopfZeile = zeile.getRowNum();
				}
			}
			// unter der Kopfzeile die Filterzeile, dann die Zeilen
			assertEquals(ZEILEN, blatt.getLastRowNum() - kopfZeile - 1);
			// Column 1 holds Spalte 1, so column 5 is Spalte 5, the value with its unit, just as
			// in the last CSV field.
			assertEquals("1 nn", blatt.getRow(kopfZeile + 2).getCell(5).getStringCellValue());
		}
	}

	/** Ruft den Export der Tabelle in die Datei auf (wie nach dem Dateidialog) und liefert die Zeilen der Datei. */
	private static List<String> exportiere(final TabellenVew vew, final String methode, final File datei) throws Exception {
		// Each private export method takes a writer and an int, here 1000. A false result fails
		// the test with the method name as the message.
		final Method export = TabellenVew.class.getDeclaredMethod(methode, BufferedWriter.class, int.class);
		export.setAccessible(true);
		// The writer is closed before the file is read back, so all output has been flushed. Both
		// directions use ISO-8859-1, so umlauts compare equal.
		try (BufferedWriter writer = Files.newBufferedWriter(datei.toPath(), StandardCharsets.ISO_8859_1)) {
			assertTrue(methode, (Boolean) export.invoke(vew, writer, 1000));
		}
		return Files.readAllLines(datei.toPath(), StandardCharsets.ISO_8859_1);
	}

	/** alle Zeilen und Spalten der Tabelle, auch die nicht sichtbaren */
	private SelectionLayer koerper() {
		// The cast assumes that the grid's body layer is a DefaultBodyLayerStack.
		return ((DefaultBodyLayerStack) _gitter.getBodyLayer()).getSelectionLayer();
	}

	/** angezeigter Text einer Zelle der Tabelle */
	private String zelle(final int spalte, final int zeile) {
		// The cell goes through the display converter in the table's config registry, so the text
		// matches what the user sees, such as 1 nn with its unit.
		return CellDisplayConversionUtils.convertDataType(koerper().getCellByPosition(spalte, zeile),
				_natTable.getConfigRegistry()).toString();
	}

	private static void schalte(final Button knopf) {
		// The state is flipped here and then the click is sent, so the listeners see the toggled
		// value.
		knopf.setSelection(!knopf.getSelection());
		TestHilfe.klicke(knopf);
	}

	/** Bedient den Dialog mit dem Titel, sobald er offen ist (ein Dialog blockiert den Aufrufer). */
	private static void beantworteDialog(final String titel, final Consumer<Shell> bedienen) {
		// The timer runs on the current display's UI thread, which is the thread the test itself
		// runs on.
		final Display d = Display.getCurrent();
		d.timerExec(50, new Runnable() {
			private int _versuche;

			@Override
			public void run() {
				// The shell is matched by exact title and must be visible. Once it has been
				// served, no further timer is scheduled.
				for (final Shell s : d.getShells()) {
					if (titel.equals(s.getText()) && s.isVisible()) {
						bedienen.accept(s);
						return;
					}
				}
				// The timer retries every 50 ms for up to 200 tries, about 10 s, and then stops
				// without an error.
				if (++_versuche < 200) {
					d.timerExec(50, this);
				}
			}
		});
	}
}

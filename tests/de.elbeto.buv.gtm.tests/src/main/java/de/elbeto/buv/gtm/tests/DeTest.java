/*
 * GUI tests for the DE views that open from the TLS view's context menu. DeStatusTest reuses
 * oeffne, knopf and schliesseSichten. oeffne selects the DE in the navigation tree, runs the menu
 * action and stores the visible table of the opened view in _natTable. Every later helper (zeile,
 * zelle, spalte, setzeVorgabe, knopf, tabellenVew) reads from that field, so oeffne must run first
 * in each test. Dialogs are handled by observers registered before the click that opens them, and
 * the @After method removes them again.
 */
package de.elbeto.buv.gtm.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.edit.command.EditCellCommand;
import org.eclipse.nebula.widgets.nattable.edit.editor.ICellEditor;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.layer.LayerUtil;
import org.eclipse.nebula.widgets.nattable.layer.cell.CellDisplayConversionUtils;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.layer.stack.DefaultBodyLayerStack;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer.MoveDirectionEnum;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewReference;
import org.junit.After;
import org.junit.Test;

import de.elbeto.buv.plugin.gtm.de.aktionen.ViewDeFehlermeldungAbruf;
import de.elbeto.buv.plugin.gtm.de.aktionen.ViewDePassivierung;
import de.elbeto.buv.plugin.gtm.de.defehlermeldungabruf.DeFehlermeldungAbrufGui;
import de.elbeto.buv.plugin.gtm.de.depassivierung.DePassivierungGui;
import de.elbeto.buv.plugin.gtm.navigation.ViewNavigation;
import de.elbeto.buv.plugin.gtm.navigation.gui.NavigationGUI;
import de.elbeto.buv.plugin.gtm.navigation.menu.IMenuPunkt;
import de.elbeto.buv.plugin.gtm.navigation.menu.MenuVew;
import de.elbeto.buv.plugin.gtm.tabelle.TabellenVew;
import de.elbeto.buv.plugin.gtm.tabelle.info.ITabellenInfo;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabellenAktionen.Aktion;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabellenSpalte;

/**
 * Die DE-Sichten, geöffnet aus dem Kontextmenü der TLS-Sicht: Passivierung, Abruf der DE-Fehlermeldungen,
 * Legende, Export und Suche.
 */
public class DeTest {

	/**
	 * Menu paths are compared with IMenuPunkt.getName() in oeffne; each must match a menu entry
	 * exactly.
	 */
	private static final String PASSIVIERUNG = "Betrieb/Passivierung von DE";

	private static final String FEHLERABRUF = "Betrieb/Abruf DE-Fehlermeldung";

	/**
	 * Set by oeffne, and replaced on each call, so after several oeffne calls the helpers always
	 * act on the most recently opened view.
	 */
	private NatTable _natTable;

	/** eigene Dialogbeobachter */
	private final List<Listener> _filter = new ArrayList<>();

	/**
	 * Runs after every test: removes the TestHilfe observers and this test's own filters, then
	 * hides both DE views so the next oeffne finds a fresh table.
	 */
	@After
	public void schliesseSichten() {
		TestHilfe.entferneDialogBeobachter();
		// The filters were added for SWT.Activate in beobachte; removal must name the same event
		// type.
		_filter.forEach(f -> Display.getCurrent().removeFilter(SWT.Activate, f));
		for (final IViewReference r : TestHilfe.seite().getViewReferences()) {
			if (r.getId().equals(ViewDePassivierung.ID) || r.getId().equals(ViewDeFehlermeldungAbruf.ID)) {
				TestHilfe.seite().hideView(r);
			}
		}
	}

	/** Vorgabe passiv senden: nur an das DE ohne Fehler; Soll und Ist folgen, danach die Fehlermeldung. */
	@Test
	public void passivierungSendetVorgabe() throws Exception {
		// Both DE are selected together, so one passivation table shows both rows.
		oeffne(PASSIVIERUNG, "de.44110007.3", "de.50080042.2");
		final int ok = zeile("de.44110007.3");
		final int stoerung = zeile("de.50080042.2");
		// Waits until the data has arrived: the error-free DE reports Ist aktiv and the other
		// reports the fault StörEAK.
		assertTrue(TestHilfe.warte(() -> "aktiv".equals(zelle("Ist: DEKanalStatus", ok))
				&& "StörEAK".equals(zelle("DEFehlerStatus", stoerung)), 5_000));
		setzeVorgabe(ok, "passiv");
		setzeVorgabe(stoerung, "passiv");

		// Registered before the click, so the dialogs it opens are answered or closed and their
		// texts are collected in order.
		final List<String> fragen = TestHilfe.bestaetigeDialoge("Bestätigung");
		TestHilfe.schliesseDialoge("Information");
		final List<String> warnungen = TestHilfe.schliesseDialoge("Warnung");
		// The credentials dialog opened by sending is filled in by the Activate filter from
		// beobachte.
		urlasser("Tester", "tester");
		TestHilfe.klicke(knopf("Kanal-Vorgabe senden"));
		assertEquals("[]", warnungen.toString());
		assertTrue(fragen.get(0), fragen.get(0).contains("an 1 DE"));
		assertTrue(TestHilfe.warte(() -> "passiv".equals(zelle("Soll: DEKanalStatus", ok))
				&& "passiv".equals(zelle("Ist: DEKanalStatus", ok)), 5_000));
		assertEquals("aktiv", zelle("Soll: DEKanalStatus", stoerung));
		// The reported DEKanalStatus still shows aktiv while Ist is already passiv; that mismatch
		// is what the following query targets.
		assertEquals("aktiv", zelle("DEKanalStatus", ok));

		// nur das DE, dessen gemeldeter Kanalstatus nicht zum Ist passt, wird abgefragt
		TestHilfe.klicke(knopf("DE-Fehler abfragen"));
		// Index 1 is the confirmation text of the second click, the query.
		assertTrue(fragen.get(1), fragen.get(1).contains("an 1 DE"));
		assertTrue(TestHilfe.warte(() -> "passiv".equals(zelle("DEKanalStatus", ok)), 5_000));
	}

	/** Die Abfrage an alle DE: ein DE ohne Daten antwortet, eines ohne Quelle nicht. */
	@Test
	public void fehlerAbrufZeigtAntworten() throws Exception {
		oeffne(FEHLERABRUF, "de.44110007.6", "de.50070105.4", "de.50080011.3");
		final int ohneDaten = zeile("de.44110007.6");
		final int ohneQuelle = zeile("de.50070105.4");
		final int stoerung = zeile("de.50080011.3");
		assertTrue(TestHilfe.warte(() -> "keine Daten".equals(zelle("DEFehlerStatus", ohneDaten))
				&& "StörSM".equals(zelle("DEFehlerStatus", stoerung)), 5_000));

		final List<String> fragen = TestHilfe.bestaetigeDialoge("Bestätigung");
		TestHilfe.schliesseDialoge("Information");
		TestHilfe.klicke(knopf("DE-Fehler abfragen (alle)"));
		// The all-DE query covers the 3 DE of the view, regardless of their status.
		assertTrue(fragen.get(0), fragen.get(0).contains("an 3 DE"));
		assertTrue(TestHilfe.warte(() -> "ok".equals(zelle("DEFehlerStatus", ohneDaten)), 5_000));
		assertEquals("aktiv", zelle("DEKanalStatus", ohneDaten));
		// The DE without a source never answers, so its status stays unchanged after the wait for
		// the other one.
		assertEquals("keine Daten (keine Quelle)", zelle("DEFehlerStatus", ohneQuelle));
	}

	/** Beide Tabellen: Legende, Export (csv, Excel) und Suche. */
	@Test
	public void legendeExportUndSuche() throws Exception {
		// A temporary folder receives both the CSV file and the Excel file.
		final File ordner = Files.createTempDirectory("de").toFile();
		// Registered once before the loop, so the Find dialog is served in both views.
		beobachte("Find", suche -> {
			TestHilfe.alle(suche, Combo.class).get(0).setText("de.44110007.2");
			TestHilfe.klicke(TestHilfe.alle(suche, Button.class).stream().filter(b -> b.getText().replace("&", "").equals("Find"))
					.findFirst().get());
			suche.close();
		});
		// The same checks run on both views; each oeffne call replaces _natTable with the new
		// view's table.
		for (final String sicht : new String[] { PASSIVIERUNG, FEHLERABRUF }) {
			oeffne(sicht, "de.44110007.1", "de.44110007.2");
			assertTrue(TestHilfe.warte(() -> "ok".equals(zelle("DEFehlerStatus", zeile("de.44110007.2"))), 5_000));
			final List<String> legende = TestHilfe.schliesseDialoge("Legende");
			TestHilfe.klicke(knopf("Legende"));
			assertTrue(legende.toString(), legende.get(0).contains("DE Fehlermeldung"));

			final TabellenVew vew = tabellenVew();
			// The private CSV export is called by reflection with an open writer, bypassing any
			// file dialog, and must return true.
			final Method csv = TabellenVew.class.getDeclaredMethod("exportiereCsv", BufferedWriter.class, int.class);
			csv.setAccessible(true);
			final File datei = new File(ordner, "de.csv");
			// The same charset is used for writing and reading, so umlauts survive the round trip.
			try (BufferedWriter writer = Files.newBufferedWriter(datei.toPath(), StandardCharsets.ISO_8859_1)) {
				assertTrue((Boolean) csv.invoke(vew, writer, 1000));
			}
			final List<String> zeilen = Files.readAllLines(datei.toPath(), StandardCharsets.ISO_8859_1);
			assertTrue(zeilen.toString(), zeilen.stream().anyMatch(z -> z.endsWith(";Hersteller;")));
			// The data row starts with its row number and the object text, followed by the status
			// columns separated by semicolons.
			assertTrue(zeilen.toString(), zeilen.stream().anyMatch(z -> z.startsWith("2;de.44110007.2 EAK 1") && z.contains(";ok;aktiv;projektiert;0;12;")));

			// Suche im Suchdialog der Tabelle
			vew.ausfuehrenAktion(Aktion.Suchen);
			final int gesucht = zeile("de.44110007.2");
			// The Find filter types the pid and presses Find; success shows as the selection
			// anchor moving to that row.
			assertTrue(TestHilfe.warte(() -> koerper().getSelectionAnchor().getRowPosition() == gesucht, 5_000));
		}
		// Excel ohne Dateidialog
		final Method excel = TabellenVew.class.getDeclaredMethod("konfiguriereTabellenExport", String.class, String.class,
				boolean.class);
		// Sets file base path, sheet name and flag by reflection. At this point tabellenVew()
		// refers to the last view opened, the fault-retrieval view.
		excel.setAccessible(true);
		excel.invoke(tabellenVew(), new File(ordner, "de").getPath(), "Tabelle", false);
		tabellenVew().ausfuehrenAktion(Aktion.ExportExcel);
		final File xls = new File(ordner, "de.xls");
		// The export may finish later, so the test waits up to 10 s for a non-empty file.
		assertTrue(TestHilfe.warte(() -> xls.length() > 0, 10_000));
		try (HSSFWorkbook mappe = new HSSFWorkbook(new FileInputStream(xls))) {
			final List<String> texte = new ArrayList<>();
			// Collects the text of every cell on the sheet "Tabelle" for the checks below.
			mappe.getSheet("Tabelle").forEach(z -> z.forEach(zelle -> texte.add(zelle.toString())));
			assertTrue(texte.toString(), texte.stream().anyMatch(t -> t.startsWith("de.44110007.2 ")) && texte.contains("Hersteller"));
		}
	}

	/** Selektiert die DE in der TLS-Sicht der Navigation und wählt den Menüpunkt ihres Kontextmenüs. */
	void oeffne(final String menuPunkt, final String... pids) throws Exception {
		TestHilfe.seite().showView(ViewNavigation.ID);
		final NavigationGUI gui = TestHilfe.alle(TestHilfe.seite().getWorkbenchWindow().getShell(), NavigationGUI.class).get(0);
		final Combo sicht = TestHilfe.alle(gui, Combo.class).get(0);
		// Selecting a combo item programmatically fires no listeners, so the Selection event is
		// sent by hand.
		if (!"TLS Sicht".equals(sicht.getText())) {
			sicht.select(Arrays.asList(sicht.getItems()).indexOf("TLS Sicht"));
			sicht.notifyListeners(SWT.Selection, new Event());
			// The condition is never true, so this is a fixed 500 ms pause for the tree to switch.
			TestHilfe.warte(() -> false, 500);
		}
		final TreeViewer baum = gui.getTreeViewer();
		// The tree is fully expanded so that findeEintrag also reaches nested DE items, whose
		// labels end in "(pid)".
		baum.expandAll();
		final List<Object> de = new ArrayList<>();
		for (final String pid : pids) {
			de.add(TestHilfe.findeEintrag(baum.getTree().getItems(), t -> t.endsWith("(" + pid + ")")).getData());
		}
		// The selection holds the items' data objects, which the menu actions read.
		baum.setSelection(new StructuredSelection(de));
		// Every menu entry with a matching name runs; if no entry matches, nothing opens and the
		// lookup below fails.
		for (final IMenuPunkt p : MenuVew.getInstanz().getListeMenuPunkte()) {
			if (p.getName().equals(menuPunkt)) {
				p.getAktion().run();
			}
		}
		// Keeps only visible tables inside a DE view; findFirst().get() throws if none is found.
		_natTable = TestHilfe.alle(TestHilfe.seite().getWorkbenchWindow().getShell(), NatTable.class).stream()
				.filter(t -> t.isVisible() && gui(t) != null).findFirst().get();
	}

	/** die Oberfläche der DE-Sicht, in der die Tabelle liegt, sonst null */
	private static Composite gui(final Control c) {
		// Walks up the parent chain; returns null when the top is passed without meeting a DE
		// view.
		return c == null || c instanceof DePassivierungGui || c instanceof DeFehlermeldungAbrufGui ? (Composite) c
				: gui(c.getParent());
	}

	/** Wählt den Wert im Auswahlfeld der Spalte Vorgabe: Zelleditor öffnen, Wert wählen, übernehmen. */
	private void setzeVorgabe(final int zeile, final String wert) {
		// Positions are counted in the selection layer, but the body stack expects its own, so
		// both are converted first.
		final DefaultBodyLayerStack body = (DefaultBodyLayerStack) ((GridLayer) _natTable.getLayer()).getBodyLayer();
		final ILayerCell zelle = body.getCellByPosition(LayerUtil.convertColumnPosition(koerper(), spalte("Vorgabe: DEKanalStatus"), body),
				LayerUtil.convertRowPosition(koerper(), zeile, body));
		_natTable.doCommand(new EditCellCommand(_natTable, _natTable.getConfigRegistry(), zelle));
		final ICellEditor editor = _natTable.getActiveCellEditor();
		// The value is passed as a one-element array; commit writes it without moving the
		// selection.
		editor.setEditorValue(new String[] { wert });
		editor.commit(MoveDirectionEnum.NONE);
	}

	/** Bedient ab jetzt den Dialog mit dem Titel, sobald er erscheint (bis zum Ende des Tests). */
	private void beobachte(final String titel, final Consumer<Shell> bedienen) {
		final Display d = Display.getCurrent();
		// Fires on every activation of a shell with this title, so the handler may run more than
		// once if the dialog is reactivated.
		final Listener filter = e -> {
			if (e.widget instanceof Shell && titel.equals(((Shell) e.widget).getText())) {
				// Deferred so that the handler runs after the activation event, and skipped if the
				// shell has been disposed by then.
				d.asyncExec(() -> {
					if (!e.widget.isDisposed()) {
						bedienen.accept((Shell) e.widget);
					}
				});
			}
		};
		d.addFilter(SWT.Activate, filter);
		_filter.add(filter);
	}

	/** Füllt den Urlasser-Dialog aus und bestätigt ihn. */
	private void urlasser(final String benutzer, final String passwort) {
		// Expects the first two text fields of the dialog to be user name and password, then
		// presses the default button.
		beobachte("Urlasser", s -> {
			final List<Text> felder = TestHilfe.alle(s, Text.class);
			felder.get(0).setText(benutzer);
			felder.get(1).setText(passwort);
			TestHilfe.klicke(s.getDefaultButton());
		});
	}

	Button knopf(final String text) {
		// Looks for the button only inside the DE view holding the current table.
		return TestHilfe.findeKnopf(gui(_natTable), text);
	}

	private TabellenVew tabellenVew() throws Exception {
		final Composite c = gui(_natTable);
		// Two private fields are read in turn: first the view's _guiVew, then that object's
		// _tabVew.
		final Field guiVew = c.getClass().getDeclaredField("_guiVew");
		guiVew.setAccessible(true);
		final Object vew = guiVew.get(c);
		final Field tabVew = vew.getClass().getDeclaredField("_tabVew");
		tabVew.setAccessible(true);
		return (TabellenVew) tabVew.get(vew);
	}

	private SelectionLayer koerper() {
		return ((DefaultBodyLayerStack) ((GridLayer) _natTable.getLayer()).getBodyLayer()).getSelectionLayer();
	}

	private int spalte(final String name) {
		try {
			final Field info = TabellenVew.class.getDeclaredField("_tabInfo");
			info.setAccessible(true);
			// The column's index in the table info is converted to its position in the selection
			// layer, which can differ once columns are moved or hidden.
			final List<TabellenSpalte> spalten = ((ITabellenInfo) info.get(tabellenVew())).getTabellenSpalten();
			for (int i = 0; i < spalten.size(); i++) {
				if (name.equals(spalten.get(i).getName())) {
					return koerper().getColumnPositionByIndex(i);
				}
			}
		}
		catch (final Exception e) {
			// Reflection failures and unknown column names both fail the test with an
			// AssertionError.
			throw new AssertionError(e);
		}
		throw new AssertionError("Spalte fehlt: " + name);
	}

	private int zeile(final String pid) {
		for (int i = 0; i < koerper().getRowCount(); i++) {
			// Appending a space to both sides keeps "de.44110007.1" from matching the object
			// "de.44110007.12 …", whose text continues with "2".
			if ((zelle("Objekt", i) + " ").startsWith(pid + " ")) {
				return i;
			}
		}
		throw new AssertionError("Zeile fehlt: " + pid);
	}

	private String zelle(final String spalte, final int zeile) {
		// Returns the displayed text of the cell after the configured display conversion, not the
		// raw data value.
		return CellDisplayConversionUtils.convertDataType(koerper().getCellByPosition(spalte(spalte), zeile),
				_natTable.getConfigRegistry()).toString();
	}
}

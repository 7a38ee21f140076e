/*
 * Tests the table display views opened from the navigation tree. It covers the ways to open them,
 * online data from a test source, the change display, archive and configuration queries, filter,
 * sorting, column choice, CSV export and the view navigator. Before all tests, one table
 * definition, one filter, one sorting and one column choice are registered, so their names appear
 * in menus and combos. Each test selects tree nodes through a fresh NavigationTest, opens a view
 * from the context menu, and reads cells from its NatTable through helpers that find columns by
 * header text. After each test the data source is unsubscribed and every dialog view is hidden.
 */
package de.elbeto.buv.gtm.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.stack.DefaultBodyLayerStack;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.ClientSenderInterface;
import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.SenderRole;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.plugin.basislib.viewsnavi.gui.lib.NaviElement;
import de.elbeto.buv.plugin.basislib.viewsnavi.gui.lib.NaviVew;
import de.elbeto.buv.plugin.gtm.navigation.ViewGTMDialog;
import de.elbeto.buv.plugin.gtm.navigation.archiv.ArchivanfrageDaten;
import de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.Darstellungsoptionen;
import de.elbeto.buv.plugin.gtm.navigation.datenident.Datenident;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation;
import de.elbeto.buv.plugin.gtm.navigation.filter.AlleFilter;
import de.elbeto.buv.plugin.gtm.navigation.filter.Filter;
import de.elbeto.buv.plugin.gtm.navigation.gtmdiag.GTMDialogGUI;
import de.elbeto.buv.plugin.gtm.navigation.gtmdiag.GTMDialogGUIVew;
import de.elbeto.buv.plugin.gtm.navigation.knotenauswahl.Knotenauswahl;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.AlleSortierungen;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.Sortierung;
import de.elbeto.buv.plugin.gtm.navigation.tabellenvew.AlleTabellenVerwaltungen;
import de.elbeto.buv.plugin.gtm.navigation.tabellenvew.TabellenVerwaltung;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

/**
 * Die Tabellendarstellung: aus dem Baum geöffnet, Online-, Archiv- und Konfigurationsdaten, Filter,
 * Sortierung und Spaltenauswahl.
 */
public class TabellendarstellungTest {

	/**
	 * The same attribute group and aspect are used for the registered definitions, for sende and
	 * for the unsubscribe in schliessen, so the unsubscribe matches the subscription.
	 */
	private static final String ATG = "atg.verkehrsDatenLangZeitIntervall";
	private static final String ASP = "asp.externeErfassung";

	/**
	 * This field is replaced on each waehleImBaum call. baum() reads the tree from it, so it needs
	 * a prior selection.
	 */
	private NavigationTest _navigation;

	@BeforeClass
	public static void tabellenDefinieren() {
		// The online tests open this definition through the FS online entry of the Daten: Online
		// submenu.
		final Datenidentifikation online = new Datenidentifikation(Datenidentifikation.Datenart.Online, "typ.fahrStreifen", ATG, ASP);
		AlleTabellenVerwaltungen.getInstanz().addTabellenVerwaltung(new TabellenVerwaltung("Fahrstreifen ** FS online", online,
				new ArchivanfrageDaten(), new Darstellungsoptionen(1000), new Knotenauswahl()));
		final Datenident fs = new Datenident("typ.fahrStreifen", ATG);
		// The filter nur 1.1 keeps only objects matching fs.44110007.1.1.*, as checked in the
		// archive test.
		AlleFilter.getInstanz().addFilter(new Filter("nur 1.1", fs, new ArrayList<>(Arrays.asList(new Filter.FilterDef("Objekt", "fs.44110007.1.1.*")))));
		// The sorting qKfz ab passes false for qKfz.Wert, and the archive test expects the values
		// in descending text order.
		AlleSortierungen.getInstanzSortierungen().addSortierung(new Sortierung("qKfz ab", fs, new ArrayList<>(Arrays.asList(new Sortierung.SpaltenDef("qKfz.Wert", false)))));
		// The column choice drei lists three columns; after it is chosen, the header must be
		// exactly these columns in this order.
		AlleSortierungen.getInstanzSpaltenauswahl().addSortierung(new Sortierung("drei", fs,
				new ArrayList<>(Arrays.asList(new Sortierung.SpaltenDef("Objekt", true), new Sortierung.SpaltenDef("Datenzeit", true),
						new Sortierung.SpaltenDef("qKfz.Wert", true)))));
	}

	@After
	public void schliessen() {
		// This removes any dialog helper that a test left behind, for example after
		// schliesseDialoge.
		TestHilfe.entferneDialogBeobachter();
		// The static source outlives a test unless it is unsubscribed here. Resetting it to null
		// makes the next sende subscribe again.
		if (_quelle != null) {
			final ClientDavInterface dav = DavDatenVew.getInstanz().getDav();
			dav.unsubscribeSender(_quelle, dav.getDataModel().getObject("fs.44110007.1.1"),
					new DataDescription(dav.getDataModel().getAttributeGroup(ATG), dav.getDataModel().getAspect(ASP)));
			_quelle = null;
		}
		// Every dialog view is hidden, so views from this test do not affect the counts and
		// letzteTabelle in the next one.
		for (final IViewReference ref : TestHilfe.seite().getViewReferences()) {
			if (ref.getId().equals(ViewGTMDialog.ID)) {
				TestHilfe.seite().hideView(ref);
			}
		}
	}

	/** Doppelklick und die Kontextmenüs "Daten" und "Daten: Online > ..." öffnen je eine Tabellendarstellung. */
	@Test
	public void ausDerNavigationOeffnen() throws Exception {
		// The count before the test is kept because other views may already be open. Exactly three
		// new views are expected at the end.
		final int vorher = tabellen().size();
		waehleImBaum("Dortmund-Nordost Ri. Ost HFS (fs.44110007.1.1)");
		final TreeItem item = baum().getSelection()[0];
		// A DefaultSelection event with its item set stands for a double click on that tree entry.
		final Event doppelklick = new Event();
		doppelklick.item = item;
		baum().notifyListeners(SWT.DefaultSelection, doppelklick);
		// The first Text field of the newest view must show the object type.
		assertEquals("typ.fahrStreifen", TestHilfe.alle(letzteTabelle(), Text.class).get(0).getText());

		waehleImBaum("MQ Dortmund-Nordost Ri. Ost (mq.44110007.1)");
		klickeImKontextmenue("Daten");
		assertEquals("typ.messQuerschnitt", TestHilfe.alle(letzteTabelle(), Text.class).get(0).getText());

		waehleImBaum("Dortmund-Nordost Ri. Ost HFS (fs.44110007.1.1)");
		klickeImKontextmenue("Daten: Online", "FS online");
		// Opening through the online definition presets the attribute group combo to ATG.
		assertEquals(ATG, combo(letzteTabelle(), "Attributgruppe").getText());
		assertEquals(vorher + 3, tabellen().size());
	}

	/** Online: die aktuellen Datensätze, neue Datensätze als weitere Zeilen, ohne Quelle dieser Zustand. */
	@Test
	public void onlineDaten() throws Exception {
		final Composite tabelle = oeffneTabelle("FS online", "Dortmund-Nordost Ri. Ost HFS (fs.44110007.1.1)");
		TestHilfe.klicke(TestHilfe.findeKnopf(tabelle, "Start..."));
		final NatTable nat = nat(tabelle);
		// Without a source, the query yields two rows, and row 1 shows the no-source state in
		// column T.
		assertTrue(TestHilfe.warte(() -> zeilen(nat).size() == 2, 5_000));
		assertEquals("keine Daten (keine Quelle)", zelle(nat, 1, "T"));

		// The first sende subscribes as the source. The data set then arrives as a further row at
		// the end.
		sende(123);
		// The test waits until there are at least three rows and the last one shows the value with
		// its unit: 123 becomes 123 Fz/h.
		assertTrue(TestHilfe.warte(() -> zeilen(nat).size() >= 3
				&& "123 Fz/h".equals(zelle(nat, zeilen(nat).size() - 1, "qKfz.Wert")), 5_000));
		assertEquals("123 Fz/h", zelle(nat, zeilen(nat).size() - 1, "qKfz.Wert"));
		// Stopping ends the online query before schliessen hides the view.
		TestHilfe.klicke(TestHilfe.findeKnopf(tabelle, "...Stopp"));
	}

	/** Änderungsdarstellung: ein Datensatz, der dem vorigen desselben Objekts gleicht, wird nicht gezeigt. */
	@Test
	public void aenderungsdarstellungZeigtNurAenderungen() throws Exception {
		final Composite tabelle = oeffneTabelle("FS online", "Dortmund-Nordost Ri. Ost HFS (fs.44110007.1.1)");
		TestHilfe.klicke(TestHilfe.findeKnopf(tabelle, "Start..."));
		final NatTable nat = nat(tabelle);
		// Two equal data sets are sent, then a different one. Only the second 100 equals its
		// predecessor, so switching to the change display must remove exactly one row.
		sende(100);
		sende(100);
		sende(200);
		assertTrue(TestHilfe.warte(() -> spalte(nat, "qKfz.Wert").contains("200 Fz/h"), 5_000));
		final List<String> alle = spalte(nat, "qKfz.Wert");
		// Before switching, both rows with 100 must be present.
		assertEquals(alle.toString(), 2, alle.stream().filter("100 Fz/h"::equals).count());
		klickeRadio(tabelle, "Änderungsdarstellung");
		assertTrue(TestHilfe.warte(() -> zeilen(nat).size() == alle.size() - 1, 5_000));
		assertEquals(1, spalte(nat, "qKfz.Wert").stream().filter("100 Fz/h"::equals).count());
		TestHilfe.klicke(TestHilfe.findeKnopf(tabelle, "...Stopp"));
	}

	/** Archiv für zwei Objekte, dann Filter, Sortierung und Spaltenauswahl der Darstellungsoptionen. */
	@Test
	public void archivdatenFilterSortierungSpalten() throws Exception {
		// Two lanes are selected, so the archive answer holds rows for both of them.
		final Composite tabelle = oeffneTabelle("Daten", "Dortmund-Nordost Ri. Ost HFS (fs.44110007.1.1)",
				"Dortmund-Nordost Ri. Ost 1ÜFS (fs.44110007.1.2)");
		klickeRadio(tabelle, "Archiv");
		waehle(combo(tabelle, "Attributgruppe"), ATG);
		waehle(combo(tabelle, "Aspekt"), ASP);
		TestHilfe.klicke(TestHilfe.findeKnopf(tabelle, "Neue Archivanfrage..."));
		final NatTable nat = nat(tabelle);
		// Archive data arrives asynchronously, so the test waits up to 10000 ms for a row of the
		// second object.
		assertTrue(TestHilfe.warte(() -> spalte(nat, "Objekt").stream().anyMatch(o -> o.startsWith("fs.44110007.1.2")), 10_000));
		final int alle = zeilen(nat).size();

		// comboMit finds each option combo by its first entry, which is the constant for "none".
		waehle(comboMit(tabelle, AlleFilter.KEIN_FILTER), "nur 1.1");
		assertTrue(spalte(nat, "Objekt").stream().allMatch(o -> o.startsWith("fs.44110007.1.1")));
		// After the filter, every row must belong to 1.1, and there must be fewer rows than
		// before.
		assertTrue(zeilen(nat).size() < alle);

		waehle(comboMit(tabelle, AlleSortierungen.KEINE_SORTIERUNG), "qKfz ab");
		final List<String> werte = spalte(nat, "qKfz.Wert");
		final List<String> sortiert = new ArrayList<>(werte);
		// Values are compared as text in descending order, so 99 Fz/h sorts before 123 Fz/h,
		// because '9' > '1'.
		sortiert.sort((a, b) -> b.compareTo(a));
		assertEquals(sortiert, werte);

		waehle(comboMit(tabelle, AlleSortierungen.KEINE_SPALTENAUSWAHL), "drei");
		// kopf skips the row-number column, so only the three chosen columns remain.
		assertEquals(Arrays.asList("Objekt", "Datenzeit", "qKfz.Wert"), kopf(nat));
	}

	/** Der CSV-Export der Sicht schreibt alle dargestellten Spalten, auch die außerhalb der Sicht. */
	@Test
	public void csvExportMitSpaltenAusserhalbDerSicht() throws Exception {
		final Composite tabelle = oeffneTabelle("FS online", "Dortmund-Nordost Ri. Ost HFS (fs.44110007.1.1)");
		TestHilfe.klicke(TestHilfe.findeKnopf(tabelle, "Start..."));
		final NatTable nat = nat(tabelle);
		sende(123);
		assertTrue(TestHilfe.warte(() -> spalte(nat, "qKfz.Wert").contains("123 Fz/h"), 5_000));
		// vLkw.Wert is not among the shown header columns, yet the export below must contain it.
		assertTrue(kopf(nat).toString(), !kopf(nat).contains("vLkw.Wert"));
		// The view's table management object is reached by reflection: getGuiVew on the
		// GTMDialogGUI, then its _tabellenVew field.
		final Method guiVew = GTMDialogGUI.class.getDeclaredMethod("getGuiVew");
		guiVew.setAccessible(true);
		final Field feld = GTMDialogGUIVew.class.getDeclaredField("_tabellenVew");
		feld.setAccessible(true);
		final Object vew = feld.get(guiVew.invoke(TestHilfe.alle(tabelle, GTMDialogGUI.class).get(0)));
		// The five-argument exportiereCsv is called with 1000, two nulls and true. Its text must
		// start with Art; and must contain both the absent column and the value 123.
		final Method csv = vew.getClass().getDeclaredMethod("exportiereCsv", BufferedWriter.class, int.class, String.class, List.class,
				boolean.class);
		csv.setAccessible(true);
		final StringWriter text = new StringWriter();
		try (BufferedWriter writer = new BufferedWriter(text)) {
			assertTrue((Boolean) csv.invoke(vew, writer, 1000, null, null, true));
		}
		assertTrue(text.toString(), text.toString().startsWith("Art;") && text.toString().contains(";vLkw.Wert;")
				&& text.toString().contains(";123"));
		TestHilfe.klicke(TestHilfe.findeKnopf(tabelle, "...Stopp"));
	}

	/**
	 * Ein Archivexport, dessen Anfrage am Zeitbereich scheitert (Beginn nach Ende), meldet den Fehler und gibt die
	 * Datei nicht als erfolgreichen Export an das System zum Öffnen.
	 */
	@Test
	public void archivExportMitFalschemZeitbereichOeffnetKeineDatei() throws Exception {
		final Composite tabelle = oeffneTabelle("Daten", "Dortmund-Nordost Ri. Ost HFS (fs.44110007.1.1)");
		klickeRadio(tabelle, "Archiv");
		waehle(combo(tabelle, "Attributgruppe"), ATG);
		waehle(combo(tabelle, "Aspekt"), ASP);
		// relative Zeitangabe: Beginn vor einem Tag, Ende ("Tage bis") vor zwei Tagen
		final Spinner tageVor = TestHilfe.alle(tabelle, Spinner.class).stream().filter(s -> s.getSelection() == 1).findFirst().get();
		// The fifth spinner beside the one showing 1 is taken as the days-until field. Setting it
		// to 2 puts the end before the start.
		final Spinner tageBis = TestHilfe.alle(tageVor.getParent(), Spinner.class).get(4);
		tageBis.setSelection(2);
		// setSelection sends no Selection event, so the event is sent by hand.
		tageBis.notifyListeners(SWT.Selection, new Event());
		// The error dialogs are collected from here on, because the export click blocks while a
		// dialog is open.
		final List<String> fehler = TestHilfe.schliesseDialoge("Fehler");
		final List<String> log = new ArrayList<>();
		// Log messages are collected during the export, so the test can check that none of them
		// names the chosen folder.
		final ILogListener beobachter = (status, plugin) -> log.add(status.getMessage());
		Platform.addLogListener(beobachter);
		// im Dateidialog den Namen der Datei eingeben (Enter), die Endung ".csv" hängt der Dialog an
		final File ordner = Files.createTempDirectory("gtm").toFile();
		final Display d = Display.getCurrent();
		// The file dialog blocks the click, so the folder path, /archiv and Enter are posted from
		// a timer 1500 ms later, each character as a KeyDown followed by a KeyUp.
		d.timerExec(1500, () -> {
			for (final char zeichen : (ordner.getPath() + "/archiv" + SWT.CR).toCharArray()) {
				for (final int art : new int[] { SWT.KeyDown, SWT.KeyUp }) {
					final Event taste = new Event();
					taste.type = art;
					taste.keyCode = zeichen;
					taste.character = zeichen;
					d.post(taste);
				}
			}
		});
		try {
			TestHilfe.klicke(TestHilfe.findeKnopf(tabelle, "Archivanfrage >>> csv..."));
		} finally {
			// The log listener is removed even when the click throws.
			Platform.removeLogListener(beobachter);
		}
		assertTrue(fehler.toString(), fehler.size() == 1 && fehler.get(0).contains("Zeitbereich des Archivs ist nicht korrekt"));
		// The file named in the dialog must exist, while no log message may contain the folder
		// path.
		assertTrue(new File(ordner, "archiv.csv").exists());
		assertTrue(log.toString(), log.stream().noneMatch(m -> m.contains(ordner.getPath())));
	}

	/** Konfigurationsdaten der gewählten Objekte. */
	@Test
	public void konfigurationsdaten() throws Exception {
		final Composite tabelle = oeffneTabelle("Daten", "Dortmund-Nordost Ri. Ost HFS (fs.44110007.1.1)",
				"Dortmund-Nordost Ri. Ost 2ÜFS (fs.44110007.1.3)");
		klickeRadio(tabelle, "Konfiguration");
		waehle(combo(tabelle, "Attributgruppe"), "atg.fahrStreifen");
		waehle(combo(tabelle, "Aspekt"), "asp.eigenschaften");
		final NatTable nat = nat(tabelle);
		// Configuration data needs no start button. The test waits up to 5000 ms for one row per
		// selected object.
		assertTrue(TestHilfe.warte(() -> zeilen(nat).size() == 2, 5_000));
		// The Lage column must list the two lanes in this order.
		assertEquals(Arrays.asList("HFS", "2ÜFS"), spalte(nat, "Lage"));
	}

	/** Der Navigator der Sichten listet die offenen Tabellendarstellungen; ein Doppelklick holt eine nach vorn. */
	@Test
	public void sichtenNavigatorHoltSichtNachVorn() throws Exception {
		oeffneTabelle("Daten", "Köln-Merheim (lzz.50080042)");
		oeffneTabelle("Daten", "Kreuz Köln-Ost (lzz.50080011)");
		// Showing the navigator view creates its tree, which is read below.
		final IViewPart navi = TestHilfe.seite().showView("de.elbeto.buv.plugin.basislib.viewsnavi.viewnavi");
		final Tree tree = TestHilfe.alle((Composite) navi.getSite().getService(MPart.class).getWidget(), Tree.class).get(0);
		final List<NaviElement> elemente = new ArrayList<>(NaviVew.getInstanz().getListeNaviElemente());
		// Only entries of dialog views are kept, because the navigator list can hold other views
		// as well.
		elemente.removeIf(e -> !ViewGTMDialog.ID.equals(e.getViewId()));
		assertEquals(2, elemente.size());
		final NaviElement merheim = elemente.stream().filter(e -> e.getNaviText().contains("lzz.50080042")).findFirst().get();
		// Each group is expanded while it is scanned, and the child item whose data is the element
		// for lzz.50080042 is chosen.
		final TreeItem item = Arrays.stream(tree.getItems()).flatMap(g -> { g.setExpanded(true); return Arrays.stream(g.getItems()); })
				.filter(i -> i.getData() == merheim).findFirst().get();
		tree.setSelection(item);
		tree.notifyListeners(SWT.MouseDoubleClick, new Event());
		// The double click must make the view of that element the active part, compared by
		// secondary id.
		assertEquals(merheim.getViewSecondId(), ((IViewPart) TestHilfe.seite().getActivePart()).getViewSite().getSecondaryId());
	}

	/** Eine Sicht, deren Text im Navigator sich geändert hat, verschwindet beim Schließen aus dem Navigator. */
	@Test
	public void sichtenNavigatorNachTextaenderungGeschlossen() throws Exception {
		final IViewPart navi = TestHilfe.seite().showView("de.elbeto.buv.plugin.basislib.viewsnavi.viewnavi");
		final Tree tree = TestHilfe.alle((Composite) navi.getSite().getService(MPart.class).getWidget(), Tree.class).get(0);
		// The first view is opened and set to ATG only so that its navigator text sorts next to
		// the second view's.
		waehle(combo(oeffneTabelle("Daten", "Dortmund-Nordost Ri. Ost HFS (fs.44110007.1.1)"), "Attributgruppe"), ATG);
		final Composite tabelle = oeffneTabelle("Daten", "Dortmund-Nordost Ri. Ost HFS (fs.44110007.1.1)");
		final IViewPart sicht = (IViewPart) TestHilfe.seite().getActivePart();
		final String id = sicht.getViewSite().getSecondaryId();
		// der Text der zweiten Sicht ("fs.44110007.1.1  <->") stand vor dem der ersten (mit ATG) und steht nun dahinter
		waehle(combo(tabelle, "Attributgruppe"), ATG + "GeschwindigkeitVerteilungFs");
		TestHilfe.seite().hideView(sicht);
		// After hiding, no child item may carry an element with the closed view's secondary id.
		// The cast expects a NaviElement as the data of every child item.
		assertEquals("Einträge der geschlossenen Sicht " + id, 0, Arrays.stream(tree.getItems())
				.flatMap(g -> Arrays.stream(g.getItems())).filter(i -> id.equals(((NaviElement) i.getData()).getViewSecondId())).count());
	}

	// --- Hilfen ---

	/** Quelle der Testdaten, solange angemeldet */
	private static ClientSenderInterface _quelle;

	/** Sendet als Quelle einen Datensatz für fs.44110007.1.1 mit der Verkehrsstärke qKfz. */
	private static void sende(final int qKfz) throws Exception {
		final ClientDavInterface dav = DavDatenVew.getInstanz().getDav();
		final SystemObject fs = dav.getDataModel().getObject("fs.44110007.1.1");
		final AttributeGroup atg = dav.getDataModel().getAttributeGroup(ATG);
		final DataDescription beschreibung = new DataDescription(atg, dav.getDataModel().getAspect(ASP));
		// The test subscribes as source only once. Later calls reuse the same sender until
		// schliessen unsubscribes it.
		if (_quelle == null) {
			_quelle = new ClientSenderInterface() {
				@Override
				public void dataRequest(final SystemObject object, final DataDescription dataDescription, final byte state) {
				}

				@Override
				public boolean isRequestSupported(final SystemObject object, final DataDescription dataDescription) {
					return false;
				}
			};
			dav.subscribeSender(_quelle, fs, beschreibung, SenderRole.source());
		}
		final Data daten = dav.createData(atg);
		// T and qKfz.Wert are set as unscaled values. The table shows the qKfz value with its
		// unit, so 123 becomes 123 Fz/h.
		daten.getUnscaledValue("T").set(3600);
		daten.getItem("qKfz").getUnscaledValue("Wert").set(qKfz);
		// Each data set is stamped with the current time when it is sent.
		dav.sendData(new ResultData(fs, beschreibung, System.currentTimeMillis(), daten));
	}

	private Tree baum() {
		// This needs _navigation, which waehleImBaum sets.
		return _navigation.gui().getTreeViewer().getTree();
	}

	private void waehleImBaum(final String... knoten) throws Exception {
		// A fresh NavigationTest locates the navigation and switches to the count-station view.
		// The tree is then fully expanded, so every named node can be found.
		_navigation = new NavigationTest();
		_navigation.navigationFinden();
		_navigation.waehleSicht("Zählstellensicht (Zählstellenname)");
		_navigation.gui().getTreeViewer().expandAll();
		final List<Object> objekte = new ArrayList<>();
		for (final String k : knoten) {
			// Entries are matched by exact text. The data object of each match is collected, and
			// all of them are selected in one selection.
			objekte.add(TestHilfe.findeEintrag(baum().getItems(), k::equals).getData());
		}
		_navigation.gui().getTreeViewer().setSelection(new StructuredSelection(objekte));
	}

	private void klickeImKontextmenue(final String... pfad) {
		// MenuDetect lets the tree build its context menu for the current selection before the
		// menu is read.
		baum().notifyListeners(SWT.MenuDetect, new Event());
		Menu menu = baum().getMenu();
		MenuItem item = null;
		for (final String text : pfad) {
			// Each path step picks the item with that exact text and descends into its submenu.
			// Only the last item receives the Selection event.
			item = Arrays.stream(menu.getItems()).filter(i -> i.getText().equals(text)).findFirst().get();
			menu = item.getMenu();
		}
		item.notifyListeners(SWT.Selection, new Event());
		// The condition is never true, so this call is a fixed 500 ms pause that gives the view
		// time to open.
		TestHilfe.warte(() -> false, 500);
	}

	private Composite oeffneTabelle(final String menue, final String... knoten) throws Exception {
		waehleImBaum(knoten);
		// Daten is a top-level entry; any other name is looked up under Daten: Online.
		if (menue.equals("Daten")) {
			klickeImKontextmenue("Daten");
		} else {
			klickeImKontextmenue("Daten: Online", menue);
		}
		return letzteTabelle();
	}

	private static List<Composite> tabellen() {
		final List<Composite> liste = new ArrayList<>();
		for (final IViewReference ref : TestHilfe.seite().getViewReferences()) {
			// getView(false) does not restore views that have not been created. The list follows
			// the page's reference order, and letzteTabelle takes its last entry.
			if (ref.getId().equals(ViewGTMDialog.ID) && ref.getView(false) != null) {
				liste.add((Composite) ref.getView(false).getSite().getService(MPart.class).getWidget());
			}
		}
		return liste;
	}

	private static Composite letzteTabelle() {
		final List<Composite> liste = tabellen();
		return liste.get(liste.size() - 1);
	}

	private static Combo combo(final Composite c, final String art) {
		// Combos are told apart by the prefix of their tooltip. Aspekt expects "den Aspekt", and
		// any other kind expects "die" plus its name, so Attributgruppe gives "Bitte wählen Sie
		// die Attributgruppe".
		return TestHilfe.alle(c, Combo.class).stream().filter(k -> k.getToolTipText() != null
				&& k.getToolTipText().startsWith("Bitte wählen Sie " + (art.equals("Aspekt") ? "den Aspekt" : "die " + art))).findFirst().get();
	}

	private static Combo comboMit(final Composite c, final String erster) {
		// The first combo whose first item equals the given text is returned, and combos without
		// items are skipped.
		return TestHilfe.alle(c, Combo.class).stream().filter(k -> k.getItemCount() > 0 && k.getItem(0).equals(erster)).findFirst().get();
	}

	private static void waehle(final Combo combo, final String text) {
		// select does not send a Selection event, so it is sent by hand and followed by a 300 ms
		// pause.
		combo.select(Arrays.asList(combo.getItems()).indexOf(text));
		combo.notifyListeners(SWT.Selection, new Event());
		TestHilfe.warte(() -> false, 300);
	}

	private static void klickeRadio(final Composite c, final String text) {
		for (final Button b : TestHilfe.alle(c, Button.class)) {
			if ((b.getStyle() & SWT.RADIO) != 0) {
				// Radio buttons are set by hand, so only the visible one with this text ends up
				// selected. The click then notifies the listeners.
				b.setSelection(text.equals(b.getText()) && b.isVisible());
			}
		}
		TestHilfe.klicke(TestHilfe.findeKnopf(c, text));
		TestHilfe.warte(() -> false, 300);
	}

	private static NatTable nat(final Composite c) {
		return TestHilfe.alle(c, NatTable.class).get(0);
	}

	/** @return Texte der Spaltenüberschriften */
	private static List<String> kopf(final NatTable nat) {
		final List<String> kopf = new ArrayList<>();
		// The loop starts at column 1, which skips the row-number column. Row 0 is the column
		// header row.
		for (int s = 1; s < nat.getColumnCount(); s++) {
			kopf.add(String.valueOf(nat.getDataValueByPosition(s, 0)));
		}
		return kopf;
	}

	/** @return alle Zeilen, auch die außerhalb der Sicht, je Zeile die Texte der Zellen in den Spalten von {@link #kopf} */
	private static List<List<String>> zeilen(final NatTable nat) {
		// Rows are read from the layer beneath the viewport, so rows scrolled out of view are
		// included. Viewport column positions are mapped to that layer, and a null value becomes
		// an empty string.
		final ViewportLayer sicht = ((DefaultBodyLayerStack) ((GridLayer) nat.getLayer()).getBodyLayer()).getViewportLayer();
		final ILayer alle = sicht.getScrollableLayer();
		final List<List<String>> zeilen = new ArrayList<>();
		for (int z = 0; z < alle.getRowCount(); z++) {
			final List<String> zeile = new ArrayList<>();
			for (int s = 0; s < sicht.getColumnCount(); s++) {
				final Object wert = alle.getDataValueByPosition(sicht.localToUnderlyingColumnPosition(s), z);
				zeile.add(wert != null ? wert.toString() : "");
			}
			zeilen.add(zeile);
		}
		return zeilen;
	}

	private static String zelle(final NatTable nat, final int zeile, final String spalte) {
		// The column index from kopf fits zeilen, because the body layer has no row-number column,
		// just as kopf skips it.
		return zeilen(nat).get(zeile).get(kopf(nat).indexOf(spalte));
	}

	private static List<String> spalte(final NatTable nat, final String spalte) {
		// The column is found by header text, and the value at that index is collected from every
		// row, including rows outside the visible area.
		final int index = kopf(nat).indexOf(spalte);
		final List<String> werte = new ArrayList<>();
		for (final List<String> zeile : zeilen(nat)) {
			werte.add(zeile.get(index));
		}
		return werte;
	}
}

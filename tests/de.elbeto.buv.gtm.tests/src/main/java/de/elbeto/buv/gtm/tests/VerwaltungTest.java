/*
 * Opens the GTM management views through their commands and drives them as a user would, then
 * checks both the in-memory singletons and the stored parameters. Dialogs are answered by SWT
 * Activate filters: TestHilfe observers confirm or close dialogs by title, and the input filter
 * held in _eingabe fills in text or picks list entries. Each handler must be registered before the
 * click that opens its dialog, since the dialog is activated while the click's listeners run. The
 * handler then acts later through asyncExec. After each test, aufraeumen removes every filter and
 * hides the opened views, so the next test starts without leftover handlers.
 */
package de.elbeto.buv.gtm.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.junit.After;
import org.junit.Test;

import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.plugin.gtm.navigation.ViewNavigation;
import de.elbeto.buv.plugin.gtm.navigation.datenident.Datenident;
import de.elbeto.buv.plugin.gtm.navigation.filter.AlleFilter;
import de.elbeto.buv.plugin.gtm.navigation.filter.Filter;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.AlleKbFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.KbFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterlzzs.AlleLzzsFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterlzzs.LzzsFilter;
import de.elbeto.buv.plugin.gtm.navigation.filtertlsfg.AlleTlsFgFilter;
import de.elbeto.buv.plugin.gtm.navigation.filtertlsfg.TlsFgFilter;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.AlleSortierungen;
import de.elbeto.buv.plugin.gtm.navigation.tabellenvew.AlleTabellenVerwaltungen;
import de.elbeto.buv.plugin.gtm.navigation.tabellenvew.TabellenVerwaltung;
import de.elbeto.buv.projektlib.param.MapParameterDateien;
import de.elbeto.buv.projektlib.param.MapParameterRwSpeicher;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;
import de.elbeto.buv.projektlib.speicher.GrundEinstellungen;

/**
 * Die Sichten, die aus der Navigation und über die Befehle der GTM geöffnet werden: Filter, Sortierung,
 * Spaltenauswahl, KB-Filter, Tabellenverwaltung, Parameter-Import/-Export, Parameterdateien, Perspektive.
 */
public class VerwaltungTest {

	/**
	 * Command ids are this prefix plus a suffix such as "filter" or "perspektive", as built in
	 * oeffne and the perspective test.
	 */
	private static final String BEFEHL = "de.elbeto.buv.gtm.datvew.";

	/**
	 * Holds the single input filter set by gibEin or waehleAus; each call replaces it. JUnit
	 * creates a new instance per test, so it starts as null in every test.
	 */
	private Listener _eingabe;

	@After
	public void aufraeumen() {
		// Without this, dialog observers from this test would keep answering dialogs of later test
		// classes that reuse the same titles.
		TestHilfe.entferneDialogBeobachter();
		if (_eingabe != null) {
			Display.getCurrent().removeFilter(SWT.Activate, _eingabe);
		}
		// Hides every GTM navigation plugin view except the main navigation, so each test finds
		// its view freshly opened by its own command.
		for (final IViewReference ref : TestHilfe.seite().getViewReferences()) {
			if (ref.getId().startsWith("de.elbeto.buv.plugin.gtm.navigation.") && !ref.getId().equals(ViewNavigation.ID)) {
				TestHilfe.seite().hideView(ref);
			}
		}
	}

	/** Filter, Sortierung, Spaltenauswahl: anlegen, kopieren, umbenennen, löschen; gespeichert für den Neustart. */
	@Test
	public void filterSortierungSpaltenauswahlVerwalten() {
		// oeffne runs the command and returns the view's widget, failing if the view did not open.
		final Composite filter = oeffne("filter", "de.elbeto.buv.plugin.gtm.navigation.filter.view");
		// The dialog titles name the selected element, so after F1 is created it is selected and
		// copied to F2. F2 is then renamed to F3, and F3 is deleted. Each gibEin replaces the
		// previous input handler.
		gibEin("Erstellen eines neuen Elements", "F1");
		TestHilfe.klicke(TestHilfe.findeKnopf(filter, "Neu"));
		gibEin("Kopieren des Elements <F1>", "F2");
		TestHilfe.klicke(TestHilfe.findeKnopf(filter, "Kopieren"));
		gibEin("Umbenennen des Elements <F2>", "F3");
		TestHilfe.klicke(TestHilfe.findeKnopf(filter, "Umbenennen"));
		// Presses the default button of the delete confirmation; the observer stays active until
		// aufraeumen.
		TestHilfe.bestaetigeDialoge("Löschen des Elements bestätigen");
		TestHilfe.klicke(TestHilfe.findeKnopf(filter, "Löschen"));
		// Reads the filters back from the framework storage under ALLE_FILTER, to prove the
		// changes were saved and not only held in memory.
		final Map<String, Filter> gespeichert = new MapParameterRwSpeicher(KonstantenGTM.PAR_RW_SPEICHER).ermittleMap(KonstantenGTM.ALLE_FILTER,
				Filter.class);
		// The same check runs on the in-memory names and the stored names: after the four steps
		// only F1 may remain.
		for (final java.util.List<String> namen : Arrays.asList(AlleFilter.getInstanz().getAlleFilterNamen(), new ArrayList<>(gespeichert.keySet()))) {
			assertTrue(namen.toString(), namen.contains("F1") && !namen.contains("F2") && !namen.contains("F3"));
		}

		// The handler is registered before the argument expression opens the view and clicks "Neu"
		// in it.
		gibEin("Erstellen eines neuen Elements", "S1");
		TestHilfe.klicke(TestHilfe.findeKnopf(oeffne("sortierung", "de.elbeto.buv.plugin.gtm.navigation.sortierung.view"), "Neu"));
		gibEin("Erstellen eines neuen Elements", "A1");
		TestHilfe.klicke(TestHilfe.findeKnopf(oeffne("spaltenauswahl", "de.elbeto.buv.plugin.gtm.navigation.spalten.view"), "Neu"));
		// Sorting and column selection are separate instances of AlleSortierungen, so each is
		// checked on its own.
		assertTrue(AlleSortierungen.getInstanzSortierungen().getAlleSortierungNamen().contains("S1"));
		assertTrue(AlleSortierungen.getInstanzSpaltenauswahl().getAlleSortierungNamen().contains("A1"));
	}

	/** Der KB-Filter, über den Knopf der Navigation geöffnet und dort angelegt, grenzt den Baum ein. */
	@Test
	public void kbFilterAusDerNavigation() throws Exception {
		// Borrows the navigation helpers of NavigationTest. navigationFinden runs first, before
		// gui() and the other helpers are used.
		final NavigationTest navigation = new NavigationTest();
		navigation.navigationFinden();
		// The button is found by its tooltip. get() throws if no button matches, which fails the
		// test.
		final Button knopf = TestHilfe.alle(navigation.gui(), Button.class).stream()
				.filter(b -> "Öffnet die Sicht 'Verwaltung von KB-Filtern'".equals(b.getToolTipText())).findFirst().get();
		TestHilfe.klicke(knopf);
		final Composite kbFilter = sicht("de.elbeto.buv.plugin.gtm.navigation.kbfilter.view");
		gibEin("Filtername", "Süd");
		TestHilfe.klicke(TestHilfe.findeKnopf(kbFilter, "Neuen Filter einfügen..."));
		// Registers the handler for the selection dialog that opens from the area button clicked
		// below.
		waehleAus("Auswahl der Konfigurationsbereiche", "kb.gtmNetzNrwSued");
		final java.util.List<Button> auswahl = TestHilfe.alle(kbFilter, Button.class);
		// Keeps only the buttons that open the area selection, one for each filter row.
		auswahl.removeIf(b -> !"Öffnet den Dialog für die Auswahl der Konfigurationsbereiche".equals(b.getToolTipText()));
		TestHilfe.klicke(auswahl.get(auswahl.size() - 1)); // der neue Filter steht (nach Namen) am Ende
		// The filter must hold exactly the one chosen area.
		assertEquals(new HashSet<>(Arrays.asList("kb.gtmNetzNrwSued")), AlleKbFilter.getInstanz().getFilterObjekt("Süd").getSetKbPid());

		navigation.waehleSicht("Zählstellensicht (Zählstellenname)");
		navigation.waehleFilter(navigation.comboKb(), "Süd");
		// The roots are joined with "|"; with the "Süd" filter only these three counting stations
		// remain.
		assertEquals("Kreuz Köln-Ost (lzz.50080011)|Köln-Lövenich (lzz.50070105)|Köln-Merheim (lzz.50080042)|", navigation.wurzeln());
		// Resets the KB filter so later tests see the unfiltered tree.
		navigation.waehleFilter(navigation.comboKb(), AlleKbFilter.KEIN_FILTER);
	}

	/** Eine ungespeicherte Änderung am Filter, den der Text über der Liste ausblendet, wird erst erfragt und dann gespeichert. */
	@Test
	public void ausgeblendeteAenderungSpeichern() {
		final Composite filter = oeffne("filter", "de.elbeto.buv.plugin.gtm.navigation.filter.view");
		gibEin("Erstellen eines neuen Elements", "F4");
		TestHilfe.klicke(TestHilfe.findeKnopf(filter, "Neu"));
		final java.util.List<Combo> datenident = TestHilfe.alle(filter, Combo.class);
		datenident.get(0).setText("typ.fahrStreifen");
		// setText alone raises no selection event, so each combo is notified by hand to take over
		// the type and then the attribute group.
		TestHilfe.klicke(datenident.get(0));
		datenident.get(1).setText("atg.fahrStreifen");
		TestHilfe.klicke(datenident.get(1));
		// Both handlers are set before the text change, because that change brings up the save
		// question and then an information dialog.
		final java.util.List<String> frage = TestHilfe.bestaetigeDialoge("Speichern des Elements bestätigen");
		TestHilfe.schliesseDialoge("Information");
		// Typing in the text above the list hides F4, which still has unsaved changes.
		TestHilfe.alle(filter, Text.class).get(0).setText("xyz");
		// The save question must have been asked exactly once.
		assertEquals(1, frage.size());
		assertEquals(new Datenident("typ.fahrStreifen", "atg.fahrStreifen"), AlleFilter.getInstanz().getFilter("F4").getDatenident());
	}

	/** LZZS-, TLS-FG- und KB-Filter: ein neuer Filter mit dem vorgegebenen Namen ersetzt den vorhandenen "Filtername" nicht. */
	@Test
	public void vorgegebenerFilternameErsetztKeinenFilter() {
		// Each of the three stores gets a filter named "Filtername" with its own set, so any
		// replacement would show in the assertions below.
		AlleLzzsFilter.getInstanz().addFilter(new LzzsFilter("Filtername", new HashSet<>(Arrays.asList("lzz.50080011"))));
		AlleTlsFgFilter.getInstanz().addFilter(new TlsFgFilter("Filtername", new HashSet<>(Arrays.asList("typ.deLve"))));
		AlleKbFilter.getInstanz().addFilter(new KbFilter("Filtername", new HashSet<>(Arrays.asList("kb.gtmNetzNrwSued"))));
		// One observer covers both dialogs because they share this title.
		TestHilfe.bestaetigeDialoge("Filtername"); // Eingabe mit der Vorgabe und die Meldung "Doppelter Filtername"
		try {
			for (final String sicht : Arrays.asList("lzzsfilter", "tlsfgfilter", "kbfilter")) {
				TestHilfe.klicke(TestHilfe.findeKnopf(oeffne(sicht, "de.elbeto.buv.plugin.gtm.navigation." + sicht + ".view"),
						"Neuen Filter einfügen..."));
			}
			// Unchanged sets show that the existing filters were kept.
			assertEquals(new HashSet<>(Arrays.asList("lzz.50080011")), AlleLzzsFilter.getInstanz().getFilterObjekt("Filtername").getSetLzzsPid());
			assertEquals(new HashSet<>(Arrays.asList("typ.deLve")), AlleTlsFgFilter.getInstanz().getFilterObjekt("Filtername").getSetDeTypPid());
			assertEquals(new HashSet<>(Arrays.asList("kb.gtmNetzNrwSued")), AlleKbFilter.getInstanz().getFilterObjekt("Filtername").getSetKbPid());
		} finally {
			// Runs even when an assertion fails, and writes the deletion to storage so that no
			// "Filtername" filter stays behind for later runs.
			AlleLzzsFilter.getInstanz().loescheFilter("Filtername");
			AlleLzzsFilter.getInstanz().speichereAlleFilter();
			AlleTlsFgFilter.getInstanz().loescheFilter("Filtername");
			AlleTlsFgFilter.getInstanz().speichereAlleFilter();
			AlleKbFilter.getInstanz().loescheFilter("Filtername");
			AlleKbFilter.getInstanz().speichereAlleFilter();
		}
	}

	/** Tabellenverwaltung: eine Tabellendefinition anlegen, sie ist gespeichert. */
	@Test
	public void tabellenverwaltungVerwalten() {
		final Composite tabVew = oeffne("tabellenverwaltung", "de.elbeto.buv.plugin.gtm.navigation.tabellenverwaltung.view");
		gibEin("Erstellen eines neuen Elements", "T1");
		TestHilfe.klicke(TestHilfe.findeKnopf(tabVew, "Neu"));
		assertNotNull(AlleTabellenVerwaltungen.getInstanz().getTabellenVerwaltung("T1"));
		// Checks the stored map as well, so that the new definition is known to have been saved.
		assertTrue(new MapParameterRwSpeicher(KonstantenGTM.PAR_RW_SPEICHER)
				.ermittleMap(KonstantenGTM.ALLE_TABELLEN_VERWALTUNGEN, TabellenVerwaltung.class).containsKey("T1"));
	}

	/** Parameter-Import/-Export: die Filter des Benutzers in den Ordner kopieren. */
	@Test
	public void filterInDenOrdnerExportieren() throws Exception {
		// Export1 exists only in memory; the export must still write it to the empty temporary
		// folder.
		AlleFilter.getInstanz().addFilter(new Filter("Export1", new Datenident("typ.fahrStreifen", "atg.fahrStreifen"), new ArrayList<>()));
		final File ordner = Files.createTempDirectory("paramExport").toFile();
		final Composite filterSeite = oeffneFilterSeite(ordner);
		// Tree 0 is the user's side; "--->" copies it into the folder.
		final String info = kopiereAlle(filterSeite, 0, "--->");
		assertTrue(info, info.contains("erfolgreich kopiert"));
		// The export counts as found only if some file name in the folder contains the filter
		// name.
		assertTrue(Arrays.toString(ordner.list()), Arrays.stream(ordner.list()).anyMatch(n -> n.contains("Export1")));
	}

	/** Parameter-Import/-Export: zwei Dateien mit gleichem Filter unter verschiedenen Namen zeigen und importieren beide. */
	@Test
	public void gleicheFilterUnterZweiNamenImportieren() throws Exception {
		final File ordner = Files.createTempDirectory("paramImport").toFile();
		final Filter filter = new Filter("Gleich", new Datenident("typ.fahrStreifen", "atg.fahrStreifen"), new ArrayList<>());
		final MapParameterDateien<Filter> dateien = new MapParameterDateien<>(ordner.getPath());
		// The same Filter object is written under two names, so the two files differ only in their
		// entry names.
		dateien.speichereEintrag(new HashMap<>(), KonstantenGTM.ALLE_FILTER, "Gleich1", filter);
		dateien.speichereEintrag(new HashMap<>(), KonstantenGTM.ALLE_FILTER, "Gleich2", filter);
		final Composite filterSeite = oeffneFilterSeite(ordner);
		// Tree 1 shows the folder; its first item is "Alle", and both entries must appear beneath
		// it.
		final TreeItem alle = TestHilfe.alle(filterSeite, Tree.class).get(1).getItem(0);
		assertNotNull(TestHilfe.findeEintrag(alle.getItems(), "Gleich1"::equals));
		assertNotNull(TestHilfe.findeEintrag(alle.getItems(), "Gleich2"::equals));
		final String info = kopiereAlle(filterSeite, 1, "<---");
		// Both files must be imported, even though their contents are equal.
		assertTrue(info, info.contains("Alle <2> Parameter"));
	}

	/** Öffnet den Parameter-Import/-Export mit dem Ordner und darin den Reiter "Filter". */
	private Composite oeffneFilterSeite(final File ordner) {
		// Stored before the view opens, so that the view lists this temporary folder.
		GrundEinstellungen.speichereParameterFuerBenutzer(KonstantenGTM.ORDNER_PARAM_IMPORT_EXPORT, ordner.getPath(), "Test");
		final Composite sicht = oeffne("paramimportexport", "de.elbeto.buv.plugin.gtm.navigation.paramimportexport.view");
		final TabFolder reiter = TestHilfe.alle(sicht, TabFolder.class).get(0);
		// Selecting a tab in code raises no SWT event; the method returns the control of the
		// "Filter" tab directly.
		reiter.setSelection(Arrays.asList(reiter.getItems()).stream().filter(t -> t.getText().equals("Filter")).findFirst().get());
		return (Composite) reiter.getSelection()[0].getControl();
	}

	/** Hakt "Alle" im Baum (0 links, 1 rechts) an, kopiert mit dem Knopf und liefert die Information danach. */
	private static String kopiereAlle(final Composite seite, final int baumNr, final String knopf) {
		final Tree baum = TestHilfe.alle(seite, Tree.class).get(baumNr);
		final TreeItem alle = baum.getItem(0);
		// setChecked raises no event either, so a Selection event with detail CHECK is sent,
		// letting the view react as it would to a real checkbox click.
		alle.setChecked(true);
		final Event pruefen = new Event();
		pruefen.detail = SWT.CHECK;
		pruefen.item = alle;
		baum.notifyListeners(SWT.Selection, pruefen);
		TestHilfe.bestaetigeDialoge("Parameter kopieren");
		final java.util.List<String> info = TestHilfe.schliesseDialoge("Information");
		TestHilfe.klicke(TestHilfe.findeKnopf(seite, knopf));
		// If no information dialog comes within 10 seconds, the list is still empty and the result
		// is "[]", so the caller's contains assertion fails and prints that text.
		TestHilfe.warte(() -> !info.isEmpty(), 10_000);
		return info.toString();
	}

	/** Parameterdateien (Sicht anzeigen): aus einer Konfigurationsdatei die Dateien der Tabellenverwaltungen schreiben. */
	@Test
	public void tabellenverwaltungsDateienSchreiben() throws Exception {
		final File ordner = Files.createTempDirectory("paramDateien").toFile();
		final File konfig = new File(ordner, "konfig.csv");
		// A header row and two data rows in semicolon-separated form; the assertions below expect
		// them to yield exactly one subfolder holding one file.
		Files.write(konfig.toPath(), Arrays.asList("KOMMENTAR;TYP;TYP_KB;DATENART;ATG_VERERBT;ATG;ASPEKT;ASPEKT_VAR;TAB_VEW_NAME;",
				";typ.fahrStreifen;kb.gtmVerkehrsModell;Online;;atg.verkehrsDatenLangZeitIntervall;asp.externeErfassung;;FS online;",
				"# vererbt;typ.de;kb.gtmTlsModell;Online;;atg.de;asp.eigenschaften;;DE;"));
		// This view has no command here, so it is opened directly through the page.
		TestHilfe.seite().showView("de.elbeto.buv.plugin.gtm.navigation.paramdateien.view");
		final Composite sicht = sicht("de.elbeto.buv.plugin.gtm.navigation.paramdateien.view");
		final java.util.List<Text> texte = TestHilfe.alle(sicht, Text.class);
		// Field 1 takes the configuration file and field 2 the target folder.
		texte.get(1).setText(konfig.getPath());
		texte.get(2).setText(ordner.getPath());
		final Button erstellen = TestHilfe.findeKnopf(sicht, "Tabellenverwaltungen erstellen");
		erstellen.setEnabled(true);
		// The confirmation is answered and the information closed, both before the click that
		// triggers them.
		TestHilfe.bestaetigeDialoge("Bestätigung");
		final java.util.List<String> info = TestHilfe.schliesseDialoge("Information");
		TestHilfe.klicke(erstellen);
		assertTrue(TestHilfe.warte(() -> !info.isEmpty(), 10_000));
		// Only directories are counted, so the configuration file in the same folder does not
		// affect the result.
		final File[] unterordner = ordner.listFiles(File::isDirectory);
		assertEquals(1, unterordner.length);
		assertEquals(1, unterordner[0].list().length);
	}

	/** Der Befehl der GTM-Perspektive öffnet sie und setzt sie zurück. */
	@Test
	public void perspektiveOeffnenUndZuruecksetzen() {
		// The view is hidden first, so that finding it again after the command proves the
		// perspective was reset.
		TestHilfe.seite().hideView(TestHilfe.seite().findView("de.elbeto.buv.plugin.basislib.viewsnavi.viewnavi"));
		// Every command call in this class expects a null result from ausfuehrenAktion.
		assertNull(AktionenVew.getInstanz().ausfuehrenAktion(BEFEHL + "perspektive"));
		assertEquals("de.elbeto.buv.gtm.rw.prj.Perspective", TestHilfe.seite().getPerspective().getId());
		assertNotNull(TestHilfe.seite().findView("de.elbeto.buv.plugin.basislib.viewsnavi.viewnavi"));
	}

	/** Öffnet die Sicht über ihren Befehl. */
	private Composite oeffne(final String befehl, final String sichtId) {
		assertNull(AktionenVew.getInstanz().ausfuehrenAktion(BEFEHL + befehl));
		return sicht(sichtId);
	}

	private static Composite sicht(final String sichtId) {
		final IViewPart sicht = TestHilfe.seite().findView(sichtId);
		assertNotNull(sichtId, sicht);
		// The condition is always false, so the event loop runs for the full 200 ms, giving the
		// new view time to build its controls.
		TestHilfe.warte(() -> false, 200);
		// The view's widget is taken from its MPart and used as the root for all searches in the
		// view.
		return (Composite) sicht.getSite().getService(MPart.class).getWidget();
	}

	/** Gibt ab jetzt in den Eingabedialog mit dem Titel den Text ein und bestätigt ihn. */
	private void gibEin(final String titel, final String text) {
		if (_eingabe != null) {
			Display.getCurrent().removeFilter(SWT.Activate, _eingabe);
		}
		// The filter stays active, so every later dialog with this title gets the same text until
		// the filter is replaced or removed.
		_eingabe = e -> {
			if (e.widget instanceof Shell && titel.equals(((Shell) e.widget).getText())) {
				final Shell shell = (Shell) e.widget;
				// Deferred through asyncExec so the dialog is filled in and confirmed only after
				// its activation has been handled.
				Display.getCurrent().asyncExec(() -> {
					TestHilfe.alle(shell, Text.class).get(0).setText(text);
					TestHilfe.klicke(shell.getDefaultButton());
				});
			}
		};
		Display.getCurrent().addFilter(SWT.Activate, _eingabe);
	}

	/** Wählt ab jetzt im Auswahldialog mit dem Titel den Eintrag aus, der den Text enthält, und bestätigt. */
	private void waehleAus(final String titel, final String eintrag) {
		// Calling gibEin first removes the filter now held in _eingabe, before this method assigns
		// a new one.
		gibEin("-", "-");
		_eingabe = e -> {
			if (e.widget instanceof Shell && titel.equals(((Shell) e.widget).getText())) {
				final Shell shell = (Shell) e.widget;
				Display.getCurrent().asyncExec(() -> {
					final org.eclipse.swt.widgets.List liste = TestHilfe.alle(shell, org.eclipse.swt.widgets.List.class).get(0);
					// Every entry containing the text is selected. List.select raises no event, so
					// the dialog is then driven by events sent to its first button and its default
					// button.
					for (int i = 0; i < liste.getItemCount(); i++) {
						if (liste.getItem(i).contains(eintrag)) {
							liste.select(i);
						}
					}
					TestHilfe.alle(shell, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
					TestHilfe.klicke(shell.getDefaultButton());
				});
			}
		};
		Display.getCurrent().addFilter(SWT.Activate, _eingabe);
	}
}

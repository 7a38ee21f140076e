/*
 * Drives the BASt band views through the running workbench, as a user would. Each test selects
 * counting stations in the navigation tree, opens a view from their context menu with oeffne,
 * fills fields, clicks, and polls for results with TestHilfe.warte. Dialogs block the call that
 * opens them, so beantworte answers them from SWT timer runnables scheduled beforehand. Pending
 * answerers sit in the static _beantworter list, and opened views sit in _sichten; the @After
 * method cancels the answerers and hides the views. exportiereCsv combines answerers with a posted
 * Enter key to save through the file dialog, then reads the written file back.
 */
package de.elbeto.buv.gtm.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.junit.After;
import org.junit.Test;

import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;
import de.elbeto.buv.elbeto.lib.gui.widget.DatumOhneZeit;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.plugin.gtm.bast.KonstantenGTMBast;
import de.elbeto.buv.plugin.gtm.bast.aktionen.AktionenBast;
import de.elbeto.buv.plugin.gtm.bast.gui.ExportGUI;
import de.elbeto.buv.plugin.gtm.bast.gui.ImportBenutzerEinstellungen;
import de.elbeto.buv.plugin.gtm.bast.gui.ImportBenutzerEinstellungenVerwaltung;
import de.elbeto.buv.plugin.gtm.bast.gui.ImportGUI;
import de.elbeto.buv.plugin.gtm.navigation.menu.IMenuPunkt;
import de.elbeto.buv.plugin.gtm.navigation.menu.MenuVew;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;
import de.elbeto.buv.projektlib.speicher.OrdnerEinstellungen;

/**
 * BASt-Band: Export und Import mit dem Stellvertreter des BASt-Band-Servers, Import-Dateiauswahl auf dem FTP- und
 * dem SFTP-Server (Ports aus bast.test.ftpPort/bast.test.sftpPort, gestartet von tests/ftp-sftp-server.sh),
 * die Prüfungen der Datenverfügbarkeit im Archiv mit ihrer CSV-Ausgabe.
 */
public class BastTest {

	/** Sichten, die der Test geöffnet hat */
	private final List<IViewPart> _sichten = new ArrayList<>();

	/** Dialogbeantworter, die noch warten */
	private static final List<Runnable> _beantworter = new ArrayList<>();

	@After
	public void schliesseSichten() {
		// Statusmeldungen, die der Datenverteiler schon zugestellt hat, erst noch anzeigen lassen
		TestHilfe.warte(() -> false, 500);
		// timerExec with a negative delay cancels the runnable's pending timer, so an answerer
		// left over from this test cannot operate a dialog of the next one.
		for (final Runnable r : _beantworter) {
			Display.getCurrent().timerExec(-1, r);
		}
		_beantworter.clear();
		for (final IViewPart sicht : _sichten) {
			TestHilfe.seite().hideView(sicht);
		}
	}

	/** Export aus dem Kontextmenü: Fortschritt vom Server, Abbruch, Voreinstellung gespeichert und wieder geladen. */
	@Test
	public void exportMitFortschrittAbbruchUndVoreinstellung() throws Exception {
		// The stations must be selected first, because oeffne requires the menu action to be
		// enabled for the current selection.
		waehleZaehlstellen("Dortmund-Nordost (lzz.44110007)", "Kreuz Köln-Ost (lzz.50080011)", "Köln-Merheim (lzz.50080042)");
		ExportGUI gui = oeffne("BASt-Band Export", ExportGUI.class);
		final long jetzt = System.currentTimeMillis();
		// The month shift is the second argument of getVerschobenenDateTime. The range runs from
		// the first day four months back to the end of last month, which is four whole months;
		// three stations times four months fits the 12 in the awaited "(1/12)".
		gui.getDatumVon().setzeDatumZeit(DatumFunktionen.getMonatAnfang(DatumFunktionen.getVerschobenenDateTime(jetzt, -4, 0)));
		gui.getDatumBis().setzeDatumZeit(DatumFunktionen.getMonatEnde(DatumFunktionen.getVerschobenenDateTime(jetzt, -1, 0)));
		gui.getTxtURL().setText("localhost");
		gui.getTxtPort().setText("2121");
		gui.getTxtBenutzer().setText("bast");
		gui.getTxtPasswd().setText("bast");
		// A final copy for the lambdas, since gui is reassigned when the view is reopened below.
		final ExportGUI g = gui;
		assertTrue("Export nicht startbar", TestHilfe.warte(() -> g.getBtnExportieren().isEnabled(), 10_000));
		TestHilfe.klicke(gui.getBtnExportieren());
		// Passing the message log as the assertion text shows the server's output when the wait
		// times out.
		assertTrue(meldungen(gui), TestHilfe.warte(() -> meldungen(g).contains("(1/12)"), 10_000));
		assertTrue(meldungen(gui), meldungen(gui).contains("Export V2004 für 3 Zählstellen"));
		// Read while the export is still running, so the bar must be strictly between 0 and 100;
		// after the cancel it is expected at exactly 100.
		final int fortschritt = gui.getPrgFortschrittsanzeige().getSelection();
		assertTrue("Fortschritt " + fortschritt, fortschritt > 0 && fortschritt < 100);
		TestHilfe.klicke(gui.getBtnAbbrechen());
		assertTrue(meldungen(gui), TestHilfe.warte(() -> meldungen(g).contains("Export abgebrochen nach"), 10_000));
		assertEquals(100, gui.getPrgFortschrittsanzeige().getSelection());
		assertTrue(TestHilfe.warte(() -> g.getBtnExportieren().isEnabled(), 5_000));

		// Scheduled before the click because the save dialog blocks the click until it closes. The
		// answerer types the preset name into the dialog's first Text and presses its default
		// button.
		beantworte("Speichern", dialog -> {
			TestHilfe.alle(dialog, Text.class).get(0).setText("Versuch FTP");
			TestHilfe.klicke(dialog.getDefaultButton());
		});
		TestHilfe.klicke(knopf(gui, "Speichern"));
		TestHilfe.klicke(knopf(gui, "Sicht schließen"));
		// Proves the view really closed, so the reopened view has fresh fields and its values
		// below can only come from the preset.
		assertEquals(null, TestHilfe.seite().findView("de.elbeto.buv.plugin.gtm.bast.export.view"));
		gui = oeffne("BASt-Band Export", ExportGUI.class);
		final Combo voreinstellungen = gui.getComboGespeicherteExporteinstellungen();
		voreinstellungen.setText("Versuch FTP");
		// Combo.setText fires no Selection event, so the listeners are notified by hand to load
		// the preset.
		voreinstellungen.notifyListeners(SWT.Selection, new Event());
		assertEquals("2121", gui.getTxtPort().getText());
		assertEquals("localhost", gui.getTxtURL().getText());
	}

	/** Regel für den Start des Exports: ein Zeitraum, der vor seinem Anfang endet, sperrt den Export mit Grund. */
	@Test
	public void exportGesperrtBeiUmgekehrtemZeitraum() throws Exception {
		waehleZaehlstellen("Köln-Merheim (lzz.50080042)");
		final ExportGUI gui = oeffne("BASt-Band Export", ExportGUI.class);
		gui.getTxtURL().setText("localhost");
		gui.getTxtBenutzer().setText("bast");
		assertTrue("Export nicht startbar", TestHilfe.warte(() -> gui.getBtnExportieren().isEnabled(), 10_000));
		final long jetzt = System.currentTimeMillis();
		gui.getDatumVon().setzeDatumZeit(jetzt);
		// Zero months and minus one day: the end lies one day before the start.
		gui.getDatumBis().setzeDatumZeit(DatumFunktionen.getVerschobenenDateTime(jetzt, 0, -1));
		gui.getTxtBenutzer().setText("bast2");
		assertTrue(!gui.getBtnExportieren().isEnabled());
		// The reason is read from the tooltip of the button's parent composite, not from the
		// button itself.
		final String grund = gui.getBtnExportieren().getParent().getToolTipText();
		assertTrue(grund, grund.contains("von-Datum darf nicht nach dem bis-Datum liegen"));
	}

	/** Import: Dateien auf dem FTP- und dem SFTP-Server wählen, starten, Status; Voreinstellung gespeichert. */
	@Test
	public void importVomFtpUndSftpServer() {
		final String ftpPort = System.getProperty("bast.test.ftpPort");
		final String sftpPort = System.getProperty("bast.test.sftpPort");
		// Fails early with a hint when the servers from the start script are not running.
		assertNotNull("FTP/SFTP-Server fehlen (tests/ftp-sftp-server.sh, -Dbast.test.ftpPort/sftpPort)", ftpPort);
		AktionenVew.getInstanz().ausfuehrenAktion(AktionenBast.COMMAND_ID_IMPORT);
		// The import is opened through its command, so its GUI is looked up as the first ImportGUI
		// under the workbench shell.
		final ImportGUI gui = TestHilfe.alle(TestHilfe.seite().getWorkbenchWindow().getShell(), ImportGUI.class).get(0);
		_sichten.add(TestHilfe.seite().findView("de.elbeto.buv.plugin.gtm.bast.import.view"));
		gui.getTxtURL().setText("localhost");
		gui.getTxtPort().setText(ftpPort);
		gui.getTxtBenutzer().setText("bast");
		gui.getTxtPasswd().setText("bast");
		// waehleAlleDateien sorts the names, so the comparison does not depend on the server's
		// listing order.
		assertEquals(Arrays.asList("Z44110007_2024-10.dat", "Z50080011_2024-10.dat"), waehleAlleDateien(gui));

		gui.getRbtnSftp().setSelection(true);
		gui.getRbtnFtp().setSelection(false);
		// setSelection fires no event, so both radio states are set first and the click then lets
		// the view react to the final state.
		TestHilfe.klicke(gui.getRbtnSftp());
		gui.getTxtPort().setText(sftpPort);
		gui.getRadioBASt2007().setSelection(true);
		TestHilfe.klicke(gui.getRadioBASt2007());
		// With BASt 2007 chosen, the offered files start with G instead of Z.
		assertEquals(Arrays.asList("G44110007_2024-10.dat", "G50080011_2024-10.dat"), waehleAlleDateien(gui));
		assertEquals("Es werden 2 Dateien importiert.", gui.getLbBAStBandDatenDateiAuswahl().getText());
		assertTrue("Import nicht startbar", TestHilfe.warte(() -> gui.getBtnImportieren().isEnabled(), 10_000));
		TestHilfe.klicke(gui.getBtnImportieren());
		assertTrue(gui.getTxtMeldungen().getText(),
				TestHilfe.warte(() -> gui.getTxtMeldungen().getText().contains("Import abgeschlossen: 2 Dateien."), 10_000));
		// The message names the SFTP port, showing that the files came over SFTP and not over FTP.
		assertTrue(gui.getTxtMeldungen().getText(), gui.getTxtMeldungen().getText().contains("G50080011_2024-10.dat von SFTP-Server localhost:" + sftpPort));

		// erste gespeicherte Importeinstellung (frischer Arbeitsbereich): danach ausgewählt und löschbar
		final Combo voreinstellungen = gui.getComboGespeicherteImporteinstellungen();
		// On a fresh workspace the combo holds only an empty entry.
		assertEquals(Arrays.asList(""), Arrays.asList(voreinstellungen.getItems()));
		beantworte("Speichern", dialog -> {
			TestHilfe.alle(dialog, Text.class).get(0).setText("Versuch SFTP");
			TestHilfe.klicke(dialog.getDefaultButton());
		});
		TestHilfe.klicke(knopf(gui, "Speichern"));
		assertEquals("Versuch SFTP", voreinstellungen.getText());
		assertTrue("Löschen gesperrt", gui.getBtnloeschenImporteinstellung().isEnabled());
		// The preset is checked through a newly built ImportBenutzerEinstellungenVerwaltung
		// instead of the view's fields.
		final ImportBenutzerEinstellungen gespeichert = new ImportBenutzerEinstellungenVerwaltung(new HashMap<>())
				.getMapImportBenutzerEinstellungen().get("Versuch SFTP");
		assertEquals(sftpPort, gespeichert.getFtpServerPort());
		// Matches the SFTP and BASt 2007 choices made above.
		assertTrue(!gespeichert.isIstFtp() && gespeichert.isBast2007());
	}

	/** BASt-Daten: schnelle Prüfung für zwei Monate, vollständige Prüfung der fehlerhaften Zeile, CSV. */
	@Test
	public void bastDatenVerfuegbarkeitSchnellUndVollstaendig() throws Exception {
		waehleZaehlstellen("Dortmund-Nordost (lzz.44110007)");
		final Composite gui = oeffne("BASt-Daten Verfügbarkeit", Composite.class, "BastDatenPruefGUI");
		final long vorVorMonat = DatumFunktionen.getMonatAnfang(DatumFunktionen.getVerschobenenDateTime(System.currentTimeMillis(), -2, 0));
		final List<DatumOhneZeit> datum = TestHilfe.alle(gui, DatumOhneZeit.class);
		datum.get(0).setzeDatumZeit(vorVorMonat);
		// The end date is one month after the start, so the table covers two months.
		datum.get(1).setzeDatumZeit(DatumFunktionen.getVerschobenenDateTime(vorVorMonat, 1, 0));
		TestHilfe.klicke(knopf(gui, "Tabelle neu laden"));
		final Table tabelle = TestHilfe.alle(gui, Table.class).get(0);
		assertEquals(6, tabelle.getItemCount());
		// Lücke am 15. des vorvorigen Monats (DaV-Datei): Monatsmitte fehlt
		final TableItem zeile = zeile(tabelle, "Dortmund-Nordost Ri. Ost 1ÜFS");
		// Columns 3 and 4 hold the status of the first and second month.
		assertEquals("<50%|ok", zeile.getText(3) + "|" + zeile.getText(4));
		assertEquals("ok|ok", zeile(tabelle, "Dortmund-Nordost Ri. Ost HFS").getText(3) + "|" + zeile(tabelle, "Dortmund-Nordost Ri. Ost HFS").getText(4));

		// More than one button is labelled "Fehlende"; skip(1) takes the second. The assertion
		// below expects it to check the faulty row.
		TestHilfe.klicke(TestHilfe.alle(gui, Button.class).stream().filter(b -> "Fehlende".equals(b.getText())).skip(1).findFirst().get());
		assertTrue(zeile.getChecked());
		TestHilfe.klicke(knopf(gui, "Vollständige Prüfung"));
		final Calendar monat = Calendar.getInstance();
		monat.setTimeInMillis(vorVorMonat);
		// Hours in the month as milliseconds from its start to just past its end. For example, a
		// 30-day month gives 720 hours, so the expected text is "696 ok - 24 F". A month with a
		// daylight-saving change gives 719 or 721 hours.
		final int stunden = (int) ((DatumFunktionen.getMonatEnde(vorVorMonat) + 1 - vorVorMonat) / 3_600_000L);
		assertEquals((stunden - 24) + " ok - 24 F", zeile(tabelle, "Dortmund-Nordost Ri. Ost 1ÜFS").getText(3));

		final String text = exportiereCsv(gui, KonstantenGTMBast.ORDNER_BAST_DATEN_PRUEF,
				"BASt 2004_Verfügbarkeit_" + String.format("%1$tm.%1$tY-", monat), KonstantenGTM.KODIERUNG_CSV);
		assertTrue(text, text.contains("Dortmund-Nordost;Dortmund-Nordost Ri. Ost 1ÜFS;" + (stunden - 24) + " ok - 24 F;"));
	}

	/** LZZS-Daten für gestern: je Fahrstreifen und Stunde, DE-Daten BASt 2007 (ein Fahrstreifen ohne DE), mit CSV. */
	@Test
	public void lzzsDatenVerfuegbarkeitFuerEinenTag() throws Exception {
		waehleZaehlstellen("Dortmund-Nordost (lzz.44110007)");
		final Composite gui = oeffne("LZZS-Daten Verfügbarkeit", Composite.class, "LzzsDatenPruefGUI");
		TestHilfe.klicke(knopf(gui, "gestern"));
		final Button bast2007 = knopf(gui, "BASt 2007");
		bast2007.setSelection(true);
		knopf(gui, "BASt 2004").setSelection(false);
		// The same pattern as in the import test: set both radios, then click the one chosen so
		// the view takes the format.
		TestHilfe.klicke(bast2007);
		TestHilfe.klicke(knopf(gui, "Tabelle neu laden"));
		final Table tabelle = TestHilfe.alle(gui, Table.class).get(0);
		assertEquals(6, tabelle.getItemCount());
		// Lücke gestern 20-22 Uhr am DE de.44110007.2 (DaV-Datei); Ri. West 2ÜFS hat kein DE
		assertEquals("ok ok ok ok ok ok ok ok ok ok ok ok ok ok ok ok ok ok ok ok F F ok ok ",
				stunden(zeile(tabelle, "Dortmund-Nordost Ri. Ost 1ÜFS")));
		final TableItem ohneDe = zeile(tabelle, "Dortmund-Nordost Ri. West 2ÜFS");
		assertEquals("keine Quelle", ohneDe.getText(2));
		assertEquals("F F F F F F F F F F F F F F F F F F F F F F F F ", stunden(ohneDe));

		// Yesterday as day.month.year, the suffix of the CSV file name.
		final String gestern = String.format("%1$td.%1$tm.%1$tY", DatumFunktionen.getVerschobenenDateTime(System.currentTimeMillis(), 0, -1));
		final String text = exportiereCsv(gui, KonstantenGTMBast.ORDNER_LZZS_DATEN_PRUEF, "BASt 2007_Verfügbarkeit_" + gestern,
				KonstantenGTM.KODIERUNG_CSV);
		assertTrue(text, text.contains("Dortmund-Nordost;Dortmund-Nordost Ri. Ost 1ÜFS;de.44110007.2;ok;"));
		// The two F hours appear in the CSV row between ok cells.
		assertTrue(text, text.contains(";ok;F;F;ok;ok;"));
	}

	/** Ältere Import-Prüfung aus ihrem Menüpunkt: schnelle Prüfung im Archiv und CSV. */
	@Test
	public void alteImportPruefungAusDemMenuepunkt() throws Exception {
		waehleZaehlstellen("Köln-Lövenich (lzz.50070105)");
		final Composite gui = oeffne("BASt-Band Import Prüfung", Composite.class, "ImportPruefGUI");
		final long vorVorMonat = DatumFunktionen.getMonatAnfang(DatumFunktionen.getVerschobenenDateTime(System.currentTimeMillis(), -2, 0));
		// Every date field gets the same month, so start and end of the check coincide.
		for (final DatumOhneZeit datum : TestHilfe.alle(gui, DatumOhneZeit.class)) {
			datum.setzeDatumZeit(vorVorMonat);
		}
		TestHilfe.klicke(knopf(gui, "Tabelle neu laden"));
		final Table tabelle = TestHilfe.alle(gui, Table.class).get(0);
		assertEquals(4, tabelle.getItemCount());
		assertEquals("ok", zeile(tabelle, "Köln-Lövenich Ri. Süd HFS").getText(3));
		final String text = exportiereCsv(gui, KonstantenGTMBast.ORDNER_BAST_DATEN_PRUEF,
				String.format("BAStImport_2004_von_%1$tm.%1$tY_bis_", vorVorMonat), Charset.defaultCharset());
		assertTrue(text, text.contains("Köln-Lövenich Ri. Süd HFS;ok;"));
	}

	/** Import-Prüfung: die vollständige Prüfung fragt das Format der geladenen Tabelle ab, nicht das danach gewählte. */
	@Test
	public void importPruefungVollstaendigImFormatDerTabelle() throws Exception {
		waehleZaehlstellen("Köln-Lövenich (lzz.50070105)");
		final Composite gui = oeffne("BASt-Band Import Prüfung", Composite.class, "ImportPruefGUI");
		final long vorMonat = DatumFunktionen.getMonatAnfang(DatumFunktionen.getVerschobenenDateTime(System.currentTimeMillis(), -1, 0));
		for (final DatumOhneZeit datum : TestHilfe.alle(gui, DatumOhneZeit.class)) {
			datum.setzeDatumZeit(vorMonat);
		}
		TestHilfe.klicke(knopf(gui, "Tabelle neu laden"));
		// auf BASt 2007 umstellen, ohne die Tabelle (BASt 2004) neu zu laden
		final Button bast2007 = knopf(gui, "BASt 2007");
		bast2007.setSelection(true);
		knopf(gui, "BASt 2004").setSelection(false);
		// Changes the chosen format without reloading, so the table still holds BASt 2004 results.
		TestHilfe.klicke(bast2007);
		final Table tabelle = TestHilfe.alle(gui, Table.class).get(0);
		zeile(tabelle, "Köln-Lövenich Ri. Süd HFS").setChecked(true);
		// setChecked fires no event; the click on the table follows the change of the check state.
		TestHilfe.klicke(tabelle);
		TestHilfe.klicke(knopf(gui, "Vollständige Prüfung"));
		// Lücke von einem Tag im vorigen Monat nur in den BASt-2004-Daten dieses Fahrstreifens (DaV-Datei)
		final int stunden = (int) ((DatumFunktionen.getMonatEnde(vorMonat) + 1 - vorMonat) / 3_600_000L);
		// The expected 24 F exist only in the BASt 2004 data, so this value holds only when the
		// check uses the loaded table's format. The hour count is the same as in the two-month
		// test.
		assertEquals((stunden - 24) + " ok - 24 F", zeile(tabelle, "Köln-Lövenich Ri. Süd HFS").getText(3));
	}

	/** Selektiert die Zählstellen in der Zählstellensicht der Navigation (wie mit der Maus). */
	private static void waehleZaehlstellen(final String... namen) throws Exception {
		final NavigationTest navigation = new NavigationTest();
		// Reuses NavigationTest to find the navigation view and switch it to the station view.
		navigation.navigationFinden();
		navigation.waehleSicht("Zählstellensicht (Zählstellenname)");
		final TreeViewer baum = navigation.gui().getTreeViewer();
		final List<Object> objekte = new ArrayList<>();
		// Only top-level tree items are searched.
		for (final TreeItem item : baum.getTree().getItems()) {
			if (Arrays.asList(namen).contains(item.getText())) {
				objekte.add(item.getData());
			}
		}
		// Each name must match one top-level item. With three names, for example, three data
		// objects must be found, otherwise the test fails.
		assertEquals(namen.length, objekte.size());
		baum.setSelection(new StructuredSelection(objekte));
	}

	/** Führt den Menüpunkt des Kontextmenüs der Zählstellen aus und liefert die Oberfläche der geöffneten Sicht. */
	private <T extends Control> T oeffne(final String menuPunkt, final Class<T> klasse, final String... klassenName) {
		IMenuPunkt punkt = null;
		for (final IMenuPunkt mp : MenuVew.getInstanz().getListeMenuPunkte()) {
			// The loop keeps the last entry with this name whose type is the long-term counting
			// station type.
			if (mp.getName().equals(menuPunkt) && "typ.langZeitZählstelle".equals(mp.getTyp())) {
				punkt = mp;
			}
		}
		assertNotNull(menuPunkt, punkt);
		assertTrue(punkt.getAktion().isEnabled());
		punkt.getAktion().run();
		// The view just opened is taken as the active part; when that part is no view, null is
		// stored.
		final IViewPart sicht = TestHilfe.seite().getActivePart() instanceof IViewPart ? (IViewPart) TestHilfe.seite().getActivePart() : null;
		_sichten.add(sicht);
		final Shell shell = TestHilfe.seite().getWorkbenchWindow().getShell();
		// The optional class name picks the first control of that simple name. Without it,
		// Composite would match the first composite of the shell.
		return klasse.cast(TestHilfe.alle(shell, klasse).stream()
				.filter(k -> klassenName.length == 0 || k.getClass().getSimpleName().equals(klassenName[0])).findFirst().get());
	}

	/**
	 * Drückt "Export in csv...", speichert im Dateidialog unter dem vorgeschlagenen Namen im Ausgabeordner (Enter)
	 * und liefert den Text der neuen Datei, deren Name so beginnt (in der Kodierung, in der die Sicht schreibt).
	 */
	private static String exportiereCsv(final Composite gui, final String ordner, final String anfang, final Charset kodierung)
			throws Exception {
		final File verzeichnis = new File(OrdnerEinstellungen.ermittleProjektAusgabenUnterOrdner(ordner));
		final List<String> infos = new ArrayList<>();
		// The question is answered with Yes; each information dialog adds its title to infos and
		// is confirmed, which tells the method that the file was written.
		beantworte("Frage", dialog -> TestHilfe.klicke(knopf(dialog, "Yes")));
		beantworte("Information", dialog -> {
			infos.add(dialog.getText());
			TestHilfe.klicke(knopf(dialog, "OK"));
		});
		final Display d = Display.getCurrent();
		// The file dialog is not searched for as a shell the way beantworte does. Instead, after
		// 1.5 s a key press and release of Enter are posted to accept the proposed name.
		d.timerExec(1500, () -> {
			for (final int typ : new int[] { SWT.KeyDown, SWT.KeyUp }) {
				final Event taste = new Event();
				taste.type = typ;
				taste.keyCode = SWT.CR;
				taste.character = SWT.CR;
				d.post(taste);
			}
		});
		TestHilfe.klicke(knopf(gui, "Export in csv..."));
		assertTrue("keine Information zur Datei", TestHilfe.warte(() -> !infos.isEmpty(), 10_000));
		final File[] dateien = verzeichnis.listFiles((o, name) -> name.startsWith(anfang) && name.endsWith(".csv"));
		// Exactly one CSV file with this prefix may exist in the output folder, so a leftover file
		// from an earlier run makes the assertion fail.
		assertEquals(anfang, 1, dateien.length);
		// Decoded with the charset the view writes in, so characters such as umlauts compare
		// correctly.
		return new String(Files.readAllBytes(dateien[0].toPath()), kodierung);
	}

	/** Wählt im Dateiauswahldialog des Imports alle angebotenen Dateien; liefert sie sortiert. */
	private static List<String> waehleAlleDateien(final ImportGUI gui) {
		final List<String> angeboten = new ArrayList<>();
		beantworte("Dateiauswahldialog der Dateien auf dem FTP-Server.", dialog -> {
			final org.eclipse.swt.widgets.List liste = TestHilfe.alle(dialog, org.eclipse.swt.widgets.List.class).get(0);
			angeboten.addAll(Arrays.asList(liste.getItems()));
			liste.selectAll();
			// Clicks the first button without text before confirming the dialog with its default
			// button.
			TestHilfe.klicke(TestHilfe.alle(dialog, Button.class).stream().filter(b -> b.getText().isEmpty()).findFirst().get());
			TestHilfe.klicke(dialog.getDefaultButton());
		});
		TestHilfe.klicke(gui.getBtnDateienAuswahl());
		// A null comparator sorts the names in natural string order.
		angeboten.sort(null);
		return angeboten;
	}

	/** Status der 24 Stunden einer Zeile der LZZS-Tabelle */
	private static String stunden(final TableItem zeile) {
		final StringBuilder text = new StringBuilder();
		// The hours are columns 3 to 26. Every value is followed by a space, which is why the
		// expected strings end in one.
		for (int s = 0; s < 24; s++) {
			text.append(zeile.getText(3 + s)).append(' ');
		}
		return text.toString();
	}

	private static String meldungen(final ExportGUI gui) {
		return gui.getTxtMeldungen().getText();
	}

	private static TableItem zeile(final Table tabelle, final String fahrstreifen) {
		for (final TableItem item : tabelle.getItems()) {
			// A row matches on column 1 or column 2. When no row matches, an AssertionError names
			// the missing lane.
			if (item.getText(1).equals(fahrstreifen) || item.getText(2).equals(fahrstreifen)) {
				return item;
			}
		}
		throw new AssertionError("keine Zeile " + fahrstreifen);
	}

	private static Button knopf(final Composite wurzel, final String text) {
		// Strips mnemonic ampersands and surrounding blanks, so "&Speichern" matches "Speichern".
		return TestHilfe.alle(wurzel, Button.class).stream().filter(b -> b.getText().replace("&", "").trim().equals(text)).findFirst()
				.orElseThrow(() -> new AssertionError("kein Knopf " + text));
	}

	/** Bedient den nächsten Dialog mit dem Titel, sobald er offen ist (ein Dialog blockiert den Aufrufer). */
	private static void beantworte(final String titel, final Consumer<Shell> bedienen) {
		final Display d = Display.getCurrent();
		// Only a visible shell whose title is exactly the given one matches.
		final Predicate<Shell> passt = s -> titel.equals(s.getText()) && s.isVisible();
		final Runnable beantworter = new Runnable() {
			private int _versuche;

			@Override
			public void run() {
				// Searches the top-level shells and their direct child shells, one level deep.
				for (final Shell s : d.getShells()) {
					if (passt.test(s)) {
						bedienen.accept(s);
						return;
					}
					for (final Shell kind : s.getShells()) {
						if (passt.test(kind)) {
							bedienen.accept(kind);
							return;
						}
					}
				}
				// Retries every 50 ms for up to 200 attempts, about ten seconds, then stops
				// without failing.
				if (++_versuche < 200) {
					d.timerExec(50, this);
				}
			}
		};
		// Kept in the static list so the @After method can cancel it if the dialog never came.
		_beantworter.add(beantworter);
		// Runs as a timer inside the event loop of the dialog that the caller opens next, because
		// that dialog blocks the caller until it closes.
		d.timerExec(50, beantworter);
	}
}

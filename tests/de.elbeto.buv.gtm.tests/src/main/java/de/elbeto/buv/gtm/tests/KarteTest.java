/*
 * Drives the overview map view through its SWT widgets and checks what it draws. Each test starts
 * in oeffneKarte, which opens the view, finds the KarteGUI and waits for the first De status, and
 * ends in schliesseKarte; two tests also close and reopen the view themselves. Scale and centring
 * go through waehle and zentriere, which fire Selection events as a user would. anzahl then reads
 * the canvas's double-buffer image and counts pixels of a status colour around the visible centre.
 * The mouse tests first move the pointer onto a centred station, because the events they send
 * afterwards carry no coordinates.
 */
package de.elbeto.buv.gtm.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import de.elbeto.buv.plugin.gtm.navigation.filterlzzs.AlleLzzsFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterlzzs.LzzsFilter;
import de.elbeto.buv.plugin.gtm.visualisierung.ViewKarte;
import de.elbeto.buv.plugin.gtm.visualisierung.karte.KarteGUI;
import de.elbeto.buv.plugin.gtm.visualisierung.karte.KarteGUIVew;
import de.elbeto.buv.projektlib.bundesland.BundeslandVew;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

/**
 * Die Übersichtskarte: Zählstellen und KRI2 mit dem Status ihrer De, Maßstab, Darstellung, Zentrieren,
 * LZZS-Filter, Tooltip, Doppelklick, Kontextmenü, Zählstellendokumentation; die Umrechnung der Koordinaten.
 */
public class KarteTest {

	/**
	 * Set anew by each oeffneKarte; every helper reaches the map widgets through it.
	 */
	private KarteGUI _gui;

	@Before
	public void oeffneKarte() throws Exception {
		TestHilfe.seite().showView(ViewKarte.ID);
		// The KarteGUI is searched for by type inside the shell of the shown view.
		_gui = (KarteGUI) TestHilfe.finde(TestHilfe.seite().findView(ViewKarte.ID).getSite().getShell(), c -> c instanceof KarteGUI);
		// der erste Status der De ist eingetroffen
		assertTrue(TestHilfe.warte(() -> !_gui.getLbLetzteStatusAenderung().getText().startsWith("--"), 10_000));
	}

	/**
	 * Removes the dialog observers a test left behind, makes the main window active again and
	 * hides the map. Two tests call it mid-test, and JUnit calls it again after them.
	 */
	@After
	public void schliesseKarte() {
		TestHilfe.entferneDialogBeobachter();
		aktiviereHauptfenster();
		TestHilfe.seite().hideView(TestHilfe.seite().findView(ViewKarte.ID));
	}

	/** Zählstelle Kreuz Köln-Ost zentriert bei 1000 %: ihre Fahrstreifen in der Farbe des De-Status. */
	@Test
	public void zentriertZaehlstelleMitFarbenDesDeStatus() {
		// Index 11 of the scale radio buttons is the 1000 % scale. The canvas then measures 10 ×
		// 503 + 20 = 5050 by 10 × 500 + 20 = 5020 points.
		massstab(11);
		assertEquals(new Point(10 * 503 + 20, 10 * 500 + 20), _gui.getCanvasKarte().getSize());
		zentriere(_gui.getComboZs(), "Kreuz Köln-Ost");
		// de.50080011.3 meldet StörSM (rot), die anderen ok (grün)
		assertTrue(anzahl(KonstantenGUIResource.FARBE_ROT) > 50);
		// The thresholds are counts out of the 6400 pixels of the 80 × 80 sample, so they only
		// require the colour to cover part of the centre.
		assertTrue(anzahl(KonstantenGUIResource.FARBE_GRUEN) > 150);
		zentriere(_gui.getComboZs(), "Köln-Merheim");
		assertTrue(anzahl(KonstantenGUIResource.FARBE_GELB) > 50);
		zentriere(_gui.getComboZs(), "Köln-Lövenich");
		assertTrue(anzahl(KonstantenGUIResource.FARBE_MAGENDA) > 50);
	}

	/** Die Kästchen blenden die Arten ein und aus; KRI2b und KRI2 b lassen sich zentrieren. */
	@Test
	public void darstellungBlendetKri2EinUndAus() {
		massstab(6);
		zentriere(_gui.getComboKri2b(), "kri2b.dortmundOst");
		// KRI2b starts switched off, so its dark green is absent until the box is ticked and the
		// Selection event is fired.
		assertEquals(0, anzahl(KonstantenGUIResource.FARBE_GRUEN_DUNKEL2));
		_gui.getCbtnKri2b().setSelection(true);
		waehle(_gui.getCbtnKri2b());
		assertTrue(anzahl(KonstantenGUIResource.FARBE_GRUEN_DUNKEL2) > 50);
		_gui.getCbtnKri2_b().setSelection(true);
		waehle(_gui.getCbtnKri2_b());
		// KRI2 b is switched on before centring; unticking it afterwards removes all of its blue
		// from the sample.
		zentriere(_gui.getComboKri2_b(), "kri2_b.muensterNord");
		assertTrue(anzahl(KonstantenGUIResource.FARBE_BLAU) > 50);
		_gui.getCbtnKri2_b().setSelection(false);
		waehle(_gui.getCbtnKri2_b());
		assertEquals(0, anzahl(KonstantenGUIResource.FARBE_BLAU));
	}

	/** Der LZZS-Filter zeichnet nicht passende Zählstellen blass. */
	@Test
	public void filterZeichnetAndereZaehlstellenBlass() throws Exception {
		// The filter is added to the shared singleton and lets through only lzz.44110007. Once it
		// is selected, Kreuz Köln-Ost must lose its red status colour.
		AlleLzzsFilter.getInstanz().addFilter(new LzzsFilter("nur Dortmund", new HashSet<>(Arrays.asList("lzz.44110007"))));
		// die Karte liest die Filter beim Öffnen
		schliesseKarte();
		try {
			oeffneKarte();
			massstab(11);
			zentriere(_gui.getComboZs(), "Kreuz Köln-Ost");
			assertTrue(anzahl(KonstantenGUIResource.FARBE_ROT) > 50);
			_gui.getComboFilter().setText("nur Dortmund");
			waehle(_gui.getComboFilter());
			assertEquals(0, anzahl(KonstantenGUIResource.FARBE_ROT));
		} finally {
			// Resets the combo and deletes the filter even on failure, so later tests see no
			// filter from this one.
			_gui.getComboFilter().setText(AlleLzzsFilter.KEIN_FILTER);
			waehle(_gui.getComboFilter());
			AlleLzzsFilter.getInstanz().loescheFilter("nur Dortmund");
		}
	}

	/** Der Tooltip einer Zählstelle zeigt den Status ihrer Fahrstreifen. */
	@Test
	public void tooltipZeigtStatusDerFahrstreifen() {
		// The hover is sent at the point the mouse was moved to. The tooltip's Browser fills in
		// later, hence the polling for up to 10 s.
		final Point p = zaehlstelleUnterDerMaus("Kreuz Köln-Ost");
		final Event e = new Event();
		e.x = p.x;
		e.y = p.y;
		_gui.getCanvasKarte().notifyListeners(SWT.MouseHover, e);
		final Browser browser = (Browser) TestHilfe.finde(tooltip(), c -> c instanceof Browser);
		assertTrue(TestHilfe.warte(() -> String.valueOf(browser.evaluate("return document.body.innerText;"))
				.contains("Störung von SM erkannt"), 10_000));
		final String text = String.valueOf(browser.evaluate("return document.body.innerText;"));
		assertTrue(text, text.contains("Kreuz Köln-Ost (A3)") && text.contains("de.50080011.3"));
	}

	/** Der Doppelklick auf eine Zählstelle öffnet ihre Tabellendarstellung. */
	@Test
	public void doppelklickOeffnetTabellendarstellung() {
		zaehlstelleUnterDerMaus("Dortmund-Nordost");
		final int vorher = tabellendarstellungen().size();
		// The event has no coordinates, so the test depends on the station that
		// zaehlstelleUnterDerMaus put under the mouse.
		_gui.getCanvasKarte().notifyListeners(SWT.MouseDoubleClick, new Event());
		final List<IViewReference> sichten = tabellendarstellungen();
		assertEquals(vorher + 1, sichten.size());
		// Only the newest table view is hidden, so table views that were open before the test stay
		// open.
		TestHilfe.seite().hideView(sichten.get(sichten.size() - 1));
	}

	/** Das Kontextmenü bietet die Menüpunkte des Baums und die Zählstellendokumentation, die sich öffnet. */
	@Test
	public void kontextmenueUndDokumentation() {
		zaehlstelleUnterDerMaus("Kreuz Köln-Ost");
		_gui.getCanvasKarte().notifyListeners(SWT.MenuDetect, new Event());
		final Menu menu = _gui.getCanvasKarte().getMenu();
		// Empty strings are separator items. Index 2 is the station submenu and index 7 the
		// documentation entry used below.
		assertEquals(Arrays.asList("Bereich zentriert im Maßstab zeigen...", "", "Zählstelle", "Messquerschnitte",
				"Fahrstreifen", "De", "", "Zählstellendokumentation"), texte(menu));
		assertTrue(texte(menu.getItem(2).getMenu()).contains("Daten"));

		menu.getItem(7).notifyListeners(SWT.Selection, new Event());
		// The documentation opens as a child shell of the map's shell with this title. Its Browser
		// URL must end in the PDF of lzz.50080011.
		final Shell dok = Arrays.stream(_gui.getShell().getShells())
				.filter(s -> "Zählstellendokumentation".equals(s.getText())).findFirst().orElse(null);
		assertNotNull(dok);
		final Browser browser = (Browser) TestHilfe.finde(dok, c -> c instanceof Browser);
		assertTrue(browser.getUrl(), browser.getUrl().endsWith("Zaehlstellendokumentation/lzz.50080011.pdf"));
		dok.close();
	}

	/** Fehlt die Datei der Kartengrenzen, erscheint die Fehlermeldung und die Sicht statt der Karte einen Hinweis. */
	@Test
	public void fehlendeKartengrenzenGebenMeldung() throws Exception {
		schliesseKarte();
		final File csv = new File(BundeslandVew.getInstanz().ermittleDateiImOrdnerBundeslandResource("Karte/KartenGrenzKoordinaten.csv"));
		final File weg = new File(csv.getPath() + ".weg");
		// The map limits are cached in a static field of KarteGUIVew. Setting it to null through
		// reflection forces the next open to read the CSV; the old value is put back in finally.
		final Field grenzen = KarteGUIVew.class.getDeclaredField("AR_IMAGE_KARTE_GROESSE_IN_WGS84");
		grenzen.setAccessible(true);
		final Object alt = grenzen.get(null);
		// wie beim ersten Öffnen nach dem Start
		grenzen.set(null, null);
		// renameTo reports failure by returning false rather than throwing, hence the assertion
		// here and again when the file is restored.
		assertTrue(csv.renameTo(weg));
		try {
			// The observer is installed before showView so that it closes the error dialog and
			// keeps its text; exactly one is expected.
			final List<String> meldungen = TestHilfe.schliesseDialoge("Fehler");
			TestHilfe.seite().showView(ViewKarte.ID);
			assertEquals(1, meldungen.size());
			assertTrue(meldungen.get(0), meldungen.get(0).contains("KartenGrenzKoordinaten.csv> ist fehlerhaft"));
			final Label hinweis = (Label) TestHilfe.finde(TestHilfe.seite().findView(ViewKarte.ID).getSite().getShell(),
					c -> c instanceof Label && ((Label) c).getText().startsWith("Die Karte kann nicht angezeigt werden"));
			assertNotNull(hinweis);
		} finally {
			assertTrue(weg.renameTo(csv));
			grenzen.set(null, alt);
		}
	}

	/** Wählt den Maßstab; die Karte zeichnet sich darin neu, bevor der Benutzer weiter klickt. */
	private void massstab(final int index) {
		waehle(_gui.getArRbtnMassstab()[index]);
		// A condition that is never true turns warte into a fixed 300 ms pause while the map
		// redraws.
		TestHilfe.warte(() -> false, 300);
	}

	/** Wählt den Eintrag der Combo, die Karte zentriert darauf und zeichnet neu. */
	private void zentriere(final Combo combo, final String eintrag) {
		final int index = Arrays.asList(combo.getItems()).indexOf(eintrag);
		// index > 0 rejects both a missing entry (-1) and the first item of the combo.
		assertTrue(eintrag, index > 0);
		combo.select(index);
		waehle(combo);
	}

	/** Bewegt die Maus auf die zentrierte Zählstelle (bei 1000 %). */
	private Point zaehlstelleUnterDerMaus(final String zaehlstelle) {
		massstab(11);
		zentriere(_gui.getComboZs(), zaehlstelle);
		final Point p = mitte();
		final Event e = new Event();
		e.x = p.x;
		e.y = p.y;
		// The later MouseHover, MouseDoubleClick and MenuDetect events rely on this move; the
		// point is returned so the hover can reuse it.
		_gui.getCanvasKarte().notifyListeners(SWT.MouseMove, e);
		return p;
	}

	/** Mitte des sichtbaren Ausschnitts in Koordinaten der Karte */
	private Point mitte() {
		// Origin plus half the client area: for example, origin (2000, 1500) and an 800 × 600 area
		// give (2400, 1800).
		final Point o = _gui.getScompKarte().getOrigin();
		return new Point(o.x + _gui.getScompKarte().getClientArea().width / 2, o.y + _gui.getScompKarte().getClientArea().height / 2);
	}

	/** Zählt die Punkte der Farbe im Umkreis von 40 Punkten um die Mitte des Ausschnitts, nach dem Zeichnen. */
	private int anzahl(final Color farbe) {
		_gui.getCanvasKarte().redraw();
		TestHilfe.warte(() -> false, 300);
		// The canvas keeps its drawn image under the key double-buffer-image. The 80 × 80 square
		// around the centre is copied out, e.g. starting at (2360, 1760) for a centre of (2400,
		// 1800).
		final Image bild = (Image) _gui.getCanvasKarte().getData("double-buffer-image");
		final Point m = mitte();
		final Image ausschnitt = new Image(Display.getCurrent(), 80, 80);
		final GC gc = new GC(ausschnitt);
		gc.drawImage(bild, m.x - 40, m.y - 40, 80, 80, 0, 0, 80, 80);
		gc.dispose();
		final ImageData daten = ausschnitt.getImageData();
		// The copy is disposed as soon as its pixel data is taken; only the ImageData is used
		// below.
		ausschnitt.dispose();
		int n = 0;
		for (int x = 0; x < 80; x++) {
			for (int y = 0; y < 80; y++) {
				// Each pixel is mapped through the palette to RGB and compared exactly with the
				// colour, so near shades are not counted.
				if (daten.palette.getRGB(daten.getPixel(x, y)).equals(farbe.getRGB())) {
					n++;
				}
			}
		}
		return n;
	}

	/**
	 * Returns the first visible child shell of the map's shell that contains a Browser; if there
	 * is none, the test fails.
	 */
	private Shell tooltip() {
		for (final Shell s : _gui.getShell().getShells()) {
			if (s.isVisible() && TestHilfe.finde(s, c -> c instanceof Browser) != null) {
				return s;
			}
		}
		throw new AssertionError("kein Tooltip");
	}

	/**
	 * Selects view references by the table view's ID, so the double-click test can compare counts
	 * before and after.
	 */
	private static List<IViewReference> tabellendarstellungen() {
		final List<IViewReference> liste = new ArrayList<>();
		for (final IViewReference r : TestHilfe.seite().getViewReferences()) {
			if (r.getId().equals("de.elbeto.buv.plugin.gtm.navigation.tabellendarstellung.view")) {
				liste.add(r);
			}
		}
		return liste;
	}

	/**
	 * Item texts in menu order, with separators as empty strings.
	 */
	private static List<String> texte(final Menu menu) {
		final List<String> liste = new ArrayList<>();
		for (final MenuItem item : menu.getItems()) {
			liste.add(item.getText());
		}
		return liste;
	}

	/**
	 * For a radio button, the chosen one is set and every sibling cleared before the Selection
	 * event is sent.
	 */
	private static void waehle(final Control c) {
		if (c instanceof Button && (c.getStyle() & SWT.RADIO) != 0) {
			for (final Control k : c.getParent().getChildren()) {
				((Button) k).setSelection(k == c);
			}
		}
		c.notifyListeners(SWT.Selection, new Event());
	}

	/** Ohne Fenstermanager wird das Hauptfenster nach einem Dialog nicht von selbst wieder aktiv. */
	static void aktiviereHauptfenster() {
		// The test polls for up to 3 s until the display reports this shell as active.
		final Shell shell = TestHilfe.seite().getWorkbenchWindow().getShell();
		shell.forceActive();
		TestHilfe.warte(() -> shell.getDisplay().getActiveShell() == shell, 3_000);
	}

}

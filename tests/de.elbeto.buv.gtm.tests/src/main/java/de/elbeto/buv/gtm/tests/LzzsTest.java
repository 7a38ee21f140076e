package de.elbeto.buv.gtm.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;
import de.elbeto.buv.plugin.gtm.lzzs.aggregation.AggregationDtvGUI;
import de.elbeto.buv.plugin.gtm.lzzs.pufferabruf.PufferabrufGUI;
import de.elbeto.buv.plugin.gtm.navigation.menu.IMenuPunkt;
import de.elbeto.buv.plugin.gtm.navigation.menu.MenuVew;

/**
 * Langzeitzählstellen, geöffnet aus dem Kontextmenü der Zählstellen: Pufferabruf der Langzeit- und der
 * Achslastdaten (fehlende Stunden im Archiv, Abruf, danach vorhanden) und der Auftrag der DTV-Aggregation mit dem
 * Fortschritt des Servers.
 */
public class LzzsTest {

	private List<String> _fehler;

	private IViewPart _sicht;

	@Before
	public void beobachteDialoge() {
		_fehler = TestHilfe.schliesseDialoge("Fehler");
		TestHilfe.schliesseDialoge("Information");
	}

	@After
	public void schliesseSicht() {
		TestHilfe.entferneDialogBeobachter();
		TestHilfe.seite().hideView(_sicht);
	}

	/**
	 * Lücke vor fünf Tagen 2-5 Uhr (DaV-Datei) am DE de.44110007.4 im EAK ohne Sammelkanal: der Abruf geht an den
	 * Sammelkanal des anderen EAK des Steuermoduls und füllt sie.
	 */
	@Test
	public void pufferabrufLangzeitdaten() throws Exception {
		final PufferabrufGUI gui = oeffne("Dortmund-Nordost (lzz.44110007)", "Pufferabruf Langzeitdaten", PufferabrufGUI.class);
		final long tag = DatumFunktionen.getVerschobenenDateTime(DatumFunktionen.getInitDateTime(), 0, -5);
		assertEquals("ok F F F ok ", ruftAb(gui, tag, "de.44110007.4", 1, 6));
		// bei jedem Laden wird der Fahrstreifen ohne Quelle gemeldet, sonst kein Fehler
		assertFalse(_fehler.isEmpty());
		assertTrue(_fehler.toString(), _fehler.stream().allMatch(t -> t.contains("Quelle") && t.contains("fs.44110007.2.3")));
	}

	/** Lücke vor drei Tagen 0-6 Uhr am AXL-DE de.50080011.20: die Achslast-Aggregation holt sie. */
	@Test
	public void pufferabrufAchslastdaten() throws Exception {
		final PufferabrufGUI gui = oeffne("Kreuz Köln-Ost (lzz.50080011)", "Pufferabruf Achslastdaten", PufferabrufGUI.class);
		final long tag = DatumFunktionen.getVerschobenenDateTime(DatumFunktionen.getInitDateTime(), 0, -3);
		assertEquals("F F F F F F ok ", ruftAb(gui, tag, "de.50080011.20", 0, 7));
	}

	/** Auftrag für alle Zählstellen: der Server meldet Fortschritt und Ende. */
	@Test
	public void aggregationDtvMitFortschritt() throws Exception {
		final AggregationDtvGUI gui = oeffne("Kreuz Köln-Ost (lzz.50080011)", "Aggregation DTV und MSV", AggregationDtvGUI.class);
		TestHilfe.klicke(TestHilfe.findeKnopf(gui, "Alle auswählen"));
		assertTrue(gui.getBtnSenden().isEnabled());
		TestHilfe.klicke(gui.getBtnSenden());
		assertTrue(gui.getTxtMeldungen().getText(), TestHilfe.warte(() -> gui.getTxtMeldungen().getText().contains(
				"Aggregation abgeschlossen (4 Langzeitzählstelle(n))."), 15_000));
		assertEquals(100, gui.getPrgFortschrittsanzeige().getSelection());
		assertTrue(gui.getTxtMeldungen().getText(), gui.getTxtMeldungen().getText().contains("Köln-Merheim: DTV-Monat für 1 Monat"));
	}

	/** Senden nur mit mindestens einer Berechnung und einem Anfang nicht nach dem Ende. */
	@Test
	public void aggregationNurMitBerechnungUndGueltigemZeitbereich() throws Exception {
		final AggregationDtvGUI gui = oeffne("Kreuz Köln-Ost (lzz.50080011)", "Aggregation DTV und MSV", AggregationDtvGUI.class);
		assertTrue(gui.getBtnSenden().isEnabled());
		// Eingabe im Datumsfeld "von": der Tag nach "bis", dann derselbe Tag
		final Text von = (Text) gui.getDzVon().getChildren()[0];
		final long bis = gui.getDzBis().getDatum().getTime();
		von.setText(String.format("%1$td.%1$tm.%1$tY", DatumFunktionen.getNaechstenTag(bis)));
		assertFalse(gui.getBtnSenden().isEnabled());
		von.setText(String.format("%1$td.%1$tm.%1$tY", bis));
		assertTrue(gui.getBtnSenden().isEnabled());
		for (final Button b : Arrays.asList(gui.getCbtnDtvTag(), gui.getCbtnDtvMonat())) {
			b.setSelection(false);
			TestHilfe.klicke(b);
		}
		assertFalse(gui.getBtnSenden().isEnabled());
		gui.getCbtnMsvJahr().setSelection(true);
		TestHilfe.klicke(gui.getCbtnMsvJahr());
		assertTrue(gui.getBtnSenden().isEnabled());
	}

	/**
	 * Lädt die Tabelle für den Tag, fordert für die Zeile des DE die fehlenden Stunden an und lädt neu, bis sie
	 * vorhanden sind; liefert die Stunden von..bis (ausschließlich) vor dem Abruf.
	 */
	private static String ruftAb(final PufferabrufGUI gui, final long tag, final String de, final int von, final int bis) {
		gui.getDatumVon().setDatum(new Date(tag));
		gui.getDatumBis().setDatum(new Date(tag));
		TestHilfe.klicke(gui.getBtnTablNeuLaden());
		final String vorher = stunden(zeile(gui, de), von, bis);
		zeile(gui, de).setChecked(true);
		gui.getTableViewer().getTable().notifyListeners(SWT.Selection, new Event());
		TestHilfe.klicke(gui.getBtnPufferanfrage());
		final String alle = "ok ".repeat(bis - von);
		assertTrue("nicht gefüllt: " + de, TestHilfe.warte(() -> {
			TestHilfe.klicke(gui.getBtnTablNeuLaden());
			return alle.equals(stunden(zeile(gui, de), von, bis));
		}, 10_000));
		return vorher;
	}

	private static TableItem zeile(final PufferabrufGUI gui, final String de) {
		final Table tabelle = gui.getTableViewer().getTable();
		return Arrays.stream(tabelle.getItems()).filter(z -> z.getText(4).equals(de)).findFirst()
				.orElseThrow(() -> new AssertionError("keine Zeile " + de));
	}

	private static String stunden(final TableItem zeile, final int von, final int bis) {
		final StringBuilder text = new StringBuilder();
		for (int s = von; s < bis; s++) {
			text.append(zeile.getText(5 + s)).append(' ');
		}
		return text.toString();
	}

	/** Selektiert die Zählstelle in der Navigation, führt ihren Menüpunkt aus und liefert die Oberfläche der Sicht. */
	private <T extends Control> T oeffne(final String zaehlstelle, final String menuPunkt, final Class<T> klasse)
			throws Exception {
		final NavigationTest navigation = new NavigationTest();
		navigation.navigationFinden();
		navigation.waehleSicht("Zählstellensicht (Zählstellenname)");
		final TreeViewer baum = navigation.gui().getTreeViewer();
		final List<Object> objekte = new ArrayList<>();
		TestHilfe.warte(() -> {
			for (final TreeItem item : baum.getTree().getItems()) {
				if (item.getText().equals(zaehlstelle)) {
					objekte.add(item.getData());
				}
			}
			return !objekte.isEmpty();
		}, 5_000);
		baum.setSelection(new StructuredSelection(objekte));
		for (final IMenuPunkt punkt : MenuVew.getInstanz().getListeMenuPunkte()) {
			if (punkt.getName().equals(menuPunkt) && "typ.langZeitZählstelle".equals(punkt.getTyp())) {
				assertTrue(punkt.getAktion().isEnabled());
				punkt.getAktion().run();
			}
		}
		_sicht = (IViewPart) TestHilfe.seite().getActivePart();
		return TestHilfe.alle(TestHilfe.seite().getWorkbenchWindow().getShell(), klasse).get(0);
	}
}

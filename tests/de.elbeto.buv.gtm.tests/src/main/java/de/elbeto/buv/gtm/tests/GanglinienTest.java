package de.elbeto.buv.gtm.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Year;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import de.bsvrz.buv.plugin.selektion.SelektionsTransfer;
import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;
import de.elbeto.buv.gtm.datvew.lib.DatenVewLzzs;
import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;
import de.elbeto.buv.plugin.gtm.visualisierung.ViewGanglinien;
import de.elbeto.buv.plugin.gtm.visualisierung.ganglinien.GanglinienGUI;
import de.elbeto.buv.plugin.gtm.visualisierung.ganglinien.GanglinienGUIVew;
import de.elbeto.buv.projektlib.speicher.GrundEinstellungen;

/**
 * Die Ganglinien aus dem Archiv: Tagesganglinien eines Fahrstreifens (TLS, BASt), Monats- und Jahresganglinien
 * der Tageswerte (MQ, Zählstelle), Export der Grafik als PNG in den gemerkten Ordner.
 */
public class GanglinienTest {

	private GanglinienGUI _gui;

	private GanglinienGUIVew _vew;

	/** Texte der Warnungen (fehlende Archivdaten) */
	private List<String> _warnungen;

	@Before
	public void oeffneGanglinien() throws Exception {
		// die Zählstelle Dortmund-Nordost ist (in der Navigation oder der Karte) selektiert
		final List<ZaehlStelle> zs = new ArrayList<>();
		for (final ZaehlStelle z : DatenVewLzzs.getInstanz().getListeZaehlStellen()) {
			if (z.getSystemObjekt().getPidOrId().equals("lzz.44110007")) {
				zs.add(z);
			}
		}
		SelektionsTransfer.getInstanz().selectionChanged(null, new StructuredSelection(zs));
		_warnungen = TestHilfe.schliesseDialoge("Warnung");
		final Shell shell = TestHilfe.seite().showView(ViewGanglinien.ID).getSite().getShell();
		_gui = (GanglinienGUI) TestHilfe.finde(shell, c -> c instanceof GanglinienGUI);
		final Field f = GanglinienGUI.class.getDeclaredField("_guiVew");
		f.setAccessible(true);
		_vew = (GanglinienGUIVew) f.get(_gui);
	}

	@After
	public void schliesseGanglinien() {
		TestHilfe.entferneDialogBeobachter();
		KarteTest.aktiviereHauptfenster();
		TestHilfe.seite().hideView(TestHilfe.seite().findView(ViewGanglinien.ID));
		SelektionsTransfer.getInstanz().selectionChanged(null, StructuredSelection.EMPTY);
	}

	/** Tagesganglinien der letzten 7 Tage eines Fahrstreifens, je Stunde Kfz und SGV, erfasst (TLS) und ersetzt (BASt). */
	@Test
	public void tagesganglinienEinesFahrstreifens() {
		hake("Dortmund-Nordost Ri. Ost HFS");
		TestHilfe.klicke(_gui.getBtnAktualisieren());
		assertEquals("Darzustellende Tage", _gui.getGrpDarstellungsWerte().getText());
		assertEquals(DatumFunktionen.getDatumAlsString(DatumFunktionen.getVerschobenenDateTime(System.currentTimeMillis(), 0, -6)),
				_gui.getArCbtnDarzustellendeWerte()[0].getText());
		final List<Integer> vorSechsTagen = _vew.getListenQKfz().get(0);
		assertEquals(25, vorSechsTagen.size());
		assertTrue(vorSechsTagen.get(12) > 100 && _vew.getListenQSgv().get(0).get(12) < vorSechsTagen.get(12));
		// vor fünf Tagen fehlen die Daten von 2 bis 5 Uhr: Lücke in der Linie und die Warnung
		final List<Integer> vorFuenfTagen = _vew.getListenQKfz().get(1);
		assertNotNull(vorFuenfTagen.get(1));
		assertNull(vorFuenfTagen.get(2));
		assertNull(vorFuenfTagen.get(4));
		assertEquals(1, _warnungen.size());
		// die Grafik zeigt farbige Linien
		assertTrue(TestHilfe.warte(() -> farbigePunkte() > 200, 5_000));

		_gui.getRbtnTagTls().setSelection(false);
		_gui.getRbtnTagBast().setSelection(true);
		TestHilfe.klicke(_gui.getRbtnTagBast());
		TestHilfe.klicke(_gui.getBtnAktualisieren());
		assertTrue(_vew.getListenQKfz().get(0).get(12) > 100);
	}

	/** Aktualisieren ist nach der Berechnung mit weniger als 7 Tagen nur an, wenn sich die Tage geändert haben. */
	@Test
	public void aktualisierenNurNachGeaendertenTagen() {
		hake("Dortmund-Nordost Ri. Ost HFS");
		// nur die ersten 3 Tage, die übrigen Datumsfelder leer
		for (int i = 3; i < 7; i++) {
			_gui.getArDzDatum()[i].setDatum(null);
		}
		TestHilfe.klicke(_gui.getBtnAktualisieren());
		// Eingabe im ersten Datumsfeld: ein anderer Tag, dann wieder der berechnete
		final Text tag = (Text) _gui.getArDzDatum()[0].getChildren()[0];
		final String berechnet = tag.getText();
		tag.setText("01.01.2020");
		assertTrue(_gui.getBtnAktualisieren().isEnabled());
		tag.setText(berechnet);
		assertFalse(_gui.getBtnAktualisieren().isEnabled());
		// ein berechneter Tag gelöscht (das Feld meldet das nicht, erst der Haken am Fahrstreifen prüft neu)
		_gui.getArDzDatum()[2].setDatum(null);
		hake("Dortmund-Nordost Ri. Ost HFS");
		assertTrue(_gui.getBtnAktualisieren().isEnabled());
	}

	/** Doppelklick auf die Zeitangabe setzt auch leere Datumsfelder auf die Folgetage des ersten. */
	@Test
	public void doppelklickSetztLeereDatumsfelder() {
		for (int i = 3; i < 7; i++) {
			_gui.getArDzDatum()[i].setDatum(null);
		}
		_gui.getArDzDatum()[0].getParent().notifyListeners(SWT.MouseDoubleClick, new Event());
		long tag = _gui.getArDzDatum()[0].getDatum().getTime();
		for (int i = 1; i < 7; i++) {
			tag = DatumFunktionen.getNaechstenTag(tag);
			assertEquals(DatumFunktionen.getDatumAlsString(tag), DatumFunktionen.getDatumAlsString(_gui.getArDzDatum()[i].getDatum().getTime()));
		}
	}

	/** Monatsganglinie eines MQ und Jahresganglinie der Zählstelle aus den Tageswerten. */
	@Test
	public void monatsUndJahresganglinien() {
		_gui.getRbtnTagTls().setSelection(false);
		_gui.getRbtnMonatMq().setSelection(true);
		TestHilfe.klicke(_gui.getRbtnMonatMq());
		hake("MQ Dortmund-Nordost Ri. Ost");
		TestHilfe.klicke(_gui.getBtnAktualisieren());
		final int tage = DatumFunktionen.getMaximalenTagImMonat(System.currentTimeMillis());
		assertEquals(tage + 1, _vew.getListeZeitPunkte().size());
		assertTrue(_vew.getListenQKfz().get(0).get(0) > 10_000);

		// das ganze Vorjahr; vom 101. bis 103. Tag fehlen die Tageswerte
		_gui.getRbtnMonatMq().setSelection(false);
		_gui.getRbtnJahrZs().setSelection(true);
		TestHilfe.klicke(_gui.getRbtnJahrZs());
		final long vorjahr = DatumFunktionen.getVerschobenenDateTime(System.currentTimeMillis(), -12, 0);
		_gui.getArDzDatum()[0].setDatum(new Date(vorjahr));
		hake("Dortmund-Nordost");
		TestHilfe.klicke(_gui.getBtnAktualisieren());
		assertEquals("Jahr " + DatumFunktionen.getJahr(vorjahr), _gui.getLbDarstellungInfo().getText());
		final List<Integer> jahr = _vew.getListenQKfz().get(0);
		assertEquals(Year.of(DatumFunktionen.getJahr(vorjahr)).length() + 1, jahr.size());
		assertTrue(jahr.get(99) > 10_000 && jahr.get(104) > 10_000);
		assertNull(jahr.get(100));
		assertNull(jahr.get(101));
	}

	/** Die Grafik geht als PNG in den Ordner, den der Dateidialog zeigt; der Ordner wird gemerkt. */
	@Test
	public void exportiertPngUndMerktOrdner() {
		hake("Dortmund-Nordost Ri. Ost HFS");
		TestHilfe.klicke(_gui.getBtnAktualisieren());
		assertTrue(TestHilfe.warte(() -> _gui.getGrafik().getImage() != null, 5_000));
		final String ordner = GrundEinstellungen.ermittleParameterWertFuerBenutzer("de.elbeto.buv.plugin.gtm.visualisierung.ganglinienOrdner");
		// der Dateidialog des Systems schlägt den Namen vor: Eingabe bestätigen
		final Display d = Display.getCurrent();
		d.timerExec(1500, () -> {
			taste(d, SWT.CR, SWT.KeyDown);
			taste(d, SWT.CR, SWT.KeyUp);
		});
		TestHilfe.klicke(TestHilfe.findeKnopf(_gui, "Speichern..."));
		final String gemerkt = GrundEinstellungen.ermittleParameterWertFuerBenutzer("de.elbeto.buv.plugin.gtm.visualisierung.ganglinienOrdner");
		assertNotNull(gemerkt);
		assertTrue(ordner == null || ordner.equals(gemerkt));
		final File png = new File(gemerkt, _gui.getLbDarstellungInfo().getText() + "(TLS).png");
		assertTrue(png.getPath(), png.length() > 1000);
		png.delete();
	}

	/** Hakt das Element des Baums an, wie ein Klick auf sein Kästchen. */
	private void hake(final String text) {
		final TreeItem item = TestHilfe.findeEintrag(_gui.getTreeViewerZs().getTree().getItems(), text::equals);
		assertNotNull(text, item);
		item.setChecked(true);
		final Event e = new Event();
		e.detail = SWT.CHECK;
		e.item = item;
		_gui.getTreeViewerZs().getTree().notifyListeners(SWT.Selection, e);
	}

	/** Farbige (nicht graue) Punkte im Bild der Grafik */
	private int farbigePunkte() {
		_gui.getGrafik().redraw();
		TestHilfe.warte(() -> false, 200);
		if (_gui.getGrafik().getImage() == null) {
			return 0;
		}
		final ImageData daten = _gui.getGrafik().getImage().getImageData();
		int n = 0;
		for (int x = 0; x < daten.width; x++) {
			for (int y = 0; y < daten.height; y++) {
				final RGB rgb = daten.palette.getRGB(daten.getPixel(x, y));
				if (Math.max(rgb.red, Math.max(rgb.green, rgb.blue)) - Math.min(rgb.red, Math.min(rgb.green, rgb.blue)) > 100) {
					n++;
				}
			}
		}
		return n;
	}

	private static void taste(final Display d, final char zeichen, final int art) {
		final Event e = new Event();
		e.type = art;
		e.keyCode = zeichen;
		e.character = zeichen;
		d.post(e);
	}
}

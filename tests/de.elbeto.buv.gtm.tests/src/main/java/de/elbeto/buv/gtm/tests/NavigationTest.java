/*
 * Exercises the navigation view's tree through the controls of its NavigationGUI: the view combo,
 * the KB and special filter combos, the search field and its buttons. navigationFinden runs before
 * each test and fills the fields that all other methods rely on. The selection, filter and key
 * helpers fire SWT events and then pause while the tree rebuilds. Results are read back from the
 * tree items, SelektionVew, SelektionsTransfer, the clipboard and the output folder. LzzsTest also
 * creates an instance and calls navigationFinden, waehleSicht and gui directly to select a
 * station.
 */
package de.elbeto.buv.gtm.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import de.bsvrz.buv.plugin.selektion.SelektionsTransfer;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.plugin.gtm.navigation.ViewNavigation;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.AlleKbFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.KbFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterlzzs.AlleLzzsFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterlzzs.LzzsFilter;
import de.elbeto.buv.plugin.gtm.navigation.filtertlsfg.AlleTlsFgFilter;
import de.elbeto.buv.plugin.gtm.navigation.filtertlsfg.TlsFgFilter;
import de.elbeto.buv.plugin.gtm.navigation.gui.NavigationGUI;
import de.elbeto.buv.plugin.gtm.navigation.selektion.BaumSelektion;
import de.elbeto.buv.plugin.gtm.navigation.selektion.SelektionVew;
import de.elbeto.buv.projektlib.speicher.OrdnerEinstellungen;

/**
 * Die Navigation: Baumsichten, Filter, Suche, Baumausgabe, Kopieren und die Weitergabe der Selektion.
 */
public class NavigationTest {

	/**
	 * Filled by navigationFinden; any helper called before it finds null here.
	 */
	private NavigationGUI _gui;
	private Combo _comboSicht;
	private Combo _comboKb;
	private Combo _comboSpezial;
	private Text _suche;

	@After
	public void aufraeumen() {
		TestHilfe.entferneDialogBeobachter();
	}

	@Before
	public void navigationFinden() throws Exception {
		final IViewPart sicht = TestHilfe.seite().showView(ViewNavigation.ID);
		// The view's selection provider is its TreeViewer. Walking up the parents from its control
		// reaches the enclosing NavigationGUI.
		Control c = ((TreeViewer) sicht.getSite().getSelectionProvider()).getControl();
		while (!(c instanceof NavigationGUI)) {
			c = c.getParent();
		}
		_gui = (NavigationGUI) c;
		// The combos are told apart only by their order in the GUI: view, KB filter, special
		// filter. The first Text is the search field.
		final List<Combo> combos = TestHilfe.alle(_gui, Combo.class);
		_comboSicht = combos.get(0);
		_comboKb = combos.get(1);
		_comboSpezial = combos.get(2);
		_suche = TestHilfe.alle(_gui, Text.class).get(0);
	}

	/** Jede Baumsicht lässt sich wählen und zeigt das Netz, wie ihr Code es aufbaut. */
	@Test
	public void alleSichtenZeigenDasNetz() {
		// Each pair is a view name and a substring of its root labels joined by '|'. A trailing
		// '|' pins where a label ends, e.g. roots TK 4411, TK 5007 and TK 5008 give TK 4411|TK
		// 5007|TK 5008|.
		final String[][] erwartet = {
				{ "Zählstellensicht (Zählstellenname)", "Dortmund-Nordost (lzz.44110007)|Kreuz Köln-Ost" },
				{ "Zählstellensicht mit Straßen", "A 1 (straße.A1)|A 2" },
				{ "Zählstellensicht (TK-Blatt)", "TK 4411|TK 5007|TK 5008|" },
				{ "Zählstellensicht (BASt-Nr)", "BAStNr 0007 - TK 4411 - Dortmund-Nordost" },
				{ "MQ Zählstellen", "MQ Dortmund-Nordost Ri. Ost (mq.44110007.1)" },
				{ "TLS Sicht", "VRZ NRW (vrz.nrw)|" },
				{ "Konfigurationsansicht", "typ.langZeitZählstelle (Langzeitzählstelle)" },
				{ "Konfigurationsansicht mit KB", "kb.gtmNetzNrwNord (Netz NRW Nord (Dortmund))" },
				{ "MQ Allgemein", "MQ virtuell Kreuz Köln-Ost Nord" },
				{ "MQ Nach Typ", "Messquerschnitt (typ.messQuerschnitt)|Messquerschnitt virtuell" } };
		// The expected list must cover every entry of the view combo.
		assertEquals(erwartet.length, _comboSicht.getItemCount());
		for (final String[] sicht : erwartet) {
			waehleSicht(sicht[0]);
			assertTrue(sicht[0] + ": " + wurzeln(), wurzeln().contains(sicht[1]));
		}
		waehleSicht("Zählstellensicht (Zählstellenname)");
		// Expanding the tree creates the nested TreeItems, so finde can reach a DE below the
		// station.
		klappeAllesAuf();
		assertNotNull(finde("DE 4 LVE Köln-Merheim (de.50080042.4)"));
	}

	/** KB-Filter und Spezial-Filter (LZZS, TLS-FG) grenzen den Baum ein. */
	@Test
	public void filterGrenzenDenBaumEin() {
		// The filters are added to the shared filter singletons so that the combos offer them.
		AlleKbFilter.getInstanz().addFilter(new KbFilter("Nord", new HashSet<>(Arrays.asList("kb.gtmNetzNrwNord"))));
		AlleLzzsFilter.getInstanz().addFilter(new LzzsFilter("Merheim", new HashSet<>(Arrays.asList("lzz.50080042"))));
		AlleTlsFgFilter.getInstanz().addFilter(new TlsFgFilter("AXL", new HashSet<>(Arrays.asList("typ.deAxl"))));
		waehleSicht("Zählstellensicht (Zählstellenname)");
		waehleFilter(_comboKb, "Nord");
		assertEquals("Dortmund-Nordost (lzz.44110007)|", wurzeln());
		waehleFilter(_comboKb, AlleKbFilter.KEIN_FILTER);
		waehleFilter(_comboSpezial, "Merheim");
		assertEquals("Köln-Merheim (lzz.50080042)|", wurzeln());
		waehleFilter(_comboSpezial, AlleLzzsFilter.KEIN_FILTER);
		// With no filter, the station view shows its 4 roots again.
		assertEquals(4, baum().getTree().getItemCount());

		// In the TLS view the special combo offers the TLS-FG filter. With AXL, only the AXL DE
		// remains and the LVE DE yields null from finde.
		waehleSicht("TLS Sicht");
		waehleFilter(_comboSpezial, "AXL");
		klappeAllesAuf();
		assertNotNull(finde("DE 20 AXL Kreuz Köln-Ost (de.50080011.20)"));
		assertEquals(null, finde("DE 1 LVE Kreuz Köln-Ost (de.50080011.1)"));
		waehleFilter(_comboSpezial, AlleTlsFgFilter.KEIN_FILTER);
	}

	/** Suche (regulärer Ausdruck, F3, Enter), Filtermodus, Auf-/Zuklappen und Aktualisieren. */
	@Test
	public void sucheUndFilterFindenKnoten() {
		waehleSicht("Zählstellensicht (Zählstellenname)");
		// The text is a regular expression in which '.' matches the digit and the ö. The first hit
		// is DE 1 of Köln-Lövenich, F3 moves on to DE 2, and Enter in the field brings back DE 1.
		_suche.setText("DE . LVE K.ln");
		assertEquals("DE 1 LVE Köln-Lövenich (de.50070105.1)", selektiert());
		taste(baum().getControl(), SWT.F3);
		assertEquals("DE 2 LVE Köln-Lövenich (de.50070105.2)", selektiert());
		taste(_suche, SWT.CR);
		assertEquals("DE 1 LVE Köln-Lövenich (de.50070105.1)", selektiert());
		_suche.setText("gibt es nicht");
		// A pattern without any match turns the field's background to RGB(255, 125, 125).
		assertEquals(new RGB(255, 125, 125), _suche.getBackground().getRGB());

		final Button suche = knopf("Suche");
		final Button filter = knopf("Filter");
		// The mode buttons are set by hand and only Filter receives a Selection event. The tree is
		// then reduced to the one matching root, awaited for up to 5 s.
		suche.setSelection(false);
		filter.setSelection(true);
		filter.notifyListeners(SWT.Selection, new Event());
		_suche.setText("Merheim");
		TestHilfe.warte(() -> baum().getTree().getItemCount() == 1, 5_000);
		assertEquals("Köln-Merheim (lzz.50080042)|", wurzeln());
		// Switching back and clearing the text restores search mode before the configuration part.
		filter.setSelection(false);
		suche.setSelection(true);
		_suche.setText("");

		waehleSicht("Konfigurationsansicht");
		knopf("aktualisieren").notifyListeners(SWT.Selection, new Event());
		TestHilfe.warte(() -> false, 300);
		assertTrue(wurzeln().contains("typ.straße"));
	}

	/** F9 schreibt den Baum in eine Textdatei im Ausgabeordner; Ctrl+C kopiert den Text des Knotens. */
	@Test
	public void baumausgabeUndKopieren() throws Exception {
		waehleSicht("Zählstellensicht mit Straßen");
		final File ordner = new File(OrdnerEinstellungen.ermittleProjektAusgabenUnterOrdner("Baumausgabe"));
		// Files present before F9 are remembered so the new output file can be found by
		// difference. listFiles returns null when the folder does not exist yet, which is handled
		// below.
		final File[] vorher = ordner.listFiles();
		// Observers confirm question and information dialogs and record their texts. One question
		// is expected, and the information dialog marks the end of writing.
		final List<String> fragen = TestHilfe.bestaetigeDialoge("Frage");
		final List<String> infos = TestHilfe.bestaetigeDialoge("Information");
		taste(baum().getControl(), SWT.F9);
		TestHilfe.warte(() -> !infos.isEmpty(), 10_000);
		assertEquals(1, fragen.size());
		final List<File> neu = new ArrayList<>(Arrays.asList(ordner.listFiles()));
		neu.removeAll(Arrays.asList(vorher != null ? vorher : new File[0]));
		assertEquals(1, neu.size());
		final String text = new String(Files.readAllBytes(neu.get(0).toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("\n ---  ---  ---  ---  --- DE 1 LVE Köln-Lövenich (de.50070105.1)"));

		baum().setSelection(new StructuredSelection(finde("A 4 (straße.A4)").getData()));
		// The copy command runs against the active part, so the navigation view is activated and
		// its tree focused, with a 300 ms pause before executeCommand.
		TestHilfe.seite().activate(TestHilfe.seite().findView(ViewNavigation.ID));
		baum().getControl().setFocus();
		TestHilfe.warte(() -> false, 300);
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("org.eclipse.ui.edit.copy", null);
		// The clipboard is read as text and disposed afterwards.
		final Clipboard ablage = new Clipboard(Display.getCurrent());
		assertEquals("A 4 (straße.A4)", ablage.getContents(TextTransfer.getInstance()));
		ablage.dispose();
	}

	/** Die Selektion geht an SelektionVew (als BaumSelektion) und an den SelektionsTransfer. */
	@Test
	public void selektionWirdWeitergegeben() {
		waehleSicht("Zählstellensicht (Zählstellenname)");
		klappeAllesAuf();
		final Object zs = finde("Köln-Merheim (lzz.50080042)").getData();
		// The asserts run straight after setSelection, so SelektionVew and SelektionsTransfer must
		// already hold the selection.
		baum().setSelection(new StructuredSelection(zs));
		final BaumSelektion selektion = SelektionVew.getInstanz().getBaumSelektion();
		assertEquals(zs, selektion.getErstesObjekt());
		assertEquals("Zählstellensicht (Zählstellenname)", selektion.getDarstellung().getName());
		assertEquals(Arrays.asList(zs), SelektionsTransfer.getInstanz().getAktuelleSelection().toList());
		assertEquals("lzz.50080042", SelektionVew.ermittleListeSelektierterZaehlStellen().get(0).getSystemObjekt().getPid());
	}

	/** Nur Objekte vom Typ des ersten, die Eltern als Namen vom nächsten an. */
	@Test
	public void soMitParentsNachTypGefiltert() {
		waehleSicht("Zählstellensicht (Zählstellenname)");
		klappeAllesAuf();
		// Two MQ and one AQ are selected. The map keeps only the MQ, the type of the first object,
		// each with parent names from the next level up.
		baum().setSelection(new StructuredSelection(new Object[] { finde("MQ Köln-Merheim Ri. Ost (mq.50080042.1)").getData(),
				finde("AQ Köln-Merheim Ri. West (aq.50080042.2)").getData(),
				finde("MQ Kreuz Köln-Ost Ri. Süd (mq.50080011.2)").getData() }));
		final LinkedHashMap<SystemObject, List<String>> map = SelektionVew.getInstanz().getBaumSelektion().getSoMitParentsGefiltertNachSoTyp();
		final StringBuilder text = new StringBuilder();
		// Each entry is written as its pid, then the parent list's toString, then a space.
		map.forEach((so, eltern) -> text.append(so.getPid()).append(eltern).append(' '));
		assertEquals("mq.50080011.2[AQ Kreuz Köln-Ost Ri. Süd, Kreuz Köln-Ost] mq.50080042.1[AQ Köln-Merheim Ri. Ost, Köln-Merheim] ",
				text.toString());
	}

	NavigationGUI gui() {
		return _gui;
	}

	Combo comboKb() {
		return _comboKb;
	}

	/**
	 * Checks that the name is offered, selects it, fires Selection as a user choice would and
	 * pauses 300 ms while the tree rebuilds.
	 */
	void waehleFilter(final Combo combo, final String name) {
		assertTrue(name + " fehlt in " + Arrays.toString(combo.getItems()), Arrays.asList(combo.getItems()).contains(name));
		combo.select(Arrays.asList(combo.getItems()).indexOf(name));
		combo.notifyListeners(SWT.Selection, new Event());
		TestHilfe.warte(() -> false, 300);
	}

	private Button knopf(final String text) {
		// Returns the first button with exactly this text; get throws when there is none.
		return TestHilfe.alle(_gui, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	private void klappeAllesAuf() {
		baum().expandAll();
	}

	private TreeItem finde(final String text) {
		// Matches labels exactly over the tree items and gives null if none matches, which
		// filterGrenzenDenBaumEin relies on.
		return TestHilfe.findeEintrag(baum().getTree().getItems(), text::equals);
	}

	private String selektiert() {
		// Text of the first selected item; throws if nothing is selected.
		return baum().getTree().getSelection()[0].getText();
	}

	static void taste(final Control control, final int taste) {
		// Only keyCode is set; the character and modifiers keep their defaults.
		final Event e = new Event();
		e.keyCode = taste;
		control.notifyListeners(SWT.KeyDown, e);
	}

	void waehleSicht(final String name) {
		// An unknown name gives index -1, which Combo.select ignores, so the previous view stays
		// selected.
		_comboSicht.select(Arrays.asList(_comboSicht.getItems()).indexOf(name));
		_comboSicht.notifyListeners(SWT.Selection, new Event());
		TestHilfe.warte(() -> false, 300);
	}

	String wurzeln() {
		final StringBuilder text = new StringBuilder();
		// Only top-level items are included, each followed by '|': roots A and B give A|B|.
		for (final TreeItem item : baum().getTree().getItems()) {
			text.append(item.getText()).append('|');
		}
		return text.toString();
	}

	private TreeViewer baum() {
		return _gui.getTreeViewer();
	}

}

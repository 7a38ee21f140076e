package de.elbeto.buv.gtm.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Test;

import de.elbeto.buv.gtm.datvew.vew.DeFehlerVew.DeFehlerStatus;
import de.elbeto.buv.plugin.gtm.navigation.gui.NavigationGUI;

/**
 * Start als Gast mit -elbetoGtmDeStatusUeberwachen: die TLS-Sicht färbt die DE nach ihrem Status, und ohne das
 * Recht der DE-Passivierung lässt sich keine Kanal-Vorgabe senden.
 */
public class DeStatusTest {

	private final DeTest _de = new DeTest();

	@After
	public void schliesseSichten() {
		_de.schliesseSichten();
	}

	/** Farben nach dem DE-Status, die Legende, und eine neue Fehlermeldung färbt um. */
	@Test
	public void tlsSichtFaerbtDeNachStatus() throws Exception {
		_de.oeffne("Betrieb/Abruf DE-Fehlermeldung", "de.44110007.6");
		final NavigationGUI navigation = TestHilfe.alle(TestHilfe.seite().getWorkbenchWindow().getShell(), NavigationGUI.class).get(0);
		final Tree baum = navigation.getTreeViewer().getTree();
		assertEquals(DeFehlerStatus.AKTIV_STOERUNG_SM.farbe.getRGB(), farbe(baum, "de.50080011.3"));
		assertEquals(DeFehlerStatus.PASSIV_OK.farbe.getRGB(), farbe(baum, "de.44110007.4"));
		assertEquals(DeFehlerStatus.KEINE_QUELLE.farbe.getRGB(), farbe(baum, "de.50070105.4"));
		assertEquals(DeFehlerStatus.KEINE_DATEN.farbe.getRGB(), farbe(baum, "de.44110007.6"));

		final List<String> legende = TestHilfe.schliesseDialoge("DE-Fehlerstatus: Legende");
		TestHilfe.klicke(TestHilfe.alle(navigation, Button.class).stream()
				.filter(b -> "Zeigt die Legende".equals(b.getToolTipText())).findFirst().get());
		assertTrue(legende.toString(), legende.get(0).contains(DeFehlerStatus.PASSIV_OK.text));

		// die Antwort des DE auf die Abfrage (ohne Recht erlaubt) färbt es um
		TestHilfe.bestaetigeDialoge("Bestätigung");
		TestHilfe.schliesseDialoge("Information");
		TestHilfe.klicke(_de.knopf("DE-Fehler abfragen (alle)"));
		assertTrue(TestHilfe.warte(() -> DeFehlerStatus.AKTIV_OK.farbe.getRGB().equals(farbe(baum, "de.44110007.6")), 5_000));
	}

	/** Ohne das Recht bleiben die Knöpfe der Kanal-Vorgabe gesperrt. */
	@Test
	public void ohneRechtKeineKanalVorgabe() throws Exception {
		_de.oeffne("Betrieb/Passivierung von DE", "de.44110007.1");
		assertFalse(_de.knopf("Kanal-Vorgabe senden").isEnabled());
		assertFalse(_de.knopf("Kanal-Vorgabe senden (alle)").isEnabled());
		assertTrue(_de.knopf("DE-Fehler abfragen").isEnabled());
	}

	private static RGB farbe(final Tree baum, final String pid) {
		final TreeItem item = TestHilfe.findeEintrag(baum.getItems(), t -> t.endsWith("(" + pid + ")"));
		return item.getBackground(0).getRGB();
	}
}

package de.elbeto.buv.gtm.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import de.elbeto.buv.gtm.rw.prj.Perspective;
import de.elbeto.buv.projektlib.rwservice.RWService;
import de.elbeto.buv.projektlib.speicher.OrdnerEinstellungen;

/**
 * Der Start: GTM-Perspektive, Anmeldung am Datenverteiler, leerer Temp-Ordner.
 */
public class StartTest {

	@Test
	public void startetMitGtmPerspektiveAngemeldet() {
		assertEquals(Perspective.ID, TestHilfe.seite().getPerspective().getId());
		assertNotNull("Protokoll-Sicht fehlt", TestHilfe.seite().findView("org.eclipse.pde.runtime.LogView"));
		assertTrue(RWService.getService().getRw().isOnline());
		assertEquals("Tester", RWService.getService().getRw().getBenutzerName());
		assertEquals("Tester", RWService.getService().getRw().getBenutzer().getName());
	}

	/** Das Testskript legt vor dem Start eine Datei in den Temp-Ordner; StartUp von projektlib löscht sie. */
	@Test
	public void tempOrdnerIstGeleert() {
		final File alt = new File(OrdnerEinstellungen.ermittleTempOrdner(), "alt.txt");
		assertTrue("Temp-Ordner nicht geleert: " + alt, TestHilfe.warte(() -> !alt.exists(), 10_000));
	}
}

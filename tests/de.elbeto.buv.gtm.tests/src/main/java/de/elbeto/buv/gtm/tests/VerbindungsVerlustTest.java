/*
 * Cuts the running program's connection to the data distributor and checks that a dialog titled
 * "Warnung" reports the missing connection and that the framework is offline afterwards.
 */
package de.elbeto.buv.gtm.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import de.bsvrz.dav.daf.main.ClientDavConnection;
import de.elbeto.buv.projektlib.rwservice.RWService;

/**
 * Verbindungsverlust: StartUp von gtm.rw warnt. Läuft in einem eigenen Programmstart
 * (<code>-tests=VerbindungsVerlustTest</code>), weil danach keine Verbindung mehr besteht.
 */
public class VerbindungsVerlustTest {

	@Test
	public void warnungBeiVerbindungsverlust() {
		// The observer only sees dialogs activated after it is registered, so it must be in place
		// before the disconnect; it closes each warning and keeps its label texts.
		final List<String> warnungen = TestHilfe.schliesseDialoge("Warnung");
		((ClientDavConnection) RWService.getService().getRw().getDavVerbindung()).disconnect(true, "Test");
		assertTrue("keine Warnung", TestHilfe.warte(() -> !warnungen.isEmpty(), 10_000));
		assertTrue(warnungen.get(0), warnungen.get(0).contains("keine Verbindung zum Datenverteiler"));
		assertFalse(RWService.getService().getRw().isOnline());
	}
}

/*
 * Checks that starting the BASt band import without its start parameter reports the missing
 * parameter in one error dialog, then closes the import view and removes the dialog observer.
 */
package de.elbeto.buv.gtm.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import de.elbeto.buv.plugin.gtm.bast.aktionen.AktionenBast;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;

/**
 * BASt-Band-Import ohne den Startparameter -bastBandExportImport (eigener Start mit
 * <code>-bastBandExportImport=</code>): die Sicht sagt, welcher Parameter fehlt, und bleibt leer.
 */
public class BastOhneStartparameterTest {

	@Test
	public void importSagtWelcherParameterFehlt() {
		final List<String> meldungen = TestHilfe.schliesseDialoge("Fehlermeldung");
		AktionenVew.getInstanz().ausfuehrenAktion(AktionenBast.COMMAND_ID_IMPORT);
		// Waits up to five seconds for the error message, which arrives after the action has
		// returned, then requires exactly one message naming the full parameter.
		assertTrue(TestHilfe.warte(() -> !meldungen.isEmpty(), 5_000));
		assertEquals(1, meldungen.size());
		assertTrue(meldungen.get(0), meldungen.get(0).contains("-bastBandExportImport=bastBand.nwDauz"));
		TestHilfe.seite().hideView(TestHilfe.seite().findView("de.elbeto.buv.plugin.gtm.bast.import.view"));
		TestHilfe.entferneDialogBeobachter();
	}
}

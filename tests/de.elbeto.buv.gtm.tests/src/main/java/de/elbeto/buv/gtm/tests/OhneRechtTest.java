/*
 * Checks that a user who holds only the table-display right can open each administration view
 * through its command, but sees a single label about the missing right instead of the view's
 * controls. Each pair joins a command suffix to a view-id suffix, because the two can differ: for
 * example, spaltenauswahl opens spalten.view.
 */
package de.elbeto.buv.gtm.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IViewPart;
import org.junit.Test;

import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;

/**
 * Start als Gast (nur das Recht der Tabellendarstellung): die Verwaltungssichten öffnen sich über ihre
 * Befehle, zeigen aber statt ihrer Oberfläche, dass das Recht fehlt.
 */
public class OhneRechtTest {

	@Test
	public void verwaltungssichtenOhneRecht() {
		final String[][] sichten = { { "filter", "filter.view" }, { "sortierung", "sortierung.view" },
				{ "spaltenauswahl", "spalten.view" }, { "kbfilter", "kbfilter.view" }, { "lzzsfilter", "lzzsfilter.view" },
				{ "tlsfgfilter", "tlsfgfilter.view" }, { "tabellenverwaltung", "tabellenverwaltung.view" },
				{ "paramimportexport", "paramimportexport.view" } };
		for (final String[] s : sichten) {
			// The action is expected to return null for every command. The opened view is then
			// looked up by its id instead of being taken from the return value.
			assertNull(AktionenVew.getInstanz().ausfuehrenAktion("de.elbeto.buv.gtm.datvew." + s[0]));
			final IViewPart sicht = TestHilfe.seite().findView("de.elbeto.buv.plugin.gtm.navigation." + s[1]);
			final List<Label> labels = TestHilfe.alle((Composite) sicht.getSite().getService(MPart.class).getWidget(), Label.class);
			// Exactly one label means the notice has replaced the whole view. The command suffix
			// is the message, so a failure names the view.
			assertEquals(s[0], 1, labels.size());
			assertTrue(labels.get(0).getText(), labels.get(0).getText().startsWith("Sie haben kein Recht"));
		}
	}
}

/*
 * Drives the log example view. It adds a test message with the view's button, checks the resulting
 * tree and the detail text, saves all messages to a temporary file and checks its content. It then
 * deletes them after a confirmation dialog. The dialog helper is set up before the delete click,
 * because the question dialog blocks that click, and it is removed in finally.
 */
package de.elbeto.buv.gtm.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.junit.Test;

import de.elbeto.buv.elbeto.lib.debug.ProtokollGUI;
import de.elbeto.buv.elbeto.lib.debug.beispiel.View;

/**
 * Die Beispielsicht des Protokolls: Testmeldungen als Baum mit Einzelheiten, Speichern, Löschen.
 */
public class ProtokollTest {

	@Test
	public void beispielsichtMeldungenAnzeigenSpeichernLoeschen() throws Exception {
		final View sicht = (View) TestHilfe.seite().showView(View.ID);
		final Composite fenster = TestHilfe.seite().getWorkbenchWindow().getShell();
		final ProtokollGUI gui = (ProtokollGUI) TestHilfe.finde(fenster, k -> k instanceof ProtokollGUI && k.isVisible());
		// The button is not inside the log GUI, so the search starts from the GUI's grandparent.
		TestHilfe.klicke(TestHilfe.findeKnopf(gui.getParent().getParent(), "Meldung hinzufügen"));
		final Tree baum = gui.getTreeViewerMeldungen().getTree();
		assertEquals(1, baum.getItemCount());
		gui.getTreeViewerMeldungen().expandAll();
		// One added message expands to four child entries. Selecting the first child fills the
		// detail text.
		assertEquals(4, baum.getItem(0).getItemCount());
		gui.getTreeViewerMeldungen().setSelection(new StructuredSelection(baum.getItem(0).getItem(0).getData()));
		assertTrue(gui.getTxtMeldung().getText(), gui.getTxtMeldung().getText().contains("Es ist ein Fehler aufgetreten!"));

		final File datei = File.createTempFile("protokoll", ".txt");
		assertTrue(sicht.getProtokoll().speichereAlleMeldungenInDieDatei(datei.getPath()));
		assertTrue(Files.readString(datei.toPath()).contains("WARNUNG Meldung..."));

		TestHilfe.bestaetigeDialoge("Frage");
		try {
			TestHilfe.klicke(gui.getBtnLoeschen());
			// Deletion may finish after the click returns, so the test waits up to 5000 ms for an
			// empty tree.
			assertTrue(TestHilfe.warte(() -> baum.getItemCount() == 0, 5_000));
		} finally {
			TestHilfe.entferneDialogBeobachter();
		}
	}
}

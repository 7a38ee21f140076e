package de.elbeto.buv.gtm.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * Das Beenden: StartUp von gtm.rw setzt die GTM-Perspektive zurück, und die Abmeldung vom Datenverteiler
 * beim Beenden zeigt keine Warnung. Läuft nach dem Schließen der Workbench.
 */
public class BeendenTest {

	private static final String PROTOKOLL = "org.eclipse.pde.runtime.LogView";

	private static List<String> _warnungen;

	private static boolean _protokollNachZuruecksetzen;

	/**
	 * Vor dem Schließen der Workbench: Protokoll-Sicht schließen und einen Listener anmelden, der nach dem
	 * von StartUp (früher angemeldet, also früher benachrichtigt) nachsieht, ob sie wieder da ist.
	 */
	static void vorbereiten() {
		_warnungen = TestHilfe.schliesseDialoge("Warnung");
		TestHilfe.seite().hideView(TestHilfe.seite().findView(PROTOKOLL));
		PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {
			@Override
			public boolean preShutdown(final IWorkbench workbench, final boolean forced) {
				_protokollNachZuruecksetzen = TestHilfe.seite().findView(PROTOKOLL) != null;
				return true;
			}

			@Override
			public void postShutdown(final IWorkbench workbench) {
			}
		});
	}

	@Test
	public void perspektiveZurueckgesetztUndKeineWarnung() {
		assertTrue("GTM-Perspektive beim Beenden nicht zurückgesetzt", _protokollNachZuruecksetzen);
		assertEquals("Warnung beim Beenden", 0, _warnungen.size());
	}
}

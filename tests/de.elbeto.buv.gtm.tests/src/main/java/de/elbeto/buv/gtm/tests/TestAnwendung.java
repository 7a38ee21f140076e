package de.elbeto.buv.gtm.tests;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

import de.bsvrz.buv.rw.basislib.Rahmenwerk;
import de.bsvrz.buv.rw.basislib.anwendung.Anwendung;
import de.bsvrz.buv.rw.basislib.anwendung.WorkbenchBerater;

/**
 * Startet das Programm wie das Rahmenwerk (Anmeldung, Workbench mit der GTM-Perspektive), führt die
 * Tests im UI-Thread aus, beendet die Workbench und prüft danach das Beenden. Mit
 * <code>-tests=Klasse,...</code> laufen nur die genannten Testklassen dieses Pakets.
 */
public class TestAnwendung implements IApplication {

	/** Tests im laufenden Programm, in dieser Reihenfolge */
	private static final Class<?>[] TESTS = { StartTest.class, TabellenTest.class, ProjektlibTest.class, ProtokollTest.class, BastTest.class, DeTest.class, KarteTest.class, GanglinienTest.class, LzzsTest.class, HilfeTest.class, NavigationTest.class, VerwaltungTest.class, TabellendarstellungTest.class };

	/** Tests nach dem Beenden der Workbench */
	private static final Class<?>[] TESTS_NACH_BEENDEN = { BeendenTest.class };

	private final List<Result> _ergebnisse = new ArrayList<>();

	@Override
	public Object start(final IApplicationContext context) throws Exception {
		final Display display = PlatformUI.createDisplay();
		try {
			final Rahmenwerk rw = Anwendung.anmelden(display, Platform.getApplicationArgs());
			if (rw == null) {
				System.out.println("Tests run: 0, Failures: 1 (Anmeldung gescheitert)");
				return Integer.valueOf(1);
			}
			final Class<?>[][] auswahl = waehleTests(Platform.getApplicationArgs());
			Anwendung.starteWorkbench(display, rw, new WorkbenchBerater() {
				@Override
				public void postStartup() {
					display.asyncExec(() -> {
						TestHilfe.warte(() -> !PlatformUI.getWorkbench().isStarting(), 10_000);
						_ergebnisse.add(erzeugeJUnit().run(auswahl[0]));
						if (auswahl[1].length > 0) {
							BeendenTest.vorbereiten();
						}
						PlatformUI.getWorkbench().close();
					});
				}
			});
			_ergebnisse.add(new JUnitCore().run(auswahl[1]));
		} finally {
			display.dispose();
		}
		return Integer.valueOf(berichte());
	}

	/**
	 * JUnit, das vor jedem Test das Hauptfenster aktiviert: unter Xvfb ohne Fenstermanager bleibt es
	 * sonst nach einem geschlossenen Dialog inaktiv, und Tastenbefehle (F1) erreichen es nicht.
	 */
	private static JUnitCore erzeugeJUnit() {
		final JUnitCore junit = new JUnitCore();
		junit.addListener(new RunListener() {
			@Override
			public void testStarted(final Description beschreibung) {
				PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().forceActive();
				TestHilfe.warte(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null, 2_000);
			}
		});
		return junit;
	}

	/** @return [0] Tests im Programm, [1] Tests nach dem Beenden */
	private static Class<?>[][] waehleTests(final String[] argumente) throws ClassNotFoundException {
		for (final String a : argumente) {
			if (a.startsWith("-tests=")) {
				final List<Class<?>> liste = new ArrayList<>();
				for (final String name : a.substring(7).split(",")) {
					liste.add(Class.forName(TestAnwendung.class.getPackageName() + "." + name.trim()));
				}
				return new Class<?>[][] { liste.toArray(new Class<?>[0]), new Class<?>[0] };
			}
		}
		return new Class<?>[][] { TESTS, TESTS_NACH_BEENDEN };
	}

	private int berichte() {
		int anzahl = 0;
		int fehler = 0;
		for (final Result r : _ergebnisse) {
			anzahl += r.getRunCount();
			fehler += r.getFailureCount();
			for (final Failure f : r.getFailures()) {
				System.out.println("FAILED " + f.getTestHeader() + ": " + f.getMessage());
				System.out.println(f.getTrace());
			}
		}
		System.out.println("Tests run: " + anzahl + ", Failures: " + fehler);
		System.out.println((anzahl - fehler) + " passed, " + fehler + " failed");
		return fehler == 0 && anzahl > 0 ? 0 : 1;
	}

	@Override
	public void stop() {
	}
}

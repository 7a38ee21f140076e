// Stand-in for the host framework "Rahmenwerk" (not served by any registry): its RCP application. It
// reads the start parameters, logs on to the DaV stand-in with -benutzer, -passwort and -davDatei,
// registers the Rahmenwerk and its settings store as OSGi services for the plug-ins and runs the
// workbench with the GTM perspective.
package de.bsvrz.buv.rw.basislib.anwendung;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import de.bsvrz.buv.rw.basislib.Rahmenwerk;
import de.bsvrz.buv.rw.basislib.einstellungen.Einstellungen;
import de.bsvrz.dav.daf.main.ClientDavConnection;
import de.bsvrz.sys.funclib.commandLineArgs.ArgumentList;

/**
 * Die Anwendung des Rahmenwerks.
 */
public class Anwendung implements IApplication {

	@Override
	public Object start(final IApplicationContext context) throws Exception {
		final Display display = PlatformUI.createDisplay();
		try {
			final Rahmenwerk rw = anmelden(display, Platform.getApplicationArgs());
			if (rw == null) {
				return IApplication.EXIT_OK;
			}
			final int rc = starteWorkbench(display, rw, new WorkbenchBerater());
			return rc == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	/**
	 * Meldet sich mit den Startparametern beim Datenverteiler an und registriert Rahmenwerk und
	 * Einstellungen als Dienste.
	 * @return Rahmenwerk oder null, wenn die Anmeldung scheitert (der Grund wurde angezeigt)
	 */
	public static Rahmenwerk anmelden(final Display display, final String[] argumente) {
		final ArgumentList parameter = new ArgumentList(argumente);
		String benutzer = null;
		try {
			benutzer = parameter.fetchArgument("-benutzer").asNonEmptyString();
			final String passwort = parameter.fetchArgument("-passwort").asNonEmptyString();
			final File datei = new File(parameter.fetchArgument("-davDatei").asNonEmptyString());
			final ClientDavConnection verbindung = new ClientDavConnection(datei);
			verbindung.login(benutzer, passwort);
			final Rahmenwerk rw = new Rahmenwerk(verbindung, benutzer, passwort, parameter);
			final File ordner = new File(Platform.getInstanceLocation().getURL().getPath(), "einstellungen");
			final Einstellungen einstellungen = new Einstellungen(ordner, () -> rw.getBenutzer().getPid());
			final BundleContext ctx = FrameworkUtil.getBundle(Anwendung.class).getBundleContext();
			ctx.registerService(Rahmenwerk.class, rw, null);
			ctx.registerService(Einstellungen.class, einstellungen, null);
			return rw;
		} catch (final Exception e) {
			System.err.println("Anmeldung am Datenverteiler gescheitert: " + e);
			MessageDialog.openError(null, "Anmeldung",
					"Anmeldung am Datenverteiler gescheitert" + (benutzer == null ? "" : " (Benutzer " + benutzer + ")")
							+ ":\n" + e.getMessage());
			return null;
		}
	}

	/**
	 * Lässt die Workbench laufen und meldet sich danach vom Datenverteiler ab.
	 * @return Rückgabe der Workbench
	 */
	public static int starteWorkbench(final Display display, final Rahmenwerk rw, final WorkbenchBerater berater) {
		try {
			return PlatformUI.createAndRunWorkbench(display, berater);
		} finally {
			((ClientDavConnection) rw.getDavVerbindung()).disconnect(false, "Programmende");
		}
	}

	@Override
	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		display.syncExec(() -> {
			if (!display.isDisposed()) {
				workbench.close();
			}
		});
	}
}

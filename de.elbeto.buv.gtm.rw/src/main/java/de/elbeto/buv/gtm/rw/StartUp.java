/*
 * Hooks into the Eclipse workbench at early startup: it registers a shutdown listener and
 * subscribes this object to data distributor (DaV) connection events from the RW service. Both
 * paths share one static flag. The shutdown listener sets it and resets the project perspective.
 * verbindungGetrennt reads it and warns in the log and in a modal dialog only while no shutdown
 * has begun, so closing the application raises no warning.
 */
package de.elbeto.buv.gtm.rw;

import de.bsvrz.buv.rw.basislib.dav.DavVerbindungsEvent;
import de.bsvrz.buv.rw.basislib.dav.DavVerbindungsListener;
import de.elbeto.buv.gtm.rw.prj.Perspective;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;
import de.elbeto.buv.projektlib.rwservice.RWService;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * Aktionen nach dem Start bzw. vor dem Beenden auf dem Datenverteiler.
 */
public class StartUp implements IStartup, DavVerbindungsListener {

	/**
	 * Static so that the anonymous workbench listener and every instance's verbindungGetrennt see
	 * the same value; nothing sets it back to false.
	 */
	private static boolean _globalActionBeendenAufgerufen = false;

	/**
	 * Instanziiert ein neues Objekt dieser Klasse.
	 */
	public StartUp() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IStartup#earlyStartup()
	 */
	@Override
	public void earlyStartup() {
		PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {
			@Override
			public void postShutdown(final IWorkbench workbench) {
			}

			@Override
			public boolean preShutdown(final IWorkbench workbench, final boolean forced) {
				// Set before the perspective reset, so a connection loss caused by the shutdown
				// itself shows no warning.
				_globalActionBeendenAufgerufen = true;

				AktionenVew.getInstanz().perspektiveZuruecksetzen(Perspective.ID);
				// Returning true lets the shutdown go on.
				return true;
			}
		});

		RWService.getService().getRw().addDavVerbindungsListener(this);

	}

	@Override
	public void verbindungGetrennt(final DavVerbindungsEvent event) {
		final Display display = Display.getDefault();
		if( !_globalActionBeendenAufgerufen ) {
			Log.zeige(Log.erzeugeMeldung(Log.WARNUNG, "de.elbeto.buv.gtm.rw", "Es gibt keine Verbindung mit dem DaV."));

			// syncExec runs the dialog on the UI thread, as SWT widgets require. It blocks the
			// event's thread until the user closes the warning.
			display.syncExec(() -> {
				final Shell shell = new Shell(display, SWT.APPLICATION_MODAL);
				MessageDialog.openWarning(shell,
						"Warnung",
						String.format("%s%n%s",
								"Es besteht keine Verbindung zum Datenverteiler (DaV).",
								"Eventuell funktionieren einige Plug-in nicht korrekt.")
						);
				// The shell exists only as the dialog's parent, and openWarning returns only after
				// the dialog closes.
				shell.dispose();
			});
		}
	}

	@Override
	public void verbindungHergestellt(final DavVerbindungsEvent event) {
	}

	@Override
	public boolean verbindungHalten(final DavVerbindungsEvent event) {
		return false;
	}

}

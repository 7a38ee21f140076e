package de.elbeto.buv.projektlib;

import de.elbeto.buv.projektlib.aktionen.Aktionen;
import de.elbeto.buv.projektlib.speicher.OrdnerEinstellungen;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * Startup-Klasse, die beim Programmstart, aber erst nach dem kompletten Laden
 * des Eclipse-Rahmenwerkes ausgeführt wird.
 * Beim Start wird der Temp-Ordner gelöscht und ein Workbenchlistener eingehängt (s. {@link #earlyStartup()}),
 * der beim Beenden des Programmes die eigene Projekt-Perspektive, falls diese aktiv ist,
 * auf die Vorgabe zurücksetzt und noch offene Sichten schließt.
 */
public class StartUp implements IStartup{

	/** Hängt einen Listener ein, der vor dem Beenden der Workbench die Projekt-Perspektive zurücksetzt. */
	private void addListenerRWGeschlossen(){
		// Every call to earlyStartup registers one more listener, so the reset would run once per
		// registration.
		PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener(){

			@Override
			public void postShutdown(IWorkbench workbench) {
			}

			@Override
			public boolean preShutdown(IWorkbench workbench, boolean forced) {
				try{
					// Throws if no window or page is active at shutdown; the catch below handles
					// that, and the steps after it are skipped.
					IPerspectiveDescriptor persAktiv = workbench.getActiveWorkbenchWindow().getActivePage().getPerspective();
					if (persAktiv.getId().equals(Aktionen.PERSPECTIVE_ELBETO_START)){
						// eigene Projekt-Perspektive zurücksetzen (auf Vorgabe)
						PlatformUI.getWorkbench().getPerspectiveRegistry().revertPerspective(persAktiv);
						// Noch offene Sichten schließen
						workbench.getActiveWorkbenchWindow().getActivePage().resetPerspective();
					}
				}catch (Exception except){
					except.printStackTrace();
				}				
				// Always true, so shutdown is never vetoed, even when the reset failed.
				return true;
			}
		});
	}
	
	/**
	 * Wird bei Programmstart ausgeführt
	 */
	@Override
	public void earlyStartup(){
		OrdnerEinstellungen.loescheTempOrdner();
		addListenerRWGeschlossen();
	}
}

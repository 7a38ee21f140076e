package de.elbeto.buv.elbeto.lib.gui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Hilfsfunktionen für Sichten und Oberflächen.
 */
public final class GuiFunktionen {

	private GuiFunktionen() {
	}

	/**
	 * Schließt die Sicht mit der ID auf der aktiven Seite (alle ihre Instanzen).
	 * @param viewId ID der Sicht
	 */
	public static void schliesseSicht(final String viewId) {
		final IWorkbenchPage seite = ermittleAktiveSeite();
		if (seite == null) {
			return;
		}
		for (final IViewReference ref : seite.getViewReferences()) {
			if (ref.getId().equals(viewId)) {
				seite.hideView(ref);
			}
		}
	}

	/**
	 * Schließt die Sicht mit der ID, deren Oberfläche im Elternelement parent aufgebaut ist.
	 * @param parent Elternelement der Oberfläche der Sicht
	 * @param viewId ID der Sicht
	 */
	public static void schliesseGUI(final Composite parent, final String viewId) {
		if (parent == null || parent.isDisposed()) {
			return;
		}
		schliesseSicht(viewId);
	}

	private static IWorkbenchPage ermittleAktiveSeite() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		final IWorkbenchWindow fenster = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return fenster == null ? null : fenster.getActivePage();
	}
}

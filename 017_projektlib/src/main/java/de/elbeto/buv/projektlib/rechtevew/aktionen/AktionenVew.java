package de.elbeto.buv.projektlib.rechtevew.aktionen;

import de.elbeto.buv.elbeto.lib.debug.Log;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Aktionen der Oberfläche: Sichten und Perspektiven öffnen, Befehle ausführen.
 */
public final class AktionenVew {

	/** Plugin-ID für Meldungen */
	private static final String PLUGIN_ID = "de.elbeto.buv.projektlib";

	/** Instanz */
	private static final AktionenVew _instanz = new AktionenVew();

	/** Zähler für die zweiten IDs mehrfach geöffneter Sichten */
	private int _zaehlerSecondId = 0;

	private AktionenVew() {
	}

	/**
	 * @return Instanz
	 */
	public static AktionenVew getInstanz() {
		return _instanz;
	}

	/**
	 * Zeigt die Sicht (öffnet sie, wenn nötig) und aktiviert sie.
	 * @param viewId ID der Sicht
	 */
	public void zeigeSicht(final String viewId) {
		try {
			ermittleAktiveSeite().showView(viewId);
		} catch (final Exception e) {
			Log.zeige(4, PLUGIN_ID, "Die Sicht kann nicht geöffnet werden: " + viewId, e);
		}
	}

	/**
	 * Öffnet eine weitere Instanz der Sicht.
	 * @param viewId ID der Sicht
	 * @return true, wenn die Sicht geöffnet wurde
	 */
	public boolean zeigeSichtMulti(final String viewId) {
		return zeigeSichtMulti(viewId, String.valueOf(++_zaehlerSecondId));
	}

	/**
	 * Zeigt die Instanz der Sicht mit der zweiten ID (öffnet sie, wenn nötig).
	 * @param viewId ID der Sicht
	 * @param secondaryId zweite ID (null für die Sicht ohne zweite ID)
	 * @return true, wenn die Sicht gezeigt wird
	 */
	public boolean zeigeSichtMulti(final String viewId, final String secondaryId) {
		try {
			final IViewPart sicht = ermittleAktiveSeite().showView(viewId, secondaryId, IWorkbenchPage.VIEW_ACTIVATE);
			return sicht != null;
		} catch (final Exception e) {
			Log.zeige(4, PLUGIN_ID, "Die Sicht kann nicht geöffnet werden: " + viewId + ":" + secondaryId, e);
			return false;
		}
	}

	/**
	 * Öffnet die Perspektive im aktiven Fenster.
	 * @param perspektiveId ID der Perspektive
	 * @param zuruecksetzen true: die Perspektive danach auf ihre Vorgabe zurücksetzen
	 * @return true, wenn die Perspektive geöffnet wurde
	 */
	public boolean perspektiveOeffnen(final String perspektiveId, final boolean zuruecksetzen) {
		try {
			final IWorkbench workbench = PlatformUI.getWorkbench();
			final IWorkbenchWindow fenster = workbench.getActiveWorkbenchWindow();
			workbench.showPerspective(perspektiveId, fenster);
			if (zuruecksetzen) {
				perspektiveZuruecksetzen(perspektiveId);
			}
			return true;
		} catch (final Exception e) {
			Log.zeige(4, PLUGIN_ID, "Die Perspektive kann nicht geöffnet werden: " + perspektiveId, e);
			return false;
		}
	}

	/**
	 * Setzt die Perspektive auf ihre Vorgabe zurück; ist sie aktiv, werden auch ihre Sichten zurückgesetzt.
	 * @param perspektiveId ID der Perspektive
	 */
	public void perspektiveZuruecksetzen(final String perspektiveId) {
		try {
			final IWorkbench workbench = PlatformUI.getWorkbench();
			final IPerspectiveDescriptor perspektive = workbench.getPerspectiveRegistry().findPerspectiveWithId(perspektiveId);
			if (perspektive == null) {
				return;
			}
			workbench.getPerspectiveRegistry().revertPerspective(perspektive);
			final IWorkbenchPage seite = ermittleAktiveSeite();
			if (seite != null && seite.getPerspective() != null && seite.getPerspective().getId().equals(perspektiveId)) {
				seite.resetPerspective();
			}
		} catch (final Exception e) {
			Log.zeige(4, PLUGIN_ID, "Die Perspektive kann nicht zurückgesetzt werden: " + perspektiveId, e);
		}
	}

	/**
	 * Führt den Befehl aus.
	 * @param befehlId ID des Befehls
	 * @return null, wenn der Befehl ausgeführt wurde, sonst der Grund (die Ausnahme), warum nicht
	 */
	public Object ausfuehrenAktion(final String befehlId) {
		try {
			PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(befehlId, null);
			return null;
		} catch (final Exception e) {
			return e;
		}
	}

	/**
	 * Führt den Befehl aus und meldet das Ergebnis im Log.
	 * @param befehlId ID des Befehls
	 * @return null, wenn der Befehl ausgeführt wurde, sonst der Grund (die Ausnahme), warum nicht
	 */
	public Object ausfuehrenAktionMitDebugausgabe(final String befehlId) {
		final Object ergebnis = ausfuehrenAktion(befehlId);
		if (ergebnis == null) {
			Log.zeige(1, PLUGIN_ID, "Befehl ausgeführt: " + befehlId);
		} else {
			Log.zeige(2, PLUGIN_ID, "Befehl nicht ausgeführt: " + befehlId, (Throwable) ergebnis);
		}
		return ergebnis;
	}

	private static IWorkbenchPage ermittleAktiveSeite() {
		final IWorkbenchWindow fenster = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return fenster == null ? null : fenster.getActivePage();
	}
}

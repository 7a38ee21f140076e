package de.elbeto.buv.projektlib.rechtevew.aktionen;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.gui.GuiFunktionen;
import de.elbeto.buv.projektlib.rechtevew.lib.RechteVew;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Aktionen der Oberfläche: Sichten und Perspektiven öffnen, Befehle ausführen. Plugins können Aktionen
 * registrieren ({@link #einfuegen}), die eine Sicht öffnen, wenn der Benutzer das Recht der Aktion hat.
 */
public final class AktionenVew {

	/** Plugin-ID für Meldungen */
	private static final String PLUGIN_ID = "de.elbeto.buv.projektlib";

	/** Instanz */
	private static final AktionenVew _instanz = new AktionenVew();

	/** Zähler für die zweiten IDs mehrfach geöffneter Sichten */
	private int _zaehlerSecondId = 0;

	/** Registrierte Aktionen (Schlüssel: Aktions-ID = Funktions-ID des Rechtes) */
	private final Map<String, RegistrierteAktion> _aktionen = new LinkedHashMap<>();

	/** Eine registrierte Aktion: die zu öffnende Sicht und ob der Benutzer sie ausführen darf. */
	private static final class RegistrierteAktion {

		private final String _viewId;

		private final String _name;

		private boolean _eingeschaltet;

		RegistrierteAktion(final String viewId, final String name, final boolean eingeschaltet) {
			_viewId = viewId;
			_name = name;
			_eingeschaltet = eingeschaltet;
		}
	}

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
			Log.zeige(Log.FEHLER, PLUGIN_ID, "Die Sicht kann nicht geöffnet werden: " + viewId, e);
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
			Log.zeige(Log.FEHLER, PLUGIN_ID, "Die Sicht kann nicht geöffnet werden: " + viewId + ":" + secondaryId, e);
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
			Log.zeige(Log.FEHLER, PLUGIN_ID, "Die Perspektive kann nicht geöffnet werden: " + perspektiveId, e);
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
			Log.zeige(Log.FEHLER, PLUGIN_ID, "Die Perspektive kann nicht zurückgesetzt werden: " + perspektiveId, e);
		}
	}

	/**
	 * Registriert eine Aktion, die eine Sicht öffnet.
	 * @param aktionId ID der Aktion (zugleich Funktions-ID ihres Rechtes)
	 * @param menuText Text im Menü
	 * @param icon Icon
	 * @param hoverIcon Icon beim Überfahren
	 * @param tooltip Tooltip
	 * @param aktionsTyp Art der Aktion
	 * @param viewId ID der zu öffnenden Sicht
	 * @param position Position im Menü
	 * @param eingeschaltet bis zur ersten Rechtemeldung eingeschaltet?
	 * @param pluginId Plugin der Aktion
	 */
	public void einfuegen(final String aktionId, final String menuText, final String icon, final String hoverIcon,
			final String tooltip, final int aktionsTyp, final String viewId, final int position, final boolean eingeschaltet,
			final String pluginId) {
		_aktionen.put(aktionId, new RegistrierteAktion(viewId, menuText, eingeschaltet));
	}

	/**
	 * Übernimmt die Rechte für die registrierten Aktionen.
	 * @param rechte Schlüssel: Funktions-ID; Wert: Recht
	 */
	public void rechteGeaendert(final Map<String, String> rechte) {
		for (final Map.Entry<String, String> recht : rechte.entrySet()) {
			final RegistrierteAktion aktion = _aktionen.get(recht.getKey());
			if (aktion != null) {
				aktion._eingeschaltet = RechteVew.RECHT_ERLAUBT.equals(recht.getValue());
			}
		}
	}

	/**
	 * Schaltet die Aktion der Oberfläche ein oder aus, je nachdem, ob die registrierte Aktion mit ihrer ID
	 * erlaubt ist.
	 * @param aktion Aktion mit der ID einer registrierten Aktion
	 */
	public void initialisiereAktion(final IAction aktion) {
		final RegistrierteAktion registriert = _aktionen.get(aktion.getId());
		aktion.setEnabled(registriert != null && registriert._eingeschaltet);
	}

	/**
	 * Baut eine leere Sicht mit einem Hinweis, wenn der Benutzer das Recht der Aktion nicht hat.
	 * @param parent Elternelement der Sicht
	 * @param aktionId ID der Aktion (Funktions-ID des Rechtes)
	 * @return true, wenn die leere Sicht gebaut wurde (kein Recht)
	 */
	public boolean erstelleLeeresView(final Composite parent, final String aktionId) {
		if (RechteVew.getInstanz().istFunktionFuerAngemeldetenBenutzerErlaubt(aktionId)) {
			return false;
		}
		parent.setLayout(new GridLayout());
		new Label(parent, SWT.WRAP).setText("Sie haben kein Recht, mit dieser Sicht zu arbeiten.");
		return true;
	}

	/**
	 * Prüft das Recht für eine offene Sicht; fehlt es, wird die Sicht geschlossen und der Benutzer informiert.
	 * @param funktionsId Funktions-ID des Rechtes
	 * @param viewId ID der Sicht
	 * @param viewName Name der Sicht für den Hinweis
	 */
	public void pruefeRechtFuerView(final String funktionsId, final String viewId, final String viewName) {
		if (!RechteVew.getInstanz().istFunktionFuerAngemeldetenBenutzerErlaubt(funktionsId)) {
			GuiFunktionen.schliesseSicht(viewId);
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Rechte",
					String.format("Sie haben kein Recht mehr für die %s.", viewName));
		}
	}

	/**
	 * Führt die registrierte Aktion aus (öffnet ihre Sicht), sonst den Befehl mit der ID.
	 * @param befehlId ID der Aktion oder des Befehls
	 * @return null, wenn ausgeführt, sonst der Grund, warum nicht
	 */
	public Object ausfuehrenAktion(final String befehlId) {
		final RegistrierteAktion aktion = _aktionen.get(befehlId);
		if (aktion != null) {
			if (!aktion._eingeschaltet) {
				return String.format("Kein Recht für die Aktion '%s'", aktion._name);
			}
			zeigeSicht(aktion._viewId);
			return null;
		}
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
			Log.zeige(Log.INFO, PLUGIN_ID, "Befehl ausgeführt: " + befehlId);
		} else {
			Log.zeige(Log.WARNUNG, PLUGIN_ID, "Befehl nicht ausgeführt: " + befehlId + ": " + ergebnis);
		}
		return ergebnis;
	}

	private static IWorkbenchPage ermittleAktiveSeite() {
		final IWorkbenchWindow fenster = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return fenster == null ? null : fenster.getActivePage();
	}
}

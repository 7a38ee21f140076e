// Stand-in for the host framework "Rahmenwerk" (not served by any registry): the menu bar with the
// workbench's standard File, Edit (copy), Window and Help menus.
package de.bsvrz.buv.rw.basislib.anwendung;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Menüleiste des Hauptfensters.
 */
public class AktionsleistenBerater extends ActionBarAdvisor {

	public AktionsleistenBerater(final IActionBarConfigurer configurer) {
		super(configurer);
	}

	@Override
	protected void fillMenuBar(final IMenuManager menuBar) {
		final IWorkbenchWindow fenster = getActionBarConfigurer().getWindowConfigurer().getWindow();

		final MenuManager datei = new MenuManager("&Datei", IWorkbenchActionConstants.M_FILE);
		datei.add(new GroupMarker(IWorkbenchActionConstants.FILE_START));
		datei.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		datei.add(new Separator());
		datei.add(registriere(ActionFactory.QUIT.create(fenster)));
		datei.add(new GroupMarker(IWorkbenchActionConstants.FILE_END));
		menuBar.add(datei);

		final MenuManager bearbeiten = new MenuManager("&Bearbeiten", IWorkbenchActionConstants.M_EDIT);
		bearbeiten.add(registriere(ActionFactory.COPY.create(fenster)));
		menuBar.add(bearbeiten);

		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));

		final MenuManager window = new MenuManager("&Fenster", IWorkbenchActionConstants.M_WINDOW);
		final MenuManager perspektiven = new MenuManager("Perspektive öffnen", "openPerspective");
		perspektiven.add(ContributionItemFactory.PERSPECTIVES_SHORTLIST.create(fenster));
		window.add(perspektiven);
		final MenuManager sichten = new MenuManager("Sicht anzeigen", "showView");
		sichten.add(ContributionItemFactory.VIEWS_SHORTLIST.create(fenster));
		window.add(sichten);
		window.add(new Separator());
		window.add(registriere(ActionFactory.RESET_PERSPECTIVE.create(fenster)));
		window.add(registriere(ActionFactory.CLOSE_ALL_PERSPECTIVES.create(fenster)));
		window.add(new Separator());
		window.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		window.add(registriere(ActionFactory.PREFERENCES.create(fenster)));
		menuBar.add(window);

		final MenuManager hilfe = new MenuManager("&Hilfe", IWorkbenchActionConstants.M_HELP);
		hilfe.add(new GroupMarker(IWorkbenchActionConstants.HELP_START));
		hilfe.add(registriere(ActionFactory.HELP_CONTENTS.create(fenster)));
		hilfe.add(registriere(ActionFactory.DYNAMIC_HELP.create(fenster)));
		hilfe.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		hilfe.add(new Separator());
		hilfe.add(registriere(ActionFactory.ABOUT.create(fenster)));
		hilfe.add(new GroupMarker(IWorkbenchActionConstants.HELP_END));
		menuBar.add(hilfe);
	}

	private IWorkbenchAction registriere(final IWorkbenchAction aktion) {
		register(aktion);
		return aktion;
	}
}

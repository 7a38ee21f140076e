// Stand-in for the host framework "Rahmenwerk" (not served by any registry): the main window.
package de.bsvrz.buv.rw.basislib.anwendung;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Berater des Hauptfensters.
 */
public class FensterBerater extends WorkbenchWindowAdvisor {

	public FensterBerater(final IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	@Override
	public ActionBarAdvisor createActionBarAdvisor(final IActionBarConfigurer configurer) {
		return new AktionsleistenBerater(configurer);
	}

	@Override
	public void preWindowOpen() {
		final IWorkbenchWindowConfigurer c = getWindowConfigurer();
		c.setInitialSize(new Point(1280, 800));
		c.setShowMenuBar(true);
		c.setShowCoolBar(true);
		c.setShowStatusLine(true);
		c.setShowPerspectiveBar(true);
		c.setTitle("GTM");
	}
}

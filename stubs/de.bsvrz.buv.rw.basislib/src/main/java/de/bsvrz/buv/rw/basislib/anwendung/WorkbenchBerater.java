// Stand-in for the host framework "Rahmenwerk" (not served by any registry): opens the GTM perspective.
package de.bsvrz.buv.rw.basislib.anwendung;

import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Berater der Workbench.
 */
public class WorkbenchBerater extends WorkbenchAdvisor {

	/** Perspektive, mit der das Programm startet */
	public static final String PERSPEKTIVE = "de.elbeto.buv.gtm.rw.prj.Perspective";

	@Override
	public void initialize(final IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		configurer.setSaveAndRestore(false);
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(final IWorkbenchWindowConfigurer configurer) {
		return new FensterBerater(configurer);
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return PERSPEKTIVE;
	}
}

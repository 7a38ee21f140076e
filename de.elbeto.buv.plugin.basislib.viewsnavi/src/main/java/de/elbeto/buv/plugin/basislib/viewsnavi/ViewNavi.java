/*
 * Registers the navigator view part, whose whole content is one NaviGui filling the composite the
 * workbench supplies.
 */
package de.elbeto.buv.plugin.basislib.viewsnavi;

import de.elbeto.buv.plugin.basislib.viewsnavi.gui.NaviGui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * View: Navigator
 *
 */
public class ViewNavi extends ViewPart {

	/** Die ID des Views. */
	public static final String ID = "de.elbeto.buv.plugin.basislib.viewsnavi.viewnavi";
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createPartControl(Composite parent) {
		// No field is needed, because the panel lives on as a child of parent and drops its
		// NaviVew registration when parent is disposed.
		new NaviGui(parent, SWT.NONE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFocus() {
	}
}

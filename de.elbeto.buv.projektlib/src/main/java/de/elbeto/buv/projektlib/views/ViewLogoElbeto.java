/*
 * Shows the fixed elbeto logo from KonstantenGUIResource, centred in a label that the FillLayout
 * stretches over the whole view. The start perspective places it below the state logo.
 */
package de.elbeto.buv.projektlib.views;

import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

/**
 * Zeigt das Logo von elbeto.
 */
public class ViewLogoElbeto extends ViewPart {

	/** ID der Sicht */
	public static final String ID = "de.elbeto.buv.projektlib.views.viewLogoElbeto";

	private Label _logo;

	@Override
	public void createPartControl(final Composite parent) {
		parent.setLayout(new FillLayout());
		_logo = new Label(parent, SWT.CENTER);
		_logo.setImage(KonstantenGUIResource.ICON_LOGO_ELBETO);
	}

	@Override
	public void setFocus() {
		// The label is the view's only control.
		_logo.setFocus();
	}
}

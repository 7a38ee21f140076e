/*
 * Shows the state logo supplied by BundeslandVew, centred in a label that fills the view, with the
 * state's name as tooltip. The start perspective places it top left as a standalone view.
 */
package de.elbeto.buv.projektlib.views;

import de.elbeto.buv.projektlib.bundesland.BundeslandVew;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

/**
 * Zeigt das Logo des Bundeslandes (Startparameter <i>-bundesland</i> bzw. <i>-bundeslandLogo</i>).
 */
public class ViewLogoBundesland extends ViewPart {

	/** ID der Sicht */
	public static final String ID = "de.elbeto.buv.projektlib.views.viewLogoBundesland";

	/**
	 * Kept as a field so that setFocus can hand the focus to the label.
	 */
	private Label _logo;

	@Override
	public void createPartControl(final Composite parent) {
		parent.setLayout(new FillLayout());
		_logo = new Label(parent, SWT.CENTER);
		_logo.setImage(BundeslandVew.getInstanz().ermittleLogoBundesland());
		_logo.setToolTipText(BundeslandVew.getInstanz().getBundesland().getLand());
	}

	@Override
	public void setFocus() {
		_logo.setFocus();
	}
}

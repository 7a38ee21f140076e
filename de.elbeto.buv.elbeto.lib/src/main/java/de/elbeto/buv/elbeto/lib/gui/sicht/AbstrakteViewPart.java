package de.elbeto.buv.elbeto.lib.gui.sicht;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Basis der Sichten: die Unterklasse baut ihre Oberfläche in {@link #initGUI(Composite)}; der
 * Hilfe-Kontext ({@link #getHilfeContextId()}) wird für F1 gesetzt.
 */
public abstract class AbstrakteViewPart extends ViewPart {

	/** Oberfläche der Sicht */
	private Control _gui;

	@Override
	public void createPartControl(final Composite parent) {
		_gui = initGUI(parent);
		setzeHilfe(parent);
	}

	/**
	 * Setzt den Hilfe-Kontext der Sicht auf das Element.
	 * @param control Element
	 */
	protected void setzeHilfe(final Control control) {
		final String hilfe = getHilfeContextId();
		if (hilfe != null && !hilfe.isEmpty()) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(control, hilfe);
		}
	}

	/**
	 * Baut die Oberfläche der Sicht.
	 * @param parent Elternelement
	 * @return Oberfläche
	 */
	public abstract Control initGUI(Composite parent);

	/**
	 * @return ID des Hilfe-Kontextes für F1, null ohne Hilfe
	 */
	public String getHilfeContextId() {
		return null;
	}

	/**
	 * @return ID der Sicht
	 */
	public String getViewId() {
		return getViewSite().getId();
	}

	/**
	 * @return zweite ID der Sicht (null, wenn sie nur einmal geöffnet wird)
	 */
	public String getSecondViewId() {
		return getViewSite().getSecondaryId();
	}

	@Override
	public void setFocus() {
		if (_gui != null && !_gui.isDisposed()) {
			_gui.setFocus();
		}
	}
}

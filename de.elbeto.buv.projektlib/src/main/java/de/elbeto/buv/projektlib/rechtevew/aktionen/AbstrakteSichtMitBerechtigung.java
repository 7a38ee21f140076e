package de.elbeto.buv.projektlib.rechtevew.aktionen;

import de.elbeto.buv.elbeto.lib.gui.sicht.AbstrakteViewPart;
import de.elbeto.buv.projektlib.rechtevew.lib.RechteVew;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Sicht, die ihre Oberfläche nur baut, wenn der angemeldete Benutzer das Recht der Sicht
 * ({@link #getBerechtigungsFunktionId()}) hat; sonst zeigt sie, dass das Recht fehlt.
 */
public abstract class AbstrakteSichtMitBerechtigung extends AbstrakteViewPart {

	/**
	 * @return ID der Funktion, deren Recht die Sicht braucht ("" ohne Recht)
	 */
	public abstract String getBerechtigungsFunktionId();

	@Override
	public void createPartControl(final Composite parent) {
		if (RechteVew.getInstanz().istFunktionFuerAngemeldetenBenutzerErlaubt(getBerechtigungsFunktionId())) {
			super.createPartControl(parent);
			return;
		}
		parent.setLayout(new GridLayout());
		final Label hinweis = new Label(parent, SWT.WRAP);
		hinweis.setText(String.format("Sie haben kein Recht, mit der Sicht '%s' zu arbeiten.", getPartName()));
		setzeHilfe(parent);
	}
}

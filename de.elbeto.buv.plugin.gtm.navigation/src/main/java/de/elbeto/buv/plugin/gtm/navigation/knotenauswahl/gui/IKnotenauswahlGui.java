package de.elbeto.buv.plugin.gtm.navigation.knotenauswahl.gui;

import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation;

/**
 * Interface, das die benötigten Methoden für die Knotenauswahl beschreibt.
 */
public interface IKnotenauswahlGui
{
	/**
	 * Methode, die die gv. vorgebene Implementierung verwendet, um eine Datenidentifikation aufzubauen. Die Implementierung muss
	 * selbst berücksichtigen, ob eine Datenidentifikation zu einem bestimmten Zeitpunkt korrekt ist. Es wird immer eine
	 * Datenidentifikation geliefert.
	 *
	 * @return Die aktuelle Datenidentifikation der Navigation.
	 */
	public Datenidentifikation getDatenidentifikation();

	/**
	 * Wird aufgerufen, wenn eine Änderung in der Gui stattgefunden hat und eine ganz bestimmte Behandung durch die
	 * implementierte Klasse fordert.
	 */
	public void guiKnotenauswahlGeaendert();
}

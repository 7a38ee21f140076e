package de.elbeto.buv.gtm.datvew.lib;

import de.bsvrz.dav.daf.main.config.SystemObject;

import org.eclipse.swt.graphics.Image;

/**
 * Knoten der Navigationsbäume, der ein Systemobjekt des Datenverteilers darstellt.
 */
public interface ISystemObjekt {

	/**
	 * Gibt das dem System-Objekt zugeordnete Bild zurück.
	 * @return Das Bild des System-Objekts.
	 */
	Image getImage();

	/**
	 * Gibt das System-Objekt zurück, welches dieses Modell-Objekt repräsentiert.
	 * @return Das System-Objekt, das hier dargestellt wird.
	 */
	SystemObject getSystemObjekt();
}

/*
 * Wraps a configuration area as a tree node with a fixed area icon, exposing the area as its
 * system object so DaVObjektTyp can reach the area's objects through it.
 */
package de.elbeto.buv.gtm.datvew.lib;

import de.bsvrz.dav.daf.main.config.ConfigurationArea;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;

import org.eclipse.swt.graphics.Image;

public class DaVKonfigurationsbereichsObjekt implements ISystemObjekt {

	/**
	 * Protected, so subclasses can read the wrapped area directly.
	 */
	protected ConfigurationArea _konfigurationsbereichsObjekt;
	
	public DaVKonfigurationsbereichsObjekt(final ConfigurationArea konfigurationsbereichsObjekt) {
		_konfigurationsbereichsObjekt = konfigurationsbereichsObjekt;
	}

	/*===========================================================
		Methoden 
	============================================================*/	
	@Override
	public Image getImage() {
		return KonstantenGTMGUIResource.ICON_GTM_KB;
	}

	/*===========================================================
		Getter
	============================================================*/
	@Override
	public SystemObject getSystemObjekt() {
		return _konfigurationsbereichsObjekt;
	}		
	
}

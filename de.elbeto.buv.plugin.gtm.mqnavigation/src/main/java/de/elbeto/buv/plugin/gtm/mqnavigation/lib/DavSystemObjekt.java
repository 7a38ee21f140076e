package de.elbeto.buv.plugin.gtm.mqnavigation.lib;

import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;

import org.eclipse.swt.graphics.Image;

/**
 * Typ fuer Objekte, die im Kontext der Messquerschnitte verwendet werden. Es wird nur das {@link SystemObject}
 * uebergeben.
 */
public class DavSystemObjekt implements ISystemObjekt {

	/**
	 * Das Objekt, das Grund des Elements ist.
	 */
	private SystemObject _so;

	/**
	 * Konstruktor in dem das System Objekt mit uebergeben wird.
	 * 
	 * @param so
	 *            Das SystemObjekt, das fuer das Element die Grundlage bildet.
	 */
	public DavSystemObjekt(SystemObject so) {
		// The class does not override equals or hashCode, so two wrappers around the same
		// SystemObject are different map keys. This is why DatenVewMq creates exactly one wrapper
		// per type.
		_so = so;
	}

	public Image getImage() {
		// The image is determined solely by the wrapped SystemObject.
		return KonstantenGTMGUIResource.ermittleImage(_so);
	}

	@Override
	public SystemObject getSystemObjekt() {
		return _so;
	}
}

/*
 * Tree node for one member of a DavMenge. It keeps a link back to its set and takes its icon from
 * the wrapped object, so members of different types can show different icons.
 */
package de.elbeto.buv.gtm.datvew.konf;

import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;

import org.eclipse.swt.graphics.Image;

public class DavMengenElement implements ISystemObjekt {

	private DavMenge _davMenge;
	private SystemObject _so;

	public DavMengenElement(DavMenge menge, SystemObject so) {
		_davMenge = menge;
		_so = so;
	}

	public DavMenge getDavMenge() {
		return _davMenge;
	}

	@Override
	public Image getImage() {
		return KonstantenGTMGUIResource.ermittleImage(_so);
	}

	@Override
	public SystemObject getSystemObjekt() {
		return _so;
	}

}

/*
 * Tree node for a configuration area. It wraps the given SystemObject unchanged and always shows
 * the fixed KB icon, whatever the object is.
 */
package de.elbeto.buv.gtm.datvew.konf;

import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;

import org.eclipse.swt.graphics.Image;

public class DavKb implements ISystemObjekt {

	protected SystemObject _so;

	public DavKb(SystemObject so) {
		_so = so;
	}

	@Override
	public Image getImage() {
		return KonstantenGTMGUIResource.ICON_GTM_KB;
	}

	@Override
	public SystemObject getSystemObjekt() {
		return _so;
	}

}

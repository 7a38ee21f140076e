/*
 * Leaf node for one member of an object set, keeping its DaVMenge as parent so the tree can be
 * walked upward; the icon is chosen for the wrapped object.
 */
package de.elbeto.buv.gtm.datvew.lib;

import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;

import org.eclipse.swt.graphics.Image;

public class DaVMengenElement implements ISystemObjekt {

	/**
	 * Back reference to the set this element was listed from; it is never changed after
	 * construction.
	 */
	private DaVMenge _parentMenge;

	private SystemObject _so;
	
	public DaVMengenElement(DaVMenge parentMenge, SystemObject so) {
		_parentMenge = parentMenge;
		_so = so;
	}
	
	/*===========================================================
		Methoden 
	============================================================*/		
	@Override
	public Image getImage() {
		return KonstantenGTMGUIResource.ermittleImage(_so);
	}

	/*===========================================================
		Getter 
	============================================================*/	
	public DaVMenge getParent() {
		return _parentMenge;
	}
	
	@Override
	public SystemObject getSystemObjekt() {
		return _so;
	}

}

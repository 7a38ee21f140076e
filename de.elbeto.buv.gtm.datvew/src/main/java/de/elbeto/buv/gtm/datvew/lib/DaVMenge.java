/*
 * Wraps one object set of a configuration object as a node below its DaVSystemObjekt, with a fixed
 * set icon; its elements become DaVMengenElement nodes that point back to it.
 */
package de.elbeto.buv.gtm.datvew.lib;

import de.bsvrz.dav.daf.main.config.ObjectSet;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.impl.config.DafConfigurationObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class DaVMenge implements ISystemObjekt {

	private ObjectSet _menge;
	private DaVSystemObjekt _parentDavSo;
	
	public DaVMenge(final DaVSystemObjekt parentDavSo, final ObjectSet menge) {
		_parentDavSo = parentDavSo;
		_menge = menge;
	}

	@Override
	public Image getImage() {
		return KonstantenGTMGUIResource.ICON_GTM_MENGE;
	}

	public List<DaVMengenElement> getMengenElemente() {
		
		List<DaVMengenElement> liste = new ArrayList<DaVMengenElement>();
		
		try {
			DafConfigurationObject conf = (DafConfigurationObject) _parentDavSo.getSystemObjekt();
			// Looks the set up again by name on the parent object instead of using the stored set.
			// If the parent is not a DafConfigurationObject or a call fails, whatever was
			// collected so far is returned, possibly empty.
			for( SystemObject so: conf.getObjectSet(_menge.getName()).getElements() ) {
				liste.add(new DaVMengenElement(this, so) );
			}			
			return liste;				
		}
		catch( final Exception e) {		}		
		
		return liste;
	}
	
	public DaVSystemObjekt getParent() {
		return _parentDavSo;
	}

	@Override
	public SystemObject getSystemObjekt() {
		return _menge;
	}
	
}

/*
 * Wraps a system object as a node below its DaVObjektTyp and lists the object sets of that object
 * as DaVMenge children; the icon is chosen for the wrapped object.
 */
package de.elbeto.buv.gtm.datvew.lib;

import de.bsvrz.dav.daf.main.config.ObjectSet;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.impl.config.DafConfigurationObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class DaVSystemObjekt implements ISystemObjekt {

	private DaVObjektTyp _parentDavTyp;
	private SystemObject _so;
	
	
	public DaVSystemObjekt(final DaVObjektTyp parentDavTyp, final SystemObject so) {
		_parentDavTyp = parentDavTyp;
		_so = so;
	}

	@Override
	public Image getImage() {
		return KonstantenGTMGUIResource.ermittleImage(_so);
	}
	
	public List<DaVMenge> getMengen() {
		
		List<DaVMenge> liste = new ArrayList<DaVMenge>();
		
		try {
			DafConfigurationObject conf = (DafConfigurationObject) _so;
			for( ObjectSet menge: conf.getObjectSets() ) {
				liste.add(new DaVMenge(this, menge) );
			}
			return liste;				
		}
		catch( final ClassCastException e) {		}
		catch( final Exception e) {
			e.printStackTrace();
		}		
		
		return liste;
	}


	/*===========================================================
		Getter
	============================================================*/	
	public DaVObjektTyp getParentDavTyp() {
		return _parentDavTyp;
	}				
	
	@Override
	public SystemObject getSystemObjekt() {
		return _so;
	}	
}

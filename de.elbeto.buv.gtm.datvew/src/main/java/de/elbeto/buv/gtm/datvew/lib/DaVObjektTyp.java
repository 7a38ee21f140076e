/*
 * Wraps an object type as a node below a configuration area and turns its objects into
 * DaVSystemObjekt children that point back to this node. There are two listings: every object the
 * type returns, or only the currently valid objects stored directly in the parent area. Both are
 * sorted with KonstantenGTM.COMPARATOR_SO_PID. Without a parent area the second listing is empty.
 */
package de.elbeto.buv.gtm.datvew.lib;

import de.bsvrz.dav.daf.main.config.ObjectTimeSpecification;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.config.SystemObjectType;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class DaVObjektTyp implements ISystemObjekt {

	private DaVKonfigurationsbereichsObjekt _parentKb;
	private SystemObjectType _soType;
	
	public DaVObjektTyp(final DaVKonfigurationsbereichsObjekt parentKb, final SystemObjectType so) {
		_parentKb = parentKb;
		_soType = so;		
	}
	
	/*===========================================================
		Methoden 
	============================================================*/	
	@Override
	public Image getImage() {
		return KonstantenGTMGUIResource.ermittleImage(_soType);
	}	
	
	/**
	 * Ermittelt die Liste der Systemobjekte des Typ "_soType" und liefert die Liste der "DaVSystemObjekte" zurueck.
	 */
	public List<DaVSystemObjekt> getObjekteListeDesSystemObjTyps() {
		List<SystemObject> listeSystemObj = new ArrayList<SystemObject>();			
		List<DaVSystemObjekt> listeDaVSystemObj = new ArrayList<DaVSystemObjekt>();
		
		// Each object is wrapped with this node as parent before sorting, so the comparator works
		// on DaVSystemObjekt nodes; a type without objects gives an empty list.
		listeSystemObj.addAll(_soType.getObjects());
		for( SystemObject so: listeSystemObj) {
			DaVSystemObjekt davSO = new DaVSystemObjekt(this, so);
			listeDaVSystemObj.add(davSO);
		}
		Collections.sort(listeDaVSystemObj, KonstantenGTM.COMPARATOR_SO_PID);
		
		return listeDaVSystemObj;
	}	
	
	/**
	 * Ermittelt die Liste der Systemobjekte des Typ "_soType" im Konfigurationsbereich des Elternobjekts und liefert
	 * die Liste der "DaVSystemObjekte" zurueck.
	 */
	public List<DaVSystemObjekt> getObjekteListeDesSystemObjTypsImKB() {
		List<DaVSystemObjekt> listeDaVSystemObj = new ArrayList<DaVSystemObjekt>();
		
		if( _parentKb != null ) {
			List<SystemObject> listeSystemObj = new ArrayList<SystemObject>();
			Collection<SystemObjectType> soColleciton = new ArrayList<SystemObjectType>();
			soColleciton.add(_soType);
			// getDirectObjects expects a collection of types, so the single type is put into one;
			// ObjectTimeSpecification.valid() limits the result to objects valid now.
			listeSystemObj.addAll(_parentKb.getSystemObjekt().getConfigurationArea().getDirectObjects(soColleciton, ObjectTimeSpecification.valid()));
			
			for( SystemObject so: listeSystemObj) {
				listeDaVSystemObj.add(new DaVSystemObjekt(this, so));
			}
			Collections.sort(listeDaVSystemObj, KonstantenGTM.COMPARATOR_SO_PID);
			return listeDaVSystemObj;
		}
		
		return listeDaVSystemObj;
	}	
	
	/*===========================================================
		Getter 
	============================================================*/	
	public DaVKonfigurationsbereichsObjekt getParentKb() {
		return _parentKb;
	}	
	
	@Override
	public SystemObject getSystemObjekt() {
		return _soType;
	}
	
}

/*
 * Tree node for one configuration object. It records the DavTyp it was read under and the DavTypKb
 * that groups it by area, and it lazily exposes the object's sets as DavMenge children with itself
 * as parent.
 */
package de.elbeto.buv.gtm.datvew.konf;

import de.bsvrz.dav.daf.main.config.ObjectSet;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.impl.config.DafConfigurationObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class DavSo implements ISystemObjekt {

	private List<DavMenge> _mengen = null;
	private DavTyp _davTyp;
	private DavTyp.DavTypKb _davTypKb;
	private SystemObject _so;

	public DavSo(DavTyp davTyp, DavTyp.DavTypKb davTypKb, SystemObject so) {
		_davTyp = davTyp;
		_davTypKb = davTypKb;
		_so = so;
	}

	public DavTyp getDavTyp() {
		return _davTyp;
	}

	public DavTyp.DavTypKb getDavTypKb() {
		return _davTypKb;
	}

	@Override
	public Image getImage() {
		return KonstantenGTMGUIResource.ermittleImage(_so);
	}

	/**
	 * Built once and cached. If the object is not a DafConfigurationObject, or reading its sets
	 * throws, the exception is swallowed and the empty or partial list is kept without a retry.
	 */
	public List<DavMenge> getMengen() {
		if (_mengen == null) {
			_mengen = new ArrayList<>();
			try {
				for (ObjectSet menge : ((DafConfigurationObject) _so).getObjectSets()) {
					_mengen.add(new DavMenge(this, menge));
				}
			} catch (Exception e) {
				// in diesem Fall ist keine Menge verfügbar
			}
		}

		return _mengen;
	}

	@Override
	public SystemObject getSystemObjekt() {
		return _so;
	}

}

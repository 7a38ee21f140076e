/*
 * Tree node for an object set that belongs to a DavSo. It lazily lists the set's members as
 * DavMengenElement children. For dynamic sets it listens for changes, drops its cached children
 * and asks DatenVewKonf to rebuild the type of every added or removed object.
 */
package de.elbeto.buv.gtm.datvew.konf;

import de.bsvrz.dav.daf.main.config.MutableSet;
import de.bsvrz.dav.daf.main.config.MutableSetChangeListener;
import de.bsvrz.dav.daf.main.config.ObjectSet;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.config.SystemObjectType;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.gtm.datvew.lib.DatenVewKonf;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;
import de.elbeto.buv.elbeto.lib.debug.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

public class DavMenge implements ISystemObjekt, MutableSetChangeListener {

	private List<DavMengenElement> _mengenElemente = null;
	private ObjectSet _menge;
	private DavSo _parentDavSo;

	public DavMenge(DavSo parentDavSo, ObjectSet menge) {
		_parentDavSo = parentDavSo;
		_menge = menge;

		// Only sets of type "typ.dynamischeMenge" are cast to MutableSet and observed. Other sets
		// are read once and never refreshed here.
		if (_menge.isOfType("typ.dynamischeMenge")) { //$NON-NLS-1$
			((MutableSet) _menge).addChangeListener(this);
		}
	}

	@Override
	public Image getImage() {
		return KonstantenGTMGUIResource.ICON_GTM_MENGE;
	}

	/**
	 * Built on first call and cached until update clears it. If reading the elements throws, the
	 * partial list built so far, possibly empty, is kept and returned without a retry.
	 */
	public List<DavMengenElement> getMengenElemente() {
		if (_mengenElemente == null) {
			_mengenElemente = new ArrayList<>();
			try {
				for (SystemObject so : _menge.getElements()) {
					_mengenElemente.add(new DavMengenElement(this, so));
				}
			} catch (Exception e) {
				// in diesem Fall ist keine Menge verfügbar
			}
		}

		return _mengenElemente;
	}

	public DavSo getParent() {
		return _parentDavSo;
	}

	@Override
	public SystemObject getSystemObjekt() {
		return _menge;
	}

	@Override
	public void update(MutableSet set, SystemObject[] addedObjects, SystemObject[] removedObjects) {
		// Knoten eines inzwischen neu gelesenen Typs: abmelden, die Änderung meldet der Knoten des neuen Typs
		if (!DatenVewKonf.getInstanz().getListeTyp().contains(_parentDavSo.getDavTyp())) {
			set.removeChangeListener(this);
			return;
		}

		// Setting this to null makes the next getMengenElemente call reread the set.
		_mengenElemente = null;

		// The Set keeps each type once, so each type is reinitialised only once. For example,
		// three added objects of type A and one removed object of type B lead to two calls.
		Set<SystemObjectType> setTypen = new HashSet<>();
		for (SystemObject so : addedObjects) {
			setTypen.add(so.getType());
		}

		for (SystemObject so : removedObjects) {
			setTypen.add(so.getType());
		}

		for (SystemObjectType typ : setTypen) {
			// A failure for one type is logged and the loop goes on with the remaining types.
			try {
				DatenVewKonf.getInstanz().initialisiereDavTypNeu(typ);
			} catch (Exception e) {
				Log.zeigeInterneMeldung("de.elbeto.buv.gtm.datvew", e); //$NON-NLS-1$
			}
		}
	}

}

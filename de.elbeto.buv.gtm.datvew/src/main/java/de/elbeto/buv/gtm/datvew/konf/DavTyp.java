/*
 * Tree node for one SystemObjectType. The constructor asks each given area for the objects of
 * exactly this type that it holds directly and that are currently valid. It wraps them as DavSo
 * and sorts them with KonstantenGTM.COMPARATOR_SO_PID. The inner DavTypKb gives the same type
 * limited to one area and shares the outer type's icon and system object.
 */
package de.elbeto.buv.gtm.datvew.konf;

import de.bsvrz.dav.daf.main.config.ConfigurationArea;
import de.bsvrz.dav.daf.main.config.ObjectTimeSpecification;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.config.SystemObjectType;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Image;

public class DavTyp implements ISystemObjekt {

	private List<DavSo> _listeObjekte = new ArrayList<>();
	private Map<DavKb, DavTypKb> _mapKbTyp = new HashMap<>();
	private SystemObjectType _soType;

	/**
	 * Each DavKb must wrap a ConfigurationArea, otherwise the cast throws ClassCastException.
	 */
	public DavTyp(List<DavKb> listeKB, SystemObjectType so) {
		_soType = so;

		List<SystemObjectType> listeTyp = new ArrayList<>();
		listeTyp.add(_soType);

		for (DavKb kb : listeKB) {
			Collection<SystemObject> listeSo = ((ConfigurationArea) kb.getSystemObjekt()).getDirectObjects(listeTyp,
					ObjectTimeSpecification.valid());
			// An area with no objects of this type gets no map entry, so getAlleDavKb leaves it
			// out and getDavTypKb returns null for it.
			if (!listeSo.isEmpty()) {
				DavTypKb davTypKb = new DavTypKb(kb);
				_mapKbTyp.put(kb, davTypKb);

				for (SystemObject soElement : listeSo) {
					_listeObjekte.add(new DavSo(this, davTypKb, soElement));
				}
			}
		}

		_listeObjekte.sort(KonstantenGTM.COMPARATOR_SO_PID);
	}

	/**
	 * This is the map's key view, not a copy.
	 */
	public Set<DavKb> getAlleDavKb() {
		return _mapKbTyp.keySet();
	}

	public DavTypKb getDavTypKb(DavKb kb) {
		return _mapKbTyp.get(kb);
	}

	@Override
	public Image getImage() {
		return KonstantenGTMGUIResource.ermittleImage(_soType);
	}

	public List<DavSo> getListeObjekte() {
		return _listeObjekte;
	}

	@Override
	public SystemObject getSystemObjekt() {
		return _soType;
	}

	public class DavTypKb implements ISystemObjekt {

		private DavKb _kb;

		private DavTypKb(DavKb kb) {
			_kb = kb;
		}

		@Override
		public Image getImage() {
			return DavTyp.this.getImage();
		}

		public DavKb getKb() {
			return _kb;
		}

		/**
		 * Filters the shared sorted list again on every call and returns a new list in the same
		 * order. Matching uses equals on DavKb, which DavKb as shown does not override, so only
		 * the same instance that was passed to the constructor matches.
		 */
		public List<DavSo> getListeObjekte() {
			return _listeObjekte.stream().filter(davSo -> davSo.getDavTypKb().getKb().equals(_kb))
					.collect(Collectors.toList());
		}

		@Override
		public SystemObject getSystemObjekt() {
			return DavTyp.this.getSystemObjekt();
		}

	}

}

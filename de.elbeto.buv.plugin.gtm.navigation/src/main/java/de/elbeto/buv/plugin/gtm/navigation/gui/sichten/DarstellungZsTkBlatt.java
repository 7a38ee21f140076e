/*
 * Groups all counting stations by their TK sheet number and offers the sheets as tree roots,
 * filtered in two steps like the street view. The sheet map is static, shared by all instances,
 * and built on the first getInput. Later calls reuse it instead of reading the station list again.
 * The label provider shows sheets as "TK <number>" and stations as "BAStNr <nr> - <base label>".
 * getTkBlatt reads the same map, so getInput must have run at least once before it is called.
 */
package de.elbeto.buv.plugin.gtm.navigation.gui.sichten;

import de.elbeto.buv.gtm.datvew.lib.DatenVewLzzs;
import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.LabelProviderGTM;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import org.eclipse.jface.viewers.ILabelProvider;

/**
 * Ablage: Klasse, um Zählstellen nach dem Topografischen Kartenblatt anzuzeigen.
 * Die Blätter und Zählstellen werden gecached.
 * 
 *
 */
public class DarstellungZsTkBlatt extends DarstellungZs {

	/**
	 * Maps each sheet number to its sheet. Because it is a TreeMap, the roots come out in
	 * ascending string order of the number. The shown code fills it only while it is null.
	 */
	private static TreeMap<String, TkBlatt> _mapTkBlaetter;

	/**
	 * Interner Record für die Daten eines topografischen Kartenblattes.
	 */
	static class TkBlatt {
		/**
		 * Holds the stations on this sheet, filled by initMapTkBlaetter and sorted there by
		 * BAStNr.
		 */
		private final List<ZaehlStelle> _listeLzzs = new ArrayList<>();

		private final String _nummer;


		private TkBlatt(String nummer) {
			_nummer = nummer;
		}


		List<ZaehlStelle> getListeLzzs() {
			return _listeLzzs;
		}


		String getNummer() {
			return _nummer;
		}


		@Override
		public String toString() {
			return String.format("TK %s", _nummer);
		}
	}

	private ILabelProvider _labelProvider;


	@Override
	public Object getInput() {
		// Built only once. Stations added to the data store afterwards are not picked up by this
		// map.
		if (_mapTkBlaetter == null) {
			initMapTkBlaetter();
		}

		Collection<TkBlatt> listeTkBlaetter = _mapTkBlaetter.values();
		List<TkBlatt> listeTkBlaetterGefiltertLzzs = new ArrayList<>();
		if (getLzzsFilter() != null) {
			for (TkBlatt tkBlatt : listeTkBlaetter) {
				// A sheet is kept as soon as one of its stations passes the station filter, so
				// each sheet appears at most once.
				for (ZaehlStelle lzzs : tkBlatt._listeLzzs) {
					if (getLzzsFilter().passtLzzs(lzzs)) {
						listeTkBlaetterGefiltertLzzs.add(tkBlatt);
						break;
					}
				}
			}
		} else {
			listeTkBlaetterGefiltertLzzs.addAll(listeTkBlaetter);
		}

		List<TkBlatt> listeTkBlaetterGefiltertKb = new ArrayList<>();
		if (getKbFilter() != null) {
			for (TkBlatt tkBlatt : listeTkBlaetterGefiltertLzzs) {
				// Passes the possibly null station filter together with the KB filter.
				if (TreeContentProviderZs.passtZumKbFilter(tkBlatt, getLzzsFilter(), getKbFilter())) {
					listeTkBlaetterGefiltertKb.add(tkBlatt);
				}
			}
		} else {
			listeTkBlaetterGefiltertKb.addAll(listeTkBlaetterGefiltertLzzs);
		}
		return listeTkBlaetterGefiltertKb;
	}


	@Override
	public ILabelProvider getLabelProvider() {
		if (_labelProvider == null) {
			_labelProvider = new LabelProviderGTM() {
				@Override
				public String getText(Object element) {
					// Sheets are tested first because they are not stations and would otherwise
					// fall through to the base label.
					if (element instanceof TkBlatt) {
						return element.toString();
					}
					if (element instanceof ZaehlStelle) {
						return String.format("BAStNr %s - %s", ((ZaehlStelle) element).getBastNummer(),
								super.getText(element));
					} else {
						return super.getText(element);
					}
				}
			};

		}
		return _labelProvider;
	}


	@Override
	public String getName() {
		return "Zählstellensicht (TK-Blatt)";
	}


	@Override
	public SichtZs getSichtZs() {
		return SichtZs.ZS_TK_BLATT;
	}


	/**
	 * Liefert das TkBlatt, in dem diese ZS liegt, zurück.
	 * 
	 * @param zs
	 *            Zaehlstelle
	 * @return TkBlatt
	 */
	static TkBlatt getTkBlatt(ZaehlStelle zs) {
		// Looks the sheet up by the station's sheet number. The map must already exist, which
		// getInput ensures.
		return _mapTkBlaetter.get(zs.getTkBlattNummer());
	}


	/**
	 * Initialisiert die Map mit Blättern und ihren Zählstellen.
	 */
	private void initMapTkBlaetter() {
		_mapTkBlaetter = new TreeMap<>();

		for (ZaehlStelle zs : DatenVewLzzs.getInstanz().getListeZaehlStellen()) {
			String tkBlattNummer = zs.getTkBlattNummer();
			// Creates a sheet only for the first station with a given number. The following get
			// then returns that sheet for new and existing numbers alike. Example: stations A and
			// B both on sheet "x" give one entry whose list holds A and B.
			_mapTkBlaetter.putIfAbsent(tkBlattNummer, new TkBlatt(tkBlattNummer));
			TkBlatt tkBlatt = _mapTkBlaetter.get(tkBlattNummer);
			tkBlatt._listeLzzs.add(zs);
		}

		/* Die Liste an ZS pro TkBlatt noch sortieren. */
		for (TkBlatt tkBlatt : _mapTkBlaetter.values()) {
			// Sorts each sheet's stations by the natural order of their BAStNr, which is also the
			// order in which they appear as children.
			tkBlatt._listeLzzs.sort(Comparator.comparing(ZaehlStelle::getBastNummer));
		}
	}
}

package de.elbeto.buv.plugin.gtm.mqnavigation.lib;

import de.bsvrz.dav.daf.main.config.ConfigurationObject;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.gtm.datvew.lib.DatenVewLzzs;
import de.elbeto.buv.gtm.datvew.lzzs.AuswerteQuerschnitt;
import de.elbeto.buv.gtm.datvew.lzzs.Messquerschnitt;
import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Control zum Verwalten der Messquerschnitten.
 */
public class DatenVewMq {

	/**
	 * Pid vom Typ der Allgemeinen MQ.
	 */
	private static final String TYP_MQ_ALLGEMEIN = "typ.messQuerschnittAllgemein";

	/**
	 * Singelton.
	 */
	private static final DatenVewMq _instanz = new DatenVewMq();

	/**
	 * Typen der Querschnitte in einer Map.
	 */
	private Map<String, DavSystemObjekt> _mapTyp;

	/**
	 * Die Messquerschnitte sortiert nach ihren Typen.
	 */
	private Map<DavSystemObjekt, List<Messquerschnitt>> _mapTypMq;
	
	/**
	 * Liste aller Messquerschnitte.
	 */
	private List<Messquerschnitt> _listeMq;

	/**
	 * Konstruktor.
	 */
	private DatenVewMq() {
		// The singleton is created eagerly when the class loads, so the data-distribution
		// connection and DatenVewLzzs must already be usable at first access.
		initMq();
	}

	/**
	 * Statische Instanz mit den Daten der Messquerschnitte.
	 * 
	 * @return Die Instanz
	 */
	public static DatenVewMq getInstanz() {
		return _instanz;
	}

	/**
	 * Erzeugt eine Liste Typen der Messquerschnitte., sortiert wie im Konstanten angegeben.
	 * 
	 * @return Die Liste der Typen
	 */
	public List<DavSystemObjekt> getListeAlleMqTypsSortiert() {
		// The type list is rebuilt from the key set on every call and sorted by pid.
		List<DavSystemObjekt> listeMqTyp = new ArrayList<>(_mapTypMq.keySet());
		listeMqTyp.sort(KonstantenGTM.COMPARATOR_SO_PID);
		return listeMqTyp;
	}

	/**
	 * Liefert die Liste mit den Messquerschnitten des uebergebenen Typs, sortiert wie im Konstanten angegeben.
	 * 
	 * @param mqTyp Typ der Messquerschnitte
	 * @return Die Liste der Messquerschnitte
	 */
	public List<Messquerschnitt> getListeAlleMqVomTypSortiert(DavSystemObjekt mqTyp) {
		// Returns the internal list. A type that is not among the keys yields null.
		return _mapTypMq.get(mqTyp);
	}

	/**
	 * Liefert die Liste mit allen Messquerschnitten.
	 * 
	 * @return Die Liste der Messquerschnitte
	 */
	public List<Messquerschnitt> getListeMq() {
		return _listeMq;
	}

	/**
	 * Ermittelt den Typ des uebergebenen Messquerschnitts.
	 * 
	 * @param mq
	 *            Der Querschnitt
	 * @return Der Typ des Querschnitts.
	 */
	public DavSystemObjekt getTypVonMq(Messquerschnitt mq) {
		// The key is the pid of the configuration type. A type never seen in initMq yields null.
		return _mapTyp.get(mq.getSystemObjekt().getType().getPidOrNameOrId());
	}

	/**
	 * Erzeugt die Maps mit den Messquerschnitten.
	 */
	private void initMq() {
		// Zunaechst die Messquerschnitte der Zaehlstellen ermitteln
		final Map<String, Messquerschnitt> mapMqZs = new HashMap<>();
		for (ZaehlStelle zs : DatenVewLzzs.getInstanz().getListeZaehlStellen()) {
			for (AuswerteQuerschnitt awq : zs.getArAq()) {
				// Keyed by pid, name or id. If two count stations reference the same key, the
				// later one overwrites the earlier.
				mapMqZs.put(awq.getMq().getSystemObjekt().getPidOrNameOrId(), awq.getMq());
			}
		}
		
		// Erzeuge alle Querschnitte aus der Konfiguration, neu erzeugen
		// oder bereits vorhandene Mq verwenden.
		// Soweit vorhanden, werden die Mq von den Zaehlstellen verwendet.
		_mapTypMq = new HashMap<>();
		_mapTyp = new HashMap<>();
		_listeMq = new ArrayList<>();
		final DataModel davKonf = DavDatenVew.getInstanz().getDav().getDataModel();

		// Elements are grouped by their own getType(), not by TYP_MQ_ALLGEMEIN, so each group
		// corresponds to one concrete type.
		for (SystemObject mq : davKonf.getType(TYP_MQ_ALLGEMEIN).getElements()) {
			SystemObject soTyp = mq.getType();
			String soTypPid = soTyp.getPidOrNameOrId();
			// Exactly one DavSystemObjekt is created per type pid. DavSystemObjekt does not
			// override equals or hashCode, so the _mapTypMq keys and the result of getTypVonMq
			// only match when they are this same instance.
			if (!_mapTyp.containsKey(soTypPid)) {
				final DavSystemObjekt typMq = new DavSystemObjekt(soTyp);
				_mapTyp.put(soTypPid, typMq);
			}
			DavSystemObjekt typMq = _mapTyp.get(soTypPid);

			if (!_mapTypMq.containsKey(typMq)) {
				_mapTypMq.put(typMq, new ArrayList<>());
			}

			// An existing cross-section from a count station is reused, so the same object appears
			// in both data managers. Only cross-sections without a count station are created anew.
			Messquerschnitt mqLokal = mapMqZs.get(mq.getPidOrNameOrId());
			if (mqLokal == null) {
				mqLokal = new Messquerschnitt((ConfigurationObject) mq, null);
			}
			
			// Querschnitt zur Liste der Querschnitte des Typs hinzufuegen
			_mapTypMq.get(typMq).add(mqLokal);
			_listeMq.add(mqLokal);
		}
		
		// Liste der Querschnitte pro Typ jeweils sortieren
		for (DavSystemObjekt typ : _mapTypMq.keySet()) {
			// Cross-sections are sorted by name within each type and in the overall list, while
			// types are sorted by pid.
			_mapTypMq.get(typ).sort(KonstantenGTM.COMPARATOR_SO_NAME);
		}
		_listeMq.sort(KonstantenGTM.COMPARATOR_SO_NAME);
	}
}

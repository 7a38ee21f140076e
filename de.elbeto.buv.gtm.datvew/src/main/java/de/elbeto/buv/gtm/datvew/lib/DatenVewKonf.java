package de.elbeto.buv.gtm.datvew.lib;

import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.config.SystemObjectType;
import de.elbeto.buv.gtm.datvew.konf.DavKb;
import de.elbeto.buv.gtm.datvew.konf.DavTyp;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.util.ArrayList;
import java.util.List;

/**
 * Modell der Konfiguration für die Konfigurationsansichten: alle Konfigurationsbereiche und alle Typen
 * mit ihren Objekten je Bereich. Es wird beim ersten Zugriff aus der Konfiguration des
 * Datenverteilers gelesen.
 */
public final class DatenVewKonf {

	/** Singleton-Instanz */
	private static DatenVewKonf _instanz;

	/** Alle Konfigurationsbereiche, sortiert nach Pid */
	private final List<DavKb> _listeKb = new ArrayList<>();

	/** Alle Typen, sortiert nach Pid */
	private final List<DavTyp> _listeTyp = new ArrayList<>();

	private DatenVewKonf() {
		final DataModel davKonf = DavDatenVew.getInstanz().getDav().getDataModel();
		final SystemObjectType typKb = davKonf.getType(KonstantenGTM.TYP_KB);
		for (final SystemObject kb : typKb.getElements()) {
			_listeKb.add(new DavKb(kb));
		}
		_listeKb.sort(KonstantenGTM.COMPARATOR_SO_PID);

		for (final SystemObject typ : davKonf.getTypeTypeObject().getElements()) {
			_listeTyp.add(new DavTyp(_listeKb, (SystemObjectType) typ));
		}
		_listeTyp.sort(KonstantenGTM.COMPARATOR_SO_PID);
	}

	/**
	 * Greift auf die Instanz dieser Singleton-Klasse zu (beim ersten Aufruf wird das Modell gelesen).
	 * @return die Instanz
	 */
	public static synchronized DatenVewKonf getInstanz() {
		if (_instanz == null) {
			_instanz = new DatenVewKonf();
		}
		return _instanz;
	}

	/**
	 * @return alle Konfigurationsbereiche
	 */
	public List<DavKb> getListeKb() {
		return _listeKb;
	}

	/**
	 * @return alle Typen
	 */
	public synchronized List<DavTyp> getListeTyp() {
		return new ArrayList<>(_listeTyp);
	}

	/**
	 * @param kb Konfigurationsbereich
	 * @return die Typen, von denen der Bereich Objekte enthält, in der Reihenfolge der Typen
	 */
	public synchronized List<DavTyp.DavTypKb> getListeTyp(final DavKb kb) {
		final List<DavTyp.DavTypKb> liste = new ArrayList<>();
		for (final DavTyp typ : _listeTyp) {
			final DavTyp.DavTypKb typKb = typ.getDavTypKb(kb);
			if (typKb != null) {
				liste.add(typKb);
			}
		}
		return liste;
	}

	/**
	 * Liest die Objekte des Typs neu (nach einer Änderung einer dynamischen Menge).
	 * @param typ Typ
	 */
	public synchronized void initialisiereDavTypNeu(final SystemObjectType typ) {
		for (int i = 0; i < _listeTyp.size(); i++) {
			if (_listeTyp.get(i).getSystemObjekt().equals(typ)) {
				_listeTyp.set(i, new DavTyp(_listeKb, typ));
				return;
			}
		}
		_listeTyp.add(new DavTyp(_listeKb, typ));
		_listeTyp.sort(KonstantenGTM.COMPARATOR_SO_PID);
	}
}

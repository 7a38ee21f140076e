package de.elbeto.buv.gtm.datvew.lib;

import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.config.SystemObjectType;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.gtm.datvew.lzzs.Strasse;
import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Modell der Langzeitzählstellen (mit Straßen, Auswerte- und Messquerschnitten, Fahrstreifen), beim
 * ersten Zugriff aus der Konfiguration des Datenverteilers gelesen.
 */
public final class DatenVewLzzs {

	/** Singleton-Instanz */
	private static DatenVewLzzs _instanz;

	/** Alle Zählstellen, sortiert nach Namen */
	private final List<ZaehlStelle> _listeZaehlStellen = new ArrayList<>();

	/** Alle Straßen mit Zählstellen, sortiert nach Namen */
	private final List<Strasse> _listeStrassen = new ArrayList<>();

	private DatenVewLzzs() {
		final DataModel davKonf = DavDatenVew.getInstanz().getDav().getDataModel();
		final SystemObjectType typLzzs = davKonf.getType(KonstantenGTM.TYP_LZZS);
		final AttributeGroup atgLzzs = davKonf.getAttributeGroup(KonstantenGTM.ATG_LZZS);
		if (typLzzs == null || atgLzzs == null) {
			Log.zeige(Log.FEHLER, "de.elbeto.buv.gtm.datvew", "Die Konfiguration enthält keine Langzeitzählstellen."); //$NON-NLS-1$
			return;
		}
		final Map<SystemObject, Strasse> mapStrassen = new LinkedHashMap<>();
		for (final SystemObject soLzzs : typLzzs.getElements()) {
			Strasse strasse = null;
			final Data data = soLzzs.getConfigurationData(atgLzzs);
			final SystemObject soStrasse = data != null ? data.getReferenceValue(KonstantenGTM.ATT_STRASSE).getSystemObject() : null;
			if (soStrasse != null) {
				strasse = mapStrassen.computeIfAbsent(soStrasse, Strasse::new);
			}
			final ZaehlStelle zs = new ZaehlStelle(strasse, soLzzs);
			if (strasse != null) {
				strasse.hinzufuegenLzzs(zs);
			}
			_listeZaehlStellen.add(zs);
		}
		_listeZaehlStellen.sort(KonstantenGTM.COMPARATOR_SO_NAME);
		_listeStrassen.addAll(mapStrassen.values());
		_listeStrassen.sort(KonstantenGTM.COMPARATOR_SO_NAME);
		for (final Strasse strasse : _listeStrassen) {
			strasse.getListeLzzs().sort(KonstantenGTM.COMPARATOR_SO_NAME);
		}
	}

	/**
	 * Greift auf die Instanz dieser Singleton-Klasse zu (beim ersten Aufruf wird das Modell gelesen).
	 * @return die Instanz
	 */
	public static synchronized DatenVewLzzs getInstanz() {
		if (_instanz == null) {
			_instanz = new DatenVewLzzs();
		}
		return _instanz;
	}

	/**
	 * @return alle Langzeitzählstellen
	 */
	public List<ZaehlStelle> getListeZaehlStellen() {
		return _listeZaehlStellen;
	}

	/**
	 * @return die Langzeitzählstellen mit Achslastmessstellen
	 */
	public List<ZaehlStelle> getListeZaehlStellenAxl() {
		return BaumVerwaltung.getInstanz().getAchslastZaehlStellen();
	}

	/**
	 * @return alle Straßen mit Langzeitzählstellen
	 */
	public List<Strasse> getListeStrassen() {
		return _listeStrassen;
	}
}

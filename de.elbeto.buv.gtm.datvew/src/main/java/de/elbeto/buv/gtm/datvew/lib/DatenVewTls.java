package de.elbeto.buv.gtm.datvew.lib;

import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.config.SystemObjectType;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.gtm.datvew.tls.De;
import de.elbeto.buv.gtm.datvew.tls.Eak;
import de.elbeto.buv.gtm.datvew.tls.Geraet;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Modell der TLS-Geräte: die Geräte, die kein anderes Gerät als Kommunikationspartner nennt, mit
 * ihren untergeordneten Geräten, EAK und DE; beim ersten Zugriff aus der Konfiguration gelesen.
 */
public final class DatenVewTls {

	/** Singleton-Instanz */
	private static DatenVewTls _instanz;

	/** Die obersten Geräte, sortiert nach Namen */
	private final List<Geraet> _listeTlsRootGeraete = new ArrayList<>();

	private DatenVewTls() {
		final DataModel davKonf = DavDatenVew.getInstanz().getDav().getDataModel();
		final SystemObjectType typGeraet = davKonf.getType(KonstantenGTM.TYP_GERAET);
		if (typGeraet == null) {
			return;
		}
		// Geräte, die Kommunikationspartner eines anderen Gerätes sind, stehen unter diesem.
		final Set<SystemObject> partner = new HashSet<>();
		final SystemObjectType typApkp = davKonf.getType(KonstantenGTM.TYP_ANSCHLUSSPUNKT_KOMMUNIKATIONSPARTNER);
		final AttributeGroup atg = davKonf.getAttributeGroup(KonstantenGTM.ATG_ANSCHLUSSPUNKT_KOMMUNIKATIONSPARTNER);
		if (typApkp != null && atg != null) {
			for (final Data data : davKonf.getConfigurationData(typApkp.getElements(), atg)) {
				if (data != null) {
					partner.add(data.getReferenceValue(KonstantenGTM.ATT_KOMMUNIKATIONS_PARTNER).getSystemObject());
				}
			}
		}
		for (final SystemObject so : typGeraet.getElements()) {
			if (!partner.contains(so)) {
				_listeTlsRootGeraete.add(new Geraet(so, null));
			}
		}
		_listeTlsRootGeraete.sort(KonstantenGTM.COMPARATOR_SO_NAME);
	}

	/**
	 * Greift auf die Instanz dieser Singleton-Klasse zu (beim ersten Aufruf wird das Modell gelesen).
	 * @return die Instanz
	 */
	public static synchronized DatenVewTls getInstanz() {
		if (_instanz == null) {
			_instanz = new DatenVewTls();
		}
		return _instanz;
	}

	/**
	 * @return die obersten TLS-Geräte
	 */
	public List<Geraet> getListeTlsRootGeraete() {
		return _listeTlsRootGeraete;
	}

	/**
	 * Sucht die DE mit der Pid unter allen TLS-Geräten.
	 * @param dePid Pid der DE
	 * @return die DE (mit ihrem EAK und Gerät) oder null, wenn es sie nicht gibt
	 */
	public De ermittleDe(final String dePid) {
		return ermittleDe(_listeTlsRootGeraete, dePid);
	}

	private static De ermittleDe(final List<Geraet> listeGeraete, final String dePid) {
		for (final Geraet geraet : listeGeraete) {
			for (final Eak eak : geraet.getListeKinderEak()) {
				for (final De de : eak.getListeDe()) {
					if (de.getSystemObjekt().getPid().equals(dePid)) {
						return de;
					}
				}
			}
			final De de = ermittleDe(geraet.getListeKinderGeraete(), dePid);
			if (de != null) {
				return de;
			}
		}
		return null;
	}
}

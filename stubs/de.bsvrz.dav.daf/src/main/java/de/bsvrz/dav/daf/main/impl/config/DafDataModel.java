/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: das Datenmodell des Datenverteilers im eigenen
 * Prozess. Es wird vom Leser der Datendatei (impl.datei.DatenDateiLeser) aufgebaut und danach nur gelesen.
 */
package de.bsvrz.dav.daf.main.impl.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.config.Aspect;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.config.SystemObjectType;

/** Das Datenmodell: alle Objekte nach Pid und Id, der Typ der Typen und die Konfigurationsdaten. */
public class DafDataModel implements DataModel {

	/** Pids der Typen, die das Metamodell braucht; sie müssen in der Datendatei definiert sein. */
	public static final String TYP_TYP = "typ.typ";

	public static final String TYP_KONFIGURATIONSBEREICH = "typ.konfigurationsBereich";

	public static final String TYP_ATTRIBUTGRUPPE = "typ.attributgruppe";

	public static final String TYP_ASPEKT = "typ.aspekt";

	public static final String TYP_ATTRIBUT = "typ.attribut";

	public static final String TYP_ATTRIBUTGRUPPENVERWENDUNG = "typ.attributgruppenVerwendung";

	public static final String TYP_ATTRIBUTLISTE = "typ.attributListenDefinition";

	public static final String TYP_ZEICHENKETTE = "typ.zeichenkettenAttributTyp";

	public static final String TYP_GANZZAHL = "typ.ganzzahlAttributTyp";

	public static final String TYP_KOMMAZAHL = "typ.kommazahlAttributTyp";

	public static final String TYP_ZEIT = "typ.zeitAttributTyp";

	public static final String TYP_REFERENZ = "typ.objektReferenzAttributTyp";

	public static final String TYP_KONFIGURATIONSMENGE = "typ.konfigurationsMenge";

	public static final String TYP_DYNAMISCHE_MENGE = "typ.dynamischeMenge";

	private final List<DafConfigurationObject> _objekte = new ArrayList<>();

	private final Map<String, DafConfigurationObject> _nachPid = new HashMap<>();

	private final Map<Long, DafConfigurationObject> _nachId = new HashMap<>();

	private long _naechsteId = 1;

	/** Vergibt die nächste freie Id. */
	public synchronized long neueId() {
		while (_nachId.containsKey(_naechsteId)) {
			_naechsteId++;
		}
		return _naechsteId++;
	}

	/** Nimmt ein Objekt auf; Pid und Id müssen eindeutig sein. */
	public synchronized void registriere(final DafConfigurationObject objekt) {
		if (!objekt.getPid().isEmpty() && _nachPid.containsKey(objekt.getPid())) {
			throw new IllegalArgumentException("Pid ist doppelt vergeben: " + objekt.getPid());
		}
		if (_nachId.containsKey(objekt.getId())) {
			throw new IllegalArgumentException("Id ist doppelt vergeben: " + objekt.getId());
		}
		_objekte.add(objekt);
		if (!objekt.getPid().isEmpty()) {
			_nachPid.put(objekt.getPid(), objekt);
		}
		_nachId.put(objekt.getId(), objekt);
	}

	/** Objekt zur Pid als Umsetzungsklasse, null wenn unbekannt. */
	public synchronized DafConfigurationObject objekt(final String pid) {
		return pid == null ? null : _nachPid.get(pid);
	}

	/** Alle Objekte, deren Typ dieser Typ ist oder von ihm erbt, in Definitionsreihenfolge. */
	public synchronized List<SystemObject> objekteVomTyp(final DafSystemObjectType typ) {
		final List<SystemObject> ergebnis = new ArrayList<>();
		for (final DafConfigurationObject objekt : _objekte) {
			if (objekt.getDafTyp() != null && objekt.getDafTyp().erbtVon(typ)) {
				ergebnis.add(objekt);
			}
		}
		return ergebnis;
	}

	@Override
	public SystemObject getObject(final String pid) {
		return objekt(pid);
	}

	@Override
	public synchronized SystemObject getObject(final long id) {
		return _nachId.get(id);
	}

	@Override
	public SystemObjectType getType(final String pid) {
		final SystemObject objekt = objekt(pid);
		return objekt instanceof SystemObjectType ? (SystemObjectType) objekt : null;
	}

	@Override
	public AttributeGroup getAttributeGroup(final String pid) {
		final SystemObject objekt = objekt(pid);
		return objekt instanceof AttributeGroup ? (AttributeGroup) objekt : null;
	}

	@Override
	public Aspect getAspect(final String pid) {
		final SystemObject objekt = objekt(pid);
		return objekt instanceof Aspect ? (Aspect) objekt : null;
	}

	/**
	 * This gives null when the data file defines no object with the pid typ.typ, whereas the
	 * library's data model always supplies this type.
	 */
	@Override
	public SystemObjectType getTypeTypeObject() {
		return getType(TYP_TYP);
	}

	@Override
	public Data[] getConfigurationData(final Collection<SystemObject> objekte, final AttributeGroup atg) {
		final Data[] ergebnis = new Data[objekte.size()];
		int i = 0;
		for (final SystemObject objekt : objekte) {
			ergebnis[i++] = objekt == null ? null : objekt.getConfigurationData(atg);
		}
		return ergebnis;
	}

	@Override
	public Data[] getConfigurationData(final Collection<SystemObject> objekte, final AttributeGroup atg, final Aspect aspekt) {
		return getConfigurationData(objekte.toArray(new SystemObject[0]), atg, aspekt);
	}

	@Override
	public Data[] getConfigurationData(final SystemObject[] objekte, final AttributeGroup atg, final Aspect aspekt) {
		final Data[] ergebnis = new Data[objekte.length];
		if (!(atg instanceof DafAttributeGroup)) {
			return ergebnis;
		}
		final DafAttributeGroupUsage verwendung = aspekt == null ? ((DafAttributeGroup) atg).getKonfigurierendeVerwendung()
				: ((DafAttributeGroup) atg).getVerwendung(aspekt);
		for (int i = 0; i < objekte.length; i++) {
			if (verwendung != null && objekte[i] instanceof DafConfigurationObject) {
				ergebnis[i] = ((DafConfigurationObject) objekte[i]).getKonfigurationsDaten(verwendung);
			}
		}
		return ergebnis;
	}
}

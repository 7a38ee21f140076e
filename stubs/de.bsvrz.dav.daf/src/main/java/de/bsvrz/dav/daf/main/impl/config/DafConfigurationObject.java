/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Konfigurationsobjekt des Datenverteilers im
 * eigenen Prozess. Jedes Objekt der Datendatei ist genau eine Instanz dieser Klasse (oder einer Unterklasse).
 */
package de.bsvrz.dav.daf.main.impl.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.ConfigurationArea;
import de.bsvrz.dav.daf.main.config.ConfigurationObject;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.ObjectSet;
import de.bsvrz.dav.daf.main.config.SystemObjectType;

/** Ein Konfigurationsobjekt; Gleichheit ist Identität (eine Instanz je Objekt). */
public class DafConfigurationObject implements ConfigurationObject {

	private final DafDataModel _modell;

	private final long _id;

	private final String _pid;

	private final String _name;

	private DafSystemObjectType _typ;

	private DafConfigurationArea _bereich;

	/** Mengen des Objekts nach Mengenname, in Definitionsreihenfolge. */
	private final Map<String, DafObjectSet> _mengen = new LinkedHashMap<>();

	/** Konfigurationsdaten je Attributgruppenverwendung (schreibgeschützte Datensätze). */
	private final Map<DafAttributeGroupUsage, Data> _konfigurationsDaten = new LinkedHashMap<>();

	public DafConfigurationObject(final DafDataModel modell, final long id, final String pid, final String name) {
		_modell = modell;
		_id = id;
		_pid = pid == null ? "" : pid;
		_name = name == null ? "" : name;
	}

	/** Die Id des Objekts. */
	public long getId() {
		return _id;
	}

	@Override
	public String getPid() {
		return _pid;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public String getNameOrPidOrId() {
		if (!_name.isEmpty()) {
			return _name;
		}
		return getPidOrId();
	}

	@Override
	public String getPidOrNameOrId() {
		if (!_pid.isEmpty()) {
			return _pid;
		}
		if (!_name.isEmpty()) {
			return _name;
		}
		return Long.toString(_id);
	}

	@Override
	public String getPidOrId() {
		return _pid.isEmpty() ? Long.toString(_id) : _pid;
	}

	/**
	 * This stays null until setzeTyp has run, whereas in the library every system object reports
	 * its type.
	 */
	@Override
	public SystemObjectType getType() {
		return _typ;
	}

	/** Typ als Umsetzungsklasse. */
	public DafSystemObjectType getDafTyp() {
		return _typ;
	}

	@Override
	public boolean isOfType(final String typPid) {
		return _typ != null && _typ.erbtVon(typPid);
	}

	@Override
	public boolean isOfType(final SystemObjectType typ) {
		return typ instanceof DafSystemObjectType && _typ != null && _typ.erbtVon((DafSystemObjectType) typ);
	}

	@Override
	public ConfigurationArea getConfigurationArea() {
		return _bereich;
	}

	@Override
	public Data getConfigurationData(final AttributeGroup atg) {
		if (!(atg instanceof DafAttributeGroup)) {
			return null;
		}
		final DafAttributeGroupUsage verwendung = ((DafAttributeGroup) atg).getKonfigurierendeVerwendung();
		return verwendung == null ? null : _konfigurationsDaten.get(verwendung);
	}

	/** Konfigurationsdaten zu einer bestimmten Verwendung, null wenn keine vorliegen. */
	public Data getKonfigurationsDaten(final DafAttributeGroupUsage verwendung) {
		return _konfigurationsDaten.get(verwendung);
	}

	@Override
	public DataModel getDataModel() {
		return _modell;
	}

	@Override
	public ObjectSet getObjectSet(final String name) {
		return _mengen.get(name);
	}

	/** Alle Mengen des Objekts in Definitionsreihenfolge. */
	public List<ObjectSet> getObjectSets() {
		return new ArrayList<>(_mengen.values());
	}

	// ---- Aufbau durch den Leser der Datendatei --------------------------------------------------

	public void setzeTyp(final DafSystemObjectType typ) {
		_typ = typ;
	}

	public void setzeBereich(final DafConfigurationArea bereich) {
		_bereich = bereich;
	}

	public void fuegeMengeHinzu(final DafObjectSet menge) {
		if (_mengen.containsKey(menge.getName())) {
			throw new IllegalArgumentException(String.format("Objekt <%s> hat schon eine Menge <%s>", getPidOrNameOrId(),
					menge.getName()));
		}
		_mengen.put(menge.getName(), menge);
	}

	public void setzeKonfigurationsDaten(final DafAttributeGroupUsage verwendung, final Data daten) {
		_konfigurationsDaten.put(verwendung, daten);
	}

	@Override
	public String toString() {
		if (!_pid.isEmpty() && !_name.isEmpty()) {
			return String.format("%s (%s)", _name, _pid);
		}
		return getPidOrNameOrId();
	}
}

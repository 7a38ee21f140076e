/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Teil des Datenmodells des Datenverteilers im
 * eigenen Prozess, aufgebaut aus der Datendatei.
 */
package de.bsvrz.dav.daf.main.impl.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.bsvrz.dav.daf.main.config.Aspect;
import de.bsvrz.dav.daf.main.config.Attribute;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.AttributeGroupUsage;

/** Eine Attributgruppe mit ihren Attributen und Verwendungen. */
public class DafAttributeGroup extends DafConfigurationObject implements AttributeGroup {

	private final List<Attribute> _attribute = new ArrayList<>();

	private final Map<DafAspect, DafAttributeGroupUsage> _verwendungen = new LinkedHashMap<>();

	public DafAttributeGroup(final DafDataModel modell, final long id, final String pid, final String name) {
		super(modell, id, pid, name);
	}

	@Override
	public List<Attribute> getAttributes() {
		return new ArrayList<>(_attribute);
	}

	@Override
	public Collection<Aspect> getAspects() {
		return new ArrayList<>(_verwendungen.keySet());
	}

	@Override
	public AttributeGroupUsage getAttributeGroupUsage(final Aspect aspekt) {
		return _verwendungen.get(aspekt);
	}

	@Override
	public Collection<AttributeGroupUsage> getAttributeGroupUsages() {
		return new ArrayList<>(_verwendungen.values());
	}

	/** Verwendung zum Aspekt als Umsetzungsklasse, null wenn es keine gibt. */
	public DafAttributeGroupUsage getVerwendung(final Aspect aspekt) {
		return _verwendungen.get(aspekt);
	}

	/** Die erste konfigurierende Verwendung (für getConfigurationData ohne Aspekt), sonst null. */
	public DafAttributeGroupUsage getKonfigurierendeVerwendung() {
		for (final DafAttributeGroupUsage verwendung : _verwendungen.values()) {
			if (verwendung.isConfigurating()) {
				return verwendung;
			}
		}
		return null;
	}

	public void fuegeAttributHinzu(final DafAttribute attribut) {
		_attribute.add(attribut);
	}

	public void fuegeVerwendungHinzu(final DafAttributeGroupUsage verwendung) {
		_verwendungen.put(verwendung.getAspekt(), verwendung);
	}
}

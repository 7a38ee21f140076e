/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Teil des Datenmodells des Datenverteilers im
 * eigenen Prozess, aufgebaut aus der Datendatei.
 */
package de.bsvrz.dav.daf.main.impl.config;

import de.bsvrz.dav.daf.main.config.AttributeGroupUsage;

/** Verwendung einer Attributgruppe mit einem Aspekt; konfigurierend oder online. */
public class DafAttributeGroupUsage extends DafConfigurationObject implements AttributeGroupUsage {

	private final DafAttributeGroup _atg;

	private final DafAspect _aspekt;

	private final boolean _konfigurierend;

	public DafAttributeGroupUsage(final DafDataModel modell, final long id, final DafAttributeGroup atg, final DafAspect aspekt,
			final boolean konfigurierend) {
		super(modell, id, "", atg.getPid() + ":" + aspekt.getPid());
		_atg = atg;
		_aspekt = aspekt;
		_konfigurierend = konfigurierend;
	}

	@Override
	public boolean isConfigurating() {
		return _konfigurierend;
	}

	public DafAttributeGroup getAttributgruppe() {
		return _atg;
	}

	public DafAspect getAspekt() {
		return _aspekt;
	}
}

/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main;

import java.util.Objects;

import de.bsvrz.dav.daf.main.config.Aspect;
import de.bsvrz.dav.daf.main.config.AttributeGroup;

/**
 * Datenbeschreibung aus Attributgruppe, Aspekt und Simulationsvariante. Gleichheit nach Wert; eine nicht
 * angegebene Simulationsvariante gilt als 0.
 */
public final class DataDescription {

	private final AttributeGroup _atg;

	private final Aspect _aspekt;

	private final short _simulationsvariante;

	public DataDescription(final AttributeGroup atg, final Aspect aspekt) {
		this(atg, aspekt, (short) -1);
	}

	public DataDescription(final AttributeGroup atg, final Aspect aspekt, final short simulationsvariante) {
		_atg = atg;
		_aspekt = aspekt;
		_simulationsvariante = simulationsvariante;
	}

	public AttributeGroup getAttributeGroup() {
		return _atg;
	}

	public Aspect getAspect() {
		return _aspekt;
	}

	/** Simulationsvariante, 0 wenn keine angegeben wurde (paketintern für die Umsetzung). */
	short getSimulationVariant() {
		return _simulationsvariante < 0 ? 0 : _simulationsvariante;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DataDescription)) {
			return false;
		}
		final DataDescription other = (DataDescription) obj;
		return Objects.equals(_atg, other._atg) && Objects.equals(_aspekt, other._aspekt)
				&& getSimulationVariant() == other.getSimulationVariant();
	}

	@Override
	public int hashCode() {
		return Objects.hash(_atg, _aspekt, getSimulationVariant());
	}

	@Override
	public String toString() {
		return String.format("%s:%s:%d", _atg == null ? "-" : _atg.getPidOrNameOrId(),
				_aspekt == null ? "-" : _aspekt.getPidOrNameOrId(), getSimulationVariant());
	}
}

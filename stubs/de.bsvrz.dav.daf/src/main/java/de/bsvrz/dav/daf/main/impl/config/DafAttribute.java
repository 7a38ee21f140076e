/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Teil des Datenmodells des Datenverteilers im
 * eigenen Prozess, aufgebaut aus der Datendatei.
 */
package de.bsvrz.dav.daf.main.impl.config;

import de.bsvrz.dav.daf.main.config.Attribute;
import de.bsvrz.dav.daf.main.config.AttributeType;

/** Ein Attribut (Name ist der Attributname, keine Pid). */
public class DafAttribute extends DafConfigurationObject implements Attribute {

	private final DafAttributeType _attributTyp;

	private final boolean _feld;

	private final int _maxAnzahl;

	private final boolean _variabel;

	/**
	 * @param feld      ob das Attribut ein Feld ist
	 * @param maxAnzahl feste Größe (nicht variabel) oder Höchstgröße (variabel, 0 = unbegrenzt)
	 * @param variabel  ob die Feldgröße variabel ist
	 */
	public DafAttribute(final DafDataModel modell, final long id, final String name, final DafAttributeType attributTyp,
			final boolean feld, final int maxAnzahl, final boolean variabel) {
		super(modell, id, "", name);
		_attributTyp = attributTyp;
		_feld = feld;
		_maxAnzahl = maxAnzahl;
		_variabel = variabel;
	}

	@Override
	public AttributeType getAttributeType() {
		return _attributTyp;
	}

	public DafAttributeType getDafAttributTyp() {
		return _attributTyp;
	}

	@Override
	public boolean isArray() {
		return _feld;
	}

	@Override
	public int getMaxCount() {
		return _maxAnzahl;
	}

	@Override
	public boolean isCountVariable() {
		return _variabel;
	}
}

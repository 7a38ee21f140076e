/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Teil des Datenmodells des Datenverteilers im
 * eigenen Prozess, aufgebaut aus der Datendatei.
 */
package de.bsvrz.dav.daf.main.impl.config;

import java.util.ArrayList;
import java.util.List;

import de.bsvrz.dav.daf.main.config.Attribute;
import de.bsvrz.dav.daf.main.config.AttributeListDefinition;

/** Eine Attributliste: ein Attributtyp, der selbst Attribute hat. */
public class DafAttributeListDefinition extends DafAttributeType implements AttributeListDefinition {

	private final List<Attribute> _attribute = new ArrayList<>();

	public DafAttributeListDefinition(final DafDataModel modell, final long id, final String pid, final String name) {
		super(modell, id, pid, name);
	}

	@Override
	public List<Attribute> getAttributes() {
		return new ArrayList<>(_attribute);
	}

	public void fuegeAttributHinzu(final DafAttribute attribut) {
		_attribute.add(attribut);
	}

	@Override
	public Object standardWert() {
		throw new UnsupportedOperationException("Attributliste hat keinen einfachen Wert: " + getPid());
	}

	@Override
	public String text(final Object wert) {
		throw new UnsupportedOperationException("Attributliste hat keinen einfachen Wert: " + getPid());
	}

	@Override
	public Object ausText(final String text) {
		throw new UnsupportedOperationException("Attributliste hat keinen einfachen Wert: " + getPid());
	}

	@Override
	public Object pruefe(final Object wert) {
		throw new UnsupportedOperationException("Attributliste hat keinen einfachen Wert: " + getPid());
	}
}

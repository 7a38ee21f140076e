/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Teil des Datenmodells des Datenverteilers im
 * eigenen Prozess, aufgebaut aus der Datendatei.
 */
package de.bsvrz.dav.daf.main.impl.config;

import de.bsvrz.dav.daf.main.config.StringAttributeType;

/** Zeichenketten mit Höchstlänge (0 = unbegrenzt). */
public class DafStringAttributeType extends DafAttributeType implements StringAttributeType {

	private final int _maxLaenge;

	public DafStringAttributeType(final DafDataModel modell, final long id, final String pid, final String name,
			final int maxLaenge) {
		super(modell, id, pid, name);
		_maxLaenge = maxLaenge;
	}

	@Override
	public Object standardWert() {
		return "";
	}

	@Override
	public String text(final Object wert) {
		return (String) wert;
	}

	@Override
	public Object ausText(final String text) {
		return pruefe(text);
	}

	@Override
	public Object pruefe(final Object wert) {
		final String text = wert == null ? "" : wert.toString();
		if (_maxLaenge > 0 && text.length() > _maxLaenge) {
			throw new IllegalArgumentException(String.format("Text ist länger als %d Zeichen (%s): %s", _maxLaenge, getPid(),
					text));
		}
		return text;
	}
}

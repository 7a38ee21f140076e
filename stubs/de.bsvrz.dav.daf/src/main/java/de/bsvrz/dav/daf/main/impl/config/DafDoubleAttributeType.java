/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Teil des Datenmodells des Datenverteilers im
 * eigenen Prozess, aufgebaut aus der Datendatei.
 */
package de.bsvrz.dav.daf.main.impl.config;

import java.text.NumberFormat;

import de.bsvrz.dav.daf.main.config.DoubleAttributeType;

/** Kommazahlen mit Einheit. */
public class DafDoubleAttributeType extends DafAttributeType implements DoubleAttributeType {

	private final String _einheit;

	public DafDoubleAttributeType(final DafDataModel modell, final long id, final String pid, final String name,
			final String einheit) {
		super(modell, id, pid, name);
		_einheit = einheit == null ? "" : einheit;
	}

	@Override
	public Object standardWert() {
		return 0.0;
	}

	@Override
	public String text(final Object wert) {
		final NumberFormat format = NumberFormat.getNumberInstance();
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(10);
		return format.format(wert);
	}

	@Override
	public String einheit(final Object wert) {
		return _einheit;
	}

	@Override
	public Object ausText(final String text) {
		try {
			return Double.parseDouble(ohneEinheit(text, _einheit).replace(',', '.'));
		}
		catch (final NumberFormatException e) {
			throw new IllegalArgumentException(String.format("Keine Kommazahl (%s): %s", getPid(), text));
		}
	}

	@Override
	public Object pruefe(final Object wert) {
		if (wert instanceof Number) {
			return ((Number) wert).doubleValue();
		}
		throw new IllegalArgumentException(String.format("Keine Kommazahl (%s): %s", getPid(), wert));
	}
}

/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Teil des Datenmodells des Datenverteilers im
 * eigenen Prozess, aufgebaut aus der Datendatei.
 */
package de.bsvrz.dav.daf.main.impl.config;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import de.bsvrz.dav.daf.main.config.IntegerAttributeType;

/**
 * Ganzzahlen: der gespeicherte (unskalierte) Wert ist ein long. Zustände sind benannte Werte (auch außerhalb
 * des Wertebereichs); Zahlen im Wertebereich werden mit dem Faktor skaliert und mit Einheit dargestellt.
 */
public class DafIntegerAttributeType extends DafAttributeType implements IntegerAttributeType {

	private final Long _min;

	private final Long _max;

	private final double _faktor;

	private final int _nachkommastellen;

	private final String _einheit;

	private final Map<Long, String> _zustaende;

	/**
	 * @param min       kleinster unskalierter Wert des Wertebereichs, null = kein Wertebereich
	 * @param max       größter unskalierter Wert des Wertebereichs, null = kein Wertebereich
	 * @param faktor    Skalierungsfaktor (skaliert = unskaliert * faktor)
	 * @param einheit   Einheit der skalierten Werte ("" = keine)
	 * @param zustaende Zustände: Wert -> Name
	 */
	public DafIntegerAttributeType(final DafDataModel modell, final long id, final String pid, final String name,
			final Long min, final Long max, final double faktor, final String einheit, final Map<Long, String> zustaende) {
		super(modell, id, pid, name);
		_min = min;
		_max = max;
		_faktor = faktor;
		_nachkommastellen = Math.max(0, BigDecimal.valueOf(faktor).stripTrailingZeros().scale());
		_einheit = einheit == null ? "" : einheit;
		_zustaende = new LinkedHashMap<>(zustaende);
	}

	public boolean hatWertebereich() {
		return _min != null && _max != null;
	}

	public boolean istZustand(final long roh) {
		return _zustaende.containsKey(roh);
	}

	public double skaliert(final long roh) {
		if (istZustand(roh) || _faktor == 1.0) {
			return roh;
		}
		return BigDecimal.valueOf(roh).multiply(BigDecimal.valueOf(_faktor)).doubleValue();
	}

	public long rohAusSkaliert(final double skaliert) {
		if (_faktor == 1.0) {
			return Math.round(skaliert);
		}
		return BigDecimal.valueOf(skaliert).divide(BigDecimal.valueOf(_faktor), 0, java.math.RoundingMode.HALF_UP).longValue();
	}

	@Override
	public Object standardWert() {
		if (hatWertebereich()) {
			if (_min <= 0 && 0 <= _max) {
				return 0L;
			}
			return _min;
		}
		if (!_zustaende.isEmpty() && !_zustaende.containsKey(0L)) {
			return _zustaende.keySet().iterator().next();
		}
		return 0L;
	}

	@Override
	public String text(final Object wert) {
		final long roh = (Long) wert;
		final String zustand = _zustaende.get(roh);
		if (zustand != null) {
			return zustand;
		}
		if (_faktor == 1.0) {
			return Long.toString(roh);
		}
		final NumberFormat format = NumberFormat.getNumberInstance();
		format.setGroupingUsed(false);
		format.setMinimumFractionDigits(_nachkommastellen);
		format.setMaximumFractionDigits(_nachkommastellen);
		return format.format(BigDecimal.valueOf(roh).multiply(BigDecimal.valueOf(_faktor)));
	}

	@Override
	public String einheit(final Object wert) {
		return istZustand((Long) wert) ? "" : _einheit;
	}

	@Override
	public Object ausText(final String text) {
		final String t = text.trim();
		for (final Map.Entry<Long, String> zustand : _zustaende.entrySet()) {
			if (zustand.getValue().equals(t)) {
				return zustand.getKey();
			}
		}
		for (final Map.Entry<Long, String> zustand : _zustaende.entrySet()) {
			if (zustand.getValue().equalsIgnoreCase(t)) {
				return zustand.getKey();
			}
		}
		final String zahl = ohneEinheit(t, _einheit).replace(',', '.');
		final double skaliert;
		try {
			skaliert = Double.parseDouble(zahl);
		}
		catch (final NumberFormatException e) {
			throw new IllegalArgumentException(String.format("Weder Zahl noch Zustand von <%s>: %s", getPid(), text));
		}
		return pruefe(rohAusSkaliert(skaliert));
	}

	@Override
	public Object pruefe(final Object wert) {
		if (!(wert instanceof Number)) {
			throw new IllegalArgumentException(String.format("Keine Ganzzahl (%s): %s", getPid(), wert));
		}
		final long roh = ((Number) wert).longValue();
		if (istZustand(roh)) {
			return roh;
		}
		if (hatWertebereich()) {
			if (roh < _min || roh > _max) {
				throw new IllegalArgumentException(String.format("Wert %s liegt außerhalb des Wertebereichs %s..%s von <%s>",
						text(roh), text(_min), text(_max), getPid()));
			}
		}
		else if (!_zustaende.isEmpty()) {
			throw new IllegalArgumentException(String.format("Wert %d ist kein Zustand von <%s>", roh, getPid()));
		}
		return roh;
	}
}

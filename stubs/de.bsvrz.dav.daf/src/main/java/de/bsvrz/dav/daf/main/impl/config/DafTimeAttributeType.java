/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Teil des Datenmodells des Datenverteilers im
 * eigenen Prozess, aufgebaut aus der Datendatei.
 */
package de.bsvrz.dav.daf.main.impl.config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import de.bsvrz.dav.daf.main.config.TimeAttributeType;

/** Zeitpunkte in Millisekunden; Text "dd.MM.yyyy HH:mm:ss,SSS". */
public class DafTimeAttributeType extends DafAttributeType implements TimeAttributeType {

	private static final String FORMAT = "dd.MM.yyyy HH:mm:ss,SSS";

	public DafTimeAttributeType(final DafDataModel modell, final long id, final String pid, final String name) {
		super(modell, id, pid, name);
	}

	@Override
	public Object standardWert() {
		return 0L;
	}

	@Override
	public String text(final Object wert) {
		return new SimpleDateFormat(FORMAT).format(new Date((Long) wert));
	}

	@Override
	public Object ausText(final String text) {
		final String t = text.trim();
		for (final String format : new String[] { FORMAT, "dd.MM.yyyy HH:mm:ss", "dd.MM.yyyy HH:mm", "dd.MM.yyyy" }) {
			try {
				final SimpleDateFormat f = new SimpleDateFormat(format);
				f.setLenient(false);
				return f.parse(t).getTime();
			}
			catch (final ParseException e) {
				// nächstes Format
			}
		}
		try {
			return Long.parseLong(t);
		}
		catch (final NumberFormatException e) {
			throw new IllegalArgumentException(String.format("Kein Zeitpunkt (%s): %s", getPid(), text));
		}
	}

	@Override
	public Object pruefe(final Object wert) {
		if (wert instanceof Number) {
			return ((Number) wert).longValue();
		}
		throw new IllegalArgumentException(String.format("Kein Zeitpunkt (%s): %s", getPid(), wert));
	}
}

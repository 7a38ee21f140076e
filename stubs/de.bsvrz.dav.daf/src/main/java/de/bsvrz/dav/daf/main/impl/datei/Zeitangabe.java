/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Leser der Datendatei des Datenverteilers im
 * eigenen Prozess (Format: FORMAT.md im Modul und Kopf der Datei daten/gtm-netz.dav).
 */
package de.bsvrz.dav.daf.main.impl.datei;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Zeitpunkte und Dauern der Datendatei. Zeitpunkte: absolut (2025-03-01, 2025-03-01T08:00[:00]) oder ein
 * Anker (jetzt, heute, monatsanfang, jahresanfang) mit Verschiebungen wie -3T+8h. Einheiten: J (Jahre),
 * M (Monate), W (Wochen), T (Tage), h, min, s. Der Anker bezieht sich auf den Bezugszeitpunkt beim Laden.
 */
final class Zeitangabe {

	private static final Pattern VERSCHIEBUNG = Pattern.compile("([+-])(\\d+)(J|M|W|T|h|min|s)");

	private static final Pattern DAUER = Pattern.compile("(\\d+)(J|M|W|T|h|min|s)");

	private final ZoneId _zone;

	private final long _bezug;

	Zeitangabe(final ZoneId zone, final long bezug) {
		_zone = zone;
		_bezug = bezug;
	}

	long getBezug() {
		return _bezug;
	}

	ZoneId getZone() {
		return _zone;
	}

	/** Zeitpunkt in Millisekunden; IllegalArgumentException bei unbekannter Schreibweise. */
	long zeitpunkt(final String text) {
		final String t = text.trim();
		final String[] anker = { "jetzt", "heute", "monatsanfang", "jahresanfang" };
		for (final String a : anker) {
			if (t.startsWith(a)) {
				ZonedDateTime zeit = basis(a);
				final String rest = t.substring(a.length());
				final Matcher m = VERSCHIEBUNG.matcher(rest);
				int pos = 0;
				while (m.find() && m.start() == pos) {
					final long anzahl = Long.parseLong(m.group(2)) * (m.group(1).equals("-") ? -1 : 1);
					zeit = verschiebe(zeit, anzahl, m.group(3));
					pos = m.end();
				}
				if (pos != rest.length()) {
					throw new IllegalArgumentException("Unbekannte Zeitangabe: " + text);
				}
				return zeit.toInstant().toEpochMilli();
			}
		}
		try {
			if (t.length() == 10) {
				return LocalDate.parse(t).atStartOfDay(_zone).toInstant().toEpochMilli();
			}
			return LocalDateTime.parse(t).atZone(_zone).toInstant().toEpochMilli();
		}
		catch (final DateTimeParseException e) {
			throw new IllegalArgumentException("Unbekannte Zeitangabe: " + text);
		}
	}

	private ZonedDateTime basis(final String anker) {
		final ZonedDateTime jetzt = ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(_bezug), _zone);
		switch (anker) {
			case "jetzt":
				return jetzt;
			case "heute":
				return jetzt.toLocalDate().atStartOfDay(_zone);
			case "monatsanfang":
				return jetzt.toLocalDate().withDayOfMonth(1).atStartOfDay(_zone);
			default:
				return jetzt.toLocalDate().withDayOfYear(1).atStartOfDay(_zone);
		}
	}

	/** Verschiebt um eine Anzahl von Einheiten (Kalendereinheiten nach Ortszeit). */
	static ZonedDateTime verschiebe(final ZonedDateTime zeit, final long anzahl, final String einheit) {
		switch (einheit) {
			case "J":
				return zeit.plusYears(anzahl);
			case "M":
				return zeit.plusMonths(anzahl);
			case "W":
				return zeit.plusWeeks(anzahl);
			case "T":
				return zeit.plusDays(anzahl);
			case "h":
				return zeit.plusHours(anzahl);
			case "min":
				return zeit.plusMinutes(anzahl);
			default:
				return zeit.plusSeconds(anzahl);
		}
	}

	/** Eine Dauer wie "1h", "15min", "1T". */
	static final class Dauer {

		final long _anzahl;

		final String _einheit;

		Dauer(final String text) {
			final Matcher m = DAUER.matcher(text.trim());
			if (!m.matches()) {
				throw new IllegalArgumentException("Unbekannte Dauer: " + text);
			}
			_anzahl = Long.parseLong(m.group(1));
			_einheit = m.group(2);
			if (_anzahl <= 0) {
				throw new IllegalArgumentException("Dauer muss positiv sein: " + text);
			}
		}

		/** Zeitpunkt um die Dauer verschoben. */
		long nach(final long zeit, final ZoneId zone) {
			return verschiebe(ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(zeit), zone), _anzahl, _einheit)
					.toInstant().toEpochMilli();
		}
	}
}

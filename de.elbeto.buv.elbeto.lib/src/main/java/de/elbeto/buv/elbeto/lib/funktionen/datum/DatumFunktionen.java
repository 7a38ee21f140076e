package de.elbeto.buv.elbeto.lib.funktionen.datum;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Funktionen für Zeitpunkte (Millisekunden seit 1970, lokale Zeitzone).
 */
public final class DatumFunktionen {

	/** Namen der Monate */
	private static final String[] MONATSNAMEN = { "Januar", "Februar", "März", "April", "Mai", "Juni", "Juli",
			"August", "September", "Oktober", "November", "Dezember" };

	private DatumFunktionen() {
	}

	/**
	 * @return der aktuelle Zeitpunkt
	 */
	public static long getAktuelleDateTime() {
		return System.currentTimeMillis();
	}

	/**
	 * @return der Anfang (00:00 Uhr) des heutigen Tages
	 */
	public static long getInitDateTime() {
		return getDatumMitInitZeit(getAktuelleDateTime());
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @return der Zeitpunkt ohne Sekunden und Millisekunden
	 */
	public static long getDatumZeitOhneSekunden(final long zeitpunkt) {
		final Calendar kalender = kalender(zeitpunkt);
		kalender.set(Calendar.SECOND, 0);
		kalender.set(Calendar.MILLISECOND, 0);
		return kalender.getTimeInMillis();
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @return der Anfang (00:00 Uhr) des Tages
	 */
	public static long getDatumMitInitZeit(final long zeitpunkt) {
		return setzeZeit(zeitpunkt, 0, 0);
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @return der Anfang (00:00 Uhr) des ersten Tages des Monats
	 */
	public static long getMonatAnfang(final long zeitpunkt) {
		final Calendar kalender = kalender(getDatumMitInitZeit(zeitpunkt));
		kalender.set(Calendar.DAY_OF_MONTH, 1);
		return kalender.getTimeInMillis();
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @return das Ende (23:59:59,999 Uhr) des letzten Tages des Monats
	 */
	public static long getMonatEnde(final long zeitpunkt) {
		return getVerschobenenDateTime(getMonatAnfang(zeitpunkt), 1, 0) - 1;
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @return der Tag im Monat (1-31)
	 */
	public static int getTag(final long zeitpunkt) {
		return kalender(zeitpunkt).get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @return der Monat (1-12)
	 */
	public static int getMonat(final long zeitpunkt) {
		return kalender(zeitpunkt).get(Calendar.MONTH) + 1;
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @return das Jahr
	 */
	public static int getJahr(final long zeitpunkt) {
		return kalender(zeitpunkt).get(Calendar.YEAR);
	}

	/**
	 * @param monat Monat (1-12)
	 * @return der deutsche Name des Monats ("Januar" ... "Dezember")
	 */
	public static String getMonatNamen(final int monat) {
		return MONATSNAMEN[monat - 1];
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @return derselbe Zeitpunkt am nächsten Tag
	 */
	public static long getNaechstenTag(final long zeitpunkt) {
		return getVerschobenenDateTime(zeitpunkt, 0, 1);
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @return die Stunde des Tages (0-23)
	 */
	public static int getStunden(final long zeitpunkt) {
		return kalender(zeitpunkt).get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @param stunde Stunde
	 * @param minute Minute
	 * @return der Tag des Zeitpunkts mit der Uhrzeit stunde:minute:00
	 */
	public static long setzeZeit(final long zeitpunkt, final int stunde, final int minute) {
		final Calendar kalender = kalender(zeitpunkt);
		kalender.set(Calendar.HOUR_OF_DAY, stunde);
		kalender.set(Calendar.MINUTE, minute);
		kalender.set(Calendar.SECOND, 0);
		kalender.set(Calendar.MILLISECOND, 0);
		return kalender.getTimeInMillis();
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @param monate so viele Monate verschieben (negativ: zurück)
	 * @param tage so viele Tage verschieben (negativ: zurück)
	 * @return der verschobene Zeitpunkt
	 */
	public static long getVerschobenenDateTime(final long zeitpunkt, final int monate, final int tage) {
		final Calendar kalender = kalender(zeitpunkt);
		kalender.add(Calendar.MONTH, monate);
		kalender.add(Calendar.DAY_OF_MONTH, tage);
		return kalender.getTimeInMillis();
	}

	/**
	 * @param tage so viele Tage verschieben (negativ: zurück)
	 * @param stunden so viele Stunden verschieben
	 * @param minuten so viele Minuten verschieben
	 * @param sekunden so viele Sekunden verschieben
	 * @return der aktuelle Zeitpunkt, verschoben
	 */
	public static long getVerschobenenDateTime(final int tage, final int stunden, final int minuten, final int sekunden) {
		final Calendar kalender = kalender(getAktuelleDateTime());
		kalender.add(Calendar.DAY_OF_MONTH, tage);
		kalender.add(Calendar.HOUR_OF_DAY, stunden);
		kalender.add(Calendar.MINUTE, minuten);
		kalender.add(Calendar.SECOND, sekunden);
		return kalender.getTimeInMillis();
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @return der Anfang (00:00 Uhr) des 1. Januar des Jahres
	 */
	public static long getJahrAnfang(final long zeitpunkt) {
		final Calendar kalender = kalender(getMonatAnfang(zeitpunkt));
		kalender.set(Calendar.MONTH, Calendar.JANUARY);
		return kalender.getTimeInMillis();
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @return die Anzahl der Tage des Monats (28-31)
	 */
	public static int getMaximalenTagImMonat(final long zeitpunkt) {
		return kalender(zeitpunkt).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @return die Uhrzeit des Zeitpunkts in Millisekunden seit 00:00 Uhr
	 */
	public static long getUhrzeitInMillis(final long zeitpunkt) {
		return zeitpunkt - getDatumMitInitZeit(zeitpunkt);
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @param monate so viele Monate zurück
	 * @param tage so viele Tage zurück
	 * @param stunden so viele Stunden zurück
	 * @return der zurück verschobene Zeitpunkt
	 */
	public static long getVerschobenenRueckwaertsZeitpunkt(final long zeitpunkt, final int monate, final int tage,
			final int stunden) {
		final Calendar kalender = kalender(zeitpunkt);
		kalender.add(Calendar.MONTH, -monate);
		kalender.add(Calendar.DAY_OF_MONTH, -tage);
		kalender.add(Calendar.HOUR_OF_DAY, -stunden);
		return kalender.getTimeInMillis();
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @return Text "dd.MM.yyyy"
	 */
	public static String getDatumAlsString(final long zeitpunkt) {
		return formatiere("dd.MM.yyyy", zeitpunkt);
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @return Text "dd.MM.yyyy HH:mm"
	 */
	public static String getDatumZeitOhneSekundenAlsString(final long zeitpunkt) {
		return formatiere("dd.MM.yyyy HH:mm", zeitpunkt);
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @return Text "dd.MM.yyyy HH:mm:ss"
	 */
	public static String getDatumZeitAlsString(final long zeitpunkt) {
		return formatiere("dd.MM.yyyy HH:mm:ss", zeitpunkt);
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @return Text "HH:mm:ss"
	 */
	public static String getUhrzeitAlsString(final long zeitpunkt) {
		return formatiere("HH:mm:ss", zeitpunkt);
	}

	/**
	 * @param zeitpunkt Zeitpunkt
	 * @return Zeitstempel für Dateinamen "yyyy-MM-dd_HH-mm-ss" (ohne ':' und '/')
	 */
	public static String getDatumZeitAlsZeitStempel(final long zeitpunkt) {
		return formatiere("yyyy-MM-dd_HH-mm-ss", zeitpunkt);
	}

	private static String formatiere(final String muster, final long zeitpunkt) {
		return new SimpleDateFormat(muster).format(new Date(zeitpunkt));
	}

	private static Calendar kalender(final long zeitpunkt) {
		final Calendar kalender = Calendar.getInstance();
		kalender.setTimeInMillis(zeitpunkt);
		return kalender;
	}
}

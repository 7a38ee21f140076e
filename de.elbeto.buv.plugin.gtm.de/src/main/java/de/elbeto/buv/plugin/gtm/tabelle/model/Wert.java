package de.elbeto.buv.plugin.gtm.tabelle.model;

import de.elbeto.buv.elbeto.lib.debug.Log;

/**
 * Ein Wert mit Status.
 *
 * @param <T> Der Wert (z.B. Text, Long, SystemObject, siehe Subklassen)
 */
public abstract class Wert<T> implements Comparable<Wert<?>> {

	/** Wert der Zelle. */
	private T _wert;

	/** Status des Wertes - "ok" oder ein erkannter Status (z.B. Datenlücke). */
	private Status _status;

	/**
	 * Konstruktor für den Status eines Wertes.
	 *
	 * @param wert
	 */
	public Wert(T wert) {
		this(wert, null);
	}

	/**
	 * Konstruktor für den Status eines Wertes.
	 *
	 * @param wert
	 * @param status
	 */
	public Wert(T wert, Status status) {
		_wert = wert;
		_status = status;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int compareTo(Wert<?> w2) {
		// Any value counts as greater than null.
		if (w2 == null) {
			return 1; // größer als null
		}
		int ergebnis = 0;
		// Only exactly the same runtime class uses vergleicheMit. A subclass and its base class
		// are compared through their formatted strings.
		if (getClass().equals(w2.getClass())) {
			// gleicher Typ - verwende den Vergleich aus den Subklassen
			try {
				// w2 hat dieselbe Klasse, daher ist sein Wert vom Typ T
				ergebnis = vergleicheMit((T) w2.getWert());
			} catch (Exception e) {
				// If vergleicheMit throws, for example because a value is null, the exception is
				// logged. The result stays 0, so the status decides the order.
				Log.zeigeInterneMeldung("de.elbeto.buv.plugin.gtm.de", e);
			}
		} else {
			// Unterschiedlicher Typ - vergleiche die formatierten Strings
			ergebnis = getWertFormatiert().compareTo(w2.getWertFormatiert());
		}
		if (ergebnis != 0) {
			return ergebnis;
		}
		// Wenn der Wert gleich ist, wird nach dem Status unterschieden
		if (getStatus() == null) {
			return w2.getStatus() == null ? 0 : -1;
		}
		if (w2.getStatus() == null) {
			return 1;
		}
		// Beide Status vorhanden - es wird nach dem Statustext unterschieden
		return getStatus().getText().compareTo(w2.getStatus().getText());
	}

	/**
	 * Liefert den Status des Wertes.
	 *
	 * @return Der Status
	 */
	public Status getStatus() {
		return _status;
	}

	/**
	 * Liefert den Wert als Objekt.
	 *
	 * @return Wert
	 */
	public T getWert() {
		return _wert;
	}

	/**
	 * Liefert den Wert als Textrepräsentation.
	 *
	 * @return Zeichenkette
	 */
	public String getWertFormatiert() {
		// The value must not be null. Subclasses override this with their own formatting.
		return _wert.toString();
	}

	/**
	 * Setzt den Status des Wertes.
	 *
	 * @param status
	 */
	public void setStatus(Status status) {
		_status = status;
	}

	/**
	 * Setzt den Wert
	 *
	 * @param wert
	 */
	public void setWert(T wert) {
		_wert = wert;
	}

	/**
	 * Vergleicht den eigenen Wert mit dem übergebenen Wert.
	 *
	 * @param w2
	 *            Wert
	 * @return Ergebnis des Vergleichs
	 */
	public abstract int vergleicheMit(T w2);

}

/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Datensätze des Datenverteilers im eigenen Prozess
 * als Baum aus Listen-, Feld- und Wertknoten.
 */
package de.bsvrz.dav.daf.main.impl.daten;

import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.impl.config.DafAttributeType;
import de.bsvrz.dav.daf.main.impl.config.DafDoubleAttributeType;
import de.bsvrz.dav.daf.main.impl.config.DafIntegerAttributeType;
import de.bsvrz.dav.daf.main.impl.config.DafReferenceAttributeType;
import de.bsvrz.dav.daf.main.impl.config.DafTimeAttributeType;

/** Ein einfacher Wert; Text, Zahl, Zeit und Referenz werden vom Attributtyp ausgelegt. */
public class WertKnoten extends DatenKnoten {

	private final DafAttributeType _typ;

	private Object _wert;

	WertKnoten(final String name, final DafAttributeType typ, final Datensatz satz) {
		super(name, satz);
		_typ = typ;
		_wert = typ.standardWert();
	}

	private WertKnoten(final WertKnoten vorlage, final Datensatz satz) {
		super(vorlage.getName(), satz);
		_typ = vorlage._typ;
		_wert = vorlage._wert;
	}

	@Override
	DatenKnoten kopie(final Datensatz satz) {
		return new WertKnoten(this, satz);
	}

	public DafAttributeType getAttributTyp() {
		return _typ;
	}

	/** Der gespeicherte Wert (Long roh, Double, String, Long Millisekunden oder SystemObject/null). */
	public Object getWert() {
		return _wert;
	}

	/** Setzt den gespeicherten Wert nach Prüfung durch den Attributtyp. */
	public void setzeWert(final Object wert) {
		pruefeAenderbar();
		_wert = _typ.pruefe(wert);
	}

	/** Setzt den Wert aus einem Text (Zustandsname, Zahl mit oder ohne Einheit, Pid, Zeit). */
	public void setzeText(final String text) {
		pruefeAenderbar();
		_wert = _typ.ausText(text);
	}

	/** Setzt eine Zahl in skalierter Form. */
	public void setzeSkaliert(final double skaliert) {
		if (_typ instanceof DafIntegerAttributeType) {
			setzeWert(((DafIntegerAttributeType) _typ).rohAusSkaliert(skaliert));
		}
		else if (_typ instanceof DafDoubleAttributeType) {
			setzeWert(skaliert);
		}
		else if (_typ instanceof DafTimeAttributeType) {
			setzeWert(Math.round(skaliert));
		}
		else {
			throw falscheArt("keine Zahl");
		}
	}

	@Override
	public boolean isPlain() {
		return true;
	}

	@Override
	public String valueToString() {
		final String einheit = _typ.einheit(_wert);
		final String text = _typ.text(_wert);
		return einheit.isEmpty() ? text : text + " " + einheit;
	}

	@Override
	public TextValue asTextValue() {
		return new TextValue() {

			// Here getText returns the same text as getValueText, without the unit that
			// valueToString appends, unlike the DaV library, where getText includes the unit.
			@Override
			public String getText() {
				return _typ.text(_wert);
			}

			@Override
			public String getValueText() {
				return _typ.text(_wert);
			}

			@Override
			public void setText(final String text) {
				setzeText(text);
			}

			@Override
			public String toString() {
				return valueToString();
			}
		};
	}

	@Override
	public NumberValue asScaledValue() {
		return zahl(true);
	}

	@Override
	public NumberValue asUnscaledValue() {
		return zahl(false);
	}

	private NumberValue zahl(final boolean skaliert) {
		if (!(_typ instanceof DafIntegerAttributeType) && !(_typ instanceof DafDoubleAttributeType)) {
			throw falscheArt("keine Zahl");
		}
		return new NumberValue() {

			@Override
			public boolean isNumber() {
				return !(_typ instanceof DafIntegerAttributeType) || !((DafIntegerAttributeType) _typ).istZustand((Long) _wert);
			}

			@Override
			public double doubleValue() {
				if (_typ instanceof DafDoubleAttributeType) {
					return (Double) _wert;
				}
				final long roh = (Long) _wert;
				return skaliert ? ((DafIntegerAttributeType) _typ).skaliert(roh) : roh;
			}

			@Override
			public long longValue() {
				if (_typ instanceof DafIntegerAttributeType && !skaliert) {
					return (Long) _wert;
				}
				return (long) doubleValue();
			}

			@Override
			public int intValue() {
				return (int) longValue();
			}

			@Override
			public void set(final int wert) {
				if (skaliert) {
					setzeSkaliert(wert);
				}
				else if (_typ instanceof DafIntegerAttributeType) {
					setzeWert((long) wert);
				}
				else {
					setzeWert((double) wert);
				}
			}

			@Override
			public String toString() {
				return valueToString();
			}
		};
	}

	@Override
	public TimeValue asTimeValue() {
		if (!(_typ instanceof DafTimeAttributeType)) {
			throw falscheArt("kein Zeitwert");
		}
		return new TimeValue() {

			@Override
			public long getMillis() {
				return (Long) _wert;
			}

			@Override
			public void setMillis(final long millis) {
				setzeWert(millis);
			}

			@Override
			public String toString() {
				return valueToString();
			}
		};
	}

	@Override
	public ReferenceValue asReferenceValue() {
		if (!(_typ instanceof DafReferenceAttributeType)) {
			throw falscheArt("keine Objektreferenz");
		}
		return new ReferenceValue() {

			@Override
			public SystemObject getSystemObject() {
				return (SystemObject) _wert;
			}

			@Override
			public void setSystemObject(final SystemObject objekt) {
				setzeWert(objekt);
			}

			@Override
			public String toString() {
				return valueToString();
			}
		};
	}
}

/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Teil des Datenmodells des Datenverteilers im
 * eigenen Prozess, aufgebaut aus der Datendatei.
 */
package de.bsvrz.dav.daf.main.impl.config;

import de.bsvrz.dav.daf.main.config.ReferenceAttributeType;
import de.bsvrz.dav.daf.main.config.SystemObject;

/** Objektreferenzen auf Objekte eines Typs (oder beliebige, wenn kein Typ angegeben ist). */
public class DafReferenceAttributeType extends DafAttributeType implements ReferenceAttributeType {

	/** Text einer leeren Referenz. */
	public static final String UNDEFINIERT = "undefiniert";

	private DafSystemObjectType _zielTyp;

	private final boolean _leerErlaubt;

	public DafReferenceAttributeType(final DafDataModel modell, final long id, final String pid, final String name,
			final DafSystemObjectType zielTyp, final boolean leerErlaubt) {
		super(modell, id, pid, name);
		_zielTyp = zielTyp;
		_leerErlaubt = leerErlaubt;
	}

	@Override
	public Object standardWert() {
		return null;
	}

	@Override
	public String text(final Object wert) {
		return wert == null ? UNDEFINIERT : ((SystemObject) wert).getPidOrId();
	}

	@Override
	public Object ausText(final String text) {
		final String t = text.trim();
		if (t.isEmpty() || t.equals(UNDEFINIERT) || t.equals("0")) {
			return pruefe(null);
		}
		SystemObject objekt = getDataModel().getObject(t);
		if (objekt == null) {
			try {
				objekt = getDataModel().getObject(Long.parseLong(t));
			}
			catch (final NumberFormatException e) {
				// bleibt null
			}
		}
		if (objekt == null) {
			throw new IllegalArgumentException(String.format("Unbekanntes Objekt für Referenz (%s): %s", getPid(), text));
		}
		return pruefe(objekt);
	}

	@Override
	public Object pruefe(final Object wert) {
		if (wert == null) {
			// Auch bei Pflichtreferenzen: ein neu angelegter Datensatz beginnt leer (isLeerErlaubt() sagt, ob das so bleiben darf).
			return null;
		}
		if (!(wert instanceof SystemObject)) {
			throw new IllegalArgumentException(String.format("Kein Systemobjekt (%s): %s", getPid(), wert));
		}
		if (_zielTyp != null && !((SystemObject) wert).isOfType(_zielTyp)) {
			throw new IllegalArgumentException(String.format("Objekt <%s> ist nicht vom Typ <%s> (%s)",
					((SystemObject) wert).getPidOrNameOrId(), _zielTyp.getPid(), getPid()));
		}
		return wert;
	}

	/** Beim Aufbau: Typ der referenzierten Objekte (null = beliebig). */
	public void setzeZielTyp(final DafSystemObjectType zielTyp) {
		_zielTyp = zielTyp;
	}

	/** Ob eine leere Referenz zulässig ist. */
	public boolean isLeerErlaubt() {
		return _leerErlaubt;
	}
}

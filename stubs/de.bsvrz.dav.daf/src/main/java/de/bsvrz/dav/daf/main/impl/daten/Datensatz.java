/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Datensätze des Datenverteilers im eigenen Prozess
 * als Baum aus Listen-, Feld- und Wertknoten.
 */
package de.bsvrz.dav.daf.main.impl.daten;

import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.impl.config.DafAttributeGroup;

/** Ein ganzer Datensatz einer Attributgruppe; sein Name ist atg.getPidOrNameOrId(). */
public final class Datensatz extends ListenKnoten {

	private final DafAttributeGroup _atg;

	private volatile boolean _schreibgeschuetzt;

	private Datensatz(final DafAttributeGroup atg) {
		super(atg.getPidOrNameOrId(), atg, null);
		_atg = atg;
	}

	private Datensatz(final Datensatz vorlage) {
		super(vorlage.getName(), null, (ListenKnoten) vorlage);
		_atg = vorlage._atg;
	}

	/** Neuer, änderbarer Datensatz mit allen Attributen (Standardwerte, variable Felder leer). */
	public static Datensatz neu(final AttributeGroup atg) {
		if (!(atg instanceof DafAttributeGroup)) {
			throw new IllegalArgumentException("Keine Attributgruppe dieses Datenverteilers: " + atg);
		}
		return new Datensatz((DafAttributeGroup) atg);
	}

	public DafAttributeGroup getAttributgruppe() {
		return _atg;
	}

	public boolean istSchreibgeschuetzt() {
		return _schreibgeschuetzt;
	}

	/** Macht den Datensatz unveränderlich und liefert ihn zurück. */
	public Datensatz schuetze() {
		_schreibgeschuetzt = true;
		return this;
	}

	/** Unveränderliche Kopie (für Senden, Archiv und Empfänger). */
	public Datensatz geschuetzteKopie() {
		if (_schreibgeschuetzt) {
			return this;
		}
		return new Datensatz(this).schuetze();
	}

	/** Änderbare Kopie. */
	public Datensatz aenderbareKopie() {
		return new Datensatz(this);
	}

	/** Ob beide Datensätze denselben Inhalt haben. */
	public boolean inhaltGleich(final Datensatz anderer) {
		return anderer != null && _atg == anderer._atg && valueToString().equals(anderer.valueToString());
	}
}

/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Datensätze des Datenverteilers im eigenen Prozess
 * als Baum aus Listen-, Feld- und Wertknoten.
 */
package de.bsvrz.dav.daf.main.impl.daten;

import java.util.Collections;
import java.util.Iterator;

import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.impl.config.DafAttribute;
import de.bsvrz.dav.daf.main.impl.config.DafAttributeListDefinition;
import de.bsvrz.dav.daf.main.impl.config.DafAttributeType;

/** Ein Knoten eines Datensatzes. Nicht passende Zugriffe werfen Ausnahmen, nie null. */
public abstract class DatenKnoten implements Data {

	private final String _name;

	/** Der ganze Datensatz, zu dem der Knoten gehört (bei der Wurzel sie selbst). */
	private final Datensatz _satz;

	protected DatenKnoten(final String name, final Datensatz satz) {
		_name = name;
		_satz = satz == null ? (Datensatz) this : satz;
	}

	/** Legt den Knoten für ein Attribut an (ein Feld oder, bei alsElement, ein Feldelement). */
	static DatenKnoten erzeuge(final String name, final DafAttribute attribut, final Datensatz satz, final boolean alsElement) {
		if (attribut.isArray() && !alsElement) {
			return new FeldKnoten(name, attribut, satz);
		}
		final DafAttributeType typ = attribut.getDafAttributTyp();
		if (typ instanceof DafAttributeListDefinition) {
			return new ListenKnoten(name, (DafAttributeListDefinition) typ, satz);
		}
		return new WertKnoten(name, typ, satz);
	}

	protected Datensatz getSatz() {
		return _satz;
	}

	/** Wirft IllegalStateException, wenn der Datensatz nicht geändert werden darf. */
	protected void pruefeAenderbar() {
		if (_satz.istSchreibgeschuetzt()) {
			throw new IllegalStateException("Der Datensatz ist nicht änderbar (empfangen, archiviert oder Konfiguration): "
					+ _satz.getName());
		}
	}

	/** Kopie des Knotens für einen anderen Datensatz. */
	abstract DatenKnoten kopie(Datensatz satz);

	protected UnsupportedOperationException falscheArt(final String was) {
		return new UnsupportedOperationException(String.format("<%s> ist %s", _name, was));
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public boolean isList() {
		return false;
	}

	@Override
	public boolean isArray() {
		return false;
	}

	@Override
	public boolean isPlain() {
		return false;
	}

	@Override
	public Iterator<Data> iterator() {
		return Collections.emptyIterator();
	}

	@Override
	public Data getItem(final String name) {
		throw falscheArt("weder eine Liste noch ein Feld");
	}

	@Override
	public TextValue getTextValue(final String name) {
		return getItem(name).asTextValue();
	}

	@Override
	public NumberValue getScaledValue(final String name) {
		return getItem(name).asScaledValue();
	}

	@Override
	public NumberValue getUnscaledValue(final String name) {
		return ((DatenKnoten) getItem(name)).asUnscaledValue();
	}

	@Override
	public TimeValue getTimeValue(final String name) {
		return getItem(name).asTimeValue();
	}

	@Override
	public ReferenceValue getReferenceValue(final String name) {
		return getItem(name).asReferenceValue();
	}

	@Override
	public Array getArray(final String name) {
		return getItem(name).asArray();
	}

	@Override
	public TextArray getTextArray(final String name) {
		return ((DatenKnoten) getItem(name)).asTextArray();
	}

	@Override
	public Array asArray() {
		throw falscheArt("kein Feld");
	}

	@Override
	public ReferenceArray asReferenceArray() {
		throw falscheArt("kein Feld");
	}

	/** Das Feld als Feld von Textwerten. */
	public TextArray asTextArray() {
		throw falscheArt("kein Feld");
	}

	@Override
	public ReferenceValue asReferenceValue() {
		throw falscheArt("keine Objektreferenz");
	}

	@Override
	public NumberValue asScaledValue() {
		throw falscheArt("keine Zahl");
	}

	/** Der unskalierte Zahlenwert. */
	public NumberValue asUnscaledValue() {
		throw falscheArt("keine Zahl");
	}

	@Override
	public TextValue asTextValue() {
		throw falscheArt("kein einfacher Wert");
	}

	@Override
	public TimeValue asTimeValue() {
		throw falscheArt("kein Zeitwert");
	}

	@Override
	public String toString() {
		return valueToString();
	}
}

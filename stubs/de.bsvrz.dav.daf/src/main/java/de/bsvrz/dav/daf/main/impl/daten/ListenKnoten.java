/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Datensätze des Datenverteilers im eigenen Prozess
 * als Baum aus Listen-, Feld- und Wertknoten.
 */
package de.bsvrz.dav.daf.main.impl.daten;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.config.Attribute;
import de.bsvrz.dav.daf.main.config.AttributeSet;
import de.bsvrz.dav.daf.main.impl.config.DafAttribute;

/** Eine Liste von Attributen (Attributgruppe oder Attributliste) in Definitionsreihenfolge. */
public class ListenKnoten extends DatenKnoten {

	private final Map<String, DatenKnoten> _kinder = new LinkedHashMap<>();

	ListenKnoten(final String name, final AttributeSet attribute, final Datensatz satz) {
		super(name, satz);
		for (final Attribute attribut : attribute.getAttributes()) {
			_kinder.put(attribut.getName(), DatenKnoten.erzeuge(attribut.getName(), (DafAttribute) attribut, getSatz(), false));
		}
	}

	/** Für Kopien. */
	protected ListenKnoten(final String name, final Datensatz satz, final ListenKnoten vorlage) {
		super(name, satz);
		for (final Map.Entry<String, DatenKnoten> kind : vorlage._kinder.entrySet()) {
			_kinder.put(kind.getKey(), kind.getValue().kopie(getSatz()));
		}
	}

	@Override
	DatenKnoten kopie(final Datensatz satz) {
		return new ListenKnoten(getName(), satz, this);
	}

	@Override
	public boolean isList() {
		return true;
	}

	@Override
	public Data getItem(final String name) {
		final DatenKnoten kind = _kinder.get(name);
		if (kind == null) {
			throw new IllegalArgumentException(String.format("Attribut <%s> gibt es in <%s> nicht", name, getName()));
		}
		return kind;
	}

	@Override
	public Iterator<Data> iterator() {
		final List<Data> kinder = new ArrayList<>(_kinder.values());
		return kinder.iterator();
	}

	@Override
	public String valueToString() {
		final StringBuilder text = new StringBuilder("{");
		for (final DatenKnoten kind : _kinder.values()) {
			if (text.length() > 1) {
				text.append("; ");
			}
			text.append(kind.getName()).append('=').append(kind.valueToString());
		}
		return text.append('}').toString();
	}
}

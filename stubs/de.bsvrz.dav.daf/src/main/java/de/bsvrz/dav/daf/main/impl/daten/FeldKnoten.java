/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Datensätze des Datenverteilers im eigenen Prozess
 * als Baum aus Listen-, Feld- und Wertknoten.
 */
package de.bsvrz.dav.daf.main.impl.daten;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.impl.config.DafAttribute;

/**
 * Ein Feld. Feste Felder haben immer ihre Größe, variable beginnen leer. Die Elemente heißen nach ihrem Index;
 * alle Sichten (getItem, getTextValues, getReferenceValues) schreiben in den Datensatz.
 */
public class FeldKnoten extends DatenKnoten {

	private final DafAttribute _attribut;

	private final List<DatenKnoten> _elemente = new ArrayList<>();

	FeldKnoten(final String name, final DafAttribute attribut, final Datensatz satz) {
		super(name, satz);
		_attribut = attribut;
		if (!attribut.isCountVariable()) {
			for (int i = 0; i < attribut.getMaxCount(); i++) {
				_elemente.add(DatenKnoten.erzeuge(Integer.toString(i), _attribut, getSatz(), true));
			}
		}
	}

	private FeldKnoten(final FeldKnoten vorlage, final Datensatz satz) {
		super(vorlage.getName(), satz);
		_attribut = vorlage._attribut;
		for (final DatenKnoten element : vorlage._elemente) {
			_elemente.add(element.kopie(satz));
		}
	}

	@Override
	DatenKnoten kopie(final Datensatz satz) {
		return new FeldKnoten(this, satz);
	}

	@Override
	public boolean isArray() {
		return true;
	}

	@Override
	public Iterator<Data> iterator() {
		return new ArrayList<Data>(_elemente).iterator();
	}

	@Override
	public Data getItem(final String name) {
		try {
			return element(Integer.parseInt(name.trim()));
		}
		catch (final NumberFormatException e) {
			throw new IllegalArgumentException(String.format("Feld <%s> hat kein Element <%s>", getName(), name));
		}
	}

	/** Länge des Feldes. */
	public int laenge() {
		return _elemente.size();
	}

	/** Element mit Index; wirft IndexOutOfBoundsException. */
	public DatenKnoten element(final int index) {
		if (index < 0 || index >= _elemente.size()) {
			throw new IndexOutOfBoundsException(String.format("Feld <%s> hat %d Elemente, Index %d", getName(), _elemente.size(),
					index));
		}
		return _elemente.get(index);
	}

	/** Setzt die Länge; neue Elemente bekommen Standardwerte. */
	public void setzeLaenge(final int laenge) {
		pruefeAenderbar();
		if (laenge < 0) {
			throw new IllegalArgumentException("Negative Feldlänge für " + getName());
		}
		if (!_attribut.isCountVariable() && laenge != _attribut.getMaxCount()) {
			throw new IllegalArgumentException(String.format("Feld <%s> hat die feste Größe %d", getName(),
					_attribut.getMaxCount()));
		}
		if (_attribut.isCountVariable() && _attribut.getMaxCount() > 0 && laenge > _attribut.getMaxCount()) {
			throw new IllegalArgumentException(String.format("Feld <%s> darf höchstens %d Elemente haben", getName(),
					_attribut.getMaxCount()));
		}
		while (_elemente.size() > laenge) {
			_elemente.remove(_elemente.size() - 1);
		}
		while (_elemente.size() < laenge) {
			_elemente.add(DatenKnoten.erzeuge(Integer.toString(_elemente.size()), _attribut, getSatz(), true));
		}
	}

	@Override
	public Array asArray() {
		return new Array() {

			@Override
			public int getLength() {
				return laenge();
			}

			@Override
			public void setLength(final int laenge) {
				setzeLaenge(laenge);
			}

			@Override
			public Data getItem(final int index) {
				return element(index);
			}

			@Override
			public String toString() {
				return valueToString();
			}
		};
	}

	@Override
	public TextArray asTextArray() {
		return new TextArray() {

			@Override
			public void setLength(final int laenge) {
				setzeLaenge(laenge);
			}

			@Override
			public TextValue[] getTextValues() {
				final TextValue[] werte = new TextValue[laenge()];
				for (int i = 0; i < werte.length; i++) {
					werte[i] = element(i).asTextValue();
				}
				return werte;
			}

			@Override
			public String toString() {
				return valueToString();
			}
		};
	}

	@Override
	public ReferenceArray asReferenceArray() {
		return new ReferenceArray() {

			@Override
			public void setLength(final int laenge) {
				setzeLaenge(laenge);
			}

			@Override
			public ReferenceValue[] getReferenceValues() {
				final ReferenceValue[] werte = new ReferenceValue[laenge()];
				for (int i = 0; i < werte.length; i++) {
					werte[i] = element(i).asReferenceValue();
				}
				return werte;
			}

			@Override
			public String toString() {
				return valueToString();
			}
		};
	}

	@Override
	public String valueToString() {
		final StringBuilder text = new StringBuilder("[");
		for (final DatenKnoten element : _elemente) {
			if (text.length() > 1) {
				text.append("; ");
			}
			text.append(element.valueToString());
		}
		return text.append(']').toString();
	}
}

/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main;

import de.bsvrz.dav.daf.main.config.SystemObject;

/**
 * Ein Datensatz oder ein Teil davon: eine Liste (Attributgruppe, Attributliste), ein Feld oder ein einfacher
 * Wert. Über eine Liste wird in Definitionsreihenfolge iteriert, über ein Feld in Indexreihenfolge. Zugriffe
 * mit unbekannten Attributnamen werfen eine {@link IllegalArgumentException}.
 */
public interface Data extends Iterable<Data> {

	/** Name: Attributname, Index bei Feldelementen, Pid der Attributgruppe beim ganzen Datensatz. */
	String getName();

	boolean isList();

	boolean isArray();

	boolean isPlain();

	/** Wert mit Einheit, z.B. "12 km/h"; beginnt immer mit dem Text von asTextValue().getValueText(). */
	String valueToString();

	Data getItem(String name);

	TextValue getTextValue(String name);

	NumberValue getScaledValue(String name);

	NumberValue getUnscaledValue(String name);

	TimeValue getTimeValue(String name);

	ReferenceValue getReferenceValue(String name);

	Array getArray(String name);

	TextArray getTextArray(String name);

	Array asArray();

	ReferenceArray asReferenceArray();

	ReferenceValue asReferenceValue();

	NumberValue asScaledValue();

	TextValue asTextValue();

	TimeValue asTimeValue();

	/** Ein Feld; die Elemente sind lebende Sichten auf den Datensatz. */
	interface Array {

		int getLength();

		void setLength(int laenge);

		Data getItem(int index);
	}

	/** Ein Feld von Zeichenketten (oder anderen Werten in Textform). */
	interface TextArray {

		void setLength(int laenge);

		TextValue[] getTextValues();
	}

	/** Ein Feld von Objektreferenzen. */
	interface ReferenceArray {

		void setLength(int laenge);

		ReferenceValue[] getReferenceValues();
	}

	/** Ein Wert in Textform; setText versteht auch Zustandsnamen. */
	interface TextValue {

		/** Text ohne Einheit (bei Zuständen der Zustandsname). */
		String getText();

		/** Wie getText(). */
		String getValueText();

		void setText(String text);
	}

	/** Ein Zahlenwert (skaliert oder unskaliert, je nach Herkunft). */
	interface NumberValue {

		/** false, wenn der Wert ein Zustand ist. */
		boolean isNumber();

		int intValue();

		long longValue();

		double doubleValue();

		void set(int wert);
	}

	/** Ein Zeitpunkt in Millisekunden. */
	interface TimeValue {

		long getMillis();

		void setMillis(long millis);
	}

	/** Eine Objektreferenz. */
	interface ReferenceValue {

		SystemObject getSystemObject();

		void setSystemObject(SystemObject objekt);
	}
}

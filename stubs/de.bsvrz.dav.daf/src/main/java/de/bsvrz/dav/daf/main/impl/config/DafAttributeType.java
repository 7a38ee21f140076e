/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Teil des Datenmodells des Datenverteilers im
 * eigenen Prozess, aufgebaut aus der Datendatei.
 */
package de.bsvrz.dav.daf.main.impl.config;

import de.bsvrz.dav.daf.main.config.AttributeType;

/**
 * Ein Attributtyp. Die Unterklassen für einfache Werte legen fest, wie ein Wert als Text aussieht und wie
 * ein Text zum Wert wird (Zustände, Skalierung, Einheit).
 */
public abstract class DafAttributeType extends DafConfigurationObject implements AttributeType {

	protected DafAttributeType(final DafDataModel modell, final long id, final String pid, final String name) {
		super(modell, id, pid, name);
	}

	/** Wert eines neu angelegten Datensatzes. */
	public abstract Object standardWert();

	/** Wert als Text ohne Einheit. */
	public abstract String text(Object wert);

	/** Einheit zum Wert ("" wenn keine, auch bei Zuständen). */
	public String einheit(final Object wert) {
		return "";
	}

	/** Text (auch Zustandsname, auch mit Einheit) als Wert; wirft IllegalArgumentException. */
	public abstract Object ausText(String text);

	/** Prüft einen Wert und liefert ihn in der gespeicherten Form; wirft IllegalArgumentException. */
	public abstract Object pruefe(Object wert);

	/** Entfernt eine angehängte Einheit vom Text. */
	protected String ohneEinheit(final String text, final String einheit) {
		String t = text.trim();
		if (einheit != null && !einheit.isEmpty() && t.endsWith(einheit)) {
			t = t.substring(0, t.length() - einheit.length()).trim();
		}
		return t;
	}
}

/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main.config;

/** Ein Attribut einer Attributgruppe oder Attributliste. */
public interface Attribute extends ConfigurationObject {

	/** Attributtyp. */
	AttributeType getAttributeType();

	/** Ob das Attribut ein Feld ist. */
	boolean isArray();

	/** Größe (feste Felder) oder Höchstgröße (variable Felder), 0 = unbegrenzt. */
	int getMaxCount();

	/** Ob die Feldgröße variabel ist. */
	boolean isCountVariable();
}

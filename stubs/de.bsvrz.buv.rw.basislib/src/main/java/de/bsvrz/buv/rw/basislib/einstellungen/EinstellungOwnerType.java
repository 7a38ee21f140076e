// Stand-in for the Rahmenwerk (not served by any registry): whose setting it is.
package de.bsvrz.buv.rw.basislib.einstellungen;

/**
 * Eigentümer einer Einstellung.
 */
public enum EinstellungOwnerType {
	/** für alle Benutzer */
	ALLGEMEIN,
	/** für einen Benutzer */
	BENUTZER
}

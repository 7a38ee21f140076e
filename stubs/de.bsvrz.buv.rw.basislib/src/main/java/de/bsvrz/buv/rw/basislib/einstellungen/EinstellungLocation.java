// Stand-in for the Rahmenwerk (not served by any registry): where a setting is kept.
package de.bsvrz.buv.rw.basislib.einstellungen;

/**
 * Ort einer Einstellung.
 */
public enum EinstellungLocation {
	/** auf diesem Rechner */
	LOKAL,
	/** im Netz (beim Datenverteiler) */
	NETZWERKWEIT
}

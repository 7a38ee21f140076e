package de.elbeto.buv.elbeto.lib.konstanten;

import java.io.File;

/**
 * Allgemeine Konstanten aller elbeto-Plugins.
 */
public final class Konstanten {

	/**
	 * Zeilenumbruch des Systems.
	 */
	public static final String NEWLINE = System.getProperty("line.separator");

	/**
	 * Trennzeichen in Dateipfaden (auch für Pfade innerhalb eines Plugins).
	 */
	public static final String FILESEPARATOR = File.separator;

	private Konstanten() {
	}
}

package de.elbeto.buv.elbeto.lib.aktionen;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

/**
 * Einstellungen für Druckaufträge.
 */
public final class DruckAuftrag {

	/**
	 * Schrift für den Ausdruck von Textdateien.
	 */
	public static final FontData FONT_DATEI_AUSGABE = new FontData("Courier New", 12, SWT.NORMAL);

	private DruckAuftrag() {
	}
}

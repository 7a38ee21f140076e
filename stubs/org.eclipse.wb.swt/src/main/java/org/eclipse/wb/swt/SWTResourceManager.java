// Stand-in for WindowBuilder's SWTResourceManager (not served by any registry): the colours the
// project asks for by their SWT system colour number.
package org.eclipse.wb.swt;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Liefert Farben der Oberfläche.
 */
public final class SWTResourceManager {

	private SWTResourceManager() {
	}

	/**
	 * @param systemFarbe Nummer einer Systemfarbe (SWT.COLOR_*)
	 * @return die Systemfarbe (gehört dem Display, wird nicht freigegeben)
	 */
	public static Color getColor(final int systemFarbe) {
		final Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		return display.getSystemColor(systemFarbe);
	}
}

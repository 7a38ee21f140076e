// Stand-in for BIRT's SWT chart device "dv.SWT" (not served by any registry): the display server of
// the device, giving BIRT the screen resolution and the size of texts measured with SWT.
package org.eclipse.birt.chart.device.swt;

import org.eclipse.birt.chart.device.DisplayAdapter;
import org.eclipse.birt.chart.device.ITextMetrics;
import org.eclipse.birt.chart.model.attribute.FontDefinition;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Anzeige-Server des SWT-Geräts: Auflösung des Bildschirms und Textmaße.
 */
public class SwtDisplayServer extends DisplayAdapter {

	/** Schriftgröße in Punkt, wenn das Diagramm keine angibt */
	private static final float SCHRIFTGROESSE_VORGABE = 9;

	/** Die Auflösung in Punkten je Zoll (0: die des Bildschirms) */
	private int _dpi;

	@Override
	public int getDpiResolution() {
		if (_dpi <= 0) {
			final Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
			_dpi = display.getDPI().y;
		}
		return _dpi;
	}

	@Override
	public void setDpiResolution(final int dpi) {
		_dpi = dpi;
	}

	@Override
	public ITextMetrics getTextMetrics(final Label la) {
		return getTextMetrics(la, false);
	}

	@Override
	public ITextMetrics getTextMetrics(final Label la, final boolean autoReuse) {
		return new SwtTextMetrics(this, la);
	}

	/**
	 * @return Faktor von Punkt (1/72 Zoll) auf Bildpunkte
	 */
	double punktInPixel() {
		return getDpiResolution() / 72d;
	}

	/**
	 * Erzeugt die SWT-Schrift einer Schriftdefinition des Diagramms (der Aufrufer gibt sie frei).
	 * @param fd Schriftdefinition (Name, Größe in Punkt, fett, kursiv)
	 * @return die Schrift
	 */
	static Font erzeugeSchrift(final FontDefinition fd) {
		int stil = SWT.NORMAL;
		String name = "Sans";
		float groesse = SCHRIFTGROESSE_VORGABE;
		if (fd != null) {
			stil |= fd.isBold() ? SWT.BOLD : 0;
			stil |= fd.isItalic() ? SWT.ITALIC : 0;
			name = fd.getName() != null ? fd.getName() : name;
			groesse = fd.getSize() > 0 ? fd.getSize() : groesse;
		}
		final Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		return new Font(display, new FontData(name, Math.max(1, Math.round(groesse)), stil));
	}
}

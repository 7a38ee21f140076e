// Stand-in for BIRT's SWT chart device "dv.SWT" (not served by any registry): the size of a label's
// text (its lines, their widths and height, plus the label's insets), measured with SWT.
package org.eclipse.birt.chart.device.swt;

import org.eclipse.birt.chart.device.TextAdapter;
import org.eclipse.birt.chart.model.attribute.Insets;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Maße des Textes einer Beschriftung in Bildpunkten.
 */
public class SwtTextMetrics extends TextAdapter {

	private final SwtDisplayServer _ds;

	/** Die Zeilen des Textes */
	private String[] _zeilen = new String[0];

	/** Die Breiten der Zeilen */
	private double[] _breiten = new double[0];

	/** Höhe einer Zeile */
	private double _zeilenHoehe;

	/** Unterlänge der Schrift */
	private double _unterlaenge;

	/** Ränder der Beschriftung in Bildpunkten: oben, links, unten, rechts */
	private final double[] _raender = new double[4];

	/**
	 * @param ds der Anzeige-Server (Auflösung)
	 * @param la die Beschriftung
	 */
	SwtTextMetrics(final SwtDisplayServer ds, final Label la) {
		_ds = ds;
		reuse(la);
	}

	@Override
	public void reuse(final Label la) {
		reuse(la, 0);
	}

	@Override
	public void reuse(final Label la, final double forceWrappingSize) {
		final String text = la.getCaption().getValue();
		_zeilen = text == null ? new String[] { "" } : text.split("\r\n|\n|\r", -1);
		_breiten = new double[_zeilen.length];
		final Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		final Image bild = new Image(display, 1, 1);
		final GC gc = new GC(bild);
		final Font schrift = SwtDisplayServer.erzeugeSchrift(la.getCaption().getFont());
		try {
			gc.setFont(schrift);
			final FontMetrics fm = gc.getFontMetrics();
			_zeilenHoehe = fm.getHeight();
			_unterlaenge = fm.getDescent();
			for (int i = 0; i < _zeilen.length; i++) {
				_breiten[i] = gc.textExtent(_zeilen[i]).x;
			}
		} finally {
			schrift.dispose();
			gc.dispose();
			bild.dispose();
		}
		final Insets ins = la.getInsets();
		final double f = _ds.punktInPixel();
		if (ins != null) {
			_raender[0] = ins.getTop() * f;
			_raender[1] = ins.getLeft() * f;
			_raender[2] = ins.getBottom() * f;
			_raender[3] = ins.getRight() * f;
		}
	}

	@Override
	public double getHeight() {
		return _zeilenHoehe;
	}

	@Override
	public double getDescent() {
		return _unterlaenge;
	}

	@Override
	public double getFullHeight() {
		return getFullHeight(_zeilenHoehe);
	}

	@Override
	public double getFullHeight(final double zeilenHoehe) {
		return _zeilen.length * zeilenHoehe + _raender[0] + _raender[2];
	}

	@Override
	public double getFullWidth() {
		double max = 0;
		for (final double b : _breiten) {
			max = Math.max(max, b);
		}
		return max + _raender[1] + _raender[3];
	}

	@Override
	public int getLineCount() {
		return _zeilen.length;
	}

	@Override
	public String getLine(final int index) {
		return _zeilen[index];
	}

	@Override
	public double getWidth(final int index) {
		return _breiten[index];
	}
}

// Stand-in for BIRT's SWT chart device "dv.SWT" (not served by any registry): draws the primitives
// the chart engine hands over for the line charts (lines, rectangles, texts, clipping) with SWT on the GC set
// as "device.output.context"; everything else keeps the empty behaviour of the library's adapter.
package org.eclipse.birt.chart.device.swt;

import org.eclipse.birt.chart.device.DeviceAdapter;
import org.eclipse.birt.chart.device.IDeviceRenderer;
import org.eclipse.birt.chart.device.IDisplayServer;
import org.eclipse.birt.chart.event.ClipRenderEvent;
import org.eclipse.birt.chart.event.LineRenderEvent;
import org.eclipse.birt.chart.event.RectangleRenderEvent;
import org.eclipse.birt.chart.event.TextRenderEvent;
import org.eclipse.birt.chart.model.attribute.Bounds;
import org.eclipse.birt.chart.model.attribute.ColorDefinition;
import org.eclipse.birt.chart.model.attribute.Fill;
import org.eclipse.birt.chart.model.attribute.HorizontalAlignment;
import org.eclipse.birt.chart.model.attribute.LineAttributes;
import org.eclipse.birt.chart.model.attribute.LineStyle;
import org.eclipse.birt.chart.model.attribute.Location;
import org.eclipse.birt.chart.model.attribute.TextAlignment;
import org.eclipse.birt.chart.model.attribute.VerticalAlignment;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;

/**
 * Gerät "dv.SWT": zeichnet das Diagramm mit SWT.
 */
public class SwtRendererImpl extends DeviceAdapter {

	private final SwtDisplayServer _ds = new SwtDisplayServer();

	/** Zeichenfläche (IDeviceRenderer.GRAPHICS_CONTEXT) */
	private GC _gc;

	@Override
	public void setProperty(final String key, final Object value) {
		// Only the graphics context is taken here, and every other key is dropped, whereas BIRT's
		// own SWT renderer also reads further properties such as the update notifier it uses for
		// interactive charts.
		if (IDeviceRenderer.GRAPHICS_CONTEXT.equals(key)) {
			_gc = (GC) value;
		}
	}

	@Override
	public Object getGraphicsContext() {
		return _gc;
	}

	@Override
	public IDisplayServer getDisplayServer() {
		return _ds;
	}

	@Override
	protected String convertFont(final String name) {
		return name;
	}

	@Override
	public void setClip(final ClipRenderEvent cre) {
		final Location[] ecken = cre.getVertices();
		if (ecken == null || ecken.length == 0) {
			_gc.setClipping((Rectangle) null);
			return;
		}
		double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
		for (final Location lo : ecken) {
			x0 = Math.min(x0, lo.getX());
			y0 = Math.min(y0, lo.getY());
			x1 = Math.max(x1, lo.getX());
			y1 = Math.max(y1, lo.getY());
		}
		// The clip is the bounding box of the vertices, widened to whole pixels, rather than the
		// polygon that BIRT's SWT renderer clips to. For example, the vertices (10.4, 5) and
		// (30.2, 20) give the clip x 10, y 5, width ceil(19.8) + 1 = 21 and height 16.
		_gc.setClipping((int) Math.floor(x0), (int) Math.floor(y0), (int) Math.ceil(x1 - x0) + 1, (int) Math.ceil(y1 - y0) + 1);
	}

	@Override
	public void drawLine(final LineRenderEvent lre) {
		if (setzeLinie(lre.getLineAttributes())) {
			final Location a = lre.getStart();
			final Location b = lre.getEnd();
			_gc.drawLine(r(a.getX()), r(a.getY()), r(b.getX()), r(b.getY()));
		}
	}

	@Override
	public void drawRectangle(final RectangleRenderEvent rre) {
		if (setzeLinie(rre.getOutline())) {
			final Bounds bo = rre.getBounds();
			_gc.drawRectangle(r(bo.getLeft()), r(bo.getTop()), r(bo.getWidth()), r(bo.getHeight()));
		}
	}

	@Override
	public void fillRectangle(final RectangleRenderEvent rre) {
		if (setzeFuellung(rre.getBackground())) {
			final Bounds bo = rre.getBounds();
			_gc.fillRectangle(r(bo.getLeft()), r(bo.getTop()), r(bo.getWidth()), r(bo.getHeight()));
			_gc.setAlpha(255);
		}
	}

	/**
	 * Zeichnet den Text einer Beschriftung an einem Punkt (links, rechts, über oder unter ihm) oder in einem
	 * Rechteck (nach dessen Ausrichtung), gedreht um den Winkel der Schrift; Schatten werden nicht gezeichnet.
	 */
	@Override
	public void drawText(final TextRenderEvent tre) {
		final Label la = tre.getLabel();
		if (la == null || !la.isVisible() || tre.getAction() == TextRenderEvent.RENDER_SHADOW_AT_LOCATION) {
			return;
		}
		final SwtTextMetrics tm = new SwtTextMetrics(_ds, la);
		final double breite = tm.getFullWidth();
		final double hoehe = tm.getFullHeight();
		final double winkel = la.getCaption().getFont() != null ? la.getCaption().getFont().getRotation() : 0;
		final double cos = Math.abs(Math.cos(Math.toRadians(winkel)));
		final double sin = Math.abs(Math.sin(Math.toRadians(winkel)));
		// Größe des gedrehten Textes
		final double w = breite * cos + hoehe * sin;
		final double h = breite * sin + hoehe * cos;
		double mx;
		double my;
		if (tre.getAction() == TextRenderEvent.RENDER_TEXT_IN_BLOCK) {
			final Bounds bo = tre.getBlockBounds();
			final TextAlignment ta = tre.getBlockAlignment();
			final HorizontalAlignment ha = ta != null ? ta.getHorizontalAlignment() : HorizontalAlignment.CENTER_LITERAL;
			final VerticalAlignment va = ta != null ? ta.getVerticalAlignment() : VerticalAlignment.CENTER_LITERAL;
			mx = ha == HorizontalAlignment.LEFT_LITERAL ? bo.getLeft() + w / 2
					: ha == HorizontalAlignment.RIGHT_LITERAL ? bo.getLeft() + bo.getWidth() - w / 2 : bo.getLeft() + bo.getWidth() / 2;
			my = va == VerticalAlignment.TOP_LITERAL ? bo.getTop() + h / 2
					: va == VerticalAlignment.BOTTOM_LITERAL ? bo.getTop() + bo.getHeight() - h / 2 : bo.getTop() + bo.getHeight() / 2;
		} else {
			final Location lo = tre.getLocation();
			mx = lo.getX();
			my = lo.getY();
			switch (tre.getTextPosition()) {
				case TextRenderEvent.LEFT:
					mx -= w / 2;
					break;
				case TextRenderEvent.RIGHT:
					mx += w / 2;
					break;
				case TextRenderEvent.ABOVE:
					my -= h / 2;
					break;
				case TextRenderEvent.BELOW:
					my += h / 2;
					break;
				default:
					break;
			}
		}
		final ColorDefinition cd = la.getCaption().getColor();
		final Color farbe = cd != null ? farbe(cd) : new Color(0, 0, 0);
		final Font schrift = SwtDisplayServer.erzeugeSchrift(la.getCaption().getFont());
		final Transform alt = new Transform(_gc.getDevice());
		final Transform t = new Transform(_gc.getDevice());
		try {
			_gc.getTransform(alt);
			_gc.getTransform(t);
			t.translate((float) mx, (float) my);
			// Winkel des Diagramms gegen den Uhrzeigersinn, SWT dreht im Uhrzeigersinn
			t.rotate((float) -winkel);
			_gc.setTransform(t);
			_gc.setFont(schrift);
			_gc.setForeground(farbe);
			for (int i = 0; i < tm.getLineCount(); i++) {
				// Zeilen mittig untereinander
				final double x = -tm.getWidth(i) / 2;
				final double y = -hoehe / 2 + (hoehe - tm.getLineCount() * tm.getHeight()) / 2 + i * tm.getHeight();
				_gc.drawText(tm.getLine(i), r(x), r(y), true);
			}
			_gc.setTransform(alt);
		} finally {
			t.dispose();
			alt.dispose();
			schrift.dispose();
		}
	}

	/** Setzt Farbe, Breite und Art der Linie; false, wenn keine Linie zu zeichnen ist. */
	private boolean setzeLinie(final LineAttributes lia) {
		if (lia == null || !lia.isVisible() || lia.getColor() == null || lia.getColor().getTransparency() == 0) {
			return false;
		}
		_gc.setForeground(farbe(lia.getColor()));
		_gc.setLineWidth(Math.max(1, lia.getThickness()));
		final LineStyle art = lia.getStyle();
		_gc.setLineStyle(art == LineStyle.DASHED_LITERAL ? SWT.LINE_DASH
				: art == LineStyle.DOTTED_LITERAL ? SWT.LINE_DOT
				: art == LineStyle.DASH_DOTTED_LITERAL ? SWT.LINE_DASHDOT : SWT.LINE_SOLID);
		return true;
	}

	/** Setzt die Füllfarbe (nur einfarbige Füllungen); false, wenn nichts zu füllen ist. */
	private boolean setzeFuellung(final Fill fill) {
		if (!(fill instanceof ColorDefinition) || ((ColorDefinition) fill).getTransparency() == 0) {
			return false;
		}
		final ColorDefinition cd = (ColorDefinition) fill;
		_gc.setBackground(farbe(cd));
		_gc.setAlpha(cd.getTransparency());
		return true;
	}

	private static Color farbe(final ColorDefinition cd) {
		return new Color(cd.getRed(), cd.getGreen(), cd.getBlue());
	}

	private static int r(final double d) {
		return (int) Math.round(d);
	}
}

package de.elbeto.buv.plugin.gtm.visualisierung.karte;

import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Tooltip, der einen Text im HTML-Format anzeigt.
 */
public class ToolTipHtml extends ToolTip
{
	/** Die Anfangsgröße des Tooltips in Pixel. */
	private static final int[] GROESSE_ANFANG = {300, 120};

	/** Die größte Größe des Tooltips in Pixel. */
	private static final int[] GROESSE_MAX = {700, 600};

	/** Der anzuzeigende HTML-Text. */
	private String _text = "";


	/**
	 * Konstruktor.
	 *
	 * @param control das Element, an dem der Tooltip erscheint
	 */
	public ToolTipHtml(Control control)
	{
		super(control);
	}


	/**
	 * Setzt den anzuzeigenden HTML-Text.
	 *
	 * @param text der HTML-Text
	 */
	public void setzeText(String text)
	{
		_text = text;
	}


	@Override
	protected Composite createToolTipContentArea(Event event, Composite parent)
	{
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		comp.setLayout(layout);

		Browser browser = new Browser(comp, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint = GROESSE_ANFANG[0];
		gd.heightHint = GROESSE_ANFANG[1];
		browser.setLayoutData(gd);
		browser.setText(_text);
		// Nach dem Laden wird der Tooltip auf die Größe des Inhalts gebracht
		browser.addProgressListener(new ProgressAdapter()
		{
			@Override
			public void completed(ProgressEvent e)
			{
				Object breite = browser.evaluate("return document.documentElement.scrollWidth;");
				Object hoehe = browser.evaluate("return document.documentElement.scrollHeight;");
				if(breite instanceof Number && hoehe instanceof Number)
				{
					Shell shell = comp.getShell();
					shell.setSize(Math.min(((Number) breite).intValue() + 4, GROESSE_MAX[0]),
								  Math.min(((Number) hoehe).intValue() + 4, GROESSE_MAX[1]));
				}
			}
		});
		return comp;
	}
}

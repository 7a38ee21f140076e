package de.elbeto.buv.plugin.gtm.visualisierung.karte;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog, der die Dokumentation einer Zählstelle (Datei unter einer URL) anzeigt.
 */
public class ZsDokumentationDialog
{
	/** Das Fenster des Dialogs. */
	private final Shell _shell;

	/** Die URL der Dokumentation. */
	private String _url;


	/**
	 * Konstruktor.
	 *
	 * @param shell das Fenster, in dem die Dokumentation angezeigt wird
	 */
	public ZsDokumentationDialog(Shell shell)
	{
		_shell = shell;
	}


	/**
	 * Setzt die URL der anzuzeigenden Dokumentation.
	 *
	 * @param url die URL
	 */
	public void setUrl(String url)
	{
		_url = url;
	}


	/**
	 * Öffnet den Dialog mit der Dokumentation.
	 */
	public void open()
	{
		_shell.setText("Zählstellendokumentation");
		_shell.setLayout(new FillLayout());
		Browser browser = new Browser(_shell, SWT.NONE);
		browser.setUrl(_url);
		_shell.setSize(800, 900);
		_shell.open();
	}
}

// Stand-in for the Rahmenwerk (not served by any registry): the older Urlasser dialog.
package de.bsvrz.buv.rw.basislib.urlasser;

import org.eclipse.swt.widgets.Shell;

import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.config.SystemObject;

/**
 * Fragt den Urlasser ab und sendet mit ihm.
 */
public class UrlasserDatenDialog extends AbstrakterUrlasserDialog {

	private final DatenSender _sender;

	private UrlasserInfo _urlasser;

	public UrlasserDatenDialog(final Shell shell, final DatenSender sender) {
		super(shell);
		_sender = sender;
	}

	@Override
	void uebernehme(final ClientDavInterface dav, final SystemObject benutzer, final String passwort,
			final String ursache, final String veranlasser) {
		_urlasser = new UrlasserInfo(benutzer, passwort, ursache, veranlasser);
		_sender.sende(dav, _urlasser);
	}

	/**
	 * @return eingegebener Urlasser, null vor OK
	 */
	public UrlasserInfo getUrlasserInfo() {
		return _urlasser;
	}
}

// Stand-in for the Rahmenwerk (not served by any registry): the Urlasser dialog of the parameter library.
package de.bsvrz.buv.rw.basislib.urlasser;

import org.eclipse.swt.widgets.Shell;

import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.config.SystemObject;

/**
 * Fragt den Urlasser ab und sendet mit ihm.
 */
public class UrlasserInfoDatenDialog extends AbstrakterUrlasserDialog {

	private final UrlasserInfoDatenSender _sender;

	private de.bsvrz.puk.param.lib.daten.UrlasserInfo _urlasser;

	public UrlasserInfoDatenDialog(final Shell shell, final UrlasserInfoDatenSender sender) {
		super(shell);
		_sender = sender;
	}

	@Override
	void uebernehme(final ClientDavInterface dav, final SystemObject benutzer, final String passwort,
			final String ursache, final String veranlasser) {
		_urlasser = new de.bsvrz.puk.param.lib.daten.UrlasserInfo(benutzer, passwort, ursache, veranlasser);
		_sender.sende(dav, _urlasser);
	}

	/**
	 * @return eingegebener Urlasser, null vor OK
	 */
	public de.bsvrz.puk.param.lib.daten.UrlasserInfo getUrlasserInfo() {
		return _urlasser;
	}
}

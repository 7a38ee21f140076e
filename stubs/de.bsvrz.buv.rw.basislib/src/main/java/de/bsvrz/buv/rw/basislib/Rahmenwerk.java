// Stand-in for the host framework "Rahmenwerk" (not served by any registry): the logged-on user, the
// connection to the DaV stand-in, the start parameters and the connection listeners. The application
// (anwendung.Anwendung) creates it after the log-on and registers it as an OSGi service.
package de.bsvrz.buv.rw.basislib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.bsvrz.buv.rw.basislib.dav.DavVerbindungsEvent;
import de.bsvrz.buv.rw.basislib.dav.DavVerbindungsListener;
import de.bsvrz.dav.daf.main.ClientDavConnection;
import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.sys.funclib.commandLineArgs.ArgumentList;

/**
 * Das Rahmenwerk: Anmeldung, Datenverteilerverbindung und Startparameter.
 */
public class Rahmenwerk {

	private final ClientDavConnection _verbindung;

	private final String _benutzerName;

	private final String _passwort;

	private final ArgumentList _startParameter;

	private final List<DavVerbindungsListener> _listener = new CopyOnWriteArrayList<>();

	/**
	 * @param verbindung angemeldete Verbindung zum Datenverteiler
	 * @param benutzerName Name des angemeldeten Benutzers
	 * @param passwort sein Passwort
	 * @param startParameter Startparameter des Programms
	 */
	public Rahmenwerk(final ClientDavConnection verbindung, final String benutzerName, final String passwort,
			final ArgumentList startParameter) {
		_verbindung = verbindung;
		_benutzerName = benutzerName;
		_passwort = passwort;
		_startParameter = startParameter;
		_verbindung.addVerbindungsBeendetListener(() -> {
			final DavVerbindungsEvent event = new DavVerbindungsEvent(_verbindung);
			for (final DavVerbindungsListener l : _listener) {
				l.verbindungGetrennt(event);
			}
		});
	}

	public ClientDavInterface getDavVerbindung() {
		return _verbindung;
	}

	public boolean isOnline() {
		return _verbindung.isConnected();
	}

	public SystemObject getBenutzer() {
		return _verbindung.getAngemeldeterBenutzer();
	}

	public String getBenutzerName() {
		return _benutzerName;
	}

	public String getPasswort() {
		return _passwort;
	}

	/**
	 * @return null: der Stand-in hat kein eigenes Objekt für die Bedienoberfläche
	 */
	public SystemObject getOberflaechenObject() {
		return null;
	}

	public ArgumentList getStartParameter() {
		return _startParameter;
	}

	public void addDavVerbindungsListener(final DavVerbindungsListener listener) {
		_listener.add(listener);
	}

	public void removeDavVerbindungsListener(final DavVerbindungsListener listener) {
		_listener.remove(listener);
	}
}

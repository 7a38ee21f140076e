// Stand-in for the JDIC desktop library (not served by any registry). JDIC hands a message to the
// system's native mail program; no such program is reachable here, so mail() always fails and the
// caller takes its own fallback.
package org.jdesktop.jdic.desktop;

/**
 * Übergabe einer Nachricht an das Mailprogramm des Systems.
 */
public final class Desktop {

	private Desktop() {
	}

	/**
	 * Öffnet die Nachricht im Mailprogramm des Systems.
	 * @param nachricht Nachricht
	 * @throws DesktopException immer: der Stand-in kennt kein natives Mailprogramm
	 */
	public static void mail(final Message nachricht) throws DesktopException {
		throw new DesktopException("Kein natives Mailprogramm verfügbar: " + nachricht);
	}
}

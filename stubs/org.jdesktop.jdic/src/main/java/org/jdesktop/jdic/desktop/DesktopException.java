// Stand-in for the JDIC desktop library (not served by any registry): failure of a desktop call.
package org.jdesktop.jdic.desktop;

/**
 * Fehler eines Aufrufs an den Desktop.
 */
public class DesktopException extends Exception {

	private static final long serialVersionUID = 1L;

	public DesktopException(final String meldung) {
		super(meldung);
	}
}

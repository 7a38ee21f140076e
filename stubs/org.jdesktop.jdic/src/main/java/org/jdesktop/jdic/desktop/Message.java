// Stand-in for the JDIC desktop library (not served by any registry): a mail message handed to the mail program.
package org.jdesktop.jdic.desktop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Eine Mail-Nachricht mit Empfängern, Betreff, Text und Anhängen.
 */
public class Message {

	private List<String> _empfaenger = new ArrayList<>();

	private String _betreff = "";

	private String _text = "";

	private List<String> _anhaenge = new ArrayList<>();

	public void setToAddrs(final List<String> empfaenger) {
		_empfaenger = new ArrayList<>(empfaenger);
	}

	public void setSubject(final String betreff) {
		_betreff = betreff;
	}

	public void setBody(final String text) {
		_text = text;
	}

	/**
	 * Setzt die Anhänge; jeder muss eine lesbare Datei sein.
	 * @param anhaenge Dateinamen
	 * @throws IOException wenn ein Anhang keine lesbare Datei ist
	 */
	public void setAttachments(final List<String> anhaenge) throws IOException {
		for (final String anhang : anhaenge) {
			if (!new File(anhang).canRead()) {
				throw new IOException("Anhang nicht lesbar: " + anhang);
			}
		}
		_anhaenge = new ArrayList<>(anhaenge);
	}

	@Override
	public String toString() {
		return "An: " + _empfaenger + ", Betreff: " + _betreff + ", Anhänge: " + _anhaenge + ", Text: " + _text;
	}
}

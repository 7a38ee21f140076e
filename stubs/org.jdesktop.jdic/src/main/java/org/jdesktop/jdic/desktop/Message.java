// Stand-in for the JDIC desktop library (not served by any registry): a mail message handed to the mail program.
package org.jdesktop.jdic.desktop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Eine Mail-Nachricht mit Empfängern, Betreff, Text und Anhängen.
 */
public class Message {

	private List<String> _empfaenger = new ArrayList<>();

	private String _betreff = "";

	private String _text = "";

	private List<String> _anhaenge = new ArrayList<>();

	/**
	 * @param empfaenger Adressen, jeweils mit ihrer Art davor (z. B. "SMTP:name@host")
	 */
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

	/**
	 * Baut die Nachricht als MIME-Nachricht mit Text und Anhängen.
	 */
	MimeMessage erzeugeMimeNachricht(final Session session) throws MessagingException {
		final MimeMessage mime = new MimeMessage(session);
		mime.setFrom();
		for (final String empfaenger : _empfaenger) {
			final int art = empfaenger.indexOf(':');
			mime.addRecipient(javax.mail.Message.RecipientType.TO,
					new InternetAddress(art < 0 ? empfaenger : empfaenger.substring(art + 1)));
		}
		mime.setSubject(_betreff, "UTF-8");
		mime.setSentDate(new Date());
		final MimeMultipart teile = new MimeMultipart();
		final MimeBodyPart text = new MimeBodyPart();
		text.setText(_text, "UTF-8");
		teile.addBodyPart(text);
		for (final String anhang : _anhaenge) {
			final MimeBodyPart teil = new MimeBodyPart();
			teil.setDataHandler(new DataHandler(new FileDataSource(anhang)));
			teil.setFileName(new File(anhang).getName());
			teile.addBodyPart(teil);
		}
		mime.setContent(teile);
		return mime;
	}
}

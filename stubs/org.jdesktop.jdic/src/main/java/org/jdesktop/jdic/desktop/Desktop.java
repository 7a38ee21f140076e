// Stand-in for the JDIC desktop library (not served by any registry). JDIC hands a message to the
// system's mail program. This stand-in has no mail program: when a mail server is set with the system
// properties mail.smtp.host (and mail.smtp.port, mail.from) it sends the message there by SMTP, else
// mail() fails and the caller takes its own fallback.
package org.jdesktop.jdic.desktop;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;

/**
 * Übergabe einer Nachricht an das Mailprogramm des Systems.
 */
public final class Desktop {

	private Desktop() {
	}

	/**
	 * Sendet die Nachricht an den eingestellten Mailserver.
	 * @param nachricht Nachricht
	 * @throws DesktopException wenn kein Mailserver eingestellt ist oder das Senden scheitert
	 */
	public static void mail(final Message nachricht) throws DesktopException {
		if (System.getProperty("mail.smtp.host") == null) {
			throw new DesktopException("Kein Mailprogramm verfügbar (mail.smtp.host ist nicht gesetzt)");
		}
		// javax.mail findet seine Inhaltsbehandlung (mailcap) über den Kontext-Classloader des Threads
		final Thread thread = Thread.currentThread();
		final ClassLoader vorher = thread.getContextClassLoader();
		thread.setContextClassLoader(Session.class.getClassLoader());
		try {
			Transport.send(nachricht.erzeugeMimeNachricht(Session.getInstance(System.getProperties())));
		} catch (final MessagingException e) {
			throw new DesktopException("Die Mail kann nicht gesendet werden: " + e.getMessage());
		} finally {
			thread.setContextClassLoader(vorher);
		}
	}
}

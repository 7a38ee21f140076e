package de.elbeto.buv.elbeto.lib.internet.mail;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.jdesktop.jdic.desktop.Message;

/**
 *
 * @category Mail
 */
public class MailFunktionen
{
	/**
	 * Ersetzt Sonderzeichen wie Leerzeichen und Zeilenumbruch.
	 *
	 * @param text Text, der untersucht werden soll.
	 * @return Text mit ersetzten Zeichen.
	 * @category Mail
	 */
	private static String ersetzeZeichen(String text)
	{
		// Zeilenumbruch
		text = text.replaceAll(Konstanten.NEWLINE, "\n");

		// Leerzeichen, Zeilenumbruch und alle übrigen Sonderzeichen (z. B. %, &, #) als UTF-8-Escapes
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/**
	 * Öffnet eine Mail mit dem Standard-Mailprogramm über die Desktop-Klasse, nimmt
	 * dabei Parameter entgegen und fügt diese zu einer URI zusammen.
	 *
	 * @param subject Mail-Betreff
	 * @param arTo Array mit allen Empfängern der Mail
	 * @param text Nachricht der Mail
	 * @param fileName Datei, die der E-Mail angehängt wird; bei leerem String
	 * wird kein Anhang eingefügt
	 * @throws Exception
	 * @category Mail
	 */
	public static void oeffneMail(String subject, String[] arTo, String text, String fileName) throws Exception
	{
		if (Desktop.isDesktopSupported())
		{
			// EMail-Adressen
			StringBuilder mailAdress = new StringBuilder();
			for (String adress : arTo)
			{
				mailAdress.append(adress).append("%2C%20");
			}
			// Drops the trailing separator, whose six characters are "%2C%20"; for example
			// "a@b%2C%20c@d%2C%20" becomes "a@b%2C%20c@d". An empty arTo makes the end index -6,
			// and substring then throws.
			mailAdress = new StringBuilder(mailAdress.substring(0, mailAdress.length() - 6));

			// EMail-Subject
			String mailSubject = new StringBuilder("?subject=").append(ersetzeZeichen(subject)).toString();

			// Anhänge
            String attach;
            // An empty fileName means no attachment. A null fileName throws here.
            if (fileName.isEmpty())
            {
                attach = "";
            }
            else
            {
                URI uriFile = new File(fileName).toURI();
                // getPath yields the absolute, decoded path of the file, not a file: URI; escaped like the text.
                attach = new StringBuilder("&attachment=").append(ersetzeZeichen(uriFile.getPath())).toString();
            }

			// The subject always supplies the "?", so the attachment and body can safely start
			// with "&".
			String mailto = String.format("mailto:%s%s%s&body=%s", mailAdress.toString(), mailSubject, attach, ersetzeZeichen(text));

			// The URI constructor throws URISyntaxException if the assembled string still holds
			// characters that are illegal in a URI.
			URI uri = new URI(mailto);
			Desktop.getDesktop().mail(uri);
		}
		else
		{
			throw new Exception("Desktop wird nicht unterstützt");
		}
	}

	/**
	 * <b>Nur für Windows vorgesehen.</b><br>
	 * Öffnet eine Mail mit dem Standard-Mailprogramm über die JDIC API, nimmt
	 * dabei Parameter entgegen und fügt diese zu einem Mail Objekt zusammen.
     * <br>Im Fehlerfall wird die Mail über oeffneMail mit höchstens der ersten
     * Anhang-Datei geöffnet.
	 *
	 * @param subject Mail-Betreff
	 * @param arTo Array mit allen Empfängern der Mail
	 * @param text Nachricht der Mail
	 * @param listeFileName Dateien, die der E-Mail angehängt werden sollen
	 * @return erfolgreich True, wenn die Mail erstellt / geöffnet werden konnte
	 * @throws Exception Falls das Mail-Objekt nicht aufgebaut werden kann
	 * @category Mail
	 */
    public static boolean oeffneMail_Windows(String subject, String[] arTo, String text, List<String> listeFileName) throws Exception
    {
		boolean erfolgreich = true;

        StringBuilder dateien = new StringBuilder();
        for (String fileName : listeFileName)
        {
            dateien.append(fileName).append(Konstanten.NEWLINE);
        }
        // Built before the try so that both the attachment catch and the fallback can show the
        // same list.
        String fehlerMeldungAttach = String.format("%s %n%s %n%s", "Folgende Dateien können nicht eingefügt werden:", dateien, "Bitte fügen Sie die Anhang-Dateien in die EMail manuell ein!");

        // Only Errors are caught around this block. Exceptions from building the Message, other
        // than those from the attachment and mail calls, reach the caller.
        try
        {
			// Vorbereitungen
			// EMail-Typ, der den Empfängern vorangestellt wird
			String emailTyp = "SMTP:";
            // EMail-Empfänger
			List<String> empfaenger = Arrays.asList(arTo);
			// Dateien, die der E-Mail angehängt werden
			List<String> attach = new ArrayList<>();
            attach.addAll(listeFileName);

			// Variablen für das Mail Objekt
			Message nachricht = new Message();
			List<String> listeEmpfaengerNeu = new ArrayList<>();

            for (String einzelnerEmpfaenger : empfaenger)
            {
				// Each address gets the prefix "SMTP:", so "a@b" becomes "SMTP:a@b".
				einzelnerEmpfaenger = "SMTP:" + einzelnerEmpfaenger;
				listeEmpfaengerNeu.add(einzelnerEmpfaenger);
			}
			nachricht.setToAddrs(listeEmpfaengerNeu);
			nachricht.setSubject(subject);
			nachricht.setBody(text);
            // Anhänge können nicht eingefügt werden: Hinweis anzeigen
            try
            {
                // A failure here is only reported. erfolgreich stays true, so the mail still opens
                // without attachments and no fallback runs.
                nachricht.setAttachments(attach);
            }
            catch (Exception e)
            {
                Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.elbeto.lib", fehlerMeldungAttach, e));
            }

            try
            {
                // Mail ausführen
                org.jdesktop.jdic.desktop.Desktop.mail(nachricht);
            }
            // Mail konnte nicht geöffnet werden
            catch (Exception e)
            {
                erfolgreich = false;
                Log.zeigeInterneMeldung("de.elbeto.buv.elbeto.lib", e);
            }
        }
        catch (Error e)
        {
            erfolgreich = false;
            Log.zeigeInterneMeldung("de.elbeto.buv.elbeto.lib", e);
        }

		if (!erfolgreich)
        {
            try
            {
                String fileName;
                // The fallback can carry at most one attachment, so any further files must be
                // added by hand, as the message asks.
                if (listeFileName.isEmpty())
                {
                    fileName = "";
                }
                else
                {
                    // Das Einfügen der Anhänge ist nicht möglich, aber das Erzeugen der Mail an sich, daher:
                    fileName = listeFileName.get(0);
                    // Meldung erzeugen für den Client, dass die Anhänge manuell eingefügt werden müssen
                    Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.elbeto.lib", fehlerMeldungAttach));
                }
                oeffneMail(subject, arTo, text, fileName);
                // Success is reported when the fallback opens the mail, even if attachments were
                // left out.
                erfolgreich = true;
            }
            catch (Exception e)
            {
                erfolgreich = false;
                Log.zeigeInterneMeldung("de.elbeto.buv.elbeto.lib", e);
            }
		}
		return erfolgreich;
	}

	/**
	 * Generiert das *.eml-Format, öffnet eine Datei mit gepackter Mail im Standard-
	 * Mail-Programm des Benutzers und bietet diesem die Versendung an.
	 *
	 * @param subject Betreff der Mail
	 * @param arTo Empfänger der Mail
	 * @param text Mailtext
	 * @param arDateien Dateien, die an die Mail angehängt werden sollen
     * @throws java.lang.Exception falls die temporäre Datei nicht angelegt werden kann
     * @throws javax.mail.internet.AddressException wenn arTo nicht korrekt gefüllt
	 * @throws IOException falls ein Fehler beim Anhang von Dateien in der Mail auftritt.
	 * @throws MessagingException falls ein Fehler beim Expotieren der Mail Datei
	 * auftritt
	 */
	public static void oeffneMailAlsEml(String subject, String[] arTo, String text, String[] arDateien) throws Exception
    {
		// No session is needed, because the message is only written to a file and never sent.
		MimeMessage msg = new MimeMessage((Session) null);

			// Empfänger Objekt erzeugen
			InternetAddress[] arAdresseTo = new InternetAddress[arTo.length];
			for (int i = 0; i < arTo.length; i++)
			{
				arAdresseTo[i] = new InternetAddress(arTo[i]);
			}

			msg.setRecipients(javax.mail.Message.RecipientType.TO, arAdresseTo);
			msg.setSubject(subject);

			// Multipart Objekt erzeugen
			MimeMultipart mmp = new MimeMultipart();
			// Text Body für Multipart Objekt erzeugen
			MimeBodyPart body = new MimeBodyPart();
			// The text part is added first, so it comes before every attachment.
			body.setDisposition("inline");
			body.setContent(text, "text/plain");
			mmp.addBodyPart(body);

			// Dateien an Multipart Objekt anhängen
			for (String fileName : arDateien)
			{
				// Anhang Body für Multipart Objekt erzeugen
				MimeBodyPart att = new MimeBodyPart();
				// Throws IOException if the file cannot be read. In that case no temp file is
				// created.
				att.attachFile(fileName);

				mmp.addBodyPart(att);
			}

			msg.setContent(mmp);
			// Updates the headers, such as content types, before writeTo serializes them.
			msg.saveChanges();

			File resultEmail = File.createTempFile("test", ".eml");
			try (FileOutputStream fs = new FileOutputStream(resultEmail))
			{
				msg.writeTo(fs);
				fs.flush();
				// Forces the bytes onto the disk before another program is asked to open the file.
				fs.getFD().sync();
			}

			// getDesktop throws UnsupportedOperationException where no desktop is available,
			// because this method has no isDesktopSupported check.
			Desktop.getDesktop().open(resultEmail);

	}

    /**
     * erzeugt eine E-Mail mit einem Anhang.
     * Es handelt sich in diesem Fall um eine reine Text-Mail mit Attachment. Die
     * Methode ist für ungesicherte SMTP-Server vorgesehen - ohne Authentifizierung.
     * Mittels TLS/SSL bzw. IMAPS/POP3S gesicherte SMTP-Server werden nicht unterstützt!
     * <br>
     * SMTP - Simple Mail Transfer Protocol (Port 25)
     * @param protocol bei SMTP "smtp", sonst API anpassen...
     * @param provider Domain/URL vom SMTP-Server
     * @param benutzer Benutzername
     * @param kennwort Passwort
     * @param from Absendermail
     * @param subject Betreff
     * @param arTo Adressen als Array
     * @param text EMailText
     * @param fileName Attachment / Anhang
     * @throws Exception falls was schief läuft
     */
    public static void sendeMail(String protocol, String provider, String benutzer, String kennwort, String from, String subject,
            String[] arTo, String text, String fileName) throws Exception
    {
        Properties mailProps = new Properties();
        mailProps.put("mail.transport.protocol", protocol);   // protocol = "smtp"
        mailProps.put("mail.smtp.host", provider);               // SMTP-Server
        mailProps.put("User", benutzer);
        mailProps.put("Password", kennwort);
        // getInstance creates a new session for each call, built from these properties.
        Session session = Session.getInstance(mailProps);

        javax.mail.Message message = new MimeMessage(session);
        InternetAddress adressFrom = new InternetAddress(from);
        message.setFrom(adressFrom);
        InternetAddress[] arAdresseTo = new InternetAddress[arTo.length];
        for (int i = 0; i < arTo.length; i++)
        {
            arAdresseTo[i] = new InternetAddress(arTo[i]);
        }
        message.setRecipients(javax.mail.Message.RecipientType.TO, arAdresseTo);

        message.setSubject(subject);

        // Mail hat Text UND Anhang - für die Struktur der Mail ein Multipart mit den Text / den Attachement
        MimeMultipart mimeMultipart = new MimeMultipart();

        MimeBodyPart textP = new MimeBodyPart();
        textP.setText(text);
        textP.setDisposition("inline");

        // Anhang beachten
        File file = new File(fileName);
        MimeBodyPart attachement = new MimeBodyPart();
        /*
        Nur eine Datei (!) wird an die Mail angehängt.
        Durch DataSource wird die Datei in einen "Byte-Strom" umgewandelt. Dieses Mittel wird verwendet, um unsere Datei
        als Anhang an den Multipart-Body (Mail) anhängen zu können.
         */
        attachement.setDataHandler(new DataHandler(new FileDataSource(file)));
        // The receiver sees only the last path element as the attachment name.
        attachement.setFileName(file.getName());
        attachement.setDisposition("attachment");

        // Parts der Struktur hinzufügen
        mimeMultipart.addBodyPart(textP);
        mimeMultipart.addBodyPart(attachement);

        // MimeMultiPart in Message einfügen
        message.setContent(mimeMultipart);
        message.saveChanges();

        /*
        Versand mit dem Transport-Objekt: der Methode send() wird die Message übergeben, die im Vorfeld übersichtlich
        aufgebaut wurde.
         */
        Transport.send(message);
    }
}

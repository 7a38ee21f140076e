/*
 * Runs projektlib commands inside the running workbench. It checks that both logos are shown, that
 * the project-start command switches perspective, that error reporting mails a report with a log
 * attachment, and that the mail URI helper accepts awkward characters. Commands go through the
 * workbench handler service. The report test reads the sent mail back from a mail server set up by
 * the test script through system properties.
 */
package de.elbeto.buv.gtm.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

import de.elbeto.buv.elbeto.lib.internet.mail.MailFunktionen;
import de.elbeto.buv.gtm.rw.prj.Perspective;
import de.elbeto.buv.projektlib.PerspectiveElbetoStart;
import de.elbeto.buv.projektlib.aktionen.Aktionen;
import de.elbeto.buv.projektlib.bundesland.BundeslandVew;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

/**
 * Die Befehle und Sichten von projektlib: Logos, Projekt-Start-Perspektive, Fehler melden.
 */
public class ProjektlibTest {

	@Test
	public void gtmPerspektiveZeigtBeideLogos() {
		final Image logoLand = BundeslandVew.getInstanz().ermittleLogoBundesland();
		assertNotNull(logoLand);
		// The image picked by the state administration must be the very instance stored in the
		// constant map under the key NW.
		assertEquals(KonstantenGUIResource.MAP_ICON_LOGO_BUNDESLAND.get("NW"), logoLand);
		final Composite fenster = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		assertTrue("Bundesland-Logo nicht sichtbar", zeigtBild(fenster, logoLand));
		assertTrue("elbeto-Logo nicht sichtbar", zeigtBild(fenster, KonstantenGUIResource.ICON_LOGO_ELBETO));
	}

	private static boolean zeigtBild(final Composite c, final Image bild) {
		// Images are compared by identity (==), so a label counts only if it shows that same Image
		// instance and is visible.
		return TestHilfe.finde(c, k -> k instanceof Label && ((Label) k).getImage() == bild && k.isVisible()) != null;
	}

	@Test
	public void projektStartOeffnetStartPerspektive() throws Exception {
		try {
			PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(Aktionen.COMMAND_ID_PROJEKT_START, null);
			assertEquals(PerspectiveElbetoStart.ID, TestHilfe.seite().getPerspective().getId());
		} finally {
			// The GTM perspective is restored in finally, so the following tests start from it
			// even when the assertion fails.
			PlatformUI.getWorkbench().showPerspective(Perspective.ID, PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		}
	}

	/** Das Testskript startet einen Mailserver und stellt ihn mit mail.smtp.host/-port ein. */
	@Test
	public void fehlerMeldenSendetBerichtMitLogDatei() throws Exception {
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(Aktionen.COMMAND_ID_FEHLER_MELDEN, null);
		final Properties p = new Properties();
		// The mail is read back over POP3 from a session with empty Properties. The host comes
		// from mail.smtp.host, and the port from test.pop3.port, which defaults to 3110.
		final Store postfach = Session.getInstance(p).getStore("pop3");
		postfach.connect(System.getProperty("mail.smtp.host"), Integer.getInteger("test.pop3.port", 3110),
				"GTM@hersteller.example", "GTM@hersteller.example");
		try {
			final Folder eingang = postfach.getFolder("INBOX");
			eingang.open(Folder.READ_ONLY);
			// Exactly one message is expected, so the mailbox must hold only the report sent by
			// this command.
			assertEquals(1, eingang.getMessageCount());
			final Message mail = eingang.getMessage(1);
			assertEquals("GTM - ErrorLog: Fehlermeldung von Tester", mail.getSubject());
			// The first body part carries the text with the version, and the second is the
			// attachment named .log.
			final Multipart teile = (Multipart) mail.getContent();
			assertTrue(teile.getBodyPart(0).getContent().toString().contains("Version 1.0.0"));
			assertEquals(".log", teile.getBodyPart(1).getFileName());
			eingang.close(false);
		} finally {
			// The store is closed in finally, so the POP3 connection is released even when an
			// assertion fails.
			postfach.close();
		}
	}

	/** Die Mail-URI (Ausweg von Fehler melden) nimmt %, & und # im Text und einen Anhang in einem Ordner mit Leerzeichen. */
	@Test
	public void mailMitSonderzeichenUndLeerzeichenImOrdner() throws Exception {
		// Only the path of the attachment is built here, inside a directory whose name contains
		// spaces. The file itself is not written by this test.
		final File anhang = new File(Files.createTempDirectory("Ordner mit Leerzeichen").toFile(), ".log");
		try {
			// Any exception other than UnsupportedOperationException propagates and fails the
			// test.
			MailFunktionen.oeffneMail("GTM - 100 % & #1", new String[] { "GTM@hersteller.example" }, "Text & mehr", anhang.getPath());
		} catch (final UnsupportedOperationException e) {
			// kein Mailprogramm auf diesem Rechner: die URI war gültig
		}
	}
}

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * FTP- und SFTP-Server auf localhost für Versuche und Tests des BASt-Band-Imports (Apache FtpServer und Apache
 * MINA SSHD): beide zeigen den Ordner ORDNER, Benutzer "bast", Passwort "bast". Freie Ports werden gewählt (oder
 * die angegebenen) und ausgegeben, mit PORTDATEI auch in diese Datei geschrieben ("ftp=..." und "sftp=...").
 * Läuft, bis der Prozess beendet wird.
 * <p>
 * Aufruf: java -cp "JARS" FtpSftpServer.java ORDNER [PORTDATEI [FTPPORT SFTPPORT]]
 */
public class FtpSftpServer {

	private static final String BENUTZER = "bast";

	private static final String PASSWORT = "bast";

	public static void main(final String[] args) throws Exception {
		final Path ordner = Paths.get(args[0]).toAbsolutePath();
		final int ftpPort = args.length > 3 ? Integer.parseInt(args[2]) : 0;
		final int sftpPort = args.length > 3 ? Integer.parseInt(args[3]) : 0;

		final FtpServerFactory ftp = new FtpServerFactory();
		final ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(ftpPort);
		ftp.addListener("default", listener.createListener());
		final PropertiesUserManagerFactory benutzer = new PropertiesUserManagerFactory();
		benutzer.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		final UserManager verwaltung = benutzer.createUserManager();
		final BaseUser bast = new BaseUser();
		bast.setName(BENUTZER);
		bast.setPassword(PASSWORT);
		bast.setHomeDirectory(ordner.toString());
		bast.setAuthorities(Collections.singletonList(new WritePermission()));
		verwaltung.save(bast);
		ftp.setUserManager(verwaltung);
		final FtpServer ftpServer = ftp.createServer();
		ftpServer.start();
		final Listener l = ftp.getListener("default");

		final SshServer sftp = SshServer.setUpDefaultServer();
		sftp.setHost("127.0.0.1");
		sftp.setPort(sftpPort);
		sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Files.createTempDirectory("sftp").resolve("schluessel.ser")));
		sftp.setPasswordAuthenticator((name, passwort, sitzung) -> BENUTZER.equals(name) && PASSWORT.equals(passwort));
		sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sftp.setFileSystemFactory(new VirtualFileSystemFactory(ordner));
		sftp.start();

		final String ports = String.format("ftp=%d%nsftp=%d%n", l.getPort(), sftp.getPort());
		System.out.printf("FTP localhost:%d, SFTP localhost:%d, Benutzer %s, Passwort %s, Ordner %s%n", l.getPort(),
				sftp.getPort(), BENUTZER, PASSWORT, ordner);
		if (args.length > 1) {
			schreibe(new File(args[1]), ports);
		}
		Thread.currentThread().join();
	}

	/** schreibt die Datei auf einmal (erst unter anderem Namen, dann umbenannt) */
	private static void schreibe(final File datei, final String text) throws IOException {
		final Path neu = Paths.get(datei.getPath() + ".neu");
		Files.write(neu, text.getBytes(StandardCharsets.UTF_8));
		Files.move(neu, datei.toPath(), StandardCopyOption.ATOMIC_MOVE);
	}
}

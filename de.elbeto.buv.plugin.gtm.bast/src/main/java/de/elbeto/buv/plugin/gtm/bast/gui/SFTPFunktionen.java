package de.elbeto.buv.plugin.gtm.bast.gui;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Klasse zur Bereitstellung von allgemeinen Funktionen fuer SFTP.
 */
public class SFTPFunktionen
{

    /** Name des Service */
    private static final String SFTP = "sftp";

    /**
     * Ermittle die Liste der Dateien im uebergebenen SFTP-Ordner.
     * @param session
     *            Session
     * @param sftpOrdner
     *            der Ordner, in dem die Dateien gesucht werden
     * @return Liste der Dateien im SFTP-Ordner
     */
    public static List<String> ermittleDateienImSFTPOrdner(final Session session, final String sftpOrdner)
    {
        List<String> listeDateien = new ArrayList<>();
        ChannelSftp sftpChannel = null;
        try
        {
            final Channel channel = session.openChannel(SFTP);
            channel.connect();
            sftpChannel = (ChannelSftp) channel;

            Vector vOrdnerInhalt;
            if (sftpOrdner.isEmpty())
            {
                //
                // Ordner-Liste mit dem Wurzelordner
                //
                vOrdnerInhalt = sftpChannel.ls("/");
            }
            else
            {
                //
                // Ordner-Liste mit dem uebergebenen Ordner
                //
                vOrdnerInhalt = sftpChannel.ls(sftpOrdner);
            }
            if (vOrdnerInhalt != null)
            {
                for (final Object obj : vOrdnerInhalt)
                {
                    //
                    // Jedes Ordner-Element analysieren
                    //
                    if (obj instanceof ChannelSftp.LsEntry)
                    {
                        final ChannelSftp.LsEntry lse = (ChannelSftp.LsEntry) obj;
                        //
                        // Ermitteln, ob der Ordner-Eintrag eine Datei ist.
                        //
                        if (!lse.getAttrs().isDir())
                        {
                            //
                            // Name des Ordner-Eintrags vermerken
                            //
                            listeDateien.add(lse.getFilename());
                        }
                    }
                }
            }
        }
        // Bei Fehlern wird keine Liste geliefert
        catch (final Exception e)
        {
            listeDateien = null;
        }
        schliesseSftpKanal(sftpChannel);
        return listeDateien;
    }

    /**
     * Trennt die SFTP Verbindung
     * @param sftpChannel
     *            Der SFTP Kanal
     */
    public static void schliesseSftpKanal(final ChannelSftp sftpChannel)
    {
        try
        {
            if (sftpChannel != null)
            {
                sftpChannel.disconnect();
            }
        }
        catch (final Exception e)
        {
            // nichts weiter tun
        }
    }

    /**
     * Verbinde mit dem uebergebenen Server.
     * @param url
     *            Host-Name/IP-Adresse des Servers
     * @param port
     *            Port auf dem Server
     * @param benutzer
     *            SFTP-Benutzer
     * @param passwort
     *            SFTP-Benutzer-Passwort
     * @return Verbindung zum Server
     * @throws Exception
     *             bei Verbindungs-Problemen
     */
    public static Session verbindeMitSFTPServer(final String url, final int port, final String benutzer, final String passwort)
        throws Exception
    {
        final JSch jsch = new JSch();
        final Session session = jsch.getSession(benutzer, url, port);
        session.setPassword(passwort);
        final Properties config = new Properties();
        config.put("StrictHostKeyChecking", "no");
        session.setConfig(config);
        session.connect();
        return session;
    }
}

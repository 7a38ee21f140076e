package de.elbeto.buv.plugin.gtm.bast.gui;

/**
 * Enthält die Einstellungen des Benutzers für den BASt-Band Import
 */
public class ImportBenutzerEinstellungen
{
    //attribute
    /** Gibt an ob BASt 2004 unterstützt wird */
    private boolean _bast2004;
    
    /** Gibt an ob BASt 2007 unterstützt wird */
    private boolean _bast2007;

    /** Enthält den Benutzernamen für den FTP-Server */
    private String _ftpServerBenutzer;

    /** Enthält den Benutzerpasswort für den FTP-Server */
    private String _ftpServerPasswort;

    /** Enthält die URL für den FTP-Server */
    private String _ftpServerURL;

    /** Gibt an ob der Passiv Modus für den FTP-Server verwendet werden soll */
    private boolean _passivmodus;

    /** Enthält den Port des FTP-Servers */
    private String _ftpServerPort;

    /** Gibt an ob der Server ein FTP-Server ist (sonst SFTP) */
    private boolean _istFtp;


    //methoden
    /**
     * Standardkonstruktor
     */
    public ImportBenutzerEinstellungen(){}
    
    /**
     * Konstruktor der alle nötigen Variablen setzt
     * 
     * @param bast2004 gibt an ob BASt 2004 unterstützt wird
     * @param bast2007 gibt an ob BASt 2007 unterstützt wird
     * @param ftpServerBenutzer Benutzername des FTP-Servers
     * @param ftpServerPasswort Passwort des FTP-Servers
     * @param ftpServerURL URL des FTP-Servers
     * @param passivmodus gibt an ob der Passiv Modus für den FTP-Server verwendet werden soll
     */
    public ImportBenutzerEinstellungen(boolean bast2004, boolean bast2007, String ftpServerBenutzer, String ftpServerPasswort, 
            String ftpServerURL, boolean passivmodus)
    {
        _bast2004 = bast2004;
        _bast2007 = bast2007;
        _ftpServerBenutzer = ftpServerBenutzer;
        _ftpServerPasswort = ftpServerPasswort;
        _ftpServerURL = ftpServerURL;
        _passivmodus = passivmodus;
    }

    /**
     * Konstruktor der alle nötigen Variablen setzt, mit Port und Servertyp
     * 
     * @param bast2004 gibt an ob BASt 2004 unterstützt wird
     * @param bast2007 gibt an ob BASt 2007 unterstützt wird
     * @param ftpServerBenutzer Benutzername des FTP-Servers
     * @param ftpServerPasswort Passwort des FTP-Servers
     * @param ftpServerURL URL des FTP-Servers
     * @param ftpServerPort Port des FTP-Servers
     * @param passivmodus gibt an ob der Passiv Modus für den FTP-Server verwendet werden soll
     * @param istFtp gibt an ob der Server ein FTP-Server ist (sonst SFTP)
     */
    public ImportBenutzerEinstellungen(boolean bast2004, boolean bast2007, String ftpServerBenutzer, String ftpServerPasswort, 
            String ftpServerURL, String ftpServerPort, boolean passivmodus, boolean istFtp)
    {
        this(bast2004, bast2007, ftpServerBenutzer, ftpServerPasswort, ftpServerURL, passivmodus);
        _ftpServerPort = ftpServerPort;
        _istFtp = istFtp;
    }

    /**
     * @return _ftpServerPort Port des FTP-Servers
     */
    public String getFtpServerPort()
    {
        return _ftpServerPort;
    }

    /**
     * @return _istFtp gibt an ob der Server ein FTP-Server ist (sonst SFTP)
     */
    public boolean isIstFtp()
    {
        return _istFtp;
    }

    /**
     * @param ftpServerPort
     */
    public void setFtpServerPort(String ftpServerPort)
    {
        _ftpServerPort = ftpServerPort;
    }

    /**
     * @param istFtp
     */
    public void setIstFtp(boolean istFtp)
    {
        _istFtp = istFtp;
    }

    /**
     * @return _ftpServerBenutzer Benutzername des FTP-Servers
     */
    public String getFtpServerBenutzer()
    {
        return _ftpServerBenutzer;
    }

    /**
     * @return _ftpServerPasswort Passwort des FTP-Servers
     */
    public String getFtpServerPasswort()
    {
        return _ftpServerPasswort;
    }

    /**
     * @return _ftpServerURL URL des FTP-Servers
     */
    public String getFtpServerURL()
    {
        return _ftpServerURL;
    }

    /**
     * @return _bast2004 gibt an ob BASt 2004 unterstützt wird
     */
    public boolean isBast2004()
    {
        return _bast2004;
    }
    
    /**
     * @return _bast2007 gibt an ob BASt 2007 unterstützt wird
     */
    public boolean isBast2007()
    {
        return _bast2007;
    }

    /**
     * @return _passivmodus gibt an ob der Passiv Modus für den FTP-Server verwendet werden soll
     */
    public boolean isPassivmodus()
    {
        return _passivmodus;
    }

    /**
     * @param bast2004
     */
    public void setBast2004(boolean bast2004)
    {
        _bast2004 = bast2004;
    }
    
    /**
     * @param bast2007
     */
    public void setBast2007(boolean bast2007)
    {
        _bast2007 = bast2007;
    }

    /**
     * @param ftpServerBenutzer
     */
    public void setFtpServerBenutzer(String ftpServerBenutzer)
    {
        _ftpServerBenutzer = ftpServerBenutzer;
    }

    /**
     * @param ftpServerPasswort
     */
    public void setFtpServerPasswort(String ftpServerPasswort)
    {
        _ftpServerPasswort = ftpServerPasswort;
    }

    /**
     * @param ftpServerURL
     */
    public void setFtpServerURL(String ftpServerURL)
    {
        _ftpServerURL = ftpServerURL;
    }

    /**
     * @param passivmodus
     */
    public void setPassivmodus(boolean passivmodus)
    {
        _passivmodus = passivmodus;
    }
}

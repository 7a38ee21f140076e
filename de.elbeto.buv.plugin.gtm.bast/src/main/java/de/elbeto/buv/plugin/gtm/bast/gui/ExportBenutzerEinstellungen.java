package de.elbeto.buv.plugin.gtm.bast.gui;

/**
 * A mutable holder for one named export setting. Every field has a default, so the no-argument
 * constructor yields a complete object. Neither the constructors nor the setters check any value.
 * The three interface flags are independent of one another and of _istFtp: they may be set
 * together or all be false.
 */
public class ExportBenutzerEinstellungen {
	
	/** Boolscher Wert ob der Band 4 (BASt) Export verwendet wird. */
	private boolean _bast2004 = true;
	
	/** Boolscher Wert ob die Schnittstelle BAsT2007 per FTP bedient werden soll. */
	private boolean _bast2007 = false;
	
	/** Boolscher Wert ob die Schnittstelle AXL2009 per FTP bedient werden soll. */
	private boolean _axl2009 = false;
	
	/** Boolscher Wert ob der FTP-Server verwendet werden soll. */
	private boolean _istFtp = true;
	
	/** Zeichenkette fuer die URL des FTP-Servers. Darueber wird der Server identifiziert. */
	private String _ftpServerURL = "";
	
	/** Zeichenkette fuer den Port des FTP-Servers. Darueber wird der Server identifiziert. */
	private String _ftpServerPort = "21";
	
	/** Zeichenkette fuer den Benutzernamen zur Authentifizierung am FTP-Server. */
	private String _ftpServerBenutzer = "";
	
	/** Zeichenkette fuer das Passwort, zur Authentifizierung am FTP-Server. */
	private String _ftpServerPasswort = "";
	
	/** Boolscher Wert, ob die Verbindung zum FTP-Server mit dem Passivmodus des Clients genutzt werden soll. */
	private boolean _passivmodus = false;
	
	/** Authentifizierungsdatei. */
	private String _authentifizierungDatei = "";
	
	/** Passwort der Authentifizierungsdatei. */
	private String _authentifizierungPasswort = "";
	
	/** Boolscher Wert ob die Informationen auf dem FTP-Server hierarchisch oder flach abgespeichert werden sollen. */
	private boolean _speicherartHierarchisch = true;
	
	/** Boolscher Wert ob bereits vorhandene Dateien auf dem FTP-Server bei einem Upload ersetzt werden sollen. */
	private boolean _vorhandeneDateiErsetzten = false;
	
	/** Wesentliche Änderung an der zugrundeliegenden Datenstruktur. Daten müssen in BASt-Band 0 neu übertragen werden. */
	private boolean _aenderungDatenstruktur = false;
	
	/**
	 * Erzeugt eine Klasse für die Einstellungen des Benutzers für den Export als BASt-Band in eine Datei auf dem FTP-Server. Die Einstellungen
	 * können für spätere Exporte verewendet werden.
	 * 
	 * @param bast2004
	 *            Wahr oder falsch, je nachdem ob der Band 4 (BASt) Export verwendet wird.
	 * @param bast2007
	 *            Wahr oder falsch, je nachdem ob die Schnittstelle BAsT2007 per FTP bedient werden soll.
	 * @param axl2009
	 *            Wahr oder falsch, je nachdem ob die Schnittstelle AXL2009 per FTP bedient werden soll.
	 * @param istFtp
	 *            Wahr, falls es sich um einen FTP-Server handelt, falsch sonst.
	 * @param ftpServerURL
	 *            URL des FTP-Servers. Darueber wird der Server identifiziert.
	 * @param ftpServerPort
	 *            Port des FTP-Servers. Darueber wird der Server identifiziert.
	 * @param ftpServerBenutzer
	 *            Benutzername zur Authentifizierung am FTP-Server.
	 * @param ftpServerPasswort
	 *            Passwort der Authentifizierung am FTP-Server.
	 * @param passivmodus
	 *            Einstellung fuer die Kommunikation zum FTP-Server bzgl. Verbindungsaufbau ueber aktiven oder passiven Modus des
	 *            Clients.
	 * @param authentifizierungDatei
	 *            die Datei mit der Liste der Access codes
	 * @param authentifizierungPasswort
	 *            das Passwort für die Authentifizierungsdatei
	 * @param speicherartHierarchisch
	 *            Wahr oder falsch, je nachdem ob die Informationen auf dem FTP-Server hierarchisch oder flach abgespeichert werden
	 *            sollen.
	 * @param vorhandeneDateiErsetzten
	 *            Wahr oder falsch, je nachdem ob bereits vorhandene Dateien bei einem Upload ersetzt werden sollen.
	 * @param aenderungDatenstruktur
	 *            Wesentliche Änderung an der zugrundeliegenden Datenstruktur. Daten müssen in BASt-Band 0 neu übertragen werden.
	 */
	public ExportBenutzerEinstellungen(boolean bast2004, boolean bast2007, boolean axl2009, boolean istFtp, String ftpServerURL,
			String ftpServerPort, String ftpServerBenutzer, String ftpServerPasswort, boolean passivmodus,
			String authentifizierungDatei, String authentifizierungPasswort, boolean speicherartHierarchisch,
			boolean vorhandeneDateiErsetzten, boolean aenderungDatenstruktur) {
		// All values are stored as given. A null string replaces the "" default and is later
		// returned as null by the getter.
		_bast2004 = bast2004;
		_bast2007 = bast2007;
		_axl2009 = axl2009;
		_istFtp = istFtp;
		_ftpServerURL = ftpServerURL;
		// The port stays a string. It is not checked to be numeric or within 1 to 65535.
		_ftpServerPort = ftpServerPort;
		_ftpServerBenutzer = ftpServerBenutzer;
		_ftpServerPasswort = ftpServerPasswort;
		_passivmodus = passivmodus;
		_authentifizierungDatei = authentifizierungDatei;
		_authentifizierungPasswort = authentifizierungPasswort;
		_speicherartHierarchisch = speicherartHierarchisch;
		_vorhandeneDateiErsetzten = vorhandeneDateiErsetzten;
		_aenderungDatenstruktur = aenderungDatenstruktur;
	}

	/**
	 * Erzeugt eine Klasse fuer die Einstellungen des Benutzers fuer den Export als BASt-Band in eine Datei auf dem FTP-Server mit
	 * Standardwerten. Die Einstellungen koennen fuer spaetere Exporte verewendet werden.
	 */
	public ExportBenutzerEinstellungen() {
		// Alle Attribute behalten ihre Standardwerte. Informationen fuellen sich im Verlauf der Bearbeitung im Dialog.
	}

	/**
	 * Methode gibt die Datei mit der Liste der Access codes zurück
	 * 
	 * @return authentifizierungDatei.
	 */
	public String getAuthentifizierungDatei() {
		// This is "" unless it was set.
		return _authentifizierungDatei;
	}

	/**
	 * Methode gibt das Passwort zur Authentifizierung zurück.
	 * 
	 * @return authentifizierungPasswort
	 */
	public String getAuthentifizierungPasswort() {
		// This is "" unless it was set.
		return _authentifizierungPasswort;
	}

	/**
	 * Methode gibt den Benutzernamen zur Authentifizierung am FTP-Server zurück.
	 * 
	 * @return Benutzername.
	 */
	public String getFtpServerBenutzer() {
		return _ftpServerBenutzer;
	}

	/**
	 * Methode gibt die Zeichenkette des Passworts zur Authentifizierung am FTP-Server zurück.
	 * 
	 * @return Passwortschlüssel.
	 */
	public String getFtpServerPasswort() {
		// The value is returned exactly as it was stored.
		return _ftpServerPasswort;
	}

	/**
	 * Methode gibt den Port des FTP-Servers, ueber den der Server identifiziert wird, zurück.
	 * 
	 * @return Portbezeichnung.
	 */
	public String getFtpServerPort() {
		// This is "21" with the default constructor, the standard FTP control port.
		return _ftpServerPort;
	}

	/**
	 * Methode gibt die URL fuer den FTP-Server zurück.
	 * 
	 * @return URL.
	 */
	public String getFtpServerURL() {
		// The URL is returned as entered, without parsing or normalisation.
		return _ftpServerURL;
	}

	/**
     * Gibt zurück ob wesentliche Änderungen an der zugrundeliegenden Datenstruktur vorliegen, sei
     * es in der Profildatei oder im BASt-Band. In diesem Fall müssen alle Daten neu in BASt-Band 0 übertragen
     * werden.
     * 
     * @return Wesentliche Änderung an der zugrundeliegenden Datenstruktur.
     */
    public boolean isAenderungDatenstruktur() {
		// Only the full constructor and setAenderungDatenstruktur change this flag. It is false by
		// default.
		return _aenderungDatenstruktur;
	}

	/**
	 * Methode gibt zurück, ob die Schnittstelle AXL 2009 per FTP bedient werden soll.
	 * 
     * @return Boolscher Wert, ob die Schnittstelle AXL 2009 per FTP bedient werden soll
	 */
	public boolean isAxl2009() {
		// False by default.
		return _axl2009;
	}

	/**
	 * Methode gibt zurück, ob der Band 4 (BASt)-Export verwendet wird.
	 * 
     * @return Boolscher Wert, ob der Band 4 (BASt)-Export verwendet wird
	 */
	public boolean isBast2004() {
		// True by default, the only interface flag set that way.
		return _bast2004;
	}

	/**
     * Methode gibt zurück, ob die Schnittstelle BASt 2007 per FTP bedient werden soll.
     * 
     * @return Boolscher Wert, ob die Schnittstelle BASt 2007 per FTP bedient werden soll.
     */
	public boolean isBast2007() {
		// False by default.
		return _bast2007;
	}

	/**
	 * Methode gibt zurück, ob der FTP-Server verwendet werden soll. Standard hier: true.
	 * 
     * @return Boolscher Wert, ob der FTP-Server verwendet werden soll.
	 */
	public boolean isIstFtp() {
		// True by default. No method here derives it from the interface flags or resets it.
		return _istFtp;
	}

	/**
	 * Methode gibt zurück, ob die Verbindung zum FTP-Server mit dem Passivmodus des Clients genutzt werden soll.
	 * 
     * @return Boolscher Wert, ob die Verbindung zum FTP-Server mit dem Passivmodus des Clients genutzt werden soll.
	 */
	public boolean isPassivmodus() {
		// False by default, so active mode applies unless this is set.
		return _passivmodus;
	}

	/**
	 * Methode gibt zurück, ob die Informationen auf dem FTP-Server hierarchisch oder flach abgespeichert werden sollen.
	 * 
     * @return Boolscher Wert, ob die Informationen auf dem FTP-Server hierarchisch oder flach abgespeichert werden sollen.
	 */
    public boolean isSpeicherartHierarchisch() {
		// True by default, hierarchical storage.
		return _speicherartHierarchisch;
	}

	/**
	 * Methode gibt zurück, ob die bereits vorhandene Dateien auf dem FTP-Server bei einem Upload ersetzt werden sollen.
	 * 
     * @return Boolscher Wert, ob die bereits vorhandene Dateien auf dem FTP-Server bei einem Upload ersetzt werden sollen.
	 */
	public boolean isVorhandeneDateiErsetzten() {
		// False by default, so existing files are kept unless this is set.
		return _vorhandeneDateiErsetzten;
	}

	/**
	 * Setzt ob wesentliche Änderung der zugrundeliegenden Modelleinstellungen vorgenommen wurden.
	 * Da dann die neuen Einstellungen nur mit mit BASt-Band 0 kompatibel sind.
	 * 
     * @param aenderungDatenstruktur
     *            Boolscher Wert für wesentliche Änderung an der zugrundeliegenden Datenstruktur, sei es in der
     *            Profildatei oder im BASt-Band. In diesem Fall müssen alle Daten neu in BASt-Band 0 übertragen
     *            werden.
	 */
    public void setAenderungDatenstruktur(boolean aenderungDatenstruktur) {
		// No other field changes with this flag.
		_aenderungDatenstruktur = aenderungDatenstruktur;
	}

	/**
	 * Setzt die Authentifizierungsdatei.
	 * 
	 * @param authentifizierungDatei
	 *            Authentifizierungsdatei.
	 */
	public void setAuthentifizierungDatei(String authentifizierungDatei) {
		_authentifizierungDatei = authentifizierungDatei;
	}

	/**
	 * Setzt das Passwort der Authentifizierungsdatei.
	 * 
	 * @param authentifizierungPasswort
	 *            Passwort der Authentifizierungsdatei.
	 */
	public void setAuthentifizierungPasswort(String authentifizierungPasswort) {
		_authentifizierungPasswort = authentifizierungPasswort;
	}

	/**
	 * Methode setzt ob die Schnittstelle AXL 2009 per FTP bedient werden soll.
	 * 
     * @param axl2009
     *            Boolscher Wert, ob die Schnittstelle AXL 2009 per FTP bedient werden soll
	 */
	public void setAxl2009(boolean axl2009) {
		_axl2009 = axl2009;
	}

	/**
	 * Setzt Info, ob der BASt-Export verwendet wird.
	 * 
     * @param bast2004
     *            Boolscher Wert, ob der BASt-Export verwendet wird
	 */
	public void setBast2004(boolean bast2004) {
		_bast2004 = bast2004;
	}

	/**
     * Setzt ob die Schnittstelle BASt 2007 per FTP bedient werden soll.
     * 
     * @param bast2007
     *            Boolscher Wert, ob die Schnittstelle BASt 2007 per FTP bedient werden soll.
     */
	public void setBast2007(boolean bast2007) {
		_bast2007 = bast2007;
	}

	/**
	 * Setzt den Benutzernamen zur Authentifizierung am FTP-Server.
	 * 
	 * @param ftpServerBenutzer
	 *            Benutzername des FTP-Servers.
	 */
	public void setFtpServerBenutzer(String ftpServerBenutzer) {
		_ftpServerBenutzer = ftpServerBenutzer;
	}

	/**
	 * Setzt das Passwort zur Authentifizierung am FTP-Server.
	 * 
	 * @param ftpServerPasswort
	 *            Passwort des FTP-Servers.
	 */
	public void setFtpServerPasswort(String ftpServerPasswort) {
		_ftpServerPasswort = ftpServerPasswort;
	}

	/**
	 * Setzt den Port des FTP-Servers, ueber den der Server identifiziert wird.
	 * 
	 * @param ftpServerPort
	 *            Zeichenkette fuer Port des FTP-Servers.
	 */
	public void setFtpServerPort(String ftpServerPort) {
		// Any string is accepted here, including null, empty or non-numeric values.
		_ftpServerPort = ftpServerPort;
	}

	/**
	 * Setzt die URL fuer den FTP-Server.
	 * 
	 * @param ftpServerURL
	 *            URL des FTP-Servers.
	 */
	public void setFtpServerURL(String ftpServerURL) {
		_ftpServerURL = ftpServerURL;
	}

	/**
	 * Setzt, ob der FTP-Server verwendet werden soll.
	 * 
	 * @param istFtp
	 *            Boolscher Wert, ob der FTP-Server verwendet werden soll.
	 */
	public void setIstFtp(boolean istFtp) {
		_istFtp = istFtp;
	}

	/**
	 * Setzt den Passivmodus des Clients fuer die Verbindung zum FTP-Server.
	 * 
	 * @param passivmodus
	 *            Boolscher Wert, ob die Verbindung zum FTP-Server mit dem Passivmodus des Clients genutzt werden soll.
	 */
	public void setPassivmodus(boolean passivmodus) {
		_passivmodus = passivmodus;
	}

	/**
	 * Setzt ob die Informationen auf dem FTP-Server hierarchisch oder flach abgespeichert werden sollen.
	 * 
	 * @param speicherartHierarchisch
	 *            Boolscher Wert, ob die Informationen auf dem FTP-Server hierarchisch oder flach abgespeichert werden sollen.
	 */
    public void setSpeicherartHierarchisch(boolean speicherartHierarchisch) {
		_speicherartHierarchisch = speicherartHierarchisch;
	}

	/**
	 * Methode setzt ob die bereits vorhandene Dateien auf dem FTP-Server bei einem Upload ersetzt werden sollen.
	 * 
	 * @param vorhandeneDateiErsetzten
	 *            Boolscher Wert, ob die bereits vorhandene Dateien auf dem FTP-Server bei einem Upload ersetzt werden sollen.
	 */
    public void setVorhandeneDateiErsetzten(boolean vorhandeneDateiErsetzten) {
        _vorhandeneDateiErsetzten = vorhandeneDateiErsetzten;
	}
}

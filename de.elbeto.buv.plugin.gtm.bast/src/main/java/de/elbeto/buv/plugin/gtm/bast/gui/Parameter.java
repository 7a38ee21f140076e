package de.elbeto.buv.plugin.gtm.bast.gui;

/**
 * Die Klasse{@link Parameter} stellt die Getter und Setter für die Variablen des Parametersatzes bereit.
 * Der Parametersatz beinhaltet den Wert für die Fortschrittsanzeige, die Meldungen und den Dateipfad zum BASt_Band für den Import.
 */
public class Parameter
{

	/**
	 * With the no-argument constructor, both strings stay null and the progress value is 0, so
	 * readers of an empty instance must allow null.
	 */
	private String _datei;
	private int _fortschrittsanzeige;
	private String _meldungen;

	/**
	 * Konstruktor, welcher ein leeres Objekt zurück gibt.
	 */
	public Parameter()
	{
	}

	/**
	 * Der Konstruktor um im Prarmeterobjekt die Parameter zu speichern.
	 * @param datei Der übergebene String enthält den Bezug auf den Dateipfad zum zu importierentem BASt-Band.
	 *  Der Parameter kann mit <i>null</i> verwendet werden.
	 * @param fortschrittsanzeige Der übergebene Integer enthält die Information für den aktuellen Prozess.
	 * @param meldungen Der übergebene String enthält Meldungstext.
	 */
	public Parameter(final String datei, final int fortschrittsanzeige, final String meldungen)
	{
		// Values are stored as given without checks. A null path and any int progress value,
		// including negative ones, are accepted.
		this._datei = datei;
		this._fortschrittsanzeige = fortschrittsanzeige;
		this._meldungen = meldungen;
	}

	/**Gibt den Dateipfad zurück, welche im Parameter-Objekt gespeichert ist
	 * @return _datei
	 */
	public String getDatei()
	{
		return this._datei;
	}

	/**Gibt der Zahl für die Fortschrittsanzeige zurück, welche im Parameter-Objekt gespeichert ist.
	 * @return _fortschrittsanzeige
	 */
	public int getFortschrittsanzeige()
	{
		return this._fortschrittsanzeige;
	}

	/**Gibt die Meldung zurück., welche im Parameter-Objekt gespeichert ist.
	 * @return _meldungen
	 */
	public String getMeldungen()
	{
		return this._meldungen;
	}

	/**Methode speichert den übergebenen Dateipfad in das Parameter-Objekt
	 * @param datei Dateipfad zum BASt-Band.
	 */
	public void setDatei(final String datei)
	{
		// Overwrites the path; null is accepted.
		this._datei = datei;
	}

	/**Methode speichert die Fortschrittszahl in das Parameter-Objekt
	 * @param fortschrittsanzeige Der übergebene Integer enthält die Information für den aktuellen Prozess.
	 * 
	 */
	public void setFortschrittsanzeige(final int fortschrittsanzeige)
	{
		this._fortschrittsanzeige = fortschrittsanzeige;
	}

	/**Methode speichert die Meldung in das Parameter-Objekt
	 * @param meldungen Meldungstext.
	 */
	public void setMeldungen(final String meldungen)
	{
		this._meldungen = meldungen;
	}
}

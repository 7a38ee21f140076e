package de.elbeto.buv.projektlib.dav;

import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.DataState;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.sys.funclib.commandLineArgs.ArgumentList;
import de.elbeto.buv.projektlib.rwservice.RWService;

/**
 * Zugriff auf den Datenverteiler
 *
 */
public class DavDatenVew {
	
	/**
	 * Instanz 
	 */
	private static DavDatenVew _instanz = new DavDatenVew();
	
	/** Kontruktor (privat) */
	private DavDatenVew(){
	}
	
	/**
	 * Der Listener wird nach jeder Änderung des Verbindungsstatus über die Methode aufgerufen.
	 * @param klasse
	 * Der zu benachrichtigende Listener.
	 */
	public void addDavVerbindungListener(IDavVerbindung klasse){
		// Passed straight to the Rahmenwerk, since IDavVerbindung is itself a
		// DavVerbindungsListener.
		RWService.getService().getRw().addDavVerbindungsListener(klasse);
	}
	
	/** Liefert einen Text zum Datenzustand.
	 * @param resultDataState
	 * @return Text zum Datenzustand
	 */
	public String bestimmeStatusText(DataState resultDataState){
		String statusText; 
		// The states are compared by identity. Every state not listed here, including one that
		// carries data, gets the last text.
		if(resultDataState == DataState.NO_DATA){
			statusText = "keine Daten";
		}else if(resultDataState == DataState.NO_SOURCE){
			statusText = "keine Daten (keine Quelle)";
		}else if(resultDataState == DataState.NO_RIGHTS){
			statusText = "keine Daten (keine Rechte)";
		}else if(resultDataState == DataState.POSSIBLE_GAP){
			statusText = "keine Daten (potentielle Datenlücke)";
		}else if(resultDataState == DataState.END_OF_ARCHIVE){
			statusText = "Ende des Archivanfragezeitraums";
		}else if(resultDataState == DataState.DELETED_BLOCK){
			statusText = "Gelöschter Bereich";
		}else if(resultDataState == DataState.UNAVAILABLE_BLOCK){
			statusText = "Ausgelagerter Bereich";
		}else if(resultDataState == DataState.INVALID_SUBSCRIPTION){
			statusText = "keine Daten (fehlerhafte Anmeldung)";
		}else{
			statusText = "keine Daten (Undefinierte Objektkodierung)";
		}
		return statusText;
	}
	
	/**
	 * Liefert den Wert zum angegebenen Aufruf-Parameter zurück. Die Klasse
	 * ArgumentList.Argument liefert entsprechende Konvertierungen nach Long,
	 * Boolean, ...
	 *  
	 * @param parameter Name des Parameters bei den
	 *        Start-Programm-Argumenten.
	 * @return Gibt das Start-Argument zurück. wenn Argument nicht gefunden
	 *         wird, dann wird null zurückgegeben
	 */
	public ArgumentList.Argument getAufrufParameter(final String parameter){
		try{
			// Any exception, even one from a missing Rahmenwerk or missing start parameters, gives
			// null. Callers cannot tell a missing parameter from a failure.
			return RWService.getService().getRw().getStartParameter().fetchArgument(parameter);
		}catch (Exception except){
			return null;
		}
	}
	
	/**
	 * Holt das Argument <code>parameter</code> aus den Programmargumenten und
	 * interpretiert es als Wahrheitswert.<br>Wenn das Argument nicht existiert
	 * oder nicht als Wahrheitswert interpretiert werden kann, wird
	 * <code>defaultWert</code> zurückgegeben.
	 * 
	 * @param parameter
	 *            Name des Parameters bei den Programm-Startargumenten.
	 * @param defaultWert
	 *            Wert, falls der Parameter nicht ausgewertet werden kann.
	 * @return Der Wahrheitswert (s.o.)
	 */
	public boolean getAufrufParameterAlsBoolean(final String parameter, boolean defaultWert){
		try{
			// A missing parameter or a value that is not a boolean ends in the catch and gives
			// defaultWert.
			return RWService.getService().getRw().getStartParameter().fetchArgument(parameter).booleanValue();
		}catch (Exception except){
			return defaultWert;
		}
	}
	
	/**
	 * Holt aus den Kommandozeilenparametern einen String-Parameter als
	 * Zeichenfolge (ohne führende und folgende Leerzeichen). <br>
	 * 
	 * @param parameter
	 *            Name des Parameters bei den Programm-Startargumenten.
	 * @return Der String oder null, wenn der Parameter nicht gefunden oder
	 *         leer ist
	 */
	public String getAufrufParameterAlsString(final String parameter){
		try{
			// trim runs only after asNonEmptyString has accepted the value. Any exception before
			// that gives null.
			return RWService.getService().getRw().getStartParameter().fetchArgument(parameter).asNonEmptyString().trim();
		}catch (Exception except){
			return null;
		}
	}
	
	/**
	 * Liefert die Datenverteier Verbindung
	 * 
	 * @return DAV-Verbindung des Datenverteiler
	 */
	public ClientDavInterface getDav(){
		// Fetched from the Rahmenwerk on every call and not cached here, so after a reconnect the
		// current connection is returned.
		return RWService.getService().getRw().getDavVerbindung();
	}
	
	/**
	 * Liefert die Instanz dieser Klasse
	 * @return Instanz
	 */
	public static DavDatenVew getInstanz(){
		return _instanz;
	}
	
	/**
	 * Liefert das Objekt der Oberfläche. <br>
	 * Das Objekt wird vom Rahmenwerk geliefert.
	 * 
	 * @return Objekt der Oberfläche
	 */
	public SystemObject getOberflaechenObject(){
		return RWService.getService().getRw().getOberflaechenObject();
	}	

	/**
	 * Entfernt einen zuvor hinzugefügten DAV-Verbindungs-Listener
	 * 
	 * @param klasse
	 *            Zu entfernender Listener
	 */
	public void removeDavVerbindungListener(IDavVerbindung klasse){
		RWService.getService().getRw().removeDavVerbindungsListener(klasse);
	}
	
}

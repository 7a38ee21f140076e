package de.elbeto.buv.projektlib.aktionen;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.internet.mail.MailFunktionen;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.projektlib.konstanten.Zustaende;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;
import de.elbeto.buv.projektlib.rwservice.RWService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Platform;

/**
 * Klasse, die die Menüeinträge bearbeitet und entsprechende Funktionen aufruft.
 * 
 * Diese Aktionen rufen die Funktionen <b>ausfuehrenAktion*</b> auf.
 * Über die Command-ID wird bestimmt, welche Aktion ausgeführt wird; sie
 * entspricht dem Menüeintrag/TastenKombi in der Plugin.xml.
 */
public class Aktionen extends AbstractHandler{

	/**
	 * Commands für die Beispiele.
	 * Muss mit Plugin.xml abgeglichen sein!
	 */
	public static final String COMMAND_ID_FEHLER_MELDEN = "de.elbeto.buv.projektlib.aktionen.FehlerMelden";
	/**
	 * These ids must match plugin.xml, because execute compares the command id against them.
	 */
	public static final String COMMAND_ID_PROJEKT_START = "de.elbeto.buv.projektlib.aktionen.PrjStart";
	/**
	 * Also compared in StartUp's preShutdown, where this perspective is reset when the program is
	 * closed.
	 */
	public static final String PERSPECTIVE_ELBETO_START = "de.elbeto.buv.projektlib.PerspectiveElbetoStart";
	
	/**
	 * Aktion Fehler melden.
	 * Öffnet eine Mail mit Produktinformation und der Log-Datei als Anhang.
	 * @return true, wenn Aktion OK
	 */
	private boolean ausfuehrenAktionFehlerMelden(){
		// Produktinformation (aboutText des Produktes)
		final String produkt = Platform.getProduct().getProperty("aboutText");
		final String trennLinie = "-----------------------------------------------------";
		final StringBuilder builderMailText = new StringBuilder();
		builderMailText.append("Zusätzliche Hinweise:");
		builderMailText.append(Konstanten.NEWLINE);
		builderMailText.append(Konstanten.NEWLINE);
		builderMailText.append("HIER BITTE ERGÄNZEN");
		builderMailText.append(Konstanten.NEWLINE);
		builderMailText.append(Konstanten.NEWLINE);
		builderMailText.append(Konstanten.NEWLINE);
		// Version / Produktinformation
		builderMailText.append(trennLinie);
		builderMailText.append(Konstanten.NEWLINE);
		builderMailText.append(produkt);
		builderMailText.append(Konstanten.NEWLINE);
		builderMailText.append(trennLinie);
		// The user name only goes into the subject line.
		String benutzer = RWService.getService().getRw().getBenutzerName();
		String betreff = Zustaende.PROJEKT_NAME+" - ErrorLog: Fehlermeldung von " + benutzer;
		// Attaches the workspace log at <instance location>/.metadata/.log, joined with
		// Konstanten.FILESEPARATOR.
		String anhang = Platform.getLocation().toFile().getAbsolutePath() + Konstanten.FILESEPARATOR +
				".metadata" + Konstanten.FILESEPARATOR + ".log";
		List<String> listeDatei = new ArrayList<String>();
		listeDatei.add(anhang);
		final String email = new StringBuilder().append(Zustaende.PROJEKT_NAME).append("@hersteller.example").toString();
		try{
			// mailBox-Objekt mit Betreff
			MailFunktionen.oeffneMail_Windows(betreff, new String[]{email}, builderMailText.toString(), listeDatei);
			return true;
		}catch (Exception except){
			// A failure is shown as an internal message and reported as false, but execute ignores
			// the result.
			Log.zeigeInterneMeldung("de.elbeto.buv.projektlib", except);
			return false;
		}
	}
	
	/**
	 * Aktion Projekt-Start-Perspektive öffnen
	 * @return true, wenn Aktion OK
	 */
	private boolean ausfuehrenAktionProjektStart(){
		return AktionenVew.getInstanz().perspektiveOeffnen(PERSPECTIVE_ELBETO_START, true);
	}
	
   /**
    * Die Funktion kapselt die Aktion für einen Menüeintrag
    * Muss mit Plugin.xml abgeglichen sein!
    * 
    * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
    */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException{
		// Ids that match neither constant do nothing and still return null.
		final String commandId = event.getCommand().getId();
		if (commandId.equals(COMMAND_ID_FEHLER_MELDEN)){
			ausfuehrenAktionFehlerMelden();
		}else if (commandId.equals(COMMAND_ID_PROJEKT_START)){
			ausfuehrenAktionProjektStart();
		}
		return null;
	}
}

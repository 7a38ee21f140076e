package de.elbeto.buv.plugin.gtm.bast.gui;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.speicher.Persistenz;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Verwaltet die ImportBenutzerEinstellungen des Bearbeiters (Benutzer) der Applikation.<br>
 * <br>
 * In einer Hashtable werden ImportBenutzerEinstellungen-Objekte abgelegt, die
 * dann über die Applikation abgespeichert werden.<br>
 * 
 * 
 */
public class ImportBenutzerEinstellungenVerwaltung {
	/**
	 * Alle gespeicherten Importeinstellungen, abgelegt unter ihrem Namen.
	 */
	private Map<String, ImportBenutzerEinstellungen> _mapImportBenutzerEinstellungen = new HashMap<>();

	/**
	 * Erzeugt eine Verwaltung fuer die Importeinstellungen des Benutzers.
	 */
	public ImportBenutzerEinstellungenVerwaltung() {
		// This constructor loads nothing, and the map stays empty until it is set.
		super();
	}

	/**
	 * Erzeugt eine Verwaltung fuer die ImportBenutzerEinstellungen. Innerhalb der Hashtable werden
	 * Verbindungseinstellungen (Import) zu FTP-Servern gepseichert und die ueber die Applikation persistent gespeichert werden.
	 * 
	 * @param mapImportBenutzerEinstellungen
	 *            Liste der Importeinstellungen.
	 */
	public ImportBenutzerEinstellungenVerwaltung(Map<String, ImportBenutzerEinstellungen> mapImportBenutzerEinstellungen) {
		super();
		// Loading always uses this ID, while saving takes its ID as a parameter. The caller must
		// pass this same ID for a later load to find the data.
		String alleImportEinstellungenID = "de.elbeto.buv.plugin.gtm.bast.import";

		ladeAlleImportBenutzerEinstellungen(alleImportEinstellungenID);
		// Passed entries override loaded ones with the same name. A null map throws
		// NullPointerException.
		_mapImportBenutzerEinstellungen.putAll(mapImportBenutzerEinstellungen);
	}

	/**
	 * Mit dieser Methode werden alle Importeinstellungen zurückgegeben.
	 * 
	 * @return Hashtable mit Importeinstellungen.
	 */
	public Map<String, ImportBenutzerEinstellungen> getMapImportBenutzerEinstellungen() {
		// This returns the internal map itself, not a copy.
		return _mapImportBenutzerEinstellungen;
	}

	/**
	 * Liest aus den Präferenzen alle Importeinstellungen des Benutzers aus.
	 * 
	 * @param alleImportEinstellungenID
	 *            ID der Importeinstellungen.
	 */
	private void ladeAlleImportBenutzerEinstellungen(String alleImportEinstellungenID) {
		_mapImportBenutzerEinstellungen = new Hashtable<>();
		Object parameterObject = Persistenz.ermittleXmlParameterWertFuerBenutzer(alleImportEinstellungenID,
				this.getClass().getClassLoader());
		if (parameterObject instanceof Map<?, ?>) {
			try {
				// Any stored Map is taken over. Key and value types are not checked by this cast.
				_mapImportBenutzerEinstellungen = (Map<String, ImportBenutzerEinstellungen>) parameterObject;
			} catch (Exception e) {
				Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.bast",
						"Importeinstellungen können nicht geladen werden!", e));
			}
		}
	}

	/**
	 * Mittels dieser Methode werden die Importeinstellungen des Benutzers gesetzt.
	 * 
	 * @param mapImportBenutzerEinstellungen
	 *            Hashtable in der die Einstellungen gespeichert werden sollen.
	 */
	public void setMapImportBenutzerEinstellungen(Map<String, ImportBenutzerEinstellungen> mapImportBenutzerEinstellungen) {
		// Only the reference is taken. The next save writes exactly this map, and later changes by
		// the caller show up in it.
		_mapImportBenutzerEinstellungen = mapImportBenutzerEinstellungen;
	}

	/**
	 * Diese Methode speichert alle ImportBenutzerEinstellungen in die Präferenzen.
	 * 
	 * @param alleImportEinstellungenID
	 *            ID der Importeinstellungen.
	 */
	public void speichereImportVerwaltungen(String alleImportEinstellungenID) {
		boolean success = Persistenz.speichereXmlParameterFuerBenutzer(alleImportEinstellungenID,
				_mapImportBenutzerEinstellungen, "BASt-Import Einstellungen");
		if (!success) {
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Fehler beim Speichern",
					"Es ist ein Fehler beim Speichern der BASt-Band Exporteinstellungen aufgetretten. Details siehe unten im Meldungsfenster.");
		}
	}

}

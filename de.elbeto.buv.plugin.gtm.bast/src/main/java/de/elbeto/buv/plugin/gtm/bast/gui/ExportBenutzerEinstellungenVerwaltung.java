package de.elbeto.buv.plugin.gtm.bast.gui;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.speicher.Persistenz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Verwaltet die Profildaten f&uuml;r den Bearbeiter (Benutzer) der Applikation.<br>
 * <br>
 * In einer Hashtable werden ExportBenutzerEinstellungen-Objekte abgelegt, die
 * ueber die Applikation gespeichert werden.<br>
 * 
 * 
 */
public class ExportBenutzerEinstellungenVerwaltung {

	/**
	 * Alle gespeicherten Exporteinstellungen, abgelegt unter ihrem Namen.
	 */
	private Map<String, ExportBenutzerEinstellungen> _mapExportBenutzerEinstellungen = new HashMap<>();

	/**
	 * Erzeugt eine Verwaltung fuer die Exporteinstellungen der Benutzer
	 * (Profileinstellungen). Innerhalb der Hashtable werden Verbindungseinstellungen zu
	 * FTP-Servern gepseichert und die ueber die Applikation persistent
	 * gespeichert werden.
	 */
	public ExportBenutzerEinstellungenVerwaltung() {
		super();
		// Persisted settings are loaded at once and replace the map created by the field
		// initializer.
		ladeAlleExportEinstellungen();
	}

	/**
	 * Methode fuegt eine Einstellung fuer den Exportbenutzer hinzu.
	 * 
	 * @param name
	 *            Bezeichnung der Exporteinstellung.
	 * @param einstellung
	 *            Die Einstellung selbst.
	 */
	public void einfuegenExportEinstellung(String name, ExportBenutzerEinstellungen einstellung) {
		// Every insert writes the whole map at once. An existing name is overwritten. The map is a
		// Hashtable, so a null name or setting throws NullPointerException.
		_mapExportBenutzerEinstellungen.put(name, einstellung);
		speichereExportEinstellungen();
	}

	/**
	 * Methode gibt einen Exporteinstellungen-Eintrag anhand des Namens zurueck.
	 * 
	 * @param name
	 *            Bezeichnung der Exporteinstellung.
	 * @return Dem Namen zugeordneter Exporteintrag.
	 */
	public ExportBenutzerEinstellungen getExportEinstellung(String name) {
		// Returns null for an unknown name.
		return _mapExportBenutzerEinstellungen.get(name);
	}

	/**
	 * Methode gibt alle Exporteinstellungen-Namen zurueck.
	 * 
	 * @return Alle Namen der Exporteinstellungen.
	 */
	public List<String> getNamenAllerExportEinstellungen() {
		List<String> liste = new ArrayList<>(_mapExportBenutzerEinstellungen.keySet());
		// Names are sorted by String.compareTo, which is case-sensitive: "B" comes before "a".
		liste.sort(String::compareTo);
		return liste;
	}

	/**
	 * Methode laed alle Exporteinstellungen der Applikation.
	 */
	private void ladeAlleExportEinstellungen() {
		// This ID must equal the one used in speichereExportEinstellungen, or saved settings will
		// not be found.
		String alleExportEinstellungenID = "de.elbeto.buv.plugin.gtm.bast.export";

		// The map starts empty, so a missing or unreadable stored value leaves no settings.
		_mapExportBenutzerEinstellungen = new Hashtable<>();
		Object parameterObject = Persistenz.ermittleXmlParameterWertFuerBenutzer(alleExportEinstellungenID,
				this.getClass().getClassLoader());
		if (parameterObject instanceof Map<?, ?>) {
			try {
				// Any stored Map is taken over. Key and value types are not checked by this cast.
				_mapExportBenutzerEinstellungen = (Map<String, ExportBenutzerEinstellungen>) parameterObject;
			} catch (Exception e) {
				Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.bast",
						"Exporteinstellungen können nicht geladen werden!", e);
			}
		}
	}

	/**
	 * Methode loescht die Exporteinstellung aus der Tabelle.
	 * 
	 * @param name
	 *            Bezeichnung der Exporteinstellung.
	 */
	public void loescheExportEinstellung(String name) {
		if (_mapExportBenutzerEinstellungen.remove(name) != null) { // Element war in der Map enthalten
			// Only an actual removal triggers a write.
			speichereExportEinstellungen();
		}
	}

	/**
	 * Schreibt die Liste der Exporteinstellungen in die Persistenz der Applikation.
	 */
	public void speichereExportEinstellungen() {
		String alleExportEinstellungenID = "de.elbeto.buv.plugin.gtm.bast.export";

		boolean success = Persistenz.speichereXmlParameterFuerBenutzer(alleExportEinstellungenID,
				_mapExportBenutzerEinstellungen, "BASt-Export Einstellungen");
		if (!success) {
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Fehler beim Speichern",
					"Es ist ein Fehler beim Speichern der BASt-Band Exporteinstellungen aufgetretten. Details siehe unten im Meldungsfenster.");
		}

	}
}

package de.elbeto.buv.plugin.gtm.bast.aktionen;

import de.elbeto.buv.plugin.gtm.bast.ViewExport;
import de.elbeto.buv.plugin.gtm.bast.ViewImport;
import de.elbeto.buv.plugin.gtm.bast.ViewImportPruef;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;
import de.elbeto.buv.projektlib.rechtevew.lib.IRechteAenderung;
import de.elbeto.buv.projektlib.rechtevew.lib.RechteVew;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IAction;

/**
 * Diese Klasse behandelt die Aktionen für das Bast-Pulldown Menu
 * die Sichten für Bast Export, Import oder Import Prüfung
 *
 */
public class AktionenBastVew implements IRechteAenderung {
	
	/**
	 * These IDs link the action registration, the rights listener list and the erstelleLeeresView
	 * checks in the views, so they must be changed together.
	 */
	public static final String AKTION_ID_EXPORT_BAST = "de.elbeto.buv.gtm.bast.export";
	public static final String AKTION_ID_IMPORT_BAST = "de.elbeto.buv.gtm.bast.import";
	public static final String AKTION_ID_IMPORT_BAST_PRUEFUNG = "de.elbeto.buv.gtm.bast.importPruef";
	/**
	 * Created eagerly when the class is loaded, so the three actions and the rights listener are
	 * registered exactly once, before getInstanz returns.
	 */
	private static AktionenBastVew _aktionenVewInstanz = new AktionenBastVew();
	
	/**Standard privater Konstruktor, registriert die Aktionen und 
	 * die Rechtelisterner für all diese Aktionen.
	 * dieser wird beim Serieren benötigt um die Rechte für die
	 * Komponenten zu entsperren.
	 */
	private AktionenBastVew(){
		// Registriere die Bast Zählstellen Aktion
		AktionenVew.getInstanz().einfuegen(
				AKTION_ID_EXPORT_BAST, // Aktions ID
				"Export BASt-Band", // Text im Menü
				"", // kein Icon
				"", // kein Hover Icon
				"Export BASt-Band", // Tooltip
				0, // Aktionstyp
				ViewExport.ID, // Die ID des zu öffnenden Views
				1, // Position der Aktion
				false, // Standardmäßig nicht eingeschalten
				"de.elbeto.buv.plugin.gtm.bast");
		// Registriere .BASt-Band Aktion
		AktionenVew.getInstanz().einfuegen(
				AKTION_ID_IMPORT_BAST, // Aktions ID
				"Import BASt-Band", // Text im Menü
				"", // kein Icon
				"", // kein Hover Icon
				"Import BASt-Band", // Tooltip
				0, // Aktionstyp
				ViewImport.ID, // Die ID des zu öffnenden Views
				1, // Position der Aktion
				false, // Standardmäßig nicht eingeschalten
				"de.elbeto.buv.plugin.gtm.bast");
		// Registriere den BASt-Band Importprüfung
		AktionenVew.getInstanz().einfuegen(
				AKTION_ID_IMPORT_BAST_PRUEFUNG, // Aktions ID
				"Import BASt-Band Prüfung", // Text im Menü
				"", // kein Icon
				"", // kein Hover Icon
				"Import BASt-Band Prüfung", // Tooltip
				0, // Aktionstyp
				ViewImportPruef.ID, // Die ID des zu öffnenden Views
				1, // Position der Aktion
				false, // Standardmäßig nicht eingeschalten
				"de.elbeto.buv.plugin.gtm.bast");
		
		// Melde den RechteListener an den RechteViewVerwaltung an
		RechteVew.addRechteListener(this, ermittleListeDerBastFunktionen());
	}
	
	/**
	 * Führt die übergebene Bast Aktion aus, diese wird aus der Bast Aktion Klasse
	 * besorgt
	 * @param aktionId die auszuführende Aktion ID
	 */
	public void ausfuehrenBastAktion(String aktionId) {
		// Delegates to AktionenVew; the ID should be one of the three registered in the
		// constructor.
		AktionenVew.getInstanz().ausfuehrenAktion(aktionId);
	}
	
	/** 
	 * Hilfsfunktion um die Function ID aller Funktionen zu bekommen,
	 * die von diesem Plugin Funktionalität besitzen
	 * @return List<String> Liste der FunktionsIDs die von diesem Plugin eine Aktion besitzen
	 */
	private List<String> ermittleListeDerBastFunktionen(){
		// A new list is built on each call; it must hold every ID registered in the constructor so
		// that rights changes cover all three actions.
		List<String> listeFunktionen = new ArrayList<String>();
		listeFunktionen.add(AKTION_ID_EXPORT_BAST);
		listeFunktionen.add(AKTION_ID_IMPORT_BAST);
		listeFunktionen.add(AKTION_ID_IMPORT_BAST_PRUEFUNG);
		return listeFunktionen;
	}
	/** Liefert die Instanz der Klasse AktionenBastVew. Diese
	 * steuert ein, welche Funktionen in den View "Bast Band" sichtbar sind bzw. aktiv.
	 * @return Instanz der Klasse AktionenBastVew.
	 */
	public static AktionenBastVew getInstanz(){
		return _aktionenVewInstanz;
	}
	
	/**
	 * Diese Funktion kann von der Klasse AktionenBast benutzt werden um die Aktion
	 * zu initialisieren, dies bedeutet es wird überprüft ob das Element nicht gelöscht wurde,
	 * richtiger Modell Typ ist und ob man für den die Rechte besitzt um die Aktion
	 * überhaupt ausführen zu dürfen
	 * @param aktion Aktion die initialisiert werden soll
	 */
	public void initialisiereBastAktion(IAction aktion){
		// Delegates the check of the action to AktionenVew.
		AktionenVew.getInstanz().initialisiereAktion(aktion);
	}
	/* (non-Javadoc)
	 * @see de.elbeto.buv.projektlib.rechtevew.lib.IRechteAenderung#rechteGeaendert(java.util.Map)
	 */
	@Override
	public void rechteGeaendert(Map<String, String> rechte) {
		// Forwards the complete rights map unchanged to AktionenVew, which handles the registered
		// actions.
		AktionenVew.getInstanz().rechteGeaendert(rechte);		
	}
}

package de.elbeto.buv.plugin.gtm.tabellen.viewtabtest;

import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.ITabellenInfo;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenAktionen;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenEinstellungen;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenSpalte;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TitelZeileExcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Informationen und Konfigurations-Einstellungen zur Beispiel-Tabelle aus dem Tab-Test.
 * 
 */
public class TabTestInfo implements ITabellenInfo {


	
	/** Spaltennamen der Tabelle. */
	private final List<TabellenSpalte> _spaltenNamen = new ArrayList<>();
	/** GUI-View für Vorgabe von View-spezifischen Vorgaben und Einstellungen an die Tabelle. */
	private final TabTestGuiVew _guiVew;
	
	
	/**
	 * Erzeugt einen Objekt für die Informationen und Einstellungen zur 
	 * Beispiel-Tabelle der View-View.
	 * 
	 * @param guiVew GUI-View für Vorgabe von View-spezifischen Vorgaben und 
	 * 	Einstellungen an die Tabelle.
	 */
	public TabTestInfo(TabTestGuiVew guiVew) {
		// The column order fixes the indexes used by TabTestGuiVew: 0 for status text, 1 and 3 for
		// filter 1, and 0 to 4 for sample rows.
		super();
		_guiVew = guiVew;
		_spaltenNamen.add(new TabellenSpalte("Spalte 1", "Info zur Spalte 1"));
		_spaltenNamen.add(new TabellenSpalte("Spalte 2", "Info zur Spalte 2"));
		_spaltenNamen.add(new TabellenSpalte("Spalte 3", "Info zur Spalte 3"));
		_spaltenNamen.add(new TabellenSpalte("Spalte 4", "Info zur Spalte 4"));
		_spaltenNamen.add(new TabellenSpalte("Spalte 5", "Info zur Spalte 5"));
	}

	
	@Override
	public List<String> getAenderungsdarstellungSpaltenKriterien() {
		List<String> liste = new ArrayList<>();
		liste.add(_spaltenNamen.get(0).getName());
		return liste;
	}
	
	@Override
	public List<String> getAenderungsdarstellungSpaltenZumVergleich() {
		List<String> liste = new ArrayList<>();
		liste.add(_spaltenNamen.get(1).getName());
		liste.add(_spaltenNamen.get(2).getName());
		liste.add(_spaltenNamen.get(3).getName());
		return liste;
	}
	
	/**
	 * Title export is delegated to the view, so the exported titles come from the text fields
	 * there.
	 */
	@Override
	public List<String> getExportTitelZeilenCsv(String trennzeichen) {
		return _guiVew.getExportTitelZeilenCsv(trennzeichen);
	}
	
	@Override
	public List<TitelZeileExcel> getExportTitelZeilenExcel() {
		return _guiVew.getExportTitelZeilenExcel();
	}
	
	@Override
	public List<String> getExportTitelZeilenHtml() {
		return _guiVew.getExportTitelZeilenHtml();
	}
	
	@Override
	public List<TabellenAktionen.Aktion> getGuiTabellenAktionen() {
		// Alle Aktionen für die Tabelle verwenden:
		List<TabellenAktionen.Aktion> liste = new ArrayList<>(Arrays.asList(TabellenAktionen.Aktion.values()));
		return liste;
	}
	
	@Override
	public List<TabellenEinstellungen.Att> getGuiTabellenEinstellungen() {
		// Alle Einstellungen für die Tabelle verwenden:
		List<TabellenEinstellungen.Att> liste = new ArrayList<>(Arrays.asList(TabellenEinstellungen.Att.values()));
		return liste;
	}
	
	@Override
	public String getTabellenName() {
		return "Tabellentest";
	}
	
	@Override
	public List<TabellenSpalte> getTabellenSpalten() {
		// Returns the internal list, not a copy, so changes made by a caller change the table's
		// columns.
		return _spaltenNamen;
	}
}

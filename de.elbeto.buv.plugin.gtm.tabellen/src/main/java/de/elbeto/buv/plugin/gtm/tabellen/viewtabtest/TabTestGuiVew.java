package de.elbeto.buv.plugin.gtm.tabellen.viewtabtest;

import de.elbeto.buv.plugin.gtm.tabellen.guitab.TabThemeExtension;
import de.elbeto.buv.plugin.gtm.tabellen.guitab.TabellenVew;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.ITabellenInfo;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenEinstellungen;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenFilter;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenSpalte;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.Titel;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TitelZeileExcel;
import de.elbeto.buv.plugin.gtm.tabellen.guitabvew.TabellenGui;
import de.elbeto.buv.plugin.gtm.tabellen.model.DatenStatus;
import de.elbeto.buv.plugin.gtm.tabellen.model.WertDaten;
import de.elbeto.buv.plugin.gtm.tabellen.model.WertDatum;
import de.elbeto.buv.plugin.gtm.tabellen.model.WertDouble;
import de.elbeto.buv.plugin.gtm.tabellen.model.WertInt;
import de.elbeto.buv.plugin.gtm.tabellen.model.WertLong;
import de.elbeto.buv.plugin.gtm.tabellen.model.WertText;
import de.elbeto.buv.plugin.gtm.tabellen.model.Zeile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Klass für die Steuerung der Darstellung und Funktion der GUI in der
 * View-View für die Klasse TabTestGui.
 *
 */
class TabTestGuiVew {


	/** Trennzeichen für die CSV-Ausgabe der View. */
	private static final String CSV_TRENNZEICHEN = ";";

	/** GUI für die Darstellung der View. */
	private final TabTestGui _gui;

	/** Informationen über die Gui-Tabelle. */
	private final ITabellenInfo _tabInfo;

	/** Einstellungen Über die Gui-Tabelle. */
	private final TabellenEinstellungen _einstellungen;

	/** Gui-Tabelle. */
	private TabellenGui _tabGui;

	/** View für die Gui-Tabelle. */
	private TabellenVew _tabellenVew;

	/** Filter 1. */
	private TabellenFilter _filter1;
	/** Filter 2. */
	private TabellenFilter _filter2;

	
	
	/**
	 * Erzeugt die Verwaltungs-Klasse für die Gui-View des Tabellen-Testes.
	 * 
	 * @param gui GUI für die Darstellung der View.
	 */
	TabTestGuiVew(final TabTestGui gui) {
		// The constructor hands this to TabTestInfo before _einstellungen is set, and _tabellenVew
		// stays null until initialisiereGui runs. Every button handler therefore needs
		// initialisiereGui to have run first.
		_gui = gui;
		
		// Informationen über die Tabelle, welche von der View vorgegeben werden:
		_tabInfo = new TabTestInfo(this);
		// Einstellungen für die GUI-Tabelle:
		_einstellungen = new TabellenEinstellungen();
	}

	/** Aktion beim Selektieren des Filters 1. */
	void btnFilter1Selektiert() {
		_tabellenVew.setzeFilter(_filter1);
		zeigeFilterAktuell(_filter1);
	}

	/** Aktion beim Selektieren des Filter 2. */
	void btnFilter2Selektiert() {
		_tabellenVew.setzeFilter(_filter2);			
		zeigeFilterAktuell(_filter2);			
	}
	
	/** Aktion beim Selektieren des Filter-Löschen-Button. */
	void btnFilterLoeschenSelektiert() {
		// Null clears the filter and resets the display to "kein".
		_tabellenVew.setzeFilter(null);
		zeigeFilterAktuell(null);			
	}
	
	/** Aktion beim Selektieren des Zeilen-Einfügen-Button. */
	void btnZeilenEinfuegenSelektiert() {
		// Offsets are multiples of 60000000 ms (1000 minutes). For example, 18 * 60000000L =
		// 1,080,000,000 ms = 300 hours = 12.5 days, and 30 * 60000000L = 500 hours. The L keeps
		// the product in long.
		long aktuell = System.currentTimeMillis();
		// Alle möglichen Darstellungen in einer Tabelle anzeigen:
		// Datum ohne und mit Format
		// verschiedene Texte
		WertDaten<?>[][] arWerte = {
				{
					new WertDatum(aktuell), 
					new WertDouble(9.35, "m"), 
					new WertDouble(9.35), 
					new WertText("text"), 
					new WertInt(1, "nn"), 
				}, 
				{
					new WertDatum(aktuell), 
					new WertDouble(9.35, "m"), 
					new WertDouble(9.35), 
					new WertText("info"), 
					new WertInt(2, "nn"), 
				}, 
				{
					new WertDatum(aktuell + 18 * 60000000L), 
					new WertDouble(20.0), 
					new WertText("?"), 
					new WertText("text"), 
					new WertInt(3, "nn"), 
				}, 
				{
					new WertDatum(aktuell), 
					new WertDouble(20.0), 
					new WertText("?"), 
					new WertText("text"), 
					new WertInt(4, "nn"), 
				}, 
				{
					new WertDatum(aktuell + 30 * 60000000L, "dd.MM  HH:mm"), 
					new WertLong(9000L), 
					new WertText("b"), 
					new WertText("text"), 
					new WertInt(5, "nn"), 
				}, 
				{
					new WertDatum(aktuell + 18 * 60000000L), 
					new WertDouble(99.0), 
					new WertText("?"), 
					new WertText("text"), 
					new WertInt(6, "nn"), 
				}, 
				{
					new WertDatum(aktuell + 24 * 60000000L, "dd.MM  HH:mm"), 
					new WertDouble(20.0), 
					new WertText("a"), 
					new WertText("text"), 
					new WertInt(7, "nn"), 
				}, 
				{
					new WertDatum(aktuell + 30 * 60000000L, "dd.MM  HH:mm"), 
					new WertLong(9000L), 
					new WertText("b"), 
					new WertText("text"), 
					new WertInt(8, "nn"), 
				}, 
				{
					new WertDatum(aktuell + 30 * 60000000L, "dd.MM  HH:mm"), 
					new WertLong(9000L), 
					new WertText("c"), 
					new WertText("text"), 
					new WertInt(9, "nn"), 
				}, 
				{
					new WertDatum(aktuell), 
					new WertDouble(9.35, "m"), 
					new WertDouble(9.35), 
					new WertText("text"), 
					new WertInt(10, "nn"), 
				}, 
				{
					new WertDatum(aktuell), 
					new WertDouble(19.3584, "m"), 
					new WertDouble(10.33, "km", "%4.1f"), 
					new WertText("text"), 
					new WertInt(10, "nn"), 
				}, };
		// Each value goes to the column at the same index, so every row may hold at most as many
		// values as getTabellenSpalten has entries (five here). One more value throws
		// IndexOutOfBoundsException.
		for(WertDaten<?>[] werte : arWerte) {
			// Neue Zeile erzeugen:
			Zeile zeile = new Zeile();
			// Alle Werte in die Zeile einfügen:
			int spalte = 0;
			for(WertDaten<?> wert : werte) {
				zeile.addWert(_tabInfo.getTabellenSpalten().get(spalte).getName(), wert);
				spalte++;
			}
			// Zeile in die Tabelle einfügen:
			_tabellenVew.einfuegenNeueZeile(zeile);
		}
		// Einträge mit Zeilen-Status einfügen:
		for(DatenStatus status : DatenStatus.values()) {
			// Adds one extra row per DatenStatus value, with only the first column set to the
			// status text.
			Zeile zeile = new Zeile(status);
			// Der Wert der Spalte 1 wird auf den Text des Status gesetzt:
			zeile.addWert(_tabInfo.getTabellenSpalten().get(0).getName(), new WertText(status._text));
			// Zeile in die Tabelle einfügen:
			_tabellenVew.einfuegenNeueZeile(zeile);
		}			
	}

	/**
	 * Erzeugt eine Liste von Zeilen im CSV-Format für den Titel als Zeilen-Texte für 
	 * den Datei-Export einer Tabelle.
	 * 
	 * @param trennzeichen Trennzeichen, mit welchem die Zellen der Tabelle voneinander
	 * 	getrennt werden.
	 * @return Liste von Zeilen im Ausgabe-Format.
	 */
	List<String> getExportTitelZeilenCsv(String trennzeichen) {
		// With row numbering on, a leading separator moves every title cell one column right,
		// above the data cells next to the numbering column. For example, "A;B" becomes ";A;B".
		List<String> liste = getTitel().getAusgabeCsv(trennzeichen);
		// Wenn vorhanden, eine Spalte für die Zeilen-Nummern einfügen:
		if((boolean)_einstellungen.get(TabellenEinstellungen.Att.ZeilenNummerierung)) {
			List<String> listeNeu = new ArrayList<>();
			liste.forEach(zeile -> listeNeu.add(String.format("%s%s", trennzeichen, zeile)));
			return listeNeu;
		}
		return liste;
	}

	/**
	 * Erzeugt eine Liste von Zeilen für den Titel als Zeilen-Daten für den Datei-Export
	 * der Excel-Tabelle.
	 * 
	 * @return Liste von Zeilen im Ausgabe-Format.
	 */
	List<TitelZeileExcel> getExportTitelZeilenExcel() {
		List<TitelZeileExcel> liste = getTitel().getAusgabeExcel();
		// Wenn vorhanden, eine Spalte für die Zeilen-Nummern einfügen:
		if((boolean)_einstellungen.get(TabellenEinstellungen.Att.ZeilenNummerierung)) {
			// This inserts an empty first cell into each title row's own data list, for the same
			// reason as the leading separator in CSV.
			liste.forEach(zeile -> zeile.getDaten().add(0, ""));
		}
		return liste;
	}

	/**
	 * Erzeugt eine Liste von Zeilen im HTML-Format für den Titel als Zeilen-Texte für 
	 * den Datei-Export der Tabelle.
	 * 
	 * @return Liste von Zeilen im Ausgabe-Format.
	 */
	List<String> getExportTitelZeilenHtml() {
		// Unlike CSV and Excel, HTML title lines get no extra cell for row numbering.
		List<String> liste = getTitel().getAusgabeHtml();
		return liste;
	}

	/**
	 * Liefert die Titel-Daten der View.
	 * 
	 * @return Daten des Titels.
	 */
	private Titel getTitel() {
		// A new Titel is built on each export call, so the current text field contents are always
		// used.
		Titel titel = new Titel();
		titel.setHead1(_gui.getTxtTitel1().getText());
		titel.setHead2(_gui.getTxtTitel2().getText());
		titel.setHead3(_gui.getTxtTitel3().getText());
		// Lines are split on the platform line separator from %n, and split drops trailing empty
		// strings. So "a%nb%n" gives [a, b], and an empty field gives one empty line.
		String[] arText = _gui.getTxtTitelText().getText().split(String.format("%n"));
		List<String> text = new ArrayList<>(Arrays.asList(arText));
		titel.setText(text);
		List<List<String>> tabelle = new ArrayList<>();
		for(String zeile : _gui.getTxtTitelTabelle().getText().split(String.format("%n"))) {
			// Cells are split on the same ";" that is set as the CSV separator. "Erstellt;x;"
			// gives [Erstellt, x] because the trailing empty cell is dropped.
			String[] arTabZellen = zeile.split(TabTestGuiVew.CSV_TRENNZEICHEN);
			tabelle.add(new ArrayList<>(Arrays.asList(arTabZellen)));
		}
		titel.setTabelle(tabelle);
		return titel;
	}

	/**
	 * Initialisiert die GUI.
	 */
	void initialisiereGui() {
		// Tabelle für die View initialisieren:
		_tabGui = new TabellenGui(_gui.getCompTabelle(), _tabInfo, _einstellungen);
		// The view only exists after TabellenGui is created, so this order must stay.
		_tabellenVew = _tabGui.getTabellenVew();
		_tabellenVew.setCsvTrennzeichen(CSV_TRENNZEICHEN);
		
		// Beispielhaft den Titel befüllen und anzeigen:
		_gui.getTxtTitel1().setText(_tabInfo.getTabellenName());
		_gui.getTxtTitel2().setText("Beispiel-View ...");
		_gui.getTxtTitel3().setText("... noch zu ergänzen");
		_gui.getTxtTitelText().setText(
				String.format("%s%n%s%n", 
				"Das View zeigt ein Beispiel", 
				"für die Darstellung und Verwaltung einer Tabelle."));
		// Every line ends with ";", and split drops that trailing empty cell again.
		_gui.getTxtTitelTabelle().setText(
				String.format("%s;%s;%n%s;%s;%n%s;%s;%n", 
				"Erstellt", 
				ITabellenInfo.formatiereDatum(System.currentTimeMillis()), 
				"Exportdateiname", 
				_tabInfo.getExportDateiName(), 
				"Excel-Exportdateiname", 
				_tabInfo.getExportDateiNameExcel()));

		
		// Filter für die View Beispielhaft definieren:
		//	Filtern auf einen komplexen Filter :
		//		Filter-Anzeige bei Tabelle ändern
		//		Info in der Filter-Gruppe anzeigen, dass ein Filter gesetzt wurde
		//	Filter-Methode überschreiben
		//	andere Filter als Objekt vorhalten, mit Button zum Schalten von Filtern
		//	Button zum Löschen des Filters
		String spalteA = _tabInfo.getTabellenSpalten().get(1).getName();
		// Filter 1 uses the column at index 1 and the column at index 3, so the column list needs
		// at least four entries.
		String wertA = "9";
		String spalteB = _tabInfo.getTabellenSpalten().get(3).getName();
		String wertB = "text";
		_filter1 = 
			new TabellenFilter(
					"Komplexer Filter", 
					String.format("%s enthält %s und %s = %s", spalteA, wertA, spalteB, wertB)) {
			
				@Override
				public boolean passt(Zeile zeile) {
					// Der Wert der Spalte A muss den Wert A enthalten 
					//	und in der Spalte B muss der Wert "text" stehen.
					WertDaten<?> zeilenWertA = zeile.getWertDaten(spalteA);
					WertDaten<?> zeilenWertB = zeile.getWertDaten(spalteB);
					// Rows without a value in either column, such as the status rows, which fill
					// only column 1, never pass.
					if(zeilenWertA == null || zeilenWertB == null) {
						return false;
					}
					// Column A needs only a substring match, so "19.3" also matches "9", while
					// column B must be equal.
					if(zeilenWertA.getWertFormatiert().contains(wertA) && 
							zeilenWertB.getWertFormatiert().equals(wertB)) {
						return true;
					}
					return false;
				}
			};
		// Filter für die Spalte mit den Zeilenstatus definieren:
		List<DatenStatus> listeStatus = new ArrayList<>();
		// Filter 2 passes only rows whose status is in this list. Its info text shows the list
		// through toString.
		listeStatus.add(DatenStatus.KEINE_DATEN);
		listeStatus.add(DatenStatus.KEINE_QUELLE);
		_filter2 = 
			new TabellenFilter(
					"Datenstatus-Filter", 
					String.format("Es werden Zeilen von folgenden Status angezeigt: %s", listeStatus)) {
			
				@Override
				public boolean passt(Zeile zeile) {
					// Zeile muss einen der Status enthalten:
					return listeStatus.contains(zeile.getStatus());
				}
			};
		// Namen und Info für die Filter-Button auf der View gesetzt:
		_gui.getBtnFilter1().setText(_filter1.getName());
		_gui.getBtnFilter1().setToolTipText(String.format("Filter-Info: %s", _filter1.getInfo())); 
		_gui.getBtnFilter2().setText(_filter2.getName());
		_gui.getBtnFilter2().setToolTipText(String.format("Filter-Info: %s", _filter2.getInfo())); 
		// Layout erneut anpassen:
		_gui.getBtnFilter1().getParent().layout();		
		// Anzuzeigende Information bezüglich des Filters festlegen:
		zeigeFilterAktuell(null);
	}
	
	/** 
	 * Stellt den aktuellen gesetzten Filter durch Schrift und Hintergrund dar.
	 * 
	 * @param filter Aktuell gesetzter Filter.
	 */
	private void zeigeFilterAktuell(TabellenFilter filter) {
		String info;
		if(filter == null) {
			info = "kein";
			// In SWT, setBackground(null) restores the default background.
			_gui.getLbFilterGesetzt().setBackground(null);
		}
		else {
			info = filter.getName();
			_gui.getLbFilterGesetzt().setBackground(TabThemeExtension.FARBE_FILTER);
		}
		_gui.getLbFilterGesetzt().setText(String.format("Aktuell gesetzter Filter: %s", info));
	}
}

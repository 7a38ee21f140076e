/*
 * Builds a semicolon-separated configuration file with one row per system object type, data kind,
 * attribute group and aspect, then reads such a file back to turn each row without comment text
 * into a TabellenVerwaltung and stores these as serialized files. The button handlers share only
 * the _gui widgets. Creating a file records its path in the "last file" field and enables the
 * button that copies that path into the table file field. The create-tables button is enabled only
 * while both the table file and target folder fields hold text. Columns are defined by SPALTE,
 * whose constant names are written as the header and used by the reader to look up each value.
 */
package de.elbeto.buv.plugin.gtm.navigation.paramdatei;

import de.bsvrz.dav.daf.main.config.Aspect;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.impl.config.DafSystemObjectType;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.funktionen.Dateien;
import de.elbeto.buv.elbeto.lib.io.CsvLeser;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.plugin.gtm.navigation.archiv.ArchivanfrageDaten;
import de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.Darstellungsoptionen;
import de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.DialogMaxZeilenzahl;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation.Datenart;
import de.elbeto.buv.plugin.gtm.navigation.knotenauswahl.Knotenauswahl;
import de.elbeto.buv.plugin.gtm.navigation.lib.DatenFunktionen;
import de.elbeto.buv.plugin.gtm.navigation.tabellenvew.TabellenVerwaltung;
import de.elbeto.buv.projektlib.param.IMapParameter;
import de.elbeto.buv.projektlib.param.MapParameterDateien;
import de.elbeto.buv.projektlib.param.gui.paramuebetragung.ParamUebetragungGuiVew;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Ausführung der Aktionen für die Konfigurationsdateien-GUI
 *
 *
 */
class ParamDateienGuiVew {

	/** Interne Trennzeichen der CSV-Dateien */
	private static final String TRENNZEICHEN = ";";
	/**
	 * Used to name the output subfolder: a literal D, then the date, a literal T and the time down
	 * to seconds without separators, so runs in different seconds get different folders.
	 */
	private static final SimpleDateFormat DATUM_FORMATIERER_DATEI = new SimpleDateFormat("'D'yyyy-MM-dd'T'HHmmss");

	/**
	 * GUI whose widgets every action reads and updates; this class keeps no other state.
	 */
	private final ParamDateienGui _gui;

	/**
	 * Konstruktor
	 *
	 * @param gui
	 *            GUI
	 */
	ParamDateienGuiVew(final ParamDateienGui gui) {
		super();
		_gui = gui;
	}

	/**
	 * Meldung anhängen
	 *
	 * @param meldung
	 *            Meldung
	 */
	private void addMeldung(String meldung) {
		// Appends by rewriting the whole text of the message field, adding a line separator after
		// the message.
		_gui.getTxtMeldungen().setText(String.format("%s%s%n", _gui.getTxtMeldungen().getText(), meldung));
	}

	/**
	 * Meldung anhängen
	 *
	 * @param meldung
	 *            Meldung
	 * @param e
	 *            Exception
	 */
	private void addMeldung(String meldung, Exception e) {
		// Surrounds the entry with blank lines and adds the exception's toString plus a pointer to
		// the error log.
		_gui.getTxtMeldungen()
				.setText(String.format("%s%n%s%n%s%n(siehe ErrorLog)%n%n", _gui.getTxtMeldungen().getText(), meldung, e.toString()));
	}

	/**
	 * Aktion, die beim Selektieren des Buttons "Konfigurationsdatei erstellen"
	 * ausgelöst wird.
	 */
	void btnKonfigurationsdateiErstellenSelektiert() {
		// Clears earlier messages so only those of this run remain visible.
		_gui.getTxtMeldungen().setText("");

		FileDialog fileDialog = new FileDialog(_gui.getShell(), SWT.SAVE);
		fileDialog.setFilterExtensions(new String[] { "*.csv" });
		fileDialog.setText("Erstellen der Konfigurationsdatei");
		final String datei = fileDialog.open();

		// A cancelled dialog returns null; the action ends without touching the "last file" field
		// or the takeover button.
		if (datei == null) {
			return;
		}

		boolean dateiErstellt = false;
		final String atgPref = "atg.";
		final String aspektPref = "asp.";
		final String kommentarPref = "# ";
		final String aspektVorgabeTxt = "vorgabe";
		final String aspektParDefault = "asp.parameterDefault";
		final String atgVererbt = "AtgVererbt";
		List<String> listeZeilen = new ArrayList<>();

		/** Alle SO-Typen zu allen Typ-PIDs */
		Map<String, SystemObject> _mapTyp = DatenFunktionen.getAlleSoTypenAlsMap();
		/** Menge der ATG-Pids, die auskommentiert wurden (wegen Vererbung) */
		Set<String> setAtgVererbt = new HashSet<>();
		/** Menge der ATG-Pids, bei der das Kommentar-Attribut leer sein soll */
		Set<String> setAtgDefiniert = new HashSet<>();

		// For each type, configuration and online attribute groups are fetched and sorted by pid.
		// Archiv reuses the very same online list, so archive and online rows cover the same
		// groups. Rows come out per type in the order Archiv, Online, Konfiguration.
		for (String typPid : _mapTyp.keySet()) {
			Map<Datenart, List<AttributeGroup>> mapDatenartListeAtg = new HashMap<>();
			List<AttributeGroup> listeAtgKonfig = DatenFunktionen.getAttributgruppen(_mapTyp.get(typPid), true);
			listeAtgKonfig.sort(Comparator.comparing(SystemObject::getPid));
			mapDatenartListeAtg.put(Datenart.Konfiguration, listeAtgKonfig);
			List<AttributeGroup> listeAtgOnline = DatenFunktionen.getAttributgruppen(_mapTyp.get(typPid), false);
			listeAtgOnline.sort(Comparator.comparing(SystemObject::getPid));
			mapDatenartListeAtg.put(Datenart.Online, listeAtgOnline);
			mapDatenartListeAtg.put(Datenart.Archiv, listeAtgOnline);

			for (Datenart datenart : new Datenart[] { Datenart.Archiv, Datenart.Online, Datenart.Konfiguration }) {
				for (AttributeGroup atg : mapDatenartListeAtg.get(datenart)) {
					String atgVererbtTxt = "";

					SystemObject soTyp = _mapTyp.get(typPid);
					if (soTyp instanceof DafSystemObjectType) {
						DafSystemObjectType typ = (DafSystemObjectType)soTyp;
						// Only the first supertype whose attribute groups (fetched with null as
						// second argument) contain this group is recorded; that marks the group as
						// inherited for this type.
						for (SystemObject superTyp : typ.getSuperTypes()) {
							List<AttributeGroup> listAtgAlle = DatenFunktionen.getAttributgruppen(superTyp, null);
							if (listAtgAlle.contains(atg)) {
								atgVererbtTxt = String.format("SuperTyp: %s", superTyp.getPid());
								setAtgVererbt.add(atg.getPid());
								break;
							}
						}

					} else {
						// For any other type class no supertype check is made, so its rows count
						// as not inherited.
						Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation", String.format("Unerwarteter Typ von <%s>", typPid));
					}

					List<Aspect> listeAspekte = DatenFunktionen.getAspekte(atg, datenart == Datenart.Konfiguration);

					listeAspekte.sort(Comparator.comparing(SystemObject::getPid));
					for (Aspect aspekt : listeAspekte) {
						String datenartTxt = datenart.name();
						if (datenart.equals(Datenart.Konfiguration)) {
							// Shortens "Konfiguration" to its first six letters, "Konfig", for the
							// table name.
							datenartTxt = datenartTxt.substring(0, 6);
						}
						// Removes the first "atg." and capitalises the first letter, e.g.
						// "atg.verkehrsDaten" becomes "VerkehrsDaten".
						String atgTxt = atg.getPid().replaceFirst(atgPref, "");
						atgTxt = String.format("%s%s", atgTxt.substring(0, 1).toUpperCase(), atgTxt.substring(1));

						String aspektTxt = "";
						String aspektVar = "";
						// The aspect is appended to the table name and marked with "+" in
						// ASPEKT_VAR only when the group has more than one aspect; with a single
						// aspect both stay empty.
						if (listeAspekte.size() > 1) {
							aspektTxt = aspekt.getPid().replaceFirst(aspektPref, "");
							aspektTxt = String.format(" | %s%s", aspektTxt.substring(0, 1).toUpperCase(), aspektTxt.substring(1));
							aspektVar = "+";
						}

						// Name der Tabellenverwaltung, ggf. mit Aspekt ergänzt
						String tabVewName = String.format("%s | %s ** %s%s", typPid, datenartTxt, atgTxt, aspektTxt);

						// Menge der ATGs, wo Kommentarfeld leer sein soll
						if (atgVererbtTxt.isEmpty()) {
							// One non-inherited row anywhere keeps the group in this set, which
							// the check after writing uses.
							setAtgDefiniert.add(atg.getPid());
						}

						// Precedence: inheritance first, then any aspect pid containing "vorgabe"
						// in any case, then exactly asp.parameterDefault. A non-empty comment
						// makes the reader skip the row.
						String kommentar = "";
						if (!atgVererbtTxt.isEmpty()) {
							// ATGs wegen Vererbung auskommentieren
							kommentar = String.format("%s%s", kommentarPref, atgVererbt);
						} else if (aspekt.getPid().toLowerCase().contains(aspektVorgabeTxt)) {
							// Aspekte "vorgabe" auskommentieren
							kommentar = String.format("%s%s", kommentarPref, aspekt.getPid());
						} else if (aspekt.getPid().equals(aspektParDefault)) {
							// Default-Aspekte auskommentieren
							kommentar = String.format("%s%s", kommentarPref, aspektParDefault);
						}

						StringBuilder zeile = new StringBuilder();
						// Columns follow SPALTE order, the same order as the header written below;
						// each value, the last one included, is followed by the separator.
						for (SPALTE spalte : SPALTE.values()) {
							switch (spalte) {
							case KOMMENTAR:
								zeile.append(String.format("%s%s", kommentar, TRENNZEICHEN));
								break;
							case TYP:
								zeile.append(String.format("%s%s", typPid, TRENNZEICHEN));
								break;
							case TYP_KB:
								// The configuration area of the type, looked up again from the
								// type map.
								zeile.append(String.format("%s%s", _mapTyp.get(typPid).getConfigurationArea().getPid(), TRENNZEICHEN));
								break;
							case DATENART:
								zeile.append(String.format("%s%s", datenart, TRENNZEICHEN));
								break;
							case ATG_VERERBT:
								zeile.append(String.format("%s%s", atgVererbtTxt, TRENNZEICHEN));
								break;
							case ATG:
								zeile.append(String.format("%s%s", atg.getPid(), TRENNZEICHEN));
								break;
							case ASPEKT:
								zeile.append(String.format("%s%s", aspekt.getPid(), TRENNZEICHEN));
								break;
							case ASPEKT_VAR:
								zeile.append(String.format("%s%s", aspektVar, TRENNZEICHEN));
								break;
							case TAB_VEW_NAME:
								zeile.append(String.format("%s%s", tabVewName, TRENNZEICHEN));
								break;
							default:
								// Every SPALTE constant has its own case, so this only applies to
								// a constant added without one.
								zeile.append(String.format("%s%s", "???", TRENNZEICHEN));
								break;
							}
						}
						listeZeilen.add(zeile.toString());
					}
				}
			}
		}

		// Erstellung der Datei
		try {
			// CREATE with TRUNCATE_EXISTING overwrites an existing file completely.
			try (BufferedWriter writer = Files.newBufferedWriter(new File(datei).toPath(), KonstantenGTM.KODIERUNG_CSV, StandardOpenOption.CREATE,
					StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE)) {
				for (SPALTE spalte : SPALTE.values()) {
					writer.append(String.format("%s%s", spalte.name(), TRENNZEICHEN));
				}
				writer.newLine();
				for (String zeile : listeZeilen) {
					writer.append(zeile);
					writer.newLine();
				}
			}
			// Reached only after the writer has been closed without an exception.
			dateiErstellt = true;
			MessageDialog.openInformation(_gui.getShell(), "Information", String.format("Die Konfigurationsdatei <%s> wurde erfolgreich erstellt.", datei));

			// Kontrolle der Kommentare
			setAtgVererbt.removeAll(setAtgDefiniert);
			// After removing every group that had at least one non-inherited row, the remaining
			// groups carry a comment in all their rows, so no table will be built for them when
			// the file is read back.
			if (!setAtgVererbt.isEmpty()) {
				String meldung = String.format("Folgende ATG wurden überall auskommentiert (wegen der Vererbung):%n%s", setAtgVererbt);
				Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation", meldung);
				addMeldung(meldung);
			}

		} catch (Exception e) {
			// Any failure while writing leaves dateiErstellt false, so the "last file" field is
			// cleared and the takeover button disabled.
			String meldung = String.format("Die Konfigurationsdatei <%s> konnte nicht erstellt bzw. geschrieben werden.", datei);
			Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation", meldung, e);
			MessageDialog.openError(_gui.getShell(), "Fehler", meldung);
		}

		// The "last file" field and the takeover button reflect only the outcome of this run.
		if (dateiErstellt) {
			_gui.getTxtKonfigurationsdateiZuletzt().setText(datei);
		} else {
			_gui.getTxtKonfigurationsdateiZuletzt().setText("");
		}
		_gui.getBtnTabellenVewDateiUebernehmen().setEnabled(dateiErstellt);
	}

	/**
	 * Opens the file dialog in the folder of the path currently in the field; a cancel keeps the
	 * old text, and the create button's enabled state is recomputed either way.
	 */
	void btnTabellenVewDateiAuswahlSelektiert() {
		FileDialog fileDialog = new FileDialog(_gui.getShell(), SWT.OPEN);
		fileDialog.setFilterExtensions(new String[] { "*.csv" });
		fileDialog.setText("Auswahl der Konfigurationsdatei");
		String[] pathFile = Dateien.ermittlePfadUndDateinamen(_gui.getTxtTabellenVewDatei().getText());
		fileDialog.setFilterPath(pathFile[0]);
		final String datei = fileDialog.open();

		if (datei != null) {
			_gui.getTxtTabellenVewDatei().setText(datei);
		}
		setzeEnabledWerte();
	}

	void btnTabellenVewDateiUebernehmenSelektiert() {
		// Copies the path of the configuration file created last into the field the reader uses.
		_gui.getTxtTabellenVewDatei().setText(_gui.getTxtKonfigurationsdateiZuletzt().getText());
	}

	void btnTabellenVewErstellenSelektiert() {
		_gui.getTxtMeldungen().setText("");

		// Both values are taken as typed text; problems with the file surface later as messages
		// from the reader.
		final String konfigurationsDatei = _gui.getTxtTabellenVewDatei().getText();
		final String zielOrdner = _gui.getTxtTabellenVewOrdner().getText();

		if (MessageDialog.openConfirm(_gui.getShell(), "Bestätigung", String
				.format("Sollen serialisierte Dateien für Tabellenverwaltungen aus der Konfigurationsdatei <%s> im Ordner <%s> erstellt werden.", konfigurationsDatei, zielOrdner))) {
			addMeldung(String.format("Lese die Konfigurationsdatei <%s> ...", konfigurationsDatei));
			// A read error yields the tables collected up to that row; only a completely empty
			// list stops the action here.
			List<TabellenVerwaltung> listeTabVew = leseTabellenverwaltungenAusKonfigurationsdatei(konfigurationsDatei);
			addMeldung(String.format("Es wurden %s Tabellenverwaltungen aus der Konfigurationsdatei erstellt.%n", listeTabVew.size()));
			if (listeTabVew.isEmpty()) {
				MessageDialog.openError(_gui.getShell(), "Fehler", "Es wurden keine Tabellenverwaltungen aus der Konfigurationsdatei erstellt");
				return;
			}

			// Every run writes into a new timestamped subfolder below the chosen target folder.
			String ordnerKonfig = String.format("%s%s%s", zielOrdner, Konstanten.FILESEPARATOR, DATUM_FORMATIERER_DATEI.format(new Date()));
			IMapParameter<TabellenVerwaltung> mapParameterDateien = new MapParameterDateien(ordnerKonfig);
			// Only existence is checked; if the folder is missing once the MapParameterDateien has
			// been constructed, the action stops before storing anything.
			if (!new File(ordnerKonfig).exists()) {
				String meldung = String.format("Es ist ein Fehler beim Erstellen des Ordners <%s> aufgetreten (siehe ErrorLog).", ordnerKonfig);
				addMeldung(meldung);
				MessageDialog.openError(_gui.getShell(), "Fehler", meldung);
				return;
			}

			addMeldung(String.format("Erstelle serialisierte Dateien im Ordner <%s>...", ordnerKonfig));

			// The checkbox is read here on the UI thread so the runnable works with a fixed value.
			final boolean kbUnterordner = _gui.getCbtnKbUnterordner().getSelection();
			Map<String, IMapParameter<TabellenVerwaltung>> mapKbParam = new HashMap<>();
			// The lambda cannot modify a local int, so failures are counted in an AtomicInteger
			// read after the dialog.
			final AtomicInteger anzMitFehler = new AtomicInteger();
			IRunnableWithProgress run = (monitor) -> {
				// Total work is one unit for setup plus one per table; the setup unit is consumed
				// right away.
				SubMonitor subMonitor = SubMonitor.convert(monitor, 1 + listeTabVew.size());
				subMonitor.setTaskName("Erstellung der serialisierten Dateien...");
				subMonitor.worked(1);
				for (TabellenVerwaltung tabVew : listeTabVew) {
					subMonitor.setTaskName(String.format("%s", tabVew.getName()));
					IMapParameter<TabellenVerwaltung> mapParam;
					if (kbUnterordner) {
						// With subfolders, tables are grouped by the configuration area of their
						// type. One MapParameterDateien per area pid is created on first use and
						// cached, so two tables whose types share an area land in the same
						// subfolder.
						String kbPid = DatenFunktionen.getSystemObjectMitPidOrId(tabVew.getDatenidentifikation().getTyp()).getConfigurationArea().getPid();
						mapParam = mapKbParam.get(kbPid);
						if (mapParam == null) {
							mapParam = new MapParameterDateien(String.format("%s%s%s", ordnerKonfig, Konstanten.FILESEPARATOR, kbPid));
							mapKbParam.put(kbPid, mapParam);
						}
					} else {
						mapParam = mapParameterDateien;
					}

					// A false result counts as a failure; the message goes through syncExec
					// because the text widget must be updated on the UI thread.
					if (!mapParam.speichereEintrag(new HashMap<>(), KonstantenGTM.ALLE_TABELLEN_VERWALTUNGEN, tabVew.getName(), tabVew)) {
						Display.getDefault().syncExec(() -> {
							addMeldung(String.format("Fehler beim Speichern der TabellenVerwaltung <%s> aufgetreten (siehe ErrorLog).", tabVew.getName()));
						});
						anzMitFehler.getAndIncrement();
					}
					subMonitor.worked(1);
				}
			};
			ParamUebetragungGuiVew.starteProgressMonitorDialog("Erstellung der serialisierten Dateien", run);

			if (anzMitFehler.get() == 0) {
				String meldung = String.format("Alle <%s> serialisierten Dateien wurden erfolgreich im Ordner <%s> erstellt.", listeTabVew.size(), ordnerKonfig);
				addMeldung(meldung);
				MessageDialog.openInformation(_gui.getShell(), "Information", meldung);
			} else {
				// E.g. with 10 tables and 2 failures the message reports 8 of 10 files.
				String meldung = String.format("Es wurden <%s> von <%s> serialisierten Dateien im Ordner <%s> erstellt.", listeTabVew.size() - anzMitFehler.get(),
						listeTabVew.size(), ordnerKonfig);
				addMeldung(meldung);
				MessageDialog.openError(_gui.getShell(), "Fehler", meldung);
			}
		}
	}

	/**
	 * Starts in the currently entered folder; a cancel keeps the old value.
	 */
	void btnTabellenVewOrdnerAuswahlSelektiert() {
		DirectoryDialog directoryDialog = new DirectoryDialog(_gui.getShell());
		directoryDialog.setText("Zielordnerauswahl");
		directoryDialog.setFilterPath(_gui.getTxtTabellenVewOrdner().getText());
		final String dir = directoryDialog.open();
		if (dir != null) {
			_gui.getTxtTabellenVewOrdner().setText(dir);
		}
		setzeEnabledWerte();
	}

	/**
	 * Initialisiert die GUI
	 */
	void initialisiereGui() {
		// The takeover button stays disabled until a configuration file has been created
		// successfully.
		_gui.getBtnTabellenVewDateiUebernehmen().setEnabled(false);

		setzeEnabledWerte();
	}

	/**
	 * Liest aus der Konfigurationsdatei die Tabellenverwaltungen und erstellt
	 * daraus eine Liste von Tabellenverwaltungen mit Voreinstellungen
	 * 
	 * @param datei
	 *            Dateiname (inkl. Pfad)
	 * @return Liste von {@link TabellenVerwaltung}n
	 */
	private List<TabellenVerwaltung> leseTabellenverwaltungenAusKonfigurationsdatei(String datei) {
		List<TabellenVerwaltung> listeTabVew = new ArrayList<>();

		// Counts rows returned by the CSV reader starting at 1 and is raised only after a row has
		// been fully handled, so the error message names the row that failed.
		int zeilenNr = 1;
		try {
			CsvLeser csvDatei = new CsvLeser(new InputStreamReader(new FileInputStream(datei), KonstantenGTM.KODIERUNG_CSV), TRENNZEICHEN.charAt(0));
			try {

			while (csvDatei.hasNochMehrZeilen()) {
				Map<String, String> zeile = csvDatei.getNaechsteZeile();
				// A missing column gives null and trim throws, as does Datenart.valueOf for
				// unknown text; both end in the generic catch with the current row number, and
				// tables from earlier rows are kept.
				String kommentar = zeile.get(SPALTE.KOMMENTAR.name()).trim();
				String typ = zeile.get(SPALTE.TYP.name()).trim();
				String datenartTxt = zeile.get(SPALTE.DATENART.name()).trim();
				Datenart datenart = Datenart.valueOf(datenartTxt);
				String atg = zeile.get(SPALTE.ATG.name()).trim();
				String aspekt = zeile.get(SPALTE.ASPEKT.name()).trim();
				String tabVewName = zeile.get(SPALTE.TAB_VEW_NAME.name()).trim();

				// Any non-blank comment text skips the row, matching the comments set when the
				// file was created.
				if (kommentar.isEmpty()) {
					Datenidentifikation datenidentifikation = new Datenidentifikation(datenart, typ, atg, aspekt);
					ArchivanfrageDaten archivanfrageDaten = new ArchivanfrageDaten();
					// The default maximum row count depends on whether the data kind is Online.
					Darstellungsoptionen darstellungsoptionen = new Darstellungsoptionen(
							DialogMaxZeilenzahl.getMaxTabellenZeilenStandard(datenart.equals(Datenart.Online)));
					Knotenauswahl knotenauswahl = new Knotenauswahl();

					TabellenVerwaltung tabVew = new TabellenVerwaltung(tabVewName, datenidentifikation, archivanfrageDaten, darstellungsoptionen, knotenauswahl);

					listeTabVew.add(tabVew);
				}

				zeilenNr++;
			}
			} finally {
				// Closes the reader even when a row throws, before the outer catch reports the
				// error.
				csvDatei.close();
			}
		} catch (FileNotFoundException e) {
			// Thrown by FileInputStream before a CsvLeser exists, so nothing needs closing in this
			// case.
			String meldung = String.format("Datei <%s> kann nicht gefunden werden!", datei);
			Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.navigation", meldung, e);
			addMeldung(meldung, e);
		} catch (Exception e) {
			String meldung = String.format("Fehler beim Einlesen der Datei <%s>  in der Zeile %s.", datei, zeilenNr);
			Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.navigation", meldung, e);
			addMeldung(meldung, e);
		}

		// May be empty or hold only the rows read before an error; the caller decides what to do
		// with that.
		return listeTabVew;
	}

	/**
	 * Setzt die Enabled-Werte der Widgets
	 */
	private void setzeEnabledWerte() {
		// Only checks that both fields contain text, not that the file or folder exists.
		_gui.getBtnTabellenVewErstellen()
				.setEnabled(!_gui.getTxtTabellenVewDatei().getText().isEmpty() && !_gui.getTxtTabellenVewOrdner().getText().isEmpty());
	}

	/** Interne Spaltenbezeichnungen */
	private static enum SPALTE {
		/**
		 * Declaration order sets the column order of the written file and its header; the reader
		 * finds columns by these names, so renaming a constant makes files written before the
		 * change unreadable.
		 */
		KOMMENTAR, TYP, TYP_KB, DATENART, ATG_VERERBT, ATG, ASPEKT, ASPEKT_VAR, TAB_VEW_NAME
	}
}

/*
 * Shows data of the objects selected in a navigation tree in a JFace table. The data come from one
 * of three sources: a live Datenverteiler subscription, an archive query read stream by stream, or
 * configuration data fetched at once. The selected pids or ids in _arListGewaehltenObjImBaum and
 * the ATG/aspect combos together define a TabellenObjekt, which yields the column layout and a
 * TabellenDatenStruktur that holds the rows. Each incoming Data record is flattened recursively
 * into a list of cell strings, turned into a ZeilenObjekt and appended to that structure. Live and
 * configuration records are also kept in _ringBufferListe so the table can be rebuilt from them.
 * Stored filter, sort and column-selection definitions are applied on top of the structure, and
 * the GUI state is compared with stored displays to decide whether saving is possible.
 */
package de.elbeto.buv.plugin.gtm.navigation.gtmdiag;

import com.swtdesigner.SWTResourceManager;

import de.bsvrz.buv.rw.basislib.listendarstellung.DataTableObjectErweitert;
import de.bsvrz.buv.rw.basislib.tabellen.ContentProviderTabellenDatenStruktur;
import de.bsvrz.buv.rw.basislib.tabellen.DragAdapter;
import de.bsvrz.buv.rw.basislib.tabellen.DropAdapter;
import de.bsvrz.buv.rw.basislib.tabellen.ElementFilter;
import de.bsvrz.buv.rw.basislib.tabellen.ElementRegEx;
import de.bsvrz.buv.rw.basislib.tabellen.ITabellenZeile;
import de.bsvrz.buv.rw.basislib.tabellen.SpaltenElement;
import de.bsvrz.buv.rw.basislib.tabellen.TabellenDatenStruktur;
import de.bsvrz.buv.rw.basislib.tabellen.XmlFilterVerwaltung;
import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.DataState;
import de.bsvrz.dav.daf.main.ReceiveOptions;
import de.bsvrz.dav.daf.main.ReceiverRole;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.archive.ArchiveData;
import de.bsvrz.dav.daf.main.archive.ArchiveDataKind;
import de.bsvrz.dav.daf.main.archive.ArchiveDataQueryResult;
import de.bsvrz.dav.daf.main.archive.ArchiveDataSpecification;
import de.bsvrz.dav.daf.main.archive.ArchiveDataStream;
import de.bsvrz.dav.daf.main.archive.ArchiveRequestManager;
import de.bsvrz.dav.daf.main.archive.ArchiveTimeSpecification;
import de.bsvrz.dav.daf.main.config.Aspect;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.config.SystemObjectType;
import de.elbeto.buv.gtm.datvew.lib.BaumHilfsFunktionen;
import de.elbeto.buv.gtm.datvew.lib.BaumVerwaltung;
import de.elbeto.buv.elbeto.lib.aktionen.StandardAktionen;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;
import de.elbeto.buv.elbeto.lib.gui.GuiFunktionen;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.plugin.gtm.navigation.archiv.ArchivanfrageDaten;
import de.elbeto.buv.plugin.gtm.navigation.archiv.ArchivanfrageDatenGUIVew;
import de.elbeto.buv.plugin.gtm.navigation.archiv.IArchivanfrageGUIVew;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation;
import de.elbeto.buv.plugin.gtm.navigation.export.CsvExport;
import de.elbeto.buv.plugin.gtm.navigation.export.HtmlExport;
import de.elbeto.buv.plugin.gtm.navigation.filter.AlleFilter;
import de.elbeto.buv.plugin.gtm.navigation.filter.Filter;
import de.elbeto.buv.plugin.gtm.navigation.filter.FilterEintrag;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.AlleSortierungen;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.SortierObjekt;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.Sortierung;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.SortierungEintrag;
import de.elbeto.buv.plugin.gtm.navigation.tabellen.LabelProviderTabellenDatenStrukturGTM;
import de.elbeto.buv.plugin.gtm.navigation.tabellen.TabellenObjekt;
import de.elbeto.buv.plugin.gtm.navigation.tabellen.ZeilenObjekt;
import de.elbeto.buv.plugin.gtm.navigation.tabellenverwaltung.AlleTabellenVerwaltungen;
import de.elbeto.buv.plugin.gtm.navigation.tabellenverwaltung.TabellenVerwaltung;
import de.elbeto.buv.plugin.gtm.navigation.tabellenverwaltung.TabellenVerwaltungEintrag;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;
import de.elbeto.buv.projektlib.rechtevew.lib.RechteVew;
import de.elbeto.buv.projektlib.speicher.OrdnerEinstellungen;

import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

/**
 * Verwaltet die Abläufe der GTM-Dialog-Oberfläche (Tabellendarstellung, Datenverteiler- und Archivanfragen).
 */
public class GTMDialogGUIVerwaltung implements IArchivanfrageGUIVew {

	/**
	 * Enthält die Bezeichnungen aller Archivspalten.
	 */
	private static final String[] _arArchivSpaltenAuswahl = { "Art", "Datenzeit", "Archivzeit", "Objekt" };

	/**
	 * Enthält die Bezeichnungen aller Standardspalten (also die keine Archivspalten sind).
	 */
	private static final String[] _arNormalSpaltenAuswahl = { "Art", "Datenzeit", "Objekt" };

	/**
	 * Mode for loescheTabellenZeilen that removes every row; that path empties the row list
	 * without touching the ring buffer.
	 */
	protected static final String ALLE = "alle";
	/**
	 * Mode for loescheTabellenZeilen that keeps about half of the rows requested by the last
	 * archive load, so the next read can append the rest.
	 */
	private static final String ARCHIV_50_PROZENT = "archiv";
	/**
	 * Mode for loescheTabellenZeilen that trims the table down to the value of the max-rows
	 * spinner.
	 */
	protected static final String BENUTZERDEFINIERT = "benutzerdefiniert";
	/**
	 * Pseudo display name that erzeugeComboboxDarstellungsName appends as the last combo item;
	 * aenderungErfolgt selects it by taking the last index.
	 */
	protected static final String BENUTZERSPEZIFISCH = "Benutzerspezifisch";
	/**
	 * Pseudo display name placed at index 0 of the display combo; it stands for the default
	 * settings held in _keineDarstellungGewaehltObj.
	 */
	protected static final String KEINE_DARSTELLUNG = "Keine Darstellung ausgewählt";
	/**
	 * Placeholder at index 0 of the sort combo; selection index 0 switches sorting off.
	 */
	private static final String KEINE_SORTIERUNG = "Keine Sortierung";
	/**
	 * Placeholder at index 0 of the column combo; when selected, bestimmeSpaltenAuswahl returns
	 * the fixed columns plus all attribute columns.
	 */
	private static final String KEINE_SPALTENAUSWAHL = "Keine Spaltenauswahl";
	/**
	 * Placeholder at index 0 of the filter combo; selection index 0 leaves the table unfiltered.
	 */
	private static final String KEINEN_FILTER = "Kein Filter";
	/**
	 * Archive data type whose toString equals this text is converted as a data row; every other
	 * type becomes a status row.
	 */
	private static final String NUTZDATEN = "Nutzdaten";
	/**
	 * Cell separator used by btnDrucken when writing the print file.
	 */
	private static final String TRENN_ZEICHEN = ";";
	/**
	 * Running total of live ResultData records received while started; verarbeiteDavDaten derives
	 * each record's ring-buffer counter from it.
	 */
	private int _resultDataCount = 0;

	/*
	 * Containerobjekt, welche die SortierObjekte für die endgültige Umsetzung der Sortierung beinhaltet
	 */
	List<SortierObjekt>						_spaltenWahl							= new ArrayList<SortierObjekt>();

	/*
	 * true, wenn bei der Start-/Stopp-Button Betätigung eine neue TabellenDatenStruktur erzeugt werden soll, andernfalss
	 * false
	 */
	private boolean							_tabelleNeu								= true;

	/**
	 * Singleton with all stored table displays, read for combo contents and comparisons and
	 * written by speicherAktuelleDarstellungsOption.
	 */
	private AlleTabellenVerwaltungen		_alleTabellenVerwaltungen				= AlleTabellenVerwaltungen.getTabellenVerwaltungInstanz();

	/*
	 * Merker für die letzte gelesene (archivierte) Daten aus dem Archiv. Wird für die nächste Archivabfrage als Startelement
	 * verwendet.
	 */
	private int								_zaehlerArchivDatenAbfrageIndex			= 0;

	/*
	 * true, wenn der Datenempfang durch den Benutzer unterbrochen wurde
	 */
	private boolean							_unterbrechungDurchBenutzer				= false;
	/**
	 * Starts as an empty structure with zero columns, so row counts and flag queries work before
	 * the first fill.
	 */
	private TabellenDatenStruktur			_tabellenDatenStruktur					= new TabellenDatenStruktur(0);
	/**
	 * Set once verarbeiteDavDaten has written a start or interruption status row; live record
	 * batches are only processed after that.
	 */
	private boolean							_statusInfoErzeugt						= false;
	/**
	 * Column names returned by the table object; setzeTabellenInputErneut aligns these columns
	 * left and all others right.
	 */
	private List<String>					_spaltenNamenTyp						= new ArrayList<String>();
	/**
	 * Attribute column names of the current table object; bestimmeSpaltenAuswahl appends them
	 * after the fixed columns.
	 */
	private List<String>					_spaltenNamenArrayList					= new ArrayList<String>();
	/**
	 * Records of live data, configuration data and status entries in arrival order;
	 * aktionTabelleMitRingBufferAufbauen replays them and partial row deletion drops entries from
	 * the head in step with the rows.
	 */
	private List<RingBufferObjekt>			_ringBufferListe						= new ArrayList<RingBufferObjekt>();
	/*
	 * Referenz auf die Liste aller Spaltendarstellungen
	 */
	private AlleSortierungen				_instanzAlleSpalten						= AlleSortierungen.getSpaltenAuswahlInstanz();
	/**
	 * Stored sort definitions; the column definitions use the same class but a separate instance.
	 */
	private AlleSortierungen				_instanzAlleSortierungen				= AlleSortierungen.getSortierInstanz();
	/*
	 * Referenz auf die Liste aller Filter
	 */
	private AlleFilter						_instanzAlleFilter						= AlleFilter.getInstanz();
	/*
	 * Hält den ElementFilter zur Erzeugung der regulären Ausdrücke. Dieser wird erst bei der Auswahl eines Filternamens
	 * erzeugt.
	 */
	private ElementFilter					_elementFilter;
	/**
	 * True once the last archive stream has returned null; btnStartStopp then reads no further
	 * archive data and the start button is disabled.
	 */
	private boolean							_endeArchivDatenErreicht				= false;
	/*
	 * relevant für den Export. Wenn Daten ohne Einheiten exportiert werden sollen, muss das hier auf true gesetzt werden
	 */
	private boolean							_datenOhneEinheit						= false;
	/*
	 * enthält die Pids bzw. Ids der in der Navigation gewählten Objekte
	 */
	private List<String>					_arListGewaehltenObjImBaum				= new ArrayList<String>();
	/*
	 * Enthält die SystemObjekte, die beim Datenverteiler angemeldet sind, mit ihrer Datenbeschreibung.
	 */
	private Map<SystemObject, DataDescription>	_angemeldeteSystemObjekteMapMitDatenbeschreibung	= new HashMap<SystemObject, DataDescription>();
	/*
	 * Stream-Array für die anzufragenden Archivdaten
	 */
	private ArchiveDataStream[]				_archiveDataStream;
	/**
	 * Written inside the progress runnable and read after dialog.run returns, which is how the
	 * worker's outcome reaches bearbeiteArchiveDaten.
	 */
	private boolean							_archivErfolgreichBearbeitet;
	/**
	 * Filled when the ATG combo is refilled; the aspect branch of fuelleCombo iterates it, so the
	 * ATG combo has to be filled first.
	 */
	private List<AttributeGroup>			_atgListe;
	/**
	 * Datenverteiler connection taken from DavDatenVew in the constructor; used for subscriptions
	 * and archive requests.
	 */
	private ClientDavInterface				_dav;
	/*
	 * Datenmodell (Konfiguration) des Datenverteilers
	 */
	private DataModel						_davKonf;
	/*
	 * GUI-Oberfläche der Tabellensicht
	 */
	private GTMDialogGUI					_gui;
	/*
	 * Referenz auf ein GUI-TabellenVerwaltungsObjekt
	 */
	private TabellenVerwaltungEintrag		_guiTabellenVerwaltungEintragVergleichsObj;
	/**
	 * Set through setInstanzArchivVew; guiVergleichsObjFuellen, export, fuelleGUIElemente and
	 * starteArchivanfrage read archive settings through it, so it must be set before they run.
	 */
	private ArchivanfrageDatenGUIVew		_instanzArchivVew;
	/**
	 * Baseline of default settings built by keineDarstellungGewaehltObjFuellen; aenderungErfolgt
	 * compares the GUI against it while no display is chosen.
	 */
	private TabellenVerwaltungEintrag		_keineDarstellungGewaehltObj;
	/**
	 * Row count requested by the last archive load; the archive deletion mode computes how many
	 * rows to drop from it.
	 */
	private int								_maxAnzTabellenZeilenFuerArchiv;
	/**
	 * Text of the selected objects built by fuelleTextFeldGewaehlteKnotenImBaum; export writes it
	 * out, so that method must have run before an export.
	 */
	private StringBuffer					_stringGewaehlteKnoten;
	/**
	 * Structure most recently handed to setInput by setzeTabellenInput.
	 */
	private TabellenDatenStruktur			_tabellenInhaltAktuell;
	/*
	 * Enhält das TabellenObjekt
	 */
	private TabellenObjekt					_tabellenObjekt;
	/*
	 * Enhält die TabellenDatenStruktur
	 */
	private TabellenDatenStruktur			_tabellenStruktur						= _tabellenDatenStruktur;

	/**
	 * Erzeugt die Verwaltung für die übergebene GUI.
	 *
	 * @param gui
	 *            GUI-Oberfläche der Tabellensicht
	 */
	public GTMDialogGUIVerwaltung(GTMDialogGUI gui) {
		// The GUI serves as receiver for subscriptions and supplies every combo, spinner and
		// button read below.
		_ringBufferListe = new ArrayList<RingBufferObjekt>();
		_gui = gui;
		// The connection and its data model are fetched once here; all later object and ATG
		// lookups go through _davKonf.
		_dav = DavDatenVew.getInstanz().getDav();
		_davKonf = _dav.getDataModel();
		// Initial object selection is taken from the current tree selection as pids.
		_arListGewaehltenObjImBaum = BaumHilfsFunktionen.getPidSelektierterObj(BaumHilfsFunktionen.getListeObjekte());
	}

	/**
	 * Unsubscribes every selected object that is still recorded in the subscription map, using the
	 * stored data description so the call matches the earlier subscribeReceiver.
	 */
	public void abmeldenDav() {
		for (String obj : _arListGewaehltenObjImBaum) {
			SystemObject systemObject = ermittleSystemObjekt(obj);
			// Objects that were never subscribed, or that no longer resolve, have no map entry and
			// are skipped.
			if (_angemeldeteSystemObjekteMapMitDatenbeschreibung.get(systemObject) != null) {
				try {
					_dav.unsubscribeReceiver(_gui, systemObject, _angemeldeteSystemObjekteMapMitDatenbeschreibung
					                .get(systemObject));
					// Removing the entry makes a repeated call a no-op for this object.
					_angemeldeteSystemObjekteMapMitDatenbeschreibung.remove(systemObject);
				} catch (Exception e) {
					// A failure is logged and shown, and the loop goes on with the remaining
					// objects, whose map entries stay in place.
					Log.zeigeInterneMultiMeldung("de.elbeto.buv.plugin.gtm.navigation",
					                "Probleme beim Abmelden der Systemobejkte vom Datenverteiler.", e);
					final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
					MessageDialog.openError(shell, "Fehler",
					                "Probleme beim Abmelden der Systemobejkte vom Datenverteiler.");
				}
			}
		}
	}

	/**
	 * Fügt dem Ringbuffer ein Objekt mit Daten hinzu.
	 */
	public void addObjekteRingBuffer(	ArchiveDataKind datenAuszugbaren,
	                                 Data data,
	                                 AttributeGroup attributeGroup,
	                                 Aspect aspect,
	                                 int datenZaehler,
	                                 String pidOrNameOrId,
	                                 long datenZeit,
	                                 int archivDatenZeit) {
		RingBufferObjekt ringBufferObj = new RingBufferObjekt(datenAuszugbaren, data, attributeGroup, aspect,
		                datenZaehler, pidOrNameOrId, datenZeit, archivDatenZeit);
		_ringBufferListe.add(ringBufferObj);
	}

	/**
	 * Fügt dem Ringbuffer ein Objekt mit nur einer Statusinformation hinzu, z.B. "Start" bzw. "Unterbrechung durch den
	 * Benutzer".
	 */
	public void addObjekteRingBufferMitStatusInformation(	String statusText,
	                                                     AttributeGroup attributeGroup,
	                                                     Aspect aspect,
	                                                     int datenZaehler,
	                                                     String pidOrNameOrId,
	                                                     long date) {
		RingBufferObjekt ringBufferObj = new RingBufferObjekt(statusText, attributeGroup, aspect, datenZaehler,
		                pidOrNameOrId, date);
		_ringBufferListe.add(ringBufferObj);
	}

	/**
	 * Reports whether the GUI state differs from the chosen stored display; the two pseudo names
	 * always yield false.
	 */
	public boolean aenderungenEinerGespeichertenDarstellung() {
		boolean aenderung = false;

		if (_alleTabellenVerwaltungen != null) {
			String dartsellung = _gui.getComboDarstellungsName().getText();

			if (!dartsellung.equals(KEINE_DARSTELLUNG) && !dartsellung.equals(BENUTZERSPEZIFISCH)) {
				TabellenVerwaltung tabellenVerwaltung = _alleTabellenVerwaltungen.getTabellenVerwaltungsObjekt(dartsellung);

				if (tabellenVerwaltung != null) {
					List<TabellenVerwaltungEintrag> tabellenVerwaltungEintrageListe = tabellenVerwaltung
					                .getTabellenVerwaltungsEintrag();

					// Refreshes the comparison object from the GUI before comparing.
					guiVergleichsObjFuellen();

					for (TabellenVerwaltungEintrag tblEintrag : tabellenVerwaltungEintrageListe) {
						// Each iteration overwrites the flag, so the result is decided by the last
						// entry of the display.
						aenderung = !_guiTabellenVerwaltungEintragVergleichsObj.equals(tblEintrag);
					}
				}
			}
		}

		return aenderung;
	}

	/**
	 * Wird aufgerufen bei der Änderung von Elementen im Bereich der Tabellendarstellung bzw. Änderung von gewählten
	 * Option.<br>
	 */
	public void aenderungErfolgt() {
		// Re-evaluates the save button after any GUI change and switches to the user-specific
		// entry when the defaults are left.
		boolean aenderung = false;
		if (_alleTabellenVerwaltungen != null) {

			// GUI-Informationen in ein vergleichsObj schreiben
			guiVergleichsObjFuellen();

			String dartsellung = _gui.getComboDarstellungsName().getText();

			// Keine Darstellung ausgewählt
			if (dartsellung.equals(KEINE_DARSTELLUNG)) {
				// Vergleich notwendig
				if (!_guiTabellenVerwaltungEintragVergleichsObj.equals(_keineDarstellungGewaehltObj)) {
					// The last combo item is BENUTZERSPEZIFISCH, so leaving the default settings
					// moves the display combo to that entry.
					_gui.getComboDarstellungsName().select(_gui.getComboDarstellungsName().getItemCount() - 1);
				}
			} else {
				// Benutzerspezifisch
				if (dartsellung.equals(BENUTZERSPEZIFISCH)) {
					System.out.println("");
				} else {
					TabellenVerwaltung tabellenVerwaltung = _alleTabellenVerwaltungen
					                .getTabellenVerwaltungsObjekt(dartsellung);

					if (tabellenVerwaltung != null) {
						List<TabellenVerwaltungEintrag> tabellenVerwaltungEintrageListe = tabellenVerwaltung
						                .getTabellenVerwaltungsEintrag();

						// As in aenderungenEinerGespeichertenDarstellung, the last entry's
						// comparison decides the flag.
						for (TabellenVerwaltungEintrag tblEintrag : tabellenVerwaltungEintrageListe) {
							aenderung = !_guiTabellenVerwaltungEintragVergleichsObj.equals(tblEintrag);
						}
					}
				}
			}
			// Saving is enabled only for a stored display that differs; with either pseudo name
			// the flag stays false and the button is disabled.
			_gui.getBtnSpeichern().setEnabled(aenderung);
		}
	}

	/**
	 * Übernimmt ggf. (nach Rückfrage) die Knotenauswahl einer gespeicherten Darstellung.
	 *
	 * @param gewaehlteKnotenBaum
	 *            Liste mit den gewählten Objekten der gespeicherten Darstellung
	 * @param istSelektionUebernehmen
	 *            true, wenn die Auswahl ohne Rückfrage übernommen werden soll
	 */
	private void aktionOeffneAbfrageDialogKnotenAuswahl(List<String> gewaehlteKnotenBaum,
	                boolean istSelektionUebernehmen) {
		// The stored node selection replaces the current one either directly or after a yes/no
		// question, and the dependent combos are refilled afterwards.
		boolean selektionAusVewUebernehmen = istSelektionUebernehmen;

		if (!istSelektionUebernehmen) {
			Shell shell = new Shell();
			MessageBox messageBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			messageBox.setText("Knotenauswahl");
			messageBox.setMessage("Möchten Sie die Knotenauswahl der gespeicherten Darstellung übernehmen?");
			selektionAusVewUebernehmen = messageBox.open() == SWT.YES;

		}
		if (selektionAusVewUebernehmen) {
			// The list object is kept and its content replaced, so other holders of the same
			// reference see the new selection.
			_arListGewaehltenObjImBaum.clear();
			_arListGewaehltenObjImBaum.addAll(gewaehlteKnotenBaum);

			// The object type is derived from the new pids; when that yields null it falls back to
			// the type of the object named in the GUI's type field.
			SystemObjectType objTypNeuGewaehlt = BaumHilfsFunktionen
			                .bestimmeTypDerListePid(_arListGewaehltenObjImBaum);

			if (objTypNeuGewaehlt == null) {
				objTypNeuGewaehlt = BaumHilfsFunktionen.bestimmeTypDesObjektes(_davKonf
				                .getObject(_gui.getObjTyp()));
			}

			if (objTypNeuGewaehlt != null) {
				_gui.getTxtObjTyp().setText(objTypNeuGewaehlt.getPidOrId());
			}
		}
		// Current ATG and aspect are captured first, because fuelleCombo clears the ATG and aspect
		// combos and these values are passed back to reselect them if still offered.
		String atg = _gui.getComboAtg().getText();
		String asp = _gui.getComboAsp().getText();

		fuelleCombo(_gui.getComboAtg(), atg);
		fuelleCombo(_gui.getComboAsp(), asp);
		fuelleTextFeldGewaehlteKnotenImBaum(_arListGewaehltenObjImBaum);
	}

	/**
	 * Setzt die gewählte Sortierung auf der TabellenDatenStruktur bzw. schaltet die Sortierung aus.
	 *
	 * @param sortieren
	 *            true, wenn sortiert werden soll, sonst false
	 */
	private void aktionSortierenDurchfuehren(boolean sortieren) {

		// Builds the list of column titles to sort by from the stored sort definition selected in
		// the combo, then hands it to the structure or switches sorting off.
		LinkedList<SpaltenElement> listeSpaltenElemente = new LinkedList<SpaltenElement>();
		// Callers only get here with a selection index of 0 or more; index -1 would make getItem
		// throw.
		String sortierungsName = _gui.getComboSortierung().getItem(_gui.getComboSortierung().getSelectionIndex());
		Sortierung sortierung = _instanzAlleSortierungen.getSortierungObjekt(sortierungsName);

		if (sortierung != null) {
			// Only the chosen sort objects of the definition's last entry remain in _spaltenWahl.
			for (SortierungEintrag sortierEintrag : sortierung.getSortierungEintraege()) {
				_spaltenWahl = sortierEintrag.getGewaehlteSortierObj();
			}

			// Sort order follows _spaltenWahl; each column whose title text equals a sort object's
			// choice gets that object's direction and is appended to the list.
			for (SortierObjekt sortierObj : _spaltenWahl) {
				for (int i = 0; i < _tabellenDatenStruktur.getAlleSpaltenTitelAlsListe().size(); i++) {

					if (_tabellenDatenStruktur.getSpaltenTitel(i).toString()
					                .equals(sortierObj.getSortierWahl())) {
						SpaltenElement spaltenElement = _tabellenDatenStruktur.getSpaltenTitel(i);
						spaltenElement.setAufsteigend(sortierObj.isAufsteigend());
						listeSpaltenElemente.add(spaltenElement);
					}
				}
			}
		}
		// With sorting on, the sort list is set and the table input reset; with sorting off the
		// input is reset only when a viewer exists and real rows are present.
		if (sortieren) {
			_tabellenDatenStruktur.setSortieren(true);

			_tabellenDatenStruktur.setSortierung(listeSpaltenElemente);
			_tabellenInhaltAktuell = _tabellenDatenStruktur;
			setzeTabellenInput();
		} else {
			_tabellenDatenStruktur.setSortieren(false);

			if (_gui.getTableViewer() != null && getAnzahlZeilen(_tabellenDatenStruktur) > 0) {
				_tabellenInhaltAktuell = _tabellenDatenStruktur;
				setzeTabellenInput();
			}
		}
	}

	/**
	 * Rebuilds the table for the current selection: new table object and structure, old rows and
	 * header removed, new header, one-time viewer setup, optional configuration data, then filter,
	 * sort and column settings in that order.
	 */
	protected void aktionTabelleFuellen() {
		_spaltenNamenArrayList = new ArrayList<String>();

		// Tabellenobjekt wird erzeugt
		_tabellenObjekt = erzeugeTabellenObj(_arListGewaehltenObjImBaum);
		_spaltenNamenArrayList = _tabellenObjekt.getSpaltenNamen();
		// Tabellendatenstruktur wird erzeugt
		_tabellenDatenStruktur = new TabellenDatenStruktur(_tabellenObjekt.getSpaltenNamen().size());

		// On refills only, the attribute maximum map of the new table object's spo is emptied at
		// this point.
		if (!_tabelleNeu && _tabellenObjekt.getSpo() != null) {
			_tabellenObjekt.getSpo().getMapAttributMaxWertDarzustellenderAttribute().clear();
		}

		// The rows of the previous structure are cleared before _tabellenStruktur is replaced by
		// the new one.
		if (_gui.isTabelleSchonMalGefuellt()) {

			if (_tabellenStruktur != null) {
				loescheTabellenZeilen(ALLE);

			}
		}

		// erzeugeTabellenDatenStruktur also assigns _tabellenStruktur, so from here both fields
		// refer to the same structure.
		_tabellenDatenStruktur = erzeugeTabellenDatenStruktur(_tabellenObjekt);

		_tabellenDatenStruktur.setAenderungsDarstellung(_gui.getBtnAenderungsDarstellung().getSelection());
		// The old columns must be disposed before the new header is created, or the header would
		// be appended after them.
		loescheKopfzeile();

		// Tabellenkopf in Tabelle erzeugen
		_tabellenDatenStruktur.erzeugeTabellenKopfzeile(_gui.getTableViewer(), true);

		// Providers and drag-and-drop are set up only on the first fill of this instance, since
		// SWT allows one drag source and one drop target per control.
		if (_tabelleNeu) {
			_gui.getTableViewer().setContentProvider(new ContentProviderTabellenDatenStruktur());
			_gui.getTableViewer().setLabelProvider(new LabelProviderTabellenDatenStrukturGTM());

			int ops = DND.DROP_MOVE;
			Transfer[] dragTransfers = new Transfer[] { TextTransfer.getInstance() };
			DragAdapter dragAdapter = new DragAdapter(_gui.getTableViewer(), _tabellenDatenStruktur);

			Transfer[] dropTransfers = new Transfer[] { TextTransfer.getInstance() };
			DropAdapter dropAdapter = new DropAdapter(_gui.getTableViewer(), _tabellenDatenStruktur);

			_gui.getTableViewer().addDragSupport(ops, dragTransfers, dragAdapter);
			_gui.getTableViewer().addDropSupport(ops, dropTransfers, dropAdapter);
			_gui.setTabelleSchonMalGefuellt(true);
			_tabelleNeu = false;
		}

		// Configuration data are not streamed, so they are fetched and added right away when that
		// mode is checked.
		if (_gui.getCheckKonfDaten().getSelection()) {
			bestimmeKonfigurierendeDaten();
		}

		// Sets column alignment, trims surplus rows outside archive mode and sets the viewer
		// input.
		setzeTabellenInputErneut();

		aktualisiereDarstellungBzglGewaehlterFilter();
		aktualisiereDarstellungBzglGewaehlterSortierung();
		aktualisiereDarstellungBzglGewaehlterSpalten();
	}

	/**
	 * Baut die Tabelle neu auf und befüllt sie mit den Daten aus dem Ringbuffer.
	 */
	protected void aktionTabelleMitRingBufferAufbauen() {
		// Tabellenobjekt wird erzeugt
		_tabellenObjekt = erzeugeTabellenObj(_arListGewaehltenObjImBaum);
		// Tabellendatenstruktur wird erzeugt
		_tabellenDatenStruktur = new TabellenDatenStruktur(_tabellenObjekt.getSpaltenNamen().size());

		_tabellenDatenStruktur = erzeugeTabellenDatenStruktur(_tabellenObjekt);
		_tabellenDatenStruktur.setAenderungsDarstellung(_gui.getBtnAenderungsDarstellung().getSelection());

		// Kopfzeile löschen
		int anzahlSpalten = _gui.getTableViewer().getTable().getColumnCount();

		// Column 0 is disposed repeatedly because the remaining columns shift down after each
		// disposal.
		for (int i = 0; i < anzahlSpalten; i++) {
			_gui.getTableViewer().getTable().getColumn(0).dispose();
		}
		// Tabellenkopf in Tabelle erzeugen
		_tabellenDatenStruktur.erzeugeTabellenKopfzeile(_gui.getTableViewer(), true);
		_gui.getTableViewer().setContentProvider(new ContentProviderTabellenDatenStruktur());
		_gui.getTableViewer().setLabelProvider(new LabelProviderTabellenDatenStrukturGTM());
		_gui.setTabelleSchonMalGefuellt(true);
		// Tabelle leeren
		loescheTabellenZeilen(ALLE);
		// Entries without Data are replayed as status rows and the others as data rows; the replay
		// does not add new ring-buffer entries, and each row reloads the table.
		for (RingBufferObjekt rbObj : _ringBufferListe) {

			if (rbObj.getData() == null) {
				konvertiereDavDatenMitStatusInformation(rbObj.getStatusText(), rbObj.getPidOrNameOrId(),
				                rbObj.getDate(), true, _gui.getCheckArchiv().getSelection());
			} else {
				konvertiereDavDatenZuZeilenObjekt(rbObj.getDataKind(), rbObj.getData(), rbObj.getPidOrNameOrId(),
				                rbObj.getDate(), rbObj.getDateDatenArchiv(), true, _gui.getCheckArchiv().getSelection(),
				                _gui.getSpinnerAnzahlVarAtt().getSelection());
			}
		}
	}

	/**
	 * Refreshes the GUI from the chosen display without asking about its node selection, then
	 * reapplies filter, sort and columns.
	 */
	protected void aktualisiereDarstellungBeiFocuserhalt() {
		fuelleGUIElemente(false);
		aktualisiereDarstellungBzglGewaehlterFilter();
		aktualisiereDarstellungBzglGewaehlterSortierung();
		aktualisiereDarstellungBzglGewaehlterSpalten();
	}

	/**
	 * Turns the selected stored filter into regular expressions and installs them as a
	 * TabellenFilter on the current structure.
	 */
	protected void aktualisiereDarstellungBzglGewaehlterFilter() {
		// Nur wenn in der Filter-Combobox ein Eintrag ausgewählt ist
		if (_gui.getComboFilter().getSelectionIndex() >= 0) {
			// Ids run on across all filter entries, so every expression gets a distinct id
			// starting at 0.
			int count = 0;
			XmlFilterVerwaltung xmlFilter = new XmlFilterVerwaltung();

			_elementFilter = new ElementFilter(xmlFilter.bestimmeNaechsteFreieIdElementFilter(), _gui.getComboFilter()
			                .getItem(_gui.getComboFilter().getSelectionIndex()));

			Filter filter = _instanzAlleFilter.getFilterObjekt(_gui.getComboFilter().getItem(_gui.getComboFilter()
			                .getSelectionIndex()));

			// The placeholder at index 0 has no stored filter, so the ElementFilter stays without
			// expressions.
			if (filter != null) {
				List<FilterEintrag> filterEintraege = filter.getFilterEintraege();

				for (FilterEintrag fe : filterEintraege) {
					ArrayList<ZeilenObjekt> tabellenZeilen = new ArrayList<ZeilenObjekt>();
					tabellenZeilen.addAll(fe.getTabellenZeilen());
					for (ZeilenObjekt zeile : tabellenZeilen) {
						// Attribute 1 and attribute 2 of each stored filter row are passed to the
						// ElementRegEx in that order.
						_elementFilter.addRegEx(new ElementRegEx(count, zeile.getAttribut(1).toString(), zeile
						                .getAttribut(2).toString()));
						count++;
					}
				}
				xmlFilter.addElementFilter(_elementFilter);
			}
			// Es muss auch geprüft werden, ob der TableViewer nicht null ist -> NPE
			if (_gui.getTableViewer() != null && getAnzahlZeilen(_tabellenDatenStruktur) >= 0 && _tabellenDatenStruktur
			                .getAnzahlAttribute() > 0) {

				TabellenDatenStruktur.TabellenFilter tabellenFilter = _tabellenDatenStruktur.new TabellenFilter(
				                _tabellenDatenStruktur.getAnzahlAttribute(), _tabellenDatenStruktur);

				// durch die definierten Regulären Ausdrücke gehen
				for (ElementRegEx elementRegEx : _elementFilter.getRegex()) {

					try {
						ElementRegEx regEx = elementRegEx;
						int id = regEx.getId();
						String stringRegEx = regEx.getRegEx();

						if (stringRegEx.isEmpty()) {
							// An empty expression is replaced by one that matches any text, so
							// that position does not exclude rows.
							stringRegEx = ".*";
						}
						TabellenDatenStruktur.FilterAusdruck filterAusdruck = _tabellenDatenStruktur.new FilterAusdruck(
						                id, stringRegEx, _tabellenDatenStruktur);
						tabellenFilter.setFilterAusdruck(id, filterAusdruck);
					} catch (Exception e) {
						final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
						MessageDialog.openError(shell, "Fehler",
						                String.format("Es sind Probleme bei der Filteranwendung aufgetreten,%s%s",
						                                Konstanten.NEWLINE,
						                                "bitte kontrollieren Sie die Filterangaben!"));
					}
				}
				_tabellenDatenStruktur.setTabellenFilter(tabellenFilter);
				// Only a real filter entry, index above 0, switches filtering on; the placeholder
				// leaves all rows visible.
				boolean filtern = _gui.getComboFilter().getSelectionIndex() > 0 ? true : false;
				_tabellenDatenStruktur.setGefiltert(filtern);

				try {
					_tabellenInhaltAktuell = _tabellenDatenStruktur;
					setzeTabellenInput();
				} catch (Exception e) {
					// Fehler beim Setzen des Tabelleninputs werden ignoriert
				}
			}
		}
	}

	/**
	 * Index 0 switches sorting off, an index above 0 applies the chosen definition, and index -1
	 * leaves the table unchanged.
	 */
	protected void aktualisiereDarstellungBzglGewaehlterSortierung() {

		if (_gui.getComboSortierung().getSelectionIndex() == 0) {
			aktionSortierenDurchfuehren(false);
		} else {
			if (_gui.getComboSortierung().getSelectionIndex() > 0) {
				aktionSortierenDurchfuehren(true);
			}
		}
	}

	/**
	 * A chosen column definition is applied only after a reset to default order and widths, so
	 * columns hidden by an earlier definition become visible again.
	 */
	protected void aktualisiereDarstellungBzglGewaehlterSpalten() {
		if (_gui.getComboSpalten().getSelectionIndex() == 0) {
			spaltenAuswahl(false);
		} else {
			if (_gui.getComboSpalten().getSelectionIndex() > 0) {
				spaltenAuswahl(false);
				spaltenAuswahl(true);
			}
		}
	}

	/**
	 * Meldet alle gewünschte Systemobjekte, die im Baum ausgewählt wurden, am Datenverteiler an.
	 *
	 * @param atgPid
	 * @param aspPid
	 */
	private void anmeldenDav(String atgPid, String aspPid) {

		// Subscribes each selected object with the ATG and aspect given as pids and records each
		// success with its data description.
		SystemObject systemObject = null;
		// Delayed receive options are used together with the plain receiver role.
		ReceiveOptions anmeldeoptionen = ReceiveOptions.delayed();
		ReceiverRole empfaengerrolle = ReceiverRole.receiver();
		// Leert die Liste
		_angemeldeteSystemObjekteMapMitDatenbeschreibung.clear();

		for (String obj : _arListGewaehltenObjImBaum) {
			systemObject = null;
			long gewaehlteObjId = 0;

			try {
				// Entries are tried first as numeric id and then as pid; a non-numeric entry keeps
				// the initial id value for the id lookup.
				gewaehlteObjId = Long.parseLong(obj);
			} catch (NumberFormatException e) {
				// NumberFormatException wird geworfen, wenn statt IDs pids stehen
			}
			if (_davKonf.getObject(gewaehlteObjId) != null) {
				systemObject = _davKonf.getObject(gewaehlteObjId);
			} else {
				if (_davKonf.getObject(obj) != null) {
					systemObject = _davKonf.getObject(obj);
				} else {
					Log.zeige(Log.erzeugeMeldung(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation",
					                String.format("Das Objekt existiert nicht: %s", obj)));
				}
			}

			AttributeGroup attributgruppe = _davKonf.getAttributeGroup(atgPid);
			Aspect aspekt = _davKonf.getAspect(aspPid);
			DataDescription datenbeschreibung = new DataDescription(attributgruppe, aspekt);

			final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

			// An unresolved object gets a warning in the log and an error dialog, and the loop
			// continues with the next object.
			if (systemObject == null) {
				MessageDialog.openError(shell, "Fehler", "Das angegebene SystemObjekt existiert nicht!");
			} else {
				try {
					// The GUI object is registered as receiver, so updates for this object go to
					// it.
					_dav.subscribeReceiver(_gui, systemObject, datenbeschreibung, anmeldeoptionen, empfaengerrolle);
					_angemeldeteSystemObjekteMapMitDatenbeschreibung.put(systemObject, datenbeschreibung);
				} catch (Exception e) {
					MessageDialog.openError(shell, "Fehler",
					                "Die Objekte konnten nicht beim Datenverteiler angemeldet werden! ");
				}
			}
		}
	}

	@Override
	public void archivGuiDatenGeaendert() {
		// Called by the archive GUI when its settings change, so the save button follows archive
		// changes too.
		aenderungErfolgt();
	}

	/**
	 * Liest die Archivdaten aus den Archivdatenströmen und überträgt sie in die Tabelle.
	 *
	 * @param maxAnzDaten
	 *            maximale Anzahl der zu lesenden Archivdaten
	 * @param istTabelleNeuLaden
	 *            true, wenn die Tabelle anschließend neu geladen werden soll
	 * @return true, wenn die Bearbeitung erfolgreich war
	 */
	private boolean bearbeiteArchiveDaten(final int maxAnzDaten, final boolean istTabelleNeuLaden) {

		// Reset first, so the method returns false unless the worker finishes without an
		// exception.
		_archivErfolgreichBearbeitet = false;

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell()) {

			// The cancel button is suppressed, so the user cannot stop the read once it has begun.
			@Override
			protected void createCancelButton(Composite parent) {
				// Kein Canceln erlaubt
			}
		};

		// The spinner is read here on the UI thread, because SWT widgets may not be accessed from
		// the forked worker.
		final int anzahlVarAtt = _gui.getSpinnerAnzahlVarAtt().getSelection();

		IRunnableWithProgress run = new IRunnableWithProgress() {

			@Override
			public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					monitor.beginTask("Bearbeitung der Archivdaten...", IProgressMonitor.UNKNOWN);
					monitor.subTask("Ermittle die Archivdaten...");

					List<ArchiveData> listeArchiveData = new ArrayList<ArchiveData>();

					if (_archiveDataStream != null) {
						int i = 0;
						// Reading resumes at the stream where the previous call stopped; take
						// blocks until the next record arrives and returns null at the end of a
						// stream.
						for (i = _zaehlerArchivDatenAbfrageIndex; i < _archiveDataStream.length; i++) {
							ArchiveData archivDaten = _archiveDataStream[i].take();

							// take is called again only while the list is below the limit, so no
							// record already taken is lost. Example: limit 3 and stream 0 with 2
							// records collects both, hits null and moves on to stream 1 for the
							// third.
							while (archivDaten != null && listeArchiveData.size() < maxAnzDaten) {
								listeArchiveData.add(archivDaten);
								if (listeArchiveData.size() < maxAnzDaten) {
									archivDaten = _archiveDataStream[i].take();
								}
							}

							// The end of the archive data is reached only when the last stream has
							// returned null.
							if (i == _archiveDataStream.length - 1 && archivDaten == null) {
								_endeArchivDatenErreicht = true;
							}

							// Stopping on the limit stores the current stream index, so the next
							// call continues in the same stream, which may still hold records.
							if (_endeArchivDatenErreicht || listeArchiveData.size() == maxAnzDaten) {
								_zaehlerArchivDatenAbfrageIndex = i;
								_gui.setStart(false);
								break;
							}
						}
					}

					monitor.subTask("Konvertiere die Archivdaten in die Tabellenobjekte...");
					for (ArchiveData archivDaten : listeArchiveData) {
						// Records that are not Nutzdaten become status rows with the text
						// DavDatenVew derives from their data type.
						if (!archivDaten.getDataType().toString().equals(NUTZDATEN)) {
							String statusText = DavDatenVew.getInstanz().bestimmeStatusText(
							                archivDaten.getDataType());

							konvertiereDavDatenMitStatusInformation(statusText, archivDaten.getObject()
							                .getPidOrNameOrId(), archivDaten.getDataTime(), false, true);
						} else {
							// The tables are not reloaded per row here; with istTabelleNeuLaden
							// the whole table is refreshed once after the loop.
							konvertiereDavDatenZuZeilenObjekt(archivDaten.getDataKind(), archivDaten.getData(),
							                archivDaten.getObject().getPidOrNameOrId(), archivDaten.getDataTime(),
							                archivDaten.getArchiveTime(), false, true, anzahlVarAtt);
						}
					}

					if (istTabelleNeuLaden) {
						monitor.subTask("Aktualisiere die Tabelle...");

						// The button is enabled on the UI thread via syncExec because this code
						// runs in the worker; it stays disabled once the archive end is reached.
						Display.getDefault().syncExec(new Runnable() {

							@Override
							public void run() {
								_gui.getBtnStartStopp().setEnabled(!_endeArchivDatenErreicht);
							}
						});
						tabelleNeuLaden();
					}

					_archivErfolgreichBearbeitet = true;

				} catch (final Exception e) {
					Log.zeigeInterneMultiMeldung("de.elbeto.buv.plugin.gtm.navigation",
					                "Probleme bei der Archivdatenverarbeitung.", e);

					Display.getDefault().syncExec(new Runnable() {

						@Override
						public void run() {
							MessageDialog.openError(_gui.getShell(), "Fehler",
							                "Probleme bei der Archivdatenverarbeitung.");
						}
					});
				}
			}
		};

		try {
			// The first argument forks the runnable into a separate thread; the call returns after
			// it has finished.
			dialog.run(true, true, run);

		} catch (final Exception e) {
			Log.zeigeInterneMultiMeldung("de.elbeto.buv.plugin.gtm.navigation",
			                "Probleme bei der Archivdatenverarbeitung.", e);
			MessageDialog.openError(_gui.getShell(), "Fehler", "Probleme bei der Archivdatenverarbeitung.");
		}

		return _archivErfolgreichBearbeitet;
	}

	/**
	 * Liest die konfigurierenden Daten der gewählten Objekte und überträgt sie in die Tabelle.
	 */
	private void bestimmeKonfigurierendeDaten() {
		// Reads configuration data for each selected object with the chosen ATG and aspect and
		// adds them as rows and ring-buffer entries.
		DataModel konfiguration = DavDatenVew.getInstanz().getDav().getDataModel();
		AttributeGroup atgSelektiert = konfiguration.getAttributeGroup(_gui.getComboAtg().getText());
		int zaehler = 0;
		Date date = new Date();
		List<SystemObject> gewaehlteSystemObjekte = new ArrayList<SystemObject>();

		// Objects are looked up by pid text only here, without the numeric-id attempt used
		// elsewhere.
		for (String gewaehlteObj : _arListGewaehltenObjImBaum) {
			_davKonf.getObject(gewaehlteObj);
			gewaehlteSystemObjekte.add(_davKonf.getObject(gewaehlteObj));
		}

		for (SystemObject so : gewaehlteSystemObjekte) {
			Aspect aspGewaehlt = null;
			List<SystemObject> listSo = new ArrayList<SystemObject>();
			listSo.add(so);

			// The aspect is the one whose pid equals the aspect combo text; without such a match,
			// or without the ATG, the object adds no rows.
			for (Aspect asp : BaumHilfsFunktionen.bestimmeAspekte(atgSelektiert, true)) {
				if (asp.getPid().equals(_gui.getComboAsp().getText())) {
					aspGewaehlt = asp;
				}
			}

			if (atgSelektiert != null && aspGewaehlt != null) {
				Data[] konfigurierendeDaten = konfiguration.getConfigurationData(listSo, atgSelektiert, aspGewaehlt);

				if (konfigurierendeDaten != null) {
					for (Data konfData : konfigurierendeDaten) {
						if (konfData != null) {
							// The counter numbers only data records, starting at 1, for the
							// ring-buffer entries.
							zaehler++;
							// Configuration data get kind ONLINE, the current time as data time
							// and 0 as archive time.
							konvertiereDavDatenZuZeilenObjekt(ArchiveDataKind.ONLINE, konfData, so.getPidOrNameOrId(),
							                date.getTime(), 0L, true, _gui.getCheckArchiv().getSelection(),
							                _gui.getSpinnerAnzahlVarAtt().getSelection());
							addObjekteRingBuffer(ArchiveDataKind.ONLINE, konfData, atgSelektiert, aspGewaehlt,
							                zaehler, so.getPidOrNameOrId(), date.getTime(), 0);
						} else {
							// A missing record yields a "keine Daten" status row, which is not put
							// into the ring buffer, so a rebuild from the ring buffer omits it.
							konvertiereDavDatenMitStatusInformation("keine Daten", so.getPidOrNameOrId(),
							                date.getTime(), true, _gui.getCheckArchiv().getSelection());
						}
					}
				} else {
					konvertiereDavDatenMitStatusInformation("keine Daten", so.getPidOrNameOrId(), date.getTime(),
					                true, _gui.getCheckArchiv().getSelection());
				}
			}
		}
	}

	/**
	 * Umsetzung der Spaltenauswahl
	 *
	 * @return Liste der ausgewählten Spaltennamen
	 */
	private List<String> bestimmeSpaltenAuswahl() {
		// Returns the column names to show, in order. Example: with archive off and attributes a
		// and b, no selection yields Art, Datenzeit, Objekt, a, b.
		List<String> spaltenAuswahl = new ArrayList<String>();
		String soName = _gui.getSelektierteSpalte();

		// The archive layout has the extra Archivzeit column, so the fixed part holds four names
		// in archive mode and three otherwise.
		if (soName.equals(KEINE_SPALTENAUSWAHL) && _spaltenNamenArrayList != null) {

			// Entnehme erst die Archiv- bzw. Standardspalten
			if (_gui.getCheckArchiv().getSelection()) {
				spaltenAuswahl.addAll(Arrays.asList(_arArchivSpaltenAuswahl));
			} else {
				spaltenAuswahl.addAll(Arrays.asList(_arNormalSpaltenAuswahl));
			}
			// Entnehme alle Tabellenspalten
			spaltenAuswahl.addAll(_spaltenNamenArrayList);
		} else {
			// Every stored column definition is scanned, and the chosen rows of all entries of the
			// one with the selected name are concatenated.
			for (String spaltenName : _instanzAlleSpalten.getSortierungArray()) {
				Sortierung spalte = _instanzAlleSpalten.getSortierungObjekt(spaltenName);

				if (spalte.getSortierungName().equals(soName)) {
					List<SortierungEintrag> spaltenEintraege = spalte.getSortierungEintraege();

					for (SortierungEintrag se : spaltenEintraege) {
						spaltenAuswahl.addAll(se.getGewaehlteZeilen());
					}
				}
			}
		}
		return spaltenAuswahl;
	}

	/**
	 * Resolves each selected entry by id or pid as anmeldenDav does; unresolved entries are only
	 * logged, so the result can be shorter than the selection.
	 */
	private Collection<Object> bestimmeSystemObjekteDerGewaehltenObjekte() {
		Collection<Object> gewaehlteSystemObjekte = new ArrayList<Object>();
		long gewaehlteObjId = 0;

		for (String gewaehlteObj : _arListGewaehltenObjImBaum) {
			gewaehlteObjId = 0;

			try {
				gewaehlteObjId = Long.parseLong(gewaehlteObj);
			} catch (NumberFormatException e) {
				// NumberFormatException wird geworfen, wenn statt IDs pids stehen
			}
			if (_davKonf.getObject(gewaehlteObjId) != null) {
				gewaehlteSystemObjekte.add(_davKonf.getObject(gewaehlteObjId));
			} else {
				if (_davKonf.getObject(gewaehlteObj) != null) {
					gewaehlteSystemObjekte.add(_davKonf.getObject(gewaehlteObj));
				} else {
					Log.zeige(Log.erzeugeMeldung(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation",
					                String.format("Das Objekt existiert nicht: %s", gewaehlteObj)));
				}
			}
		}
		return gewaehlteSystemObjekte;
	}

	/**
	 * A numeric string is tried as id first; if it does not parse or the id does not resolve, the
	 * same string is looked up as pid. Example: "123" becomes id 123, while "a.b" goes straight to
	 * the pid lookup.
	 */
	private SystemObject ermittleSystemObjekt(String obj) {
		try {
			SystemObject systemObject = _davKonf.getObject(Long.parseLong(obj));
			if (systemObject != null) {
				return systemObject;
			}
		} catch (NumberFormatException e) {
			// NumberFormatException wird geworfen, wenn statt IDs pids stehen
		}
		return _davKonf.getObject(obj);
	}

	/**
	 * Bestimmt alle Elemente des Data-Objektes in rekursiver Weise.
	 *
	 * @param data
	 *            Data Objekt
	 * @param listZeilenInhalt
	 *            enthält die bestimmten Data-Elemente
	 * @param pref
	 *            prefix der Data-Elemente
	 * @param ersterDurchlauf
	 *            true, wenn dies der erste Durchlauf der Methode ist (true-nur beim ersten Mal, keine Rekursion), sonst false
	 * @return List<String> Liste der bestimmten Data-Elemente
	 */
	private ArrayList<String> bestimmeZeilenObjektInhaltAlsListe(	Data data,
	                                                             ArrayList<String> listZeilenInhalt,
	                                                             String pref,
	                                                             boolean ersterDurchlauf,
	                                                             String teilStringNichtRelevant,
	                                                             int anzahlVarAtt) {

		// Only the top-level call sets the root name plus a dot; recursive calls pass it on so it
		// can be stripped from array prefixes.
		if (ersterDurchlauf) {
			teilStringNichtRelevant = new StringBuilder(String.valueOf(data.getName())).append(".").toString();
		}

		// Arrays are either expanded to a fixed number of elements or rendered as one cell,
		// depending on the spinner value and the configured maxima.
		if (data.isArray()) {
			Data.Array datenArray = data.asArray();

			// The key is the prefix without the root name, combined with the array name; it is
			// looked up in the spo's map of configured element counts.
			String relevanteTeilString = pref.replace(teilStringNichtRelevant, "");
			relevanteTeilString = BaumVerwaltung.getInstanz().erzeugePrefixFuerSpaltenNamen(relevanteTeilString,
			                data.getName());
			Set<String> listeAllerSchluessel = _tabellenObjekt.getSpo().getMapAttributMaxWertDarzustellenderAttribute()
			                .keySet();

			// Es wurde eine Anzahl variabler Attribute festgelegt oder das Array gehört zu den Attributen, die im Vorfeld
			// konfiguriert wurden
			if (anzahlVarAtt != 0
			                || _tabellenObjekt.getSpo().getMapAttributMaxWertDarzustellenderAttribute()
			                                .containsKey(relevanteTeilString)) {
				int maximum_AnzuzeigenderVariablerAttribute_DatenArrayLength = 0;

				// A configured maximum takes precedence over the spinner value.
				if (listeAllerSchluessel.contains(relevanteTeilString)) {
					maximum_AnzuzeigenderVariablerAttribute_DatenArrayLength = _tabellenObjekt.getSpo()
					                .getMapAttributMaxWertDarzustellenderAttribute().get(relevanteTeilString);
				} else {
					maximum_AnzuzeigenderVariablerAttribute_DatenArrayLength = anzahlVarAtt;
				}

				// Immer 0-maximum_AnzuzeigenderVariablerAttribute_DatenArrayLength werden abgearbeitet
				for (int zaehlerAnzahlAtt = 0; zaehlerAnzahlAtt < maximum_AnzuzeigenderVariablerAttribute_DatenArrayLength; zaehlerAnzahlAtt++) {

					// Arrays at least as long as the maximum are cut to that many elements; nested
					// lists and arrays recurse with an indexed prefix and plain elements add their
					// value.
					if (datenArray.getLength() >= maximum_AnzuzeigenderVariablerAttribute_DatenArrayLength) {

						if (datenArray.getItem(zaehlerAnzahlAtt).isList() || datenArray.getItem(zaehlerAnzahlAtt)
						                .isArray()) {
							String zaehler = String.format("[%s]", zaehlerAnzahlAtt);
							String prefixAtt = BaumVerwaltung.getInstanz().erzeugePrefixFuerSpaltenNamen(pref,
							                String.format("%s%s", data.getName(), zaehler));
							bestimmeZeilenObjektInhaltAlsListe(datenArray.getItem(zaehlerAnzahlAtt), listZeilenInhalt,
							                prefixAtt, false, teilStringNichtRelevant, anzahlVarAtt);
						} else {

							if (datenArray.getItem(zaehlerAnzahlAtt).isPlain()) {
								listZeilenInhalt.add(datenArray.getItem(zaehlerAnzahlAtt).valueToString());
							}
						}
					} else {
						// Shorter arrays are recursed for their real elements and padded with
						// empty cells for the missing ones.
						if (datenArray.getLength() < maximum_AnzuzeigenderVariablerAttribute_DatenArrayLength) {
							ArrayList<String> listeZeilenVorBestimmungDerElemente = new ArrayList<String>();
							ArrayList<String> listeZeilenNachBestimmungDerElemente = new ArrayList<String>();

							if (zaehlerAnzahlAtt < datenArray.getLength()) {
								// The cell count that element 0 produces is measured by comparing
								// the list size before and after its recursion.
								if (zaehlerAnzahlAtt == 0) {
									listeZeilenVorBestimmungDerElemente.addAll(listZeilenInhalt);
								}
								String zaehler = String.format("[%s]", zaehlerAnzahlAtt);
								String prefixAtt = BaumVerwaltung.getInstanz().erzeugePrefixFuerSpaltenNamen(pref,
								                String.format("%s%s", data.getName(), zaehler));
								bestimmeZeilenObjektInhaltAlsListe(datenArray.getItem(zaehlerAnzahlAtt),
								                listZeilenInhalt, prefixAtt, false, teilStringNichtRelevant,
								                anzahlVarAtt);

								if (zaehlerAnzahlAtt == 0) {
									listeZeilenNachBestimmungDerElemente.addAll(listZeilenInhalt);
									int differenzAnzahlElemente = listeZeilenNachBestimmungDerElemente.size()
									                - listeZeilenVorBestimmungDerElemente.size();
									Map<String, Integer> mapArrayElementNameWAnzahlFelderDesElementes = new HashMap<String, Integer>();
									mapArrayElementNameWAnzahlFelderDesElementes.putAll(_tabellenObjekt.getSpo()
									                .getMapArrayElementNameWAnzahlFelderDesElementes());
									// The count is stored under the array name alone, so arrays
									// with the same name at different places share one count.
									mapArrayElementNameWAnzahlFelderDesElementes.put(data.getName(),
									                differenzAnzahlElemente);
									// The count is added to those of the arrays measured before.
									_tabellenObjekt.getSpo().setMapArrayElementNameWAnzahlFelderDesElementes(
									                mapArrayElementNameWAnzahlFelderDesElementes);
								}
							} else {
								// Missing positions are padded with as many empty cells as one
								// element produced. Example: maximum 3, length 1 and an element of
								// 2 plain fields give 2 cells plus 2 plus 2 empties, 6 cells, the
								// same as a full array.
								Map<String, Integer> mapArrayElementeAnzahlFelder = new HashMap<String, Integer>();
								mapArrayElementeAnzahlFelder.putAll(_tabellenObjekt.getSpo()
								                .getMapArrayElementNameWAnzahlFelderDesElementes());

								// Without a count for this name, for example an empty array before
								// any element was measured, no padding happens and the row gets
								// fewer cells.
								if (mapArrayElementeAnzahlFelder.containsKey(data.getName())) {
									// Padding happens only when a count is recorded for this
									// array's name.
									int anzahlLeerFelder = mapArrayElementeAnzahlFelder.get(data.getName());

									for (int i = 0; i < anzahlLeerFelder; i++) {
										listZeilenInhalt.add("");
									}
								}
							}
						}
					}
				}
			} else {
				// The whole array is rendered as a single cell by its toString.
				listZeilenInhalt.add(datenArray.toString());
			}
		} else {
			// Each list member recurses with the list name added to the prefix.
			if (data.isList()) {
				Iterator<?> iterator = data.iterator();

				while (iterator.hasNext()) {
					Data nextDataInList = (Data) iterator.next();
					String prefixAtt = BaumVerwaltung.getInstanz().erzeugePrefixFuerSpaltenNamen(pref, data.getName());
					bestimmeZeilenObjektInhaltAlsListe(nextDataInList, listZeilenInhalt, prefixAtt, false,
					                teilStringNichtRelevant, anzahlVarAtt);
				}
			} else {
				if (data.isPlain()) {
					// For exports without units the plain value is taken from its text value only;
					// otherwise valueToString is used.
					if (_datenOhneEinheit) {
						listZeilenInhalt.add(data.asTextValue().getValueText());
					} else {
						listZeilenInhalt.add(data.valueToString());
					}
				}
			}
		}

		// The same list that was passed in is returned after it has been extended.
		return listZeilenInhalt;
	}

	@Override
	public void btnArchivanfrageExportCsvOhneEinheitSelektiert() {
		// The flag is only set for the duration of the export call and cleared right after it.
		_datenOhneEinheit = true;
		btnArchivanfrageExportCsvSelektiert();
		_datenOhneEinheit = false;
	}

	@Override
	public void btnArchivanfrageExportCsvSelektiert() {
		// The start/stop button is disabled because the read below takes every record and leaves
		// nothing for paging.
		_gui.getBtnStartStopp().setEnabled(false);

		// Integer.MAX_VALUE means all records are read without table reloads; the export runs only
		// if the query and the read succeeded.
		if (starteArchivanfrage(Integer.MAX_VALUE, false)) {
			btnExportInCsv();
		}
	}

	@Override
	public void btnArchivanfrageExportHtmlOhneEinheitSelektiert() {
		_datenOhneEinheit = true;
		btnArchivanfrageExportHtmlSelektiert();
		_datenOhneEinheit = false;
	}

	@Override
	public void btnArchivanfrageExportHtmlSelektiert() {
		_gui.getBtnStartStopp().setEnabled(false);

		if (starteArchivanfrage(Integer.MAX_VALUE, false)) {
			btnExportInHtml();
		}
	}

	@Override
	public void btnArchivanfrageSelektiert() {
		// The requested row count is stored for the later archive deletion arithmetic in
		// loescheTabellenZeilen.
		_maxAnzTabellenZeilenFuerArchiv = _gui.getSpinnerMaxZeilen().getSelection();

		starteArchivanfrage(_maxAnzTabellenZeilenFuerArchiv, true);
	}

	public void btnDrucken() {
		// Writes the table as a semicolon-separated file into the temp folder, named with an ISO
		// time stamp, and opens it with the standard action for csv files.
		String dateiName = String.format("%s%sprotokolle_%s.csv", OrdnerEinstellungen.ermittleTempOrdner(),
		                Konstanten.FILESEPARATOR, DatumFunktionen.erstelleISOZeitStempel());
		// The filter, sort and column combos must each have a selection here, since getItem with
		// index -1 throws.
		String titel = String.format(
		                "TLS Sicht Tabelle %n%n%n%nFilter:  %s %nSortierung:  %s %nSpaltenauswahl:  %s %n%n",
		                _gui.getComboFilter().getItem(_gui.getComboFilter().getSelectionIndex()), _gui.getComboSortierung()
		                                .getItem(_gui.getComboSortierung().getSelectionIndex()), _gui.getComboSpalten()
		                                .getItem(_gui.getComboSpalten().getSelectionIndex()));

		List<String> spaltenAuswahl = bestimmeSpaltenAuswahl();

		StringBuilder tabTitel = new StringBuilder();

		for (String spaltenName : spaltenAuswahl) {
			tabTitel.append(String.format("%s%s", spaltenName, TRENN_ZEICHEN));
		}
		tabTitel.append(Konstanten.NEWLINE);

		boolean erfolgreich = true;

		try {
			FileWriter out = new FileWriter(dateiName);
			out.write(titel);
			out.write(tabTitel.toString());

			LinkedList<ITabellenZeile> alleZeilen = _tabellenStruktur.getZeilen();
			// Column order maps each display position to the column's creation index, so cell j
			// comes from the column shown at position j and the file follows the visible order.
			int[] spaltenreihenfolge = _gui.getTableViewer().getTable().getColumnOrder();

			for (ITabellenZeile zeilenObj : alleZeilen) {
				// Only as many cells per row are written as there are selected columns. Example:
				// three selected columns shown in order 2, 0, 1 print attributes 2, 0 and 1.
				for (int j = 0; j < spaltenAuswahl.size(); j++) {
					out.write(zeilenObj.getAttribut(spaltenreihenfolge[j]).toString());
					out.write(TRENN_ZEICHEN);
				}
				out.write(Konstanten.NEWLINE);
			}
			out.close();

		} catch (IOException e) {
			// On a write error the name is cleared, which skips opening the file below.
			erfolgreich = false;
			Log.zeigeInterneMeldung("de.elbeto.buv.plugin.gtm.navigation", e);
		}

		if (!erfolgreich) {
			MessageDialog.openError(
			                _gui.getShell(),
			                "Fehler",
			                new StringBuilder("Es ist ein Fehler aufgetreten. (s. Meldung unten)!").append(
			                                Konstanten.NEWLINE).append(Konstanten.NEWLINE).append(
			                                "Überprüfen Sie, ob die Datei <").append(dateiName).append(">").append(
			                                " geschlossen ist.").toString());
			dateiName = "";
		}
		if (!dateiName.isEmpty()) {
			StandardAktionen.aufrufenStandardWindowsAktionFuerDatei(	1,
			                dateiName,
			                false, "csv", OrdnerEinstellungen.ermittleTempOrdner());
		}
	}

	public void btnExportInCsv() {
		export("csv");
	}

	public void btnExportInHtml() {
		export("html");
	}

	/**
	 * Speichert die aktuelle Darstellung unter dem gewählten Darstellungsnamen.
	 */
	public void btnSpeichern() {
		// Editing displays needs the table-management right of the logged-in user; without it
		// nothing is saved.
		boolean recht = RechteVew.getInstanz().istFunktionFuerAngemeldetenBenutzerErlaubt(
		                "de.elbeto.buv.gtm.datvew.funktionen.tabellenverwaltung");

		if (!recht) {
			MessageDialog.openWarning(_gui.getShell(), "Achtung", String.format(
			                "Sie haben kein Recht die Tabellendarstellungen zu bearbeiten!%s%sDie Tabellendarstellung wird nicht gespeichert!", Konstanten.NEWLINE, Konstanten.NEWLINE));
			return;
		}

		if (MessageDialog.openQuestion(_gui.getShell(), "Speichern",
		                "Soll die aktuelle Darstellung unter dem gewählten Darstellungsnamen gespeichert werden?")) {
			// Saves from the comparison object filled by the last guiVergleichsObjFuellen, which
			// aenderungErfolgt runs on every change that can enable this button.
			speicherAktuelleDarstellungsOption(_gui.getComboDarstellungsName().getText());

			// Run after saving so that the now equal display disables the save button.
			aenderungErfolgt();
		}
	}

	/**
	 * Speichert die aktuelle Darstellung unter einem neu eingegebenen Darstellungsnamen und wählt diese aus.
	 */
	public void btnSpeichernUnter() {
		boolean recht = RechteVew.getInstanz().istFunktionFuerAngemeldetenBenutzerErlaubt(
		                "de.elbeto.buv.gtm.datvew.funktionen.tabellenverwaltung");

		if (!recht) {
			MessageDialog.openWarning(_gui.getShell(), "Achtung", String.format(
			                "Sie haben kein Recht die Tabellendarstellungen zu bearbeiten!%s%sDie Tabellendarstellung wird nicht gespeichert!", Konstanten.NEWLINE, Konstanten.NEWLINE));
			return;
		}

		// The comparison object is refreshed here because speicherAktuelleDarstellungsOption reads
		// the settings from it.
		guiVergleichsObjFuellen();

		IInputValidator validator = new IInputValidator() {

			public String isValid(String text) {
				text = text.trim();

				// Die Eingabezeile darf nicht leer sein
				if (text.length() == 0) {
					// An empty message counts as invalid for InputDialog, so OK stays disabled
					// without showing an error text.
					return "";
				}

				// The two pseudo names are reserved and cannot be used for a stored display.
				if (text.equals(BENUTZERSPEZIFISCH) || text.equals(KEINE_DARSTELLUNG)) {
					return "Der Name ist ungültig !";
				}

				if (_alleTabellenVerwaltungen.getTabellenVerwaltungsObjekt(text) != null) {
					return "Der Name existiert schon !";
				}
				// Only a null return marks the input as valid and enables OK.
				return null; // bedeutet: der Input-Text ist ok!
			}
		};

		InputDialog inputDialog = new InputDialog(_gui.getShell(), "Speichern",
		                "Bitte geben Sie den Darstellungsnamen ein", "", validator);
		if (inputDialog.open() == Window.OK) {
			String darstellung = inputDialog.getValue().trim();

			speicherAktuelleDarstellungsOption(darstellung);

			// The combo is rebuilt so the new name appears before it is selected by text.
			erzeugeComboboxDarstellungsName();

			_gui.getComboDarstellungsName().setText(darstellung);
			// The choice is also stored in the shared GewaehlteDarstellung instance, which
			// btnVerwOeffnen fills in the same way.
			GewaehlteDarstellung.getInstanz().setGewaehlteDarstellung(darstellung);

			aenderungErfolgt(); // Update Button Speichern (ausgrauen)
		}
	}

	/**
	 * Reagiert auf das Betätigen des Start-/Stopp-Buttons. Bei Archivdaten werden die nächsten Archivdaten gelesen,
	 * sonst werden die gewählten Objekte am Datenverteiler an- bzw. abgemeldet.
	 */
	public void btnStartStopp() {

		// The button label and start state are toggled only in live mode; in archive and
		// configuration mode the start state is just set to false.
		if (!_gui.getCheckArchiv().getSelection() && !_gui.getCheckKonfDaten().getSelection()) {
			setzteAbhaengigeButtonsNormalModus();
		} else {
			_gui.setStart(false);
		}
		if (_gui.getCheckArchiv().getSelection()) {
			// Each press pages on: part of the rows is dropped, then the free space is filled.
			// Example: 1000 requested and 1000 shown with spinner 1000 drop 500, then up to 500
			// new records are read.
			if (!_endeArchivDatenErreicht) {
				// Zeilen gemäß Archivmodus löschen
				loescheTabellenZeilen(ARCHIV_50_PROZENT);
				bearbeiteArchiveDaten(_gui.getSpinnerMaxZeilen().getSelection() - getAnzahlZeilen(_tabellenStruktur),
				                true);

				_maxAnzTabellenZeilenFuerArchiv = _gui.getSpinnerMaxZeilen().getSelection();
			}
		} else {
			// In live mode the start state has just been toggled, so true means subscribing and
			// false means unsubscribing.
			if (_gui.isStart()) {
				// The GUI's update is given null before subscribing.
				_gui.update(null);

				// Without ATG or aspect no subscription is made and the button is disabled; the
				// toggled start state is left as it is.
				if (_gui.getComboAtg().getSelectionIndex() == -1 || _gui.getComboAsp().getSelectionIndex() == -1) {
					_gui.getBtnStartStopp().setEnabled(false);
				} else {
					anmeldenDav(_gui.getComboAtg().getText(), _gui.getComboAsp().getText());

					// The mode checkboxes are locked while subscribed, because switching modes
					// would change the meaning of the rows.
					_gui.getCheckArchiv().setEnabled(false);
					_gui.getCheckKonfDaten().setEnabled(false);
					aktualisiereDarstellungBzglGewaehlterFilter();
					aktualisiereDarstellungBzglGewaehlterSortierung();
					aktualisiereDarstellungBzglGewaehlterSpalten();
				}
			} else {
				abmeldenDav();
				// Warten, damit die Anzeige noch bearbeitet werden kann...
				try {
					// Blocks the calling thread for 500 ms after unsubscribing, before the
					// checkboxes are re-enabled.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				_gui.getCheckArchiv().setEnabled(true);
				_gui.getCheckKonfDaten().setEnabled(true);
				_gui.update(null);
			}
		}
	}

	/**
	 * Passes the current display name to the management view through GewaehlteDarstellung and
	 * closes an open instance of that view before the action runs.
	 */
	public void btnVerwOeffnen() {
		GewaehlteDarstellung.getInstanz()
		                .setGewaehlteDarstellung(_gui.getComboDarstellungsName().getText());

		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(
		                "de.elbeto.buv.plugin.gtm.navigation.tabellenverwaltung.view") != null) {
			GuiFunktionen.schliesseSicht("de.elbeto.buv.plugin.gtm.navigation.tabellenverwaltung.view");
		}

		// A non-null result from the action call is treated as missing permission and answered
		// with a warning.
		if (AktionenVew.getInstanz().ausfuehrenAktion("de.elbeto.buv.gtm.datvew.tabellenverwaltung") != null) {
			MessageDialog.openWarning(_gui.getShell(), "Achtung",
			                "Sie haben kein Recht mit dem GUI 'Tabellenverwaltung' zu arbeiten!");
		}
	}

	/**
	 * Archive and configuration mode exclude each other, so checking archive unchecks
	 * configuration before the reset.
	 */
	public void checkArchivDaten() {
		if (_gui.getCheckArchiv().getSelection()) {
			_gui.getCheckKonfDaten().setSelection(false);
			initialisiereBzglArchivOderKonfDaten();
			_gui.anzeigenArchivBereich(true);
			setzeArchivabhaengigeButtons(true);
		} else {
			_gui.anzeigenArchivBereich(false);
			setzeArchivabhaengigeButtons(false);
		}
		// Runs in both branches so the save button follows the mode change.
		aenderungErfolgt();
	}

	public void checkKonfDaten() {
		// Configuration data are loaded in one go, so print and export are allowed as soon as that
		// mode is checked.
		if (_gui.getCheckKonfDaten().getSelection()) {
			_gui.getCheckArchiv().setSelection(false);
			_gui.anzeigenArchivBereich(false);
			erlaubeDruckenUndExport(true);
		} else {
			erlaubeDruckenUndExport(false);
		}
		// Both directions reset the table and the combos, since the available ATGs depend on the
		// mode.
		initialisiereBzglArchivOderKonfDaten();
	}

	private void erlaubeDruckenUndExport(boolean erlauben) {
		_gui.getBtnDrucken().setEnabled(erlauben);
		_gui.getBtnExportInCsv().setEnabled(erlauben);
		_gui.getBtnExportInHtml().setEnabled(erlauben);
	}

	/**
	 * Erzeugt die Combobox für die Darstellungsnamen
	 */
	protected void erzeugeComboboxDarstellungsName() {
		// Fills the display combo with stored displays that match the current mode and whose ATG
		// is offered for the selected objects, framed by the two pseudo names.
		ArrayList<String> list = new ArrayList<String>();

		Collection<Object> gewaehlteSystemObjekte = bestimmeSystemObjekteDerGewaehltenObjekte();

		boolean istKonf;

		// Any exception while reading a checkbox, for example before it exists, counts as
		// unchecked.
		try {
			istKonf = _gui.getCheckKonfDaten().getSelection();

		} catch (Exception e) {
			istKonf = false;
		}

		boolean istArchiv;

		try {
			istArchiv = _gui.getCheckArchiv().getSelection();
		} catch (Exception e) {
			istArchiv = false;
		}

		List<AttributeGroup> atgListe = BaumHilfsFunktionen.bestimmeAttributgruppen(gewaehlteSystemObjekte, istKonf);

		for (String darstellungsName : _alleTabellenVerwaltungen.getTabellenVerwaltungArray()) {
			List<TabellenVerwaltungEintrag> tblEintraege = _alleTabellenVerwaltungen.getTabellenVerwaltungsObjekt(
			                darstellungsName).getTabellenVerwaltungsEintrag();

			for (TabellenVerwaltungEintrag te : tblEintraege) {
				// An entry matches only when both its configuration flag and its archive flag
				// equal the GUI state.
				if (istKonf == te.getDatenidentifikation().isKonfigurierendeDaten() && istArchiv == te
				                .getDatenidentifikation().isArchivDaten()) {
					for (AttributeGroup atg : atgListe) {
						if (atg.getPidOrId().equals(te.getDatenidentifikation().getAtgGroup())) {
							list.add(darstellungsName);
							// The break ends only the ATG scan for this entry, so a display with
							// several matching entries is listed once per entry.
							break; // nur einem gültigen Atg-Wert erlauben
						}
					}
				}
			}
		}

		Collections.sort(list);

		_gui.getComboDarstellungsName().removeAll();
		// The default pseudo name is always at index 0, ahead of the sorted names.
		_gui.getComboDarstellungsName().add(KEINE_DARSTELLUNG);

		for (String dName : list) {
			_gui.getComboDarstellungsName().add(dName);
		}

		if (!_gui.getComboDarstellungsName().getText().isEmpty()) {
			for (int indexDarstellung = 0; indexDarstellung < _gui.getComboDarstellungsName()
			                .getItems().length; indexDarstellung++) {
				if (_gui.getComboDarstellungsName().getText()
				                .equals(_gui.getComboDarstellungsName().getItem(indexDarstellung))) {
					_gui.getComboDarstellungsName().select(indexDarstellung);
				}
			}
		} else {
			_gui.getComboDarstellungsName().select(0);
		}
		// Added after the selection step, so it is the last item, which aenderungErfolgt relies
		// on.
		_gui.getComboDarstellungsName().add(BENUTZERSPEZIFISCH);
	}

	/**
	 * Erzeugt die TabellenDatenStruktur für das übergebene TabellenObjekt.
	 *
	 * @param tbo
	 *            TabellenObjekt
	 * @return TabellenDatenstruktur
	 */
	private TabellenDatenStruktur erzeugeTabellenDatenStruktur(TabellenObjekt tbo) {
		// Sets _tabellenObjekt, _tabellenStruktur and _spaltenNamenTyp in one step; callers assign
		// the result to _tabellenDatenStruktur as well.
		int anzahlVarAtt = _gui.getAnzahlVarAtt();

		_tabellenObjekt = tbo;

		_tabellenStruktur = _tabellenObjekt.erzeugeTabellenDatenStruktur(anzahlVarAtt, _gui.getCheckArchiv()
		                .getSelection());
		_spaltenNamenTyp = _tabellenObjekt.getSpaltenNamenTyp();

		return _tabellenStruktur;
	}

	/**
	 * Ein Tabellenobjekt wird für die gewählte ATG und den gewählten Aspekt erzeugt.
	 *
	 * @param arListGewaehlterKnotenImBaum
	 *            Pids bzw. Ids der gewählten Knoten
	 */
	private TabellenObjekt erzeugeTabellenObj(List<String> arListGewaehlterKnotenImBaum) {
		// The table object is defined by the ATG and aspect texts as shown in the combos, with no
		// check that they are non-empty.
		String atgPid = _gui.getComboAtg().getText();
		String aspPid = _gui.getComboAsp().getText();

		_tabellenObjekt = new TabellenObjekt(atgPid, aspPid, arListGewaehlterKnotenImBaum);

		return _tabellenObjekt;
	}

	/**
	 * Collects header texts, the selected columns and a block of label/value pairs, then writes
	 * csv or html and opens the file.
	 */
	private void export(String exportInformation) {
		int spaltenZaehler = 0;
		String dateiName = "";
		// The block has 12 rows, or 23 in archive mode. Rows 0 to 4 are common; in archive mode
		// rows 5 to 15 describe the query and startIndex becomes 11, so the shared tail lands on
		// rows 16 to 22, otherwise on rows 5 to 11.
		String[][] zusatzInformationen = new String[12][2];
		Date date = new Date();
		String datum = date.toString();

		SpaltenElement[] arTabellenKopf = _tabellenStruktur.getAlleSpaltenTitel();
		String[] tabellenKopfZeileAlsStringArray = new String[arTabellenKopf.length];
		List<String> spaltenAuswahl = bestimmeSpaltenAuswahl();

		// bei Archivanfrage kommen noch weitere Informationen mit
		int startIndex = 0;

		// 23 Zusatzinformationen, wenn es Archivanfrage ist, ansonsten 12
		if (_gui.getCheckArchiv().getSelection()) {
			zusatzInformationen = new String[23][2];
		}

		// Die Spaltenüberschriften werden benötigt, damit die Daten
		// zueinander zugeordnet werden können
		for (SpaltenElement spaltenElement : arTabellenKopf) {
			// Headers are taken from every column title, not only from the selected ones; the
			// selected names are passed separately.
			tabellenKopfZeileAlsStringArray[spaltenZaehler] = spaltenElement.toString();
			spaltenZaehler++;
		}

		String aenderungsDarstellung;

		if (_gui.getBtnAenderungsDarstellung().getSelection()) {
			aenderungsDarstellung = "Ja";
		} else {
			aenderungsDarstellung = "Nein";
		}

		zusatzInformationen[0][0] = "Datum: ";
		zusatzInformationen[0][1] = datum;
		zusatzInformationen[1][0] = "Gewählte Darstellung: ";
		zusatzInformationen[1][1] = _gui.getComboDarstellungsName().getText();
		zusatzInformationen[2][0] = "Objekttyp: ";
		zusatzInformationen[2][1] = _gui.getObjTyp();
		zusatzInformationen[3][0] = "Attributgruppe: ";
		zusatzInformationen[3][1] = _gui.getComboAtg().getText();
		zusatzInformationen[4][0] = "Aspekt: ";
		zusatzInformationen[4][1] = _gui.getComboAsp().getText();

		// Wenn es Archivanfrage ist -> Zusatzinformationen mitgeben
		if (_gui.getCheckArchiv().getSelection()) {
			startIndex = 5;
			final String ja = "Ja";
			final String nein = "Nein";
			// Archive settings are read from the archive GUI through _instanzArchivVew at export
			// time.
			ArchivanfrageDaten archiv = _instanzArchivVew.ermittleObjektAusGUI();

			zusatzInformationen[startIndex + 0][0] = "Priorität der Anfrage: ";
			zusatzInformationen[startIndex + 0][1] = archiv.getPrioritaetDerAnfrage();
			zusatzInformationen[startIndex + 1][0] = "(Zeit-)Bereich der Anfrage: ";
			zusatzInformationen[startIndex + 1][1] = archiv.getZeitBereichDerAnfrage();
			zusatzInformationen[startIndex + 2][0] = "Datenanzahl begrenzt: ";
			zusatzInformationen[startIndex + 2][1] = archiv.isIstDatenanzahlBegrenzt() ? ja : nein;

			String[] vonBis = archiv.ermittleZeitbereichAlsText();

			zusatzInformationen[startIndex + 3][0] = "Von: ";
			zusatzInformationen[startIndex + 3][1] = vonBis[0];
			zusatzInformationen[startIndex + 4][0] = "Bis: ";
			zusatzInformationen[startIndex + 4][1] = vonBis[1];
			zusatzInformationen[startIndex + 5][0] = "Anfrageart aktuelle Daten: ";
			zusatzInformationen[startIndex + 5][1] = archiv.isAktuelleDaten() ? ja : nein;
			zusatzInformationen[startIndex + 6][0] = "Anfrageart nachgelieferte Daten: ";
			zusatzInformationen[startIndex + 6][1] = archiv.isNachgelieferteDaten() ? ja : nein;
			zusatzInformationen[startIndex + 7][0] = "Anfrageart nachgefordert-aktuelle Daten: ";
			zusatzInformationen[startIndex + 7][1] = archiv.isNachgefordertAktuelleDaten() ? ja : nein;
			zusatzInformationen[startIndex + 8][0] = "Anfrageart nachgefordert-nachgelieferte Daten: ";
			zusatzInformationen[startIndex + 8][1] = archiv.isNachgefordertNachgelieferteDaten() ? ja : nein;
			zusatzInformationen[startIndex + 9][0] = "Zustands-/Deltaanfrage: ";
			zusatzInformationen[startIndex + 9][1] = archiv.getIsZustandsAnfrage();
			zusatzInformationen[startIndex + 10][0] = "Sortierreihenfolge Datensätze: ";
			zusatzInformationen[startIndex + 10][1] = archiv.getSortierReihenfolge();
			// Moves the shared tail behind the archive rows: 11 plus 5 puts its first row at index
			// 16.
			startIndex = 11;

		}

		zusatzInformationen[startIndex + 5][0] = "Änderungsdarstellung: ";
		zusatzInformationen[startIndex + 5][1] = aenderungsDarstellung;
		zusatzInformationen[startIndex + 6][0] = "Variable Attribute: ";
		zusatzInformationen[startIndex + 6][1] = String.valueOf(_gui.getAnzahlVarAtt());
		zusatzInformationen[startIndex + 7][0] = "Tabellenzeilenanzahl: ";
		zusatzInformationen[startIndex + 7][1] = String.valueOf(_gui.getSpinnerMaxZeilen().getSelection());
		zusatzInformationen[startIndex + 8][0] = "Filter: ";
		// Filter, sort and column combos must have a selection, since getItem with index -1
		// throws.
		zusatzInformationen[startIndex + 8][1] = _gui.getComboFilter().getItem(
		                _gui.getComboFilter().getSelectionIndex());
		zusatzInformationen[startIndex + 9][0] = "Sortierung: ";
		zusatzInformationen[startIndex + 9][1] = _gui.getComboSortierung().getItem(
		                _gui.getComboSortierung().getSelectionIndex());
		zusatzInformationen[startIndex + 10][0] = "Spaltenauswahl: ";
		zusatzInformationen[startIndex + 10][1] = _gui.getComboSpalten().getItem(_gui.getComboSpalten().getSelectionIndex());
		zusatzInformationen[startIndex + 11][0] = "Gewählte Objekte: ";
		// Requires fuelleTextFeldGewaehlteKnotenImBaum to have run, since the field is null before
		// that.
		zusatzInformationen[startIndex + 11][1] = _stringGewaehlteKnoten.toString();

		if (exportInformation.equals("csv")) {
			CsvExport csvExport = new CsvExport(tabellenKopfZeileAlsStringArray, _gui.getTableViewer(),
			                _tabellenStruktur, zusatzInformationen, spaltenAuswahl);
			dateiName = csvExport.erzeugeCSV();
		} else {
			if (exportInformation.equals("html")) {
				HtmlExport htmlExport = new HtmlExport(tabellenKopfZeileAlsStringArray, _gui.getTableViewer(),
				                _tabellenStruktur, zusatzInformationen, spaltenAuswahl);
				dateiName = htmlExport.erzeugeHTML(_gui.getCheckArchiv().getSelection());
			}
		}

		// A null or empty file name from the exporter counts as a failed export.
		if (dateiName == null || dateiName.isEmpty()) {
			MessageDialog.openError(_gui.getShell(), "Fehler", "Der Export konnte nicht durchgeführt werden");
		} else {
			if (exportInformation.equals("html")) {
				StandardAktionen.aufrufenStandardWindowsAktionFuerDatei(	1,
				                dateiName, false, "html",
				                OrdnerEinstellungen.ermittleTempOrdner());
			} else {
				if (exportInformation.equals("csv")) {
					StandardAktionen.aufrufenStandardWindowsAktionFuerDatei(	1,
					                dateiName, false, "csv",
					                OrdnerEinstellungen.ermittleTempOrdner());
				}
			}
		}
	}

	/**
	 * Befülle eine übergebene Combobox mit allen verfügbaren Einträgen. Die Einträge sind abhängig von den in der
	 * Navigation gewählten Elementen und den gewählten Optionen.
	 *
	 * @param combo
	 *            Combobox, in der Einträge gefüllt werden sollen
	 * @param selektionAusSpeicher
	 *            Eintrag, der ausgewählt werden soll
	 */
	protected void fuelleCombo(Combo combo, String selektionAusSpeicher) {
		// Refills the given combo, picked by identity with the GUI's combos, and selects the entry
		// equal to selektionAusSpeicher if it is offered.
		ArrayList<String> list = new ArrayList<String>();
		int index = -1;
		int count = 0;

		Collection<Object> gewaehlteSystemObjekte = bestimmeSystemObjekteDerGewaehltenObjekte();

		// Welche Combo?
		if (combo.equals(_gui.getComboAtg())) {
			_atgListe = new ArrayList<AttributeGroup>();

			// Refilling the ATG combo also empties the aspect combo, since its aspects depend on
			// the ATG.
			_gui.getComboAtg().removeAll();

			if (_gui.getComboAsp() != null) {
				_gui.getComboAsp().removeAll();
			}

			// Offered ATGs depend on the selected objects and on whether configuration data are
			// chosen; the combo lists their pids.
			_atgListe = BaumHilfsFunktionen.bestimmeAttributgruppen(gewaehlteSystemObjekte, _gui
			                .getCheckKonfDaten().getSelection());

			if (_atgListe != null) {
				for (AttributeGroup atg : _atgListe) {
					list.add(atg.getPid());
				}
			}

		} else {
			if (combo.equals(_gui.getComboAsp())) {
				count = 0;
				_gui.getComboAsp().removeAll();

				for (AttributeGroup atg : _atgListe) {
					// Aspects come only from the ATG in _atgListe whose pid equals the selected
					// ATG text, and only when an ATG is selected.
					if (_gui.getComboAtg().getSelectionIndex() >= 0 && atg.getPid().equals(
					                _gui.getComboAtg().getText())) {
						List<Aspect> aspListe = BaumHilfsFunktionen.bestimmeAspekte(atg, _gui.getCheckKonfDaten()
						                .getSelection());
						for (Aspect asp : aspListe) {
							list.add(asp.getPid());
						}
					}
				}
			} else {
				if (combo.equals(_gui.getComboFilter())) {
					count = 0;
					_gui.getComboFilter().removeAll();

					for (String filter : _instanzAlleFilter.getFilterArray()) {
						List<FilterEintrag> listeFilter = _instanzAlleFilter.getFilterObjekt(filter)
						                .getFilterEintraege();
						for (FilterEintrag fe : listeFilter) {
							// A stored filter is offered when one of its entries matches the ATG
							// text and both mode flags; with several matching entries its name is
							// added once per entry.
							if (fe.getDatenidentifikation().getAtgGroup().equals(_gui.getComboAtg().getText()) && fe
							                .getDatenidentifikation().isArchivDaten() == _gui.getCheckArchiv()
							                .getSelection() && fe.getDatenidentifikation().isKonfigurierendeDaten() == _gui
							                .getCheckKonfDaten().getSelection()) {
								list.add(filter);
							}
						}
					}
				} else {
					if (combo.equals(_gui.getComboSpalten())) {
						count = 0;
						_gui.getComboSpalten().removeAll();

						for (String spalten : _instanzAlleSpalten.getSortierungArray()) {
							List<SortierungEintrag> spaltenListe = _instanzAlleSpalten.getSortierungObjekt(spalten)
							                .getSortierungEintraege();
							for (SortierungEintrag se : spaltenListe) {
								if (se.getDatenidentifikation().getAtgGroup().equals(_gui.getComboAtg().getText()) && se
								                .getDatenidentifikation().isArchivDaten() == _gui.getCheckArchiv()
								                .getSelection() && se.getDatenidentifikation()
								                .isKonfigurierendeDaten() == _gui.getCheckKonfDaten()
								                .getSelection()) {
									list.add(spalten);
								}
							}
						}
					} else {
						if (combo.equals(_gui.getComboSortierung())) {
							count = 0;
							_gui.getComboSortierung().removeAll();

							for (String sortierung : _instanzAlleSortierungen.getSortierungArray()) {
								List<SortierungEintrag> sortierListe = _instanzAlleSortierungen.getSortierungObjekt(
								                sortierung).getSortierungEintraege();
								for (SortierungEintrag sortierEintrag : sortierListe) {
									if (sortierEintrag.getDatenidentifikation().getAtgGroup().equals(_gui
									                .getComboAtg().getText()) && sortierEintrag.getDatenidentifikation()
									                .isArchivDaten() == _gui.getCheckArchiv().getSelection() && sortierEintrag
									                .getDatenidentifikation().isKonfigurierendeDaten() == _gui
									                .getCheckKonfDaten().getSelection()) {
										list.add(sortierung);
									}
								}
							}
						}
					}
				}
			}
		}
		// All lists are sorted alphabetically before insertion, so indices are counted in sorted
		// order.
		Collections.sort(list);

		// Einträge auf der GUI einfügen
		if (combo.equals(_gui.getComboAtg())) {
			for (String atg : list) {
				_gui.getComboAtg().add(atg);
				if (atg.equals(selektionAusSpeicher)) {
					index = count;
				}
				count++;
			}
			// Without a match the start/stop button is disabled and the text cleared, so nothing
			// can start until a valid ATG is chosen.
			if (index != -1) {
				_gui.getComboAtg().select(index);
			} else {
				if (_gui.getBtnStartStopp() != null) {
					_gui.getBtnStartStopp().setEnabled(false);
					_gui.getComboAtg().setText("");
				}
			}
		} else {
			if (combo.equals(_gui.getComboAsp())) {
				for (String asp : list) {
					_gui.getComboAsp().add(asp);
					if (asp.equals(selektionAusSpeicher)) {
						index = count;
					}
					count++;
				}
				if (index != -1) {
					_gui.getComboAsp().select(index);
				} else {
					if (_gui.getBtnStartStopp() != null) {
						_gui.getBtnStartStopp().setEnabled(false);
						_gui.getComboAsp().setText("");
					}
				}
			} else {
				if (combo.equals(_gui.getComboFilter())) {
					// The placeholder takes index 0, so a stored name's combo index is its list
					// position plus one. Example: list A, B with B requested gives Kein Filter, A,
					// B and index 2.
					_gui.getComboFilter().add(KEINEN_FILTER, 0);

					for (String filter : list) {
						_gui.getComboFilter().add(filter);
						if (filter.equals(selektionAusSpeicher)) {
							index = count + 1;
						}
						count++;
					}
					if (index != -1) {
						_gui.getComboFilter().select(index);
					} else {
						if (list.size() >= 0) {
							_gui.getComboFilter().select(0);
						}
					}
				} else {
					if (combo.equals(_gui.getComboSortierung())) {
						_gui.getComboSortierung().add(KEINE_SORTIERUNG, 0);

						for (String sortierung : list) {
							_gui.getComboSortierung().add(sortierung);
							if (sortierung.equals(selektionAusSpeicher)) {
								index = count + 1;
							}
							count++;
						}
						if (index != -1) {
							_gui.getComboSortierung().select(index);
						} else {
							if (list.size() >= 0) {
								_gui.getComboSortierung().select(0);
							}
						}
					} else {
						if (combo.equals(_gui.getComboSpalten())) {
							_gui.getComboSpalten().add(KEINE_SPALTENAUSWAHL, 0);

							for (String spalten : list) {
								_gui.getComboSpalten().add(spalten);
								if (spalten.equals(selektionAusSpeicher)) {
									index = count + 1;
								}
								count++;
							}
							if (index != -1) {
								_gui.getComboSpalten().select(index);
							} else {
								if (list.size() >= 0) {
									_gui.getComboSpalten().select(0);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the settings of the chosen stored display into the GUI; with several entries the last
	 * one's settings remain.
	 */
	protected void fuelleGUIElemente(boolean aktualisierenBeiSelektierterAuswahl) {
		String dartsellung = _gui.getComboDarstellungsName().getText();

		if (!dartsellung.equals(KEINE_DARSTELLUNG) && !dartsellung.equals(BENUTZERSPEZIFISCH)) {

			List<TabellenVerwaltungEintrag> tblVewEintraege = _alleTabellenVerwaltungen.getTabellenVerwaltungsObjekt(
			                dartsellung).getTabellenVerwaltungsEintrag();

			for (TabellenVerwaltungEintrag tbl : tblVewEintraege) {
				// The ATG text is set first, because the filter, column and sort combos below are
				// filled for the ATG text currently shown.
				_gui.getComboAtg().setText(tbl.getDatenidentifikation().getAtgGroup());
				_gui.getComboAsp().setText(tbl.getDatenidentifikation().getAspect());

				_gui.getSpinnerAnzahlVarAtt().setSelection(tbl.getVarAtt());
				_gui.getSpinnerMaxZeilen().setSelection(tbl.getVarTbl());

				// Only entries with archive query data set the archive checkbox, refill ATG and
				// aspect for that mode and load the archive GUI; otherwise ATG and aspect only get
				// their texts.
				if (tbl.getArchivanfrageDaten() != null) {
					_gui.getCheckArchiv().setSelection(tbl.getDatenidentifikation().isArchivDaten());
					if (tbl.getDatenidentifikation().isArchivDaten()) {
						_gui.anzeigenArchivBereich(true);
						setzeArchivabhaengigeButtons(true);
						aenderungErfolgt();
					}
					fuelleCombo(_gui.getComboAtg(), tbl.getDatenidentifikation().getAtgGroup());
					fuelleCombo(_gui.getComboAsp(), tbl.getDatenidentifikation().getAspect());

					_instanzArchivVew.setzeGUIbereich(tbl.getArchivanfrageDaten());
				}

				_gui.getBtnAenderungsDarstellung().setSelection(tbl.isAenderungsdarstellung());

				_gui.getSpinnerAnzahlVarAtt().setSelection(tbl.getVarAtt());
				_gui.getSpinnerMaxZeilen().setSelection(tbl.getVarTbl());

				// The stored selection names are passed in, so each combo selects them if they are
				// still offered for this ATG and mode.
				fuelleCombo(_gui.getComboFilter(), tbl.getFilterAuswahlName());
				fuelleCombo(_gui.getComboSpalten(), tbl.getSpaltenAuswahlName());
				fuelleCombo(_gui.getComboSortierung(), tbl.getSortierAuswahlName());

				if (aktualisierenBeiSelektierterAuswahl) {

					// The node question is asked only when requested, the stored selection is
					// non-empty and differs from the current one.
					if (!tbl.getGewaehlteKnotenBaum().isEmpty()) {
						if (!tbl.getGewaehlteKnotenBaum().equals(_arListGewaehltenObjImBaum)) {
							aktionOeffneAbfrageDialogKnotenAuswahl(tbl.getGewaehlteKnotenBaum(), tbl
							                .isSelektionUebernehmen());
						}
					}
				}
			}
		}
	}

	/**
	 * Befüllt das Textfeld mit allen gewählten Objekten aus dem Navigationstree (immer aktuell)
	 *
	 * @param gewaehlteKnotenBaum
	 *            gewählte Knoten
	 */
	protected void fuelleTextFeldGewaehlteKnotenImBaum(List<String> gewaehlteKnotenBaum) {
		// Each pid is followed by a semicolon and CRLF; the text is kept in _stringGewaehlteKnoten
		// for the export.
		_stringGewaehlteKnoten = new StringBuffer();
		List<String> pidNummernDerGewaehltenObjekte = gewaehlteKnotenBaum;
		for (String pid : pidNummernDerGewaehltenObjekte) {
			_stringGewaehlteKnoten.append(pid);
			_stringGewaehlteKnoten.append(";");
			_stringGewaehlteKnoten.append("\r\n");
		}

		_gui.getTxtGewaehlteKnoten().setText(_stringGewaehlteKnoten.toString());

	}

	/**
	 * Ermittelt die tatsächliche Anzahl der Zeilen, unabhängig von den eingestellten Optionen Filter,
	 * Änderungsdarstellung und Sortierung.
	 *
	 * @return Anzahl der Zeilen
	 */
	private int getAnzahlZeilen(TabellenDatenStruktur tabellenDatenStruktur) {
		// Merken (erstmal ausschalten wegen der aktuellen Zeilenanzahl)
		boolean istAenderungsDarstellung = tabellenDatenStruktur.istAenderungsDarstellung();
		boolean istGefiltert = tabellenDatenStruktur.istGefiltert();
		boolean istSortiert = tabellenDatenStruktur.istSortiert();

		// Reale Anzahl der Zeilen bestimmen
		tabellenDatenStruktur.setAenderungsDarstellung(false);
		tabellenDatenStruktur.setGefiltert(false);
		tabellenDatenStruktur.setSortieren(false);

		int anz = tabellenDatenStruktur.getAnzahlZeilen();

		// Ursprüngliche Optionen wiederherstellen
		tabellenDatenStruktur.setAenderungsDarstellung(istAenderungsDarstellung);
		tabellenDatenStruktur.setGefiltert(istGefiltert);
		tabellenDatenStruktur.setSortieren(istSortiert);

		return anz;
	}

	/**
	 * @return the _tabellenDatenStruktur
	 */
	public TabellenDatenStruktur getTabellenDatenStruktur() {
		return _tabellenDatenStruktur;
	}

	/**
	 * Snapshots the GUI settings into a TabellenVerwaltungEintrag used for comparisons and saving;
	 * combos without selection contribute an empty string.
	 */
	private void guiVergleichsObjFuellen() {
		String atg, asp, filter, sortierung, spalten;

		atg = "";
		asp = "";
		if (_gui.getComboAtg().getSelectionIndex() != -1) {
			atg = _gui.getComboAtg().getItem(_gui.getComboAtg().getSelectionIndex());
		}
		if (_gui.getComboAsp().getSelectionIndex() != -1) {
			asp = _gui.getComboAsp().getItem(_gui.getComboAsp().getSelectionIndex());
		}

		// The identification carries object type, ATG, aspect and both mode flags, so a change of
		// mode alone already counts as a difference.
		Datenidentifikation datenIdentifikationGUI = new Datenidentifikation(_gui.getObjTyp(), atg, asp, _gui
		                .getCheckArchiv().getSelection(), _gui.getCheckKonfDaten().getSelection());

		_guiTabellenVerwaltungEintragVergleichsObj = new TabellenVerwaltungEintrag();

		_guiTabellenVerwaltungEintragVergleichsObj.setAenderungsdarstellung(_gui.getBtnAenderungsDarstellung()
		                .getSelection());

		_guiTabellenVerwaltungEintragVergleichsObj.setDatenidentifikation(datenIdentifikationGUI);

		filter = "";
		sortierung = "";
		spalten = "";
		if (_gui.getComboFilter().getSelectionIndex() != -1) {
			filter = _gui.getComboFilter().getItem(_gui.getComboFilter().getSelectionIndex());
		}
		if (_gui.getComboSortierung().getSelectionIndex() != -1) {
			sortierung = _gui.getComboSortierung().getItem(_gui.getComboSortierung().getSelectionIndex());
		}
		if (_gui.getComboSpalten().getSelectionIndex() != -1) {
			spalten = _gui.getComboSpalten().getItem(_gui.getComboSpalten().getSelectionIndex());
		}

		_guiTabellenVerwaltungEintragVergleichsObj.setFilterAuswahlName(filter);
		_guiTabellenVerwaltungEintragVergleichsObj.setSortierAuswahlName(sortierung);
		_guiTabellenVerwaltungEintragVergleichsObj.setSpaltenAuswahlName(spalten);
		_guiTabellenVerwaltungEintragVergleichsObj.setVarAtt(_gui.getSpinnerAnzahlVarAtt()
		                .getSelection());
		_guiTabellenVerwaltungEintragVergleichsObj.setVarTbl(_gui.getSpinnerMaxZeilen().getSelection());
		_guiTabellenVerwaltungEintragVergleichsObj.setGewaehlteKnotenBaum(_arListGewaehltenObjImBaum);

		// Archive settings are part of the snapshot, so changes in the archive GUI affect the
		// comparison too.
		ArchivanfrageDaten archivanfrageDaten = _instanzArchivVew.ermittleObjektAusGUI();

		_guiTabellenVerwaltungEintragVergleichsObj.setArchivanfrageDaten(archivanfrageDaten);
	}

	/**
	 * Setzt Tabelle und Comboboxen nach dem Umschalten zwischen Archiv- bzw. konfigurierenden Daten zurück.
	 */
	private void initialisiereBzglArchivOderKonfDaten() {
		// If the start state is set, btnStartStopp is run once with the new checkbox state before
		// the reset.
		if (_gui.isStart()) {
			btnStartStopp();
		}
		_gui.getBtnStartStopp().setEnabled(false);

		// Tabellenkopf entfernen
		loescheKopfzeile();
		// After loescheKopfzeile the table has no columns, so this creates an empty structure with
		// zero columns.
		_tabellenDatenStruktur = new TabellenDatenStruktur(_gui.getTableViewer().getTable().getColumnCount());

		// comboboxen zurücksetzen
		fuelleCombo(_gui.getComboAtg(), "");
		_gui.getComboDarstellungsName().removeAll();
		_gui.getComboDarstellungsName().setText("");
		erzeugeComboboxDarstellungsName();
		fuelleCombo(_gui.getComboFilter(), "");
		fuelleCombo(_gui.getComboSortierung(), "");
		fuelleCombo(_gui.getComboSpalten(), "");
	}

	/**
	 * Defaults: change display off, no variable attributes and 1000 rows, the same values as the
	 * baseline in keineDarstellungGewaehltObjFuellen.
	 */
	protected void initialisiereDarstellungsOptionen() {
		_gui.getBtnAenderungsDarstellung().setSelection(false);
		_gui.getSpinnerAnzahlVarAtt().setSelection(0);
		_gui.getSpinnerMaxZeilen().setSelection(1000);
	}

	@Override
	public boolean istBtnArchivanfrage() {

		return true;
	}

	/**
	 * Builds the default baseline for the no-display case; the filter, sort and column combos must
	 * already be filled, since item 0 of each is read.
	 */
	protected void keineDarstellungGewaehltObjFuellen() {
		_keineDarstellungGewaehltObj = new TabellenVerwaltungEintrag();

		_keineDarstellungGewaehltObj.setAenderungsdarstellung(false);
		_keineDarstellungGewaehltObj.setDatenidentifikation(new Datenidentifikation(_gui.getObjTyp(), "", "", _gui
		                .getCheckArchiv().getSelection(), _gui.getCheckKonfDaten().getSelection()));
		_keineDarstellungGewaehltObj.setFilterAuswahlName(_gui.getComboFilter().getItem(0));
		_keineDarstellungGewaehltObj.setSortierAuswahlName(_gui.getComboSortierung().getItem(0));

		_keineDarstellungGewaehltObj.setSpaltenAuswahlName(_gui.getComboSpalten().getItem(0));
		_keineDarstellungGewaehltObj.setVarAtt(0);
		_keineDarstellungGewaehltObj.setVarTbl(1000);
		_keineDarstellungGewaehltObj.setGewaehlteKnotenBaum(_arListGewaehltenObjImBaum);
		_keineDarstellungGewaehltObj.setArchivanfrageDaten(new ArchivanfrageDaten());
	}

	/**
	 * Konvertiert eine Statusmeldung bzw. einen Fehlertext in ein Zeilenobjekt
	 *
	 * @param statusMeldung
	 *            Statusmeldung
	 * @param pidOrNameOrId
	 *            Objekt, zu dem die Meldung gehört
	 * @param date
	 *            Zeitstempel
	 * @param istTabelleNeuLaden
	 *            true, wenn die Tabelle anschließend neu geladen werden soll
	 */
	private void konvertiereDavDatenMitStatusInformation(	String statusMeldung,
	                                                     String pidOrNameOrId,
	                                                     long date,
	                                                     boolean istTabelleNeuLaden,
	                                                     boolean isArchivAnfrage) {
		// Adds a row whose only cell content is the status text, with an empty kind and archive
		// time 0; without a table object or column names nothing happens.
		if (_tabellenObjekt != null) {
			_spaltenNamenArrayList = _tabellenObjekt.getSpaltenNamen();

			if (_spaltenNamenArrayList != null) {
				try {
					ArrayList<String> listStatusMeldung = new ArrayList<String>();
					listStatusMeldung.add(statusMeldung);
					try {
						ZeilenObjekt zeile = _tabellenObjekt.erzeugeSystemObjekt("", date, 0L, listStatusMeldung,
						                pidOrNameOrId, isArchivAnfrage);

						if (_tabellenStruktur != null) {
							_tabellenStruktur.addZeile(zeile);

							// With istTabelleNeuLaden false the caller reloads the table itself,
							// as bearbeiteArchiveDaten does after its loop.
							if (istTabelleNeuLaden) {
								tabelleNeuLaden();
							}
						}
					} catch (Exception e) {
						Log.zeigeInterneMultiMeldung("de.elbeto.buv.plugin.gtm.navigation",
						                "Es sind Probleme bei der Konvertierung der Datenverteilerdaten in Zeilenobjekte aufgetreten.", e);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Übertragung der Dav-Daten in einen Datensatz-Objekt
	 *
	 * @param archiveDataKind
	 *            Datensatzart
	 * @param data
	 *            DAV-Datensatz
	 * @param ausgewaehlteObj
	 *            Objekt, zu dem die Daten gehören
	 * @param istTabelleNeuLaden
	 *            true, wenn die Tabelle anschließend neu geladen werden soll
	 */
	private void konvertiereDavDatenZuZeilenObjekt(	ArchiveDataKind archiveDataKind,
	                                               Data data,
	                                               String ausgewaehlteObj,
	                                               long datenZeit,
	                                               long archivDatenZeit,
	                                               boolean istTabelleNeuLaden,
	                                               boolean isArchivAnfrage,
	                                               int anzahlVarAtt) {
		// Erzeugt ein neues Zeilenobjekt
		ArrayList<String> listZeilenInhalt = new ArrayList<String>();

		// Flattens the record into cell strings and appends a data row; a null record adds
		// nothing.
		if (_tabellenObjekt != null) {
			_spaltenNamenArrayList = _tabellenObjekt.getSpaltenNamen();
		}

		if (data != null) {

			// Bestimmt alle Elemente des Data-Objektes in rekursiver Weise
			listZeilenInhalt = bestimmeZeilenObjektInhaltAlsListe(data, listZeilenInhalt, "", true, "", anzahlVarAtt);
			try {
				// Den String in ein ZeilenObjekt übertragen

				ZeilenObjekt zeile = _tabellenObjekt
				                .erzeugeSystemObjekt(	archiveDataKind.toString(), datenZeit, archivDatenZeit,
				                                listZeilenInhalt, ausgewaehlteObj, isArchivAnfrage);

				if (_tabellenStruktur != null) {
					_tabellenStruktur.addZeile(zeile);

					if (istTabelleNeuLaden) {
						tabelleNeuLaden();
					}
				}
			} catch (Exception e) {
				Log.zeigeInterneMultiMeldung("de.elbeto.buv.plugin.gtm.navigation",
				                "Es sind Probleme bei der Zeilenobjekterzeugung aufgetreten.", e);
				final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				MessageDialog.openError(shell, "Fehler",
				                "Es sind Probleme bei der Zeilenobjekterzeugung aufgetreten.");
			}
		}
	}

	/**
	 * Entfernt alle Elemente der Kopfzeile
	 */
	protected void loescheKopfzeile() {
		// Columns are disposed from index 0 repeatedly because the remaining columns shift after
		// each disposal; the table is cleared before and after.
		_gui.getTableViewer().getTable().clearAll();

		int anzahlSpalten = _gui.getTableViewer().getTable().getColumnCount();
		for (int i = 0; i < anzahlSpalten; i++) {
			_gui.getTableViewer().getTable().getColumn(0).dispose();
		}
		_gui.getTableViewer().getTable().clearAll();
	}

	/**
	 * Löscht eine Anzahl von Zeilen. Beim Modus "archiv" werden es 50% der angefragten Daten.
	 *
	 * @param modus
	 *            Modus ("alle", "archiv", "benutzerdefiniert")
	 */
	public void loescheTabellenZeilen(String modus) {
		// Bestimmt die aktuelle Anzahl der Zeilen
		int aktuelleZeilenZahl = getAnzahlZeilen(_tabellenStruktur);
		int zuLoeschen = 0;
		// The rows to delete follow from the mode. Example for archive mode with 1000 requested:
		// 1200 current rows give 500 + 200 = 700, leaving 500; 1000 current rows with spinner 800
		// give 200; equal spinner gives 500; spinner above 1000 gives 0.
		int maxZeilen = _gui.getSpinnerMaxZeilen().getSelection();

		// alles löschen
		if (modus.equals(ALLE)) {
			zuLoeschen = aktuelleZeilenZahl;
		} else {

			// 50% in Abhängigkeit der aktuellen Zeilen löschen
			if (modus.equals(ARCHIV_50_PROZENT)) {

				// die Hälfte der angefragten Zeilen und alle überzähligen Zeilen löschen
				if (_maxAnzTabellenZeilenFuerArchiv < aktuelleZeilenZahl) {
					zuLoeschen = _maxAnzTabellenZeilenFuerArchiv / 2 + (aktuelleZeilenZahl
					                - _maxAnzTabellenZeilenFuerArchiv);
				} else {
					if (_maxAnzTabellenZeilenFuerArchiv == aktuelleZeilenZahl) {
						// dann sollen alle überflüssigen Zeilen weg
						if (maxZeilen < _maxAnzTabellenZeilenFuerArchiv) {
							zuLoeschen = _maxAnzTabellenZeilenFuerArchiv - maxZeilen;
						} else {
							if (maxZeilen > _maxAnzTabellenZeilenFuerArchiv) {
								zuLoeschen = 0;
							} else {
								zuLoeschen = _maxAnzTabellenZeilenFuerArchiv / 2;
							}
						}
					} else {
						// Fewer rows than requested means the last read hit the end, so nothing is
						// removed.
						if (_maxAnzTabellenZeilenFuerArchiv > aktuelleZeilenZahl) {
							zuLoeschen = 0;
						}
					}
				}
			} else {
				if (modus.equals(BENUTZERDEFINIERT)) {
					// Rows beyond the spinner value are removed; a table within the limit keeps
					// all rows.
					if (maxZeilen <= aktuelleZeilenZahl) {
						zuLoeschen = aktuelleZeilenZahl - maxZeilen;
					}
				}
			}
		}

		// Zeilen entfernen, "von oben" beginnend
		boolean istAenderungsDarstellung = _tabellenStruktur.istAenderungsDarstellung();
		boolean istGefiltert = _tabellenStruktur.istGefiltert();
		boolean istSortiert = _tabellenStruktur.istSortiert();

		// Optionen ausschalten
		_tabellenStruktur.setAenderungsDarstellung(false);
		_tabellenStruktur.setGefiltert(false);
		_tabellenStruktur.setSortieren(false);

		// Partial removal takes rows from the head, the oldest first, and drops one ring-buffer
		// entry per row; removing every row clears the list and keeps the ring buffer.
		if (zuLoeschen != aktuelleZeilenZahl) {
			for (int i = 0; i < zuLoeschen; i++) {
				// Zeilen löschen
				_tabellenStruktur.getZeilen().remove(0);
				if (!_ringBufferListe.isEmpty()) {
					_ringBufferListe.remove(0);
				}
			}
		} else {
			_tabellenStruktur.getZeilen().clear();
		}

		// Ursprüngliche Optionen wiederherstellen
		_tabellenStruktur.setAenderungsDarstellung(istAenderungsDarstellung);
		_tabellenStruktur.setGefiltert(istGefiltert);
		_tabellenStruktur.setSortieren(istSortiert);

		// wenn Zeilen vorhanden waren, muss die Tabelle neu geladen werden
		if (aktuelleZeilenZahl > 0) {
			tabelleNeuLaden();
		}
	}

	/**
	 * Deletes with the given mode only when the table holds more rows than the spinner allows.
	 */
	protected void loescheWennMaxAnzahlTabellenzeilenUeberschritten(String modus) {
		if (_tabellenStruktur != null) {
			if (_gui.getSpinnerMaxZeilen().getSelection() < getAnzahlZeilen(_tabellenStruktur)) {
				loescheTabellenZeilen(modus);
			}
		}
	}

	/**
	 * @param instanzArchivVew
	 *            zu setzende Verwaltung der Archivanfrage-GUI
	 */
	protected void setInstanzArchivVew(ArchivanfrageDatenGUIVew instanzArchivVew) {
		_instanzArchivVew = instanzArchivVew;
	}

	/**
	 * In archive mode the button shows Start but stays disabled until a query leaves data to page
	 * through; print and export are allowed.
	 */
	private void setzeArchivabhaengigeButtons(boolean isArchivModus) {
		if (isArchivModus) {
			_gui.setStart(false);
			_gui.getBtnStartStopp().setText("Start");
			_gui.getBtnStartStopp().setBackground(SWTResourceManager.getColor(SWT.COLOR_GREEN));
			_gui.getBtnStartStopp().setEnabled(false);
			erlaubeDruckenUndExport(true);
		} else {
			// Outside archive mode the normal-mode helper runs, which toggles the start state.
			setzteAbhaengigeButtonsNormalModus();
		}
	}

	/**
	 * Setzt den aktuellen Tabelleninhalt als Input des TableViewers und klappt den Tabellenbereich auf.
	 */
	private void setzeTabellenInput() {
		// setInput needs a content provider, which aktionTabelleFuellen sets on the first fill, so
		// before that the call is skipped.
		if (_gui.getTableViewer().getContentProvider() != null) {
			try {
				_gui.getTableViewer().setInput(_tabellenInhaltAktuell);
				_gui.getSectionTabelle().setExpanded(true);
			} catch (Exception e) {
				Log.zeigeInterneMeldung("de.elbeto.buv.plugin.gtm.navigation", e);
			}
		}
	}

	/*
	 * Setzt für jede Spalte eine Ausrichtung (linksbündig bzw. rechtsbündig), entfernt überzählige Zeilen und setzt den
	 * Tabelleninput erneut
	 */
	protected void setzeTabellenInputErneut() {
		// Columns listed in _spaltenNamenTyp are aligned left and all others right.
		int anzahlSpalten = _gui.getTableViewer().getTable().getColumnCount();

		for (int i = 0; i < anzahlSpalten; i++) {
			TableColumn tabellenSpalte = _gui.getTableViewer().getTable().getColumn(i);
			String columnName = tabellenSpalte.getText();

			if (_spaltenNamenTyp.contains(columnName)) {
				tabellenSpalte.setAlignment(SWT.LEFT);
			} else {
				tabellenSpalte.setAlignment(SWT.RIGHT);
			}
		}
		// Entfernt Zeilen bei Überschreitung der gesetzten Tabellenzeilenanzahl
		if (!_gui.getCheckArchiv().getSelection()) {
			loescheWennMaxAnzahlTabellenzeilenUeberschritten(BENUTZERDEFINIERT);
		}

		// The input is set only once the structure has column titles.
		if (_tabellenDatenStruktur.getAlleSpaltenTitelAlsListe().size() > 0) {
			_tabellenInhaltAktuell = _tabellenDatenStruktur;
			setzeTabellenInput();
		}

	}

	/**
	 * Toggles the start state outside configuration mode: running to stopped shows a green Start
	 * and enables print/export, stopped to running shows a red Stopp and disables them.
	 */
	private void setzteAbhaengigeButtonsNormalModus() {
		if (!_gui.getCheckKonfDaten().getSelection()) {
			if (_gui.isStart()) {
				_gui.setStart(false);
				_gui.getBtnStartStopp().setText("Start");
				_gui.getBtnStartStopp().setBackground(SWTResourceManager.getColor(SWT.COLOR_GREEN));
				_gui.getBtnDrucken().setEnabled(true);
				_gui.getBtnExportInCsv().setEnabled(true);
				_gui.getBtnExportInHtml().setEnabled(true);
			} else {
				_gui.setStart(true);
				_gui.getBtnStartStopp().setText("Stopp");
				_gui.getBtnStartStopp().setBackground(SWTResourceManager.getColor(SWT.COLOR_RED));
				erlaubeDruckenUndExport(false);
			}
		}
	}

	/**
	 * Spaltenauswahl
	 *
	 * @param selection
	 *            true -> Darstellung, false -> ursprüngliche Vergabe
	 */
	private void spaltenAuswahl(boolean selection) {
		// With true the selected columns are moved to the front in selection order and the others
		// shrunk to width 0; with false every column is reset to default width and creation order.
		if (_gui.getTableViewer() != null) {
			Table table = _gui.getTableViewer().getTable();

			if (table != null) {
				TableColumn[] alleTabellenSpalten = table.getColumns();

				int[] spaltenReihenFolge = new int[alleTabellenSpalten.length];
				int[] urspruenglich = new int[alleTabellenSpalten.length];

				List<String> spaltenAuswahl = bestimmeSpaltenAuswahl();

				if (selection) {
					List<Integer> listVerwendeteIndexe = new ArrayList<Integer>();

					int count = 0;
					String[] arSpaltenAuswahl = new String[spaltenAuswahl.size()];

					for (String sp : spaltenAuswahl) {
						arSpaltenAuswahl[count] = sp;
						count++;
					}
					count = 0;

					// Positions start at -1, marking slots not yet assigned.
					for (int i = 0; i < spaltenReihenFolge.length; i++) {
						spaltenReihenFolge[i] = -1;
					}

					// Each selected name claims the next position for every column with that
					// title. Example: columns Art, Datenzeit, Objekt, a, b and selection Objekt, a
					// give order 2, 3 first.
					for (String anArSpaltenAuswahl : arSpaltenAuswahl) {
						int alleSpaltenCount = 0;
						for (alleSpaltenCount = 0; alleSpaltenCount < alleTabellenSpalten.length; alleSpaltenCount++) {
							if (anArSpaltenAuswahl.equals(alleTabellenSpalten[alleSpaltenCount].getText())) {
								spaltenReihenFolge[count] = alleSpaltenCount;
								listVerwendeteIndexe.add(alleSpaltenCount);
								count++;
							}
						}
					}
					// nicht ausgewählte Spalten hinten anfügen
					for (int i = 0; i < spaltenReihenFolge.length; i++) {
						if (spaltenReihenFolge[i] == -1) {
							for (int j = 0; j < spaltenReihenFolge.length; j++) {
								if (!listVerwendeteIndexe.contains(j)) {
									spaltenReihenFolge[i] = j;
									listVerwendeteIndexe.add(j);
									break;
								}
							}
						}
					}
					table.setColumnOrder(spaltenReihenFolge);

					for (int i = 0; i < table.getColumnCount(); i++) {
						TableColumn tableColumn = table.getColumn(i);
						if (!spaltenAuswahl.contains(tableColumn.getText())) {
							// Unselected columns stay in the table but are hidden by width 0,
							// which the false branch undoes.
							tableColumn.setWidth(0);
						}
					}
				} else {
					if (table.getColumnCount() > 0) {
						TableColumn tableColumnArt = table.getColumn(0);
						// Default widths are 50 for the first column and 100 for all others.
						tableColumnArt.setWidth(50);
						urspruenglich[0] = 0;

						for (int i = 1; i < table.getColumnCount(); i++) {
							TableColumn tableColumn = table.getColumn(i);
							tableColumn.setWidth(100);
							urspruenglich[i] = i;
						}
						table.setColumnOrder(urspruenglich);
					}
				}
			}
		}
	}

	/**
	 * Speichert die aktuellen Darstellungsoptionen (einschließlich der Auswahlnamen) unter dem übergebenen Namen.
	 *
	 * @param darstellung
	 *            Die Darstellungsoption, die gespeichert wird - maßgeblich ist der Darstellungsname
	 */
	private void speicherAktuelleDarstellungsOption(String darstellung) {
		// Erzeugt ein neues TabellenVerwaltungsobjekt
		ArchivanfrageDaten archivDaten = _instanzArchivVew.ermittleObjektAusGUI();
		Datenidentifikation datId = _guiTabellenVerwaltungEintragVergleichsObj.getDatenidentifikation();
		TabellenVerwaltungEintrag te = new TabellenVerwaltungEintrag(false, datId,
		                _guiTabellenVerwaltungEintragVergleichsObj.getFilterAuswahlName(),
		                _guiTabellenVerwaltungEintragVergleichsObj.getSortierAuswahlName(),
		                _guiTabellenVerwaltungEintragVergleichsObj.getSpaltenAuswahlName(),
		                _guiTabellenVerwaltungEintragVergleichsObj.getVarAtt(), _guiTabellenVerwaltungEintragVergleichsObj
		                                .getVarTbl(), _guiTabellenVerwaltungEintragVergleichsObj
		                                .getGewaehlteKnotenBaum(), _gui.getCheckArchiv().getSelection(), archivDaten,
		                false);

		List<TabellenVerwaltungEintrag> listeTe = new ArrayList<TabellenVerwaltungEintrag>();
		listeTe.add(te);
		TabellenVerwaltung tabellenVewElement = new TabellenVerwaltung(darstellung, listeTe);

		// Element dem AlleTabellenVerwaltungen-Objekt übergeben
		_alleTabellenVerwaltungen.addTabellenVerwaltung(tabellenVewElement);

		_alleTabellenVerwaltungen.speichereAlleTabellenVerwaltungen();
	}

	/*
	 * Voraussetzung: gewählte ATG und gewählter Aspekt dürfen nicht leer sein
	 */
	public boolean starteArchivanfrage(int maxAnzDaten, boolean istTabelleNeuLaden) {

		// ATG and aspect texts must both be non-empty; otherwise the archive query buttons are
		// disabled and false is returned.
		if (!_gui.getComboAsp().getText().isEmpty() && !_gui.getComboAtg().getText().isEmpty()) {

			AttributeGroup atg = _davKonf.getAttributeGroup(_gui.getComboAtg().getText());
			Aspect aspekt = _davKonf.getAspect(_gui.getComboAsp().getText());

			DataDescription datenbeschreibung = new DataDescription(atg, aspekt);

			ArchivanfrageDaten archiv = _instanzArchivVew.ermittleObjektAusGUI();

			// An invalid time range stops the query with an error before anything is cleared.
			if (!archiv.istZeitbereichKorrekt()) {
				MessageDialog
				                .openError(
				                                _gui.getShell(),
				                                "Fehler",
				                                String.format("Zeitbereich des Archivs ist nicht korrekt %n(Anfang des Bereichs muss kleiner als Ende sein)!%n%nBitte korrigieren Sie zuerst die Zeitangaben."));
				return false;
			}

			// Old rows are removed before new archive data are loaded.
			if (getAnzahlZeilen(_tabellenDatenStruktur) > 0) {
				loescheTabellenZeilen(ALLE);
			}

			long[] interval = archiv.ermittleZeitbereich();
			long von = interval[0];
			long bis = interval[1];

			// When the end of the range is excluded, one is subtracted so the inclusive archive
			// interval stops just before it. Example: end 10000 becomes 9999.
			if (archiv.bisZeitbereichAusschliessen()) {
				bis--;
			}

			// The subscription map is reused to collect the resolved objects; each gets one data
			// specification below.
			_angemeldeteSystemObjekteMapMitDatenbeschreibung.clear();

			for (Object obj : _arListGewaehltenObjImBaum) {
				SystemObject so = ermittleSystemObjekt(obj.toString());
				if (so != null) {
					_angemeldeteSystemObjekteMapMitDatenbeschreibung.put(so, datenbeschreibung);
				}
			}

			// The interval and the limit flag come from the archive GUI; all specifications share
			// this time specification.
			ArchiveTimeSpecification archiveTimeSpecification = new ArchiveTimeSpecification(	archiv
			                .ermittleDavZeitbereich(), archiv.isIstDatenanzahlBegrenzt(), von, bis);

			ArchiveRequestManager archiveRequestManager = _dav.getArchive();

			List<ArchiveDataSpecification> archiveDataSpecifications = new LinkedList<ArchiveDataSpecification>();

			for (SystemObject systemObject : _angemeldeteSystemObjekteMapMitDatenbeschreibung.keySet()) {
				archiveDataSpecifications.add(new ArchiveDataSpecification(archiveTimeSpecification, archiv
				                .ermittleDavDatenArt(), archiv.ermittleDavSortierung(), archiv.ermittleDavArtAnfrage(),
				                datenbeschreibung, systemObject));
			}

			// Without an available archive no request is sent and false is returned.
			if (archiveRequestManager.isArchiveAvailable()) {
				ArchiveDataQueryResult queryResult = archiveRequestManager.request(	archiv.ermittleDavPrioritaet(),
				                archiveDataSpecifications);
				try {
					if (queryResult.isRequestSuccessful()) {
						_archiveDataStream = new ArchiveDataStream[queryResult.getStreams().length];
						_archiveDataStream = queryResult.getStreams();
					} else {
						MessageDialog
						                .openError(
						                                Display.getDefault().getActiveShell(),
						                                "Fehler",
						                                String.format("Es sind Probleme bei der Archivanfrage aufgetreten %nBitte starten Sie die Anfrage erneut."));
						return false;
					}

					// A new query starts reading at the first stream and clears the end marker.
					_zaehlerArchivDatenAbfrageIndex = 0;
					_endeArchivDatenErreicht = false;

					// The result is whether reading and converting the first batch succeeded.
					return bearbeiteArchiveDaten(maxAnzDaten, istTabelleNeuLaden);

				} catch (Exception e) {
					Log.zeigeInterneMultiMeldung("de.elbeto.buv.plugin.gtm.navigation",
					                "Probleme bei der Archivanfrage.", e);
					return false;
				}

			} else {
				MessageDialog.openError(Display.getDefault().getActiveShell(), "Fehler",
				                "Das Archiv ist zur Zeit nicht verfügbar!");
				return false;
			}
		} else {
			_instanzArchivVew.setzeEnabledWertFuerAlleBtnArchivanfrage(false);
			return false;
		}
	}

	/**
	 * Aktualisiert die aktuelle Tabelle.
	 */
	private void tabelleNeuLaden() {
		// syncExec runs the update on the UI thread, so the method works from the archive worker
		// thread and, directly, from the UI thread.
		final Display display = Display.getDefault();

		if (_gui.getTableViewer() != null) {
			try {
				display.syncExec(new Runnable() {

					@Override
					public void run() {
						_tabellenInhaltAktuell = _tabellenStruktur;
						setzeTabellenInput();
					}
				});
			} catch (Exception e) {
				final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				MessageDialog.openError(shell, "Fehler",
				                "Es sind Probleme bei der Aktualisierung der Tabelle aufgetreten!.");
			}
		}
	}

	/**
	 * Handles one batch of live records, or null for a start/stop marker, and turns each into a
	 * table row and a ring-buffer entry.
	 */
	public void verarbeiteDavDaten(ResultData results[]) {
		Date date = new Date();
		long datum = date.getTime();
		// The counter starts one below the previous total and is raised per record. Example: total
		// 0 and a batch of 3 numbers them 0, 1, 2; a following batch of 2 numbers them 3 and 4.
		int datenZaehler = _resultDataCount - 1;

		// A null batch writes a start or interruption status row depending on the start state and
		// sets the flags that decide whether later batches are processed.
		if (results == null) {
			_statusInfoErzeugt = false;

			if (!_gui.isStart()) {
				konvertiereDavDatenMitStatusInformation("Unterbrechung durch den Benutzer", "ALLE", datum, true, _gui
				                .getCheckArchiv().getSelection());
				addObjekteRingBufferMitStatusInformation("Unterbrechung durch den Benutzer", null, null, _resultDataCount,
				                "ALLE", datum);
				_unterbrechungDurchBenutzer = true;
			} else {
				konvertiereDavDatenMitStatusInformation("Start durch den Benutzer", "ALLE", datum, true, _gui
				                .getCheckArchiv().getSelection());
				addObjekteRingBufferMitStatusInformation("Start durch den Benutzer", null, null, _resultDataCount, "ALLE",
				                datum);
				_unterbrechungDurchBenutzer = false;
			}
			_statusInfoErzeugt = true;
		} else {
			// Batches are processed only while started and after a status row was written; the
			// total grows by the batch size before the loop.
			if (_gui.isStart() && _statusInfoErzeugt) {
				_resultDataCount += results.length;

				for (ResultData result : results) {
					// After an interruption status row the records of a batch are skipped while
					// the flag stays set.
					if (!_unterbrechungDurchBenutzer) {
						DataTableObjectErweitert dto = new DataTableObjectErweitert(result);
						DataState resultDataState = dto.getDataState();
						datenZaehler++;
						SystemObject object = result.getObject();
						Aspect aspect = result.getDataDescription().getAspect();
						AttributeGroup attributGruppe = result.getDataDescription().getAttributeGroup();

						// Records with data become data rows with the record's data time and
						// archive time 0; records without data become status rows with a text
						// derived from their data state.
						if (result.hasData()) {
							Data data = result.getData();
							konvertiereDavDatenZuZeilenObjekt(dto.getDataKind(), data, object.getPidOrNameOrId(), result
							                .getDataTime(), 0L, true, _gui.getCheckArchiv().getSelection(), _gui
							                .getSpinnerAnzahlVarAtt().getSelection());
							addObjekteRingBuffer(dto.getDataKind(), data, attributGruppe, aspect, datenZaehler, object
							                .getPidOrNameOrId(), result.getDataTime(), 0);
						} else {
							String statusText = DavDatenVew.getInstanz().bestimmeStatusText(resultDataState);
							konvertiereDavDatenMitStatusInformation(statusText, object.getPidOrNameOrId(), result
							                .getDataTime(), true, _gui.getCheckArchiv().getSelection());
							addObjekteRingBufferMitStatusInformation(statusText, attributGruppe, aspect, datenZaehler,
							                object.getPidOrNameOrId(), result.getDataTime());
						}
					}
				}
			}
		}
	}
}

/*
 * Shows data of the selected system objects in a table, taken from online subscriptions at the
 * data distributor, from archive requests or as configuration data. The widgets belong to _gui.
 * This class reacts to their events, builds a data identification (type, attribute group, aspect)
 * from them and passes it to a TabellenVew through setzeGuiDaten. One start/stop button is driven
 * by the TabDatenAktion in _aktionAlsNaechsteVerfuegbar, which decides whether a press starts or
 * stops online reception, sends a new archive request or reads further archive records. The
 * archive streams, the stream index and the end flag are shared by archivStarteAnfrage,
 * archivBearbeiteDaten and archivStreamsAbbrechen, so a follow-up read resumes where the last one
 * stopped. initialisiereGui must run before the other handlers, because it creates the table view
 * and the object selection they all use.
 */
package de.elbeto.buv.plugin.gtm.navigation.gtmdiag;

import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.ClientReceiverInterface;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.ReceiveOptions;
import de.bsvrz.dav.daf.main.ReceiverRole;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.archive.ArchiveData;
import de.bsvrz.dav.daf.main.archive.ArchiveDataQueryResult;
import de.bsvrz.dav.daf.main.archive.ArchiveDataSpecification;
import de.bsvrz.dav.daf.main.archive.ArchiveDataStream;
import de.bsvrz.dav.daf.main.archive.ArchiveRequestManager;
import de.bsvrz.dav.daf.main.archive.ArchiveTimeSpecification;
import de.bsvrz.dav.daf.main.config.Aspect;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.elbeto.lib.aktionen.StandardAktionen;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.gui.GuiFunktionen;
import de.elbeto.buv.plugin.basislib.viewsnavi.lib.INaviElement;
import de.elbeto.buv.plugin.gtm.navigation.archiv.ArchivFunktionen;
import de.elbeto.buv.plugin.gtm.navigation.archiv.ArchivanfrageDaten;
import de.elbeto.buv.plugin.gtm.navigation.archiv.gui.IArchivanfrageGui;
import de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.Darstellungsoptionen;
import de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.DialogMaxZeilenzahl;
import de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.gui.DarstellungsoptionenGuiVew;
import de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.gui.IDarstellungsoptionenGui;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation;
import de.elbeto.buv.plugin.gtm.navigation.filter.AlleFilter;
import de.elbeto.buv.plugin.gtm.navigation.filter.Filter;
import de.elbeto.buv.plugin.gtm.navigation.knotenauswahl.Knotenauswahl;
import de.elbeto.buv.plugin.gtm.navigation.lib.BaumFunktionen;
import de.elbeto.buv.plugin.gtm.navigation.lib.DatenFunktionen;
import de.elbeto.buv.plugin.gtm.navigation.lib.GuiTools;
import de.elbeto.buv.plugin.gtm.navigation.selektion.BaumSelektion;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.AlleSortierungen;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.Sortierung;
import de.elbeto.buv.plugin.gtm.navigation.tabellenvew.AlleTabellenVerwaltungen;
import de.elbeto.buv.plugin.gtm.navigation.tabellenvew.TabellenVerwaltung;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;
import de.elbeto.buv.projektlib.rechtevew.lib.RechteVew;

import java.io.BufferedWriter;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Klasse für die Verarbeitung des GTM-Dialog-GUIs
 */
public class GTMDialogGUIVew implements ClientReceiverInterface, IArchivanfrageGui, IDarstellungsoptionenGui, INaviElement
{
	/**
	 * Gruppe der GTM-Dialog-Seite im Navigationsbaum
	 */
	private static final String GTM_NAVI_GRUPPE = "GTM";

	/**
	 * Compared with the string form of an archive record's data type; a record whose type prints
	 * as anything else is added to the table as a status information row instead of as values.
	 */
	private static final String NUTZDATEN = "Nutzdaten";

	/**
	 * Shared layout store, used to look up, list and add named table layouts.
	 */
	private final AlleTabellenVerwaltungen _instanzAlleTabellenVew = AlleTabellenVerwaltungen.getInstanz();
	/**
	 * Column selections are looked up by name in this instance, while sort orders use the separate
	 * instance below.
	 */
	private final AlleSortierungen _instanzAlleSpalten = AlleSortierungen.getInstanzSpaltenauswahl();
	private final AlleSortierungen _instanzAlleSortierungen = AlleSortierungen.getInstanzSortierungen();
	/**
	 * Filters are looked up by the name stored in the display options.
	 */
	private final AlleFilter _instanzAlleFilter = AlleFilter.getInstanz();

	/**
	 * Alle Systemobjekte, die beim Datenverteiler angemeldet sind
	 */
	private final Map<SystemObject, DataDescription> _mapDavAnmeldungen = new HashMap<SystemObject, DataDescription>();
	/**
	 * Index of the first archive stream not yet fully read. archivBearbeiteDaten starts its loop
	 * here and stores where it stopped, and archivStreamsAbbrechen aborts streams from here on.
	 */
	private int _archiveDataStreamIndex = 0;

	/**
	 * Flag, wenn das Ende des Archivs erreicht wurde
	 */
	private boolean _archivEndeErreicht = false;

	/**
	 * The action the next press of the start/stop button performs; it changes only through
	 * setzeNaechsteAktion, which keeps the button text, colour, tooltip and visibility in step
	 * with it.
	 */
	private TabDatenAktion _aktionAlsNaechsteVerfuegbar = TabDatenAktion.keine;

	/**
	 * Für die Informationen der Archivanfrage
	 */
	private ArchivanfrageDaten _archivanfrage;
	/**
	 * PID of the archive used by the last request; it appears in the export title table.
	 */
	private String _archivPid;

	private final String _viewId;
	private final String _viewSecondId;
	/**
	 * Created in initialisiereGui; until then every method that uses the table fails.
	 */
	private TabellenVew _tabellenVew;

	private final GTMDialogGUI _gui;

	/**
	 * Selected objects in insertion order, each mapped to its parent PIDs; this order decides
	 * which object counts as the first one for type, attribute groups and navigation image.
	 * Replaced on each initKnotenauswahl.
	 */
	private LinkedHashMap<SystemObject, List<String>> _mapSoMitParents;

	/**
	 * PIDs or ids of the same objects in the same order, used only for the navigation text.
	 */
	private List<String> _listeSoPid;

	/**
	 * Type PID of the first selected object, or an empty string when nothing is selected.
	 */
	private String _soTypPid;

	private final ClientDavInterface _dav;

	/**
	 * Tabellendarstellung für den Fall, dass noch nichts ausgewählt wurde
	 */
	private final TabellenVerwaltung _keineDarstellung;
	/**
	 * Streams returned by the last successful archive request; null before any request and after
	 * an abort.
	 */
	private ArchiveDataStream[] _archiveDataStream;

	/**
	 * Set when the archive data of the last request were processed without an error.
	 */
	private volatile boolean _archivVerarbeitungErfolgreich = false;

	/**
	 * Konstruktor
	 * @param viewId Id der View
	 * @param viewSecondId Zusätzliche Id um mehere gleiche Views öffnen zu können
	 */
	GTMDialogGUIVew(GTMDialogGUI gui, String viewId, String viewSecondId)
	{
		_gui = gui;
		_viewId = viewId;
		_viewSecondId = viewSecondId;
		// The connection is fetched once here; every subscription and every data model lookup in
		// this class goes through it.
		_dav = DavDatenVew.getInstanz().getDav();
		// Placeholder layout with empty names and default options. comboDarstellungSelektiert
		// falls back to it when the combo text matches no stored layout, and initKnotenauswahl
		// keeps its type up to date.
		_keineDarstellung = new TabellenVerwaltung("", new Datenidentifikation(Datenidentifikation.Datenart.Online, "", "", ""),
				new ArchivanfrageDaten(),
				new Darstellungsoptionen(), new Knotenauswahl());
	}

	/**
	 * Abmelden der angemeldeten Systemobjekte vom Datenverteiler
	 */
	void abmeldenDav()
	{
		// Each subscription is removed with the same data description it was made with; a failure
		// for one object is logged and shown, and the loop goes on with the next object.
		for (SystemObject so : _mapDavAnmeldungen.keySet())
		{
			try
			{
				_dav.unsubscribeReceiver(this, so, _mapDavAnmeldungen.get(so));
			}
			catch (Exception e)
			{
				Log.zeigeInterneMultiMeldung("de.elbeto.buv.plugin.gtm.navigation",
						"Probleme beim Abmelden der Systemobejkte vom Datenverteiler.", e);
				MessageDialog.openError(_gui.getShell(), "Fehler",
						"Probleme beim Abmelden der Systemobejkte vom Datenverteiler.");
			}
		}
		// Cleared even when some unsubscriptions failed, so those objects are no longer tracked
		// afterwards.
		_mapDavAnmeldungen.clear();
	}

	/**
	 * Systemobjekte vom Datenverteiler anmelden
	 */
	private void anmeldenDav()
	{
		// Existing subscriptions are dropped first, so a second start does not leave older
		// subscriptions with a different description behind.
		if (!_mapDavAnmeldungen.isEmpty())
		{
			abmeldenDav();
		}
		try
		{
			// Empfangsoptionen
			AttributeGroup atg = _dav.getDataModel().getAttributeGroup(_gui.getComboAtg().getText());
			Aspect aspekt = _dav.getDataModel().getAspect(_gui.getComboAspekt().getText());
			DataDescription datenbeschreibung = new DataDescription(atg, aspekt);

			for (SystemObject so : _mapSoMitParents.keySet())
			{
				try
				{
					// Every selected object is subscribed as receiver with
					// ReceiveOptions.delayed(), all with the same description.
					_dav.subscribeReceiver(this, so, datenbeschreibung, ReceiveOptions.delayed(), ReceiverRole.receiver());
					// Only successful subscriptions are recorded, so abmeldenDav later tries to
					// remove exactly those.
					_mapDavAnmeldungen.put(so, datenbeschreibung);
				}
				catch (Exception e)
				{
					// A failure for one object is reported, and the remaining objects are still
					// subscribed.
					Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation",
							"Die Objekte konnten nicht beim Datenverteiler angemeldet werden!", e); //$NON-NLS-1$
					MessageDialog.openError(_gui.getShell(), "Fehler",
							"Die Objekte konnten nicht beim Datenverteiler angemeldet werden!");
				}
			}
		}
		catch (Exception e)
		{
			// Reached when building the description fails; then no object is subscribed at all.
			Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation",
					"Die Objekte konnten nicht beim Datenverteiler angemeldet werden!", e); //$NON-NLS-1$
			MessageDialog.openError(_gui.getShell(), "Fehler",
					"Die Objekte konnten nicht beim Datenverteiler angemeldet werden!");
		}
	}

	/**
	 * Bearbeiten der Archivdaten
	 * 
	 * @param writer {@link BufferedWriter}, falls die Archivdaten in eine Datei geschrieben werden
	 */
	private void archivBearbeiteDaten(BufferedWriter writer)
	{
		// Returns at once when there was no request yet or the streams were aborted, which sets
		// the array to null.
		if (_archiveDataStream == null)
			return;

		// Parameter für das Bearbeiten der Archivdaten
		final boolean istAnzahlZeilenBegrenzt = _gui.getInstanzDarstellungVew().istAnzahlZeilenBegrenzt();
		// Row budget for this call: configured maximum minus the rows already in the table.
		// Example: maximum 1000 with 400 rows present allows 600 more records; the budget applies
		// only when the row count is limited.
		final int maxAnzDaten = _gui.getInstanzDarstellungVew().getMaxAnzahlZeilen() - _tabellenVew.getAnzahlDerZeilen();
		// Title texts come from widget contents and are taken here, so the runnable touches
		// widgets only inside Display.syncExec.
		final String exportTitel = getExportTitel();
		final List<List<String>> exportTitelTabelle = getExportTitelTabelle();

		IRunnableWithProgress run = new IRunnableWithProgress()
		{
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
			{
				try
				{
					SubMonitor subMonitor = SubMonitor.convert(monitor);
					subMonitor.setTaskName("Empfange und bearbeite die Archivdaten...");
					// Counts records over all streams read in this call and is compared with the
					// budget.
					int anzDatenEmpfangen = 0;
					boolean titelExportieren = true; // Export des Titels der Tabelle nur beim ersten Block
					// Block size: records are collected and put into the table in groups of 100,
					// and with a writer each group is also written to the file.
					int max = 100;
					List<ArchiveData> listeArchiveData = new ArrayList<ArchiveData>();

					// Starts at the stream where the previous call stopped; the label lets the end
					// or budget check leave the outer loop from inside it.
					writeloop: for (int i = _archiveDataStreamIndex; i < _archiveDataStream.length; i++)
					{
						ArchiveData archivDaten;
						do
						{
							// take() waits for the next record of this stream; null marks that the
							// stream has no more records.
							archivDaten = _archiveDataStream[i].take();

							if (archivDaten != null)
							{
								listeArchiveData.add(archivDaten);
								anzDatenEmpfangen++;
							}
							// Reading stops at the end of the stream or once the budget is used.
							// Example: with a budget of 600, the loop stops right after the 600th
							// record, even in the middle of a stream.
							boolean empfangStoppen = archivDaten == null
									|| (istAnzahlZeilenBegrenzt && anzDatenEmpfangen >= maxAnzDaten);

							// A block is processed when it holds 100 records, or on stop so that
							// the last partial block is not lost.
							if (listeArchiveData.size() == max || empfangStoppen)
							{
								for (ArchiveData daten : listeArchiveData)
								{
									// Records of any type other than user data become status
									// information rows; user data records become value rows.
									if (!daten.getDataType().toString().equals(NUTZDATEN))
									{
										_tabellenVew.getTabellenDaten().einfuegenArchivDatenStatusInfo(daten);
									}
									else
									{
										_tabellenVew.getTabellenDaten().einfuegenArchivDaten(daten);
									}
								}

								// Emptied after each block so a record is inserted only once.
								listeArchiveData.clear();

								if (writer != null)
								{
									// Written with a row limit of max + 50. The title and the
									// title table are passed only for the first block; later
									// blocks add rows only.
									if (!_tabellenVew.exportiereCsv(writer, max + 50, titelExportieren ? exportTitel : null,
											titelExportieren ? exportTitelTabelle : null, titelExportieren))
										throw new Exception("Fehler beim csv-Export passiert.");
									titelExportieren = false;
									// Rows at the start of the table are removed after each
									// written block, so the next export call only sees newly added
									// rows.
									_tabellenVew.getTabellenDaten().loescheZeilenAmAnfang(true);
								}
							}
							if (empfangStoppen)
								break;
						}
						while (true);

						// The archive end counts as reached only when the last stream returns
						// null; when an earlier stream ends, the loop moves on to the next stream.
						if (i == _archiveDataStream.length - 1 && archivDaten == null)
						{
							_archivEndeErreicht = true;
						}
						// On end or exhausted budget the index of the current stream is stored, so
						// a "weitere" press resumes with that stream's next record.
						if (_archivEndeErreicht || (istAnzahlZeilenBegrenzt && anzDatenEmpfangen >= maxAnzDaten))
						{
							_archiveDataStreamIndex = i;
							break writeloop;
						}
					}
					// The button update runs on the UI thread: a new request after the end,
					// otherwise the option to read further data.
					Display.getDefault().syncExec(() ->
					{
						if (_archivEndeErreicht)
						{
							setzeNaechsteAktion(TabDatenAktion.ArchivDatenNeuanfrage);
						}
						else
						{
							setzeNaechsteAktion(TabDatenAktion.ArchivDatenWeitere);
						}
					});
					// Set only after a run without exception; btnArchivExportCsvSelektiert reads
					// it to decide whether to open the written file. It is volatile because it is
					// written inside the runnable.
					_archivVerarbeitungErfolgreich = true;
				}
				catch (Exception e)
				{
					// Any error, including a failed CSV block, is logged and shown; the success
					// flag then stays false.
					Log.zeigeInterneMultiMeldung("de.elbeto.buv.plugin.gtm.navigation", "Probleme bei der Archivdatenverarbeitung.", e);
					Display.getDefault().syncExec(() ->
					{
						MessageDialog.openError(_gui.getShell(), "Fehler",
								"Probleme bei der Archivdatenverarbeitung.");
					});
				}
			}
		};
		// Runs the runnable under a progress dialog on the view's shell.
		GuiTools.starteProgressMonitorDialog(_gui.getShell(), "Archivdatenverarbeitung", run);
	}

	/**
	 * Changes in the archive section only recheck whether the current layout may be saved.
	 */
	@Override
	public void archivGuiDatenGeaendert()
	{
		setzeGuiDarstellungSpeichernErlauben();
	}

	/**
	 * Ausführen der Archivanfrage und der Darstellen der Archivdaten
	 * 
	 * @param writer {@link BufferedWriter}, falls die Archivdaten in eine Datei geschrieben werden
	 */
	private void archivStarteAnfrage(BufferedWriter writer)
	{
		// Reset first, so a rejected or failed request is never taken as a success by the CSV
		// export.
		_archivVerarbeitungErfolgreich = false;
		// Request settings and archive PID are taken from the GUI on each start; the export title
		// table shows these captured values.
		_archivanfrage = _gui.getInstanzArchivVew().ermittleObjektAusGUI();
		_archivPid = getArchivPidSelektiert();

		// With an invalid time range nothing is sent and the table stays as it was.
		if (!_archivanfrage.istZeitbereichKorrekt())
		{
			MessageDialog.openError(_gui.getShell(), "Fehler", String.format("%s%n%s%n%n%s", //$NON-NLS-1$
					"Zeitbereich des Archivs ist nicht korrekt", "(Anfang des Bereichs muss kleiner als Ende sein)!", //$NON-NLS-1$
					"Bitte korrigieren Sie zuerst die Zeitangaben."));
			return;
		}
		else
		{
			// Column filters are cleared and the table is prepared for archive data with the
			// current row maximum before any record arrives.
			_tabellenVew.loescheSpaltenFilter();
			_tabellenVew.getTabellenDaten().initArchivDaten(_gui.getInstanzDarstellungVew().getMaxAnzahlZeilen(), true);
		}

		// Empfangsoptionen
		AttributeGroup atg = _dav.getDataModel().getAttributeGroup(_gui.getComboAtg().getText());
		Aspect aspekt = _dav.getDataModel().getAspect(_gui.getComboAspekt().getText());
		DataDescription datenbeschreibung = new DataDescription(atg, aspekt);

		// Zeitbereich der Anfrage
		long[] interval = _archivanfrage.ermittleZeitbereich();
		long von = interval[0];
		long bis = interval[1];

		// Excludes the upper bound by moving it back one unit, so the range becomes [von, bis -
		// 1]. Example: bis 1000 becomes 999.
		if (_archivanfrage.bisZeitbereichAusschliessen())
		{
			bis -= 1;
		}

		ArchiveTimeSpecification archiveTimeSpecification = new ArchiveTimeSpecification(
				_archivanfrage.ermittleDavZeitbereich(), _archivanfrage.isIstDatenanzahlBegrenzt(),
				von, bis);
		// Archiv-Manager ermitteln
		ArchiveRequestManager archiveRequestManager = ArchivFunktionen.getArchivManager(_archivPid);
		if (archiveRequestManager != null)
		{
			List<ArchiveDataSpecification> archiveDataSpecifications = new LinkedList<ArchiveDataSpecification>();

			// One specification per selected object, all sharing time range, data kind, sort
			// order, request kind and data description.
			for (SystemObject so : _mapSoMitParents.keySet())
			{
				archiveDataSpecifications.add(new ArchiveDataSpecification(archiveTimeSpecification,
						_archivanfrage.ermittleDavDatenArt(), _archivanfrage.ermittleDavSortierung(),
						_archivanfrage.ermittleDavArtAnfrage(), datenbeschreibung, so));
			}

			if (archiveRequestManager.isArchiveAvailable())
			{
				ArchiveDataQueryResult queryResult = archiveRequestManager
						.request(_archivanfrage.ermittleDavPrioritaet(), archiveDataSpecifications);
				try
				{
					// Old streams are aborted only once the new request has succeeded; then index
					// and end flag are reset for the new streams before reading starts.
					if (queryResult.isRequestSuccessful())
					{
						archivStreamsAbbrechen();
						_archiveDataStream = queryResult.getStreams();
						_archiveDataStreamIndex = 0;
						_archivEndeErreicht = false;
						archivBearbeiteDaten(writer);
					}
					else
					{
						// A rejected request leaves the previous streams and table contents
						// untouched.
						MessageDialog.openError(Display.getDefault().getActiveShell(), "Fehler", //$NON-NLS-1$
								String.format("%s%n%s", //$NON-NLS-1$
										"Es sind Probleme bei der Archivanfrage aufgetreten", //$NON-NLS-1$
										"Bitte starten Sie die Anfrage erneut.")); //$NON-NLS-1$
					}
				}
				catch (Exception e)
				{
					Log.zeigeInterneMultiMeldung("de.elbeto.buv.plugin.gtm.navigation", "Probleme bei der Archivanfrage.", e);
					MessageDialog.openError(_gui.getShell(), "Fehler", "Probleme bei der Archivanfrage.");
				}
			}
			else
			{
				MessageDialog.openError(Display.getDefault().getActiveShell(), "Fehler", //$NON-NLS-1$
						"Das Archiv ist zur Zeit nicht verfügbar!"); //$NON-NLS-1$
			}
		}
		else
		{
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Fehler", //$NON-NLS-1$
					String.format("Das Archiv <%s> ist unbekannt!", _archivPid)); //$NON-NLS-1$
		}
	}

	/**
	 * Runs a fresh archive request and streams every record block by block into the chosen CSV
	 * file instead of keeping it only in the table.
	 */
	void btnArchivExportCsvSelektiert()
	{
		final ExportFormat format = ExportFormat.csv;
		FileDialog fileDialog = new FileDialog(_gui.getShell(), SWT.SAVE);
		fileDialog.setFilterExtensions(new String[] { String.format("*.%s", format) });
		fileDialog.setText(String.format("Exportieren des Tabelleninhaltes in %s Format", format.name().toUpperCase()));
		String datei = fileDialog.open();
		if (datei != null)
		{
			try
			{
				// Written as ISO-8859-1; an existing file is truncated.
				BufferedWriter writer = Files.newBufferedWriter(
						new File(datei).toPath(),
						StandardCharsets.ISO_8859_1,
						StandardOpenOption.CREATE,
						StandardOpenOption.TRUNCATE_EXISTING,
						StandardOpenOption.WRITE);
				// The table section stays collapsed while the export runs.
				_gui.getSectionTabelle().setExpanded(false);
				// The row maximum is set to the largest int and sorting to "Keine Sortierung"
				// before the request; both settings remain in the GUI afterwards.
				_gui.getInstanzDarstellungVew().aendereMaxAnzahlZeilen(Integer.MAX_VALUE);
				_gui.getInstanzDarstellungVew().aendereSortierung("Keine Sortierung");
				try
				{
					archivStarteAnfrage(writer);
				}
				finally
				{
					// Closed in finally, so the file is released even when the request throws.
					writer.close();
				}
				_gui.getSectionTabelle().setExpanded(true);
				// The file is not opened when processing failed; that error has already been
				// shown.
				if (!_archivVerarbeitungErfolgreich)
					return;
			}
			catch (Exception e)
			{
				String meldung = String.format("Export in die Datei <%s> konnte nicht durchgeführt werden.", datei);
				Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation", meldung, e);
				MessageDialog.openError(_gui.getShell(), "Fehler", meldung);
				return;
			}
			// The written file is passed on with the format name; this is reached only after a
			// successful export.
			StandardAktionen.aufrufenStandardWindowsAktionFuerDatei(1, datei,
					false, format.name(),
					"");
		}
	}

	/**
	 * Aborts the remaining streams. The next press of the start button issues a fresh
	 * request.
	 */
	void btnArchivStoppSelektiert()
	{
		// Aborts the unread streams, after which archivBearbeiteDaten returns at once until the
		// next request.
		archivStreamsAbbrechen();
		setzeNaechsteAktion(TabDatenAktion.ArchivDatenNeuanfrage);
	}

	private void archivStreamsAbbrechen()
	{
		// Nothing to abort without streams or once the end was reached; in the end case the array
		// is kept.
		if (_archiveDataStream == null || _archivEndeErreicht)
			return;
		// Only streams from the current index on are aborted, because the earlier ones were read
		// to their end.
		for (int i = _archiveDataStreamIndex; i < _archiveDataStream.length; i++)
		{
			_archiveDataStream[i].abort();
		}
		_archiveDataStream = null;
	}

	/**
	 * Overwrites the stored layout named in the combo with the current GUI settings, after a
	 * rights check and a confirmation; the node selection is stored empty.
	 */
	void btnDarstellungSpeichernSelektiert()
	{
		if (!RechteVew.getInstanz().istFunktionFuerAngemeldetenBenutzerErlaubt(
				"de.elbeto.buv.gtm.datvew.funktionen.tabellenverwaltung"))
		{
			MessageDialog.openWarning(_gui.getShell(), "Achtung",
					String.format("%s%n%n%s", "Sie haben kein Recht die Tabellendarstellungen zu bearbeiten!",
							"Die Tabellendarstellung wird nicht gespeichert!"));
		}
		else
		{
			if (MessageDialog.openQuestion(_gui.getShell(), "Speichern",
					String.format("%s%n%s",
							"Soll die aktuelle Darstellung unter dem gewählten Darstellungsnamen gespeichert werden?",
							"Als die Knotenauswahl wird '" + Knotenauswahl.Selektion.Keine.txt + "' gesetzt.")))
			{
				speichereDarstellung(_gui.getComboDarstellung().getText());
			}
		}
	}

	/**
	 * Saves the current GUI settings under a new name that the user enters, then selects that name
	 * in the combo.
	 */
	void btnDarstellungSpeichernUnterSelektiert()
	{
		if (!RechteVew.getInstanz().istFunktionFuerAngemeldetenBenutzerErlaubt(
				"de.elbeto.buv.gtm.datvew.funktionen.tabellenverwaltung"))
		{
			MessageDialog.openWarning(_gui.getShell(), "Achtung",
					String.format("%s%n%n%s", "Sie haben kein Recht die Tabellendarstellungen zu bearbeiten!",
							"Die Tabellendarstellung wird nicht gespeichert!"));
		}
		else
		{
			// Returning null accepts the input; any non-null string marks it invalid for the
			// InputDialog.
			IInputValidator validator = new IInputValidator()
			{
				@Override
				public String isValid(String text)
				{
					// Trimmed, so the checks see the same value that is saved below.
					text = text.trim();
					if (text.length() == 0)
					{
						// ungültige Eingabe, ohne Text
						return "";
					}

					// Reserved for the placeholder entry at the top of the combo.
					if (text.equals("Keine Darstellung"))
					{
						return "Der Name ist ungültig !";
					}

					// Names already stored are rejected, so this path never overwrites a layout.
					if (_instanzAlleTabellenVew.getTabellenVerwaltung(text) != null)
					{
						return "Der Name existiert schon !";
					}

					// gültige Eingabe
					return null;
				}
			};
			InputDialog inputDialog = new InputDialog(_gui.getShell(), "Speichern",
					String.format("%s%n%s%n%n%s",
							"Die aktuelle Darstellung wird unter anderem Darstellungsnamen gespeichert.",
							"Als die Knotenauswahl wird '" + Knotenauswahl.Selektion.Keine.txt + "' gesetzt.",
							"Bitte geben Sie den Darstellungsnamen ein"), "", validator);
			if (inputDialog.open() == Window.OK)
			{
				String darstellung = inputDialog.getValue().trim();
				speichereDarstellung(darstellung);
				// The combo is refilled so the new name appears and is selected; it is also
				// remembered as the chosen layout.
				initComboDarstellung(darstellung);
				GewaehlteDarstellung.getInstanz().setGewaehlteDarstellung(darstellung);
			}
		}
	}

	void btnDruckenSelektiert()
	{
		_tabellenVew.drucken();
	}

	void btnExportCsvSelektiert()
	{
		btnExportSelektiert(ExportFormat.csv);
	}

	void btnExportExcelSelektiert()
	{
		// Excel export runs completely in the table view; no file dialog is shown here.
		_tabellenVew.exportExcel();
	}

	void btnExportHtmlSelektiert()
	{
		btnExportSelektiert(ExportFormat.html);
	}

	/**
	 * Writes the rows currently in the table to a chosen file as HTML or CSV; unlike the archive
	 * CSV export, it sends no new request.
	 */
	private void btnExportSelektiert(ExportFormat format)
	{
		if (!format.equals(ExportFormat.csv) && !format.equals(ExportFormat.html))
		{
			MessageDialog.openError(_gui.getShell(), "Fehler",
					String.format("Export wird nicht durchgeführt - unbekanntes Format <%s>", format));
		}

		FileDialog fileDialog = new FileDialog(_gui.getShell(), SWT.SAVE);
		fileDialog.setFilterExtensions(new String[] { String.format("*.%s", format) });
		fileDialog.setText(String.format("Exportieren des Tabelleninhaltes in %s Format",
				format.name().toUpperCase()));
		String datei = fileDialog.open();
		if (datei != null)
		{
			// Row limit passed to both export calls.
			int max = 1000;
			try
			{
				BufferedWriter writer = Files.newBufferedWriter(
						new File(datei).toPath(),
						StandardCharsets.ISO_8859_1,
						StandardOpenOption.CREATE,
						StandardOpenOption.TRUNCATE_EXISTING,
						StandardOpenOption.WRITE);
				try
				{
					if (format.equals(ExportFormat.html))
					{
						if (!_tabellenVew.exportiereHtml(writer, max,
								getExportTitel(), getExportTitelTabelle()))
							throw new Exception("Fehler beim html-Export passiert.");
					}
					else
					{
						// The final true matches the first block of the archive export, so title
						// and title table are written.
						if (!_tabellenVew.exportiereCsv(writer, max,
								getExportTitel(), getExportTitelTabelle(), true))
							throw new Exception("Fehler beim csv-Export passiert.");
					}
				}
				finally
				{
					// Closed in finally; on an export error the message is shown and the file is
					// not opened.
					writer.close();
				}
			}
			catch (Exception e)
			{
				Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation",
						String.format("Datei <%s> konnte nicht erstellt werden", datei), e);
				MessageDialog.openError(_gui.getShell(), "Fehler",
						String.format("Datei <%s> konnte nicht erstellt werden", datei));
				return;
			}
			StandardAktionen.aufrufenStandardWindowsAktionFuerDatei(1, datei,
					false, format.name(),
					"");
		}
	}

	/**
	 * Aktion der Start-/Stopp-Schaltfläche
	 */
	void btnStartStoppSelektiert()
	{
		// The effect of a press depends only on the stored next action; for "keine" nothing
		// happens.
		if (_aktionAlsNaechsteVerfuegbar == TabDatenAktion.ArchivDatenNeuanfrage)
		{
			archivStarteAnfrage(null);
		}
		else if (_aktionAlsNaechsteVerfuegbar == TabDatenAktion.ArchivDatenWeitere)
		{
			// Further archive data: the table is prepared for appending instead of a fresh start,
			// and reading resumes at the stored stream index.
			if (!_archivEndeErreicht)
			{
				_tabellenVew.getTabellenDaten().initArchivDaten(_gui.getInstanzDarstellungVew().getMaxAnzahlZeilen(), false);
				archivBearbeiteDaten(null);
			}
		}
		else if (_aktionAlsNaechsteVerfuegbar == TabDatenAktion.OnlineDatenStart)
		{
			// While online data arrive, printing and export are disabled, and a start status row
			// is inserted before subscribing.
			setzeNaechsteAktion(TabDatenAktion.OnlineDatenStopp);
			_gui.getBtnDrucken().setEnabled(false);
			_gui.getBtnExportCsv().setEnabled(false);
			_gui.getBtnExportHtml().setEnabled(false);
			updateStatus(TabellenDaten.DATEN_STATUS.BENUTZER_AKTION_START);
			anmeldenDav();
		}
		else if (_aktionAlsNaechsteVerfuegbar == TabDatenAktion.OnlineDatenStopp)
		{
			// The order is reversed on stop: unsubscribe first, then insert the stop status row.
			setzeNaechsteAktion(TabDatenAktion.OnlineDatenStart);
			_gui.getBtnDrucken().setEnabled(true);
			_gui.getBtnExportCsv().setEnabled(true);
			_gui.getBtnExportHtml().setEnabled(true);
			abmeldenDav();
			updateStatus(TabellenDaten.DATEN_STATUS.BENUTZER_AKTION_STOPP);
		}
	}

	void btnSuchenSelektiert()
	{
		_tabellenVew.suchen();
	}

	/**
	 * The chosen layout name is remembered before the management view opens. An open management
	 * view is closed first.
	 */
	void btnVerwaltungsdialogOeffnenSelektiert()
	{
		// Gewählten Darstellungsnamen merken
		GewaehlteDarstellung.getInstanz().setGewaehlteDarstellung(_gui.getComboDarstellung().getText());

		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(
				"de.elbeto.buv.plugin.gtm.navigation.tabellenverwaltung.view") != null)
		{
			// Bereits geöffneten Dialog zuerst schliessen
			GuiFunktionen.schliesseSicht("de.elbeto.buv.plugin.gtm.navigation.tabellenverwaltung.view");
		}
		// Aktion ausführen
		if (AktionenVew.getInstanz().ausfuehrenAktion("de.elbeto.buv.gtm.datvew.tabellenverwaltung") != null)
		{
			MessageDialog.openWarning(_gui.getShell(), "Achtung",
					"Sie haben kein Recht mit dem GUI 'Tabellenverwaltung' zu arbeiten!");
		}
	}

	void comboAspektSelektiert()
	{
		// Changing the aspect keeps the attribute group combo as it is (null is passed) and resets
		// the display options to defaults. The default row maximum depends on whether online data
		// are selected.
		int maxAnzahlZeilen = DialogMaxZeilenzahl.getMaxTabellenZeilenStandard(_gui.getRbtnOnlineDaten().getSelection());
		setzeGuiDaten(null, _gui.getComboAspekt().getText(), new Darstellungsoptionen(maxAnzahlZeilen));
	}

	void comboAtgSelektiert()
	{
		// Changing the attribute group refills both combos; the aspect text stays even if it is
		// not in the new list.
		int maxAnzahlZeilen = DialogMaxZeilenzahl.getMaxTabellenZeilenStandard(_gui.getRbtnOnlineDaten().getSelection());
		setzeGuiDaten(_gui.getComboAtg().getText(), _gui.getComboAspekt().getText(),
				new Darstellungsoptionen(maxAnzahlZeilen));
	}

	void comboDarstellungFocusGaind()
	{
		// Die Darstellungen neu initialisieren
		initComboDarstellung(_gui.getComboDarstellung().getText());
	}

	void comboDarstellungSelektiert()
	{
		TabellenVerwaltung tabellenVerwaltung = _instanzAlleTabellenVew
				.getTabellenVerwaltung(_gui.getComboDarstellung().getText());
		// An unknown name, including the placeholder name, falls back to the placeholder layout.
		if (tabellenVerwaltung == null)
		{
			tabellenVerwaltung = _keineDarstellung;
		}
		setzeGuiDaten(tabellenVerwaltung);
	}

	/**
	 * Erstellen einer Tabellendarstellung ohne Beachtung der Knotenauswahl
	 * 
	 * @return Tabellenverwaltung ohne Knotenauswahl
	 */
	private TabellenVerwaltung ermittleDarstellungAusGuiOhneKnotenauswahl()
	{
		Datenidentifikation datenIdent = ermittleDatenidentifikationAusGui();

		return new TabellenVerwaltung(
				_gui.getComboDarstellung().getText(),
				datenIdent,
				_gui.getInstanzArchivVew().ermittleObjektAusGUI(),
				_gui.getInstanzDarstellungVew().ermittleObjektAusGUI(),
				new Knotenauswahl());
	}

	private Datenidentifikation.Datenart ermittleDatenartAusGui()
	{
		// The archive button is checked first, then configuration; Online is the result whenever
		// neither is selected.
		return _gui.getRbtnArchiv().getSelection() ? Datenidentifikation.Datenart.Archiv
				: _gui.getRbtnKonfDaten().getSelection() ? Datenidentifikation.Datenart.Konfiguration : Datenidentifikation.Datenart.Online;
	}

	private Datenidentifikation ermittleDatenidentifikationAusGui()
	{
		return new Datenidentifikation(
				ermittleDatenartAusGui(),
				_gui.getTxtTyp().getText(),
				_gui.getComboAtg().getText(),
				_gui.getComboAspekt().getText());
	}

	private String getArchivPidSelektiert()
	{
		// The combo text wins when an archive combo exists; otherwise the default archive's PID is
		// used, or an empty string when there is none.
		if (_gui.getComboArchiv() != null)
			return _gui.getComboArchiv().getText();

		SystemObject so = ArchivFunktionen.getDefaultArchiv();
		return so == null ? "" : so.getPid();
	}

	/**
	 * @return {@link Datenidentifikation} aus dem GUI
	 */
	@Override
	public Datenidentifikation getDatenidentifikation()
	{
		return ermittleDatenidentifikationAusGui();
	}

	/**
	 * Alle Systemobjekte auf die die Bedingungen passen, bestehen aus einem Typ
	 * 
	 * @return Erstes Systemobjekt aus der View-Tabelle
	 */
	private SystemObject getErstesSystemObject()
	{
		// Empty selection yields null; callers treat that as "no object", with no image, no
		// attribute groups and an empty type.
		if (_mapSoMitParents.isEmpty())
		{
			return null;
		}
		// The first key in insertion order of the linked map.
		return (SystemObject)_mapSoMitParents.keySet().iterator().next();
	}

	String getExportTitel()
	{
		// Example result: "Archivanfrage vom " followed by the formatted current time; the title
		// word follows the selected data kind radio button.
		String titel = _gui.getRbtnArchiv().getSelection() ? "Archivanfrage"
				: _gui.getRbtnOnlineDaten().getSelection() ? "Protokoll" : "Konfigurationsdaten";
		return String.format("%s vom %s", titel, TabellenDaten.formatiereDatum(System.currentTimeMillis()));
	}

	/**
	 * Erstellen der Titelinformation in Tabellenform für den Export der Tabellendaten
	 * 
	 * @return Textliche Darstellung der Objektinfos in Tabellenform
	 */
	List<List<String>> getExportTitelTabelle()
	{
		String ja = "Ja";
		String nein = "Nein";

		List<List<String>> titelTabelle = new ArrayList<List<String>>();

		String[][] arTabelle = new String[][] {
				{ "Gewählte Darstellung: ", _gui.getComboDarstellung().getText() }, //
				{ "Objekttyp: ", _gui.getTxtTyp().getText() },
				{ "Attributgruppe: ", _gui.getComboAtg().getText() }, //
				{ "Aspekt: ", _gui.getComboAspekt().getText() } };

		for (String[] tabZeile : arTabelle)
		{
			List<String> zeile = new ArrayList<String>(Arrays.asList(tabZeile));
			titelTabelle.add(zeile);
		}

		// Archive rows are added only when archive is selected and a request has been made since
		// the view opened.
		if (_gui.getRbtnArchiv().getSelection() && _archivanfrage != null)
		{
			// Index 0 is the start text and index 1 the end text of the request range.
			String[] vonBis = _archivanfrage.ermittleZeitbereichAlsText();
			String[][] arArchiv = new String[][] {
					{ "Archiv: ", _archivPid },
					{ "Priorität der Anfrage: ", _archivanfrage.getPrioritaetDerAnfrage() }, //
					{ "(Zeit-)Bereich der Anfrage: ", _archivanfrage.getZeitBereichDerAnfrage() }, //
					{ "Datenanzahl begrenzt: ", _archivanfrage.isIstDatenanzahlBegrenzt() ? ja : nein }, //
					{ "Von: ", vonBis[0] }, //
					{ "Bis: ", vonBis[1] }, //
					{ "Anfrageart aktuelle Daten: ", _archivanfrage.isAktuelleDaten() ? ja : nein }, //
					{ "Anfrageart nachgelieferte Daten: ", _archivanfrage.isNachgelieferteDaten() ? ja : nein }, //
					{ "Anfrageart nachgefordert-aktuelle Daten: ",
							_archivanfrage.isNachgefordertAktuelleDaten() ? ja : nein }, //
					{ "Anfrageart nachgefordert-nachgelieferte Daten: ",
							_archivanfrage.isNachgefordertNachgelieferteDaten() ? ja : nein }, //
					{ "Zustands-/Deltaanfrage: ", _archivanfrage.getAnfrageart() }, //
					{ "Sortierreihenfolge Datensätze: ", _archivanfrage.getSortierReihenfolge() }
			};
			for (String[] tabZeile : arArchiv)
			{
				List<String> zeile = new ArrayList<String>(Arrays.asList(tabZeile));
				titelTabelle.add(zeile);
			}
		}

		// Darstellungsoptionen
		Darstellungsoptionen darstellungsoptionen = _gui.getInstanzDarstellungVew().ermittleObjektAusGUI();
		arTabelle = new String[][] {
				{ "Variable Attribute: ", Integer.toString(darstellungsoptionen.getAnzahlVarAtt()) }, //
				{ "Tabellenzeilenanzahl: ", DialogMaxZeilenzahl.getAnzahlZeilenAlsText(
						darstellungsoptionen.getMaxAnzahlZeilen()) }, //
				{ "Datenoption:", darstellungsoptionen.getDatenOption().txt }, //
				{ "Filter: ", darstellungsoptionen.getFilter() }, //
				{ "Sortierung: ", darstellungsoptionen.getSortierung() }, //
				{ "Spaltenauswahl: ", darstellungsoptionen.getSpaltenauswahl() } };
		for (String[] tabZeile : arTabelle)
		{
			List<String> zeile = new ArrayList<String>(Arrays.asList(tabZeile));
			titelTabelle.add(zeile);
		}

		// Gewählte Objekte
		boolean start = true;
		for (SystemObject so : _mapSoMitParents.keySet())
		{
			List<String> zeile = new ArrayList<String>();
			if (start)
			{
				zeile.add("Gewählte Objekte: ");
				start = false;
			}
			else
			{
				zeile.add("");
			}

			String parTxt = getParentsAlsText(_mapSoMitParents.get(so));
			// With parents, an entry reads "pid / parent1 -> parent2"; without parents it is just
			// the pid or id.
			if (parTxt.length() > 0)
			{
				zeile.add(String.format("%s / %s", so.getPidOrId(), parTxt));
			}
			else
			{
				zeile.add(so.getPidOrId());
			}
			titelTabelle.add(zeile);
		}
		return titelTabelle;
	}

	@Override
	public String getNaviGruppe()
	{
		// After the widgets are disposed, only empty or null values are returned.
		if (_gui.isDisposed())
			return "";
		// Example: "GTM Archiv" or "GTM Online", from the data kind enum name.
		return String.format("%s %s", GTM_NAVI_GRUPPE, ermittleDatenartAusGui().name());
	}

	@Override
	public Image getNaviImage()
	{
		if (_gui.isDisposed())
			return null;
		// Bild zum ersten ausgewählten Systemobjekt
		SystemObject so = getErstesSystemObject();
		if (so != null)
		{
			// The image is taken from the first selected object only.
			return KonstantenGTMGUIResource.ermittleImage(so);
		}
		else
		{
			return null;
		}
	}

	@Override
	public String getNaviInfo()
	{
		if (_gui.isDisposed())
			return "";
		String darstellung = _gui.getComboDarstellung().getText();
		// The placeholder name is shown as an empty layout.
		if (darstellung.equals("Keine Darstellung"))
		{
			darstellung = "";
		}

		// Weitere anzeige der ausgewählten Knoten
		String knotenauswahl = _gui.getTxtKnotenauswahl().getText();
		// Split at the platform line separator, which initKnotenauswahl uses to join the lines.
		String[] arKnoten = knotenauswahl.split(String.format("%n"));
		int max = 10;

		// More than 10 lines are cut to the first 10 plus "...". Example: 25 selected objects give
		// 10 lines and one "..." line.
		if (arKnoten.length > max)
		{
			StringBuilder txt = new StringBuilder();
			for (int i = 0; i < max; i++)
			{
				txt.append(String.format("%s%n", arKnoten[i]));
			}
			txt.append(String.format("...%n"));
			knotenauswahl = txt.toString();
		}

		return String.format("GTM-Dialog %n%n%s%s%n%n%s%s %n%n%s%n%s %n%s%n   %s%n   %s%n   %s ",
				"Darstellung: ", darstellung,
				"Datenart: ", ermittleDatenartAusGui().name(),
				"Gewählte Knoten:", knotenauswahl,
				"Datenidentifikation:", _gui.getTxtTyp().getText(),
				_gui.getComboAtg().getText(),
				_gui.getComboAspekt().getText());
	}

	@Override
	public String getNaviText()
	{
		if (_gui.isDisposed())
			return "";
		// Erstes ausgewähltes Objekt, bei mehreren Objekten gefolgt von "..."
		StringBuilder knoten = new StringBuilder();
		// Example: "pid1 ... <atg-asp> " for several objects, or "pid1 <atg-asp> " for one; with
		// no objects the text starts with " <".
		if (_listeSoPid.size() > 0)
		{
			knoten.append(String.format("%s ", _listeSoPid.get(0)));
			if (_listeSoPid.size() > 1)
			{
				knoten.append("...");
			}
		}
		return String.format("%s <%s-%s> ", knoten, _gui.getComboAtg().getText(), _gui.getComboAspekt().getText());
	}

	/**
	 * Konvertieren der Parent-Elemente in einen Text zur Anzeige.<p>
	 * 
	 * @param listeParents Liste mit PID der Parents. Das erste Listenelement ist das Parent für das
	 *            Systemobjekt (also der Bordrechner SO1) selbst.
	 * @return Textdarstellung: Bordrechner SO1 -> Oberbegriff -> allg. Begriff
	 */
	static String getParentsAlsText(List<String> listeParents)
	{
		if (listeParents == null)
			return "";
		StringBuilder parTxt = new StringBuilder();
		for (int i = 0; i < listeParents.size(); i++)
		{
			parTxt.append(listeParents.get(i));
			if (i < listeParents.size() - 1)
			{
				parTxt.append(" -> ");
			}
		}
		return parTxt.toString();
	}

	/**
	 * Liefert die ViewID dieser View
	 * 
	 * @return ViewId
	 */
	public String getViewId()
	{
		return _viewId;
	}

	/**
	 * Liefert die zweite ViewID dieser View
	 * 
	 * @return Secondary ViewId
	 */
	public String getViewSecondId()
	{
		return _viewSecondId;
	}

	@Override
	public void guiDarstellungsoptionenGeaendert(DarstellungsoptionenGuiVew.Einstellung eigenschaft)
	{
		// Options are read fresh from the GUI, and only the changed setting is passed to the table
		// view.
		Darstellungsoptionen darstellungsoptionen = _gui.getInstanzDarstellungVew().ermittleObjektAusGUI();
		switch (eigenschaft)
		{
			case AnzahlVarAtt:
				_tabellenVew.einstellungAnzahlVarAttGeaendert(darstellungsoptionen.getAnzahlVarAtt());
				break;
			case DatenOption:
				// Both flags come from the same enum value, so at most one of them is true.
				_tabellenVew.einstellungAenderungsdarstellungGeaendert(
						darstellungsoptionen.getDatenOption() == Darstellungsoptionen.DatenOption.Aenderungsdarstellung);
				_tabellenVew.einstellungZustandsdarstellungGeaendert(
						darstellungsoptionen.getDatenOption() == Darstellungsoptionen.DatenOption.Zustandsdarstellung);
				break;
			case Filter:
				// The filter is looked up by its stored name.
				Filter filter = _instanzAlleFilter.getFilter(darstellungsoptionen.getFilter());
				_tabellenVew.einstellungFilterGeaendert(filter);
				break;
			case MaxAnzahlZeilen:
				_tabellenVew.einstellungMaxAnzahlZeilenGeaendert(darstellungsoptionen.getMaxAnzahlZeilen());
				setzeGuiDarstellungSpeichernErlauben();
				break;
			case Sortierung:
				Sortierung sortierung = _instanzAlleSortierungen.getSortierung(darstellungsoptionen.getSortierung());
				_tabellenVew.einstellungSortierungGeaendert(sortierung);
				break;
			case Spaltenauswahl:
				// Column selection uses the Spaltenauswahl instance, not the sort order instance.
				_tabellenVew
						.einstellungSpaltenauswahlGeaendert(_instanzAlleSpalten.getSortierung(darstellungsoptionen.getSpaltenauswahl()));
				break;
			case WerteMitEinheit:
				_tabellenVew.einstellungWerteMitEinheitGeaendert(darstellungsoptionen.isWerteMitEinheit());
				break;
			case ObjekteMitHierarchie:
				_tabellenVew.einstellungObjektHierarchieGeaendert(darstellungsoptionen.isObjekteMitHierarchie());
				break;
		}
		// After any change, the save button is rechecked against the stored layout.
		setzeGuiDarstellungSpeichernErlauben();
	}

	private void initComboAspekt(String aspektSelektiert)
	{
		// Stays empty when no attribute group is set, which leaves the aspect combo without items.
		ArrayList<String> listeAspektPid = new ArrayList<String>();

		String atgPid = _gui.getComboAtg().getText();
		if (!atgPid.isEmpty())
		{
			AttributeGroup atg = _dav.getDataModel().getAttributeGroup(atgPid);
			// Aspects depend on the attribute group and on whether configuration data are
			// selected; they are sorted by PID in natural order.
			List<Aspect> listeAspekte = DatenFunktionen.getAspekte(atg, _gui.getRbtnKonfDaten().getSelection());
			listeAspekte.forEach(aspekt -> listeAspektPid.add(aspekt.getPid()));
			listeAspektPid.sort(null);
		}
		_gui.getComboAspekt().setItems(listeAspektPid.toArray(new String[0]));
		// The requested text is set even if it is not one of the items.
		_gui.getComboAspekt().setText(aspektSelektiert);
	}

	private void initComboAtg(String atgSelektiert)
	{
		ArrayList<String> listAtgPid = new ArrayList<String>();
		// Attribute groups come from the first selected object only, filtered by the configuration
		// flag; the list is empty when nothing is selected.
		SystemObject so = getErstesSystemObject();

		if (so != null)
		{
			for (AttributeGroup atg : DatenFunktionen.getAttributgruppen(so, _gui.getRbtnKonfDaten().getSelection()))
			{
				listAtgPid.add(atg.getPid());
			}
		}
		listAtgPid.sort(null);

		_gui.getComboAtg().setItems(listAtgPid.toArray(new String[0]));
		_gui.getComboAtg().setText(atgSelektiert);
	}

	private void initComboDarstellung(String darstellungSelektieren)
	{
		List<String> listeDarstellungen = new ArrayList<String>();
		// Standard-Tabellendarstellung
		listeDarstellungen.add("Keine Darstellung");

		SystemObject so = getErstesSystemObject();
		if (so != null)
		{
			// Layouts are offered only for the current data kind.
			Datenidentifikation.Datenart datenart = ermittleDatenartAusGui();
			ArrayList<String> listeAtg = new ArrayList<String>();

			for (AttributeGroup atg : DatenFunktionen
					.getAttributgruppen(so, datenart == Datenidentifikation.Datenart.Konfiguration))
			{
				listeAtg.add(atg.getPid());
			}

			// Alle Darstellungen prüfen, ob Sie für das Systemobjekt passen
			for (String darstellung : _instanzAlleTabellenVew.getAlleTabellenVerwaltungNamen())
			{
				// A layout is offered only if it fits the object, has the same data kind and uses
				// one of the object's attribute groups for that kind.
				if (BaumFunktionen.passtTabellenVerwaltung(darstellung, so))
				{
					Datenidentifikation datenIdent = _instanzAlleTabellenVew
							.getTabellenVerwaltung(darstellung).getDatenidentifikation();
					// Prüfen, ob die Darstellung zu den Daten, bzw. deren ATG und Aspekt passt
					if (datenIdent.getDatenart() == datenart && listeAtg.contains(datenIdent.getAtg()))
						listeDarstellungen.add(darstellung);
				}
			}
		}

		_gui.getComboDarstellung().setItems(listeDarstellungen.toArray(new String[0]));
		// With null the current combo text is kept; an empty text afterwards selects the first
		// entry.
		if (darstellungSelektieren != null)
		{
			_gui.getComboDarstellung().setText(darstellungSelektieren);
		}
		if (_gui.getComboDarstellung().getText().isEmpty())
		{
			_gui.getComboDarstellung().select(0);
		}
	}

	void initialisiereGui()
	{
		// Initialisierung der Knotenauswahl
		initKnotenauswahl(BaumFunktionen.getTabellendarstellungBaumSelektion());

		// Created before comboDarstellungSelektiert, because setzeGuiDaten calls initDaten on it.
		_tabellenVew = new TabellenVew(_gui.getCompTabelle(), this);
		String darstellungsName = BaumFunktionen.getTabellendarstellungVorauswahl();
		// The data kind of a preselected stored layout decides the radio buttons; otherwise Online
		// is used.
		Datenidentifikation.Datenart datenart = Datenidentifikation.Datenart.Online;
		if (darstellungsName != null)
		{
			TabellenVerwaltung darstellung = _instanzAlleTabellenVew.getTabellenVerwaltung(darstellungsName);
			if (darstellung != null)
			{
				datenart = darstellung.getDatenidentifikation().getDatenart();
			}
		}
		_gui.getRbtnArchiv().setSelection(datenart == Datenidentifikation.Datenart.Archiv);
		_gui.getRbtnKonfDaten().setSelection(datenart == Datenidentifikation.Datenart.Konfiguration);
		_gui.getRbtnOnlineDaten().setSelection(datenart == Datenidentifikation.Datenart.Online);

		initComboDarstellung(darstellungsName);
		comboDarstellungSelektiert();
		_gui.getSectionKnotenauswahl().setExpanded(false);
	}

	private void initKnotenauswahl(BaumSelektion baumSelektion)
	{
		// The new selection replaces the old one completely, and the pid list, type and texts
		// below are rebuilt from it.
		_mapSoMitParents = baumSelektion.getSoMitParentsGefiltertNachSoTyp();

		// Id / PID der SO merken
		_listeSoPid = new ArrayList<String>();
		for (SystemObject so : _mapSoMitParents.keySet())
		{
			_listeSoPid.add(so.getPidOrId());
		}
		SystemObject so = getErstesSystemObject();
		_soTypPid = so == null ? "" : so.getType().getPidOrId();
		// The placeholder layout's type follows the first object, so falling back to it keeps the
		// current type.
		_keineDarstellung.getDatenidentifikation().setTyp(_soTypPid);
		_gui.getTxtTyp().setText(_soTypPid);

		// Weitere anzeige der ausgewählten Knoten
		StringBuilder txt = new StringBuilder();

		for (SystemObject so1 : _mapSoMitParents.keySet())
		{
			String parTxt = getParentsAlsText(_mapSoMitParents.get(so1));
			if (parTxt.length() > 0)
			{
				txt.append(String.format("%s / %s%n", so1.getPidOrId(), parTxt));
			}
			else
			{
				txt.append(String.format("%s%n", so1.getPidOrId()));
			}
		}
		_gui.getTxtKnotenauswahl().setText(txt.toString());

		String toolTip = null;
		// The tooltip with the count appears only for more than 3 objects; null removes any
		// earlier tooltip.
		if (_mapSoMitParents.size() > 3)
		{
			toolTip = String.format("Es sind %s Objekte ausgewählt.", _mapSoMitParents.size());
		}
		_gui.getTxtKnotenauswahl().setToolTipText(toolTip);
	}

	/**
	 * Informieren der beiden Navigationsbäume über die auswahl des Knotens
	 */
	private void naviInfoGeaendert()
	{
		INaviElement.viewDatenGeaendert(this);
	}

	void rbtnDatenArtSelektiert()
	{
		// Daten neu anzeigen
		int maxAnzahlZeilen = DialogMaxZeilenzahl
				.getMaxTabellenZeilenStandard(_gui.getRbtnOnlineDaten().getSelection());

		setzeGuiDaten(_gui.getComboAtg().getText(), _gui.getComboAspekt().getText(),
				new Darstellungsoptionen(maxAnzahlZeilen));
	}

	void sectionTabelleMouseDoubleClick()
	{
		// Prüfen, ob eine der Sections geöffnet ist
		Section arSektionen[] = new Section[] {
				_gui.getSectionDarstellungsauswahl(),
				_gui.getSectionDatenidentifikation(), _gui.getSectionArchiv(),
				_gui.getSectionKnotenauswahl()
		};
		// If any of the four settings sections is open, a double click hides them and shows only
		// the options and the table; otherwise the settings open again, the archive section only
		// when archive data are selected.
		boolean aktionNurTabelleZeigen = false;
		for (Section section : arSektionen)
		{

			if (section.isExpanded())
			{
				aktionNurTabelleZeigen = true;
				break;
			}
		}
		if (aktionNurTabelleZeigen)
		{
			for (Section section : arSektionen)
			{
				section.setExpanded(false);
			}
			_gui.getSectionDarstellungsoptionen().setExpanded(true);
			_gui.getSectionTabelle().setExpanded(true);
		}
		else
		{
			_gui.getSectionDarstellungsauswahl().setExpanded(true);
			_gui.getSectionDatenidentifikation().setExpanded(true);
			_gui.getSectionArchiv().setExpanded(_gui.getRbtnArchiv().getSelection());
			_gui.getSectionDarstellungsoptionen().setExpanded(true);
			_gui.getSectionKnotenauswahl().setExpanded(false);
		}
	}

	/**
	 * Eingestellte Darstellung mit der gespeicherten Darstellung vergleichen und das Speichern nur erlauben,
	 * wenn sie sich von der gespeicherten Darstellung unterscheidet
	 */
	private void setzeGuiDarstellungSpeichernErlauben()
	{
		TabellenVerwaltung tabellenVew = _instanzAlleTabellenVew.getTabellenVerwaltung(_gui.getComboDarstellung().getText());
		if (tabellenVew == null)
		{
			// Die gewählte Darstellung ist nicht persistent gespeichert
			_gui.getBtnDarstellungSpeichern().setEnabled(false);
		}
		else
		{
			// Compares the layout without node selection; saving is allowed only when the GUI
			// differs from the stored layout.
			TabellenVerwaltung tabellenVewGui = ermittleDarstellungAusGuiOhneKnotenauswahl();
			_gui.getBtnDarstellungSpeichern().setEnabled(!tabellenVew.sindDatenGleich(tabellenVewGui));
		}
	}

	/**
	 * Setzen der Daten im GUI, die durch die {@link TabellenVerwaltung} enthalten sind.
	 * 
	 * @param tabellenVerwaltung
	 */
	private void setzeGuiDaten(TabellenVerwaltung tabellenVerwaltung)
	{
		// Den aktuell eingestellten Darstellungsname in GewaehlteDarstellung speichern
		GewaehlteDarstellung.getInstanz().setGewaehlteDarstellung(_gui.getComboDarstellung().getText());
		// Radio buttons are set from the layout before anything else, because the combos and
		// sections below read the data kind from them.
		Datenidentifikation datId = tabellenVerwaltung.getDatenidentifikation();
		_gui.getRbtnArchiv().setSelection(datId.istArchivDaten());
		_gui.getRbtnKonfDaten().setSelection(datId.istKonfigurationDaten());
		_gui.getRbtnOnlineDaten().setSelection(datId.istOnlineDaten());

		// The node selection is rebuilt from the layout for the current type; when null is
		// returned, the current selection stays.
		BaumSelektion baumSelektion = BaumFunktionen.erstelleBaumSelektion(tabellenVerwaltung.getKnotenauswahl(), _soTypPid);
		if (baumSelektion != null)
		{
			initKnotenauswahl(baumSelektion);
		}

		_gui.getInstanzArchivVew().setzeGUIbereich(tabellenVerwaltung.getArchivanfrageDaten());
		// Passes the layout's attribute group, aspect and options on to the second overload.
		setzeGuiDaten(
				tabellenVerwaltung.getDatenidentifikation().getAtg(),
				tabellenVerwaltung.getDatenidentifikation().getAspect(), tabellenVerwaltung.getDarstellungsoptionen());
	}

	private void setzeGuiDaten(String atg, String aspekt, final Darstellungsoptionen darstellungsoptionen)
	{
		// A null attribute group keeps the current combo items and text, so only the aspect list
		// is refilled.
		if (atg != null)
		{
			initComboAtg(atg);
		}
		initComboAspekt(aspekt);

		_gui.getInstanzDarstellungVew().setzeGUI(darstellungsoptionen);

		// Sonstige gui-Darstellungen in Abhängigkeit von der gewählten Datenart einstellen
		Datenidentifikation.Datenart datenart = ermittleDatenartAusGui();

		boolean istArchiv = (datenart == Datenidentifikation.Datenart.Archiv);
		boolean istOnline = (datenart == Datenidentifikation.Datenart.Online);
		boolean sindAtgAspektGesetzt = !_gui.getComboAtg().getText().isEmpty()
				&& !_gui.getComboAspekt().getText().isEmpty();

		_gui.getSectionArchiv().setEnabled(istArchiv);
		_gui.getSectionArchiv().setExpanded(istArchiv);
		_gui.getBtnArchivExportCsv().setVisible(istArchiv);
		_gui.getBtnArchivExportCsv().setEnabled(sindAtgAspektGesetzt);
		if (_gui.getComboArchiv() != null)
		{
			_gui.getComboArchiv().setVisible(istArchiv);
		}

		// Running online reception is stopped through the button handler, so the subscriptions are
		// removed and a stop row is inserted before the table is set up again.
		if (sindOnlinedatenGestartet())
		{
			// Empfang der Onlinedaten stoppen
			btnStartStoppSelektiert();
		}

		// The button action is reset for the data kind, which drops any unread-archive state from
		// the button; configuration data get no button.
		if (istArchiv)
		{
			setzeNaechsteAktion(TabDatenAktion.ArchivDatenNeuanfrage);
		}
		else if (istOnline)
		{
			setzeNaechsteAktion(TabDatenAktion.OnlineDatenStart);
		}
		else
		{
			setzeNaechsteAktion(TabDatenAktion.keine);
		}

		// Start is possible only when both attribute group and aspect are set.
		_gui.getBtnStartStopp().setEnabled(sindAtgAspektGesetzt);
		_gui.getBtnDrucken().setEnabled(true);
		_gui.getBtnExportCsv().setEnabled(true);
		_gui.getBtnExportHtml().setEnabled(true);

		setzeGuiDarstellungSpeichernErlauben();
		// Runs last, so the table gets the combos and options as they are after the changes above.
		_tabellenVew.initDaten(
				_mapSoMitParents, _gui.getComboAtg().getText(), _gui.getComboAspekt().getText(), datenart,
				_instanzAlleFilter.getFilter(darstellungsoptionen.getFilter()),
				_instanzAlleSortierungen.getSortierung(darstellungsoptionen.getSortierung()),
				_instanzAlleSpalten.getSortierung(darstellungsoptionen.getSpaltenauswahl()),
				darstellungsoptionen.getAnzahlVarAtt(),
				darstellungsoptionen.getMaxAnzahlZeilen(),
				darstellungsoptionen.getDatenOption() == Darstellungsoptionen.DatenOption.Aenderungsdarstellung,
				darstellungsoptionen.getDatenOption() == Darstellungsoptionen.DatenOption.Zustandsdarstellung,
				darstellungsoptionen.isWerteMitEinheit(),
				darstellungsoptionen.isObjekteMitHierarchie());
		// Navigation trees are told about the change after the table is set up.
		naviInfoGeaendert();
	}

	/**
	 * Setzen der nächsten Aktion der Start-/Stopp-Schaltfläche
	 * 
	 * @param aktion
	 */
	private void setzeNaechsteAktion(TabDatenAktion aktion)
	{
		_aktionAlsNaechsteVerfuegbar = aktion;
		_gui.getBtnStartStopp().setText(_aktionAlsNaechsteVerfuegbar._name);
		_gui.getBtnStartStopp().setToolTipText(_aktionAlsNaechsteVerfuegbar._info);
		_gui.getBtnStartStopp().setBackground(_aktionAlsNaechsteVerfuegbar._farbe);
		// The button is hidden for "keine", which has no text or colour.
		_gui.getBtnStartStopp().setVisible(_aktionAlsNaechsteVerfuegbar != TabDatenAktion.keine);

		// The separate archive stop button is visible only while further archive data can be read.
		_gui.getBtnArchivStopp().setVisible(_aktionAlsNaechsteVerfuegbar == TabDatenAktion.ArchivDatenWeitere);
	}

	/**
	 * Abfrage, ob der Benutzer die Onlinedaten empfangen will.
	 * 
	 * @return Onlinedaten werden empfangen (<code>true)</code>) oder nicht (<code>false</code>)
	 */
	private boolean sindOnlinedatenGestartet()
	{
		// A next action of "stop" means online reception is running.
		if (TabDatenAktion.OnlineDatenStopp == _aktionAlsNaechsteVerfuegbar)
		{
			return true;
		}
		return false;
	}

	/**
	 * Speichern der Tabellendarstellung
	 * 
	 * @param darstellung Name der Tabellendarstellung
	 */
	private void speichereDarstellung(String darstellung)
	{
		// The layout is built from the GUI with an empty node selection and stored under the given
		// name.
		TabellenVerwaltung tabellenVerwaltung = ermittleDarstellungAusGuiOhneKnotenauswahl();
		tabellenVerwaltung.setName(darstellung);
		_instanzAlleTabellenVew.addTabellenVerwaltung(tabellenVerwaltung);
	}

	@Override
	public void update(final ResultData[] results)
	{
		// Data arriving after the widgets were disposed are dropped.
		if (!_gui.isDisposed())
		{
			verarbeiteOnlineDaten(results);
		}
	}

	public void updateStatus(final TabellenDaten.DATEN_STATUS status)
	{
		if (!_gui.isDisposed())
		{
			verarbeiteOnlineStatus(status);
		}
	}

	/**
	 * Verarbeitung der neu empfangenen Online-Daten vom Datenverteiler
	 * 
	 * @param results Empfangene Online-Daten vom Datenverteiler
	 */
	private void verarbeiteOnlineDaten(ResultData[] results)
	{
		// Results are dropped unless reception is running, which covers deliveries that arrive
		// after a stop.
		if (sindOnlinedatenGestartet())
		{
			for (ResultData result : results)
			{
				_tabellenVew.getTabellenDaten().einfuegenOnlineDaten(result);
			}
		}
	}

	/**
	 * Verarbeiten des aktuellen Status der Daten
	 * 
	 * @param status Aktueller Status für die Verwaltungsdaten
	 */
	private void verarbeiteOnlineStatus(TabellenDaten.DATEN_STATUS status)
	{
		// Only user start and stop statuses are recorded, with the current time; other statuses
		// have no effect here.
		if (status.equals(TabellenDaten.DATEN_STATUS.BENUTZER_AKTION_START)
				|| status.equals(TabellenDaten.DATEN_STATUS.BENUTZER_AKTION_STOPP))
		{
			_tabellenVew.getTabellenDaten().einfuegenOnlineDatenStatusInfo(System.currentTimeMillis(), status);
		}
	}

	/**
	 * Export-Formate für die Tabelle
	 */
	public enum ExportFormat
	{
		/**
		 * The lower-case names are used as file extensions, e.g. csv gives the filter "*.csv", and
		 * in upper case as the dialog label.
		 */
		html, csv, excel
	}

	/**
	 * Eum für die aktuell durchzuführende Aktion der Tabelle.
	 * <p>
	 * Zum Beispiel ist für die Tabelle anfänglich die Aktion "Archiv Neuanfrage" vorbereitet.
	 * Bei der nächsten Aktion "...weitere Archivdaten" werden zusätzlich Archivdaten in die
	 * Tabelle eingefügt.
	 */
	private enum TabDatenAktion
	{
		/**
		 * Each constant holds the button text, background colour and tooltip that
		 * setzeNaechsteAktion puts on the start/stop button.
		 */
		OnlineDatenStart("Start...", SWTResourceManager.getColor(SWT.COLOR_GREEN),
				String.format("%s%n%s%n%n%s%n%s",
						"Onlinedaten werden vom Datenverteiler empfangen ",
						"und in der Tabelle dargestellt.",
						"Die Funktionen 'Drucken' und 'Export...' werden dabei",
						"ausgeschaltet, bis der Empfang der Daten gestoppt wird.")),
		OnlineDatenStopp("...Stopp", SWTResourceManager.getColor(SWT.COLOR_RED),
				String.format("%s%n%n%s",
						"Der Empfang der Onlinedaten wird unterbrochen.",
						"Die Funktionen 'Drucken' und 'Export...' werden eingeschaltet.")),
		ArchivDatenNeuanfrage("Neue Archivanfrage...", SWTResourceManager.getColor(SWT.COLOR_GREEN),
				String.format("%s%n%n%s%n%s%n%s%n%s%n",
						"Eine Neuanfrage wird an das Archivsystem gestellt.",
						"Stellt das Archiv mehr Datensätze bereit",
						"als das angegebene Tabellenzeilenmaximum,",
						"wird nur ein Teil der Archivdaten in der Tabelle dargestellt.",
						"Weitere Datensätze können angefordert werden.")
				),
		/**
		 * Offered after a budget-limited archive read that did not reach the archive end.
		 */
		ArchivDatenWeitere("...weitere Archivdaten", KonstantenGUIResource.FARBE_GRAU_GRUEN_HELL,
				String.format("%s%n%n%s%n%s%n%s",
						"Weitere Datensätze werden vom Archivsystem angefordert.",
						"Falls die Tabellenzeilen begrenzt sind, werden die ersten 50% ",
						"der ungefilterten und unsortierten Tabellenzeilen gelöscht ",
						"und die neuen Archivdaten in die Tabelle hinzugefügt.")
				),
		/**
		 * No colour and no text; setzeNaechsteAktion hides the button for this value.
		 */
		keine("", null, "");

		private final String _name;
		private final Color _farbe;
		private final String _info;

		TabDatenAktion(String name, Color farbe, String info)
		{
			_name = name;
			_farbe = farbe;
			_info = info;
		}
	}

}

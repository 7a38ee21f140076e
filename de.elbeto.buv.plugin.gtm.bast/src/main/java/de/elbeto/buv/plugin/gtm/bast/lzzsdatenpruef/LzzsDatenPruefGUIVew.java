/*
 * Checks, hour by hour for one day, whether archive data exists for every lane of the selected
 * stations (ZaehlStelle), and shows, filters and exports the result as CSV. The reload handler
 * copies the date, format and data kind into the *InTabelle fields. It then builds one DatenZeile
 * per lane, sorts the rows and runs the archive query in a progress dialog, which fills each row's
 * 24 hourly Status values before the rows go to the table viewer. The filter, export and tooltip
 * handlers read the same rows and copied fields, so they describe the last loaded table and not
 * the current radio buttons. A static map turns each format/data-kind pair into the type,
 * attribute group and aspect names used for the query.
 */
package de.elbeto.buv.plugin.gtm.bast.lzzsdatenpruef;

import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.config.Aspect;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.gtm.datvew.lib.DatenVewLzzs;
import de.elbeto.buv.gtm.datvew.lzzs.Fahrbahnen;
import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;
import de.elbeto.buv.plugin.gtm.bast.KonstantenGTMBast;
import de.elbeto.buv.plugin.gtm.bast.lib.HilfsFunktionen;
import de.elbeto.buv.plugin.gtm.navigation.lib.GuiTools;
import de.elbeto.buv.plugin.gtm.navigation.lib.LzzsAuswahlDialogGUI;
import de.elbeto.buv.plugin.gtm.navigation.lib.LzzsAuswahlFunktionen;
import de.elbeto.buv.plugin.gtm.navigation.selektion.SelektionVew;
import de.elbeto.buv.projektlib.dav.DavArchivVew;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.dav.IDavArchiv;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;
import de.elbeto.buv.projektlib.speicher.OrdnerEinstellungen;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Klasse, welches Teile der <b>View</b>-Funktionen für die Prüfung der
 * Verfügbarkeit von LZZS-Daten im Archiv bietet.
 *
 */
class LzzsDatenPruefGUIVew implements IDavArchiv {

	/**
	 * Data kinds offered as radio buttons; txt is the label written into the section title and the
	 * CSV header.
	 */
	enum BastDatenArt {
		ExterneErfassungDe("Gemessene Daten (TLS DE)"), ExterneErfassungFs("Gemessene Daten (Fahrstreifen)");

		final String txt;

		private BastDatenArt(final String txt) {
			this.txt = txt;
		}
	}

	/**
	 * Formats offered as radio buttons; txt appears in the section title, the export file name and
	 * the CSV header.
	 */
	enum BastFormat {
		Bast2004("BASt 2004"), Bast2007("BASt 2007");

		final String txt;

		private BastFormat(final String txt) {
			this.txt = txt;
		}
	}

	/**
	 * Result of the check for one hour: _status is the short cell text, _farbe the cell
	 * background, _info the tooltip and legend text. The declaration order FEHLER, OK is also the
	 * order of the legend lines in the export.
	 */
	private enum Status {
		FEHLER("F", KonstantenGUIResource.FARBE_ROT_HELL, "Datensatz fehlt"),
		OK("ok", KonstantenGUIResource.FARBE_GRUEN_PALE, "Datensatz liegt vor");

		Color _farbe;
		String _info;
		String _status;

		private Status(final String status, final Color farbe, final String info) {
			_status = status;
			_farbe = farbe;
			_info = info;
		}
	}

	/** Formatiere für das Datum (nur Tag). */
	private static final SimpleDateFormat DATUM_FORMATIERER = new SimpleDateFormat("dd.MM.yyyy");
	/** Formatiere für das Datum und Zeit (Stunde und Minuten). */
	private static final SimpleDateFormat DATUM_ZEIT_FORMATIERER = new SimpleDateFormat("dd.MM.yyyy HH:mm");

	/**
	 * Tabelle mit den Datenidentifikationen
	 * <ul>
	 * <li>BastFormat</li>
	 * <li>BastDatenArt</li>
	 * <li>typ</li>
	 * <li>atg</li>
	 * <li>asp</li>
	 * </ul>
	 */
	private static final Object[][] AR_BAST_DATENIDENTIFIKATION = {
			{ BastFormat.Bast2004, BastDatenArt.ExterneErfassungDe, "typ.deLve", "atg.tlsLveErgebnisMeldungVersion10Bis23",
					"asp.tlsAntwort" },
			{ BastFormat.Bast2007, BastDatenArt.ExterneErfassungDe, "typ.deLve", "atg.tlsLveErgebnisMeldungVersion24",
					"asp.tlsAntwort" },
			{ BastFormat.Bast2004, BastDatenArt.ExterneErfassungFs, "typ.fahrStreifen", "atg.verkehrsDatenLangZeitIntervall",
					"asp.externeErfassung" },
			{ BastFormat.Bast2007, BastDatenArt.ExterneErfassungFs, "typ.fahrStreifen",
					"atg.verkehrsDatenLangZeitIntervallGeschwindigkeitVerteilungFs", "asp.externeErfassung" } };

	/**
	 * Tabelle, welche die Informationen zur Datenidentifikation liefert. <br />
	 * <ul>
	 * <li><b>Key: </b> BastFormat_BastDatenArt</li>
	 * <li><b>Value: </b> typ, atg und asp (String)</li>
	 * </ul>
	 */
	private static final Map<String, String[]> mapBastDatenidentifikation = new HashMap<>();

	/** Standard Bast Datenart. */
	private static final BastDatenArt BastDatenArtStandard = BastDatenArt.ExterneErfassungDe;
	/** Standard Bast Format. */
	private static final BastFormat BastFormatStandard = BastFormat.Bast2004;

	/** Array mit den Spaltennamen. */
	private static final String[] AR_SPALTEN_NAMEN_ANFANG = { "DZ", "FS", "DE" };

	/** Trennzeichen für den Export in eine csv-Datei. */
	private static final String TRENNZEICHEN = ";";

	/**
	 * Liste mit den Langzeitzählstellen, welche für die Tabellendarstellung
	 * verwendet werden sollen.
	 */
	private List<ZaehlStelle> _listeLzzs = new ArrayList<>();

	/** Liste mit allen DatenZeilen (zzgl. FS). */
	private List<DatenZeile> _listeZeilen = new ArrayList<>();

	/** Datum für das die Tabelle erstellt wurde. */
	private long _datumInTabelle;
	/** Bast Format. */
	private BastFormat _bastFormatInTabelle;
	/** Bast Datenart. */
	private BastDatenArt _bastDatenArtInTabelle;

	/** Referenz auf die zugehörige GUI. */
	private final LzzsDatenPruefGUI _gui;

	/**
	 * Konstruktor.
	 *
	 * @param gui
	 *          Referenz auf die zugehörige GUI.
	 */
	LzzsDatenPruefGUIVew(final LzzsDatenPruefGUI gui) {
		_gui = gui;

		// Fills the shared static map with keys like 'Bast2004_ExterneErfassungDe'. Each instance
		// writes the same four entries with equal values. All 2 × 2 format/data-kind combinations
		// have a row, so getTyp, getAtg and getAspekt find an entry for every enum pair.
		for (final Object[] zeile : AR_BAST_DATENIDENTIFIKATION) {
			mapBastDatenidentifikation.put(getDatenidentifikationKey((BastFormat) zeile[0], (BastDatenArt) zeile[1]),
					new String[] { zeile[2].toString(), zeile[3].toString(), zeile[4].toString() });
		}
	}

	/**
	 * Führt die Archivanfrage im Progress-Dialog aus.
	 *
	 */
	private void archivAnfrage() {
		// Subclassed only to give the cancel button a German label.
		final ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell()) {
			@Override
			protected void createCancelButton(final Composite parent) {
				super.createCancelButton(parent);
				getButton(IDialogConstants.CANCEL_ID).setText("Abbrechen");
			}
		};

		// Both values come from the copied table settings before the dialog starts, so they match
		// the rows built by btnTabelleNeuLadenSelektiert.
		final DataDescription dd = getDataDescriptionFuerTabelle();
		final boolean istDe = istTypDe(_bastFormatInTabelle, _bastDatenArtInTabelle);

		try {
			// The first argument forks the work into another thread and the second allows
			// cancelling. run returns only when the runnable has ended, so the caller sees the
			// filled statuses. Total work is rows × 24 units, one per hour; for example 10 lanes
			// give 240 units.
			dialog.run(true, true, monitor -> {
				final int anzZeilen = _listeZeilen.size();
				monitor.beginTask("Archivanfrage läuft ...", anzZeilen * 24);
				boolean istAbgebrochen = false;
				// When the archive becomes unavailable at a row, iZeile holds that row's index,
				// which equals the number of finished rows. For example, a drop at the third row
				// reports 2 of N.
				int iZeile = -1;
				for (final DatenZeile datenZeile : _listeZeilen) {
					iZeile++;
					// Checked once per row, so an archive outage stops the run at a row boundary.
					// Rows not reached keep the FEHLER defaults from their constructor. The
					// three-second pause leaves the message readable in the dialog before it
					// closes.
					if (!DavDatenVew.getInstanz().getDav().getArchive().isArchiveAvailable()) {
						final String meldung = String.format(
								"Das Archiv ist zur Zeit nicht verfügbar! Es wurden %d von %d Zeilen bearbeitet.", iZeile, anzZeilen);
						monitor.subTask(meldung);
						Thread.sleep(3000);
						Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.bast", meldung);
						break;
					}
					// The cancel flag is set inside the hour loop; this check ends the outer loop
					// at the start of the next row.
					if (istAbgebrochen) {
						break;
					}
					for (int i = 0; i < 24; i++) {
						// Timestamp for hour column i of the table day; the subtask text shows it
						// as dd.MM.yyyy HH:mm.
						final long datum = DatumFunktionen.setzeZeit(_datumInTabelle, i, 0);
						monitor.worked(1);
						monitor.subTask(String.format("%s -- %s -- %s", datenZeile._zs.getSystemObjekt().getNameOrPidOrId(),
								datenZeile._fs.getSystemObjekt().getNameOrPidOrId(), formatiereDatumZeit(datum)));
						// After a cancel, the remaining hours of this row and all later rows stay
						// FEHLER.
						if (monitor.isCanceled()) {
							istAbgebrochen = true;
							break;
						}
						// DE types are checked against the data-end object of the lane's source,
						// and all other types against the lane itself. _soDe is null when the lane
						// has no source; then the hour is missing without an archive query.
						final SystemObject so = istDe ? datenZeile._soDe : datenZeile._fs.getSystemObjekt();
						final Status status = so != null && HilfsFunktionen.pruefeArchivdatenVerfuegbarkeit(so, dd, datum) ? Status.OK
								: Status.FEHLER;
						// Overwrites the FEHLER default; only hours that were checked and answered
						// positively become OK.
						datenZeile._arStundenStatus[i] = status;
					}
				}
				if (istAbgebrochen) {
					final String meldung = String.format(
							"Die Archivanfrage wurde abgebrochen! Es wurden %d von %d Zeilen bearbeitet.", iZeile, anzZeilen);
					monitor.subTask(meldung);
					Thread.sleep(3000);
					Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.bast", meldung);
				}
				monitor.done();
			});
		} catch (final Exception e) {
			// Exceptions from run, such as an interrupted sleep or a failing check, are only
			// logged. The caller then still shows the rows with whatever statuses were set.
			Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.bast", "Fehler bei der Archivanfrage", e);
		}
	}

	/**
	 * Callback for changes in archive availability. The work is posted to the display thread with
	 * asyncExec because SWT widgets may only be used there. The disposed check skips a closed
	 * page. lzzsAnzahlGeaendert reads availability again from DavArchivVew instead of using the
	 * passed flag.
	 */
	@Override
	public void archivStatusGeaendert(final boolean archivVerfuegbar) {
		Display.getDefault().asyncExec(() -> {
			try {
				if (!_gui.getBtnTablNeuLaden().isDisposed()) {
					lzzsAnzahlGeaendert();
				}
			} catch (final Exception e) {
				Log.zeigeInterneMeldung("de.elbeto.buv.plugin.gtm.bast", e);
			}
		});
	}

	/**
	 * Reaktion auf die Selektion des 'Gestern-Buttons'.
	 *
	 */
	void btnDatumGesternSelektiert() {
		// Takes the init time from DatumFunktionen, moves it back one day and puts it into the
		// date widget; the table itself is not reloaded.
		long dz = DatumFunktionen.getInitDateTime();
		// Gestern:
		dz = DatumFunktionen.getVerschobenenRueckwaertsZeitpunkt(dz, 0, 1, 0);
		_gui.getDatum().setzeDatumZeit(dz);
	}

	/**
	 * Reaktion auf die Selektion des 'Heute-Buttons'.
	 *
	 */
	void btnDatumHeuteSelektiert() {
		// Only sets the date widget; the table keeps its old day until the next reload.
		long dz = DatumFunktionen.getInitDateTime();
		_gui.getDatum().setzeDatumZeit(dz);
	}

	/**
	 * Reaktion auf die Selektion des 'Export-Buttons'.
	 *
	 */
	void btnExportSelektiert() {

		// Lese die Zählstellen aus der Tabelle
		final List<ZaehlStelle> listeLzzsInTabelle = new ArrayList<>();
		// Collects the distinct stations, in table order, from the rows currently shown. A
		// filtered table therefore exports only the stations that still have visible rows.
		// contains compares with equals.
		for (final TableItem item : _gui.getTableViewer().getTable().getItems()) {
			if (item.getData() instanceof DatenZeile) {
				final DatenZeile datenZeile = (DatenZeile) item.getData();
				if (!listeLzzsInTabelle.contains(datenZeile._zs)) {
					listeLzzsInTabelle.add(datenZeile._zs);
				}
			}
		}

		if (listeLzzsInTabelle.isEmpty()) {
			MessageDialog.openWarning(_gui.getShell(), "Warnung", "Die Tabelle ist leer und wird nicht exportiert!");
			return;
		}

		final FileDialog fileDialog = new FileDialog(_gui.getShell(), SWT.SAVE);
		fileDialog.setFilterExtensions(new String[] { "*.csv" });
		fileDialog.setText("Exportieren des Tabelleninhaltes in CSV Format.");
		fileDialog.setFilterPath(OrdnerEinstellungen.ermittleProjektAusgabenUnterOrdner(KonstantenGTMBast.ORDNER_LZZS_DATEN_PRUEF));

		// Name suffix is the first station's PID. With several stations a count prefix is added,
		// so 3 stations give 'LZZS_3_<pid>..'.
		String lzzs = listeLzzsInTabelle.get(0).getSystemObjekt().getPidOrId();
		if (listeLzzsInTabelle.size() > 1) {
			lzzs = String.format("LZZS_%d_%s..", listeLzzsInTabelle.size(), lzzs);
		}
		final String datum = formatiereDatum(_datumInTabelle);
		// Uses the copied fields, so the name matches the loaded table, for example 'BASt
		// 2004_Verfügbarkeit_<dd.MM.yyyy>_<pid>.csv'.
		final String dateiName = String.format("%s_Verfügbarkeit_%s_%s.csv", _bastFormatInTabelle.txt, datum, lzzs);

		fileDialog.setFileName(dateiName);
		final String datei = fileDialog.open();
		if (datei != null) {
			final File file = new File(datei);
			// Asks before overwriting an existing file; answering no ends the export without
			// writing anything.
			if (file.exists()) {
				if (!MessageDialog.openQuestion(_gui.getShell(), "Frage",
						String.format("Folgende Datei existiert schon: %n<%s>.%n%nSoll die überschrieben werden?", datei))) {
					return;
				}
			}

			boolean istOK = false;
			BufferedWriter writer = null;
			try {
				// CREATE together with TRUNCATE_EXISTING replaces any old content; the character
				// set comes from KonstantenGTM.KODIERUNG_CSV.
				writer = Files.newBufferedWriter(new File(datei).toPath(), KonstantenGTM.KODIERUNG_CSV,
						StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);

				// Header block: export time and title, then day, format and data kind, then the
				// resolved type, attribute group and aspect. A blank line follows each group.
				exportAusgabe(writer, new String[] { " " + DatumFunktionen.getDatumZeitAlsString(System.currentTimeMillis()),
						"LZZS-Daten Verfügbarkeit" });
				writer.newLine();

				exportAusgabe(writer, new String[] { "Zeitangabe (Tag):", String.format(" %s", datum) });
				exportAusgabe(writer, new String[] { "BASt Format:", _bastFormatInTabelle.txt });
				exportAusgabe(writer, new String[] { "Datenherkunft:", _bastDatenArtInTabelle.txt });
				writer.newLine();
				exportAusgabe(writer, new String[] { "Typ:", getTyp(_bastFormatInTabelle, _bastDatenArtInTabelle) });
				exportAusgabe(writer, new String[] { "Attributgruppe:", getAtg(_bastFormatInTabelle, _bastDatenArtInTabelle) });
				exportAusgabe(writer, new String[] { "Aspekt:", getAspekt(_bastFormatInTabelle, _bastDatenArtInTabelle) });
				writer.newLine();

				// Langzeitzählstellen
				{
					// Only the first line of a block carries the label in the first cell; later
					// lines leave that cell empty.
					boolean beschriftung = true;
					for (final ZaehlStelle zs : listeLzzsInTabelle) {
						exportAusgabe(writer, new String[] { beschriftung ? "Langzeitzählstellenauswahl:" : "",
								String.format("%s (%s)", zs.getSystemObjekt().getPidOrId(), zs.getSystemObjekt().getNameOrPidOrId()) });
						beschriftung = false;
					}
					writer.newLine();
				}

				// Legende
				{
					boolean beschriftung = true;
					for (final Status status : Status.values()) {
						exportAusgabe(writer,
								new String[] { beschriftung ? "Legende:" : "", String.format("%s ---> %s", status._status, status._info) });
						beschriftung = false;
					}
					writer.newLine();
				}

				// Column titles and cells are copied from the table widget. The CSV therefore
				// holds exactly the shown texts: 'F' or 'ok' per hour, and 'keine Quelle' where a
				// lane has no source.
				final int anzSpalten = _gui.getTableViewer().getTable().getColumnCount();
				final String[] arSpalten = new String[anzSpalten];
				for (int i = 0; i < anzSpalten; i++) {
					arSpalten[i] = String.format("%s", _gui.getTableViewer().getTable().getColumn(i).getText());
				}

				exportAusgabe(writer, arSpalten);

				for (final TableItem item : _gui.getTableViewer().getTable().getItems()) {
					final String[] arZeile = new String[anzSpalten];
					for (int spalte = 0; spalte < anzSpalten; spalte++) {
						arZeile[spalte] = item.getText(spalte);
					}
					exportAusgabe(writer, arZeile);
				}

				// istOK is set only after close returns, so an error while flushing on close is
				// also reported as a failure.
				writer.close();
				istOK = true;

			} catch (final Exception e) {
				Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.bast", "Fehler bei der Erstellung der csv-Datei", e);
				// On failure the writer is closed here; a partly written file stays on disk.
				try {
					if (writer != null) {
						writer.close();
					}
				} catch (final IOException e2) {
					Log.zeigeInterneMeldung("de.elbeto.buv.plugin.gtm.bast", e2);
				}
			}

			if (istOK) {
				MessageDialog.openInformation(_gui.getShell(), "Information",
						String.format("Folgende Datei wurde erfolgreich erstellt: %n%n%s", datei));
			} else {
				MessageDialog.openError(_gui.getShell(), "Fehler", String
						.format("Es ist ein Fehler bei der Erstellung der folgenden Datei aufgetreten:%n%n<%s>%n%n(siehe Meldungen im ErrorLog)!", datei));
			}
		}
	}

	/**
	 * Reaktion auf die Selektion des 'Filter alle Button'.
	 *
	 */
	void btnFilterAlleSelektiert() {
		// Shows all loaded rows again; the filter label loses its highlight because both list
		// sizes are now equal.
		setzeTabellenInput(_listeZeilen);
	}

	/**
	 * Reaktion auf die Selektion des 'Filter fehlende Button'.
	 *
	 */
	void btnFilterFehlendeSelektiert() {
		// Keeps each row that has at least one hour not OK.
		final List<DatenZeile> listeZeilenGefiltert = new ArrayList<>();
		for (final DatenZeile zeile : _listeZeilen) {
			if (zeile.istFehlerhaft()) {
				listeZeilenGefiltert.add(zeile);
			}
		}
		setzeTabellenInput(listeZeilenGefiltert);
	}

	/**
	 * Reaktion auf den 'Alle Button'.
	 *
	 */
	void btnLzzsAuswahlAlleSelektiert() {
		// Copies the full station list into a new list. The table rows are not rebuilt until the
		// next reload.
		_listeLzzs = new ArrayList<>(DatenVewLzzs.getInstanz().getListeZaehlStellen());
		lzzsAnzahlGeaendert();
	}

	/**
	 * Reaktion auf den 'Selektieren Button'.
	 *
	 */
	void btnLzzsAuswahlSelektiert() {
		// The dialog starts from the current selection, and its result replaces _listeLzzs.
		_listeLzzs = LzzsAuswahlFunktionen.oeffneLzzsAuswahlDialog(_gui.getShell(), _listeLzzs,
				LzzsAuswahlDialogGUI.LZZS_AUSWAHL.ALLE);
		lzzsAnzahlGeaendert();
	}

	/**
	 * Reaktion auf den 'Tabelle anzeigen Button'.
	 *
	 */
	void btnTabelleNeuLadenSelektiert() {
		// Copies day, format and data kind into fields; the archive query, section title, tooltips
		// and export all read these copies later.
		final long datum = _gui.getDatum().ermittleDatumZeit();
		_datumInTabelle = DatumFunktionen.getDatumMitInitZeit(datum);
		_bastFormatInTabelle = getBastFormatAusGui();
		_bastDatenArtInTabelle = getBastDatenArtAusGui();
		_gui.getSectionTabelle().setText(String.format("Tabellendarstellung für %s / %s / %s", formatiereDatum(_datumInTabelle),
				_bastFormatInTabelle.txt, _bastDatenArtInTabelle.txt));
		// One row per lane, in direction and then against direction; a station without lanes adds
		// no rows.
		_listeZeilen = new ArrayList<>();
		for (final ZaehlStelle zs : _listeLzzs) {
			final List<Fahrbahnen> listeFs = new ArrayList<>();
			Collections.addAll(listeFs, zs.ermittleArFsInRichtung());
			Collections.addAll(listeFs, zs.ermittleArFsGegenRichtung());
			for (final Fahrbahnen fs : listeFs) {
				_listeZeilen.add(new DatenZeile(zs, fs));
			}
		}

		// Sorts by station name, then by lane name. Both use String.compareTo, which is
		// case-sensitive and not numeric, so 'FS10' sorts before 'FS2'.
		_listeZeilen.sort((dat1, dat2) -> {
			final String dz1 = dat1._zs.getSystemObjekt().getNameOrPidOrId();
			final String dz2 = dat2._zs.getSystemObjekt().getNameOrPidOrId();
			if (dz1.equals(dz2)) {
				final String f1 = dat1._fs.getSystemObjekt().getNameOrPidOrId();
				final String f2 = dat2._fs.getSystemObjekt().getNameOrPidOrId();
				return f1.compareTo(f2);
			}

			return dz1.compareTo(dz2);
		});

		// Must finish before setzeTabellenInput so that the viewer shows the filled statuses.
		archivAnfrage();

		setzeTabellenInput(_listeZeilen);

		// The filter buttons follow whether any rows exist; the export button is set inside
		// setzeTabellenInput.
		setzeEnabledWerteFuerButtons();
	}

	/**
	 * Erstellt eine Exportausgabe.
	 *
	 * @param writer
	 *          BufferedWriter
	 * @param zeile
	 *          Zeile
	 * @throws IOException
	 *           Fehler bei der Ausführung
	 */
	private void exportAusgabe(final BufferedWriter writer, final String[] zeile) throws IOException {
		// Every cell is followed by the separator, including the last one. For example, {"a","b"}
		// is written as 'a;b;' and then a line break.
		for (final String zelle : zeile) {
			writer.write(zelle);
			writer.write(TRENNZEICHEN);
		}
		writer.newLine();
	}

	/**
	 * Formatiere ein Datum (nur Datumsangabe).
	 *
	 * @param datum
	 *          Datum, bei welchem Datum und Zeit übergeben wird
	 * @return Datumsangabe (dd.MM.yyyy)
	 */
	private String formatiereDatum(final long datum) {
		// SimpleDateFormat uses the JVM default time zone for the conversion.
		return DATUM_FORMATIERER.format(new Date(datum));
	}

	/**
	 * Formatiere ein Datum mit Zeitanteil (Stunden und Minuten).
	 *
	 * @param datum
	 *          Datum, bei welchem Datum und Zeit übergeben wird
	 * @return Datumsangabe (dd.MM.yyyy HH:mm)
	 */
	private String formatiereDatumZeit(final long datum) {
		return DATUM_ZEIT_FORMATIERER.format(new Date(datum));
	}

	/**
	 * Index 2 of the map entry, the aspect name; for example Bast2004 with ExterneErfassungDe
	 * gives 'asp.tlsAntwort'.
	 */
	private static String getAspekt(final BastFormat bastFormat, final BastDatenArt bastDatenArt) {
		return mapBastDatenidentifikation.get(getDatenidentifikationKey(bastFormat, bastDatenArt))[2];
	}

	/**
	 * Index 1, the attribute group name; for example Bast2007 with ExterneErfassungFs gives
	 * 'atg.verkehrsDatenLangZeitIntervallGeschwindigkeitVerteilungFs'.
	 */
	private static String getAtg(final BastFormat bastFormat, final BastDatenArt bastDatenArt) {
		return mapBastDatenidentifikation.get(getDatenidentifikationKey(bastFormat, bastDatenArt))[1];
	}

	/**
	 * Liefert die Bast-Datenart, welche im GUI selektiert wurde Falls noch keine
	 * Datenart selektiert wurde, so wird die Datenart aus
	 * {@link #BastDatenArtStandard} verwendet.
	 *
	 * @return Bast-Datenart
	 */
	private BastDatenArt getBastDatenArtAusGui() {
		// The first selected button wins. If none is selected, the default is selected in the GUI
		// and returned, so later calls find a selection.
		for (final BastDatenArt bastDatenArt : BastDatenArt.values()) {
			if (_gui.getRbtnBastDatenArt(bastDatenArt).getSelection()) {
				return bastDatenArt;
			}
		}

		setBastDatenArtStandardImGui();
		return BastDatenArtStandard;
	}

	/**
	 * Liefert das Bast-Format, welches im GUI selektiert wurde. Falls noch kein
	 * Format selektiert wurde, so wird das Format aus {@link #BastFormatStandard}
	 * verwendet.
	 *
	 * @return Bast-Format
	 */
	private BastFormat getBastFormatAusGui() {
		// Same rule as for the data kind: first selected button, otherwise the default is selected
		// in the GUI and returned.
		for (final BastFormat bastFormat : BastFormat.values()) {
			if (_gui.getRbtnBastFormat(bastFormat).getSelection()) {
				return bastFormat;
			}
		}

		setBastFormatStandardImGui();
		return BastFormatStandard;
	}

	/**
	 * Anlegen des DataDescription für die Tabellendarstellung.
	 *
	 * @return Data Description
	 */
	private DataDescription getDataDescriptionFuerTabelle() {
		// The attribute group and aspect are looked up by name in the data model of the current
		// connection, using the copied format and data kind.
		final DataModel davKonf = DavDatenVew.getInstanz().getDav().getDataModel();
		final AttributeGroup atg = davKonf.getAttributeGroup(getAtg(_bastFormatInTabelle, _bastDatenArtInTabelle));
		final Aspect asp = davKonf.getAspect(getAspekt(_bastFormatInTabelle, _bastDatenArtInTabelle));
		return new DataDescription(atg, asp);
	}

	/**
	 * Liefert den Key für die statische Tabelle mit den Datenidentifikationen.
	 *
	 * @param bastFormat
	 *          Bast-Format
	 * @param bastDatenArt
	 *          Bast-Datenart
	 * @return Key (String)
	 */
	private static String getDatenidentifikationKey(final BastFormat bastFormat, final BastDatenArt bastDatenArt) {
		// Built from the enum constant names, not txt; for example Bast2007 with
		// ExterneErfassungFs gives 'Bast2007_ExterneErfassungFs'.
		return String.format("%s_%s", bastFormat.name(), bastDatenArt.name());
	}

	/**
	 * Index 0, the type name: 'typ.deLve' for the DE data kind and 'typ.fahrStreifen' for the lane
	 * data kind.
	 */
	private static String getTyp(final BastFormat bastFormat, final BastDatenArt bastDatenArt) {
		return mapBastDatenidentifikation.get(getDatenidentifikationKey(bastFormat, bastDatenArt))[0];
	}

	/**
	 * Initialisiere RadioButtons und Tabelle, setze das Datum auf gestern.
	 *
	 */
	void initGui() {
		// Order matters here: the radio defaults must be set before
		// rbtnBastEinstellungenSelektiert reads them for the info label.
		btnDatumGesternSelektiert();
		setBastFormatStandardImGui();
		setBastDatenArtStandardImGui();
		rbtnBastEinstellungenSelektiert();

		// Starts from the stations chosen in the navigation selection.
		_listeLzzs = new ArrayList<>(SelektionVew.ermittleListeSelektierterZaehlStellen());
		lzzsAnzahlGeaendert();

		// Section Tabelle
		_gui.getTableViewer().setContentProvider(new ArrayContentProvider());
		_gui.getTableViewer().setLabelProvider(new TableLabelProvider());

		final Table table = _gui.getTableViewer().getTable();
		// Three fixed text columns come first, then 24 hour columns '00' to '23'. The label and
		// color providers subtract AR_SPALTEN_NAMEN_ANFANG.length to get the hour index, so the
		// column order and this array must agree.
		for (final String spalte : AR_SPALTEN_NAMEN_ANFANG) {
			final TableColumn tabcol = new TableColumn(table, SWT.NULL);
			tabcol.setText(spalte);
			tabcol.setWidth(100);
		}

		for (int i = 0; i < 24; i++) {
			final TableColumn tabcol = new TableColumn(table, SWT.NULL);
			tabcol.setText(String.format("%02d", i)); //$NON-NLS-1$
			tabcol.setWidth(30);
			tabcol.setAlignment(SWT.CENTER);
		}

		setzeEnabledWerteFuerButtons();
		// Export stays disabled until a table has been loaded, because only setzeTabellenInput
		// enables it.
		_gui.getBtnExport().setEnabled(false);
	}

	private static boolean istTypDe(final BastFormat bastFormat, final BastDatenArt bastDatenArt) {
		// True for the DE data kind in both formats. archivAnfrage uses it to choose between
		// querying the lane's source object and querying the lane itself.
		return getTyp(bastFormat, bastDatenArt).startsWith("typ.de");
	}

	/**
	 * Wird aufgerufen, wenn die Anzahl ausgewählter Langzeitzählstellen geändert
	 * hat.
	 *
	 */
	private void lzzsAnzahlGeaendert() {
		String text;
		if (_listeLzzs.isEmpty()) {
			text = "Es ist keine Langzeitzählstelle ausgewählt.";
		} else {
			text = String.format("Anzahl der selektierten Langzeitzählstellen: %d", _listeLzzs.size());
		}
		_gui.getLbLzzsAuswahl().setText(text);
		// Reload needs at least one station and an available archive.
		_gui.getBtnTablNeuLaden().setEnabled(!_listeLzzs.isEmpty() && DavArchivVew.getInstanz().istArchivVerfuegbar());
	}

	/**
	 * Reaktion auf Maus, welche über die Tabelle bewegt wird.
	 *
	 * @param e
	 *          MouseEvent
	 */
	void mausUeberTabelle(final MouseEvent e) {
		String text = null;
		// getCell returns null outside any cell, and the tooltip is then cleared. Inside a row the
		// long text is used: _info for hour columns, and names for the first three columns.
		final ViewerCell zeile = _gui.getTableViewer().getCell(new Point(e.x, e.y));
		if (zeile != null) {
			if (zeile.getElement() instanceof DatenZeile) {
				final DatenZeile datenZeile = (DatenZeile) zeile.getElement();
				text = datenZeile.getInfo(zeile.getColumnIndex(), false);
			}
		}

		_gui.getTableViewer().getTable().setToolTipText(text);
	}

	/**
	 * Reaktion auf die Selektion eines Format- oder Datenart-Buttons.
	 *
	 */
	void rbtnBastEinstellungenSelektiert() {
		// Reads the current radio selection rather than the copied fields, so the label shows what
		// the next reload would query.
		final BastFormat bastFormat = getBastFormatAusGui();
		final BastDatenArt bastDatenArt = getBastDatenArtAusGui();
		_gui.getLbBastDatenInfo()
				.setText(String.format("typ: %s%natg: %s%nasp: %s", getTyp(bastFormat, bastDatenArt),
						getAtg(bastFormat, bastDatenArt), getAspekt(bastFormat, bastDatenArt)));
	}

	/**
	 * Selektiere den Standardwert im GUI.
	 *
	 */
	private void setBastDatenArtStandardImGui() {
		for (final BastDatenArt bastDatenArt : BastDatenArt.values()) {
			// Leaves exactly one button selected, the default.
			_gui.getRbtnBastDatenArt(bastDatenArt).setSelection(bastDatenArt == BastDatenArtStandard);
		}
	}

	/**
	 * Selektiere den Standardwert im GUI.
	 *
	 */
	private void setBastFormatStandardImGui() {
		for (final BastFormat bastFormat : BastFormat.values()) {
			_gui.getRbtnBastFormat(bastFormat).setSelection(bastFormat == BastFormatStandard);
		}
	}

	/**
	 * Freischalten der Buttons, wenn die Liste nicht leer ist.
	 *
	 */
	private void setzeEnabledWerteFuerButtons() {
		// Filter buttons depend on all loaded rows, not on the filtered view.
		final boolean wert = !_listeZeilen.isEmpty();
		_gui.getBtnFilterAlle().setEnabled(wert);
		_gui.getBtnFilterFehlende().setEnabled(wert);
	}

	/**
	 * Input-Daten in die Tabelle setzen.
	 *
	 * @param listeZeilen
	 *          anzuzeigende (ggf. gefilterte) Liste der Datenzeilen
	 */
	private void setzeTabellenInput(final List<DatenZeile> listeZeilen) {
		_gui.getTableViewer().setInput(listeZeilen);

		// Highlights the filter label only when fewer rows are shown than were loaded; null
		// restores the default background.
		_gui.getLbFilter().setBackground(listeZeilen.size() < _listeZeilen.size() ? GuiTools.FARBE_FILTER : null);

		_gui.getBtnExport().setEnabled(!listeZeilen.isEmpty());
	}

	/**
	 * Tabellenzeile mit dem Status je Stunde für einen Fahrstreifen einer
	 * Zählstelle.
	 *
	 */
	private static class DatenZeile {
		/**
		 * One table row per lane of a station, holding the lane's source object and its 24 hourly
		 * statuses; the constant is the DE column text for a lane without a source.
		 */
		private static final String TXT_KEINE_QUELLE = "keine Quelle";

		/** Referenz auf Datenbundle für die Zählstelle. */
		private final ZaehlStelle _zs;

		/** Referenz auf die Fahrstreifendaten. */
		private final Fahrbahnen _fs;

		/** Systemobjekt des DE */
		private final SystemObject _soDe;

		/**
		 * Index 0..23 is the hour column. Every entry starts as FEHLER, and archivAnfrage sets OK
		 * per hour.
		 */
		private final Status[] _arStundenStatus;

		private DatenZeile(final ZaehlStelle zs, final Fahrbahnen fs) {
			_zs = zs;
			_fs = fs;
			// Stays null when the lane has no source. DE checks then report FEHLER without a
			// query, and the DE cell gets the FEHLER color.
			_soDe = _fs.getFsQuelle() != null ? _fs.getFsQuelle().getSystemObjekt() : null;
			_arStundenStatus = new Status[24];
			for (int i = 0; i < 24; i++) {
				_arStundenStatus[i] = Status.FEHLER;
			}
		}

		/**
		 * Column 0 gives the station name, 1 the lane name, 2 the source PID or 'keine Quelle'.
		 * Higher columns map to hours, so column 15 gives hour 12. kurz picks the cell text
		 * (_status) or the tooltip text (_info); a column outside the range is logged and returns
		 * null.
		 */
		private String getInfo(final int iSpalte, final boolean kurz) {
			if (iSpalte == 0) {
				return _zs.getSystemObjekt().getNameOrPidOrId();
			}
			if (iSpalte == 1) {
				return _fs.getSystemObjekt().getNameOrPidOrId();
			}
			if (iSpalte == 2) {
				return _soDe == null ? TXT_KEINE_QUELLE : _soDe.getPidOrNameOrId();
			}
			final int indexStunde = iSpalte - AR_SPALTEN_NAMEN_ANFANG.length;
			try {
				if (kurz) {
					return _arStundenStatus[indexStunde]._status;
				}
				return _arStundenStatus[indexStunde]._info;
			} catch (final Exception e) {
				Log.zeigeInterneMeldung("de.elbeto.buv.plugin.gtm.bast", e);
				return null;
			}
		}

		/**
		 * True as soon as any hour is not OK, so a row that was never queried counts as faulty.
		 */
		private boolean istFehlerhaft() {
			for (final Status st : _arStundenStatus) {
				if (st != Status.OK) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * The label provider for the table.
	 *
	 */
	private static class TableLabelProvider implements ITableLabelProvider, ITableColorProvider {

		@Override
		public void addListener(final ILabelProviderListener listener) {
			// Keine Funktion.
		}

		@Override
		public void dispose() {
			// Keine Funktion.
		}

		@Override
		public Color getBackground(final Object element, final int columnIndex) {
			// Hour columns take their status color. Column 2 gets the FEHLER color only when the
			// lane has no source. All other cells return null, which keeps the default background.
			final int indexErsteStatusSpalte = AR_SPALTEN_NAMEN_ANFANG.length;
			if (columnIndex >= indexErsteStatusSpalte && element instanceof DatenZeile) {
				final DatenZeile datenZeile = (DatenZeile) element;
				return datenZeile._arStundenStatus[columnIndex - indexErsteStatusSpalte]._farbe;
			}

			if (columnIndex == 2 && element instanceof DatenZeile) {
				final DatenZeile datenZeile = (DatenZeile) element;
				if (datenZeile._soDe == null) {
					return Status.FEHLER._farbe;
				}
			}
			return null;
		}

		@Override
		public Image getColumnImage(final Object element, final int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(final Object element, final int columnIndex) {
			if (element instanceof DatenZeile) {
				final DatenZeile dat = (DatenZeile) element;
				return dat.getInfo(columnIndex, true);
			}
			// Fallback text for an element that is not a DatenZeile.
			return "???"; //$NON-NLS-1$
		}

		@Override
		public Color getForeground(final Object element, final int columnIndex) {
			return null;
		}

		@Override
		public boolean isLabelProperty(final Object element, final String property) {
			return false;
		}

		@Override
		public void removeListener(final ILabelProviderListener listener) {
			// Keine Funktion.
		}
	}

}

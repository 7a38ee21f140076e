package de.elbeto.buv.plugin.gtm.bast.bastdatenpruef;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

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

/** Die GUI und ViewCode-Klasse einer {@link BastDatenPruefGUI}. */
class BastDatenPruefGUIVew implements IDavArchiv {

	/** BASt-Datenarten. */
	enum BastDatenArt {
		ExterneErfassung("Gemessene Daten (Fahrstreifen)", "asp.externeErfassung"),
		MessWertErsetzung("Geprüfte Daten (Ingenieurbüro)", "asp.messWertErsetzung"),
		PlFormal("Technisch geprüft (formal)", "asp.plausibilitätsPrüfungFormal"),
		PlLogisch("Technisch geprüft (logisch)", "asp.plausibilitätsPrüfungLogisch");

		/** Der Text f. GUI. */
		final String txt;

		/** Der Aspekt. */
		final String aspekt;

		/**
		 * Standardkonstruktor.
		 *
		 * @param txt
		 *          der Text
		 * @param aspekt
		 *          der Aspekt
		 */
		private BastDatenArt(final String txt, final String aspekt) {
			this.txt = txt;
			this.aspekt = aspekt;
		}
	}

	/** BASt-Formate. */
	@SuppressWarnings("hiding")
	enum BastFormat {
		Bast2004("BASt 2004", "atg.verkehrsDatenLangZeitIntervall", BastDatenArt.values()),
		Bast2007("BASt 2007", "atg.verkehrsDatenLangZeitIntervallGeschwindigkeitVerteilungFs",
				new BastDatenArt[] { BastDatenArt.ExterneErfassung, BastDatenArt.MessWertErsetzung });

		/** Der Text für GUI. */
		final String txt;

		/** Die Attributgruppe (für den direkten Datenzugriff über die DAV). */
		final String atg;

		/** Erlaubte Arten-Wert. */
		private final BastDatenArt[] arBastDatenArt;

		/**
		 * Standardkonstruktor.
		 *
		 * @param txt
		 *          der Text f. GUI
		 * @param atg
		 *          die Attributgruppe (zum direkten Zugriff über die DAV)
		 * @param arBastDatenArt
		 *          erlaubte Arten-Wert
		 */
		private BastFormat(final String txt, final String atg, final BastDatenArt[] arBastDatenArt) {
			this.txt = txt;
			this.atg = atg;
			this.arBastDatenArt = arBastDatenArt;
		}

		/**
		 * Prüfung ob eine Art eine Datenart für das Format ist.
		 *
		 * @param bastDatenArt
		 *          die gegebene Datenart
		 * @return true, wenn die Datenart korrekt, sonst false.
		 */
		boolean istBastDatenArtErlaubt(final BastDatenArt bastDatenArt) {
			// Bast2004 allows all four data arts, Bast2007 only ExterneErfassung and
			// MessWertErsetzung.
			return Arrays.asList(arBastDatenArt).contains(bastDatenArt);
		}
	}

	/** Status eines Monats. */
	private enum Status {
		FEHLER("F", KonstantenGUIResource.FARBE_ROT_HELL, "alle Datensätze fehlen"),
		OK("ok", KonstantenGUIResource.FARBE_GRUEN_PALE, "alle Datensätze liegen vor"),
		UNTER_50("<50%", KonstantenGUIResource.FARBE_ORANGE, "es liegen weniger als 50% der Datensätze vor"),
		UEBER_50(">50%", KonstantenGUIResource.FARBE_GELB, "es liegen mehr als 50% der Datensätze vor");

		/** Farbe für die Darstellung in GUI. */
		Color _farbe;

		/** Info. */
		String _info;

		/** Status. */
		String _status;

		/**
		 * Standardkonstruktor.
		 *
		 * @param status
		 *          der Status
		 * @param farbe
		 *          die Farbe für die Darstellung in GUI
		 * @param info
		 *          Info
		 */
		private Status(final String status, final Color farbe, final String info) {
			_status = status;
			_farbe = farbe;
			_info = info;
		}
	}

	/** Der Formatierer f. Datum. */
	private static final SimpleDateFormat DATUM_FORMATIERER = new SimpleDateFormat("MM.yyyy");

	/** Ein String mit dem Wert für einen Fahrstreifen. */
	private static final String TYP_FS = "typ.fahrStreifen";

	/** Die Standard-Bast-Datenart. */
	private static final BastDatenArt BastDatenArtStandard = BastDatenArt.ExterneErfassung;

	/** Das Standard-Bast-Format. */
	private static final BastFormat BastFormatStandard = BastFormat.Bast2004;

	/** Festen Spaltennamen. */
	private static final String[] AR_SPALTEN_NAMEN_FEST = { "Prüfung", "DZ", "FS" };

	/** TRENNZEICHEN. */
	private static final String TRENNZEICHEN = ";";

	/** Eine Liste mit den selektierten ZS. */
	private List<ZaehlStelle> _listeLzzs = new ArrayList<>();

	/** Eine Liste mit allen DatenZeilen. */
	private List<DatenZeile> _listeZeilen = new ArrayList<>();

	/** EineListe mit allen Monatsanfänge in der Tabelle. */
	private List<Long> _listeMonateInTabelle = new ArrayList<>();

	/** Das BastFormat für welches die Tabelle ermittelt wurde. */
	private BastFormat _bastFormatInTabelle;

	/** Die BastDatenArt für welche die Tabelle ermittelt wurde. */
	private BastDatenArt _bastDatenArtInTabelle;

	/**
	 * Eine Instanz der Klasse {@link BastDatenPruefGUI}.
	 */
	private final BastDatenPruefGUI _gui;

	/**
	 * Standardkonstruktor.
	 *
	 * @param gui
	 *          die GUI
	 */
	BastDatenPruefGUIVew(final BastDatenPruefGUI gui) {
		_gui = gui;
	}

	/** Archivanfrage ausführen. */
	private void archivAnfrageBastDaten() {

		final ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell()) {
			@Override
			protected void createCancelButton(final Composite parent) {
				super.createCancelButton(parent);
				getButton(IDialogConstants.CANCEL_ID).setText("Abbrechen");
			}
		};

		final DataDescription dd = getDataDescriptionFuerTabelle();

		try {
			// Runs forked and cancelable. The rows' status arrays are written off the UI thread,
			// and the table is only filled after run returns.
			dialog.run(true, true, monitor -> {
				final int anzZeilen = _listeZeilen.size();
				monitor.beginTask("Archivanfrage läuft ...", anzZeilen * _listeMonateInTabelle.size());

				boolean istAbgebrochen = false;
				// Starts at -1 so that after the increment it equals the current row index. In the
				// messages it therefore reports the number of rows finished before the current
				// one, e.g. 2 when stopping in the third row.
				int iZeile = -1;
				for (final DatenZeile datenZeile : _listeZeilen) {
					iZeile++;

					// Checked before each row. When the archive is gone, the remaining rows keep
					// the FEHLER status set by the DatenZeile constructor.
					if (!DavDatenVew.getInstanz().getDav().getArchive().isArchiveAvailable()) {
						final String meldung = String.format(
								"Das Archiv ist zur Zeit nicht verfügbar! "
										+ "Es wurden %d von %d Zeilen bearbeitet.",
								iZeile, anzZeilen);
						monitor.subTask(meldung);
						// Keeps the message visible in the progress dialog for 3 s before it
						// closes.
						Thread.sleep(3000);
						Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.bast", meldung);
						break;
					}

					// A cancel inside the month loop only sets the flag. This check ends the outer
					// loop at the next row.
					if (istAbgebrochen) {
						break;
					}

					for (int i = 0; i < _listeMonateInTabelle.size(); i++) {
						monitor.worked(1);
						monitor.subTask(String.format("%s -- %s -- %s",
								datenZeile._zs.getSystemObjekt().getNameOrPidOrId(),
								datenZeile._fs.getSystemObjekt().getNameOrPidOrId(),
								formatiereDatum(_listeMonateInTabelle.get(i))));

						if (monitor.isCanceled()) {
							istAbgebrochen = true;
							break;
						}

						// Monatsanfang
						long tagStunde = _listeMonateInTabelle.get(i);
						SystemObject so = datenZeile._fs.getSystemObjekt();
						// The quick check samples only three hours per month: the month start, the
						// 15th at 12:00 and the month end at 23:00. A first failure gives FEHLER,
						// a failure at mid-month gives UNTER_50, and a failure only at the end
						// gives UEBER_50. These are estimates, not hour counts.
						Status status = HilfsFunktionen.pruefeArchivdatenVerfuegbarkeit(so, dd, tagStunde)
								? Status.OK
								: Status.FEHLER;

						if (status == Status.OK) {
							// Mitte des Monats (15. Tag 12:00 Uhr)
							tagStunde = DatumFunktionen.getVerschobenenDateTime(tagStunde, 0, 14);
							tagStunde = DatumFunktionen.setzeZeit(tagStunde, 12, 0);
							status = HilfsFunktionen.pruefeArchivdatenVerfuegbarkeit(so, dd, tagStunde)
									? Status.OK
									: Status.FEHLER;

							if (status == Status.OK) {
								// Monatsende (30./31. d Monat 23 Uhr)
								tagStunde = DatumFunktionen.getMonatEnde(tagStunde);
								tagStunde = DatumFunktionen.setzeZeit(tagStunde, 23, 0);
								status = HilfsFunktionen.pruefeArchivdatenVerfuegbarkeit(so, dd, tagStunde)
										? Status.OK
										: Status.FEHLER;

								if (status == Status.OK) {
									datenZeile._arMonatenStatus[i] = Status.OK;
								} else {
									datenZeile._arMonatenStatus[i] = Status.UEBER_50;
								}

							} else {
								datenZeile._arMonatenStatus[i] = Status.UNTER_50;
							}
						} else {
							datenZeile._arMonatenStatus[i] = Status.FEHLER;
						}
					}
				}

				if (istAbgebrochen) {
					final String meldung = String.format("Die Archivanfrage wurde abgebrochen! "
							+ "Es wurden %d von %d Zeilen bearbeitet.", iZeile, anzZeilen);
					monitor.subTask(meldung);
					Thread.sleep(3000);
					Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.bast", meldung);
				}

				monitor.done();
			});
		} catch (final Exception e) {
			// Catches failures thrown out of run as well as the interruption of the sleep.
			Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.bast", "Fehler bei der Archivanfrage", e);
		}
	}

	/** Archiv Status hat sich geändert. */
	@Override
	public void archivStatusGeaendert(final boolean archivVerfuegbar) {
		// The callback may arrive on a non-UI thread, so the widget update is posted to the
		// display. It is skipped when the view has already been disposed.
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

	/** Export ausgewählter Einträge. */
	void btnExportSelektiert() {

		final List<ZaehlStelle> listeLzzsInTabelle = new ArrayList<>();
		// Iterates the table items, so the export follows the current filter, not the full row
		// list. Each count station is taken once, in table order.
		for (final TableItem item : _gui.getTableViewer().getTable().getItems()) {
			if (item.getData() instanceof DatenZeile) {
				final DatenZeile datenZeile = (DatenZeile) item.getData();
				if (!listeLzzsInTabelle.contains(datenZeile._zs)) {
					listeLzzsInTabelle.add(datenZeile._zs);
				}
			}
		}

		if (listeLzzsInTabelle.isEmpty()) {
			MessageDialog.openWarning(_gui.getShell(), "Warnung",
					"Die Tabelle ist leer und wird nicht exportiert!");
			return;
		}

		final FileDialog fileDialog = new FileDialog(_gui.getShell(), SWT.SAVE);
		fileDialog.setFilterExtensions(new String[] { "*.csv" });
		fileDialog.setText("Exportieren des Tabelleninhaltes in CSV Format.");
		fileDialog.setFilterPath(
				OrdnerEinstellungen.ermittleProjektAusgabenUnterOrdner(KonstantenGTMBast.ORDNER_BAST_DATEN_PRUEF));

		// The file name carries the first station's pid. With several stations it becomes
		// "LZZS_<count>_<pid>..", e.g. "LZZS_3_<pid>.." for three stations.
		String lzzs = listeLzzsInTabelle.get(0).getSystemObjekt().getPidOrId();
		if (listeLzzsInTabelle.size() > 1) {
			lzzs = String.format("LZZS_%d_%s..", listeLzzsInTabelle.size(), lzzs);
		}
		// The month list is never empty here: a non-empty table exists only after a reload, which
		// always yields at least one month.
		final String von = formatiereDatum(_listeMonateInTabelle.get(0));
		final String bis = formatiereDatum(_listeMonateInTabelle.get(_listeMonateInTabelle.size() - 1));

		final String dateiName = String.format("%s_Verfügbarkeit_%s-%s_%s.csv", _bastFormatInTabelle.txt, von, bis,
				lzzs);
		fileDialog.setFileName(dateiName);

		final String datei = fileDialog.open();
		if (datei != null) {
			final File file = new File(datei);
			// The overwrite question is asked here; the file is then opened with TRUNCATE_EXISTING
			// so no old content is left behind a shorter export.
			if (file.exists()) {
				if (!MessageDialog.openQuestion(_gui.getShell(), "Frage",
						String.format("Folgende Datei existiert schon: %n<%s>.%n%n"
								+ "Soll die überschrieben werden?", datei))) {
					return;
				}
			}

			// Zeile schreiben
			boolean istOK = false;
			BufferedWriter writer = null;
			try {
				writer = Files.newBufferedWriter(new File(datei).toPath(), KonstantenGTM.KODIERUNG_CSV,
						StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);

				exportAusgabe(writer, new String[] { " " + DatumFunktionen.getDatumZeitAlsString(System.currentTimeMillis()),
						"BASt-Daten Verfügbarkeit" });

				// Allgemeine Angaben
				writer.newLine();
				exportAusgabe(writer, new String[] { "Zeitbereichsangabe:", String.format("%s - %s", von, bis) });
				exportAusgabe(writer, new String[] { "BASt Format:", _bastFormatInTabelle.txt });
				exportAusgabe(writer, new String[] { "Datenherkunft:", _bastDatenArtInTabelle.txt });
				writer.newLine();
				exportAusgabe(writer, new String[] { "Typ:", TYP_FS });
				exportAusgabe(writer, new String[] { "Attributgruppe:", _bastFormatInTabelle.atg });
				exportAusgabe(writer, new String[] { "Aspekt:", _bastDatenArtInTabelle.aspekt });

				// Angaben zu den Zählstellen
				writer.newLine();
				boolean beschriftung = true;
				for (final ZaehlStelle zs : listeLzzsInTabelle) {
					exportAusgabe(writer,
							new String[] { beschriftung ? "Langzeitzählstellenauswahl:" : "",
									String.format("%s (%s)", zs.getSystemObjekt().getPidOrId(),
											zs.getSystemObjekt().getNameOrPidOrId()) });
					beschriftung = false;
				}

				// Status Legende
				writer.newLine();
				exportAusgabe(writer, new String[] { "Legende:" });
				beschriftung = true;
				// The legend lists the statuses in declaration order.
				for (final Status status : Status.values()) {
					exportAusgabe(writer,
							new String[] { beschriftung ? "Ergebnis der schnellen Prüfung:" : "",
									String.format("%s ---> %s", status._status, status._info) });
					beschriftung = false;
				}

				exportAusgabe(writer, new String[] { "Ergebnis der vollständigen Prüfung:",
						"xxx ok - yyy F ---> xxx Stunden des Monats liegen vor, yyy Stunden fehlen." });

				// Tabelle
				writer.newLine();
				// Header and rows are taken from the table columns and item texts. The file
				// therefore holds exactly the displayed labels, including "x ok - y F" after a
				// full check.
				final int anzSpalten = _gui.getTableViewer().getTable().getColumnCount();

				// Titelzeile
				String[] arSpalten = new String[anzSpalten];
				for (int i = 0; i < anzSpalten; i++) {
					arSpalten[i] = String.format("%s:", _gui.getTableViewer().getTable().getColumn(i).getText());
				}
				exportAusgabe(writer, arSpalten);

				// Zeilen
				for (final TableItem item : _gui.getTableViewer().getTable().getItems()) {
					String[] arZeile = new String[anzSpalten];
					for (int spalte = 0; spalte < anzSpalten; spalte++) {
						arZeile[spalte] = item.getText(spalte);
					}
					exportAusgabe(writer, arZeile);
				}

				// Datei schließen
				writer.close();
				istOK = true;
			} catch (final Exception e) {
				Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.bast", "Fehler bei der Erstellung der csv-Datei", e);
				try {
					if (writer != null) {
						writer.close();
					}
				} catch (final IOException e2) {
					// Keine Auswirkungen auf Ergebnis
					Log.zeigeInterneMeldung("de.elbeto.buv.plugin.gtm.bast", e2);
				}
			}

			if (istOK) {
				MessageDialog.openInformation(_gui.getShell(), "Information",
						String.format("Folgende Datei wurde erfolgreich erstellt: %n%n%s", datei));
			} else {
				MessageDialog.openError(_gui.getShell(), "Fehler",
						String.format("Es ist ein Fehler bei der Erstellung der folgenden Datei aufgetreten:%n%n"
								+ "<%s>%n%n(siehe Meldungen im ErrorLog)!", datei));
			}
		}
	}

	/** Alle wurden in der Tabelle dargestellt . */
	void btnFilterAlleSelektiert() {
		// Clearing the checks first also disables the full-check button through
		// cbtnTabellenZeileSelektiert.
		btnSelektionKeineSelektiert();
		setzeTabellenInput(_listeZeilen);
	}

	/** Nur fehlerhafte wurden in der Tabelle dargestellt . */
	void btnFilterFehlendeSelektiert() {
		btnSelektionKeineSelektiert();
		final List<DatenZeile> listeZeilenGefiltert = new ArrayList<>();

		for (final DatenZeile zeile : _listeZeilen) {
			if (zeile.istFehlerhaft()) {
				listeZeilenGefiltert.add(zeile);
			}
		}
		setzeTabellenInput(listeZeilenGefiltert);
	}

	/** Nur selektierte wurden in der Tabelle dargestellt . */
	void btnFilterSelektierteSelektiert() {
		// The checked rows must be read before setInput replaces the table items. Afterwards every
		// shown row is checked again, since the filter shows only the rows that were checked.
		final List<DatenZeile> listeZeilenSelektiert = getSelektierteZeilen();
		setzeTabellenInput(listeZeilenSelektiert);
		btnSelektionAlleSelektiert();
	}

	/** Alle LZZS wurden ausgewählt. */
	void btnLzzsAuswahlAlleSelektiert() {
		_listeLzzs = new ArrayList<>(DatenVewLzzs.getInstanz().getListeZaehlStellen());
		lzzsAnzahlGeaendert();
	}

	/** Der Dialog für LZZS-Selektion öffnen. */
	void btnLzzsAuswahlSelektiert() {
		_listeLzzs = LzzsAuswahlFunktionen.oeffneLzzsAuswahlDialog(_gui.getShell(), _listeLzzs,
				LzzsAuswahlDialogGUI.LZZS_AUSWAHL.ALLE);
		lzzsAnzahlGeaendert();
	}

	/** Alle Einträge wurden selektiert. */
	void btnSelektionAlleSelektiert() {
		for (final TableItem item : _gui.getTableViewer().getTable().getItems()) {
			item.setChecked(true);
		}
		cbtnTabellenZeileSelektiert();
	}

	/** Nur fehlerhafte wurden selektiert. */
	void btnSelektionFehlendeSelektiert() {
		for (final TableItem item : _gui.getTableViewer().getTable().getItems()) {
			if (item.getData() instanceof DatenZeile) {
				final DatenZeile datenZeile = (DatenZeile) item.getData();
				item.setChecked(datenZeile.istFehlerhaft());
			}
		}
		cbtnTabellenZeileSelektiert();
	}

	/** Nichts wurde selektiert. */
	void btnSelektionKeineSelektiert() {
		for (final TableItem item : _gui.getTableViewer().getTable().getItems()) {
			item.setChecked(false);
		}
		cbtnTabellenZeileSelektiert();
	}

	/** Button für Tabelle neu laden drücken. */
	void btnTabelleNeuLadenSelektiert() {
		// Both ends are rounded down to the month start and the month list includes the end month.
		// For example, 15.03 to 02.05 gives three columns: 03, 04 and 05.
		long von = _gui.getDatumVon().ermittleDatumZeit();
		von = DatumFunktionen.getMonatAnfang(von);

		long bis = _gui.getDatumBis().ermittleDatumZeit();
		bis = DatumFunktionen.getMonatAnfang(bis);

		// An equal start and end month is allowed and gives a single month column.
		if (von > bis) {
			MessageDialog.openError(_gui.getShell(), "Fehler",
					"Anfang des Zeitbereichs ist größer als das Ende. "
							+ "Bitte korrigieren sie zuerst die Zeitbereichsangabe!");
			return;
		}

		// 1. Monatsliste ermitteln
		_listeMonateInTabelle = new ArrayList<>();
		long monatStart = von;
		while (monatStart <= bis) {
			_listeMonateInTabelle.add(monatStart);
			monatStart = DatumFunktionen.getVerschobenenDateTime(monatStart, 1, 0);
		}

		// 2. Ausgewählte Datenherkunft ermitteln

		_bastFormatInTabelle = getBastFormatAusGui();
		_bastDatenArtInTabelle = getBastDatenArtAusGui();
		_gui.getSectionTabelle().setText(String.format("Tabellendarstellung für %s / %s", _bastFormatInTabelle.txt,
				_bastDatenArtInTabelle.txt));

		// 3. ZS/FS-Liste ermitteln
		_listeZeilen = new ArrayList<>();
		for (final ZaehlStelle zs : _listeLzzs) {
			final List<Fahrbahnen> listeFs = new ArrayList<>();
			Collections.addAll(listeFs, zs.ermittleArFsInRichtung());
			Collections.addAll(listeFs, zs.ermittleArFsGegenRichtung());
			for (final Fahrbahnen fs : listeFs) {
				// One row per lane of both directions. A station without lanes contributes no
				// rows.
				_listeZeilen.add(new DatenZeile(zs, fs, _listeMonateInTabelle.size()));
			}
		}

		// Nach Zählstelle und Fahrstreifen sortieren
		_listeZeilen.sort((dat1, dat2) -> {
			final String dz1 = dat1._zs.getSystemObjekt().getNameOrPidOrId();
			final String dz2 = dat2._zs.getSystemObjekt().getNameOrPidOrId();
			if (dz1.equals(dz2) == true) {
				final String f1 = dat1._fs.getSystemObjekt().getNameOrPidOrId();
				final String f2 = dat2._fs.getSystemObjekt().getNameOrPidOrId();
				return f1.compareTo(f2);
			}
			return dz1.compareTo(dz2);
		});

		// 4. Schnelle Prüfung: Anfang, Mitte und Ende jedes Monats im Archiv abfragen
		archivAnfrageBastDaten();

		// 5. Tabelle wurde neu erstellt
		initTabelle();
		setzeTabellenInput(_listeZeilen);

		// Spaltenbreite gemäß Daten setzen
		for (int i = 0; i < AR_SPALTEN_NAMEN_FEST.length; i++) {
			_gui.getTableViewer().getTable().getColumn(i).pack();
		}

		// Buttons
		setzeEnabledWerteFuerButtons();
		// New items start unchecked, so the full check stays disabled until a row is checked.
		_gui.getBtnVollstaendigePruefung().setEnabled(false);
	}

	/** Vollständige Prüfung für selektierte Einträge starten. */
	void btnVollstaendigePruefungSelektiert() {
		final List<DatenZeile> listeZeilenSelektiert = getSelektierteZeilen();

		if (listeZeilenSelektiert.isEmpty()) {
			MessageDialog.openWarning(_gui.getShell(), "Warnung",
					"Es sind keine Zeile in der Tabelle selektiert.");
			return;
		}

		final ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell()) {
			@Override
			protected void createCancelButton(final Composite parent) {
				super.createCancelButton(parent);
				getButton(IDialogConstants.CANCEL_ID).setText("Abbrechen");
			}
		};

		final DataDescription dd = getDataDescriptionFuerTabelle();

		try {
			dialog.run(true, true, monitor -> {
				final int anzZeilen = listeZeilenSelektiert.size();

				// Progress assumes 30 units per row and month. A 31-day month reports 31 units
				// without padding, so the bar may slightly overshoot; shorter months are padded to
				// 30 below.
				final int anzTagen = anzZeilen * _listeMonateInTabelle.size() * 30;
				monitor.beginTask("Vollständige Archivanfrage läuft ...", anzTagen);

				boolean istAbgebrochen = false;
				int iZeile = -1;
				for (final DatenZeile datenZeile : listeZeilenSelektiert) {
					iZeile++;

					if (!DavDatenVew.getInstanz().getDav().getArchive().isArchiveAvailable()) {
						final String meldung = String.format(
								"Das Archiv ist zur Zeit nicht verfügbar! "
										+ "Es wurden %d von %d Zeilen bearbeitet.",
								iZeile, anzZeilen);
						monitor.subTask(meldung);
						Thread.sleep(3000);
						Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.bast", meldung);
						break;
					}

					if (istAbgebrochen) {
						break;
					}

					for (int i = 0; i < _listeMonateInTabelle.size(); i++) {
						if (istAbgebrochen) {
							break;
						}

						long tagStunde = _listeMonateInTabelle.get(i);
						final int monat = DatumFunktionen.getMonat(tagStunde);
						int anzWorked = 0;

						int anzOk = 0;
						int anzFehler = 0;
						// Provisional value only; it is always overwritten below, either with the
						// counted result or with FEHLER on cancel.
						datenZeile._arMonatenStatus[i] = Status.OK;

						while (DatumFunktionen.getMonat(tagStunde) == monat) {
							if (monitor.isCanceled()) {
								istAbgebrochen = true;
								break;
							}

							// Counts one progress unit per started day: at hour 0, 24, 48 and so
							// on of the month.
							if ((anzOk + anzFehler) % 24 == 0) {
								// Ganzer Tag fortschrittsanzeige
								anzWorked++;
								monitor.worked(1);
								monitor.subTask(String.format("%s -- %s -- %s",
										datenZeile._zs.getSystemObjekt().getNameOrPidOrId(),
										datenZeile._fs.getSystemObjekt().getNameOrPidOrId(),
										DatumFunktionen.getDatumZeitOhneSekundenAlsString(tagStunde)));
							}

							final Status status = HilfsFunktionen
									.pruefeArchivdatenVerfuegbarkeit(datenZeile._fs.getSystemObjekt(), dd, tagStunde)
											? Status.OK
											: Status.FEHLER;

							if (status == Status.OK) {
								anzOk++;
							} else {
								anzFehler++;
							}

							// eine Stunde weiter
							tagStunde += 3600000L;
						}

						if (istAbgebrochen) {
							// Wenn die Prüfung abgebrochen wird, wird der Monat komplett auf Fehler gesetzt
							datenZeile._vollPruefung = false;
							datenZeile._arMonatenStatus[i] = Status.FEHLER;
						} else {
							datenZeile._vollPruefung = true;
							datenZeile._arStundenOkImMonat[i] = anzOk;
							datenZeile._arStundenFehlerImMonat[i] = anzFehler;

							// Status
							final double prozentMitOk = 100.0 * anzOk / (anzOk + anzFehler);
							if (prozentMitOk == 0.0) {
								datenZeile._arMonatenStatus[i] = Status.FEHLER;
							} else if (prozentMitOk < 50) {
								datenZeile._arMonatenStatus[i] = Status.UNTER_50;
							} else if (prozentMitOk < 100) {
								datenZeile._arMonatenStatus[i] = Status.UEBER_50;
							} else {
								datenZeile._arMonatenStatus[i] = Status.OK;
							}
						}

						if ((30 - anzWorked) > 0) {
							// Ganzer Tag -- Fortschrittsanzeige
							monitor.worked(30 - anzWorked);
						}
					}
				}

				if (istAbgebrochen) {
					final String meldung = String.format("Die Archivanfrage wurde abgebrochen! "
							+ "Es wurden %d von %d Zeilen bearbeitet.", iZeile, anzZeilen);
					monitor.subTask(meldung);
					Thread.sleep(3000);
					Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.bast", meldung);
				}

				monitor.done();
			});
		} catch (final Exception e) {
			Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.bast", "Fehler bei der Archivanfrage", e);
		}

		// Runs on the UI thread after the dialog has closed, so the changed status arrays become
		// visible.
		_gui.getTableViewer().refresh();
	}

	/** Änderung bei Auswahl von Einträgen in Tabelle. */
	void cbtnTabellenZeileSelektiert() {
		final List<DatenZeile> listeZeilenSelektiert = getSelektierteZeilen();
		_gui.getBtnVollstaendigePruefung().setEnabled(!listeZeilenSelektiert.isEmpty());
	}

	/**
	 * Ausgabeinformation wird in den Writer ausgegeben.
	 *
	 * @param writer
	 *          der Writer
	 * @param zeile
	 *          ein Array von Strings
	 * @throws IOException
	 *           falls der Writer einen Fehler wirft
	 */
	private void exportAusgabe(final BufferedWriter writer, final String[] zeile) throws IOException {
		// Each cell is written unquoted and followed by the separator, so every line ends with a
		// trailing ";".
		for (final String zelle : zeile) {
			writer.write(zelle);
			writer.write(TRENNZEICHEN);
		}
		writer.newLine();
	}

	/**
	 * Formatiert ein Datum als String.
	 *
	 * @param datum
	 *          das Datum in ms
	 * @return ein mögliches String
	 */
	@SuppressWarnings("synthetic-access")
	private String formatiereDatum(final long datum) {
		return DATUM_FORMATIERER.format(new Date(datum));
	}

	/**
	 * Erfragt die eingegebene BastDatenArt in der GUI.
	 *
	 * @return eine BastDatenArt
	 */
	@SuppressWarnings("synthetic-access")
	private BastDatenArt getBastDatenArtAusGui() {
		for (final BastDatenArt bastDatenArt : BastDatenArt.values()) {
			// If no radio button is selected, the GUI is reset to the default and that default is
			// returned.
			if (_gui.getRbtnBastDatenArt(bastDatenArt).getSelection()) {
				return bastDatenArt;
			}
		}

		setBastDatenArtStandardImGui();
		return BastDatenArtStandard;
	}

	/**
	 * Erfragt das eingegebene BastFormat in der GUI.
	 *
	 * @return eine BastFormat
	 */
	@SuppressWarnings("synthetic-access")
	private BastFormat getBastFormatAusGui() {
		for (final BastFormat bastFormat : BastFormat.values()) {
			if (_gui.getRbtnBastFormat(bastFormat).getSelection()) {
				return bastFormat;
			}
		}
		setBastFormatStandardImGui();
		return BastFormatStandard;
	}

	/**
	 * Erfragt die aktuelle Data Description (zum Direkten Datenzugriff).
	 *
	 * @return eine data Description (zum Direkten Datenzugriff)
	 */
	private DataDescription getDataDescriptionFuerTabelle() {

		final DataModel davKonf = DavDatenVew.getInstanz().getDav().getDataModel();

		final AttributeGroup atg = davKonf.getAttributeGroup(_bastFormatInTabelle.atg);
		final Aspect asp = davKonf.getAspect(_bastDatenArtInTabelle.aspekt);

		return new DataDescription(atg, asp);
	}

	/**
	 * Erstellt eine Liste mit den selektierten DatenZeilen.
	 *
	 * @return eine LIste von DatenZeile
	 */
	private List<DatenZeile> getSelektierteZeilen() {
		final List<DatenZeile> listeZeilenSelektiert = new ArrayList<>();
		for (final TableItem item : _gui.getTableViewer().getTable().getItems()) {
			if (item.getChecked() && item.getData() instanceof DatenZeile) {
				listeZeilenSelektiert.add((DatenZeile) item.getData());
			}
		}
		return listeZeilenSelektiert;
	}

	/**
	 * Die GUI wird mit Ihrem Standardwerten initialisiert.
	 */
	void initGui() {
		// Start and end are both preset to the current month start, so the first load shows one
		// month.
		final long dz = DatumFunktionen.getMonatAnfang(DatumFunktionen.getAktuelleDateTime());
		_gui.getDatumVon().setzeDatumZeit(dz);
		_gui.getDatumBis().setzeDatumZeit(dz);

		setBastFormatStandardImGui();
		setBastDatenArtStandardImGui();

		// Runs after the defaults are set, so the data-art buttons are enabled to match the
		// default format.
		rbtnBastEinstellungenSelektiert();

		_listeLzzs = new ArrayList<>(SelektionVew.ermittleListeSelektierterZaehlStellen());
		lzzsAnzahlGeaendert();

		_gui.getTableViewer().setContentProvider(new ArrayContentProvider());
		_gui.getTableViewer().setLabelProvider(new TableLabelProvider());

		initTabelle();
		setzeEnabledWerteFuerButtons();
		_gui.getBtnVollstaendigePruefung().setEnabled(false);
		_gui.getBtnExport().setEnabled(false);
	}

	/** Ein Tabelle wird für die Ausgabe initialisiert. */
	private void initTabelle() {
		final Table table = _gui.getTableViewer().getTable();
		// All columns are disposed and recreated: the three fixed ones at indices 0 to 2, followed
		// by one centered column per month.
		table.clearAll();

		for (final TableColumn column : table.getColumns()) {
			column.dispose();
		}

		for (int i = 0; i < AR_SPALTEN_NAMEN_FEST.length; i++) {
			final TableColumn tabcol = new TableColumn(table, SWT.NULL, i);
			tabcol.setText(AR_SPALTEN_NAMEN_FEST[i]);
			tabcol.setWidth(100);
		}
		for (final long monat : _listeMonateInTabelle) {
			final TableColumn tabcol = new TableColumn(table, SWT.NULL);
			tabcol.setText(formatiereDatum(monat));
			tabcol.setWidth(80);
			tabcol.setAlignment(SWT.CENTER);
		}
	}

	/** Anzahl der ausgewählten LZZS in der GUI anzeigen. */
	private void lzzsAnzahlGeaendert() {
		String text;
		if (_listeLzzs.isEmpty()) {
			text = "Es ist keine Langzeitzählstelle ausgewählt.";
		} else {
			text = String.format("Anzahl der selektierten Langzeitzählstellen: %d", _listeLzzs.size());
		}
		_gui.getLbLzzsAuswahl().setText(text);

		// Reloading needs at least one count station and an available archive.
		_gui.getBtnTablNeuLaden().setEnabled(!_listeLzzs.isEmpty() && DavArchivVew.getInstanz().istArchivVerfuegbar());
	}

	/**
	 * Wenn die Maus über der Tabelle drüber läuft, wird der Tooltipp angezeigt.
	 *
	 * @param e
	 *          das Event
	 */
	void mausUeberTabelle(final MouseEvent e) {
		String text = null;

		final ViewerCell zeile = _gui.getTableViewer().getCell(new Point(e.x, e.y));
		if (zeile != null && zeile.getElement() instanceof DatenZeile) {
			final DatenZeile datenZeile = (DatenZeile) zeile.getElement();
			text = datenZeile.getInfo(zeile.getColumnIndex());
		}

		// A null text removes the tooltip when the pointer is not over a row cell.
		_gui.getTableViewer().getTable().setToolTipText(text);
	}

	/** Erlaubte Kombinationen f. Format und Daten werden gewählt. */
	void rbtnBastEinstellungenSelektiert() {
		final BastFormat bastFormat = getBastFormatAusGui();
		BastDatenArt bastDatenArt = getBastDatenArtAusGui();
		if (bastFormat.istBastDatenArtErlaubt(bastDatenArt) == false) {
			// The default data art must be allowed in every BastFormat; otherwise this reset would
			// leave an invalid combination selected. ExterneErfassung is in both lists.
			setBastDatenArtStandardImGui();
			bastDatenArt = getBastDatenArtAusGui();
		}

		for (final BastDatenArt datenArt : BastDatenArt.values()) {
			_gui.getRbtnBastDatenArt(datenArt).setEnabled(bastFormat.istBastDatenArtErlaubt(datenArt));
		}

		_gui.getLbBastDatenInfo()
				.setText(String.format("typ: %s%natg: %s%nasp: %s", TYP_FS, bastFormat.atg, bastDatenArt.aspekt));
	}

	/** Erlaubte Kombinationen f. Format und Daten werden korrigiert. */
	@SuppressWarnings("synthetic-access")
	private void setBastDatenArtStandardImGui() {
		for (final BastDatenArt bastDatenArt : BastDatenArt.values()) {
			_gui.getRbtnBastDatenArt(bastDatenArt).setSelection(bastDatenArt == BastDatenArtStandard);
		}
	}

	/** Erlaubte Kombinationen f. Format und Daten werden korrigiert. */
	@SuppressWarnings("synthetic-access")
	private void setBastFormatStandardImGui() {
		for (final BastFormat bastFormat : BastFormat.values()) {
			_gui.getRbtnBastFormat(bastFormat).setSelection(bastFormat == BastFormatStandard);
		}
	}

	/**
	 * Passt je nachdem ob die Tabelle leer ist oder nicht, die Buttons an.
	 */
	private void setzeEnabledWerteFuerButtons() {
		final boolean wert = !_listeZeilen.isEmpty();
		_gui.getBtnSelektionAlle().setEnabled(wert);
		_gui.getBtnSelektionFehlende().setEnabled(wert);
		_gui.getBtnSelektionKeine().setEnabled(wert);

		_gui.getBtnFilterAlle().setEnabled(wert);
		_gui.getBtnFilterFehlende().setEnabled(wert);
		_gui.getBtnFilterSelektierte().setEnabled(wert);
	}

	/**
	 * Setzt die Tabellendaten und passt eine Filterdarstellung an.
	 *
	 * @param listeZeilen
	 *          ein Datenobjekte für die Tabelle
	 */
	private void setzeTabellenInput(final List<DatenZeile> listeZeilen) {
		_gui.getTableViewer().setInput(listeZeilen);
		// The filter label is highlighted whenever fewer rows are shown than exist; null restores
		// the default background.
		_gui.getLbFilter().setBackground(listeZeilen.size() < _listeZeilen.size() ? GuiTools.FARBE_FILTER : null);
		_gui.getBtnExport().setEnabled(!listeZeilen.isEmpty());
	}

	/** Ein Objekt, dass die Daten für eine Zeile in der Tabelle enthält. */
	private static class DatenZeile {

		/** Text für einen vollständige Prüfung. */
		private static final String TXT_VOLLPRUEFUNG = "vollständig geprüft";

		/** Vollständige Prüfung (alle Stunden). */
		private boolean _vollPruefung = false;

		/** Die Zählstelle. */
		private final ZaehlStelle _zs;

		/** Der Fahrstreifen. */
		private final Fahrbahnen _fs;

		/** Ein Array mit dem Status (für alle Monaten). */
		private final Status[] _arMonatenStatus;

		/** Ein Array mit der Anzahlt der Stunden, für welche Daten im Monat fehlen. */
		private final int[] _arStundenFehlerImMonat;

		/** Ein Array mit der Anzahlt der Stunden, für welche Daten im Monat vorhanden sind. */
		private final int[] _arStundenOkImMonat;

		/**
		 * Standardkonstruktor.
		 *
		 * @param zs
		 *          die Zählstelle
		 * @param fs
		 *          der Fahrstreifen
		 * @param anzMonaten
		 *          die Anzahl der Monaten die für die Prüfung vorgesehen worden sind
		 */
		private DatenZeile(final ZaehlStelle zs, final Fahrbahnen fs, final int anzMonaten) {
			_zs = zs;
			_fs = fs;

			// All months start as FEHLER. Months never queried, because of cancel or a missing
			// archive, therefore show F and count as faulty.
			_arMonatenStatus = new Status[anzMonaten];
			for (int i = 0; i < anzMonaten; i++) {
				_arMonatenStatus[i] = Status.FEHLER;
			}

			_arStundenOkImMonat = new int[anzMonaten];
			_arStundenFehlerImMonat = new int[anzMonaten];
		}

		/**
		 * Erstellt eine passende Text für einen Tooltipp für die Darstellung als Tooltipp.
		 *
		 * @param iSpalte
		 *          ein Spaltenindex
		 * @return ein passendes String
		 */
		private String getInfo(final int iSpalte) {
			if (iSpalte == 0) {
				if (_vollPruefung) {
					return "Der Fahrstreifen wurde vollständig geprüft.";
				}

				return "Es wurde die schnelle Prüfung für den Fahrstreifen durchgeführt.";
			}
			if (iSpalte == 1) {
				return _zs.getSystemObjekt().getNameOrPidOrId();
			}
			if (iSpalte == 2) {
				return _fs.getSystemObjekt().getNameOrPidOrId();
			}

			// Month columns follow the three fixed columns. An index outside the array is logged
			// and yields a null tooltip.
			final int indexMonat = iSpalte - AR_SPALTEN_NAMEN_FEST.length;
			try {
				if (_vollPruefung) {
					return String.format(
							"Ergebnis der vollständigen Prüfung:%n%s Stunden des Monats liegen vor, "
									+ "%s Stunden fehlen.",
							_arStundenOkImMonat[indexMonat], _arStundenFehlerImMonat[indexMonat]);
				}

				return "Ergebnis der schnellen Prüfung:" + String.format("%n%s.", _arMonatenStatus[indexMonat]._info);
			} catch (final Exception e) {
				// KEINE Auswirkung auf Funktionalität
				Log.zeigeInterneMeldung("de.elbeto.buv.plugin.gtm.bast", e);
			}

			return null;
		}

		/**
		 * Liefert das Status als Text für einen Monat.
		 *
		 * @param indexMonat
		 *          der Monatsindex in der Tabelle
		 * @return ein Text für die Darstellung in der Tabelle
		 */
		private String getStatusInfo(final int indexMonat) {
			if (_vollPruefung) {
				return String.format("%d ok - %d F", _arStundenOkImMonat[indexMonat], _arStundenFehlerImMonat[indexMonat]);
			}

			return _arMonatenStatus[indexMonat]._status;
		}

		/**
		 * Erfragt ob eine vollständige Prüfung bereits stattgefunden hat.
		 *
		 * @return ein String mit dem Status
		 */
		private String getVollPruefungTxt() {
			if (_vollPruefung) {
				return TXT_VOLLPRUEFUNG;
			}
			return "";
		}

		/**
		 * Erfragt ob alle Monate korrekt geprüft worden sind.
		 *
		 * @return true, wenn mindestens 1 Monat fehlerhaft ist, sonst false.
		 */
		private boolean istFehlerhaft() {
			for (final Status st : _arMonatenStatus) {
				if (st != Status.OK) {
					// A row counts as faulty as soon as any month is not OK. This includes FEHLER
					// rows that were never queried because the archive went down or the run was
					// cancelled.
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Ein LabelProvider für einen {@link BastDatenPruefGUIVew}.
	 */
	private static class TableLabelProvider implements ITableLabelProvider, ITableColorProvider {

		/** {@inheritDoc} */
		@Override
		public void addListener(final ILabelProviderListener listener) {

		}

		/** {@inheritDoc} */
		@Override
		public void dispose() {

		}

		/** {@inheritDoc} */
		@Override
		@SuppressWarnings("synthetic-access")
		public Color getBackground(final Object element, final int columnIndex) {

			final int indexErsteStatusSpalte = AR_SPALTEN_NAMEN_FEST.length;

			if (columnIndex >= indexErsteStatusSpalte && element instanceof DatenZeile) {
				final DatenZeile datenZeile = (DatenZeile) element;
				// Only month columns are colored by their status; the fixed columns keep the
				// default color.
				return datenZeile._arMonatenStatus[columnIndex - indexErsteStatusSpalte]._farbe;
			}

			return null;
		}

		/** {@inheritDoc} */
		@Override
		public Image getColumnImage(final Object element, final int columnIndex) {
			return null;
		}

		/** {@inheritDoc} */
		@Override
		@SuppressWarnings("synthetic-access")
		public String getColumnText(final Object element, final int columnIndex) {

			if (element instanceof DatenZeile) {
				final DatenZeile dat = (DatenZeile) element;
				switch (columnIndex) {
				case 0:
					return dat.getVollPruefungTxt();
				case 1:
					return dat._zs.getSystemObjekt().getNameOrPidOrId();
				case 2:
					return dat._fs.getSystemObjekt().getNameOrPidOrId();
				default:
					// Monate Spalte
					final int indexErsteStatusSpalte = AR_SPALTEN_NAMEN_FEST.length;
					try {
						final int indexMonat = columnIndex - indexErsteStatusSpalte;
						return dat.getStatusInfo(indexMonat);
					} catch (final Exception e) {
						Log.zeigeInterneMeldung("de.elbeto.buv.plugin.gtm.bast", e);
					}
				}
			}

			// Shown for elements that are not DatenZeile or when the month index fails.
			return "???";
		}

		/** {@inheritDoc} */
		@Override
		public Color getForeground(final Object element, final int columnIndex) {
			return null;
		}

		/** {@inheritDoc} */
		@Override
		public boolean isLabelProperty(final Object element, final String property) {
			return false;
		}

		/** {@inheritDoc} */
		@Override
		public void removeListener(final ILabelProviderListener listener) {

		}

	}

}

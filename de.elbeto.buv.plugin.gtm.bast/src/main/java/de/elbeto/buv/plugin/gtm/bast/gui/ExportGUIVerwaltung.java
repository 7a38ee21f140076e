/*
 * Drives a BASt export that a separate server process performs, linking an SWT export view to a
 * Datenverteiler connection. The constructor loads the selected long-term counting stations and
 * subscribes this object to a configuration object found by pid: once as receiver of export status
 * and once as sender of export control requests. The button handlers read the widgets, build a
 * control data record and send it. update() runs on the Datenverteiler thread, reads the progress
 * percentage and status text, and changes widgets only through Display.syncExec. The export button
 * is enabled only when istStartExportOK passes, which includes a received progress of exactly 100.
 * Named user settings are stored through ExportBenutzerEinstellungenVerwaltung and chosen in a
 * combo box.
 */
package de.elbeto.buv.plugin.gtm.bast.gui;

import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.ClientReceiverInterface;
import de.bsvrz.dav.daf.main.ClientSenderInterface;
import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.DataNotSubscribedException;
import de.bsvrz.dav.daf.main.DataState;
import de.bsvrz.dav.daf.main.ReceiveOptions;
import de.bsvrz.dav.daf.main.ReceiverRole;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.SendSubscriptionNotConfirmed;
import de.bsvrz.dav.daf.main.SenderRole;
import de.bsvrz.dav.daf.main.config.Aspect;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;
import de.elbeto.buv.elbeto.lib.funktionen.Dateien;
import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;
import de.elbeto.buv.elbeto.lib.gui.GuiFunktionen;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.plugin.gtm.navigation.lib.LzzsAuswahlDialogGUI;
import de.elbeto.buv.plugin.gtm.navigation.lib.LzzsAuswahlFunktionen;
import de.elbeto.buv.plugin.gtm.navigation.selektion.SelektionVew;
import de.elbeto.buv.projektlib.dav.DavArchivVew;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Serves as both the receiver and the sender callback for the Datenverteiler subscriptions made in
 * the constructor.
 */
public class ExportGUIVerwaltung implements ClientReceiverInterface, ClientSenderInterface
	{
	
	/**
	 * Attributgruppe, die für den Export des BASt-Bands benötigt wird
	 */
	static final private String				ATG_EXPORT_STEUERUNG								= "atg.bastExportSteuerung";
	
	/**
	 * Aspekt Anfrage , der für den Export des BASt-Bands benötigt wird
	 */
	static final private String				ASP_ANFRAGE											= "asp.anfrage";
	
	/**
	 * Attributgruppe des BAStbandExports für die Statusinformation
	 */
	static final private String				ATG_BAST_STATUS										= "atg.bastStatus";
	
	/**
	 * Aspekt BAStExportStatus
	 */
	static final private String				ASP_EXPORT_STATUS											= "asp.bastExportStatus";
	
	/**
	 * Formatierer für die Ausgabe von Datum und Zeit
	 */
	static final SimpleDateFormat	DATUM_FORMATIERER									= new SimpleDateFormat(
	        "dd.MM.yyyy HH:mm:ss");
	
	/**
	 * Whole message log shown in the text widget; each aendereGUIAnzeige call appends to it and
	 * replaces the widget text with the full string, and btnExportierenSelektiert empties it.
	 */
	private String							_meldung											= "";
	
	/**
	 * Liste der ausgewählten Langzeitzählstellen
	 */
	private List<ZaehlStelle>				_listeLangzeitzaehlstellen;
	
	/**
	 * Datenbeschreibung des Export-Status
	 */
	private DataDescription				_datenbeschreibungExportStatus;
	
	/**
	 * Datenbeschreibung für die Steuerung des Exports
	 */
	private DataDescription				_datenbeschreibungExportSteuerung;
	
	/**
	 * Datenverteierverbindung
	 */
	private ClientDavInterface			_dav;
	
	/**
	 * Supplies the parameter ID and the default export file that setzeGUIDatenMitAktParameter uses
	 * to look up stored view parameters.
	 */
	private final IExportEinstellungen	_einstellungen;
	
	/**
	 * Store of named user settings, used by saving, deleting and selecting entries in the combo
	 * box.
	 */
	private final ExportBenutzerEinstellungenVerwaltung	_exportVerwaltung;
	
	
	
	/**
	 * Referenz auf die GUI
	 */
	private final ExportGUI	_gui;
	
	/**
	 * Der zuletzt empfangene Prozentwert des BAStbandExports
	 */
	private int						_prozentWert;
	
	/**
	 * Anfangszeit in Millisekunden
	 */
	private long					_startZeit;
	
	/**
	 * Konfigurationsobjekt BAStbandExportImportSteuerung
	 */
	private SystemObject			_systemObjectBAStExportImportSteuerung;
	
	/**
	 * Pid of the configuration object; both subscribe methods resolve it through the data model,
	 * and a pid that is not found leaves _systemObjectBAStExportImportSteuerung null.
	 */
	private final String			_typBAStExport;
	
	
	
	/**
	 * The station list is fetched before its count is shown, and the receiver is subscribed before
	 * the sender; both subscribe methods set _dav, which every later Datenverteiler call relies
	 * on.
	 */
	protected ExportGUIVerwaltung(final IExportEinstellungen einstellungen, final ExportGUI guiInstanz,
	        final String pidKonfigurationsObjBastBand)
		{
		_typBAStExport = pidKonfigurationsObjBastBand;
		_einstellungen = einstellungen;
		_gui = guiInstanz;
		_exportVerwaltung = new ExportBenutzerEinstellungenVerwaltung();
		// The list may be null here; zeigeAnzahlSelLangzeitzaehlstellen treats null like an empty
		// selection.
		_listeLangzeitzaehlstellen = SelektionVew.ermittleListeSelektierterZaehlStellen();
		zeigeAnzahlSelLangzeitzaehlstellen();
		anmeldenDaVEmpfaengerBAStExportStatusMeldung();
		anmeldenDaVSenderBAStExport();
		}
	
	/**
	 * Meldet den Datenverteiler-Empfänger für den Export-Status wieder ab.
	 */
	void abmeldenDaVEmpfaengerExportStatus()
		{
		// If the pid could not be resolved, no subscription was made, so there is nothing to
		// unsubscribe.
		if( _systemObjectBAStExportImportSteuerung != null )
			{
			_dav.unsubscribeReceiver(this, _systemObjectBAStExportImportSteuerung, _datenbeschreibungExportStatus);
			}
		}
	
	/**
	 * Meldet den Datenverteiler-Sender für den Export wieder ab.
	 */
	void abmeldenDaVSenderExportImportSteuerung()
		{
		if( _systemObjectBAStExportImportSteuerung != null )
			{
			_dav.unsubscribeSender(this, _systemObjectBAStExportImportSteuerung, _datenbeschreibungExportSteuerung);
			}
		}
	
	/**
	 * Ändert die Anzeige der GUI
	 * 
	 * @param prozent
	 *            Prozent (&ge; 0 ) der Fortschrittsanzeige
	 * @param meldung
	 *            Statusmeldungen
	 * @param ausUpdateMethode
	 *            Bedeutung der Parameter <br>
	 *            false: Der Anfang der Meldung wird mit einer Datum-Zeit-Angabe gefolgt von einem Doppelpunkt versehen
	 *            <br>
	 *            true: Die Meldung wird ohne Datum-Zeit-Angabe angehangen
	 */
	void aendereGUIAnzeige(final int prozent, final String meldung, final boolean ausUpdateMethode)
		{
		// Status updates can arrive after the view has been closed, so a disposed view is left
		// untouched.
		if( !_gui.isDisposed() )
			{
			// A negative value updates only the text and leaves the progress bar as it is.
			if( prozent >= 0 )
				{
				_gui.getPrgFortschrittsanzeige().setSelection(prozent);
				}
			if( meldung != null )
				{
				// With ausUpdateMethode true the server text is appended verbatim, with no
				// timestamp and no line break; with false a line is added, for example "dd.MM.yyyy
				// HH:mm:ss: abc" plus the platform line separator for meldung "abc".
				if( ausUpdateMethode )
					{
					_meldung = String.format("%s%s", _meldung, meldung);
					}
				else
					{
					_meldung = String.format("%s%s: %s%n", _meldung, DATUM_FORMATIERER.format(new Date(System
					        .currentTimeMillis())), meldung);
					}
				_gui.getTxtMeldungen().setText(_meldung);
				// Caret Position ist das Zeichen hinter der letzten Textzeile
				_gui.getTxtMeldungen().setSelection(_gui.getTxtMeldungen().getCharCount());
				}
			
			// redraw plus update forces an immediate repaint, so the new progress and text show
			// before control returns to the event loop.
			_gui.getCompositeAllgemein().redraw();
			_gui.getCompositeAllgemein().update();
			}
		}
	
	/**
	 * Empfänger für den BASt-Export Status anmelden
	 */
	private void anmeldenDaVEmpfaengerBAStExportStatusMeldung()
		{
		// The drain role makes this client the sink for the status data published by the export
		// process.
		final ReceiveOptions anmeldeoptionen = ReceiveOptions.normal();
		final ReceiverRole empfaengerrolle = ReceiverRole.drain();
		
		_dav = DavDatenVew.getInstanz().getDav();
		// getObject yields null for an unknown pid; subscribe then shows an error and skips the
		// subscription.
		_systemObjectBAStExportImportSteuerung = _dav.getDataModel().getObject(_typBAStExport);
		final AttributeGroup attributgruppeStatus = _dav.getDataModel().getAttributeGroup(ATG_BAST_STATUS);
		final Aspect aspektZustand = _dav.getDataModel().getAspect(ASP_EXPORT_STATUS);
		_datenbeschreibungExportStatus = new DataDescription(attributgruppeStatus, aspektZustand);
		// subscribe returns a line of text describing the outcome, which is written to the message
		// log.
		final String benutzerInfo = subscribe(	_systemObjectBAStExportImportSteuerung,
												_datenbeschreibungExportStatus,
												anmeldeoptionen,
												empfaengerrolle);
		final long startZeit = DatumFunktionen.getAktuelleDateTime();
		final String zeit = DatumFunktionen.getDatumZeitAlsString(startZeit);
		// The line carries the time string from DatumFunktionen and, because ausUpdateMethode is
		// false, the timestamp that aendereGUIAnzeige adds; the progress bar is set to 1.
		aendereGUIAnzeige(1, String.format("%s %s", zeit, benutzerInfo), false);
		}
	
	/**
	 * Sender für den Export anmelden
	 */
	private void anmeldenDaVSenderBAStExport()
		{
		// subscribe uses the receive options only in its receiver branch, so for the sender they
		// have no effect.
		final ReceiveOptions anmeldeoptionen = ReceiveOptions.normal();
		final SenderRole senderRolle = SenderRole.sender();
		
		_dav = DavDatenVew.getInstanz().getDav();
		
		_systemObjectBAStExportImportSteuerung = _dav.getDataModel().getObject(_typBAStExport);
		final AttributeGroup attributgruppeExportSteuerung = _dav.getDataModel().getAttributeGroup(
		        ATG_EXPORT_STEUERUNG);
		final Aspect aspektAnfrage = _dav.getDataModel().getAspect(ASP_ANFRAGE);
		// Simulation variant 0 addresses the normal, non-simulated data, so requests go to the
		// process running in normal operation.
		final short simulationsvariante = 0;
		_datenbeschreibungExportSteuerung = new DataDescription(attributgruppeExportSteuerung,
		        aspektAnfrage,
		        simulationsvariante);
		final String benutzerInfo = subscribe(	_systemObjectBAStExportImportSteuerung,
												_datenbeschreibungExportSteuerung,
												anmeldeoptionen,
												senderRolle);
		final long startZeit = DatumFunktionen.getAktuelleDateTime();
		final String zeit = DatumFunktionen.getDatumZeitAlsString(startZeit);
		aendereGUIAnzeige(1, String.format("%s %s", zeit, benutzerInfo), false);
		}
	
	/**
	 * Sendet ein Abbruch-Kommando für den Export
	 */
	void btnAbbruchSelektiert()
		{
		// Timestamp of the request record sent to the export process.
		final long zeitstempel = System.currentTimeMillis();
		
		
		// If the attribute group is unknown to the data model, nothing is sent and the user gets
		// no message.
		final AttributeGroup atg = _dav.getDataModel().getAttributeGroup(ATG_EXPORT_STEUERUNG);
		
		if( atg != null )
			{
			// The abort request uses the same attribute group and aspect as an export request, but
			// sets only the months, years, format and flags; day fields and the station list stay
			// unset.
			final Data datensatzExportSteuerung = _dav.createData(atg);
			
			// Zeitbereich
			Data.TextValue vonMonat = datensatzExportSteuerung.getTextValue("vonMonat");
			// Months are sent as month names from getMonatNamen and years as decimal text, for
			// example year 2000 becomes "2000".
			final long datumZeitVon = _gui.getDatumVon().ermittleDatumZeit();
			final int monatVonAlsInt = DatumFunktionen.getMonat(datumZeitVon);
			final String monatVon = DatumFunktionen.getMonatNamen(monatVonAlsInt);
			vonMonat.setText(monatVon);
			Data.TextValue vonJahr = datensatzExportSteuerung.getTextValue("vonJahr");
			final int jahrVon = DatumFunktionen.getJahr(datumZeitVon);
			final String jahrVonString = Integer.toString(jahrVon);
			vonJahr.setText(jahrVonString);
			Data.TextValue bisMonat = datensatzExportSteuerung.getTextValue("bisMonat");
			final long datumZeitBis = _gui.getDatumBis().ermittleDatumZeit();
			final int monatBisAlsInt = DatumFunktionen.getMonat(datumZeitBis);
			final String monatBis = DatumFunktionen.getMonatNamen(monatBisAlsInt);
			bisMonat.setText(monatBis);
			Data.TextValue bisJahr = datensatzExportSteuerung.getTextValue("bisJahr");
			final int jahrBis = DatumFunktionen.getJahr(datumZeitBis);
			final String jahrBisString = Integer.toString(jahrBis);
			bisJahr.setText(jahrBisString);
			
			// Format BAStBand
			final Data.TextValue bastBandAusgabeFormat = datensatzExportSteuerung.getTextValue("BastBandAusgabeFormat");
			String ausgabeFormat;
			// The radio buttons are checked in order, so if neither 2004 nor 2007 is selected,
			// "AXL2009" is sent even when no format button is selected.
			if( _gui.getRadioBASt2004().getSelection() )
				{
				ausgabeFormat = "V2004";
				}
			else if( _gui.getRadioBASt2007().getSelection() )
				{
				ausgabeFormat = "V2007";
				}
			else
				{
				ausgabeFormat = "AXL2009";
				}
			bastBandAusgabeFormat.setText(ausgabeFormat);
			
			// Datei ersetzen
			String ueberschreiben = "Nein";
			final Data.TextValue bastBandUeberschreiben = datensatzExportSteuerung
			        .getTextValue("BAStBandUeberschreiben");
			if( _gui.getCheckDateiErsetzen().getSelection() == true )
				{
				ueberschreiben = "Ja";
				}
			bastBandUeberschreiben.setText(ueberschreiben);
			
			// Datenänderung
			final String konfigurationsAenderung = "Nein";
			// The abort request always sends "Nein" here, whatever the checkbox shows.
			final Data.TextValue konfAenderung = datensatzExportSteuerung.getTextValue("AenderungDatenstruktur");
			konfAenderung.setText(konfigurationsAenderung);
			
			// FTP-Server
			final Data.TextValue ftpServer = datensatzExportSteuerung.getTextValue("FTP-Server");
			// This fixed text in the FTP-Server field is what sets an abort apart from an export
			// request, since both travel in the same record type.
			ftpServer.setText("EXPORT-ABBRUCH");
			
			final ResultData datenExportBAStBandResultData = new ResultData(_systemObjectBAStExportImportSteuerung,
			        _datenbeschreibungExportSteuerung,
			        zeitstempel,
			        datensatzExportSteuerung);
			
			
			// Sending fails if the sender is not subscribed or the Datenverteiler has not yet
			// confirmed the sender subscription; the user sees an error and nothing is retried.
			try
				{
				_dav.sendData(datenExportBAStBandResultData);
				}
			catch( final DataNotSubscribedException e )
				{
				System.err.println(this.getClass().getName() + "::");
				e.printStackTrace();
				MessageDialog.openError(_gui.getShell(), "Fehler", "Das Abbruch-Kommando konnte nicht gesendet werden!");
				}
			catch( final SendSubscriptionNotConfirmed e )
				{
				e.printStackTrace();
				MessageDialog.openError(_gui.getShell(), "Fehler", "Das Abbruch-Kommando konnte nicht gesendet werden!");
				}
			}
		}
	
	/**
	 * Zeigt einen Dialog zur Auswahl der Authentifizierungsdatei an und übernimmt den ausgewählten Dateinamen in die
	 * GUI
	 */
	void btnAuthentifizierungDateiAuswahlSelektiert()
		{
		// The current path text is split into directory and file name so the dialog opens at the
		// file chosen last.
		final String txt = _gui.getTxtAuthentifizierungDatei().getText();
		final FileDialog fileDialog = new FileDialog(_gui.getShell());
		final String[] pathFile = Dateien.ermittlePfadUndDateinamen(txt);
		fileDialog.setFilterPath(pathFile[0]);
		fileDialog.setFileName(pathFile[1]);
		
		// open returns null on cancel, so the text field keeps its old value.
		if( fileDialog.open() != null )
			{
			// The full path is rebuilt from the chosen directory, the platform file separator and
			// the file name.
			_gui.getTxtAuthentifizierungDatei().setText(String.format("%s%s%s",
			        fileDialog.getFilterPath(),
			        Konstanten.FILESEPARATOR,
			        fileDialog.getFileName()));
			}
		
		}
	
	/**
	 * Sendet die Daten an den Serverprozess für den Export in eine BASt-Datei
	 */
	void btnExportierenSelektiert()
		{
		// alte Werte löschen
		_gui.getPrgFortschrittsanzeige().setSelection(0);
		// The log is cleared so that only the messages of this export run are shown.
		_meldung = "";
		_gui.getTxtMeldungen().setText("");
		// Disabled to prevent a second request; update enables it again on progress 100, and
		// sendeExportDaten calls setzeExportSchaltflaeche if sending fails.
		_gui.getBtnExportieren().setEnabled(false);
		
		_startZeit = DatumFunktionen.getAktuelleDateTime();
		_startZeit -= 2000; // zwei Sekunden subtrahieren
		
		// Export des BASt-Bands vorbereiten und senden
		sendeExportDaten();
		}
	
	/**
	 * Öffnet einen Dialog um Langzeitzählstellen auszuwählen
	 */
	void btnLangzeitzaehlstellenAuswahlSelektiert()
		{
		
		// The dialog gets the current selection and returns the new list, which replaces the
		// field; ALLE offers every long-term counting station.
		_listeLangzeitzaehlstellen = LzzsAuswahlFunktionen.oeffneLzzsAuswahlDialog(_gui.getShell(),
		        _listeLangzeitzaehlstellen,
		        LzzsAuswahlDialogGUI.LZZS_AUSWAHL.ALLE);
		
		// A changed selection may empty or fill the list, so both the label and the export button
		// are evaluated again.
		zeigeAnzahlSelLangzeitzaehlstellen();
		setzeExportSchaltflaeche();
		}
	
	/**
	 * löscht die markierte Benutzereinstellungen
	 */
	void btnLoeschenExporteinstellung()
		{
		// The name is the combo text, which may be the empty entry.
		final String name = _gui.getComboGespeicherteExporteinstellungen().getText();
		_exportVerwaltung.loescheExportEinstellung(name);
		// Rebuilding with the empty entry selected also runs
		// comboGespeicherteExporteinstellungenSelektiert and setzeExportSchaltflaeche, so the
		// widgets and buttons follow the new state.
		initComboGespeicherteExporteinstellungen("");
		}
	
	/**
	 * Schließt nur diese GUI
	 */
	void btnSchliessenSelektiert()
		{
		GuiFunktionen.schliesseGUI(_gui.getParent(), _gui.getViewID());
		}
	
	/**
	 * Speichert die aktuellen Benutzereinstellungen unter einem neuen Namen
	 */
	void btnSpeichern()
		{
		// InputDialog disables OK whenever the validator returns non-null; "" blocks an empty name
		// without showing text, and names are compared trimmed, so " abc " clashes with a stored
		// "abc".
		final IInputValidator validator = s ->
			{
			s = s.trim();
			if( s.length() == 0 )
				{
				return "";
				}
			if( _exportVerwaltung.getNamenAllerExportEinstellungen().contains(s) )
				{
				return "Der Name existiert schon !";
				}
			// Input ist gültig
			return null;
			};
		
		final InputDialog inputDialog = new InputDialog(_gui.getShell(),
		        "Speichern",
		        "Bitte geben Sie den Exporteinstellungsnamen ein",
		        "",
		        validator);
		
		// On OK the trimmed name is stored, and the combo is rebuilt with the new entry selected.
		if( inputDialog.open() == Window.OK )
			{
			final String name = inputDialog.getValue().trim();
			// The hierarchical storage flag is derived as the negation of the flat radio button.
			final ExportBenutzerEinstellungen einstellung = new ExportBenutzerEinstellungen(
			        _gui.getRadioBASt2004().getSelection(),
			        _gui.getRadioBASt2007().getSelection(),
			        _gui.getRadioAXL2009().getSelection(),
			        _gui.getRbtnFtp().getSelection(),
			        _gui.getTxtURL().getText(),
			        _gui.getTxtPort().getText(),
			        _gui.getTxtBenutzer().getText(),
			        _gui.getTxtPasswd().getText(),
			        _gui.getCbtnPassivmodus().getSelection(),
			        _gui.getTxtAuthentifizierungDatei().getText(),
			        _gui.getTxtAuthentifizierungPasswort().getText(),
			        !_gui.getRbtnSpeicherArtFlach().getSelection(),
			        _gui.getCheckDateiErsetzen().getSelection(),
			        _gui.getCheckAenderungDatenstruktur().getSelection());
			_exportVerwaltung.einfuegenExportEinstellung(name, einstellung);
			initComboGespeicherteExporteinstellungen(name);
			}
		}
	
	/**
	 * Setzt die GUI-Elemente mit den Werten aus der ausgewählten Einstellungen.
	 */
	void comboGespeicherteExporteinstellungenSelektiert()
		{
		// An unknown or empty name yields null, and the widgets are then reset from a default
		// settings object.
		final String name = _gui.getComboGespeicherteExporteinstellungen().getText();
		ExportBenutzerEinstellungen einstellung = _exportVerwaltung.getExportEinstellung(name);
		
		if( einstellung == null )
			{
			// GUI zurücksetzen
			einstellung = new ExportBenutzerEinstellungen();
			}
		// SWT radio buttons set from code do not clear their siblings, so each button of a group
		// is set explicitly.
		_gui.getRadioBASt2004().setSelection(einstellung.isBast2004());
		_gui.getRadioBASt2007().setSelection(einstellung.isBast2007());
		_gui.getRadioAXL2009().setSelection(einstellung.isAxl2009());
		_gui.getRbtnFtp().setSelection(einstellung.isIstFtp());
		// SFTP is set as the complement of FTP, so exactly one of the two ends up selected.
		_gui.getRbtnSftp().setSelection(!einstellung.isIstFtp());
		_gui.getTxtURL().setText(einstellung.getFtpServerURL());
		_gui.getTxtPort().setText(einstellung.getFtpServerPort());
		_gui.getTxtBenutzer().setText(einstellung.getFtpServerBenutzer());
		_gui.getTxtPasswd().setText(einstellung.getFtpServerPasswort());
		_gui.getCbtnPassivmodus().setSelection(einstellung.isPassivmodus());
		_gui.getTxtAuthentifizierungDatei().setText(einstellung.getAuthentifizierungDatei());
		_gui.getTxtAuthentifizierungPasswort().setText(einstellung.getAuthentifizierungPasswort());
		
		_gui.getRbtnSpeicherArtHierarchisch().setSelection(einstellung.isSpeicherartHierarchisch());
		_gui.getRbtnSpeicherArtFlach().setSelection(!einstellung.isSpeicherartHierarchisch());
		
		_gui.getCheckDateiErsetzen().setSelection(einstellung.isVorhandeneDateiErsetzten());
		_gui.getCheckAenderungDatenstruktur().setSelection(einstellung.isAenderungDatenstruktur());
		// Deleting is possible only while a named entry, not the empty entry, is selected.
		_gui.getBtnloeschenExporteinstellung().setEnabled(!name.isEmpty());
		}
	
	/**
	 * Not called here, because isRequestSupported returns false.
	 */
	@Override
	public void dataRequest(final SystemObject object, final DataDescription dataDescription, final byte state)
		{
		// Sendesteuerung wird nicht ausgewertet
		}
	
	/**
	 * Initialisiert die Auswahl für die Benutzereinstellungen
	 * 
	 * @param auswahl
	 *            Wert der ausgewählt werden soll. Der leere String bedeutet, dass kein Element ausgewählt werden soll
	 */
	void initComboGespeicherteExporteinstellungen(final String auswahl)
		{
		// The empty entry is inserted at index 0 so the combo can show "no settings selected".
		final List<String> liste = _exportVerwaltung.getNamenAllerExportEinstellungen();
		liste.add(0, "");
		_gui.getComboGespeicherteExporteinstellungen().setItems(liste.toArray(new String[0]));
		// Setting the combo text from code raises no selection event, so the handler is called
		// directly to update the widgets.
		_gui.getComboGespeicherteExporteinstellungen().setText(auswahl);
		comboGespeicherteExporteinstellungenSelektiert();
		setzeExportSchaltflaeche();
		}
	
	/**
	 * Initialisiert den Zeitbereich
	 */
	void initZeitbereich()
		{
		// Shifting the current time by -1 and 0 gives a time in the previous month; the range runs
		// from that month's start to its end, so the default is the whole previous calendar month.
		final long vormonat = DatumFunktionen.getVerschobenenDateTime(DatumFunktionen.getAktuelleDateTime(),
		        -1,
		        0);
		
		final long vormonatAnfang = DatumFunktionen.getMonatAnfang(vormonat);
		
		final long vormonatEnde = DatumFunktionen.getMonatEnde(vormonat);
		
		_gui.getDatumVon().setzeDatumZeit(vormonatAnfang);
		_gui.getDatumBis().setzeDatumZeit(vormonatEnde);
		
		}
	
	/**
	 * Returning false tells the Datenverteiler that this sender does not evaluate send control, so
	 * dataRequest is not called.
	 */
	@Override
	public boolean isRequestSupported(final SystemObject object, final DataDescription dataDescription)
		{
		// Sendesteuerung wird nicht unterstützt
		return false;
		}
	
	/**
	 * Stellt fest, ob der Start des Exports OK ist
	 * 
	 * @return true = der Export darf gestartet werden, false = der Export ist nicht möglich, auftretende Fehler werden
	 *         als Tooltip der Exportschaltfläche angezeigt
	 */
	private boolean istStartExportOK()
		{
		// Every failed condition is collected rather than stopping at the first, so the tooltip
		// lists all reasons at once.
		final StringBuilder txt = new StringBuilder();
		final long datumZeitVon = _gui.getDatumVon().ermittleDatumZeit();
		final long datumZeitBis = _gui.getDatumBis().ermittleDatumZeit();
		
		if( datumZeitVon > datumZeitBis )
			{
			txt.append(String.format("Fehler in der Zeitbereichsangabe: von-Datum darf nicht nach dem bis-Datum liegen! %n"));
			}
		
		// Each selected format counts as 1, and the sum must be exactly 1; none selected or more
		// than one both fail.
		if( (_gui.getRadioBASt2004().getSelection() ? 1 : 0)
		        + (_gui.getRadioBASt2007().getSelection() ? 1 : 0)
		        + (_gui.getRadioAXL2009().getSelection() ? 1 : 0) != 1 )
			{
			txt.append(String.format("Es ist kein BASt-Format ausgewählt! %n"));
			}
		
		if( !DavArchivVew.getInstanz().istArchivVerfuegbar() )
			{
			txt.append(String.format("Archiv ist nicht verfügbar! %n"));
			}
		
		if( _listeLangzeitzaehlstellen.isEmpty() )
			{
			txt.append(String.format("Es sind keine Zählstellen ausgewählt! %n"));
			}
		
		// _prozentWert starts at 0 and is set only by update, so the export stays blocked until
		// the server has reported exactly 100; any running export below 100 blocks it too.
		if( _prozentWert != 100 )
			{
			txt.append(String.format("Der Export-Server-Prozess ist noch nicht bereit! %n"));
			}
		
		// Equal states mean both or neither server type is selected.
		if( _gui.getRbtnFtp().getSelection() == _gui.getRbtnSftp().getSelection() )
			{
			txt.append(String.format("Servertyp ist nicht ausgewählt! %n"));
			}
		
		if( _gui.getTxtURL().getText().isEmpty() )
			{
			txt.append(String.format("URL ist nicht angegeben! %n"));
			}
		
		// An empty port and a non-numeric port give different messages; pruefePort runs only for
		// non-empty text.
		if( _gui.getTxtPort().getText().isEmpty() )
			{
			txt.append(String.format("Port ist nicht angegeben! %n"));
			}
		else if( !pruefePort() )
			{
			txt.append(String.format("Port muss eine Zahl sein! %n"));
			}
		
		// Only the user is required; password, key file and key password may be empty.
		if( _gui.getTxtBenutzer().getText().isEmpty() )
			{
			txt.append(String.format("Benutzer ist nicht angegeben! %n"));
			}
		
		if( _gui.getRbtnSpeicherArtFlach().getSelection() == _gui.getRbtnSpeicherArtHierarchisch()
		        .getSelection() )
			{
			txt.append(String.format("Speicherart ist nicht ausgewählt! %n"));
			}
		
		final boolean startExportOK = (txt.length() == 0);
		String toolTip = "";
		if( !startExportOK )
			{
			toolTip = String.format("Export kann nicht gestartet werden: %n%s", txt);
			}
		
		// The reason is set as tooltip on the button's parent, not on the button, and an empty
		// string is set when all checks pass.
		_gui.getBtnExportieren().getParent().setToolTipText(toolTip);
		
		return startExportOK;
		}
	
	/**
	 * Integer.parseInt accepts an optional sign and rejects values beyond int range: "21" and
	 * "-21" pass, "21a" and "99999999999" fail; the port range itself is not checked.
	 */
	private boolean pruefePort()
		{
		try
			{
			Integer.parseInt(_gui.getTxtPort().getText());
			return true;
			}
		catch( final Exception e )
			{
			// keine Zahl
			}
		return false;
		}
	
	/**
	 * Stellt den Port auf einen Default-Wert ein in Abhängigkeit, ob SFTP oder FTP ausgewählt ist.
	 */
	void rbtnServertypGeaendert()
		{
		// Choosing a server type overwrites any port typed before: 21 for FTP, and 22 whenever FTP
		// is not selected.
		if( _gui.getRbtnFtp().getSelection() )
			{
			_gui.getTxtPort().setText("21");
			}
		else
			{
			_gui.getTxtPort().setText("22");
			}
		}
	
	/**
	 * Sendet die Daten an den Serverprozess für den Export in eine BASt-Datei
	 */
	private void sendeExportDaten()
		{
		// Builds the full export request from the widgets; unlike the abort request, it also
		// carries the days, the structure-change flag, the connection details and the station
		// references.
		final long zeitstempel = System.currentTimeMillis();
		
		
		// An unknown attribute group sends nothing and shows no message.
		final AttributeGroup atg = _dav.getDataModel().getAttributeGroup(ATG_EXPORT_STEUERUNG);
		
		if( atg != null )
			{
			final Data datensatzExportSteuerung = _dav.createData(atg);
			
			// Zeitbereich
			final long datumZeitVon = _gui.getDatumVon().ermittleDatumZeit();
			final long datumZeitBis = _gui.getDatumBis().ermittleDatumZeit();
			
			// A reversed range shows an error and sends nothing.
			if( datumZeitVon > datumZeitBis )
				{
				MessageDialog.openError(_gui.getShell(),
				        "Fehler",
				        "Fehler in der Zeitbereichsangabe: von-Datum darf nicht nach dem bis-Datum liegen!");
				return;
				}
			
			// Days are written as numbers through the scaled value, while months go as names and
			// years as text, as in the abort request.
			Data.NumberValue vonTag = datensatzExportSteuerung.getScaledValue("vonTag");
			final int tagVonAlsInt = DatumFunktionen.getTag(datumZeitVon);
			vonTag.set(tagVonAlsInt);
			Data.TextValue vonMonat = datensatzExportSteuerung.getTextValue("vonMonat");
			final int monatVonAlsInt = DatumFunktionen.getMonat(datumZeitVon);
			final String monatVon = DatumFunktionen.getMonatNamen(monatVonAlsInt);
			vonMonat.setText(monatVon);
			Data.TextValue vonJahr = datensatzExportSteuerung.getTextValue("vonJahr");
			final int jahrVon = DatumFunktionen.getJahr(datumZeitVon);
			final String jahrVonString = Integer.toString(jahrVon);
			vonJahr.setText(jahrVonString);
			Data.NumberValue bisTag = datensatzExportSteuerung.getScaledValue("bisTag");
			final int tagBisAlsInt = DatumFunktionen.getTag(datumZeitBis);
			bisTag.set(tagBisAlsInt);
			Data.TextValue bisMonat = datensatzExportSteuerung.getTextValue("bisMonat");
			final int monatBisAlsInt = DatumFunktionen.getMonat(datumZeitBis);
			final String monatBis = DatumFunktionen.getMonatNamen(monatBisAlsInt);
			bisMonat.setText(monatBis);
			Data.TextValue bisJahr = datensatzExportSteuerung.getTextValue("bisJahr");
			final int jahrBis = DatumFunktionen.getJahr(datumZeitBis);
			final String jahrBisString = Integer.toString(jahrBis);
			bisJahr.setText(jahrBisString);
			
			// Format BAStBand
			final Data.TextValue bastBandAusgabeFormat = datensatzExportSteuerung.getTextValue("BastBandAusgabeFormat");
			String ausgabeFormat;
			if( _gui.getRadioBASt2004().getSelection() )
				{
				ausgabeFormat = "V2004";
				}
			else if( _gui.getRadioBASt2007().getSelection() )
				{
				ausgabeFormat = "V2007";
				}
			else
				{
				ausgabeFormat = "AXL2009";
				}
			bastBandAusgabeFormat.setText(ausgabeFormat);
			
			// Datei ersetzen
			String ueberschreiben = "Nein";
			final Data.TextValue bastBandUeberschreiben = datensatzExportSteuerung
			        .getTextValue("BAStBandUeberschreiben");
			if( _gui.getCheckDateiErsetzen().getSelection() == true )
				{
				ueberschreiben = "Ja";
				}
			bastBandUeberschreiben.setText(ueberschreiben);
			
			// Datenänderung
			String konfigurationsAenderung = "Nein";
			final Data.TextValue konfAenderung = datensatzExportSteuerung.getTextValue("AenderungDatenstruktur");
			// Here the structure-change flag follows the checkbox, whereas the abort request
			// always sends "Nein".
			if( _gui.getCheckAenderungDatenstruktur().getSelection() )
				{
				konfigurationsAenderung = "Ja";
				}
			konfAenderung.setText(konfigurationsAenderung);
			
			// FTP-Server
			final Data.TextValue ftpServer = datensatzExportSteuerung.getTextValue("FTP-Server");
			// All connection details travel as one text with nine label/value pairs, each value
			// after its label; with user "u" and port "21" the text begins "-Benutzer:u-Passwort:"
			// and later holds "-Port:21".
			final String ftpZugangsInformation = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s",
			        "-Benutzer:",
			        _gui.getTxtBenutzer().getText(),
			        "-Passwort:",
			        _gui.getTxtPasswd().getText(),
			        "-URL:",
			        _gui.getTxtURL().getText(),
			        "-Port:",
			        _gui.getTxtPort().getText(),
			        "-Passivmodus:",
			        _gui.getCbtnPassivmodus().getSelection() ? "ja" : "nein",
			        "-Servertyp:",
			        _gui.getRbtnFtp().getSelection() ? "FTP" : "SFTP",
			        "-PrvKeyDatei:",
			        _gui.getTxtAuthentifizierungDatei().getText(),
			        "-PrvKeyPasswort:",
			        _gui.getTxtAuthentifizierungPasswort().getText(),
			        "-SpeicherungHierarchisch:",
			        _gui.getRbtnSpeicherArtHierarchisch().getSelection() ? "ja" : "nein");
			ftpServer.setText(ftpZugangsInformation);
			
			// Liste ausgewählten Langzeitzählstellen
			final Data.ReferenceArray refAr_Lzz = datensatzExportSteuerung.getItem("LangZeitZählstellen")
			        .asReferenceArray();
			refAr_Lzz.setLength(_listeLangzeitzaehlstellen.size());
			
			final Data.ReferenceValue[] refValueAr_Lzz = refAr_Lzz.getReferenceValues();
			for( int i = 0; i < _listeLangzeitzaehlstellen.size(); i++ )
				{
				refValueAr_Lzz[i].setSystemObject(_listeLangzeitzaehlstellen.get(i).getSystemObjekt());
				}
			
			final ResultData datenExportBAStBandResultData = new ResultData(_systemObjectBAStExportImportSteuerung,
			        _datenbeschreibungExportSteuerung,
			        zeitstempel,
			        datensatzExportSteuerung);
			
			
			try
				{
				// After a successful send, abort becomes possible; export stays disabled until
				// update sees 100.
				_dav.sendData(datenExportBAStBandResultData);
				
				_gui.getBtnAbbrechen().setEnabled(true);
				}
			catch( final DataNotSubscribedException e )
				{
				System.err.println(this.getClass().getName() + "::");
				e.printStackTrace();
				MessageDialog.openError(_gui.getShell(), "Fehler", "Die Exportdaten konnten nicht gesendet werden!");
				// After a failed send the export button is evaluated again, so it returns once the
				// checks pass.
				setzeExportSchaltflaeche();
				}
			catch( final SendSubscriptionNotConfirmed e )
				{
				e.printStackTrace();
				MessageDialog.openError(_gui.getShell(), "Fehler", "Die Exportdaten konnten nicht gesendet werden!");
				setzeExportSchaltflaeche();
				}
			}
		}
	
	/**
	 * Setzt die Schaltfläche {@link ExportGUI#_btnExportieren} in Abhängigkeit, ob der Export gestartet werden kann.
	 * Ist das Starten des Exports nicht möglich, dann wird ein Tooltip mit der Begründung gesetzt.
	 */
	void setzeExportSchaltflaeche()
		{
		// istStartExportOK also sets or clears the tooltip with the reasons, so the button state
		// and the tooltip always change together.
		_gui.getBtnExportieren().setEnabled(istStartExportOK());
		}
	
	
	/**
	 * Setzt alle Felder in der GUI mit Daten der aktuellen Parameterverwaltung.
	 */
	void setzeGUIDatenMitAktParameter()
		{
		
		// Daten des Parameters übernehmen
		final Parameter par = ParameterVerwaltung.getInstanz(_gui.getViewID(),
		        _einstellungen.ermittleParameterID(),
		        _einstellungen.ermittleDefaultExportDatei()).getParameter();
		// Progress and message text are restored from the parameters stored for this view ID and
		// parameter ID.
		_gui.getPrgFortschrittsanzeige().setSelection(par.getFortschrittsanzeige());
		_gui.getTxtMeldungen().setText(par.getMeldungen());
		// The caret is moved to the end so the last message line is visible.
		_gui.getTxtMeldungen().setSelection(_gui.getTxtMeldungen().getCharCount()); // Caret Position ist das
		                                                                                        // Zeichen hinter der
		                                                                                        // letzten Textzeile
		
		// Liste ausgewählte Zählstellen
		zeigeAnzahlSelLangzeitzaehlstellen();
		_gui.getCompositeAllgemein().redraw();
		_gui.getCompositeAllgemein().update();
		}
	
	/**
	 * The passed role is used only to pick the branch through instanceof; the subscription itself
	 * uses ReceiverRole.receiver() or SenderRole.sender() created here. A role of any other type
	 * leaves the returned text empty.
	 */
	private String subscribe(	final SystemObject systemObjectBAStExportImportSteuerung,
	        final DataDescription datenbeschreibungExportSteuerung, final ReceiveOptions anmeldeoptionen,
	        final Object rolle)
		{
		final ReceiverRole empfaengerrolle = ReceiverRole.receiver();
		final SenderRole senderRolle = SenderRole.sender();
		String benutzerInfo = "";
		
		// A missing system object is reported to the user and returned as the log text, and no
		// subscription is attempted.
		if( systemObjectBAStExportImportSteuerung == null )
			{
			// The workbench window's shell is used as dialog parent instead of the view's shell.
			final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			benutzerInfo = "Das SystemObjekt für den BASt-Band Export existiert nicht!";
			MessageDialog.openError(shell, "Fehler", benutzerInfo);
			}
		else
			{
			
			try
				{
				if( rolle instanceof ReceiverRole )
					{
					_dav.subscribeReceiver(this,
					        systemObjectBAStExportImportSteuerung,
					        datenbeschreibungExportSteuerung,
					        anmeldeoptionen,
					        empfaengerrolle);
					benutzerInfo = "Als Empfänger für die Statusinformation angemeldet.";
					}
				else if( rolle instanceof SenderRole )
					{
					_dav.subscribeSender(	this,
					        systemObjectBAStExportImportSteuerung,
					        datenbeschreibungExportSteuerung,
					        senderRolle);
					benutzerInfo = "Als Sender für die Exportinformationen angemeldet.";
					}
				}
			catch( final Exception e )
				{
				final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				benutzerInfo = "Die Objekte konnten nicht beim Datenverteiler angemeldet werden! ";
				MessageDialog.openError(shell, "Fehler", benutzerInfo);
				}
			
			}
		return benutzerInfo;
		}
	
	/**
	 * wird nach einer Veränderung des Port-Werts ausgeführt
	 */
	void txtPortGeaendert()
		{
		// Port-Angabe darf nur Number sein
		if( !_gui.getTxtPort().getText().isEmpty() && !pruefePort() )
			{
			MessageDialog.openError(_gui.getShell(), "Fehler", "Port-Angabe muss eine Zahl sein !!!");
			}
		setzeExportSchaltflaeche();
		}
	
	@Override
	public void update(final ResultData[] results)
		{
		// update is called on the Datenverteiler thread, so every widget access below goes through
		// syncExec on the default display.
		final Display display = Display.getDefault();
		
		if( _gui.isDisposed() )
			{
			return;
			}
		
		for( final ResultData result : results )
			{
			// A result with data is a status report from the export process; one without data only
			// carries a state.
			if( result.hasData() ) // dann werden Daten nachgeliefert
				{
				final Data data = result.getData();
				
				try
					{
					// If the field cannot be read, an error is shown and _prozentWert keeps its
					// previous value, which the checks below then use.
					_prozentWert = data.getScaledValue("BAStBandFortschrittProzent").intValue();
					}
				catch( final Exception e )
					{
					display.syncExec(() ->
						{
						final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
						MessageDialog.openError(shell,
						        "Fehler",
						        String.format("Die Daten entsprechen nicht den Konventionen. %s", e));
						});
					}
				
				// A value of 0 changes nothing in the view; for example, 45 appends the status
				// text and disables export, while 100 disables abort and enables export if all
				// start checks pass.
				if( _prozentWert > 0 ) // wurde überhaupt etwas exportiert?
					{
					try
						{
						// The status text is appended without a timestamp and without a line
						// break.
						final String statusMeldung = data.getItem("StatusMeldung").valueToString();
						display.syncExec(() -> aendereGUIAnzeige(_prozentWert, statusMeldung, true));
						}
					catch( final Exception e )
						{
						display.syncExec(() ->
							{
							final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
							MessageDialog.openError(shell, "Fehler", "Es sind Probleme bei der Aktualisierung aufgetreten!.");
							});
						}
					
					if( _prozentWert != 100 )
						{
						try
							{
							display.syncExec(() -> _gui.getBtnExportieren().setEnabled(false));
							}
						catch( final Exception e )
							{
							final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
							MessageDialog.openError(shell,
							        "Fehler",
							        "Es sind Probleme bei der Aktualisierung aufgetreten!.");
							}
						}
					else
						{
						try
							{
							display.syncExec(() ->
								{
								_gui.getBtnAbbrechen().setEnabled(false);
								// istStartExportOK runs inside syncExec because it reads widgets
								// and sets the tooltip; it now sees _prozentWert as 100.
								if( istStartExportOK() )
									{
									_gui.getBtnExportieren().setEnabled(true);
									}
								});
							}
						catch( final Exception e )
							{
							final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
							MessageDialog.openError(shell,
							        "Fehler",
							        "Es sind Probleme bei der Aktualisierung aufgetreten!.");
							}
						}
					}
				}
			else
				// Datensatz ist leer => Daraus muss ein Status ausgewertet werden
				{
				// Any result without data disables abort; only the NO_SOURCE state also disables
				// export and logs that the process is not running.
				final DataState resultDataState = result.getDataState();
				try
					{
					display.syncExec(() -> _gui.getBtnAbbrechen().setEnabled(false));
					}
				catch( final Exception e )
					{
					final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
					MessageDialog.openError(shell, "Fehler", "Es sind Probleme bei der Aktualisierung aufgetreten!.");
					}
				if( resultDataState == DataState.NO_SOURCE ) // keine Quelle vorhanden
					{
					
					try
						{
						display.syncExec(() ->
							{
							_gui.getBtnExportieren().setEnabled(false);
							_gui.getBtnAbbrechen().setEnabled(false);
							// Progress 1 marks the bar as not started; the message brings its own
							// line break because ausUpdateMethode is true.
							aendereGUIAnzeige(1,
							        String.format("Der Export kann nicht durchgeführt werden, da der Prozess BASt-Band nicht läuft.%n"),
							        true);
							});
						}
					catch( final Exception e )
						{
						final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
						MessageDialog.openError(shell,
						        "Fehler",
						        "Es sind Probleme bei der Aktualisierung aufgetreten!.");
						}
					}
				}
			}
		}
	
	/**
	 * Zeigt die Anzahl der ausgewählten Langzeitzählstellen in einem Composite an
	 */
	private void zeigeAnzahlSelLangzeitzaehlstellen()
		{
		String text;
		
		// Null and empty lists give the same text, one station gives a singular sentence, and
		// larger lists show the count, for example "Es werden 3 Langzeitzaehlstellendaten
		// exportiert."
		if( _listeLangzeitzaehlstellen == null || _listeLangzeitzaehlstellen.size() == 0 )
			{
			text = "Die aktuelle Auswahl exportiert keine Langzeitzählstellendaten.";
			}
		else
			{
			if( _listeLangzeitzaehlstellen.size() == 1 )
				{
				text = "Es werden die Daten zu einer Langzeitzaehlstelle exportiert.";
				}
			else
				{
				text = "Es werden " + _listeLangzeitzaehlstellen.size() + " Langzeitzaehlstellendaten exportiert.";
				}
			}
		_gui.getLbLangZeitZaehlStellenAuswahl().setText(text);
		}
	}

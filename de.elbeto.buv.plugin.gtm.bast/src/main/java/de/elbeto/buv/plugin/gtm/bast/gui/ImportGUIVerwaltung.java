package de.elbeto.buv.plugin.gtm.bast.gui;

import com.jcraft.jsch.Session;

import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.ClientReceiverInterface;
import de.bsvrz.dav.daf.main.ClientSenderInterface;
import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.DataState;
import de.bsvrz.dav.daf.main.ReceiveOptions;
import de.bsvrz.dav.daf.main.ReceiverRole;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.SenderRole;
import de.bsvrz.dav.daf.main.config.Aspect;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;
import de.elbeto.buv.elbeto.lib.gui.GuiFunktionen;
import de.elbeto.buv.projektlib.dav.DavArchivVew;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.ftp.FTPClient;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ImportGUIVerwaltung implements ClientReceiverInterface, ClientSenderInterface
{
	// Datenverteiler-Objektreferenzen
	/** Anmeldung fuer Empfangen */
	private boolean							_anmeldenDaVEmpfaenger;

	/** Anmeldung DaV Sender Import OK */
	private boolean							_anmeldungDaVSenderImportOK;

	/** Datenbeschreibung - Import */
	private DataDescription					_datenbeschreibungImportStatus;

	/** Datenbeschreibung Anfrage */
	private DataDescription					_datenbeschreibungImportSteuerung;

	/** Verbindung zum Datenverteiler */
	private ClientDavInterface				_dav;

	/** GUI-Instanz */
	private final ImportGUI					_gui;
	
	/** Muster fuer Bezeichnung des Attributobjektes der Importstatussteuerung */
	private static final String				ASP_IMPORT_STATUS = "asp.bastImportStatus";

	/** Muster fuer Bezeichnung des Attributobjektes der Importsteuerung */
	private static final String				ASP_ANFRAGE = "asp.anfrage";

	/** Muster fuer Bezeichnung des Attributobjektes der Importsteuerung */
	private static final String				ATG_IMPORT_STEUERUNG = "atg.bastImportSteuerung";

	/** Muster fuer Bezeichnung des Attributobjektes der Importstatussteuerung */
	private static final String				ATG_BAST_STATUS = "atg.bastStatus";

	/** Verzeichnis, in dem sich die Importdateien mit V2004 Formate befinden *. */
	private static final String				IMPORT_V2004 = "Import/Verkehr_Menge_2004";

	/** Verzeichnis, in dem sich die Importdateien mit V2007 Formate befinden *. */
	private static final String				IMPORT_V2007 = "Import/Verkehr_Geschwindigkeit_2007";
	
	/** String, der die auf den FTP fertig bearbeiteten Daten anzeigt */
	private static final String				DATEI_BEARBEITET = ".bearbeitet";

	/** String, der die auf den FTP Gesperrten Daten anzeigt */
	private static final String				DATEI_LOCK = ".lock";
	
	/** Objekt, das auf den konfigurationsbereich Typ bastimport verweist */
	private SystemObject					_systemObjectBAStImportImportSteuerung;

	/** Datenbeschreibung - Typ Konfigurationsbereiche BAstImport */
	private final String					_typBAStImport;
	
	/** String fuer aktuelle GUI-Anzeigenwerte */
	private String							_meldung = "";

	/** MAp mit Importeinstellungen */
	private Map<String, ImportBenutzerEinstellungen> _mapImportBenutzerEinstellungen = new HashMap<String, ImportBenutzerEinstellungen>();

	/** Liste mit den Dateien, die ausgewaehlt wurden */
	private List<String> 					_listeDateien = new ArrayList<String>();
	
	/** Anzeige, wie viel Prozent von der Aktion fertig ist */
	protected int							_prozentWert;
	
	/** Importverwaltung. Hier werden die letzten Importparameter gespeichert */
	private final ImportBenutzerEinstellungenVerwaltung _ImportVerwaltung; 
	

	/**
	 * Konstruktor.
	 *
	 * @param guiInstanz
	 *            die GUI-Instanz
	 */
	protected ImportGUIVerwaltung(final ImportGUI guiInstanz, final String pidKonfigurationsObjBastBand)
	{
		_typBAStImport = pidKonfigurationsObjBastBand;
		_gui = guiInstanz;
		_ImportVerwaltung = new ImportBenutzerEinstellungenVerwaltung(_mapImportBenutzerEinstellungen); 
		_mapImportBenutzerEinstellungen = _ImportVerwaltung.getMapImportBenutzerEinstellungen();
		
		// melde die Status-Empfaenger an:
		anmeldenDaVEmpfaengerBAStImportStatusMeldung();

	}

	/**
	 * abmeldenDaVEmpfaengerImportStatus Abmelden vom Datenverteiler als
	 * Empfaenger fuer die Statusdaten zum Import.
	 */
	protected void abmeldenDaVEmpfaengerImportStatus()
	{
		if(_anmeldenDaVEmpfaenger)
		{
			_dav.unsubscribeReceiver(this, _systemObjectBAStImportImportSteuerung, _datenbeschreibungImportStatus);
		}
		_anmeldenDaVEmpfaenger = false;
	}

	/**
	 * abmeldenDaVSenderImportImportSteuerung Methode zum Abmelden vom
	 * Datenverteiler als Sender der Startinformationen zum Importbeginn.
	 */
	protected void abmeldenDaVSenderImportImportSteuerung()
	{
		if(_anmeldungDaVSenderImportOK)
		{
			_dav.unsubscribeSender(this, _systemObjectBAStImportImportSteuerung, _datenbeschreibungImportSteuerung);
		}
		_anmeldungDaVSenderImportOK = false;
	}

	/**
	 * Methode zur zentralen Aktualisierung der GUI-Anzeige.
	 *
	 * @param prozentWert
	 *            Prozent des Fortschritts
	 * @param meldung
	 *            Text fuer die rechte Textbox
	 * @param ausUpdateMethode
	 *            ob diese Methode aus der Update-Methode aufgerufen wird
	 */
	public void aendereGUIAnzeige(final int prozentWert, final String meldung, final boolean ausUpdateMethode)
	{
		if(!_gui.isDisposed())
		{
			_gui.getDisplay()
				.syncExec(() -> {
					if(prozentWert >= 0)
					{
						_gui.getPrgFortschrittsanzeige().setSelection(prozentWert);

						berechneRestZeit(prozentWert);
					}

					// Teilmeldungen verarbeiten
					if(meldung != null && !meldung.equals(""))
					{
						if(ausUpdateMethode)
							_meldung = String.format("%s%s", _meldung, meldung);
						else
							_meldung = String.format("%s%s: %s%n", _meldung, ExportGUIVerwaltung.DATUM_FORMATIERER.format(new Date(System.currentTimeMillis())), meldung);

						_gui.getTxtMeldungen().setText(_meldung);

						_gui.getTxtMeldungen().setSelection(_gui.getTxtMeldungen().getCharCount());
					}
					
					_gui.getCompositeAllgemein().redraw();

					_gui.getCompositeAllgemein().update();
				});
		}
	}

	/**
	 * Anmeldung fuer die Statusmeldungen zum Verlauf des Importes.
	 */
	public void anmeldenDaVEmpfaengerBAStImportStatusMeldung()
	{
		/** Anmeldeoptionen des DAV */
		final ReceiveOptions anmeldeoptionen = ReceiveOptions.normal();

		/** Empfaengerrolle */
		final ReceiverRole empfaengerrolle = ReceiverRole.drain();

		_dav = DavDatenVew.getInstanz().getDav();

		_systemObjectBAStImportImportSteuerung = _dav.getDataModel().getObject(_typBAStImport);

		/** Attributgruppe fuer die Datenanmeldung */
		final AttributeGroup attributgruppeStatus = _dav.getDataModel().getAttributeGroup(ATG_BAST_STATUS);

		/** Aspekt fuer die Datenanmeldung */
		final Aspect aspektZustand = _dav.getDataModel().getAspect(ASP_IMPORT_STATUS);

		// Datenbeschreibung erzeugen
		_datenbeschreibungImportStatus = new DataDescription(attributgruppeStatus, aspektZustand);

		// empfaenger anmelden
		_anmeldenDaVEmpfaenger = subscribe(_systemObjectBAStImportImportSteuerung, _datenbeschreibungImportStatus, anmeldeoptionen, empfaengerrolle);
	
		final long startZeit = DatumFunktionen.getAktuelleDateTime(); 
		final String zeit = DatumFunktionen.getDatumZeitAlsString(startZeit);
		if(_anmeldenDaVEmpfaenger)
		{
			aendereGUIAnzeige(1, zeit + " Anmeldung für die Statusinformationen Erfolgreich durchgeführt", false);
		}
		else
		{
			aendereGUIAnzeige(1, zeit + " Es sind Probleme bei der Anmeldung für die Statusinformationen aufgetreten", false);
		}
	}

	/**
	 * Anmeldung an Datenverteiler fuer die Steuerungsmeldungen zum Start des
	 * Importbetriebes
	 */
	public void anmeldenDaVSenderBAStImport()
	{
		/** Anmeldeoptionen des DAV */
		final ReceiveOptions anmeldeoptionen = ReceiveOptions.normal();

		/** Sende-Rolle */
		final SenderRole senderRolle = SenderRole.sender();

		_dav = DavDatenVew.getInstanz().getDav();

		_systemObjectBAStImportImportSteuerung = _dav.getDataModel().getObject(_typBAStImport);

		/** Attributgruppe fuer die Datenanmeldung */
		final AttributeGroup attributgruppeImportSteuerung = _dav.getDataModel().getAttributeGroup(ATG_IMPORT_STEUERUNG);

		// Aspekt fuer die Datenanmeldung */
		final Aspect aspektAnfrage = _dav.getDataModel().getAspect(ASP_ANFRAGE);

		// Datenbeschreibung erzeugen
		_datenbeschreibungImportSteuerung = new DataDescription(attributgruppeImportSteuerung, aspektAnfrage);

		// sender anmelden
		_anmeldungDaVSenderImportOK = subscribe(_systemObjectBAStImportImportSteuerung, _datenbeschreibungImportSteuerung, anmeldeoptionen, senderRolle);

		if(!_anmeldungDaVSenderImportOK)
		{
			aendereGUIAnzeige(1, "Die Anmeldung beim Datenverteiler konnte nicht erfolgen, bitte Prüfen Sie die Datenverteiler-Einstellungen.", false);
		}
	}

	/**
	 * bastFormatSelektiert Eventhandling fuer das Auswaehlen der BaSt Format
	 * Selektionen.
	 *
	 * @param radioBASt
	 *            Radiobutton, an den die Methode gebunden wurde, jeweils fuer
	 *            BAst2004 und BASt2007
	 */
	public void bastFormatSelektiert(final Button radioBASt)
	{
		if(radioBASt.equals(_gui.getRadioBASt2004()))
		{
			// bisher war BASt2007 ausgewaehlt
			if(_gui.getRadioBASt2007().getSelection())
			{
				//alle bisherigen ausgeaehlten Dateien entfernen
				_listeDateien.clear();

				// alten Schalter abwaehlen
				_gui.getRadioBASt2007().setSelection(false);

				// neuen Schalter bestaetigen
				_gui.getRadioBASt2004().setSelection(true);

			}
		}
		else if(radioBASt.equals(_gui.getRadioBASt2007()))
		{
			// bisher war BASt2004 ausgewaehlt
			if(_gui.getRadioBASt2004().getSelection())
			{
				//alle bisherigen ausgeaehlten Dateien entfernen
				_listeDateien.clear();

				// alten Schalter abwaehlen
				_gui.getRadioBASt2004().setSelection(false);

				// neuen Schalter bestaetigen
				_gui.getRadioBASt2007().setSelection(true);
			}
		}

		else //setze wieder auf BAst2004
		{
			_gui.getRadioBASt2004().setSelection(true);
			_gui.getRadioBASt2007().setSelection(false);
		}

		setzeImportSchaltflaeche();
		zeigeAnzahlSelDateien(_listeDateien);

	}

	/**
	 * Berechnung der Restzeit, derzeit ohne Funktion.
	 *
	 * @param prozentGemacht
	 *            Prozent, von dem aussgegangen werden soll
	 */
	private void berechneRestZeit(final int prozentGemacht)
	{
	}

	/**
	 * Eventhandler fuer das Abbrechen des Importvorganges.
	 */
	protected void btnAbbruchSelektiert()
	{
		// als Sender der Importsteuerung anmelden
		anmeldenDaVSenderBAStImport();

		/** Zeitstempel */
		final long zeitstempel = System.currentTimeMillis();

		/** datensatz Importsteuerung */
		final AttributeGroup atg = _dav.getDataModel().getAttributeGroup(ATG_IMPORT_STEUERUNG);
		final Data datensatzImportSteuerung = _dav.createData(atg);

		// Abbruchkennung uebertragen
		final Data.TextValue ftpServer = datensatzImportSteuerung.getTextValue("FTP-Server");
		ftpServer.setText("IMPORT-ABBRUCH");

		// Ausgabeformat uebertragen
		final Data.TextValue bastBandAusgabeFormat = datensatzImportSteuerung.getTextValue("BastBandAusgabeFormat");
		bastBandAusgabeFormat.setText("V2004");



		/** resultData zum Versenden der Daten */
		final ResultData datenImportBAStBandResultData = new ResultData(_systemObjectBAStImportImportSteuerung, _datenbeschreibungImportSteuerung, zeitstempel, datensatzImportSteuerung);

		try
		{
			// data senden an den dav
			_dav.sendData(datenImportBAStBandResultData);

			aendereGUIAnzeige(1, "Der Aktuelle Importvorgang wird abgebrochen.", false);
			aendereGUIAnzeige(1, "Die schon importierten Dateien sind von dem Abbruch nicht mehr betroffen!", false);
		}
		catch(Exception e)
		{
			aendereGUIAnzeige(1, "Der Abbruch des Importvorganges konnte nicht vollzogen werden!", false);
			aendereGUIAnzeige(1, "Exception Meldung:  " + e, false);
		}

		abmeldenDaVSenderImportImportSteuerung();
		_gui.getBtnAbbrechen().setEnabled(false);

		setzeImportSchaltflaeche();
	}

	/**
	 *  Eventhandler fuer das Auswaehlen der einzulesenden Dateien.
	 */
	protected void btnImportDateiauswahlSelektiert()
	{
		if(_gui.getRbtnFtp().getSelection())
		{
			ftpDateiAuswahl();
		}
		else if(_gui.getRbtnSftp().getSelection())
		{
			sftpDateiAuswahl();
		}
	}

	/**
	 *  Eventhandler fuer das Starten des Importvorganges.
	 */
	protected void btnImportierenSelektiert()
	{
		// initialize Anzeige
		initParameterMeldungUndFortschritt();

		// deaktiviere Button Importieren
		_gui.getBtnImportieren()
			.setEnabled(false);
		
		aendereGUIAnzeige(1, "Der Import wird gestartet. Bitte warten ....", false);

		// Importauftrag an den Datenverteiler senden
		davSendeApplikationImportBASt();
		
		_listeDateien.clear();
		zeigeAnzahlSelDateien(_listeDateien);
	
		_gui.getCompositeAllgemein()
		.redraw();

		_gui.getCompositeAllgemein()
		.update();

	}
	
	/**
	 * Eventhandler fuer das Loeschen der gespeicherten Importeinstellungen.
	 * 
	 * @param ImporteinstellungsName
	 *            Name der Importeinstellung
	 */
	public void btnLoeschenImporteinstellung(final String ImporteinstellungsName)
	{
		_mapImportBenutzerEinstellungen.remove(ImporteinstellungsName);
		_ImportVerwaltung.setMapImportBenutzerEinstellungen(_mapImportBenutzerEinstellungen);
		_ImportVerwaltung.speichereImportVerwaltungen("de.elbeto.buv.plugin.gtm.bast.import");

		erzeugeComboboxGespeicherteImporteinstellungen("");
		
		// Initialisiere die Werte
		initialisiereGUI();
	}

	/**
	 * Eventhandler fuer das Schließen des GUI.
	 */
	public void btnSchliessenSelektiert()
	{
		GuiFunktionen.schliesseGUI(_gui.getParent(), _gui.getViewID());
	}
	
	/**
	 * Eventhandler fuer das Speichern der aktuellen Importeinstellungen.
	 */
	public void btnSpeichern()
	{
		// Eingebe-Validator erzeugen
		final IInputValidator validator = einstellungsNameEingabe -> {

			einstellungsNameEingabe = einstellungsNameEingabe.trim();

			if(einstellungsNameEingabe.length() == 0)
			{
				return "";
			}
			else if(importEinstellungsNameExistiertSchon(einstellungsNameEingabe))
			{
				return "Der Name existiert schon !";
			}

			return null;
		};

		// Input-Dialog erzeugen
		final InputDialog inputDialog = new InputDialog(_gui.getShell(), "Speichern", "Bitte geben Sie den Importeinstellungsnamen ein", "", validator);

		// Pruefen ob gespeichert werden soll
		if(inputDialog.open() == Window.OK)
		{
			// Zu speichernde Importeinstellungen speichern
			final String speicherName = inputDialog.getValue().trim();

			speicherAktuelleImportDarstellungsOptionen(speicherName);
			// Speicher-Combo neu fuellen
			erzeugeComboboxGespeicherteImporteinstellungen(speicherName);
		}
	}
	
	/**
	 * @see de.bsvrz.dav.daf.main.ClientSenderInterface#dataRequest(de.bsvrz.dav.daf.main.config.SystemObject, de.bsvrz.dav.daf.main.DataDescription, byte)
	 */
	@Override
	public void dataRequest(final SystemObject object, final DataDescription dataDescription, final byte state)
	{
		// data Request wird nicht benoetigt.
	}

	/**
	 * Versendet den Import an den Datenverteiler,
	 * damit BAst-Band die ausgewaehlten Daten importiert.
	 */
	private void davSendeApplikationImportBASt()
	{
		
		anmeldenDaVSenderBAStImport();
		
		// daten senden
		sendeImportDaten();
		
		abmeldenDaVSenderImportImportSteuerung();
		
	}

	/**
	 * Aktiviert die Dateiauswahl, sobald URL, Benutzer und Passwort
	 * eingegeben wurden.
	 */
	protected void ermoeglicheDateiAuswahl()
	{
		if(((!_gui.getTxtURL().getText().isEmpty()) && (!_gui.getTxtBenutzer().getText().isEmpty()) && (!_gui.getTxtPasswd().getText().isEmpty())))
		{
			_gui.getBtnDateienAuswahl().setEnabled(true);
		}
		else
		{
			_gui.getBtnDateienAuswahl().setEnabled(false);
		}
	}

	/**
	 * erzeugeComboboxGespeicherteImporteinstellungen Erzeugt die Darstellung der
	 * gespeicherten Importeinstellungsdatensaetze .
	 */
	public void erzeugeComboboxGespeicherteImporteinstellungen(final String auswahl)
	{
		_gui.getComboGespeicherteImporteinstellungen()
			.removeAll();
		
		if(_mapImportBenutzerEinstellungen != null)
		{
			
			/** Listenelement fuer Anzeige als Combobox-Elemente */
			for(final String ImportBenutzerEinstellung : _mapImportBenutzerEinstellungen.keySet())
			{
				_gui.getComboGespeicherteImporteinstellungen()
				.add(ImportBenutzerEinstellung);
			}
			
			if((_gui.getComboGespeicherteImporteinstellungen() .getItemCount()> 0) && (!auswahl.equals("")))
			{
				for(int i = 0; i < _gui.getComboGespeicherteImporteinstellungen() .getItemCount(); i++)
				{
					if(_gui.getComboGespeicherteImporteinstellungen() .getItem(i).equals(auswahl))
					{
						_gui.getComboGespeicherteImporteinstellungen() .select(i);
						_gui.getBtnloeschenImporteinstellung() .setEnabled(true);
					}

				}
			} 
			else if(_gui.getComboGespeicherteImporteinstellungen() .getItemCount()== 0)
			{
				_gui.getComboGespeicherteImporteinstellungen() .add("", 0);
				_gui.getComboGespeicherteImporteinstellungen() .select(0);
				_gui.getBtnloeschenImporteinstellung() .setEnabled(false);
			} 
			else
			{
				_gui.getComboGespeicherteImporteinstellungen() .add("", 0);
				_gui.getComboGespeicherteImporteinstellungen() .select(0);
				_gui.getBtnloeschenImporteinstellung() .setEnabled(false);
			}
		}
	}

	/**
	 * Verteilt alle Argumente zum Auslesen der FTP-Datei
	 * und zeigt den Datenauswahldialog an.
	 */
	private void ftpDateiAuswahl()
	{
		String fehlerMeldung = null;
		Exception exception = null;
		List<String> listeFtpDateien = new ArrayList<String>();
		
		// Liest den Port ein
		int port;
		try
		{
			port = Integer.parseInt(_gui.getTxtPort().getText());
		}
		catch(Exception e)
		{
			port = 21;	
			aendereGUIAnzeige(1 , "FTPServer Port kann nicht in einer Zahl umgewandelt werden ===> wird auf 21 gesetzt. ", false);
		}

		/** Initialisiziere den ftpClient. */
	    final FTPClient ftpClient = new FTPClient();
		
		// WRapper fuer den Verbindungsaufbau
		exception = verbindeMitFTPServer(ftpClient, _gui.getTxtURL().getText(), port, _gui.getTxtBenutzer().getText(), _gui.getTxtPasswd().getText());
		
		if(exception == null)
		{
			if(_gui.getCbtnPassivmodus().getSelection())
				ftpClient.enterLocalPassiveMode();
			else
				ftpClient.enterLocalActiveMode(); 
			
			String ordner = null;
			if(_gui.getRadioBASt2004().getSelection())
			{
				 ordner = IMPORT_V2004;
			}
			else if(_gui.getRadioBASt2007().getSelection())
			{
				ordner = IMPORT_V2007;
			}
			
			if(ordner != null)
			{
				try
				{
					if(ftpClient.changeWorkingDirectory(ordner))
					{
						// dateinamen auslesen
						String[] arFtpDatei = ftpClient.listNames();
					
						// die Dateinamen entsprechend der Auswahl legen
						if(arFtpDatei != null)
						{
							if(arFtpDatei.length > 0)
							{
								for(String ftpDatei : arFtpDatei)
								{
									//nur nicht fertige Dateien anzeigen
									if(!ftpDatei.endsWith(DATEI_LOCK) && !ftpDatei.endsWith(DATEI_BEARBEITET))
									{
										listeFtpDateien.add(ftpDatei);
									}
								}
							}
						}
						
						if(listeFtpDateien.isEmpty())
						{
							fehlerMeldung = "Es sind keine zu importierte Dateien auf dem FTP-Server vorhanden.";
						}
					}
					else
					{	
						fehlerMeldung = String.format("Fehler beim Wechsel in das korrekte Verzeichnis <%s> auf dem FTP-Server, kontaktieren Sie den System Administrator des FTP-Servers.", ordner);
					}
				}
				catch(Exception e)
				{
					fehlerMeldung = "Fehler beim Wechsel in das Korrekte Verzeichnis auf dem FTP-Server, kontaktieren Sie den System Administrator des FTP-Servers.";
					exception = e;
				}
			}
			else
			{
				fehlerMeldung = "Das BASt-Band Import Format ist nicht ausgewählt!";
			}
			
			// disconnect
			try
			{
				ftpClient.disconnect();
			}
			catch(IOException e)
			{
				// die Dateiliste liegt schon vor
			}
		}
		else
		{
			fehlerMeldung = "Verbindungsprobleme mit dem FTP-Server, der Import kann nicht gestartet werden. Überprüfen Sie bitte die FTPServer-Zugangsdaten!";
		}
		
		
		if(!listeFtpDateien.isEmpty())
		{
			// Dateiauswahl-Dialog anzeigen
			_listeDateien = DateiAuswahlFunktionen.dateiAuswahlDialogOeffnen(_gui.getShell(), listeFtpDateien, _listeDateien);
		}
		
		zeigeAnzahlSelDateien(_listeDateien);

		// Button Import aktivieren
		_gui.getBtnImportieren()
			.setEnabled(istStarteImportOK());

		if(fehlerMeldung != null)
		{
			if(exception != null)
			{
				fehlerMeldung = String.format("%s%n%n%s", fehlerMeldung, exception);
			}

			MessageDialog.openError(_gui.getShell(), "Fehler", fehlerMeldung);
			aendereGUIAnzeige(1 , fehlerMeldung, false);
		}
		
	
	}
		
	/**
	 * importEinstellungsNameExistiertSchon Pruefung, ob der
	 *  uebergebene Einstellungsname schon vergeben ist.
	 * @param ImportEinstellungsName
	 *            Zu speichernder Darstellungsoptionsname
	 * @return Existiert der uebergebene Darstellungsoptionsname im
	 *         gespeicherten Darstellungsoptionsdatensatz.
	 */
	private boolean importEinstellungsNameExistiertSchon(final String ImportEinstellungsName)
	{
		return _mapImportBenutzerEinstellungen.containsKey(ImportEinstellungsName);
	}
	
	/**
	 * Initialisiere die Objekte mit den Standart-Werten
	 */
	public void initialisiereGUI()
	{
		_gui.getRadioBASt2004().setSelection(true);
		_gui.getRadioBASt2007().setSelection(false);

		_gui.getRbtnFtp().setSelection(true);
		_gui.getRbtnSftp().setSelection(false);
		rbtnServertypGeaendert();

		_gui.getTxtURL().setText("");
		_gui.getTxtBenutzer().setText("");
		_gui.getTxtPasswd().setText("");
		_gui.getCbtnPassivmodus().setSelection(false);
		
	}

	/**
	 * Initialisiert die Anzeige fuer die Parameter-Daten und entfernt noch
	 * evemntuell vorhandene Meldungen.
	 */
	protected void initParameterMeldungUndFortschritt()
	{
		// Initialisiere Anzeige
		_gui.getPrgFortschrittsanzeige().setSelection(0);
		_meldung = "";
		_gui.getTxtMeldungen().setText("");

	}

	/**
	 * @see de.bsvrz.dav.daf.main.ClientSenderInterface#isRequestSupported(de.bsvrz.dav.daf.main.config.SystemObject, de.bsvrz.dav.daf.main.DataDescription)
	 */
	@Override
	public boolean isRequestSupported(final SystemObject object, final DataDescription dataDescription)
	{
		return false;
	}

	/**
	 * Prueft, ob der Import gestartet werden kann.
	 *
	 * @return ob der Import gestartet werden kann
	 */
	private boolean istStarteImportOK()
	{
		/** wert fuer die Rueckgabe */
		boolean startImportOK;

		// Pruefen ob ein Archiv verfuegbar ist und Dateien zum Importieren ausgewaehlt
		if((DavArchivVew.getInstanz().istArchivVerfuegbar()) && (!_listeDateien.isEmpty()) && (_prozentWert == 100) &&
			((_gui.getRbtnFtp().getSelection())==(!_gui.getRbtnSftp().getSelection()))&& (!_gui.getTxtURL().getText().isEmpty())&& (!_gui.getTxtPort().getText().isEmpty())&&(!_gui.getTxtBenutzer().getText().isEmpty())&&(!_gui.getTxtPasswd().getText().isEmpty()))
		{
			startImportOK = true;
		}
		else
		{
			startImportOK = false;
		}

		return startImportOK;
	}
	
	
	
	/**
	 * ladeGespeicherteImporteinstellungen Laedt die Importeinstellungen.
	 */
	public void ladeGespeicherteImporteinstellungen(final String einstellungsName)
	{
		/** Importeinstellungen */
		final ImportBenutzerEinstellungen einstellung = _mapImportBenutzerEinstellungen.get(einstellungsName);
		
		if(einstellung != null)
		{
			_gui.getRadioBASt2004().setSelection(einstellung.isBast2004());
			_gui.getRadioBASt2007().setSelection(einstellung.isBast2007());

			_gui.getTxtURL().setText(einstellung.getFtpServerURL());
			_gui.getTxtPort().setText(einstellung.getFtpServerPort());
			_gui.getTxtBenutzer().setText(einstellung.getFtpServerBenutzer());
			_gui.getTxtPasswd().setText(einstellung.getFtpServerPasswort());

			_gui.getRbtnFtp().setSelection(einstellung.isIstFtp());
			_gui.getRbtnSftp().setSelection(!einstellung.isIstFtp());
			_gui.getCbtnPassivmodus().setSelection(einstellung.isPassivmodus());
		}
	}

	
	/**
	 * Funktion, die den Standartport Setzt, wenn der Servertyp geaendert wurde.
	 * Wenn ein falscher Port eingetragen wird, setzt sich beim Verbinden mit dem 
	 * Server, automatisch der Standartport ein.
	 */
	protected void rbtnServertypGeaendert()
	{
		if(_gui.getRbtnFtp().getSelection())
			_gui.getTxtPort().setText("21");
		else
			_gui.getTxtPort().setText("22");
	}
	
	/**
	 * Sendet die Importsteuerung mit den ausgewaehlten Dateien und den
	 * Zugangsdaten an den Datenverteiler.
	 */
	public void sendeImportDaten()
	{
		// Pruefen ob die Anmeldung als Sender erfolgreich war
		if(_anmeldungDaVSenderImportOK)
		{
			// Meldungstext fuer die korrekt ausgewaehlten Dateien aufbauen
			StringBuilder meldungOk = new StringBuilder();
			meldungOk.append(String.format("Folgende Dateien werden importiert: %n"));
			
// vorlaeufig wird hier keine Mindestzeichenkette fuer die Datei geprueft 			
			
			// Meldungstext fuer die Nicht korrekt ausgewaehlten Dateien aufbauen
			StringBuilder meldungFehler = new StringBuilder();
			meldungFehler.append(String.format("Folgende Dateien werden NICHT importiert, da sie nicht den Konventionen entsprechen: %n"));
		
			/** Merkt sich alle Dateien, die korrekte Bezeichnungen besitzen */
			List<String> korrekteDateinamen = new ArrayList<String>();
			// Pruefe ob Dateien korrekte Bezeichnungen besitzen
			for(String name : _listeDateien)
			{
				if(name.contains(".") || name.contains("dat"))
				{
					korrekteDateinamen.add(name);
					
					// Meldungsinhalt anhaengen 
					meldungOk.append(String.format("%s%n", name));
				}
				else
				{
					meldungFehler.append(String.format("%s%n", name));
				}
				
			}
			
			/** Zeitstempel */
			long zeitstempel = System.currentTimeMillis();

			/** datensatz Importsteuerung */
			AttributeGroup atg = _dav.getDataModel().getAttributeGroup(ATG_IMPORT_STEUERUNG);
			final Data datensatzImportSteuerung = _dav.createData(atg);

			// Ausgabeformat uebertragen
			final Data.TextValue bastBandAusgabeFormat = datensatzImportSteuerung.getTextValue("BastBandAusgabeFormat");
			String ausgabeFormat;
			if(_gui.getRadioBASt2004().getSelection())
			{
				ausgabeFormat = "V2004";
			}
			else
			{
				ausgabeFormat = "V2007";
			}
			bastBandAusgabeFormat.setText(ausgabeFormat);

			// Zugangsdaten des Servers uebertragen
			final Data.TextValue ftpServer = datensatzImportSteuerung.getTextValue("FTP-Server");
			
			StringBuilder ftpZugangsInformation = new StringBuilder();
			ftpZugangsInformation.append("-Benutzer:");
			ftpZugangsInformation.append(_gui.getTxtBenutzer().getText());
			ftpZugangsInformation.append("-Passwort:");
			ftpZugangsInformation.append(_gui.getTxtPasswd().getText());
			ftpZugangsInformation.append("-URL:");
			ftpZugangsInformation.append(_gui.getTxtURL().getText());
			ftpZugangsInformation.append("-Port:");
			ftpZugangsInformation.append(_gui.getTxtPort().getText());
			ftpZugangsInformation.append("-Passivmodus:");
			ftpZugangsInformation.append(_gui.getCbtnPassivmodus().getSelection() ? "ja" : "nein");
			ftpZugangsInformation.append("-Servertyp:");
			ftpZugangsInformation.append(_gui.getRbtnFtp().getSelection() ? "FTP" : "SFTP");
			
			ftpServer.setText(ftpZugangsInformation.toString());
			
			// Array fuer die Inportdateien befuellen
			final Data.TextArray ar_Dateien = datensatzImportSteuerung.getTextArray("ImportDateien");
			ar_Dateien.setLength(korrekteDateinamen.size());

			final Data.TextValue[] dateiNamenListe = ar_Dateien.getTextValues();
			for(int i = 0; i < korrekteDateinamen.size(); ++i)
			{
				dateiNamenListe[i].setText(korrekteDateinamen.get(i));
			}

			/** resultData zum Versenden der Daten */
			final ResultData datenImportBAStBandResultData = new ResultData(_systemObjectBAStImportImportSteuerung, _datenbeschreibungImportSteuerung, zeitstempel, datensatzImportSteuerung);

			try
			{
				// data senden an den dav
				_dav.sendData(datenImportBAStBandResultData);

				//Meldungstext bei nicht korrekten Dateinamen uebermitteln 
				if(_listeDateien.size() != korrekteDateinamen.size())
					aendereGUIAnzeige(1 , meldungFehler.toString(), false);
				
				aendereGUIAnzeige(1 , meldungOk.toString(), false);
				
				// aktiviere Button Import Abbrechen
				_gui.getBtnAbbrechen()
					.setEnabled(true);
				
			}
			catch(Exception e)
			{
				aendereGUIAnzeige(1, "Die Daten konnten nicht an den Datenverteiler gesendet werden!" + e, false);
			}
		}
		else
		{
			aendereGUIAnzeige(1, "Der Import konnte nicht gestartet werden, da eine Anmeldung am Datenverteiler nicht möglich war, bitte überprüfen Sie die Datenverteiler-Einstellungen!", false);
		}
		
	}
	
	

	
	/**
	 * setzeGUIDatenMitAktParameter Alle Parameter Werte der GUI
	 *  setzen.
	 *
	 */
	protected void setzeGUIDatenMitAktParameter()
	{
		_gui.getTxtMeldungen()
			.setSelection(_gui.getTxtMeldungen()
						.getCharCount());
		
		zeigeAnzahlSelDateien(_listeDateien);
		
		_gui.getCompositeAllgemein()
			.redraw();

		_gui.getCompositeAllgemein()
			.update();
	}
	
	/**
	 * setzeImportSchaltflaeche Setzt die Schaltflaeche Import
	 *  entsprechend anhand der dargestellten Einstellungen.
	 */
	public void setzeImportSchaltflaeche()
	{
		_gui.getBtnImportieren().setEnabled(istStarteImportOK());	
	}
	
	/**
	 * Verteilt alle Argumente zum Auslesen der SFTP-Datei
	 * und zeigt den Datenauswahldialog an.
	 */
	private void sftpDateiAuswahl()
	{	
		String fehlerMeldung = null;
		Exception exception = null;
		List<String> listeSftpDateien = new ArrayList<String>();
		
		// Liest den Port ein
		int port;
		try
		{
			port = Integer.parseInt(_gui.getTxtPort().getText());
		}
		catch(Exception e)
		{
			port = 22;	
			aendereGUIAnzeige(1 , "SFTPServer Port kann nicht in einer Zahl umgewandelt werden ===> wird auf 22 gesetzt. ", false);
		}

		
		/** Verbindung vom SFTP */
	    Session session = null;

		// WRapper fuer den Verbindungsaufbau
	    try
	    {
	    	session = SFTPFunktionen.verbindeMitSFTPServer(_gui.getTxtURL().getText(), port, 
	    					_gui.getTxtBenutzer().getText(), _gui.getTxtPasswd().getText());
	    }
	    catch(Exception e)
	    {
	    	session = null;
	    	exception = e;
	    }
	    
	    if(exception == null)
	    {
	    	String ordner = null;
			if(_gui.getRadioBASt2004().getSelection())
			{
				 ordner = IMPORT_V2004;
			}
			else if(_gui.getRadioBASt2007().getSelection())
			{
				ordner = IMPORT_V2007;
			}
	    	
	    	if(ordner != null)
	    	{
	    		List<String> listeDateien = SFTPFunktionen.ermittleDateienImSFTPOrdner(session, ordner);
	    		
	    		if(listeDateien != null)
	    		{
	    			if(listeDateien.size() > 0)
	    			{
	    				for(String sftpDatei : listeDateien)
	    				{
	    					//nur nicht fertige Dateien anzeigen
		    				if(!sftpDatei.endsWith(DATEI_LOCK) && !sftpDatei.endsWith(DATEI_BEARBEITET))
		    				{
		    					listeSftpDateien.add(sftpDatei);
		    				}
							
						}
	    			}
	    			else
	    			{
	    				fehlerMeldung = "Es sind keine zu importierte Dateien auf dem SFTP-Server vorhanden.";
	    			}
	    		}
	    		else
	    		{
    				fehlerMeldung = String.format("Fehler beim Lesen aus dem SFTP-Verzeichnis <%s>, kontaktieren Sie den System Administrator des SFTP-Servers.", ordner);
    			}
	    	}
			else
			{
				fehlerMeldung = "Das BASt-Band Import Format ist nicht ausgewählt!";
			}
	    	
	    	 // disconnect
	    	session.disconnect();
	    }
		else
		{
			fehlerMeldung = "Verbindungsprobleme mit dem SFTP-Server, der Import kann nicht gestartet werden. Überprüfen Sie bitte die SFTPServer-Zugangsdaten!";
		}

	    if(!listeSftpDateien.isEmpty())
		{
			// Dateiauswahl-Dialog anzeigen
			_listeDateien = DateiAuswahlFunktionen.dateiAuswahlDialogOeffnen(_gui.getShell(), listeSftpDateien, _listeDateien);
		}
		
		zeigeAnzahlSelDateien(_listeDateien);

		// Button Import aktivieren
		_gui.getBtnImportieren()
			.setEnabled(istStarteImportOK());

		if(fehlerMeldung != null)
		{
			if(exception != null)
			{
				fehlerMeldung = String.format("%s%n%n%s", fehlerMeldung, exception);
			}

			MessageDialog.openError(_gui.getShell(), "Fehler", fehlerMeldung);
			aendereGUIAnzeige(1 , fehlerMeldung, false);
		}
	}
	
	
	/**
	 * speicherAktuelleImportDarstellungsOptionen Speichert die aktuellen
	 * Optionen mit dem uebergebenen Import Einstellungsnamen.
	 * 
	 * @param einstellungsName
	 *            Import-Einstellungsname unter dem die Options-Einstellungen
	 *            gespeichert werden sollen
	 */
	private void speicherAktuelleImportDarstellungsOptionen(final String einstellungsName)
	{
		/** Importeinstellungen */
		final ImportBenutzerEinstellungen einstellung = new ImportBenutzerEinstellungen(_gui.getRadioBASt2004().getSelection(), _gui.getRadioBASt2007().getSelection(), _gui.getTxtBenutzer().getText(), _gui.getTxtPasswd().getText(), _gui.getTxtURL().getText(), 
				_gui.getTxtPort().getText(), _gui.getCbtnPassivmodus().getSelection(), _gui.getRbtnFtp().getSelection());
		
		_mapImportBenutzerEinstellungen.put(einstellungsName, einstellung);
		
		_ImportVerwaltung.setMapImportBenutzerEinstellungen(_mapImportBenutzerEinstellungen);
		_ImportVerwaltung.speichereImportVerwaltungen("de.elbeto.buv.plugin.gtm.bast.import");

	}

	/**
	 * Wrapper-Funktion zum Abonnieren. Anhand des uebergebenen Rollen-Objektes
	 * wird ein Datenverteiler-Empfang oder -Versand angemeldet.
	 *
	 * @param systemObjectBAStImportImportSteuerung
	 *            Objekt, das als Quelle registriert werden soll
	 * @param datenbeschreibungImportSteuerung
	 *            Datenbeschreibung mit der Daten entgegen genommen werden
	 *            sollen
	 * @param anmeldeoptionen
	 *            Daten-Anmeldeoptionen
	 * @param rolle
	 *            Rolle, in der das Objekt-Tripel angemeldet werden soll.
	 *            Erlaubte Werte sind nur {@link ReceiverRole} und
	 *            {@link SenderRole}
	 * @return <code>true</code>, wenn die Anmeldung korrekt durchgefuehrt wurde
	 */
	public boolean subscribe(final SystemObject systemObjectBAStImportImportSteuerung, final DataDescription datenbeschreibungImportSteuerung, final ReceiveOptions anmeldeoptionen,
			final Object rolle)
	{
		/** Rolle */
		final ReceiverRole empfaengerrolle = ReceiverRole.receiver();

		/** Rolle */
		final SenderRole senderRolle = SenderRole.sender();

		// An/Abmeldungs-Status
		boolean anmeldungOK = false;

		// Dav-Objekte ueberpruefen
		if(systemObjectBAStImportImportSteuerung == null)
		{
			final Shell shell = PlatformUI.getWorkbench()
											.getActiveWorkbenchWindow()
											.getShell();
			MessageDialog.openError(shell, "Fehler", "Das angegebene SystemObjekt für den BASt-Band Import existiert nicht!");
		}
		else
		{
			try
			{
				if(rolle instanceof ReceiverRole)
				{
					_dav.subscribeReceiver(this, systemObjectBAStImportImportSteuerung, datenbeschreibungImportSteuerung, anmeldeoptionen, empfaengerrolle);
					anmeldungOK = true;
				}
				else if(rolle instanceof SenderRole)
				{
					_dav.subscribeSender(this, systemObjectBAStImportImportSteuerung, datenbeschreibungImportSteuerung, senderRolle);
					anmeldungOK = true;
				}
			}
			catch(Exception e)
			{
				final Shell shell = PlatformUI.getWorkbench()
												.getActiveWorkbenchWindow()
												.getShell();
				MessageDialog.openError(shell, "Fehler", "Die Objekte konnten nicht beim Datenverteiler angemeldet werden! ");
				aendereGUIAnzeige(1, "Die Objekte konnten nicht beim Datenverteiler angemeldet werden!", false);
			}
		}
		return anmeldungOK;
	}
	
	/**
	 * txtPortGeaendert
	 * Methode der txtPort. Setzt sicher, dass nur Integer-Zahlen eingetragen werden.
	 * Ansonsten wird ein Fehlerfenster angezeigt.
	 */
	protected void txtPortGeaendert()
	{
		try
		{
			Integer.parseInt(_gui.getTxtPort().getText());
		}
		catch(Exception e)
		{
			MessageDialog.openError(_gui.getShell(), "Fehler", "Port-Angabe muss eine Zahl sein !!!");
		}

	}
	
	/**
	 * @see de.bsvrz.dav.daf.main.ClientReceiverInterface#update(de.bsvrz.dav.daf.main.ResultData[])
	 */
	@Override
	public void update(final ResultData[] results)
	{
		//falls das GUI schon disposed ist, wird der folgende Block nicht ausgefuehrt
		
		if(!_gui.isDisposed())
		{
			final String errorText = "Es sind Probleme bei der Aktualisierung der Statusmeldung aufgetreten!";
		
			/** Thread  */ 
			final Display display = Display.getDefault();
		
			for(final ResultData result : results)
			{
				//funktionsweise des abfragen, ob das GUI disposed ist s.o.
				if(!_gui.isDisposed()) {
					
					if(result.hasData())
					{
						final Data data = result.getData();
						
						// Bekommt den Prozentwert
						_prozentWert = data.getScaledValue("BAStBandFortschrittProzent").intValue();
			
						/** hole die Statusmeldung */
						final String statusMeldung = data.getItem("StatusMeldung").valueToString();
			
						aendereGUIAnzeige(_prozentWert, statusMeldung, true);
						
						// Nur setzten wenn der Import noch nicht abgeschlossen wurde  
						if(_prozentWert != 100)
						{
							try
							{
								// muss im Display-Thread laufen, da sonst ein Fehler, dass der
								// Thread nicht auf die Widgets zugreifen kann entsteht
								if(!_gui.isDisposed()) 
									display.syncExec(() -> _gui.getBtnImportieren().setEnabled(false));
							}
							catch (Exception e)
							{
								Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.bast", "Es sind Probleme bei der Aktualisierung aufgetreten!", e));
							}
						}
						else if(_prozentWert == 100)
						{
							try
							{
								// muss im Display-Thread laufen, da sonst ein Fehler, dass der
								// Thread nicht auf die Widgets zugreifen kann entsteht
								if(!_gui.isDisposed()) 
									display.syncExec(() -> {_gui.getBtnAbbrechen().setEnabled(false);
									
									if(istStarteImportOK()) {_gui.getBtnImportieren().setEnabled(true);}});
							}							
							catch (Exception e)
							{
								Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.bast", errorText, e));
							}
						}
					}
					else
					{
						final DataState resultDataState = result.getDataState();
						final String statusText = DavDatenVew.getInstanz().bestimmeStatusText(resultDataState);
							
						try
						{
							// muss im Display-Thread laufen, da sonst ein Fehler, dass der
							// Thread nicht auf die Widgets zugreifen kann entsteht
							if(!_gui.isDisposed()) 
								display.syncExec(() -> {_gui.getBtnImportieren().setEnabled(false);
								_gui.getBtnAbbrechen().setEnabled(false);});
						}
						catch (Exception e)
						{
							Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.bast", "Es sind Probleme bei der Aktualisierung aufgetreten!", e));
						}
							
						if(resultDataState == DataState.NO_SOURCE)
						{
							aendereGUIAnzeige(1 , String.format("%s%n%s%s%n","Der Import kann nicht durchgeführt werden, da der Prozess BASt-Band nicht läuft.", "Datenverteiler Information: ", statusText), true);
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Stellt eine Verbindung mit einem FTP-Server her.
	 *
	 * @param url
	 *            Server-URL
	 * @param benutzer
	 *            Benutzername
	 * @param passwort
	 *            Passwort
	 * @param ftpClient
	 *            FTP Client
	 * @return Exception oder null, wenn die Verbindung OK war
	 */
	private Exception verbindeMitFTPServer(final FTPClient ftpClient, final String url, final int port, final String benutzer, final String passwort)
	{
		/** etwaige Fehlermeldung */
		String fehlerMeldung;

		// Verbinden
		try
		{
			ftpClient.connect(url, port);
		}
		catch(IOException e)
		{
			try
			{
				ftpClient.disconnect();
			}
			catch(IOException ex)
			{
				// der Verbindungsfehler wird zurueckgegeben
			}

			return new Exception(String.format("Es sind Probleme bei der Verbindung mit dem FTP-Server <%s:%s> aufgetreten.", url, port), e);
		}

		fehlerMeldung = String.format("Der login für <%s> auf dem FTP-Server <%s> ist gescheitert. Bitte kontrollieren Sie den angegebenen Benutzernamen und das Passwort!", benutzer, url);

		// Login mit Rueckgabestring
		try
		{
			if(ftpClient.login(benutzer, passwort))
			{
				// Es Sind keine Probleme aufgetaucht
				return null;
			}
			else
			{
				ftpClient.disconnect();

				return new Exception(fehlerMeldung);
			}
		}
		catch(IOException e)
		{
			try
			{
				ftpClient.disconnect();
			}
			catch(IOException ex)
			{
				// der Login-Fehler wird zurueckgegeben
			}

			return new Exception(fehlerMeldung, e);
		}
	}
	
	/**
	 * Zeigt an, wie viele Dateien fuer den Import ausgewaehlt wurden.
	 *
	 * @param listeDateien
	 *            Liste der Importdateien
	 */
	private void zeigeAnzahlSelDateien(final List<String> listeDateien)
	{
		/** Dateiname-Auswahl-Anzeige */
		String text;

		if(listeDateien == null || listeDateien.size() == 0)
		{
			text = "Die aktuelle Auswahl importiert keine Dateien.";
		}
		else
		{
			if(listeDateien.size() == 1)
			{
				text = "Es werden die Daten einer Datei importiert.";
			}
			else
			{
				text = new StringBuilder().append("Es werden ")
															.append(listeDateien.size())
															.append(" Dateien importiert.")
															.toString();
			}
		}

		_gui.getLbBAStBandDatenDateiAuswahl()
			.setText(text);
	}
	
}

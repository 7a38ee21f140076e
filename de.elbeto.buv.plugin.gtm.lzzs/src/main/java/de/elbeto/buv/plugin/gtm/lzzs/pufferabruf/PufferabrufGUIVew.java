package de.elbeto.buv.plugin.gtm.lzzs.pufferabruf;

import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.ClientSenderInterface;
import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.DataState;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.SenderRole;
import de.bsvrz.dav.daf.main.archive.ArchiveData;
import de.bsvrz.dav.daf.main.archive.ArchiveDataKind;
import de.bsvrz.dav.daf.main.archive.ArchiveDataKindCombination;
import de.bsvrz.dav.daf.main.archive.ArchiveDataQueryResult;
import de.bsvrz.dav.daf.main.archive.ArchiveDataSpecification;
import de.bsvrz.dav.daf.main.archive.ArchiveDataStream;
import de.bsvrz.dav.daf.main.archive.ArchiveOrder;
import de.bsvrz.dav.daf.main.archive.ArchiveQueryPriority;
import de.bsvrz.dav.daf.main.archive.ArchiveRequestOption;
import de.bsvrz.dav.daf.main.archive.ArchiveTimeSpecification;
import de.bsvrz.dav.daf.main.archive.TimingType;
import de.bsvrz.dav.daf.main.config.Aspect;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.config.SystemObjectType;
import de.elbeto.buv.gtm.datvew.lib.BaumVerwaltung;
import de.elbeto.buv.gtm.datvew.lib.DatenVewTls;
import de.elbeto.buv.gtm.datvew.lzzs.Fahrbahnen;
import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;
import de.elbeto.buv.gtm.datvew.tls.De;
import de.elbeto.buv.gtm.datvew.tls.Eak;
import de.elbeto.buv.gtm.datvew.tls.Geraet;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.plugin.gtm.navigation.lib.LzzsAuswahlDialogGUI.LZZS_AUSWAHL;
import de.elbeto.buv.plugin.gtm.navigation.lib.LzzsAuswahlFunktionen;
import de.elbeto.buv.plugin.gtm.navigation.selektion.SelektionVew;
import de.elbeto.buv.projektlib.dav.DavArchivVew;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

public class PufferabrufGUIVew implements ClientSenderInterface
{
	/**
	 * Status of one hour of a row: display text and background colour of the hour cell.
	 */
	private enum Status
	{
		// Für die Stunde liegen keine Daten vor (rote Farbe).
		FEHLER("F", KonstantenGUIResource.FARBE_ROT_HELL),

		// Für die Stunde liegen Daten vor.
		OK("ok", KonstantenGUIResource.FARBE_GRUEN_PALE);

		Color _farbe;

		/** Text des Status für die Anzeige in der Tabelle */
		String _status;

		Status(String status, Color farbe)
		{
			_status = status;
			_farbe = farbe;
		}
	}

	/** Anzahl der abzurufenden Puffereintrage */
	private static final String ANZAHL_ABRUF_PUFFERINHALT = "1";

	/** Titel der Tabellenspalten. */
	private static final String[] AR_SPALTEN_NAMEN =
			{"Pufferanfrage", "Datum", "DZ", "FS", "Objekt", "00", "01", "02", "03", "04", "05", "06", "07", "08", "09",
			 "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};

	/**
	 * Index of the first hour column in AR_SPALTEN_NAMEN. Hour h is shown in column h + 5.
	 */
	private static final int AR_STUNDEN_INDEX_ANFANG = 5;

	/**
	 * Number of hour columns. It must match the 24 entries of _arStundenStatus.
	 */
	private static final int AR_STUNDEN_LAENGE = 24;

	/** Pid des Aspektes für die AXL-Pufferanfrage. */
	private static final String ASP_ANFRAGE = "asp.anfrage";

	private static final String ASP_TLS_ABRUF = "asp.tlsAbruf";

	private static final String ASP_TLS_ANFRAGE = "asp.tlsAntwort";

	/** Pid der Attributgruppe <code>atg.achsLastMessStelle</code>. */
	private static final String ATG_ACHSLASTMESSSTELLE = "atg.achsLastMessStelle";

	/** Pid der Attributgruppe des Antwortdatensatzes für die AXL-Abfrage. */
	private static final String ATG_ARCHIV_ANFRAGE_AXL = "atg.tlsAxlErgebnisMeldungAchsLastDatenVersion11";

	/** Pid der Attributgruppe des Antwortdatensatzes für die LVE-Abfrage. */
	private static final String ATG_ARCHIV_ANFRAGE_LVE = "atg.tlsLveErgebnisMeldungVersion24";

	/** Pid der Attributgruppe <code>atg.de</code>. */
	private static final String ATG_DE = "atg.de";

	private static final String ATG_PUFFER_ABRUF_AXL = "atg.aggrAxlSteuerung";

	private static final String ATG_PUFFER_ABRUF_LVE = "atg.tlsLveAbrufPufferInhalt";

	/** Pid des aggrAxl.vewStandard1 Objektes. */
	private static final String SO_AGGR_AXL = "aggrAxl.vewStandard1";

	private static final int SPALTENBREITE = 100;

	private static final int SPALTENBREITE_STATUS = 30;

	/** Pid des Typs der Achslastmessstelle. */
	private static final String TYP_ACHSLASTMESSSTELLE = "typ.achsLastMessStelle";

	private static final String TYP_AXL = "typ.deAxl";

	private static final String TYP_LVE = "typ.deLve";

	/**
	 * Liste mit den Zeilen der Tabelle, die ausgewählt wurden. Die Listeeinträge beziehen sich auf den Zeilenindex,
	 * beginnend bei 0.
	 */
	private ArrayList<Integer> _listeAusgewaehlterZeilen = new ArrayList<Integer>();

	/** Alle für AXL relevanten Fahrstreifen-PIDs mit der PID ihrer AXL-DE-Quelle */
	private Map<String, String> _mapFsDeAxl = new HashMap<String, String>();

	/** Liste mit den Pufferabruf-Objekten, nach Filter. */
	private List<PufferabrufObjekt> _listePufferabrufObjekteGefiltert = new ArrayList<PufferabrufObjekt>();

	/** Liste mit den ausgewählten Langzeitzählstellen. */
	private List<ZaehlStelle> _listeLzz = new ArrayList<ZaehlStelle>();

	/**
	 * Gibt an, ob Filter eingestellt wurde. Falls ja, so wird _listePufferabrufObjekteGefiltert verwendet. Falls nein,
	 * wird _listePufferabrufObjekte verwendet.
	 */
	private boolean _istFilter = false;

	/** Attributgruppe für den Parameter eines Pufferabrufs. */
	private AttributeGroup _atgPufferAbruf;

	/** Datenbeschreibung für die Anfrage nach einem Datensatz im Archiv. */
	private DataDescription _dataDescriptionArchivAnfrage;

	/** Datenbeschreibung zum Senden der Pufferabruf-Daten. */
	private DataDescription _dataDescriptionPufferAbruf;

	/** Verbindung zum Datenverteiler. */
	private ClientDavInterface _dav;

	/** Konfigurationsdatenmodell. */
	private DataModel _davKonf;

	/** GUI des Dialogs. */
	private PufferabrufGUI _gui;

	/** Liste mit allen Pufferabruf-Objekten */
	private List<PufferabrufObjekt> _listePufferabrufObjekte;

	/** Im aktuellen Durchgang ist das Senden von Daten erlaubt? */
	private boolean _sendeStatus;

	/** SystemObjekt der Quelle im aktuellen Durchgang */
	private SystemObject _sendeStatusSo;

	private SystemObject _soAggrAxlVew;

	/**
	 * Konstruktor.
	 * 
	 * @param gui GUI des Dialogs.
	 */
	public PufferabrufGUIVew(PufferabrufGUI gui)
	{
		_gui = gui;

		_davKonf = DavDatenVew.getInstanz().getDav().getDataModel();
		_dav = DavDatenVew.getInstanz().getDav();

		Aspect aspTlsAntwort = _davKonf.getAspect(ASP_TLS_ANFRAGE);
		AttributeGroup atg;
		if(_gui.getModus() == LZZS_AUSWAHL.ALLE)
		{
			atg = _davKonf.getAttributeGroup(ATG_ARCHIV_ANFRAGE_LVE);
		}
		else
		{
			atg = _davKonf.getAttributeGroup(ATG_ARCHIV_ANFRAGE_AXL);
		}
		_dataDescriptionArchivAnfrage = new DataDescription(atg, aspTlsAntwort);

		Aspect aspPufferAbruf;
		if(_gui.getModus() == LZZS_AUSWAHL.ALLE)
		{
			aspPufferAbruf = _dav.getDataModel().getAspect(ASP_TLS_ABRUF);
			_atgPufferAbruf = _dav.getDataModel().getAttributeGroup(ATG_PUFFER_ABRUF_LVE);
		}
		else
		{
			aspPufferAbruf = _dav.getDataModel().getAspect(ASP_ANFRAGE);
			_atgPufferAbruf = _dav.getDataModel().getAttributeGroup(ATG_PUFFER_ABRUF_AXL);
		}
		_dataDescriptionPufferAbruf = new DataDescription(_atgPufferAbruf, aspPufferAbruf);

		// This object is the sender object for every AXL request. It is read even in LZZ mode.
		_soAggrAxlVew = _dav.getDataModel().getObject(SO_AGGR_AXL);

		if(_gui.getModus() == LZZS_AUSWAHL.AXL)
		{
			// Prüfe alle AchsLastMessStelle Objekte
			List<SystemObject> listeAchs;
			try
			{
				// If the type cannot be read, an empty list is used, so the map stays empty. In
				// that case every lane ends up without a source in AXL mode.
				listeAchs = _davKonf.getType(TYP_ACHSLASTMESSSTELLE).getElements();
			}
			catch(Exception e)
			{
				listeAchs = new ArrayList<SystemObject>();
			}
			if(listeAchs != null)
			{
				AttributeGroup atgAxlLastMessStelle = _davKonf.getAttributeGroup(ATG_ACHSLASTMESSSTELLE);
				Data[] dataArray = _davKonf.getConfigurationData(listeAchs, atgAxlLastMessStelle);
				SystemObjectType typeDeAxl = _davKonf.getType(TYP_AXL);
				for(Data oData : dataArray)
				{
					SystemObject soAxlQuelle = oData.getReferenceValue("AchsLastMessStellenQuelle").getSystemObject();
					if(soAxlQuelle != null && soAxlQuelle.isOfType(typeDeAxl))
					{
						// AXL Objekt mit DE-Quelle gefunden.
						// Fahrstreifen mit seiner Quelle merken
						SystemObject soFS = oData.getReferenceValue("FahrStreifen").getSystemObject();
						// The key is the lane's pid/name/id and the value is the one of its DE
						// source. If a lane appears twice, the later entry wins.
						_mapFsDeAxl.put(soFS.getPidOrNameOrId(), soAxlQuelle.getPidOrNameOrId());
					}
				}
			}
		}
	}

	/**
	 * Fragt für alle Pufferabruf-Objekte das Archiv ab und setzt den Status der Stunden, für die Daten vorhanden sind,
	 * auf OK.
	 */
	private void archivAnfragePufferAbruf()
	{
		// Availability is checked per row. At the first unavailable check the loop stops with a
		// single message, and all rows not yet queried keep every hour at FEHLER.
		for(PufferabrufObjekt po : _listePufferabrufObjekte)
		{
			// Das Archiv ist verfügbar
			if(_dav.getArchive().isArchiveAvailable())
			{
				// Erzeuge die Zeitspezifikation für die Anfrage
				long tagStart = po._datum;
				// The query runs from the start of the day to the last millisecond before the
				// next day, so the whole last hour is covered.
				long tagEnde = DatumFunktionen.getNaechstenTag(tagStart) - 1;
				ArchiveTimeSpecification archiveTimeSpecification =
						new ArchiveTimeSpecification(TimingType.DATA_TIME, false, tagStart, tagEnde);
				ArchiveDataKindCombination archiveDataKindCombination = new ArchiveDataKindCombination(
						ArchiveDataKind.ONLINE
				);
				ArchiveDataSpecification archiveDataSpecification = new ArchiveDataSpecification(
						archiveTimeSpecification, archiveDataKindCombination, ArchiveOrder.BY_INDEX,
						ArchiveRequestOption.NORMAL, _dataDescriptionArchivAnfrage, po._de.getSystemObjekt());
				try
				{
					// Anfrage an das Archiv senden
					ArchiveDataQueryResult queryResult =
							_dav.getArchive().request(ArchiveQueryPriority.MEDIUM, archiveDataSpecification);
					if(queryResult.isRequestSuccessful())
					{
						// Die Anfrage an das Archivsystem war erfolgreich.
						ArchiveDataStream[] archiveDataStream = queryResult.getStreams();
						for(ArchiveDataStream data : archiveDataStream)
						{
							// take() returning null ends the stream. Each stream is read to its
							// end before the next one.
							ArchiveData archivDaten = data.take();
							while(archivDaten != null)
							{
								// Nur Nutzdaten berücksichtigen
								if((archivDaten.getData() != null) && (archivDaten.getDataType().equals(DataState.DATA)))
								{
									// Only records whose data time falls on the row's own day
									// count. The hour of that time, 0 to 23, is the index into
									// _arStundenStatus.
									if(DatumFunktionen.getDatumMitInitZeit(tagStart) == DatumFunktionen
									.getDatumMitInitZeit(archivDaten.getDataTime()))
									{
										int stunde = DatumFunktionen.getStunden(archivDaten.getDataTime());
										// Daten für diese Stunde vorhanden
										po._arStundenStatus[stunde] = Status.OK;
									}
								}
								archivDaten = data.take();
							}
						}
					}
				}
				catch(Exception e)
				{
					// The error is shown once per failing row, and the loop then goes on with the
					// next row.
					MessageDialog.openError(_gui.getShell(), "Fehler",
							"Es sind Probleme bei der Archivanfrage aufgetreten.");
				}
			}
			else
			{
				// Das Archiv ist nicht verfügbar.
				Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				MessageDialog.openError(shell, "Fehler", "Das Archiv ist zur Zeit nicht verfügbar!");
				// Abbruch, nur 1x Meldung ausgeben
				break;
			}
		}
	}

	/**
	 * Callback Methode des Button Filter "Alle".
	 */
	protected void btnFilterAlleSelektiert()
	{
		loescheSelektion();
		_listePufferabrufObjekteGefiltert = new ArrayList<PufferabrufObjekt>();
		_gui.getTableViewer().setInput(_listePufferabrufObjekte);
		_istFilter = false;
	}

	/**
	 * Callback Methode des Button Filter "Fehlende selektiert".
	 */
	protected void btnFilterFehlendeSelektiert()
	{
		loescheSelektion();
		_listePufferabrufObjekteGefiltert = new ArrayList<PufferabrufObjekt>();
		for(PufferabrufObjekt po : _listePufferabrufObjekte)
		{
			if(istPufferObjektMitFehler(po))
				_listePufferabrufObjekteGefiltert.add(po);
		}
		_gui.getTableViewer().setInput(_listePufferabrufObjekteGefiltert);
		_istFilter = true;
	}

	/**
	 * Callback Methode des Button Filter "Selektierte selektiert".
	 */
	protected void btnFilterSelektierteSelektiert()
	{
		List<PufferabrufObjekt> listeSelektiert = new ArrayList<PufferabrufObjekt>();
		// The indices refer to the list currently shown. They are resolved before
		// _listePufferabrufObjekteGefiltert is replaced below.
		for(int i : _listeAusgewaehlterZeilen)
		{
			if(_istFilter)
			{
				listeSelektiert.add(_listePufferabrufObjekteGefiltert.get(i));
			}
			else
			{
				listeSelektiert.add(_listePufferabrufObjekte.get(i));
			}
		}
		_listePufferabrufObjekteGefiltert = new ArrayList<PufferabrufObjekt>();
		_listePufferabrufObjekteGefiltert.addAll(listeSelektiert);
		_gui.getTableViewer().setInput(_listePufferabrufObjekteGefiltert);
		_listeAusgewaehlterZeilen = new ArrayList<Integer>();
		// Every row now shown was a selected row, so all are checked again. The index list is
		// rebuilt from the checkboxes.
		btnSelektionAlleSelektiert();
		_istFilter = true;
	}

	/**
	 * Callback Methode des Button Langzeitzählstellenauswahl.
	 */
	protected void btnLangzeitzaehlstellenAuswahlSelektiert()
	{
		// Im Modus ALLE bietet der Auswahldialog alle Langzeitzählstellen an, im Modus AXL nur die Achslastzählstellen.
		_listeLzz = LzzsAuswahlFunktionen.oeffneLzzsAuswahlDialog(_gui.getShell(), _listeLzz, _gui.getModus());
		zeigeAnzahlSelLangzeitzaehlstellen();
	}

	/**
	 * Callback Methode des Button <code>Manuelle Puffer-Anfrage</code>
	 */
	@SuppressWarnings("unchecked")
	protected void btnManuellePufferanfrageSelektiert()
	{
		StringBuilder fehler = new StringBuilder();
		List<PufferabrufObjekt> listePo;
		if(_istFilter)
		{
			listePo = _listePufferabrufObjekteGefiltert;
		}
		else
		{
			listePo = _listePufferabrufObjekte;
		}

		// Alle schon gesendeten Kombinationen aus SystemObject-Pid und Tag der Pufferanfrage.
		// Dies ist nötig, da mehrere Einträge dasselbe Objekt für die DaV-Anmeldung haben können.
		Set<String> mengeSoDatum = new HashSet<String>();

		// Starte alle ausgewählte Anfragen
		for(int indexSelektiert : _listeAusgewaehlterZeilen)
		{
			// Lese das entsprechende Objekt aus der Liste
			PufferabrufObjekt po = listePo.get(indexSelektiert);

			// Systemobjekt für die DaV-Anmeldung ermitteln
			SystemObject soDavAnmeldung = null;
			if(_gui.getModus() == LZZS_AUSWAHL.ALLE)
			{
				// DE desselben Typs mit DE-Kanal 255 im übergeordneten Gerät suchen
				SystemObjectType typDe = po._de.getSystemObjekt().getType();
				Geraet sm = po._de.getUeberGeordnetesEak().getUeberGeordnetesGeraet();
				Object[] arSmKinder = sm.ermittleKinder();
				// Children are scanned from last to first. The last Eak in ermittleKinder order
				// that holds a matching DE wins, and the search stops there.
				for(int i = arSmKinder.length - 1; i >= 0; i--)
				{
					Object kind = arSmKinder[i];
					if(kind instanceof Eak)
					{
						Eak eak = (Eak)kind;
						for(De de : (List<De>)(List<?>)eak.getListeDe())
						{
							int deKanal = de.getSystemObjekt()
									.getConfigurationData(_davKonf.getAttributeGroup("atg.de"))
									.getScaledValue("DEKanal").intValue();
							// The DE must have channel 255 and the same type as the row's DE.
							// Otherwise soDavAnmeldung stays null and the row is reported as an
							// error.
							if(deKanal == 0xff && de.getSystemObjekt().isOfType(typDe))
							{
								soDavAnmeldung = de.getSystemObjekt();
								break;
							}
						}
						if(soDavAnmeldung != null)
						{
							break;
						}
					}
				}
			}
			else
			{
				// Für AXL Daten wird ein statisches Objekt verwendet
				soDavAnmeldung = _soAggrAxlVew;
			}

			if(soDavAnmeldung == null)
			{
				fehler.append(String.format("%s  %s", DatumFunktionen.getDatumAlsString(po._datum),
						po._de.getSystemObjekt().getPidOrNameOrId()));
				fehler.append(Konstanten.NEWLINE);
				Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.lzzs",
						String.format(
								"Systemobjekt für die DaV-Anmeldung der Pufferanfragedaten <%s> kann nicht ermittelt werden.",
								po._de.getSystemObjekt().getPidOrNameOrId())));
			}
			else
			{
				// Je Objekt und Tag nur eine Pufferanfrage starten
				if(mengeSoDatum.add(String.format("%s#%d", soDavAnmeldung.getPid(), po._datum))
						&& !starteManuellePufferanfrage(po, soDavAnmeldung))
				{
					// Fehler, Pufferanfrage konnte nicht realisiert werden
					fehler.append(String.format("%s  <%s>", DatumFunktionen.getDatumAlsString(po._datum),
							soDavAnmeldung.getPidOrNameOrId()));
					fehler.append(Konstanten.NEWLINE);
				}
			}
		}

		if(fehler.length() > 0)
		{
			// Each insert goes to position 0, so they run in reverse. The result is the heading,
			// two line breaks, then the collected lines.
			fehler.insert(0, Konstanten.NEWLINE);
			fehler.insert(0, Konstanten.NEWLINE);
			fehler.insert(0, "Folgende Pufferanfragen wurden nicht durchgeführt:");
			fehler.append(Konstanten.NEWLINE);
			fehler.append(Konstanten.NEWLINE);
			fehler.append("(s. Meldungen im ErrorLog)");
			MessageDialog.openError(_gui.getShell(), "Fehler", fehler.toString());
		}
	}

	/**
	 * Callback Methode des Button "Alle selektiert".
	 */
	protected void btnSelektionAlleSelektiert()
	{
		for(TableItem zeile : _gui.getTableViewer().getTable().getItems())
		{
			zeile.setChecked(true);
		}
		cbtnPufferanfrageSelektiert();
	}

	/**
	 * Callback Methode des Button "Fehlende selektiert".
	 */
	protected void btnSelektionFehlendeSelektiert()
	{
		List<PufferabrufObjekt> listePo;
		if(_istFilter)
		{
			listePo = _listePufferabrufObjekteGefiltert;
		}
		else
		{
			listePo = _listePufferabrufObjekte;
		}
		// Selektion bestimmen
		for(int i = 0; i < listePo.size(); i++)
		{
			boolean istFehler = istPufferObjektMitFehler(listePo.get(i));
			// Row i of the table is assumed to be entry i of the shown list. ArrayContentProvider
			// without a sorter keeps that order.
			_gui.getTableViewer().getTable().getItem(i).setChecked(istFehler);
		}
		cbtnPufferanfrageSelektiert();
	}

	/**
	 * Callback Methode des Button "Keine selektiert".
	 */
	protected void btnSelektionKeineSelektiert()
	{
		for(TableItem zeile : _gui.getTableViewer().getTable().getItems())
		{
			zeile.setChecked(false);
		}
		cbtnPufferanfrageSelektiert();
	}

	/**
	 * Callback Methode des Buttons "Tabelle neu laden"
	 */
	protected void btnTabelleNeuLadenSelektiert()
	{
		// Zeit ermitteln
		long von = _gui.getDatumVon().getDatum().getTime();
		// Both bounds are cut to the start of their day. The inclusive day loop in fuelleTabelle
		// then yields one row per day, for example three rows for the 1st to the 3rd, or one row
		// when both are the same day.
		von = DatumFunktionen.getDatumMitInitZeit(von);
		long bis = _gui.getDatumBis().getDatum().getTime();
		bis = DatumFunktionen.getDatumMitInitZeit(bis);

		if(von > bis)
		{
			MessageDialog.openError(_gui.getShell(), "Fehler",
					"Anfang des Zeitbereichs ist größer als das Ende. Bitte korrigieren sie zuerst die Zeitbereichsangabe!");
			return;
		}

		fuelleTabelle(von, bis);
		setzeEnabledWerteFuerButtons();
		// Order matters: the new list is shown unfiltered first, then all checkboxes are cleared.
		// The latter also disables the request button.
		btnFilterAlleSelektiert();
		btnSelektionKeineSelektiert();
	}

	/**
	 * Callback Methode der Checkbox Pufferanfrage.
	 */
	private void cbtnPufferanfrageSelektiert()
	{
		_listeAusgewaehlterZeilen = new ArrayList<Integer>(); // Liste leeren
		int i = 0;
		// Alle Zeilen der Tabelle durchlaufen und testen ob
		// ausgewählt
		for(TableItem zeile : _gui.getTableViewer().getTable().getItems())
		{
			if(zeile.getChecked())
			{
				// The index counts table rows, so it is valid only for the list currently set as
				// input (filtered or not, by _istFilter).
				_listeAusgewaehlterZeilen.add(i);
			}
			i++;
		}
		// Button aktivieren wenn mindest. 1 Zeile ausgewählt
		_gui.getBtnPufferanfrage().setEnabled(!_listeAusgewaehlterZeilen.isEmpty());
	}

	public void dataRequest(SystemObject so, DataDescription dataDescription, byte status)
	{
		// Merker für das erfolgreich bei der Senke angemeldete System
		_sendeStatusSo = so;
		// Only the object of the most recent callback is kept. With several subscriptions, a later
		// callback overwrites the earlier permission, so istSendenErlaubt compares against this
		// object in LZZ mode.
		_sendeStatus = status == ClientSenderInterface.START_SENDING;
	}

	/**
	 * Methode zum Füllen der Tabelle. Legt für jeden Fahrstreifen der ausgewählten Langzeitzählstellen und jeden Tag
	 * im Zeitbereich ein Pufferabruf-Objekt an. Fahrstreifen ohne gültige Quelle werden übersprungen und gesammelt in
	 * einer Meldung angezeigt.
	 * 
	 * @param von Anfang des Zeitbereichs.
	 * @param bis Ende des Zeitbereichs.
	 */
	private void fuelleTabelle(long von, long bis)
	{
		// Alle ausgewählten Langzeitzählstellen durchlaufen und für jeden
		// Fahrstreifen Zeile(n) anlegen
		_listePufferabrufObjekte = new ArrayList<PufferabrufObjekt>();
		List<Fahrbahnen> listeFsOhneQuelle = new ArrayList<Fahrbahnen>();
		for(ZaehlStelle zs : _listeLzz)
		{
			List<Fahrbahnen> listeFs = new ArrayList<Fahrbahnen>();
			for(Fahrbahnen fs : zs.ermittleArFsInRichtung())
			{
				listeFs.add(fs);
			}
			for(Fahrbahnen fs : zs.ermittleArFsGegenRichtung())
			{
				listeFs.add(fs);
			}

			for(Fahrbahnen fs : listeFs)
			{
				String quelle;
				if(_gui.getModus() == LZZS_AUSWAHL.ALLE)
				{
					quelle = fs.hatQuelle() ? fs.getFsQuelle().getSystemObjekt().getPid() : null;
				}
				else
				{
					// In AXL mode the source comes from the map built in the constructor. A lane
					// with no entry there counts as having no source.
					quelle = _mapFsDeAxl.get(fs.getSystemObjekt().getPidOrNameOrId());
				}
				De de;
				if(quelle == null)
				{
					de = null;
				}
				else
				{
					de = DatenVewTls.getInstanz().ermittleDe(quelle);
				}
				if(de == null)
				{
					// Fahrstreifen für die Sammelmeldung merken
					listeFsOhneQuelle.add(fs);
				}
				else
				{
					long tagStart = von;
					// Both ends are inclusive. Each day of the range gets its own row per lane
					// that has a source.
					while(tagStart <= bis)
					{
						_listePufferabrufObjekte.add(new PufferabrufObjekt(zs, fs, de, tagStart));
						tagStart = DatumFunktionen.getNaechstenTag(tagStart);
					}
				}
			}
		}
		if(!listeFsOhneQuelle.isEmpty())
		{
			// Erzeuge Liste aller Fahrstreifen Pids ohne Quelle
			StringBuilder text = new StringBuilder();
			text.append("Es wurde keine Quelle für die folgenden Fahrstreifen gefunden:").append(Konstanten.NEWLINE)
					.append(Konstanten.NEWLINE);
			for(Fahrbahnen fs : listeFsOhneQuelle)
			{
				text.append(fs.getSystemObjekt().getPidOrNameOrId()).append("; ");
			}
			// The list is non-empty here, so the text always ends with "; ". These two deletions
			// remove it before the "!".
			text.deleteCharAt(text.length() - 1);
			text.deleteCharAt(text.length() - 1);
			text.append("!");
			MessageDialog.openError(_gui.getShell(), "Fehler", text.toString());
		}
		// Sortiere die Liste nach Datum, Zählstelle und Fahrstreifen
		Collections.sort(_listePufferabrufObjekte, new Comparator<PufferabrufObjekt>()
		{
			// Sorting is by day, then by counting station name, then by lane name. Names come from
			// getNameOrPidOrId.
			public int compare(PufferabrufObjekt po1, PufferabrufObjekt po2)
			{
				Long d1 = po1._datum;
				Long d2 = po2._datum;
				if(d1.equals(d2))
				{
					String dz1 = po1._zs.getSystemObjekt().getNameOrPidOrId();
					String dz2 = po2._zs.getSystemObjekt().getNameOrPidOrId();
					if(dz1.equals(dz2))
					{
						String f1 = po1._fs.getSystemObjekt().getNameOrPidOrId();
						String f2 = po2._fs.getSystemObjekt().getNameOrPidOrId();
						return f1.compareTo(f2);
					}
					else
					{
						return dz1.compareTo(dz2);
					}
				}
				else
					return d1.compareTo(d2);
			};
		});

		// Archiv nach vorhandenen Daten abfragen
		archivAnfragePufferAbruf();

		// nun die Tabelle füllen
		Display.getDefault().syncExec(new Runnable()
		{
			public void run()
			{
				// The table viewer is changed on the UI thread. syncExec waits until the input is
				// set.
				_gui.getTableViewer().setInput(_listePufferabrufObjekte);
			}
		});

	}

	/** Initialisiert die GUI Controls */
	protected void initGui()
	{
		if(_gui.getModus() == LZZS_AUSWAHL.ALLE)
		{
			_gui.getTxtTyp().setText(TYP_LVE);
			_gui.getTxtAtg().setText(ATG_ARCHIV_ANFRAGE_LVE);
		}
		else
		{
			_gui.getTxtTyp().setText(TYP_AXL);
			_gui.getTxtAtg().setText(ATG_ARCHIV_ANFRAGE_AXL);
		}
		_gui.getTxtAsp().setText(ASP_TLS_ANFRAGE);

		// Langzeitzählstellenauswahl beim erstmaligen Öffnen aus den
		// markierten Langzeitzählstellen im Baum ermitteln.
		if(_listeLzz.size() == 0)
		{
			List<ZaehlStelle> alleAusgewaehltenZaehlStellen =
					SelektionVew.getInstanz().ermittleListeSelektierterZaehlStellen();

			if(_gui.getModus() != LZZS_AUSWAHL.ALLE)
			{
				// Nur die selektierten Achslastzählstellen übernehmen
				List<ZaehlStelle> listeAchslastzaehlstellen = BaumVerwaltung.getInstanz().getAchslastZaehlStellen();
				for(ZaehlStelle axl : alleAusgewaehltenZaehlStellen)
				{
					if(listeAchslastzaehlstellen.contains(axl))
					{
						_listeLzz.add(axl);
					}
				}
			}
			else
			{
				// Alle selektierten Zählstellen übernehmen
				_listeLzz.addAll(alleAusgewaehltenZaehlStellen);
			}
		}
		zeigeAnzahlSelLangzeitzaehlstellen();

		// Erzeuge die Spalten der Tabelle
		final Table table = _gui.getTableViewer().getTable();
		for(int i = 0; i < AR_SPALTEN_NAMEN.length; i++)
		{
			TableColumn tabcol = new TableColumn(table, SWT.NONE, i);
			tabcol.setText(AR_SPALTEN_NAMEN[i]);
			// Columns 1 to 4 get the wide width. Column 0 (checkbox) and columns 5 to 28 (hours)
			// get the status width.
			if(i > 0 && i < 5)
				tabcol.setWidth(SPALTENBREITE);
			else
				// Checkbox-Spalte und die Stundenspalten
				tabcol.setWidth(SPALTENBREITE_STATUS);
		}

		// Ausrichtung der Spalten
		for(int i = 2; i < 5; i++)
		{
			// Only columns 2 to 4, station, lane and source, are set to left alignment.
			table.getColumn(i).setAlignment(SWT.LEFT);
		}

		_gui.getTableViewer().setContentProvider(new ArrayContentProvider());
		_gui.getTableViewer().setLabelProvider(new TableLabelProvider());
		_gui.getTableViewer().refresh();

		// Listener für die Tabelle mit Checkboxen
		_gui.getTableViewer().getTable().addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			// Every selection event rebuilds the selected row list from the checkboxes and updates
			// the request button.
			public void widgetSelected(SelectionEvent e)
			{
				cbtnPufferanfrageSelektiert();
			}
		});
	}

	/**
	 * Every request is accepted, so the data distributor reports sending state through
	 * dataRequest.
	 */
	public boolean isRequestSupported(SystemObject so, DataDescription dataDescription)
	{
		return true;
	}

	/**
	 * Prüft ob ein Fehler in den Stunden des Objektes gibt.
	 * 
	 * @param po Das zu prüfende Objekt.
	 * @return <code>true</code>, wenn ein Fehler vorliegt oder sonst <code>false</code>.
	 */
	private boolean istPufferObjektMitFehler(PufferabrufObjekt po)
	{
		boolean istFehler = false;
		for(Status status : po._arStundenStatus)
		{
			if(status == Status.FEHLER)
			{
				istFehler = true;
				break;
			}
		}
		return istFehler;
	}

	/**
	 * Prüft, ob eine Sendeerlaubnis vorliegt. Im Modus LZZ muss sie für das angegebene Systemobjekt erteilt worden
	 * sein.
	 * 
	 * @param so {@link SystemObject} des DaV-Eintrages.
	 * @return <code>true</code>, wenn eine Sendeerlaubnis vorliegt oder sonst <code>false</code>.
	 */
	private boolean istSendenErlaubt(final SystemObject so)
	{
		if(_gui.getModus() == LZZS_AUSWAHL.ALLE)
		{
			// In LZZ mode the permission must belong to this very object. In AXL mode the flag
			// alone decides, whichever object it came from.
			if(_sendeStatus && so.equals(_sendeStatusSo))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return _sendeStatus;
		}
	}

	/** Selektion (Checkboxen) in der Tabelle löschen */
	private void loescheSelektion()
	{
		_listeAusgewaehlterZeilen = new ArrayList<Integer>();
		for(TableItem zeile : _gui.getTableViewer().getTable().getItems())
		{
			zeile.setChecked(false);
		}
		// The list was just emptied, so this always disables the request button.
		_gui.getBtnPufferanfrage().setEnabled(!_listeAusgewaehlterZeilen.isEmpty());
	}

	/**
	 * Setzen der Enabled-Werte für die Buttons in der GUI
	 */
	private void setzeEnabledWerteFuerButtons()
	{
		// Den Grundzustand der Buttons setzen
		boolean wert = (!_listePufferabrufObjekte.isEmpty());
		// All selection and filter buttons are active exactly when the table has at least one row.
		_gui.getBtnSelektionAlle().setEnabled(wert);
		_gui.getBtnSelektionFehlende().setEnabled(wert);
		_gui.getBtnSelektionKeine().setEnabled(wert);
		_gui.getBtnFilterAlle().setEnabled(wert);
		_gui.getBtnFilterFehlende().setEnabled(wert);
		_gui.getBtnFilterSelektierte().setEnabled(wert);
	}

	/**
	 * Meldet sich als Sender beim Datenverteiler an und sendet für alle Stunden des Objektes mit Status FEHLER eine
	 * Pufferanfrage.
	 * 
	 * @param po Pufferobjekt.
	 * @param soDavAnmeldung Systemobjekt für die Anmeldung beim Datenverteiler.
	 * @return <code>false</code>, wenn beim Anmelden oder Senden ein Fehler auftritt oder keine Sendeerlaubnis
	 *         vorliegt, sonst <code>true</code>.
	 */
	private boolean starteManuellePufferanfrage(PufferabrufObjekt po, final SystemObject soDavAnmeldung)
	{
		boolean erlaubt = false;
		try
		{
			// The permission arrives through the dataRequest callback, not as the result of this
			// call. Because of that, the loop below polls _sendeStatus.
			_dav.subscribeSender(PufferabrufGUIVew.this, soDavAnmeldung, _dataDescriptionPufferAbruf,
					SenderRole.sender());
		}
		catch(Exception e)
		{
			Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.lzzs",
					"Fehler bei der Anmeldung beim Datenverteiler zum Senden der Pufferanfragedaten", e));
			return false;
		}
		// Warte max. 9 x 500 Millisekunden auf die Freigabe durch den Datenverteiler.
		for(int i = 1; i < 10; i++)
		{
			if(istSendenErlaubt(soDavAnmeldung))
			{
				erlaubt = true;
				break;
			}
			try
			{
				Thread.sleep(500);
			}
			catch(Exception e)
			{
			}
		}
		boolean istOk = true;
		if(erlaubt)
		{
			long zeitPunkt = po._datum;
			for(int stunde = 0; stunde < 24; stunde++)
			{
				// Only the hour is replaced on the row's day. For example, stunde 5 gives that day
				// at 05:00. The same time goes into "Zeitpunkt", or into both "von" and "bis".
				zeitPunkt = DatumFunktionen.setzeZeit(zeitPunkt, stunde, 0);
				if(po._arStundenStatus[stunde].equals(Status.FEHLER))
				{
					// Wenn vorher bei der Archivanfrage kein Ergebnis vorhanden war,
					// sende eine Pufferanfrage

					// Anfrage für die Stunde der Pufferanfrage erzeugen
					Data daten = _dav.createData(_atgPufferAbruf);

					if(_gui.getModus() == LZZS_AUSWAHL.ALLE)
					{
						Data.TimeValue timeValue = daten.getTimeValue("Zeitpunkt");
						timeValue.setMillis(zeitPunkt);

						Data.TextValue anzahl = daten.getTextValue("Anzahl");
						anzahl.setText(ANZAHL_ABRUF_PUFFERINHALT);
					}
					else
					{
						daten.getTimeValue("von").setMillis(zeitPunkt);
						daten.getTimeValue("bis").setMillis(zeitPunkt);
						// The array gets exactly one entry, the DE of this row. The sender object
						// stays the shared AXL object.
						daten.getArray("DeAxl").setLength(1);
						daten.getArray("DeAxl").getItem(0).asReferenceValue().setSystemObject(po._de.getSystemObjekt());
					}

					// The data time of the request is the current time, not the requested hour.
					ResultData datenPufferAnfrageLve = new ResultData(soDavAnmeldung, _dataDescriptionPufferAbruf,
							DatumFunktionen.getAktuelleDateTime(), daten);
					try
					{
						// Permission is checked again for each hour. If it is gone, that hour is
						// not sent and istOk stays true.
						if(istSendenErlaubt(soDavAnmeldung))
						{
							_dav.sendData(datenPufferAnfrageLve);
						}
					}
					catch(Exception e)
					{
						Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.lzzs",
								"Fehler beim Senden der Pufferanfragedaten", e));
						istOk = false;
						break;
					}
				}
			}
		}
		else
		{
			Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.lzzs",
					"Sendeerlaubnis für <" + soDavAnmeldung.getPidOrId() + "> ist nicht vorhanden."));
			istOk = false;
		}
		// Unsubscribing and resetting the flags on every path means the next call starts without
		// permission. It cannot inherit a START_SENDING left over from the previous object.
		_dav.unsubscribeSender(PufferabrufGUIVew.this, soDavAnmeldung, _dataDescriptionPufferAbruf);
		_sendeStatus = false;
		_sendeStatusSo = null;
		return istOk;
	}

	/**
	 * Zeigt auf dem Dialog in der Zeile Langzeitzählstellenauswahl an, wieviele Langzeitzählstellen ausgewählt wurden.
	 */
	private void zeigeAnzahlSelLangzeitzaehlstellen()
	{
		String text;

		if(_listeLzz.size() == 0)
		{
			text = "Die Pufferabfrage wird nicht durchgeführt (keine Langzeitzählstelle ausgewählt ist).";
		}
		else if(_listeLzz.size() == 1)
		{
			text = "Die Pufferabfrage wird für eine Langzeitzählstelle durchgeführt.";
		}
		else
		{
			text = "Die Pufferabfrage wird für  " + _listeLzz.size() + " Langzeitzaehlstellendaten durchgeführt.";
		}
		_gui.getLbLangZeitZaehlStellenAuswahl().setText(text);
		_gui.getLbLangZeitZaehlStellenAuswahl().getParent().layout();

		// Reloading needs at least one selected station and an available archive.
		_gui.getBtnTablNeuLaden()
				.setEnabled(_listeLzz.size() > 0 && DavArchivVew.getInstanz().istArchivVerfuegbar());
	}

	/**
	 * Repräsentiert ein Pufferabruf Objekt. Beinhaltet alle relevanten Informationen für einen Eintrag in der
	 * Tabelle und die Anfragen an den Datenverteiler bzw. das Archivsystem.
	 */
	class PufferabrufObjekt
	{
		/** Status je Stunde für farbige Markierungen in der Tabelle */
		private Status[] _arStundenStatus;

		private long _datum;

		private De _de;

		private Fahrbahnen _fs;

		private ZaehlStelle _zs;

		/**
		 * Konstruktor: Initialisiert alle Attribute der Klasse
		 */
		private PufferabrufObjekt(ZaehlStelle zs, Fahrbahnen fs, De de, long datum)
		{
			_zs = zs;
			_fs = fs;
			_de = de;
			_datum = datum;
			// Every hour starts as FEHLER. Only a matching archive record in
			// archivAnfragePufferAbruf turns it to OK.
			_arStundenStatus = new Status[24]; // Anzahl der Stunden eines Tages
			for(int i = 0; i < 24; i++)
			{
				_arStundenStatus[i] = Status.FEHLER;
			}
		}
	}// PufferabrufObjekt

	/**
	 * Implementierung des LabelProvider
	 */
	class TableLabelProvider implements ITableLabelProvider, ITableColorProvider
	{
		public void addListener(ILabelProviderListener listener)
		{
		}

		public void dispose()
		{
		}

		public Color getBackground(Object element, int columnIndex)
		{
			// Columns from index 5 on map to hours: column 5 is hour 0 and column 28 is hour 23.
			// Columns 0 to 4 get the default colour.
			if(columnIndex >= AR_STUNDEN_INDEX_ANFANG && element instanceof PufferabrufObjekt)
			{
				PufferabrufObjekt po = (PufferabrufObjekt)element;
				return po._arStundenStatus[columnIndex - AR_STUNDEN_INDEX_ANFANG]._farbe;
			}

			return null;
		}

		public Image getColumnImage(Object element, int columnIndex)
		{
			return null;
		}

		public String getColumnText(Object element, int columnIndex)
		{
			if(element instanceof PufferabrufObjekt)
			{
				PufferabrufObjekt po = (PufferabrufObjekt)element;
				switch(columnIndex)
				{
					case 0: // Checkbox
						return "";
					case 1: // Datum
						return DatumFunktionen.getDatumAlsString(po._datum);
					case 2: // Name der Zählstelle
						return po._zs.getSystemObjekt().getNameOrPidOrId();
					case 3: // Fahrstreifen
						return po._fs.getSystemObjekt().getNameOrPidOrId();
					case 4: // Quelle des Fahrstreifens
						return po._de.getSystemObjekt().getPidOrNameOrId();
					default:
						// The upper bound keeps the index inside the 24 hours. Any other column
						// falls through to "???".
						if(columnIndex >= AR_STUNDEN_INDEX_ANFANG
								&& columnIndex < AR_STUNDEN_INDEX_ANFANG + AR_STUNDEN_LAENGE)
						{
							return po._arStundenStatus[columnIndex - AR_STUNDEN_INDEX_ANFANG]._status;
						}
						break;
				}
			}
			// "???" appears for elements that are not PufferabrufObjekt and for columns outside 0
			// to 28.
			return "???";
		}

		public Color getForeground(Object element, int columnIndex)
		{
			return null;
		}

		public boolean isLabelProperty(Object element, String property)
		{
			return false;
		}

		public void removeListener(ILabelProviderListener listener)
		{
		}

	} // LabelProvider
}

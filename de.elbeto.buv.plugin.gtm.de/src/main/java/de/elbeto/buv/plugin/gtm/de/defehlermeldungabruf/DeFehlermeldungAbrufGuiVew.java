/*
 * Shows, for each device object in the current tree selection, the latest DE error status received
 * from the data distributor, and lets the user send a block request for error messages to all of
 * them. The constructor turns the selection into an ordered map from object to table row.
 * initialisiereGui must run next: it creates the table, adds the rows in map order and only then
 * subscribes, because update writes into _tabVew. update runs on the SWT display thread, fills the
 * row cells and replaces changed rows by their map position. Every access to the shared map is
 * synchronized on it, and abmeldenDav undoes the subscriptions.
 */
package de.elbeto.buv.plugin.gtm.de.defehlermeldungabruf;

import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.ClientReceiverInterface;
import de.bsvrz.dav.daf.main.ClientSenderInterface;
import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.ReceiveOptions;
import de.bsvrz.dav.daf.main.ReceiverRole;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.SenderRole;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.basislib.viewsnavi.lib.INaviElement;
import de.elbeto.buv.plugin.gtm.de.defehlermeldungabruf.DeFehlermeldungAbrufTabellenInfo.SpaltenInfo;
import de.elbeto.buv.plugin.gtm.de.lib.DeLegende;
import de.elbeto.buv.plugin.gtm.de.lib.ModelListen;
import de.elbeto.buv.plugin.gtm.de.lib.WertDeFehler;
import de.elbeto.buv.plugin.gtm.de.lib.WertKanalStatus;
import de.elbeto.buv.plugin.gtm.navigation.selektion.SelektionVew;
import de.elbeto.buv.plugin.gtm.tabelle.TabellenVew;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabFunk;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabellenAktionen.Aktion;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabellenEinstellungen;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabellenEinstellungen.Att;
import de.elbeto.buv.plugin.gtm.tabelle.model.Status;
import de.elbeto.buv.plugin.gtm.tabelle.model.Wert;
import de.elbeto.buv.plugin.gtm.tabelle.model.WertDatum;
import de.elbeto.buv.plugin.gtm.tabelle.model.WertSoMitParents;
import de.elbeto.buv.plugin.gtm.tabelle.model.WertText;
import de.elbeto.buv.plugin.gtm.tabelle.model.Zeile;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;

/**
 * Acts as receiver for the error answers, as sender for the block requests and as navigation entry
 * that describes the selected objects.
 */
class DeFehlermeldungAbrufGuiVew implements ClientReceiverInterface, ClientSenderInterface, INaviElement {

	private static final String GTM_NAVI_GRUPPE = "DE-Fehlermeldung";
	
	// Attributgruppen
	private static final String ATG_DE_FEHLER = "atg.tlsGloDeFehler";	
	private static final String ATG_DE_BLOCK_ABRUF = "atg.tlsGloDeBlockAbruf";
	
	// Aspekte
	private static final String ASPEKT_ANTWORT = "asp.tlsAntwort";
	private static final String ASPEKT_ABRUF_ = "asp.tlsAbruf";
	
	// Attribute
	private static final String ATT_DEKanalStatus = "DEKanalStatus";
	private static final String ATT_DEFehlerStatus = "DEFehlerStatus";
	private static final String ATT_DEProjektierungsStatus = "DEProjektierungsStatus";
	private static final String ATT_HerstellerDefinierterCode = "HerstellerDefinierterCode";
	private static final String ATT_Hersteller = "Hersteller";

	/**
	 * These are static yet assigned again in every constructor call, so update, the subscription
	 * methods and the send method use whatever instance last assigned them.
	 */
	private static DataDescription _ddDeFehlerAntwort;
	private static DataDescription _ddDeBlockAbruf;;
	
	/**
	 * The insertion order is the selection order and also the order in which initialisiereGui adds
	 * rows to the table; update uses an object's position here as its row index. Keys are only
	 * added in the constructor.
	 */
	private final LinkedHashMap<SystemObject, Zeile> _mapSoZeilen = new LinkedHashMap<SystemObject, Zeile>();
	
	
	private final DeFehlermeldungAbrufGui _gui;
	private final String _viewId;
	private final String _viewSecondId;
	private final ClientDavInterface _dav;
	
	private final DeFehlermeldungAbrufTabellenInfo _tabInfo;
	private final TabellenEinstellungen _tabEinstellungen;
	private TabellenVew _tabVew;
	


	DeFehlermeldungAbrufGuiVew(DeFehlermeldungAbrufGui gui, String viewId, String viewSecondId) {
		_gui = gui;
		_viewId = viewId;
		_viewSecondId = viewSecondId;

		// The connection comes from the shared DaV singleton and is used for data model lookups,
		// subscriptions and sending.
		_dav = DavDatenVew.getInstanz().getDav();

		DataModel dataModel = _dav.getDataModel();
		_ddDeFehlerAntwort = new DataDescription(dataModel.getAttributeGroup(ATG_DE_FEHLER),
				dataModel.getAspect(ASPEKT_ANTWORT));
		_ddDeBlockAbruf = new DataDescription(dataModel.getAttributeGroup(ATG_DE_BLOCK_ABRUF),
				dataModel.getAspect(ASPEKT_ABRUF_));

		_tabInfo = new DeFehlermeldungAbrufTabellenInfo();
		_tabEinstellungen = new TabellenEinstellungen();

		// alle Geräte-Elemente hinzufügen
		LinkedHashMap<SystemObject, List<String>> mapSoMitParents = SelektionVew.getInstanz().getBaumSelektion()
				.getSoMitParentsGefiltertNachSoTyp();
		// The map is locked here too, so every access to it follows the same rule.
		synchronized (_mapSoZeilen) {
			for (SystemObject so : mapSoMitParents.keySet()) {
				Zeile zeile = new Zeile();
				// verpackt das SO und dessen Parents, um das Anzeigen des Knotenpfades in der Tabelle zu erreichen
				zeile.addWert(_tabInfo.getSpalte(SpaltenInfo.Objekt), new WertSoMitParents(so, mapSoMitParents.get(so)));
				_mapSoZeilen.put(so, zeile);
			}
		}
	}

	@Override
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
		// muss überschrieben werden, darf jedoch leer sein
	}

	@Override
	public String getNaviGruppe() {
		return GTM_NAVI_GRUPPE;
	}
	
	@Override
	public String getNaviInfo() {
		// Once the GUI is disposed, an empty string is returned instead of reading the map.
		if (_gui.isDisposed()) {
			return "";
		}
		List<SystemObject> listeSo;
		synchronized (_mapSoZeilen) {
			listeSo = new ArrayList<SystemObject>(_mapSoZeilen.keySet());
		}
		
		// At most ten identifiers are listed, one per line. i starts at 1 and the loop breaks once
		// it exceeds 10, which is after the tenth append. With 12 objects this gives 10 lines plus
		// "..."; with exactly 10 there is no ellipsis.
		int max = 10;
		StringBuilder knoten = new StringBuilder();
		int i = 1;
		for (SystemObject so : listeSo) {
			knoten.append(String.format("%s%n", so.getPidOrNameOrId()));
			i++;
			if (i > max) {
				break;
			}
		}
		if (listeSo.size() > max) {
			knoten.append(String.format("...%n"));
		}
		return knoten.toString();
	}
	
	@Override
	public String getNaviText() {
		if (_gui.isDisposed()) {
			return "";
		}
		// The keys are copied under the lock so the text is built without holding it.
		List<SystemObject> listeSo;
		synchronized (_mapSoZeilen) {
			listeSo = new ArrayList<SystemObject>(_mapSoZeilen.keySet());
		}
		StringBuilder knoten = new StringBuilder();
		// Shows the first identifier, plus the total count when there are more. Three objects give
		// "first... <3 DE>"; an empty selection gives "".
		if (listeSo.size() > 0) {
			knoten.append(listeSo.get(0).getPidOrNameOrId());
			if (listeSo.size() > 1) {
				knoten.append(String.format("... <%s DE>", listeSo.size()));
			}
		}
		return knoten.toString();
	}
	
	@Override
	public String getViewId() {
		return _viewId;
	}
	
	@Override
	public String getViewSecondId() {
		return _viewSecondId;
	}
	
	/**
	 * Returns true for every object and description, so requests for sending are never refused
	 * here.
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		return true;
	}

	@Override
	public void update(ResultData[] resultData) {
		// syncExec blocks the calling data distributor thread until the table has been changed on
		// the display thread, which is the only thread allowed to touch the widgets.
		Display.getDefault().syncExec(() -> {
			
			synchronized(_mapSoZeilen) {
				List<SystemObject> listeSo = new ArrayList<SystemObject>();
				for (ResultData result : resultData) {
					SystemObject so = result.getObject();
					// Results for objects outside the selection are ignored. Every other object is
					// queued for a row refresh, even when nothing below changes its row.
					if (_mapSoZeilen.get(so) == null) {
						continue;
					}
					listeSo.add(so);
					if (result.hasData()) {
						// Only the error answer description fills cells. A result with data under
						// any other description leaves the row as it is, although it is still
						// replaced below.
						if (result.getDataDescription().equals(_ddDeFehlerAntwort)) {
							WertDatum wertDatum = new WertDatum(result.getDataTime());
							Data data = result.getData();							
							ModelListen.KanalStatus kanalStatus = ModelListen.KanalStatus.getKanalStatus(data.getTextValue(ATT_DEKanalStatus).getText());
							// A channel status of aktiv maps to KANAL_OK and passiv to
							// KANAL_FEHLER. Any other value gets a null status.
							Status statusKS = kanalStatus.equals(ModelListen.KanalStatus.aktiv) 
									? ModelListen.KANAL_OK : kanalStatus.equals(ModelListen.KanalStatus.passiv) 
									? ModelListen.KANAL_FEHLER : null;
							ModelListen.DeFehler deFehler = ModelListen.DeFehler.getDeFehler(data.getTextValue(ATT_DEFehlerStatus).getText());
							// Every error value other than OK is shown with the error status
							// colour.
							Status statusDF = deFehler.equals(ModelListen.DeFehler.OK) 
									? ModelListen.STATUS_DE_OK_2 : ModelListen.STATUS_DE_FEHLER_2;
							
							_mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(SpaltenInfo.Datenzeit_DEFehlerStatus), wertDatum);
							_mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(SpaltenInfo.DEFehlerStatus), new WertDeFehler(deFehler, statusDF));
							_mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(SpaltenInfo.DEKanalStatus), new WertKanalStatus(kanalStatus, statusKS));
							_mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(SpaltenInfo.DEProjektierungsStatus), new WertText(data.getTextValue(ATT_DEProjektierungsStatus).getText()));
							_mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(SpaltenInfo.HerstellerDefinierterCode), new WertText(data.getTextValue(ATT_HerstellerDefinierterCode).getText()));
							_mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(SpaltenInfo.Hersteller), new WertText(data.getTextValue(ATT_Hersteller).getText()));
						}

					} else {
						// Without data, the result's data state becomes a status. The error status
						// column shows the status text, while the other columns stay empty but
						// carry the status for colouring. The time cell also carries the status.
						Status status = TabFunk.konvertiereStatus(result.getDataState());
						Wert<?> wertStatus = new WertText(status.getText(), status);
						Wert<?> wertStatusOhneTxt = new WertText("", status);
						WertDatum wertDatum = new WertDatum(result.getDataTime(), status);
						
						if (result.getDataDescription().equals(_ddDeFehlerAntwort)) {
							_mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(SpaltenInfo.Datenzeit_DEFehlerStatus), wertDatum);
							_mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(SpaltenInfo.DEFehlerStatus), wertStatus);
							_mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(SpaltenInfo.DEKanalStatus), wertStatusOhneTxt);
							_mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(SpaltenInfo.DEProjektierungsStatus), wertStatusOhneTxt);
							_mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(SpaltenInfo.HerstellerDefinierterCode), wertStatusOhneTxt);
							_mapSoZeilen.get(so).addWert(_tabInfo.getSpalte(SpaltenInfo.Hersteller), wertStatusOhneTxt);
						}
					}
				}
				for (SystemObject so : listeSo) {
					Zeile zeile = _mapSoZeilen.get(so);
					// The position in the map is used as the row index, since the rows were
					// inserted in map order. A key copy is made for each refreshed object, so the
					// cost grows with selection size times refreshed objects.
					int index = new ArrayList<SystemObject>(_mapSoZeilen.keySet()).indexOf(so);			
					_tabVew.ersetzeZeile(zeile, index);					
				}
			}
		});
	}

	/**
	 * Removes the receiver subscriptions first, then the sender subscriptions, for every selected
	 * object. A failure for one object is logged and the loop goes on. The outer catch logs
	 * failures of the iteration itself.
	 */
	void abmeldenDav() {
		boolean istOk = true;
		String txt = "Fehler bei der DaV-Abmeldung";
		String msg = String.format("%s: einige Objekte konnten nicht vom Datenverteiler abgemeldet werden!%n%n (siehe ErrorLog unten)", txt);
		synchronized(_mapSoZeilen) {
			try {
				for (SystemObject so : _mapSoZeilen.keySet()) {
					DataDescription dd = _ddDeFehlerAntwort;
					try {
						_dav.unsubscribeReceiver(this, so, dd);
					} catch (Exception e) {
						istOk = false;
						Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de", String.format("%s: <%s> <%s>", txt, so.getPidOrNameOrId(), dd), e);
					}
				}
			} catch (Exception e) {
				istOk = false;
				Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de", msg, e);
			}
			try {
				for (SystemObject so : _mapSoZeilen.keySet()) {
					DataDescription dd = _ddDeBlockAbruf;
					try {
						_dav.unsubscribeSender(this, so, dd);
					} catch (Exception e) {
						istOk = false;
						Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de", String.format("%s: <%s> <%s>", txt, so.getPidOrNameOrId(), dd), e);
					}
				}
			} catch (Exception e) {
				istOk = false;
				Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de", msg, e);
			}
		}
		// A single error dialog reports any failure, opened after the lock has been released.
		if (!istOk) {
			MessageDialog.openError(_gui.getShell(), "Fehler", msg);
		}

	}
	
	/**
	 * Mirrors abmeldenDav: receiver subscriptions with the delayed receive option come first, then
	 * sender subscriptions. Per-object failures are logged and summed up in one dialog.
	 */
	private void anmeldenDav() {
		boolean istOk = true;
		String txt = "Fehler bei der DaV-Anmeldung";
		String msg = String.format("%s: einige Objekte konnten nicht beim Datenverteiler angemeldet werden!%n%n (siehe ErrorLog unten)", txt);
		synchronized(_mapSoZeilen) {
			try {
				for (SystemObject so : _mapSoZeilen.keySet()) {
					DataDescription dd = _ddDeFehlerAntwort;
					try {
						_dav.subscribeReceiver(this, so, dd, ReceiveOptions.delayed(), ReceiverRole.receiver());
					} catch (Exception e) {
						istOk = false;
						Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de", String.format("%s: <%s> <%s>", txt, so.getPidOrNameOrId(), dd), e);
					}
				}
			} catch (Exception e) {
				istOk = false;
				Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de", msg, e);
			}
			try {
				for (SystemObject so : _mapSoZeilen.keySet()) {
					DataDescription dd = _ddDeBlockAbruf;
					try {
						_dav.subscribeSender(this, so, dd, SenderRole.sender());
					} catch (Exception e) {
						istOk = false;
						Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de", String.format("%s: <%s> <%s>", txt, so.getPidOrNameOrId(), dd), e);
					}
				}
			} catch (Exception e) {
				istOk = false;
				Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de", msg, e);
			}
		}
		if (!istOk) {
			MessageDialog.openError(_gui.getShell(), "Fehler", msg);
		}
	}
	
	
	private void btnAktionSelektiert(Aktion aktion) {
		// Runs the table action that the clicked button stands for.
		_tabVew.ausfuehrenAktion(aktion);	
	}



	void btnDeFehlerAbfrageAlleSelektiert() {
		List<SystemObject> listeSo;
		synchronized (_mapSoZeilen) {
			// The keys are copied so that the lock is not held while sendenDeFehlerAbfrage shows
			// its dialogs.
			listeSo = new ArrayList<SystemObject>(_mapSoZeilen.keySet());
		}
		sendenDeFehlerAbfrage(listeSo);
	}

	
	void btnLegendeSelektiert() {
		// The legend dialog gets the legend list from the table info and opens at a fixed size of
		// 750 by 450.
		DeLegende dialog = new DeLegende(_gui.getShell(), _tabInfo.getListelegende());
		dialog.setSize(750, 450);
		dialog.open();
	}
	
	void cbtnObjektHierarchieSelektiert() {
		boolean wert = _gui.getCbtnObjektHierarchie().getSelection(); 
		// The checkbox value is stored in the table settings first, so that the table reads the
		// new value when it is told about the change.
		_tabEinstellungen.set(TabellenEinstellungen.Att.ObjekteMitHierarchie, wert);		
		_tabVew.einstellungGeaendert(TabellenEinstellungen.Att.ObjekteMitHierarchie);
	}
	
	
	void initialisiereGui() {
		// The checkbox starts with the value already stored in the table settings.
		_gui.getCbtnObjektHierarchie().setSelection((Boolean) _tabEinstellungen.get(Att.ObjekteMitHierarchie));
		
		// Aktions-Buttons
		List<Aktion> listeTabellenAktionen = _tabInfo.getGuiTabellenAktionen();
		if (!listeTabellenAktionen.isEmpty()) {
			// The grid has one column per action, so all buttons sit in one row. With no actions,
			// the composite is disposed instead.
			_gui.getCompTabelleAktionen().setLayout(new GridLayout(listeTabellenAktionen.size(), false));
			for (Aktion aktion : listeTabellenAktionen) {
				Button btn = new Button(_gui.getCompTabelleAktionen(), SWT.NONE);
				// A button shows its icon when there is one, otherwise its text.
				if (aktion._icon != null) {
					btn.setImage(aktion._icon);
				} else {
					btn.setText(aktion._txt);
				}
				btn.setToolTipText(aktion._info);
				btn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
				// For the print and reset buttons, the default layout data set above is replaced
				// by one with a 30-pixel indent, which sets them apart from the others.
				if (aktion == Aktion.Drucken || aktion == Aktion.DarstellungZuruecksetzen) {
					GridData gd_btn = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
					gd_btn.horizontalIndent = 30;
					btn.setLayoutData(gd_btn);
				}
				btn.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// The listener captures the action of this loop pass, so each button
						// forwards its own action.
						btnAktionSelektiert(aktion);
					}
				});
			}
		} else {
			_gui.getCompTabelleAktionen().dispose();
		}
		
		// Tabelle erzeugen und die Zeilen eintragen
		_tabVew = new TabellenVew(_gui.getCompTabelle(), _tabInfo, _tabEinstellungen);
		// Spalten mit Statusinformation werden entsprechend der Information farblich unterlegt
		for (SpaltenInfo spalte : _tabInfo.getListeSpaltenInfo()) {
			if (spalte.status != null) {
				// The status name and column index are registered as a label, which the table uses
				// for colouring.
				_tabVew.addNatTableColumnLabelAccumulator(spalte.status.getName(), spalte.getIndex());
			}
		}
				
		synchronized (_mapSoZeilen) {
			for (Zeile zeile : _mapSoZeilen.values()) {
				// Rows go in in map order, which the row index lookup in update relies on.
				_tabVew.einfuegenNeueZeile(zeile);
			}
		}
		
		// Subscribing comes last because update writes into _tabVew, which only exists from this
		// point on.
		anmeldenDav();
		_gui.aktualisiereScrolledComposite();
	}

	private void sendenDeFehlerAbfrage(List<SystemObject> listeSo) {
		// Nothing is sent unless the user confirms. The question shows how many objects will
		// receive the request.
		if (!MessageDialog.openConfirm(_gui.getShell(), "Bestätigung", 
				String.format("Soll eine DE-Fehlerabfrage an %s DE gesendet werden?", listeSo.size()))) {
			return;
		}
		
		int anzErfolgreich = 0;
		StringBuilder txtSoGesendet = new StringBuilder();	
		// The request is sent under the block request description. Its attribute group and aspect
		// pids are put into the log texts.
		DataDescription dd = _ddDeBlockAbruf;
		String txtDd = String.format("%s %s",
				dd.getAttributeGroup().getPid(),
				dd.getAspect().getPid());

		for (SystemObject so : listeSo) {
			try {
				// A new data record is created for each object, and its three text attributes are
				// set to fixed values.
				Data daten = _dav.createData(_dav.getDataModel().getAttributeGroup(ATG_DE_BLOCK_ABRUF));
				daten.getTextValue("JobNummer").setText("1");
				daten.getTextValue("ID").setText("Fehlermeldungen");
				daten.getTextValue("Typ").setText("1");
				// The record is stamped with the current time and sent for this object; a failure
				// is logged and counted as unsent.
				ResultData resultData = new ResultData(so, dd, System.currentTimeMillis(), daten);
				_dav.sendData(resultData);
				txtSoGesendet.append(String.format("%s%n", so.getPidOrNameOrId()));
				anzErfolgreich++;
			} catch (Exception e) {
				Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de", String.format("Fehler beim Senden der Daten: <%s> <%s>", txtDd, so.getPidOrNameOrId()), e);
			}
		}
		// Only objects sent without an exception are listed in the info log.
		if (anzErfolgreich > 0) {
			Log.zeige(Log.INFO, "de.elbeto.buv.plugin.gtm.de", String.format("Daten <%s> für folgende %s DE wurden erfolgreich an Datenverteiler gesendet:%n%s", txtDd, anzErfolgreich, txtSoGesendet));
		}
		// For example, with 5 objects where one send throws, the log lists 4 objects. The error
		// dialog then reports 4 DE sent and 1 DE failed; the information dialog appears only when
		// all were sent.
		if (anzErfolgreich != listeSo.size()) {
			MessageDialog.openError(_gui.getShell(), "Fehler", 
					String.format("%s%n%n%s%s%s%n%s%s%s%n%n%s", 
							"Einige Daten konnten nicht an Datenverteiler gesendet werden!", 
							"Erfolgreich gesendet: ", anzErfolgreich, " DE", 
							"Fehler beim Senden der Daten: ", listeSo.size() - anzErfolgreich, " DE", 
							"(siehe ErrorLog unten)"));
		} else {
			MessageDialog.openInformation(_gui.getShell(), "Information", 
					String.format("Daten für alle (%s) DE wurden erfolgreich an Datenverteiler gesendet", anzErfolgreich));
		}
	}

}

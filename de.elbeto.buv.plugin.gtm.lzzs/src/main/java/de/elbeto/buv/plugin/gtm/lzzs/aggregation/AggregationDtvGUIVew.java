package de.elbeto.buv.plugin.gtm.lzzs.aggregation;

import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.ReceiveOptions;
import de.bsvrz.dav.daf.main.ReceiverRole;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.SendSubscriptionNotConfirmed;
import de.bsvrz.dav.daf.main.SenderRole;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.lib.DatenVewLzzs;
import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;
import de.elbeto.buv.elbeto.lib.gui.GuiFunktionen;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.plugin.gtm.navigation.lib.LzzsAuswahlDialogGUI;
import de.elbeto.buv.plugin.gtm.navigation.lib.LzzsAuswahlFunktionen;
import de.elbeto.buv.plugin.gtm.navigation.selektion.SelektionVew;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * View Klasse fuer die Oberflaeche zum Anfordern der Langzeitzaehlstellen Aggregation Datenverteiler.
 */
public class AggregationDtvGUIVew {

  /** ID des Aspektes zum Steuern der Aggregation. */
  private static final String ASPEKT_FUER_STEUERUNG = "asp.anfrage";

  /** ID des Aspektes zum Abrufen des Aggregation-Status. */
  private static final String ASPEKT_FUER_STATUS = "asp.aggrLzzsDtvStatus";

  /** ID der Attributegroup zum Steuern der Aggregation. */
  private static final String ATG_AGGR_STEUERUNG = "atg.aggrLzzsDtvSteuerung";

  /** ID der Attributegroup zum Abrufen des Aggregation-Status. */
  private static final String ATG_AGGR_STATUS = "atg.aggrLzzsDtvStatus";

  /**
   * GUI zum Berechnen der Aggregationen der Langzeitzaehlstellen Datenverteiler.
   */
  private AggregationDtvGUI _gui;

  /** Dav Verbindung. */
  private ClientDavInterface _dav;

  /** Dav Konfigurationsdaten. */
  private DataModel _davKonf;

  /**
   * Verwaltungsobjekt zum Anfordern der Aggregations.
   */
  private SystemObject _verwaltungsObjektAggrLzzs;

  /** Liste der selektierten Zaehlstellen. */
  List<ZaehlStelle> _listeZs = new ArrayList<>();

  /**
   * Konstruktor. Die aufrufende GUI wird gesetzt.
   * 
   * @param gui
   *          GUI der Sicht
   */
  protected AggregationDtvGUIVew( final AggregationDtvGUI gui ) {
    _gui = gui;
    _dav = DavDatenVew.getInstanz().getDav();
    // The DAV connection must already exist, because its data model is read at once and used for
    // every later lookup.
    _davKonf = _dav.getDataModel();
  }

  /**
   * Meldet die Anmeldungen am Datenverteiler ab.
   */
  public void abmeldenDav() {
    // These descriptions must equal the ones used when subscribing, or the unsubscribe calls do
    // not match those subscriptions.
    DataDescription datenBeschreibung = new DataDescription( _davKonf.getAttributeGroup( ATG_AGGR_STEUERUNG ), _davKonf
        .getAspect( ASPEKT_FUER_STEUERUNG ) );
    DataDescription datenBeschreibung2 = new DataDescription( _davKonf.getAttributeGroup( ATG_AGGR_STATUS ), _davKonf
        .getAspect( ASPEKT_FUER_STATUS ) );
    try {
      _dav.unsubscribeSender( _gui, _verwaltungsObjektAggrLzzs, datenBeschreibung );
      _dav.unsubscribeReceiver( _gui, _verwaltungsObjektAggrLzzs, datenBeschreibung2 );

    }
    catch( Exception e ) {
      Log.zeigeInterneMultiMeldung( "de.elbeto.buv.plugin.gtm.lzzs",
          "Probleme beim Abmelden der Systemobejkte vom Datenverteiler.", e );
      MessageDialog.openError( _gui.getShell(), "Fehler",
          "Probleme beim Abmelden der Systemobejkte vom Datenverteiler." );

    }
  }

  /**
   * Fuehrt die Anmeldung am Datenverteiler als Sender fuer die Anfrage und als Empfaenger fuer den Status durch.
   * 
   * Zuerst versucht die Methode das Verwaltungsobjekt zu ermitteln. Mit dem Systemobjekt wird dann die Anmeldung
   * durchgefuehrt.
   * 
   * Bei keiner Anmeldung am Datenverteiler wird die Meldung auf der Oberflaeche angezeigt.
   */
  protected void anmeldenAggregationDtvAufSendenUndEmfang() {
    final String par = "-pidVerwaltungsObjektAggrLzzsDtv";
    String pidVewObjekt = DavDatenVew.getInstanz().getAufrufParameterAlsString( par );
    // Without the start parameter, a fixed default pid is used.
    if( pidVewObjekt == null ) {
      pidVewObjekt = "aggrLzzsDtv.vewStandard1";
    }
    _verwaltungsObjektAggrLzzs = _davKonf.getObject( pidVewObjekt );
    if( _verwaltungsObjektAggrLzzs != null ) {
      if( !_verwaltungsObjektAggrLzzs.isOfType( "typ.aggrLzzsDtv" ) ) {
        final String meldung = String.format(
            "VerwaltungsObjekt f\u00fcr Aggregation Langzeitz\u00e4hlstellen [%s=%s] ist nicht vom Typ [typ.aggrLzzsDtv] sondern vom Typ [%s].%nVerwaltungsobjekt wird nicht weiter verwendet. Die Sicht ist damit funktionsunf\u00e4hig.",
            par, pidVewObjekt, _verwaltungsObjektAggrLzzs.getType().getPid() );
        Log.zeige( Log.erzeugeMeldung( Status.ERROR, "de.elbeto.buv.plugin.gtm.lzzs", meldung ) );
        MessageDialog.openError( _gui.getShell(), "Fehler", meldung );
        // Clearing the object makes the block below skip both subscriptions.
        _verwaltungsObjektAggrLzzs = null;
      }
    }
    else {
      final String meldung = String.format(
          "VerwaltungsObjekt f\u00fcr Aggregation Langzeitz\u00e4hlstellen [%s=%s] konnte nicht ermittelt werden.%nVerwaltungsobjekt wird nicht weiter verwendet. Die Sicht ist damit funktionsunf\u00e4hig.",
          par, pidVewObjekt );
      Log.zeige( Log.erzeugeMeldung( Status.ERROR, "de.elbeto.buv.plugin.gtm.lzzs", meldung ) );
      MessageDialog.openError( _gui.getShell(), "Fehler", meldung );
    }
    if( _verwaltungsObjektAggrLzzs != null ) {
      DataDescription datenBeschreibung = new DataDescription( _davKonf.getAttributeGroup( ATG_AGGR_STEUERUNG ),
          _davKonf.getAspect( ASPEKT_FUER_STEUERUNG ) );
      try {
        _dav.subscribeSender( _gui, _verwaltungsObjektAggrLzzs, datenBeschreibung, SenderRole.sender() );
      }
      catch( Exception e ) {
        Log.zeige( Log.erzeugeMeldung( Status.ERROR, "de.elbeto.buv.plugin.gtm.lzzs",
            "Es ist ein Fehler bei der Anmeldung als Sender aufgetretten.", e ) );
        MessageDialog.openError( _gui.getShell(), "Fehler",
            "Es ist ein Fehler bei der Anmeldung als Sender aufgetretten (s.Meldung unten im ErrorLog)." );
      }
      datenBeschreibung = new DataDescription( _davKonf.getAttributeGroup( ATG_AGGR_STATUS ), _davKonf
          .getAspect( ASPEKT_FUER_STATUS ) );
      _dav.subscribeReceiver( _gui, _verwaltungsObjektAggrLzzs, datenBeschreibung, ReceiveOptions.normal(),
          ReceiverRole.receiver() );
    }
  }

  /**
   * Verarbeitung des Selektion-Button.
   */
  protected void btnAggregationSelektiert() {
    final long von = _gui.getDzVon().getDatum().getTime();
    final long bis = _gui.getDzBis().getDatum().getTime();
    final boolean berechneDTVTag = _gui.getCbtnDtvTag().getSelection();
    final boolean berechneDTVMonat = _gui.getCbtnDtvMonat().getSelection();
    final boolean berechneDTVQuartal = _gui.getCbtnDtvQuartal().getSelection();
    final boolean berechneDTVJahr = _gui.getCbtnDtvJahr().getSelection();
    final boolean berechneMSVJahr = _gui.getCbtnMsvJahr().getSelection();

    List<String> listeLzzs = new ArrayList<String>();
    for( ZaehlStelle zs: _listeZs ) {
      // Stations go into the request by pid, or by id if they have no pid, in selection order.
      listeLzzs.add( zs.getSystemObjekt().getPidOrId() );
    }

    Data daten = _dav.createData( _davKonf.getAttributeGroup( ATG_AGGR_STEUERUNG ) );

    daten.getTimeValue( "von" ).setMillis( von );
    daten.getTimeValue( "bis" ).setMillis( bis );
    // The flags are sent as the texts "Ja" and "Nein", not as booleans.
    daten.getTextValue( "berechneDTVTag" ).setText( berechneDTVTag ? "Ja" : "Nein" );
    daten.getTextValue( "berechneDTVMonat" ).setText( berechneDTVMonat ? "Ja" : "Nein" );
    daten.getTextValue( "berechneDTVQuartal" ).setText( berechneDTVQuartal ? "Ja" : "Nein" );
    daten.getTextValue( "berechneDTVJahr" ).setText( berechneDTVJahr ? "Ja" : "Nein" );
    daten.getTextValue( "berechneMSVJahr" ).setText( berechneMSVJahr ? "Ja" : "Nein" );

    Data.Array liste = daten.getArray( "Lzzs" );
    // The array length must be set before its items are filled. With 3 stations, items 0 to 2
    // exist.
    liste.setLength( listeLzzs.size() );

    for( int i = 0; i < listeLzzs.size(); i++ ) {
      liste.getItem( i ).asTextValue().setText( listeLzzs.get( i ) );
    }

    final DataDescription datenBeschreibung = new DataDescription( _davKonf
        .getAttributeGroup( ATG_AGGR_STEUERUNG ), _davKonf.getAspect( ASPEKT_FUER_STEUERUNG ) );

    // Only a missing management object or a missing send permission clears this flag. Other
    // exceptions from sendData propagate to the caller.
    boolean erfolgreich = _verwaltungsObjektAggrLzzs != null;
    try {
      if( erfolgreich ) {
        _dav.sendData( new ResultData( _verwaltungsObjektAggrLzzs, datenBeschreibung, System.currentTimeMillis(), daten ) );
      }

    }
    catch( final SendSubscriptionNotConfirmed e ) {
      erfolgreich = false;
      Log.zeige( Log.erzeugeMeldung( Status.ERROR, "de.elbeto.buv.plugin.gtm.lzzs",
          "Versuch des Versands von Steurunginformationen ohne Sendefreigabe", e ) );
    }
    if( erfolgreich ) {
      MessageDialog.openInformation( _gui.getShell(), "Information", new StringBuilder(
          "Der Auftrag wurde versandt." ).append( Konstanten.NEWLINE ).append( Konstanten.NEWLINE )
          .append(
              "Die Fortschrittanzeige und Meldung werden eventuell nicht angezeigt, da die Auftragsabarbeitung eventuell erst zu einem sp\u00e4teren Zeitpunkt stattfindet." )
          .toString() );
      // The button is locked so the same request is not sent twice at once. A background thread
      // waits 4000 ms (4 s) and then works out the enabled state again.
      _gui.getBtnSenden().setEnabled( false );
      // Button fuer kurze Zeit sperren, danach den Enabled-Wert neu bestimmen
      Thread tBlockieren = new Thread() {

        @Override
        public void run() {
          try {
            Thread.sleep( 4000 );
            // Widgets may only be touched on the SWT display thread. The view may have been closed
            // during the wait, hence the dispose check.
            PlatformUI.getWorkbench().getDisplay().asyncExec( new Runnable() {

              @Override
              public void run() {
                if( !_gui.isDisposed() ) {
                  setzeEnabledWertFuerAggregationButton();
                }
              }
            } );

          }
          catch( InterruptedException e ) {
            Log.zeigeInterneMeldung( "de.elbeto.buv.plugin.gtm.lzzs", e );
          }
        }
      };
      tBlockieren.start();

    }
    else {
      MessageDialog.openError( _gui.getShell(), "Fehler",
          "Der Auftrag wurde nicht versandt (siehe Meldung unten im ErrorLog)." );
    }

  }

  /**
   * Schliesst das Sichtfenster.
   */
  protected void btnSchliessenSelektiert() {
    GuiFunktionen.schliesseGUI( _gui.getParent(), "de.elbeto.buv.plugin.gtm.lzzs.aggregation.view" );
  }

  /**
   * Verarbeitung des Button um alle Zaehlstellen selektieren.
   */
  protected void btnZaehlstellenAuswahlAlleSelektiert() {
    // A new list is filled, so the list held by DatenVew is not kept directly.
    _listeZs = new ArrayList<>();
    _listeZs.addAll( DatenVewLzzs.getInstanz().getListeZaehlStellen() );
    zeigeAnzahlSelektierterZaehlstellen();
    setzeEnabledWertFuerAggregationButton();
  }

  /**
   * Verarbeitung des Button um die Selektion der Zaehlstellen aufzurufen.
   */
  protected void btnZaehlstellenAuswahlSelektiert() {
    _listeZs = LzzsAuswahlFunktionen.oeffneLzzsAuswahlDialog(
        _gui.getShell(), _listeZs, LzzsAuswahlDialogGUI.LZZS_AUSWAHL.ALLE );
    zeigeAnzahlSelektierterZaehlstellen();
    setzeEnabledWertFuerAggregationButton();
  }

  /**
   * Das selektieren einer der Aggregationen beeinflusst den Enabledwert des Buttons um die Aggregation zu starten.
   */
  protected void cbtnAggrParSelektiert() {
    setzeEnabledWertFuerAggregationButton();
  }

  /**
   * Wird ein Datum geaendert, so wird der Wert enabled des Buttons fuer das starten einer Berechnung gesetzt.
   */
  protected void dzDatumSelektiert() {
    setzeEnabledWertFuerAggregationButton();
  }

  /**
   * Ermittelt die Funktionen, deren Rechte die Sicht braucht.
   * 
   * @return Liste der Funktions-IDs
   */
  protected List<String> ermittleListeDerBISFunktionen() {
    List<String> listeFunktionen = new ArrayList<String>();
    listeFunktionen.add( "de.elbeto.buv.gtm.lzzs.aggregationDtv" );
    return listeFunktionen;
  }

  /**
   * Prueft nach einer Aenderung der Rechte, ob die Sicht noch erlaubt ist (sonst wird sie geschlossen).
   * 
   * @param rechte
   *          Rechte je Funktions-ID
   */
  protected void rechteGeaendert( final Map<String, String> rechte ) {
    PlatformUI.getWorkbench().getDisplay().asyncExec( new Runnable() {

      @Override
      public void run() {
        AktionenVew.getInstanz().pruefeRechtFuerView( "de.elbeto.buv.gtm.lzzs.aggregationDtv",
            "de.elbeto.buv.plugin.gtm.lzzs.aggregation.view", "Ansicht 'Aggregation DTV und MSV'" );
      }
    } );
  }

  /**
   * Intialisiert das GUI. <br>
   *
   */
  protected void initialisiereGui() {
    _listeZs = SelektionVew.getInstanz().ermittleListeSelektierterZaehlStellen();
    zeigeAnzahlSelektierterZaehlstellen();

    // The default range covers the whole month that contains letztenMonat, from its first to its
    // last moment.
    final long letztenMonat = DatumFunktionen.getVerschobenenDateTime(
        DatumFunktionen.getInitDateTime(), -1, 0 );

    _gui.getDzVon().setDatum( new Date( DatumFunktionen.getMonatAnfang( letztenMonat ) ) );
    _gui.getDzBis().setDatum( new Date( DatumFunktionen.getMonatEnde( letztenMonat ) ) );
    // Day and month are checked by default, so the send button is enabled at once when stations
    // are selected.
    _gui.getCbtnDtvTag().setSelection( true );
    _gui.getCbtnDtvMonat().setSelection( true );

    setzeEnabledWertFuerAggregationButton();

  }

  /**
   * Der Button zum starten der Aggregation wird auf enabled gesetzt, wenn wenigstens eine Zaehlstelle selektiert
   * wurde, wenigstens eine Aggregation ausgewaehlt wurde und das von Datum nicht nach dem bis Datum liegt.
   */
  private void setzeEnabledWertFuerAggregationButton() {

    final boolean istPar = _gui.getCbtnDtvJahr().getSelection() || _gui.getCbtnDtvMonat().getSelection()
        || _gui.getCbtnDtvQuartal().getSelection() || _gui.getCbtnDtvTag().getSelection()
        || _gui.getCbtnMsvJahr().getSelection();
    final boolean istZs = _listeZs.size() > 0;
    // Equal von and bis dates are allowed. Only von after bis disables the button.
    final boolean istDatum = _gui.getDzVon().getDatum().getTime() <= _gui.getDzBis().getDatum().getTime();

    _gui.getBtnSenden().setEnabled( istZs && istDatum && istPar );
  }

  /**
   * Verarbeitet die vom Datenverteiler empfangenen Statusdaten der Aggregation.
   * 
   * @param results
   *          empfangene Datensaetze
   */
  protected void update( final ResultData[] results ) {

    for( final ResultData ergebnis: results ) {
      // Results without data are skipped, so only real status records change the display.
      if( ergebnis.hasData() ) {

        // The values are read here on the receiving thread. They are passed as final locals into
        // the display-thread runnable.
        final int fortschrittProzent =
            ergebnis.getData().getUnscaledValue( "FortschrittProzent" ).intValue();
        final String statusMeldung = ergebnis.getData().getTextValue( "StatusMeldung" ).getText();

        // The progress bar and message text may only be changed on the SWT display thread.
        PlatformUI.getWorkbench().getDisplay().asyncExec( new Runnable() {

          @Override
          public void run() {
            if( !_gui.isDisposed() ) {

              // Fortschrittsanzeige setzen
              _gui.getPrgFortschrittsanzeige().setSelection( fortschrittProzent );

              // Meldungen anzeigen
              StringBuilder meldung = new StringBuilder( _gui.getTxtMeldungen().getText() );
              // Messages accumulate. Each is followed by a separator line, and the text is never
              // cleared here.
              meldung.append( statusMeldung );
              meldung.append( Konstanten.NEWLINE ).append( "-------------------" ).append(
                  Konstanten.NEWLINE );
              _gui.getTxtMeldungen().setText( meldung.toString() );
              // Moving the caret to the end scrolls to the newest message.
              _gui.getTxtMeldungen().setSelection( _gui.getTxtMeldungen().getCharCount() );
            }
          }
        } );
      }
    }

  }

  /**
   * Zeigt die Anzahle der selektierten Zaehlstellen an.
   * Es wird unterschieden, ob keine, alle oder mehrere (aber nicht alle) selektiert sind.
   */
  private void zeigeAnzahlSelektierterZaehlstellen() {
    String text = null;
    // Only the sizes are compared, so an equal count counts as all. If both lists are empty, the
    // "alle" text is shown instead of "keine".
    if( _listeZs.size() == DatenVewLzzs.getInstanz().getListeZaehlStellen().size() ) {
      text = "Es sind alle Langzeitz\u00e4hlstellen selektiert.";
    }
    else {
      if( _listeZs.size() == 0 ) {
        text = "Es sind keine Langzeitz\u00e4hlstellen selektiert.";
      }
      else {
        text = "Anzahl der selektierten Langzeitz\u00e4hlstellen: " + _listeZs.size();
      }
    }
    _gui.getLbZaehlstellenAnzahl().setText( text );
    // The section is expanded so the updated count is visible.
    _gui.getSectionSteuerung().setExpanded( true );
  }

}

package de.elbeto.buv.gtm.datvew.vew;

import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.ClientReceiverInterface;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.ReceiveOptions;
import de.bsvrz.dav.daf.main.ReceiverRole;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.config.Aspect;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.config.SystemObjectType;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Empfängt die Daten der Attributgruppe <code>atg.tlsGloDeFehler</code> für
 * alle überwachten DE-Objekte und verwaltet deren Fehlerstatus.<br>
 * Die Verwaltung wird nur gestartet, wenn der Aufrufparameter
 * <code>-elbetoGtmDeStatusUeberwachen</code> gesetzt ist. Im Defaultfall ist
 * sie deaktiviert.
 * 
 *
 */
public class DeFehlerVew implements ClientReceiverInterface {

  /**
   * Stellt den Status der De-Fehler dar.
   * 
   *
   */
  public enum DeFehlerStatus {

    /** aktiv, ok */
    AKTIV_OK("ok, aktiv", "ok", "aktiv", KonstantenGUIResource.FARBE_GRUEN),
    /** aktiv, Störung von EAK */
    AKTIV_STOERUNG_EAK("Störung von EAK erkannt, aktiv", "StörEAK", "aktiv", KonstantenGUIResource.FARBE_GELB),
    /** aktiv, Störung von Steuermodul */
    AKTIV_STOERUNG_SM("Störung von SM erkannt, aktiv", "StörSM", "aktiv", KonstantenGUIResource.FARBE_ROT),
    /** passiv, ok */
    PASSIV_OK("ok, passiv", "ok", "passiv", new Color(Display.getCurrent(), 200, 255, 200)),
    /** passiv, Störung von EAK */
    PASSIV_STOERUNG_EAK("Störung von EAK erkannt, passiv", "StörEAK", "passiv",
        new Color(Display.getCurrent(), 255, 255, 200)),
    /** passiv, Störung von Steuermodul */
    PASSIV_STOERUNG_SM("Störung von SM erkannt, passiv", "StörSM", "passiv",
        new Color(Display.getCurrent(), 255, 200, 200)),
    /** keine Daten */
    KEINE_DATEN("keine Daten", "", "", KonstantenGUIResource.FARBE_GRAU),
    /** keine Quelle */
    KEINE_QUELLE("keine Quelle", "", "", KonstantenGUIResource.FARBE_MAGENDA),
    /** Typ DeSys oder DEKanal=255 */
    DE_SYS_UND_255("Typ DeSys oder DEKanal=255", "", "", KonstantenGUIResource.FARBE_WEIS),
    /** unbekannt */
    UNBEKANNT("unbekannt", "", "", KonstantenGUIResource.FARBE_ORANGE);

    /** Die Farbe des Status */
    public final Color farbe;

    /** Die textuelle Beschreibung */
    public final String text;

    /** Die textuelle Beschreibung des Fehlerstatus */
    public final String attDeFehlerStatus;

    /** Die textuelle Beschreibung des Kanalstatus */
    public final String attDeKanalStatus;

    /**
     * Standardkonstruktor.
     * 
     * @param text
     *        die textuelle Beschreibung
     * @param deFehlerStatus
     *        Die textuelle Beschreibung des DE-Fehlerstatus
     * @param deKanalStatus
     *        Die textuelle Beschreibung des DE-Kanalstatus
     * @param farbe
     *        die Hintergrundfarbe in dem der Status dargestellt werden soll
     */
    DeFehlerStatus(final String text, final String deFehlerStatus, final String deKanalStatus, final Color farbe) {
      // The passive colors are created with the display of the thread that first loads this enum,
      // unlike the shared colors taken from KonstantenGUIResource.
      this.text = text;
      attDeFehlerStatus = deFehlerStatus;
      attDeKanalStatus = deKanalStatus;
      this.farbe = farbe;
    }

    /**
     * Ermittelt den Status zu den vorgegebenen Attributwerten.
     *
     * @param statusTextDEFehler
     *        der Text <code>Text aus AttributName:DEFehlerStatus</code>
     * @param statusTextDEKanal
     *        der Text <code>Text aus AttributName:DEKanalStatus</code>
     * @return der erste passende Status oder <code>UNBEKANNT</code>
     */
    public static DeFehlerStatus ermittleStatusFuerDavDaten(final String statusTextDEFehler,
        final String statusTextDEKanal) {
      // Constants are tested in declaration order, and the first one whose two texts both match
      // wins. For example, "StörEAK" with "passiv" gives PASSIV_STOERUNG_EAK. Texts matching no
      // constant yield UNBEKANNT.
      for (DeFehlerStatus st : DeFehlerStatus.values()) {
        if (st.attDeFehlerStatus.equals(statusTextDEFehler) && st.attDeKanalStatus.equals(statusTextDEKanal)) {
          return st;
        }
      }
      return UNBEKANNT;
    }

  }


  /**
   * Klassen, die hier registriert sind, werden über Veränderungen des
   * DE-Fehlerstatus informiert.
   * 
   *
   */
  public interface IDeFehlerAenderung {

    /**
     * Löst nach einer Änderung des Fehlerstatus das Event aus.
     *
     * @param dePids
     *        die Pids bei denen sich der Fehlerstatus geändert hat
     */
    void deFehlerGeaendert(Set<String> dePids);
  }

  /**
   * Menge aller Listener, die über die Änderung des Fehlerstatus benachrichtigt
   * werden sollen.
   */
  private static final Set<IDeFehlerAenderung> mengeDeFehlerAenderungsListener = new HashSet<>();

  /** Singelton-Instanz */
  private static final DeFehlerVew _instanz = new DeFehlerVew();

  /**
   * Mapt den <code>DeFehlerStatus</code> zu den ermittelten DE-Objekte.
   */
  private final Map<String, DeFehlerStatus> _mapDeFehlerStatus = new HashMap<>();

  /**
   * Die Konstante wird zu Beginn einmal festgelegt und gibt an, ob die Vew
   * gestartet wird ( = <code>true</code>) oder nicht.
   */
  private final boolean _deStatusUeberwacht;

  /**
   * Standardkonstruktor.
   */
  private DeFehlerVew() {
    super();

    final String aufrufParameter = "-elbetoGtmDeStatusUeberwachen";
    // The parameter is read once. When it is absent, the default false leaves the map empty and
    // nothing is subscribed.
    _deStatusUeberwacht = DavDatenVew.getInstanz().getAufrufParameterAlsBoolean(aufrufParameter, false);

    // When monitoring is off, getDeFehlerStatus returns UNBEKANNT for every De and no listener is
    // ever notified.
    if (_deStatusUeberwacht) {
      initDaten();
    }
  }

  /**
   * Registriert die Klasse <code>klasse</code> als Empfänger der Events zur
   * Status-Änderung der DE-Objekte.
   *
   * @param klasse
   *        die Klasse, die angemeldet werden soll
   */
  public static void addDeFehlerListener(final IDeFehlerAenderung klasse) {
    // Listeners are kept in a HashSet, so adding the same listener twice has no effect and the
    // notification order is unspecified. The static set keeps each listener until
    // removeDeFehlerListener is called.
    synchronized (mengeDeFehlerAenderungsListener) {
      mengeDeFehlerAenderungsListener.add(klasse);
    }
  }

  /**
   * Benachrichtigt alle registrierten Empfänger über die Änderung des Wertes der
   * DEs mit den übergebenen PIDs.
   *
   * @param dePids
   *        die Menge der PIDs der geänderten DE-Objekte
   */
  private static void benachrichtigeDeFehlerListener(final Set<String> dePids) {
    // Listeners are called while the listener set is locked, so add and remove calls from other
    // threads wait until all listeners have returned. An exception from one listener is logged,
    // and the remaining listeners are still called.
    synchronized (mengeDeFehlerAenderungsListener) {
      for (IDeFehlerAenderung klasse : mengeDeFehlerAenderungsListener) {
        try {
          klasse.deFehlerGeaendert(dePids);
        } catch (Exception e) {
          Log.zeige(Log.WARNUNG, "de.elbeto.buv.gtm.datvew",
              "Fehler bei der Benachrichtigung der Listener über die DeFehler-Status-Änderungen aufgetreten. ", e);
        }
      }
    }
  }

  /**
   * Liefert den <code>DeFehlerStatus</code> der übergebenen De. Wenn keine
   * Datensatz vorliegt, wird <code>UNBEKANNT</code> zurückgeliefert.
   * 
   * @param dePid
   *        die De
   * @return der Fehlerstatus
   */
  public DeFehlerStatus getDeFehlerStatus(final String dePid) {
    // A pid without an entry yields UNBEKANNT; while monitoring is off, this applies to every pid.
    synchronized (_mapDeFehlerStatus) {
      DeFehlerStatus deFehlerStatus = _mapDeFehlerStatus.get(dePid);
      if (deFehlerStatus != null) {
        return deFehlerStatus;
      }
      return DeFehlerStatus.UNBEKANNT;
    }
  }

  /**
   * Liefert den <code>DeFehlerStatus</code> der übergebenen De. Wenn keine
   * Datensatz vorliegt, wird <code>UNBEKANNT</code> zurückgeliefert.
   * 
   * @param so
   *        die De
   * @return der Fehlerstatus
   */
  public DeFehlerStatus getDeFehlerStatus(final SystemObject so) {
    // The map is keyed by pid, so the object is only found through its pid.
    return this.getDeFehlerStatus(so.getPid());
  }

  /**
   * Greift auf die Instanz dieser Singleton-Klasse zu.
   *
   * @return liefert zurück die Instanz dieser Singleton-Klasse
   */
  public static DeFehlerVew getInstanz() {
    return _instanz;
  }

  /**
   * Ermittelt alle vorhandenen DEs, die überwacht werden sollen, und abonniert
   * die ATG <code>atg.tlsGloDeFehler</code>. <br>
   * Das Empfangen der Daten erfolgt verzögert (delayed).
   */
  private void initDaten() {
    ClientDavInterface dav = DavDatenVew.getInstanz().getDav();
    DataModel davKonf = DavDatenVew.getInstanz().getDav().getDataModel();

    AttributeGroup atgDe = davKonf.getAttributeGroup("atg.de");
    // DEs of type DeSys or with channel "255" get the fixed status DE_SYS_UND_255. They are not
    // subscribed, so that status never changes.
    String deKanal255 = "255";

    SystemObjectType typDe = davKonf.getType("typ.de");
    // Without the type typ.de, nothing is subscribed and the map stays empty.
    if (typDe != null) {
      Set<SystemObject> setDe = new HashSet<>();

      // Ordne jedem DE-Objekt einen Anfangsstatus zu. Abonniert werden nur die
      // DEs, die weder vom Typ DeSys sind noch den DEKanal 255 haben
      synchronized (_mapDeFehlerStatus) {
        for (SystemObject so : typDe.getElements()) {
          if (so.isOfType("typ.deSys")) {
            _mapDeFehlerStatus.put(so.getPid(), DeFehlerStatus.DE_SYS_UND_255);
          } else if (so.getConfigurationData(atgDe).getTextValue("DEKanal").getText().equals(deKanal255)) {
            _mapDeFehlerStatus.put(so.getPid(), DeFehlerStatus.DE_SYS_UND_255);
          } else {
            // Every subscribed De gets an entry before the subscription, and update relies on that
            // entry when comparing against the old status.
            _mapDeFehlerStatus.put(so.getPid(), DeFehlerStatus.UNBEKANNT);
            setDe.add(so);
          }
        }
      }

      AttributeGroup atg = davKonf.getAttributeGroup("atg.tlsGloDeFehler");

      Aspect aspekt = davKonf.getAspect("asp.tlsAntwort");
      DataDescription dd = new DataDescription(atg, aspekt);

      // Subscribed only after the map is filled, so incoming data always find an entry for their
      // pid.
      dav.subscribeReceiver(this, setDe, dd, ReceiveOptions.delayed(), ReceiverRole.receiver());
    }
  }

  /**
   * Liefert, ob der DE-Status aus der ATG <code>atg.tlsGloDeFehler</code>
   * überwacht wird ( <code>true</code> ) oder nicht ( <code>false</code> ).
   * Der Aufrufparameter <code>-elbetoGtmDeStatusUeberwachen</code> entscheidet
   * über den Rückgabewert.
   *
   * @return <code>true</code>, wenn die DE-Status Überwacht werden, sonst
   *         <code>false</code>
   */
  public boolean isDeStatusUeberwacht() {
    return _deStatusUeberwacht;
  }

  /**
   * Melde die Klasse <code>klasse</code> von der Statusänderung der DE-Objekte
   * ab.
   *
   * @param klasse
   *        die Klasse, die nicht mehr informiert werden soll
   */
  public static void removeDeFehlerListener(final IDeFehlerAenderung klasse) {
    synchronized (mengeDeFehlerAenderungsListener) {
      mengeDeFehlerAenderungsListener.remove(klasse);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void update(final ResultData[] resultData) {
    // Es können mehrere DE-Objekte verändert werden -> speichere diese in
    // einem Set
    Set<String> setDePids = new HashSet<>();

    // A single call may carry records for several DEs. All changes are collected and reported in
    // one notification.
    for (ResultData ergebnis : resultData) {
      String pid = ergebnis.getObject().getPid();

      DeFehlerStatus deFehlerStatus;

      // Data take precedence. Without data, a missing source is checked before missing data, and
      // any other state gives UNBEKANNT.
      if (ergebnis.hasData()) {
        String attDeFehlerStatus = ergebnis.getData().getTextValue("DEFehlerStatus").getText();
        String attDeKanalStatus = ergebnis.getData().getTextValue("DEKanalStatus").getText();
        deFehlerStatus = DeFehlerStatus.ermittleStatusFuerDavDaten(attDeFehlerStatus, attDeKanalStatus);
      } else if (ergebnis.isNoSourceAvailable()) {
        deFehlerStatus = DeFehlerStatus.KEINE_QUELLE;
      } else if (ergebnis.isNoDataAvailable()) {
        deFehlerStatus = DeFehlerStatus.KEINE_DATEN;
      } else {
        deFehlerStatus = DeFehlerStatus.UNBEKANNT;
      }

      synchronized (_mapDeFehlerStatus) {
        // Only a real change is stored and reported, so a repeated record with the same status
        // triggers no notification. An entry exists for every subscribed pid because initDaten
        // created it.
        if (!_mapDeFehlerStatus.get(pid).equals(deFehlerStatus)) {
          _mapDeFehlerStatus.put(pid, deFehlerStatus);
          setDePids.add(pid);
        }
      }
    }

    // Listeners are called after the map lock is released, so they can query getDeFehlerStatus and
    // see the new values.
    if (!setDePids.isEmpty()) {
      benachrichtigeDeFehlerListener(setDePids);
    }

  }


}

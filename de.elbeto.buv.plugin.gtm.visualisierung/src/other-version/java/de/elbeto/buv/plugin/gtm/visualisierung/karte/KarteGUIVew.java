/*
 * Drives an SWT map view. It loads three bitmap maps and their corner coordinates from CSV files,
 * builds one scaled image per zoom step, and projects ZaehlStelle, Kri2 and test-point positions
 * from WGS84 via UTM into per-bitmap pixel lists. Painting runs through zeichneKarte into a
 * double-buffer image, where lanes and De appear as coloured strokes; the colours come from the De
 * status map that update fills from Datenverteiler results. A mouse move resolves the nearest
 * shown object into one of three position fields, which the HTML tooltip, the context menu and
 * double click then read. anmeldenDavFuerDeFehlerStatusUeberwachung must run before update or any
 * colour lookup, and deaktiviereDaten undoes the subscription and frees the images.
 */
package de.elbeto.buv.plugin.gtm.visualisierung.karte;

import de.bsvrz.buv.plugin.selektion.SelektionsTransfer;
import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.ReceiveOptions;
import de.bsvrz.dav.daf.main.ReceiverRole;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.config.Aspect;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.lib.BaumHilfsFunktionen;
import de.elbeto.buv.gtm.datvew.lib.DatenVew;
import de.elbeto.buv.gtm.datvew.lib.Fahrbahnen;
import de.elbeto.buv.gtm.datvew.lib.Messquerschnitt;
import de.elbeto.buv.gtm.datvew.lib.ZaehlStelle;
import de.elbeto.buv.gtm.datvew.tls.De;
import de.elbeto.buv.gtm.datvew.tls.Geraet;
import de.elbeto.buv.gtm.datvew.tls.Kri2;
import de.elbeto.buv.gtm.datvew.tls.Kri2Vew;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;
import de.elbeto.buv.elbeto.lib.io.CsvLeser;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.plugin.gtm.navigation.tabellenverwaltung.AlleTabellenVerwaltungen;
import de.elbeto.buv.projektlib.aktionen.AktionenVew;
import de.elbeto.buv.projektlib.bundesland.BundeslandVew;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.misc.StringMatcher;

/**
 * Works as the logic half of KarteGUI: the GUI object supplies the widgets and is also handed to
 * the Datenverteiler as receiver, while this class keeps scale, object positions and status.
 * Several static arrays are filled by the constructor, so each new instance recomputes them for
 * all instances.
 */
public class KarteGUIVew {
	
	//**************************************************************
    //** Innere-Enum-Klasse f?r die Status der De
    //**************************************************************
	private static enum DE_FEHLER_STATUS{
		/**
		 * Each constant pairs three things: the readable text shown in the tooltip table, the text
		 * expected in the DEFehlerStatus attribute, and the colour used for strokes and table
		 * cells. update picks KEINE_QUELLE and KEINE_DATEN from the result state rather than from
		 * attribute text.
		 */
		OK("ok", "ok", KonstantenGUIResource.FARBE_GRUEN), //$NON-NLS-1$ //$NON-NLS-2$
		STOERUNG_EAK("St\u00f6rung von EAK erkannt", "St\u00f6rEAK", KonstantenGUIResource.FARBE_GELB), //$NON-NLS-1$ //$NON-NLS-2$
		STOERUNG_SM("St\u00f6rung von SM erkannt", "St\u00f6rSM", KonstantenGUIResource.FARBE_ROT),  //$NON-NLS-1$ //$NON-NLS-2$
		KEINE_QUELLE("keine Quelle", "keineQuelle", KonstantenGUIResource.FARBE_MAGENDA), //$NON-NLS-1$ //$NON-NLS-2$
		KEINE_DATEN("keine Daten", "keineDaten", KonstantenGUIResource.FARBE_GRAU), //$NON-NLS-1$ //$NON-NLS-2$
		/**
		 * UNBEKANNT is the fallback for any text that matches no other constant. It is also the
		 * starting state of every De entered into the status map at subscription time.
		 */
		UNBEKANNT("-", "", KonstantenGUIResource.FARBE_ORANGE); //$NON-NLS-1$ //$NON-NLS-2$
		
		/** Farbe des Status **/
		private final Color farbe;
		/** Status im Klasrtext **/
		private final String status;
		/** Status per Dav **/
		private final String statusDav;

		/**
		 * Standardkonstruktor
		 * 
		 * @param status      Status im Klartext
		 * @param statusDav   Status per Dav
		 * @param farbe       Farbe
		 **/
		private DE_FEHLER_STATUS(String status, String statusDav, Color farbe) {
			this.status = status;
			this.statusDav = statusDav;
			this.farbe = farbe;
		}
		
		/**
		 * Methode ermittelt den Status, bezogen auf deFehlerStatusDav
		 * 
		 * @param deFehlerStatusDav  Wert des Attributs deFehlerStatus 
		 *                           per Dav
		 * @return                   Value des Objekts
		 **/
		private static DE_FEHLER_STATUS ermittleStatusFuerDav(String deFehlerStatusDav) {
			// Linear scan over all constants in declaration order; the statusDav texts all differ,
			// so at most one constant matches. For example, the text StörSM returns STOERUNG_SM,
			// while an unexpected text such as xyz falls through to UNBEKANNT.
			for (DE_FEHLER_STATUS deStatus:values()) {
				if (deStatus.statusDav.equals(deFehlerStatusDav)) {
					return deStatus;
				}
			}
			return UNBEKANNT;
		}

	}

	

    //**************************************************************
    //** Attribute
    //**************************************************************
	//x-Faktoren f?r Vergr?berungen
	private static final float[] AR_MASSSTAB = new float[]{0.5f, 1.0f, 1.5f, 2.0f, 3.0f, 4.0f, 5.0f, 6.0f, 7.0f, 8.0f, 9.0f, 10.0f, 11.0f, 20.0f};
	//Namen f?r die vergr?berungen
	public static final String[] AR_MASSSTAB_NAMEN = new String[]{"50%", "100%", "150%", "200%", "300%", "400%", "500%", "600%", "700%", "800%", "900%", "1000%", "1100%", "2000%"};
	//Liniendicke von Fahrstreifen F?r die vergr?berungen
	private static final int[] AR_MASSTAB_FS_LINIE_BRIETE = new int[]{3, 3, 3, 3, 3, 3, 5, 5, 5, 5, 7, 7, 7, 7};
	//Linienl?nge von Fahrstreifen F?r die vergr?berungen
	private static final int[] AR_MASSTAB_FS_LINIE_LAENGE = new int[]{12, 12, 12, 12, 12, 12, 20, 20, 20, 20, 30, 30, 30, 30};
	//arrays der Image-Index der Kartenbilder je Ma?stab 
	private static final int[] AR_MASSTAB_IMAGE_INDEX = new int[]{0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2};
	
	/** Array mit den drei Kartenbildern **/
	private static final Image[] AR_IMAGE_KARTE = new Image[]{ new Image(null, BundeslandVew.getInstanz().ermittleDateiImOrdnerBundeslandResource("Karte/karte_1.bmp")), //$NON-NLS-1$
			new Image(null, BundeslandVew.getInstanz().ermittleDateiImOrdnerBundeslandResource("Karte/karte_2.bmp")), //$NON-NLS-1$ //$NON-NLS-2$
			new Image(null, BundeslandVew.getInstanz().ermittleDateiImOrdnerBundeslandResource("Karte/karte_3.bmp")) //$NON-NLS-1$ //$NON-NLS-2$
	}; 
	
	/**
	 * Base height every map bitmap is normalised to; all stored pixel coordinates refer to this
	 * height before the zoom factor is applied. The constructor also divides by the literal 500.0,
	 * which has to equal this value for the y conversion to stay consistent.
	 */
	private static final int KARTE_HOEHE_IN_PIXEL = 500;
	/**
	 * Text shown for a lane whose source pid is null, both in the source column and in the status
	 * column of the ZaehlStelle table.
	 */
	private static final String STATUS_FAHRSTREIFE_OHHNE_DE = "nicht ermittelbar"; //$NON-NLS-1$
	/**
	 * FARBE_BEGRENZUNG_ZS frames ZaehlStelle glyphs and draws their centre line. The two KRI2
	 * outline colours frame and cap KRI2b and KRI2_b glyphs respectively; zeichneKri2 chooses
	 * between them by its boolean flag.
	 */
	private static final Color FARBE_BEGRENZUNG_ZS = KonstantenGUIResource.FARBE_SCHWARZ;
	private static final Color FARBE_BEGRENZUNG_KRI2B = KonstantenGUIResource.FARBE_GRUEN_DUNKEL2;
	private static final Color FARBE_BEGRENZUNG_KRI2_B = KonstantenGUIResource.FARBE_BLAU;
	
	//******************************************************
	// Werte beziehen sich i.d.R. auf nur einen Pixel (horizontal und vertikal);
	//******************************************************
	/** Abstand in Pixel vom Rand der Karte bis zum Rand des Canvas f?r Zeichnungsobjekte wie ZS **/
	private static final int ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL = 10;
	/** X-UTM-Abstand zwischen 2 Pixel horizontal **/
	private static double[] AR_ANZAHL_X_UTM_PRO_PIXEL;
	/** X-WGS84-Abstand zwischen 2 Pixel horizontal **/
	private static double[] AR_ANZAHL_X_WGS84_PRO_PIXEL;
	/** Y-UTM-Abstand zwischen 2 Pixel vertikal **/
	private static double[] AR_ANZAHL_Y_UTM_PRO_PIXEL;
	/** Y-WGS84-Abstand zwischen 2 Pixel vertikal **/
	private static double[] AR_ANZAHL_Y_WGS84_PRO_PIXEL;
	/** Enth?lt die Koordinaten (x-links-unten, y-links-unten, x-rechts-oben, y-rechts-oben);
	 *  x-Wert = eastdec, y-wert=northdec 
	 *  1. Dimension: Index Image, 2. Dimension: Koordinaten **/
	private static double[][] AR_IMAGE_KARTE_GROESSE_IN_UTM;
	/** Enth?lt die Koordinaten (x-links-unten, y-links-unten, x-rechts-oben, y-rechts-oben);
	 * 	x-Wert und y-wert in WGS84-Dec 
	 *  1. Dimension: Index Image, 2. Dimension: Koordinaten  **/
	private static double[][] AR_IMAGE_KARTE_GROESSE_IN_WGS84;
	/** L?nge der Kartenbilder in Pixel bei einer H?he von KARTE_HOEHE_IN_PIXEL **/
	private static int[] AR_KARTE_LAENGE_IN_PIXEL;
	/**
	 * Test points as a flat array of x,y pairs in WGS84 decimal degrees: entry 2*j is the x value
	 * of point j and entry 2*j+1 its y value. initialisiereArrayTestPunkte keeps the length even.
	 */
	private static double[] AR_TEST_PUNKTE_IN_WGS84;
	
	/**x-Koordinate des zentrierten Kreuzes**/
	private double _xKreuzWgs84 = -1;
	/**y-Koordinate des zentrierten Kreuzes**/
	private double _yKreuzWgs84 = -1;
	
	/** KRI2-Vew-Objekt **/
	private Kri2Vew _kri2Vew = Kri2Vew.getInstanz();
	/**
	 * Set when a scale change needs the view re-centred. The next zeichneKarte run scrolls so that
	 * _xMausWgs84/_yMausWgs84 sits in the middle of the viewport, then clears the flag.
	 */
	private boolean _istScrollen = false;
	/** Array mit allen Elementen der ComboBox zur Auswahl der darzustellenden ZS **/
	private String[] _arComboZsAlleElemente;
	/**
	 * Connection and its data model are taken once in the constructor; subscribing and
	 * unsubscribing both resolve the attribute group and aspect names through _davKonf.
	 */
	private ClientDavInterface _dav;
	private DataModel _davKonf;
	/**
	 * Owning view. All widgets are reached through its getters, and it is also the receiver object
	 * registered with and removed from the Datenverteiler.
	 */
	private KarteGUI _gui;
	/** Index des Ma?stabelemenst. Index Ma?stab = index fuer _listeKartenImageProMassstab **/
	private int _indexMassstab;
	/** Enth?lt ein KRI2-Objekt mit Kri2_b-Daten, das sich unter der Maus befindet, wenn dort keine ZS vorhanden ist, ansonsten null**/
	private Kri2 _kri2_bInMausPostion;
	/** Enth?lt ein KRI2-Objekt mit Kri2b-Daten, das sich unter der Maus befindet, wenn dort keine ZS vorhanden ist, ansonsten null**/
	private Kri2 _kri2bInMausPostion;
	/** Liste mit allen Systemobjekten vom Typ "typ.de", die beobachtet/empfangen werden sollen **/
	private List<SystemObject> _listeDeSystemObj;
	/** Enth?lt die skalierten Kartenbilder je Ma?stab **/
    private List<Image> _listeKartenImageProMassstab;
	/** Enth?lt alle Koordinaten (Integer-Array: [x, y]) aller KRI2_b im Pixel abw?rts von links oben (Karte ohne Ma?stab) f?r das jeweilige Image **/
    private List<List<int[]>> _listePixelKoordAllerKri2_bFuerImage;
	/** Enth?lt alle Koordinaten (Integer-Array: [x, y]) aller KRI2b im Pixel abw?rts von links oben (Karte ohne Ma?stab) f?r das jeweilige Image **/
    private List<List<int[]>> _listePixelKoordAllerKri2bFuerImage;	
	/** Enth?lt alle Koordinaten (Integer-Array: [x, y]) aller ZS im Pixel abw?rts von links oben (Karte ohne Ma?stab) f?r das jeweilige Image **/
    private List<List<int[]>> _listePixelKoordAllerZsFuerImage;
	/** Enth?lt alle Koordinaten (Integer-Array: [x, y]) in abw?rts von links oben (Karte ohne Ma?stab) f?r das jeweilige Image **/
    private List<List<int[]>> _listePixelKoordTestPunktenFuerImage;
	/** Enth?lt die Bezeichner der DE und deren aktuellen Status **/
	private Map<String, DE_FEHLER_STATUS> _mapDeFehlerStatus;
	/**
	 * HTML tooltip on the map canvas, created in initialisiereGui. mausUeberDerKarte switches it
	 * on or off per move, and deaktiviereDaten switches it off for good.
	 */
	private ToolTipHtml _toolTip;
	/**
	 * Last WGS84 position under the mouse, or the former viewport centre after a radio-button
	 * scale change. scrolleKarte copies it into the cross position, and zeichneKarte scrolls to it
	 * while _istScrollen is set.
	 */
	private double _xMausWgs84;
	private double _yMausWgs84;
	/** Enth?lt ein ZS-Objekt, das sich unter der Maus befindet oder null, wenn dort keine ZS vorhanden ist**/
	private ZaehlStelle _zsbInMausPostion;
    
    //**************************************************************
    //** Konstruktor
    //**************************************************************
	public KarteGUIVew(KarteGUI gui) {
		super();
		_gui = gui;
		// The Datenverteiler connection must already exist at this point, because its data model
		// is read right away.
		_dav = DavDatenVew.getInstanz().getDav();
		_davKonf = _dav.getDataModel();
		// Order matters here. The WGS84 and UTM corner coordinates are read first, because both
		// loops below use them. The test points only need to be ready before
		// initialisiereListenKoord runs later from initialisiereGui.
		initialisiereArrayKartenGroessen( );
		initialisiereArrayTestPunkte();
		int anz = AR_IMAGE_KARTE.length;
		// Every construction reallocates these static arrays, so the values of an earlier instance
		// are replaced.
		AR_KARTE_LAENGE_IN_PIXEL = new int[anz];

		double xWgs84;
		double yWgs84;
		
		AR_ANZAHL_X_WGS84_PRO_PIXEL = new double[anz];
		AR_ANZAHL_Y_WGS84_PRO_PIXEL = new double[anz];
		// Computes degrees per pixel at base size for each source bitmap. Height is fixed at 500,
		// and width keeps the bitmap's aspect ratio: a 1000 x 800 bitmap gives round(500*1000/800)
		// = 625 pixels, and an east-west span of 5.0 degrees then yields 5.0/625 = 0.008 degrees
		// per pixel.
		for (int i=0; i<anz; i++) {
			xWgs84 = AR_IMAGE_KARTE_GROESSE_IN_WGS84[i][2] - AR_IMAGE_KARTE_GROESSE_IN_WGS84[i][0];
			yWgs84 = AR_IMAGE_KARTE_GROESSE_IN_WGS84[i][3] - AR_IMAGE_KARTE_GROESSE_IN_WGS84[i][1];
			int laengeImage = AR_IMAGE_KARTE[i].getBounds().width;
			int hoeheImage = AR_IMAGE_KARTE[i].getBounds().height;
			AR_KARTE_LAENGE_IN_PIXEL[i] = Math.round((float) KARTE_HOEHE_IN_PIXEL * laengeImage / hoeheImage);
			AR_ANZAHL_Y_WGS84_PRO_PIXEL[i] = yWgs84 / 500.0;
			AR_ANZAHL_X_WGS84_PRO_PIXEL[i] = xWgs84 / AR_KARTE_LAENGE_IN_PIXEL[i];
		}
		
		double xUtm;
		double yUtm;		
		AR_ANZAHL_X_UTM_PRO_PIXEL = new double[anz];
		AR_ANZAHL_Y_UTM_PRO_PIXEL = new double[anz];
		// Same ratios in UTM units. The two conversion methods work with these UTM factors, so
		// pixel distances on the map follow the UTM grid rather than raw degrees.
		for (int i=0; i<anz; i++) {
			xUtm = AR_IMAGE_KARTE_GROESSE_IN_UTM[i][2] - AR_IMAGE_KARTE_GROESSE_IN_UTM[i][0];
			yUtm = AR_IMAGE_KARTE_GROESSE_IN_UTM[i][3] - AR_IMAGE_KARTE_GROESSE_IN_UTM[i][1];
			AR_ANZAHL_Y_UTM_PRO_PIXEL[i] = yUtm / 500.0;
			AR_ANZAHL_X_UTM_PRO_PIXEL[i] = xUtm / AR_KARTE_LAENGE_IN_PIXEL[i];
		}
				
		ImageData imageData;
		Image img;
		_listeKartenImageProMassstab = new ArrayList<Image>();
		// Builds one image per zoom step, 14 in total, in the order of AR_MASSSTAB, so
		// _indexMassstab indexes this list directly. Each step scales the source bitmap chosen by
		// AR_MASSTAB_IMAGE_INDEX: steps 0 to 5 (50% to 400%) use karte_1, steps 6 to 9 (500% to
		// 800%) karte_2, and steps 10 to 13 (900% to 2000%) karte_3.
		for (int i=0; i<AR_MASSSTAB.length; i++) {
			int indexImage = AR_MASSTAB_IMAGE_INDEX[i];
			imageData = AR_IMAGE_KARTE[indexImage].getImageData(); 
			
			// Target size is base size times the zoom factor; for the 625-pixel-wide example at
			// 2000% this gives 12500 x 10000 pixels. All these images are disposed in
			// deaktiviereDaten.
			imageData = imageData.scaledTo(Math.round(AR_KARTE_LAENGE_IN_PIXEL[indexImage] * AR_MASSSTAB[i]), Math.round(KARTE_HOEHE_IN_PIXEL * AR_MASSSTAB[i]));
			img = new Image(null, imageData);
			_listeKartenImageProMassstab.add(img);
		}
	}
	
	//**************************************************************
    //** Methode meldet Systemobjekte vom Datenverteiler ab
    //**************************************************************
	private void abmeldenDav() {
		// Collects failures over all objects and shows a single dialog afterwards instead of one
		// per object; each failure is still logged with its exception.
		boolean istFehler = false;
		AttributeGroup atg=_davKonf.getAttributeGroup("atg.tlsGloDeFehler"); //$NON-NLS-1$
		Aspect asp=_davKonf.getAspect("asp.tlsAntwort"); //$NON-NLS-1$
		// Built from the same attribute group and aspect names as in
		// anmeldenDavFuerDeFehlerStatusUeberwachung, so each unsubscribe matches the earlier
		// subscription for that object.
		DataDescription dd=new DataDescription(atg, asp);
				
		for (SystemObject so: _listeDeSystemObj) {
			try {
				_dav.unsubscribeReceiver(_gui, so, dd);
			} catch (Exception e) {
				istFehler = true;
				Log.zeigeInterneMultiMeldung("de.elbeto.buv.plugin.gtm.visualisierung", "Probleme beim Abmelden der Systemobejkte vom Datenverteiler.", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		if (istFehler) {
			MessageDialog.openError(KarteGUIVew.this._gui.getShell(), "Fehler", "Probleme beim Abmelden der Systemobejkte vom Datenverteiler."); //$NON-NLS-1$ //$NON-NLS-2$
		}		
	}

	//**************************************************************
    //** Methode meldet Systemobjekte vom Typ De vom Datenverteiler an
    //**************************************************************
	protected void anmeldenDavFuerDeFehlerStatusUeberwachung( ) {
		// If the type cannot be resolved, monitoring continues with an empty list. The status map
		// then stays empty, and every lane and De colour falls back to FARBE_VIOLET.
		try {
			_listeDeSystemObj = _davKonf.getType("typ.de").getElements(); //$NON-NLS-1$
		}
		catch(Exception e) {
			_listeDeSystemObj = new ArrayList<SystemObject>(); //keine De-Objekte ermittelbar
		}
		// Every known De starts as UNBEKANNT. The map has to exist before update or any drawing
		// runs, because update reads the previous entry for each result and the colour lookup
		// reads it on every paint.
		_mapDeFehlerStatus = new HashMap<String, DE_FEHLER_STATUS>();
		for (SystemObject so: _listeDeSystemObj) {
			_mapDeFehlerStatus.put(so.getPidOrId(), DE_FEHLER_STATUS.UNBEKANNT);
		}
		AttributeGroup atg=_davKonf.getAttributeGroup("atg.tlsGloDeFehler"); //$NON-NLS-1$
		Aspect asp=_davKonf.getAspect("asp.tlsAntwort"); //$NON-NLS-1$
		DataDescription dd=new DataDescription(atg, asp);
	    // One subscription covers all De objects, with normal receive options and the receiver
	    // role. The GUI object is the receiver handed over, and abmeldenDav later unsubscribes the
	    // same list.
	    _dav.subscribeReceiver(_gui, _listeDeSystemObj, dd, ReceiveOptions.normal(), ReceiverRole.receiver());		
	}
	
	//**************************************************************
    //** Methode wird bei Selektieren einer Ansichtsoption gerufen
    //**************************************************************
	protected void cbtnDarzustellendeElementeSelektiert() {
		zeichneKarteNeu();
	}
	
	//**************************************************************
    //** Methode wird bei Selektieren einer zu zentrierenden ZS gerufen
    //**************************************************************
	protected void comboZentierenSelektiert(Object comboObjekt) {
		//Daten ZS
		Combo combo = null;
		List<List<int[]>> listePixelAllerElementeKoordFuerImage = null;
		int indexGefiltert = -1;
		
		// Identifies which of the three combos fired by object identity and picks the matching
		// pixel list. Any other object leaves combo null, so only the redraw at the end runs.
		if (comboObjekt == _gui.getComboZs()){
			combo = _gui.getComboZs();
			listePixelAllerElementeKoordFuerImage = _listePixelKoordAllerZsFuerImage;
			// With an active filter the combo shows only a subset, so its selection index no
			// longer matches the list position. The selected text is therefore looked up in the
			// full item array, whose entry 0 is the blank item. Example: full items '', A, B, C
			// with the filter showing B, C; selecting C finds position 3, and 3 - 1 = 2 is C's
			// index in the ZaehlStelle list.
			if (_gui.getTxtZsFilter().getText().length() > 0) {
				String zsSelektietr = _gui.getComboZs().getText();
				indexGefiltert = 0;
				for (String zs:_arComboZsAlleElemente){
					if (zs.equals(zsSelektietr)) {
						break;
					}
					indexGefiltert++;
				}			
			}			
		}
		else if (comboObjekt == _gui.getComboKri2_b()) {
			combo = _gui.getComboKri2_b();
			listePixelAllerElementeKoordFuerImage = _listePixelKoordAllerKri2_bFuerImage;
			
		}
		else if (comboObjekt == _gui.getComboKri2b()) {
			combo = _gui.getComboKri2b();
			listePixelAllerElementeKoordFuerImage = _listePixelKoordAllerKri2bFuerImage;
		}

		if (combo != null) {
			int index;
			// Either way, a result of -1 stands for the blank entry, which hides the cross instead
			// of scrolling.
			if (indexGefiltert < 0) {
				index = combo.getSelectionIndex() - 1;//-1 weil index 0 = ""
			}
			else {
				index = indexGefiltert - 1;
			}
			combo.setToolTipText(combo.getText());
			
			if (index >= 0) {
				// Coordinates come from the list of the current scale's source bitmap and are at
				// base size. Multiplying by the factor and adding the 10-pixel border gives canvas
				// pixels, and subtracting half the viewport puts the object in the middle. Example
				// at 200% with the object at (300, 200) and a 600 x 400 viewport: origin
				// (600+10-300, 400+10-200) = (310, 210).
				int[] zsKoord = listePixelAllerElementeKoordFuerImage.get(AR_MASSTAB_IMAGE_INDEX[_indexMassstab]).get(index);
				float massstabKarte = AR_MASSSTAB[_indexMassstab];
				float x = massstabKarte * zsKoord[0] + ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL - _gui.getScompKarte().getClientArea().width / 2;
				float y = massstabKarte * zsKoord[1] + ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL - _gui.getScompKarte().getClientArea().height / 2;
				_gui.getScompKarte().setOrigin(Math.round(x), Math.round(y));
				// The cross is stored in WGS84 rather than in pixels, so it stays on the same map
				// spot after later scale changes. Converting the object's canvas pixel back yields
				// that position.
				double[] koordWgs = umwandelePixelKoordinatenInWGS84DecKoordinaten(Math.round(massstabKarte * zsKoord[0] + ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL), Math.round(massstabKarte * zsKoord[1] + ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL));
				_xKreuzWgs84 = koordWgs[0];
				_yKreuzWgs84 = koordWgs[1];
			}
			else {
				// Only x is reset: zeichneKarte draws the cross only while x is greater than 0, so
				// -1 is enough to hide it.
				_xKreuzWgs84 = -1;
			}
		}
		zeichneKarteNeu();
	}
	
	//**************************************************************
    //** Methode meldet Systemobjekt vom Datenverteiler ab, wenn 
    //** Sicht nicht mehr vorhanden ist bzw. --> dispose
    //**************************************************************
	public void deaktiviereDaten() {
		// Tooltip deaktivieren
		_toolTip.deactivate();
		// Systemobjekt muss beim Schlie?en der Ansicht vom DAV abgemeldet werden.
		this.abmeldenDav();
		
		// Frees the 14 scaled map images built in the constructor. The three source bitmaps in
		// AR_IMAGE_KARTE are static and are not touched here.
		for (Image img:_listeKartenImageProMassstab) {
			if (img != null){
				img.dispose();
			}
		}
		
		// The double-buffer image lives as widget data on the canvas under the same key
		// zeichneKarte uses, so it is fetched and freed from there.
		Image imageDb = (Image) _gui.getCanvasKarte().getData("double-buffer-image"); //$NON-NLS-1$
		if (imageDb != null) {
			imageDb.dispose();
		}
	}
	
	//**************************************************************
    //** Methode ermittelt die Farbe zum Status einer De
    //**************************************************************
	private Color ermittleDeFarbe(String dePid) {
		// A lane without a configured source gets FARBE_VIOLET, and so does a pid missing from the
		// status map, such as an object that was not among the subscribed De. Only subscribed De
		// get their status colour.
		if (dePid == null) {
			return KonstantenGUIResource.FARBE_VIOLET;
		}
		DE_FEHLER_STATUS deFs = _mapDeFehlerStatus.get(dePid);
		if (deFs != null) {
		  return deFs.farbe;
		}
		
		return KonstantenGUIResource.FARBE_VIOLET;
     }
	
	//**************************************************************
    //** Methode ermittelt Status  einer De als Klartext
    //**************************************************************
	private String ermittleDeStatus(String deQuellePid) {
		// Counterpart of ermittleDeFarbe for the text column. A null pid gives the
		// nicht-ermittelbar text, a pid missing from the map gives ???, and otherwise the readable
		// status text of the enum constant is returned.
		if (deQuellePid == null) {
			return STATUS_FAHRSTREIFE_OHHNE_DE;
		}
		DE_FEHLER_STATUS deFs = _mapDeFehlerStatus.get(deQuellePid);
		if (deFs != null) {
		  return deFs.status;
		}
		
		return "???"; //$NON-NLS-1$
    }
	
	//**************************************************************
    //** Methode ermittelt HTML-String als Tooltip
    //**************************************************************
	public String ermittleHtmlBeschreibung() {
		
		// After initialisiereObjekteInMausPosition at most one of the three position fields is
		// set, so only one branch produces text. The wrapping tags are added only when the
		// description itself is non-empty, and an empty result makes mausUeberDerKarte hide the
		// tooltip.
		StringBuilder toolTip = new StringBuilder();
		if (_zsbInMausPostion != null) {
			toolTip.append(_zsbInMausPostion.ermittleHtmlBeschreibung());
			if (toolTip.length() > 0) {
				toolTip.insert(0, "<html><body style='overflow:auto;'>"); //$NON-NLS-1$
				toolTip.append("</br>"); //$NON-NLS-1$
				toolTip.append("</br>"); //$NON-NLS-1$
				// The ZaehlStelle variant adds, below the description, a table of its lanes with
				// their source and colour-coded status.
				toolTip.append(ermittleTabelleFehlerStatusAlsHtml(_zsbInMausPostion));
				toolTip.append("</html></body>"); //$NON-NLS-1$
			}					
		}
		else if (_kri2_bInMausPostion != null) {
			toolTip.append(ermittleHtmlBeschreibung(_kri2_bInMausPostion));
			if (toolTip.length() > 0) {
				toolTip.insert(0, "<html><body style='overflow:auto;'>"); //$NON-NLS-1$
				toolTip.append("</br>"); //$NON-NLS-1$
				toolTip.append(ermittleTabelleFehlerStatusAlsHtml(_kri2_bInMausPostion));
				toolTip.append("</html></body>"); //$NON-NLS-1$
			}					
		}
		else if (_kri2bInMausPostion != null) {
			toolTip.append(ermittleHtmlBeschreibung(_kri2bInMausPostion));
			if (toolTip.length() > 0) {
				toolTip.insert(0, "<html><body style='overflow:auto;'>"); //$NON-NLS-1$
				toolTip.append("</br>"); //$NON-NLS-1$
				toolTip.append(ermittleTabelleFehlerStatusAlsHtml(_kri2bInMausPostion));
				toolTip.append("</html></body>"); //$NON-NLS-1$
			}					
		}

		return toolTip.toString();
	}

	//**************************************************************
    //** Methode ermittelt HTML-String als Tooltip
    //**************************************************************
	private String ermittleHtmlBeschreibung(Kri2 kri2) {
		StringBuilder text = new StringBuilder();
		if (kri2 != null){
			// Produces two lines: id and name in bold, then the value of getEakId. The angle
			// brackets around the id are written as entities, so the HTML renderer shows them
			// instead of reading them as a tag.
			text.append(String.format("<font size=2><nobr><b>&lt%s&gt &nbsp %s</b></nobr></font></br>", kri2.getId(), kri2.getName())); //$NON-NLS-1$
			text.append(String.format("<font size=2><nobr>%s</nobr></font></br>" , kri2.getEakId())); //$NON-NLS-1$
		}

		return text.toString();
	}
	
	//**************************************************************
    //** Methode ermittelt alle De, die in einer Zählstation 
    //** enthalten sind
    //**************************************************************
	private ArrayList<Object> ermittleListeDe(ZaehlStelle zsb) {
		// Resolves the De of every lane in both directions, in-direction first. Lanes without a
		// source pid are skipped silently, and a pid that DatenVew cannot resolve is logged as a
		// warning and left out. Nothing removes duplicates, so a De feeding two lanes can appear
		// twice. A null ZaehlStelle gives an empty list.
		ArrayList<Object> listeDe = new ArrayList<Object>();
		Fahrbahnen[] arFs;
		
		if (zsb != null){
			for (int i=0; i<2; i++) {
				if (i==0) {
					arFs = zsb.ermittleArFsInRichtung();						
				}
				else {
					arFs = zsb.ermittleArFsGegenRichtung();
				}	
				for (Fahrbahnen fs:arFs) {
					String quelle = fs.getFsQuellePid();
					if (quelle != null) {
						De de = DatenVew.getInstanz().ermittleDe(quelle);
						if (de!=null) {
							listeDe.add(de);
						}
						else 
							Log.zeige(Log.erzeugeMeldung(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.visualisierung", //$NON-NLS-1$
									String.format("Es existiert kein De-Objekt mit dem PID <%s> in DaV!", quelle))); //$NON-NLS-1$
					}
				}									
			}
		}
		return listeDe;
	}
	
	/**
	 * 	Methode zur Ermittlung aller Funktionsbezeichnungen fuer die
	 *  Sicht (wird e.g. fuer die Rechteverwaltung benoetigt)
	 **/
	protected List<String> ermittleListeDerBISFunktionen() {
		// The single function id here is the same one rechteGeaendert checks, so the two must be
		// kept in step.
		List<String> listeFunktionen = new ArrayList<String>();
		listeFunktionen.add("de.elbeto.buv.gtm.karte"); //$NON-NLS-1$
		return listeFunktionen;
	}

	/**
	 * Visible width is the smaller of viewport and canvas. At low zoom such as 50% the canvas can
	 * be narrower than the scrolled composite, and only the canvas part holds map pixels.
	 */
	private int ermittleSichtbareBreiteDerKarte(){
		return Math.min(_gui.getScompKarte().getClientArea().width, _gui.getCanvasKarte().getSize().x);
	}
	
	private int ermittleSichtbareHoeheDerKarte(){
		return Math.min(_gui.getScompKarte().getClientArea().height, _gui.getCanvasKarte().getSize().y);
	}

	//**************************************************************
    //** Methode ermittelt HTML-String als Tooltip als HTML-Tabelle f?r Objekt Kri2 
 	//** f?r die Beschreibung der DE und deren Status
    //**************************************************************
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private String ermittleTabelleFehlerStatusAlsHtml(Kri2 kri2) {		
		StringBuilder tabelle = new StringBuilder();
		tabelle.append("<table border='1'><thead><tr><th>De</th><th>Status</th></tr></thead>"); //$NON-NLS-1$
		tabelle.append("<tbody>"); //$NON-NLS-1$
		// The double cast through the raw List type lets the returned list be iterated as
		// SystemObject elements; the annotation on the method silences the resulting warnings.
		List<SystemObject> liste = (List<SystemObject>) (List) kri2.getListeDeSystemObjOhne255();
		String farbeHtml;
		Color farbe;
		for (SystemObject de:liste) {
			tabelle.append("<tr>"); //$NON-NLS-1$
			tabelle.append("<td align='left'>"); //$NON-NLS-1$
			tabelle.append("<font size=2>"); //$NON-NLS-1$
			tabelle.append(de.getPidOrId());
			tabelle.append("</font>"); //$NON-NLS-1$
			// Colour and status text are looked up with the same pid, so the cell colour and its
			// text always come from the same map entry.
			farbe = ermittleDeFarbe(de.getPidOrId());
			// Turns the SWT colour into an HTML hex colour in single quotes, with two lowercase
			// hex digits per channel; RGB (255, 128, 0) becomes '#ff8000'.
			farbeHtml = String.format("'#%02x%02x%02x'", farbe.getRed(), farbe.getGreen(), farbe.getBlue()); //$NON-NLS-1$
			tabelle.append("<td align='center' bgcolor="); //$NON-NLS-1$
			tabelle.append(farbeHtml);
			tabelle.append(">"); //$NON-NLS-1$
			tabelle.append("<font size=2>"); //$NON-NLS-1$
			tabelle.append(ermittleDeStatus(de.getPidOrId()));
			tabelle.append("</font>"); //$NON-NLS-1$
			tabelle.append("</td>"); //$NON-NLS-1$
			tabelle.append("</tr>"); //$NON-NLS-1$
		}
		tabelle.append("</tbody>"); //$NON-NLS-1$
		tabelle.append("</table>"); //$NON-NLS-1$
		return tabelle.toString();
	}
	
	//**************************************************************
    //** Methode ermittelt HTML-String als Tooltip als HTML-Tabelle f?r Objekt ZS
 	//** f?r die Beschreibung der Fahrstreifen und deren Status
    //**************************************************************
	private String ermittleTabelleFehlerStatusAlsHtml(ZaehlStelle zsb) {		
		StringBuilder tabelle = new StringBuilder();
		tabelle.append("<table border='1'><thead><tr><th>Fahrstreifen</th><th>Quelle</th><th>Status</th></tr></thead>"); //$NON-NLS-1$
		// The four returned strings are used as pairs: entries 0 and 1 for the in-direction
		// header, entries 2 and 3 for the opposite direction.
		String[] arZiele = _zsbInMausPostion.ermittleNahFernZiele();
		Fahrbahnen[] arFs;
		String farbeHtml;
		String ri;
		Color farbe;
		
		// Two passes, one per direction. Each pass adds a header row spanning all three columns,
		// followed by its own tbody with one row per lane.
		for (int i=0; i<2; i++) {
			if (i==0) {
				arFs = zsb.ermittleArFsInRichtung();
				ri = String.format("in Richtung %s (%s)", arZiele[0], arZiele[1]); //$NON-NLS-1$
			}
			else {
				arFs = zsb.ermittleArFsGegenRichtung();
				ri = String.format("gegen Richtung %s (%s)", arZiele[2], arZiele[3]);//$NON-NLS-1$
			}				
			tabelle.append("<tr><th colspan=3 align='left'>"); //$NON-NLS-1$
			tabelle.append(ri);
			tabelle.append("</th></tr>"); //$NON-NLS-1$
			tabelle.append("<tbody>"); //$NON-NLS-1$
			for (Fahrbahnen fs:arFs) {
				tabelle.append("<tr>"); //$NON-NLS-1$
				tabelle.append("<td align='left'>"); //$NON-NLS-1$
				tabelle.append("<font size=2>"); //$NON-NLS-1$
				tabelle.append(fs.getSystemObjekt().getName());
				tabelle.append("</font>"); //$NON-NLS-1$
				String quelle = fs.getFsQuellePid();
				
				tabelle.append("<td align='left'>"); //$NON-NLS-1$
				tabelle.append("<font size=2>"); //$NON-NLS-1$
				// A lane without a source shows the fixed text in the source column.
				// ermittleDeFarbe and ermittleDeStatus then return FARBE_VIOLET and the same text
				// for the status cell.
				if (quelle == null) {
					tabelle.append(STATUS_FAHRSTREIFE_OHHNE_DE);
				}
				else {
					tabelle.append(quelle);
				}
				
				tabelle.append("</font>"); //$NON-NLS-1$
				
				farbe = ermittleDeFarbe(quelle);
				farbeHtml = String.format("'#%02x%02x%02x'", farbe.getRed(), farbe.getGreen(), farbe.getBlue()); //$NON-NLS-1$
				tabelle.append("<td align='center' bgcolor="); //$NON-NLS-1$
				tabelle.append(farbeHtml);
				tabelle.append(">"); //$NON-NLS-1$
				tabelle.append("<font size=2>"); //$NON-NLS-1$
				tabelle.append(ermittleDeStatus(quelle));
				tabelle.append("</font>"); //$NON-NLS-1$
				tabelle.append("</td>"); //$NON-NLS-1$
				tabelle.append("</tr>"); //$NON-NLS-1$
			}			
			tabelle.append("</tbody>"); //$NON-NLS-1$
		}
		

		tabelle.append("</table>"); //$NON-NLS-1$
		
		return tabelle.toString();
	}

	//**************************************************************
    //** Methode erstellt Kontextmen? als PopUp?men?  
    //**************************************************************
	protected void erstelleKontextMenu() {
		//Container Kontextmenu
		Menu menu = new Menu(_gui.getShell(), SWT.POP_UP);

		//--Bereich zentriert im Ma?stab zeigen
		Menu menuMasssstab;
		// The menu is rebuilt on each call and attached to the canvas at the end. Its content
		// depends on the current scale and on which ZaehlStelle is under the mouse at this moment.
		MenuItem miBereichZeigen = new MenuItem(menu, SWT.CASCADE);
		miBereichZeigen.setText("Bereich zentriert im Ma\u00dfstab zeigen..."); //$NON-NLS-1$
		menuMasssstab = new Menu(miBereichZeigen);
		for (int i=0; i<AR_MASSSTAB_NAMEN.length; i++) {
			MenuItem miMassstab = new MenuItem(menuMasssstab, SWT.PUSH);
			miMassstab.setText(AR_MASSSTAB_NAMEN[i]);
			// The loop variable is copied into a final local, so each anonymous listener captures
			// its own scale index.
			final int index = i;
			
			miMassstab.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event event) {
					scrolleKarte(index);
				}});
			// The entry for the current scale is disabled; choosing it would change nothing, since
			// scrolleKarte ignores an unchanged index.
			miMassstab.setEnabled(i != _indexMassstab);
		}
		miBereichZeigen.setMenu(menuMasssstab);

		// The object-specific entries appear only for a ZaehlStelle. A KRI2 under the mouse gets
		// only the scale submenu.
		if (_zsbInMausPostion != null){
			new MenuItem(menu, SWT.SEPARATOR);

			String[] arTv=AlleTabellenVerwaltungen.getTabellenVerwaltungInstanz().getTabellenVerwaltungArray();
			/*--ZS---------------------------------------------------------------------------*/
			MenuItem miZaehlStelle = new MenuItem(menu, SWT.CASCADE);
			miZaehlStelle.setText("Z\u00e4hlstelle"); //$NON-NLS-1$
			//Menu Erstellen
			Menu menuZaehlStelle = new Menu(miZaehlStelle);
			ArrayList<Object> mengeObjekte = new ArrayList<Object>();
			mengeObjekte.add(_zsbInMausPostion);
			ArrayList<Object> listeSelektierteObjekte = new ArrayList<Object>();
			listeSelektierteObjekte.add(_zsbInMausPostion);
			// Building the menu also publishes the ZaehlStelle as the selection of the active
			// workbench part. Views listening to SelektionsTransfer therefore follow the
			// right-click even if no menu entry is chosen.
			IWorkbenchPart sicht = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
			//Die ZS wird direkt als Selektion der aktiven Sicht an das SelektionsTransfer-Objekt gemeldet
			SelektionsTransfer.getInstanz().selectionChanged(sicht, new StructuredSelection(listeSelektierteObjekte));
			// BaumHilfsFunktionen fills the submenu from an object set and a focus object. The
			// same helper and the same table list arTv also serve the MQ, lane and De submenus
			// below.
			BaumHilfsFunktionen.erstelleKontextMenu(menuZaehlStelle, mengeObjekte, _zsbInMausPostion, arTv);
			miZaehlStelle.setMenu(menuZaehlStelle);
			/*--MQ--------------------------------------------------------------------------------*/
			mengeObjekte = new ArrayList<Object>();
			for (Messquerschnitt mq:_zsbInMausPostion.ermittleArMq()) {
				mengeObjekte.add(mq);
			}
			if (mengeObjekte.size() > 0) {
				MenuItem miMessquerschnitt = new MenuItem(menu, SWT.CASCADE);
				miMessquerschnitt.setText("Messquerschnitte"); //$NON-NLS-1$
				//Menu Erstellen
				Menu menuMessquerschnitt = new Menu(miMessquerschnitt);
				BaumHilfsFunktionen.erstelleKontextMenu(menuMessquerschnitt, mengeObjekte, mengeObjekte.get(0), arTv);
				miMessquerschnitt.setMenu(menuMessquerschnitt);
			}
			else {
				Log.zeige(Log.erzeugeMeldung(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.visualisierung", //$NON-NLS-1$
						String.format("Die Z\u00e4hlstelle <%s> enth\u00e4lt keine Messquerschnitte!", _zsbInMausPostion.getId()))); //$NON-NLS-1$
			}
			/*--FS--------------------------------------------------------------------------------*/
			mengeObjekte = new ArrayList<Object>();
			// Lanes of both directions go into one set, in-direction first, with the first lane as
			// focus object.
			for (Fahrbahnen fs:_zsbInMausPostion.ermittleArFsInRichtung()) {
				mengeObjekte.add(fs);
			}
			for (Fahrbahnen fs:_zsbInMausPostion.ermittleArFsGegenRichtung()) {
				mengeObjekte.add(fs);
			}
			if (mengeObjekte.size() > 0) {
				MenuItem miFahrstreifen = new MenuItem(menu, SWT.CASCADE);
				miFahrstreifen.setText("Fahrstreifen"); //$NON-NLS-1$
				//Menu Erstellen
				Menu menuFahrstreifen = new Menu(miFahrstreifen);
				BaumHilfsFunktionen.erstelleKontextMenu(menuFahrstreifen, mengeObjekte, mengeObjekte.get(0), arTv);
				miFahrstreifen.setMenu(menuFahrstreifen);
			}
			else {
				Log.zeige(Log.erzeugeMeldung(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.visualisierung", //$NON-NLS-1$
						String.format("Die Z\u00e4hlstelle <%s> enth\u00e4lt keine Fahrstreifen!", _zsbInMausPostion.getId()))); //$NON-NLS-1$
			}
			/*--DE--------------------------------------------------------------------------------*/
			mengeObjekte = ermittleListeDe(_zsbInMausPostion);
			if (mengeObjekte.size() > 0) {
				MenuItem miDe = new MenuItem(menu, SWT.CASCADE);
				miDe.setText("De"); //$NON-NLS-1$
				//Menu Erstellen
				Menu menuDe = new Menu(miDe);
				BaumHilfsFunktionen.erstelleKontextMenu(menuDe, mengeObjekte, mengeObjekte.get(0), arTv);
				miDe.setMenu(menuDe);
			}
			else {
				Log.zeige(Log.erzeugeMeldung(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.visualisierung", //$NON-NLS-1$
						String.format("Die Z\u00e4hlstelle <%s> enth\u00e4lt keine De!", _zsbInMausPostion.getId()))); //$NON-NLS-1$
			}
			new MenuItem(menu, SWT.SEPARATOR);
			// --- Z?hlstellendokumentation
			MenuItem miZsDok = new MenuItem(menu, SWT.PUSH);
			miZsDok.setText("Z\u00e4hlstellendokumentation"); //$NON-NLS-1$
			// The documentation entry is always offered for a ZaehlStelle; whether the PDF exists
			// is checked only when the entry is chosen.
			miZsDok.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					zeigeZsDokumentation();
				}
			});
		}
		//Setzen des Men?s fuer das Canvas der Karte
		_gui.getCanvasKarte().setMenu(menu);
	}
	
	//**************************************************************
    //** Methode initialisiert arrays der Gr??en der Bildschirmkarten
    //**************************************************************
	private void initialisiereArrayKartenGroessen( ){
		//******************************************************
		String dateiName = "Karte/KartenGrenzKoordinaten.csv";//immer mit unixtrennzeichen! //$NON-NLS-1$
		// Each CSV row holds the corners of one bitmap: left and bottom as the lower-left point,
		// right and top as the upper-right point. Rows are taken in file order for karte_1,
		// karte_2 and karte_3; further rows are read but not used.
		String spalte1 = "X_WGS84Dec_LINKS"; //$NON-NLS-1$
		String spalte2 = "Y_WGS84Dec_UNTEN"; //$NON-NLS-1$
		String spalte3 = "X_WGS84Dec_RECHTS"; //$NON-NLS-1$
		String spalte4 = "Y_WGS84Dec_OBEN"; //$NON-NLS-1$
		//******************************************************
		String dateiPfad = BundeslandVew.getInstanz().ermittleDateiImOrdnerBundeslandResource(dateiName);
		File datei = new File(dateiPfad);
		
		List<Double> liste = new ArrayList<Double>();
		
		int zeilenNr = 1;

		CsvLeser csvDatei = null;
		try {
			csvDatei = new CsvLeser(new FileReader(datei), ';');
			Map <String, String> zeile;
			String k1;
			String k2;
			String k3;
			String k4;	

			// The do-while reads the first row before asking whether more rows exist, so the file
			// is expected to contain at least one data row. zeilenNr counts rows for the error
			// messages.
			do {
				zeile = csvDatei.getNaechsteZeile();
				k1 = zeile.get(spalte1).trim();
				k2 = zeile.get(spalte2).trim();
				k3 = zeile.get(spalte3).trim();
				k4 = zeile.get(spalte4).trim();
				
				liste.add(Double.valueOf(k1));
				liste.add(Double.valueOf(k2));
				liste.add(Double.valueOf(k3));
				liste.add(Double.valueOf(k4));
				
				zeilenNr++;				
			} while (csvDatei.hasNochMehrZeilen());
		} catch (FileNotFoundException e) {
			Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.visualisierung", "Datei <" + datei + "> kann nicht gefunden werden!", e)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (NumberFormatException e) {
			Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.visualisierung", "Fehler beim Einlesen der Datei <" + datei + ">  in der Zeile " + zeilenNr + ".", e)); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.visualisierung", "Fehler beim Einlesen der Datei <" + datei + ">  in der Zeile " + zeilenNr + ".", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		finally {
			if (csvDatei != null) {
				try {
					csvDatei.close();
				} catch (Exception ex) {
					Log.zeige(Log.erzeugeMeldung(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.visualisierung", "Datei <" + datei + "> kann nicht geschlossen werden!", ex)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}
		// Needs 4 values per bitmap, 12 for three bitmaps; row i fills entries 4i to 4i+3. With
		// fewer values an error dialog asks for a corrected file and a restart.
		if (liste.size() >= AR_IMAGE_KARTE.length * 4) {
			AR_IMAGE_KARTE_GROESSE_IN_WGS84 = new double[AR_IMAGE_KARTE.length][];			
			for (int i=0; i<AR_IMAGE_KARTE.length; i++) {
				AR_IMAGE_KARTE_GROESSE_IN_WGS84[i] = new double[] {liste.get(i*4), liste.get(i*4 + 1), liste.get(i*4 + 2), liste.get(i*4 + 3)};
			}
		}
		else {
			MessageDialog.openError(_gui.getShell(), "Fehler", "Die folgende Datei sind fehlerhaft: " //$NON-NLS-1$
				+ Konstanten.NEWLINE + dateiPfad + Konstanten.NEWLINE + Konstanten.NEWLINE
				+ "Diese m\u00fcssen jeweils 4 Koordinaten f\u00fcr alle 3 Kartenbilder enthalten." + Konstanten.NEWLINE + Konstanten.NEWLINE //$NON-NLS-1$
				+ "Bitte, korrigieren Sie die Datei und starten Sie die Anwendung neu."); //$NON-NLS-1$
		}
		
		// UTM corners are derived from the WGS84 corners point by point, with lower-left and
		// upper-right converted separately. The pixel conversions work on these UTM values.
		AR_IMAGE_KARTE_GROESSE_IN_UTM = new double[AR_IMAGE_KARTE_GROESSE_IN_WGS84.length][];
		for (int i=0; i<AR_IMAGE_KARTE_GROESSE_IN_WGS84.length; i++) {
			double[] punktLinksUnten = KoordinatenKonvertor.wgs2utm(AR_IMAGE_KARTE_GROESSE_IN_WGS84[i][0], AR_IMAGE_KARTE_GROESSE_IN_WGS84[i][1]);
			double[] punktRechtsOben = KoordinatenKonvertor.wgs2utm(AR_IMAGE_KARTE_GROESSE_IN_WGS84[i][2], AR_IMAGE_KARTE_GROESSE_IN_WGS84[i][3]);
			AR_IMAGE_KARTE_GROESSE_IN_UTM[i] = new double[] {punktLinksUnten[0], punktLinksUnten[1], punktRechtsOben[0], punktRechtsOben[1]}; 
		}
	}

	//**************************************************************
    //** Methode initialisiert arrays der Testpunkte
    //**************************************************************
	private void initialisiereArrayTestPunkte( ){
		//******************************************************
		String dateiName = "Karte/TestPunkte.csv";//immer mit unixtrennzeichen! //$NON-NLS-1$
		// Each row gives one test point; its values are appended to the flat list as x, then y.
		String spalte1 = "X_WGS84Dec"; //$NON-NLS-1$
		String spalte2 = "Y_WGS84Dec"; //$NON-NLS-1$
		//******************************************************
		String dateiPfad = BundeslandVew.getInstanz().ermittleDateiImOrdnerBundeslandResource(dateiName);
		File datei = new File(dateiPfad);
		
		List<Double> liste = new ArrayList<Double>();
		
		int zeilenNr = 1;

		CsvLeser csvDatei = null;
		try {
			csvDatei = new CsvLeser(new FileReader(datei), ';');
			Map <String, String> zeile;
			String xWgs;
			String yWgs;

			// Unlike the corner file, this loop checks for more rows first, so an empty file
			// simply yields no test points.
			while (csvDatei.hasNochMehrZeilen()) {
				zeile = csvDatei.getNaechsteZeile();
				xWgs = zeile.get(spalte1).trim();
				yWgs = zeile.get(spalte2).trim();
							
				liste.add(Double.valueOf(xWgs));
				liste.add(Double.valueOf(yWgs));
							
				zeilenNr++;				
			} 
		} catch (FileNotFoundException e) {
			Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.visualisierung", "Datei <" + datei + "> kann nicht gefunden werden!", e)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (NumberFormatException e) {
			Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.visualisierung", "Fehler beim Einlesen der Datei <" + datei + ">  in der Zeile " + zeilenNr + ".", e)); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.visualisierung", "Fehler beim Einlesen der Datei <" + datei + ">  in der Zeile " + zeilenNr + ".", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		
		finally {
			if (csvDatei != null) {
				try {
					csvDatei.close();
				} catch (Exception ex) {
					Log.zeige(Log.erzeugeMeldung(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.visualisierung", "Datei <" + datei + "> kann nicht geschlossen werden!", ex)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}
		// A parse error after x but before y leaves an odd count, and dropping the last value
		// keeps the pairs aligned. Example: if the third row fails on y, the list holds 5 values;
		// one is removed and two complete points remain.
		if (liste.size() % 2 != 0) {
			liste.remove(liste.size() - 1);
		}
		AR_TEST_PUNKTE_IN_WGS84 = new double[liste.size()];			
		for (int i=0; i<liste.size(); i++) {
			AR_TEST_PUNKTE_IN_WGS84[i] = liste.get(i);
		}
	}
	
	//**************************************************************
    //** Methode Indexanordnung entspricht Combo-Anordnung: 1. Combo Zahlstelle, 2. Combo KRI2_b, 3. Combo KRI2b
    //**************************************************************
	private void initialisiereComboElementZentrieren() {
		// Each combo gets a blank entry at position 0, followed by the ids in list order. Combo
		// index minus 1 therefore equals the position in the source list, which the pixel lists
		// share.
		String[] arElemente;
		// Z?hlstellen
		arElemente = new String[DatenVew.getInstanz().getListeZaehlStellen().size() + 1];
		arElemente[0] = ""; //$NON-NLS-1$
		int i=1;
		for (ZaehlStelle zsb:DatenVew.getInstanz().getListeZaehlStellen()) {
			arElemente[i] = zsb.getId();
			i++;
		}
		// The full ZaehlStelle item array is kept because the filter replaces the combo items. The
		// filter needs the original array both to filter from and to map a filtered choice back to
		// its list position.
		_arComboZsAlleElemente = arElemente;
		_gui.getComboZs().setItems(arElemente);
		// KRI2_b
		arElemente = new String[_kri2Vew.getListeKri2_b().size() + 1];
		arElemente[0] = ""; //$NON-NLS-1$
		i=1;
		for (Kri2 kri2:_kri2Vew.getListeKri2_b()) {
			arElemente[i] = kri2.getId();
			i++;
		}		
		_gui.getComboKri2_b().setItems(arElemente);
		// KRI2b
		arElemente = new String[_kri2Vew.getListeKri2b().size() + 1];
		arElemente[0] = ""; //$NON-NLS-1$
		i=1;
		for (Kri2 kri2:_kri2Vew.getListeKri2b()) {
			arElemente[i] = kri2.getId();
			i++;
		}
		_gui.getComboKri2b().setItems(arElemente);
}

	
	//**************************************************************
    //** Methode initialisiert die GUI-Komponenten
    //**************************************************************
	protected void initialisiereGui() {
		// Order of steps: the tooltip and scale 100% (index 1) are set first, then the combos,
		// then the visibility checkboxes with only ZaehlStellen shown. The pixel lists come last,
		// because they need the corner and test-point data read in the constructor.
		_toolTip = new ToolTipHtml(_gui.getCanvasKarte());
		_toolTip.setHideOnMouseDown(false);	
		
		setzeMassstab(1);
		
		initialisiereComboElementZentrieren();
		
		_gui.getCbtnZaehlstellen().setSelection(true);
		_gui.getCbtnKri2_b().setSelection(false);
		_gui.getCbtnKri2b().setSelection(false);
		
		initialisiereListenKoord();
	}

	//**************************************************************
    //** Methode initialisiert die Listen
    //**************************************************************
	private void initialisiereListenKoord() {
		// Liste f?r jedes Bild (AR_IMAGE_KARTE) mit je Ma?stabbild (AR_MASSTAB_IMAGE_INDEX)
		_listePixelKoordAllerZsFuerImage = new ArrayList<List<int[]>>();
		_listePixelKoordAllerKri2_bFuerImage = new ArrayList<List<int[]>>();
		_listePixelKoordAllerKri2bFuerImage = new ArrayList<List<int[]>>();
		_listePixelKoordTestPunktenFuerImage = new ArrayList<List<int[]>>();
		
		List<int[]> listeKoordPixel;
		// For each of the three source bitmaps, every object is converted once into base-size
		// pixels of that bitmap; drawing and hit testing then only pick the current bitmap's list
		// and multiply by the zoom factor. Positions in every list follow the order of the source
		// lists in DatenVew and Kri2Vew, and the index lookups elsewhere rely on that.
		for (int i=0; i< AR_IMAGE_KARTE.length; i++) {
			//ZS--
			listeKoordPixel = new ArrayList<int[]>();
			for (ZaehlStelle zsb:DatenVew.getInstanz().getListeZaehlStellen()) {
				listeKoordPixel.add(umwandeleWGS84DecKoordinatenInPixelKoordinaten(Double.valueOf(zsb.getxWgs84()), Double.valueOf(zsb.getyWgs84()), i));
			}
			_listePixelKoordAllerZsFuerImage.add(listeKoordPixel);
			//KRI2 -b --
			listeKoordPixel = new ArrayList<int[]>();
			int k = 0;
			for (Kri2 kri2:_kri2Vew.getListeKri2_b()) {
				// A Kri2 whose x is -1 or lower has no position and is placed on a row at latitude
				// 51.5, starting at longitude 7.0 and stepping 0.2 degrees per such object, so the
				// third one lands at 7.4. Placing it anyway keeps the list aligned with
				// getListeKri2_b.
				if (kri2.getxWgs84() > -1) { 
					listeKoordPixel.add(umwandeleWGS84DecKoordinatenInPixelKoordinaten(Double.valueOf(kri2.getxWgs84()), Double.valueOf(kri2.getyWgs84()), i));
				}
				else {
					//Position "irgendwo"
					listeKoordPixel.add((umwandeleWGS84DecKoordinatenInPixelKoordinaten(Double.valueOf(7 + k*0.2), Double.valueOf(51.5), i)));
					k++;
				}
			}
			_listePixelKoordAllerKri2_bFuerImage.add(listeKoordPixel);
			//KRI2 b--
			listeKoordPixel = new ArrayList<int[]>();
			k = 0;
			// KRI2b objects without a position use the same scheme on latitude 51.4, so the two
			// kinds of placeholders form separate rows; k restarts at 0 for this list.
			for (Kri2 kri2:_kri2Vew.getListeKri2b()) {
				if (kri2.getxWgs84() > -1) { 
					listeKoordPixel.add(umwandeleWGS84DecKoordinatenInPixelKoordinaten(Double.valueOf(kri2.getxWgs84()), Double.valueOf(kri2.getyWgs84()), i));
				}
				else {
					//Position "irgendwo"
					listeKoordPixel.add((umwandeleWGS84DecKoordinatenInPixelKoordinaten(Double.valueOf(7 + k*0.2), Double.valueOf(51.4), i)));
					k++;
				}
			}
			_listePixelKoordAllerKri2bFuerImage.add(listeKoordPixel);
			//Testpunkte--
			listeKoordPixel = new ArrayList<int[]>();
			// Test points are read pairwise from the flat array, so an even length is required.
			for (int j=0; j<AR_TEST_PUNKTE_IN_WGS84.length / 2; j++) {
				listeKoordPixel.add(umwandeleWGS84DecKoordinatenInPixelKoordinaten(Double.valueOf(AR_TEST_PUNKTE_IN_WGS84[j*2]), Double.valueOf(AR_TEST_PUNKTE_IN_WGS84[j*2+1]), i));
			}
			_listePixelKoordTestPunktenFuerImage.add(listeKoordPixel);
		}			
	}	
	
	//****************************************
	// Mausposition hat sich ge?ndert; Methode ermittelt
	// a) ob sich an der Mausposition eine ZS befindet
	// b) ob sich an der Mausposition KRI2-Elemente befinden
	// c) welches der gefundenen Objekte der Mausposition am n?chsten liegt
	private void initialisiereObjekteInMausPosition(int x, int y) {
		//*******************************
		// kleinste Distanz je Objektart
		//*******************************	    
		double minDistanz0 = Double.MAX_VALUE;
	    // The three minima start at MAX_VALUE, which means nothing within reach for that kind of
	    // object.
	    double minDistanz1 = Double.MAX_VALUE;
	    double minDistanz2 = Double.MAX_VALUE;
	    //*******************************	    
	    
		for (int objektN=0; objektN<3; objektN++) {
			// One pass per object kind (0 ZaehlStelle, 1 KRI2_b, 2 KRI2b) runs over the current
			// bitmap's pixel list and keeps the nearest object and its list position.
			List<int[]> listeKoordPixel;
			if (objektN==0) { //Zs
				listeKoordPixel = _listePixelKoordAllerZsFuerImage.get(AR_MASSTAB_IMAGE_INDEX[_indexMassstab]);
			}
			else if (objektN==1) { //KRI2_b
				listeKoordPixel = _listePixelKoordAllerKri2_bFuerImage.get(AR_MASSTAB_IMAGE_INDEX[_indexMassstab]);
			}
			else if (objektN==2) { //KRI2b
				listeKoordPixel = _listePixelKoordAllerKri2bFuerImage.get(AR_MASSTAB_IMAGE_INDEX[_indexMassstab]);
			}
			else {
				listeKoordPixel = new ArrayList<int[]>();
			}
			
			double min = Double.MAX_VALUE;
		    int iMin = -1;
		    double distanz;
		    int i;
		    int passt;
		    i=0;
	        float massstabKarte = AR_MASSSTAB[_indexMassstab];
	        for (int[] koord:listeKoordPixel) {
	        	distanz = Math.pow(x-koord[0], 2);
	        	// Computes the Euclidean distance between the mouse and the object's canvas
	        	// position, which is its base pixel times the zoom factor plus the 10-pixel
	        	// border. Example at 200%: an object at (100, 50) sits at (210, 110), so a mouse
	        	// at (213, 114) is 5 pixels away.
	        	distanz = Math.sqrt(Math.pow((x-ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL - (koord[0]*massstabKarte)), 2)  
	        			+ Math.pow((y-ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL - (koord[1]*massstabKarte)), 2));
	        	if (distanz < min) {
	        		min = distanz;
	        		iMin = i;
	        	}
	        	i++;
	        }  
	        // An object counts as hit when it is closer than twice the lane line width: 6 pixels
	        // up to 400%, 10 from 500% to 800%, and 14 from 900% upward.
	        passt = AR_MASSTAB_FS_LINIE_BRIETE[_indexMassstab] * 2;
	        
	        if (objektN==0) {
		        if (min < passt) {
		        	minDistanz0 = min;
		        	// iMin indexes the source list directly, because the pixel list was built in
		        	// the same order.
		        	_zsbInMausPostion = DatenVew.getInstanz().getListeZaehlStellen().get(iMin);
		        }
		        else {
		        	minDistanz0 = Double.MAX_VALUE;
		        	_zsbInMausPostion = null;
		        }
	        } 
	        else if (objektN==1) {
		        if (min < passt) {
		        	minDistanz1 = min;
		        	_kri2_bInMausPostion = _kri2Vew.getListeKri2_b().get(iMin);
		        }
		        else {
		        	minDistanz1 = Double.MAX_VALUE;
		        	_kri2_bInMausPostion = null;
		        }
	        }
	        else if (objektN==2) {
		        if (min < passt) {
		        	minDistanz2 = min;
		        	_kri2bInMausPostion = _kri2Vew.getListeKri2b().get(iMin);
		        }
		        else {
		        	minDistanz2 = Double.MAX_VALUE;
		        	_kri2bInMausPostion = null;
		        }
	        }
		}
		
        // Hidden kinds are discarded after the search, so objects that are not drawn cannot be
        // hovered or clicked.
        if (_gui.getCbtnZaehlstellen().getSelection() == false) {
        	minDistanz0 = Double.MAX_VALUE;
        	_zsbInMausPostion = null;
        }
        if (_gui.getCbtnKri2_b().getSelection() == false) {
        	minDistanz1 = Double.MAX_VALUE;
        	_kri2_bInMausPostion = null;
        }
        if (_gui.getCbtnKri2b().getSelection() == false) {
        	minDistanz2 = Double.MAX_VALUE;
        	_kri2bInMausPostion = null;
        }
        // Keeps only the nearest of the remaining candidates. Ties go to the lower kind,
        // ZaehlStelle before KRI2_b before KRI2b, because only a strictly smaller distance
        // replaces the current choice. If all three are MAX_VALUE, kind 0 stays chosen but its
        // field is already null, so nothing is set.
        double[] arMin = new double[]{minDistanz0, minDistanz1, minDistanz2}; 
        int objektN = 0;
        //Ermittle n?chstes Objekt an der Mausposition
        for (int i=1; i<arMin.length; i++) {
        	if (arMin[i] <  arMin[objektN]) {
        		objektN = i;
        	}
        }
        if (objektN != 0) {
    		_zsbInMausPostion = null;
        }
        if (objektN != 1) {
        	_kri2_bInMausPostion = null;
        }
        if (objektN != 2) {
        	_kri2bInMausPostion = null;
        }
	}
	
	//**************************************************************
    //** Methode wird gerufen, wenn ein Ma?stab selektiert wird
    //**************************************************************
	protected void massstabSelektiert() {
		// Finds the selected radio button; if none is selected, the old index stays.
		int indexMassstabAlt = _indexMassstab;
		for (int i=0; i<AR_MASSSTAB.length; i++) {
			if (_gui.getArRbtnMassstab()[i].getSelection()) {
				_indexMassstab = i;
				break;
			}
		}
		// The viewport centre is converted with the old scale, because the conversion reads
		// _indexMassstab; the index is therefore swapped back briefly and then restored. Example:
		// old scale 100%, origin (400, 300) and visible area 600 x 400 give centre pixel (700,
		// 500) on the old map, whose WGS84 position is kept for re-centring.
		if (_indexMassstab != indexMassstabAlt) {
			int x = _gui.getScompKarte().getOrigin().x + ermittleSichtbareBreiteDerKarte()/2;
			int y = _gui.getScompKarte().getOrigin().y + ermittleSichtbareHoeheDerKarte()/2;
			int indexMassstabNeu = _indexMassstab;
			_indexMassstab = indexMassstabAlt;
			double[] koordWgs = umwandelePixelKoordinatenInWGS84DecKoordinaten(x, y);
			_indexMassstab = indexMassstabNeu;
			_xMausWgs84 = koordWgs[0];
			_yMausWgs84 = koordWgs[1];
			// The canvas is resized here and the origin reset to 0,0. The actual scroll to the
			// stored centre happens in the next zeichneKarte, once the canvas has its new size.
			_istScrollen = true;

			//Beruecksichtigen, dass kompositboard-Mindestgroesese u.U. groesser ist als 
			//zu zeichnende Karte
			float massstabKarte = AR_MASSSTAB[_indexMassstab];
			// Canvas size is the scaled bitmap plus a 10-pixel border on each side; at 150% with a
			// 625-pixel-wide bitmap this gives 938+20 by 750+20 pixels.
			int breite = Math.round(massstabKarte * AR_KARTE_LAENGE_IN_PIXEL[AR_MASSTAB_IMAGE_INDEX[_indexMassstab]]) + 2*ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL;
			int hoehe = Math.round(massstabKarte * KARTE_HOEHE_IN_PIXEL) + 2*ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL;
			_gui.getCanvasKarte().setSize(breite, hoehe);
			_gui.getCanvasKarte().setLocation(0, 0);
			_gui.getScompKarte().setMinSize(breite, hoehe);
			_gui.getScompKarte().setOrigin(0, 0);
		}		
	}
	
	//**************************************************************
    //** Methode wird gerufen, wenn die Maus ?ber der Bildschirmkarte bewegt wird
    //**************************************************************
	protected void mausUeberDerKarte(MouseEvent e) {
		// Updates the remembered mouse position on every move, so a later context-menu scale
		// change centres on the point where the menu was opened.
		double[] koordWgs = umwandelePixelKoordinatenInWGS84DecKoordinaten(e.x, e.y);
		_xMausWgs84 = koordWgs[0];
		_yMausWgs84 = koordWgs[1];
		initialisiereObjekteInMausPosition(e.x, e.y);
		String toolTip = ermittleHtmlBeschreibung();
		if (toolTip.length() > 0) {
		    _toolTip.activate();
			_toolTip.setzeText(toolTip);
			// The plain SWT tooltip of the canvas is cleared in both cases, so it does not appear
			// next to the HTML tooltip.
			_gui.getCanvasKarte().setToolTipText(null);
		}
		else {
			_toolTip.deactivate();			
			_gui.getCanvasKarte().setToolTipText(null);			
		}
	}
	
	//**************************************************************
    //** Methode wird bei Doppelclick mit linker Maustaste ausgef?hrt
    //**************************************************************
	protected void mouseDoppelClickAufDerKarte(){
		// Double click acts on whichever single object the last mouse move found. A ZaehlStelle
		// opens the table view for all its De, with the first as focus; a KRI2 opens it for its
		// device, found by the pid of its system object.
		if (_zsbInMausPostion != null){
			ArrayList<Object> listeDe = ermittleListeDe(_zsbInMausPostion);
			if (listeDe.size() > 0) {
				BaumHilfsFunktionen.oeffneTabellendarstellung(listeDe, listeDe.get(0));								
			}
			else {
				MessageDialog.openWarning(_gui.getShell(), "Warnung", "Die Z\u00e4hlstelle enth\u00e4lt keine De!"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else if (_kri2_bInMausPostion != null){
			ArrayList<Object> liste = new ArrayList<Object>();
			Geraet geraet = DatenVew.getInstanz().ermittleTlsGeraet(_kri2_bInMausPostion.getSoKri2().getPidOrId());
			if (geraet != null){				liste.add(geraet);			}
			else {
				Log.zeige(Log.erzeugeMeldung(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.visualisierung",  //$NON-NLS-1$
						String.format("Objekt KRI2_b <%s> wurde nicht gefunden", _kri2_bInMausPostion.getSoKri2().getPidOrId()))); //$NON-NLS-1$
			}
			if (!liste.isEmpty()) {
				BaumHilfsFunktionen.oeffneTabellendarstellung(liste, liste.get(0));								
			}
		}
		else if (_kri2bInMausPostion != null){
			ArrayList<Object> liste = new ArrayList<Object>();
			Geraet geraet = DatenVew.getInstanz().ermittleTlsGeraet(_kri2bInMausPostion.getSoKri2().getPidOrId());
			if (geraet != null){				liste.add(geraet);			}
			else {
				Log.zeige(Log.erzeugeMeldung(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.visualisierung",  //$NON-NLS-1$
						String.format("Objekt KRI2 <%s> wurde nicht gefunden", _kri2bInMausPostion.getSoKri2().getPidOrId()))); //$NON-NLS-1$
			}
			if (!liste.isEmpty()) {
				BaumHilfsFunktionen.oeffneTabellendarstellung(liste, liste.get(0));								
			}
		}
	}
	
	//**************************************************************
    //** Methode wird gef?rt, wenn sich f?r eine BIS-Funktion die Rechte ge?ndert haben
    //**************************************************************
	protected void rechteGeaendert( Map<String,String> rechte ){
		// The rights map passed in is not read. The check always uses the fixed function id from
		// ermittleListeDerBISFunktionen together with the view id and display name.
		AktionenVew.getInstanz().pruefeRechtFuerView("de.elbeto.buv.gtm.karte", "de.elbeto.buv.plugin.gtm.visualisierung.karte.view", "Ansicht '\u00dcbersichtskarte'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	//**************************************************************
    //** Methode wird per Kontextmen? gerufen
    //**************************************************************
	private void scrolleKarte(int indexMassstabNeu){
		// Called from the scale submenu. Switches scale and radio buttons, resizes the canvas, and
		// sets the cross to the last mouse position, which is where the menu was opened.
		// _istScrollen makes the next paint centre the view on that same point.
		if (_indexMassstab != indexMassstabNeu) {
			setzeMassstab(indexMassstabNeu);
			_istScrollen = true;
			//Beruecksichtigen, dass kompositboard-Mindestgroesese u.U. groesser ist als 
			//zu zeichnende Karte
			float massstabKarte = AR_MASSSTAB[_indexMassstab];
			int breite = Math.round(massstabKarte * AR_KARTE_LAENGE_IN_PIXEL[AR_MASSTAB_IMAGE_INDEX[_indexMassstab]]) + 2*ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL;
			int hoehe = Math.round(massstabKarte * KARTE_HOEHE_IN_PIXEL) + 2*ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL;
			_gui.getCanvasKarte().setSize(breite, hoehe);
			_gui.getCanvasKarte().setLocation(0, 0);
			_gui.getScompKarte().setMinSize(breite, hoehe);
			_gui.getScompKarte().setOrigin(0, 0);

			_xKreuzWgs84 = _xMausWgs84;
			_yKreuzWgs84 = _yMausWgs84;
		}
	}
	
	//**************************************************************
    //** Methode setzt Ma?stab neu
    //**************************************************************
	private void setzeMassstab(int indexMassstab){
		// Clears all radio buttons before selecting one, so exactly one button shows the new
		// scale. The index must lie in 0..13, the range shared by all scale arrays.
		for (Button rbtn:_gui.getArRbtnMassstab()) {
			rbtn.setSelection(false);
		}
		_indexMassstab = indexMassstab;
		_gui.getArRbtnMassstab()[_indexMassstab].setSelection(true);
	}
	
	//**************************************************************
    //** Methode updatet die Darstellung der Elemente in der Combo 
	//** zur Darstellung der selektierten ZS 
    //**************************************************************
	protected void txtZsFilterGeaendert(){
		// Filter characters '.' and '_' become '?', the single-character wildcard of
		// StringMatcher, and the pattern is wrapped in '*' so it matches anywhere in the id,
		// ignoring case. Example: a.1 becomes *a?1* and matches XA71.
		String filterText = _gui.getTxtZsFilter().getText();
		if (filterText.length() == 0){
			// An empty filter restores the full list, including the blank entry, and leaves the
			// current cross untouched.
			_gui.getComboZs().setItems(_arComboZsAlleElemente);
		}
		else {
			// "Punkt" und "Unterstrich" im Filtertext werden in
			// "?" ("trifft auf einen beliebigen, aber vorhandenen 
			// Buchstaben zu) umgewandelt 
			filterText = filterText.replaceAll("\\.", "?"); //$NON-NLS-1$
			filterText = filterText.replaceAll("_", "?"); //$NON-NLS-1$
			StringMatcher filter = new StringMatcher("*" + filterText + "*", true, false); //$NON-NLS-1$
			List<String> listeGefiltert = new ArrayList<String>();
			
			for (String zs:_arComboZsAlleElemente) {
				if (filter.match(zs)){
					listeGefiltert.add(zs);					
				}
			}
			
			// The first match is selected and centred at once through comboZentierenSelektiert,
			// which maps the chosen text back to its position in the full array.
			_gui.getComboZs().setItems(listeGefiltert.toArray(new String[listeGefiltert.size()]));
			
			if (listeGefiltert.size() > 0) {
				_gui.getComboZs().select(0);
			}				
			comboZentierenSelektiert(_gui.getComboZs());
		}
	}
	
	//**************************************************************
    //** Methode rechnet die Pixel-Koordinaten (0,0 = links oben; y-Achse nach unten)
	//** in WGS84-Dec-Koordinaten um (2 Eintr?ge: x=RW, y=HW)
    //**************************************************************
	private double[] umwandelePixelKoordinatenInWGS84DecKoordinaten(int xInPixel, int yInPixel) {
		// Inverse of umwandeleWGS84DecKoordinatenInPixelKoordinaten for the current scale. It
		// removes the border, divides by the zoom factor, and flips y, because pixel rows count
		// downward while UTM northing grows upward; it then scales to UTM from the lower-left
		// corner. Example at 200%: pixel (110, 210) becomes base x = 50 and y = 500 - 100 = 400
		// rows above the bottom edge.
		int indexImage = AR_MASSTAB_IMAGE_INDEX[_indexMassstab];
		double massstab = AR_MASSSTAB[_indexMassstab];
		
		double x = (1.0*xInPixel - ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL)/massstab;  
		x = x * AR_ANZAHL_X_UTM_PRO_PIXEL[indexImage] + AR_IMAGE_KARTE_GROESSE_IN_UTM[indexImage][0]; //linker Rand
		
		double y = KARTE_HOEHE_IN_PIXEL - (1.0*yInPixel - ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL)/massstab;
		y = y * AR_ANZAHL_Y_UTM_PRO_PIXEL[indexImage] + AR_IMAGE_KARTE_GROESSE_IN_UTM[indexImage][1]; //unterer Rand 
		
		return KoordinatenKonvertor.utm2wgs(x, y);
	}
	
	//**************************************************************
    //** Methode rechnet die WGS84-Dec-Koordinaten (x = RW, y = HW)
	//** in Pixel-Koordinaten (0,0 = links oben; y-Achse nach unten) um
    //**************************************************************
	private int[] umwandeleWGS84DecKoordinatenInPixelKoordinaten(Double xWGS84Dec, Double yWGS84Dec, int indexImage) {
		// Pixels are first counted from the lower-left corner in UTM, then y is flipped to count
		// from the top. Positions outside the bitmap give values below 0 or beyond the bitmap size
		// and are kept unchanged. Example: a point 20 base pixels above the top edge gives y = 520
		// and a row of -20.
		double[] utm = KoordinatenKonvertor.wgs2utm(xWGS84Dec, yWGS84Dec);
		
		double x = (utm[0] - AR_IMAGE_KARTE_GROESSE_IN_UTM[indexImage][0])/AR_ANZAHL_X_UTM_PRO_PIXEL[indexImage];  
		
		double y = (utm[1] - AR_IMAGE_KARTE_GROESSE_IN_UTM[indexImage][1])/AR_ANZAHL_Y_UTM_PRO_PIXEL[indexImage];
		
		int xInPixel = (int) Math.round(x);
		int yInPixel = (int) Math.round(KARTE_HOEHE_IN_PIXEL - y); // - y bekommt ggf. negativen Wert

		return new int[] {xInPixel, yInPixel};
	}
	
	//**************************************************************
    //** Methode verarbeitet neue DE-Fehlerstatus vom Datenverteiler
    //**************************************************************
	protected void update(ResultData[] results) {
		// Maps each result to a status text: the attribute text when data is present, otherwise
		// the fixed texts of KEINE_QUELLE, KEINE_DATEN or UNBEKANNT. Only entries whose text
		// differs from the stored one are replaced, and a repaint is requested only if at least
		// one entry changed.
		boolean istGeaendert = false;
		for (ResultData ergebnis:results) {
			SystemObject systemobjekt = ergebnis.getObject();
			String pid = systemobjekt.getPidOrId();
			String statusDav;
			
			if (ergebnis.hasData()) {
				// Reads the text form of the DEFehlerStatus attribute, which ermittleStatusFuerDav
				// matches against the statusDav texts of the enum.
				statusDav = ergebnis.getData().getTextValue("DEFehlerStatus").getText(); //$NON-NLS-1$
			}
			else if (ergebnis.isNoSourceAvailable()) {
				statusDav = DE_FEHLER_STATUS.KEINE_QUELLE.statusDav;
			}
			else if (ergebnis.isNoDataAvailable()) {
				statusDav = DE_FEHLER_STATUS.KEINE_DATEN.statusDav;
			}
			else {
				statusDav = DE_FEHLER_STATUS.UNBEKANNT.statusDav;
			}

			// Every result object must have been put into the map by the subscription method. The
			// comparison uses the Datenverteiler text, while the stored value is the enum constant
			// resolved from it.
			if (!_mapDeFehlerStatus.get(pid).statusDav.equals(statusDav)) {
				_mapDeFehlerStatus.put(pid, DE_FEHLER_STATUS.ermittleStatusFuerDav(statusDav));
				istGeaendert = true;
			}
		}
		if (istGeaendert) {
			// Update im UI-Thread durchfuehren
			PlatformUI.getWorkbench ().getDisplay().asyncExec( new Runnable() {
				public void run() {
					if ( _gui.isDisposed() ) {
						// Die UI ist in der Zwischenzeit schon entsorgt worden
						return;
					}
					// The label shows the current time, formatted by DatumFunktionen, at the
					// moment the repaint is carried out.
					_gui.getLbLetzteStatusAenderung().setText(DatumFunktionen.getUhrzeitAlsString(System.currentTimeMillis()));
					zeichneKarteNeu();
				}
			} );
		}
	}
	
	//**************************************************************
    //** Methode stellt den Bildschirm mit den unabh?ngig von 
	//** den selektebaren Darstellungsoptionen dar
    //**************************************************************
	protected void zeichneKarte( PaintEvent e ) {
		// Full paint of the canvas: sets the canvas size, draws the bitmap and the enabled layers
		// into an off-screen image, and copies that image to the screen in one step to avoid
		// flicker.
		float massstabKarte = AR_MASSSTAB[_indexMassstab];
		//Beruecksichtigen, dass kompositboard-Mindestgroesese u.U. groesser ist als 
		//zu zeichnende Karte
		int breite = Math.round(massstabKarte * AR_KARTE_LAENGE_IN_PIXEL[AR_MASSTAB_IMAGE_INDEX[_indexMassstab]]) + 2*ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL;
		int hoehe = Math.round(massstabKarte * KARTE_HOEHE_IN_PIXEL) + 2*ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL;
		_gui.getCanvasKarte().setSize(breite, hoehe);
		_gui.getCanvasKarte().setLocation(0, 0);
		_gui.getScompKarte().setMinSize(breite, hoehe);

		String dbi = "double-buffer-image";   //$NON-NLS-1$
		Image imageDb = (Image) _gui.getCanvasKarte().getData(dbi );
		// The off-screen image is reused while its size matches and recreated when the size
		// changes after a scale change; deaktiviereDaten frees the current one.
		if (imageDb == null || imageDb.getBounds().width != breite || imageDb.getBounds().height != hoehe) {
			imageDb = new Image (null, breite, hoehe);
			_gui.getCanvasKarte().setData(dbi, imageDb);
		}

		GC gcDb = new GC(imageDb);
		// Clears the buffer with the GC's default background before drawing, so the 10-pixel
		// border and any area outside the bitmap are plain.
		gcDb.fillRectangle(0, 0, breite, hoehe);
		
        int startX = ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL; 
        int startY = ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL;

        gcDb.drawImage(_listeKartenImageProMassstab.get(_indexMassstab), startX, startY);
		
        // Layers are drawn in a fixed order: ZaehlStellen with test points first, then KRI2_b,
        // then KRI2b, so later layers cover earlier ones where they overlap.
        if (_gui.getCbtnZaehlstellen().getSelection()){
			zeichneZaehlstellen(gcDb);
		}
		if (_gui.getCbtnKri2_b().getSelection()) /*..wenn das Kontrollkaestchen an-geklickt ist..*/{
			zeichneKri2(gcDb, false);
		}
		if (_gui.getCbtnKri2b().getSelection()) /*..wenn das Kontrollkaestchen an-geklickt ist..*/{
			zeichneKri2(gcDb, true);
		}
		// Scrolling happens inside the paint because only now does the canvas have its new size.
		// The flag is reset so it happens once per scale change, and the offset formula is the
		// same as in comboZentierenSelektiert.
		if (_istScrollen){
			int[] koord = umwandeleWGS84DecKoordinatenInPixelKoordinaten(_xMausWgs84, _yMausWgs84, AR_MASSTAB_IMAGE_INDEX[_indexMassstab]); 
			float x = massstabKarte * koord[0] + ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL - _gui.getScompKarte().getClientArea().width / 2;
			float y = massstabKarte * koord[1] + ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL - _gui.getScompKarte().getClientArea().height / 2;
			_gui.getScompKarte().setOrigin(Math.round(x), Math.round(y));
			_istScrollen = false;
		}
		// The cross is two 260-pixel lines through the stored WGS84 position, recalculated for the
		// current scale on every paint.
		if (_xKreuzWgs84 > 0){
			int lKreuz = 130; 
			int[] koord = umwandeleWGS84DecKoordinatenInPixelKoordinaten(_xKreuzWgs84, _yKreuzWgs84, AR_MASSTAB_IMAGE_INDEX[_indexMassstab]); 
			int xK = Math.round(massstabKarte * koord[0]) + ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL;
			int yK = Math.round(massstabKarte * koord[1]) + ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL;
			gcDb.drawLine(xK - lKreuz, yK, xK + lKreuz, yK);
			gcDb.drawLine(xK, yK - lKreuz, xK, yK + lKreuz);
		}
		
        // Copies the finished buffer to the canvas at 0,0, then frees the GC. The buffer image
        // itself stays stored on the canvas for reuse.
        e.gc.drawImage (imageDb, 0, 0);
        gcDb.dispose();
	}

	//**************************************************************
    //** Methode rufe Neuzeichnen des Bildschirms aus
    //**************************************************************
	private void zeichneKarteNeu() {
		try {
			// Only the visible part of the canvas is invalidated, starting at the scroll origin,
			// and child widgets are not redrawn.
			_gui.getCanvasKarte().redraw(_gui.getScompKarte().getOrigin().x, _gui.getScompKarte().getOrigin().y, 
					ermittleSichtbareBreiteDerKarte(), 
					ermittleSichtbareHoeheDerKarte(), 
					false);
		} catch (Exception e) {
			// Errors while requesting the redraw are logged as warnings rather than passed to the
			// caller.
			Log.zeige(Log.erzeugeMeldung(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.visualisierung", "Fehler beim Zeichnen der \u00dcbersichtskarte", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	//**************************************************************
    //** Methode zeichnet KRI2-Objekte
    //**************************************************************
	private void zeichneKri2(GC gc, boolean istKri2b){	
		// Saves the colours and line width and restores them at the end, so the caller's GC
		// settings survive; null colours are not written back.
		Color farbeAltF = gc.getForeground();
		Color farbeAltB = gc.getBackground();
		int lbAlt = gc.getLineWidth();
		
		float massstabKarte = AR_MASSSTAB[_indexMassstab];
		int fsLinienBreite = AR_MASSTAB_FS_LINIE_BRIETE[_indexMassstab];
		int fsLinienLaenge = AR_MASSTAB_FS_LINIE_LAENGE[_indexMassstab];
		
		List<int[]> listeKoordPixel;
		Color farbeGrenz;
		if (istKri2b) {
			listeKoordPixel = _listePixelKoordAllerKri2bFuerImage.get(AR_MASSTAB_IMAGE_INDEX[_indexMassstab]);
			farbeGrenz = FARBE_BEGRENZUNG_KRI2B;
		}
		else {
			listeKoordPixel = _listePixelKoordAllerKri2_bFuerImage.get(AR_MASSTAB_IMAGE_INDEX[_indexMassstab]);
			farbeGrenz = FARBE_BEGRENZUNG_KRI2_B;
		}
		
		// The glyph for each KRI2 is a row of vertical strokes, one per De, centred on its
		// position, framed by a rectangle and capped by a filled triangle. Position i of the pixel
		// list matches position i of the Kri2 list.
		for (int i=0; i<listeKoordPixel.size(); i++){
		
			Kri2 kri2;
			if (istKri2b) {
				kri2 = _kri2Vew.getListeKri2b().get(i);
			}
			else {
				kri2 = _kri2Vew.getListeKri2_b().get(i);
			}
		
	        int x = ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL + Math.round(listeKoordPixel.get(i)[0] * massstabKarte);
	        int y = ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL + Math.round(listeKoordPixel.get(i)[1] * massstabKarte);        
	        // Moves the glyph up by half its length, so it is centred vertically on the point.
	        y = y - fsLinienLaenge / 2;
	
			gc.setLineWidth(fsLinienBreite);
	        
			int anzDe = kri2.getListeDeSystemObjOhne255().size();
			int xKorr = 0;//bei gerader Anzahl beginnt Strichkopf auf Mitte Linie, bei ungerader Linie unter Mitte Linie
			if (anzDe % 2 == 0) {//gerade
				xKorr = fsLinienBreite / 2 ;				
			}
			
	        Color farbe;
			for (int j=0; j<anzDe; j++) {
	        	farbe = ermittleDeFarbe(((SystemObject) kri2.getListeDeSystemObjOhne255().get(j)).getPidOrId());
				gc.setForeground(farbe);
				// Stroke centres are spaced one line width apart around x. At width 3 with three
				// De: xKorr is 0 and the centres lie at x-3, x and x+3. With two De: xKorr is 1
				// and the centres lie at x-2 and x+1.
				int xNeu = x - (anzDe/2-j) * fsLinienBreite + xKorr;
				gc.drawLine(xNeu, y, xNeu, y + fsLinienLaenge);
			}
			
			gc.setLineWidth(1);
			gc.setForeground(farbeGrenz);
			// The frame starts half a line width left of the first stroke. For three De at width
			// 3: x0 = x - 3 - 3 + 1 = x-5 with width 10, so the frame spans x-5 to x+5.
			int x0 = x - anzDe / 2 * fsLinienBreite + xKorr - fsLinienBreite + fsLinienBreite / 2;
			gc.drawRectangle(x0, y, anzDe * fsLinienBreite + 1, fsLinienLaenge);
			
			gc.setBackground(farbeGrenz);
			// Triangle above the frame: its base runs from one line width left of the frame to
			// (anzDe+1) widths right of it, and its apex sits at x, half a stroke length above the
			// top; with length 12 the apex is 6 pixels up.
			int[] arKoord = new int[]{x0 - fsLinienBreite, y, 
					x, y - fsLinienLaenge / 2,	
					x0 + (anzDe + 1) * fsLinienBreite, y};
			gc.fillPolygon(arKoord);
		}
					
		if (farbeAltF != null) {
			gc.setForeground(farbeAltF);			
		}
		if (farbeAltB != null) {
			gc.setBackground(farbeAltB);			
		}
		gc.setLineWidth(lbAlt);
	}
	
	//**************************************************************
    //** Methode zeichnet die Testpunkte und alle Z?hlstellen 
	//** mit ihren Fahrstreifen
    //**************************************************************
	private void zeichneZaehlstellen(GC gc) {		
		// Test points are drawn first, as FARBE_ROT rings of diameter 12 with a centre point, then
		// each ZaehlStelle as a glyph; colours and line width are restored at the end.
		Color farbeAlt = gc.getForeground();
		int lbAlt = gc.getLineWidth();
		float massstabKarte = AR_MASSSTAB[_indexMassstab];
		
        gc.setForeground(KonstantenGUIResource.FARBE_ROT);
        gc.setLineWidth(4);
        int radius = 12;
        int x, y;
        
        List<int[]> listeTestPunkteKoordPixel = _listePixelKoordTestPunktenFuerImage.get(AR_MASSTAB_IMAGE_INDEX[_indexMassstab]);
        for (int[] koord:listeTestPunkteKoordPixel) {
        	x = ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL + Math.round(koord[0] * massstabKarte);
            y = ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL + Math.round(koord[1] * massstabKarte); 
        	gc.drawOval(x - radius/2, y - radius/2, radius, radius);
	    	gc.drawPoint(x, y);
        }
        
		int fsLinienBreite = AR_MASSTAB_FS_LINIE_BRIETE[_indexMassstab];
		int fsLinienLaenge = AR_MASSTAB_FS_LINIE_LAENGE[_indexMassstab];
		
		List<int[]> listeZsKoordPixel =_listePixelKoordAllerZsFuerImage.get(AR_MASSTAB_IMAGE_INDEX[_indexMassstab]);
		// Position i in the pixel list corresponds to position i in getListeZaehlStellen, so the
		// ZaehlStelle is fetched by the same index.
		for (int i=0; i<listeZsKoordPixel.size(); i++){
			ZaehlStelle zsb = DatenVew.getInstanz().getListeZaehlStellen().get(i);
		
	        x = ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL + Math.round(listeZsKoordPixel.get(i)[0] * massstabKarte);
	        y = ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL + Math.round(listeZsKoordPixel.get(i)[1] * massstabKarte);
	        y = y - fsLinienLaenge / 2;
	        
			gc.setLineWidth(fsLinienBreite);
			
			//-- Mittellinie
			gc.setForeground(FARBE_BEGRENZUNG_ZS);
			// A centre line at the position separates the directions: in-direction lanes are drawn
			// to the left, opposite lanes to the right, and each lane is coloured by the status of
			// its source De.
			gc.drawLine(x, y, x, y + fsLinienLaenge);
			
			//-- Fahrstreifen Richtung 
			int anzInRi = zsb.ermittleArFsInRichtung().length;
			
	        Color farbe;
			for (int j=0; j<anzInRi; j++) {
	        	farbe = ermittleDeFarbe(zsb.ermittleArFsInRichtung()[j].getFsQuellePid());
				gc.setForeground(farbe);
				// In-direction lane j is drawn (anzInRi - j) widths left of centre, so the first
				// lane is outermost; with two lanes at width 3 they sit at x-6 and x-3.
				int xNeu = x - (anzInRi-j) * fsLinienBreite;
				gc.drawLine(xNeu, y, xNeu, y + fsLinienLaenge);
			}
			
			//-- Fahrstreifen Gegen-Richtung
			int anzGegenRi = zsb.ermittleArFsGegenRichtung().length;
			for (int j=0; j<anzGegenRi; j++) {
	        	farbe = ermittleDeFarbe(zsb.ermittleArFsGegenRichtung()[j].getFsQuellePid());
				gc.setForeground(farbe);
				// Opposite lanes mirror this on the right: with two lanes, j=0 sits at x+6 and j=1
				// at x+3.
				int xNeu = x + (anzGegenRi-j) * fsLinienBreite;
				gc.drawLine(xNeu, y, xNeu, y + fsLinienLaenge);
			}
			
			gc.setLineWidth(1);
			//-- Rahmen 
			gc.setForeground(FARBE_BEGRENZUNG_ZS);
			// The frame covers all lanes plus the centre line, with a half-width margin. With two
			// lanes each way at width 3: x0 = x - 6 - 3 + 1 = x-8 and width (2+2+1)*3+1 = 16,
			// spanning x-8 to x+8.
			int x0 = x - anzInRi*fsLinienBreite- fsLinienBreite + fsLinienBreite /2;
			gc.drawRectangle(x0, y, (anzInRi+anzGegenRi+1) * fsLinienBreite + 1, fsLinienLaenge);			
		}

		if (farbeAlt != null) {
			gc.setForeground(farbeAlt);			
		}
		gc.setLineWidth(lbAlt);
	}
	
	//**************************************************************
    //** Methode stellt Z?hlstellendokumentation dar
    //**************************************************************
	private void zeigeZsDokumentation(){
		// Looks up <id>.pdf in the Zaehlstellendokumentation folder of the Bundesland resources,
		// building the path with a backslash separator. If the file exists it is shown in a modal
		// ZsDokumentationDialog via a file URL; otherwise a warning names the expected path.
		if (_zsbInMausPostion != null){
			
			String ordnerName = "Zaehlstellendokumentation"; //$NON-NLS-1$
			String dateiName = _zsbInMausPostion.getId() + ".pdf"; //$NON-NLS-1$
			String dateiPfad = BundeslandVew.getInstanz().ermittleDateiImOrdnerBundeslandResource(ordnerName + "\\" + dateiName); //$NON-NLS-1$
			File datei = new File(dateiPfad);
			
			if (datei.exists()){
				String url = "file://" + dateiPfad; //$NON-NLS-1$
				Shell shell = new Shell(_gui.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
				ZsDokumentationDialog dialog = new ZsDokumentationDialog(shell);
				dialog.setUrl(url);
				dialog.open();
			}
			else{
				MessageDialog.openWarning(_gui.getShell(), "Warnung", "Die Datei " + Konstanten.NEWLINE + Konstanten.NEWLINE + dateiPfad + Konstanten.NEWLINE + Konstanten.NEWLINE + "mit der Z\u00e4hlstellendokumentation existiert nicht!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
	}
}

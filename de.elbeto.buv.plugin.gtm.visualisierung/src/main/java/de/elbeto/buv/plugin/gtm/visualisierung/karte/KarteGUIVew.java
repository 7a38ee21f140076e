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
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.gtm.datvew.lib.DatenVewLzzs;
import de.elbeto.buv.gtm.datvew.lzzs.Fahrbahnen;
import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;
import de.elbeto.buv.gtm.datvew.tls.Kri2;
import de.elbeto.buv.gtm.datvew.tls.Kri2Vew;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;
import de.elbeto.buv.elbeto.lib.io.CsvLeser;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.plugin.gtm.navigation.filterlzzs.AlleLzzsFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterlzzs.LzzsFilter;
import de.elbeto.buv.plugin.gtm.navigation.lib.BaumFunktionen;
import de.elbeto.buv.plugin.gtm.visualisierung.KonstantenVisualisierung;
import de.elbeto.buv.projektlib.bundesland.BundeslandVew;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;
import de.elbeto.buv.projektlib.speicher.GrundEinstellungen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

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
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * View Klasse für die grafische Darstellung der Karte.
 */
public class KarteGUIVew
{
	/** Der Schlüssel des Double-Buffer-Image am Canvas. */
	private static final String IMAGE_BUFFER = "double-buffer-image";

	/**
	 * ENUM für die Darstellung der Status des DE und ihre Farbe.
	 *
	 */
	private static enum DE_FEHLER_STATUS
	{
		/** Der Status des DE.*/
		OK("ok", "ok", KonstantenGUIResource.FARBE_GRUEN),

		/** Der Status des DE.*/
		STOERUNG_EAK("Störung von EAK erkannt", "St\u00F6rEAK", KonstantenGUIResource.FARBE_GELB),

		/** Der Status des DE.*/
		STOERUNG_SM("Störung von SM erkannt", "St\u00F6rSM", KonstantenGUIResource.FARBE_ROT),

		/** Der Status des DE.*/
		KEINE_QUELLE("keine Quelle", "keineQuelle", KonstantenGUIResource.FARBE_MAGENDA),

		/** Der Status des DE.*/
		KEINE_DATEN("keine Daten", "keineDaten", KonstantenGUIResource.FARBE_GRAU),

		/** Der Status des DE.*/
		UNBEKANNT("-", "", KonstantenGUIResource.FARBE_ORANGE);


		/** Die Farbe der Darstellung beim Fehler. */
		private final Color farbe;

		/** Die Bezeichnung der Darstellung beim Fehler. */
		private final String status;

		/** Die Bezeichnung der Darstellung beim Fehler in DAV. */
		private final String statusDav;


		/**
		 * Konstruktor mit den Datenparametern.
		 *
		 * @param status die Bezeichnung des Status
		 * @param statusDav DeFehlerStatus im DAV
		 * @param farbe die Farbe
		 */
		private DE_FEHLER_STATUS(String status, String statusDav, Color farbe)
		{
			this.status = status;
			this.statusDav = statusDav;
			this.farbe = farbe;
		}


		/**
		 * Bestimmt den Status für <code>deFehlerStatusDav</code>.
		 *
		 * @param deFehlerStatusDav den DeFehlerStatus im DAV
		 * @return den Status
		 */
		private static DE_FEHLER_STATUS ermittleStatusFuerDav(String deFehlerStatusDav)
		{
			DE_FEHLER_STATUS[] statusArray = DE_FEHLER_STATUS.values();
			for(DE_FEHLER_STATUS st:statusArray)
			{
				// The match is on the DAV text, not on the display text.
				if(st.statusDav.equals(deFehlerStatusDav))
				{
					return st;
				}
			}
			// Any text without a matching constant is treated as unknown.
			return UNBEKANNT;
		}
	};

	/** Das Array beinhaltet die Werte der Massstabe. */
	private static final float[] AR_MASSSTAB = {0.5f, 1, 1.5f, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 20};

	/** Das Array beinhaltet die Namen der Massstabe. */
	static final String[] AR_MASSSTAB_NAMEN = {"50%", "100%", "150%", "200%", "300%", "400%", "500%", "600%", "700%", "800%", "900%", "1000%", "1100%", "2000%"};

	/** Das Array beinhaltet die Linienbreite eines Fahrstreifen für die einzelnen Massstabe. */
	private static final int[] AR_MASSTAB_FS_LINIE_BRIETE = {3, 3, 3, 3, 3, 3, 5, 5, 5, 5, 7, 7, 7, 7};

	/** Das Array beinhaltet die Linienlänge eines Fahrstreifen für die einzelnen Massstabe. */
	private static final int[] AR_MASSTAB_FS_LINIE_LAENGE = {12, 12, 12, 12, 12, 12, 20, 20, 20, 20, 30, 30, 30, 30};

	/** Das Array beinhaltet die Indexe der Karten für die jeweiligen Massstabe. */
	private static final int[] AR_MASSTAB_IMAGE_INDEX = { 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2 };

	/** Das Array beinhaltet die Karten. */
	private static final Image[]	AR_IMAGE_KARTE = {new Image(null, BundeslandVew.getInstanz().ermittleDateiImOrdnerBundeslandResource("Karte/karte_1.bmp")),
													  new Image(null, BundeslandVew.getInstanz().ermittleDateiImOrdnerBundeslandResource("Karte/karte_2.bmp")),
													  new Image(null, BundeslandVew.getInstanz().ermittleDateiImOrdnerBundeslandResource("Karte/karte_3.bmp"))};


	/** Die Höhe der Karte in Pixel.*/
	private static final int KARTE_HOEHE_IN_PIXEL = 500;

	/** Der Status wenn De null ist.*/
	private static final String STATUS_FAHRSTREIFE_OHHNE_DE = "nicht ermittelbar";

	/** Die Farbe für die Begrenzung ZS. */
	private static final Color FARBE_BEGRENZUNG_ZS  = KonstantenGUIResource.FARBE_SCHWARZ;

	/** Die Farbe für die Begrenzung KRI2B.*/
	private static final Color FARBE_BEGRENZUNG_KRI2B  = KonstantenGUIResource.FARBE_GRUEN_DUNKEL2;

	/** Die Farbe für die Begrenzung Kri2_B. */
	private static final Color FARBE_BEGRENZUNG_KRI2_B  = KonstantenGUIResource.FARBE_BLAU;

	/** Die Breite des Rahmens um die Karte.*/
	private static final int	ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL = 10;

	/** Das Array beinhaltet Anzahl der UTM Grad in X-Richtung pro einem Pixel für die einzelnen Karten. */
	private static double[] AR_ANZAHL_X_UTM_PRO_PIXEL;

	/** Das Array beinhaltet Anzahl der UTM Grad in Y-Richtung pro einem Pixel für die einzelnen Karten. */
	private static double[] AR_ANZAHL_Y_UTM_PRO_PIXEL;

	/** Das Array beinhaltet Koordinate der den Karten im UTM-Koordinaten-System. */
	private static KoordinatenKonvertor.UTMKoordinate[][] AR_IMAGE_KARTE_GROESSE_IN_UTM;

	/** Das Array beinhaltet Koordinate der den Karten in WGS84-Dez-Format. */
	private static double[][] AR_IMAGE_KARTE_GROESSE_IN_WGS84;

	/** Das Array beinhaltet die Längen der den Karten in Pixel. */
	private static int[] AR_KARTE_LAENGE_IN_PIXEL;

	/** Testpunkte .*/
	private static double[] AR_TEST_PUNKTE_IN_WGS84;


	/** Die GUI der Karte. */
	private final KarteGUI _gui;

	/** Das DAV-Objekt. */
	private final ClientDavInterface _dav;

	/** Die Konfiguration . */
	private final DataModel _davKonf;

	/** Liste für die De in Systemobjekten. */
	private List<SystemObject> _listeDeSystemObj;

	/** Die Liste enthält Bilder für alle möglichen Massstabe.*/
	private final List<Image> _listeKartenImageProMassstab;

	/** Map mit Status der De. */
	private Map<String, DE_FEHLER_STATUS> _mapDeFehlerStatus;

	/** Der Index des ausgewählten Massstabes. */
	private int _indexMassstab;

	/** Die x-Koordinate (WGS84 in Dez-Format) des Kreuzen-Punkt . */
	private double _xKreuzWgs84 = -1;

	/** Die y-Koordinate (WGS84 in Dez-Format) des Kreuzen-Punkt. */
	private double _yKreuzWgs84 = -1;

	/** Die x-Koordinate (WGS84 in Dez-Format) des Mausposition. */
	private double _xMausWgs84;

	/** Die y-Koordinate (WGS84 in Dez-Format) des Position. */
	private double _yMausWgs84;

	/** Die Liste aller Koordinate (in Pixel) der Zählstellen.*/
	private List<List<double[]>> _listePixelKoordAllerZsFuerImage;

	/** Die Liste aller Koordinate (in Pixel) der Kri2.*/
	private List<List<double[]>> _listePixelKoordAllerKri2_bFuerImage;

	/** Die Liste aller Koordinate (in Pixel) der Kri2b.*/
	private List<List<double[]>> _listePixelKoordAllerKri2bFuerImage;

	/** Die Liste aller Koordinate (in Pixel) der Test Punkten.*/
	private List<List<double[]>> _listePixelKoordTestPunktenFuerImage;

	/** Kri2Vew. */
	private final Kri2Vew _kri2Vew = Kri2Vew.getInstanz();

	/** Gibt an ob gescrollt ist. */
	private boolean _istScrollen = false;

	/** Die Zählstelle unter der Mausposition. */
	private ZaehlStelle _zsbInMausPostion;

	/** Die Kri2_b unter der Mausposition. */
	private Kri2 _kri2_bInMausPostion;

	/** Die Kri2b unter der Mausposition. */
	private Kri2 _kri2bInMausPostion;

	/** Das Feld mit Namen aller Zählstellen.*/
	private String[] _arComboZsAlleElemente;

	/** Das Feld mit Beschreibungen aller Zählstellen in der ComboBox als Tooltip text.*/
	private String[] _arComboZsAlleElementeToolTip;

	/** Der Tooltip für Angezeigte Information. */
	private ToolTipHtml _toolTip;

	/** Der aktive Filter. */
	private LzzsFilter _lzzsFilter;

	/**
	 * Konstruktor.
	 *
	 * @param gui die GUI der Karte
	 */
	KarteGUIVew(KarteGUI gui)
	{
		_gui = gui;
		_dav = DavDatenVew.getInstanz().getDav();
		_davKonf = _dav.getDataModel();

		// Must run before the loop below, because the UTM-per-pixel values are computed from
		// AR_IMAGE_KARTE_GROESSE_IN_UTM. The static arrays are rebuilt each time a view is
		// constructed.
		initialisiereArrayKartenGroessen();
		// Fills AR_TEST_PUNKTE_IN_WGS84, which initialisiereListenKoord reads later from
		// initialisiereGui.
		initialisiereArrayTestPunkte();

		int anz = AR_IMAGE_KARTE.length;
		AR_KARTE_LAENGE_IN_PIXEL = new int[anz];
		for(int i = 0; i < anz; i++)
		{
			int laengeImage = AR_IMAGE_KARTE[i].getBounds().width;
			int hoeheImage = AR_IMAGE_KARTE[i].getBounds().height;
			// The map images are normalised to a fixed height of KARTE_HOEHE_IN_PIXEL at 100%
			// scale, and the width keeps the aspect ratio. For example, a 1000 x 800 image becomes
			// 500 * 1000 / 800 = 625 pixels wide.
			AR_KARTE_LAENGE_IN_PIXEL[i] = Math.round(1.0f * KARTE_HOEHE_IN_PIXEL * laengeImage / hoeheImage);
		}


		AR_ANZAHL_X_UTM_PRO_PIXEL = new double[anz];
		AR_ANZAHL_Y_UTM_PRO_PIXEL = new double[anz];
		for(int i = 0; i < anz; i++)
		{
			// Index 0 is the lower-left corner and index 1 the upper-right corner, as built in
			// initialisiereArrayKartenGroessen.
			double laengeUTM = KoordinatenKonvertor.getUtmXLaenge(AR_IMAGE_KARTE_GROESSE_IN_UTM[i][0], AR_IMAGE_KARTE_GROESSE_IN_UTM[i][1]);
			double hoeheUTM = AR_IMAGE_KARTE_GROESSE_IN_UTM[i][1].getY() - AR_IMAGE_KARTE_GROESSE_IN_UTM[i][0].getY();

			// UTM units per pixel at 100% scale. For example, a northing span of 250000 over 500
			// pixels gives 500 per pixel. The pixel conversions in both directions depend on these
			// two arrays.
			AR_ANZAHL_Y_UTM_PRO_PIXEL[i] = hoeheUTM / KARTE_HOEHE_IN_PIXEL;
			AR_ANZAHL_X_UTM_PRO_PIXEL[i] = laengeUTM / AR_KARTE_LAENGE_IN_PIXEL[i];
		}


		// Skalierte Bilder der Karten erstellen, für alle möglichen Massstabe soll eigenes Bild vorhanden sein
		// Die Bilder werden am Anfang generiert
		_listeKartenImageProMassstab = new ArrayList<Image>();
		// One pre-scaled image is built per scale, so list position i belongs to AR_MASSSTAB[i].
		// For example, index 6 (500%) uses map image 1, scaled to 5 * AR_KARTE_LAENGE_IN_PIXEL[1]
		// by 2500 pixels. The four AR_MASSSTAB/AR_MASSTAB_* arrays must keep the same length.
		for(int i = 0; i < AR_MASSSTAB.length; i++)
		{
			int indexImage = AR_MASSTAB_IMAGE_INDEX[i];

			ImageData imageData = AR_IMAGE_KARTE[indexImage].getImageData();
			imageData = imageData.scaledTo(Math.round(AR_KARTE_LAENGE_IN_PIXEL[indexImage] * AR_MASSSTAB[i]),
				   						   Math.round(KARTE_HOEHE_IN_PIXEL * AR_MASSSTAB[i]));

			Image img = new Image(null, imageData);
			_listeKartenImageProMassstab.add(img);
		}
	}


	/**
	 * Meldet die De vom Datenverteiler ab.
	 */
	private void abmeldenDav()
	{
		boolean istFehler = false;
		AttributeGroup atg = _davKonf.getAttributeGroup("atg.tlsGloDeFehler");
		Aspect asp = _davKonf.getAspect("asp.tlsAntwort");
		DataDescription dd = new DataDescription(atg, asp);

		// A failure on one object does not stop the others. The error dialog is shown once at the
		// end.
		for(SystemObject so:_listeDeSystemObj)
		{
			try
			{
				_dav.unsubscribeReceiver(_gui, so, dd);
			}
			catch(Exception e)
			{
				istFehler = true;
				Log.zeigeInterneMultiMeldung("de.elbeto.buv.plugin.gtm.visualisierung", "Probleme beim Abmelden der Systemobjekte vom Datenverteiler.", e);
			}
		}

		if(istFehler)
		{
			MessageDialog.openError(_gui.getShell(), "Fehler", "Probleme beim Abmelden der Systemobjekte vom Datenverteiler.");
		}
	}


	/**
	 * Initialisiere den Statuslauscher und liest alle Statusparameter der De.
	 */
	void anmeldenDavFuerDeFehlerStatusUeberwachung()
	{
		try
		{
			// If the type cannot be read, an empty list is used, so the subscription and the later
			// unsubscription cover no objects.
			_listeDeSystemObj = _davKonf.getType("typ.de").getElements();
		}
		catch(Exception e)
		{
			_listeDeSystemObj = new ArrayList<SystemObject>();
		}
		_mapDeFehlerStatus = new HashMap<String, DE_FEHLER_STATUS>();

		for(SystemObject so:_listeDeSystemObj)
		{
			// Every subscribed De starts as UNBEKANNT. update looks up each incoming object in
			// this map before comparing.
			_mapDeFehlerStatus.put(so.getPidOrId(), DE_FEHLER_STATUS.UNBEKANNT);
		}

		AttributeGroup atg = _davKonf.getAttributeGroup("atg.tlsGloDeFehler");
		Aspect asp = _davKonf.getAspect("asp.tlsAntwort");
		DataDescription dd = new DataDescription(atg, asp);

		// The receiver and data description must match those used in abmeldenDav, or the
		// unsubscription does not remove this subscription.
		_dav.subscribeReceiver(_gui, _listeDeSystemObj, dd, ReceiveOptions.normal(), ReceiverRole.receiver());
	}


	/**
	 * Wird ausgeführt, wenn ein Element der CheckBox selektiert wurde.
	 */
	void cbtnDarzustellendeElementeSelektiert()
	{
		_gui.getComboFilter().setEnabled(_gui.getCbtnZaehlstellen().getSelection());
		zeichneKarteNeu();
	}


	/**
	 * Wird ausgeführt, wenn ein Filter selektiert wurde.
	 */
	void comboFilterSelektiert()
	{
		/*
		 * Speichern des in der Karte ausgewählten LZZS-Filters
		 */
		String filterName = _gui.getComboFilter().getText();
		GrundEinstellungen.speichereParameterFuerBenutzer(KonstantenVisualisierung.LZZS_FILTER_KARTE, filterName,
				"Speichern des in der Karte ausgewählten LZZS-Filters");

		_lzzsFilter = AlleLzzsFilter.getInstanz().getFilterObjekt(filterName);
		zeichneKarteNeu();
	}


	/**
	 * Wird ausgeführt, wenn die Combo für die Zentierung selktiert wurde.
	 *
	 * @param comboObjekt Das selektierte Combobox-Objekt
	 */
	void comboZentierenSelektiert(Object comboObjekt)
	{
		Combo combo = null;
		List<List<double[]>> listePixelKoordAllerElementeFuerImage = null;
		int indexGefiltert = -1;
		// While the text filter is active, the combo holds only matching names, so its selection
		// index does not match the coordinate list. The position in the full name array is used
		// instead.
		if(comboObjekt == _gui.getComboZs())
		{
			combo = _gui.getComboZs();
			listePixelKoordAllerElementeFuerImage = _listePixelKoordAllerZsFuerImage;
			if(_gui.getTxtZsFilter().getText().length() > 0)
			{
				String zsSelektiert = _gui.getComboZs().getText();

				// The loop leaves indexGefiltert at the position of the selected name in
				// _arComboZsAlleElemente, which includes the leading empty entry.
				indexGefiltert = 0;
				for(String zs : _arComboZsAlleElemente)
				{
					if(zs.equals(zsSelektiert))
					{
						break;
					}
					indexGefiltert++;
				}
			}
		}
		else if(comboObjekt == _gui.getComboKri2_b())
		{
			combo = _gui.getComboKri2_b();
			listePixelKoordAllerElementeFuerImage = _listePixelKoordAllerKri2_bFuerImage;
		}
		else if(comboObjekt == _gui.getComboKri2b())
		{
			combo = _gui.getComboKri2b();
			listePixelKoordAllerElementeFuerImage = _listePixelKoordAllerKri2bFuerImage;
		}


		if(combo != null)
		{
			int index;

			if(indexGefiltert < 0)
			{
				// Entry 0 of every combo is the empty "none" entry, so element i sits at combo
				// position i + 1.
				index = combo.getSelectionIndex() - 1;
			}
			else
			{
				// For example, with the full array "", "A", "B" and "B" selected, indexGefiltert
				// is 2 and coordinate entry 1 is used.
				index = indexGefiltert - 1;
			}

			if(comboObjekt == _gui.getComboZs() && index >= 0)
			{
				// The tooltip array is indexed like the full name array, hence index + 1.
				combo.setToolTipText(_arComboZsAlleElementeToolTip[index + 1]);
			}
			else
			{
				combo.setToolTipText(combo.getText());
			}

			if(index >= 0)
			{
				double[] koord = listePixelKoordAllerElementeFuerImage.get(AR_MASSTAB_IMAGE_INDEX[_indexMassstab])
																	  .get(index);

				float massstabKarte = AR_MASSSTAB[_indexMassstab];

				// The origin is chosen so the element appears in the middle of the viewport. For
				// example, with x 200, scale 2, frame 10 and client width 600, the result is 400 +
				// 10 - 300 = 110.
				double x = massstabKarte * koord[0] + ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL - 1.0f * _gui.getScompKarte().getClientArea().width / 2;
				double y = massstabKarte * koord[1] + ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL - 1.0f * _gui.getScompKarte().getClientArea().height / 2;

				_gui.getScompKarte().setOrigin((int) Math.round(x), (int) Math.round(y));


				// The cross is stored in WGS84, so it stays on the same place after a scale
				// change.
				double[] koordWgs = umwandelePixelKoordinatenInWGS84DecKoordinaten((int) Math.round(massstabKarte * koord[0] + ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL),
																					(int) Math.round(massstabKarte * koord[1] + ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL));
				_xKreuzWgs84 = koordWgs[0];
				_yKreuzWgs84 = koordWgs[1];

			}
			else
			{
				// A negative x hides the cross, because zeichneKarte draws it only when
				// _xKreuzWgs84 > 0.
				_xKreuzWgs84 = -1;
			}
		}

		zeichneKarteNeu();
	}


	/**
	 * Gibt die Ressourcen frei und meldet sich vom Datenverteiler ab.
	 */
	public void deaktiviereDaten()
	{
		// Each release step has its own try, so a failure in one step does not skip the following
		// ones.
		try
		{
			_toolTip.hide();
			_toolTip.deactivate();
		}
		catch(Exception ex)
		{
			// Keine Fehlerbehandlung notwendig
		}

		try
		{
			abmeldenDav();
		}
		catch(Exception e1)
		{
			// Keine Fehlerbehandlung notwendig
		}

		// These are the per-scale images created in the constructor, plus the double buffer below.
		for(Image img:_listeKartenImageProMassstab)
		{
			if(img != null)
			{
				try
				{
					img.dispose();
				}
				catch(Exception e)
				{
					// Keine Fehlerbehandlung notwendig
				}
			}
		}

		try
		{
			Image imageDb = (Image) _gui.getCanvasKarte().getData(IMAGE_BUFFER);
			if(imageDb != null)
			{
				imageDb.dispose();
			}
		}
		catch(Exception e)
		{
			// Keine Fehlerbehandlung notwendig
		}
	}


	/**
	 * Bestimmt die Farbe für das De <code>dePid</code>.
	 *
	 * @param dePid das De
	 * @return die Farbe
	 */
	private Color ermittleDeFarbe(String dePid)
	{
		// A lane without a source and a De missing from the status map are both shown violet.
		if(dePid == null)
		{
			return KonstantenGUIResource.FARBE_VIOLET;
		}

		DE_FEHLER_STATUS deFs = _mapDeFehlerStatus.get(dePid);
		if(deFs != null)
		{
			return deFs.farbe;
		}

		return KonstantenGUIResource.FARBE_VIOLET;
	}

	/**
	 * Bestimmt den Status für das De <code>dePid</code>.
	 *
	 * @param dePid das De
	 * @return den Status
	 */
	private String ermittleDeStatus(String dePid)
	{
		// Same cases as ermittleDeFarbe: no De gives a text for lanes without a source, and an
		// unknown De gives "???".
		if(dePid == null)
		{
			return STATUS_FAHRSTREIFE_OHHNE_DE;
		}

		DE_FEHLER_STATUS deFs = _mapDeFehlerStatus.get(dePid);
		if(deFs != null)
		{
			return deFs.status;
		}

		return "???";
	}


	/**
	 * Erstellt die Beschreibungen der Objekte unter der Mausposition in HTML-Format.
	 *
	 * @return Beschreibungen
	 */
	private String ermittleHtmlBeschreibung()
	{
		StringBuilder toolTip = new StringBuilder();
		if(_zsbInMausPostion != null)
		{
			toolTip.append(_zsbInMausPostion.ermittleHtmlBeschreibung());
			if(toolTip.length() > 0)
			{
				// The HTML wrapper is added only when there is a description. An empty result
				// makes mausUeberDerKarte deactivate the tooltip.
				toolTip.insert(0, "<html><body style='overflow:auto;'>");
				toolTip.append("</br></br>");

				toolTip.append(ermittleTabelleFehlerStatusAlsHtml(_zsbInMausPostion));
				toolTip.append("</html></body>");
			}
		}
		else if(_kri2_bInMausPostion != null)
		{
			toolTip.append(ermittleHtmlBeschreibung(_kri2_bInMausPostion));
			if(toolTip.length() > 0)
			{
				toolTip.insert(0, "<html><body style='overflow:auto;'>");
				toolTip.append("</br>");

				toolTip.append(ermittleTabelleFehlerStatusAlsHtml(_kri2_bInMausPostion));
				toolTip.append("</html></body>");
			}
		}
		else if(_kri2bInMausPostion != null)
		{
			toolTip.append(ermittleHtmlBeschreibung(_kri2bInMausPostion));
			if(toolTip.length() > 0)
			{
				toolTip.insert(0, "<html><body style='overflow:auto;'>");
				toolTip.append("</br>");

				toolTip.append(ermittleTabelleFehlerStatusAlsHtml(_kri2bInMausPostion));
				toolTip.append("</html></body>");
			}
		}
		return toolTip.toString();
	}


	/**
	 * Erstellt die HTML-Beschreibung mit der ID, dem Namen und der EakId des Kri2.
	 *
	 * @param kri2 der Kri
	 * @return Beschreibung
	 */
	private String ermittleHtmlBeschreibung(Kri2 kri2)
	{
		StringBuilder text = new StringBuilder();
		if(kri2 != null)
		{
			text.append(String.format("<font size=2><nobr><b>&lt%s&gt &nbsp %s</b></nobr></font></br>", kri2.getId(), kri2.getName()));
			text.append(String.format("<font size=2><nobr>%s</nobr></font></br>", kri2.getEakId()));
		}

		return text.toString();
	}


	/**
	 * Ermittelt alle De der Zählstelle <code>zsb</code>.
	 *
	 * @param zsb die Zählstelle
	 * @return Liste mit De
	 */
	private ArrayList<Object> ermittleListeDe(ZaehlStelle zsb)
	{
		ArrayList<Object> listeDe = new ArrayList<Object>();
		if(zsb != null)
		{
			// Pass 0 collects lanes in direction and pass 1 lanes against it. Only lanes with a
			// source contribute.
			for(int i = 0; i < 2; i++)
			{
				Fahrbahnen[] arFs;
				if(i == 0)
				{
					arFs = zsb.ermittleArFsInRichtung();
				}
				else
				{
					arFs = zsb.ermittleArFsGegenRichtung();
				}

				for(Fahrbahnen fs : arFs)
				{
					if(fs.hatQuelle())
					{
						listeDe.add(fs.getFsQuelle());
					}
				}
			}
			return listeDe;
		}
		return listeDe;
	}


	/**
	 * Die sichtbare Breite der Karte ermitteln, für die Anzeige im Maßstab 100% kann die sichtbare Breite
	 * größer sein als die Breite des Image.
	 *
	 * @return die sichtbare Breite
	 */
	private int ermittleSichtbareBreiteDerKarte()
	{
		// At small scales the canvas can be smaller than the viewport, so the smaller of the two
		// is taken.
		return Math.min(_gui.getScompKarte().getClientArea().width, _gui.getCanvasKarte().getSize().x);
	}


	/**
	 * Die sichtbare Höhe der Karte ermitteln, für die Anzeige im Maßstab 100% kann die sichtbare Höhe
	 * größer sein als die Höhe des Image.
	 *
	 * @return die sichtbare Höhe
	 */
	private int ermittleSichtbareHoeheDerKarte()
	{
		return Math.min(_gui.getScompKarte().getClientArea().height, _gui.getCanvasKarte().getSize().y);
	}


	/**
	 * Erstellt die Tabelle mit dem Fehlerstatus der De des Kri2 in HTML-Format.
	 *
	 * @param kri2 der Kri2
	 *
	 * @return die Tabelle
	 */
	private String ermittleTabelleFehlerStatusAlsHtml(Kri2 kri2)
	{
		StringBuilder tabelle = new StringBuilder();
		tabelle.append("<table border='1'>" + "<thead>" + "<tr>" + "<th>De</th><th>Status</th>"
					   + "</tr>" + "</thead>");
		tabelle.append("<tbody>");
		for(SystemObject de : kri2.getListeDeSystemObjOhne255())
		{
			tabelle.append("<tr>");
			tabelle.append("<td align='left'>");
			tabelle.append("<font size=2>");
			tabelle.append(de.getPidOrId());
			tabelle.append("</font>");
			Color farbe = ermittleDeFarbe(de.getPidOrId());
			// The colour is written as a quoted hex attribute. For example, RGB 255/128/0 becomes
			// '#ff8000'.
			String farbeHtml = String.format("'#%02x%02x%02x'", farbe.getRed(), farbe.getGreen(), farbe.getBlue());

			tabelle.append("<td align='center' bgcolor=");
			tabelle.append(farbeHtml);
			tabelle.append(">");
			tabelle.append("<font size=2>");
			tabelle.append(ermittleDeStatus(de.getPidOrId()));
			tabelle.append("</font>");
			tabelle.append("</td>");
			tabelle.append("</tr>");
		}

		tabelle.append("</tbody>");
		tabelle.append("</table>");
		return tabelle.toString();
	}


	/**
	 * Erstellt die Tabelle mit dem Fehlerstatus der Fahrstreifen der Zählstelle in HTML-Format.
	 *
	 * @param zsb ZaehlStelle
	 *
	 * @return die Tabelle
	 */
	private String ermittleTabelleFehlerStatusAlsHtml(ZaehlStelle zsb)
	{
		StringBuilder tabelle = new StringBuilder();
		tabelle.append("<table border='1'>" + "<thead>" + "<tr>" + "<th>Fahrstreifen</th><th>Quelle</th><th>Status</th>"
					   + "</tr>" + "</thead>");
		// The direction names come from the station under the mouse, which is the argument at
		// every call here. Entries 0/1 belong to the direction and 2/3 to the opposite direction.
		String[] arZiele = _zsbInMausPostion.ermittleNahFernZiele();

		for(int i = 0; i < 2; i++)
		{
			Fahrbahnen[] arFs;
			String ri;
			if(i == 0)
			{
				arFs = zsb.ermittleArFsInRichtung();
				ri = String.format("in Richtung %s (%s)", arZiele[0], arZiele[1]);
			}
			else
			{
				arFs = zsb.ermittleArFsGegenRichtung();
				ri = String.format("gegen Richtung %s (%s)", arZiele[2], arZiele[3]);
			}

			tabelle.append("<tr>");
			tabelle.append("<th colspan=3 align='left'>");
			tabelle.append(ri);
			tabelle.append("</th></tr>");
			tabelle.append("<tbody>");

			for(Fahrbahnen fs:arFs)
			{
				tabelle.append("<tr>");
				tabelle.append("<td align='left'>");
				tabelle.append("<font size=2>");
				tabelle.append(fs.getSystemObjekt().getName());
				tabelle.append("</font>");
				String quelle;
				if(fs.hatQuelle())
				{
					quelle = fs.getFsQuelle().getSystemObjekt().getPidOrId();
				}
				else
				{
					quelle = null;
				}

				tabelle.append("<td align='left'>");
				tabelle.append("<font size=2>");
				if(quelle == null)
				{
					tabelle.append(STATUS_FAHRSTREIFE_OHHNE_DE);
				}
				else
				{
					tabelle.append(quelle);
				}
				tabelle.append("</font>");
				Color farbe = ermittleDeFarbe(quelle);
				String farbeHtml = String.format("'#%02x%02x%02x'", farbe.getRed(), farbe.getGreen(), farbe.getBlue());

				tabelle.append("<td align='center' bgcolor=");
				tabelle.append(farbeHtml);
				tabelle.append(">");
				tabelle.append("<font size=2>");
				tabelle.append(ermittleDeStatus(quelle));
				tabelle.append("</font>");
				tabelle.append("</td>");
				tabelle.append("</tr>");
			}
			tabelle.append("</tbody>");
		}
		tabelle.append("</table>");
		return tabelle.toString();
	}


	/**
	 * Die Methode, die erstellt das Kontextmenü.
	 */
	void erstelleKontextMenu()
	{
		Menu menuAlt = _gui.getCanvasKarte().getMenu();
		if(menuAlt != null)
		{
			menuAlt.dispose();
		}
		Menu menu = new Menu(_gui.getShell(), SWT.POP_UP);

		MenuItem miBereichZeigen = new MenuItem(menu, SWT.CASCADE);
		miBereichZeigen.setText("Bereich zentriert im Maßstab zeigen...");
		Menu menuMasssstab = new Menu(miBereichZeigen);
		for(int i = 0; i < AR_MASSSTAB_NAMEN.length; i++)
		{
			MenuItem miMassstab = new MenuItem(menuMasssstab, SWT.PUSH);
			miMassstab.setText(AR_MASSSTAB_NAMEN[i]);

			final int index = i;
			// Each entry zooms around the last mouse position. The current scale is disabled
			// because scrolleKarte ignores it.
			miMassstab.addListener(SWT.Selection, event -> scrolleKarte(index));
			miMassstab.setEnabled(i != _indexMassstab);
		}
		miBereichZeigen.setMenu(menuMasssstab);

		if(_zsbInMausPostion != null)
		{
			IWorkbenchPart sicht;

			/*
			 * Separator
			 */
			new MenuItem(menu, SWT.SEPARATOR);

			ArrayList<Object> listObjekte;

			/*
			 * Zählstelle
			 */
			final MenuItem miZaehlStelle = new MenuItem(menu, SWT.CASCADE);
			miZaehlStelle.setText("Zählstelle");
			Menu menuZaehlStelle = new Menu(miZaehlStelle);
			listObjekte = new ArrayList<Object>();
			listObjekte.add(_zsbInMausPostion);

			ArrayList<Object> listeSelektierteObjekte = new ArrayList<Object>();
			listeSelektierteObjekte.add(_zsbInMausPostion);
			// Opening the menu also publishes the station as the selection of the active part.
			sicht = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
			SelektionsTransfer.getInstanz().selectionChanged(sicht, new StructuredSelection(listeSelektierteObjekte));
			BaumFunktionen.erstelleKontextMenu(menuZaehlStelle, BaumFunktionen.erstelleBaumSelektion(listObjekte));
			miZaehlStelle.setMenu(menuZaehlStelle);

			/*
			 * Messquerschnitte
			 */
			listObjekte = new ArrayList<Object>(Arrays.asList(_zsbInMausPostion.ermittleArMq()));
			if(listObjekte.size() > 0)
			{
				final MenuItem miMessquerschnitt = new MenuItem(menu, SWT.CASCADE);
				miMessquerschnitt.setText("Messquerschnitte");
				Menu menuMessquerschnitt = new Menu(miMessquerschnitt);
				BaumFunktionen.erstelleKontextMenu(menuMessquerschnitt, BaumFunktionen.erstelleBaumSelektion(listObjekte));
				miMessquerschnitt.setMenu(menuMessquerschnitt);
			}
			else
			{
				Log.zeige(Log.erzeugeMeldung(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.visualisierung",
										     String.format("Die Zählstelle <%s> enthält keine Messquerschnitte!", _zsbInMausPostion.getSystemObjekt().getPidOrId())));
			}

			/*
			 * Fahrstreifen
			 */
			listObjekte = new ArrayList<Object>(Arrays.asList(_zsbInMausPostion.ermittleArFsInRichtung()));
			listObjekte.addAll(Arrays.asList(_zsbInMausPostion.ermittleArFsGegenRichtung()));
			if(listObjekte.size() > 0)
			{
				final MenuItem miFahrstreifen = new MenuItem(menu, SWT.CASCADE);
				miFahrstreifen.setText("Fahrstreifen");
				Menu menuFahrstreifen = new Menu(miFahrstreifen);
				BaumFunktionen.erstelleKontextMenu(menuFahrstreifen, BaumFunktionen.erstelleBaumSelektion(listObjekte));
				miFahrstreifen.setMenu(menuFahrstreifen);
			}
			else
			{
				Log.zeige(Log.erzeugeMeldung(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.visualisierung",
										     String.format("Die Zählstelle <%s> enthält keine Fahrstreifen!", _zsbInMausPostion.getSystemObjekt().getPidOrId())));
			}


			/*
			 * De
			 */
			listObjekte = ermittleListeDe(_zsbInMausPostion);
			if(listObjekte.size() > 0)
			{
				final MenuItem miDe = new MenuItem(menu, SWT.CASCADE);
				miDe.setText("De");
				Menu menuDe = new Menu(miDe);
				BaumFunktionen.erstelleKontextMenu(menuDe, BaumFunktionen.erstelleBaumSelektion(listObjekte));
				miDe.setMenu(menuDe);
			}
			else
			{
				Log.zeige(Log.erzeugeMeldung(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.visualisierung",
										     String.format("Die Zählstelle <%s> enthält keine De!", _zsbInMausPostion.getSystemObjekt().getPidOrId())));
			}


			/*
			 * Separator
			 */
			new MenuItem(menu, SWT.SEPARATOR);
			final MenuItem miZsDok = new MenuItem(menu, SWT.PUSH);
			miZsDok.setText("Zählstellendokumentation");
			miZsDok.addListener(SWT.Selection, event -> zeigeZsDokumentation());
		}

		_gui.getCanvasKarte().setMenu(menu);
	}


	/**
	 * Initialisiere die Informationen der Karten (Koordinate der Karten in WGS84 und UTM).
	 * Die Informationen werden aus der Datei 'KartenGrenzKoordinaten' gelesen.
	 */
	private void initialisiereArrayKartenGroessen()
	{
		// Bestimmung der Karten : AR_IMAGE_KARTE_GROESSE_IN_UTM und ...WGS84
		String dateiName = "Karte/KartenGrenzKoordinaten.csv";
		String spalte1 = "X_WGS84Dec_LINKS";
		String spalte2 = "Y_WGS84Dec_UNTEN";
		String spalte3 = "X_WGS84Dec_RECHTS";
		String spalte4 = "Y_WGS84Dec_OBEN";

		String dateiPfad = BundeslandVew.getInstanz().ermittleDateiImOrdnerBundeslandResource(dateiName);
		File datei = new File(dateiPfad);
		List<Double> liste = new ArrayList<Double>();
		int zeilenNr = 1;
		CsvLeser csvDatei = null;
		try
		{
			// A semicolon-separated file with named columns. Row i gives left, bottom, right and
			// top of map image i, in that order.
			csvDatei = new CsvLeser(new InputStreamReader(new FileInputStream(datei), KonstantenGTM.KODIERUNG_CSV), ';');

			do
			{
				Map<String, String> zeile = csvDatei.getNaechsteZeile();

				String wert1 = zeile.get(spalte1).trim();
				String wert2 = zeile.get(spalte2).trim();
				String wert3 = zeile.get(spalte3).trim();
				String wert4 = zeile.get(spalte4).trim();

				liste.add(Double.valueOf(wert1));
				liste.add(Double.valueOf(wert2));
				liste.add(Double.valueOf(wert3));
				liste.add(Double.valueOf(wert4));

				// Counts rows for the error message, so the reported number is the row that
				// failed.
				zeilenNr++;
			}
			while(csvDatei.hasNochMehrZeilen());
			csvDatei.close();
		}
		catch(FileNotFoundException e)
		{
			Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.visualisierung",
				     					 String.format("Datei <%s> kann nicht gefunden werden!", datei), e));
		}
		catch(Exception e)
		{
			schliesseCsvLeser(csvDatei);
			Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.visualisierung",
					 					 String.format("Fehler beim Einlesen der Datei <%s>  in der Zeile %s.", datei, zeilenNr), e));

		}


		// At least four values per map image are required. Extra rows are ignored.
		if(liste.size() >= AR_IMAGE_KARTE.length * 4)
		{
			AR_IMAGE_KARTE_GROESSE_IN_WGS84 = new double[AR_IMAGE_KARTE.length][];
			for(int i = 0; i < AR_IMAGE_KARTE.length; i++)
			{
				AR_IMAGE_KARTE_GROESSE_IN_WGS84[i]  = new double[] {liste.get(i * 4), liste.get(i * 4 + 1),
																	liste.get(i * 4 + 2), liste.get(i * 4 + 3)};
			}
		}
		else
		{
			MessageDialog.openError(_gui.getShell(), "Fehler",
									String.format("Die Datei <%s> ist fehlerhaft.%n%s%n%n%s", dateiPfad, "Diese muss jeweils 4 Koordinaten für alle 3 Kartenbilder enthalten.", "Bitte, korrigieren Sie die Datei und starten Sie die Anwendung neu."));
			// Ohne Koordinaten aus einem früheren Einlesen kann die Karte nicht aufgebaut werden
			if(AR_IMAGE_KARTE_GROESSE_IN_WGS84 == null)
			{
				throw new IllegalStateException(String.format("Die Karte kann nicht angezeigt werden: die Datei <%s> ist fehlerhaft.", dateiPfad));
			}
		}


		AR_IMAGE_KARTE_GROESSE_IN_UTM = new KoordinatenKonvertor.UTMKoordinate[AR_IMAGE_KARTE_GROESSE_IN_WGS84.length][];
		for(int i = 0; i < AR_IMAGE_KARTE_GROESSE_IN_WGS84.length; i++)
		{
			// Corner 0 is lower-left and corner 1 is upper-right. All conversions measure from
			// corner 0.
			KoordinatenKonvertor.UTMKoordinate punktLinksUnten = KoordinatenKonvertor.wgs2utm(AR_IMAGE_KARTE_GROESSE_IN_WGS84[i][0], AR_IMAGE_KARTE_GROESSE_IN_WGS84[i][1]);
			KoordinatenKonvertor.UTMKoordinate punktRechtsOben = KoordinatenKonvertor.wgs2utm(AR_IMAGE_KARTE_GROESSE_IN_WGS84[i][2], AR_IMAGE_KARTE_GROESSE_IN_WGS84[i][3]);
			AR_IMAGE_KARTE_GROESSE_IN_UTM[i] = new KoordinatenKonvertor.UTMKoordinate[] { punktLinksUnten, punktRechtsOben };
		}
	}


	/**
	 * Die in der Datei 'Karte/TestPunkte.csv' gespeicherten Infos einlesen und die Werte in den
	 * Array AR_TEST_PUNKTE_IN_WGS84 speichern.
	 */
	private void initialisiereArrayTestPunkte()
	{
		String dateiName = "Karte/TestPunkte.csv";
		String spalte1 = "X_WGS84Dec";
		String spalte2 = "Y_WGS84Dec";

		String dateiPfad = BundeslandVew.getInstanz().ermittleDateiImOrdnerBundeslandResource(dateiName);
		File datei = new File(dateiPfad);
		List <Double> liste = new ArrayList<Double>();
		int zeilenNr = 1;
		CsvLeser csvDatei = null;
		try
		{
			csvDatei = new CsvLeser(new InputStreamReader(new FileInputStream(datei), KonstantenGTM.KODIERUNG_CSV), ';');
			// The check comes before reading, so an empty file yields no test points.
			while(csvDatei.hasNochMehrZeilen())
			{
				Map<String, String> zeile = csvDatei.getNaechsteZeile();
				String xWgs = zeile.get(spalte1).trim();
				String yWgs = zeile.get(spalte2).trim();
				liste.add(Double.valueOf(xWgs));
				liste.add(Double.valueOf(yWgs));

				zeilenNr++;
			}
			csvDatei.close();
		}
		catch(FileNotFoundException e)
		{
			Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.visualisierung",
										 String.format("Datei <%s> kann nicht gefunden werden!", datei), e));
		}
		catch(Exception e)
		{
			schliesseCsvLeser(csvDatei);
			Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.plugin.gtm.visualisierung",
										 String.format("Fehler beim Einlesen der Datei <%s>  in der Zeile %s.", datei, zeilenNr), e));

		}

		// A row that fails after its x value was added leaves an odd count. The dangling x is
		// dropped so the pairs stay aligned.
		if(liste.size() % 2 != 0)
		{
			liste.remove(liste.size() - 1);
		}
		AR_TEST_PUNKTE_IN_WGS84 = new double[liste.size()];
		for(int i = 0; i < liste.size(); i++)
		{
			AR_TEST_PUNKTE_IN_WGS84[i] = liste.get(i);
		}
	}


	/**
	 * Schließt den CSV-Leser, falls vorhanden.
	 *
	 * @param csvDatei der CSV-Leser
	 */
	private static void schliesseCsvLeser(CsvLeser csvDatei)
	{
		if(csvDatei != null)
		{
			try
			{
				csvDatei.close();
			}
			catch(Exception e)
			{
				// Keine Fehlerbehandlung notwendig
			}
		}
	}


	/**
	 * Initialisiert die Combo mit Namen aller Zählstellen (Anzeige als Name bzw. ID in Abhängigkeit von der
	 * vorhandenen Typisierung)
	 */
	private void initialisiereComboElementZentrieren()
	{
		// Slot 0 is the empty "none" entry, and station i is at i + 1. The same order as
		// getListeZaehlStellen keeps combo positions aligned with the coordinate lists.
		String[] arElemente = new String[DatenVewLzzs.getInstanz().getListeZaehlStellen().size() + 1];
		String[] arElementeTooltip = new String[arElemente.length];

		arElemente[0] = "";
		arElementeTooltip[0] = "";
		int i = 1;
		for(ZaehlStelle zsb:DatenVewLzzs.getInstanz().getListeZaehlStellen())
		{
			arElemente[i] = zsb.getSystemObjekt().getNameOrPidOrId();
			// The tooltip array is indexed like the name array and is read in
			// comboZentierenSelektiert.
			arElementeTooltip[i] = String.format("%s (%s)", zsb.getSystemObjekt().getName(), zsb.getSystemObjekt().getPidOrId());
			i++;
		}
		_arComboZsAlleElemente = arElemente;
		_arComboZsAlleElementeToolTip = arElementeTooltip;
		_gui.getComboZs().setItems(arElemente);

		arElemente = new String[_kri2Vew.getListeKri2_b().size() + 1];
		arElemente[0] = "";
		i = 1;
		for(Kri2 kri2:_kri2Vew.getListeKri2_b())
		{
			arElemente[i] = kri2.getId();
			i++;
		}
		_gui.getComboKri2_b().setItems(arElemente);

		arElemente = new String[_kri2Vew.getListeKri2b().size() + 1];
		arElemente[0] = "";
		i = 1;
		for(Kri2 kri2:_kri2Vew.getListeKri2b())
		{
			arElemente[i] = kri2.getId();
			i++;
		}
		_gui.getComboKri2b().setItems(arElemente);
	}


	/**
	 * Initialisiere die GUI.
	 */
	protected void initialisiereGui()
	{
		_toolTip = new ToolTipHtml(_gui.getCanvasKarte());
		_toolTip.setHideOnMouseDown(false);
		// Index 1 is 100%.
		setzeMassstab(1);

		initialisiereComboElementZentrieren();


		/*
		 * Combo mit Filter initialisieren
		 */
		String[] arFilter = AlleLzzsFilter.getInstanz().getFilterNamenArray();
		_gui.getComboFilter().setItems(arFilter);
		String filterName = GrundEinstellungen.ermittleParameterWertFuerBenutzer(KonstantenVisualisierung.LZZS_FILTER_KARTE);
		if(filterName != null)
		{
			// If the saved name is no longer in the list, the first entry is shown, but the filter
			// object is still looked up by the saved name.
			int index = 0;
			for(int i = 0; i < arFilter.length; i++)
			{
				if(arFilter[i].equals(filterName))
				{
					index = i;
					break;
				}
			}
			_gui.getComboFilter().select(index);

			_lzzsFilter = AlleLzzsFilter.getInstanz().getFilterObjekt(filterName);
		}
		else
		{
			/*
			 * Kein Filter
			 */
			_gui.getComboFilter().select(0);
			_lzzsFilter = null;
		}


		// Only the station layer starts visible, which matches the enabled filter combo.
		_gui.getCbtnZaehlstellen().setSelection(true);
		_gui.getCbtnKri2_b().setSelection(false);
		_gui.getCbtnKri2b().setSelection(false);

		initialisiereListenKoord();
	}


	/**
	 * Initialisiere die Listen für die Pixel-Koordinaten.
	 */
	private void initialisiereListenKoord()
	{
		// The outer list has one entry per map image. Each inner list holds the elements in the
		// same order as getListeZaehlStellen, getListeKri2_b and getListeKri2b. Hit testing and
		// drawing map a list position directly back to the element, so these orders must stay
		// aligned.
		_listePixelKoordAllerZsFuerImage = new ArrayList<List<double[]>>();
		_listePixelKoordAllerKri2_bFuerImage = new ArrayList<List<double[]>>();
		_listePixelKoordAllerKri2bFuerImage = new ArrayList<List<double[]>>();
		_listePixelKoordTestPunktenFuerImage = new ArrayList<List<double[]>>();

		// Für alle Karten werden Koordinaten für die Elemente bestimmt
		for(int i = 0; i < AR_IMAGE_KARTE.length; i++)
		{
			List<double[]> listeKoordPixel =  new ArrayList<double[]>();
			for(ZaehlStelle zsb:DatenVewLzzs.getInstanz().getListeZaehlStellen())
			{
				listeKoordPixel.add(umwandeleWGS84DecKoordinatenInPixelKoordinaten(zsb.getxWgs84(), zsb.getyWgs84(), i));
			}
			_listePixelKoordAllerZsFuerImage.add(listeKoordPixel);

			listeKoordPixel =  new ArrayList<double[]>();
			int k = 0;
			for(Kri2 kri2:_kri2Vew.getListeKri2_b())
			{
				// Elements with x <= -1 have no position. They are still placed, in a row at
				// latitude 51.5 starting at longitude 7 and spaced 0.2 apart, so that the list
				// stays aligned and they remain visible. The third unplaced element lands at 7.4 /
				// 51.5.
				if(kri2.getxWgs84() > -1)
				{
					listeKoordPixel.add(umwandeleWGS84DecKoordinatenInPixelKoordinaten(kri2.getxWgs84(), kri2.getyWgs84(), i));
				}
				else
				{
					listeKoordPixel.add(umwandeleWGS84DecKoordinatenInPixelKoordinaten(7 + k * 0.2, 51.5, i));
					k++;
				}
			}
			_listePixelKoordAllerKri2_bFuerImage.add(listeKoordPixel);

			listeKoordPixel =  new ArrayList<double[]>();
			k = 0;
			for(Kri2 kri2:_kri2Vew.getListeKri2b())
			{
				if(kri2.getxWgs84() > -1)
				{
					listeKoordPixel.add(umwandeleWGS84DecKoordinatenInPixelKoordinaten(kri2.getxWgs84(), kri2.getyWgs84(), i));
				}
				else
				{
					// Kri2b elements without a position use latitude 51.4, so their row does not
					// overlap the Kri2_b row.
					listeKoordPixel.add(umwandeleWGS84DecKoordinatenInPixelKoordinaten(7 + k * 0.2, 51.4, i));
					k++;
				}
			}
			_listePixelKoordAllerKri2bFuerImage.add(listeKoordPixel);


			listeKoordPixel =  new ArrayList<double[]>();
			// The test point array holds x/y pairs, so half its length is the number of points.
			for(int j = 0; j < AR_TEST_PUNKTE_IN_WGS84.length / 2; j++)
			{
				listeKoordPixel.add(umwandeleWGS84DecKoordinatenInPixelKoordinaten(AR_TEST_PUNKTE_IN_WGS84[j * 2],
																				   AR_TEST_PUNKTE_IN_WGS84[j * 2 + 1],
																				   i));
			}
			_listePixelKoordTestPunktenFuerImage.add(listeKoordPixel);
		}
	}


	/**
	 * Initialisiere alle Objekte unter der Mausposition mit.
	 *
	 * @param x x-Koord
	 * @param y y-Koord
	 */
	private void initialisiereObjekteInMausPosition(int x, int y)
	{
		double minDistanz0 = Double.MAX_VALUE;
		double minDistanz1 = Double.MAX_VALUE;
		double minDistanz2 = Double.MAX_VALUE;

		List<double[]> listeKoordPixel;
		for(int objektN = 0; objektN < 3; objektN++)
		{
			if(objektN == 0)
			{
				listeKoordPixel = _listePixelKoordAllerZsFuerImage.get(AR_MASSTAB_IMAGE_INDEX[_indexMassstab]);
			}
			else if(objektN == 1)
			{
				listeKoordPixel = _listePixelKoordAllerKri2_bFuerImage.get(AR_MASSTAB_IMAGE_INDEX[_indexMassstab]);
			}
			else
			{
				listeKoordPixel = _listePixelKoordAllerKri2bFuerImage.get(AR_MASSTAB_IMAGE_INDEX[_indexMassstab]);
			}

			double min = Double.MAX_VALUE;
			int iMin = -1;
			int i = 0;
			double distanz;
			float massstabKarte = AR_MASSSTAB[_indexMassstab];
			for(double[] koord:listeKoordPixel)
			{
				// The distance is measured in canvas pixels, so the stored unscaled coordinates
				// are scaled and shifted by the frame, just as when drawing.
				distanz = Math.sqrt(Math.pow(x - ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL - koord[0] * massstabKarte, 2)
									+ Math.pow(y - ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL - koord[1] * massstabKarte, 2));
				if(distanz < min)
				{
					min = distanz;
					iMin = i;
				}
				i++;
			}

			// The hit radius is twice the lane line width at the current scale. For example, at
			// 500% it is 5 * 2 = 10 pixels.
			int passt = AR_MASSTAB_FS_LINIE_BRIETE[_indexMassstab] * 2;
			if(objektN == 0)
			{
				if(min < passt)
				{
					minDistanz0 = min;
					_zsbInMausPostion = DatenVewLzzs.getInstanz().getListeZaehlStellen().get(iMin);
				}
				else
				{
					minDistanz0 = Double.MAX_VALUE;
					_zsbInMausPostion = null;
				}
			}
			else if(objektN == 1)
			{
				if(min < passt)
				{
					minDistanz1 = min;
					_kri2_bInMausPostion = _kri2Vew.getListeKri2_b().get(iMin);
				}
				else
				{
					minDistanz1 = Double.MAX_VALUE;
					_kri2_bInMausPostion = null;
				}
			}
			else
			{
				if(min < passt)
				{
					minDistanz2 = min;
					_kri2bInMausPostion = _kri2Vew.getListeKri2b().get(iMin);
				}
				else
				{
					minDistanz2 = Double.MAX_VALUE;
					_kri2bInMausPostion = null;
				}
			}

		}

		// Unchecked layers are discarded only after the search, so they can never win the
		// comparison below.
		if(!_gui.getCbtnZaehlstellen().getSelection())
		{
			minDistanz0 = Double.MAX_VALUE;
			_zsbInMausPostion = null;
		}

		if(!_gui.getCbtnKri2_b().getSelection())
		{
			minDistanz1 = Double.MAX_VALUE;
			_kri2_bInMausPostion = null;
		}

		if(!_gui.getCbtnKri2b().getSelection())
		{
			minDistanz2 = Double.MAX_VALUE;
			_kri2bInMausPostion = null;
		}

		// Only the nearest of the three hits is kept. Ties go to the lower index because of the
		// strict <. If nothing is within reach, all three fields end up null.
		double[] arMin = {minDistanz0, minDistanz1, minDistanz2};
		int objektN = 0;
		for(int i = 1; i < arMin.length; i++)
		{
			if(arMin[i] < arMin[objektN])
			{
				objektN = i;
			}
		}

		if(objektN != 0)
		{
			_zsbInMausPostion = null;
		}
		if(objektN != 1)
		{
			_kri2_bInMausPostion = null;
		}
		if(objektN != 2)
		{
			_kri2bInMausPostion = null;
		}
	}


	/**
	 * Wird ausgeführt, wenn ein Massstab-Button selektiert wurde.
	 */
	void massstabSelektiert()
	{
		int indexMassstabAlt = _indexMassstab;
		for(int i = 0; i < AR_MASSSTAB.length; i++)
		{
			if(_gui.getArRbtnMassstab()[i].getSelection())
			{
				_indexMassstab = i;
				break;
			}
		}

		if(_indexMassstab != indexMassstabAlt)
		{
			// This is the centre of the visible area in canvas pixels of the old scale.
			int x = _gui.getScompKarte().getOrigin().x + ermittleSichtbareBreiteDerKarte() / 2;
			int y = _gui.getScompKarte().getOrigin().y + ermittleSichtbareHoeheDerKarte() / 2;

			// Koordinate der mittigen Kreuzung unter Berücksichtigung des alten Masstabs bestimmen
			int indexMassstabNeu = _indexMassstab;
			// The conversion reads _indexMassstab, so the old scale is briefly restored to
			// interpret the old pixel position.
			_indexMassstab = indexMassstabAlt;
			double[] koordWgs = umwandelePixelKoordinatenInWGS84DecKoordinaten(x, y);
			_indexMassstab = indexMassstabNeu;

			_xMausWgs84 = koordWgs[0];
			_yMausWgs84 = koordWgs[1];
			// Only the origin is reset here. zeichneKarte scrolls to the stored centre on the next
			// paint, after the canvas has its new size.
			_istScrollen = true;

			//Reset des Ursprungs und der Bildgröße
			float massstabKarte = AR_MASSSTAB[_indexMassstab];

			int breite = Math.round(massstabKarte * AR_KARTE_LAENGE_IN_PIXEL[AR_MASSTAB_IMAGE_INDEX[_indexMassstab]]) + 2 * ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL;
			int hoehe = Math.round(massstabKarte * KARTE_HOEHE_IN_PIXEL) + 2 * ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL;

			_gui.getCanvasKarte().setSize(breite, hoehe);
			_gui.getCanvasKarte().setLocation(0, 0);
			_gui.getScompKarte().setMinSize(breite, hoehe);
			// The origin is reset so the scroll offset from the old scale is not applied to the
			// new canvas size.
			_gui.getScompKarte().setOrigin(0, 0);
		}

	}


	/**
	 * Wird ausgeführt, wenn die Maus über der Karte ist.
	 *
	 * @param e das MouseEvent
	 */
	void mausUeberDerKarte(MouseEvent e)
	{
		// Mouse coordinates are canvas coordinates and include the frame. The position is kept for
		// zooming from the context menu.
		double[] koordWgs = umwandelePixelKoordinatenInWGS84DecKoordinaten(e.x, e.y);
		_xMausWgs84 = koordWgs[0];
		_yMausWgs84 = koordWgs[1];


		initialisiereObjekteInMausPosition(e.x, e.y);

		String toolTip = ermittleHtmlBeschreibung();

		if(toolTip.length() > 0)
		{
			_toolTip.activate();
			_toolTip.setzeText(toolTip);
			// The native canvas tooltip is always cleared, so only the HTML tooltip is shown.
			_gui.getCanvasKarte().setToolTipText(null);
		}
		else
		{
			_toolTip.deactivate();
			_gui.getCanvasKarte().setToolTipText(null);
		}
	}


	/**
	 * Wird ausgeführt, wenn ein Doppelclick auf der Karte ausgeführt wurde.
	 */
	void mouseDoppelClickAufDerKarte()
	{
		ArrayList<Object> liste;

		if(_zsbInMausPostion != null)
		{
			liste = ermittleListeDe(_zsbInMausPostion);

			if(liste.size() > 0)
			{
				BaumFunktionen.oeffneTabellendarstellung(BaumFunktionen.erstelleBaumSelektion(liste));
			}
			else
			{
				MessageDialog.openWarning(_gui.getShell(), "Warnung", "Die Zählstelle enthält keine De!");
			}
		}
		else if(_kri2_bInMausPostion != null)
		{
			liste = new ArrayList<Object>();
			liste.add(_kri2_bInMausPostion.getSoKri2());
			BaumFunktionen.oeffneTabellendarstellung(BaumFunktionen.erstelleBaumSelektion(liste));
		}
		else if(_kri2bInMausPostion != null)
		{
			liste = new ArrayList<Object>();
			liste.add(_kri2bInMausPostion.getSoKri2());
			BaumFunktionen.oeffneTabellendarstellung(BaumFunktionen.erstelleBaumSelektion(liste));
		}
	}


	/**
	 * Die Karte neu scrollen.
	 *
	 * @param indexMassstabNeu der Index des Massstabes
	 */
	private void scrolleKarte(int indexMassstabNeu)
	{
		if(_indexMassstab != indexMassstabNeu)
		{
			setzeMassstab(indexMassstabNeu);

			_istScrollen = true;

			//Reset des Ursprungs und der Bildgröße
			float massstabKarte = AR_MASSSTAB[_indexMassstab];

			int breite = Math.round(massstabKarte * AR_KARTE_LAENGE_IN_PIXEL[AR_MASSTAB_IMAGE_INDEX[_indexMassstab]]) + 2 * ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL;
			int hoehe = Math.round(massstabKarte * KARTE_HOEHE_IN_PIXEL) + 2 * ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL;

			_gui.getCanvasKarte().setSize(breite, hoehe);
			_gui.getCanvasKarte().setLocation(0, 0);
			_gui.getScompKarte().setMinSize(breite, hoehe);
			_gui.getScompKarte().setOrigin(0, 0);

			// The cross marks the zoom centre, which is the last mouse position.
			_xKreuzWgs84 = _xMausWgs84;
			_yKreuzWgs84 = _yMausWgs84;
		}
	}


	/**
	 * Setzt den Massstab auf <code>indexMassstab</code>.
	 *
	 * @param indexMassstab der Index des zusetzenden Massstabes
	 */
	private void setzeMassstab(int indexMassstab)
	{
		for(Button rbtn :_gui.getArRbtnMassstab())
		{
			rbtn.setSelection(false);
		}
		_indexMassstab = indexMassstab;
		// All buttons are cleared first so that exactly one scale button stays selected.
		_gui.getArRbtnMassstab()[_indexMassstab].setSelection(true);
	}

	/**
	 * Wird ausgeführt, wenn sich der Text des Zählstellenfilters geändert hat.
	 */
	void txtZsFilterGeaendert()
	{
		String filterText = _gui.getTxtZsFilter().getText();
		if(!filterText.isEmpty())
		{
			try
			{
				// The typed text is used as a case-insensitive regular expression that may match
				// anywhere in the name. An invalid pattern is caught below and the full list is
				// restored.
				Pattern pattern = Pattern.compile(String.format(".*%s.*", filterText), Pattern.CASE_INSENSITIVE);
				List<String> listeGefiltert = Arrays.stream(_arComboZsAlleElemente)
						.filter(zs -> pattern.matcher(zs).matches()).collect(Collectors.toList());

				_gui.getComboZs().setItems(listeGefiltert.toArray(new String[0]));

				if(listeGefiltert.size() > 0)
				{
					// The first match is selected and centred at once.
					_gui.getComboZs().select(0);
				}
				comboZentierenSelektiert(_gui.getComboZs());
			}
			catch(Exception e)
			{
				Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.visualisierung", String.format("Fehler beim Filtern passiert (%s)", filterText));
				filterText = "";
			}
		}

		if(filterText.isEmpty())
		{
			_gui.getComboZs().setItems(_arComboZsAlleElemente);
			_gui.getComboZs().setToolTipText("");
		}
	}

	/**
	 * Wandelt die Pixel-Koordinate auf der Karte in die Koordinate WGS84 im Dez-Format um:
	 *<br>Koordinate (Pixel) -> Koordinate (UTM) -> Koordinate (WGS84 in Dez-Format).
	 *
	 * @param xInPixel X Kordinate der Pixel-Kordinate
	 * @param yInPixel Y Kordinate der Pixel-Kordinate
	 * @return double-Array mit der umgerechneten X/Y-Kordinate im WGS84-Dez-Format
	 */
	private double[] umwandelePixelKoordinatenInWGS84DecKoordinaten(int xInPixel, int yInPixel)
	{
		int indexImage = AR_MASSTAB_IMAGE_INDEX[_indexMassstab];
		double massstab = AR_MASSSTAB[_indexMassstab];
		// This reverses zeichneKarte: it removes the frame offset, divides by the scale and
		// multiplies by UTM-per-pixel of the image used at this scale.
		double x = (1.0 * xInPixel - ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL) / massstab * AR_ANZAHL_X_UTM_PRO_PIXEL[indexImage];
		// Pixel y grows downward and northing grows upward, so y is flipped against the map
		// height. At 100% scale, yInPixel 10 gives 500 (the top edge) and yInPixel 510 gives 0
		// (the bottom edge).
		double y = KARTE_HOEHE_IN_PIXEL - (1.0 * yInPixel - ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL) / massstab;
		y *= AR_ANZAHL_Y_UTM_PRO_PIXEL[indexImage];

		// The offsets are relative to the lower-left corner of the map image.
		KoordinatenKonvertor.UTMKoordinate utm = KoordinatenKonvertor.getUtm(AR_IMAGE_KARTE_GROESSE_IN_UTM[indexImage][0], x, y);

		double[] xyUtm = KoordinatenKonvertor.utm2wgs(utm);

		if(xyUtm != null)
		{
			return xyUtm;
		}
		// If the UTM conversion yields nothing, the lower-left corner of the map is returned
		// instead of null.
		return new double[] {AR_IMAGE_KARTE_GROESSE_IN_WGS84[indexImage][0], AR_IMAGE_KARTE_GROESSE_IN_WGS84[indexImage][1]};
	}


	/**
	 * Umwandeln der Koordinate WGS84 in Dez-Format in die Pixel-Koordinate auf die Karte für die Karte mit dem Index <code>indexImage</code>.
	 * <br>Umgekehrter Prozess zu {@link #umwandelePixelKoordinatenInWGS84DecKoordinaten(int, int)}
	 *
	 * @param xWGS84Dec X Kordinate WGS84
	 * @param yWGS84Dec Y Kordinate WGS84
	 * @param indexImage der Index der Karte
	 *
	 * @return double-Array der umgerechneten X/Y-Kordinate im Pixelformat
	 */
	private double[] umwandeleWGS84DecKoordinatenInPixelKoordinaten(Double xWGS84Dec, Double yWGS84Dec, int indexImage)
	{
		KoordinatenKonvertor.UTMKoordinate utm = KoordinatenKonvertor.wgs2utm(xWGS84Dec, yWGS84Dec);

		if(utm != null)
		{
			// The result is in unscaled pixels of image indexImage. Callers multiply it by the
			// scale and add the frame width.
			double x = KoordinatenKonvertor.getUtmXLaenge(AR_IMAGE_KARTE_GROESSE_IN_UTM[indexImage][0], utm) / AR_ANZAHL_X_UTM_PRO_PIXEL[indexImage];
			double y = (utm.getY() - AR_IMAGE_KARTE_GROESSE_IN_UTM[indexImage][0].getY()) / AR_ANZAHL_Y_UTM_PRO_PIXEL[indexImage];
			// The flip back to pixel y, where 0 is the top.
			return new double[] {x, KARTE_HOEHE_IN_PIXEL - y};
		}
		// If the WGS84 value cannot be converted, the element lands at the top-left corner of the
		// map.
		return new double[] {0.0, 0.0};
	}


	/**
	 * Aktualisiere die Karte, wenn sich die Werte DeFehlerStatus geändert haben.
	 *
	 * @param results DeFehlerStatus
	 */
	protected void update(ResultData[] results)
	{
		boolean istGeaendert = false;

		for(ResultData ergebnis:results)
		{
			String pid = ergebnis.getObject().getPidOrId();
			String statusDav;

			if(ergebnis.hasData())
			{
				statusDav = ergebnis.getData().getTextValue("DEFehlerStatus").getText();
			}
			else if(ergebnis.isNoSourceAvailable())
			{
				// Missing data is mapped to the DAV texts of the matching enum constants, so it
				// goes through the same comparison as real data.
				statusDav = DE_FEHLER_STATUS.KEINE_QUELLE.statusDav;
			}
			else if (ergebnis.isNoDataAvailable())
			{
				statusDav = DE_FEHLER_STATUS.KEINE_DATEN.statusDav;
			}
			else
			{
				statusDav = DE_FEHLER_STATUS.UNBEKANNT.statusDav;
			}

			DE_FEHLER_STATUS neuerStatus = _mapDeFehlerStatus.get(pid);
			// The raw DAV text is compared, so an unchanged status does not cause a repaint. An
			// unmatched text becomes UNBEKANNT.
			if(!neuerStatus.statusDav.equals(statusDav))
			{
				neuerStatus = DE_FEHLER_STATUS.ermittleStatusFuerDav(statusDav);
				_mapDeFehlerStatus.put(pid, neuerStatus);
				istGeaendert = true;
			}
		}

		if(istGeaendert)
		{
			// SWT widgets may only be used on the display thread, so the label and the repaint are
			// moved there. The view may be disposed before the runnable runs.
			PlatformUI.getWorkbench().getDisplay().asyncExec(() ->
			{
				if(!_gui.isDisposed())
				{
					_gui.getLbLetzteStatusAenderung().setText(DatumFunktionen.getUhrzeitAlsString(System.currentTimeMillis()));
					zeichneKarteNeu();
				}
			}
			);
		}
	}


	/**
	 * Methode die bei jedem Zeichnen des Karten-Fensters ausgeführt wird.
	 *
	 * @param e das PaintEvent
	 */
	void zeichneKarte(PaintEvent e)
	{
		float massstabKarte = AR_MASSSTAB[_indexMassstab];
		int breite = Math.round(massstabKarte * AR_KARTE_LAENGE_IN_PIXEL[AR_MASSTAB_IMAGE_INDEX[_indexMassstab]]) + 2 * ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL;
		int hoehe = Math.round(massstabKarte * KARTE_HOEHE_IN_PIXEL) + 2 * ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL;

		// Größe des Canvas anpassen und Ursprung setzen
		_gui.getCanvasKarte().setSize(breite, hoehe);
		_gui.getCanvasKarte().setLocation(0, 0);
		_gui.getScompKarte().setMinSize(breite, hoehe);

		// Der Speicherplatz für das Double-Buffer-Image wird nicht in jedem Funktionsaufruf neu zugewiesen
		// sondern in einem Objektspeicher gehalten. Bei veränderten Bildabmessungen wird der Speicher neu zugewiesen
		Image imageDb = (Image)_gui.getCanvasKarte().getData(IMAGE_BUFFER);
		// The buffer is reused between paints and replaced only when the size changes. The old
		// image is disposed first.
		if(imageDb == null || imageDb.getBounds().width != breite || imageDb.getBounds().height != hoehe)
		{
			if(imageDb != null)
			{
				imageDb.dispose();
			}
			imageDb = new Image(null, breite, hoehe);
			_gui.getCanvasKarte().setData(IMAGE_BUFFER, imageDb);
		}
		GC gcDb = new GC(imageDb);

		// This clears the whole buffer, including the frame, before the map is drawn at the frame
		// offset.
		gcDb.fillRectangle(0, 0, breite, hoehe);

		int startX = ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL;
		int startY = ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL;

		gcDb.drawImage(_listeKartenImageProMassstab.get(_indexMassstab), startX, startY);

		if(_gui.getCbtnZaehlstellen().getSelection())
		{
			zeichneZaehlstellen(gcDb);
		}
		if(_gui.getCbtnKri2_b().getSelection())
		{
			zeichneKri2(gcDb, false);
		}
		if(_gui.getCbtnKri2b().getSelection())
		{
			zeichneKri2(gcDb, true);
		}

		// Scrolling is done here, after the canvas has been resized, so the new origin is applied
		// against the new content size.
		if(_istScrollen)
		{
			// Die Mitte des Ansichts soll nach Zoomen die Mittelpunkt darstellen
			double[] koord = umwandeleWGS84DecKoordinatenInPixelKoordinaten(_xMausWgs84, _yMausWgs84, AR_MASSTAB_IMAGE_INDEX[_indexMassstab]);
			double x = massstabKarte * koord[0] + ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL - 1.0 * _gui.getScompKarte().getClientArea().width / 2;
			double y = massstabKarte * koord[1] + ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL - 1.0 * _gui.getScompKarte().getClientArea().height / 2;

			_gui.getScompKarte().setOrigin((int) Math.round(x), (int) Math.round(y));
			_istScrollen = false;
		}

		// Values of 0 or less mean no cross.
		if(_xKreuzWgs84 > 0)
		{
			int lKreuz = 130;
			double[] koord = umwandeleWGS84DecKoordinatenInPixelKoordinaten(_xKreuzWgs84, _yKreuzWgs84, AR_MASSTAB_IMAGE_INDEX[_indexMassstab]);
			int xK = (int) Math.round(massstabKarte * koord[0]) + ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL;
			int yK = (int) Math.round(massstabKarte * koord[1]) + ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL;

			gcDb.drawLine(xK - lKreuz, yK, xK + lKreuz, yK);
			gcDb.drawLine(xK, yK - lKreuz, xK, yK + lKreuz);
		}

		// The GC is disposed after the copy. The buffer image stays stored on the canvas for the
		// next paint.
		e.gc.drawImage(imageDb, 0, 0);

		gcDb.dispose();
	}


	/**
	 * Zeichne die Karte neu, aber nur den sichtbaren Ausschnitt.
	 */
	private void zeichneKarteNeu()
	{
		try
		{
			// Only the visible part is repainted. The final false means child widgets are not
			// repainted.
			_gui.getCanvasKarte().redraw(_gui.getScompKarte().getOrigin().x,
										 _gui.getScompKarte().getOrigin().y,
										 ermittleSichtbareBreiteDerKarte(),
										 ermittleSichtbareHoeheDerKarte(),
										 false);
		}
		catch(Exception e)
		{
			Log.zeige(Log.erzeugeMeldung(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.visualisierung", "Fehler beim Zeichnen der Übersichtskarte", e));
		}
	}


	/**
	 * Zeichne die Kri2 oder KRI2b (<code>istKri2b</code>) auf der Karte.
	 *
	 * @param gc der GC
	 * @param istKri2b true, wenn die Kri2b gezeichnet werden sollen
	 */
	private void zeichneKri2(GC gc, boolean istKri2b)
	{
		Color farbeAltF = gc.getForeground();
		Color farbeAltB = gc.getBackground();
		int lbAlt = gc.getLineWidth();

		float massstabKarte = AR_MASSSTAB[_indexMassstab];
		int fsLinienBreite = AR_MASSTAB_FS_LINIE_BRIETE[_indexMassstab];
		int fsLinienLaenge = AR_MASSTAB_FS_LINIE_LAENGE[_indexMassstab];

		List<double[]> listeKoordPixel;
		Color farbeGrenz;
		if(istKri2b)
		{
			listeKoordPixel = _listePixelKoordAllerKri2bFuerImage.get(AR_MASSTAB_IMAGE_INDEX[_indexMassstab]);
			farbeGrenz = FARBE_BEGRENZUNG_KRI2B;
		}
		else
		{
			listeKoordPixel = _listePixelKoordAllerKri2_bFuerImage.get(AR_MASSTAB_IMAGE_INDEX[_indexMassstab]);
			farbeGrenz = FARBE_BEGRENZUNG_KRI2_B;
		}

		for(int i = 0; i < listeKoordPixel.size(); i++)
		{
			Kri2 kri2;
			if(istKri2b)
			{
				kri2 = _kri2Vew.getListeKri2b().get(i);
			}
			else
			{
				kri2 = _kri2Vew.getListeKri2_b().get(i);
			}

			int x = ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL + (int) Math.round(listeKoordPixel.get(i)[0] * massstabKarte);
			int y = ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL + (int) Math.round(listeKoordPixel.get(i)[1] * massstabKarte);
			// The marker is centred vertically on the element position.
			y -= fsLinienLaenge / 2;


			gc.setLineWidth(fsLinienBreite);
			int anzDe = kri2.getListeDeSystemObjOhne255().size();
			int xKorr = 0;
			// For an even number of De, the lanes are shifted by half a line so the group stays
			// centred on x. With width 5 and 4 De, lanes fall at x-8, x-3, x+2 and x+7. With 3 De,
			// they fall at x-5, x and x+5.
			if(anzDe % 2 == 0)
			{
				xKorr = fsLinienBreite / 2;
			}
			for(int j = 0; j < anzDe; j++)
			{
				Color farbe = ermittleDeFarbe(kri2.getListeDeSystemObjOhne255().get(j).getPidOrId());
				gc.setForeground(farbe);
				int xNeu = x - (anzDe / 2 - j) * fsLinienBreite + xKorr;
				gc.drawLine(xNeu, y, xNeu, y + fsLinienLaenge);
			}
			gc.setLineWidth(1);
			gc.setForeground(farbeGrenz);
			// The frame starts half a line width left of the first lane. With 3 De and width 5, it
			// runs from x-8 to x+8.
			int x0 = x - (anzDe / 2) * fsLinienBreite + xKorr - fsLinienBreite + fsLinienBreite / 2;
			gc.drawRectangle(x0, y, anzDe * fsLinienBreite + 1, fsLinienLaenge);

			gc.setBackground(farbeGrenz);
			// A filled triangle sits on top of the frame, with its tip at x and half a lane length
			// above it, to mark a Kri2.
			int[] arKoord = {x0 - fsLinienBreite, y,
							 x, y - fsLinienLaenge / 2,
							 x0 + (anzDe + 1) * fsLinienBreite, y};
			gc.fillPolygon(arKoord);
		}

		// The GC is shared with the other drawing steps, so colours and line width are restored.
		if(farbeAltF != null)
		{
			gc.setForeground(farbeAltF);
		}
		if(farbeAltB != null)
		{
			gc.setBackground(farbeAltB);
		}
		gc.setLineWidth(lbAlt);
	}


	/**
	 * Zeichne die Test-Punkte und die Zählstellen auf der Karte. Zählstellen, die nicht zum aktiven Filter passen,
	 * werden transparent gezeichnet.
	 *
	 * @param gc der GC
	 */
	private void zeichneZaehlstellen(GC gc)
	{
		Color farbeAlt = gc.getForeground();
		int lbAlt = gc.getLineWidth();

		float massstabKarte = AR_MASSSTAB[_indexMassstab];


		gc.setForeground(KonstantenGUIResource.FARBE_ROT);
		// Test points are drawn as red circles of diameter 12 with a dot at the centre.
		gc.setLineWidth(4);
		int radius = 12;


		List<double[]> listeTestPunkteKoordPixel = _listePixelKoordTestPunktenFuerImage.get(AR_MASSTAB_IMAGE_INDEX[_indexMassstab]);
		for(double[] koord:listeTestPunkteKoordPixel)
		{
			int x = ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL + (int) Math.round(koord[0] * massstabKarte);
			int y = ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL + (int) Math.round(koord[1] * massstabKarte);

			gc.drawOval(x - radius / 2, y - radius / 2, radius, radius);
			gc.drawPoint(x, y);
		}

		int fsLinienBreite = AR_MASSTAB_FS_LINIE_BRIETE[_indexMassstab];
		int fsLinienLaenge = AR_MASSTAB_FS_LINIE_LAENGE[_indexMassstab];


		List<double[]> listeZsKoordPixel = _listePixelKoordAllerZsFuerImage.get(AR_MASSTAB_IMAGE_INDEX[_indexMassstab]);
		for(int i = 0; i < listeZsKoordPixel.size(); i++)
		{
			ZaehlStelle zsb = DatenVewLzzs.getInstanz().getListeZaehlStellen().get(i);
			// Stations that do not pass the active filter are drawn at alpha 80. Without a filter,
			// all are opaque.
			if(_lzzsFilter != null && !_lzzsFilter.passtLzzs(zsb))
			{
				gc.setAlpha(80);
			}
			else
			{
				gc.setAlpha(255);
			}

			int x = ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL + (int) Math.round(listeZsKoordPixel.get(i)[0] * massstabKarte);
			int y = ZEICHNUNG_RAHMEN_BREITE_IN_PIXEL + (int) Math.round(listeZsKoordPixel.get(i)[1] * massstabKarte);
			y -= fsLinienLaenge / 2;


			gc.setLineWidth(fsLinienBreite);
			gc.setForeground(FARBE_BEGRENZUNG_ZS);
			// The black centre line separates the directions. In-direction lanes are drawn to its
			// left and opposite lanes to its right. With 2 lanes each and width 3, they fall at
			// x-6, x-3, x+6 and x+3.
			gc.drawLine(x, y, x, y + fsLinienLaenge);

			int anzInRi = zsb.ermittleArFsInRichtung().length;
			for(int j = 0; j < anzInRi; j++)
			{
				Fahrbahnen.FsQuelle fsQuelle = zsb.ermittleArFsInRichtung()[j].getFsQuelle();
				// A lane without a source passes null and is therefore drawn violet.
				Color farbe = ermittleDeFarbe(fsQuelle != null ? fsQuelle.getSystemObjekt().getPidOrId() : null);
				gc.setForeground(farbe);
				int xNeu = x - (anzInRi - j) * fsLinienBreite;
				gc.drawLine(xNeu, y, xNeu, y + fsLinienLaenge);
			}
			int anzGegenRi = zsb.ermittleArFsGegenRichtung().length;
			for(int j = 0; j < anzGegenRi; j++)
			{
				Fahrbahnen.FsQuelle fsQuelle = zsb.ermittleArFsGegenRichtung()[j].getFsQuelle();
				Color farbe = ermittleDeFarbe(fsQuelle != null ? fsQuelle.getSystemObjekt().getPidOrId() : null);
				gc.setForeground(farbe);
				int xNeu = x + (anzGegenRi - j) * fsLinienBreite;
				gc.drawLine(xNeu, y, xNeu, y + fsLinienLaenge);
			}

			gc.setLineWidth(1);
			gc.setForeground(FARBE_BEGRENZUNG_ZS);
			// The frame encloses both sides plus the centre line.
			gc.drawRectangle(x - anzInRi * fsLinienBreite - fsLinienBreite + fsLinienBreite / 2,
							 y, (anzInRi + anzGegenRi + 1) * fsLinienBreite + 1, fsLinienLaenge);
		}


		if(farbeAlt != null)
		{
			gc.setForeground(farbeAlt);
		}
		gc.setLineWidth(lbAlt);
		// Alpha is reset so that later drawing (Kri2, cross) is opaque.
		gc.setAlpha(255);
	}


	/**
	 * Zeige die Dokumentation für die ausgesuchte Zählstelle.
	 */
	private void zeigeZsDokumentation()
	{
		if(_zsbInMausPostion != null)
		{
			String ordnerName = "Zaehlstellendokumentation";
			String dateiName = _zsbInMausPostion.getSystemObjekt().getPidOrId() + ".pdf";
			String dateiPfad = BundeslandVew.getInstanz().ermittleDateiImOrdnerBundeslandResource
					(String.format("%s%s%s", ordnerName, Konstanten.FILESEPARATOR, dateiName));

			if(new File(dateiPfad).exists())
			{
				// The dialog expects a URL, so the local path is turned into a file URL.
				dateiPfad = "file://" + dateiPfad;
				// An application-modal shell blocks the rest of the UI while the document is open.
				Shell shell = new Shell(_gui.getShell(), SWT.BORDER + SWT.TITLE + SWT.CLOSE + SWT.APPLICATION_MODAL);

				ZsDokumentationDialog dialog = new ZsDokumentationDialog(shell);
				dialog.setUrl(dateiPfad);
				dialog.open();
			}
			else
			{
				MessageDialog.openWarning(_gui.getShell(), "Warnung",
										  String.format("Die Datei <%s> mit der Zählstellendokumentation existiert nicht!", dateiPfad));
			}
		}
	}
}

package de.elbeto.buv.gtm.datvew.lzzs;

import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.ConfigurationObject;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Dieses Objekt enthält alle notwendigen Informationen für eine Zählstelle.
 */
public class ZaehlStelle implements ISystemObjekt {

	/** Array von Auswertequerschnitten. */
	private final AuswerteQuerschnitt[] _arAQ = new AuswerteQuerschnitt[2];

	private final Strasse _strasse;

	/** Das Konfigurationsobjekt dieser Zählstelle. */
	private final SystemObject _soLzzs;

	/** Geographische X-Koordinate der Zählstelle (WGS84). */
	private double _xWgs84;

	/** Geographische Y-Koordinate der Zählstelle (WGS84). */
	private double _yWgs84;

	/** Zählstellennummer. */
	private String _zsNummer;

	/**
	 * Zählstelle für die Liste an der Strasse
	 * @param strasse
	 *            Strasse
	 * @param soLzzs
	 *            Configurationsobjekt
	 */
	public ZaehlStelle(final Strasse strasse, final SystemObject soLzzs) {

		_strasse = strasse;
		_soLzzs = soLzzs;

		// All steps below share one try block. On any failure the error is logged and the fields
		// not yet reached keep their defaults; a missing number becomes "????????".
		try {

			final DataModel davKonf = DavDatenVew.getInstanz().getDav().getDataModel();
			final ConfigurationObject coZaehlStelle = (ConfigurationObject) soLzzs;
			Data oData;
			AttributeGroup atg;

			// Rudimentäre Abarbeitung der Richtungen als Information.
			// Expliziter Code für 0 und 1.
			atg = davKonf.getAttributeGroup("atg.langZeitZählstelle");
			oData = coZaehlStelle.getConfigurationData(atg);
			// Slot 0 always holds the InRichtung cross-section and slot 1 the GegenRichtung one.
			// ermittleArMq and both ermittleArFs methods depend on this order.
			for (final String richtung : new String[] { "InRichtung", "GegenRichtung" }) {
				final boolean istInRichtung = richtung.equals("InRichtung");
				final Data data = oData.getItem(richtung);
				final AuswerteQuerschnitt auswertequerschnitt = new AuswerteQuerschnitt(
						(ConfigurationObject) data.getReferenceValue("Auswertequerschnitt").getSystemObject(), this);
				if (istInRichtung) {
					_arAQ[0] = auswertequerschnitt;
				}
				else {
					_arAQ[1] = auswertequerschnitt;
				}
			}

			_zsNummer = oData.getItem("ZählstellenNummer").asTextValue().getText();
			// The number is forced to exactly eight characters so that getTkBlattNummer (first
			// four) and getBastNummer (the rest) see a fixed layout. For example, "12" becomes
			// "12??????".
			if ((_zsNummer.length() != 8)) {
				final String zsNummerDav = _zsNummer;
				if (_zsNummer.length() < 8) {
					_zsNummer = String.format("%s%s", _zsNummer, String.join("", Collections.nCopies(8 - _zsNummer.length(), "?")));
				}
				else {
					// Longer values keep only their first four characters. For example,
					// "123456789" becomes "1234????".
					_zsNummer = String.format("%s????", _zsNummer.substring(0, 4));
				}
				// The log shows both the value from the configuration and its replacement.
				Log.zeige(Log.FEHLER, "de.elbeto.buv.gtm.datvew", String.format(
						"Zählstelle <%s>: unerwartete ZählstellenNummer <%s> wird durch <%s> ersetzt.", _soLzzs.getNameOrPidOrId(), zsNummerDav,
						_zsNummer));
			}

			// Wenn WGS84-Koordinaten nicht an der Zählstelle angegeben sind, werden sie versucht
			// bei einem der Messquerschnitte zu ermitteln.
			atg = davKonf.getAttributeGroup("atg.punktKoordinaten");
			oData = coZaehlStelle.getConfigurationData(atg);
			// Lookup order is the Zählstelle itself, then the InRichtung Messquerschnitt, then the
			// GegenRichtung one. The first record found is used. If none has one, the exception
			// below is logged and both coordinates stay 0.0.
			if (oData == null) {
				// Versuch, die Koordinaten an einem der Messquerschnitte zu finden
				// Versuch 1
				oData = _arAQ[0].getMq().getSystemObjekt().getConfigurationData(atg);
				if (oData == null) {
					// Versuch 2
					oData = _arAQ[1].getMq().getSystemObjekt().getConfigurationData(atg);
				}
			}
			if (oData == null) {
				throw new Exception("Die Zählstellen-Koordinaten können nicht ermittelt werden.");
			}
			_xWgs84 = oData.getScaledValue("x").doubleValue();
			_yWgs84 = oData.getScaledValue("y").doubleValue();

		}
		catch (final Exception e) {
			Log.zeige(Log.FEHLER, "de.elbeto.buv.gtm.datvew",
					String.format("Es ist ein Fehler bei der Erstellung der Zählstelle <%s> aufgetreten", _soLzzs.getNameOrPidOrId()), e);
			if (_zsNummer == null) {
				_zsNummer = "????????";
			}
		}

	}

	/**
	 * Liefert eine Liste mit allen System-Objekten aller Fahrstreifen, die zu dieser Zählstelle konfiguriert sind.
	 * @return alle System-Objekte aller Fahrstreifen, die zu dieser Zählstelle konfiguriert sind.
	 */
	public List<SystemObject> ermittleAlleFsAlsSystemObject() {
		final List<SystemObject> listeFs = new ArrayList<>();
		// The result lists InRichtung lanes first, then GegenRichtung lanes, each in Lage order.
		for (AuswerteQuerschnitt awq : _arAQ) {
			if (awq == null || awq.getMq() == null) {
				continue;
			}
			for (Fahrbahnen fb : awq.getMq().getArFahrbahnen()) {
				listeFs.add(fb.getSystemObjekt());
			}
		}
		return listeFs;
	}

	/**
	 * Die Fahrbahnen in Gegenrichtung werden zurückgeliefert.
	 *
	 * @return die Fahrbahnen in Gegenrichtung
	 */
	public Fahrbahnen[] ermittleArFsGegenRichtung() {
		try {
			// An empty result from ermittleArMq or a null Messquerschnitt ends in the catch and
			// gives an empty array.
			return ermittleArMq()[1].getArFahrbahnen();
		}
		catch (Exception e) {
			return  new Fahrbahnen[0];
		}
	}

	/**
	 * Die Fahrbahnen in Richtung werden zurückgeliefert.
	 *
	 * @return die Fahrbahnen in Richtung
	 */
	public Fahrbahnen[] ermittleArFsInRichtung() {
		try {
			return ermittleArMq()[0].getArFahrbahnen();
		}
		catch (Exception e) {
			return  new Fahrbahnen[0];
		}
	}

	/**
	 * Liefert die Messquerschnitte in Richtung und Gegenrichtung.
	 *
	 * @return die Messquerschnitte, bei einem Fehler ein leeres Feld
	 */
	public Messquerschnitt[] ermittleArMq() {
		try {
			// If either slot has no AuswerteQuerschnitt, the access throws and an empty array is
			// returned. A slot whose AuswerteQuerschnitt has no Messquerschnitt yields a null
			// element instead.
			return new Messquerschnitt[] { _arAQ[0].getMq(), _arAQ[1].getMq() };
		}
		catch (Exception e) {
			return  new Messquerschnitt[0];
		}
	}

	/**
	 * Liefert die HTML-Beschreibung
	 * @return die HTML-Beschreibung
	 */
	public String ermittleHtmlBeschreibung() {
		final StringBuilder text = new StringBuilder();
		final DataModel davKonf = DavDatenVew.getInstanz().getDav().getDataModel();
		final ConfigurationObject coZaehlStelle = (ConfigurationObject) _soLzzs;
		Data oData;
		AttributeGroup atg;

		atg = davKonf.getAttributeGroup("atg.langZeitZählstelle");
		oData = coZaehlStelle.getConfigurationData(atg);

		final String name = oData.getTextValue("ZählstellenName").getText();
		text.append(String.format("<font size=2><nobr><b>&lt%s&gt &nbsp %s</b></nobr></font></br>", _soLzzs.getName(), name));

		final String vonNK = oData.getTextValue("vonNK").getText();
		final String nachNK = oData.getTextValue("nachNK").getText();
		final double st = oData.getScaledValue("Station").doubleValue();
		// Width 6 with three decimals pads short values with a leading zero: 1.5 gives "01.500 km"
		// and 12.345 gives "12.345 km". The decimal separator follows the default locale.
		final String station = String.format("%06.3f km", st);
		text.append(String.format("<font size=2><nobr>von NK: %s &nbsp nach NK: %s &nbsp Station: %s</nobr></font></br>", vonNK, nachNK, station));

		final String klass = oData.getTextValue("KlassifizierungsgruppeBAST").getText();
		text.append(String.format("<font size=2><nobr>Klassifizierungsgruppe BAST: %s  </nobr></font>", klass));

		return text.toString();
	}

	/**
	 * Liefert die Namen der Ziele dieser Zählstelle in folgender Reihenfolge: <br>
	 * 0 - In Richtung Nahziel <br>
	 * 1 - In Richtung Fernziel <br>
	 * 2 - Gegen Richtung Nahziel <br>
	 * 3 - Gegen Richtung Fernziel <br>
	 * @return die Namen der Ziele
	 */
	public String[] ermittleNahFernZiele() {
		// Callers read this array by position, so the four assignments below must keep their
		// indices.
		final String[] arZiele = { "", "", "", "" };
		final DataModel davKonf = DavDatenVew.getInstanz().getDav().getDataModel();
		final ConfigurationObject coZaehlStelle = (ConfigurationObject) _soLzzs;
		Data oData;
		AttributeGroup atg;

		atg = davKonf.getAttributeGroup("atg.langZeitZählstelle");
		oData = coZaehlStelle.getConfigurationData(atg);
		arZiele[0] = oData.getItem("InRichtung").getTextValue("Nahziel").getText();
		arZiele[1] = oData.getItem("InRichtung").getTextValue("Fernziel").getText();
		arZiele[2] = oData.getItem("GegenRichtung").getTextValue("Nahziel").getText();
		arZiele[3] = oData.getItem("GegenRichtung").getTextValue("Fernziel").getText();
		return arZiele;
	}

	/**
	 * Das Array der Auswertequerschnitte wird zurückgeliefert
	 * @return das Array der Auswertequerschnitte
	 */
	public AuswerteQuerschnitt[] getArAq() {
		return _arAQ;
	}

	/**
	 * Liefert die BAST-Nummer, die in der ZählstellenNummer ab der fünften Stelle enthalten ist.
	 *
	 * @return die BAST-Nummer, die in der ZählstellenNummer enthalten ist.
	 */
	public String getBastNummer() {
		// Depends on the eight-character form set in the constructor; for "12345678" this returns
		// "5678".
		return _zsNummer.substring(4);
	}

	/**
	 * Gibt das dem System-Objekt zugeordnete Bild zurück.
	 *
	 * @return Das Bild des System-Objekts.
	 */
	@Override
	public Image getImage() {
		return KonstantenGTMGUIResource.ICON_GTM_LZZ;
	}

	/**
	 * Liefert die Strasse, die an diese Zählstelle grenzt.
	 * @return die Strasse, die an diese Zählstelle grenzt.
	 */
	public Strasse getStrasse() {
		return _strasse;
	}

	/**
	 * Gibt das System-Objekt zurück, welches dieses Modell-Objekt repräsentiert.
	 *
	 * @return Das System-Objekt, das hier dargestellt wird.
	 */
	@Override
	public SystemObject getSystemObjekt() {
		return _soLzzs;
	}

	/**
	 * @return Pid (sonst Id) der Zählstelle
	 */
	public String getId() {
		return _soLzzs.getPidOrId();
	}

	/**
	 * Liefert die in der Zählstellennummer enthaltene Topographische Kartenblattnummer.
	 *
	 * @return Topographische Kartenblattnummer.
	 */
	public String getTkBlattNummer() {
		// For "12345678" this returns "1234".
		return _zsNummer.substring(0, 4);
	}

	/**
	 * Liefert die X-Koordinate der Zählstelle in WGS84.
	 * @return X-Koordinate der Zählstelle in WGS84.
	 */
	public double getxWgs84() {
		return _xWgs84;
	}

	/**
	 * Liefert die Y-Koordinate der Zählstelle in WGS84.
	 * @return Y-Koordinate der Zählstelle in WGS84.
	 */
	public double getyWgs84() {
		return _yWgs84;
	}

	/**
	 * Liefert die Zählstellennummer.
	 *
	 * @return Zählstellennummer.
	 */
	public String getZsNummer() {
		return _zsNummer;
	}

}

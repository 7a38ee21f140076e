/*
 * Converts data-distribution (DAV) states and values into the status and value types of the table
 * model. getDatenStatus maps each known DataState to a DatenStatus. getWertDaten first checks that
 * the requested class is a WertDaten type, then splits the plain value's text into value and unit
 * and builds the matching typed value, falling back to text. getWertText does only the text split.
 * All methods are static and share no state.
 */
package de.elbeto.buv.plugin.gtm.tabellen.lib;

import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.DataState;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.plugin.gtm.tabellen.model.DatenStatus;
import de.elbeto.buv.plugin.gtm.tabellen.model.WertBoolean;
import de.elbeto.buv.plugin.gtm.tabellen.model.WertDaten;
import de.elbeto.buv.plugin.gtm.tabellen.model.WertDatum;
import de.elbeto.buv.plugin.gtm.tabellen.model.WertDatumFormatiert;
import de.elbeto.buv.plugin.gtm.tabellen.model.WertDouble;
import de.elbeto.buv.plugin.gtm.tabellen.model.WertInt;
import de.elbeto.buv.plugin.gtm.tabellen.model.WertLong;
import de.elbeto.buv.plugin.gtm.tabellen.model.WertSo;
import de.elbeto.buv.plugin.gtm.tabellen.model.WertText;

import java.text.DecimalFormatSymbols;

/**
 * Diverse Tools rund um DAV.
 */
public class DavTools {
	/**
	 * Hole den Status, welchen die davStatus stellvertretend darstellt.
	 * 
	 * @param davStatus DAV-Status
	 * @return IVAS-Status
	 */
	public static DatenStatus getDatenStatus(DataState davStatus) {
		// Each check compares by reference against a DataState constant; any state not listed, and
		// a null argument, ends in UNDEFINIERT.
		if (davStatus == DataState.DATA) {
			return DatenStatus.OK;
		} else if (davStatus == DataState.NO_DATA) {
			return DatenStatus.KEINE_DATEN;
		} else if (davStatus == DataState.NO_SOURCE) {
			return DatenStatus.KEINE_QUELLE;
		} else if (davStatus == DataState.NO_RIGHTS) {
			return DatenStatus.KEINE_RECHTE;
		} else if (davStatus == DataState.POSSIBLE_GAP) {
			return DatenStatus.POTENTIELLE_LUECKE;
		} else if (davStatus == DataState.END_OF_ARCHIVE) {
			return DatenStatus.ARCHIV_ENDE;
		} else if (davStatus == DataState.DELETED_BLOCK) {
			return DatenStatus.GELOESCHT;
		} else if (davStatus == DataState.UNAVAILABLE_BLOCK) {
			return DatenStatus.AUSGELAGERT;
		} else if (davStatus == DataState.INVALID_SUBSCRIPTION) {
			return DatenStatus.ANMELDUNG_FEHLER;
		} else {
			return DatenStatus.UNDEFINIERT;
		}
	}
	
	/**
	 * Konvertiere ein DAV-Datenobjekt in ein IVAS-TabellenObjekt.
	 * Nicht einfache Daten werden als Text uebernommen, einfache Werte werden in die erwartete Klasse konvertiert.
	 * 
	 * @param data IDAV-Datenobjekt.
	 * @param klasse Erwartete Klasse des Wertes.
	 * @return TabellenWert
	 * @throws Exception wenn die Klasse keine <WertDaten> ist.
	 */
	public static WertDaten<?> getWertDaten(Data data, Class<?> klasse) throws Exception {
		try {
			// asSubclass throws a ClassCastException when klasse is not WertDaten or a subtype of
			// it; that exception is wrapped so the message names the rejected class.
			klasse.asSubclass(WertDaten.class);
		} catch (Exception ex) {
			throw new Exception(String.format("Unzulässige Klasse <%s>. Nur <WertDaten> ist erlaubt.", klasse.getName()), ex);
		}
		
		// Data that is not plain (for example a list or array) becomes a single text of its whole
		// toString output, with no unit.
		if (!data.isPlain()) {
			return new WertText(data.toString());
		} else {
			String wertMitEinheit = data.valueToString();
			String wertOhneEinheit = data.asTextValue().getValueText();
			// The unit is whatever follows the bare value text in the full text, e.g. "12,5 km/h"
			// with value text "12,5" gives the substring from index 4, trimmed to "km/h".
			String einheit = wertMitEinheit.substring(wertOhneEinheit.length()).trim();
			try {
				if (klasse.equals(WertBoolean.class)) {
					Boolean wert = null;
					// Only "ja" and "nein" are accepted, ignoring case; any other text leaves wert
					// null, so no boolean is built and the value ends as text.
					if (wertOhneEinheit.toLowerCase().equals("ja".toLowerCase())) {
						wert = true;
					}
					if (wertOhneEinheit.toLowerCase().equals("nein".toLowerCase())) {
						wert = false;
					}
					if (wert != null) {
						return new WertBoolean(wert, einheit);
					}
				}
				if (klasse.equals(WertDatum.class)) {
					Data.TimeValue zeit = data.asTimeValue();
					return new WertDatum(zeit.getMillis());
				}
				if (klasse.equals(WertDatumFormatiert.class)) {
					Data.TimeValue zeit = data.asTimeValue();
					return new WertDatumFormatiert(zeit.getMillis(), wertMitEinheit);
				}
				if (klasse.equals(WertDouble.class)) {
					Data.NumberValue zahl = data.asScaledValue();
					if (zahl.isNumber()) {
						// Anzahl der Nachkommastellen bestimmen:
						char t = DecimalFormatSymbols.getInstance().getDecimalSeparator();
						// The digits after the default locale's decimal separator set the
						// precision, e.g. "12,50" with ',' gives index 2 and nachkomma 2; with no
						// separator it is 0.
						int index = wertOhneEinheit.indexOf(t);
						int nachkomma;
						if (index >= 0) {
							nachkomma = wertOhneEinheit.substring(index + 1).length();
						} else {
							nachkomma = 0;
						}
						
						// The format string is built as "%4.2f" for two decimals; values that are
						// not numbers skip this and fall through to text.
						return new WertDouble(zahl.doubleValue(), einheit, String.format("%s4.%sf", "%", nachkomma));
					}
				}
				if (klasse.equals(WertInt.class)) {
					Data.NumberValue zahl = data.asScaledValue();
					if (zahl.isNumber()) {
						return new WertInt(zahl.intValue(), einheit);
					}
				}
				if (klasse.equals(WertLong.class)) {
					Data.NumberValue zahl = data.asScaledValue();
					if (zahl.isNumber()) {
						return new WertLong(zahl.longValue(), einheit);
					}
				}
				if (klasse.equals(WertSo.class)) {
					SystemObject so = data.asReferenceValue().getSystemObject();
					if (so != null) {
						return new WertSo(so);
					}
					// A reference with no system object is shown as an empty text.
					return new WertText("");
				}
			} catch (Exception ex) {
				// Conversion errors are only printed; the value then continues to the text result
				// below.
				ex.printStackTrace();
			}
			
			if (klasse.equals(WertText.class)) {
				return new WertText(wertOhneEinheit, einheit);
			}
			// unerweiterter Text, raus damit
			return new WertText(wertOhneEinheit, einheit);
			
		}
	}
	
	/**
	 * Wie 'getWertDaten'. Der Eintrag ist aber einer kompletter Attribut-Rest.
	 * 
	 * @param data DAV-Daten
	 * @return Attributinhalte in Text-Wert
	 */
	public static WertText getWertText(Data data) {
		// Same value and unit split as in getWertDaten, but always returns text without any type
		// conversion.
		if (!data.isPlain()) {
			return new WertText(data.toString());
		} else {
			String wertMitEinheit = data.valueToString();
			String wertOhneEinheit = data.asTextValue().getValueText();
			String einheit = wertMitEinheit.substring(wertOhneEinheit.length()).trim();
			
			return new WertText(wertOhneEinheit, einheit);
		}
	}
	
}

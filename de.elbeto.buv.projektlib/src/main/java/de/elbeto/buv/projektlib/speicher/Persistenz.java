package de.elbeto.buv.projektlib.speicher;

import de.elbeto.buv.elbeto.lib.debug.Log;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Karteikarte:
 * Klassenname: Persistenz<br>
 * Aufgabe:<br>
 * Die Klasse Persistenz bietet Funktionen und Konstanten, die bei der Persistenz unterstützen, also für das
 * späteres Wiederherstellen.<br>
 */
public class Persistenz
{
	/** die Kodierung für das Speichern der Informationen */
	@SuppressWarnings("CharsetObjectCanBeUsed")
	private static final Charset UTF_8 = StandardCharsets.UTF_8;
	
	/** Atribut für das Kodieren der Daten */
	public static final Charset KODIERUNG = UTF_8;
	
	/** Atribut für das Kodieren der Daten zu Zeit des Exportes der Projektinformationen als XML-Datei */
	public static final Charset KODIERUNG_EXPORT = UTF_8;
	
	/** Atribut für das Kodieren der Daten beim Lesen und Schreiben der XML-Parameter */
	public static final Charset KODIERUNG_KOMPATIBILITAET = Charset.forName("windows-1252");

	/**
	 * Hilfsmethode für das Lesen von XML-Daten
	 * 
	 * @param parameter
	 *            String als Parameter
	 * @param classLoader
	 *            ClassLoader
	 * @param alleBenutzer
	 *            true, wenn die Einstellungen aus allen Benutzerkonten ermittelt werden sollen; sonst false
	 * @return Object; wertObject als das Ergebnis aus dem Parameter;
	 */
	private static Object ermittleXmlParameterWert(String parameter, ClassLoader classLoader, boolean alleBenutzer)
	{
		String wertXmlString;
		if(alleBenutzer)
			wertXmlString = GrundEinstellungen.ermittleParameterWertFuerAlleBenutzer(parameter);
		else
			wertXmlString = GrundEinstellungen.ermittleParameterWertFuerBenutzer(parameter);
		if(wertXmlString != null)
		{
			try
			{
				// Umkodierung passend zur Kodierung beim Speichern
				wertXmlString = new String(wertXmlString.getBytes(KODIERUNG_KOMPATIBILITAET));
				ByteArrayInputStream input = new ByteArrayInputStream(wertXmlString.getBytes());
				XMLDecoder decoder = new XMLDecoder(input, null, null, classLoader);
				decoder.setExceptionListener(e -> Log.zeige(Log.FEHLER, "de.elbeto.buv.projektlib",
						String.format("Fehler beim Dekodieren des Parameters <%s> aufgetreten!", parameter), e));

				Object wertObject = decoder.readObject();
				decoder.close();

				return wertObject;
			}
			catch(Exception e)
			{
				Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.projektlib", "Projektvoreinstellungen können nicht geladen werden!", e));
			}
		}
		return null;
	}

	/**
	 * Liest ein XML-Parameter für alle Benutzer
	 * 
	 * @param parameter
	 *            String als Parameter
	 * @param classLoader
	 *            ClassLoader
	 * @return Object; wertObject als das Ergebnis aus dem Parameter;
	 */
	public static Object ermittleXmlParameterWertFuerAlleBenutzer(String parameter, ClassLoader classLoader)
	{
		return ermittleXmlParameterWert(parameter, classLoader, true);
	}

	/**
	 * Liest ein XML-Parameter für den angemeldeten Benutzer
	 * 
	 * @param parameter
	 *            String als Parameter
	 * @param classLoader
	 *            ClassLoader
	 * @return Object; wertObject als das Ergebnis aus dem Parameter;
	 */
	public static Object ermittleXmlParameterWertFuerBenutzer(String parameter, ClassLoader classLoader)
	{
		return ermittleXmlParameterWert(parameter, classLoader, false);
	}

	/**
	 * Hilfsmethode das Schreiben von XML-Daten
	 * 
	 * @param parameter
	 *            String als Parameter
	 * @param wert
	 *            Object als Wert
	 * @param ursache
	 *            die Ursache des Schreibens
	 * @param alleBenutzer
	 *            true, wenn die Einstellungen für alle Benutzer gespeichert werden sollen; sonst false
	 * @return boolean true, wenn der Parameter gespeichert wurde
	 */
	private static boolean speichereXmlParameter(String parameter, Object wert, String ursache, boolean alleBenutzer)
	{
		boolean gespeichert = false;
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			XMLEncoder encoder = new XMLEncoder(out, StandardCharsets.UTF_8.name(), true, 0);
			encoder.setExceptionListener(e -> Log.zeige(Log.FEHLER, "de.elbeto.buv.projektlib",
					String.format("Fehler beim Kodieren des Parameters <%s> aufgetreten!", parameter), e));

			encoder.writeObject(wert);
			encoder.close();

			String wertXmlString = new String(out.toByteArray(), KODIERUNG_KOMPATIBILITAET);

			if(alleBenutzer)
				gespeichert = GrundEinstellungen.speichereParameterFuerAlleBenutzer(parameter, wertXmlString, ursache);
			else
				gespeichert = GrundEinstellungen.speichereParameterFuerBenutzer(parameter, wertXmlString, ursache);
		}
		catch(Exception e)
		{
			Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.projektlib", "Es ist ein Fehler beim Speichern der Projektvoreinstellungen aufgetreten", e));
		}

		return gespeichert;
	}

	/**
	 * Methode zum Speichern eines XML-Paramater für alle Benutzer
	 * 
	 * @param parameter
	 *            String als Name des Parameters
	 * @param wert
	 *            Object als Wert des Parameters
	 * @param ursache
	 *            die Ursache des Schreibens
	 * @return boolean true, wenn der Parameter gespeichert wurde
	 */
	public static boolean speichereXmlParameterFuerAlleBenutzer(String parameter, Object wert, String ursache)
	{
		return speichereXmlParameter(parameter, wert, ursache, true);
	}

	/**
	 * Methode zum Speichern eines XML-Paramater für den angemeldeten Benutzer
	 * 
	 * @param parameter
	 *            String als Name des Parameters
	 * @param wert
	 *            Object als Wert des Parameters
	 * @param ursache
	 *            die Ursache des Schreibens
	 * @return boolean true, wenn der Parameter gespeichert wurde
	 */
	public static boolean speichereXmlParameterFuerBenutzer(String parameter, Object wert, String ursache)
	{
		return speichereXmlParameter(parameter, wert, ursache, false);
	}

}

package de.elbeto.buv.elbeto.lib.funktionen.datei;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.nebula.paperclips.core.grid.GridPrint;
import org.eclipse.nebula.paperclips.core.page.PagePrint;
import org.eclipse.nebula.paperclips.core.text.TextPrint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

/** Funktionen um Dateien und Dateinamen zu untersuchen */
@Deprecated
public class DateiFunktionen {

	private static final String LOGGER_PLUGIN_ID = "de.elbeto.buv.elbeto.lib";

	/**
	 * Ermittelt alle Dateien, die wie der übergebene Dateiname plus
	 * eine nummerierte Endung ( '-' plus dreistellige Nummer: z.B.
	 * '-000', '-001', '-002', ...) heissen.
	 *
	 * @param fileName der Name der Datei, auf den sich die Nummerier bezieht.
	 * @return  eine Array von File-Objekten
	 */
	public static File[] ermittleAlleNummerierteDatei(String fileName) {
		// Example: for "dir/log.txt" the result holds "log.txt" and variants like "log-001.txt"
		// found in "dir".
		File file = new File(fileName);
		final File ordner = file.getParentFile() != null ? file.getParentFile() : new File(".");

		// Name und Typ ermitteln
		String[] arNameTyp = ermittleNameUndTypDerDatei(file.getName());

		// sind die Generationen bereits vorhanden?
		final String name = arNameTyp[0];
		final String typ = arNameTyp[1];
		File[] arAlleDatei = ordner.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File verzeichnis, String eintrag) {
				// Die Datei selbst oder eine nummerierte Variante der Form
				// 'name-xxx.typ' im selben Ordner wird übernommen
				if((verzeichnis == ordner) && (eintrag.matches(Pattern.quote(name) + "-[0-9][0-9][0-9]" + Pattern.quote(typ)) || eintrag.equals(name + typ))){
					return true;
				}
				return false;
			}
		});

		// listFiles returns null when the folder cannot be read or is not a directory, so callers
		// always get an array.
		if(arAlleDatei == null) {
			arAlleDatei = new File[] {};
		}

		return arAlleDatei;
	}

	/**
	 * Liefert der Dateinamen plus einer nummerierten Endung ( '-' plus dreistellige Nummer: z.B.
	 * '-000', '-001', '-002', ...). Wenn bei der Laufummer 0 übergeben wird, bleibt
	 * der Dateiname unverändert.
	 *
	 * @param fileName der Name der Datei, auf den sich die Nummerier bezieht.
	 * @param laufNummer die letzte Nummer der Generation
	 * @return der nummerierte Dateiname
	 */
	public static String ermittleNummeriertenDateinamen(String fileName, int laufNummer) {
		if (laufNummer == 0) {
			return fileName;
		}
		String[] arNameTyp = ermittleNameUndTypDerDatei(fileName);
		String name = arNameTyp[0];
		String typ = arNameTyp[1];
		// Example: ("log.txt", 5) gives "log-005.txt". %03d only pads, so 1000 gives
		// "log-1000.txt".
		return name + "-" + String.format("%03d", laufNummer) + typ;
	}

    /**
     * Liefert die Dateinamen getrennt in den eigentlichen Namen und den Dateityp.
     *
     * @param fileName der Dateiname, der zerlegt werden soll
     * @return String-Array mit dem Namen und dem Typ.
     */
    public static String[] ermittleNameUndTypDerDatei(String fileName) {
    	String[] arNameTyp = new String[2];
    	String name;
    	String typ = "";
    	// The last dot separates the type: "a.tar.gz" gives {"a.tar", ".gz"}, "README" gives
    	// {"README", ""}.
    	int index = fileName.lastIndexOf(".");
    	if(index > -1) {
    		name = fileName.substring(0, index);
    		typ = "." + fileName.substring(index + 1);
    	} else {
    		name = fileName;
    	}
    	arNameTyp[0] = name;
    	arNameTyp[1] = typ;
    	return arNameTyp;
	}

    /**
     * Liefert den Pfad und Dateinamen getrennt in einem
     * String-Array.
     *
     * @param pathFile der Pfad und Dateinamen als String.
     * @return String-Array mit dem Pfad und Namen der Datei.
     */
	public static String[] ermittlePfadUndDateinamen(String pathFile) {
		int index = pathFile.lastIndexOf(File.separator);
		String fileName = "";
		String pathName = "";
		// Without a File.separator both parts stay empty, including the file name.
		if(index  > -1) {
			fileName = pathFile.substring(index + 1);
			pathName = pathFile.substring(0, index);
		}
		return new String[] {pathName, fileName};
	}

	/**
	 * Returns the exception that occurred, or null on success.
	 */
	public static Exception erzestzeTextInDatei(String fileName, String textAlt, String textNeu) {
		File file = new File(fileName);
		// The temp file lies next to the original, so the later rename stays within the same
		// folder.
		File fileTemp = erzeugeTempFile(fileName);
		FileOutputStream out;
		try {
			out = new FileOutputStream(fileTemp);
		} catch (FileNotFoundException e) {
			zeigeMeldungZumFileNotFoundException(e, fileTemp.toString());
			return e;
		}
		// neue temp-Datei mit ersetzten Daten erstellen
		try (out; LineNumberReader in = new LineNumberReader(new FileReader(file))) {
			String line;
			// erste Zeile
			boolean start = true;
			while((line = in.readLine()) != null) {
				// Lines are joined with Konstanten.NEWLINE, with none after the last line.
				if(start) {
					start = false;
				} else {
					out.write(Konstanten.NEWLINE.getBytes());
				}
				// Text ersetzen und in die neue Datei schreiben
				line = line.replace(textAlt, textNeu);
				out.write(line.getBytes());
			}
		} catch (FileNotFoundException e) {
			zeigeMeldungZumFileNotFoundException(e, fileName);
			fileTemp.delete();
			return e;
		} catch (IOException e) {
			Log.zeige(Log.erzeugeMeldung(IStatus.ERROR, LOGGER_PLUGIN_ID, "Fehler beim Lesen aus der Datei " + fileName + " bsw. beim Schreiben in die Datei " + fileTemp + "!", e));
			fileTemp.delete();
			return e;
		}

		// Alte Datei löschen
		file.delete();
		// Temp-Datei umbennen
		if(fileTemp.renameTo(file) == false) {
			String fehler = "Die Datei " + fileTemp + " kann nicht umbenennt werden!";
			Log.zeige(Log.erzeugeMeldung(IStatus.ERROR, LOGGER_PLUGIN_ID, fehler));
			return new Exception(fehler);
		}

		return null;
	}

	/**
	 * Erzeugt den Namen einer temp-Datei, die noch nicht existiert
	 *
	 * @param fileName Name der Datei, die temporär bearbeitet werden soll
	 * @return Name der zu verwendeten temp-Datei.
	 */
	public static File erzeugeTempFile(String fileName) {
		int i = 0;
		File fileTemp;
		do {
			// Example: "daten.txt" gives "daten.txt0.tmp", or "daten.txt1.tmp" if that exists. The
			// file itself is not created.
			StringBuilder fileNameTemp = new StringBuilder(fileName).append(i).append(".tmp");
			fileTemp = new File(fileNameTemp.toString());
			i++;
		} while(fileTemp.exists());
		return fileTemp;
	}

	/**
	 * Kopiert eine Datei in einen anderen Name
	 *
	 * @param quelleFile Datei, die kopiert werden soll
	 * @param zielFile Kopie-Datei mit neuem Namen
	 * @return der eeventuell aufgetretene Fehler, ansonsten null
	 */
	public static Exception kopiereDatei(String quelleFile, String zielFile) {
		int buffersize = 16348;
		byte[] buffer = new byte[buffersize];
		try (InputStream in = new FileInputStream(quelleFile);
				OutputStream out = new FileOutputStream(zielFile)) {
			int bytes;
			// read returns -1 at the end of the stream and never 0 with a non-empty buffer, so the
			// loop ends only at the end.
			while((bytes = in.read(buffer)) > 0) {
				out.write(buffer, 0, bytes);
			}
		} catch (FileNotFoundException e) {
			zeigeMeldungZumFileNotFoundException(e, quelleFile);
			return e;
		} catch (IOException e) {
			Log.zeige(Log.erzeugeMeldung(IStatus.ERROR, LOGGER_PLUGIN_ID, "Fehler beim Lesen aus der Datei " + quelleFile + " bsw. beim Schreiben in die Datei " + zielFile + "!", e));
			return e;
		}
		return null;
	}

	/**
	 * Prints differing line pairs to standard output. Only f1 drives the loop, so a shorter f2
	 * yields null as line2, and extra lines in f2 are not compared.
	 */
	public static void vergleicheDateien(String f1, String f2) {
		try (LineNumberReader in1 = new LineNumberReader(new FileReader(f1));
				LineNumberReader in2 = new LineNumberReader(new FileReader(f2))) {
			String line1;
			while((line1 = in1.readLine()) != null) {
				String line2 = in2.readLine();
				if(line1.equals(line2) == false) {
					System.out.println("------");
					System.out.println(line1);
					System.out.println(line2);
					System.out.println("------");
				}
			}
		} catch (FileNotFoundException e) {
			zeigeMeldungZumFileNotFoundException(e, f1 + " bzw. " + f2);
		} catch (IOException e) {
			e.printStackTrace();
			Log.zeige(Log.erzeugeMeldung(IStatus.ERROR, LOGGER_PLUGIN_ID, "Fehler beim Lesen aus der Datei " + f1 + " oder " + f2  + "!", e));
		}
	}

	/**
	 * Ermittelt aus den Daten einer Datei eine Druck-Ausgabe (PagePrint).
	 *
	 * @param fileName die Datei, aus der die Druck-Ausgabe erstellt wird
	 * @return die Druck-Ausgabe, bei einem Fehler null
	 */
	public static PagePrint ermittleDruckausgabeAusDatei(String fileName) {
		// die Textzeilen der Datei in die Druck-Ausgabe übernehmen
		try (LineNumberReader datei = new LineNumberReader(new FileReader(fileName))) {
			String zeile;
			GridPrint grid = new GridPrint("d");
			TextPrint text;
			// All lines are printed in a fixed-width 12-point font.
			FontData font = new FontData("Courier New", 12, SWT.NORMAL);
			while((zeile = datei.readLine()) != null) {
				text = new TextPrint(zeile, font);
				grid.add(text);
			}

			return new PagePrint(grid);
		} catch (FileNotFoundException e) {
			zeigeMeldungZumFileNotFoundException(e, fileName);
		} catch (IOException e) {
			Log.zeige(Log.erzeugeMeldung(IStatus.ERROR, LOGGER_PLUGIN_ID, "Fehler beim Lesen aus der Datei " + fileName + "!", e));
		}
		return null;
	}

	private static void zeigeMeldungZumFileNotFoundException(FileNotFoundException e, String dateiName) {
		Log.zeige(Log.erzeugeMeldung(IStatus.ERROR, LOGGER_PLUGIN_ID, "Die Datei <" + dateiName + "> kann nicht gefunden werden!", e));
	}


}

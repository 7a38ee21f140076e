package de.elbeto.buv.elbeto.lib.funktionen;

import de.elbeto.buv.elbeto.lib.aktionen.DruckAuftrag;
import de.elbeto.buv.elbeto.lib.debug.Log;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.nebula.paperclips.core.grid.GridPrint;
import org.eclipse.nebula.paperclips.core.page.PagePrint;
import org.eclipse.nebula.paperclips.core.text.TextPrint;

/**
 * Hilfsfunktionen für Dateien.
 */
public class Dateien {

	private static final String LOGGER_PLUGIN_ID = "de.elbeto.buv.elbeto.lib";

	/** Paare aus Steuer- bzw. Sonderzeichen und dem Wert,
	 * durch den sie in Dateinamen ersetzt werden.
	 */
	private static final String[] AR_ZEICHEN_ERSETZUNG =
			new String[]{"\\", "#bs#", "/", "#sl#",
					":", "#dp#", "*", "#st#",
					"?", "#fr#", "\"", "#az#",
					"<", "#kl#", ">", "#gr#",
					"|", "#vs#"};

	/**
	 * Ersetzt in einem Text Steuer- und Sonderzeichen, die nicht
	 * als Datei-Namen-Teil verwendet werden dürfen, so, dass der
	 * Text als Datei-Namen-Teil verwendet werden kann.
	 *
	 * @param text der zu kodierendende Text
	 * @return der kodierte Text
	 */
	public static String kodiereTextInDateinamen(final String text) {
		String dateiName = text;

		// Example: "a:b?" becomes "a#dp#b#fr#". No replacement contains any of the replaced
		// characters, so later pairs never re-encode earlier output.
		for(int i = 0; i < AR_ZEICHEN_ERSETZUNG.length; i+=2) {
			dateiName = dateiName.replace(AR_ZEICHEN_ERSETZUNG[i], AR_ZEICHEN_ERSETZUNG[i + 1]);
		}
		return dateiName;
	}

	/**
	 * Ersetzt in einem Text die zur Kodierung verwendeten Werte wieder
	 * durch die ursprünglichen Steuer- und Sonderzeichen.
	 *
	 * @param dateiName der zu dekodierende Text
	 * @return der dekodierte Text
	 */
	public static String dekodiereTextAusDateinamen(final String dateiName) {
		String text = dateiName;

		// Reverses kodiereTextInDateinamen by replacing each code with its character.
		for(int i = 0; i < AR_ZEICHEN_ERSETZUNG.length; i+=2) {
			text = text.replace(AR_ZEICHEN_ERSETZUNG[i + 1], AR_ZEICHEN_ERSETZUNG[i]);
		}
		return text;
	}

	/**
	 * Liefert den Pfad und Dateinamen getrennt in einem
	 * String-Array.
	 *
	 * @param datei der Pfad und Dateinamen als String.
	 * @return String-Array mit dem Pfad und Namen der Datei.
	 */
	public static String[] ermittlePfadUndDateinamen(final String datei) {
		File file = new File(datei);
		// Example: "dir/a.txt" gives {"dir", "a.txt"}. A name without a directory gives {"",
		// "a.txt"}.
		return new String[] { (file.getParent() == null ? "" : file.getParent()), file.getName() };
	}


	/**
	 * Erstellt aus den Daten einer Datei eine Druck-Ausgabe (PagePrint).
	 *
	 * @param datei die Datei, aus der die Druck-Ausgabe erstellt wird.
	 * @return die Druck-Ausgabe
	 */
	public static PagePrint ermittleDruckausgabeAusDatei(final String datei) {
		try {
			// Reads the file as UTF-8.
			List<String> zeilen = Files.readAllLines(new File(datei).toPath());

			// Each line becomes one cell of a single-column grid, so the page shows the file line
			// by line.
			GridPrint grid = new GridPrint("d");
			zeilen.forEach((zeile) -> {
				grid.add(new TextPrint(zeile, DruckAuftrag.FONT_DATEI_AUSGABE));
			});

			return new PagePrint(grid);
		} catch (Exception e) {
			// Any failure, including a missing file or undecodable bytes, is logged and ends in a
			// null return.
			Log.zeige(IStatus.ERROR, LOGGER_PLUGIN_ID, String.format("Fehler beim Erstellen der Druckausgabe aus der Datei <%s>!", datei), e);
		}
		return null;
	}

	/**
	 * Ersetzt in einer Datei einen Text durch einen anderen.
	 *
	 * @param datei Datei in der ein Teil-Text ersetzt werden soll
	 * @param textAlt zu ersetzender Text
	 * @param textNeu neuer Text
	 * @throws Exception Standard-Exception
	 */
	public static void ersetzeTextInDatei(final String datei, final String textAlt, final String textNeu) throws Exception {

		List<String> zeilen = Files.readAllLines(new File(datei).toPath());
		List<String> zeilenNeu = new ArrayList<>();
		// Replacement works line by line, so textAlt never matches across a line break.
		zeilen.forEach((zeile) -> {
			zeilenNeu.add(zeile.replace(textAlt, textNeu));
		});
		// Without CREATE the file must already exist, which the read above has ensured. The old
		// content is truncated and every line, including the last, is written with a line
		// separator.
		Files.write(new File(datei).toPath(), zeilenNeu, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
	}

	/**
	 * Erstellt eine temporäre Datei.
	 *
	 * @param ordner der Ordner in dem die temporäre Datei erstellt wird.
	 * @return die temporäre Datei
	 * @throws Exception Standard-Exception
	 */
	public static File erzeugeTempFile(final String ordner) throws Exception {
		// Null prefix and suffix give a generated name ending in ".tmp".
		return Files.createTempFile((new File(ordner)).toPath(), null, null).toFile();
	}

	/**
	 * Kopiert die Daten und Attribute von einer Datei in eine andere.
	 *
	 * @param in Quelldatei
	 * @param out Kopierte Datei
	 * @return kopierte Datei
	 * @throws Exception Standard-Exception
	 */
	public static File kopiereDatei(final String in, final String out) throws Exception {
		// An existing target is overwritten, and attributes such as timestamps are copied with the
		// data.
		return Files.copy(new File(in).toPath(), new File(out).toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES).toFile();
	}
}

package de.elbeto.buv.elbeto.lib.funktionen.datei;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;

import java.io.Closeable;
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

/**
 * Allgemeine Hilfsfunktionen zum Arbeiten mit Dateien
 *
 */
public class DateiFunktionen
{

  /**
   * Ermittelt, die Menge aller Dateien eines Verzeichnis, deren Name mit dem Namen der übergebene Datei übereinstimmen.
   * <p>
   * Über diese Funktion kann auch die nächste freie Laufnummer ermittelt werden. Mit dieser Funktion wird <b>nicht</b> geprüft, ob die Quelldatei wirklich existiert!
   * <p>
   * @param aQuellDateiName
   *          Dateiname (inkl. Pfad), für den die numerierte Dateien gefunden werden
   * @return alle gefundenen Dateien
   */
  public static File[] ermittleAlleNummerierteDatei(final String aQuellDateiName)
  {
    File     quellDatei = new File(aQuellDateiName);
    File     verzeichnis = quellDatei.getParentFile();
    // The split is at the last dot, so the filter below matches on exactly these two parts.
    final String[] dateiInfoArray = ermittleNameUndTypDerDatei(quellDatei.getName());

    // Dateinamen und Typ ermitteln, auf die gefiltert werden muss
    final String name = dateiInfoArray[0];
    final String typ = dateiInfoArray[1];

    File[] alleDatei = verzeichnis.listFiles(new FilenameFilter()
    {
      @Override
      public boolean accept(File aVerzeichnis, String anEintrag)
      {
        if (aVerzeichnis == verzeichnis)
        {
          // Accepts the plain name plus type and the name with "-" and exactly three digits before
          // the type. For example, "POS.prn" gives name "POS" and type ".prn", which matches
          // "POS.prn" and "POS-007.prn" but not "POS-1234.prn".
          if (anEintrag.matches(Pattern.quote(name) + "-[0-9][0-9][0-9]" + Pattern.quote(typ)) //$NON-NLS-1$
              || anEintrag.matches(Pattern.quote(name + typ)))
          {
            return true;
          }
        }

        return false;
      }
    });
    
    if (alleDatei == null)
    {
      // Wenn es kein Verzeichnis gibt, wird bei "listFiles" ggf. <null> zurückgegeben.
      alleDatei = new File[0];
    }

    return alleDatei;
  }

  /**
   * Ermittelt die Druckausgabe aus der übergebenen Datei.
   * <p>
   * Die Datei wird dabei zeilenweise verarbeitet.
   * <p>
   * @param aDateiName
   *          Dateinamen für die Datei, die gelesen wird
   * @return falls die Datei erfolgreich geöffnet und gelesen werden kann, wird eine {@link PagePrint} zur Druckausgabe, sonst <code>null</code> zurückgegeben
   */
  public static PagePrint ermittleDruckausgabeAusDatei(final String aDateiName)
  {
    LineNumberReader datei = null;

    try
    {
      datei = new LineNumberReader(new FileReader(aDateiName));
      GridPrint grid = new GridPrint("d"); //$NON-NLS-1$
      FontData font = new FontData("Courier New", 12, SWT.NONE); //$NON-NLS-1$
      String zeile;

      // Each line becomes its own cell in Courier New 12, so an empty file gives an empty page.
      while ((zeile = datei.readLine()) != null)
      {
        TextPrint text = new TextPrint(zeile, font);

        grid.add(text);
      }

      datei.close();

      return new PagePrint(grid);
    }
    catch (FileNotFoundException anException)
    {
      zeigeMeldungZumFileNotFoundException(anException, aDateiName);
    }
    catch (IOException anException)
    {
      Log.zeige(Log.erzeugeMeldung(IStatus.ERROR,
                                   "de.elbeto.buv.elbeto.lib",
                                   "Fehler beim Lesen aus der Datei " + aDateiName + "!",
                                   anException));
    }
    finally
    {
      schliesse(datei);
    }
    
    // Reached only after an error has been shown; callers get null instead of a PagePrint.
    return null;
  }
  
  /**
   * Aufspalten einen Dateinamen in den Namen ohne Typ und dem eigentlichen Typ (inkl. dem '.').
   * <p>
   * Falls es keinen "Typ" gibt, wird ein Leerstring seperat zurückgegeben.
   * <p>
   * @param anDateiName
   *          Dateiname der aufgespalten werden soll
   * @return String-Array mit 2 Elementen; in [0] alles ohne den Typ, in [1] der Typ
   */
  public static String[] ermittleNameUndTypDerDatei(String anDateiName)
  {
    String[] nameUndTyp = new String[2];
    String   name;
    String   typ = ""; //$NON-NLS-1$
    int      position = anDateiName.lastIndexOf(".");      //$NON-NLS-1$

    // Only the last dot counts: "a.b.prn" gives "a.b" and ".prn", "POS" gives "POS" and "", and
    // ".cfg" gives "" and ".cfg".
    if (position > -1)
    {
      name = anDateiName.substring(0, position);
      typ = "." + anDateiName.substring(position + 1); //$NON-NLS-1$
    }
    else
    {
      name = anDateiName;
    }

    nameUndTyp[0] = name;
    nameUndTyp[1] = typ;
    return nameUndTyp;
  }

  /**
   * Gibt aus einem Dateinhamen den aktuellen Dateinamen (ohne Pfad)
   * und den aktuellen Pfad.
   * <p>
   * @param anDateiName
   *          Dateiname (inkl. Pfad)
   * @return String-Array mit 2 Elementen; in [0] der Pfad und in [1] der Dateiname
   */
  public static String[] ermittlePfadUndDateinamen(String anDateiName)
  {
    int position = anDateiName.lastIndexOf(File.separator);
    String dateiName = ""; //$NON-NLS-1$
    String dateiPfad = ""; //$NON-NLS-1$

    // Only File.separator is recognised. Without it, both path and name stay empty, so a bare file
    // name yields two empty strings.
    if (position > -1)
    {
      dateiName = anDateiName.substring(position + 1);
      dateiPfad = anDateiName.substring(0, position);
    }

    return new String[]{dateiPfad, dateiName};
  }

  /**
   * Generiert aus einem Dateinamen mit einer angegebenen Laufnummer den endgültigen Dateinamen.
   * <p>
   * Dabei wird die Laufnummer VOR der Erweiterung mit dem Format "%03d" eingesetzt!
   * <p>
   * <b> Beispiele: </b>
   * <br>
   * POS-GESAMT wird zu POS-GESAMT-012
   * <br>
   * POS-GESAMT.prn wird zu POS-GESAMT-012.prn
   * <p>
   * @param anDateiName
   *          Dateiname, der verändert werden soll (z.B. POS-GESAMT.prn)
   * @param aLaufNummer
   *          Laufnummer, die mit eingesetzt werden soll
   * @return String mit dem veränderten Dateinhamen; falls eine Laufnummer = 0 übergeben wurde, wird der Dateinamen unverändert zurückgeben
   */
  public static String ermittleNummeriertenDateinamen(String anDateiName, int aLaufNummer)
  {
    // Number 0 stands for the unnumbered file, which is the plain name plus type.
    if (aLaufNummer == 0)
    {
      return anDateiName;
    }

    String[] dateinameArray = ermittleNameUndTypDerDatei(anDateiName);
    // %03d pads to at least three digits: 12 gives "POS-012.prn". Numbers from 1000 up give four
    // digits, which the three-digit pattern in ermittleAlleNummerierteDatei does not match.
    return dateinameArray[0] + "-" + String.format("%03d", aLaufNummer) + dateinameArray[1]; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  }

  /**
   * Ermittelt eine noch nicht existierende temporäre Datei, deren Name aus dem übergebenen Namen,
   * einer fortlaufenden Nummer und ".tmp" gebildet wird. Die Datei selbst wird nicht angelegt.
   * <p>
   * @param aVerzeichnis
   *          Name (inkl. Pfad), aus dem der Name der temporären Datei gebildet wird
   * @return eine temporäre Datei
   */
  public static File erzeugeTempFile(String aVerzeichnis)
  {
    File   tempDatei = null;
    int    index = 0;
    boolean existiert = false;
    do
    {
      // The argument is used as a name prefix, not as a directory: "x.prn" is tried as
      // "x.prn0.tmp", then "x.prn1.tmp", and so on. The first name that does not exist is returned
      // without being created.
      StringBuilder dateiName = new StringBuilder(aVerzeichnis);
      dateiName.append(index);
      dateiName.append(".tmp"); //$NON-NLS-1$
      tempDatei = new File(dateiName.toString());
      existiert = tempDatei.exists();

      index++;
    }
    while (existiert);

    return tempDatei;
  }

  /**
   * Ersetzt in einer Datei einen Text gegen einen Neuen.
   * <p>
   * Das "ersetzten" erfolgt hierbei zeilenweise.
   * <p>
   * @param aDateiName
   *          Dateiname (inkl. Pfad), in dem ein Text ersetzt werden soll
   * @param anAlterText
   *          Text, der in der Datei ersetzen werden soll
   * @param anNeuerText
   *          Text, der für den anAlterText eingesetzten werden soll
   * @return Exception, falls Fehler auftreten; ansonsten <code>null</code>
   */
  public static Exception erzestzeTextInDatei(String aDateiName, String anAlterText, String anNeuerText)
  {
    File   dateiQuelle = new File(aDateiName);
    // The new content is written to a temp file beside the source, which then replaces the source.
    File   dateiZiel = erzeugeTempFile(aDateiName);
    FileOutputStream out;

    try
    {
      out = new FileOutputStream(dateiZiel);
    }
    catch (FileNotFoundException anException)
    {
      zeigeMeldungZumFileNotFoundException(anException, dateiZiel.toString());
      // Errors are returned rather than thrown, and null means success, so callers must check the
      // result.
      return anException;
    }

    LineNumberReader in = null;

    try
    {
      in = new LineNumberReader(new FileReader(dateiQuelle));
      String line;
      boolean start = true;

      while ((line = in.readLine()) != null)
      {
        // The separator is written between lines only. The result has no trailing line break, and
        // every line ending becomes Konstanten.NEWLINE.
        if (start)
        {
          start = false;
        }
        else
        {
          out.write(Konstanten.NEWLINE.getBytes());
        }
        // Replaces every literal occurrence within a single line. Text that spans a line break is
        // not replaced.
        line = line.replace(anAlterText, anNeuerText);
        out.write(line.getBytes());
      }
      out.close();
      in.close();
    }
    catch (FileNotFoundException anException)
    {
      schliesse(out);
      dateiZiel.delete();
      zeigeMeldungZumFileNotFoundException(anException, aDateiName);
      return anException;
    }
    catch (IOException anException)
    {
      Log.zeige(Log.erzeugeMeldung(IStatus.ERROR,
                                   "de.elbeto.buv.elbeto.lib",
                                   "Fehler beim Lesen aus der Datei " + aDateiName
                                   + " bsw. beim Schreiben in die Datei " + dateiZiel + "!",
                                   anException));
      schliesse(in);
      schliesse(out);
      dateiZiel.delete();
      return anException;
    }

    // The source is removed before the rename, because renameTo onto an existing file depends on
    // the platform. If the rename then fails, the new content exists only in the temp file.
    dateiQuelle.delete();

    if (dateiZiel.renameTo(dateiQuelle) == false)
    {
      String fehler = "Die Datei " + dateiZiel + " kann nicht umbenennt werden!";
      Log.zeige(Log.erzeugeMeldung(IStatus.ERROR,
                                   "de.elbeto.buv.elbeto.lib",
                                   fehler));
      return new Exception(fehler);
    }

    return null;
  }

  /**
   * Kopieren eine Datei
   * <p>
   * 
   * @param aQuellDateiName
   *          Zu lesende Datei
   * @param aZielDateiName
   *          Zu schreibende Datei
   * @return Exception, falls Fehler auftreten; ansonsten <code>null</code>
   */
  public static Exception kopiereDatei(String aQuellDateiName, String aZielDateiName)
  {
    InputStream in = null; 
    OutputStream out = null;
    byte[] buffer = new byte[16348]; 
    int bytesRead;

    try
    {
      in = new FileInputStream(aQuellDateiName);
      out = new FileOutputStream(aZielDateiName);

      // read returns -1 at end of file, which ends the loop. Only the bytes actually read are
      // written.
      while ((bytesRead = in.read(buffer)) > 0) 
      { 
        out.write(buffer, 0, bytesRead); 
      }

      in.close();
      out.close();
    }
    catch (FileNotFoundException anException)
    {
      zeigeMeldungZumFileNotFoundException(anException, in == null ? aQuellDateiName : aZielDateiName);
      return anException;
    }
    catch (IOException anException)
    {
      Log.zeige(Log.erzeugeMeldung(IStatus.ERROR,
                                   "de.elbeto.buv.elbeto.lib",
                                   "Fehler beim Lesen aus der Datei " + aQuellDateiName
                                   + " bsw. beim Schreiben in die Datei " + aZielDateiName + "!",
                                   anException));
      return anException;
    }
    finally
    {
      schliesse(in);
      schliesse(out);
    }
    
    return null;
  }

  /**
   * Vergleicht zwei Dateien zeilenweise.
   * <p>
   * Bei Unterschieden werden diese auf der Konsole ausgegeben.
   * <p>
   * @param f1
   *          erste Datei (normalerweise die Quelle)
   * @param f2
   *          zweite Datei (normalerweise das Ziel)
   *
   */
  public static void vergleicheDateien(String f1, String f2)
  {
    LineNumberReader  in1 = null;
    LineNumberReader  in2 = null;

    try
    {
      in1 = new LineNumberReader(new FileReader(f1));
      in2 = new LineNumberReader(new FileReader(f2));

      String line1;
      // Only as many lines as f1 has are compared, so extra lines in f2 are ignored. If f2 is
      // shorter, line2 is null and the f1 line is printed against "null".
      while ((line1 = in1.readLine()) != null)
      {
        String line2 = in2.readLine();
        if (!line1.equals(line2))
        {
          System.out.println("------");
          System.out.println(line1);
          System.out.println(line2);
          System.out.println("------");
        }
      }

      in1.close();
      in2.close();
    }
    catch (FileNotFoundException anException)
    {
      zeigeMeldungZumFileNotFoundException(anException, f1 + " bzw. " + f2);
    }
    catch (IOException anException)
    {
      anException.printStackTrace();
      Log.zeige(Log.erzeugeMeldung(IStatus.ERROR,
                                   "de.elbeto.buv.elbeto.lib",
                                   "Fehler beim Lesen aus der Datei " + f1
                                   + " oder " + f2 + "!",
                                   anException));
    }
    finally
    {
      schliesse(in1);
      schliesse(in2);
    }

  }

  /**
   * Zeigt eine Fehlermeldung zu einer {@link FileNotFoundException} an.
   * <p>
   *@param anException
   *          {@link Exception}, die auftreten ist
   *@param anZuLesenderDatei
   *          Name der Datei, die nicht gefunden werden konnte
   */
  private static void schliesse(Closeable aStrom)
  {
    if (aStrom != null)
    {
      try
      {
        aStrom.close();
      }
      catch (IOException anException)
      {
        // Fehler beim Schliessen wird ignoriert
      }
    }
  }

  private static void zeigeMeldungZumFileNotFoundException(FileNotFoundException anException,
      String anZuLesenderDatei)
  {
    Log.zeige(Log.erzeugeMeldung(IStatus.ERROR,
                                 "de.elbeto.buv.elbeto.lib",
                                 "Die Datei <" + anZuLesenderDatei +"> kann nicht gefunden werden!",
                                 anException));
  }
}

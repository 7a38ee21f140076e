package de.elbeto.buv.plugin.gtm.bast.gui;

import java.util.List;
import java.util.Map;

/**
 * Interface für die verschiedenen Importfunktionen
 */
public interface IImportEinstellungen
{
    /**
     * Ermittelt alle zu erstellenden Dateien
     * 
     * @return {@link List} mit {@link String} Dateinamen
     */
    public abstract List <String> ermittleAlleAusgabeDateien();

    /**
     * Ermittelt den Dateityp
     * 
     * @return {@link String} mit dem Dateityp ("xls", ".xlsm"...)
     */
    public abstract String ermittleDateiTyp();

    /**
     * 
     * @return {@link String} mit Dateinamen oder null
     */
    public abstract String ermittleDefaultImportDatei();

    /**
     * 
     * @return String[] mit möglichen Filterextension
     */
    public abstract String[] ermittleFilterExtensions();

    /**
     * 
     * @return {@link List} mit {@link String} Funktionen oder null
     */
    public abstract List <String> ermittleListeDerBISFunktionen();

    /**
     * 
     * @return {@link String} mit der ID zur Speicherung der Benutzereinstellungen
     */
    public abstract String ermittleParameterID();
    
    /**
     * 
     * @return {@link String} mit einem Text fuer den Zeitbereich
     */
    public abstract String ermittleTextZeitbereich();
    
    /**
     * 
     * @return long mit dem Endzeitpunkt für den Zeitbereich oder 0 wenn kein Bereich vorhanden ist
     */
    public abstract long ermittleZeitangabeBis();
    
    /**
     * 
     * @return long mit dem Startzeitpunkt für den Zeitbereich oder 0 wenn kein Bereich vorhanden ist
     */
    public abstract long ermittleZeitangabeVon();

    /**
     * 
     * @return true wenn das die Datei nachträglich bearbeitbar ist sonst false
     */
    public abstract boolean istBearbeitenErlaubt();
    
    /**
     * 
     * @return true wenn das der Pfad und Dateinamen direkt von einer Daten auswahl vorgegeben ist<br>false wenn der Pfad und Dateinamen die Datei nicht vorgegeben sind
     */
    public abstract boolean istDateiAuswahl();

    /**
     * 
     * @return true wenn das die Datei druckbar ist sonst false
     */
    public abstract boolean istDruckenErlaubt();
    
    /**
     * 
     * @return true wenn das die Datei per mail verschickbar ist sonst false
     */
    public abstract boolean istEmailErlaubt();

    /**
     * 
     * @return true wenn das die Mehrere Dateien zu erstellen sind sonst false
     */
    public abstract boolean istErstellungMehrereDateienMoeglich();
    
    /**
     * 
     * @return true wenn das Datei mit festgelegtem Zeitbereich erstellbar ist sonst false
     */
    public abstract boolean istZeitbereichsAngabeMoeglich();

    /**
     * 
     * Rechte anpassen
     * 
     * @param rechte Map mit den Rechten (Key: Recht Value: Wert)
     */
    public abstract void rechteGeaendert(Map <String, String> rechte);

}

package de.elbeto.buv.gtm.datvew.konstanten;

import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.projektlib.speicher.OrdnerEinstellungen;

/**
 * Globale Konstanten, für die Anwendung elbeTo-GTM oder verbundene Anwendungen.
 * 
 */
public class KonstantenGTM {

    /**
     * Identifizierer des Aktivatorers des Plugins.
     */
    public static final String AKTIVATOR_ID = "de.elbeto.buv.gtm.datvew" + "."; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Der Ordner unterhalb des Anwendungsordners, in dem iGTM-spezifische Dateien liegen.
     */
    public static final String ORDNER_iGTM = "iGTM";

    /**
     * Der Ordner unterhalb des iGTM-Ordners, in dem alle Daten zu den Exporten im CSV-Format gespeichert werden.
     */
    public static String ORDNER_EXPORT_CSV;

    /**
     * Der Ordner unterhalb des iGTM-Ordners, in dem alle Daten zu den Exporten im HTML-Format gespeichert werden.
     */
    public static String ORDNER_EXPORT_HTML;

    /**
     * Label für alle Tabellenverwaltungen, die dem iGTM zugeordnet sind.
     */
    public static final String ALLE_TABELLEN_VERWALTUNGEN = String.format("%stabellenverwaltung", AKTIVATOR_ID); //$NON-NLS-1$

    /**
     * Label für alle Spaltenauswahlen, die dem iGTM zugeordnet sind.
     */
    public static final String ALLE_SPALTENAUSWAHL = String.format("%sspaltenauswahl", AKTIVATOR_ID); //$NON-NLS-1$

    /**
     * Label für alle Sortierungen, die dem iGTM zugeordnet sind.
     */
    public static final String ALLE_SORTIERUNGEN = String.format("%ssortierungen", AKTIVATOR_ID); //$NON-NLS-1$

    /**
     * Label für alle Filter, die dem iGTM zugeordnet sind.
     */
    public static final String ALLE_FILTER = String.format("%sfilter", AKTIVATOR_ID); //$NON-NLS-1$

    /**
     * Statischer Konstruktor.
     */
    static {
        // The flag is evaluated once, when the class is loaded, so a later change of the flag
        // leaves both folders as they are. With "/" as file separator the folders are
        // "iGTM/Export/HTML-Dateien" and "iGTM/Export/CSV-Dateien".
        if (OrdnerEinstellungen.IST_AUSGABE_UNTER_ORDNER_EINGESCHALTET) {
            ORDNER_EXPORT_HTML = String.format("%s%sExport%sHTML-Dateien", ORDNER_iGTM, Konstanten.FILESEPARATOR, Konstanten.FILESEPARATOR);
            ORDNER_EXPORT_CSV = String.format("%s%sExport%sCSV-Dateien", ORDNER_iGTM, Konstanten.FILESEPARATOR, Konstanten.FILESEPARATOR);
        }
        else {
            // With output under folders switched off, both folders are set to empty strings rather
            // than left null. Concatenating them onto a path therefore adds no segment.
            ORDNER_EXPORT_HTML = ""; //$NON-NLS-1$
            ORDNER_EXPORT_CSV = ""; //$NON-NLS-1$
        }
    }
}

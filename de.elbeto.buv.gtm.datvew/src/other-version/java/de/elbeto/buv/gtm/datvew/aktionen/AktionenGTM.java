package de.elbeto.buv.gtm.datvew.aktionen;

import de.elbeto.buv.gtm.datvew.lib.BaumHilfsFunktionen;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Handler für die Kommandos des Plugins.
 * 
 */
public class AktionenGTM extends AbstractHandler {

    /**
     * Identifizierer des Plugins, Prefix der Kommando- und Funktions-Identifizierer.
     */
    public static final String ACTIVATOR_ID = "de.elbeto.buv.gtm.datvew";

    /**
     * Kommando-Identifizierer für das Kommando, mit dem die Perspektive geöffnet wird.
     */
    public static final String COMMAND_ID_PERSPEKTIVE = ACTIVATOR_ID + ".perspektive";

    /**
     * Kommando-Identifizierer für das Kommando, mit dem eine Tabellendarstellung geöffnet wird.
     */
    public static final String COMMAND_ID_TABELLENDARSTELLUNG = ACTIVATOR_ID + ".tabellendarstellung";

    /**
     * Kommando-Identifizierer für das Kommando, mit dem die Sicht zur Tabellenverwaltung geöffnet wird.
     */
    public static final String COMMAND_ID_TABELLENVERWALTUNG = ACTIVATOR_ID + ".tabellenverwaltung";

    /**
     * Kommando-Identifizierer für das Kommando, mit dem die Sicht zur Spaltenauswahl geöffnet wird.
     */
    public static final String COMMAND_ID_SPALTENAUSWAHL = ACTIVATOR_ID + ".spaltenauswahl";

    /**
     * Kommando-Identifizierer für das Kommando, mit dem die Sicht zur Sortierung geöffnet wird.
     */
    public static final String COMMAND_ID_SORTIRUNG = ACTIVATOR_ID + ".sortierung";

    /**
     * Kommando-Identifizierer für das Kommando, mit dem die Sicht zu den Filtern geöffnet wird.
     */
    public static final String COMMAND_ID_FILTER = ACTIVATOR_ID + ".filter";

    /**
     * Funktions-Identifizierer für die Filter.
     */
    public static final String FUNKTION_ID_FILTER = ACTIVATOR_ID + ".funktionen.filter";

    /**
     * Funktions-Identifizierer für die Sortierung.
     */
    public static final String FUNKTION_ID_SORTIRUNG = ACTIVATOR_ID + ".funktionen.sortierung";

    /**
     * Funktions-Identifizierer für die Spaltenauswahl.
     */
    public static final String FUNKTION_ID_SPALTENAUSWAHL = ACTIVATOR_ID + ".funktionen.spaltenauswahl";

    /**
     * Funktions-Identifizierer für die Tabellendarstellung.
     */
    public static final String FUNKTION_ID_TABELLENDARSTELLUNG = ACTIVATOR_ID + ".funktionen.tabellendarstellung";

    /**
     * Funktions-Identifizierer für die Tabellenverwaltung.
     */
    public static final String FUNKTION_ID_TABELLENVERWALTUNG = ACTIVATOR_ID + ".funktionen.tabellenverwaltung";

    /**
     * Der Identifizierer der Perspektive elbeTo-GTM.
     */
    private static final String PERSPECTIVE_ID_ELBETO_GTM = "de.elbeto.buv.gtm.rw.Perspective";

    /**
     * Der Identifizierer des Filter-Views.
     */
    private static final String SICHT_ID_FILER = "de.elbeto.buv.plugin.gtm.navigation.filter.view"; //$NON-NLS-1$

    /**
     * Der Identifizierer der Sicht zur Tabellenverwaltung.
     */
    private static final String SICHT_ID_TABELLENVERWALTUNG = "de.elbeto.buv.plugin.gtm.navigation.tabellenverwaltung.view";

    /**
     * Der Identifizierer der Sicht zum Sortieren.
     */
    private static final String SICHT_ID_SORTIRUNG = "de.elbeto.buv.plugin.gtm.navigation.sortierung.view";

    /**
     * Der Identifizierer der Sicht zur Spaltenauswahl.
     */
    private static final String SICHT_ID_SPALTENAUSWAHL = "de.elbeto.buv.plugin.gtm.navigation.spalten.view";

    /**
     * Dispatches on the id of the command that fired. Every id is compared against the COMMAND_ID
     * constants, which all carry ACTIVATOR_ID as prefix. An id matching none of them opens nothing
     * and raises no error.
     */
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        // Die Kommando-Identifizierer, haben das Plugin als Prefix
        final String commandID = event.getCommand().getId();

        // Only this command goes through perspektiveOeffnen. All commands below except the table
        // display open a single view by its SICHT_ID.
        if (commandID.equals(COMMAND_ID_PERSPEKTIVE)) {
            AktionenVew.getInstanz().perspektiveOeffnen(PERSPECTIVE_ID_ELBETO_GTM, true);
        }
        else if (commandID.equals(COMMAND_ID_TABELLENDARSTELLUNG)) {
            // The table display has no view id in this class. How it is opened is left entirely to
            // BaumHilfsFunktionen.
            BaumHilfsFunktionen.oeffneTabellendarstellung();
        }
        else if (commandID.equals(COMMAND_ID_TABELLENVERWALTUNG)) {
            // View ids use a different prefix from the command ids. Renaming a command therefore
            // does not change which view it opens, and the reverse also holds.
            AktionenVew.getInstanz().zeigeSicht(SICHT_ID_TABELLENVERWALTUNG);
        }
        else if (commandID.equals(COMMAND_ID_FILTER)) {
            AktionenVew.getInstanz().zeigeSicht(SICHT_ID_FILER);
        }
        else if (commandID.equals(COMMAND_ID_SORTIRUNG)) {
            AktionenVew.getInstanz().zeigeSicht(SICHT_ID_SORTIRUNG);
        }
        else if (commandID.equals(COMMAND_ID_SPALTENAUSWAHL)) {
            AktionenVew.getInstanz().zeigeSicht(SICHT_ID_SPALTENAUSWAHL);
        }
        // The result is null for every command, matched or not. A caller cannot tell from it
        // whether anything was opened.
        return null;
    }
}

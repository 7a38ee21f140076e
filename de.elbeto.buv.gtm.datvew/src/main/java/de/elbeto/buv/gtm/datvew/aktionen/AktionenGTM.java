package de.elbeto.buv.gtm.datvew.aktionen;

import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;

/**
 * Single handler for all commands of this plugin. It dispatches on the command id, and each
 * command opens a view or the perspective.
 */
public class AktionenGTM extends AbstractHandler {

	// Basis

	/**
	 * ID des Activators.
	 */
	public static final String ACTIVATOR_ID = "de.elbeto.buv.gtm.datvew"; //$NON-NLS-1$

	// Kommandos

	/**
	 * ID der Filter-Kommandos (Konstante: {@value}).
	 */
	public static final String COMMAND_ID_FILTER = ACTIVATOR_ID + ".filter"; //$NON-NLS-1$
	/**
	 * LZZS-Id Filter-Kommandos (Konstante: {@value}).
	 */
	public static final String COMMAND_ID_LZZS_FILTER = ACTIVATOR_ID + ".lzzsfilter"; //$NON-NLS-1$
	/**
	 * KB-Id Filter-Kommandos (Konstante: {@value}).
	 */
	public static final String COMMAND_ID_KB_FILTER = ACTIVATOR_ID + ".kbfilter"; //$NON-NLS-1$

	/**
	 * TLS-FG-Filter-Kommandos (Konstante: {@value}).
	 */
	public static final String COMMAND_ID_TLS_FG_FILTER = ACTIVATOR_ID + ".tlsfgfilter"; //$NON-NLS-1$

	/**
	 * ID der Perspektiven-Kommandos (Konstante: {@value}).
	 */
	public static final String COMMAND_ID_PERSPEKTIVE = ACTIVATOR_ID + ".perspektive"; //$NON-NLS-1$
	/**
	 * ID der Sortierungs-Kommandos (Konstante: {@value}).
	 */
	public static final String COMMAND_ID_SORTIRUNG = ACTIVATOR_ID + ".sortierung"; //$NON-NLS-1$
	/**
	 * ID der Spaltenauswahl-Kommandos (Konstante: {@value}).
	 */
	public static final String COMMAND_ID_SPALTENAUSWAHL = ACTIVATOR_ID + ".spaltenauswahl"; //$NON-NLS-1$
	/**
	 * ID der Tabellendarstellungs-Kommandos (Konstante: {@value}).
	 */
	public static final String COMMAND_ID_TABELLENDARSTELLUNG = ACTIVATOR_ID + ".tabellendarstellung"; //$NON-NLS-1$
	/**
	 * ID der Tabellenverwaltungs-Kommandos (Konstante: {@value}).
	 */
	public static final String COMMAND_ID_TABELLENVERWALTUNG = ACTIVATOR_ID + ".tabellenverwaltung"; //$NON-NLS-1$
	/**
	 * ID der Parameterimport/export- Kommandos (Konstante: {@value}).
	 */
	public static final String COMMAND_ID_PARAMIMPORTEXPORT = ACTIVATOR_ID + ".paramimportexport"; //$NON-NLS-1$

	/**
	 * ID der DE-Passivierungs-Kommandos (Konstante: {@value}).
	 */
	public static final String COMMAND_ID_DE_PASSIVIERUNG = ACTIVATOR_ID + ".depassivierung"; //$NON-NLS-1$

	/**
	 * ID der DE-Fehlermeldungen Abruf-Kommandos (Konstante: {@value}).
	 */
	public static final String COMMAND_ID_DE_FEHLERMELDUNG_ABRUF = ACTIVATOR_ID + ".defehlermeldungabruf"; //$NON-NLS-1$

	// sonstige Funktionen

	/**
	 * ID der Filter-Funktionen (Konstante: {@value}).
	 */
	public static final String FUNKTION_ID_FILTER = ACTIVATOR_ID + ".funktionen.filter"; //$NON-NLS-1$
	/**
	 * LZZS-Id Filter-Funktionen (Konstante: {@value}).
	 */
	public static final String FUNKTION_ID_LZZS_FILTER = ACTIVATOR_ID + ".funktionen.lzzsfilter"; //$NON-NLS-1$
	/**
	 * KB-Id Filter-Funktionen (Konstante: {@value}).
	 */
	public static final String FUNKTION_ID_KB_FILTER = ACTIVATOR_ID + ".funktionen.kbfilter"; //$NON-NLS-1$
	/**
	 * TLS-FG-Filter-Funktionen (Konstante: {@value}).
	 */
	public static final String FUNKTION_ID_TLS_FG_FILTER = ACTIVATOR_ID + ".funktionen.tlsfgfilter"; //$NON-NLS-1$

	/**
	 * ID der Sortierungs-Funktionen (Konstante: {@value}).
	 */
	public static final String FUNKTION_ID_SORTIRUNG = ACTIVATOR_ID + ".funktionen.sortierung"; //$NON-NLS-1$
	/**
	 * ID der Spaltenauswahl-Funktionen (Konstante: {@value}).
	 */
	public static final String FUNKTION_ID_SPALTENAUSWAHL = ACTIVATOR_ID + ".funktionen.spaltenauswahl"; //$NON-NLS-1$
	/**
	 * ID der Tabellendarstellungsmethoden-Funktionen (Konstante: {@value}).
	 */
	public static final String FUNKTION_ID_TABELLENDARSTELLUNG = ACTIVATOR_ID + ".funktionen.tabellendarstellung"; //$NON-NLS-1$
	/**
	 * ID der Tabellenverwaltungs-Funktionen (Konstante: {@value}).
	 */
	public static final String FUNKTION_ID_TABELLENVERWALTUNG = ACTIVATOR_ID + ".funktionen.tabellenverwaltung"; //$NON-NLS-1$
	/**
	 * ID der Parameterimport/export- Funktionen (Konstante: {@value}).
	 */
	public static final String FUNKTION_ID_PARAMIMPORTEXPORT = ACTIVATOR_ID + ".funktionen.paramimportexport"; //$NON-NLS-1$

	/**
	 * ID der Funktionen für das senden der DE-Meldungen (Konstante: {@value}).
	 */
	public static final String FUNKTION_ID_DE_PASSIVIERUNG_SENDEN = ACTIVATOR_ID + ".funktionen.depassivierung"; //$NON-NLS-1$

	// Perspektiven

	/**
	 * ID der ELBETO GTM-Perspektive.
	 */
	public static final String PERSPECTIVE_ID_ELBETO_GTM =
			"de.elbeto.buv.gtm.rw.prj.Perspective";//$NON-NLS-1$

	// Sichten

	private static final String SICHT_ID_FILER = "de.elbeto.buv.plugin.gtm.navigation.filter.view"; //$NON-NLS-1$
	/**
	 * Each view id must match a registered view id exactly. It is only a string, so a mismatch is
	 * not caught at compile time.
	 */
	private static final String SICHT_ID_LZZS_FILER = "de.elbeto.buv.plugin.gtm.navigation.lzzsfilter.view"; //$NON-NLS-1$
	private static final String SICHT_ID_KB_FILTER = "de.elbeto.buv.plugin.gtm.navigation.kbfilter.view"; //$NON-NLS-1$
	private static final String SICHT_ID_TLS_FG_FILER = "de.elbeto.buv.plugin.gtm.navigation.tlsfgfilter.view"; //$NON-NLS-1$
	private static final String SICHT_ID_SORTIRUNG = "de.elbeto.buv.plugin.gtm.navigation.sortierung.view"; //$NON-NLS-1$
	private static final String SICHT_ID_SPALTENAUSWAHL = "de.elbeto.buv.plugin.gtm.navigation.spalten.view"; //$NON-NLS-1$
	private static final String SICHT_ID_TABELLENVERWALTUNG = "de.elbeto.buv.plugin.gtm.navigation.tabellenverwaltung.view"; //$NON-NLS-1$
	private static final String SICHT_ID_PARAMIMPORTEXPORT = "de.elbeto.buv.plugin.gtm.navigation.paramimportexport.view"; //$NON-NLS-1$
	private static final String SICHT_ID_DE_PASSIVIERUNG = "de.elbeto.buv.plugin.gtm.de.depassivierung.view"; //$NON-NLS-1$
	private static final String SICHT_ID_DE_FEHLERMELDUNG_ABRUF = "de.elbeto.buv.plugin.gtm.de.defehlermeldungabruf.view"; //$NON-NLS-1$

	// Menüs
	/**
	 * Menü DE (Konstante: {@value}).
	 */
	public static final String MENU_DE = "DE"; //$NON-NLS-1$

	/** {@inheritDoc} */
	@Override
	public Object execute(ExecutionEvent event) {
		// The command id alone decides the action. A command bound to this handler under an id not
		// listed below does nothing.
		String commandId = event.getCommand().getId();

		String id = commandId;
		// A String switch compares with equals and throws NullPointerException if id is null. The
		// COMMAND_ID fields may serve as case labels only because they are built from literals and
		// so are constant expressions.
		switch (id) {
		// This command opens no view and falls through to returning null.
		case COMMAND_ID_TABELLENDARSTELLUNG:
			// keine eigene Sicht
			break;
		case COMMAND_ID_KB_FILTER:
			AktionenVew.getInstanz().zeigeSicht(SICHT_ID_KB_FILTER);
			break;
		case COMMAND_ID_SPALTENAUSWAHL:
			AktionenVew.getInstanz().zeigeSicht(SICHT_ID_SPALTENAUSWAHL);
			break;

		case COMMAND_ID_FILTER:
			AktionenVew.getInstanz().zeigeSicht(SICHT_ID_FILER);
			break;
		case COMMAND_ID_TLS_FG_FILTER:
			AktionenVew.getInstanz().zeigeSicht(SICHT_ID_TLS_FG_FILER);
			break;
		case COMMAND_ID_LZZS_FILTER:
			AktionenVew.getInstanz().zeigeSicht(SICHT_ID_LZZS_FILER);
			break;

		case COMMAND_ID_PERSPEKTIVE:
			// Unlike the other cases, this opens the perspective rather than a view.
			AktionenVew.getInstanz().perspektiveOeffnen(PERSPECTIVE_ID_ELBETO_GTM, true);
			break;

		case COMMAND_ID_TABELLENVERWALTUNG:
			AktionenVew.getInstanz().zeigeSicht(SICHT_ID_TABELLENVERWALTUNG);
			break;

		case COMMAND_ID_PARAMIMPORTEXPORT:
			AktionenVew.getInstanz().zeigeSicht(SICHT_ID_PARAMIMPORTEXPORT);
			break;
		case COMMAND_ID_SORTIRUNG:
			AktionenVew.getInstanz().zeigeSicht(SICHT_ID_SORTIRUNG);
			break;

		// The two DE views are opened through zeigeSichtMulti, while all other views use
		// zeigeSicht. Keep that split when adding entries.
		case COMMAND_ID_DE_PASSIVIERUNG:
			AktionenVew.getInstanz().zeigeSichtMulti(SICHT_ID_DE_PASSIVIERUNG);
			break;
		case COMMAND_ID_DE_FEHLERMELDUNG_ABRUF:
			AktionenVew.getInstanz().zeigeSichtMulti(SICHT_ID_DE_FEHLERMELDUNG_ABRUF);
			break;

		// Unknown ids are ignored silently, with nothing logged.
		default:
			break;
		}

		// Always null, which the handler contract reserves as the result of execute.
		return null;
	}

}

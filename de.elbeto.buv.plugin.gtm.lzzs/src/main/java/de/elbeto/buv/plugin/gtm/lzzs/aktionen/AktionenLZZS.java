package de.elbeto.buv.plugin.gtm.lzzs.aktionen;

import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/*******************************************************************************
 * {@link AktionenLZZS} Handler für die Kommandos des Plugins.
 ******************************************************************************/
public class AktionenLZZS extends AbstractHandler {

	/** ID des Aktivators. */
	public static final String ACTIVATOR_ID = "de.elbeto.buv.plugin.gtm.lzzs";
	
	/** ID des Kommandos für Aggregation. */ 
	public static final String COMMAND_ID_AGGREGATION_DTV = "de.elbeto.buv.plugin.gtm.lzzs.aggregationDtv";
	/** ID des Kommandos für Pufferabruf Achslastdaten. */
	public static final String COMMAND_ID_PUFFER_AXL = "de.elbeto.buv.plugin.gtm.lzzs.pufferAXL";
	/** ID des Kommandos für Pufferabruf Langzeitdaten. */
	public static final String COMMAND_ID_PUFFER_LZZ = "de.elbeto.buv.plugin.gtm.lzzs.pufferLZZ";
	
	/** ID der Funktion für Aggregation. */
	public static final String FUNKTION_ID_AGGREGATION_DTV = "de.elbeto.buv.plugin.gtm.lzzs.funktionen.aggregationDtv";
	/** ID der Funktion für Pufferabruf Achslastdaten. */
	public static final String FUNKTION_ID_PUFFER_AXL = "de.elbeto.buv.plugin.gtm.lzzs.funktionen.pufferAXL";
	/** ID der Funktion für Pufferabruf Langzeitdaten. */
	public static final String FUNKTION_ID_PUFFER_LZZ = "de.elbeto.buv.plugin.gtm.lzzs.funktionen.pufferLZZ";
	
	/*************************************************************************
	 * Ausgeführte Aktionen. 
	 ************************************************************************/
	public Object execute( ExecutionEvent event )
			throws ExecutionException {
		// Any command ID that matches none of the three COMMAND_ID constants opens no view and
		// still returns normally.
		String id = event.getCommand( ).getId( );
		// Each branch only opens a view by its fixed view ID. The COMMAND_ID constants are the
		// same strings the menu items pass, so renaming one side breaks the link.
		if ( id.equals( COMMAND_ID_AGGREGATION_DTV ) ) {
			/* Aggregation der DTV-Werte und MSV-Werte. */
			AktionenVew.getInstanz( ).zeigeSicht( "de.elbeto.buv.plugin.gtm.lzzs.aggregation.view" );
		}
		else if ( id.equals( COMMAND_ID_PUFFER_AXL ) ) {
			/* Pufferabruf Achslastdaten. */
			AktionenVew.getInstanz( ).zeigeSicht( "de.elbeto.buv.plugin.gtm.lzzs.pufferAXL.view" );
		}
		else if ( id.equals( COMMAND_ID_PUFFER_LZZ ) ) {
			/* Pufferabruf Langzeitdaten. */
			AktionenVew.getInstanz( ).zeigeSicht( "de.elbeto.buv.plugin.gtm.lzzs.pufferLZZ.view" );
		}
		// Returns null for every command, including unmatched ones. Callers get no result value.
		return null;
	}
}

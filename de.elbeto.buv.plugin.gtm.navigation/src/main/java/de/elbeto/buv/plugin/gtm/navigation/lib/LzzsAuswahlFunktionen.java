/*
 * Opens the station selection dialog and hands back its result as a new list. The shorter overload
 * passes no filter name, so the dialog uses the filter stored for the user. On OK the list holds
 * the chosen stations in the dialog's sorted order; on cancel or close it is empty, not the
 * preselection.
 */
package de.elbeto.buv.plugin.gtm.navigation.lib;

import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class LzzsAuswahlFunktionen 
{

	public static List<ZaehlStelle> oeffneLzzsAuswahlDialog( 
			Shell shell, List<ZaehlStelle> listeLzzsVorselektiert, LzzsAuswahlDialogGUI.LZZS_AUSWAHL modus ) 
	{
		return oeffneLzzsAuswahlDialog( shell, listeLzzsVorselektiert, modus, null );
	}

	public static List<ZaehlStelle> oeffneLzzsAuswahlDialog( 
			Shell shell, List<ZaehlStelle> listeLzzsVorselektiert, LzzsAuswahlDialogGUI.LZZS_AUSWAHL modus, String filterNameVorselektiert ) 
	{
		List<ZaehlStelle> listeSelektierteLzzs = new ArrayList<ZaehlStelle>();
		
		LzzsAuswahlDialogGUI dialog = 
				new LzzsAuswahlDialogGUI( shell, modus, listeLzzsVorselektiert, filterNameVorselektiert );
		if ( dialog.open() == Window.OK )
		{
			listeSelektierteLzzs.addAll( dialog.getSetLzzsAusgewaehlt() );
		}
		return listeSelektierteLzzs;
	}
	
}

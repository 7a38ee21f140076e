/*
 * Static SWT/JFace helpers: turns a colour into a hex string and runs an IRunnableWithProgress in
 * a progress dialog titled with the process name, whose failures are logged and shown in an error
 * box.
 */
package de.elbeto.buv.plugin.gtm.navigation.lib;

import de.elbeto.buv.elbeto.lib.debug.Log;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class GuiTools 
{

	public static final Color FARBE_FILTER = SWTResourceManager.getColor( 7 );
	public static final String ROW_FILTER_GESETZT = "ROW_FILTER";
	
	/**
	 * Two lowercase hex digits per channel, e.g. red 255, green 128, blue 0 gives "#ff8000".
	 */
	public static String colorToHex( Color farbe )
	{
		return String.format( "#%02x%02x%02x", farbe.getRed(), farbe.getGreen(), farbe.getBlue() );
	}	

  public static boolean starteProgressMonitorDialog( String titel, IRunnableWithProgress run )
  {
    return GuiTools.starteProgressMonitorDialog( Display.getDefault().getActiveShell(), titel, run );
  }

  /**
   * Returns true when the runnable ends normally and false after any exception.
   */
  public static boolean starteProgressMonitorDialog( Shell shell, String titel, IRunnableWithProgress run )
  {
    ProgressMonitorDialog dialog =
        new ProgressMonitorDialog( shell )
        {

          @Override
          protected void createCancelButton( Composite parent )
          {
            super.createCancelButton( parent );
            // The base class creates the button; hiding it afterwards leaves the user no way to
            // cancel.
            getButton( IDialogConstants.CANCEL_ID ).setVisible( false );
          }

          @Override
          protected void configureShell( Shell shell )
          {
            super.configureShell( shell );
            shell.setText( titel );
          }

        };
    try
    {
      // Fork true runs the work outside the UI thread; the call blocks until it ends.
      dialog.run( true, true, run );
      return true;
    }
    catch ( Exception e )
    {
      Log.zeige( Log.FEHLER, "de.elbeto.buv.projektlib", String.format( "Fehler im Prozess '%s' passiert", titel ), e );
      MessageDialog.openError( shell, "Fehler",
          String.format( "Es sind Probleme im Prozess '%s' aufgetreten %n(siehe Fehlerprotokoll)", titel ) );
      return false;
    }
  }

}

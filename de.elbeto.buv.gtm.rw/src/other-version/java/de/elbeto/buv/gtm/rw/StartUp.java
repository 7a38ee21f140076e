/*
 * Runs when the workbench starts. It registers a shutdown listener and subscribes to data
 * distributor connection events. When the connection drops, it logs a warning and shows a modal
 * dialog. A static flag, set when shutdown begins, turns that warning off.
 */
package de.elbeto.buv.gtm.rw;

import de.bsvrz.buv.rw.basislib.dav.DavVerbindungsEvent;
import de.bsvrz.buv.rw.basislib.dav.DavVerbindungsListener;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;
import de.elbeto.buv.projektlib.rwservice.RWService;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * Startup Klasse.
 */
public class StartUp implements IStartup, DavVerbindungsListener
{
  /**
   * Written in preShutdown and read in verbindungGetrennt. It is never reset, so once shutdown has
   * begun, no further connection warnings appear.
   */
  private static boolean _globalActionBeendenAufgerufen = false;


  private void addListenerRWGeschlossen()
  {
    PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener()
    {

      @Override
      public boolean preShutdown(IWorkbench workbench, boolean forced)
      {
        _globalActionBeendenAufgerufen = true;
        // Resets the framework perspective before closing. Returning true lets the shutdown go
        // ahead.
        AktionenVew.getInstanz().perspektiveZuruecksetzen(Perspective.ID);
        return true;
      }


      @Override
      public void postShutdown(IWorkbench workbench)
      {
        // nichts
      }
    });
  }


  @Override
  public void earlyStartup()
  {
    addListenerRWGeschlossen();
    // The shutdown listener is registered first, so the flag can already be set by the time any
    // disconnect event arrives.
    RWService.getService().getRw().addDavVerbindungsListener(this);
  }


  @Override
  public void verbindungGetrennt(DavVerbindungsEvent aEvent)
  {
    final Display display = Display.getDefault();
    if(!_globalActionBeendenAufgerufen) // Nur wenn das Rahmenwerk noch nicht waehrend des Herunterfahren ist
    {
      Log.zeige(Log.erzeugeMeldung(IStatus.WARNING, "de.elbeto.buv.gtm.rw", "Es gibt keine Verbindung mit dem DaV."));
      // syncExec runs the dialog on the UI thread. The calling thread stays blocked until the user
      // closes the dialog.
      display.syncExec(new Runnable()
      {

        @Override
        public void run()
        {
          // A temporary modal shell serves as the dialog's parent. It is disposed once openWarning
          // returns.
          Shell shell = new Shell(display, SWT.APPLICATION_MODAL);
          MessageDialog.openWarning(shell, "Warnung",
              String.format("Es besteht keine Verbindung zum Datenverteiler (DaV).%s%sEventuell funktionieren einige Plug-in nicht korrekt.",
                  Konstanten.NEWLINE, Konstanten.NEWLINE));
          shell.dispose();
        }
      });
    }
  }


  @Override
  public void verbindungHergestellt(DavVerbindungsEvent aEvent)
  {
  }


  @Override
  public boolean verbindungHalten(DavVerbindungsEvent aEvent)
  {
    return false;
  }
}

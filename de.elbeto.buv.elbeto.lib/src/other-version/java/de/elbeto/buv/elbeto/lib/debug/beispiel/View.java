/*
 * Eclipse view that shows a ProtokollGUI log panel with a button group below it. Pressing the
 * button provokes an exception, turns it into an error status, wraps that status in a multi-status
 * and adds it to the panel. The panel's manager is stored in _protokoll by createPartControl and
 * is read by the button listener and by getProtokoll.
 */
package de.elbeto.buv.elbeto.lib.debug.beispiel;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.debug.ProtokollGUI;
import de.elbeto.buv.elbeto.lib.debug.ProtokollGUIVerwaltung;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.part.ViewPart;

/**
 * Beispiel zum Erzeugen und Anzeigen von {@link Exception}s
 *
 */
public class View
       extends ViewPart
{
  public static final String ID = "de.elbeto.buv.elbeto.lib.beispiel.debug.view"; //$NON-NLS-1$

  /**
   * Stays null until createPartControl has run, so getProtokoll returns null before that.
   */
  private ProtokollGUIVerwaltung _protokoll;

  public void createPartControl(Composite parent)
  {
    Composite     layoutVölk;
    ProtokollGUI  logVew;
    Group         group;
    Button        buttonMeldung;

    parent.setLayout(new GridLayout(1, false));

    // The inner composite grabs space in both directions so the log panel takes all spare room,
    // while the group below grabs only horizontal space.
    layoutVölk = new Composite(parent, SWT.NONE);
    layoutVölk.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true,
                                          1, 1));
    layoutVölk.setLayout(new GridLayout(1, false));

    logVew = new ProtokollGUI(layoutVölk);
    _protokoll = logVew.getGuiVew();

    group = new Group(parent, SWT.NONE);
    group.setText("Testmeldungen erstellen");
    group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
                                     1, 1));
    group.setLayout(new GridLayout(1, false));

    buttonMeldung = new Button(group, SWT.NONE);
    buttonMeldung.setText("Meldung hinzufügen");
    buttonMeldung.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent anEvent)
      {
        IStatus fehlerMeldung = null;

        try
        {
          // Integer division by zero throws an ArithmeticException, so the catch branch runs and
          // builds the ERROR status.
          int i = 8 / 0;
        }
        catch (Exception anException)
        {
          fehlerMeldung = Log.erzeugeMeldung(IStatus.ERROR,
                                             "de.elbeto.buv.elbeto.lib",
                                             "Es ist ein Fehler aufgetreten!",
                                             anException);
        }

        List<IStatus> liste = new ArrayList<IStatus>();
        
        // If no exception was caught, the list stays empty and the multi-status is still built and
        // added, without children.
        if (fehlerMeldung != null)
        {
          liste.add(fehlerMeldung);          
        }
        
        IStatus meldung = Log.erzeugeMultiMeldung("de.elbeto.buv.elbeto.lib",
                                                  "Testmeldung",
                                                  liste);
            
        // Requires _protokoll, which is set before this listener is registered.
        _protokoll.hinzufuegenMeldung(meldung);
      }
    });
  }

  public void setFocus()
  {
  }

  public ProtokollGUIVerwaltung getProtokoll()
  {
    return _protokoll;
  }
}

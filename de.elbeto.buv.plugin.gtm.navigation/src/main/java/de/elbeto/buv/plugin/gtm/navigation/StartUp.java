/*
 * Runs at workbench start-up and hands all data initialisation to a background job so that
 * earlyStartup returns at once. The job first calls the singleton accessors of the filter,
 * sorting, column-selection and table-management classes only for their side effects. It then runs
 * each start-up task supplied by DarstellungenVew in list order, advancing one shared progress
 * monitor. Any exception stops the remaining tasks, is logged and ends the job with a cancel
 * status.
 */
package de.elbeto.buv.plugin.gtm.navigation;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.navigation.filter.AlleFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.AlleKbFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterlzzs.AlleLzzsFilter;
import de.elbeto.buv.plugin.gtm.navigation.filtertlsfg.AlleTlsFgFilter;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.DarstellungenVew;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.IStartupJob;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.AlleSortierungen;
import de.elbeto.buv.plugin.gtm.navigation.tabellenvew.AlleTabellenVerwaltungen;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IStartup;

/**
 * Der Start-up-Extension entsprechende Klasse
 * 
 */
public class StartUp implements IStartup
{

    /**
     * Erzeugt einen Hintergrundvorgang, der Daten initialisiert,
     * wie z.B. die Parameterdateien laden
     * 
     * 
     * @see org.eclipse.ui.IStartup#earlyStartup()
     */
    public void earlyStartup()
    {
        Job job = new Job("Daten-Initialisierung ..."){

            /** 
             * Diese Methode initialisert den Vorgang und startet ihn.
             *
             * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
             */
            @Override
            protected IStatus run(IProgressMonitor monitor)
            {
                try
                {
                    // The 100 progress units are split as 10 before the accessor calls, 10 after
                    // them, and 80 shared by the start-up tasks.
                    SubMonitor subMonitor = SubMonitor.convert(monitor, 100);
                    subMonitor.setTaskName("Parameter");
                    subMonitor.worked(10);
                    AlleFilter.getInstanz();
                    AlleKbFilter.getInstanz();
                    AlleLzzsFilter.getInstanz();
                    AlleTlsFgFilter.getInstanz();
                    AlleSortierungen.getInstanzSortierungen();
                    AlleSortierungen.getInstanzSpaltenauswahl();
                    AlleTabellenVerwaltungen.getInstanz();
                    subMonitor.worked(10);
                    
                    List<IStartupJob> listeStartupJob = DarstellungenVew.getInstanz().getListeStartupJob();
                    
                    // An empty list counts as 1 so that the division below cannot divide by zero,
                    // and the loop then simply does not run. With 3 tasks each gets 80 / 3 = 26
                    // units, so 2 units stay unreported.
                    int anz = listeStartupJob.size() != 0 ? listeStartupJob.size() : 1;
                    
                    int proz = 80 / anz;
                    
                    for (IStartupJob aufgabe : listeStartupJob)
                    {
                        // Each task waits one second first; an interruption here falls into the
                        // catch below and cancels the job.
                        TimeUnit.SECONDS.sleep(1);
                        subMonitor.setTaskName(aufgabe.jobAktionName());
                        aufgabe.jobAktionAusfuehren();
                        subMonitor.worked(proz);
                    }
                }
                catch (Exception e)
                {
                    Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.navigation",
                            "Fehler im Job 'Daten-Initialisierung' passiert ", e);
                    return Status.CANCEL_STATUS;
                }
                return Status.OK_STATUS;
            }
        };

        // Scheduling only queues the job, so the code above runs later on a worker thread and not
        // in earlyStartup itself.
        job.schedule();
    }

}

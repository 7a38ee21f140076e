package de.elbeto.buv.plugin.gtm.navigation.lib;

import de.elbeto.buv.elbeto.lib.gui.GuiFunktionen;
import de.elbeto.buv.plugin.gtm.navigation.gtmdiag.GewaehlteDarstellung;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * In dieser Klasse stehen die statischen Methoden für den Aufruf der Verwaltungs-Dialoge und
 * Sichten
 *
 */
public class VerwaltungsDialoge {

  /**
   * Öffnet den Dialog für die Filter-Verwaltung. Der übergebene Wert {@code filter} wird als
   * gewählter Filter gesetzt.
   *
   * @param filter
   *          im Dialog einzustellender Filter.
   */
  public static void oeffneFilterDialog(final String filter) {
    // The selection is stored first, so it is set even when the view is not open or the user lacks
    // the right for the dialog. This must run on the UI thread, because elsewhere
    // getActiveWorkbenchWindow() returns null and the view lookup throws.
    GewaehlteDarstellung.getInstanz().setGewaehlterFilter(filter);
    // View schließen
    if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
        .findView("de.elbeto.buv.plugin.gtm.navigation.filter.view") != null) {
      // The view is only closed when findView finds it on the active page. The same view ID has to
      // be used in both calls.
      GuiFunktionen.schliesseSicht("de.elbeto.buv.plugin.gtm.navigation.filter.view");
    }
    // Only a non-null result from ausfuehrenAktion leads to the warning, which is read as missing
    // permission. The warning opens on a new Shell, not on the workbench window.
    if (AktionenVew.getInstanz().ausfuehrenAktion("de.elbeto.buv.gtm.datvew.filter") != null) {
      final Shell shell = new Shell();
      try {
        MessageDialog.openWarning(shell, "Achtung", "Sie haben kein Recht mit dem GUI 'Filter' zu arbeiten!");
      } finally {
        shell.dispose();
      }
    }
  }

  /**
   * Öffnet den Dialog für die Sortierungs-Verwaltung. Der übergebene Wert {@code sortierung} wird
   * als gewählte Sortierung gesetzt.
   *
   * @param sortierung
   *          im Dialog einzustellende Sortierung.
   */
  public static void oeffneSortierungDialog(final String sortierung) {
    // This follows the same sequence as oeffneFilterDialog: store the selection, close the view if
    // it is open, then run the action.
    GewaehlteDarstellung.getInstanz().setGewaehlteSortierung(sortierung);
    // View schließen
    if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
        .findView("de.elbeto.buv.plugin.gtm.navigation.sortierung.view") != null) {
      GuiFunktionen.schliesseSicht("de.elbeto.buv.plugin.gtm.navigation.sortierung.view");
    }
    if (AktionenVew.getInstanz().ausfuehrenAktion("de.elbeto.buv.gtm.datvew.sortierung") != null) {
      final Shell shell = new Shell();
      try {
        MessageDialog.openWarning(shell, "Achtung", "Sie haben kein Recht mit dem GUI 'Sortierung' zu arbeiten!");
      } finally {
        shell.dispose();
      }
    }
  }

  /**
   * Öffnet den Dialog für die Spaltenauswahl-Verwaltung. Der übergebene Wert {@code spaltenauswahl}
   * wird als gewählte Spaltenauswahl gesetzt.
   *
   * @param spaltenauswahl
   *          im Dialog einzustellende Spaltenauswahl.
   */
  public static void oeffneSpaltenauswahlDialog(final String spaltenauswahl) {
    // This follows the same sequence as oeffneFilterDialog, using the column-selection view and
    // action IDs.
    GewaehlteDarstellung.getInstanz().setGewaehlteSpalten(spaltenauswahl);
    // View schließen
    if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
        .findView("de.elbeto.buv.plugin.gtm.navigation.spalten.view") != null) {
      GuiFunktionen.schliesseSicht("de.elbeto.buv.plugin.gtm.navigation.spalten.view");
    }
    if (AktionenVew.getInstanz().ausfuehrenAktion("de.elbeto.buv.gtm.datvew.spaltenauswahl") != null) {
      final Shell shell = new Shell();
      try {
        MessageDialog.openWarning(shell, "Achtung", "Sie haben kein Recht mit dem GUI 'Spalten' zu arbeiten!");
      } finally {
        shell.dispose();
      }
    }
  }
}

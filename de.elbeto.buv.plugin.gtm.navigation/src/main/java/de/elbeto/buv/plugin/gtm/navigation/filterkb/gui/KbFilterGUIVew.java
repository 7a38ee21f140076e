/*
 * Fills and rebuilds the filter grid of KbFilterGUI and handles its actions: creating, renaming
 * and deleting filters and choosing their configuration areas. Each action changes the shared
 * AlleKbFilter, saves all filters at once and then rebuilds the whole grid with initialisiereGui.
 * Because of that rebuild, each row's listeners hold the filter name that was valid when the row
 * was built. Configuration areas come from KbObjekteVew and are stored in the filter as pid-or-id
 * strings.
 */
package de.elbeto.buv.plugin.gtm.navigation.filterkb.gui;

import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.AlleKbFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.KbFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.KbObjekteVew;
import de.elbeto.buv.plugin.gtm.navigation.lib.AuswahlDialogGUI;
import de.elbeto.buv.plugin.gtm.navigation.lib.AuswahlSystemObjekt;
import de.elbeto.buv.plugin.gtm.navigation.lib.IAuswahlObjekt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

class KbFilterGUIVew {

  private AlleKbFilter _alleFilter = AlleKbFilter.getInstanz();

  private KbFilterGUI _gui;

  KbFilterGUIVew(KbFilterGUI gui) {
    _gui = gui;
  }

  /**
   * Fragt einen Filternamen ab
   * @param name Vorgabewert
   * @return der eingegebene Name oder null bei Abbruch
   */
  private String abfragenFilterNamen(final String name) {

    // The validator runs on each edit, and the dialog disables OK while it returns a message.
    InputDialog dialog =
        new InputDialog(_gui.getShell(), "Filtername", "Hier neuen Filternamen eingeben",
            name, new IInputValidator() {

              @Override
              public String isValid(String newText) {
                if (newText.isEmpty()) {
                  return "Filtername darf nicht leer sein";
                }
                if (newText.equals(AlleKbFilter.KEIN_FILTER)) {
                  return "Filtername ist nicht korrekt";
                }
                // The preset name counts as free, so confirming an unchanged name while renaming
                // passes.
                if (!newText.equals(name) && _alleFilter.getFilterNamenListe().contains(newText)) {
                  return "Doppelter Filtername";
                }
                return null;
              }
            });

    if (dialog.open() == InputDialog.OK) {
      return dialog.getValue();
    }
    return null;
  }

  /**
   * Behandelt den Drucken der Schaltfläche 'einfügen'
   */
  private void btnEinfuegenSelektiert() {
    String name = abfragenFilterNamen("Filtername");
    // Needed because the validator lets the preset text pass: if a filter named Filtername exists
    // and the user accepts the preset, this shows an error instead of addFilter replacing that
    // filter.
    if (name != null && _alleFilter.getFilterNamenListe().contains(name)) {
      MessageDialog.openError(_gui.getShell(), "Filtername", "Doppelter Filtername");
    }
    else if (name != null) {
      // Starts with an empty mutable set so that einfuegenSo can add to it later.
      _alleFilter.addFilter(new KbFilter(name, new HashSet<String>()));
      _alleFilter.speichereAlleFilter();
      initialisiereGui();
    }
  }

  /**
   * Behandelt den Klick: Sie öffnet der Dialog für die Auswahl der Konfigurationbereiche
   * @param name
   */
  private void btnKbAuswahlSelektiert(String name) {
    KbFilter filter = _alleFilter.getFilterObjekt(name);

    List<IAuswahlObjekt> listeObjekteVorselektiert = new ArrayList<IAuswahlObjekt>();
    // Keys that KbObjekteVew does not know, for instance when reading the areas failed, are only
    // logged and not preselected.
    for (String kbPid : filter.getSetKbPid()) {
      IAuswahlObjekt auswahlObjekt = KbObjekteVew.getInstanz().getAuswahlObjekt(kbPid);
      if (auswahlObjekt != null) {
        listeObjekteVorselektiert.add(auswahlObjekt);
      }
      else {
        Log.zeige(Log.erzeugeMeldung(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation", String.format(
            "Folgender KB-Typ ist für den KB-Filter nicht definiert: <%s>.", kbPid)));
      }
    }

    AuswahlDialogGUI dialog =
        new AuswahlDialogGUI(_gui.getShell(), "Auswahl der Konfigurationsbereiche",
            KbObjekteVew.getInstanz().getListeAuswahlObjekte(), listeObjekteVorselektiert);
    if (dialog.open() == InputDialog.OK) {
      // Replaces the set's content in place, so the map entry in AlleKbFilter sees the change;
      // keys that were not preselected are lost because the set is cleared. For example, stored
      // keys a and b with only a known, and a left selected, leave just a.
      listeObjekteVorselektiert.clear();
      listeObjekteVorselektiert.addAll(dialog.getSetObjekteAusgewaehlt());
      filter.getSetKbPid().clear();
      for (IAuswahlObjekt o : listeObjekteVorselektiert) {
        // The cast holds as long as the dialog returns only objects from KbObjekteVew, which are
        // all AuswahlSystemObjekt.
        filter.einfuegenSo(((AuswahlSystemObjekt) o).getSystemObjekt());
      }
      _alleFilter.speichereAlleFilter();
      initialisiereGui();
    }
  }

  /**
   * Behandelt das Drucken der Löschen-Taste
   * @param name
   */
  private void btnLoeschenSelektiert(String name) {
    // Nothing changes when the user cancels the confirmation.
    if (MessageDialog.openConfirm(_gui.getShell(), "Bestätigung",
        String.format("Soll der KB-Filter <%s> gelöscht werden?", name))) {
      _alleFilter.loescheFilter(name);
      _alleFilter.speichereAlleFilter();
      initialisiereGui();
    }
  }

  protected void initialisiereGui() {
    // Löscht alle Guie-Elemente im Tabellenfeld mit Filter-Liste
    for (Control guiElement : _gui.getCompFilter().getChildren()) {
      // Disposing all children first keeps the grid from holding old rows whose listeners refer to
      // earlier names.
      guiElement.dispose();
    }

    // Erzeugt alle Guie-Elemente bezogen auf die Filter-Liste
    List<String> listeFilter = _alleFilter.getFilterNamenListe();
    for (final String name : listeFilter) {
      KbFilter filter = _alleFilter.getFilterObjekt(name);

      // Zelle 1 für Filter-Name
      Label txtName = new Label(_gui.getCompFilter(), SWT.BORDER);
      txtName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
      txtName.setText(String.format("  %s  ", name));
      txtName.setToolTipText("Mausdoppelklick für die Namenskorrektur");
      txtName.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseDoubleClick(MouseEvent e) {
          txtNameDoppelKlick(name);
        }
      });

      // Zelle 2 für Anzahl von Filterelementen
      Label lbAnzahl = new Label(_gui.getCompFilter(), SWT.BORDER);
      lbAnzahl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
      // %4d pads the count to four characters, so 3 becomes three spaces followed by 3 and the
      // counts line up.
      lbAnzahl.setText(String.format("%4d  Konfigurationsbereich(e)  ",
          filter.getSetKbPid().size()));
      lbAnzahl.setToolTipText("Mausdoppelklick für die Auswahl der Konfigurationsbereiche");
      lbAnzahl.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseDoubleClick(MouseEvent e) {
          btnKbAuswahlSelektiert(name);
        }
      });

      // Zelle 3 für Taste für den Zugriff auf Filterlement aus der Liste
      Button btnFgAuswahl = new Button(_gui.getCompFilter(), SWT.NONE);
      btnFgAuswahl.setImage(KonstantenGTMGUIResource.ICON_LIST);
      btnFgAuswahl.setToolTipText("Öffnet den Dialog für die Auswahl der Konfigurationsbereiche");
      btnFgAuswahl.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          btnKbAuswahlSelektiert(name);
        }
      });

      // Letzte Zelle: Taste für das Löschen von dem definierten Filter
      Button btnLoeschen = new Button(_gui.getCompFilter(), SWT.NONE);
      btnLoeschen.setImage(KonstantenGTMGUIResource.ICON_DELETE);
      btnLoeschen.setToolTipText("Löscht den Filter");
      btnLoeschen.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          btnLoeschenSelektiert(name);
        }
      });
    }

    // With n filters the grid holds 4n cells, so this button always starts a new row in the first
    // column; with two filters it is the ninth control.
    Button btnEinfuegen = new Button(_gui.getCompFilter(), SWT.NONE);
    GridData gd_btnEinfuegen = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
    gd_btnEinfuegen.verticalIndent = 40;
    btnEinfuegen.setLayoutData(gd_btnEinfuegen);
    btnEinfuegen.setText("Neuen Filter einfügen...");
    btnEinfuegen.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        btnEinfuegenSelektiert();
      }
    });

    _gui.getCompFilter().layout();
    // The minimum size is recomputed after layout so that the scroll area grows with the number of
    // rows.
    _gui.getScompAllgemein().setMinSize(_gui.getCompAllgemein().computeSize(SWT.DEFAULT, SWT.DEFAULT));
  }

  /**
   * @param name der alte Name
   */
  private void txtNameDoppelKlick(String name) {
    String nameNeu = abfragenFilterNamen(name);
    // Cancel or an unchanged name does nothing.
    if (nameNeu != null && !nameNeu.equals(name)) {
      KbFilter filter = _alleFilter.getFilterObjekt(name);
      // The new filter reuses the old set object, so its areas carry over; the old name is removed
      // first, then the new one is added and all filters are saved.
      KbFilter filterNeu = new KbFilter(nameNeu, filter.getSetKbPid());
      _alleFilter.loescheFilter(name);
      _alleFilter.addFilter(filterNeu);
      _alleFilter.speichereAlleFilter();
      initialisiereGui();
    }
  }
}

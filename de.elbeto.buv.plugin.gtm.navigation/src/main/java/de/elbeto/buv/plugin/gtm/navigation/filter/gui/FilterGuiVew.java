/*
 * Edits stored filters in a list-plus-detail view: the base class supplies the element list and
 * calls the hooks, and this class fills the detail area with the Datenident controls and a table
 * of column names and expressions. Selecting a name copies the filter's rows from AlleFilter into
 * the working list _definitionen, which the table edits in place. After each change, a Filter
 * built from the GUI is compared with the stored one to enable or disable the apply and reset
 * buttons. Saving, creating, copying, renaming and deleting write through AlleFilter inside a
 * progress dialog and show an error dialog on failure.
 */
package de.elbeto.buv.plugin.gtm.navigation.filter.gui;

import de.elbeto.buv.elbeto.lib.gui.vewdlg.RahmenListeVewGui;
import de.elbeto.buv.plugin.gtm.navigation.datenident.Datenident;
import de.elbeto.buv.plugin.gtm.navigation.datenident.gui.DatenidentGuiVew;
import de.elbeto.buv.plugin.gtm.navigation.datenident.gui.IDatenidentGui;
import de.elbeto.buv.plugin.gtm.navigation.filter.AlleFilter;
import de.elbeto.buv.plugin.gtm.navigation.filter.Filter;
import de.elbeto.buv.plugin.gtm.navigation.filter.Filter.FilterDef;
import de.elbeto.buv.plugin.gtm.navigation.gtmdiag.SpaltenStruktur;
import de.elbeto.buv.plugin.gtm.navigation.lib.GuiTools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class FilterGuiVew extends RahmenListeVewGui implements IDatenidentGui {
  private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
  /**
   * Name of the selected filter; empty means none is selected, which speichereElement rejects.
   */
  private String _filterName = "";
  private final AlleFilter _alleFilter;
  /**
   * Receives this view as its IDatenidentGui, through which typ/atg changes arrive in
   * datenidentGuiDatenGeaendert.
   */
  private final DatenidentGuiVew _datenidentGuiVew = new DatenidentGuiVew(this);
  private TableViewer _tableViewer;
  /**
   * Working rows shown in the table and edited in place; each selection replaces the list.
   */
  private List<FilterDef> _definitionen;

  public FilterGuiVew(Composite parent, String viewID, String elementSelektiert) {
    super(parent, viewID);

    _alleFilter = AlleFilter.getInstanz();

    zeigeGui(elementSelektiert);
  }

  /**
   * Discards all expressions and gives every column of the newly chosen atg the match-all
   * expression. Needs _definitionen to have been set by a selection first.
   */
  @Override
  public void datenidentGuiDatenGeaendert() {
    _definitionen.clear();
    for (String spalte : ermittleSpalten()) {
      _definitionen.add(new FilterDef(spalte, AlleFilter.REG_AUSDRUCK_DEFAULT));
    }
    _tableViewer.setInput(_definitionen);
    setzeEnabledWerte();
  }

  /**
   * Combines the selected name, the Datenident now shown in the controls and the working rows, for
   * comparison or saving.
   */
  private Filter ermittleFilterAusGui() {
    Datenident datenident = _datenidentGuiVew.ermittleObjektAusGUI();
    return new Filter(_filterName, datenident, _definitionen);
  }

  /**
   * Column names for the atg chosen in the GUI, or an empty list while no atg is chosen, which
   * leaves the table empty.
   */
  private List<String> ermittleSpalten() {
    Datenident datenident = _datenidentGuiVew.ermittleObjektAusGUI();
    if (!datenident.getAtg().isEmpty())
      return new SpaltenStruktur(0, datenident.getAtg(), true).getSpaltenNamen();
    return new ArrayList<>();
  }

  @Override
  protected void erstelleElement(final String elementNeuName) {
    // A new filter starts with an empty Datenident and no rows, and is saved without a success
    // message.
    Filter filter = new Filter(elementNeuName, new Datenident("", ""), new ArrayList<>());
    speichereFilter(filter, false);
  }

  @Override
  protected List<String> getInputListe() {
    return _alleFilter.getAlleFilterNamen();
  }

  @Override
  protected void initGuiFuerElement(final Composite parent) {

    //==========
    // Aktuelles Elemente
    //==========
    Composite comp = new Composite(parent, SWT.NONE);
    // Ties the toolkit's lifetime to this composite.
    comp.addDisposeListener(e -> formToolkit.dispose());
    GridLayout gl_comp = new GridLayout(1, false);
    gl_comp.marginWidth = 0;
    gl_comp.marginHeight = 0;
    comp.setLayout(gl_comp);
    comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

    final ScrolledComposite scompAll = new ScrolledComposite(comp, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
    scompAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    formToolkit.adapt(scompAll);
    formToolkit.paintBordersFor(scompAll);
    scompAll.setExpandHorizontal(true);
    scompAll.setExpandVertical(true);

    Composite compAll = formToolkit.createComposite(scompAll, SWT.NONE);
    formToolkit.paintBordersFor(compAll);
    compAll.setLayout(new GridLayout(1, false));

    // === Gruppe aus Typ und Atg
    _datenidentGuiVew.initGUI(compAll, formToolkit);

    // === Filter Anfang
    Section sectionFilter = formToolkit.createSection(compAll, Section.TWISTIE
            | Section.TITLE_BAR | Section.EXPANDED);
    sectionFilter.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));
    formToolkit.paintBordersFor(sectionFilter);
    sectionFilter.setText("Filter");

    Composite compFilter = formToolkit.createComposite(sectionFilter);
    formToolkit.paintBordersFor(compFilter);
    sectionFilter.setClient(compFilter);
    compFilter.setLayout(new GridLayout(1, false));

    _tableViewer = new TableViewer(compFilter, SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
    Table table = _tableViewer.getTable();
    table.setHeaderVisible(true);
    table.setLinesVisible(true);
    table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    formToolkit.paintBordersFor(table);

    // Spalten Initialisierung
    final String[] spalten = {"Spalte", "Regulärer Ausdruck"};
    TableColumn col0 = new TableColumn(table, SWT.CENTER);
    col0.setText(spalten[0]);
    col0.setWidth(200);
    col0.setAlignment(SWT.LEFT);
    TableColumn col1 = new TableColumn(table, SWT.CENTER);
    col1.setText(spalten[1]);
    col1.setWidth(200);
    col1.setToolTipText("Doppelklick auf der Zelle startet den Korrektur Modus. Mit dem <Enter> wird die Eingabe bestätigt.");

    _tableViewer.setContentProvider(new ArrayContentProvider());
    _tableViewer.setLabelProvider(new FilterLabelProvider());

    // Scrollfunktion
    scompAll.setContent(compAll);
    // Takes the minimum size once from the finished content, so the scrolled area shows scroll
    // bars when it is smaller than that.
    scompAll.setMinSize(compAll.computeSize(SWT.DEFAULT, SWT.DEFAULT));

    _tableViewer.setColumnProperties(spalten);

    // Nur die Spalte "Regulärer Ausdruck" soll auf bearbeitbar sein!
    TextCellEditor textEditor = new TextCellEditor(table);
    _tableViewer.setCellEditors(new CellEditor[]{null, textEditor});

    _tableViewer.setCellModifier(new ICellModifier() {
      @Override
      public boolean canModify(final Object element, final String property) {
        return property.equals(spalten[1]);
      }

      @Override
      public Object getValue(final Object element, final String property) {
        // hier wird keine Spalte überprüft
        return ((FilterDef) element).getRegAusdruck();
      }

      @Override
      public void modify(final Object element, final String property, final Object value) {
        // modify receives the TableItem, not the row, so the FilterDef is taken from the item's
        // data. The expression is changed in place, and then the buttons are re-evaluated.
        TableItem item = (TableItem) element;
        FilterDef filterDef = (FilterDef) item.getData();
        filterDef.setRegAusdruck(value.toString());
        _tableViewer.refresh();
        setzeEnabledWerte();
      }
    });

  }

  @Override
  protected void kopiereElement(final String elementNeuName) {
    Filter filter = _alleFilter.getFilter(_filterName);
    if (filter != null) {
      // Only the list is new; its FilterDef objects and the Datenident are the same instances as
      // in the source filter.
      Filter filterKopie = new Filter(elementNeuName, filter.getDatenident(), new ArrayList<>(filter.getDefinitionen()));
      speichereFilter(filterKopie, false);
    }
  }

  @Override
  protected void loescheElement() {
    // Holder that the progress-dialog lambda can write to; it stays false if the deletion reports
    // failure.
    final AtomicBoolean ok = new AtomicBoolean(false);
    GuiTools.starteProgressMonitorDialog(getShell(), "Bitte warten", monitor -> {
      monitor.setTaskName(String.format("Der Filter <%s> wird gelöscht...", _filterName));
      ok.set(_alleFilter.loescheFilter(_filterName));
    });
    if (!ok.get()) {
      MessageDialog.openError(getShell(), "Fehler beim Löschen", String.format("%s%n%n%s", "Es ist ein Fehler beim Löschen des Filters aufgetreten. ", "Details siehe unten im Meldungsfenster."));
    }
  }

  @Override
  protected void selektionInDerListeGeaendert(final String elementSelektiertName) {
    _filterName = elementSelektiertName;
    Filter filter = _alleFilter.getFilter(elementSelektiertName);
    // Fresh list of newly built FilterDef objects, so table edits change these copies rather than
    // the rows of the filter just loaded.
    _definitionen = new ArrayList<>();
    if (filter != null) {
      _datenidentGuiVew.setzeGUI(filter.getDatenident());
      List<String> listeSpalten = ermittleSpalten();

      // Reuses the stored rows only when their count matches the columns of the current atg; they
      // are then paired with the columns by position.
      boolean anzOk = filter.getDefinitionen().size() == listeSpalten.size();

      if (anzOk) {
        StringBuilder fehlermeldung = new StringBuilder();
        for (int i = 0; i < filter.getDefinitionen().size(); i++) {
          FilterDef zeile = filter.getDefinitionen().get(i);
          // Example: stored rows (a, b) against columns (a, c) keep both expressions, rename the
          // second row to c and report "b -> c". The renamed row then differs from the stored
          // filter, so the apply button becomes enabled.
          if (!zeile.getSpaltenName().equals(listeSpalten.get(i))) {
            fehlermeldung.append(String.format("%s -> %s%n", zeile.getSpaltenName(), listeSpalten.get(i)));
          }
          _definitionen.add(new FilterDef(listeSpalten.get(i), zeile.getRegAusdruck()));
        }

        if (fehlermeldung.length() > 0)
          MessageDialog.openError(getShell(), "Fehler", String.format("%s%n%n%s%n%n%s", "Die folgenden Spaltennamen wurden korrigiert:", fehlermeldung.toString(), "Bitte den Filter speichern!"));
      } else {
        // On a count mismatch, every row is rebuilt with the match-all expression and the stored
        // expressions are dropped.
        datenidentGuiDatenGeaendert();
        MessageDialog.openError(getShell(), "Fehler", "Die im Filter gespeicherte Anzahl der Attribute ist nicht korrekt, bitte den Filter neu definieren!");
      }
    }

    // If no filter is stored under the name, the table is emptied and the Datenident controls keep
    // their previous values.
    _tableViewer.setInput(_definitionen);

    setzeEnabledWerte();
  }

  private void setzeEnabledWerte() {
    // Apply and reset are enabled together, and only while the GUI differs from the stored filter.
    boolean geaendert = sindGuiDatenDesElementsGeaendert();
    getBtnUebernehmen().setEnabled(geaendert);
    getBtnZuruecksetzen().setEnabled(geaendert);
  }

  @Override
  protected boolean sindGuiDatenDesElementsGeaendert() {
    // Reports no change when no filter is stored under _filterName.
    boolean geaendert = false;
    Filter filter = _alleFilter.getFilter(_filterName);
    if (filter != null) {
      // Filter.equals compares name, Datenident and each row in order.
      Filter filterGui = ermittleFilterAusGui();
      geaendert = !filter.equals(filterGui);
    }
    return geaendert;
  }

  @Override
  protected void speichereElement() {
    if (_filterName.isEmpty()) {
      MessageDialog.openError(getShell(), "Fehler", "Es ist kein Filter ausgewählt!");
    } else {
      String fehlermeldung = "";
      Datenident datenident = _datenidentGuiVew.ermittleObjektAusGUI();
      // Checks run in order, the incomplete Datenident first and then the expressions; any message
      // blocks the save.
      if (datenident.getTyp().isEmpty() || datenident.getAtg().isEmpty())
        fehlermeldung = "Datenidentifikation ist nicht vollständig.";

      // Prüfen ob die regularen Ausdrücke zulässig sind
      if (fehlermeldung.isEmpty()) {
        // The loop continues after a failure, so when several expressions are invalid the message
        // names the last of them.
        for (FilterDef zeile : _definitionen) {
          try {
            Pattern.compile(zeile.getRegAusdruck());
          } catch (PatternSyntaxException e) {
            fehlermeldung = String.format("%s <%s> %s", "Bitte kontrollieren Sie den regulären Ausdruck für die Spalte", zeile.getSpaltenName(), e);
          }
        }
      }

      if (fehlermeldung.isEmpty()) {
        Filter filter = ermittleFilterAusGui();
        // The filter built here wraps _definitionen itself, not a copy.
        speichereFilter(filter, true);
      } else {
        MessageDialog.openError(getShell(), "Fehler", String.format("FEHLERMELDUNG:%n%s%n%n%s", fehlermeldung, "Die Eingabe wurde nicht gespeichert, bitte erst korrigieren!"));
      }
    }
  }

  /**
   * okMeldung adds a success dialog; create and copy pass false, and speichereElement passes true.
   */
  private void speichereFilter(final Filter filter, final boolean okMeldung) {
    final AtomicBoolean ok = new AtomicBoolean(false);
    GuiTools.starteProgressMonitorDialog(getShell(), "Bitte warten", monitor -> {

      monitor.setTaskName(String.format("Der Filter <%s> wird gespeichert...", filter.getName()));
      ok.set(_alleFilter.addFilter(filter));

    });

    // The flag is read only after the progress dialog has returned.
    if (!ok.get()) {
      MessageDialog.openError(getShell(), "Fehler beim Speichern", String.format("%s%n%n%s", "Es ist ein Fehler beim Speichern des Filters aufgetreten. ", "Details siehe unten im Meldungsfenster."));
    } else {
      if (okMeldung) {
        MessageDialog.openInformation(getShell(), "Information", "Der Filter wurde erfolgreich gespeichert.");
      }
    }
  }

  @Override
  protected void umbenenneElement(final String elementNeuName) {
    Filter filter = _alleFilter.getFilter(_filterName);
    if (filter != null) {
      Filter filterKopie = new Filter(elementNeuName, filter.getDatenident(), new ArrayList<>(filter.getDefinitionen()));

      final AtomicBoolean ok = new AtomicBoolean(false);
      // Adds the copy under the new name first and deletes the old entry only if that succeeded. A
      // failed add therefore leaves the old filter untouched, while a failed delete leaves both
      // names stored.
      GuiTools.starteProgressMonitorDialog(getShell(), "Bitte warten", monitor -> {
        monitor.setTaskName(String.format("Der Filter <%s> wird umbenannt...", _filterName));
        ok.set(_alleFilter.addFilter(filterKopie));
        if (ok.get()) {
          ok.set(_alleFilter.loescheFilter(_filterName));
        }
      });
      if (!ok.get()) {
        MessageDialog.openError(getShell(), "Fehler beim Löschen", String.format("%s%n%n%s", "Es ist ein Fehler beim Umbenennen des Filters aufgetreten. ", "Details siehe unten im Meldungsfenster."));
      }
    }
  }


  /**
   * Column 0 shows the column name and column 1 the expression. Other indices and elements that
   * are not a FilterDef get null, and no column shows an image.
   */
  private static class FilterLabelProvider extends LabelProvider implements ITableLabelProvider {

    @Override
    public Image getColumnImage(final Object o, final int i) {
      return null;
    }

    @Override
    public String getColumnText(final Object element, final int columnIndex) {
      if (element instanceof FilterDef) {
        FilterDef zeile = (FilterDef) element;
        if (columnIndex == 0) {
          return zeile.getSpaltenName();
        } else if (columnIndex == 1) {
          return zeile.getRegAusdruck();
        }
      }
      return null;
    }
  }
}

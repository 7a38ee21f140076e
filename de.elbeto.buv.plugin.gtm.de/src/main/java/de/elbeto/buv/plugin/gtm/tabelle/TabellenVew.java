/*
 * Shows rows of Zeile objects in a NatTable grid with sortable and filterable columns, optional
 * row numbering and labels per cell status, and exports what is shown as CSV, HTML or Excel. Rows
 * live in a GlazedLists chain of a thread-safe base list, a SortedList and a FilterList. The body
 * data provider reads the filtered end of that chain, while the header sort model and the filter
 * row drive the sorting and filtering. Columns, title lines, export names and statuses come from
 * ITabellenInfo, and display switches come from TabellenEinstellungen, which are read at each use,
 * so a changed setting mostly needs only a refresh. The constructor builds the whole layer stack
 * before any other method can run, and the three lists are disposed together with the widget.
 */
package de.elbeto.buv.plugin.gtm.tabelle;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TransformedList;

import de.elbeto.buv.elbeto.lib.aktionen.StandardAktionen;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.tabelle.info.ITabellenInfo;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabFunk;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabellenAktionen;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabellenAktionen.Aktion;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabellenAktionen.ExportFormat;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabellenEinstellungen;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabellenEinstellungen.Att;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabellenSpalte;
import de.elbeto.buv.plugin.gtm.tabelle.info.TitelZeileExcel;
import de.elbeto.buv.plugin.gtm.tabelle.model.Status;
import de.elbeto.buv.plugin.gtm.tabelle.model.Wert;
import de.elbeto.buv.plugin.gtm.tabelle.model.WertSoMitParents;
import de.elbeto.buv.plugin.gtm.tabelle.model.Zeile;
import de.elbeto.buv.projektlib.speicher.OrdnerEinstellungen;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.ConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.copy.command.CopyDataCommandHandler;
import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyAccessor;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;
import org.eclipse.nebula.widgets.nattable.data.convert.DefaultDisplayConverter;
import org.eclipse.nebula.widgets.nattable.data.convert.DisplayConverter;
import org.eclipse.nebula.widgets.nattable.export.ExportConfigAttributes;
import org.eclipse.nebula.widgets.nattable.export.FileOutputStreamProvider;
import org.eclipse.nebula.widgets.nattable.export.FilePathOutputStreamProvider;
import org.eclipse.nebula.widgets.nattable.export.IOutputStreamProvider;
import org.eclipse.nebula.widgets.nattable.export.action.ExportAction;
import org.eclipse.nebula.widgets.nattable.export.command.ExportCommand;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsEventLayer;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsSortModel;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.filterrow.DefaultGlazedListsStaticFilterStrategy;
import org.eclipse.nebula.widgets.nattable.extension.poi.HSSFExcelExporter;
import org.eclipse.nebula.widgets.nattable.extension.poi.PoiExcelExporter;
import org.eclipse.nebula.widgets.nattable.filterrow.FilterRowHeaderComposite;
import org.eclipse.nebula.widgets.nattable.filterrow.TextMatchingMode;
import org.eclipse.nebula.widgets.nattable.filterrow.config.FilterRowConfigAttributes;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultCornerDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultRowHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.CornerLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultRowHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.RowHeaderLayer;
import org.eclipse.nebula.widgets.nattable.hideshow.command.ShowAllColumnsCommand;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.AggregateConfigLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.cell.IConfigLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.layer.cell.LayerCell;
import org.eclipse.nebula.widgets.nattable.layer.cell.SimpleConfigLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.stack.DefaultBodyLayerStack;
import org.eclipse.nebula.widgets.nattable.persistence.command.DisplayPersistenceDialogCommandHandler;
import org.eclipse.nebula.widgets.nattable.print.command.PrintCommand;
import org.eclipse.nebula.widgets.nattable.print.command.TurnViewportOffCommand;
import org.eclipse.nebula.widgets.nattable.print.command.TurnViewportOnCommand;
import org.eclipse.nebula.widgets.nattable.search.action.SearchAction;
import org.eclipse.nebula.widgets.nattable.selection.config.DefaultSelectionStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.sort.SortDirectionEnum;
import org.eclipse.nebula.widgets.nattable.sort.SortHeaderLayer;
import org.eclipse.nebula.widgets.nattable.sort.command.SortColumnCommand;
import org.eclipse.nebula.widgets.nattable.sort.config.SingleClickSortConfiguration;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.theme.ModernNatTableThemeConfiguration;
import org.eclipse.nebula.widgets.nattable.style.theme.ThemeConfiguration;
import org.eclipse.nebula.widgets.nattable.tooltip.NatTableContentTooltip;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.KeyEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.menu.HeaderMenuConfiguration;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuBuilder;
import org.eclipse.nebula.widgets.nattable.viewport.command.ShowRowInViewportCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * <h1><b>TabellenVew - Ansicht einer Tabelle</b></h1>
 *
 * <h2><b>Realisierung</b></h2>
 *
 * <p> Die Darstellung der Tabelle wird durch eine freie Komponente namens "Eclipse NatTable" ermöglicht.</p>
 *
 * <p> In dieser Klasse wird der Begriff "Spalte" immer nur im Sinne einer fachlichen Bedeutung verwendet. Für Informationen über Umsetzungen,
 * die mit den in der Komponente verwendeten Begriffe verbunden sind, wird der Begriff "NatTableSpalte" verwendet. Die Positionen von
 * NatTableSpalten ändern sich, wenn Spalten nicht dargestellt werden, verschoben oder gefiltert sind.</p>
 *
 */
public class TabellenVew
{
    /**
     * Separator for the CSV export. It also decides when csvFeld quotes a field and is passed to
     * getExportTitelZeilenCsv, so a value set through setCsvTrennzeichen takes effect at the next
     * export.
     */
    private String _csvTrennzeichen = ";";
    /**
     * Zugriff auf Tabelle spezifische Informationen
     */
    private final ITabellenInfo _tabInfo;

    /**
     * Einstellungen der Tabellendarstellung
     */
    private final TabellenEinstellungen _einstellungen;

    /**
     * Liste der Zeilen
     */
    private TransformedList<Zeile, Zeile> _listeZeilen;

    /**
     * Liste der Zeilen sortiert
     */
    private SortedList<Zeile> _listeZeilenSortiert;

    /**
     * Liste der Zeilen sortiert und gefiltert nach Spalten
     */
    private FilterList<Zeile> _listeZeilenSortiertGefiltert;

    /**
     * Tabelle
     */
    private NatTable _natTable;

    /**
     * Layout der Tabelle
     */
    private GridLayer _natTableGridLayer;

    /**
     * DataProvider der Zeilen
     */
    ListDataProvider<Zeile> _natTableBodyDataProvider;

    /**
     * LayerStack der Zeilen
     */
    private DefaultBodyLayerStack _natTableBodyLayerStack;

    /**
     * LabelAccumulator der Zeilen
     */
    private AggregateConfigLabelAccumulator _natTableBodyLabelAccumulator;

    /**
     * DataLayer der Spaltenüberschriften
     */
    private DefaultColumnHeaderDataLayer _natTableColumnHeaderDataLayer;

    /**
     * LabelAccumulator der Spaltenüberschriften
     */
    private AggregateConfigLabelAccumulator _natTableColumnLabelAccumulator;

    /**
     * Layer für Sortierung der Spaltenüberschriften
     */
    private SortHeaderLayer<Zeile> _natTableColumnHeaderLayerSort;

    /**
     * Filter der Filterzeile
     */
    private DefaultGlazedListsStaticFilterStrategy<Zeile> _natTableFilterStrategy;

    /**
     * Layer der Filterzeile
     */
    private FilterRowHeaderComposite<Zeile> _natTableRowHeaderLayerFilter;

    /**
     * <p> Die Tabelle wird initialisiert.</p>
     * 
     * @param parent
     *        Basiscontainer des SWT-Widgets
     */
    public TabellenVew(Composite parent, ITabellenInfo tabInfo, TabellenEinstellungen einstellungen)
    {
        _tabInfo = tabInfo;
        _einstellungen = einstellungen;
        // initTabelle has to run before the dispose listener is added, because it creates
        // _natTable and the three lists the listener releases.
        initTabelle(parent);
        // When the widget is disposed, the base, sorted and filtered lists are released, so the
        // GlazedLists chain keeps no listeners after the table is gone.
        _natTable.addDisposeListener(e -> {
            _listeZeilen.dispose();
            _listeZeilenSortiert.dispose();
            _listeZeilenSortiertGefiltert.dispose();
        });
    }

    /**
     * <p>Ein weiterer LabelAccumulator für die Zeilen wird definiert</p>
     * 
     * @see TabellenVew#_natTableBodyLabelAccumulator
     */
    public void addNatTableBodyLabelAccumulator(IConfigLabelAccumulator labelAccumulator)
    {
        // The accumulator joins the aggregate that initTabelle installs on the body layer stack,
        // next to the status-name and LABEL_CONVERTER accumulators, so its labels add to theirs
        // rather than replacing them.
        _natTableBodyLabelAccumulator.add(labelAccumulator);
    }

    /**
     * <p>Eine Zelle der Zeilen bekommt ein zusätzliches Label</p>
     * 
     * @param label
     *        Label
     * @param column
     *        NatTableSpaltenindex.
     * @see TabellenVew#_natTableBodyLabelAccumulator
     */
    public void addNatTableBodyLabelAccumulator(final String label, final int column)
    {
        // The column argument is compared with the model index: each cell position is first mapped
        // through the body stack to its index. The label therefore stays with its column after the
        // user drags or hides columns. Example: a label for column 2 still lands on that column
        // after it has been moved to position 0.
        _natTableBodyLabelAccumulator.add((configLabels, columnPosition, rowPosition) -> {
            int col = getTableBodyColumnIndex(columnPosition);
            if (col == column)
                configLabels.addLabel(label);
        });
    }

    /**
     * <p>Eine Zelle der Spaltenüberschriften bekommt ein zusätzliches Label</p>
     * 
     * @param label
     *        Label
     * @param column
     *        Spaltenposition
     * @see TabellenVew#_natTableColumnLabelAccumulator
     */
    public void addNatTableColumnLabelAccumulator(final String label, final int column)
    {
        _natTableColumnLabelAccumulator.add((configLabels, columnPosition, rowPosition) -> {
            // This accumulator sits on the column header data layer, where a position equals the
            // column index, so this check also follows the column through reordering.
            if (columnPosition == column) configLabels.addLabel(label);
        });
    }

    public void aktualisiereTabelle()
    {
        // A refresh is enough for the number column and the hierarchy text, because the row header
        // column count and getWertDarstellung read their settings from _einstellungen each time
        // they are asked.
        _natTable.refresh();
    }

    public void ausfuehrenAktion(Aktion aktion)
    {
        // Each action maps to a NatTable command, a dialog or a helper of this class. Actions not
        // listed reach default and do nothing.
        switch (aktion)
        {
            // CSV and HTML share one handler, which derives the file format from the action.
            case ExportHtml:
                ausfuehrenAktionExportCsvHtml(aktion);
                break;
            case ExportCsv:
                ausfuehrenAktionExportCsvHtml(aktion);
                break;
            case ExportExcel:
                // ExportCommand uses the EXPORTER registered in konfiguriereTabellenExport, so the
                // Excel file gets the title rows, the filter info and the freeze pane set up
                // there.
                _natTable.doCommand(new ExportCommand(_natTable.getConfigRegistry(), _natTable.getShell()));
                break;
            case Drucken:
                _natTable.doCommand(new PrintCommand(_natTable.getConfigRegistry(), _natTable.getShell()));
                break;
            case Suchen:
                // Run without a key event, the NatTable search action opens its search dialog for
                // this table. The search compares display text because of the unlabeled converter
                // registered in initTabelle.
                new SearchAction().run(_natTable, null);
                break;
            case ScrollenZumAnfang:
                scrolleZumAnfang();
                break;
            case ScrollenZumEnde:
                scrolleZumEnde();
                break;
            case DarstellungZuruecksetzen:

                // The reset clears the filters first. It then sends a non-accumulating sort
                // command with direction NONE for column position 0, restores the original column
                // order and shows hidden columns again.
                loescheSpaltenFilter();
                _natTable.doCommand(new SortColumnCommand(_natTableColumnHeaderLayerSort, 0, SortDirectionEnum.NONE));
                _natTableBodyLayerStack.getColumnReorderLayer().resetReorder();
                _natTable.doCommand(new ShowAllColumnsCommand());
                break;
            case Info:
                // Lists the shortcuts and gestures configured in initTabelle and
                // konfiguriereTabellenExport. The format string has one placeholder per text line,
                // and a blank line follows the heading.
                MessageDialog.openInformation(_natTable.getShell(), "Information", String.format("%s%n%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s",
                        "Funktionalit\u00e4t der Tabelle", "... Suche: Ctrl-F",
                        "... Export in Excel: Ctrl-O", "... Drucken: Ctrl-P",
                        "... Sortierung einer Spalte: Mausklick auf einer Spalten\u00fcberschrift",
                        "... Sortierung mehrerer Spalten: Alt-Mausklick auf Spalten\u00fcberschriften",
                        "... Filter: Filterfeld unter der Spalten\u00fcberschrift (regul\u00e4re Ausdr\u00fccke sind erlaubt,",
                        "    der Text wird intern mit .* am Anfang und Ende erg\u00e4nzt)",
                        "... Spalten-Kontextmen\u00fc: \u00fcber Spalten\u00fcberschriften",
                        "... Neue Anordnung der Spalten: Mausklick auf eine Spalten\u00fcberschrift und Ziehen",
                        "... Selektion einer Reihe: Mausklick auf eine Reihen\u00fcberschrift",
                        "... Selektion eines Bereichs von Zellen: Mausklick auf eine Celle und Ziehen",
                        "... Selektion erweitern: Ctrl und Shift",
                        "... Kopieren der Selektion in die Zwischenablage: Ctrl-C"));
                break;
            default:
                break;
        }

    }

    private void ausfuehrenAktionExportCsvHtml(Aktion aktion)
    {
        // The format stays null for every action other than ExportCsv and ExportHtml. In that case
        // an error dialog names the action and nothing is written.
        ExportFormat format = null;
        if (aktion.equals(Aktion.ExportCsv))
        {
            format = ExportFormat.csv;
        } else if (aktion.equals(Aktion.ExportHtml))
        {
            format = ExportFormat.html;
        }
        Shell shell = _natTable.getShell();
        if (format == null)
        {
            MessageDialog.openError(shell, "Fehler", String.format("Export wird nicht durchgef\u00fchrt - unbekanntes Format <%s>", aktion._txt));
            return;
        }
        FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
        // The filter pattern is built from the format's string form. For csv it becomes "*.csv".
        fileDialog.setFilterExtensions(new String[] { String.format("*.%s", format) });
        // The proposed file name comes from the table info, and the dialog title is the action's
        // info text.
        fileDialog.setFileName(_tabInfo.getExportDateiName());
        fileDialog.setText(aktion._info);
        // open() returns null when the user cancels, and then nothing else happens.
        String datei = fileDialog.open();
        if (datei != null)
        {
            // Lines are collected in memory and written out whenever the buffer grows past this
            // count, so a large table is never held as one complete list of strings.
            int max = 1000;
            // CREATE with TRUNCATE_EXISTING overwrites an existing file. Characters outside
            // Latin-1 are written as '?'.
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(Files.newOutputStream(new File(datei).toPath(), StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE), StandardCharsets.ISO_8859_1)))
            {
                // Both export methods log their own errors and return false. A false result is
                // turned into an exception so that every failure reaches the same catch, which
                // logs, shows an error dialog and skips opening the file.
                if (format.equals(ExportFormat.html))
                {
                    if (!exportiereHtml(writer, max))
                        throw new Exception("Fehler beim html-Export passiert.");
                } else
                {
                    if (!exportiereCsv(writer, max))
                        throw new Exception("Fehler beim csv-Export passiert.");

                }
            } catch (Exception e)
            {
                Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de", String.format("Datei <%s> konnte nicht erstellt werden", datei), e);
                MessageDialog.openError(shell, "Fehler", String.format("Datei <%s> konnte nicht erstellt werden", datei));
                return;
            }
            // Only after a successful write is the file passed to StandardAktionen together with
            // the format name.
            StandardAktionen.aufrufenStandardWindowsAktionFuerDatei(1, datei, false, format.name(), "");
        }
    }

    /**
     * <p>Der Tabelle wird eine neue Zeile hinzugefügt</p>
     * 
     * @param zeile
     *        Zeile
     */
    public void einfuegenNeueZeile(Zeile zeile)
    {
        // The row is added through the filtered list, which hands it down to the base list.
        // Whether and where it appears depends on the active filter and sort.
        _listeZeilenSortiertGefiltert.add(zeile);
    }

    /**
     * <p>Eine Einstellung wird geändert</p>
     * 
     * @param att
     *        Einstellung
     */
    public void einstellungGeaendert(TabellenEinstellungen.Att att)
    {
        Object wert = _einstellungen.get(att);
        switch (att)
        {
            case FilterZeile:
                // The FilterZeile setting is expected to hold a Boolean; any other type makes the
                // cast fail.
                boolean filterZeileEinblenden = (boolean) wert;
                // Filters are cleared before the row is hidden, so no filter keeps narrowing the
                // rows while its input field cannot be seen.
                if (!filterZeileEinblenden) loescheSpaltenFilter();
                _natTableRowHeaderLayerFilter.setFilterRowVisible(filterZeileEinblenden);
                break;
            // No extra work is needed here, because the row header's column count reads this
            // setting on each call.
            case ZeilenNummerierung:
                aktualisiereTabelle();
                break;
            // getWertDarstellung reads this setting each time a cell is converted, so redrawing
            // shows or drops the parents text.
            case ObjekteMitHierarchie:
                aktualisiereTabelle();
                break;
            default:
                // An unlisted setting changes nothing and is only logged as a warning.
                Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de", String.format("Unbekannte Einstellung <%s>", att._txt));
                break;
        }
    }

    /**
     * <p>Eine Zeile der Tabelle wird ersetzt</p>
     * 
     * @param zeile
     *        Zeile
     * @param index
     *        Index der zu ersetzenden Zeile
     */
    public void ersetzeZeile(Zeile zeile, int index)
    {
        // The index refers to the order of the base list, not to the sorted or filtered view.
        // Remove and add both run under the write lock, so no other thread reads or changes the
        // list between the two steps.
        try
        {
            _listeZeilen.getReadWriteLock().writeLock().lock();
            _listeZeilen.remove(index);
            _listeZeilen.add(index, zeile);
        } finally
        {
            _listeZeilen.getReadWriteLock().writeLock().unlock();
        }
    }

    /**
     * Builds the CSV file as lines: title lines from the table info, an optional filter-info
     * block, a heading line, then one line per row of the filtered list in the current sort and
     * column order. Every field is followed by the separator, so each line ends with one.
     */
    private boolean exportiereCsv(BufferedWriter writer, int max)
    {
        List<String> dateiZeilen = new ArrayList<>();
        dateiZeilen.addAll(_tabInfo.getExportTitelZeilenCsv(_csvTrennzeichen));
        List<List<String>> zusatzInfo = getExportZusatzInfo();
        if (!zusatzInfo.isEmpty())
        {
            boolean zeilenNummerierung = (boolean) _einstellungen.get(Att.ZeilenNummerierung);
            for (List<String> zeile : zusatzInfo)
            {
                StringBuilder txt = new StringBuilder();
                // With numbering on, an empty leading field keeps the info text under the data
                // columns, which start after the number column.
                if (zeilenNummerierung) txt.append(_csvTrennzeichen);
                for (String zelle : zeile)
                {
                    txt.append(String.format("%s%s", csvFeld(zelle), _csvTrennzeichen));
                }
                // Example with ";" and numbering on: the info row ["Spalten-Filter", "Typ=abc "]
                // becomes ";Spalten-Filter;Typ=abc ;;". The line added after the block holds only
                // ";" and serves as a spacer.
                txt.append(_csvTrennzeichen);
                dateiZeilen.add(txt.toString());
            }
            dateiZeilen.add(_csvTrennzeichen);
        }
        // The column list matches the screen: hidden columns are left out, moved columns keep
        // their new place, and the number column comes first when enabled.
        List<Spalte> listeSpalten = getSpaltenDargestellt();
        {
            StringBuilder txt = new StringBuilder();
            for (Spalte spalte : listeSpalten)
            {
                // Headings carry the sort marker from getSpaltenUeberschrift and are written as
                // they are, without going through csvFeld.
                txt.append(String.format("%s%s", spalte.getSpaltenUeberschrift(ExportFormat.csv), _csvTrennzeichen));
            }
            dateiZeilen.add(txt.toString());
        }
        try
        {
            // The write lock stops the filtered list, and the lists below it that share its lock,
            // from changing during the walk. Row numbers and values therefore come from one state
            // of the table. The lock is released in finally.
            _listeZeilenSortiertGefiltert.getReadWriteLock().writeLock().lock();
            int zeilenNr = 1;
            for (Zeile tabZeile : _listeZeilenSortiertGefiltert)
            {
                StringBuilder tabZeileTxt = new StringBuilder();
                for (Spalte spalte : listeSpalten)
                {
                    if (spalte == Spalte.SPALTE_ZEILEN_NUMMERIERUNG)
                    {
                        // Numbers run from 1 in the displayed order, not from the base list index,
                        // so after sorting or filtering the first exported row is always 1.
                        tabZeileTxt.append(String.format("%s%s", zeilenNr, _csvTrennzeichen));
                    } else
                    {

                        // Each value is looked up by column name and rendered as on screen through
                        // getWertDarstellung, then quoted by csvFeld if needed.
                        tabZeileTxt.append(String.format("%s%s", csvFeld(getWertDarstellung(tabZeile.getWert(spalte._name))), _csvTrennzeichen));
                    }
                }
                zeilenNr++;
                dateiZeilen.add(tabZeileTxt.toString());
                // Example with max 1000: when the buffer reaches 1001 lines it is written and
                // cleared, and whatever is left is written after the loop.
                if (dateiZeilen.size() > max)
                {
                    for (String zeile : dateiZeilen)
                    {
                        writer.append(zeile);
                        writer.newLine();
                    }
                    dateiZeilen.clear();
                }
            }
            // Writes whatever the last flush left in the buffer, including everything when the
            // table is small or empty.
            for (String zeile : dateiZeilen)
            {
                writer.append(zeile);
                writer.newLine();
            }
            dateiZeilen.clear();
            return true;
        } catch (Exception e)
        {
            // Write errors from the writer end up here. They are logged and reported as false, and
            // the caller then shows the error dialog.
            Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.de", "Fehler beim Export im csv-Format.", e);
            return false;
        } finally
        {
            _listeZeilenSortiertGefiltert.getReadWriteLock().writeLock().unlock();
        }
    }

    /**
     * Builds a standalone HTML page: a style block with one CSS class per status and one for the
     * filter info, the title lines, an optional filter table, then the data table with headings
     * and one row per row of the filtered list.
     */
    private boolean exportiereHtml(BufferedWriter writer, int max)
    {
        List<String> dateiZeilen = new ArrayList<>();
        dateiZeilen.add("<html lang=de>");
        dateiZeilen.add("<head>");
        dateiZeilen.add("<title></title>");
        dateiZeilen.add(String.format("%s%s%s%s%s%s%s%s%s%s%s%s"//
                , "<style type=\"text/css\">body {font-family: Arial, Helvetica, sans-serif;color: #555555;} "//
                , "h1 { font-size: 1.5em;  background: #CCCCCC;border-top: 2px solid #222222;  "//
                , "border-bottom: 2px solid #222222;} "//
                , "p {line-height: 1.5em;margin-top: 3pt;margin-bottom: 3pt;letter-spacing: 0.0mm;"//
                , "padding-left: 0;padding-right: 5px;word-spacing: 0.8mm;}"//
                , "div {font-size: 8pt;line-height: 1.5em;letter-spacing: 0.0mm;"//
                , "padding-left: 0;padding-right: 5px;word-spacing: 0.8mm;}"//
                , "table { border-collapse: collapse; border: none; width: auto; "//
                , "text-align: left;vertical-align: top;  }"//
                , "td, th { font-size: 8pt;margin-top: 3pt;margin-bottom: 3pt;letter-spacing: 0.0mm;"//
                , "padding-left: 5px;padding-right: 5px;word-spacing: 0.8mm;"//
                , "border-collapse: collapse; border: thin solid; } " //
        ));
        // Farbe der Filter-Info
        dateiZeilen.add(String.format("table th.%s{background-color: %s; }", "ROW_FILTER", TabFunk.colorToHex(TabFunk.FARBE_FILTER)));
        // Status-Farben
        for (Status status : _tabInfo.getListeStatus())
        {
            // Each status yields two td rules named after the status, one for the text colour and
            // one for the background. Data cells whose class is that status name pick them up
            // below.
            dateiZeilen.add(String.format("table td.%s{color: %s; }", status.getName(), TabFunk.colorToHex(status.getFarbeText())));
            dateiZeilen.add(String.format("table td.%s{background-color: %s; }", status.getName(), TabFunk.colorToHex(status.getFarbeHintergrund())));
        }
        dateiZeilen.add("</style>");
        dateiZeilen.add("</head>");
        dateiZeilen.add("<body>");
        // Title lines from the table info are inserted as given, without escaping.
        dateiZeilen.addAll(_tabInfo.getExportTitelZeilenHtml());
        List<List<String>> zusatzInfo = getExportZusatzInfo();
        // Info Filter
        if (!zusatzInfo.isEmpty())
        {
            dateiZeilen.add("<table>");
            for (List<String> zeile : zusatzInfo)
            {
                dateiZeilen.add("<tr>");
                StringBuilder txt = new StringBuilder();
                for (String zelle : zeile)
                {
                    // Every info cell is a header cell with the ROW_FILTER class, so it takes the
                    // filter colour defined above. Its text is escaped through htmlText.
                    txt.append(String.format("<th class=\"%s\">%s</th>", "ROW_FILTER", htmlText(zelle)));
                }
                dateiZeilen.add(txt.toString());
                dateiZeilen.add("</tr>");
            }
            dateiZeilen.add("</table>");
            dateiZeilen.add("<br/>");
        }
        dateiZeilen.add("<table>");
        List<Spalte> listeSpalten = getSpaltenDargestellt();
        dateiZeilen.add("<tr>");
        {
            StringBuilder txt = new StringBuilder();
            for (Spalte spalte : listeSpalten)
            {
                // In HTML the sort marker is given as an entity, because a raw "<" or ">" would be
                // read as markup.
                txt.append(String.format("<th>%s</th>", spalte.getSpaltenUeberschrift(ExportFormat.html)));
            }
            dateiZeilen.add(txt.toString());
        }
        dateiZeilen.add("</tr>");
        try
        {
            // The same write lock as in the CSV export keeps the rows fixed while they are
            // numbered and written.
            _listeZeilenSortiertGefiltert.getReadWriteLock().writeLock().lock();
            int zeilenNr = 1;
            for (Zeile tabZeile : _listeZeilenSortiertGefiltert)
            {
                dateiZeilen.add("<tr>");
                StringBuilder tabZeileTxt = new StringBuilder();
                for (Spalte spalte : listeSpalten)
                {
                    if (spalte == Spalte.SPALTE_ZEILEN_NUMMERIERUNG)
                    {
                        tabZeileTxt.append(String.format("<td>%s</td>", zeilenNr));
                    } else
                    {
                        Wert<?> wert = tabZeile.getWert(spalte._name);
                        String klasse = "";
                        // A cell gets a class only when its value has a status. The class is the
                        // status name, so it matches the CSS rules written at the top.
                        if (wert != null && wert.getStatus() != null) klasse = String.format(" class=\"%s\"", wert.getStatus().getName());
                        // Cell text is rendered like the screen and then escaped, so a value such
                        // as "a<b" cannot break the table markup.
                        tabZeileTxt.append(String.format("<td%s>%s</td>", klasse, htmlText(getWertDarstellung(wert))));
                    }
                }
                zeilenNr++;
                dateiZeilen.add(tabZeileTxt.toString());
                dateiZeilen.add("</tr>");
                // Each row adds three buffer lines. Once the buffer passes max it is flushed, just
                // as in the CSV export.
                if (dateiZeilen.size() > max)
                {
                    for (String zeile : dateiZeilen)
                    {
                        writer.append(zeile);
                        writer.newLine();
                    }
                    dateiZeilen.clear();
                }
            }
            // Closing tags go into the buffer after the loop, so the final flush writes them after
            // the last row.
            dateiZeilen.add("</table>");
            dateiZeilen.add("</body>");
            dateiZeilen.add("</html>");
            for (String zeile : dateiZeilen)
            {
                writer.append(zeile);
                writer.newLine();
            }
            dateiZeilen.clear();
            return true;
        } catch (Exception e)
        {
            Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.de", "Fehler beim Export im html-Format.", e);
            return false;
        } finally
        {
            _listeZeilenSortiertGefiltert.getReadWriteLock().writeLock().unlock();
        }
    }

    /**
     * @return Trennzeichen in einer Csv-Datei
     */
    public String getCsvTrennzeichen()
    {
        return _csvTrennzeichen;
    }

    /**
     * <p> Ein Wert wird als Csv-Feld dargestellt, bei Bedarf in Anführungszeichen. </p>
     */
    private String csvFeld(Object wert)
    {
        // String.valueOf turns null into the text "null". A field is quoted only when it holds the
        // separator, a quote or a line break, and inner quotes are doubled: "a;b" becomes
        // "\"a;b\"", and x"y becomes "\"x\"\"y\"".
        String txt = String.valueOf(wert);
        if (txt.contains(_csvTrennzeichen) || txt.contains("\"") || txt.contains("\n") || txt.contains("\r"))
            return "\"" + txt.replace("\"", "\"\"") + "\"";
        return txt;
    }

    /**
     * <p> Ein Wert wird als Html-Text dargestellt. </p>
     */
    private static String htmlText(Object wert)
    {
        // "&" is replaced first so that the "&" of the entities added later is not escaped again:
        // "a<b & c" becomes "a&lt;b &amp; c".
        return String.valueOf(wert).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * <p> Die Zusatzinformationen (z. B. Spaltenfilter) für einen Export werden ermittelt. </p>
     */
    private List<List<String>> getExportZusatzInfo()
    {
        // Returns an empty list when no column filter is set, otherwise one row holding a label
        // and the filter text. The CSV, HTML and Excel exports all build their info block from
        // this list.
        List<List<String>> exporZusatzInfo = new ArrayList<>();
        // Filter-Info
        String spaltenFilter = getSpaltenFilterInfo();
        if (!spaltenFilter.isEmpty())
        {
            List<String> info = new ArrayList<>();
            info.add("Spalten-Filter");
            info.add(spaltenFilter);
            exporZusatzInfo.add(info);
        }
        return exporZusatzInfo;
    }

    /**
     * <p> Die NatTable der Tabelle wird abgefragt. </p>
     */
    public NatTable getNatTable()
    {
        return _natTable;
    }

    /**
     * <p> Die Tabellenspalten werden abgefragt. </p>
     */
    private List<TabellenSpalte> getSpalten()
    {
        // The table info is asked again on each call. Its order is taken as the column index order
        // by getTableBodyData and getSpaltenFilterInfo.
        return _tabInfo.getTabellenSpalten();
    }

    /**
     * <p> Die dargestellten Spalten werden in der aktuellen Reihenfolge mit ihrer Sortierung ermittelt. </p>
     */
    private List<Spalte> getSpaltenDargestellt()
    {
        List<Spalte> listeSpalten = new ArrayList<>();
        int iStart = 0;
        // The number column is put first, matching the row header that sits left of the body in
        // the grid.
        if ((boolean) _einstellungen.get(Att.ZeilenNummerierung))
        {
            listeSpalten.add(Spalte.SPALTE_ZEILEN_NUMMERIERUNG);
            iStart++;
        }
        // Grid positions include the row-header column, which exists only when numbering is on
        // (see the getColumnCount override). Starting at iStart skips it, so only body columns are
        // mapped. The viewport is turned off meanwhile, so that columns scrolled out of view count too.
        _natTable.doCommand(new TurnViewportOffCommand());
        for (int col = iStart; col < _natTableGridLayer.getColumnCount(); col++)
        {
            // The grid position is mapped to the column index. Heading text and sort state are
            // then read by that index: the direction and the column's sort order as reported by
            // the sort model.
            int index = _natTableGridLayer.getColumnIndexByPosition(col);
            String name = _natTableColumnHeaderDataLayer.getDataValue(index, 0).toString();
            SortDirectionEnum sortDirection = _natTableColumnHeaderLayerSort.getSortModel().getSortDirection(index);
            int sortOrder = _natTableColumnHeaderLayerSort.getSortModel().getSortOrder(index);
            listeSpalten.add(new Spalte(name, index, col, sortDirection, sortOrder));
        }
        _natTable.doCommand(new TurnViewportOnCommand());
        return listeSpalten;
    }

    /**
     * <p> Der aktuelle Filtertext wird in einem Text-String dargestellt, so dass darnach ggf. exportiert werden kann. </p>
     * 
     * @return Filtertext
     */
    private String getSpaltenFilterInfo()
    {
        StringBuilder filterTxt = new StringBuilder();
        // The map holds a filter for each column index that has one. Columns are walked in index
        // order and named from the table info. Example: filter "abc" on index 2 named "Typ" gives
        // "Typ=abc ", and each entry ends with a space. An empty map gives an empty string, and
        // getExportZusatzInfo then adds no info row.
        Map<Integer, Object> map = _natTableRowHeaderLayerFilter.getFilterRowDataLayer().getFilterRowDataProvider().getFilterIndexToObjectMap();
        if (!map.isEmpty())
        {
            for (int i = 0; i < getSpalten().size(); i++)
            {
                Object filter = map.get(i);
                if (filter != null)
                {
                    filterTxt.append(String.format("%s=%s ", getSpalten().get(i).getName(), filter));
                }
            }
        }
        return filterTxt.toString();
    }

    /**
     * <p> Der Index einer Spalte in der Tabelle wird abgefragt. </p>
     * 
     * @param columnPosition
     *        NatTableSpaltenposition
     * @return Index
     */
    public int getTableBodyColumnIndex(int columnPosition)
    {
        // Converts a position in the body stack, which changes with scrolling, reordering and
        // hiding, into the stable column index.
        return _natTableBodyLayerStack.getColumnIndexByPosition(columnPosition);
    }

    /**
     *
     * <p> Der Wert einer Zelle wird abgefragt. </p>
     * 
     * @param columnPosition
     *        NatTableSpaltenposition
     * @param rowPosition
     *        Reihenposition
     * @return Wert
     */
    public Wert<?> getTableBodyData(int columnPosition, int rowPosition)
    {
        Zeile zeile = getTableBodyRowObject(rowPosition);
        int col = getTableBodyColumnIndex(columnPosition);
        // The column index is used as an index into getSpalten(), so that list must keep the same
        // order as the columns given to the data providers.
        return zeile.getWert(getSpalten().get(col).getName());
    }

    /**
     * <p> Der Reihenindex wird ermittelt </p>
     * 
     * @param rowPosition
     *        Reihenposition
     * @return Zeilenindex
     */
    public int getTableBodyRowIndex(int rowPosition)
    {
        // The row index points into the filtered list, which is the list behind the body data
        // provider.
        return _natTableBodyLayerStack.getRowIndexByPosition(rowPosition);
    }

    /**
     * <p> Das Reihenobjekt einer Zelle wird abgefragt. </p>
     * 
     * @param rowPosition
     *        Reihenposition
     * @return Reihenobjekt
     */
    public Zeile getTableBodyRowObject(int rowPosition)
    {
        int row = getTableBodyRowIndex(rowPosition);
        // The data provider returns the Zeile at that index of the filtered and sorted list, so
        // the result matches the row shown on screen.
        return _natTableBodyDataProvider.getRowObject(row);
    }

    /**
     * <p> Die Darstellung eines Wertes wird ermittelt, bei Objekten mit Hierarchie ggf. inklusive der Parents. </p>
     */
    private Object getWertDarstellung(Object data)
    {
        // Example: a WertSoMitParents with hierarchy on gives its formatted value, one space, then
        // its parents text. Other values are returned unchanged, and null becomes an empty string,
        // so no cell or export field shows "null".
        if (data instanceof Wert)
        {
            Wert<?> wert = (Wert<?>) data;
            if ((boolean) _einstellungen.get(Att.ObjekteMitHierarchie) && wert instanceof WertSoMitParents)
            {
                return String.format("%s %s", wert.getWertFormatiert(), ((WertSoMitParents) wert).getParentsAlsText());
            }
            return wert.getWertFormatiert();
        }
        return data != null ? data : "";
    }

    /**
     * <p> Die Tabelle wird initialisiert. </p>
     * 
     * <h3><b>Sortierung/Filter</b></h3>
     *
     * <p> Die Sortierung erfolgt mittels der Funktionalität in GlazedLists.</p>
     *
     * <p> Dies wird mit einer sortierbaren Liste (_listeZeilenSortiert) erreicht, deren Eingangsliste die Liste der Zeilen (_listeZeilen)
     * ist.</p>
     *
     * <p> Um das aktuelle Filter in der Filterzeile verwenden zu können (in _natTableRowHeaderLayerFilter gespeichert) wird ein Filter der
     * gleichen Bibliothek verwendet, wobei hier statt eines TextMatcherEditor-Objekts eine FilterStrategy verwendet wird. </p>
     */
    private void initTabelle(Composite parent)
    {
        // Liste der Zeilen
        final EventList<Zeile> eventList = GlazedLists.eventList(new ArrayList<>());
        // The thread-safe wrapper gives the chain the lock that ersetzeZeile and the exports take.
        // The SortedList built on it with a null comparator keeps the source order until the sort
        // model sets a comparator. The FilterList lets every row pass until the filter strategy
        // sets a matcher. The same column accessor serves the data provider, the sort model and
        // the filter strategy, so all three read cell values the same way.
        _listeZeilen = GlazedLists.threadSafeList(eventList);
        // Liste der Zeilen - sortierbar
        _listeZeilenSortiert = new SortedList<>(_listeZeilen, null);
        // Liste der Zeilen - sortierbar und filterbar
        _listeZeilenSortiertGefiltert = new FilterList<>(_listeZeilenSortiert);
        // Der ColumDataProvider für die Zeilenliste
        IColumnPropertyAccessor<Zeile> tabColumnDataProvider = new TabColumnDataProvider(getSpalten());
        // Der DataProvider für die Zeilenliste
        _natTableBodyDataProvider = new ListDataProvider<>(_listeZeilenSortiertGefiltert, tabColumnDataProvider);
        // Der DataLayer für die Zeilenliste
        DataLayer natTableBodyDataLayer = new DataLayer(_natTableBodyDataProvider);
        // EventLayer, der Änderungen der Zeilenliste an die Tabelle weitergibt
        final GlazedListsEventLayer<Zeile> glazedListsEventLayer = new GlazedListsEventLayer<>(natTableBodyDataLayer,
                _listeZeilenSortiertGefiltert);
        // Der LayerStack der Zeilenliste ist der Layer inklusive der Eventliste
        _natTableBodyLayerStack = new DefaultBodyLayerStack(glazedListsEventLayer);
        // Kopieren mit formatiertem Text
        CopyDataCommandHandler copyCommand = new CopyDataCommandHandler(_natTableBodyLayerStack.getSelectionLayer());
        // With formatted text, copying runs the display converter, so the clipboard gets the same
        // text as the cells.
        copyCommand.setCopyFormattedText(true);
        _natTableBodyLayerStack.registerCommandHandler(copyCommand);
        // Die ConfigRegistry der Tabelle
        ConfigRegistry configRegistry = new ConfigRegistry();
        // Der DataProvider für den Layer der Spaltenüberschriften
        IDataProvider tabColumnProvider = new TabColumnProvider(getSpalten());
        // Der DataLayer für den Layer der Spaltenüberschriften
        _natTableColumnHeaderDataLayer = new DefaultColumnHeaderDataLayer(tabColumnProvider);
        // Der Layer der Spaltenüberschriften
        ColumnHeaderLayer columnHeaderLayer = new ColumnHeaderLayer(_natTableColumnHeaderDataLayer, _natTableBodyLayerStack,
                _natTableBodyLayerStack.getSelectionLayer());
        // Spaltenüberschriften-Layer bekommt ein Sortierungs-Layer
        _natTableColumnHeaderLayerSort = new SortHeaderLayer<>(columnHeaderLayer, new GlazedListsSortModel<>(_listeZeilenSortiert, tabColumnDataProvider,
                configRegistry, _natTableColumnHeaderDataLayer), false);
        // Der Filter (default mit CellValue)
        _natTableFilterStrategy = new DefaultGlazedListsStaticFilterStrategy<>(_listeZeilenSortiertGefiltert, tabColumnDataProvider, configRegistry);
        // Spaltenüberschriften-Layer bekommt nun eine zweite Zeile, die als Filter dient
        _natTableRowHeaderLayerFilter = new FilterRowHeaderComposite<>(_natTableFilterStrategy, _natTableColumnHeaderLayerSort, tabColumnProvider,
                configRegistry);
        // Filterzeile gemäß Einstellung ein- oder ausblenden
        _natTableRowHeaderLayerFilter.setFilterRowVisible((boolean) _einstellungen.get(Att.FilterZeile));
        // In der Filter-Zeile bedeutet der reguläre Ausdruck "enthält"
        for (int i = 0; i < 100; i++)
        {
            // FILTER_COLUMN_0 to FILTER_COLUMN_99 are the labels of the filter cells of column
            // indexes below 100. Each gets regular-expression matching, and columns with a higher
            // index get neither setting.
            configRegistry.registerConfigAttribute(FilterRowConfigAttributes.TEXT_MATCHING_MODE, TextMatchingMode.REGULAR_EXPRESSION, DisplayMode.NORMAL,
                    "FILTER_COLUMN_" + i);
            // The converter renders a value like a cell and wraps it, so a typed "abc" becomes the
            // pattern ".*abc.*", which matches any text containing abc.
            configRegistry.registerConfigAttribute(FilterRowConfigAttributes.FILTER_DISPLAY_CONVERTER, new DefaultDisplayConverter()
            {

                @Override
                public Object canonicalToDisplayValue(Object sourceValue)
                {
                    Object txt = getWertDarstellung(sourceValue);
                    return String.format(".*%s.*", txt);
                }

                @Override
                public Object displayToCanonicalValue(Object destinationValue)
                {
                    // Conversion back is left to the default converter.
                    return super.displayToCanonicalValue(destinationValue);
                }
            }, DisplayMode.NORMAL, "FILTER_COLUMN_" + i);

        }

        // DataProvider für Reihenüberschriften
        DefaultRowHeaderDataProvider rowHeaderDataProvider = new DefaultRowHeaderDataProvider(_natTableBodyDataProvider)
        {
            @Override
            public int getColumnCount()
            {
                // This count is read on every call, so switching ZeilenNummerierung and refreshing
                // adds or removes the number column without rebuilding the layers. With 0, the
                // body starts at grid position 0.
                return (boolean) _einstellungen.get(Att.ZeilenNummerierung) ? 1 : 0;
            }
        };
        // DataLayer für Reihenüberschriften
        DefaultRowHeaderDataLayer rowHeaderDataLayer = new DefaultRowHeaderDataLayer(rowHeaderDataProvider);
        // Reihenüberschriftsspalten-Layer
        RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(rowHeaderDataLayer, _natTableBodyLayerStack, _natTableBodyLayerStack.getSelectionLayer());
        // DataProvider für die Eckzelle
        DefaultCornerDataProvider cornerDataProvider = new DefaultCornerDataProvider(tabColumnProvider, rowHeaderDataProvider);
        // DataLayer für die Eckzelle anlegen
        DataLayer cornerDataLayer = new DataLayer(cornerDataProvider);
        // Layer für die Eckzelle
        CornerLayer cornerLayer = new CornerLayer(cornerDataLayer, rowHeaderLayer, _natTableRowHeaderLayerFilter)
        {
            @Override
            public ILayerCell getCellByPosition(int columnPosition, int rowPosition)
            {
                // Each corner position is returned as its own single cell of this layer, with no
                // span.
                return new LayerCell(this, columnPosition, rowPosition);
            }
        };
        // Das Gitter besteht aus der Zeilenliste (_natTableBodyLayerStack), den Spaltenüberschriften mit Filterzeile, den
        // Reihenüberschriften und der Eckzelle
        _natTableGridLayer = new GridLayer(_natTableBodyLayerStack, _natTableRowHeaderLayerFilter, rowHeaderLayer, cornerLayer);
        // Tabelle wird definiert
        _natTable = new NatTable(parent, _natTableGridLayer, false);
        // Registry der Tabelle:
        _natTable.setConfigRegistry(configRegistry);
        // Standard-Stil der Tabelle
        _natTable.addConfiguration(new DefaultNatTableStyleConfiguration());
        // Sortierung per einfachem Klick auf eine Spaltenüberschrift
        _natTable.addConfiguration(new SingleClickSortConfiguration());
        // Der LabelAccumulator für die Spaltenüberschriften
        _natTableColumnLabelAccumulator = new AggregateConfigLabelAccumulator();
        // ColumnLabelAccumulator gives each header cell a label built from its column index.
        // Further labels come through addNatTableColumnLabelAccumulator.
        _natTableColumnLabelAccumulator.add(new ColumnLabelAccumulator());
        _natTableColumnHeaderDataLayer.setConfigLabelAccumulator(_natTableColumnLabelAccumulator);
        // Gefüllte Zellen der Filterzeile bekommen ein Label
        SimpleConfigLabelAccumulator lbFilter = new SimpleConfigLabelAccumulator("ROW_FILTER")
        {
            @Override
            public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition)
            {
                // Only filter cells that hold a value get ROW_FILTER, so styling for that label
                // shows which columns have an active filter.
                if (_natTableRowHeaderLayerFilter.getFilterRowDataLayer().getDataValueByPosition(columnPosition, rowPosition) != null)
                    configLabels.addLabel("ROW_FILTER");
            }
        };
        // The accumulator is set on the filter row's data layer, so its column positions are the
        // filter row's own.
        _natTableRowHeaderLayerFilter.getFilterRowDataLayer().setConfigLabelAccumulator(lbFilter);
        // Der LabelAccumulator für die Zeilen
        _natTableBodyLabelAccumulator = new AggregateConfigLabelAccumulator();
        // Eine Zelle der Zeilen bekommt den Namen ihres Status als Label
        _natTableBodyLabelAccumulator.add((configLabels, columnPosition, rowPosition) -> {
            // The value is fetched through the body stack, so the label is the status name of the
            // Wert in that cell. Cells without a value or a status get no label.
            Wert<?> wert = getTableBodyData(columnPosition, rowPosition);
            if (wert != null && wert.getStatus() != null) configLabels.addLabel(wert.getStatus().getName());

        });
        // Der LabelAccumulator wird dem LayerStack der Zeilen zugewiesen
        _natTableBodyLayerStack.setConfigLabelAccumulator(_natTableBodyLabelAccumulator);
        // Alle Zellen bekommen ein Label, damit der DisplayConverter jedes Mal ausgeführt wird.
        String name = "LABEL_CONVERTER";
        _natTableBodyLabelAccumulator.add((configLabels, columnPosition, rowPosition) -> {
            configLabels.addLabel(name);
        });
        final DisplayConverter displayConverter = new DefaultDisplayConverter()
        {
            @Override
            public Object canonicalToDisplayValue(Object sourceValue)
            {
                // All cell text comes from getWertDarstellung, so the screen, copying and
                // searching show the same text as the CSV and HTML exports.
                return getWertDarstellung(sourceValue);
            }

            @Override
            public Object displayToCanonicalValue(Object destinationValue)
            {
                return super.displayToCanonicalValue(destinationValue);
            }
        };
        _natTable.addConfiguration(new AbstractRegistryConfiguration()
        {
            @Override
            public void configureRegistry(IConfigRegistry configRegistry)
            {
                // In normal mode the converter is bound to the LABEL_CONVERTER label that every
                // body cell receives.
                configRegistry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER, displayConverter, DisplayMode.NORMAL, name);
                // Also without a label: the search reads the cells below the body stack, which
                // adds the label, and would otherwise compare the cell objects, not their text.
                configRegistry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER, displayConverter, DisplayMode.NORMAL);
                // Selected cells use the same converter, so their text does not change when they
                // are selected.
                configRegistry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER, displayConverter, DisplayMode.SELECT);
            }
        });
        // Der SelectionStyle für den Vordergrund und Hintergrund
        _natTable.addConfiguration(new DefaultSelectionStyleConfiguration());
        // Kontextmenü
        _natTable.addConfiguration(new HeaderMenuConfiguration(_natTable)
        {
            @Override
            protected PopupMenuBuilder createColumnHeaderMenu(NatTable natTable)
            {
                // The column header menu offers hiding a column, showing all columns and the state
                // manager for saved table layouts.
                return new PopupMenuBuilder(natTable).withHideColumnMenuItem().withShowAllColumnsMenuItem().withStateManagerMenuItemProvider();
            }
        });
        // The proposed Excel file lies in the project's Export output subfolder, under the name
        // given by the table info.
        String ordner = OrdnerEinstellungen.ermittleProjektAusgabenUnterOrdner("Export");
        String datei = String.format("%s%s%s", ordner, File.separator, _tabInfo.getExportDateiNameExcel());
        // The Excel export is set up with a file dialog and the sheet name "Tabelle".
        konfiguriereTabellenExport(datei, "Tabelle", true);
        // Autoconfiguration was switched off when the NatTable was created, so this call applies
        // the configurations added above. It has to come after the addConfiguration calls it
        // should include.
        _natTable.configure();
        // Der Tabelle wird der Command für den Einstellungsdialog hinzugefügt.
        _natTableGridLayer.registerCommandHandler(new DisplayPersistenceDialogCommandHandler(_natTable));
        // Thema / Vorlage der Tabelle zur Änderung des Aussehens der Tabelle
        ThemeConfiguration modernTheme = new ModernNatTableThemeConfiguration();
        // The table's status list is handed to the theme extension before the modern theme is set
        // on the table.
        modernTheme.addThemeExtension(new TabThemeExtension(_tabInfo.getListeStatus()));
        _natTable.setTheme(modernTheme);
        // Tooltip für die Spaltenüberschriften
        new NatTableContentTooltip(_natTable, new String[] { GridRegion.COLUMN_HEADER })
        {
            @Override
            protected String getText(Event event)
            {
                // The default tooltip of a header cell is its column name. The info text of the
                // TabellenSpalte with that name replaces it, and an unknown name is shown as it
                // is.
                String name = super.getText(event);
                for (TabellenSpalte spalte : getSpalten())
                {
                    if (spalte.getName().equals(name)) return spalte.getInfo();
                }
                return name;
            }
        };
        // The table fills the parent in both directions, which assumes a GridLayout on the parent.
        _natTable.setLayoutData(new GridData(GridData.FILL_BOTH));
    }

    /**
     * <p> Der Excel-Export der Tabelle wird konfiguriert: Tastenkürzel Ctrl-O und ein Exporter, der Titelzeilen, Filter-Info und ein
     * Freeze-Pane ausgibt. </p>
     * 
     * @param datei
     *        vorgeschlagene Exportdatei
     * @param tabName
     *        Name des Tabellenblatts
     * @param dateiAuswahlDialog
     *        true, wenn ein Dateiauswahl-Dialog gezeigt werden soll
     */
    private void konfiguriereTabellenExport(String datei, String tabName, boolean dateiAuswahlDialog)
    {

        // The key binding and the exporter are added as one configuration, so Ctrl-O and
        // ExportCommand use the same exporter. SWT.MOD1 is Ctrl on Windows and Linux and Command
        // on macOS.
        _natTable.addConfiguration(new AbstractRegistryConfiguration()
        {

            @Override
            public void configureUiBindings(UiBindingRegistry uiBindingRegistry)
            {
                // Key binding für Ctrl-O == Excel-Export
                uiBindingRegistry.registerKeyBinding(new KeyEventMatcher(SWT.MOD1, 111), new ExportAction());
            }

            @Override
            public void configureRegistry(IConfigRegistry cr)
            {
                IOutputStreamProvider o;
                // With the dialog, the user picks the .xls path starting from datei. Without it,
                // ".xls" is appended to datei and the file is written there directly.
                if (dateiAuswahlDialog)
                {
                    // Dateiauswahl-Dialog
                    o = new FileOutputStreamProvider(datei, new String[] { "Excel Workbook (*.xls)" }, new String[] { "*.xls" });
                } else
                {
                    // Kein Dateiauswahl-Dialog
                    o = new FilePathOutputStreamProvider(String.format("%s.xls", datei));
                }
                // The subclass writes a title block before the exported layer's content. Because
                // it advances currentRow, the NatTable rows start below the titles.
                PoiExcelExporter exporter = new HSSFExcelExporter(o)
                {
                    @Override
                    public void exportLayerBegin(OutputStream outputStream, String layerName) throws IOException
                    {
                        super.exportLayerBegin(outputStream, layerName);
                        // Titel-Zeile
                        List<TitelZeileExcel> titel = _tabInfo.getExportTitelZeilenExcel();
                        // Titel Filterzeile hinzufügen
                        List<List<String>> zusatzInfo = getExportZusatzInfo();
                        // The filter info rows from getExportZusatzInfo are appended to the title
                        // rows, followed by an empty text-style row.
                        if (!zusatzInfo.isEmpty())
                        {
                            boolean zeilenNummerierung = (boolean) _einstellungen.get(Att.ZeilenNummerierung);
                            for (List<String> zeile : zusatzInfo)
                            {
                                List<String> datenFilter = new ArrayList<>();
                                // An empty first cell shifts the info text under the data columns
                                // when the number column takes the first Excel column.
                                if (zeilenNummerierung) datenFilter.add("");
                                datenFilter.addAll(zeile);
                                TitelZeileExcel zeileExcel = new TitelZeileExcel(datenFilter, TitelZeileExcel.STYLE_TAB);
                                titel.add(zeileExcel);
                            }
                            // The empty row separates the info block from the exported table.
                            List<String> datenFilter = new ArrayList<>();
                            datenFilter.add("");
                            titel.add(new TitelZeileExcel(datenFilter, TitelZeileExcel.STYLE_TEXT));
                        }
                        // Informationen der Titelzeilen ausgeben
                        for (TitelZeileExcel zeile : titel)
                        {
                            // currentRow is incremented after use, so each title line gets its own
                            // row and the table starts after the last one.
                            Row row = xlSheet.createRow(currentRow++);
                            // Each title row gets its own style and font, built from that row's
                            // style map.
                            final CellStyle style = xlWorkbook.createCellStyle();
                            final Font font = xlWorkbook.createFont();
                            // Keys other than the three handled below are ignored, and null values
                            // are skipped.
                            for (String att : zeile.getStyle().keySet())
                            {
                                Object wert = zeile.getStyle().get(att);
                                if (wert != null)
                                {
                                    switch (att)
                                    {
                                        case "ATT_FONT_NAME":
                                            font.setFontName(wert.toString());
                                            break;
                                        case "ATT_FONT_HEIGHT":
                                            // The height is set only when the value is a Short,
                                            // and the bold flag only when it is Boolean true.
                                            if (wert instanceof Short) font.setFontHeightInPoints((Short) wert);
                                            break;
                                        case "ATT_FONT_BOLD":
                                            if (wert instanceof Boolean && (Boolean) wert) font.setBold(true);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            style.setFont(font);
                            for (int i = 0; i < zeile.getDaten().size(); i++)
                            {
                                Cell cell = row.createCell(i);
                                cell.setCellValue(zeile.getDaten().get(i));
                                cell.setCellStyle(style);
                            }
                        }
                        // Freeze-Pane
                        int col = (boolean) _einstellungen.get(Att.ZeilenNummerierung) ? 1 : 0;
                        // Example: two title lines from the info, plus one filter line and one
                        // blank line, give 4. With the filter row shown, 4 + 1 + 1 = 6 rows stay
                        // frozen, and the number column is frozen when it is shown.
                        int row = titel.size() + 1 + ((boolean) _einstellungen.get(Att.FilterZeile) ? 1 : 0);
                        xlSheet.createFreezePane(col, row);
                    }
                };
                // Alle Tabelleninhalte werden im selben Blatt ausgegeben
                exporter.setExportOnSameSheet(true);
                // Because everything is exported onto one sheet, this is the single sheet's name.
                exporter.setSheetname(tabName);
                // Die Breiten der Zellen der Excel-Tabelle werden darauf angepasst, dass der Inhalt ganz gezeigt wird
                exporter.setApplyColumnWidths(true);
                // Border für alle Cells
                exporter.setApplyCellBorders(true);
                // Text vertical
                exporter.setApplyVerticalTextConfiguration(true);
                // The exporter is registered without a label, so ExportCommand and the Ctrl-O
                // action both find it in the table's registry.
                cr.registerConfigAttribute(ExportConfigAttributes.EXPORTER, exporter);
            }
        });
        // Konfiguration anwenden
        _natTable.configure();
    }

    /**
     * <p>Die Tabelle wird komplett von Zeilen gelöscht</p>
     */
    private void loescheAlleZeilen()
    {
        // Clearing the base list also empties the sorted and filtered views above it.
        _listeZeilen.clear();
    }

    /**
     * <p>Der Inhalt der Spaltenfilter der Tabelle wird entfernt</p>
     */
    private void loescheSpaltenFilter()
    {
        // With all filter values removed, the filter strategy no longer narrows the rows and the
        // filter row shows empty fields.
        _natTableRowHeaderLayerFilter.getFilterRowDataLayer().getFilterRowDataProvider().clearAllFilters();
    }

    /** 
     * <p>Die Tabelle wird zum Anfang gescrollt</p>
     */
    public void scrolleZumAnfang()
    {
        try
        {
            // Row 0 is the first row of the filtered and sorted view. Exceptions from the command
            // are logged as a warning and not passed on.
            _natTable.doCommand(new ShowRowInViewportCommand(0));
        } catch (Exception e)
        {
            Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de", "Fehler beim Scrollen zum Anfang der Tabelle passiert!", e);
        }
    }

    /** 
     * <p>Die Tabelle wird zum Ende gescrollt</p>
     */
    public void scrolleZumEnde()
    {
        try
        {
            // The target is the last row of the filtered list. With no rows the index is -1, and
            // an exception from the command is only logged as a warning.
            _natTable.doCommand(new ShowRowInViewportCommand(_listeZeilenSortiertGefiltert.size() - 1));
        } catch (Exception e)
        {
            Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.de", "Fehler beim Scrollen zum Ende der Tabelle passiert!", e);
        }
    }

    public void setCsvTrennzeichen(String csvTrennzeichen)
    {
        _csvTrennzeichen = csvTrennzeichen;
    }

    /**
     * <p>Beschreibung einer dargestellten Spalte für den Export</p>
     */
    private static class Spalte
    {
        /**
         * Stands for the row number column. The exports compare by identity, so only this instance
         * produces numbers. Its empty name gives an empty heading.
         */
        static final Spalte SPALTE_ZEILEN_NUMMERIERUNG = new Spalte("", -1, 0);
        private final String _name;
        private final int _index;
        private final int _position;
        private final SortDirectionEnum _sortDirection;
        private final int _sortOrder;

        Spalte(String name, int index, int position)
        {
            // Columns built this way are treated as unsorted.
            this(name, index, position, SortDirectionEnum.NONE, -1);
        }

        public Spalte(String name, int index, int position, SortDirectionEnum sortDirection, int sortOrder)
        {
            _name = name;
            _index = index;
            _position = position;
            _sortDirection = sortDirection;
            _sortOrder = sortOrder;
        }

        /**
         * Example: name "Typ", ascending, sort order 1 gives "Typ (sort2 <)" in CSV and "Typ
         * (sort2 &lt;)" in HTML. Sort order 0 adds no number, giving "Typ (sort <)", and an
         * unsorted column gives just "Typ".
         */
        String getSpaltenUeberschrift(ExportFormat format)
        {
            String order;
            if (_sortOrder > 0)
            {
                order = String.format("%s", _sortOrder + 1);
            } else
            {
                order = "";
            }
            switch (_sortDirection)
            {
                case ASC:
                    // HTML gets the entity so that the marker is not read as the start of a tag in
                    // the exported page.
                    if (format.equals(ExportFormat.html))
                    {
                        return String.format("%s (sort%s %s)", _name, order, "&lt;");
                    } else
                    {
                        return String.format("%s (sort%s %s)", _name, order, "<");
                    }
                case DESC:
                    if (format.equals(ExportFormat.html))
                    {
                        return String.format("%s (sort%s %s)", _name, order, "&gt;");
                    } else
                    {
                        return String.format("%s (sort%s %s)", _name, order, ">");
                    }
                case NONE:
                    return _name;
                default:
                    return _name;
            }
        }
    }

}

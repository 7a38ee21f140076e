/*
 * Shows rows of Zeile objects in a NatTable grid and exports them as CSV, HTML or Excel. Rows pass
 * through a Glazed Lists chain: a thread-safe event list, a SortedList driven by the column header
 * sort model, and a FilterList. The table body, the filter row and the static filters (source
 * filter and change display) all work on that FilterList. Columns, titles and export file names
 * come from the ITabellenInfo, while TabellenEinstellungen values are read when needed and pushed
 * in through einstellungGeaendert. initTabelle must build the lists and layers before anything
 * else uses them, and a dispose listener on the table unregisters the settings listener and
 * disposes the lists.
 */
package de.elbeto.buv.plugin.gtm.tabellen.guitab;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TransformedList;
import ca.odell.glazedlists.matchers.Matcher;

import de.elbeto.buv.elbeto.lib.aktionen.StandardAktionen;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.ITabellenInfo;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenAktionen;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenAktionen.Aktion;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenAktionen.ExportFormat;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenEinstellungen;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenEinstellungen.Att;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenFilter;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenSpalte;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TitelZeileExcel;
import de.elbeto.buv.plugin.gtm.tabellen.model.DatenStatus;
import de.elbeto.buv.plugin.gtm.tabellen.model.WertDaten;
import de.elbeto.buv.plugin.gtm.tabellen.model.Zeile;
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
 * Registered as settings listener in the constructor; each setting change arrives through
 * einstellungGeaendert and is applied to this table.
 */
public class TabellenVew implements TabellenEinstellungen.IEinstellungenListener {
    /**
     * Separator for the CSV export, a semicolon unless setCsvTrennzeichen changes it; it is
     * appended after every cell, so each CSV line ends with it.
     */
    private String _csvTrennzeichen = ";";
    private final ITabellenInfo _tabInfo;
    private final TabellenEinstellungen _einstellungen;
    /**
     * Static filter for the change display, built once in the constructor from the filtered list
     * and the criteria and comparison columns of the table info; setzeAenderungdarstellung adds or
     * removes it.
     */
    private final Matcher<Zeile> _matcherAenderungsdarstellung;
    /**
     * Source filter set through setzeFilter; null means none, and when set its name and info
     * appear in the export header.
     */
    private TabellenFilter _filter;
    /**
     * Base of the list chain, holding rows in insertion order; row limiting and clearing work on
     * this list.
     */
    private TransformedList<Zeile, Zeile> _listeZeilen;
    /**
     * Sorted view of the rows; the GlazedListsSortModel of the column header sets its comparator
     * when the user sorts.
     */
    private SortedList<Zeile> _listeZeilenSortiert;
    /**
     * Sorted and filtered rows that the table body shows and the exports iterate; column filters
     * and static filters act on it.
     */
    private FilterList<Zeile> _listeZeilenSortiertGefiltert;
    private NatTable _natTable;
    /**
     * Grid used to map on-screen column positions to column indexes when collecting the exported
     * columns.
     */
    private GridLayer _natTableGridLayer;
    private DefaultBodyLayerStack _natTableBodyLayerStack;
    private DefaultColumnHeaderDataLayer _natTableColumnHeaderDataLayer;
    /**
     * Holds the sort model whose direction and rank per column go into the export headings.
     */
    private SortHeaderLayer<Zeile> _natTableColumnHeaderLayerSort;
    /**
     * Applies the filter row text and the static matchers to the filtered list.
     */
    private DefaultGlazedListsStaticFilterStrategy<Zeile> _natTableFilterStrategy;
    /**
     * Column header with the filter row; its data provider holds the typed filter values by column
     * index.
     */
    private FilterRowHeaderComposite<Zeile> _natTableRowHeaderLayerFilter;

    /**
     * The order matters: the change display matcher needs the filtered list that initTabelle
     * creates, and the call to einstellungGeaendert(Aenderungsdarstellung) then adds that matcher
     * as static filter if the setting is on.
     */
    public TabellenVew(Composite parent, ITabellenInfo tabInfo, TabellenEinstellungen einstellungen) {
        _tabInfo = tabInfo;
        _einstellungen = einstellungen;
        // The listener registry belongs to the class, not to the settings instance, so the dispose
        // listener below must remove this view again.
        TabellenEinstellungen.addEinstellungenListener(this);

        initTabelle(parent);
        _matcherAenderungsdarstellung = new MatcherAenderungsdarstellung(_listeZeilenSortiertGefiltert,
                _tabInfo.getAenderungsdarstellungSpaltenKriterien(),
                _tabInfo.getAenderungsdarstellungSpaltenZumVergleich());
        einstellungGeaendert(TabellenEinstellungen.Att.Aenderungsdarstellung);

        // When the table widget is disposed, it stops reacting to setting changes and releases the
        // list chain, whose views listen to their sources.
        _natTable.addDisposeListener(e -> {
            TabellenEinstellungen.removeEinstellungenListener(TabellenVew.this);

            _listeZeilen.dispose();
            _listeZeilenSortiert.dispose();
            _listeZeilenSortiertGefiltert.dispose();
        });
    }

    /**
     * Redraws the table, so values read from the settings while painting, such as unit display or
     * the row header column count, take effect.
     */
    public void aktualisiereTabelle() {
        _natTable.refresh();
    }

    /**
     * Runs a table action chosen by the user; actions without a case here do nothing.
     */
    public void ausfuehrenAktion(TabellenAktionen.Aktion aktion) {
        switch (aktion) {
        case ExportCsv:
            ausfuehrenAktionExportCsvHtml(aktion);
            break;

        case ExportHtml:
            ausfuehrenAktionExportCsvHtml(aktion);
            break;

        case ExportExcel: {
            // Goes through the exporter registered in konfiguriereTabellenExport, the same path
            // the Ctrl-O key binding takes.
            _natTable.doCommand(new ExportCommand(_natTable.getConfigRegistry(), _natTable.getShell()));
            break;
        }
        case Drucken: {
            _natTable.doCommand(new PrintCommand(_natTable.getConfigRegistry(), _natTable.getShell()));
            break;
        }
        case Suchen:
            new SearchAction().run(_natTable, null);
            break;

        case DarstellungZuruecksetzen: {
            loescheSpaltenFilter(); // Filter löschen, um alle Zeilen zu sehen

            // Sortierung löschen
            _natTable.doCommand(new SortColumnCommand(_natTableColumnHeaderLayerSort, 0, SortDirectionEnum.NONE));

            // Anordnung der Spalten zurücksetzen und alle Spalten einblenden
            _natTableBodyLayerStack.getColumnReorderLayer().resetReorder();
            // Resetting the reorder alone would leave hidden columns hidden, so all columns are
            // shown again as well.
            _natTable.doCommand(new ShowAllColumnsCommand());
            break;
        }

        case LoeschenDaten:
            // Rows are removed only after the user confirms the dialog.
            if (MessageDialog.openConfirm(_natTable.getShell(), "Daten löschen",
                    "Sollen alle Daten der Tabelle gelöscht werden?")) {
                loescheAlleZeilen();
            }
            break;

        case ScrollenZumAnfang:
            scrolleZumAnfang();
            break;

        case ScrollenZumEnde:
            scrolleZumEnde();
            break;

        case Info:
            // The format has thirteen placeholders, one per text below; the first text is followed
            // by a blank line and acts as heading.
            MessageDialog.openInformation(_natTable.getShell(),
                    // @formatter:off
                    "Information", String.format("%s%n%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s",
                            // @formatter:on
                            "Funktionalität der Tabelle", "... Suche: Ctrl-F", "... Export in Excel: Ctrl-O",
                            "... Drucken: Ctrl-P",
                            "... Sortierung einer Spalte: Mausklick auf einer Spaltenüberschrift",
                            "... Sortierung mehrerer Spalten: Alt-Mausklick auf Spaltenüberschriften",
                            "... Filter: Filterfeld unter der Spaltenüberschrift",
                            "... Spalten-Kontextmenü: über Spaltenüberschriften",
                            "... Neue Anordnung der Spalten: Mausklick auf eine Spaltenüberschrift und Ziehen",
                            "... Selektion einer Reihe: Mausklick auf eine Reihenüberschrift",
                            "... Selektion eines Bereichs von Zellen: Mausklick auf eine Celle und Ziehen",
                            "... Selektion erweitern: Ctrl und Shift", "... Kopieren der Selektion in die Zwischenablage: Ctrl-C"));
            break;

        default:
            break;
        }
    }

    /**
     * Exports the sorted and filtered rows to a file the user picks, as CSV or HTML, and then
     * opens it. Any action other than ExportCsv or ExportHtml leads to an error message and no
     * file.
     */
    private void ausfuehrenAktionExportCsvHtml(TabellenAktionen.Aktion aktion) {
        // Formatauswahl
        TabellenAktionen.ExportFormat format = null;
        if (aktion.equals(Aktion.ExportCsv)) {
            format = ExportFormat.csv;
        } else if (aktion.equals(Aktion.ExportHtml)) {
            format = ExportFormat.html;
        }

        Shell shell = _natTable.getShell();
        if (format == null) {
            // keine korrekte Aktion für den Export
            MessageDialog.openError(shell, "Fehler",
                    String.format("Export wird nicht durchgeführt - unbekanntes Format <%s>", aktion._txt));
            return;
        }

        // Datei dialog
        FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
        // The dialog filters on the extension of the chosen format and proposes the file name from
        // the table info.
        fileDialog.setFilterExtensions(new String[] { String.format("*.%s", format) });
        fileDialog.setFileName(_tabInfo.getExportDateiName());
        fileDialog.setText(aktion._info);
        // open returns null when the user cancels, and then nothing is written.
        String datei = fileDialog.open();
        if (datei != null) {
            // The export methods write their collected lines to the file whenever more than this
            // many are buffered, so a large table is never held completely as text.
            int max = 1000; // nach Anzahl Zeilen kommt ein write file
            // Zeichenkodierung ISO-8859-1
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    Files.newOutputStream(new File(datei).toPath(), StandardOpenOption.CREATE,
                            StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE),
                    StandardCharsets.ISO_8859_1))) {
                // The file is created or truncated and written as ISO-8859-1, so characters
                // outside that charset are replaced by the writer. try-with-resources closes the
                // writer before the file is opened below.
                if (format.equals(ExportFormat.html)) {
                    if (!exportiereHtml(writer, max)) {
                        // A false result is turned into an exception so that both formats share
                        // the logging and error dialog below; the file may already hold part of
                        // the data then.
                        throw new Exception("Fehler beim html-Export passiert.");
                    }
                } else {
                    if (!exportiereCsv(writer, max)) {
                        throw new Exception("Fehler beim csv-Export passiert.");
                    }
                }
            } catch (Exception e) {
                Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.tabellen",
                        String.format("Datei <%s> konnte nicht erstellt werden", datei), e);
                MessageDialog.openError(shell, "Fehler", String.format("Datei <%s> konnte nicht erstellt werden", datei));
                return;
            }
            // Datei im Standard Programm öffnen
            StandardAktionen.aufrufenStandardWindowsAktionFuerDatei(1, datei, false,
                    format.name(), "");
        }
    }

    /**
     * Fügt der Tabelle eine neue Zeile hinzu.
     *
     * @param zeile Neu einzufügende Zeile
     */
    public void einfuegenNeueZeile(Zeile zeile) {
        // The row is added through the filtered list, which passes it down to the base list; it
        // shows only if it passes the current filters, and its place follows the current sort.
        _listeZeilenSortiertGefiltert.add(zeile);

        // With a row limit, each insert is followed by dropping the oldest rows beyond the limit.
        loescheUeberfluessigeZeilen();
        // The setting value is cast to Boolean, so it must be stored as one.
        if ((Boolean) _einstellungen.get(TabellenEinstellungen.Att.ZumEndeScrollen)) {
            scrolleZumEnde();
        }
    }

    @Override
    public void einstellungGeaendert(TabellenEinstellungen.Att att) {
        Object wert = _einstellungen.get(att);
        switch (att) {
        case MaxAnzahlZeilen:
            loescheUeberfluessigeZeilen();
            break;

        case Aenderungsdarstellung:
            setzeAenderungdarstellung();
            break;

        case FilterZeile: {
            boolean filterZeileEinblenden = (Boolean) wert;
            if (!filterZeileEinblenden) {
                loescheSpaltenFilter(); // Filter löschen, sonst bleiben diese im Hintergrund aktiv
            }
            _natTableRowHeaderLayerFilter.setFilterRowVisible(filterZeileEinblenden);
            break;
        }
        case ZeilenNummerierung:
            // Row numbering and unit display are read while painting, so a refresh is enough.
            aktualisiereTabelle();
            break;

        case WerteMitEinheit:
            aktualisiereTabelle();
            break;

        case ZumEndeScrollen: {
            boolean zumEndeScrollen = (Boolean) wert;
            if (zumEndeScrollen) {
                scrolleZumEnde();
            }
            break;
        }
        default:
            Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.tabellen",
                    String.format("Unbekannte Einstellung <%s>", att._txt));
            break;
        }
    }

    /**
     * Writes the CSV export: title lines from the table info, one line per applied filter or
     * setting plus a separator-only spacer line, the heading line, then one line per sorted and
     * filtered row. Returns false and logs when writing fails.
     */
    private boolean exportiereCsv(BufferedWriter writer, int max) {
        List<String> dateiZeilen = new ArrayList<>();
        dateiZeilen.addAll(_tabInfo.getExportTitelZeilenCsv(_csvTrennzeichen)); // Titelzeilen und zusätzliche Angaben
        List<List<String>> zusatzInfo = getExportZusatzInfo(); // Filterzeile, Quellefilter, Änderungsfilter,
                                                               // Zeilenbegrenzung
        if (!zusatzInfo.isEmpty()) {
            // The leading separator keeps info rows aligned with the data when the first column
            // holds row numbers. Example with separator ; and numbering on: the row Filter, Quelle
            // (x) becomes ;Filter;Quelle (x);;
            boolean zeilenNummerierung = (Boolean) _einstellungen.get(Att.ZeilenNummerierung);
            for (List<String> zeile : zusatzInfo) {
                StringBuilder txt = new StringBuilder();
                if (zeilenNummerierung) {
                    txt.append(_csvTrennzeichen); // Abstand in der ersten Spalte, gibt noch keine ZeilenNummerierung
                }
                for (String zelle : zeile) {
                    txt.append(String.format("%s%s", zelle, _csvTrennzeichen));
                }
                txt.append(_csvTrennzeichen); // Abstand für die letzte Spalte
                dateiZeilen.add(txt.toString());
            }
            dateiZeilen.add(_csvTrennzeichen); // leere Zeile als Abstand
        }
        // Spaltenüberschriften
        List<Spalte> listeSpalten = getSpaltenDargestellt();
        {
            // Heading line in screen order, each heading followed by the separator and carrying
            // its sort marker when the column is sorted.
            StringBuilder txt = new StringBuilder();
            for (Spalte spalte : listeSpalten) {
                txt.append(String.format("%s%s", spalte.getSpaltenUeberschrift(ExportFormat.csv), _csvTrennzeichen));
            }
            dateiZeilen.add(txt.toString());
        }

        try {
            // Alle Daten exportieren
            _listeZeilenSortiertGefiltert.getReadWriteLock().writeLock().lock();
            // The write lock on the filtered list is held for the whole loop, so rows are not
            // added, removed or re-sorted while they are written; finally releases it even when
            // writing fails.
            int zeilenNr = 1;
            for (Zeile tabZeile : _listeZeilenSortiertGefiltert) {
                StringBuilder tabZeileTxt = new StringBuilder();
                for (Spalte spalte : listeSpalten) {
                    if (spalte == Spalte.SPALTE_ZEILEN_NUMMERIERUNG) {
                        // Row numbers count the exported rows from 1 in sorted and filtered order.
                        tabZeileTxt.append(String.format("%s%s", zeilenNr, _csvTrennzeichen));
                    } else {
                        // Values are looked up by column name and formatted as on screen, with or
                        // without unit.
                        tabZeileTxt.append(String.format("%s%s", getWertDarstellung(tabZeile.getWertDaten(spalte._name)),
                                _csvTrennzeichen));
                    }
                }
                zeilenNr++;
                dateiZeilen.add(tabZeileTxt.toString());

                // Example with max 1000: once the buffer holds 1001 lines, all of them are written
                // and the buffer starts empty again.
                if (dateiZeilen.size() > max) {
                    // früher schreiben, um nicht alle Daten im speicher zu haben
                    for (String zeile : dateiZeilen) {
                        writer.append(zeile);
                        writer.newLine();
                    }
                    dateiZeilen.clear();
                }
            }
            // restliche Daten schreiben
            for (String zeile : dateiZeilen) {
                writer.append(zeile);
                writer.newLine();
            }
            dateiZeilen.clear();
            return true;
        } catch (Exception e) {
            Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.tabellen", "Fehler beim Export im csv-Format.", e);
            return false;
        } finally {
            _listeZeilenSortiertGefiltert.getReadWriteLock().writeLock().unlock();
        }
    }

    /**
     * Writes the HTML export with the same structure as the CSV export: a style block, title
     * lines, a table of applied filters and settings, then one table with the heading row and one
     * row per sorted and filtered row. Cell values and info texts go through maskiereHtml;
     * headings come from getSpaltenUeberschrift, which writes the sort arrow as an entity.
     */
    private boolean exportiereHtml(BufferedWriter writer, int max) {
        List<String> dateiZeilen = new ArrayList<>();
        dateiZeilen.add("<html lang=de>");
        dateiZeilen.add("<head>");
        dateiZeilen.add("<title></title>");

        // eigener Style
        dateiZeilen.add(String.format("%s%s%s%s%s%s%s%s%s%s%s%s",
                "<style type=\"text/css\">body {font-family: Arial, Helvetica, sans-serif;color: #555555;} ",
                "h1 { font-size: 1.5em;  background: #CCCCCC;border-top: 2px solid #222222;  ",
                "border-bottom: 2px solid #222222;} ",
                "p {line-height: 1.5em;margin-top: 3pt;margin-bottom: 3pt;letter-spacing: 0.0mm;",
                "padding-left: 0;padding-right: 5px;word-spacing: 0.8mm;}",
                "div {font-size: 8pt;line-height: 1.5em;letter-spacing: 0.0mm;",
                "padding-left: 0;padding-right: 5px;word-spacing: 0.8mm;}",
                "table { border-collapse: collapse; border: none; width: auto; ",
                "text-align: left;vertical-align: top;  }",
                "td, th { font-size: 8pt;margin-top: 3pt;margin-bottom: 3pt;letter-spacing: 0.0mm;",
                "padding-left: 5px;padding-right: 5px;word-spacing: 0.8mm;",
                "border-collapse: collapse; border: thin solid; } "));
        // zusätzlicher Style für Filter und Datenstatus
        dateiZeilen.add(String.format("table th.%s{background-color: %s; }",
                "ROW_FILTER",
                TabellenAktionen.colorToHex(TabThemeExtension.FARBE_FILTER)));
        // One CSS rule per data status gives rows the color of their status, matched through the
        // class attribute written on each data row below.
        for (DatenStatus status : DatenStatus.values()) {
            dateiZeilen.add(String.format("table tr.%s{background-color: %s; }", status.name(), status.toHex()));
        }
        dateiZeilen.add("</style>");
        dateiZeilen.add("</head>");
        dateiZeilen.add("<body>");
        dateiZeilen.addAll(_tabInfo.getExportTitelZeilenHtml()); // Titelzeilen und zusätzliche Angaben
        List<List<String>> zusatzInfo = getExportZusatzInfo(); // Filterzeile, Quellefilter, Änderungsfilter,
                                                               // Zeilenbegrenzung
        if (!zusatzInfo.isEmpty()) {
            dateiZeilen.add("<table>");
            for (List<String> zeile : zusatzInfo) {
                dateiZeilen.add("<tr>");
                StringBuilder txt = new StringBuilder();
                for (String zelle : zeile) {
                    // Info rows use header cells, so the ROW_FILTER-free th style sets them apart
                    // from data cells.
                    txt.append(String.format("<th>%s</th>", maskiereHtml(zelle)));
                }
                dateiZeilen.add(txt.toString());
                dateiZeilen.add("</tr>");
            }
            dateiZeilen.add("</table>");
            dateiZeilen.add("<br/>"); // leere Zeile als Abstand
        }
        dateiZeilen.add("<table>");

        // Spaltenüberschriften ausgeben
        List<Spalte> listeSpalten = getSpaltenDargestellt();
        dateiZeilen.add("<tr>");
        {
            StringBuilder txt = new StringBuilder();
            for (Spalte spalte : listeSpalten) {
                txt.append(String.format("<th>%s</th>", spalte.getSpaltenUeberschrift(ExportFormat.html)));
            }
            dateiZeilen.add(txt.toString());
        }
        dateiZeilen.add("</tr>");

        try {
            // Alle Daten exportieren
            _listeZeilenSortiertGefiltert.getReadWriteLock().writeLock().lock();
            int zeilenNr = 1;
            for (Zeile tabZeile : _listeZeilenSortiertGefiltert) {
                // The class is the status name, linking the row to the status color rule in the
                // style block.
                dateiZeilen.add(String.format("<tr class= \"%s\">", tabZeile.getStatus().name()));
                StringBuilder tabZeileTxt = new StringBuilder();
                for (Spalte spalte : listeSpalten) {
                    if (spalte == Spalte.SPALTE_ZEILEN_NUMMERIERUNG) {
                        tabZeileTxt.append(String.format("<td>%s</td>", zeilenNr));
                    } else {
                        tabZeileTxt.append(String.format("<td>%s</td>",
                                maskiereHtml(getWertDarstellung(tabZeile.getWertDaten(spalte._name)))));
                    }
                }
                zeilenNr++;
                dateiZeilen.add(tabZeileTxt.toString());
                dateiZeilen.add("</tr>");
                // The buffer is flushed only after a complete row including its closing tag, so a
                // row is never split between two writes.
                if (dateiZeilen.size() > max) {
                    // früher schreiben, um nicht alle Daten im speicher zu haben
                    for (String zeile : dateiZeilen) {
                        writer.append(zeile);
                        writer.newLine();
                    }
                    dateiZeilen.clear();
                }
            }

            // Closing tags are added after the loop, so they go out with the final write.
            dateiZeilen.add("</table>");
            dateiZeilen.add("</body>");
            dateiZeilen.add("</html>");

            // restliche Daten schreiben
            for (String zeile : dateiZeilen) {
                writer.append(zeile);
                writer.newLine();
            }
            dateiZeilen.clear();
            return true;
        } catch (Exception e) {
            Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.tabellen", "Fehler beim Export im html-Format.", e);
            return false;
        } finally {
            _listeZeilenSortiertGefiltert.getReadWriteLock().writeLock().unlock();
        }
    }

    /**
     * Maskiert HTML-Sonderzeichen eines Wertes für den html-Export.
     */
    private static String maskiereHtml(Object wert) {
        // & is replaced first, so the entities added for <, > and " are not escaped a second time.
        // For example a<b&c becomes a&lt;b&amp;c. A null value is written as the text null.
        return String.valueOf(wert).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    public String getCsvTrennzeichen() {
        return _csvTrennzeichen;
    }

    /**
     * Ermittelt Informationen zu den angewandten Filtern und Einstellungen für den Export.
     *
     * @return Liste von Zeilen mit jeweils Bezeichnung und Beschreibung eines Filters bzw. einer Einstellung
     */
    private List<List<String>> getExportZusatzInfo() {
        // Rows come in a fixed order: column filter, source filter, change display, row limit,
        // each with a label and a description. A section is left out when it does not apply, so
        // the list is empty when no filter, change display or limit is active.
        List<List<String>> exporZusatzInfo = new ArrayList<>();

        {
            // Filter im Kopf der Spalten
            String spaltenFilter = getSpaltenFilterInfo();
            if (!spaltenFilter.isEmpty()) {
                List<String> info = new ArrayList<>();
                info.add("Spalten-Filter");
                info.add(spaltenFilter);
                exporZusatzInfo.add(info);
            }
        }
        // Quellenfilter
        if (_filter != null) {
            List<String> info = new ArrayList<>();
            info.add("Filter");
            info.add(String.format("%s (%s)", _filter.getName(), _filter.getInfo()));
            exporZusatzInfo.add(info);
        }
        // Änderungsdarstellung
        if ((Boolean) _einstellungen.get(TabellenEinstellungen.Att.Aenderungsdarstellung)) {
            List<String> info = new ArrayList<>();
            info.add("Änderungsdarstellung");
            info.add("eingeschaltet");
            exporZusatzInfo.add(info);
        }
        // Zeilenbegrenzung
        if (_einstellungen.istAnzahlZeilenBegrenzt()) {
            List<String> info = new ArrayList<>();
            info.add("Maximale Zeilenzahl");
            // The limit is written with toString of the stored setting value.
            info.add(_einstellungen.get(TabellenEinstellungen.Att.MaxAnzahlZeilen).toString());
            exporZusatzInfo.add(info);
        }

        return exporZusatzInfo;
    }

    /**
     * Column definitions from the table info; their list index is the column index used by the
     * data and header providers.
     */
    private List<TabellenSpalte> getSpalten() {
        return _tabInfo.getTabellenSpalten();
    }

    /**
     * Collects the shown columns in screen order with their sort state. Each returned Spalte
     * carries the column index used to read values and the sort direction and rank used in its
     * heading.
     */
    private List<Spalte> getSpaltenDargestellt() {
        List<Spalte> listeSpalten = new ArrayList<>();
        int iStart = 0;
        if ((Boolean) _einstellungen.get(TabellenEinstellungen.Att.ZeilenNummerierung)) {
            // Zeilennr dazu
            listeSpalten.add(Spalte.SPALTE_ZEILEN_NUMMERIERUNG); // stand fix auf erster Spalte
            iStart++;
        }
        // When row numbering is on, position 0 of the grid is the row-header column, so the loop
        // starts at 1. Positions follow the current on-screen order after drag-reordering. Hidden
        // columns have no position and are not exported. The viewport is turned off meanwhile, so that
        // columns scrolled out of view count too.
        _natTable.doCommand(new TurnViewportOffCommand());
        for (int col = iStart; col < _natTableGridLayer.getColumnCount(); col++) {
            // die aktuelle Position einer Spalte kann sich geändert haben, daher muss die Position erst ermittelt
            // werden
            int index = _natTableGridLayer.getColumnIndexByPosition(col);
            // The header text is kept as the column name, and the exports look up row values with
            // it.
            String name = _natTableColumnHeaderDataLayer.getDataValue(index, 0).toString();
            SortDirectionEnum sortDirection = _natTableColumnHeaderLayerSort.getSortModel()
                    .getSortDirection(index);
            // Rank of the column among the sorted columns; getSpaltenUeberschrift turns it into a
            // number.
            int sortOrder = _natTableColumnHeaderLayerSort.getSortModel().getSortOrder(index);
            listeSpalten.add(new Spalte(name, index, col, sortDirection, sortOrder));
        }
        _natTable.doCommand(new TurnViewportOnCommand());

        return listeSpalten;
    }

    /**
     * Ermittelt einen Text zur Information, welche Spaltenwerte gefiltert sind.
     *
     * @return Text mit den Spaltenfiltern oder leerer Text
     */
    private String getSpaltenFilterInfo() {
        // Builds one name=value pair per filtered column, each followed by a space. Example: the
        // filter abc on column index 2 named Quelle gives Quelle=abc followed by a space. Columns
        // are visited by index, so the text follows definition order, not screen order.
        StringBuilder filterTxt = new StringBuilder();
        Map<Integer, Object> map = _natTableRowHeaderLayerFilter.getFilterRowDataLayer().getFilterRowDataProvider()
                .getFilterIndexToObjectMap();
        if (!map.isEmpty()) {
            for (int i = 0; i < getSpalten().size(); i++) {
                Object filter = map.get(i);
                if (filter != null) {
                    filterTxt.append(String.format("%s=%s ", getSpalten().get(i).getName(), filter));
                }
            }
        }
        return filterTxt.toString();
    }

    /**
     * Turns a cell value into the text shown and exported. WertDaten becomes its formatted value,
     * followed by a space and its unit when WerteMitEinheit is on, so 12.5 with unit V gives 12.5
     * V; null becomes an empty string; any other object is returned unchanged. The display
     * converter, the filter accessor and both file exports use it, so filtering works on what the
     * user sees.
     */
    private Object getWertDarstellung(Object data) {
        if (data instanceof WertDaten<?>) {
            WertDaten<?> wert = (WertDaten<?>) data;
            if ((Boolean) _einstellungen.get(TabellenEinstellungen.Att.WerteMitEinheit)) {
                return String.format("%s %s", wert.getWertFormatiert(), wert.getEinheit());
            } else {
                return wert.getWertFormatiert();
            }
        }
        return (data != null) ? data : "";
    }

    /**
     * Builds the list chain and the NatTable layers: body with selection and copy, column header
     * with sorting, filter row, row header for numbering and corner, all joined in a grid.
     * Configurations are added before configure is called, since the table is created without auto
     * configuration.
     */
    private void initTabelle(Composite parent) {
        // Rows enter through a plain event list wrapped thread-safe, then pass sorting and
        // filtering; the body shows the last list in the chain.
        EventList<Zeile> eventList = GlazedLists.eventList(new ArrayList<Zeile>());
        _listeZeilen = GlazedLists.threadSafeList(eventList);
        // A null comparator leaves rows in source order until the user sorts a column.
        _listeZeilenSortiert = new SortedList<>(_listeZeilen, null);
        _listeZeilenSortiertGefiltert = new FilterList<>(_listeZeilenSortiert);

        // Body
        IColumnPropertyAccessor<Zeile> tabColumnDataProvider = new TabColumnDataProvider(getSpalten());
        ListDataProvider<Zeile> bodyDataProvider = new ListDataProvider<>(_listeZeilenSortiertGefiltert,
                tabColumnDataProvider);
        DataLayer bodyDataLayer = new DataLayer(bodyDataProvider);
        // Forwards list change events to the body layers, so the table updates when rows change.
        GlazedListsEventLayer<Zeile> glazedListsEventLayer = new GlazedListsEventLayer<>(bodyDataLayer,
                _listeZeilenSortiertGefiltert);
        _natTableBodyLayerStack = new DefaultBodyLayerStack(glazedListsEventLayer);
        // Kopieren der Daten erlauben
        CopyDataCommandHandler copyCommand = new CopyDataCommandHandler(_natTableBodyLayerStack.getSelectionLayer());
        // Copies converted display text, so clipboard content matches the screen including units.
        copyCommand.setCopyFormattedText(true);
        _natTableBodyLayerStack.registerCommandHandler(copyCommand);

        ConfigRegistry configRegistry = new ConfigRegistry();

        // Spaltenüberschriften
        IDataProvider tabColumnProvider = new TabColumnProvider(getSpalten());
        _natTableColumnHeaderDataLayer = new DefaultColumnHeaderDataLayer(tabColumnProvider);
        ColumnHeaderLayer columnHeaderLayer = new ColumnHeaderLayer(_natTableColumnHeaderDataLayer,
                _natTableBodyLayerStack, _natTableBodyLayerStack.getSelectionLayer());
        // The sort model works on the SortedList, below the FilterList, so sorting applies before
        // filtering. false turns off the layer's default sort configuration;
        // SingleClickSortConfiguration is added later instead.
        _natTableColumnHeaderLayerSort = new SortHeaderLayer<>(columnHeaderLayer,
                new GlazedListsSortModel<>(_listeZeilenSortiert, tabColumnDataProvider, configRegistry,
                        _natTableColumnHeaderDataLayer),
                false);

        // Spaltenfilter
        IColumnPropertyAccessor<Zeile> tabColumnDataProviderForFilter = new TabColumnDataProvider(getSpalten()) {
            /**
             * Wandelt einen Wert einer Spalte in seine Darstellung fürs Filtern um.
             */
            @Override
            public Object getDataValue(Zeile zeile, int columnIndex) {
                // Filtering compares against the display text, including the unit when shown,
                // rather than the raw value.
                Object data = super.getDataValue(zeile, columnIndex);
                return TabellenVew.this.getWertDarstellung(data);
            }

        };
        _natTableFilterStrategy = new DefaultGlazedListsStaticFilterStrategy<>(_listeZeilenSortiertGefiltert,
                tabColumnDataProviderForFilter, configRegistry);
        _natTableRowHeaderLayerFilter = new FilterRowHeaderComposite<>(_natTableFilterStrategy,
                _natTableColumnHeaderLayerSort, tabColumnProvider, configRegistry);
        // Initial visibility comes from the settings; later changes go through
        // einstellungGeaendert.
        _natTableRowHeaderLayerFilter
                .setFilterRowVisible((Boolean) _einstellungen.get(TabellenEinstellungen.Att.FilterZeile));
        // Standard mit regulären Ausdrücken
        for (int i = 0; i < 100; i++) {
            // Labels FILTER_COLUMN_0 to FILTER_COLUMN_99 get regular expression matching, so
            // columns with an index of 100 or more keep the default matching mode.
            configRegistry.registerConfigAttribute(FilterRowConfigAttributes.TEXT_MATCHING_MODE,
                    TextMatchingMode.REGULAR_EXPRESSION, DisplayMode.NORMAL, "FILTER_COLUMN_" + i);
            // Regulärer Ausdruck standardmäßig nach dem Muster <code>.*Text in der Zelle.*</code>
            configRegistry.registerConfigAttribute(FilterRowConfigAttributes.FILTER_DISPLAY_CONVERTER,
                    new DefaultDisplayConverter() {
                        @Override
                        public Object canonicalToDisplayValue(Object sourceValue) {
                            // With this conversion the text typed into a filter cell becomes a
                            // pattern around it: typing Fehl gives .*Fehl.*, which matches a cell
                            // showing Kein Fehler.
                            Object txt = super.canonicalToDisplayValue(sourceValue);
                            return String.format(".*%s.*", txt);
                        }

                        @Override
                        public Object displayToCanonicalValue(Object destinationValue) {
                            return super.displayToCanonicalValue(destinationValue);
                        }
                    }, DisplayMode.NORMAL, "FILTER_COLUMN_" + i);
        }

        // Zeilenüberschriften = Zeilennummerierung
        DefaultRowHeaderDataProvider rowHeaderDataProvider = new DefaultRowHeaderDataProvider(bodyDataProvider) {
            @Override
            public int getColumnCount() {
                // Read on every call, so switching ZeilenNummerierung and refreshing shows or
                // removes the numbering column; with zero columns the row header takes no space.
                return ((Boolean) _einstellungen.get(TabellenEinstellungen.Att.ZeilenNummerierung)) ? 1 : 0;
            }
        };

        DefaultRowHeaderDataLayer rowHeaderDataLayer = new DefaultRowHeaderDataLayer(rowHeaderDataProvider);
        RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(rowHeaderDataLayer, _natTableBodyLayerStack,
                _natTableBodyLayerStack.getSelectionLayer());
        // Ecke
        DefaultCornerDataProvider cornerDataProvider = new DefaultCornerDataProvider(tabColumnProvider,
                rowHeaderDataProvider);
        DataLayer cornerDataLayer = new DataLayer(cornerDataProvider);
        CornerLayer cornerLayer = new CornerLayer(cornerDataLayer, rowHeaderLayer, _natTableRowHeaderLayerFilter) {
            @Override
            public ILayerCell getCellByPosition(int columnPosition, int rowPosition) {
                // Each corner position is returned as its own cell instead of the corner's default
                // cell.
                return new LayerCell(this, columnPosition, rowPosition);
            }
        };

        _natTableGridLayer = new GridLayer(_natTableBodyLayerStack, _natTableRowHeaderLayerFilter, rowHeaderLayer,
                cornerLayer);

        // false disables auto configuration; the configurations below take effect when configure
        // runs.
        _natTable = new NatTable(parent, _natTableGridLayer, false);
        _natTable.setConfigRegistry(configRegistry);

        DefaultNatTableStyleConfiguration defaultStyle = new DefaultNatTableStyleConfiguration();
        _natTable.addConfiguration(defaultStyle);

        AggregateConfigLabelAccumulator labelAccumulator = new AggregateConfigLabelAccumulator();
        labelAccumulator.add(new IConfigLabelAccumulator() {
            @Override
            public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
                // Maps the body row position to an index into the filtered list to find the row
                // object.
                int row = _natTableBodyLayerStack.getRowIndexByPosition(rowPosition);
                Zeile zeile = bodyDataProvider.getRowObject(row);
                // die Status-Namen verwenden als Label
                if (zeile.getStatus() != null) {
                    configLabels.addLabel(zeile.getStatus().name());
                }
            }
        });
        _natTableBodyLayerStack.setConfigLabelAccumulator(labelAccumulator);
        SimpleConfigLabelAccumulator lbFilter = new SimpleConfigLabelAccumulator("ROW_FILTER") {
            @Override
            public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
                // Filter cells holding a value get the ROW_FILTER label; the HTML export styles
                // header cells with the same filter color.
                if (_natTableRowHeaderLayerFilter.getFilterRowDataLayer().getDataValueByPosition(columnPosition,
                        rowPosition) != null) {
                    configLabels.addLabel("ROW_FILTER");
                }
            }

        };
        _natTableRowHeaderLayerFilter.getFilterRowDataLayer().setConfigLabelAccumulator(lbFilter);

        _natTable.addConfiguration(new SingleClickSortConfiguration());

        // ColumnLabelAccumulator gives each cell a COLUMN_ label with its column index, which the
        // display converters below are registered for.
        _natTableColumnHeaderDataLayer.setConfigLabelAccumulator(new ColumnLabelAccumulator());
        bodyDataLayer.setConfigLabelAccumulator(new ColumnLabelAccumulator());

        // Darstellung für Spalten
        _natTable.addConfiguration(new AbstractRegistryConfiguration() {
            @Override
            public void configureRegistry(IConfigRegistry configRegistry) {
                // Wert-Darstellung als kompletten String
                DisplayConverter converter = new DisplayConverter() {
                    @Override
                    public Object canonicalToDisplayValue(Object canonicalValue) {
                        // Every column shows its values through getWertDarstellung.
                        return getWertDarstellung(canonicalValue);
                    }

                    @Override
                    public Object displayToCanonicalValue(Object displayValue) {
                        // keine Rückumwandlung
                        return null;
                    }
                };

                // One registration per column of the table info, matching the COLUMN_ labels of
                // the body.
                for (int i = 0; i < getSpalten().size(); i++) {
                    configRegistry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER, converter,
                            DisplayMode.NORMAL, "COLUMN_" + i);
                }
            }
        });

        _natTable.addConfiguration(new DefaultSelectionStyleConfiguration());

        _natTable.addConfiguration(new HeaderMenuConfiguration(_natTable) {
            @Override
            protected PopupMenuBuilder createColumnHeaderMenu(NatTable natTable) {
                // Column header context menu with hiding a column, showing all columns and
                // managing saved table states.
                return new PopupMenuBuilder(natTable).withHideColumnMenuItem()
                        .withShowAllColumnsMenuItem().withStateManagerMenuItemProvider();
            }
        });
        // Default target of the Excel export: the Excel file name from the table info inside the
        // project output subfolder Export.
        String ordner = OrdnerEinstellungen.ermittleProjektAusgabenUnterOrdner("Export");//$NON-NLS-1$
        String datei = String.format("%s%s%s", ordner, File.separator, _tabInfo.getExportDateiNameExcel());
        konfiguriereTabellenExport(datei, "Tabelle", true);
        _natTable.configure();
        // Handles the dialog command that the state manager menu item sends to save and load table
        // states.
        _natTableGridLayer.registerCommandHandler(new DisplayPersistenceDialogCommandHandler(_natTable));

        ThemeConfiguration modernTheme = new ModernNatTableThemeConfiguration();
        // Adds the table's own styling on top of the modern theme.
        modernTheme.addThemeExtension(new TabThemeExtension());
        _natTable.setTheme(modernTheme);

        new NatTableContentTooltip(_natTable, GridRegion.COLUMN_HEADER) {
            @Override
            protected String getText(Event event) {
                // Header tooltips show the column info when the header text equals a column name,
                // otherwise the header text itself.
                String name = super.getText(event);
                for (TabellenSpalte spalte : getSpalten()) {
                    if (spalte.getName().equals(name)) {
                        return spalte.getInfo();
                    }
                }
                return name;
            }
        };
        _natTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    /**
     * Registers the Excel export: a MOD1+O key binding to the export action and an HSSF exporter
     * that writes title rows, applied filters and settings, and a frozen header area before the
     * table cells. With dateiAuswahlDialog the user picks the file starting from datei, otherwise
     * the file datei plus .xls is written.
     */
    private void konfiguriereTabellenExport(String datei, String tabName, boolean dateiAuswahlDialog) {
        _natTable.addConfiguration(new AbstractRegistryConfiguration() {
            @Override
            public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
                uiBindingRegistry.registerKeyBinding(new KeyEventMatcher(SWT.MOD1, 'o'), new ExportAction());
            }

            @Override
            public void configureRegistry(IConfigRegistry configRegistry) {
                IOutputStreamProvider provider;
                if (dateiAuswahlDialog) {
                    provider = new FileOutputStreamProvider(datei, new String[] { "Excel Workbook (*.xls)" },
                            new String[] { "*.xls" });
                } else {
                    provider = new FilePathOutputStreamProvider(String.format("%s.xls", datei));
                }
                PoiExcelExporter exporter = new HSSFExcelExporter(provider) {

                    @Override
                    public void exportLayerBegin(OutputStream outputStream, String layerName) throws IOException {
                        // The base call starts the sheet; the title rows below advance currentRow,
                        // so the table cells follow after them.
                        super.exportLayerBegin(outputStream, layerName);
                        // Exportfile Kopfinformationen schreiben: Überschriften, Angabe der Spaltenfilter

                        // Kopfzeile
                        List<TitelZeileExcel> titel = TabellenVew.this._tabInfo.getExportTitelZeilenExcel();
                        // Filter, Quellefilter, Änderungsfilter, Zeilenbegrenzung
                        List<List<String>> zusatzInfo = getExportZusatzInfo();
                        // Info rows are shifted one cell right when row numbering is on, and an
                        // empty text row follows them as spacer.
                        if (!zusatzInfo.isEmpty()) {
                            boolean zeilenNummerierung = (Boolean) TabellenVew.this._einstellungen
                                    .get(Att.ZeilenNummerierung);
                            for (List<String> zeile : zusatzInfo) {
                                List<String> datenFilter = new ArrayList<>();
                                if (zeilenNummerierung) {
                                    datenFilter.add(""); // Abstand in der Spalte der Zeilennummerierung
                                }
                                datenFilter.addAll(zeile);
                                TitelZeileExcel zeileExcel = new TitelZeileExcel(datenFilter,
                                        TitelZeileExcel.STYLE_TAB);
                                titel.add(zeileExcel);
                            }
                            List<String> datenFilter = new ArrayList<>();
                            datenFilter.add("");
                            // Abstand als leere Zeile
                            titel.add(new TitelZeileExcel(datenFilter, TitelZeileExcel.STYLE_TEXT));
                        }

                        for (TitelZeileExcel zeile : titel) {
                            Row row = xlSheet.createRow(currentRow);
                            currentRow++;

                            // A new style and font per title row, built from its style map:
                            // ATT_FONT_BOLD needs a Boolean, ATT_FONT_HEIGHT a Short,
                            // ATT_FONT_NAME any value via toString; other keys and null values are
                            // ignored.
                            CellStyle style = xlWorkbook.createCellStyle();
                            Font font = xlWorkbook.createFont();
                            for (String att : zeile.getStyle().keySet()) {
                                Object wert = zeile.getStyle().get(att);
                                if (wert != null) {
                                    switch (att) {
                                    case "ATT_FONT_BOLD":
                                        if (wert instanceof Boolean) {
                                            if ((Boolean) wert) {
                                                font.setBold(true);
                                            }
                                        }
                                        break;

                                    case "ATT_FONT_HEIGHT":
                                        if (wert instanceof Short) {
                                            font.setFontHeightInPoints((short) wert);
                                        }
                                        break;

                                    case "ATT_FONT_NAME":
                                        font.setFontName(wert.toString());
                                        break;

                                    default:
                                        break;
                                    }
                                }
                            }
                            style.setFont(font);
                            for (int j = 0; j < zeile.getDaten().size(); j++) {
                                Cell cell = row.createCell(j);
                                cell.setCellValue(zeile.getDaten().get(j));
                                cell.setCellStyle(style);
                            }
                        }

                        // Freezes the numbering column and all rows above the first data row.
                        // Example: five title rows in total, numbering on and filter row shown
                        // give column 1 and row 5 + 1 + 1 = 7.
                        int col = ((Boolean) TabellenVew.this._einstellungen.get(Att.ZeilenNummerierung)) ? 1 : 0;
                        int row = titel.size() + 1 // Titel + Kopfzeile
                                + (((Boolean) TabellenVew.this._einstellungen.get(Att.FilterZeile)) ? 1 : 0); // plus
                                                                                                              // Filterzeile
                        xlSheet.createFreezePane(col, row);
                    }

                };
                // All layers go to one sheet named tabName, with column widths, cell borders and
                // vertical text taken over from the table.
                exporter.setExportOnSameSheet(true);
                exporter.setSheetname(tabName);
                exporter.setApplyColumnWidths(true);
                exporter.setApplyCellBorders(true);
                exporter.setApplyVerticalTextConfiguration(true);
                configRegistry.registerConfigAttribute(ExportConfigAttributes.EXPORTER, exporter);
            }
        });
        _natTable.configure();
    }

    /**
     * Löscht alle Zeilen der Tabelle.
     */
    private void loescheAlleZeilen() {
        // Clears the base list; the sorted and filtered views follow it.
        _listeZeilen.clear();
    }

    private void loescheSpaltenFilter() {
        // Removes every filter row value; static filters stay active.
        _natTableRowHeaderLayerFilter.getFilterRowDataLayer().getFilterRowDataProvider().clearAllFilters();
    }

    /**
     * Drops the oldest rows when the row limit is on. The count comes from the base list in
     * insertion order, so rows are removed by age, not by sort or filter. Example: 1003 rows with
     * limit 1000 remove the first 3 inserted rows.
     */
    private void loescheUeberfluessigeZeilen() {
        if (_einstellungen.istAnzahlZeilenBegrenzt()) {
            boolean geloescht = false;
            try {
                // The write lock keeps the size check and the removal together.
                _listeZeilen.getReadWriteLock().writeLock().lock();
                int anzLoeschen = _listeZeilen.size()
                        - (Integer) _einstellungen.get(TabellenEinstellungen.Att.MaxAnzahlZeilen);
                if (anzLoeschen > 0) {
                    _listeZeilen.subList(0, anzLoeschen).clear();
                    geloescht = true;
                }
            } finally {
                _listeZeilen.getReadWriteLock().writeLock().unlock();
            }
            // After rows were removed, the change display matcher is set again so the remaining
            // rows are matched anew.
            if (geloescht) {
                setzeAenderungdarstellung();
            }
        }
    }

    public void scrolleZumAnfang() {
        try {
            // Any exception from the command is logged as a warning rather than thrown.
            _natTable.doCommand(new ShowRowInViewportCommand(0));
        } catch (Exception e) {
            Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.tabellen",
                    "Fehler beim Scrollen zum Anfang der Tabelle passiert!", e);
        }
    }

    public void scrolleZumEnde() {
        try {
            // For an empty table the row passed is -1; any exception from the command is logged as
            // a warning rather than thrown.
            _natTable.doCommand(new ShowRowInViewportCommand(_listeZeilenSortiertGefiltert.size() - 1));
        } catch (Exception e) {
            Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.tabellen",
                    "Fehler beim Scrollen zum Ende der Tabelle passiert!", e);
        }
    }

    /**
     * Takes effect with the next CSV export.
     */
    public void setCsvTrennzeichen(String csvTrennzeichen) {
        _csvTrennzeichen = csvTrennzeichen;
    }

    private void setzeAenderungdarstellung() {
        // Removing first means re-adding never registers the matcher twice; it is added back only
        // when the setting is on.
        _natTableFilterStrategy.removeStaticFilter(_matcherAenderungsdarstellung);
        if ((Boolean) _einstellungen.get(TabellenEinstellungen.Att.Aenderungsdarstellung)) {
            _natTableFilterStrategy.addStaticFilter(_matcherAenderungsdarstellung);
        }
    }

    /**
     * Anwenden eines Filters
     * @param filter Filter, der verwendet werden soll. <code>null</code> hebt den vorherigen Filter auf
     */
    public void setzeFilter(TabellenFilter filter) {
        _filter = filter;

        // All static filters go, including the change display matcher, which the next call adds
        // back when enabled, before the source filter is added.
        _natTableFilterStrategy.clearStaticFilter();

        setzeAenderungdarstellung();

        if (_filter != null) {
            Matcher<Zeile> matcher = new Matcher<Zeile>() {
                /**
                 * Überprüft, ob eine Zeile den Filter erfüllt.
                 *
                 * @return <code>true</code>, wenn die Zeile den Filter erfüllt, bei einem Fehler <code>false</code>
                 */
                @Override
                public boolean matches(Zeile zeile) {
                    try {
                        // The matcher reads the field _filter at match time.
                        return _filter.passt(zeile);
                    } catch (Exception e) {
                        Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.tabellen", "Fehler beim Filtern passiert!", e);
                        return false;
                    }
                }

            };
            _natTableFilterStrategy.addStaticFilter(matcher);
        }
    }

    /**
     * Snapshot of one exported column: name, column index, screen position and sort state, taken
     * by getSpaltenDargestellt.
     */
    private static class Spalte {
        /** Spaltennummerierung */
        static final Spalte SPALTE_ZEILEN_NUMMERIERUNG = new Spalte("", -1, 0);
        /** Name */
        private final String _name;
        /** Spaltenindex */
        private final int _index;
        /** Spaltenposition */
        private final int _position;
        /**
         * Sort direction when the column was collected; NONE gives a heading without marker.
         */
        private final SortDirectionEnum _sortDirection;
        /** Zeigt die Reihenfolge (Priorität) an, in der die Spalten sortiert wurden */
        private final int _sortOrder;

        /**
         * Used for the row numbering column, which never carries a sort marker.
         */
        Spalte(String name, int index, int position) {
            this(name, index, position, SortDirectionEnum.NONE, -1);
        }

        public Spalte(String name, int index, int position, SortDirectionEnum sortDirection, int sortOrder) {
            _name = name;
            _index = index;
            _position = position;
            _sortDirection = sortDirection;
            _sortOrder = sortOrder;
        }

        /**
         * Spaltenüberschrift mit Angabe der Sortierung
         * @param format Exportformat
         * @return Spaltenüberschrift
         */
        String getSpaltenUeberschrift(TabellenAktionen.ExportFormat format) {
            // The rank is shown from the second sorted column on, counting from 1: rank 0 gives no
            // number, rank 1 gives 2. Example: Zeit sorted ascending with rank 1 gives Zeit (sort2
            // <) in CSV and Zeit (sort2 &lt;) in HTML.
            String order;
            if (_sortOrder > 0) {
                order = String.format("%s", _sortOrder + 1);
            } else {
                order = "";
            }
            switch (_sortDirection) {
            case ASC:
                if (format.equals(TabellenAktionen.ExportFormat.html)) {
                    return String.format("%s (sort%s %s)", _name, order, "&lt;");
                } else {
                    return String.format("%s (sort%s %s)", _name, order, "<");
                }
            case DESC:
                if (format.equals(TabellenAktionen.ExportFormat.html)) {
                    return String.format("%s (sort%s %s)", _name, order, "&gt;");
                } else {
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

/*
 * Shows table rows in a NatTable grid that sorts and filters them, and writes the visible rows to
 * CSV, HTML or Excel. Rows enter a thread-safe GlazedLists list that the TabellenDaten instance
 * fills and that feeds a SortedList and then a FilterList; the body, the exports and the row
 * numbers all read that last list. Every column is addressed by its displayed position, and
 * _spaltenIndizes maps that position to a TabellenDaten column. The dialog's settings methods
 * store the new choice and then rebuild the columns, the sorting or the static filters. The CSV
 * export and sorting changes take the write lock of the base list.
 */
package de.elbeto.buv.plugin.gtm.navigation.gtmdiag;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TransformedList;
import ca.odell.glazedlists.matchers.Matcher;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation.Datenart;
import de.elbeto.buv.plugin.gtm.navigation.filter.Filter;
import de.elbeto.buv.plugin.gtm.navigation.gtmdiag.TabellenDaten.DATEN_STATUS;
import de.elbeto.buv.plugin.gtm.navigation.gtmdiag.TabellenDaten.Zeile;
import de.elbeto.buv.plugin.gtm.navigation.lib.GuiTools;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.Sortierung;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.speicher.OrdnerEinstellungen;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import de.bsvrz.dav.daf.main.config.SystemObject;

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
import org.eclipse.nebula.widgets.nattable.data.convert.DisplayConverter;
import org.eclipse.nebula.widgets.nattable.export.ExportConfigAttributes;
import org.eclipse.nebula.widgets.nattable.export.FileOutputStreamProvider;
import org.eclipse.nebula.widgets.nattable.export.action.ExportAction;
import org.eclipse.nebula.widgets.nattable.export.command.ExportCommand;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsEventLayer;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsSortModel;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.filterrow.DefaultGlazedListsStaticFilterStrategy;
import org.eclipse.nebula.widgets.nattable.extension.poi.HSSFExcelExporter;
import org.eclipse.nebula.widgets.nattable.filterrow.FilterRowHeaderComposite;
import org.eclipse.nebula.widgets.nattable.filterrow.config.DefaultFilterRowConfiguration;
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
import org.eclipse.nebula.widgets.nattable.layer.stack.DefaultBodyLayerStack;
import org.eclipse.nebula.widgets.nattable.print.command.PrintCommand;
import org.eclipse.nebula.widgets.nattable.search.action.SearchAction;
import org.eclipse.nebula.widgets.nattable.sort.SortDirectionEnum;
import org.eclipse.nebula.widgets.nattable.sort.SortHeaderLayer;
import org.eclipse.nebula.widgets.nattable.sort.config.SingleClickSortConfiguration;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.KeyEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.menu.HeaderMenuConfiguration;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Tabelle der GTM-Dialogs (NatTable über GlazedLists): zeigt die Zeilen von {@link TabellenDaten} mit
 * Filter, Sortierung und Spaltenauswahl der Darstellungsoptionen, einer Filterzeile unter den
 * Spaltenüberschriften und der Änderungsdarstellung; exportiert nach CSV, HTML und Excel, druckt und
 * sucht.
 */
class TabellenVew
{
	/** Trennzeichen der CSV-Dateien (Startparameter -elbetoGtmCsvTrennzeichen, sonst ";") */
	static String CSV_TRENNZEICHEN;

	/** Ersatz für das Trennzeichen in Werten (Startparameter -elbetoGtmCsvTrennzeichenErsetzen, sonst null: kein Ersatz) */
	static String CSV_TRENNZEICHEN_ERSETZEN;

	/**
	 * Runs once when the class is loaded and reads the two launch parameters through DavDatenVew.
	 * The separator falls back to ";" when its parameter is absent. The replacement stays null
	 * when its parameter is absent, and csv() then leaves values unchanged.
	 */
	static
	{
		String trennzeichen = DavDatenVew.getInstanz().getAufrufParameterAlsString(KonstantenGTM.AUFRUFPARAMETER_CSV_TRENNZEICHEN);
		CSV_TRENNZEICHEN = trennzeichen != null ? trennzeichen : ";";
		CSV_TRENNZEICHEN_ERSETZEN = DavDatenVew.getInstanz()
				.getAufrufParameterAlsString(KonstantenGTM.AUFRUFPARAMETER_CSV_TRENNZEICHEN_ERSETZEN);
	}

	/** Label der Zellen einer Zeile ohne Daten (je Status) */
	private static final String LABEL_STATUS = "STATUS_";

	private final GTMDialogGUIVew _guiVew;

	/**
	 * Base of the list pipeline, wrapped thread-safe so that rows can be added from other threads.
	 * Its ReadWriteLock is the lock that setzeSortierung and the CSV and HTML exports take while
	 * they work on the derived lists.
	 */
	private final TransformedList<Zeile, Zeile> _listeZeilen;

	/**
	 * Middle stage, which the sort model reorders. It is created without a comparator, so it keeps
	 * the arrival order until a sort is set.
	 */
	private final SortedList<Zeile> _listeZeilenSortiert;

	/**
	 * Last stage, holding the rows that are actually shown. Its matcher is driven by
	 * _filterStrategy, which combines the filter row with the static matchers.
	 */
	private final FilterList<Zeile> _listeZeilenSortiertGefiltert;

	private final TabellenDaten _tabellenDaten;

	/** Indizes (in den Spalten von TabellenDaten) der dargestellten Spalten, in ihrer Reihenfolge */
	private final List<Integer> _spaltenIndizes = new ArrayList<>();

	/** Die gewählte Spaltenauswahl (null: alle Spalten) */
	private Sortierung _spaltenauswahl;

	/** Die gewählte Sortierung (null: keine) */
	private Sortierung _sortierung;

	/** Der gewählte Filter als Matcher (null: keiner) */
	private Matcher<Zeile> _filterMatcher;

	/** Änderungsdarstellung: nur Zeilen mit einer Änderung gegenüber der vorigen Zeile desselben Objekts */
	private boolean _aenderungsdarstellung;

	/** Ergebnis der Prüfung "ohne Änderung" je Zeile (bis zur nächsten Aktualisierung) */
	private final Map<Zeile, Boolean> _mapOhneAenderung = new IdentityHashMap<>();

	/** Matcher der Änderungsdarstellung */
	private final Matcher<Zeile> _aenderungsMatcher = zeile -> !_aenderungsdarstellung || !istOhneAenderung(zeile);

	/**
	 * Created without auto-configuration, so all configurations must be added before configure()
	 * is called.
	 */
	private final NatTable _natTable;

	/**
	 * Its selection layer supplies the user's column order and hidden columns to
	 * getSpaltenDargestellt. Its reorder layer is reset whenever the column set changes.
	 */
	private final DefaultBodyLayerStack _bodyLayerStack;

	/**
	 * Sorts _listeZeilenSortiert through SpaltenZugriff. Header clicks and setzeSortierung both
	 * work through it, so a call to clear() drops the user's own sort as well.
	 */
	private final GlazedListsSortModel<Zeile> _sortModel;

	/**
	 * Filter strategy for the filter row. The static matchers added to it (the change matcher and
	 * the chosen filter) are applied together with the filter row entries.
	 */
	private final DefaultGlazedListsStaticFilterStrategy<Zeile> _filterStrategy;

	private final FilterRowHeaderComposite<Zeile> _filterZeile;

	/**
	 * Builds the list pipeline, hands the lists to TabellenDaten, and then stacks the body,
	 * header, filter row, row header and corner layers into the grid before configuring the
	 * NatTable.
	 */
	TabellenVew(Composite compTabelle, GTMDialogGUIVew guiVew)
	{
		_guiVew = guiVew;

		EventList<Zeile> eventList = GlazedLists.eventList(new ArrayList<Zeile>());
		_listeZeilen = GlazedLists.threadSafeList(eventList);
		// A null comparator means no sorting until the sort model sets one.
		_listeZeilenSortiert = new SortedList<>(_listeZeilen, null);
		_listeZeilenSortiertGefiltert = new FilterList<>(_listeZeilenSortiert);
		// TabellenDaten receives this view and all three lists, so it can fill the base list and
		// read the sorted and filtered stages.
		_tabellenDaten = new TabellenDaten(this, _listeZeilen, _listeZeilenSortiert, _listeZeilenSortiertGefiltert);

		// A single accessor is shared by the body, the sort model and the filter strategy, so all
		// three resolve a column number through _spaltenIndizes the same way.
		IColumnPropertyAccessor<Zeile> spaltenZugriff = new SpaltenZugriff();
		ConfigRegistry configRegistry = new ConfigRegistry();

		// Zeilen
		ListDataProvider<Zeile> bodyDataProvider = new ListDataProvider<>(_listeZeilenSortiertGefiltert, spaltenZugriff);
		DataLayer bodyDataLayer = new DataLayer(bodyDataProvider);
		// Gives every cell of a row that has a status the label LABEL_STATUS plus the status name,
		// for example "STATUS_" followed by that name. The per-status background styles registered
		// in configureRegistry match on these labels.
		bodyDataLayer.setConfigLabelAccumulator((labels, spalte, reihe) -> {
			Zeile zeile = bodyDataProvider.getRowObject(reihe);
			if (zeile != null && zeile.getStatus() != null)
			{
				labels.addLabel(LABEL_STATUS + zeile.getStatus().name());
			}
		});
		// Passes list change events from the filtered list on to the NatTable, so rows added from
		// other threads appear in the grid.
		GlazedListsEventLayer<Zeile> eventLayer = new GlazedListsEventLayer<>(bodyDataLayer, _listeZeilenSortiertGefiltert);
		_bodyLayerStack = new DefaultBodyLayerStack(eventLayer);
		// With formatted text set, copying takes the text produced by the display converter, so
		// empty cells are copied as "".
		CopyDataCommandHandler kopieren = new CopyDataCommandHandler(_bodyLayerStack.getSelectionLayer());
		kopieren.setCopyFormattedText(true);
		_bodyLayerStack.registerCommandHandler(kopieren);

		// Spaltenüberschriften mit Sortierung und Filterzeile
		IDataProvider kopfDataProvider = new IDataProvider()
		{
			@Override
			public Object getDataValue(int spalte, int reihe)
			{
				// There is only one header row, so the row argument is ignored.
				return getSpaltenName(spalte);
			}

			@Override
			public void setDataValue(int spalte, int reihe, Object wert)
			{
				// Überschriften werden nicht geändert
			}

			@Override
			public int getColumnCount()
			{
				// The header and body column counts both come from _spaltenIndizes, so they change
				// together when spaltenGeaendert rebuilds that list.
				return _spaltenIndizes.size();
			}

			@Override
			public int getRowCount()
			{
				return 1;
			}
		};
		DataLayer kopfDataLayer = new DefaultColumnHeaderDataLayer(kopfDataProvider);
		ColumnHeaderLayer kopfLayer = new ColumnHeaderLayer(kopfDataLayer, _bodyLayerStack, _bodyLayerStack.getSelectionLayer());
		_sortModel = new GlazedListsSortModel<>(_listeZeilenSortiert, spaltenZugriff, configRegistry, kopfDataLayer);
		// The false flag skips the default sort configuration; SingleClickSortConfiguration is
		// added to the NatTable later instead.
		SortHeaderLayer<Zeile> sortLayer = new SortHeaderLayer<>(kopfLayer, _sortModel, false);
		_filterStrategy = new DefaultGlazedListsStaticFilterStrategy<>(_listeZeilenSortiertGefiltert, spaltenZugriff, configRegistry);
		// The change matcher is registered once here and stays registered for the life of the
		// table. aktualisiereAenderungsdarstellung removes and re-adds it so that all rows are
		// evaluated again.
		_filterStrategy.addStaticFilter(_aenderungsMatcher);
		// Puts the filter row under the sortable column headers, and the grid uses this composite
		// as its column header region.
		_filterZeile = new FilterRowHeaderComposite<>(_filterStrategy, sortLayer, kopfDataProvider, configRegistry);

		// Zeilennummern und Ecke
		IDataProvider zeilenKopfDataProvider = new DefaultRowHeaderDataProvider(bodyDataProvider);
		RowHeaderLayer zeilenKopfLayer = new RowHeaderLayer(new DefaultRowHeaderDataLayer(zeilenKopfDataProvider), _bodyLayerStack,
				_bodyLayerStack.getSelectionLayer());
		CornerLayer eckLayer = new CornerLayer(new DataLayer(new DefaultCornerDataProvider(kopfDataProvider, zeilenKopfDataProvider)),
				zeilenKopfLayer, _filterZeile);
		GridLayer gridLayer = new GridLayer(_bodyLayerStack, _filterZeile, zeilenKopfLayer, eckLayer);

		compTabelle.setLayout(new GridLayout(1, false));
		// The false argument turns off auto-configuration; configure() is called explicitly after
		// all addConfiguration calls.
		_natTable = new NatTable(compTabelle, gridLayer, false);
		_natTable.setConfigRegistry(configRegistry);
		_natTable.addConfiguration(new DefaultNatTableStyleConfiguration());
		_natTable.addConfiguration(new SingleClickSortConfiguration());
		_natTable.addConfiguration(new DefaultFilterRowConfiguration());
		_natTable.addConfiguration(new HeaderMenuConfiguration(_natTable)
		{
			@Override
			protected PopupMenuBuilder createColumnHeaderMenu(NatTable natTable)
			{
				// The column header menu offers only hiding a column and showing all columns
				// again.
				return new PopupMenuBuilder(natTable).withHideColumnMenuItem().withShowAllColumnsMenuItem();
			}
		});
		_natTable.addConfiguration(new AbstractRegistryConfiguration()
		{
			@Override
			public void configureRegistry(IConfigRegistry registry)
			{
				// Zellen zeigen den Text des Wertes (mit oder ohne Einheit), leere Zellen ""
				DisplayConverter wertText = new DisplayConverter()
				{
					@Override
					public Object canonicalToDisplayValue(Object wert)
					{
						// Null values are shown as an empty cell; every other value is shown
						// through toString().
						return wert != null ? wert.toString() : "";
					}

					@Override
					public Object displayToCanonicalValue(Object text)
					{
						// Display text is returned unchanged, because setDataValue ignores edits
						// anyway.
						return text;
					}
				};
				registry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER, wertText, DisplayMode.NORMAL, GridRegion.BODY);
				registry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER, wertText, DisplayMode.SELECT, GridRegion.BODY);
				// Registers one style per status, using that status's _farbe as the background and
				// shown in the normal display mode.
				for (DATEN_STATUS status : DATEN_STATUS.values())
				{
					Style stil = new Style();
					stil.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, status._farbe);
					registry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, stil, DisplayMode.NORMAL, LABEL_STATUS + status.name());
				}
				// The Excel exporter suggests Tabelle.xls in the "Export" subfolder of the project
				// output folder, with a file dialog filtered to *.xls.
				FileOutputStreamProvider ausgabe = new FileOutputStreamProvider(
						OrdnerEinstellungen.ermittleProjektAusgabenUnterOrdner("Export") + "/Tabelle.xls",
						new String[] { "Excel (*.xls)" }, new String[] { "*.xls" });
				registry.registerConfigAttribute(ExportConfigAttributes.EXPORTER, new HSSFExcelExporter(ausgabe));
			}

			@Override
			public void configureUiBindings(UiBindingRegistry bindings)
			{
				// SWT.MOD1 is Ctrl on Windows and Linux and Command on macOS. Together with the
				// modifier, f opens the search, o the Excel export and p printing.
				bindings.registerKeyBinding(new KeyEventMatcher(SWT.MOD1, 'f'), (natTable, event) -> suchen());
				bindings.registerKeyBinding(new KeyEventMatcher(SWT.MOD1, 'o'), new ExportAction());
				bindings.registerKeyBinding(new KeyEventMatcher(SWT.MOD1, 'p'), (natTable, event) -> drucken());
			}
		});
		// Must come after the last addConfiguration, because configurations added later would not
		// be applied.
		_natTable.configure();
		_natTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Disposes the derived lists before their sources, so each list releases its listener on
		// its source list.
		_natTable.addDisposeListener(e -> {
			_listeZeilenSortiertGefiltert.dispose();
			_listeZeilenSortiert.dispose();
			_listeZeilen.dispose();
		});
	}

	/**
	 * Zugriff auf die Werte einer Zeile über die dargestellten Spalten.
	 */
	private class SpaltenZugriff implements IColumnPropertyAccessor<Zeile>
	{
		@Override
		public Object getDataValue(Zeile zeile, int spalte)
		{
			// Columns beyond the current mapping return null, which the display converter then
			// shows as "".
			return spalte < _spaltenIndizes.size() ? zeile.getWert(_spaltenIndizes.get(spalte)) : null;
		}

		@Override
		public void setDataValue(Zeile zeile, int spalte, Object wert)
		{
			// Die Tabelle ist nicht editierbar
		}

		@Override
		public int getColumnCount()
		{
			return _spaltenIndizes.size();
		}

		@Override
		public String getColumnProperty(int spalte)
		{
			// The column property is the header name, the same name that getColumnIndex searches
			// for.
			return getSpaltenName(spalte);
		}

		@Override
		public int getColumnIndex(String name)
		{
			// Linear search over the displayed columns. With duplicate names the first match wins,
			// and a name that is not displayed gives -1.
			for (int i = 0; i < _spaltenIndizes.size(); i++)
			{
				if (getSpaltenName(i).equals(name))
				{
					return i;
				}
			}
			return -1;
		}
	}

	/**
	 * @param spalte dargestellte Spalte (Index)
	 * @return Name der Spalte
	 */
	private String getSpaltenName(int spalte)
	{
		// Both the displayed position and the mapped index are checked against their bounds, and
		// either being out of range gives "".
		List<String> namen = _tabellenDaten.getSpaltenNamen();
		if (spalte < _spaltenIndizes.size() && _spaltenIndizes.get(spalte) < namen.size())
		{
			return namen.get(_spaltenIndizes.get(spalte));
		}
		return "";
	}

	TabellenDaten getTabellenDaten()
	{
		return _tabellenDaten;
	}

	/**
	 * @return Anzahl aller Zeilen (auch der durch Filter verborgenen)
	 */
	int getAnzahlDerZeilen()
	{
		// Counts the base list, so rows hidden by the filter or by the change view are included.
		return _listeZeilen.size();
	}

	/**
	 * Stores the new settings, clears the filter row entries, rebuilds the data, and only then
	 * applies the filter and recomputes the columns. This order matters because the columns depend
	 * on the column names produced by the rebuilt data.
	 */
	void initDaten(LinkedHashMap<SystemObject, List<String>> soMitParents, String atgPid, String aspPid, Datenart datenart,
			Filter filter, Sortierung sortierung, Sortierung spaltenauswahl, int anzahlVarAtt, int maxAnzahlZeilen,
			boolean aenderungsdarstellung, boolean zustandsdarstellung, boolean werteMitEinheit, boolean objekteMitHierarchie)
	{
		_aenderungsdarstellung = aenderungsdarstellung;
		_spaltenauswahl = spaltenauswahl;
		_sortierung = sortierung;
		// Clearing the filter row entries means that no entry typed against the old columns
		// carries over to the new ones.
		loescheSpaltenFilter();
		_tabellenDaten.initDaten(soMitParents, atgPid, aspPid, datenart, anzahlVarAtt, maxAnzahlZeilen, zustandsdarstellung,
				werteMitEinheit, objekteMitHierarchie);
		setzeFilter(filter);
		// Runs last because it reads the new column names and then reapplies the chosen sort by
		// name.
		spaltenGeaendert();
	}

	void einstellungAnzahlVarAttGeaendert(int anzahlVarAtt)
	{
		// The number of variable attributes changes the column set, so the columns and the sort
		// are rebuilt.
		_tabellenDaten.aendereAnzahlVarAtt(anzahlVarAtt);
		spaltenGeaendert();
	}

	void einstellungAenderungsdarstellungGeaendert(boolean aenderungsdarstellung)
	{
		// Requeues the change filter only when the value really changes.
		if (_aenderungsdarstellung != aenderungsdarstellung)
		{
			_aenderungsdarstellung = aenderungsdarstellung;
			aktualisiereAenderungsdarstellung();
		}
	}

	void einstellungZustandsdarstellungGeaendert(boolean zustandsdarstellung)
	{
		_tabellenDaten.aendereZustandsdarstellung(zustandsdarstellung);
	}

	void einstellungFilterGeaendert(Filter filter)
	{
		setzeFilter(filter);
	}

	void einstellungMaxAnzahlZeilenGeaendert(int maxAnzahlZeilen)
	{
		_tabellenDaten.aendereMaxAnzahlZeilen(maxAnzahlZeilen);
	}

	void einstellungSortierungGeaendert(Sortierung sortierung)
	{
		_sortierung = sortierung;
		setzeSortierung();
	}

	void einstellungSpaltenauswahlGeaendert(Sortierung spaltenauswahl)
	{
		_spaltenauswahl = spaltenauswahl;
		spaltenGeaendert();
	}

	void einstellungWerteMitEinheitGeaendert(boolean werteMitEinheit)
	{
		_tabellenDaten.aendereWerteMitEinheit(werteMitEinheit);
		// refresh(false) only repaints, so the rows and columns stay as they are and the cells
		// show the new text.
		_natTable.refresh(false);
	}

	void einstellungObjektHierarchieGeaendert(boolean objekteMitHierarchie)
	{
		_tabellenDaten.aendereObjektHierarchie(objekteMitHierarchie);
		_natTable.refresh(false);
	}

	/**
	 * Bestimmt die dargestellten Spalten neu (Spaltenauswahl, nach dem Spaltennamen) und setzt die
	 * Sortierung wieder.
	 */
	private void spaltenGeaendert()
	{
		// Example: with column names [A, B, C] and a selection listing B, A, B and X, the result
		// is [1, 0]. The repeated B and the unknown X are skipped. Without a selection the result
		// is [0, 1, 2].
		List<String> namen = _tabellenDaten.getSpaltenNamen();
		// The sort is cleared before the mapping changes, because the sort model's column numbers
		// refer to the old mapping.
		_sortModel.clear();
		_spaltenIndizes.clear();
		if (_spaltenauswahl == null)
		{
			for (int i = 0; i < namen.size(); i++)
			{
				_spaltenIndizes.add(i);
			}
		}
		else
		{
			for (Sortierung.SpaltenDef def : _spaltenauswahl.getDefinitionen())
			{
				int index = namen.indexOf(def.getSpaltenName());
				if (index >= 0 && !_spaltenIndizes.contains(index))
				{
					_spaltenIndizes.add(index);
				}
			}
		}
		// Resets the user's column moves and hidden columns, which were tied to the old positions.
		_bodyLayerStack.getColumnReorderLayer().resetReorder();
		_natTable.doCommand(new ShowAllColumnsCommand());
		// A structural refresh, so the NatTable picks up the new column count.
		_natTable.refresh();
		setzeSortierung();
	}

	/**
	 * Überträgt die gewählte Sortierung (nach dem Spaltennamen) auf die Sortierung der Spaltenüberschriften.
	 */
	private void setzeSortierung()
	{
		// Holds the base list's write lock while the comparator changes, so no row is added or
		// removed in the middle of the resort.
		_listeZeilen.getReadWriteLock().writeLock().lock();
		try
		{
			_sortModel.clear();
			if (_sortierung != null)
			{
				// Maps each column name to its displayed position. Names that are not displayed
				// give -1 and are skipped.
				SpaltenZugriff zugriff = new SpaltenZugriff();
				for (Sortierung.SpaltenDef def : _sortierung.getDefinitionen())
				{
					int spalte = zugriff.getColumnIndex(def.getSpaltenName());
					if (spalte >= 0)
					{
						// The final true accumulates sort keys: the first definition becomes the
						// primary key and each later one breaks the ties left by the earlier ones.
						_sortModel.sort(spalte, def.isAufsteigend() ? SortDirectionEnum.ASC : SortDirectionEnum.DESC, true);
					}
				}
			}
		}
		finally
		{
			_listeZeilen.getReadWriteLock().writeLock().unlock();
		}
		// Repaints the grid so the headers show the new sort indicators.
		_natTable.refresh(false);
	}

	/**
	 * Setzt den gewählten Filter: jede Definition verlangt, dass der Text der Spalte (nach ihrem Namen)
	 * auf den regulären Ausdruck passt.
	 */
	private void setzeFilter(Filter filter)
	{
		// The previous matcher is removed first, so successive settings never stack filters.
		if (_filterMatcher != null)
		{
			_filterStrategy.removeStaticFilter(_filterMatcher);
			_filterMatcher = null;
		}
		// With no filter or no definitions, only the filter row and the change view still filter
		// the rows.
		if (filter == null || filter.getDefinitionen() == null)
		{
			return;
		}
		Map<String, Pattern> ausdruecke = new LinkedHashMap<>();
		for (Filter.FilterDef def : filter.getDefinitionen())
		{
			// Null and ".*" expressions are skipped because they would accept every row. For
			// example, definitions (A, ".*") and (B, "1.*") leave only B. The LinkedHashMap keeps
			// the definition order, and a second definition for the same column replaces the
			// first.
			if (def.getRegAusdruck() != null && !def.getRegAusdruck().equals(".*"))
			{
				// An invalid expression makes Pattern.compile throw a PatternSyntaxException; by
				// that point the old matcher has already been removed, so no chosen filter is left
				// set.
				ausdruecke.put(def.getSpaltenName(), Pattern.compile(def.getRegAusdruck()));
			}
		}
		if (ausdruecke.isEmpty())
		{
			return;
		}
		// The column index is looked up at match time among all TabellenDaten columns, not only
		// the displayed ones. A column missing from the current data is ignored, and null values
		// are tested as "". Because matches() has to cover the whole text, "1" does not match
		// "12".
		_filterMatcher = zeile -> {
			List<String> namen = _tabellenDaten.getSpaltenNamen();
			for (Map.Entry<String, Pattern> eintrag : ausdruecke.entrySet())
			{
				int index = namen.indexOf(eintrag.getKey());
				if (index >= 0)
				{
					Object wert = zeile.getWert(index);
					if (!eintrag.getValue().matcher(wert != null ? wert.toString() : "").matches())
					{
						return false;
					}
				}
			}
			return true;
		};
		// From here on, the matcher applies together with the change matcher and the filter row.
		_filterStrategy.addStaticFilter(_filterMatcher);
	}

	/**
	 * Eine Zeile ist ohne Änderung, wenn die vorige Zeile desselben Objekts (in der Reihenfolge des
	 * Eintreffens) bezüglich der Änderungsdarstellung gleich ist.
	 */
	private boolean istOhneAenderung(Zeile zeile)
	{
		// Synchronized because the matcher can run during list changes made from other threads,
		// while aktualisiereAenderungsdarstellung clears the map on the GUI thread.
		synchronized (_mapOhneAenderung)
		{
			Boolean ohneAenderung = _mapOhneAenderung.get(zeile);
			if (ohneAenderung == null)
			{
				ohneAenderung = Boolean.FALSE;
				// Searches backwards from the row's own position for the nearest earlier row with
				// the same object PID. For example, with rows of one object at 0, 3 and 7, row 7
				// is compared with row 3. The first row of an object has no predecessor and stays
				// FALSE, so it is always shown.
				int index = _listeZeilen.lastIndexOf(zeile);
				String soPid = zeile.getSoPid();
				for (int i = index - 1; i >= 0; i--)
				{
					Zeile vorher = _listeZeilen.get(i);
					if (vorher.getSoPid().equals(soPid))
					{
						ohneAenderung = zeile.sindZeilenGleichBezueglichAenderungsDarstellung(vorher);
						break;
					}
				}
				// The result is cached until the next aktualisiereAenderungsdarstellung, so later
				// matcher calls for the same row skip the backward search.
				_mapOhneAenderung.put(zeile, ohneAenderung);
			}
			return ohneAenderung;
		}
	}

	/**
	 * Bestimmt die Änderungsdarstellung neu (z. B. nachdem Zeilen am Anfang gelöscht wurden); wird auch
	 * aus anderen Threads gerufen und läuft im GUI-Thread.
	 */
	void aktualisiereAenderungsdarstellung()
	{
		// A disposed table has no display to run on, so nothing is done.
		Display display = _natTable.isDisposed() ? null : _natTable.getDisplay();
		if (display == null)
		{
			return;
		}
		// asyncExec runs the block later on the GUI thread, so the table may be disposed by then
		// and is checked again.
		display.asyncExec(() -> {
			if (_natTable.isDisposed())
			{
				return;
			}
			synchronized (_mapOhneAenderung)
			{
				_mapOhneAenderung.clear();
			}
			// Removing and re-adding the same matcher makes the filter strategy evaluate every row
			// again against the now-empty cache.
			_filterStrategy.removeStaticFilter(_aenderungsMatcher);
			_filterStrategy.addStaticFilter(_aenderungsMatcher);
		});
	}

	void loescheSpaltenFilter()
	{
		// Clears every entry of the filter row.
		_filterZeile.getFilterRowDataLayer().getFilterRowDataProvider().clearAllFilters();
	}

	void drucken()
	{
		_natTable.doCommand(new PrintCommand(_natTable.getConfigRegistry(), _natTable.getShell()));
	}

	void suchen()
	{
		// Opens NatTable's search dialog on this table.
		new SearchAction().run(_natTable, null);
	}

	void exportExcel()
	{
		// Exports through the HSSF exporter registered in configureRegistry.
		_natTable.doCommand(new ExportCommand(_natTable.getConfigRegistry(), _natTable.getShell()));
	}

	/**
	 * @return Indizes (in den Spalten von TabellenDaten) der dargestellten Spalten in der Reihenfolge
	 *         der Tabelle (vom Benutzer verschobene und ausgeblendete Spalten berücksichtigt)
	 */
	private List<Integer> getSpaltenDargestellt()
	{
		List<Integer> liste = new ArrayList<>();
		// The selection layer's positions reflect the user's column order and leave out hidden
		// columns. Each position maps to a column index and then through _spaltenIndizes to a
		// TabellenDaten column. For example, if the mapping is [2, 0] and the user swapped the two
		// columns, the result is [0, 2].
		for (int position = 0; position < _bodyLayerStack.getSelectionLayer().getColumnCount(); position++)
		{
			int spalte = _bodyLayerStack.getSelectionLayer().getColumnIndexByPosition(position);
			if (spalte >= 0 && spalte < _spaltenIndizes.size())
			{
				liste.add(_spaltenIndizes.get(spalte));
			}
		}
		return liste;
	}

	/**
	 * Schreibt die dargestellten Zeilen (sortiert und gefiltert) und Spalten als CSV.
	 * 
	 * @param writer Ziel
	 * @param max so viele Zeilen werden gesammelt, bevor sie geschrieben werden
	 * @param titel Titelzeile (null: keine)
	 * @param titelTabelle Zeilen mit Angaben zur Tabelle (null: keine)
	 * @param kopf mit der Zeile der Spaltenüberschriften
	 * @return false bei einem Fehler
	 */
	boolean exportiereCsv(BufferedWriter writer, int max, String titel, List<List<String>> titelTabelle, boolean kopf)
	{
		List<String> dateiZeilen = new ArrayList<>();
		if (titel != null)
		{
			dateiZeilen.add(titel);
		}
		if (titelTabelle != null)
		{
			for (List<String> zeile : titelTabelle)
			{
				// Title table cells go through csv() and are joined with the separator, so these
				// lines have no trailing separator.
				dateiZeilen.add(String.join(CSV_TRENNZEICHEN, zeile.stream().map(TabellenVew::csv).toArray(String[]::new)));
			}
			// An empty line separates the title table from the data.
			dateiZeilen.add("");
		}
		List<Integer> spalten = getSpaltenDargestellt();
		if (kopf)
		{
			StringBuilder txt = new StringBuilder();
			for (int spalte : spalten)
			{
				// Header names are written without csv() replacement, and every name, including
				// the last, is followed by the separator.
				txt.append(_tabellenDaten.getSpaltenNamen().get(spalte)).append(CSV_TRENNZEICHEN);
			}
			dateiZeilen.add(txt.toString());
		}
		// The write lock keeps the list from changing while the filtered list is iterated.
		_listeZeilen.getReadWriteLock().writeLock().lock();
		try
		{
			for (Zeile zeile : _listeZeilenSortiertGefiltert)
			{
				StringBuilder txt = new StringBuilder();
				for (int spalte : spalten)
				{
					Object wert = zeile.getWert(spalte);
					txt.append(wert != null ? csv(wert.toString()) : "").append(CSV_TRENNZEICHEN);
				}
				dateiZeilen.add(txt.toString());
				// Writes the buffer once it holds more than max lines. With max 1000, it is
				// written each time the 1001st buffered line is added.
				if (dateiZeilen.size() > max)
				{
					schreibe(writer, dateiZeilen);
				}
			}
			// Writes whatever remains in the buffer, including the title and header lines when no
			// data row exists.
			schreibe(writer, dateiZeilen);
			writer.flush();
			return true;
		}
		catch (Exception e)
		{
			// Any exception, including an I/O error from the writer, is logged and reported as
			// false.
			Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.navigation", "Fehler beim Export im csv-Format.", e);
			return false;
		}
		finally
		{
			_listeZeilen.getReadWriteLock().writeLock().unlock();
		}
	}

	/**
	 * Schreibt die dargestellten Zeilen (sortiert und gefiltert) und Spalten als HTML-Seite; Zeilen ohne
	 * Daten in der Farbe ihres Status.
	 * 
	 * @param writer Ziel
	 * @param max so viele Zeilen werden gesammelt, bevor sie geschrieben werden
	 * @param titel Überschrift (null: keine)
	 * @param titelTabelle Zeilen mit Angaben zur Tabelle (null: keine)
	 * @return false bei einem Fehler
	 */
	boolean exportiereHtml(BufferedWriter writer, int max, String titel, List<List<String>> titelTabelle)
	{
		List<String> dateiZeilen = new ArrayList<>();
		dateiZeilen.add("<html lang=de>");
		dateiZeilen.add("<head>");
		// The page declares ISO-8859-1; the writer's encoding is set by the caller.
		dateiZeilen.add(String.format("<meta charset=\"ISO-8859-1\"><title>%s</title>", titel != null ? html(titel) : ""));
		dateiZeilen.add("<style type=\"text/css\">body {font-family: Arial, Helvetica, sans-serif;} "
				+ "table {border-collapse: collapse;} td, th {font-size: 8pt; padding-left: 5px; padding-right: 5px; border: thin solid;}");
		for (DATEN_STATUS status : DATEN_STATUS.values())
		{
			// One CSS class per status name; rows with a status get that class and so the matching
			// background colour.
			dateiZeilen.add(String.format("tr.%s {background-color: %s;}", status.name(), status.toHex()));
		}
		dateiZeilen.add(String.format("th.%s {background-color: %s;}", GuiTools.ROW_FILTER_GESETZT, GuiTools.colorToHex(GuiTools.FARBE_FILTER)));
		dateiZeilen.add("</style>");
		dateiZeilen.add("</head>");
		dateiZeilen.add("<body>");
		if (titel != null)
		{
			dateiZeilen.add(String.format("<h1>%s</h1>", html(titel)));
		}
		if (titelTabelle != null)
		{
			dateiZeilen.add("<table>");
			for (List<String> zeile : titelTabelle)
			{
				StringBuilder txt = new StringBuilder("<tr>");
				for (String zelle : zeile)
				{
					// Title table cells use the filter-colour header class defined in the style
					// block above.
					txt.append(String.format("<th class=\"%s\">%s</th>", GuiTools.ROW_FILTER_GESETZT, html(zelle)));
				}
				dateiZeilen.add(txt.append("</tr>").toString());
			}
			dateiZeilen.add("</table><br/>");
		}
		List<Integer> spalten = getSpaltenDargestellt();
		dateiZeilen.add("<table>");
		StringBuilder kopf = new StringBuilder("<tr>");
		for (int spalte : spalten)
		{
			kopf.append(String.format("<th>%s</th>", html(_tabellenDaten.getSpaltenNamen().get(spalte))));
		}
		dateiZeilen.add(kopf.append("</tr>").toString());
		// Same locking as in the CSV export, so the rows cannot change while they are written.
		_listeZeilen.getReadWriteLock().writeLock().lock();
		try
		{
			for (Zeile zeile : _listeZeilenSortiertGefiltert)
			{
				StringBuilder txt = new StringBuilder(
						zeile.getStatus() != null ? String.format("<tr class=\"%s\">", zeile.getStatus().name()) : "<tr>");
				for (int spalte : spalten)
				{
					Object wert = zeile.getWert(spalte);
					txt.append(String.format("<td>%s</td>", wert != null ? html(wert.toString()) : ""));
				}
				dateiZeilen.add(txt.append("</tr>").toString());
				if (dateiZeilen.size() > max)
				{
					schreibe(writer, dateiZeilen);
				}
			}
			// The closing tags are added before the last write so the page ends complete.
			dateiZeilen.add("</table>");
			dateiZeilen.add("</body>");
			dateiZeilen.add("</html>");
			schreibe(writer, dateiZeilen);
			writer.flush();
			return true;
		}
		catch (Exception e)
		{
			Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.navigation", "Fehler beim Export im html-Format.", e);
			return false;
		}
		finally
		{
			_listeZeilen.getReadWriteLock().writeLock().unlock();
		}
	}

	/**
	 * Writes each buffered line followed by the platform line separator, then empties the list so
	 * the caller can keep filling it.
	 */
	private static void schreibe(BufferedWriter writer, List<String> dateiZeilen) throws java.io.IOException
	{
		for (String zeile : dateiZeilen)
		{
			writer.append(zeile);
			writer.newLine();
		}
		dateiZeilen.clear();
	}

	private static String html(String text)
	{
		// The ampersand is replaced first so the entities added afterwards are not escaped again.
		// Quotes are left unchanged.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String csv(String text)
	{
		// Replaces the separator only when a replacement was given at launch; a null text is
		// returned as null.
		return CSV_TRENNZEICHEN_ERSETZEN != null && text != null ? text.replace(CSV_TRENNZEICHEN, CSV_TRENNZEICHEN_ERSETZEN) : text;
	}
}

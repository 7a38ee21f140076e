/*
 * Builds the SWT controls for the display settings and keeps them in step with a
 * Darstellungsoptionen object and a controller. initGUI lays out three columns: radio buttons for
 * the data option; check boxes with the attribute spinner and the row-count label; and three
 * read-only combos, each with a button that opens a management dialog. setzeGUI copies a
 * Darstellungsoptionen into the widgets, and ermittleObjektAusGUI reads them back into a new one.
 * User changes go to the controller through guiDarstellungsoptionenGeaendert with an Einstellung
 * value, and the controller in turn supplies the Datenidentifikation that decides which names the
 * combos list. initGUI must run before setzeGUI, ermittleObjektAusGUI, getMaxAnzahlZeilen or
 * istAnzahlZeilenBegrenzt, because those use the widget fields it assigns.
 */
package de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.gui;

import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.Darstellungsoptionen;
import de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.Darstellungsoptionen.DatenOption;
import de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.DialogMaxZeilenzahl;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation;
import de.elbeto.buv.plugin.gtm.navigation.filter.AlleFilter;
import de.elbeto.buv.plugin.gtm.navigation.filter.Filter;
import de.elbeto.buv.plugin.gtm.navigation.lib.GuiTools;
import de.elbeto.buv.plugin.gtm.navigation.lib.ToolTips;
import de.elbeto.buv.plugin.gtm.navigation.lib.VerwaltungsDialoge;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.AlleSortierungen;
import de.elbeto.buv.plugin.gtm.navigation.sortierung.Sortierung;

import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * VIEW für {@link DarstellungsoptionenGui}. Diese Klasse enthält alle SWT-Steuerelemente.
 */
public class DarstellungsoptionenGuiVew
{
	 /** Enum zur Zuordnung, welche Einstellung geändert wurde. */
	public static enum Einstellung
	{
		/** Einstellung für die {@link Darstellungsoptionen#getDatenOption() Daten-Option} geändert. */
		DatenOption,

		/** Einstellung für den {@link Darstellungsoptionen#getFilter() Filter} geändert. */
		Filter,

		/** Einstellung für die {@link Darstellungsoptionen#getSortierung() Sortierung} geändert. */
		Sortierung,

		/** Einstellung für die {@link Darstellungsoptionen#getSpaltenauswahl() Spaltenauswahl} geändert. */
		Spaltenauswahl,

		/** Einstellung für die {@link Darstellungsoptionen#getAnzahlVarAtt() Anzahl der variablen Projektattribute} geändert. */
		AnzahlVarAtt,

		/** Einstellung für die maximale Anzahl der Zeilen geändert. */
		MaxAnzahlZeilen,

		/** Einstellung für die ob auch Werte mit Einheit dargestellt werden sollen. */
		WerteMitEinheit,

		/** Einstellung ob die ausgewählten Objekte mit der Hierarchie dargestellt werden. */
		ObjekteMitHierarchie
	};

	// Controller
	private final IDarstellungsoptionenGui _instanzGuiVew;

	// Steuerelemente
	private Button _rbtnFortlaufendedarstellung;
	/**
	 * The change and state radio buttons are the ones read explicitly by
	 * ermittleDatenOptionAusGui; the continuous button counts as selected when neither of them is.
	 */
	private Button _rbtnAenderungsdarstellung;
	private Button _rbtnZustandsdarstellung;
	private Button _cbtnWerteMitEinheit;
	private Button _cbtnObjektHierarchie;
	private Spinner _spinnerVariableAtt;
	/**
	 * The text of this label is the only storage of the maximum row count: aendereMaxAnzahlZeilen
	 * writes it, and getMaxAnzahlZeilen and istAnzahlZeilenBegrenzt parse it back through
	 * DialogMaxZeilenzahl.
	 */
	private Label _lbMaxTabZeilen;

	/**
	 * Filter label, coloured together with the filter combo while the selected name resolves to an
	 * existing filter.
	 */
	private Label _lbFilter;
	/**
	 * Read-only combos whose item lists are reloaded from the filter and sort registries each time
	 * they gain focus.
	 */
	private Combo _comboFilter;
	private Combo _comboSortierung;
	private Combo _comboSpalten;

	/**
	 * Konstruktor für die {@link DarstellungsoptionenGuiVew}.
	 * @param instanzGuiVew Controller
	 */
	public DarstellungsoptionenGuiVew(IDarstellungsoptionenGui instanzGuiVew)
	{
		// Only stores the controller; every widget field stays null until initGUI runs.
		this._instanzGuiVew = instanzGuiVew;
	}

	/** Maximale Anzahl der Zeilen in der Datentabelle aktualisieren. */
	public void aendereMaxAnzahlZeilen(int wert)
	{
		// Before initGUI the label is null, so a call here changes nothing and the controller is
		// not notified.
		if (this._lbMaxTabZeilen != null)
		{
			this._lbMaxTabZeilen.setText(DialogMaxZeilenzahl.getAnzahlZeilenAlsText(wert));
			// Text and background come from the same value; the controller is told only after both
			// are set, so a read of getMaxAnzahlZeilen from the controller already sees the new
			// number.
			this._lbMaxTabZeilen.setBackground(DialogMaxZeilenzahl.getAnzahlZeilenFarbe(wert));
			this._instanzGuiVew.guiDarstellungsoptionenGeaendert(Einstellung.MaxAnzahlZeilen);
		}
	}

	/**
	 * Aktualisiert die Combo der Sortierung.
	 */
	public void aendereSortierung(String sortierung)
	{
		// Setting the text from code does not go through the combo's selection listener, so the
		// handler is called directly afterwards to refresh the tooltip and notify the controller.
		this._comboSortierung.setText(sortierung);
		comboSortierungSelektiert();
	}

	private void btnFilterDialogSelektiert()
	{
		// Only opens the management dialog with the currently shown name; the controller is not
		// notified here, and new or renamed filters reach the combo the next time it gains focus.
		VerwaltungsDialoge.oeffneFilterDialog(this._comboFilter.getText());
	}

	private void btnSortierungDialogSelektiert()
	{
		VerwaltungsDialoge.oeffneSortierungDialog(this._comboSortierung.getText());
	}

	private void btnSpaltenDialogSelektiert()
	{
		VerwaltungsDialoge.oeffneSpaltenauswahlDialog(this._comboSpalten.getText());
	}

	private void cbtnObjektHierarchieSelektiert()
	{
		this._instanzGuiVew.guiDarstellungsoptionenGeaendert(Einstellung.ObjekteMitHierarchie);
	}

	private void cbtnWerteMitEinheitSelektiert()
	{
		this._instanzGuiVew.guiDarstellungsoptionenGeaendert(Einstellung.WerteMitEinheit);
	}

	private void comboFilterFocusGained()
	{
		// Passing the current text makes initComboFilter reload the item list and then try to keep
		// the same name selected.
		initComboFilter(this._comboFilter.getText()); // Auswahlwerte neu laden
	}

	private void comboFilterSelektiert()
	{
		// The selection already comes from the loaded list, so null skips reloading and only the
		// tooltip and highlight follow the new filter.
		initComboFilter(null); // Nur ToolTip und Farbe aktualisieren.
		this._instanzGuiVew.guiDarstellungsoptionenGeaendert(Einstellung.Filter);
	}

	private void comboSortierungFocusGained()
	{
		initComboSortierung(this._comboSortierung.getText()); // Auswahlwerte neu laden
	}

	private void comboSortierungSelektiert()
	{
		// Same pattern as the filter combo, but sorting has no background highlight.
		initComboSortierung(null); // Nur den ToolTip aktualisieren.
		this._instanzGuiVew.guiDarstellungsoptionenGeaendert(Einstellung.Sortierung);
	}

	private void comboSpaltenFocusGained()
	{
		initComboSpalten(this._comboSpalten.getText()); // Auswahlwerte neu laden
	}

	private void comboSpaltenSelektiert()
	{
		// Unlike filter and sorting, a column selection has no tooltip or colour to refresh, so
		// the controller is notified straight away.
		this._instanzGuiVew.guiDarstellungsoptionenGeaendert(Einstellung.Spaltenauswahl);
	}

	private DatenOption ermittleDatenOptionAusGui()
	{
		// Checked in order change, then state; if neither radio button is selected the result
		// falls back to the continuous option.
		return this._rbtnAenderungsdarstellung.getSelection() ? DatenOption.Aenderungsdarstellung
			: this._rbtnZustandsdarstellung.getSelection() ? DatenOption.Zustandsdarstellung
			: DatenOption.Fortlaufendedarstellung;
	}

	/** Aktuelle UI als Objekt erzeugen. */
	public Darstellungsoptionen ermittleObjektAusGUI()
	{
		// The constructor arguments follow this order: data option, filter, sorting, columns,
		// attribute count, row limit, values with unit, objects with hierarchy.
		final DatenOption datenOption = ermittleDatenOptionAusGui();
		return new Darstellungsoptionen(datenOption, this._comboFilter.getText(), this._comboSortierung.getText(),
			this._comboSpalten.getText(), this._spinnerVariableAtt.getSelection(), getMaxAnzahlZeilen(), this._cbtnWerteMitEinheit.getSelection(),
			this._cbtnObjektHierarchie.getSelection());
	}

	/** Maximale Anzahl der Zeilen auswerten. */
	public int getMaxAnzahlZeilen()
	{
		// Before aendereMaxAnzahlZeilen has run the label text is empty, so the result then
		// depends on how DialogMaxZeilenzahl parses an empty string.
		return DialogMaxZeilenzahl.getAnzahlZeilen(this._lbMaxTabZeilen.getText());
	}

	private void initComboFilter(String filterSelektiert)
	{
		// A non-null name means the list is reloaded; null keeps the current items and only
		// updates the tooltip and colours.
		if (filterSelektiert != null)
		{
			// The offered names depend on the controller's current Datenidentifikation, so the
			// list can differ between data identifications.
			final List<String> listeFilterNamen = AlleFilter.getInstanz().getAlleFilterNamen(
				this._instanzGuiVew.getDatenidentifikation());
			this._comboFilter.setItems(listeFilterNamen.toArray(new String[0]));
			this._comboFilter.setText(filterSelektiert);
			// On a read-only combo the text stays empty if the requested name is not among the
			// items; for example, a saved filter that was deleted in the dialog leads to the first
			// list entry being selected instead.
			if (this._comboFilter.getText().isEmpty())
			{
				this._comboFilter.select(0);
			}
		}
		// The lookup is by the displayed name; when no filter is found, the default tooltip is
		// shown and both backgrounds are reset to the default.
		final Filter filter = AlleFilter.getInstanz().getFilter(this._comboFilter.getText());
		this._comboFilter.setToolTipText(filter != null ? filter.getInfo()
			: "Filterauswahl. Beachten Sie, dass die Filterauswahl im Verwaltungsdialog erstellt wird.");
		this._lbFilter.setBackground(filter != null ? GuiTools.FARBE_FILTER : null);
		this._comboFilter.setBackground(filter != null ? GuiTools.FARBE_FILTER : null);
	}

	private void initComboSortierung(String sortierungSelektiert)
	{
		// Mirrors initComboFilter: null skips reloading, and the tooltip then comes from the sort
		// found by name.
		if (sortierungSelektiert != null)
		{
			final List<String> listeSortierungNamen = AlleSortierungen.getInstanzSortierungen().getAlleSortierungNamen(
				this._instanzGuiVew.getDatenidentifikation());
			this._comboSortierung.setItems(listeSortierungNamen.toArray(new String[0]));
			this._comboSortierung.setText(sortierungSelektiert);
			if (this._comboSortierung.getText().isEmpty())
			{
				this._comboSortierung.select(0);
			}
		}
		// A missing sort falls back to the same generic tooltip that initGUI sets.
		final Sortierung sortierung = AlleSortierungen.getInstanzSortierungen().getSortierung(this._comboSortierung.getText());
		this._comboSortierung.setToolTipText(sortierung != null ? sortierung.getInfoSortierung()
			: "Sortierauswahl. Beachten Sie, dass die Sortierauswahl im Verwaltungsdialog erstellt wird.");
	}

	private void initComboSpalten(String spaltenSelektiert)
	{
		// Column selections come from a second AlleSortierungen instance, so they use the same
		// name lookup as sorts but form a separate list.
		final List<String> listeSpaltenNamen = AlleSortierungen.getInstanzSpaltenauswahl().getAlleSortierungNamen(
			this._instanzGuiVew.getDatenidentifikation());
		this._comboSpalten.setItems(listeSpaltenNamen.toArray(new String[0]));
		// This method always reloads the items and has no null branch, unlike the filter and sort
		// variants.
		this._comboSpalten.setText(spaltenSelektiert);
		if (this._comboSpalten.getText().isEmpty())
		{
			this._comboSpalten.select(0);
		}
	}

	/** Steuerelemente erzeugen. */
	public void initGUI(Composite parent, FormToolkit toolkit)
	{
		// Container
		final Composite compAll = toolkit.createComposite(parent, SWT.NONE);
		toolkit.paintBordersFor(compAll);
		// Three columns side by side: data option radio buttons, check boxes with counters, and
		// the combo block.
		final GridLayout gl_compAll = new GridLayout(3, false);
		gl_compAll.marginHeight = 0;
		compAll.setLayout(gl_compAll);

		final Composite compDatenOption = toolkit.createComposite(compAll, SWT.NONE);
		toolkit.paintBordersFor(compDatenOption);
		final GridLayout gl_compDatenOption = new GridLayout(1, false);
		gl_compDatenOption.marginHeight = 0;
		compDatenOption.setLayout(gl_compDatenOption);

		// One variable is reused for all three radio buttons so that each takes its label and
		// tooltip from its own enum constant; every button reports to the same handler.
		DatenOption datenOption = DatenOption.Fortlaufendedarstellung;
		this._rbtnFortlaufendedarstellung = toolkit.createButton(compDatenOption, datenOption.txt, SWT.RADIO);
		this._rbtnFortlaufendedarstellung.setToolTipText(datenOption.info);
		this._rbtnFortlaufendedarstellung.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				rbtnDatenOptionSelektiert();
			}
		});

		datenOption = DatenOption.Aenderungsdarstellung;
		this._rbtnAenderungsdarstellung = toolkit.createButton(compDatenOption, datenOption.txt, SWT.RADIO);
		this._rbtnAenderungsdarstellung.setToolTipText(datenOption.info);
		this._rbtnAenderungsdarstellung.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				rbtnDatenOptionSelektiert();
			}
		});

		datenOption = DatenOption.Zustandsdarstellung;
		this._rbtnZustandsdarstellung = toolkit.createButton(compDatenOption, datenOption.txt, SWT.RADIO);
		this._rbtnZustandsdarstellung.setToolTipText(datenOption.info);
		this._rbtnZustandsdarstellung.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				rbtnDatenOptionSelektiert();
			}
		});

		// zweite Spalte
		final Composite compEinstellungen = toolkit.createComposite(compAll, SWT.NONE);
		toolkit.paintBordersFor(compEinstellungen);
		final GridLayout gl_compEinstellungen = new GridLayout(1, false);
		// No vertical spacing, so the check box block and the counter block sit directly on top of
		// each other.
		gl_compEinstellungen.verticalSpacing = 0;
		gl_compEinstellungen.marginHeight = 0;
		compEinstellungen.setLayout(gl_compEinstellungen);

		final Composite compCbtn = toolkit.createComposite(compEinstellungen, SWT.NONE);
		toolkit.paintBordersFor(compCbtn);
		final GridLayout gl_compCbtn = new GridLayout(1, false);
		compCbtn.setLayout(gl_compCbtn);

		this._cbtnWerteMitEinheit = toolkit.createButton(compCbtn, "Werte mit Einheit", SWT.CHECK);
		this._cbtnWerteMitEinheit.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				cbtnWerteMitEinheitSelektiert();
			}
		});
		this._cbtnWerteMitEinheit.setToolTipText("Wenn dieses Flag gesetzt ist, werden die Werte mit der Einheit angezeigt / exportiert.");

		this._cbtnObjektHierarchie = toolkit.createButton(compCbtn, "Objekte mit Hierarchie", SWT.CHECK);
		this._cbtnObjektHierarchie.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				cbtnObjektHierarchieSelektiert();
			}
		});
		this._cbtnObjektHierarchie.setToolTipText(
			"Wenn dieses Flag gesetzt ist, werden die ausgewählten Objekte mit der Baumhierarchie angezeigt / exportiert.");

		/* Composite für die Anzeige der Anzahl der variablen Attribute (Spinner) und der Anzahl der Zeilen */
		final Composite compAnz = toolkit.createComposite(compEinstellungen, SWT.NONE);
		toolkit.paintBordersFor(compAnz);
		final GridLayout gl_compAnz = new GridLayout(2, false);
		gl_compAnz.marginHeight = 0;
		compAnz.setLayout(gl_compAnz);

		// Anzahl der variablen Attribute
		toolkit.createLabel(compAnz, "Variable Attribute", SWT.NONE);
		this._spinnerVariableAtt = new Spinner(compAnz, SWT.BORDER);
		this._spinnerVariableAtt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// With the spinner's default minimum of zero, the number of variable attributes ranges
		// from 0 to 255.
		this._spinnerVariableAtt.setMaximum(255);
		this._spinnerVariableAtt.setIncrement(1);
		this._spinnerVariableAtt.setSelection(0);
		this._spinnerVariableAtt.setToolTipText(ToolTips.DarstellungAnzVariableAtt);
		this._spinnerVariableAtt.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				spinnerVariableAttSelektiert();
			}
		});
		toolkit.adapt(this._spinnerVariableAtt);
		toolkit.paintBordersFor(this._spinnerVariableAtt);
		// Anzahl der Zeilen, die angezeigt werden
		final Label lbTabellenzeilen = toolkit.createLabel(compAnz, "Tabellenzeilen", SWT.NONE);
		lbTabellenzeilen.setToolTipText(ToolTips.DarstellungAnzahlZeilenMax1);
		// Starts with empty text; setzeGUI fills it through aendereMaxAnzahlZeilen.
		this._lbMaxTabZeilen = toolkit.createLabel(compAnz, "", SWT.CENTER | SWT.BORDER);
		final GridData gd_lbMaxTabZeilen = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_lbMaxTabZeilen.widthHint = 75;
		this._lbMaxTabZeilen.setLayoutData(gd_lbMaxTabZeilen);
		this._lbMaxTabZeilen.setToolTipText(ToolTips.DarstellungAnzahlZeilenMax2);
		// The row limit cannot be edited directly; a double click opens the input dialog.
		this._lbMaxTabZeilen.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseDoubleClick(final MouseEvent e)
			{
				lbMaxTabZeilenMouseDoubleClick();
			}
		});

		final Composite compCombo = toolkit.createComposite(compAll, SWT.NONE);
		toolkit.paintBordersFor(compCombo);
		// Three columns per row (label, combo, dialog button) give one row each for filter,
		// sorting and columns.
		final GridLayout gl_compCombo = new GridLayout(3, false);
		gl_compCombo.marginRight = 10;
		gl_compCombo.marginLeft = 10;
		gl_compCombo.marginHeight = 0;
		compCombo.setLayout(gl_compCombo);

		this._lbFilter = toolkit.createLabel(compCombo, "Filter", SWT.NONE);
		this._lbFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		// Filterauswahl
		this._comboFilter = new Combo(compCombo, SWT.NONE | SWT.READ_ONLY);
		this._comboFilter.setToolTipText("Filterauswahl. Beachten Sie, dass die Filterauswahl im Verwaltungsdialog erstellt wird.");
		// Reloading on focus picks up filters created or removed in the management dialog since
		// the last load.
		this._comboFilter.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(final FocusEvent e)
			{
				comboFilterFocusGained();
			}
		});

		this._comboFilter.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				comboFilterSelektiert();
			}
		});
		final GridData gd_comboFilter = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		// Only the filter combo gets a width hint; the sort and column combos share its grid
		// column and fill to the same width.
		gd_comboFilter.widthHint = 190;
		this._comboFilter.setLayoutData(gd_comboFilter);
		toolkit.adapt(this._comboFilter);
		toolkit.paintBordersFor(this._comboFilter);

		// Knopf zum Oeffnen des Filter-Dialogs
		final Button btnFilterDialog = toolkit.createButton(compCombo, "", SWT.NONE);
		btnFilterDialog.setImage(KonstantenGTMGUIResource.ICON_LIST);
		btnFilterDialog.setToolTipText("Dialog für die Filter-Verwaltung öffnen.");
		btnFilterDialog.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnFilterDialog.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				btnFilterDialogSelektiert();
			}
		});

		toolkit.createLabel(compCombo, "Sortierung", SWT.NONE);

		// Sortierauswahl
		this._comboSortierung = new Combo(compCombo, SWT.NONE | SWT.READ_ONLY);
		this._comboSortierung.setToolTipText("Sortierauswahl. Beachten Sie, dass die Sortierauswahl im Verwaltungsdialog erstellt wird.");
		this._comboSortierung.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(final FocusEvent e)
			{
				comboSortierungFocusGained();
			}
		});
		this._comboSortierung.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				comboSortierungSelektiert();
			}
		});
		this._comboSortierung.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		toolkit.adapt(this._comboSortierung);
		toolkit.paintBordersFor(this._comboSortierung);

		// Knopf zum Oeffnen des Sortieren-Dialogs
		final Button btnSortierungDialog = toolkit.createButton(compCombo, "", SWT.NONE);
		btnSortierungDialog.setImage(KonstantenGTMGUIResource.ICON_LIST);
		btnSortierungDialog.setToolTipText("Dialog für die Sortierungen-Verwaltung öffnen.");
		btnSortierungDialog.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				btnSortierungDialogSelektiert();
			}
		});
		btnSortierungDialog.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		toolkit.createLabel(compCombo, "Spalten", SWT.NONE);

		// Spaltenauswahl
		this._comboSpalten = new Combo(compCombo, SWT.NONE | SWT.READ_ONLY);
		this._comboSpalten.setToolTipText("Spaltenauswahl. Beachten Sie, dass die Spaltenauswahl im Verwaltungsdialog erstellt wird.");
		this._comboSpalten.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(final FocusEvent e)
			{
				comboSpaltenFocusGained();
			}
		});
		this._comboSpalten.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				comboSpaltenSelektiert();
			}
		});
		this._comboSpalten.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		toolkit.adapt(this._comboSpalten);
		toolkit.paintBordersFor(this._comboSpalten);

		// Knopf zum Oeffnen des Spaltendialogs
		final Button btnSpaltenDialog = toolkit.createButton(compCombo, "", SWT.NONE);
		btnSpaltenDialog.setImage(KonstantenGTMGUIResource.ICON_LIST);
		btnSpaltenDialog.setToolTipText("Dialog für die Spalten-Verwaltung öffnen.");
		btnSpaltenDialog.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				btnSpaltenDialogSelektiert();
			}
		});
		btnSpaltenDialog.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
	}

	/** Prüft, ob die maximale Anzahl der Zeilen begrenzt ist. */
	public boolean istAnzahlZeilenBegrenzt()
	{
		return DialogMaxZeilenzahl.istAnzahlZeilenBegrenzt(this._lbMaxTabZeilen.getText());
	}

	private void lbMaxTabZeilenMouseDoubleClick()
	{
		// The current value is read back from the label and passed to the dialog as its start
		// value.
		final int wertAlt = getMaxAnzahlZeilen();
		final DialogMaxZeilenzahl dialog = new DialogMaxZeilenzahl(this._lbMaxTabZeilen.getShell(), wertAlt);
		if (dialog.open() == Window.OK)
		{
			final int maxAnzahlZeilen = dialog.getMaxTabZeilen();
			// Only OK with a different number updates the label and notifies the controller; for
			// example, with an old value of 1000, confirming 1000 again or cancelling changes
			// nothing.
			if (maxAnzahlZeilen != wertAlt)
			{
				aendereMaxAnzahlZeilen(maxAnzahlZeilen);
			}
		}
	}

	private void rbtnDatenOptionSelektiert()
	{
		// Hintergrundfarbe der Radiobuttons setzen
		this._rbtnAenderungsdarstellung.setBackground(this._rbtnAenderungsdarstellung.getSelection() ? GuiTools.FARBE_FILTER : null);
		this._rbtnZustandsdarstellung.setBackground(this._rbtnZustandsdarstellung.getSelection() ? GuiTools.FARBE_FILTER : null);

		// Controller informieren
		this._instanzGuiVew.guiDarstellungsoptionenGeaendert(Einstellung.DatenOption);
	}

	/** Alle Einstellungen im GUI aktualisiert. */
	public void setzeGUI(Darstellungsoptionen darstellungsoptionen)
	{
		// The combos are filled first, each with its list reloaded for the current
		// Datenidentifikation and the stored name selected or replaced by the first entry.
		initComboFilter(darstellungsoptionen.getFilter());
		initComboSortierung(darstellungsoptionen.getSortierung());
		initComboSpalten(darstellungsoptionen.getSpaltenauswahl());

		// Exactly one radio button is selected to match the stored option; setting the selection
		// from code does not call the selection listeners.
		this._rbtnFortlaufendedarstellung.setSelection(darstellungsoptionen.getDatenOption() == DatenOption.Fortlaufendedarstellung);
		this._rbtnAenderungsdarstellung.setSelection(darstellungsoptionen.getDatenOption() == DatenOption.Aenderungsdarstellung);
		this._rbtnZustandsdarstellung.setSelection(darstellungsoptionen.getDatenOption() == DatenOption.Zustandsdarstellung);

		// Called explicitly because the setSelection calls above do not trigger it; it updates the
		// colours and sends a DatenOption notification.
		rbtnDatenOptionSelektiert();
		final Datenidentifikation.Datenart datenart = this._instanzGuiVew.getDatenidentifikation().getDatenart();
		// Buttons are enabled only when the option suits the data type of the current
		// Datenidentifikation; the selection made above is not changed, even if it lands on a
		// disabled button.
		this._rbtnFortlaufendedarstellung.setEnabled(DatenOption.Fortlaufendedarstellung.passt(datenart));
		this._rbtnAenderungsdarstellung.setEnabled(DatenOption.Aenderungsdarstellung.passt(datenart));
		this._rbtnZustandsdarstellung.setEnabled(DatenOption.Zustandsdarstellung.passt(datenart));

		this._cbtnWerteMitEinheit.setSelection(darstellungsoptionen.isWerteMitEinheit());
		this._cbtnObjektHierarchie.setSelection(darstellungsoptionen.isObjekteMitHierarchie());

		this._spinnerVariableAtt.setSelection(darstellungsoptionen.getAnzahlVarAtt());

		// Done last, so by the time this sends the MaxAnzahlZeilen notification, every other
		// widget already shows the loaded settings.
		aendereMaxAnzahlZeilen(darstellungsoptionen.getMaxAnzahlZeilen());
	}

	private void spinnerVariableAttSelektiert()
	{
		// Reported on every spinner step, so the controller receives one notification per
		// increment or decrement.
		this._instanzGuiVew.guiDarstellungsoptionenGeaendert(Einstellung.AnzahlVarAtt);
	}
}

/*
 * Builds and runs an SWT form section for entering the parameters of an archive query, and
 * converts between those widgets and an ArchivanfrageDaten object. initGUI must run first because
 * it creates every widget the other methods use. Widget listeners either report a change straight
 * to the IArchivanfrageGUIVew callback or first run anpassenArchivZeitBereichGUI, which switches
 * between the absolute and relative time-range widgets and then reports the change.
 * ermittleObjektAusGUI reads the widgets into an ArchivanfrageDaten object, and setzeGUIbereich
 * writes one back into them. setzeGUIbereich turns off change notification while it adjusts the
 * layout.
 */
package de.elbeto.buv.plugin.gtm.navigation.archiv;

import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;
import de.elbeto.buv.elbeto.lib.gui.widget.DatumZeitOhneSekunden;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class ArchivanfrageDatenGUIVew
{

	/**
	 * Gate for archivGuiDatenGeaendert. setzeGUIbereich sets it to false only while it adjusts the
	 * layout, so that filling the widgets from code does not report a user change to the callback.
	 */
	private boolean _aenderungErfolgtAufrufen = true;

	/**
	 * Callback that receives change notifications and button clicks. In initGUI, its
	 * istBtnArchivanfrage answer also decides whether the query and export buttons are created at
	 * all.
	 */
	private IArchivanfrageGUIVew _instanzGuiVew;

	private Combo _comboArt;
	private Combo _comboSortierung;
	private Combo _comboPrioritaet;
	private Button _cbtnAktuelleDaten;
	private Button _cbtnNachgelieferteDaten;
	private Button _cbtnNachgefordertAktuelleDaten;
	private Button _cbtnNachgefordertNachgelieferteDaten;
	private Combo _comboBereich;
	/**
	 * Two radio buttons choose between a fixed (absolute) time range and one relative to now. The
	 * Datenindex range forces the absolute choice.
	 */
	private Button _rbtnZeitAbsolut;
	private Button _rbtnZeitRelativ;
	/**
	 * Holds the absolute-range widgets: from label, index spinner and date field, to label, index
	 * spinner and date field, count-limit checkbox and count spinner. In relative mode it stays
	 * visible, but only its first label shows, as the heading.
	 */
	private Composite _compZbAbsolut;
	private Label _lbAbsolutVon;
	private Spinner _spIndexVon;
	private DatumZeitOhneSekunden _dzBeginn;
	private Label _lbAbsolutBis;
	private Spinner _spIndexBis;
	private DatumZeitOhneSekunden _dzEnde;
	private Button _cbtnAnzahlDatenBegrenzen;
	private Spinner _spAnzahlDaten;
	/**
	 * Holds the relative-range widgets: months, days and hours before now, plus a rounding
	 * checkbox, once for the start and once for the end. It also holds the info button.
	 */
	private Composite _compZbRelativ;
	private Spinner _spAnzahlMonateVor;
	private Spinner _spAnzahlTageVor;
	private Spinner _spAnzahlStundenVor;
	private Button _cbtnAufrundenVon;
	private Spinner _spAnzahlMonateBis;
	private Spinner _spAnzahlTageBis;
	private Spinner _spAnzahlStundenBis;
	private Button _cbtnAufrundenBis;
	/**
	 * These five buttons are assigned only when the callback's istBtnArchivanfrage returned true
	 * during initGUI, and they start disabled.
	 */
	private Button _btnArchivanfrage;
	private Button _btnArchivanfrageExportHtml;
	private Button _btnArchivanfrageExportCsv;
	private Button _btnArchivanfrageExportHtmlOhneEinheit;
	private Button _btnArchivanfrageExportCsvOhneEinheit;

	/**
	 * Only stores the callback. No widget exists until initGUI has been called.
	 */
	public ArchivanfrageDatenGUIVew(IArchivanfrageGUIVew instanzGuiVew)
	{
		_instanzGuiVew = instanzGuiVew;
	}

	/**
	 * Brings the visibility, widths and texts of the time-range widgets into line with the range
	 * combo, the radio buttons and the count-limit checkbox, redoes the layout and then reports a
	 * change. Many listeners call it, and so does setzeGUIbereich.
	 */
	private void anpassenArchivZeitBereichGUI()
	{
		// The combo text is compared with the enum constant name, so the combo items must be those
		// names for the index mode to be detected.
		boolean istComboDatenindex = _comboBereich.getText()
				.equals(ArchivanfrageDaten.ZeitBereichDerAnfrage.Datenindex.name());
		if (istComboDatenindex)
		{
			// The Datenindex range only supports absolute values, so the radio buttons are forced
			// to absolute. Setting the selection from code does not fire the radio listeners, so
			// this cannot recurse.
			_rbtnZeitAbsolut.setSelection(true);
			_rbtnZeitRelativ.setSelection(false);
		}

		// Read after the forcing above, so Datenindex always counts as absolute here.
		boolean istZeitAbsolut = _rbtnZeitAbsolut.getSelection();

		_compZbRelativ.setVisible(!istZeitAbsolut);

		// Einheitliches Setzen der Sichtbarkeit der Elemente
		Control[] arElemente = new Control[] { _spIndexVon, _dzBeginn, _lbAbsolutBis, _spIndexBis, _dzEnde,
				_cbtnAnzahlDatenBegrenzen, _spAnzahlDaten };

		// First shows or hides every absolute widget together. The absolute branch below then
		// narrows this down per widget.
		for (Control el : arElemente)
		{
			el.setVisible(istZeitAbsolut);
		}

		if (istZeitAbsolut)
		{
			// Restores the label text, which relative mode overwrites with its heading.
			_lbAbsolutVon.setText("Von:");

			boolean istAnzahlDatenBegrenzt = _cbtnAnzahlDatenBegrenzen.getSelection();

			// The index spinners get a width hint of 100 in index mode and -18 otherwise. The
			// casts require the spinners to already carry GridData layout data at this point.
			int breite = -18; // für Dzeit
			if (istComboDatenindex)
			{
				breite = 100;
			}
			((GridData) _spIndexVon.getLayoutData()).widthHint = breite;
			((GridData) _spIndexBis.getLayoutData()).widthHint = breite;

			// Korrektur der Breite der Werte vom DZvon und DzBis
			if (istComboDatenindex)
			{
				((GridData) _dzBeginn.getLayoutData()).widthHint = 1;
				((GridData) _dzEnde.getLayoutData()).widthHint = 1;
			}
			else
			{
				// Fresh GridData objects replace the layout data of the date fields. This removes
				// the width hint of 1 that index mode sets on them.
				_dzBeginn.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
				_dzEnde.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
			}

			// Einheitliches Setzen der Sichtbarkeit der Elemente
			_lbAbsolutVon.setVisible(!istAnzahlDatenBegrenzt);
			// The start widgets are hidden when the count limit is on. Example: Datenindex with
			// the limit checked leaves the from label, both start widgets and the end date hidden,
			// and shows only the end index spinner and the count spinner.
			_dzBeginn.setVisible(!istAnzahlDatenBegrenzt && !istComboDatenindex);
			_spIndexVon.setVisible(!istAnzahlDatenBegrenzt && istComboDatenindex);

			// The end side never depends on the count limit: the index spinner shows in index mode
			// and the date field in time mode.
			_dzEnde.setVisible(!istComboDatenindex);
			_spIndexBis.setVisible(istComboDatenindex);

			// The count spinner is visible only while the limit checkbox is selected. The checkbox
			// itself stays visible throughout absolute mode.
			_spAnzahlDaten.setVisible(istAnzahlDatenBegrenzt);
		}
		else
		{
			// Refreshes the tooltip with the currently resolved relative range, which is why the
			// relative spinners and checkboxes call this method rather than only notifying.
			_compZbRelativ.setToolTipText(ermittleZeitbereichRelativ());

			_lbAbsolutVon.setVisible(true);
			// In relative mode the first label of the absolute composite stays visible with
			// explanatory text, while every other absolute widget was hidden by the loop above.
			_lbAbsolutVon
					.setText("Relative Zeitangabe von  MONATEN / TAGEN / STUNDEN  vor dem aktuellen Zeitpunkt:");
		}
		// Needed so that the changed width hints and visibilities take effect in the absolute
		// composite.
		_compZbAbsolut.layout();

		// Reports the change last, so the callback sees the adjusted widget state (unless
		// setzeGUIbereich has suppressed it).
		archivGuiDatenGeaendert();
	}

	/**
	 * Wird nach jeder Änderung von Anfrageparametern aufgerufen. 
	 * 
	 * @see #_instanzGuiVew
	 */
	private void archivGuiDatenGeaendert()
	{
		// False only during setzeGUIbereich, so the callback hears about user edits only.
		if (_aenderungErfolgtAufrufen)
		{
			_instanzGuiVew.archivGuiDatenGeaendert();
		}
	}

	/**
	 * Reads all widgets into a new ArchivanfrageDaten. Which constructor is used depends on the
	 * absolute/relative choice and, for absolute, on whether the range is Datenindex. The values
	 * of the unused mode are not passed on.
	 */
	public ArchivanfrageDaten ermittleObjektAusGUI()
	{
		String zustandsAnfrage = _comboArt.getText();

		String sortierung = _comboSortierung.getText();
		String prioritaet = _comboPrioritaet.getText();

		boolean aktuelleDaten = _cbtnAktuelleDaten.getSelection();
		boolean nachgelieferteDaten = _cbtnNachgelieferteDaten.getSelection();
		boolean nachgefordertAktuelleDaten = _cbtnNachgefordertAktuelleDaten.getSelection();
		boolean nachgefordertNachgelieferteDaten = _cbtnNachgefordertNachgelieferteDaten.getSelection();

		String zeitBereich = _comboBereich.getText();
		// Read straight from the radio button. anpassenArchivZeitBereichGUI keeps this true for
		// Datenindex once it has run.
		boolean istAbsolut = _rbtnZeitAbsolut.getSelection();

		ArchivanfrageDaten archivDaten;
		if (istAbsolut)
		{
			boolean istAnzahlDatenBegrenzt = _cbtnAnzahlDatenBegrenzen.getSelection();
			// The count is read and passed even when the limit checkbox is off. The flag next to
			// it tells the data object whether it applies.
			int anzDaten = _spAnzahlDaten.getSelection();

			// Falls Datenindex, stattdessen Index-Werte benutzen
			if (zeitBereich.equals(ArchivanfrageDaten.ZeitBereichDerAnfrage.Datenindex.name()))
			{
				// Index variant: passes the two index spinner values in place of the range name
				// and the dates.
				archivDaten = new ArchivanfrageDaten(zustandsAnfrage, sortierung, prioritaet, aktuelleDaten,
						nachgelieferteDaten, nachgefordertAktuelleDaten, nachgefordertNachgelieferteDaten,
						_spIndexVon.getSelection(), _spIndexBis.getSelection(), istAnzahlDatenBegrenzt, anzDaten);
			}
			// Ansonsten die Zeit-Werte benutzen
			else
			{
				// Time variant: passes the range name and the two date-times from the date fields.
				archivDaten = new ArchivanfrageDaten(zustandsAnfrage, sortierung, prioritaet, aktuelleDaten,
						nachgelieferteDaten, nachgefordertAktuelleDaten, nachgefordertNachgelieferteDaten,
						zeitBereich, _dzBeginn.ermittleDatumZeit(), _dzEnde.ermittleDatumZeit(),
						istAnzahlDatenBegrenzt, anzDaten);
			}
		}
		else
		{
			// Relative variant: months, days, hours and rounding for the start, then the same four
			// for the end. The count limit is not part of this variant.
			archivDaten = new ArchivanfrageDaten(zustandsAnfrage, sortierung, prioritaet, aktuelleDaten,
					nachgelieferteDaten, nachgefordertAktuelleDaten, nachgefordertNachgelieferteDaten, zeitBereich,
					_spAnzahlMonateVor.getSelection(), _spAnzahlTageVor.getSelection(), _spAnzahlStundenVor.getSelection(),
					_cbtnAufrundenVon.getSelection(), _spAnzahlMonateBis.getSelection(), _spAnzahlTageBis.getSelection(),
					_spAnzahlStundenBis.getSelection(), _cbtnAufrundenBis.getSelection());
		}
		return archivDaten;
	}

	/**
	 * Formats the relative range that the current spinner and checkbox values resolve to as "start
	 * - end" without seconds. Used for the tooltip and the info dialog.
	 */
	private String ermittleZeitbereichRelativ()
	{
		// The static helper returns the start at index 0 and the end at index 1, as long values
		// that the date formatter below accepts.
		long[] zb = ArchivanfrageDaten.ermittleZeitbereichRelativ(_spAnzahlMonateVor.getSelection(),
				_spAnzahlTageVor.getSelection(), _spAnzahlStundenVor.getSelection(), _cbtnAufrundenVon.getSelection(),
				_spAnzahlMonateBis.getSelection(), _spAnzahlTageBis.getSelection(), _spAnzahlStundenBis.getSelection(),
				_cbtnAufrundenBis.getSelection());

		StringBuilder info = new StringBuilder();
		info.append(DatumFunktionen.getDatumZeitOhneSekundenAlsString(zb[0]));
		info.append(" - ");
		info.append(DatumFunktionen.getDatumZeitOhneSekundenAlsString(zb[1]));
		return info.toString();
	}

	/**
	 * Creates every widget inside the given section and wires the listeners. It does not call
	 * anpassenArchivZeitBereichGUI, so the mode-dependent visibility is first applied on a user
	 * selection or through setzeGUIbereich.
	 */
	public void initGUI(Section parent, FormToolkit formToolkit)
	{
		Composite compArchivanfrage = new Composite(parent, SWT.NONE);
		formToolkit.adapt(compArchivanfrage);
		formToolkit.paintBordersFor(compArchivanfrage);

		// The new composite becomes the section's client, so it is what the section shows and
		// folds.
		parent.setClient(compArchivanfrage);
		// Two columns: a label, or an empty label as filler, on the left, and a composite with the
		// widgets on the right. Each row below adds exactly two children in that order.
		compArchivanfrage.setLayout(new GridLayout(2, false));

		formToolkit.createLabel(compArchivanfrage, "Anfrageart:", SWT.NONE);

		Composite compParameter = formToolkit.createComposite(compArchivanfrage, SWT.NONE);
		compParameter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.paintBordersFor(compParameter);
		// Five columns for the type combo, the sort label, the sort combo, the priority label and
		// the priority combo.
		compParameter.setLayout(new GridLayout(5, false));

		_comboArt = new Combo(compParameter, SWT.READ_ONLY);
		// All three combos are read-only and filled from enum element lists, so
		// ermittleObjektAusGUI only ever sees one of those texts, or an empty text before anything
		// is chosen.
		_comboArt.setItems(ArchivanfrageDaten.Art.ermittleElemente());
		_comboArt.setToolTipText("Art der Archivanfrage.");
		_comboArt.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				archivGuiDatenGeaendert();
			}
		});
		formToolkit.adapt(_comboArt);
		formToolkit.paintBordersFor(_comboArt);

		formToolkit.createLabel(compParameter, "Sortierreihenfolge Datensätze", SWT.NONE);

		_comboSortierung = new Combo(compParameter, SWT.READ_ONLY);
		_comboSortierung.setItems(ArchivanfrageDaten.Sortierung.ermittleElemente());
		_comboSortierung.setToolTipText("Art der Archivanfrage.");
		_comboSortierung.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				archivGuiDatenGeaendert();
			}
		});
		formToolkit.adapt(_comboSortierung);
		formToolkit.paintBordersFor(_comboSortierung);

		formToolkit.createLabel(compParameter, "Priorität", SWT.NONE);

		_comboPrioritaet = new Combo(compParameter, SWT.READ_ONLY);
		_comboPrioritaet.setItems(ArchivanfrageDaten.Prioritaet.ermittleElemente());
		_comboPrioritaet.setToolTipText("Priorität.");
		_comboPrioritaet.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				archivGuiDatenGeaendert();
			}
		});
		formToolkit.adapt(_comboPrioritaet);
		formToolkit.paintBordersFor(_comboPrioritaet);

		// Empty filler for the left column, so the data-type checkboxes line up under the
		// parameter row.
		new Label(compArchivanfrage, SWT.NONE);

		Composite compArt = formToolkit.createComposite(compArchivanfrage, SWT.NONE);
		compArt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.paintBordersFor(compArt);
		// Four columns, one per data-type checkbox.
		GridLayout gl_compArt = new GridLayout(4, false);
		compArt.setLayout(gl_compArt);

		_cbtnAktuelleDaten = new Button(compArt, SWT.CHECK);
		_cbtnAktuelleDaten.setText("aktuelle Daten");
		// Current data is the only type checked by default.
		_cbtnAktuelleDaten.setSelection(true);
		_cbtnAktuelleDaten.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				archivGuiDatenGeaendert();
			}
		});
		formToolkit.adapt(_cbtnAktuelleDaten, true, true);

		_cbtnNachgelieferteDaten = new Button(compArt, SWT.CHECK);
		_cbtnNachgelieferteDaten.setText("nachgelieferte Daten");
		formToolkit.adapt(_cbtnNachgelieferteDaten, true, true);

		_cbtnNachgefordertAktuelleDaten = new Button(compArt, SWT.CHECK);
		_cbtnNachgefordertAktuelleDaten.setText("nachgefordert-aktuelle Daten");
		_cbtnNachgefordertAktuelleDaten.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				archivGuiDatenGeaendert();
			}
		});
		formToolkit.adapt(_cbtnNachgefordertAktuelleDaten, true, true);

		_cbtnNachgefordertNachgelieferteDaten = new Button(compArt, SWT.CHECK);
		_cbtnNachgefordertNachgelieferteDaten.setText("nachgefordert-nachgelieferte Daten");
		_cbtnNachgefordertNachgelieferteDaten.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				archivGuiDatenGeaendert();
			}
		});
		formToolkit.adapt(_cbtnNachgefordertNachgelieferteDaten, true, true);

		// Registered after the other checkboxes. Its effect is the same as theirs: a plain change
		// notification.
		_cbtnNachgelieferteDaten.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				archivGuiDatenGeaendert();
			}
		});

		formToolkit.createLabel(compArchivanfrage, "(Zeit-)Bereich der Anfrage:", SWT.NONE);

		Composite compZeitBereich = formToolkit.createComposite(compArchivanfrage, SWT.NONE);
		compZeitBereich.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.paintBordersFor(compZeitBereich);
		// Three columns: the range combo and the two radio buttons.
		compZeitBereich.setLayout(new GridLayout(3, false));

		_comboBereich = new Combo(compZeitBereich, SWT.READ_ONLY);
		_comboBereich.setItems(ArchivanfrageDaten.ZeitBereichDerAnfrage.ermittleElemente());
		_comboBereich.setToolTipText("Bereichsauswahl.");
		// Changing the range runs the full adjustment, because Datenindex switches both the widget
		// set and the radio buttons.
		_comboBereich.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				anpassenArchivZeitBereichGUI();
			}
		});
		formToolkit.adapt(_comboBereich);
		formToolkit.paintBordersFor(_comboBereich);

		// The two radios share compZeitBereich as their parent, so SWT keeps them mutually
		// exclusive. Each selection triggers the adjustment.
		_rbtnZeitAbsolut = formToolkit.createButton(compZeitBereich, "feste Zeitangabe", SWT.RADIO);
		_rbtnZeitAbsolut.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				anpassenArchivZeitBereichGUI();
			}
		});

		_rbtnZeitRelativ = formToolkit.createButton(compZeitBereich, "relative Zeitangabe", SWT.RADIO);
		_rbtnZeitRelativ.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				anpassenArchivZeitBereichGUI();
			}
		});

		// Filler so the absolute composite sits in the right column.
		new Label(compArchivanfrage, SWT.NONE);

		// ### Absolute Zeitangabe

		_compZbAbsolut = formToolkit.createComposite(compArchivanfrage, SWT.NONE);
		_compZbAbsolut.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.paintBordersFor(_compZbAbsolut);
		// Eight columns, matching the eight widgets added below in this order.
		GridLayout gl_compZbAbsolut = new GridLayout(8, false);
		gl_compZbAbsolut.marginHeight = 0;
		_compZbAbsolut.setLayout(gl_compZbAbsolut);

		// VON
		_lbAbsolutVon = formToolkit.createLabel(_compZbAbsolut, "Von:", SWT.NONE);

		_spIndexVon = new Spinner(_compZbAbsolut, SWT.BORDER);
		_spIndexVon.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				archivGuiDatenGeaendert();
			}
		});
		formToolkit.adapt(_spIndexVon);
		formToolkit.paintBordersFor(_spIndexVon);

		_dzBeginn = new DatumZeitOhneSekunden(_compZbAbsolut, SWT.BORDER);
		// Both date fields start at the current date and time until setzeGUIbereich overwrites
		// them.
		_dzBeginn.setzeDatumZeit(DatumFunktionen.getAktuelleDateTime());
		_dzBeginn.erweitereGroesse(5, 0);
		_dzBeginn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				archivGuiDatenGeaendert();
			}
		});
		formToolkit.adapt(_dzBeginn);
		formToolkit.paintBordersFor(_dzBeginn);

		// BIS
		_lbAbsolutBis = formToolkit.createLabel(_compZbAbsolut, "Bis:", SWT.NONE);

		_spIndexBis = new Spinner(_compZbAbsolut, SWT.BORDER);
		_spIndexBis.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				archivGuiDatenGeaendert();
			}
		});
		formToolkit.adapt(_spIndexBis);
		formToolkit.paintBordersFor(_spIndexBis);

		_dzEnde = new DatumZeitOhneSekunden(_compZbAbsolut, SWT.BORDER);
		_dzEnde.setzeDatumZeit(DatumFunktionen.getAktuelleDateTime());
		_dzEnde.erweitereGroesse(5, 0);
		_dzEnde.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				archivGuiDatenGeaendert();
			}
		});
		formToolkit.adapt(_dzEnde);
		formToolkit.paintBordersFor(_dzEnde);

		// Anzahl Daten

		_cbtnAnzahlDatenBegrenzen = formToolkit.createButton(_compZbAbsolut, "Datenanzahl bergrenzen", SWT.CHECK);
		// Toggling the limit changes which start and count widgets are visible, so it runs the
		// full adjustment rather than only notifying.
		_cbtnAnzahlDatenBegrenzen.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				anpassenArchivZeitBereichGUI();
			}
		});

		// The count spinner is visible only while the limit checkbox is selected, and
		// ermittleObjektAusGUI reads it in absolute mode.
		_spAnzahlDaten = new Spinner(_compZbAbsolut, SWT.BORDER);
		_spAnzahlDaten.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				archivGuiDatenGeaendert();
			}
		});
		formToolkit.adapt(_spAnzahlDaten);
		formToolkit.paintBordersFor(_spAnzahlDaten);

		// ### Relative Zeitangabe

		new Label(compArchivanfrage, SWT.NONE);

		_compZbRelativ = formToolkit.createComposite(compArchivanfrage, SWT.NONE);
		_compZbRelativ.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.paintBordersFor(_compZbRelativ);
		// Eleven columns: label, three spinners and a checkbox for the start, the same five for
		// the end, and the info button.
		GridLayout gl_compZbRelativ = new GridLayout(11, false);
		gl_compZbRelativ.marginHeight = 0;
		_compZbRelativ.setLayout(gl_compZbRelativ);

		// VON
		formToolkit.createLabel(_compZbRelativ, "Von:", SWT.NONE);

		_spAnzahlMonateVor = new Spinner(_compZbRelativ, SWT.BORDER);
		// Each relative spinner and rounding checkbox runs the adjustment, so the tooltip with the
		// resolved range is refreshed before the change is reported.
		_spAnzahlMonateVor.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				anpassenArchivZeitBereichGUI();
			}
		});
		formToolkit.adapt(_spAnzahlMonateVor);
		formToolkit.paintBordersFor(_spAnzahlMonateVor);

		_spAnzahlTageVor = new Spinner(_compZbRelativ, SWT.BORDER);
		_spAnzahlTageVor.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				anpassenArchivZeitBereichGUI();
			}
		});
		formToolkit.adapt(_spAnzahlTageVor);
		formToolkit.paintBordersFor(_spAnzahlTageVor);

		_spAnzahlStundenVor = new Spinner(_compZbRelativ, SWT.BORDER);
		_spAnzahlStundenVor.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				anpassenArchivZeitBereichGUI();
			}
		});
		formToolkit.adapt(_spAnzahlStundenVor);
		formToolkit.paintBordersFor(_spAnzahlStundenVor);

		_cbtnAufrundenVon = formToolkit.createButton(_compZbRelativ, "Aufrunden", SWT.CHECK);
		_cbtnAufrundenVon.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				anpassenArchivZeitBereichGUI();
			}
		});

		// BIS
		formToolkit.createLabel(_compZbRelativ, "Bis:", SWT.NONE);

		_spAnzahlMonateBis = new Spinner(_compZbRelativ, SWT.BORDER);
		_spAnzahlMonateBis.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				anpassenArchivZeitBereichGUI();
			}
		});
		formToolkit.adapt(_spAnzahlMonateBis);
		formToolkit.paintBordersFor(_spAnzahlMonateBis);

		_spAnzahlTageBis = new Spinner(_compZbRelativ, SWT.BORDER);
		_spAnzahlTageBis.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				anpassenArchivZeitBereichGUI();
			}
		});
		formToolkit.adapt(_spAnzahlTageBis);
		formToolkit.paintBordersFor(_spAnzahlTageBis);

		_spAnzahlStundenBis = new Spinner(_compZbRelativ, SWT.BORDER);
		_spAnzahlStundenBis.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				anpassenArchivZeitBereichGUI();
			}
		});
		formToolkit.adapt(_spAnzahlStundenBis);
		formToolkit.paintBordersFor(_spAnzahlStundenBis);

		_cbtnAufrundenBis = formToolkit.createButton(_compZbRelativ, "Aufrunden", SWT.CHECK);
		_cbtnAufrundenBis.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				anpassenArchivZeitBereichGUI();
			}
		});

		// Button Information
		Button btnInfo = formToolkit.createButton(_compZbRelativ, "", SWT.NONE);
		// Opens a dialog that explains the relative range and the rounding rules, followed by the
		// range resolved from the widget values at the moment of the click.
		btnInfo.setImage(KonstantenGTMGUIResource.ICON_INFO);
		btnInfo.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				StringBuilder info = new StringBuilder();
				info.append("Zeitberech wird über den Anfang und das Ende (von - bis) definiert.\n");
				info.append("BIS-Zeitpunkt wird dabei aus der Archivanfrage ausgeschlossen.\n\n");
				info.append("Relative Angabe erfolg über die Anzahl von Monaten, Tagen und Stunden vor einem <bestimmten Zeitpunkt>. ");
				info.append("Falls die Option <Aufrunden> ausgeschalten ist, ist dieser <bestimmte Zeitpunkt> der aktuelle Zeitpunkt. ");
				info.append("Bei der eingeschalteten Option <Aufrunden> wird der <bestimmte Zeitpunkt> aus dem aktuellen Zeitpunkt zuerst wie folgt angepasst:\n");
				info.append("--- Monate > 0: Zeitpunkt ist der Anfang des nächsten Monats.\n");
				info.append("--- Monate = 0, Tage > 0: Zeitpunkt ist der Anfang des nächsten Tages.\n");
				info.append("--- Monate = 0, Tage = 0, Stunden > 0: Zeitpunkt ist der Anfang der nächsten Stunde.\n");
				info.append("--- Monate = 0, Tage = 0, Stunden = 0: aktueller Zeitpunkt.\n\n\n");
				info.append("Aktuell ist folgender Zeitbereich ausgewählt:\n\n");
				// Computed on each click, so the dialog shows the range for the current time and
				// values.
				info.append(ermittleZeitbereichRelativ());

				MessageDialog.openInformation(btnInfo.getShell(), "Information", info.toString());
			}
		});

		
		
		// ### Schaltflächen Archivanfrage ausführen
	    
		if (_instanzGuiVew.istBtnArchivanfrage() == true)
		    {
		    // Placed in the left column of the last row. The export buttons go into a composite in
		    // the right column.
		    _btnArchivanfrage = formToolkit.createButton(compArchivanfrage, "Neue Archivanfrage", SWT.NONE);
		    _btnArchivanfrage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		    _btnArchivanfrage.addSelectionListener(new SelectionAdapter()
			{
			    @Override
			    public void widgetSelected(SelectionEvent e)
				{
				_instanzGuiVew.btnArchivanfrageSelektiert();
				}
			});
		    // Starts disabled. The callback enables all five buttons together through
		    // setzeEnabledWertFuerAlleBtnArchivanfrage.
		    _btnArchivanfrage.setEnabled(false);
		    
		    // A multi-line tooltip built with the system line separator between the lines.
		    StringBuilder stringToolTipTextArchiv = new StringBuilder();
	
		    stringToolTipTextArchiv.append("Durch Betätigung der Schaltfläche \"Start\" wird jedesmal eine Neuanfrage");
		    stringToolTipTextArchiv.append(System.getProperty("line.separator"));
		    stringToolTipTextArchiv.append("an das Archivsystem gestellt. Stellt das Archiv mehr Datensätze bereit,");
		    stringToolTipTextArchiv.append(System.getProperty("line.separator"));
		    stringToolTipTextArchiv.append("als Tabellenzeilenmaximum bei den Darstellungsoptionen angegeben worden sind,");
		    stringToolTipTextArchiv.append(System.getProperty("line.separator"));
		    stringToolTipTextArchiv.append("könnten weitere Datensätze mittels der \"Start\" Schaltfläche im");
		    stringToolTipTextArchiv.append(System.getProperty("line.separator"));
		    stringToolTipTextArchiv.append("'Darstellungsoptionen Bereich' angefordert werden.");
		    stringToolTipTextArchiv.append(System.getProperty("line.separator"));
		    stringToolTipTextArchiv.append("Durch Betätigung der Schaltfläche werden 50% der Tabellenzeilen ersetzt.");
		    _btnArchivanfrage.setToolTipText(stringToolTipTextArchiv.toString());
		
		    // Four columns, one per export button.
		    Composite compSchaltflaechen = formToolkit.createComposite(compArchivanfrage, SWT.NONE);
		    compSchaltflaechen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		    formToolkit.paintBordersFor(compSchaltflaechen);
		    compSchaltflaechen.setLayout(new GridLayout(4, false));
		    
		    _btnArchivanfrageExportHtml = formToolkit.createButton(compSchaltflaechen, "Export in html...", SWT.NONE);
		    _btnArchivanfrageExportHtml.setEnabled(false);
		    _btnArchivanfrageExportHtml.addSelectionListener(new SelectionAdapter()
			{
			    @Override
			    public void widgetSelected(SelectionEvent e)
				{
				_instanzGuiVew.btnArchivanfrageExportHtmlSelektiert();
				}
			});
		    // In String.format, %n inserts the platform line separator, just as the query button's
		    // tooltip does by hand.
		    _btnArchivanfrageExportHtml.setToolTipText(String.format("Die Archivanfrage wird gestartet und %nArchivdaten werden in die html-Datei exportiert.%nDie Daten werden dabei nicht in der Tabelle dargestellt."));
		    
		    _btnArchivanfrageExportCsv = formToolkit.createButton(compSchaltflaechen, "Export in csv...", SWT.NONE);
		    _btnArchivanfrageExportCsv.setEnabled(false);
		    _btnArchivanfrageExportCsv.addSelectionListener(new SelectionAdapter()
			{
			    @Override
			    public void widgetSelected(SelectionEvent e)
				{
				_instanzGuiVew.btnArchivanfrageExportCsvSelektiert();
				}
			});
		    _btnArchivanfrageExportCsv.setToolTipText(String.format("Die Archivanfrage wird gestartet und %nArchivdaten werden in die csv-Datei exportiert.%nDie Daten werden dabei nicht in der Tabelle dargestellt."));
		    
		    _btnArchivanfrageExportHtmlOhneEinheit = formToolkit.createButton(compSchaltflaechen, "Export in html (ohne Einheit)...", SWT.NONE);
		    _btnArchivanfrageExportHtmlOhneEinheit.setEnabled(false);
		    _btnArchivanfrageExportHtmlOhneEinheit.addSelectionListener(new SelectionAdapter()
			{
			    @Override
			    public void widgetSelected(SelectionEvent e)
				{
				_instanzGuiVew.btnArchivanfrageExportHtmlOhneEinheitSelektiert();
				}
			});
		    _btnArchivanfrageExportHtmlOhneEinheit.setToolTipText(String.format("Die Archivanfrage wird gestartet und %nArchivdaten werden in die html-Datei exportiert.%nDie Daten werden dabei nicht in der Tabelle dargestellt."));
		    
		    _btnArchivanfrageExportCsvOhneEinheit = formToolkit.createButton(compSchaltflaechen, "Export in csv (ohne Einheit)...", SWT.NONE);
		    _btnArchivanfrageExportCsvOhneEinheit.setEnabled(false);
		    _btnArchivanfrageExportCsvOhneEinheit.addSelectionListener(new SelectionAdapter()
			{
			    @Override
			    public void widgetSelected(SelectionEvent e)
				{
				_instanzGuiVew.btnArchivanfrageExportCsvOhneEinheitSelektiert();
				}
			});
		    _btnArchivanfrageExportCsvOhneEinheit.setToolTipText(String.format("Die Archivanfrage wird gestartet und %nArchivdaten werden in die csv-Datei exportiert.%nDie Daten werden dabei nicht in der Tabelle dargestellt."));
		    }
		}
    
	
	/**
    	 * Alle Schaltfächen, wie zB <Start> oder <Start & Export> innerhalb dieser Gui muessen auf einmal freigegeben, bzw. gesperrt werden
    	 * @param enabled
    	 */    
	public void setzeEnabledWertFuerAlleBtnArchivanfrage(boolean enabled) 
	    {
	    // Switches all five query and export buttons together. It needs initGUI to have created
	    // them, which happens only when istBtnArchivanfrage returned true.
	    _btnArchivanfrage.setEnabled(enabled);
	    _btnArchivanfrageExportHtml.setEnabled(enabled);
	    _btnArchivanfrageExportCsv.setEnabled(enabled);
	    _btnArchivanfrageExportHtmlOhneEinheit.setEnabled(enabled);
	    _btnArchivanfrageExportCsvOhneEinheit.setEnabled(enabled);
	    }

	/**
	 * Writes every value of the given object into the widgets, including those of the mode not in
	 * use. The stored values therefore reappear when the user switches mode. It then applies the
	 * matching layout without notifying the callback.
	 */
	public void setzeGUIbereich(ArchivanfrageDaten archivDaten)
	{
		_comboArt.setText(archivDaten.getIsZustandsAnfrage());
		_comboSortierung.setText(archivDaten.getSortierReihenfolge());
		_comboPrioritaet.setText(archivDaten.getPrioritaetDerAnfrage());

		_cbtnAktuelleDaten.setSelection(archivDaten.isAktuelleDaten());
		_cbtnNachgelieferteDaten.setSelection(archivDaten.isNachgelieferteDaten());
		_cbtnNachgefordertAktuelleDaten.setSelection(archivDaten.isNachgefordertAktuelleDaten());
		_cbtnNachgefordertNachgelieferteDaten.setSelection(archivDaten.isNachgefordertNachgelieferteDaten());

		// The range is set before the radio buttons. For Datenindex, the adjustment below selects
		// absolute even if the object says relative.
		_comboBereich.setText(archivDaten.getZeitBereichDerAnfrage());

		// Both radios are set explicitly, because setting one from code does not clear the other.
		_rbtnZeitAbsolut.setSelection(archivDaten.isIstAbsoluteZeitangabe());
		_rbtnZeitRelativ.setSelection(!archivDaten.isIstAbsoluteZeitangabe());

		_spIndexVon.setSelection(archivDaten.getVonIndex());
		_spIndexBis.setSelection(archivDaten.getBisIndex());

		_dzBeginn.setzeDatumZeit(archivDaten.getVonDatum());
		_dzEnde.setzeDatumZeit(archivDaten.getBisDatum());

		_cbtnAnzahlDatenBegrenzen.setSelection(archivDaten.isIstDatenanzahlBegrenzt());
		_spAnzahlDaten.setSelection(archivDaten.getAnzahlDaten());

		_spAnzahlMonateVor.setSelection(archivDaten.getVonMonate());
		_spAnzahlTageVor.setSelection(archivDaten.getVonTage());
		_spAnzahlStundenVor.setSelection(archivDaten.getVonStunden());
		_cbtnAufrundenVon.setSelection(archivDaten.isIstVonAufrunden());

		_spAnzahlMonateBis.setSelection(archivDaten.getBisMonate());
		_spAnzahlTageBis.setSelection(archivDaten.getBisTage());
		_spAnzahlStundenBis.setSelection(archivDaten.getBisStunden());
		_cbtnAufrundenBis.setSelection(archivDaten.isIstBisAufrunden());

		// setSelection and setText from code do not fire the listeners. The only notification
		// would come from the adjustment, so the flag is lowered just around that call and then
		// restored.
		_aenderungErfolgtAufrufen = false;
		anpassenArchivZeitBereichGUI();
		_aenderungErfolgtAufrufen = true;
	}

}

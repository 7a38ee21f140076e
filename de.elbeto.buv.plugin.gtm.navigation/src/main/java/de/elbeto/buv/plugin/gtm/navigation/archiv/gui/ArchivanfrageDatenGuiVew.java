/*
 * Builds an SWT form for the parameters of an archive request and converts between its widgets and
 * an ArchivanfrageDaten object. initGUI must run first, since it creates every widget inside the
 * given parent; after that, setzeGUIbereich fills the widgets from an object and
 * ermittleObjektAusGUI builds a new object from them. Plain inputs report each change through
 * archivGuiDatenGeaendert to the IArchivanfrageGui given to the constructor. Inputs that affect
 * the time range go through anpassenArchivZeitBereichGUI instead; it switches between the absolute
 * panel (dates or data indices) and the relative panel (months, days and hours), lays the form out
 * again and then reports the change. A boolean field mutes that report while setzeGUIbereich
 * writes values into the widgets.
 */
package de.elbeto.buv.plugin.gtm.navigation.archiv.gui;

import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;
import de.elbeto.buv.elbeto.lib.gui.widget.DatumZeitOhneSekunden;
import de.elbeto.buv.plugin.gtm.navigation.archiv.ArchivanfrageDaten;
import de.elbeto.buv.plugin.gtm.navigation.archiv.ArchivanfrageDaten.Art;
import de.elbeto.buv.plugin.gtm.navigation.archiv.ArchivanfrageDaten.Prioritaet;
import de.elbeto.buv.plugin.gtm.navigation.archiv.ArchivanfrageDaten.Sortierung;
import de.elbeto.buv.plugin.gtm.navigation.archiv.ArchivanfrageDaten.ZeitBereichDerAnfrage;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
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
 * Parameter der Archivanfrage (werden aus der GUI gelesen und in der GUI gesetzt)
 */
public class ArchivanfrageDatenGuiVew {

	// Composite, in das die Parameter der Archivanfrage eingefügt werden
	private Composite _compParent;

	/**
	 * Read-only combos filled from the item lists of the ArchivanfrageDaten nested types; their
	 * displayed text is passed to ArchivanfrageDaten as a plain string.
	 */
	private Combo _comboArt;
	private Combo _comboSortierung;
	private Combo _comboPrioritaet;
	/**
	 * Four data-kind checkboxes; of these, only _cbtnAktuelleDaten starts selected.
	 */
	private Button _cbtnAktuelleDaten;
	private Button _cbtnNachgelieferteDaten;
	private Button _cbtnNachgefordertAktuelleDaten;
	private Button _cbtnNachgefordertNachgelieferteDaten;
	/**
	 * When its text equals the name of ZeitBereichDerAnfrage.Datenindex, the absolute panel shows
	 * index spinners instead of date fields and the mode radio buttons are hidden.
	 */
	private Combo _comboBereich;

	// Zeit-Bereich: RadioButtons
	private Button _rbtnZeitAbsolut;
	/**
	 * Only _rbtnZeitAbsolut is ever read; relative mode is taken to be the negation of its
	 * selection.
	 */
	private Button _rbtnZeitRelativ;

	// Zeit-Bereich: Button Aktuelle Stunde
	private Button _btnZeitbereichAktuelleStunde;

	/**
	 * Two panels stacked in the same single-column composite; exactly one is visible after each
	 * anpassenArchivZeitBereichGUI call, and the hidden one is collapsed through its GridData
	 * height hint.
	 */
	private Composite _compZbAbsolut;
	private Composite _compZbRelativ;

	// absolute Zeitangabe
	private Label _lbAbsolutVon;
	/**
	 * Each start and end position has both an index spinner and a date field in separate grid
	 * cells; which one is visible depends on the range combo.
	 */
	private Spinner _spIndexVon;
	private DatumZeitOhneSekunden _dzBeginn;
	private Spinner _spIndexBis;
	private DatumZeitOhneSekunden _dzEnde;
	private Button _cbtnAnzahlDatenBegrenzen;
	private Spinner _spAnzahlDaten;

	// relative Zeitangabe
	// Beginn
	private Spinner _spAnzahlMonateVor;
	private Spinner _spAnzahlTageVor;
	private Spinner _spAnzahlStundenVor;
	private Button _cbtnAufrundenVon;

	// Ende
	private Spinner _spAnzahlMonateBis;
	private Spinner _spAnzahlTageBis;
	private Spinner _spAnzahlStundenBis;
	private Button _cbtnAufrundenBis;

	/**
	 * Shows the relative range as "start - end"; its text is refreshed only while relative mode is
	 * active.
	 */
	private Label _lbInfo;

	/**
	 * GUI, die über Änderungen der Parameter der Archivanfrage informiert wird
	 */
	private final IArchivanfrageGui _instanzGuiVew;

	/** Wird beim Setzen der Daten in der GUI auf false gesetzt, damit dabei keine Änderung gemeldet wird */
	private boolean _aenderungErfolgtAufrufen = true;

	/**
	 * Konstruktor
	 * 
	 * @param instanzGuiVew GUI, die über Änderungen der Parameter der Archivanfrage informiert wird
	 */
	public ArchivanfrageDatenGuiVew(IArchivanfrageGui instanzGuiVew) {
		// Not checked for null; it is used on every change report.
		_instanzGuiVew = instanzGuiVew;
	}

	/**
	 * Passt die Anzeige des Zeitbereichs an die aktuelle Auswahl in der GUI an und meldet die Änderung.
	 */
	private void anpassenArchivZeitBereichGUI() {

		// Before the user picks an entry, the combo text is empty, so this is false and the date
		// variant is used.
		final boolean istComboDatenindex = _comboBereich.getText()
			.equals(ArchivanfrageDaten.ZeitBereichDerAnfrage.Datenindex.name());

		// Index ranges exist only as absolute input, so absolute mode is forced. Both radios are
		// set because a programmatic setSelection on an SWT radio does not clear the other button
		// of the group.
		if(istComboDatenindex){
			_rbtnZeitAbsolut.setSelection(true);
			_rbtnZeitRelativ.setSelection(false);
		}

		// In index mode the mode choice and the current-hour button are hidden; that button writes
		// into the date fields, which index mode does not show.
		_rbtnZeitAbsolut.setVisible(!istComboDatenindex);
		_rbtnZeitRelativ.setVisible(!istComboDatenindex);

		_btnZeitbereichAktuelleStunde.setVisible(!istComboDatenindex);

		// Read after the possible forcing above, so index mode always takes the absolute branch.
		final boolean istZeitAbsolut = _rbtnZeitAbsolut.getSelection();

		// _compZbAbsolut / _compZbRelativ
		if(istZeitAbsolut){
			_compZbAbsolut.setVisible(true);
			// A fresh GridData has the default height hint, which undoes the height of 0 set when
			// this panel was last hidden.
			_compZbAbsolut.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

			// GridLayout still reserves space for invisible controls, so the hidden panel is
			// collapsed through a height hint of 0. The cast relies on initGUI having given the
			// panel a GridData.
			_compZbRelativ.setVisible(false);
			((GridData)_compZbRelativ.getLayoutData()).heightHint = 0;
		} else {
			_compZbRelativ.setVisible(true);
			_compZbRelativ.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

			_compZbAbsolut.setVisible(false);
			((GridData)_compZbAbsolut.getLayoutData()).heightHint = 0;
		}

		if(istZeitAbsolut){

			// With the count limit on, the start position is hidden and the request is described
			// by its end plus the count.
			final boolean istAnzahlDatenBegrenzt = _cbtnAnzahlDatenBegrenzen.getSelection();

			// Index-Spinner
			int breite = -40;
			// The index spinners get a width hint of 50 when they are shown; in date mode they get
			// -40 and are hidden below.
			if(istComboDatenindex)
				breite = 50;

			((GridData)_spIndexVon.getLayoutData()).widthHint = breite;
			((GridData)_spIndexBis.getLayoutData()).widthHint = breite;

			// Datum-Spinner
			if(istComboDatenindex){
				((GridData)_dzBeginn.getLayoutData()).widthHint = 1;
				((GridData)_dzEnde.getLayoutData()).widthHint = 1;
			} else {
				// Jedes Datumsfeld bekommt ein eigenes GridData.
				GridData gdBeginn = new GridData(SWT.LEFT, SWT.CENTER, false, false);
				// Assigning new GridData, rather than editing the existing one, replaces the width
				// hint of 1 used to shrink the hidden date fields in index mode, restoring 120.
				gdBeginn.widthHint = 120;
				_dzBeginn.setLayoutData(gdBeginn);
				GridData gdEnde = new GridData(SWT.LEFT, SWT.CENTER, false, false);
				gdEnde.widthHint = 120;
				_dzEnde.setLayoutData(gdEnde);
			}

			// Example: date mode with the limit on shows only the "Von:" label hidden, start date
			// hidden, end date and count spinner visible; index mode with the limit off shows
			// "Von:", both index spinners, and neither date field nor count spinner.
			_lbAbsolutVon.setVisible(!istAnzahlDatenBegrenzt);
			_dzBeginn.setVisible(!istAnzahlDatenBegrenzt && (!istComboDatenindex));
			_spIndexVon.setVisible(!istAnzahlDatenBegrenzt && istComboDatenindex);
			_dzEnde.setVisible(!istComboDatenindex);

			_spIndexBis.setVisible(istComboDatenindex);
			_spAnzahlDaten.setVisible(istAnzahlDatenBegrenzt);

		} else {
			//Relative Zeitangabe
			_lbInfo.setText(ermittleZeitbereichRelativ());
		}

		// Layout runs from the inner panels outward, ending at the parent passed to initGUI, so
		// changed visibility and size hints take effect; in relative mode the info label text was
		// updated just before.
		_compZbAbsolut.layout();
		_compZbRelativ.layout();

		_compZbAbsolut.getParent().layout(); // das Parent von _comp... enthält auch die RadioButtons und die Combo
		_compParent.layout();

		// The change is reported last, after the layout is settled; setzeGUIbereich mutes this
		// through _aenderungErfolgtAufrufen.
		archivGuiDatenGeaendert();
	}

	/**
	 * Meldet eine Änderung der Daten in der GUI, falls Meldungen aktiv sind.
	 */
	private void archivGuiDatenGeaendert() {
		// False only while setzeGUIbereich is refreshing the layout; otherwise every change is
		// passed to the owning GUI.
		if(_aenderungErfolgtAufrufen){
			_instanzGuiVew.archivGuiDatenGeaendert();
		}

	}

	/**
	 * Setzt als festen Zeitbereich die aktuelle Stunde.
	 */
	private void btnZeitbereichAktuelleStundeSelektiert() {
		// Both radios are set by hand because programmatic setSelection neither clears the other
		// radio nor raises a selection event.
		_rbtnZeitAbsolut.setSelection(true);
		_rbtnZeitRelativ.setSelection(false);

		// One hour before the reference point, with rounding on; by the rule shown in the info
		// dialog, hours > 0 with rounding gives the start of the next hour, so the result is the
		// start of the current hour.
		final long von = ArchivanfrageDaten.ermittleZeitpunktRelativ(0, 0, 1, true);
		_dzBeginn.setzeDatumZeit(von);
		// The end is the start plus 3,600,000 ms, which is one hour; for example, a start of 10:00
		// gives an end of 11:00, and the info dialog states that the end point is excluded.
		_dzEnde.setzeDatumZeit(von + 3600000L);

		// No selection event came from the radio change above, so the panel switch, layout and
		// change report are triggered here.
		anpassenArchivZeitBereichGUI();
	}

	/**
	 * Erstellt die Daten der Archivanfrage aus den Eingaben in der GUI.
	 * 
	 * @return Daten der Archivanfrage
	 */
	public ArchivanfrageDaten ermittleObjektAusGUI() {
		// The combo texts are passed as strings; a combo with no selection yields an empty string.
		final String zustandsAnfrage = _comboArt.getText();

		final String sortierung = _comboSortierung.getText();
		final String prioritaet = _comboPrioritaet.getText();

		final boolean aktuelleDaten = _cbtnAktuelleDaten.getSelection();
		final boolean nachgelieferteDaten = _cbtnNachgelieferteDaten.getSelection();
		final boolean nachgefordertAktuelleDaten = _cbtnNachgefordertAktuelleDaten.getSelection();
		final boolean nachgefordertNachgelieferteDaten = _cbtnNachgefordertNachgelieferteDaten.getSelection();

		ArchivanfrageDaten archivDaten;

		final String zeitBereich = _comboBereich.getText();

		// Three cases, each using a different constructor: absolute with an index range, absolute
		// with dates, or relative. The count limit and count are passed only in the absolute
		// cases, and the index constructor is not given the range combo text.
		boolean istAbsolut = _rbtnZeitAbsolut.getSelection();
		if(istAbsolut) {
			final boolean istAnzahlDatenBegrenzt = _cbtnAnzahlDatenBegrenzen.getSelection();
			final int anzDaten = _spAnzahlDaten.getSelection();

			if(zeitBereich.equals(ZeitBereichDerAnfrage.Datenindex.name()))
				archivDaten = new ArchivanfrageDaten(zustandsAnfrage, sortierung, prioritaet, aktuelleDaten,
						nachgelieferteDaten, nachgefordertAktuelleDaten, nachgefordertNachgelieferteDaten,
						_spIndexVon.getSelection(), _spIndexBis.getSelection(), istAnzahlDatenBegrenzt, anzDaten);
			else
				archivDaten = new ArchivanfrageDaten(zustandsAnfrage, sortierung, prioritaet, aktuelleDaten, nachgelieferteDaten,
						nachgefordertAktuelleDaten, nachgefordertNachgelieferteDaten, zeitBereich,
						_dzBeginn.ermittleDatumZeit(), _dzEnde.ermittleDatumZeit(), istAnzahlDatenBegrenzt, anzDaten);
		} else {
			// Zeitbereich (Beginn / Ende) wird relativ angegeben
			archivDaten = new ArchivanfrageDaten(zustandsAnfrage, sortierung, prioritaet, aktuelleDaten, nachgelieferteDaten,
					nachgefordertAktuelleDaten, nachgefordertNachgelieferteDaten, zeitBereich,
					_spAnzahlMonateVor.getSelection(), _spAnzahlTageVor.getSelection(), _spAnzahlStundenVor.getSelection(),
					_cbtnAufrundenVon.getSelection(), _spAnzahlMonateBis.getSelection(), _spAnzahlTageBis.getSelection(),
					_spAnzahlStundenBis.getSelection(), _cbtnAufrundenBis.getSelection());
		}

		// A new object is built on every call; the widgets are left unchanged.
		return archivDaten;
	}

	/**
	 * Liefert Zeitbereich (relativ) gemäß der GUI als String.
	 * 
	 * @return String-Darstellung des Zeitbereichs
	 */
	private String ermittleZeitbereichRelativ() {

		// Passes the eight relative inputs to ArchivanfrageDaten and uses the first two array
		// entries as start and end times, which are then formatted without seconds.
		final long[] zb = ArchivanfrageDaten.ermittleZeitbereichRelativ(_spAnzahlMonateVor.getSelection(),
				_spAnzahlTageVor.getSelection(), _spAnzahlStundenVor.getSelection(),
				_cbtnAufrundenVon.getSelection(), _spAnzahlMonateBis.getSelection(),
				_spAnzahlTageBis.getSelection(), _spAnzahlStundenBis.getSelection(),
				_cbtnAufrundenBis.getSelection());

		return String.format("%s - %s", DatumFunktionen.getDatumZeitOhneSekundenAlsString(zb[0]),
				DatumFunktionen.getDatumZeitOhneSekundenAlsString(zb[1]));
	}

	/**
	 * Erstellt die Elemente der GUI für die Parameter der Archivanfrage.
	 * 
	 * @param parent Das Parent-Composite, in welches die Elemente der GUI einzufügen sind
	 * @param formToolkit das FormToolkit, das zum Umrnden der Elemente verwendet wird
	 */
	public void initGUI(Composite parent, FormToolkit formToolkit) {
		// Kept so anpassenArchivZeitBereichGUI can lay out the whole form again after a visibility
		// change.
		_compParent = parent;

		Composite compArchivanfrage = formToolkit.createComposite(parent, SWT.NONE);
		formToolkit.paintBordersFor(compArchivanfrage);
		// Two columns: a caption label on the left, its controls on the right; the rows are
		// "Anfrageart" and the time range.
		compArchivanfrage.setLayout(new GridLayout(2, false));

		formToolkit.createLabel(compArchivanfrage, "Anfrageart", SWT.NONE);

		// parametar
		Composite compPar = formToolkit.createComposite(compArchivanfrage, SWT.NONE);
		formToolkit.paintBordersFor(compPar);
		// Places the combo row and the data-kind checkboxes side by side, without margins, so they
		// line up with the caption.
		GridLayout gl_compPar = new GridLayout(2, false);
		gl_compPar.verticalSpacing = 0;
		gl_compPar.marginWidth = 0;
		gl_compPar.marginHeight = 0;
		compPar.setLayout(gl_compPar);

		// Art und Sortierung (mit Combos)
		Composite compArt = formToolkit.createComposite(compPar, SWT.NONE);
		formToolkit.paintBordersFor(compArt);

		// Five columns in order: type combo, sort label, sort combo, priority label, priority
		// combo.
		GridLayout gl_compArt = new GridLayout(5, false);
		gl_compArt.verticalSpacing = 0;
		gl_compArt.marginHeight = 0;
		compArt.setLayout(gl_compArt);

		// Combos are created directly and then adapted so they take on the toolkit look.
		_comboArt = new Combo(compArt, SWT.READ_ONLY);
		_comboArt.setItems(Art.ermittleElemente());
		_comboArt.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				archivGuiDatenGeaendert();
			}
		});
		formToolkit.adapt(_comboArt);
		formToolkit.paintBordersFor(_comboArt);

		// %n splits the caption over two lines to keep the column narrow.
		Label label1 = formToolkit.createLabel(compArt, String.format("Sortierreihenfolge%nDatensätze"), SWT.NONE);
		label1.setAlignment(SWT.RIGHT);

		_comboSortierung = new Combo(compArt, SWT.READ_ONLY);
		_comboSortierung.setItems(Sortierung.ermittleElemente());
		_comboSortierung.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				archivGuiDatenGeaendert();
			}
		});
		formToolkit.adapt(_comboSortierung);
		formToolkit.paintBordersFor(_comboSortierung);

		formToolkit.createLabel(compArt, "Priorität", SWT.NONE);
		_comboPrioritaet = new Combo(compArt, SWT.READ_ONLY);
		_comboPrioritaet.setItems(Prioritaet.ermittleElemente());
		_comboPrioritaet.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				archivGuiDatenGeaendert();
			}
		});
		formToolkit.adapt(_comboPrioritaet);
		formToolkit.paintBordersFor(_comboPrioritaet);

		// Datenart (mit Checkboxen)
		Composite compDaten = formToolkit.createComposite(compPar, SWT.NONE);
		formToolkit.paintBordersFor(compDaten);
		// Three columns per row: a right-aligned label, a checkbox with blank text, and a labelled
		// checkbox; this gives two rows.
		GridLayout gl_compDaten = new GridLayout(3, false);
		gl_compDaten.verticalSpacing = 0;
		gl_compDaten.marginHeight = 0;
		compDaten.setLayout(gl_compDaten);

		Label lbAktuelleDaten = formToolkit.createLabel(compDaten, "aktuelle Daten", SWT.NONE);
		lbAktuelleDaten.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		_cbtnAktuelleDaten = formToolkit.createButton(compDaten, " ", SWT.CHECK);

		// The default selection is set programmatically and reports nothing.
		_cbtnAktuelleDaten.setSelection(true);
		_cbtnAktuelleDaten.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				archivGuiDatenGeaendert();
			}
		});

		_cbtnNachgefordertAktuelleDaten = formToolkit.createButton(compDaten, " nachgefordert-aktuelle", SWT.CHECK);
		_cbtnNachgefordertAktuelleDaten.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				archivGuiDatenGeaendert();
			}
		});

		Label lbNachgelieferteDaten = formToolkit.createLabel(compDaten, "nachgelieferte", SWT.NONE);
		lbNachgelieferteDaten.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		_cbtnNachgelieferteDaten = formToolkit.createButton(compDaten, " ", SWT.CHECK);
		_cbtnNachgelieferteDaten.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				archivGuiDatenGeaendert();
			}
		});

		_cbtnNachgefordertNachgelieferteDaten = formToolkit.createButton(compDaten, " nachgefordert-nachgelieferte",
				SWT.CHECK);
		_cbtnNachgefordertNachgelieferteDaten.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				archivGuiDatenGeaendert();
			}
		});

		// Label für den Zeitbereich der Anfrage
		Label lbBereich = formToolkit.createLabel(compArchivanfrage, String.format("(Zeit-)Bereich%nder Anfrage"),
				SWT.NONE);
		lbBereich.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));

		// Zeitbereich mit RadioButtons und Combo
		Composite compBereich = formToolkit.createComposite(compArchivanfrage, SWT.NONE);
		// The single column stacks the combo row above the absolute and relative panels.
		compBereich.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		formToolkit.paintBordersFor(compBereich);
		GridLayout gl_compBereich = new GridLayout(1, false);
		gl_compBereich.verticalSpacing = 0;
		gl_compBereich.marginWidth = 0;
		gl_compBereich.marginHeight = 0;
		gl_compBereich.horizontalSpacing = 0;
		compBereich.setLayout(gl_compBereich);

		// Zeig-Bereich, enthält Combo und auch Radiobuttin und [Aktuelle Stunde]-Button
		Composite compZeitBereich = formToolkit.createComposite(compBereich, SWT.NONE);
		compZeitBereich.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		formToolkit.paintBordersFor(compZeitBereich);
		// Three columns: range combo, radio composite and current-hour button, with 20 pixels
		// between them.
		GridLayout gl_compZeitBereich = new GridLayout(3, false);
		gl_compZeitBereich.horizontalSpacing = 20;
		gl_compZeitBereich.verticalSpacing = 0;
		compZeitBereich.setLayout(gl_compZeitBereich);

		// Every range change runs the full panel update, because it switches between index and
		// date input.
		_comboBereich = new Combo(compZeitBereich, SWT.READ_ONLY);
		_comboBereich.setItems(ZeitBereichDerAnfrage.ermittleElemente());
		_comboBereich.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				anpassenArchivZeitBereichGUI();
			}
		});
		formToolkit.adapt(_comboBereich);
		formToolkit.paintBordersFor(_comboBereich);

		// Art der Zeitangab (Button)
		Composite compZeitangabe = formToolkit.createComposite(compZeitBereich, SWT.NONE);
		formToolkit.paintBordersFor(compZeitangabe);
		GridLayout gl_compZeitangabe = new GridLayout(2, false);
		gl_compZeitangabe.verticalSpacing = 0;
		gl_compZeitangabe.marginHeight = 0;
		compZeitangabe.setLayout(gl_compZeitangabe);

		// The two radios have their own composite because SWT groups radio buttons by parent.
		_rbtnZeitAbsolut = formToolkit.createButton(compZeitangabe, "feste Zeitangabe", SWT.RADIO);
		// A click on a radio raises a selection event for the button losing its selection and for
		// the one gaining it, so the update can run twice per click; this is harmless because the
		// result depends only on widget state.
		_rbtnZeitAbsolut.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				anpassenArchivZeitBereichGUI();
			}
		});

		_rbtnZeitRelativ = formToolkit.createButton(compZeitangabe, "relative Zeitangabe", SWT.RADIO);
		_rbtnZeitRelativ.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				anpassenArchivZeitBereichGUI();
			}
		});
		_rbtnZeitRelativ.setToolTipText("Relative Zeitangabe von MONATEN/TAGEN/STUNDEN vor dem aktuellen Zeitpunkt");

		// Placed in the third column of the combo row, not inside the radio composite, so hiding
		// it leaves the radio group untouched.
		_btnZeitbereichAktuelleStunde = formToolkit.createButton(compZeitBereich, "Aktuelle Stunde", SWT.NONE);
		_btnZeitbereichAktuelleStunde.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				btnZeitbereichAktuelleStundeSelektiert();
			}
		});
		_btnZeitbereichAktuelleStunde.setToolTipText("Als der Zeitbereich wird die aktuelle Stunde gesetzt.");

		// Zeit-Bereich - Absolute Zeitangabe
		_compZbAbsolut = formToolkit.createComposite(compBereich, SWT.NONE);
		formToolkit.paintBordersFor(_compZbAbsolut);
		_compZbAbsolut.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Eight columns: "Von:" label, start index, start date, "Bis:" label, end index, end date,
		// limit checkbox, count spinner.
		GridLayout gl_compZbAbsolut = new GridLayout(8, false);
		gl_compZbAbsolut.marginHeight = 3;
		_compZbAbsolut.setLayout(gl_compZbAbsolut);

		_lbAbsolutVon = formToolkit.createLabel(_compZbAbsolut, "Von:", SWT.NONE);

		// No limits are set, so this spinner keeps the SWT default range; the same applies to the
		// other spinners in this form.
		_spIndexVon = new Spinner(_compZbAbsolut, SWT.BORDER);
		_spIndexVon.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		_spIndexVon.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				archivGuiDatenGeaendert();
			}
		});
		formToolkit.adapt(_spIndexVon);
		formToolkit.paintBordersFor(_spIndexVon);

		_dzBeginn = new DatumZeitOhneSekunden(_compZbAbsolut, SWT.BORDER);
		_dzBeginn.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		// Both date fields start at the current time until setzeGUIbereich or the current-hour
		// button sets them.
		_dzBeginn.setzeDatumZeit(DatumFunktionen.getAktuelleDateTime());
		_dzBeginn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				archivGuiDatenGeaendert();
			}
		});
		formToolkit.adapt(_dzBeginn);
		formToolkit.paintBordersFor(_dzBeginn);

		formToolkit.createLabel(_compZbAbsolut, "Bis:", SWT.NONE);

		_spIndexBis = new Spinner(_compZbAbsolut, SWT.BORDER);
		_spIndexBis.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		_spIndexBis.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				archivGuiDatenGeaendert();
			}
		});
		formToolkit.adapt(_spIndexBis);
		formToolkit.paintBordersFor(_spIndexBis);

		// Ende Datum Combo
		_dzEnde = new DatumZeitOhneSekunden(_compZbAbsolut, SWT.BORDER);
		_dzEnde.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		_dzEnde.setzeDatumZeit(DatumFunktionen.getAktuelleDateTime());
		_dzEnde.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				archivGuiDatenGeaendert();
			}
		});
		formToolkit.adapt(_dzEnde);
		formToolkit.paintBordersFor(_dzEnde);

		// This checkbox changes which fields are visible, so it runs the full panel update instead
		// of only reporting the change.
		_cbtnAnzahlDatenBegrenzen = formToolkit.createButton(_compZbAbsolut, "Datenanzahl begrenzen", SWT.CHECK);
		_cbtnAnzahlDatenBegrenzen.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				anpassenArchivZeitBereichGUI();
			}
		});

		_spAnzahlDaten = new Spinner(_compZbAbsolut, SWT.BORDER);
		_spAnzahlDaten.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				archivGuiDatenGeaendert();
			}
		});
		formToolkit.adapt(_spAnzahlDaten);
		formToolkit.paintBordersFor(_spAnzahlDaten);

		// Zeit-Bereich - Relative Zeitangabe
		_compZbRelativ = formToolkit.createComposite(compBereich, SWT.NONE);
		formToolkit.paintBordersFor(_compZbRelativ);
		_compZbRelativ.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Twelve columns: "Von:" label, three start spinners, round-up box, "Bis:" label, three
		// end spinners, round-up box, info button and info label.
		GridLayout gl_compZbRelativ = new GridLayout(12, false);
		gl_compZbRelativ.marginHeight = 3;
		_compZbRelativ.setLayout(gl_compZbRelativ);

		formToolkit.createLabel(_compZbRelativ, "Von:", SWT.NONE);

		// Relative inputs run the full update so the info label shows the new computed range.
		_spAnzahlMonateVor = new Spinner(_compZbRelativ, SWT.BORDER);
		_spAnzahlMonateVor.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				anpassenArchivZeitBereichGUI();
			}
		});
		formToolkit.adapt(_spAnzahlMonateVor);
		formToolkit.paintBordersFor(_spAnzahlMonateVor);

		_spAnzahlTageVor = new Spinner(_compZbRelativ, SWT.BORDER);
		_spAnzahlTageVor.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				anpassenArchivZeitBereichGUI();
			}
		});
		formToolkit.adapt(_spAnzahlTageVor);
		formToolkit.paintBordersFor(_spAnzahlTageVor);

		_spAnzahlStundenVor = new Spinner(_compZbRelativ, SWT.BORDER);
		_spAnzahlStundenVor.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				anpassenArchivZeitBereichGUI();
			}
		});
		formToolkit.adapt(_spAnzahlStundenVor);
		formToolkit.paintBordersFor(_spAnzahlStundenVor);

		_cbtnAufrundenVon = formToolkit.createButton(_compZbRelativ, "Aufrunden", SWT.CHECK);
		_cbtnAufrundenVon.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				anpassenArchivZeitBereichGUI();
			}
		});

		formToolkit.createLabel(_compZbRelativ, "Bis:", SWT.NONE);

		_spAnzahlMonateBis = new Spinner(_compZbRelativ, SWT.BORDER);
		_spAnzahlMonateBis.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				anpassenArchivZeitBereichGUI();
			}
		});
		formToolkit.adapt(_spAnzahlMonateBis);
		formToolkit.paintBordersFor(_spAnzahlMonateBis);

		_spAnzahlTageBis = new Spinner(_compZbRelativ, SWT.BORDER);
		_spAnzahlTageBis.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				anpassenArchivZeitBereichGUI();
			}
		});
		formToolkit.adapt(_spAnzahlTageBis);
		formToolkit.paintBordersFor(_spAnzahlTageBis);

		_spAnzahlStundenBis = new Spinner(_compZbRelativ, SWT.BORDER);
		_spAnzahlStundenBis.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				anpassenArchivZeitBereichGUI();
			}
		});
		formToolkit.adapt(_spAnzahlStundenBis);
		formToolkit.paintBordersFor(_spAnzahlStundenBis);

		_cbtnAufrundenBis = formToolkit.createButton(_compZbRelativ, "Aufrunden", SWT.CHECK);
		_cbtnAufrundenBis.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				anpassenArchivZeitBereichGUI();
			}
		});

		// Opens a dialog explaining the relative rules together with the currently computed range.
		final Button btnInfo = formToolkit.createButton(_compZbRelativ, "", SWT.NONE);
		btnInfo.setImage(KonstantenGTMGUIResource.ICON_INFO);
		btnInfo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// Eleven %s placeholders match the eleven arguments; the range in the last one is
				// computed at click time, so it reflects the current time rather than the time the
				// label was last updated.
				final String info = String.format("%s%n%s%n%n" + "%s%s%s%n" +
						"%s%n%s%n%s%n%s%n%n%n" +
						"%s%n%n" +
						"%s", "Zeitbereich wird über den Anfang und das Ende (von - bis) definiert.",
						"BIS-Zeitpunkt wird dabei aus der Archivanfrage ausgeschlossen.",
						"Relative Angabe erfolg über die Anzahl von Monaten, Tagen und Stunden vor einem <bestimmten Zeitpunkt>. ",
						"Falls die Option <Aufrunden> ausgeschaltet ist, ist dieser <bestimmte Zeitpunkt> der aktuelle Zeitpunkt. ",
						"Bei der eingeschalteten Option <Aufrunden> wird der <bestimmte Zeitpunkt> aus dem aktuellen Zeitpunkt zuerst wie folgt angepasst:",
						"--- Monate > 0: Zeitpunkt ist der Anfang des nächsten Monats.",
						"--- Monate = 0, Tage > 0: Zeitpunkt ist der Anfang des nächsten Tages.",
						"--- Monate = 0, Tage = 0, Stunden > 0: Zeitpunkt ist der Anfang der nächsten Stunde.",
						"--- Monate = 0, Tage = 0, Stunden = 0: aktueller Zeitpunkt.",
						"Aktuell ist folgender Zeitbereich ausgewählt:", ermittleZeitbereichRelativ());
				MessageDialog.openInformation(btnInfo.getShell(), "Information", info);

			}
		});

		// The only grabbing cell in the row, so it takes the remaining width for the range text.
		_lbInfo = formToolkit.createLabel(_compZbRelativ, "", SWT.NONE);
		_lbInfo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
	}

	/**
	 * Setzt die übergebenen Daten in der GUI.
	 * 
	 * @param archivDaten Daten der Archivanfrage
	 */
	public void setzeGUIbereich(ArchivanfrageDaten archivDaten) {

		// On a read-only SWT combo, setText takes effect only when the text matches one of its
		// items; otherwise the previous text stays.
		_comboArt.setText(archivDaten.getAnfrageart());
		_comboSortierung.setText(archivDaten.getSortierReihenfolge());
		_comboPrioritaet.setText(archivDaten.getPrioritaetDerAnfrage());

		_cbtnAktuelleDaten.setSelection(archivDaten.isAktuelleDaten());
		_cbtnNachgelieferteDaten.setSelection(archivDaten.isNachgelieferteDaten());
		_cbtnNachgefordertAktuelleDaten.setSelection(archivDaten.isNachgefordertAktuelleDaten());
		_cbtnNachgefordertNachgelieferteDaten.setSelection(archivDaten.isNachgefordertNachgelieferteDaten());

		_comboBereich.setText(archivDaten.getZeitBereichDerAnfrage());

		// Both radios are set explicitly for the same reason as in the current-hour handler.
		_rbtnZeitAbsolut.setSelection(archivDaten.isIstAbsoluteZeitangabe());
		_rbtnZeitRelativ.setSelection(!archivDaten.isIstAbsoluteZeitangabe());

		// Every field is filled regardless of mode, so a later mode switch shows the stored values
		// instead of stale ones.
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

		// The setters above raise no selection events, so the panel update is called directly to
		// fix visibility and layout; the flag is cleared first so loading data is not reported as
		// a user change, then restored for later input.
		this._aenderungErfolgtAufrufen = false;
		anpassenArchivZeitBereichGUI();
		this._aenderungErfolgtAufrufen = true;
	}
}

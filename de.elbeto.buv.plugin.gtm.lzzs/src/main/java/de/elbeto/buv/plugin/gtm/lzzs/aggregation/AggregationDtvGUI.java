/*
 * Builds the SWT Forms panel for setting up aggregation jobs: a date range, five aggregation-type
 * checkboxes, counting-station selection, a progress bar, a message area and send/close buttons.
 * Every widget event is passed to the AggregationDtvGUIVew instance _guiVew, which reads and
 * writes the widgets through the getters. The same object is the data distributor receiver and
 * sender, the archive-status listener and the rights listener, and it forwards update and
 * rechteGeaendert to _guiVew. The constructor runs in a fixed order: register listeners, build the
 * widgets, then let _guiVew initialise them and log on. ViewAggregationDtv later removes both
 * listeners, logs off and disposes the toolkit.
 */
package de.elbeto.buv.plugin.gtm.lzzs.aggregation;

import de.bsvrz.buv.rw.basislib.kalender.DatumZeit;
import de.bsvrz.dav.daf.main.ClientReceiverInterface;
import de.bsvrz.dav.daf.main.ClientSenderInterface;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.projektlib.dav.DavArchivVew;
import de.elbeto.buv.projektlib.dav.IDavArchiv;
import de.elbeto.buv.projektlib.dav.archiv.DaVVerbindungArchivStatusInformation;
import de.elbeto.buv.projektlib.rechtevew.lib.IRechteAenderung;
import de.elbeto.buv.projektlib.rechtevew.lib.RechteVew;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Die GUI der Aggregation. Die Panels werden nur im ViewAggregationDtv benutzt.
 * Diese Klasse enthält nur die grafische Oberfläche und keine Programmlogik.
 * Im Konstruktor erfolgt die Anmeldung am DaV zum Senden und Empfangen der
 * Aggregationsdaten.
 *
 */
public class AggregationDtvGUI extends Composite implements ClientReceiverInterface, ClientSenderInterface,
		IDavArchiv, IRechteAenderung {

	/**
	 * Bound to Display.getCurrent(), so the panel must be built on the SWT UI thread. The toolkit
	 * is not disposed with this composite; ViewAggregationDtv.dispose disposes it through
	 * getToolkit.
	 */
	private final FormToolkit _toolkit = new FormToolkit(Display.getCurrent());
	private Button _btnSchliessen;
	private Button _btnSenden;
	private Button _cbtnDtvJahr;
	private Button _cbtnDtvMonat;
	private Button _cbtnDtvQuartal;
	private Button _cbtnDtvTag;
	private Button _cbtnMsvJahr;
	private DatumZeit _dzVon;
	private DatumZeit _dzBis;
	/**
	 * Field initialisers run right after super(parent, SWT.NONE), so _guiVew exists before the
	 * constructor body registers it as a rights source. Every widget field it can reach through
	 * the getters is still null until initGUI has run.
	 */
	private AggregationDtvGUIVew _guiVew = new AggregationDtvGUIVew(this);
	private Label _lbZaehlstellenAnzahl;
	private ProgressBar _prgFortschrittsanzeige;
	private Section _sectionSteuerung;
	private Text _txtMeldungen;
	/**
	 * The view's action bars; archivStatusGeaendert writes the archive connection status into
	 * them.
	 */
	private IActionBars _statusInformationArchiv;

	/**
	 * Konstruktor
	 *
	 * @param parent
	 * @param statusInformationArchiv
	 */
	public AggregationDtvGUI(final Composite parent, final IActionBars statusInformationArchiv) {
		super(parent, SWT.NONE);
		this._statusInformationArchiv = statusInformationArchiv;

		// Als Beobachter des Archivverbindungsstatus registrieren
		DavArchivVew.getInstanz().addArchivListener(this);
		// Pushes the current availability once, so the status shows right away instead of after
		// the first change event. The actual update is deferred through asyncExec, so it does not
		// depend on the widgets below.
		archivStatusGeaendert(DavArchivVew.getInstanz().istArchivVerfuegbar());
		// Als Listener fuer Rechteaenderungen registrieren
		RechteVew.addRechteListener(this, _guiVew.ermittleListeDerBISFunktionen());
		// Applies the toolkit's form colours and behaviour to this composite before children are
		// added.
		_toolkit.adapt(this);
		_toolkit.paintBordersFor(this);
		initGUI();
		// Must follow initGUI, because initialising the GUI works on the widgets that initGUI
		// creates.
		_guiVew.initialisiereGui();
		// Logging on for sending and receiving comes last, once the widgets exist to show incoming
		// results. The view's dispose listener undoes this with abmeldenDav.
		_guiVew.anmeldenAggregationDtvAufSendenUndEmfang();
	}

	/**
	 * Sender callback left empty; isRequestSupported returns false, which tells the data
	 * distributor API not to send send-control requests.
	 */
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
	}

	/**
	 * @return the _btnSenden
	 */
	public Button getBtnSenden() {
		return _btnSenden;
	}

	/**
	 * @return the _cbtnDtvJahr
	 */
	public Button getCbtnDtvJahr() {
		return _cbtnDtvJahr;
	}

	/**
	 * @return the _cbtnDtvMonat
	 */
	public Button getCbtnDtvMonat() {
		return _cbtnDtvMonat;
	}

	/**
	 * @return the _cbtnDtvQuartal
	 */
	public Button getCbtnDtvQuartal() {
		return _cbtnDtvQuartal;
	}

	/**
	 * @return the _cbtnDtvTag
	 */
	public Button getCbtnDtvTag() {
		return _cbtnDtvTag;
	}

	/**
	 * @return the _cbtnMsvJahr
	 */
	public Button getCbtnMsvJahr() {
		return _cbtnMsvJahr;
	}

	/**
	 * @return the _dzBis
	 */
	public DatumZeit getDzBis() {
		return _dzBis;
	}

	/**
	 * @return the _dzVon
	 */
	public DatumZeit getDzVon() {
		return _dzVon;
	}

	/**
	 * @return the _guiVew
	 */
	public AggregationDtvGUIVew getGuiVew() {
		// Used by ViewAggregationDtv to log the data distributor connection off when the parent is
		// disposed.
		return _guiVew;
	}

	/**
	 * @return the _lbZaehlstellenAnzahl
	 */
	public Label getLbZaehlstellenAnzahl() {
		return _lbZaehlstellenAnzahl;
	}

	/**
	 * @return the _prgFortschrittsanzeige
	 */
	public ProgressBar getPrgFortschrittsanzeige() {
		return _prgFortschrittsanzeige;
	}

	/**
	 * @return the _sectionSteuerung
	 */
	public Section getSectionSteuerung() {
		return _sectionSteuerung;
	}

	/**
	 * @return the _toolkit
	 */
	public FormToolkit getToolkit() {
		// Lets the view dispose the toolkit, which is not released together with this composite.
		return _toolkit;
	}

	/**
	 * @return the _txtMeldungen
	 */
	public Text getTxtMeldungen() {
		return _txtMeldungen;
	}

	/**
	 * Initialisiere die grafischen Objekte der GUI
	 */
	private void initGUI() {

		// One column with no margins, so the scrolled composite below takes the whole area of the
		// view.
		GridLayout layoutAll = new GridLayout();
		layoutAll.numColumns = 1;
		layoutAll.marginHeight = 0;
		layoutAll.marginWidth = 0;
		this.setLayout(layoutAll);

		// Scrolls the whole form when the view is smaller than its content. Content and minimum
		// size are only set at the end of initGUI, after all children exist.
		ScrolledComposite scompAll = new ScrolledComposite(this, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		scompAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		scompAll.setExpandHorizontal(true);
		scompAll.setExpandVertical(true);
		final Composite compAll = new Composite(scompAll, SWT.NONE);
		GridLayout gl_compAll = new GridLayout(1, false);
		gl_compAll.marginWidth = 0;
		gl_compAll.marginHeight = 0;
		compAll.setLayout(gl_compAll);

		final ScrolledForm scrolledForm = _toolkit.createScrolledForm(compAll);
		scrolledForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		_toolkit.paintBordersFor(scrolledForm);
		// Every part of the form (section, progress group, message group, button row) is stacked
		// in this single-column body in creation order.
		scrolledForm.getBody().setLayout(new GridLayout(1, false));

		// Rahmen fuer Steuerung
		_sectionSteuerung = _toolkit.createSection(scrolledForm.getBody(), ExpandableComposite.TITLE_BAR
				| ExpandableComposite.TWISTIE);
		_sectionSteuerung.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		_toolkit.paintBordersFor(_sectionSteuerung);
		_sectionSteuerung.setText("Steuerung"); //$NON-NLS-1$

		// Composite fuer die Steuerungsgruppe anlegen und zum Container Section
		// und Composite zuordnen
		Composite compSteuerung = _toolkit.createComposite(_sectionSteuerung, SWT.NONE);
		_toolkit.paintBordersFor(compSteuerung);
		_sectionSteuerung.setClient(compSteuerung);
		compSteuerung.setLayout(new GridLayout(1, false));

		// Steuerung
		final Composite compAggr = _toolkit.createComposite(compSteuerung, SWT.NONE);
		compAggr.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_toolkit.paintBordersFor(compAggr);
		// Two columns: each createLabel and createComposite pair below fills one row (time range,
		// parameters, station selection), so creation order fixes the layout.
		compAggr.setLayout(new GridLayout(2, false));

		_toolkit.createLabel(compAggr, "Zeitbereichsangabe:", SWT.NONE); //$NON-NLS-1$

		final Composite compZeitintervall = _toolkit.createComposite(compAggr, SWT.NONE);
		compZeitintervall.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		_toolkit.paintBordersFor(compZeitintervall);
		// Four columns, matching the sequence von label, start date, bis label, end date.
		compZeitintervall.setLayout(new GridLayout(4, false));

		_toolkit.createLabel(compZeitintervall, "von", SWT.NONE); //$NON-NLS-1$

		// Date-only input. Both date fields call the same handler, dzDatumSelektiert, which
		// therefore has to read start and end through getDzVon and getDzBis.
		_dzVon = new DatumZeit(compZeitintervall, SWT.BORDER, DatumZeit.Eingabetyp.datum, false, false);
		GridData gd_dzVon = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		// Fixed preferred width of 120 pixels; the cell does not grab extra space.
		gd_dzVon.widthHint = 120;
		_dzVon.setLayoutData(gd_dzVon);
		_toolkit.adapt(_dzVon);
		_toolkit.paintBordersFor(_dzVon);
		// Listener, der auf Auswahl eines neuen Datums reagiert
		_dzVon.hinzufuegenSelektionsZuhoerer(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.dzDatumSelektiert();
			}
		});

		_toolkit.createLabel(compZeitintervall, "bis", SWT.NONE); //$NON-NLS-1$

		_dzBis = new DatumZeit(compZeitintervall, SWT.BORDER, DatumZeit.Eingabetyp.datum, false, false);
		GridData gd_dzBis = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_dzBis.widthHint = 120;
		_dzBis.setLayoutData(gd_dzBis);
		_toolkit.adapt(_dzBis);
		_toolkit.paintBordersFor(_dzBis);
		// Listener, der auf Auswahl eines neuen Datums reagiert
		_dzBis.hinzufuegenSelektionsZuhoerer(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.dzDatumSelektiert();
			}
		});

		// Aggregationsparameter mit Auswahlbuttons
		_toolkit.createLabel(compAggr, "Parameter:", SWT.NONE); //$NON-NLS-1$

		final Composite compParameter = _toolkit.createComposite(compAggr, SWT.NONE);
		compParameter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_toolkit.paintBordersFor(compParameter);
		compParameter.setLayout(new GridLayout(1, false));

		// Five independent checkboxes in one column. All five listeners below call the same
		// cbtnAggrParSelektiert, so that handler cannot tell which box changed and must check
		// every one through the getters.
		_cbtnDtvTag = _toolkit.createButton(compParameter, "DTV-Tag", SWT.CHECK); //$NON-NLS-1$
		_cbtnDtvMonat = _toolkit.createButton(compParameter, "DTV-Monat", SWT.CHECK); //$NON-NLS-1$
		_cbtnDtvQuartal = _toolkit.createButton(compParameter, "DTV-Quartal", SWT.CHECK); //$NON-NLS-1$
		_cbtnDtvJahr = _toolkit.createButton(compParameter, "DTV-Jahr", SWT.CHECK); //$NON-NLS-1$
		_cbtnMsvJahr = _toolkit.createButton(compParameter, "MSV-Jahr", SWT.CHECK); //$NON-NLS-1$

		// Auswahl Langzeitzaehlstellen
		_toolkit.createLabel(compAggr, "Langzeitzählstellenauswahl:", SWT.NONE); //$NON-NLS-1$

		final Composite compZaehlstellenAuswahl = _toolkit.createComposite(compAggr, SWT.NONE);
		compZaehlstellenAuswahl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_toolkit.paintBordersFor(compZaehlstellenAuswahl);
		// Three columns: the two selection buttons and the count label, which grabs the remaining
		// width so longer count texts fit.
		compZaehlstellenAuswahl.setLayout(new GridLayout(3, false));

		final Button btnZaehlstellenAuswahl = _toolkit.createButton(compZaehlstellenAuswahl,
				"Langzeitzählstellenauswahl...", SWT.NONE); //$NON-NLS-1$
		btnZaehlstellenAuswahl.setSize(66, 25);

		final Button btnZaehlstellenAuswahlAlle = _toolkit.createButton(compZaehlstellenAuswahl, "Alle auswählen",
				SWT.NONE); //$NON-NLS-1$

		// Placeholder text shown until _guiVew reports a selection through
		// getLbZaehlstellenAnzahl.
		_lbZaehlstellenAnzahl = _toolkit.createLabel(compZaehlstellenAuswahl,
				"Es sind keine Zählstellen selektiert.", SWT.NONE); //$NON-NLS-1$
		_lbZaehlstellenAnzahl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Dieser Listener wertet das Betaetigen des Auswahl Allezaehlstellen
		// - Buttons aus
		btnZaehlstellenAuswahlAlle.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnZaehlstellenAuswahlAlleSelektiert();
			}
		});

		// Dieser Listener wertet das Betaetigen des Auswahl Zaehlstellen
		// - Buttons aus
		btnZaehlstellenAuswahl.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnZaehlstellenAuswahlSelektiert();
			}
		});

		// Dieser Listener wertet das Betaetigen der Parameter-Checkbox MSV-Jahr aus
		_cbtnMsvJahr.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.cbtnAggrParSelektiert();
			}
		});

		// Dieser Listener wertet das Betaetigen der Parameter-Checkbox DTV-Jahr aus
		_cbtnDtvJahr.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.cbtnAggrParSelektiert();
			}
		});

		// Dieser Listener wertet das Betaetigen der Parameter-Checkbox DTV-Quartal aus
		_cbtnDtvQuartal.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.cbtnAggrParSelektiert();
			}
		});

		// Dieser Listener wertet das Betaetigen der Parameter-Checkbox DTV-Monat aus
		_cbtnDtvMonat.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.cbtnAggrParSelektiert();
			}
		});

		// Dieser Listener wertet das Betaetigen der Parameter-Checkbox DTV-Tag aus
		_cbtnDtvTag.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.cbtnAggrParSelektiert();
			}
		});

		// Opens the control section expanded; the user can collapse it with the twistie.
		_sectionSteuerung.setExpanded(true);

		// Fortschrittsanzeige
		Group grpFortschritt = new Group(scrolledForm.getBody(), SWT.NONE);
		grpFortschritt.setText("Fortschrittanzeige"); //$NON-NLS-1$
		grpFortschritt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		_toolkit.adapt(grpFortschritt);
		_toolkit.paintBordersFor(grpFortschritt);
		grpFortschritt.setLayout(new GridLayout(1, false));

		_prgFortschrittsanzeige = new ProgressBar(grpFortschritt, SWT.NONE);
		_prgFortschrittsanzeige.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Adapting with trackFocus and trackKeyboard true lets the toolkit's form scroll to the
		// progress bar when it gains focus.
		_toolkit.adapt(_prgFortschrittsanzeige, true, true);

		// Meldungsanzeigefenster
		final Group grpMeldungen = new Group(scrolledForm.getBody(), SWT.NONE);
		grpMeldungen.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		grpMeldungen.setText("Meldungen"); //$NON-NLS-1$
		_toolkit.adapt(grpMeldungen);
		_toolkit.paintBordersFor(grpMeldungen);
		grpMeldungen.setLayout(new GridLayout(1, false));

		// Read-only, wrapping, multi-line output area; it is the only group that grabs vertical
		// space, so it takes whatever height is left.
		_txtMeldungen = new Text(grpMeldungen, SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		_txtMeldungen.setEditable(false);
		_txtMeldungen.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		_toolkit.adapt(_txtMeldungen, true, true);

		// Button Composite
		final Composite compButtons = _toolkit.createComposite(scrolledForm.getBody(), SWT.NONE);
		compButtons.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		_toolkit.paintBordersFor(compButtons);
		// Two columns of equal width, so the send and close buttons end up the same size.
		compButtons.setLayout(new GridLayout(2, true));

		// Button Senden
		_btnSenden = _toolkit.createButton(compButtons, "Aufträge senden", SWT.NONE); //$NON-NLS-1$
		_btnSenden.setToolTipText("Aggregationsaufträge in die Auftragsliste eintragen"); //$NON-NLS-1$

		// Dieser Listener wertet das Betaetigen des Senden - Buttons aus
		_btnSenden.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Send and close only forward the click; what counts as a valid job and how the
				// view closes are decided in _guiVew.
				_guiVew.btnAggregationSelektiert();
			}
		});

		_btnSenden.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		// Button Schliessen
		_btnSchliessen = _toolkit.createButton(compButtons, "Sicht schließen", SWT.NONE); //$NON-NLS-1$
		_btnSchliessen.setToolTipText("Die aktuelle Sicht schließen"); //$NON-NLS-1$

		// Dieser Listener wertet das Betaetigen des Schliessen - Buttons aus
		_btnSchliessen.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnSchliessenSelektiert();
			}
		});

		_btnSchliessen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		// Scrollfenster fuellen
		scompAll.setContent(compAll);
		// The minimum size is measured once from the finished content; controls added later would
		// not be covered by the scroll range unless this is recomputed.
		scompAll.setMinSize(compAll.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * Returning false means the data distributor never calls dataRequest for this sender.
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		return false;
	}

	/**
	 * Rights changes are handed to _guiVew unchanged; the map carries the current rights for the
	 * registered functions.
	 */
	public void rechteGeaendert(Map<String, String> rechte) {
		_guiVew.rechteGeaendert(rechte);
	}

	/**
	 * Data distributor results are forwarded as a whole array; the data distributor calls this
	 * from its own thread rather than the SWT UI thread, so widget access has to be passed to the
	 * display thread.
	 */
	public void update(final ResultData[] results) {
		_guiVew.update(results);
	}

	/**
	 * Can be called from any thread, including the constructor: asyncExec on the default display
	 * defers the status update to the UI thread, and the lambda captures the flag and the action
	 * bars.
	 */
	public void archivStatusGeaendert(final boolean archivIstVerfuegbar) {
		Display.getDefault().asyncExec(() -> DaVVerbindungArchivStatusInformation.verbindungArchivAktiv(
				archivIstVerfuegbar, _statusInformationArchiv));
	}
}

/*
 * Builds the buffer-retrieval page as an SWT Forms composite: a general section with a date range,
 * read-only type, attribute group and aspect fields and a count-station selection button; a row of
 * reload, request, filter and selection buttons; and a checkbox table wrapped in a TableViewer.
 * Every button listener only forwards to a PufferabrufGUIVew, which is built with this composite
 * and initialised once initGUI has created all widgets, which the getters expose. The composite
 * also registers with the DavArchivVew singleton as an archive listener, so the reload button
 * follows archive availability. It unregisters when the parent is disposed.
 */
package de.elbeto.buv.plugin.gtm.lzzs.pufferabruf;

import de.bsvrz.buv.rw.basislib.kalender.DatumZeit;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;
import de.elbeto.buv.plugin.gtm.navigation.lib.LzzsAuswahlDialogGUI;
import de.elbeto.buv.projektlib.dav.DavArchivVew;
import de.elbeto.buv.projektlib.dav.IDavArchiv;

import java.util.Date;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Es wird die Menuseite des Puffer-Abruf-Dialogs definiert.
 */
public class PufferabrufGUI
		extends Composite
		implements IDavArchiv
{
	/**
	 * Die Schaltfläche "Tabelle neu laden"
	 */
	private Button _btnTablNeuLaden;

	/**
	 * Die Schaltfläch "Manuelle Pufferanfrage"
	 */
	private Button _btnPufferanfrage;

	/**
	 * Das Composite in dem die Schaltfächen abgelegt sind.
	 */
	private Composite _compSchaltfaechen = null;

	/**
	 * Das DatumZeitFeld für das anfangsdatum des Zeitbereichs.
	 */
	private DatumZeit _datumVon;

	/**
	 * Das DatumZeitFeld für das Ende-Datum des Zeitbereichs.
	 */
	private DatumZeit _datumBis;

	/**
	 * Das Label für die Zählstellenauswahl.
	 */
	private Label _lbLangZeitZaehlStellenAuswahl;

	/**
	 * Das Textfeld für die Angabe des Objekttyps.
	 */
	private Text _txtTyp;

	/**
	 * Das Textfeld für die Angabe der Attributgruppe.
	 */
	private Text _txtAtg;

	/**
	 * Das Textfeld für die Angabe des Aspektes.
	 */
	private Text _txtAsp;

	/**
	 * Der Anzeigemodus.
	 */
	private LzzsAuswahlDialogGUI.LZZS_AUSWAHL _modus;

	/**
	 * Der Viewer der Tabelle.
	 */
	private TableViewer _tableViewer = null;

	/**
	 * Der Button "Filter Fehlende".
	 */
	private Button _btnFilterFehlende;

	/**
	 * Der Button "Filter alle".
	 */
	private Button _btnFilterAlle;

	/**
	 * Der Button "Filter Selektierte".
	 */
	private Button _btnFilterSelektierte;

	/**
	 * DIe Schaltfläche für Selektion der fehlenden Elemente.
	 */
	private Button _btnSelektionFehlende;

	/**
	 * Die Schaltfläche für Selektion aller Elemente.
	 */
	private Button _btnSelektionAlle;

	/**
	 * Die Schaltfläche für Selektion keiner Elemente.
	 */
	private Button _btnSelektionKeine;

	/**
	 * Field initialisers run before the constructor body, so the toolkit already exists when the
	 * constructor and initGUI adapt widgets to it. It is bound to Display.getDefault() rather than
	 * to the parent's display.
	 */
	private final FormToolkit _toolkit = new FormToolkit(Display.getDefault());

	/**
	 * Die View-Klasse.
	 */
	private PufferabrufGUIVew _guiVew;

	/**
	 * Standardkonstruktor.
	 *
	 * @param parent Der Parent
	 * @param modus Der Anzeige-Modus
	 */
	public PufferabrufGUI(final Composite parent, final LzzsAuswahlDialogGUI.LZZS_AUSWAHL modus)
	{
		// The constructor's order matters: the view object is created before initGUI so the button
		// listeners always find _guiVew set. _guiVew.initGui() runs only after initGUI, because
		// every widget field is still null before that.
		super(parent, SWT.NONE);
		_modus = modus;
		_guiVew = new PufferabrufGUIVew(this);
		_toolkit.adapt(this);
		_toolkit.paintBordersFor(this);
		this.initGUI();
		_guiVew.initGui();
		final PufferabrufGUI gui = this;
		// Registration comes last so that archivStatusGeaendert, which reads _btnTablNeuLaden, can
		// never see the field before initGUI has assigned it.
		DavArchivVew.getInstanz().addArchivListener(gui);

		// The listener is attached to the parent, not to this composite. Disposing the parent
		// removes the registration, so the DavArchivVew singleton stops calling back into a widget
		// tree that no longer exists.
		parent.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(final DisposeEvent e)
			{
				DavArchivVew.getInstanz().removeArchivListener(gui);
			}
		});
	}

	/**
	 * Archive-status callback: enables the reload button when the archive is available and
	 * disables it otherwise. No other button is touched here. The request, filter and selection
	 * buttons keep whatever state other code gives them.
	 */
	public void archivStatusGeaendert(final boolean archivVerfuegbar)
	{
		// The update is posted with asyncExec because the callback may arrive on a non-UI thread,
		// and SWT widgets may only be changed on the display thread. The caller returns before the
		// button changes.
		getDisplay().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Between posting and running, the page may have been closed. The disposed
					// check skips the update instead of letting setEnabled throw on a dead widget.
					if(!_btnTablNeuLaden.isDisposed())
					{
						_btnTablNeuLaden.setEnabled(archivVerfuegbar);
					}
				}
				catch(final Exception e)
				{
					// Any exception in the posted update is reported through Log under the plugin
					// identifier. This keeps it from escaping into the display's event loop.
					Log.zeigeInterneMeldung("de.elbeto.buv.plugin.gtm.lzzs", e); //$NON-NLS-1$
				}
			}
		});
	}

	/**
	 * @return Returns the btnFilterAlle.
	 */
	public Button getBtnFilterAlle()
	{
		return _btnFilterAlle;
	}

	/**
	 * @return Returns the btnFilterFehlende.
	 */
	public Button getBtnFilterFehlende()
	{
		return _btnFilterFehlende;
	}

	/**
	 * @return Returns the btnFilterSelektierte.
	 */
	public Button getBtnFilterSelektierte()
	{
		return _btnFilterSelektierte;
	}

	/**
	 * @return Returns the btnPufferanfrage.
	 */
	public Button getBtnPufferanfrage()
	{
		return _btnPufferanfrage;
	}

	/**
	 * @return Returns the btnSelektionAlle.
	 */
	public Button getBtnSelektionAlle()
	{
		return _btnSelektionAlle;
	}

	/**
	 * @return Returns the btnSelektionFehlende.
	 */
	public Button getBtnSelektionFehlende()
	{
		return _btnSelektionFehlende;
	}

	/**
	 * @return Returns the btnSelektionKeine.
	 */
	public Button getBtnSelektionKeine()
	{
		return _btnSelektionKeine;
	}

	/**
	 * @return Returns the btnTablNeuLaden.
	 */
	public Button getBtnTablNeuLaden()
	{
		return _btnTablNeuLaden;
	}

	/**
	 * @return Returns the datumBis.
	 */
	public DatumZeit getDatumBis()
	{
		return _datumBis;
	}

	/**
	 * @return Returns the datumVon.
	 */
	public DatumZeit getDatumVon()
	{
		return _datumVon;
	}

	/**
	 * @return Returns the lbLangZeitZaehlStellenAuswahl.
	 */
	public Label getLbLangZeitZaehlStellenAuswahl()
	{
		return _lbLangZeitZaehlStellenAuswahl;
	}

	/**
	 * @return Returns the modus.
	 */
	public LzzsAuswahlDialogGUI.LZZS_AUSWAHL getModus()
	{
		return _modus;
	}

	/**
	 * @return Returns the tableViewer.
	 */
	public TableViewer getTableViewer()
	{
		return _tableViewer;
	}

	/**
	 * @return Returns the toolkit.
	 */
	public FormToolkit getToolkit()
	{
		return _toolkit;
	}

	/**
	 * @return Returns the txtAsp.
	 */
	public Text getTxtAsp()
	{
		return _txtAsp;
	}

	/**
	 * @return Returns the txtAtg.
	 */
	public Text getTxtAtg()
	{
		return _txtAtg;
	}

	/**
	 * @return Returns the txtTyp.
	 */
	public Text getTxtTyp()
	{
		return _txtTyp;
	}

	/**
	 * Dieses Methode dient dem Erzeugen der Steuerelemente der Benutzerschnittstelle.
	 */
	private void initGUI()
	{
		// The composite has a single column. compAll, and inside it the scrolled form, grab all
		// space in both directions, so the whole page scrolls as one form when the window is
		// smaller than its content.
		setLayout(new GridLayout(1, false));

		final Composite compAll = new Composite(this, SWT.NONE);
		compAll.setLayout(new GridLayout(1, false));
		final GridData gd_compAll = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		compAll.setLayoutData(gd_compAll);

		final ScrolledForm scrolledForm = _toolkit.createScrolledForm(compAll);
		final GridData gd_scrolledForm = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		scrolledForm.setLayoutData(gd_scrolledForm);
		// The form body stacks three parts top to bottom in one column: the general section, the
		// button row and the table section.
		scrolledForm.getBody().setLayout(new GridLayout(1, false));

		final Section sectionAllgemeineAngaben =
			_toolkit.createSection(scrolledForm.getBody(), 258);
		final GridData gd_sectionAllgemeineAngaben =
			new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1);
		sectionAllgemeineAngaben.setLayoutData(gd_sectionAllgemeineAngaben);
		_toolkit.paintBordersFor(sectionAllgemeineAngaben);
		sectionAllgemeineAngaben.setText("Allgemeine Angaben"); //$NON-NLS-1$
		sectionAllgemeineAngaben.setExpanded(true);

		// ------------------------------------------ Allgemeine Angaben
		final Composite compAllgemeineAngaben = new Composite(sectionAllgemeineAngaben, SWT.NONE);
		_toolkit.adapt(compAllgemeineAngaben);
		_toolkit.paintBordersFor(compAllgemeineAngaben);
		// setClient makes this composite the collapsible content of the section. Widgets added to
		// it appear inside the "Allgemeine Angaben" section.
		sectionAllgemeineAngaben.setClient(compAllgemeineAngaben);
		// Three columns: each row is a caption, a field and a third cell. The third cell is an
		// empty label, except in the last row, where it is the count-station selection label.
		compAllgemeineAngaben.setLayout(new GridLayout(3, false));

		_toolkit.createLabel(compAllgemeineAngaben, "Zeitbereichsangabe:", SWT.NONE); //$NON-NLS-1$

		final Composite compZeitbereich = _toolkit.createComposite(compAllgemeineAngaben, SWT.NONE);
		final GridData gd_compZeitbereich = new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1);
		compZeitbereich.setLayoutData(gd_compZeitbereich);
		_toolkit.paintBordersFor(compZeitbereich);
		// Four columns place "Von:", the start date, "Bis:" and the end date on one line.
		final GridLayout gl_compZeitbereich = new GridLayout(4, false);
		compZeitbereich.setLayout(gl_compZeitbereich);

		_toolkit.createLabel(compZeitbereich, "Von:", SWT.NONE); //$NON-NLS-1$
		// Both defaults derive from the single value dt. Von gets DatumFunktionen.getMonatAnfang
		// of the current date-time, and Bis gets DatumFunktionen.getMonatEnde of that same dt. The
		// two fields therefore start from one consistent instant.
		final long dt = DatumFunktionen.getMonatAnfang(DatumFunktionen.getAktuelleDateTime());
		_datumVon =
			new DatumZeit(compZeitbereich, SWT.BORDER, DatumZeit.Eingabetyp.datum,
				new Date(dt), false, false);
		_datumVon.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		_datumVon.setEnabled(true);

		_toolkit.createLabel(compZeitbereich, "Bis:", SWT.NONE); //$NON-NLS-1$
		_datumBis =
			new DatumZeit(compZeitbereich, SWT.BORDER, DatumZeit.Eingabetyp.datum,
				new Date(DatumFunktionen.getMonatEnde(dt)), false, false);
		_datumBis.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
		_datumBis.setEnabled(true);

		// Empty labels fill the third grid column so that each caption/field pair starts a new
		// row. Removing one would shift every following widget by one cell and break the caption
		// alignment.
		new Label(compAllgemeineAngaben, SWT.NONE);
		final Label lbTyp = new Label(compAllgemeineAngaben, SWT.NONE);
		_toolkit.adapt(lbTyp, true, true);
		lbTyp.setText("Typ:"); //$NON-NLS-1$

		_txtTyp = new Text(compAllgemeineAngaben, SWT.BORDER);
		// Type, attribute group and aspect fields are read-only for the user. Their text can only
		// be set in code, for example through getTxtTyp, getTxtAtg and getTxtAsp.
		_txtTyp.setEditable(false);
		final GridData gd_txtTyp = new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1);
		_txtTyp.setLayoutData(gd_txtTyp);
		_toolkit.adapt(_txtTyp, true, true);

		new Label(compAllgemeineAngaben, SWT.NONE);

		final Label lbAtt = new Label(compAllgemeineAngaben, SWT.NONE);
		_toolkit.adapt(lbAtt, true, true);
		lbAtt.setText("Attributgruppe:"); //$NON-NLS-1$

		_txtAtg = new Text(compAllgemeineAngaben, SWT.BORDER);
		_txtAtg.setEditable(false);
		final GridData gd_txtAtg = new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1);
		_txtAtg.setLayoutData(gd_txtAtg);
		_toolkit.adapt(_txtAtg, true, true);

		new Label(compAllgemeineAngaben, SWT.NONE);

		final Label lbAsp = new Label(compAllgemeineAngaben, SWT.NONE);
		_toolkit.adapt(lbAsp, true, true);
		lbAsp.setText("Aspekt:"); //$NON-NLS-1$

		_txtAsp = new Text(compAllgemeineAngaben, SWT.BORDER);
		_txtAsp.setEditable(false);
		final GridData gd_txtAsp = new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1);
		_txtAsp.setLayoutData(gd_txtAsp);
		_toolkit.adapt(_txtAsp, true, true);

		new Label(compAllgemeineAngaben, SWT.NONE);

		final Label lbAuswahlLZZ = new Label(compAllgemeineAngaben, SWT.NONE);
		_toolkit.adapt(lbAuswahlLZZ, true, true);
		lbAuswahlLZZ.setText("Langzeitzählstellenauswahl:"); //$NON-NLS-1$

		// This button does not grab horizontal space, so it keeps its natural width in the middle
		// column. The text is left-aligned to match the other fields.
		final Button btnZaehlStellenAuswahl = new Button(compAllgemeineAngaben, SWT.NONE);
		final GridData gd_btnZaehlStellenAuswahl =
			new GridData(SWT.FILL, GridData.CENTER, false, false, 1, 1);
		btnZaehlStellenAuswahl.setLayoutData(gd_btnZaehlStellenAuswahl);
		btnZaehlStellenAuswahl.setAlignment(SWT.LEFT);
		_toolkit.adapt(btnZaehlStellenAuswahl, true, true);
		btnZaehlStellenAuswahl.setText("Langzeitzählstellenauswahl..."); //$NON-NLS-1$
		btnZaehlStellenAuswahl.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(final SelectionEvent e)
			{
				// Opening the count-station selection is left entirely to the view class.
				_guiVew.btnLangzeitzaehlstellenAuswahlSelektiert();
			}

			public void widgetDefaultSelected(final SelectionEvent e)
			{
				// Nicht verwendet
			}
		});

		// This label occupies the third column of the last row. It starts with the text
		// "selektion", which stays until code changes it through getLbLangZeitZaehlStellenAuswahl.
		_lbLangZeitZaehlStellenAuswahl = new Label(compAllgemeineAngaben, SWT.NONE);
		_lbLangZeitZaehlStellenAuswahl.setText("selektion");
		_toolkit.adapt(_lbLangZeitZaehlStellenAuswahl, true, true);

		_compSchaltfaechen = new Composite(scrolledForm.getBody(), SWT.NONE);
		_compSchaltfaechen.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false, 1, 1));
		// Ten columns match the ten widgets created below: reload, request, the "Filter:" label,
		// three filter buttons, the "Selektion:" label and three selection buttons. As a result
		// they all sit in one row; adding an eleventh would wrap it to a second row.
		_compSchaltfaechen.setLayout(new GridLayout(10, false));
		_toolkit.adapt(_compSchaltfaechen);
		_toolkit.paintBordersFor(_compSchaltfaechen);

		_btnTablNeuLaden = new Button(_compSchaltfaechen, SWT.NONE);
		// Pressing reload only calls the view's handler. Whether the button is enabled is set by
		// archivStatusGeaendert.
		_btnTablNeuLaden.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(final SelectionEvent e)
			{
				_guiVew.btnTabelleNeuLadenSelektiert();
			}

			public void widgetDefaultSelected(final SelectionEvent e)
			{
				// Nicht verwendet
			}
		});
		_toolkit.adapt(_btnTablNeuLaden, true, true);
		_btnTablNeuLaden.setText("Tabelle neu laden"); //$NON-NLS-1$

		_btnPufferanfrage = new Button(_compSchaltfaechen, SWT.NONE);
		// The request, filter and selection buttons all start disabled. No code in this class
		// enables them again, so they stay inactive until something outside this class changes
		// them through their getters.
		_btnPufferanfrage.setEnabled(false);
		_toolkit.adapt(_btnPufferanfrage, true, true);
		_btnPufferanfrage.setText("Manuelle Pufferanfrage"); //$NON-NLS-1$

		_toolkit.createLabel(_compSchaltfaechen, "Filter:", SWT.NONE); //$NON-NLS-1$

		// The filter and selection buttons are created through the toolkit, which adapts them
		// directly. The buttons above were created with new Button and adapted afterwards.
		_btnFilterFehlende = _toolkit.createButton(_compSchaltfaechen, "Fehlende", SWT.NONE); //$NON-NLS-1$
		_btnFilterFehlende.setEnabled(false);
		_btnFilterFehlende.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				_guiVew.btnFilterFehlendeSelektiert();
			}
		});

		_btnFilterAlle = _toolkit.createButton(_compSchaltfaechen, "Alle", SWT.NONE); //$NON-NLS-1$
		_btnFilterAlle.setEnabled(false);
		_btnFilterAlle.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				_guiVew.btnFilterAlleSelektiert();
			}
		});

		_btnFilterSelektierte =
			_toolkit.createButton(_compSchaltfaechen, "Selektierte", SWT.NONE); //$NON-NLS-1$
		_btnFilterSelektierte.setEnabled(false);
		_btnFilterSelektierte.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				_guiVew.btnFilterSelektierteSelektiert();
			}
		});

		_toolkit.createLabel(_compSchaltfaechen, "Selektion:", SWT.NONE); //$NON-NLS-1$

		_btnSelektionFehlende = _toolkit.createButton(_compSchaltfaechen, "Fehlende", SWT.NONE); //$NON-NLS-1$
		_btnSelektionFehlende.setEnabled(false);
		_btnSelektionFehlende.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				_guiVew.btnSelektionFehlendeSelektiert();
			}
		});

		_btnSelektionAlle = _toolkit.createButton(_compSchaltfaechen, "Alle", SWT.NONE); //$NON-NLS-1$
		_btnSelektionAlle.setEnabled(false);
		_btnSelektionAlle.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				_guiVew.btnSelektionAlleSelektiert();
			}
		});

		_btnSelektionKeine = _toolkit.createButton(_compSchaltfaechen, "Keine", SWT.NONE); //$NON-NLS-1$
		_btnSelektionKeine.setEnabled(false);
		_btnSelektionKeine.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				_guiVew.btnSelektionKeineSelektiert();
			}
		});

		// The request button's listener is attached only here, after the other buttons are built.
		// It needs nothing from them; listener order only affects when it is added, not how it
		// behaves.
		_btnPufferanfrage.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(final SelectionEvent e)
			{
				_guiVew.btnManuellePufferanfrageSelektiert();
			}

			public void widgetDefaultSelected(final SelectionEvent e)
			{
				// Nicht verwendet
			}
		});

		final Section sectionTabelle = _toolkit.createSection(scrolledForm.getBody(), 258);
		// The table section grabs vertical space but not horizontal space. The table gets the
		// remaining height of the form, while its width follows the content and layout.
		final GridData gd_sectionTabelle = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
		sectionTabelle.setLayoutData(gd_sectionTabelle);
		_toolkit.paintBordersFor(sectionTabelle);
		sectionTabelle.setText("Tabellendarstellung"); //$NON-NLS-1$
		sectionTabelle.setExpanded(true);

		final Composite compTabelle = new Composite(sectionTabelle, SWT.NONE);
		_toolkit.adapt(compTabelle);
		_toolkit.paintBordersFor(compTabelle);
		sectionTabelle.setClient(compTabelle);
		compTabelle.setLayout(new GridLayout());

		// MULTI allows several rows to be selected at once, CHECK gives each row a checkbox, and
		// FULL_SELECTION highlights the whole row rather than only the first cell.
		final Table table = new Table(compTabelle, SWT.MULTI | SWT.CHECK | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		final GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// Filling and grabbing in both directions lets the table take all space of its section
		// client.
		table.setLayoutData(gd_table);

		_toolkit.adapt(table);
		_toolkit.paintBordersFor(table);

		// The viewer wraps the table created above. This method sets no columns, content provider
		// or label provider on it; the viewer is handed out unchanged through getTableViewer.
		_tableViewer = new TableViewer(table);
	}

}

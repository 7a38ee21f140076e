/*
 * Builds the SWT Forms panel of the GTM dialog as a scrolling, single-column stack of collapsible
 * sections: presentation choice, data identification, archive options, node selection, table
 * actions with display options, and the table itself. The constructor first creates the
 * GTMDialogGUIVew controller and two sub-views that share it, then builds the widgets, gives the
 * archive sub-view a new ArchivanfrageDaten and initialises the controller. Each listener added in
 * initGUI only forwards to a method of _guiVew, and the controller reaches the widgets through the
 * package-private getters. Disposing the parent deregisters the view, calls abmeldenDav and
 * disposes the toolkit.
 */
package de.elbeto.buv.plugin.gtm.navigation.gtmdiag;

import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.plugin.basislib.viewsnavi.lib.INaviElement;
import de.elbeto.buv.plugin.gtm.navigation.archiv.ArchivFunktionen;
import de.elbeto.buv.plugin.gtm.navigation.archiv.ArchivanfrageDaten;
import de.elbeto.buv.plugin.gtm.navigation.archiv.gui.ArchivanfrageDatenGuiVew;
import de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.gui.DarstellungsoptionenGuiVew;
import de.elbeto.buv.plugin.gtm.navigation.lib.ToolTips;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Die GUI der GUI-Sicht des GTM-Dialogs.
 */
public class GTMDialogGUI extends Composite {

	/**
	 * The toolkit is bound to Display.getCurrent() during field initialisation, before the
	 * constructor body runs, so this class must be constructed on the SWT UI thread. On any other
	 * thread getCurrent() returns null. This instance owns the toolkit, and the parent's dispose
	 * listener releases it.
	 */
	private final FormToolkit _toolkit = new FormToolkit(Display.getCurrent());

	/**
	 * Created before initGUI and handed this panel, so every widget field is still null while the
	 * controller is being built. The widget getters return null until initGUI has finished.
	 */
	private final GTMDialogGUIVew _guiVew;
	/**
	 * The archive sub-view shares _guiVew and adds its own widgets into _compArchivOptionen when
	 * initGUI calls its initGUI.
	 */
	private final ArchivanfrageDatenGuiVew _instanzArchivVew;
	/**
	 * The display-options sub-view shares _guiVew and fills the second column of the
	 * display-options section.
	 */
	private final DarstellungsoptionenGuiVew _instanzDarstellungVew;

	/**
	 * All widget fields below are assigned only in initGUI. Every one except _comboArchiv is
	 * non-null once the constructor returns.
	 */
	private Section _sectionDarstellungsauswahl;
	private Combo _comboDarstellung;
	private Button _btnDarstellungSpeichern;
	private Section _sectionDatenidentifikation;
	private Text _txtTyp;
	private Combo _comboAtg;
	private Combo _comboAspekt;
	private Button _rbtnArchiv;
	private Button _rbtnKonfDaten;
	private Button _rbtnOnlineDaten;
	private Section _sectionArchiv;
	/**
	 * The container that is handed to the archive sub-view's initGUI together with the shared
	 * toolkit.
	 */
	private Composite _compArchivOptionen;
	/** Nur vorhanden, wenn mehr als ein Archiv verfügbar ist. */
	private Combo _comboArchiv;
	private Section _sectionKnotenauswahl;
	private Text _txtKnotenauswahl;
	private Section _sectionDarstellungsoptionen;
	private Button _btnStartStopp;
	private Button _btnArchivStopp;
	private Button _btnArchivExportCsv;
	private Section _sectionTabelle;
	private Button _btnDrucken;
	private Button _btnSuchen;
	private Button _btnExportCsv;
	private Button _btnExportHtml;
	private Button _btnExportExcel;

	/**
	 * A bordered, empty composite with a one-column grid that grabs the remaining space of the
	 * table section. This class adds no children to it and exposes it through getCompTabelle.
	 */
	private Composite _compTabelle;

	/**
	 * Erzeugt den GTM-Dialog.
	 * 
	 * @param parent
	 *            die übergeordnete View-GUI
	 * @param viewId
	 *            View-ID
	 * @param viewSecondId
	 *            View-Second-ID
	 */
	public GTMDialogGUI(final Composite parent, final String viewId, final String viewSecondId) {
		// SWT.NONE gives the panel no border or scroll style of its own; scrolling comes from the
		// ScrolledComposite built in initGUI.
		super(parent, SWT.NONE);

		// The order matters. The sub-views take _guiVew, so it must exist first, and both
		// sub-views must exist before initGUI because initGUI calls their initGUI methods.
		_guiVew = new GTMDialogGUIVew(this, viewId, viewSecondId);
		_instanzArchivVew = new ArchivanfrageDatenGuiVew(_guiVew);
		_instanzDarstellungVew = new DarstellungsoptionenGuiVew(_guiVew);

		// Builds every widget. After this, only _comboArchiv may still be null, in the case where
		// at most one archive exists.
		initGUI();

		// Runs after initGUI, by which point the archive sub-view has built its widgets into
		// _compArchivOptionen. It receives a freshly created ArchivanfrageDaten rather than data
		// taken from elsewhere.
		_instanzArchivVew.setzeGUIbereich(new ArchivanfrageDaten());

		// Called only after all widgets and the initial archive data are in place, so the
		// controller can use every getter.
		_guiVew.initialisiereGui();
		// Registers the controller as active. The call is paired with INaviElement.viewDeaktiviert
		// in the parent's dispose listener below.
		INaviElement.viewAktiviert(_guiVew);

		// The listener is attached to the parent, not to this panel, so the cleanup runs when the
		// hosting parent is disposed. It deactivates the view, calls abmeldenDav, and disposes the
		// toolkit last.
		parent.addDisposeListener(e -> {
			INaviElement.viewDeaktiviert(_guiVew);
			_guiVew.abmeldenDav();
			_toolkit.dispose();
		});
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_btnArchivExportCsv</code>.
	 * 
	 * @return the btnArchivExportCsv
	 */
	Button getBtnArchivExportCsv() {
		return _btnArchivExportCsv;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_btnArchivStopp</code>.
	 * 
	 * @return the btnArchivStopp
	 */
	Button getBtnArchivStopp() {
		return _btnArchivStopp;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_btnDarstellungSpeichern</code>.
	 * 
	 * @return the btnDarstellungSpeichern
	 */
	Button getBtnDarstellungSpeichern() {
		return _btnDarstellungSpeichern;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_btnDrucken</code>.
	 * 
	 * @return the btnDrucken
	 */
	Button getBtnDrucken() {
		return _btnDrucken;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_btnExportCsv</code>.
	 * 
	 * @return the btnExportCsv
	 */
	Button getBtnExportCsv() {
		return _btnExportCsv;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_btnExportExcel</code>.
	 * 
	 * @return the btnExportExcel
	 */
	Button getBtnExportExcel() {
		return _btnExportExcel;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_btnExportHtml</code>.
	 * 
	 * @return the btnExportHtml
	 */
	Button getBtnExportHtml() {
		return _btnExportHtml;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_btnStartStopp</code>.
	 * 
	 * @return the btnStartStopp
	 */
	Button getBtnStartStopp() {
		return _btnStartStopp;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_btnSuchen</code>.
	 * 
	 * @return the btnSuchen
	 */
	Button getBtnSuchen() {
		return _btnSuchen;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_comboArchiv</code>.
	 * 
	 * @return the comboArchiv
	 */
	Combo getComboArchiv() {
		// Returns null when ArchivFunktionen.getAlleArchive() delivered zero or one archive,
		// because initGUI then creates no combo. Callers must check for null.
		return _comboArchiv;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_comboAspekt</code>.
	 * 
	 * @return the comboAspekt
	 */
	Combo getComboAspekt() {
		return _comboAspekt;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_comboAtg</code>.
	 * 
	 * @return the comboAtg
	 */
	Combo getComboAtg() {
		return _comboAtg;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_comboDarstellung</code>.
	 * 
	 * @return the comboDarstellung
	 */
	Combo getComboDarstellung() {
		return _comboDarstellung;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_compArchivOptionen</code>.
	 * 
	 * @return the compArchivOptionen
	 */
	Composite getCompArchivOptionen() {
		// This is the composite into which the archive sub-view built its widgets; it is not the
		// outer archive section client.
		return _compArchivOptionen;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_compTabelle</code>.
	 * 
	 * @return the compTabelle
	 */
	Composite getCompTabelle() {
		// Exposes the empty table host; nothing in this class fills it.
		return _compTabelle;
	}

	/**
	 * Liefert die View.
	 * 
	 * @return die View
	 */
	GTMDialogGUIVew getGuiVew() {
		return _guiVew;
	}

	/**
	 * Liefert die Instanz
	 * <code>_instanzArchivVew</code>.
	 * 
	 * @return the instanzArchivVew
	 */
	ArchivanfrageDatenGuiVew getInstanzArchivVew() {
		return _instanzArchivVew;
	}

	/**
	 * Liefert die Instanz
	 * <code>_instanzDarstellungVew</code>.
	 * 
	 * @return the instanzDarstellungVew
	 */
	DarstellungsoptionenGuiVew getInstanzDarstellungVew() {
		return _instanzDarstellungVew;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_rbtnArchiv</code>.
	 * 
	 * @return the rbtnArchiv
	 */
	Button getRbtnArchiv() {
		return _rbtnArchiv;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_rbtnKonfDaten</code>.
	 * 
	 * @return the rbtnKonfDaten
	 */
	Button getRbtnKonfDaten() {
		return _rbtnKonfDaten;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_rbtnOnlineDaten</code>.
	 * 
	 * @return the rbtnOnlineDaten
	 */
	Button getRbtnOnlineDaten() {
		return _rbtnOnlineDaten;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_sectionArchiv</code>.
	 * 
	 * @return the sectionArchiv
	 */
	Section getSectionArchiv() {
		return _sectionArchiv;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_sectionDarstellungsauswahl</code>.
	 * 
	 * @return the sectionDarstellungsauswahl
	 */
	Section getSectionDarstellungsauswahl() {
		return _sectionDarstellungsauswahl;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_sectionDarstellungsoptionen</code>.
	 * 
	 * @return the sectionDarstellungsoptionen
	 */
	Section getSectionDarstellungsoptionen() {
		return _sectionDarstellungsoptionen;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_sectionDatenidentifikation</code>.
	 * 
	 * @return the sectionDatenidentifikation
	 */
	Section getSectionDatenidentifikation() {
		return _sectionDatenidentifikation;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_sectionKnotenauswahl</code>.
	 * 
	 * @return the sectionKnotenauswahl
	 */
	Section getSectionKnotenauswahl() {
		return _sectionKnotenauswahl;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_sectionTabelle</code>.
	 * 
	 * @return the sectionTabelle
	 */
	Section getSectionTabelle() {
		return _sectionTabelle;
	}

	/**
	 * Liefert das Toolkit
	 * <code>_toolkit</code>.
	 * 
	 * @return the toolkit
	 */
	FormToolkit getToolkit() {
		// This is the toolkit the panel owns. The parent's dispose listener disposes it, so
		// callers that borrow it must not dispose it themselves.
		return _toolkit;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_txtKnotenauswahl</code>.
	 * 
	 * @return the txtKnotenauswahl
	 */
	Text getTxtKnotenauswahl() {
		return _txtKnotenauswahl;
	}

	/**
	 * Liefert das GUI-Element
	 * <code>_txtTyp</code>.
	 * 
	 * @return the txtTyp
	 */
	Text getTxtTyp() {
		return _txtTyp;
	}

	/**
	 * Initialisiert die GUI.
	 */
	private void initGUI() {
		// Adapting the panel gives it the toolkit's form colours, and paintBordersFor draws the
		// toolkit-style borders of the child widgets.
		_toolkit.adapt(this);
		_toolkit.paintBordersFor(this);
		// One column, so the ScrolledComposite below is the only child and fills the whole panel.
		setLayout(new GridLayout(1, false));

		// Both expand flags are set, so the content stretches to the visible area. Scrollbars
		// appear only when the area is smaller than the minimum size set at the end of initGUI.
		final ScrolledComposite scompAllgemein = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		scompAllgemein.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		_toolkit.adapt(scompAllgemein);
		_toolkit.paintBordersFor(scompAllgemein);
		scompAllgemein.setExpandHorizontal(true);
		scompAllgemein.setExpandVertical(true);

		// compAllgemein is the scrolled content. Its one-column grid stacks the six sections from
		// top to bottom in creation order.
		final Composite compAllgemein = _toolkit.createComposite(scompAllgemein, SWT.NONE);
		_toolkit.paintBordersFor(compAllgemein);
		compAllgemein.setLayout(new GridLayout(1, false));

		// Every section uses TWISTIE | EXPANDED | TITLE_BAR, so it starts open and can be
		// collapsed by the user. Its body is a composite created as a child of the section and
		// then registered with setClient.
		_sectionDarstellungsauswahl = _toolkit.createSection(compAllgemein,
						ExpandableComposite.TWISTIE | ExpandableComposite.EXPANDED | ExpandableComposite.TITLE_BAR);
		_sectionDarstellungsauswahl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_toolkit.paintBordersFor(_sectionDarstellungsauswahl);
		_sectionDarstellungsauswahl.setText("Darstellungsauswahl");

		final Composite compDarstellungsauswahl = _toolkit.createComposite(_sectionDarstellungsauswahl, SWT.NONE);
		_toolkit.paintBordersFor(compDarstellungsauswahl);
		_sectionDarstellungsauswahl.setClient(compDarstellungsauswahl);
		// Five columns hold exactly the five widgets of this row: the label, the combo and three
		// buttons, so they all sit on one line.
		compDarstellungsauswahl.setLayout(new GridLayout(5, false));

		final Label lbDarstellung = _toolkit.createLabel(compDarstellungsauswahl, "Darstellung", SWT.NONE);
		final GridData gd_lbDarstellung = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		// Uses the same 90-pixel width hint as the "Typ" label in the data identification section.
		gd_lbDarstellung.widthHint = 90;
		lbDarstellung.setLayoutData(gd_lbDarstellung);

		// This Combo is created directly rather than through the toolkit, so it is adapted to the
		// toolkit look only after its listeners and layout data are set.
		_comboDarstellung = new Combo(compDarstellungsauswahl, SWT.READ_ONLY);
		// Besides selection, gaining focus is also forwarded, through comboDarstellungFocusGaind.
		_comboDarstellung.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent e) {
				_guiVew.comboDarstellungFocusGaind();
			}
		});
		_comboDarstellung.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.comboDarstellungSelektiert();
			}
		});
		final GridData gd_comboDarstellung = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		// 460 pixels matches the width hint of the attribute-group combo.
		gd_comboDarstellung.widthHint = 460;
		_comboDarstellung.setLayoutData(gd_comboDarstellung);
		_toolkit.adapt(_comboDarstellung);
		_toolkit.paintBordersFor(_comboDarstellung);

		// This button is kept only as a local variable, so no getter exposes it; it can act only
		// through its listener.
		final Button btnDarstellungSpeichernUnter = _toolkit.createButton(compDarstellungsauswahl,
						"Speichern unter...", SWT.NONE);
		btnDarstellungSpeichernUnter.setToolTipText("Speichert die aktuell erzeugte Darstellung unter einem neuen Namen. ");
		btnDarstellungSpeichernUnter.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnDarstellungSpeichernUnterSelektiert();
			}
		});

		_btnDarstellungSpeichern = _toolkit.createButton(compDarstellungsauswahl, "Speichern...", SWT.NONE);
		// %n inserts the platform line separator, which splits the tooltip into two lines.
		_btnDarstellungSpeichern.setToolTipText(
						String.format("%s%n%s", "Die Modifizierte Darstellungsoption wird \u00fcbernommen, so dass unter dem gleichen",
										"Darstellungsnamen die neue Darstellung abgespeichert wird."));
		_btnDarstellungSpeichern.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnDarstellungSpeichernSelektiert();
			}
		});

		// Created with empty text; it shows only the ICON_LIST image.
		final Button btnVerwaltungsdialogOeffnen = _toolkit.createButton(compDarstellungsauswahl, "", SWT.NONE);
		btnVerwaltungsdialogOeffnen.setImage(KonstantenGTMGUIResource.ICON_LIST);
		btnVerwaltungsdialogOeffnen.setToolTipText("Verwaltungsdialog \u00f6ffnen");
		btnVerwaltungsdialogOeffnen.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnVerwaltungsdialogOeffnenSelektiert();
			}
		});

		_sectionDatenidentifikation = _toolkit.createSection(compAllgemein, ExpandableComposite.TWISTIE
						| ExpandableComposite.EXPANDED | ExpandableComposite.TITLE_BAR);
		_sectionDatenidentifikation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_toolkit.paintBordersFor(_sectionDatenidentifikation);
		_sectionDatenidentifikation.setText("Datenidentifikation");

		final Composite compDatenidentifikation = _toolkit.createComposite(_sectionDatenidentifikation, SWT.NONE);
		_toolkit.paintBordersFor(compDatenidentifikation);
		_sectionDatenidentifikation.setClient(compDatenidentifikation);
		// Two columns: the left composite holds the type, attribute-group and aspect rows, and the
		// right composite holds the three radio buttons.
		compDatenidentifikation.setLayout(new GridLayout(2, false));

		final Composite compDatenTyp = _toolkit.createComposite(compDatenidentifikation, SWT.NONE);
		compDatenTyp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_toolkit.paintBordersFor(compDatenTyp);
		final GridLayout gl_compDatenTyp = new GridLayout(2, false);
		gl_compDatenTyp.marginHeight = 0;
		// marginHeight 0 keeps these rows level with the radio column on the right.
		compDatenTyp.setLayout(gl_compDatenTyp);

		final Label lbTyp = _toolkit.createLabel(compDatenTyp, "Typ", SWT.NONE);
		final GridData gd_lbTyp = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lbTyp.widthHint = 90;
		lbTyp.setLayoutData(gd_lbTyp);

		// The type field is both READ_ONLY and disabled, so the user cannot edit it or focus it.
		_txtTyp = _toolkit.createText(compDatenTyp, "", SWT.READ_ONLY);
		_txtTyp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_txtTyp.setEnabled(false);
		_txtTyp.setToolTipText("Typ des gew\u00e4hlten Objektes.");

		// The two-column grid pairs cells in creation order. Each label must therefore be created
		// directly before its widget, or every following row shifts by one cell.
		_toolkit.createLabel(compDatenTyp, "Attributgruppe", SWT.NONE);

		_comboAtg = new Combo(compDatenTyp, SWT.READ_ONLY);
		final GridData gd_comboAtg = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_comboAtg.widthHint = 460;
		_comboAtg.setLayoutData(gd_comboAtg);
		_comboAtg.setToolTipText(
						"Bitte w\u00e4hlen Sie die Attributgruppe aus, zu der Sie die Informationen angezeigt bekommen m\u00f6chten.");
		_comboAtg.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.comboAtgSelektiert();
			}
		});
		_toolkit.adapt(_comboAtg);
		_toolkit.paintBordersFor(_comboAtg);

		_toolkit.createLabel(compDatenTyp, "Aspekt", SWT.NONE);

		_comboAspekt = new Combo(compDatenTyp, SWT.READ_ONLY);
		_comboAspekt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_comboAspekt.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.comboAspektSelektiert();
			}
		});
		_comboAspekt.setToolTipText("Bitte w\u00e4hlen Sie den Aspekt aus, zu dem Sie die Informationen angezeigt bekommen m\u00f6chten.");
		_toolkit.adapt(_comboAspekt);
		_toolkit.paintBordersFor(_comboAspekt);

		final Composite compDatenArt = _toolkit.createComposite(compDatenidentifikation, SWT.NONE);
		final GridLayout gl_compDatenArt = new GridLayout(1, false);
		gl_compDatenArt.marginLeft = 10;
		compDatenArt.setLayout(gl_compDatenArt);
		compDatenArt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_toolkit.paintBordersFor(compDatenArt);

		// The three radio buttons share the parent compDatenArt, so SWT keeps them mutually
		// exclusive. None of them is preselected here. SWT also sends a selection event to the
		// button being deselected, so one click can call rbtnDatenArtSelektiert twice.
		_rbtnArchiv = _toolkit.createButton(compDatenArt, "Archiv", SWT.RADIO);
		_rbtnArchiv.setToolTipText(ToolTips.DatenidentifikationRbtnArchiv);
		_rbtnArchiv.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.rbtnDatenArtSelektiert();
			}
		});

		_rbtnKonfDaten = _toolkit.createButton(compDatenArt, "Konfiguration", SWT.RADIO);
		_rbtnKonfDaten.setToolTipText(
						"Wenn Sie diese Option ausw\u00e4hlen, werden die angezeigten Attributgruppen auf Konfigurierende Attributgruppen eingeschr\u00e4nkt.");
		_rbtnKonfDaten.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.rbtnDatenArtSelektiert();
			}
		});

		_rbtnOnlineDaten = _toolkit.createButton(compDatenArt, "Online Daten", SWT.RADIO);
		_rbtnOnlineDaten.setToolTipText(
						"Wenn Sie diese Option ausw\u00e4hlen, werden die angezeigten Attributgruppen auf online Attributgruppen eingeschr\u00e4nkt.");
		_rbtnOnlineDaten.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.rbtnDatenArtSelektiert();
			}
		});

		_sectionArchiv = _toolkit.createSection(compAllgemein, ExpandableComposite.TWISTIE
						| ExpandableComposite.EXPANDED | ExpandableComposite.TITLE_BAR);
		_sectionArchiv.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_toolkit.paintBordersFor(_sectionArchiv);
		_sectionArchiv.setText("Archivoptionen");

		final Composite compArchiv = _toolkit.createComposite(_sectionArchiv, SWT.NONE);
		_toolkit.paintBordersFor(compArchiv);
		_sectionArchiv.setClient(compArchiv);
		// Zero margins and spacing let the sub-view's composite and the optional archive chooser
		// sit flush under each other.
		final GridLayout gl_compArchiv = new GridLayout(1, false);
		gl_compArchiv.verticalSpacing = 0;
		gl_compArchiv.marginWidth = 0;
		gl_compArchiv.marginHeight = 0;
		compArchiv.setLayout(gl_compArchiv);

		_compArchivOptionen = _toolkit.createComposite(compArchiv, SWT.NONE);
		_compArchivOptionen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		_toolkit.paintBordersFor(_compArchivOptionen);
		final GridLayout gl_compArchivOptionen = new GridLayout(1, false);
		_compArchivOptionen.setLayout(gl_compArchivOptionen);

		// The archive sub-view builds its widgets now, inside _compArchivOptionen and with the
		// shared toolkit.
		_instanzArchivVew.initGUI(_compArchivOptionen, _toolkit);

		// The number of archives decides whether a chooser is built. With 0 or 1 entries
		// _comboArchiv stays null; with 2 entries the combo lists both and preselects the first.
		final String[] arArchive = ArchivFunktionen.getAlleArchive();

		// Archivauswahl nur anbieten, wenn mehrere Archive vorhanden sind
		if (arArchive.length > 1) {
			final Composite compArchivAuswahl = _toolkit.createComposite(compArchiv, SWT.NONE);
			_toolkit.paintBordersFor(compArchivAuswahl);
			final GridLayout gl_compArchivAuswahl = new GridLayout(2, false);
			gl_compArchivAuswahl.marginBottom = 5;
			gl_compArchivAuswahl.marginHeight = 0;
			compArchivAuswahl.setLayout(gl_compArchivAuswahl);

			_toolkit.createLabel(compArchivAuswahl, "Archivauswahl:", SWT.NONE);
			_comboArchiv = new Combo(compArchivAuswahl, SWT.READ_ONLY);
			final GridData gd_comboArchiv = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
			gd_comboArchiv.widthHint = 200;
			_comboArchiv.setLayoutData(gd_comboArchiv);
			_toolkit.adapt(_comboArchiv);
			_toolkit.paintBordersFor(_comboArchiv);
			_comboArchiv.setItems(arArchive);
			// Index 0 is valid here because this branch runs only when the array has more than one
			// element.
			_comboArchiv.select(0);
			_comboArchiv.setToolTipText("Archivauswahl");
		}

		_sectionKnotenauswahl = _toolkit.createSection(compAllgemein, ExpandableComposite.TWISTIE
						| ExpandableComposite.EXPANDED | ExpandableComposite.TITLE_BAR);
		_sectionKnotenauswahl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_toolkit.paintBordersFor(_sectionKnotenauswahl);
		_sectionKnotenauswahl.setText("Knotenauswahl");

		final Composite compKnotenauswahl = _toolkit.createComposite(_sectionKnotenauswahl, SWT.NONE);
		_toolkit.paintBordersFor(compKnotenauswahl);
		_sectionKnotenauswahl.setClient(compKnotenauswahl);
		compKnotenauswahl.setLayout(new GridLayout(1, false));

		// A multi-line, wrapping, read-only field with its own vertical scrollbar. The heightHint
		// of 120 fixes its height, so longer text scrolls inside the field instead of enlarging
		// the section.
		_txtKnotenauswahl = _toolkit.createText(compKnotenauswahl, "",
						SWT.WRAP | SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL);
		final GridData gd_txtKnotenauswahl = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtKnotenauswahl.heightHint = 120;
		_txtKnotenauswahl.setLayoutData(gd_txtKnotenauswahl);

		_sectionDarstellungsoptionen = _toolkit.createSection(compAllgemein, ExpandableComposite.TWISTIE
						| ExpandableComposite.EXPANDED | ExpandableComposite.TITLE_BAR);
		_sectionDarstellungsoptionen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_toolkit.paintBordersFor(_sectionDarstellungsoptionen);
		_sectionDarstellungsoptionen.setText("Tabellenaktionen/Darstellungsoptionen");

		final Composite compDarstellungsoptionen = _toolkit.createComposite(_sectionDarstellungsoptionen, SWT.NONE);
		_toolkit.paintBordersFor(compDarstellungsoptionen);
		_sectionDarstellungsoptionen.setClient(compDarstellungsoptionen);
		// Two columns: the button block compDartstellung1 comes first, and the second cell is left
		// for whatever the display-options sub-view adds.
		final GridLayout gl_compDarstellungsoptionen = new GridLayout(2, false);
		gl_compDarstellungsoptionen.marginHeight = 0;
		compDarstellungsoptionen.setLayout(gl_compDarstellungsoptionen);

		final Composite compDartstellung1 = _toolkit.createComposite(compDarstellungsoptionen, SWT.NONE);
		_toolkit.paintBordersFor(compDartstellung1);
		// Two columns give two rows. Row one holds the archive CSV export button and an empty
		// label; row two holds Start and the red X stop button.
		final GridLayout gl_compDartstellung1 = new GridLayout(2, false);
		gl_compDartstellung1.marginRight = 10;
		gl_compDartstellung1.marginHeight = 0;
		compDartstellung1.setLayout(gl_compDartstellung1);

		_btnArchivExportCsv = _toolkit.createButton(compDartstellung1, "Archivanfrage >>> csv...", SWT.NONE);
		_btnArchivExportCsv.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_btnArchivExportCsv.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnArchivExportCsvSelektiert();
			}
		});
		_btnArchivExportCsv.setToolTipText(String.format("%s%n%s%n%s%n%s%n%s%n%s",
						"Die neue Archivanfrage wird gestartet und ", "Archivdaten werden in die csv-Datei exportiert. ",
						"Die Daten werden dabei nicht in der Tabelle dargestellt. ",
						"Die in der Darstellungsoptionen gesetzten Einstellungen ",
						"au\u00dfer Sortierungen und der Begrenzung der Tabellenzeilen",
						"werden ber\u00fccksichtigt."));

		// This empty label fills the second cell of the first row. Without it, Start would move up
		// beside the export button and X would wrap alone into the next row.
		new Label(compDartstellung1, SWT.NONE);

		_btnStartStopp = _toolkit.createButton(compDartstellung1, "Start", SWT.NONE);
		// TOP alignment and horizontal grab with a width hint of 170 make Start the wide button of
		// its row, while X keeps its natural size.
		final GridData gd_btnStartStopp = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
		gd_btnStartStopp.widthHint = 170;
		_btnStartStopp.setLayoutData(gd_btnStartStopp);
		_btnStartStopp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnStartStoppSelektiert();
			}
		});

		_btnArchivStopp = _toolkit.createButton(compDartstellung1, "X", SWT.NONE);
		_btnArchivStopp.setToolTipText(String.format("%s%n%s%n", "Die Anforderung der weiteren Archivdaten wird gestoppt.",
						"Eine neue Archivanfrage kann gestartet werden."));
		_btnArchivStopp.setBackground(SWTResourceManager.getColor(SWT.COLOR_RED));
		_btnArchivStopp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnArchivStoppSelektiert();
			}
		});

		// Called after compDartstellung1 is created, so the sub-view's content takes the second
		// column of compDarstellungsoptionen.
		_instanzDarstellungVew.initGUI(compDarstellungsoptionen, _toolkit);

		_sectionTabelle = _toolkit.createSection(compAllgemein,
						ExpandableComposite.TWISTIE | ExpandableComposite.EXPANDED | ExpandableComposite.TITLE_BAR);
		// A double click anywhere on the section header is forwarded, as the tooltip below
		// announces.
		_sectionTabelle.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(final MouseEvent e) {
				_guiVew.sectionTabelleMouseDoubleClick();
			}
		});
		// This is the only section that grabs vertical space, so it receives all remaining height.
		// It never shrinks below 80 pixels.
		final GridData gd_sectionTabelle = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_sectionTabelle.minimumHeight = 80;
		_sectionTabelle.setLayoutData(gd_sectionTabelle);
		_toolkit.paintBordersFor(_sectionTabelle);
		_sectionTabelle.setText("Tabelle");
		// The format string has thirteen %s placeholders for the thirteen arguments. The doubled
		// %n after the first one inserts a blank line. Adding or removing a line means changing
		// the format and the arguments together.
		_sectionTabelle.setToolTipText(String.format(
						"%s%n%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s",
						"\u00dcber den Maus-Doppelklick werden andere Sektionen auf- bzw. zugeklappt",
						"Funktionalit\u00e4t der Tabelle",
						"... Suche: Ctrl-F", 
						"... Export in Excel: Ctrl-O", 
						"... Drucken: Ctrl-P",
						"... Sortierung einer Spalte: Mausklick auf einer Spalten\u00fcberschrift (\u00e4ndert die ausgew\u00e4hlte Sortierung)",
						"... Filter: Filterfeld unter der Spalten\u00fcberschrift (zus\u00e4tzlich zum ausgew\u00e4hlten Filter)",
						"... Spalten-Kontextmen\u00fc: \u00fcber Spalten\u00fcberschriften",
						"... Neue Anordnung der Spalten: Mausklick auf eine Spalten\u00fcberschrift und Ziehen",
						"... Selektion einer Reihe: Mausklick auf eine Reihen\u00fcberschrift",
						"... Selektion eines Bereichs von Zellen: Mausklick auf eine Celle und Ziehen",
						"... Selektion erweitern: Ctrl und Shift",
						"... Kopieren der Selektion in die Zwischenablage: Ctrl-C"));

		final Composite compTabelleAll = _toolkit.createComposite(_sectionTabelle, SWT.NONE);
		_toolkit.paintBordersFor(compTabelleAll);
		_sectionTabelle.setClient(compTabelleAll);
		compTabelleAll.setLayout(new GridLayout(1, false));

		// Created directly with SWT.BORDER and then adapted. Its six columns match the six
		// children (three export buttons, an empty spacer label, print and search), so they form a
		// single row.
		final Composite compTabelleAktionen = new Composite(compTabelleAll, SWT.BORDER);
		compTabelleAktionen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		_toolkit.adapt(compTabelleAktionen);
		_toolkit.paintBordersFor(compTabelleAktionen);
		compTabelleAktionen.setLayout(new GridLayout(6, false));

		_btnExportHtml = _toolkit.createButton(compTabelleAktionen, "Export in html...", SWT.NONE);
		_btnExportHtml.setToolTipText("Export der dargestellten Tabelle in die html-Datei");
		_btnExportHtml.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnExportHtmlSelektiert();
			}
		});
		_btnExportHtml.setAlignment(SWT.LEFT);

		_btnExportCsv = _toolkit.createButton(compTabelleAktionen, "Export in csv...", SWT.NONE);
		_btnExportCsv.setToolTipText("Export der dargestellten Tabelle in die csv-Datei");
		_btnExportCsv.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnExportCsvSelektiert();
			}
		});
		_btnExportCsv.setAlignment(SWT.LEFT);

		_btnExportExcel = _toolkit.createButton(compTabelleAktionen, "Export in Excel...", SWT.NONE);
		_btnExportExcel.setToolTipText("Export der dargestellten Tabelle in die Excel-Datei");
		_btnExportExcel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnExportExcelSelektiert();
			}
		});
		_btnExportExcel.setAlignment(SWT.LEFT);

		// This spacer occupies the fourth cell and separates the export buttons from the print and
		// search buttons.
		new Label(compTabelleAktionen, SWT.NONE);

		_btnDrucken = _toolkit.createButton(compTabelleAktionen, "Drucken...", SWT.NONE);
		_btnDrucken.setToolTipText("Drucken der dargestellten Tabelle ohne den Titel");
		_btnDrucken.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnDruckenSelektiert();
			}
		});
		_btnDrucken.setAlignment(SWT.LEFT);

		_btnSuchen = _toolkit.createButton(compTabelleAktionen, "Suchen...", SWT.NONE);
		_btnSuchen.setToolTipText("Suchen in der Tabelle");
		_btnSuchen.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnSuchenSelektiert();
			}
		});
		_btnSuchen.setAlignment(SWT.LEFT);

		// Grabs both directions, so the table host takes all space inside the table section that
		// the action row leaves free.
		_compTabelle = new Composite(compTabelleAll, SWT.BORDER);
		_compTabelle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		_toolkit.adapt(_compTabelle);
		_toolkit.paintBordersFor(_compTabelle);
		_compTabelle.setLayout(new GridLayout(1, false));

		// The content is set only after every section exists. The minimum size is computed once
		// from the preferred size at this moment, and this class does not recompute it when the
		// content changes later.
		scompAllgemein.setContent(compAllgemein);
		scompAllgemein.setMinSize(compAllgemein.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
}

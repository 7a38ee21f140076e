/*
 * Builds the SWT Forms import view and passes every user action to an ImportGUIVerwaltung, which
 * receives this instance and reaches the widgets through the getters. The constructor first builds
 * all widgets, then creates and initialises the management object, and then registers the view in
 * two places. One registration is with ParameterVerwaltung under the view ID, for parameter
 * changes. The other is with the DavArchivVew singleton, for archive availability. A dispose
 * listener on the parent undoes both registrations, disposes the form toolkit and unregisters the
 * management object's DaV sender and receiver. Widget callbacks share the single management
 * object, so all state changes go through it.
 */
package de.elbeto.buv.plugin.gtm.bast.gui;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.dav.DavArchivVew;
import de.elbeto.buv.projektlib.dav.IDavArchiv;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * die beiden {@code Schnittstellen}{@link IParameterAenderung} und {@link IDavArchiv} sind hier implementiert.
 * Erstellt die GUI für die Import-Sicht.
 * 
 */
public class ImportGUI extends Composite implements IParameterAenderung, IDavArchiv{

	/**
	 * Created on the default display and used to build and style every widget here; it is disposed
	 * only in the parent's dispose listener, so it lives exactly as long as the parent.
	 */
	private final FormToolkit				formToolkit		= new FormToolkit(Display.getDefault());
	private Button							_btnAbbrechen;
	private Button							_btnDateienAuswahl;
	private Button							_btnImportieren;
	private Button							_btnloeschenImporteinstellung;
	private Button							_btnSpeichern;
	private Button							_cbtnPassivmodus;
	private Combo							_comboGespeicherteImporteinstellungen;
	private Composite						_compositeAllgemein;
	/**
	 * Die Verwaltungsklasse der GUI ist mit der GUI assoziiert:
	 */
	private final ImportGUIVerwaltung		_guiVew;
	private Label							_lbBAStBandDatenDateiAuswahl;
	private Label							_lbRestzeit;
	/**
	 * Fortschrittsanzeige des Dateiimportes:
	 */
	private ProgressBar						_prgFortschrittsanzeige;
	private Button							_radioBASt2004;
	private Button							_radioBASt2007;
	private Button							_rbtnFtp;
	private Button							_rbtnSftp;
	private Text							_txtBenutzer;
	/**
	 * In diesem Feld werden die Meldungen angezeigt:
	 */
	private Text							_txtMeldungen;
	private Text							_txtPasswd;
	private Text							_txtPort;
	private Text							_txtURL;
	/**
	 * Key for the ParameterVerwaltung listener set; the same value must be used when registering
	 * and unregistering, or the listener stays in the static map after the view is gone.
	 */
	private final String					_viewID;

	public ImportGUI(final Composite parent, final String viewID, final String pidKonfigurationsObjBastBand) {
		super(parent, SWT.NONE);
		// One-column grid so the single ScrolledComposite built in initGUI fills the whole view.
		this.setLayout(new GridLayout());
		_viewID = viewID;
		// Widgets must exist before the management object is created, since it gets this instance
		// and the getters return null until initGUI has filled the fields.
		initGUI();

		// Only from here on do the widget listeners created in initGUI have a management object to
		// delegate to.
		_guiVew = new ImportGUIVerwaltung(this, pidKonfigurationsObjBastBand);
		_guiVew.initialisiereGUI();
		_guiVew.initParameterMeldungUndFortschritt();
		// Fills the saved-settings combo once at start; the combo's focus listener later repeats
		// this with the same empty argument.
		_guiVew.erzeugeComboboxGespeicherteImporteinstellungen("");
		// =================================================================================
		// am ParameterVerwaltung anmelden, damit Parameteraenderungen gemeldet werden:
		ParameterVerwaltung.addParameterListener(_viewID, this);

		// beim Dispose des Elternelements werden alle Anmeldungen wieder aufgehoben:
		final ImportGUI gui = this;
		// The listener is attached to the parent, not to this composite, so cleanup runs when the
		// parent is disposed.
		parent.addDisposeListener(e -> {
			// am ParameterVerwaltung wieder abmelden:
			ParameterVerwaltung.removeParameterListener(_viewID, gui);
			// Removing the archive listener stops archivStatusGeaendert from queuing UI updates
			// for disposed widgets.
			DavArchivVew.getInstanz().removeArchivListener(gui);
			formToolkit.dispose();
			// The DaV sender and receiver of the management object are unregistered last, after
			// both listener registrations have been removed.
			gui.abmeldenDaV();
		});

		// Registered only after the dispose listener is in place, so every registration made here
		// has a matching removal.
		DavArchivVew.getInstanz().addArchivListener(gui);

	}

	/**
	 * Meldet Sender und Empfänger der Verwaltung beim DaV ab.
	 * Wird beim Dispose des Elternelements aufgerufen.
	 */
	public void abmeldenDaV() {
		// The sender is unregistered before the receiver.
		_guiVew.abmeldenDaVSenderImportImportSteuerung();
		_guiVew.abmeldenDaVEmpfaengerImportStatus();
	}

	/**
	 * die Implementation der {@link IDavArchiv}-Schnittstelle
	 */
	@Override
	public void archivStatusGeaendert(final boolean archivVerfuegbar) {
		// asyncExec queues the update for the UI thread, so widget access happens there whatever
		// thread reports the archive status; the caller does not wait for it.
		getDisplay().asyncExec(() -> {
			try{
				// Both branches write to display slot 1 with the flag false; only the available
				// case re-checks whether the import button may be enabled.
				if(archivVerfuegbar == false){
					_guiVew.aendereGUIAnzeige(
							1,
							"Das Archiv ist nicht verfügbar, daher kann kein Import durchgeführt werden!",
							false);
				}else{
					_guiVew.aendereGUIAnzeige(
							1,
							"Das Archiv ist verfügbar...",
							false);
					// aktiviere die Import-Schaltfläche, falls möglich
					_guiVew.setzeImportSchaltflaeche();
				}
			}catch(final Exception e){
				// Any exception from the GUI update is logged under the plugin ID instead of
				// escaping into the display's event loop.
				Log.zeigeInterneMeldung("de.elbeto.buv.plugin.gtm.bast", e);
			}
		});
	}

	/**
	 * These getters expose the widgets built in initGUI to the management object; each returns
	 * null if called before initGUI has run.
	 */
	public Button getBtnAbbrechen() {
		return _btnAbbrechen;
	}

	public Button getBtnDateienAuswahl() {
		return _btnDateienAuswahl;
	}

	public Button getBtnImportieren() {
		return _btnImportieren;
	}

	public Button getBtnloeschenImporteinstellung() {
		return _btnloeschenImporteinstellung;
	}

	public Button getCbtnPassivmodus() {
		return _cbtnPassivmodus;
	}

	public Combo getComboGespeicherteImporteinstellungen() {
		return _comboGespeicherteImporteinstellungen;
	}

	public Composite getCompositeAllgemein() {
		return _compositeAllgemein;
	}

	public Label getLbBAStBandDatenDateiAuswahl() {
		return _lbBAStBandDatenDateiAuswahl;
	}

	public Label getLbRestzeit() {
		return _lbRestzeit;
	}

	public ProgressBar getPrgFortschrittsanzeige() {
		return _prgFortschrittsanzeige;
	}

	public Button getRadioBASt2004() {
		return _radioBASt2004;
	}

	public Button getRadioBASt2007() {
		return _radioBASt2007;
	}

	public Button getRbtnFtp() {
		return _rbtnFtp;
	}

	public Button getRbtnSftp() {
		return _rbtnSftp;
	}

	public Text getTxtBenutzer() {
		return _txtBenutzer;
	}

	public Text getTxtMeldungen() {
		return _txtMeldungen;
	}

	public Text getTxtPasswd() {
		return _txtPasswd;
	}

	public Text getTxtPort() {
		return _txtPort;
	}

	public Text getTxtURL() {
		return _txtURL;
	}

	public String getViewID() {
		return _viewID;
	}

	/**
	 * Builds the widget tree top-down: a scrolled container, the collapsible settings section with
	 * its two-column label/control grid, the progress group, the message group and the button row.
	 * Each nested block creates one widget and its layout data, so the order of blocks is the
	 * visual order in the grid.
	 */
	private void initGUI() {
		// ==========================================================================================
		{
			// Scrollbars appear when the view is smaller than the minimum size set at the end of
			// this method.
			final ScrolledComposite scompAllgemein = new ScrolledComposite(this, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
			scompAllgemein.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			formToolkit.adapt(scompAllgemein);
			formToolkit.paintBordersFor(scompAllgemein);
			// With both expand flags set, the content stretches to the view size whenever the view
			// is larger than the minimum size.
			scompAllgemein.setExpandHorizontal(true);
			scompAllgemein.setExpandVertical(true);
			{
				_compositeAllgemein = formToolkit.createComposite(scompAllgemein, SWT.NONE);
				formToolkit.paintBordersFor(_compositeAllgemein);
				_compositeAllgemein.setLayout(new GridLayout(1, false));
				{
					// EXPANDED makes the section start open; TWISTIE lets the user collapse it.
					final Section sectionImportEinstellungen = formToolkit.createSection(_compositeAllgemein, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
					sectionImportEinstellungen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
					formToolkit.paintBordersFor(sectionImportEinstellungen);
					sectionImportEinstellungen.setText("Importeinstellungen");
					{
						final Composite compEinstellungen = formToolkit.createComposite(sectionImportEinstellungen, SWT.NONE);
						formToolkit.paintBordersFor(compEinstellungen);
						// The section shows only the composite set as its client, so the
						// label/control pairs below go into compEinstellungen.
						sectionImportEinstellungen.setClient(compEinstellungen);
						compEinstellungen.setLayout(new GridLayout(2, false));
						{
							formToolkit.createLabel(compEinstellungen, "Gespeicherte Importeinstellungen:", SWT.NONE);
						}
						{
							final Composite compImportEinstellungen = formToolkit.createComposite(compEinstellungen, SWT.NONE);
							compImportEinstellungen.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
							formToolkit.paintBordersFor(compImportEinstellungen);
							compImportEinstellungen.setLayout(new GridLayout(3, false));

							// Read-only, so only stored setting names can be chosen and no free
							// text is entered.
							_comboGespeicherteImporteinstellungen = new Combo(compImportEinstellungen, SWT.READ_ONLY);
							final GridData gd_comboGespeicherteImporteinstellungen = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
							gd_comboGespeicherteImporteinstellungen.widthHint = 259;
							_comboGespeicherteImporteinstellungen.setLayoutData(gd_comboGespeicherteImporteinstellungen);
							formToolkit.adapt(_comboGespeicherteImporteinstellungen);
							formToolkit.paintBordersFor(_comboGespeicherteImporteinstellungen);
							// On every focus gain the combo is rebuilt from the stored settings,
							// so entries saved or deleted since the last rebuild show up before
							// the user opens the list.
							_comboGespeicherteImporteinstellungen.addFocusListener(new FocusListener() {

								@Override
								public void focusGained(final FocusEvent e) {
									_guiVew.erzeugeComboboxGespeicherteImporteinstellungen("");
								}

								@Override
								public void focusLost(final FocusEvent e) {
									/* unbenutzt */
								}
							});
							_comboGespeicherteImporteinstellungen.addSelectionListener(new SelectionListener() {

								@Override
								public void widgetDefaultSelected(final SelectionEvent e) {
									/* unbenutzt */
								}

								@Override
								public void widgetSelected(final SelectionEvent e) {
									// A selection index of -1 means no entry is selected; the
									// delete button is then disabled and nothing is loaded.
									if(_comboGespeicherteImporteinstellungen.getSelectionIndex() != -1){
										_btnloeschenImporteinstellung.setEnabled(true);
										// The selected item's text is the name passed to the
										// management object to load that setting.
										_guiVew.ladeGespeicherteImporteinstellungen(_comboGespeicherteImporteinstellungen.getItem(_comboGespeicherteImporteinstellungen.getSelectionIndex()));
									}else{
										_btnloeschenImporteinstellung.setEnabled(false);
									}
								}
							});
							{
								_btnSpeichern = formToolkit.createButton(compImportEinstellungen, "Speichern", SWT.NONE);
								_btnSpeichern.setToolTipText("Gespeichert werden alle Importeinstellungen bis auf die BASt-Band Dateiauswahl.");
								_btnSpeichern.addSelectionListener(new SelectionListener() {

									@Override
									public void widgetDefaultSelected(final SelectionEvent e) {
										/* unbenutzt */
									}

									@Override
									public void widgetSelected(final SelectionEvent e) {
										_guiVew.btnSpeichern();
									}
								});
							}
							{
								_btnloeschenImporteinstellung = formToolkit.createButton(compImportEinstellungen, "Gespeicherte Importeinstellung löschen", SWT.NONE);
								// Stays disabled until an entry is chosen in the combo, whose
								// selection listener enables it.
								_btnloeschenImporteinstellung.setEnabled(false);
								_btnloeschenImporteinstellung.addSelectionListener(new SelectionListener() {
									@Override
									public void widgetDefaultSelected(final SelectionEvent e) {
										/* unbenutzt */

									}

									@Override
									public void widgetSelected(final SelectionEvent e) {
										// Checked again here because the combo selection can be
										// gone by the time the button is pressed; with index -1
										// the click does nothing.
										if(_comboGespeicherteImporteinstellungen.getSelectionIndex() != -1){
											final String ImporteinstellungsName = _comboGespeicherteImporteinstellungen.getItem(_comboGespeicherteImporteinstellungen.getSelectionIndex());
											_guiVew.btnLoeschenImporteinstellung(ImporteinstellungsName);
										}

									}
								});
							}
						}
						{
							formToolkit.createLabel(compEinstellungen, "Auswahl BASt-Band Import Format:", SWT.NONE);
						}
						{

							final Composite compBastBandImportFormat = formToolkit.createComposite(compEinstellungen, SWT.NONE);
							formToolkit.paintBordersFor(compBastBandImportFormat);
							compBastBandImportFormat.setLayout(new GridLayout(2, false));
							{
								// Both format radios share one parent composite, so SWT keeps them
								// mutually exclusive.
								_radioBASt2004 = formToolkit.createButton(compBastBandImportFormat, "BASt2004", SWT.RADIO);
								_radioBASt2004.addSelectionListener(new SelectionAdapter() {
									@Override
									public void widgetSelected(final SelectionEvent e) {
										// The button itself is passed; SWT also sends a selection
										// event to the radio that is being deselected, so the
										// handler can read getSelection() to tell the two cases
										// apart.
										_guiVew.bastFormatSelektiert(_radioBASt2004);
									}
								});
								// BASt2004 is the preset format; a programmatic setSelection sends
								// no selection event, so bastFormatSelektiert is not called for
								// this default.
								_radioBASt2004.setSelection(true);
							}
							{
								_radioBASt2007 = formToolkit.createButton(compBastBandImportFormat, "BASt2007", SWT.RADIO);
								_radioBASt2007.addSelectionListener(new SelectionAdapter() {
									@Override
									public void widgetSelected(final SelectionEvent e) {
										_guiVew.bastFormatSelektiert(_radioBASt2007);
									}
								});
							}
						}
						{
							formToolkit.createLabel(compEinstellungen, "FTP Server Zugangsdaten:", SWT.NONE);
						}
						{
							final Composite compFTPServerZugangsdaten = formToolkit.createComposite(compEinstellungen, SWT.NONE);
							formToolkit.paintBordersFor(compFTPServerZugangsdaten);
							compFTPServerZugangsdaten.setLayout(new GridLayout(2, false));
							{
								formToolkit.createLabel(compFTPServerZugangsdaten, "Servertyp:", SWT.NONE);
							}
							{
								// The FTP and SFTP radios get their own bordered composite so they
								// form one exclusive group, apart from the other controls in the
								// credentials grid.
								final Composite compServertyp = formToolkit.createComposite(compFTPServerZugangsdaten, SWT.BORDER);
								compServertyp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
								formToolkit.paintBordersFor(compServertyp);
								final GridLayout gl_compServertyp = new GridLayout(2, false);
								gl_compServertyp.marginHeight = 0;
								compServertyp.setLayout(gl_compServertyp);
								{
									// Neither server type is preselected here; both radios call
									// the same handler, which has to read the current selection
									// itself.
									_rbtnFtp = formToolkit.createButton(compServertyp, "FTP", SWT.RADIO);
									_rbtnFtp.addSelectionListener(new SelectionAdapter() {
										@Override
										public void widgetSelected(final SelectionEvent e) {
											_guiVew.rbtnServertypGeaendert();
										}
									});
								}
								{
									_rbtnSftp = formToolkit.createButton(compServertyp, "SFTP", SWT.RADIO);
									_rbtnSftp.addSelectionListener(new SelectionAdapter() {
										@Override
										public void widgetSelected(final SelectionEvent e) {
											_guiVew.rbtnServertypGeaendert();
										}
									});
								}
							}
							{
								formToolkit.createLabel(compFTPServerZugangsdaten, "URL:", SWT.NONE);
							}
							{
								_txtURL = formToolkit.createText(compFTPServerZugangsdaten, "", SWT.BORDER);
								final GridData gd_txtURL = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
								gd_txtURL.widthHint = 213;
								_txtURL.setLayoutData(gd_txtURL);
								// Every change to URL, user or password re-checks both whether
								// file selection is allowed and whether the import button may be
								// enabled, so the buttons follow the typed credentials keystroke
								// by keystroke.
								_txtURL.addModifyListener(e -> {
									_guiVew.ermoeglicheDateiAuswahl();
									_guiVew.setzeImportSchaltflaeche();
								});
							}
							{
								formToolkit.createLabel(compFTPServerZugangsdaten, "Port:", SWT.NONE);
							}
							{
								_txtPort = formToolkit.createText(compFTPServerZugangsdaten, "", SWT.BORDER);
								_txtPort.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
								// Port changes go to their own handler and do not re-check the
								// file selection or import buttons here.
								_txtPort.addModifyListener(e -> {
									_guiVew.txtPortGeaendert();
								});
							}
							{
								formToolkit.createLabel(compFTPServerZugangsdaten, "Benutzer:", SWT.NONE);
							}
							{
								_txtBenutzer = formToolkit.createText(compFTPServerZugangsdaten, "", SWT.BORDER);
								_txtBenutzer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
								_txtBenutzer.addModifyListener(e -> {
									_guiVew.ermoeglicheDateiAuswahl();
									_guiVew.setzeImportSchaltflaeche();
								});
							}
							{
								formToolkit.createLabel(compFTPServerZugangsdaten, "Passwort:", SWT.NONE);
							}
							{
								// The PASSWORD style masks the typed characters on screen only;
								// the text itself stays readable through getTxtPasswd.
								_txtPasswd = formToolkit.createText(compFTPServerZugangsdaten, "", SWT.BORDER | SWT.PASSWORD);
								_txtPasswd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
								_txtPasswd.addModifyListener(e -> {
									_guiVew.ermoeglicheDateiAuswahl();
									_guiVew.setzeImportSchaltflaeche();
								});
							}
							{
								formToolkit.createLabel(compFTPServerZugangsdaten, "Passivmodus:", SWT.NONE);
							}
							{
								// The checkbox has no listener; its state is read only through
								// getCbtnPassivmodus.
								_cbtnPassivmodus = formToolkit.createButton(compFTPServerZugangsdaten, "", SWT.CHECK);
							}
						}
						{
							formToolkit.createLabel(compEinstellungen, "Zu Importierende BASt-Band-Daten:", SWT.NONE);
						}
						{
							final Composite compDateienAuswahl = formToolkit.createComposite(compEinstellungen, SWT.NONE);
							compDateienAuswahl.setLayout(new GridLayout(2, false));
							compDateienAuswahl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
							formToolkit.paintBordersFor(compDateienAuswahl);
							{
								_btnDateienAuswahl = formToolkit.createButton(compDateienAuswahl, "Dateiauswahl...", SWT.NONE);
								// Disabled until the management object allows file selection,
								// which the credential modify listeners re-check.
								_btnDateienAuswahl.setEnabled(false);
								_btnDateienAuswahl.addSelectionListener(new SelectionAdapter() {
									@Override
									public void widgetSelected(final SelectionEvent evt) {
										_guiVew.btnImportDateiauswahlSelektiert();
									}
								});
							}
							{
								// The blank initial text makes the label's preferred width large
								// enough that file names shown later are not cut off by the width
								// computed at layout time.
								_lbBAStBandDatenDateiAuswahl = formToolkit.createLabel(compDateienAuswahl, "                                                                              ", SWT.NONE);
							}
						}
					}
				}

				// ===========================================================================================
				// ===========================================================================================
				// Fortschrittsanzeige und Meldungen:
				{

					final Group grpFortschritt = new Group(_compositeAllgemein, SWT.NONE);
					grpFortschritt.setText("Fortschrittsanzeige");
					grpFortschritt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
					formToolkit.adapt(grpFortschritt);
					formToolkit.paintBordersFor(grpFortschritt);
					grpFortschritt.setLayout(new GridLayout(1, false));
					{

						// Starts empty; a text for it is only set through the getter.
						_lbRestzeit = formToolkit.createLabel(grpFortschritt, "", SWT.NONE);
						_lbRestzeit.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
					}
					{
						_prgFortschrittsanzeige = new ProgressBar(grpFortschritt, SWT.NONE);
						formToolkit.adapt(_prgFortschrittsanzeige, true, true);
						_prgFortschrittsanzeige.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
						// This explicit size is replaced once the grid layout positions the bar,
						// because its FILL layout data decides the final width.
						_prgFortschrittsanzeige.setSize(726, 21);
					}

				}
				{
					final Group grpMeldungsBereich = new Group(_compositeAllgemein, SWT.NONE);
					grpMeldungsBereich.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
					grpMeldungsBereich.setText("Meldungen");
					formToolkit.adapt(grpMeldungsBereich);
					formToolkit.paintBordersFor(grpMeldungsBereich);
					grpMeldungsBereich.setLayout(new GridLayout(1, false));
					{
						// The message field is the only vertically grabbing child of the content,
						// so it takes the extra height when the view grows.
						_txtMeldungen = formToolkit.createText(grpMeldungsBereich, "", SWT.H_SCROLL | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
						// Read-only, so only the program writes messages; the user can still
						// select and copy them.
						_txtMeldungen.setEditable(false);
						_txtMeldungen.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
					}
				}
				// ===========================================================================================
				// ===========================================================================================
				// Schaltflächen:
				{
					final Composite compButtons = formToolkit.createComposite(_compositeAllgemein, SWT.NONE);
					// END alignment pushes the button row to the right edge of the view.
					compButtons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
					formToolkit.paintBordersFor(compButtons);
					compButtons.setLayout(new GridLayout(3, false));
					{
						_btnImportieren = formToolkit.createButton(compButtons, "Importieren", SWT.NONE);
						// Import starts disabled; setzeImportSchaltflaeche decides when it is
						// enabled, e.g. after credential edits or when the archive reports it is
						// available.
						_btnImportieren.setEnabled(false);
						_btnImportieren.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(final SelectionEvent evt) {
								_guiVew.btnImportierenSelektiert();
							}
						});
					}
					{
						_btnAbbrechen = formToolkit.createButton(compButtons, "Abbrechen", SWT.NONE);
						// Cancel starts disabled; nothing in this class enables it, so it remains
						// disabled until the management object enables it.
						_btnAbbrechen.setEnabled(false);
						_btnAbbrechen.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(final SelectionEvent evt) {
								_guiVew.btnAbbruchSelektiert();
							}
						});
					}
					{
						// This button is kept only in a local variable, so no getter exists for
						// it.
						final Button _btnSchliessen = formToolkit.createButton(compButtons, "Sicht schließen", SWT.NONE);
						_btnSchliessen.setToolTipText("Die Betätigung der schließen Schaltfläche schließt die aktuelle Sicht, bricht den laufenden Export aber nicht ab.");
						_btnSchliessen.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(final SelectionEvent evt) {
								_guiVew.btnSchliessenSelektiert();
							}
						});
					}
				}

				// The minimum size is computed only after all children are added; widgets added to
				// the content later would not be counted, so scrolling could not reach them.
				scompAllgemein.setContent(_compositeAllgemein);
				scompAllgemein.setMinSize(_compositeAllgemein.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
		}
	}
	/**
	 * die Implementation der {@link IParameterAenderung}-Schnittstelle
	 */
	@Override
	public void parameterGeaendert() {
		// Called by ParameterVerwaltung when update() runs for this view's ID; it runs on the
		// thread that called update while the listener set is locked, so it must not add or remove
		// listeners for the same view.
		_guiVew.setzeGUIDatenMitAktParameter();
	}
}

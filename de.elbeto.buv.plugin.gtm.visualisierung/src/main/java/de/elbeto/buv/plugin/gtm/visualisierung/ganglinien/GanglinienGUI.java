/*
 * Builds an Eclipse Forms panel for Ganglinien: a scrollable form whose collapsible
 * "Einstellungen" section holds six radio buttons for the Ganglinie type, a checkbox tree of
 * stations, seven date fields, seven display checkboxes, Q-value checkboxes and min/max spinners,
 * with a GanglinienGrafik and a save button below. The class holds widgets and layout only, and
 * each listener forwards to one method of its GanglinienGUIVew. The view reads the widgets back
 * through the getters. The constructor builds every widget in initGUI before it calls
 * initialisiereGui on the view, so the view can rely on all widget fields being set.
 */
package de.elbeto.buv.plugin.gtm.visualisierung.ganglinien;

import de.bsvrz.buv.rw.basislib.kalender.DatumZeit;
import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * GUI zur Darstellung von Ganglinien.
 */
public class GanglinienGUI extends Composite {
	/**
	 * Display.getCurrent() returns null off the SWT UI thread, so this class is meant to be
	 * constructed on the display thread.
	 */
	private final FormToolkit _toolkit = new FormToolkit(Display.getCurrent());
	/**
	 * Seven date fields, one per consecutive day, filled in order by the first loop in initGUI.
	 */
	private DatumZeit[]  _arDzDatum = new DatumZeit[7];  
	/**
	 * Seven display checkboxes created by the second loop in initGUI. No text is set on them here.
	 */
	private Button[] _arCbtnDarzustellendeWerte = new Button[7];  
	private Button _btnAktualisieren;  
	private Button _btnSpeichern;  
	private Button _cbtnQKfz;  
	private Button _cbtnQSgv;  
	private Button _cbtnQWerteManuell;  
	private GanglinienGrafik _grafik;  
	private Group _grpDarstellungsWerte;  
	private Group _grpZs;  
	/**
	 * Field initializers run before the constructor body, so the view is created while every
	 * widget field is still null. It must not touch the widgets before initialisiereGui is called.
	 */
	private GanglinienGUIVew _guiVew = new GanglinienGUIVew(this);
	private Label _lbDarstellungInfo;  
	private Label _lbQMax;  
	private Label _lbQMin;  
	private Button _rbtnJahrMq;  
	private Button _rbtnJahrZs;  
	private Button _rbtnMonatMq;  
	private Button _rbtnMonatZs;  
	private Button _rbtnTagBast;  
	private Button _rbtnTagTls;  
	private Spinner _spinnerQMax;  
	private Spinner _spinnerQMin;  
	private CheckboxTreeViewer _treeViewerZs;

	/**
	 * Konstruktor
	 * @param parent ParentObject des GUI's
	 */
	public GanglinienGUI(final Composite parent) {
		super(parent, SWT.NONE);

		// Adapts this composite to the toolkit's form colours so it matches the form widgets
		// created inside it.
		_toolkit.adapt(this);
		_toolkit.paintBordersFor(this);
						  
        // Order matters: initGUI fills all widget fields first, then the view initialises them.
        // Swapping the two calls would hand the view null widgets.
        initGUI();
		_guiVew.initialisiereGui();
	}
	
		/**
		 * These getters are how GanglinienGUIVew reaches the widgets. They return the live objects
		 * and the array itself, not copies.
		 */
		public Button[] getArCbtnDarzustellendeWerte() {
			return _arCbtnDarzustellendeWerte;
		}

	public DatumZeit[] getArDzDatum() {
		return _arDzDatum;
	}

	public Button getBtnAktualisieren() {
		return _btnAktualisieren;
	}
	

	public Button getCbtnQKfz() {
		return _cbtnQKfz;
	}

	public Button getCbtnQSgv() {
		return _cbtnQSgv;
	}

	public Button getCbtnQWerteManuell() {
		return _cbtnQWerteManuell;
	}

	public GanglinienGrafik getGrafik() {
		return _grafik;
	}

	public Group getGrpDarstellungsWerte() {
		return _grpDarstellungsWerte;
	}

	public Group getGrpZs() {
		return _grpZs;
	}

	public Label getLbDarstellungInfo() {
		return _lbDarstellungInfo;
	}

	public Label getLbQMax() {
		return _lbQMax;
	}

	public Label getLbQMin() {
		return _lbQMin;
	}

	public Button getRbtnJahrMq() {
		return _rbtnJahrMq;
	}

	public Button getRbtnJahrZs() {
		return _rbtnJahrZs;
	}

	public Button getRbtnMonatMq() {
		return _rbtnMonatMq;
	}

	public Button getRbtnMonatZs() {
		return _rbtnMonatZs;
	}

	public Button getRbtnTagBast() {
		return _rbtnTagBast;
	}

	public Button getRbtnTagTls() {
		return _rbtnTagTls;
	}

	public Spinner getSpinnerQMax() {
		return _spinnerQMax;
	}

	public Spinner getSpinnerQMin() {
		return _spinnerQMin;
	}

	public FormToolkit getToolkit() {
		return _toolkit;
	}

	public CheckboxTreeViewer getTreeViewerZs() {
		return _treeViewerZs;
	}


	/**
	 * Initialisiert die GUI-Elemente.
	 */
	private void initGUI() {
	    // Zero margins let the ScrolledComposite fill this panel edge to edge.
	    GridLayout gridLayout = new GridLayout(1, false);
	    gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		
        setLayout(gridLayout);

		// With expand horizontal and vertical set, the content is stretched to the viewport.
		// Scroll bars appear only when the viewport is smaller than the minimum size set at the
		// end of initGUI.
		ScrolledComposite scompAll = new ScrolledComposite(this, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);

 		scompAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		scompAll.setExpandHorizontal(true);
		scompAll.setExpandVertical(true);

        Composite compAll = new Composite(scompAll, SWT.NONE);
		
	    GridLayout gl_compAll = new GridLayout(1, false);
	    gl_compAll.marginWidth = 0;
		gl_compAll.marginHeight = 0;
	    compAll.setLayout(gl_compAll);

        // The ScrolledForm sits inside compAll, which is the content of the outer
        // ScrolledComposite. The outer composite does the scrolling for the whole panel.
        final ScrolledForm scrolledForm = _toolkit.createScrolledForm(compAll);

        scrolledForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		_toolkit.paintBordersFor(scrolledForm);
		scrolledForm.getBody().setLayout(new GridLayout(1, false));

		// TWISTIE makes the settings section collapsible. It is expanded explicitly once all its
		// children exist.
		final Section sectionAuswahl = _toolkit.createSection(scrolledForm.getBody(), ExpandableComposite.TWISTIE
				| ExpandableComposite.TITLE_BAR);
		sectionAuswahl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		_toolkit.paintBordersFor(sectionAuswahl);
		sectionAuswahl.setText("Einstellungen");

		final Composite compAuswahl = _toolkit.createComposite(sectionAuswahl, SWT.NONE);
		_toolkit.paintBordersFor(compAuswahl);
		sectionAuswahl.setClient(compAuswahl);
		// Six columns put all six children of compAuswahl in one row: type group, station group,
		// date group, update button, display group and Q-value group.
		compAuswahl.setLayout(new GridLayout(6, false));

		final Group grpGanglinienArt = new Group(compAuswahl, SWT.NONE);
		grpGanglinienArt.setText("Ganglinienart");
		grpGanglinienArt.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
		_toolkit.adapt(grpGanglinienArt);
		_toolkit.paintBordersFor(grpGanglinienArt);
	    GridLayout gl_grpGanglinienArt = new GridLayout(1, false);
	    gl_grpGanglinienArt.verticalSpacing = 9;
		gl_grpGanglinienArt.marginHeight = 10;
	    grpGanglinienArt.setLayout(gl_grpGanglinienArt);

		// SWT radio buttons in the same parent are mutually exclusive. SWT fires widgetSelected
		// for both the button losing and the button gaining selection, so the shared handler can
		// run twice per change and must check which button is selected.
		_rbtnTagTls = _toolkit.createButton(grpGanglinienArt, "Erfasste Daten (FS/Tag)", SWT.RADIO);
		_rbtnTagTls.addSelectionListener(new SelectionAdapter() {
			@Override
		    public void widgetSelected(final SelectionEvent e) {
				_guiVew.rbtnGanglinienArtSelektiert();
			}
		});
		_rbtnTagTls.setToolTipText("Erfasste Stundenintervalle");

		_rbtnTagBast = _toolkit.createButton(grpGanglinienArt, "Messwertersetzte Daten (FS/Tag)", SWT.RADIO);
		_rbtnTagBast.addSelectionListener(new SelectionAdapter() {
			@Override
		    public void widgetSelected(final SelectionEvent e) {
				_guiVew.rbtnGanglinienArtSelektiert();
			}
		});
		_rbtnTagBast.setToolTipText("Messwertersetzte Stundenintervalle nach BASt-Import Version 2004");

		_rbtnMonatMq = _toolkit.createButton(grpGanglinienArt, "DTV Tag (MQ/Monat)", SWT.RADIO);
		_rbtnMonatMq.addSelectionListener(new SelectionAdapter() {
			@Override
		    public void widgetSelected(final SelectionEvent e) {
				_guiVew.rbtnGanglinienArtSelektiert();
			}
		});

		_rbtnJahrMq = _toolkit.createButton(grpGanglinienArt, "DTV Tag (MQ/Jahr)", SWT.RADIO);
		_rbtnJahrMq.addSelectionListener(new SelectionAdapter() {
			@Override
		    public void widgetSelected(final SelectionEvent e) {
				_guiVew.rbtnGanglinienArtSelektiert();
			}
		});

		_rbtnMonatZs = _toolkit.createButton(grpGanglinienArt, "DTV Tag (ZS/Monat)", SWT.RADIO);
		_rbtnMonatZs.addSelectionListener(new SelectionAdapter() {
			@Override
		    public void widgetSelected(final SelectionEvent e) {
				_guiVew.rbtnGanglinienArtSelektiert();
			}
		});

		_rbtnJahrZs = _toolkit.createButton(grpGanglinienArt, "DTV Tag (ZS/Jahr)", SWT.RADIO);
		_rbtnJahrZs.addSelectionListener(new SelectionAdapter() {
			@Override
		    public void widgetSelected(final SelectionEvent e) {
				_guiVew.rbtnGanglinienArtSelektiert();
			}
		});

		_grpZs = new Group(compAuswahl, SWT.NONE);
		_grpZs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		_grpZs.setText("Auswahl Fahrstreifen/MQ");
		_toolkit.adapt(_grpZs);
		_toolkit.paintBordersFor(_grpZs);
		_grpZs.setLayout(new GridLayout(1, false));

		// Button zur Auswahl der Langzeitzaehlstellen-Zaehlstellen
		final Button btnZsAuswahl = _toolkit.createButton(_grpZs, "Langzeitzählstellenauswahl...", SWT.NONE);
		btnZsAuswahl.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		btnZsAuswahl.addSelectionListener(new SelectionAdapter() {
			@Override
		    public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnZsAuswahlSelektiert();
			}
		});

		// TreeViewer Auswahl der LZSen
		_treeViewerZs = new CheckboxTreeViewer(_grpZs, SWT.BORDER);
		// Fixed hints keep the tree at 282 by 112 pixels. It grabs only vertical space within its
		// group.
		Tree tree = _treeViewerZs.getTree();
		GridData gd_tree = new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1);
		gd_tree.heightHint = 112;
		gd_tree.widthHint = 282;
		tree.setLayoutData(gd_tree);
		_toolkit.paintBordersFor(tree);
		// The providers are inner-class instances of this particular view, so they share its state
		// with the rest of the view.
		_treeViewerZs.setLabelProvider(_guiVew.new ZaehlstellenBaumLabelProvider());
		_treeViewerZs.setContentProvider(_guiVew.new ZaehlstellenBaumContentProvider());
		// The raw check event is passed on so the view can see which element changed and to which
		// state.
		_treeViewerZs.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				_guiVew.treeViewerZsSelektiert(event);
			}
		});

		// Gruppe mit DzDatumen zur Eingabe des zu ladenden Zeitintervalls
		final Group grpZeitangabe = new Group(compAuswahl, SWT.NONE);
		// SWT mouse events are not passed from child widgets to the parent. The double click only
		// fires on the group's own area, not on the date fields inside it.
		grpZeitangabe.setToolTipText("Doppelklick auf der Gruppe setzt die Zeitangaben neu");
		grpZeitangabe.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(final MouseEvent e) {
				_guiVew.grpZeitangabeMouseDoubleClick();
			}
		});
		grpZeitangabe.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		grpZeitangabe.setText("Zeitangabe");
		_toolkit.adapt(grpZeitangabe);
		_toolkit.paintBordersFor(grpZeitangabe);
		grpZeitangabe.setLayout(new GridLayout(1, true));

		// Start value for the first of the seven date fields. Each later field gets the next value
		// from getNaechstenTag.
		long datum = DatumFunktionen.getVerschobenenDateTime(-6, 0, 0, 0);

		// Example: field 0 gets the start value, field 1 that value advanced once, and so on up to
		// field 6, advanced six times.
		for (int i = 0; i < 7; i++) {
			DatumZeit dzDatum = new DatumZeit(grpZeitangabe, SWT.BORDER, 
					DatumZeit.Eingabetyp.datum, new java.sql.Date(datum), false, false);
			dzDatum.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		    // This GridData replaces the one set just before it, so each date field ends up
		    // left-aligned with a 100-pixel width hint.
		    GridData gd_dzVon = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		    gd_dzVon.widthHint = 100;
			dzDatum.setLayoutData(gd_dzVon);
			dzDatum.hinzufuegenSelektionsZuhoerer(new SelectionAdapter() {
				@Override
			    public void widgetSelected(final SelectionEvent e) {
					_guiVew.dzDatumSelektiert();
				}
			});
			_arDzDatum[i] = dzDatum; 

			// Advanced after the field is built, so the next iteration starts from the following
			// day.
			datum = DatumFunktionen.getNaechstenTag(datum);

			// Assumes DatumZeit has at least one child control; getChildren()[0] throws if it has
			// none.
			Control cdt = dzDatum.getChildren()[0];
			
			GridData gridData = new GridData();
			gridData.horizontalAlignment = GridData.FILL;
			gridData.grabExcessHorizontalSpace = true;
			gridData.verticalAlignment = GridData.CENTER;
			
			cdt.setLayoutData(gridData);
			// Packing first gives cdt its preferred size. The widening below starts from that
			// size, for example 90 pixels wide becomes 98.
			dzDatum.pack(true);

			int breite = cdt.getSize().x;
			int hoehe = cdt.getSize().y;
			
			cdt.setSize(breite + 8,  hoehe);
			dzDatum.update();
		}

		// Button(btnAktualisieren) zur Übernahme der ausgewählten
		// Parameter
		_btnAktualisieren = _toolkit.createButton(compAuswahl, "Aktualisieren  -->", SWT.NONE);
		_btnAktualisieren.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		_btnAktualisieren.addSelectionListener(new SelectionAdapter() {
			@Override
		    public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnAktualisierenSelektiert();
			}
		});

		_grpDarstellungsWerte = new Group(compAuswahl, SWT.NONE);
		_grpDarstellungsWerte.setText("Darstellung");
		_grpDarstellungsWerte.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
		_toolkit.adapt(_grpDarstellungsWerte);
		_toolkit.paintBordersFor(_grpDarstellungsWerte);

	    GridLayout gl__grpDarstellungsWerte = new GridLayout(1, false);
		gl__grpDarstellungsWerte.marginTop = 4;
	    _grpDarstellungsWerte.setLayout(gl__grpDarstellungsWerte);
		
		// Starts empty; its text is set elsewhere.
		_lbDarstellungInfo = _toolkit.createLabel(_grpDarstellungsWerte, "", SWT.NONE);
		final Label lbSeparator = _toolkit.createSeparator(_grpDarstellungsWerte, SWT.HORIZONTAL);
	    lbSeparator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		

		for(int i=0; i < 7; i++) {
			Button cbtn = new Button(_grpDarstellungsWerte, SWT.CHECK);

			// The two true flags make the toolkit track focus and keyboard events for the
			// checkbox.
			_toolkit.adapt(cbtn, true, true);

			cbtn.addSelectionListener(new SelectionAdapter() {
				@Override
			    public void widgetSelected(final SelectionEvent e) {
					_guiVew.cbtnDarstellungsWertSelektiert();
				}
			});
			_arCbtnDarzustellendeWerte[i] = cbtn;
		}

		// Gruppe mit den Einstellmöglichkeiten der darzustellenden Q-Werte
		final Group grpQWerte = new Group(compAuswahl, SWT.NONE);
		grpQWerte.setText("Darzustellende Q-Werte");
		grpQWerte.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false, 1, 1));
		_toolkit.adapt(grpQWerte);
		_toolkit.paintBordersFor(grpQWerte);
	    GridLayout gl_grpQWerte = new GridLayout(2, false);
		gl_grpQWerte.marginHeight = 10;
	    grpQWerte.setLayout(gl_grpQWerte);

		// Spanning two columns puts each checkbox on a row of its own in the two-column Q-value
		// grid.
		_cbtnQKfz = _toolkit.createButton(grpQWerte, "Q KFZ", SWT.CHECK);
		_cbtnQKfz.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		_cbtnQKfz.addSelectionListener(new SelectionAdapter() {
			@Override
		    public void widgetSelected(final SelectionEvent e) {
				_guiVew.cbtnQKfzSelektiert();
			}
		});

		_cbtnQSgv = _toolkit.createButton(grpQWerte, "Q SGV", SWT.CHECK);
		_cbtnQSgv.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		_cbtnQSgv.addSelectionListener(new SelectionAdapter() {
			@Override
		    public void widgetSelected(final SelectionEvent e) {
				_guiVew.cbtnQSgvSelektiert();
			}
		});

		final Label lbSeparator2 = _toolkit.createSeparator(grpQWerte, SWT.HORIZONTAL);
	    lbSeparator2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		// Switches between automatic and manually set limits. The max and min rows below take up
		// the two columns.
		_cbtnQWerteManuell = _toolkit.createButton(grpQWerte, "Grenzwerte manuell einstellen", SWT.CHECK);
		_cbtnQWerteManuell.addSelectionListener(new SelectionAdapter() {
			@Override
		    public void widgetSelected(final SelectionEvent e) {
				_guiVew.cbtnQWerteManuellSelektiert();
			}
		});
		_cbtnQWerteManuell.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		
		_lbQMax = _toolkit.createLabel(grpQWerte, "max.", SWT.NONE);
		// SWT.WRAP lets the max spinner go around at its ends, so one increment at 200000 lands on
		// 0.
		_spinnerQMax = new Spinner(grpQWerte, SWT.BORDER | SWT.WRAP);
		_spinnerQMax.setPageIncrement(10000);
		_spinnerQMax.setIncrement(1000);
		// The maximum is raised before the selection is set. Spinner's default maximum is 100, so
		// setting 10000 first would be clamped to 100.
		_spinnerQMax.setMaximum(200000);
		_spinnerQMax.setSelection(10000);
		_spinnerQMax.addSelectionListener(new SelectionAdapter() {
			@Override
		    public void widgetSelected(final SelectionEvent e) {
				_guiVew.spinnerQMaxSelektiert();
			}
		});
		
		_toolkit.adapt(_spinnerQMax);
		_toolkit.paintBordersFor(_spinnerQMax);
		
		_lbQMin = _toolkit.createLabel(grpQWerte, "min.", SWT.NONE);
		// Unlike the max spinner this one does not wrap. Its selection keeps Spinner's default of
		// 0 within 0 to 200000.
		_spinnerQMin = new Spinner(grpQWerte, SWT.BORDER);
		_spinnerQMin.setPageIncrement(10000);
		_spinnerQMin.setMaximum(200000);
		_spinnerQMin.setIncrement(1000);
		_spinnerQMin.addSelectionListener(new SelectionAdapter() {
			@Override
		    public void widgetSelected(final SelectionEvent e) {
				_guiVew.spinnerQMinSelektiert();
			}
		});
		_toolkit.adapt(_spinnerQMin);
		_toolkit.paintBordersFor(_spinnerQMin);


		Label lbSeparator3 = _toolkit.createSeparator(grpQWerte, SWT.HORIZONTAL);
	    lbSeparator3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		sectionAuswahl.setExpanded(true);

		// The graphic area takes all remaining space below the settings section, because it grabs
		// both directions.
		Composite compGrafik = _toolkit.createComposite(scrolledForm.getBody(), SWT.NONE);
		compGrafik.setLayout(new GridLayout(1, false));
		compGrafik.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		_toolkit.paintBordersFor(compGrafik);

		// Grafik mit Ganglinie
		_grafik = new GanglinienGrafik(compGrafik, _guiVew);
		_grafik.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// Button zum Speichern des aktuellen Bildes in eine Datei
		_btnSpeichern = _toolkit.createButton(compGrafik, "Speichern...", SWT.NONE);
		_btnSpeichern.addSelectionListener(new SelectionAdapter() {
			@Override
		    public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnSpeichernSelektiert();
			}
		});
		_btnSpeichern.setToolTipText("Grafik in der Datei speichern");

		// setContent comes after all children are built. The minimum size is computed once from
		// compAll's preferred size at this point, so later changes to the content size do not
		// update it.
		scompAll.setContent(compAll);
		scompAll.setMinSize(compAll.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
}

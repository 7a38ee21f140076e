/*
 * Builds an Eclipse Forms panel for checking BASt data. It has a time range, two radio groups
 * (BASt format and data kind), buttons for picking counting stations, a row of table actions and a
 * checkable table. Every widget event is forwarded to one BastDatenPruefGUIVew that is bound to
 * this composite, and that view reads the widgets back through the package-private getters. The
 * constructor builds the widgets, lets the view initialize them and then registers the view as an
 * archive listener on the DavArchivVew singleton. The registration is undone when the parent is
 * disposed.
 */
package de.elbeto.buv.plugin.gtm.bast.bastdatenpruef;

import de.elbeto.buv.elbeto.lib.gui.widget.DatumOhneZeit;
import de.elbeto.buv.elbeto.lib.gui.widget.DatumOhneZeit.DATUM_MUSTER;
import de.elbeto.buv.plugin.gtm.bast.bastdatenpruef.BastDatenPruefGUIVew.BastDatenArt;
import de.elbeto.buv.plugin.gtm.bast.bastdatenpruef.BastDatenPruefGUIVew.BastFormat;
import de.elbeto.buv.projektlib.dav.DavArchivVew;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Erzeugt die GUI. Die Benutzerinteraktionen werden an die View
 * BastDatenPruefGUIVew delegiert.
 * 
 */
public class BastDatenPruefGUI extends Composite {
	/**
	 * Bound to Display.getDefault() and owned by this class: every form widget below is created or
	 * adapted through it, and it is disposed only in the parent's dispose listener set up in the
	 * constructor.
	 */
	private final FormToolkit _toolkit = new FormToolkit(Display.getDefault());
	private Button _btnExport;
	private Button _btnFilterAlle;
	private Button _btnFilterFehlende;
	private Button _btnFilterSelektierte;
	private Button _btnSelektionAlle;
	private Button _btnSelektionFehlende;
	private Button _btnSelektionKeine;
	private Button _btnTablNeuLaden;
	private Button _btnVollstaendigePruefung;
	private DatumOhneZeit _datumBis;
	private DatumOhneZeit _datumVon;
	private Label _lbLzzsAuswahl;
	private Label _lbBastDatenInfo;
	/**
	 * Both maps are filled once in initGUI and never changed afterwards; each getter below reads
	 * from them.
	 */
	private final Map<BastFormat, Button> _mapRbtnBastFormat = new HashMap<>();
	private final Map<BastDatenArt, Button> _mapRbtnBastDatenArt = new HashMap<>();
	/**
	 * Field initializers run before the constructor body, so the view is created while every
	 * widget field above is still null; any getter it calls before initGUI has run returns null.
	 */
	private final BastDatenPruefGUIVew _guiVew = new BastDatenPruefGUIVew(this);
	private TableViewer _tableViewer;
	private Section _sectionTabelle;
	private Label _lbFilter;

	/**
	 * Konstruktor.
	 * 
	 * @param parent
	 */
	public BastDatenPruefGUI(final Composite parent) {
		super(parent, SWT.NONE);
		// Gives this composite the toolkit's form colours so it blends with the child widgets
		// created through the same toolkit.
		_toolkit.adapt(this);
		_toolkit.paintBordersFor(this);

		// Builds every widget first, so the getters return real widgets by the time the view's
		// initGui runs on the next line.
		initGUI();
		_guiVew.initGui();

		// The listener hangs on the parent rather than on this composite. Disposing the parent
		// detaches the view from the archive singleton, so it stops receiving archive callbacks,
		// and frees the toolkit's resources.
		parent.addDisposeListener(e -> {
			DavArchivVew.getInstanz().removeArchivListener(_guiVew);
			_toolkit.dispose();
		});
		// Registration comes last, after both GUI initializations, so archive callbacks reach a
		// view whose widgets already exist.
		DavArchivVew.getInstanz().addArchivListener(_guiVew);
	}

	/**
	 * @return Schaltfläche für Export.
	 */
	Button getBtnExport() {
		return _btnExport;
	}

	/**
	 * @return Schaltfläche für Filter der Datensätze.
	 */
	Button getBtnFilterAlle() {
		return _btnFilterAlle;
	}

	/**
	 * @return Schaltfläche für Filter der Datensätze.
	 */
	Button getBtnFilterFehlende() {
		return _btnFilterFehlende;
	}

	/**
	 * @return Schaltfläche für Filter der Datensätze.
	 */
	Button getBtnFilterSelektierte() {
		return _btnFilterSelektierte;
	}

	/**
	 * @return Schaltfläche für Selektion der Datensätze.
	 */
	Button getBtnSelektionAlle() {
		return _btnSelektionAlle;
	}

	/**
	 * @return Schaltfläche für Selektion der Datensätze.
	 */
	Button getBtnSelektionFehlende() {
		return _btnSelektionFehlende;
	}

	/**
	 * @return Schaltfläche für Selektion der Datensätze.
	 */
	Button getBtnSelektionKeine() {
		return _btnSelektionKeine;
	}

	/**
	 * @return Schaltfläche für Ladet die Datensätze neu in die Tabelle.
	 */
	Button getBtnTablNeuLaden() {
		return _btnTablNeuLaden;
	}

	/**
	 * @return Schaltfläche für Führt eine vollständige Prüfung aus.
	 */
	Button getBtnVollstaendigePruefung() {
		return _btnVollstaendigePruefung;
	}

	/**
	 * @return Bis-Datum.
	 */
	DatumOhneZeit getDatumBis() {
		return _datumBis;
	}

	/**
	 * @return Von-Datum.
	 */
	DatumOhneZeit getDatumVon() {
		return _datumVon;
	}

	/**
	 * @return Label: Info über BASt-Daten im Programm.
	 */
	Label getLbBastDatenInfo() {
		return _lbBastDatenInfo;
	}

	/**
	 * @return Label Filter.
	 */
	Label getLbFilter() {
		return _lbFilter;
	}

	/**
	 * @return Label mit Info zur LZZs-Selektion.
	 */
	Label getLbLzzsAuswahl() {
		return _lbLzzsAuswahl;
	}

	/**
	 * @param bastDatenArt BastDatenArt.
	 * @return Radiobutton für Einstellung.
	 */
	Button getRbtnBastDatenArt(final BastDatenArt bastDatenArt) {
		// Returns null for any BastDatenArt that initGUI did not put into the map; only
		// ExterneErfassung, PlFormal, MessWertErsetzung and PlLogisch get buttons.
		return _mapRbtnBastDatenArt.get(bastDatenArt);
	}

	/**
	 * @param bastFormat Bast-Format
	 * @return Schaltfläche für Auswahl der BASt-Format.
	 */
	Button getRbtnBastFormat(final BastFormat bastFormat) {
		// Returns null for any BastFormat other than Bast2004 and Bast2007, the only two keys
		// initGUI puts into the map.
		return _mapRbtnBastFormat.get(bastFormat);
	}

	/**
	 * @return Section mit Tabelle
	 */
	Section getSectionTabelle() {
		return _sectionTabelle;
	}

	/**
	 * @return {@link TableViewer}.
	 */
	TableViewer getTableViewer() {
		return _tableViewer;
	}

	/**
	 * Initialisiert die GUI.
	 */
	private void initGUI() {
		setLayout(new GridLayout(1, false));

		Composite compAll = new Composite(this, SWT.NONE);
		compAll.setLayout(new GridLayout(1, false));
		compAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// The scrolled form fills compAll and makes the body scroll when the sections and the
		// table need more room than the view offers.
		ScrolledForm scrolledForm = _toolkit.createScrolledForm(compAll);
		scrolledForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		scrolledForm.getBody().setLayout(new GridLayout(1, false));

		// TWISTIE makes the section collapsible, and EXPANDED makes it start open.
		Section sectionAllgemeineAngaben = _toolkit.createSection(scrolledForm.getBody(),
				Section.TWISTIE | Section.TITLE_BAR | Section.EXPANDED);
		sectionAllgemeineAngaben.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		_toolkit.paintBordersFor(sectionAllgemeineAngaben);
		sectionAllgemeineAngaben.setText("Allgemeine Angaben");

		Composite compAllgemeineAngaben = new Composite(sectionAllgemeineAngaben, SWT.NONE);
		_toolkit.adapt(compAllgemeineAngaben);
		_toolkit.paintBordersFor(compAllgemeineAngaben);
		sectionAllgemeineAngaben.setClient(compAllgemeineAngaben);
		// Two columns: each row pairs a caption label on the left with a composite holding the
		// controls on the right, so labels and composites must be added in alternating order.
		compAllgemeineAngaben.setLayout(new GridLayout(2, false));

		_toolkit.createLabel(compAllgemeineAngaben, "Zeitbereichsangabe:", SWT.NONE);

		Composite compZeitbereich = _toolkit.createComposite(compAllgemeineAngaben, SWT.NONE);
		_toolkit.paintBordersFor(compZeitbereich);
		// Four columns hold, in order, "von", the from-date, "bis" and the to-date.
		GridLayout gl_compZeitbereich = new GridLayout(4, false);
		compZeitbereich.setLayout(gl_compZeitbereich);

		_toolkit.createLabel(compZeitbereich, "von", SWT.NONE);

		_datumVon = new DatumOhneZeit(compZeitbereich, SWT.BORDER, DATUM_MUSTER.MJ);
		GridData gd_datumVon = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		// Both date fields get a fixed width hint of 120 pixels and do not grab space, so the
		// range stays compact.
		gd_datumVon.widthHint = 120;
		_datumVon.setLayoutData(gd_datumVon);
		_toolkit.adapt(_datumVon);
		_toolkit.paintBordersFor(_datumVon);

		_toolkit.createLabel(compZeitbereich, "bis", SWT.NONE);

		_datumBis = new DatumOhneZeit(compZeitbereich, SWT.BORDER, DATUM_MUSTER.MJ);
		GridData gd_datumBis = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_datumBis.widthHint = 120;
		_datumBis.setLayoutData(gd_datumBis);
		_toolkit.adapt(_datumBis);
		_toolkit.paintBordersFor(_datumBis);

		// %n inserts the platform line separator, so the caption takes two lines next to the two
		// radio groups.
		_toolkit.createLabel(compAllgemeineAngaben, String.format("BASt Format,%nDatenherkunft:"), SWT.NONE);

		Composite compBast = _toolkit.createComposite(compAllgemeineAngaben, SWT.NONE);
		compBast.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		_toolkit.paintBordersFor(compBast);
		// Three columns: the format group, the data-kind group and the info label. marginHeight 0
		// lines them up with the caption, and horizontalSpacing 20 separates them.
		GridLayout gl_compBast = new GridLayout(3, false);
		gl_compBast.marginHeight = 0;
		gl_compBast.horizontalSpacing = 20;
		compBast.setLayout(gl_compBast);

		Composite compBastFormat = _toolkit.createComposite(compBast, SWT.BORDER);
		_toolkit.paintBordersFor(compBastFormat);
		compBastFormat.setLayout(new GridLayout(1, false));

		// SWT makes radio buttons sharing one parent mutually exclusive. Placing the format
		// buttons and the data-kind buttons in separate composites gives each group its own single
		// choice.
		Button rbtnBastFormat = _toolkit.createButton(compBastFormat, BastFormat.Bast2004.txt, SWT.RADIO);
		_mapRbtnBastFormat.put(BastFormat.Bast2004, rbtnBastFormat);
		rbtnBastFormat = _toolkit.createButton(compBastFormat, BastFormat.Bast2007.txt, SWT.RADIO);
		_mapRbtnBastFormat.put(BastFormat.Bast2007, rbtnBastFormat);

		// Both format buttons share one handler that carries no argument, so the view must read
		// the selection state from the buttons. SWT fires widgetSelected for the button losing
		// selection as well as for the one gaining it, so one click can trigger the handler twice.
		for (Button rbtn : _mapRbtnBastFormat.values()) {
			rbtn.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					_guiVew.rbtnBastEinstellungenSelektiert();
				}
			});
		}

		Composite compBastDatenArt = _toolkit.createComposite(compBast, SWT.BORDER);
		_toolkit.paintBordersFor(compBastDatenArt);
		// Two columns lay out the four data-kind radio buttons as a 2 x 2 grid, in the order they
		// are created.
		compBastDatenArt.setLayout(new GridLayout(2, false));

		Button rbtnBastDatenArt = _toolkit.createButton(compBastDatenArt, BastDatenArt.ExterneErfassung.txt, SWT.RADIO);
		_mapRbtnBastDatenArt.put(BastDatenArt.ExterneErfassung, rbtnBastDatenArt);
		rbtnBastDatenArt = _toolkit.createButton(compBastDatenArt, BastDatenArt.PlFormal.txt, SWT.RADIO);
		_mapRbtnBastDatenArt.put(BastDatenArt.PlFormal, rbtnBastDatenArt);
		rbtnBastDatenArt = _toolkit.createButton(compBastDatenArt, BastDatenArt.MessWertErsetzung.txt, SWT.RADIO);
		_mapRbtnBastDatenArt.put(BastDatenArt.MessWertErsetzung, rbtnBastDatenArt);

		rbtnBastDatenArt = _toolkit.createButton(compBastDatenArt, BastDatenArt.PlLogisch.txt, SWT.RADIO);
		_mapRbtnBastDatenArt.put(BastDatenArt.PlLogisch, rbtnBastDatenArt);

		// As with the format group, every data-kind button calls the same view method, which has
		// to determine the chosen button itself.
		for (Button rbtn : _mapRbtnBastDatenArt.values()) {
			rbtn.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					_guiVew.rbtnBastEinstellungenSelektiert();
				}
			});
		}

		// The label spans the third column of compBast and grabs the spare width, and grey text
		// marks it as information rather than input.
		_lbBastDatenInfo = _toolkit.createLabel(compBast, String.format("typ: xx %natg: xxx %naspekt: xxx"), SWT.NONE);
		_lbBastDatenInfo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		_lbBastDatenInfo.setForeground(KonstantenGUIResource.FARBE_GRAU);

		_toolkit.createLabel(compAllgemeineAngaben, "Langzeitzählstellenauswahl:", SWT.NONE);

		Composite compLzzs = _toolkit.createComposite(compAllgemeineAngaben, SWT.NONE);
		compLzzs.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		_toolkit.paintBordersFor(compLzzs);
		// Three columns: the selection-dialog button, the select-all button, and the grey label
		// that describes the current selection.
		compLzzs.setLayout(new GridLayout(3, false));

		// This button is a local variable only; no getter exposes it, so the view can react to it
		// but cannot change it through this class.
		Button btnLzzsAuswahl = new Button(compLzzs, SWT.NONE);
		btnLzzsAuswahl.setAlignment(SWT.LEFT);
		_toolkit.adapt(btnLzzsAuswahl, true, true);
		btnLzzsAuswahl.setText("Langzeitzählstellenauswahl...");
		btnLzzsAuswahl.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnLzzsAuswahlSelektiert();
			}
		});

		Button btnLzzsAuswahlAlle = _toolkit.createButton(compLzzs, "Alle auswählen", SWT.NONE);
		btnLzzsAuswahlAlle.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnLzzsAuswahlAlleSelektiert();
			}
		});

		_lbLzzsAuswahl = _toolkit.createLabel(compLzzs, "selektion", SWT.NONE);
		_lbLzzsAuswahl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		_lbLzzsAuswahl.setForeground(KonstantenGUIResource.FARBE_GRAU);

		Composite compSchaltfaechen = new Composite(scrolledForm.getBody(), SWT.NONE);
		compSchaltfaechen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// Twelve columns fit all twelve children in a single row: two action buttons, the filter
		// label with three buttons, the selection label with three buttons, and the export label
		// with its button.
		compSchaltfaechen.setLayout(new GridLayout(12, false));
		_toolkit.adapt(compSchaltfaechen);
		_toolkit.paintBordersFor(compSchaltfaechen);

		_btnTablNeuLaden = new Button(compSchaltfaechen, SWT.NONE);
		_btnTablNeuLaden.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnTabelleNeuLadenSelektiert();
			}
		});
		_toolkit.adapt(_btnTablNeuLaden, true, true);
		_btnTablNeuLaden.setText("Tabelle neu laden");
		_btnTablNeuLaden.setToolTipText(
				"In der Tabelle wird der aktuelle Zustand der BASt-Daten für die selektierten Zählstellen und den angegeben Zeitbereich dargestellt.");

		_btnVollstaendigePruefung = new Button(compSchaltfaechen, SWT.NONE);
		_toolkit.adapt(_btnVollstaendigePruefung, true, true);
		_btnVollstaendigePruefung.setText("Vollständige Prüfung");
		_btnVollstaendigePruefung.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnVollstaendigePruefungSelektiert();
			}
		});
		_btnVollstaendigePruefung.setToolTipText(
				"Der aktuelle Zustand der BASt-Daten wird für die selektierten Zeilen vollständig geprüft.");

		// Leading spaces act as a visual gap between groups. Unlike the "Selektion:" and "Export:"
		// labels, this label is kept in a field and exposed through getLbFilter.
		_lbFilter = _toolkit.createLabel(compSchaltfaechen, "   Filter:", SWT.NONE);

		// The filter group and the selection group both have buttons captioned "Fehlende" and
		// "Alle"; only the preceding label and the tooltip tell them apart.
		_btnFilterFehlende = _toolkit.createButton(compSchaltfaechen, "Fehlende", SWT.NONE);
		_btnFilterFehlende.setToolTipText("Es werden nur Zeilen mit fehlenden Daten in der Tabelle angezeigt.");
		_btnFilterFehlende.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnFilterFehlendeSelektiert();
			}
		});

		_btnFilterAlle = _toolkit.createButton(compSchaltfaechen, "Alle", SWT.NONE);
		_btnFilterAlle.setToolTipText("Es werden alle Zeilen in der Tabelle angezeigt.");
		_btnFilterAlle.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnFilterAlleSelektiert();
			}
		});

		_btnFilterSelektierte = _toolkit.createButton(compSchaltfaechen, "Selektierte", SWT.NONE);
		_btnFilterSelektierte.setToolTipText("Es werden nur selektierte Zeilen in der Tabelle angezeigt.");
		_btnFilterSelektierte.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnFilterSelektierteSelektiert();
			}
		});

		_toolkit.createLabel(compSchaltfaechen, "   Selektion:", SWT.NONE);

		_btnSelektionFehlende = _toolkit.createButton(compSchaltfaechen, "Fehlende", SWT.NONE);
		_btnSelektionFehlende.setToolTipText("Alle Zeilen mit fehlenden Daten werden selektiert.");
		_btnSelektionFehlende.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnSelektionFehlendeSelektiert();
			}
		});

		_btnSelektionAlle = _toolkit.createButton(compSchaltfaechen, "Alle", SWT.NONE);
		_btnSelektionAlle.setToolTipText("Alle Zeilen in der Tabelle werden selektiert.");
		_btnSelektionAlle.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnSelektionAlleSelektiert();
			}
		});

		_btnSelektionKeine = _toolkit.createButton(compSchaltfaechen, "Keine", SWT.NONE);
		_btnSelektionKeine.setToolTipText("Selektion der Zeilen in der Tabelle wird aufgehoben.");
		_btnSelektionKeine.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnSelektionKeineSelektiert();
			}
		});

		_toolkit.createLabel(compSchaltfaechen, "   Export:", SWT.NONE);

		_btnExport = _toolkit.createButton(compSchaltfaechen, "Export in csv...", SWT.NONE);
		_btnExport.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.btnExportSelektiert();
			}
		});

		_sectionTabelle = _toolkit.createSection(scrolledForm.getBody(),
				Section.TWISTIE | Section.TITLE_BAR | Section.EXPANDED);
		// The table section grabs extra vertical space but not horizontal space, so it grows
		// downward with the view.
		_sectionTabelle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));
		_toolkit.paintBordersFor(_sectionTabelle);
		_sectionTabelle.setText("Tabellendarstellung");

		Composite compTabelle = new Composite(_sectionTabelle, SWT.NONE);
		_toolkit.adapt(compTabelle);
		_toolkit.paintBordersFor(compTabelle);
		_sectionTabelle.setClient(compTabelle);
		compTabelle.setLayout(new GridLayout());

		// CHECK adds a checkbox to each row, MULTI allows several selected rows, and
		// FULL_SELECTION highlights whole rows.
		_tableViewer = new TableViewer(compTabelle, SWT.BORDER | SWT.FULL_SELECTION | SWT.CHECK | SWT.MULTI);
		Table table = _tableViewer.getTable();
		_toolkit.paintBordersFor(table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		// SWT also sends selection events when a row checkbox is toggled, with detail set to
		// SWT.CHECK. This handler ignores the event, so row clicks and checkbox toggles both end
		// up in the same view method.
		table.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				_guiVew.cbtnTabellenZeileSelektiert();
			}
		});
		// Only hover events are handled. The event, which carries the pointer position, is passed
		// on unchanged so the view can find the row beneath it.
		table.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseHover(final MouseEvent e) {
				_guiVew.mausUeberTabelle(e);
			}
		});
		// The table fills compTabelle in both directions, so it uses all the room the expanded
		// section provides.
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	}
}

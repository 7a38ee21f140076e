/*
 * Builds an SWT and Eclipse Forms panel for checking whether LZZS data is available: a day entry
 * with yesterday and today shortcuts, radio groups for BASt format and data origin, a
 * counting-station selection, a button row for reload, filter and CSV export, and a table. The
 * composite only creates and lays out widgets, and every button, radio and hover event goes to the
 * single LzzsDatenPruefGUIVew instance, which reaches the widgets back through the package-private
 * getters. The constructor keeps a fixed order: widgets are built, then the view logic is
 * initialized, then it is registered as an archive listener. Disposing the parent removes that
 * listener and releases the toolkit.
 */
package de.elbeto.buv.plugin.gtm.bast.lzzsdatenpruef;

import de.elbeto.buv.elbeto.lib.gui.widget.DatumOhneZeit;
import de.elbeto.buv.plugin.gtm.bast.lzzsdatenpruef.LzzsDatenPruefGUIVew.BastDatenArt;
import de.elbeto.buv.plugin.gtm.bast.lzzsdatenpruef.LzzsDatenPruefGUIVew.BastFormat;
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

public class LzzsDatenPruefGUI extends Composite {

	/**
	 * Bound to the default display, so the composite must be built on the UI thread; the toolkit
	 * owns colors and resources that are released only in the parent's dispose listener.
	 */
	private final FormToolkit _toolkit = new FormToolkit( Display.getDefault() );

	/**
	 * Filled in initGUI with exactly two entries per map, so the getters return null before
	 * initGUI has run or for any key that was not put there.
	 */
	private final Map<BastFormat, Button> _mapRbtnBastFormat = new HashMap<>();
	private final Map<BastDatenArt, Button> _mapRbtnBastDatenArt = new HashMap<>();
	/**
	 * Created during field initialization, before the constructor body and initGUI run, so every
	 * widget field below is still null at that moment; the view only gets the widgets later,
	 * through the getters.
	 */
	private final LzzsDatenPruefGUIVew _guiVew = new LzzsDatenPruefGUIVew( this );

	private TableViewer _tableViewer;
	private Button _btnExport;
	private Button _btnFilterAlle;
	private Button _btnFilterFehlende;
	private Button _btnTablNeuLaden;
	private DatumOhneZeit _datum;
	private Label _lbLzzsAuswahl;
	private Label _lbBastDatenInfo;
	private Section _sectionTabelle;
	private Label _lbFilter;
	/**
	 * Create the composite.
	 *
	 * @param parent
	 */
	public LzzsDatenPruefGUI( final Composite parent  ) {
		super( parent, SWT.NONE );
		// Adapting the composite makes it take the toolkit's form colors, matching the child
		// widgets that the toolkit creates.
		_toolkit.adapt( this );
		_toolkit.paintBordersFor( this );

		// initGUI fills the widget fields that the getters hand out, so it has to run before
		// _guiVew.initGui.
		initGUI();
		_guiVew.initGui();

		// Registered on the parent rather than on this composite; it removes _guiVew from the
		// archive singleton so that object no longer holds the view after the panel is gone.
		parent.addDisposeListener( e -> {
			DavArchivVew.getInstanz().removeArchivListener( _guiVew );
			_toolkit.dispose();
		} );
		// Registration comes last, so archive events reach _guiVew only after both initializations
		// are complete.
		DavArchivVew.getInstanz().addArchivListener( _guiVew );

	}

	/**
	 * Package-private getters that expose the widgets to the view class in the same package; they
	 * return the references that initGUI stored.
	 */
	Button getBtnExport() {
		return _btnExport;
	}

	Button getBtnFilterAlle() {
		return _btnFilterAlle;
	}

	Button getBtnFilterFehlende() {
		return _btnFilterFehlende;
	}

	Button getBtnTablNeuLaden() {
		return _btnTablNeuLaden;
	}

	DatumOhneZeit getDatum() {
		return _datum;
	}

	Label getLbBastDatenInfo() {
		return _lbBastDatenInfo;
	}

	Label getLbFilter() {
		return _lbFilter;
	}


	Label getLbLzzsAuswahl() {
		return _lbLzzsAuswahl;
	}

	/**
	 * Looks up the radio button for the given enum value, or null if initGUI put no button for it.
	 */
	Button getRbtnBastDatenArt( final BastDatenArt bastDatenArt ) {
		return _mapRbtnBastDatenArt.get( bastDatenArt );
	}

	Button getRbtnBastFormat( final BastFormat bastFormat ) {
		return _mapRbtnBastFormat.get( bastFormat );
	}

	Section getSectionTabelle() {
		return _sectionTabelle;
	}

	TableViewer getTableViewer() {
		return _tableViewer;
	}

	/**
	 * Establishes the GUI.
	 */
	private void initGUI() {
		// A single-column grid in which the inner composite fills all space, so the scrolled form
		// grows with the view.
		setLayout( new GridLayout( 1, false ) );

		final Composite compAll = new Composite( this, SWT.NONE );
		compAll.setLayout( new GridLayout( 1, false ) );
		compAll.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true, 1, 1 ) );

		// The scrolled form lets the whole content scroll once the panel is smaller than the
		// sections.
		final ScrolledForm scrolledForm = _toolkit.createScrolledForm( compAll );
		scrolledForm.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true, 1, 1 ) );
		scrolledForm.getBody().setLayout( new GridLayout( 1, false ) );

		// TWISTIE with EXPANDED starts the section open but lets the user collapse it.
		final Section sectionAllgemeineAngaben = _toolkit.createSection( scrolledForm.getBody(), Section.TWISTIE
				| Section.TITLE_BAR | Section.EXPANDED );
		sectionAllgemeineAngaben.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );
		_toolkit.paintBordersFor( sectionAllgemeineAngaben );
		sectionAllgemeineAngaben.setText( "Allgemeine Angaben" );

		final Composite compAllgemeineAngaben = new Composite( sectionAllgemeineAngaben, SWT.NONE );
		_toolkit.adapt( compAllgemeineAngaben );
		_toolkit.paintBordersFor( compAllgemeineAngaben );
		sectionAllgemeineAngaben.setClient( compAllgemeineAngaben );
		// Two columns: each label created below lands on the left, and its control composite lands
		// on the right.
		compAllgemeineAngaben.setLayout( new GridLayout( 2, false ) );

		// Zeit
		_toolkit.createLabel( compAllgemeineAngaben, "Zeitangabe (Tag):", SWT.NONE ); //$NON-NLS-1$
		final Composite compZeitbereich = _toolkit.createComposite( compAllgemeineAngaben, SWT.NONE );
		_toolkit.paintBordersFor( compZeitbereich );
		final GridLayout gl_compZeitbereich = new GridLayout( 3, false );
		compZeitbereich.setLayout( gl_compZeitbereich );
		// Day-only date field using the TMJ pattern; the width hint of 120 pixels keeps it from
		// stretching across the three-column row.
		_datum = new DatumOhneZeit( compZeitbereich, SWT.BORDER, DatumOhneZeit.DATUM_MUSTER.TMJ );
		final GridData gd_datum = new GridData( SWT.LEFT, SWT.CENTER, false, false, 1, 1 );
		gd_datum.widthHint = 120;
		_datum.setLayoutData( gd_datum );
		_toolkit.adapt( _datum );
		_toolkit.paintBordersFor( _datum );

		// Both shortcut buttons only forward to the view, which decides how the date is set.
		final Button btnDatumGestern = _toolkit.createButton( compZeitbereich, "gestern", SWT.NONE ); //$NON-NLS-1$
		btnDatumGestern.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, false, false, 1, 1 ) );
		btnDatumGestern.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected( final SelectionEvent e ) {
				_guiVew.btnDatumGesternSelektiert();
			}
		} );

		final Button btnDatumHeute = _toolkit.createButton( compZeitbereich, " heute ", SWT.NONE ); //$NON-NLS-1$
		btnDatumHeute.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, false, false, 1, 1 ) );
		btnDatumHeute.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected( final SelectionEvent e ) {
				_guiVew.btnDatumHeuteSelektiert();
			}
		} );

		// BASt Format, Herkunft
		_toolkit.createLabel( compAllgemeineAngaben, String.format( "BASt Format,%nDatenherkunft:" ), //$NON-NLS-1$
				SWT.NONE );
		final Composite compBast = _toolkit.createComposite( compAllgemeineAngaben, SWT.NONE );
		compBast.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );
		_toolkit.paintBordersFor( compBast );
		final GridLayout gl_compBast = new GridLayout( 3, false );
		gl_compBast.marginHeight = 0;
		gl_compBast.horizontalSpacing = 20;
		compBast.setLayout( gl_compBast );

		// Format
		Composite compBastFormat = _toolkit.createComposite( compBast, SWT.BORDER );
		_toolkit.paintBordersFor( compBastFormat );
		compBastFormat.setLayout( new GridLayout( 1, false ) );

		Button rbtnBastFormat = _toolkit.createButton( compBastFormat, BastFormat.Bast2004.txt, SWT.RADIO );
		_mapRbtnBastFormat.put( BastFormat.Bast2004, rbtnBastFormat );
		rbtnBastFormat = _toolkit.createButton( compBastFormat, BastFormat.Bast2007.txt, SWT.RADIO );
		_mapRbtnBastFormat.put( BastFormat.Bast2007, rbtnBastFormat );

		// Both groups share one handler; SWT sends a selection event both to the radio that is
		// turned off and to the one turned on, so a single click can call it twice.
		for( final Button rbtn : _mapRbtnBastFormat.values() ) {
			rbtn.addSelectionListener( new SelectionAdapter() {
				@Override
				public void widgetSelected( final SelectionEvent e ) {
					_guiVew.rbtnBastEinstellungenSelektiert();
				}
			} );
		}

		// Herkunft
		final Composite compBastDatenArt = _toolkit.createComposite( compBast, SWT.BORDER );
		_toolkit.paintBordersFor( compBastDatenArt );
		compBastDatenArt.setLayout( new GridLayout( 1, false ) );

		Button rbtnBastDatenArt = _toolkit.createButton( compBastDatenArt, BastDatenArt.ExterneErfassungDe.txt, SWT.RADIO );
		_mapRbtnBastDatenArt.put( BastDatenArt.ExterneErfassungDe, rbtnBastDatenArt );
		rbtnBastDatenArt = _toolkit.createButton( compBastDatenArt, BastDatenArt.ExterneErfassungFs.txt, SWT.RADIO );
		_mapRbtnBastDatenArt.put( BastDatenArt.ExterneErfassungFs, rbtnBastDatenArt );

		for( final Button rbtn : _mapRbtnBastDatenArt.values() ) {
			rbtn.addSelectionListener( new SelectionAdapter() {
				@Override
				public void widgetSelected( final SelectionEvent e ) {
					_guiVew.rbtnBastEinstellungenSelektiert();
				}
			} );
		}

		// Three-line grey text; String.format turns each %n into the platform line separator.
		_lbBastDatenInfo = _toolkit.createLabel( compBast, String.format( "typ: xx %natg: xxx %naspekt: xxx" ), SWT.NONE ); //$NON-NLS-1$
		_lbBastDatenInfo.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );
		_lbBastDatenInfo.setForeground( KonstantenGUIResource.FARBE_GRAU );

		// Auswahl der Langzeitzählstellen
		_toolkit.createLabel( compAllgemeineAngaben, "Langzeitzählstellenauswahl:", SWT.NONE ); //$NON-NLS-1$
		final Composite compLzzs = _toolkit.createComposite( compAllgemeineAngaben, SWT.NONE );
		compLzzs.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );
		_toolkit.paintBordersFor( compLzzs );
		compLzzs.setLayout( new GridLayout( 3, false ) );

		// Created with new and then adapted, unlike the toolkit-made buttons; the extra flags let
		// the toolkit track its border and keyboard focus.
		final Button btnLzzsAuswahl = new Button( compLzzs, SWT.NONE );
		btnLzzsAuswahl.setAlignment( SWT.LEFT );
		_toolkit.adapt( btnLzzsAuswahl, true, true );
		btnLzzsAuswahl.setText( "Langzeitzählstellenauswahl..." ); //$NON-NLS-1$
		btnLzzsAuswahl.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected( final SelectionEvent e ) {
				_guiVew.btnLzzsAuswahlSelektiert();
			}
		} );

		// Like the selection button, this only forwards the click, leaving the choice of stations
		// to the view.
		final Button btnLzzsAuswahlAlle = _toolkit.createButton( compLzzs, "Alle auswählen", SWT.NONE );
		btnLzzsAuswahlAlle.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected( final SelectionEvent e ) {
				_guiVew.btnLzzsAuswahlAlleSelektiert();
			}
		} );

		// Grey placeholder label that takes the remaining width of the three-column row.
		_lbLzzsAuswahl = _toolkit.createLabel( compLzzs, "selektion", SWT.NONE ); //$NON-NLS-1$
		_lbLzzsAuswahl.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );
		_lbLzzsAuswahl.setForeground( KonstantenGUIResource.FARBE_GRAU );

		// Schaltfächen
		final Composite compSchaltfaechen = new Composite( scrolledForm.getBody(), SWT.NONE );
		compSchaltfaechen.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, false, false, 1, 1 ) );
		// Six columns, matching the six widgets added below: reload button, filter label, two
		// filter buttons, export label and export button.
		compSchaltfaechen.setLayout( new GridLayout( 6, false ) );
		_toolkit.adapt( compSchaltfaechen );
		_toolkit.paintBordersFor( compSchaltfaechen );

		// The tooltip says the table shows the current BASt data state for the selected stations
		// and the date entered.
		_btnTablNeuLaden = new Button( compSchaltfaechen, SWT.NONE );
		_btnTablNeuLaden.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected( final SelectionEvent e ) {
				_guiVew.btnTabelleNeuLadenSelektiert();
			}
		} );
		_toolkit.adapt( _btnTablNeuLaden, true, true );
		_btnTablNeuLaden.setText( "Tabelle neu laden" ); //$NON-NLS-1$
		_btnTablNeuLaden
				.setToolTipText( "In der Tabelle wird der aktuelle Zustand der BASt-Daten für die selektierten Zählstellen und den angegeben Zeitbereich dargestellt." ); //$NON-NLS-1$

		_lbFilter = _toolkit.createLabel( compSchaltfaechen, "   Filter:", SWT.NONE ); //$NON-NLS-1$
		_btnFilterFehlende = _toolkit.createButton( compSchaltfaechen, "Fehlende", SWT.NONE );
		_btnFilterFehlende.setToolTipText( "Es werden nur Zeilen mit fehlenden Daten in der Tabelle angezeigt." ); //$NON-NLS-1$
		_btnFilterFehlende.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected( final SelectionEvent e ) {
				_guiVew.btnFilterFehlendeSelektiert();
			}
		} );

		// The two filter buttons are plain push buttons, not radios, so the view alone tracks
		// which filter is active.
		_btnFilterAlle = _toolkit.createButton( compSchaltfaechen, "Alle", SWT.NONE );
		_btnFilterAlle.setToolTipText( "Es werden alle Zeilen in der Tabelle angezeigt." ); //$NON-NLS-1$
		_btnFilterAlle.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected( final SelectionEvent e ) {
				_guiVew.btnFilterAlleSelektiert();
			}
		} );

		_toolkit.createLabel( compSchaltfaechen, "   Export:", SWT.NONE ); //$NON-NLS-1$
		_btnExport = _toolkit.createButton( compSchaltfaechen, "Export in csv...", SWT.NONE );
		_btnExport.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected( final SelectionEvent e ) {
				_guiVew.btnExportSelektiert();
			}
		} );

		// Tabelle
		_sectionTabelle = _toolkit.createSection( scrolledForm.getBody(), Section.TWISTIE | Section.TITLE_BAR
				| Section.EXPANDED );
		// Takes extra vertical space but not horizontal space, so the table section fills the
		// height left below the button row.
		_sectionTabelle.setLayoutData( new GridData( SWT.FILL, SWT.FILL, false, true, 1, 1 ) );
		_toolkit.paintBordersFor( _sectionTabelle );
		_sectionTabelle.setText( "Tabellendarstellung" );

		final Composite compTabelle = new Composite( _sectionTabelle, SWT.NONE );
		_toolkit.adapt( compTabelle );
		_toolkit.paintBordersFor( compTabelle );
		_sectionTabelle.setClient( compTabelle );
		compTabelle.setLayout( new GridLayout() );

		// MULTI allows several rows to be selected, and FULL_SELECTION highlights whole rows
		// rather than single cells.
		_tableViewer = new TableViewer( compTabelle, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI );
		final Table table = _tableViewer.getTable();
		_toolkit.paintBordersFor( table );
		table.setLinesVisible( true );
		table.setHeaderVisible( true );
		// The hover event, with its pointer coordinates, is passed on unchanged, so the view can
		// work out which part of the table the pointer is over.
		table.addMouseTrackListener( new MouseTrackAdapter() {
			@Override
			public void mouseHover(final MouseEvent e) {
				_guiVew.mausUeberTabelle(e);
			}
		} );
		table.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true, 1, 1 ) );
	}
}

package de.elbeto.buv.plugin.gtm.navigation.filtertlsfg.gui;

import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Klasse zur Darstellung der GUI für die Administration der TLS-FG-Filter
 * 
 * 
 */
public class TlsFgFilterGUI extends Composite
{
	// =======
	// Exemplar-Attribute
	// =======
	/** VEW-GUI */
	private TlsFgFilterGUIVew _guiVew = new TlsFgFilterGUIVew(this);


	/** Composite fuer die Darstellung von allen Filters */
	private Composite _compFilter;
	/** Scroll-Composite fuer allen GUI-Elementen inklusive des Buttons */
	private ScrolledComposite _scompAllgemein;
	/** Composite fuer allen GUI-Elementen inklusive des Buttons */
	private Composite _compAllgemein;


	// ###################################################### Konstruktoren ########################################################


	/**
	 * Konstruktor. Erzeugt eine neue Instanz der GUI
	 * 
	 */
	public TlsFgFilterGUI(Composite parent, int style)
	{
		// The _guiVew field initializer runs right after super() and before initGUI. Its
		// constructor touches no widget, so this order is safe.
		super(parent,style);
		this.initGUI();
		// This must follow initGUI, because it fills the filter composite and resizes the scroll
		// area created there.
		_guiVew.initialisiereGui();
	}


	// ########################################### Öffentliche Methoden und Funktionen ###########################################

	// =======
	// Methoden
	// =======

	/**
	 * @return das Allgemeine Composite
	 */
	Composite getCompAllgemein()
	{
		return _compAllgemein;
	}


	/**
	 * @return das Filter-Composite
	 */
	Composite getCompFilter()
	{
		return _compFilter;
	}


	/**
	 * @return das Allgemeine Scroll-Composite
	 */
	ScrolledComposite getScompAllgemein()
	{
		return _scompAllgemein;
	}


	/**
	 * Initialisiert die Gui
	 */
	private void initGUI()
	{
		// Top-Composite
		GridLayout gridLayout = new GridLayout(1, false);
		// No margins or spacing, so the scroll area fills the whole control.
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		this.setLayout(gridLayout);
		this.setBackground(KonstantenGUIResource.FARBE_WEIS);
		// Scroll-Composite
		_scompAllgemein = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		_scompAllgemein.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		// With both expand flags the content stretches to the visible area. Scrollbars appear only
		// once that area is smaller than the minimum size set below.
		_scompAllgemein.setExpandHorizontal(true);
		_scompAllgemein.setExpandVertical(true);
		// Composite fuer allen anderen GUI-Elementen
		_compAllgemein = new Composite(_scompAllgemein, SWT.NONE);
		GridLayout gl_compAllgemein = new GridLayout(1, false);
		gl_compAllgemein.marginHeight = 20;
		gl_compAllgemein.marginWidth = 20;
		gl_compAllgemein.verticalSpacing = 20;
		_compAllgemein.setLayout(gl_compAllgemein);
		// Titel
		Label lbTitel = new Label(_compAllgemein, SWT.NONE);
		GridData gd_lbTitel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lbTitel.verticalIndent = 10;
		lbTitel.setLayoutData(gd_lbTitel);
		lbTitel.setText("Verwaltung von Filtern für die Auswahl der Funktionsgruppen");
		// Composite fuer allen Filtern
		_compFilter = new Composite(_compAllgemein, SWT.BORDER);
		_compFilter.setBackground(KonstantenGUIResource.FARBE_WEIS);
		_compFilter.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		// The four columns match the four controls per filter row built in TlsFgFilterGUIVew:
		// name, count, selection button and delete button.
		GridLayout gl_compFilter = new GridLayout(4, false);
		gl_compFilter.marginWidth = 20;
		gl_compFilter.marginHeight = 20;
		_compFilter.setLayout(gl_compFilter);
		_scompAllgemein.setContent(_compAllgemein);
		// At this point the filter composite is still empty. initialisiereGui recomputes the
		// minimum size after adding the rows.
		_scompAllgemein.setMinSize(_compAllgemein.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
}

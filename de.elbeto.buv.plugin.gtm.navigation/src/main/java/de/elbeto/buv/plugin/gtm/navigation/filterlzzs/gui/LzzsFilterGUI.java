/*
 * Builds the scrollable panel that hosts filter management: a bordered ScrolledComposite fills the
 * control, and its content holds a title label and a four-column composite into which
 * LzzsFilterGUIVew places one row per filter. The widget tree is built first, then the view fills
 * and later refreshes the filter composite through the package-private getters.
 */
package de.elbeto.buv.plugin.gtm.navigation.filterlzzs.gui;

import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LzzsFilterGUI extends Composite
{

	/**
	 * Initialised before the constructor body runs, with a reference to this panel whose widgets
	 * do not exist yet; the view only stores it until initialisiereGui is called.
	 */
	private LzzsFilterGUIVew _guiVew = new LzzsFilterGUIVew(this);

	private Composite _compFilter;

	private ScrolledComposite _scompAllgemein;
	private Composite _compAllgemein;

	// ----------------------------------------------------------------------

	public LzzsFilterGUI(Composite parent, int style)
	{
		super(parent, style);

		initGUI();

		// Must follow initGUI, because initialisiereGui adds its controls to _compFilter and
		// resizes _scompAllgemein.
		_guiVew.initialisiereGui();
	}

	// ----------------------------------------------------------------------

	Composite getCompAllgemein()
	{
		return _compAllgemein;
	}

	// ----------------------------------------------------------------------

	Composite getCompFilter()
	{
		return _compFilter;
	}

	// ----------------------------------------------------------------------

	ScrolledComposite getScompAllgemein()
	{
		return _scompAllgemein;
	}

	// ----------------------------------------------------------------------

	private void initGUI()
	{
		// Zero margins and spacing let the scrolled area fill the whole panel.
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		setLayout(gridLayout);
		setBackground(KonstantenGUIResource.FARBE_WEIS);

		_scompAllgemein = new ScrolledComposite(this, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		_scompAllgemein.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// With both expand flags set, the content stretches to the visible area and scroll bars
		// appear only when that area is smaller than the minimum size set below.
		_scompAllgemein.setExpandHorizontal(true);
		_scompAllgemein.setExpandVertical(true);

		_compAllgemein = new Composite(_scompAllgemein, SWT.NONE);
		GridLayout gl_composite = new GridLayout(1, false);
		gl_composite.marginHeight = 20;
		gl_composite.marginWidth = 20;
		gl_composite.verticalSpacing = 20;
		_compAllgemein.setLayout(gl_composite);

		Label lbTitel = new Label(_compAllgemein, SWT.NONE);
		GridData gd_lbTitel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lbTitel.verticalIndent = 10;
		lbTitel.setLayoutData(gd_lbTitel);
		lbTitel.setText("Verwaltung von Filtern für die Auswahl der Langzeitzählstellen");

		_compFilter = new Composite(_compAllgemein, SWT.BORDER);
		_compFilter.setBackground(KonstantenGUIResource.FARBE_WEIS);
		_compFilter.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Four columns match the four controls the view creates per filter: name label, count
		// label, selection button and delete button.
		GridLayout gl_compFilter = new GridLayout(4, false);
		gl_compFilter.marginWidth = 20;
		gl_compFilter.marginHeight = 20;
		_compFilter.setLayout(gl_compFilter);

		_scompAllgemein.setContent(_compAllgemein);
		// Computed here for the title alone; the view recomputes it after filling the filter rows.
		_scompAllgemein.setMinSize(_compAllgemein.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
}

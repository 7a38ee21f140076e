/*
 * Builds the frame for the test table view with SWT Forms: a scrolled area holding two collapsible
 * sections. The "Titel" section pairs labels with text fields; the "Tabelle" section has a row of
 * buttons and a filter label above an empty composite that receives the table. Every button click
 * is handed to TabTestGuiVew, which reaches the widgets through the package-private getters. The
 * FormToolkit is bound to the current thread's Display, so the class must be built on the SWT UI
 * thread.
 */
package de.elbeto.buv.plugin.gtm.tabellen.viewtabtest;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * GUI-Composite, welches den Rahmen für die Views mit den Test-Tabellen bereitstellt.
 *
 */
class TabTestGui extends Composite
{
	/** Formular-Objekt für die Erstellung der Widget-Gruppe. */
	private final FormToolkit _toolkit = new FormToolkit(Display.getCurrent());
	/**
	 * Field initializers run before the constructor body, so TabTestGuiVew receives this while
	 * every widget field below is still null.
	 */
	private final TabTestGuiVew _guiVew = new TabTestGuiVew(this);

	/* Widgets */
	private Composite _compTabelle;
	/**
	 * Assigned only in initGUI; until then each getter returns null.
	 */
	private Text _txtTitel2;
	private Text _txtTitel3;
	private Text _txtTitelText;
	private Text _txtTitelTabelle;
	private Text _txtTitel1;
	private Button _btnFilter1;
	private Button _btnFilter2;
	private Button _btnFilterLoeschen;
	private Label _lbFilterGesetzt;

	/**
	 * Erstellt das Rahmen-GUI zum Anzeigen der Tabellen mit einem Filter oberhalb der Tabellen.
	 *
	 * @param parent
	 */
	TabTestGui(final Composite parent)
	{
		super(parent, SWT.NONE);
		// Must run before initialisiereGui, so that the widgets already exist when the getters are
		// called.
		initGUI();

		_guiVew.initialisiereGui();

		// Disposal is tied to the parent's dispose event, not this composite's, so the toolkit's
		// resources are released when the parent goes.
		parent.addDisposeListener(e -> _toolkit.dispose());
	}

	/**
	 * Liefert den Button, mit welchem im Test der erste Filter zur Tabelle hinzugefügt/gesetzt wird.
	 *
	 * @return Button zum Hinzufügen des Testfilters
	 */
	Button getBtnFilter1()
	{
		return _btnFilter1;
	}

	/**
	 * Liefert den Button, mit welchem im Test der zweite Filter zur Tabelle hinzugefügt/gesetzt wird.
	 *
	 * @return Button zum Hinzufügen des Testfilters
	 */
	Button getBtnFilter2()
	{
		return _btnFilter2;
	}

	/**
	 * Liefert das Widget, in welchem die Tabelle angezeigt wird.
	 *
	 * @return Widget für die eigentlich Tabelle
	 */
	Composite getCompTabelle()
	{
		return _compTabelle;
	}

	/**
	 * Liefert das Widget, welches anzeigt, ob Filter gesetzt sind.
	 *
	 * @return Label mit den gesetzten Filtern
	 */
	Label getLbFilterGesetzt()
	{
		return _lbFilterGesetzt;
	}

	/**
	 * Liefert das Text-Widget für den Titel 1.
	 *
	 * @return Text-Widget
	 */
	Text getTxtTitel1()
	{
		return _txtTitel1;
	}

	/**
	 * Liefert das Text-Widget für den Titel 2.
	 *
	 * @return Text-Widget
	 */
	Text getTxtTitel2()
	{
		return _txtTitel2;
	}

	/**
	 * Liefert das Text-Widget für den Titel 3.
	 *
	 * @return Text-Widget
	 */
	Text getTxtTitel3()
	{
		return _txtTitel3;
	}

	/**
	 * Liefert das Text-Widget für den eigentlichen Titelbereich. Dieser soll einen "richtigen" Titel darstellen.
	 *
	 * @return Text-Widget
	 */
	Text getTxtTitelText()
	{
		return _txtTitelText;
	}

	/**
	 * Liefert das Text-Widget für den eigentlichen Tabellen-Titel.
	 *
	 * @return Text-Widget
	 */
	Text getTxtTitelTabelle()
	{
		return _txtTitelTabelle;
	}

	/**
	 * Initielle Erstellung der GUI.
	 */
	private void initGUI()
	{
		// adapt applies the toolkit's form colours to this composite, and paintBordersFor draws
		// form-style borders around the child controls.
		_toolkit.adapt(this);
		_toolkit.paintBordersFor(this);
		// A single column lets the scrolled composite below take the whole area.
		setLayout(new GridLayout(1, false));
		{
			ScrolledComposite scompAllgemein = new ScrolledComposite(this, SWT.BORDER | SWT.H_SCROLL
					| SWT.V_SCROLL);
			scompAllgemein.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			_toolkit.adapt(scompAllgemein);
			_toolkit.paintBordersFor(scompAllgemein);
			// Expanding in both directions stretches the content to fill the viewport; scroll bars
			// appear only when the viewport is smaller than the minimum size set at the end of
			// initGUI.
			scompAllgemein.setExpandHorizontal(true);
			scompAllgemein.setExpandVertical(true);
			{
				Composite compAllgemein = new Composite(scompAllgemein, SWT.NONE);
				_toolkit.adapt(compAllgemein);
				_toolkit.paintBordersFor(compAllgemein);
				compAllgemein.setLayout(new GridLayout(1, false));
				{
					// TWISTIE makes the section collapsible, and EXPANDED makes it start open.
					Section sectionTitel = _toolkit.createSection(compAllgemein, Section.TWISTIE | Section.EXPANDED
							| Section.TITLE_BAR);
					sectionTitel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
					_toolkit.paintBordersFor(sectionTitel);
					sectionTitel.setText("Titel");
					{
						Composite compTitel = new Composite(sectionTitel, SWT.NONE);
						_toolkit.adapt(compTitel);
						_toolkit.paintBordersFor(compTitel);
						// Without setClient the section would not show or hide this composite when
						// it is toggled.
						sectionTitel.setClient(compTitel);
						// Two columns, so widgets pair up in creation order: each label is
						// followed by its text field on the same row, and inserting a widget
						// shifts every later pair.
						compTitel.setLayout(new GridLayout(2, false));
						{
							Label lbTitel1 = new Label(compTitel, SWT.NONE);
							_toolkit.adapt(lbTitel1, true, true);
							lbTitel1.setText("Titel 1");
						}
						{
							_txtTitel1 = new Text(compTitel, SWT.BORDER);
							_txtTitel1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
							_toolkit.adapt(_txtTitel1, true, true);
						}
						{
							Label lbTitel2 = new Label(compTitel, SWT.NONE);
							_toolkit.adapt(lbTitel2, true, true);
							lbTitel2.setText("Titel 2");
						}
						{
							// Unlike the other fields, this one is created through the toolkit
							// without SWT.BORDER and starts with the text "New Text".
							_txtTitel2 = _toolkit.createText(compTitel, "New Text", SWT.NONE);
							_txtTitel2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
						}
						{
							Label lbTitel3 = new Label(compTitel, SWT.NONE);
							_toolkit.adapt(lbTitel3, true, true);
							lbTitel3.setText("Titel 3");
						}
						{
							_txtTitel3 = new Text(compTitel, SWT.BORDER);
							_txtTitel3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
							_toolkit.adapt(_txtTitel3, true, true);
						}
						{
							Label lbTitelText = new Label(compTitel, SWT.NONE);
							_toolkit.adapt(lbTitelText, true, true);
							lbTitelText.setText("Titel Text");
						}
						{
							_txtTitelText = new Text(compTitel, SWT.BORDER | SWT.MULTI);
							GridData gd_txtTitelText = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
							// A fixed height of 90 pixels gives room for several lines; since the
							// row does not grab vertical space, the field keeps this height.
							gd_txtTitelText.heightHint = 90;
							_txtTitelText.setLayoutData(gd_txtTitelText);
							_toolkit.adapt(_txtTitelText, true, true);
						}
						{
							Label lbTitelTabelle = new Label(compTitel, SWT.NONE);
							_toolkit.adapt(lbTitelTabelle, true, true);
							lbTitelTabelle.setText("Titel Tabelle");
						}
						{
							_txtTitelTabelle = new Text(compTitel, SWT.BORDER | SWT.MULTI);
							GridData gd_txtTitelTabelle = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
							gd_txtTitelTabelle.heightHint = 90;
							_txtTitelTabelle.setLayoutData(gd_txtTitelTabelle);
							_toolkit.adapt(_txtTitelTabelle, true, true);
						}
					}
				}
				{
					// Unlike the title section, this one grabs vertical space, so the table area
					// gets whatever height the title section leaves.
					Section sectionTabelle = _toolkit.createSection(compAllgemein, Section.TWISTIE | Section.EXPANDED
							| Section.TITLE_BAR);
					sectionTabelle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
					_toolkit.paintBordersFor(sectionTabelle);
					sectionTabelle.setText("Tabelle");
					{
						Composite compTabelle = new Composite(sectionTabelle, SWT.NONE);
						_toolkit.adapt(compTabelle);
						_toolkit.paintBordersFor(compTabelle);
						sectionTabelle.setClient(compTabelle);
						compTabelle.setLayout(new GridLayout(1, false));

						// Toolbar row above the table; it does not grab width, so its size comes
						// from its five children.
						Composite compTabelleVew = _toolkit.createComposite(compTabelle, SWT.NONE);
						compTabelleVew
								.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
						_toolkit.paintBordersFor(compTabelleVew);
						// Five columns hold the five controls created below in a single row; a
						// sixth control would wrap onto a new row.
						compTabelleVew.setLayout(new GridLayout(5, false));
						{
							Button btnZeilenEinfuegen = new Button(compTabelleVew, SWT.NONE);
							btnZeilenEinfuegen.addSelectionListener(new SelectionAdapter()
							{
								@Override
								public void widgetSelected(final SelectionEvent e)
								{
									// The handler holds no logic; generating and inserting rows
									// happens in TabTestGuiVew.
									_guiVew.btnZeilenEinfuegenSelektiert();
								}
							});
							_toolkit.adapt(btnZeilenEinfuegen, true, true);
							btnZeilenEinfuegen.setText("Neue Zeilen generieren und einfügen");
						}
						{
							// Both filter buttons and the clear button follow the same pattern and
							// only forward the click to the matching TabTestGuiVew method.
							_btnFilter1 = _toolkit.createButton(compTabelleVew, "Filter 1", SWT.NONE);
							_btnFilter1.addSelectionListener(new SelectionAdapter()
							{
								@Override
								public void widgetSelected(final SelectionEvent e)
								{
									_guiVew.btnFilter1Selektiert();
								}
							});
						}
						{
							_btnFilter2 = _toolkit.createButton(compTabelleVew, "Filter 2", SWT.NONE);
							_btnFilter2.addSelectionListener(new SelectionAdapter()
							{
								@Override
								public void widgetSelected(final SelectionEvent e)
								{
									_guiVew.btnFilter2Selektiert();
								}
							});
						}
						{
							_btnFilterLoeschen = _toolkit.createButton(compTabelleVew, "Filter löschen",
									SWT.NONE);
							_btnFilterLoeschen.addSelectionListener(new SelectionAdapter()
							{
								@Override
								public void widgetSelected(final SelectionEvent e)
								{
									_guiVew.btnFilterLoeschenSelektiert();
								}
							});
						}
						{
							_lbFilterGesetzt = _toolkit.createLabel(compTabelleVew, "Aktueller Filter:",
									SWT.BORDER);
							// Only this label grabs horizontal space, so it takes any extra width
							// in the toolbar row.
							_lbFilterGesetzt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
									1, 1));
						}

						// Created after the toolbar, so it sits below it in the one-column grid
						// and fills the rest of the section; the table widget is added here from
						// outside.
						_compTabelle = _toolkit.createComposite(compTabelle, SWT.NONE);
						_compTabelle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
						_toolkit.paintBordersFor(_compTabelle);
						_compTabelle.setLayout(new GridLayout(1, false));
					}
				}
				// The minimum size is computed only once, from the layout as built here; nothing
				// in this class recomputes it after content is added to _compTabelle.
				scompAllgemein.setContent(compAllgemein);
				scompAllgemein.setMinSize(compAllgemein.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
		}
	}
}

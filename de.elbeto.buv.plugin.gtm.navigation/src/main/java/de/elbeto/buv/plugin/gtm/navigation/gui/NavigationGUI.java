/*
 * Builds the navigation panel inside a scrolled area: a view selector with a legend button, two
 * filter rows, a tool row and a filtered tree. Each widget event is passed on to the
 * NavigationGUIVew in _guiVew, which reaches the widgets through the package-private getters. The
 * constructor builds the widgets first and only then calls _guiVew.initGui. It then registers
 * _guiVew with DarstellungenVew and removes it again when the parent is disposed. The tree's text
 * field serves two modes chosen by radio buttons: in filter mode it narrows the tree, and in
 * search mode the tree stays whole.
 */
package de.elbeto.buv.plugin.gtm.navigation.gui;

import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.DarstellungenVew;
import de.elbeto.buv.plugin.gtm.navigation.lib.BaumFunktionen;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

public class NavigationGUI extends Composite
{

	/**
	 * The viewer of this panel's filtered tree.
	 */
	private TreeViewer					_treeViewer;

	/**
	 * Created in the field initializer, which runs after super and before initGUI. At that point
	 * every widget field is still null; _guiVew is only set up on them through initGui afterwards.
	 */
	private final NavigationGUIVew		_guiVew	= new NavigationGUIVew(this);


	private Label						_lbAufZuKlappen;

	private Button						_rbtSuche;

	private Button						_rbtnFilter;

	private Button						_cbtnAktualisieren;

	private Button						_btnAktualisieren;
	private Combo						_comboSicht;
	private Button						_btnLegende;

	private Combo						_comboFilterKb;
	private Button						_btnFilterKb;
	private Combo						_comboFilterSpezial;
	private Button						_btnFilterSpezial;
	private Label						_lbFilterKb;
	private Label						_lbFilterSpezial;

	private Text						_txtSucheFilter;

	public NavigationGUI(final Composite parent, final int style)
	{
		super(parent, style);
		initGUI();
		// Must follow initGUI, since it works on the widgets built there.
		_guiVew.initGui();

		DarstellungenVew.addDarstellungListener(_guiVew);
		// Tied to the parent's dispose event, so the registration ends when the enclosing
		// composite goes away.
		parent.addDisposeListener(event -> DarstellungenVew.removeDarstellungListener(_guiVew));
	}

	Button getBtnAktualisieren()
	{
		return _btnAktualisieren;
	}

	Button getBtnFilterKb()
	{
		return _btnFilterKb;
	}

	Button getBtnFilterSpezial()
	{
		return _btnFilterSpezial;
	}

	Button getBtnLegende()
	{
		return _btnLegende;
	}

	Button getCbtnAktualisieren()
	{
		return _cbtnAktualisieren;
	}

	Combo getComboFilterKb()
	{
		return _comboFilterKb;
	}

	Combo getComboFilterSpezial()
	{
		return _comboFilterSpezial;
	}

	Combo getComboSicht()
	{
		return _comboSicht;
	}

	Label getLbAufZuKlappen()
	{
		return _lbAufZuKlappen;
	}

	Label getLbFilterKb()
	{
		return _lbFilterKb;
	}

	Label getLbFilterSpezial()
	{
		return _lbFilterSpezial;
	}

	Button getRbtnFilter()
	{
		return _rbtnFilter;
	}

	Button getRbtSuche()
	{
		return _rbtSuche;
	}

	public TreeViewer getTreeViewer()
	{
		return _treeViewer;
	}

	Text getTxtSucheFilter()
	{
		return _txtSucheFilter;
	}

	/**
	 * Builds the widgets top to bottom. Any exception is caught and shown through
	 * Log.zeigeInterneMeldung with the plugin id. The panel then keeps whatever was built so far,
	 * and getters for widgets not yet created return null.
	 */
	private void initGUI()
	{
		try
		{
			// Holds only the scrolled area, which is stretched to fill the whole panel.
			GridLayout thisLayout = new GridLayout();
			thisLayout.makeColumnsEqualWidth = true;
			this.setLayout(thisLayout);

			ScrolledComposite scompNavigation = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL);
			scompNavigation.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			// Expanding both ways makes the content fill the visible area. Scrollbars appear only
			// when the panel is smaller than the minimum size set at the end.
			scompNavigation.setExpandHorizontal(true);
			scompNavigation.setExpandVertical(true);
			Composite compNavigation = new Composite(scompNavigation, SWT.NONE);
			compNavigation.setLayout(new GridLayout(1, false));

			{
				Composite compositeEinstellungen = new Composite(compNavigation, SWT.NONE);
				compositeEinstellungen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
				// Two columns: the view combo, then the legend button aligned to the right edge.
				GridLayout gridLayout = new GridLayout();
				gridLayout.numColumns = 2;
				gridLayout.marginHeight = 0;
				compositeEinstellungen.setLayout(gridLayout);

				_comboSicht = new Combo(compositeEinstellungen, SWT.READ_ONLY);
				_comboSicht.addSelectionListener(new SelectionAdapter()
				{
					@Override
					public void widgetSelected(final SelectionEvent e)
					{
						_guiVew.comboSichtSelektiert(true);
					}
				});
				// Mausrad soll die Auswahl nicht verändern
				_comboSicht.addListener(SWT.MouseWheel, event -> event.doit = false);

				_btnLegende = new Button(compositeEinstellungen, SWT.NONE);
				_btnLegende.addSelectionListener(new SelectionAdapter()
				{

					@Override
					public void widgetSelected(final SelectionEvent e)
					{
						_guiVew.btnLegendeSelektiert();
					}
				});
				_btnLegende.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
				_btnLegende.setImage(KonstantenGTMGUIResource.ICON_INFO);
				_btnLegende.setToolTipText("Zeigt die Legende");
			}

			{
				Group grpFilter = new Group(compNavigation, SWT.NONE);
				grpFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				// Three columns per row (label, combo, list button), so the KB filter and the
				// special filter form two rows.
				grpFilter.setLayout(new GridLayout(3, false));

				_lbFilterKb = new Label(grpFilter, SWT.NONE);
				_lbFilterKb.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
				_lbFilterKb.setText("KB-Filter");

				_comboFilterKb = new Combo(grpFilter, SWT.READ_ONLY);
				_comboFilterKb.setToolTipText("Filterung nach Konfigurationsbereich");
				_comboFilterKb.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
				_comboFilterKb.addSelectionListener(new SelectionAdapter()
				{
					@Override
					public void widgetSelected(final SelectionEvent e)
					{
						_guiVew.comboFilterKbSelektiert();
					}
				});
				_comboFilterKb.addListener(SWT.MouseWheel, event -> event.doit = false);

				_btnFilterKb = new Button(grpFilter, SWT.NONE);
				_btnFilterKb.addSelectionListener(new SelectionAdapter()
				{
					@Override
					public void widgetSelected(final SelectionEvent e)
					{
						_guiVew.btnFilterKbSelektiert();
					}
				});
				_btnFilterKb.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
				_btnFilterKb.setImage(KonstantenGTMGUIResource.ICON_LIST);
				_btnFilterKb.setToolTipText("Öffnet die Sicht 'Verwaltung von KB-Filtern'");

				_lbFilterSpezial = new Label(grpFilter, SWT.NONE);
				_lbFilterSpezial.setText("Spezial-Filter");

				_comboFilterSpezial = new Combo(grpFilter, SWT.READ_ONLY);
				_comboFilterSpezial.setToolTipText("Filterung nach speziellen Kriterien");
				_comboFilterSpezial.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
				_comboFilterSpezial.addSelectionListener(new SelectionAdapter()
				{
					@Override
					public void widgetSelected(final SelectionEvent e)
					{
						_guiVew.comboFilterSpezialSelektiert();
					}
				});
				_comboFilterSpezial.addListener(SWT.MouseWheel, event -> event.doit = false);

				_btnFilterSpezial = new Button(grpFilter, SWT.NONE);
				_btnFilterSpezial.addSelectionListener(new SelectionAdapter()
				{
					@Override
					public void widgetSelected(final SelectionEvent e)
					{
						_guiVew.btnFilterSpezialSelektiert();
					}
				});
				_btnFilterSpezial.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
				_btnFilterSpezial.setImage(KonstantenGTMGUIResource.ICON_LIST);

			}

			{
				Group grpTools = new Group(compNavigation, SWT.NONE);
				grpTools.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
				GridLayout gl_grpTools = new GridLayout();
				gl_grpTools.marginHeight = 0;
				// Seven columns keep the tool row on one line: expand label, separator, two radio
				// buttons, separator, auto-refresh check box and refresh button.
				gl_grpTools.numColumns = 7;
				grpTools.setLayout(gl_grpTools);

				{
					_lbAufZuKlappen = new Label(grpTools, SWT.NONE);
					_lbAufZuKlappen.setText("auf");
					// The label acts as a clickable toggle: pressing the mouse on it calls
					// baumAufZuKlappen.
					_lbAufZuKlappen.addMouseListener(new MouseAdapter()
					{
						@Override
						public void mouseDown(final MouseEvent e)
						{
							_guiVew.baumAufZuKlappen();
						}
					});
					_guiVew.initLbAufZuKlappen();

					{
						// Separator height is the label's preferred height plus 5 pixels, so a
						// 15-pixel label gives a 20-pixel separator. It is measured after the
						// label's text is set, because the size depends on it.
						int sepH = 5 + _lbAufZuKlappen.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
						int sepW = 10;

						Label lbSep1 = new Label(grpTools, SWT.SEPARATOR);
						GridData gd_lbSep1 = new GridData(SWT.CENTER, SWT.CENTER, false, false);
						gd_lbSep1.heightHint = sepH;
						gd_lbSep1.widthHint = sepW;
						lbSep1.setLayoutData(gd_lbSep1);
					}
				}

				{
					{
						_rbtSuche = new Button(grpTools, SWT.RADIO);
						_rbtSuche.addSelectionListener(new SelectionAdapter()
						{
							@Override
							public void widgetSelected(final SelectionEvent e)
							{
								// Both radio buttons share this handler, which works out the
								// current mode on its own.
								_guiVew.rbtnSucheFilterSelektiert();
							}
						});
						_rbtSuche.setText("Suche");
					}

					{
						_rbtnFilter = new Button(grpTools, SWT.RADIO);
						_rbtnFilter.addSelectionListener(new SelectionAdapter()
						{
							@Override
							public void widgetSelected(final SelectionEvent e)
							{
								_guiVew.rbtnSucheFilterSelektiert();
							}
						});
						_rbtnFilter.setText("Filter");
					}
				}

				{
					// Same size rule as the first separator, so the two separators match.
					int sepH = 5 + _lbAufZuKlappen.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
					int sepW = 10;

					Label lbSep2 = new Label(grpTools, SWT.SEPARATOR);
					GridData gd_lbSep2 = new GridData(SWT.CENTER, SWT.CENTER, false, false);
					gd_lbSep2.heightHint = sepH;
					gd_lbSep2.widthHint = sepW;
					lbSep2.setLayoutData(gd_lbSep2);
				}

				{
					_cbtnAktualisieren = new Button(grpTools, SWT.CHECK);
					_cbtnAktualisieren.addSelectionListener(new SelectionAdapter()
					{
						@Override
						public void widgetSelected(final SelectionEvent e)
						{
							_guiVew.cbtnAktualisierenSelektiert();
						}
					});
					_cbtnAktualisieren.setToolTipText("Sicht automatisch aktualisieren");

					_btnAktualisieren = new Button(grpTools, SWT.NONE);
					_btnAktualisieren.addSelectionListener(new SelectionAdapter()
					{
						@Override
						public void widgetSelected(final SelectionEvent e)
						{
							_guiVew.btnAktualisierenSelektiert();
						}
					});
					_btnAktualisieren.setToolTipText("Baum aktualisieren");
					_btnAktualisieren.setText("wird automatisch aktualisiert");

				}
			}

			// With a leading wildcard, a pattern matches anywhere in a node label, not only at its
			// start.
			PatternFilter patternFilter = new PatternFilter();
			patternFilter.setIncludeLeadingWildcard(true);
			// Created after the tool row, so _rbtSuche already exists when getFilterString asks
			// for the mode.
			FilteredTree filterTree = new FilteredTree(compNavigation, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER, patternFilter, true, false)
			{

				// Im Suchmodus wird der Baum nicht gefiltert
				@Override
				protected String getFilterString()
				{
					if(NavigationGUI.this.istSucheEingeschaltet())
					{
						// An empty filter string keeps every node visible, while the typed text
						// still reaches sucheImBaum through the modify listener below.
						return "";
					}
					return super.getFilterString();
				}

			};
			_treeViewer = filterTree.getViewer();
			GridData treeViewer1LData = new GridData(SWT.FILL, SWT.FILL, true, true);
			_treeViewer.getControl().setLayoutData(treeViewer1LData);
			// Selection and context-menu events go to _guiVew. A double-click calls
			// BaumFunktionen.oeffneTabellendarstellung directly instead.
			_treeViewer.addSelectionChangedListener(event -> _guiVew.treeViewerSelektionGeaendert());
			_treeViewer.getTree().addMenuDetectListener(event -> _guiVew.treeViewerKontextmenu());
			_treeViewer.addDoubleClickListener(event -> BaumFunktionen.oeffneTabellendarstellung());
			// The FilteredTree's own text field doubles as the search input.
			_txtSucheFilter = filterTree.getFilterControl();

			// Every text change triggers sucheImBaum, in both search and filter mode.
			_txtSucheFilter.addModifyListener(event -> _guiVew.sucheImBaum(true));

			_txtSucheFilter.addKeyListener(new KeyListener()
			{
				@Override
				public void keyPressed(final KeyEvent event)
				{
					// true tells keyListener the key came from the text field; the tree's listener
					// below passes false. Key releases are ignored in both.
					_guiVew.keyListener(event.keyCode, true);
				}

				@Override
				public void keyReleased(final KeyEvent event)
				{
				}
			});

			_treeViewer.getTree().addKeyListener(new KeyListener()
			{
				@Override
				public void keyPressed(final KeyEvent event)
				{
					_guiVew.keyListener(event.keyCode, false);
				}

				@Override
				public void keyReleased(final KeyEvent event)
				{
				}
			});
			// Lays out first so that computeSize below measures the finished content. The
			// resulting minimum size is what makes the scrolled area show scrollbars when the
			// panel is smaller.
			this.layout();

			scompNavigation.setContent(compNavigation);
			scompNavigation.setMinSize(compNavigation.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		} catch(Exception e)
		{
			Log.zeigeInterneMeldung("de.elbeto.buv.plugin.gtm.navigation", e);
		}

	}

	/**
	 * True while the search radio button is selected; the tree's getFilterString override uses it
	 * to switch filtering off.
	 */
	protected boolean istSucheEingeschaltet()
	{
		return _rbtSuche.getSelection();
	}

}

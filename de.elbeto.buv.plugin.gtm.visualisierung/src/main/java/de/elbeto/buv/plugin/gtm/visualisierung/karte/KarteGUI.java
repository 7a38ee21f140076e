package de.elbeto.buv.plugin.gtm.visualisierung.karte;

import de.bsvrz.dav.daf.main.ClientReceiverInterface;
import de.bsvrz.dav.daf.main.ResultData;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * GUI der Übersichtskarte: Maßstab, darzustellende Elemente, Zentrieren auf ein Element und die Karte.
 * Empfängt den Fehlerstatus der De vom Datenverteiler und gibt ihn an {@link KarteGUIVew} weiter.
 */
public class KarteGUI extends Composite implements ClientReceiverInterface
{
	/** Die View-Klasse der Karte. */
	private final KarteGUIVew _guiVew;

	/** Die Radio-Buttons der Maßstäbe. */
	private Button[] _arRbtnMassstab;

	/** Die Karte. */
	private Canvas _canvasKarte;

	/** Der scrollbare Bereich der Karte. */
	private ScrolledComposite _scompKarte;

	/** CheckBox Zählstellen darstellen. */
	private Button _cbtnZaehlstellen;

	/** CheckBox KRI2 b darstellen. */
	private Button _cbtnKri2_b;

	/** CheckBox KRI2b darstellen. */
	private Button _cbtnKri2b;

	/** Combo mit den LZZS-Filtern. */
	private Combo _comboFilter;

	/** Combo zum Zentrieren auf eine Zählstelle. */
	private Combo _comboZs;

	/** Combo zum Zentrieren auf ein KRI2 b. */
	private Combo _comboKri2_b;

	/** Combo zum Zentrieren auf ein KRI2b. */
	private Combo _comboKri2b;

	/** Text zum Filtern der Zählstellen in der Combo. */
	private Text _txtZsFilter;

	/** Zeit der letzten Statusänderung. */
	private Label _lbLetzteStatusAenderung;


	/**
	 * Konstruktor.
	 *
	 * @param parent das Elternelement
	 */
	public KarteGUI(Composite parent)
	{
		super(parent, SWT.NONE);
		_guiVew = new KarteGUIVew(this);

		initGUI();

		_guiVew.initialisiereGui();
		_guiVew.anmeldenDavFuerDeFehlerStatusUeberwachung();

		addDisposeListener(e -> _guiVew.deaktiviereDaten());
	}


	/**
	 * Baut die GUI-Elemente auf.
	 */
	private void initGUI()
	{
		setLayout(new GridLayout(1, false));

		// Die Gruppen brechen um, wenn die Sicht schmal ist
		Composite compOben = new Composite(this, SWT.NONE);
		compOben.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		RowLayout rlOben = new RowLayout(SWT.HORIZONTAL);
		rlOben.fill = true;
		compOben.setLayout(rlOben);

		/*
		 * Maßstab
		 */
		Group grpMassstab = new Group(compOben, SWT.NONE);
		grpMassstab.setText("Maßstab");
		grpMassstab.setLayout(new GridLayout(7, true));
		_arRbtnMassstab = new Button[KarteGUIVew.AR_MASSSTAB_NAMEN.length];
		for(int i = 0; i < _arRbtnMassstab.length; i++)
		{
			Button rbtn = new Button(grpMassstab, SWT.RADIO);
			rbtn.setText(KarteGUIVew.AR_MASSSTAB_NAMEN[i]);
			rbtn.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// Nur der neu gewählte Button meldet, nicht der abgewählte
					if(((Button) e.widget).getSelection())
					{
						_guiVew.massstabSelektiert();
					}
				}
			});
			_arRbtnMassstab[i] = rbtn;
		}

		/*
		 * Darzustellende Elemente
		 */
		Group grpElemente = new Group(compOben, SWT.NONE);
		grpElemente.setText("Darstellung");
		grpElemente.setLayout(new GridLayout(2, false));

		SelectionAdapter elementeSelektiert = new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				_guiVew.cbtnDarzustellendeElementeSelektiert();
			}
		};
		_cbtnZaehlstellen = new Button(grpElemente, SWT.CHECK);
		_cbtnZaehlstellen.setText("Zählstellen");
		_cbtnZaehlstellen.addSelectionListener(elementeSelektiert);

		_comboFilter = new Combo(grpElemente, SWT.READ_ONLY);
		_comboFilter.setToolTipText("LZZS-Filter: nicht passende Zählstellen werden blass dargestellt");
		_comboFilter.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				_guiVew.comboFilterSelektiert();
			}
		});

		_cbtnKri2_b = new Button(grpElemente, SWT.CHECK);
		_cbtnKri2_b.setText("KRI2 b");
		_cbtnKri2_b.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		_cbtnKri2_b.addSelectionListener(elementeSelektiert);

		_cbtnKri2b = new Button(grpElemente, SWT.CHECK);
		_cbtnKri2b.setText("KRI2b");
		_cbtnKri2b.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		_cbtnKri2b.addSelectionListener(elementeSelektiert);

		/*
		 * Zentrieren
		 */
		Group grpZentrieren = new Group(compOben, SWT.NONE);
		grpZentrieren.setText("Zentrieren auf");
		grpZentrieren.setLayout(new GridLayout(3, false));

		SelectionAdapter zentrierenSelektiert = new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				_guiVew.comboZentierenSelektiert(e.widget);
			}
		};

		Label lbZs = new Label(grpZentrieren, SWT.NONE);
		lbZs.setText("Zählstelle:");
		_txtZsFilter = new Text(grpZentrieren, SWT.BORDER);
		_txtZsFilter.setToolTipText("Filter für die Zählstellen (regulärer Ausdruck)");
		GridData gdFilter = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gdFilter.widthHint = 80;
		_txtZsFilter.setLayoutData(gdFilter);
		_txtZsFilter.addModifyListener(e -> _guiVew.txtZsFilterGeaendert());
		_comboZs = erzeugeCombo(grpZentrieren, 1, zentrierenSelektiert);

		Label lbKri2_b = new Label(grpZentrieren, SWT.NONE);
		lbKri2_b.setText("KRI2 b:");
		_comboKri2_b = erzeugeCombo(grpZentrieren, 2, zentrierenSelektiert);

		Label lbKri2b = new Label(grpZentrieren, SWT.NONE);
		lbKri2b.setText("KRI2b:");
		_comboKri2b = erzeugeCombo(grpZentrieren, 2, zentrierenSelektiert);

		/*
		 * Letzte Statusänderung
		 */
		Composite compStatus = new Composite(compOben, SWT.NONE);
		compStatus.setLayout(new GridLayout(1, false));
		Label lbStatus = new Label(compStatus, SWT.NONE);
		lbStatus.setText("Letzte Statusänderung:");
		_lbLetzteStatusAenderung = new Label(compStatus, SWT.NONE);
		_lbLetzteStatusAenderung.setText("--:--:--");
		_lbLetzteStatusAenderung.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		/*
		 * Karte
		 */
		_scompKarte = new ScrolledComposite(this, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		_scompKarte.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		_scompKarte.setExpandHorizontal(true);
		_scompKarte.setExpandVertical(true);
		// Der Inhalt ist mindestens so groß wie die Karte (setMinSize) und füllt sonst den sichtbaren Bereich
		Composite compKarte = new Composite(_scompKarte, SWT.NONE);
		_scompKarte.setContent(compKarte);

		_canvasKarte = new Canvas(compKarte, SWT.NO_BACKGROUND);
		// Die Größe setzt KarteGUIVew beim Zeichnen, der Anfangswert sorgt nur für das erste Zeichnen
		_canvasKarte.setSize(100, 100);

		_canvasKarte.addPaintListener(e -> _guiVew.zeichneKarte(e));
		_canvasKarte.addMouseMoveListener(e -> _guiVew.mausUeberDerKarte(e));
		_canvasKarte.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseDoubleClick(MouseEvent e)
			{
				_guiVew.mouseDoppelClickAufDerKarte();
			}
		});
		// Das Kontextmenü wird vor dem Öffnen für die Elemente unter der Maus erstellt
		_canvasKarte.addMenuDetectListener(e -> _guiVew.erstelleKontextMenu());
	}


	/**
	 * Erzeugt eine Combo zum Zentrieren.
	 *
	 * @param parent das Elternelement
	 * @param spalten die Anzahl der Spalten
	 * @param listener der Listener für die Auswahl
	 * @return die Combo
	 */
	private Combo erzeugeCombo(Composite parent, int spalten, SelectionAdapter listener)
	{
		Combo combo = new Combo(parent, SWT.READ_ONLY);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, spalten, 1);
		gd.widthHint = 180;
		combo.setLayoutData(gd);
		combo.setVisibleItemCount(20);
		combo.addSelectionListener(listener);
		return combo;
	}


	@Override
	public void update(ResultData[] results)
	{
		_guiVew.update(results);
	}


	public Button[] getArRbtnMassstab()
	{
		return _arRbtnMassstab;
	}

	public Canvas getCanvasKarte()
	{
		return _canvasKarte;
	}

	public Button getCbtnKri2_b()
	{
		return _cbtnKri2_b;
	}

	public Button getCbtnKri2b()
	{
		return _cbtnKri2b;
	}

	public Button getCbtnZaehlstellen()
	{
		return _cbtnZaehlstellen;
	}

	public Combo getComboFilter()
	{
		return _comboFilter;
	}

	public Combo getComboKri2_b()
	{
		return _comboKri2_b;
	}

	public Combo getComboKri2b()
	{
		return _comboKri2b;
	}

	public Combo getComboZs()
	{
		return _comboZs;
	}

	public Label getLbLetzteStatusAenderung()
	{
		return _lbLetzteStatusAenderung;
	}

	public ScrolledComposite getScompKarte()
	{
		return _scompKarte;
	}

	public Text getTxtZsFilter()
	{
		return _txtZsFilter;
	}
}

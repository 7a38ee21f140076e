/*
 * Builds the widgets of the DE passivation view as a scrollable form. It has an "Aktionen"
 * section, holding a legend button, a hierarchy checkbox and four send buttons, and a "Tabelle"
 * section with two composites left for DePassivierungGuiVew to fill. Every button event is
 * forwarded to DePassivierungGuiVew, which reaches the widgets through the package-private
 * getters. The constructor runs in a fixed order: it creates the controller, builds the widgets,
 * initialises the controller and then reports the view as active. Disposing the parent undoes the
 * registration and releases the toolkit.
 */
package de.elbeto.buv.plugin.gtm.de.depassivierung;

import de.elbeto.buv.plugin.basislib.viewsnavi.lib.INaviElement;
import de.elbeto.buv.plugin.gtm.de.depassivierung.DePassivierungTabellenInfo.SpaltenInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class DePassivierungGui extends Composite
    {

    /**
     * Created on the default display and released only in the parent's dispose listener.
     */
    private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());

    /**
     * Created before initGUI, so widgets do not exist yet while its constructor runs.
     */
    private final DePassivierungGuiVew _guiVew;

    /**
     * Wraps _compAllgemein; its minimum size must be recomputed whenever that content changes, or
     * the scrollbars keep the old extent.
     */
    private ScrolledComposite _scompAllgemein;
    private Composite _compAllgemein;
    private Button _btnKanalVorgabeAlle;
    private Button _btnKanalVorgabe;
    private Button _btnDeFehlerAbfrageAlle;
    private Button _btnDeFehlerAbfrage;
    private Button _cbtnObjektHierarchie;

    /**
     * Both stay empty here; _compTabelleAktionen also gets no layout in this class.
     */
    private Composite _compTabelle;
    private Composite _compTabelleAktionen;

    /**
     * Create the composite.
     * 
     * @param parent
     * @param viewId
     *            Die ID der View, in der diese GUI angezeigt wird.
     * @param viewSecondId
     *            Die zweite ID der View, in der diese GUI angezeigt wird. <code>null</code>
     *            für ein Einfenster-View.
     */
    public DePassivierungGui(Composite parent, String viewId, String viewSecondId)
        {
        super(parent, SWT.NONE);
        // At this point no child widgets exist; initGUI runs afterwards.
        _guiVew = new DePassivierungGuiVew(this, viewId, viewSecondId);
        initGUI();
        // Runs after initGUI so the getters already return built widgets.
        _guiVew.initialisiereGui();
        INaviElement.viewAktiviert(_guiVew);

        // Listener für das View anmelden
        parent.addDisposeListener(e -> {
            INaviElement.viewDeaktiviert(_guiVew);
            _guiVew.abmeldenDav();
            formToolkit.dispose();
            });
        }

    /**
     * Call this after adding or removing widgets below _compAllgemein so the scrolled area takes
     * the new preferred size.
     */
    void aktualisiereScrolledComposite()
        {
        _scompAllgemein.setContent(_compAllgemein);
        _scompAllgemein.setMinSize(_compAllgemein.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        }

    Button getBtnDeFehlerAbfrage()
        {
        return _btnDeFehlerAbfrage;
        }

    Button getBtnDeFehlerAbfrageAlle()
        {
        return _btnDeFehlerAbfrageAlle;
        }

    Button getBtnKanalVorgabe()
        {
        return _btnKanalVorgabe;
        }

    Button getBtnKanalVorgabeAlle()
        {
        return _btnKanalVorgabeAlle;
        }

    Button getCbtnObjektHierarchie()
        {
        return _cbtnObjektHierarchie;
        }

    Composite getCompTabelle()
        {
        return _compTabelle;
        }

    Composite getCompTabelleAktionen()
        {
        return _compTabelleAktionen;
        }

    /**
     * Create contents of the composite.
     */
    private void initGUI()
        {
        setLayout(new GridLayout(1, false));
        _scompAllgemein = new ScrolledComposite(this, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        _scompAllgemein.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        formToolkit.adapt(_scompAllgemein);
        formToolkit.paintBordersFor(_scompAllgemein);
        // Expanding in both directions lets the content fill the viewport; scrollbars appear only
        // below the minimum size set at the end of initGUI.
        _scompAllgemein.setExpandHorizontal(true);
        _scompAllgemein.setExpandVertical(true);

        _compAllgemein = formToolkit.createComposite(_scompAllgemein, SWT.NONE);
        formToolkit.paintBordersFor(_compAllgemein);
        _compAllgemein.setLayout(new GridLayout(1, false));

        // Section Aktionen -------------------------------------------
        Section sectionAktionen = formToolkit.createSection(_compAllgemein,
                ExpandableComposite.TWISTIE | ExpandableComposite.EXPANDED | ExpandableComposite.TITLE_BAR);
        sectionAktionen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        formToolkit.paintBordersFor(sectionAktionen);
        sectionAktionen.setText("Aktionen");

        Composite compAktionen = formToolkit.createComposite(sectionAktionen, SWT.NONE);
        formToolkit.paintBordersFor(compAktionen);
        sectionAktionen.setClient(compAktionen);
        // Two columns: settings on the left and the send buttons pushed to the right.
        compAktionen.setLayout(new GridLayout(2, false));

        Composite compEinstellungen = formToolkit.createComposite(compAktionen, SWT.NONE);
        compEinstellungen.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
        formToolkit.paintBordersFor(compEinstellungen);
        compEinstellungen.setLayout(new GridLayout(1, false));

        Button btnLegende = formToolkit.createButton(compEinstellungen, "Legende", SWT.NONE);
        btnLegende.setToolTipText("Öffnet den Dialog mit der Legende");
        btnLegende.addSelectionListener(new SelectionAdapter()
            {

            @Override
            public void widgetSelected(SelectionEvent e)
                {
                _guiVew.btnLegendeSelektiert();
                }
            });

        _cbtnObjektHierarchie = formToolkit.createButton(compEinstellungen, "Objekte mit Hierarchie", SWT.CHECK);
        _cbtnObjektHierarchie.setToolTipText(
                "Wenn dieses Flag gesetzt ist, werden die ausgewählten Objekte mit der Baumhierarchie angezeigt / exportiert.");
        _cbtnObjektHierarchie.addSelectionListener(new SelectionAdapter()
            {

            @Override
            public void widgetSelected(SelectionEvent e)
                {
                _guiVew.cbtnObjektHierarchieSelektiert();
                }
            });

        // Grabbing vertical space with bottom alignment places the checkbox at the bottom of the
        // left column, below Legende.
        _cbtnObjektHierarchie.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, true, 1, 1));

        Composite compBtn = formToolkit.createComposite(compAktionen, SWT.NONE);
        compBtn.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false, 1, 1));
        formToolkit.paintBordersFor(compBtn);
        // With two columns the four buttons form a 2x2 grid: the "(alle)" variants on the first
        // row and the filtered variants on the second, in creation order.
        compBtn.setLayout(new GridLayout(2, false));

        _btnKanalVorgabeAlle = formToolkit.createButton(compBtn, "Kanal-Vorgabe senden (alle)", SWT.NONE);
        // The column name comes from DePassivierungTabellenInfo, so renaming the column also
        // updates this tooltip; %n inserts the platform line separator.
        _btnKanalVorgabeAlle.setToolTipText(String.format("%s%n%s%s%s",
                "Sendet an alle ausgewählten DE den eingestellten Wert ", "(aus Spalte '",
                SpaltenInfo.DEKanalStatus_Vorgabe.txt, "') an das DE."));
        _btnKanalVorgabeAlle.addSelectionListener(new SelectionAdapter()
            {

            @Override
            public void widgetSelected(SelectionEvent e)
                {
                _guiVew.btnKanalVorgabeAlleSelektiert();
                }
            });
        _btnKanalVorgabeAlle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

        _btnDeFehlerAbfrageAlle = formToolkit.createButton(compBtn, "DE-Fehler abfragen (alle)", SWT.NONE);
        _btnDeFehlerAbfrageAlle.setToolTipText("Sendet an alle ausgewählten DE eine DE-Fehlerabfrage.");
        _btnDeFehlerAbfrageAlle.addSelectionListener(new SelectionAdapter()
            {

            @Override
            public void widgetSelected(SelectionEvent e)
                {
                _guiVew.btnDeFehlerAbfrageAlleSelektiert();
                }
            });
        _btnDeFehlerAbfrageAlle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

        _btnKanalVorgabe = formToolkit.createButton(compBtn, "Kanal-Vorgabe senden", SWT.NONE);
        // The format has eight %s placeholders for eight arguments; adding a text part needs a
        // matching placeholder.
        _btnKanalVorgabe.setToolTipText(String.format("%s%s%s%n%s%n%s%n%s%s%s",
                "Sendet den eingestellten Wert (aus Spalte '", SpaltenInfo.DEKanalStatus_Vorgabe.txt,
                "') nur an die DE, ", "bei denen die drei Werte für den DEKanalStatus (Vorgabe, Soll und Ist) ",
                "nicht gleich sind und kein DE-Fehler vorliegt", "(der Eintrag für '",
                SpaltenInfo.DEKanalStatus_Vorgabe.txt, "' ist dann blau eingefärbt)."));
        _btnKanalVorgabe.addSelectionListener(new SelectionAdapter()
            {

            @Override
            public void widgetSelected(SelectionEvent e)
                {
                _guiVew.btnKanalVorgabeSelektiert();
                }
            });
        _btnKanalVorgabe.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

        _btnDeFehlerAbfrage = formToolkit.createButton(compBtn, "DE-Fehler abfragen", SWT.NONE);
        // Seven placeholders for seven arguments; it names the Ist column and the DEKanalStatus
        // column being compared.
        _btnDeFehlerAbfrage.setToolTipText(String.format("%s%s%s%n%s%s%s%n%s",
                "Sendet nur an die DE eine DE-Fehlerabfrage, bei denen der Wert '",
                SpaltenInfo.DEKanalStatus_Ist.txt, "' ", "nicht mit dem Wert '", SpaltenInfo.DEKanalStatus.txt,
                "' übereinstimmt (d. h., die Rückmeldung des Kanalstatus ",
                "ist nicht identisch mit der Rückmeldung aus dem DE-Fehler)."));

        _btnDeFehlerAbfrage.addSelectionListener(new SelectionAdapter()
            {

            @Override
            public void widgetSelected(SelectionEvent e)
                {
                _guiVew.btnDeFehlerAbfrageSelektiert();
                }
            });
        _btnDeFehlerAbfrage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

        // Section Tabelle -------------------------------------------
        Section sectionTabelle = formToolkit.createSection(_compAllgemein,
                ExpandableComposite.TWISTIE | ExpandableComposite.EXPANDED | ExpandableComposite.TITLE_BAR);
        sectionTabelle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        formToolkit.paintBordersFor(sectionTabelle);
        sectionTabelle.setText("Tabelle");

        Composite compTabelleAll = formToolkit.createComposite(sectionTabelle, SWT.NONE);
        formToolkit.paintBordersFor(compTabelleAll);
        sectionTabelle.setClient(compTabelleAll);
        compTabelleAll.setLayout(new GridLayout(1, false));

        // Bordered and without a layout; its content and layout are left to the controller.
        _compTabelleAktionen = formToolkit.createComposite(compTabelleAll, SWT.BORDER);
        _compTabelleAktionen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        formToolkit.paintBordersFor(_compTabelleAktionen);

        _compTabelle = formToolkit.createComposite(compTabelleAll, SWT.BORDER);
        _compTabelle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        formToolkit.paintBordersFor(_compTabelle);
        _compTabelle.setLayout(new GridLayout(1, false));

        // The minimum size is computed only after all children exist; computing it earlier would
        // give too small a size and no scrollbars.
        _scompAllgemein.setContent(_compAllgemein);
        _scompAllgemein.setMinSize(_compAllgemein.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        }

    }

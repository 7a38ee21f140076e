/*
 * Lets the user create, copy, rename, delete and edit named table-management entries in a
 * list-management frame, with each entry's settings shown in four sub-editors in one scrollable
 * form. A name selected in the list becomes the key in `_tabellenVewName`; its stored entry is
 * loaded into the sub-editors, and every later lookup, save and delete uses that key. Each
 * sub-editor reports edits through the listener methods. Those rebuild an entry from the widgets
 * and compare it with the stored one to enable or disable the apply and reset buttons. Store
 * operations run inside a progress dialog, and a failure is reported with an error dialog.
 */
package de.elbeto.buv.plugin.gtm.navigation.tabellenvew.gui;

import de.elbeto.buv.elbeto.lib.gui.vewdlg.RahmenListeVewGui;
import de.elbeto.buv.plugin.gtm.navigation.archiv.ArchivanfrageDaten;
import de.elbeto.buv.plugin.gtm.navigation.archiv.gui.ArchivanfrageDatenGuiVew;
import de.elbeto.buv.plugin.gtm.navigation.archiv.gui.IArchivanfrageGui;
import de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.Darstellungsoptionen;
import de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.DialogMaxZeilenzahl;
import de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.gui.DarstellungsoptionenGuiVew;
import de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.gui.IDarstellungsoptionenGui;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.gui.DatenidentifikationGuiVew;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.gui.IDatenidentifikationGui;
import de.elbeto.buv.plugin.gtm.navigation.knotenauswahl.Knotenauswahl;
import de.elbeto.buv.plugin.gtm.navigation.knotenauswahl.gui.IKnotenauswahlGui;
import de.elbeto.buv.plugin.gtm.navigation.knotenauswahl.gui.KnotenauswahlGuiVew;
import de.elbeto.buv.plugin.gtm.navigation.lib.GuiTools;
import de.elbeto.buv.plugin.gtm.navigation.tabellenvew.AlleTabellenVerwaltungen;
import de.elbeto.buv.plugin.gtm.navigation.tabellenvew.TabellenVerwaltung;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * GUI-View fuer die Verwaltung aller Tabellen.
 */
public class TabellenVerwaltungGui extends RahmenListeVewGui implements IDatenidentifikationGui, IArchivanfrageGui,
        IDarstellungsoptionenGui, IKnotenauswahlGui
{
    /**
     * Built from the default display when the view is created and disposed by the dispose listener
     * on the element composite, so it lives exactly as long as the form built in
     * `initGuiFuerElement`.
     */
    private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());

    /**
     * Alle Tabellenverwaltungen.
     */
    private final AlleTabellenVerwaltungen _alleTabellenVew = AlleTabellenVerwaltungen.getInstanz();

    /**
     * Each sub-editor gets this view as its listener, so edits in it come back through the
     * matching `...Geaendert` callback below; their widgets only exist once `initGUI` has been
     * called on them.
     */
    private final DatenidentifikationGuiVew _datenidentGuiVew = new DatenidentifikationGuiVew(this, true);
    private final ArchivanfrageDatenGuiVew _archivGuiVew = new ArchivanfrageDatenGuiVew(this);
    private final DarstellungsoptionenGuiVew _darstellungGuiVew = new DarstellungsoptionenGuiVew(this);
    private final KnotenauswahlGuiVew _knotenauswahlGuiVew = new KnotenauswahlGuiVew(this);

    /**
     * Aktuell in der GUI angezeigter Tabellenverwaltungsname (leer = nicht selektiert).
     */
    private String _tabellenVewName = "";

    /**
     * Standard-Konstruktor.
     *
     * @param parent
     *            Composite.
     * @param viewID
     *            View-ID.
     * @param elementSelektiert
     *            Das selektierte Element in der Liste.
     */
    public TabellenVerwaltungGui(Composite parent, String viewID, String elementSelektiert) {
        // `zeigeGui` runs after `super` returns, when the field initialisers for the toolkit and
        // the four sub-editors have already run.
        super(parent, viewID);
        zeigeGui(elementSelektiert);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void archivGuiDatenGeaendert() {
        // Archive edits only re-evaluate the button state; the settings are not touched.
        setzeEnabledWerte();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void datenidentifikationGuiDatenGeaendert() {
        // Read from the widgets, not from the stored entry, so the adjustment follows the data
        // type the user has just chosen.
        Datenidentifikation.Datenart datenart = _datenidentGuiVew.ermittleObjektAusGUI().getDatenart();

        Darstellungsoptionen darstellungsoptionen = _darstellungGuiVew.ermittleObjektAusGUI();
        // The row limit is reset to the standard for online or non-online data on every change of
        // data identification, which overwrites any value entered before.
        int maxTab = DialogMaxZeilenzahl.getMaxTabellenZeilenStandard(datenart == Datenidentifikation.Datenart.Online);
        darstellungsoptionen.setMaxAnzahlZeilen(maxTab);

        // A display option that does not fit the new data type is replaced by continuous display,
        // so the form never holds a combination the data type rejects.
        if (!darstellungsoptionen.getDatenOption().passt(datenart)) {
            darstellungsoptionen.setDatenOption(Darstellungsoptionen.DatenOption.Fortlaufendedarstellung);
        }

        // The adjusted options are written back into the display sub-editor; the object read at
        // the start of the method has no effect on the form until this call.
        _darstellungGuiVew.setzeGUI(darstellungsoptionen);
    }

    /**
     * Ermitteln der durch die GUI definierten Tabellenverwaltung.
     *
     * @return Tabellenverwaltung.
     */
    private TabellenVerwaltung ermittleTabellenVerwaltungAusGui() {
        // Builds a new entry from the current widget state of all four sub-editors plus the
        // selected name; both change detection and saving use it, so it always reflects unsaved
        // edits.
        Datenidentifikation datenidentifikation = _datenidentGuiVew.ermittleObjektAusGUI();
        ArchivanfrageDaten archivanfrageDaten = _archivGuiVew.ermittleObjektAusGUI();
        Darstellungsoptionen darstellungsoptionen = _darstellungGuiVew.ermittleObjektAusGUI();
        Knotenauswahl knotenauswahl = _knotenauswahlGuiVew.ermittleObjektAusGUI();
        TabellenVerwaltung tabVew = new TabellenVerwaltung(_tabellenVewName, datenidentifikation, archivanfrageDaten,
                darstellungsoptionen, knotenauswahl);
        return tabVew;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected void erstelleElement(String elementNeuName) {
        // A new entry starts with default settings and only the given name; it is saved without a
        // success message, although a failure is still reported.
        TabellenVerwaltung tabVew = new TabellenVerwaltung();
        tabVew.setName(elementNeuName);
        speichereTabellenverwaltung(tabVew, false);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public Datenidentifikation getDatenidentifikation() {
        // Returns the edited state from the widgets, which may differ from the stored entry.
        return _datenidentGuiVew.ermittleObjektAusGUI();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected List<String> getInputListe() {
        // The list is filled from the names held by the shared store.
        return _alleTabellenVew.getAlleTabellenVerwaltungNamen();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void guiDarstellungsoptionenGeaendert(DarstellungsoptionenGuiVew.Einstellung eigenschaft) {
        // The changed setting passed in is not used; any display change just re-evaluates the
        // buttons.
        setzeEnabledWerte();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void guiKnotenauswahlGeaendert() {
        setzeEnabledWerte();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected void initGuiFuerElement(Composite parent) {
        // Outer container with zero margins, so the scrolled area lines up with the frame around
        // it.
        Composite comp = new Composite(parent, SWT.NONE);
        GridLayout gl_comp = new GridLayout(1, false);
        gl_comp.marginWidth = 0;
        gl_comp.marginHeight = 0;
        comp.setLayout(gl_comp);
        comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        // Ties the toolkit's lifetime to this composite so its resources are released together
        // with the form.
        comp.addDisposeListener(e -> formToolkit.dispose());

        final ScrolledComposite scompAll = new ScrolledComposite(comp, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        scompAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        formToolkit.adapt(scompAll);
        formToolkit.paintBordersFor(scompAll);
        // With expand on in both directions, the content fills the viewport, and scrollbars appear
        // only when the viewport is smaller than the minimum size set at the end.
        scompAll.setExpandHorizontal(true);
        scompAll.setExpandVertical(true);

        Composite compAll = formToolkit.createComposite(scompAll, SWT.NONE);
        formToolkit.paintBordersFor(compAll);
        compAll.setLayout(new GridLayout(1, false));

        // Data identification sits directly in the form without a collapsible section, above the
        // three sections.
        _datenidentGuiVew.initGUI(compAll, formToolkit);

        Section sectionArchiv = formToolkit.createSection(compAll,
                Section.TITLE_BAR | Section.EXPANDED | Section.TWISTIE);
        sectionArchiv.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        formToolkit.paintBordersFor(sectionArchiv);
        sectionArchiv.setText("Archivoptionen");

        Composite compArchiv = formToolkit.createComposite(sectionArchiv, SWT.NONE);
        formToolkit.paintBordersFor(compArchiv);
        sectionArchiv.setClient(compArchiv);
        compArchiv.setLayout(new GridLayout(1, false));

        _archivGuiVew.initGUI(compArchiv, formToolkit);

        //
        // Section: Darstellungsoptionen
        //
        Section sectionDarstellung = formToolkit.createSection(compAll,
                Section.TITLE_BAR | Section.EXPANDED | Section.TWISTIE);
        // Unlike the archive section, this section does not take extra horizontal space.
        sectionDarstellung.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        formToolkit.paintBordersFor(sectionDarstellung);
        sectionDarstellung.setText("Darstellungsoptionen");

        Composite compDartstellung = formToolkit.createComposite(sectionDarstellung, SWT.NONE);
        formToolkit.paintBordersFor(compDartstellung);
        sectionDarstellung.setClient(compDartstellung);
        compDartstellung.setLayout(new GridLayout(1, false));

        _darstellungGuiVew.initGUI(compDartstellung, formToolkit);

        //
        // knotenauswahl section
        //
        Section sectionKnotenauswahl = formToolkit.createSection(compAll,
                Section.TITLE_BAR | Section.EXPANDED | Section.TWISTIE);
        sectionKnotenauswahl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        formToolkit.paintBordersFor(sectionKnotenauswahl);
        sectionKnotenauswahl.setText("Knotenauswahl");

        Composite compKnotenauswahl = formToolkit.createComposite(sectionKnotenauswahl, SWT.NONE);
        formToolkit.paintBordersFor(compKnotenauswahl);
        sectionKnotenauswahl.setClient(compKnotenauswahl);
        compKnotenauswahl.setLayout(new GridLayout(1, false));

        _knotenauswahlGuiVew.initGUI(compKnotenauswahl, formToolkit);

        // Content and minimum size are set only after all sub-editors have built their widgets, so
        // the computed size covers the whole form.
        scompAll.setContent(compAll);
        scompAll.setMinSize(compAll.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected void kopiereElement(String elementNeuName) {
        // The copy is made from the stored entry of the current selection, not from unsaved GUI
        // edits; if nothing is stored under that name, nothing happens and no message is shown.
        TabellenVerwaltung tabVew = _alleTabellenVew.getTabellenVerwaltung(_tabellenVewName);
        if (tabVew != null) {
            TabellenVerwaltung tabVewKopie = new TabellenVerwaltung(elementNeuName, tabVew.getDatenidentifikation(),
                    tabVew.getArchivanfrageDaten(), tabVew.getDarstellungsoptionen(), tabVew.getKnotenauswahl());
            speichereTabellenverwaltung(tabVewKopie, false);
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected void loescheElement() {
        // A mutable holder is needed because the lambda can only capture effectively final locals;
        // it stays false unless the runnable sets it before the dialog call returns.
        AtomicBoolean ok = new AtomicBoolean(false);
        GuiTools.starteProgressMonitorDialog(getShell(), "Bitte warten", (monitor) -> {
            monitor.setTaskName(String.format("Die Tabellenverwaltung <%s> wird gelöscht...", _tabellenVewName));
            ok.set(_alleTabellenVew.loescheTabellenVerwaltung(_tabellenVewName));
        });

        // Only failure is reported; a successful delete shows no message.
        if (!ok.get()) {
            MessageDialog.openError(getShell(), "Fehler beim Löschen",
                    String.format("%s%n%n%s", "Es ist ein Fehler beim Löschen der Tabellenverwaltung aufgetreten. ",
                            "Details siehe unten im Meldungsfenster."));
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected void selektionInDerListeGeaendert(String elementSelektiertName) {
        // The name is stored first because every lookup after this, including the change check,
        // uses it as the key.
        _tabellenVewName = elementSelektiertName;

        TabellenVerwaltung tabellenVew = _alleTabellenVew.getTabellenVerwaltung(_tabellenVewName);

        // An unknown name, such as the empty one, falls back to a default entry, so the form shows
        // defaults instead of keeping stale values.
        if (tabellenVew == null) {
            tabellenVew = new TabellenVerwaltung();
        }

        _datenidentGuiVew.setzeGUI(tabellenVew.getDatenidentifikation());
        // The archive sub-editor is filled through its area setter; `speichereElement` uses the
        // same setter to reset it.
        _archivGuiVew.setzeGUIbereich(tabellenVew.getArchivanfrageDaten());
        _darstellungGuiVew.setzeGUI(tabellenVew.getDarstellungsoptionen());
        _knotenauswahlGuiVew.setzeGUI(tabellenVew.getKnotenauswahl());

        // Right after loading, the form matches the stored entry, so this normally disables both
        // buttons.
        setzeEnabledWerte();
    }

    /**
     * De/aktiviert die Button-Uebernehmen und Zuruecksetzen in Abhaengigkeit von Veraenderungen in der Gui.
     */
    private void setzeEnabledWerte() {

        // Apply and reset share one flag; for example, one edited field enables both, and undoing
        // it disables both again.
        boolean geaendert = sindGuiDatenDesElementsGeaendert();
        getBtnUebernehmen().setEnabled(geaendert);

        getBtnZuruecksetzen().setEnabled(geaendert);

    }

    /**
     * Es wird geprueft, ob sich in der GUI Daten geaendert haben.
     *
     * @return true = die GUI Daten sind gegenueber den gespeicherten Daten der gewaehlten Tabellenverwaltung
     *         geaendert.
     */
    @Override
    protected boolean sindGuiDatenDesElementsGeaendert() {
        // Stays false when nothing is stored under the selected name, so with no selection the
        // buttons remain disabled whatever is typed.
        boolean geaendert = false;
        TabellenVerwaltung tabellenVew = _alleTabellenVew.getTabellenVerwaltung(_tabellenVewName);

        if (tabellenVew != null) {
            TabellenVerwaltung tabellenVewGui = ermittleTabellenVerwaltungAusGui();

            // true, falls Objekt geaendert.
            geaendert = !tabellenVew.equals(tabellenVewGui);
        }

        return geaendert;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected void speichereElement() {
        // An empty name means no selection, so there is no key to save under.
        if (_tabellenVewName.isEmpty()) {
            MessageDialog.openError(getShell(), "Fehler", "Es ist keine Tabellenverwaltung ausgewählt!");
        } else {
            TabellenVerwaltung tabVew = ermittleTabellenVerwaltungAusGui();

            // Wenn die Daten nicht aus dem Archiv angefordert werden, werden die Archivanfragedaten vor dem
            // Speichern auf Defaultwerte zurueckgesetzt.
            if (!tabVew.getDatenidentifikation().istArchivDaten()) {
                // The archive area is reset in the form itself and the entry is rebuilt, so the
                // saved entry and what the user sees match.
                _archivGuiVew.setzeGUIbereich(new ArchivanfrageDaten());
                tabVew = ermittleTabellenVerwaltungAusGui();
            }

            // An empty message means the entry passed validation; otherwise, nothing is written
            // and the form keeps the edits for correction.
            String fehlermeldung = _alleTabellenVew.pruefeTabellenVerwaltung(tabVew);
            if (fehlermeldung.isEmpty()) {
                // Only an explicit save shows a success message; create and copy pass false.
                speichereTabellenverwaltung(tabVew, true);
            } else {
                MessageDialog.openError(getShell(), "Fehler", String.format("%s%n%n%s", fehlermeldung,
                        "Die Eingabe wurde nicht gespeichert, bitte erst korrigieren!"));
            }
        }
    }

    /**
     * Speichert die uebergebene Tabellenverwaltung.
     *
     * @param tabVew
     *            Zu speichernde Tabellenverwaltung.
     * @param okMeldung
     *            true = es soll eine ok-Meldung ausgegeben werden.
     */
    private void speichereTabellenverwaltung(TabellenVerwaltung tabVew, boolean okMeldung) {
        // Same holder pattern as in deletion: `addTabellenVerwaltung`'s result is carried out of
        // the lambda and read after the dialog call.
        AtomicBoolean ok = new AtomicBoolean(false);
        GuiTools.starteProgressMonitorDialog(getShell(), "Bitte warten", (monitor) -> {
            monitor.setTaskName(String.format("Die Tabellenverwaltung <%s> wird gespeichert...", tabVew.getName()));
            ok.set(_alleTabellenVew.addTabellenVerwaltung(tabVew));
        });

        // An error is always shown on failure, while the success message depends on `okMeldung`.
        if (!ok.get()) {
            MessageDialog.openError(getShell(), "Fehler beim Speichern",
                    String.format("%s%n%n%s", "Es ist ein Fehler beim Speichern der Tabellenverwaltung aufgetreten. ",
                            "Details siehe unten im Meldungsfenster."));
        } else if (okMeldung) {
            MessageDialog.openInformation(getShell(), "Information", "Die Tabellenverwaltung wurde erfolgreich gespeichert.");
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected void umbenenneElement(String elementNeuName) {
        // Renaming copies the stored entry under the new name and deletes the old one. If adding
        // fails, the delete is skipped and the original stays; if deleting fails, both names
        // exist, and the error below is shown.
        TabellenVerwaltung tabVew = _alleTabellenVew.getTabellenVerwaltung(_tabellenVewName);
        if (tabVew != null) {
            TabellenVerwaltung tabVewKopie = new TabellenVerwaltung(elementNeuName, tabVew.getDatenidentifikation(),
                    tabVew.getArchivanfrageDaten(), tabVew.getDarstellungsoptionen(), tabVew.getKnotenauswahl());
            AtomicBoolean ok = new AtomicBoolean(false);
            GuiTools.starteProgressMonitorDialog(getShell(), "Bitte warten", (monitor) -> {
                // The task text shows the old name, since `_tabellenVewName` has not been changed
                // here.
                monitor.setTaskName(String.format("Die Tabellenverwaltung <%s> wird umbenannt...", _tabellenVewName));
                // Kopie unter neuem Namen speichern, danach das Original loeschen
                ok.set(_alleTabellenVew.addTabellenVerwaltung(tabVewKopie));
                if (ok.get()) {
                    ok.set(_alleTabellenVew.loescheTabellenVerwaltung(_tabellenVewName));
                }
            });

            if (!ok.get()) {
                MessageDialog.openError(getShell(), "Fehler beim Löschen", String.format("%s%n%n%s",
                        "Es ist ein Fehler beim Umbenennen der Tabellenverwaltung aufgetreten. ", "Details siehe unten im Meldungsfenster."));
            }
        }
    }
}

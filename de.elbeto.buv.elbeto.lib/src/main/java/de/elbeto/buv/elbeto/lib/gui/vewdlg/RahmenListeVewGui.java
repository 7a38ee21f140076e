/*
 * Provides an abstract SWT panel for managing a list of named elements: a regex-filtered list on
 * the left, an editing area on the right filled by a subclass, and buttons below for new, copy,
 * rename and delete plus reset, apply, OK and cancel. Subclasses supply the names through
 * getInputListe and carry out every storage operation, while this class runs the dialogs, list
 * refreshes and selection handling. Nothing is built until a subclass calls zeigeGui, which
 * creates the widgets, connects the viewer to its data and then selects the first element. Most
 * selection paths end in selektionGeaendert, which enables or disables the buttons, shows or hides
 * the editing area and tells the subclass the new selection. Before the list selection moves or
 * the list is rebuilt, unsaved edits reported by sindGuiDatenDesElementsGeaendert are offered for
 * saving via speichereElement.
 */
package de.elbeto.buv.elbeto.lib.gui.vewdlg;

import de.elbeto.buv.elbeto.lib.gui.GuiFunktionen;

import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public abstract class RahmenListeVewGui
   extends Composite
{
   /**
    * Action codes for erstelleNeuesElement, where they choose the dialog title, the prefilled name
    * and which abstract operation runs after the name is entered.
    */
   private static final int AKTION_NEU = 1;
   private static final int AKTION_KOPIEREN = 2;
   private static final int AKTION_UMBENENNEN = 3;

   /**
    * View ID that OK and Abbruch pass to GuiFunktionen.schliesseSicht to close the surrounding
    * view.
    */
   private final String _viewID;

   // GUI-Variablen
   private Composite _compElement;
   private Text _txtFilter;
   private ListViewer _listViewer;
   private Button _btnLoeschen;
   private Button _btnNeu;
   private Button _btnKopieren;
   private Button _btnUmbenennen;
   private Button _btnZuruecksetzen;
   private Button _btnUebernehmen;
   private Button _btnOk;
   private Button _btnAbbruch;

   /**
    * Stores only the view ID; widgets are created later in zeigeGui, so the button and viewer
    * getters return null before that call.
    */
   public RahmenListeVewGui(Composite parent, String viewID)
   {
      super(parent, SWT.NONE);

      _viewID = viewID;
   }

   /**
    * Asks only when the subclass reports unsaved edits; answering no leaves them unsaved and the
    * caller carries on.
    */
   private void abfrageDatenSpeichern()
   {
      if (sindGuiDatenDesElementsGeaendert())
      {
         if (MessageDialog.openQuestion(
            getShell(),
            "Speichern des Elements bestätigen",
            String.format("Das selektierte Element wurde geändert!"
               + "%n%nSollen die Änderungen gespeichert werden?")))
         {
            speichereElement();
         }
      }
   }

   private void btnAbbruchSelektiert()
   {
      GuiFunktionen.schliesseSicht(_viewID);
   }

   private void btnKopierenSelektiert()
   {
      erstelleNeuesElement(AKTION_KOPIEREN);
   }

   /**
    * An empty string from getElementSelektiert means nothing is selected, so the user gets a
    * notice instead of a confirmation.
    */
   private void btnLoeschenSelektiert()
   {
      String elementSelektiert = getElementSelektiert();

      if (elementSelektiert.isEmpty())
      {
         MessageDialog.openInformation(getShell(), "Information",
            "Es ist kein Element zum Löschen selektiert.");
      }
      else
      {
         if (MessageDialog.openQuestion(
            getShell(),
            "Löschen des Elements bestätigen",
            String.format("Möchten Sie das Element <%s> löschen?",
               elementSelektiert)))
         {
            // loescheElement takes no name, so it runs while the list selection still points at
            // the element to delete, before the list is reloaded.
            loescheElement();

            // Reloads the names so the deleted one disappears; selecting an empty name then leaves
            // no entry selected, which disables copy, rename and delete and hides the editing
            // area.
            setzeInput();
            // Element wurde gelöscht -> Selektion zurücksetzen
            selektiereElement("");
         }
      }
   }

   private void btnNeuSelektiert()
   {
      erstelleNeuesElement(AKTION_NEU);
   }

   /**
    * OK saves pending edits without asking, then closes the view the same way Abbruch does.
    */
   private void btnOkSelektiert()
   {
      if (sindGuiDatenDesElementsGeaendert())
      {
         speichereElement();
      }

      btnAbbruchSelektiert();
   }

   private void btnUebernehmenSelektiert()
   {
      if (sindGuiDatenDesElementsGeaendert())
      {
         speichereElement();
         // Re-runs the selection handling for the same element so the subclass rebuilds the
         // editing area from the data it has just saved.
         selektionGeaendert();
      }
   }

   private void btnUmbenennenSelektiert()
   {
      erstelleNeuesElement(AKTION_UMBENENNEN);
   }

   /**
    * Reset does not save; it just re-runs the selection handling for the current element so the
    * subclass reloads its editing area.
    */
   private void btnZuruecksetzenSelektiert()
   {
      selektionGeaendert();
   }

   /**
    * Called with a name the input dialog has already checked to be non-empty and not in
    * getInputListe; the list is reloaded afterwards.
    */
   protected abstract void erstelleElement(String elementName);

   /**
    * Shared flow for new, copy and rename: check the selection, offer to save edits, ask for a
    * name, call the matching abstract operation, then reload and select the new name. Example:
    * with "A" selected, copy shows "Kopieren des Elements <A>" prefilled with "A"; the validator
    * rejects "A" because it already exists, the user types "B", kopiereElement("B") runs and "B"
    * ends up selected.
    */
   private void erstelleNeuesElement(int aktion)
   {
      String elementSelektiert = getElementSelektiert();

      String message;
      String nameNeu;

      switch (aktion)
      {
         case AKTION_NEU:
         {
            message = "Erstellen eines neuen Elements";
            nameNeu = "";
            break;
         }
         case AKTION_KOPIEREN:
         {
            // Copy and rename need a source element, so the method returns before any dialog
            // opens.
            if (elementSelektiert.isEmpty())
            {
               MessageDialog.openInformation(getShell(), "Information",
                  "Es ist kein Element zum Kopieren selektiert.");
               return;
            }
            message = String.format("Kopieren des Elements <%s>",
               elementSelektiert);
            nameNeu = elementSelektiert;
            break;
         }
         case AKTION_UMBENENNEN:
         {
            if (elementSelektiert.isEmpty())
            {
               MessageDialog.openInformation(getShell(), "Information",
                  "Es ist kein Element zum Umbenennen selektiert.");
               return;
            }
            message = String.format("Umbenennen des Elements <%s>",
               elementSelektiert);
            nameNeu = elementSelektiert;
            break;
         }
         // No defined constant reaches this branch; returning here also lets Java treat message
         // and nameNeu as definitely assigned after the switch.
         default:
         {
            MessageDialog.openInformation(getShell(), "Information",
               "Unbekannte Aktion ausgewählt!");
            return;
         }
      }

      // Änderungen am selektierten Element speichern ...
      abfrageDatenSpeichern();

      // Eingabe des Namens für das neue Element
      InputDialog inputDialog = new InputDialog(
         getShell(),
         message,
         "Elementname: ",
         nameNeu,
         (String s) -> {
            // JFace runs this validator as the user types; a non-null result is shown as an error
            // and disables the OK button.
            if (s.isEmpty())
            {
               return "Der Name des Elements darf nicht leer sein!";
            }
            // Checks against the full name list, not the filtered view, so names hidden by the
            // filter still count as taken; the check is case-sensitive, and renaming to the
            // unchanged name is rejected too.
            if (getInputListe().contains(s))
            {
               return "Der Name existiert schon!";
            }
            return null;
         });
      // Dialog anzeigen und Eingabe da Namens abfragen
      if (inputDialog.open() == Window.OK)
      {
         // Only reached after OK, so the value has passed the validator.
         String elementNeu = inputDialog.getValue();

         switch (aktion)
         {
            case AKTION_NEU:
            {
               erstelleElement(elementNeu);
               break;
            }
            case AKTION_KOPIEREN:
            {
               kopiereElement(elementNeu);
               break;
            }
            case AKTION_UMBENENNEN:
            {
               umbenenneElement(elementNeu);
               break;
            }
         }

         // Reloads the list so the new name is in it, then selects it; selektiereElement also
         // updates the buttons and the editing area.
         setzeInput();
         // das neue Element selektieren
         selektiereElement(elementNeu);
      }
   }

   /**
    * The protected button and viewer getters let subclasses change these widgets; they return null
    * until zeigeGui has run.
    */
   protected Button getBtnAbbruch()
   {
      return _btnAbbruch;
   }

   protected Button getBtnKopieren()
   {
      return _btnKopieren;
   }

   protected Button getBtnLoeschen()
   {
      return _btnLoeschen;
   }

   protected Button getBtnNeu()
   {
      return _btnNeu;
   }

   protected Button getBtnOk()
   {
      return _btnOk;
   }

   protected Button getBtnUebernehmen()
   {
      return _btnUebernehmen;
   }

   protected Button getBtnUmbenennen()
   {
      return _btnUmbenennen;
   }

   protected Button getBtnZuruecksetzen()
   {
      return _btnZuruecksetzen;
   }

   /**
    * Returns the first selected entry's text. On an empty selection getFirstElement returns null
    * and toString throws, so the catch turns that case, and any other failure, into the empty
    * string callers treat as no selection.
    */
   private String getElementSelektiert()
   {
      String elementSelektiert;
      // Daten zum selektierten Element ermitteln ...
      try
      {
         elementSelektiert = ((StructuredSelection) _listViewer
            .getSelection()).getFirstElement()
            .toString();
      }
      catch (Exception e)
      {
         elementSelektiert = "";
      }

      return elementSelektiert;
   }

   /**
    * Used both as the viewer input and as the set of names that new names must not repeat.
    */
   protected abstract List<String> getInputListe();

   protected ListViewer getListViewer()
   {
      return _listViewer;
   }

   protected Text getTxtFilter()
   {
      return _txtFilter;
   }

   /**
    * Builds a horizontal sash with the filter and list on the left and the element area on the
    * right, with a two-part button row below.
    */
   private void initGui()
   {
      // vertikaler Sash ...
      setLayout(new GridLayout(1, false));

      SashForm sashForm = new SashForm(this, SWT.BORDER);
      sashForm.setLayoutData(
         new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

      Composite compListe = new Composite(sashForm, SWT.NONE);
      compListe.setLayout(new GridLayout(1, false));

      _txtFilter = new Text(compListe, SWT.BORDER);
      _txtFilter.setLayoutData(
         new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

      // Each edit to the filter text refilters the list at once.
      _txtFilter.addModifyListener(e -> txtFilterModifiziert());

      _txtFilter.addKeyListener(new KeyAdapter()
      {
         @Override
         public void keyPressed(KeyEvent e)
         {
            txtFilterKeyPressed(e);
         }
      });

      _listViewer = new ListViewer(compListe,
         SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
      org.eclipse.swt.widgets.List list = _listViewer.getList();
      list.setLayoutData(
         new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

      list.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            listViewerSelektiert();
         }
      });

      Composite compElementAll = new Composite(sashForm, SWT.NONE);
      GridLayout gl_compElementAll = new GridLayout(1, false);
      gl_compElementAll.marginWidth = 0;
      gl_compElementAll.marginHeight = 0;
      compElementAll.setLayout(gl_compElementAll);
      // Composite für rechten Teil einrichten ...
      _compElement = new Composite(compElementAll, SWT.NONE);
      GridLayout gl_compElement = new GridLayout(1, false);
      gl_compElement.marginWidth = 0;
      gl_compElement.marginHeight = 0;
      _compElement.setLayout(gl_compElement);
      _compElement.setLayoutData(
         new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

      // Weights 2:5 give the list about 2/7 of the width and the editing area about 5/7.
      sashForm.setWeights(new int [] { 2, 5 });

      // "Buttons" (unterhalb des Sash)
      Composite compButtonsAll = new Composite(this, SWT.NONE);
      compButtonsAll.setLayoutData(
         new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
      // Two columns: list actions on the left, and dialog actions pushed to the right edge by
      // SWT.RIGHT together with horizontal grab.
      GridLayout gl_compButtonsAll = new GridLayout(2, false);
      gl_compButtonsAll.marginWidth = 0;
      gl_compButtonsAll.marginHeight = 0;
      compButtonsAll.setLayout(gl_compButtonsAll);

      Composite compButtonsListe = new Composite(compButtonsAll, SWT.NONE);
      // Four equal-width columns give the four list buttons the same width.
      GridLayout gl_compButtonsListe = new GridLayout(4, true);
      gl_compButtonsListe.marginWidth = 0;
      gl_compButtonsListe.marginHeight = 0;
      compButtonsListe.setLayout(gl_compButtonsListe);

      _btnNeu = new Button(compButtonsListe, SWT.NONE);
      _btnNeu.setLayoutData(
         new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
      _btnNeu.setText("Neu");
      _btnNeu.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            btnNeuSelektiert();
         }
      });

      _btnKopieren = new Button(compButtonsListe, SWT.NONE);
      _btnKopieren.setLayoutData(
         new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
      _btnKopieren.setText("Kopieren");
      _btnKopieren.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            btnKopierenSelektiert();
         }
      });

      _btnUmbenennen = new Button(compButtonsListe, SWT.NONE);
      _btnUmbenennen.setLayoutData(
         new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
      _btnUmbenennen.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            btnUmbenennenSelektiert();
         }
      });
      _btnUmbenennen.setText("Umbenennen");

      _btnLoeschen = new Button(compButtonsListe, SWT.NONE);
      _btnLoeschen.setLayoutData(
         new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
      _btnLoeschen.setText("Löschen");
      _btnLoeschen.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            btnLoeschenSelektiert();
         }
      });

      // "Buttons" rechts (unterhalb des Sash)
      Composite compButtons = new Composite(compButtonsAll, SWT.NONE);
      compButtons.setLayoutData(
         new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
      GridLayout gl_compButtons = new GridLayout(4, true);
      gl_compButtons.marginHeight = 0;
      gl_compButtons.marginWidth = 0;
      compButtons.setLayout(gl_compButtons);

      _btnZuruecksetzen = new Button(compButtons, SWT.NONE);
      _btnZuruecksetzen.setText("Zurücksetzen");
      _btnZuruecksetzen.setLayoutData(
         new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
      _btnZuruecksetzen.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            btnZuruecksetzenSelektiert();
         }
      });

      _btnUebernehmen = new Button(compButtons, SWT.NONE);
      _btnUebernehmen.setText("Übernehmen");
      _btnUebernehmen.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            btnUebernehmenSelektiert();
         }
      });
      _btnUebernehmen.setLayoutData(
         new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

      _btnOk = new Button(compButtons, SWT.NONE);
      _btnOk.setText("OK");
      _btnOk.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            btnOkSelektiert();
         }
      });
      _btnOk.setLayoutData(
         new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

      _btnAbbruch = new Button(compButtons, SWT.NONE);
      _btnAbbruch.setText("Abbruch");
      _btnAbbruch.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            btnAbbruchSelektiert();
         }
      });
      _btnAbbruch.setLayoutData(
         new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
   }

   /**
    * Must run after initGui, because it uses _listViewer, _txtFilter and _compElement.
    */
   private void initGuiDaten()
   {
      _listViewer.setContentProvider(new ArrayContentProvider());
      _listViewer.setLabelProvider(new LabelProvider());
      // Filter hinzufügen
      _listViewer.addFilter(new ViewerFilter()
      {
         @Override
         public boolean select(Viewer viewer, Object parentElement,
            Object element)
         {
            // An empty or blank filter shows every element.
            if (_txtFilter == null
               || _txtFilter.getText().trim().isEmpty())
            {
               return true;
            }
            // mögliche Regex-Pattern wie '[zx]' oder '(Ab)+hl'
            // Groß/Kleinschreibung nicht berücksichtigen...
            try
            {
               // The trimmed filter text is used as a regex wrapped in ".*…*" and matched without
               // regard to case. Example: "ab" matches "xAbc", and "[zx]" matches any name
               // containing z or x.
               Pattern pattern = Pattern.compile(
                  String.format(".*%s.*", _txtFilter.getText().trim()),
                  Pattern.CASE_INSENSITIVE);

               return pattern.matcher(element.toString()).matches();
            }
            catch (Exception e)
            {
               // An unfinished pattern such as "(" makes Pattern.compile throw; the element is
               // then shown rather than hidden.
               e.printStackTrace();
               return true;
            }
         }
      });

      setzeInput();

      // The subclass builds its editor after the list is filled, inside the area that
      // selektionGeaendert shows and hides.
      initGuiFuerElement(_compElement);
   }

   protected abstract void initGuiFuerElement(Composite compElement);

   protected abstract void kopiereElement(String elementNeu);

   /**
    * By the time this listener runs, the viewer already has the new selection; edits are offered
    * for saving before selektionGeaendert loads the new element.
    */
   private void listViewerSelektiert()
   {
      abfrageDatenSpeichern();
      selektionGeaendert();
   }

   protected abstract void loescheElement();

   /**
    * Passing true scrolls the selected entry into view; a name not in the list leaves no entry
    * selected, and selektionGeaendert still runs so the buttons and editing area match.
    */
   private void selektiereElement(String element)
   {
      StructuredSelection selection = new StructuredSelection(element);
      _listViewer.setSelection(selection, true);
      selektionGeaendert();
   }

   /**
    * Copy, rename and delete plus the editing area are available only while an element is
    * selected; the subclass is then told the new name, or an empty string.
    */
   private void selektionGeaendert()
   {
      String elementSelektiert = getElementSelektiert();

      // Buttons aktivieren/deaktivieren
      getBtnKopieren().setEnabled(!elementSelektiert.isEmpty());
      getBtnUmbenennen().setEnabled(!elementSelektiert.isEmpty());
      getBtnLoeschen().setEnabled(!elementSelektiert.isEmpty());
      // Element-Composite ein- bzw. ausblenden
      _compElement.setVisible(!elementSelektiert.isEmpty());

      // GUI für das jeweilige Element einrichten ...
      selektionInDerListeGeaendert(elementSelektiert);
   }

   protected abstract void selektionInDerListeGeaendert(
      String elementSelektiert);

   /**
    * ArrayContentProvider takes the returned List directly, and the viewer filter is applied to
    * it.
    */
   private void setzeInput()
   {
      _listViewer.setInput(getInputListe());
   }

   protected abstract boolean sindGuiDatenDesElementsGeaendert();

   protected abstract void speichereElement();

   /**
    * Escape clears the filter; setText fires the modify listener, which refilters the list.
    */
   private void txtFilterKeyPressed(KeyEvent e)
   {
      int keyCode = e.keyCode;

      if (keyCode == SWT.ESC)
      {
         // Textfeld leeren
         _txtFilter.setText("");
      }
   }

   private void txtFilterModifiziert()
   {
      // Guards against running before the list viewer exists.
      if (_listViewer != null)
      {
         _listViewer.refresh();

         // falls das selektierte Element vom Filter ausgeblendet wird ...
         String elementSelektiert = getElementSelektiert();

         // After refiltering, an empty selection means the filter hid the selected element, so
         // edits are offered for saving and the panel switches to its no-selection state; if the
         // selection survives, nothing more happens.
         if (elementSelektiert.isEmpty())
         {
            abfrageDatenSpeichern();
            selektionGeaendert();
         }
      }
   }

   protected abstract void umbenenneElement(String elementNeu);

   /**
    * Shows the panel with no element selected at the start.
    */
   protected void zeigeGui()
   {
      zeigeGui("");
   }

   /**
    * Call once, from the subclass, to build the panel: widgets first, then viewer data and the
    * element editor, then the first selection.
    */
   protected void zeigeGui(String elementSelektiert)
   {
      initGui();
      initGuiDaten();

      // optional: initiales selektieren des Elements
      selektiereElement(elementSelektiert);
   }
}

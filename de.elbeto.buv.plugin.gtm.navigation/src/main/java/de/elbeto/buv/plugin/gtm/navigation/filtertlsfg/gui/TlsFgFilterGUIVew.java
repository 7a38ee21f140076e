package de.elbeto.buv.plugin.gtm.navigation.filtertlsfg.gui;

import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.navigation.filtertlsfg.AlleTlsFgFilter;
import de.elbeto.buv.plugin.gtm.navigation.filtertlsfg.TlsFgFilter;
import de.elbeto.buv.plugin.gtm.navigation.filtertlsfg.TlsFgObjekteVew;
import de.elbeto.buv.plugin.gtm.navigation.lib.AuswahlDialogGUI;
import de.elbeto.buv.plugin.gtm.navigation.lib.AuswahlSystemObjekt;
import de.elbeto.buv.plugin.gtm.navigation.lib.IAuswahlObjekt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * View fuer TLS-FG-Filter-GUI
 * 
 * 
 */
class TlsFgFilterGUIVew
{
	// =======
	// Exemplar-Attribute
	// =======
	/** Alle definierten Filter */
	private AlleTlsFgFilter _alleFilter;
	/** GUI */
	private TlsFgFilterGUI _gui;


	// ###################################################### Konstruktoren ########################################################


	/**
	 * Standardkonstruktor
	 * 
	 * @param gui die GUI
	 */
	TlsFgFilterGUIVew(TlsFgFilterGUI gui)
	{
		// Every instance works on the shared singleton, so edits made here are seen by every
		// caller of getInstanz.
		_alleFilter = AlleTlsFgFilter.getInstanz();
		_gui = gui;
	}


	// ########################################### Öffentliche Methoden und Funktionen ###########################################


	// =======
	// Methoden
	// =======

	/**
	 * Fragt den Filternamen ab, der fuer den neuen Filter verwendet werden sollte
	 * 
	 * @param name der bisherige Name des Filters (nur falls der neue Filtername umbenannt wird)
	 * @return der neue Filtername oder <code>null</code>, wenn der Benutzer die Aktion abgebrochen hat
	 */
	private String abfragenFilterNamen(final String name)
	{
		// Eingabedialog
		InputDialog dialog = new InputDialog(
			_gui.getShell(),
			"Filtername",
			"Hier neuen Filternamen eingeben",
			name,
			new IInputValidator()
			{

				/**
				 * @see org.eclipse.jface.dialogs.IInputValidator#isValid(java.lang.String)
				 */
				@Override
				public String isValid(String newText)
				{
					// Name gefuellt?
					if(newText.isEmpty())
					{
						// Fehler
						return "Filtername darf nicht leer sein";
					}
					// Name korrekt?
					else if(newText.equals(AlleTlsFgFilter.KEIN_FILTER))
					{
						// Fehler
						return "Filtername ist nicht korrekt";
					}
					// Name doppelt?
					else if(
						!newText.equals(name)
							&& _alleFilter.getFilterNamenListe().contains(newText))
					{
						// The filter's own current name is not counted as a duplicate, so a rename
						// may keep it. InputDialog keeps OK disabled while a message is returned,
						// and null means the text is valid.
						return "Doppelter Filtername";
					}
					// OK
					return null;
				}
			});
		// Dialogabfrage
		if(dialog.open() == Window.OK)
		{
			// The value is already validated: non-empty, not KEIN_FILTER, and not the name of
			// another filter.
			return dialog.getValue();
		}
		return null;
	}


	/**
	 * Behandelt die Selektion des "Einfuegen"-Buttons
	 */
	private void btnEinfuegenSelektiert()
	{
		// Name des neuen Filter bestimmen
		String name = abfragenFilterNamen("Filtername");
		// null means the user cancelled, so nothing changes and nothing is saved.
		if(name != null && _alleFilter.getFilterNamenListe().contains(name))
		{
			// Fehler
			MessageDialog.openError(_gui.getShell(), "Filtername", "Doppelter Filtername");
		}
		else if(name != null)
		{
			// Filter hinzufuegen
			_alleFilter.addFilter(new TlsFgFilter(name, new HashSet<String>()));
			// Alles speichern
			_alleFilter.speichereAlleFilter();
			// GUI-Daten aktualisieren
			initialisiereGui();
		}
	}


	/**
	 * Behandelt die Selektion des Funktionsgruppen-Auswahl-Buttons
	 * 
	 * @param name der Name des Filters
	 */
	private void btnFgAuswahlSelektiert(final String name)
	{
		// The name comes from rows built from the map, so the filter is expected to exist.
		TlsFgFilter filter = _alleFilter.getFilterObjekt(name);
		// Vorselektierte Obejekte ermitteln
		List<IAuswahlObjekt> listeObjekteVorselektiert = new ArrayList<IAuswahlObjekt>();
		for(String deTypPid : filter.getSetDeTypPid())
		{
			// PIDs unknown to TlsFgObjekteVew are logged and left out of the preselection. The set
			// is rebuilt from the dialog result below, so pressing OK drops them from the filter.
			IAuswahlObjekt auswahlObjekt = TlsFgObjekteVew.getInstanz().getAuswahlObjekt(deTypPid);
			if(auswahlObjekt != null)
			{
				listeObjekteVorselektiert.add(auswahlObjekt);
			}
			else
			{
				// Fehler
				Log.zeige(Log.erzeugeMeldung(
					Log.WARNUNG,
					"de.elbeto.buv.plugin.gtm.navigation", //$NON-NLS-1$
					String.format(
						"Folgender DE-Typ ist für den TLS-FG-Filter nicht definiert: <%s>.", //$NON-NLS-1$
						deTypPid)));
			}
		}
		// Dialog anzeigen
		AuswahlDialogGUI dialog = new AuswahlDialogGUI(
			_gui.getShell(),
			"Auswahl der Funktionsgruppen",
			TlsFgObjekteVew.getInstanz().getListeAuswahlObjekte(),
			listeObjekteVorselektiert);
		// OK-Button?
		if(dialog.open() == Window.OK)
		{
			// DE-Typen setzen
			listeObjekteVorselektiert.clear();
			// alle selektierten Objekte
			listeObjekteVorselektiert.addAll(dialog.getSetObjekteAusgewaehlt());
			// DE-Typen im Filter neu setzen
			filter.getSetDeTypPid().clear();
			// The set is refilled in place. All offered objects are AuswahlSystemObjekt, which the
			// cast relies on, and duplicate PIDs collapse in the set.
			for(IAuswahlObjekt o : listeObjekteVorselektiert)
			{
				filter.getSetDeTypPid().add(
					((AuswahlSystemObjekt)o).getSystemObjekt().getPid());
			}
			// Alles speichern
			_alleFilter.speichereAlleFilter();
			// GUI-Daten aktualisieren
			initialisiereGui();
		}
	}


	/**
	 * Behandelt die Selektion des Loeschen-Buttons
	 * 
	 * @param name der Name des Filters
	 */
	private void btnLoeschenSelektiert(final String name)
	{
		// Abfrage
		if(MessageDialog.openConfirm(
			_gui.getShell(),
			"Bestätigung", //$NON-NLS-1$
			String.format(
				"Soll der TLS-FG-Filter <%s> gelöscht werden?",
				name)))
		{
			// Filter loeschen
			_alleFilter.loescheFilter(name);
			// Alles speichern
			_alleFilter.speichereAlleFilter();
			// GUI-Daten aktualisieren
			initialisiereGui();
		}
	}


	/**
	 * Initialisiert die Gui
	 */
	protected void initialisiereGui()
	{
		// alle Kinder des Filter-Composites entfernen
		for(Control guiElement : _gui.getCompFilter().getChildren())
		{
			// Old rows must be disposed first, or every refresh would append another full set of
			// rows.
			guiElement.dispose();
		}
		// alle gespeichereten Filter, alphabetisch sortiert
		List<String> listeFilter = _alleFilter.getFilterNamenListe();
		// The four controls per filter fill exactly one row of the four-column grid.
		for(final String name : listeFilter)
		{
			// Filter
			TlsFgFilter filter = _alleFilter.getFilterObjekt(name);
			// Name des Filters
			Label txtName = new Label(_gui.getCompFilter(), SWT.BORDER);
			txtName.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false, 1, 1));
			// The spaces pad the name inside its border.
			txtName.setText(String.format("  %s  ", name)); //$NON-NLS-1$
			txtName.setToolTipText("Mausdoppelklick für die Namenskorrektur"); //$NON-NLS-1$
			txtName.addMouseListener(new MouseAdapter()
			{

				public void mouseDoubleClick(MouseEvent e)
				{
					// Each listener captures its own row's name. Every change rebuilds all rows,
					// so no listener keeps a stale name after a rename.
					txtNameDoppelKlick(name);
				}
			});
			// Anzahl der Funktionsgruppen
			Label lbAnzahl = new Label(_gui.getCompFilter(), SWT.BORDER);
			lbAnzahl.setLayoutData(
				new GridData(GridData.FILL, GridData.FILL, false, false, 1, 1));
			// "%4d" pads the count to four characters, e.g. 3 becomes "   3", so the labels line
			// up.
			lbAnzahl.setText(
				String.format(
					"%4d  Funktionsgruppe(n)  ", //$NON-NLS-1$
					filter.getSetDeTypPid().size()));
			lbAnzahl.setToolTipText("Mausdoppelklick für die Auswahl der Funktionsgruppen"); //$NON-NLS-1$
			lbAnzahl.addMouseListener(new MouseAdapter()
			{

				public void mouseDoubleClick(MouseEvent e)
				{
					btnFgAuswahlSelektiert(name);
				}
			});
			// Button "Auswahl der Funktionsgruppen"
			Button btnFgAuswahl = new Button(_gui.getCompFilter(), SWT.NONE);
			btnFgAuswahl.setImage(KonstantenGTMGUIResource.ICON_LIST);
			btnFgAuswahl.setToolTipText("Öffnet den Dialog für die Auswahl der Funktionsgruppen"); //$NON-NLS-1$
			btnFgAuswahl.addSelectionListener(new SelectionAdapter()
			{

				@Override
				public void widgetSelected(SelectionEvent e)
				{
					btnFgAuswahlSelektiert(name);
				}
			});
			// Button "Loeschen"
			Button btnLoeschen = new Button(_gui.getCompFilter(), SWT.NONE);
			btnLoeschen.setImage(KonstantenGTMGUIResource.ICON_DELETE);
			btnLoeschen.setToolTipText("Löscht den Filter"); //$NON-NLS-1$
			btnLoeschen.addSelectionListener(new SelectionAdapter()
			{

				@Override
				public void widgetSelected(SelectionEvent e)
				{
					btnLoeschenSelektiert(name);
				}
			});
		}
		// Button fuer Einfuegen eines neuen Filters
		Button btnEinfuegen = new Button(_gui.getCompFilter(), SWT.NONE);
		// Added after all rows, this button always starts a new row in the first column. The
		// vertical indent of 40 sets it apart from the filters.
		GridData gd_btnEinfuegen = new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1);
		gd_btnEinfuegen.verticalIndent = 40;
		btnEinfuegen.setLayoutData(gd_btnEinfuegen);
		btnEinfuegen.setText("Neuen Filter einfügen..."); //$NON-NLS-1$
		btnEinfuegen.addSelectionListener(new SelectionAdapter()
		{

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				btnEinfuegenSelektiert();
			}
		});
		// GUI-Teilelemente neu einordnen
		_gui.getCompFilter().layout();
		// Minimale Groesse der Scroll-GUI setzen
		_gui.getScompAllgemein().setMinSize(
			_gui.getCompAllgemein().computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}


	/**
	 * Routine fuer die Behandlung des Doppelkicks auf dem Namen
	 * 
	 * @param name der bestehende Name
	 */
	private void txtNameDoppelKlick(final String name)
	{
		// Neuen Namen des Filters abfragen
		String nameNeu = abfragenFilterNamen(name);
		// Cancelling or keeping the same name does nothing. The map is keyed by name, so a rename
		// removes the old key and adds a new filter under the new one, reusing the same DE-type
		// set. The validator rejected other filters' names, so the add overwrites nothing.
		if(nameNeu != null && !nameNeu.equals(name))
		{
			// bestehender Filter
			TlsFgFilter filter = _alleFilter.getFilterObjekt(name);
			// neuer Filter
			TlsFgFilter filterNeu = new TlsFgFilter(nameNeu, filter.getSetDeTypPid());
			// bestehenden Filter entfernen
			_alleFilter.loescheFilter(name);
			// neuen Filter hinzufuegen
			_alleFilter.addFilter(filterNeu);
			// Alles speichern
			_alleFilter.speichereAlleFilter();
			// GUI-Daten aktualisieren
			initialisiereGui();
		}
	}
}

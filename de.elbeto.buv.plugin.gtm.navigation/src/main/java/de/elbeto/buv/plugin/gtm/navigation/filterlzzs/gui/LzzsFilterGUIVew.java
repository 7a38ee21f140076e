/*
 * Fills and drives the filter panel: for each filter name from the shared AlleLzzsFilter registry
 * it builds a row whose listeners rename the filter, reselect its stations or delete it, followed
 * by a button to add a new filter. Every change runs in the same order: update the registry, save
 * all filters, then rebuild the whole filter composite with initialisiereGui. Names come from an
 * input dialog whose validator rejects empty, reserved and duplicate names, and stations are
 * chosen in LzzsAuswahlDialogGUI with the filter's current stations preselected.
 */
package de.elbeto.buv.plugin.gtm.navigation.filterlzzs.gui;

import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.gtm.datvew.lib.DatenVewLzzs;
import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;
import de.elbeto.buv.plugin.gtm.navigation.filterlzzs.AlleLzzsFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterlzzs.LzzsFilter;
import de.elbeto.buv.plugin.gtm.navigation.lib.LzzsAuswahlDialogGUI;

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

class LzzsFilterGUIVew
{
	/**
	 * Shared with every other user of the registry, so changes made here are visible to them even
	 * before saving.
	 */
	private AlleLzzsFilter _alleFilter = AlleLzzsFilter.getInstanz();

	private LzzsFilterGUI _gui;

	// ----------------------------------------------------------------------

	LzzsFilterGUIVew(LzzsFilterGUI gui)
	{
		_gui = gui;
	}

	// ----------------------------------------------------------------------

	/**
	 * Liefert null, wenn kein Name vergeben wurde.
	 */
	private String abfragenFilterNamen(final String name)
	{
		// The validator runs on each edit and keeps OK disabled while it returns a message.
		InputDialog dialog =
			new InputDialog(
				_gui.getShell(), "Filtername",
				"Hier neuen Filternamen eingeben",
				name, new IInputValidator()
				{

					@Override
					public String isValid(String newText)
					{
						if (newText.isEmpty())
						{
							return "Filtername darf nicht leer sein";
						}
						else if (newText.equals(AlleLzzsFilter.KEIN_FILTER))
						{
							return "Filtername ist nicht korrekt";
						}
						// The starting name is exempt from the duplicate check, so an unchanged
						// rename is accepted; the caller then sees an equal name and does nothing.
						if (!newText.equals(name)
							&& _alleFilter.getFilterNamenListe().contains(newText))
						{
							return "Doppelter Filtername";
						}
						return null;
					}

				});
		if (dialog.open() == Window.OK)
		{
			return dialog.getValue();
		}
		return null;
	}

	// ----------------------------------------------------------------------

	private void btnEinfuegenSelektiert()
	{
		String name = abfragenFilterNamen("Filtername");
		// The validator accepts the unchanged default text even when a filter named "Filtername"
		// exists, so this second check stops that filter from being replaced by an empty one.
		if (name != null && !_alleFilter.getFilterNamenListe().contains(name))
		{
			_alleFilter.addFilter(new LzzsFilter(name, new HashSet<String>()));
			_alleFilter.speichereAlleFilter();
			initialisiereGui();
		}
	}

	// ----------------------------------------------------------------------

	/**
	 * Loescht den LZZS-Filter mit dem gegebenen Namen nach der Bestaetigung durch den
	 * Benutzer.
	 */
	private void btnLoeschenSelektiert(final String name)
	{
		if (MessageDialog.openConfirm(
			_gui.getShell(),
			"Bestätigung",
			String.format(
				"Soll der LZZS-Filter <%s> gelöscht werden?",
				name)))
		{
			_alleFilter.loescheFilter(name);
			_alleFilter.speichereAlleFilter();
			initialisiereGui();
		}
	}

	// ----------------------------------------------------------------------

	/**
	 * Oeffnet den Auswahldialog und uebernimmt die ausgewaehlten Langzeitzaehlstellen in
	 * den Filter mit dem gegebenen Namen.
	 */
	private void btnLzzsAuswahlSelektiert(final String name)
	{
		LzzsFilter filter = _alleFilter.getFilterObjekt(name);
		List<ZaehlStelle> listeLzzsVorselektiert = new ArrayList<ZaehlStelle>();

		// Only stations currently known to DatenVewLzzs can be preselected; stored PIDs that match
		// none of them are not shown.
		for (ZaehlStelle lzzs : DatenVewLzzs.getInstanz().getListeZaehlStellen())
		{
			if (filter.passtLzzs(lzzs))
			{
				listeLzzsVorselektiert.add(lzzs);
			}
		}

		LzzsAuswahlDialogGUI dialog =
			new LzzsAuswahlDialogGUI(
				_gui.getShell(),
				LzzsAuswahlDialogGUI.LZZS_AUSWAHL.ALLE,
				listeLzzsVorselektiert,
				AlleLzzsFilter.KEIN_FILTER);

		if (dialog.open() == Window.OK)
		{
			// Reuses the list to hold the dialog's result.
			listeLzzsVorselektiert.clear();
			listeLzzsVorselektiert.addAll(dialog.getSetLzzsAusgewaehlt());

			// Clears the filter's live set so the selection replaces the old stations instead of
			// extending them; PIDs absent from the result, including those of unknown stations,
			// are dropped.
			filter.getSetLzzsPid().clear();
			for (ZaehlStelle lzzs : listeLzzsVorselektiert)
			{
				filter.einfuegenLzzs(lzzs);
			}
			_alleFilter.speichereAlleFilter();
			initialisiereGui();
		}
	}

	// ----------------------------------------------------------------------

	protected void initialisiereGui()
	{
		// Disposing all children before rebuilding prevents duplicate rows; rows are recreated in
		// sorted name order.
		for (Control guiElement: _gui.getCompFilter().getChildren())
		{
			guiElement.dispose();
		}

		List<String> listeFilter = _alleFilter.getFilterNamenListe();
		// Each listener captures its row's name, so after a rename the rows must be rebuilt to
		// bind the new name.
		for (final String name: listeFilter)
		{
			LzzsFilter filter = _alleFilter.getFilterObjekt(name);

			final Label txtName = new Label(_gui.getCompFilter(), SWT.BORDER);
			txtName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
			txtName.setText(String.format("  %s  ", name));
			txtName.setToolTipText("Mausdoppelklick für die Namenskorrektur");
			txtName.addMouseListener(
				new MouseAdapter()
				{
					@Override
					public void mouseDoubleClick(MouseEvent e)
					{
						txtNameDoppelKlick(name);
					}
				});

			Label lbAnzahl = new Label(_gui.getCompFilter(), SWT.BORDER);
			lbAnzahl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
			lbAnzahl.setText(
				String.format(
					"%4d  Langzeitzählstelle(n)  ",
					filter.getSetLzzsPid().size()));
			lbAnzahl.setToolTipText("Mausdoppelklick für die Auswahl der Langzeitzählstellen");
			lbAnzahl.addMouseListener(
				new MouseAdapter()
				{
					@Override
					public void mouseDoubleClick(MouseEvent e)
					{

						btnLzzsAuswahlSelektiert(name);
					}
				});

			Button btnLzzsAuswahl = new Button(_gui.getCompFilter(), SWT.NONE);
			btnLzzsAuswahl.setImage(KonstantenGTMGUIResource.ICON_LIST);
			btnLzzsAuswahl.setToolTipText("Öffnet den Dialog für die Auswahl der Langzeitzählstellen");
			btnLzzsAuswahl.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					btnLzzsAuswahlSelektiert(name);
				}
			});

			Button btnLoeschen = new Button(_gui.getCompFilter(), SWT.NONE);
			btnLoeschen.setImage(KonstantenGTMGUIResource.ICON_DELETE);
			btnLoeschen.setToolTipText("Löscht den Filter");
			btnLoeschen.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					btnLoeschenSelektiert(name);
				}
			});
		}

		// Created after all rows, it starts a new line in the four-column grid, in the first
		// column.
		Button btnEinfuegen = new Button(_gui.getCompFilter(), SWT.NONE);
		GridData gd_btnEinfuegen = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_btnEinfuegen.verticalIndent = 40;
		btnEinfuegen.setLayoutData(gd_btnEinfuegen);
		btnEinfuegen.setText("Neuen Filter einfügen...");
		btnEinfuegen.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				btnEinfuegenSelektiert();
			}
		});

		// The new layout and minimum size let the scroll bars follow the changed number of rows.
		_gui.getCompFilter().layout();
		_gui.getScompAllgemein().setMinSize(
			_gui.getCompAllgemein().computeSize(
				SWT.DEFAULT,
				SWT.DEFAULT));
	}

	// ----------------------------------------------------------------------

	private void txtNameDoppelKlick(final String name)
	{
		String nameNeu = abfragenFilterNamen(name);
		if (nameNeu != null && !nameNeu.equals(name))
		{
			LzzsFilter filter = _alleFilter.getFilterObjekt(name);
			// The new filter shares the old filter's PID set instead of copying it.
			LzzsFilter filterNeu = new LzzsFilter(nameNeu, filter.getSetLzzsPid());

			// Removing under the old name and adding under the new one leaves exactly one entry,
			// since the validator has already ensured the new name is unused.
			_alleFilter.loescheFilter(name);
			_alleFilter.addFilter(filterNeu);
			_alleFilter.speichereAlleFilter();
			initialisiereGui();
		}
	}
}

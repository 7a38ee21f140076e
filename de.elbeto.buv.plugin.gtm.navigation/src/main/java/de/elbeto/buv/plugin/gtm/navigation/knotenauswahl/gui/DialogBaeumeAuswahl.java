/*
 * Shows a dialog for choosing trees by name. A checkbox table lists every presentation known to
 * the navigation, sorted, and checks the names found in the passed list. Passed names that are not
 * in that table appear in a text field, one per line. On OK, the checked entries and the non-blank
 * lines of the text field become the new list, which getListeBaeume returns. If the dialog is
 * cancelled, that method returns the unchanged copy of the input.
 */
package de.elbeto.buv.plugin.gtm.navigation.knotenauswahl.gui;

import de.elbeto.buv.plugin.gtm.navigation.gui.lib.DarstellungenVew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog zur Auswahl von Bäumen der in der Navigation geladenen Bäumen.
 */
public class DialogBaeumeAuswahl extends Dialog
{
	/** Die Liste der ausgewählten Bäume. */
	private List<String> _listeBaeume;

	/** Die Liste aller Darstellungen. */
	private final List<String> _listeDarstellungen;

	/** Das Textfeld für weitere Bäume. */
	private Text _txtBaeume;

	/** Der Tabellenviewer der Bäume. */
	private CheckboxTableViewer _tableViewerBaeume;

	/**
	 * Create the dialog.
	 *
	 * @param parentShell
	 *          the parent shell
	 * @param listeBaeume
	 *          die Liste der selektierten Bäume
	 */
	public DialogBaeumeAuswahl(final Shell parentShell, final List<String> listeBaeume)
	{
		super(parentShell);

		// A copy is kept, so the caller's list is not touched and a cancelled dialog leaves the
		// original selection in place.
		_listeBaeume = new ArrayList<>(listeBaeume);
		_listeDarstellungen = Arrays.asList(DarstellungenVew.getInstanz().ermittleAlleDarstellungen());
		// Arrays.asList gives a fixed-size list, which still allows in-place sorting; null means
		// the natural alphabetical order of the strings.
		_listeDarstellungen.sort(null);
	}

	@Override
	protected void configureShell(final Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText("Auswahl der Bäume");
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent)
	{
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Create contents of the dialog.
	 *
	 * @param parent
	 *          the parent composite
	 * @return the control
	 */
	@Override
	protected Control createDialogArea(final Composite parent)
	{
		final Composite compAll = (Composite) super.createDialogArea(parent);
		compAll.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
		compAll.setLayout(new GridLayout(1, false));

		final Label lbListe = new Label(compAll, SWT.NONE);
		lbListe.setText("Liste der in die Navigation geladenen Bäume");

		_tableViewerBaeume = CheckboxTableViewer.newCheckList(compAll, SWT.BORDER | SWT.FULL_SELECTION);
		final Table table = _tableViewerBaeume.getTable();
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		_tableViewerBaeume.setContentProvider(new ArrayContentProvider());

		final Label lbText = new Label(compAll, SWT.NONE);
		lbText.setText("Andere Bäume");

		_txtBaeume = new Text(compAll, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		final GridData gd_txtBaeume = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtBaeume.heightHint = 70;

		_txtBaeume.setLayoutData(gd_txtBaeume);

		// The input must be set before setCheckedElements, since checking only marks elements that
		// are already in the table.
		_tableViewerBaeume.setInput(_listeDarstellungen);

		// Only names present in the table can be checked. For example, a selection of "A" and "X"
		// with presentations "A" and "B" checks "A" and leaves "X" for the text field.
		final List<String> listeDarstellungenSelektiert = _listeDarstellungen.stream() //
			.filter(name -> _listeBaeume.contains(name)) //
			.collect(Collectors.toList());
		_tableViewerBaeume.setCheckedElements(listeDarstellungenSelektiert.toArray());

		// Whatever the table cannot show is kept editable as free text, so no passed name is lost
		// from the dialog.
		final List<String> listeTexte = new ArrayList<>(_listeBaeume);
		listeTexte.removeAll(listeDarstellungenSelektiert);

		final StringBuilder txt = new StringBuilder();
		listeTexte.forEach(name -> txt.append(String.format("%s%n", name)));

		_txtBaeume.setText(txt.toString());

		return compAll;
	}

	@Override
	protected Point getInitialSize()
	{
		return new Point(450, 500);
	}

	/**
	 * Holt die Eigenschaft listeBaeume.
	 *
	 * @return der Wert von listeBaeume
	 */
	public List<String> getListeBaeume()
	{
		return _listeBaeume;
	}

	@Override
	protected void okPressed()
	{
		// The list is rebuilt from the current widget state: checked table entries come first,
		// then the typed names.
		_listeBaeume = new ArrayList<>();

		for (final Object selektiert : _tableViewerBaeume.getCheckedElements())
			_listeBaeume.add(selektiert.toString());

		// Lines are split on the platform line separator, the same one used when filling the
		// field. The outer trim drops empty lines at the start and end, and blank lines in between
		// are skipped below.
		final String[] arTxt = _txtBaeume.getText().trim().split(String.format("%n"));
		for (final String txt : arTxt)
		{
			if (!txt.trim().isEmpty())
				_listeBaeume.add(txt.trim());
		}

		// The parent closes the dialog with the OK code only after _listeBaeume holds the new
		// result.
		super.okPressed();
	}
}

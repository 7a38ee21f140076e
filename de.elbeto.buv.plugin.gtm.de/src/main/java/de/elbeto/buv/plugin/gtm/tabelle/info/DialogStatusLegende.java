/*
 * JFace dialog titled "Legende" that lists statuses in a scrollable three-column grid, grouped by
 * map key in insertion order. In each group the first row shows the group name in column one and
 * later rows leave it blank; columns two and three show the status text and info in the status
 * colours. The initial size comes from _breite and _hoehe, so setSize only takes effect if called
 * before open.
 */
package de.elbeto.buv.plugin.gtm.tabelle.info;

import de.elbeto.buv.plugin.gtm.tabelle.model.Status;

import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DialogStatusLegende extends Dialog
{

	/**
	 * Default initial width in pixels, kept unless setSize is called first.
	 */
	private int _breite = 750;

	private int _hoehe = 500;

	private final LinkedHashMap<String, List<Status>> _mapStatusGruppiert;

	/**
	 * Create the dialog.
	 *
	 * @param parentShell
	 */
	public DialogStatusLegende(final Shell parentShell, final LinkedHashMap<String, List<Status>> mapStatusGruppiert)
	{
		super(parentShell);
		_mapStatusGruppiert = mapStatusGruppiert;
	}

	@Override
	protected void configureShell(final Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText("Legende");
	}

	/**
	 * Create contents of the button bar.
	 *
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(final Composite parent)
	{
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	/**
	 * Create contents of the dialog.
	 *
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(final Composite parent)
	{
		final Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout());

		// Expanding in both directions lets the content fill the viewport; scroll bars appear only
		// once the viewport is smaller than the minimum size set below.
		final ScrolledComposite scompAll = new ScrolledComposite(container, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		scompAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		scompAll.setExpandHorizontal(true);
		scompAll.setExpandVertical(true);

		final Composite compAll = new Composite(scompAll, SWT.NONE);
		compAll.setLayout(new GridLayout(1, false));

		// Centering the inner grid keeps the legend in the middle when the dialog is larger than
		// the grid.
		final Composite compListe = new Composite(compAll, SWT.NONE);
		compListe.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		compListe.setLayout(new GridLayout(3, false));

		// A group whose list is empty still adds the three spacer labels but no name label.
		for (final String gruppe : _mapStatusGruppiert.keySet())
		{
			boolean erste = true;
			for (final Status status : _mapStatusGruppiert.get(gruppe))
			{
				if (erste)
				{
					final Label lbGruppe = new Label(compListe, SWT.NONE);
					lbGruppe.setText(gruppe);
				}
				else
					new Label(compListe, SWT.NONE); // leere Zelle
				erste = false;
				// One name-or-blank cell plus these two labels make exactly three per status,
				// keeping the three-column grid aligned.
				for (int i = 0; i < 2; i++)
				{
					final Label lb = new Label(compListe, SWT.NONE);
					lb.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
					lb.setText((i == 0) ? status.getText() : status.getInfo());
					lb.setBackground(status.getFarbeHintergrund());
					lb.setForeground(status.getFarbeText());
				}
			}
			// Three empty labels fill one blank separator row after each group.
			new Label(compListe, SWT.NONE);
			new Label(compListe, SWT.NONE);
			new Label(compListe, SWT.NONE);
		}

		scompAll.setContent(compAll);
		// The minimum size is the content's preferred size, so scrolling starts as soon as the
		// dialog is smaller than the full legend.
		scompAll.setMinSize(compAll.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		return container;
	}

	@Override
	protected Point getInitialSize()
	{
		return new Point(_breite, _hoehe);
	}

	public void setSize(final int breite, final int hoehe)
	{
		_breite = breite;
		_hoehe = hoehe;
	}
}

/*
 * Hosts the DePassivierung screen as an Eclipse view. It binds the help context that HilfeVew
 * resolves for "ANKER_DE_PASSIVIERUNG" to the parent composite. It then builds DePassivierungGui
 * there with the view site's primary and secondary ids.
 */
package de.elbeto.buv.plugin.gtm.de.aktionen;

import de.elbeto.buv.plugin.gtm.de.depassivierung.DePassivierungGui;
import de.elbeto.buv.plugin.gtm.hilfe.HilfeVew;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class ViewDePassivierung extends ViewPart
{
	public static final String ID = "de.elbeto.buv.plugin.gtm.de.depassivierung.view";

	public ViewDePassivierung()
	{
	}

	@Override
	public void createPartControl(Composite parent)
	{
		// Hilfe
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,
			HilfeVew.getInstanz().ermittleIdFuerAnker("ANKER_DE_PASSIVIERUNG"));

		// Passing both site ids lets the GUI tell apart several open instances of this view; the
		// secondary id is null for a single instance.
		new DePassivierungGui(parent, getViewSite().getId(), getViewSite().getSecondaryId());
	}

	@Override
	public void setFocus()
	{
	}
}

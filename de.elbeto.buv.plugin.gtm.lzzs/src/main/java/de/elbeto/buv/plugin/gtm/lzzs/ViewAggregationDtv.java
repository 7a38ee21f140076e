package de.elbeto.buv.plugin.gtm.lzzs;

import de.elbeto.buv.plugin.gtm.lzzs.aggregation.AggregationDtvGUI;
import de.elbeto.buv.plugin.gtm.lzzs.hilfe.HilfeVew;
import de.elbeto.buv.projektlib.dav.DavArchivVew;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;
import de.elbeto.buv.projektlib.rechtevew.lib.RechteVew;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * View Klasse für Sicht zum Aggregieren der Langzeitdaten.
 *
 */
public class ViewAggregationDtv extends ViewPart {

	public static final String ID = "de.elbeto.buv.plugin.gtm.lzzs.aggregation.view"; //$NON-NLS-1$
	private AggregationDtvGUI _gui;

	@Override
	public void createPartControl(final Composite parent) {
		// Hilfe anhaengen
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, HilfeVew.getInstanz()
				.ermittleIdFuerAnker("ANKER_AGGREGATION")); //$NON-NLS-1$
		// The GUI is built only when erstelleLeeresView returns false. Otherwise _gui stays null
		// and no dispose listener is added.
		if (!AktionenVew.getInstanz().erstelleLeeresView(parent, "de.elbeto.buv.gtm.lzzs.aggregationDtv")) { //$NON-NLS-1$
			final IActionBars statusInformationArchiv = getViewSite().getActionBars();
			_gui = new AggregationDtvGUI(parent, statusInformationArchiv);
			// Listener fuer die View zum Deregistrieren hinzufuegen
			parent.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					// Runs when the parent is disposed: the rights and archive listeners are removed
					// first, then the data distributor connection is logged off.
					RechteVew.removeRechteListener(_gui);
					DavArchivVew.getInstanz().removeArchivListener(_gui);
					_gui.getGuiVew().abmeldenDav();
				}
			});
		}
	}

	@Override
	public void dispose() {
		// _gui is null when an empty view was shown. The toolkit is not a widget, so disposing the
		// parent does not release it.
		if (_gui != null && _gui.getToolkit() != null) {
			_gui.getToolkit().dispose();
		}
		super.dispose();
	}

	@Override
	public void setFocus() {
	}

}

// Stand-in for the host framework "Rahmenwerk" (not served by any registry): the process-wide
// hand-over of the current selection between plug-ins.
package de.bsvrz.buv.plugin.selektion;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Nimmt die Selektion einer Sicht entgegen und gibt die zuletzt gemeldete weiter.
 */
public final class SelektionsTransfer implements ISelectionListener {

	private static final SelektionsTransfer INSTANZ = new SelektionsTransfer();

	/** Die zuletzt gemeldete Selektion (nie null) */
	private volatile IStructuredSelection _aktuelleSelektion = StructuredSelection.EMPTY;

	private SelektionsTransfer() {
	}

	/**
	 * @return die Instanz für das ganze Programm
	 */
	public static SelektionsTransfer getInstanz() {
		return INSTANZ;
	}

	/**
	 * Merkt sich die Selektion der Sicht; eine nicht strukturierte Selektion gilt als leer.
	 */
	@Override
	public void selectionChanged(final IWorkbenchPart part, final ISelection selection) {
		_aktuelleSelektion = selection instanceof IStructuredSelection ? (IStructuredSelection) selection
				: StructuredSelection.EMPTY;
	}

	/**
	 * @return die zuletzt gemeldete Selektion (leer, wenn keine gemeldet wurde)
	 */
	public IStructuredSelection getAktuelleSelection() {
		return _aktuelleSelektion;
	}
}

package de.elbeto.buv.plugin.gtm.bast;

import de.elbeto.buv.plugin.gtm.bast.aktionen.AktionenBastVew;
import de.elbeto.buv.plugin.gtm.bast.hilfe.HilfeVew;
import de.elbeto.buv.plugin.gtm.bast.importpruef.ImportPruefGUI;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;
import de.elbeto.buv.projektlib.rechtevew.lib.RechteVew;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Diese Klasse repräsentiert den View für den BASt Import Prüfung
 * 
 *
 */
public class ViewImportPruef extends ViewPart {
	/**
	 * View ID that AktionenBastVew registers as the view opened by the import check action.
	 */
	public static final String ID = "de.elbeto.buv.plugin.gtm.bast.importpruef.view";
	private ImportPruefGUI _gui;
	/**
	 * Standard Konstruktor
	 */
	public ViewImportPruef() {
	}
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPartControl(Composite parent) {
		// Setzen der Hilfe
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, HilfeVew.getInstanz().ermittleIdFuerAnker("ANKER_IMPORT_BAST_PRUEF") );
		// Wurde etwa ein leeres View erstellt
		// Das mit setVisible(false) die Komponente nicht dargestellt wird und damit 
		// bei erlaubtes = true direkt wieder sichtbar gemacht wird
		if (!AktionenVew.getInstanz().erstelleLeeresView(parent, AktionenBastVew.AKTION_ID_IMPORT_BAST_PRUEFUNG)) {
			// Hole die Statuszeile
			IActionBars statusInformationArchiv = getViewSite().getActionBars();
			// Unlike export and import, this view does not read the -bastBandExportImport
			// parameter.
			_gui = new ImportPruefGUI(parent, statusInformationArchiv);
			// Fuege einen DisposeListener hinzu um die verwendeten Listener wieder zu de-registrieren
			parent.addDisposeListener(new DisposeListener(){
				// This listener is added only after _gui has been assigned, so it always sees the
				// built GUI.
				public void widgetDisposed(DisposeEvent e) {
					RechteVew.removeRechteListener(_gui);				}});
		}
	}

	@Override
	public void setFocus() {
	}

}

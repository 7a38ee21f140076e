package de.elbeto.buv.plugin.gtm.bast.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Die Klasse DateiAuswahlFunktionen stellt diverse Funktionen zur Arbeit mit Dateien (FTP-Server) innerhalb der BASt-Schnittstelle
 * bereit.<br>
 * <br>
 * Projekt : GTM (GIST Teilmodell)
 * 
 */
public class DateiAuswahlFunktionen {

	/**
     * Öffnet einen Auswahldialog um die auf dem FTP-Server verfügbaren Dateien auszuwählen.
     * 
     * @param shell Übergeordnetes Element (Shell).
     * @param listeDateienAlle Alle verfügbaren Dateien (von FTP-Server).
     * @param listeDateienVorselektiert Liste von vorselektierten Dateien.
     * @return Liste der ausgewählten Datei-Namen.
     */
	public static List<String> dateiAuswahlDialogOeffnen(Shell shell, List<String> listeDateienAlle,
			List<String> listeDateienVorselektiert) {
		// On cancel the result stays empty, so the caller never receives null.
		List<String> listeSelektierteDateien = new ArrayList<>();

		// The dialog gets its own modal child shell of the given shell.
		Shell shellDialog = new Shell(shell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);

		try {
			DateiAuswahlDialogGUI dialog = new DateiAuswahlDialogGUI(shellDialog, listeDateienAlle, listeDateienVorselektiert);
			if (dialog.open() == Window.OK) {
				// This copies the selection, so the caller's list is independent of the dialog.
				listeSelektierteDateien.addAll(dialog.getListeDateiAuswahl());
			}
		} finally {
			shellDialog.dispose();
		}

		return listeSelektierteDateien;
	}
}

package de.elbeto.buv.elbeto.lib.aktionen;

import de.elbeto.buv.elbeto.lib.Activator;
import de.elbeto.buv.elbeto.lib.debug.Log;

import java.io.File;

import org.eclipse.swt.program.Program;

/**
 * Aktionen des Betriebssystems für Dateien.
 */
public final class StandardAktionen {

	private StandardAktionen() {
	}

	/**
	 * Führt die Standardaktion des Systems für die Datei aus.
	 * @param aktion Aktion (1: die Datei mit dem Programm öffnen, das das System für ihren Typ vorsieht)
	 * @param datei Datei
	 * @param warten auf das Ende des Programms warten (nicht möglich: das Programm läuft für sich)
	 * @param typ Dateityp (Endung ohne Punkt), wenn der Name keine Endung hat
	 * @param arbeitsOrdner Arbeitsordner des Programms ("" für den Ordner der Datei)
	 */
	public static void aufrufenStandardWindowsAktionFuerDatei(final int aktion, final String datei, final boolean warten,
			final String typ, final String arbeitsOrdner) {
		if (aktion != 1) {
			return;
		}
		final String name = new File(datei).getName();
		final String endung = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : typ;
		final Program programm = endung != null ? Program.findProgram(endung) : null;
		final boolean gestartet = programm != null ? programm.execute(datei) : Program.launch(datei);
		if (!gestartet) {
			Log.zeige(Log.WARNUNG, Activator.PLUGIN_ID, String.format("Kein Programm öffnet die Datei <%s>.", datei)); //$NON-NLS-1$
		}
	}
}

package de.elbeto.buv.projektlib.dav.archiv;

import org.eclipse.ui.IActionBars;

/**
 * Zeigt die Verfügbarkeit des Archivs in der Statuszeile einer Sicht.
 */
public final class DaVVerbindungArchivStatusInformation {

	private DaVVerbindungArchivStatusInformation() {
	}

	/**
	 * Schreibt die Verfügbarkeit des Archivs in die Statuszeile.
	 * @param archivIstVerfuegbar true, wenn das Archiv verfügbar ist
	 * @param statusInformationArchiv Leisten der Sicht mit der Statuszeile
	 */
	public static void verbindungArchivAktiv(final boolean archivIstVerfuegbar, final IActionBars statusInformationArchiv) {
		statusInformationArchiv.getStatusLineManager()
				.setMessage(archivIstVerfuegbar ? "Archiv ist verfügbar" : "Archiv ist nicht verfügbar");
	}
}

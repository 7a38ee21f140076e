package de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.gui;

import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation;

/**
 * DarstellungsoptionenGui => Darstellungsoptionen (GUI => Application)
 */
public interface IDarstellungsoptionenGui
{
	/** GTM-Datenidentifikation holen. */
	Datenidentifikation getDatenidentifikation();

	/** Informiert den Controller, dass eine Einstellung geändert wurde. */
	void guiDarstellungsoptionenGeaendert(DarstellungsoptionenGuiVew.Einstellung grund);
}

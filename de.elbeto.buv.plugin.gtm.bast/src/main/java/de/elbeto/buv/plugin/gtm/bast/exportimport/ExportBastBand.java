package de.elbeto.buv.plugin.gtm.bast.exportimport;

import de.elbeto.buv.plugin.gtm.bast.gui.ExportGUIVerwaltung;

/**
 * BASt-Band Export
 * 
 */
public class ExportBastBand
{

    /**
     * Standardkonstruktor
     */
    public ExportBastBand(){}

    /**
     * Konstruktor
     * 
     * @param guiVew {@link ExportGUIVerwaltung}
     * @param prozent {@link Integer} zum Darstellen des Prozentwertes auf dem Fortschrittsbalken
     */
	public ExportBastBand(ExportGUIVerwaltung guiVew, int prozent)
	{
	}

}

package de.elbeto.buv.plugin.gtm.navigation.gui.lib;

/**
 * Basis-Interface für Darstellungen mit Filter-Knotenbereich der GTM-Navigation.
 *
 */
public interface IDarstellungMitFilterKB {

    /**
     * @return Der Name des ausgewählten Filter-KB.
     */
    String getFilterKbNamen();

    /**
     * Ändert den Filter-KB.
     * @param name Der neue Filter-KB.
     */
    void aendereFilterKb(String name);
}

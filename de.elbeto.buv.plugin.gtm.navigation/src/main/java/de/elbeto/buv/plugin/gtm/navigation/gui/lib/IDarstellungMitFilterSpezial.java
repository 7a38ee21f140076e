package de.elbeto.buv.plugin.gtm.navigation.gui.lib;

import org.eclipse.swt.widgets.Button;

/**
 * Basis-Interface für Darstellungen mit Filter-SPEZIAL der GTM-Navigation.
 *
 */
public interface IDarstellungMitFilterSpezial {

    /**
     * @return Die Namen der Filter-SPEZIAL.
     */
    String[] getArFilterSpezialNamen();

    /**
     * @return Die Information für den Button des Filter-SPEZIAL.
     */
    String getBtnFilterSpezialInfo();

    /**
     * @return Die Namen der ausgewählten Filter-SPEZIAL.
     */
    String getFilterSpezialNamen();

    /**
     * @return Die Information für den Filter-SPEZIAL.
     */
    String getFilterSpezialInfo();

    /**
     * Ändert den Filter-SPEZIAL.
     * @param name Der neue Filter-SPEZIAL.
     */
    void aendereFilterSpezial(String name);

    /**
     * Direktes Handling der Selektion des Buttons.
     * 
     * @param button Der selektierte Button.
     */
    void btnFilterSpezialSelektiert(Button button);

}

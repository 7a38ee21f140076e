package de.elbeto.buv.plugin.gtm.navigation.gui.lib;

/**
 * Basis-Interface für Darstellungen der GTM-Navigation, die als weitere Aktion ausgeführt werden können.
 *
 */
public interface IStartupJob {

    /**
     * @return Der Name des Jobs.
     */
    String jobAktionName();

    /**
     * Führt die Operation aus.
     */
    void jobAktionAusfuehren();
}

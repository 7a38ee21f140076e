package de.elbeto.buv.plugin.gtm.navigation.gui.lib;

/**
 * Interface für Klassen, die als Listener auf einer {@link IDarstellung} registriert werden können.
 *
 */
public interface INavigation {

    /**
     * Der Baum der Darstellungs-Sicht muss aktualisiert werden. Eine Ergänzung oder Entfernung von Knoten kann notwendig
     * werden.
     *
     * @param sicht die Darstellungs-Sicht (kann die des Listeners sein).
     */
    void baumAktualisieren(IDarstellung sicht);

    /**
     * Diese Event wird bei einer Modell-Aenderung abgefeuert.
     *
     * @param sicht die Darstellungs-Sicht (kann die des Listeners sein).
     */
    void modellGeaendert(IDarstellung sicht);
}

package de.elbeto.buv.plugin.gtm.bast.gui;

public interface IParameterAenderung {

    /**
     * Reagiert auf den Event, wenn die Parameter geändert wurden.
     */
    public void parameterGeaendert();
}

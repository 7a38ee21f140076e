package de.elbeto.buv.plugin.gtm.navigation.gui.lib;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Basis-Interface für Darstellungen der GTM-Navigation.
 *
 */
public interface IDarstellung {

    /**
     * @return Der Name unter der die Darstellung angezeigt wird.
     */
    String getName();

    /**
     * @return Der Input für den {@link ITreeContentProvider}.
     */
    Object getInput();

    /**
     * @return Der {@link ITreeContentProvider}.
     */
    ITreeContentProvider getContentProvider();

    /**
     * @return Der {@link ILabelProvider}.
     */
    ILabelProvider getLabelProvider();

    /**
     * @return <code>true</code>, wenn die Such-Funktion eingeschaltet ist.
     */
    boolean istSucheEingeschaltet();

    /**
     * @return <code>true</code>, wenn eine Modell-Änderung überwacht wird.
     */
    boolean istModellAenderungUeberwacht();

    /**
     * @return Liefert true bzw. false, je nachdem ob der darstellbare Baum als dynamisch im GUI gekennzeichnet wird
     *         oder nicht.
     */
    boolean istDynamisch();

    /**
     * Wird aufgerufen, sobald die Darstellung im GUI aktiviert wird.
     */
    default void darstellungEingeschaltet() {
    };

    /**
     * Wird aufgerufen, sobald die Darstellung im GUI deaktiviert wird.
     */
    default void darstellungAusgeschaltet() {
    };

    /**
     * Zeigt ein zusätzliches Fenster mit den Erläuterungen.
     */
    default void legendeZeigen() {
    };

    /**
     * Muss true liefern, wenn man will, dass die Legend-Anzeige bei Wechsel angezeigt wird.
     * 
     * @return true oder false
     */
    default boolean legendeEinschalten() {
        // By default no legend is shown when the user switches to this view. The empty default
        // hooks above let implementations override only what they need.
        return false;
    };
}

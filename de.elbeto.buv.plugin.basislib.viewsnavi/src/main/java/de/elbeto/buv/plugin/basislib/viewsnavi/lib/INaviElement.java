package de.elbeto.buv.plugin.basislib.viewsnavi.lib;

import de.elbeto.buv.plugin.basislib.viewsnavi.gui.lib.NaviVew;

import org.eclipse.swt.graphics.Image;

/**
 * Interface für ein Navigationselement in der View-Navigation.
 */
public interface INaviElement {

    /**
     * Fügt das {@link INaviElement} in die Navigation ein
     * mit {@link NaviVew#einfuegen(INaviElement)}.
     *
     * @param element das einzufügende {@link INaviElement}
     */
    public static void viewAktiviert(INaviElement element) {
        NaviVew.getInstanz().einfuegen(element);
    }

    /**
     * Meldet geänderte Daten des {@link INaviElement} an die Navigation
     * mit {@link NaviVew#datenGeaendert(INaviElement)}.
     * Sie muss bei Änderungen des Textes oder des Info-Textes aufgerufen werden.
     */
    public static void viewDatenGeaendert(INaviElement element) {
        // Call this after the text or info changes, since the navigation does not poll the element
        // for new values.
        NaviVew.getInstanz().datenGeaendert(element);
    }

    /**
     * Diese Methode muss aufgerufen werden, sobald die View geschlossen
     * wird mit {@link NaviVew#loeschen(INaviElement)}
     */
    public static void viewDeaktiviert(INaviElement element) {
        // Pairs with viewAktiviert on the same singleton navigation, so the element is removed
        // from the instance it was added to.
        NaviVew.getInstanz().loeschen(element);
    }

    /**
     * @return liefert die PartId der View, die geöffnet werden soll.
     */
    public String getViewId();


    /**
     * @return liefert die secondaryId der View, die geöffnet werden soll, standardmässig {@code null}.
     */

    public default String getViewSecondId() {
        // With null, only the PartId identifies the view to open.
        return null;
    }

    /**
     * Liefert das {@link Image} des Navigationselements oder {@code null}.
     */
    public default Image getNaviImage() {
        return null;
    }

    /**
     * Liefert die Zeichenkette, die im Navigationselement angezeigt wird.
     */
    public String getNaviText();

    /**
     * Liefert die Gruppe, nach der das Navigationselement gruppiert wird.
     *
     * @return liefert die Gruppe, liefert standardmässig den Defaultwert ("-").
     */
    public default String getNaviGruppe() {
        // Every element that keeps this default lands in the same "-" group.
        return "-";
    }

    /**
     * Liefert die Info-Zeichenkette des Navigationselements.
     * Standardmässig wird {@link #getNaviText()} geliefert.
     * Kann bei Bedarf überschrieben werden.
     */
    public default String getNaviInfo() {
        // Because the info follows the text by default, a text change also changes the info, and
        // both need viewDatenGeaendert to reach the navigation.
        return getNaviText();
    }

}

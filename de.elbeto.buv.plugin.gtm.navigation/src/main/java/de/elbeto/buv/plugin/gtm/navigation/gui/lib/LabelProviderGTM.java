/*
 * Supplies the icon and text for each element of a navigation tree. Elements implementing
 * ISystemObjekt get their own image and a two-part "first (second)" label built from pid-or-id and
 * name; any other element gets no image and its toString text.
 */
package de.elbeto.buv.plugin.gtm.navigation.gui.lib;

import de.elbeto.buv.gtm.datvew.konf.DavKb;
import de.elbeto.buv.gtm.datvew.konf.DavSo;
import de.elbeto.buv.gtm.datvew.konf.DavTyp;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Standard {@link LabelProvider} für einen Navigations-Tree.
 *
 */
public class LabelProviderGTM extends LabelProvider {

    @Override
    public Image getImage(Object element) {
        // Stays null for elements that are not system objects, so the tree shows no icon for them.
        Image image = null;
        if (element instanceof ISystemObjekt) {
            ISystemObjekt so = (ISystemObjekt) element;
            image = so.getImage();
        }
        return image;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
     */
    @SuppressWarnings("nls")
    @Override
    public String getText(Object element) {

        // Default text, kept for elements matched by neither branch below.
        String text = element.toString();

        // This check must come before the general ISystemObjekt branch, which would otherwise
        // catch these types too; e.g. pid "p1", name "A" gives "p1 (A)" here but "A (p1)" below.
        if (element instanceof DavKb || element instanceof DavTyp || element instanceof DavSo) {
            // KB, Typ und SO: Pid zuerst, dann Name
            final ISystemObjekt so = (ISystemObjekt) element;
            text = String.format("%s (%s)", so.getSystemObjekt().getPidOrId(), so.getSystemObjekt().getName());
        } else if (element instanceof ISystemObjekt) {
            // sonstige Systemobjekte: Name zuerst, dann Pid
            final ISystemObjekt so = (ISystemObjekt) element;
            text = String.format("%s (%s)", so.getSystemObjekt().getName(), so.getSystemObjekt().getPidOrId());
        }
        return text;
    }
}

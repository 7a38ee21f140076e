/*
 * Builds the starting layout of this perspective. The editor area is hidden and serves only as the
 * anchor that the folders are placed against. A large folder on the right takes wildcard and
 * explicit placeholders, so matching views opened later appear there, and it shows a welcome view
 * if one is registered. A left folder holds the fixed navigation view, with standalone logo views
 * above and below it. A folder below the right one shows the platform log. StartUp resets this
 * perspective by ID when the workbench shuts down.
 */
package de.elbeto.buv.gtm.rw.prj;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.IViewDescriptor;

/**
 * Perspektive des BUV GTM Plugin.
 */
public class Perspective implements IPerspectiveFactory {

    /**
     * Bezeichner dieser Perspektive.
     */
    public static final String ID = "de.elbeto.buv.gtm.rw.prj.Perspective";

    /* (non-Javadoc)
     * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
     */
    @Override
    public void createInitialLayout(final IPageLayout layout) {

        // Though hidden, the editor area's ID is still the reference part for the topCenter and
        // mitteLeft splits.
        final String editorArea = layout.getEditorArea();

        // Editorbereich ausblenden
        layout.setEditorAreaVisible(false);

        // In a horizontal split the left part gets the ratio, so the editor area keeps 35% of the
        // width and topCenter takes 65%; at 1000 pixels that is 350 and 650.
        final IFolderLayout topCenter = layout.createFolder("topCenter", IPageLayout.RIGHT, 0.35f, editorArea);
        // Ordner hinzufügen mit Hilfe von Wild-Card. Ansonsten müssten alle
        // IDs einzeln aufgeführt werden
        topCenter.addPlaceholder("de.elbeto.buv.plugin.*");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.rechtevew.*");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.speichervew.export.*");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.speichervew.import.*");
        // "*" matches any primary view ID, so any view opened without its own placement lands in
        // this folder.
        topCenter.addPlaceholder("*");
        // "*:*" does the same for views opened with a secondary ID, which "*" does not match.
        topCenter.addPlaceholder("*:*");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.*");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.navigation.*");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.navigation.*.view");
        // The ":*" suffix lets every instance of this view, whatever its secondary ID, open here.
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.navigation.tabellendarstellung.view:*");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.navigation.filter.view");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.navigation.sortierung.view");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.navigation.spalten.view");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.navigation.tabellenverwaltung.view");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.navigation.lzzsfilter.view");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.navigation.kbfilter.view");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.navigation.tlsfgfilter.view");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.navigation.paramimportexport.view");

        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.de.depassivierung.view:*");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.de.defehlermeldungabruf.view:*");

        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.bast.export.view");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.bast.import.view");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.bast.bastdatenpruef.view");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.bast.lzzsdatenpruef.view");

        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.lzzs.pufferLZZ.view");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.lzzs.pufferAXL.view");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.lzzs.aggregation.view");

        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.visualisierung.karte.view");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.visualisierung.ganglinien.view");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.sba.protokolle.view.xxx:*");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.navigation.paramdateien.view");
        topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.navigation.view.alt.konvertierung");

        final String willkommenID = "de.elbeto.buv.plugin.willkommen.view";
        // The welcome view is added only if an installed plug-in registers it; any failure is
        // printed and the layout is built without it.
        try {
            IViewDescriptor viewDescriptor = null;
            viewDescriptor = PlatformUI.getWorkbench().getViewRegistry().find(willkommenID);
            if (viewDescriptor != null) {
                topCenter.addView(willkommenID);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }

        // The left part gets the ratio, so mitteLeft takes 22% of the editor area's remaining
        // width.
        final IFolderLayout mitteLeft = layout.createFolder("mitteLeft", IPageLayout.LEFT, 0.22f, editorArea);
        final String navigationID = "de.elbeto.buv.plugin.gtm.navigation.view";
        mitteLeft.addView(navigationID);
        // The navigation view can be neither closed nor dragged out of its folder.
        layout.getViewLayout(navigationID).setCloseable(false);
        layout.getViewLayout(navigationID).setMoveable(false);
        mitteLeft.addView("de.elbeto.buv.plugin.basislib.viewsnavi.viewnavi");

        // showTitle is false, so the logo has no title bar. In a vertical split the top part gets
        // the ratio, so the logo takes 11% above mitteLeft.
        layout.addStandaloneView("de.elbeto.buv.projektlib.views.viewLogoBundesland", false, IPageLayout.TOP, 0.110f, "mitteLeft");
        // Here mitteLeft is on top and keeps 89%, so the second logo also gets about 11%, below
        // it.
        layout.addStandaloneView("de.elbeto.buv.projektlib.views.viewLogoElbeto", false, IPageLayout.BOTTOM, 0.89f, "mitteLeft");

        // topCenter keeps the upper 80% of its height and the log folder gets the lower 20%.
        final IFolderLayout untenCenter = layout.createFolder("untenCenter", IPageLayout.BOTTOM, 0.80f, "topCenter");
        // org.eclipse.pde.runtime.LogView is the PDE runtime's Error Log view, which lists the
        // platform's log entries.
        untenCenter.addView("org.eclipse.pde.runtime.LogView");

    }

}

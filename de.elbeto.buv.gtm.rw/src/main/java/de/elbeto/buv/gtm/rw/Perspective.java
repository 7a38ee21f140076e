/*
 * Builds the initial window layout for the framework perspective. The editor area is hidden but
 * still serves as the anchor for the other parts. A folder to its right, called topCenter,
 * reserves slots for views that open later. A fixed navigation view sits in a folder to its left,
 * with one logo view above it and one below it. A log view is placed under topCenter. The parts
 * are created in this order because each one refers to a part that must already exist: the logos
 * refer to "mitteLeft" and the log folder refers to "topCenter".
 */
package de.elbeto.buv.gtm.rw;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Definiert das Layout einer Perspektive.
 */
public class Perspective implements IPerspectiveFactory
{
  /** Perspektiven der Rahmenwerks. */
  public static final String ID = "de.elbeto.buv.gtm.rw.Perspective";


  @Override
  public void createInitialLayout(IPageLayout Layout)
  {
    String editorAreaId = Layout.getEditorArea();

    /** Editor soll nicht verwendet werden. */
    Layout.setEditorAreaVisible(false);

    /** Platzhalter fuer das Hauptfenster (oben mittig). */
    IFolderLayout topCenter = Layout.createFolder("topCenter", IPageLayout.RIGHT, (float)0.35, editorAreaId);

    // Placeholders ending in "*" match whole families of view IDs, so any matching view the
    // plug-ins open later lands in this folder.
    topCenter.addPlaceholder("de.elbeto.buv.plugin.*");
    topCenter.addPlaceholder("de.elbeto.buv.plugin.rechtevew.*");
    topCenter.addPlaceholder("de.elbeto.buv.plugin.speichervew.export.*");
    topCenter.addPlaceholder("de.elbeto.buv.plugin.speichervew.import.*");
    topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.*");
    // The ":*" suffix matches any secondary ID, so several table views can open here side by side.
    topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.navigation.tabellendarstellung.view:*");
    topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.navigation.filter.view");
    topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.navigation.sortierung.view");
    topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.navigation.spalten.view");
    topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.navigation.tabellenverwaltung.view");
    topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.bast.export.view");
    topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.bast.import.view");
    topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.bast.importpruef.view");
    topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.lzzs.pufferLZZ.view");
    topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.lzzs.pufferAXL.view");
    topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.lzzs.aggregation.view");
    topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.visualisierung.karte.view");
    topCenter.addPlaceholder("de.elbeto.buv.plugin.gtm.visualisierung.ganglinien.view");

    /** Mitte links. */
    IFolderLayout mitteLeft = Layout.createFolder("mitteLeft", IPageLayout.LEFT, (float)0.22, editorAreaId);

    String navigationID = "de.elbeto.buv.plugin.gtm.navigation.view";
    mitteLeft.addView(navigationID);
    // The navigation view can be neither closed nor dragged away, so it always stays in the left
    // folder.
    Layout.getViewLayout(navigationID).setCloseable(false);
    Layout.getViewLayout(navigationID).setMoveable(false);

    // The ratio splits the mitteLeft space: the logo on top gets 11%. The false argument hides the
    // view's title bar.
    Layout.addStandaloneView("de.elbeto.buv.projektlib.views.viewLogoBundesland", false, IPageLayout.TOP, (float)0.11,
        "mitteLeft");
    // For a BOTTOM split the ratio goes to the part on top, so mitteLeft keeps 89% and the lower
    // logo gets 11%.
    Layout.addStandaloneView("de.elbeto.buv.projektlib.views.viewLogoElbeto", false, IPageLayout.BOTTOM, (float)0.89,
        "mitteLeft");

    /** Unten mittig. */
    IFolderLayout untenCenter = Layout.createFolder("untenCenter", IPageLayout.BOTTOM, (float)0.8, "topCenter");

    untenCenter.addView("org.eclipse.pde.runtime.LogView");
  }

}

/*
 * Builds the start perspective, whose editor area is hidden and serves only as the anchor for the
 * splits. A folder to its right takes every view opened later, and the two title-less logo views
 * sit stacked on the left, each getting half the height.
 */
package de.elbeto.buv.projektlib;

import de.elbeto.buv.projektlib.aktionen.Aktionen;
import de.elbeto.buv.projektlib.views.ViewLogoBundesland;
import de.elbeto.buv.projektlib.views.ViewLogoElbeto;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Projekt-Start-Perspektive: die Logos links, daneben der Platz für alle Sichten.
 */
public class PerspectiveElbetoStart implements IPerspectiveFactory {

	/** ID der Perspektive */
	public static final String ID = Aktionen.PERSPECTIVE_ELBETO_START;

	@Override
	public void createInitialLayout(final IPageLayout layout) {
		final String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);

		final IFolderLayout mitte = layout.createFolder("mitte", IPageLayout.RIGHT, 0.22f, editorArea);
		// The placeholders "*" and "*:*" let any view, with or without a secondary ID, open into
		// this folder.
		mitte.addPlaceholder("*");
		mitte.addPlaceholder("*:*");

		layout.addStandaloneView(ViewLogoBundesland.ID, false, IPageLayout.LEFT, 0.22f, editorArea);
		layout.addStandaloneView(ViewLogoElbeto.ID, false, IPageLayout.BOTTOM, 0.5f, ViewLogoBundesland.ID);
	}
}

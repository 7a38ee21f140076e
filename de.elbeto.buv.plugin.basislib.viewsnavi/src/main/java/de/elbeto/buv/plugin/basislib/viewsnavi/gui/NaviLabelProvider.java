/*
 * Gives element rows their own icon and text, and leaves group rows to the defaults of
 * LabelProvider.
 */
package de.elbeto.buv.plugin.basislib.viewsnavi.gui;

import de.elbeto.buv.plugin.basislib.viewsnavi.gui.lib.NaviElement;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label-Provider für den Navigator.
 *
 */
public class NaviLabelProvider extends LabelProvider {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Image getImage(Object element) {
		if (element instanceof NaviElement) {
			return ((NaviElement) element).getNaviImage();
		} else {
			// Group strings get no image from the base class.
			return super.getImage(element);
		}
	}

  /**
   * {@inheritDoc}
   */
	@Override
	public String getText(Object element) {
		if (element instanceof NaviElement) {
		  NaviElement naviElement = (NaviElement) element;
      // Formatting with %s turns a null text into the string "null" instead of passing null on.
      return String.format("%s", naviElement.getNaviText());
		} else {
			return super.getText(element);
		}
	}
}

/*
 * Feeds the navigator tree with two levels. The input collection of group names becomes the roots,
 * and each group string expands to the NaviElement entries that NaviVew holds for that group.
 */
package de.elbeto.buv.plugin.basislib.viewsnavi.gui;

import de.elbeto.buv.plugin.basislib.viewsnavi.gui.lib.NaviElement;
import de.elbeto.buv.plugin.basislib.viewsnavi.gui.lib.NaviVew;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content-Provider für den Navigator.
 *
 */
public class NaviContentProvider implements ITreeContentProvider {

  /**
   * {@inheritDoc}
   */
	@Override
	public Object[] getChildren(Object parentElement) {		
		if(parentElement instanceof String){
			// Each call filters the registry anew, so a group shows its current entries whenever
			// the viewer asks.
			return NaviVew.getInstanz().getListeNaviElemente(parentElement.toString()).toArray();
		} else {
			return new Object[0];
		}
	}

  /**
   * {@inheritDoc}
   */
	@Override
	public Object[] getElements(Object inputElement) {
		if(inputElement instanceof Collection<?>){
			Collection<?> root = (Collection<?>) inputElement;
			
			return root.toArray();
		} else {
			return new Object[0];
		}
	}

  /**
   * {@inheritDoc}
   */
	@Override
	public Object getParent(Object element) {
		if(element instanceof NaviElement){
			// An element's parent is its group string, the same kind of object as the roots, so
			// the viewer can reveal a selected element.
			return ((NaviElement) element).getNaviGruppe();
		} else {
			return null;
		}
	}

  /**
   * {@inheritDoc}
   */
	@Override
	public boolean hasChildren(Object element) {
		if(element instanceof String){
			// Every group string reports children without asking the registry, and every
			// non-String object is treated as a leaf.
			return true;
		} else {
			return false;
		}
	}	
}

// Stand-in for the PaperClips print library (not served by any registry): common type of all print objects.
package org.eclipse.nebula.paperclips.core;

/**
 * Ein druckbares Element.
 */
public interface Print {
}

// Stand-in for the PaperClips print library (not served by any registry): the body of printed pages.
package org.eclipse.nebula.paperclips.core.page;

import org.eclipse.nebula.paperclips.core.Print;

/**
 * Seiten mit einem Inhalt.
 */
public class PagePrint implements Print {

	private final Print _inhalt;

	public PagePrint(final Print inhalt) {
		_inhalt = inhalt;
	}
}

// Stand-in for the PaperClips print library (not served by any registry): a line of text in a given font.
package org.eclipse.nebula.paperclips.core.text;

import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.swt.graphics.FontData;

/**
 * Ein Text in einer Schrift.
 */
public class TextPrint implements Print {

	private final String _text;

	private final FontData _schrift;

	public TextPrint(final String text, final FontData schrift) {
		_text = text;
		_schrift = schrift;
	}
}

// Stand-in for the PaperClips print library (not served by any registry): a grid of print objects.
package org.eclipse.nebula.paperclips.core.grid;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.paperclips.core.Print;

/**
 * Ein Raster aus Druckelementen; die Spalten werden wie bei PaperClips als Text beschrieben (z. B. "d").
 */
public class GridPrint implements Print {

	private final String _spalten;

	private final List<Print> _elemente = new ArrayList<>();

	public GridPrint(final String spalten) {
		_spalten = spalten;
	}

	public void add(final Print element) {
		_elemente.add(element);
	}
}

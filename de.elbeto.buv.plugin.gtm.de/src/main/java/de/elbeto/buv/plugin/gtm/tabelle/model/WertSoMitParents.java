package de.elbeto.buv.plugin.gtm.tabelle.model;

import de.bsvrz.dav.daf.main.config.SystemObject;

import java.util.List;

/**
 * Ein Systemobjekt-Wert, der zusätzlich eine Liste aus Namen der
 * Parent-Elemente hält.
 *
 */
public class WertSoMitParents extends WertSo {

	/** Parent-Elemente-Namen für eine Zelle. */
	private final List<String> _parents;

	/**
	 * Konstruktor für den Status eines Wertes.
	 *
	 * @param wert
	 * @param parents Namen der Parent-Elemente
	 */
	public WertSoMitParents(SystemObject wert, List<String> parents) {
		super(wert);
		// The parent list is not used in comparisons. Against a plain WertSo the formatted texts
		// are compared, which give the same key.
		_parents = parents;
	}

	/**
	 * Konstruktor für den Status eines Wertes.
	 *
	 * @param wert
	 * @param status
	 * @param parents Namen der Parent-Elemente
	 */
	public WertSoMitParents(SystemObject wert, Status status, List<String> parents) {
		super(wert, status);
		_parents = parents;
	}

	/**
	 * Liefert eine Liste aus Namen der Parent-Elemente.
	 *
	 * @return Liste mit Parent-Namen
	 */
	public List<String> getParents() {
		return _parents;
	}

	/**
	 * Liefert die Parent-Namen, verbunden mit " -> ", als Text.
	 *
	 * @return Parents als Text
	 */
	public String getParentsAlsText() {
		// For example, ["A","B","C"] gives "A -> B -> C". An empty list gives "", and a null list
		// throws.
		StringBuilder parTxt = new StringBuilder();
		for (int i = 0; i < _parents.size(); i++) {
			parTxt.append(_parents.get(i));
			if (i < _parents.size() - 1) {
				parTxt.append(" -> ");
			}
		}
		return parTxt.toString();
	}

}

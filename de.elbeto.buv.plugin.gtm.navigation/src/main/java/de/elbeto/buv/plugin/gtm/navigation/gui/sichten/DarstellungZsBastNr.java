/*
 * Supplies the root list of counting stations for a view ordered by BAStNr, and labels each
 * station with a "BAStNr … - TK …" prefix in front of the base provider's label. getInput and the
 * label provider both use getLzzsText, so the sort key and the displayed prefix are the same
 * string.
 */
package de.elbeto.buv.plugin.gtm.navigation.gui.sichten;

import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.LabelProviderGTM;

import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;

/**
 * Ablage: Klasse, um Zählstellen nach der BAStNr zu anzuzeigen.
 * 
 *
 */
public class DarstellungZsBastNr extends DarstellungZs {

	private ILabelProvider _labelProvider;


	@Override
	public Object getInput() {
		List<ZaehlStelle> listeLzzs = getInputListeLzzs();
		// Sorts the returned list in place by the formatted text, so the order is by string, not
		// by number: "BAStNr 10 - TK …" comes before "BAStNr 9 - TK …" because '1' sorts before
		// '9'.
		listeLzzs.sort(Comparator.comparing(this::getLzzsText));
		return listeLzzs;
	}


	@Override
	public ILabelProvider getLabelProvider() {
		// Created on the first call and then reused, so every caller gets the same provider
		// instance.
		if (_labelProvider == null) {
			_labelProvider = new LabelProviderGTM() {
				@Override
				public String getText(Object element) {
					if (element instanceof ZaehlStelle) {
						return String.format("%s - %s", getLzzsText((ZaehlStelle) element), super.getText(element));
					} else {
						return super.getText(element);
					}
				}
			};
		}
		return _labelProvider;
	}


	/**
	 * Liefert den Zählstellentext für diese Ansicht.
	 * 
	 * @param zs
	 *            Zählstelle
	 * @return Zählstellentext
	 */
	private String getLzzsText(ZaehlStelle zs) {
		return String.format("BAStNr %s - TK %s", zs.getBastNummer(), zs.getTkBlattNummer());
	}


	@Override
	public String getName() {
		return "Zählstellensicht (BASt-Nr)";
	}


	@Override
	public SichtZs getSichtZs() {
		return SichtZs.ZS_BAST_NR;
	}
}

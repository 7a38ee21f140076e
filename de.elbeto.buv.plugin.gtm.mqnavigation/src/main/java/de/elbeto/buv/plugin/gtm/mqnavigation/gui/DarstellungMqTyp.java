/*
 * Supplies the tree view that groups measuring cross-sections under their configuration type, with
 * carriageways and sources below each cross-section. The roots are the types from DatenVewMq,
 * sorted by pid. The content provider, built in MQ_NACH_TYP mode, expands each type to its
 * cross-sections sorted by name. The KB filter set by aendereFilterKb is read here and copied into
 * the provider when it is built, so the provider must be fetched again after a filter change.
 */
package de.elbeto.buv.plugin.gtm.mqnavigation.gui;

import de.elbeto.buv.gtm.datvew.lzzs.Fahrbahnen;
import de.elbeto.buv.gtm.datvew.lzzs.Messquerschnitt;
import de.elbeto.buv.plugin.gtm.mqnavigation.lib.DatenVewMq;
import de.elbeto.buv.plugin.gtm.mqnavigation.lib.DavSystemObjekt;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.AlleKbFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.KbFilter;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellung;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellungMitFilterKB;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.LabelProviderGTM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Navigation mit Darstellung der Messquerschnitte sortiert nach dem Typ.
 */
public class DarstellungMqTyp implements IDarstellung, IDarstellungMitFilterKB {

	/**
	 * Filter fuer die Objekte.
	 */
	private KbFilter _kbFilter;

	/**
	 * Konstruktor.
	 */
	public DarstellungMqTyp() {
		// Null means no filtering, and getFilterKbNamen then shows three dots.
		_kbFilter = null;
	}

	@Override
	public ITreeContentProvider getContentProvider() {
		// MQ_NACH_TYP makes getParent map a cross-section back to its type through
		// DatenVewMq.getTypVonMq.
		return new TreeContentProviderMq(TreeContentProviderMq.SichtMq.MQ_NACH_TYP, _kbFilter);
	}

	@Override
	public Object getInput() {
		if (_kbFilter == null) {
			// getListeAlleMqTypsSortiert builds and sorts a new list on every call.
			return DatenVewMq.getInstanz().getListeAlleMqTypsSortiert();
		} else {
			// Liste aller Querschnitt Typen, die zum Filter passen.
			List<DavSystemObjekt> listeMqTypsGefiltert = new ArrayList<>();
			for (DavSystemObjekt mq : DatenVewMq.getInstanz().getListeAlleMqTypsSortiert()) {
				// A type is kept if its own type object matches or if any of its cross-sections,
				// their carriageways or sources match; a type whose sections all fail is dropped.
				if (TreeContentProviderMq.passtZumKbFilter(mq, _kbFilter)) {
					listeMqTypsGefiltert.add(mq);
				}
			}
			return listeMqTypsGefiltert;
		}
	}

	@Override
	public ILabelProvider getLabelProvider() {
		return new LabelProviderGTM();
	}

	@Override
	public String getName() {
		return "MQ Nach Typ";
	}

	@Override
	public boolean istSucheEingeschaltet() {
		return true;
	}

	@Override
	public boolean istDynamisch() {
		return false;
	}

	@Override
	public boolean istModellAenderungUeberwacht() {
		return false;
	}

	@Override
	public void aendereFilterKb(String filterName) {
		// Replaces the filter with the one that AlleKbFilter holds under this name.
		_kbFilter = AlleKbFilter.getInstanz().getFilterObjekt(filterName);
	}

	@Override
	public String getFilterKbNamen() {
		return _kbFilter != null ? _kbFilter.getFilterName() : "...";
	}

	/**
	 * Prints the unfiltered type, cross-section, carriageway and source hierarchy to standard
	 * output, one indent level per step.
	 */
	private void ausgabe() {
		System.out.printf("-------------------------------------------------------------%n");
		for (DavSystemObjekt typ : DatenVewMq.getInstanz().getListeAlleMqTypsSortiert()) {
			System.out.printf("%s %n", typ.getSystemObjekt().getPidOrNameOrId());
			for (Messquerschnitt mq : DatenVewMq.getInstanz().getListeAlleMqVomTypSortiert(typ)) {
				System.out.printf("   %s %n", mq.getSystemObjekt().getPidOrNameOrId());
				for (Fahrbahnen fs : mq.getArFahrbahnen()) {
					System.out.printf("      %s %n", fs.getSystemObjekt().getPidOrNameOrId());
					if (fs.hatQuelle()) {
						System.out.printf("         (q) %s %n", fs.getFsQuelle().getSystemObjekt().getPidOrNameOrId());
					}
				}
			}
		}
		System.out.printf("-------------------------------------------------------------%n");
	}
}

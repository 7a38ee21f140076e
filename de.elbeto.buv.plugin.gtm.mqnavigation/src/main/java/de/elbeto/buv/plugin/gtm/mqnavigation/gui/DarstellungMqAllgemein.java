/*
 * Supplies the tree view that lists the measuring cross-sections flat, with their carriageways and
 * sources below each one. Without a filter the input is the full list; with a filter it is
 * narrowed to cross-sections that pass passtZumKbFilter. getInput and getContentProvider both read
 * the KB filter set by aendereFilterKb. The provider keeps the filter it was built with, so it
 * must be fetched again after a filter change.
 */
package de.elbeto.buv.plugin.gtm.mqnavigation.gui;

import de.elbeto.buv.gtm.datvew.lzzs.Fahrbahnen;
import de.elbeto.buv.gtm.datvew.lzzs.Messquerschnitt;
import de.elbeto.buv.plugin.gtm.mqnavigation.lib.DatenVewMq;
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
 * Navigation mit Darstellung der Messquerschnitte allgemein.
 */
public class DarstellungMqAllgemein implements IDarstellung, IDarstellungMitFilterKB {

	/**
	 * Filter fuer die Objekte.
	 */
	private KbFilter _kbFilter;

	/**
	 * Konstruktor.
	 */
	public DarstellungMqAllgemein() {
		// Null means no filtering, both in getInput and in the content provider.
		_kbFilter = null;
	}

	@Override
	public ITreeContentProvider getContentProvider() {
		// MQ_ALLGEMEIN makes getParent return null for a cross-section, so cross-sections are the
		// roots.
		return new TreeContentProviderMq(TreeContentProviderMq.SichtMq.MQ_ALLGEMEIN, _kbFilter);
	}

	@Override
	public Object getInput() {
		if (_kbFilter == null) {
			// Returns the list that DatenVewMq holds itself, already sorted by name there.
			return DatenVewMq.getInstanz().getListeMq();
		} else {
			// Liste aller Querschnitte, die zum Filter passen.
			List<Messquerschnitt> listeMqGefiltert = new ArrayList<>();
			for (Messquerschnitt mq : DatenVewMq.getInstanz().getListeMq()) {
				// A cross-section whose own object fails is still kept when one of its
				// carriageways or their source matches, so the tree leads to that match.
				if (TreeContentProviderMq.passtZumKbFilter(mq, _kbFilter)) {
					// Querschnitt beinhaltet Objekte, die zum Filter passen.
					listeMqGefiltert.add(mq);
				}
			}
			return listeMqGefiltert;
		}
	}

	@Override
	public ILabelProvider getLabelProvider() {
		return new LabelProviderGTM();
	}

	@Override
	public String getName() {
		return "MQ Allgemein";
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
		_kbFilter = AlleKbFilter.getInstanz().getFilterObjekt(filterName);
	}

	@Override
	public String getFilterKbNamen() {
		// Shows three dots as the name while no filter is set.
		return _kbFilter != null ? _kbFilter.getFilterName() : "...";
	}

	/**
	 * Prints the unfiltered tree to standard output, indenting carriageways and marking their
	 * sources with (q).
	 */
	private void ausgabe() {
		System.out.printf("-------------------------------------------------------------%n");
		for (Messquerschnitt mq : DatenVewMq.getInstanz().getListeMq()) {
			System.out.printf("%s %n", mq.getSystemObjekt().getPidOrNameOrId());
			for (Fahrbahnen fs : mq.getArFahrbahnen()) {
				System.out.printf("   %s %n", fs.getSystemObjekt().getPidOrNameOrId());
				if (fs.hatQuelle()) {
					System.out.printf("      (q) %s %n", fs.getFsQuelle().getSystemObjekt().getPidOrNameOrId());
				}
			}
		}
		System.out.printf("-------------------------------------------------------------%n");
	}
}

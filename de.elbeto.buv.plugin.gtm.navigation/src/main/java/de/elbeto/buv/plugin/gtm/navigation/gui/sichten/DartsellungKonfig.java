/*
 * Provides the configuration view whose top-level nodes are the types from DatenVewKonf,
 * optionally narrowed by a node-district (KB) filter. aendereFilterKb replaces the filter by name.
 * getInput reads the current filter, and each provider from getContentProvider captures it when
 * created. After a filter change, both must be fetched again for the tree to show it. As a startup
 * job it only obtains the DatenVewKonf instance.
 */
package de.elbeto.buv.plugin.gtm.navigation.gui.sichten;

import de.elbeto.buv.gtm.datvew.konf.DavTyp;
import de.elbeto.buv.gtm.datvew.lib.DatenVewKonf;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.AlleKbFilter;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.KbFilter;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellung;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellungMitFilterKB;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.IStartupJob;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.LabelProviderGTM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Ablage: Ansicht der Konfigurationsdaten. Die Knoten der ersten Ebene sind die Typen.
 * Zusätzlich ist noch ein Filter nach Knotenbezirk aktiv.
 * 
 *
 */
public class DartsellungKonfig implements IDarstellung, IDarstellungMitFilterKB, IStartupJob {

	/** Name der Darstellung. */
	public static final String NAME = "Konfigurationsansicht";

	/** Fitler nach Knotenbezirk. */
	private KbFilter _kbFilter = null;

	/** Label-Provider. */
	private ILabelProvider _labelProvider;


	@Override
	public void aendereFilterKb(String filterName) {
		// The object returned for the name replaces the current filter. If that object is null,
		// filtering is switched off for input and content provider alike.
		_kbFilter = AlleKbFilter.getInstanz().getFilterObjekt(filterName);
	}


	@Override
	public ITreeContentProvider getContentProvider() {
		// Each call returns a new provider in KONF mode that holds the filter current at this
		// moment. A later filter change does not reach providers created earlier.
		return new TreeContentProviderKonfig(TreeContentProviderKonfig.SichtKonfig.KONF, _kbFilter);
	}


	@Override
	public String getFilterKbNamen() {
		// "..." stands for "no filter set".
		return _kbFilter != null ? _kbFilter.getFilterName() : "...";
	}


	@Override
	public Object getInput() {
		List<DavTyp> listeTyp = DatenVewKonf.getInstanz().getListeTyp();
		if (_kbFilter == null) {
			return listeTyp;
		} else {
			List<DavTyp> listeTypGefiltert = new ArrayList<>();
			for (DavTyp typ : listeTyp) {
				// A type is kept if it, one of its KBs, or anything below it matches, using the
				// same check the content provider applies to children.
				if (TreeContentProviderKonfig.passtZumKbFilter(typ, TreeContentProviderKonfig.SichtKonfig.KONF,
						_kbFilter)) {
					listeTypGefiltert.add(typ);
				}
			}
			return listeTypGefiltert;
		}
	}


	@Override
	public ILabelProvider getLabelProvider() {
		if (_labelProvider == null) {
			_labelProvider = new LabelProviderGTM();
		}
		return _labelProvider;
	}


	@Override
	public String getName() {
		return NAME;
	}


	@Override
	public boolean istDynamisch() {
		return true;
	}


	@Override
	public boolean istModellAenderungUeberwacht() {
		return false;
	}


	@Override
	public boolean istSucheEingeschaltet() {
		return true;
	}


	@Override
	public void jobAktionAusfuehren() {
		// Called only for its side effect, so whatever getInstanz sets up happens during startup
		// and not when the view first asks for input.
		DatenVewKonf.getInstanz();
	}


	@Override
	public String jobAktionName() {
		return NAME;
	}
}

/*
 * Provides the configuration view whose top-level nodes are the node districts (KBs) from
 * DatenVewKonf, with their types beneath. An optional KB filter narrows the tree. aendereFilterKb
 * replaces the filter by name. getInput reads it, and each provider from getContentProvider
 * captures it when created, so both must be fetched again after a change. As a startup job it only
 * obtains the DatenVewKonf instance.
 */
package de.elbeto.buv.plugin.gtm.navigation.gui.sichten;

import de.elbeto.buv.gtm.datvew.konf.DavKb;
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
 * Ablage: Ansicht der Konfigurationsdaten nach Knotenbezirken. Die Knoten der ersten Ebene sind die Knotenbezirke,
 * darunter folgen deren Typen.
 * 
 *
 */
public class DartsellungKonfigMitKb implements IDarstellung, IDarstellungMitFilterKB, IStartupJob {

	/** Name der Darstellung. */
	public static final String NAME = "Konfigurationsansicht mit KB";

	/** Fitler nach Knotenbezirk. */
	private KbFilter _kbFilter = null;

	/** Label-Provider. */
	private ILabelProvider _labelProvider;


	@Override
	public void aendereFilterKb(String filterName) {
		// Whatever getFilterObjekt returns replaces the current filter. A null result switches
		// filtering off.
		_kbFilter = AlleKbFilter.getInstanz().getFilterObjekt(filterName);
	}


	@Override
	public ITreeContentProvider getContentProvider() {
		// KONF_MIT_KB mode makes the provider report the per-KB type, not the global type, as the
		// parent of a system object. This matches the KB → type hierarchy of this view.
		return new TreeContentProviderKonfig(TreeContentProviderKonfig.SichtKonfig.KONF_MIT_KB, _kbFilter);
	}


	@Override
	public String getFilterKbNamen() {
		// "..." stands for "no filter set".
		return _kbFilter != null ? _kbFilter.getFilterName() : "...";
	}


	@Override
	public Object getInput() {
		List<DavKb> listeKb = DatenVewKonf.getInstanz().getListeKb();
		if (_kbFilter == null) {
			return listeKb;
		} else {
			List<DavKb> listeKbGefiltert = new ArrayList<>();
			for (DavKb kb : listeKb) {
				// A KB is kept if it matches directly or if any type or object below it matches,
				// because the check recurses into children.
				if (TreeContentProviderKonfig.passtZumKbFilter(kb, TreeContentProviderKonfig.SichtKonfig.KONF_MIT_KB,
						_kbFilter)) {
					listeKbGefiltert.add(kb);
				}
			}
			return listeKbGefiltert;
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
		// and not on the first getInput.
		DatenVewKonf.getInstanz();
	}


	@Override
	public String jobAktionName() {
		return NAME;
	}
}

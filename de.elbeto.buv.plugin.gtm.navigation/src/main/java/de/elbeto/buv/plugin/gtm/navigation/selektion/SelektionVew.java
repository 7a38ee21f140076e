package de.elbeto.buv.plugin.gtm.navigation.selektion;

import de.bsvrz.buv.plugin.selektion.SelektionsTransfer;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;
import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellung;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Verwaltung der aktuellen Selektion im GTM-Navigations-Baum und der zugehörigen Darstellung.
 * 
 */
public class SelektionVew
{

	/**
	 * Instanz dieses Singletons.
	 */
	private static final SelektionVew _instanz = new SelektionVew();

	private BaumSelektion _baumSelektion;

	private IDarstellung _darstellung;

	/**
	 * Standardkonstruktor.
	 */
	public SelektionVew()
	{
		// Starts with an empty tree selection, so _baumSelektion is never null, even before the
		// navigation reports its first change.
		_baumSelektion = new BaumSelektion(new LinkedHashMap<>());
		_darstellung = _baumSelektion.getDarstellung();
	}

	/**
	 * Übernimmt eine geänderte Baumselektion. Die Änderung wird nur angenommen, wenn das Zulassungsobjekt eine Instanz der GTM-Navigation
	 * ist, sonst wird eine Warnung protokolliert und nichts geändert.
	 * 
	 * @param baumSelektion veränderte Baumselektion
	 * @param zulassung Objekt, das die Änderung vornimmt
	 */
	public void baumSelektionGeaendert(BaumSelektion baumSelektion, Object zulassung)
	{
		String klassenName = "de.elbeto.buv.plugin.gtm.navigation.gui.NavigationGUIVew";
		// Compares the exact runtime class name, so even a subclass of the navigation class is
		// rejected; a null zulassung throws a NullPointerException here.
		if(!zulassung.getClass().getName().equals(klassenName))
		{
			Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation", "Achtung: Die Selektion kann nur von der GTM-Navigation ge\u00e4ndert werden");
			return;
		}

		// The selection and its presentation are only ever replaced together, so getDarstellung
		// always belongs to getBaumSelektion.
		_baumSelektion = baumSelektion;
		_darstellung = _baumSelektion.getDarstellung();
	}

	/**
	 * Hole Liste mit selektierten Zählstellen.
	 * 
	 * @return Liste mit Zählstellen. Liste ist immer ungleich <code>null</code>.
	 */
	public static List<ZaehlStelle> ermittleListeSelektierterZaehlStellen()
	{
		List<ZaehlStelle> listeZs = new ArrayList<ZaehlStelle>();
		SelektionsTransfer sTrans = SelektionsTransfer.getInstanz();
		// Reads the global SelektionsTransfer, not _baumSelektion. Entries that are not
		// ZaehlStelle are dropped, order is kept, and an empty selection yields an empty list.
		List<?> listeObjekte = sTrans.getAktuelleSelection().toList();
		for(Object objekt : listeObjekte)
		{
			if(objekt instanceof ZaehlStelle)
			{
				listeZs.add((ZaehlStelle) objekt);
			}
		}
		return listeZs;
	}

	/**
	 * Rückgabe der Selektion.
	 * 
	 * @return Baumselektion
	 */
	public BaumSelektion getBaumSelektion()
	{
		return _baumSelektion;
	}

	/**
	 * Rückgabe der Darstellung der aktuellen Baumselektion.
	 * 
	 * @return Darstellung der Baumselektion
	 */
	public IDarstellung getDarstellung()
	{
		return _darstellung;
	}

	/**
	 * Rückgabe dieses Singletons.
	 * 
	 * @return Instanz
	 */
	public static SelektionVew getInstanz()
	{
		return _instanz;
	}

	/**
	 * Hole das diesem Objekt zugeordnete SystemObject inkl. dem Versuch über ein {@link ISystemObjekt} ein implementierendes SystemObject
	 * zurückzugeben.
	 * 
	 * @param objekt beliebiges Objekt
	 * @return das Objekt selbst, wenn es ein SystemObject ist, SystemObjekt über {@link ISystemObjekt} oder <code>null</code>, wenn nichts
	 *         da ist.
	 */
	public static SystemObject getSystemObject(Object objekt)
	{
		// SystemObject is checked first, so an object that is also an ISystemObjekt is returned
		// itself. A null objekt falls through to null.
		if(objekt instanceof SystemObject)
		{
			return (SystemObject) objekt;
		}
		if(objekt instanceof ISystemObjekt)
		{
			return ((ISystemObjekt) objekt).getSystemObjekt();
		}
		return null;
	}
}

package de.elbeto.buv.plugin.gtm.navigation.selektion;

import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellung;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unveränderliche Momentaufnahme einer Selektion im Navigationsbaum: die selektierten Knoten in der
 * Reihenfolge der Selektion, je Knoten seine Eltern (vom Wurzelknoten an) und die Darstellung, aus der
 * die Selektion stammt.
 */
public class BaumSelektion
{

	/** Selektierte Knoten mit ihren Eltern (Wurzel zuerst) */
	private final LinkedHashMap<Object, List<Object>> _mapSelektion;

	/** Darstellung, aus der die Selektion stammt (kann <code>null</code> sein) */
	private final IDarstellung _darstellung;

	/**
	 * Selektion ohne Darstellung.
	 * 
	 * @param mapSelektion selektierte Knoten mit ihren Eltern (Wurzel zuerst)
	 */
	public BaumSelektion(LinkedHashMap<Object, List<Object>> mapSelektion)
	{
		this(mapSelektion, null);
	}

	/**
	 * Selektion aus einer Darstellung.
	 * 
	 * @param mapSelektion selektierte Knoten mit ihren Eltern (Wurzel zuerst)
	 * @param darstellung Darstellung, aus der die Selektion stammt
	 */
	public BaumSelektion(LinkedHashMap<Object, List<Object>> mapSelektion, IDarstellung darstellung)
	{
		_mapSelektion = new LinkedHashMap<Object, List<Object>>(mapSelektion);
		_darstellung = darstellung;
	}

	/**
	 * @return <code>true</code>, wenn nichts selektiert ist
	 */
	public boolean istLeer()
	{
		return _mapSelektion.isEmpty();
	}

	/**
	 * @return die selektierten Knoten in der Reihenfolge der Selektion
	 */
	public List<Object> getSelektierteObjekte()
	{
		return Collections.unmodifiableList(new ArrayList<Object>(_mapSelektion.keySet()));
	}

	/**
	 * @return der erste selektierte Knoten oder <code>null</code>
	 */
	public Object getErstesObjekt()
	{
		return istLeer() ? null : _mapSelektion.keySet().iterator().next();
	}

	/**
	 * @return das Systemobjekt des ersten selektierten Knotens oder <code>null</code>
	 */
	public SystemObject getErstesObjektAlsSystemObject()
	{
		return SelektionVew.getSystemObject(getErstesObjekt());
	}

	/**
	 * @return die Darstellung, aus der die Selektion stammt, oder <code>null</code>
	 */
	public IDarstellung getDarstellung()
	{
		return _darstellung;
	}

	/**
	 * Liefert die Systemobjekte der selektierten Knoten, die vom selben Typ wie das erste sind, mit den
	 * Namen ihrer Eltern; das erste Listenelement ist das Elternelement des Systemobjekts selbst.
	 * 
	 * @return Systemobjekte mit den Namen ihrer Eltern (nächstes Elternelement zuerst)
	 */
	public LinkedHashMap<SystemObject, List<String>> getSoMitParentsGefiltertNachSoTyp()
	{
		LinkedHashMap<SystemObject, List<String>> mapSo = new LinkedHashMap<SystemObject, List<String>>();
		SystemObject so1 = getErstesObjektAlsSystemObject();
		if (so1 == null)
		{
			return mapSo;
		}
		for (Map.Entry<Object, List<Object>> eintrag : _mapSelektion.entrySet())
		{
			SystemObject so = SelektionVew.getSystemObject(eintrag.getKey());
			if (so != null && so.getType().equals(so1.getType()) && !mapSo.containsKey(so))
			{
				List<String> parents = new ArrayList<String>();
				for (Object parent : eintrag.getValue())
				{
					SystemObject soParent = SelektionVew.getSystemObject(parent);
					parents.add(0, soParent != null ? soParent.getNameOrPidOrId() : String.valueOf(parent));
				}
				mapSo.put(so, parents);
			}
		}
		return mapSo;
	}
}

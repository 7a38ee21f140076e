package de.elbeto.buv.plugin.gtm.navigation.lib;

import de.bsvrz.dav.daf.main.config.Aspect;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.AttributeGroupUsage;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.config.SystemObjectType;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatenFunktionen {

	private static final String TYP_PREFIX = "typ.";

	/**
	 * Liefert alle System-Objekt-Typen.
	 * 
	 * @return Eine Liste aller System-Objekt-Typen.
	 */
	public static List<SystemObject> getAlleSoTypen() {
		// Any exception, such as a missing connection, yields an empty list.
		try {
			return DavDatenVew.getInstanz().getDav().getDataModel().getTypeTypeObject().getElements();
		} catch (Exception e) {
			// ignorieren
		}
		return new ArrayList<>();
	}

	/**
	 * Liefert alle System-Objekt-Typen in einer Map von Name(PID) zu den System-Objekten.
	 * 
	 * @return Eine Map von Name(PID) zu den System-Objekten
	 */
	public static Map<String, SystemObject> getAlleSoTypenAlsMap() {
		// PIDs starting with "typ." sort before all others, and each group sorts alphabetically.
		// For example "typ.b" comes before "abc". Equal keys overwrite each other.
		Map<String, SystemObject> mapTyp = new TreeMap<>((o1, o2) -> {
			if (o1.startsWith(TYP_PREFIX) && !o2.startsWith(TYP_PREFIX)) {
				return -1;
			}
			if (o2.startsWith(TYP_PREFIX) && !o1.startsWith(TYP_PREFIX)) {
				return 1;
			}
			return o1.compareTo(o2);
		});
		for (SystemObject typ : getAlleSoTypen()) {
			mapTyp.put(typ.getPidOrId(), typ);
		}
		return mapTyp;
	}

	/**
	 * Liefert alle Aspekte, die zu einer Attributgruppe konfigurierende bzw. nicht konfigurierende
	 * Attributgruppennutzungen haben.
	 * 
	 * @param atg
	 *            Die Attributgruppe.
	 * @param konfDaten
	 *            <ul>
	 *            <li><code>true</code>: nur konfigurierende Daten</li>
	 *            <li><code>false</code>: nur nicht konfigurierende Daten</li>
	 *            </ul>
	 * @return Eine Liste von Aspekten.
	 */
	public static List<Aspect> getAspekte(AttributeGroup atg, boolean konfDaten) {
		// Each aspect is sorted by whether its usage in this attribute group is configuring.
		List<Aspect> aspekte = new ArrayList<>();
		Aspect asp;
		final Collection<Aspect> aspekteAll = atg.getAspects();
		for (final Iterator<Aspect> iter = aspekteAll.iterator(); iter.hasNext();) {
			asp = iter.next();
			final AttributeGroupUsage attributeGroupUsage = atg.getAttributeGroupUsage(asp);
			final boolean istKonfiguration = attributeGroupUsage.isConfigurating();
			if (istKonfiguration) {
				if (konfDaten) {
					// nur konfigurierende Daten gewuenscht:
					aspekte.add(asp);
				}
			} else {
				if (!konfDaten) {
					// nur nicht konfigurierende Daten gewuenscht:
					aspekte.add(asp);
				}
			}
		}
		return aspekte;
	}

	/**
	 * Liefert alle Attributgruppen, des Typs von dem uebergebenen Objekt.
	 * 
	 * @param objekt
	 *            Das Objekt oder der Typ.
	 * @param konfDaten
	 *            (optional)
	 *            <ul>
	 *            <li><code>true</code>: nur konfigurierende Daten</li>
	 *            <li><code>false</code>: nur nicht konfigurierende Daten</li>
	 *            <li><code>null</code>: alle Daten</li>
	 *            </ul>
	 * @return Eine Liste von Attributgruppen.
	 */
	public static List<AttributeGroup> getAttributgruppen(Object objekt, Boolean konfDaten) {
		// A type object, a system object or an ISystemObjekt is accepted. Anything else, null
		// included, is logged and gives an empty list.
		SystemObjectType typ = null;
		if (objekt instanceof SystemObjectType) {
			typ = (SystemObjectType) objekt;
		} else if (objekt instanceof SystemObject) {
			typ = ((SystemObject) objekt).getType();
		} else if (objekt instanceof ISystemObjekt) {
			typ = ((ISystemObjekt) objekt).getSystemObjekt().getType();
		} else {
			Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation", String
					.format("Die Attributgruppen können nicht für das Objekt <%s><%s> ermittelt werden.", objekt, objekt == null ? "-" : objekt.getClass().getName()));
		}
		if (typ == null) {
			return new ArrayList<>();
		}

		List<AttributeGroup> listeAtgAlle = new ArrayList<>(typ.getAttributeGroups());
		if (konfDaten == null) {
			// Alles ist gewuenscht:
			return listeAtgAlle;
		}
		List<AttributeGroup> listeAtgGefiltert = new ArrayList<>();
		// An attribute group is kept if at least one of its usages matches. A group with both
		// kinds of usage therefore appears for true and for false, and a group without usages
		// appears for neither.
		for (AttributeGroup atg : listeAtgAlle) {
			Collection<AttributeGroupUsage> usageGroup = atg.getAttributeGroupUsages();
			for (AttributeGroupUsage used : usageGroup) {
				if (used.isConfigurating()) {
					if (konfDaten) {
						listeAtgGefiltert.add(atg);
						break;
					}
				} else {
					if (!konfDaten) {
						// nur nicht konfigurierende Daten gewuenscht:
						listeAtgGefiltert.add(atg);
						break;
					}
				}
			}
		}
		return listeAtgGefiltert;
	}

	/**
	 * Liefert das System-Objekt, das durch die uebergebene Objekt-ID oder durch die PID identifiziert wird.
	 * 
	 * @param pidOrId
	 *            Der Text zur Identifizierung des System-Objektes.
	 * @return Das System-Objekt.
	 */
	public static SystemObject getSystemObjectMitPidOrId(String pidOrId) {
		// The text is tried as a PID first and then as a numeric id. Text that is not a number
		// leaves null.
		SystemObject so = null;
		so = DavDatenVew.getInstanz().getDav().getDataModel().getObject(pidOrId);
		if (so == null) {
			try {
				so = DavDatenVew.getInstanz().getDav().getDataModel().getObject(Long.parseLong(pidOrId));
			} catch (Exception e) {
				// keine gueltige ID
			}
		}
		return so;
	}

}

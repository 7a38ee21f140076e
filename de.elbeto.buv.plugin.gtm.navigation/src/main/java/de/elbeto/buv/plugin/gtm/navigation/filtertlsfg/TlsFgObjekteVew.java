package de.elbeto.buv.plugin.gtm.navigation.filtertlsfg;

import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.navigation.lib.AuswahlSystemObjekt;
import de.elbeto.buv.plugin.gtm.navigation.lib.IAuswahlObjekt;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View-Objekt fuer die Auswahl der TLS-FG-Objekte
 * 
 * 
 */
public class TlsFgObjekteVew
{
	// ########################### Konstanten ###########################
	/** Singleton */
	private static final TlsFgObjekteVew _instanz = new TlsFgObjekteVew();


	// ###################################################### Attribute ######################################################

	/** Liste der Objekte nach der Reihenfolge der Erzeugung (wegen Reihenfolgegarantie) */
	private final List<IAuswahlObjekt> _listeAuswahlObjekte = new ArrayList<IAuswahlObjekt>();
	/**
	 * Objektauswahl-Map fuer alle TLS-relevanten Objekte (key: PID des DE-Typs, value: AuswahlSystemObjekt)
	 */
	private final Map<String, AuswahlSystemObjekt> _mapAuswahlObjekte = new HashMap<String, AuswahlSystemObjekt>();


	// ###################################################### Konstruktoren ########################################################


	/**
	 * Standardkonstruktor
	 */
	private TlsFgObjekteVew()
	{
		// DE-Typen: Name, PID
		final String[][] daten = new String[][] {
			{"Funktionsgruppe   2", "typ.deAxl"},
			{"Funktionsgruppe   1", "typ.deLve"},
			{"Funktionsgruppe 254", "typ.deSys"},
			{"Funktionsgruppe   3", "typ.deUfd"},
			{"Funktionsgruppe   6", "typ.deVlt"},
			{"Funktionsgruppe   5", "typ.deWww"},
			{"Funktionsgruppe   4", "typ.deWzg"}};
		// Built once with the singleton. Types the data model cannot resolve at this moment stay
		// missing for the lifetime of the instance, and getAuswahlObjekt returns null for them.
		for(String[] eintrag : daten)
		{
			// The type is looked up by its PID. The name in column 0 only labels the selection
			// entry and the log messages.
			SystemObject so = DavDatenVew.getInstanz().getDav().getDataModel().getObject(eintrag[1]);
			if(so != null)
			{
				// A PID listed twice keeps its first entry, and later ones are logged and skipped.
				// This keeps the map and the list holding the same objects.
				AuswahlSystemObjekt aso = new AuswahlSystemObjekt(eintrag[0], so);
				// Eindeutigkeit?
				if(!_mapAuswahlObjekte.containsKey(eintrag[1]))
				{
					// OK
					_mapAuswahlObjekte.put(eintrag[1], aso);
					// The list keeps the table order, which is the order offered in the selection
					// dialog. The map only serves lookups by PID.
					_listeAuswahlObjekte.add(aso);
				}
				else
				{
					// Fehler
					Log.zeige(Log.erzeugeMeldung(
						Log.WARNUNG,
						"de.elbeto.buv.plugin.gtm.navigation", //$NON-NLS-1$
						String.format(
							"Folgender DE-Typ ist in mehreren TLS-FG-Filtern verwendet: <%s>.", //$NON-NLS-1$
							eintrag[1])));
				}
			}
			else
			{
				// Fehler
				Log.zeige(Log.erzeugeMeldung(
					Log.WARNUNG,
					"de.elbeto.buv.plugin.gtm.navigation", //$NON-NLS-1$
					String.format(
						"Folgender DE-Typ für den TLS-FG-Filter <%s> ist undefiniert: <%s>.", //$NON-NLS-1$
						eintrag[0],
						eintrag[1])));
			}
		}
	}


	// ########################################### Öffentliche Methoden und Funktionen ###########################################

	// =======
	// Methoden
	// =======

	/**
	 * Liefert das Auswahlobjekt, das zum DE-Typ gehört
	 * 
	 * @param deTypPid die PID des DE-Typs
	 * @return das Auswahlobjekt zum DE-Typ oder <code>null</code>, wenn der DE-Typ undefiniert ist
	 */
	public IAuswahlObjekt getAuswahlObjekt(final String deTypPid)
	{
		// The key is the DE-type PID, as stored in TlsFgFilter.
		return _mapAuswahlObjekte.get(deTypPid);
	}


	/**
	 * Zugriff auf die Singleton-Instanz
	 * 
	 * @return die Instanz
	 */
	public static TlsFgObjekteVew getInstanz()
	{
		return _instanz;
	}


	/**
	 * Liefert die Liste aller Auswahlobjekte
	 * 
	 * @return die Liste aller Auswahlobjekte (Reihenfolge nach der Erzeugung)
	 */
	public List<IAuswahlObjekt> getListeAuswahlObjekte()
	{
		// Returns the internal list, not a copy.
		return _listeAuswahlObjekte;
	}
}

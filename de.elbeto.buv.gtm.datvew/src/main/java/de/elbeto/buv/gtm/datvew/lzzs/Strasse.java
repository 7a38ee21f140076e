package de.elbeto.buv.gtm.datvew.lzzs;

import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Die Klasse Strasse enthält Daten zu einer Strasse mit ihren Zählstellen.
 */
public class Strasse implements ISystemObjekt {
	/**
	 * Liste der Zählstellen
	 */
	private List<ZaehlStelle> _listeLzzs;

	/**
	 * Das Dav-Objekt für diese Strasse.
	 */
	private SystemObject _soStrasse;

	/**
	 * Konstruktor von Strasse
	 *
	 * @param soStrasse
	 *            System-Objekt der Strasse
	 */
	public Strasse(final SystemObject soStrasse) {
		// Starts empty; Zählstellen are added afterwards through hinzufuegenLzzs.
		_listeLzzs = new ArrayList<>();
		_soStrasse = soStrasse;
	}

	/**
	 * Gibt das der Strasse zugeordnete Bild zurück.
	 *
	 * @return Das Bild der Strasse.
	 */
	public Image getImage() {
		return KonstantenGTMGUIResource.ICON_GTM_STRASSE;
	}

	/**
	 * Die Liste mit den Zählstellen
	 */
	public List<ZaehlStelle> getListeLzzs() {
		// Returns the internal list itself, so changes made by the caller affect this Strasse.
		return _listeLzzs;
	}

	/**
	 * Gibt das System-Objekt zurück, welches dieses Modell-Objekt repräsentiert.
	 * @return Das System-Objekt, das hier dargestellt wird.
	 */
	public SystemObject getSystemObjekt() {
		return _soStrasse;
	}

	/**
	 * Fügt die Zählstelle zur Liste der Zählstellen an dieser Strasse.
	 *
	 * @param lzzs
	 *            Zählstelle
	 */
	public void hinzufuegenLzzs(final ZaehlStelle lzzs) {
		// There is no duplicate check: adding the same Zählstelle twice lists it twice.
		_listeLzzs.add(lzzs);

	}

}

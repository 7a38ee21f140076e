package de.elbeto.buv.gtm.datvew.lzzs;

import de.bsvrz.dav.daf.main.config.ConfigurationObject;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Die Klasse Messquerschnitt enthält Daten zu einem Messquerschnitt.
 */
public class Messquerschnitt implements ISystemObjekt {

	/**<br>
	 * arFahrbahnen enthält eine Liste von Fahrbahnen
	 */
	private Fahrbahnen[] _arFahrbahnen;

	/** <br>
	 * confObj ist das ConfigurationObject
	 */
	private ConfigurationObject _confObj;

	/** hier wird der AuswerteQuerschnitt zugewiesen.
	    der mit diesem Querschnitt im Zusammenhang steht. */
	private AuswerteQuerschnitt _aq;

	/**
	 * Konstruktor von Messquerschnitt
	 * @param confObj
	 *            das Configurationsobject
	 * @param aq
	 *            der zugehörige Auswertequerschnitt
	 */
	public Messquerschnitt(final ConfigurationObject confObj, final AuswerteQuerschnitt aq) {
		_confObj = confObj;
		_aq = aq;
		// The lane array is built once, here. Later reads of getArFahrbahnen return this same
		// array.
		_arFahrbahnen = initFahrbahnenZuMQ();

	}

	/**
	 * Liefert das gehörende Auswertequerschnitt-Objekt
	 * @return das Auswertequerschnitt-Objekt
	 */
	public AuswerteQuerschnitt getAq() {
		return _aq;
	}

	/**
	 * Liefert das Feld mit den Fahrbahnen dieses Messquerschnitts.
	 * @return das Feld mit den Fahrbahnen dieses Messquerschnitts
	 */
	public Fahrbahnen[] getArFahrbahnen() {
		return _arFahrbahnen;
	}

	/**
	 * Gibt das dem System-Objekt zugeordnete Bild zurück.
	 * @return Das Bild des System-Objekts.
	 */
	public Image getImage() {
		return KonstantenGTMGUIResource.ICON_GTM_MQ;
	}

	/**
	 * Gibt das System-Objekt zurück, welches dieses Modell-Objekt repräsentiert.
	 * @return Das System-Objekt, das hier dargestellt wird.
	 */
	public SystemObject getSystemObjekt() {
		return _confObj;
	}

	/**
	 * Alle Fahrbahnen zum Messquerschnitt werden in einem Array zurückgeliefert.
	 * @return Das Feld mit Fahrstreifen
	 */
	private Fahrbahnen[] initFahrbahnenZuMQ() {

		Fahrbahnen[] arFahrbahnen;

		try {
			// A failure reading the FahrStreifen set, or during sorting, yields an empty array.
			// This method therefore never returns null.
			final List<SystemObject> listFS = _confObj.getObjectSet("FahrStreifen").getElements();
			arFahrbahnen = new Fahrbahnen[listFS.size()];
			int anzahl = 0;
			for (int fsNr = 0; fsNr < listFS.size(); fsNr++) {
				try {
					// The cast expects every element of the set to be a ConfigurationObject. A
					// failure for one lane is printed and that lane is skipped.
					final Fahrbahnen fahrbahn = new Fahrbahnen((ConfigurationObject) listFS.get(fsNr), this);
					arFahrbahnen[anzahl++] = fahrbahn;
				}
				catch (final Exception e) {
					e.printStackTrace();
				}
			}
			arFahrbahnen = Arrays.copyOf(arFahrbahnen, anzahl);
			// After this the array is in ascending Lage order, not in the order of the object set.
			Arrays.sort(arFahrbahnen, Fahrbahnen.COMPARATOR_FS);
		}
		catch (final Exception e) {
			arFahrbahnen = new Fahrbahnen[0];
		}
		return arFahrbahnen;
	}

}

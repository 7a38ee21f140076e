package de.elbeto.buv.gtm.datvew.lzzs;

import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.ConfigurationObject;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import org.eclipse.swt.graphics.Image;

/**
 * Diese Klasse enthält den Querschnitt.
 */
public class AuswerteQuerschnitt implements ISystemObjekt {

	/**
	 * confObj ist das ConfigurationObject
	 */
	private ConfigurationObject _confObj;

	/**
	 * mq ist der Messquerschnitt..
	 */
	private Messquerschnitt _mq;

	/**
	 *LZZS ist die Zählstelle.
	 */
	private ZaehlStelle _lzzs;

	/**
	 * Konstruktor der Klasse AuswerteQuerschnitt
	 * Dieser Konstruktor erstellt alle abgeleiteten Objekte.
	 * @param confObj ConfigurationObject, das übergeben wird.
	 * @param lzzs Zählstelle, die übergeben wird.
	 */
	public AuswerteQuerschnitt(final ConfigurationObject confObj, final ZaehlStelle lzzs) {

		_lzzs = lzzs;
		// _confObj is assigned before the block below, which reads it.
		_confObj = confObj;

		final DataModel davKonf = DavDatenVew.getInstanz().getDav().getDataModel();

		// 1. Messquerschnitt
		{
			final AttributeGroup atgAuswerteQuerschnitt = davKonf.getAttributeGroup("atg.auswerteQuerschnitt");
			Data oData = _confObj.getConfigurationData(atgAuswerteQuerschnitt);
			// Without atg.auswerteQuerschnitt data, _mq stays null and getMq returns null. The
			// accessors in ZaehlStelle catch the resulting exception and return empty arrays.
			if (oData != null) {
				// This object is passed as the parent, so the Messquerschnitt can reach its
				// AuswerteQuerschnitt through getAq.
				_mq = new Messquerschnitt((ConfigurationObject) oData.getReferenceValue("Messquerschnitt").getSystemObject(), this);
			}
		}
	}

	/**
	 * Gibt das dem System-Objekt zugeordnete Bild zurück.
	 * @return Das Bild des System-Objekts.
	 */
	public Image getImage() {
		return KonstantenGTMGUIResource.ICON_GTM_AMQ;
	}

	/**
	 * Gibt das Zählstellenobjekt zu diesem Querschnitt zurück
	 * @return das Zählstellenobjekt
	 */
	public ZaehlStelle getLzzs() {
		return _lzzs;
	}

	/**
	 * Liefert das gehörende Messquerschnitt-Objekt
	 * @return das Messquerschnitt-Objekt
	 */
	public Messquerschnitt getMq() {
		return _mq;
	}

	/**
	 * Gibt das System-Objekt zurück, welches dieses Modell-Objekt repräsentiert.
	 * @return Das System-Objekt, das hier dargestellt wird.
	 */
	public SystemObject getSystemObjekt() {
		return _confObj;
	}

}

package de.elbeto.buv.gtm.datvew.lzzs;

import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.ConfigurationObject;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTMGUIResource;
import de.elbeto.buv.gtm.datvew.lib.IInformation;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;

import java.util.Comparator;

import org.eclipse.swt.graphics.Image;

/**
 * Die Klasse Fahrbahnen enthält Daten zu einem Fahrstreifen.
 */
public class Fahrbahnen implements ISystemObjekt, IInformation {

	/** Comparator fuer die Sortierung der Fahrstreifen */
	static Comparator<Fahrbahnen> COMPARATOR_FS = new Comparator<Fahrbahnen>() {

		// Sorts lanes in ascending order of their Lage number. Arrays.sort on objects is stable,
		// so lanes with equal Lage keep their order from the object set.
		@Override
		public int compare(Fahrbahnen fs1, Fahrbahnen fs2) {
			return Integer.compare(fs1._lageNr, fs2._lageNr);
		};
	};

	/** confObj ist ein Configurations-Objekt. */
	private ConfigurationObject _confObj;

	/** Messquerschnitt zu diesem Fahrstreifen. */
	private Messquerschnitt _mq;

	/** Verkehrsdatenquelle zum Fahrstreifen. */
	private FsQuelle _fsQuelle = null;

	/** Nummer der Lage des Fahrstreifens. */
	private int _lageNr;

	/**
	 * Konstruktor des Fahrstreifens
	 * @param configurationObject das Configurations-Objekt
	 * @param mq der übergeordnete Messquerschnitt
	 */
	public Fahrbahnen(ConfigurationObject configurationObject, Messquerschnitt mq) {

		_mq = mq;
		_confObj = configurationObject;

		final AttributeGroup atgFahrStreifen = _confObj.getDataModel().getAttributeGroup("atg.fahrStreifen");
		// If the object has no atg.fahrStreifen data, this is null and the next read throws.
		// Messquerschnitt catches that failure for each lane separately.
		final Data dataFahrStreifen = _confObj.getConfigurationData(atgFahrStreifen);

		_lageNr = dataFahrStreifen.getUnscaledValue("Lage").intValue();

		// Any failure here only drops the source. _fsQuelle stays null and the lane is still
		// built.
		try {
			// Eine Exception kann auftreten, wenn ein Fahrstreifen-Objekt keine Quelle hat.
			final SystemObject soQuelle = dataFahrStreifen.getReferenceValue("FahrStreifenQuelle").getSystemObject();
			if (soQuelle != null) {
				_fsQuelle = new FsQuelle(this, soQuelle);
			}
		}
		catch (Exception e) {
		}

	}

	/**
	 * Liefert die Verkehrsdatenquelle des Fahrstreifens.<br>
	 * Ist keine Quelle angegeben, so wird <code>null</code> geliefert!
	 * @return die Verkehrsdatenquelle des Fahrstreifens.
	 */
	public FsQuelle getFsQuelle() {
		return _fsQuelle;
	}

	/**
	 * Gibt das dem System-Objekt zugeordnete Bild zurück.
	 * @return Das Bild des System-Objekts.
	 */
	public Image getImage() {
		return KonstantenGTMGUIResource.ICON_GTM_FS;
	}

	/**
	 * Diese komprimierte Information wird standardmässig als zweite Spalte am Baum-Objekt angezeigt.
	 * @return Die Id der Verkehrsdatenquelle.
	 */
	@Override
	public String getInfo() {
		// Lanes without a source show an empty second column.
		return _fsQuelle != null ? _fsQuelle.getSystemObjekt().getPidOrId() : "";
	}

	/**
	 * Liefert den Messquerschnitt zu diesem Fahrstreifen zurück
	 * @return der Messquerschnitt
	 */
	public Messquerschnitt getMq() {
		return _mq;
	}

	/**
	 * Gibt das System-Objekt zurück, welches dieses Objekt repräsentiert.
	 * @return Das System-Objekt, das hier dargestellt wird.
	 */
	public SystemObject getSystemObjekt() {
		return _confObj;
	}

	/**
	 * Diese Bezeichnung wird standardmässig in der ersten Spalte des Baum-Objekts angezeigt.
	 * @return Die Bezeichnung der zweiten Spalte.
	 */
	@Override
	public String getTitel() {
		return "ID der Fahrstreifenquelle";
	}

	/**
	 * Ist eine Verkehrsdatenquelle vorhanden?
	 * @return <code>true</code> wenn eine Verkehrsdatenquelle vorhanden ist, sonst <code>false</code>.
	 */
	public boolean hatQuelle() {
		if (_fsQuelle != null) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * FsQuelle enthält eine Quelle.
	 */
	public class FsQuelle implements ISystemObjekt {

		/** Fahrbahn zur Quelle. */
		private Fahrbahnen _fahrbahnen;

		/** Fahrstreifenquelle. */
		private SystemObject _systemObject;

		/**
		 *  Konstruktor von FS
		 *  @param fahrbahnen1
		 *  	     Fahrbahnen-Objekt
		 *  @param so
		 *           Quelle vom Fahrstreifen
		 */
		public FsQuelle(final Fahrbahnen fahrbahnen1, final SystemObject so) {
			_fahrbahnen = fahrbahnen1;
			_systemObject = so;
		}

		/**
		 * Liefert die Fahrbahn, welche diese Verkehrsdatenquelle verwendet.
		 * @return die Fahrbahn, welche diese Verkehrsdatenquelle verwendet.
		 */
		public Fahrbahnen getFahrbahnen() {
			return _fahrbahnen;
		}

		/**
		 * Gibt das dem System-Objekt zugeordnete Bild zurück.
		 * @return Das Bild des System-Objekts.
		 */
		public Image getImage() {
			// The icon is looked up from the source object itself, not taken from a fixed
			// constant.
			return KonstantenGTMGUIResource.ermittleImage(_systemObject);
		}

		/**
		 * Gibt das System-Objekt zurück, welches dieses Modell-Objekt repräsentiert.
		 * @return Das System-Objekt, das hier dargestellt wird.
		 */
		public SystemObject getSystemObjekt() {
			return _systemObject;
		}

	}
}

package de.elbeto.buv.plugin.gtm.navigation.gtmdiag;

import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.archive.ArchiveDataKind;
import de.bsvrz.dav.daf.main.config.Aspect;
import de.bsvrz.dav.daf.main.config.AttributeGroup;

/**
 * Attribute des Ringbuffers
 *
 */
public class RingBufferObjekt {
	/**
	 * Holds one ring buffer entry. Either it carries received data, or it carries only a status
	 * message and getData returns null.
	 */
	private Aspect _aspect;
	private AttributeGroup _attributeGroup;
	private Data _data;
	/**
	 * getDate and getDateDaten both return this field.
	 */
	private long _dateDaten;
	/**
	 * Set only through setDateDatenArchiv. Until then it is 0.
	 */
	private long _dateDatenArchiv;
	private int _datenZaehler;
	private String _pidOrNameOrId;
	private String _statusText;
	private ArchiveDataKind _dataKind;
	/**
	 * Only the data constructor assigns this.
	 */
	private int _archivDatenZeit;

	/**
	 * Erzeugt ein Uebertragungsobjekt fuer empfangene Daten.
	 *
	 * @param dataKind Art der Daten
	 * @param data Daten
	 * @param auz Attributegroup
	 * @param asp Aspect
	 * @param datenZaehler Datenzaehler
	 * @param pidOrNameOrId Pid, Name oder Id
	 * @param datenZeit Datenzeit der empfangenen Daten
	 * @param archivDatenZeit Archivzeit
	 */
	public RingBufferObjekt(final ArchiveDataKind dataKind, final Data data, final AttributeGroup auz, final Aspect asp,
			final int datenZaehler, final String pidOrNameOrId, final long datenZeit, final int archivDatenZeit) {
		_dataKind = dataKind;
		_data = data;
		_attributeGroup = auz;
		_aspect = asp;
		_datenZaehler = datenZaehler;
		_pidOrNameOrId = pidOrNameOrId;
		_dateDaten = datenZeit;
		_statusText = "";

		_archivDatenZeit = archivDatenZeit;
	}

	public long getDateDaten() {
		return _dateDaten;
	}

	public void setDateDaten(final long dateDaten) {
		_dateDaten = dateDaten;
	}

	public int getDatenZaehler() {
		return _datenZaehler;
	}

	public void setDatenZaehler(final int datenZaehler) {
		_datenZaehler = datenZaehler;
	}

	public ArchiveDataKind getDataKind() {
		return _dataKind;
	}

	public void setDataKind(final ArchiveDataKind dataKind) {
		_dataKind = dataKind;
	}

	public int getArchivDatenZeit() {
		return _archivDatenZeit;
	}

	public void setArchivDatenZeit(final int archivDatenZeit) {
		_archivDatenZeit = archivDatenZeit;
	}

	public void setAspect(final Aspect aspect) {
		_aspect = aspect;
	}

	public void setAttributeGroup(final AttributeGroup attributeGroup) {
		_attributeGroup = attributeGroup;
	}

	public void setData(final Data data) {
		_data = data;
	}

	public void setPidOrNameOrId(final String pidOrNameOrId) {
		_pidOrNameOrId = pidOrNameOrId;
	}

	public void setStatusText(final String statusText) {
		_statusText = statusText;
	}

	/**
	 * Erzeugt das Meldungsobjekt mit dem Statustext, ohne Daten.
	 *
	 * @param statusText Meldungstext
	 * @param auz Attributegroup
	 * @param asp Aspect
	 * @param datenZaehler Datenzaehler
	 * @param pidOrNameOrId Pid, Name oder Id
	 * @param date Datenzeit
	 */
	public RingBufferObjekt(final String statusText, final AttributeGroup auz, final Aspect asp,
			final int datenZaehler, final String pidOrNameOrId, final long date) {
		_data = null;
		_attributeGroup = auz;
		_aspect = asp;
		_datenZaehler = datenZaehler;
		_pidOrNameOrId = pidOrNameOrId;
		_dateDaten = date;
		_statusText = statusText;
	}

	public Aspect getAspect() {
		return _aspect;
	}

	public AttributeGroup getAttributeGroup() {
		return _attributeGroup;
	}

	public Data getData() {
		return _data;
	}

	public long getDate() {
		return _dateDaten;
	}

	public long getDateDatenArchiv() {
		return _dateDatenArchiv;
	}

	public String getPidOrNameOrId() {
		return _pidOrNameOrId;
	}

	public String getStatusText() {
		return _statusText;
	}

	public void setDateDatenArchiv(final long dateDatenArchiv) {
		_dateDatenArchiv = dateDatenArchiv;
	}

}

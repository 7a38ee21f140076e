/*
 * Collects rows for a table of online, archive and configuration records from the de.bsvrz.dav API
 * and turns each record into display cells. Each einfuegen method builds a Zeile with fixed
 * leading columns (kind, time or times, object) and then flattens the record's Data tree into
 * further cells, in the column order computed by SpaltenStruktur. initDaten must run before any
 * insert, because conversion depends on the attribute group, the data kind and the array maps that
 * it sets. Every insert goes through einfuegenNeueZeile, which takes the list write lock, handles
 * state display and then trims the table to the row limit. The units and hierarchy switches are
 * read by the cells' toString when they are displayed, so changing them needs no rebuild.
 */
package de.elbeto.buv.plugin.gtm.navigation.gtmdiag;

import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TransformedList;

import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.DataState;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.archive.ArchiveData;
import de.bsvrz.dav.daf.main.archive.ArchiveDataKind;
import de.bsvrz.dav.daf.main.config.Aspect;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.navigation.darstellungsoptionen.DialogMaxZeilenzahl;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation.Datenart;
import de.elbeto.buv.plugin.gtm.navigation.lib.GuiTools;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.swt.graphics.Color;

class TabellenDaten
{
	/**
	 * Reason a row has no data, with its display text and colour. bestimmeStatus produces the
	 * DataState-based constants but never the two BENUTZER_AKTION constants, which reach rows only
	 * through the status argument of einfuegenOnlineDatenStatusInfo.
	 */
	static enum DATEN_STATUS
	{
		KEINE_DATEN("keine Daten", initFarbeKeineDaten()),

		KEINE_QUELLE("keine Daten (keine Quelle)", KonstantenGUIResource.FARBE_GOLD),

		KEINE_RECHTE("keine Daten (keine Rechte)", KonstantenGUIResource.FARBE_ROT),
		
		POTENTIELLE_LUECKE("keine Daten (potentielle Datenl\u00fccke)", KonstantenGUIResource.FARBE_MAGENDA),

		ARCHIV_ENDE("Ende des Archivanfragezeitraums", KonstantenGUIResource.FARBE_CYAN),

		GELOESCHT("Gel\u00f6schter Bereich", KonstantenGUIResource.FARBE_ROT),

		AUSGELAGERT("Ausgelagerter Bereich", KonstantenGUIResource.FARBE_GELB),

		ANMELDUNG_FEHLER("keine Daten (fehlerhafte Anmeldung)", KonstantenGUIResource.FARBE_ROT),
		
		UNDEFINIERT("keine Daten (Undefinierte Objektkodierung)", KonstantenGUIResource.FARBE_ROT),


		BENUTZER_AKTION_START("Start durch den Benutzer", KonstantenGUIResource.FARBE_GRAU_GRUEN_HELL),
		
		BENUTZER_AKTION_STOPP("Unterbrechung durch den Benutzer", KonstantenGUIResource.FARBE_ROT_HELL);
		
		
		/**
		 * Reads the start parameter once, while the enum class is initialised; if it is absent the
		 * default false selects grey.
		 */
		private static Color initFarbeKeineDaten()
		{
			final boolean istGruen = DavDatenVew.getInstanz()
					.getAufrufParameterAlsBoolean("-elbetoGtmFarbeFuerKeineDatenGruen", false);
			return istGruen ? KonstantenGUIResource.FARBE_GRUEN_PALE : KonstantenGUIResource.FARBE_GRAU;
		}

		String _text;
		Color _farbe;

		private DATEN_STATUS(String text, Color farbe)
		{
			_text = text;
			_farbe = farbe;
		}

		String toHex()
		{
			return GuiTools.colorToHex(_farbe);
		}

	}

	
	/**
	 * One table cell. It is an inner class so that toString can read the outer _werteMitEinheit,
	 * _objekteMitHierarchie and CSV settings at display time.
	 */
	class Wert implements Comparable<Wert>
	{
		private final Object _wert;
		private final String _wertOhneEinheit;

		/**
		 * wert must not be null, since wert.equals is called on it. For example, "12 km/h" and
		 * "12" are both kept, while addWert(String) passes null, so _wertOhneEinheit also ends up
		 * null.
		 */
		private Wert(Object wert, String wertOhneEinheit)
		{
			_wert = wert;
			// Speicherung wertOhneEinheit nur, falls verschiedene
			if (wert.equals(wertOhneEinheit)) {
				_wertOhneEinheit = null;
			}
			else {
				_wertOhneEinheit = wertOhneEinheit;
			}
		}

		/**
		 * Orders by displayed text, so "10" sorts before "9", and the order can change when the
		 * units switch is toggled.
		 */
		@Override
		public int compareTo(Wert w2)
		{
			return (toString().compareTo(w2.toString()));
		}

		/**
		 * Equality uses the stored fields, not the displayed text.
		 */
		@Override
		public boolean equals(Object o)
		{
			if (this == o) {
				return true;
			}
			if (!(o instanceof Wert)) {
				return false;
			}
			Wert wert = (Wert) o;
			if (Objects.equals(_wert, wert._wert) && Objects.equals(_wertOhneEinheit, wert._wertOhneEinheit)) {
				return true;
			}
			return false;
		}

		Object getWert()
		{
			return _wert;
		}

		String getWertOhneEinheit()
		{
			return _wertOhneEinheit;
		}

		@Override
		public int hashCode()
		{
			return Objects.hash(_wert, _wertOhneEinheit);
		}

		@Override
		public String toString()
		{
			String text;
			// The unit-free text is only used when units are switched off and such a text was
			// stored.
			if (_werteMitEinheit || _wertOhneEinheit == null) {
				text = _wert.toString();
			}
			else {
				text = _wertOhneEinheit;
			}
			// With a replacement configured, the returned text never contains the CSV separator.
			if (TabellenVew.CSV_TRENNZEICHEN_ERSETZEN != null) {
				text = text.replace(TabellenVew.CSV_TRENNZEICHEN, TabellenVew.CSV_TRENNZEICHEN_ERSETZEN);
			}
			return text;
		}

	}

	/**
	 * Cell for a timestamp in milliseconds, stored as Long and shown through formatiereDatum.
	 */
	class WertDatum extends Wert
	{
		private WertDatum(long wert)
		{
			super(wert, null);
		}

		@Override
		public int compareTo(Wert w2)
		{
			// Two date cells compare numerically; against any other cell type the result is always
			// 1.
			if (w2 instanceof WertDatum) {
				WertDatum wert2 = (WertDatum) w2;
				return (Long.compare((Long) getWert(), (Long) wert2.getWert()));
			}
			return 1;
		}

		@Override
		public String toString()
		{
			return TabellenDaten.formatiereDatum((Long) getWert());
		}

	}

	/**
	 * Cell for a SystemObject, optionally followed by its parent hierarchy text.
	 */
	class WertSystemObject extends Wert
	{
		private final String _hierarchie;

		private WertSystemObject(SystemObject so, String hierarchie)
		{
			super(so, null);
			_hierarchie = hierarchie;
		}

		@Override
		public String toString()
		{
			final String soPid = ((SystemObject) getWert()).getPidOrNameOrId();
			// With the option on, pid "x" and hierarchy "h" give "x / h"; an empty hierarchy shows
			// the pid alone.
			if (_objekteMitHierarchie && !_hierarchie.isEmpty()) {
				return String.format("%s / %s", soPid, _hierarchie);
			}
			return soPid;
		}

	}

	
	/**
	 * One table row: the fixed leading cells followed by the data cells. _data keeps the original
	 * record so the data cells can be rebuilt when the column layout changes; _status is set
	 * instead for rows without data.
	 */
	class Zeile
	{
		private List<Wert> _werte = new ArrayList<>();
		private Data _data = null;
		private DATEN_STATUS _status = null;


		private void addWert(String wert)
		{
			_werte.add(new Wert(wert, null));
		}

		private void addWert(Object wert, String wertOhneEinheit)
		{
			_werte.add(new Wert(wert, wertOhneEinheit));
		}

		private void addWertDatum(long datum)
		{
			_werte.add(new WertDatum(datum));
		}

		private void addWertSo(SystemObject so)
		{
			String hierarchie = GTMDialogGUIVew.getParentsAlsText(_mapSoMitParents.get(so));
			_werte.add(new WertSystemObject(so, hierarchie));
		}

		SystemObject getSo()
		{
			// The object is the last fixed column, so its index depends on whether archive or
			// normal columns are in use.
			final int indexSo = (_datenart == Datenidentifikation.Datenart.Archiv)
					? SpaltenStruktur.SPALTEN_ARCHIV.length - 1
					: SpaltenStruktur.SPALTEN_NORMAL.length - 1;
			if (indexSo < _werte.size()) {
				final Object wert = _werte.get(indexSo).getWert();
				if (wert instanceof SystemObject) {
					return (SystemObject) wert;
				}
			}
			return null;
		}

		String getSoPid()
		{
			SystemObject so = getSo();
			if (so != null)
				return so.getPidOrNameOrId();
			// Fallback for rows whose object column holds plain text instead of a SystemObject,
			// such as status rows; a row too short for that column yields "".
			final int indexSo = (_datenart == Datenidentifikation.Datenart.Archiv)
					? SpaltenStruktur.SPALTEN_ARCHIV.length - 1
					: SpaltenStruktur.SPALTEN_NORMAL.length - 1;
			if (indexSo < _werte.size())
				return _werte.get(indexSo).toString();
			return "";
		}

		DATEN_STATUS getStatus()
		{
			return _status;
		}

		Wert getWert(int index)
		{
			// An index past the row's end yields null instead of an exception, for example on
			// status rows, which have fewer cells than data rows.
			try {
				return _werte.get(index);
			}
			catch (Exception e) {
				return null;
			}
		}

		private void loescheDataWerte()
		{
			// Keeps only the fixed leading cells. The sublist is copied because subList is only a
			// view of the old list.
			final int anz = (_datenart == Datenidentifikation.Datenart.Archiv) ? SpaltenStruktur.SPALTEN_ARCHIV.length
					: SpaltenStruktur.SPALTEN_NORMAL.length;
			_werte = new ArrayList<>(_werte.subList(0, anz));
		}

		boolean sindZeilenGleichBezueglichAenderungsDarstellung(Zeile zeileZumVergleich)
		{
			// Unterschiedliche Spaltenanzahl bedeutet eine Änderung
			if (_werte.size() != zeileZumVergleich._werte.size()) {
				return false;
			}

			// Comparison starts at the object column, so rows that differ only in kind or time
			// count as equal; text comparison means the display switches also affect the result.
			int indexStart = (_datenart == Datenidentifikation.Datenart.Archiv) ? SpaltenStruktur.SPALTEN_ARCHIV.length - 1
					: SpaltenStruktur.SPALTEN_NORMAL.length - 1;
			for (int i = indexStart; i < _werte.size(); i++) {
				if (!_werte.get(i).toString().equals(zeileZumVergleich._werte.get(i).toString())) {
					return false;
				}
			}
			return true;
		}

	}

	
	/**
	 * SimpleDateFormat is not thread-safe, so formatiereDatum synchronises on this shared
	 * instance; the pattern puts two spaces between date and time.
	 */
	private static final SimpleDateFormat DATUM_FORMATIERER = new SimpleDateFormat("dd.MM.yyyy  HH:mm:ss");

	private final DataModel _davKonf;

	/**
	 * Maps an array's column name to its maximum number of elements, as computed by
	 * SpaltenStruktur; used to pad or cut arrays.
	 */
	private Map<String, Integer> _mapArrayMaxAnzElemente = new HashMap<>();

	/**
	 * Maps an array's column name to the number of cells per element, used to pad missing
	 * elements.
	 */
	private Map<String, Integer> _mapArrayAnzAttribute = new HashMap<>();
	
	private final List<String> _spaltenNamen = new ArrayList<>();
	
	// Wird nur im Modus 'Zustandsdarstellung' verwendet
	private final Map<String, Zeile> _mapZustandsdarstellung = new HashMap<>();

	/**
	 * Row limit; whether it applies is decided by DialogMaxZeilenzahl.istAnzahlZeilenBegrenzt.
	 */
	private int _maxAnzahlZeilen;
	
	private Aspect _aspekt;
	
	private AttributeGroup _atg;
	
	private Datenart _datenart;
	
	/**
	 * Objects in insertion order (queried for configuration data), each with its parent names for
	 * the hierarchy text.
	 */
	private LinkedHashMap<SystemObject, List<String>> _mapSoMitParents;

	private final TransformedList<Zeile, Zeile> _listeZeilen;
	
	private final SortedList<Zeile> _listeZeilenSortiert;
	
	private final FilterList<Zeile> _listeZeilenSortiertGefiltert;
	
	private final TabellenVew _tabellenVew;
	
	private boolean _zustandsdarstellung;
	
	private boolean _werteMitEinheit;
	
	private boolean _objekteMitHierarchie;
	

	TabellenDaten(TabellenVew tabellenVew, TransformedList<Zeile, Zeile> listeZeilen, SortedList<Zeile> listeZeilenSortiert,
			FilterList<Zeile> listeZeilenSortiertGefiltert)
	{
		_tabellenVew = tabellenVew;
		// Requires the DavDatenVew singleton to already hold a connection, because the data model
		// is fetched here.
		_davKonf = DavDatenVew.getInstanz().getDav().getDataModel();

		_listeZeilen = listeZeilen;
		_listeZeilenSortiert = listeZeilenSortiert;
		_listeZeilenSortiertGefiltert = listeZeilenSortiertGefiltert;
	}

	/**
	 * Rebuilds the data columns after the column layout changes. All rows are visited, also those
	 * hidden by a filter. The fixed leading columns are kept.
	 */
	void aendereAnzahlVarAtt(int anzahlVarAtt)
	{
		// Must come first, because konvertiereDavDatenInZeile reads the array maps that this call
		// replaces.
		initSpaltenStruktur(anzahlVarAtt);

		// Es werden nur die data-Angaben der Zeilen neu bestimmt.
		try {
			_listeZeilenSortiertGefiltert.getReadWriteLock().writeLock().lock();
			_listeZeilen.forEach(zeile -> {
				// Datenwerte der Zeile löschen und neu erzeugen
				zeile.loescheDataWerte();
				if (zeile._data != null) {
					konvertiereDavDatenInZeile(zeile, zeile._data, "");
				}
				else {
					// Rows without data always have _status set by the insert methods, so their
					// single status cell is restored here.
					zeile.addWert(zeile._status._text);
				}
			});
		}
		finally {
			_listeZeilenSortiertGefiltert.getReadWriteLock().writeLock().unlock();
		}

	}

	void aendereMaxAnzahlZeilen(int maxAnzahlZeilen)
	{
		// Only a changed limit trims rows; raising the limit does not bring deleted rows back.
		if (_maxAnzahlZeilen != maxAnzahlZeilen) {
			_maxAnzahlZeilen = maxAnzahlZeilen;
			loescheUeberfluessigeZeilen();
		}
	}

	void aendereObjektHierarchie(boolean objekteMitHierarchie)
	{
		// Cells pick up the new value on their next toString, since no text is cached.
		_objekteMitHierarchie = objekteMitHierarchie;
	}

	void aendereWerteMitEinheit(boolean werteMitEinheit)
	{
		_werteMitEinheit = werteMitEinheit;
	}

	void aendereZustandsdarstellung(boolean zustandsdarstellung)
	{
		if (_zustandsdarstellung != zustandsdarstellung) {
			_zustandsdarstellung = zustandsdarstellung;
			// The map is rebuilt only when the mode is switched on for online data; switching off
			// does not restore removed rows.
			_mapZustandsdarstellung.clear();
			if (_zustandsdarstellung && _datenart == Datenart.Online) {
				// Aus den bestehenden Daten die Daten für die Zustandsdarstellung
				// neu bestimmen
				try {
					_listeZeilen.getReadWriteLock().writeLock().lock();
					// Von hinten durchlaufen, damit je Objekt die neueste Zeile erhalten bleibt
					for (int i = _listeZeilen.size() - 1; i >= 0; i--) {
						// For rows A1, B1, A2 the backward pass keeps A2 and B1, and retainAll
						// then removes A1.
						Zeile zeile = _listeZeilen.get(i);
						final String soPid = zeile.getSoPid();
						if (!_mapZustandsdarstellung.containsKey(soPid)) {
							_mapZustandsdarstellung.put(soPid, zeile);
						}
					}
					_listeZeilen.retainAll(_mapZustandsdarstellung.values());
				}
				finally {
					_listeZeilen.getReadWriteLock().writeLock().unlock();
				}
			}
		}
	}

	/**
	 * Any DataState not listed, including states that carry data, maps to UNDEFINIERT.
	 */
	private DATEN_STATUS bestimmeStatus(DataState resultDataState)
	{
		if (resultDataState == DataState.NO_DATA) {
			return DATEN_STATUS.KEINE_DATEN;
		}
		else if (resultDataState == DataState.NO_SOURCE) {
			return DATEN_STATUS.KEINE_QUELLE;
		}
		else if (resultDataState == DataState.NO_RIGHTS) {
			return DATEN_STATUS.KEINE_RECHTE;
		}
		else if (resultDataState == DataState.POSSIBLE_GAP) {
			return DATEN_STATUS.POTENTIELLE_LUECKE;
		}
		else if (resultDataState == DataState.END_OF_ARCHIVE) {
			return DATEN_STATUS.ARCHIV_ENDE;
		}
		else if (resultDataState == DataState.DELETED_BLOCK) {
			return DATEN_STATUS.GELOESCHT;
		}
		else if (resultDataState == DataState.UNAVAILABLE_BLOCK) {
			return DATEN_STATUS.AUSGELAGERT;
		}
		else if (resultDataState == DataState.INVALID_SUBSCRIPTION) {
			return DATEN_STATUS.ANMELDUNG_FEHLER;
		}

		return DATEN_STATUS.UNDEFINIERT;
	}

	/**
	 * Archive rows have two time cells, data time and archive time, before the object. The record
	 * must carry data, because its Data is converted directly.
	 */
	void einfuegenArchivDaten(ArchiveData archivDaten)
	{
		final Zeile zeile = new Zeile();
		final String art = archivDaten.getDataKind().toString();
		zeile.addWert(art);
		zeile.addWertDatum(archivDaten.getDataTime());
		zeile.addWertDatum(archivDaten.getArchiveTime());
		zeile.addWertSo(archivDaten.getObject());
		konvertiereDavDatenInZeile(zeile, archivDaten.getData(), "");
		zeile._data = archivDaten.getData();

		einfuegenNeueZeile(zeile);
	}

	void einfuegenArchivDatenStatusInfo(ArchiveData archivDaten)
	{
		final DATEN_STATUS status = bestimmeStatus(archivDaten.getDataType());
		final Zeile zeile = new Zeile();
		// Empty kind cell; the status text is the row's only data cell.
		zeile.addWert("");
		zeile.addWertDatum(archivDaten.getDataTime());
		zeile.addWertDatum(archivDaten.getArchiveTime());
		zeile.addWertSo(archivDaten.getObject());
		zeile.addWert(status._text);
		zeile._status = status;

		einfuegenNeueZeile(zeile);
	}
	
	/**
	 * Queries configuration data one object at a time. Each returned Data becomes a row with kind
	 * ONLINE and the current time, while a null array or a null element yields a KEINE_DATEN row.
	 */
	private void einfuegenKonfigDaten()
	{
		for (SystemObject so : _mapSoMitParents.keySet()) {
			Data[] arData = _davKonf.getConfigurationData(new SystemObject[] { so }, _atg, _aspekt);
			final long datenZeit = System.currentTimeMillis();
			if (arData != null) {
				for (Data data : arData) {
					Zeile zeile = erstelleZeileMitAnfangsdaten(ArchiveDataKind.ONLINE.toString(), datenZeit, so);
					if (data != null) {
						konvertiereDavDatenInZeile(zeile, data, "");
						zeile._data = data;
					}
					else {
						zeile.addWert(DATEN_STATUS.KEINE_DATEN._text);
						zeile._status = DATEN_STATUS.KEINE_DATEN;
					}
					einfuegenNeueZeile(zeile);
				}
			}
			else {
				final Zeile zeile = erstelleZeileMitAnfangsdaten(ArchiveDataKind.ONLINE.toString(), datenZeit, so);
				zeile.addWert(DATEN_STATUS.KEINE_DATEN._text);
				zeile._status = DATEN_STATUS.KEINE_DATEN;
				einfuegenNeueZeile(zeile);
			}
		}

	}

	/**
	 * In state display for online data, the row previously stored for the same object pid is
	 * removed before the new one is added, so each pid keeps one row.
	 */
	private void einfuegenNeueZeile(Zeile zeile)
	{
		_listeZeilen.getReadWriteLock().writeLock().lock();
		try {
			if (_zustandsdarstellung && _datenart == Datenart.Online) {
				// Vorherige Zeile desselben Objekts ersetzen
				Zeile zeileAlt = _mapZustandsdarstellung.put(zeile.getSoPid(), zeile);
				if (zeileAlt != null) {
					_listeZeilen.remove(zeileAlt);
				}
			}

			_listeZeilenSortiertGefiltert.add(zeile);
		}
		finally {
			_listeZeilen.getReadWriteLock().writeLock().unlock();
		}
		// Trimming runs after the lock is released; loescheUeberfluessigeZeilen takes the lock
		// itself.
		loescheUeberfluessigeZeilen();
	}

	/**
	 * Delayed records get kind ONLINE_DELAYED; records without data get an empty kind and a single
	 * status cell.
	 */
	void einfuegenOnlineDaten(ResultData resultData)
	{
		String art;
		if (resultData.hasData()) {
			art = (resultData.isDelayedData() ? ArchiveDataKind.ONLINE_DELAYED : ArchiveDataKind.ONLINE).toString();
		}
		else {
			art = "";
		}
		Zeile zeile = erstelleZeileMitAnfangsdaten(art, resultData.getDataTime(), resultData.getObject());
		if (resultData.hasData()) {
			konvertiereDavDatenInZeile(zeile, resultData.getData(), "");
			zeile._data = resultData.getData();
		}
		else {
			final DATEN_STATUS status = bestimmeStatus(resultData.getDataState());
			zeile.addWert(status._text);
			zeile._status = status;
		}

		einfuegenNeueZeile(zeile);
	}

	/**
	 * Status row for all objects: the text "ALLE" stands where the object cell would be.
	 */
	void einfuegenOnlineDatenStatusInfo(long datenZeit, DATEN_STATUS status)
	{
		final Zeile zeile = new Zeile();
		zeile.addWert("");
		zeile.addWertDatum(datenZeit);
		zeile.addWert("ALLE");
		zeile.addWert(status._text);
		zeile._status = status;

		einfuegenNeueZeile(zeile);
	}
	

	private Zeile erstelleZeileMitAnfangsdaten(String art, long zeitpunkt, SystemObject so)
	{
		final Zeile zeile = new Zeile();
		zeile.addWert(art);
		zeile.addWertDatum(zeitpunkt);
		zeile.addWertSo(so);

		return zeile;
	}


	static String formatiereDatum(long zeitpunkt)
	{
		synchronized(DATUM_FORMATIERER)
		{
			return DATUM_FORMATIERER.format(new Date(zeitpunkt));
		}
	}

	TransformedList<Zeile, Zeile> getListeZeilen()
	{
		return _listeZeilen;
	}

	SortedList<Zeile> getListeZeilenSortiert()
	{
		return _listeZeilenSortiert;
	}

	FilterList<Zeile> getListeZeilenSortiertGefiltert()
	{
		return _listeZeilenSortiertGefiltert;
	}

	List<String> getSpaltenNamen()
	{
		return _spaltenNamen;
	}

	/**
	 * Sets the limit before deleting, because loescheZeilenAmAnfang sizes its deletion from it.
	 */
	void initArchivDaten(int maxAnzahlZeilen, boolean alle) 
	{
		_maxAnzahlZeilen = maxAnzahlZeilen;
		loescheZeilenAmAnfang(alle);
	}
	
	void initDaten(LinkedHashMap<SystemObject, List<String>> mapSoMitParents, String atgPid, String aspektPid, Datenart datenart,
			int anzahlVarAtt, int maxAnzahlZeilen, boolean zustandsdarstellung, boolean werteMitEinheit,
			boolean objekteMitHierarchie)
	{
		// _datenart must be set before initSpaltenStruktur, which chooses archive or normal
		// columns from it.
		_mapSoMitParents = mapSoMitParents;
		_atg = _davKonf.getAttributeGroup(atgPid);
		_aspekt = _davKonf.getAspect(aspektPid);
		_datenart = datenart;
		_maxAnzahlZeilen = maxAnzahlZeilen;
		_zustandsdarstellung = zustandsdarstellung;
		_objekteMitHierarchie = objekteMitHierarchie;
		_werteMitEinheit = werteMitEinheit;

		loescheAlleZeilen();
		_spaltenNamen.clear();
		_mapArrayAnzAttribute.clear();
		_mapArrayMaxAnzElemente.clear();

		// An unknown attribute group pid leaves the table without columns, and no configuration
		// data is loaded.
		if(_atg != null) {
			initSpaltenStruktur(anzahlVarAtt);

			if(_aspekt != null && datenart == Datenart.Konfiguration) {
				einfuegenKonfigDaten();
			}
		}

	}

	private void initSpaltenStruktur(int anzahlVarAtt)
	{
		_spaltenNamen.clear();
		_mapArrayAnzAttribute.clear();
		_mapArrayMaxAnzElemente.clear();

		// The maps are replaced by SpaltenStruktur's own maps, so the clear calls above only
		// affect the old ones.
		final SpaltenStruktur spaltenStruktur = new SpaltenStruktur(anzahlVarAtt, _atg, _datenart == Datenart.Archiv);
		_spaltenNamen.addAll(spaltenStruktur.getSpaltenNamen());
		_mapArrayMaxAnzElemente = spaltenStruktur.getMapArrayMaxAnzElemente();
		_mapArrayAnzAttribute = spaltenStruktur.getMapArrayAnzAttribute();
	}

	/**
	 * Walks the Data tree recursively, adding cells in the order SpaltenStruktur built its column
	 * names, with pref carrying the column path.
	 */
	private void konvertiereDavDatenInZeile(Zeile zeile, Data data, String pref)
	{
		String dataName = data.getName();
		if (dataName.equals(_atg.getPidOrNameOrId())) {
			// The top-level item carries the attribute group's name, so it is blanked to keep that
			// name out of column prefixes.
			dataName = "";
		}
		
		if (data.isArray()) {

			Integer maxAnz = _mapArrayMaxAnzElemente.get(SpaltenStruktur.generiereSpaltenNamen(pref, dataName));
			Integer anzAtt = _mapArrayAnzAttribute.get(SpaltenStruktur.generiereSpaltenNamen(pref, dataName));
			// Array ist in der Spaltenstruktur nicht bekannt
			if (maxAnz == null || anzAtt == null) {
				// An unknown array is treated like maxAnz 0, so the whole array ends up in one
				// cell.
				maxAnz = 0;
				anzAtt = 0;
				Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation", String.format("Maximale Anzahl der Elemente für <%s> kann nicht ermittelt werden",
						SpaltenStruktur.generiereSpaltenNamen(pref, dataName)));
			}
			if (maxAnz != 0) {
				String zaehler;
				String prefNeu;
				Data.Array dataArray = data.asArray();
				Data dataElement;

				// Nur vorhandene Elemente übernehmen, fehlende Elemente mit leeren Spalten auffüllen
				final int anzExistiert = Math.min(maxAnz, dataArray.getLength());

				// Elements beyond maxAnz are dropped. With maxAnz 3, anzAtt 2 and one element
				// present, element 0 is converted and then 2 × 2 = 4 empty cells pad the missing
				// ones.
				for (int i = 0; i < anzExistiert; i++) {
					zaehler = String.format("[%s]", i);
					dataElement = dataArray.getItem(i);

					if (dataElement.isList() || dataElement.isArray()) {
						prefNeu = SpaltenStruktur.generiereSpaltenNamen(pref, dataName) + zaehler;
						konvertiereDavDatenInZeile(zeile, dataElement, prefNeu);
					}
					else if (dataElement.isPlain()) {
						zeile.addWert(dataElement.valueToString(), dataElement.asTextValue().getValueText());
					}
				}
				for (int i = anzExistiert; i < maxAnz; i++) {
					for (int j = 0; j < anzAtt; j++) {
						zeile.addWert("");
					}
				}
			}
			else {
				zeile.addWert(data.toString());
			}

		}
		else if (data.isList()){
			String prefNeu;
			// Bei numerischen Namen bleibt der Präfix unverändert
			try {
				// A list with a numeric name adds no prefix level.
				Integer.valueOf(dataName);
				prefNeu = pref;
			}
			catch (final Exception e) {
				prefNeu = SpaltenStruktur.generiereSpaltenNamen(pref, dataName);
			}

			for (Data dataElement : data) {
				konvertiereDavDatenInZeile(zeile, dataElement, prefNeu);
			}
		}
		else {
			if (data.isPlain()) {
				// Stores the value text with its unit together with the unit-free text, which Wert
				// chooses between.
				zeile.addWert(data.valueToString(), data.asTextValue().getValueText());
			}
			else {
				// Sollte eigentlich nicht vorkommen
				System.out.println("xxx ??? Typ " + data);
				Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation", String.format("Unbekannter Datentyü für <%s>",
							SpaltenStruktur.generiereSpaltenNamen(pref, dataName)));
			}
		}

	}

	private void loescheAlleZeilen()
	{
		_listeZeilen.clear();
	}

	private void loescheUeberfluessigeZeilen()
	{
		// Removes the oldest rows from the front: with limit 100 and 103 rows, the first 3 go. The
		// view is notified only after the lock is released, and only if rows were removed.
		if (DialogMaxZeilenzahl.istAnzahlZeilenBegrenzt(_maxAnzahlZeilen)) {
			boolean geloescht = false;
			try {
				_listeZeilen.getReadWriteLock().writeLock().lock();
				int anzLoeschen = _listeZeilen.size() - _maxAnzahlZeilen;
				if (anzLoeschen > 0) {
					_listeZeilen.subList(0, anzLoeschen).clear();
					geloescht = true;
				}
			}
			finally {
				_listeZeilen.getReadWriteLock().writeLock().unlock();
			}
			if (geloescht) {
				_tabellenVew.aktualisiereAenderungsdarstellung();
			}
		}
	}

	void loescheZeilenAmAnfang(boolean alle)
	{
		// Unless all rows are deleted, nothing is removed below the limit. At or above it, half
		// the limit is removed on top of the excess: limit 100 with 100 rows deletes 50, and with
		// 120 rows deletes 70, leaving 50 either way.
		if (alle) {
			loescheAlleZeilen();
		}
		else if (DialogMaxZeilenzahl.istAnzahlZeilenBegrenzt(_maxAnzahlZeilen)) {
			boolean geloescht = false;
			try {
				_listeZeilen.getReadWriteLock().writeLock().lock();
				final int anz = _listeZeilen.size();
				int anzLoeschen = 0;
				if (anz >= _maxAnzahlZeilen) {
					// Zusätzlich die Hälfte der maximalen Zeilenzahl löschen, damit nicht bei jeder
					// neuen Zeile erneut gelöscht werden muss
					anzLoeschen = _maxAnzahlZeilen / 2 + (anz - _maxAnzahlZeilen);
				}
				if (anzLoeschen > 0) {
					_listeZeilen.subList(0, anzLoeschen).clear();
					geloescht = true;
				}
			}
			finally {
				_listeZeilen.getReadWriteLock().writeLock().unlock();
			}
			if (geloescht) {
				_tabellenVew.aktualisiereAenderungsdarstellung();
			}
		}
	}

}

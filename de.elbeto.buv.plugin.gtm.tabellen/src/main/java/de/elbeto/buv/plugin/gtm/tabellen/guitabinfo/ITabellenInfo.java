/*
 * Describes a table to the display and export code: implementors name the table and list its
 * columns and the column groups used by the change view. Defaults derive export file names, title
 * lines in HTML, CSV and Excel form, and the offered actions and settings. The two date formatters
 * are interface fields and so implicitly static, shared by all implementations, and they format
 * timestamps under a lock.
 */
package de.elbeto.buv.plugin.gtm.tabellen.guitabinfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Interface, welches für die Darstellung der Daten in der Tabelle benötigt wird.
 */
public interface ITabellenInfo
{
	/**
	 * Formatiert den gegebenen Zeitpunkt im Format dd.MM.yyyy  HH:mm:ss
	 *
	 * Anmerkung: Synchronisation: Ohne Synchronized sind die SMF Formatierer nicht thread safe.
	 **/
	public static String formatiereDatum(long zeitpunkt)
	{
		synchronized (DATUM_FORMATIERER)
		{
			return DATUM_FORMATIERER.format(new Date(zeitpunkt));
		}
	}

	/**
	 * Produces a stamp that can go in a file name: a literal D, the date with dashes, a literal T,
	 * then hours, minutes and seconds with no separators, so no colons occur.
	 */
	public static String formatiereDatumFuerDatei(long zeitpunkt)
	{
		synchronized (DATUM_FORMATIERER_DATEI)
		{
			return DATUM_FORMATIERER_DATEI.format(new Date(zeitpunkt));
		}
	}

	static final SimpleDateFormat DATUM_FORMATIERER_DATEI = new SimpleDateFormat("'D'yyyy-MM-dd'T'HHmmss");

	static final SimpleDateFormat DATUM_FORMATIERER = new SimpleDateFormat("dd.MM.yyyy  HH:mm:ss");

	public List<TabellenSpalte> getTabellenSpalten();

	public List<String> getAenderungsdarstellungSpaltenKriterien();

	public List<String> getAenderungsdarstellungSpaltenZumVergleich();


	//==========================================================================
	// Die untenstehenden Methoden mit Default-Implementierungen können bei Bedarf an den konkreten Implementierungen angepasst werden.

	public String getTabellenName();

	public default String getExportDateiNameExcel()
	{
		return getTabellenName();
	}

	public default String getExportDateiName()
	{
		// Appends the current time stamp to the table name with an underscore, so each export call
		// yields a new name unless two happen within the same second.
		return String.format("%s_%s", getTabellenName(), formatiereDatumFuerDatei(System.currentTimeMillis()));
	}

	public default List<String> getExportTitelZeilenHtml()
	{
		// Each title builder makes a heading from the table name and a one-row table of two cells,
		// the label and the current time, then lets Titel render it in the target format.
		Titel titel = new Titel();
		titel.setHead1(getTabellenName());
		List<List<String>> tabelle = new ArrayList<>();
		List<String> tabZeile = new ArrayList<>();
		tabZeile.add("Erstellt:");
		tabZeile.add(formatiereDatum(System.currentTimeMillis()));
		tabelle.add(tabZeile);
		titel.setTabelle(tabelle);
		return titel.getAusgabeHtml();
	}

	public default List<String> getExportTitelZeilenCsv(String trennzeichen)
	{
		Titel titel = new Titel();
		titel.setHead1(getTabellenName());
		List<List<String>> tabelle = new ArrayList<>();
		List<String> tabZeile = new ArrayList<>();
		tabZeile.add("Erstellt:");
		tabZeile.add(formatiereDatum(System.currentTimeMillis()));
		tabelle.add(tabZeile);
		titel.setTabelle(tabelle);
		return titel.getAusgabeCsv(trennzeichen);
	}

	public default List<TitelZeileExcel> getExportTitelZeilenExcel()
	{
		Titel titel = new Titel();
		titel.setHead1(getTabellenName());
		List<List<String>> tabelle = new ArrayList<>();
		List<String> tabZeile = new ArrayList<>();
		tabZeile.add("Erstellt:");
		tabZeile.add(formatiereDatum(System.currentTimeMillis()));
		tabelle.add(tabZeile);
		titel.setTabelle(tabelle);
		return titel.getAusgabeExcel();
	}


	public default List<TabellenAktionen.Aktion> getGuiTabellenAktionen()
	{
		return new ArrayList<>(Arrays.asList(TabellenAktionen.Aktion.values()));
	}

	public default List<TabellenEinstellungen.Att> getGuiTabellenEinstellungen()
	{
		return new ArrayList<>(Arrays.asList(TabellenEinstellungen.Att.values()));
	}
}

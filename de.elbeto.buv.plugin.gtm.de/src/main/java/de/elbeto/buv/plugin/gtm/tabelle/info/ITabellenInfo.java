package de.elbeto.buv.plugin.gtm.tabelle.info;

import de.elbeto.buv.plugin.gtm.tabelle.model.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Describes a table by its name, columns and allowed statuses. The defaults derive export names
 * and titles from getTabellenName.
 */
public interface ITabellenInfo
{

	/**
	 * Liefert den Namen der Tabelle.
	 * 
	 * @return der Name
	 */
	public String getTabellenName();

	default String getExportDateiName()
	{
		// Table name plus the current time down to seconds. Two calls within the same second give
		// the same name.
		return String.format("%s_%s",getTabellenName(), TabFunk.formatiereDatumFuerDatei(System.currentTimeMillis()));
	}

	default String getExportDateiNameExcel()
	{
		return getTabellenName();
	}

	/**
	 * Each export builds a new title via getTitel, so the creation time is taken at the moment of
	 * the call.
	 */
	default List<String> getExportTitelZeilenCsv(String trennzeichen)
	{
		return getTitel().getAusgabeCsv(trennzeichen);
	}
	
	default List<TitelZeileExcel> getExportTitelZeilenExcel()
	{
		return getTitel().getAusgabeExcel();
	}

	default List<String> getExportTitelZeilenHtml()
	{
		return getTitel().getAusgabeHtml();
	}

	/**
	 * Liefert die Spaltendefinitionen der Tabelle.
	 * 
	 * @return eine Liste der {@link TabellenSpalte}en
	 */
	public List<TabellenSpalte> getTabellenSpalten();

	/**
	 * Liefert eine Liste aller zuläßigen Status der beinhaltenden Zeilen.
	 * 
	 * @return eine Liste mit {@link Status}en
	 */
	public List<Status> getListeStatus();

	/**
	 * Liefert die für das GUI vorgegebenen Aktionen.
	 * 
	 * @return eine Liste der Aktionen
	 */
	default public List<TabellenAktionen.Aktion> getGuiTabellenAktionen()
	{
		// Returns a new mutable list, so a caller can remove actions without affecting other
		// callers.
		return new ArrayList<TabellenAktionen.Aktion>(Arrays.asList(TabellenAktionen.Aktion.values()));
	}

	/**
	 * Liefert die für das GUI vorgegebenen Einstellungen.
	 * 
	 * @return eine Liste mit allen Einstellungen, bei Bedarf kann diese überschrieben werden
	 */
	default public List<TabellenEinstellungen.Att> getGuiTabellenEinstellungen()
	{
		// Returns a new mutable list in enum order, so a caller can drop settings freely.
		return new ArrayList<TabellenEinstellungen.Att>(Arrays.asList(TabellenEinstellungen.Att.values()));
	}

	/**
	 * Liefert eine für das Exportieren in eine Datei verwendbare Information.
	 * 
	 * @return die Information
	 */
	default public Titel getTitel()
	{
		// Default title: the table name as heading and one two-cell row with the creation time.
		final Titel titel = new Titel();
		titel.setHead1(getTabellenName());
		final List<List<String>> tabelle = new ArrayList<>();
		final List<String> tabZeile = new ArrayList<>();
		tabZeile.add("Erstellt:");
		tabZeile.add(TabFunk.formatiereDatum(System.currentTimeMillis()));
		tabelle.add(tabZeile);
		titel.setTabelle(tabelle);
		return titel;
	}

}

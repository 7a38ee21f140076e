package de.elbeto.buv.plugin.gtm.navigation.knotenauswahl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Kapselt die Klasse die Art der Auswahl von Knoten / Objekten für einen Adapter.
 */
public class Knotenauswahl
{
	/**
	 * Typ der vorgenommenen Selektion.
	 */
	public enum Selektion
	{
		/**
		 * Keine Vorauswahl.
		 */
		Keine("Keine Vorselektion", "Es werden die im Baum selektierten Objekte übernommen."),

		/**
		 * Liste einer festen Auswahl der vordefinierten Objekte.
		 */
		Fest("Feste Selektion",
			String.format("%s%n%s", "Es werden die vordefinierten Objekte übernommen.", "Es werden keine Objekthierarchien unterstützt!")),

		/**
		 * Alle Objekte des Typs auf beliebiger Ebene (ohne spezielle Hierarchie).
		 */
		AlleObjekteDesTyps("Alle Objekte des Typs",
			String.format("%s%n%s", "Es werden alle Objekte des ausgewählten Typs übernommen.",
				"Es werden keine Objekthierarchien unterstützt!")),

		/**
		 * Alle Objekte des Typs aus dem Baum übernehmen (gegebenenfalls unter Berücksichtigung der Filter für Objekte und
		 * Lzzs.)
		 */
		AlleObjekteDesTypsAusBaum("Alle Objekte des Typs aus dem Baum",
			String.format("%s%n%s%n%s", "Es werden alle Objekte des Typs aus dem Baum übernommen",
				"(gegebenenfalls mit der Berücksichtigung der eingestellten Filter im Baum).",
				"Objekthierarchien werden unterstützt."));

		/** Der anzuzeigende Text im Auswahlfenster. */
		public final String txt;

		/** Beschreibender Text. */
		public final String info;

		/**
		 * txt is shown in the selection window and info describes the mode. In info, lines are
		 * joined with the platform line separator.
		 */
		Selektion(final String txt, final String info)
		{
			this.txt = txt;
			this.info = info;
		}
	}

	/** das Privatfeld für die Eigenschaft _selektion. */
	private Selektion _selektion;

	/** das Privatfeld für die Eigenschaft _listeObjekte. */
	private List<String> _listeObjekte;

	/** Das Privatfeld für die Eigenschaft _listeBaeume. */
	private List<String> _listeBaeume;

	/**
	 * Konstruktor.
	 */
	public Knotenauswahl()
	{
		super();
		// A new instance has no preselection and empty, non-null lists. passtBaum relies on
		// _listeBaeume not being null.
		_selektion = Selektion.Keine;
		_listeObjekte = new ArrayList<>();
		_listeBaeume = new ArrayList<>();
	}

	@Override
	public boolean equals(final Object o)
	{
		if (this == o)
			return true;

		if (!(o instanceof Knotenauswahl))
			return false;

		final Knotenauswahl that = (Knotenauswahl) o;

		// Lists are equal only with the same entries in the same order. hashCode uses the same
		// three fields and must stay in step with this method.
		return (Objects.equals(_listeObjekte, that._listeObjekte) && //
			Objects.equals(_listeBaeume, that._listeBaeume) && //
			_selektion == that._selektion);
	}

	/**
	 * Holt die Eigenschaft listeBaeume.
	 *
	 * @return der Wert von listeBaeume
	 */
	public List<String> getListeBaeume()
	{
		// The stored list itself is returned. Changing it changes this object, including its
		// equals and hashCode result.
		return _listeBaeume;
	}

	/**
	 * Holt die Eigenschaft listeObjekte.
	 *
	 * @return der Wert von listeObjekte
	 */
	public List<String> getListeObjekte()
	{
		return _listeObjekte;
	}

	/**
	 * Holt die Eigenschaft selektion.
	 *
	 * @return der Wert von selektion
	 */
	public Selektion getSelektion()
	{
		return _selektion;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(_listeObjekte, _listeBaeume, _selektion);
	}

	/**
	 * Prüft, ob der übergebene Baum-Name einer der ausgewählten Bäume ist.
	 *
	 * @param darstellung
	 *          der Name des Baums
	 * @return <code>true</code>: es ist ein selektierter Baum
	 */
	public boolean passtBaum(final String darstellung)
	{
		// Tree names match only exactly, including case.
		return _listeBaeume.contains(darstellung);
	}

	/**
	 * Setzt die Eigenschaft listeBaeume.
	 *
	 * @param listeBaeume
	 *          der neue Wert für listeBaeume
	 */
	public void setListeBaeume(final List<String> listeBaeume)
	{
		// The given list is kept as it is, without a copy.
		_listeBaeume = listeBaeume;
	}

	/**
	 * Setzt die Eigenschaft listeObjekte.
	 *
	 * @param listeObjekte
	 *          der neue Wert für listeObjekte
	 */
	public void setListeObjekte(final List<String> listeObjekte)
	{
		_listeObjekte = listeObjekte;
	}

	/**
	 * Setzt die Eigenschaft selektion.
	 *
	 * @param selektion
	 *          der neue Wert für selektion
	 */
	public void setSelektion(final Selektion selektion)
	{
		_selektion = selektion;
	}
}

package de.elbeto.buv.plugin.gtm.navigation.sortierung;

import de.elbeto.buv.plugin.gtm.navigation.datenident.Datenident;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Definitionsobjekt für eine in einer Tabelle dargestellte Sortierung bzw. eine Spaltendefinition. Dadurch wird nachvollziehbar, nach
 * welchen Spalten die Tabelle sortiert dargestellt wird.
 * 
 */
public class Sortierung
{

	/**
	 * Definitionsobjekt für eine Spalte innerhalb einer Sortierung bzw. Spaltenauswahl.
	 */
	public static class SpaltenDef
	{

		/**
		 * Name der Spalte innerhalb von {@link Sortierung}.
		 */
		private String _spaltenName;

		/**
		 * Flag für den gewünschten Sortierungsmodus: <code>true</code>: aufsteigend, <code>false</code>: absteigend.
		 */
		private boolean _aufsteigend;

		/**
		 * Standard-Konstruktor.
		 */
		public SpaltenDef()
		{
			// leeres Objekt
		}

		/**
		 * Konstruktor mit Spaltenname und Sortierungsmodus.
		 * 
		 * @param spaltenName Name der Spalte
		 * @param aufsteigend Flag für den gewünschten Sortierungsmodus: <code>true</code>: aufsteigend, <code>false</code>: absteigend.
		 */
		public SpaltenDef(String spaltenName, boolean aufsteigend)
		{
			super();
			_spaltenName = spaltenName;
			_aufsteigend = aufsteigend;
		}

		@Override
		public boolean equals(Object obj)
		{
			if(this == obj)
				return true;
			if(!(obj instanceof SpaltenDef))
				return false;
			SpaltenDef definition = (SpaltenDef) obj;
			// Two definitions are equal only if both name and direction match. Two null names
			// count as equal.
			return _aufsteigend == definition._aufsteigend && Objects.equals(_spaltenName, definition._spaltenName);
		}

		/**
		 * Rückgabe des Spaltennamens.
		 * 
		 * @return Spaltenname
		 */
		public String getSpaltenName()
		{
			return _spaltenName;
		}

		@Override
		public int hashCode()
		{
			// Built from the same two fields as equals. Both fields are mutable, so changing a
			// SpaltenDef kept in a hash-based collection makes it unfindable.
			return Objects.hash(_spaltenName, _aufsteigend);
		}

		/**
		 * Abfrage ob aufsteigend sortiert werden soll.
		 * 
		 * @return <code>true</code>: aufsteigend
		 */
		public boolean isAufsteigend()
		{
			return _aufsteigend;
		}

		/**
		 * Setze einen neuen Wert für "Aufsteigend".
		 * 
		 * @param aufsteigend <code>true</code> für Sortierung in aufsteigender Reihenfolge
		 */
		public void setAufsteigend(boolean aufsteigend)
		{
			_aufsteigend = aufsteigend;
		}

		/**
		 * Setze neuen Spaltenamen.
		 * 
		 * @param spaltenName neuer Spaltenname
		 */
		public void setSpaltenName(String spaltenName)
		{
			_spaltenName = spaltenName;
		}

	}
	/**
	 * Symbol für Sortierung in aufsteigender Reihenfolge.
	 */
	public static final String TXT_AUFSTEIGEND = "<";

	/**
	 * Symbol für Sortierung in absteigender Reihenfolge.
	 */
	public static final String TXT_ABSTEIGEND = ">";

	/**
	 * Symbol für Sortierung in aufsteigender Reihenfolge.
	 */
	public static final String HTML_AUFSTEIGEND = "&lt;";

	/**
	 * Symbol für Sortierung in absteigender Reihenfolge.
	 */
	public static final String HTML_ABSTEIGEND = "&gt;";

	/**
	 * Name der Sortierung bzw. der Spaltenauswahl.
	 */
	private String _name;

	/**
	 * Datenidentifikationsobjekt zu dem sich die Spaltendefinitionen beziehen.
	 */
	private Datenident _datenident;

	/**
	 * Menge aller Definitionen des Namens der Spalte und ihres "Aufsteigend"-Status.
	 */
	private List<SpaltenDef> _definitionen;

	/**
	 * Standard-Konstruktor.
	 */
	public Sortierung()
	{
		// Leaves all fields non-null: an empty name, a fresh Datenident and a modifiable empty
		// list.
		this("", new Datenident(), new ArrayList<SpaltenDef>());
	}

	/**
	 * Konstruktor mit allen Angaben.
	 * 
	 * @param name Name der Definition
	 * @param datenId Datenidentifikationsobjekt, auf das sich die Sortierung bzw. die Spaltenauswahl bezieht
	 * @param definitionen Liste mit Spaltendefinitionen und dem Sortierungsstatus jeder Spalte
	 */
	public Sortierung(String name, Datenident datenId, List<SpaltenDef> definitionen)
	{
		super();
		_name = name;
		_datenident = datenId;
		// The list is stored as given, without a copy. Later changes the caller makes to it show
		// up in this object.
		_definitionen = definitionen;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		if(!(obj instanceof Sortierung))
			return false;
		Sortierung that = (Sortierung) obj;
		// Lists compare element by element using SpaltenDef.equals, so the same columns in a
		// different order are not equal.
		return Objects.equals(_name, that._name) && Objects.equals(_datenident, that._datenident)
				&& Objects.equals(_definitionen, that._definitionen);
	}

	/**
	 * Rückgabe der Datenidentifikation.
	 * 
	 * @return ID-Objekt
	 */
	public Datenident getDatenident()
	{
		return _datenident;
	}

	/**
	 * Rückgabe der Spaltendefinitionen.
	 * 
	 * @return Spaltendefinitionen
	 */
	public List<SpaltenDef> getDefinitionen()
	{
		// Returns the stored list itself. Changes to it alter this Sortierung and its hashCode.
		return _definitionen;
	}

	/**
	 * Hole Informationstext über die Sortierung.
	 * 
	 * @return Informationstext als String. Je Zeile: Spalte: Richtungssymbol.
	 */
	public String getInfoSortierung()
	{
		StringBuilder txt = new StringBuilder();
		for(SpaltenDef spaltenDef : _definitionen)
		{
			// Each line is "name: symbol " with a trailing space before the platform line
			// separator. For example, column "A" ascending gives "A: < " plus a newline. An empty
			// list gives "".
			txt.append(String.format("%s: %s %n", spaltenDef.getSpaltenName(), spaltenDef.isAufsteigend() ? TXT_AUFSTEIGEND : TXT_ABSTEIGEND));
		}
		return txt.toString();
	}

	/**
	 * Hole Informationstext über die Spalten.
	 * 
	 * @return Informationstext als String. Es enthält je Zeile einen Spaltennamen.
	 */
	public String getInfoSpalten()
	{
		StringBuilder txt = new StringBuilder();
		for(SpaltenDef spaltenDef : _definitionen)
		{
			// One column name per line, each ended by the platform line separator; the order is
			// the same as the definitions.
			txt.append(String.format("%s%n", spaltenDef.getSpaltenName()));
		}
		return txt.toString();
	}

	/**
	 * Rückgabe des Namens der Sortierung bzw. der Spaltenauswahl.
	 * 
	 * @return Name der Sortierung bzw. der Spaltenauswahl
	 */
	public String getName()
	{
		return _name;
	}

	@Override
	public int hashCode()
	{
		// The hash covers the mutable name, Datenident and list. Changing any of them after using
		// the object as a HashMap key or HashSet element breaks lookup.
		return Objects.hash(_name, _datenident, _definitionen);
	}

	/**
	 * Setze die Datenidentifikation zu den Spalten.
	 * 
	 * @param datenident neue Datenidentifikation
	 */
	public void setDatenident(Datenident datenident)
	{
		_datenident = datenident;
	}

	/**
	 * Setze die neuen Definitionen der Liste der Sortierungen.
	 * 
	 * @param definitionen neue Definitionen
	 */
	public void setDefinitionen(List<SpaltenDef> definitionen)
	{
		_definitionen = definitionen;
	}

	/**
	 * Setze einen neuen Namen für die Sortierung bzw. eine neue Auswahl.
	 * 
	 * @param name neuer Name
	 */
	public void setName(String name)
	{
		_name = name;
	}

}

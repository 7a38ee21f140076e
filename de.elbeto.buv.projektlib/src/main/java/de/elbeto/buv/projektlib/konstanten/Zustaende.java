package de.elbeto.buv.projektlib.konstanten;

/**
 * Zustände und feste Namen des Projektes.
 */
public final class Zustaende {

	/** Name des Projektes */
	public static final String PROJEKT_NAME = "GTM";

	/**
	 * Die Bundesländer (Startparameter <i>-bundesland</i>).
	 */
	public enum BundesLaender {
		BW("BW", "Baden-Württemberg"),
		BY("BY", "Bayern"),
		BE("BE", "Berlin"),
		BB("BB", "Brandenburg"),
		HB("HB", "Bremen"),
		HH("HH", "Hamburg"),
		HE("HE", "Hessen"),
		MV("MV", "Mecklenburg-Vorpommern"),
		NI("NI", "Niedersachsen"),
		NW("NW", "Nordrhein-Westfalen"),
		RP("RP", "Rheinland-Pfalz"),
		SL("SL", "Saarland"),
		SN("SN", "Sachsen"),
		ST("ST", "Sachsen-Anhalt"),
		SH("SH", "Schleswig-Holstein"),
		TH("TH", "Thüringen"),
		/** Bundesland nicht angegeben oder nicht bekannt */
		UNBEKANNT("Unbekannt", "unbekannt");

		private final String _abkuerzung;

		private final String _land;

		BundesLaender(final String abkuerzung, final String land) {
			_abkuerzung = abkuerzung;
			_land = land;
		}

		/**
		 * @return Abkürzung (Name des Ressourcenordners und Teil des Logo-Namens)
		 */
		public String getAbkuerzung() {
			return _abkuerzung;
		}

		/**
		 * @return Name des Landes
		 */
		public String getLand() {
			return _land;
		}

		/**
		 * Ermittelt das Bundesland aus Abkürzung oder Namen (ohne Beachtung der Groß-/Kleinschreibung).
		 * @param param Wert des Startparameters
		 * @return Bundesland, UNBEKANNT wenn keines passt
		 */
		public static BundesLaender ermittleBundesland(final String param) {
			for (final BundesLaender bl : values()) {
				if (bl._abkuerzung.equalsIgnoreCase(param.trim()) || bl._land.equalsIgnoreCase(param.trim())) {
					return bl;
				}
			}
			return UNBEKANNT;
		}
	}

	private Zustaende() {
	}
}

package de.elbeto.buv.plugin.gtm.visualisierung;

/**
 * Konstanten des Plug-ins Visualisierung.
 */
public final class KonstantenVisualisierung
{
	/** Parameter-ID des in der Karte ausgewählten LZZS-Filters (je Benutzer gespeichert). */
	public static final String LZZS_FILTER_KARTE = "de.elbeto.buv.plugin.gtm.visualisierung.lzzsFilterKarte";


	/**
	 * Konstruktor (keine Instanzen).
	 */
	private KonstantenVisualisierung()
	{
	}
}

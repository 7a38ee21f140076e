package de.elbeto.buv.plugin.gtm.navigation.gtmdiag;

/**
 * Gewaehlte Darstellung, die geaendert und ausgelesen werden kann.<br>
 * Singleton-Implementation von GewaehlteDarstellung.
 *
 */
public final class GewaehlteDarstellung {
	/**
	 * Created eagerly when the class loads, so getInstanz never returns null and every caller
	 * shares this one state.
	 */
	private static GewaehlteDarstellung _instanz = new GewaehlteDarstellung();
	/**
	 * All four values start as empty strings. The setters store whatever they get, including null,
	 * without any check.
	 */
	private String _gewaehlteDarstellung = "";
	private String _gewaehlterFilter = "";
	private String _gewaehlteSortierung = "";
	private String _gewaehlteSpalten = "";

    /**
     *
     * @return Gewaehlte Darstellung, die geaendert werden kann
     */
    public String getGewaehlteDarstellung()    {
        return _gewaehlteDarstellung;
	}

    /**
     *
     * @return Gewaehlter Filter
     */
    public String getGewaehlterFilter()    {
        return _gewaehlterFilter;
	}

    /**
     *
     * @return Gewaehlte Sortierung
     */
    public String getGewaehlteSortierung()    {
        return _gewaehlteSortierung;
	}

    /**
     *
     * @return Menge der ausgewaehlten Spalten
     */
    public String getGewaehlteSpalten()    {
        return _gewaehlteSpalten;
	}
    /**
	 * Liefert die Singleton-Instanz.
	 * @return Singleton-Instanz
	 */
	public static GewaehlteDarstellung getInstanz() {
		return _instanz;
	}
    /**
	 *
     * @param gewaehlteDarstellung Name der Darstellung
     */
    public void setGewaehlteDarstellung(final String gewaehlteDarstellung) {
	   _gewaehlteDarstellung = gewaehlteDarstellung;
    }
    /**
	 *
     * @param gewaehlterFilter Filter
     */
    public void setGewaehlterFilter(final String gewaehlterFilter) {
	   _gewaehlterFilter = gewaehlterFilter;
    }
    /**
	 *
     * @param gewaehlteSortierung Sortierung
     */
    public void setGewaehlteSortierung(final String gewaehlteSortierung) {
	   _gewaehlteSortierung = gewaehlteSortierung;
    }
    /**
	 *
     * @param gewaehlteSpalten Menge der ausgewaehlten Spalten
     */
    public void setGewaehlteSpalten(final String gewaehlteSpalten) {
	   _gewaehlteSpalten = gewaehlteSpalten;
    }

}

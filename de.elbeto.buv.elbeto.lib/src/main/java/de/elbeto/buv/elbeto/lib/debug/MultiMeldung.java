package de.elbeto.buv.elbeto.lib.debug;

import org.eclipse.core.runtime.MultiStatus;

/**
 * Klasse ist eine Hilfsklasse zum Erzeugen einer Multimeldung innerhalb
 * eines Plugins, da das Plugin ID nicht von außen übergeben werden muss.
 * Außerdem muss nicht mehr die Liste übergeben werden.
 * 
 *
 */
public class MultiMeldung extends MultiStatus {
	/**
	 * Enthält die Meldungszeit nachdem die letzte Meldung in die
	 * MultiMeldung gesteckt wurde.
	 * Der Wert wird nicht in die Multimeldung geschrieben.
	 * 
	 * Wert in msec.
	 */
	private long _meldungsZeit;
	
	/**
	 * The time is set here so that getMeldungsZeit has a value even before any child is added. The
	 * severity starts at OK and rises with each child.
	 */
	public MultiMeldung(final String pluginID, final String text) {
		super(pluginID, Log.OK, text, null);
		aendereMeldungsZeit();
	}
	
	public MultiMeldung(final String pluginID, final int typ, final String text) {
		this(pluginID, text);
		// The same text is used for the wrapper and its only child, so zeige() later logs just the
		// child.
		add(Log.erzeugeMeldung(typ, getPlugin(), text));
	}
	
	public MultiMeldung(final String pluginID, final int typ, final String text, final Exception e) {
		this(pluginID, text);
		add(Log.erzeugeMeldung(typ, getPlugin(), text, e));
	}
	
	/**
	 * Wall-clock time in milliseconds. Every method that adds a child updates it.
	 */
	private void aendereMeldungsZeit() {
		_meldungsZeit = System.currentTimeMillis();
	}
	
	/**
	 * Fügt eine Fehlermeldung in <code>this</code> Multimeldung ein.
	 * @param text
	 */
	public void fehler(final String text) {
		add(Log.erzeugeMeldung(Log.FEHLER, getPlugin(), text));
		aendereMeldungsZeit();
	}
	
	/**
	 * Fügt eine Fehlermeldung in <code>this</code> Multimeldung ein.
	 * @param text
	 * @param e
	 */
	public void fehler(final String text, final Exception e) {
		add(Log.erzeugeMeldung(Log.FEHLER, getPlugin(), text, e));
		aendereMeldungsZeit();
	}
	
	/**
	 * Gibt den Zeitpunkt an, zu dem die letzte Meldung in die
	 * Multimeldung geschrieben wurde.
	 * 
	 * @return Meldungszeit in msec.
	 */
	public long getMeldungsZeit() {
		return _meldungsZeit;
	}

	public void hinzufuegenMultiMeldung(final MultiMeldung multiMeldung) {
		// The nested MultiMeldung keeps its own time. Only the time of this one is updated.
		add(multiMeldung);
		aendereMeldungsZeit();
	}
	
	// Nicht "info": Status hat seit Eclipse 2021-06 eine statische Methode info(String).
	public void information(final String text) {
		add(Log.erzeugeMeldung(Log.INFO, getPlugin(), text));
		aendereMeldungsZeit();
	}
	
	public void info(final String text, final Exception e) {
		add(Log.erzeugeMeldung(Log.INFO, getPlugin(), text, e));
		aendereMeldungsZeit();
	}
	
	/**
	 * Fügt eine Warnung in <code>this</code> Multimeldung ein.
	 * 
	 * @param text
	 */
	public void warnung(final String text) {
		add(Log.erzeugeMeldung(Log.WARNUNG, getPlugin(), text));
		aendereMeldungsZeit();
	}
	
	/**
	 * Fügt eine Warnung in <code>this</code> Multimeldung ein.
	 * 
	 * @param text
	 * @param e
	 */
	public void warnung(final String text, final Exception e) {
		add(Log.erzeugeMeldung(Log.WARNUNG, getPlugin(), text, e));
		aendereMeldungsZeit();
	}
	
	/**
	 * Zeigt im Log <code>this</code> Multimeldung an.
	 */
	public void zeige() {
		// With exactly one child that has the same message, a wrapper would only repeat the text.
		// In that case the child is logged alone.
		if (getChildren().length == 1 && getChildren()[0].getMessage().equals(getMessage())) {
			Log.zeige(getChildren()[0]);
		} else {
			Log.zeige(this);
		}
	}
}

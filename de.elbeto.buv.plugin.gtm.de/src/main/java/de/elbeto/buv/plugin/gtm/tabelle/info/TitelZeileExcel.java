package de.elbeto.buv.plugin.gtm.tabelle.info;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Eine Excel-Ausgabezeile, die sowohl Daten als auch Informationen über die
 * Zeilenschrift enthält.
 *
 */
public class TitelZeileExcel {

	/** Schlüssel der Font-Größe für den Zeilenstil. */
	public static final String ATT_FONT_HEIGHT = "ATT_FONT_HEIGHT";

	/** Schlüssel für Boolschen Font-Wert für den Zeilenstil. */
	public static final String ATT_FONT_BOLD = "ATT_FONT_BOLD";

	/** Schlüssel des Font-Namens für den Zeilenstil. */
	public static final String ATT_FONT_NAME = "ATT_FONT_NAME";

	/** Stil für eine Überschriftzeile 1. */
	public static final Map<String, Object> STYLE_HEAD_1 = new HashMap<>();

	/** Stil für eine Überschriftzeile 2. */
	public static final Map<String, Object> STYLE_HEAD_2 = new HashMap<>();

	/** Stil für eine Überschriftzeile 3. */
	public static final Map<String, Object> STYLE_HEAD_3 = new HashMap<>();

	/** Stil für Text. */
	public static final Map<String, Object> STYLE_TEXT = new HashMap<>();

	/** Stil für die Tabelle. */
	public static final Map<String, Object> STYLE_TAB = new HashMap<>();

	static {
		// All styles share one font name. Only the size and the bold flag tell them apart.
		String fontName = "Segoe UI";
		STYLE_HEAD_1.put(ATT_FONT_NAME, fontName);
		// Font sizes are stored as Short and the bold flag as Boolean, so readers of these maps
		// must cast to those types.
		STYLE_HEAD_1.put(ATT_FONT_HEIGHT, (short) 14);
		STYLE_HEAD_1.put(ATT_FONT_BOLD, true);
		STYLE_HEAD_2.put(ATT_FONT_NAME, fontName);
		STYLE_HEAD_2.put(ATT_FONT_HEIGHT, (short) 13);
		STYLE_HEAD_2.put(ATT_FONT_BOLD, true);
		STYLE_HEAD_3.put(ATT_FONT_NAME, fontName);
		STYLE_HEAD_3.put(ATT_FONT_HEIGHT, (short) 12);
		STYLE_HEAD_3.put(ATT_FONT_BOLD, true);
		// The text and table styles have no bold entry, so a reader has to treat a missing key as
		// not bold.
		STYLE_TEXT.put(ATT_FONT_NAME, fontName);
		STYLE_TEXT.put(ATT_FONT_HEIGHT, (short) 11);
		STYLE_TAB.put(ATT_FONT_NAME, fontName);
		STYLE_TAB.put(ATT_FONT_HEIGHT, (short) 11);
	}

	/** Daten in der Zeile (String). */
	private List<String> _daten;

	/**
	 * Schriftinformationen. Mögliche Schlüssel: {@link #ATT_FONT_NAME},
	 * {@link #ATT_FONT_HEIGHT}, {@link #ATT_FONT_BOLD}.
	 */
	private Map<String, Object> _style;

	/**
	 * Konstruktor.
	 *
	 * @param daten Zellendaten
	 * @param style Style-Information
	 */
	public TitelZeileExcel(List<String> daten, Map<String, Object> style) {
		// Both arguments are stored without copying. The style maps are shared static instances,
		// so changing one row's style changes every row that uses the same constant.
		_daten = daten;
		_style = style;
	}

	public List<String> getDaten() {
		return _daten;
	}

	public Map<String, Object> getStyle() {
		return _style;
	}

	public void setDaten(List<String> daten) {
		_daten = daten;
	}

	public void setStyle(Map<String, Object> style) {
		_style = style;
	}

}

/*
 * Pairs the cell texts of one Excel title row with a style map that is read through the ATT_*
 * keys. The five static STYLE_* maps are built once in the static block and handed out by
 * reference. Every row built with, say, STYLE_HEAD_1 therefore shares the same HashMap instance,
 * and a put on one row's style changes all rows using it.
 */
package de.elbeto.buv.plugin.gtm.tabellen.guitabinfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Hält die Informationen über eine formatierte Titelzeile einer Excel-Tabelle. */
public class TitelZeileExcel {
    public static final String ATT_FONT_NAME = "ATT_FONT_NAME";
    public static final String ATT_FONT_HEIGHT = "ATT_FONT_HEIGHT";
    public static final String ATT_FONT_BOLD = "ATT_FONT_BOLD";

    /**
     * Font heights are stored as boxed Short values: 14, 13 and 12 for the heading levels, and 11
     * for text and table rows.
     */
    public static final Map<String, Object> STYLE_HEAD_1;
    public static final Map<String, Object> STYLE_HEAD_2;
    public static final Map<String, Object> STYLE_HEAD_3;
    public static final Map<String, Object> STYLE_TEXT;
    public static final Map<String, Object> STYLE_TAB;


    private List<String> _daten;

    private Map<String, Object> _style;


    static {
        final String fontName = "Segoe UI";
        STYLE_HEAD_1 = new HashMap<>();
        STYLE_HEAD_1.put(ATT_FONT_NAME, fontName);
        STYLE_HEAD_1.put(ATT_FONT_HEIGHT, (short) 14);
        STYLE_HEAD_1.put(ATT_FONT_BOLD, true);
        STYLE_HEAD_2 = new HashMap<>();
        STYLE_HEAD_2.put(ATT_FONT_NAME, fontName);
        STYLE_HEAD_2.put(ATT_FONT_HEIGHT, (short) 13);
        STYLE_HEAD_2.put(ATT_FONT_BOLD, true);
        STYLE_HEAD_3 = new HashMap<>();
        STYLE_HEAD_3.put(ATT_FONT_NAME, fontName);
        STYLE_HEAD_3.put(ATT_FONT_HEIGHT, (short) 12);
        STYLE_HEAD_3.put(ATT_FONT_BOLD, true);
        // The text and table styles carry no ATT_FONT_BOLD entry, so looking up that key in these
        // maps yields null rather than false.
        STYLE_TEXT = new HashMap<>();
        STYLE_TEXT.put(ATT_FONT_NAME, fontName);
        STYLE_TEXT.put(ATT_FONT_HEIGHT, (short) 11);
        STYLE_TAB = new HashMap<>();
        STYLE_TAB.put(ATT_FONT_NAME, fontName);
        STYLE_TAB.put(ATT_FONT_HEIGHT, (short) 11);
    }


    /** Konstruktor. */
    public TitelZeileExcel(List<String> daten, Map<String, Object> style) {
        _daten = daten;
        _style = style;
    }


    /** Liefert daten. */
    public List<String> getDaten() {

        return _daten;
    }

    /** Liefert style. */
    public Map<String, Object> getStyle() {

        return _style;
    }

    /** Setzt daten. */
    public void setDaten(List<String> daten) {

        this._daten = daten;
    }

    /** Setzt style. */
    public void setStyle(Map<String, Object> style) {

        this._style = style;
    }
}

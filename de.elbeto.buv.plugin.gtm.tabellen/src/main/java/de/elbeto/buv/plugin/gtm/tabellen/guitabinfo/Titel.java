/*
 * Collects optional title parts of a table report: three heading levels, free text lines and a
 * small cell table. It renders them in three forms: separator-ended lines for text or CSV, HTML
 * fragments, and Excel rows, each paired with a TitelZeileExcel style. All three render methods
 * read the same five fields, which the setters fill beforehand. Each method skips any field that
 * is null, so every output keeps the order head1, head2, head3, text, table. Nothing is cached;
 * each call builds a new list from the current field values.
 */
package de.elbeto.buv.plugin.gtm.tabellen.guitabinfo;

import java.util.ArrayList;
import java.util.List;

/** Hält Informationen über Titel einer Tabelle für Reports als Text, Html, Excel. */
public class Titel {
    /**
     * Heading levels one to three; null leaves that heading out of every output.
     */
    private String _head1;
    private String _head2;
    private String _head3;

    /**
     * The setters store the lists by reference, so later changes to a list handed in show up in
     * the next render call.
     */
    private List<String> _text;
    /**
     * Each inner list is one table row of cell texts; rows may differ in length.
     */
    private List<List<String>> _tabelle;

    /** Erzeugt die Titelinformationen abhängig von den gesetzen Attributen
     * im Allgemeinen für Text- und/oder CSV-Ausgabe. */
    public List<String> getAusgabeCsv(String trennzeichen) {
        // Every line ends with the separator; an empty result means no field was set.
        List<String> zeilen = new ArrayList<>();
        if (_head1 != null) {
            zeilen.add(String.format("%s%s", _head1, trennzeichen));
        }
        if (_head2 != null) {
            zeilen.add(String.format("%s%s", _head2, trennzeichen));
        }
        if (_head3 != null) {
            zeilen.add(String.format("%s%s", _head3, trennzeichen));
        }
        if (_text != null) {
            for (String txt : _text) {
                zeilen.add(String.format("%s%s", txt, trennzeichen));
            }
        }
        if (_tabelle != null) {
            for (List<String> tabZeile : _tabelle) {
                // Every cell, not only the space between cells, is followed by the separator: the
                // row [a, b] with ";" gives "a;b;". A null cell is written as "null" by
                // String.format.
                StringBuilder txt = new StringBuilder();
                for (String zelle : tabZeile) {
                    txt.append(String.format("%s%s", zelle, trennzeichen));
                }
                zeilen.add(txt.toString());
            }
            // The closing separator-only line is added even when _tabelle is an empty list.
            zeilen.add(trennzeichen); // Zeile nach Tabelle
        }
        return zeilen;
    }

    /** Erzeugt die Titelinformationen abhängig von den gesetzten Attributen als
     *  Liste von Zeilendaten mit Darstellungen für Excel. */
    public List<TitelZeileExcel> getAusgabeExcel() {
        List<TitelZeileExcel> zeilen = new ArrayList<>();
        if (_head1 != null) {
            List<String> daten = new ArrayList<>();
            daten.add(_head1);
            zeilen.add(new TitelZeileExcel(daten, TitelZeileExcel.STYLE_HEAD_1));
        }
        if (_head2 != null) {
            List<String> daten = new ArrayList<>();
            daten.add(_head2);
            zeilen.add(new TitelZeileExcel(daten, TitelZeileExcel.STYLE_HEAD_2));
        }
        if (_head3 != null) {
            List<String> daten = new ArrayList<>();
            daten.add(_head3);
            zeilen.add(new TitelZeileExcel(daten, TitelZeileExcel.STYLE_HEAD_3));
        }
        if (_text != null) {
            for (String txt : _text) {
                List<String> daten = new ArrayList<>();
                daten.add(txt);
                zeilen.add(new TitelZeileExcel(daten, TitelZeileExcel.STYLE_TEXT));
            }
        }
        if (_tabelle != null) {
            for (List<String> tabZeile : _tabelle) {
                // Copies the row, so the Excel row does not share the inner list held in _tabelle.
                List<String> daten = new ArrayList<>(tabZeile);
                zeilen.add(new TitelZeileExcel(daten, TitelZeileExcel.STYLE_TAB));
            }
            // A one-cell empty row styled as text closes the table, matching the separator-only
            // line of the CSV output.
            List<String> daten = new ArrayList<>();
            daten.add("");
            zeilen.add(new TitelZeileExcel(daten, TitelZeileExcel.STYLE_TEXT)); // Zeile nach Tabelle
        }
        return zeilen;
    }

    /** Erzeugt die Titelinformationen abhängig von den gesetzen Attributen als Html-Code. */
    public List<String> getAusgabeHtml() {
        List<String> zeilen = new ArrayList<>();
        if (_head1 != null) {
            zeilen.add(String.format("<h1>%s</h1>", _head1));
        }
        if (_head2 != null) {
            zeilen.add(String.format("<h2>%s</h2>", _head2));
        }
        if (_head3 != null) {
            zeilen.add(String.format("<h3>%s</h3>", _head3));
        }
        if (_text != null) {
            for (String txt : _text) {
                zeilen.add(String.format("<p>%s</p>", txt));
            }
            // The break follows the text block even when the list is empty, while the headings get
            // none.
            zeilen.add("<br/>");
        }
        if (_tabelle != null) {
            zeilen.add("<table>");
            for (List<String> tabZeile : _tabelle) {
                zeilen.add("<tr>");
                // All cells of a row form one line between the <tr> and </tr> lines, and every
                // cell is wrapped in bold.
                StringBuilder txt = new StringBuilder();
                for (String zelle : tabZeile) {
                    txt.append(String.format("<td><b>%s</b></td>", zelle));
                }
                zeilen.add(txt.toString());
                zeilen.add("</tr>");
            }
            zeilen.add("</table>");
            zeilen.add("<br/>");
        }
        return zeilen;
    }

    /** Liefert head1. */
    public String getHead1() {

        return _head1;
    }

    /** Liefert head2. */
    public String getHead2() {

        return _head2;
    }

    /** Liefert head3. */
    public String getHead3() {

        return _head3;
    }

    /** Liefert tabelle. */
    public List<List<String>> getTabelle() {

        return _tabelle;
    }

    /** Liefert text. */
    public List<String> getText() {

        return _text;
    }

    /** Setzt head1. */
    public void setHead1(String head1) {

        this._head1 = head1;
    }

    /** Setzt head2. */
    public void setHead2(String head2) {

        this._head2 = head2;
    }

    /** Setzt head3. */
    public void setHead3(String head3) {

        this._head3 = head3;
    }

    /** Setzt tabelle. */
    public void setTabelle(List<List<String>> tabelle) {

        this._tabelle = tabelle;
    }

    /** Setzt text. */
    public void setText(List<String> text) {

        this._text = text;
    }
}

package de.elbeto.buv.plugin.gtm.tabelle.info;

import java.util.ArrayList;
import java.util.List;

/**
 * Hält alle Informationen für die Ausgabe von Titelzeilen über CSV, HTML oder
 * Excel, die dem Objekt hinzu- oder über die "set...()"-Methoden gesetzt
 * werden.
 *
 */
public class Titel {

	/** Text für die erste Titelzeile. */
	private String _head1;

	/** Text für die zweite Titelzeile. */
	private String _head2;

	/** Text für die dritte Titelzeile. */
	private String _head3;

	/** Zeilen in der Normalschriftart. */
	private List<List<String>> _text;

	/** Zeilen in der Tabellenschriftart. */
	private List<List<String>> _tabelle;

	/**
	 * Liefert eine Liste mit Zeilen, die in eine CSV-Datei geschrieben werden
	 * sollen.
	 *
	 * @param trennzeichen CSV-Trennzeichen
	 * @return CSV-Zeilen
	 */
	public List<String> getAusgabeCsv(String trennzeichen) {
		// Lines are built in a fixed order: headings 1 to 3, then text, then the table. Fields
		// that are null are skipped.
		List<String> zeilen = new ArrayList<>();
		if (_head1 != null) {
			// Every heading line ends with the separator, e.g. "Titel" with ";" gives "Titel;".
			zeilen.add(String.format("%s%s", _head1, trennzeichen));
		}
		if (_head2 != null) {
			zeilen.add(String.format("%s%s", _head2, trennzeichen));
		}
		if (_head3 != null) {
			zeilen.add(String.format("%s%s", _head3, trennzeichen));
		}
		if (_text != null) {
			// The inner lists are flattened here: each string becomes its own CSV line, not one
			// cell of a shared line.
			for (List<String> txtZeile : _text) {
				for (String txt : txtZeile) {
					zeilen.add(String.format("%s%s", txt, trennzeichen));
				}
			}
		}
		if (_tabelle != null) {
			// One CSV line per table row, with every cell followed by the separator, e.g.
			// ["a","b"] with ";" gives "a;b;".
			for (List<String> tabZeile : _tabelle) {
				StringBuilder txt = new StringBuilder();
				for (String zelle : tabZeile) {
					txt.append(String.format("%s%s", zelle, trennzeichen));
				}
				// This blank line, holding only the separator, is added even when the table list
				// is empty.
				zeilen.add(txt.toString());
			}
			// Leerzeile nach der Tabelle
			zeilen.add(trennzeichen);
		}
		return zeilen;
	}

	/**
	 * Liefert eine Liste mit Zeilen, die in eine Excel-Datei geschrieben werden
	 * sollen.
	 *
	 * @return Excel-Zeilen
	 */
	public List<TitelZeileExcel> getAusgabeExcel() {
		// Every heading becomes a row with a single cell, and each level gets its own style.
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
			// As in the CSV output, each text string becomes its own single-cell row.
			for (List<String> txtZeile : _text) {
				for (String txt : txtZeile) {
					List<String> daten = new ArrayList<>();
					daten.add(txt);
					zeilen.add(new TitelZeileExcel(daten, TitelZeileExcel.STYLE_TEXT));
				}
			}
		}
		if (_tabelle != null) {
			for (List<String> tabZeile : _tabelle) {
				// The row is copied, so a later change to the table list does not alter rows
				// already built.
				List<String> daten = new ArrayList<>(tabZeile);
				zeilen.add(new TitelZeileExcel(daten, TitelZeileExcel.STYLE_TAB));
			}
			// leere Zelle am Ende
			List<String> daten = new ArrayList<>();
			// The closing empty row is added even when the table list is empty.
			daten.add("");
			zeilen.add(new TitelZeileExcel(daten, TitelZeileExcel.STYLE_TEXT));
		}
		return zeilen;
	}

	/**
	 * Liefert eine Liste mit Zeilen, die in eine HTML-Datei geschrieben werden
	 * sollen.
	 *
	 * @return HTML-Zeilen
	 */
	public List<String> getAusgabeHtml() {
		// The values are inserted into the markup exactly as stored.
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
			for (List<String> txtZeile : _text) {
				for (String txt : txtZeile) {
					zeilen.add(String.format("<p>%s</p>", txt));
				}
				// Each inner text list gives one paragraph per string and is followed by a single
				// line break.
				zeilen.add("<br/>");
			}
		}
		if (_tabelle != null) {
			zeilen.add("<table>");
			for (List<String> tabZeile : _tabelle) {
				zeilen.add("<tr>");
				StringBuilder txt = new StringBuilder();
				for (String zelle : tabZeile) {
					// Table cells are always written in bold, matching the setter's documentation.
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

	/**
	 * Liefert den Titeltext 1, der mit der Größe in Head1 in die Datei geschrieben
	 * wird.
	 *
	 * @return Text 1.
	 */
	public String getHead1() {
		return _head1;
	}

	/**
	 * Liefert Titeltext 2, der mit der Größe in Head2 in die Datei geschrieben
	 * wird.
	 *
	 * @return Text 2.
	 */
	public String getHead2() {
		return _head2;
	}

	/**
	 * Liefert den Titeltext 3, der mit der Größe in Head3 in die Datei geschrieben
	 * wird.
	 *
	 * @return Text 3.
	 */
	public String getHead3() {
		return _head3;
	}

	/**
	 * Liefert die Tabellenzeilen. Diese Zeilen werden mit einer Tabellenschrift
	 * geschrieben.
	 *
	 * @return Tabellenzeilen
	 */
	public List<List<String>> getTabelle() {
		// The stored list itself is returned, so changes made by the caller show up in later
		// output.
		return _tabelle;
	}

	/**
	 * Liefert den Titeltext in normaler Schrift. Diese Zeilen werden mit einer
	 * Normalschriftart geschrieben.
	 *
	 * @return Textzeilen
	 */
	public List<List<String>> getText() {
		return _text;
	}

	/**
	 * Setzt den Titeltext 1 (wird größer dargestellt).
	 *
	 * @param head1
	 */
	public void setHead1(String head1) {
		_head1 = head1;
	}

	/**
	 * Setzt den Titeltext 2 (wird größer dargestellt).
	 *
	 * @param head2
	 */
	public void setHead2(String head2) {
		_head2 = head2;
	}

	/**
	 * Setzt den Titeltext 3 (wird größer dargestellt).
	 *
	 * @param head3
	 */
	public void setHead3(String head3) {
		_head3 = head3;
	}

	/**
	 * Setzt die Tabellenzeilen (werden in Tabellenschriftart geschrieben, in HTML
	 * fett).
	 *
	 * @param tabelle
	 */
	public void setTabelle(List<List<String>> tabelle) {
		// Only the reference is stored. Changes the caller makes later still affect the output.
		_tabelle = tabelle;
	}

	/**
	 * Setzt Text für die Ausgabe der Titelzeilen in Normalschrift.
	 *
	 * @param text
	 */
	public void setText(List<List<String>> text) {
		_text = text;
	}

}

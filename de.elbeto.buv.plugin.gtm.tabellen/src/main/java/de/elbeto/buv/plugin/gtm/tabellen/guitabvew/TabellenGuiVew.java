package de.elbeto.buv.plugin.gtm.tabellen.guitabvew;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.tabellen.guitab.TabThemeExtension;
import de.elbeto.buv.plugin.gtm.tabellen.guitab.TabellenVew;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.ITabellenInfo;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenAktionen;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenEinstellungen;
import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenEinstellungen.Att;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * View der Gui der Applikation, weiterfuehrende Einstellungen tab-spezifisch.
 */
class TabellenGuiVew {
	/** Text fuer unbegrenzte Anzahl der Tabellenzeilen. */
	private static final String ANZAHL_ZEILEN_UNBEGRENZT = "unbegrenzt";
	
	/** Farbe des Labels 'maximale Anzahl an Zeilen' - unbegrenzt. */
	public static final Color ANZAHL_ZEILEN_UNBEGRENZT_FARBE = SWTResourceManager.getColor(SWT.COLOR_WHITE);
	
	/** Farbe des Labels 'maximale Anzahl an Zeilen' - begrenzt. */
	public static final Color ANZAHL_ZEILEN_BEGRENZT_FARBE = TabThemeExtension.FARBE_FILTER;
	
	/** Fuehrende Applikation. */
	private final TabellenGui _gui;
	
	/** Zugriff auf die umgebende Tabellen-Applikation. */
	private final ITabellenInfo _tabInfo;
	
	/** Einstellungen der Anzeige der Zellen. */
	private final TabellenEinstellungen _einstellungen;
	
	/** Die View der Tabelle. */
	private TabellenVew _tabellenVew;
	
	/** Maximale Anzahl an Zeilen der Tabelle. */
	private int _maxAnzahlZeilen;
	
	
	/**
	 * Standardkonstruktor.
	 * 
	 * @param gui Fuehrende Applikation.
	 * @param tabInfo Zugriff auf die umgebende Tabellen-Applikation.
	 * @param einstellungen Einstellungen der Tabelle.
	 */
	TabellenGuiVew(TabellenGui gui, ITabellenInfo tabInfo, TabellenEinstellungen einstellungen) {
		_gui = gui;
		_tabInfo = tabInfo;
		_einstellungen = einstellungen;
	}
	
	
	/**
	 * Aendere die maximale Anzahl an Zeilen (im GUI und Datenmodell).
	 * 
	 * @param wert neue maximale Anzahl an Zeilen.
	 */
	private void aendereMaxAnzahlZeilen(int wert) {
		// The field must be set before guiEinstellungGeaendert, which reads it to store
		// MaxAnzahlZeilen in the settings.
		_maxAnzahlZeilen = wert;
		// The label may be absent. The settings are still updated below.
		if (_gui.getLbMaxTabZeilen() != null) {
			boolean istBegrenzt = TabellenEinstellungen.istAnzahlZeilenBegrenzt(_maxAnzahlZeilen);
			
			_gui.getLbMaxTabZeilen().setText(String.format("%s", istBegrenzt ? _maxAnzahlZeilen : ANZAHL_ZEILEN_UNBEGRENZT));
			_gui.getLbMaxTabZeilen().setBackground(istBegrenzt ? ANZAHL_ZEILEN_BEGRENZT_FARBE : ANZAHL_ZEILEN_UNBEGRENZT_FARBE);
		}
		// Routes the new value through the common path so it reaches _einstellungen.
		guiEinstellungGeaendert(TabellenEinstellungen.Att.MaxAnzahlZeilen);
	}
	
	/**
	 * Wird ausgefuehrt bei selektieren einer Aktion.
	 */
	void btnAktionSelektiert(TabellenAktionen.Aktion aktion) {
		// _tabellenVew exists only after initialisiereGui. Calling this earlier throws a
		// NullPointerException.
		_tabellenVew.ausfuehrenAktion(aktion);
	}
	
	/**
	 * Hole das Objekt welches die Tabelle darstellt.
	 */
	TabellenVew getTabellenVew() {
		return _tabellenVew;
	}
	
	/**
	 * Wird aufgerufen wenn sich eine Einstellung geaendert hat.
	 * Der neue Wert wird in die Einstellungen uebernommen.
	 * 
	 * @param att Bezeichner des geaenderten Attributes.
	 */
	void guiEinstellungGeaendert(TabellenEinstellungen.Att att) {
		Object wert;
		switch (att) {
		case MaxAnzahlZeilen:
			wert = _maxAnzahlZeilen;
			break;
		case Aenderungsdarstellung:
			wert = _gui.getCbtnAenderungsdarstellung().getSelection();
			break;
		case FilterZeile:
			wert = _gui.getCbtnFilterzeile().getSelection();
			break;
		case ZeilenNummerierung:
			wert = _gui.getCbtnZeilennummerierung().getSelection();
			break;
		case WerteMitEinheit:
			wert = _gui.getCbtnWerteMitEinheit().getSelection();
			break;
		case ZumEndeScrollen:
			wert = _gui.getCbtnScrollenZumEnde().getSelection();
			break;
		default:
			wert = null;
			// An unknown attribute is logged and stored with a null value.
			Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.tabellen", String.format("Unbekannte Einstellung <%s>", att._txt));
		}
		
		_einstellungen.set(att, wert);
	}
	
	/**
	 * Initialisiere die Gui.
	 */
	void initialisiereGui() {
		// The setting must hold an Integer. A null value fails on unboxing. This also fills the
		// label and writes the value back to the settings.
		aendereMaxAnzahlZeilen((Integer)_einstellungen.get(Att.MaxAnzahlZeilen));
		if (_gui.getCbtnAenderungsdarstellung() != null) {
			_gui.getCbtnAenderungsdarstellung().setSelection((Boolean)_einstellungen.get(Att.Aenderungsdarstellung));
		}
		if (_gui.getCbtnFilterzeile() != null) {
			_gui.getCbtnFilterzeile().setSelection((Boolean)_einstellungen.get(Att.FilterZeile));
		}
		if (_gui.getCbtnZeilennummerierung() != null) {
			_gui.getCbtnZeilennummerierung().setSelection((Boolean)_einstellungen.get(Att.ZeilenNummerierung));
		}
		if (_gui.getCbtnWerteMitEinheit() != null) {
			_gui.getCbtnWerteMitEinheit().setSelection((Boolean)_einstellungen.get(Att.WerteMitEinheit));
		}
		if (_gui.getCbtnScrollenZumEnde() != null) {
			_gui.getCbtnScrollenZumEnde().setSelection((Boolean)_einstellungen.get(Att.ZumEndeScrollen));
		}
		
		
		// The table view is created only here, after the controls show the stored settings.
		// getTabellenVew returns null until then.
		_tabellenVew = new TabellenVew(_gui.getCompTabelle(), _tabInfo, _einstellungen);
	}
	
	/**
	 * Es soll die maximale Anzahl an Zeilen der Tabelle veraendert werden.
	 */
	void lbMaxTabZeilenMouseDoubleClick() {
		DialogMaxZeilenzahl dialog = new DialogMaxZeilenzahl(_gui.getShell(), _maxAnzahlZeilen);
		// On cancel, the label and settings stay unchanged.
		if (dialog.open() == Dialog.OK) {
			
			// Anzahl an Zeilen neu setzen
			int maxAnzahlZeilen = dialog.getMaxTabZeilen();
			// An unchanged value is not written again, so the label and settings are not touched.
			if (maxAnzahlZeilen != _maxAnzahlZeilen) {
				aendereMaxAnzahlZeilen(maxAnzahlZeilen);
			}
		}
	}
	
}

package de.elbeto.buv.plugin.gtm.tabellen.model;

import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

import org.eclipse.swt.graphics.Color;

/**
 * Representation des Status von Daten innerhalb einer Tabelle. Enthält einen Text, mit welchem der Status
 * repräsentiert werden kann.
 *
 */
public enum DatenStatus
{
	/**
	 * OK has an empty text, and every other state carries a readable label. Several states share
	 * FARBE_ROT, so the colour alone does not identify a state.
	 */
	OK("", KonstantenGUIResource.FARBE_WEIS),
	KEINE_DATEN("keine Daten", KonstantenGUIResource.FARBE_GRUEN_PALE),
	KEINE_QUELLE("keine Daten (keine Quelle)", KonstantenGUIResource.FARBE_GOLD),
	KEINE_RECHTE("keine Daten (keine Rechte)", KonstantenGUIResource.FARBE_ROT),
	POTENTIELLE_LUECKE("keine Daten (potentielle Datenlücke)", KonstantenGUIResource.FARBE_MAGENDA),
	ARCHIV_ENDE("Ende des Archivanfragezeitraums", KonstantenGUIResource.FARBE_CYAN),
	GELOESCHT("Gelöschter Bereich", KonstantenGUIResource.FARBE_ROT),
	AUSGELAGERT("Ausgelagerter Bereich", KonstantenGUIResource.FARBE_GELB),
	ANMELDUNG_FEHLER("keine Daten (fehlerhafte Anmeldung)", KonstantenGUIResource.FARBE_ROT),
	UNDEFINIERT("keine Daten (Undefinierte Objektkodierung)", KonstantenGUIResource.FARBE_ROT),
	BENUTZER_AKTION_START("Start durch den Benutzer", KonstantenGUIResource.FARBE_GRAU_GRUEN_HELL),
	BENUTZER_AKTION_STOPP("Unterbrechung durch den Benutzer", KonstantenGUIResource.FARBE_ROT_HELL);

	public final String _text;
	public final Color _farbe;

	private DatenStatus(final String text, final Color farbe)
	{
		_text = text;
		_farbe = farbe;
	}

	/**
	 *
	 * @return Farbe des Status im Hex-Format (Der aus den {@link Color}-Komponenten Rot, Grün, Blau erstellte Code).
	 */
	public String toHex() {
		// Each RGB component becomes two lowercase hex digits. For example, red 255, green 128 and
		// blue 0 give "#ff8000".
		return String.format("#%02x%02x%02x",
				_farbe.getRed(),
				_farbe.getGreen(),
				_farbe.getBlue());
	}
}

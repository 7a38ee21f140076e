package de.elbeto.buv.projektlib.rechtevew.lib;

import java.util.Map;

/**
 * Wird über die Rechte des angemeldeten Benutzers an Funktionen benachrichtigt.
 */
public interface IRechteAenderung {

	/**
	 * Wird beim Anmelden des Listeners und bei jeder Änderung der Rechte aufgerufen.
	 * @param rechte Schlüssel: Funktions-ID; Wert: {@link RechteVew#RECHT_ERLAUBT} oder {@link RechteVew#RECHT_VERBOTEN}
	 */
	void rechteGeaendert(Map<String, String> rechte);
}

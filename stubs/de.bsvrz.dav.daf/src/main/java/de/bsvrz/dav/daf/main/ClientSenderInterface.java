/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main;

import de.bsvrz.dav.daf.main.config.SystemObject;

/** Sender von Onlinedaten. */
public interface ClientSenderInterface {

	/** Sendesteuerung: Senden ist möglich (es gibt Empfänger oder eine Senke). */
	byte START_SENDING = 0;

	/** Sendesteuerung: Senden ist nicht mehr möglich. */
	byte STOP_SENDING = 1;

	/** Sendesteuerung; nur für Sender mit isRequestSupported() == true. */
	void dataRequest(SystemObject object, DataDescription dataDescription, byte state);

	/** Ob der Sender die Sendesteuerung haben will. */
	boolean isRequestSupported(SystemObject object, DataDescription dataDescription);
}

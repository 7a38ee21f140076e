/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main;

/** Empfänger von Onlinedaten. */
public interface ClientReceiverInterface {

	/** Neue Datensätze; wird aus dem Zustellungs-Thread des Datenverteilers aufgerufen. */
	void update(ResultData[] results);
}

/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Einhängepunkt für die Stellvertreter der Geräte und
 * Server (DE-Blockabruf, Parameterserver, BASt-Band-Server, Pufferabruf, Aggregationsserver) im
 * Datenverteiler im eigenen Prozess.
 */
package de.bsvrz.dav.daf.main.impl.standin;

import de.bsvrz.dav.daf.main.ClientDavConnection;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.config.SystemObject;

/**
 * Reaktion auf gesendete Daten. Eine Reaktion wird an einer Verbindung registriert
 * ({@link ClientDavConnection#registriereReaktion(SendeReaktion)}) und gilt dann für alles, was über irgendeine
 * Verbindung zur selben Datendatei gesendet wird.
 * <p>
 * Für die Daten, die sie {@link #bedient(SystemObject, DataDescription) bedient}, wirkt sie wie eine Senke:
 * Sender bekommen die Sendefreigabe (dataRequest START_SENDING) und sendData ist erlaubt, auch wenn kein
 * Empfänger angemeldet ist. Nach jedem sendData solcher Daten ruft der Datenverteiler
 * {@link #gesendet(ResultData, ClientDavConnection)} auf, der Reihe nach im Thread "DaV-Reaktionen".
 * <p>
 * Antworten gibt die Reaktion über die übergebene Verbindung wie jeder Klient: als Quelle anmelden
 * ({@code subscribeSender(sender, objekt, beschreibung, SenderRole.source())}) und {@code sendData}. Die Antworten
 * erreichen so die Empfänger und das Archiv (Datensätze mit älterer Datenzeit als der vorige werden als
 * nachgeliefert archiviert, Art "online verzögert"; Datensätze aus dem Pufferspeicher eines Geräts sendet die
 * Reaktion mit {@link ClientDavConnection#sendeAusPuffer(ResultData)}, sie bleiben Art "online"). Die Antworten sind
 * aus der Anfrage berechnet, nie fest hinterlegt; die Messwerte eines Geräts beschreibt die Datenreihe der Datei
 * ({@link ClientDavConnection#getReihe(SystemObject, DataDescription)}).
 * <p>
 * Die Stellvertreter kommen als Klassen in dieses Paket und werden in
 * {@link ClientDavConnection#ClientDavConnection(java.io.File)} nach dem Lesen der Datei registriert.
 */
public interface SendeReaktion {

	/**
	 * Ob die Reaktion Daten zu diesem Objekt und dieser Datenbeschreibung annimmt. Wird unter der Sperre des
	 * Datenverteilers aufgerufen: schnell antworten, keine Aufrufe an den Datenverteiler.
	 */
	boolean bedient(SystemObject objekt, DataDescription beschreibung);

	/**
	 * Ein Datensatz wurde gesendet.
	 *
	 * @param daten der gesendete Datensatz (unveränderlich, Objekt und Beschreibung wie angemeldet)
	 * @param dav   die Verbindung, an der die Reaktion registriert ist (für Antworten)
	 */
	void gesendet(ResultData daten, ClientDavConnection dav);
}

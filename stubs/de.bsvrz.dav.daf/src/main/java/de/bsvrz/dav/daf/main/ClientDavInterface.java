/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main;

import java.util.Collection;

import de.bsvrz.dav.daf.main.archive.ArchiveRequestManager;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;

/** Verbindung eines Klienten zum Datenverteiler. */
public interface ClientDavInterface {

	DataModel getDataModel();

	/** Neuer, änderbarer Datensatz mit allen Attributen; variable Felder sind leer. */
	Data createData(AttributeGroup atg);

	void subscribeReceiver(ClientReceiverInterface empfaenger, SystemObject objekt, DataDescription beschreibung,
			ReceiveOptions optionen, ReceiverRole rolle);

	void subscribeReceiver(ClientReceiverInterface empfaenger, Collection<SystemObject> objekte, DataDescription beschreibung,
			ReceiveOptions optionen, ReceiverRole rolle);

	void unsubscribeReceiver(ClientReceiverInterface empfaenger, SystemObject objekt, DataDescription beschreibung);

	void subscribeSender(ClientSenderInterface sender, SystemObject objekt, DataDescription beschreibung, SenderRole rolle);

	void unsubscribeSender(ClientSenderInterface sender, SystemObject objekt, DataDescription beschreibung);

	void sendData(ResultData daten) throws DataNotSubscribedException, SendSubscriptionNotConfirmed;

	/** Das Standardarchiv. */
	ArchiveRequestManager getArchive();

	/** Das Archiv, für das dieses Objekt steht. */
	ArchiveRequestManager getArchive(SystemObject archiv);

	/** Der lokale Konfigurationsverantwortliche (steht zugleich für das Standardarchiv). */
	SystemObject getLocalConfigurationAuthority();
}

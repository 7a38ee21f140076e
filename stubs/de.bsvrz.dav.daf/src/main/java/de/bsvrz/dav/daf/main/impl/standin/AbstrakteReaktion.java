/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: gemeinsamer Teil der Stellvertreter der Geräte und
 * Server, die ihre Antworten als Quelle senden.
 */
package de.bsvrz.dav.daf.main.impl.standin;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import de.bsvrz.dav.daf.main.ClientDavConnection;
import de.bsvrz.dav.daf.main.ClientSenderInterface;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.SenderRole;
import de.bsvrz.dav.daf.main.config.SystemObject;

/**
 * Reaktion, die ihre Antworten als Quelle sendet (ohne Sendesteuerung).
 */
public abstract class AbstrakteReaktion implements SendeReaktion, ClientSenderInterface {

	/** Objekte mit Datenbeschreibung, für die die Verbindung schon als Quelle angemeldet ist */
	private final Set<List<Object>> _quellen = ConcurrentHashMap.newKeySet();

	/**
	 * Meldet die Verbindung als Quelle der Daten an, wenn sie es noch nicht ist.
	 */
	protected void meldeQuelleAn(final ClientDavConnection dav, final SystemObject objekt, final DataDescription dd) {
		if (_quellen.add(List.of(objekt, dd))) {
			dav.subscribeSender(this, objekt, dd, SenderRole.source());
		}
	}

	@Override
	public void dataRequest(final SystemObject objekt, final DataDescription beschreibung, final byte zustand) {
	}

	@Override
	public boolean isRequestSupported(final SystemObject objekt, final DataDescription beschreibung) {
		return false;
	}
}

/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: die Verbindung zum Datenverteiler im eigenen
 * Prozess. Einstieg für den Stellvertreter des Rahmenwerks: Datendatei lesen, anmelden, abmelden.
 */
package de.bsvrz.dav.daf.main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import de.bsvrz.dav.daf.main.archive.ArchiveRequestManager;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.impl.archiv.ArchivVerwaltung;
import de.bsvrz.dav.daf.main.impl.archiv.Kennung;
import de.bsvrz.dav.daf.main.impl.datei.Datenbestand;
import de.bsvrz.dav.daf.main.impl.daten.Datensatz;
import de.bsvrz.dav.daf.main.impl.standin.SendeReaktion;

/**
 * Verbindung zum Datenverteiler im eigenen Prozess.
 * <ol>
 * <li>{@link #ClientDavConnection(File)} liest die Datendatei (Konfiguration, Benutzer, Archiv); alle
 * Verbindungen zur selben Datei teilen einen Datenverteiler. Danach ist die Konfiguration lesbar.</li>
 * <li>{@link #login(String, String)} meldet einen Benutzer der Datei an; erst dann sind Anmeldungen für
 * Onlinedaten, Senden und Archivanfragen möglich.</li>
 * <li>{@link #disconnect(boolean, String)} beendet die Verbindung; danach werfen Anmeldungen und Senden
 * IllegalStateException, Abmeldungen werden ignoriert, das Archiv ist nicht mehr verfügbar.</li>
 * </ol>
 */
public class ClientDavConnection implements ClientDavInterface {

	private final Datenverteiler _verteiler;

	private final Datenbestand _bestand;

	private volatile boolean _verbunden = true;

	private volatile SystemObject _benutzer;

	private volatile String _trennungsMeldung;

	private final List<Runnable> _beendetBeobachter = new CopyOnWriteArrayList<>();

	/** Archivzugänge je Archivobjekt (Schlüssel null: Standardarchiv ohne Konfigurationsverantwortlichen). */
	private final Map<SystemObject, ArchivVerwaltung> _archive = new HashMap<>();

	/**
	 * Liest die Datendatei und verbindet sich mit dem Datenverteiler zu dieser Datei.
	 *
	 * @throws IOException wenn die Datei nicht lesbar oder fehlerhaft ist (mit Zeilennummer)
	 */
	public ClientDavConnection(final File datenDatei) throws IOException {
		_verteiler = Datenverteiler.oeffne(datenDatei);
		_bestand = _verteiler.getBestand();
		// Hier werden die Stellvertreter der Geräte und Server registriert (siehe SendeReaktion).
		registriereReaktion(new de.bsvrz.dav.daf.main.impl.standin.DeGeraet());
		registriereReaktion(new de.bsvrz.dav.daf.main.impl.standin.ParameterKanalSteuerung());
		registriereReaktion(new de.bsvrz.dav.daf.main.impl.standin.DePufferabruf());
		registriereReaktion(new de.bsvrz.dav.daf.main.impl.standin.AchslastAggregation());
		registriereReaktion(new de.bsvrz.dav.daf.main.impl.standin.DtvAggregation());
		registriereReaktion(new de.bsvrz.dav.daf.main.impl.standin.BastBandServer());
	}

	/**
	 * Meldet einen Benutzer an: ein Objekt des Benutzertyps der Datei, dessen Pid oder Name gleich dem
	 * angegebenen Namen ist und dessen Passwort (Konfigurationsdaten, siehe Zeile "verteiler") übereinstimmt.
	 *
	 * @throws LoginFehler bei unbekanntem Benutzer oder falschem Passwort
	 */
	public void login(final String benutzer, final String passwort) throws LoginFehler {
		pruefeVerbunden();
		if (_benutzer != null) {
			throw new IllegalStateException("Bereits angemeldet als " + _benutzer.getPidOrNameOrId());
		}
		if (_bestand.getBenutzerTyp() == null || _bestand.getBenutzerDaten() == null || _bestand.getPasswortAttribut() == null) {
			throw new LoginFehler("Die Datendatei legt keine Benutzer fest (Zeile 'verteiler' mit benutzertyp, benutzerdaten, passwort)");
		}
		SystemObject gefunden = null;
		for (final SystemObject objekt : _bestand.getBenutzerTyp().getElements()) {
			if (benutzer != null && (objekt.getPid().equals(benutzer) || objekt.getName().equals(benutzer))) {
				gefunden = objekt;
				break;
			}
		}
		if (gefunden == null) {
			throw new LoginFehler(String.format("Der Benutzer <%s> ist unbekannt.", benutzer));
		}
		final Data daten = gefunden.getConfigurationData(_bestand.getBenutzerDaten());
		final String gespeichert = daten == null ? null : daten.getTextValue(_bestand.getPasswortAttribut()).getText();
		if (gespeichert == null || !gespeichert.equals(passwort)) {
			throw new LoginFehler(String.format("Das Passwort für den Benutzer <%s> ist falsch.", benutzer));
		}
		_benutzer = gefunden;
		for (final ArchivVerwaltung archiv : archiveKopie()) {
			archiv.setzeVerfuegbar(true);
		}
	}

	/** Der angemeldete Benutzer, null vor dem Login. */
	public SystemObject getAngemeldeterBenutzer() {
		return _benutzer;
	}

	/**
	 * Beendet die Verbindung: alle Anmeldungen der Verbindung entfallen, das Archiv wird unverfügbar, die
	 * Beobachter ({@link #addVerbindungsBeendetListener(Runnable)}) werden im aufrufenden Thread benachrichtigt.
	 * Ein zweiter Aufruf wird ignoriert.
	 *
	 * @param fehler  ob die Verbindung wegen eines Fehlers beendet wird
	 * @param meldung Grund (für {@link #getTrennungsMeldung()})
	 */
	public void disconnect(final boolean fehler, final String meldung) {
		synchronized (this) {
			if (!_verbunden) {
				return;
			}
			_verbunden = false;
			_trennungsMeldung = meldung;
		}
		_verteiler.schliesse(this);
		for (final ArchivVerwaltung archiv : archiveKopie()) {
			archiv.setzeVerfuegbar(false);
		}
		for (final Runnable beobachter : _beendetBeobachter) {
			try {
				beobachter.run();
			}
			catch (final RuntimeException e) {
				System.err.println("Stand-in-DaV: Fehler in einem Beobachter des Verbindungsendes: " + e);
			}
		}
	}

	/** Ob die Verbindung besteht (vom Konstruktor bis disconnect). */
	public boolean isConnected() {
		return _verbunden;
	}

	/** Grund der Trennung (null solange verbunden). */
	public String getTrennungsMeldung() {
		return _trennungsMeldung;
	}

	/** Beobachter für das Ende der Verbindung. */
	public void addVerbindungsBeendetListener(final Runnable beobachter) {
		if (beobachter != null) {
			_beendetBeobachter.add(beobachter);
		}
	}

	/** Registriert eine Reaktion auf gesendete Daten (Stellvertreter eines Geräts oder Servers). */
	public void registriereReaktion(final SendeReaktion reaktion) {
		pruefeVerbunden();
		_verteiler.registriere(this, reaktion);
	}

	/**
	 * Für die Stellvertreter der Geräte: die Regel der Datenreihe der Datei zu Objekt und Datenbeschreibung (die
	 * Messwerte des Geräts), null wenn die Datei keine hat.
	 */
	public Datenbestand.Reihe getReihe(final SystemObject objekt, final DataDescription beschreibung) {
		return _bestand.getReihe(new Kennung(objekt, beschreibung));
	}

	/**
	 * Für die Stellvertreter der Geräte: sendet wie {@link #sendData(ResultData)} einen Datensatz aus dem
	 * Pufferspeicher des Geräts (Antwort auf einen Pufferabruf); das Archiv führt ihn als Onlinedatensatz (Art
	 * online), auch wenn er älter als der letzte ist.
	 */
	public void sendeAusPuffer(final ResultData daten) throws DataNotSubscribedException, SendSubscriptionNotConfirmed {
		pruefeAngemeldet();
		_verteiler.senden(this, daten, true);
	}

	// ---- ClientDavInterface -----------------------------------------------------------------------

	@Override
	public DataModel getDataModel() {
		return _bestand.getModell();
	}

	@Override
	public Data createData(final AttributeGroup atg) {
		return Datensatz.neu(atg);
	}

	@Override
	public void subscribeReceiver(final ClientReceiverInterface empfaenger, final SystemObject objekt,
			final DataDescription beschreibung, final ReceiveOptions optionen, final ReceiverRole rolle) {
		final List<SystemObject> objekte = new ArrayList<>();
		objekte.add(objekt);
		subscribeReceiver(empfaenger, objekte, beschreibung, optionen, rolle);
	}

	@Override
	public void subscribeReceiver(final ClientReceiverInterface empfaenger, final Collection<SystemObject> objekte,
			final DataDescription beschreibung, final ReceiveOptions optionen, final ReceiverRole rolle) {
		pruefeAngemeldet();
		_verteiler.anmeldenEmpfaenger(this, empfaenger, objekte, beschreibung, optionen, rolle);
	}

	@Override
	public void unsubscribeReceiver(final ClientReceiverInterface empfaenger, final SystemObject objekt,
			final DataDescription beschreibung) {
		if (_verbunden) {
			_verteiler.abmeldenEmpfaenger(this, empfaenger, objekt, beschreibung);
		}
	}

	@Override
	public void subscribeSender(final ClientSenderInterface sender, final SystemObject objekt,
			final DataDescription beschreibung, final SenderRole rolle) {
		pruefeAngemeldet();
		_verteiler.anmeldenSender(this, sender, objekt, beschreibung, rolle);
	}

	@Override
	public void unsubscribeSender(final ClientSenderInterface sender, final SystemObject objekt,
			final DataDescription beschreibung) {
		if (_verbunden) {
			_verteiler.abmeldenSender(this, sender, objekt, beschreibung);
		}
	}

	@Override
	public void sendData(final ResultData daten) throws DataNotSubscribedException, SendSubscriptionNotConfirmed {
		pruefeAngemeldet();
		_verteiler.senden(this, daten);
	}

	@Override
	public ArchiveRequestManager getArchive() {
		return archiv(_bestand.getKonfigurationsverantwortlicher());
	}

	@Override
	public ArchiveRequestManager getArchive(final SystemObject archiv) {
		return archiv(archiv);
	}

	@Override
	public SystemObject getLocalConfigurationAuthority() {
		return _bestand.getKonfigurationsverantwortlicher();
	}

	// ---- Hilfen -----------------------------------------------------------------------------------

	/** Ob das Objekt für das Archiv steht: der Konfigurationsverantwortliche oder ein Objekt des Archivtyps. */
	private boolean istArchiv(final SystemObject objekt) {
		if (objekt == null) {
			return _bestand.getKonfigurationsverantwortlicher() == null;
		}
		return objekt == _bestand.getKonfigurationsverantwortlicher()
				|| (_bestand.getArchivTyp() != null && objekt.isOfType(_bestand.getArchivTyp()));
	}

	private ArchiveRequestManager archiv(final SystemObject objekt) {
		synchronized (_archive) {
			ArchivVerwaltung archiv = _archive.get(objekt);
			if (archiv == null) {
				archiv = new ArchivVerwaltung(objekt, istArchiv(objekt) ? _bestand.getArchiv() : null);
				archiv.setzeVerfuegbar(_verbunden && _benutzer != null);
				_archive.put(objekt, archiv);
			}
			return archiv;
		}
	}

	private List<ArchivVerwaltung> archiveKopie() {
		synchronized (_archive) {
			return new ArrayList<>(_archive.values());
		}
	}

	private void pruefeVerbunden() {
		if (!_verbunden) {
			throw new IllegalStateException("Die Verbindung zum Datenverteiler ist beendet"
					+ (_trennungsMeldung == null ? "" : ": " + _trennungsMeldung));
		}
	}

	private void pruefeAngemeldet() {
		pruefeVerbunden();
		if (_benutzer == null) {
			throw new IllegalStateException("Am Datenverteiler ist noch kein Benutzer angemeldet (login)");
		}
	}

	@Override
	public String toString() {
		return "Datenverteiler-Verbindung" + (_benutzer == null ? "" : " von " + _benutzer.getPidOrNameOrId())
				+ (_verbunden ? "" : " (beendet)");
	}
}

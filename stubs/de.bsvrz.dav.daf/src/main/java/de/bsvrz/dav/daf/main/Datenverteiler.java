/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: der Datenverteiler im eigenen Prozess. Er verteilt
 * Onlinedaten zwischen den Verbindungen, steuert die Sender, archiviert und ruft die Reaktionen der
 * Stellvertreter von Geräten und Servern auf. Alle Verbindungen zu derselben Datendatei teilen ihn.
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.bsvrz.dav.daf.main.archive.ArchiveDataKind;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.impl.archiv.ArchivEintrag;
import de.bsvrz.dav.daf.main.impl.archiv.Kennung;
import de.bsvrz.dav.daf.main.impl.config.DafAttributeGroup;
import de.bsvrz.dav.daf.main.impl.config.DafAttributeGroupUsage;
import de.bsvrz.dav.daf.main.impl.config.DafConfigurationObject;
import de.bsvrz.dav.daf.main.impl.datei.DatenDateiLeser;
import de.bsvrz.dav.daf.main.impl.datei.Datenbestand;
import de.bsvrz.dav.daf.main.impl.daten.Datensatz;
import de.bsvrz.dav.daf.main.impl.standin.SendeReaktion;

/**
 * Der Datenverteiler. Zustände und Anmeldungen werden unter einer Sperre geändert; alle Aufrufe in
 * Klientencode (update, dataRequest) laufen der Reihe nach im Thread "DaV-Zustellung", die Reaktionen im
 * Thread "DaV-Reaktionen", nie unter der Sperre.
 */
final class Datenverteiler {

	private static final Map<String, Datenverteiler> OFFEN = new HashMap<>();

	private final String _schluessel;

	private final Datenbestand _bestand;

	private final Map<Kennung, Kanal> _kanaele = new HashMap<>();

	private final List<Reaktionseintrag> _reaktionen = new CopyOnWriteArrayList<>();

	private final ExecutorService _zustellung;

	private final ExecutorService _reaktionsThread;

	private int _anzahlVerbindungen;

	private Datenverteiler(final String schluessel, final Datenbestand bestand) {
		_schluessel = schluessel;
		_bestand = bestand;
		_zustellung = Executors.newSingleThreadExecutor(r -> {
			final Thread t = new Thread(r, "DaV-Zustellung");
			t.setDaemon(true);
			return t;
		});
		_reaktionsThread = Executors.newSingleThreadExecutor(r -> {
			final Thread t = new Thread(r, "DaV-Reaktionen");
			t.setDaemon(true);
			return t;
		});
	}

	/** Datenverteiler zur Datei; der erste Aufruf liest sie, weitere Verbindungen teilen ihn. */
	static Datenverteiler oeffne(final File datei) throws IOException {
		// Each canonical file path gets one distributor that lives inside this process and is
		// shared by counting connections, whereas the real library connects over the network to a
		// separate data distributor process.
		final String schluessel = datei.getCanonicalPath();
		synchronized (OFFEN) {
			Datenverteiler verteiler = OFFEN.get(schluessel);
			if (verteiler == null) {
				verteiler = new Datenverteiler(schluessel, DatenDateiLeser.lies(datei));
				OFFEN.put(schluessel, verteiler);
			}
			verteiler._anzahlVerbindungen++;
			return verteiler;
		}
	}

	/** Eine Verbindung ist beendet; nach der letzten wird der Datenverteiler verworfen. */
	void schliesse(final ClientDavConnection verbindung) {
		synchronized (this) {
			for (final Kanal kanal : new ArrayList<>(_kanaele.values())) {
				kanal._empfaenger.removeIf(e -> e._verbindung == verbindung);
				final boolean quelleVorher = kanal.hatQuelle();
				kanal._sender.removeIf(s -> s._verbindung == verbindung);
				quelleWeg(kanal, quelleVorher);
			}
			_reaktionen.removeIf(r -> r._verbindung == verbindung);
			for (final Kanal kanal : _kanaele.values()) {
				steuereSender(kanal);
			}
		}
		synchronized (OFFEN) {
			if (--_anzahlVerbindungen <= 0) {
				OFFEN.remove(_schluessel);
				_zustellung.shutdown();
				_reaktionsThread.shutdown();
			}
		}
	}

	Datenbestand getBestand() {
		return _bestand;
	}

	// ---- Empfang ----------------------------------------------------------------------------------

	void anmeldenEmpfaenger(final ClientDavConnection verbindung, final ClientReceiverInterface empfaenger,
			final Collection<SystemObject> objekte, final DataDescription beschreibung, final ReceiveOptions optionen,
			final ReceiverRole rolle) {
		if (empfaenger == null) {
			throw new IllegalArgumentException("Kein Empfänger angegeben");
		}
		for (final SystemObject objekt : objekte) {
			pruefe(objekt, beschreibung);
		}
		final List<ResultData> erste = new ArrayList<>();
		synchronized (this) {
			for (final SystemObject objekt : objekte) {
				final Kanal kanal = kanal(objekt, beschreibung);
				kanal._empfaenger.removeIf(e -> e._verbindung == verbindung && e._empfaenger == empfaenger);
				kanal._empfaenger.add(new Empfang(verbindung, empfaenger, beschreibung,
						optionen == null ? ReceiveOptions.normal() : optionen, rolle == null ? ReceiverRole.receiver() : rolle));
				erste.add(aktuellerStand(kanal, beschreibung));
				steuereSender(kanal);
			}
		}
		if (!erste.isEmpty()) {
			stelleZu(empfaenger, erste.toArray(new ResultData[0]));
		}
	}

	void abmeldenEmpfaenger(final ClientDavConnection verbindung, final ClientReceiverInterface empfaenger,
			final SystemObject objekt, final DataDescription beschreibung) {
		synchronized (this) {
			final Kanal kanal = _kanaele.get(new Kennung(objekt, beschreibung));
			if (kanal != null && kanal._empfaenger.removeIf(e -> e._verbindung == verbindung && e._empfaenger == empfaenger)) {
				steuereSender(kanal);
			}
		}
	}

	/** Was ein neuer Empfänger zuerst bekommt: den aktuellen Datensatz oder den Zustand. */
	private ResultData aktuellerStand(final Kanal kanal, final DataDescription beschreibung) {
		final SystemObject objekt = kanal._kennung.getObjekt();
		if (kanal._aktuell != null) {
			final ResultData a = kanal._aktuell;
			return new ResultData(objekt, beschreibung, a.getDataTime(), a.getData(), a.getDataState(), false);
		}
		final DataState zustand = kanal.hatQuelle() ? DataState.NO_DATA : DataState.NO_SOURCE;
		return new ResultData(objekt, beschreibung, System.currentTimeMillis(), null, zustand, false);
	}

	// ---- Senden -----------------------------------------------------------------------------------

	void anmeldenSender(final ClientDavConnection verbindung, final ClientSenderInterface sender, final SystemObject objekt,
			final DataDescription beschreibung, final SenderRole rolle) {
		if (sender == null) {
			throw new IllegalArgumentException("Kein Sender angegeben");
		}
		pruefe(objekt, beschreibung);
		final boolean mitSteuerung = sender.isRequestSupported(objekt, beschreibung);
		synchronized (this) {
			final Kanal kanal = kanal(objekt, beschreibung);
			Sendung vorhanden = null;
			for (final Sendung s : kanal._sender) {
				if (s._verbindung == verbindung && s._sender == sender) {
					vorhanden = s;
				}
			}
			if (vorhanden != null) {
				// erneute Anmeldung: die Sendesteuerung wird noch einmal mitgeteilt
				vorhanden._letzterZustand = null;
			}
			else {
				final boolean quelleVorher = kanal.hatQuelle();
				kanal._sender.add(new Sendung(verbindung, sender, beschreibung, rolle == null ? SenderRole.sender() : rolle,
						mitSteuerung));
				if (!quelleVorher && kanal._aktuell == null) {
					meldeZustand(kanal, DataState.NO_DATA);
				}
			}
			steuereSender(kanal);
		}
	}

	void abmeldenSender(final ClientDavConnection verbindung, final ClientSenderInterface sender, final SystemObject objekt,
			final DataDescription beschreibung) {
		synchronized (this) {
			final Kanal kanal = _kanaele.get(new Kennung(objekt, beschreibung));
			if (kanal != null) {
				final boolean quelleVorher = kanal.hatQuelle();
				if (kanal._sender.removeIf(s -> s._verbindung == verbindung && s._sender == sender)) {
					quelleWeg(kanal, quelleVorher);
				}
			}
		}
	}

	/** Nach dem Abmelden der letzten Quelle: Empfänger erfahren "keine Quelle", das Archiv auch. */
	private void quelleWeg(final Kanal kanal, final boolean quelleVorher) {
		if (quelleVorher && !kanal.hatQuelle()) {
			if (kanal._aktuell != null) {
				final long jetzt = System.currentTimeMillis();
				_bestand.getArchiv().fuegeHinzu(kanal._kennung,
						new ArchivEintrag(Math.max(jetzt, kanal._letzteDatenzeit), jetzt, ArchiveDataKind.ONLINE, DataState.NO_SOURCE,
								null));
			}
			kanal._aktuell = null;
			meldeZustand(kanal, DataState.NO_SOURCE);
		}
	}

	/** Stellt allen Empfängern eines Kanals einen Zustand ohne Daten zu. */
	private void meldeZustand(final Kanal kanal, final DataState zustand) {
		final long jetzt = System.currentTimeMillis();
		for (final Empfang e : kanal._empfaenger) {
			stelleZu(e._empfaenger,
					new ResultData[] { new ResultData(kanal._kennung.getObjekt(), e._beschreibung, jetzt, null, zustand, false) });
		}
	}

	void senden(final ClientDavConnection verbindung, final ResultData daten)
			throws DataNotSubscribedException, SendSubscriptionNotConfirmed {
		senden(verbindung, daten, false);
	}

	/**
	 * Sendet einen Datensatz. Einer aus dem Pufferspeicher eines Geräts (ausPuffer) kommt als Onlinedatensatz (Art
	 * online) ins Archiv, auch wenn er älter als der vorige ist: er füllt die Lücke der Onlinedaten, die er beim
	 * Gerät überbrückt hat, und wird so nach einem Pufferabruf mit der Art online im Archiv gefunden.
	 */
	void senden(final ClientDavConnection verbindung, final ResultData daten, final boolean ausPuffer)
			throws DataNotSubscribedException, SendSubscriptionNotConfirmed {
		if (daten == null || daten.getObject() == null || daten.getDataDescription() == null) {
			throw new IllegalArgumentException("Unvollständiger Datensatz zum Senden");
		}
		final Datensatz kopie;
		if (daten.getData() == null) {
			kopie = null;
		}
		else if (daten.getData() instanceof Datensatz) {
			kopie = ((Datensatz) daten.getData()).geschuetzteKopie();
			if (kopie.getAttributgruppe() != daten.getDataDescription().getAttributeGroup()) {
				throw new IllegalArgumentException(String.format("Datensatz der Attributgruppe %s passt nicht zu %s",
						kopie.getAttributgruppe().getPid(), daten.getDataDescription()));
			}
		}
		else {
			throw new IllegalArgumentException("Daten müssen mit createData angelegt sein");
		}
		final ResultData veroeffentlicht;
		synchronized (this) {
			final Kanal kanal = _kanaele.get(new Kennung(daten.getObject(), daten.getDataDescription()));
			Sendung sendung = null;
			if (kanal != null) {
				for (final Sendung s : kanal._sender) {
					if (s._verbindung == verbindung) {
						sendung = s;
					}
				}
			}
			if (sendung == null) {
				throw new DataNotSubscribedException("Keine Sendeanmeldung für " + daten.getObject().getPidOrNameOrId() + " "
						+ daten.getDataDescription());
			}
			if (!sendung._rolle.isSource() && !hatAbnehmer(kanal)) {
				throw new SendSubscriptionNotConfirmed("Keine Sendefreigabe (kein Empfänger und keine Senke) für "
						+ daten.getObject().getPidOrNameOrId() + " " + daten.getDataDescription());
			}
			final boolean verzoegert = daten.getDataTime() < kanal._letzteDatenzeit;
			final DataState zustand = kopie == null ? DataState.NO_DATA : DataState.DATA;
			veroeffentlicht = new ResultData(kanal._kennung.getObjekt(), kanal._kennung.getBeschreibung(), daten.getDataTime(),
					kopie, zustand, verzoegert);
			if (!verzoegert) {
				kanal._aktuell = veroeffentlicht;
				kanal._letzteDatenzeit = daten.getDataTime();
			}
			// The distributor writes every published dataset, including those without data,
			// straight into the archive of the loaded data set, whereas with the real library
			// archiving is done by a separate archive system that subscribes to the data.
			_bestand.getArchiv().fuegeHinzu(kanal._kennung, new ArchivEintrag(daten.getDataTime(), System.currentTimeMillis(),
					verzoegert && !ausPuffer ? ArchiveDataKind.ONLINE_DELAYED : ArchiveDataKind.ONLINE, zustand, kopie));
			for (final Empfang e : kanal._empfaenger) {
				if (!verzoegert || e._optionen.withDelayed()) {
					stelleZu(e._empfaenger, new ResultData[] { new ResultData(veroeffentlicht.getObject(), e._beschreibung,
							veroeffentlicht.getDataTime(), kopie, zustand, verzoegert) });
				}
			}
			for (final Reaktionseintrag r : _reaktionen) {
				if (bedient(r, kanal._kennung)) {
					_reaktionsThread.execute(() -> {
						try {
							r._reaktion.gesendet(veroeffentlicht, r._verbindung);
						}
						catch (final Throwable t) {
							System.err.println("Stand-in-DaV: Fehler in der Reaktion " + r._reaktion + ": " + t);
							t.printStackTrace();
						}
					});
				}
			}
		}
	}

	// ---- Reaktionen -------------------------------------------------------------------------------

	void registriere(final ClientDavConnection verbindung, final SendeReaktion reaktion) {
		synchronized (this) {
			_reaktionen.add(new Reaktionseintrag(verbindung, reaktion));
			for (final Kanal kanal : _kanaele.values()) {
				steuereSender(kanal);
			}
		}
	}

	private static boolean bedient(final Reaktionseintrag r, final Kennung kennung) {
		try {
			return r._reaktion.bedient(kennung.getObjekt(), kennung.getBeschreibung());
		}
		catch (final RuntimeException e) {
			System.err.println("Stand-in-DaV: Fehler in bedient() der Reaktion " + r._reaktion + ": " + e);
			return false;
		}
	}

	// ---- Hilfen -----------------------------------------------------------------------------------

	/** Ob es Empfänger, eine Senke oder eine Reaktion gibt, die die Daten abnimmt. */
	private boolean hatAbnehmer(final Kanal kanal) {
		if (!kanal._empfaenger.isEmpty()) {
			return true;
		}
		for (final Reaktionseintrag r : _reaktionen) {
			if (bedient(r, kanal._kennung)) {
				return true;
			}
		}
		return false;
	}

	/** Teilt Sendern mit Sendesteuerung mit, ob sie senden können (nur bei Änderung). */
	private void steuereSender(final Kanal kanal) {
		final byte zustand = hatAbnehmer(kanal) ? ClientSenderInterface.START_SENDING : ClientSenderInterface.STOP_SENDING;
		for (final Sendung s : kanal._sender) {
			if (s._mitSteuerung && (s._letzterZustand == null || s._letzterZustand != zustand)) {
				s._letzterZustand = zustand;
				final SystemObject objekt = kanal._kennung.getObjekt();
				_zustellung.execute(() -> {
					try {
						s._sender.dataRequest(objekt, s._beschreibung, zustand);
					}
					catch (final Throwable t) {
						System.err.println("Stand-in-DaV: Fehler in dataRequest: " + t);
						t.printStackTrace();
					}
				});
			}
		}
	}

	private void stelleZu(final ClientReceiverInterface empfaenger, final ResultData[] daten) {
		_zustellung.execute(() -> {
			try {
				empfaenger.update(daten);
			}
			catch (final Throwable t) {
				System.err.println("Stand-in-DaV: Fehler in update des Empfängers " + empfaenger + ": " + t);
				t.printStackTrace();
			}
		});
	}

	/** Kanal zur Datenidentifikation (wird bei Bedarf angelegt; Dateiquellen beginnen mit dem Archivstand). */
	private Kanal kanal(final SystemObject objekt, final DataDescription beschreibung) {
		final Kennung kennung = new Kennung(objekt, beschreibung);
		Kanal kanal = _kanaele.get(kennung);
		if (kanal == null) {
			kanal = new Kanal(kennung);
			// was älter ist als das bereits Archivierte, gilt als nachgeliefert
			kanal._letzteDatenzeit = _bestand.getArchiv().groessteDatenzeit(kennung);
			if (_bestand.getDateiQuellen().contains(kennung)) {
				kanal._dateiQuelle = true;
				final long jetzt = System.currentTimeMillis();
				final ArchivEintrag eintrag = _bestand.getArchiv().letzterBis(kennung, Math.max(jetzt, _bestand.getBezugszeit()));
				if (eintrag != null) {
					kanal._aktuell = new ResultData(objekt, beschreibung, eintrag.getDatenzeit(), eintrag.getDaten(),
							eintrag.getZustand(), false);
				}
			}
			_kanaele.put(kennung, kanal);
		}
		return kanal;
	}

	/** Prüft Objekt und Datenbeschreibung einer Anmeldung; IllegalArgumentException mit Grund. */
	private void pruefe(final SystemObject objekt, final DataDescription beschreibung) {
		if (!(objekt instanceof DafConfigurationObject) || objekt.getDataModel() != _bestand.getModell()) {
			throw new IllegalArgumentException("Kein Objekt dieses Datenverteilers: " + objekt);
		}
		if (beschreibung == null || !(beschreibung.getAttributeGroup() instanceof DafAttributeGroup)
				|| beschreibung.getAspect() == null) {
			throw new IllegalArgumentException("Unvollständige Datenbeschreibung: " + beschreibung);
		}
		final DafAttributeGroup atg = (DafAttributeGroup) beschreibung.getAttributeGroup();
		final DafAttributeGroupUsage verwendung = atg.getVerwendung(beschreibung.getAspect());
		if (verwendung == null || verwendung.isConfigurating()) {
			throw new IllegalArgumentException("Keine Online-Datenbeschreibung: " + beschreibung);
		}
		if (!objekt.getType().getAttributeGroups().contains(atg)) {
			throw new IllegalArgumentException(String.format("Attributgruppe %s ist am Typ %s von %s nicht definiert",
					atg.getPid(), objekt.getType().getPid(), objekt.getPidOrNameOrId()));
		}
	}

	/** Anmeldungen und Zustand zu einer Datenidentifikation. */
	private static final class Kanal {

		final Kennung _kennung;

		final List<Empfang> _empfaenger = new ArrayList<>();

		final List<Sendung> _sender = new ArrayList<>();

		boolean _dateiQuelle;

		ResultData _aktuell;

		long _letzteDatenzeit = Long.MIN_VALUE;

		Kanal(final Kennung kennung) {
			_kennung = kennung;
		}

		boolean hatQuelle() {
			return _dateiQuelle || !_sender.isEmpty();
		}
	}

	private static final class Empfang {

		final ClientDavConnection _verbindung;

		final ClientReceiverInterface _empfaenger;

		final DataDescription _beschreibung;

		final ReceiveOptions _optionen;

		final ReceiverRole _rolle;

		Empfang(final ClientDavConnection verbindung, final ClientReceiverInterface empfaenger,
				final DataDescription beschreibung, final ReceiveOptions optionen, final ReceiverRole rolle) {
			_verbindung = verbindung;
			_empfaenger = empfaenger;
			_beschreibung = beschreibung;
			_optionen = optionen;
			_rolle = rolle;
		}

		@Override
		public String toString() {
			return _rolle + " " + _optionen;
		}
	}

	private static final class Sendung {

		final ClientDavConnection _verbindung;

		final ClientSenderInterface _sender;

		final DataDescription _beschreibung;

		final SenderRole _rolle;

		final boolean _mitSteuerung;

		Byte _letzterZustand;

		Sendung(final ClientDavConnection verbindung, final ClientSenderInterface sender, final DataDescription beschreibung,
				final SenderRole rolle, final boolean mitSteuerung) {
			_verbindung = verbindung;
			_sender = sender;
			_beschreibung = beschreibung;
			_rolle = rolle;
			_mitSteuerung = mitSteuerung;
		}
	}

	private static final class Reaktionseintrag {

		final ClientDavConnection _verbindung;

		final SendeReaktion _reaktion;

		Reaktionseintrag(final ClientDavConnection verbindung, final SendeReaktion reaktion) {
			_verbindung = verbindung;
			_reaktion = reaktion;
		}
	}
}

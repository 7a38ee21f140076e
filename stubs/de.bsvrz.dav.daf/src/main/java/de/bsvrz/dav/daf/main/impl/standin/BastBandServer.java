/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: der Server "BASt-Band" nimmt Export- und
 * Importaufträge (atg.bastExportSteuerung, atg.bastImportSteuerung, asp.anfrage) an einem Objekt des Typs
 * typ.bastBand an und meldet Fortschritt und Status (atg.bastStatus, asp.bastExportStatus/asp.bastImportStatus).
 */
package de.bsvrz.dav.daf.main.impl.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import de.bsvrz.dav.daf.main.ClientDavConnection;
import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.config.SystemObject;

/**
 * Ein Auftrag wird in Schritten abgearbeitet, einer je {@link #SCHRITT_MS}: beim Export eine Datei je
 * Langzeitzählstelle und Monat des angefragten Zeitraums, beim Import eine je angegebener Datei. Nach jedem
 * Schritt meldet der Server den Fortschritt (1..99 %) mit einer Zeile Text, am Ende 100 % mit einer
 * Zusammenfassung. Ein Auftrag mit dem Server-Eintrag "EXPORT-ABBRUCH" bzw. "IMPORT-ABBRUCH" bricht den laufenden
 * Auftrag des Objekts ab (Meldung mit 100 %). Die Dateien selbst schreibt und liest der Stellvertreter nicht; die
 * Meldungen nennen Ziel bzw. Quelle aus den Zugangsdaten des Auftrags.
 */
public class BastBandServer extends AbstrakteReaktion {

	/** Dauer eines Arbeitsschritts */
	static final long SCHRITT_MS = 400;

	private static final String ATG_EXPORT = "atg.bastExportSteuerung";

	private static final String ATG_IMPORT = "atg.bastImportSteuerung";

	/** Schlüssel der Zugangsdaten im Eintrag "FTP-Server", in ihrer Reihenfolge */
	private static final String[] ZUGANG = { "Benutzer", "Passwort", "URL", "Port", "Passivmodus", "Servertyp",
			"PrvKeyDatei", "PrvKeyPasswort", "SpeicherungHierarchisch" };

	private static final ScheduledExecutorService TAKT = Executors.newSingleThreadScheduledExecutor(r -> {
		final Thread t = new Thread(r, "Stand-in BASt-Band");
		t.setDaemon(true);
		return t;
	});

	/** laufende Aufträge je "pid|aspekt" */
	private final Map<String, Auftrag> _auftraege = new ConcurrentHashMap<>();

	/** Datenzeit der letzten Meldung je "pid|aspekt" (streng steigend) */
	private final Map<String, Long> _letzteZeit = new ConcurrentHashMap<>();

	@Override
	public boolean bedient(final SystemObject objekt, final DataDescription beschreibung) {
		final String atg = beschreibung.getAttributeGroup().getPid();
		return (ATG_EXPORT.equals(atg) || ATG_IMPORT.equals(atg)) && "asp.anfrage".equals(beschreibung.getAspect().getPid());
	}

	@Override
	public void gesendet(final ResultData daten, final ClientDavConnection dav) {
		if (!daten.hasData()) {
			return;
		}
		final boolean export = ATG_EXPORT.equals(daten.getDataDescription().getAttributeGroup().getPid());
		final String art = export ? "Export" : "Import";
		final String aspekt = export ? "asp.bastExportStatus" : "asp.bastImportStatus";
		final Data d = daten.getData();
		final String server = d.getTextValue("FTP-Server").getText();
		final String schluessel = daten.getObject().getPidOrNameOrId() + "|" + aspekt;
		final Auftrag laufend = _auftraege.get(schluessel);

		if (server.equals(art.toUpperCase() + "-ABBRUCH")) {
			// unter der Sperre der Schritte: nach der Abbruchmeldung kommt kein Schritt mehr
			synchronized (this) {
				if (laufend != null && _auftraege.remove(schluessel, laufend)) {
					laufend._future.cancel(false);
					melde(dav, daten.getObject(), aspekt, 100, String.format("%s abgebrochen nach %d von %d Schritten.", art,
							laufend._erledigt, laufend._schritte.size()));
				}
				else {
					melde(dav, daten.getObject(), aspekt, 100, String.format("Kein %s aktiv, nichts abzubrechen.", art));
				}
			}
			return;
		}
		if (laufend != null) {
			melde(dav, daten.getObject(), aspekt, laufend.prozent(),
					String.format("Es läuft bereits ein %s; der neue Auftrag wird nicht angenommen.", art));
			return;
		}

		final String format = d.getTextValue("BastBandAusgabeFormat").getText();
		final Map<String, String> zugang = zerlegeZugang(server);
		final String ziel = String.format("%s-Server %s:%s", zugang.getOrDefault("Servertyp", "?"),
				zugang.getOrDefault("URL", "?"), zugang.getOrDefault("Port", "?"));
		final List<String> schritte = new ArrayList<>();
		final String beginn;
		final String fehler;
		if (export) {
			final int vonMonat = d.getUnscaledValue("vonMonat").intValue();
			final int vonJahr = d.getUnscaledValue("vonJahr").intValue();
			final int bisMonat = d.getUnscaledValue("bisMonat").intValue();
			final int bisJahr = d.getUnscaledValue("bisJahr").intValue();
			final String von = String.format("%02d.%02d.%d", d.getUnscaledValue("vonTag").intValue(), vonMonat, vonJahr);
			final String bis = String.format("%02d.%02d.%d", d.getUnscaledValue("bisTag").intValue(), bisMonat, bisJahr);
			final List<String> zaehlstellen = new ArrayList<>();
			for (final Data.ReferenceValue ref : d.getItem("LangZeitZählstellen").asReferenceArray().getReferenceValues()) {
				if (ref.getSystemObject() != null) {
					zaehlstellen.add(ref.getSystemObject().getPidOrNameOrId());
				}
			}
			for (final String zs : zaehlstellen) {
				for (int m = vonJahr * 12 + vonMonat - 1; m <= bisJahr * 12 + bisMonat - 1; m++) {
					schritte.add(String.format("%s %02d.%d nach %s exportiert", zs, m % 12 + 1, m / 12, ziel));
				}
			}
			beginn = String.format("Export %s für %d Zählstellen (%s - %s) nach %s, Speicherung %s gestartet.", format,
					zaehlstellen.size(), von, bis, ziel,
					"ja".equals(zugang.get("SpeicherungHierarchisch")) ? "hierarchisch" : "flach");
			fehler = zaehlstellen.isEmpty() ? "keine Zählstellen angegeben"
					: vonJahr * 12 + vonMonat > bisJahr * 12 + bisMonat ? "der Zeitraum endet vor seinem Anfang" : null;
		}
		else {
			for (final Data.TextValue datei : d.getTextArray("ImportDateien").getTextValues()) {
				schritte.add(String.format("%s von %s importiert", datei.getText(), ziel));
			}
			beginn = String.format("Import %s von %d Dateien von %s gestartet.", format, schritte.size(), ziel);
			fehler = schritte.isEmpty() ? "keine Dateien angegeben" : null;
		}
		if (fehler != null) {
			melde(dav, daten.getObject(), aspekt, 100, String.format("%s nicht gestartet: %s.", art, fehler));
			return;
		}

		melde(dav, daten.getObject(), aspekt, 1, beginn);
		final Auftrag auftrag = new Auftrag(schritte);
		_auftraege.put(schluessel, auftrag);
		auftrag._future = TAKT.scheduleAtFixedRate(() -> schritt(dav, daten.getObject(), aspekt, art, schluessel, auftrag),
				SCHRITT_MS, SCHRITT_MS, TimeUnit.MILLISECONDS);
	}

	/** Ein Arbeitsschritt des Auftrags: Fortschritt melden, nach dem letzten den Abschluss. */
	private synchronized void schritt(final ClientDavConnection dav, final SystemObject objekt, final String aspekt,
			final String art, final String schluessel, final Auftrag auftrag) {
		if (_auftraege.get(schluessel) != auftrag) {
			return;
		}
		final List<String> schritte = auftrag._schritte;
		auftrag._erledigt++;
		final String schritt = String.format("%s (%d/%d)", schritte.get(auftrag._erledigt - 1), auftrag._erledigt,
				schritte.size());
		if (auftrag._erledigt < schritte.size()) {
			melde(dav, objekt, aspekt, auftrag.prozent(), schritt);
			return;
		}
		_auftraege.remove(schluessel);
		auftrag._future.cancel(false);
		melde(dav, objekt, aspekt, 99, schritt);
		melde(dav, objekt, aspekt, 100, String.format("%s abgeschlossen: %d %s.", art, schritte.size(),
				schritte.size() == 1 ? "Datei" : "Dateien"));
	}

	/** Zerlegt "-Benutzer:u-Passwort:p-URL:h-..." nach den bekannten Schlüsseln (Werte dürfen '-' enthalten). */
	static Map<String, String> zerlegeZugang(final String text) {
		final Map<String, String> werte = new ConcurrentHashMap<>();
		for (int i = 0; i < ZUGANG.length; i++) {
			final int anfang = text.indexOf("-" + ZUGANG[i] + ":");
			if (anfang < 0) {
				continue;
			}
			int ende = text.length();
			for (int j = i + 1; j < ZUGANG.length; j++) {
				final int naechster = text.indexOf("-" + ZUGANG[j] + ":", anfang);
				if (naechster >= 0) {
					ende = naechster;
					break;
				}
			}
			werte.put(ZUGANG[i], text.substring(anfang + ZUGANG[i].length() + 2, ende));
		}
		return werte;
	}

	/** Sendet den Status (Fortschritt und eine Zeile Meldung) als Quelle. */
	private synchronized void melde(final ClientDavConnection dav, final SystemObject objekt, final String aspekt,
			final int prozent, final String meldung) {
		final DataDescription dd = new DataDescription(dav.getDataModel().getAttributeGroup("atg.bastStatus"),
				dav.getDataModel().getAspect(aspekt));
		final String schluessel = objekt.getPidOrNameOrId() + "|" + aspekt;
		try {
			meldeQuelleAn(dav, objekt, dd);
			final Data status = dav.createData(dd.getAttributeGroup());
			status.getScaledValue("BAStBandFortschrittProzent").set(prozent);
			status.getTextValue("StatusMeldung").setText(meldung + System.lineSeparator());
			final long zeit = Math.max(System.currentTimeMillis(), _letzteZeit.getOrDefault(schluessel, 0L) + 1);
			_letzteZeit.put(schluessel, zeit);
			dav.sendData(new ResultData(objekt, dd, zeit, status));
		}
		catch (final Exception e) {
			System.err.println("Stand-in-DaV: BASt-Band-Status für " + objekt.getPidOrNameOrId() + " nicht gesendet: " + e);
		}
	}

	/** Ein laufender Auftrag. */
	private static final class Auftrag {

		final List<String> _schritte;

		volatile int _erledigt;

		volatile ScheduledFuture<?> _future;

		Auftrag(final List<String> schritte) {
			_schritte = schritte;
		}

		/** Fortschritt 1..99 % */
		int prozent() {
			return Math.max(1, Math.min(99, _erledigt * 100 / _schritte.size()));
		}
	}
}

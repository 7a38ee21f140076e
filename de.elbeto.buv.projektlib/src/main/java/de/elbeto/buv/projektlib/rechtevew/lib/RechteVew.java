package de.elbeto.buv.projektlib.rechtevew.lib;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.rwservice.RWService;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import de.bsvrz.dav.daf.main.config.SystemObject;

/**
 * Rechte der Benutzer an den Funktionen des Projektes.
 * <p>
 * Die Rechte stehen in der Datei <i>rechte.properties</i> dieses Plugins: je Benutzer (Name oder Pid)
 * eine Liste der erlaubten Funktions-IDs, durch Kommas getrennt. Eine ID, die auf <i>*</i> endet, erlaubt
 * alle Funktionen, deren ID so beginnt. Eine leere Funktions-ID ist immer erlaubt.
 */
public final class RechteVew {

	/** Wert eines erlaubten Rechtes */
	public static final String RECHT_ERLAUBT = "ja";

	/** Wert eines nicht erlaubten Rechtes */
	public static final String RECHT_VERBOTEN = "nein";

	/** Datei mit den Rechten im Plugin */
	private static final String DATEI_RECHTE = "/rechte.properties";

	/** Instanz */
	private static final RechteVew _instanz = new RechteVew();

	/** Rechte je Benutzer */
	private final Properties _rechte = new Properties();

	private RechteVew() {
		try (InputStream in = RechteVew.class.getResourceAsStream(DATEI_RECHTE)) {
			_rechte.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (final Exception e) {
			Log.zeige(Log.FEHLER, "de.elbeto.buv.projektlib", "Die Rechte der Benutzer sind nicht lesbar: " + DATEI_RECHTE, e);
		}
	}

	/**
	 * @return Instanz
	 */
	public static RechteVew getInstanz() {
		return _instanz;
	}

	/**
	 * Darf der angemeldete Benutzer die Funktion nutzen?
	 * @param funktionsId ID der Funktion
	 * @return true, wenn die Funktion erlaubt ist
	 */
	public boolean istFunktionFuerAngemeldetenBenutzerErlaubt(final String funktionsId) {
		if (funktionsId == null || funktionsId.isEmpty()) {
			return true;
		}
		final SystemObject benutzer;
		try {
			benutzer = RWService.getService().getRw().getBenutzer();
		} catch (final Exception e) {
			return false;
		}
		final String erlaubt = benutzer.getPid() != null && _rechte.containsKey(benutzer.getPid())
				? _rechte.getProperty(benutzer.getPid()) : _rechte.getProperty(benutzer.getName(), "");
		for (final String recht : erlaubt.split(",")) {
			final String r = recht.trim();
			if (r.equals(funktionsId) || (r.endsWith("*") && funktionsId.startsWith(r.substring(0, r.length() - 1)))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Meldet einen Listener für die Rechte an den Funktionen an; er erhält die Rechte sofort. Die Rechte stehen
	 * fest, solange das Programm läuft, daher bleibt es bei dieser einen Meldung.
	 * @param listener Listener
	 * @param funktionsIds Funktionen
	 */
	public static void addRechteListener(final IRechteAenderung listener, final List<String> funktionsIds) {
		final Map<String, String> rechte = new LinkedHashMap<>();
		for (final String id : funktionsIds) {
			rechte.put(id, getInstanz().istFunktionFuerAngemeldetenBenutzerErlaubt(id) ? RECHT_ERLAUBT : RECHT_VERBOTEN);
		}
		listener.rechteGeaendert(rechte);
	}

	/**
	 * Meldet einen Listener ab (nach der Anmeldung wird er ohnehin nicht mehr benachrichtigt).
	 * @param listener Listener
	 */
	public static void removeRechteListener(final IRechteAenderung listener) {
	}
}

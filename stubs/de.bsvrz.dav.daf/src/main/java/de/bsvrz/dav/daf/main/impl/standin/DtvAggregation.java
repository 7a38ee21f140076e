/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: der Server der DTV-Aggregation der
 * Langzeitzählstellen (Objekte vom Typ typ.aggrLzzsDtv) nimmt Aufträge (atg.aggrLzzsDtvSteuerung, asp.anfrage) an
 * und meldet ihren Fortschritt (atg.aggrLzzsDtvStatus, asp.aggrLzzsDtvStatus).
 */
package de.bsvrz.dav.daf.main.impl.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.bsvrz.dav.daf.main.ClientDavConnection;
import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;

/**
 * Ein Auftrag nennt den Zeitbereich (von, bis), die zu berechnenden Werte (berechneDTVTag, berechneDTVMonat,
 * berechneDTVQuartal, berechneDTVJahr, berechneMSVJahr: Ja/Nein) und die Langzeitzählstellen (Lzzs, Pids). Der
 * Server arbeitet die Aufträge der Reihe nach ab: je Zählstelle und Wert ein Schritt über alle Zeiträume des Werts im
 * Zeitbereich (Tage, Monate, Quartale, Jahre). Er meldet die Annahme, jeden Schritt mit dem Fortschritt in Prozent
 * und das Ende; unbekannte Zählstellen und Aufträge ohne Arbeit meldet er ebenso.
 */
public class DtvAggregation extends AbstrakteReaktion {

	private static final String ATG_AUFTRAG = "atg.aggrLzzsDtvSteuerung";

	/** Dauer eines Schritts (damit der Fortschritt zu sehen ist) */
	private static final long SCHRITT_MILLIS = 400;

	/** Die Werte: Attribut im Auftrag, Name, Zeitraum (Einzahl, Mehrzahl) */
	private static final String[][] WERTE = { { "berechneDTVTag", "DTV-Tag", "Tag", "Tage" },
			{ "berechneDTVMonat", "DTV-Monat", "Monat", "Monate" }, { "berechneDTVQuartal", "DTV-Quartal", "Quartal", "Quartale" },
			{ "berechneDTVJahr", "DTV-Jahr", "Jahr", "Jahre" }, { "berechneMSVJahr", "MSV-Jahr", "Jahr", "Jahre" } };

	/** Arbeitet die Aufträge der Reihe nach ab */
	private final ExecutorService _arbeit = Executors.newSingleThreadExecutor(r -> {
		final Thread t = new Thread(r, "DTV-Aggregation (Stand-in)");
		t.setDaemon(true);
		return t;
	});

	@Override
	public boolean bedient(final SystemObject objekt, final DataDescription beschreibung) {
		return ATG_AUFTRAG.equals(beschreibung.getAttributeGroup().getPid())
				&& "asp.anfrage".equals(beschreibung.getAspect().getPid());
	}

	@Override
	public void gesendet(final ResultData daten, final ClientDavConnection dav) {
		if (!daten.hasData()) {
			return;
		}
		final SystemObject verwaltung = daten.getObject();
		final Data auftrag = daten.getData();
		final long von = auftrag.getTimeValue("von").getMillis();
		final long bis = auftrag.getTimeValue("bis").getMillis();
		// Wert -> Anzahl seiner Zeiträume im Zeitbereich
		final Map<String[], Integer> werte = new LinkedHashMap<>();
		for (final String[] wert : WERTE) {
			if ("Ja".equals(auftrag.getTextValue(wert[0]).getText())) {
				werte.put(wert, anzahlZeitraeume(von, bis, wert[2]));
			}
		}
		final DataModel modell = dav.getDataModel();
		final List<SystemObject> zaehlstellen = new ArrayList<>();
		final List<String> unbekannt = new ArrayList<>();
		final Data.Array lzzs = auftrag.getArray("Lzzs");
		for (int i = 0; i < lzzs.getLength(); i++) {
			final String pid = lzzs.getItem(i).asTextValue().getText();
			final SystemObject lzz = modell.getObject(pid);
			if (lzz == null) {
				unbekannt.add(pid);
			}
			else {
				zaehlstellen.add(lzz);
			}
		}
		_arbeit.execute(() -> bearbeite(dav, verwaltung, von, bis, werte, zaehlstellen, unbekannt));
	}

	private void bearbeite(final ClientDavConnection dav, final SystemObject verwaltung, final long von, final long bis,
			final Map<String[], Integer> werte, final List<SystemObject> zaehlstellen, final List<String> unbekannt) {
		final SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
		final List<String> namen = new ArrayList<>();
		for (final String[] wert : werte.keySet()) {
			namen.add(wert[1]);
		}
		for (final String pid : unbekannt) {
			melde(dav, verwaltung, 0, String.format("Langzeitzählstelle <%s> ist unbekannt und wird nicht aggregiert.", pid));
		}
		if (von > bis || werte.isEmpty() || zaehlstellen.isEmpty()) {
			melde(dav, verwaltung, 0, String.format("Auftrag nicht ausgeführt: %s.", von > bis ? "Anfang nach dem Ende"
					: werte.isEmpty() ? "keine Berechnung ausgewählt" : "keine Langzeitzählstelle"));
			return;
		}
		melde(dav, verwaltung, 0, String.format("Auftrag angenommen: %d Langzeitzählstelle(n), %s - %s (%s).",
				zaehlstellen.size(), format.format(new Date(von)), format.format(new Date(bis)), String.join(", ", namen)));
		final int schritte = zaehlstellen.size() * werte.size();
		int erledigt = 0;
		for (final SystemObject lzz : zaehlstellen) {
			for (final Map.Entry<String[], Integer> wert : werte.entrySet()) {
				try {
					Thread.sleep(SCHRITT_MILLIS);
				}
				catch (final InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
				erledigt++;
				melde(dav, verwaltung, 100 * erledigt / schritte, String.format("%s: %s für %d %s berechnet.",
						lzz.getNameOrPidOrId(), wert.getKey()[1], wert.getValue(), wert.getValue() == 1 ? wert.getKey()[2]
								: wert.getKey()[3]));
			}
		}
		melde(dav, verwaltung, 100, String.format("Aggregation abgeschlossen (%d Langzeitzählstelle(n)).", zaehlstellen.size()));
	}

	/** Anzahl der Zeiträume (Tage, Monate, Quartale, Jahre), die der Zeitbereich berührt. */
	static int anzahlZeitraeume(final long von, final long bis, final String art) {
		if (von > bis) {
			return 0;
		}
		final Calendar anfang = Calendar.getInstance();
		anfang.setTimeInMillis(von);
		final Calendar ende = Calendar.getInstance();
		ende.setTimeInMillis(bis);
		final int monate = (ende.get(Calendar.YEAR) - anfang.get(Calendar.YEAR)) * 12 + ende.get(Calendar.MONTH)
				- anfang.get(Calendar.MONTH);
		switch (art) {
			case "Tag":
				int tage = 1;
				for (final Calendar tag = (Calendar) anfang.clone(); tag.get(Calendar.YEAR) != ende.get(Calendar.YEAR)
						|| tag.get(Calendar.DAY_OF_YEAR) != ende.get(Calendar.DAY_OF_YEAR); tag.add(Calendar.DAY_OF_MONTH, 1)) {
					tage++;
				}
				return tage;
			case "Monat":
				return monate + 1;
			case "Quartal":
				return (ende.get(Calendar.YEAR) * 4 + ende.get(Calendar.MONTH) / 3)
						- (anfang.get(Calendar.YEAR) * 4 + anfang.get(Calendar.MONTH) / 3) + 1;
			default:
				return ende.get(Calendar.YEAR) - anfang.get(Calendar.YEAR) + 1;
		}
	}

	/** Sendet den Status als Quelle des Verwaltungsobjekts. */
	private void melde(final ClientDavConnection dav, final SystemObject verwaltung, final int prozent, final String meldung) {
		final DataModel modell = dav.getDataModel();
		final DataDescription dd = new DataDescription(modell.getAttributeGroup("atg.aggrLzzsDtvStatus"),
				modell.getAspect("asp.aggrLzzsDtvStatus"));
		final Data status = dav.createData(dd.getAttributeGroup());
		status.getUnscaledValue("FortschrittProzent").set(prozent);
		status.getTextValue("StatusMeldung").setText(meldung);
		try {
			meldeQuelleAn(dav, verwaltung, dd);
			dav.sendData(new ResultData(verwaltung, dd, System.currentTimeMillis(), status));
		}
		catch (final Exception e) {
			System.err.println("Stand-in-DaV: Status der DTV-Aggregation nicht gesendet: " + e);
		}
	}
}

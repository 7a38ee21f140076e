/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: die LVE-DE (typ.deLve) beantworten einen Abruf ihres
 * Pufferinhalts (atg.tlsLveAbrufPufferInhalt, asp.tlsAbruf) mit den Ergebnismeldungen der abgerufenen Intervalle
 * (atg.tlsLveErgebnisMeldungVersion24 bzw. atg.tlsLveErgebnisMeldungVersion10Bis23, asp.tlsAntwort).
 */
package de.bsvrz.dav.daf.main.impl.standin;

import java.util.ArrayList;
import java.util.List;

import de.bsvrz.dav.daf.main.ClientDavConnection;
import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.ConfigurationObject;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.ObjectSet;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.impl.datei.Datenbestand;

/**
 * Abruf des Pufferinhalts eines LVE-DE: ab dem Intervall, das den Zeitpunkt enthält, so viele Intervalle wie die
 * Anzahl angibt. Ein Abruf an einen Sammelkanal (DE-Kanal 255) gilt für alle DE desselben Typs in den EAK des
 * Geräts, an dem der Sammelkanal hängt (die Oberfläche sucht den Sammelkanal unter allen EAK des Geräts), sonst
 * für das DE selbst. Jedes DE sendet aus seinem Puffer die Ergebnismeldungen der Intervalle, die
 * schon beendet sind, mit dem Intervallanfang als Datenzeit. Die Werte sind die Messwerte des DE, wie sie die
 * Datenreihe der Datei beschreibt, auch für die Stunden, die dem Archiv fehlen; ein DE ohne Datenreihe hat nichts
 * im Puffer. Die Antworten kommen als Onlinedaten ins Archiv ({@link ClientDavConnection#sendeAusPuffer}).
 */
public class DePufferabruf extends AbstrakteReaktion {

	private static final String ATG_ABRUF = "atg.tlsLveAbrufPufferInhalt";

	/** Ergebnismeldungen, mit denen ein DE antwortet (die es hat) */
	private static final String[] ATG_ANTWORT = { "atg.tlsLveErgebnisMeldungVersion24",
			"atg.tlsLveErgebnisMeldungVersion10Bis23" };

	private static final int SAMMELKANAL = 255;

	@Override
	public boolean bedient(final SystemObject objekt, final DataDescription beschreibung) {
		return ATG_ABRUF.equals(beschreibung.getAttributeGroup().getPid())
				&& "asp.tlsAbruf".equals(beschreibung.getAspect().getPid());
	}

	@Override
	public void gesendet(final ResultData daten, final ClientDavConnection dav) {
		if (!daten.hasData()) {
			return;
		}
		final long zeitpunkt = daten.getData().getTimeValue("Zeitpunkt").getMillis();
		final int anzahl = daten.getData().getUnscaledValue("Anzahl").intValue();
		final DataModel modell = dav.getDataModel();
		final long jetzt = System.currentTimeMillis();
		for (final SystemObject de : ermittleAbgerufeneDe(modell, daten.getObject())) {
			for (final String atgPid : ATG_ANTWORT) {
				final AttributeGroup atg = modell.getAttributeGroup(atgPid);
				if (atg == null || !de.getType().getAttributeGroups().contains(atg)) {
					continue;
				}
				final DataDescription dd = new DataDescription(atg, modell.getAspect("asp.tlsAntwort"));
				final Datenbestand.Reihe messwerte = dav.getReihe(de, dd);
				if (messwerte == null) {
					continue;
				}
				long anfang = messwerte.intervallAnfang(zeitpunkt);
				for (int i = 0; i < anzahl && anfang != Long.MIN_VALUE && messwerte.naechsterAnfang(anfang) <= jetzt; i++) {
					sendeAusPuffer(dav, de, dd, anfang, messwerte.datensatz(anfang));
					anfang = messwerte.naechsterAnfang(anfang);
				}
			}
		}
	}

	/** Das DE selbst oder, beim Sammelkanal, alle DE desselben Typs in den EAK seines Geräts (ohne Sammelkanäle). */
	private static List<SystemObject> ermittleAbgerufeneDe(final DataModel modell, final SystemObject abgerufen) {
		final List<SystemObject> liste = new ArrayList<>();
		if (kanal(modell, abgerufen) != SAMMELKANAL) {
			liste.add(abgerufen);
			return liste;
		}
		final SystemObject eakDesSammelkanals = enthaltendes(modell.getType("typ.eak").getElements(), "De", abgerufen);
		final SystemObject geraet = enthaltendes(modell.getType("typ.gerät").getElements(), "Eak", eakDesSammelkanals);
		final List<SystemObject> listeEak = new ArrayList<>();
		if (geraet != null) {
			listeEak.addAll(((ConfigurationObject) geraet).getObjectSet("Eak").getElements());
		}
		else if (eakDesSammelkanals != null) {
			listeEak.add(eakDesSammelkanals);
		}
		for (final SystemObject eak : listeEak) {
			for (final SystemObject de : ((ConfigurationObject) eak).getObjectSet("De").getElements()) {
				if (de.isOfType(abgerufen.getType()) && kanal(modell, de) != SAMMELKANAL) {
					liste.add(de);
				}
			}
		}
		return liste;
	}

	/** Das erste Objekt der Liste, dessen Menge das Element enthält, null ohne. */
	private static SystemObject enthaltendes(final List<SystemObject> objekte, final String mengenName,
			final SystemObject element) {
		for (final SystemObject objekt : objekte) {
			final ObjectSet menge = ((ConfigurationObject) objekt).getObjectSet(mengenName);
			if (element != null && menge != null && menge.getElements().contains(element)) {
				return objekt;
			}
		}
		return null;
	}

	private static int kanal(final DataModel modell, final SystemObject de) {
		final Data daten = de.getConfigurationData(modell.getAttributeGroup("atg.de"));
		return daten == null ? -1 : daten.getUnscaledValue("DEKanal").intValue();
	}

	/** Sendet eine Ergebnismeldung als Quelle des DE (die Anmeldung bleibt, das DE ist die Quelle). */
	private void sendeAusPuffer(final ClientDavConnection dav, final SystemObject de, final DataDescription dd,
			final long datenzeit, final Data daten) {
		try {
			meldeQuelleAn(dav, de, dd);
			dav.sendeAusPuffer(new ResultData(de, dd, datenzeit, daten));
		}
		catch (final Exception e) {
			System.err.println("Stand-in-DaV: DE " + de.getPidOrNameOrId() + " konnte den Puffer nicht senden: " + e);
		}
	}
}

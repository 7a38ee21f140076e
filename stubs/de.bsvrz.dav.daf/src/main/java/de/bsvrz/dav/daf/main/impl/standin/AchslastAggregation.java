/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: die Achslast-Aggregation (typ.aggrAxl) nimmt Aufträge
 * (atg.aggrAxlSteuerung, asp.anfrage) an und holt die Achslastdaten der genannten AXL-DE aus deren Puffer
 * (atg.tlsAxlErgebnisMeldungAchsLastDatenVersion11, asp.tlsAntwort).
 */
package de.bsvrz.dav.daf.main.impl.standin;


import de.bsvrz.dav.daf.main.ClientDavConnection;
import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.impl.datei.Datenbestand;

/**
 * Ein Auftrag nennt den Zeitbereich (von, bis) und die AXL-DE (DeAxl). Für jedes DE ruft die Aggregation die
 * Intervalle ab, deren Anfang im Zeitbereich liegt (mindestens das Intervall, das "von" enthält) und die schon
 * beendet sind; das DE liefert sie mit dem Intervallanfang als Datenzeit. Die Werte sind die Messwerte des DE, wie
 * sie die Datenreihe der Datei beschreibt, auch für die Stunden, die dem Archiv fehlen; ein DE ohne Datenreihe
 * liefert nichts. Die Daten kommen als Onlinedaten ins Archiv ({@link ClientDavConnection#sendeAusPuffer}).
 */
public class AchslastAggregation extends AbstrakteReaktion {

	private static final String ATG_AUFTRAG = "atg.aggrAxlSteuerung";

	private static final String ATG_ACHSLAST = "atg.tlsAxlErgebnisMeldungAchsLastDatenVersion11";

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
		final long von = daten.getData().getTimeValue("von").getMillis();
		final long bis = daten.getData().getTimeValue("bis").getMillis();
		final Data.Array listeDe = daten.getData().getArray("DeAxl");
		final DataModel modell = dav.getDataModel();
		final DataDescription dd = new DataDescription(modell.getAttributeGroup(ATG_ACHSLAST),
				modell.getAspect("asp.tlsAntwort"));
		final long jetzt = System.currentTimeMillis();
		for (int i = 0; i < listeDe.getLength(); i++) {
			final SystemObject de = listeDe.getItem(i).asReferenceValue().getSystemObject();
			final Datenbestand.Reihe messwerte = de == null ? null : dav.getReihe(de, dd);
			if (messwerte == null) {
				continue;
			}
			long anfang = messwerte.intervallAnfang(von);
			while (anfang != Long.MIN_VALUE && anfang <= Math.max(bis, von) && messwerte.naechsterAnfang(anfang) <= jetzt) {
				sendeAusPuffer(dav, de, dd, anfang, messwerte.datensatz(anfang));
				anfang = messwerte.naechsterAnfang(anfang);
			}
		}
	}

	/** Sendet die Achslastdaten eines Intervalls als Quelle des DE. */
	private void sendeAusPuffer(final ClientDavConnection dav, final SystemObject de, final DataDescription dd,
			final long datenzeit, final Data daten) {
		try {
			meldeQuelleAn(dav, de, dd);
			dav.sendeAusPuffer(new ResultData(de, dd, datenzeit, daten));
		}
		catch (final Exception e) {
			System.err.println("Stand-in-DaV: Achslastdaten von " + de.getPidOrNameOrId() + " nicht gesendet: " + e);
		}
	}
}

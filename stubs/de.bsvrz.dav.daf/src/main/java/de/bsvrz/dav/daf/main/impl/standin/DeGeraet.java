/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: die DE-Geräte (typ.de) beantworten einen
 * Blockabruf "Fehlermeldungen" (atg.tlsGloDeBlockAbruf, asp.tlsAbruf) mit ihrem Fehlerstatus
 * (atg.tlsGloDeFehler, asp.tlsAntwort).
 */
package de.bsvrz.dav.daf.main.impl.standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import de.bsvrz.dav.daf.main.ClientDavConnection;
import de.bsvrz.dav.daf.main.ClientReceiverInterface;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.ReceiveOptions;
import de.bsvrz.dav.daf.main.ReceiverRole;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.impl.daten.Datensatz;

/**
 * Ein DE antwortet auf den Abruf des Blocks "Fehlermeldungen" mit seinem Zustand: Fehler-, Projektierungsstatus
 * und Herstellerangaben aus seiner letzten Fehlermeldung (ohne eine: Grundwerte), den Kanalstatus so, wie ihn die
 * Kanalsteuerung zuletzt gesetzt hat (asp.parameterIst). Ein DE, dessen Fehlermeldungen keine Quelle haben, ist
 * nicht angeschlossen und antwortet nicht. Andere Blöcke beantwortet das DE nicht.
 */
public class DeGeraet extends AbstrakteReaktion implements ClientReceiverInterface {

	private static final String ATG_ABRUF = "atg.tlsGloDeBlockAbruf";

	private static final String ATG_FEHLER = "atg.tlsGloDeFehler";

	private static final String ATG_KANAL = "atg.tlsGloKanalSteuerung";

	/** zuletzt empfangener Stand je DE und Aspekt ("pid|aspekt") */
	private final Map<String, ResultData> _stand = new ConcurrentHashMap<>();

	/** DE, deren Stand schon abonniert ist, mit dem Signal für den ersten Stand */
	private final Map<SystemObject, CountDownLatch> _abonniert = new ConcurrentHashMap<>();

	@Override
	public boolean bedient(final SystemObject objekt, final DataDescription beschreibung) {
		return ATG_ABRUF.equals(beschreibung.getAttributeGroup().getPid())
				&& "asp.tlsAbruf".equals(beschreibung.getAspect().getPid());
	}

	@Override
	public void gesendet(final ResultData daten, final ClientDavConnection dav) {
		if (!daten.hasData() || !"Fehlermeldungen".equals(daten.getData().getTextValue("ID").getText())) {
			return;
		}
		final SystemObject de = daten.getObject();
		final DataModel modell = dav.getDataModel();
		final DataDescription ddFehler = new DataDescription(modell.getAttributeGroup(ATG_FEHLER),
				modell.getAspect("asp.tlsAntwort"));
		final DataDescription ddIst = new DataDescription(modell.getAttributeGroup(ATG_KANAL),
				modell.getAspect("asp.parameterIst"));
		holeStand(dav, de, ddFehler, ddIst);

		final ResultData fehler = _stand.get(schluessel(de, ddFehler));
		if (fehler == null || fehler.isNoSourceAvailable()) {
			return;
		}
		final Datensatz antwort = fehler.hasData() ? ((Datensatz) fehler.getData()).aenderbareKopie()
				: Datensatz.neu(ddFehler.getAttributeGroup());
		final ResultData ist = _stand.get(schluessel(de, ddIst));
		if (ist != null && ist.hasData()) {
			antwort.getTextValue("DEKanalStatus").setText(ist.getData().getTextValue("DEKanalStatus").getText());
		}
		try {
			meldeQuelleAn(dav, de, ddFehler);
			dav.sendData(new ResultData(de, ddFehler, System.currentTimeMillis(), antwort));
		}
		catch (final Exception e) {
			System.err.println("Stand-in-DaV: DE " + de.getPidOrNameOrId() + " konnte nicht antworten: " + e);
		}
	}

	/**
	 * Abonniert beim ersten Abruf eines DE seine Fehlermeldungen und seinen Kanalstatus und wartet auf den ersten
	 * Stand (er kommt aus dem Zustellungs-Thread).
	 */
	private void holeStand(final ClientDavConnection dav, final SystemObject de, final DataDescription... dds) {
		CountDownLatch erster = _abonniert.get(de);
		if (erster == null) {
			erster = new CountDownLatch(dds.length);
			_abonniert.put(de, erster);
			for (final DataDescription dd : dds) {
				dav.subscribeReceiver(this, de, dd, ReceiveOptions.normal(), ReceiverRole.receiver());
			}
		}
		try {
			erster.await(5, TimeUnit.SECONDS);
		}
		catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void update(final ResultData[] ergebnisse) {
		for (final ResultData ergebnis : ergebnisse) {
			final String schluessel = schluessel(ergebnis.getObject(), ergebnis.getDataDescription());
			final boolean erster = _stand.put(schluessel, ergebnis) == null;
			final CountDownLatch signal = _abonniert.get(ergebnis.getObject());
			if (erster && signal != null) {
				signal.countDown();
			}
		}
	}

	private static String schluessel(final SystemObject objekt, final DataDescription dd) {
		return objekt.getPidOrNameOrId() + "|" + dd.getAspect().getPid();
	}
}

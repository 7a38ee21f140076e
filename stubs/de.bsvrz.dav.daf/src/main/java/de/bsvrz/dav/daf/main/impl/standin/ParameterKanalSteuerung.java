/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: die Parametrierung der DE-Kanalsteuerung macht aus
 * einer Vorgabe (atg.tlsGloKanalSteuerung, asp.parameterVorgabe) den Soll- und den Istwert (asp.parameterSoll,
 * asp.parameterIst).
 */
package de.bsvrz.dav.daf.main.impl.standin;


import de.bsvrz.dav.daf.main.ClientDavConnection;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.impl.daten.Datensatz;

/**
 * Eine Vorgabe wird mit Kanalstatus, Herstellercode und Urlasser als Sollwert übernommen und an das DE
 * weitergegeben; das DE übernimmt sie, der Istwert ist danach derselbe. Eine Vorgabe ohne Daten ändert nichts.
 */
public class ParameterKanalSteuerung extends AbstrakteReaktion {

	private static final String ATG_KANAL = "atg.tlsGloKanalSteuerung";

	@Override
	public boolean bedient(final SystemObject objekt, final DataDescription beschreibung) {
		return ATG_KANAL.equals(beschreibung.getAttributeGroup().getPid())
				&& "asp.parameterVorgabe".equals(beschreibung.getAspect().getPid());
	}

	@Override
	public void gesendet(final ResultData daten, final ClientDavConnection dav) {
		if (!daten.hasData()) {
			return;
		}
		final SystemObject de = daten.getObject();
		final long zeit = System.currentTimeMillis();
		for (final String aspekt : new String[] { "asp.parameterSoll", "asp.parameterIst" }) {
			final DataDescription dd = new DataDescription(daten.getDataDescription().getAttributeGroup(),
					dav.getDataModel().getAspect(aspekt));
			try {
				meldeQuelleAn(dav, de, dd);
				dav.sendData(new ResultData(de, dd, zeit, ((Datensatz) daten.getData()).aenderbareKopie()));
			}
			catch (final Exception e) {
				System.err.println("Stand-in-DaV: Kanalsteuerung " + aspekt + " für " + de.getPidOrNameOrId()
						+ " nicht gesendet: " + e);
			}
		}
	}
}

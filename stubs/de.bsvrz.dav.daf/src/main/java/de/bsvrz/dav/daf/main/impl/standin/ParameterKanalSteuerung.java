/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: die Parametrierung der DE-Kanalsteuerung macht aus
 * einer Vorgabe (atg.tlsGloKanalSteuerung, asp.parameterVorgabe) den Soll- und den Istwert (asp.parameterSoll,
 * asp.parameterIst).
 */
package de.bsvrz.dav.daf.main.impl.standin;

import java.util.HashSet;
import java.util.Set;

import de.bsvrz.dav.daf.main.ClientDavConnection;
import de.bsvrz.dav.daf.main.ClientSenderInterface;
import de.bsvrz.dav.daf.main.DataDescription;
import de.bsvrz.dav.daf.main.ResultData;
import de.bsvrz.dav.daf.main.SenderRole;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.impl.daten.Datensatz;

/**
 * Eine Vorgabe wird mit Kanalstatus, Herstellercode und Urlasser als Sollwert übernommen und an das DE
 * weitergegeben; das DE übernimmt sie, der Istwert ist danach derselbe. Eine Vorgabe ohne Daten ändert nichts.
 */
public class ParameterKanalSteuerung implements SendeReaktion, ClientSenderInterface {

	private static final String ATG_KANAL = "atg.tlsGloKanalSteuerung";

	/** angemeldete Quellen ("pid|aspekt") */
	private final Set<String> _quellen = new HashSet<>();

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
				if (_quellen.add(de.getPidOrNameOrId() + "|" + aspekt)) {
					dav.subscribeSender(this, de, dd, SenderRole.source());
				}
				dav.sendData(new ResultData(de, dd, zeit, ((Datensatz) daten.getData()).aenderbareKopie()));
			}
			catch (final Exception e) {
				System.err.println("Stand-in-DaV: Kanalsteuerung " + aspekt + " für " + de.getPidOrNameOrId()
						+ " nicht gesendet: " + e);
			}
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

/*
 * Describes the table of DE channel and DE error states: its columns, the statuses it can show,
 * its export file names and a legend for the legend dialog. The nested enum fixes the columns. A
 * static initializer runs once when the class loads and fills three shared collections from that
 * enum and from the status constants in ModelListen. Every instance therefore returns the same
 * column, status and legend objects. Because the column map is filled in enum order, the enum
 * ordinal can serve as column index.
 */
package de.elbeto.buv.plugin.gtm.de.depassivierung;

import de.elbeto.buv.plugin.gtm.de.lib.DeLegende.SpaltenLegende;
import de.elbeto.buv.plugin.gtm.de.lib.ModelListen;
import de.elbeto.buv.plugin.gtm.tabelle.info.ITabellenInfo;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabFunk;
import de.elbeto.buv.plugin.gtm.tabelle.info.TabellenSpalte;
import de.elbeto.buv.plugin.gtm.tabelle.model.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Tabellen-Informationen für die Tabelle DE-Passivierungs-Status.
 */
class DePassivierungTabellenInfo implements ITabellenInfo {

	/**
	 * Dateiname: "DE-Passivierung".
	 */
	private static final String DATEINAME = "DE-Passivierung"; //$NON-NLS-1$

	/**
	 * Spalten-Informationen der Tabelle.
	 */
	enum SpaltenInfo {
		/**
		 * Declaration order is column order: getIndex, the loop in the static initializer and thus
		 * the order of the column map all follow it. Objekt has no status and so gets no column
		 * colouring.
		 */
		Objekt("Objekt", "DaV-Objekt", null), //$NON-NLS-1$ //$NON-NLS-2$
		DEKanalStatus_Vorgabe("Vorgabe: DEKanalStatus", //$NON-NLS-1$
				"Vorgabewert zum Senden", ModelListen.SPALTE_KANAL_VORGABE), //$NON-NLS-1$
		DEKanalStatus_Soll("Soll: DEKanalStatus", //$NON-NLS-1$
				"Der an die DE gesendete Wert", //$NON-NLS-1$
				ModelListen.SPALTE_KANAL_SOLL),
		/**
		 * The timestamp column and the Ist value column share SPALTE_KANAL_IST, so both get the
		 * same header colours.
		 */
		Datenzeit_DEKanalStatus_Ist("Datenzeit Ist: DEKanalStatus", //$NON-NLS-1$
				"Zeitpunkt der Rückmeldung des Ist-Wertes", //$NON-NLS-1$
				ModelListen.SPALTE_KANAL_IST),
		DEKanalStatus_Ist("Ist: DEKanalStatus", //$NON-NLS-1$
				"Der von der DE zurückgemeldete Wert", //$NON-NLS-1$
				ModelListen.SPALTE_KANAL_IST),
		Datenzeit_DEFehlerStatus("Datenzeit DEFehlerStatus", //$NON-NLS-1$
				"Zeitpunkt der DE-Fehlermeldung", //$NON-NLS-1$
				ModelListen.SPALTE_DE_FEHLER),
		/**
		 * From here to Hersteller the columns take the DE-Fehler column status and have empty
		 * tooltips.
		 */
		DEFehlerStatus("DEFehlerStatus", "", ModelListen.SPALTE_DE_FEHLER), //$NON-NLS-1$ //$NON-NLS-2$
		DEKanalStatus("DEKanalStatus", "", ModelListen.SPALTE_DE_FEHLER), //$NON-NLS-1$ //$NON-NLS-2$
		DEProjektierungsStatus("DEProjektierungsStatus", "", //$NON-NLS-1$ //$NON-NLS-2$
				ModelListen.SPALTE_DE_FEHLER),
		HerstellerDefinierterCode("HerstellerDefinierterCode", "", //$NON-NLS-1$ //$NON-NLS-2$
				ModelListen.SPALTE_DE_FEHLER),
		Hersteller("Hersteller", "", ModelListen.SPALTE_DE_FEHLER), ; //$NON-NLS-1$ //$NON-NLS-2$

		/** Spalten-Titel. */
		final String txt;
		/** Spalten-Tooltip. */
		final String info;
		/** Status für Spaltenfarben. */
		final Status status;

		private SpaltenInfo(String txt, String info, Status status) {
			this.txt = txt;
			this.info = info;
			this.status = status;
		}

		/**
		 * The index is the position of the constant in the enum, e.g. Objekt is 0 and
		 * DEKanalStatus_Ist is 4, so reordering the constants shifts every index.
		 */
		public int getIndex() {
			return ordinal();
		}
	}

	/**
	 * Status-Liste: enthält alle Status-Elemente!
	 */
	private static final List<Status> _listeStatus = new ArrayList<>();
	/**
	 * Spalteninformationen.
	 */
	private static final LinkedHashMap<SpaltenInfo, TabellenSpalte> _mapSpalten = new LinkedHashMap<>();
	/**
	 * Spaltenlegende für die Legende des Dialogs.
	 */
	private static final List<SpaltenLegende> _listeLegende = new ArrayList<>();
	static {
		// Alle Status in die Liste eintragen!
		// Status für Text-Einträge und Spalten-Hintergund: Siehe ModelListen!
		_listeStatus.add(Status.OK);

		_listeStatus.add(Status.KEINE_DATEN);

		_listeStatus.add(Status.KEINE_QUELLE);

		// The generic data states come first, then the DE error and channel states, and last the
		// four column states. This covers every status that a column or legend entry of this table
		// uses.
		_listeStatus.add(ModelListen.STATUS_DE_FEHLER);

		_listeStatus.add(ModelListen.KANAL_OK);

		_listeStatus.add(ModelListen.KANAL_FEHLER);

		_listeStatus.add(ModelListen.KANAL_VORGABE_SENDEN);

		_listeStatus.add(ModelListen.KANAL_VORGABE_NICHT_SENDEN);

		_listeStatus.add(ModelListen.SPALTE_KANAL_VORGABE);

		_listeStatus.add(ModelListen.SPALTE_KANAL_SOLL);

		_listeStatus.add(ModelListen.SPALTE_KANAL_IST);

		_listeStatus.add(ModelListen.SPALTE_DE_FEHLER);

		// Alle Spalten-Informationen in einer Map speichern
		for (SpaltenInfo spaltenInfo : SpaltenInfo.values()) {
			// Each column gets a TabellenSpalte with title and tooltip; the LinkedHashMap keeps
			// values() order, so getTabellenSpalten and getListeSpaltenInfo list columns in the
			// order getIndex counts.
			TabellenSpalte tabSpalte = new TabellenSpalte(spaltenInfo.txt, spaltenInfo.info);
			_mapSpalten.put(spaltenInfo, tabSpalte);
		}

		// Legende erstellen
		SpaltenLegende spaltenLegende;

		// Alle: DaV-Daten-Status
		spaltenLegende = new SpaltenLegende("Alle (DaV-Daten-Status)", null, null);//$NON-NLS-1$
		// This first section belongs to no column and has null header colours; it explains the
		// three generic data states that apply to every column.
		_listeLegende.add(spaltenLegende);
		spaltenLegende.addEintrag("Wert des Attributs", "Daten liegen vor.", //$NON-NLS-1$
				Status.OK.getFarbeText(), Status.OK.getFarbeHintergrund());
		spaltenLegende.addEintrag(Status.KEINE_DATEN.getText(), "Es liegen keine aktuellen Daten von der DE vor.", //$NON-NLS-1$
				Status.KEINE_DATEN.getFarbeText(), Status.KEINE_DATEN.getFarbeHintergrund());
		spaltenLegende.addEintrag(Status.KEINE_QUELLE.getText(), ModelListen.STATUS_KEINE_QUELLE_INFO,
				Status.KEINE_QUELLE.getFarbeText(), Status.KEINE_QUELLE.getFarbeHintergrund());

		// DEKanalStatus_Vorgabe
		String txtAktivPassiv = "aktiv / passiv";//$NON-NLS-1$
		SpaltenInfo spaltenInfo = SpaltenInfo.DEKanalStatus_Vorgabe;
		// Each column section takes its header colours from the column's status. The null checks
		// keep a status-less column from throwing, though each column given a section here has a
		// status.
		spaltenLegende = new SpaltenLegende(spaltenInfo.txt,
				spaltenInfo.status == null ? null : spaltenInfo.status.getFarbeText(),
				spaltenInfo.status == null ? null : spaltenInfo.status.getFarbeHintergrund());// $NON-NLS-1$
		_listeLegende.add(spaltenLegende);
		spaltenLegende.addEintrag(txtAktivPassiv, ModelListen.KANAL_VORGABE_SENDEN.getInfo(),
				ModelListen.KANAL_VORGABE_SENDEN.getFarbeText(), ModelListen.KANAL_VORGABE_SENDEN.getFarbeHintergrund());
		// The format only joins two strings. This entry has the same name as the previous one but
		// OK colours, and it explains that the set value is sent only via the send-all button.
		spaltenLegende.addEintrag(txtAktivPassiv, String.format("%s%s", //$NON-NLS-1$
				"Eingestellter Status wird nur bei Wahl der Schaltfläche ",//$NON-NLS-1$
				"'Kanal-Vorgabe senden (alle)' verschickt."),//$NON-NLS-1$
				Status.OK.getFarbeText(), Status.OK.getFarbeHintergrund());
		// The entry name becomes "aktiv / passiv / --- ", including the trailing space from the
		// format.
		spaltenLegende.addEintrag(String.format("%s / --- ", txtAktivPassiv),//$NON-NLS-1$
				ModelListen.KANAL_VORGABE_NICHT_SENDEN.getInfo(),
				ModelListen.KANAL_VORGABE_NICHT_SENDEN.getFarbeText(),
				ModelListen.KANAL_VORGABE_NICHT_SENDEN.getFarbeHintergrund());

		// DEKanalStatus_Soll
		spaltenInfo = SpaltenInfo.DEKanalStatus_Soll;
		spaltenLegende = new SpaltenLegende(spaltenInfo.txt,
				spaltenInfo.status == null ? null : spaltenInfo.status.getFarbeText(),
				spaltenInfo.status == null ? null : spaltenInfo.status.getFarbeHintergrund());// $NON-NLS-1$
		_listeLegende.add(spaltenLegende);
		spaltenLegende.addEintrag(txtAktivPassiv, "Sollwert",//$NON-NLS-1$
				Status.OK.getFarbeText(), Status.OK.getFarbeHintergrund());

		// DEKanalStatus_Ist
		spaltenInfo = SpaltenInfo.DEKanalStatus_Ist;
		spaltenLegende = new SpaltenLegende(spaltenInfo.txt,
				spaltenInfo.status == null ? null : spaltenInfo.status.getFarbeText(),
				spaltenInfo.status == null ? null : spaltenInfo.status.getFarbeHintergrund());// $NON-NLS-1$
		_listeLegende.add(spaltenLegende);
		// The Ist entries name the Ist and Soll columns by their titles, e.g. "'Ist:
		// DEKanalStatus' ... ist identisch zum 'Soll: DEKanalStatus'", so renaming a column title
		// changes these texts too.
		spaltenLegende.addEintrag(txtAktivPassiv,
				String.format("'%s' (von der DE zurückgemeldete Wert) ist identisch zum '%s'",//$NON-NLS-1$
						spaltenInfo.txt, SpaltenInfo.DEKanalStatus_Soll.txt),
				ModelListen.KANAL_OK.getFarbeText(), ModelListen.KANAL_OK.getFarbeHintergrund());
		spaltenLegende.addEintrag(txtAktivPassiv,
				String.format("'%s' (von der DE zurückgemeldete Wert) entspricht nicht dem '%s'",//$NON-NLS-1$
						spaltenInfo.txt, SpaltenInfo.DEKanalStatus_Soll.txt),
				ModelListen.KANAL_FEHLER.getFarbeText(), ModelListen.KANAL_FEHLER.getFarbeHintergrund());

		// DEKanalStatus
		spaltenInfo = SpaltenInfo.DEKanalStatus;
		spaltenLegende = new SpaltenLegende(spaltenInfo.txt,
				spaltenInfo.status == null ? null : spaltenInfo.status.getFarbeText(),
				spaltenInfo.status == null ? null : spaltenInfo.status.getFarbeHintergrund());// $NON-NLS-1$
		_listeLegende.add(spaltenLegende);
		// The %n puts the platform line separator between the two sentences, so the info label
		// shows two lines. The section header gets SPALTE_DE_FEHLER colours from the DEKanalStatus
		// column.
		spaltenLegende.addEintrag(txtAktivPassiv,
				String.format("%s'%s'%s%n%s'%s'%s",//$NON-NLS-1$
						"Der ",//$NON-NLS-1$
						spaltenInfo.txt, " (von der DE über die DE-Fehlermeldung zurückgemeldete Wert) ",//$NON-NLS-1$
						"ist identisch zum ",//$NON-NLS-1$
						SpaltenInfo.DEKanalStatus_Ist.txt, " (von der DE zurückgemeldete Wert über die Kanalsteuerung).")
				, ModelListen.KANAL_OK.getFarbeText(), ModelListen.KANAL_OK.getFarbeHintergrund());
		spaltenLegende.addEintrag(txtAktivPassiv,
				String.format("%s'%s'%s%n%s'%s'%s",//$NON-NLS-1$
						"Der ",//$NON-NLS-1$
						spaltenInfo.txt, " (von der DE über die DE-Fehlermeldung zurückgemeldete Wert) ",//$NON-NLS-1$
						"entspricht nicht dem ",//$NON-NLS-1$
						SpaltenInfo.DEKanalStatus_Ist.txt, " (von der DE zurückgemeldete Wert über die Kanalsteuerung).")
				, ModelListen.KANAL_FEHLER.getFarbeText(), ModelListen.KANAL_FEHLER.getFarbeHintergrund());

		// DEFehlerStatus
		spaltenInfo = SpaltenInfo.DEFehlerStatus;
		spaltenLegende = new SpaltenLegende(spaltenInfo.txt,
				spaltenInfo.status == null ? null : spaltenInfo.status.getFarbeText(),
				spaltenInfo.status == null ? null : spaltenInfo.status.getFarbeHintergrund());// $NON-NLS-1$
		_listeLegende.add(spaltenLegende);
		// The OK entry uses the generic OK colours, while the error entry takes name, info and
		// colours from STATUS_DE_FEHLER.
		spaltenLegende.addEintrag("ok", "DE Gutmeldung",//$NON-NLS-1$
				Status.OK.getFarbeText(), Status.OK.getFarbeHintergrund());
		spaltenLegende.addEintrag(ModelListen.STATUS_DE_FEHLER.getText(), ModelListen.STATUS_DE_FEHLER.getInfo(),
				ModelListen.STATUS_DE_FEHLER.getFarbeText(), ModelListen.STATUS_DE_FEHLER.getFarbeHintergrund());
	}

	@Override
	public String getExportDateiName() {
		// The name is the fixed base name, an underscore and the current time as formatted by
		// TabFunk, so it depends on the moment of the call.
		return String.format("%s_%s", DATEINAME, TabFunk.formatiereDatumFuerDatei(System.currentTimeMillis())); //$NON-NLS-1$
	}

	@Override
	public String getExportDateiNameExcel() {
		// The Excel name has no time part and is the same on every call.
		return DATEINAME;
	}

	/**
	 * @return Spaltenlegende
	 */
	public List<SpaltenLegende> getListelegende() {
		// Returns the shared static list itself, so changes made by a caller are seen by every
		// later legend of this table.
		return _listeLegende;
	}

	/**
	 * @return Liste aller Spalten {@link SpaltenInfo}.
	 */
	public List<SpaltenInfo> getListeSpaltenInfo() {
		// A new list on each call, in enum declaration order; changing it leaves the map
		// untouched.
		return new ArrayList<>(_mapSpalten.keySet());
	}

	@Override
	public List<Status> getListeStatus() {
		// As with the legend, the shared status list is returned directly.
		return _listeStatus;
	}

	/**
	 * @param spaltenInfo Spalten-Info
	 * @return Spalten-Text.
	 */
	String getSpalte(SpaltenInfo spaltenInfo) {
		// The static initializer gives every enum constant an entry, so any non-null argument
		// finds its column. For null there is no entry, and getName then throws a
		// NullPointerException.
		return _mapSpalten.get(spaltenInfo).getName();
	}

	@Override
	public String getTabellenName() {
		return "Betrieb/Passivierung von DE";//$NON-NLS-1$
	}

	@Override
	public List<TabellenSpalte> getTabellenSpalten() {
		// A new list in column order, but it holds the same TabellenSpalte objects as the map.
		return new ArrayList<>(_mapSpalten.values());
	}

}

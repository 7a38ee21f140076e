/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main.config;

import de.bsvrz.dav.daf.main.Data;

/** Ein Objekt des Datenverteilers (in diesem Stand-in immer ein Konfigurationsobjekt). */
public interface SystemObject {

	/** Pid des Objekts, "" wenn es keine hat (nie null). */
	String getPid();

	/** Name des Objekts, "" wenn es keinen hat (nie null). */
	String getName();

	/** Name, sonst Pid, sonst Id als Text. */
	String getNameOrPidOrId();

	/** Pid, sonst Name, sonst Id als Text. */
	String getPidOrNameOrId();

	/** Pid, sonst Id als Text. */
	String getPidOrId();

	/** Typ des Objekts. */
	SystemObjectType getType();

	/** Ob das Objekt vom Typ mit dieser Pid ist (Vererbung wird berücksichtigt). */
	boolean isOfType(String typPid);

	/** Ob das Objekt von diesem Typ ist (Vererbung wird berücksichtigt). */
	boolean isOfType(SystemObjectType typ);

	/** Konfigurationsbereich, in dem das Objekt definiert ist. */
	ConfigurationArea getConfigurationArea();

	/** Konfigurationsdatensatz des Objekts zur Attributgruppe, null wenn keiner vorliegt. */
	Data getConfigurationData(AttributeGroup atg);

	/** Datenmodell, zu dem das Objekt gehört. */
	DataModel getDataModel();
}

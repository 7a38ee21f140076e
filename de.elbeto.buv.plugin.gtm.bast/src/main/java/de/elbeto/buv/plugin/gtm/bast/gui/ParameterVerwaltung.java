package de.elbeto.buv.plugin.gtm.bast.gui;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.speicher.Persistenz;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Kapselt die Verwaltung laufzeitbedingter Parameter.
 * 
 */
public final class ParameterVerwaltung {

	/**
	 * Hält je View-ID eine Instanz der Parameterverwaltung
	 */
	private static final Map<String, ParameterVerwaltung>					mapParVewInstanz							= new HashMap<>();
	/**
	 * Listeners are kept per view ID. This map is the lock for every listener access.
	 */
	private static final Map<String, Set<IParameterAenderung>>				mapMengeParameterAenderungsListener			= new HashMap<>();
	/** Standardmäßig vorgeschlagene Exportdatei */
	private static String													_exportDatei;
	/** ID, unter der die Parameter für den Benutzer gespeichert werden */
	private static String													_parameterID;
	/** ID eines Viewobjektes, um Parameter spezifisch für ein View zu verwalten */
	private static String													_viewID;
	/** View-ID, für die diese Instanz angelegt wurde */
	private final String													_instanzViewID								= _viewID;
	/** Parameter-ID, mit der diese Instanz angelegt wurde */
	private final String													_instanzParameterID							= _parameterID;
	/**
	 * Aktuelle Parameter; sie werden beim Speichern für den Benutzer abgelegt.
	 */
	private Parameter														_parameter									= initParameter();

	private ParameterVerwaltung() {
	}

	protected static void addParameterListener(final String viewID, final IParameterAenderung klasse) {
		synchronized (mapMengeParameterAenderungsListener){
			Set<IParameterAenderung> mengeParameterAenderungsListener = mapMengeParameterAenderungsListener.get(viewID);
			if(mengeParameterAenderungsListener == null){
				mengeParameterAenderungsListener = new HashSet<>();
				mapMengeParameterAenderungsListener.put(viewID, mengeParameterAenderungsListener);
			}
			// Being a set, registering the same listener twice has no effect.
			mengeParameterAenderungsListener.add(klasse);
		}
	}

	private static void benachrichtigeParameterAenderungsListener(final String viewID) {
		synchronized (mapMengeParameterAenderungsListener){
			// Only listeners of the given view ID are notified.
			// Callbacks run under the lock, so a listener must not add or remove entries for that
			// view from within parameterGeaendert, or the iteration fails.
			final Set<IParameterAenderung> mengeParameterAenderungsListener = mapMengeParameterAenderungsListener.get(viewID);
			if(mengeParameterAenderungsListener != null){
				for(final IParameterAenderung klasse : mengeParameterAenderungsListener){
					klasse.parameterGeaendert();
				}
			}
		}
	}

	protected static ParameterVerwaltung getInstanz(final String viewID, final String parameterID, final String defaultExportDatei) {
		// The statics must be set before a new instance is constructed, because initParameter
		// reads them. An existing instance keeps its parameters and ignores the new parameter ID
		// and default file.
		_viewID = viewID;
		_parameterID = parameterID;
		_exportDatei = defaultExportDatei;
		ParameterVerwaltung parVewInstanz = mapParVewInstanz.get(viewID);
		if(parVewInstanz == null){
			parVewInstanz = new ParameterVerwaltung();
			mapParVewInstanz.put(viewID, parVewInstanz);
		}
		return parVewInstanz;
	}

	protected Parameter getParameter() {
		return _parameter;
	}

	private Parameter initParameter() {
		// This is the fallback when nothing usable is stored. A stored object that is not a
		// Parameter is also ignored.
		Parameter parameter = new Parameter("", 0, "");
		final Object parameterObject = Persistenz.ermittleXmlParameterWertFuerBenutzer(_parameterID, this.getClass().getClassLoader());
		if(parameterObject instanceof Parameter){
			parameter = (Parameter)parameterObject;
		}
		// An empty file name is replaced by the default export file passed to getInstanz.
		if(parameter.getDatei().equals("")){
			parameter.setDatei(_exportDatei);
		}
		// Progress and messages are session state and always start empty, even if stored values
		// exist.
		parameter.setFortschrittsanzeige(0);
		parameter.setMeldungen("");
		return parameter;
	}

	protected static void removeParameterListener(final String viewID, final IParameterAenderung klasse) {
		synchronized (mapMengeParameterAenderungsListener){
			final Set<IParameterAenderung> mengeParameterAenderungsListener = mapMengeParameterAenderungsListener.get(viewID);
			if(mengeParameterAenderungsListener != null){
				// An empty set stays in the map after its last listener is removed.
				mengeParameterAenderungsListener.remove(klasse);
			}
		}
	}

	/**
	 * This replaces and persists the parameters but does not notify the listeners.
	 */
	protected void speichere(final Parameter par) {
		this._parameter = par;
		Persistenz.speichereXmlParameterFuerBenutzer(_instanzParameterID, _parameter, "Speichern des Parameters");
	}

	/**
	 * This notifies the listeners but does not persist. A null argument is only logged, and the
	 * current parameters remain.
	 */
	protected void update(final Parameter par) {
		if(par != null){
			_parameter = par;
			benachrichtigeParameterAenderungsListener(_instanzViewID);
		}else{
			Log.zeigeInterneMultiMeldung("de.elbeto.buv.plugin.gtm.bast", "Parameter der Methode ParameterVerwaltung.update()darf nicht null sein!");
		}
	}

}

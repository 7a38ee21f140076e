package de.elbeto.buv.projektlib.param.gui.paramuebetragung;

import de.elbeto.buv.projektlib.param.IMapParameter;

import java.util.Map;

/**
 *
 * Interface zum Beschreiben der Parameter, die bearbeitet werden.
 *
 * @param <V> Parametertyp
 *
 */
public interface IParamInfo<V> {

	/**
	 * Typsische Positionen in der GUI, an denen Parameter eingelesen/geschrieben
	 * werden.
	 *
	 */
	public static enum Position {
		/**
		 * The view logic passes these two values to tell the left and right sides apart.
		 */
		Links,
		Rechts
	}

	/**
	 *
	 * Ermittelt die eingestellte Map für die Position.
	 *
	 * @param position Position
	 * @return Map
	 */
	default Map<String, V> ermittleMap(final Position position) {
		// All three getters are asked with the same position, so a position's map parameter, map
		// id and getKlasse() must describe the same map.
		return getMapParameter(position).ermittleMap(getMapId(position), getKlasse());
	}

	/**
	 * Name der Maps, bspw. für Anzeige.
	 *
	 * @param position Position
	 *
	 * @return Name
	 */
	String getBezeichnung(Position position);

	/**
	 * Klasse der Parameter.
	 *
	 * @return Klasse
	 */
	Class<V> getKlasse();

	/**
	 * MapId bei der gegebenen Position.
	 *
	 * @param position Position
	 * @return MapId
	 */
	String getMapId(Position position);

	/**
	 * Map-Parameter, bei der gegebenen Position.
	 *
	 * @param position Position
	 * @return Map-Parameter
	 */
	IMapParameter<V> getMapParameter(Position position);

}

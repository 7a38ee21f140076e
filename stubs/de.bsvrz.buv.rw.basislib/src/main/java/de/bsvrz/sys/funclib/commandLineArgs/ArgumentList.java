// Stand-in for the Rahmenwerk's command-line library (not served by any registry): the start
// parameters of the program in the form -name=wert.
package de.bsvrz.sys.funclib.commandLineArgs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Liste der Startparameter der Form <code>-name=wert</code> (ein Parameter ohne Wert gilt als "true").
 */
public class ArgumentList {

	private final Map<String, String> _parameter = new LinkedHashMap<>();

	public ArgumentList(final String[] argumente) {
		for (final String argument : argumente) {
			if (!argument.startsWith("-")) {
				continue;
			}
			final int gleich = argument.indexOf('=');
			if (gleich < 0) {
				_parameter.put(argument, "true");
			} else {
				_parameter.put(argument.substring(0, gleich), argument.substring(gleich + 1));
			}
		}
	}

	/**
	 * Liefert den Parameter mit dem Namen (mit führendem '-').
	 * @param name Name
	 * @return Parameter
	 * @throws IllegalArgumentException wenn der Parameter fehlt
	 */
	public Argument fetchArgument(final String name) {
		final String wert = _parameter.get(name);
		if (wert == null) {
			throw new IllegalArgumentException("Startparameter fehlt: " + name);
		}
		return new Argument(name, wert);
	}

	/**
	 * Ein Startparameter.
	 */
	public static class Argument {

		private final String _name;

		private final String _wert;

		Argument(final String name, final String wert) {
			_name = name;
			_wert = wert;
		}

		/**
		 * @return Wert als Wahrheitswert
		 * @throws IllegalArgumentException wenn der Wert weder true/ja noch false/nein ist
		 */
		public boolean booleanValue() {
			final String w = _wert.trim().toLowerCase();
			if (w.equals("true") || w.equals("ja")) {
				return true;
			}
			if (w.equals("false") || w.equals("nein")) {
				return false;
			}
			throw new IllegalArgumentException("Kein Wahrheitswert: " + _name + "=" + _wert);
		}

		/**
		 * @return Wert, wenn er nicht leer ist
		 * @throws IllegalArgumentException wenn der Wert leer ist
		 */
		public String asNonEmptyString() {
			if (_wert.isEmpty()) {
				throw new IllegalArgumentException("Leerer Startparameter: " + _name);
			}
			return _wert;
		}
	}
}

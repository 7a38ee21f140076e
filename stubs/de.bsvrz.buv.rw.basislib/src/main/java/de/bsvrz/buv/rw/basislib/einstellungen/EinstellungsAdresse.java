// Stand-in for the Rahmenwerk (not served by any registry): address of one setting in a store.
package de.bsvrz.buv.rw.basislib.einstellungen;

/**
 * Adresse einer Einstellung: Kennung im Speicher.
 */
public class EinstellungsAdresse {

	private final String _typ;

	private final String _id;

	private final SpeicherKey _speicherKey;

	/**
	 * @param typ Art der Einstellung (darf null sein)
	 * @param id Kennung der Einstellung
	 * @param speicherKey Speicher
	 */
	public EinstellungsAdresse(final String typ, final String id, final SpeicherKey speicherKey) {
		_typ = typ;
		_id = id;
		_speicherKey = speicherKey;
	}

	String getId() {
		return _id;
	}

	SpeicherKey getSpeicherKey() {
		return _speicherKey;
	}

	@Override
	public String toString() {
		return (_typ == null ? "" : _typ + ":") + _id + "@" + _speicherKey;
	}
}

/*
 * Wraps a SystemObject, with an optional name, as an entry for the selection dialog. It builds the
 * display text from the name, the object's name and its pid or id. Sorting compares the display
 * text, while equals and hashCode use the name and the system object.
 */
package de.elbeto.buv.plugin.gtm.navigation.lib;

import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.lib.ISystemObjekt;

import java.util.Objects;

import org.eclipse.swt.graphics.Image;

/**
 * Ein Auswahlobjekt, das ein Systemobjekt kapselt.
 */
public class AuswahlSystemObjekt implements IAuswahlObjekt, ISystemObjekt {
	private String _name;
	private SystemObject _so;


	/**
	 * Der Konstruktor für ein Auswahlobjekt.
	 *
	 * @param name
	 *            der Name des Auswahlobjektes
	 * @param so
	 *            das Systemobjekt
	 */
	public AuswahlSystemObjekt(final String name, final SystemObject so) {
		_name = name;
		_so = so;
	}


	@Override
	public int compareTo(final IAuswahlObjekt anderesObjekt) {
		// Sorting goes by display text, and that is also what TreeSet uses for membership in the
		// dialog. Two entries with the same text count as one there, even if equals differs.
		return getDarstellungsText().compareTo(anderesObjekt.getDarstellungsText());
	}


	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AuswahlSystemObjekt)) {
			return false;
		}
		final AuswahlSystemObjekt that = (AuswahlSystemObjekt) o;
		if (Objects.equals(_name, that._name) && Objects.equals(_so, that._so)) {
			return true;
		}
		return false;
	}


	@Override
	public String getDarstellungsText() {
		if (_name == null) {
			// Without a name the text is the pid or id followed by the object name in parentheses,
			// for example "p (X)".
			return String.format("%s (%s)", getSystemObjekt().getPidOrId(), getSystemObjekt().getName());
		}
		// With a name, the name is padded to 25 characters so the columns line up; then come the
		// object name and, in parentheses, the pid or id.
		return String.format("%-25s %s (%s)", _name, getSystemObjekt().getName(), getSystemObjekt().getPidOrId());
	}


	@Override
	public Image getImage() {
		return null;
	}


	@Override
	public SystemObject getSystemObjekt() {
		return _so;
	}


	@Override
	public int hashCode() {
		return Objects.hash(_name, _so);
	}


}

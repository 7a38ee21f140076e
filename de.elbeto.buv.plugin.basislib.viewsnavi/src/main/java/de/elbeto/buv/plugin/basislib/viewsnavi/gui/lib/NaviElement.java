package de.elbeto.buv.plugin.basislib.viewsnavi.gui.lib;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.basislib.viewsnavi.Activator;
import de.elbeto.buv.plugin.basislib.viewsnavi.lib.INaviElement;

import org.eclipse.swt.graphics.Image;

/**
 * Navigator-Element, um das eigentliche zu sicherheitstechnischen Zwecken zu
 * kapseln.
 * 
 * Hintergrund:
 * 
 * Bei Views oder Projekten, welche repariert werden müssen, müssen auf alle
 * Methoden der {@link INaviElement} ein Zugriff garantiert werden.
 *
 */
public class NaviElement {

	/** Der unbekannte String. */
	private static final String UNBEKANNT = "???";

	/** Das eigentliche Element. */
	private final INaviElement _element;

	/**
	 * Konstruktor, um das eigentliche Navigator-Element zu kapseln.
	 * 
	 * @param element
	 *            Das Navigator-Element.
	 */
	NaviElement(INaviElement element) {
		// Only code in this package wraps elements; NaviVew creates one wrapper per reported
		// element.
		_element = element;
	}

	/**
	 * Liefert das kapselte Element.
	 * 
	 * @return Das kapselte Element.
	 */
	INaviElement getElement() {
		return _element;
	}

	/**
	 * Liefert die Gruppe des Views im Navigator.
	 * 
	 * @return Die Gruppe des Views im Navigator.
	 */
	public String getNaviGruppe() {
		String naviGruppe = null;

		try {
			naviGruppe = _element.getNaviGruppe();
		} catch (Exception e) {
			// A failing element is placed in the group "-" so it still appears in the tree.
			naviGruppe = NaviVew.GRUPPE_ANDERE;

			Log.zeige(Log.FEHLER, Activator.PLUGIN_ID, "Gruppe des Views im Navigator ist nicht ermittelbar", e);
		}

		return naviGruppe;
	}

	/**
	 * Liefert das Bild für die Darstellung des Views im Navigator.
	 * 
	 * @return Das Bild für die Darstellung des Views im Navigator.
	 */
	public Image getNaviImage() {
		Image naviImage = null;

		try {
			naviImage = _element.getNaviImage();
		} catch (Exception e) {
			// There is no fallback image; null means the item is shown without an icon.
			Log.zeige(Log.FEHLER, Activator.PLUGIN_ID, "Image f\u00fcr die Darstellung des Views im Navigator ist nicht ermittelbar", e);
		}

		return naviImage;
	}

	/**
	 * Liefert die Information zum View im Navigator.
	 * 
	 * @return Die Information zum View im Navigator.
	 */
	public String getNaviInfo() {
		String naviInfo = null;

		try {
			naviInfo = _element.getNaviInfo();
		} catch (Exception e) {
			// On failure the text getters return "???" rather than null, so labels, tooltips and
			// the sort key stay non-null.
			naviInfo = UNBEKANNT;

			Log.zeige(Log.FEHLER, Activator.PLUGIN_ID, "Information zum View im Navigator ist nicht ermittelbar", e);
		}

		return naviInfo;
	}

	/**
	 * Liefert den Text für das View im Navigator.
	 * 
	 * @return Der Text für das View im Navigator.
	 */
	public String getNaviText() {
		String naviText = null;

		try {
			naviText = _element.getNaviText();
		} catch (Exception e) {
			naviText = UNBEKANNT;

			Log.zeige(Log.FEHLER, Activator.PLUGIN_ID, "Text f\u00fcr das View im Navigator ist nicht ermittelbar", e);
		}

		return naviText;
	}

	/**
	 * Liefert die View-ID des Views im Navigator.
	 * 
	 * @return Die View-ID des Views im Navigator.
	 */
	public String getViewId() {
		String viewId = null;

		try {
			viewId = _element.getViewId();
		} catch (Exception e) {
			// Every call asks the wrapped element again, so the result can differ between calls.
			viewId = UNBEKANNT;

			Log.zeige(Log.FEHLER, Activator.PLUGIN_ID, "ID des Views im Navigator ist nicht ermittelbar", e);
		}

		return viewId;
	}

	/**
	 * Liefert die Second-ID des Views im Navigator.
	 * 
	 * @return Die Second-ID des Views im Navigator.
	 */
	public String getViewSecondId() {
		String viewsecondId = null;

		try {
			viewsecondId = _element.getViewSecondId();
		} catch (Exception e) {
			// Non-null here means a double-click opens the view through zeigeSichtMulti.
			viewsecondId = UNBEKANNT;

			Log.zeige(Log.FEHLER, Activator.PLUGIN_ID, "Second-ID des Views im Navigator ist nicht ermittelbar", e);
		}

		return viewsecondId;
	}
}

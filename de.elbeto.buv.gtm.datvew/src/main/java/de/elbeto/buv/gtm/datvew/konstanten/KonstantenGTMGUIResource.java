/*
 * Loads the plugin's SWT icons once, when the class is first initialized, and picks the icon for a
 * configuration object. Each icon path is a relative string joined with Konstanten.FILESEPARATOR
 * and handed to the plugin Activator, which returns the Image. The resulting static final fields
 * are shared by all callers. ermittleImage matches a SystemObject against the type names in
 * KonstantenGTM in a fixed order and falls back to a generic object icon.
 */
package de.elbeto.buv.gtm.datvew.konstanten;

import de.bsvrz.dav.daf.main.config.ObjectSet;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.Activator;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;

import org.eclipse.swt.graphics.Image;

/**
 * Zusammenfassung von GUI-spezifischen Konstanten der inoGTM.
 */
public class KonstantenGTMGUIResource {
	/**
	 * Grundlegende einzubindene Ressourcen für die GUI.
	 */
	public static final Image ICON_INFO;
	/**
	 * Each blank final field here must be assigned exactly once in the static block below, or the
	 * class will not compile; adding an icon needs both a declaration and an assignment.
	 */
	public static final Image ICON_LIST;
	public static final Image ICON_RESET;
	/**
	 * ICON_INFO_2 and ICON_RESET_2 load different files from ICON_INFO and ICON_RESET: the png
	 * variants in the tab subfolder rather than the gif files directly under icons.
	 */
	public static final Image ICON_INFO_2;
	public static final Image ICON_NACH_OBEN;
	public static final Image ICON_NACH_UNTEN;
	public static final Image ICON_DRUCKEN;
	public static final Image ICON_SUCHE;
	public static final Image ICON_RESET_2;
	public static final Image ICON_DELETE;
	static {
		ICON_INFO = getImage(String.format("icons%sinfo.gif", Konstanten.FILESEPARATOR)); //$NON-NLS-1$
		ICON_LIST = getImage(String.format("icons%slist.gif", Konstanten.FILESEPARATOR)); //$NON-NLS-1$
		ICON_RESET = getImage(String.format("icons%sreset.gif", Konstanten.FILESEPARATOR)); //$NON-NLS-1$
		// Paths for the tab subfolder use the separator twice; with a separator of "/" this yields
		// "icons/tab/info.png".
		ICON_INFO_2 = getImage(String.format("icons%stab%sinfo.png", Konstanten.FILESEPARATOR, Konstanten.FILESEPARATOR)); //$NON-NLS-1$
		ICON_NACH_OBEN = getImage(String.format("icons%stab%snav_oben.png", Konstanten.FILESEPARATOR, Konstanten.FILESEPARATOR)); //$NON-NLS-1$
		ICON_NACH_UNTEN = getImage(String.format("icons%stab%snav_unten.png", Konstanten.FILESEPARATOR, Konstanten.FILESEPARATOR)); //$NON-NLS-1$
		ICON_DRUCKEN = getImage(String.format("icons%stab%sprint.png", Konstanten.FILESEPARATOR, Konstanten.FILESEPARATOR)); //$NON-NLS-1$
		ICON_SUCHE = getImage(String.format("icons%stab%ssearch.png", Konstanten.FILESEPARATOR, Konstanten.FILESEPARATOR)); //$NON-NLS-1$
		ICON_RESET_2 = getImage(String.format("icons%stab%sreset.png", Konstanten.FILESEPARATOR, Konstanten.FILESEPARATOR)); //$NON-NLS-1$
		ICON_DELETE = getImage(String.format("icons%sdelete.gif", Konstanten.FILESEPARATOR)); //$NON-NLS-1$
	}

	/**
	 * Spezifische Ressourcen - Bereich.
	 */
	private static final String PFAD_ICONS_GTM = String.format("icons%siGTM%s", Konstanten.FILESEPARATOR, Konstanten.FILESEPARATOR); //$NON-NLS-1$
	/**
	 * Every field in this group is assigned in the second static block, which is built from
	 * PFAD_ICONS_GTM.
	 */
	public static final Image ICON_GTM_AMQ;
	public static final Image ICON_GTM_De128;
	public static final Image ICON_GTM_De253;
	public static final Image ICON_GTM_DeAxl;
	public static final Image ICON_GTM_DeLve;
	public static final Image ICON_GTM_DeSys;
	public static final Image ICON_GTM_DeUfd;
	public static final Image ICON_GTM_DeVlt;
	public static final Image ICON_GTM_deWww;
	public static final Image ICON_GTM_deWzg;
	public static final Image ICON_GTM_EAK;
	public static final Image ICON_GTM_FS;
	public static final Image ICON_GTM_KB;
	public static final Image ICON_GTM_KRI;
	public static final Image ICON_GTM_KRI2_B;
	public static final Image ICON_GTM_KRI2B;
	public static final Image ICON_GTM_LZZ;
	public static final Image ICON_GTM_MENGE;
	public static final Image ICON_GTM_MQ;
	public static final Image ICON_GTM_OBJ;
	public static final Image ICON_GTM_OBJ_TYPE;
	public static final Image ICON_GTM_SM;
	public static final Image ICON_GTM_STRASSE;
	public static final Image ICON_GTM_UZ;
	public static final Image ICON_GTM_VIZ;
	public static final Image ICON_GTM_VRZ;
	static {
		// PFAD_ICONS_GTM is built by String.format, so it is not a compile-time constant; it is
		// set only because its declaration comes before this block in textual order, and moving it
		// below would leave it null here. With a separator of "/" the first path becomes
		// "icons/iGTM/auswerteQuerschnitt.png".
		ICON_GTM_AMQ = getImage(String.format("%s%s", PFAD_ICONS_GTM, "auswerteQuerschnitt.png")); //$NON-NLS-1$
		ICON_GTM_De128 = getImage(String.format("%s%s", PFAD_ICONS_GTM, "de128.gif")); //$NON-NLS-1$
		ICON_GTM_De253 = getImage(String.format("%s%s", PFAD_ICONS_GTM, "de253.gif")); //$NON-NLS-1$
		ICON_GTM_DeAxl = getImage(String.format("%s%s", PFAD_ICONS_GTM, "deAxl.gif")); //$NON-NLS-1$
		ICON_GTM_DeLve = getImage(String.format("%s%s", PFAD_ICONS_GTM, "deLve.gif")); //$NON-NLS-1$
		ICON_GTM_DeSys = getImage(String.format("%s%s", PFAD_ICONS_GTM, "deSys.gif")); //$NON-NLS-1$
		ICON_GTM_DeUfd = getImage(String.format("%s%s", PFAD_ICONS_GTM, "deUfd.gif")); //$NON-NLS-1$
		ICON_GTM_DeVlt = getImage(String.format("%s%s", PFAD_ICONS_GTM, "deVlt.gif")); //$NON-NLS-1$
		ICON_GTM_deWww = getImage(String.format("%s%s", PFAD_ICONS_GTM, "deWww.gif")); //$NON-NLS-1$
		ICON_GTM_deWzg = getImage(String.format("%s%s", PFAD_ICONS_GTM, "deWzg.gif")); //$NON-NLS-1$
		ICON_GTM_EAK = getImage(String.format("%s%s", PFAD_ICONS_GTM, "eak.gif")); //$NON-NLS-1$
		ICON_GTM_KRI = getImage(String.format("%s%s", PFAD_ICONS_GTM, "kri.gif")); //$NON-NLS-1$
		ICON_GTM_KRI2B = getImage(String.format("%s%s", PFAD_ICONS_GTM, "kri2b.gif")); //$NON-NLS-1$
		ICON_GTM_KRI2_B = getImage(String.format("%s%s", PFAD_ICONS_GTM, "kri2_b.gif")); //$NON-NLS-1$
		ICON_GTM_SM = getImage(String.format("%s%s", PFAD_ICONS_GTM, "steuerModul.gif")); //$NON-NLS-1$
		ICON_GTM_UZ = getImage(String.format("%s%s", PFAD_ICONS_GTM, "uz.gif")); //$NON-NLS-1$
		ICON_GTM_VIZ = getImage(String.format("%s%s", PFAD_ICONS_GTM, "viz.gif")); //$NON-NLS-1$
		ICON_GTM_VRZ = getImage(String.format("%s%s", PFAD_ICONS_GTM, "vrz.gif")); //$NON-NLS-1$
		ICON_GTM_STRASSE = getImage(String.format("%s%s", PFAD_ICONS_GTM, "strasse.png")); //$NON-NLS-1$
		ICON_GTM_OBJ_TYPE = getImage(String.format("%s%s", PFAD_ICONS_GTM, "objektTyp.png")); //$NON-NLS-1$
		ICON_GTM_OBJ = getImage(String.format("%s%s", PFAD_ICONS_GTM, "objekt.png")); //$NON-NLS-1$
		ICON_GTM_MQ = getImage(String.format("%s%s", PFAD_ICONS_GTM, "messQuerschnitt.png")); //$NON-NLS-1$
		ICON_GTM_MENGE = getImage(String.format("%s%s", PFAD_ICONS_GTM, "menge.png")); //$NON-NLS-1$
		ICON_GTM_LZZ = getImage(String.format("%s%s", PFAD_ICONS_GTM, "langZeitZählstelle.png")); //$NON-NLS-1$
		ICON_GTM_KB = getImage(String.format("%s%s", PFAD_ICONS_GTM, "konfigurationsBereich.png")); //$NON-NLS-1$
		ICON_GTM_FS = getImage(String.format("%s%s", PFAD_ICONS_GTM, "fahrStreifen.png")); //$NON-NLS-1$
	}

	/**
	 * Returns the first icon whose type test succeeds, so an object belonging to several checked
	 * types gets the icon of the earliest branch. The argument is dereferenced at once, so it must
	 * not be null. Types that are defined in KonstantenGTM but not tested here, such as TYP_GERAET
	 * or TYP_ACHSLAST_MESSSTELLE, reach the later checks and normally end at ICON_GTM_OBJ.
	 */
	public static Image ermittleImage(final SystemObject so) {
		if (so.isOfType(KonstantenGTM.TYP_DE128)) {
			return KonstantenGTMGUIResource.ICON_GTM_De128;
		} else if (so.isOfType(KonstantenGTM.TYP_DE253)) {
			return KonstantenGTMGUIResource.ICON_GTM_De253;
		} else if (so.isOfType(KonstantenGTM.TYP_DEAXL)) {
			return KonstantenGTMGUIResource.ICON_GTM_DeAxl;
		} else if (so.isOfType(KonstantenGTM.TYP_DELVE)) {
			return KonstantenGTMGUIResource.ICON_GTM_DeLve;
		} else if (so.isOfType(KonstantenGTM.TYP_DESYS)) {
			return KonstantenGTMGUIResource.ICON_GTM_DeSys;
		} else if (so.isOfType(KonstantenGTM.TYP_DEUFD)) {
			return KonstantenGTMGUIResource.ICON_GTM_DeUfd;
		} else if (so.isOfType(KonstantenGTM.TYP_DEVLT)) {
			return KonstantenGTMGUIResource.ICON_GTM_DeVlt;
		} else if (so.isOfType(KonstantenGTM.TYP_DEWWW)) {
			return KonstantenGTMGUIResource.ICON_GTM_deWww;
		} else if (so.isOfType(KonstantenGTM.TYP_DEWZG)) {
			return KonstantenGTMGUIResource.ICON_GTM_deWzg;
		} else if (so.isOfType(KonstantenGTM.TYP_VIZ)) {
			return KonstantenGTMGUIResource.ICON_GTM_VIZ;
		} else if (so.isOfType(KonstantenGTM.TYP_UZ)) {
			return KonstantenGTMGUIResource.ICON_GTM_UZ;
		} else if (so.isOfType(KonstantenGTM.TYP_VRZ)) {
			return KonstantenGTMGUIResource.ICON_GTM_VRZ;
		} else if (so.isOfType(KonstantenGTM.TYP_KRI)) {
			return KonstantenGTMGUIResource.ICON_GTM_KRI;
		} else if (so.isOfType(KonstantenGTM.TYP_KRI2B)) {
			return KonstantenGTMGUIResource.ICON_GTM_KRI2B;
		} else if (so.isOfType(KonstantenGTM.TYP_KRI2_B)) {
			return KonstantenGTMGUIResource.ICON_GTM_KRI2_B;
		} else if (so.isOfType(KonstantenGTM.TYP_SM)) {
			return KonstantenGTMGUIResource.ICON_GTM_SM;
		} else if (so.isOfType(KonstantenGTM.TYP_EAK)) {
			return KonstantenGTMGUIResource.ICON_GTM_EAK;
		} else if (so.isOfType(KonstantenGTM.TYP_STRASSE)) {
			return KonstantenGTMGUIResource.ICON_GTM_STRASSE;
		} else if (so.isOfType(KonstantenGTM.TYP_LZZS)) {
			return KonstantenGTMGUIResource.ICON_GTM_LZZ;
		} else if (so.isOfType(KonstantenGTM.TYP_AQ)) {
			// Objects of TYP_AQ get ICON_GTM_AMQ, which loads auswerteQuerschnitt.png.
			return KonstantenGTMGUIResource.ICON_GTM_AMQ;
		} else if (so.isOfType(KonstantenGTM.TYP_MQ)) {
			return KonstantenGTMGUIResource.ICON_GTM_MQ;
		} else if (so.isOfType(KonstantenGTM.TYP_FS)) {
			return KonstantenGTMGUIResource.ICON_GTM_FS;
		} else if (so.isOfType(KonstantenGTM.TYP_KB)) {
			return KonstantenGTMGUIResource.ICON_GTM_KB;
		} else if (so.isOfType(KonstantenGTM.TYP_MENGE)) {
			return KonstantenGTMGUIResource.ICON_GTM_MENGE;
		} else if (so instanceof ObjectSet) {
			return KonstantenGTMGUIResource.ICON_GTM_MENGE;
		} else if (so.isOfType(KonstantenGTM.TYP_TYP)) {
			return KonstantenGTMGUIResource.ICON_GTM_OBJ_TYPE;
		} else {
			return KonstantenGTMGUIResource.ICON_GTM_OBJ;
		}

	}

	/**
	 * Every static initializer of this class calls this method, so the Activator's default
	 * instance must be reachable before any member of this class is first accessed. Paths are
	 * relative to the plugin and built from Konstanten.FILESEPARATOR.
	 */
	private static Image getImage(final String imagePfad) {
		return Activator.getDefault().getImage(imagePfad);
	}

}

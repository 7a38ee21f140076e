package de.elbeto.buv.gtm.datvew.konstanten;

import de.bsvrz.dav.daf.main.config.ObjectSet;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.gtm.datvew.Activator;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;

import org.eclipse.swt.graphics.Image;

/**
 * Enthält Konstanten, die für grafische Repräsentationen wichtig sind: die Pids der Objekt-Typen und die zugehörigen Symbole.
 * 
 */
public class KonstantenGTMGUIResource {
    /**
     * Objekt-Typ: typ.viz.
     * 
     */
    public static final String TYP_VIZ = "typ.viz";

    /**
     * Objekt-Typ: typ.uz.
     * 
     */
    public static final String TYP_UZ = "typ.uz";

    /**
     * Objekt-Typ: typ.vrz.
     * 
     */
    public static final String TYP_VRZ = "typ.vrz";

    /**
     * Objekt-Typ: typ.kri2_b.
     * 
     */
    public static final String TYP_KRI2_b = "typ.kri2_b";

    /**
     * Objekt-Typ: typ.kri2b.
     * 
     */
    public static final String TYP_KRI2b = "typ.kri2b";

    /**
     * Objekt-Typ: typ.kri.
     * 
     */
    public static final String TYP_KRI = "typ.kri";

    /**
     * Objekt-Typ: DE-Typ Www.
     * 
     */
    public static final String TYP_WWW = "typ.deWww";

    /**
     * Objekt-Typ: DE-Typ Wzg.
     * 
     */
    public static final String TYP_WZG = "typ.deWzg";

    /**
     * Objekt-Typ: DE-Typ Sys.
     * 
     */
    public static final String TYP_SYS = "typ.deSys";

    /**
     * Objekt-Typ: DE-Typ Vlt.
     * 
     */
    public static final String TYP_VLT = "typ.deVlt";

    /**
     * Objekt-Typ: DE-Typ Axl.
     * 
     */
    public static final String TYP_AXL = "typ.deAxl";

    /**
     * Objekt-Typ: DE-Typ Ufd.
     * 
     */
    public static final String TYP_UFD = "typ.deUfd";

    /**
     * Objekt-Typ: DE-Typ Lve.
     * 
     */
    public static final String TYP_LVE = "typ.deLve";

    /**
     * Objekt-Typ: typ.eak.
     * 
     */
    public static final String TYP_EAK = "typ.eak";

    /**
     * Allgemeiner Typ: Straße.
     * 
     */
    public static final String TYP_STRASSE = "typ.straße";

    /**
     * Allgemeiner Typ: Messquerschnitt.
     * 
     */
    public static final String TYP_MQ = "typ.messQuerschnitt";

    /**
     * Allgemeiner Typ: Auswerte-Querschnitt.
     * 
     */
    public static final String TYP_AMQ = "typ.auswerteQuerschnitt";

    /**
     * Allgemeiner Typ: Fahrstreifen.
     * 
     */
    public static final String TYP_FS = "typ.fahrStreifen";

    /**
     * Allgemeiner Typ: Konfigurationsbereich.
     * 
     */
    public static final String TYP_KB = "typ.konfigurationsBereich";

    /**
     * Typ der Mengen-Typen.
     * 
     */
    public static final String TYP_MENGE = "typ.mengenTyp";

    /**
     * Typ der Objekt-Typen.
     * 
     */
    public static final String TYP_TYP = "typ.typ";

    /**
     * Allgemeiner Typ: LangZeitZählstelle.
     * 
     */
    public static final String TYP_LZZ = "typ.langZeitZählstelle";

    /**
     * Typ: Steuermodul.
     * 
     */
    public static final String TYP_SM = "typ.steuerModul";

    /**
     * Typ: DE128.
     * 
     */
    public static final String TYP_128 = "typ.de128";

    /**
     * Typ: DE253.
     * 
     */
    public static final String TYP_253 = "typ.de253";

    /**
     * Symbol für den Typ typ.viz.
     * 
     */
    public static final Image ICON_GTM_VIZ;

    /**
     * Symbol für den Typ typ.uz.
     * 
     */
    public static final Image ICON_GTM_UZ;

    /**
     * Symbol für den Typ typ.vrz.
     * 
     */
    public static final Image ICON_GTM_VRZ;

    /**
     * Symbol für den Typ typ.kri2_b.
     * 
     */
    public static final Image ICON_GTM_KRI2_B;

    /**
     * Symbol für den Typ typ.kri2b.
     * 
     */
    public static final Image ICON_GTM_KRI2B;

    /**
     * Symbol für den Typ typ.kri.
     * 
     */
    public static final Image ICON_GTM_KRI;

    /**
     * Symbol für den DE-Typ Www.
     * 
     */
    public static final Image ICON_GTM_deWww;

    /**
     * Symbol für den DE-Typ Wzg.
     * 
     */
    public static final Image ICON_GTM_deWzg;

    /**
     * Symbol für den DE-Typ Sys.
     * 
     */
    public static final Image ICON_GTM_DeSys;

    /**
     * Symbol für den DE-Typ Vlt.
     * 
     */
    public static final Image ICON_GTM_DeVlt;

    /**
     * Symbol für den DE-Typ Axl.
     * 
     */
    public static final Image ICON_GTM_DeAxl;

    /**
     * Symbol für den DE-Typ Ufd.
     * 
     */
    public static final Image ICON_GTM_DeUfd;

    /**
     * Symbol für den DE-Typ Lve.
     * 
     */
    public static final Image ICON_GTM_DeLve;

    /**
     * Symbol für den Typ typ.eak.
     * 
     */
    public static final Image ICON_GTM_EAK;

    /**
     * Repräsentation des Symbols für eine Straße.
     * 
     */
    public static final Image ICON_GTM_STRASSE;

    /**
     * Repräsentation des Symbols für eine Messquerschnitt.
     * 
     */
    public static final Image ICON_GTM_MQ;

    /**
     * Repräsentation des Symbols für eine Auswerte-Querschnitt.
     * 
     */
    public static final Image ICON_GTM_AMQ;

    /**
     * Repräsentation des Symbols für eine Fahrstreifen.
     * 
     */
    public static final Image ICON_GTM_FS;

    /**
     * Repräsentation des Symbols für Konfigurationsbereich.
     * 
     */
    public static final Image ICON_GTM_KB;

    /**
     * Repräsentation des Symbols für eine langZeitZählstelle.
     * 
     */
    public static final Image ICON_GTM_LZZ;

    /**
     * Repräsentation des Symbols für einen Objekt-Typ.
     * 
     */
    public static final Image ICON_GTM_OBJ_TYPE;

    /**
     * Repräsentation des Symbols für ein Objekt.
     * 
     */
    public static final Image ICON_GTM_OBJ;

    /**
     * Repräsentation des Symbols für ein Menge.
     * 
     */
    public static final Image ICON_GTM_MENGE;

    /**
     * Repräsentation des Symbols für ein Steuermodul.
     * 
     */
    public static final Image ICON_GTM_SM;

    /**
     * Symbol <i>DE128</i>.
     * 
     */
    public static final Image ICON_GTM_De128;

    /**
     * Symbol <i>DE253</i>.
     * 
     */
    public static final Image ICON_GTM_De253;

    /**
     * Repräsentation des Symbols für Informationen.
     */
    public static final Image ICON_INFO;

    /**
     * Relativer Pfad zum Icon-Ordner, relativ zum Plugin.
     */
    private static final String PFAD_ICONS_GTM =
            "icons" + Konstanten.FILESEPARATOR + "iGTM" + Konstanten.FILESEPARATOR; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Statischer Konstruktor, für die Initialisierung der Konstanten, die Bilder referenzieren.
     */
    static {
        // All symbols are created once, on first use of the class, and every caller shares them,
        // so a caller must not dispose one. The info symbol lies directly under "icons". All
        // others lie under PFAD_ICONS_GTM, e.g. "icons/iGTM/de128.gif" with "/" as separator.
        ICON_INFO = Activator.getImageDescriptorElbeto("icons" + Konstanten.FILESEPARATOR + "info.gif").createImage(); //$NON-NLS-1$ //$NON-NLS-2$
        // File names and extensions (png or gif) must match the files in the plugin exactly. Each
        // symbol is bound to its file by this string alone.
        ICON_GTM_AMQ =
                Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "auswerteQuerschnitt.png").createImage(); //$NON-NLS-1$
        ICON_GTM_De128 = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "de128.gif").createImage(); //$NON-NLS-1$
        ICON_GTM_De253 = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "de253.gif").createImage(); //$NON-NLS-1$
        ICON_GTM_DeAxl = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "deAxl.gif").createImage(); //$NON-NLS-1$
        ICON_GTM_DeLve = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "deLve.gif").createImage(); //$NON-NLS-1$
        ICON_GTM_DeSys = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "deSys.gif").createImage(); //$NON-NLS-1$
        ICON_GTM_DeUfd = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "deUfd.gif").createImage(); //$NON-NLS-1$
        ICON_GTM_DeVlt = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "deVlt.gif").createImage(); //$NON-NLS-1$
        ICON_GTM_deWww = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "deWww.gif").createImage(); //$NON-NLS-1$
        ICON_GTM_deWzg = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "deWzg.gif").createImage(); //$NON-NLS-1$
        ICON_GTM_EAK = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "eak.gif").createImage(); //$NON-NLS-1$
        ICON_GTM_KRI = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "kri.gif").createImage(); //$NON-NLS-1$
        // kri2b.gif and kri2_b.gif are two different files for two different types. Swapping them
        // swaps the shown symbols without any error.
        ICON_GTM_KRI2B = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "kri2b.gif").createImage(); //$NON-NLS-1$
        ICON_GTM_KRI2_B = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "kri2_b.gif").createImage(); //$NON-NLS-1$
        ICON_GTM_SM = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "steuerModul.gif").createImage(); //$NON-NLS-1$
        ICON_GTM_UZ = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "uz.gif").createImage(); //$NON-NLS-1$
        ICON_GTM_VIZ = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "viz.gif").createImage(); //$NON-NLS-1$
        ICON_GTM_VRZ = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "vrz.gif").createImage(); //$NON-NLS-1$
        ICON_GTM_STRASSE = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "strasse.png").createImage(); //$NON-NLS-1$
        ICON_GTM_OBJ_TYPE = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "objektTyp.png").createImage(); //$NON-NLS-1$
        ICON_GTM_OBJ = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "objekt.png").createImage(); //$NON-NLS-1$
        ICON_GTM_MQ = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "messQuerschnitt.png").createImage(); //$NON-NLS-1$
        ICON_GTM_MENGE = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "menge.png").createImage(); //$NON-NLS-1$
        // This file name contains a non-ASCII character. It must match the stored file name
        // character for character.
        ICON_GTM_LZZ = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "langZeitZählstelle.png").createImage(); //$NON-NLS-1$
        ICON_GTM_KB = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "konfigurationsBereich.png").createImage(); //$NON-NLS-1$
        ICON_GTM_FS = Activator.getImageDescriptorElbeto(PFAD_ICONS_GTM + "fahrStreifen.png").createImage(); //$NON-NLS-1$
    }

    /**
     * Ermittelt das Symbol passend zum Typ eines Systemobjekts.
     * 
     * @param so
     *            das Systemobjekt
     * @return das Symbol, ohne passenden Typ das allgemeine Objekt-Symbol
     */
    public static Image ermittleImage(final SystemObject so) {
        // The checks run top to bottom and the first matching type decides. For an object of
        // several listed types, the order below therefore fixes the symbol. so must not be null,
        // since isOfType is called on it directly.
        if (so.isOfType(TYP_128)) {
            return ICON_GTM_De128;
        }
        else if (so.isOfType(TYP_253)) {
            return ICON_GTM_De253;
        }
        else if (so.isOfType(TYP_AXL)) {
            return ICON_GTM_DeAxl;
        }
        else if (so.isOfType(TYP_LVE)) {
            return ICON_GTM_DeLve;
        }
        else if (so.isOfType(TYP_SYS)) {
            return ICON_GTM_DeSys;
        }
        else if (so.isOfType(TYP_UFD)) {
            return ICON_GTM_DeUfd;
        }
        else if (so.isOfType(TYP_VLT)) {
            return ICON_GTM_DeVlt;
        }
        else if (so.isOfType(TYP_WWW)) {
            return ICON_GTM_deWww;
        }
        else if (so.isOfType(TYP_WZG)) {
            return ICON_GTM_deWzg;
        }
        else if (so.isOfType(TYP_VIZ)) {
            return ICON_GTM_VIZ;
        }
        else if (so.isOfType(TYP_UZ)) {
            return ICON_GTM_UZ;
        }
        else if (so.isOfType(TYP_VRZ)) {
            return ICON_GTM_VRZ;
        }
        else if (so.isOfType(TYP_KRI)) {
            return ICON_GTM_KRI;
        }
        else if (so.isOfType(TYP_KRI2b)) {
            // TYP_KRI2b and TYP_KRI2_b are separate pids with separate symbols. Mixing up the
            // constants swaps the icons.
            return ICON_GTM_KRI2B;
        }
        else if (so.isOfType(TYP_KRI2_b)) {
            return ICON_GTM_KRI2_B;
        }
        else if (so.isOfType(TYP_SM)) {
            return ICON_GTM_SM;
        }
        else if (so.isOfType(TYP_EAK)) {
            return ICON_GTM_EAK;
        }
        else if (so.isOfType(TYP_STRASSE)) {
            return ICON_GTM_STRASSE;
        }
        else if (so.isOfType(TYP_LZZ)) {
            return ICON_GTM_LZZ;
        }
        else if (so.isOfType(TYP_AMQ)) {
            // Auswerte-Querschnitt is checked before Messquerschnitt, so an object of both types
            // gets the Auswerte-Querschnitt symbol.
            return ICON_GTM_AMQ;
        }
        else if (so.isOfType(TYP_MQ)) {
            return ICON_GTM_MQ;
        }
        else if (so.isOfType(TYP_FS)) {
            return ICON_GTM_FS;
        }
        else if (so.isOfType(TYP_KB)) {
            return ICON_GTM_KB;
        }
        else if (so.isOfType(TYP_MENGE)) {
            return ICON_GTM_MENGE;
        }
        else if (so instanceof ObjectSet) {
            return ICON_GTM_MENGE;
        }
        else if (so.isOfType(TYP_TYP)) {
            return ICON_GTM_OBJ_TYPE;
        }
        else {
            // This is the fallback for every object none of the checks above matched, including
            // types not listed in this class.
            return ICON_GTM_OBJ;
        }
    }
}

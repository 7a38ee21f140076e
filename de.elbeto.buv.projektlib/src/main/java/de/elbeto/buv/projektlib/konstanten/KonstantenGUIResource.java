/*
 * Provides the shared SWT font, colors and images, all created once in static initialisers when
 * the class is first loaded. The font and colors are built on Display.getCurrent(), which SWT
 * returns only on a thread that owns a Display, so the first access should happen on the UI
 * thread. Images come from the plugin through getImage, using relative paths under icons/logos,
 * icons/status and icons/vew. A map holds one logo per BundesLaender value, with the unknown logo
 * as fallback. One further logo can come from a file path given as a start parameter.
 */
package de.elbeto.buv.projektlib.konstanten;

import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.projektlib.Activator;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Konstanten der Klasse KonstantenGUIResource.java
 */
public class KonstantenGUIResource
{

   public static final Font FONT_ARIAL_6_NORMAL = new Font(Display.getCurrent(), "Arial", 6, SWT.NORMAL);

   public static final Color FARBE_WEIS = new Color(Display.getCurrent(), 255, 255, 255);
   public static final Color FARBE_VIOLET = new Color(Display.getCurrent(), 130, 70, 250);
   public static final Color FARBE_SCHWARZ = new Color(Display.getCurrent(), 0, 0, 0);
   public static final Color FARBE_ROT_HELL_2 = new Color(Display.getCurrent(), 255, 210, 210);
   public static final Color FARBE_ROT_HELL = new Color(Display.getCurrent(), 255, 125, 125);
   public static final Color FARBE_ROT = new Color(Display.getCurrent(), 255, 0, 0);
   public static final Color FARBE_ORANGE = new Color(Display.getCurrent(), 255, 140, 36);
   public static final Color FARBE_MAGENDA = new Color(Display.getCurrent(), 255, 0, 255);
   public static final Color FARBE_GRUEN_PALE = new Color(Display.getCurrent(), 152, 251, 152);
   public static final Color FARBE_GRUEN_DUNKEL2 = new Color(Display.getCurrent(), 0, 100, 0);
   public static final Color FARBE_GRUEN = new Color(Display.getCurrent(), 0, 255, 0);
   public static final Color FARBE_GRAU_GRUEN_HELL = new Color(Display.getCurrent(), 200,235,200);
   public static final Color FARBE_GRAU = new Color(Display.getCurrent(), 190, 190, 190);
   public static final Color FARBE_GOLD = new Color(Display.getCurrent(), 255, 215, 0);
   public static final Color FARBE_GELB = new Color(Display.getCurrent(), 255, 255, 0);
   public static final Color FARBE_CYAN = new Color(Display.getCurrent(), 210, 255, 255);
   public static final Color FARBE_BLAU = new Color(Display.getCurrent(), 0, 0, 255);
   
   /**
    * Relative folder prefix ending in a separator, so file names can simply be appended, e.g.
    * "icons/logos/" where the separator is a slash.
    */
   private static final String PFAD_ICONS_LOGOS = "icons" + Konstanten.FILESEPARATOR + "logos" + Konstanten.FILESEPARATOR;
   public static final Image ICON_LOGO_UNBEKANNT;
   public static final Map<String, Image> MAP_ICON_LOGO_BUNDESLAND;
   /**
    * Not final; it is null when the "-bundeslandLogo" parameter is absent or its file cannot be
    * loaded, so callers must check for null.
    */
   public static Image ICON_LOGO_BUNDESLAND_AUS_PARAMETER;
   public static final Image ICON_LOGO_ELBETO;

   private static final String PFAD_ICONS_STATUS = "icons" + Konstanten.FILESEPARATOR + "status" + Konstanten.FILESEPARATOR;
   public static final Image ICON_STATUS_OK;
   public static final Image ICON_STATUS_INFO;
   public static final Image ICON_STATUS_FEHLER;
   public static final Image ICON_STATUS_UNBEKANNT;
   public static final Image ICON_STATUS_ARCHIV_OK;
   public static final Image ICON_STATUS_ARCHIV_ERROR;
   public static final Image ICON_STATUS_ARCHIV_ERROR_ROT;
   
   private static final String PFAD_ICONS_VEW = "icons" + Konstanten.FILESEPARATOR + "vew" + Konstanten.FILESEPARATOR;
   public static final Image ICON_VEW_ALLE_AUFKLAPEN;
   public static final Image ICON_VEW_ALLE_ZUKLAPEN;
   public static final Image ICON_VEW_KOPIEREN;
   public static final Image ICON_VEW_LOESCHEN;
   public static final Image ICON_VEW_PFEIL_LINKS;
   public static final Image ICON_VEW_PFEIL_RECHTS;
   public static final Image ICON_VEW_PFEIL_HOCH;
   public static final Image ICON_VEW_PFEIL_RUNTER;
   
   static
   {
      // Loaded first because the state logo loop below uses it as the fallback.
      ICON_LOGO_UNBEKANNT = getImage(PFAD_ICONS_LOGOS + "LogoUnbekannt.png");
      MAP_ICON_LOGO_BUNDESLAND = new HashMap<>();
      // For each BundesLaender value the file name is "Logo" + abbreviation + ".png" inside the
      // logos folder, and the map key is the same abbreviation.
      for (Zustaende.BundesLaender bl: Zustaende.BundesLaender.values())
      {
         StringBuilder datei = new StringBuilder(PFAD_ICONS_LOGOS);
         datei.append("Logo")
            .append(bl.getAbkuerzung())
            .append(".png");
         Image image;
         // The try and the null check both fall back to ICON_LOGO_UNBEKANNT, so a missing or
         // broken state logo never stops class initialisation and its entry holds the fallback
         // instead.
         try
         {
            image = getImage(datei.toString());
         }
         catch (Exception e)
         {
            image = ICON_LOGO_UNBEKANNT;
         }
         if (image == null)
         {
            image = ICON_LOGO_UNBEKANNT;
         }
         // Two values with the same abbreviation would share one key, and the later one would
         // overwrite the earlier.
         MAP_ICON_LOGO_BUNDESLAND.put(bl.getAbkuerzung(), image);
      }
      // The parameter value is used as a file system path for new Image(Display, String), not as a
      // path inside the plugin like the other icons.
      String param = DavDatenVew.getInstanz().getAufrufParameterAlsString("-bundeslandLogo");
      if (param != null)
      {
         try
         {
            // Any failure to read or decode the file is caught, and the field is set to null.
            ICON_LOGO_BUNDESLAND_AUS_PARAMETER = new Image(Display.getCurrent(), param);
         }
         catch (Exception e)
         {
            ICON_LOGO_BUNDESLAND_AUS_PARAMETER = null;
         }
      }
      else {
         ICON_LOGO_BUNDESLAND_AUS_PARAMETER = null;
      }
      
      // Unlike the state logo loop, these getImage calls are not wrapped in try, so an exception
      // thrown here aborts static initialisation and the class cannot be used.
      ICON_LOGO_ELBETO = getImage(PFAD_ICONS_LOGOS + "elbeto_200x74.gif");
      
      ICON_STATUS_ARCHIV_OK = getImage(PFAD_ICONS_STATUS + "archivStatusOK_16x16.png");
      ICON_STATUS_ARCHIV_ERROR_ROT = getImage(PFAD_ICONS_STATUS + "archivStatusErrorROT_16x16.png");
      ICON_STATUS_ARCHIV_ERROR = getImage(PFAD_ICONS_STATUS + "archivStatusERROR_16x16.png");
      ICON_STATUS_FEHLER = getImage(PFAD_ICONS_STATUS + "fehler.png");
      ICON_STATUS_INFO = getImage(PFAD_ICONS_STATUS + "info.gif");
      ICON_STATUS_OK = getImage(PFAD_ICONS_STATUS + "ok.png");
      ICON_STATUS_UNBEKANNT = getImage(PFAD_ICONS_STATUS + "unbekannt.png");
      
      ICON_VEW_ALLE_AUFKLAPEN = getImage(PFAD_ICONS_VEW + "alleAufKlappen.png");
      ICON_VEW_ALLE_ZUKLAPEN = getImage(PFAD_ICONS_VEW + "alleZuKlappen.png");
      ICON_VEW_KOPIEREN = getImage(PFAD_ICONS_VEW + "kopieren.gif");
      ICON_VEW_LOESCHEN = getImage(PFAD_ICONS_VEW + "loeschen.gif");
      ICON_VEW_PFEIL_LINKS = getImage(PFAD_ICONS_VEW + "pfeil_links.gif");
      ICON_VEW_PFEIL_RECHTS = getImage(PFAD_ICONS_VEW + "pfeil_rechts.gif");
      ICON_VEW_PFEIL_HOCH = getImage(PFAD_ICONS_VEW + "arrow-up.gif");
      ICON_VEW_PFEIL_RUNTER = getImage(PFAD_ICONS_VEW + "arrow-down.gif");
   }
   
   /**
    * All bundled icons go through this method, which passes the relative path to the plugin
    * Activator's getImage.
    */
   private static Image getImage(String imagePfad)
   {
      return Activator.getDefault().getImage(imagePfad);
   }

}

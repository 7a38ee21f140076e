package de.elbeto.buv.projektlib.param;

import static de.elbeto.buv.projektlib.Activator.PLUGIN_ID;

import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.config.SystemObjectType;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.rechtevew.lib.RechteVew;
import de.elbeto.buv.projektlib.rwservice.RWService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * 
 * Funktionen zu Benutzer
 *
 */
public class BenutzerFunc
{
   
   private static final String FUNKTION_ID_BENUTZER_PARAM_VEW = "de.elbeto.buv.projektlib.funktionen.benutzerparamvew";
   
   /** Angemeldet Text für Anzeige in der VEW */
   public static final String TXT_ANGEMELDET = "(angemeldet)";
   
   /** Angemeldeter Benutzer */
   public static final String BENUTZER_ANGEMELDET_PID;

   /** SystemObjectType: Benutzer */
   public static final SystemObjectType TYP_BENUTZER;

   static
   {
      SystemObjectType typ = null;
      try
      {
         typ = DavDatenVew.getInstanz().getDav().getDataModel().getType("typ.benutzer");
      }
      catch (Exception e)
      {
         Log.zeige(Log.FEHLER, PLUGIN_ID, "SystemObjectType 'Benutzer' ist nicht ermittelbar.", e);
      }
      TYP_BENUTZER = typ;
      
      String benutzer = "";
      try
      {
         benutzer = RWService.getService().getRw().getBenutzer().getPid();
      }
      catch (Exception e)
      {
         Log.zeige(Log.FEHLER, PLUGIN_ID, "Angemeldeter Benutzer ist nicht ermittelbar.", e);
      }
      BENUTZER_ANGEMELDET_PID = benutzer;
   }


   /**
    * @return Alle Benutzer aus dem Konfigurationsmanagement
    */
   public static List<SystemObject> getAlleBenutzer()
   {
      List<SystemObject> liste = new ArrayList<>();
      if (TYP_BENUTZER != null)
      {
         liste.addAll(TYP_BENUTZER.getObjects());
         liste.sort(Comparator.comparing(so -> so.getPid().toLowerCase()));
      }
      return liste;
   }
   
   /**
    * @return Alle Benutzer aus dem Konfigurationsmanagement (Text)
    */
   public static List<String> getAlleBenutzerTxt()
   {
      List<String> liste = new ArrayList<>();
      for (SystemObject so : getAlleBenutzer())
      {
         liste.add(getBenutzerTxt(so));
      }
      return liste;
   }

   /**
    * @return Angemeldeter Benutzer
    */
   public static String getBenutzerAngemeldetTxt()
   {
      return String.format("%s %s", BENUTZER_ANGEMELDET_PID, TXT_ANGEMELDET);
   }
   
   /**
    * @return LabelProvider fuer Benutzer
    */
   public static ILabelProvider getBenutzerLabelProvider()
   {
      return new LabelProvider()
      {
         @Override
         public String getText(Object element)
         {
            if (element instanceof SystemObject)
               return getBenutzerTxt((SystemObject) element);
            return super.getText(element);
         }
      };
   }
   
   /**
    * 
    * @param benutzerTxt (Text der ArbeitsdatenVew)
    * @return Benutzer Pid
    */
   public static String getBenutzerPid(String benutzerTxt)
   {
      if (benutzerTxt.equals(getBenutzerAngemeldetTxt()))
         return BENUTZER_ANGEMELDET_PID;
      
      return benutzerTxt;
   }
   
   /**
    * 
    * @param benutzer
    * @return Benutzer Text (Angemeldeter Benutzer!)
    */
   public static String getBenutzerTxt(SystemObject benutzer)
   {
      String pid = benutzer.getPid();
      if (pid.equals(BENUTZER_ANGEMELDET_PID))
         return getBenutzerAngemeldetTxt();
      
      return pid;
   }
   
   /**
    * Ist der Benutzer der Angemeldete?
    * 
    * @param benutzerInfo Pid oder Text des Benutzers
    * @return true, wenn benutzerInfo der angemeldete Benutzer ist
    */
   public static boolean istBenutzerAngemeldet(String benutzerInfo)
   {
      if (benutzerInfo != null 
            && ( benutzerInfo.equals(BENUTZER_ANGEMELDET_PID) 
               || benutzerInfo.equals(getBenutzerAngemeldetTxt())) )
         return true;
      
      return false;
   }
   
   /**
    * Ist der Benutzer der Angemeldete?
    * 
    * @param benutzer
    * @return true, wenn benutzer der angemeldete Benutzer ist
    */
   public static boolean istBenutzerAngemeldet(SystemObject benutzer)
   {
      if (benutzer != null 
               && benutzer.getPid().equals(BENUTZER_ANGEMELDET_PID))
            return true;
      
      return false;
   }
   
   /**
    * Ist die Benutzer-Parameterverwaltung fuer den angemeldeten Benutzer erlaubt?
    * 
    * @return true, wenn die Funktion fuer den angemeldeten Benutzer erlaubt ist.
    */
   public static boolean istBenutzerEinstellungenVewErlaubt()
   {
      return RechteVew.getInstanz().istFunktionFuerAngemeldetenBenutzerErlaubt(FUNKTION_ID_BENUTZER_PARAM_VEW);
   }

}

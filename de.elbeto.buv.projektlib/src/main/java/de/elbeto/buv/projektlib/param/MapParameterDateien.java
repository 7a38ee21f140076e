/*
 * Stores each map entry as its own XML file in one folder. The file name is built from mapId, ".",
 * and the entry name, encoded by Dateien and ending in ".xml". ermittleMap rebuilds a
 * name-to-value map by scanning the folder for files with the encoded "mapId." prefix and decoding
 * each through IMapParameter. speichereEintrag and loescheEintrag first write or delete the file
 * and change the caller's map only when that succeeds, so the map follows what is on disk.
 */
package de.elbeto.buv.projektlib.param;

import static de.elbeto.buv.projektlib.Activator.PLUGIN_ID;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.funktionen.Dateien;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MapParameterDateien<V> implements IMapParameter<V>
{

   /** Ordner fuer alle Dateien */
   private final String _ordner;

   /**
    * File suffix for every entry; it is used both to build file names and to strip them back to
    * entry names.
    */
   private static final String DATEI_TYP = ".xml";

   /**
    * @param ordner Ordner fuer alle Dateien
    */
   public MapParameterDateien(String ordner)
   {
      _ordner = ordner;
      try
      {
         // createDirectories does nothing if the folder already exists. A failure is only logged,
         // so later reads and writes in that folder fail and are logged there.
         Files.createDirectories(new File(_ordner).toPath());
      }
      catch (Exception e)
      {
         Log.zeige(Log.FEHLER, PLUGIN_ID,
               String.format("Es ist ein Fehler beim Erstellen des Ordners <%s> aufgetreten.", _ordner), e);
      }
   }

   /**
    * The search has depth 1, so only files directly in the folder are matched, and only regular
    * files whose name starts with the given encoded prefix and ends in ".xml".
    */
   private Set<Path> ermittleAlleDateien(String namenAnfang) throws Exception
   {
      BiPredicate<Path, BasicFileAttributes> matcher = (path, basicFileAttributes) ->
      {
         return basicFileAttributes.isRegularFile()
               && path.toFile().getName().startsWith(namenAnfang)
               && path.toFile().getName().endsWith(DATEI_TYP);
      };
      // The Files.find stream holds an open directory handle, and try-with-resources closes it
      // once the set is collected.
      try (Stream<Path> dateien = Files.find(new File(_ordner).toPath(), 1, matcher))
      {
         return dateien.collect(Collectors.toSet());
      }
   }

   @Override
   public Map<String, V> ermittleMap(String mapId, Class<V> klasse)
   {
      Map<String, V> map = new HashMap<>();
      try
      {
         // Calling getDateiNamen with an empty name gives the encoded "mapId." prefix, so only
         // files of this map are loaded.
         Set<Path> setDateien = ermittleAlleDateien(getDateiNamen(mapId, ""));
         for (Path datei : setDateien)
         {
            V wert = ermittleWert(datei, klasse);
            // Files that cannot be decoded or hold a value of the wrong type give null and are
            // skipped, so one bad file does not stop the rest of the map from loading.
            if (wert != null)
               map.put(getEintragNamen(mapId, datei), wert);
         }
      }
      catch (Exception e)
      {
         // If listing the folder fails, the map returned may be empty or hold only the entries
         // read before the error.
         Log.zeige(Log.WARNUNG, PLUGIN_ID,
               String.format("Fehler beim Laden des Maps <%s> aus der Ordner <%s> aufgetreten.", mapId, _ordner), e);
      }
      return map;
   }

   private V ermittleWert(Path datei, Class<V> klasse)
   {
      try
      {
         Object wertXmlObject = IMapParameter.dekodiereWertAusXml(datei, klasse.getClassLoader());
         // The class check keeps decoded objects of another type out of the Map<String, V>; such
         // files are logged and treated as absent.
         if (klasse.isInstance(wertXmlObject))
            return klasse.cast(wertXmlObject);
         else
            Log.zeige(Log.WARNUNG, PLUGIN_ID, String.format(
                  "Fehler beim Laden des Werts aus der Datei <%s> aufgetreten: unerwarteter Typ <%s>.", datei,
                  wertXmlObject.getClass().getName()));
      }
      catch (Exception e)
      {
         Log.zeige(Log.WARNUNG, PLUGIN_ID,
               String.format("Fehler beim Laden des Werts aus der Datei <%s> aufgetreten.", datei), e);
      }
      return null;
   }

   private String getDatei(String mapId, String name)
   {
      return String.format("%s%s%s%s", _ordner, Konstanten.FILESEPARATOR, getDateiNamen(mapId, name), DATEI_TYP);
   }

   private String getDateiNamen(String mapId, String name)
   {
      String dateiName = String.format("%s%s%s", mapId, ".", name);
      return Dateien.kodiereTextInDateinamen(dateiName);
   }

   /**
    * Reverses getDatei. The encoded "mapId." prefix and the ".xml" suffix are removed and the rest
    * is decoded, so with an encoding that leaves the text unchanged "farben.rot.xml" for mapId
    * "farben" gives "rot".
    */
   private String getEintragNamen(String mapId, Path datei)
   {
      String name = datei.toFile().getName();
      name = name.replaceFirst(getDateiNamen(mapId, ""), "");
      if (name.endsWith(DATEI_TYP))
         name = name.substring(0, name.lastIndexOf(DATEI_TYP));
      return Dateien.dekodiereTextAusDateinamen(name);
   }

   @Override
   public boolean loescheEintrag(Map<String, V> map, String mapId, String name)
   {
      String datei = getDatei(mapId, name);
      try
      {
         // deleteIfExists returns false when there was no file, and the map is then left
         // unchanged.
         if (Files.deleteIfExists(new File(datei).toPath()))
         {
            map.remove(name);
            return true;
         }
         else
         {
            return false;
         }
      }
      catch (Exception e)
      {
         Log.zeige(Log.FEHLER, PLUGIN_ID, String.format("Es ist ein Fehler beim Löschen der Datei <%s> aufgetreten.", datei), e);
         return false;
      }
   }

   @Override
   public boolean speichereEintrag(Map<String, V> map, String mapId, String name, V wert)
   {
      String datei = getDatei(mapId, name);
      // The map is updated only after the file has been written, so a failed write leaves the old
      // map entry in place.
      if (speichereWert(new File(datei).toPath(), wert))
      {
         map.put(name, wert);
         return true;
      }
      else
      {
         return false;
      }
   }

   private boolean speichereWert(Path datei, V wert)
   {
      try
      {
         // The file is created if needed and truncated, so an existing entry with the same name is
         // overwritten completely.
         IMapParameter.kodiereWertInXml(wert, datei);
         return true;
      }
      catch (Exception e)
      {
         Log.zeige(Log.WARNUNG, PLUGIN_ID,
               String.format("Fehler beim Speichern des Werts in der Datei <%s> aufgetreten.", datei), e);
         return false;
      }
   }

}

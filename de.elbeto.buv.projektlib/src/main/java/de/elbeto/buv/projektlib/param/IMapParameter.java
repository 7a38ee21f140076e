package de.elbeto.buv.projektlib.param;

import static de.elbeto.buv.projektlib.Activator.PLUGIN_ID;

import de.elbeto.buv.elbeto.lib.debug.Log;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.stream.Stream;

public interface IMapParameter<V>
{

   static final Charset XML_KODIERUNG = StandardCharsets.UTF_8;
   
   /**
    * Dekodiert den Wert oder die Liste von Werte aus der XML-Datei
    * 
    * @param datei
    */
   static Object dekodiereWertAusXml(Path datei, ClassLoader classLoader) throws Exception
   {
      StringBuilder inhalt = new StringBuilder();
      try (Stream<String> zeilen = Files.lines(datei, XML_KODIERUNG))
      {
         zeilen.forEach(zeile ->{
            inhalt.append(zeile).append(String.format("%n"));
         });
      }
      
      return dekodiereWertAusXml(inhalt.toString(), classLoader);
   }
   
   /**
    * Dekodiert den Wert oder die Liste von Werte aus einem XML-String
    * 
    * @param wertXmlString
    */
   static Object dekodiereWertAusXml(String wertXmlString, ClassLoader classLoader)
   {
      wertXmlString = new String(wertXmlString.getBytes(XML_KODIERUNG), XML_KODIERUNG);
      ByteArrayInputStream input = new ByteArrayInputStream(wertXmlString.getBytes(XML_KODIERUNG));
      XMLDecoder decoder = new XMLDecoder(input, null, null, classLoader);
      decoder.setExceptionListener(e -> {
         Log.zeige(Log.WARNUNG, PLUGIN_ID, "Fehler beim Dekodieren des Werts aufgetreten.", e);
      });
      Object wertXmlObject = decoder.readObject();
      decoder.close();
      return wertXmlObject;
   }
   
   
   /**
    * @param mapId Id des Maps, in dem die Werte gespeichert sind
    * @param klasse Klasse der Werte, nur fuer TypeSafety
    * @return Map der Eintraege
    */
   Map<String, V> ermittleMap(String mapId, Class<V> klasse);
   
   /**
    * Kodiert den Wert oder die Liste von Werte in einen XML-String
    * 
    * @param wert
    * @return wertXmlString
    */
   static String kodiereWertInXml(Object wert) throws Exception
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      XMLEncoder encoder = new XMLEncoder(out, XML_KODIERUNG.name(), true, 0);
      encoder.setExceptionListener(e -> {
         Log.zeige(Log.WARNUNG, PLUGIN_ID, "Fehler beim XML-Kodieren des Werts aufgetreten.", e);
      });
      encoder.writeObject(wert);
      encoder.close();
      return out.toString(XML_KODIERUNG.name());
   }
   
   static void kodiereWertInXml(Object wert, Path datei) throws Exception
   {
      String wertXmlString = kodiereWertInXml(wert);
      try (BufferedWriter writer = Files.newBufferedWriter(datei, XML_KODIERUNG, StandardOpenOption.CREATE,
            StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE))
      {
         writer.append(wertXmlString);
      }
   }
   
   
   /**
    * Loescht den Eintrag
    * 
    * @param map Map des Speicherorts
    * @param mapId Id des Maps, in dem die Werte gespeichert sind
    * @param name
    * @return true, wenn der Eintrag geloescht war
    */
   boolean loescheEintrag(Map<String, V> map, String mapId, String name);

   /**
    * @param map Map des Speicherorts
    * @param mapId Id des Maps, in dem die Werte gespeichert sind
    * @param name
    * @param wert
    * @return true, wenn der Wert gespeichert ist
    */
   boolean speichereEintrag(Map<String, V> map, String mapId, String name, V wert);
}

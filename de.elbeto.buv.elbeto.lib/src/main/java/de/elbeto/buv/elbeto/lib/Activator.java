package de.elbeto.buv.elbeto.lib;

import de.elbeto.buv.elbeto.lib.debug.Log;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin
{
   // The plug-in ID
   public final static String PLUGIN_ID = "de.elbeto.buv.elbeto.lib";

   // The shared instance
   private static Activator plugin;

   /**
    * The constructor
    */
   public Activator()
   {}

   public static Activator getDefault()
   {
      return plugin;
   }

   /**
    * Getter für Image
    * 
    * Prüft ob das Bild bereits im Cache ist,
    * wenn nicht: Erzeuge Bild und lege es im Cache ab.
    * 
    * @param imagePfad Relativer Pfad zum Image (ohne $nl$, ohne Plugin ID)
    * @return Image oder null
    */
   public Image getImage(String imagePfad)
   {
      ImageDescriptor desc = getImageDescriptor(imagePfad);
      if (desc == null){
         Log.zeige(Log.WARNUNG, PLUGIN_ID, String.format("ImageDescriptor ist nicht ermittelbar: %s %s", PLUGIN_ID, imagePfad));
         return null;
      }

      Image img = getImageRegistry().get(desc.toString());
      if ( img == null )
      {
         img = desc.createImage();
         getImageRegistry().put(desc.toString(), img);
      }
      if ( img == null )
      {
         Log.zeige(Log.WARNUNG, PLUGIN_ID, String.format("Image ist nicht ermittelbar: %s %s", PLUGIN_ID, imagePfad));
      }
      return img;
   }


   /**
    * Getter für ImageDescriptor
    * 
    * @param imagePfad Relativer Pfad zum ImageDescriptor (ohne $nl$, ohne Plugin ID))
    * @return ImageDescriptor oder null
    */
   public ImageDescriptor getImageDescriptor(String imagePfad)
   {
      return imageDescriptorFromPlugin(PLUGIN_ID, imagePfad);
   }

   /*
    * (non-Javadoc)
    * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
    */
   @Override
   public void start(BundleContext context) throws Exception
   {
      super.start(context);
      plugin = this;
   }

   /*
    * (non-Javadoc)
    * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
    */
   @Override
   public void stop(BundleContext context) throws Exception
   {
      plugin = null;
      super.stop(context);
   }

}

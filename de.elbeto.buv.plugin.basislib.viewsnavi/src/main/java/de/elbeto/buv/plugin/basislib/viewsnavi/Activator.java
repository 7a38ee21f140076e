package de.elbeto.buv.plugin.basislib.viewsnavi;

import de.elbeto.buv.elbeto.lib.debug.Log;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Bundle-Activator dieses Plugins.
 *
 */
public class Activator extends AbstractUIPlugin {

	/** Die Plugin-ID. */
	public static final String PLUGIN_ID = "de.elbeto.buv.plugin.basislib.viewsnavi";
	/** Das geteilte Instanz dieses Plugins. */
	private static Activator plugin;

	/**
	 * Das geteilte Instanz dieses Plugins
	 * 
	 * @return Das geteilte Instanz dieses Plugins.
	 */
	public static Activator getDefault() {
		// Returns null before start has run and again after stop.
		return plugin;
	}

	/**
	 * Liefert ein Image.
	 * 
	 * @param imagePfad Der Pfad im Plugin zum Image.
	 * @return Das Image.
	 */
	public Image getImage(String imagePfad) {
		Image image;

		ImageDescriptor icon;

		icon = getImageDescriptor(imagePfad);

		// An unresolvable path is logged and yields null, so callers must accept a null image.
		if (icon == null) {
			Log.zeige(Log.WARNUNG, PLUGIN_ID, String.format("ImageDescriptor ist nicht ermittelbar: %s %s", PLUGIN_ID, imagePfad));

			return null;
		}

		// The registry key is the descriptor's toString, so repeated requests for the same path
		// reuse one cached Image instead of creating a new one each call.
		image = getImageRegistry().get(icon.toString());

		if (image == null) {
			image = icon.createImage();

			getImageRegistry().put(icon.toString(), image);
		}

		if(image == null){
			Log.zeige(Log.WARNUNG, PLUGIN_ID, String.format("Image ist nicht ermittelbar: %s %s", PLUGIN_ID, imagePfad));			
		}
		
		return image;
	}

	/**
	 * Liefert ein Image Descriptor.
	 * 
	 * @param imagePfad Der Pfad im Plugin zum Icon.
	 * @return Das Icon.
	 */
	public ImageDescriptor getImageDescriptor(String imagePfad) {
		return imageDescriptorFromPlugin(PLUGIN_ID, imagePfad);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);

		plugin = this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;

		super.stop(context);
	}
}

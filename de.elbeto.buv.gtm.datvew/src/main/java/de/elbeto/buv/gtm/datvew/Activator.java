/*
 * Eclipse UI plugin activator for this bundle. It holds the running instance in a static field,
 * which is set in start and cleared in stop, and it hands out bundle images. Each image is cached
 * in the plugin's image registry under its descriptor's string form, so later calls reuse it.
 */
package de.elbeto.buv.gtm.datvew;

import de.elbeto.buv.elbeto.lib.debug.Log;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "de.elbeto.buv.gtm.datvew";

	private static Activator plugin;

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns null with a logged warning when no descriptor can be resolved for the path.
	 * Otherwise an image is created only on a registry miss and stored for later calls. A null
	 * result is logged but still returned.
	 */
	public Image getImage(String imagePfad) {
		ImageDescriptor imageDescriptor = getImageDescriptor(imagePfad);

		if (imageDescriptor == null) {
			Log.zeige(Log.WARNUNG, PLUGIN_ID, String.format("ImageDescriptor ist nicht ermittelbar: %s %s", //$NON-NLS-1$
					PLUGIN_ID, imagePfad));
			return null;
		}

		Image image = getImageRegistry().get(imageDescriptor.toString());
		if (image == null) {
			image = imageDescriptor.createImage();
			getImageRegistry().put(imageDescriptor.toString(), image);
		}
		if (image == null) {
			Log.zeige(Log.WARNUNG, PLUGIN_ID, String.format("Image ist nicht ermittelbar: %s %s", //$NON-NLS-1$
					PLUGIN_ID, imagePfad));
		}

		return image;
	}

	public ImageDescriptor getImageDescriptor(String imagePfad) {
		return imageDescriptorFromPlugin(PLUGIN_ID, imagePfad);
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Assigned after super.start, so getDefault returns null until the bundle has started.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so callers see null while and after the bundle shuts down.
		plugin = null;
		super.stop(context);
	}

}

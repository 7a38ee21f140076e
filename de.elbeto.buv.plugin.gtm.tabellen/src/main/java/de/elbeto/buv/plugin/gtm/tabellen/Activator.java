/*
 * Provides the plug-in's shared instance and loads bundle images by path, caching each one in the
 * plug-in's image registry. start publishes the instance that getDefault returns, and stop clears
 * it, so getDefault yields null before start and after stop. getImage resolves a path to a
 * descriptor through getImageDescriptor, then reuses the registry entry or creates and stores a
 * new one.
 */
package de.elbeto.buv.plugin.gtm.tabellen;

import de.elbeto.buv.elbeto.lib.debug.Log;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	/** The plug-in ID */
	public static final String PLUGIN_ID = "de.elbeto.buv.plugin.gtm.tabellen";

	// The shared instance
	private static Activator plugin;

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault()
	{
		return plugin;
	}

	/**
	 * Returns null with a warning when no descriptor can be resolved for the path; otherwise
	 * repeated calls for the same path return the same registry image, keyed by the descriptor's
	 * string form.
	 */
	public Image getImage(String pfadImage)
	{
		ImageDescriptor imageDescriptor = this.getImageDescriptor(pfadImage);
		if (imageDescriptor == null)
		{
			Log.zeige(Log.WARNUNG, Activator.PLUGIN_ID, String.format("ImageDescriptor ist nicht ermittelbar: %s %s", Activator.PLUGIN_ID, pfadImage));
			return null;
		}

		Image returnImage = getImageRegistry().get(imageDescriptor.toString());

		if (returnImage == null)
		{
			returnImage = imageDescriptor.createImage();
			getImageRegistry().put(imageDescriptor.toString(), returnImage);
		}
		if (returnImage == null)
		{
			Log.zeige(Log.WARNUNG, Activator.PLUGIN_ID, String.format("Image ist nicht ermittelbar: %s %s", Activator.PLUGIN_ID, pfadImage));
		}
		return returnImage;
	}

	public ImageDescriptor getImageDescriptor(String pfadImage)
	{
		return imageDescriptorFromPlugin(Activator.PLUGIN_ID, pfadImage);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}

}

package de.elbeto.buv.projektlib.rwservice;

import de.bsvrz.buv.rw.basislib.Rahmenwerk;
import de.bsvrz.buv.rw.basislib.einstellungen.Einstellungen;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Zugang zu den Diensten des Rahmenwerks (Rahmenwerk und Einstellungen), die das Rahmenwerk als
 * OSGi-Dienste anmeldet.
 */
public final class RWService {

	/** Instanz */
	private static final RWService _instanz = new RWService();

	/** die geholten Dienste je Klasse; jeder wird einmal geholt und bis zum Ende des Bundles benutzt */
	private static final Map<Class<?>, Object> DIENSTE = new ConcurrentHashMap<>();

	private RWService() {
	}

	/**
	 * @return Instanz
	 */
	public static RWService getService() {
		return _instanz;
	}

	/**
	 * @return das Rahmenwerk
	 */
	public Rahmenwerk getRw() {
		return ermittleDienst(Rahmenwerk.class);
	}

	/**
	 * @return die Einstellungen des Rahmenwerks
	 */
	public Einstellungen getEinstellungen() {
		return ermittleDienst(Einstellungen.class);
	}

	private static <T> T ermittleDienst(final Class<T> klasse) {
		return klasse.cast(DIENSTE.computeIfAbsent(klasse, k -> {
			final BundleContext ctx = FrameworkUtil.getBundle(RWService.class).getBundleContext();
			final ServiceReference<?> ref = ctx.getServiceReference(k);
			if (ref == null) {
				throw new IllegalStateException("Dienst des Rahmenwerks nicht angemeldet: " + k.getName());
			}
			return ctx.getService(ref);
		}));
	}
}

// Stand-in for the Rahmenwerk (not served by any registry): the settings store. Each store (for all
// users or one user, local or network-wide) is a properties file under the settings folder, read on
// every access and written on every change, so settings persist across restarts.
package de.bsvrz.buv.rw.basislib.einstellungen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.function.Supplier;

import de.bsvrz.puk.param.lib.daten.UrlasserInfo;

/**
 * Speicher der Einstellungen.
 */
public class Einstellungen {

	private final File _ordner;

	private final Supplier<String> _angemeldeterBenutzer;

	/**
	 * @param ordner Ordner der Einstellungsdateien
	 * @param angemeldeterBenutzer liefert die Pid des angemeldeten Benutzers
	 */
	public Einstellungen(final File ordner, final Supplier<String> angemeldeterBenutzer) {
		_ordner = ordner;
		_angemeldeterBenutzer = angemeldeterBenutzer;
	}

	/**
	 * @return gespeicherter Wert oder null
	 */
	public synchronized Object getValue(final EinstellungsAdresse adresse) throws IOException {
		return lies(adresse.getSpeicherKey()).getProperty(adresse.getId());
	}

	/**
	 * Speichert einen Wert; null löscht ihn.
	 */
	public synchronized void setValue(final EinstellungsAdresse adresse, final Object wert, final UrlasserInfo urlasser)
			throws IOException {
		final Properties p = lies(adresse.getSpeicherKey());
		if (wert == null) {
			p.remove(adresse.getId());
		} else {
			p.setProperty(adresse.getId(), wert.toString());
		}
		schreibe(adresse.getSpeicherKey(), p);
	}

	public void removeValue(final EinstellungsAdresse adresse) throws IOException {
		setValue(adresse, null, null);
	}

	public void removeValue(final EinstellungsAdresse adresse, final UrlasserInfo urlasser) throws IOException {
		setValue(adresse, null, urlasser);
	}

	/**
	 * @return alle Kennungen des Speichers mit ihren Werten
	 */
	public synchronized Map<String, String> getEinstellungsId(final SpeicherKey key) throws IOException {
		final Map<String, String> ergebnis = new TreeMap<>();
		final Properties p = lies(key);
		for (final String id : p.stringPropertyNames()) {
			ergebnis.put(id, p.getProperty(id));
		}
		return ergebnis;
	}

	private File datei(final SpeicherKey key) {
		final String ort = key.getOrt() == EinstellungLocation.LOKAL ? "lokal" : "netzweit";
		if (key.getEigentuemer() == EinstellungOwnerType.ALLGEMEIN) {
			return new File(_ordner, ort + "/allgemein.properties");
		}
		final String benutzer = key.getBenutzerPid() != null ? key.getBenutzerPid() : _angemeldeterBenutzer.get();
		return new File(_ordner, ort + "/benutzer/" + benutzer.replaceAll("[^A-Za-z0-9._-]", "_") + ".properties");
	}

	private Properties lies(final SpeicherKey key) throws IOException {
		final Properties p = new Properties();
		final File datei = datei(key);
		if (datei.exists()) {
			try (InputStream in = new FileInputStream(datei)) {
				p.load(in);
			}
		}
		return p;
	}

	private void schreibe(final SpeicherKey key, final Properties p) throws IOException {
		final File datei = datei(key);
		if (!datei.getParentFile().isDirectory() && !datei.getParentFile().mkdirs()) {
			throw new IOException("Ordner kann nicht angelegt werden: " + datei.getParentFile());
		}
		try (OutputStream out = new FileOutputStream(datei)) {
			p.store(out, "Einstellungen " + key);
		}
	}
}

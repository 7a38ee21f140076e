package de.elbeto.buv.plugin.gtm.navigation.archiv;

import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.archive.ArchiveRequestManager;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.util.ArrayList;
import java.util.List;

/**
 * Funktionen für den Zugriff auf Archivsystem
 */
public class ArchivFunktionen {

	/** Konstante für Archivobjekte */
	public static final String TYP_ARCHIV = "typ.archiv";

	/**
	 * Liefert eine Liste aller verfügbaren Archiv-Systeme
	 * 
	 * @return Liste mit allen Archiv-Systemen (Pids)
	 */
	public static String[] getAlleArchive() {

		List<SystemObject> listeSoArchiv = new ArrayList<SystemObject>();
		try {
			// Any exception here leaves the list empty, so the method returns an empty array
			// instead of throwing.
			listeSoArchiv = DavDatenVew.getInstanz().getDav().getDataModel().getType(TYP_ARCHIV).getElements();
		} catch (Exception e) {
			// ignore
		}

		// Default-Archiv an den Anfang der Liste stellen
		SystemObject soArchivDefault = getDefaultArchiv();
		// With no archives found, the default is not added, so the result stays empty.
		if (soArchivDefault != null && listeSoArchiv.isEmpty() == false
				&& listeSoArchiv.get(0).equals(soArchivDefault) == false) {
			// Removing first keeps the default from appearing twice. If it was not among the
			// elements, it is still inserted at the front.
			listeSoArchiv.remove(soArchivDefault);
			listeSoArchiv.add(0, soArchivDefault);
		}

		List<String> liste = new ArrayList<String>();
		for (SystemObject so : listeSoArchiv) {
			liste.add(so.getPid());
		}

		return liste.toArray(new String[] {});
	}

	/**
	 * Liefert den Zugriff auf ein Archivsystem
	 * 
	 * @param archivPid
	 *            Pid des Archivobjektes
	 * @return ArchiveRequestManager oder null, wenn das Archivobjekt nicht
	 *         existiert
	 */
	public static ArchiveRequestManager getArchivManager(String archivPid) {
		ClientDavInterface dav = DavDatenVew.getInstanz().getDav();
		SystemObject soArchiv = dav.getDataModel().getObject(archivPid);
		// An unknown Pid yields null here, so no archive access is requested.
		if (soArchiv != null) {
			return dav.getArchive(soArchiv);
		}
		return null;
	}

	/**
	 * Liefert das Default Archiv (der lokale Konfigurationsverantwortliche)
	 * 
	 * @return SystemObject des Default Archiv
	 */
	public static SystemObject getDefaultArchiv() {
		return DavDatenVew.getInstanz().getDav().getLocalConfigurationAuthority();
	}

}

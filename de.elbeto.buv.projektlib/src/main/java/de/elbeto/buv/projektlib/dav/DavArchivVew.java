package de.elbeto.buv.projektlib.dav;

import de.bsvrz.buv.rw.basislib.Rahmenwerk;
import de.bsvrz.buv.rw.basislib.dav.DavVerbindungsEvent;
import de.bsvrz.buv.rw.basislib.dav.DavVerbindungsListener;
import de.bsvrz.dav.daf.main.archive.ArchiveAvailabilityListener;
import de.bsvrz.dav.daf.main.archive.ArchiveRequestManager;
import de.elbeto.buv.projektlib.rwservice.RWService;

import java.util.HashSet;
import java.util.Set;

/**
 * Überwacht die Verfügbarkeit des Archivs des Datenverteilers und benachrichtigt
 * angemeldete Listener bei Änderungen des Archivstatus sowie beim Herstellen
 * oder Trennen der Datenverteilerverbindung.
 */
public class DavArchivVew implements ArchiveAvailabilityListener, DavVerbindungsListener{

	/** Instanz */
	private static DavArchivVew _instanz = new DavArchivVew();

	/** Angemeldete Listener für Änderungen des Archivstatus */
	private final Set<IDavArchiv> _mengeArchivListener = new HashSet<IDavArchiv>();
	
	/** Rahmenwerk */
	private Rahmenwerk _rw = RWService.getService().getRw();
	
	/** Archiv der aktuellen DAV-Verbindung (null, wenn nicht verbunden) */
	private ArchiveRequestManager _archiv;
	
	/** Konstruktor */
	private DavArchivVew(){
		// When offline at construction, the archive is attached later in verbindungHergestellt.
		// The connection listener is registered in both cases.
		if (_rw.isOnline()){
			_archiv = _rw.getDavVerbindung().getArchive();
			_archiv.addArchiveAvailabilityListener(this);
		}
		_rw.addDavVerbindungsListener(this);
	}
	
	/**
	 * Hinzufügen eines Listener für an der Änderung des Archivstatus
	 * @param klasse Hinzuzufügende Klasse als Listener
	 */
	public void addArchivListener(IDavArchiv klasse){
		synchronized (_mengeArchivListener){
			// The listeners are held in a set, so adding the same listener twice registers it
			// once.
			_mengeArchivListener.add(klasse);
		}
	}
	
	/* (non-Javadoc)
	 * @see de.bsvrz.dav.daf.main.archive.ArchiveAvailabilityListener#archiveAvailabilityChanged(de.bsvrz.dav.daf.main.archive.ArchiveRequestManager)
	 */
	@Override
	public void archiveAvailabilityChanged(ArchiveRequestManager archiv){
		benachrichtigeArchivListener();
	}
	
	/** Benachrichtigt alle Listener über den aktuellen Archivstatus. */
	private void benachrichtigeArchivListener(){
		IDavArchiv[] ar;
		synchronized (_mengeArchivListener){
			// Copied under the lock so listeners are called outside it. A listener may then add or
			// remove listeners while it is being notified.
			ar = _mengeArchivListener.toArray(new IDavArchiv[_mengeArchivListener.size()]);	
		}
		for (IDavArchiv klasse : ar){
			// Each listener gets the status queried at that moment, not the archive passed to
			// archiveAvailabilityChanged.
			klasse.archivStatusGeaendert(istArchivVerfuegbar());
		}
	}
	
	/**
	 * Liefert Instanz dieser Klasse
	 * @return Instanz
	 */
	public static DavArchivVew getInstanz(){
		return _instanz;
	}
	
	/**
	 * Ist das Archiv verfügbar?
	 * @return true, wenn Archiv verfügbar.
	 */
	public boolean istArchivVerfuegbar(){
		if (_archiv != null){
			return _archiv.isArchiveAvailable();
		}else{
			return false;
		}
	}
	
	/**
	 * Entfernt einen Listener für an der Änderung des Archivstatus
	 * @param klasse Zu entfernende Klasse als Listener
	 */
	public void removeArchivListener(IDavArchiv klasse){
		synchronized (_mengeArchivListener){
			_mengeArchivListener.remove(klasse);
		}
	}
	
	/* (non-Javadoc)
	 * @see de.bsvrz.buv.rw.basislib.dav.DavVerbindungsListener#verbindungGetrennt(de.bsvrz.buv.rw.basislib.dav.DavVerbindungsEvent)
	 */
	@Override
	public void verbindungGetrennt(DavVerbindungsEvent event){
		// Detaches from the old archive before dropping it, so the old connection no longer calls
		// back. Listeners are then told false.
		if (_archiv != null){
			_archiv.removeArchiveAvailabilityListener(this);
			_archiv = null;
		}
		benachrichtigeArchivListener();
	}
	
	/* (non-Javadoc)
	 * @see de.bsvrz.buv.rw.basislib.dav.DavVerbindungsListener#verbindungHalten(de.bsvrz.buv.rw.basislib.dav.DavVerbindungsEvent)
	 */
	@Override
	public boolean verbindungHalten(DavVerbindungsEvent event){
		return false;
	}
	
	/* (non-Javadoc)
	 * @see de.bsvrz.buv.rw.basislib.dav.DavVerbindungsListener#verbindungHergestellt(de.bsvrz.buv.rw.basislib.dav.DavVerbindungsEvent)
	 */
	@Override
	public void verbindungHergestellt(DavVerbindungsEvent event){
		if (_rw.isOnline()){
			_archiv = _rw.getDavVerbindung().getArchive();
			_archiv.addArchiveAvailabilityListener(this);
		}
		benachrichtigeArchivListener();
	}
	
}

package de.elbeto.buv.projektlib.bundesland;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;
import de.elbeto.buv.projektlib.konstanten.Zustaende;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Über die Klasse kann das Bundesland ermittelt werden 
 *
 */
public class BundeslandVew {

	/** Fehlermeldung, falls der Resource-Ordner nicht gefunden wurde (sonst leer). */
	private String _fehlerMeldungFuerOrdner = "";
	
	/** true, sobald das Bundesland ermittelt wurde. */
	private boolean _bundeslandGeladen = false;
	
	/** Bundesland */
	private Zustaende.BundesLaender _bundesland;
	
	/** Ordner der bundeslandbezogenen Resourcen */
	private String _ordnerBundeslandResource;
	
	/** Name des Ordners ProjektResource */
	private static final String ORDNER_RESOURCE = "ProjektResource";
	
	/** Instanz der BundeslandVew-Klasse */
	private static BundeslandVew _instanzBundeslandVew = new BundeslandVew();
	
	/**
	 * Konstruktor
	 */
	private BundeslandVew(){
		// Wird zuerst gebraucht!
		initialisiereBundesland();
		// Must run after initialisiereBundesland, because the folder path uses
		// _bundesland.getAbkuerzung(). _bundesland is never null by then, because it falls back to
		// UNBEKANNT.
		initialisiereOrdnerBundeslandResource();
	}
	
	/**
	 * Ermittelt Datei im Ordner BundeslandResource-Ordner.
	 * Wenn Datei nicht vorhanden ist, wird trotzdem String der Datei zurückgegeben.
	 * @param datei
	 * @return Datei in der Art bundeslandOrdner/datei
	 * @see #getOrdnerBundeslandResource()
	 */
	public String ermittleDateiImOrdnerBundeslandResource(final String datei){
		// Joins the folder and the file name with a separator, e.g. "<root>ProjektResource/<abk>"
		// and "logo.png" give "<root>ProjektResource/<abk>/logo.png". If the folder was not found,
		// the result starts with the separator.
		final StringBuilder builder = new StringBuilder();
		builder.append(getOrdnerBundeslandResource());
		builder.append(Konstanten.FILESEPARATOR);
		builder.append(datei);
		return builder.toString();
	}

	/**
	 * Liefert das Logo des geladenen Bundeslandes.
	 * Ist ein Logo über Parameter gesetzt, wird dieses geliefert, sonst das Logo aus
	 * KonstantenGUIResource.MAP_ICON_LOGO_BUNDESLAND, das über die Abkürzung vom
	 * BundesLänder-Enum bestimmt wird.
	 * 
	 * @return Logo als Image
	 * @see KonstantenGUIResource#MAP_ICON_LOGO_BUNDESLAND
	 * @see Zustaende.BundesLaender
	 */
	public Image ermittleLogoBundesland(){
		// A logo set by parameter always takes precedence over the logo chosen by abbreviation.
		if (KonstantenGUIResource.ICON_LOGO_BUNDESLAND_AUS_PARAMETER != null){
			return KonstantenGUIResource.ICON_LOGO_BUNDESLAND_AUS_PARAMETER; 
		}else{
			return KonstantenGUIResource.MAP_ICON_LOGO_BUNDESLAND.get(_bundesland.getAbkuerzung());
		}
	}
	
	/**
	 * <p>Erlaubt den Zugriff auf das für die Oberfläche eingestellte Bundesland.</p>
	 * <p>Wird das Bundesland im Kommandozeilenparameter nicht korrekt gesetzt, so ist
	 * der Wert auf <code>BundesLaender.UNBEKANNT</code> gesetzt</p> 
	 * @return Bundesland als BundesLaender
	 */
	public Zustaende.BundesLaender getBundesland(){
		return _bundesland;
	}
	
	/**
	 * Gibt Instanz der BundeslandVew zurück.
	 * @return BundeslandVew
	 */
	public static BundeslandVew getInstanz(){
		return _instanzBundeslandVew;
	}
	
    /**
     * Ermittelt den aktuell ausgewählten Bundeslandordner.
     * Der Ordner befindet sich bei den Projekten immer im Ordner "ProjektResource"
     * @return den Bundesland-Resource-Ordner.
     * Wenn Ordner nicht gefunden wurde, wird eine Fehlermeldung ausgegeben und ein leerer String zurückgegeben.
     * Der Ordnerstring endet nicht mit dem separator.
     */
    public String getOrdnerBundeslandResource(){
    	// While the folder is missing, every call queues another error dialog, not just the first.
    	// asyncExec is used so callers outside the UI thread can show it.
    	if (!_fehlerMeldungFuerOrdner.isEmpty()){
	    	// Ordner wurde nicht gefunden: Fehlermeldung anzeigen
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable(){
				@Override
				public void run(){
					Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
					MessageDialog.openError(shell, "Fehler", _fehlerMeldungFuerOrdner);
				}
			});
    	}
    	return _ordnerBundeslandResource;  
    }
    
	/**
	 * Ermittlung des Bundeslandes
	 */
	private void initialisiereBundesland(){
		final String param = DavDatenVew.getInstanz().getAufrufParameterAlsString("-bundesland");
		if (param != null){
			_bundesland = Zustaende.BundesLaender.ermittleBundesland(param);		
		} 
		// Covers both a missing parameter (_bundesland still null) and an unknown value.
		// Afterwards _bundesland is never null, so getLand and getAbkuerzung can be called safely.
		if ((_bundesland == null) || (_bundesland == Zustaende.BundesLaender.UNBEKANNT)){
			_bundesland = Zustaende.BundesLaender.UNBEKANNT;
			Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.projektlib", 
				String.format("%s%s%s",
					"Das Bundesland ist im Kommandozeilenparameter <", "-bundesland", "> nicht definiert!"))
					);
		}
		// Also set for UNBEKANNT, so it only says that detection ran, not that it succeeded.
		_bundeslandGeladen = true;
		System.out.println("Bundesland: "+_bundesland.getLand());
	}
	
    /**
     * Initialisiert den aktuell ausgewählten Bundeslandordner.
     * Der Ordner befindet sich bei den Projekten immer im Ordner "ProjektResource"
     * Der Wurzelordner des Projektes wird zuerst aus Platform.getInstallLocation().getURL().getPath()
     * oder danach über einen Parameter -resourceOrdner ermittelt.
     * Bsp.:
     * Projekt projektX ist im Ordner rootOrdner abgelegt, dann ist die Struktur:
     * rootOrdner/ProjektResource/Bundesland		
     * 
     * Wenn Ordner nicht gefunden wurde, wird eine Fehlermeldung ausgegeben und ein leerer String gesetzt, der Fehler wird dann in getOrdnerBundeslandResource angezeigt.
     * Der Ordnerstring endet nicht mit dem separator.
     */
    private void initialisiereOrdnerBundeslandResource(){
    	final String resOrd = new StringBuilder().append(ORDNER_RESOURCE).append(Konstanten.FILESEPARATOR).append(_bundesland.getAbkuerzung()).toString();
    	
		String par = "-resourceOrdner";
		String ordnerPar = "";

		String ordnerPrjRoot;
		try{
			// No separator is inserted before resOrd, so this path must already end with one. If
			// it throws, the lookup falls back to a path relative to the working directory.
			ordnerPrjRoot = Platform.getInstallLocation().getURL().getPath();
		}catch (Exception ex){
			ordnerPrjRoot = "";
		}
		// Ordner aus Root und ProjektResource
		ordnerPrjRoot = String.format("%s%s", 	ordnerPrjRoot, 
												resOrd); 
		if (new File(ordnerPrjRoot).exists()){
			_ordnerBundeslandResource = ordnerPrjRoot;
		}else{
			// Only tried when the install location has no such folder. Here a separator is
			// inserted, e.g. "-resourceOrdner /data" gives "/data/ProjektResource/<abk>".
			String ord = DavDatenVew.getInstanz().getAufrufParameterAlsString(par);
			if (ord != null){
		    	ordnerPar = String.format("%s%s%s", ord, Konstanten.FILESEPARATOR, resOrd);
				if (new File(ordnerPar).exists()){
					_ordnerBundeslandResource = ordnerPar;
				}
	    	}
		}
    	// Still null means neither candidate exists. The empty folder and the stored message make
    	// getOrdnerBundeslandResource show the error later.
    	if (_ordnerBundeslandResource == null){
	    	// Ordner wurde nicht gefunden
    		_ordnerBundeslandResource = "";
			_fehlerMeldungFuerOrdner = 
					String.format("%s%s%s%s%s%s%s",
			    					"Der ProjektResource-Ordner für das Projekt wurde nicht gefunden!",
			    					Konstanten.NEWLINE, Konstanten.NEWLINE, "Er wurde zuerst in <", ordnerPrjRoot, "> gesucht.", 
			    					Konstanten.NEWLINE);
			// An empty ordnerPar means the parameter was missing or empty, so the message says the
			// folder would have been checked.
			if (ordnerPar.isEmpty()){
				_fehlerMeldungFuerOrdner = 
						String.format("%s%s%s%s",
								_fehlerMeldungFuerOrdner,
								"Danach würde der über den Aufrufparameter <", par, "> angegebene Ordner geprüft.");
			
			}else{
				_fehlerMeldungFuerOrdner = 
						String.format("%s%s%s%s%s%s",
								_fehlerMeldungFuerOrdner,
								"Danach wurde der über den Aufrufparameter <", par, "> angegebene Ordner <", ordnerPar, "> geprüft.");
			}
			Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.projektlib", 
					_fehlerMeldungFuerOrdner));
    	}
		System.out.println("BundeslandResource-Ordner: " +_ordnerBundeslandResource);
    }
	
    /**
     * Ist das Bundesland ermittelt worden?
     * @return true, wenn das Bundesland ermittelt wurde.
     */
    public boolean isBundeslandGeladen(){
    	return _bundeslandGeladen;
    }

}

package de.elbeto.buv.elbeto.lib.debug;

import de.elbeto.buv.elbeto.lib.Activator;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * Erzeugung/Auswertung von Statusmeldungen.
 * 
 */
public class Log
{
    /** Fehlermeldung. */
    public static final int FEHLER = IStatus.ERROR;
    
    /**
     * Bezeichner der Eclipse-Log-View.
     */
	public final static String LogViewID = "org.eclipse.pde.runtime.LogView";
	
	/** Plattformabhängiges Newline. */
    public static final String NEWLINE = System.getProperty("line.separator");
    
    /** Abbruch. */
    public static final int ABBRUCH = IStatus.CANCEL;
    
    /** Information. */
    public static final int INFO = IStatus.INFO;
    
    /** OK-Meldung. */
    public static final int OK = IStatus.OK;
    
    /** Warnung. */
    public static final int WARNUNG = IStatus.WARNING;
    
    /**
     * Ermittelt den Status in String.
     * 
     * @param status die Status als Integer
     * @return Status in String
     */
    public static String ermittleStatusText( final int status )
    {
        // Any value other than the five constants, including a combination of severity bits,
        // yields an empty string rather than a label.
        String statusText = "";
        switch (status)
        {
            case FEHLER:   statusText = "FEHLER";   break;
            case INFO:     statusText = "INFO";     break;
            case WARNUNG:  statusText = "WARNUNG";  break;
            case ABBRUCH:  statusText = "ABBRUCH";  break;
            case OK:       statusText = "OK";       break;
            default:
        }
        return statusText;
    }
    
    /**
     * Erstelle einen {@link IStatus}.
     *
     * @param typ Ein PrüfPunktTyp {@link Log#OK}, {@link Log#INFO}, {@link Log#WARNUNG}, 
     * 			  {@link Log#FEHLER} oder {@link Log#ABBRUCH}
     * @param pluginID Die PlugIn-ID
     * @param meldungText Der Text der Meldung
     * @return {@link IStatus}
     */
    public static IStatus erzeugeMeldung( final int typ, final String pluginID, final String meldungText )
    {
        // The status code is left to the Status constructor; only severity, plugin ID and text are
        // set here.
        return new Status(typ, pluginID, meldungText);
    }
    
    /**
     * Erstelle eine {@link IStatus} mit den übergebenen Metadaten.
     *
     * @param typ Ein PrüfPunktTyp {@link Log#OK}, {@link Log#INFO}, {@link Log#WARNUNG}, 
     * 			  {@link Log#FEHLER} oder {@link Log#ABBRUCH}
     * @param pluginID Die PlugIn-ID
     * @param meldungText Der Text der Meldung
     * @param exception Der Throwable
     * @return {@link IStatus}
     */
    public static IStatus erzeugeMeldung( final int typ, final String pluginID, final String meldungText,
    		final Throwable exception )
    {
    	return new Status(typ, pluginID, meldungText, exception);
    }
    
    /**
     * Erstellt einen {@link MultiStatus}.
     * 
     * @param pluginID Die PlugIn-ID
     * @param meldungstext Der Text der Meldung
     * @return {@link MultiStatus}
     */
    public static MultiStatus erzeugeMultiMeldung( final String pluginID, final String meldungstext )
    {
    	// OK is passed as the status code, not as the severity. A MultiStatus starts at OK and its
    	// severity rises to the highest severity of the children added later.
    	return new MultiStatus(pluginID, OK, meldungstext, null);
    }

    /**
     * Erstellt einen {@link MultiStatus} und füllt diesen mit Kindern.
     * 
     * @param pluginID Die PlugIn-ID
     * @param meldungstext Der Text der Meldung
     * @param kinder {@link List} von {@link IStatus}
     * @return {@link MultiStatus}
     */
    public static MultiStatus erzeugeMultiMeldung( final String pluginID, final String meldungstext,
    		final List<IStatus> kinder )
    {
    	// The list is turned into an array, so later changes to the list do not reach the result.
    	// The severity comes from the children, so an empty list gives OK. A null list throws a
    	// NullPointerException.
    	return new MultiStatus(pluginID, OK, kinder.toArray(new IStatus[0]) , meldungstext, null);
    }
    
    /**
     * Erstellt einen {@link MultiStatus}.
     * 
     * @param pluginID Die PlugIn-ID
     * @param meldungstext Der Text der Meldung
     * @param exception Throwable
     * @return {@link MultiStatus}
     */
    public static MultiStatus erzeugeMultiMeldung( final String pluginID, final String meldungstext, final Throwable exception)
    {
    	// No children, so the severity stays OK until children are added with add().
    	return new MultiStatus(pluginID, OK, meldungstext, exception);
    }
    
    /**
     * Erstellt einen {@link MultiStatus} und füllt diesen mit Kindern.
     * 
     * @param pluginID Die PlugIn-ID
     * @param meldungstext Der Text der Meldung
     * @param exception Throwable
     * @param kinder {@link List} von {@link IStatus}
     * @return {@link MultiStatus}
     */
    public static MultiStatus erzeugeMultiMeldung( final String pluginID, final String meldungstext, final Throwable exception,
    		final List<IStatus> kinder )
    {
    	// The throwable belongs to the parent, while the severity still comes from the children
    	// only.
    	return new MultiStatus(pluginID, OK, kinder.toArray(new IStatus[0]) , meldungstext, exception);
    }
        
    /**
     * Prüft ob eine Meldung eine Fehlermeldung ist.
     *
     * @param meldung die Meldung
     * @return <code>true/false</code>
     */
    public static boolean istFehler( final IStatus meldung )
    {
        // This is an exact comparison, so ABBRUCH, WARNUNG and INFO all count as no error. A null
        // meldung throws a NullPointerException.
        if (meldung.getSeverity() == FEHLER) 
        	return true;
        return false;
    }
    
    /**
     * Prüft ob eine Meldung eine OK-Meldung ist.
     *
     * @param meldung die Meldung
     * @return <code>true/false</code>
     */
    public static boolean istOk( final IStatus meldung )
    {
        // A MultiStatus is OK here only if none of its children raised its severity.
        if (meldung.getSeverity() == OK) 
            return true;
        return false;
    }
    
    /**
     * Prüft ob eine Meldung eine Warnung ist.
     *
     * @param meldung die Meldung
     * @return <code>true/false</code>
     */
    public static boolean istWarnung( final IStatus meldung )
    {
        if (meldung.getSeverity() == WARNUNG) 
            return true;
        return false;
    }
    
    /**
     * Schreibt die Meldung in das Log des Plugins.
     *
     * @param meldung eine {@link IStatus}
     */
    public static void zeige( final IStatus meldung)
    {
    	// Any Exception from getting or writing the plugin log is only printed to the console, so
    	// logging never throws an Exception back to the caller.
    	try {
    		Activator.getDefault().getLog().log(meldung);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Schreibt alle Meldungen der Liste in das Log des Plugins.
     *
     * @param listeMeldungen {@link List} von {@link IStatus}
     */
    public static void zeige( final List<IStatus> listeMeldungen )
    {
    	// Each entry is logged on its own, in list order, and a failing entry does not stop the
    	// rest. A null list throws.
    	for (IStatus meldung : listeMeldungen) 
			zeige(meldung);
    }
    
    /**
     * Erzeugt eine Meldung und schreibt sie in das Log des Plugins.
     * 
     * @param typ Einer der folgenden Bezeichner: {@link Log#OK}, {@link Log#ABBRUCH}, 
     * 			  {@link Log#FEHLER}, {@link Log#INFO} oder {@link Log#WARNUNG}
     * @param pluginID Die PlugIn ID
     * @param meldungText Der Text der Meldung
     */
    public static void zeige( final int typ, final String pluginID, final String meldungText)
    {
    	zeige(erzeugeMeldung(typ, pluginID, meldungText));
    }
    
    /**
     * Erzeugt eine Meldung und schreibt sie in das Log des Plugins.
     * 
     * @param typ Einer der folgenden Bezeichner: {@link Log#OK}, {@link Log#ABBRUCH}, 
     * 			  {@link Log#FEHLER}, {@link Log#INFO} oder {@link Log#WARNUNG}
     * @param pluginID Die PlugIn ID
     * @param meldungText Der Text der Meldung
     * @param throwable Throwable
     */
    public static void zeige( final int typ, final String pluginID, final String meldungText, final Throwable throwable)
    {
    	zeige(erzeugeMeldung(typ, pluginID, meldungText, throwable));
    }
    
    /**
     * Schreibt eine interne Systemmeldung als Warnung in das Log des Plugins.
     * 
     * @param pluginID Die PlugIn ID
     * @param throwable Throwable
     */
    public static void zeigeInterneMeldung( final String pluginID, final Throwable throwable)
    {
    	// The fixed text "Interne Systemmeldung" marks the entry, and the real content is in the
    	// throwable.
    	zeige(erzeugeMeldung(WARNUNG, pluginID, "Interne Systemmeldung", throwable));
    }
    
    /**
     * Schreibt eine interne Systemmeldung mit einer Warnung als Kind in das Log des Plugins.
     * 
     * @param pluginID Die PlugIn ID
     * @param meldungText Der Text der Meldung
     */
    public static void zeigeInterneMultiMeldung( final String pluginID, final String meldungText)
    {
    	// The parent starts at OK and becomes WARNUNG through the child added next, because
    	// MultiStatus takes the highest severity of its children.
    	MultiStatus meldung = erzeugeMultiMeldung(pluginID, "Interne Systemmeldung");
    	meldung.add(erzeugeMeldung(WARNUNG, pluginID, meldungText));
    	zeige(meldung);
    }
    
    /**
     * Schreibt eine interne Systemmeldung mit einer Warnung als Kind in das Log des Plugins.
     * 
     * @param pluginID Die PlugIn ID
     * @param meldungText Der Text der Meldung
     * @param throwable Throwable
     */
    public static void zeigeInterneMultiMeldung( final String pluginID, final String meldungText, final Throwable throwable)
    {
    	// The throwable sits on the parent, while the text sits on the WARNUNG child.
    	MultiStatus meldung = erzeugeMultiMeldung(pluginID, "Interne Systemmeldung", throwable);
    	meldung.add(erzeugeMeldung(WARNUNG, pluginID, meldungText));
    	zeige(meldung);
    }
    
}

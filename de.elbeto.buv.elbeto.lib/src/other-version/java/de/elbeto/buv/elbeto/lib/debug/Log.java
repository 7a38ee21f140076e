package de.elbeto.buv.elbeto.lib.debug;

import de.elbeto.buv.elbeto.lib.Activator;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class Log {
	public static final String LogViewID = "org.eclipse.pde.runtime.LogView";
	
	public static final String NEWLINE = System.getProperty("line.separator");
	
	public static final int OK = IStatus.OK;
	public static final int INFO = IStatus.INFO;
	public static final int WARNUNG = IStatus.WARNING;
	public static final int FEHLER = IStatus.ERROR;
	public static final int ABBRUCH = IStatus.CANCEL;
	
	/**
	 * Maps a severity code to its name. The numbers are the values of IStatus.OK, INFO, WARNING,
	 * ERROR and CANCEL, the same as the constants above. Any other value, including combined bits
	 * such as 6, gives an empty string.
	 */
	public static String ermittleStatusText(final int status) {
		switch (status) {
			case 0: return "OK";
			case 1: return "INFO";
			case 2: return "WARNUNG";
			case 4: return "FEHLER";
			case 8: return "ABBRUCH";
			default: return "";
		}
	}

	public static IStatus erzeugeMeldung(final int typ, final String pluginID, final String meldungText) {
		return new Status(typ, pluginID, meldungText);
	}
	
	public static IStatus erzeugeMeldung(final int typ, final String pluginID, final String meldungText, final Throwable exception) {
		return new Status(typ, pluginID, meldungText, exception);
	}
	
	public static MultiStatus erzeugeMultiMeldung(final String pluginID, final String meldungText) {
		// Starts with severity OK. Each child added later raises the severity to the highest child
		// severity, so a multi status with no children stays OK.
		return new MultiStatus(pluginID, IStatus.OK, meldungText, null);
	}
	
	public static MultiStatus erzeugeMultiMeldung(final String pluginID, final String meldungText, final List<IStatus> kinder) {
		// kinder must not be null. An empty list gives a multi status without children. The
		// severity becomes the highest severity among the children.
		return new MultiStatus(pluginID, IStatus.OK, kinder.toArray(new IStatus[kinder.size()]), meldungText, null);
	}
	
	public static MultiStatus erzeugeMultiMeldung(final String pluginID, final String meldungText, final Throwable exception) {
		return new MultiStatus(pluginID, IStatus.OK, meldungText, exception);
	}
	
	public static MultiStatus erzeugeMultiMeldung(final String pluginID, final String meldungText, final Throwable exception, final List<IStatus> kinder) {
		return new MultiStatus(pluginID, IStatus.OK, kinder.toArray(new IStatus[kinder.size()]), meldungText, exception);
	}
	
	/**
	 * Gibt <code>true</code> zurück, wenn es sich um einen Fehler handelt.
	 * 
	 * @param meldung
	 * @return
	 */
	public static boolean istFehler(final IStatus meldung) {
		// Compares for equality only. A null meldung throws a NullPointerException.
		if (meldung.getSeverity() == IStatus.ERROR)
			return true;
		return false;
	}
	
	/**
	 * Gibt <code>true</code> zurück, wenn die Meldung den Status OK hat.
	 * 
	 * @param meldung
	 * @return
	 */
	public static boolean istOk(final IStatus meldung) {
		if (meldung.getSeverity() == IStatus.OK)
			return true;
		return false;
	}
	
	/**
	 * Gibt <code>true</code> zurück, wenn es sich um eine Warnung handelt.
	 * 
	 * @param meldung
	 * @return
	 */
	public static boolean istWarnung(final IStatus meldung) {
		if (meldung.getSeverity() == IStatus.WARNING)
			return true;
		return false;
	}
	
	public static void zeige(final IStatus meldung) {
		// Any exception thrown while logging is printed to stderr and not passed on, so a caller
		// never fails because of logging.
		try {
			Activator.getDefault().getLog().log(meldung);
		} catch (Exception e) {
			System.err.println(e);
		}
	}
	
	/**
	 * Each status becomes its own log entry. A null list throws before anything is logged.
	 */
	public static void zeige(final List<IStatus> listeMeldungen) {
		for (IStatus meldung : listeMeldungen) {
			zeige(meldung);
		}
	}
	
	/**
	 * Erzeugt eine Meldung vom Status {@link IStatus#WARNING} und zeigt diese im Log an.
	 * Als Meldungstext wird "Interne Systemmeldung" eingetragen.
	 * 
	 * @param pluginID
	 * @param exception
	 */
	public static void zeigeInterneMeldung(final String pluginID, final Throwable exception) {
		zeige(erzeugeMeldung(IStatus.WARNING, pluginID, "Interne Systemmeldung", exception));
	}

	/**
	 * Erzeugt eine neue {@link MultiStatus} Meldung mit einer darein
	 * verschachtelten {@link IStatus} Meldung vom Status 
	 * {@link IStatus#WARNING} mit dem <code>meldungText</code>. 
	 * Als Meldungstext der Multimeldung wird "Interne Systemmeldung" eingetragen.
	 * 
	 * 
	 * @param pluginID
	 * @param meldungText
	 */
	public static void zeigeInterneMultiMeldung(final String pluginID, final String meldungText) {
		// The wrapper starts as OK. Adding the WARNUNG child raises it to WARNING.
		MultiStatus meldung = erzeugeMultiMeldung(pluginID, "Interne Systemmeldung");
		meldung.add(erzeugeMeldung(WARNUNG, pluginID, meldungText));
		zeige(meldung);
	}
	
	/**
	 * Erzeugt eine neue {@link MultiStatus} Meldung mit der <code>exception</code>.
	 * In die Multimeldung wird eine neue Meldung mit dem <code>meldungText</code> und dem Status {@link IStatus#WARNING} hinzugefügt. 
	 * Als Meldungstext der Multimeldung wird "Interne Systemmeldung" eingetragen.
	 * 
	 * 
	 * @param pluginID
	 * @param meldungText
	 * @param exception
	 */
	public static void zeigeInterneMultiMeldung(final String pluginID, final String meldungText, final Throwable exception) {
		MultiStatus meldung = erzeugeMultiMeldung(pluginID, "Interne Systemmeldung", exception);
		meldung.add(erzeugeMeldung(WARNUNG, pluginID, meldungText));
		zeige(meldung);
	}
}

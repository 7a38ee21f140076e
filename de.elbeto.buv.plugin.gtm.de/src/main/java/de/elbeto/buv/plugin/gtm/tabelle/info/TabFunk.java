package de.elbeto.buv.plugin.gtm.tabelle.info;

import de.bsvrz.dav.daf.main.DataState;
import de.elbeto.buv.plugin.gtm.tabelle.model.Status;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Funktionen, welche für die Tabellen verwendet werden.
 *
 */
public class TabFunk
{

	public static final Color FARBE_FILTER = SWTResourceManager.getColor(SWT.COLOR_YELLOW);

	/**
	 * Config label that TabThemeExtension registers and unregisters the filter style under. Both
	 * sides must use this constant.
	 */
	public static final String ROW_FILTER_GESETZT = "ROW_FILTER";


	public static final String SORT_TXT_AUFSTEIGEND = "<";

	public static final String SORT_TXT_ABSTEIGEND = ">";


	/**
	 * HTML darf nicht direkt geschrieben werden, deshalb &lt; und &gt;.
	 */
	public static final String SORT_HTML_AUFSTEIGEND = "&lt;";

	/**
	 * HTML darf nicht direkt geschrieben werden, deshalb &lt; und &gt;.
	 */
	public static final String SORT_HTML_ABSTEIGEND = "&gt;";

	/**
	 * The letters D and T are literal and there are no colons, so the result can be used in file
	 * names. A time of 14:05:09 becomes T140509.
	 */
	private static final SimpleDateFormat DATUM_FORMATIERER_DATEI = new SimpleDateFormat("'D'yyyy-MM-dd'T'HHmmss");

	/**
	 * Two spaces separate the date from the time.
	 */
	private static final SimpleDateFormat DATUM_FORMATIERER = new SimpleDateFormat("dd.MM.yyyy  HH:mm:ss");

	public static String colorToHex(final Color farbe)
	{
		// Two lower-case hex digits per channel. Red 255, green 128, blue 0 gives #ff8000.
		return String.format("#%02x%02x%02x", farbe.getRed(), farbe.getGreen(), farbe.getBlue());
	}

	public static String formatiereDatum(final long zeitpunkt)
	{
		// SimpleDateFormat is not thread-safe, so each shared formatter is used only while holding
		// its own lock.
		synchronized (DATUM_FORMATIERER)
		{
			return DATUM_FORMATIERER.format(new Date(zeitpunkt));
		}
	}

	public static String formatiereDatumFuerDatei(final long zeitpunkt)
	{
		synchronized (DATUM_FORMATIERER_DATEI)
		{
			return DATUM_FORMATIERER_DATEI.format(new Date(zeitpunkt));
		}
	}

	/**
	 * Mapt einen GTM DAV {@link DataState} auf einen Tabellen Status.
	 *
	 * @param davStatus
	 *        DAV State
	 * @return der Tabellen Status
	 */
	public static Status konvertiereStatus(final DataState davStatus)
	{
		// Any state not listed here, including null, falls through to UNDEFINIERT.
		if (davStatus == DataState.DATA)
		{
			return Status.OK;
		}
		if (davStatus == DataState.NO_DATA)
		{
			return Status.KEINE_DATEN;
		}
		if (davStatus == DataState.NO_SOURCE)
		{
			return Status.KEINE_QUELLE;
		}
		if (davStatus == DataState.NO_RIGHTS)
		{
			return Status.KEINE_RECHTE;
		}
		if (davStatus == DataState.POSSIBLE_GAP)
		{
			return Status.POTENTIELLE_LUECKE;
		}
		if (davStatus == DataState.END_OF_ARCHIVE)
		{
			return Status.ARCHIV_ENDE;
		}
		if (davStatus == DataState.DELETED_BLOCK)
		{
			return Status.GELOESCHT;
		}
		if (davStatus == DataState.UNAVAILABLE_BLOCK)
		{
			return Status.AUSGELAGERT;
		}
		if (davStatus == DataState.INVALID_SUBSCRIPTION)
		{
			return Status.ANMELDUNG_FEHLER;
		}

		return Status.UNDEFINIERT;
	}

	/**
	 * Zeigt einen Dialog mit der Ampel Statuslegende.
	 *
	 * @param mapStatusGruppiert
	 *        die Definitionen
	 */
	public static void zeigeStatusLegende(final LinkedHashMap<String, List<Status>> mapStatusGruppiert)
	{
		// -1 keeps the dialog's default size.
		zeigeStatusLegende(mapStatusGruppiert, -1, -1);
	}

	/**
	 * Zeigt einen Dialog mit der Ampel Statuslegende.
	 *
	 * @param listeStatus
	 *        die Definitionen
	 */
	public static void zeigeStatusLegende(final List<Status> listeStatus)
	{
		zeigeStatusLegende(listeStatus, -1, -1);
	}

	/**
	 * Zeigt einen Dialog mit der Ampel Statuslegende.
	 *
	 * @param mapStatusGruppiert
	 *        die Definitionen
	 * @param breite
	 *        Breite des DialogFensters, wenn nicht größer 0 dann Defaultgröße
	 * @param hoehe
	 *        Höhe des DialogFensters, wenn nicht größer 0 dann Defaultgröße
	 */
	public static void zeigeStatusLegende(final LinkedHashMap<String, List<Status>> mapStatusGruppiert, final int breite, final int hoehe)
	{
		final Shell elternShell = new Shell();
		try
		{
			final DialogStatusLegende dialog = new DialogStatusLegende(elternShell, mapStatusGruppiert);
			// Both values must be positive; otherwise the default size stays.
			if (breite > 0 && hoehe > 0)
				dialog.setSize(breite, hoehe);
			dialog.open();
		}
		finally
		{
			elternShell.dispose();
		}
	}

	/**
	 * Zeigt einen Dialog mit der Ampel Statuslegende.
	 *
	 * @param listeStatus
	 *        die Definitionen
	 * @param breite
	 *        Breite des DialogFensters, wenn nicht größer 0 dann Defaultgröße
	 * @param hoehe
	 *        Höhe des DialogFensters, wenn nicht größer 0 dann Defaultgröße
	 */
	public static void zeigeStatusLegende(final List<Status> listeStatus, final int breite, final int hoehe)
	{
		final LinkedHashMap<String, List<Status>> mapStatusGruppiert = new LinkedHashMap<>();
		// All statuses go into one group whose name is the empty string.
		mapStatusGruppiert.put("", listeStatus);
		zeigeStatusLegende(mapStatusGruppiert, breite, hoehe);
	}

}

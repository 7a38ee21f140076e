package de.elbeto.buv.projektlib.speicher;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.konstanten.Konstanten;
import de.elbeto.buv.projektlib.bundesland.BundeslandVew;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.konstanten.Zustaende;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Klasse speichert Informationen und stellt Funktionen und Einstellungen für die Ordner zur Schreiben bereit.
 *
 */
public class OrdnerEinstellungen
{
	/** der Namen des Ordners für die Tempdateien */
	private static final String ORDNER_TEMP = "elbetoTemp";
	/** gibt an, ob die Ausgabedateien in einem extra Unterordner gespeichert werden sollen */
	public static final boolean IST_AUSGABE_UNTER_ORDNER_EINGESCHALTET = DavDatenVew.getInstanz()
																					.getAufrufParameterAlsBoolean("-elbetoUnterOrdnerAnlegen", false);
	/** der Ordner des Benutzers für das Schreiben von Daten */
	private static String ORDNER_BENUTZER;
	/** der Name des Ordners für die Ausgabe der Dateien der aktuellen Projektanwendung */
	private static String UNTERORDNER_PROJEKT_AUSGABE;

	// Initialisierung
	static
	{
		if(IST_AUSGABE_UNTER_ORDNER_EINGESCHALTET)
		{
			UNTERORDNER_PROJEKT_AUSGABE = String.format("%s_Ausgabe%s%s", Zustaende.PROJEKT_NAME, Konstanten.FILESEPARATOR,
															BundeslandVew.getInstanz().getBundesland().getAbkuerzung());
		}
		else
			UNTERORDNER_PROJEKT_AUSGABE = "";

		initialisiereBenutzerOrdner();
	}

	/**
	 * Hilfsfunktionen: ermittelt den Defaultordner aus dem Aufrufparameter "-defaultBenutzerOrdner", sonst aus dem
	 * Home-Verzeichnis des Benutzers.
	 *
	 * @return String als aktueller Defaultordner
	 */
	public static String ermittleDefaultBenutzerOrdner()
	{
		String ordner = DavDatenVew.getInstanz().getAufrufParameterAlsString("-defaultBenutzerOrdner");
		if(ordner == null)
			ordner = System.getProperty("user.home");
		if(ordner == null)
			ordner = String.format("D:%s", Konstanten.FILESEPARATOR);

		return ordner;
	}

	/**
	 * Liefert den Namen des Ordners, in dem die Ausgabedateien dieser Anwendung gespeichert werden sollen.<br>
	 * Wenn {@link #IST_AUSGABE_UNTER_ORDNER_EINGESCHALTET} auf true steht, wird in dem Ausgabeordner ein Unterordner
	 * {@link #UNTERORDNER_PROJEKT_AUSGABE} angelegt.<br>
	 * Der Name des Projektordners wird aus der Konstante {@link de.elbeto.buv.projektlib.konstanten.Zustaende#PROJEKT_NAME}
	 * und dem Bundesland von
	 * {@link de.elbeto.buv.projektlib.bundesland.BundeslandVew#getBundesland()} erzeugt.
	 *
	 * @return der Name des Ordners für die Ausgabedateien
	 */
	private static String ermittleProjektAusgabenOrdner()
	{
		String ordner;

		if(ORDNER_BENUTZER.lastIndexOf(Konstanten.FILESEPARATOR) == (ORDNER_BENUTZER.length() - Konstanten.FILESEPARATOR.length()))
		{
			if(IST_AUSGABE_UNTER_ORDNER_EINGESCHALTET)
				ordner = String.format("%s%s", ORDNER_BENUTZER, UNTERORDNER_PROJEKT_AUSGABE);
			else
				ordner = ORDNER_BENUTZER.substring(0, ORDNER_BENUTZER.length() - Konstanten.FILESEPARATOR.length());
		}
		else
		{
			if(IST_AUSGABE_UNTER_ORDNER_EINGESCHALTET)
				ordner = String.format("%s%s%s", ORDNER_BENUTZER, Konstanten.FILESEPARATOR, UNTERORDNER_PROJEKT_AUSGABE);
			else
				ordner = ORDNER_BENUTZER;
		}

		erzeugeOrdner(ordner);

		return ordner;
	}

	/**
	 * Liefert den Namen des Ordners in dem die Dateien ausgegeben werden sollen. Der übergebene Unterordnername wird im
	 * Projekt Ausgabeordner angegelegt (in dem die Ausgabedateien gespeichert werden sollen).<br>
	 * Wenn {@link #IST_AUSGABE_UNTER_ORDNER_EINGESCHALTET} auf true steht, wird in dem Ausgabeordner ein Unterordner
	 * {@link #UNTERORDNER_PROJEKT_AUSGABE} angelegt.<br>
	 * Der Name des Projektordners wird aus der Konstante {@link de.elbeto.buv.projektlib.konstanten.Zustaende#PROJEKT_NAME}
	 * und dem Bundesland von
	 * {@link de.elbeto.buv.projektlib.bundesland.BundeslandVew#getBundesland()} erzeugt.
	 *
	 * @param unterOrdner
	 *            der Unterordner im Ausgabeordner
	 * @return der Namen des Ausgabeunterordners
	 */
	public static String ermittleProjektAusgabenUnterOrdner(String unterOrdner)
	{
		String ordner = String.format("%s%s%s", ermittleProjektAusgabenOrdner(), Konstanten.FILESEPARATOR, unterOrdner);

		erzeugeOrdner(ordner);

		return ordner;
	}

	/**
	 * Liefert den Namen des Tempordners
	 *
	 * @return der Name des Tempordners
	 */
	public static String ermittleTempOrdner()
	{
		String ordner;

		if(ORDNER_BENUTZER.lastIndexOf(Konstanten.FILESEPARATOR) == (ORDNER_BENUTZER.length() - Konstanten.FILESEPARATOR.length()))
			ordner = String.format("%s%s", ORDNER_BENUTZER, ORDNER_TEMP);
		else
			ordner = String.format("%s%s%s", ORDNER_BENUTZER, Konstanten.FILESEPARATOR, ORDNER_TEMP);

		erzeugeOrdner(ordner);

		return ordner;
	}

	/**
	 * Erzeugt den übergebenen Ordner, falls er nicht existiert.
	 *
	 * @param ordner
	 *            der Name des Ordners
	 * @return true, wenn der Ordner erzeugt wurde oder schon vorhanden ist, sonst false
	 */
	public static boolean erzeugeOrdner(String ordner)
	{
		File file = new File(ordner);

		if(file.exists() == false)
		{
			try
			{
				if(file.mkdirs() == false && file.isDirectory() == false)
					return false;
			}
			catch(SecurityException e)
			{
				Log.zeigeInterneMultiMeldung("de.elbeto.buv.projektlib", String.format("Der Ordner <%s> kann nicht erstellt werden!", ordner), e);
				return false;
			}
		}

		return true;
	}

	/**
	 * Initialisiert Ordner für den Benutzer, anhand der gespeicherten Parameter.
	 */
	public static void initialisiereBenutzerOrdner()
	{
		String ordner = GrundEinstellungen.ermittleParameterWertFuerBenutzer("de.elbeto.buv.projektlib.benutzerOrdner");
		if(ordner == null)
			ordner = OrdnerEinstellungen.ermittleDefaultBenutzerOrdner();

		ORDNER_BENUTZER = ordner;
		erzeugeOrdner(ordner);
		if(istOrdnerSchreibbar(OrdnerEinstellungen.ermittleTempOrdner()) == false)
		{
			String text = String.format("Sie haben keine Schreibrechte für den Ordner <%s>!%s" + "%sBitte, einen anderen Ordner für die " + "Einstellungen wählen!%s"
										+ "%sNeuer Ordner kann über die Präferenzen -> elbeto -> Datei Speicherstelle definiert werden.", ordner,
										Konstanten.NEWLINE, Konstanten.NEWLINE, Konstanten.NEWLINE, Konstanten.NEWLINE);

			Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.projektlib", text));
			try
			{
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", text);
			}
			catch(Exception e)
			{
				// ohne aktives Fenster die Meldung asynchron im ersten Workbench-Fenster anzeigen
				PlatformUI.getWorkbench().getDisplay().asyncExec(() ->
															{
																try
																{
																	Shell shell = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
																	MessageDialog.openError(shell, "Error", text);
																}
																catch(Exception e2)
																{
																	Log.zeigeInterneMeldung("de.elbeto.buv.projektlib", e2);
																}
															});

			}
		}
	}

	/**
	 * Prüft, ob man in den Ordner schreiben kann.
	 *
	 * @param ordnerName
	 *            String als Name des zu prüfenden Ordners
	 * @return boolean; true, wenn keine Exception bei der Tempdatei Erstellung auftritt
	 */
	private static boolean istOrdnerSchreibbar(String ordnerName)
	{
		boolean ergebnis = true;
		File ordner = new File(ordnerName);
		File tempDatei;
		try
		{
			tempDatei = File.createTempFile("datei_", null, ordner);
			tempDatei.deleteOnExit();
		}
		catch(IOException e)
		{
			ergebnis = false;
		}
		return ergebnis;
	}

	/**
	 * löscht alle Dateien im Tempordner.
	 */
	public static void loescheTempOrdner()
	{
		try
		{
			File ordner = new File(OrdnerEinstellungen.ermittleTempOrdner());
			File[] dateien = ordner.listFiles();
			if(dateien != null)
			{
				for(File datei : dateien)
					datei.delete();
			}

			ordner.delete();
		}
		catch(Error | Exception e)
		{
			Log.zeige(Log.erzeugeMeldung(Log.FEHLER, "de.elbeto.buv.projektlib", "Die Dateien im Tempordner können nicht gelöscht werden!", e));
		}
	}

}

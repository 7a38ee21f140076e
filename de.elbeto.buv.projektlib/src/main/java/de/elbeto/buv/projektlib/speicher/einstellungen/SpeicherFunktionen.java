package de.elbeto.buv.projektlib.speicher.einstellungen;

import de.bsvrz.buv.rw.basislib.einstellungen.EinstellungsAdresse;
import de.bsvrz.buv.rw.basislib.einstellungen.SpeicherKey;
import de.bsvrz.buv.rw.basislib.urlasser.DefaultDatenSender;
import de.bsvrz.buv.rw.basislib.urlasser.DefaultUrlasserInfoDatenSender;
import de.bsvrz.buv.rw.basislib.urlasser.UrlasserDatenDialog;
import de.bsvrz.buv.rw.basislib.urlasser.UrlasserInfo;
import de.bsvrz.buv.rw.basislib.urlasser.UrlasserInfoDatenDialog;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.rwservice.RWService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Statische Methoden für das Speichern von Parametern und Daten im Speicher. Außerdem stehen
 * statische Methoden zur Anzeige des Urlasser-Dialogs zur Verfügung.<br>
 * <br>
 * Als Speicherort lassen sich die Werte von {@link ArtOrt} angeben.
 */
public class SpeicherFunktionen {
	
	/**
	 * Konstanten, welche Art der Speicherung angegeben werden kann.
	 */
	public enum ArtOrt {
		/** lokal unabhängig vom Benutzer */
		ALLGEMEIN_LOKAL,
		/** global im Datenverteiler unabhängig vom Benutzer */
		ALLGEMEIN_DAV,
		/** lokal einem bestimmten Benutzer zugeordnet */
		BENUTZER_LOKAL,
		/** global im Datenverteiler einem bestimmten Benutzer zugeordnet */
		BENUTZER_DAV
	}
	
	/** Suffix für den Schlüssel in den RW-Einstellungen, der den Synchronisations-Zeitpunkt speichert */
	private static final String ID_ZEITPUNKT = ".syncZeitPunkt";
	
	/** Kritischen Prozess sperren, Synchronisationsobjekt ist irrelevant */
	private static final Boolean SPEICHER_PROZESS_SYNC = Boolean.TRUE;
	
	/**
	 * Es ist nicht sichergestellt, das die Speicher identisch sind.
	 * Durchsucht alle verwendeten Speichermöglichkeiten und liefert den aktuellsten zurück,
	 * bzw. wenn alle Speicher den gleichen Zeitpunkt haben <b>null</b>.
	 * @param parameterID - ID des Parameters
	 * @param speicherArtOrt - die Kombination von Speicherungsart und Speicherorten
	 * @return Speicherort
	 */
	private static ArtOrt ermittleAktuellsteSpeicherArt(String parameterID, SpeicherArtUndOrt speicherArtOrt) {
		// Precondition: getArArtOrt() must hold at least one location, because index 0 is read
		// below without a check. A location whose timestamp is missing or unreadable counts as 0.
		int anz = speicherArtOrt.getArArtOrt().length;
		long[] arZeitpunkt = new long[anz];
		for (int i=0; i<anz; i++) {
			// Alle Zeitpunkte für Speicherungen bestimmen
			arZeitpunkt[i] = ermittleDatum(parameterID, speicherArtOrt.getArArtOrt()[i]);
		}
		// Loop durch alle Zeitpunkte
		boolean istDatumGleich = true; 
		ArtOrt aktArtOrt = speicherArtOrt.getArArtOrt()[0];
		long maxDatum = arZeitpunkt[0];
		// The strict comparisons keep the earliest of several equal maxima. For example,
		// timestamps [500, 900, 900] select index 1 and mark the dates as different. [700, 700]
		// and [0, 0] leave istDatumGleich true.
		for (int i=1; i<anz; i++) {
			// Ermitteln, ob es zwei unterschiedliche Zeitpunkte gibt
			if (maxDatum < arZeitpunkt[i]) {
				maxDatum = arZeitpunkt[i];
				aktArtOrt = speicherArtOrt.getArArtOrt()[i];
				istDatumGleich = false;
				
			} else if (maxDatum > arZeitpunkt[i]) {
				istDatumGleich = false;				
			}
		}
		// Gleich ? -> Keine Synchronisation notwendig, deshalb null
		if (istDatumGleich) {
			// Null means every location carries the same timestamp, including the case where none
			// has one. The caller then reads from the first location and does not write back.
			aktArtOrt = null;
		}
		return aktArtOrt;
	}
	
	/**
	 * Ermittelt eine Beschreibung in Texform für den übergebenen Speicherort 
	 * @param artOrt Speicherort
	 * @return Beschreibung in Texform
	 */
	private static String ermittleBeschreibung(ArtOrt artOrt) {
		// There is no default branch, so an unlisted constant yields the empty string. A null
		// artOrt throws a NullPointerException.
		String beschreibung = "";
		switch (artOrt) {
		case ALLGEMEIN_LOKAL:
			beschreibung = "allgemein lokal";
			break;
		case ALLGEMEIN_DAV:
			beschreibung = "allgemein global";
			break;
		case BENUTZER_LOKAL:
			beschreibung = "für den Benutzer lokal";
			break;
		case BENUTZER_DAV:
			beschreibung = "für den Benutzer global";
			break;
		}
		return beschreibung;
	}
	
	/**
	 * Liest das Datum zum angegebenen Parameter aus dem übergebenen Speicherort
	 * @param parameterID - ID des zu ladenen Parameters
	 * @param artOrt - Speicherort
	 * @return Uhrzeit in Millisekunden als long
	 */
	private static long ermittleDatum(String parameterID, ArtOrt artOrt) {
		try {
			SpeicherKey speicher = ermittleSpeicher(artOrt);
			if (speicher == null) {
				// 0 stands for "no timestamp" and sorts below any real System.currentTimeMillis()
				// value. A location without a key therefore never wins against one that has been
				// saved in synchronisation mode.
				return 0l;				
			}
			// The timestamp lives beside the value under parameterID + ".syncZeitPunkt" as a
			// decimal string of epoch milliseconds, as written by speichere.
			String datum = RWService.getService().getEinstellungen().getValue(new EinstellungsAdresse(null, parameterID + ID_ZEITPUNKT, speicher)).toString();
			return Long.parseLong(datum);
		}
		catch (Exception e) {
			// Any failure, including a non-numeric string, degrades to 0 instead of aborting the
			// comparison.
			return 0l;
		}
	}

	/**
	 * Ermittelt aus der Art den entsprechenden Speicherschlüssel
	 * @param artOrt Speicherort 
	 * @return Speicherschlüssel für den angegebenen Speicherort
	 */
	public static SpeicherKey ermittleSpeicher(ArtOrt artOrt) {
		// A null artOrt throws a NullPointerException at the switch; the default branch is not
		// reached in that case.
		switch (artOrt) {
		case ALLGEMEIN_LOKAL:
			return SpeicherKey.allgemeinLokal();
		case ALLGEMEIN_DAV:
			return SpeicherKey.allgemeinNetzweit();
		case BENUTZER_LOKAL:
			return SpeicherKey.benutzerLokal();
		case BENUTZER_DAV:
			return SpeicherKey.benutzerNetzweit();
		// Only reached for a constant not listed above. Every caller treats null as "location not
		// available".
		default:
			// Fehler 
			return null;
		}
	}
		
	/**
	 * Erzeugt aus den Daten des eingeloggten Benutzers ein Objekt des Typs <i>UrlasserInfo</i>.
	 * Veranlasser und Benutzer ist der gleiche Anwender. Die Ursache muss angegeben werden.<br>
	 * <br>
	 * <b>Achtung: </b>Veraltete Methode<br>
	 * <br>
	 * @param ursache Kommentar, der die Urlasserinformation enthält (wird zu <i>UrlasserInfo.getUrsache()</i>)
	 * @return Objekt des Typs <i>UrlasserInfo</i>
	 */
	@Deprecated
	public static UrlasserInfo erstelleUrlasserInfo(String ursache) {
		// Benutzer and Veranlasser are both the logged-in user, and the stored password is used
		// without showing a dialog.
		SystemObject benutzer = RWService.getService().getRw().getBenutzer();
		String passwort = RWService.getService().getRw().getPasswort();
		// Erzeuge Urlasser-Info Objekt
		return new UrlasserInfo(benutzer, passwort, ursache, benutzer.getName());		
	}

	/**
	 * Erzeugt aus den Daten des eingeloggten Benutzers ein Objekt des Typs <i>UrlasserInfo</i>.
	 * Veranlasser und Benutzer ist der gleiche Anwender. Die Ursache muss angegeben werden.<br>
	 * <br>
	 * @param ursache Kommentar, der die Urlasserinformation enthält (wird zu <i>UrlasserInfo.getUrsache()</i>)
	 * @return Objekt des Typs <i>UrlasserInfo</i>
	 */
	public static de.bsvrz.puk.param.lib.daten.UrlasserInfo erstelleUrlasserInfoObjekt(String ursache) {
		// Used by the synchronisation write-back in ladeParameter, so that path never opens a
		// dialog.
		SystemObject benutzer = RWService.getService().getRw().getBenutzer();
		String passwort = RWService.getService().getRw().getPasswort();
		// Erzeuge Urlasser-Info Objekt
		return new de.bsvrz.puk.param.lib.daten.UrlasserInfo(benutzer, passwort, ursache, benutzer.getName());		
	}

	/**
	 * Lädt den übergebenen Parameter aus den angegebenen Speicherorten. Im Synchronisationsmodus
	 * wird der aktuellste Wert gelesen und in allen Speicherorten gespeichert.
	 * @param parameterID Identifizierung des Parameters (<i>SystemObjekt.getPid()</i>)
	 * @param speicherArtOrt die Kombination von Speicherungsart und Speicherort
	 * @return Parameter als String oder null, wenn kein Parameter gefunden wurde
	 */
	public static String ladeParameter(String parameterID, SpeicherArtUndOrt speicherArtOrt) {
		// A null parameterID returns null without touching any storage.
		String parameter = null;
		if (parameterID != null) {
			// Modus ? -> normal -> ArtOrt ermitteln
			if (!speicherArtOrt.isSynchronisieren()) {
				ArtOrt aktArtOrt;
				// In normal mode the array order is the priority. The first location that yields a
				// value wins, and later ones are not read.
				for (ArtOrt ao : speicherArtOrt.getArArtOrt()) {
					aktArtOrt = ao;
	
					// Koordinaten des Speicherorts merken und dann den Parameter laden
					final SpeicherKey speicher = ermittleSpeicher(aktArtOrt);
					if (speicher != null) {
						try {
							// Any exception leaves parameter null, and the loop moves on to the
							// next location.
							parameter = RWService.getService().getEinstellungen().getValue(new EinstellungsAdresse(null, parameterID,	speicher)).toString();
						}
						catch (Exception e) {
							// Parameter nicht vorhanden
						}
					}
					// Gefunden ? -> fertig
					if (parameter != null) {
						return parameter;
					}
				}

			// Modus ? -> Synchronisieren
			} else {
				// Lese aktuellsten Speicher bei Synchronisationsmodus
				ArtOrt aktArtOrt = ermittleAktuellsteSpeicherArt(parameterID, speicherArtOrt);
	
				// Ermittelt es einen Speicherort?
				boolean isSynchronisieren = true;
				if (aktArtOrt == null) {
					// All timestamps are equal, so the first location serves as the source and
					// nothing is written back.
					aktArtOrt = speicherArtOrt.getArArtOrt()[0];
					isSynchronisieren = false;
				}          
	
				// Koordinaten des Speicherorts merken und dann den Parameter laden
				final SpeicherKey speicher = ermittleSpeicher(aktArtOrt);
				if (speicher != null) {
					try {
						parameter = RWService.getService().getEinstellungen().getValue(new EinstellungsAdresse(null, parameterID,	speicher)).toString();
					}
					catch (Exception e) {
						// Parameter nicht vorhanden
					}
					// Gefunden ? -> im Synchronisationsmodus die Einstellungen überall speichern
					if (isSynchronisieren) {
						// Writing the newest value to all locations gives them one common new
						// timestamp, so the next load finds them equal and takes the null branch.
						// speichere writes nothing when parameter is null, so a newest location
						// without a value leaves the others untouched. The returned IStatus is not
						// used here.
						de.bsvrz.puk.param.lib.daten.UrlasserInfo urlasserInfo = SpeicherFunktionen.erstelleUrlasserInfoObjekt(String.format("Synchronisieren des Einstellungsparameters <%s>", parameterID));
						SpeicherFunktionen.speichere(parameterID, speicherArtOrt, parameter, urlasserInfo);
					}
				}			
			}
		}
		return parameter;
	}

	/**
	 * Lädt den übergebenen Parameter fordert ihn als Boolean an.
	 * @param parameterID Identifizierung des Parameters (<i>SystemObjekt.getPid()</i>)
	 * @param speicherArtOrt die Kombination von Speicherungsart und Speicherort
	 * @return Parameter als Boolean oder null, wenn kein Parameter gefunden wurde
	 */
	public static Boolean ladeParameterAlsBoolean(String parameterID, SpeicherArtUndOrt speicherArtOrt) {
		Boolean boolWert = null;
		final String text = ladeParameter(parameterID, speicherArtOrt);
		if (text != null) {
			try {
				// Boolean.valueOf returns true only for "true" in any case. Any other text gives
				// false, so once text is non-null the result is never null.
				boolWert = Boolean.valueOf(text);
			}
			catch (Exception e) {
				// Wert bleibt null
			}
		}
		return boolWert;
	}
	
	/**
	 * Lädt den übergebenen Parameter fordert ihn als Integer an.
	 * @param parameterID Identifizierung des Parameters (<i>SystemObjekt.getPid()</i>)
	 * @param speicherArtOrt die Kombination von Speicherungsart und Speicherort
	 * @return Parameter als Integer oder null, wenn kein Parameter gefunden wurde und 0, wenn der Parameter nicht in einen Integer umgewandelt werden kann
	 */
	public static Integer ladeParameterAlsInteger(String parameterID, SpeicherArtUndOrt speicherArtOrt) {
		Integer intWert = null;
		final String text = ladeParameter(parameterID, speicherArtOrt);
		if (text != null) {
			try {
				// Text that is not an integer, e.g. "12a", gives 0. Null is returned only when
				// nothing was found.
				intWert = Integer.valueOf(text);
			}
			catch (NumberFormatException e) {
				intWert = Integer.valueOf(0);
			}
		}
		return intWert;
	}

	
	/**
	 * Löscht den übergebenen Parameter Modusabhängig lokal und/oder auf dem Datenverteiler
	 * @param parameterID Identifizierung des Parameters (<i>SystemObjekt.getPid()</i>)
	 * @param speicherArtOrt Synchronisationsmodus e für den Parameter
	 * @return <b>true</b>, bei Erfolg, sonst <b>false</b>
	 */
	public static boolean loescheParameter(String parameterID, SpeicherArtUndOrt speicherArtOrt) {
		List<IStatus> listeWarnungen = new ArrayList<IStatus>();
		// Prozess kritisch: Speicherungen dürfen nicht überschrieben werden
		synchronized (SPEICHER_PROZESS_SYNC) {
			
			// With a null parameterID no warning is collected, so the method reports true.
			if (parameterID != null) {
				for (ArtOrt artOrt : speicherArtOrt.getArArtOrt()) {
					// Speicher ermitteln
					SpeicherKey speicher = ermittleSpeicher(artOrt);
					// Speicher gefunden ?
					if (speicher != null) {
						// Parameter löschen
						try {
							// This variant removes the entries directly and needs no Urlasser
							// data. The three-argument variant instead writes null through
							// setValue with the given Urlasser.
							RWService.getService().getEinstellungen().removeValue(new EinstellungsAdresse(null, parameterID, speicher));
						}
						catch (Exception e) {
							// Fehlermeldung an Frontend
							listeWarnungen.add(Log.erzeugeMeldung(IStatus.WARNING, "de.elbeto.buv.projektlib", 
									String.format("Der Parameter <%s> kann nicht %s gelöscht werden!", parameterID, ermittleBeschreibung(artOrt)), e));
						}
						// Synchronisationsmodus: Zeitpunktparameter löschen
						try {
							if (speicherArtOrt.isSynchronisieren()) {
								// The timestamp is removed too, so ermittleDatum returns 0 for
								// this location afterwards.
								RWService.getService().getEinstellungen().removeValue(new EinstellungsAdresse(null, parameterID + ID_ZEITPUNKT, speicher));
							}
						} catch (Exception e) {
							// Fehlermeldung an Frontend
							listeWarnungen.add(Log.erzeugeMeldung(IStatus.WARNING, "de.elbeto.buv.projektlib" + ID_ZEITPUNKT, 
									String.format("Der Parameter <%s> kann nicht %s gelöscht werden!", parameterID, ermittleBeschreibung(artOrt)), e));
						}

					// Speicher nicht gefunden ?
					} else {
						// Fehlermeldung an Frontend
						listeWarnungen.add(Log.erzeugeMeldung(IStatus.WARNING, "de.elbeto.buv.projektlib", 
								String.format("Der Parameter <%s> kann nicht %s gelöscht werden!", parameterID, ermittleBeschreibung(artOrt))));
					}
				}
			}
		}		
		// Keine Meldung ? -> Löschvorgang wurde erfolgreich ausgeführt
		if (listeWarnungen.isEmpty()) {
			// Every location is attempted even after a failure. The result is true only if no
			// location produced a warning.
			return true;
		} else {
			// All collected warnings are shown together as one combined message before false is
			// returned.
			Log.zeige(Log.erzeugeMultiMeldung("de.elbeto.buv.projektlib", "Fehler beim Speichern des Parameters", listeWarnungen));
			return false;
		}
	}
	
	/**
	 * Löscht den übergebenen Parameter Modusabhängig lokal und/oder auf dem Datenverteiler
	 * @param parameterID Identifizierung des Parameters (<i>SystemObjekt.getPid()</i>)
	 * @param speicherArtOrt Synchronisationsmodus e für den Parameter
	 * @param urlasserInfo Objekt des Typs <i>UrlasserInfo</i>
	 * @return <b>true</b>, bei Erfolg, sonst <b>false</b>
	 * <br>
	 * <b>Achtung: </b>Der Parameter <i>urlasserInfo</i> ist veraltet<br>
	 * <br>
	 */
	@Deprecated
	public static boolean loescheParameter(String parameterID, SpeicherArtUndOrt speicherArtOrt, UrlasserInfo urlasserInfo) {
		// Copies the four fields into the parameter library type; a null urlasserInfo throws a
		// NullPointerException here.
		return loescheParameter(parameterID, speicherArtOrt, new de.bsvrz.puk.param.lib.daten.UrlasserInfo(urlasserInfo.getBenutzer(), urlasserInfo.getPasswort(), urlasserInfo.getUrsache(), urlasserInfo.getVeranlasser()));
	}
	
	/**
	 * Löscht den übergebenen Parameter Modusabhängig lokal und/oder auf dem Datenverteiler
	 * @param parameterID Identifizierung des Parameters (<i>SystemObjekt.getPid()</i>)
	 * @param speicherArtOrt Synchronisationsmodus e für den Parameter
	 * @param urlasserInfo Objekt des Typs <i>UrlasserInfo</i>
	 * @return <b>true</b>, bei Erfolg, sonst <b>false</b>
	 */
	public static boolean loescheParameter(String parameterID, SpeicherArtUndOrt speicherArtOrt, de.bsvrz.puk.param.lib.daten.UrlasserInfo urlasserInfo) {
		List<IStatus> listeWarnungen = new ArrayList<IStatus>();
		// Prozess kritisch: Speicherungen dürfen nicht überschrieben werden
		synchronized (SPEICHER_PROZESS_SYNC) {
			
			if (parameterID != null) {
				for (ArtOrt artOrt : speicherArtOrt.getArArtOrt()) {
					// Speicher ermitteln
					SpeicherKey speicher = ermittleSpeicher(artOrt);
					// Speicher gefunden ?
					if (speicher != null) {
						// Parameter löschen
						try {
							// Deletion writes null as the value, together with the Urlasser data.
							RWService.getService().getEinstellungen().setValue(new EinstellungsAdresse(null, parameterID, speicher), null, urlasserInfo);
						}
						catch (Exception e) {
							// Fehlermeldung an Frontend
							listeWarnungen.add(Log.erzeugeMeldung(IStatus.WARNING, "de.elbeto.buv.projektlib", 
									String.format("Der Parameter <%s> kann nicht %s gelöscht werden!", parameterID, ermittleBeschreibung(artOrt)), e));
						}
						// Synchronisationsmodus: Zeitpunktparameter löschen
						if (speicherArtOrt.isSynchronisieren()) {
							try {
								RWService.getService().getEinstellungen().setValue(new EinstellungsAdresse(null, parameterID + ID_ZEITPUNKT, speicher), null, urlasserInfo);
							} catch (Exception e) {
								// Fehlermeldung an Frontend
								listeWarnungen.add(Log.erzeugeMeldung(IStatus.WARNING, "de.elbeto.buv.projektlib" + ID_ZEITPUNKT, 
										String.format("Der Parameter <%s> kann nicht %s gelöscht werden!", parameterID, ermittleBeschreibung(artOrt)), e));
							}
						}

					// Speicher nicht gefunden ?
					} else {
						// Fehlermeldung an Frontend
						listeWarnungen.add(Log.erzeugeMeldung(IStatus.WARNING, "de.elbeto.buv.projektlib", 
								String.format("Der Parameter <%s> kann nicht %s gelöscht werden!", parameterID, ermittleBeschreibung(artOrt))));
					}
				}
			}
		}		
		// Keine Meldung ? -> Löschvorgang wurde erfolgreich ausgeführt
		if (listeWarnungen.isEmpty()) {
			return true;
		} else {
			// As in the two-argument variant, all warnings are shown together and false is
			// returned.
			Log.zeige(Log.erzeugeMultiMeldung("de.elbeto.buv.projektlib", "Fehler beim Speichern des Parameters", listeWarnungen));
			return false;
		}
	}
	
	/**
	 * Öffnet den <i>UrlasserDatenDialog</i> und übergibt die Ursache.<br>
	 * <br>
	 * <b>Achtung: </b>Veraltete Methode
	 * @param ursache text zur Erklärung, was gespeichert wird - wird als Vorbelegung <i>Ursache</i> angezeigt
	 * @return Objekt des Typs <i>UrlasserInfo</i> oder <b>null</b>, wenn der Dialog abgebrochen wurde.
	 * @see UrlasserDatenDialog
	 */
	@Deprecated
	public static UrlasserInfo oeffneUrlasserDialog(String ursache) {
		try {
			// Aktive Shell ermitteln
			IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			// If there is no active workbench window, for example off the UI thread, w is null.
			// The resulting exception is caught and null is returned, which callers treat like a
			// cancelled dialog.
			final Shell shell = w.getShell();
			
			UrlasserDatenDialog dialog = new UrlasserDatenDialog(shell, new DefaultDatenSender(null));
			String benutzer 	= RWService.getService().getRw().getBenutzerName();	
			dialog.setInitialBenutzer(benutzer);
			dialog.setInitialVeranlasser(benutzer);
			dialog.setInitialUrsache(ursache);
		
			int open = dialog.open();
			// Any return code other than 0 counts as cancelled.
			if (open != 0) {
				return null;
			}

			return dialog.getUrlasserInfo();
			
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Öffnet den <i>UrlasserInfoDatenDialog</i> und übergibt die Ursache.
	 * @param ursache text zur Erklärung, was gespeichert wird - wird als Vorbelegung <i>Ursache</i> angezeigt
	 * @return Objekt des Typs <i>UrlasserInfo</i> oder <b>null</b>, wenn der Dialog abgebrochen wurde.
	 * @see UrlasserInfoDatenDialog
	 */
	public static de.bsvrz.puk.param.lib.daten.UrlasserInfo oeffneUrlasserInfoDialog(String ursache) {
		try {
			// Aktive Shell ermitteln
			IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			// Same null handling as in oeffneUrlasserDialog: without an active window the result
			// is null.
			final Shell shell = w.getShell();
			
			UrlasserInfoDatenDialog dialog = new UrlasserInfoDatenDialog(shell, new DefaultUrlasserInfoDatenSender(null));
			String benutzer 	= RWService.getService().getRw().getBenutzerName();	
			dialog.setInitialBenutzer(benutzer);
			dialog.setInitialVeranlasser(benutzer);
			dialog.setInitialUrsache(ursache);
		
			int open = dialog.open();
			// Any return code other than 0 counts as cancelled.
			if (open != 0) {
				return null;
			}

			return dialog.getUrlasserInfo();
			
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Speichert den übergebenen Parameter in allen angegebenen Speicherorten
	 * @param parameterID Identifizierung des Parameters (<i>SystemObjekt.getPid()</i>)
	 * @param speicherArtOrt Synchronisationsmodus e für den Parameter
	 * @param parameter Parameter als String
	 * @param urlasserDaten Objekt des Typs <i>UrlasserInfo</i>
	 * @return <b>null</b> bei Erfolg, sonst eine Sammelmeldung mit den Warnungen
	 */
	private static IStatus speichere(String parameterID, SpeicherArtUndOrt speicherArtOrt, String parameter, de.bsvrz.puk.param.lib.daten.UrlasserInfo urlasserDaten) {
		List<IStatus> listeWarnungen = new ArrayList<IStatus>();
		// Prozess kritisch: Speicherungen dürfen nicht überschrieben werden
		synchronized (SPEICHER_PROZESS_SYNC) {
			// A null parameterID or parameter writes nothing and returns null, which callers read
			// as success.
			if (parameterID != null && parameter != null) {
				// Zeitpunkt ermitteln
				String zeitPunkt = "" + System.currentTimeMillis();
				// Speicherorte ermitteln
				for (ArtOrt artOrt : speicherArtOrt.getArArtOrt()) {
					SpeicherKey speicher = ermittleSpeicher(artOrt);
					// Speicher gefunden ?
					if (speicher != null) {
						// Parameter speichern
						try {
							// The value and its timestamp are written independently. If only the
							// timestamp write fails, the location keeps its old timestamp and may
							// lose the next comparison.
							RWService.getService().getEinstellungen().setValue(new EinstellungsAdresse(null, parameterID, speicher), parameter, urlasserDaten);
						}
						catch (Exception e) {
							// Fehlermeldung an Frontend
							listeWarnungen.add(Log.erzeugeMeldung(IStatus.WARNING, "de.elbeto.buv.projektlib", 
									String.format("Der Parameter <%s> kann nicht %s gespeichert werden!", parameterID, ermittleBeschreibung(artOrt)), e));
						}
						// Synchronisationsmodus: Zeitpunktparameter speichern
						if (speicherArtOrt.isSynchronisieren()) {
							try {
								RWService.getService().getEinstellungen().setValue(new EinstellungsAdresse(null, parameterID + ID_ZEITPUNKT, speicher), zeitPunkt, urlasserDaten);
							} catch (Exception e) {
								// Fehlermeldung an Frontend
								listeWarnungen.add(Log.erzeugeMeldung(IStatus.WARNING, "de.elbeto.buv.projektlib", 
										String.format("Der Parameter <%s> kann nicht %s gespeichert werden!", parameterID + ID_ZEITPUNKT, ermittleBeschreibung(artOrt)), e));
							}
						}

					// Speicher nicht gefunden ?
					} else {
						// Fehlermeldung an Frontend
						listeWarnungen.add(Log.erzeugeMeldung(IStatus.WARNING, "de.elbeto.buv.projektlib", 
								String.format("Der Parameter <%s> kann nicht %s gespeichert werden!", parameterID, ermittleBeschreibung(artOrt))));
					}
				}
			}
		}		
		// Keine Meldung ? -> Speichervorgang wurde erfolgreich ausgeführt
		if (listeWarnungen.isEmpty()) {
			// Null signals success to speichereParameter and the write-back in ladeParameter.
			return null;
		} else {
			// Warnungstext erzeugen und zurückgeben
			return Log.erzeugeMultiMeldung("de.elbeto.buv.projektlib", "Fehler beim Speichern des Parameters", listeWarnungen);
		}
	}

	/**
	 * Speichert den übergebenen Parameter.
	 * 
	 * Öffnet den Urlasser-Info-Dialog, mit dem die fehlenden Urlasser-Informationen
	 * abgefragt werden.
	 * 
	 * @param parameterID Identifizierung des Parameters (<i>SystemObjekt.getPid()</i>)
	 * @param speicherArtOrt Synchronisationsmodus e für den Parameter
	 * @param parameter Parameter als String
	 * @return <b>true</b>, bei Erfolg, sonst <b>false</b>
	 */
	public static boolean speichereParameter(String parameterID, SpeicherArtUndOrt speicherArtOrt, String parameter) {
		// Erzeuge Info des Urlassers
		de.bsvrz.puk.param.lib.daten.UrlasserInfo urlasserInfoDaten = oeffneUrlasserInfoDialog(String.format("Änderung des Einstellungsparameters <%s>", parameterID));
		// A cancelled or failed dialog yields null, so nothing is stored and the method returns
		// false.
		return speichereParameter(parameterID, speicherArtOrt, parameter, urlasserInfoDaten);
	}
	
	/**
	 * Speichert den übergebenen Parameter und übergibt Informationen zum Urlasser.<br>
	 * <br>
	 * <b>Achtung:</b> Veraltete Methode, weil der Parameter <i>urlasserInfo</i> veraltet ist<br>
	 * <br>
	 * @param parameterID Identifizierung des Parameters (<i>SystemObjekt.getPid()</i>)
	 * @param speicherArtOrt Synchronisationsmodus e für den Parameter
	 * @param parameter Parameter als String
	 * @param urlasserInfo Objekt des Typs <i>UrlasserInfo</i> mit Urlasser-Informationen
	 * @return <b>true</b>, bei Erfolg, sonst <b>false</b>
	 */
	@Deprecated
	public static boolean speichereParameter(String parameterID, SpeicherArtUndOrt speicherArtOrt, String parameter, UrlasserInfo urlasserInfo) {
		return speichereParameter(parameterID, speicherArtOrt, parameter, new de.bsvrz.puk.param.lib.daten.UrlasserInfo(urlasserInfo.getBenutzer(), urlasserInfo.getPasswort(), urlasserInfo.getUrsache(), urlasserInfo.getVeranlasser()));
	}

	/**
	 * Speichert den übergebenen Parameter und übergibt Informationen zum Urlasser.
	 * @param parameterID Identifizierung des Parameters (<i>SystemObjekt.getPid()</i>)
	 * @param speicherArtOrt Synchronisationsmodus e für den Parameter
	 * @param parameter Parameter als String
	 * @param urlasserInfo Objekt des Typs <i>UrlasserInfo</i> mit Urlasser-Informationen
	 * @return <b>true</b>, bei Erfolg; <b>false</b>, wenn Fehler auftraten wie z.B. unvollständige übergebene Daten.
	 */
	public static boolean speichereParameter(String parameterID, SpeicherArtUndOrt speicherArtOrt, String parameter, de.bsvrz.puk.param.lib.daten.UrlasserInfo urlasserInfo) {
		try {
			// Every call waits one second before anything is stored. An interruption is only
			// printed, and the save continues.
			Thread.sleep(1000l);
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		IStatus meldung = null;
		// Speichere den übergebenen Parameter, wenn Urlasser-Info-Daten vorhanden sind
		if (urlasserInfo != null) {
			// A failed location still lets the others be written, and the combined warnings come
			// back as meldung.
			meldung = speichere(parameterID, speicherArtOrt, parameter, urlasserInfo);
		}
		else {
			// Without Urlasser data nothing is written, and this warning is shown instead.
			meldung = Log.erzeugeMeldung(IStatus.WARNING, "de.elbeto.buv.projektlib", String.format("Parameter <%s> wird nicht gespeichert (es fehlen die Urlasser-Daten)", parameterID));
		}
		// Fehlermeldungen anzeigen
		if (meldung != null) {
			Log.zeige(meldung);
		}
		// True only when speichere reported no warning at all.
		if (meldung == null) {
			return true;
		} else {
			return false;
		}
	}
	
}

package de.elbeto.buv.plugin.gtm.navigation.lib;

import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.config.SystemObjectType;
import de.elbeto.buv.gtm.datvew.lib.IInformation;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellung;
import de.elbeto.buv.plugin.gtm.navigation.knotenauswahl.Knotenauswahl;
import de.elbeto.buv.plugin.gtm.navigation.menu.IMenuPunkt;
import de.elbeto.buv.plugin.gtm.navigation.menu.MenuVew;
import de.elbeto.buv.plugin.gtm.navigation.selektion.BaumSelektion;
import de.elbeto.buv.plugin.gtm.navigation.selektion.SelektionVew;
import de.elbeto.buv.plugin.gtm.navigation.tabellenvew.AlleTabellenVerwaltungen;
import de.elbeto.buv.plugin.gtm.navigation.tabellenvew.TabellenVerwaltung;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;
import de.elbeto.buv.projektlib.rechtevew.lib.RechteVew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Klasse der statischen Methoden
 *
 */
public class BaumFunktionen {

	/** Der Name der menue-Eintraege in Verbindung mit Tabellenverwaltungen. */
	private static final String GTM_AKTION_NAME = "Daten";

	/** Das Trennzeichen innerhalb eines menu-Eintrages. */
	private static final String GTM_AKTION_TRENNZEICHEN = "**";

	/** Das Zeichen, das eine Tabellenverwaltung nicht in das Kontextmenue aufnehmen laesst. */
	private static final String GTM_AKTION_AUSSCHALTEN = "*";

	/** Eine Selektion aus dem Baum fuer die Tabellendarstellung.
	 *  Wird durch {@link #oeffneTabellendarstellung(BaumSelektion)} bzw.
	 *  {@link #oeffneTabellendarstellung(BaumSelektion, String)} befuellt. */
	private static BaumSelektion tabellendarstellungBaumSelektion = erstelleBaumSelektion(new ArrayList<>());

	/** Eine Vorauswahl fuer die auszuwaehlende Darstellung (Tabelle) in der Tabellendarstellung.
	 *  Wird durch {@link #oeffneTabellendarstellung(BaumSelektion)} bzw.
	 *  {@link #oeffneTabellendarstellung(BaumSelektion, String)} befuellt. */
	private static String tabellendarstellungVorauswahl = null;

	/** Die maximale Anzahl der Menuepunkte je Untermenue im Kontext-Menue.
	 *  Wird aus dem Aufrufparameter {@code -elbetoGtmNavigationMaxAnzahlMenuePunkte} ausgelesen,
	 *  ist dieser nicht gesetzt oder ungueltig, wird der Standardwert verwendet. */
	private static final int MAX_ANZAHL_MENUEPUNKTE;

	static {
		// Any failure while reading or parsing the start parameter (unset, not numeric) falls back
		// to 30 menu items per submenu.
		int maxAnzDefault = 30;
		int maxAnz;
		try {
			String maxAnzTxt = DavDatenVew.getInstanz()
					.getAufrufParameterAlsString("-elbetoGtmNavigationMaxAnzahlMenuePunkte");
			maxAnz = Integer.parseInt(maxAnzTxt);
		} catch (Exception e) {
			maxAnz = maxAnzDefault;
		}
		MAX_ANZAHL_MENUEPUNKTE = maxAnz;
	}

	
	/**
	 * Each object is mapped to an empty parent list. The LinkedHashMap keeps the input order, and
	 * duplicates collapse into one entry.
	 */
	public static BaumSelektion erstelleBaumSelektion(List<Object> listeObjekte) {
		LinkedHashMap<Object, List<Object>> mapSelektion = new LinkedHashMap<>();
		for (Object so : listeObjekte) {
			mapSelektion.put(so, new ArrayList<>());
		}
		return new BaumSelektion(mapSelektion);
	}

	/**
	 * Returns null for an unknown type, for Selektion Keine, and when the tree search fails.
	 */
	public static BaumSelektion erstelleBaumSelektion(Knotenauswahl knotenauswahl, String soTypPid) {
		SystemObjectType typ = DavDatenVew.getInstanz().getDav().getDataModel().getType(soTypPid);
		if (typ == null) {
			Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation", String.format("Det Typ <%s> ist nicht in der DaV-Konfiguration vorhanden.", soTypPid));
			return null;
		}
		switch (knotenauswahl.getSelektion()) {
		case Keine:
			return null;
		case Fest: {
			List<Object> listeSo = new ArrayList<>();
			// Entries that resolve to no object, or whose type is not exactly typ, are dropped
			// without notice.
			for (String pidOrId : knotenauswahl.getListeObjekte()) {
				SystemObject so = DatenFunktionen.getSystemObjectMitPidOrId(pidOrId);
				if ((so != null) && (so.getType().equals(typ))) {
					listeSo.add(so);
				}
			}
			return erstelleBaumSelektion(listeSo);
		}
		case AlleObjekteDesTyps: {
			List<Object> listeSoAlle = new ArrayList<>();
			for (SystemObject so : typ.getElements()) {
				// Keeps only objects whose type equals typ exactly.
				if (so.getType().equals(typ)) {
					listeSoAlle.add(so);
				}
			}
			return erstelleBaumSelektion(listeSoAlle);
		}
		case AlleObjekteDesTypsAusBaum: {
			IDarstellung darstellung = SelektionVew.getInstanz().getDarstellung();
			Object input = darstellung.getInput();
			try {
				ITreeContentProvider cp = darstellung.getContentProvider();
				@SuppressWarnings("unchecked")
				List<Object> listeBaumRootElemente = (List<Object>) input;
				LinkedHashMap<Object, List<Object>> mapSelektion = new LinkedHashMap<>();
				// The runnable only fills the map. The returned BaumSelektion holds whatever the
				// map contains once the dialog call returns.
				IRunnableWithProgress run = (IProgressMonitor monitor) -> {
					SubMonitor subMonitor = SubMonitor.convert(monitor);
					subMonitor.setTaskName(String.format("Suche von Objekten im Baum '%s' ...", darstellung.getName()));
					erstelleBaumSelektionMap(listeBaumRootElemente, typ, cp, mapSelektion);
				};
				GuiTools.starteProgressMonitorDialog("Ermittlung aller Objekte vom Typ aus dem Baum", run);
				return new BaumSelektion(mapSelektion, darstellung);				
			} catch (Exception e) {
				Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.navigation", "Fehler beim Ermitteln der Objekte aus dem Baum passiert", e);
			}
		}
		// A failure in AlleObjekteDesTypsAusBaum also falls through to here, so it ends with null.
		default:
			break;
		}
		return null;
	}
	
	/**
	 * Searches depth-first. A matching element is not searched further, so matches below it are
	 * not found. Its ancestors are stored root-first, since each parent is inserted at index 0.
	 */
	private static void erstelleBaumSelektionMap(List<Object> listeBaumElemente, SystemObjectType typ,
			ITreeContentProvider contentProvider, LinkedHashMap<Object, List<Object>> mapSelektion) {
		for(Object element : listeBaumElemente) {
			SystemObject so= SelektionVew.getSystemObject(element);
			if (so != null && so.getType().equals(typ)) {
				List<Object> listeParents = new ArrayList<>();
				Object parent = contentProvider.getParent(element);
				while (parent != null) {
					listeParents.add(0, parent);
					parent = contentProvider.getParent(parent);
				}
				mapSelektion.put(element, listeParents);
				continue;
			}
			Object[] arKinder = contentProvider.getChildren(element);
			if (arKinder != null) {
				erstelleBaumSelektionMap(Arrays.asList(arKinder), typ, contentProvider, mapSelektion);
			}
		}
	}
	
	/**
	 * Erstellen des Kontext-Menues fuer die aktuelle Baumselektion.
	 * 
	 * @param menu
	 *            Das Kontext-Menue, das gefuellt werden soll.
	 */
	public static void erstelleKontextMenu(Menu menu) {
		erstelleKontextMenu(menu, SelektionVew.getInstanz().getBaumSelektion());
	}

	/**
	 * Erstellen des Kontext-Menues fuer eine uebergebene Baumselektion.
	 * 
	 * @param menu
	 *            Das Kontext-Menue, das gefuellt werden soll.
	 */
	public static void erstelleKontextMenu(Menu menu, BaumSelektion baumSelektion) {
		// An empty selection adds no menu items at all. Otherwise table entries come first, then
		// extended items, then the information item.
		if (baumSelektion.istLeer()) {
			return;
		}
		// Menueeintraege in Bezug auf das GTM "Daten" erstellen:
		erstelleKontextMenuTabellenDarstellung(menu, baumSelektion);
		erstelleKontextMenuErweitert(menu, baumSelektion);
		// Information, wenn es sich um ein IInformation Objekt handelt:
		if (baumSelektion.getSelektierteObjekte().size() == 1 && baumSelektion.getErstesObjekt() instanceof IInformation) {
			final IInformation info = (IInformation) baumSelektion.getErstesObjekt();
			final String text = info.getInfo();
			if ((text != null) && !text.isEmpty()) {
				@SuppressWarnings("unused")
				MenuItem miSeparator = new MenuItem(menu, SWT.SEPARATOR);
				MenuItem miInfo = new MenuItem(menu, SWT.PUSH);
				miInfo.setText("Information");
				miInfo.addListener(SWT.Selection, new Listener() {
					@Override
					public void handleEvent(Event event) {
						// The InputDialog serves as a read-only viewer. Its OK button copies the
						// text.
						InputDialog dialog = new InputDialog(Display.getCurrent().getActiveShell(), "Info", info.getTitel(), text, null) {
							@Override
							protected Control createDialogArea(Composite parent) {
								Control ctrl = super.createDialogArea(parent);
								getText().setEditable(false);
								return ctrl;
							}
							@Override
							protected void createButtonsForButtonBar(Composite parent) {
								super.createButtonsForButtonBar(parent);
								// Der OK-Knopf kopiert die Information:
								getOkButton().setText("Kopieren");
							}
						};
						if (dialog.open() == Dialog.OK) {
							// The clipboard holds native resources and is disposed as soon as the
							// contents are set.
							Clipboard cb = new Clipboard(Display.getCurrent());
							TextTransfer textTransfer = TextTransfer.getInstance();
							try {
								cb.setContents(new Object[] { dialog.getValue() }, new Transfer[] { textTransfer });
							} finally {
								cb.dispose();
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Erstellen des Kontext-Menues fuer die erweiterten Menuepunkte der aktuelle Baumselektion.
	 * 
	 * @param menu
	 *            Das Kontext-Menue, das gefuellt werden soll.
	 */
	private static void erstelleKontextMenuErweitert(Menu menu, BaumSelektion baumSelektion) {
		if (baumSelektion.istLeer()) {
			// Ohne Objekte gibt es nichts zu tun:
			return;
		}
		SystemObject so1 = baumSelektion.getErstesObjektAlsSystemObject();
		if (so1 == null) {
			// Ohne ein Objekt hat dann auch die Erstellung von erweiterten Menuepunkte keinen Sinn.
			return;
		}
		// The separator is added before any menu point is matched, so it stays even when none
		// fits.
		@SuppressWarnings("unused")
		MenuItem miSeparator = new MenuItem(menu, SWT.SEPARATOR);
		List<IMenuPunkt> listeMp = new ArrayList<>();
		// Group cascades are all created in the first loop and the items in the second. So every
		// group submenu sits above the ungrouped items, in the order each group first appears.
		TreeMap<String, Menu> subMenus = new TreeMap<>();
		for (IMenuPunkt mp : MenuVew.getInstanz().getListeMenuPunkte()) {
			final String typ = mp.getTyp();
			if (so1.isOfType(typ)) {
				listeMp.add(mp);
				final String gruppe = mp.getGruppe();
				if (gruppe != null && !gruppe.isEmpty() && subMenus.get(gruppe) == null) {
					MenuItem subMenuItem = new MenuItem(menu, SWT.CASCADE);
					subMenuItem.setText(gruppe);
					Menu subMenu = new Menu(subMenuItem);
					subMenuItem.setMenu(subMenu);
					subMenus.put(gruppe, subMenu);
				}
			}
		}
		if (listeMp.isEmpty()) {
			return;
		}
		for (IMenuPunkt mp : listeMp) {
			// Untermenue der Gruppe, falls vorhanden:
			Menu subMenu = mp.getGruppe() != null ? subMenus.get(mp.getGruppe()) : null;
			MenuItem miErweitert = new MenuItem(subMenu != null ? subMenu : menu, SWT.PUSH);
			miErweitert.setText(mp.getName());
			miErweitert.addListener(SWT.Selection, event -> {
				// The selection is stored before the action runs so that the action can read it.
				MenuPunktSelektion.setBaumSelektion(baumSelektion);
				mp.getAktion().run();
			});
			// The enabled state is taken once, when the menu is built.
			miErweitert.setEnabled(mp.getAktion().isEnabled());
		}
	}

	/**
	 * Erstellen des Kontext-Menues fuer die Tabellenansicht der aktuelle Baumselektion.
	 * 
	 * @param menu
	 *            Das Kontext-Menue, das gefuellt werden soll.
	 */
	private static void erstelleKontextMenuTabellenDarstellung(Menu menu, BaumSelektion baumSelektion) {
		if (baumSelektion.istLeer()) {

			return;
		}
		SystemObject so1 = baumSelektion.getErstesObjektAlsSystemObject();
		if (so1 == null) {
			return;
		}

		if (!RechteVew.getInstanz().istFunktionFuerAngemeldetenBenutzerErlaubt("de.elbeto.buv.gtm.datvew.funktionen.tabellendarstellung")) {
			// Fuer das Tabellendarstellung-GTM sollen entsprechende Rechte vorhanden sein.
			return;
		}

		// Eintrag fuer die Tabellendarstellung ohne Vorauswahl
		MenuItem miTd = new MenuItem(menu, SWT.PUSH);
		miTd.setText(GTM_AKTION_NAME);
		miTd.addListener(SWT.Selection, event -> oeffneTabellendarstellung(baumSelektion));

		// Namen der Tabellenverwaltungen, die zum ersten selektierten Objekt passen
		List<String> listeTabellenNamen = new ArrayList<>();

		List<String> listeTabellenVew = AlleTabellenVerwaltungen.getInstanz().getAlleTabellenVerwaltungNamen();
		for (final String name : listeTabellenVew) {
			// Names starting with "*" are never offered in the menu.
			if (name.startsWith(GTM_AKTION_AUSSCHALTEN)) {
				// Wenn eine Tabellenverwaltung mit dem Sternchen startet, wird sie
				// nicht in das Menue aufgenommen.
				continue;
			}

			// The match is checked against the first selected object only.
			if (!passtTabellenVerwaltung(name, so1)) {
				continue; // weiter zur Tabellenverwaltung
			}
			listeTabellenNamen.add(name);
		}
		
		if (listeTabellenNamen.size() > 0) {
			// The preset keys fix the submenu order as Archiv, Online, Konfiguration. Tables whose
			// Datenart is null get no entry.
			Map<Datenidentifikation.Datenart, List<String>> mapDatenartTabNamen = new LinkedHashMap<>();
			mapDatenartTabNamen.put(Datenidentifikation.Datenart.Archiv, new ArrayList<>());
			mapDatenartTabNamen.put(Datenidentifikation.Datenart.Online, new ArrayList<>());
			mapDatenartTabNamen.put(Datenidentifikation.Datenart.Konfiguration, new ArrayList<>());
			for (String tabelllenName : listeTabellenNamen) {
				TabellenVerwaltung tabVew = AlleTabellenVerwaltungen.getInstanz().getTabellenVerwaltung(tabelllenName);
				if (tabVew == null) {
					continue;
				}
				Datenidentifikation.Datenart datenart = tabVew.getDatenidentifikation().getDatenart();
				if (datenart != null) {
					mapDatenartTabNamen.get(datenart).add(tabelllenName);
				}
			}
			for(Datenidentifikation.Datenart datenart : mapDatenartTabNamen.keySet()) {
				if (!mapDatenartTabNamen.get(datenart).isEmpty()) {
					MenuItem subMenuItemDatenart = new MenuItem(menu, SWT.CASCADE);
					subMenuItemDatenart.setText(String.format("%s: %s", GTM_AKTION_NAME, datenart.name()));
					Menu subMenuDatenart  = new Menu(subMenuItemDatenart);
					subMenuItemDatenart.setMenu(subMenuDatenart);
					Map<String, String> mapNamen = new TreeMap<>();
					for(String tabellenName : mapDatenartTabNamen.get(datenart)) {
						String menueName = tabellenName;
						// Nur der Text nach dem Trennzeichen wird als Menuename verwendet:
						int index = menueName.indexOf(GTM_AKTION_TRENNZEICHEN);
						if (index >= 0) {
							menueName = menueName.substring(index + GTM_AKTION_TRENNZEICHEN.length());
						}
						mapNamen.put(menueName.trim(), tabellenName);					
					}
					// Paging example with the limit at 30 and 65 names: items 1-30 go into the
					// Datenart submenu. Item 31 appends a "..." cascade to that same submenu and
					// holds items 31-60. Item 61 appends a second "..." beside the first, holding
					// 61-65.
					int iMi = 1;
					Menu subMenu = subMenuDatenart;
					for(String menueName : mapNamen.keySet()) {
						// Wenn die maximale Anzahl der Menuepunkte ueberschritten ist, wird ein neues
						// Untermenue "..." erzeugt, in dem weitere Menuepunkte aufgenommen werden.
						if (iMi > MAX_ANZAHL_MENUEPUNKTE) {
							iMi = 1;
							MenuItem subMenuItemWeiter = new MenuItem(subMenuDatenart, SWT.CASCADE);
							subMenuItemWeiter.setText("...");
							Menu subMenuWeiter  = new Menu(subMenuItemWeiter);
							subMenuItemWeiter.setMenu(subMenuWeiter);
							subMenu = subMenuWeiter;
						}
						MenuItem miTdv = new MenuItem(subMenu, SWT.PUSH);
						miTdv.setText(menueName);
						// The table name is looked up through the display text chosen for this
						// item.
						miTdv.addListener(SWT.Selection, event -> oeffneTabellendarstellung(baumSelektion, mapNamen.get(menueName)));
						iMi++;
					}
				}
			}
		}
	}

	/**
	 * Die Baumselektion, die an die Tabellendarstellung uebergeben wurde.
	 *
	 * @return Die Baumselektion, die durch {@link #oeffneTabellendarstellung(BaumSelektion)} an die
	 *         Tabellendarstellung uebergeben wurde.
	 */
	public static BaumSelektion getTabellendarstellungBaumSelektion() {
		return tabellendarstellungBaumSelektion;
	}

	/**
	 * Die Vorauswahl, die an die Tabellendarstellung uebergeben wurde.
	 * 
	 * @return Vorauswahl, die durch {@link #oeffneTabellendarstellung(BaumSelektion, String)} an die
	 *         Tabellendarstellung uebergeben wurde.
	 */
	public static String getTabellendarstellungVorauswahl() {
		return tabellendarstellungVorauswahl;
	}

	/**
	 * Oeffnet die Tabellendarstellung fuer das aktuell selektierte Element ohne Vorauswahl.
	 *
	 * @return {@code true} wenn die Sicht erfolgreich geoeffnet wurde
	 */
	public static boolean oeffneTabellendarstellung() {
		return oeffneTabellendarstellung(SelektionVew.getInstanz().getBaumSelektion(), null);
	}

	/**
	 * Oeffnet die Tabellendarstellung fuer die uebergebene Selektion ohne Vorauswahl.
	 * 
	 * @param baumSelektion
	 *            Die Selektion, fuer die sich die Tabellendarstellung oeffnen soll.
	 * @return {@code true} wenn die Sicht erfolgreich geoeffnet wurde
	 */
	public static boolean oeffneTabellendarstellung(BaumSelektion baumSelektion) {
		return oeffneTabellendarstellung(baumSelektion, null);
	}

	/**
	 * Oeffnet die Tabellendarstellung fuer die uebergebene Selektion und setzt die Vorauswahl.
	 * 
	 * @param baumSelektion
	 *            Die Selektion, fuer die sich die Tabellendarstellung oeffnen soll.
	 * @param tabDarstellung
	 *            Optional der Name der Tabellendarstellung, der vorausgewaehlt werden soll.
	 * @return {@code true} wenn die Sicht erfolgreich geoeffnet wurde
	 */
	public static boolean oeffneTabellendarstellung(BaumSelektion baumSelektion, String tabDarstellung) {
		// The view reads these fields through the getters, so they are set before zeigeSichtMulti.
		// They are reset right after it, so later reads get null and an empty selection.
		tabellendarstellungVorauswahl = tabDarstellung;
		tabellendarstellungBaumSelektion = baumSelektion;
		boolean erfolgreich = AktionenVew.getInstanz().zeigeSichtMulti("de.elbeto.buv.plugin.gtm.navigation.tabellendarstellung.view");
		// Nach dem Oeffnen der Sicht werden Vorauswahl und Selektion zurueckgesetzt
		tabellendarstellungVorauswahl = null;
		tabellendarstellungBaumSelektion = erstelleBaumSelektion(new ArrayList<>());
		return erfolgreich;
	}

	/**
	 * Prueft, ob die aktuelle Darstellung zur Knotenauswahl der uebergebenen Tabellenverwaltung passt.
	 * 
	 * @param tabVew
	 *            Tabellenverwaltung
	 * @return {@code true} wenn die Darstellung passt, {@code false} wenn nicht
	 */
	public static boolean passtAktuelleDarstellungZuzKnotenauswahl(TabellenVerwaltung tabVew) {
		// Matching is done on the name of the current tree.
		return tabVew.getKnotenauswahl().passtBaum(SelektionVew.getInstanz().getDarstellung().getName());
	}

	/**
	 * Liefert die Information, ob die uebergebene TV fuer das uebergebene Systemobjekt einen Menueeintrag erstellen
	 * wuerde.
	 * 
	 * @param tabellenName
	 *            Der Name der Tabellenverwaltung
	 * @param so
	 *            Das Systemobjekt
	 * @return {@code true} wenn die TV auf das SO wirken wuerde, {@code false} wenn nicht
	 */
	public static boolean passtTabellenVerwaltung(String tabellenName, SystemObject so) {
		// A table fits only if it exists, the object is of its type, and, for
		// AlleObjekteDesTypsAusBaum, the current tree fits its Knotenauswahl.
		if(so == null) {
			return false;
		}
		TabellenVerwaltung tabVew = AlleTabellenVerwaltungen.getInstanz().getTabellenVerwaltung(tabellenName);
		if (tabVew == null) {
			return false;
		}
		boolean typPasst = so.isOfType(tabVew.getDatenidentifikation().getTyp());
		if (!typPasst) {
			// Typ entspricht nicht
			return false;
		}
		if (tabVew.getKnotenauswahl().getSelektion() == Knotenauswahl.Selektion.AlleObjekteDesTypsAusBaum) {
			// Wenn die Knotenauswahl bei den Tabellenobjekten gleich "AlleObjekteDesTypsAusBaum" gewaehlt ist,
			// muss die aktuelle Darstellung zur Knotenauswahl passen.
			return passtAktuelleDarstellungZuzKnotenauswahl(tabVew);
		}
		return true;
	}

}

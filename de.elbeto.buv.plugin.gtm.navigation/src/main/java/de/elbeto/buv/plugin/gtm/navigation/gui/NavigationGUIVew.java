package de.elbeto.buv.plugin.gtm.navigation.gui;

import de.bsvrz.buv.plugin.selektion.SelektionsTransfer;
import de.elbeto.buv.gtm.datvew.konstanten.KonstantenGTM;
import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;
import de.elbeto.buv.plugin.gtm.navigation.filterkb.AlleKbFilter;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.DarstellungenVew;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellung;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellungMitFilterKB;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.IDarstellungMitFilterSpezial;
import de.elbeto.buv.plugin.gtm.navigation.gui.lib.INavigation;
import de.elbeto.buv.plugin.gtm.navigation.lib.BaumFunktionen;
import de.elbeto.buv.plugin.gtm.navigation.lib.GuiTools;
import de.elbeto.buv.plugin.gtm.navigation.selektion.BaumSelektion;
import de.elbeto.buv.plugin.gtm.navigation.selektion.SelektionVew;
import de.elbeto.buv.projektlib.dav.DavDatenVew;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;
import de.elbeto.buv.projektlib.rechtevew.aktionen.AktionenVew;
import de.elbeto.buv.projektlib.speicher.GrundEinstellungen;
import de.elbeto.buv.projektlib.speicher.OrdnerEinstellungen;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Aktionen für die Navigation-Sicht. Der Aufbau der GUI erfolgt in der Klasse <code>NavigationGUI</code>.
 * Einige Aktionen werden hier weiter in den Sichten-Klassen <code>IDarstellung</code> ausgeführt.
 * <p>
 * Legende:<br>
 * -Gui-: Aktion der Oberfläche<br>
 *
 */
class NavigationGUIVew implements INavigation {

	/**
	 * Shared empty array used to clear a filter combo.
	 */
	private static final String[] AR_COMBO_LEER = new String[0];

	private DarstellungenVew _darstellungenVew;
	private boolean _istAufgeklappt;
	private IDarstellung _darstellung;

	private final NavigationGUI _gui;

	NavigationGUIVew(NavigationGUI gui) {
		super();
		_gui = gui;
	}

	/**
	 * Überträgt den ausgewählten Filter KB der Auswahlliste in die Darstellung.
	 * <p>
	 * <i>-Gui-</i>
	 * 
	 * @param einstellungSpeichern
	 *            <code>true</code>, wenn die Einstellung in den Grundeinstellungen des Benutzers gespeichert werden
	 *            soll
	 * @see #comboFilterKbSelektiert()
	 */
	private void aendereFilterKb(boolean einstellungSpeichern) {
		// Views without a KB filter ignore the combo silently.
		if (_darstellung instanceof IDarstellungMitFilterKB) {
			IDarstellungMitFilterKB sictMitFilter = (IDarstellungMitFilterKB)_darstellung;
			String filterName = _gui.getComboFilterKb().getText();

			if (einstellungSpeichern) {
				GrundEinstellungen.speichereParameterFuerBenutzer(getParameterFuerFilterKb(_darstellung.getName()),
						filterName, String.format("Speichern des in der Navigation-Sicht selektierten Filter-KB"));
			}

			sictMitFilter.aendereFilterKb(filterName);
		}
	}

	/**
	 * Überträgt den ausgewählten Spezialfilter der Auswahlliste in die Darstellung.
	 * <p>
	 * <i>-Gui-</i>
	 * 
	 * @param einstellungSpeichern
	 *            <code>true</code>, wenn die Einstellung in den Grundeinstellungen des Benutzers gespeichert werden
	 *            soll
	 * @see #comboFilterSpezialSelektiert()
	 */
	private void aendereFilterSpezial(boolean einstellungSpeichern) {
		// Views without a special filter ignore the combo silently.
		if (_darstellung instanceof IDarstellungMitFilterSpezial) {
			IDarstellungMitFilterSpezial sictMitFilter = (IDarstellungMitFilterSpezial)_darstellung;
			String filterName = _gui.getComboFilterSpezial().getText();

			if (einstellungSpeichern) {
				GrundEinstellungen.speichereParameterFuerBenutzer(getParameterFuerFilterSpezial(
						_darstellung.getName()), filterName,
						String.format("Speichern des in der Navigation-Sicht selektierten Filter-Spezial"));
			}

			sictMitFilter.aendereFilterSpezial(filterName);
		}
	}

	/**
	 * Gibt den Navigationsbaum nach Rückfrage in eine Text-Datei aus.
	 * <p>
	 * <i>-Gui-</i>
	 */
	private void ausgabe() {
		// The file name is folder/view_timestamp.txt. The timestamp gives each export its own file
		// instead of overwriting the last one.
		String datei = String.format("%s/%s_%s.txt",
				OrdnerEinstellungen.ermittleProjektAusgabenUnterOrdner("Baumausgabe"), _gui.getComboSicht().getText(),
				DatumFunktionen.getDatumZeitAlsZeitStempel(System.currentTimeMillis()));

		if (MessageDialog.openQuestion(_gui.getShell(), "Frage", String.format(
				"Soll der Bauminhalt in der folgenden txt-Datei gespeichert werden? %n%n%s", datei))) {
			IRunnableWithProgress run = monitor -> {
				SubMonitor subMonitor = SubMonitor.convert(monitor, 10);
				subMonitor.setTaskName("Baumausgabe in die Text-Datei ...");
				subMonitor.worked(2);

				boolean erfolgreich = false;
				List<Object> listeRoot = getRootListe();
				String trennLinie = String
						.format("--------------------------------------------------------------------------------------------------------%n");
				StringBuilder txt = new StringBuilder();
				txt.append(trennLinie);
				txt.append(String.format("%s %n", _darstellung.getName()));
				txt.append(trennLinie);
				// The runnable may run outside the UI thread, so widget state is read through
				// syncExec. The StringBuilder is filled in order because syncExec blocks until the
				// block is done.
				Display.getDefault().syncExec(() -> {
					// Only enabled combos are reported, and the entry "..." counts as no filter
					// chosen.
					if (_gui.getComboFilterKb().isEnabled() && !_gui.getComboFilterKb().getText().equals("...")) {
						txt.append(String.format("KB-Filter: %s %n", _gui.getComboFilterKb().getText()));
					}
					if (_gui.getComboFilterSpezial().isEnabled()
							&& !_gui.getComboFilterSpezial().getText().equals("...")) {
						txt.append(String.format("Spezial-Filter: %s %n", _gui.getComboFilterSpezial().getText()));
					}
				});
				txt.append(String.format("%s %n",
						DatumFunktionen.getDatumZeitOhneSekundenAlsString(System.currentTimeMillis())));
				txt.append(trennLinie);

				for (Object root : listeRoot) {
					ausgabe(txt, _darstellung, root, 0);
				}

				txt.append(trennLinie);

				try (Writer out = new OutputStreamWriter(new FileOutputStream(datei), KonstantenGTM.KODIERUNG_TXT)) {
					out.write(txt.toString());
					out.close();
					erfolgreich = true;
				} catch (FileNotFoundException e) {
					Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.navigation",
							String.format("Datei <%s> kann nicht gefunden werden!", datei), e);
				} catch (Exception e) {
					Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.navigation",
							String.format("Fehler beim Schreiben in die Datei <%s>", datei), e);
				}

				// The lambda below can only capture effectively final values, hence this copy of
				// erfolgreich.
				final boolean finalErfolgreich = erfolgreich;
				Display.getDefault().syncExec(() -> {
					if (finalErfolgreich) {
						MessageDialog.openInformation(_gui.getShell(), "Information", String.format(
								"Die folgende Datei wurde erfolgreich erstellt: %n%n%s", datei));
					} else {
						MessageDialog.openError(_gui.getShell(), "Fehler", String.format(
								"Es ist ein Fehler aufgetreten. Die Datei wurde nicht erstellt: %n%n%s", datei));
					}
				});
			};

			GuiTools.starteProgressMonitorDialog(_gui.getShell(), "Navigation", run);

		}

	}

	/**
	 * Geben Sie den Baum in einer Text-Struktur aus.
	 * <p>
	 * <i>-Gui-</i>
	 * 
	 * @param txt
	 *            <code>StringBuilder</code>, an den die Ausgabe angehängt wird
	 * @param sicht
	 *            Darstellung des Baums
	 * @param element
	 *            Baumelement
	 * @param level
	 *            Ebene des Elements im Baum
	 */
	private void ausgabe(StringBuilder txt, IDarstellung sicht, Object element, int level) {
		// Each level adds one " --- " prefix, so level 2 starts with " --- --- ".
		String tab = " --- ";
		for (int i = 0; i < level; i++) {
			txt.append(String.format("%s", tab));
		}
		txt.append(String.format("%s %n", sicht.getLabelProvider().getText(element)));

		Object[] kinder = sicht.getContentProvider().getChildren(element);
		// A null child array is treated like a leaf.
		if (kinder != null) {
			for (Object kind : kinder) {
				ausgabe(txt, sicht, kind, level + 1);
			}
		}
	}

	/**
	 * <i>-Interface: Methode aus INavigation-</i>
	 */
	@Override
	public void baumAktualisieren(final IDarstellung sicht) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			try {
				// Runs later on the UI thread. By then another view may be shown, so the
				// comparison is made inside the runnable.
				if (sicht == _darstellung) {
					_gui.getTreeViewer().refresh();
				}
			} catch (Exception e) {
				Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.navigation", "Fehler beim Aktualisieren des Baums passiert ", e);
			}
		});
	}

	/**
	 * Alles des Baum auf- bzw. zuklappen.
	 * <p>
	 * <i>-Gui-</i>
	 */
	void baumAufZuKlappen() {
		if (_istAufgeklappt) {
			_gui.getLbAufZuKlappen().setImage(KonstantenGUIResource.ICON_VEW_ALLE_AUFKLAPEN);
			_gui.getLbAufZuKlappen().setToolTipText("Alles aufklappen");
			_gui.getTreeViewer().collapseAll();
		} else {
			_gui.getLbAufZuKlappen().setImage(KonstantenGUIResource.ICON_VEW_ALLE_ZUKLAPEN);
			_gui.getLbAufZuKlappen().setToolTipText("Alles zuklappen");
			_gui.getTreeViewer().expandAll();
		}
		// The state flips after the action, so the next click does the opposite.
		_istAufgeklappt = !_istAufgeklappt;
	}

	/**
	 * Aktualisieren Sie den Baum.
	 * <p>
	 * <i>-Gui-</i>
	 */
	void btnAktualisierenSelektiert() {
		setzeInput();
	}

	/**
	 * Öffnen Sie die Sicht der Filtervorschriften KB.
	 * <p>
	 * <i>-Gui-</i>
	 * 
	 * @see AktionenVew#zeigeSicht(String)
	 */
	void btnFilterKbSelektiert() {
		AktionenVew.getInstanz().zeigeSicht("de.elbeto.buv.plugin.gtm.navigation.kbfilter.view");
	}

	/**
	 * Aktion für den zugehörigen Button in der Navigation.
	 * <p>
	 * <i>-Gui-</i>
	 */
	void btnFilterSpezialSelektiert() {
		if (_darstellung instanceof IDarstellungMitFilterSpezial) {
			((IDarstellungMitFilterSpezial)_darstellung).btnFilterSpezialSelektiert(_gui.getBtnFilterSpezial());
		}
	}

	/**
	 * Zeigt die Legende der aktuellen Darstellung.
	 * <p>
	 * <i>-Gui-</i>
	 */
	void btnLegendeSelektiert() {
		if (_darstellung != null) {
			_darstellung.legendeZeigen();
		}
	}

	/**
	 * Der Anwender wünscht, dass der Baum der Navigation automatisch aktualisiert werden soll, und da dieser
	 * Wunsch verschiedene Oberflächen-Elemente betrifft (nicht nur die Baum-Anzeige), wird hier das Verhalten für
	 * diesen Wunsch eingestellt.
	 * <p>
	 * <i>-Gui-</i>
	 */
	void cbtnAktualisierenSelektiert() {
		boolean istAutomatisch = _gui.getCbtnAktualisieren().getSelection();

		// The manual refresh button is disabled while automatic refresh is on.
		_gui.getBtnAktualisieren().setEnabled(!istAutomatisch);

		if (istAutomatisch) {
			_gui.getBtnAktualisieren().setText("wird automatisch aktualisiert");
		} else {
			_gui.getBtnAktualisieren().setText("aktualisieren");
		}
		_gui.getBtnAktualisieren().getParent().layout();
	}

	/**
	 * Übertragen Sie den ausgewählten Filter KB der Auswahlliste in die Darstellung, speichern Sie ihn und bauen Sie
	 * den Baum neu auf.
	 * <p>
	 * <i>-Gui-</i>
	 */
	void comboFilterKbSelektiert() {
		aendereFilterKb(true);
		initLbAufZuKlappen();
		definiereBaum();
	}

	/**
	 * Übertragen Sie den ausgewählten Filter Spezial der Auswahlliste in die Darstellung, speichern Sie ihn und bauen
	 * Sie den Baum neu auf.
	 * <p>
	 * <i>-Gui-</i>
	 */
	void comboFilterSpezialSelektiert() {
		aendereFilterSpezial(true);
		initLbAufZuKlappen();
		definiereBaum();
	}

	/**
	 * Der Anwender hat im Kombo-Feld eine Sicht ausgewählt. Die momentaner Sicht muss ausgeschaltet,
	 * die neu selektierte Sicht aktiviert werden.
	 * <p>
	 * <i>-Gui-</i>
	 * 
	 * @param einstellungSpeichern
	 *            <code>true</code>, wenn die Einstellung in den Grundeinstellungen des Benutzers gespeichert werden
	 *            soll
	 */
	void comboSichtSelektiert(boolean einstellungSpeichern) {
		// The old view is switched off before the new one is fetched, so two views are never
		// switched on at once.
		if (_darstellung != null) {
			_darstellung.darstellungAusgeschaltet();
		}

		_darstellung = _darstellungenVew.ermittleDarstellung(_gui.getComboSicht().getSelectionIndex());
		// The current tree selection is published with the new view right away, before the tree is
		// rebuilt for it.
		treeViewerSelektionGeaendert();

		if (_darstellung != null) {
			_darstellung.darstellungEingeschaltet();

			if (einstellungSpeichern) {
				GrundEinstellungen.speichereParameterFuerBenutzer(KonstantenGTM.NAVIGATION_SICHT,
						_darstellung.getName(), "Speichern der in der Navigation ausgewählten Sicht");
			}

			_gui.getBtnLegende().setVisible(_darstellung.legendeEinschalten());

			// Kopplungen der Sicht zuschalten
			{
				if (_darstellung.istSucheEingeschaltet()) {
					_gui.getRbtSuche().setEnabled(true);
				} else {
					// Without search the radio button falls back to filter mode, so the text field
					// is never left in a disabled mode.
					_gui.getRbtSuche().setEnabled(false);
					_gui.getRbtSuche().setSelection(false);
					_gui.getRbtnFilter().setSelection(true);
				}

				if (_darstellung.istDynamisch()) {
					_gui.getBtnAktualisieren().setVisible(true);
					if (_darstellung.istModellAenderungUeberwacht()) {
						_gui.getCbtnAktualisieren().setVisible(true);
					} else {
						// The tick is cleared so modellGeaendert does not refresh a view that does
						// not watch its model.
						_gui.getCbtnAktualisieren().setVisible(false);
						_gui.getCbtnAktualisieren().setSelection(false);
					}
					// Applies the checkbox state to the manual refresh button and its label.
					cbtnAktualisierenSelektiert();
				} else {
					// The checkbox keeps its state here. modellGeaendert also checks istDynamisch,
					// so a leftover tick has no effect.
					_gui.getCbtnAktualisieren().setVisible(false);
					_gui.getBtnAktualisieren().setVisible(false);
				}

				boolean istSichtMitFilterKb = _darstellung instanceof IDarstellungMitFilterKB;
				boolean istSichtMitFilterSpezial = _darstellung instanceof IDarstellungMitFilterSpezial;
				// Filter KB
				{
					_gui.getLbFilterKb().setEnabled(istSichtMitFilterKb);
					_gui.getComboFilterKb().setEnabled(istSichtMitFilterKb);
					_gui.getBtnFilterKb().setEnabled(istSichtMitFilterKb);

					if (istSichtMitFilterKb) {
						// Filter in Kombo-Feld übertragen
						{
							String[] arFilter = AlleKbFilter.getInstanz().getFilterNamenArray();

							_gui.getComboFilterKb().setItems(arFilter);

							// The saved filter name is looked up in the current list. If there is
							// no saved value, or the name no longer exists, the first entry (index
							// 0) is selected.
							String filter = GrundEinstellungen
									.ermittleParameterWertFuerBenutzer(getParameterFuerFilterKb(_darstellung.getName()));
							if (filter != null) {
								int index = 0;
								for (int i = 0; i < arFilter.length; i++) {
									if (arFilter[i].equals(filter)) {
										index = i;
										break;
									}
								}

								_gui.getComboFilterKb().select(index);
							} else {
								_gui.getComboFilterKb().select(0);
							}

							// false: restoring the saved value must not write it back as a new
							// user setting.
							aendereFilterKb(false);
						}
					} else {
						// Views without a KB filter get an empty combo, so no filter name from
						// another view stays visible.
						_gui.getComboFilterKb().setItems(AR_COMBO_LEER);
					}
				}

				// Filter Spezial
				{
					_gui.getLbFilterSpezial().setEnabled(istSichtMitFilterSpezial);
					_gui.getComboFilterSpezial().setEnabled(istSichtMitFilterSpezial);
					_gui.getBtnFilterSpezial().setEnabled(istSichtMitFilterSpezial);
					if (istSichtMitFilterSpezial) {
						_gui.getComboFilterSpezial()
								.setToolTipText(((IDarstellungMitFilterSpezial)_darstellung).getFilterSpezialInfo());
						_gui.getBtnFilterSpezial()
								.setToolTipText(((IDarstellungMitFilterSpezial)_darstellung).getBtnFilterSpezialInfo());

						// Filter in Kombo-Feld übertragen
						{
							String[] arFilter = ((IDarstellungMitFilterSpezial)_darstellung).getArFilterSpezialNamen();

							_gui.getComboFilterSpezial().setItems(arFilter);

							String filter = GrundEinstellungen.ermittleParameterWertFuerBenutzer(
									getParameterFuerFilterSpezial(_darstellung.getName()));
							if (filter != null) {
								int index = 0;
								for (int i = 0; i < arFilter.length; i++) {
									if (arFilter[i].equals(filter)) {
										index = i;
										break;
									}
								}

								_gui.getComboFilterSpezial().select(index);
							} else {
								_gui.getComboFilterSpezial().select(0);
							}

							aendereFilterSpezial(false);
						}
					} else {
						_gui.getComboFilterSpezial().setItems(AR_COMBO_LEER);
					}
				}

				// The combo items changed and may change the needed width, so the surrounding
				// composite is laid out again.
				if (istSichtMitFilterKb || istSichtMitFilterSpezial) {
					_gui.getComboFilterKb().getParent().layout();
				}
			}

			// The new tree starts collapsed, so the toggle must start in the "expand" state.
			initLbAufZuKlappen();
			definiereBaum();
		}
	}

	/**
	 * Setzt Content- und LabelProvider der aktuellen Darstellung und lädt den Baum neu. Wird asynchron im GUI-Thread
	 * ausgeführt.
	 * <p>
	 * <i>-Gui-</i>
	 */
	private void definiereBaum() {
		// Providers are set before the input so the viewer builds the new root list with the new
		// view's providers. The search is then applied again on the fresh tree.
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			try {
				if (_darstellung != null) {
					_gui.getTreeViewer().setContentProvider(_darstellung.getContentProvider());
					_gui.getTreeViewer().setLabelProvider(_darstellung.getLabelProvider());

					setzeInput();
					rbtnSucheFilterSelektiert();
				}
			} catch (Exception e) {
				Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.navigation", "Fehler in der Navigation passiert ", e);
			}
		});
	}

	/**
	 * Schaltet die Hintergrundfarbe des Suchen/Filtern-Textfelds zwischen weiß und leicht rot um.
	 * <p>
	 * <i>-Gui-</i>
	 * 
	 * @param erfolgreich
	 *            <code>true</code>, wenn der Filter erfolgreich ausgeführt werden konnte
	 */
	private void faerbeTxtSuche(boolean erfolgreich) {
		if (erfolgreich) {
			_gui.getTxtSucheFilter().setBackground(KonstantenGUIResource.FARBE_WEIS);
		} else {
			_gui.getTxtSucheFilter().setBackground(KonstantenGUIResource.FARBE_ROT_HELL);
		}
	};

	/**
	 * Definiert den zu verwendenden Parameter für die Speicherung des Filter KB für die übergebene Sicht.
	 * <p>
	 * <i>-Gui-</i>
	 * 
	 * @param sichtName
	 *            Sichtnamen
	 * @return <code>String</code>
	 */
	private String getParameterFuerFilterKb(String sichtName) {
		// Keys are per view, so each view remembers its own filter. For the view "A" the key is
		// the NAVIGATION_SICHT value followed by "_A_filterKb".
		return String.format("%s_%s_filterKb", KonstantenGTM.NAVIGATION_SICHT, sichtName);
	}

	/**
	 * Definiert den zu verwendenden Parameter für die Speicherung des Filter Spezial für die übergebene Sicht.
	 * <p>
	 * <i>-Gui-</i>
	 * 
	 * @param sichtName
	 *            Sichtnamen
	 * @return <code>String</code>
	 */
	private String getParameterFuerFilterSpezial(String sichtName) {
		return String.format("%s_%s_filterSpezial", KonstantenGTM.NAVIGATION_SICHT, sichtName);
	}

	/**
	 * Ermittelt die Root-Elemente für die GUI
	 * <p>
	 * <i>-Gui-</i>
	 * 
	 * @return <code>List<Object></code>, eine leere Liste, wenn ein Fehler aufgetreten ist, die Darstellung keine
	 *         Liste liefert oder keine Darstellung gesetzt ist (_darstellung = null)
	 */
	private List<Object> getRootListe() {
		try {
			if (_darstellung != null) {
				Object input = _darstellung.getInput();

				// Only a List is accepted as input. Any other result, a missing view or an
				// exception gives an empty list, so callers never get null.
				if (input instanceof List<?>) {
					return (List<Object>)input;
				}
				Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.navigation",
						String.format("Fehler in der Sicht <%s>: Methode getInput() muss eine Liste liefern.",
								_darstellung.getName()));
			} else {
				Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.navigation",
						"Darstellung ist undefiniert, Root-Elemente des Baums können nicht ermittelt werden.");
			}
		} catch (Exception e) {
			Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.navigation",
					"Fehler beim Ermitteln der Root-Elemente des Baums passiert", e);
		}

		return new ArrayList<Object>();
	}

	/**
	 * Das Kombo-Feld mit den Sichtnamen füllen und die Sicht aus dem Aufrufparameter bzw. die zuletzt gespeicherte
	 * Sicht einstellen.
	 * <p>
	 * <i>-Gui-</i>
	 */
	private void initComboSicht() {
		String[] arDarstellungen = _darstellungenVew.ermittleAlleDarstellungen();
		_gui.getComboSicht().setItems(arDarstellungen);
		_gui.getComboSicht().getParent().layout();

		int index = -1;
		// Priority of the start view: the launch parameter, then the user's saved view, then the
		// first entry. Names that are not in the list are ignored.
		String sicht = DavDatenVew.getInstanz().getAufrufParameterAlsString("-elbetoGtmNavigationsSicht");
		if (sicht != null) {
			index = Arrays.asList(arDarstellungen).indexOf(sicht);
		}

		if (index < 0) {
			sicht = GrundEinstellungen.ermittleParameterWertFuerBenutzer(KonstantenGTM.NAVIGATION_SICHT);
			index = sicht == null ? -1 : Arrays.asList(arDarstellungen).indexOf(sicht);
		}

		if (index < 0) {
			index = 0;
		}
		_gui.getComboSicht().select(index);

		// false: a view chosen at start-up is not saved as the user's choice.
		comboSichtSelektiert(false);
	}

	/**
	 * Die Gestaltung des Fensters muss initialisiert werden, sobald es erstmalig geöffnet wird.
	 * <p>
	 * <i>-Gui-</i>
	 */
	void initGui() {
		// Must be set before initComboSicht, which reads the view list from it.
		_darstellungenVew = DarstellungenVew.getInstanz();
		_gui.getRbtSuche().setSelection(true);
		_gui.getRbtnFilter().setSelection(false);
		_gui.getCbtnAktualisieren().setSelection(false);
		initComboSicht();
	}

	/**
	 * Das LabelFeld zum Auf- und Zu-Klappen initialisieren.
	 * <p>
	 * <i>-Gui-</i>
	 */
	void initLbAufZuKlappen() {
		_istAufgeklappt = false;
		_gui.getLbAufZuKlappen().setText("");
		_gui.getLbAufZuKlappen().setImage(KonstantenGUIResource.ICON_VEW_ALLE_AUFKLAPEN);
		_gui.getLbAufZuKlappen().setToolTipText("Alles aufklappen");
	};

	/**
	 * Keybord-Listener für das Feld zum Suchen
	 * <p>
	 * <i>-Gui-</i>
	 * 
	 * @param keyCode
	 *            Tastencode des Tastatur-Events
	 * @param istTextfeld
	 *            <code>true</code>, wenn die Eingabe im Suchfeld erfolgte
	 */
	void keyListener(int keyCode, boolean istTextfeld) {
		// F3, ESC and F9 work anywhere. Enter only searches from the text field, and F7 only works
		// outside it.
		if (keyCode == SWT.F3) { // nächstes Element im Baum, welches die Suchkriterien erfüllt
			sucheImBaum(false);
		} else if (keyCode == SWT.ESC) {
			_gui.getTxtSucheFilter().setText("");
		} else if (keyCode == SWT.F9) {
			ausgabe();
		} else if (istTextfeld) { // Eingaben in das Textfeld
			if (keyCode == SWT.CR) { // Suche im gesamten Baum
				sucheImBaum(true);
			}
		} else { // Eingaben ausserhalb des Textfelds
			if (keyCode == SWT.F7) { // Fokus in das Suchfeld setzen
				_gui.getTxtSucheFilter().setFocus();
				_gui.getTxtSucheFilter().selectAll();
			}
		}
	}

	/**
	 * <i>-Interface: Methode aus INavigation-</i>
	 */
	@Override
	public void modellGeaendert(final IDarstellung sicht) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			try {
				// Automatic refresh happens only when the checkbox is ticked, the view is dynamic
				// and the notifying view is the one shown. Notifications from any other view are
				// dropped.
				if (_gui.getCbtnAktualisieren().getSelection() && _darstellung.istDynamisch()) {
					if (sicht == _darstellung) {
						setzeInput();
						rbtnSucheFilterSelektiert();
					}
				}
			} catch (Exception e) {
				Log.zeige(Log.FEHLER, "de.elbeto.buv.plugin.gtm.navigation", "Fehler in der Navigation passiert ", e);
			}
		});
	}

	/**
	 * Prüft auf Filter und gibt <code>false</code> zurück, wenn das Element <b>nicht</b> passt.
	 * <p>
	 * <i>-Gui-</i>
	 * 
	 * @param element
	 *            <code>Object</code>
	 * @return <code>true</code>, wenn der Text des Elements zum Suchmuster passt
	 * @throws Exception
	 *             wenn das Suchmuster ungültig ist oder der Text nicht ermittelt werden kann
	 */
	private boolean passtZurSuche(Object element) throws Exception {
		String filter = _gui.getTxtSucheFilter().getText();
		try {
			// The search text is used as a regular expression, wrapped as ".*text.*" and
			// case-insensitive. "ab" matches a label "xAby", metacharacters in the input keep
			// their regex meaning, and an invalid pattern throws and is logged here.
			Pattern pattern = Pattern.compile(String.format(".*%s.*", filter), Pattern.CASE_INSENSITIVE);
			ILabelProvider providerLb = (ILabelProvider)_gui.getTreeViewer().getLabelProvider();
			return pattern.matcher(providerLb.getText(element)).matches();
		} catch (Exception e) {
			Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation",
					String.format("Fehler beim Filtern passiert (%s)", filter));
			// Rethrown wrapped so sucheImBaum(Object, boolean) can tell a failed test from a
			// non-match.
			throw new Exception(e);
		}
	}

	/**
	 * Der Filter für die Suche wird aktuell geschaltet.
	 * <p>
	 * <i>-Gui-</i>
	 */
	void rbtnSucheFilterSelektiert() {
		// The text is cleared and set again so the field gets a real change and its listeners see
		// the current text again. The search is then repeated on the new tree.
		String txt = _gui.getTxtSucheFilter().getText();
		_gui.getTxtSucheFilter().setText("");
		_gui.getTxtSucheFilter().setText(txt);
		if (!txt.isEmpty()) {
			sucheImBaum(true);
		}
	}

	/**
	 * Die Anzeigen zur letzten stattgefundenen Aktualisierung anpassen.
	 * <p>
	 * <i>-Gui-</i>
	 */
	private void setzeAktualisierungsInfo() {
		String info = String.format("letzte Aktualisierung: %s",
				DatumFunktionen.getUhrzeitAlsString(DatumFunktionen.getAktuelleDateTime()));
		_gui.getBtnAktualisieren().setToolTipText(info);
		// While the button is disabled (automatic mode) its label shows the update time. Otherwise
		// only the tooltip does.
		if (!_gui.getBtnAktualisieren().getEnabled()) {
			_gui.getBtnAktualisieren().setText(info);
		}
	}

	/**
	 * Setzt die Root-Elemente des Baums. Das Ermitteln erfolgt in einem Dialog mit Fortschrittsanzeige.
	 * <p>
	 * <i>-Gui-</i>
	 * 
	 * @see #getRootListe()
	 */
	private void setzeInput() {
		if (_darstellung != null) {
			IRunnableWithProgress run = monitor -> {
				SubMonitor subMonitor = SubMonitor.convert(monitor, 10);
				subMonitor.setTaskName("Datenaktualisierung ...");
				subMonitor.worked(2);

				final List<Object> listeRoot = getRootListe();

				// Progress is 2 of 10 before loading and 9 of 10 after it.
				subMonitor.worked(7);

				// setInput and the label update touch widgets, so they run on the UI thread.
				Display.getDefault().syncExec(() -> {
					_gui.getTreeViewer().setInput(listeRoot);
					setzeAktualisierungsInfo();
				});
			};

			GuiTools.starteProgressMonitorDialog(_gui.getShell(), "Navigation", run);
		}
	}

	/**
	 * Suche nach dem nächsten Element, welches den Filterkriterien entspricht.<br>
	 * Wenn genau ein Element selektiert ist und nicht der gesamte Baum durchsucht werden soll, werden die folgenden
	 * Schritte durchgeführt:<br>
	 * 1. Prüfen Sie, ob ein Kind des ausgewählten Elements den Filterkriterien entspricht.
	 * 2. Prüfen Sie, ob ein nachfolgendes Geschwister des ausgewählten Elements den Filterkriterien entspricht. Wenn
	 * nicht, wiederholen Sie dies auf der nächsthöheren Ebene.<br>
	 * Ansonsten wird der gesamte Baum durchsucht.
	 * <p>
	 * <i>-Gui-</i>
	 * 
	 * @param alle
	 *            gesamten Baum durchsuchen, wenn ja = <code>true</code>
	 */
	void sucheImBaum(boolean alle) {
		// The colour is reset before the early returns, so a cancelled or empty search never
		// leaves the field red. Red is set only after a search ran without a hit.
		faerbeTxtSuche(true);
		if (!_gui.istSucheEingeschaltet()) {
			return;
		}
		if (_gui.getTxtSucheFilter().getText().isEmpty()) {
			return;
		}
		if (_darstellung == null) {
			return;
		}

		ITreeContentProvider providerCt = (ITreeContentProvider)_gui.getTreeViewer().getContentProvider();
		List<Object> listeElemente = new ArrayList<Object>();
		List<Object> listeRoot = getRootListe();
		IStructuredSelection sel = (IStructuredSelection)_gui.getTreeViewer().getSelection();
		boolean erstesElementBeruecksichtigen;

		if (sel.size() == 1 && !alle) { // es gibt nur ein selektiertes Element: dann zu prüfende Elemente ermitteln
			erstesElementBeruecksichtigen = false;
			Object elSel = sel.getFirstElement();
			// The selected element is checked first but without itself, only its subtree (see
			// erstesElementBeruecksichtigen). That way F3 moves on from the current hit instead of
			// finding it again.
			listeElemente.add(elSel); // zuerst das selektierte Element hinzufügen
			Object parent = providerCt.getParent(elSel);
			{
				// tiefe counts the ancestors of the selected element. For a selection under parent
				// P, where P sits under root G, the loop steps P→G→null and ends with tiefe 2, so
				// the outer loop makes three passes.
				int tiefe = 0;
				while (parent != null) {
					parent = providerCt.getParent(parent);
					tiefe++;
				}

				parent = providerCt.getParent(elSel);
				// Each pass walks one level up. Pass i collects the siblings that follow elSel
				// under its parent, then elSel becomes that parent. For the example above:
				// siblings after the selection under P, then siblings after P under G, then roots
				// after G.
				for (int i = 0; i <= tiefe; i++) {
					boolean hinzufuegen = false;

					Object[] arKinder;
					// On the last pass elSel is a root element, and roots have no parent, so the
					// siblings come from the root list instead of getChildren.
					if (i < tiefe) {
						arKinder = providerCt.getChildren(parent);
					} else {
						arKinder = listeRoot.toArray();
					}
					if (arKinder != null) {
						for (Object kind : arKinder) {
							if (hinzufuegen) {
								listeElemente.add(kind);
							}
							// Siblings are added only after the element identical (==) to elSel.
							// An element that is equal but not identical starts no collection, and
							// then that level adds nothing.
							if (kind == elSel) {
								hinzufuegen = true;
							}
						}
					}

					elSel = parent;
					parent = providerCt.getParent(elSel);
				}
			}
		} else { // keine oder mehrere Selektionen bzw. alle gewünscht: dann gesamten Baum durchsuchen
			erstesElementBeruecksichtigen = true;
			listeElemente.addAll(listeRoot);
		}

		Object elGefunden = null;
		boolean erstes = true;
		for (Object el : listeElemente) {
			// Only the first list entry of the single-selection case skips its own test. In
			// whole-tree mode every root is tested itself.
			if (!erstesElementBeruecksichtigen && erstes) {
				elGefunden = sucheImBaum(el, false);
			} else {
				elGefunden = sucheImBaum(el, true);
			}

			if (Boolean.FALSE.equals(elGefunden)) { // ungültiges Suchmuster: wie kein Treffer
				elGefunden = null;
				break;
			}
			if (elGefunden != null) {
				_gui.getTreeViewer().setSelection(new StructuredSelection(elGefunden));
				break;
			}

			erstes = false;
		}
		if (elGefunden == null) {
			faerbeTxtSuche(false);
		}
	}

	/**
	 * Prüfen folgender Aussagen:<br>
	 * - Erfüllt das Element selbst die Suchkriterien (nur, wenn es berücksichtigt werden soll)?<br>
	 * - Hat das Element ein erfüllendes Kind (rekursiv)?
	 * <p>
	 * <i>-Gui-</i>
	 * 
	 * @param element
	 *            Element, welches geprüft werden muss
	 * @param elementBeruecksichtigen
	 *            <code>true</code>, wenn das Element selber berücksichtigt werden sollte
	 * @return <code>null</code>, wenn der gesamte Teilbaum nicht die Filterkriterien erfüllt; <code>false</code>,
	 *         wenn die Prüfung fehlgeschlagen ist; ansonsten das erste erfüllende Element (Tiefensuche)
	 */
	private Object sucheImBaum(Object element, boolean elementBeruecksichtigen) {
		// On a matching error the result is Boolean false, not null. Any non-null result ends the
		// recursion and the caller's loop, so the search stops at the first failure.
		try { // bei einem Fehler (z.B. ungültiges Suchmuster) wird die Suche abgebrochen
			if (elementBeruecksichtigen && passtZurSuche(element)) {
				return element;
			}
		} catch (Exception e) {
			return false;
		}

		ITreeContentProvider providerCt = (ITreeContentProvider)_gui.getTreeViewer().getContentProvider();
		Object[] arKinder = providerCt.getChildren(element); // Hat das Element ein erfüllendes Kind (rekursiv)?
		if (arKinder == null) {
			return null;
		}

		for (Object kind : arKinder) {
			Object ergebnis = sucheImBaum(kind, true);
			if (ergebnis != null) {
				return ergebnis;
			}
		}

		return null;
	}

	/**
	 * Überträgt die Selektion an den Selektionstransfer und setzt das Kontextmenu des Baums.
	 * <p>
	 * <i>-Gui-</i>
	 */
	void treeViewerKontextmenu() {
		IWorkbenchPart sicht = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		SelektionsTransfer.getInstanz().selectionChanged(sicht, _gui.getTreeViewer().getSelection());

		// A new pop-up menu is built on every call and replaces the tree's menu.
		Menu altesMenu = _gui.getTreeViewer().getTree().getMenu();
		Menu menu = new Menu(_gui.getShell(), SWT.POP_UP);
		BaumFunktionen.erstelleKontextMenu(menu);
		_gui.getTreeViewer().getTree().setMenu(menu);
		if (altesMenu != null && !altesMenu.isDisposed()) {
			altesMenu.dispose();
		}
	}

	/**
	 * Informieren Sie andere Sichten und Darstellungen darüber, welche Elemente des Navigationsbaums ausgewählt wurden.
	 * <p>
	 * <i>-Gui-</i>
	 */
	void treeViewerSelektionGeaendert() {
		LinkedHashMap<Object, List<Object>> mapSelektion = new LinkedHashMap<Object, List<Object>>();
		// Each path yields its last segment as the key and the segments before it as parents, root
		// first. For the path [A,B,C] that gives C → [A,B].
		for (TreePath path : _gui.getTreeViewer().getStructuredSelection().getPaths()) {
			Object objekt = path.getLastSegment();
			if (objekt != null) {
				List<Object> parents = new ArrayList<Object>();
				for (int j = 0; j < path.getSegmentCount() - 1; j++) {
					Object parent = path.getSegment(j);
					parents.add(parent);
				}

				// If the same object is selected by two paths, the later path's parents replace
				// the earlier ones, but the entry keeps its first position in the LinkedHashMap.
				mapSelektion.put(objekt, parents);
			}
		}

		BaumSelektion baumSelektion;
		// Without a current view the selection is published without one.
		if (_darstellung == null) {
			baumSelektion = new BaumSelektion(mapSelektion);
		} else {
			baumSelektion = new BaumSelektion(mapSelektion, _darstellung);
		}
		SelektionVew.getInstanz().baumSelektionGeaendert(baumSelektion, this);

		// Übertragen auf der Selektionstransferobjekt, damit Sichten, die nach dem Klick im Baum geöffnet werden,
		// auch die Information abrufen können
		IWorkbenchPart sicht = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		SelektionsTransfer.getInstanz().selectionChanged(sicht, _gui.getTreeViewer().getSelection());
	}
}

package de.elbeto.buv.projektlib.param.gui.paramuebetragung;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.param.IMapParameter;
import de.elbeto.buv.projektlib.param.gui.paramuebetragung.IParamInfo.Position;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Controller for two parallel checkbox trees, one for the left and one for the right parameter
 * position. Each tree holds a single ROOT node with one row per parameter name.
 */
public class ParamUebetragungGuiVew<V> {
	
	/** 	Bezeichnung des Root - Elementes */
	public static final String 	ROOT = "Alle";
	/** 	Text der bei leeren Daten angezeigt wird */
	public static final String	LEER = "- - -";
	
	/**		GUI */
	private final ParamUebetragungGui<V> _gui;
	/**		Daten der linken Seite als Liste */
	private List<Object> _listeLinks = new ArrayList<Object>();
	/**		Daten der rechten Seite als Liste */
	private List<Object> _listeRechts = new ArrayList<Object>();
	/**		Daten der linken Seite als Map (je Wertobjekt, gleiche Werte unter verschiedenen Namen bleiben getrennt) */
	private Map<V, String> _mapLinks = new IdentityHashMap<V, String>();
	/**		Daten der rechten Seite als Map */
	private Map<V, String> _mapRechts = new IdentityHashMap<V, String>();	
	
	/**
	 * Standardkonstruktor
	 * @param gui Dialog, innerhalb dessen der {@link CheckboxTreeViewer} bearbeitet werden soll
	 */
	ParamUebetragungGuiVew(ParamUebetragungGui<V> gui) {
		this._gui = gui;
	}
	
	/**
	 * Baut Bäume links und rechts neu auf
	 */
	@SuppressWarnings("unused")
	public void btnAktualisierenSelektiert(){
		IRunnableWithProgress run = monitor -> {
			
			// Six ticks in total, matching the six worked(1) calls below.
			SubMonitor subMonitor = SubMonitor.convert(monitor, 6);
			subMonitor.setTaskName("Lesen der Daten links");
			subMonitor.worked(1);
			
			// Auslesen der Parameter an der linken Position
			Map<String, V> mapParLinks = _gui.getParamInfo().ermittleMap(Position.Links);
			subMonitor.worked(1);
			
			subMonitor.setTaskName("Lesen der Daten rechts");
			subMonitor.worked(1);
			
			// Auslesen der Parameter an der rechten Position
			Map<String,V> mapParRechts = _gui.getParamInfo().ermittleMap(Position.Rechts);
			subMonitor.worked(1);
			
			/* -------------------------------------- */
			// Vorbereitung der Daten
			subMonitor.setTaskName("Datenvorbereitung");
			
			// Parameter Namen von links und Rechts
			Set<String> setNamen = new TreeSet<String>();
			setNamen.addAll(mapParLinks.keySet());
			setNamen.addAll(mapParRechts.keySet());
			
			// Parameter Map links{<Par><Namen> ... <Par > <Namen>}
			// und Liste {<LEER> <Wert> ... <Wert> <LEER>}
			_listeLinks = new ArrayList<Object>();
			// The lists and maps are replaced on the worker thread. The providers read them during
			// the refresh inside syncExec below.
			this._mapLinks = new IdentityHashMap<V, String>();
			// Both sides walk the same sorted name set and add LEER where a name is missing, so
			// row i on the left and row i on the right always stand for the same name. The scroll
			// sync in treeVerticalScrollBarSelektiert depends on this alignment.
			for (String name : setNamen) {
				V wert = mapParLinks.get(name);
				if (wert != null) {
					_listeLinks.add(wert);
					this._mapLinks.put(wert, name);
				} else {
					_listeLinks.add(LEER);
				}				
			}
			
			// Parameter Map rechts{<Par><Namen> ... <Par > <Namen>}
			// und Liste {<LEER> <Wert> ... <Wert> <LEER>}
			_listeRechts = new ArrayList<Object>();
			this._mapRechts = new IdentityHashMap<V, String>();
			for (String name : setNamen) {
				V wert = mapParRechts.get(name);
				if (wert != null) {
					_listeRechts.add(wert);
					this._mapRechts.put(wert, name);
				} else {
					_listeRechts.add(LEER);
				}				
			}
			
			subMonitor.worked(1);
			
			// The runnable runs in a worker thread (fork is true in starteProgressMonitorDialog),
			// so widget access has to go through the display thread.
			Display.getDefault().syncExec(() -> {
				for (CheckboxTreeViewer treeViewer : new CheckboxTreeViewer[] {_gui.getTreeViewerLinks(), _gui.getTreeViewerRechts()}) {
					treeViewer.refresh();
					treeViewer.expandAll();
					// keine Elemente selektiert
					treeViewer.setCheckedElements(new Object[0]);
					// nicht selektierbare Elemente
					treeViewer.setGrayedElements(new Object[] {LEER});
					// setzte vertikalen Scroll-Bar an den Start
					TreeItem item = treeViewer.getTree().getItem(0);
					if (item != null) {
						treeViewer.getTree().setTopItem(item);
					}					
				}
				// keine Aktion möglich
				_gui.getBtnVonLinksKopieren().setEnabled(false);
				_gui.getBtnVonRechtsKopieren().setEnabled(false);
				_gui.getBtnLinksLoeschen().setEnabled(false);
				_gui.getBtnRechtsLoeschen().setEnabled(false);
			});
			subMonitor.worked(1);
		};
		starteProgressMonitorDialog("Aktualisieren der Daten", run);
	}

	/**
	 * Kopiert die selektierten Elemente links oder rechts auf die andere Baumseite
	 * @param positionQuelle Seite, von der kopiert werden soll
	 * @param positionZiel Seite, auf die kopiert werden soll
	 */
	private void btnKopierenSelektiert(Position positionQuelle, Position positionZiel){
		if (MessageDialog.openConfirm(
				_gui.getShell(), 
				"Parameter kopieren", 
				String.format("Sollen die %s selektierten Parameter nach %s kopiert werden?", positionQuelle.name().toLowerCase(), positionZiel.name().toLowerCase()))) {
			
			Map<String, Boolean> mapErgebnis = kopiereParameter(positionQuelle, positionZiel);
			
			// Fehlerauswertung
			Set<String> setNichtKopiert = new TreeSet<String>();
			for (String name : mapErgebnis.keySet()) {
				if (!mapErgebnis.get(name)){
					setNichtKopiert.add(name);
				}
			}
			// An empty result can only mean that nothing was selected, because every selected name
			// gets an entry.
			if (mapErgebnis.isEmpty()) {				
				MessageDialog.openInformation(
						_gui.getShell(), 
						"Information", 
						"Es sind keine Parameter selektiert.");
				return;
			} else if (setNichtKopiert.isEmpty()) {				
				MessageDialog.openInformation(
						_gui.getShell(), 
						"Information", 
						String.format("Alle <%s> Parameter wurden erfolgreich kopiert.", mapErgebnis.size()));
				return;
			} else {
				StringBuilder txt = new StringBuilder();
				setNichtKopiert.forEach(name -> txt.append(String.format("%s%n", name)));
				Log.zeige(Log.FEHLER, "de.elbeto.buv.projektlib", String.format("Folgende Parameter wurden nicht kopiert:%n%s", txt));
				MessageDialog.openWarning(
						_gui.getShell(), 
						"Warnung", 
						String.format("Es wurden %s von %s selektierten Parametern kopiert.%n%nFolgende Parameter wurden nicht kopiert (siehe Fehlerprotokoll):%n%s", 
								(mapErgebnis.size() - setNichtKopiert.size()), 
								mapErgebnis.size(), 
								txt));
				return;
			}			
		}
	}
	
	/**
	 * Löscht die selektierten linken Parametereinträge
	 */
	void btnLinksLoeschenSelektiert(){
		loescheParameter(Position.Links);
	}
	
	/**
	 * Löscht die selektierten rechten Parametereinträge
	 */
	void btnRechtsLoeschenSelektiert(){
		loescheParameter(Position.Rechts);
	}
	
	/**
	 * Kopiert die selektierten Elemente von links auf die rechte Seite
	 */
	void btnVonLinksKopierenSelektiert(){
		btnKopierenSelektiert(Position.Links, Position.Rechts);
	}
	
	/**
	 * Kopiert die selektierten Elemente von rechts auf die linke Seite
	 */
	void btnVonRechtsKopierenSelektiert(){
		btnKopierenSelektiert(Position.Rechts, Position.Links);
	}
	
	/**
	 * Liest die selektierten Parameter aus dem {@link CheckboxTreeViewer} auf der {@link Position} 
	 * aus und mappt den Namen mit den Werten.
	 * @param position jeweilige Seite des {@link CheckboxTreeViewer} (links oder rechts)
	 * @return Map &lt;String,V&gt; mit Namen als <code>key</code> und den Parameterwerten als <code>value</code> (maximal alle Items des {@link CheckboxTreeViewer}) 
	 */
	public Map<String,V> getSelektierteElemente(Position position){
		
		CheckboxTreeViewer treeViewer = position == Position.Links ? _gui.getTreeViewerLinks() : _gui.getTreeViewerRechts();
		// The list keeps the viewer's order; each row is its own element, also where values are equal.
		List<Object> listeSelektiert = Arrays.asList(treeViewer.getCheckedElements());
		Map<V, String> map = position == Position.Links ? _mapLinks : _mapRechts;
		
		Map<String,V> mapSelektiert = new LinkedHashMap<String,V>();
		for (Object sel : listeSelektiert) {
			// Only elements of the parameter class are taken, so the ROOT and LEER strings are
			// skipped unless that class also accepts strings.
			if (_gui.getParamInfo().getKlasse().isInstance(sel)) {
				V wert = _gui.getParamInfo().getKlasse().cast(sel); 
				// Each value is mapped back to its name through the map built in
				// btnAktualisierenSelektiert, by the value object itself.
				mapSelektiert.put(map.get(wert), wert);
			}
		}
		return mapSelektiert;
	}
	
	/**
	 * Initialisiert die Daten
	 */
	void initialisiereGui() {
		_gui.getTreeViewerLinks().setContentProvider(new TreeContentProvider(Position.Links));
		_gui.getTreeViewerLinks().setLabelProvider(new TreeLabelProvider(Position.Links));
		_gui.getTreeViewerLinks().addCheckStateListener(event -> treeViewerCbtnSelektiert(event, Position.Links));
		_gui.getTreeViewerLinks().setInput(new String[]{ROOT});
		_gui.getTreeViewerLinks().expandAll();
		
		_gui.getTreeViewerRechts().setContentProvider(new TreeContentProvider(Position.Rechts));
		_gui.getTreeViewerRechts().setLabelProvider(new TreeLabelProvider(Position.Rechts));
		_gui.getTreeViewerRechts().addCheckStateListener(event -> treeViewerCbtnSelektiert(event, Position.Rechts));
		_gui.getTreeViewerRechts().setInput(new String[]{ROOT});
		_gui.getTreeViewerRechts().expandAll();		
		
		_gui.getLbParamNameLinks().setText(_gui.getParamInfo().getBezeichnung(Position.Links));
		_gui.getLbParamNameRechts().setText(_gui.getParamInfo().getBezeichnung(Position.Rechts));
		
		// The first load happens here, after both viewers have their providers and input.
		btnAktualisierenSelektiert();
	}

	/**
	 * Kopiert die durch den Benutzer im {@link CheckboxTreeViewer} auf der Quell-Seite 
	 * selektierte Parameter auf die Ziel-Seite.
	 * @param positionQuelle Seite, von der kopiert werden soll
	 * @param positionZiel Seite, auf die kopiert werden soll
	 * @return Map &lt;String, Boolean&gt; <code>key</code>: Name des Parameters; <code>value</code>: 
	 * <code>true</code>: Parameter wurde erfoglreich kopiert, <code>false</code>: Parameter konnte nicht 
	 * kopiert werden
	 */
	@SuppressWarnings("unused")
	public Map<String, Boolean> kopiereParameter(Position positionQuelle, Position positionZiel){
		// Parameter Namen
		Map<String, Boolean> mapErgebnis = new TreeMap<String, Boolean>();
		
		// Parameter Map
		Map<String, V> mapSelektiert = getSelektierteElemente(positionQuelle);
		for (String name : mapSelektiert.keySet()){
			// Every selected name starts as false and is set to true only after a successful save.
			// Names still pending when the run fails therefore stay false.
			mapErgebnis.put(name, false);
		}
		// With nothing selected, this returns the empty map without opening a progress dialog or
		// refreshing the trees. The caller uses the empty map to detect this case.
		if (mapErgebnis.isEmpty()) {
			return mapErgebnis;
		}
		
		IRunnableWithProgress run = monitor -> {
			// One tick for setup plus one per parameter. For example, 3 selected parameters give 4
			// ticks.
			SubMonitor subMonitor = SubMonitor.convert(monitor, mapSelektiert.size() + 1);
			subMonitor.setTaskName("Kopieren der Daten ... ");	
			subMonitor.worked(1);
			
			IMapParameter<V> parVewZiel = _gui.getParamInfo().getMapParameter(positionZiel);
			
			// Parameter kopieren
			for (String name : mapSelektiert.keySet()){
				subMonitor.setTaskName(String.format("Kopieren des Parameters: %s", name));
				if (parVewZiel.speichereEintrag(
						new HashMap<>(), 
						_gui.getParamInfo().getMapId(positionZiel), 
						name, 
						mapSelektiert.get(name))){
					mapErgebnis.put(name, true);
				}
				subMonitor.worked(1);
			}
		};
		starteProgressMonitorDialog("Kopieren der Daten", run);
		// The refresh reloads both sides from storage, clears all checks and disables the buttons
		// again.
		btnAktualisierenSelektiert();
		return mapErgebnis;
	}
	
	/**
	 * Löscht selektierte Parameter Einträge
	 * @param position Position des zu löschenden {@link CheckboxTreeViewer} (links oder rechts)
	 */
	@SuppressWarnings("unused")
	private void loescheParameter(Position position){
		if (MessageDialog.openConfirm(
				_gui.getShell(), 
				"Parameter löschen", 
				String.format("Sollen die %s selektierten Parameter gelöscht werden?", position.name().toLowerCase()))) {
			
			Map<String, V> mapSelektiert = getSelektierteElemente(position); 
			
			IRunnableWithProgress run = monitor -> {				
				
				SubMonitor subMonitor = SubMonitor.convert(monitor, mapSelektiert.size() + 1);
				subMonitor.setTaskName("Löschen der Daten ...");
				subMonitor.worked(1);
				
				IMapParameter<V> parVew = _gui.getParamInfo().getMapParameter(position);
				int anz = 0;
				for (String name : mapSelektiert.keySet()) {
					subMonitor.setTaskName(String.format("Löschen des Parameters: %s", name));
					if (parVew.loescheEintrag(new HashMap<>(), _gui.getParamInfo().getMapId(position), name)) {
						anz++;
					}
					subMonitor.worked(1);
				}
				
				// The lambda below can only capture an effectively final copy of the counter.
				final int finalAnz = anz;
				// Fehlerauswertung
				Display.getDefault().syncExec(() -> {
					// Success is judged against the selection size. Any delete that returns false
					// leads to the warning.
					if (finalAnz == mapSelektiert.size()) {
						MessageDialog.openInformation(
								_gui.getShell(),
								"Information",
								String.format("Alle <%s> Parameter wurden erfolgreich gelöscht.", finalAnz));
					} else {
						MessageDialog.openWarning(
								_gui.getShell(),
								"Warnung",
								String.format("Es wurden %s von %s selektierten Parametern gelöscht (siehe Fehlerprotokoll).",
										finalAnz,
										mapSelektiert.size()));
					}
				});
			};
			starteProgressMonitorDialog("Löschen der Daten", run);
			// This runs after the dialog has closed, including after a failure, so the trees
			// always show the current state.
			btnAktualisierenSelektiert();
		}
	}
	
	/**
	 * Setzt den Check der übergebenen Elemente im {@link CheckboxTreeViewer}
	 * auf enabled.
	 * @param position {@link CheckboxTreeViewer} der bearbeitet werden soll (links oder rechts)
	 * @param elemente Elemente, die enabled werden sollen
	 */
	public void selektiereElemente(Position position, Collection<V> elemente) {
		CheckboxTreeViewer treeViewer = position == Position.Links ? _gui.getTreeViewerLinks() : _gui.getTreeViewerRechts();
		treeViewer.setCheckedElements(elemente.toArray(new Object[0]));
		// A synthetic event updates the ROOT check and the buttons as if the user had checked the
		// items. Its element is the collection, not ROOT, so the select-all branch is skipped.
		treeViewerCbtnSelektiert(new CheckStateChangedEvent(treeViewer, elemente, true), position);
	}
	
	/**
	 * Startet einen {@link ProgressMonitorDialog} mit den Übergebenen Parametern 
	 * @param titel Titel für das Abbruchfenster
	 * @param run Ausführung des Arbeitsfortschritt
	 * @return <code>true</code> - wenn <code>run</code> ohne Exceptions ausgeführt wurde, sonst <code>false</code>
	 */
	public static boolean starteProgressMonitorDialog(final String titel, IRunnableWithProgress run) {
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell()) {
			@Override
            protected void createCancelButton(Composite parent) {
				   super.createCancelButton(parent);
				   // Hidden rather than removed, so the dialog layout stays unchanged.
				   getButton(IDialogConstants.CANCEL_ID).setVisible(false);
            }
			@Override
			protected void configureShell(Shell shell) {
				super.configureShell(shell);
				shell.setText(titel);
			}
		};
    	try {
			// Runs forked and cancelable. The cancel button is hidden in createCancelButton, so
			// the user cannot actually cancel the operation.
			dialog.run(true, true, run);
		} catch (Exception e) {
			// Any failure of the runnable is logged and reported in a dialog. The caller only
			// receives false.
			Log.zeigeInterneMeldung("de.elbeto.buv.projektlib", e);
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Fehler", 
					String.format("Es sind Probleme im Prozess '%s' aufgetreten %n(siehe Fehlerprotokoll)", titel));
			return false;
		}
    	return true;
    }
	
	/**
	 * Synchronisiert die Scrollbalken beider {@link Tree}
	 * @param position Quelle (links oder rechts), welche von der anderen Seite abgeglichen werden soll
	 */
	void treeVerticalScrollBarSelektiert(Position position){
		Tree treeQuelle = position == Position.Links ? _gui.getTreeViewerLinks().getTree() : _gui.getTreeViewerRechts().getTree();
		Tree treeZiel = position == Position.Links ? _gui.getTreeViewerRechts().getTree() : _gui.getTreeViewerLinks().getTree();
		
		try {
			TreeItem treeItem = treeQuelle.getTopItem();
			// benötigter Pfad um zur übergebenen Baumstelle zu gelangen
			List<Integer> listeIndex = new ArrayList<Integer>();
			// bestimme den Weg zum Element mit Hilfe der Indexe der Ebenen
			while (treeItem.getParentItem() != null) {
				// The path is built from the inner item outward by inserting at the front. For
				// example, the fifth child of ROOT gives [0, 4], and the target is then resolved
				// as getItem(0).getItem(4).
				listeIndex.add(0, treeItem.getParentItem().indexOf(treeItem));
				treeItem = treeItem.getParentItem();
			}
			listeIndex.add(0, treeQuelle.indexOf(treeItem));
			// The same index path works on the target tree only because both trees have the same
			// shape: one ROOT with one child per name in the shared set.
			treeItem = treeZiel.getItem(listeIndex.remove(0));
			// gehe den Weg zum Item in die tiefe
			for (Integer index : listeIndex) {
				treeItem = treeItem.getItem(index);
			}
			treeZiel.setTopItem(treeItem);
		} catch (Exception e) {
			// nur protokollieren, kein Hinweis an den Benutzer
			Log.zeige(Log.WARNUNG, "de.elbeto.buv.projektlib", "Fehler beim Synchronisieren der Scroll-Balken passiert", e);
		}
	}
	
	/**
	 * <ul>
	 * <li>Wenn der ROOT selektiert ist, werden alle Unterknoten selektiert / deselektiert
	 * <li>Wenn ein <em>inneres</em> Element geändert wird, ist der ROOT nur selektiert, wenn alle Elemente selektiert sind
	 * </ul>
	 * @param event Ereignis der Check-Änderung
	 * @param position Seite des {@link CheckboxTreeViewer} auf welchem gearbeitete wird (links oder rechts)
	 */
	private void treeViewerCbtnSelektiert(CheckStateChangedEvent event, Position position){
		CheckboxTreeViewer treeViewer = position == Position.Links ? _gui.getTreeViewerLinks() : _gui.getTreeViewerRechts();
		// Root
		if (event.getElement() == ROOT) {
			boolean selektiert = event.getChecked();
			List<Object> liste = position == Position.Links ? _listeLinks : _listeRechts;
			if (selektiert){
				// selektiere alle Elemente
				treeViewer.setCheckedElements(liste.toArray());
				treeViewer.setChecked(ROOT, true);
			} else {
				// alle Elemente deselektieren
				treeViewer.setCheckedElements(new Object[0]);
			}
		}
		// selektierte Parameter Einträge
		Map<String,V> mapSelektiert = getSelektierteElemente(position);
		// Root
		if (event.getElement() != ROOT){
			// ROOT nur selected, wenn alle Elemente selectiert sind
			Map<V,String> map = position == Position.Links ? this._mapLinks : this._mapRechts;
			// ROOT is checked only when the number of selected values equals the number of
			// non-empty entries on this side. LEER rows are not counted.
			treeViewer.setChecked(ROOT, mapSelektiert.size() == map.size());
		}
		
		// Buttons dürfen nur enabled sein, wenn zumindest ein Item ausgewählt wurde
		Button btn = position == Position.Links ? _gui.getBtnVonLinksKopieren() : _gui.getBtnVonRechtsKopieren();
		btn.setEnabled(!mapSelektiert.isEmpty());
		btn = position == Position.Links ? _gui.getBtnLinksLoeschen() : _gui.getBtnRechtsLoeschen();
		btn.setEnabled(!mapSelektiert.isEmpty());
	}
	
	/**
	 * Inhaltsbereitsteller für den {@link CheckboxTreeViewer} eines jeweiligen Parameter Bereichs.
	 */
	private class TreeContentProvider implements ITreeContentProvider {

		private final Position _position;
		
		TreeContentProvider(Position position) {
			this._position = position;
		}
		
		@Override
		public Object[] getChildren(Object parentElement) {
			if (parentElement == ROOT) {
				if (_position == Position.Links) {
					return _listeLinks.toArray();					
				} else {
					return _listeRechts.toArray();
				}
			} else {
				// Only ROOT has children. hasChildren returns false for every other element, so
				// this is never asked for leaves.
				return null;
			}
		}

		@Override
		public Object[] getElements(Object inputElement) {
			// The input set in initialisiereGui is a String array, so the array branch applies
			// here.
			if (inputElement instanceof Collection<?>) {
				@SuppressWarnings("unchecked")
				Collection<Object> inputCollection = (Collection<Object>) inputElement;
				return inputCollection.toArray();
			} else if (inputElement.getClass().isArray()){
				return (Object[]) inputElement;
			}
			return null;
		}

		@Override
		public Object getParent(Object element) {
			// Every element other than ROOT is a direct child of ROOT.
			if (element != ROOT) {
				return ROOT;
			} else {
				return null;
			}
		}

		@Override
		public boolean hasChildren(Object element) {
			if (element == ROOT) {
				return true;
			} else {
				return false;
			}
		}		
	}
	
	/**
	 * Namenslabelprovider
	 */
	private class TreeLabelProvider extends LabelProvider {
		private final Position _position;
		
		TreeLabelProvider(Position position) {
			this._position = position;
		}
		@Override
		public String getText(Object element) {
			Map<V,String> map = _position == Position.Links ? _mapLinks : _mapRechts;
			String name = map.get(element);
			if (name != null) {
				return name;
			}
			// Fallback for ROOT and LEER, which have no name in the map.
			return element.toString();
		}
	}
}

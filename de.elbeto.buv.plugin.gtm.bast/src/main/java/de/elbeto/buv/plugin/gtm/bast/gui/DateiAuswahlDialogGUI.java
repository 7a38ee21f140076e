package de.elbeto.buv.plugin.gtm.bast.gui;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Die Klasse DateiAuswahlDialogGUI stellt ein Dialogfenster zur Auswahl von
 * Dateien bereit.<br>
 * <br>
 * Projekt : GTM (GIST Teilmodell)
 * 
 */
public class DateiAuswahlDialogGUI extends Dialog {

	/**
	 * Variable für alle verfügbaren Dateien (links) die gefiltert werden können und
	 * noch nicht ausgewählt wurden.
	 */
	private final List<String> _listeDateien = new ArrayList<>();

	/**
	 * Variable für alle verfügbaren Dateien (rechts) die schon ausgewählt wurden.
	 */
	private final List<String> _listeDateiAuswahl = new ArrayList<>();

	/** Variable für alle verfügbaren Dateien (links). Diese Liste wird nie geändert. */
	private final List<String> _listeAllerDateien = new ArrayList<>();

	/** Variable für die Anzeige der linken Dateien. */
	private ListViewer _listViewer;

	/** Variable für die Anzeige der ausgewählten Dateien rechts. */
	private ListViewer _listViewerAuswahl;

	/** Variable für das Filter-Feld links über der linken Liste. */
	private Text _txtFilterLinks;

	/**
	 * Erzeugt ein Objekt der Dialogklasse zur Auswahl von Dateien.
	 * 
	 * @param shell
	 *            Übergeordnetes Element (Shell).
	 * @param listeDateienAlle
	 *            Alle verfügbaren Dateien (von FTP-Server).
	 * @param listeDateienVorselektiert
	 *            Liste von vorselektierten Dateien.
	 */
	public DateiAuswahlDialogGUI(Shell shell, List<String> listeDateienAlle, List<String> listeDateienVorselektiert) {
		// The full list is copied, never kept by reference. _listeAllerDateien is never changed
		// afterwards and is the source from which the left list is rebuilt. listeDateienAlle must
		// not be null, while the preselection may be null or empty.
		super(shell);

		_listeAllerDateien.addAll(listeDateienAlle);
		_listeDateien.addAll(listeDateienAlle);
		if (listeDateienVorselektiert != null && !listeDateienVorselektiert.isEmpty()) {
			_listeDateiAuswahl.addAll(listeDateienVorselektiert);
			// Datei in Liste aller Dateien nicht mehr vorhanden
			for (String datei : listeDateienVorselektiert) {
				// List.remove drops only the first equal entry. A preselected name missing from
				// listeDateienAlle still appears on the right, and after being moved back it is in
				// neither list, because the left side is rebuilt only from _listeAllerDateien.
				_listeDateien.remove(datei);
			}
		}
	}
	
	/**
	 * Verschiebt die selektierten Dateien von rechts nach links.
	 */
	protected void btnPfeilLinksWidgetSelected() {
		// The elements are Strings because both viewers only ever get List<String> input.
		IStructuredSelection selection = (IStructuredSelection) _listViewerAuswahl.getSelection();
		Iterator<?> it = selection.iterator();
		List<String> selektierteAuswahl = new ArrayList<>();
		while (it.hasNext()) {
			selektierteAuswahl.add((String) it.next());
		}
		// An empty selection changes nothing and skips the redraw.
		if (selektierteAuswahl.size() > 0) {
			// removeAll drops every equal entry, including duplicates.
			_listeDateiAuswahl.removeAll(selektierteAuswahl);
			// The left list is rebuilt rather than appended to, so returning files go back to
			// their original position. Example: all [a, b, c], right [a, c]; moving c back gives
			// left [b, c].
			definiereLinkeInputListe();
			zeichneListen();
		}
	}

	/**
	 * Verschiebt die selektierten Dateien von links nach rechts.
	 */
	protected void btnPfeilRechtsWidgetSelected() {
		IStructuredSelection selection = (IStructuredSelection) _listViewer.getSelection();
		Iterator<?> it = selection.iterator();
		List<String> selektierteAuswahl = new ArrayList<>();
		while (it.hasNext()) {
			selektierteAuswahl.add((String) it.next());
		}
		// An empty selection changes nothing and skips the redraw.
		if (selektierteAuswahl.size() > 0) {
			// Entfernen aus Liste aller Dateien
			_listeDateien.removeAll(selektierteAuswahl);
			// Hinzufügen in Liste der ausgewählten Dateien
			_listeDateiAuswahl.addAll(selektierteAuswahl);

			// The left list is not rebuilt here. The right list keeps the order in which files
			// were moved, with each move appended at the end.
			zeichneListen();
		}
	}

	/**
	 * Konfiguriert die Shell.
	 * 
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		// Überschrift für das Erscheinungsbild
		newShell.setText("Dateiauswahldialog der Dateien auf dem FTP-Server.");
	}

	/**
     * {@inheritDoc}
     * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite compositeAll = (Composite) super.createDialogArea(parent);
		GridLayout compositeAllLayout = new GridLayout();
		compositeAllLayout.makeColumnsEqualWidth = true;
		compositeAll.setLayout(compositeAllLayout);
		compositeAll.layout();
		compositeAll.pack();

		// --- Hauptcomposite allgemein
		GridData compAllgemeinLData = new GridData();
		compAllgemeinLData.grabExcessHorizontalSpace = true;
		compAllgemeinLData.grabExcessVerticalSpace = true;
		compAllgemeinLData.horizontalAlignment = GridData.FILL;
		compAllgemeinLData.verticalAlignment = GridData.FILL;
		Composite compAllgemein = new Composite(compositeAll, SWT.NULL);
		GridLayout compAllgemeinLayout = new GridLayout();
		compAllgemeinLayout.makeColumnsEqualWidth = true;
		compAllgemein.setLayout(compAllgemeinLayout);
		compAllgemein.setLayoutData(compAllgemeinLData);

		// --- Composite Dateiauswahl, fuer Auswahl der Dateien
		Composite compAuswahl = new Composite(compAllgemein, SWT.NULL);
		GridLayout compAuswahlLayout = new GridLayout();
		// There are three columns: left list, arrow buttons, right list. Every row must fill all
		// three cells, so empty labels act as placeholders.
		compAuswahlLayout.numColumns = 3;
		GridData compAuswahlLData = new GridData();
		compAuswahlLData.grabExcessHorizontalSpace = true;
		compAuswahlLData.horizontalAlignment = GridData.FILL;
		compAuswahlLData.grabExcessVerticalSpace = true;
		compAuswahlLData.verticalAlignment = GridData.FILL;
		compAuswahl.setLayoutData(compAuswahlLData);
		compAuswahl.setLayout(compAuswahlLayout);

		/* --- Linkes Listenelement --- */
		Label lbLangZeitZaehlStellenListe = new Label(compAuswahl, SWT.NONE);
		lbLangZeitZaehlStellenListe.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		lbLangZeitZaehlStellenListe.setText("Dateien");
		lbLangZeitZaehlStellenListe.setAlignment(SWT.CENTER);
		// This placeholder sits above the arrow-button column.
		new Label(compAuswahl, SWT.NONE);

		// --- Listen auswahl -----------------------
		Label lbLangZeitZaehlStellenAuswahl = new Label(compAuswahl, SWT.NONE);
		lbLangZeitZaehlStellenAuswahl.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		lbLangZeitZaehlStellenAuswahl.setText("Ausgewählte Dateien");
		lbLangZeitZaehlStellenAuswahl.setAlignment(SWT.CENTER);

		// --- Layout der linken Liste ----------------
		GridData listViewerProjekteLData = new GridData(GridData.FILL, GridData.FILL, true, true);
		listViewerProjekteLData.widthHint = 800;
		
		/* --- Linker Filter --- */
		_txtFilterLinks = new Text(compAuswahl, SWT.BORDER);
		// The lists are redrawn on every keystroke in the filter field. Only the left list is
		// filtered.
		_txtFilterLinks.addModifyListener(e -> zeichneListen());
		_txtFilterLinks.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// The filter row has content only in column one. These two labels fill the button and
		// right-list columns.
		new Label(compAuswahl, SWT.NONE);
		new Label(compAuswahl, SWT.NONE);
		
		// --- Listenelement auf linker Seite -----------------------
		_listViewer = new ListViewer(compAuswahl, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		org.eclipse.swt.widgets.List list = _listViewer.getList();
		list.addMouseListener(new MouseAdapter() {
			/**
             * {@inheritDoc}
             * 
             * @see org.eclipse.swt.events.MouseAdapter#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
             */
            @Override
			public void mouseDoubleClick(MouseEvent e) {
				// A double-click moves the current selection, exactly like the right arrow.
				btnPfeilRechtsWidgetSelected();
			}
		});
		_listViewer.getControl().setLayoutData(listViewerProjekteLData);
		// ArrayContentProvider takes the List itself as input, so no conversion is needed.
		_listViewer.setContentProvider(new ArrayContentProvider());
		_listViewer.setLabelProvider(new LabelProvider());

		/* --- Pfeil-Buttons --- */
		Composite compBtnPfeile = new Composite(compAuswahl, SWT.NONE);
		compBtnPfeile.setLayout(new GridLayout(1, false));

		// --- Pfeil-Steuerungen --- ---------
		Button btnPfeilRechts = new Button(compBtnPfeile, SWT.CENTER | SWT.PUSH);
		btnPfeilRechts.setImage(KonstantenGUIResource.ICON_VEW_PFEIL_RECHTS);
		btnPfeilRechts.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				btnPfeilRechtsWidgetSelected();
			}
		});

		Button btnPfeilLinks = new Button(compBtnPfeile, SWT.NONE);
		btnPfeilLinks.setImage(KonstantenGUIResource.ICON_VEW_PFEIL_LINKS);
		btnPfeilLinks.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				btnPfeilLinksWidgetSelected();
			}
		});

		// --- Definiere Layout fuer Auswahl-Listenfeld
		GridData listViewerLangZeitZaehlStellenAuswahlLData = new GridData(GridData.FILL, GridData.FILL, true, true);
		listViewerLangZeitZaehlStellenAuswahlLData.widthHint = 800;

		// --- Listenelement fuer die ausgewaehlten Dateien ------
		_listViewerAuswahl = new ListViewer(compAuswahl, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		org.eclipse.swt.widgets.List list1 = _listViewerAuswahl.getList();
		list1.addMouseListener(new MouseAdapter() {
			/**
             * {@inheritDoc}
             * 
             * @see org.eclipse.swt.events.MouseAdapter#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
             */
            @Override
			public void mouseDoubleClick(MouseEvent e) {
				// A double-click moves the current selection back, exactly like the left arrow.
				btnPfeilLinksWidgetSelected();
			}
		});
		_listViewerAuswahl.getControl().setLayoutData(listViewerLangZeitZaehlStellenAuswahlLData);
		_listViewerAuswahl.setContentProvider(new ArrayContentProvider());
		_listViewerAuswahl.setLabelProvider(new LabelProvider());

		// This call must come last, because zeichneListen reads the filter field and both viewers.
		zeichneListen();

		return compositeAll;
	}

	/**
	 * In der linken Input-Liste sollen selektierte Elemente nicht mehr auftauchen.
	 */
	private void definiereLinkeInputListe() {
		// The left list is recomputed as all files minus the chosen ones, keeping the order of the
		// full list.
		_listeDateien.clear();
		_listeDateien.addAll(_listeAllerDateien);
		_listeDateien.removeAll(_listeDateiAuswahl);
	}

	/**
     * {@inheritDoc}
     * 
	 * @see org.eclipse.jface.window.Window#getInitialSize()
	 */
	@Override
	protected Point getInitialSize() {
		// This is a fixed start size in pixels, independent of the 800-pixel width hints of the
		// two lists.
		return new Point(1000, 800);
	}

	/**
	 * Methode gibt die ausgewählten Dateien als Liste zurück.
	 * 
	 * @return Liste der ausgewählten Dateien.
	 */
	public List<String> getListeDateiAuswahl() {
		// This returns the internal list itself. Changes made by the caller change the dialog's
		// selection.
		return _listeDateiAuswahl;
	}

	/**
	 * In der linken und rechten Input-List müssen die Elemente neu gesetzt werden.
	 */
	private void zeichneListen() {

		// Linker Input - mit ggf. gesetztem Filter
		String filterText = _txtFilterLinks.getText();
		if (!filterText.isEmpty()) {
			try {
				// The filter text is used as a regular expression, matched anywhere and ignoring
				// case. Example: "ab" becomes ".*ab.*" and matches "xABy.csv". Regex characters
				// keep their meaning, so "." matches any character. Since the text is an argument
				// to format, a "%" in it is not interpreted.
				Pattern pattern = Pattern.compile(String.format(".*%s.*", filterText), Pattern.CASE_INSENSITIVE);
				List<String> listeGefiltert = _listeDateien.stream().filter(datei -> pattern.matcher(datei).matches())
						.collect(Collectors.toList());
				_listViewer.setInput(listeGefiltert);
			} catch (Exception e) {
				Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.bast",
						String.format("Fehler beim Filtern passiert (%s)", filterText));
				// An invalid expression such as "[" throws, and this branch logs the error.
				// Clearing the local text then makes the check below show the unfiltered list.
				filterText = "";
			}
		}
		if (filterText.isEmpty()) {
			// Without a filter, the viewer gets _listeDateien itself rather than a filtered copy.
			_listViewer.setInput(_listeDateien);
		}
		
		// Rechter Input
		_listViewerAuswahl.setInput(_listeDateiAuswahl);
	}
}

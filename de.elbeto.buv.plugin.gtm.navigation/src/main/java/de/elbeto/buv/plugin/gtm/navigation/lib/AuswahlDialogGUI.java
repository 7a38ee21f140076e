/*
 * Runs a modal two-list picker in which objects move between an "available" set and a "selected"
 * set, either by the arrow buttons or by double-clicking an entry. The constructor splits the
 * input into the two sorted sets, and createDialogArea builds the widgets and ends with zeigeGui.
 * Every move and every change to the filter text goes back through zeigeGui, which pushes both
 * sets into their viewers and refreshes the count labels. Callers open the dialog and then read
 * getSetObjekteAusgewaehlt.
 */
package de.elbeto.buv.plugin.gtm.navigation.lib;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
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
 * Der Dialog um Objekte auszuwählen.
 */
public class AuswahlDialogGUI extends Dialog {
	/**
	 * Enthaelt alle zur Auswahl stehenden Objekte.
	 */
	private final SortedSet<IAuswahlObjekt> _setObjekteZurAuswahl = new TreeSet<>();
	/**
	 * Enthaelt alle ausgewaehlten Objekte.
	 */
	private final SortedSet<IAuswahlObjekt> _setObjekteAusgewaehlt = new TreeSet<>();
	/**
	 * Zeigt die zur Auswahl stehenden Objekte an.
	 */
	private ListViewer _listViewerZurAuswahl;
	/**
	 * Zeigt die ausgewaehlten Objekte an.
	 */
	private ListViewer _listViewerAusgewaehlt;
	/**
	 * Das Textfeld fuer den Filter links.
	 */
	private Text _txtFilterLinks;
	/**
	 * Enthaelt die Anzahl der zur Auswahl stehenden Objekte.
	 */
	private Label _lbAnzahlZuAuswahl;
	/**
	 * Enthaelt die Anzahl der ausgewaehlten Objekte.
	 */
	private Label _lbAnzahlAusgewaehlt;
	/**
	 * Der Titel des Dialogs.
	 */
	private final String _titel;


	/**
	 * Der Konstruktor
	 *
	 * @param parent
	 *            the shell
	 * @param titel Der Titel des Dialogs
	 * @param listeObjekteAlle
	 *            Liste der Objekte die zur Auswahl stehen.
	 * @param listeObjekteVorselektiert
	 *            Liste der Objekte die zur Auswahl stehen und vorselektiert sind.
	 */
	public AuswahlDialogGUI(final Shell parent, final String titel, final List<IAuswahlObjekt> listeObjekteAlle, final List<IAuswahlObjekt> listeObjekteVorselektiert) {
		super(parent);
		_titel = titel;
		// The list of all objects must not be null, or addAll throws. Both sets are TreeSets, so
		// membership and order follow compareTo: two objects that compare equal end up as a single
		// entry.
		_setObjekteZurAuswahl.addAll(listeObjekteAlle);
		if (listeObjekteVorselektiert != null) {
			_setObjekteAusgewaehlt.addAll(listeObjekteVorselektiert);
			// Preselected objects are taken out of the available set so that no object shows on
			// both sides. A preselected object that is missing from the full list still lands on
			// the right.
			_setObjekteZurAuswahl.removeAll(listeObjekteVorselektiert);
		}
	}


	/**
	 * Verschiebt die selektierten Objekte aus der rechten Liste zurueck in die Auswahl.
	 */
	private void btnPfeilLinksWidgetSelected() {
		final List<IAuswahlObjekt> listeSelektiert = new ArrayList<>();
		// The viewer holds the objects themselves, because ArrayContentProvider passes the set
		// elements through, so the selection can be cast straight back to IAuswahlObjekt.
		for (final Object sel : _listViewerAusgewaehlt.getStructuredSelection().toList()) {
			if (sel instanceof IAuswahlObjekt) {
				listeSelektiert.add((IAuswahlObjekt) sel);
			}
		}
		// An empty selection, such as a double-click on blank space, leaves both sets unchanged
		// and skips the redraw.
		if (!listeSelektiert.isEmpty()) {
			_setObjekteAusgewaehlt.removeAll(listeSelektiert);
			_setObjekteZurAuswahl.addAll(listeSelektiert);
			zeigeGui();
		}
	}


	/**
	 * Verschiebt die selektierten Objekte aus der linken Liste in die ausgewaehlten Objekte.
	 */
	private void btnPfeilRechtsWidgetSelected() {
		final List<IAuswahlObjekt> listeSelektiert = new ArrayList<>();
		for (final Object sel : _listViewerZurAuswahl.getStructuredSelection().toList()) {
			if (sel instanceof IAuswahlObjekt) {
				listeSelektiert.add((IAuswahlObjekt) sel);
			}
		}
		if (!listeSelektiert.isEmpty()) {
			_setObjekteZurAuswahl.removeAll(listeSelektiert);
			// The live set is changed at once, whichever button later closes the dialog.
			_setObjekteAusgewaehlt.addAll(listeSelektiert);
			zeigeGui();
		}
	}


	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(_titel);
	}


	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite compositeAll = (Composite) super.createDialogArea(parent);
		final GridLayout compositeAllLayout = new GridLayout();
		compositeAllLayout.makeColumnsEqualWidth = true;
		compositeAll.setLayout(compositeAllLayout);
		compositeAll.layout();
		compositeAll.pack();
		final GridData compAllgemeinLData = new GridData();
		compAllgemeinLData.grabExcessHorizontalSpace = true;
		compAllgemeinLData.grabExcessVerticalSpace = true;
		compAllgemeinLData.horizontalAlignment = GridData.FILL;
		compAllgemeinLData.verticalAlignment = GridData.FILL;
		final Composite compAllgemein = new Composite(compositeAll, 0);
		final GridLayout compAllgemeinLayout = new GridLayout();
		compAllgemeinLayout.makeColumnsEqualWidth = true;
		compAllgemein.setLayout(compAllgemeinLayout);
		compAllgemein.setLayoutData(compAllgemeinLData);
		final Composite compAuswahl = new Composite(compAllgemein, 0);
		final GridLayout compAuswahlLayout = new GridLayout();
		// The grid has three columns, filled in rows: filter field, placeholder, heading; then
		// left list, arrow buttons, right list; then left count, empty cell, right count. The
		// order in which the widgets are created therefore decides where each one sits.
		compAuswahlLayout.numColumns = 3;
		final GridData compAuswahlLData = new GridData();
		compAuswahlLData.grabExcessHorizontalSpace = true;
		compAuswahlLData.horizontalAlignment = GridData.FILL;
		compAuswahlLData.grabExcessVerticalSpace = true;
		compAuswahlLData.verticalAlignment = GridData.FILL;
		compAuswahl.setLayoutData(compAuswahlLData);
		compAuswahl.setLayout(compAuswahlLayout);
		final GridData listViewerProjekteLData = new GridData(SWT.FILL, SWT.FILL, true, true);
		listViewerProjekteLData.widthHint = 800;
		_txtFilterLinks = new Text(compAuswahl, SWT.BORDER);
		// Each keystroke in the filter refilters only the left list. The right list is always
		// shown in full.
		_txtFilterLinks.addModifyListener(e -> zeigeGui());
		_txtFilterLinks.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Platzhalter fuer die mittlere Spalte
		new Label(compAuswahl, 0);
		final Label lbAuswahl = new Label(compAuswahl, 0);
		lbAuswahl.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		lbAuswahl.setText("Ausgewählte Objekte");
		lbAuswahl.setAlignment(SWT.CENTER);
		// Hier geht es los: die Listviewer fuer die Objekte
		_listViewerZurAuswahl = new ListViewer(compAuswahl,
				SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		final org.eclipse.swt.widgets.List listZurAuswahl = _listViewerZurAuswahl.getList();
		listZurAuswahl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// A double-click on the left list behaves like the right arrow, so it moves the selected
		// entries across.
		listZurAuswahl.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(final MouseEvent e) {
				btnPfeilRechtsWidgetSelected();
			}
		});
		_listViewerZurAuswahl.getControl().setLayoutData(listViewerProjekteLData);
		_listViewerZurAuswahl.setContentProvider(new ArrayContentProvider());
		_listViewerZurAuswahl.setLabelProvider(new AuswahlDialogLabelProvider());
		final Composite compBtnPfeile = new Composite(compAuswahl, 0);
		compBtnPfeile.setLayout(new GridLayout(1, false));
		final Button btnPfeilRechts = new Button(compBtnPfeile, SWT.CENTER | SWT.PUSH);
		btnPfeilRechts.setImage(KonstantenGUIResource.ICON_VEW_PFEIL_RECHTS);
		btnPfeilRechts.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent evt) {
				btnPfeilRechtsWidgetSelected();
			}
		});
		final Button btnPfeilLinks = new Button(compBtnPfeile, 0);
		btnPfeilLinks.setImage(KonstantenGUIResource.ICON_VEW_PFEIL_LINKS);
		btnPfeilLinks.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				btnPfeilLinksWidgetSelected();
			}
		});
		final GridData listViewerAuswahlLData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Both lists share the same width hint and grab flags, so they split the spare width
		// evenly.
		listViewerAuswahlLData.widthHint = 800;
		_listViewerAusgewaehlt = new ListViewer(compAuswahl, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		final org.eclipse.swt.widgets.List listAusgewaehlt = _listViewerAusgewaehlt.getList();
		listAusgewaehlt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_lbAnzahlZuAuswahl = new Label(compAuswahl, 0);
		_lbAnzahlZuAuswahl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		// The count labels start as "..." and get their real numbers from the zeigeGui call at the
		// end of this method.
		_lbAnzahlZuAuswahl.setText("...");
		new Label(compAuswahl, 0);
		_lbAnzahlAusgewaehlt = new Label(compAuswahl, 0);
		_lbAnzahlAusgewaehlt.setText("...");
		listAusgewaehlt.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(final MouseEvent e) {
				btnPfeilLinksWidgetSelected();
			}
		});
		_listViewerAusgewaehlt.getControl().setLayoutData(listViewerAuswahlLData);
		_listViewerAusgewaehlt.setContentProvider(new ArrayContentProvider());
		_listViewerAusgewaehlt.setLabelProvider(new AuswahlDialogLabelProvider());
		// Filling the lists must wait until every viewer and label exists, because zeigeGui
		// touches all of them.
		zeigeGui();
		return compositeAll;
	}


	@Override
	protected Point getInitialSize() {
		return new Point(1000, 800);
	}


	/**
	 * @return the setObjekteAusgewaehlt
	 */
	public SortedSet<IAuswahlObjekt> getSetObjekteAusgewaehlt() {
		// Returns the dialog's own set rather than a copy. It holds the preselected objects and
		// every change made by the moves.
		return _setObjekteAusgewaehlt;
	}


	@Override
	protected boolean isResizable() {
		return true;
	}


	/**
	 * Zeigt die Daten in der Gui an.
	 */
	private void zeigeGui() {
		String filterText = _txtFilterLinks.getText();
		if (!filterText.isEmpty()) {
			// Filter anwenden
			try {
				// The text is used as a regular expression embedded in ".*….*", so "abc" matches
				// any display text that contains abc, in any case. A syntax error such as "["
				// throws, and control goes to the catch.
				final Pattern pattern = Pattern.compile(String.format(".*%s.*", filterText), Pattern.CASE_INSENSITIVE);
				final List<IAuswahlObjekt> listeGefiltert = _setObjekteZurAuswahl.stream().filter(element -> {
					return pattern.matcher(element.getDarstellungsText()).matches();
				}).collect(Collectors.toList());
				_listViewerZurAuswahl.setInput(listeGefiltert);
				// While a filter is active, the left count shows only the matching entries, not
				// the whole available set.
				_lbAnzahlZuAuswahl.setText(String.valueOf(listeGefiltert.size()));
			} catch (final Exception e) {
				Log.zeige(Log.WARNUNG, "de.elbeto.buv.plugin.gtm.navigation", String.format("Fehler beim Filtern passiert (%s)", filterText));
				// Clearing the local copy sends control into the unfiltered branch below, so the
				// left list shows every available object. The text field keeps what the user
				// typed.
				filterText = "";
			}
		}
		// kein Filtertext?
		if (filterText.isEmpty()) {
			_listViewerZurAuswahl.setInput(_setObjekteZurAuswahl);
			_lbAnzahlZuAuswahl.setText(String.valueOf(_setObjekteZurAuswahl.size()));
		}
		_listViewerAusgewaehlt.setInput(_setObjekteAusgewaehlt);
		_lbAnzahlAusgewaehlt.setText(String.valueOf(_setObjekteAusgewaehlt.size()));
		// The labels were first sized for "...", so the parent is laid out again to give the new
		// numbers room.
		_lbAnzahlZuAuswahl.getParent().layout();
	}


	private static class AuswahlDialogLabelProvider extends LabelProvider {
		@Override
		public String getText(final Object element) {
			// Elements that are not IAuswahlObjekt fall back to the default LabelProvider text.
			if (element instanceof IAuswahlObjekt) {
				final IAuswahlObjekt ao = (IAuswahlObjekt) element;
				return ao.getDarstellungsText();
			}
			return super.getText(element);
		}
	}


}

/*
 * Builds an SWT form section with four radio buttons for choosing how nodes are selected: none, a
 * fixed list, all objects of the type, or all objects of the type from a list of trees. The fixed
 * list and the tree list each have their own list viewer and buttons. initGUI must run first
 * because every handler and setter uses the widgets it creates. After that, setzeGUI loads a
 * Knotenauswahl into the radios and lists, and ermittleObjektAusGUI builds a new Knotenauswahl
 * from the current state. Edits replace _listeObjekte or _listeBaeume through the two initGuiListe
 * methods and are reported to the IKnotenauswahlGui passed to the constructor.
 */
package de.elbeto.buv.plugin.gtm.navigation.knotenauswahl.gui;

import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.plugin.gtm.navigation.knotenauswahl.Knotenauswahl;
import de.elbeto.buv.plugin.gtm.navigation.selektion.BaumSelektion;
import de.elbeto.buv.plugin.gtm.navigation.selektion.SelektionVew;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class KnotenauswahlGuiVew {

	/**
	 * PidOrId strings of the fixed selection. The field is replaced, never changed in place, by
	 * initGuiListeSelektionFest, and the same instance is both the viewer input and the list
	 * handed to a Knotenauswahl.
	 */
	private List<String> _listeObjekte = new ArrayList<>();
	/**
	 * Entries of the tree mode, also only replaced as a whole. Entries from the dialog are sorted,
	 * while those from setzeGUI are stored in the order given.
	 */
	private List<String> _listeBaeume = new ArrayList<>();

	/**
	 * Receives every change notification and supplies the data identification whose type the fixed
	 * selection is checked against.
	 */
	private final IKnotenauswahlGui _instanzGuiVew;

	private Button _rbtnSelektionKeine;
	private Button _rbtnSelektionFest;
	private Button _rbtnSelektionAlleDesTyps;
	private Button _rbtnSelektionAlleDesTypsAusBaum;

	private Composite _compSelektionFest;
	private Composite _compSelektionAlleDesTypsAusBaum;
	private ListViewer _listViewerSelektionFest;
	private ListViewer _listViewerSelektionAlleDesTypsAusBaum;

	private Button _btnSelektionFestUebernehmen;
	private Button _btnSelektionFestLoeschen;

	private Button _btnSelektionAlleDesTypsAusBaumVew;

	public KnotenauswahlGuiVew(final IKnotenauswahlGui instanzGuiVew) {
		_instanzGuiVew = instanzGuiVew;
	}

	/**
	 * Ausgelöst durch die Selektion des Buttons _btnSelektionAlleDesTypsAusBaumVew
	 */
	private void btnSelektionAlleDesTypsAusBaumVewSelektiert() {
		// The dialog starts from the current tree list, and its shell comes from
		// _compSelektionFest, so initGUI must have run.
		final DialogBaeumeAuswahl dialog = new DialogBaeumeAuswahl(_compSelektionFest.getShell(), _listeBaeume);
		if (dialog.open() == Window.OK) {
			final List<String> listeBaeumeNeu = dialog.getListeBaeume();
			// A null comparator sorts in natural String order, so a reordered but otherwise
			// unchanged result compares equal: for example, dialog [b, a] becomes [a, b] and
			// matches a stored [a, b]. This sorts the list object returned by the dialog itself.
			listeBaeumeNeu.sort(null);
			// List.equals compares element by element, so the view is reset and the listener
			// notified only when the content or order really differs.
			if (!listeBaeumeNeu.equals(_listeBaeume)) {
				initGuiListeSelektionAlleDesTypsAusBaum(listeBaeumeNeu);
				_instanzGuiVew.guiKnotenauswahlGeaendert();
			}
		}

	}

	/**
	 * Ausgelöst durch die Selektion des Buttons _btnSelektionFestLoeschen
	 */
	private void btnSelektionFestLoeschenSelektiert() {
		// Clears the fixed list and notifies the listener even if the list was already empty.
		initGuiListeSelektionFest(new ArrayList<>());
		_instanzGuiVew.guiKnotenauswahlGeaendert();
	}

	/**
	 * Ausgelöst durch die Selektion des Buttons _btnSelektionFestUebernehmen
	 */
	private void btnSelektionFestUebernehmenSelektiert() {
		// Reads the shared tree selection at the moment of the click, not a copy taken earlier.
		final BaumSelektion baumSelektion = SelektionVew.getInstanz().getBaumSelektion();
		if (baumSelektion.istLeer()) {
			MessageDialog.openError(_compSelektionFest.getShell(), "Fehler",
					"Aktuell sind keine Objekte selektiert!");
		} else {
			final SystemObject so1 = baumSelektion.getErstesObjektAlsSystemObject();
			// Only the type of the first selected object is compared with the type of the data
			// identification. A null first object counts as a mismatch and leads to the error
			// dialog.
			if (so1 != null && so1.getType().getPidOrId().equals(_instanzGuiVew.getDatenidentifikation().getTyp())) {
				final List<String> listeObjekte = new ArrayList<>();
				// Only the keys of the type-filtered map are used; their parents are dropped. The
				// new list replaces the old fixed list rather than being merged into it.
				for (final SystemObject so : baumSelektion.getSoMitParentsGefiltertNachSoTyp().keySet()) {
					listeObjekte.add(so.getPidOrId());
				}
				initGuiListeSelektionFest(listeObjekte);
				_instanzGuiVew.guiKnotenauswahlGeaendert();
			} else {
				MessageDialog.openError(_compSelektionFest.getShell(), "Fehler",
						"Die im Baum gewählte Knotenauswahl passt nicht zur spezifizierten Datenidentifikation!");
			}
		}

	}

	/**
	 * Ermittelt das zum aktuellen GUI Zustand passende Objekt
	 *
	 * @return Knotenauswahl zum aktuellen GUI Zustand
	 */
	public Knotenauswahl ermittleObjektAusGUI() {
		// The mode is read from the radio buttons, not stored in a separate field.
		final de.elbeto.buv.plugin.gtm.navigation.knotenauswahl.Knotenauswahl.Selektion selektion = ermittleSelektionAusGui();
		final Knotenauswahl knotenauswahl = new Knotenauswahl();
		knotenauswahl.setSelektion(selektion);
		// Only the list of the active mode is passed on, so the other mode's list is still kept in
		// the GUI but is left out of the result.
		switch (selektion) {
		case Fest:
			// The field instance itself is handed over. Later edits install a new list in the
			// field instead of changing this one, so the returned object does not change.
			knotenauswahl.setListeObjekte(_listeObjekte);
			break;
		case AlleObjekteDesTypsAusBaum:
			knotenauswahl.setListeBaeume(_listeBaeume);
			break;
		default:
			break;
		}
		return knotenauswahl;
	}

	/**
	 * Ermittelt Selektion aus GUI
	 *
	 * @return Selektion der Knotenauswahl
	 */
	private de.elbeto.buv.plugin.gtm.navigation.knotenauswahl.Knotenauswahl.Selektion ermittleSelektionAusGui() {
		// The radios are checked in a fixed order, and Keine is the fallback when none is
		// selected, for example before setzeGUI has run.
		return _rbtnSelektionFest.getSelection() ? Knotenauswahl.Selektion.Fest
				: _rbtnSelektionAlleDesTyps.getSelection() ? Knotenauswahl.Selektion.AlleObjekteDesTyps
						: _rbtnSelektionAlleDesTypsAusBaum.getSelection()
								? Knotenauswahl.Selektion.AlleObjekteDesTypsAusBaum
								: Knotenauswahl.Selektion.Keine;
	}

	/**
	 * Initialisiert das GUI
	 *
	 * @param parent
	 * @param toolkit
	 */
	public void initGUI(final Composite parent, final FormToolkit toolkit) {
		final Composite compAll = toolkit.createComposite(parent, SWT.NONE);
		toolkit.paintBordersFor(compAll);
		// Two columns: each radio on the left, its detail composite on the right.
		final GridLayout gl_compAll = new GridLayout(2, false);
		gl_compAll.verticalSpacing = 10;
		gl_compAll.marginHeight = 0;
		compAll.setLayout(gl_compAll);

		de.elbeto.buv.plugin.gtm.navigation.knotenauswahl.Knotenauswahl.Selektion selektion = Knotenauswahl.Selektion.Keine;
		// The enum's txt becomes the label and its info becomes the tooltip, the same for all four
		// radios.
		_rbtnSelektionKeine = toolkit.createButton(compAll, selektion.txt, SWT.RADIO);
		_rbtnSelektionKeine.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		_rbtnSelektionKeine.setToolTipText(selektion.info);
		_rbtnSelektionKeine.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				rbtnSelektionSelektiert();
			}
		});
		// This empty composite fills the right-hand cell so the following radio starts a new grid
		// row.
		final Composite compSelektionKeine = toolkit.createComposite(compAll, SWT.NONE);
		compSelektionKeine.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		toolkit.paintBordersFor(compSelektionKeine);
		compSelektionKeine.setLayout(new GridLayout(1, false));

		selektion = Knotenauswahl.Selektion.Fest;
		_rbtnSelektionFest = toolkit.createButton(compAll, selektion.txt, SWT.RADIO);
		_rbtnSelektionFest.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		_rbtnSelektionFest.setToolTipText(selektion.info);
		_rbtnSelektionFest.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				rbtnSelektionSelektiert();
			}
		});
		_compSelektionFest = toolkit.createComposite(compAll, SWT.NONE);
		_compSelektionFest.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		toolkit.paintBordersFor(_compSelektionFest);
		final GridLayout gl_compSelektionFest = new GridLayout(2, false);
		gl_compSelektionFest.marginHeight = 0;
		_compSelektionFest.setLayout(gl_compSelektionFest);

		// Pixel size hints shared by both list viewers so the two lists look the same.
		final int listHoehe = 140;
		final int listBreite = 300;
		_listViewerSelektionFest = new ListViewer(_compSelektionFest, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		// ArrayContentProvider accepts the List passed to setInput, so both initGuiListe methods
		// can hand their field over directly.
		_listViewerSelektionFest.setContentProvider(new ArrayContentProvider());
		final org.eclipse.swt.widgets.List listSelektionFest = _listViewerSelektionFest.getList();
		final GridData gd_listSelektionFest = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		gd_listSelektionFest.heightHint = listHoehe;
		gd_listSelektionFest.widthHint = listBreite;
		listSelektionFest.setLayoutData(gd_listSelektionFest);
		final Composite compSelektionFestBtn = toolkit.createComposite(_compSelektionFest, SWT.NONE);
		compSelektionFestBtn.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		toolkit.paintBordersFor(compSelektionFestBtn);
		compSelektionFestBtn.setLayout(new GridLayout(1, false));
		_btnSelektionFestUebernehmen = toolkit.createButton(compSelektionFestBtn, "Selektion übernehmen", SWT.NONE);
		_btnSelektionFestUebernehmen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_btnSelektionFestUebernehmen
				.setToolTipText("Die gerade im Baum selektierten Knoten werden übernehmen.");
		_btnSelektionFestLoeschen = toolkit.createButton(compSelektionFestBtn, "Selektion löschen", SWT.NONE);
		_btnSelektionFestLoeschen.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_btnSelektionFestLoeschen.setToolTipText("Alle Knoten werden aus der festen Selektion gelöscht.");
		_btnSelektionFestLoeschen.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				btnSelektionFestLoeschenSelektiert();
			}
		});
		_btnSelektionFestUebernehmen.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				btnSelektionFestUebernehmenSelektiert();
			}
		});

		selektion = Knotenauswahl.Selektion.AlleObjekteDesTyps;
		_rbtnSelektionAlleDesTyps = toolkit.createButton(compAll, selektion.txt, SWT.RADIO);
		_rbtnSelektionAlleDesTyps.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		_rbtnSelektionAlleDesTyps.setToolTipText(selektion.info);
		_rbtnSelektionAlleDesTyps.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				rbtnSelektionSelektiert();
			}
		});
		// Another empty filler that keeps the two-column rows aligned.
		final Composite compSelektionAlleDesTyps = toolkit.createComposite(compAll, SWT.NONE);
		compSelektionAlleDesTyps.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		toolkit.paintBordersFor(compSelektionAlleDesTyps);
		compSelektionAlleDesTyps.setLayout(new GridLayout(1, false));

		selektion = Knotenauswahl.Selektion.AlleObjekteDesTypsAusBaum;
		_rbtnSelektionAlleDesTypsAusBaum = toolkit.createButton(compAll, selektion.txt, SWT.RADIO);
		_rbtnSelektionAlleDesTypsAusBaum.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		_rbtnSelektionAlleDesTypsAusBaum.setToolTipText(selektion.info);
		_rbtnSelektionAlleDesTypsAusBaum.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				rbtnSelektionSelektiert();
			}
		});
		_compSelektionAlleDesTypsAusBaum = toolkit.createComposite(compAll, SWT.NONE);
		_compSelektionAlleDesTypsAusBaum.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		toolkit.paintBordersFor(_compSelektionAlleDesTypsAusBaum);
		final GridLayout gl_compSelektionAlleDesTypsAusBaum = new GridLayout(2, false);
		gl_compSelektionAlleDesTypsAusBaum.marginHeight = 0;
		_compSelektionAlleDesTypsAusBaum.setLayout(gl_compSelektionAlleDesTypsAusBaum);
		_listViewerSelektionAlleDesTypsAusBaum = new ListViewer(_compSelektionAlleDesTypsAusBaum,
				SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		_listViewerSelektionAlleDesTypsAusBaum.setContentProvider(new ArrayContentProvider());
		final org.eclipse.swt.widgets.List listSelektionAlleDesTyps = _listViewerSelektionAlleDesTypsAusBaum
				.getList();
		final GridData gd_listSelektionAlleDesTyps = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		gd_listSelektionAlleDesTyps.heightHint = listHoehe;
		gd_listSelektionAlleDesTyps.widthHint = listBreite;
		listSelektionAlleDesTyps.setLayoutData(gd_listSelektionAlleDesTyps);
		final Composite compSelektionAlleDesTypsAusBaumBtn = toolkit.createComposite(_compSelektionAlleDesTypsAusBaum,
				SWT.NONE);
		compSelektionAlleDesTypsAusBaumBtn.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		toolkit.paintBordersFor(compSelektionAlleDesTypsAusBaumBtn);
		compSelektionAlleDesTypsAusBaumBtn.setLayout(new GridLayout(1, false));
		_btnSelektionAlleDesTypsAusBaumVew = toolkit.createButton(compSelektionAlleDesTypsAusBaumBtn,
				"Liste der Bäume verwalten", SWT.NONE);
		_btnSelektionAlleDesTypsAusBaumVew
				.setToolTipText("Öffnet den Dialog für die Verwaltung der Liste von Bäumen.");
		_btnSelektionAlleDesTypsAusBaumVew.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				btnSelektionAlleDesTypsAusBaumVewSelektiert();
			}
		});

	}

	/**
	 * Initialisiert die Liste an Baeumen im GUI (ListSelektionAlleDesTypsAusBaum)
	 *
	 * @param listeBaume
	 */
	private void initGuiListeSelektionAlleDesTypsAusBaum(final List<String> listeBaume) {
		// The copy keeps the caller's list, such as the one returned by the dialog, from being
		// shared with the viewer and the field.
		_listeBaeume = new ArrayList<>(listeBaume);
		_listViewerSelektionAlleDesTypsAusBaum.setInput(_listeBaeume);

	}

	/**
	 * Initialisiert die Liste an Knoten im GUI (ListSelektionFest)
	 *
	 * @param listeObjekte
	 */
	private void initGuiListeSelektionFest(final List<String> listeObjekte) {
		_listeObjekte = new ArrayList<>(listeObjekte);
		_listViewerSelektionFest.setInput(_listeObjekte);
		// A null tooltip shows none. Only more than three entries get a count: 5 entries give "Es
		// sind 5 Objekte ausgewählt.", while 3 give no tooltip.
		String txt = null;
		if (_listeObjekte.size() > 3) {
			txt = String.format("Es sind %s Objekte ausgewählt.", _listeObjekte.size());
		}
		_listViewerSelektionFest.getList().setToolTipText(txt);
	}

	/**
	 * Selektion wurde geändert
	 */
	private void rbtnSelektionSelektiert() {
		// Selektion Fest
		boolean istSelektionFest = _rbtnSelektionFest.getSelection();
		// A null foreground returns to the default colour, and inactive modes are drawn in gray.
		Color farbe = istSelektionFest ? null : KonstantenGUIResource.FARBE_GRAU;
		_rbtnSelektionFest.setForeground(farbe);
		// Disabling the composite blocks input to the list and both buttons; the gray foreground
		// only marks this visually.
		_compSelektionFest.setEnabled(istSelektionFest);
		_btnSelektionFestUebernehmen.setForeground(farbe);
		_btnSelektionFestLoeschen.setForeground(farbe);
		_listViewerSelektionFest.getList().setForeground(farbe);

		// Selektion AlleDesTypsAusBaum
		boolean istSelektionAlleDesTypsAusBaum = _rbtnSelektionAlleDesTypsAusBaum.getSelection();
		farbe = istSelektionAlleDesTypsAusBaum ? null : KonstantenGUIResource.FARBE_GRAU;
		_rbtnSelektionAlleDesTypsAusBaum.setForeground(farbe);
		// The tree-list composite follows the same rule: it is enabled only while its radio is
		// selected.
		_compSelektionAlleDesTypsAusBaum.setEnabled(istSelektionAlleDesTypsAusBaum);
		_btnSelektionAlleDesTypsAusBaumVew.setForeground(farbe);
		_listViewerSelektionAlleDesTypsAusBaum.getList().setForeground(farbe);

		// Selektion AlleDesTyps
		boolean istSelektionAlleDesTyps = _rbtnSelektionAlleDesTyps.getSelection();
		// The modes without a detail area only get their radio gray or back to the default colour.
		farbe = istSelektionAlleDesTyps ? null : KonstantenGUIResource.FARBE_GRAU;
		_rbtnSelektionAlleDesTyps.setForeground(farbe);

		// Selektion Keine
		boolean istSelektionKeine = _rbtnSelektionKeine.getSelection();
		farbe = istSelektionKeine ? null : KonstantenGUIResource.FARBE_GRAU;
		_rbtnSelektionKeine.setForeground(farbe);

		// Notifies on every call, including calls from setzeGUI, not only on user clicks.
		_instanzGuiVew.guiKnotenauswahlGeaendert();
	}

	/**
	 * Setzt ein Knotenauswahl-Objekt im GUI
	 *
	 * @param knotenauswahl
	 */
	public void setzeGUI(final Knotenauswahl knotenauswahl) {
		// Each radio is set from a comparison with the stored mode, so at most one of the four
		// ends up selected.
		_rbtnSelektionKeine.setSelection(knotenauswahl.getSelektion() == Knotenauswahl.Selektion.Keine);
		_rbtnSelektionFest.setSelection(knotenauswahl.getSelektion() == Knotenauswahl.Selektion.Fest);
		_rbtnSelektionAlleDesTyps
				.setSelection(knotenauswahl.getSelektion() == Knotenauswahl.Selektion.AlleObjekteDesTyps);
		_rbtnSelektionAlleDesTypsAusBaum
				.setSelection(knotenauswahl.getSelektion() == Knotenauswahl.Selektion.AlleObjekteDesTypsAusBaum);
		// Called before the lists are loaded, so a listener that calls ermittleObjektAusGUI during
		// this notification still sees the previous lists.
		rbtnSelektionSelektiert();
		// Both lists are copied with new ArrayList, which throws on null, so the Knotenauswahl
		// must return non-null lists.
		initGuiListeSelektionFest(knotenauswahl.getListeObjekte());
		initGuiListeSelektionAlleDesTypsAusBaum(knotenauswahl.getListeBaeume());
	}

}

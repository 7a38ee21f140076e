/*
 * Builds an SWT form section for choosing a Datenart by radio button, an object type, one of its
 * attribute-group pids and, optionally, an aspect, and converts between these controls and a
 * Datenidentifikation. initGUI must run before any other public method, because it creates every
 * control they read. Each user action runs the private setzeGUI, whose null arguments decide which
 * dependent list is rebuilt. A type or Datenart change rebuilds the groups and then the aspects, a
 * group change rebuilds only the aspects, and an aspect change rebuilds nothing. User actions
 * notify the IDatenidentifikationGui callback, while loading a value through the public setzeGUI
 * does not.
 */
package de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.gui;

import de.bsvrz.dav.daf.main.config.Aspect;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation;
import de.elbeto.buv.plugin.gtm.navigation.datenidentifikation.Datenidentifikation.Datenart;
import de.elbeto.buv.plugin.gtm.navigation.lib.DatenFunktionen;
import de.elbeto.buv.plugin.gtm.navigation.lib.ToolTips;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class DatenidentifikationGuiVew
{
	/** Map aller SystemObject-Typen. Wird benötigt, da sich die Anzeige auf die Objekt-Typen bezieht */
	private final Map<String, SystemObject> _mapTyp = DatenFunktionen.getAlleSoTypenAlsMap();

	private final IDatenidentifikationGui _instanzGuiVew;

	/** Aspekt wird definiert */
	private final boolean     _aspektDefinieren;
	private Combo             _comboTyp;
	/**
	 * Stays null unless _aspektDefinieren is true, and every use of it is guarded by a null check.
	 */
	private Combo             _comboAspekt;
	private Combo             _comboAtg;
	private Button            _rbtnArchiv;
	private Button            _rbtnKonfDaten;
	private Button            _rbtnOnlineDaten;
	private Section           _sectionDatenidentifikation;

	public DatenidentifikationGuiVew(final IDatenidentifikationGui instanzGuiVew, final boolean aspektDefinieren)
	{
		_instanzGuiVew = instanzGuiVew;
		_aspektDefinieren = aspektDefinieren;
	}

	/**
	 * Both arguments are null, so neither list is rebuilt and only the listener is told.
	 */
	private void comboAspektSelektiert()
	{
		// GUI aktualisieren
		setzeGUI(null, null, true);
	}

	/**
	 * Keeps the group list and rebuilds the aspects for the newly chosen group, trying to keep the
	 * current aspect.
	 */
	private void comboAtgSelektiert()
	{
		// GUI aktualisieren
		setzeGUI(null, getAspektSelektiert(), true);
	}

	/**
	 * Rebuilds the groups for the new type, trying to keep the current group, and then rebuilds
	 * the aspects for whatever group remains selected.
	 */
	private void comboTypSelektiert()
	{
		// GUI aktualisieren
		setzeGUI(_comboAtg.getText(), getAspektSelektiert(), true);
	}

	public Datenidentifikation ermittleObjektAusGUI()
	{
		// Checks Archiv first, then Konfiguration. Any other state, including no radio selected,
		// reads as Online.
		final Datenart datenart = _rbtnArchiv.getSelection() ? Datenart.Archiv : _rbtnKonfDaten.getSelection() ? Datenart.Konfiguration : Datenart.Online;
		return new Datenidentifikation(datenart, _comboTyp.getText(), _comboAtg.getText(), getAspektSelektiert());
	}

	/**
	 * Returns an empty string when no aspect combo exists. This non-null value makes setzeGUI
	 * reach its aspect step, which it then skips because _comboAspekt is null.
	 */
	private String getAspektSelektiert()
	{
		return _comboAspekt != null ? _comboAspekt.getText() : "";
	}

	public void initGUI(final Composite parent, final FormToolkit toolkit)
	{
		final Composite comp = new Composite(parent, SWT.NONE);
		final GridLayout gl_comp = new GridLayout(1, false);
		gl_comp.marginWidth  = 0;
		gl_comp.marginHeight = 0;
		comp.setLayout(gl_comp);

		_sectionDatenidentifikation = toolkit.createSection(comp, Section.TWISTIE | Section.TITLE_BAR | Section.EXPANDED);
		_sectionDatenidentifikation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		toolkit.paintBordersFor(_sectionDatenidentifikation);
		_sectionDatenidentifikation.setText("Datenidentifikation");

		final Composite compDatenidentifikation = toolkit.createComposite(_sectionDatenidentifikation, SWT.NONE);
		toolkit.paintBordersFor(compDatenidentifikation);
		_sectionDatenidentifikation.setClient(compDatenidentifikation);
		compDatenidentifikation.setLayout(new GridLayout(2, false));

		final Composite compDatenTyp = toolkit.createComposite(compDatenidentifikation, SWT.NONE);
		toolkit.paintBordersFor(compDatenTyp);
		final GridLayout gl_compDatenTyp = new GridLayout(2, false);
		gl_compDatenTyp.marginHeight = 0;
		compDatenTyp.setLayout(gl_compDatenTyp);

		final Label lbTyp = toolkit.createLabel(compDatenTyp, "Typ", SWT.NONE);
		final GridData gd_lbTyp = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lbTyp.widthHint = 90;
		lbTyp.setLayoutData(gd_lbTyp);

		_comboTyp = new Combo(compDatenTyp, SWT.READ_ONLY);
		_comboTyp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		_comboTyp.setToolTipText("Bitte wählen Sie den Objekttyp aus.");
		_comboTyp.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				comboTypSelektiert();
			}
		});
		toolkit.adapt(_comboTyp);
		toolkit.paintBordersFor(_comboTyp);

		toolkit.createLabel(compDatenTyp, "Attributgruppe", SWT.NONE);
		_comboAtg = new Combo(compDatenTyp, SWT.READ_ONLY);
		final GridData gd_comboAtg = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_comboAtg.widthHint = 460;
		_comboAtg.setLayoutData(gd_comboAtg);
		_comboAtg.setToolTipText("Bitte wählen Sie die Attributgruppe aus, zu der Sie die Informationen angezeigt bekommen möchten.");
		_comboAtg.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				comboAtgSelektiert();
			}
		});
		toolkit.adapt(_comboAtg);
		toolkit.paintBordersFor(_comboAtg);

		// The aspect label and combo form a third row in the two-column grid of compDatenTyp.
		if (_aspektDefinieren)
		{
			toolkit.createLabel(compDatenTyp, "Aspekt", SWT.NONE);
			_comboAspekt = new Combo(compDatenTyp, SWT.READ_ONLY);
			_comboAspekt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
			_comboAspekt.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(final SelectionEvent e)
				{
					comboAspektSelektiert();
				}
			});
			_comboAspekt.setToolTipText("Bitte wählen Sie den Aspekt aus, zu dem Sie die Informationen angezeigt bekommen möchten.");
			toolkit.adapt(_comboAspekt);
			toolkit.paintBordersFor(_comboAspekt);
		}

		final Composite compDatenArt = toolkit.createComposite(compDatenidentifikation, SWT.NONE);
		final GridLayout gl_compDatenArt = new GridLayout(1, false);
		gl_compDatenArt.marginLeft = 10;
		compDatenArt.setLayout(gl_compDatenArt);
		toolkit.paintBordersFor(compDatenArt);

		// The three radio buttons share one parent, which makes SWT treat them as one mutually
		// exclusive group for user clicks.
		_rbtnArchiv = toolkit.createButton(compDatenArt, "Archiv", SWT.RADIO);
		_rbtnArchiv.setToolTipText(ToolTips.DatenidentifikationRbtnArchiv);
		// SWT sends a selection event to both the newly selected and the deselected radio, so one
		// click can run rbtnDatenArtSelektiert twice and notify twice.
		_rbtnArchiv.addSelectionListener(new SelectionAdapter() { @Override public void widgetSelected(final SelectionEvent e) { rbtnDatenArtSelektiert(); } } );

		_rbtnKonfDaten = toolkit.createButton(compDatenArt, "Konfiguration", SWT.RADIO);
		_rbtnKonfDaten.setToolTipText("Wenn Sie diese Option auswählen, werden die angezeigten Attributgruppen auf Konfigurierende Attributgruppen eingeschränkt.");
		_rbtnKonfDaten.addSelectionListener(new SelectionAdapter() { @Override public void widgetSelected(final SelectionEvent e) { rbtnDatenArtSelektiert(); } } );

		_rbtnOnlineDaten = toolkit.createButton(compDatenArt, "Online Daten", SWT.RADIO);
		_rbtnOnlineDaten.setToolTipText("Wenn Sie diese Option auswählen, werden die angezeigten Attributgruppen auf online Attributgruppen eingeschränkt.");
		_rbtnOnlineDaten.addSelectionListener(new SelectionAdapter() { @Override public void widgetSelected(final SelectionEvent e) { rbtnDatenArtSelektiert(); } } );
		// Matches the Datenidentifikation default. A programmatic setSelection sends no selection
		// event, so no callback fires here.
		_rbtnOnlineDaten.setSelection(true);

		// Combo's füllen
		_comboTyp.setItems(_mapTyp.keySet().toArray(new String[0]));
	}

	/**
	 * The Konfiguration radio state is passed to both getAttributgruppen and getAspekte, so
	 * switching the Datenart can change the groups and aspects on offer.
	 */
	private void rbtnDatenArtSelektiert()
	{
		setzeGUI(_comboAtg.getText(), getAspektSelektiert(), true);
	}

	public void setzeGUI(final Datenidentifikation datenidentifikation)
	{
		// All three radios are set explicitly, because a programmatic setSelection on one radio
		// does not clear the others.
		_rbtnArchiv.setSelection(datenidentifikation.istArchivDaten());
		_rbtnKonfDaten.setSelection(datenidentifikation.istKonfigurationDaten());
		_rbtnOnlineDaten.setSelection(datenidentifikation.istOnlineDaten());

		_comboTyp.setText(datenidentifikation.getTyp());
		if (!_comboTyp.getText().equals(datenidentifikation.getTyp()))
			// Der Typ wird in der Liste nicht gefunden. -> Selektion löschen.
			_comboTyp.deselectAll();
		// Uses false so that loading a value is not reported as a user change. A null _atg or
		// aspect in the value skips the matching rebuild.
		setzeGUI(datenidentifikation.getAtg(), datenidentifikation.getAspect(), false);
	}

	/**
	 * GUI anzeigen.
	 *
	 * @param atgSelektiert atgSelektiert (unterschiedliche Aufrufe haben unterschiedliches erwartetes Verhalten)
	 * <br>- <b>null</b>: Liste der Attributgruppen nicht neu setzen
	 * <br>- != <b>null</b>: Liste der Attributgruppen neu setzen, ggf. übergebene selektieren
	 * @param aspektSelektiert  aspektSelektiert (unterschiedliche Aufrufe haben unterschiedliches erwartetes Verhalten)
	 * <br>- <b>null</b>: Liste der Aspekte nicht neu setzen
	 * <br>- != <b>null</b>: Liste der Aspekte neu setzen, ggf. übergebene selektieren
	 * @param aenderungErfolgtAufrufen  true => `_instanzGuiVew.datenidentifikationGuiDatenGeaendert()` aufrufen
	 */
	private void setzeGUI(final String atgSelektiert, final String aspektSelektiert, final boolean aenderungErfolgtAufrufen)
	{
		if (atgSelektiert != null)
		{
			final ArrayList<String> listAtgPid = new ArrayList<>();
			// An empty or unknown type text gives null, which leaves the list empty and clears the
			// group combo below.
			final SystemObject typ = _mapTyp.get(_comboTyp.getText());
			if (typ != null)
			{
				// The Konfiguration radio state is read when this runs, so the public setzeGUI
				// sets the radios before reaching this line.
				for (final AttributeGroup atg : DatenFunktionen.getAttributgruppen(typ, _rbtnKonfDaten.getSelection()))
					listAtgPid.add(atg.getPid());
				listAtgPid.sort(null);
			}

			// Combo mit den pids der AttributeGroup's füllen
			_comboAtg.setItems(listAtgPid.toArray(new String[0]));
			// Runs after setItems has replaced the list, so the previous group comes back only if
			// the new list contains it.
			_comboAtg.setText(atgSelektiert);
		}

		// The aspect list is rebuilt only when the aspect combo exists and a non-null aspect was
		// passed.
		if (_comboAspekt != null && aspektSelektiert != null)
		{
			final ArrayList<String> listeAspektPid = new ArrayList<>();

			// Reads the group actually selected after the step above, not the argument, so a group
			// that could not be restored gives an empty text and therefore an empty aspect list.
			final String atgPid = _comboAtg.getText();
			if (!atgPid.isEmpty())
			{
				// Aspekte ermitteln
				final AttributeGroup atg = DavDatenVew.getInstanz().getDav().getDataModel().getAttributeGroup(atgPid);
				// The group found by its pid in the connection's data model is filtered by the
				// same Konfiguration radio state as the group list.
				final List<Aspect> listeAspekte = DatenFunktionen.getAspekte(atg, _rbtnKonfDaten.getSelection());
				listeAspekte.forEach((aspekt) -> { listeAspektPid.add(aspekt.getPid()); });
				listeAspektPid.sort(null);
			}

			// Combo mit den pids der Aspekte füllen
			_comboAspekt.setItems(listeAspektPid.toArray(new String[0]));
			// As with the groups, the previous aspect comes back only if the rebuilt list contains
			// it.
			_comboAspekt.setText(aspektSelektiert);
		}

		if (aenderungErfolgtAufrufen)
			_instanzGuiVew.datenidentifikationGuiDatenGeaendert();
	}
}

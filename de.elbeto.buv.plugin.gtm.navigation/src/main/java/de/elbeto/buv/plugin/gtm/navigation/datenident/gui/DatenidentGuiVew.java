/*
 * Builds an SWT form section in which the user picks an object type and then one of that type's
 * attribute-group pids, and converts between these two combos and a Datenident. initGUI must run
 * before any other public method, because it creates the combos they read and fills the type combo
 * from _mapTyp's keys. Picking a type rebuilds the group list for that type and tries to keep the
 * current group, while picking a group only notifies. Each user selection reports to the
 * IDatenidentGui callback, but loading a value through setzeGUI(Datenident) does not.
 */
package de.elbeto.buv.plugin.gtm.navigation.datenident.gui;

import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.elbeto.buv.plugin.gtm.navigation.datenident.Datenident;
import de.elbeto.buv.plugin.gtm.navigation.lib.DatenFunktionen;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class DatenidentGuiVew
{
	/** Map aller SystemObject-Typen. Wird benötigt, da sich die Anzeige auf die Objekt-Typen bezieht */
	private final Map<String, SystemObject> _mapTyp = DatenFunktionen.getAlleSoTypenAlsMap();

	/**
	 * Receives datenidentGuiDatenGeaendert after every user-driven change, and never during
	 * setzeGUI(Datenident).
	 */
	private final IDatenidentGui _instanzGuiVew;

	private Combo             _comboTyp;
	private Combo             _comboAtg;
	private Section           _sectionDatenidentifikation;

	public DatenidentGuiVew(final IDatenidentGui instanzGuiVew)
	{
		_instanzGuiVew = instanzGuiVew;
	}

	/**
	 * Passing null keeps the group list and its selection as they are, so only the listener is
	 * told.
	 */
	private void comboAtgSelektiert()
	{
		// GUI aktualisieren
		setzeGUI(null, true);
	}

	/**
	 * Passes the current group text so that the rebuilt list can select it again when the new type
	 * also offers that group.
	 */
	private void comboTypSelektiert()
	{
		// GUI aktualisieren
		setzeGUI(_comboAtg.getText(), true);
	}

	/**
	 * Reads the combo texts directly, so before any selection both fields are empty strings.
	 */
	public Datenident ermittleObjektAusGUI()
	{
		return new Datenident(_comboTyp.getText(), _comboAtg.getText());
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

		// Because the combo is read-only, a user selection is always one of _mapTyp's keys, so the
		// lookup in setzeGUI finds a type.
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

		// Combo's füllen
		_comboTyp.setItems(_mapTyp.keySet().toArray(new String[0]));
	}

	public void setzeGUI(final Datenident datenident)
	{
		// A read-only combo may not take a name that is not among its items, and the comparison
		// below detects that case.
		_comboTyp.setText(datenident.getTyp());
		if (!_comboTyp.getText().equals(datenident.getTyp()))
			// Der Typ wird in der Liste nicht gefunden. -> Selektion löschen.
			_comboTyp.deselectAll();
		// Passing the stored group rather than null rebuilds the group list for the type just set.
		// A null _atg in the value skips that rebuild, and false stops the callback because the
		// value came from the caller.
		setzeGUI(datenident.getAtg(), false);
	}

	/**
	 * GUI anzeigen.
	 *
	 * @param atgSelektiert atgSelektiert (unterschiedliche Aufrufe haben unterschiedliches erwartetes Verhalten)
	 * <br>- <b>null</b>: Liste der Attributgruppen nicht neu setzen
	 * <br>- != <b>null</b>: Liste der Attributgruppen neu setzen, ggf. übergebene selektieren
	 * @param aenderungErfolgtAufrufen  true => `_instanzGuiVew.datenidentGuiDatenGeaendert()` aufrufen
	 */
	private void setzeGUI(final String atgSelektiert, final boolean aenderungErfolgtAufrufen)
	{
		if (atgSelektiert != null)
		{
			final ArrayList<String> listAtgPid = new ArrayList<>();
			// An empty or unknown type text gives null here, which leaves the list empty, so
			// setItems below clears the group combo.
			final SystemObject typ = _mapTyp.get(_comboTyp.getText());
			if (typ != null)
			{
				// The second argument is null here, whereas the identification view passes the
				// state of its Konfiguration radio button.
				for (final AttributeGroup atg : DatenFunktionen.getAttributgruppen(typ, null))
					listAtgPid.add(atg.getPid());
				// Sorts in natural string order, so pids atg.b and atg.a become atg.a, atg.b.
				listAtgPid.sort(null);
			}

			// Combo mit den pids der AttributeGroup's füllen
			_comboAtg.setItems(listAtgPid.toArray(new String[0]));
			// Runs after setItems has replaced the list, so the previous group can be restored
			// only if it appears among the new items.
			_comboAtg.setText(atgSelektiert);
		}

		if (aenderungErfolgtAufrufen)
			_instanzGuiVew.datenidentGuiDatenGeaendert();
	}
}

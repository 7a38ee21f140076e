package de.elbeto.buv.plugin.gtm.de.lib;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog zum Anzeigen einer Legende mit Spalten, Einträgen und deren Bedeutung.
 */
public class DeLegende extends Dialog {

	/**
	 * Initial size in pixels. setSize only has an effect if it is called before the dialog is
	 * opened, because getInitialSize is read when the shell is created.
	 */
	private int _breite = 750;
	private int _hoehe = 500;

	private final List<SpaltenLegende> _listeLegende;

	/**
	 * Konstruktor
	 * 
	 * @param parentShell  - Übergeordnetes Shell
	 * @param listeLegende - Liste der Spalten in der Legende
	 */
	public DeLegende(Shell parentShell, List<SpaltenLegende> listeLegende) {
		super(parentShell);
		_listeLegende = listeLegende;

	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Legende");
	}

	/**
	 * Erzeugt die Buttons in der Dialogbox.
	 * 
	 * @param parent The {@link Composite}-Objekt.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// Replaces the default OK/Cancel pair, so the dialog has only OK.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout());

		// Both expand flags together with setMinSize below make scroll bars appear only when the
		// legend is larger than the visible area.
		final ScrolledComposite scompAll = new ScrolledComposite(container, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		scompAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		scompAll.setExpandHorizontal(true);
		scompAll.setExpandVertical(true);

		final Composite compAll = new Composite(scompAll, SWT.NONE);
		compAll.setLayout(new GridLayout(1, false));

		// Alle Elemente der Legende werden auf "compLegende" positioniert
		Composite compLegende = new Composite(compAll, SWT.NONE);
		// CENTER with grab keeps the legend table centered when the dialog is larger than the
		// table.
		compLegende.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		compLegende.setLayout(new GridLayout(3, false));

		// Must equal the GridLayout column count above. Every row creates exactly this many
		// controls, or all later cells shift into the wrong columns.
		int ncols = 3;

		// Beschriftung der Spalten-Titel
		for (int i = 0; i < ncols; i++) {
			// Top separator line, one per column.
			Label separator = new Label(compLegende, SWT.HORIZONTAL | SWT.SEPARATOR);
			separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		}
		Label lb1 = new Label(compLegende, SWT.NONE);

		lb1.setText("Spalte");
		Label lb2 = new Label(compLegende, SWT.NONE);
		lb2.setText("Eintrag");
		Label lb3 = new Label(compLegende, SWT.NONE);
		lb3.setText("Bedeutung");
		for (int i = 0; i < ncols; i++) {
			Label separator = new Label(compLegende, SWT.HORIZONTAL | SWT.SEPARATOR);
			separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		}

		// Beschriftungen und Farben der Einträge je Spalte; der Spaltenname steht nur
		// in der ersten Zeile
		for (SpaltenLegende spalte : _listeLegende) {

			boolean erste = true;

			// A section without entries creates no rows, so its name never appears.
			for (EintragLegende eintrag : spalte._listeEintraege) {

				// Created for every entry, even when left empty, to fill the first cell of the
				// row. Only the first row of a section shows the name and colors.
				Label lbSpalte = new Label(compLegende, SWT.NONE);
				if (erste) {
					lbSpalte.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
					lbSpalte.setText(spalte._name);
					// A null color restores the SWT default color. This is how sections built with
					// null colors appear uncolored.
					lbSpalte.setBackground(spalte._farbeHintergrund);
					lbSpalte.setForeground(spalte._farbeText);
					erste = false;
				}
				Label lbEintrag = new Label(compLegende, SWT.NONE);
				lbEintrag.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
				lbEintrag.setText(eintrag._name);
				lbEintrag.setBackground(eintrag._farbeHintergrund);
				lbEintrag.setForeground(eintrag._farbeText);

				Label lbInfo = new Label(compLegende, SWT.NONE);
				lbInfo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
				// SWT Label.setText rejects null, so entry name and info must never be null.
				lbInfo.setText(eintrag._info);

				// Separator line after every entry row.
				for (int i = 0; i < ncols; i++) {
					Label separator = new Label(compLegende, SWT.HORIZONTAL | SWT.SEPARATOR);
					separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
				}

			}
		}

		scompAll.setContent(compAll);
		// Must come after all labels are created. Otherwise the minimum size is computed for an
		// empty composite and no scroll bars appear.
		scompAll.setMinSize(compAll.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		return container;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(_breite, _hoehe);
	}

	/**
	 * Setzt die Anfangsgröße des Dialogs.
	 * 
	 * @param breite - Breite des Dialogs
	 * @param hoehe  - Höhe des Dialogs
	 */
	public void setSize(int breite, int hoehe) {
		_breite = breite;
		_hoehe = hoehe;

	}

	/**
	 * Legendeneintrag für eine Spalte
	 */
	public static class EintragLegende {
		/** Name eines Eintrags. */
		private final String _name;
		/** Farbe des Textes. */
		private final Color _farbeText;
		/** Farbe des Hintergrundes. */
		private final Color _farbeHintergrund;
		/** Hinweistext des Eintrags. */
		private final String _info;

		/**
		 * Konstruktor für Definition eines neuen Legenden-Eintrags für eine Spalte
		 * 
		 * @param name             - Name eines Eintrags
		 * @param info             - Hinweistext des Eintrags
		 * @param farbeText        - Farbe des Textes
		 * @param farbeHintergrund - Farbe des Hintergrunds
		 */
		public EintragLegende(String name, String info, Color farbeText, Color farbeHintergrund) {
			_name = name;
			_info = info;
			_farbeText = farbeText;
			_farbeHintergrund = farbeHintergrund;
		}
	}

	/**
	 * Alle Spalten und Legenden-Einträge Spalte für den Dialog
	 */
	public static class SpaltenLegende {
		/** Name der Listen-Spalte. */
		private final String _name;
		/** Farbe des Textes. */
		private final Color _farbeText;
		/** Farbe des Hintergrundes. */
		private final Color _farbeHintergrund;
		/** Legenden-Einträge. */
		private final List<EintragLegende> _listeEintraege;

		/**
		 * Konstruktor ohne Einträge für die definierte Spalte
		 * 
		 * @param name             - Name der Spalte
		 * @param farbeText        - Farbe des Textes
		 * @param farbeHintergrund - Farbe des Hintergrunds
		 */
		public SpaltenLegende(String name, Color farbeText, Color farbeHintergrund) {
			_name = name;
			// Each section gets its own mutable list for addEintrag.
			_listeEintraege = new ArrayList<>();
			_farbeText = farbeText;
			_farbeHintergrund = farbeHintergrund;
		}

		/**
		 * Konstruktor mit Einträgen für die definierte Spalte
		 * 
		 * @param name             - Name der Spalte
		 * @param listeEintraege   - Liste der Einträge
		 * @param farbeText        - Farbe des Textes
		 * @param farbeHintergrund - Farbe des Hintergrunds
		 */
		public SpaltenLegende(String name, List<EintragLegende> listeEintraege, Color farbeText,
				Color farbeHintergrund) {
			_name = name;
			// Stores the list as given. addEintrag then adds to the caller's list, and a null list
			// fails on the first addEintrag or when the dialog is built.
			_listeEintraege = listeEintraege;
			_farbeText = farbeText;
			_farbeHintergrund = farbeHintergrund;
		}

		/**
		 * Fügt einen Eintrag für eine bestimmte Spalte ein
		 * 
		 * @param name             - Name eines Eintrags
		 * @param info             - Hinweistext des Eintrags
		 * @param farbeText        - Farbe des Textes
		 * @param farbeHintergrund - Farbe des Hintergrunds
		 */
		public void addEintrag(String name, String info, Color farbeText, Color farbeHintergrund) {
			_listeEintraege.add(new EintragLegende(name, info, farbeText, farbeHintergrund));

		}

	}
}

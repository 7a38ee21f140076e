/*
 * Builds an Eclipse view that stacks a log display above a button group, and fills that display
 * with test messages on demand. Clicking the button catches an exception from a deliberate
 * division by zero and wraps it as an error status. Info, OK and warning statuses are added, and
 * all four are passed as one multi-status to the log manager taken from the display. The manager
 * field is set only in createPartControl, so getProtokoll returns null until the view's controls
 * exist.
 */
package de.elbeto.buv.elbeto.lib.debug.beispiel;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.elbeto.lib.debug.ProtokollGUI;
import de.elbeto.buv.elbeto.lib.debug.ProtokollGUIVerwaltung;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.part.ViewPart;

public class View extends ViewPart {

	public static final String ID = "de.elbeto.buv.elbeto.lib.beispiel.debug.view";

	private static final String LOGGER_PLUGIN_ID = "de.elbeto.buv.elbeto.lib";

	private ProtokollGUIVerwaltung _protokoll;
	
	public View() {
	}

	@Override
	public void createPartControl(Composite parent) {		
		parent.setLayout(new GridLayout(1, false));
		Composite composite = new Composite(parent, SWT.NONE);
		// The log area grabs all extra space both ways, while the button group below only
		// stretches horizontally.
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		composite.setLayout(new GridLayout(1, false));
		ProtokollGUI protokollGui = new ProtokollGUI(composite);
		// Kept in a field so the button listener and getProtokoll can reach the same manager.
		_protokoll = protokollGui.getGuiVew();
		
		Group grp = new Group(parent, SWT.NONE);
		grp.setText("Testmeldungen erstellen");
		grp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		grp.setLayout(new GridLayout(1, false));

		Button btnHinzufuegen = new Button(grp, SWT.NONE);
		btnHinzufuegen.setText("Meldung hinzufügen");
		btnHinzufuegen.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				IStatus fehlerMeldung = null;
				try {
					// Integer division by zero always throws ArithmeticException, so fehlerMeldung
					// gets a real exception with a stack trace.
					int i = 8 / 0;
				} catch (Exception e2) {
					fehlerMeldung = Log.erzeugeMeldung(IStatus.ERROR, LOGGER_PLUGIN_ID, "Es ist ein Fehler aufgetreten!", e2);
				}
				List<IStatus> liste = new ArrayList<>();
				liste.add(fehlerMeldung);
				liste.add(Log.erzeugeMeldung(IStatus.INFO, LOGGER_PLUGIN_ID, "INFO Meldung..."));
				liste.add(Log.erzeugeMeldung(IStatus.OK, LOGGER_PLUGIN_ID, "OK Meldung..."));
				liste.add(Log.erzeugeMeldung(IStatus.WARNING, LOGGER_PLUGIN_ID, "WARNUNG Meldung..."));
				// Groups the four statuses under one parent status so they are added as a single
				// entry.
				IStatus meldung = Log.erzeugeMultiMeldung(LOGGER_PLUGIN_ID, "Testmeldung", liste);
				_protokoll.hinzufuegenMeldung(meldung);
			}
		});
	}
	
	public ProtokollGUIVerwaltung getProtokoll() {
		return _protokoll;
	}

	@Override
	public void setFocus() {

	}

}

package de.elbeto.buv.elbeto.lib.gui.widget;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

/**
 * Eingabe von Datum und Uhrzeit (Stunden und Minuten).
 */
public class DatumZeitOhneSekunden extends Composite {

	/** Datum */
	private final DateTime _datum;

	/** Uhrzeit */
	private final DateTime _zeit;

	/**
	 * @param parent Elternelement
	 * @param style Stil
	 */
	public DatumZeitOhneSekunden(final Composite parent, final int style) {
		super(parent, style);
		final GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		_datum = new DateTime(this, SWT.DATE | SWT.DROP_DOWN | SWT.MEDIUM);
		_zeit = new DateTime(this, SWT.TIME | SWT.SHORT);
	}

	/**
	 * @param zeitpunkt Datum und Uhrzeit (Sekunden werden nicht gezeigt)
	 */
	public void setzeDatumZeit(final long zeitpunkt) {
		final Calendar kalender = Calendar.getInstance();
		kalender.setTimeInMillis(zeitpunkt);
		_datum.setDate(kalender.get(Calendar.YEAR), kalender.get(Calendar.MONTH), kalender.get(Calendar.DAY_OF_MONTH));
		_zeit.setTime(kalender.get(Calendar.HOUR_OF_DAY), kalender.get(Calendar.MINUTE), 0);
	}

	/**
	 * @return Datum und Uhrzeit der Eingabe (Sekunden 0)
	 */
	public long ermittleDatumZeit() {
		final Calendar kalender = Calendar.getInstance();
		kalender.clear();
		kalender.set(_datum.getYear(), _datum.getMonth(), _datum.getDay(), _zeit.getHours(), _zeit.getMinutes(), 0);
		return kalender.getTimeInMillis();
	}

	/**
	 * @param listener wird gerufen, wenn Datum oder Uhrzeit geändert werden
	 */
	public void addSelectionListener(final SelectionListener listener) {
		_datum.addSelectionListener(listener);
		_zeit.addSelectionListener(listener);
	}
}

// Stand-in for the host framework "Rahmenwerk" (not served by any registry): the date field of its
// calendar library, with the members the plug-ins call.
package de.bsvrz.buv.rw.basislib.kalender;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Eingabefeld für ein Datum: ein Composite, dessen erstes Kind ({@code getChildren()[0]}) das Textfeld mit dem
 * Datum (TT.MM.JJJJ) ist; daneben öffnet ein Knopf einen Kalender.
 * <p>
 * {@link #getDatum()} liefert das Datum des Feldes selbst, nicht eine Kopie: ändert der Benutzer das Datum, ändert
 * sich das gelieferte Objekt mit, und {@code getDatum().setTime(t)} setzt das Feld. Die Eingabe ändert Tag, Monat
 * und Jahr; die Uhrzeit des Datums bleibt, wie sie mit {@link #setDatum(Date)} oder im Konstruktor gesetzt wurde.
 * Solange der Text kein gültiges Datum ist, bleibt das letzte gültige.
 */
public class DatumZeit extends Composite {

	/** Was das Feld eingibt */
	public enum Eingabetyp {
		/** das Datum (Tag, Monat, Jahr) */
		datum
	}

	/** Format des Datums im Textfeld */
	private static final String FORMAT = "dd.MM.yyyy";

	/** Das Textfeld */
	private final Text _feld;

	/** Zuhörer für Änderungen des Datums durch den Benutzer */
	private final List<SelectionListener> _zuhoerer = new ArrayList<>();

	/** Das Datum des Feldes */
	private Date _datum;

	/** Während das Feld das Datum anzeigt, ist der geänderte Text keine Eingabe */
	private boolean _zeigeAn;

	/**
	 * Feld mit dem heutigen Datum (0 Uhr).
	 * @param parent Elternelement
	 * @param style Stil (SWT.BORDER gilt für das Textfeld)
	 * @param eingabetyp was eingegeben wird
	 * @param schalter1 in den Aufrufern immer false (ohne Wirkung)
	 * @param schalter2 in den Aufrufern immer false (ohne Wirkung)
	 */
	public DatumZeit(final Composite parent, final int style, final Eingabetyp eingabetyp, final boolean schalter1,
			final boolean schalter2) {
		this(parent, style, eingabetyp, heute(), schalter1, schalter2);
	}

	/**
	 * Feld mit einem Anfangsdatum.
	 * @param parent Elternelement
	 * @param style Stil (SWT.BORDER gilt für das Textfeld)
	 * @param eingabetyp was eingegeben wird
	 * @param datum Anfangsdatum (die Uhrzeit bleibt erhalten)
	 * @param schalter1 in den Aufrufern immer false (ohne Wirkung)
	 * @param schalter2 in den Aufrufern immer false (ohne Wirkung)
	 */
	public DatumZeit(final Composite parent, final int style, final Eingabetyp eingabetyp, final Date datum,
			final boolean schalter1, final boolean schalter2) {
		super(parent, style & ~SWT.BORDER);
		final GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);
		_feld = new Text(this, SWT.SINGLE | (style & SWT.BORDER));
		_feld.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		_feld.setTextLimit(FORMAT.length());
		_feld.addModifyListener(e -> {
			if (!_zeigeAn) {
				uebernehmeText();
			}
		});
		final Button kalender = new Button(this, SWT.ARROW | SWT.DOWN);
		// schmal, damit das Textfeld bei engen Vorgaben der Aufrufer (Breite 100-120) das Datum ganz zeigt
		final GridData gdKalender = new GridData(SWT.CENTER, SWT.FILL, false, true);
		gdKalender.widthHint = 18;
		kalender.setLayoutData(gdKalender);
		kalender.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				oeffneKalender();
			}
		});
		setDatum(datum);
	}

	/**
	 * @return das Datum des Feldes (dasselbe Objekt, solange kein neues gesetzt wird), null ohne Datum
	 */
	public Date getDatum() {
		return _datum;
	}

	/**
	 * Setzt das Datum und zeigt es an.
	 * @param datum das Datum (die Uhrzeit bleibt erhalten), null für kein Datum
	 */
	public void setDatum(final Date datum) {
		_datum = datum == null ? null : new FeldDatum(datum.getTime());
		zeigeDatum();
	}

	/**
	 * Meldet einen Zuhörer an, der nach jeder Änderung des Datums durch den Benutzer aufgerufen wird.
	 * @param zuhoerer der Zuhörer
	 */
	public void hinzufuegenSelektionsZuhoerer(final SelectionListener zuhoerer) {
		_zuhoerer.add(zuhoerer);
	}

	/** Übernimmt den Text, wenn er ein gültiges Datum ist. */
	private void uebernehmeText() {
		final SimpleDateFormat format = new SimpleDateFormat(FORMAT);
		format.setLenient(false);
		try {
			final Calendar eingabe = Calendar.getInstance();
			eingabe.setTime(format.parse(_feld.getText().trim()));
			aendereDatum(eingabe.get(Calendar.YEAR), eingabe.get(Calendar.MONTH), eingabe.get(Calendar.DAY_OF_MONTH));
		}
		catch (final ParseException e) {
			// noch kein gültiges Datum: das letzte gültige bleibt
		}
	}

	/** Setzt Tag, Monat und Jahr des Datums (die Uhrzeit bleibt) und benachrichtigt die Zuhörer. */
	private void aendereDatum(final int jahr, final int monat, final int tag) {
		final Calendar kalender = Calendar.getInstance();
		kalender.setTimeInMillis(_datum == null ? heute().getTime() : _datum.getTime());
		kalender.set(jahr, monat, tag);
		if (_datum == null) {
			_datum = new FeldDatum(kalender.getTimeInMillis());
		}
		else if (_datum.getTime() == kalender.getTimeInMillis()) {
			return;
		}
		else {
			((FeldDatum) _datum).setzeOhneAnzeige(kalender.getTimeInMillis());
		}
		final Event ereignis = new Event();
		ereignis.widget = this;
		ereignis.display = getDisplay();
		final SelectionEvent selektion = new SelectionEvent(ereignis);
		for (final SelectionListener zuhoerer : new ArrayList<>(_zuhoerer)) {
			zuhoerer.widgetSelected(selektion);
		}
	}

	/** Zeigt das Datum im Textfeld. */
	private void zeigeDatum() {
		if (_feld.isDisposed()) {
			return;
		}
		_zeigeAn = true;
		try {
			_feld.setText(_datum == null ? "" : new SimpleDateFormat(FORMAT).format(_datum));
		}
		finally {
			_zeigeAn = false;
		}
	}

	/** Öffnet unter dem Feld einen Kalender; ein gewählter Tag wird das Datum, der Kalender schließt beim Verlassen. */
	private void oeffneKalender() {
		final Shell popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		popup.setLayout(new FillLayout());
		final DateTime kalender = new DateTime(popup, SWT.CALENDAR);
		final Calendar anzeige = Calendar.getInstance();
		anzeige.setTimeInMillis(_datum == null ? heute().getTime() : _datum.getTime());
		kalender.setDate(anzeige.get(Calendar.YEAR), anzeige.get(Calendar.MONTH), anzeige.get(Calendar.DAY_OF_MONTH));
		kalender.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				aendereDatum(kalender.getYear(), kalender.getMonth(), kalender.getDay());
				zeigeDatum();
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				popup.close();
			}
		});
		popup.addListener(SWT.Deactivate, e -> popup.close());
		popup.pack();
		final Point ort = toDisplay(0, getSize().y);
		popup.setLocation(ort);
		popup.open();
	}

	private static Date heute() {
		final Calendar kalender = Calendar.getInstance();
		kalender.set(Calendar.HOUR_OF_DAY, 0);
		kalender.set(Calendar.MINUTE, 0);
		kalender.set(Calendar.SECOND, 0);
		kalender.set(Calendar.MILLISECOND, 0);
		return kalender.getTime();
	}

	/** Das Datum des Feldes: setTime ändert auch die Anzeige. */
	private final class FeldDatum extends Date {

		private static final long serialVersionUID = 1L;

		FeldDatum(final long zeit) {
			super(zeit);
		}

		@Override
		public void setTime(final long zeit) {
			super.setTime(zeit);
			zeigeDatum();
		}

		void setzeOhneAnzeige(final long zeit) {
			super.setTime(zeit);
		}
	}
}

package de.elbeto.buv.elbeto.lib.gui.widget;

import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;

/**
 * Eingabe eines Datums ohne Uhrzeit: Tag, Monat und Jahr (Datumsfeld) oder nur Monat und Jahr (Auswahl
 * "MM.yyyy" von {@link #ERSTES_JAHR} bis zum Ende des nächsten Jahres).
 */
public class DatumOhneZeit extends Composite {

	/** Was eingegeben wird. */
	public enum DATUM_MUSTER {
		/** Monat und Jahr (der Tag ist der Erste des Monats) */
		MJ,
		/** Tag, Monat und Jahr */
		TMJ
	}

	/** erstes Jahr der Monatsauswahl */
	private static final int ERSTES_JAHR = 1990;

	/** Datum (nur bei Tag, Monat und Jahr) */
	private DateTime _datum;

	/** Monat und Jahr (nur bei Monat und Jahr), Eintrag i = Monat i seit Januar {@link #ERSTES_JAHR} */
	private Combo _monat;

	/**
	 * @param parent Elternelement
	 * @param style Stil
	 * @param muster was eingegeben wird
	 */
	public DatumOhneZeit(final Composite parent, final int style, final DATUM_MUSTER muster) {
		super(parent, style);
		final GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		if (muster == DATUM_MUSTER.MJ) {
			_monat = new Combo(this, SWT.READ_ONLY);
			_monat.setVisibleItemCount(24);
			final int letztesJahr = DatumFunktionen.getJahr(System.currentTimeMillis()) + 1;
			for (int jahr = ERSTES_JAHR; jahr <= letztesJahr; jahr++) {
				for (int m = 1; m <= 12; m++) {
					_monat.add(String.format("%02d.%d", m, jahr));
				}
			}
		} else {
			_datum = new DateTime(this, SWT.DATE | SWT.DROP_DOWN | SWT.SHORT);
		}
		(_datum != null ? _datum : _monat).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		setzeDatumZeit(System.currentTimeMillis());
	}

	/**
	 * @param parent Elternelement
	 * @param style Stil
	 * @param muster was eingegeben wird
	 * @param datum angezeigtes Datum
	 */
	public DatumOhneZeit(final Composite parent, final int style, final DATUM_MUSTER muster, final Date datum) {
		this(parent, style, muster);
		setzeDatumZeit(datum.getTime());
	}

	/**
	 * @param zeitpunkt anzuzeigendes Datum (die Uhrzeit wird nicht gezeigt)
	 */
	public void setzeDatumZeit(final long zeitpunkt) {
		final Calendar kalender = Calendar.getInstance();
		kalender.setTimeInMillis(zeitpunkt);
		if (_datum != null) {
			_datum.setDate(kalender.get(Calendar.YEAR), kalender.get(Calendar.MONTH), kalender.get(Calendar.DAY_OF_MONTH));
		} else {
			_monat.select((kalender.get(Calendar.YEAR) - ERSTES_JAHR) * 12 + kalender.get(Calendar.MONTH));
		}
	}

	/**
	 * @return das eingegebene Datum um 00:00 Uhr (bei Monat und Jahr der Erste des Monats)
	 */
	public long ermittleDatumZeit() {
		final Calendar kalender = Calendar.getInstance();
		kalender.clear();
		if (_datum != null) {
			kalender.set(_datum.getYear(), _datum.getMonth(), _datum.getDay());
		} else {
			kalender.set(ERSTES_JAHR + _monat.getSelectionIndex() / 12, _monat.getSelectionIndex() % 12, 1);
		}
		return kalender.getTimeInMillis();
	}

	/**
	 * Vergrößert die Eingabe.
	 * @param breite so viele Zeichen breiter
	 * @param hoehe so viele Zeilen höher
	 */
	public void erweitereGroesse(final int breite, final int hoehe) {
		final Control eingabe = _datum != null ? _datum : _monat;
		final GridData daten = new GridData();
		daten.widthHint = eingabe.computeSize(SWT.DEFAULT, SWT.DEFAULT).x + breite * eingabe.getFont().getFontData()[0].getHeight();
		daten.heightHint = eingabe.computeSize(SWT.DEFAULT, SWT.DEFAULT).y + hoehe * eingabe.getFont().getFontData()[0].getHeight();
		eingabe.setLayoutData(daten);
	}
}

/*
 * Lets the user choose the row limit for the data tables, either as a number from a spinner or as
 * unlimited via a check box. The value passed to the constructor seeds the widgets in
 * createDialogArea. okPressed writes the chosen value back into the same field, which
 * getMaxTabZeilen returns once the dialog has closed. On cancel the field keeps the constructor's
 * value.
 */
package de.elbeto.buv.plugin.gtm.tabellen.guitabvew;

import de.elbeto.buv.plugin.gtm.tabellen.guitabinfo.TabellenEinstellungen;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Spinner;

/** Dialog zum Setzten der maximalen Zahl der dargestellen Daten-Zeilen. */
public class DialogMaxZeilenzahl extends Dialog {

    /**
     * Holds the start value until OK and the chosen value afterwards; Integer.MAX_VALUE means
     * unlimited.
     */
    private int _maxTabZeilen;
    private Button _cbtnUnbegrenzt;
    private Spinner _spinnerMaxTabZeilen;


    /** Konstruktor. */
    public DialogMaxZeilenzahl(Shell parentShell, int maxTabZeilen) {

        super(parentShell);
        _maxTabZeilen = maxTabZeilen;
    }


    @Override
    protected void configureShell(Shell newShell) {

        super.configureShell(newShell);
        newShell.setText("Maximale Zeilenzahl");
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {

        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        Composite compAll = (Composite ) super.createDialogArea(parent);
        compAll.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
        GridLayout gl_compAll = new GridLayout(2, false);
        gl_compAll.verticalSpacing = 12;
        compAll.setLayout(gl_compAll);

        Label lblNewLabel = new Label(compAll, SWT.NONE);
        lblNewLabel.setText("Maximale Anzahl der Zeilen in der Tabelle");

        // The spinner runs from SWT's default minimum of 0 up to 10000, in steps of 10.
        final int max = 10000;
        _spinnerMaxTabZeilen = new Spinner(compAll, SWT.BORDER);
        _spinnerMaxTabZeilen.setMaximum(max);
        _spinnerMaxTabZeilen.setIncrement(10);

        Label lbUnbegrenzt = new Label(compAll, SWT.NONE);
        lbUnbegrenzt.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lbUnbegrenzt.setText("oder unbegrenzt");

        _cbtnUnbegrenzt = new Button(compAll, SWT.CHECK);
        // Ticking the box disables the spinner; its number stays visible, but okPressed ignores
        // it.
        _cbtnUnbegrenzt.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                _spinnerMaxTabZeilen.setEnabled(!_cbtnUnbegrenzt.getSelection());
            }
        });
        // A limited start value is shown in the spinner. Otherwise the spinner is set to 10000 and
        // disabled, and the box is ticked, so unticking it later offers 10000 as the limit.
        if (TabellenEinstellungen.istAnzahlZeilenBegrenzt(_maxTabZeilen)) {

            _spinnerMaxTabZeilen.setSelection(_maxTabZeilen);
            _spinnerMaxTabZeilen.setEnabled(true);
            _cbtnUnbegrenzt.setSelection(false);
        } else {
            _spinnerMaxTabZeilen.setSelection(max);
            _spinnerMaxTabZeilen.setEnabled(false);
            _cbtnUnbegrenzt.setSelection(true);
        }

        return compAll;
    }

    @Override
    protected Point getInitialSize() {

        return new Point(450, 300);
    }

    /** Liefert die maximale Zeilenzahl in den Daten-Tabellen. */
    public int getMaxTabZeilen() {

        return _maxTabZeilen;
    }

    @Override
    protected void okPressed() {

        // Reads the widgets before super.okPressed closes the dialog and disposes them. With the
        // box ticked the result is Integer.MAX_VALUE; otherwise it is the spinner value, for
        // example 250.
        _maxTabZeilen = _cbtnUnbegrenzt.getSelection() ? Integer.MAX_VALUE : _spinnerMaxTabZeilen.getSelection();
        super.okPressed();
    }
}

/*
 * Dialog that explains the colours of the TLS view. It shows one coloured label per
 * DeFehlerVew.DeFehlerStatus constant and one per DarstellungTlsSicht.ParentStatus constant, each
 * group under its own heading. The groups sit inside a scrollable area, and the only button is OK.
 */
package de.elbeto.buv.plugin.gtm.navigation.gui.sichten;

import de.elbeto.buv.gtm.datvew.vew.DeFehlerVew;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Legende für die Darstellung der TLS-Geräte und dessen Zustände.
 *
 */
public class DarstellungTlsLegende extends Dialog {

    public DarstellungTlsLegende(Shell parentShell) {
        super(parentShell);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
     */
    @SuppressWarnings("nls")
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("DE-Fehlerstatus: Legende");
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Only an OK button is created. The true flag makes it the default button, so Enter closes
        // the dialog.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // The superclass supplies the container with the standard dialog margins. Its layout is
        // replaced by a single-column GridLayout.
        final Composite container = (Composite) super.createDialogArea(parent);
        container.setLayout(new GridLayout());

        // Scrolled-Composite erzeugen
        ScrolledComposite scompAll = new ScrolledComposite(container, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        // Grabbing and filling in both directions gives the scroll area all the space the dialog
        // has left.
        scompAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        // The content stretches to the viewport size. Scrollbars appear only when the viewport is
        // smaller than the minimum size set below.
        scompAll.setExpandHorizontal(true);
        scompAll.setExpandVertical(true);

        Composite compAll = new Composite(scompAll, SWT.NONE);
        compAll.setLayout(new GridLayout(1, false));

        Label lblDefehlerstatus = new Label(compAll, SWT.NONE);
        lblDefehlerstatus.setText("DE-Fehlerstatus");

        Composite compDe = new Composite(compAll, SWT.NONE);
        // The group is centred horizontally, and each label fills the column width. This gives all
        // coloured backgrounds the width of the widest text.
        compDe.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false, 1, 1));
        compDe.setLayout(new GridLayout(1, false));

        // One label is added per enum constant, in declaration order, so new constants show up
        // without changes here.
        for (DeFehlerVew.DeFehlerStatus status : DeFehlerVew.DeFehlerStatus.values()) {
            Label lb = new Label(compDe, SWT.NONE);
            lb.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
            lb.setText(status.text);
            lb.setBackground(status.farbe);
        }

        Label lblGertestatus = new Label(compAll, SWT.NONE);
        lblGertestatus.setText("Geräte-Status");

        Composite compParent = new Composite(compAll, SWT.NONE);
        compParent.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false, 1, 1));
        compParent.setLayout(new GridLayout(1, false));

        for (DarstellungTlsSicht.ParentStatus status : DarstellungTlsSicht.ParentStatus.values()) {
            Label lb = new Label(compParent, SWT.NONE);
            lb.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
            lb.setText(status.text);
            lb.setBackground(status.farbe);
        }

        // The content is set after all children exist so that computeSize measures the full
        // legend. That size becomes the threshold for scrolling.
        scompAll.setContent(compAll);
        scompAll.setMinSize(compAll.computeSize(-1, -1));
        return container;
    }

    @Override
    protected Point getInitialSize() {
        // The starting size is a fixed 450 by 500 pixels whatever the number of entries, and the
        // scroll area takes care of any overflow.
        return new Point(450, 500);
    }
}

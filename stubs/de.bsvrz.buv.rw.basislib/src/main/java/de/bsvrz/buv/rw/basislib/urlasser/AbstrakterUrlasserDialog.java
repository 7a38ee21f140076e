// Stand-in for the Rahmenwerk (not served by any registry): the form both Urlasser dialogs share. It
// asks for user, password, originator and reason; OK looks the user up in the DaV configuration and
// hands the Urlasser on.
package de.bsvrz.buv.rw.basislib.urlasser;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import de.bsvrz.buv.rw.basislib.Rahmenwerk;
import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.config.SystemObject;

/**
 * Gemeinsamer Teil der Urlasser-Dialoge.
 */
abstract class AbstrakterUrlasserDialog extends Dialog {

	private String _benutzer = "";

	private String _veranlasser = "";

	private String _ursache = "";

	private Text _txtBenutzer;

	private Text _txtPasswort;

	private Text _txtVeranlasser;

	private Text _txtUrsache;

	AbstrakterUrlasserDialog(final Shell shell) {
		super(shell);
	}

	public void setInitialBenutzer(final String benutzer) {
		_benutzer = benutzer;
	}

	public void setInitialVeranlasser(final String veranlasser) {
		_veranlasser = veranlasser;
	}

	public void setInitialUrsache(final String ursache) {
		_ursache = ursache;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Urlasser");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite c = (Composite) super.createDialogArea(parent);
		c.setLayout(new GridLayout(2, false));
		_txtBenutzer = feld(c, "Benutzer:", _benutzer, SWT.BORDER);
		_txtPasswort = feld(c, "Passwort:", "", SWT.BORDER | SWT.PASSWORD);
		_txtVeranlasser = feld(c, "Veranlasser:", _veranlasser, SWT.BORDER);
		_txtUrsache = feld(c, "Ursache:", _ursache, SWT.BORDER);
		return c;
	}

	private static Text feld(final Composite c, final String name, final String wert, final int stil) {
		new Label(c, SWT.NONE).setText(name);
		final Text text = new Text(c, stil);
		text.setText(wert == null ? "" : wert);
		final GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.widthHint = 300;
		text.setLayoutData(gd);
		return text;
	}

	@Override
	protected void okPressed() {
		final Rahmenwerk rw = ermittleRahmenwerk();
		final ClientDavInterface dav = rw.getDavVerbindung();
		final SystemObject benutzer = sucheBenutzer(dav, _txtBenutzer.getText().trim());
		if (benutzer == null) {
			MessageDialog.openError(getShell(), "Urlasser", "Unbekannter Benutzer: " + _txtBenutzer.getText());
			return;
		}
		_benutzer = _txtBenutzer.getText().trim();
		_veranlasser = _txtVeranlasser.getText();
		_ursache = _txtUrsache.getText();
		uebernehme(dav, benutzer, _txtPasswort.getText(), _ursache, _veranlasser);
		super.okPressed();
	}

	/**
	 * Übernimmt den eingegebenen Urlasser und gibt ihn an den Sender.
	 */
	abstract void uebernehme(ClientDavInterface dav, SystemObject benutzer, String passwort, String ursache,
			String veranlasser);

	private static SystemObject sucheBenutzer(final ClientDavInterface dav, final String name) {
		final SystemObject so = dav.getDataModel().getObject(name);
		if (so != null) {
			return so;
		}
		for (final SystemObject b : dav.getDataModel().getType("typ.benutzer").getElements()) {
			if (name.equals(b.getName())) {
				return b;
			}
		}
		return null;
	}

	private static Rahmenwerk ermittleRahmenwerk() {
		final BundleContext ctx = FrameworkUtil.getBundle(AbstrakterUrlasserDialog.class).getBundleContext();
		return ctx.getService(ctx.getServiceReference(Rahmenwerk.class));
	}
}

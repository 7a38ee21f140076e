package de.elbeto.buv.gtm.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Hilfen der Tests im UI-Thread.
 */
final class TestHilfe {

	private TestHilfe() {
	}

	/**
	 * Lässt die Ereignisschleife laufen, bis die Bedingung gilt oder die Zeit um ist.
	 * @return die Bedingung am Ende
	 */
	static boolean warte(final BooleanSupplier bedingung, final long millis) {
		final Display d = Display.getCurrent();
		final long ende = System.currentTimeMillis() + millis;
		while (!bedingung.getAsBoolean() && System.currentTimeMillis() < ende) {
			if (!d.readAndDispatch()) {
				d.timerExec(20, () -> { });
				d.sleep();
			}
		}
		return bedingung.getAsBoolean();
	}

	/**
	 * Schließt ab jetzt jeden Dialog mit dem Titel, sobald er erscheint, und merkt sich seine Texte.
	 * @return Liste der Texte der geschlossenen Dialoge (wächst weiter)
	 */
	static List<String> schliesseDialoge(final String titel) {
		return beobachteDialoge(titel, false);
	}

	/**
	 * Bestätigt ab jetzt jeden Dialog mit dem Titel mit seinem Standardknopf und merkt sich seine Texte.
	 * @return Liste der Texte der bestätigten Dialoge (wächst weiter)
	 */
	static List<String> bestaetigeDialoge(final String titel) {
		return beobachteDialoge(titel, true);
	}

	/** Filter der beobachteten Dialoge */
	private static final List<Listener> _dialogFilter = new ArrayList<>();

	/** Beendet die Beobachtung aller Dialoge. */
	static void entferneDialogBeobachter() {
		for (final Listener l : _dialogFilter) {
			Display.getCurrent().removeFilter(SWT.Activate, l);
		}
		_dialogFilter.clear();
	}

	private static List<String> beobachteDialoge(final String titel, final boolean bestaetigen) {
		final List<String> texte = new ArrayList<>();
		final Display d = Display.getCurrent();
		final Listener filter = e -> {
			if (e.widget instanceof Shell && titel.equals(((Shell) e.widget).getText())) {
				final Shell shell = (Shell) e.widget;
				final StringBuilder text = new StringBuilder();
				sammleTexte(shell, text);
				texte.add(text.toString());
				d.asyncExec(() -> {
					if (bestaetigen && shell.getDefaultButton() != null) {
						klicke(shell.getDefaultButton());
					} else if (!shell.isDisposed()) {
						shell.close();
					}
				});
			}
		};
		_dialogFilter.add(filter);
		d.addFilter(SWT.Activate, filter);
		return texte;
	}

	/**
	 * @return der erste Knopf mit dem Text unter dem Element, sonst null
	 */
	static Button findeKnopf(final Composite c, final String text) {
		return (Button) finde(c, k -> k instanceof Button && text.equals(((Button) k).getText()));
	}

	/**
	 * @return das erste Element unter dem Element (in der Tiefe zuerst), auf das die Bedingung passt, sonst null
	 */
	static Control finde(final Composite wurzel, final Predicate<Control> passt) {
		for (final Control c : wurzel.getChildren()) {
			if (passt.test(c)) {
				return c;
			}
			final Control gefunden = c instanceof Composite ? finde((Composite) c, passt) : null;
			if (gefunden != null) {
				return gefunden;
			}
		}
		return null;
	}

	/** @return alle Elemente der Klasse unter dem Element */
	static <T> List<T> alle(final Composite c, final Class<T> klasse) {
		final List<T> liste = new ArrayList<>();
		for (final Control k : c.getChildren()) {
			if (klasse.isInstance(k)) {
				liste.add(klasse.cast(k));
			}
			if (k instanceof Composite) {
				liste.addAll(alle((Composite) k, klasse));
			}
		}
		return liste;
	}

	/** @return der erste Baumeintrag (in der Tiefe zuerst), dessen Text passt, sonst null */
	static TreeItem findeEintrag(final TreeItem[] items, final Predicate<String> passt) {
		for (final TreeItem item : items) {
			if (passt.test(item.getText())) {
				return item;
			}
			final TreeItem kind = findeEintrag(item.getItems(), passt);
			if (kind != null) {
				return kind;
			}
		}
		return null;
	}

	/** Drückt den Knopf wie ein Mausklick (Auswahlereignis). */
	static void klicke(final Control knopf) {
		knopf.notifyListeners(SWT.Selection, new Event());
	}

	private static void sammleTexte(final Composite c, final StringBuilder text) {
		for (final Control k : c.getChildren()) {
			if (k instanceof Label) {
				text.append(((Label) k).getText()).append('\n');
			} else if (k instanceof Composite) {
				sammleTexte((Composite) k, text);
			}
		}
	}

	static IWorkbenchPage seite() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}
}

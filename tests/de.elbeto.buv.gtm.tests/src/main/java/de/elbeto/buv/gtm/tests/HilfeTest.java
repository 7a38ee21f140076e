package de.elbeto.buv.gtm.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IToc;
import org.eclipse.help.ITopic;
import org.eclipse.jface.bindings.Binding;
import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.keys.IBindingService;
import org.junit.Test;

import de.elbeto.buv.plugin.gtm.navigation.ViewNavigation;

/**
 * Hilfe: Hilfe &gt; Help Contents zeigt die Bücher der drei Plug-ins mit ihren Themen, jedes Thema öffnet seine Seite
 * am Anker; F1 in einer Sicht zeigt deren Kontexthilfe, die zu ihrem Abschnitt führt.
 */
public class HilfeTest {

	/** Das Inhaltsverzeichnis, wie die Hilfe es aus den Providern zusammensetzt; der Hilfeserver liefert jede Seite. */
	@Test
	public void inhaltsverzeichnis() throws Exception {
		final Map<String, Integer> buecher = new TreeMap<>();
		for (final IToc buch : HelpSystem.getTocs()) {
			buecher.put(buch.getLabel(), buch.getTopics().length);
			for (final ITopic thema : buch.getTopics()) {
				pruefeSeite(thema.getHref());
			}
		}
		assertEquals("{Hilfe BASt Band=6, Hilfe LZZS=3, Hilfe elbetoGTM=13}", buecher.toString());
	}

	/** F1 in der Navigation und in Sichten der drei Plug-ins: der Kontext der Sicht führt zu ihrem Abschnitt. */
	@Test
	public void kontexthilfe() throws Exception {
		final String[][] sichtenUndAnker = { { ViewNavigation.ID, "ANKER_NAVIGATION" },
				{ "de.elbeto.buv.plugin.gtm.navigation.filter.view", "ANKER_FILTER" },
				{ "de.elbeto.buv.plugin.gtm.bast.bastdatenpruef.view", "ANKER_BAST_DATEN_PRUEF" },
				{ "de.elbeto.buv.plugin.gtm.lzzs.pufferLZZ.view", "ANKER_PUFFERABRUF" } };
		final List<IViewPart> geoeffnet = new ArrayList<>();
		for (final String[] sichtUndAnker : sichtenUndAnker) {
			final IViewPart sicht = TestHilfe.seite().showView(sichtUndAnker[0]);
			geoeffnet.add(sicht);
			final IContext kontext = HelpSystem.getContext(kontextId((Control) sicht.getSite().getService(MPart.class).getWidget()));
			final String href = kontext.getRelatedTopics()[0].getHref();
			assertTrue(href, href.endsWith("#" + sichtUndAnker[1]));
			pruefeSeite(href);
		}
		// F1 ruft die Kontexthilfe der aktiven Sicht auf (Hilfe-Sicht mit deren Kontext)
		final List<String> befehle = new ArrayList<>();
		for (final Binding b : PlatformUI.getWorkbench().getService(IBindingService.class).getBindings()) {
			if (KeySequence.getInstance("F1").equals(b.getTriggerSequence()) && b.getParameterizedCommand() != null) {
				befehle.add(b.getParameterizedCommand().getId());
			}
		}
		assertEquals(List.of("org.eclipse.ui.help.dynamicHelp"), befehle);
		for (final IViewPart sicht : geoeffnet.subList(1, geoeffnet.size())) {
			TestHilfe.seite().hideView(sicht);
		}
	}

	/** Kontext-ID, die die Sicht mit setHelp an ihr Element gehängt hat und die F1 dort findet (oberstes Element damit) */
	private static String kontextId(final Control element) {
		if (element.getData("org.eclipse.ui.help") instanceof String) {
			return (String) element.getData("org.eclipse.ui.help");
		}
		if (element instanceof Composite) {
			for (final Control kind : ((Composite) element).getChildren()) {
				final String id = kontextId(kind);
				if (id != null) {
					return id;
				}
			}
		}
		return null;
	}

	/** Die Seite zum Verweis kommt vom Hilfeserver und enthält den Anker des Verweises. */
	private static void pruefeSeite(final String href) throws Exception {
		final String anker = href.substring(href.indexOf('#') + 1);
		try (InputStream in = PlatformUI.getWorkbench().getHelpSystem().resolve(href, true).openStream()) {
			final String seite = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(href, seite.contains("<a name=\"" + anker + "\">"));
		}
	}
}

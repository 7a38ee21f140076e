/*
 * Supplies a table of contents for Eclipse help, built from HilfeVew's anchor list.
 * getTocContributions returns one primary contribution, and its getToc builds a fresh toc on each
 * call. The toc's children are one top-level topic per anchor, in list order. Each topic is
 * labelled with the anchor's name and links to that anchor in the help file, without the plug-in
 * id.
 */
package de.elbeto.buv.plugin.gtm.hilfe;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.help.AbstractTocProvider;
import org.eclipse.help.IToc;
import org.eclipse.help.ITocContribution;
import org.eclipse.help.ITopic;
import org.eclipse.help.IUAElement;

/**
 * Beschreibt die Hilfeinhaltinformation an einer bestimmten Stelle
 * 
 */
public class HelpTocProvider extends AbstractTocProvider {
  /**
   * @param idContribution
   *          ID, die für die Contribution definiert wird.
   * @return ermittelter {@link ITocContribution}-Wert.
   */
  private ITocContribution ermittleContribution(final String idContribution) {
    // Only id, toc and locale vary; the contribution is always primary, with no extra documents,
    // link target or category, and this plug-in as contributor.
    ITocContribution ergebnis = new ITocContribution() {

      @Override
      public String getId() {
        return idContribution;
      }

      @Override
      public IToc getToc() {
        // Nothing is cached: each call builds a new toc and new topics from HilfeVew.
        IToc ergebnis = HelpTocProvider.this.ermittleToc();
        return ergebnis;
      }

      @Override
      public boolean isPrimary() {
        return true;
      }

      @Override
      public String[] getExtraDocuments() {
        return new String[]{};
      }

      @Override
      public String getLinkTo() {
        return null;
      }

      @Override
      public String getLocale() {
        return HilfeVew.getInstanz().getLokale();
      }

      @Override
      public String getCategoryId() {
        return null;
      }

      @Override
      public String getContributorId() {
        return "de.elbeto.buv.plugin.gtm.hilfe";
      }
    };
    return ergebnis;
  }

  /**
   * @return ermitteltes Inhaltsverzeichnis der Hilfe.
   */
  private IToc ermittleToc() {
    // Topics are exposed only through getChildren; getTopics is empty, getTopic always returns
    // null and the toc itself has no href.
    IToc ergebnis = new IToc() {
      @Override
      public ITopic getTopic(String href) {
        return null;
      }

      @Override
      public String getHref() {
        return null;
      }

      @Override
      public String getLabel() {
        return HilfeVew.getInstanz().getTitelHilfeInhalt();
      }

      @Override
      public IUAElement[] getChildren() {
        List<ITopic> listeTopic = new ArrayList<ITopic>();
        List<String> listeAnker = HilfeVew.getInstanz().ermittleListeAnker();
        // The order follows HilfeVew's list, so "Feature elbetoGTM" comes first, then
        // "Navigation", and so on.
        for (String ankerAktuell : listeAnker) {
          ITopic aktuell = ermittleTopic(ankerAktuell);
          listeTopic.add(aktuell);
        }
        ITopic[] ergebnis = listeTopic.toArray(new ITopic[listeTopic.size()]);
        return ergebnis;
      }

      @Override
      public ITopic[] getTopics() {
        return new ITopic[]{};
      }

      @Override
      public boolean isEnabled(IEvaluationContext evaluationContext) {
        return true;
      }
    };
    return ergebnis;
  }

  /**
   * @param anker
   *          Der Anker, für den ein Topic ermittelt werden soll.
   * @return ermitteltes Topic für den Anker.
   */
  private ITopic ermittleTopic(final String anker) {
    ITopic ergebnis = new ITopic() {
      @Override
      public String getLabel() {
        // The anchors come from the same list that fills HilfeVew's map, so each one here finds a
        // name.
        return HilfeVew.getInstanz().ermittleNameFuerAnker(anker);
      }

      @Override
      public IUAElement[] getChildren() {
        return new IUAElement[]{};
      }

      @Override
      public ITopic[] getSubtopics() {
        return new ITopic[]{};
      }

      @Override
      public String getHref() {
        // Unlike the context help href, this one has no plug-in prefix, e.g.
        // "hilfe/texte/AHb_BuV-PlugIn-elbetoGTM.htm#ANKER_NAVIGATION".
        String sAktuellerHref = HilfeVew
            .getInstanz()
            .ermittleHrefOhnePluginId(anker);
        return sAktuellerHref;
      }

      @Override
      public boolean isEnabled(IEvaluationContext evaluationContext) {
        return true;
      }
    };
    return ergebnis;
  }

  @Override
  public ITocContribution[] getTocContributions(String locale) {
    // The locale argument is not used; the contribution always reports HilfeVew's fixed locale
    // "de_DE".
    ITocContribution contribution = this.ermittleContribution("de.elbeto.buv.plugin.gtm.hilfe.gtmTitel");
    return new ITocContribution[]{contribution};
  }
}

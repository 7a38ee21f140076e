/*
 * Supplies Eclipse context help for this plug-in. getContext strips the plug-in id and dot from
 * the context id to get an anchor, then looks up that anchor's display name in HilfeVew. The
 * returned context uses that name for its text and for at most one related topic. The topic's href
 * is rebuilt on each getHref call.
 */
package de.elbeto.buv.plugin.gtm.hilfe;

import org.eclipse.help.AbstractContextProvider;
import org.eclipse.help.IContext;
import org.eclipse.help.IHelpResource;

/**
 * Beschreibt die Hilfekontextinformation an einer bestimmten Stelle
 * 
 */
public class HelpContextProvider extends AbstractContextProvider {
  /**
   * The label is the given name and the href carries the plug-in id in front, e.g. ANKER_FILTER
   * gives "de.elbeto.buv.plugin.gtm.hilfe/hilfe/texte/AHb_BuV-PlugIn-elbetoGTM.htm#ANKER_FILTER".
   */
  private IHelpResource ermittleHelpResource(final String name, final String anker) {
    IHelpResource ergebnis = new IHelpResource() {

      @Override
      public String getLabel() {
        return name;
      }

      @Override
      public String getHref() {
        String sAktuellerHref = HilfeVew
            .getInstanz()
            .ermittleHrefGanz(anker);
        return sAktuellerHref;
      }
    };
    return ergebnis;
  }

  @Override
  public IContext getContext(String id, String locale) {
    String anker = HilfeVew
        .getInstanz()
        .ermittleAnkerFuerId(id);
    String name = HilfeVew
        .getInstanz()
        .ermittleNameFuerAnker(anker);
    IContext ergebnis = new IContext() {

      @Override
      public String getText() {
        String sAlias = name;
        // name is null when the anchor has no entry in HilfeVew's map, so the text then reports
        // the anchor as not found.
        if (sAlias != null) {
          return "Hilfe zu " + sAlias;
        } else {
          return "Hilfe zu " + anker + " wurde nicht gefunden";
        }
      }

      @Override
      public IHelpResource[] getRelatedTopics() {
        String sAlias = name;
        // Without a name no topic is offered, so an unknown id yields an empty array rather than a
        // link to a missing anchor.
        if (sAlias != null) {
          return new IHelpResource[]{ HelpContextProvider.this.ermittleHelpResource(name, anker)};
        } else {
          return new IHelpResource[]{};
        }
      }
    };
    return ergebnis;
  }

  @Override
  public String[] getPlugins() {
    String[] ergebnis = new String[]{"de.elbeto.buv.plugin.gtm.hilfe"};
    return ergebnis;
  }
}

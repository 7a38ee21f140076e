/*
 * Builds the plugin's help table of contents in code. getTocContributions returns a single primary
 * contribution with a fixed id. Its getToc creates a fresh IToc, whose label and child topics are
 * read from the HilfeVew singleton. Each anchor listed by HilfeVew becomes a leaf topic, and its
 * label and href are fetched again on every getter call. The tree therefore reflects HilfeVew's
 * state whenever the help system walks it, and topics are reachable only through getChildren.
 */
package de.elbeto.buv.plugin.gtm.lzzs.hilfe;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.help.AbstractTocProvider;
import org.eclipse.help.IToc;
import org.eclipse.help.ITocContribution;
import org.eclipse.help.ITopic;
import org.eclipse.help.IUAElement;

public class HelpTocProvider extends AbstractTocProvider
{
   
   /**
    * The contribution has no link-to target, no category and no extra documents, and it reports
    * itself as primary, so the help system lists it as its own top-level book.
    */
   private ITocContribution ermittleContribution(final String id)
   {
      ITocContribution result = new ITocContribution()
      {
         @Override
         public boolean isPrimary()
         {
            return true;
         }

         @Override
         public String getLocale()
         {
            // The locale comes from HilfeVew, not from the locale argument passed to
            // getTocContributions.
            return HilfeVew.getInstanz().getLokale();
         }

         @Override
         public String[] getExtraDocuments()
         {
            return new String[] {};
         }

         @Override
         public IToc getToc()
         {
            // Each call builds a new IToc, so nothing is cached between reads.
            return ermittleToc();
         }

         @Override
         public String getId()
         {
            return id;
         }

         @Override
         public String getLinkTo()
         {
            return null;
         }

         @Override
         public String getCategoryId()
         {
            return null;
         }

         @Override
         public String getContributorId()
         {
            return "de.elbeto.buv.plugin.gtm.lzzs";
         }
      };
      return result;
   }

   private IToc ermittleToc()
   {
      IToc result = new IToc()
      {
         @Override
         public boolean isEnabled(IEvaluationContext context)
         {
            return true;
         }

         @Override
         public ITopic[] getTopics()
         {
            return new ITopic[] {};
         }

         @Override
         public ITopic getTopic(String href)
         {
            return null;
         }

         @Override
         public String getLabel()
         {
            return HilfeVew.getInstanz().getTitelHilfeInhalt();
         }

         @Override
         public String getHref()
         {
            return null;
         }

         @Override
         public IUAElement[] getChildren()
         {
            // The topic list is rebuilt on every call in the order ermittleListeAnker returns, and
            // an empty anchor list yields an empty array.
            final List<ITopic> listeTopic = new ArrayList<ITopic>();
            for (final String anker : HilfeVew.getInstanz().ermittleListeAnker())
            {
               listeTopic.add(ermittleTopic(anker));
            }
            return listeTopic.toArray(new ITopic[listeTopic.size()]);
         }
      };
      return result;
   }

   private ITopic ermittleTopic(final String anker)
   {
      ITopic result = new ITopic()
      {
         @Override
         public boolean isEnabled(IEvaluationContext context)
         {
            return true;
         }

         @Override
         public ITopic[] getSubtopics()
         {
            // Topics are leaves: both subtopics and children are always empty.
            return new ITopic[0];
         }

         @Override
         public String getLabel()
         {
            return HilfeVew.getInstanz().ermittleNameFuerAnker(anker);
         }

         @Override
         public String getHref()
         {
            // The topic link uses ermittleHrefOhnePluginId, whereas HelpContextProvider builds its
            // related-topic links with ermittleHrefGanz.
            return HilfeVew.getInstanz().ermittleHrefOhnePluginId(anker);
         }

         @Override
         public IUAElement[] getChildren()
         {
            return new IUAElement[0];
         }
      };
      return result;
   }

   @Override
   public ITocContribution[] getTocContributions(String locale)
   {
      // This fixed id is the id every returned contribution reports through getId.
      final String id = "de.elbeto.buv.plugin.gtm.lzzs.gtmLzzsTitel";
      final ITocContribution contribution = ermittleContribution(id);
      return new ITocContribution[] { contribution };
   }
}

/*
 * Answers Eclipse context-help requests by resolving the context id to an anchor, and that anchor
 * to a display name, through the HilfeVew singleton. It wraps both in an IContext created on each
 * request. When a name exists, the context offers one related topic whose href is looked up again
 * on every read. Otherwise it offers no topics, and its text names the missing anchor.
 */
package de.elbeto.buv.plugin.gtm.lzzs.hilfe;

import org.eclipse.help.AbstractContextProvider;
import org.eclipse.help.IContext;
import org.eclipse.help.IHelpResource;

public class HelpContextProvider extends AbstractContextProvider
{

   private IHelpResource ermittleHelpResource(final String ankerName, final String anker)
   {
      return new IHelpResource()
      {
         @Override
         public String getLabel()
         {
            return ankerName;
         }

         @Override
         public String getHref()
         {
            // Resolving here instead of at construction means the href follows HilfeVew's current
            // state each time the help system reads it.
            final String href = HilfeVew.getInstanz().ermittleHrefGanz(anker);
            return href;
         }
      };
   }

   @Override
   public IContext getContext(final String id, final String locale)
   {
      // Anchor and name are looked up once per request and captured by the returned context, so it
      // does not see later changes to HilfeVew.
      final String anker = HilfeVew.getInstanz().ermittleAnkerFuerId(id);
      final String name = HilfeVew.getInstanz().ermittleNameFuerAnker(anker);
      return new IContext()
      {
         @Override
         public String getText()
         {
            // A null name is the only signal that the anchor is unknown, and it switches both
            // getText and getRelatedTopics.
            if (name != null)
            {
               return "Hilfe zu " + name;
            }
            else
            {
               return "Hilfe zu " + anker + " wurde nicht gefunden";
            }
         }

         @Override
         public IHelpResource[] getRelatedTopics()
         {
            if (name != null)
            {
               IHelpResource resource = ermittleHelpResource(name, anker);
               return new IHelpResource[] { resource };
            }
            else
            {
               return new IHelpResource[0];
            }
         }
      };
   }

   @Override
   public String[] getPlugins()
   {
      // The help system asks this provider only for context ids declared under this plugin id.
      return new String[] { "de.elbeto.buv.plugin.gtm.lzzs" };
   }

}

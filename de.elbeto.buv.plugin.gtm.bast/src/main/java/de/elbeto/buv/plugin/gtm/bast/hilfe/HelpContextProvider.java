/*
 * Supplies Eclipse context help for this plugin. getContext turns a help id into an anchor and
 * then a name through the shared HilfeVew instance, and wraps both in an IContext. Its single
 * related topic is built by ermittleHelpResource. A null name switches the context to a not-found
 * text and an empty topic list.
 */
package de.elbeto.buv.plugin.gtm.bast.hilfe;

import org.eclipse.help.AbstractContextProvider;
import org.eclipse.help.IContext;
import org.eclipse.help.IHelpResource;

/**
 * Liefert die kontextabhaengigen Hilfe-Texte und Links fuer das Plugin.
 */
public class HelpContextProvider extends AbstractContextProvider
{

    /**
     * Erzeuge die Hilfe-Resource fuer den uebergebenen Hilfe-Anker.
     * @param name
     *            Name des Hilfe-Ankers
     * @param anker
     *            Anker der Hilfe-Stelle
     * @return Hilfe-Resource
     */
    private IHelpResource ermittleHelpResource(final String name, final String anker)
    {

        return new IHelpResource()
        {

            @Override
            public String getLabel()
            {
                return name;
            }

            @Override
            public String getHref()
            {
                // The full href is resolved each time getHref is called, not when the resource is
                // created.
                return HilfeVew.getInstanz().ermittleHrefGanz(anker);
            }
        };
    }

    @Override
    public IContext getContext(final String id, final String locale)
    {
        final String anker = HilfeVew.getInstanz().ermittleAnkerFuerId(id);
        // The name is looked up from the anchor, not from the id. A null name marks help that does
        // not exist.
        final String name = HilfeVew.getInstanz().ermittleNameFuerAnker(anker);
        return new IContext()
        {

            @Override
            public String getText()
            {
                if (name != null)
                {
                    return "Hilfe zu " + name;
                }
                // For example, anchor "x" with no name gives "Hilfe zu x wurde nicht gefunden".
                return "Hilfe zu " + anker + " wurde nicht gefunden";
            }

            @Override
            public IHelpResource[] getRelatedTopics()
            {
                if (name != null)
                {
                    return new IHelpResource[]
                        {
                            ermittleHelpResource(name, anker)
                    };
                }
                else
                {
                    // An empty array, not null, when there is no name.
                    return new IHelpResource[0];
                }
            }
        };
    }

    @Override
    public String[] getPlugins()
    {
        // The same plugin id is reported as contributor by HelpTocProvider.
        return new String[]
            {
                "de.elbeto.buv.plugin.gtm.bast"
        };
    }

}

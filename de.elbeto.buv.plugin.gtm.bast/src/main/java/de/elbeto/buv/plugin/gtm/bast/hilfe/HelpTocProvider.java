/*
 * Builds the plugin's help table of contents in code. getTocContributions returns one primary
 * contribution, and its toc comes from ermittleToc. The toc's children are one topic per anchor
 * from HilfeVew.getInstanz().ermittleListeAnker(), each made by ermittleTopic. Label, locale,
 * anchor list, names and hrefs are read from the shared HilfeVew instance whenever a getter runs,
 * so they show its state at that moment. Topics are reached only through getChildren; getTopics
 * and getTopic(href) do not expose them.
 */
package de.elbeto.buv.plugin.gtm.bast.hilfe;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.help.AbstractTocProvider;
import org.eclipse.help.IToc;
import org.eclipse.help.ITocContribution;
import org.eclipse.help.ITopic;
import org.eclipse.help.IUAElement;

/**
 * Stellt Hilfe-Ankerpunkte fuer das Plugin bereit.
 */
public class HelpTocProvider extends AbstractTocProvider
{

    /**
     * Ermittle die Toc-Contribution
     * @param id
     *            ID
     * @return Contribution
     */
    private ITocContribution ermittleContribution(final String id)
    {
        return new ITocContribution()
        {

            @Override
            public boolean isPrimary()
            {
                // Primary, together with a null getLinkTo, lets this toc stand on its own instead
                // of being linked into another toc.
                return true;
            }

            @Override
            public IToc getToc()
            {
                // Each call builds a new IToc, so its label and children are read again.
                return ermittleToc();
            }

            @Override
            public String getLocale()
            {
                // The locale comes from HilfeVew, not from the locale passed to
                // getTocContributions.
                return HilfeVew.getInstanz().getLokale();
            }

            @Override
            public String getLinkTo()
            {
                return null;
            }

            @Override
            public String getId()
            {
                // Returns the id passed to ermittleContribution.
                return id;
            }

            @Override
            public String[] getExtraDocuments()
            {
                return new String[0];
            }

            @Override
            public String getContributorId()
            {
                return "de.elbeto.buv.plugin.gtm.bast";
            }

            @Override
            public String getCategoryId()
            {
                return null;
            }
        };
    }

    /**
     * Ermittle das Inhaltsverzeichnis
     * @return Inhaltsverzeichnis
     */
    private IToc ermittleToc()
    {
        return new IToc()
        {

            @Override
            public String getLabel()
            {
                return HilfeVew.getInstanz().getTitelHilfeInhalt();
            }

            @Override
            public String getHref()
            {
                // The toc itself has no page; only its topics link to content.
                return null;
            }

            @Override
            public boolean isEnabled(final IEvaluationContext context)
            {
                return true;
            }

            @Override
            public IUAElement[] getChildren()
            {
                // The list is rebuilt on every call. Its order follows ermittleListeAnker, so
                // anchors [a, b] give two topics, a then b.
                final List<ITopic> listeTopic = new ArrayList<>();
                for (final String anker : HilfeVew.getInstanz().ermittleListeAnker())
                {
                    listeTopic.add(ermittleTopic(anker));
                }
                return listeTopic.toArray(new ITopic[listeTopic.size()]);
            }

            @Override
            public ITopic[] getTopics()
            {
                // Stays empty even though getChildren returns the topics.
                return new ITopic[0];
            }

            @Override
            public ITopic getTopic(final String href)
            {
                // Lookup by href is not supported here and yields null.
                return null;
            }
        };
    }

    /**
     * Ermittle die einzelnen im Inhaltsverzeichnis enthaltenen Ankerpunkte
     * @param anker
     *            Anker
     * @return Anker-Topic
     */
    private ITopic ermittleTopic(final String anker)
    {
        return new ITopic()
        {

            @Override
            public String getLabel()
            {
                // Uses the same name lookup that HelpContextProvider uses for its label.
                return HilfeVew.getInstanz().ermittleNameFuerAnker(anker);
            }

            @Override
            public String getHref()
            {
                // Unlike HelpContextProvider, which uses ermittleHrefGanz, this href leaves out
                // the plugin id.
                return HilfeVew.getInstanz().ermittleHrefOhnePluginId(anker);
            }

            @Override
            public boolean isEnabled(final IEvaluationContext context)
            {
                return true;
            }

            @Override
            public IUAElement[] getChildren()
            {
                // Each topic is a leaf with no children or subtopics.
                return new IUAElement[0];
            }

            @Override
            public ITopic[] getSubtopics()
            {
                return new ITopic[0];
            }
        };
    }

    @Override
    public ITocContribution[] getTocContributions(final String locale)
    {
        // Always exactly one contribution under this fixed id, whatever locale is requested.
        final ITocContribution contribution =
            ermittleContribution("de.elbeto.buv.plugin.gtm.bast.gtmBastTitel");
        return new ITocContribution[]
            {
                contribution
        };
    }
}

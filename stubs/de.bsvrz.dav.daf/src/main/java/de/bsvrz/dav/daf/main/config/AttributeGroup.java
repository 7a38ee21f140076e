/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: nachgebildet nach den Aufrufen des Projekts,
 * umgesetzt vom Datenverteiler im eigenen Prozess (Paket de.bsvrz.dav.daf.main.impl.*).
 */
package de.bsvrz.dav.daf.main.config;

import java.util.Collection;

/** Eine Attributgruppe. */
public interface AttributeGroup extends AttributeSet {

	/** Aspekte, mit denen die Attributgruppe verwendet wird. */
	Collection<Aspect> getAspects();

	/** Verwendung mit diesem Aspekt, null wenn es keine gibt. */
	AttributeGroupUsage getAttributeGroupUsage(Aspect aspekt);

	/** Alle Verwendungen. */
	Collection<AttributeGroupUsage> getAttributeGroupUsages();
}

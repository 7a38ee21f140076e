/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Teil des Datenmodells des Datenverteilers im
 * eigenen Prozess, aufgebaut aus der Datendatei.
 */
package de.bsvrz.dav.daf.main.impl.config;

import de.bsvrz.dav.daf.main.config.Aspect;

/** Ein Aspekt. */
public class DafAspect extends DafConfigurationObject implements Aspect {

	public DafAspect(final DafDataModel modell, final long id, final String pid, final String name) {
		super(modell, id, pid, name);
	}
}

package de.elbeto.buv.projektlib.dav;

import de.bsvrz.buv.rw.basislib.dav.DavVerbindungsListener;

/**
 * Alles, was eine Verbindung zum DAV oder zum Rahmenwerk halten kann
 *
 */
public interface IDavVerbindung extends DavVerbindungsListener{

}

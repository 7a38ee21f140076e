/*
 * Wraps a ModelListen.KanalStatus as a table cell value, showing the status's text field and
 * ordering cells by the status's own compareTo.
 */
package de.elbeto.buv.plugin.gtm.de.lib;

import de.elbeto.buv.plugin.gtm.tabelle.model.Status;
import de.elbeto.buv.plugin.gtm.tabelle.model.Wert;

public class WertKanalStatus extends Wert<ModelListen.KanalStatus>
{

	public WertKanalStatus(final ModelListen.KanalStatus wert)
	{
		super(wert);
	}

	public WertKanalStatus(final ModelListen.KanalStatus wert, final Status status)
	{
		super(wert, status);
	}

	@Override
	public String getWertFormatiert()
	{
		return getWert().text;
	}

	@Override
	public int vergleicheMit(final ModelListen.KanalStatus w2)
	{
		// Ordering is delegated entirely to the status value.
		return getWert().compareTo(w2);
	}

}

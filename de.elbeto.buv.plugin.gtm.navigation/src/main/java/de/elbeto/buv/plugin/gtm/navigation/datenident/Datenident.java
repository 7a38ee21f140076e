/*
 * Mutable value holding a type name and an _atg string, with equals and hashCode both built from
 * these two fields. Changing a field with a setter changes the hash, so an instance already stored
 * in a hash-based collection should not be modified.
 */
package de.elbeto.buv.plugin.gtm.navigation.datenident;

import java.util.Objects;

public class Datenident
{
	private String _atg;
	private String _typ;

	public Datenident()
	{
		// Starts with empty strings rather than nulls, so the combo setText calls and toString get
		// real text.
		this("", "");
	}

	public Datenident(final String typ, final String atg)
	{
		super();
		_typ = typ;
		_atg = atg;
	}

	@Override
	public boolean equals(final Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof Datenident))
			return false;
		final Datenident that = (Datenident)o;
		if (Objects.equals(_atg, that._atg) && Objects.equals(_typ, that._typ))
			return true;
		else
			return false;
	}

	public String getAtg()
	{
		return _atg;
	}

	public String getTyp()
	{
		return _typ;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(_atg, _typ);
	}

	public void setAtg(final String atg)
	{
		_atg = atg;
	}

	public void setTyp(final String typ)
	{
		_typ = typ;
	}

	@Override
	public String toString()
	{
		// For example, type "typ.a" with _atg "atg.b" gives "<typ.a:atg.b>", and a null field
		// prints as "null".
		return String.format("<%s:%s>", _typ, _atg);
	}
}

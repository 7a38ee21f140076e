/*
 * Mutable value combining a Datenart with type, _atg and aspect strings, compared and hashed on
 * all four fields. The default constructor gives Online with empty strings, which matches the
 * Online radio button that the GUI view preselects. The view both builds these objects from its
 * controls and loads them back into its controls.
 */
package de.elbeto.buv.plugin.gtm.navigation.datenidentifikation;

import java.util.Objects;

public class Datenidentifikation
{
	public enum Datenart
	{
		Archiv("Archiv"),
		Konfiguration("Konfiguration"),
		Online("Online Daten");

		/**
		 * Display label used by toString; for Online it differs from the constant name.
		 */
		public final String txt;

		private Datenart(final String txt)
		{
			this.txt = txt;
		}
	}

	private String _aspect;
	private String _atg;
	private Datenart  _datenart;
	private String _typ;


	public Datenidentifikation()
	{
		this(Datenart.Online, "", "", "");
	}

	public Datenidentifikation(final Datenart datenart, final String typ, final String atg, final String aspect)
	{
		super();
		_datenart = datenart;
		_typ      = typ;
		_atg      = atg;
		_aspect   = aspect;
	}

	@Override
	public boolean equals(final Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof Datenidentifikation))
			return false;
		final Datenidentifikation that = (Datenidentifikation)o;
		// Datenart is compared by identity, which is exact for enum constants, and the strings are
		// compared null-safely.
		if (_datenart == that._datenart  &&  Objects.equals(_aspect,that._aspect)  &&  Objects.equals(_atg, that._atg)  &&  Objects.equals(_typ, that._typ))
			return true;
		else
			return false;
	}

	public String getAspect()
	{
		return _aspect;
	}

	public String getAtg()
	{
		return _atg;
	}

	public Datenart getDatenart()
	{
		return _datenart;
	}

	public String getTyp()
	{
		return _typ;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(_datenart, _aspect, _atg, _typ);
	}

	public boolean istArchivDaten()
	{
		// Throws NullPointerException if the Datenart was set to null. The same holds for the
		// other two checks and for toString.
		return _datenart.equals(Datenart.Archiv);
	}

	public boolean istKonfigurationDaten()
	{
		return _datenart.equals(Datenart.Konfiguration);
	}

	public boolean istOnlineDaten()
	{
		return _datenart.equals(Datenart.Online);
	}

	public void setAspect(final String aspect)
	{
		_aspect = aspect;
	}

	public void setAtg(final String atg)
	{
		_atg = atg;
	}

	public void setDatenart(final Datenart datenart)
	{
		_datenart = datenart;
	}

	public void setTyp(final String typ)
	{
		_typ = typ;
	}

	@Override
	public String toString()
	{
		// For example, Online with typ.a, atg.b and asp.c gives "Online Daten
		// <typ.a:atg.b:asp.c>".
		return String.format("%s <%s:%s:%s>", _datenart.txt, _typ, _atg, _aspect);
	}
}

/*
 * Builds the flat list of table column names for an attribute group, plus counts about its arrays.
 * When the group is not null, the constructor runs initSpaltenStruktur in a fixed order. First it
 * adds the fixed leading columns. Then bestimmeSpaltenNamen walks the attributes recursively.
 * Last, bestimmeAnzahlAttributeFuerArrays counts columns per array element from the finished list,
 * and the getters hand out the results.
 */
package de.elbeto.buv.plugin.gtm.navigation.gtmdiag;

import de.bsvrz.dav.daf.main.config.Attribute;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.AttributeListDefinition;
import de.bsvrz.dav.daf.main.config.AttributeSet;
import de.bsvrz.dav.daf.main.config.AttributeType;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaltenStruktur
{
	/**
	 * Fixed leading columns; the archive variant inserts the archive time third, which
	 * SPALTE_ARCHIVZEIT picks out by index 2.
	 */
	public static final String[]								SPALTEN_ARCHIV	= new String[] { "Art", "Datenzeit", "Archivzeit", "Objekt" };
	public static final String[]								SPALTEN_NORMAL	= new String[] { "Art", "Datenzeit", "Objekt" };
	public static final String									SPALTE_ARCHIVZEIT;

	static
	{
		SPALTE_ARCHIVZEIT = SPALTEN_ARCHIV[2];
	}

	private List<String>										_spaltenNamen	= new ArrayList<String>();

	/**
	 * Keyed by the array's full column name, such as "L" or "L[0].M", and holding how many
	 * elements got columns.
	 */
	private Map<String, Integer>								_mapArrayMaxAnzElemente	= new HashMap<String, Integer>();

	/**
	 * Same keys as above; the value is the number of columns that one element spans.
	 */
	private Map<String, Integer>								_mapArrayAnzAttribute	= new HashMap<String, Integer>();

	private int													_anzahlVarAtt;

	private AttributeGroup										_atg;

	private boolean												_istArchiv;

	public SpaltenStruktur(final int anzahlVarAtt, final AttributeGroup atg, final boolean istArchiv)
	{
		_anzahlVarAtt = anzahlVarAtt;
		_atg = atg;
		_istArchiv = istArchiv;
		// With a null group nothing is built, so the list and both maps stay empty, without even
		// the fixed columns.
		if(_atg != null) this.initSpaltenStruktur();
	}

	public SpaltenStruktur(final int anzahlVarAtt, final String atgPid, final boolean istArchiv)
	{
		this(anzahlVarAtt, DavDatenVew.getInstanz().getDav().getDataModel().getAttributeGroup(atgPid), istArchiv);
	}

	/**
	 * Needs the complete name list. It counts the names that start with the array's element-0
	 * prefix. For L[0].x, L[0].y, L[1].x and L[1].y, the key L gets 2. A zero-element array gets 0
	 * directly, because its single column has no [0] suffix.
	 */
	private void bestimmeAnzahlAttributeFuerArrays()
	{
		int anz;
		for(String attMitPrefix:_mapArrayMaxAnzElemente.keySet())
		{
			if(_mapArrayMaxAnzElemente.get(attMitPrefix) == 0)
			{
				_mapArrayAnzAttribute.put(attMitPrefix, 0);
				continue;
			}
			anz = 0;
			String start = String.format("%s[0]", attMitPrefix);
			for(String name:_spaltenNamen)
			{
				if(name.startsWith(start))
				{
					anz++;
				}
			}
			_mapArrayAnzAttribute.put(attMitPrefix, anz);
		}
	}

	/**
	 * Adds one column per leaf attribute in declaration order and recurses into list types, using
	 * the dotted path as prefix. A two-element list array L with fields x and y yields L[0].x,
	 * L[0].y, L[1].x and L[1].y.
	 */
	private void bestimmeSpaltenNamen(final AttributeSet atgSet, final String pref)
	{
		AttributeType attTyp;
		for(Attribute att:atgSet.getAttributes())
		{
			attTyp = att.getAttributeType();
			if(att.isArray() == true)
			{
				int maxAnz = att.getMaxCount();
				// A variable count, or a maximum of zero or less, has no fixed bound, so
				// _anzahlVarAtt elements are used instead.
				if((maxAnz <= 0) || att.isCountVariable())
				{
					maxAnz = _anzahlVarAtt;
				}
				_mapArrayMaxAnzElemente.put(SpaltenStruktur.generiereSpaltenNamen(pref, att), maxAnz);

				// Even with zero elements the array keeps one column under its plain name.
				if(maxAnz == 0)
				{
					_spaltenNamen.add(SpaltenStruktur.generiereSpaltenNamen(pref, att));
					continue;
				}

				for(int i = 0; i < maxAnz; i++)
				{
					StringBuilder zaehler = new StringBuilder(String.format("[%s]", i));

					if((attTyp instanceof AttributeListDefinition) == true)
					{
						bestimmeSpaltenNamen((AttributeListDefinition)attTyp, SpaltenStruktur.generiereSpaltenNamen(pref, att) + zaehler);
					}
					else
					{
						_spaltenNamen.add(SpaltenStruktur.generiereSpaltenNamen(pref, att) + zaehler);
					}
				}
			}
			else
			{
				if((attTyp instanceof AttributeListDefinition) == true)
				{
					bestimmeSpaltenNamen((AttributeListDefinition)attTyp, SpaltenStruktur.generiereSpaltenNamen(pref, att));
				}
				else
				{
					_spaltenNamen.add(SpaltenStruktur.generiereSpaltenNamen(pref, att));
				}
			}
		}
	}

	public static String generiereSpaltenNamen(final String pref, final Attribute att)
	{
		return SpaltenStruktur.generiereSpaltenNamen(pref, att.getNameOrPidOrId());
	}

	/**
	 * Top-level names get no prefix; deeper ones are joined with a dot. pref must not be null.
	 */
	public static String generiereSpaltenNamen(final String pref, final String name)
	{
		if(pref.isEmpty() == true) return name;
		return String.format("%s.%s", pref, name);
	}

	public Map<String, Integer> getMapArrayAnzAttribute()
	{
		return _mapArrayAnzAttribute;
	}

	public Map<String, Integer> getMapArrayMaxAnzElemente()
	{
		return _mapArrayMaxAnzElemente;
	}

	public List<String> getSpaltenNamen()
	{
		return _spaltenNamen;
	}

	private void initSpaltenStruktur()
	{
		// Fresh collections keep a rebuild from holding earlier names.
		_spaltenNamen = new ArrayList<String>();
		_mapArrayMaxAnzElemente = new HashMap<String, Integer>();
		_mapArrayAnzAttribute = new HashMap<String, Integer>();

		Collections.addAll(_spaltenNamen, _istArchiv ? SPALTEN_ARCHIV : SPALTEN_NORMAL);
		bestimmeSpaltenNamen(_atg, "");
		bestimmeAnzahlAttributeFuerArrays();
	}
}

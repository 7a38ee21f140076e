/*
 * Decides for the change view whether a row is shown: a row is hidden only when the nearest
 * earlier row that sindWerteGleich finds equal over the criteria columns is also equal over the
 * compare columns. The column name lists are copied in the constructor, while the row list is read
 * live on each call.
 */
package de.elbeto.buv.plugin.gtm.tabellen.guitab;

import ca.odell.glazedlists.TransformedList;
import ca.odell.glazedlists.matchers.Matcher;

import de.elbeto.buv.plugin.gtm.tabellen.model.Zeile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MatcherAenderungsdarstellung implements Matcher<Zeile>{

	private final List<String> _spaltenKriterien = new ArrayList<>();

	private final List<String> _spaltenZumVergleich = new ArrayList<>();

	private final TransformedList<Zeile, Zeile> _listeZeilen;

	public MatcherAenderungsdarstellung(TransformedList<Zeile, Zeile> listeZeilen, Collection<String> spaltenKriterien, Collection<String> spaltenZumVergleich)
	{
		_listeZeilen = listeZeilen;
		_spaltenKriterien.addAll(spaltenKriterien);
		_spaltenZumVergleich.addAll(spaltenZumVergleich);
	}

	@Override
	public boolean matches(Zeile zeile)
	{
		Zeile zeileMitGleichenKriterien = null;
		// A row not found in the list is compared against the whole list, as if it were appended
		// at the end.
		int index = _listeZeilen.indexOf(zeile);
		if (index < 0)
		{
			index = _listeZeilen.size();
		}
		for (int i = index -1; i >=0; i--)
		{
			Zeile zeileImBereich = _listeZeilen.get(i);
			if (zeile.sindWerteGleich(zeileImBereich, _spaltenKriterien))
			{
				zeileMitGleichenKriterien = zeileImBereich;
				break;
			}
		}
		if (zeileMitGleichenKriterien == null)
		{
			return true;
		}
		// Es gibt eine gleiche Zeile und sie wird angezeigt oder nicht, je nach dem, ob eine zusätzliche Änderung (eine ungleiche Spalte) vorhanden ist.
		return ! zeile.sindWerteGleich(zeileMitGleichenKriterien, _spaltenZumVergleich);
	}

}

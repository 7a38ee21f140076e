/*
 * Stellvertreter (Stand-in) für die DaV-Klientenbibliothek: Objekttyp des Datenverteilers im eigenen Prozess,
 * mit Obertypen und Attributgruppen aus der Datendatei.
 */
package de.bsvrz.dav.daf.main.impl.config;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.config.SystemObjectType;

/** Ein Objekttyp. isOfType gilt für einen Typ sowohl für seinen eigenen Typ als auch für seine Obertypen. */
public class DafSystemObjectType extends DafConfigurationObject implements SystemObjectType {

	private final List<DafSystemObjectType> _obertypen = new ArrayList<>();

	private final List<DafAttributeGroup> _eigeneAttributgruppen = new ArrayList<>();

	public DafSystemObjectType(final DafDataModel modell, final long id, final String pid, final String name) {
		super(modell, id, pid, name);
	}

	/** Die direkten Obertypen. */
	public List<SystemObjectType> getSuperTypes() {
		return new ArrayList<>(_obertypen);
	}

	@Override
	public List<SystemObject> getElements() {
		return ((DafDataModel) getDataModel()).objekteVomTyp(this);
	}

	@Override
	public List<SystemObject> getObjects() {
		return getElements();
	}

	@Override
	public List<AttributeGroup> getAttributeGroups() {
		final Set<AttributeGroup> ergebnis = new LinkedHashSet<>();
		sammleAttributgruppen(ergebnis, new LinkedHashSet<>());
		return new ArrayList<>(ergebnis);
	}

	private void sammleAttributgruppen(final Set<AttributeGroup> ergebnis, final Set<DafSystemObjectType> besucht) {
		if (!besucht.add(this)) {
			return;
		}
		for (final DafSystemObjectType obertyp : _obertypen) {
			obertyp.sammleAttributgruppen(ergebnis, besucht);
		}
		ergebnis.addAll(_eigeneAttributgruppen);
	}

	/** Ob der Typ selbst oder einer seiner Obertypen diese Pid hat. */
	public boolean erbtVon(final String typPid) {
		if (typPid == null) {
			return false;
		}
		return erbtVon(typPid, new LinkedHashSet<>());
	}

	private boolean erbtVon(final String typPid, final Set<DafSystemObjectType> besucht) {
		if (!besucht.add(this)) {
			return false;
		}
		if (typPid.equals(getPid())) {
			return true;
		}
		for (final DafSystemObjectType obertyp : _obertypen) {
			if (obertyp.erbtVon(typPid, besucht)) {
				return true;
			}
		}
		return false;
	}

	/** Ob der Typ dieser Typ ist oder von ihm erbt. */
	public boolean erbtVon(final DafSystemObjectType typ) {
		return typ != null && erbtVon(typ, new LinkedHashSet<>());
	}

	private boolean erbtVon(final DafSystemObjectType typ, final Set<DafSystemObjectType> besucht) {
		if (!besucht.add(this)) {
			return false;
		}
		if (this == typ) {
			return true;
		}
		for (final DafSystemObjectType obertyp : _obertypen) {
			if (obertyp.erbtVon(typ, besucht)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isOfType(final String typPid) {
		return super.isOfType(typPid) || erbtVon(typPid);
	}

	@Override
	public boolean isOfType(final SystemObjectType typ) {
		return super.isOfType(typ) || (typ instanceof DafSystemObjectType && erbtVon((DafSystemObjectType) typ));
	}

	// ---- Aufbau durch den Leser der Datendatei --------------------------------------------------

	public void fuegeObertypHinzu(final DafSystemObjectType obertyp) {
		if (obertyp.erbtVon(this)) {
			throw new IllegalArgumentException(String.format("Zyklische Vererbung zwischen <%s> und <%s>", getPid(),
					obertyp.getPid()));
		}
		_obertypen.add(obertyp);
	}

	public void fuegeAttributgruppeHinzu(final DafAttributeGroup atg) {
		if (!_eigeneAttributgruppen.contains(atg)) {
			_eigeneAttributgruppen.add(atg);
		}
	}
}

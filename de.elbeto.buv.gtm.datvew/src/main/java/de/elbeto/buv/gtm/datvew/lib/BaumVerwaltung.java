/*
 * Holds one shared helper instance that reads the data model and answers attribute-type questions.
 * It also builds column header texts, lists all object types and lazily collects the counting
 * stations that have an axle-load measuring station. The connection and data model come from
 * DavDatenVew once, in the constructor, so that must be usable before this class is first loaded.
 * It also keeps two lists of import file names, and a flag chooses which list the getter returns.
 */
package de.elbeto.buv.gtm.datvew.lib;

import de.bsvrz.dav.daf.main.ClientDavInterface;
import de.bsvrz.dav.daf.main.Data;
import de.bsvrz.dav.daf.main.config.Attribute;
import de.bsvrz.dav.daf.main.config.AttributeGroup;
import de.bsvrz.dav.daf.main.config.AttributeListDefinition;
import de.bsvrz.dav.daf.main.config.DataModel;
import de.bsvrz.dav.daf.main.config.DoubleAttributeType;
import de.bsvrz.dav.daf.main.config.IntegerAttributeType;
import de.bsvrz.dav.daf.main.config.ReferenceAttributeType;
import de.bsvrz.dav.daf.main.config.StringAttributeType;
import de.bsvrz.dav.daf.main.config.SystemObject;
import de.bsvrz.dav.daf.main.config.SystemObjectType;
import de.bsvrz.dav.daf.main.config.TimeAttributeType;
import de.elbeto.buv.gtm.datvew.lzzs.ZaehlStelle;
import de.elbeto.buv.projektlib.dav.DavDatenVew;

import java.util.ArrayList;
import java.util.List;

public final class BaumVerwaltung {

	/**
	 * Created during class initialisation, so the connection lookup in the constructor runs on
	 * first access to this class; no other instance can be made.
	 */
	private static BaumVerwaltung instanz = new BaumVerwaltung();
	/**
	 * Filled only by bestimmeAchslastZaehlStellen, which checks contains before adding, so each
	 * counting station appears at most once.
	 */
	private List<ZaehlStelle> _listeAxl;	
	/**
	 * Static, yet assigned in the constructor, so it always holds the data model of the single
	 * instance.
	 */
	private static DataModel _davKonf;
	private ClientDavInterface _dav;
	
	private List<String> _listeAllerImportDateienFTPServer2004;
	private List<String> _listeAllerImportDateienFTPServer2007;
	
	/**
	 * Starts on the 2004 list and is overwritten by whichever of the two setters ran last.
	 */
	private boolean _isVersion2004 = true;
	
	private BaumVerwaltung() {		
		_listeAxl = new ArrayList<ZaehlStelle>();
		_listeAllerImportDateienFTPServer2004 = new ArrayList<String>();
		_listeAllerImportDateienFTPServer2007 = new ArrayList<String>();
		_dav = DavDatenVew.getInstanz().getDav();
		_davKonf = _dav.getDataModel();
	}

	
	/*==============================================================================*\
	 * 
	 * Methoden 
	 * 
	 * 
	\*==============================================================================*/	
	
	/**
	 * Ermittelt die Achslastmessstellen vom Typ "typ.achsLastMessStelle", deren Quelle ein "typ.deAxl" ist, und
	 * nimmt fuer deren Fahrstreifen die jeweils erste noch nicht erfasste Zaehlstelle mit diesem Fahrstreifen in die
	 * Liste der Achslast-Zaehlstellen auf.
	 * 
	 */	
	private void bestimmeAchslastZaehlStellen() {
		List<SystemObject> list = null;
		
		final SystemObjectType typeDeAxl = _davKonf.getType( "typ.deAxl" );
		final SystemObjectType soTypeAchslastMessStelle = _davKonf.getType( "typ.achsLastMessStelle" );
		AttributeGroup atgAxlLastMessStelle = _davKonf.getAttributeGroup( "atg.achsLastMessStelle" );
		final SystemObjectType typeFahrstreifen = _davKonf.getType("typ.fahrStreifen");
		
		// If the data model lacks this type the list stays null and no station is added.
		if( soTypeAchslastMessStelle != null ) {
			list = soTypeAchslastMessStelle.getElements();
		}		
		
		if( (list != null) && ( list.size() > 0 )) {
			// One batched configuration read: dataArray[i] holds the data of list.get(i), which is
			// why the loop indexes both with the same i.
			final Data[] dataArray = _davKonf.getConfigurationData(list, atgAxlLastMessStelle);
			for( int i=0; i<list.size(); i++) {
				final Data oData = dataArray[i];
				SystemObject soAxlQuelle = oData.getReferenceValue("AchsLastMessStellenQuelle").getSystemObject();
								
				// Only measuring stations whose source object is of type typ.deAxl are considered.
				if( (soAxlQuelle != null) && (soAxlQuelle.isOfType(typeDeAxl)) ) {
					SystemObject soFS = oData.getReferenceValue("FahrStreifen").getSystemObject();
					
					if( (soFS != null) && ( soFS.isOfType(typeFahrstreifen) ) ) {
						
						List<ZaehlStelle> listZS = DatenVewLzzs.getInstanz().getListeZaehlStellen();
						// Takes the first station holding this lane that is not yet listed, then
						// stops. Example: measuring stations A and B both reference lane F, and
						// stations Z1 and Z2 both contain F; A adds Z1 and B adds Z2, but if only
						// Z1 contained F, B would add nothing.
						for( ZaehlStelle lzz: listZS) {
							List<SystemObject> liste = lzz.ermittleAlleFsAlsSystemObject();
							if( (liste.contains(soFS)) && (!_listeAxl.contains(lzz)) ) {
								_listeAxl.add(lzz);
								break;
							}
						}
					}					
				}
			}			
		}
	}	
	
	/**
	 * Bestimmt die Attributgruppe zu einer zusammengesetzten Pid-Tabelle.
	 */
	public AttributeGroup bestimmeAttributGruppeZuPidTabellenstruktur(final String atgPid) {
		AttributeGroup atgPID = _davKonf.getAttributeGroup(atgPid);
		return atgPID;
	}
	
	/**
	 * Bestimme zu einem Attribute die AttributeListe darunter.
	 */
	public AttributeListDefinition bestimmeAttributListe(final Attribute att) {
		try {
			// A type that is not a list definition throws ClassCastException, which is swallowed
			// so null is returned; isAttributeListeDefinition can be checked first.
			AttributeListDefinition attL = (AttributeListDefinition)  att.getAttributeType();
			return attL;
		}
		catch( final Exception e ) { }
		return null;
	}
	
	/**
	 * Ermittelt die Typen von Systemobjekten 
	 */
	public List<SystemObject> bestimmeSystemObjektTypen() {
		List<SystemObject> listeSystemObjects;
		try
		{
			// The elements of the type-type object are the object types themselves; any failure
			// while reading gives an empty list instead of an exception.
			listeSystemObjects = _davKonf.getTypeTypeObject().getElements();
		}
		catch( final Exception e )
		{
			listeSystemObjects = new ArrayList<SystemObject>();
		}
		return listeSystemObjects;
	}	
	
	/**
	 * Bildet aus dem Praefix und dem Spaltennamen fuer die Spalten im Tabellenkopf den Text:	
	 * "Fahrstreifen.FS_.Messintervall".
	 */
	public String erzeugePrefixFuerSpaltenNamen(final String pref, final String nameOrPidOrId) {
		
		// Example: pref "Fahrstreifen" and "Messintervall" give "Fahrstreifen.Messintervall"; an
		// empty pref returns the name unchanged without a leading dot. pref must not be null.
		if( !pref.equals("") ) {
			StringBuilder stringBuffer = new StringBuilder();
			stringBuffer.append(pref);
			stringBuffer.append(".");
			stringBuffer.append(nameOrPidOrId);
			return stringBuffer.toString();
		}
		return nameOrPidOrId;				
	}

	/**
	 * Ermittelt die Spaltennamen fuer die Tabelle.
	 */	
	public String getSpaltenText(Attribute att) {
		return att.getNameOrPidOrId();
	}

	/*==============================================================================*\
	 * 
	 * Getter und Setter
	 * 
	 * 
	\*==============================================================================*/	
	
	public List<ZaehlStelle> getAchslastZaehlStellen() {
		// Searches only while the list is empty, so a found result is computed once; if no station
		// matches, every call searches again.
		if( _listeAxl.isEmpty() == true ) {
			bestimmeAchslastZaehlStellen();
		}
		return _listeAxl;
	}
	
	public static BaumVerwaltung getInstanz() {
		return instanz;
	}	
	
	public List<String> getListeAllerImportDateienFTPServer() {
		// Example: after setListeAllerImportDateienFTPServer2007(liste, false) this returns the
		// 2007 list until a setter passes true.
		if( _isVersion2004 == true ) {
			return _listeAllerImportDateienFTPServer2004;
		}
		return _listeAllerImportDateienFTPServer2007;
	}	
	
	public boolean isArray(Attribute att) {
		return att.isArray();
	}
	
	public boolean isAttributeListeDefinition(Attribute att) {
		if( att.getAttributeType() instanceof AttributeListDefinition ) {
			return true;
		}
		return false;
	}	
	
	/**
	 * Ueberprueft ob es sich um einen Basistyp bei einem Attribut handelt. 
	 */	
	public boolean isBasisType(Attribute att) {
		// Only string, integer, double and time types count as basic; reference, list and any
		// other attribute types give false.
		if( (att.getAttributeType() instanceof StringAttributeType) || 
			(att.getAttributeType() instanceof IntegerAttributeType) || 
			(att.getAttributeType() instanceof DoubleAttributeType) ||
			(att.getAttributeType() instanceof TimeAttributeType) ) {
			return true;
		}
		return false;
	}	
	/**
	 * Ermittelt, ob es sich um einen Referenzattribut handelt
	 */
	public boolean isRefrenceAttributeType(Attribute att) {
		if( att.getAttributeType() instanceof ReferenceAttributeType ) {
			return true;
		}
		return false;		
	}

	/**
	 * String Type ?
	 */
	public boolean isStringAttributeType(Attribute att) {
		if( att.getAttributeType() instanceof StringAttributeType ) {
			return true;
		}
		return false;
	}
	
	public void setListeAllerImportDateienFTPServer2004(List<String> listeAllerImportDateienFTPServer, boolean isVersion2004) {
		// Both setters also set the version flag, so calling this one with false makes the getter
		// return the 2007 list, not the list just passed.
		_isVersion2004 = isVersion2004;
		_listeAllerImportDateienFTPServer2004 = listeAllerImportDateienFTPServer;
	}
	
	public void setListeAllerImportDateienFTPServer2007(List<String> listeAllerImportDateienFTPServer2007, boolean isVersion2004) {
		_isVersion2004 = isVersion2004;
		_listeAllerImportDateienFTPServer2007 = listeAllerImportDateienFTPServer2007;
	}		

	
}

package de.elbeto.buv.plugin.gtm.navigation.archiv;

import de.bsvrz.dav.daf.main.archive.ArchiveDataKind;
import de.bsvrz.dav.daf.main.archive.ArchiveDataKindCombination;
import de.bsvrz.dav.daf.main.archive.ArchiveOrder;
import de.bsvrz.dav.daf.main.archive.ArchiveQueryPriority;
import de.bsvrz.dav.daf.main.archive.ArchiveRequestOption;
import de.bsvrz.dav.daf.main.archive.TimingType;
import de.elbeto.buv.elbeto.lib.funktionen.datum.DatumFunktionen;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Eine Hilfsklasse um Zeitreihendaten aus einem Archiv anzufordern.
 */
public class ArchivanfrageDaten {
    
    /**
     * Art der Anfrage
     */
    public enum Art {
        Zustandsanfrage, Deltaanfrage;
    	
    	/**
    	 * Names come in declaration order. These are the exact strings the String fields are
    	 * compared against.
    	 */
    	public static String[] ermittleElemente() {
    		String[] elemente = new String[Art.values().length];
    		int index = 0;
    		for (Art el : Art.values()) {
    			elemente[index++] = el.name();
    		}
    		return elemente;
    	}
    }
    
    /**
     * Prioritaet der Anfrage
     */
    public enum Prioritaet {
        Hoch, Mittel, Niedrig;
    	
    	public static String[] ermittleElemente() {
    		String[] elemente = new String[Prioritaet.values().length];
    		int index = 0;
    		for (Prioritaet el : Prioritaet.values()) {
    			elemente[index++] = el.name();
    		}
    		return elemente;
    	}
    }
    
    /**
     * Sortierung der Daten
     */
    public enum Sortierung {
        Datenindex, Datenzeitstempel;
    	
    	public static String[] ermittleElemente() {
    		String[] elemente = new String[Sortierung.values().length];
    		int index = 0;
    		for (Sortierung el : Sortierung.values()) {
    			elemente[index++] = el.name();
    		}
    		return elemente;
    	}
    }
    
    /**
     * Zeitbereich der Anfrage
     */
    public enum ZeitBereichDerAnfrage {
    	Datenzeitstempel, Archivzeitstempel, Datenindex;
    	
    	/**
    	 * Datenindex is the only value the range logic treats as index-based; the other two are
    	 * timestamp ranges.
    	 */
    	public static String[] ermittleElemente() {
    		String[] elemente = new String[ZeitBereichDerAnfrage.values().length];
    		int index = 0;
    		for (ZeitBereichDerAnfrage el : ZeitBereichDerAnfrage.values()) {
    			elemente[index++] = el.name();
    		}
    		return elemente;
    	}
    }
    
    /**
     * Gibt an, ob Zustandsanfrage oder Deltaanfrage
     */
    private String _anfrageart;
    
    /**
     * Gibt den von-Index der Anfrage an
     */
    private int _vonIndex;
    
    /**
     * Gibt den bis-Index der Anfrage an
     */
    private int _bisIndex;
    
    /**
     * Sortierung der Daten
     */
    private String _sortierReihenfolge;
    
    /**
     * Priotitaet der Anfrage
     */
    private String _prioritaetDerAnfrage;
    
    /**
     * Gibt an, ob aktuelle Daten angefordert werden sollen
     */
    private boolean _aktuelleDaten;
    
    /**
     * Gibt an, ob nachgelieferte Daten angefordert werden sollen
     */
    private boolean _nachgelieferteDaten;
    
    /**
     * Gibt an, ob nachgefordert aktuelle Daten angefordert werden sollen
     */
    private boolean _nachgefordertAktuelleDaten;
    
    /**
     * Gibt an, ob nachgefordert nachgelieferte Daten angefordert werden sollen
     */
    private boolean _nachgefordertNachgelieferteDaten;
    
    /**
     * Gibt den Zeitbereich der Anfrage an
     */
    private String _zeitBereichDerAnfrage;
    
    /**
     * Bei true wird der von- und bis-Zeitpunkt uebergeben. Bei false wird der von- und bis- Zeitpunkt durch
     * Monate, Tage und Stunden rueckwaerts relativ zum aktuellen Zeitpunkt berechnet.
     */
    private boolean _istAbsoluteZeitangabe;
    
    // Absolute Zeitangaben
    
    /**
     * Gibt das von-Datum der Anfrage an (nur von Bedeutung fuer absolute Zeitangaben)
     */
    private long _vonDatum;
    
    /**
     * Gibt das bis-Datum der Anfrage an (nur von Bedeutung fuer absolute Zeitangaben)
     */
    private long _bisDatum;
    
    /**
     * Bei true wird nur nach einer bestimmten Anzahl von Daten gesucht
     */
    private boolean _istDatenanzahlBegrenzt;
    
    /*
     * Gibt die Anzahl von Daten der Anfrage an (nur von Bedeutung falls
     * _istDatenanzahlBegrenzt gesetzt ist)
     */
    private int _anzahlDaten;
    
    // Relative Zeitangaben
    
    /**
     * Monate des von-Datums der Anfrage (nur von Bedeutung fuer relative Zeitangaben)
     */
    private int _vonMonate;
    
    /**
     * Tage des von-Datums der Anfrage (nur von Bedeutung fuer relative Zeitangaben)
     */
    private int _vonTage;
    
    /**
     * Stunden des von-Datums der Anfrage (nur von Bedeutung fuer relative Zeitangaben)
     */
    private int _vonStunden;
    
    /**
     * Monate des bis-Datums der Anfrage (nur von Bedeutung fuer relative Zeitangaben)
     */
    private int _bisMonate;
    
    /**
     * Tage des bis-Datums der Anfrage (nur von Bedeutung fuer relative Zeitangaben)
     */
    private int _bisTage;
    
    /**
     * Stunden des bis-Datums der Anfrage (nur von Bedeutung fuer relative Zeitangaben)
     */
    private int _bisStunden;
    
    /**
     * Gibt an, ob "von" auf Monate, Tage oder Stunden aufgerundet werden soll
     */
    private boolean _istVonAufrunden;
    
    /**
     * Gibt an, ob "bis" auf Monate, Tage oder Stunden aufgerundet werden soll
     */
    private boolean _istBisAufrunden;
    
    
    /**
     * Default-Konstruktor
     */
    public ArchivanfrageDaten() {
        // Default is a relative state request at high priority, sorted by index, for current data
        // only, over data time, with no count limit. The von bound goes one day back with
        // rounding; the bis bound has no offset and no rounding.
        this(Art.Zustandsanfrage.name(),
             Sortierung.Datenindex.name(),
             Prioritaet.Hoch.name(),
             true,
             false,
             false,
             false,
             ZeitBereichDerAnfrage.Datenzeitstempel.name(),
             false,
             0,
             0,
             0,
             0,
             false,
             0,
             0,
             1,
             0,
             true,
             0,
             0,
             0,
             false);
    }
    
    /**
     * Konstruktor zum Anfordern von einigen Daten
     * 
     * @param anfrageart gibt die Art der Anfrage an (Zustandsanfrage / Deltaanfrage)
     * @param sortierReihenfolge gibt an, ob nach Datenindex oder Datenzeitstempel sortiert werden soll
     * @param prioritaetDerAnfrage gibt die Prioritaet der Anfrage an
     * @param aktuelleDaten bei true werden aktuelle Daten angefordert
     * @param nachgelieferteDaten bei true werden nachgelieferte Daten angefordert
     * @param nachgefordertAktuelleDaten bei true werden nachgefordert aktuelle Daten angefordert
     * @param nachgefordertNachgelieferteDaten bei true werden nachgefordert nachgelieferte Daten angefordert
     * @param vonIndex gibt den von-Index der Anfrage an
     * @param bisIndex gibt den bis-Index der Anfrage an
     * @param istDatenanzahlBegrenzt bei true wird nur nach einer bestimmten Anzahl von Daten gesucht
     * @param anzahlDaten Gibt die Anzahl von Daten der Anfrage an (nur von Bedeutung falls
     * _istDatenanzahlBegrenzt gesetzt ist)
     */
    public ArchivanfrageDaten(final String anfrageart,
                              final String sortierReihenfolge,
                              final String prioritaetDerAnfrage,
                              final boolean aktuelleDaten,
                              final boolean nachgelieferteDaten,
                              final boolean nachgefordertAktuelleDaten,
                              final boolean nachgefordertNachgelieferteDaten,
                              final int vonIndex,
                              final int bisIndex,
                              final boolean istDatenanzahlBegrenzt,
                              final int anzahlDaten) {
        // Index variant: the range kind is forced to Datenindex and the mode to absolute. Dates
        // and relative offsets are zero.
        this(anfrageart,
             sortierReihenfolge,
             prioritaetDerAnfrage,
             aktuelleDaten,
             nachgelieferteDaten,
             nachgefordertAktuelleDaten,
             nachgefordertNachgelieferteDaten,
             ZeitBereichDerAnfrage.Datenindex.name(),
             true,
             0,
             0,
             vonIndex,
             bisIndex,
             istDatenanzahlBegrenzt,
             anzahlDaten,
             0,
             0,
             0,
             false,
             0,
             0,
             0,
             false);
    }
    
    /**
     * Konstruktor zum Anfordern von einigen Daten
     * 
     * @param anfrageart gibt die Art der Anfrage an (Zustandsanfrage / Deltaanfrage)
     * @param sortierReihenfolge gibt an, ob nach Datenindex oder Datenzeitstempel sortiert werden soll
     * @param prioritaetDerAnfrage gibt die Prioritaet der Anfrage an
     * @param aktuelleDaten bei true werden aktuelle Daten angefordert
     * @param nachgelieferteDaten bei true werden nachgelieferte Daten angefordert
     * @param nachgefordertAktuelleDaten bei true werden nachgefordert aktuelle Daten angefordert
     * @param nachgefordertNachgelieferteDaten bei true werden nachgefordert nachgelieferte Daten angefordert
     * @param zeitBereichDerAnfrage gibt den Zeitbereich der Anfrage an
     * @param vonDatum gibt das von-Datum der Anfrage an
     * @param bisDatum gibt das bis-Datum der Anfrage an
     * @param istDatenanzahlBegrenzt bei true wird nur nach einer bestimmten Anzahl von Daten gesucht
     * @param anzahlDaten Gibt die Anzahl von Daten der Anfrage an (nur von Bedeutung falls
     * _istDatenanzahlBegrenzt gesetzt ist)
     */
    public ArchivanfrageDaten(final String anfrageart,
                              final String sortierReihenfolge,
                              final String prioritaetDerAnfrage,
                              final boolean aktuelleDaten,
                              final boolean nachgelieferteDaten,
                              final boolean nachgefordertAktuelleDaten,
                              final boolean nachgefordertNachgelieferteDaten,
                              final String zeitBereichDerAnfrage,
                              final long vonDatum,
                              final long bisDatum,
                              final boolean istDatenanzahlBegrenzt,
                              final int anzahlDaten) {
        // Absolute variant: index fields and relative offsets are zero. The range kind comes from
        // the caller and is read as timestamps unless it is Datenindex.
        this(anfrageart,
             sortierReihenfolge,
             prioritaetDerAnfrage,
             aktuelleDaten,
             nachgelieferteDaten,
             nachgefordertAktuelleDaten,
             nachgefordertNachgelieferteDaten,
             zeitBereichDerAnfrage,
             true,
             vonDatum,
             bisDatum,
             0,
             0,
             istDatenanzahlBegrenzt,
             anzahlDaten,
             0,
             0,
             0,
             false,
             0,
             0,
             0,
             false);
    }
    
    /**
     * Konstruktor zum Anfordern von einigen Daten
     * 
     * @param anfrageart gibt die Art der Anfrage an (Zustandsanfrage / Deltaanfrage)
     * @param sortierReihenfolge gibt an, ob nach Datenindex oder Datenzeitstempel sortiert werden soll
     * @param prioritaetDerAnfrage gibt die Prioritaet der Anfrage an
     * @param aktuelleDaten bei true werden aktuelle Daten angefordert
     * @param nachgelieferteDaten bei true werden nachgelieferte Daten angefordert
     * @param nachgefordertAktuelleDaten bei true werden nachgefordert aktuelle Daten angefordert
     * @param nachgefordertNachgelieferteDaten bei true werden nachgefordert nachgelieferte Daten angefordert
     * @param zeitBereichDerAnfrage gibt den Zeitbereich der Anfrage an
     * @param vonMonate von-Monate rueckwaerts relativ zum aktuellen Zeitpunkt
     * @param vonTage von-Tage rueckwaerts relativ zum aktuellen Zeitpunkt
     * @param vonStunden von-Stunden rueckwaerts relativ zum aktuellen Zeitpunkt
     * @param istVonAufrunden aendert die von-Daten, falls zusaetzliche Monate / Tage / Stunden angegeben werden.
     * Das von-Datum wird dann auf den Anfang des naechsten Monats / naechsten Tages / naechsten Stunde aufgerundet.
     * @param bisMonate bis-Monate rueckwaerts relativ zum aktuellen Zeitpunkt
     * @param bisTage bis-Tage rueckwaerts relativ zum aktuellen Zeitpunkt
     * @param bisStunden bis-Stunden rueckwaerts relativ zum aktuellen Zeitpunkt
     * @param istBisAufrunden aendert die bis-Daten, falls zusaetzliche Monate / Tage / Stunden angegeben werden.
     * Das bis-Datum wird dann auf den Anfang des naechsten Monats / naechsten Tages / naechsten Stunde aufgerundet.
     */
    public ArchivanfrageDaten(final String anfrageart,
                              final String sortierReihenfolge,
                              final String prioritaetDerAnfrage,
                              final boolean aktuelleDaten,
                              final boolean nachgelieferteDaten,
                              final boolean nachgefordertAktuelleDaten,
                              final boolean nachgefordertNachgelieferteDaten,
                              final String zeitBereichDerAnfrage,
                              final int vonMonate,
                              final int vonTage,
                              final int vonStunden,
                              final boolean istVonAufrunden,
                              final int bisMonate,
                              final int bisTage,
                              final int bisStunden,
                              final boolean istBisAufrunden) {
        // Relative variant: the count limit is always off, and absolute dates and indices are
        // zero.
        this(anfrageart,
             sortierReihenfolge,
             prioritaetDerAnfrage,
             aktuelleDaten,
             nachgelieferteDaten,
             nachgefordertAktuelleDaten,
             nachgefordertNachgelieferteDaten,
             zeitBereichDerAnfrage,
             false,
             0,
             0,
             0,
             0,
             false,
             0,
             vonMonate,
             vonTage,
             vonStunden,
             istVonAufrunden,
             bisMonate,
             bisTage,
             bisStunden,
             istBisAufrunden);
     }
    
    /**
     * Allgemeiner Konstruktor
     * 
     * @param anfrageart gibt die Art der Anfrage an (Zustandsanfrage / Deltaanfrage)
     * @param sortierReihenfolge gibt an, ob nach Datenindex oder Datenzeitstempel sortiert werden soll
     * @param prioritaetDerAnfrage gibt die Prioritaet der Anfrage an
     * @param aktuelleDaten bei true werden aktuelle Daten angefordert
     * @param nachgelieferteDaten bei true werden nachgelieferte Daten angefordert
     * @param nachgefordertAktuelleDaten bei true werden nachgefordert aktuelle Daten angefordert
     * @param nachgefordertNachgelieferteDaten bei true werden nachgefordert nachgelieferte Daten angefordert
     * @param zeitBereichDerAnfrage gibt den Zeitbereich der Anfrage an
     * @param istAbsoluteZeitangabe bei true wird der von- und bis-Zeitpunkt uebergeben. Bei false wird der
     * von- und bis- Zeitpunkt durch Monate, Tage und Stunden rueckwaerts relativ zum aktuellen Zeitpunkt
     * berechnet
     * @param vonDatum gibt das von-Datum der Anfrage an
     * @param bisDatum gibt das bis-Datum der Anfrage an
     * @param vonIndex von-Index der Anfrage
     * @param bisIndex bis-Index der Anfrage
     * @param istDatenanzahlBegrenzt bei true wird nur nach einer bestimmten Anzahl von Daten gesucht
     * @param anzahlDaten Gibt die Anzahl von Daten der Anfrage an (nur von Bedeutung falls
     * _istDatenanzahlBegrenzt gesetzt ist)
     * @param vonMonate gibt die von-Monate der Anfrage an
     * @param vonTage gibt die von-Tage der Anfrage an
     * @param vonStunden gibt die von-Stunden der Anfrage an
     * @param istVonAufrunden aendert die von-Daten, falls zusaetzliche Monate / Tage / Stunden angegeben
     * werden. Das von-Datum wird dann auf den Anfang des naechsten Monats / naechsten Tages / naechsten
     * Stunde aufgerundet.
     * @param bisMonate gibt die bis-Monate der Anfrage an
     * @param bisTage gibt die bis-Tage der Anfrage an
     * @param bisStunden gibt die bis-Stunden der Anfrage an
     * @param istBisAufrunden aendert die bis-Daten, falls zusaetzliche Monate / Tage / Stunden
     * angegeben werden. Das bis-Datum wird dann auf den Anfang des naechsten Monats / naechsten Tages / naechsten
     * Stunde aufgerundet.
     */
    private ArchivanfrageDaten(final String anfrageart,
                               final String sortierReihenfolge,
                               final String prioritaetDerAnfrage,
                               final boolean aktuelleDaten,
                               final boolean nachgelieferteDaten,
                               final boolean nachgefordertAktuelleDaten,
                               final boolean nachgefordertNachgelieferteDaten,
                               final String zeitBereichDerAnfrage,
                               final boolean istAbsoluteZeitangabe,
                               final long vonDatum,
                               final long bisDatum,
                               final int vonIndex,
                               final int bisIndex,
                               final boolean istDatenanzahlBegrenzt,
                               final int anzahlDaten,
                               final int vonMonate,
                               final int vonTage,
                               final int vonStunden,
                               final boolean istVonAufrunden,
                               final int bisMonate,
                               final int bisTage,
                               final int bisStunden,
                               final boolean istBisAufrunden) {
        
        super();
        // No validation happens here. Strings are stored as given, including null or non-enum
        // names, while the ermittleDav methods need them to be non-null.
        _anfrageart = anfrageart;
        _sortierReihenfolge = sortierReihenfolge;
        _prioritaetDerAnfrage = prioritaetDerAnfrage;
        _aktuelleDaten = aktuelleDaten;
        _nachgelieferteDaten = nachgelieferteDaten;
        _nachgefordertAktuelleDaten = nachgefordertAktuelleDaten;
        _nachgefordertNachgelieferteDaten = nachgefordertNachgelieferteDaten;
        _zeitBereichDerAnfrage = zeitBereichDerAnfrage;
        _istAbsoluteZeitangabe = istAbsoluteZeitangabe;
        _vonDatum = vonDatum;
        _bisDatum = bisDatum;
        _vonIndex = vonIndex;
        _bisIndex = bisIndex;
        _istDatenanzahlBegrenzt = istDatenanzahlBegrenzt;
        _anzahlDaten = anzahlDaten;
        _vonMonate = vonMonate;
        _vonTage = vonTage;
        _vonStunden = vonStunden;
        _istVonAufrunden = istVonAufrunden;
        _bisMonate = bisMonate;
        _bisTage = bisTage;
        _bisStunden = bisStunden;
        _istBisAufrunden = istBisAufrunden;
    }
    
    
    /**
     * Bei true wird der Zeitbereich in der Archivanfrage nicht verwendet
     * 
     * @return bei true wird der Zeitbereich in der Archivanfrage nicht verwendet, andernfalls wenn der
     * Zeitbereich in der Archivanfrage verwendet wird
     */
    public boolean bisZeitbereichAusschliessen() {
        
        // Returns true only for a timestamp-based range (data time, archive time or any
        // unrecognised string) without a count limit. A null range kind throws
        // NullPointerException.
        if (_istDatenanzahlBegrenzt || _zeitBereichDerAnfrage.equals(ZeitBereichDerAnfrage.Datenindex.name())) {
            return false;
        } else {
            return true;
        }
    }
    
    
    @Override
    public boolean equals(final Object obj) {

        // All 23 fields are compared, including those unused by the active mode. Two requests that
        // resolve to the same range can therefore still be unequal, for example relative requests
        // whose unused vonDatum values differ.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so a subclass instance never equals a base instance.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ArchivanfrageDaten other = (ArchivanfrageDaten)obj;
        if (_aktuelleDaten != other._aktuelleDaten) {
            return false;
        }
        if (_anzahlDaten != other._anzahlDaten) {
            return false;
        }
        if (_bisDatum != other._bisDatum) {
            return false;
        }
        if (_bisIndex != other._bisIndex) {
            return false;
        }
        if (_bisMonate != other._bisMonate) {
            return false;
        }
        if (_bisStunden != other._bisStunden) {
            return false;
        }
        if (_bisTage != other._bisTage) {
            return false;
        }
        if (_anfrageart == null) {
            if (other._anfrageart != null) {
                return false;
            }
        } else if (!_anfrageart.equals(other._anfrageart)) {
            return false;
        }
        if (_istAbsoluteZeitangabe != other._istAbsoluteZeitangabe) {
            return false;
        }
        if (_istBisAufrunden != other._istBisAufrunden) {
            return false;
        }
        if (_istDatenanzahlBegrenzt != other._istDatenanzahlBegrenzt) {
            return false;
        }
        if (_istVonAufrunden != other._istVonAufrunden) {
            return false;
        }
        if (_nachgefordertAktuelleDaten != other._nachgefordertAktuelleDaten) {
            return false;
        }
        if (_nachgefordertNachgelieferteDaten != other._nachgefordertNachgelieferteDaten) {
            return false;
        }
        if (_nachgelieferteDaten != other._nachgelieferteDaten) {
            return false;
        }
        if (_prioritaetDerAnfrage == null) {
            if (other._prioritaetDerAnfrage != null) {
                return false;
            }
        } else if (!_prioritaetDerAnfrage.equals(other._prioritaetDerAnfrage)) {
            return false;
        }
        if (_sortierReihenfolge == null) {
            if (other._sortierReihenfolge != null) {
                return false;
            }
        } else if (!_sortierReihenfolge.equals(other._sortierReihenfolge)) {
            return false;
        }
        if (_vonDatum != other._vonDatum) {
            return false;
        }
        if (_vonIndex != other._vonIndex) {
            return false;
        }
        if (_vonMonate != other._vonMonate) {
            return false;
        }
        if (_vonStunden != other._vonStunden) {
            return false;
        }
        if (_vonTage != other._vonTage) {
            return false;
        }
        if (_zeitBereichDerAnfrage == null) {
            if (other._zeitBereichDerAnfrage != null) {
                return false;
            }
        } else if (!_zeitBereichDerAnfrage.equals(other._zeitBereichDerAnfrage)) {
            return false;
        }
        return true;
    }
    
    /**
     * @return die Art der Anfrage (Zustandsanfrage / Deltaanfrage)
     */
    public ArchiveRequestOption ermittleDavArtAnfrage() {
    	// The String fields hold enum constant names, and comparison is exact and case-sensitive.
    	// Any value other than Zustandsanfrage, including a misspelled one, yields DELTA. A null
    	// value throws NullPointerException.
    	if (_anfrageart.equals(Art.Zustandsanfrage.name())) {
    		return ArchiveRequestOption.NORMAL;
    	} else {
    		return ArchiveRequestOption.DELTA;
    	}
    }
    
    /**
     * @return die Art der angeforderten Daten
     */
    public ArchiveDataKindCombination ermittleDavDatenArt() {
    	// Kinds are collected in a fixed order: ONLINE, ONLINE_DELAYED, REQUESTED,
    	// REQUESTED_DELAYED.
    	List<ArchiveDataKind> liste = new ArrayList<ArchiveDataKind>();
    	if (_aktuelleDaten) {
    		liste.add(ArchiveDataKind.ONLINE);
    	}
    	if (_nachgelieferteDaten) {
    		liste.add(ArchiveDataKind.ONLINE_DELAYED);
    	}
    	if (_nachgefordertAktuelleDaten) {
    		liste.add(ArchiveDataKind.REQUESTED);
    	}
    	if (_nachgefordertNachgelieferteDaten) {
    		liste.add(ArchiveDataKind.REQUESTED_DELAYED);
    	}
    	// The combination is built from as many arguments as kinds were selected, from one to
    	// four.
    	switch (liste.size()) {
	    	case 1:
	    		return new ArchiveDataKindCombination(liste.get(0));
	    	case 2:
	    		return new ArchiveDataKindCombination(liste.get(0), liste.get(1));
	    	case 3:
	    		return new ArchiveDataKindCombination(liste.get(0), liste.get(1), liste.get(2));
	    	case 4:
	    		return new ArchiveDataKindCombination(liste.get(0), liste.get(1), liste.get(2), liste.get(3));
	    	// With no flag set the request falls back to current data only, so a combination is
	    	// never empty. The flags themselves stay false.
	    	default:
	    		return new ArchiveDataKindCombination(ArchiveDataKind.ONLINE);
    	}
    }
    
    /**
     * @return die Prioritaet der Anfrage (hoch / mittel / niedrig)
     */
    public ArchiveQueryPriority ermittleDavPrioritaet() {
    	// Hoch, Mittel and Niedrig map to HIGH, MEDIUM and LOW. A null value throws
    	// NullPointerException.
    	if (_prioritaetDerAnfrage.equals(Prioritaet.Hoch.name())) {
    		return ArchiveQueryPriority.HIGH;
    	} else if (_prioritaetDerAnfrage.equals(Prioritaet.Mittel.name())) {
    		return ArchiveQueryPriority.MEDIUM;
    	} else if (_prioritaetDerAnfrage.equals(Prioritaet.Niedrig.name())) {
    		return ArchiveQueryPriority.LOW;
    	} else {
    		// Any unrecognised string also yields LOW, the same as Niedrig.
    		return ArchiveQueryPriority.LOW;
    	}
    }
    
    /**
     * @return die Sortierung der Daten
     */
    public ArchiveOrder ermittleDavSortierung() {
    	// Only Datenindex sorts by index; every other non-null string sorts by data time.
    	if (_sortierReihenfolge.equals(Sortierung.Datenindex.name())) {
    		return ArchiveOrder.BY_INDEX;
    	} else {
    		return ArchiveOrder.BY_DATA_TIME;
    	}
    }

    /**
     * @return den Zeitbereich der Anfrage
     */
    public TimingType ermittleDavZeitbereich() {
    	// A null range kind throws NullPointerException here.
    	if (_zeitBereichDerAnfrage.equals(ZeitBereichDerAnfrage.Datenzeitstempel.name())) {
    		return TimingType.DATA_TIME;
    	} else if (_zeitBereichDerAnfrage.equals(ZeitBereichDerAnfrage.Archivzeitstempel.name())) {
    		return TimingType.ARCHIVE_TIME;
    	} else if (_zeitBereichDerAnfrage.equals(ZeitBereichDerAnfrage.Datenindex.name())) {
    		return TimingType.DATA_INDEX;
    	} else {
    		// An unrecognised string falls back to data time. bisZeitbereichAusschliessen and
    		// ermittleZeitbereich likewise treat anything other than Datenindex as a timestamp
    		// range.
    		return TimingType.DATA_TIME;
    	}
    }
    
    /**
     * @return Liefert von- und bis-Werte (auf Basis von _istAbsoluteZeitangabe)
     */
    public long[] ermittleZeitbereich() {

        // In absolute mode the pair depends on the range kind and the count flag. In relative mode
        // both entries are always timestamps computed from the offsets, whatever the range kind or
        // count limit.
        if (_istAbsoluteZeitangabe) {
            if (_zeitBereichDerAnfrage.equals(ZeitBereichDerAnfrage.Datenindex.name())) {
                if (_istDatenanzahlBegrenzt) {
                    // With a count limit the first slot carries the number of records, not a start
                    // index. For example, anzahlDaten 10 and bisIndex 500 give {10, 500}.
                    return new long[] {_anzahlDaten, _bisIndex};
                } else {
                    return new long[] {_vonIndex, _bisIndex};
                }
            } else {
                if (_istDatenanzahlBegrenzt) {
                    // The same rule applies to timestamps: the first slot is the record count, so
                    // callers must not read it as a time when istDatenanzahlBegrenzt is set.
                    return new long[] {_anzahlDaten, _bisDatum};
                } else {
                    return new long[] {_vonDatum, _bisDatum};
                }
            }
        } else {
            // Index values, absolute dates and anzahlDaten are ignored here, and the result is
            // recomputed from the current time on every call.
            return ermittleZeitbereichRelativ();
        }
    }
    
    /**
     * Liefert den Zeitbereich der Anfrage in textuellen Ausdruck
     * 
     * @return ein Array mit Anfangswert und Endwert des Zeitbereichs der Anfrage in textuellen Ausdruck
     */
    public String[] ermittleZeitbereichAlsText() {
        long[] zb = ermittleZeitbereich();
        String von;
        String bis;
        boolean vonIstZahl = false;
        boolean bisIstZahl = false;
        // Index ranges show both values as plain numbers. A count-limited timestamp range shows
        // only the first value, the count, as a number and formats the end as a date. The choice
        // depends only on the range kind and the count flag, not on absolute or relative mode.
        if (_zeitBereichDerAnfrage.equals(ZeitBereichDerAnfrage.Datenindex.name())) {
            vonIstZahl = true;
            bisIstZahl = true;
        } else if (_istDatenanzahlBegrenzt) {
            vonIstZahl = true;
        }
        if (vonIstZahl) {
            von = zb[0] + "";
        } else {
            // Timestamps are formatted without seconds, matching the minute precision of relative
            // bounds.
            von = DatumFunktionen.getDatumZeitOhneSekundenAlsString(zb[0]);
        }
        if (bisIstZahl) {
            bis = zb[1] + "";
        } else {
            bis = DatumFunktionen.getDatumZeitOhneSekundenAlsString(zb[1]);
        }
        return new String[] {von, bis};
    }

    /**
     * Liefert die von- und bis-Zeitpunkte (auf Basis von getVonMonate(), getVonTage(), getVonStunden()
     * und den entsprechenden bis-Werten)
     * 
     * @return Liefert [von-Zeitstempel], [bis-Zeitstempel] zurueck
     */
    public long[] ermittleZeitbereichRelativ() {
        return ermittleZeitbereichRelativ(_vonMonate,
                                          _vonTage,
                                          _vonStunden,
                                          _istVonAufrunden,
                                          _bisMonate,
                                          _bisTage,
                                          _bisStunden,
                                          _istBisAufrunden);
    }

    /**
     * Liefert den Zeitbereich auf Basis von monate, tage und stunden (rueckwaerts vom aktuellen Datum)
     * 
     * @return 1. Wert vonZeit, 2. Wert bisZeit.
     */
    public static long[] ermittleZeitbereichRelativ(final int vonMonate,
                                                    final int vonTage,
                                                    final int vonStunden,
                                                    final boolean istVonAufrunden,
                                                    final int bisMonate,
                                                    final int bisTage,
                                                    final int bisStunden,
                                                    final boolean istBisAufrunden) {

        // Each bound reads the current time separately, so von and bis can come from different
        // minutes if a minute boundary passes between the two calls.
        final long von = ermittleZeitpunktRelativ(vonMonate, vonTage, vonStunden, istVonAufrunden);
        final long bis = ermittleZeitpunktRelativ(bisMonate, bisTage, bisStunden, istBisAufrunden);
        return new long[] {von, bis};
    }

    /**
     * Berechnet einen Zeitpunkt relativ zum aktuellen Zeitpunkt
     * 
     * @param monate die mit dem relativen Zeitpunkt mitzugebende Monate
     * @param tage die mit dem relativen Zeitpunkt mitzugebende Tage
     * @param stunden die mit dem relativen Zeitpunkt mitzugebende Stunden
     * @param istAufrunden bei true wird auf den Anfang des naechsten Monats aufgerundet, wenn monate nicht 0
     * ist, sonst auf den naechsten Tag, wenn tage nicht 0 ist, sonst auf die naechste Stunde, wenn stunden
     * nicht 0 ist
     * @return der relative Zeitpunkt mit der mitgegebenen Genauigkeit
     */
    public static long ermittleZeitpunktRelativ(final int monate,
                                                final int tage,
                                                final int stunden,
                                                final boolean istAufrunden) {

        // Seconds are dropped first, so every result is minute-aligned before rounding and
        // shifting.
        long zeitPunkt = DatumFunktionen.getAktuelleDateTime();
        zeitPunkt = DatumFunktionen.getDatumZeitOhneSekunden(zeitPunkt);

        // Zeitpunkt auf naechste Stunde aufrunden, naechsten Monat / naechsten Tag
        if (istAufrunden) {
            // Only the coarsest non-zero unit decides the rounding. With all three at zero,
            // nothing is rounded even when istAufrunden is true.
            if (monate != 0) {
                zeitPunkt = DatumFunktionen.getMonatAnfang(zeitPunkt); // Anfang des Monats
                zeitPunkt = DatumFunktionen.getVerschobenenDateTime(zeitPunkt, 1, 0); // ein Monat zum aktuellen
                                                                                      // Monat addieren
            } else if (tage != 0) {
                zeitPunkt = DatumFunktionen.getDatumMitInitZeit(zeitPunkt); // Zeitpunkt auf Tage-Genauigkeit reduzieren
                zeitPunkt = DatumFunktionen.getNaechstenTag(zeitPunkt); // Anfang des naechsten Tages
            } else {
                if (stunden != 0) {
                    // 3600000 is 60 * 60 * 1000. Adding one hour and then setting the minutes to
                    // zero rounds up: 14:37 becomes 15:37 and then 15:00. An exact full hour such
                    // as 15:00 still moves on to 16:00.
                    zeitPunkt += 3600000L; // ms pro Stunde zum aktuellen Zeitpunkt addieren
                    zeitPunkt = DatumFunktionen.setzeZeit(zeitPunkt, DatumFunktionen.getStunden(zeitPunkt), 0);
                }
            }
        }

        // The backwards shift uses all three units, applied after rounding. With tage 2 and
        // stunden 5, rounding goes by days only, yet the five hours are still subtracted.
        return DatumFunktionen.getVerschobenenRueckwaertsZeitpunkt(zeitPunkt, monate, tage, stunden);
    }
    
    /**
     * @return die Anfrageart (Zustandsanfrage / Deltaanfrage)
     */
    public String getAnfrageart() {
        return _anfrageart;
    }
    
    /**
     * @return die Anzahl von Daten der Anfrage
     */
    public int getAnzahlDaten() {
        return _anzahlDaten;
    }
    
    /**
     * @return der bis-Zeitstempel der Anfrage
     */
    public long getBisDatum() {
        return _bisDatum;
    }
    
    /**
     * @return der bis-Index der Anfrage
     */
    public int getBisIndex() {
        return _bisIndex;
    }
    
    /**
     * @return die bis-Monate der Anfrage
     */
    public int getBisMonate() {
        return _bisMonate;
    }
    
    /**
     * @return die bis-Stunden der Anfrage
     */
    public int getBisStunden() {
        return _bisStunden;
    }
    
    /**
     * @return die bis-Tage der Anfrage
     */
    public int getBisTage() {
        return _bisTage;
    }
    
    /**
     * @return die Priorit&auml;t der Anfrage
     */
    public String getPrioritaetDerAnfrage() {
        return _prioritaetDerAnfrage;
    }
    
    /**
     * @return die Sortierreihenfolge der Anfrage
     */
    public String getSortierReihenfolge() {
        return _sortierReihenfolge;
    }
    
    /**
     * @return der von-Zeitstempel der Anfrage
     */
    public long getVonDatum() {
        return _vonDatum;
    }
    
    /**
     * @return der von-Index der Anfrage
     */
    public int getVonIndex() {
        return _vonIndex;
    }
    
    /**
     * @return die von-Monate der Anfrage
     */
    public int getVonMonate() {
        return _vonMonate;
    }
    
    /**
     * @return die von-Stunden der Anfrage
     */
    public int getVonStunden() {
        return _vonStunden;
    }
    
    /**
     * @return die von-Tage der Anfrage
     */
    public int getVonTage() {
        return _vonTage;
    }
    
    /**
     * @return der Zeitbereich der Anfrage
     */
    public String getZeitBereichDerAnfrage() {
        return _zeitBereichDerAnfrage;
    }
    
    @Override
    public int hashCode() {
        // Covers exactly the fields compared in equals, and a field added to one must be added to
        // the other. Every field has a setter, so the hash changes when an instance is modified.
        // Do not modify an instance while it is a key in a hashed collection.
        return Objects.hash(_aktuelleDaten,
                            _anzahlDaten,
                            _bisDatum,
                            _bisIndex,
                            _bisMonate,
                            _bisStunden,
                            _bisTage,
                            _istAbsoluteZeitangabe,
                            _istBisAufrunden,
                            _istDatenanzahlBegrenzt,
                            _istVonAufrunden,
                            _anfrageart,
                            _nachgefordertAktuelleDaten,
                            _nachgefordertNachgelieferteDaten,
                            _nachgelieferteDaten,
                            _prioritaetDerAnfrage,
                            _sortierReihenfolge,
                            _vonDatum,
                            _vonIndex,
                            _vonMonate,
                            _vonStunden,
                            _vonTage,
                            _zeitBereichDerAnfrage);
    }
    
    /**
     * @return true, wenn aktuelle Daten angefordert werden sollen
     */
    public boolean isAktuelleDaten() {
        return _aktuelleDaten;
    }
    
    /**
     * @return true, wenn absolute Zeitangaben bei der Anfrage verwendet werden sollen
     */
    public boolean isIstAbsoluteZeitangabe() {
        return _istAbsoluteZeitangabe;
    }
    
    /**
     * @return true, wenn "bis"-Wert aufgerundet werden soll (Monate / Tage / Stunden)
     */
    public boolean isIstBisAufrunden() {
        return _istBisAufrunden;
    }
    
    /**
     * @return true, wenn die anzahl an Daten begrenzt werden soll
     */
    public boolean isIstDatenanzahlBegrenzt() {
        return _istDatenanzahlBegrenzt;
    }
    
    /**
     * @return true, wenn "von"-Wert aufgerundet werden soll (Monate / Tage / Stunden)
     */
    public boolean isIstVonAufrunden() {
        return _istVonAufrunden;
    }
    
    /**
     * @return true, wenn nachgefordert aktuelle Daten angefordert werden sollen
     */
    public boolean isNachgefordertAktuelleDaten() {
        return _nachgefordertAktuelleDaten;
    }
    
    /**
     * @return true, wenn nachgefordert nachgelieferte Daten angefordert werden sollen
     */
    public boolean isNachgefordertNachgelieferteDaten() {
        return _nachgefordertNachgelieferteDaten;
    }
    
    /**
     * @return true, wenn nachgelieferte Daten angefordert werden sollen
     */
    public boolean isNachgelieferteDaten() {
        return _nachgelieferteDaten;
    }
    
    /**
     * Stellt sicher, dass die Zeitbereiche korrekt sind
     * 
     * @return liefert true, wenn der Zeitbereich in der aktuellen Archivanfrage korrekt eingestellt ist
     */
    public boolean istZeitbereichKorrekt() {
        if (_istDatenanzahlBegrenzt) {
            // Wenn die Datenzahl begrenzt ist gibt es keine Zeitpunkte/Indizes
            return true;
        }
        long[] zb = ermittleZeitbereich();
        // The check is strict, so equal bounds count as incorrect. In relative mode the von
        // offsets must reach further back than the bis offsets, for example von one day and bis
        // zero.
        if (zb[0] < zb[1]) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Setzt, ob aktuelle Daten angefordert werden sollen
     * 
     * @param aktuelleDaten bei true werden aktuelle Daten angefordert
     */
    public void setAktuelleDaten(final boolean aktuelleDaten) {
        _aktuelleDaten = aktuelleDaten;
    }
    
    /**
     * Setzt die Art der Anfrage
     * 
     * @param anfrageart gibt die Art der Anfrage an (Zustandsanfrage / Deltaanfrage)
     */
    public void setAnfrageart(final String anfrageart) {
        _anfrageart = anfrageart;
    }
    
    /**
     * Setzt die Anzahl von Daten der Anfrage
     * 
     * @param anzahlDaten die Anzahl von Daten der Anfrage
     */
    public void setAnzahlDaten(final int anzahlDaten) {
        _anzahlDaten = anzahlDaten;
    }
    
    /**
     * Setzt das bis-Datum der Anfrage
     * 
     * @param bisDatum das bis-Datum der Anfrage
     */
    public void setBisDatum(final long bisDatum) {
        _bisDatum = bisDatum;
    }
    
    /**
     * Setzt den bis-Index der Anfrage
     * 
     * @param bisIndex der bis-Index der Anfrage
     */
    public void setBisIndex(final int bisIndex) {
        _bisIndex = bisIndex;
    }
    
    /**
     * Setzt die bis-Monate der Anfrage
     * 
     * @param bisMonate die bis-Monate der Anfrage
     */
    public void setBisMonate(final int bisMonate) {
        _bisMonate = bisMonate;
    }
    
    /**
     * Setzt die bis-Stunden der Anfrage
     * 
     * @param bisStunden die bis-Stunden der Anfrage
     */
    public void setBisStunden(final int bisStunden) {
        _bisStunden = bisStunden;
    }
    
    /**
     * Setzt die bis-Tage der Anfrage
     * 
     * @param bisTage die bis-Tage der Anfrage
     */
    public void setBisTage(final int bisTage) {
        _bisTage = bisTage;
    }
    
    /**
     * Setzt, ob absolute Zeitangaben bei der Anfrage verwendet werden sollen
     * 
     * @param istAbsoluteZeitangabe bei true wird der von- und bis-Zeitpunkt uebergeben. Bei false wird der von- und bis-
     *            Zeitpunkt durch Monate, Tage und Stunden rueckwaerts relativ zum aktuellen Zeitpunkt berechnet.
     */
    public void setIstAbsoluteZeitangabe(final boolean istAbsoluteZeitangabe) {
        // In relative mode ermittleZeitbereich ignores dates, indices and the count limit.
        _istAbsoluteZeitangabe = istAbsoluteZeitangabe;
    }
    
    /**
     * Setzt, ob "bis"-Wert aufgerundet werden soll (Monate / Tage / Stunden)
     * 
     * @param istBisAufrunden bei true aendert die bis-Daten, falls zusaetzliche Monate / Tage / Stunden angegeben
     *            werden. Das bis-Datum wird dann auf den Anfang des naechsten Monats / naechsten Tages / naechsten
     *            Stunde aufgerundet.
     */
    public void setIstBisAufrunden(final boolean istBisAufrunden) {
        _istBisAufrunden = istBisAufrunden;
    }
    
    /**
     * Gibt an, ob die anzahl an Daten begrenzt werden soll
     * 
     * @param istDatenanzahlBegrenzt bei true wird die anzahl an Daten begrenzt
     */
    public void setIstDatenanzahlBegrenzt(final boolean istDatenanzahlBegrenzt) {
        // In absolute mode this changes the first value from ermittleZeitbereich from a start
        // bound to the record count, and it makes istZeitbereichKorrekt skip the bounds check.
        _istDatenanzahlBegrenzt = istDatenanzahlBegrenzt;
    }
    
    /**
     * Setzt, ob "von"-Wert aufgerundet werden soll (Monate / Tage / Stunden)
     * 
     * @param istVonAufrunden bei true aendert die von-Daten, falls zusaetzliche Monate / Tage / Stunden angegeben
     *            werden. Das von-Datum wird dann auf den Anfang des naechsten Monats / naechsten Tages / naechsten
     *            Stunde aufgerundet.
     */
    public void setIstVonAufrunden(final boolean istVonAufrunden) {
        _istVonAufrunden = istVonAufrunden;
    }
    
    /**
     * Setzt, ob nachgefordert aktuelle Daten angefordert werden sollen
     * 
     * @param nachgefordertAktuelleDaten bei true werden nachgefordert aktuelle Daten angefordert
     */
    public void setNachgefordertAktuelleDaten(final boolean nachgefordertAktuelleDaten) {
        _nachgefordertAktuelleDaten = nachgefordertAktuelleDaten;
    }
    
    /**
     * Setzt, ob nachgefordert nachgelieferte Daten angefordert werden sollen
     * 
     * @param nachgefordertNachgelieferteDaten bei true werden nachgefordert nachgelieferte Daten angefordert
     */
    public void setNachgefordertNachgelieferteDaten(final boolean nachgefordertNachgelieferteDaten) {
        _nachgefordertNachgelieferteDaten = nachgefordertNachgelieferteDaten;
    }
    
    /**
     * Setzt, ob nachgelieferte Daten angefordert werden sollen
     * 
     * @param nachgelieferteDaten bei true werden nachgelieferte Daten angefordert
     */
    public void setNachgelieferteDaten(final boolean nachgelieferteDaten) {
        _nachgelieferteDaten = nachgelieferteDaten;
    }
    
    /**
     * Setzt die Priorit&auml;t der Anfrage
     * 
     * @param prioritaetDerAnfrage Priorit&auml;t der Anfrage (Hoch, Mittel, Niedrig)
     */
    public void setPrioritaetDerAnfrage(final String prioritaetDerAnfrage) {
        _prioritaetDerAnfrage = prioritaetDerAnfrage;
    }
    
    /**
     * Setzt die Sortierreihenfolge der archivierten Daten
     * 
     * @param sortierReihenfolge Sortierreihenfolge der Anfrage (nach Datenindex oder nach Datenzeitstempel)
     */
    public void setSortierReihenfolge(final String sortierReihenfolge) {
        _sortierReihenfolge = sortierReihenfolge;
    }
    
    /**
     * Setzt das von-Datum der Anfrage
     * 
     * @param vonDatum das von-Datum der Anfrage
     */
    public void setVonDatum(final long vonDatum) {
        _vonDatum = vonDatum;
    }
    
    /**
     * Setzt den von-Index des Anfrage
     * 
     * @param vonIndex der von-Index des Anfrage
     */
    public void setVonIndex(final int vonIndex) {
        _vonIndex = vonIndex;
    }
    
    /**
     * Setzt die von-Monate der Anfrage
     * 
     * @param vonMonate die von-Monate der Anfrage
     */
    public void setVonMonate(final int vonMonate) {
        _vonMonate = vonMonate;
    }
    
    /**
     * Setzt die von-Stunden der Anfrage
     * 
     * @param vonStunden die von-Stunden der Anfrage
     */
    public void setVonStunden(final int vonStunden) {
        _vonStunden = vonStunden;
    }
    
    /**
     * Setzt die von-Tage der Anfrage
     * 
     * @param vonTage die von-Tage der Anfrage
     */
    public void setVonTage(final int vonTage) {
        _vonTage = vonTage;
    }
    
    /**
     * Setzt den Zeitbereich der Anfrage
     * 
     * @param zeitBereichDerAnfrage der Zeitbereich der Anfrage
     */
    public void setZeitBereichDerAnfrage(final String zeitBereichDerAnfrage) {
        // Strings other than the ZeitBereichDerAnfrage names are handled as a data time range.
        _zeitBereichDerAnfrage = zeitBereichDerAnfrage;
    }
}

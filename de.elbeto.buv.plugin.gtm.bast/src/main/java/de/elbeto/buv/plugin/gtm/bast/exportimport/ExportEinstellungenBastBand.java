/*
 * Supplies fixed export settings through IExportEinstellungen: ".xls" files, no time range, no
 * printing, editing and email allowed, and several files possible. ermittleAlleAusgabeDateien
 * hands out the same list instance on every call, while the other getters return constants or
 * newly built values. rechteGeaendert ignores the rights map, so these settings never change at
 * runtime.
 */
package de.elbeto.buv.plugin.gtm.bast.exportimport;

import de.elbeto.buv.plugin.gtm.bast.gui.IExportEinstellungen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExportEinstellungenBastBand implements IExportEinstellungen
{
    
    /**
     * Returned directly to callers, so entries they add stay visible to later calls.
     */
    private List <String> _listeFileName = new ArrayList<String>();

    /**
     * Ermittelt alle zu erstellenden Dateien
     * 
     * @return {@link List} mit {@link String} Dateinamen
     * @see de.elbeto.buv.plugin.gtm.bast.gui.IExportEinstellungen#ermittleAlleAusgabeDateien()
     */
    @Override
    public List <String> ermittleAlleAusgabeDateien() 
    {
        return _listeFileName;
    }

    @Override
    public String ermittleDateiTyp() 
    {
        return ".xls";
    }

    @Override
    public String ermittleDefaultExportDatei() 
    {
        // Null means no preset export file name, as the interface allows.
        return null;
    }

    @Override
    public String[] ermittleFilterExtensions() 
    {
        // A one-element filter admits only .xls files, matching ermittleDateiTyp.
        String[] filter = new String[1];
        filter[0] = "*.xls";
        return filter;
    }

    @Override
    public List <String> ermittleListeDerBISFunktionen() 
    {
        // A new empty list on each call rather than null.
        List<String> listeFunktionen = new ArrayList<String>();
        return listeFunktionen;
    }

    @Override
    public String ermittleParameterID() 
    {
        return "de.elbeto.buv.plugin.gtm.bast.export.bast";
    }
    
    @Override
    public String ermittleTextZeitbereich() {
        return "";
    }

    @Override
    public long ermittleZeitangabeBis() {
        // 0 means no time range, consistent with istZeitbereichsAngabeMoeglich returning false.
        return 0;
    }

    @Override
    public long ermittleZeitangabeVon() {
        return 0;
    }

    @Override
    public boolean istBearbeitenErlaubt()
    {
        return true;
    }
    
    

    @Override
    public boolean istDateiAuswahl() {
        return false;
    }

    @Override
    public boolean istDruckenErlaubt()
    {
        return false;
    }

    @Override
    public boolean istEmailErlaubt()
    {
        return true;
    }

    @Override
    public boolean istErstellungMehrereDateienMoeglich()
    {
        return true;
    }

    @Override
    public boolean istZeitbereichsAngabeMoeglich() {
        return false;
    }

    @Override
    public void rechteGeaendert(Map <String, String> rechte)
    {
        
    }
    
    

}

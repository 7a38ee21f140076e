/*
 * Formats X axis values as text: BIRT passes each numeric axis value to format(), which treats it
 * as milliseconds since the epoch and prints it as HH:mm in day mode, otherwise as dd.MM.yyyy.
 */
package de.elbeto.buv.plugin.gtm.visualisierung.ganglinien;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.ULocale;

import java.util.Date;

import org.eclipse.birt.chart.model.attribute.JavaNumberFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.impl.JavaNumberFormatSpecifierImpl;

/**
 * Zeitformatierung als Text für BIRT.
 */
public class MyZeitJavaNumberFormatSpecifierImpl extends JavaNumberFormatSpecifierImpl
{
    private GanglinienGUIVew.GanglinienArt _zeitModus;

    /**
     *
     * @param zeitModus Soll es für die Anzeige Tage oder die Stunden sein?
     */
    public MyZeitJavaNumberFormatSpecifierImpl(GanglinienGUIVew.GanglinienArt zeitModus)
    {
        _zeitModus = zeitModus;
    }

    /**
     * The override makes copies keep this subclass and its mode; the inherited copy would be a
     * plain number format.
     */
    @Override
    public JavaNumberFormatSpecifier copyInstance()
    {
        return new MyZeitJavaNumberFormatSpecifierImpl(_zeitModus);
    }

    @SuppressWarnings("deprecation")
    public String format(double value, ULocale lo)
    {
        SimpleDateFormat sdc;
        if(_zeitModus.istTag())
        {
            sdc = new SimpleDateFormat( "HH:mm", lo);
        }
        else
        {
            sdc = new SimpleDateFormat( "dd.MM.yyyy", lo);
        }
        // The cast drops fractional milliseconds, and the date is shown in the default time zone,
        // so 0.0 prints as the epoch start in local time.
        return sdc.format(new Date((long) value));
    }
}

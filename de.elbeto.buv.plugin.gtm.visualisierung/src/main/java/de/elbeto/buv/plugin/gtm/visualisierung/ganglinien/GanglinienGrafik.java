/*
 * Draws a line chart of the Q curves on an SWT canvas using BIRT. The constructor gets the SWT
 * device renderer, then build() assembles a new chart model from values supplied by the
 * GanglinienGUIVew controller: captions, scale steps, Q limits, time points and per-value lists.
 * Each paint lays out and renders that model into the canvas GC at its current size, then copies
 * the drawn pixels into an Image that getImage() returns. The axis builders must run before the
 * series builders, because the series are attached to _xAxis and _yAxisQ, which only buildXAxis
 * and buildYAxis assign.
 */
package de.elbeto.buv.plugin.gtm.visualisierung.ganglinien;

import de.elbeto.buv.elbeto.lib.debug.Log;
import de.elbeto.buv.projektlib.konstanten.KonstantenGUIResource;

import java.util.List;

import org.eclipse.birt.chart.device.IDeviceRenderer;
import org.eclipse.birt.chart.exception.ChartException;
import org.eclipse.birt.chart.factory.GeneratedChartState;
import org.eclipse.birt.chart.factory.Generator;
import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.attribute.Anchor;
import org.eclipse.birt.chart.model.attribute.AxisType;
import org.eclipse.birt.chart.model.attribute.Bounds;
import org.eclipse.birt.chart.model.attribute.ColorDefinition;
import org.eclipse.birt.chart.model.attribute.IntersectionType;
import org.eclipse.birt.chart.model.attribute.LineAttributes;
import org.eclipse.birt.chart.model.attribute.LineStyle;
import org.eclipse.birt.chart.model.attribute.Position;
import org.eclipse.birt.chart.model.attribute.TickStyle;
import org.eclipse.birt.chart.model.attribute.impl.BoundsImpl;
import org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl;
import org.eclipse.birt.chart.model.attribute.impl.JavaNumberFormatSpecifierImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Scale;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.NumberDataSet;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.impl.NumberDataElementImpl;
import org.eclipse.birt.chart.model.data.impl.NumberDataSetImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.impl.ChartWithAxesImpl;
import org.eclipse.birt.chart.model.layout.Legend;
import org.eclipse.birt.chart.model.type.LineSeries;
import org.eclipse.birt.chart.model.type.impl.LineSeriesImpl;
import org.eclipse.birt.chart.util.PluginSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Umsetzung der Grafik bei der Steuerung im Visualisierungsfenster für die
 * Anzeige von Ganglinien.
 */
public class GanglinienGrafik extends Canvas
{
    /**
     * Font applied to the axis titles and axis labels.
     */
    private static final String FONT_NAME = "Microsoft Sans Serif";

    /**
     * The medium grey is used for the plot outline and the grid lines, the dark grey for tick
     * marks; every use goes through copyInstance(), so the model receives copies rather than these
     * shared static instances.
     */
    private static final ColorDefinition FARBE_MITTEL_GRAU = ColorDefinitionImpl.create(160, 160, 160);
    private static final ColorDefinition FARBE_DUNKEL_GRAU = ColorDefinitionImpl.create(127, 127, 127);
    /**
     * One line colour per displayed value index 0 to 6, matching the loop bound of 7 in
     * buildYSeries; KFZ and SGV curves of the same index share a colour and differ only in dash
     * style.
     */
    private static ColorDefinition[] AR_FARBE_GANGLINIEN = {
        ColorDefinitionImpl.create(0, 255, 128),
        ColorDefinitionImpl.create(0, 128, 255),
        ColorDefinitionImpl.create(255, 128, 0),
        ColorDefinitionImpl.create(172, 89, 255),
        ColorDefinitionImpl.create(0, 128, 0),
        ColorDefinitionImpl.create(128, 0, 0),
        ColorDefinitionImpl.create(0, 0, 128)
    };

    // --------------------------------------------------------------------------

    private Chart     _grafik;
    /**
     * Copy of the last successfully painted chart; null until the first paint, and disposed and
     * replaced on each later successful paint.
     */
    private Image     _image;
    /**
     * SWT device renderer set once by initRenderer; it stays null if the device lookup throws.
     */
    private IDeviceRenderer _render = null;
    /**
     * Layout state from the most recent Generator.build, recomputed on every paint.
     */
    private GeneratedChartState _state = null;
    /**
     * Controller that supplies every caption, scale setting, selection flag and data list read by
     * the build methods.
     */
    private GanglinienGUIVew _guiVew;

    // --------------------------------------------------------------------------

    private Axis _xAxis = null;
    /**
     * Set by buildYAxis as the axis orthogonal to _xAxis; buildYSeries attaches all line series to
     * it.
     */
    private Axis _yAxisQ = null;

    // --------------------------------------------------------------------------

    /**
     * Kontruktor - Anzeigebereich.
     * @param parent   Daten des Vaters (Anzeigefenster)
     * @param guiVew   Steuerung der Ganglinienanzeige
     */
    public GanglinienGrafik(Composite parent, GanglinienGUIVew guiVew)
    {
        // NO_BACKGROUND stops SWT from clearing the canvas before painting, so the paint listener
        // clears it itself.
        super(parent, SWT.NO_BACKGROUND);
        // This background colour is what fillRectangle in the paint listener paints with.
        setBackground(KonstantenGUIResource.FARBE_WEIS);

        _guiVew = guiVew;

        // The renderer is fetched once per canvas; build() is public and can be called again to
        // replace the chart model, and the next paint then draws the new model.
        initRenderer();

        build();
        // Every repaint lays the chart out again, so a resized canvas is redrawn at its new size.
        addPaintListener(new PaintListener()
        {
            @Override
            public void paintControl(final PaintEvent e)
            {
                final GC gc = e.gc;
                // Clears a fixed 1800 by 800 pixel area with the background colour, since
                // NO_BACKGROUND leaves the old content in place.
                gc.fillRectangle(0, 0, 1800, 800);
                try
                {
                    // Points the renderer at this paint's GC; it must be set before render so the
                    // output lands on this canvas.
                    _render.setProperty("device.output.context", gc);
                    final Point size2 = GanglinienGrafik.this.getSize();
                    // Bounds span the whole canvas in pixels at the moment of painting.
                    final Bounds bo = BoundsImpl.create( 0, 0, size2.x, size2.y );

                    final int resolution =
                        _render.getDisplayServer().getDpiResolution( );
                    // BIRT bounds are in points (1/72 inch), so pixels are scaled by 72/dpi; for
                    // example 800 pixels at 96 dpi become 800 × 72 / 96 = 600 points.
                    bo.scale( 72d / resolution );

                    final Generator gr = Generator.instance( );
                    // The layout is built from the current _grafik on each paint, so changes made
                    // by build() appear at the next repaint.
                    _state = gr.build( _render.getDisplayServer( ), _grafik, bo, null, null, null);
                    gr.render( _render, _state );

                    // The previous image is disposed before replacement to release its operating
                    // system resource.
                    if (_image != null)
                    {
                        _image.dispose();
                    }
                    // Kopie der gezeichneten Grafik für getImage()
                    _image = new Image(null, size2.x, size2.y);
                    // Copies the canvas area starting at (0, 0), at the canvas size, into the new
                    // image.
                    gc.copyArea(_image, 0, 0);
                }
                catch (ChartException e1)
                {
                    // On a ChartException the image is not replaced, and a hint asking the user to
                    // select curve data and press 'Aktualisieren' is drawn at (40, 40).
                    System.err.println(e1);
                    gc.drawText("Bitte die Ganglinienangaben selektieren und auf 'Aktualisieren' dr\u00fccken !", 40, 40);
                }
            }
        });
    }

    // --------------------------------------------------------------------------

    public final void build()
    {
        // createChart replaces _grafik entirely, so each build starts from the defaults and series
        // from earlier builds are not carried over.
        createChart(); // init chart

        buildPlot();   // set plot area appearance
        buildLegend(); // set legend area appearance
        buildTitle();  // set title
        // The X axis must be built first: buildYAxis derives the Y axis from _xAxis, and both
        // series builders use the fields set here.
        buildXAxis();  // set X axis
        buildYAxis();  // set Y axis

        buildXSeries();       // set X series
        buildYSeries();       // set Y series
    }

    // --------------------------------------------------------------------------

    /**
     * Build legend
     */
    private void buildLegend()
    {
        // enable legend
        final Legend lg = _grafik.getLegend( );
        // The legend is titled with the controller's text and anchored at the top; its entries are
        // the series identifiers set in buildYSeries.
        lg.setVisible(true);

        _grafik.getLegend( ).setTitlePosition( Position.ABOVE_LITERAL );
        _grafik.getLegend( ).getTitle( ).setVisible( true );
        _grafik.getLegend( ).getTitle( ).getCaption( ).setValue( _guiVew.ermittleLegendenTitel() );
        _grafik.getLegend( ).getTitle( ).getCaption( ).getFont( ).setSize( 12 );

        // set legend font
        _grafik.getLegend( ).getText( ).getFont( ).setSize( 8 );

        // set anchor
        lg.setAnchor( Anchor.NORTH_LITERAL );
    }

    // --------------------------------------------------------------------------

    /**
     * Build plot
     */
    private void buildPlot()
    {
        // set plot border visible
        _grafik.getPlot().getClientArea().getOutline().setVisible( true );
        _grafik.getPlot().getClientArea().getOutline().setColor( FARBE_MITTEL_GRAU.copyInstance() );
    }

    // --------------------------------------------------------------------------

    /**
     * Build title
     */
    private void buildTitle()
    {
        // The chart title is hidden; the legend title carries the caption instead.
        _grafik.getTitle( ).setVisible( false );
    }

    // --------------------------------------------------------------------------

    /**
     * Build X axis
     */
    private void buildXAxis()
    {
        // Uses the first primary base axis of the axis chart as the time axis.
        _xAxis = ((ChartWithAxes) _grafik).getPrimaryBaseAxes()[0];

        // enable xbase axis title
        _xAxis.getTitle().setVisible(true);
        // The same istTag check selects the formatter pattern, so "Zeit" pairs with HH:mm labels
        // and "Datum" with dd.MM.yyyy labels.
        if (_guiVew.getGanglinienArtBerechnet().istTag())
        {
            _xAxis.getTitle().getCaption().setValue("Zeit");
        }
        else
        {
            _xAxis.getTitle().getCaption().setValue("Datum");
        }
        _xAxis.getTitle().getCaption().getFont().setBold(false);
        _xAxis.getTitle().getCaption().getFont().setSize(8);
        _xAxis.getTitle().getCaption().getFont().setName(FONT_NAME);

        // enable xbase axis labels
        _xAxis.getLabel().setVisible(true);
        // Labels are rotated 90 degrees so that time or date strings stay readable when many
        // categories are shown.
        _xAxis.getLabel().getCaption().getFont().setRotation(90);
        _xAxis.getLabel().getCaption().getFont().setSize(8);
        _xAxis.getLabel().getCaption().getFont().setName(FONT_NAME);

        // Grid für X-Achse
        // enable xbase axis make grid visible
        _xAxis.getMajorGrid().getLineAttributes().setVisible(true);
        // enable xbase axis give grid solid line style
        _xAxis.getMajorGrid().getLineAttributes().setStyle(LineStyle.SOLID_LITERAL);
        // enable xbase axis give color
        _xAxis.getMajorGrid().getLineAttributes().setColor(FARBE_MITTEL_GRAU.copyInstance());

        // draw tick marks across the axis
        _xAxis.getMajorGrid().setTickStyle(TickStyle.ACROSS_LITERAL);
        // enable xbase axis major tick colors
        _xAxis.getMajorGrid().getTickAttributes().setColor(FARBE_DUNKEL_GRAU.copyInstance());

        // X-Achse
        // Zeit Text
        _xAxis.setType(AxisType.TEXT_LITERAL);
        _xAxis.getOrigin().setType(IntersectionType.MIN_LITERAL);
        // The formatter turns each numeric time point into time or date text according to the same
        // curve type.
        _xAxis.setFormatSpecifier( new MyZeitJavaNumberFormatSpecifierImpl(_guiVew.getGanglinienArtBerechnet()) );

        // The scale steps and the major grid spacing come from the controller, which decides how
        // densely the time categories are labelled.
        final Scale scale = _xAxis.getScale();
        scale.setStepNumber( _guiVew.ermittleSchrittXSkala() );
        scale.setMajorGridsStepNumber( _guiVew.ermittleSchrittHauptlinienXSkala( ) );
        scale.setTickBetweenCategories( false );
    }

    // --------------------------------------------------------------------------

    /**
     * Build X series
     */
    private void buildXSeries()
    {
        // Time points become the category values; value k of each Q list is plotted at time point
        // k.
        final NumberDataSet dataSetX = NumberDataSetImpl.create( _guiVew.getListeZeitPunkte() );
        final Series serieX = SeriesImpl.create();
        serieX.setDataSet( dataSetX );
        final SeriesDefinition sdX = SeriesDefinitionImpl.create( );
        sdX.getSeries( ).add(serieX);

        _xAxis.getSeriesDefinitions( ).add(sdX);
    }

    // --------------------------------------------------------------------------

    /**
     * Build Y axis
     */
    private void buildYAxis()
    {
        // Must follow buildXAxis, because the orthogonal axis is looked up through _xAxis.
        _yAxisQ = ((ChartWithAxes) _grafik).getPrimaryOrthogonalAxis(_xAxis);

        // enable Qbase axis title
        _yAxisQ.getTitle().setVisible(true);
        // The caption unit follows the same istTag check as the X axis caption.
        if (_guiVew.getGanglinienArtBerechnet().istTag())
        {
            _yAxisQ.getTitle().getCaption().setValue("Fz/h");
        }
        else
        {
            _yAxisQ.getTitle().getCaption().setValue("Fz/Tag");
        }
        _yAxisQ.getTitle().getCaption().getFont().setBold(false);
        _yAxisQ.getTitle().getCaption().getFont().setRotation(90);
        _yAxisQ.getTitle().getCaption().getFont().setSize(8);
        _yAxisQ.getTitle().getCaption().getFont().setName(FONT_NAME);

        // enable Qbase axis labels
        _yAxisQ.getLabel().setVisible(true);
        _yAxisQ.getLabel().getCaption().getFont().setSize(8);
        _yAxisQ.getLabel().getCaption().getFont().setName(FONT_NAME);

        // Grid
        // enable Qbase axis make grid line visible
        _yAxisQ.getMajorGrid().getLineAttributes().setVisible(true);
        // enable Qbase axis give grid solid line style
        _yAxisQ.getMajorGrid().getLineAttributes().setStyle(LineStyle.SOLID_LITERAL);
        // enable Qbase axis give grid grey color
        _yAxisQ.getMajorGrid().getLineAttributes().setColor(FARBE_MITTEL_GRAU.copyInstance());

        // draw tick marks across the axis
        _yAxisQ.getMajorGrid().setTickStyle(TickStyle.ACROSS_LITERAL);
        // enable Qbase axis major tick colors
        _yAxisQ.getMajorGrid().getTickAttributes().setColor(FARBE_DUNKEL_GRAU.copyInstance());

        // Q Achse
        _yAxisQ.setType(AxisType.LINEAR_LITERAL);
        _yAxisQ.setTitlePosition(Position.LEFT_LITERAL);
        _yAxisQ.getOrigin().setType(IntersectionType.MIN_LITERAL);

        _yAxisQ.setLabelPosition(Position.LEFT_LITERAL);
        // The pattern groups thousands and shows no decimals; for example, 12345.6 becomes
        // "12,346" with an English locale separator.
        _yAxisQ.setFormatSpecifier(JavaNumberFormatSpecifierImpl.create("###,###"));

        final Scale scaleQ = _yAxisQ.getScale();
        // A limit below 0 leaves that end of the scale to BIRT's automatic scaling; for example,
        // min 0 and max -1 fix the bottom at 0 and auto-scale the top.
        final int min = _guiVew.ermittleQMin();
        final int max = _guiVew.ermittleQMax();
        if(min > -1)
        {
            scaleQ.setMin(NumberDataElementImpl.create(min));
        }
        if(max > -1)
        {
            scaleQ.setMax(NumberDataElementImpl.create(max));
        }
    }

    // --------------------------------------------------------------------------

    /**
     * Build Y series
     */
    private void buildYSeries()
    {
        // Q Achse
        // y series for min axis
        final SeriesDefinition serDefQ = SeriesDefinitionImpl.create();
        // A single series definition holds every line series, so all curves share the one Y axis.
        _yAxisQ.getSeriesDefinitions().add(serDefQ);

        // Pass 0 adds the KFZ curves, and pass 1 adds the SGV curves drawn dashed.
        for(int q = 0; q < 2; q++)
        {
            final List<List<Integer>> listenQ;
            final boolean zeigen;
            final String qText;
            if(q==0)
            {
                zeigen = _guiVew.istQKfzSelektiert();
                listenQ = _guiVew.getListenQKfz();
                qText = "Q KFZ ";
            }
            else
            {
                zeigen = _guiVew.istQSgvSelektiert();
                qText = "Q SGV ";
                listenQ = _guiVew.getListenQSgv();
            }

            if(zeigen)
            {
                // Index i selects the value flag, the data list, the legend text and the colour
                // together, so listenQ needs an entry at every selected index below 7.
                for(int i = 0; i < 7; i++)
                {
                    // Prüfe welche Werte bei der Darstellung ausgewählt und abgearbeitet werden müssen.
                    if(!_guiVew.istDarzustellenderWertSelektiert(i)) continue;

                    final NumberDataSet dataSetQ = NumberDataSetImpl.create(listenQ.get(i));

                    final LineSeries lsQ = (LineSeries) LineSeriesImpl.create();
                    // The identifier becomes the legend entry text, prefixed with the Q kind.
                    lsQ.setSeriesIdentifier(qText + _guiVew.ermittleLegende(i));
                    lsQ.setDataSet(dataSetQ);
                    // Stellt einen Zeitpunkt dar, wo keine Werte zur Darstellung vorhanden sind. Es werden dann einfach
                    // keine Informationen gezeigt, es wird nicht die im folgenden Werte herangezogen.
                    lsQ.setConnectMissingValue( false );
                    // Removing the markers leaves plain lines without point symbols.
                    lsQ.getMarkers().clear();

                    final LineAttributes lineAttributesQ = lsQ.getLineAttributes( );
                    lineAttributesQ.setColor( AR_FARBE_GANGLINIEN[i].copyInstance( ) );
                    lineAttributesQ.setThickness( 2 );
                    if(q==1)
                    {
                        // SGV-Kurven gestrichelt
                        lineAttributesQ.setStyle( LineStyle.DASHED_LITERAL );
                    }

                    // Data point labels are hidden so that only the lines appear.
                    lsQ.getLabel( ).setVisible( false );

                    serDefQ.getSeries().add(lsQ);
                }
            }
        }
    }

    // --------------------------------------------------------------------------

    /**
     * Create chart
     */
    private void createChart()
    {
        _grafik = ChartWithAxesImpl.create();
        final ChartWithAxes g = (ChartWithAxes)_grafik;
        g.setUnitSpacing( 69 );
    }

    /**
     * Returns the copy from the last successful paint, or null before one; the canvas owns it and
     * disposes it on the next successful paint.
     */
    public Image getImage()
    {
        return _image;
    }

    // --------------------------------------------------------------------------

    private void speichereInDatei()
    {
    }

    private void initRenderer()
    {
        PluginSettings ps = PluginSettings.instance();
        try
        {
            // "dv.SWT" is BIRT's SWT device id; if the lookup fails, the error is logged and
            // _render stays null.
            _render = ps.getDevice( "dv.SWT" );
        }
        catch ( ChartException e )
        {
            Log.zeigeInterneMeldung( "de.elbeto.buv.plugin.gtm.visualisierung", e );
        }
    }
}

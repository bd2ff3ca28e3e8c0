/*
 * Builds per-year chart series for one parameter from the simulation's run record and hands them
 * to a JClass chart. The constructor stores the parameter and an optional species, then calls
 * updateData. updateData sizes the arrays, picks the objects to graph (one species, every species,
 * or the first site object) and walks the run record year by year through a filter that keeps only
 * this parameter's change events. Tree-parameter values are summed per species for each year;
 * species and site values overwrite that year's slot. setSeriesColors matches series to species by
 * position, so it expects the series built by the latest updateData; the chart getters return
 * those same arrays.
 */
package edu.zennemex.forest.view;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataSupport;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.LabelledChartDataModel;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.ParamChangeSimEvent;
import edu.zennemex.forest.RunRecord;
import edu.zennemex.forest.RunRecordEventIterator;
import edu.zennemex.forest.SimEventFilter;
import edu.zennemex.forest.SimulationEvent;
import edu.zennemex.forest.Species;
import edu.zennemex.forest.Tree;
import edu.zennemex.forest.eq.NumberValue;
import edu.zennemex.forest.eq.Parameter;

import java.awt.Color;
import java.util.Vector;

/**
 * a model to connect a parameter and its species to a JChart
 *
 */
public class TimeGraphModel extends ChartDataSupport
    implements ChartDataModel, LabelledChartDataModel
{
    /**
     * Compared by identity, both against the three tables and against each event's parameter.
     */
    Parameter param;
    /**
     * Null means every species in the species table is graphed.
     */
    Species   species;

    /**
     * Holds one double[] of length numYears per graphed object, in the same order as objects and
     * seriesLabels.
     */
    Vector   ySeries = new Vector();
    /**
     * Shared by every series; slots for years the iterator never reports stay 0.
     */
    double[] xSeries;

    String[] seriesLabels;

    public TimeGraphModel( Parameter yParam ){
        this( yParam, null );
    }

    public TimeGraphModel( Parameter yParam, Species species )
    {
        param        = yParam;
        this.species = species;

        // Runs at once, so xSeries and the labels exist before any chart asks for them.
        updateData();
    }

    public boolean isSpeciesParam()
    {
        // A parameter found in none of the three tables gets no objects, and so no series.
        return param.getTable() == ForestApp.getSpeciesTable();
    }

    public boolean isTreeParam()
    {
        return param.getTable() == ForestApp.getTreeTable();
    }

    public boolean isSiteParam()
    {
        return param.getTable() == ForestApp.getSiteTable();
    }

    public void updateData()
    {
        // The iterator's year is used directly as an index into these arrays, so every year it
        // reports must lie in 0..numYears-1: the arrays reach the current time and the year of the
        // last recorded event, which can be later (an opened run record, a cut while paused).
        RunRecord rr = ForestApp.getSimMgr().getForestSim().getRunRecord();
        // Example: at time 10 with the last recorded event in year 12, numYears becomes 13.
        int numYears = ForestApp.getSimMgr().getForestSim().getTime();
        if( ! rr.getEvents().isEmpty() )
            numYears = Math.max( numYears,
                ((SimulationEvent)rr.getEvents().lastElement()).getYear() + 1 );

        ySeries.removeAllElements();
        xSeries = new double[numYears];

        Vector objects = new Vector();

        // Tree parameters are grouped by species, so species parameters and tree parameters both
        // use Species objects as series keys.
        if( isSpeciesParam() || isTreeParam() ){
            if( species != null ){
                objects.addElement( species );
            }
            else{
                // The table's own object vector is used as is; this method only reads it.
                objects =
                    ForestApp.getSpeciesTable().getObjects();
            }
        }
        else if( isSiteParam() ){
            // Only the first site object is graphed, so the site table must hold at least one
            // object.
            objects.addElement( ForestApp.getSiteTable()
                                .getObjects().elementAt(0) );
        }

        seriesLabels = new String[objects.size()];

        for( int i = 0; i < objects.size(); i++ ){
            ySeries.addElement( new double[numYears] );
            // Labels come from each object's toString and share their index with ySeries.
            seriesLabels[i] = objects.elementAt(i).toString();
        }

        // given events and objects, set up data fields
        /*
         for each year, {parameter : value}, where
         value is accumulated for tree params as they step
         and are aggregated by species
         */

        SimEventFilter myFilter = new SimEventFilter(){
                public boolean acceptSimEvent( SimulationEvent evt ){
                    // only changes of the graphed parameter are of interest
                    if( evt instanceof ParamChangeSimEvent )
                        return
                            ((ParamChangeSimEvent)evt).getParameter()
                            == param;

                    return false;
                }};

        RunRecordEventIterator eventIterator = new RunRecordEventIterator( rr, myFilter );

        // Each reported year stores its own number as its x value.
        while( eventIterator.nextYear() ){
            xSeries[eventIterator.currentYear()] = eventIterator.currentYear();

            Vector events = eventIterator.currentSimEvents();

            for (int i = 0; i < events.size(); i++) {
                // This cast depends on the filter letting through only ParamChangeSimEvents.
                ParamChangeSimEvent currentEvent =
                    (ParamChangeSimEvent) events.elementAt(i);

                //check that the event has same param as that we are
                // looking at
                if( currentEvent.getParameter() == param ){
                    // Worked example: two oak trees changing to 3 and 5 in year 4 give the oak
                    // series a value of 8 at index 4.
                    if( isTreeParam()
                        && (currentEvent.getObject() instanceof Tree) ){
                        Tree currentTree = (Tree) currentEvent.getObject();

                        // Trees of species not being graphed are skipped, as happens when the
                        // model shows a single species.
                        if( objects.contains( currentTree.getSpecies() ) ){
                            double[] series =
                                (double[])ySeries.elementAt(objects.indexOf( currentTree.getSpecies() ));

                            double newVal;
                            // Values that are not numbers count as 0.
                            if( currentEvent.getNewValue()
                                instanceof NumberValue )
                                newVal = ((NumberValue)currentEvent.getNewValue())
                                    .numberVal().doubleValue();
                            else
                                newVal = 0.0;

                            // New values are summed, not differences, so the result is a
                            // per-species total of the values set that year.
                            series[eventIterator.currentYear()] += newVal;
                        }
                    }

                    else if( ! isTreeParam() ){
                        // Events on objects that are not being graphed are ignored.
                        if( objects.indexOf(currentEvent.getObject())>=0 ){
                            double[] series =
                                (double[])ySeries.elementAt(objects.indexOf( currentEvent.getObject() ));

                            double newVal;
                            if( currentEvent.getNewValue()
                                instanceof NumberValue )
                                newVal = ((NumberValue)currentEvent.getNewValue())
                                    .numberVal().doubleValue();
                            else
                                newVal = 0.0;

                            // The last event in a year wins, and years with no event stay 0 rather
                            // than keeping the previous value.
                            series[eventIterator.currentYear()] = newVal;
                        }

                    }
                }
            }
        }

        // Tells the listeners registered through ChartDataSupport that the data has been rebuilt.
        fireChartDataEvent( 12, 0, 0 );
    }

    /**
     * Colors come from the simulation's species color map and style only the chart's first data
     * view; a null color leaves the chart's default in place.
     */
    public void setSeriesColors( JCChart myChart ){

        // for chart type 12 only the fill colors are set,
        // otherwise the line styles and colors
        if( myChart.getDataView(0).getChartType() == 12 ){

            // When all species are graphed, series i is assumed to be element i of the species
            // table, the order updateData built them in.
            if( species == null && (isSpeciesParam() || isTreeParam()) ){
                for( int i =0; i < getNumSeries(); i++ ){
                    JCChartStyle style = myChart.getDataView(0).getSeries(i).getStyle();

                    Species currentSpecies =
                        (Species)ForestApp.getSpeciesTable().getObjects().elementAt(i);

                    Color c =
                        ForestApp.getSimMgr().getForestSim().getSpeciesColorMap().getColor( currentSpecies );

                    if( c != null)
                        style.setFillColor( c );
                }
            }
            else if( isSpeciesParam() || isTreeParam() ){
                // Single-species model: only series 0 exists.
                Color c = ForestApp.getSimMgr().getForestSim().getSpeciesColorMap().getColor( species );

                if( c != null )
                    myChart.getDataView(0).getSeries(0).getStyle().setFillColor( c);
            }
        }
        else {

            // Same position-based matching as the branch for chart type 12, but here line color
            // and style are set instead of fill.
            if( species == null && (isSpeciesParam() || isTreeParam()) ){
                for( int i =0; i < getNumSeries(); i++ ){
                    JCChartStyle style = myChart.getDataView(0).getSeries(i).getStyle();

                    style.setLinePattern(1);
                    style.setSymbolSize(0);

                    Species currentSpecies =
                        (Species)ForestApp.getSpeciesTable().getObjects().elementAt(i);

                    Color c =
                        ForestApp.getSimMgr().getForestSim().getSpeciesColorMap().getColor( currentSpecies );
                    if( c != null)
                        style.setLineColor( c );
                }
            }
            else if( isSpeciesParam() || isTreeParam() ){
                Color c = ForestApp.getSimMgr().getForestSim().getSpeciesColorMap().getColor( species );

                JCChartStyle style = myChart.getDataView(0).getSeries(0).getStyle();

                if( c != null)
                    style.setLineColor( c );

                style.setLinePattern(1);
                style.setSymbolSize(0);
            }
            else{
                // Site parameters get line style only, with no species color.
                JCChartStyle style = myChart.getDataView(0).getSeries(0).getStyle();

                style.setLinePattern(1);
                style.setSymbolSize(0);
            }
        }
    }

    /*----------------------------------------------------------------
      Implements ChartDataModel and LabelledChartDataModel
      -----------------------------------------------------------------
      */

    // ChartDataModel methods

    public double[] getXSeries(int index)
    {
        // The same array is returned whatever the index.
        return xSeries;
    }

    public double[] getYSeries(int index)
    {
        // The index must be below getNumSeries.
        return (double[])ySeries.elementAt(index);
    }

    public int getNumSeries()
    {
        return ySeries.size();
    }

    public String[] getPointLabels()
    {
        // No point labels are supplied.
        return null;
    }

    public String getDataSourceName()
    {
        return null;
    }

    // LabelledChartDataModel

    public String[] getSeriesLabels(){
        return seriesLabels;
    }
}

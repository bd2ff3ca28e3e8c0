/*
 * Supplies a chart with one bar series per species for a parameter held in either the species
 * table or the tree table. updateData rebuilds the x positions, the species-name labels and the y
 * series from the current species table, and for tree parameters also from the plot's living
 * trees. It then fires a chart data event so the chart refreshes. Series i belongs to the species
 * at index i of the species table, which setSeriesColors relies on to color each series.
 */
package edu.zennemex.forest.view;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataSupport;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.LabelledChartDataModel;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.Species;
import edu.zennemex.forest.Tree;
import edu.zennemex.forest.eq.NumberValue;
import edu.zennemex.forest.eq.Parameter;
import edu.zennemex.forest.eq.ParameterException;
import edu.zennemex.forest.eq.Value;

import java.awt.Color;
import java.util.Vector;

/*
 * Chart data model with one series per species for a species or tree parameter
 */
public class SpeciesHistogramModel extends ChartDataSupport implements ChartDataModel, LabelledChartDataModel{
        /*  Fields  */ 

    Parameter param;
    Vector ySeries;
    double[] xSeries;
    String[] xLabels;

    public SpeciesHistogramModel( Parameter param ) {
        ySeries = new Vector();
        this.param = param;
        updateData();
    }

    public void updateData() {
        // gather values for the parameter, one entry per species
        Vector allSpecies = ForestApp.getSpeciesTable().getObjects();
        xSeries = new double[allSpecies.size()];
        xLabels = new String[allSpecies.size()];
        double yValue = 0.0;
        // Cleared before the rebuild so that repeated calls don't append series; a parameter from
        // neither table leaves the model with no series.
        ySeries.removeAllElements();

        boolean isSpeciesParam = isSpeciesParam();
        boolean isTreeParam = isTreeParam();

        if ( isSpeciesParam ) {
            for ( int i = 0; i < allSpecies.size(); ++i ) {
                xSeries[i] = i;
                Species currentSpecies = (Species)allSpecies.elementAt(i);
                xLabels[i] = currentSpecies.getName();
                Value currentValue;
                try {
                    currentValue = param.getValue(currentSpecies);
                } catch ( ParameterException pe ) {
                    currentValue = null;
                }
                // A ParameterException, a missing value or a non-numeric value all plot as 0.
                if (currentValue instanceof NumberValue)
                    yValue = ((NumberValue) currentValue).numberVal().doubleValue();
                else
                    yValue = 0.0; //hack!!! Zero's not so great, either.
    
                // add a row of data with the value for a single species 
                double[] currentYSeries = new double[allSpecies.size()];
                // Each series is zero except at its own species' slot, so every bar is a separate
                // series that can take its own color; three species with values 2, 5 and 7 give
                // [2,0,0], [0,5,0] and [0,0,7].
                for ( int j = 0; j < currentYSeries.length; j++ ) {
                    if ( j == i ) {
                        currentYSeries[j] = yValue;
                    } else {
                        currentYSeries[j] = 0.0;
                    }
                }
                ySeries.addElement(currentYSeries);
            }

        } else if ( isTreeParam ) {

            for ( int i = 0; i < allSpecies.size(); ++i ) {
                xSeries[i] = i;
                Species currentSpecies = (Species)allSpecies.elementAt(i);
                xLabels[i] = currentSpecies.getName();
    
                // add an empty row of data for each species
                double[] currentYSeries = new double[allSpecies.size()];
                // New arrays start at 0, giving the tree sums below an empty base.
                ySeries.addElement(currentYSeries);
            }

            // sum the values of the living trees into their species' rows
            Vector trees = ForestApp.getSimMgr().getForestSim().getPlot().getLivingTrees();
            for ( int i = 0; i < trees.size(); ++i ) {
                Tree currentTree = (Tree)trees.elementAt(i);
                Species currentSpecies = currentTree.getSpecies();
                Value currentValue;
                try {
                    currentValue = param.getValue(currentTree);
                } catch ( ParameterException pe ) {
                    currentValue = null;
                }
                if (currentValue instanceof NumberValue)
                    yValue = ((NumberValue) currentValue).numberVal().doubleValue();
                else
                    yValue = 0.0; //hack!!! Zero's not so great, either.
                // Trees whose species isn't in the table are skipped; the rest add into their
                // species' own slot, so each bar is a total over living trees, not a mean.
                int index = allSpecies.indexOf(currentSpecies);
                if (index >= 0) 
                    ((double[])ySeries.elementAt(index))[index] += yValue;
            }
        }
        fireChartDataEvent(12, 0, 0);
    }

    public void setSeriesColors(JCChart myChart) {
        // Uses the series index as the species-table index, matching the order updateData built; a
        // species with no color in the map keeps the chart's default fill.
        for (int i = 0; i < getNumSeries(); i++) {
            JCChartStyle style = myChart.getDataView(0).getSeries(i).getStyle();
            Species currentSpecies
            = (Species)ForestApp.getSpeciesTable().getObjects().elementAt(i);
            Color c = ForestApp.getSimMgr().getForestSim().getSpeciesColorMap().getColor(currentSpecies);
            if (c != null)
                style.setFillColor(c);
        }
    }

    public boolean isSpeciesParam() {
        return (param.getTable() == ForestApp.getSpeciesTable());
    }

    public boolean isTreeParam() {
        return (param.getTable() == ForestApp.getTreeTable());
    }

    /* LabelledChartDataModel interface */


    public double[] getXSeries(int i) {
        // Every series shares the x positions 0 to n-1, so the index is ignored.
        return xSeries;
    }

    public double[] getYSeries(int i) {
        return (double[])ySeries.elementAt(i);
    }

    public int getNumSeries() {
        return ySeries.size();
    }

    public String[] getPointLabels() {
        return xLabels;
    }

    public String getDataSourceName() {
        return null;
    }

    /**
     * Series labels and point labels are both the species names, since series and x slots line up
     * one to one.
     */
    public String[] getSeriesLabels() {
        return xLabels;
    }

}

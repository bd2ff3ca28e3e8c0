/*
 * Builds scatterplot series for a chart from an x and a y parameter. When both parameters belong
 * to the species table, it makes one series with one point per species. Otherwise it plots every
 * living tree in the current simulation's plot, with one series per species, or a single series
 * when a species is given. A value that can't be read or isn't a NumberValue is plotted at 0.
 * updateData rebuilds xSeries and ySeries from the current state and notifies listeners, so it
 * must be called again to show later changes; setSeriesColors styles the chart in the same series
 * order.
 */
package edu.zennemex.forest.view;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataSupport;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartStyle;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.Species;
import edu.zennemex.forest.Tree;
import edu.zennemex.forest.eq.NumberValue;
import edu.zennemex.forest.eq.Parameter;
import edu.zennemex.forest.eq.ParameterException;
import edu.zennemex.forest.eq.Value;

import java.awt.Color;
import java.util.Vector;

public class ParamScatterplotModel extends ChartDataSupport implements ChartDataModel {

	public ParamScatterplotModel (Parameter xParam, Parameter yParam) {
		this(xParam, yParam, null);
	}
	
	/**
	 * Data is built at once, so both parameters must be non-null here, since isSpeciesPlot
	 * dereferences them.
	 */
	public ParamScatterplotModel (Parameter xParam, Parameter yParam, Species species) {
		this.xParam = xParam;
		this.yParam = yParam;
		this.species = species;
		updateData();
	}

	public boolean isXSpeciesParam() {
		// Compares by identity, so a parameter counts as a species parameter only if it belongs to
		// that exact table.
		return (xParam.getTable() == ForestApp.getSpeciesTable());
	}

	public boolean isYSpeciesParam() {
		return (yParam.getTable() == ForestApp.getSpeciesTable());
	}
  
	public boolean isSpeciesPlot() {
		return isXSpeciesParam() && isYSpeciesParam();
	}
  
	public void updateData() {
		if (isSpeciesPlot()) {
			updateSpeciesSeriesData();
		}
		else {
			updateTreeSeriesData();
		}
		
		fireChartDataEvent(12, 0, 0);
	}
 
	protected void updateTreeSeriesData() {
		Vector allSpecies = null;      
		// With no species given, every species gets a series in species-table order; otherwise
		// allSpecies holds just the given species.
		if (species == null) {
			allSpecies = ForestApp.getSpeciesTable().getObjects();
		}
		else {
			allSpecies = new Vector();
			allSpecies.addElement(species);
		}
      
		Vector allTrees = ForestApp.getSimMgr().getForestSim().getPlot().getTrees();
      
		// living trees grouped by their species' position in allSpecies
		Vector[] treesBySpecies = new Vector[allSpecies.size()];
      
		for (int i=0; i<allTrees.size(); i++) {
			Tree currentTree = (Tree)allTrees.elementAt(i);
			if (currentTree.isAlive()) {
				// Trees whose species is not in allSpecies give -1 and are skipped, so with a
				// single species only its trees are plotted.
				int index = allSpecies.indexOf(currentTree.getSpecies());
				if (index >=0) {
					if (treesBySpecies[index] == null)
						treesBySpecies[index] = new Vector();
					treesBySpecies[index].addElement(currentTree);
				}
			}
		}
      
		xSeries.removeAllElements();
		ySeries.removeAllElements();
      
		double xValue, yValue;
		// A species with no living trees still gets zero-length arrays, so series i always matches
		// allSpecies element i; e.g. species A, B, C with one living A tree, only dead B trees and
		// two living C trees give series of lengths 1, 0 and 2.
		for (int i=0; i<treesBySpecies.length; i++) {
			double[] currentXSeries, currentYSeries;
        
			if (treesBySpecies[i] != null) {
				currentXSeries = new double[treesBySpecies[i].size()];
				currentYSeries = new double[treesBySpecies[i].size()];
				for (int j=0; j<treesBySpecies[i].size(); j++) {
					Value currentValue; 
					Tree currentTree = (Tree)treesBySpecies[i].elementAt(j);
					NumberValue currentXValue, currentYValue;
              
					try {
						// A species parameter is read from the tree's species, so every tree of
						// that species shares the same coordinate on that axis.
						if (isXSpeciesParam())
							currentValue = xParam.getValue(currentTree.getSpecies());
						else
							currentValue = xParam.getValue(currentTree);
					}
					catch (ParameterException e) {
						currentValue = null;
					}
                      
          	if (currentValue instanceof NumberValue) {              
							currentXValue = (NumberValue)currentValue;
	            xValue = currentXValue.numberVal().doubleValue();
          	}
          	else {
          		xValue = 0;
					}          
					currentXSeries[j] = xValue;

            
					try {
						if (isYSpeciesParam())
							currentValue = yParam.getValue(currentTree.getSpecies());
						else
							currentValue = yParam.getValue(currentTree);
					}
					catch (ParameterException e) {
						currentValue = null;
					}
                      
          	if (currentValue instanceof NumberValue) {              
							currentYValue = (NumberValue)currentValue;
	            yValue = currentYValue.numberVal().doubleValue();
          	}
          	else {
          		yValue = 0;
					}          
					currentYSeries[j] = yValue;
				}
			}
			else {
				currentXSeries = new double[0];
				currentYSeries = new double[0];
			}
          
			xSeries.addElement(currentXSeries);
			ySeries.addElement(currentYSeries);
		}  
	}
  
	/**
	 * Point i of the single series is species i of the species table, with the same 0 fallback for
	 * values that are missing or not numbers.
	 */
	public void updateSpeciesSeriesData() {
		Vector allSpecies = null;      

		allSpecies = ForestApp.getSpeciesTable().getObjects();
      
		double[] onlyXSeries = new double[allSpecies.size()];
		double[] onlyYSeries = new double[allSpecies.size()];
      
		double xValue, yValue;
		for (int i=0; i<allSpecies.size(); i++) {
			Value currentValue; 
			Species currentSpecies = (Species)allSpecies.elementAt(i);
			NumberValue currentXValue, currentYValue;
														
			try {
				currentValue = xParam.getValue(currentSpecies);
			}
			catch (ParameterException e) {
				currentValue = null;
			}
                      
			if (currentValue instanceof NumberValue) {              
				currentXValue = (NumberValue)currentValue;
				xValue = currentXValue.numberVal().doubleValue();
			}
			else {
				xValue = 0;
			}          
			onlyXSeries[i] = xValue;

              
			try {
				currentValue = yParam.getValue(currentSpecies);
			}
			catch (ParameterException e) {
				currentValue = null;
			}
                      
			if (currentValue instanceof NumberValue) {              
				currentYValue = (NumberValue)currentValue;
				yValue = currentYValue.numberVal().doubleValue();
			}
			else {
				yValue = 0;
			}          
			onlyYSeries[i] = yValue;
		}

		// Both series are cleared only after the new arrays are filled, then replaced by exactly
		// one series each.
		xSeries.removeAllElements();
		ySeries.removeAllElements();
              
		xSeries.addElement(onlyXSeries);
		ySeries.addElement(onlyYSeries);
	}
	

	public void setSeriesColors(JCChart myChart) {
		// With a species given, only series 0 is styled, taking that species' color if one is
		// mapped. A species plot without a species keeps the chart's default style. Otherwise
		// series i is matched to species-table element i, which holds because updateTreeSeriesData
		// built one series per table element in that order.
		if (species != null || isSpeciesPlot()) {
			if (species != null) {
				Color c = ForestApp.getSimMgr().getForestSim().getSpeciesColorMap().getColor(species);
				JCChartStyle style = myChart.getDataView(0).getSeries(0).getStyle();
				if (c != null) style.setSymbolColor(c);
				style.setSymbolShape(1);
				style.setSymbolSize(6);
			}
		}
		else {
			int i;

			// one series per species, coloured with that species' color
			for (i=0; i<getNumSeries(); i++) {
				JCChartStyle style = myChart.getDataView(0).getSeries(i).getStyle();
				style.setSymbolShape(1);
				style.setSymbolSize(6);
				Species currentSpecies = (Species)ForestApp.getSpeciesTable().getObjects().elementAt(i);
				Color c = ForestApp.getSimMgr().getForestSim().getSpeciesColorMap().getColor(currentSpecies);
				if (c != null) style.setSymbolColor(c);
			}
		}
	}

	public double[] getXSeries(int index) {
		return (double[])xSeries.elementAt(index);
	}

	public double[] getYSeries(int index) {
		return (double[])ySeries.elementAt(index);
	}

	public int getNumSeries() {
		// ySeries always has the same length, because both vectors are cleared and filled
		// together.
		return xSeries.size();
	}

	Parameter xParam = null;
	Parameter yParam = null;  
	Species species = null;
	/**
	 * Each element is a double[]; element i of xSeries and element i of ySeries are the
	 * coordinates of the same points.
	 */
	Vector xSeries = new Vector();
	Vector ySeries = new Vector();
}

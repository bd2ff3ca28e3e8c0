// Stand-in for the chart library's data model interface, which can't be had: the series a chart
// draws, one x and one y array per series.
package com.klg.jclass.chart;

public interface ChartDataModel
{
	double[] getXSeries(int index);

	double[] getYSeries(int index);

	int getNumSeries();

	/** The names of the points, or null where the model gives none. */
	default String[] getPointLabels()
	{
		return null;
	}
}

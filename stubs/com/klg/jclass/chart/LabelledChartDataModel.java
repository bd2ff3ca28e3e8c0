// Stand-in for the chart library's labelled data model interface, which can't be had: names the
// series of a ChartDataModel.
package com.klg.jclass.chart;

public interface LabelledChartDataModel
{
	String[] getSeriesLabels();
}

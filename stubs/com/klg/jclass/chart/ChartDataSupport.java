// Stand-in for the chart library's ChartDataSupport, which can't be had: tells the charts showing
// a data model that its data changed, so they reload it.
package com.klg.jclass.chart;

import java.util.Vector;

public class ChartDataSupport
{
	private final Vector<Runnable> listeners = new Vector<Runnable>();

	void addChartDataListener(Runnable listener)
	{
		listeners.addElement(listener);
	}

	void removeChartDataListener(Runnable listener)
	{
		listeners.removeElement(listener);
	}

	/** The kind of change and the series and point it concerns are not needed: every chart reloads all. */
	public void fireChartDataEvent(int type, int series, int point)
	{
		for (Runnable listener : new Vector<Runnable>(listeners))
			listener.run();
	}
}

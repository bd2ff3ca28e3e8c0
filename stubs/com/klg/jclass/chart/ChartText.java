// Stand-in for the chart library's ChartText, which can't be had: the text of an axis title.
package com.klg.jclass.chart;

public class ChartText
{
	private final JCChart chart;
	private String text;

	ChartText(JCChart chart)
	{
		this.chart = chart;
	}

	public void setText(String text)
	{
		this.text = text;
		chart.repaint();
	}

	String getText()
	{
		return text;
	}
}

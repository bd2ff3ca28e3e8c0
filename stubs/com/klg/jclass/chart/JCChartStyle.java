// Stand-in for the chart library's JCChartStyle, which can't be had: how one series is drawn.
package com.klg.jclass.chart;

import java.awt.Color;

public class JCChartStyle
{
	Color fillColor;
	Color lineColor;
	Color symbolColor;
	/** 0 draws no line; any other pattern a solid one. */
	int linePattern = 1;
	/** 0 draws no symbol. */
	int symbolSize = 6;
	/** 1 is a filled square; any other shape a filled circle. */
	int symbolShape = 1;

	public void setFillColor(Color color)
	{
		fillColor = color;
	}

	public void setLineColor(Color color)
	{
		lineColor = color;
	}

	public void setSymbolColor(Color color)
	{
		symbolColor = color;
	}

	public void setLinePattern(int pattern)
	{
		linePattern = pattern;
	}

	public void setSymbolSize(int size)
	{
		symbolSize = size;
	}

	public void setSymbolShape(int shape)
	{
		symbolShape = shape;
	}
}

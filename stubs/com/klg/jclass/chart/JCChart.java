// Stand-in for the chart library's JCChart, which can't be had: a Swing component that draws its
// data view with JFreeChart. Chart types: 0 lines over x, 1 scatter, 10 bars (stacked, so a series
// that is non-zero at one point only fills that point's whole bar), 12 stacked areas. The chart is
// rebuilt from the data model whenever repaint() is called or the model fires its data event.
package com.klg.jclass.chart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.DefaultTableXYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class JCChart extends JPanel
{
	private final DataView dataView = new DataView();
	private final ChartArea chartArea = new ChartArea();
	private final ChartPanel chartPanel = new ChartPanel(null);
	private volatile boolean stale = true;

	public JCChart()
	{
		super(new BorderLayout());
		add(chartPanel, BorderLayout.CENTER);
	}

	public DataView getDataView(int index)
	{
		return dataView;
	}

	public ChartArea getChartArea()
	{
		return chartArea;
	}

	public void repaint()
	{
		stale = true;
		super.repaint();
	}

	public void paint(Graphics g)
	{
		if (stale)
		{
			stale = false;
			chartPanel.setChart(makeChart());
		}
		super.paint(g);
	}

	/** Builds a JFreeChart from the data view's model, chart type and series styles. */
	JFreeChart makeChart()
	{
		ChartDataModel model = dataView.dataSource;
		if (model == null)
			return null;
		String xTitle = chartArea.xAxis.title.getText();
		String yTitle = chartArea.yAxis.title.getText();
		String[] labels = (model instanceof LabelledChartDataModel)
			? ((LabelledChartDataModel)model).getSeriesLabels() : null;
		int numSeries = model.getNumSeries();
		JFreeChart chart;
		AbstractRenderer renderer;

		if (dataView.chartType == 10)
		{
			DefaultCategoryDataset data = new DefaultCategoryDataset();
			String[] pointLabels = model.getPointLabels();
			for (int s = 0; s < numSeries; s++)
			{
				double[] y = model.getYSeries(s);
				for (int p = 0; p < y.length; p++)
					data.addValue(y[p], seriesName(labels, s),
						(pointLabels != null) ? pointLabels[p] : String.valueOf(p));
			}
			chart = ChartFactory.createStackedBarChart(null, xTitle, yTitle, data,
				PlotOrientation.VERTICAL, false, true, false);
			CategoryPlot plot = chart.getCategoryPlot();
			if (chartArea.xAxis.annotationRotation == 1)
				plot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_90);
			renderer = (AbstractRenderer)plot.getRenderer();
		}
		else if (dataView.chartType == 12)
		{
			DefaultTableXYDataset data = new DefaultTableXYDataset();
			for (int s = 0; s < numSeries; s++)
				data.addSeries(xySeries(model, labels, s, false));
			chart = ChartFactory.createStackedXYAreaChart(null, xTitle, yTitle, data,
				PlotOrientation.VERTICAL, labels != null, true, false);
			renderer = (AbstractRenderer)chart.getXYPlot().getRenderer();
		}
		else
		{
			XYSeriesCollection data = new XYSeriesCollection();
			for (int s = 0; s < numSeries; s++)
				data.addSeries(xySeries(model, labels, s, true));
			chart = ChartFactory.createXYLineChart(null, xTitle, yTitle, data,
				PlotOrientation.VERTICAL, labels != null, true, false);
			XYLineAndShapeRenderer lineRenderer = new XYLineAndShapeRenderer();
			for (int s = 0; s < numSeries; s++)
			{
				JCChartStyle style = dataView.getSeries(s).getStyle();
				double size = style.symbolSize;
				Shape symbol = (style.symbolShape == 1)
					? new Rectangle2D.Double(-size / 2, -size / 2, size, size)
					: new Ellipse2D.Double(-size / 2, -size / 2, size, size);
				lineRenderer.setSeriesLinesVisible(s, dataView.chartType != 1 && style.linePattern != 0);
				lineRenderer.setSeriesShapesVisible(s, style.symbolSize > 0);
				lineRenderer.setSeriesShape(s, symbol);
			}
			chart.getXYPlot().setRenderer(lineRenderer);
			renderer = lineRenderer;
		}

		for (int s = 0; s < numSeries; s++)
		{
			JCChartStyle style = dataView.getSeries(s).getStyle();
			Color color = (dataView.chartType == 10 || dataView.chartType == 12) ? style.fillColor
				: (dataView.chartType == 1) ? style.symbolColor : style.lineColor;
			if (color != null)
				renderer.setSeriesPaint(s, color);
		}
		return chart;
	}

	private static String seriesName(String[] labels, int s)
	{
		return (labels != null && s < labels.length) ? labels[s] : "Series " + (s + 1);
	}

	/** Points in model order; a stacking series holds one y for each x, the last one given. */
	private static XYSeries xySeries(ChartDataModel model, String[] labels, int s, boolean duplicates)
	{
		XYSeries series = new XYSeries(seriesName(labels, s), !duplicates, duplicates);
		double[] x = model.getXSeries(s);
		double[] y = model.getYSeries(s);
		for (int i = 0; i < Math.min(x.length, y.length); i++)
			series.addOrUpdate(x[i], y[i]);
		return series;
	}

	/** The chart's one data view: its model, chart type and series styles. */
	public class DataView
	{
		ChartDataModel dataSource;
		int chartType = 0;
		private final Vector<Series> series = new Vector<Series>();
		private final Runnable reload = JCChart.this::repaint;

		/** A new model gets fresh series styles. */
		public void setDataSource(ChartDataModel model)
		{
			if (dataSource instanceof ChartDataSupport)
				((ChartDataSupport)dataSource).removeChartDataListener(reload);
			dataSource = model;
			if (model instanceof ChartDataSupport)
				((ChartDataSupport)model).addChartDataListener(reload);
			series.removeAllElements();
			repaint();
		}

		public ChartDataModel getDataSource()
		{
			return dataSource;
		}

		public void setChartType(int type)
		{
			chartType = type;
			repaint();
		}

		public int getChartType()
		{
			return chartType;
		}

		public Series getSeries(int index)
		{
			while (series.size() <= index)
				series.addElement(new Series());
			return series.elementAt(index);
		}
	}

	/** One series of the data view. */
	public static class Series
	{
		private final JCChartStyle style = new JCChartStyle();

		public JCChartStyle getStyle()
		{
			return style;
		}
	}

	/** The plot area and its axes. */
	public class ChartArea
	{
		final Axis xAxis = new Axis();
		final Axis yAxis = new Axis();

		public Axis getXAxis(int index)
		{
			return xAxis;
		}

		public Axis getYAxis(int index)
		{
			return yAxis;
		}
	}

	/** An axis: its title and the rotation of its labels (1 turns them upright). */
	public class Axis
	{
		final ChartText title = new ChartText(JCChart.this);
		int annotationRotation = 0;

		public ChartText getTitle()
		{
			return title;
		}

		public void setAnnotationRotation(int rotation)
		{
			annotationRotation = rotation;
			repaint();
		}
	}
}

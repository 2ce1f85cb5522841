/*
 * Builds a JFreeChart scatter plot comparing two per-entity metrics, with one series per category
 * key of the values map and an HTML tooltip per point. Each row list holds the entity name at
 * index 0 and metric strings at the indexes given in valId, and x and y are metric names that pick
 * two of those indexes. The dataset and the tooltips are built by iterating the same map, so
 * series i and tooltip list i refer to the same category.
 */
package org.cytoscape.jepetto.internal;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ToolTipManager;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.CustomXYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class JEPETTOGenerateScatterPlot {
	
	private final HashMap<String, ArrayList<ArrayList<String>>> values;
	private final String x;
	private final String y;
	/**
	 * Static, so all plots share it and getChartPanel returns the panel of the most recently
	 * constructed plot.
	 */
	private static ChartPanel chartPanel;
	/**
	 * Maps a metric name to its index in a row list; for a name not in this map valId.get returns
	 * null, and passing that to l.get throws a NullPointerException.
	 */
	private static final HashMap<String, Integer> valId=new HashMap<String, Integer>();
	static { 
		valId.put("Degree",1);
		valId.put("Clustering Coefficient", 2);
		valId.put("Shortest Path Length", 3);
		valId.put("Node Betweenness", 4);
		valId.put("Eigenvector Centrality", 5);
		valId.put("Number of Genes",6);
		valId.put("Score",7);
	}
	
	public JEPETTOGenerateScatterPlot(HashMap<String, ArrayList<ArrayList<String>>> values, String x, String y) {
		
		/* Set values and variables */
		this.values = values;
		this.x = x;
		this.y = y;
		
		/* Create chart */
		JFreeChart chart = ChartFactory.createScatterPlot(setTitle(), this.x, this.y, getDataset(), PlotOrientation.VERTICAL, true, true, false);
		
		/* Set title and font */
		chart.setTitle(new TextTitle(setTitle(), new Font("SansSerif", Font.BOLD, 13)));
		
		/* Create custom tool tips for hovering */
		createCustomTooltip(chart);
		
		/* Set Chart Panel */
		setChartPan(new ChartPanel(chart));
	}

	private void createCustomTooltip(JFreeChart chart) {	 	
	    XYPlot plot = (XYPlot) chart.getPlot();
	    XYItemRenderer renderer = plot.getRenderer();
	    plot.setBackgroundPaint(Color.WHITE);
	    plot.setRangeGridlinePaint(Color.DARK_GRAY);
	    ArrayList<String> tips;
	    String category;
	    CustomXYToolTipGenerator tooltip=new CustomXYToolTipGenerator();
	    int i=0;
	    // These change the shared Swing ToolTipManager, so every tooltip in the application then
	    // appears at once and stays up for 30 seconds.
	    ToolTipManager.sharedInstance().setDismissDelay(30000);
	    ToolTipManager.sharedInstance().setInitialDelay(0);
	    for (Map.Entry<String, ArrayList<ArrayList<String>>> entry : this.values.entrySet()) {
	    	tips = new ArrayList<String>();
	    	category=entry.getKey();
	    	for (ArrayList<String> l : entry.getValue()) {
	    		tips.add("<html><b>Class:</b> " + category + "<br>" + "<b>Entity:</b> " + l.get(0) + "<br>" + "<b>Coordinates:</b> (" + l.get(valId.get(this.x)) + ", " + l.get(valId.get(this.y)) + ")</html>");
	    	}
	        // The single generator collects one list per series in order, and every series index
	        // is given that same generator, which returns list i, item j for point j of series i.
	        tooltip.addToolTipSeries(tips);
	        renderer.setSeriesToolTipGenerator(i, tooltip);
	        i++;
	    }	    
	}

	private XYSeriesCollection getDataset() {			
		XYSeriesCollection collection = new XYSeriesCollection();

		for (Map.Entry<String, ArrayList<ArrayList<String>>> entry : this.values.entrySet()) {
			// autoSort is off so points keep the row order, which keeps point j matched to tooltip
			// j.
			XYSeries s = new XYSeries(entry.getKey(),false);
			for (ArrayList<String> l : entry.getValue()) {
				// Decimal commas are turned into points before parsing, so "0,25" becomes 0.25;
				// any other non-numeric text throws NumberFormatException.
				s.add(Double.parseDouble(l.get(valId.get(this.x)).replace(",",".")), Double.parseDouble(l.get(valId.get(this.y)).replace(",",".")));
			}
			collection.addSeries(s);
		}	
		return collection;
	}

	private String setTitle() {
		return "Comparative analysis: " + this.y + " against " + this.x;
	}

	protected ChartPanel getChartPanel() {
		return chartPanel;
	}
	
	private static void setChartPan(ChartPanel chartPanel) {
		JEPETTOGenerateScatterPlot.chartPanel = chartPanel;
	}
}

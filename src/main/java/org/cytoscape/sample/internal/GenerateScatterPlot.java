/*
 * Builds a scatter plot that sets two per-entity metrics against each other, with one series per
 * class key of the values map, and wraps it in a Swing panel. The constructor runs the whole path:
 * getDataset turns each row into an (x, y) point, createCustomTooltip gives each point an HTML
 * tip, and the panel goes into a static field read through getChartPan. Both passes walk the same
 * unchanged map in turn, so series i and tip list i describe the same class.
 */
package org.cytoscape.sample.internal;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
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

public class GenerateScatterPlot {
	private HashMap<String, ArrayList<ArrayList<Object>>> values;
	private String x;
	private String y;
	/**
	 * Static, so the most recently built plot is the panel that every instance returns.
	 */
	private static ChartPanel chartPan;
	/**
	 * Maps an axis name to its index in a row list, where index 0 holds the entity shown in tips.
	 * A name absent here gives null, which fails when unboxed to an index.
	 */
	private final static HashMap<String,Integer> valId= new HashMap<String,Integer>();

	
	static {
		valId.put("Degree", 1);
		valId.put("Clustering Coefficient", 2);
		valId.put("Shortest Path Length", 3);
		valId.put("Node Betweenness", 4);
		valId.put("Eigenvector Centrality", 5);
		valId.put("Number of Genes", 6);
		valId.put("Score", 7);
	}
	public GenerateScatterPlot(HashMap<String, ArrayList<ArrayList<Object>>> values, String x, String y) {
		this.values=values;
		this.x=x;
		this.y=y;
		JFreeChart chart=ChartFactory.createScatterPlot(setTitle(), this.x, this.y, getDataset(), PlotOrientation.VERTICAL, true, true, false); 
		chart.setTitle(new TextTitle(setTitle(), new Font("SansSerif", Font.BOLD, 13)));
		createCustomTooltip(chart);
		setChartPan(new ChartPanel(chart));
	}
	
	private void createCustomTooltip(JFreeChart chart) {
		//Cust tooltip
		XYPlot plot = (XYPlot) chart.getPlot();
		XYItemRenderer renderer = plot.getRenderer();
		CustomXYToolTipGenerator tooltip = new CustomXYToolTipGenerator();
		int i=0;
		// These settings change the shared ToolTipManager, so every Swing tooltip in the
		// application shows at once and stays up to 30 seconds.
		ToolTipManager.sharedInstance().setDismissDelay(30000);
		ToolTipManager.sharedInstance().setInitialDelay(0);
		for (Map.Entry<String, ArrayList<ArrayList<Object>>> entry : values.entrySet()) {
			ArrayList<Object> tips = new ArrayList<Object>();
			String category=entry.getKey();
			for (ArrayList<Object> l : entry.getValue()) {
				tips.add("<html><b>Class:</b> "+category+"<br>"+
						"<b>Entity:</b> "+l.get(0)+"<br>"+
						"<b>Coordinates:</b> ("+l.get(valId.get(x)).toString()+
						", "+l.get(valId.get(y)).toString()+")</html>"
						);
			}
			// The list added on pass i is the one read for series i, and each tip is picked from
			// it by item index.
			tooltip.addToolTipSeries(tips);
			renderer.setSeriesToolTipGenerator(i, tooltip);
			i++;
		}
	}

	private XYSeriesCollection getDataset() {		
		//Creating the collection which contains the series
		XYSeriesCollection collection = new XYSeriesCollection();
		for (Map.Entry<String, ArrayList<ArrayList<Object>>> entry : values.entrySet()) {
			//The series, with a title and without automatic sorting of the items
			XYSeries s = new XYSeries(entry.getKey(), false);
			System.out.println(entry.getKey());
			for (ArrayList<Object> l : entry.getValue()) {
				for (Object o : l.toArray()) {
					System.out.println(o);
				}
				System.out.println();
				s.add((Double)l.get(valId.get(x)), (Double)l.get(valId.get(y)));
			}
			collection.addSeries(s);
		}
		return collection;
	}
	
	private String setTitle() {
		return "Comparative analysis: "+y+" against "+x;
	}
	
	protected ChartPanel getChartPan() {
		// The panel is sized to a third of the screen in each direction, e.g. 1920x1080 gives
		// 640x360.
		Dimension d = new Dimension((int) (Math.floor(Toolkit.getDefaultToolkit().getScreenSize().getWidth()/3)), (int) (Math.floor(Toolkit.getDefaultToolkit().getScreenSize().getHeight()/3)));
		chartPan.setPreferredSize(d);
		return chartPan;
	}

	private static void setChartPan(ChartPanel chartPan) {
		GenerateScatterPlot.chartPan = chartPan;
	}
}

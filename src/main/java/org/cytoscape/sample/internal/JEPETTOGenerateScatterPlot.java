package org.cytoscape.sample.internal;

import java.awt.Color;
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

/**
 * Generate the basis of the future scatter plot results, and starts to edit them. It also includes tooltip introduction.
 * 
 * @param values HashMap of arrayList containing the different points localization and information separated by category.
 * @param x Attribute shown on the X-axis
 * @param y Attribute shown on the Y-axis
 *  
 */
public class JEPETTOGenerateScatterPlot {
	
	/**
	 * Maps each category to its points. In each point list, index 0 is the entity, and numeric
	 * attributes sit at the indices given by valId.
	 */
	private HashMap<String, ArrayList<ArrayList<Object>>> values;
	private String x;
	private String y;
	/**
	 * Static, so each new plot replaces the panel that getChartPan returns for every instance.
	 */
	private static ChartPanel chartPan;
	// Link between attribute name and its location in the server values.
	private static final HashMap<String,Integer> valId = new HashMap<String, Integer>(){
	private static final long serialVersionUID = 1L;
	{
		// The axis names x and y must be keys of this map, and the value at each mapped index must
		// be a Double.
		put("Degree",1);
		put("Clustering Coefficient",2);
		put("Shortest Path Length",3);
		put("Node Betweenness", 4);
		put("Eigenvector Centrality", 5);
		put("Number of Genes", 6);
		put("Score", 7);
	}};
	
	
	public JEPETTOGenerateScatterPlot(HashMap<String, ArrayList<ArrayList<Object>>> values, String x, String y){		
		
		this.values = values;
		this.x = x;
		this.y = y;
		
		// Arguments: legend on, tooltips on, URLs off.
		JFreeChart chart = ChartFactory.createScatterPlot(
				setTitle(), this.x, this.y, getDataset(), PlotOrientation.VERTICAL , true, true, false);

		chart.setTitle (new TextTitle(setTitle(), new Font("SansSerif", Font.BOLD, 13)));
		
		this.createCustomTooltip(chart);
		setChartPan(new ChartPanel(chart));
				
	}
	/**
	 * Create custom tooltips for each point in chart
	 */
	private void createCustomTooltip(JFreeChart chart) {

		// Set the tooltip and configure the chart
        XYPlot plot = (XYPlot) chart.getPlot();
        XYItemRenderer renderer = plot.getRenderer();
        plot.setBackgroundPaint(Color.white);
        plot.setRangeGridlinePaint(Color.darkGray);
        
        // Generate the custom tooltip
        CustomXYToolTipGenerator tooltip = new CustomXYToolTipGenerator();
        
        // Series index i matches the series order in getDataset, because both loops walk entrySet
        // of the same unchanged HashMap.
        int i = 0;
        
        // Keep tooltips displayed longer and show them without delay
        ToolTipManager.sharedInstance().setDismissDelay(30000);
        // These delays apply to the shared ToolTipManager, so they affect every Swing tooltip in
        // the application.
        ToolTipManager.sharedInstance().setInitialDelay(0); 
        
        for (Map.Entry<String, ArrayList<ArrayList<Object>>> entry : values.entrySet()) {
        	ArrayList<Object> tips = new ArrayList<Object>();
        	String category = entry.getKey();
        	
        	for (ArrayList<Object> l:entry.getValue()) 
            	tips.add("<html>"
            			+ "<b>Class:</b> "+category+"<br>"
            			+ "<b>Entity:</b> "+l.get(0)+"<br>"
            			+ "<b>Coordinates:</b> ("+l.get(valId.get(x)).toString()+", "+l.get(valId.get(y)).toString()+")"
            			+ "</html>");
			tooltip.addToolTipSeries(tips);
	        renderer.setSeriesToolTipGenerator(i, tooltip);
        	i++;
        }
	}
	/**
	 * Create and set up the dataSet (all the points to generate a scatter plot)
	 * @return The aforementioned dataset.
	 */
	private XYSeriesCollection getDataset() {
		// Create the data set container
		XYSeriesCollection collection = new XYSeriesCollection();
		
		// Add to this container every category
		for (Map.Entry<String, ArrayList<ArrayList<Object>>> entry : values.entrySet()) {
			// Auto-sort is off so points keep their insertion order; this keeps each tooltip index
			// aligned with its point.
			XYSeries s = new XYSeries(entry.getKey(),false);
			
			// Add each point for the current category
			for (ArrayList<Object> l:entry.getValue()) 
				s.add((Double) l.get(valId.get(this.x)),(Double) l.get(valId.get(this.y)));
			collection.addSeries(s);
		}		
		return collection;
	}
	
	private String setTitle(){
		return "Comparative analysis: "+this.y+" against "+this.x;
	}
	/**
	 * Resize the previously created graph before the aforementioned object return
	 * @return A resized previously created graph.
	 */
	protected ChartPanel getChartPan() {
		// The preferred size is one third of the screen in each direction. For example, a
		// 1920x1080 screen gives 640x360.
		Dimension d = new Dimension((int)Math.floor((Toolkit.getDefaultToolkit().getScreenSize()).getWidth()/3), (int)Math.floor((Toolkit.getDefaultToolkit().getScreenSize()).getHeight()/3));
		chartPan.setPreferredSize(d);
		
		return chartPan;
	}
	private static void setChartPan(ChartPanel chartPan) {
		JEPETTOGenerateScatterPlot.chartPan = chartPan;
	}
}

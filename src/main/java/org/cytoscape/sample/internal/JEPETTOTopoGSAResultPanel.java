/*
 * Builds the result view of one topology analysis: a closable tab added to the shared
 * JEPETTOResultsPanel.resultsTabbedPanel, holding left-side sub-tabs for statistics, gene mapping
 * and a comparison scatter plot. The constructor creates the tab and calls the display methods,
 * which build the panels that updateTable, updateMappingLabelToMappedGenesNb and updatePlot later
 * fill. The "Generate comparative analysis" and "Generate plot" buttons both send the chosen axes
 * and the checked reference databases to JEPETTOTopoGSAMethods.analysis, together with this panel,
 * and record the checked set in databaseSelectedMemory. A later "Generate plot" with that same
 * set, or with none checked, only redraws from comparedValues using the current axes. Checkbox
 * listeners cap the checked databases at two and disable plotting when none remain checked.
 */
package org.cytoscape.sample.internal;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.jfree.chart.ChartPanel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JEPETTOTopoGSAResultPanel extends JPanel {
	
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	
	
	private static final long serialVersionUID = 4263286782575604636L;
	private final JTabbedPane resultsPanel;
	
	protected JPanel mainStatisticsPanel = new JPanel();
	protected JPanel comparativeAnalysisPanel = new JPanel();
	protected JPanel mappingPanel = new JPanel();
	
	private final JLabel mappingLabel = new JLabel();
	protected JPanel scatterPlotPanel = new JPanel();
	/**
	 * Seven axis choices shared by both combo boxes. Picking "Number of Genes" or "Score" on
	 * either axis makes a new comparison run with the default pair "Shortest Path Length" and
	 * "Node Betweenness" instead.
	 */
	private static String [] plotAxis ={ "Shortest Path Length", "Node Betweenness", "Degree", "Clustering Coefficient", 
		"Eigenvector Centrality", "Number of Genes", "Score" };
	protected JComboBox xBox = new JComboBox (plotAxis);
	protected JComboBox yBox = new JComboBox (plotAxis);
	protected JButton saveComp = new JButton("Save");
	protected JCheckBox keggDbBox = new JCheckBox ("KEGG");
	protected JCheckBox biocartaDbBox = new JCheckBox ("BIOCARTA");
	protected JCheckBox gobpDbBox = new JCheckBox ("GO BP");
	protected JCheckBox interproDbBox = new JCheckBox ("INTERPRO");
	protected JCheckBox gomfDbBox = new JCheckBox ("GO MF");
	protected JCheckBox goccDbBox = new JCheckBox ("GO CC");
	
	/**
	 * This order fixes each database's index in databaseSelectedMemory and in the snapshot taken
	 * by "Generate plot", so KEGG is index 0 and GO CC is index 5. It is also the order in which
	 * runExperiment passes the checked databases on.
	 */
	private final JCheckBox[] databaseBoxList = {keggDbBox, biocartaDbBox, gobpDbBox, interproDbBox, gomfDbBox, goccDbBox};
	
	private final JButton newAnalysisButton = new JButton("Generate plot");
	protected JRadioButton compTable = new JRadioButton("Comparison");
	protected String tableToSave = "Statistics";
	
	/**
	 * The databases of this panel's last comparison: none yet, so a first "Generate plot" compares.
	 */
	private boolean[] databaseSelectedMemory = {false, false, false, false, false, false};
	
	/**
	 * The values of this panel's last comparison, which its plot is drawn from.
	 */
	protected HashMap<String, ArrayList<ArrayList<Object>>> comparedValues = new HashMap<String, ArrayList<ArrayList<Object>>>();
	
	public JEPETTOTopoGSAResultPanel(String experimentTraceTooltip) {
		
		// Add tab to Topology panel
					
			JPanel main = new JPanel(new BorderLayout());
					
			// The tab title is built from the shared analysis counter, so with
			// overallAnalysisNumber 3 it reads "3. Topology". The same string is given to the
			// close handler below.
			JEPETTOResultsPanel.resultsTabbedPanel.add(CyActivator.overallAnalysisNumber + ". Topology", main);
			JPanel pnlTab = new JPanel(new GridBagLayout());
			pnlTab.setOpaque(false);
			
			JLabel lblTitle = new JLabel(CyActivator.overallAnalysisNumber + ". Topology");
			lblTitle.setToolTipText(experimentTraceTooltip);
			JButton btnClose = new JButton("x");
					
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1;
			pnlTab.add(lblTitle, gbc);
			gbc.gridx++;
			gbc.weightx = 0;
			pnlTab.add(btnClose, gbc);
					
			// The tab added just above is the last one, so getTabCount() - 1 addresses it when
			// installing the title-and-close component.
			JEPETTOResultsPanel.resultsTabbedPanel.setTabComponentAt(JEPETTOResultsPanel.resultsTabbedPanel.getTabCount() - 1, pnlTab);
					
			btnClose.addActionListener(new JEPETTOCloseTabHandling(CyActivator.overallAnalysisNumber + ". Topology",
					JEPETTOResultsPanel.resultsTabbedPanel));
		
		
		// Holds the Statistics, Mapping and Comparison sub-tabs, with the tabs placed on the left
		// side.
		resultsPanel = new JTabbedPane();
		resultsPanel.setTabPlacement(JTabbedPane.LEFT);
			
		main.add(resultsPanel, BorderLayout.CENTER);
		
		displayGeneralLayout();
		
		// Brings the new analysis tab to the front once its contents are built.
		JEPETTOResultsPanel.resultsTabbedPanel.setSelectedIndex(JEPETTOResultsPanel.resultsTabbedPanel.getTabCount() - 1 );
				
	}
	/**
	 * Counts the rows whose Presence cell equals "yes" and writes "N out of M genes mapped" into
	 * the Mapping tab header, where M is the table's row count. The table must have a column named
	 * "Presence", since getColumn throws an IllegalArgumentException otherwise, and each Presence
	 * cell must be non-null.
	 */
	protected void updateMappingLabelToMappedGenesNb(JTable mappingTable) {
				
		int i;
		int mappedGenesNumber = 0;
		int geneListSize = mappingTable.getRowCount();
		int presenceIndex = mappingTable.getColumn("Presence").getModelIndex();
		// getValueAt takes view column indices, so the model index of the Presence column is
		// converted first. This keeps the count right after the user reorders columns.
		int realIndex = mappingTable.convertColumnIndexToView(presenceIndex);
		for(i=0; i < geneListSize; i++) {
			if (mappingTable.getValueAt(i, realIndex).equals("yes")) {
				mappedGenesNumber++;
			}
		}
		mappingLabel.setText("<html><b>" + mappedGenesNumber + " out of " + geneListSize + " genes mapped onto the interaction network:</b></html>");
		mappingPanel.validate();
		mappingPanel.repaint();
		
	}
	
	private void displayGeneralLayout() {
				
		JPanel statisticsPanel = new JPanel();
		JScrollPane statisticsScroll = new JScrollPane(statisticsPanel);
		resultsPanel.add("Statistics", statisticsScroll);
		displayStatisticsPanel(statisticsPanel);
		
		JPanel mappingDataPanel = new JPanel();
		JScrollPane mappingScroll = new JScrollPane(mappingDataPanel);
		resultsPanel.add("Mapping", mappingScroll);
		displayMappingPanel(mappingDataPanel);
		
		JPanel plotPanel = new JPanel();
		JScrollPane plotScroll = new JScrollPane(plotPanel);
		resultsPanel.add("Comparison", plotScroll);
		displayPlotPanel(plotPanel);
		
		
	}
	
	private void displayStatisticsPanel(JPanel panel) {
		
		// Half the screen height, e.g. 540 pixels on a 1080-pixel screen; the width is fixed at
		// 600.
		int height = (int) (0.5 * Toolkit.getDefaultToolkit().getScreenSize().getHeight());
		panel.setPreferredSize(new Dimension(600,height));
		panel.setLayout(new BorderLayout(2,4));
		
		JPanel northPanel = new JPanel();
		panel.add(northPanel, BorderLayout.NORTH);
		northPanel.setLayout(new BorderLayout());
		
		JPanel statPan = new JPanel(new BorderLayout());
		JLabel mainStatisticsLabel = new JLabel("<html><b>Gene/Protein set network topological properties:</b></html>");
		statPan.add(mainStatisticsLabel, BorderLayout.CENTER);
		JButton saveStat = new JButton ( "Save" );				
		statPan.add(saveStat, BorderLayout.EAST);
		saveStat.addActionListener (new ActionListener () 
		{
		public void actionPerformed (ActionEvent event) 
			{
				// The field is read when the button is clicked, so the panel that replaces
				// mainStatisticsPanel below is the one saved.
				new JEPETTOSaveTable ("Statistics", mainStatisticsPanel, null);
			}          
		});
		northPanel.add(statPan, BorderLayout.NORTH);
		
		
		// Replaces the panel created at field initialization. updateTable identifies the
		// statistics panel by comparing against this field.
		mainStatisticsPanel = new JPanel();
		northPanel.add(mainStatisticsPanel, BorderLayout.CENTER);		
		
		JPanel centerPanel = new JPanel();
		panel.add(centerPanel, BorderLayout.CENTER);
		centerPanel.setLayout(new BorderLayout());
		
		JPanel compPan = new JPanel(new BorderLayout());
		JLabel comparativeAnalysisLabel = new JLabel("<html><b>Comparison to reference database:</b></html>");
		compPan.add(comparativeAnalysisLabel, BorderLayout.CENTER);
		// Stays disabled until a comparison has been run, either from this tab or from "Generate
		// plot".
		saveComp.setEnabled(false);
		compPan.add(saveComp, BorderLayout.EAST);
		saveComp.addActionListener (new ActionListener () 
		{
			public void actionPerformed (ActionEvent event) 
			{
				new JEPETTOSaveTable ("Comparison", comparativeAnalysisPanel, null);
			}          
		});
		centerPanel.add(compPan, BorderLayout.NORTH);
		// This comparison panel also hosts the button that starts the first comparison.
		comparativeAnalysisPanel = new JPanel();
		centerPanel.add(comparativeAnalysisPanel, BorderLayout.CENTER);

			
		JButton fastComparativeAnalysis = new JButton ("Generate comparative analysis");
		fastComparativeAnalysis.setToolTipText("Compares topological values of the target set with pathways/processes in the reference database.");
		comparativeAnalysisPanel.add(fastComparativeAnalysis);
		fastComparativeAnalysis.addActionListener(new ActionListener () {
		public void actionPerformed(ActionEvent e) {
		
			// use default axes when Score or Number of Genes is selected
		    	if ((xBox.getSelectedItem().equals("Score")) | (xBox.getSelectedItem().equals("Number of Genes")) | 
		    		     (yBox.getSelectedItem().equals("Score")) | (yBox.getSelectedItem().equals("Number of Genes"))) {
		    		     	      		
		    	  	runExperiment("Shortest Path Length", "Node Betweenness");    	
		    	}
		    else {
		    		    
		    	runExperiment((String) xBox.getSelectedItem(), (String)yBox.getSelectedItem());
		    	
		    }
		    // The databases just compared are remembered, so "Generate plot" only redraws for
		    // this same selection.
		    for (int i = 0; i < databaseBoxList.length; i++) {
		    	databaseSelectedMemory[i] = checkIfSelected(databaseBoxList[i]);
		    }
		       
		    saveComp.setEnabled(true);
		
		}
		});
		
	
		
	}
	/**
	 * Collects the checked boxes in databaseBoxList order and hands them, with the axis names and
	 * this panel, to JEPETTOTopoGSAMethods.analysis. With only GO MF and BIOCARTA checked, the
	 * list is [BIOCARTA, GO MF]. When nothing is checked, an empty list is passed on.
	 */
	private void runExperiment(String x, String y) {
		
		ArrayList<JCheckBox> selectedDatabases = new ArrayList<JCheckBox>();
		for (JCheckBox box: databaseBoxList) {    	
    		if (box.isSelected() == true) {
    			selectedDatabases.add(box);
    		}
    	}
    	
    	JEPETTOTopoGSAMethods.analysis(x, y, selectedDatabases, this);
		
	}
	
	private void displayMappingPanel(JPanel panel) {
		
		int height = (int) (0.5 * Toolkit.getDefaultToolkit().getScreenSize().getHeight());
		panel.setPreferredSize(new Dimension(600,height));
		panel.setLayout(new BorderLayout(2,4));
		
		JPanel mapPanel = new JPanel(new BorderLayout());
		mapPanel.add(mappingLabel, BorderLayout.CENTER);
		JButton saveMapping = new JButton ( "Save" );				
		mapPanel.add(saveMapping, BorderLayout.EAST);
		saveMapping.addActionListener (new ActionListener () 
		{
		public void actionPerformed (ActionEvent event) 
			{
				new JEPETTOSaveTable ("Mapping", mappingPanel, null);
			}          
		});
		panel.add(mapPanel, BorderLayout.NORTH);
		// mappingPanel is shared with its save listener and with
		// updateMappingLabelToMappedGenesNb, which refreshes it in place.
		panel.add(mappingPanel, BorderLayout.CENTER);
				
	}
	
	
	private void displayPlotPanel(JPanel panel) {
	
		int height = (int) (0.5 * Toolkit.getDefaultToolkit().getScreenSize().getHeight());
		panel.setPreferredSize(new Dimension(600,height));
		
		panel.setLayout(new BorderLayout(2,4));
		JPanel parametersPanel = new JPanel();			
		panel.add(parametersPanel, BorderLayout.NORTH);
		// Six rows of two cells: the X axis row, the Y axis row, the heading row, and one row for
		// each of the three database groups added below, twelve components in all.
		parametersPanel.setLayout(new GridLayout (6,2, 2, 4));
		
		JLabel xAxisLabel = new JLabel("<html><b>Please choose the X axis:</b></html>");
		parametersPanel.add(xAxisLabel);		
		// The combo boxes created at field initialization are replaced here. Listeners read xBox
		// and yBox at click time, so they see these instances. The default axes are index 0,
		// "Shortest Path Length", and index 2, "Degree".
		xBox = new JComboBox (plotAxis);
		xBox.setSelectedIndex(0);
		parametersPanel.add(xBox);
		JLabel yAxisLabel = new JLabel("<html><b>Please choose the Y axis:</b></html>");
		parametersPanel.add(yAxisLabel);
		yBox = new JComboBox (plotAxis);
		yBox.setSelectedIndex(2);
		parametersPanel.add(yBox);
	
		JLabel additionalAnalysisLabel = new JLabel("<html><b>New comparative analysis?</b></html>");
		parametersPanel.add(additionalAnalysisLabel);
		JLabel maxDatabaseLabel = new JLabel ("(max. 2 datasets)");
		parametersPanel.add(maxDatabaseLabel);
		
		addDatabasePanel ("<html><em>Pathways and Processes:</em></html>", parametersPanel, 
				new JCheckBox[] {keggDbBox, biocartaDbBox, gobpDbBox});
		// KEGG must be checked after its group is added, because addDatabaseCheckBoxes clears
		// every box it adds. This makes KEGG the only database checked at start.
		keggDbBox.setSelected(true);
		addDatabasePanel ("<html><em>Sequence-based functions:</em></html>", parametersPanel, 
				 new JCheckBox[] {interproDbBox, gomfDbBox});
		addDatabasePanel ("<html><em>Localization:</em></html>", parametersPanel, 
				 new JCheckBox[] {goccDbBox});
		
		scatterPlotPanel = new JPanel();
		panel.add(scatterPlotPanel, BorderLayout.CENTER);
		
		JPanel newAnalysisPanel = new JPanel();
		panel.add(newAnalysisPanel, BorderLayout.SOUTH);
				
		JPanel testSouthPanel = new JPanel(new BorderLayout());
		newAnalysisPanel.setLayout(new BorderLayout());
		newAnalysisPanel.add(testSouthPanel, BorderLayout.NORTH);
		testSouthPanel.setLayout(new GridLayout(1, 2, 2, 4));
		JLabel newAnalysisLabel = new JLabel("<html><em>Plot with new parameters:</em></html>");
		testSouthPanel.add(newAnalysisLabel);
		testSouthPanel.add(newAnalysisButton);
		newAnalysisButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {			
		
				// With no database checked, the last compared values are simply redrawn with the
				// current axes.
				if (checkMaxDatabase() == 0) {					
					updatePlot();
				}
				else {
					
					ArrayList<JCheckBox> databaseCheckedBoxList = new ArrayList<JCheckBox>();
			    	int i = 0;
			    	// A snapshot of the current check state in databaseBoxList order, compared
			    	// against the databases of the last comparison.
			    	boolean [] testMemory = new boolean [6];
			    	for (JCheckBox box: databaseBoxList) {
			    		testMemory[i] = checkIfSelected(box);
			    		if (box.isSelected() == true) {
			    			databaseCheckedBoxList.add(box);
			    		}
			    		i++;
			    	}
										    	
			    	// The same databases as last time means only the axes may have changed, so the
			    	// stored values are replotted without rerunning the analysis. For example,
			    	// KEGG checked both then and now, with Y changed from "Degree" to "Clustering
			    	// Coefficient", just redraws.
			    	if (compareDatabaseMemory(testMemory, databaseSelectedMemory) == true) {
			    		updatePlot();
			    	}
			    	else {			    		
			    		if ((xBox.getSelectedItem().equals("Score")) | (xBox.getSelectedItem().equals("Number of Genes")) | 
			    		     (yBox.getSelectedItem().equals("Score")) | (yBox.getSelectedItem().equals("Number of Genes"))) {
			    		     	      		
			    		  	runExperiment("Shortest Path Length", "Node Betweenness");    	
			    		}
			    	    else {
			    		    
			    		    	runExperiment((String) xBox.getSelectedItem(), (String)yBox.getSelectedItem());
			    		    	
			    		 }
			    		databaseSelectedMemory = testMemory;
			    		saveComp.setEnabled(true);
									
						}
				
			    }
				
			}
		});
		
		JLabel saveLabel = new JLabel("To save a graph, right click on it and choose the \"Save as...\" option.");
		newAnalysisPanel.add(saveLabel, BorderLayout.CENTER);
		
	}
	/**
	 * Replaces whatever the panel holds with the given table and its header, then validates so the
	 * new layout takes effect.
	 */
	protected void updateTable(JTable table, JPanel panel) {
		JScrollPane scroll = null;
		panel.removeAll();
		panel.setLayout(new BorderLayout());
		
		// so that JTable got a title, display JTableHeader of the table in the JTable
		if (panel == mainStatisticsPanel) {
			// The statistics table is added without a scroll pane, so its header only shows
			// because it is added here explicitly. Other tables are wrapped in a JScrollPane.
			panel.add(table.getTableHeader(), BorderLayout.PAGE_START);
			panel.add(table, BorderLayout.CENTER);
		}
		else {
			scroll = new JScrollPane(table);
			panel.add(table.getTableHeader(), BorderLayout.PAGE_START);
			panel.add(scroll, BorderLayout.CENTER);
		}
		panel.validate();
	}
	protected void updatePlot() {
						
		// Uses this panel's last compared values, with the axis names taken straight from the
		// combo boxes.
		JEPETTOGenerateScatterPlot plot = new JEPETTOGenerateScatterPlot 
		(comparedValues, (String)xBox.getSelectedItem(), (String)yBox.getSelectedItem());

		ChartPanel chart = plot.getChartPan();
		// A third of the screen height, e.g. 356 pixels on a 1080-pixel screen (0.33 × 1080 =
		// 356.4, truncated by the int cast).
		int height = (int) (0.33 * Toolkit.getDefaultToolkit().getScreenSize().getHeight());

		chart.setPreferredSize(new Dimension(600,height));
		// Removing the previous chart first leaves exactly one plot in the panel after each
		// redraw.
		scatterPlotPanel.removeAll();
		
		scatterPlotPanel.add(chart);
		scatterPlotPanel.validate();
	}
	/**
	 * Adds one row to the parameter grid: the group label in the left cell and a panel holding the
	 * group's checkboxes in the right cell.
	 */
	private void addDatabasePanel(String databaseLabel, JPanel panel, JCheckBox[] boxList) {
		
		JLabel label = new JLabel(databaseLabel);
		panel.add(label);
		JPanel boxPanel = new JPanel();
		panel.add(boxPanel);
		boxPanel.setLayout(new GridLayout(1,3));
		addDatabaseCheckBoxes (boxList, boxPanel);
	}
	

	private void addDatabaseCheckBoxes (JCheckBox[] boxList, JPanel panel) {

		for (final JCheckBox box: boxList) {  
			 
			    panel.add(box);
			    // Runs after the click has toggled the box, so checkMaxDatabase already counts the
			    // new state.
			    box.addActionListener (new ActionListener () 
				{
			      	public void actionPerformed (ActionEvent e) 
			      	{
			      		// With no database checked, "Generate plot" is disabled; any checked box
			      		// enables it.
			      		if (checkMaxDatabase() == 0)
			      		{
			      			newAnalysisButton.setEnabled(false);
			      		}
			      		else {
			      			newAnalysisButton.setEnabled(true);
				    		}	
			      		// A third checked box is unchecked again at once. With KEGG and GO BP
			      		// checked, clicking INTERPRO counts 3 and clears INTERPRO, leaving two.
			      		// The enable step above has already run with the count of 3, so the button
			      		// stays enabled.
			      		if (checkMaxDatabase() > 2) {
		      					box.setSelected(false);	
		      				}
		      				
			      		}          
				});
			    
		      // Every box starts unchecked. setSelected does not fire ActionListeners, so the
		      // listener just added does not run here.
		      box.setSelected(false);
		     	 
		      }
		
	}
	
	/**
	 * Returns true when both arrays agree at every index of first, so second must be at least as
	 * long as first. Both callers pass six-element arrays in databaseBoxList order.
	 */
	private boolean compareDatabaseMemory(boolean[] first, boolean[] second) {
		int i;
		for (i=0 ; i < first.length ; i++) {
			if (first[i] != second[i]) {
				return false;
			}
		}
		
		return true;
	}
	private boolean checkIfSelected(JCheckBox box) {
		if (box.isSelected()) {
			return true;
		}
		else {
			return false;
		}
	}
	/**
	 * The number of checked database boxes, from 0 to 6. The checkbox listeners keep it at most 2
	 * as the user clicks.
	 */
	private int checkMaxDatabase() {
		int i=0;
		
		for (JCheckBox box: databaseBoxList) {			
			i += (box.isSelected() == true ? 1 : 0);
		}
		
		return i;
	}
}

/*
 * Builds one "Enrichment" result tab inside the shared results tabbed pane: an outer tab with a
 * title label and a close button, holding a left-side tabbed pane with Ranking, Mapping and
 * Regression tabs, then whatever JEPETTOPathExpandPanel adds, plus a Tissue tab when the second
 * constructor is used. The tables and the regression plot arrive already computed; this class lays
 * them out, counts mapped genes for the Mapping heading and wires Save buttons to
 * JEPETTOSaveTable. The panels rankPanel, mappingPanel, regressionPanel and tissueSpecPanel start
 * empty and are filled by displayTable or displayRegression once the tab layout that holds them
 * exists.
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
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

public class JEPETTOEnrichNetResultPanel extends JPanel {
	
	private static final long serialVersionUID = -6568530389292248147L;
	private final JTabbedPane resultsPanel;
	private final JPanel rankPanel = new JPanel();
	private final JPanel regressionPanel = new JPanel();
	private final JPanel mappingPanel = new JPanel();
	private final JLabel mappingLabel = new JLabel();
	private final JPanel tissueSpecPanel = new JPanel();
	private final JComboBox cytoscapeNetworkBox = new JComboBox();
	private final JTable rankingTable;
	protected String tableToSave="Ranking";
	protected JRadioButton tissueTable=new JRadioButton("Tissue");
	
	
	public JEPETTOEnrichNetResultPanel(JTable rankTable, JTable mappingTable,JPanel regressionPlotPanel, Double[] regressionValues, String id, String database, HashMap<String, String> pathwaysList, HashMap<String, Integer> networkComputationIndexesMap,String experimentTraceTooltip) {
		JPanel main = new JPanel(new BorderLayout());
		// The outer tab is appended before rankTable is checked, so it exists even when the
		// analysis failed and the error dialog is shown.
		JEPETTOResultsPanel.resultsTabbedPanel.addTab(CyActivator.overallAnalysisNumber+". Enrichment", main);
		/* add title label and close button to results tab */
		JPanel pnlTab = new JPanel(new GridBagLayout());
		pnlTab.setOpaque(false);
		JLabel lblTitle = new JLabel(CyActivator.overallAnalysisNumber+". Enrichment");
		lblTitle.setToolTipText(experimentTraceTooltip);
		JButton btnClose = new JButton("x");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;gbc.gridy=0;gbc.weightx = 1;
		pnlTab.add(lblTitle, gbc);
		gbc.gridx++;gbc.weightx = 0;
		pnlTab.add(btnClose,gbc);
		// addTab appends, so the new tab sits at getTabCount()-1; its header is replaced by the
		// label-and-button panel, whose label carries the experiment trace as its tooltip.
		JEPETTOResultsPanel.resultsTabbedPanel.setTabComponentAt(JEPETTOResultsPanel.resultsTabbedPanel.getTabCount()-1, pnlTab);
		// The close handler is given the tab title, built from the same overallAnalysisNumber as
		// the label, not a tab index.
		btnClose.addActionListener(new JEPETTOCloseTabHandling(CyActivator.overallAnalysisNumber+". Enrichment",JEPETTOResultsPanel.resultsTabbedPanel));
		
			
		/* Create tabbed pane in main panel */
		resultsPanel = new JTabbedPane();
		resultsPanel.setTabPlacement(JTabbedPane.LEFT);
		main.add(resultsPanel, BorderLayout.CENTER);
		
		/* Get analysis results */
		rankingTable=rankTable;
		
		if (rankTable!=null) {
			// Once rankTable is non-null, mappingTable must be non-null too, since displayTable
			// and the mapped-gene count use it without a check.
			updateNetworkBox(rankTable);
		
			/* Create the tabs */
			displayGeneralLayout();
			
			/* Display regression test results */
			displayRegression(regressionPlotPanel, regressionValues);
			
			/* Create ranking table */
			displayTable(rankTable, rankPanel);
			
			/* Display mapping */
			displayTable(mappingTable, mappingPanel);
			updateMappingLabelToMappedGenesNb(mappingTable);
			/* Path expansion of the database's gene sets */
			new JEPETTOPathExpandPanel(resultsPanel, database);
			// make new added tab visible
			JEPETTOResultsPanel.resultsTabbedPanel.setSelectedIndex(JEPETTOResultsPanel.resultsTabbedPanel.getTabCount()-1);
		} else {
			JOptionPane.showMessageDialog(resultsPanel,
					"Unfortunately the analysis did not work. Please try " +
					"with a bigger gene set.", "Gene set error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public JEPETTOEnrichNetResultPanel(JTable rankTable, JTable mappingTable, JTable tissueSpecTable,
			JPanel regressionPlotPanel, Double[] regressionValues, String id, String database,
			HashMap<String, String> pathwaysList, HashMap<String, Integer> networkComputationIndexesMap,String experimentTraceTooltip) {
		// The tissue tab is added after the Ranking, Mapping, Regression and any Expansion tabs, so
		// it is always the last one. It is added only when rankTable is non-null, like the others.
		this(rankTable, mappingTable, regressionPlotPanel, regressionValues, id, database, pathwaysList, networkComputationIndexesMap,experimentTraceTooltip);
		if (rankTable!=null) {
			displayTissueSpecificityTab(tissueSpecTable);
		}
	}

	private void updateMappingLabelToMappedGenesNb(JTable mappingTable) {
		// getColumn finds the column by identifier and throws IllegalArgumentException if there is
		// no Presence column; the model index is turned into a view index because getValueAt takes
		// view coordinates and columns may have been moved.
		int presenceIndex=mappingTable.getColumn("Presence").getModelIndex();
		int realIndex=mappingTable.convertColumnIndexToView(presenceIndex);
		int mappedGenesNumber=0;
		for (int row=0; row<mappingTable.getRowCount(); row++) {
			// Only the exact text "yes" counts: with 5 rows of which 3 say "yes", the heading
			// reads "3 out of 5 genes mapped onto the interaction network:".
			if (mappingTable.getValueAt(row, realIndex).equals("yes")) {
				mappedGenesNumber++;
			}
		}
		mappingLabel.setText("<html><b>"+mappedGenesNumber+" out of "+mappingTable.getRowCount()+" genes mapped onto the interaction network:</b></html>");
		mappingPanel.validate();
		mappingPanel.repaint();
	}

	private void updateNetworkBox(JTable table) { 
		/* Update Cytoscape network box */
		cytoscapeNetworkBox.removeAll();
		// Starts at row 1, so the table's first row is never added; values come from model column
		// 0, so sorting or moving columns in the view does not change them.
		for (int row=1; row<table.getRowCount(); row++) {
			cytoscapeNetworkBox.addItem(table.getModel().getValueAt(row, 0));
		}		
	}

	/* Create the graphical components and display the panels */
	private void displayGeneralLayout() {

		/* Create ranking , mapping panels and tabs */
		final JPanel rankingTabPanel = new JPanel();
		final JScrollPane rankScroll = new JScrollPane(rankingTabPanel);	
		resultsPanel.add("Ranking", rankScroll);
		// The Ranking tab scrolls an outer panel built by displayRankingPanel, which holds the
		// rankPanel field that displayTable fills later.
		displayRankingPanel(rankingTabPanel);
		
		final JPanel mappingDataPanel = new JPanel();
		final JScrollPane mappingScroll = new JScrollPane(mappingDataPanel);	
		resultsPanel.add("Mapping", mappingScroll);
		displayMappingPanel(mappingDataPanel);

		/* Create regression panel and tabs */			
		final JScrollPane regressionScroll = new JScrollPane(regressionPanel);	
		// Tab order is fixed: Ranking, Mapping, Regression, Expansion if the database has path
		// expansion, then optionally Tissue.
		resultsPanel.add("Regression", regressionScroll);
	}

	/* Display tissue specificity tab */
	private void displayTissueSpecificityTab(JTable table) {
		
		/* Create tissue specificity tab panel*/
		final JPanel tissueSpecTabPanel = new JPanel();
		final JPanel tissuePanel = new JPanel(new BorderLayout());
		final JScrollPane tissueSpecScroll = new JScrollPane(tissueSpecTabPanel);	
		// The Tissue tab puts a heading-and-Save row above tissueSpecPanel, the panel that
		// displayTable gives always-visible scroll bars.
		resultsPanel.add("Tissue", tissueSpecScroll);
		tissueSpecTabPanel.setLayout(new BorderLayout(2,4));
		final JLabel tissueSpecLabel = new JLabel("<html><b>Tissue specific XD-scores:</b></html>");
		tissuePanel.add(tissueSpecLabel,BorderLayout.CENTER);
		JButton saveTissue=new JButton("Save");
		tissuePanel.add(saveTissue,BorderLayout.EAST);
		saveTissue.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				 new JEPETTOSaveTable("Tissue",tissueSpecPanel,null);
			}
		});
		tissueSpecTabPanel.add(tissuePanel,BorderLayout.NORTH);
		tissueSpecTabPanel.add(tissueSpecPanel,BorderLayout.CENTER);
		displayTable(table, tissueSpecPanel);
		// The tissueTable radio button is enabled here, after the tissue table has been laid out.
		tissueTable.setEnabled(true);
	}

	/* Create panel with ranking table and functional components */
	private void displayRankingPanel(JPanel panel) {
		/* Panel size */
		panel.setLayout(new BorderLayout(2,4));
		// Asks for half the screen height at a width of 500 pixels, so a 1080-pixel-high screen
		// gives 500 by 540.
		int height=(int)(0.5*Toolkit.getDefaultToolkit().getScreenSize().getHeight());
		panel.setPreferredSize(new Dimension(500, height));
		
		/* Panel label */
		final JPanel labelPanel = new JPanel(new BorderLayout());
		final JLabel rankLabel = new JLabel("<html><b>Comparison to reference database:</b><br />(double-click to generate network)</html>");
		
		labelPanel.add(rankLabel, BorderLayout.CENTER);
		JButton saveRanking=new JButton("Save");
		labelPanel.add(saveRanking,BorderLayout.EAST);
		saveRanking.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				 // The ranking Save passes the rankingTable field along with rankPanel, while the
				 // Mapping and Tissue Save buttons pass null for the table.
				 new JEPETTOSaveTable("Ranking",rankPanel,rankingTable);
			}
		});
		panel.add(labelPanel, BorderLayout.NORTH);
		panel.add(rankPanel, BorderLayout.CENTER);

		final JPanel visualGraphPanel=new JPanel();
		panel.add(visualGraphPanel,BorderLayout.SOUTH);
		visualGraphPanel.setLayout(new BorderLayout());
		
		/* Note about highlighted significant results */			
		final JLabel significantLabel = new JLabel("<html><em>Note: statistically significant results are highlighted.</em></html>");	
		visualGraphPanel.add(significantLabel,BorderLayout.NORTH);						

	}

	/* Create table and add it to panel */
	protected void displayTable(JTable table, JPanel panel) {
		JScrollPane scroll;
		// The panel is compared by identity. Only the tissue panel gets scroll bars that are
		// always shown.
		scroll=(panel!=tissueSpecPanel) ? new JScrollPane(table) : new JScrollPane(table,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
		        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		// removeAll makes each call replace what the panel held, so a panel shows only the last
		// table given to it, with the header on top and the scrolled table in the centre.
		panel.removeAll();
		panel.setLayout(new BorderLayout());
		panel.add(table.getTableHeader(), BorderLayout.PAGE_START);
		panel.add(scroll, BorderLayout.CENTER);
		panel.validate();		
	}

	/* Create mapping table panel */
	private void displayMappingPanel(JPanel panel) {
		/* Panel size */
		panel.setLayout(new BorderLayout(2,4));
		// Same size rule as the Ranking tab: half the screen height, 500 pixels wide.
		int height=(int)(0.5*Toolkit.getDefaultToolkit().getScreenSize().getHeight());
		panel.setPreferredSize(new Dimension(500, height));
		
		/* Panel label */
		final JPanel mapPanel = new JPanel(new BorderLayout());
		// mappingLabel is a field so updateMappingLabelToMappedGenesNb can set its text after this
		// layout is built.
		mapPanel.add(mappingLabel, BorderLayout.CENTER);
		JButton saveMapping=new JButton("Save");
		mapPanel.add(saveMapping,BorderLayout.EAST);
		saveMapping.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				 new JEPETTOSaveTable("Mapping",mappingPanel,null);
			}
		});
		panel.add(mapPanel, BorderLayout.NORTH);
		panel.add(mappingPanel, BorderLayout.CENTER);	
		
	}

	/* Display regression panel and add it to tabbed pane */
	private void displayRegression(JPanel plotPanel, Double[] values) {
		/* Remove any previous panels */
		regressionPanel.removeAll();
		regressionPanel.setPreferredSize(new Dimension(500, 600));
		// The panel was cleared just above, so a repeated call replaces earlier content. With
		// values null only the message is shown and plotPanel is not added.
		if (values==null) {		
			final JLabel errorLabel = new JLabel("Unfortunately, the regression did not work. A larger input gene set is needed.");
			regressionPanel.add(errorLabel);
			regressionPanel.validate();
			return;
		}
		/* Create plot to panel */
		final JLabel labelPlot = new JLabel("<html><b>Regression plot:</b> XD-score vs significance of overlap (Fisher test, q-value)</html>");
		// regressionPanel keeps JPanel's default flow layout, so the heading, plot and values
		// panel sit left to right and wrap to a new row when the width runs out.
		regressionPanel.add(labelPlot);
		regressionPanel.add(plotPanel);
		
		/* Create panel for detailed values */
		final JPanel regressionValuesPanel = new JPanel();
		regressionValuesPanel.setLayout(new GridLayout(2,1));
		regressionPanel.add(regressionValuesPanel);
		// values must hold at least two entries: index 0 is shown as the absolute Pearson
		// correlation and index 1 as the XD-score threshold, in the two rows of the grid.
		String text="<html>Absolute Pearson correlation (XD-scores vs. q-values): <b>"+values[0].toString()+"</b></html>";
		final JLabel pearsonLabel = new JLabel(text);
		regressionValuesPanel.add(pearsonLabel);
		text="<html>XD-score significance threshold: <b>"+values[1].toString()+"</b></html>";
		final JLabel significanceLabel = new JLabel(text);
		text ="<html>Regression fit equivalent to Fisher q-value = 0.05 + upper bound<br />of 95% confidence interval for linear fitting.</html>";
		significanceLabel.setToolTipText(text);
		regressionValuesPanel.add(significanceLabel);
	
		/* Refresh	*/
		regressionPanel.validate();
	}

}

package org.cytoscape.sample.internal;

import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Runs a topological analysis of a gene set on the remote server from the constructor, then builds
 * a result panel and adds it to JEPETTOResultsPanel. The static analysis method compares the set
 * with the gene sets of reference databases for a result panel and plots them.
 */
public class JEPETTOTopoGSAMethods extends JEPETTOGenericServerMethods {
	private static final long serialVersionUID = -2206186473624580312L;

	private static final String SERVER = "http://bree.cs.nott.ac.uk/topogsa/";
	/**
	 * Category (the gene set, or a reference database) to rows of [name, then the seven values at
	 * the indices of JEPETTOGenerateScatterPlot.valId]. Static, so it holds the last comparison;
	 * each result panel keeps its own as comparedValues.
	 */
	protected static HashMap<String, ArrayList<ArrayList<Object>>> mapValues = new HashMap<String, ArrayList<ArrayList<Object>>>();
	/**
	 * The server job id behind each result panel, for its comparisons.
	 */
	private static HashMap<JEPETTOTopoGSAResultPanel, String> jobIds = new HashMap<JEPETTOTopoGSAResultPanel, String>();

	/**
	 * TOPOGSA METHODS
	 */
	public JEPETTOTopoGSAMethods(Component comp, String idFormat, String geneset) {
		// The wait cursor is reset in finally, so it is restored even when a request fails.
		try {
			comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			analysis(idFormat, geneset);

		} finally {
			comp.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Sends the gene set, then shows the statistics and the mapping of the job in a new result
	 * panel.
	 */
	private void analysis(String idFormat, String geneset) {
		System.out.println("Sending main request");
		String htmlResult = CyActivator.communication.sendForm(SERVER + "index.php?tmpdat=result",
				setPostParameters(getPostParameters(new String[] { "identifier", "geneset" },
						new String[] { idFormat, geneset }, new String[] { null, null })));
		// The job id is the one just before "Notification", as for path expansion.
		String jobId = (htmlResult == null) ? null : getID(htmlResult, "\\s+([a-z_0-9]{5}_[0-9]{10})Notification");
		if (jobId == null) {
			JOptionPane.showMessageDialog(JEPETTOResultsPanel.resultsTabbedPanel, "Unfortunately a problem occured on the server, please try again. "
					+ "If the problem persists please start a new analysis or contact the developers "
					+ "(\"About\" section in Jepetto submenu).",
					"Server not responding", JOptionPane.WARNING_MESSAGE);
			return;
		}
		System.out.println("Job id: " + jobId);

		JTable statTable = null;
		JTable maptable = null;
		try {
			statTable = getTableFromFile(SERVER + "pages/tmp/" + jobId + "/", "result.php",
					JEPETTOParser.class.getMethod("readDataFromStat"),
					new String[] { "", "Shortest Path Length", "Node Betweenness", "Degree", "Clustering Coefficient",
							"Eigenvector Centrality" },
					new String[] { "", "Mean shortest path length (standard deviation)", "Mean node betweenness (standard deviation)",
							"Mean degree (standard deviation)", "Mean clustering coefficient (standard deviation)",
							"Mean eigenvector centrality (standard deviation)" }, true, JTable.AUTO_RESIZE_ALL_COLUMNS);
			maptable = getTableFromFile(SERVER + "pages/tmp/" + jobId + "/", "maptable.html",
					JEPETTOParser.class.getMethod("readDataFromMaptable"),
					new String[] { "Initial", "Converted", "Presence" }, new String[] { "Initial identifier",
							"Converted identifier", "Present in network" }, false, JTable.AUTO_RESIZE_ALL_COLUMNS);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return;
		}
		System.out.println("Statistics and maptable: DONE");

		CyActivator.overallAnalysisNumber++;

		JEPETTOTopoGSAResultPanel resultPanel = new JEPETTOTopoGSAResultPanel(null);
		jobIds.put(resultPanel, jobId);
		resultPanel.updateTable(statTable, resultPanel.mainStatisticsPanel);
		resultPanel.updateTable(maptable, resultPanel.mappingPanel);
		resultPanel.updateMappingLabelToMappedGenesNb(maptable);

		JEPETTOResultsPanel.getPanel();
	}

	/**
	 * Compares the gene set of the panel's job with the gene sets of the selected databases: fills
	 * mapValues and the comparison table, and plots y against x.
	 */
	protected static void analysis(String x, String y, ArrayList<JCheckBox> selectedDatabases, JEPETTOTopoGSAResultPanel panel) {
		if (selectedDatabases.isEmpty()) {
			JOptionPane.showMessageDialog(panel, "Please choose at least one reference database.",
					"No reference database", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The ticked boxes are sent as one "database" field each, by their label.
		String databases = "";
		for (JCheckBox box : selectedDatabases)
			databases += (databases.isEmpty() ? "" : "///") + box.getText();
		String htmlResult = CyActivator.communication.sendForm(SERVER + "pages/tmp/" + jobIds.get(panel) + "/result.php?tmpdat=compare",
				setPostParameters(getPostParameters(new String[] { null, "xaxis", "yaxis" }, new String[] { databases, x, y },
						new String[] { "KEGG///database_kegg+BIOCARTA///database_biocarta+GO BP///database_gobp+INTERPRO///database_interpro+GO MF///database_gomf+GO CC///database_gocc",
								null, null })));
		if (htmlResult == null)
			return;

		JEPETTOParser parser = new JEPETTOParser(htmlResult);
		Double[] setValues = parser.readDataFromRankingtop();
		Map<String[], Double[]> genesets = JEPETTOParser.mergeSvgplotTop5(parser.readDataFromTop5(), parser.readLabelFromSvgplot());

		// Table rows: the gene set first, then the reference gene sets by decreasing score.
		ArrayList<String[]> rows = new ArrayList<String[]>();
		mapValues = new HashMap<String, ArrayList<ArrayList<Object>>>();
		rows.add(addValues("Gene/protein set", "Gene/protein set", setValues));
		for (Map.Entry<String[], Double[]> geneset : genesets.entrySet())
			rows.add(addValues(geneset.getKey()[1], geneset.getKey()[0], geneset.getValue()));
		Collections.sort(rows.subList(1, rows.size()), new Comparator<String[]>() {
			public int compare(String[] first, String[] second) {
				return Double.compare(Double.parseDouble(second[8]), Double.parseDouble(first[8]));
			}
		});

		// The values follow the gene set and its category, in the order the server gives them.
		String[] headers = { "Gene set", "Database", "Degree", "Clustering Coefficient", "Shortest Path Length",
				"Node Betweenness", "Eigenvector Centrality", "Number of Genes", "Score" };
		JTable comparisonTable = getTable(rows.toArray(new String[0][]), headers, headers, false, JTable.AUTO_RESIZE_OFF);
		panel.updateTable(comparisonTable, panel.comparativeAnalysisPanel);

		// The boxes show the axes plotted, which are the defaults when Score or Number of Genes
		// was chosen.
		panel.xBox.setSelectedItem(x);
		panel.yBox.setSelectedItem(y);
		panel.comparedValues = mapValues;
		panel.updatePlot();
	}

	/**
	 * Adds a point of the category to mapValues and returns its table row.
	 */
	private static String[] addValues(String category, String name, Double[] values) {
		ArrayList<Object> point = new ArrayList<Object>();
		point.add(name);
		point.addAll(Arrays.asList(values));
		if (!mapValues.containsKey(category))
			mapValues.put(category, new ArrayList<ArrayList<Object>>());
		mapValues.get(category).add(point);

		String[] row = new String[values.length + 2];
		row[0] = name;
		row[1] = category;
		for (int i = 0; i < values.length; i++)
			row[i + 2] = String.valueOf(values[i]);
		return row;
	}
}

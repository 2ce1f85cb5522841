/*
 * Drives the topological analysis end to end through Gui: the menu opens the form, the id type is
 * set to HGNC SYMBOL, twelve names are pasted and the analysis started, then the Statistics,
 * Mapping and Comparison sub-tabs of the new results tab are read. The analysis run once before
 * all tests gives a tab shared by most tests, so ticked databases carry over between them; tick
 * sets a state rather than toggling, so each test starts from the boxes it needs. Tests needing an
 * untouched tab start their own analysis. JEPETTOTopoGSAMethods.mapValues is static and holds only
 * the latest comparison, which the assertions rely on.
 */
package org.cytoscape.sample.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The topological analysis and its comparison with reference databases, from the form to the
 * stand-in server and back, with the app loaded by the desktop stand-in.
 */
public class TopologyJobsTest {

	/**
	 * Eleven gene symbols and one unknown name, giving the "11 out of 12 genes mapped" the mapping
	 * test expects.
	 */
	private static final String GENES = "CDK1\nCDK2\nCDK4\nCDK6\nCCNA2\nCCNB1\nCCND1\nCCNE1\nCDKN1B\nRB1\nE2F1\nNOTAGENE\n";
	private static String tab;

	@BeforeClass
	public static void runAnalysis() throws Exception {
		tab = startTopology();
	}

	/** Fills the topology form, starts the analysis and returns the title of the tab it adds. */
	private static String startTopology() throws Exception {
		Gui.menu("Topological analysis");
		// pC is the container holding the form fields and the start button.
		Container form = Gui.find(Gui.desktop().getContentPane(), JEPETTOServerPanel.class, p -> true).pC;
		Gui.onEdt(() -> {
			// The id-type box is recognised by its first item, since the form may hold other combo
			// boxes.
			Gui.find(form, JComboBox.class, b -> "ENSEMBL ID".equals(b.getItemAt(0))).setSelectedItem("HGNC SYMBOL");
			Gui.find(form, JTextArea.class, a -> true).setText(GENES);
		});
		Gui.click(form, "Start analysis");
		// The title is built after the click returns, so it uses the analysis number as it stands
		// once this analysis has started; number 3 gives "3. Topology".
		return CyActivator.overallAnalysisNumber + ". Topology";
	}

	private static Container sideTab(String side) {
		return sideTab(tab, side);
	}

	private static Container sideTab(String title, String side) {
		JTabbedPane results = JEPETTOResultsPanel.resultsTabbedPanel;
		// The first JTabbedPane inside a results tab holds its Statistics, Mapping and Comparison
		// sub-tabs.
		JTabbedPane tabs = Gui.find((Container) results.getComponentAt(results.indexOfTab(title)), JTabbedPane.class, t -> true);
		return (Container) tabs.getComponentAt(tabs.indexOfTab(side));
	}

	private static String chartTitle() {
		return Gui.find(sideTab("Comparison"), ChartPanel.class, c -> true).getChart().getTitle().getText();
	}

	private static void tick(String database, boolean ticked) throws Exception {
		JCheckBox box = Gui.find(sideTab("Comparison"), JCheckBox.class, b -> b.getText().equals(database));
		// Clicking only on a mismatch keeps the box's listeners from undoing a state already set
		// by an earlier test.
		if (box.isSelected() != ticked)
			Gui.onEdt(() -> box.doClick());
	}

	@Test
	public void analysisAddsATopologyTabWithStatisticsAndMapping() throws Exception {
		JTable statistics = Gui.find(sideTab("Statistics"), JTable.class, t -> true);
		assertEquals("Shortest Path Length", statistics.getColumnName(1));
		assertEquals("Data set", statistics.getValueAt(0, 0));
		assertEquals("Entire network", statistics.getValueAt(2, 0));
		// Rows 0 to 2 and columns 1 to 5 must each read "mean (deviation)", as in "1.5 (0.5)".
		for (int row = 0; row < 3; row++)
			for (int col = 1; col < 6; col++)
				assertTrue((String) statistics.getValueAt(row, col), ((String) statistics.getValueAt(row, col)).matches("[0-9.]+ \\([0-9.]+\\)"));
		// The point sits one pixel inside the cell so the tooltip lookup lands on row 1, column 0
		// and yields the full label from the page.
		Rectangle cell = statistics.getCellRect(1, 0, true);
		assertEquals("100 random simulations (mean)", statistics.getToolTipText(
				new MouseEvent(statistics, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 1, cell.y + 1, 0, false)));
		assertTrue(Gui.find(sideTab("Mapping"), JLabel.class,
				l -> String.valueOf(l.getText()).contains("11 out of 12 genes mapped")) != null);
	}

	@Test
	public void comparisonFillsTheTableAndPlotsTheTickedDatabases() throws Exception {
		// Only KEGG is left ticked, so the comparison covers a single database.
		for (String database : new String[] { "BIOCARTA", "GO BP", "INTERPRO", "GO MF", "GO CC" })
			tick(database, false);
		tick("KEGG", true);
		Gui.click(sideTab("Statistics"), "Generate comparative analysis");
		// The comparison table is told apart from the statistics table by its nine columns.
		JTable comparison = Gui.find(sideTab("Statistics"), JTable.class, t -> t.getColumnCount() == 9);
		assertEquals("Gene/protein set", comparison.getValueAt(0, 0));
		assertEquals("KEGG", comparison.getValueAt(1, 1));
		// Rows after the gene set row are ordered with column 8 not increasing.
		assertTrue(Double.parseDouble((String) comparison.getValueAt(1, 8)) >= Double.parseDouble((String) comparison.getValueAt(2, 8)));
		assertEquals(Set.of("Gene/protein set", "KEGG"), JEPETTOTopoGSAMethods.mapValues.keySet());
		// KEGG's list in mapValues holds one entry per table row other than the gene set row.
		assertEquals(comparison.getRowCount() - 1, JEPETTOTopoGSAMethods.mapValues.get("KEGG").size());
		assertEquals("Comparative analysis: Degree against Shortest Path Length", chartTitle());

		// Other axes redraw the plot from the same values.
		List<JComboBox<?>> axes = new ArrayList<JComboBox<?>>();
		// The test always returns false, so find walks every component and collects all combo
		// boxes in order, returning null.
		Gui.find(sideTab("Comparison"), JComboBox.class, b -> !axes.add(b));
		Gui.onEdt(() -> {
			axes.get(0).setSelectedItem("Clustering Coefficient");
			axes.get(1).setSelectedItem("Number of Genes");
		});
		Gui.click(sideTab("Comparison"), "Generate plot");
		// The title names the second box's item against the first box's.
		assertEquals("Comparative analysis: Number of Genes against Clustering Coefficient", chartTitle());

		// A comparison asked with Score or Number of Genes on an axis takes the default axes.
		tick("GO BP", true);
		Gui.click(sideTab("Comparison"), "Generate plot");
		assertEquals("Comparative analysis: Node Betweenness against Shortest Path Length", chartTitle());
		assertEquals("Shortest Path Length", axes.get(0).getSelectedItem());
		assertEquals("Node Betweenness", axes.get(1).getSelectedItem());
		// Both ticked databases are now in mapValues next to the gene set.
		assertEquals(Set.of("Gene/protein set", "KEGG", "GO BP"), JEPETTOTopoGSAMethods.mapValues.keySet());
	}

	@Test
	public void generatePlotComparesUnlessItsTabHasComparedThatSelection() throws Exception {
		// A first "Generate plot" compares.
		String keggTab = startTopology();
		Gui.click(sideTab(keggTab, "Comparison"), "Generate plot");
		// The new tab had no comparison, so its first Generate plot runs one and the nine-column
		// table appears.
		assertTrue(Gui.find(sideTab(keggTab, "Statistics"), JTable.class, t -> t.getColumnCount() == 9) != null);

		// After a comparison from the Statistics tab, a plot of another selection compares again.
		String ownTab = startTopology();
		Container comparison = sideTab(ownTab, "Comparison");
		// Clicking KEGG and BIOCARTA swaps one for the other; running it again swaps them back.
		Runnable swapKeggForBiocarta = () -> {
			for (String database : new String[] { "KEGG", "BIOCARTA" })
				Gui.find(comparison, JCheckBox.class, b -> b.getText().equals(database)).doClick();
		};
		Gui.onEdt(swapKeggForBiocarta);
		Gui.click(sideTab(ownTab, "Statistics"), "Generate comparative analysis");
		// mapValues now holds the BIOCARTA comparison of ownTab, not keggTab's.
		assertEquals(Set.of("Gene/protein set", "BIOCARTA"), JEPETTOTopoGSAMethods.mapValues.keySet());

		// A tab's plot is redrawn from its own comparison.
		Gui.click(sideTab(keggTab, "Comparison"), "Generate plot");
		XYDataset plotted = Gui.find(sideTab(keggTab, "Comparison"), ChartPanel.class, c -> true).getChart().getXYPlot().getDataset();
		// The plot of keggTab shows KEGG even though mapValues holds BIOCARTA.
		assertEquals(Set.of("Gene/protein set", "KEGG"), Set.of(plotted.getSeriesKey(0), plotted.getSeriesKey(1)));

		Gui.onEdt(swapKeggForBiocarta);
		Gui.click(comparison, "Generate plot");
		// Back on KEGG, ownTab has not compared that selection, so its plot compares again and
		// mapValues returns to KEGG.
		assertEquals(Set.of("Gene/protein set", "KEGG"), JEPETTOTopoGSAMethods.mapValues.keySet());
	}

	@Test
	public void atMostTwoDatabasesCanBeTicked() throws Exception {
		tick("KEGG", true);
		tick("GO BP", true);
		tick("GO CC", true);
		JCheckBox goCc = Gui.find(sideTab("Comparison"), JCheckBox.class, b -> b.getText().equals("GO CC"));
		// A third tick is refused while two are set, leaving GO CC unselected.
		assertFalse(goCc.isSelected());
		tick("GO BP", false);
		tick("GO CC", true);
		assertTrue(goCc.isSelected());
	}

	@Test
	public void saveWritesTheStatisticsAndXClosesTheTab() throws Exception {
		// A tab of its own, so closing it leaves the shared tab for other tests.
		String ownTab = startTopology();
		List<String> lines = Gui.save(sideTab(ownTab, "Statistics"));
		// The header starts with a tab for the label column.
		assertEquals("\tShortest Path Length\tNode Betweenness\tDegree\tClustering Coefficient\tEigenvector Centrality", lines.get(0));
		assertTrue(lines.get(3), lines.get(3).startsWith("Entire network\t"));

		Gui.closeTab(ownTab);
		assertEquals(-1, JEPETTOResultsPanel.resultsTabbedPanel.indexOfTab(ownTab));
		assertTrue(JEPETTOResultsPanel.resultsTabbedPanel.indexOfTab(tab) >= 0);
	}
}

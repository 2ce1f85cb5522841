/*
 * Runs enrichment analyses from the form and checks the tabs, tables and networks they add, using
 * one analysis started once for the whole class and further analyses started by tests that need
 * their own settings. The helpers fill the shown form on the event thread, click Start analysis,
 * and find the new results tab by the title built from CyActivator.overallAnalysisNumber, then a
 * side tab inside it, then a table or the network view a click adds. Tests therefore depend on
 * shared statics: the analysis counter, the results tabbed pane and the expansion thresholds,
 * which a test that changes one sets back.
 */
package org.cytoscape.sample.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.desktop.CytoscapeDesktop;

/**
 * The enrichment analysis, its networks and path expansion, from the form to the stand-in server
 * and back, with the app loaded by the desktop stand-in.
 */
public class EnrichmentJobsTest {

	/** Eleven cell-cycle genes, two of DNA repair, one unknown symbol. */
	private static final String GENES = "CDK1\nCDK2\nCDK4\nCDK6\nCCNA2\nCCNB1\nCCND1\nCCNE1\nCDKN1B\nRB1\nE2F1\nBRCA1\nRAD51\nNOTAGENE\n";
	/**
	 * Title of the results tab of the class-wide analysis, reused by tests that only read it.
	 */
	private static String firstTab;

	@BeforeClass
	public static void runAnalysis() throws Exception {
		Gui.menu("Enrichment analysis");
		// HGNC symbols without tissue specificity, against the default KEGG database.
		firstTab = startEnrichment("HGNC SYMBOL", false, GENES);
	}

	/** Fills the shown enrichment form, starts the analysis and returns the title of the tab it adds. */
	private static String startEnrichment(String idFormat, boolean tissues, String genes) throws Exception {
		fillForm(idFormat, tissues, genes);
		Gui.click(form(), "Start analysis");
		// The counter is read after the click, so with two analyses done before this one, and this
		// one counted, the title is "3. Enrichment".
		return CyActivator.overallAnalysisNumber + ". Enrichment";
	}

	private static void fillForm(String idFormat, boolean tissues, String genes) throws Exception {
		fillForm(idFormat, tissues, genes, "KEGG");
	}

	private static void fillForm(String idFormat, boolean tissues, String genes, String database) throws Exception {
		Container form = form();
		Gui.onEdt(() -> {
			// The identifier box is told apart from the network box by its first item, ENSEMBL ID;
			// the first check box found is the tissue option.
			Gui.find(form, JComboBox.class, b -> "ENSEMBL ID".equals(b.getItemAt(0))).setSelectedItem(idFormat);
			Gui.find(form, JCheckBox.class, b -> true).setSelected(tissues);
			Gui.find(form, JTextArea.class, a -> true).setText(genes);
			Gui.find(form, JEPETTOComboBox.class, b -> true).setSelectedItem(database);
		});
	}

	private static Container form() throws Exception {
		// The form lives in the server panel's pC container, looked up afresh since a menu action
		// rebuilds it.
		return Gui.find(Gui.desktop().getContentPane(), JEPETTOServerPanel.class, p -> true).pC;
	}

	/** The side tabs of a results tab. */
	private static JTabbedPane sideTabs(String title) {
		int index = JEPETTOResultsPanel.resultsTabbedPanel.indexOfTab(title);
		// The first tabbed pane inside a results tab is the one holding its side tabs.
		return Gui.find((Container) JEPETTOResultsPanel.resultsTabbedPanel.getComponentAt(index), JTabbedPane.class, t -> true);
	}

	private static List<String> titles(JTabbedPane tabs) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++)
			titles.add(tabs.getTitleAt(i));
		return titles;
	}

	private static Container sideTab(String title, String side) {
		JTabbedPane tabs = sideTabs(title);
		return (Container) tabs.getComponentAt(tabs.indexOfTab(side));
	}

	private static int row(JTable table, String name) {
		for (int row = 0; row < table.getRowCount(); row++)
			if (table.getValueAt(row, 0).equals(name))
				return row;
		// Failing with the missing name shows which gene set was not ranked.
		throw new AssertionError(name + " not in the ranking");
	}

	/** Analyses the genes against the database and returns the ranking table of the tab it adds. */
	private static JTable rankingOf(String database) throws Exception {
		Gui.menu("Enrichment analysis");
		fillForm("HGNC SYMBOL", false, GENES, database);
		Gui.click(form(), "Start analysis");
		// The tab is found from the counter, which the analysis just started has set.
		return Gui.find(sideTab(CyActivator.overallAnalysisNumber + ". Enrichment", "Ranking"), JTable.class, t -> true);
	}

	/** Double-clicks a ranking row and returns the network view the app then adds. */
	private static String doubleClick(JTable table, int row) throws Exception {
		// Views are counted first so lastNetwork can require exactly one new view.
		int views = Gui.desktop().getNetworkViews().size();
		Gui.onEdt(() -> {
			table.setRowSelectionInterval(row, row);
			Rectangle cell = table.getCellRect(row, 0, true);
			// A MOUSE_CLICKED event with a click count of 2 is sent two pixels inside the first
			// cell of the selected row, which is what a double-click handler on the table sees.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1));
		});
		return lastNetwork(views);
	}

	private static String lastNetwork(int viewsBefore) throws Exception {
		List<org.cytoscape.view.model.CyNetworkView> views = Gui.desktop().getNetworkViews();
		// Exactly one view more than before, so the last view is the one the action added.
		assertEquals(viewsBefore + 1, views.size());
		return CytoscapeDesktop.describe(views.get(views.size() - 1));
	}

	@Test
	public void analysisAddsANumberedTabAndTissuesAddTheirSideTab() throws Exception {
		assertEquals(List.of("Ranking", "Mapping", "Regression", "Expansion"), titles(sideTabs(firstTab)));
		JTable ranking = Gui.find(sideTab(firstTab, "Ranking"), JTable.class, t -> true);
		// The eleven cell-cycle genes put Cell cycle first in the ranking.
		assertEquals("Cell cycle (11)", ranking.getValueAt(0, 0));
		assertTrue((String) ranking.getValueAt(0, 1), ((String) ranking.getValueAt(0, 1)).startsWith("<html><b>"));
		// Column 1 is wrapped in bold HTML for the top row but plain for the last, so highlighting
		// depends on the row.
		assertFalse(((String) ranking.getValueAt(ranking.getRowCount() - 1, 1)).startsWith("<html>"));
		assertTrue(Gui.find(sideTab(firstTab, "Mapping"), JLabel.class,
				l -> String.valueOf(l.getText()).contains("13 out of 14 genes mapped")) != null);
		assertTrue(Gui.find(sideTab(firstTab, "Regression"), JLabel.class,
				l -> String.valueOf(l.getText()).matches(".*XD-score significance threshold: <b>0\\.\\d+</b>.*")) != null);

		int before = CyActivator.overallAnalysisNumber;
		Gui.menu("Enrichment analysis");
		String second = startEnrichment("HGNC SYMBOL", true, GENES);
		JTabbedPane results = JEPETTOResultsPanel.resultsTabbedPanel;
		// The new tab is numbered one above the counter read before it and is added last.
		assertEquals((before + 1) + ". Enrichment", results.getTitleAt(results.getTabCount() - 1));
		assertEquals(List.of("Ranking", "Mapping", "Regression", "Expansion", "Tissue"), titles(sideTabs(second)));
		JTable tissues = Gui.find(sideTab(second, "Tissue"), JTable.class, t -> true);
		assertEquals(61, tissues.getColumnCount());
		assertEquals("liver", tissues.getColumnName(27));
		// The tissue table has 61 columns, column 27 being liver, and 8 rows for these genes.
		assertEquals(8, tissues.getRowCount());

		// A later tissue analysis leaves the earlier one its own table.
		Gui.menu("Enrichment analysis");
		startEnrichment("HGNC SYMBOL", true, GENES);
		// The earlier tab still shows 8 rows after the later tissue run, so each analysis keeps
		// its own table.
		assertEquals(8, Gui.find(sideTab(second, "Tissue"), JTable.class, t -> true).getRowCount());
	}

	@Test
	public void anUploadedNetworkIsTheOneAnalysed() throws Exception {
		StringBuilder edges = new StringBuilder();
		for (int gene = 1; gene <= 49; gene++)
			edges.append(String.format("ENSG9%010d\tENSG9%010d%nENSG9%010d\tENSG9%010d%n", gene, gene + 1, gene, gene + 3));
		File network = File.createTempFile("uploaded", ".txt");
		Files.write(network.toPath(), edges.toString().getBytes("UTF-8"));
		Gui.menu("Enrichment analysis");
		JComboBox<?> networkBox = Gui.find(form(), JComboBox.class, b -> "Default (STRING)".equals(b.getItemAt(0)));
		// Only the file chooser is expected, since this file has the accepted format.
		Gui.withDialogs(() -> networkBox.setSelectedItem("Upload your own network"), Gui.choose(network));

		// Gene 100 is in the shipped network but not in the uploaded one.
		String tab = startEnrichment("ENSEMBL ID", false,
				"ENSG90000000001\nENSG90000000002\nENSG90000000003\nENSG90000000004\nENSG90000000005\nENSG90000000006\n"
						+ "ENSG90000000007\nENSG90000000008\nENSG90000000009\nENSG90000000010\nENSG90000000100\n");
		JTable mapping = Gui.find(sideTab(tab, "Mapping"), JTable.class, t -> true);
		// The eleventh input, gene 100, is row 10 of the mapping table and is marked absent, while
		// gene 1 is present.
		assertEquals("ENSG90000000100", mapping.getValueAt(10, 0));
		assertEquals("no", mapping.getValueAt(10, 2));
		assertEquals("yes", mapping.getValueAt(0, 2));
	}

	@Test
	public void tooFewMappedGenesGiveNoRegressionAndNoRanking() throws Exception {
		Gui.menu("Enrichment analysis");
		fillForm("HGNC SYMBOL", false, "RPL11\nNOTAGENE1\nNOTAGENE2\n");
		JButton start = Gui.find(form(), JButton.class, b -> "Start analysis".equals(b.getText()));
		// One known symbol and two unknown ones give too few mapped genes, so the analysis ends
		// with a gene set error dialog.
		List<String> dialogs = Gui.withDialogs(() -> start.doClick(), Gui::ok);
		assertTrue(dialogs.toString(), dialogs.get(0).startsWith("Gene set error: Unfortunately the analysis did not work."));
		// The results tab is still added but gets no side tabs.
		assertEquals(0, sideTabs(CyActivator.overallAnalysisNumber + ". Enrichment").getTabCount());
	}

	@Test
	public void aRankingRowWithoutExpansionAddsItsNetwork() throws Exception {
		JTable ranking = Gui.find(sideTab(firstTab, "Ranking"), JTable.class, t -> true);
		// Homologous recombination has only two overlap genes, so its row opens a network without
		// expansion.
		String network = doubleClick(ranking, row(ranking, "Homologous recombination (2)"));
		assertTrue(network, network.startsWith("Network \"Homologous recombination (2)\""));
		assertTrue(network, network.contains("node CDK1  Label=geneset  fill=#c0c0c0"));
		assertTrue(network, network.contains("node BRCA1  Label=overlap  fill=#404040"));
		assertTrue(network, network.contains("node RAD50  Label=pathway/process  fill=#336600"));
		// Without expansion no node is labelled added.
		assertFalse(network, network.contains("Label=added"));
	}

	@Test
	public void aRankingRowOfADatabaseWithoutGenesetIdsAddsItsNetwork() throws Exception {
		JTable ranking = rankingOf("Wiki Pathways");
		String name = (String) ranking.getValueAt(0, 0);
		// A Wiki Pathways analysis gets no Expansion side tab, yet its ranking rows still open
		// networks.
		assertEquals(List.of("Ranking", "Mapping", "Regression"), titles(sideTabs(CyActivator.overallAnalysisNumber + ". Enrichment")));
		String network = doubleClick(ranking, 0);
		assertTrue(network, network.startsWith("Network \"" + name + "\""));
		assertTrue(network, network.contains("node CDK1  Label=overlap  fill=#404040"));
	}

	@Test
	public void aRankingRowWithoutAnIdLeavesTheLaterRowsTheirIds() throws Exception {
		JTable ranking = rankingOf("GO Biological Process");
		// The ranking keeps its order after a row without an id, so the later rows still sort by
		// their own values.
		assertTrue(row(ranking, "regulation of cell cycle (9)") < row(ranking, "DNA repair (2)"));
	}

	@Test
	public void anExpandableRankingRowAddsTheExpandedNetwork() throws Exception {
		JTable ranking = Gui.find(sideTab(firstTab, "Ranking"), JTable.class, t -> true);
		String network = doubleClick(ranking, row(ranking, "Cell cycle (11)"));
		assertTrue(network, network.startsWith("Network \"Cell cycle (11)\""));
		assertTrue(network, network.contains("node CHEK1  Label=pathway/process"));
		assertTrue(network, network.contains("node PLK1  Label=added  fill=#ff1900"));
		Set<String> edges = new HashSet<String>();
		for (String line : network.split("\n"))
			if (line.startsWith("  edge ")) {
				String[] ends = line.trim().split("\\s+");
				// An edge line reads "edge A -> B", so fields 1 and 3 are its ends; adding both
				// directions fails if any edge appears twice, in either direction.
				assertTrue(line, edges.add(ends[1] + " " + ends[3]) && edges.add(ends[3] + " " + ends[1]));
			}
		// The expansion links the original CDK2 to the added CDC20.
		assertTrue(network, edges.contains("CDK2 CDC20"));
	}

	@Test
	public void aNodeWithoutACategoryTakesTheColourOfOtherCategories() throws Exception {
		HashMap<String, String> category = new HashMap<String, String>();
		category.put("TP53", "overlap");
		ArrayList<String[]> edges = new ArrayList<String[]>(List.<String[]>of(new String[] { "TP53", "MDM2" }));
		int views = Gui.desktop().getNetworkViews().size();
		// The network is built directly on the event thread with MDM2 left out of the category
		// map.
		Gui.onEdt(() -> new JEPETTOGenerateCytoscapeNetwork("TP53 and MDM2", edges, category, new HashMap<String, String>()));
		String network = lastNetwork(views);
		// A node with no category is labelled null and filled like added nodes.
		assertTrue(network, network.contains("node MDM2  Label=null  fill=#ff1900"));
		assertTrue(network, network.contains("edge TP53 -> MDM2  colour=#404040"));
	}

	@Test
	public void computeExtensionsFollowsTheOptionsThresholds() throws Exception {
		Container expansion = sideTab(firstTab, "Expansion");
		// The expansion box is set to the pathway whose extensions are computed.
		Gui.onEdt(() -> Gui.find(expansion, JComboBox.class, b -> true).setSelectedItem("Cell cycle"));
		int views = Gui.desktop().getNetworkViews().size();
		Gui.click(expansion, "Compute extensions");
		String network = lastNetwork(views);
		assertTrue(network, network.startsWith("Network \"(hsa04110)\""));
		assertTrue(network, network.contains("node CDK1  Label=original  fill=#c0c0c0"));
		assertTrue(network, network.contains("node CDC20  Label=added  fill=#ff1900"));

		Gui.menu("Options");
		java.awt.Frame options = Gui.frame("Advanced options (JEPETTO)");
		List<JSlider> sliders = new ArrayList<JSlider>();
		Gui.find(options, JSlider.class, s -> !sliders.add(s));
		// Raising the coverage slider to 7 sets a threshold of 0.7 once Apply is clicked.
		Gui.onEdt(() -> sliders.get(1).setValue(7));
		Gui.click(options, "Apply");
		Gui.onEdt(() -> options.dispose());
		Gui.click(expansion, "Compute extensions");
		// The first computation already added one view, so one more is expected after views + 1.
		network = lastNetwork(views + 1);
		// At coverage 0.7 no candidate qualifies, so no node is added.
		assertFalse(network, network.contains("Label=added"));
		// The coverage threshold is static, so its default is restored for the tests that follow.
		CyActivator.coverageValue = 0.3;
	}

	@Test
	public void saveWritesTheTableShownAndXClosesTheTab() throws Exception {
		Gui.menu("Enrichment analysis");
		String tab = startEnrichment("HGNC SYMBOL", false, GENES);
		List<String> lines = Gui.save(sideTab(tab, "Ranking"));
		// The saved file starts with the column headers, tab-separated.
		assertEquals("Annot. (overlap)\tXD-score\tq-value\tLength", lines.get(0));
		// Row 1 holds Cell cycle with its score, q-value and a length of 14.
		assertTrue(lines.get(1), lines.get(1).matches("Cell cycle \\(11\\)\t0\\.\\d+\t[0-9.eE-]+\t14"));

		Gui.closeTab(tab);
		// indexOfTab returns -1 once the tab is gone.
		assertEquals(-1, JEPETTOResultsPanel.resultsTabbedPanel.indexOfTab(tab));
	}
}

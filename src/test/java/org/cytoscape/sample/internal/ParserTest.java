/*
 * Checks how the app reads and parses server replies by feeding each reader a small hand-written
 * page and comparing the arrays or maps it returns with expected values. Every test except the
 * first builds a JEPETTOParser on a string and calls one read method. The first test starts a
 * local HTTP server that answers every request with a 404 page and counts the requests, so the
 * number of re-reads made by JEPETTOCommunication.readFile can be checked.
 */
package org.cytoscape.sample.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The reading and parsing of the server replies, on small pages written as the app receives them
 * (HTML pages joined into one line, table files line by line).
 */
public class ParserTest {

	/**
	 * The timeout makes a retry loop that never stops fail the test instead of hanging the build.
	 */
	@Test(timeout = 15000)
	public void aFileThatStaysAnErrorPageIsReadAgainAtMostTenTimes() throws Exception {
		AtomicInteger reads = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] page = "<html><head><title>Error 404</title></head><body>Not found</body></html>".getBytes("UTF-8");
			// Counted before the reply is sent, so every request reaches the total even if writing
			// the body fails.
			reads.incrementAndGet();
			exchange.sendResponseHeaders(404, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		try {
			// readFile gets the base URL and the file name separately; the server answers the same
			// page whatever path is asked.
			String page = new JEPETTOCommunication().readFile("http://127.0.0.1:" + server.getAddress().getPort() + "/", "missing.php");
			// After the re-reads run out, the error page itself comes back rather than null; the
			// page is the assertion message so a failure shows what was read.
			assertTrue(page, page.startsWith("<html><head><title>Error 404"));
			// 11 is one first read plus ten re-reads.
			assertEquals(11, reads.get());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void correlationValuesAreReadOrNullWhenNotAvailable() {
		String page = "<html><p><b>Absolute Pearson correlation (XD-scores vs. q-values): </b> <b>0.81</b><br>"
				+ "<b>XD-score significance threshold: </b> <b>0.45</b></p></html>";
		// The number in bold after each label is taken: 0.81 for the correlation, then 0.45 for
		// the threshold.
		assertArrayEquals(new Double[] { 0.81, 0.45 }, new JEPETTOParser(page).readCorrelationValues());
		// When both values read NA, the result is null rather than an array holding nulls.
		assertNull(new JEPETTOParser(page.replace("0.81", "NA").replace("0.45", "NA")).readCorrelationValues());
		assertNull(new JEPETTOParser("<html>no result</html>").readCorrelationValues());
	}

	@Test
	public void maptableRowsAreReadAfterTheHeader() {
		// The row of th header cells gives no data; each later tr becomes one String array of its
		// td texts, in page order.
		String page = "<html><table border=\"1\"><tr><th>Initial</th><th>Converted</th><th>Presence</th></tr>"
				+ "<tr><td>TP53</td><td>ENSG00000141510</td><td>yes</td></tr><tr><td>XYZ</td><td>-</td><td>no</td></tr></table></html>";
		assertArrayEquals(new String[][] { { "TP53", "ENSG00000141510", "yes" }, { "XYZ", "-", "no" } },
				new JEPETTOParser(page).readDataFromMaptable());
	}

	@Test
	public void rankingDropsTheFourthFieldAndAppendsTheOverlapToTheName() {
		// The header line is skipped, quotes around the name are stripped, the fourth field
		// (p-value) is dropped and the last field is appended to the name, so "hsa04110:Cell
		// cycle" with overlap 5 becomes "hsa04110:Cell cycle (5)" beside 1.52, 0.001 and 12.
		String file = "Annotation\tXD-score\tq-value\tp-value\tSize\tOverlap\n"
				+ "\"hsa04110:Cell cycle\"\t1.52\t0.001\t0.0001\t12\t5\nhsa04210:Apoptosis\t-0.2\t1\t0.9\t9\t0\n";
		assertArrayEquals(new String[][] { { "hsa04110:Cell cycle (5)", "1.52", "0.001", "12" },
				{ "hsa04210:Apoptosis (0)", "-0.2", "1", "9" } }, new JEPETTOParser(file).readDataFromRanking());
	}

	@Test
	public void tissueMatrixRowsKeepTheirLabelBesideTheHeaderShift() {
		String[][] matrix = new JEPETTOParser("liver\theart\nCell cycle\t0.5\t-1.0\n").readDataFromTissueSpecificity();
		assertEquals(1, matrix.length);
		// Each row has 61 slots whatever the header holds; with two tissues only slots 1 and 2 get
		// values and the rest stay null.
		assertEquals(61, matrix[0].length);
		assertArrayEquals(new String[] { "Cell cycle", "0.5", "-1.0", null }, java.util.Arrays.copyOf(matrix[0], 4));
	}

	@Test
	public void graphFilesGiveNamesIdsEdgesAndCategories() {
		// The second row has a space after the span, so text after the id does not change the
		// name-to-id map.
		String vis = "<html><table class=\"outer\"><tr><th>Identifier / gene names</th></tr><tr><td><table class=\"inner\">"
				+ "<tr><td><span class=\"id\">ENSG1</span></td><td class=\"name\">TP53</td></tr>"
				+ "<tr><td><span class=\"id\">ENSG2</span> </td><td class=\"name\">MDM2</td></tr></table></td></tr></table></html>";
		Map<String, String> ids = new HashMap<String, String>();
		ids.put("TP53", "ENSG1");
		ids.put("MDM2", "ENSG2");
		assertEquals(ids, new JEPETTOParser(vis).readDataFromVisualGraph());

		// One array per line split on tabs; a line with a single name gives a one-element array.
		assertArrayEquals(new String[][] { { "TP53", "MDM2" }, { "BRCA1" } },
				new JEPETTOParser("TP53\tMDM2\nBRCA1\n").readDataFromLst().toArray(new String[0][]));

		Map<String, String> categories = new HashMap<String, String>();
		categories.put("TP53", "overlap");
		categories.put("MDM2", "pathway/process");
		// The first line is a header and is skipped; each later line splits on " = " into name and
		// category.
		assertEquals(categories, new JEPETTOParser("Label\nTP53 = overlap\nMDM2 = pathway/process\n").readDataFromNda());
	}

	@Test
	public void statisticsKeepMeanAndDeviationOfEachRow() {
		String page = "<html><table border=\"1\"><tr><th></th><th>SPL</th><th>NB</th></tr>"
				+ "<tr><th>Uploaded gene/protein set</th><th>1.5 (&plusmn;0.5)</th><th>0.02 (&plusmn;0.01)</th></tr>"
				+ "<tr><th>100 random simulations (mean)</th><th>2.5 (&plusmn;0.3)</th><th>0.01 (&plusmn;0.004)</th></tr>"
				+ "<tr><th>Static mean over entire network</th><th>2.9</th><th>0.01 (&plusmn;0.02)</th></tr></table></html>";
		// Row labels are renamed (Uploaded gene/protein set to Data set, Static mean over entire
		// network to Entire network) and "&plusmn;" is removed, so "1.5 (&plusmn;0.5)" reads "1.5
		// (0.5)" and a value with no deviation stays "2.9"; each row has six slots.
		String[][] stat = new JEPETTOParser(page).readDataFromStat();
		assertArrayEquals(new String[] { "Data set", "1.5 (0.5)", "0.02 (0.01)", null, null, null }, stat[0]);
		assertArrayEquals(new String[] { "Entire network", "2.9", "0.01 (0.02)", null, null, null }, stat[2]);
		// A page with no table still gives the three labelled rows, with null values.
		assertArrayEquals(new String[] { "Rand sim", null, null, null, null, null },
				new JEPETTOParser("<html></html>").readDataFromStat()[1]);
	}

	@Test
	public void comparisonGivesTheSetValuesAndTheLabelledGeneSets() {
		String page = "<html><table class=\"set\"><tr><th>Set</th></tr><tr><td>Gene/protein set</td><td class=\"v\">4.0</td>"
				+ "<td class=\"v\">0.3</td><td class=\"v\">2.1</td><td class=\"v\">0.05</td><td class=\"v\">0.4</td><td class=\"v\">10</td></tr></table>"
				+ "<script>dlabs.push(\"KEGG\");dlabs.push(\"GO BP\");</script>"
				+ "<table class='top'><thead><tr><th>Name</th></tr></thead>"
				+ "<tr><td id='clickdata2' class='n'>apoptotic process</td><td class='v'>3</td><td class='v'>0.2</td><td class='v'>2.5</td>"
				+ "<td class='v'>0.01</td><td class='v'>0.3</td><td class='v'>8</td><td class='v'>0.9</td></tr></table></html>";
		JEPETTOParser parser = new JEPETTOParser(page);
		// The six values of the set row come back with a seventh, 1.0, that is not on the page.
		assertArrayEquals(new Double[] { 4.0, 0.3, 2.1, 0.05, 0.4, 10.0, 1.0 }, parser.readDataFromRankingtop());
		// With labels pushed in the order KEGG, GO BP, the row marked clickdata2 is paired with GO
		// BP, the second label.
		Map<String[], Double[]> merged = JEPETTOParser.mergeSvgplotTop5(parser.readDataFromTop5(), parser.readLabelFromSvgplot());
		// The map is keyed by arrays, which compare by identity, so the entry is taken by
		// iteration rather than looked up.
		Map.Entry<String[], Double[]> geneset = merged.entrySet().iterator().next();
		assertEquals(1, merged.size());
		assertArrayEquals(new String[] { "apoptotic process", "GO BP" }, geneset.getKey());
		assertArrayEquals(new Double[] { 3.0, 0.2, 2.5, 0.01, 0.3, 8.0, 0.9 }, geneset.getValue());

		// A row without a clickdata id keeps its values, with no label.
		merged = JEPETTOParser.mergeSvgplotTop5(new JEPETTOParser(page.replace(" id='clickdata2'", "")).readDataFromTop5(), parser.readLabelFromSvgplot());
		assertArrayEquals(new String[] { "apoptotic process", null }, merged.keySet().iterator().next());
	}
}

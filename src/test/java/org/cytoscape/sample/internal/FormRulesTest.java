/*
 * Checks the helpers under the forms directly, without the desktop: how form values become request
 * parameters, how an uploaded network file is judged, and how section titles in JEPETTOComboBox
 * refuse selection. The network check is private, so it is reached through reflection on a panel
 * built around an empty JPanel.
 */
package org.cytoscape.sample.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Test;

/**
 * The rules the forms rest on: the request parameters built from the form, the check of an
 * uploaded network, and the section titles of the annotation box.
 */
public class FormRulesTest {

	@Test
	public void postParametersMapShownValuesAndSplitMultipleOnes() {
		String post = JEPETTOGenericServerMethods.getPostParameters(new String[] { "identifier", null, "geneset" },
				new String[] { "HGNC SYMBOL", "KEGG///GO BP", "TP53\nMDM2" },
				new String[] { "ENSEMBL ID///ensembl_gene_id+HGNC SYMBOL///hgnc_symbol",
						"KEGG///database_kegg+GO BP///database_gobp+GO CC///database_gocc", null });
		// Pairs are joined by <SEPARATOR> with name and value split by ///; a named field maps its
		// shown label through its mapping, a null name sends each ///-separated choice as its own
		// pair named from the mapped text, so database_kegg gives database///kegg, and a null
		// mapping passes the text as it is.
		assertEquals("identifier///hgnc_symbol<SEPARATOR>database///kegg<SEPARATOR>database///gobp<SEPARATOR>geneset///TP53\nMDM2", post);
		List<NameValuePair> pairs = JEPETTOGenericServerMethods.setPostParameters(post + "<SEPARATOR>tissuespec///");
		// An empty value after /// still becomes a pair with an empty value.
		assertEquals("[identifier=hgnc_symbol, database=kegg, database=gobp, geneset=TP53\nMDM2, tissuespec=]", pairs.toString());

		// Several values of the last parameter are sent as separate pairs too.
		post = JEPETTOGenericServerMethods.getPostParameters(new String[] { "identifier", null }, new String[] { "HGNC SYMBOL", "KEGG///GO BP" },
				new String[] { null, "KEGG///database_kegg+GO BP///database_gobp" });
		// With no mapping for identifier, HGNC SYMBOL is sent exactly as shown.
		assertEquals("[identifier=HGNC SYMBOL, database=kegg, database=gobp]", JEPETTOGenericServerMethods.setPostParameters(post).toString());
	}

	@Test
	public void uploadedNetworkHoldsOneOrTwoEnsemblIdsALine() throws Exception {
		Method check = JEPETTOEnrichNetPanel.class.getDeclaredMethod("checkNetworkFormat", String.class);
		check.setAccessible(true);
		JEPETTOEnrichNetPanel panel = new JEPETTOEnrichNetPanel(new javax.swing.JPanel());
		// Accepted: one or two Ensembl ids per line; rejected: three ids, a gene symbol, or a
		// blank line between entries.
		assertTrue(check(check, panel, "ENSG00000141510\tENSG00000135679\nENSG00000012048\n"));
		assertFalse(check(check, panel, "ENSG00000141510\tENSG00000135679\tENSG00000012048\n"));
		assertFalse(check(check, panel, "ENSG00000141510\tTP53\n"));
		assertFalse(check(check, panel, "ENSG00000141510\n\nENSG00000012048\n"));
	}

	private static boolean check(Method check, JEPETTOEnrichNetPanel panel, String content) throws Exception {
		File file = File.createTempFile("network", ".txt");
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		// The check takes a file path, so each case is written to its own temporary file.
		return (Boolean) check.invoke(panel, file.getPath());
	}

	@Test
	public void sectionTitlesCannotBeSelected() {
		JEPETTOComboBox box = new JEPETTOComboBox();
		box.addItem("- Pathways -", true);
		box.addItem("KEGG");
		box.addItem("- Complexes -", true);
		box.setSelectedIndex(1);
		box.setSelectedIndex(2);
		// An item added with true is a section title; selecting it leaves the previous choice,
		// KEGG, in place.
		assertEquals("KEGG", box.getSelectedItem());
		box.setSelectedItem("- Pathways -");
		// Selecting a title by value is refused in the same way.
		assertEquals("KEGG", box.getSelectedItem());
	}
}

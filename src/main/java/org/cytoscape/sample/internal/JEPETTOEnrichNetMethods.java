/*
 * Runs an EnrichNet enrichment analysis by scraping a remote web server and turns its result files
 * into Swing tables, a plot panel and Cytoscape networks. The constructor calls analysis, which
 * gets a start page (or uploads the user's network file), pulls the hidden session name from it,
 * posts the main form, and reads the returned result id into idEnrichNet. It then loads the
 * mapping table, the optional tissue matrix, the correlation values, the plot image and the
 * ranking table, and hands them to JEPETTOEnrichNetResultPanel. Double-clicking a ranking row
 * calls computeGraph with idEnrichNet and pathwaysList, both read at click time, so they must
 * already be filled by analysis and getRanking. computeGraph re-posts the result form for one
 * pathway, parses three per-pathway files with JEPETTOParser, and either fills the static fields
 * before opening JEPETTOPathExpandMethods or builds a network at once.
 */
package org.cytoscape.sample.internal;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Runs a complete EnrichNet analysis on the remote server from the constructor, then builds a
 * result panel and adds it to JEPETTOResultsPanel. The static fields hold the graph data of the last
 * expandable pathway opened by computeGraph.
 */
public class JEPETTOEnrichNetMethods extends JEPETTOGenericServerMethods {
	private static final long serialVersionUID = -6826326928872005950L;
	
	/**
	 * Result directory id taken from element 0 of the main form reply; set only when element 1 of
	 * that reply is non-null, and read by the ranking table's double-click listener to build every
	 * per-pathway file address.
	 */
	public String idEnrichNet;
	/**
	 * Maps the pathway name shown in the ranking table to its id wrapped in parentheses; filled
	 * row by row in getRanking and passed to computeGraph as enrichPathways, where its values are
	 * compared against the path-expand panel's map.
	 */
	private HashMap<String, String> pathwaysList = new HashMap<String, String>();
	/**
	 * Shared by every instance and written only on the expandable branch of computeGraph, so each
	 * such call replaces what the previous one stored.
	 */
	protected static HashMap<String, String> conversionEnsemblId = new HashMap<String, String>();
	protected static ArrayList<String[]> edges = new ArrayList<String[]>();
	protected static HashMap<String, String> category = new HashMap<String, String>();
	
	/** 
	 * ENRICHNET METHODS
	 */
	public JEPETTOEnrichNetMethods(Component comp, String molecularNetwork, String idFormat, 
			boolean isTissueSpecific, String geneset, String annotationDb) {
		// The finally block restores the default cursor even when analysis throws partway through
		// the server exchange.
		try {
			comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			// Runs synchronously on the calling thread: the constructor returns only after every
			// request, parse and result panel creation has finished.
			analysis(molecularNetwork, idFormat, isTissueSpecific, geneset, annotationDb);
			
		} finally {
			comp.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Fetches the graph files for ranking entry numPathway (1-based) of server session id. If the
	 * pathway's bracketed id equals a value in JEPETTOPathExpandPanel's pathwaysMap, the data goes to the
	 * static fields and JEPETTOPathExpandMethods is opened. Otherwise a Cytoscape network is built
	 * directly. A null enrichPathways skips the expandability check.
	 */
	protected static void computeGraph(String id, int numPathway, String name, 
			HashMap<String, String> enrichPathways, String annotationDb) {
		//Check if there is a similar pathway possible to expand (comparing ids)
		JEPETTOPathExpandPanel pathExpand = new JEPETTOPathExpandPanel(annotationDb);
		// Stays null if the form request fails; the expandable branch checks it again after the
		// finally block to decide whether to open the expansion view.
		String htmlResult = null;
		if (enrichPathways != null) {
			//Goes through all the found pathways ids (KEGG, CORUM ...) and find associated ones with Enrichnet ids to check
			//if there is a similar pathway
			boolean isItExpandable = false;
			// If name is not a key of enrichPathways, get returns null, no map value equals null,
			// and the pathway is treated as not expandable.
			System.out.println("ENRICHNET ID: " + enrichPathways.get(name));
			// Linear scan over the map's values; the first equal value is enough, so the loop
			// breaks there.
			for (Map.Entry<String, String> e : pathExpand.pathwaysMap.entrySet()) {
				if (e.getValue().equals(enrichPathways.get(name))) {
					isItExpandable = true;
					System.out.println("Found a common pathway!!!");
					break;
				}
			}
			if (isItExpandable) {
				//It is expandable pathway
				try {
					// The wait cursor is set on the shared results tabbed panel, not on a caller's
					// component, because this static method is also reached from a table click.
					JEPETTOResultsPanel.resultsTabbedPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					
					System.out.println("Sending request...");
					// The post string uses name///value pairs joined by <SEPARATOR> and is
					// converted by setPostParameters; for numPathway 3 it is
					// pathway///3<SEPARATOR>tissuevis///0. The three files below are fetched only
					// if this request returns a page.
					htmlResult = CyActivator.communication.sendForm("http://bree.cs.nott.ac.uk/enrichnet/pages/tmp/" + id 
							+ "/result.php?tmpdat=result", setPostParameters("pathway///" + numPathway + "<SEPARATOR>"
									+ "tissuevis///" + 0));
					
					// On a null reply the dialog is shown and the static fields keep the data of
					// the previous expandable pathway.
					if (htmlResult != null) {
						System.out.println("Graph file...");
						// Every file name is built from numPathway; for entry 3 the code reads
						// vis3.php, network3.lst and network3_node_attributes.nda.
						String expandResult = CyActivator.communication.readFile("http://bree.cs.nott.ac.uk/enrichnet/pages/tmp/" + id 
								+ "/", "vis" + numPathway + ".php");									
						// Results are assigned to the static fields here. The other two branches
						// keep them in locals and pass them straight to JEPETTOGenerateCytoscapeNetwork.
						conversionEnsemblId = new JEPETTOParser(expandResult).readDataFromVisualGraph();
						
						System.out.println("Edges...");
						String lstResult = CyActivator.communication.readFile("http://bree.cs.nott.ac.uk/enrichnet/pages/tmp/" + id 
								+ "/", "network" + numPathway + ".lst");
						// Edge rows come from the .lst file, one String array per edge as returned
						// by readDataFromLst.
						edges = new JEPETTOParser(lstResult).readDataFromLst();
						
						System.out.println("Labels...");
						String ndaResult = CyActivator.communication.readFile("http://bree.cs.nott.ac.uk/enrichnet/pages/tmp/" + id 
								+ "/", "network" + numPathway + "_node_attributes.nda");
						// Node labels come from the .nda attribute file and replace the shared
						// category map.
						category = new JEPETTOParser(ndaResult).readDataFromNda();

					} else {
						// The dialog is parented to the results tabbed panel so it appears over
						// the result tabs.
						JOptionPane.showMessageDialog(JEPETTOResultsPanel.resultsTabbedPanel, "Unfortunately a problem occured on the server, please try again. "
								+ "If the problem persists please start a new analysis or contact the developers "
								+ "(\"About\" section in Jepetto submenu).", 
								"Server not responding", JOptionPane.WARNING_MESSAGE);
					}
				} finally {
					// Runs before the expansion view is opened, so that view is built under the
					// default cursor.
					JEPETTOResultsPanel.resultsTabbedPanel.setCursor(Cursor.getDefaultCursor());
				}
				// The cursor is already reset at this point. JEPETTOPathExpandMethods is opened only when
				// the form request returned a page.
				if (htmlResult != null)
					new JEPETTOPathExpandMethods(JEPETTOResultsPanel.resultsTabbedPanel, annotationDb, 
							enrichPathways.get(name), true, name);	
				// Returning here keeps control from falling into the non-expandable block below,
				// which would send the same form a second time.
				return;
			} 
			// Non-expandable pathway with a known name map: the same request and three reads
			// happen, but the parsed data stays in locals and a network is built straight away. A
			// null reply here shows no dialog.
			try {
				JEPETTOResultsPanel.resultsTabbedPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				System.out.println("Sending request...");
				htmlResult = CyActivator.communication.sendForm("http://bree.cs.nott.ac.uk/enrichnet/pages/tmp/" + id 
						+ "/result.php?tmpdat=result", setPostParameters("pathway///" + numPathway + "<SEPARATOR>"
								+ "tissuevis///" + 0));
				
				if (htmlResult != null) {
					System.out.println("Graph file...");
					String expandResult = CyActivator.communication.readFile("http://bree.cs.nott.ac.uk/enrichnet/pages/tmp/" + id 
							+ "/", "vis" + numPathway + ".php");			
					// This local shadows the static field of the same name, so the shared
					// expansion data is left untouched on this path.
					HashMap<String, String> conversionEnsemblId = new JEPETTOParser(expandResult).readDataFromVisualGraph();
					
					System.out.println("Edges...");
					String lstResult = CyActivator.communication.readFile("http://bree.cs.nott.ac.uk/enrichnet/pages/tmp/" + id 
							+ "/", "network" + numPathway + ".lst");
					ArrayList<String[]> edges = new JEPETTOParser(lstResult).readDataFromLst();
					
					System.out.println("Labels...");
					String ndaResult = CyActivator.communication.readFile("http://bree.cs.nott.ac.uk/enrichnet/pages/tmp/" + id 
							+ "/", "network" + numPathway + "_node_attributes.nda");
					HashMap<String, String> category = new JEPETTOParser(ndaResult).readDataFromNda();
						
					System.out.println("New network object creation...");
					// JEPETTOGenerateCytoscapeNetwork takes the arguments in this order: name, edges,
					// labels, then the id conversion map.
					new JEPETTOGenerateCytoscapeNetwork(name, edges, category, conversionEnsemblId);
				}
			} finally {
				// Restores the cursor whether or not the network was created.
				JEPETTOResultsPanel.resultsTabbedPanel.setCursor(Cursor.getDefaultCursor());
			}
			return;
		} else {
			// Reached when enrichPathways is null, which happens when the annotation database has
			// no id/name pattern; it performs the same steps as the non-expandable block above.
			try {
				JEPETTOResultsPanel.resultsTabbedPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				System.out.println("Sending request...");
				htmlResult = CyActivator.communication.sendForm("http://bree.cs.nott.ac.uk/enrichnet/pages/tmp/" + id 
						+ "/result.php?tmpdat=result", setPostParameters("pathway///" + numPathway + "<SEPARATOR>"
								+ "tissuevis///" + 0));
				
				if (htmlResult != null) {
					System.out.println("Graph file...");
					String expandResult = CyActivator.communication.readFile("http://bree.cs.nott.ac.uk/enrichnet/pages/tmp/" + id 
							+ "/", "vis" + numPathway + ".php");									
					HashMap<String, String> conversionEnsemblId = new JEPETTOParser(expandResult).readDataFromVisualGraph();
					
					System.out.println("Edges...");
					String lstResult = CyActivator.communication.readFile("http://bree.cs.nott.ac.uk/enrichnet/pages/tmp/" + id 
							+ "/", "network" + numPathway + ".lst");
					ArrayList<String[]> edges = new JEPETTOParser(lstResult).readDataFromLst();
					
					System.out.println("Labels...");
					String ndaResult = CyActivator.communication.readFile("http://bree.cs.nott.ac.uk/enrichnet/pages/tmp/" + id 
							+ "/", "network" + numPathway + "_node_attributes.nda");
					HashMap<String, String> category = new JEPETTOParser(ndaResult).readDataFromNda();
						
					System.out.println("New network object creation...");
					// Argument order matches the call in the non-expandable block: name, edges,
					// labels, id conversion map.
					new JEPETTOGenerateCytoscapeNetwork(name, edges, category, conversionEnsemblId);
				}
			} finally {
				JEPETTOResultsPanel.resultsTabbedPanel.setCursor(Cursor.getDefaultCursor());
			}
			return;
		}
	}
	
	/**
	 * 
	 * @param molecularNetwork Uploaded molecular network, default or sparse molecular networks
	 * @param idFormat Id format from the list entered by user (HGNC symbol, Entrez ...)
	 * @param isTissueSpecific True if should be analyzed for each tissue type.											
	 * @param geneset Gene set to analyze
	 * @param annotationDb Annotation database (KEGG, GO BP ...)
	 */
	private void analysis(String molecularNetwork, String idFormat, boolean isTissueSpecific, 
			String geneset, String annotationDb) {
		// Holds the start page whose hidden form field carries the server session name.
		String htmlResult = null;
		
		// Construct data sets
		if (molecularNetwork != "Default (STRING)" & molecularNetwork != "Sparse (STRING 900)"
				& molecularNetwork != "Sparse (Bossi & Lehner)" 
				& molecularNetwork != "Integrative physical network (PSICQUIC)") {
			// network = "uploaded"
			htmlResult = CyActivator.communication.uploadFile("http://bree.cs.nott.ac.uk/enrichnet/index.php?network=uploaded", new File(molecularNetwork));
		} else {
			// For a built-in network no file is sent; the plain start page is read only to obtain
			// a fresh session name.
			htmlResult = CyActivator.communication.readFile("http://bree.cs.nott.ac.uk/enrichnet/index.php", null);
		}
		
		// The regex captures SESS followed by exactly 13 lowercase letters, digits or underscores
		// from the hidden SESSION_NAME input; getID returns that capture.
		String sessionID = getID(htmlResult, "<input\\stype=\"hidden\"\\sname=\"SESSION_NAME\"\\svalue=\"(SESS[a-z_0-9]{13})\"");
		
		//Send form
		System.out.println("Sending main request");
		// getPostParameters takes three parallel arrays: field names, field values, and, at the
		// index of pathway, cweighted and identifier, a list of label///form value pairs joined by
		// '+', with null elsewhere. A label passed in, such as GO Biological Process, sits beside
		// the form value gobp it pairs with in that list.
		String post = "";
		if (molecularNetwork != "Default (STRING)" & molecularNetwork != "Sparse (STRING 900)"
				& molecularNetwork != "Sparse (Bossi & Lehner)" 
				& molecularNetwork != "Integrative physical network (PSICQUIC)") {
			// network = "uploaded"
			if (isTissueSpecific)
				post = getPostParameters(new String[]{ "SESSION_NAME", "pathway", "example", 
						"network", "identifier", "tissuespec", "geneset" }, 
						new String[]{ sessionID, annotationDb, "0", "uploaded", idFormat, "yes", geneset }, 
						new String[]{ null, "KEGG///kegg+BioCarta///biocarta+GO Biological Process///gobp+Wiki Pathways///wiki+Reactome///reactome+NCI Pathway Interaction///nci+InterPro///interpro+GO Molecular Function///gomf+GO Cellular Component///gocc+CORUM complexes///corum", 
							null, null, 
							"ENSEMBL ID///ensembl_gene_id+HGNC SYMBOL///hgnc_symbol+ENTREZ GENE///entrezgene+UNIPROT/SWISSPROT ID///uniprot_swissprot+UNIPROT/SWISSPROT ACC///swissprot_acc+REFSEQ DNA///refseq_dna+PROTEIN ID///protein_id+Affymetrix HC G110///affy_hc_g110+Affymetrix HG Focus///affy_hg_focus+Affymetrix HG U133 plus 2///affy_hg_u133_plus_2+Affymetrix HG U133a///affy_hg_u133a+Affymetrix HG U133a 2///affy_hg_u133a_2+Affymetrix HG U133b///affy_hg_u133b+Affymetrix HG U95a///affy_hg_u95a+Affymetrix HG U95av2///affy_hg_u95av2+Affymetrix HG U95b///affy_hg_u95b+Affymetrix HG U95c///affy_hg_u95c+Affymetrix HG U95d///affy_hg_u95d+Affymetrix HG U95e///affy_hg_u95e+Affymetrix HuEx-1_0-st-v2///affy_huex_1_0_st_v2+Affymetrix HuGene-1_0-st-v1///affy_hugene_1_0_st_v1+Affymetrix HuGene FL///affy_hugenefl+Affymetrix U133 X3P///affy_u133_x3p+Agilent CGH 44b///agilent_cgh_44b+Agilent Wholegenome///agilent_wholegenome+Illumina HumanWG-6 v1///illumina_humanwg_6_v1+Illumina HumanWG-6 v2///illumina_humanwg_6_v2+Illumina HumanWG-6 v3///illumina_humanwg_6_v3", 
							null, null });
			else
				post = getPostParameters(new String[]{ "SESSION_NAME", "pathway", "example", 
						"network", "identifier", "geneset" }, 
						new String[]{ sessionID, annotationDb, "0", "uploaded", idFormat, geneset }, 
						new String[]{ null, "KEGG///kegg+BioCarta///biocarta+GO Biological Process///gobp+Wiki Pathways///wiki+Reactome///reactome+NCI Pathway Interaction///nci+InterPro///interpro+GO Molecular Function///gomf+GO Cellular Component///gocc+CORUM complexes///corum", 
							null, null, 
							"ENSEMBL ID///ensembl_gene_id+HGNC SYMBOL///hgnc_symbol+ENTREZ GENE///entrezgene+UNIPROT/SWISSPROT ID///uniprot_swissprot+UNIPROT/SWISSPROT ACC///swissprot_acc+REFSEQ DNA///refseq_dna+PROTEIN ID///protein_id+Affymetrix HC G110///affy_hc_g110+Affymetrix HG Focus///affy_hg_focus+Affymetrix HG U133 plus 2///affy_hg_u133_plus_2+Affymetrix HG U133a///affy_hg_u133a+Affymetrix HG U133a 2///affy_hg_u133a_2+Affymetrix HG U133b///affy_hg_u133b+Affymetrix HG U95a///affy_hg_u95a+Affymetrix HG U95av2///affy_hg_u95av2+Affymetrix HG U95b///affy_hg_u95b+Affymetrix HG U95c///affy_hg_u95c+Affymetrix HG U95d///affy_hg_u95d+Affymetrix HG U95e///affy_hg_u95e+Affymetrix HuEx-1_0-st-v2///affy_huex_1_0_st_v2+Affymetrix HuGene-1_0-st-v1///affy_hugene_1_0_st_v1+Affymetrix HuGene FL///affy_hugenefl+Affymetrix U133 X3P///affy_u133_x3p+Agilent CGH 44b///agilent_cgh_44b+Agilent Wholegenome///agilent_wholegenome+Illumina HumanWG-6 v1///illumina_humanwg_6_v1+Illumina HumanWG-6 v2///illumina_humanwg_6_v2+Illumina HumanWG-6 v3///illumina_humanwg_6_v3", 
							null });
		} else {
			// Built-in network: the label chosen by the user goes in the cweighted field, whose
			// option list pairs it with a server code, for example Default (STRING) with string.
			// The tissuespec field with value yes is added only when tissue analysis is asked for.
			if (isTissueSpecific)
				post = getPostParameters(new String[]{ "SESSION_NAME", "pathway", "example", "cweighted",
						"identifier", "tissuespec", "geneset" }, 
						new String[]{ sessionID, annotationDb, "0", molecularNetwork, idFormat, "yes", geneset }, 
						new String[]{ null, "KEGG///kegg+BioCarta///biocarta+GO Biological Process///gobp+Wiki Pathways///wiki+Reactome///reactome+NCI Pathway Interaction///nci+InterPro///interpro+GO Molecular Function///gomf+GO Cellular Component///gocc+CORUM complexes///corum", 
							null, "Default (STRING)///string+Sparse (STRING 900)///string900+Sparse (Bossi & Lehner)///ppi+Integrative physical network (PSICQUIC)///hppi2012", 
							"ENSEMBL ID///ensembl_gene_id+HGNC SYMBOL///hgnc_symbol+ENTREZ GENE///entrezgene+UNIPROT/SWISSPROT ID///uniprot_swissprot+UNIPROT/SWISSPROT ACC///swissprot_acc+REFSEQ DNA///refseq_dna+PROTEIN ID///protein_id+Affymetrix HC G110///affy_hc_g110+Affymetrix HG Focus///affy_hg_focus+Affymetrix HG U133 plus 2///affy_hg_u133_plus_2+Affymetrix HG U133a///affy_hg_u133a+Affymetrix HG U133a 2///affy_hg_u133a_2+Affymetrix HG U133b///affy_hg_u133b+Affymetrix HG U95a///affy_hg_u95a+Affymetrix HG U95av2///affy_hg_u95av2+Affymetrix HG U95b///affy_hg_u95b+Affymetrix HG U95c///affy_hg_u95c+Affymetrix HG U95d///affy_hg_u95d+Affymetrix HG U95e///affy_hg_u95e+Affymetrix HuEx-1_0-st-v2///affy_huex_1_0_st_v2+Affymetrix HuGene-1_0-st-v1///affy_hugene_1_0_st_v1+Affymetrix HuGene FL///affy_hugenefl+Affymetrix U133 X3P///affy_u133_x3p+Agilent CGH 44b///agilent_cgh_44b+Agilent Wholegenome///agilent_wholegenome+Illumina HumanWG-6 v1///illumina_humanwg_6_v1+Illumina HumanWG-6 v2///illumina_humanwg_6_v2+Illumina HumanWG-6 v3///illumina_humanwg_6_v3", 
							null, null });
			else
				post = getPostParameters(new String[]{ "SESSION_NAME", "pathway", "example", "cweighted",
						"identifier", "geneset" }, 
						new String[]{ sessionID, annotationDb, "0", molecularNetwork, idFormat, geneset }, 
						new String[]{ null, "KEGG///kegg+BioCarta///biocarta+GO Biological Process///gobp+Wiki Pathways///wiki+Reactome///reactome+NCI Pathway Interaction///nci+InterPro///interpro+GO Molecular Function///gomf+GO Cellular Component///gocc+CORUM complexes///corum", 
							null, "Default (STRING)///string+Sparse (STRING 900)///string900+Sparse (Bossi & Lehner)///ppi+Integrative physical network (PSICQUIC)///hppi2012", 
							"ENSEMBL ID///ensembl_gene_id+HGNC SYMBOL///hgnc_symbol+ENTREZ GENE///entrezgene+UNIPROT/SWISSPROT ID///uniprot_swissprot+UNIPROT/SWISSPROT ACC///swissprot_acc+REFSEQ DNA///refseq_dna+PROTEIN ID///protein_id+Affymetrix HC G110///affy_hc_g110+Affymetrix HG Focus///affy_hg_focus+Affymetrix HG U133 plus 2///affy_hg_u133_plus_2+Affymetrix HG U133a///affy_hg_u133a+Affymetrix HG U133a 2///affy_hg_u133a_2+Affymetrix HG U133b///affy_hg_u133b+Affymetrix HG U95a///affy_hg_u95a+Affymetrix HG U95av2///affy_hg_u95av2+Affymetrix HG U95b///affy_hg_u95b+Affymetrix HG U95c///affy_hg_u95c+Affymetrix HG U95d///affy_hg_u95d+Affymetrix HG U95e///affy_hg_u95e+Affymetrix HuEx-1_0-st-v2///affy_huex_1_0_st_v2+Affymetrix HuGene-1_0-st-v1///affy_hugene_1_0_st_v1+Affymetrix HuGene FL///affy_hugenefl+Affymetrix U133 X3P///affy_u133_x3p+Agilent CGH 44b///agilent_cgh_44b+Agilent Wholegenome///agilent_wholegenome+Illumina HumanWG-6 v1///illumina_humanwg_6_v1+Illumina HumanWG-6 v2///illumina_humanwg_6_v2+Illumina HumanWG-6 v3///illumina_humanwg_6_v3", 
							null });
		}

		// The pattern matches reload.php?temp= followed by five lowercase letters, digits or
		// underscores, an underscore and ten digits. The code uses element 0 of the returned array
		// as the result directory id and element 1 as the page parsed for correlation values.
		String[] htmlArray = CyActivator.communication.sendForm("http://bree.cs.nott.ac.uk/enrichnet/index.php?tmpdat=result", 
				setPostParameters(post), 
				Pattern.compile("reload.php\\?temp=([a-z_0-9]{5}_[0-9]{10})"));
		
		// When element 1 is null nothing else happens: no tables, no panel, and idEnrichNet is
		// left as it was.
		if (htmlArray[1] != null) {
			System.out.println("Session id: " + htmlArray[0]);
			// Must be set before getRanking attaches the click listener, because that listener
			// reads this field whenever a row is double-clicked.
			idEnrichNet = htmlArray[0];
			
			//Get conversion table results
			JTable maptable = null;
			JTable tissueTable = null;
			// Parser methods are passed by reflection so getTableFromFile can read any result file
			// with the chosen JEPETTOParser method; the short header names come first, followed by
			// longer descriptions.
			try {
				// AUTO_RESIZE_ALL_COLUMNS fits the mapping table's columns to the view width.
				maptable = getTableFromFile("http://bree.cs.nott.ac.uk/enrichnet/pages/tmp/" + htmlArray[0] + "/", "maptable.html", 
						JEPETTOParser.class.getMethod("readDataFromMaptable"), 
						new String[] { "Initial", "Converted", "Presence" }, new String[] { "Initial identifier", 
								"Converted identifier", "Present in network" }, false, JTable.AUTO_RESIZE_ALL_COLUMNS);

				if (isTissueSpecific) {
					tissueTable = getTissueSpecificities(htmlArray[0]);
					// The matrix file is read here with a header row whose first entry is empty,
					// leaving room for the row label column. AUTO_RESIZE_OFF keeps the many tissue
					// columns at their own widths so the table scrolls horizontally instead of
					// squeezing them.
					tissueTable = getTableFromFile("http://bree.cs.nott.ac.uk/enrichnet/pages/tmp/" 
							+ htmlArray[0] + "/", "tissue_specificity_matrix.txt", JEPETTOParser.class.getMethod("readDataFromTissueSpecificity"),
							new String[] { "", "atrioventricular node", "trigeminal ganglion", "globus pallidus", "ciliary ganglion", 
									"superior cervical ganglion", "tongue", "testis - interstitial", "testis", "skeletal muscle", "dorsal root ganglion", 
									"lymph node", "bone marrow", "thymus", "trachea", "tonsil", "salivary gland", "appendix", "prefrontal cortex", 
									"amygdala", "subthalamic nucleus", "testis - seminiferous tubule", "pons", "temporal lobe", "skin", "parietal lobe", 
									"caudate nucleus", "liver", "thalamus", "cerebellum", "cingulate cortex", "kidney", "cerebellum peduncles", 
									"occipital lobe", "hypothalamus", "adrenal gland", "medulla oblongata", "heart", "fetal thyroid", "adrenal cortex", 
									"thyroid", "whole blood", "white blood cells", "fetal brain", "fetal liver", "tumor", "placenta", "smooth muscle", 
									"olfactory bulb", "ovary", "lung", "whole brain", "uterus corpus", "uterus", "spinal cord", "prostate", "pancreas", 
									"fetal lung", "adipose tissue", "pituitary", "beta cell islets" }, new String[] { "", "atrioventricular node", 
											"trigeminal ganglion", "globus pallidus", "ciliary ganglion", "superior cervical ganglion", 
											"tongue", "testis - interstitial", "testis", "skeletal muscle", "dorsal root ganglion", 
											"lymph node", "bone marrow", "thymus", "trachea", "tonsil", "salivary gland", "appendix", "prefrontal cortex", 
											"amygdala", "subthalamic nucleus", "testis - seminiferous tubule", "pons", "temporal lobe", "skin", 
											"parietal lobe", "caudate nucleus", "liver", "thalamus", "cerebellum", 
											"cingulate cortex", "kidney", "cerebellum peduncles", "occipital lobe", 
											"hypothalamus", "adrenal gland", "medulla oblongata", "heart", "fetal thyroid", 
											"adrenal cortex", "thyroid", "whole blood", "white blood cells", "fetal brain", 
											"fetal liver", "tumor", "placenta", "smooth muscle", "olfactory bulb", 
											"ovary", "lung", "whole brain", "uterus corpus", "uterus", "spinal cord", "prostate", 
											"pancreas", "fetal lung", "adipose tissue", "pituitary", "beta cell islets" }, false, JTable.AUTO_RESIZE_OFF);
					
					System.out.println("Tissue-specificity: ON");
				} else
					System.out.println("Tissues-specificity: OFF");

			} catch (NoSuchMethodException e) {
				// If a parser method is not found, the trace is printed and the tables not yet
				// built stay null; a null tissueTable then selects the constructor without tissue
				// data.
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			System.out.println("Maptable: DONE");
			
			//Get 2d Plot results (regression values and image):
			Double[] regValues = get2DPlotValues(htmlArray[1]);
			// Starts as an empty panel so the result panel gets a non-null plot component even
			// when no correlation values were found.
			JPanel panelPlot = new JPanel();
			HashMap<String, String> pathsList = null;
			JTable rankingTable = null;
			// Without correlation values no plot image or ranking is fetched, and rankingTable and
			// pathsList stay null for the result panel.
			if (regValues != null) {
				System.out.println("Regression values: DONE");
				panelPlot = get2DPlot(htmlArray[0]);
				
				// The second regression value is the threshold above which XD-scores are shown in
				// bold.
				ArrayList rankingArr = getRanking(htmlArray[0], regValues[1], annotationDb);
				
				// getRanking returns its list in a fixed order: the name map at index 0 and the
				// table at index 1.
				pathsList = (HashMap<String, String>) rankingArr.get(0);
				
				rankingTable = (JTable) rankingArr.get(1);
				System.out.println("Image retrieved");
			} else {
				System.out.println("No regression");
			}
			
			System.out.println("Ranking table: DONE");
			
			// The global analysis counter goes up once per run that produced a result id, whether
			// or not a regression was found.
			CyActivator.overallAnalysisNumber++;
			
			// The tissue table decides which JEPETTOEnrichNetResultPanel constructor is used.
			if (tissueTable == null)
				new JEPETTOEnrichNetResultPanel(rankingTable, maptable, panelPlot, regValues, 
						htmlArray[0], annotationDb, pathsList, null, null);
			else {
				System.out.println("Start the good constructor");
				new JEPETTOEnrichNetResultPanel(rankingTable, maptable, tissueTable, panelPlot, 
						regValues, htmlArray[0], annotationDb, pathsList, null, null);
			}
			
			// Called once the result panel has been created.
			JEPETTOResultsPanel.getPanel();
		}
	}
	
	/**
	 * Reads the correlation values out of the result page HTML; analysis treats a null return as
	 * no regression.
	 */
	private Double[] get2DPlotValues(String htmlResult) {
		JEPETTOParser parseHtml = new JEPETTOParser(htmlResult);
		
		return parseHtml.readCorrelationValues();
	}

	/**
	 * The plot image is fetched from the result directory and put in the centre of a BorderLayout,
	 * so the label takes the whole panel.
	 */
	private JPanel get2DPlot(String sessionId) {
		//Get the image
		JLabel labelPlot = new JLabel(new ImageIcon(CyActivator.communication
				.retrieveImage("http://bree.cs.nott.ac.uk/enrichnet/pages/tmp/" + sessionId + "/",
						"2Dplot.png")));
		
		JPanel panelPlot = new JPanel(new BorderLayout());
		panelPlot.add(labelPlot, BorderLayout.CENTER);
		
		return panelPlot;
	}
	
	/**
	 * Builds the tissue matrix table from the server file, with the same names used for headers
	 * and descriptions, and switches auto-resize off so the table scrolls sideways.
	 */
	private JTable getTissueSpecificities(String sessionId) {
		String htmlResult = CyActivator.communication.readFile("http://bree.cs.nott.ac.uk/enrichnet/pages/tmp/" 
				+ sessionId + "/", "tissue_specificity_matrix.txt");
		
		JEPETTOParser parser = new JEPETTOParser(htmlResult);
		
		String[][] resultArr = parser.readDataFromTissueSpecificity();
		String[] columnNames = { "", "atrioventricular node", "trigeminal ganglion", "globus pallidus", "ciliary ganglion", "superior cervical ganglion", "tongue", "testis - interstitial", "testis", "skeletal muscle", "dorsal root ganglion", "lymph node", "bone marrow", "thymus", "trachea", "tonsil", "salivary gland", "appendix", "prefrontal cortex", "amygdala", "subthalamic nucleus", "testis - seminiferous tubule", "pons", "temporal lobe", "skin", "parietal lobe", "caudate nucleus", "liver", "thalamus", "cerebellum", "cingulate cortex", "kidney", "cerebellum peduncles", "occipital lobe", "hypothalamus", "adrenal gland", "medulla oblongata", "heart", "fetal thyroid", "adrenal cortex", "thyroid", "whole blood", "white blood cells", "fetal brain", "fetal liver", "tumor", "placenta", "smooth muscle", "olfactory bulb", "ovary", "lung", "whole brain", "uterus corpus", "uterus", "spinal cord", "prostate", "pancreas", "fetal lung", "adipose tissue", "pituitary", "beta cell islets" };
		
		JEPETTOTable myTable = new JEPETTOTable(resultArr, columnNames, columnNames, false);
		
		JTable tissueTable = myTable.getCreatedTable();
		
        tissueTable.setFillsViewportHeight(false);
        tissueTable.setAutoscrolls(true);
        tissueTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		return tissueTable;
	}
	
	/**
	 * Reads the ranking file, rewrites each row's annotation and score cells, builds the table and
	 * wires its double-click to computeGraph.
	 */
	private ArrayList getRanking(String sessionId, final Double regThreshold, final String annotationDb) {
		//Get the ranking table results
		String htmlResult = CyActivator.communication.readFile("http://bree.cs.nott.ac.uk/enrichnet/pages/tmp/" 
				+ sessionId + "/", "enrichnet_ranking_table.txt");
		
		JEPETTOParser parser = new JEPETTOParser(htmlResult);
		
		String[][] resultArr = parser.readDataFromRanking();

		// Row index kept in step with the for-each loop so cells can be written back into
		// resultArr.
		int nbRow = 0;
		// Null for annotation databases other than the six with an id/name pattern.
		Pattern pPathway = getPathwayPattern(annotationDb);
		
		for (String[] row : resultArr) {
			// Runs before the score cell is formatted and rewrites column 0 of this row. With a
			// null pattern the field becomes null, so a later double-click takes computeGraph's
			// null branch and skips the expandability check.
			pathwaysList = getPathwayIdName(pathwaysList, resultArr, nbRow, pPathway, annotationDb);
			
			// The score must parse as a double or parseDouble throws. With a threshold of 0.5, the
			// cell 0.73 becomes <html><b>0.73</b></html> and 0.21 stays plain; a score equal to
			// the threshold is bolded too.
			resultArr[nbRow][1] = Double.parseDouble(row[1]) >= regThreshold ? "<html><b>" + row[1] + "</b></html>" : row[1];
				
			nbRow++;
		}

		JTable rankingTable = getTable(resultArr, new String[] { "Annot. (overlap)", 
				"XD-score", "q-value", "Length" }, new String[] { "Annotation pathway/process (overlap)",
						"Significance of network distance distribution (XD-Score)", 
						"Significance of overlap (Fisher-test, q-value)", "Dataset size (pathway gene set)" }, false, JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		// The listener is attached here, so every ranking table built by this method opens pathway
		// graphs.
		rankingTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only a double-click reacts; a single click just selects the row.
				if (e.getClickCount() == 2) {
					JTable target = (JTable) e.getSource();
					// Ranking entries are 1-based on the server, so selected row 0 asks for
					// pathway 1. Column 0 holds the name written by getPathwayIdName, which is the
					// key in pathwaysList.
					computeGraph(idEnrichNet, target.getSelectedRow() + 1, (String) target.getModel().getValueAt(target.getSelectedRow(), 0),
							pathwaysList, annotationDb);
				}
			}
		});
				
		// Raw list with a fixed order, read back by position in analysis.
		ArrayList toReturn = new ArrayList();
		toReturn.add(pathwaysList);
		toReturn.add(rankingTable);
		
		return toReturn;
	}
	
	/**
	 * Splits the row's annotation into id and name, stores name -> "(id)" and replaces the cell
	 * with the name. For example, "GO:0006915~apoptosis" gives key "apoptosis" and value
	 * "(GO:0006915)". A row that does not match keeps its cell and adds no entry.
	 */
	private HashMap<String, String> getPathwayIdName(HashMap<String, String> pathwaysList, String[][] resultArr, int nbRow, Pattern pPathway, String annotationDb) {
		// No id/name pattern for this annotation database
		if (pPathway == null)
			return null;
		
		// Matches against the raw annotation cell before it is overwritten below.
		Matcher mPathway = pPathway.matcher(resultArr[nbRow][0]);
		
		// find is enough because both patterns are anchored with ^ and $ and so must cover the
		// whole cell.
		if (mPathway.find()) {
			// matches compares the whole string, so this holds only for these exact names, the
			// same ones getPathwayPattern gives a pattern.
			if (annotationDb.matches("KEGG") | annotationDb.matches("BioCarta") 
					| annotationDb.matches("InterPro") | annotationDb.matches("GO Biological Process")
					| annotationDb.matches("GO Molecular Function") | annotationDb.matches("GO Cellular Component")) {
				// Group 2 is the name, group 1 the id; the cell keeps only the name so it can
				// serve as the map key when the row is clicked.
				resultArr[nbRow][0] = mPathway.group(2);
				
				// A duplicate name overwrites the earlier id, so the later row wins.
				pathwaysList.put(mPathway.group(2), "(" + mPathway.group(1) + ")");
			}
		}
		
		// Returns the same map object that was passed in, now holding the new entry if one was
		// added.
		return pathwaysList;
	}
	
	/**
	 * Chooses the regex that splits an annotation cell into id and name; any other database gets
	 * null.
	 */
	private Pattern getPathwayPattern(String annotationDb) {
		Pattern pPathway = null;
		if (annotationDb.matches("KEGG") | annotationDb.matches("BioCarta") 
				| annotationDb.matches("InterPro")) {
			// The lazy first group stops at the first colon: ABC:Some name:x gives id ABC and name
			// Some name:x. A cell without a colon does not match.
			pPathway = Pattern.compile("^(.+?):(.+)$");
		} else if (annotationDb.matches("GO Biological Process")
				| annotationDb.matches("GO Molecular Function") 
				| annotationDb.matches("GO Cellular Component")) {
			// Requires GO:, exactly seven digits and a tilde; a cell that differs in any of these
			// does not match and keeps its original text.
			pPathway = Pattern.compile("^(GO:[0-9]{7})~(.+)$");
		}
		
		// Null tells getPathwayIdName to return null without touching any row.
		return pPathway;
	}
}

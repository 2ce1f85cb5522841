package org.cytoscape.sample.internal;

import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * 
 * Class calling methods and controlling PathExpand analysis
 *
 */
public class JEPETTOPathExpandMethods extends JEPETTOGenericServerMethods {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 6470327848588264860L;

	/**
	 * Constructor
	 * @param component Parent swing component
	 * @param database The database to be used
	 * @param pathway The pathway database(s) to be used (BioCarta, KEGG, GO-BP, Reactome, InterPro, GO-CC, GO-MF)
	 * @param isEnrichnetExpansion true if the network to be expanded was retrieved with EnrichNet, false otherwise
	 * @param pathwayName The name of the network to be created
	 */
    public JEPETTOPathExpandMethods(Component component, String database, String pathway, boolean isEnrichnetExpansion, String pathwayName){
    	// The cursor is reset in finally, so it is restored even if the analysis throws.
    	try {
    		component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    		analysis(database, pathway, isEnrichnetExpansion, pathwayName);
    	} finally {
    		component.setCursor(Cursor.getDefaultCursor());
    	}
    }

	/**
     * Method for executing the PathExpand enrichment, retrieving the result data and creating a Cytoscape network.
	 * @param database The database to be used
	 * @param pathway The pathway database(s) to be used (BioCarta, KEGG, GO-BP, Reactome, InterPro, GO-CC, GO-MF)
	 * @param isEnrichnetExpansion true if the network to be expanded was retrieved with EnrichNet, false otherwise
	 * @param pathwayName The name of the network to be created
	 */
    private void analysis(String database, String pathway, boolean isEnrichnetExpansion, String pathwayName){
    	
        // The third array lines up with the first two. Only genesets has an option list, made of
        // "display name///code" pairs joined by '+'.
        String htmlResultPage = CyActivator.communication.sendForm("http://server.example/R-php-1/PPIvis/index.php?tmpdat=result", 
        		setPostParameters(
        				getPostParameters(
        					new String[]{"database", "genesets", "assoc_thresh", "coverage_thresh", "triangle_thresh"}, 
        					new String[]{database, pathway, 
        						Double.toString(CyActivator.associationValue), 
        						Double.toString(CyActivator.coverageValue), 
        						Double.toString(CyActivator.triangleValue)}, 
        					new String[]{"BioCarta///biocarta"+
        						"+KEGG///kegg"+
        						"+GO Biological Process///gobp"+
        						"+Reactome///reactome"+
        						"+InterPro///interpro"+
        						"+GO Molecular Function///gomf"+
        						"+GO Cellular Component///gocc", 
        					null, null, null, null}
        				)
        			)
        		);
        
        if (htmlResultPage != null) {
            // The id is five lowercase letters, digits or underscores, then an underscore and ten
            // digits, just before "Notification". It names the directory that holds the result
            // files.
            String sessionId = getID(htmlResultPage, "\\s+([a-z_0-9]{5}_[0-9]{10})Notification");
            
            // Retrieve results' information and files
            System.out.println("Graph file...");
            String graphResultHtml = CyActivator.communication.readFile("http://server.example/R-php-1/PPIvis/pages/tmp/"+sessionId+"/", "result.php");
            HashMap<String, String> conversionEnsemblId = new JEPETTOParser(graphResultHtml).readDataFromVisualGraph();
            
            System.out.println("Edges...");
            String edgesResult = CyActivator.communication.readFile("http://server.example/R-php-1/PPIvis/pages/tmp/"+sessionId+"/", "network.lst");
            ArrayList<String[]> edges = new JEPETTOParser(edgesResult).readDataFromLst();
            
            System.out.println(String.join("   ", edges.get(0)));
            
            System.out.println("Labels...");
            String categoryResult = CyActivator.communication.readFile("http://server.example/R-php-1/PPIvis/pages/tmp/"+sessionId+"/", "network_node_attributes.nda");
            HashMap<String, String> category = new JEPETTOParser(categoryResult).readDataFromNda();
            
            if (isEnrichnetExpansion){
	            //Merge the edges, key of the category-HashMap, HashMap<EnsemblId,Symbol> of enrichnet and pathexpand
            	mergeEnrichnetPathexpandPathway(pathwayName, edges, category, conversionEnsemblId);
            	//Import the pathway
                System.out.println("New network object creation...");
                // Here the network is built from JEPETTOEnrichNetMethods' static collections, which the
                // merge just extended with the PathExpand edges, categories and ids.
                new JEPETTOGenerateCytoscapeNetwork(pathwayName, JEPETTOEnrichNetMethods.edges, JEPETTOEnrichNetMethods.category, JEPETTOEnrichNetMethods.conversionEnsemblId);
            } else {
                System.out.println("New network object creation...");
                new JEPETTOGenerateCytoscapeNetwork(pathwayName, edges, category, conversionEnsemblId);
            }
        } else {
        	JOptionPane.showMessageDialog(JEPETTOResultsPanel.resultsTabbedPanel, "Unfortunately a problem occured on the server, please try again. If the problem persists please start a new analysis or contact the developers (\"About\" section in Jepetto submenu).", "Server not responding", JOptionPane.WARNING_MESSAGE);
        }
    }
    /**
     * This method merge the outcome of EnrichNet and PathExpand in order to create a new graph with both edges and nodes
     * @param name The name of the Enrichnet analysis
     * @param edges Edges loaded from PathExpand
     * @param category Category HashMap loaded from PathExpand
     * @param attributes Attributes loaded from PathExpand result page
     */
    private void mergeEnrichnetPathexpandPathway(String name, ArrayList<String[]> edges, HashMap<String, String> category,HashMap<String, String> attributes){
    	System.out.println("MERGING START");
    	System.out.println("Enrichnet edges: "+JEPETTOEnrichNetMethods.edges.size());
    	System.out.println("Pathexpand edges: "+edges.size());
    	// The network is undirected: an edge already held, in either direction, is not added again.
    	HashSet<String> held = new HashSet<String>();
    	for (String[] edge : JEPETTOEnrichNetMethods.edges){
    		held.add(String.join("\t", edge));
    	}
    	for (String[] edge : edges){
    		if (!held.contains(edge[edge.length-1]+"\t"+edge[0]) && held.add(String.join("\t", edge))){
    			JEPETTOEnrichNetMethods.edges.add(edge);
    		}
    	}
    	System.out.println("Merged edges :"+JEPETTOEnrichNetMethods.edges.size());
    	
    	ArrayList<String> expansionList = new ArrayList<String>();
    	for (Map.Entry<String, String> entry : category.entrySet()){
    		// Nodes already known to EnrichNet keep their category. Only new nodes are added and
    		// get an id conversion entry.
    		if (!JEPETTOEnrichNetMethods.category.containsKey(entry.getKey())){
    			//If pathexpand set the pathway/process to added
    			if (entry.getValue().equals("added")){
    				JEPETTOEnrichNetMethods.category.put(entry.getKey(), entry.getValue());
    			} else {
    				// Change the name of the "pathway" to pathway/process key since we will use the this label only. 
    				JEPETTOEnrichNetMethods.category.put(entry.getKey(), "pathway/process");
    			}
    			expansionList.add(entry.getKey());
    		} 
    	}
    	for (String node : expansionList){
    		// attributes maps gene name to Ensembl id. A node absent from it is stored with a null
    		// value.
    		JEPETTOEnrichNetMethods.conversionEnsemblId.put(node,attributes.get(node));
    	}

    	System.out.println("MERGING STOP");
    }
    
}

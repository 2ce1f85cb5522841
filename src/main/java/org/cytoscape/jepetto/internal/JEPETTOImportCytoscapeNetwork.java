package org.cytoscape.jepetto.internal;

import java.util.List;

import javax.swing.JTextArea;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

/**
 * Class to import the current active network in Cytoscape.
 * 
 */
public class JEPETTOImportCytoscapeNetwork
{
    /**
     * Each name is followed by the platform line separator, so the text ends with one; a null name
     * is appended as the text null.
     */
    public JEPETTOImportCytoscapeNetwork(JTextArea nodesArea)
    {
	// Get the currently active network
	CyNetwork currentNetwork = CyActivator.cyApplicationManagerService.getCurrentNetwork();
	// Without an active network there is nothing to import: the textarea is left as it is
	if (currentNetwork == null)
	    return;
	// Get the list of nodes of the network
	List<CyNode> currentNodes = currentNetwork.getNodeList();

	String idList = "";
	// Get all the ids of the nodes and add them in the awaiting textarea
	for(CyNode currNode : currentNodes) 
	{
	    idList = idList + currentNetwork.getRow(currNode).get(CyNetwork.NAME, String.class) + System.getProperty("line.separator");
	}

	nodesArea.setText(idList);		
    }
}

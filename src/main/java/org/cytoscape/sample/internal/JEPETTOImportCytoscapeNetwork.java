package org.cytoscape.sample.internal;

import java.util.List;

import javax.swing.JTextArea;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

/**
 * Get the ID of entities from an opened network in Cytoscape.
 * 
 * @param nodesArea JTextArea to be filled with entities ID
 */
public class JEPETTOImportCytoscapeNetwork {
	public JEPETTOImportCytoscapeNetwork(JTextArea nodesArea)
	{
		// Get the current Network
		CyNetwork currentNetwork = CyActivator.cyApplicationManagerService.getCurrentNetwork();
		// Without a current network there is nothing to import, and the area is left as it is.
		if (currentNetwork == null)
			return;
		// List of its nodes is generated
		List<CyNode> currentNodes = currentNetwork.getNodeList();
		
		String idList = "";
		
		for (CyNode node : currentNodes){
			// Each node name goes on its own line, with a separator after every name including the
			// last. An empty network leaves the area blank.
			idList += currentNetwork.getRow(node).get(CyNetwork.NAME, String.class)+System.getProperty("line.separator");
		}
		// Fill the JTextArea previously generated
		nodesArea.setText(idList);
	}
}

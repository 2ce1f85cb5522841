package org.cytoscape.sample.internal;

import java.util.List;

import javax.swing.JTextArea;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

public class ImportCytoscapeNetwork {

	/**
	 * Fills the area with the name of every node in the current network, one per line, using the
	 * platform line separator.
	 */
	public ImportCytoscapeNetwork(JTextArea nodesArea) {
		CyNetwork currentNetwork=CyActivator.cyApplicationManagerService.getCurrentNetwork();
		// without a current network there is nothing to import: the area is left as it is
		if (currentNetwork==null) return;
		List<CyNode> currentNodes=currentNetwork.getNodeList();
		String idList="";
		for (CyNode node : currentNodes) {
			idList+=currentNetwork.getRow(node).get(CyNetwork.NAME, String.class) + System.getProperty("line.separator");
		}
		nodesArea.setText(idList);
	}

}

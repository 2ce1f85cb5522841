/* Stand-in for the Cytoscape 3 API type of this name (not served here): only the members the app and the desktop stand-in call. */
package org.cytoscape.model;

import java.util.List;

public interface CyNetwork extends CyIdentifiable {
	String NAME = "name";

	CyNode addNode();

	CyEdge addEdge(CyNode source, CyNode target, boolean isDirected);

	CyNode getNode(long suid);

	List<CyNode> getNodeList();

	List<CyEdge> getEdgeList();

	CyRow getRow(CyIdentifiable entry);

	CyTable getDefaultNodeTable();
}

/* Stand-in for Cytoscape's network view: each node and edge view holds its visual properties; nothing is drawn. */
package stubs.desktop;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;

public class MemoryNetworkView extends MemoryView<CyNetwork> implements CyNetworkView {
	private final List<View<CyNode>> nodeViews = new ArrayList<View<CyNode>>();
	private final List<View<CyEdge>> edgeViews = new ArrayList<View<CyEdge>>();

	/**
	 * Views are made once, for the nodes and edges present now, and anything added to the network
	 * later gets no view here, unlike Cytoscape's views, which follow the network.
	 */
	public MemoryNetworkView(CyNetwork network) {
		super(network);
		for (CyNode node : network.getNodeList())
			nodeViews.add(new MemoryView<CyNode>(node));
		for (CyEdge edge : network.getEdgeList())
			edgeViews.add(new MemoryView<CyEdge>(edge));
	}

	public Collection<View<CyNode>> getNodeViews() {
		return nodeViews;
	}

	public Collection<View<CyEdge>> getEdgeViews() {
		return edgeViews;
	}
}

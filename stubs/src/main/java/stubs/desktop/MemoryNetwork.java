/* Stand-in for Cytoscape's network implementation: nodes, edges and a default node table in memory. */
package stubs.desktop;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;

public class MemoryNetwork implements CyNetwork {
	private static final AtomicLong nextSuid = new AtomicLong(1);
	private final Long suid = nextSuid.getAndIncrement();
	private final Map<Long, CyNode> nodes = new LinkedHashMap<Long, CyNode>();
	private final List<CyEdge> edges = new ArrayList<CyEdge>();
	private final MemoryTable nodeTable = new MemoryTable();
	private final MemoryTable edgeTable = new MemoryTable();
	private final MemoryTable networkTable = new MemoryTable();

	public Long getSUID() {
		return suid;
	}

	public CyNode addNode() {
		Node node = new Node();
		nodes.put(node.getSUID(), node);
		nodeTable.getRow(node.getSUID());
		return node;
	}

	/**
	 * isDirected is ignored and the ends are not checked, unlike Cytoscape, which keeps the edge's
	 * direction and throws IllegalArgumentException when a node is not in this network.
	 */
	public CyEdge addEdge(CyNode source, CyNode target, boolean isDirected) {
		Edge edge = new Edge(source, target);
		edges.add(edge);
		edgeTable.getRow(edge.getSUID());
		return edge;
	}

	public CyNode getNode(long suid) {
		return nodes.get(suid);
	}

	public List<CyNode> getNodeList() {
		return new ArrayList<CyNode>(nodes.values());
	}

	public List<CyEdge> getEdgeList() {
		return new ArrayList<CyEdge>(edges);
	}

	public CyRow getRow(CyIdentifiable entry) {
		MemoryTable table = entry instanceof CyNode ? nodeTable : entry instanceof CyEdge ? edgeTable : networkTable;
		return table.getRow(entry.getSUID());
	}

	public CyTable getDefaultNodeTable() {
		return nodeTable;
	}

	private static class Node implements CyNode {
		private final Long suid = nextSuid.getAndIncrement();

		public Long getSUID() {
			return suid;
		}
	}

	private static class Edge implements CyEdge {
		private final Long suid = nextSuid.getAndIncrement();
		private final CyNode source;
		private final CyNode target;

		Edge(CyNode source, CyNode target) {
			this.source = source;
			this.target = target;
		}

		public Long getSUID() {
			return suid;
		}

		public CyNode getSource() {
			return source;
		}

		public CyNode getTarget() {
			return target;
		}
	}
}

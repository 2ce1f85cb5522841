package org.cytoscape.sample.internal;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.work.TaskIterator;

/**
 * Creates, styles and displays a new Cytoscape network from a list of edges.
 * 
 * @param name
 *            Name of the new network.
 * @param edges
 *            List of edges to be added to the network.
 * @param category
 *            HashMap linking node names to category type.
 * @param attributes
 *            HashMap linking node names to ensembl ID.
 * 
 */
public class JEPETTOGenerateCytoscapeNetwork extends CyActivator {
	/**
	 * Builds a named network from the edge list, then fills it, registers it, styles it and lays
	 * it out.
	 */
	public JEPETTOGenerateCytoscapeNetwork(String name,
			ArrayList<String[]> edges, HashMap<String, String> category,
			HashMap<String, String> attributes) {
		CyNetwork network = generateNewNetwork(name);
		// Order matters here: nodes must exist before their attribute rows are filled, and the
		// network must be registered before its view is built and added.
		implementNetwork(network, edges, category, attributes);
	}

	/**
	 * Method that adds given edges to the given network.
	 * 
	 * @param network
	 *            The network the edges will be added to.
	 * @param edges
	 *            List of edges to be added.
	 */
	private void addNodesEdges(CyNetwork network, ArrayList<String[]> edges) {
		// for every edge elements
		ArrayList<String> nodes = new ArrayList<String>();
		// Maps each node name to its SUID so a name seen again reuses the same CyNode; node names
		// are therefore unique within the built network.
		HashMap<String, Long> nodeIdList = new HashMap<String, Long>();

		for (String[] s : edges) {
			CyNode n1 = null, n2 = null;

			// if edge's first element not in node
			if (!nodes.contains(s[0])) {
				nodes.add(s[0]);
				n1 = network.addNode();
				nodeIdList.put(s[0], n1.getSUID());
				network.getRow(n1).set(CyNetwork.NAME, s[0]);
			} else {
				n1 = network.getNode(nodeIdList.get(s[0]));
			}

			// A one-element entry adds a lone node with no edge. For example, {"A"} adds node A
			// only, and {"A","B"} adds A, B and an edge from A to B.
			if (s.length > 1) {
				// if edge's second element not in node
				if (!nodes.contains(s[1])) {
					nodes.add(s[1]);
					n2 = network.addNode();
					nodeIdList.put(s[1], n2.getSUID());
					network.getRow(n2).set(CyNetwork.NAME, s[1]);
				} else {
					n2 = network.getNode(nodeIdList.get(s[1]));
				}

				// Edges are directed. Pairs are not checked, so a repeated pair adds a second
				// edge, and {"A","A"} gives a self-loop on A.
				network.addEdge(n1, n2, true);
			}
		}
	}

	/**
	 * Method that adds custom attributes to nodes of the Cytoscape network.
	 * Adds the categoryList and the attributes attributes. Does this by
	 * checking for relevant node in the two HashMaps.
	 * 
	 * @param network
	 *            The target network.
	 * @param category
	 *            HashMap of nodes and link to category type.
	 * @param attributes
	 *            HashMap of nodes and link to ensembl IDs.
	 * @return CyTable which contains the added attributes.
	 */
	private CyTable customNodeAttributes(CyNetwork network,
			HashMap<String, String> category, HashMap<String, String> attributes) {
		// now add custom column attributes for all nodes
		CyTable myTable = network.getDefaultNodeTable();
		// These column names are read back by name when the view is styled. They are created once
		// on a freshly made network, so they do not exist yet.
		String labelAttributeColumn = "Label";
		String ensemblLabelColumn = "Ensembl";

		// create columns for each of my node properties
		myTable.createColumn(labelAttributeColumn, String.class, false);
		myTable.createColumn(ensemblLabelColumn, String.class, false);

		// set the attributes for each of my nodes
		for (CyRow row : myTable.getAllRows()) {
			Map<String, Object> rowMap = row.getAllValues();

			// Nodes missing from either map get a null value in that column.
			row.set(labelAttributeColumn, category.get(rowMap.get(CyNetwork.NAME)));
			row.set(ensemblLabelColumn, attributes.get(rowMap.get(CyNetwork.NAME)));
		}

		return myTable;
	}

	/**
	 * Method that redesigns the Cytoscape network.
	 * 
	 * @param network
	 *            The targeted network.
	 * @param myTable
	 *            The table containing the custom node attributes.
	 */
	private CyNetworkView customNetworkView(CyNetwork network, CyTable myTable) {
		// create a new view for my network
		CyNetworkView netView = networkViewFactory
				.createNetworkView(network);

		// for each node in the network
		for (View<CyNode> node : netView.getNodeViews()) {
			// "Label" holds the category set by customNodeAttributes. String.matches must match
			// the whole string, so each test below is an exact comparison with its category. A node
			// without a category (null) reads as "null" and gets the colour of all other categories.
			String label = String.valueOf(myTable.getRow(node.getModel().getSUID())
					.getRaw("Label"));

			// basic information is displayed if the cursor is above the nodes
			// of the graph
			node.setVisualProperty(
					BasicVisualLexicon.NODE_TOOLTIP,
					(String) myTable.getRow(node.getModel().getSUID())
							.getRaw(CyNetwork.NAME));

			// node color differs for some predefined categories of molecules
			if ((label.matches("geneset") | label.matches("original")))
				node.setVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR,
						Color.lightGray);
			else if (label.matches("overlap"))
				node.setVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR,
						Color.darkGray);
			else if (label.matches("pathway/process"))
				node.setVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR,
						new Color(51, 102, 0));
			else
				// All other categories
				node.setVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR,
						new Color(255, 25, 0));
		}

		// for each edge in the graph
		for (View<CyEdge> edge : netView.getEdgeViews()) {
			// An edge is red when exactly one end is "pathway/process", or when it joins an
			// "original" node and an "added" node in either direction. All other edges are dark
			// gray.
			String sourceLabel = String.valueOf(myTable.getRow(edge.getModel().getSource()
					.getSUID()).getRaw("Label"));
			String targetLabel = String.valueOf(myTable.getRow(edge.getModel().getTarget()
					.getSUID()).getRaw("Label"));

			// basic information is displayed if the cursor is over the edges of
			// the graph
			edge.setVisualProperty(
					BasicVisualLexicon.EDGE_TOOLTIP,
					myTable.getRow(edge.getModel().getSource().getSUID()).getRaw(
							CyNetwork.NAME)
							+ " -> "
							+ myTable.getRow(
									edge.getModel().getTarget().getSUID()).getRaw(
									CyNetwork.NAME));

			// Edge color differs if the edge links a pathway to a non-pathway
			// node, or an original node to an added one
			if (((sourceLabel.matches("pathway/process")) & !(targetLabel
					.matches("pathway/process")))
					| (!(sourceLabel.matches("pathway/process")) & (targetLabel
							.matches("pathway/process")))
					| (sourceLabel.matches("original") & targetLabel
							.matches("added"))
					| (sourceLabel.matches("added") & targetLabel
							.matches("original")))
				edge.setVisualProperty(BasicVisualLexicon.EDGE_UNSELECTED_PAINT,
						new Color(255, 25, 0));
			else
				edge.setVisualProperty(BasicVisualLexicon.EDGE_UNSELECTED_PAINT,
						Color.darkGray);
		}

		return netView;
	}

	/**
	 * Method that adds the needed nodes and edges and the informative custom
	 * node attribute table. It also redesigns the network's empty view.
	 * 
	 * @param network
	 *            The targeted network.
	 * @param edges
	 *            List of edges that will be added to the network.
	 * @param category
	 *            HashMap containing link between nodes and category.
	 * @param attributes
	 *            HashMap containing link between nodes and attribute.
	 */
	private void implementNetwork(CyNetwork network, ArrayList<String[]> edges,
			HashMap<String, String> category, HashMap<String, String> attributes) {
		// add the nodes and edges
		addNodesEdges(network, edges);

		// add the nodes custom attributes table
		CyTable nodeAttributeTable = customNodeAttributes(network, category,
				attributes);

		// push my new network to the CyNetworkManager
		cyNetworkManagerServiceRef.addNetwork(network);

		// redesign the view of the empty network
		CyNetworkView netView = customNetworkView(network, nodeAttributeTable);

		// acquires the desired layout and apply it

		CyLayoutAlgorithm layoutAlgorithm = layoutAlgoManager
				.getLayout("force-directed");
		// The layout uses its default context over all node views, with no layout attribute.
		TaskIterator tasks = layoutAlgorithm.createTaskIterator(netView,
				layoutAlgorithm.createLayoutContext(),
				CyLayoutAlgorithm.ALL_NODE_VIEWS, null);
		taskManager.execute(tasks);

		// push my new view to the CyNetworkViewManager
		networkViewManager.addNetworkView(netView);
	}

	/**
	 * Method that generates a new network.
	 * 
	 * @param name
	 *            Name of the new network
	 * @return The new network.
	 */
	private static CyNetwork generateNewNetwork(String name) {
		// create new network
		CyNetwork myNet = networkFactory.createNetwork();

		// set the network name
		myNet.getRow(myNet).set(CyNetwork.NAME, name);

		return myNet;
	}
}

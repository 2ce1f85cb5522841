/*
 * Builds and shows a Cytoscape network from a list of name pairs: the constructor creates an empty
 * named network, then implementNetwork fills it with nodes and undirected edges, adds a Label and
 * an Ensembl column to the node table from the two maps keyed by node name, registers the network,
 * builds a view coloured by each node's Label, runs the force-directed layout on that view and
 * registers the view. The styling step reads the Label column written just before it, so the
 * attribute step must run before the view is made.
 */
package org.cytoscape.jepetto.internal;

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

public class JEPETTOGenerateCytoscapeNetwork extends CyActivator {
		
	public JEPETTOGenerateCytoscapeNetwork(String name,ArrayList<String[]> edges,HashMap<String, String> category, HashMap<String,String> attributes) {
	
		/* Create network model */
		CyNetwork network=generateNewNetwork(name);
		implementNetwork(network,edges,category,attributes);
	}
	
	
	/**
	 * Each array is one edge as [source, target]. A one-element array only makes sure its node
	 * exists, so it gives an isolated node, and an empty array throws at s[0]. Node names are the
	 * identity: the first time a name is seen a node is created and its SUID stored, and later
	 * uses of that name reuse the node, so [A,B] then [B,C] gives three nodes and two edges.
	 */
	private void addNodesEdges(CyNetwork network, ArrayList<String[]> edges) {
		/* Generate nodes and edges */
		CyNode n1,n2;
		ArrayList<String> nodes=new ArrayList<String>();
		HashMap<String,Long> nodeIdList=new HashMap<String,Long>();
		for (String[] s: edges) {
			n1=null;
			n2=null;
			if (!nodes.contains(s[0])) {
				nodes.add(s[0]);
				n1 = network.addNode();
				nodeIdList.put(s[0], n1.getSUID());
				network.getRow(n1).set(CyNetwork.NAME, s[0]);
			} else {
				n1 = network.getNode(nodeIdList.get(s[0]));
			}
			if (s.length>1) {
				if (!nodes.contains(s[1])) {
					nodes.add(s[1]);
					n2 = network.addNode();
					nodeIdList.put(s[1], n2.getSUID());
					network.getRow(n2).set(CyNetwork.NAME, s[1]);
				} else {
					n2 = network.getNode(nodeIdList.get(s[1]));
				}
				// Both directions are checked because the edges are undirected, so after [A,B] the
				// pair [B,A] adds nothing; a pair [A,A] adds one self-loop the first time only.
				if (!network.containsEdge(n1,n2) & !network.containsEdge(n2,n1)) {
					network.addEdge(n1, n2, false);
				}
			}
		}
	}
	
	/* Generate node attributes */
	private CyTable customNodeAttributes(CyNetwork network,HashMap<String,String> category,HashMap<String, String> attributes) {
		// Label is looked up in category and Ensembl in attributes, both by the node's name, so a
		// name missing from a map leaves that cell null. createColumn fails if a column of that
		// name already exists, so this must run only once per network.
		CyTable myTable = network.getDefaultNodeTable();
		String labelAttributeColumn="Label";
		String ensemblLabelColumn="Ensembl";
		myTable.createColumn(labelAttributeColumn, String.class, false);
		myTable.createColumn(ensemblLabelColumn, String.class, false);
		Map<String,Object> rowMap;
		for (CyRow row : myTable.getAllRows() ) {
			rowMap= row.getAllValues();
			row.set(labelAttributeColumn, category.get(rowMap.get(CyNetwork.NAME)));
			row.set(ensemblLabelColumn,attributes.get(rowMap.get(CyNetwork.NAME)));
		}
		return myTable;
	}

	/* Generate network view according to style */
	private CyNetworkView customNetworkView(CyNetwork network, CyTable myTable) {
		String label;
		CyNetworkView netView = CyActivator.networkViewFactory.createNetworkView(network);
	
		/* Set default colors and sizes to nodes */		
		for ( View<CyNode> node : netView.getNodeViews()) {
			// A node without a category (null) reads as "null" and gets the last colour below.
			label=String.valueOf(myTable.getRow(node.getModel().getSUID()).getRaw("Label"));
			node.setVisualProperty(BasicVisualLexicon.NODE_TOOLTIP, (String) myTable.getRow(node.getModel().getSUID()).getRaw(CyNetwork.NAME));
			// matches tests the whole string as a regular expression, so each branch needs the
			// Label to be exactly that text, and the slash is an ordinary character. For
			// "geneset/added" the border is set to half the node's current height, so a height of
			// 40 gives a border of 20.
			if (label.matches("geneset/added")) {
				node.setVisualProperty(BasicVisualLexicon.NODE_BORDER_WIDTH,node.getVisualProperty(BasicVisualLexicon.NODE_HEIGHT)/2.0);
				node.setVisualProperty(BasicVisualLexicon.NODE_BORDER_PAINT,new Color(255,83,23));
				node.setVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR,Color.LIGHT_GRAY);
			} else if (label.matches("geneset")) {
				node.setVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR,Color.LIGHT_GRAY);
			} else if (label.matches("overlap")){
				node.setVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR,new Color(0, 87, 150));
			} else if (label.matches("pathway/process")){
				node.setVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR,new Color(105,171,41));
			} else {
				node.setVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR,new Color(255,83,23));
			}
		}
		
		String source,target;
		for (View<CyEdge> edge : netView.getEdgeViews()) {
			source=String.valueOf(myTable.getRow(edge.getModel().getSource().getSUID()).getRaw("Label"));
			target=String.valueOf(myTable.getRow(edge.getModel().getTarget().getSUID()).getRaw("Label"));
			edge.setVisualProperty(BasicVisualLexicon.EDGE_TOOLTIP,myTable.getRow(edge.getModel().getSource().getSUID()).getRaw(CyNetwork.NAME)+" -> "+myTable.getRow(edge.getModel().getTarget().getSUID()).getRaw(CyNetwork.NAME));
			// & binds tighter than |, so this is true when exactly one end is labelled "added":
			// added to geneset is orange, while added to added, or neither end added, falls
			// through to the next tests.
			if (source.matches("added") & !target.matches("added") | !source.matches("added") & target.matches("added")) {
				edge.setVisualProperty(BasicVisualLexicon.EDGE_UNSELECTED_PAINT,new Color(255,83,23)); //interactions between geneset and added genes
			}  else if ((source.matches("pathway/process") & target.matches("overlap")) | (source.matches("overlap") & target.matches("pathway/process")) | (source.matches("pathway/process") & target.matches("geneset")) | (source.matches("geneset") & target.matches("pathway/process"))) {
				// Green is used only for pathway/process linked to overlap or geneset, in either
				// direction; every other pair reaching this point, including ends with no Label
				// (read as "null"), is dark grey.
				edge.setVisualProperty(BasicVisualLexicon.EDGE_UNSELECTED_PAINT,new Color(105,171,41));
			} else {
				edge.setVisualProperty(BasicVisualLexicon.EDGE_UNSELECTED_PAINT,Color.DARK_GRAY);
			}
		}
		
		return netView;
	}

	/* Implementation of network in Cytoscape */
	private void implementNetwork(CyNetwork network,ArrayList<String[]> edges,HashMap<String,String> category,HashMap<String,String> attributes) {
	
		/* Add nodes and edges */
		addNodesEdges(network,edges);
	
		/* Add node attributes */
		CyTable nodeAttributeTable=customNodeAttributes(network,category,attributes);
	
		/* Add network */
		CyActivator.cyNetworkManagerServiceRef.addNetwork(network);
	
		/* Create view */
		CyNetworkView netView = customNetworkView(network,nodeAttributeTable);
	
		/* Apply layout algorithms to networks */
		CyLayoutAlgorithm layoutAlgorithm= CyActivator.layoutAlgoManager.getLayout("force-directed");
		// ALL_NODE_VIEWS makes the layout cover every node of the view, using the algorithm's own
		// default context.
		TaskIterator tasks=layoutAlgorithm.createTaskIterator(netView, layoutAlgorithm.createLayoutContext(), CyLayoutAlgorithm.ALL_NODE_VIEWS, null);
		CyActivator.taskManager.execute(tasks);
	
		/* Draw network view */
		CyActivator.networkViewManager.addNetworkView(netView);
	
	}
	
	/* Create new network */
	private static CyNetwork generateNewNetwork(String name) {
		// The name is written to the network's own row under CyNetwork.NAME.
		final CyNetwork myNet = networkFactory.createNetwork();
		myNet.getRow(myNet).set(CyNetwork.NAME, name);
		return myNet;
	}
}

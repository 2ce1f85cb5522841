/* Stand-in for Cytoscape's "force-directed" layout: a plain spring embedder that sets each node view's location. */
package stubs.desktop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskIterator;

public class ForceDirectedLayout implements CyLayoutAlgorithm {
	private static final double LENGTH = 80.0;

	/**
	 * This stub gives null rather than a context object with the layout's settings.
	 */
	public Object createLayoutContext() {
		return null;
	}

	/**
	 * The node set and layoutAttribute are ignored, so every node of the view is laid out, whereas
	 * Cytoscape's layouts can be limited to the given nodes.
	 */
	public TaskIterator createTaskIterator(final CyNetworkView view, Object layoutContext, Set<View<CyNode>> nodesToLayOut, String layoutAttribute) {
		return new TaskIterator(new Task() {
			public void run() {
				layOut(view);
			}
		});
	}

	/** Repulsion between every pair of nodes, attraction along edges, a shrinking step. */
	static void layOut(CyNetworkView view) {
		List<View<CyNode>> nodes = new ArrayList<View<CyNode>>(view.getNodeViews());
		Map<CyNode, double[]> at = new HashMap<CyNode, double[]>();
		Random random = new Random(nodes.size());
		for (View<CyNode> node : nodes)
			at.put(node.getModel(), new double[] { random.nextDouble() * 400, random.nextDouble() * 400 });
		for (int step = 0; step < 200; step++) {
			Map<CyNode, double[]> move = new HashMap<CyNode, double[]>();
			for (CyNode n : at.keySet())
				move.put(n, new double[2]);
			for (CyNode a : at.keySet())
				for (CyNode b : at.keySet())
					if (a != b)
						push(at, move, a, b, LENGTH * LENGTH / distance(at, a, b));
			for (View<CyEdge> edge : view.getEdgeViews()) {
				CyNode a = edge.getModel().getSource(), b = edge.getModel().getTarget();
				if (a != b) {
					double force = -Math.pow(distance(at, a, b), 2) / LENGTH;
					push(at, move, a, b, force);
					push(at, move, b, a, force);
				}
			}
			double limit = 20.0 * (1 - step / 200.0) + 0.5;
			for (CyNode n : at.keySet()) {
				double[] d = move.get(n);
				double length = Math.max(Math.hypot(d[0], d[1]), 1e-9);
				at.get(n)[0] += d[0] / length * Math.min(length, limit);
				at.get(n)[1] += d[1] / length * Math.min(length, limit);
			}
		}
		for (View<CyNode> node : nodes) {
			node.setVisualProperty(BasicVisualLexicon.NODE_X_LOCATION, at.get(node.getModel())[0]);
			node.setVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION, at.get(node.getModel())[1]);
		}
	}

	private static double distance(Map<CyNode, double[]> at, CyNode a, CyNode b) {
		return Math.max(Math.hypot(at.get(a)[0] - at.get(b)[0], at.get(a)[1] - at.get(b)[1]), 0.01);
	}

	/** Moves a away from b by force (towards b when negative). */
	private static void push(Map<CyNode, double[]> at, Map<CyNode, double[]> move, CyNode a, CyNode b, double force) {
		double d = distance(at, a, b);
		move.get(a)[0] += (at.get(a)[0] - at.get(b)[0]) / d * force;
		move.get(a)[1] += (at.get(a)[1] - at.get(b)[1]) / d * force;
	}
}

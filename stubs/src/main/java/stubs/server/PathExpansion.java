/*
 * Stand-in for the remote analysis servers (not rebuilt), which computes every reply from the
 * request and the shipped data: a path expansion job. The nodes added to a gene set are computed
 * on the shipped network with the app's own rule: association, coverage and triangle scores of
 * every node linked to the set, against the requested thresholds.
 */
package stubs.server;

import static stubs.server.AnalysisServer.*;
import java.util.*;

final class PathExpansion {
	volatile String id;
	final Data.GeneSet geneSet; // null when the requested gene set is unknown
	private final String requested;
	private final double[] min = new double[3]; // association, coverage, triangle
	private final Graph g = Data.D.network("");
	private final List<String> nodes = new ArrayList<>(), added = new ArrayList<>();
	private final StringBuilder scores = new StringBuilder();
	private int tested;

	PathExpansion(Map<String, List<String>> form) {
		requested = one(form, "genesets").replaceAll("^\\((.*)\\)$", "$1").trim();
		String[] keys = { "assoc_thresh", "coverage_thresh", "triangle_thresh" };
		for (int i = 0; i < 3; i++)
			min[i] = one(form, keys[i]).matches("\\d+(\\.\\d*)?") ? Double.parseDouble(one(form, keys[i])) : i == 0 ? 1 : 0.3;
		Data.GeneSet found = null;
		for (Data.GeneSet s : Data.D.geneSets) // in the named database first, else in any
			if (s.id().equalsIgnoreCase(requested) && (found == null || s.db().equals(one(form, "database"))))
				found = s;
		geneSet = found;
		if (found != null)
			expand();
	}

	/**
	 * A candidate is a node outside the set P linked to it: association = its links to P / its
	 * links to the rest of the network (no other links: passes); coverage = P members linked to it
	 * / |P|; triangle = share of the pairs (p, u), p in P linked to it and u another neighbour of p,
	 * where u is linked to it too (0 without pairs). Added when all three reach the thresholds.
	 */
	private void expand() {
		geneSet.members().stream().filter(m -> g.has(m) && !nodes.contains(m)).forEach(nodes::add);
		List<Integer> p = g.indices(nodes);
		for (int c = 0; c < g.size(); c++) {
			int in = 0, out = 0, pairs = 0, closed = 0;
			for (int nb : g.adj.get(c)) {
				if (!p.contains(nb)) {
					out++;
					continue;
				}
				in++;
				for (int u : g.adj.get(nb))
					if (u != c) {
						pairs++;
						closed += g.adj.get(c).contains(u) ? 1 : 0;
					}
			}
			if (in == 0 || p.contains(c))
				continue;
			tested++;
			double[] v = { out == 0 ? Double.POSITIVE_INFINITY : (double) in / out, (double) in / p.size(), pairs == 0 ? 0 : (double) closed / pairs };
			boolean add = v[0] >= min[0] - 1e-9 && v[1] >= min[1] - 1e-9 && v[2] >= min[2] - 1e-9;
			if (add)
				added.add(g.names.get(c));
			scores.append("<tr><td>" + g.names.get(c) + "</td><td>" + (out == 0 ? "no other links" : fmt(v[0], 3)) + "</td><td>" + fmt(v[1], 3)
					+ "</td><td>" + fmt(v[2], 3) + "</td><td>" + (add ? "added" : "-") + "</td></tr>\n");
		}
	}

	private String summary() {
		return esc(geneSet.db() + " " + geneSet.annotation()) + ": " + nodes.size() + " genes in the network, " + tested + " linked nodes tested, "
				+ added.size() + " added (association &ge; " + min[0] + ", coverage &ge; " + min[1] + ", triangle &ge; " + min[2] + ").";
	}

	String submitPage() {
		if (geneSet == null)
			return page("Path expansion", "<p>Unknown gene set " + esc(requested) + ": nothing to expand.</p>");
		return done("Path expansion", summary(), id);
	}

	Object file(String name) {
		List<String> all = new ArrayList<>(nodes);
		all.addAll(added);
		if (name.equals("network.lst")) // edges first, so the first line is an edge
			return AnalysisServer.edgeList(g, all);
		if (name.equals("result.php"))
			return page("Path expansion result", "<p>" + summary() + "</p>\n" + AnalysisServer.nodeTable(all) + "\n<table class=\"scores\">\n"
					+ "<tr><th>Candidate</th><th>Association</th><th>Coverage</th><th>Triangle</th><th>Result</th></tr>\n" + scores + "</table>");
		if (!name.equals("network_node_attributes.nda"))
			return null;
		StringBuilder sb = new StringBuilder("Label (class=java.lang.String)\n");
		for (String n : all)
			sb.append(n + " = " + (added.contains(n) ? "added" : "original") + "\n");
		return sb.toString();
	}
}

/*
 * Stand-in for the remote analysis servers (not rebuilt), which computes every reply from the
 * request and the shipped data: a topology job. Shortest path lengths, betweenness, degree,
 * clustering and eigenvector centrality of the mapped gene set are computed on the shipped
 * network, against random sets and the whole network, and compared with the shipped gene sets
 * of the ticked databases.
 */
package stubs.server;

import static stubs.server.AnalysisServer.*;
import java.util.*;

final class Topology {
	/** Measures 0-4: path length (over pairs), betweenness, degree, clustering, eigenvector. */
	private static final String[] NAMES = { "Shortest Path Length", "Node Betweenness", "Degree", "Clustering Coefficient", "Eigenvector Centrality" };
	/** Columns of the comparison: measures 2, 3, 0, 1, 4, then Number of Genes and Score. */
	private static final int[] COMPARE = { 2, 3, 0, 1, 4 };
	private static final String[] COLUMNS = { "Degree", "Clustering Coefficient", "Shortest Path Length", "Node Betweenness", "Eigenvector Centrality", "Number of Genes", "Score" };
	private static final List<String> DBS = List.of("kegg", "KEGG", "biocarta", "BIOCARTA", "gobp", "GO BP", "interpro", "INTERPRO", "gomf", "GO MF", "gocc", "GO CC");
	private static Graph g;
	private static double[][] node; // measures 1-4 of every node
	private static int[][] dist;
	private static double[][] net; // mean and sd of every measure over the whole network

	volatile String id;
	private final List<String[]> mapping = new ArrayList<>();
	private final List<Integer> set = new ArrayList<>();

	Topology(Map<String, List<String>> form) {
		init();
		String format = Data.format(one(form, "identifier"));
		for (String in : AnalysisServer.ids(one(form, "geneset"))) {
			String n = Data.D.map(in, format, g);
			mapping.add(new String[] { in, n == null ? "-" : Data.D.idOf(n), n != null && g.has(n) ? "yes" : "no" });
			if (n != null && g.has(n) && !set.contains(g.idx(n)))
				set.add(g.idx(n));
		}
	}

	private static synchronized void init() {
		if (g != null)
			return;
		Graph n = Data.D.network("");
		dist = new int[n.size()][];
		double[] deg = new double[n.size()];
		List<Integer> all = new ArrayList<>();
		for (int i = 0; i < n.size(); i++) {
			dist[i] = n.bfs(List.of(i));
			deg[i] = n.adj.get(i).size();
			all.add(i);
		}
		node = new double[][] { null, n.betweenness(), deg, n.clustering(), n.eigenvector() };
		net = new double[5][];
		for (int k = 0; k < 5; k++)
			net[k] = stat(all, k);
		g = n;
	}

	/** Mean and standard deviation of measure k over a node set (path lengths: over its pairs). */
	private static double[] stat(List<Integer> s, int k) {
		List<Double> v = new ArrayList<>();
		for (int a = 0; a < s.size(); a++)
			if (k > 0)
				v.add(node[k][s.get(a)]);
			else
				for (int b = a + 1; b < s.size(); b++)
					if (dist[s.get(a)][s.get(b)] > 0)
						v.add((double) dist[s.get(a)][s.get(b)]);
		return meanSd(v);
	}

	private static double[] meanSd(List<Double> v) {
		double m = v.stream().mapToDouble(x -> x).average().orElse(Double.NaN), ss = 0;
		for (double x : v)
			ss += (x - m) * (x - m);
		return new double[] { m, v.size() > 1 ? Math.sqrt(ss / (v.size() - 1)) : 0 };
	}

	String summary() {
		return mapping.size() + " input ids, " + set.size() + " mapped into the network (" + g.size() + " nodes, " + g.edgeCount() + " links).";
	}

	Object file(String name, boolean compare, Map<String, List<String>> form) {
		return name.equals("maptable.html") ? AnalysisServer.maptable(mapping) : !name.equals("result.php") ? null : compare ? comparePage(form) : statPage();
	}

	/** The gene set, 100 random node sets of its size (mean and sd of their means), the network. */
	private String statPage() {
		List<Integer> nodes = new ArrayList<>();
		for (int i = 0; i < g.size(); i++)
			nodes.add(i);
		Random random = new Random(set.hashCode());
		List<List<Integer>> samples = new ArrayList<>();
		for (int r = 0; r < 100 && !set.isEmpty(); r++) {
			Collections.shuffle(nodes, random);
			samples.add(new ArrayList<>(nodes.subList(0, set.size())));
		}
		String[] rows = { "<tr><th></th>", "<tr><th>Uploaded gene/protein set</th>", "<tr><th>100 random simulations (mean)</th>", "<tr><th>Static mean over entire network</th>" };
		for (int k = 0; k < 5; k++) {
			List<Double> means = new ArrayList<>();
			for (List<Integer> s : samples)
				if (!Double.isNaN(stat(s, k)[0]))
					means.add(stat(s, k)[0]);
			rows[0] += "<th>" + NAMES[k] + "</th>";
			rows[1] += cell(stat(set, k));
			rows[2] += cell(meanSd(means));
			rows[3] += cell(net[k]);
		}
		return page("Topological analysis", "<p>" + summary() + "</p>\n<table border=\"1\">" + String.join("</tr>\n", rows)
				+ "</tr></table>\n<p><a href=\"maptable.html\">Identifier mapping</a></p>");
	}

	private static String cell(double[] ms) {
		return "<th>" + (Double.isNaN(ms[0]) ? "NA" : fmt(ms[0], 4) + " (&plusmn;" + fmt(ms[1], 4) + ")") + "</th>";
	}

	/** The five measure means (no value: 0), the number of genes, and a similarity score. */
	private static double[] values(List<Integer> s, double[] other) {
		double[] v = new double[7];
		double d = 0, used = 0;
		for (int c = 0; c < 5; c++) {
			v[c] = stat(s, COMPARE[c])[0];
			if (other != null && !Double.isNaN(v[c]) && !Double.isNaN(other[c])) {
				d += Math.pow((v[c] - other[c]) / net[COMPARE[c]][1], 2);
				used++;
			}
		}
		v[5] = s.size();
		v[6] = used == 0 ? 0 : 1 / (1 + Math.sqrt(d)); // 1 / (1 + distance over measures scaled by network sd)
		return v;
	}

	private static String num(double v) {
		return fmt(Double.isNaN(v) ? 0 : v, 4);
	}

	/** The set's means, a plot script labelling every compared gene set, the gene sets by score. */
	private String comparePage(Map<String, List<String>> form) {
		double[] mine = values(set, null);
		String top = "<table class=\"summary\"><tr><th>Set</th>", cells = "<tr><td>Gene/protein set</td>";
		for (int c = 0; c < 6; c++) {
			top += "<th>" + COLUMNS[c] + "</th>";
			cells += "<td class=\"v\">" + num(mine[c]) + "</td>";
		}
		int x = Math.max(0, Arrays.asList(COLUMNS).indexOf(one(form, "xaxis"))), y = Math.max(0, Arrays.asList(COLUMNS).indexOf(one(form, "yaxis")));
		StringBuilder script = new StringBuilder("<div id=\"plot\"></div>\n<script type=\"text/javascript\">\nvar dlabs = [], dnames = [], dx = [], dy = [];\n");
		List<Object[]> rows = new ArrayList<>(); // k, name, values
		for (String db : form.getOrDefault("database", List.of()))
			for (Data.GeneSet s : DBS.indexOf(db) % 2 == 0 ? Data.D.sets(db) : List.<Data.GeneSet>of()) {
				double[] v = values(g.indices(s.members()), mine);
				rows.add(new Object[] { rows.size() + 1, s.name(), v });
				script.append("dlabs.push(\"" + DBS.get(DBS.indexOf(db) + 1) + "\"); dnames.push(\"" + esc(s.name()) + "\"); dx.push(" + num(v[x])
						+ "); dy.push(" + num(v[y]) + ");\n");
			}
		script.append("var svg = '', mx = Math.max.apply(null, dx) || 1, my = Math.max.apply(null, dy) || 1;\n"
				+ "for (var i = 0; i < dx.length; i++) svg += '<circle r=\"3\" cx=\"' + (10 + 400 * dx[i] / mx) + '\" cy=\"' + (310 - 300 * dy[i] / my) + '\"><title>' + dlabs[i] + ': ' + dnames[i] + '</title></circle>';\n"
				+ "document.getElementById('plot').innerHTML = '<svg width=\"420\" height=\"320\">' + svg + '</svg>';\n</script>\n");
		rows.sort(Comparator.comparingDouble((Object[] r) -> -((double[]) r[2])[6]));
		StringBuilder table = new StringBuilder("<table class='top'><thead><tr><th class='name'>Gene set</th>");
		for (String c : COLUMNS)
			table.append("<th class='v'>" + c + "</th>");
		table.append("</tr></thead>\n");
		for (Object[] r : rows) {
			table.append("<tr><td id='clickdata" + r[0] + "' class='name'>" + esc((String) r[1]) + "</td>");
			for (double v : (double[]) r[2])
				table.append("<td class='v'>" + num(v) + "</td>");
			table.append("</tr>\n");
		}
		return page("Topological comparison", "<p>" + summary() + " " + rows.size() + " gene sets compared, most similar first.</p>\n" + top + "</tr>\n"
				+ cells + "</tr></table>\n" + script + table + "</table>");
	}
}

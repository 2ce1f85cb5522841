/*
 * Stand-in for the remote analysis servers (not rebuilt), which computes every reply from the
 * request and the shipped data: a network-based enrichment job. XD-scores come from BFS distances
 * between the mapped input genes and each gene set, q-values from a hypergeometric test of the
 * overlap (Benjamini-Hochberg), then their correlation and regression threshold, the plot, the
 * tissue matrix and the per-gene-set graphs.
 */
package stubs.server;

import static stubs.server.AnalysisServer.*;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;
import java.util.regex.*;
import javax.imageio.ImageIO;

final class Enrichment {
	/** A ranked gene set: its members in the network, overlap with the input, scores. */
	static final class Row {
		Data.GeneSet set;
		List<String> members = new ArrayList<>();
		int overlap;
		double xd, p, q;
	}

	volatile String id;
	private final String db, networkName;
	private final Graph g;
	private final List<String[]> mapping = new ArrayList<>();
	private final List<String> input = new ArrayList<>(); // mapped input genes in the network
	private final List<Row> rows = new ArrayList<>();
	private Double correlation, threshold; // null: NA
	private String tissueMatrix;

	Enrichment(Map<String, List<String>> form, Graph uploaded) {
		db = one(form, "pathway").toLowerCase(Locale.ROOT);
		boolean isUploaded = one(form, "network").equals("uploaded");
		g = !isUploaded ? Data.D.network(one(form, "cweighted")) : uploaded != null ? uploaded : new Graph();
		networkName = isUploaded ? "uploaded network" : "built-in network " + one(form, "cweighted");
		String format = Data.format(one(form, "identifier"));
		for (String in : AnalysisServer.ids(one(form, "geneset"))) {
			String node = Data.D.map(in, format, g);
			boolean present = node != null && g.has(node);
			mapping.add(new String[] { in, node == null ? "-" : Data.D.idOf(node), present ? "yes" : "no" });
			if (present && !input.contains(node))
				input.add(node);
		}
		for (Data.GeneSet s : Data.D.sets(db)) {
			Row r = new Row();
			r.set = s;
			for (String m : s.members())
				if (g.has(m)) {
					r.members.add(m);
					r.overlap += input.contains(m) ? 1 : 0;
				}
			if (r.members.isEmpty())
				continue; // no gene of the set in this network: nothing to score
			r.xd = xd(g, input, r.members);
			r.p = r.overlap == 0 ? 1 : upperTail(g.size(), r.members.size(), input.size(), r.overlap);
			rows.add(r);
		}
		rows.sort(Comparator.comparingDouble(r -> r.p)); // Benjamini-Hochberg
		double min = 1;
		for (int i = rows.size() - 1; i >= 0; i--)
			rows.get(i).q = min = Math.min(min, rows.get(i).p * rows.size() / (i + 1));
		rows.sort(Comparator.comparingDouble((Row r) -> shown(r.xd)).reversed());
		regression();
	}

	/** An undefined XD-score (no input gene in the network) is reported as 0. */
	private static double shown(double xd) {
		return Double.isNaN(xd) ? 0 : xd;
	}

	/**
	 * XD-score: (mean distance of all nodes - mean distance of the input genes) / mean distance of
	 * all nodes, distances by BFS from the gene set; unreachable nodes count one step beyond the
	 * farthest reachable one. Positive: the input lies closer to the set than the network does.
	 */
	static double xd(Graph g, List<String> input, List<String> set) {
		List<Integer> src = g.indices(set), in = g.indices(input);
		if (src.isEmpty() || in.isEmpty())
			return Double.NaN;
		int[] d = g.bfs(src);
		int far = Arrays.stream(d).max().getAsInt() + 1;
		double all = Arrays.stream(d).map(x -> x < 0 ? far : x).average().getAsDouble();
		double sel = in.stream().mapToInt(i -> d[i] < 0 ? far : d[i]).average().getAsDouble();
		return all == 0 ? Double.NaN : (all - sel) / all;
	}

	/** P(X >= k) for X hypergeometric: k of n drawn from N nodes fall in a set of K. */
	static double upperTail(int N, int K, int n, int k) {
		double[] lf = new double[N + 1];
		for (int i = 1; i <= N; i++)
			lf[i] = lf[i - 1] + Math.log(i);
		double p = 0;
		for (int x = k; x <= Math.min(n, K); x++)
			p += Math.exp(lf[K] - lf[x] - lf[K - x] + lf[N - K] - lf[n - x] - lf[N - K - n + x] - lf[N] + lf[n] + lf[N - n]);
		return Math.min(1, p);
	}

	/**
	 * Absolute Pearson correlation of XD-scores and q-values over the gene sets with an XD-score,
	 * and the threshold: the least-squares line of XD-score on q-value at q = 0.05, plus 0.05
	 * standard errors of its slope (the uncertainty of its change from q = 0 to 0.05). NA with
	 * fewer than 3 input genes in the network or 3 such gene sets, or no spread in either value.
	 */
	private void regression() {
		List<Row> ok = rows.stream().filter(r -> !Double.isNaN(r.xd)).toList();
		int n = ok.size();
		if (n < 3 || input.size() < 3)
			return;
		double mx = ok.stream().mapToDouble(r -> r.q).average().getAsDouble(), my = ok.stream().mapToDouble(r -> r.xd).average().getAsDouble();
		double sxx = 0, syy = 0, sxy = 0, sse = 0;
		for (Row r : ok) {
			sxx += (r.q - mx) * (r.q - mx);
			syy += (r.xd - my) * (r.xd - my);
			sxy += (r.q - mx) * (r.xd - my);
		}
		if (sxx < 1e-12 || syy < 1e-12)
			return;
		double slope = sxy / sxx, icpt = my - slope * mx;
		for (Row r : ok)
			sse += Math.pow(r.xd - icpt - slope * r.q, 2);
		correlation = Math.abs(sxy / Math.sqrt(sxx * syy));
		threshold = icpt + slope * 0.05 + 0.05 * Math.sqrt(sse / Math.max(1, n - 2) / sxx);
	}

	Object file(String name, boolean post, Map<String, List<String>> form) {
		Matcher m = Pattern.compile("(vis|network)(\\d+)(\\.php|\\.lst|_node_attributes\\.nda)").matcher(name);
		switch (name) {
		case "result.php":
		case "reload.php": // a gene set chosen by its rank (POST "pathway") gets its graph page
			return post && one(form, "pathway").matches("\\d{1,6}") ? file("vis" + one(form, "pathway") + ".php", true, form) : resultPage();
		case "maptable.html":
			return AnalysisServer.maptable(mapping);
		case "enrichnet_ranking_table.txt":
			StringBuilder sb = new StringBuilder("Annotation\tXD-score\tq-value\tp-value\tSize\tOverlap\n");
			for (Row r : rows)
				sb.append(r.set.annotation() + "\t" + fmt(shown(r.xd), 4) + "\t" + sig(r.q) + "\t" + sig(r.p) + "\t" + r.members.size() + "\t" + r.overlap + "\n");
			return sb.toString();
		case "tissue_specificity_matrix.txt":
			return tissueMatrix();
		case "2Dplot.png":
			return plot();
		}
		int n = m.matches() ? Integer.parseInt(m.group(2)) : 0;
		if (n < 1 || n > rows.size() || m.group(1).equals("vis") != m.group(3).equals(".php"))
			return post ? resultPage() : null;
		Row r = rows.get(n - 1);
		List<String> nodes = new ArrayList<>(input); // the input genes, then the rest of the set
		r.members.stream().filter(x -> !nodes.contains(x)).forEach(nodes::add);
		if (m.group(1).equals("vis"))
			return page("Gene set graph " + n, "<p>" + esc(r.set.annotation()) + ": " + nodes.size() + " nodes.</p>\n" + AnalysisServer.nodeTable(nodes));
		if (m.group(3).equals(".lst"))
			return AnalysisServer.edgeList(g, nodes);
		StringBuilder sb = new StringBuilder("Label (class=java.lang.String)\n");
		for (String v : nodes)
			sb.append(v + " = " + (!input.contains(v) ? "pathway/process" : r.members.contains(v) ? "overlap" : "geneset") + "\n");
		return sb.toString();
	}

	static String formPage(String session, Graph uploaded) {
		return page("Network-based enrichment analysis", "<form method=\"post\" action=\"index.php?tmpdat=result\">\n"
				+ "<input type=\"hidden\" name=\"SESSION_NAME\" value=\"" + session + "\">\n<p>Network: "
				+ (uploaded == null ? "built-in" : "uploaded, " + uploaded.size() + " nodes, " + uploaded.edgeCount() + " links")
				+ ".</p>\n<p>Gene set (one id a line):<br><textarea name=\"geneset\" rows=\"10\" cols=\"30\"></textarea></p>\n"
				+ "<p><input type=\"submit\" value=\"Submit\"></p>\n</form>");
	}

	private String resultPage() {
		return page("Enrichment result", "<p>Job " + id + ": " + mapping.size() + " input ids, " + input.size() + " mapped into the "
				+ esc(networkName) + " (" + g.size() + " nodes, " + g.edgeCount() + " links); database " + esc(db) + ", " + rows.size()
				+ " gene sets scored.</p>\n<b>Absolute Pearson correlation (XD-scores vs. q-values): </b> <b>"
				+ (correlation == null ? "NA" : fmt(correlation, 4)) + "</b><br>\n<b>XD-score significance threshold: </b> <b>"
				+ (threshold == null ? "NA" : fmt(threshold, 4)) + "</b><br>\n"
				+ (correlation == null ? "<p>Too few input genes or gene sets could be scored for a regression: no ranking.</p>\n" : "")
				+ "<p><a href=\"enrichnet_ranking_table.txt\">Ranking</a> <a href=\"maptable.html\">Mapping</a> <img src=\"2Dplot.png\"></p>");
	}

	/** XD-scores recomputed, for every tissue, on the network of the genes expressed there. */
	private synchronized String tissueMatrix() {
		if (tissueMatrix == null) {
			List<Graph> nets = new ArrayList<>();
			for (String t : Data.D.tissues)
				nets.add(g.induced(v -> Data.D.expressed(v, t)));
			StringBuilder sb = new StringBuilder(String.join("\t", Data.D.tissues)).append('\n');
			for (Row r : rows) {
				sb.append(r.set.annotation());
				for (Graph gt : nets)
					sb.append('\t').append(fmt(shown(xd(gt, input, r.members)), 4));
				sb.append('\n');
			}
			tissueMatrix = sb.toString();
		}
		return tissueMatrix;
	}

	/** XD-score against q-value of every gene set, numbered by rank, with the threshold line. */
	private byte[] plot() {
		int w = 520, h = 420, x0 = 64, y0 = 36, pw = 436, ph = 328;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D gr = img.createGraphics();
		gr.setColor(Color.WHITE);
		gr.fillRect(0, 0, w, h);
		double lo = 0, hi = 0.1;
		for (Row r : rows) {
			lo = Math.min(lo, shown(r.xd));
			hi = Math.max(hi, shown(r.xd));
		}
		if (threshold != null) {
			lo = Math.min(lo, threshold);
			hi = Math.max(hi, threshold);
		}
		double bottom = lo - (hi - lo) * 0.08, range = (hi - lo) * 1.16;
		gr.setColor(Color.BLACK);
		gr.drawString("XD-score vs. q-value, " + db + " (" + rows.size() + " gene sets)", x0 + 40, 16);
		gr.drawRect(x0, y0, pw, ph);
		for (int i = 0; i <= 5; i++) {
			gr.drawString(fmt(i / 5.0, 1), x0 + pw * i / 5 - 8, y0 + ph + 18);
			gr.drawString(fmt(bottom + range * i / 5, 2), 8, y0 + ph - ph * i / 5 + 4);
		}
		gr.drawString("q-value (overlap, hypergeometric, BH)", x0 + 110, h - 12);
		gr.drawString("XD-score", 8, y0 - 8);
		gr.setColor(Color.RED);
		if (threshold != null) {
			int y = y0 + ph - (int) ((threshold - bottom) / range * ph);
			gr.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 6, 4 }, 0));
			gr.drawLine(x0, y, x0 + pw, y);
			gr.drawString("threshold " + fmt(threshold, 3), x0 + pw - 110, y - 4);
		} else
			gr.drawString("NA: too few genes or gene sets scored, no regression", x0 + 10, y0 + 20);
		for (int i = 0; i < rows.size(); i++) {
			Row r = rows.get(i);
			int x = x0 + (int) (r.q * pw), y = y0 + ph - (int) ((shown(r.xd) - bottom) / range * ph);
			gr.setColor(threshold != null && r.xd >= threshold ? Color.RED : Color.BLUE);
			gr.fillOval(x - 4, y - 4, 8, 8);
			gr.drawString(Integer.toString(i + 1), x + 6, y - 2);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}

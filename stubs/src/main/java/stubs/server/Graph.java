/*
 * Stand-in for the remote analysis servers (not rebuilt), which computes every reply from the
 * request and the shipped data: this is the undirected interaction graph and its measures (BFS
 * distances, degree, clustering, betweenness, eigenvector centrality) used for those replies.
 */
package stubs.server;

import java.util.*;
import java.util.function.Predicate;

final class Graph {
	final List<String> names = new ArrayList<>();
	final List<TreeSet<Integer>> adj = new ArrayList<>();
	private final Map<String, Integer> index = new HashMap<>();

	int add(String name) {
		return index.computeIfAbsent(name, n -> {
			names.add(n);
			adj.add(new TreeSet<>());
			return names.size() - 1;
		});
	}

	void link(String a, String b) {
		int i = add(a), j = add(b);
		if (i != j && adj.get(i).add(j))
			adj.get(j).add(i);
	}

	int size() { return names.size(); }
	boolean has(String name) { return index.containsKey(name); }
	Integer idx(String name) { return index.get(name); }
	boolean linked(String a, String b) { return has(a) && has(b) && adj.get(idx(a)).contains(idx(b)); }

	int edgeCount() {
		return adj.stream().mapToInt(TreeSet::size).sum() / 2;
	}

	/** The subgraph induced by the nodes kept. */
	Graph induced(Predicate<String> keep) {
		Graph g = new Graph();
		names.stream().filter(keep).forEach(g::add);
		for (int i = 0; i < size(); i++)
			for (int j : adj.get(i))
				if (g.has(names.get(i)) && g.has(names.get(j)))
					g.link(names.get(i), names.get(j));
		return g;
	}

	/** Indices of the names present in this graph, without repeats. */
	List<Integer> indices(Collection<String> nodes) {
		List<Integer> out = new ArrayList<>();
		for (String n : nodes)
			if (has(n) && !out.contains(idx(n)))
				out.add(idx(n));
		return out;
	}

	/** Multi-source BFS: distance of every node to the nearest source, -1 when unreachable. */
	int[] bfs(Collection<Integer> sources) {
		int[] d = new int[size()];
		Arrays.fill(d, -1);
		ArrayDeque<Integer> q = new ArrayDeque<>(sources);
		sources.forEach(s -> d[s] = 0);
		while (!q.isEmpty()) {
			int u = q.poll();
			for (int v : adj.get(u))
				if (d[v] < 0) {
					d[v] = d[u] + 1;
					q.add(v);
				}
		}
		return d;
	}

	/** Local clustering coefficient of every node (0 below degree 2). */
	double[] clustering() {
		double[] c = new double[size()];
		for (int i = 0; i < size(); i++) {
			int k = adj.get(i).size(), t = 0;
			for (int a : adj.get(i))
				for (int b : adj.get(i))
					if (a < b && adj.get(a).contains(b))
						t++;
			c[i] = k < 2 ? 0 : 2.0 * t / (k * (k - 1.0));
		}
		return c;
	}

	/** Betweenness (Brandes), normalised by the (n-1)(n-2)/2 pairs of other nodes. */
	double[] betweenness() {
		int n = size();
		double[] cb = new double[n];
		for (int s = 0; s < n; s++) {
			ArrayDeque<Integer> stack = new ArrayDeque<>(), q = new ArrayDeque<>(List.of(s));
			double[] sigma = new double[n], delta = new double[n];
			int[] d = new int[n];
			Arrays.fill(d, -1);
			sigma[s] = 1;
			d[s] = 0;
			while (!q.isEmpty()) {
				int v = q.poll();
				stack.push(v);
				for (int w : adj.get(v)) {
					if (d[w] < 0) {
						d[w] = d[v] + 1;
						q.add(w);
					}
					if (d[w] == d[v] + 1)
						sigma[w] += sigma[v];
				}
			}
			while (!stack.isEmpty()) {
				int w = stack.pop();
				for (int v : adj.get(w))
					if (d[v] == d[w] - 1)
						delta[v] += sigma[v] / sigma[w] * (1 + delta[w]);
				if (w != s)
					cb[w] += delta[w];
			}
		}
		for (int i = 0; i < n; i++) // each pair was counted from both ends
			cb[i] /= n > 2 ? (n - 1.0) * (n - 2.0) : 1;
		return cb;
	}

	/** Eigenvector centrality by power iteration on A + I, scaled to a maximum of 1. */
	double[] eigenvector() {
		double[] x = new double[size()];
		Arrays.fill(x, 1);
		for (int it = 0; it < 1000; it++) {
			double[] y = x.clone();
			for (int i = 0; i < size(); i++)
				for (int j : adj.get(i))
					y[i] += x[j];
			double max = Arrays.stream(y).max().orElse(1), diff = 0;
			for (int i = 0; i < size(); i++) {
				y[i] = max > 0 ? y[i] / max : 0;
				diff += Math.abs(y[i] - x[i]);
			}
			x = y;
			if (diff < 1e-10)
				break;
		}
		return x;
	}
}
